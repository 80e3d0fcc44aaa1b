/*
 * Builds and serves the theme lists the clock chooses from. The constructor parses three bundled
 * JSON resources once into the preset clock themes, the image-background themes and the simulation
 * themes, and this class does not change those lists afterwards. Custom and cloud themes are
 * instead rebuilt from disk on every call to their getters, which clear and refill the same list
 * objects. getAllDigitalThemes merges custom, image-background and cloud themes in that order; the
 * preset clock themes and simulation themes are not part of it.
 */
package mellario.com.digitalclockdomo.theme;

import android.graphics.Color;
import android.util.Log;

import com.cysano.common.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.utils.FileUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigitalThemeManager {
    private static final String TAG = DigitalThemeManager.class.getSimpleName();
    private static DigitalThemeManager instance;
    /**
     * Lazily creates one shared manager with double-checked locking, synchronised on
     * ResourceUtil.class; the first call pays for parsing all three JSON resources. The
     * constructor is public, so code calling new DigitalThemeManager() directly gets a separate
     * instance that parses everything again.
     */
    public static DigitalThemeManager getInstance() {
        if (instance == null) {
            synchronized (ResourceUtil.class) {
                if (instance == null) {
                    instance = new DigitalThemeManager();
                }
            }
        }
        return instance;
    }

    private List<PresetDigitalTheme> presetTheme;
    private List<PresetDigitalTheme> presetDigitalThemes;
    private List<PresetSimulationTheme> presetSimulationThemes;
    private List<CustomDigitalTheme> customDigitalThemes; //自定义数字背景样式列表
    private List<NetworkDigitalTheme> networkDigitalThemes; //云端主题列表

    /**
     * Each of the three resource blocks has its own try, so a JSONException stops only that block:
     * themes already added stay, later entries of that file are dropped, and the next file is
     * still read.
     */
    public DigitalThemeManager() {

        presetTheme = new ArrayList<>();
        presetDigitalThemes = new ArrayList<>();
        presetSimulationThemes = new ArrayList<>();

        customDigitalThemes = new ArrayList<>();
        networkDigitalThemes = new ArrayList<>();

        //安装时配置的预设主题
        String presetJsonString = ResourceUtil.readJSON(Common.getSharedApplication(), R.raw.preset_digital_themes, "");

        try {
            JSONObject jsonObject = new JSONObject(presetJsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("themes");

            // Every key is read with a strict getter, so an entry that lacks any key or holds the
            // wrong type throws JSONException and ends this block's loop.
            for (int i = 0; i < jsonArray.length(); i++) {
                String id = jsonArray.getJSONObject(i).getString("id");
                String bgImageName = jsonArray.getJSONObject(i).getString("bg_image_name");
                boolean hasShadow = jsonArray.getJSONObject(i).getBoolean("has_shadow");
                boolean hasHalo = jsonArray.getJSONObject(i).getBoolean("has_halo");
                JSONArray colors = jsonArray.getJSONObject(i).getJSONArray("colors");
                int angle = jsonArray.getJSONObject(i).getInt("angle");
                int simultaneousColors = jsonArray.getJSONObject(i).getInt("simultaneousColors");
                int speed = jsonArray.getJSONObject(i).getInt("speed");
                int maxFPS = jsonArray.getJSONObject(i).getInt("maxFPS");
                boolean enableAnimation = jsonArray.getJSONObject(i).getBoolean("enableAnimation");
                int gradientMode = jsonArray.getJSONObject(i).getInt("gradientMode");
                int[] colosArr = new int[colors.length()];
                // Each colour string goes through Color.parseColor, e.g. "#2cf4f2" gives
                // 0xFF2CF4F2; a malformed string throws IllegalArgumentException, which the
                // JSONException handler below does not catch, so it propagates out of the
                // constructor.
                for (int j = 0; j < colors.length(); j++) {
                    colosArr[j] = Color.parseColor(String.valueOf(colors.get(j)));
                }
                // On an empty colours array get(0) throws JSONException, so every preset theme
                // needs at least one colour.
                Log.d(TAG, "DigitalThemeManager: colors0 = " + colors.get(0));

                // The same name serves as the preview, clock and floating resource name, so all
                // three images of a preset are one drawable.
                PresetDigitalTheme presetDigitalTheme = new PresetDigitalTheme(id,
                        new DigitalThemeBackground(bgImageName, bgImageName,bgImageName),
                        hasShadow,hasHalo, colosArr,angle,simultaneousColors,speed,maxFPS,enableAnimation,gradientMode
                        );
                presetTheme.add(presetDigitalTheme);
            }
            // Stored only when the whole first file parsed, because a JSONException skips this
            // line; the count then equals the size of presetTheme.
            SharePreferenceUtil.putInt(Constants.PRESET_THEME_COUNT, presetTheme.size());  //预设主题数量

        } catch (JSONException e) {
            e.printStackTrace();
        }

       // 数字背景和样式
        String digitalJsonString = ResourceUtil.readJSON(Common.getSharedApplication(), R.raw.preset_digital_themes_image, "");

        try {
            JSONObject jsonObject = new JSONObject(digitalJsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("themes");

            for (int i = 0; i < jsonArray.length(); i++) {
                // color, preview_bg_image_name and floating_bg_image_name must be present because
                // getString throws when a key is missing, although only id and bg_image_name shape
                // the theme.
                String id = jsonArray.getJSONObject(i).getString("id");
                String color = jsonArray.getJSONObject(i).getString("color");
                String preview_bg_image_name = jsonArray.getJSONObject(i).getString("preview_bg_image_name");
                String  floating_bg_image_name = jsonArray.getJSONObject(i).getString("floating_bg_image_name");
                String  bgImageName = jsonArray.getJSONObject(i).getString("bg_image_name");

                // Image themes ignore the file's colour field and share fixed values. These are
                // colour #2cf4f2, shadow and halo on, angle 0, 7 simultaneous colours, speed 300,
                // 30 fps, animation off and the single gradient mode.
                int[] colosArr = new int[1];
                colosArr[0] = Color.parseColor("#2cf4f2");
                PresetDigitalTheme presetDigitalTheme = new PresetDigitalTheme(id,
                        new DigitalThemeBackground(bgImageName, bgImageName,bgImageName),
                        true,true, colosArr,0,7,300,30,false,Constants.GRADIENTMODE_SINGLE
                );

                presetDigitalThemes.add(presetDigitalTheme);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String simulationJsonString = ResourceUtil.readJSON(Common.getSharedApplication(), R.raw.preset_simulation_themes, "");

        try {
            JSONObject jsonObject = new JSONObject(simulationJsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("themes");

            for (int i = 0; i < jsonArray.length(); i++) {
                String color = jsonArray.getJSONObject(i).getString("color");
                String preview_bg_image_name = jsonArray.getJSONObject(i).getString("preview_bg_image_name");
                String  bgImageName = jsonArray.getJSONObject(i).getString("bg_image_name");
                String dialog_image_name = jsonArray.getJSONObject(i).getString("dialog_image_name");
                String dialog_hour_name = jsonArray.getJSONObject(i).getString("dialog_hour_name");
                String dialog_minute_name = jsonArray.getJSONObject(i).getString("dialog_minute_name");
                String dialog_second_name = jsonArray.getJSONObject(i).getString("dialog_second_name");
                String dialog_point_name = jsonArray.getJSONObject(i).getString("dialog_point_name");

                // The simulation theme keeps the eight strings as given; empty values are replaced
                // by default resource names only when its getters are called.
                PresetSimulationTheme presetSimulationTheme = new PresetSimulationTheme(
                        color, preview_bg_image_name,bgImageName,dialog_image_name,dialog_hour_name,dialog_minute_name,dialog_second_name,dialog_point_name);
                presetSimulationThemes.add(presetSimulationTheme);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 定制样式
    private void getLocationData(){
        // removeAll with the list itself empties it, so each call starts from nothing, and callers
        // holding the returned list see it refilled.
        customDigitalThemes.removeAll(customDigitalThemes);
        String dir = GlobalConfigure.getInstance().getCustomThemeFilePath().getPath();
        // Only images whose split name starts with "Brackground" become themes; that name is used
        // as the theme id, while the full path feeds the background.
        for(int i=0; i<FileUtil.getImgListByDir(dir).size(); i++){
            String path = FileUtil.getImgListByDir(dir).get(i);
            String  pathName = FileUtil.splitFileName(path);   //不包含文件名后缀

            if(pathName.startsWith("Brackground")){
                CustomDigitalTheme customDigitalTheme = new CustomDigitalTheme(pathName, new DigitalThemeBackground(path));
                customDigitalThemes.add(customDigitalTheme);
            }
        }
        // Reversing after the scan puts the listing's last image first, e.g. [a, b, c] becomes [c,
        // b, a].
        Collections.reverse(customDigitalThemes);
    }
    //云端主题
    private void getNetworkData(){
        // Emptied first like the custom list; if the cloud directory is missing or unreadable,
        // list() returns null and the list stays empty.
        networkDigitalThemes.removeAll(networkDigitalThemes);
         File dir = GlobalConfigure.getInstance().getNotworkThemeFilePathOut();
          String[] children = dir.list();

        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                File subFile = new File(dir, children[i]);
                // Only entries named with the picture prefix are searched, and inside them only
                // files whose split name starts with imglist are parsed as theme lists; listFiles
                // returns null for a plain file, which is then skipped.
                if(children[i].toString().startsWith("picture")){  //以picture开头的文件夹
                    File[] files = subFile.listFiles();
                    if (files == null) {
                        continue;
                    }
                    for (File file : files) {
                        String filePath = file.getPath();
                        if(FileUtil.splitFileName(filePath).startsWith("imglist")){  //以imglist开头的文件
                            String themeData = FileUtil.readStringFromFile(filePath);
                            // A JSONException drops the rest of this imglist file only; other
                            // files and folders are still read.
                            try {
                                JSONObject jsonObject = new JSONObject(themeData);
                                JSONArray jsonArray = jsonObject.getJSONArray("background_img_list");

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    String id = jsonArray.getJSONObject(j).getString("id");
                                    String title = jsonArray.getJSONObject(j).getString("title");
                                    String file_name = jsonArray.getJSONObject(j).getString("file_name");
                                    String file_size = jsonArray.getJSONObject(j).getString("file_size");
                                    String upload_date = jsonArray.getJSONObject(j).getString("upload_date");
                                    String free = jsonArray.getJSONObject(j).getString("free");

                                    // The image is looked up beside the imglist file in the same
                                    // picture folder, e.g. folder picture_1 and file_name a.jpg
                                    // give picture_1/a.jpg under the cloud directory.
                                    String imgPath = subFile.getPath()+"/"+file_name;  //图片的路径
                                    NetworkDigitalTheme networkDigitalTheme = new NetworkDigitalTheme(
                                            id,title,file_name,file_size,upload_date,free,
                                            new DigitalThemeBackground(imgPath)
                                    );
                                    networkDigitalThemes.add(networkDigitalTheme);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    public List<PresetDigitalTheme> getPresetTheme() {
        return presetTheme != null ? presetTheme : null;
    }

    public List<PresetDigitalTheme> getPresetDigitalThemes() {
        return presetDigitalThemes != null ? presetDigitalThemes : null;
    }

    public List<PresetSimulationTheme> getPresetSimulationThemes() {
        return presetSimulationThemes != null ? presetSimulationThemes : null;
    }

    /**
     * Rescans the custom directory on every call and returns the same list object each time, so a
     * list kept by a caller changes on the next call.
     */
    public List<CustomDigitalTheme> getCustomDigitalThemes() {
        getLocationData();
        return customDigitalThemes != null ? customDigitalThemes : null;
    }
    public List<NetworkDigitalTheme> getNetworkDigitalThemes() {
        getNetworkData();
        return networkDigitalThemes != null ? networkDigitalThemes : null;
    }
    /**
     * Returns a fresh list, but each call triggers both disk scans through the getters, so it
     * costs a directory walk and a JSON parse every time.
     */
    public List<DigitalTheme> getAllDigitalThemes() {
        List<DigitalTheme>  themeList = new ArrayList<>();
        themeList.addAll(getCustomDigitalThemes());
        themeList.addAll(getPresetDigitalThemes());
        themeList.addAll(getNetworkDigitalThemes());
        return  themeList;
    }
}
