/*
 * Describes one clock background, either as named drawable resources or as image file paths, and
 * turns it into bitmaps and drawables. Which source is used depends on whether
 * backgroundImageResourceName is empty: the three-name constructor sets it, while the two path
 * constructors leave it null, so those objects are read from backgroundImagePath. A null bitmap
 * from a file path falls back to the ic_theme_preset_bg drawable, and full-size loads go through
 * readBitMap, which downsamples and turns portrait images to landscape. The download flag and URL
 * are plain state kept for callers.
 */
package mellario.com.digitalclockdomo.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.utils.BitmapUtil;

public class DigitalThemeBackground {
    private String previewBackgroundImageName;      //预览用背景图名称
    private String backgroundImageResourceName;     //时钟用背景图名称
    private String floatingBackgroundImageResourceName;

    private String previewBackgroundImagePath;
    private String backgroundImagePath;
    private String floatingBackgroundImagePath;

    private boolean downloaded;
    private String downloadURL;

    public DigitalThemeBackground( String previewBackgroundImageName,String backgroundImageResourceName, String floatingBackgroundImageResourceName) {
        this.previewBackgroundImageName = previewBackgroundImageName;
        this.backgroundImageResourceName = backgroundImageResourceName;
        this.floatingBackgroundImageResourceName = floatingBackgroundImageResourceName;
    }

    public DigitalThemeBackground(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    /**
     * Path form with a separate preview image; the floating path is set to that same preview path.
     */
    public DigitalThemeBackground(String digitalThemeBackgroundPreviewImg,String digitalThemeBackgroundHdImg) {
        previewBackgroundImagePath = digitalThemeBackgroundPreviewImg;
        backgroundImagePath = digitalThemeBackgroundHdImg;
        floatingBackgroundImagePath = digitalThemeBackgroundPreviewImg;
    }

    /**
     * The file branch reads backgroundImagePath, not previewBackgroundImagePath, through
     * BitmapUtil's sampled decoders. A null result from either branch is replaced by the
     * ic_theme_preset_bg resource.
     */
    public Bitmap getPreviewBackgroundImage() {
        Bitmap bitmap;
        if(TextUtils.isEmpty(backgroundImageResourceName)){
            bitmap = BitmapUtil.decodeSampledBitmapFromFile(backgroundImagePath);
        }else{
            bitmap = BitmapUtil.decodeSampledBitmapFromResource(backgroundImageResourceName);
        }

        if(bitmap ==null){
            bitmap = BitmapUtil.decodeSampledBitmapFromResource("ic_theme_preset_bg");
        }
        return bitmap;
    }



    /**
     * Loads the full background through readBitMap and wraps it in a BitmapDrawable using the
     * application context's resources. Only the file branch has a fallback: a missing or
     * undecodable file yields null from readBitMap, and the preset background resource is loaded
     * instead.
     */
    public Drawable  getBackgroundImage() {
        Bitmap bitmap;
        if(TextUtils.isEmpty(backgroundImageResourceName)){
            bitmap = readBitMap(backgroundImagePath);
            if(bitmap ==null){
                bitmap = readBitMap(MyApplication.getContext(),BitmapUtil.getResourceByDrawable("ic_theme_preset_bg"));
            }
        }else{
            bitmap = readBitMap(MyApplication.getContext(),BitmapUtil.getResourceByDrawable(backgroundImageResourceName));
        }
        Drawable bgDrawable = new BitmapDrawable(MyApplication.getContext().getResources(), bitmap);

        return bgDrawable;
    }

    /**
     * Resolves the drawable only from floatingBackgroundImageResourceName;
     * floatingBackgroundImagePath is not read here.
     */
    public Drawable  getFloatingBackgroundImage() {
        int drawableId = BitmapUtil.getResourceByDrawable(floatingBackgroundImageResourceName);
        Drawable drawable = MyApplication.getContext().getResources().getDrawable(drawableId);
        return drawable;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setPreviewBackgroundImagePath(String previewBackgroundImagePath) {
        this.previewBackgroundImagePath = previewBackgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    public void setFloatingBackgroundImagePath(String floatingBackgroundImagePath) {
        this.floatingBackgroundImagePath = floatingBackgroundImagePath;
    }

    public String getBackgroundImageResourceName() {
        return backgroundImageResourceName;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public String getPreviewBackgroundImageName() {
        return  previewBackgroundImageName;
    }

    public String getFloatingBackgroundImageResourceName() {
        return  floatingBackgroundImageResourceName;
    }

    public String getPreviewBackgroundImagePath() {
        return previewBackgroundImagePath;
    }

    public String getFloatingBackgroundImagePath() {
        return floatingBackgroundImagePath;
    }

    /**
     * Decodes a resource at half width and half height in RGB_565, which uses two bytes per pixel
     * instead of four for ARGB_8888; a 1920x1080 image comes out 960x540, a quarter of the pixels.
     * A portrait result is turned -90 degrees, so a 540x960 decode becomes 960x540.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig= Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable= true;
        opt.inSampleSize = 2; // 为了避免内存溢出，加载图片时将其尺寸设为实际的程度（原长宽/inSampleSize）

        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);

        // The stream is closed after decoding; a close failure is only printed, and the decoded
        // bitmap is still returned.
        try {
            // 关闭输入流
            is.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap.getWidth() < bitmap.getHeight()) {
            bitmap = BitmapUtil.rotateBitmap(bitmap, -90);
        }
        return bitmap;
    }

    /**
     * Applies the same sampling, colour format and portrait-to-landscape turn as the resource
     * reader, but to an image file path.
     */
    public static Bitmap readBitMap(String path){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig= Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable= true;
        opt.inSampleSize = 2; // 为了避免内存溢出，加载图片时将其尺寸设为实际的程度（原长宽/inSampleSize）
        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);

        // 文件不存在或无法解码时返回null，由调用方使用默认背景
        if (bitmap != null && bitmap.getWidth() < bitmap.getHeight()) {
            bitmap = BitmapUtil.rotateBitmap(bitmap, -90);
        }
        return bitmap;
    }

}
