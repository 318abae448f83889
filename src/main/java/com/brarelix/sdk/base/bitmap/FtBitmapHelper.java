package com.brarelix.sdk.base.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.brarelix.sdk.base.tool.FtStreamHelper;
import com.brarelix.sdk.base.tool.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Static helpers that read, rotate, scale and invert bitmaps; every method returns null rather
 * than throwing when input is missing.
 */
public class FtBitmapHelper {

    private final static Bitmap rotateBitmap(Bitmap src, int angle) {

        // Java's remainder keeps the sign, so -90 stays -90 and 450 becomes 90; Matrix rotates
        // either way.
        int normalAngle = angle % 360;
        Matrix matrix = new Matrix();
        matrix.postRotate(normalAngle);
        return transformBitmap(src, matrix);
    }

    private final static Bitmap transformBitmap(Bitmap src, Matrix m) {

        if (src == null) {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();
        // The bitmap is always sized to the source width and height; for 45 degree steps the
        // result grows to hold the rotated corners, e.g. 100x100 at 45 degrees is about 142x142.
        return Bitmap.createBitmap(src, 0, 0, w, h, m, false);

    }

    /**
     * Read one bitmap with specified name in the assets dir, for example
     * path = "assets/images/1.png", then you should call this method like
     * readBitmapFromAssets(context, "images", "1.png");
     * 
     * IMPORTANT:
     * Please take attention to call this method in the asynchronous thread to avoid
     * blocking the UI thread.
     * 
     * @param context
     *            Android context.
     * @param assetsDir
     *            The related path of the asset, for example you pass name is *.png,
     *            and the related path is assets/data/1.png, please set assetsDir
     *            as "data".
     * @param fileName
     *            The name of the bitmap read, please take the suffix into account.
     * @return The read bitmap, null if cannot find the file or error occured.
     */
    public final static Bitmap readBitmapFromAssets(Context context, String assetsDir,
            String fileName) {

        // Returns null for a null context, a null asset manager, an empty file name, a failed
        // listing or no exact name match.
        Bitmap result = null;

        if (context == null) {
            return result;
        }

        AssetManager am = context.getAssets();

        if (am == null) {
            return result;
        }

        if (StringUtils.isEmpty(fileName)) {
            return result;
        }

        if (assetsDir == null) {
            assetsDir = "";
        }

        String[] allNames = null;

        try {
            // Listing first means a missing file is reported as null without an open failure; a
            // null directory was turned into "" to list the asset root.
            allNames = am.list(assetsDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (allNames == null) {
            return result;
        }

        for (int i = 0; i < allNames.length; i++) {

            if (allNames[i] == null) {
                continue;
            }

            // The match is exact and case-sensitive, and the name must sit directly in assetsDir,
            // not a subfolder.
            if (allNames[i].equals(fileName)) {

                InputStream is = null;

                try {
                    is = am.open(assetsDir.length() == 0 ? allNames[i]
                            : assetsDir + File.separator + allNames[i]);
                    // decodeStream may itself return null for non-image data, and that null is
                    // returned.
                    result = BitmapFactory.decodeStream(is);
                    return result;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    FtStreamHelper.close(is);
                }
            }
        }

        return null;
    }

    /**
     * Read all the image file under assets directory, please take
     * attention that all files in the path will be read out into a
     * Bitmap. Which means it should only contains the image.
     * 
     * IMPORTANT:
     * Please take attention to call this method in the asynchronous thread to avoid
     * blocking the UI thread.
     * 
     * @param context
     * @param assetsDir
     *            The related path of the asset, for example you pass name is *.png,
     *            and the related path is assets/data/1.png, please set assetsDir
     *            as "data". If assetsDir is null then it will search
     *            all the assets, if all the assets is image files, then the read out
     *            field will be all the images load. So please take attention to this
     *            configuration.
     * @return Key -> image name, Value -> Bitmap.
     */
    public final static HashMap readBitmapFromAssets(Context context, String assetsDir) {

        // Null means the directory could not be listed; an empty map means it listed but held
        // nothing.
        HashMap result = null;

        if (context == null) {
            return result;
        }

        AssetManager am = context.getAssets();

        if (am == null) {
            return result;
        }

        if (assetsDir == null) {
            assetsDir = "";
        }

        String[] allNames = null;

        try {
            allNames = am.list(assetsDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (allNames == null) {
            return result;
        }

        // Every listed entry becomes a key, and one that fails to decode is stored with a null
        // value rather than skipped.
        result = new HashMap(allNames.length);

        for (int i = 0; i < allNames.length; i++) {

            if (allNames[i] == null) {
                continue;
            }

            InputStream is = null;

            try {
                // listed names are relative to assetsDir
                is = am.open(assetsDir.length() == 0 ? allNames[i]
                        : assetsDir + File.separator + allNames[i]);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                result.put(allNames[i], bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FtStreamHelper.close(is);
            }

        }

        return result;
    }

    /**
     * Create a new Bitmap from the given byte array.
     * 
     * IMPORTANT:
     * Please take attention to call this method in the asynchronous thread to avoid
     * blocking the UI thread.
     * 
     * @param data
     *            The data array that represents a image.
     * @return The Bitmap read from the byte array, can be null.
     */
    public final static Bitmap readBitmapFromByteArray(byte[] data) {

        // An empty array is rejected here since there is nothing for the decoder to read.
        if ((data != null) && (data.length > 0)) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        return null;
    }

    public final static Bitmap readBitmapFromResId(Context context, int id) {
        Bitmap result = null;
        if (context == null) {
            return result;
        }

        Resources res = context.getResources();

        if (res == null) {
            return result;
        }

        return BitmapFactory.decodeResource(res, id);
    }

    public final static Bitmap readBitmapFromResId(Context context, String filename) {
        Bitmap result = null;
        if (context == null) {
            return result;
        }

        Resources res = context.getResources();

        if (res == null) {
            return result;
        }

        // Looks up only the drawable type in the context's own package; 0 means no such resource.
        int resId = res.getIdentifier(filename, "drawable", context.getPackageName());
        if (resId == 0) {
            return result;
        }

        return BitmapFactory.decodeResource(res, resId);
    }

    public final static Bitmap reverseBitmapColor(Bitmap src) {

        if (src == null) {
            return null;
        }

        // One int per pixel, so a 1000x1000 bitmap needs 4 MB for this array alone.
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

        for (int i = 0; i < pixels.length; i++) {

            // Inverting flips all four channels, including alpha.
            int temp = ~pixels[i];
            // The XOR flips alpha back, so only RGB is inverted: 0xFF102030 becomes 0xFFEFDFCF.
            pixels[i] = temp ^ 0xff000000;

        }

        return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public final static Bitmap rorateBitmap135(Bitmap src) {
        return rotateBitmap(src, 135);
    }

    public final static Bitmap rorateBitmap180(Bitmap src) {
        return rotateBitmap(src, 180);
    }

    public final static Bitmap rorateBitmap225(Bitmap src) {
        return rotateBitmap(src, 225);
    }

    public final static Bitmap rorateBitmap270(Bitmap src) {
        return rotateBitmap(src, 270);
    }

    public final static Bitmap rorateBitmap315(Bitmap src) {
        return rotateBitmap(src, 315);
    }

    public final static Bitmap rorateBitmap45(Bitmap src) {
        return rotateBitmap(src, 45);
    }

    public final static Bitmap rorateBitmap90(Bitmap src) {
        return rotateBitmap(src, 90);
    }

    /**
     * No null or range check here; transformBitmap handles a null source.
     */
    public final static Bitmap scaleBitmap(Bitmap src, float scale) {

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return transformBitmap(src, matrix);

    }

    public final static Bitmap scaleBitmapToFillRect(Bitmap src, int width, int height) {

        if (src == null || width <= 0 || height <= 0) {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();

        if (w <= 0 || h <= 0) {
            return null;
        }

        Matrix matrix = new Matrix();
        // Width and height scale separately, so the aspect ratio is not kept: 200x100 into 100x100
        // gives factors 0.5 and 1.0.
        matrix.postScale(width / (float) w, height / (float) h);
        return transformBitmap(src, matrix);

    }

    public final static Bitmap scaleBitmapToFitRect(Bitmap src, int width, int height) {

        if (src == null || width <= 0 || height <= 0) {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();

        if (w <= 0 || h <= 0) {
            return null;
        }

        Matrix matrix = new Matrix();
        // The smaller factor keeps the aspect ratio inside the box: 200x100 into 100x100 scales by
        // 0.5 to 100x50.
        float scaleFactor = Math.min(width / (float) w, height / (float) h);
        matrix.postScale(scaleFactor, scaleFactor);
        return transformBitmap(src, matrix);

    }

    public final static Bitmap scaleBitmapToFitWidth(Bitmap src, int width) {

        if (src == null || width <= 0) {
            return null;
        }

        int w = src.getWidth();

        if (w <= 0) {
            return null;
        }

        Matrix matrix = new Matrix();
        // Height follows the same factor, e.g. 400x300 at width 200 becomes 200x150.
        float scale = width / (float) w;
        matrix.postScale(scale, scale);
        return transformBitmap(src, matrix);
    }

    public final static Bitmap scaleBitmapWidth(Bitmap src, int width) {

        if (src == null || width <= 0) {
            return null;
        }

        int w = src.getWidth();

        if (w <= 0) {
            return null;
        }

        Matrix matrix = new Matrix();
        // Only the width changes; height stays as it was.
        matrix.postScale(width / (float) w, 1);
        return transformBitmap(src, matrix);
    }
}
