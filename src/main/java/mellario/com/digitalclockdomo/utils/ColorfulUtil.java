/*
 * Turns the gradient settings held by the GlobalConfigure singleton into what the gradient text
 * views need: a full GradientConfig, or the mode, colors, angle, speed and animation flag one at a
 * time. Each value is read fresh from GlobalConfigure on every call, so results follow the current
 * settings. An animator handed to setGradientAnimator is kept in a static field and returned in
 * place of a new one. The class also styles a GradientColorTextView with the clock typeface and
 * halo, and sends an analytics event that names the current gradient mode.
 */
package mellario.com.digitalclockdomo.utils;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.animator.GradientModeAdaptedAnimator;
import com.cysano.gradientcolorview.view.GradientColorTextView;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.GlobalConfigure;

public class ColorfulUtil {

    private static final String TAG = ColorfulUtil.class.getSimpleName();

    /**
     * 多彩Config
     */
    public static GradientConfig getChangeableModeGradientConfig() {

        // Stays null when the stored mode matches none of the five constants, and that null is
        // what gets returned.
        GradientConfig gradientConfig = null;
        int gradientMode = GlobalConfigure.getInstance().getGradientMode();
        int colors[];
        // Single mode uses one color: the digital skin color when the digital theme is on,
        // otherwise the simulation skin color stored for the selected simulation background
        // position. Every other mode uses the whole skin color array.
        if (gradientMode == Constants.GRADIENTMODE_SINGLE){
            int color1 = GlobalConfigure.getInstance().isDigitalTheme()?
                    GlobalConfigure.getInstance().getSkinColor():
                    GlobalConfigure.getInstance().getSimulationSkinColor
                            (GlobalConfigure.getInstance().getSelectedSimulationBgPosition());
            colors = new int[]{color1};
        }else{
            colors = GlobalConfigure.getInstance().getSkinColors();
        }
        int angle = GlobalConfigure.getInstance().getGradientAngle();
        int speed = GlobalConfigure.getInstance().getGradientSpeed();
        boolean enableanimation = GlobalConfigure.getInstance().isEnableanimation();
        // The five branches differ only in the GradientMode passed on; all share 30 FPS, seven
        // simultaneous colors and mirrored tiling, and take angle and speed from the settings.
        if (gradientMode == Constants.GRADIENTMODE_OVERALL){
            gradientConfig  = new GradientConfig();
            gradientConfig.setAngle(angle).setColors(colors).
                    setEnableAnimation(enableanimation).
                    setGradientMode(GradientAnimator.GradientMode.OVERALL).
                    setMaxFPS(30).setSimultaneousColors(7).
                    setSpeed(speed).setTileMode(Shader.TileMode.MIRROR);
        } else if (gradientMode == Constants.GRADIENTMODE_LINEAR) {
            gradientConfig  = new GradientConfig();
            gradientConfig.setAngle(angle).setColors(colors).
                    setEnableAnimation(enableanimation).
                    setGradientMode(GradientAnimator.GradientMode.LINEAR).
                    setMaxFPS(30).setSimultaneousColors(7).
                    setSpeed(speed).setTileMode(Shader.TileMode.MIRROR);
        } else if (gradientMode == Constants.GRADIENTMODE_RADIAL) {
            gradientConfig  = new GradientConfig();
            gradientConfig.setAngle(angle).setColors(colors).
                    setEnableAnimation(enableanimation).
                    setGradientMode(GradientAnimator.GradientMode.RADIAL).
                    setMaxFPS(30).setSimultaneousColors(7).
                    setSpeed(speed).setTileMode(Shader.TileMode.MIRROR);
        } else if (gradientMode == Constants.GRADIENTMODE_SWEEP) {
            gradientConfig  = new GradientConfig();
            gradientConfig.setAngle(angle).setColors(colors).
                    setEnableAnimation(enableanimation).
                    setGradientMode(GradientAnimator.GradientMode.SWEEP).
                    setMaxFPS(30).setSimultaneousColors(7).
                    setSpeed(speed).setTileMode(Shader.TileMode.MIRROR);
        } else if (gradientMode == Constants.GRADIENTMODE_SINGLE) {
            gradientConfig  = new GradientConfig();
            // Single mode forces animation off whatever the stored animation flag says.
            gradientConfig.setAngle(angle).setColors(colors).setEnableAnimation(false).
                    setGradientMode(GradientAnimator.GradientMode.SINGLE).
                    setMaxFPS(30).setSimultaneousColors(7).
                    setSpeed(speed).setTileMode(Shader.TileMode.MIRROR);
        }
        return  gradientConfig;
    }

