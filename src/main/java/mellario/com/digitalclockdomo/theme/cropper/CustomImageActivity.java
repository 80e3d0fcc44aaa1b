/*
 * Shows an image file in a crop view whose crop frame is held to the screen's aspect ratio, and
 * saves the crop as a screen-sized bitmap. launchActivityForResult must run first, because it
 * stores the file path and the calling activity in static fields that onCreate and the confirm
 * button read. onCreate decodes that path into the crop view and sets the frame ratio from the
 * screen size, swapped according to StatusBarUtils.isShuPing(). The rotate button switches the
 * requested orientation, and onConfigurationChanged resets the ratio to match. On confirm, a
 * successful save finishes both this screen and the caller.
 */
package mellario.com.digitalclockdomo.theme.cropper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.utils.BitmapUtil;
import mellario.com.digitalclockdomo.utils.StatusBarUtils;
import mellario.com.digitalclockdomo.utils.ViewSizeUtil;

public class CustomImageActivity extends AppCompatActivity {
    private final static String TAG = CustomImageActivity.class.getSimpleName();

    private CropImageView mCropImageView;
    /**
     * Static, so it is shared by every instance; launchActivityForResult writes it and onCreate
     * reads it, because the launch intent carries no extras.
     */
    private static String mCurrentSelectPath ;
    /**
     * Caller saved at launch so that a successful save can close it together with this screen.
     */
    private static Activity previousActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initUI();
        cropImageAction(mCurrentSelectPath);
    }

    private void initUI(){
        mCropImageView = (CropImageView)findViewById(R.id.cropImageView);
    }

    /**
     * Entry point: the path and caller must be stored before the intent starts, since onCreate
     * reads them straight away.
     */
    public static void launchActivityForResult(Activity activity, String path, int requestCode) {
        mCurrentSelectPath = path;
        previousActivity = activity;
        Intent intent = new Intent(activity, CustomImageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public void cropNavigationMethod(View view){

        switch (view.getId()) {

            case R.id.cropImageView_back: {
                finish();
            }break;

            case R.id.cropImageView_rotat: {
                // Toggles orientation: when isShuPing() is true it asks for landscape, otherwise
                // for portrait.
                if (StatusBarUtils.isShuPing()){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }break;

            case R.id.cropImageView_btn_next: {
                // Output size is the configured screen width x height, swapped when isShuPing() is
                // false; e.g. 1080x1920 becomes reqW 1920, reqH 1080.
                int reqW = GlobalConfigure.getInstance().screenWidth();
                int reqH = GlobalConfigure.getInstance().screenHeight();
                if (!StatusBarUtils.isShuPing()){
                    reqW = GlobalConfigure.getInstance().screenHeight();
                    reqH = GlobalConfigure.getInstance().screenWidth();
                }
                Bitmap ruslt = mCropImageView.getCroppedImage(reqW,reqH);
                // The result code is set only when the save succeeds; a failed save just logs and
                // leaves the screen open for another try.
                if (BitmapUtil.saveBitmap(ruslt) == true){
                    setResult(RESULT_OK);
                    previousActivity.finish();
                    finish();
                }else {
                    Log.d("保存图片","失败");
                }
            }break;

            default:
                break;
        }
    }

    /**
     * 裁剪模块
     */
    private void cropImageAction(String path) {
        Bitmap bitmap = null;
        try {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and finish()
            // in the catch does not return, so the view setup below runs either way.
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        mCropImageView.setImageBitmap(bitmap);
        mCropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER); //设置缩放类型
        int screeWidth = GlobalConfigure.getInstance().screenWidth();
        int screeHeight = GlobalConfigure.getInstance().screenHeight();
        // Falls back to the measured screen size when GlobalConfigure reports a width of zero or
        // less.
        if (screeWidth <= 0 || GlobalConfigure.getInstance().screenWidth() <= 0){
            screeWidth = ViewSizeUtil.screenWidth(this);
            screeHeight = ViewSizeUtil.screenHeight(this);
        }
        // The frame ratio follows the same orientation test as the output size, so the crop frame
        // and the saved bitmap have matching proportions.
        if (StatusBarUtils.isShuPing()){
            mCropImageView.setAspectRatio(screeWidth, screeHeight);
        }else {
            mCropImageView.setAspectRatio(screeHeight, screeWidth);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCropImageView.setAspectRatio(GlobalConfigure.getInstance().screenHeight(),GlobalConfigure.getInstance().screenWidth());
        }else {
            mCropImageView.setAspectRatio(GlobalConfigure.getInstance().screenWidth(),GlobalConfigure.getInstance().screenHeight());
        }
    }
}
