package cn.ralvotor.ad.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ad files kept under the application's cache directory, by key.
 */
public class AdCache {

    private static AdCache instance = null;

    public static synchronized AdCache getInstance() {
        if (instance == null)
            instance = new AdCache();
        return instance;
    }

    /**
     * Files sit in cacheDir/ads and are named by key as given, so equal keys share one file.
     */
    private File file(Context context, String key) {
        return new File(new File(context.getCacheDir(), "ads"), key);
    }

    public boolean exists(Context context, String key) {
        return file(context, key).exists();
    }

    /**
     * The cached file, or null when there is none.
     */
    public InputStream read(Context context, String key) {
        // A missing file throws FileNotFoundException, an IOException, so the result is null; the
        // caller closes any stream it gets.
        try {
            return new FileInputStream(file(context, key));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces any earlier content of the file; input is left open for the caller.
     */
    public void save(Context context, String key, InputStream input) throws IOException {
        File file = file(context, key);
        // The result of mkdirs is ignored, so a directory that cannot be made shows up as a
        // FileNotFoundException on the next line.
        file.getParentFile().mkdirs();
        OutputStream output = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) > 0)
                output.write(buffer, 0, count);
        } finally {
            output.close();
        }
    }
}
