/*
 * Holds one bundled clock theme: its background, the text colours, and the shadow, halo, gradient
 * and animation settings parsed from JSON. The DigitalTheme getters expose the id, the background
 * and the first colour, and the remaining getters return each setting as stored. No setters exist.
 */
package mellario.com.digitalclockdomo.theme;

public class PresetDigitalTheme extends DigitalTheme {
    private String presetThemeId;      //背景id
    private DigitalThemeBackground presetThemeBackground;    //背景图和样式文件
    private boolean presetThemeHasShadow;
    private boolean presetThemeHasHalo;
    private int presetThemeSimultaneousColors;
    private int[] presetThemeColors; //文字颜色
    private int presetThemeAngle;
    private int presetThemeSpeed;
    private int presetThemeMaxFPS;
    private boolean presetThemeEnableAnimation;
    private int presetThemeGradientMode;



    /**
     * Parameter order differs from field order: colours come before angle, then simultaneous
     * colours, speed, max FPS, the animation flag and gradient mode, so callers must follow this
     * order, not the field list.
     */
    public PresetDigitalTheme(String presetThemeId, DigitalThemeBackground presetThemeBackground, boolean presetThemeHasShadow,boolean presetThemeHasHalo,
                              int[] presetThemeColors,int  presetThemeAngle,int  presetThemeSimultaneousColors,int  presetThemeSpeed,
                              int presetThemeMaxFPS,   boolean  presetThemeEnableAnimation, int  presetThemeGradientMode) {
        this.presetThemeId = presetThemeId;
        this.presetThemeBackground = presetThemeBackground;
        this.presetThemeHasShadow = presetThemeHasShadow;
        this.presetThemeHasHalo = presetThemeHasHalo;
        // The array is kept as passed, so the caller's later writes show up here.
        this.presetThemeColors = presetThemeColors;
        this.presetThemeAngle = presetThemeAngle;
        this.presetThemeSimultaneousColors = presetThemeSimultaneousColors;
        this.presetThemeSpeed = presetThemeSpeed;
        this.presetThemeMaxFPS = presetThemeMaxFPS;
        this.presetThemeEnableAnimation = presetThemeEnableAnimation;
        this.presetThemeGradientMode  = presetThemeGradientMode ;
    }

    /**
     * Returns the stored array itself, so writing into it changes this theme's colours too.
     */
    public int[] getPresetThemeColors(){
        return presetThemeColors;
    }

    @Override
    public String getDigitaId() {
        return presetThemeId;
    }

    /**
     * Uses the first colour only; a theme with an empty colours array throws
     * ArrayIndexOutOfBoundsException here.
     */
    @Override
    public int getDigitaColor() {
        return presetThemeColors[0];
    }

    @Override
    public DigitalThemeBackground  getDigittBackground() {
        return presetThemeBackground;
    }

    public String getPresetThemeId() {
        return presetThemeId;
    }

    public DigitalThemeBackground getPresetThemeBackground() {
        return presetThemeBackground;
    }

    public boolean isPresetThemeHasShadow() {
        return presetThemeHasShadow;
    }
    public boolean isPresetThemeHasHalo() {
        return presetThemeHasHalo;
    }

    public int getPresetThemeAngle() {
        return presetThemeAngle;
    }

    public int getPresetThemeSimultaneousColors() {
        return presetThemeSimultaneousColors;
    }

    public int getPresetThemeSpeed() {
        return presetThemeSpeed;
    }

    public int getPresetThemeMaxFPS() {
        return presetThemeMaxFPS;
    }

    public boolean isPresetThemeEnableAnimation() {
        return presetThemeEnableAnimation;
    }

    public int getPresetThemeGradientMode() {
        return presetThemeGradientMode;
    }
}
