/*
 * Central access point for the clock's persisted settings, kept in SharePreferenceUtil key-value
 * storage. The first getInstance call runs setup, which writes default values and schedules hourly
 * reminder alarms, but only while the FIRST_SETUP flag is still unset. Many getters read a single
 * preference. Theme-dependent getters first check isDigitalTheme and return neutral values (false,
 * 0 or GRADIENTMODE_SINGLE) for the simulation dial. Colour and background lookups combine the
 * stored selection index with DigitalThemeManager preset lists, clamping the index and falling
 * back to preset 25.
 */
package mellario.com.digitalclockdomo;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;

import com.cysano.common.Common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.bean.DigitalThemeModel;
import mellario.com.digitalclockdomo.theme.DigitalTheme;
import mellario.com.digitalclockdomo.theme.DigitalThemeBackground;
import mellario.com.digitalclockdomo.theme.DigitalThemeManager;
import mellario.com.digitalclockdomo.theme.PresetDigitalTheme;
import mellario.com.digitalclockdomo.theme.PresetSimulationTheme;
import mellario.com.digitalclockdomo.theme.notworkthemeutils.DownLoaderTask;
import mellario.com.digitalclockdomo.timreminder.ReminderActivity;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.BitmapUtil;
import mellario.com.digitalclockdomo.utils.FileUtil;
import mellario.com.digitalclockdomo.utils.OKHttpHelper;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.utils.ViewSizeUtil;

public class GlobalConfigure {
    private static final String TAG = GlobalConfigure.class.getName();
    /**
     * Lazily created singleton, assigned only inside the class lock in getInstance.
     */
    private static GlobalConfigure instance = null;
    /**
     * Shared by every caller of getFiveThreadPool; stays null until the first call.
     */
    private static ExecutorService fixedThreadPool = null;

    private GlobalConfigure() {
    }

    /**
     * Double-checked creation: setup runs inside the class lock before the instance is assigned,
     * so first-launch defaults are written before any caller receives the object.
     */
    public static GlobalConfigure getInstance() {
        if (instance == null) {
            synchronized (GlobalConfigure.class) {
                if (instance == null) {
                    setup();
                    instance = new GlobalConfigure();
                }
            }
        }
        return instance;
    }