    /**
     * 多彩Mode
     */
    public static GradientAnimator.GradientMode getChangeableGradientMode() {
        // Starts as SINGLE, so an unrecognized stored mode falls back to SINGLE here, unlike the
        // config method, which returns null for it.
        GradientAnimator.GradientMode gradientMode = GradientAnimator.GradientMode.SINGLE;
        int mode = GlobalConfigure.getInstance().getGradientMode();
        if (mode == Constants.GRADIENTMODE_OVERALL){
            gradientMode = GradientAnimator.GradientMode.OVERALL;
        }else if (mode == Constants.GRADIENTMODE_LINEAR){
            gradientMode = GradientAnimator.GradientMode.LINEAR;
        }else if (mode == Constants.GRADIENTMODE_RADIAL){
            gradientMode = GradientAnimator.GradientMode.RADIAL;
        }else if (mode == Constants.GRADIENTMODE_SWEEP){
            gradientMode = GradientAnimator.GradientMode.SWEEP;
        } else if (mode == Constants.GRADIENTMODE_SINGLE) {
            gradientMode = GradientAnimator.GradientMode.SINGLE;
        }
        return  gradientMode;
    }

    /**
     * 多彩Colors
     */
    public static int[] getChangeableGradientColors() {

        int colors[] = null;
        int gradientMode = GlobalConfigure.getInstance().getGradientMode();
        // Same color choice as in getChangeableModeGradientConfig; keep the two in step when
        // either changes.
        if (gradientMode == Constants.GRADIENTMODE_SINGLE){
            int color1 = GlobalConfigure.getInstance().isDigitalTheme()?
                    GlobalConfigure.getInstance().getSkinColor():
                    GlobalConfigure.getInstance().getSimulationSkinColor
                            (GlobalConfigure.getInstance().getSelectedSimulationBgPosition());
            colors = new int[]{color1};
        }else{
            colors = GlobalConfigure.getInstance().getSkinColors();
        }
        return  colors;
    }

    /**
     * 多彩angle
     */
    public static int getChangeableGradientAngle(){
        return GlobalConfigure.getInstance().getGradientAngle();
    }

    /**
     * 多彩speed
     */
    public static int getChangeableGradientSpeed(){
        return GlobalConfigure.getInstance().getGradientSpeed();
    }

    /**
     * 多彩isAnimation
     */
    public static boolean getChangeableGradientIsEnableanimation(){
        return GlobalConfigure.getInstance().isEnableanimation();
    }

    public static  void gradientAnimatorTextViewConfiger(GradientColorTextView textView, Context context){
        // A null view is ignored; with a view, context must be non-null because its assets are
        // read.
        if (textView != null){
            //字体
            String type = GlobalConfigure.getInstance().isUprightTypeface() ? "Digital-7Mono" : "Digital-7Mono-Italic";
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + type + ".ttf");//在assets文件夹下
            textView.setTypeface(typeface);

            //多彩光环
            int mode = GlobalConfigure.getInstance().getGradientMode();
            // Only overall mode touches the shadow: radius 25 with the halo on, 0 with it off; in
            // the other modes the view keeps whatever radius it had.
            if (mode == Constants.GRADIENTMODE_OVERALL){
                textView.setShadowRadius(GlobalConfigure.getInstance().hasHalo() ? 25 : 0);
            }

        }
    }

    /**
     * Shared animator for the whole process; setting it to null makes getGradientAnimator build
     * fresh ones again.
     */
    private static GradientAnimator gradientAnimator;
    public static void setGradientAnimator(GradientAnimator animator){
        gradientAnimator = animator;
    }

    public static GradientAnimator getGradientAnimator(){
        if (gradientAnimator != null){
            return  gradientAnimator;
        }
        // With none stored, a new animator is built from the current settings on every call and is
        // not cached.
        return new GradientModeAdaptedAnimator(getChangeableModeGradientConfig());
    }


    /** 多彩埋点 */
    public static void trackChangeFont(Context context){
        // Each mode sends its own event; linear, radial and sweep share one event type told apart
        // by a label.
        int gradientMode = GlobalConfigure.getInstance().getGradientMode();
        if (gradientMode == Constants.GRADIENTMODE_OVERALL) {
            EventTrackingConfigure.ChangeFontEvent.trackChangeFontOverallColor(context);
        } else if (gradientMode == Constants.GRADIENTMODE_LINEAR) {
            EventTrackingConfigure.ChangeFontEvent.trackChangeFontColorfull(context,"linear");
        } else if (gradientMode == Constants.GRADIENTMODE_RADIAL) {
            EventTrackingConfigure.ChangeFontEvent.trackChangeFontColorfull(context,"radial");
        } else if (gradientMode == Constants.GRADIENTMODE_SWEEP) {
            EventTrackingConfigure.ChangeFontEvent.trackChangeFontColorfull(context,"sweep");
        } else if (gradientMode == Constants.GRADIENTMODE_SINGLE) {
            // The label is two spaces followed by the decimal skin color int, taken from
            // getSkinColor even when the simulation theme supplied the displayed color.
            EventTrackingConfigure.ChangeFontEvent.trackChangeFontSingleColor(context,"  " + GlobalConfigure.getInstance().getSkinColor());
        }
    }
}
