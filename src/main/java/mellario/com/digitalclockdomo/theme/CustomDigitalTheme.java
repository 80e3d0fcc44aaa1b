/*
 * Binds a background id to a DigitalThemeBackground so both can be served through the DigitalTheme
 * getters; the id and background are returned exactly as passed in, and the colour getter always
 * returns -1.
 */
package mellario.com.digitalclockdomo.theme;

public class CustomDigitalTheme extends DigitalTheme {
    private String digitalThemeBackgroundId;
    private DigitalThemeBackground digitalThemeBackground;

    public CustomDigitalTheme(String digitalThemeBackgroundId,DigitalThemeBackground background) {
        this.digitalThemeBackgroundId = digitalThemeBackgroundId;
        this.digitalThemeBackground = background;
    }

    @Override
    public String getDigitaId() {
        return digitalThemeBackgroundId;
    }

    @Override
    public int getDigitaColor() {
        return -1;
    }

    @Override
    public DigitalThemeBackground  getDigittBackground() {
        return digitalThemeBackground;
    }

}