    /**
     * Configure some parameters when first using this app
     */
    private static void setup() {
        // setup runs only on the first launch of the app
        boolean isFirstSetup = SharePreferenceUtil
                .getBoolean(Constants.FIRST_SETUP);
        // FIRST_SETUP is set to true further down this block, so on later launches the whole block
        // is skipped and values the user has changed are kept.
        if (!isFirstSetup) {
            // color picker
            SharePreferenceUtil.putInt(Constants.COLOR_PICKER_RED, 255);
            SharePreferenceUtil.putInt(Constants.COLOR_PICKER_GREEN,
                    255);
            SharePreferenceUtil.putInt(Constants.COLOR_PICKER_BLUE, 255);
            // 10 * 60 * 1000 = 600000 ms, a ten-minute delay.
            SharePreferenceUtil.putLong(
                    Constants.NOTICE_LATER_TIME_IN_MILLIS, 10 * 60 * 1000);

            SharePreferenceUtil.putBoolean("HAS_SHADOW", true);
            SharePreferenceUtil.putBoolean("HAS_HALO", false);
            SharePreferenceUtil.putBoolean(Constants.FIRST_SETUP, true);
            SharePreferenceUtil.putBoolean(Constants.IS_SHAKE, true);
            SharePreferenceUtil.putBoolean("IS_SHOW_WEEK_STRING", true);
            SharePreferenceUtil.putBoolean("IS_24_HOUR_STYLE", true);

            // The Fahrenheit-or-Celsius flag defaults to true only when the default locale's
            // country code is exactly US.
            if (Locale.getDefault().getCountry().equals("US")) {
                SharePreferenceUtil.putBoolean("IS_F_OR_C", true);
            } else {
                SharePreferenceUtil.putBoolean("IS_F_OR_C", false);
            }

            SharePreferenceUtil.putBoolean("HAS_LANDSCAPE", false);
            SharePreferenceUtil.putBoolean("HAS_POWER", true);
            SharePreferenceUtil.putBoolean("HAS_LOCATION", true);
            SharePreferenceUtil.putBoolean("IS_SHOW_DATE_STRING", true);
            SharePreferenceUtil.putBoolean("IS_SHOW_WEATHER", true);
            SharePreferenceUtil.putBoolean("IS_SHOW_HUMITIDY", true);
            SharePreferenceUtil.putBoolean("IS_SHOW_TEMPERTURE", true);
            SharePreferenceUtil.putBoolean("IS_ITALIC_TYPEFACE", true);
            SharePreferenceUtil.putBoolean("OPEN_LOCK_SCREEN", true);

            // Colourful mode and animation start off; isColorful and isEnableanimation also force
            // them off whenever the simulation dial is active.
            SharePreferenceUtil.putBoolean(Constants.IS_COLORFUL, false);
            SharePreferenceUtil.putBoolean(Constants.ENABLEANIMATION, false);
            // Gradient defaults are ANGLE_45 and a speed value of 1400, read back by
            // getGradientAngle and getGradientSpeed.
            SharePreferenceUtil.putInt(Constants.GRADIENT_ANGLE,
                    Constants.ANGLE_45);
            SharePreferenceUtil.putInt(Constants.GRADIENT_SPEED, 1400);
            SharePreferenceUtil.putInt(Constants.CURRENT_GRADIENTMODE,
                    Constants.GRADIENTMODE_SINGLE);

            // common properties
            SharePreferenceUtil.putInt(Constants.SCREEN_WIDTH,
                    ViewSizeUtil.screenWidth(MyApplication.getContext()));
            // Screen size is measured once here from the application context; screenWidth and
            // screenHeight return these stored values and do not measure again.
            SharePreferenceUtil.putInt(Constants.SCREEN_HEIGHT,
                    ViewSizeUtil.screenHeight(MyApplication.getContext()));
            // Stored as the string "true" in the separate linkworldclock preference store;
            // isDigitalTheme compares against exactly this text.
            com.mellario.linkworldclock.util.SharePreferenceUtil.putString(
                    com.mellario.linkworldclock.util.SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY, "true");

            //设置去掉原本的颜色
            SharePreferenceUtil.putInt(Constants.SELECTED_COLOR_POSITION, 25);
            // With colour position 25 and custom colour off, getSkinColor and getCurrentBgBitmap
            // use preset 25 on a fresh install, provided at least 26 presets exist.
            SharePreferenceUtil.putBoolean(Constants.WEATHER_TO_USE_CUSTOM_COLOR, false);
            //设置去掉原本的主题
            SharePreferenceUtil.putInt(Constants.BRACKGROUND_TYPE, -1);
            // -1 marks no stored selection for the background type and position.
            SharePreferenceUtil.putInt(Constants.SELECTED_BACKGROUND_POSITION, -1);
            SharePreferenceUtil.putBoolean(Constants.WEATHER_TO_USE_CUSTOM_BG, false);
            // 初始化背景主题
            SharePreferenceUtil.putString(Constants.CURRENT_BACKGROUND_ID, "presetDigitalTheme_seven");
            //网图主题部分
            SharePreferenceUtil.putBoolean(Constants.NETWORK_LINK_STATE, false);
            // Fresh installs start with the more-network-themes flag on; shouldShowAddButton also
            // sets it true when no cached theme list exists.
            SharePreferenceUtil.putBoolean(Constants.BRACKGROUND_NETWORK_HAVEMORE, true);


            SharePreferenceUtil.putFloat(Constants.SCREEN_BRIGHTNESS, 0.7f);
            // Default reminder hours, stored as strings: 9 to 12 and 14 to 17, eight entries in
            // all.
            SharePreferenceUtil.putList(ReminderActivity.REMINDER_TIMES_KEY, new ArrayList<String>(Arrays.asList(new String[]{"9", "10", "11", "12", "14", "15", "16", "17"})));
            // Stores the ring asset path prefix that hasLocaleRing picks for the device language.
            SharePreferenceUtil.putString("RING_PATH", hasLocaleRing());
            //设置提示铃声 和  对应的时间间隔
            List<String> reminders = SharePreferenceUtil.getList(ReminderActivity.REMINDER_TIMES_KEY);
            for (int i = 0; i < reminders.size(); i++) {
                String title = reminders.get(i);
                // Each alarm id is ReminderActivity.reminderId offset by the hour, for example
                // reminderId + 14 for hour 14, so the eight ids stay distinct.
                int alarmId1 = ReminderActivity.reminderId + Integer.valueOf(title);
                // Hour times 60: "14" gives 840 and "9" gives 540.
                int time1 = Integer.valueOf(title) * 60;
                String repeatDay1 = "0 1 2 3 4 5 6";
                AlarmItem ret = new AlarmItem(alarmId1);
                ret.setTime(time1);
                // Single-digit hours are zero-padded in the tag, so "9" becomes 整点报时09 while "10"
                // stays 整点报时10.
                if (Integer.valueOf(title) <= 9) {
                    ret.setTag("整点报时" + "0" + title);
                } else {
                    ret.setTag("整点报时" + title);
                }
                // Space-separated day indices 0 to 6 cover all seven days.
                ret.setRepeatDay(repeatDay1);
                ret.setAlarmOn(true);
                // The item is saved before AlarmUtil.setAlarm registers it, so it already exists
                // in storage when the alarm is scheduled.
                ret.save();
                AlarmUtil.setAlarm(MyApplication.getContext(), ret);
            }
        }
    }


