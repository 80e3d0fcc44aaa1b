package mellario.com.digitalclockdomo.theme.notworkthemeutils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.cysano.common.NotificationCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.utils.OKHttpHelper;

/**
 * Downloads one network theme file from its URL (relative ones are taken from the theme server,
 * OKHttpHelper.getNetworkDigitalThemeUrlStart) into a folder, named after the URL's last path
 * segment. Progress is posted under Constants.BRACKGROUND_NETWORK_PROGRESS as long[]{total bytes,
 * bytes read}; the end, success or not, is posted as {-1, -1}. A downloaded .zip (a theme pack:
 * an imglist json and its images) is unpacked into the folder named after it inside
 * GlobalConfigure.getNotworkThemeFilePathOut(), where DigitalThemeManager reads network themes.
 */
public class DownLoaderTask extends AsyncTask<Void, Long, Boolean> {
    private final String url;
    private final File outFile;

    /**
     * context is not needed: the progress goes out through NotificationCenter.
     */
    public DownLoaderTask(String url, String out, Context context) {
        this.url = url;
        this.outFile = new File(out, fileName(url));
    }

    /**
     * Whether the file for url has already been downloaded into out.
     */
    public static boolean alreadyExits(String url, String out) {
        return new File(out, fileName(url)).exists();
    }

    private static String fileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Written under another name first, so an interrupted download is not taken as done.
        File part = new File(outFile.getPath() + ".part");
        try {
            URLConnection connection = new URL(new URL(OKHttpHelper.getNetworkDigitalThemeUrlStart()), url).openConnection();
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream();
                 OutputStream os = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                long lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                    done += n;
                    if (total > 0 && done * 100 / total != lastPercent) {
                        lastPercent = done * 100 / total;
                        publishProgress(total, done);
                    }
                }
            }
            if (!part.renameTo(outFile)) {
                return false;
            }
            String name = outFile.getName();
            if (name.endsWith(".zip")) {
                unzip(outFile, new File(GlobalConfigure.getInstance().getNotworkThemeFilePathOut(),
                        name.substring(0, name.length() - 4)));
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            part.delete();
            return false;
        }
    }

    /**
     * Extracts every file of the zip directly into dir; folders inside the zip are flattened.
     */
    private static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                try (OutputStream os = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
                    int n;
                    while ((n = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        NotificationCenter.defaultCenter().postNotification(Constants.BRACKGROUND_NETWORK_PROGRESS,
                new long[]{values[0], values[1]});
    }

    @Override
    protected void onPostExecute(Boolean success) {
        NotificationCenter.defaultCenter().postNotification(Constants.BRACKGROUND_NETWORK_PROGRESS,
                new long[]{-1, -1});
    }
}
