/*
 * Describes one downloaded cloud background: the JSON metadata strings are kept as read, and the
 * image is served through a DigitalThemeBackground built from a file path. The id getter returns
 * the id as given, and the colour getter always returns -1.
 */
package mellario.com.digitalclockdomo.theme;

public class NetworkDigitalTheme extends DigitalTheme{
    private  String digitalThemeBackgroundId;  //背景主题
    private  String digitalThemeBackgroundTitle;
    private  String digitalThemeBackgroundFileName;
    private  String digitalThemeBackgroundFileSize;
    private  String digitalThemeBackgroundUploadDate;
    /**
     * Kept as the raw string from the JSON free field; nothing here parses it.
     */
    private  String digitalThemeBackgroundFree;  //是否收费

    private DigitalThemeBackground digitalThemeBackground;

    public NetworkDigitalTheme(String digitalThemeBackgroundId, String  digitalThemeBackgroundTitle,String  digitalThemeBackgroundFileName,
                               String  digitalThemeBackgroundFileSize, String  digitalThemeBackgroundUploadDate, String  digitalThemeBackgroundFree,
                               DigitalThemeBackground  digitalThemeBackground) {

        this.digitalThemeBackground = digitalThemeBackground;
        this.digitalThemeBackgroundId = digitalThemeBackgroundId;
        this.digitalThemeBackgroundTitle = digitalThemeBackgroundTitle;
        this.digitalThemeBackgroundFileName = digitalThemeBackgroundFileName;
        this.digitalThemeBackgroundFileSize = digitalThemeBackgroundFileSize;
        this.digitalThemeBackgroundUploadDate = digitalThemeBackgroundUploadDate;
        this.digitalThemeBackgroundFree = digitalThemeBackgroundFree;
    }

    /**
     * Short form used without metadata: title, file name, size, upload date and free stay null.
     */
    public NetworkDigitalTheme(String digitalThemeBackgroundId, DigitalThemeBackground digitalThemeBackground) {
        this.digitalThemeBackground = digitalThemeBackground;
        this.digitalThemeBackgroundId = digitalThemeBackgroundId;
    }

    @Override
    public int getDigitaColor() {
        return -1;
    }

    @Override
    public String getDigitaId() {
        return this.digitalThemeBackgroundId;
    }

    /**
     * Returns the background object given to the constructor, not a copy.
     */
    @Override
    public DigitalThemeBackground  getDigittBackground() {
        return digitalThemeBackground;
    }
}