    /**
     * Lazily creates one five-thread pool in the static field and returns that same pool on every
     * later call.
     */
    public ExecutorService getFiveThreadPool() {
        if (fixedThreadPool == null) {
            fixedThreadPool = Executors.newFixedThreadPool(5);
        }
        return fixedThreadPool;
    }

    /**
     * If the current app is alive.
     *
     * @return
     */
    public boolean isAppAlive() {
        return SharePreferenceUtil.getBoolean(Constants.APP_IS_ALIVE);
    }

    /***
     * Get color according to the current skin's color
     *
     * @param alpha
     * @return
     */
    public int getSkinColor(int alpha) {
        // Takes the current skin colour from getSkinColor() and applies the given alpha to it.
        int color = getSkinColor();
        return getSkinColor(color, alpha);
    }

    /**
     * Keeps only the RGB channels and substitutes alpha: color 0xFF3366 with alpha 128 gives
     * 0x80FF3366. Any alpha already present in color is dropped.
     */
    public int getSkinColor(int color, int alpha) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }

    public boolean isLaterRingingOn() {
        return SharePreferenceUtil.getBoolean(Constants.IS_NOTICE_LATER_RINGING);
    }

    public int getAlarmId() {
        return SharePreferenceUtil.getInt(Constants.ALARM_ITEM_ID);
    }

    public int getPresetThemesCount() {
        return SharePreferenceUtil.getInt(Constants.PRESET_THEME_COUNT);
    }

    public int screenWidth() {
        return SharePreferenceUtil.getInt(Constants.SCREEN_WIDTH);
    }

    public int screenHeight() {
        return SharePreferenceUtil.getInt(Constants.SCREEN_HEIGHT);
    }

    public boolean isDigitalTheme() {
        String result = com.mellario.linkworldclock.util.SharePreferenceUtil
                .getString(com.mellario.linkworldclock.util.SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY);
        // Only the exact stored text "true" selects the digital theme; any other string, such as
        // "false", means the simulation dial.
        if (result.equals("true")) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 网络是否连接状况
     */
    public boolean isNetworkLinked() {
        boolean isNetwork = SharePreferenceUtil.getBoolean(Constants.NETWORK_LINK_STATE);
        return isNetwork;
    }

    public boolean isColorful() {
        boolean isColorful = SharePreferenceUtil
                .getBoolean(Constants.IS_COLORFUL);
        //如果当前不是电子主题, 那么强制设置可以colorFul的选项为false
        if (!isDigitalTheme()) {
            isColorful = false;
        }
        return isColorful;
    }

    /**
     * The digital theme returns its stored gradient mode; the simulation dial gets
     * GRADIENTMODE_SINGLE whatever is stored.
     */
    public int getGradientMode() {
        int currentGradient;
        if (!isDigitalTheme()) {
            currentGradient = Constants.GRADIENTMODE_SINGLE;
        } else {
            currentGradient = SharePreferenceUtil.getInt(Constants.CURRENT_GRADIENTMODE);
        }

        // A stored value of zero or below is also replaced by GRADIENTMODE_SINGLE.
        if (currentGradient <= 0) {
            currentGradient = Constants.GRADIENTMODE_SINGLE;
        }
        return currentGradient;
    }

    /**
     * Animation, gradient angle and gradient speed are forced to false or 0 on the simulation
     * dial, regardless of what is stored.
     */
    public boolean isEnableanimation() {
        if (!isDigitalTheme()) {
            return false;
        }

        return SharePreferenceUtil.getBoolean(Constants.ENABLEANIMATION);
    }

    public int getGradientAngle() {
        if (!isDigitalTheme())
            return 0;
        return SharePreferenceUtil.getInt(Constants.GRADIENT_ANGLE);
    }

    public int getGradientSpeed() {
        if (!isDigitalTheme())
            return 0;
        return SharePreferenceUtil.getInt(Constants.GRADIENT_SPEED);
    }

    /**
     * get the font color.
     *
     * @return font color
     */
    public int getSkinColor() {
        // Four cases. Custom colour on the digital theme builds an opaque colour from the picker's
        // RGB values. Without custom colour, the digital theme takes the selected preset's digit
        // colour. Both simulation cases use the selected simulation theme's colour. The result
        // stays 0 when the preset index is outside the list.
        int result = 0;
        //如果有自定义颜色
        if (isUseCustomColor()) {
            if (isDigitalTheme()) {
                result = Color.rgb(getColorPickerRed(),
                        getColorPickerGreen(), getColorPickerBlue());
            } else {
                int selectedSimulationBgPosition = getSelectedSimulationBgPosition();
                result = getSimulationSkinColor(selectedSimulationBgPosition);
            }
        } else {
            if (isDigitalTheme()) {
                List<PresetDigitalTheme> themes = DigitalThemeManager.getInstance().getPresetTheme();
                int position = getSelectedColorPosition();
                if (position >= 0 && position < themes.size()) {
                    result = themes.get(position).getDigitaColor();
                }
            } else {
                int selectedSimulationBgPosition = getSelectedSimulationBgPosition();
                result = getSimulationSkinColor(selectedSimulationBgPosition);
            }
        }
        return result;
    }

    /**
     * Returns the selected preset's colour array, or the rainbow_colors_default resource when the
     * index is outside the preset list, for example -1 when the stored preset count is 0.
     */
    public int[] getSkinColors() {
        List<PresetDigitalTheme> themes = DigitalThemeManager.getInstance().getPresetTheme();
        int position = getSelectedColorPosition();
        int[] result;
        if (position >= 0 && position < themes.size()) {
            result = themes.get(position).getPresetThemeColors();
        } else {
            result = MyApplication.getContext().getResources().getIntArray(R.array.rainbow_colors_default);
        }
        return result;
    }

    /**
     * get the background bitmap
     *
     * @return
     */
    public DigitalThemeBackground getCurrentBgBitmap() {
        // Three branches. Custom colour without a custom background uses the preset background at
        // the colour index. Custom colour with a custom background searches all digital themes for
        // the stored background id, and the last match wins. Without custom colour, the preset
        // background is used directly.
        DigitalThemeBackground theme = null;
        int presetIndex = getSelectedColorPosition();
        List<PresetDigitalTheme> presetTheme = DigitalThemeManager.getInstance().getPresetTheme();
        if (GlobalConfigure.getInstance().isUseCustomColor()) {
            if (!GlobalConfigure.getInstance().isUseCustomBg()) {
                if (presetIndex < 0)
                    presetIndex = 25;
                theme = presetTheme.get(presetIndex).getDigittBackground();
            } else {
                List<DigitalTheme> themeList = DigitalThemeManager.getInstance().getAllDigitalThemes();
                for (int i = 0; i < themeList.size(); i++) {
                    String id = themeList.get(i).getDigitaId();
                    if (GlobalConfigure.getInstance().getCurrentBrackGroundId().equals(id)) {
                        // 找到了该id
                        theme = themeList.get(i).getDigittBackground();
                    }
                }
            }
        } else {
            // Without custom colour, the custom-background flag is ignored.
            theme = presetTheme.get(presetIndex).getDigittBackground();
        }
        // fall back to the default preset background
        if (theme == null) {
            // Requires at least 26 presets; with fewer, get(25) throws IndexOutOfBoundsException.
            theme = presetTheme.get(25).getDigittBackground();
        }
        return theme;
    }

    // 得到自定义主题保存路径
    public File getCustomThemeFilePath() {
        // The directory is created on first request so callers can write into it at once; mkdirs
        // also creates any missing parent directories.
        File file = FileUtil.getBrackGroundFileDir("digitalTheme");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    //得到自定义网络文件路径
    public File getNotworkThemeFilePathIn() {
        // Network theme downloads are written into this temp directory; see downloadeNetworkTheme.
        File file = FileUtil.getNetWorkFileDir("temp");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    public File getNotworkThemeFilePathOut() {
        // Second directory under the network file dir, created on demand in the same way.
        File file = FileUtil.getNetWorkFileDir("brackgound");
        if (!file.exists())
            file.mkdirs();
        return file;
    }


    /**
     * 设置更多网络主题状态
     */
    public void downloadeNetworkTheme() {
        //设置网络主题
        OKHttpHelper.getNetworkDigitalThemeList(new OKHttpHelper.ThemeDownloadUrls() {
            @Override
            public void downloadUrls(List<DigitalThemeModel> themeModels) {
                // The list must hold at least one model, because get(0) throws on an empty list.
                // Here only the first theme is downloaded, and only when
                // DownLoaderTask.alreadyExits reports it missing from the temp directory.
                final DigitalThemeModel model_0 = themeModels.get(0);
                final String data_0 = model_0.getData();
                final String out_0 = getInstance().getNotworkThemeFilePathIn().getPath();
                if (!DownLoaderTask.alreadyExits(data_0, out_0)) {
                    DownLoaderTask task_ = new DownLoaderTask(data_0, out_0, MyApplication.getContext());
                    task_.execute();
                }
                for (int i = 0; i < themeModels.size(); i++) {
                    DigitalThemeModel model = themeModels.get(i);
                    //下载路径
                    final String data = model.getData();
                    //保存路径
                    final String out = getInstance().getNotworkThemeFilePathIn().getPath();
                    // 遇到第一个未下载的主题就停止
                    if (!DownLoaderTask.alreadyExits(data, out)) {
                        break;
                    }
                }
            }
        });

    }


    public void shouldShowAddButton() {
        // The cached theme list is read from themelist.json in the network file directory.
        String filePath = FileUtil.getNetWorkFileDir() +"/themelist.json";
        String localString = FileUtil.readStringFromFile(filePath);
        // TextUtils.isEmpty covers both null and empty text, so an absent cache also counts as no
        // cache.
        if (TextUtils.isEmpty(localString)){
            //如果没有本地文件,需要设置推荐网络图片主题可以 更多    /**设置更多网络主题状态*/
          SharePreferenceUtil.putBoolean(Constants.BRACKGROUND_NETWORK_HAVEMORE,true);
        }else {
            // When a cached list exists, its JSON is handed to OKHttpHelper.parse with no callback
            // instead of setting the flag here.
            OKHttpHelper.parse(localString,null);
            //解析本地,来设置是否是最后一个
        }
    }
    /**
     * 得到 背景 的类型
     *
     * @return
     */
    public int getCurrentBrackGroundType() {
        return SharePreferenceUtil.getInt(Constants.BRACKGROUND_TYPE);
    }
    /**
     * 得到 对应下载保存的主题的id
     *
     * @return
     */
    public String getCurrentBrackGroundId() {
        return SharePreferenceUtil.getString(Constants.CURRENT_BACKGROUND_ID);
    }

    /**
     * Looks up the selected simulation theme's background image name and resolves it to a drawable
     * id with BitmapUtil. The stored position must be a valid index into the simulation theme
     * list.
     */
    public int getSimulationBgRes(boolean isShuPing) {
        int position = getSelectedSimulationBgPosition();
        List<PresetSimulationTheme> presetSimulationThemes = DigitalThemeManager.getInstance().getPresetSimulationThemes();
        PresetSimulationTheme presetSimulationTheme = presetSimulationThemes.get(position);
        String name = presetSimulationTheme.getBackgroundImageResourceName();
        int drawableId = BitmapUtil.getResourceByDrawable(name);
        return drawableId;
    }
    /**
     * 电量背景资源
     *
     * @return
     */
    public int[] getPowerBgRes() {
        // Reads the power_images array resource through ResourceUtil.getArrayId.
        int[] bgs = ResourceUtil.getArrayId(MyApplication.getContext(), R.array.power_images);
        return bgs;
    }

    /**
     * 模拟表盘皮肤相关:
     * 背景图
     * 时针
     * 分针
     * 秒针
     * 中心点
     */
    public int getSimulationImageRes(int position) {
        // Each simulation image getter follows one pattern: take the theme at position, which
        // throws if out of range, read one image name, and resolve it to a drawable id with
        // BitmapUtil.getResourceByDrawable.
        List<PresetSimulationTheme> presetSimulationThemes = DigitalThemeManager.getInstance().getPresetSimulationThemes();
        PresetSimulationTheme presetSimulationTheme = presetSimulationThemes.get(position);
        String name = presetSimulationTheme.getSimulationDialogImageName();
        int drawableId = BitmapUtil.getResourceByDrawable(name);
        return drawableId;
    }


    /**
     * Hour-hand variant of the same lookup.
     */
    public int getSimulationHourImageRes(int position) {
        List<PresetSimulationTheme> presetSimulationThemes = DigitalThemeManager.getInstance().getPresetSimulationThemes();
        PresetSimulationTheme presetSimulationTheme = presetSimulationThemes.get(position);
        String name = presetSimulationTheme.getSimulationDialogHourName();
        int drawableId = BitmapUtil.getResourceByDrawable(name);
        return drawableId;
    }

    /**
     * Minute-hand variant of the same lookup.
     */
    public int getSimulationMinImageRes(int position) {
        List<PresetSimulationTheme> presetSimulationThemes = DigitalThemeManager.getInstance().getPresetSimulationThemes();
        PresetSimulationTheme presetSimulationTheme = presetSimulationThemes.get(position);
        String name = presetSimulationTheme.getSimulationDialogMinuteName();
        int drawableId = BitmapUtil.getResourceByDrawable(name);
        return drawableId;
    }

    /**
     * Second-hand variant of the same lookup.
     */
    public int getSimulationSecImageRes(int position) {
        List<PresetSimulationTheme> presetSimulationThemes = DigitalThemeManager.getInstance().getPresetSimulationThemes();
        PresetSimulationTheme presetSimulationTheme = presetSimulationThemes.get(position);
        String name = presetSimulationTheme.getSimulationDialogSecondName();
        int drawableId = BitmapUtil.getResourceByDrawable(name);
        return drawableId;
    }

    /**
     * Centre-point variant of the same lookup.
     */
    public int getSimulationCenterPointRes(int position) {
        List<PresetSimulationTheme> presetSimulationThemes = DigitalThemeManager.getInstance().getPresetSimulationThemes();
        PresetSimulationTheme presetSimulationTheme = presetSimulationThemes.get(position);
        String name = presetSimulationTheme.getSimulationDialogPointName();
        int drawableId = BitmapUtil.getResourceByDrawable(name);
        return drawableId;
    }

    /**
     * 模拟表盘皮肤相关:
     * 皮肤颜色
     *
     * @return
     */
    public int getSimulationSkinColor(int positioin) {
        // The position is used as given; getSkinColor passes the stored simulation position
        // through without a range check.
        List<PresetSimulationTheme> presetSimulationThemes = DigitalThemeManager.getInstance().getPresetSimulationThemes();
        PresetSimulationTheme presetSimulationTheme = presetSimulationThemes.get(positioin);
        int skinColor = presetSimulationTheme.getSimulationColor();
        return skinColor;
    }

    public boolean isShake() {
        return SharePreferenceUtil.getBoolean(Constants.IS_SHAKE);
    }

    /**
     * Value is in milliseconds; setup writes 600000 on first launch.
     */
    public long getNoticeLaterTimeInMillions() {
        return SharePreferenceUtil
                .getLong(Constants.NOTICE_LATER_TIME_IN_MILLIS);
    }

    public boolean hasLandscape() {
        return SharePreferenceUtil.getBoolean("HAS_LANDSCAPE");
    }

    public boolean hasLocation() {
        return SharePreferenceUtil.getBoolean("HAS_LOCATION");
    }

    public boolean hasPower() {
        return SharePreferenceUtil.getBoolean("HAS_POWER");
    }

    public boolean isShowDateString() {
        return SharePreferenceUtil.getBoolean("IS_SHOW_DATE_STRING");
    }

    public boolean isShowWeekString() {
        return SharePreferenceUtil.getBoolean("IS_SHOW_WEEK_STRING");
    }

    public boolean isShowWeather() {
        return SharePreferenceUtil.getBoolean("IS_SHOW_WEATHER");
    }

    public boolean isShowHumitidy() {
        return SharePreferenceUtil.getBoolean("IS_SHOW_HUMITIDY");
    }

    public boolean isShpwTemperture() {
        return SharePreferenceUtil.getBoolean("IS_SHOW_TEMPERTURE");
    }

    public boolean isFOrC() {
        return SharePreferenceUtil.getBoolean("IS_F_OR_C");
    }

    /**
     * OPEN_FLOAT_WINDOW gets no default in setup, so this returns whatever the store yields for a
     * key that was never written.
     */
    public boolean isOpenFloatWindow() {
        return SharePreferenceUtil.getBoolean("OPEN_FLOAT_WINDOW");
    }

    public boolean isOpenLockScreen() {
        return SharePreferenceUtil.getBoolean("OPEN_LOCK_SCREEN");
    }

    public boolean hasShadow() {
        return SharePreferenceUtil.getBoolean("HAS_SHADOW");
    }

    public boolean hasHalo() {
        return SharePreferenceUtil.getBoolean("HAS_HALO");
    }

    public boolean is24HourStyle() {
        return SharePreferenceUtil.getBoolean("IS_24_HOUR_STYLE");
    }

    public boolean isUprightTypeface() {
        return SharePreferenceUtil.getBoolean("IS_ITALIC_TYPEFACE");
    }

    public String getTemperature() {
        return SharePreferenceUtil.getString(Constants.TEMPERATURE_DATA);
    }


    /**
     * When true, getSkinColor uses the picker RGB values on the digital theme and
     * getCurrentBgBitmap checks the custom-background flag. Setup starts it as false.
     */
    public boolean isUseCustomColor() {
        return SharePreferenceUtil.getBoolean(Constants.WEATHER_TO_USE_CUSTOM_COLOR);
    }

    public int getColorPickerRed() {
        return SharePreferenceUtil.getInt(Constants.COLOR_PICKER_RED);
    }

    public int getColorPickerGreen() {
        return SharePreferenceUtil.getInt(Constants.COLOR_PICKER_GREEN);
    }

    public int getColorPickerBlue() {
        return SharePreferenceUtil.getInt(Constants.COLOR_PICKER_BLUE);
    }

    public int getSelectedColorPosition() {
        int selectedColorPosition = SharePreferenceUtil.getInt(Constants.SELECTED_COLOR_POSITION);
        // A negative value first maps to 25, then any value at or past the preset count is clamped
        // to the last index. With 20 presets, stored 30 gives 19, and stored -1 gives 25 and then
        // 19. With a preset count of 0 the result is -1.
        if (selectedColorPosition < 0)
            selectedColorPosition = 25;
        if (selectedColorPosition >= getPresetThemesCount()) {
            selectedColorPosition = getPresetThemesCount() - 1;
        }
        return selectedColorPosition;
    }

    /**
     * Decides in getCurrentBgBitmap whether the stored background id or the preset background is
     * used.
     */
    public boolean isUseCustomBg() {
        return SharePreferenceUtil.getBoolean(Constants.WEATHER_TO_USE_CUSTOM_BG);
    }

    /**
     * 设置背景图
     * 当前背景图位置
     */
    public int getSelectedBgPosition() {
        // Stays -1 on the simulation dial or when no digital theme's id equals the stored
        // background id. With duplicate ids the last index wins, because the loop does not break.
        int position = -1;
        List<DigitalTheme> themeList = DigitalThemeManager.getInstance().getAllDigitalThemes();
        if (GlobalConfigure.getInstance().isDigitalTheme()) {
            for (int i = 0; i < themeList.size(); i++) {
                String id = themeList.get(i).getDigitaId();
                if (GlobalConfigure.getInstance().getCurrentBrackGroundId().equals(id)) {
                    // 找到了该id
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * 模拟表盘背景图
     */
    public int getSelectedSimulationBgPosition() {
        return SharePreferenceUtil.getInt(Constants.SELECTED_SIMULATION_POSITION);
    }


    /**
     * 电池当前电量
     *
     * @return
     */
    public float getBattery() {
        // registerReceiver with a null receiver returns the last sticky ACTION_BATTERY_CHANGED
        // intent without registering anything; the current activity from Common serves as the
        // context.
        Intent batteryIntent = Common.getCurrentActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With no battery intent the reported level is 0.
        if (batteryIntent == null)
            return 0;
        int level = batteryIntent.getIntExtra("level", 0);//获得当前电量
        int scale = batteryIntent.getIntExtra("scale", 100);//获得手机总电量
        // The float cast avoids integer division: level 45 of scale 100 gives 0.45, not 0. The
        // result is a fraction, not a percentage.
        float mBatteryPower = (float) level / scale;
        return mBatteryPower;
    }

    /**
     * 判断是否有本地铃声
     *
     * @return
     */
    public static String hasLocaleRing() {
        // Default prefix, kept when the language has no folder under voice.
        String ringTitle = "voice/default/adidi/adidi_";
        try {
            String[] files = MyApplication.getContext().getAssets().list("voice");
            String lan = Locale.getDefault().getLanguage();
            // 当前语言是否存在
            boolean isExit = Arrays.asList(files).contains(lan);
            if (isExit) {
                String[] files22 = MyApplication.getContext().getAssets().list("voice/" + lan);
                // A first entry other than Default_01.m4a, with more than one entry, is used as a
                // sub-folder name: entries [a, b] give voice/<lan>/a/a_. Otherwise the flat
                // voice/<lan>/Default_ prefix is used.
                if (!files22[0].equals("Default_01.m4a") && files22.length > 1) {
                    ringTitle = "voice/" + lan + "/" + files22[0] + "/" + files22[0] + "_";
                } else {
                    ringTitle = "voice/" + lan + "/" + "Default_";
                }
            } else {
                ringTitle = "voice/default/adidi/adidi_";
            }
        } catch (IOException e) {
            // On IOException the stack trace is printed and the prefix reached so far is returned.
            e.printStackTrace();
        }
        return ringTitle;
    }
    /**
     * 内购相关 : 找到货币
     *
     * @return
     */
    public static class SubscriptionSelect {

        /**
         * Returns the currency as a three-letter ISO 4217 code string, such as USD.
         */
        public static String getCurrencyString() {
            String currencyString;
            //根据价格返回不同的货币
            if ("googlePlay".equalsIgnoreCase("googlePlay")) {
                currencyString = "USD";
            } else {
                Currency currency = Currency.getInstance(Locale.getDefault());
                currencyString = currency.getCurrencyCode();
            }
            return currencyString;
        }


    }

    /**
     * 是否打开
     *
     * @return
     */

    public static boolean internalTestIsopend() {
        // INTERNAL_TEST gets no default in setup; the flag is read straight from the store.
        return SharePreferenceUtil.getBoolean("INTERNAL_TEST");
    }

}
