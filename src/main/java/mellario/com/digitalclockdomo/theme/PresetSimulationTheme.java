/*
 * Holds the eight strings that describe one simulation clock skin: a colour and the resource names
 * of the preview, background, dialog image, hour, minute, second and point images. Every getter
 * replaces a null or empty value with a fixed default, so callers receive a non-empty name or a
 * colour, while the raw fields keep whatever the JSON held. It does not extend DigitalTheme, so it
 * stays apart from the digital theme lists.
 */
package mellario.com.digitalclockdomo.theme;

import android.graphics.Color;
import android.text.TextUtils;

import mellario.com.digitalclockdomo.utils.BitmapUtil;

public class PresetSimulationTheme{
    private String simulationColorResourceId;
    private String previewBackgroundImageName;      //预览用背景图名称
    private String backgroundImageResourceName;     //时钟用背景图名称
    private String simulationDialogImageName;
    private String simulationDialogHourName;
    private String simulationDialogMinuteName;
    private String simulationDialogSecondName;
    private String simulationDialogPointName;


    public PresetSimulationTheme(String simulationColorResourceId, String previewBackgroundImageName, String backgroundImageResourceName, String simulationDialogImageName,
                                 String simulationDialogHourName, String simulationDialogMinuteName, String simulationDialogSecondName, String simulationDialogPointName) {
        this.simulationColorResourceId = simulationColorResourceId;
        this.previewBackgroundImageName = previewBackgroundImageName;
        this.backgroundImageResourceName = backgroundImageResourceName;
        this.simulationDialogImageName = simulationDialogImageName;
        this.simulationDialogHourName = simulationDialogHourName;
        this.simulationDialogMinuteName = simulationDialogMinuteName;
        this.simulationDialogSecondName = simulationDialogSecondName;
        this.simulationDialogPointName = simulationDialogPointName;
    }


    /**
     * The stored string must be a colour that Color.parseColor accepts, e.g. "#16617E" gives
     * 0xFF16617E; null or empty uses that default, while a non-empty malformed value throws
     * IllegalArgumentException.
     */
    public int getSimulationColor() {
        int color = Color.parseColor(TextUtils.isEmpty( simulationColorResourceId) ? "#16617E" : simulationColorResourceId);
        return color;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an absent JSON value and an empty string both
     * get the default name.
     */
    public String getPreviewBackgroundImageName() {
        return TextUtils.isEmpty(previewBackgroundImageName) ? "ic_clock_skin_simulation_gray_one" : previewBackgroundImageName;
    }
    public String getBackgroundImageResourceName() {
        return TextUtils.isEmpty(backgroundImageResourceName) ? "ic_theme_preset_bg" : backgroundImageResourceName;
    }
    public String getSimulationDialogImageName() {
        return TextUtils.isEmpty(simulationDialogImageName) ? "ic_clock_simulation_number_nine" : simulationDialogImageName;
    }

    public String getSimulationDialogHourName() {
        return  TextUtils.isEmpty(simulationDialogHourName) ? "ic_clock_simulation_hour" : simulationDialogHourName;
    }

    public String getSimulationDialogMinuteName() {
        return TextUtils.isEmpty(simulationDialogMinuteName) ? "ic_clock_simulation_minute" : simulationDialogMinuteName;
    }

    public String getSimulationDialogSecondName() {
        return TextUtils.isEmpty(simulationDialogSecondName) ? "ic_clock_simulation_second" : simulationDialogSecondName;
    }

    public String getSimulationDialogPointName() {
        return TextUtils.isEmpty(simulationDialogPointName) ? "ic_clock_simulation_nut" : simulationDialogPointName ;
    }


    /**
     * Resolves the same name that getPreviewBackgroundImageName would return, including its
     * default, to a drawable id through BitmapUtil.
     */
    public int getPreviewBackgroundImageId() {
        int drawableId = BitmapUtil.getResourceByDrawable(TextUtils.isEmpty(previewBackgroundImageName) ? "ic_clock_skin_simulation_gray_one" : previewBackgroundImageName);
        return drawableId;
    }
}
