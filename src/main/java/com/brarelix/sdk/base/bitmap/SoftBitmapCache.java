package com.brarelix.sdk.base.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brarelix.sdk.base.tool.FtStreamHelper;
import com.brarelix.sdk.base.tool.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Keeps bitmaps in soft references, keyed by name.
 */
public final class SoftBitmapCache {

    /**
     * Maps a name to a SoftReference of a Bitmap; not synchronized.
     */
    public final static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    /****************************************************************
     * ASSETS
     ****************************************************************/

    public final static Bitmap loadAssetBitmap(Context context, String assetsDir, String fileName) {
        Bitmap result = null;

        if (assetsDir == null) {
            assetsDir = "";
        }

        if (StringUtils.isEmpty(fileName)) {
            return result;
        }

        // The lookup key has no separator ("dir" + "a.png" = "dira.png"), but the bitmap is stored
        // below as "dir/a.png".
        String name = assetsDir + fileName;
        SoftReference cached = cache.get(name);
        if (cached != null) {
            result = (Bitmap) cached.get();
        }

        if (result != null) {
            return result;
        }

        if (context == null) {
            return result;
        }

        AssetManager am = context.getAssets();

        if (am == null) {
            return result;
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

        String find = null;

        // Only read one matches
        for (int i = 0; i < allNames.length; i++) {

            if (allNames[i] == null) {
                continue;
            }

            if (fileName.equals(allNames[i])) {
                find = allNames[i];
                // Setting the index to the length ends the loop after the first match.
                i = allNames.length;
            }
        }

        if (!StringUtils.isNotEmpty(find)) {
            return result;
        }

        InputStream is = null;

        try {
            is = am.open(assetsDir.length() == 0 ? find : assetsDir + "/" + find);
            Bitmap bitmap = BitmapFactory.decodeStream(is);

            String putName = assetsDir + "/" + fileName;
            SoftReference soft = putBitmap(putName, bitmap);

            if (soft != null) {
                // The bitmap is still strongly held by the local variable, so get returns it.
                return (Bitmap) soft.get();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FtStreamHelper.close(is);
        }

        return result;
    }

    /****************************************************************
     * CACHE
     ****************************************************************/

    /**
     * Put the bitmap into the cache under the given name.
     * You can use evictBitmap(name) to recycle and remove the cached
     * bitmap so that the memory can be released.
     * 
     * @param name bitmap name that you put in
     * @param bitmap bitmap object
     * @return The cached bitmap packed in SoftReference.
     */
    public final static SoftReference putBitmap(String name, Bitmap bitmap) {
        // Null bitmaps and empty names are refused, so the cache never holds them.
        if (bitmap == null) {
            return null;
        }

        if (StringUtils.isEmpty(name)) {
            return null;
        }

        SoftReference sf = new SoftReference(bitmap);
        // An existing entry under the same name is replaced without being recycled.
        cache.put(name, sf);

        return sf;
    }

    public final static boolean evictBitmap(String name) {
        if (name == null) {
            return false;
        }

        SoftReference sf = cache.get(name);

        if (sf == null) {
            return false;
        }

        Bitmap b = (Bitmap) sf.get();

        // If the reference has been cleared, false is returned and the stale entry is left in the
        // map.
        if (b == null) {
            return false;
        }

        if (!b.isRecycled()) {
            // After recycling, any caller still holding this bitmap must not draw it.
            b.recycle();
        }

        cache.remove(name);
        return true;
    }

}
