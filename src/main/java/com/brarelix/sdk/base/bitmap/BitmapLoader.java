/*
 * Decodes or scales bitmaps through FtBitmapHelper and passes each result through cacheBitmap,
 * which files it in SoftBitmapCache only when a non-empty name is given.
 */
package com.brarelix.sdk.base.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarelix.sdk.base.tool.StringUtils;

import java.lang.ref.SoftReference;

public final class BitmapLoader {

    public final static Bitmap loadFromAssets(String name, Context context, String dir, String file) {
        Bitmap result = FtBitmapHelper.readBitmapFromAssets(context, dir, file);

        return cacheBitmap(null, result);
    }

    public final static Bitmap loadFromBytes(String name, byte[] data) {
        Bitmap result = FtBitmapHelper.readBitmapFromByteArray(data);

        return cacheBitmap(null, result);
    }

    /**
     * With a non-empty name and non-null img, returns the bitmap just stored; otherwise, including
     * a null name or null img, returns img as is.
     */
    public final static Bitmap cacheBitmap(String name, Bitmap img) {
        if (StringUtils.isNotEmpty(name)) {
            SoftReference<Bitmap> soft = SoftBitmapCache.putBitmap(name, img);

            if (soft != null) {
                return soft.get();
            }
        }

        return img;
    }

    /**
     * Stretches width only, keeping height: a 200x100 bitmap at width 100 becomes 100x100.
     */
    public final static Bitmap scaleAndCacheWidth(String key, Bitmap img, int witdh) {
        Bitmap result = FtBitmapHelper.scaleBitmapWidth(img, witdh);

        return cacheBitmap(key, result);
    }

    /**
     * Scales both sides alike: 200x100 at width 100 gives scale 0.5 and a 100x50 bitmap.
     */
    public final static Bitmap scaleAndCacheFitWidth(String key, Bitmap img, int witdh) {
        Bitmap result = FtBitmapHelper.scaleBitmapToFitWidth(img, witdh);

        return cacheBitmap(null, result);
    }
}
