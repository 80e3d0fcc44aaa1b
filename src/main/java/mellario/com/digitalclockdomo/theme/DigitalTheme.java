package mellario.com.digitalclockdomo.theme;

/**
 * Base of the digital clock themes (preset, custom and network): an id, the digit colour and a
 * background.
 */
public abstract class DigitalTheme {

    public abstract String getDigitaId();

    public abstract int getDigitaColor();

    public abstract DigitalThemeBackground getDigittBackground();
}
