package mellario.com.digitalclockdomo.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mellario.com.digitalclockdomo.MyApplication;

/**
 * The app's folders (cache, custom backgrounds, downloaded network themes) and small file helpers.
 */
public class FileUtil {

    private static final String NETWORK_DIR = "networkTheme";

    public static String getCachePath() {
        File cacheDir = MyApplication.getContext().getCacheDir();
        return cacheDir != null ? cacheDir.getPath() : null;
    }

    /**
     * Deletes a file, or a folder with all it holds; true when nothing of it is left.
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete() || !dir.exists();
    }

    /**
     * The folder where the user's own backgrounds are saved.
     */
    public static File getBrackGroundFileDir(String name) {
        return new File(MyApplication.getContext().getFilesDir(), name);
    }

    /**
     * The folder of the downloaded network themes (themelist.json lies here).
     */
    public static File getNetWorkFileDir() {
        File dir = new File(MyApplication.getContext().getFilesDir(), NETWORK_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getNetWorkFileDir(String name) {
        return new File(getNetWorkFileDir(), name);
    }

    /**
     * The image files (jpg, jpeg, png) in a folder, by path, in name order.
     */
    public static List<String> getImgListByDir(String dir) {
        List<String> images = new ArrayList<>();
        String[] names = new File(dir).list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                String lower = name.toLowerCase();
                if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
                    images.add(new File(dir, name).getPath());
                }
            }
        }
        return images;
    }

    /**
     * The file name of a path without its folder and extension.
     */
    public static String splitFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The whole file as text, or null when it can't be read.
     */
    public static String readStringFromFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the text to the named file in the network theme folder.
     */
    public static void writeToFile(String data, String fileName) {
        try (OutputStream out = new FileOutputStream(new File(getNetWorkFileDir(), fileName))) {
            out.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file path of a file: or content: uri (a picked image).
     */
    public static String parseFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tells the media store about a new file, so galleries see it.
     */
    public static void updateFileFromDatabase(File file) {
        MyApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
