/*
 * Decodes, downsamples, rotates, recycles, tints and saves the bitmaps used as the clock's theme
 * backgrounds and thumbnails. The readBitMap overloads decode a resource or a file and fall back
 * to the preset drawable "ic_theme_preset_bg" when decoding gives null. They then rotate by -90
 * degrees so the image's long side matches the orientation from StatusBarUtils.isShuPing. The
 * decodeSampled methods pair a bounds-only decode with calculateInSampleSize, then stretch the
 * result to getreqWidth by getreqHeight. loadThemeBrackGroundImage ties these together: it
 * recycles the view's old background, picks a resource name or file path from GlobalConfigure's
 * current background, decodes it with out-of-memory retries, optionally tints it, and sets it as
 * the new background.
 */
package mellario.com.digitalclockdomo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;

public class BitmapUtil {

    private static final String TAG = BitmapUtil.class.getSimpleName();

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel with no alpha channel, half of ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmapOrigin;
        try {
            // The stream is closed in finally, so it is released even if decoding throws.
            bitmapOrigin = BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmapOrigin == null) {
            // The preset drawable id is looked up by name through reflection in
            // getResourceByDrawable.
            bitmapOrigin = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), getResourceByDrawable("ic_theme_preset_bg"));
        }
        Bitmap bitmapResult = bitmapOrigin;
        boolean isShuPing = StatusBarUtils.isShuPing();
        // The image is rotated when its shape disagrees with the screen. Example: a 1080x1920
        // portrait image shown in landscape becomes 1920x1080, and a landscape image shown in
        // portrait is turned the same way.
        if (!isShuPing && bitmapOrigin.getWidth() < bitmapOrigin.getHeight()) {
            bitmapResult = BitmapUtil.rotateBitmap(bitmapOrigin, -90);
        } else if (isShuPing && bitmapOrigin.getWidth() > bitmapOrigin.getHeight()) {
            bitmapResult = BitmapUtil.rotateBitmap(bitmapOrigin, -90);
        }
        // The source is recycled only when rotation produced a separate bitmap, so the bitmap
        // returned is never recycled here.
        if (!bitmapResult.equals(bitmapOrigin)) {
            if (!bitmapOrigin.isRecycled()) {
                bitmapOrigin.recycle();
            }
        }
        return bitmapResult;
    }

    /**
     * 以最省内存的方式读取本地图片
     */
    public static Bitmap readBitMap(String path, int type) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Type 0 forces ARGB_8888 and type 1 RGB_565. Any other value, such as the 2 used by
        // loadThemeBrackGroundImage, keeps the decoder's default config.
        switch (type) {
            case 0:
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                break;
            case 1:
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                break;
            default:
                break;
        }
        options.inPurgeable = true;
        options.inInputShareable = true;

        Bitmap bitmapOrigin = BitmapFactory.decodeFile(path, options);
        if (bitmapOrigin == null) {
            bitmapOrigin = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), getResourceByDrawable("ic_theme_preset_bg"));
        }
        Bitmap bitmapResult = bitmapOrigin;
        boolean isShuPing = StatusBarUtils.isShuPing();
        if (!isShuPing && bitmapOrigin.getWidth() < bitmapOrigin.getHeight()) {
            bitmapResult = BitmapUtil.rotateBitmap(bitmapOrigin, -90);
        } else if (isShuPing && bitmapOrigin.getWidth() > bitmapOrigin.getHeight()) {
            bitmapResult = BitmapUtil.rotateBitmap(bitmapOrigin, -90);
        }
        if (!bitmapResult.equals(bitmapOrigin)) {
            if (!bitmapOrigin.isRecycled()) {
                bitmapOrigin.recycle();
            }
        }
        return bitmapResult;
    }

    /**
     * 质量压缩
     *
     * @param imgPath 图片路径
     * @param pixelW  像素宽，想要图片的的实际宽
     * @param pixelH  像素高，想要图片的的实际高
     */
    public static Bitmap compressImage(String imgPath, float pixelW, float pixelH) {
        //表示需要压缩图片的大小
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //表示仅仅获取图片大小
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(imgPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = pixelH;
        float ww = pixelW;
        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // The factor comes from the longer side only. Example: a 4000x3000 image with pixelW 1000
        // gives be = 4. A square image matches neither branch and keeps be = 1.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps at least 1 so the decode below never requests a zero or negative sample size.
        if (be <= 0){
            be = 1;
        }
        // The decoder may round this down to a power of two, so the final size can be larger than
        // requested.
        newOpts.inSampleSize = be;//设置缩放比例
        //开始压缩图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        return bitmap;
    }

    public static Bitmap getBitmap(Context context, Uri uri) {
        // The Uri is turned into a file path by FileUtil.parseFilePath and decoded by the path
        // overload.
        String path = FileUtil.parseFilePath(context, uri);
        return getBitmap(context, path);
    }

    /**
     * Returns null for an empty path or a null context. After an OutOfMemoryError it retries once
     * at inSampleSize 2, which is half width and half height, a quarter of the pixels.
     */
    public static Bitmap getBitmap(Context context, String pathname) {
        Bitmap mBitmap = null;
        if (!TextUtils.isEmpty(pathname) && context != null) {
            try {
                mBitmap = BitmapFactory.decodeFile(pathname);
            } catch (OutOfMemoryError outOfMemoryError) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    mBitmap = BitmapFactory.decodeFile(pathname, options);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return mBitmap;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {

        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // 创建新的图片
        Bitmap reultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return reultBitmap;
    }

    public static void recycleBackgroundBitMap(View view) {
        if (view != null) {
            // The view's background must be null or a BitmapDrawable, otherwise this cast throws
            // ClassCastException.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) view.getBackground();
            if (bitmapDrawable != null) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    Log.d(TAG, "rceycleBitmap:recycle successed");
                } else {
                    Log.d(TAG, "rceycleBitmap:recycle failed! bitmap == null || bitmap.isRecycled()");
                }
            } else {
                Log.d(TAG, "rceycleBitmap:recycle failed! bitmapDrawable == null");
            }
            // Cleared in every case, so the view never draws a bitmap that was just recycled.
            view.setBackground(null);
        }
    }

    private static void rceycleBitmapDrawable(BitmapDrawable bitmapDrawable){
    }

    private static void rceycleBitmap(Bitmap bitmap) {
    }

    /**
     * 根据图片的名称来获取图片的资源id
     *
     * @param imageName 图片名称
     */
    public static int getResourceByDrawable(String imageName) {
        int rid;
        try {
            Class drawableCls = R.drawable.class;
            Field field = drawableCls.getField(imageName);
            // Reflection reads the static int field named imageName in R.drawable. For a static
            // field, the object passed to getInt is ignored.
            rid = field.getInt(field.getName());
        } catch (Exception e) {
            // Any failure, such as an unknown name, yields ic_new_bg_seven instead of throwing.
            rid = R.drawable.ic_new_bg_seven;
            Log.e("ERROR", "获取资源图片失败");
        }
        return rid;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubles the factor while both halved dimensions stay above the request. Example:
            // 2000x1000 with request 500x100 has halves 1000x500. Factor 1 passes (1000>500,
            // 500>100); factor 2 fails (500>500 is false). The result is 2, a 1000x500 decode that
            // still covers the request.
            while (((halfHeight / inSampleSize) > reqHeight) && ((halfWidth / inSampleSize) > reqWidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;

    }

    private static Bitmap createScaleBitmap(Bitmap src, int dstWidth, int dstHeight, int inSampleSize){
        // Scaling ignores aspect ratio and turns filtering off, so the output is exactly dstWidth
        // by dstHeight.
        Bitmap dst = Bitmap.createScaledBitmap(src,dstWidth,dstHeight,false);
        // createScaledBitmap can return src itself when the size already matches, and recycling it
        // then would destroy the result.
        if (src != dst)
            src.recycle();
        return dst;
    }

    public static Bitmap decodeSampledBitmapFromResource(String imageName) {

        Resources res = MyApplication.getContext().getResources();
        int  resId = BitmapUtil.getResourceByDrawable(imageName);
        int reqWidth = getreqWidth();
        int reqHeight = getreqHeight();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass that supplies outWidth and outHeight to calculateInSampleSize.
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeResource(res, resId, options);
        return createScaleBitmap(src,reqWidth, reqHeight,options.inSampleSize);
    }

    public static Bitmap decodeSampledBitmapFromFile(String pathName) {
        int reqWidth = getreqWidth();
        int reqHeight = getreqHeight();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(pathName, options);
        // Null when the file is missing or cannot be decoded. Scaling is skipped in that case.
        if (src == null) {
            return null;
        }
        return createScaleBitmap(src,reqWidth, reqHeight,options.inSampleSize);
    }

    public static int getreqWidth() {
        // Orientation comes from the resource configuration here, not from
        // StatusBarUtils.isShuPing as in readBitMap.
        boolean isShuPing = (MyApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        int width = GlobalConfigure.getInstance().screenWidth();
        int height = GlobalConfigure.getInstance().screenHeight();

        if (isShuPing) {
            // Half of the horizontal screen side minus 40dp. Example: a 1080x1920 screen in
            // portrait at density 3 gives (1080 - 120) / 2 = 480 px.
            return (Math.min(width, height) - ViewSizeUtil.dp2px(MyApplication.getContext(), 40)) / 2;
        } else {
            return (Math.max(width, height) - ViewSizeUtil.dp2px(MyApplication.getContext(), 40)) / 2;
        }
    }

    public static int getreqHeight(){
        // A fixed 80dp height, so sampled bitmaps are stretched to the getreqWidth by 80dp shape
        // whatever their own ratio.
        return ViewSizeUtil.dp2px(MyApplication.getContext(),80);
    }

    public static Drawable drawRound(Bitmap bitmap){
        RoundedBitmapDrawable dr =
                RoundedBitmapDrawableFactory.create(MyApplication.getContext().getResources(), bitmap);
        // Corner radius is 5dp converted to pixels for the current density.
        dr.setCornerRadius(ViewSizeUtil.dp2px(MyApplication.getContext(),5));
        dr.setAntiAlias(true);
        return  dr;
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView){
        // Glide loads the url asynchronously into the view. No rounding or other transformation is
        // applied here.
        Glide.with(context).load(url)
                .into(imageView);
    }

    public static void loadRoundImage(Context context, int id, ImageView imageView){
        Glide.with(context).load(id)
                .into(imageView);
    }

    public static void loadBrackGroundImage(ImageView imageView){
        // An empty resource name means the current background is a file on disk. Otherwise the
        // name is resolved to a drawable id.
        if (TextUtils.isEmpty(GlobalConfigure.getInstance().getCurrentBgBitmap().getBackgroundImageResourceName())){
            String path = GlobalConfigure.getInstance().getCurrentBgBitmap().getBackgroundImagePath();
            loadRoundImage(MyApplication.getContext(),path,imageView);
        }else{
            String name = GlobalConfigure.getInstance().getCurrentBgBitmap().getBackgroundImageResourceName();
            int id = getResourceByDrawable(name);

            loadRoundImage(MyApplication.getContext(),id,imageView);
        }
    }

    public static void  loadThemeBrackGroundImage(RelativeLayout view){
        if (view != null) {
            // The previous background bitmap is recycled before the new one is decoded.
            recycleBackgroundBitMap(view);
            Bitmap bitmap;
            if(TextUtils.isEmpty(GlobalConfigure.getInstance().getCurrentBgBitmap().getBackgroundImageResourceName())){
                String path = GlobalConfigure.getInstance().getCurrentBgBitmap().getBackgroundImagePath();

                try {
                    // Decoding is tried three times: first with the default config (type 2), after
                    // an OutOfMemoryError with RGB_565 (type 1), then with ARGB_8888 (type 0). A
                    // third failure propagates.
                    bitmap = BitmapUtil.readBitMap(path,2);
                } catch (OutOfMemoryError outOfMemoryError) {
                    // Before each retry, garbage collection and finalization are requested to free
                    // memory held by unreachable bitmaps.
                    System.gc();
                    System.runFinalization();
                    try {
                        bitmap = BitmapUtil.readBitMap(path, 1);
                    } catch (OutOfMemoryError error) {
                        System.gc();
                        System.runFinalization();
                        bitmap = BitmapUtil.readBitMap(path, 0);
                    }
                }
            }else{
                String name = GlobalConfigure.getInstance().getCurrentBgBitmap().getBackgroundImageResourceName();
                int id = getResourceByDrawable(name);
                // Resource backgrounds decode as RGB_565 and get no out-of-memory retry.
                bitmap = BitmapUtil.readBitMap(MyApplication.getContext(), id);
            }


            BitmapDrawable bd = new BitmapDrawable(view.getContext().getResources(), bitmap);
            // Tinting applies only when neither colorful nor custom colors are on and the selected
            // preset lies below the last three. Example: with 10 presets, positions 0 to 6 are
            // tinted.
            if (!GlobalConfigure.getInstance().isColorful() && !GlobalConfigure.getInstance().isUseCustomColor()&&GlobalConfigure.getInstance().getSelectedColorPosition() < GlobalConfigure.getInstance().getPresetThemesCount() - 3) {
                // The skin color is blended 70% toward black before being adjusted by getSkinColor
                // with 65.
                int color = ColorUtils.blendARGB(GlobalConfigure.getInstance().getSkinColor(), Color.BLACK, 0.7f);
                color = GlobalConfigure.getInstance().getSkinColor(color, 65);
                // SRC_ATOP paints the color over the image's opaque pixels and leaves transparent
                // areas untouched.
                bd.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
            view.setBackground(bd);
        }
    }

    /**
     * 图片另存为..
     */
    public static boolean saveBitmap(Bitmap bitmap) {
        long dataTake = System.currentTimeMillis();
        File fileDir = GlobalConfigure.getInstance().getCustomThemeFilePath();
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The current time in milliseconds makes each saved file name distinct, unless two saves
        // fall in the same millisecond.
        File jpegFile = new File(fileDir, "Brackground" + dataTake + ".jpg");
        boolean isSuccesed = true;
        OutputStream outStream = null;
        try {
            outStream = new FileOutputStream(jpegFile);
            // JPEG at quality 80 discards any alpha channel. The result is false if compress
            // reports failure.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            outStream.flush();
            isSuccesed = compressed;
            // The media update runs only after a write that did not throw.
            FileUtil.updateFileFromDatabase(jpegFile);
        } catch (Exception e) {
            isSuccesed = false;
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    // A failure to close the stream also makes the save report false.
                    isSuccesed = false;
                    e.printStackTrace();
                }
            }
        }
        return isSuccesed;
    }
}
