package mellario.com.digitalclockdomo;

/**
 * Preference keys, broadcast actions, extra names and the codes of gradient modes and angles.
 * Each key is its own name, so code that reads a key by its literal string reads the same value.
 */
public class Constants {
    public static final String ALARM_CURRENT_TIME = "ALARM_CURRENT_TIME";
    public static final String ALARM_DIALOG_TAG = "ALARM_DIALOG_TAG";
    public static final String ALARM_ITEM = "ALARM_ITEM";
    public static final String ALARM_ITEM_ID = "ALARM_ITEM_ID";
    public static final String APP_IS_ALIVE = "APP_IS_ALIVE";
    public static final String BRACKGROUND_NETWORK_HAVEMORE = "BRACKGROUND_NETWORK_HAVEMORE";
    public static final String BRACKGROUND_NETWORK_PROGRESS = "BRACKGROUND_NETWORK_PROGRESS";
    public static final String BRACKGROUND_TYPE = "BRACKGROUND_TYPE";
    public static final String CLOSE_ALARM_NOTIFICATION = "CLOSE_ALARM_NOTIFICATION";
    public static final String COLOR_PICKER_BLUE = "COLOR_PICKER_BLUE";
    public static final String COLOR_PICKER_GREEN = "COLOR_PICKER_GREEN";
    public static final String COLOR_PICKER_RED = "COLOR_PICKER_RED";
    public static final String CURRENT_BACKGROUND_ID = "CURRENT_BACKGROUND_ID";
    public static final String CURRENT_GRADIENTMODE = "CURRENT_GRADIENTMODE";
    public static final String ENABLEANIMATION = "ENABLEANIMATION";
    public static final String FIRST_SETUP = "FIRST_SETUP";
    public static final String FLOATWINDOW_IS_ALIVE = "FLOATWINDOW_IS_ALIVE";
    public static final String GRADIENT_ANGLE = "GRADIENT_ANGLE";
    public static final String GRADIENT_SPEED = "GRADIENT_SPEED";
    public static final String HUMIDITY = "HUMIDITY";
    public static final String IS_COLORFUL = "IS_COLORFUL";
    public static final String IS_LOCK_SCREEN_STATUS = "IS_LOCK_SCREEN_STATUS";
    public static final String IS_NOTICE_LATER_RINGING = "IS_NOTICE_LATER_RINGING";
    public static final String IS_SHAKE = "IS_SHAKE";
    public static final String NETWORK_LINK_STATE = "NETWORK_LINK_STATE";
    public static final String NOTICE_LATER_NOTIFICATION = "NOTICE_LATER_NOTIFICATION";
    public static final String NOTICE_LATER_TIME_IN_MILLIS = "NOTICE_LATER_TIME_IN_MILLIS";
    public static final String PRESET_THEME_COUNT = "PRESET_THEME_COUNT";
    public static final String SCREEN_BRIGHTNESS = "SCREEN_BRIGHTNESS";
    public static final String SCREEN_HEIGHT = "SCREEN_HEIGHT";
    public static final String SCREEN_WIDTH = "SCREEN_WIDTH";
    public static final String SELECTED_BACKGROUND_POSITION = "SELECTED_BACKGROUND_POSITION";
    public static final String SELECTED_COLOR_POSITION = "SELECTED_COLOR_POSITION";
    public static final String SELECTED_SIMULATION_POSITION = "SELECTED_SIMULATION_POSITION";
    public static final String SUNRISE_TIME_KEY = "SUNRISE_TIME_KEY";
    public static final String SUNSET_TIME_KEY = "SUNSET_TIME_KEY";
    public static final String TEMPERATURE_DATA = "TEMPERATURE_DATA";
    /** The theme server's URL to ask instead of the code's own (a replacement server); empty: the code's. */
    public static final String THEME_SERVER_URL = "THEME_SERVER_URL";
    public static final String TIMER_SECOND_RING_TIME = "TIMER_SECOND_RING_TIME";
    public static final String TIMER_TONE_PATH = "TIMER_TONE_PATH";
    public static final String TIMER_TONE_TITLE = "TIMER_TONE_TITLE";
    /** The update server's URL, which answers the newest version code (a replacement server); empty: none is asked. */
    public static final String UPDATE_SERVER_URL = "UPDATE_SERVER_URL";
    public static final String WEATHER_CREATION_TIME_KEY = "WEATHER_CREATION_TIME_KEY";
    public static final String WEATHER_DATA = "WEATHER_DATA";
    /** The weather service URL to ask instead of Yahoo's (a replacement server); empty: Yahoo's. */
    public static final String WEATHER_SERVER_URL = "WEATHER_SERVER_URL";
    public static final String WEATHER_TO_USE_CUSTOM_BG = "WEATHER_TO_USE_CUSTOM_BG";
    public static final String WEATHER_TO_USE_CUSTOM_COLOR = "WEATHER_TO_USE_CUSTOM_COLOR";

    /** Gradient modes, as the preset themes code them (151 single to 155 overall). */
    public static final int GRADIENTMODE_SINGLE = 151;
    public static final int GRADIENTMODE_LINEAR = 152;
    public static final int GRADIENTMODE_RADIAL = 153;
    public static final int GRADIENTMODE_SWEEP = 154;
    public static final int GRADIENTMODE_OVERALL = 155;

    /** Gradient angles in degrees. */
    public static final int ANGLE_0 = 0;
    public static final int ANGLE_45 = 45;
    public static final int ANGLE_90 = 90;
    public static final int ANGLE_135 = 135;
}
