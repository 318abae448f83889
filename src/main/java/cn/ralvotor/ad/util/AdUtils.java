/*
 * Static helpers for ad display. One parses an alpha-prefixed hex color string into a packed ARGB
 * int, one loads a PNG from the app's assets as a Drawable, and one AES-encrypts text and returns
 * it as Base64 through the Base64 helper. The methods share no state and can be called in any
 * order.
 */
package cn.ralvotor.ad.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AdUtils {

    /**
     * Takes the first two hex digits after a case-insensitive "0x" as alpha and the rest as RGB.
     * For example, "0x80FF0000" gives a = 0x80, shifted to 0x80000000, then OR'd with 0xFF0000 to
     * give 0x80FF0000. A string without "0x" returns 0.
     */
    public static int parseColor(String colorString) {
        int index = colorString.toLowerCase().indexOf("0x");
        if (index != -1) {
            colorString = colorString.substring(index + 2);
            String alpha = colorString.substring(0, 2);
            String color = colorString.substring(2);

            int a = Integer.parseInt(alpha, 16);
            int rgb = Integer.parseInt(color, 16);
            a <<= 24;
            return a | rgb;
        } else {
            return 0;
        }
    }

    /**
     * Appends ".png" to the asset name. If the asset cannot be opened it logs the error and
     * returns null, and the stream is closed in either case.
     */
    public static Drawable loadAssetDrawable(Context context, String name) {
        Drawable drawable = null;
        InputStream stream = null;
        try {
            stream = context.getAssets().open(name + ".png");
            drawable = Drawable.createFromStream(stream, name);
        } catch (IOException ioException) {
            AdLogger.error(ioException.toString());
        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (IOException ioException) {
                    AdLogger.error(ioException.toString());
                }
        }
        return drawable;
    }

    public static String encryptAes(String keystr, String text) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The key bytes come from the platform default charset, and AES accepts only 16, 24 or 32
        // of them; any other length makes init throw InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(keystr.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(text.getBytes());
        return Base64.encodeToString(encrypted, 0);
    }
}
