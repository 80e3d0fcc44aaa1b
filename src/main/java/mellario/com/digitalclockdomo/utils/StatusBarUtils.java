/*
 * Window helpers: one sets or clears the full-screen flag on an Activity's window to hide or show
 * the status bar, and the other reports whether the application context's configuration is in
 * portrait orientation.
 */
package mellario.com.digitalclockdomo.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.WindowManager;

import mellario.com.digitalclockdomo.MyApplication;

/**
 * 状态栏帮助类
 */
public class StatusBarUtils {
    /**
     *
     * @param activity
     * @param toFullScreen 是否全屏
     */
    public static void setFullScreen(Activity activity ,boolean toFullScreen) {


        // Read-modify-write of the window attributes: the flag is ORed in or masked out so other
        // flags keep their values, and setAttributes must be called for the change to take effect.
        if (toFullScreen) {

                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);


        } else {
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attrs);
        }


}


    /**
     * Returns true only for ORIENTATION_PORTRAIT; landscape or undefined orientation returns
     * false.
     */
    public static boolean isShuPing(){

        Configuration mConfiguration = MyApplication.getContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {

            return true;
        }
        return  false;

    }
}
