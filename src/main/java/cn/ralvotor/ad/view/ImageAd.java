/*
 * Image ad that downloads a picture once and shows it from the cache. applyParams reads the URL
 * from the "s" parameter and uses the part after its last slash as the cache key. It downloads and
 * stores the bytes only when that key is not cached yet. createView later reads the cached bytes,
 * decodes them into a Bitmap and wraps it in an ImageView, so it depends on applyParams having set
 * fileName first.
 */
package cn.ralvotor.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import cn.ralvotor.ad.net.Downloader;
import cn.ralvotor.ad.util.AdCache;
import cn.ralvotor.ad.util.AdLogger;

public final class ImageAd extends BaseAd {

    /**
     * Copies in 256-byte chunks until read returns 0 or -1. A null stream on either side makes
     * this a no-op.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        if (input == null || output == null) {
            return;
        }

        byte[] buffer = new byte[256];
        int count;
        while ((count = input.read(buffer)) > 0) {
            output.write(buffer, 0, count);
        }
    }

    /**
     * Cache key; while it is null, createView returns no view.
     */
    private String fileName;

    @Override
    public View createView(Context context) {
        if (fileName == null)
            return null;
        InputStream cached = AdCache.getInstance().read(context, fileName);
        Bitmap bitmap = BitmapFactory.decodeStream(cached);
        if (cached != null) {
            try {
                cached.close();
            } catch (IOException e) {
                AdLogger.error(e.toString());
            }
        }
        // Data missing from the cache or not decodable as an image yields no view rather than an
        // empty ImageView.
        if (bitmap == null) {
            return null;
        }
        ImageView adView = new ImageView(context);
        adView.setImageBitmap(bitmap);
        adView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return adView;
    }

    @Override
    public void applyParams(Context context, Map params) {
        AdCache cache = AdCache.getInstance();
        String url = (String) params.get("s");
        if (url == null) {
            return;
        }
        int filePos = url.lastIndexOf("/");
        if (filePos == -1) {
            return;
        }
        fileName = url.substring(filePos + 1);
        if (cache.exists(context, fileName)) {
            return;
        }
        // The download is buffered in memory first so that an empty response, which fails the
        // length check below, is never written to the cache.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            inputStream = Downloader.getInstance(context).download(url);
            copyStream(inputStream, outputStream);
            byte[] data = outputStream.toByteArray();
            if (data.length > 0) {
                cache.save(context, fileName, new ByteArrayInputStream(data));
            }
        } catch (Exception e) {
            // Any failure is only logged. Nothing is cached, so the next applyParams call tries
            // the download again.
            AdLogger.error(e.toString());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    AdLogger.error(e.toString());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AdLogger.error(e.toString());
                }
            }
        }
    }

}
