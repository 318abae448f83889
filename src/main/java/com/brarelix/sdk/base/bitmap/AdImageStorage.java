/*
 * Keeps downloaded ad images as files in an "adimage" folder under the storage base path, with
 * each file name derived from the image URL. saveAdImage decodes the bytes first and writes them
 * only when they form a valid bitmap, so undecodable data never reaches disk. loadAdImage reads
 * those bytes back and decodes them, giving null when the file is missing or empty. cleanExpired
 * removes files whose last-modified time is older than ten days.
 */
package com.brarelix.sdk.base.bitmap;

import android.graphics.Bitmap;

import com.brarelix.sdk.base.storage.StorageDir;
import com.brarelix.sdk.base.tool.ImageNameTools;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.file.FtFileSd;

import java.io.File;

public final class AdImageStorage {
    private static String DIR_NAME = "adimage";

    public final static Bitmap loadAdImage(String url) {
        String fileName = ImageNameTools.getImageName(url, "Fractal");

        byte[] data;

        // An empty directory or file name skips disk access; data stays null and the decode below
        // returns null.
        if (StringUtils.isEmpty(DIR_NAME) || StringUtils.isEmpty(fileName)) {
            data = null;
        } else {
            // make sure the directory exists
            StorageDir.ensureDirectory();
            String filePath = StringUtils.joinPath(StorageDir.basePath, DIR_NAME);

            data = FtFileSd.getDataFromFile(filePath, fileName);
        }

        return FtBitmapHelper.readBitmapFromByteArray(data);
    }

    public final static Bitmap saveAdImage(String url, byte[] data) {
        // Decoding comes first; null or empty data gives null, so nothing is saved.
        Bitmap result = FtBitmapHelper.readBitmapFromByteArray(data);

        if (result != null) {
            String fileName = ImageNameTools.getImageName(url, "Fractal");

            if (!StringUtils.isEmpty(DIR_NAME) && !StringUtils.isEmpty(fileName)) {
                // make sure the directory exists
                StorageDir.ensureDirectory();
                String filePath = StringUtils.joinPath(StorageDir.basePath, DIR_NAME);
                FtFileSd.saveDataToFile(data, filePath, fileName);
            }
        }

        return result;
    }

    /**
     * Delete the images not modified for more than 10 days.
     */
    public final static void cleanExpired() {
        // 10 * 24 * 60 * 60 * 1000 = 864,000,000 ms, which still fits in int before widening to
        // long.
        long maxInterval = 10 * 24 * 60 * 60 * 1000;
        long now = System.currentTimeMillis();

        File[] listFile = FtFileSd.listFile(StorageDir.getFilePath(DIR_NAME));

        if (listFile != null) {
            for (File f : listFile) {
                if (f != null) {
                    long last = f.lastModified();
                    long interval = now - last;

                    // The test is strict, so a file exactly ten days old is kept.
                    if (interval > maxInterval) {
                        FtFileSd.deleteFile(f);
                    }
                }
            }
        }
    }
}
