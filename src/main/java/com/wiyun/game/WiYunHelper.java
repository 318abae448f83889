/*
 * Static helpers for the game SDK: number and text parsing, URL percent-encoding, hex and digest
 * strings, bitmap scaling and cached image loading, file I/O, toast views, and encryption of
 * strings and bytes. Toast views are added to the Activity content view, and their later removal
 * is driven by messages 11 and 12 posted to WiGame's handler. Image loads go through
 * loadCachedBitmap, which picks a default drawable from the id's prefix. The encrypt and decrypt
 * methods pair deriveKey with CipherEngine and Base64Codec, so data only decrypts under the same
 * name and package. scaleBitmap reuses one shared Canvas, Paint and pair of Rects across all
 * calls.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wiyun.game.codec.Base64Codec;
import com.wiyun.game.codec.BlobCodec;
import com.wiyun.game.crypto.CipherEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

public class WiYunHelper {
  public interface LoadingCallback {
    void onLoadingRemoved();
  }

  /**
   * The local part is 1 to 256 of letters, digits and + . _ % -, then '@', a label starting with a
   * letter or digit, and one or more dotted labels; isEmail uses matches(), so the whole text must
   * fit.
   */
  public static final Pattern emailPattern = Pattern
      .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
  /**
   * Lowercase digits, so toHexRange writes bytes as "ff" rather than "FF".
   */
  private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
      'b', 'c', 'd', 'e', 'f' };
  /**
   * Each entry is told through onLoadingRemoved whenever dismissLoading takes a loading view off
   * its container.
   */
  private static List<LoadingCallback> callbacks = new ArrayList<LoadingCallback>();
  /**
   * Maps a container to the loading view shown in it; dismissLoading removes the entry and the
   * view together.
   */
  private static Map<FrameLayout, View> loadingViews = new HashMap<FrameLayout, View>();

  private static double toRadians(double d) {
    return Math.PI * d / 180;
  }

  /**
   * Haversine great-circle distance using the equatorial radius 6378.137 km; two equator points 1
   * degree of longitude apart give b = 0.017453 rad, s = 0.017453, about 111.32 km.
   */
  public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
    double radius = 6378.137;
    double rad_lat_1 = toRadians(lat1);
    double rad_lat_2 = toRadians(lat2);
    double a = rad_lat_1 - rad_lat_2;
    double b = toRadians(lng1) - toRadians(lng2);
    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
        + Math.cos(rad_lat_1) * Math.cos(rad_lat_2) * Math.pow(Math.sin(b / 2), 2)));
    s = s * radius;
    return s;
  }

  /**
   * DIP to PX
   * 
   * @param dip
   * @return
   */
  public static float dpToPx(float dip) {
    // With no context the density is unknown, so the value comes back unchanged, as if density
    // were 1.
    final Context ctx = WiGame.getContext();
    if (ctx == null) {
      return dip;
    }
    // Scales by the display density, e.g. 10 dp at density 1.5 gives 15 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx.getResources().getDisplayMetrics());
  }

  public static float parseFloatOrZero(String str) {
    float value = 0f;
    try {
      // Null, blank or malformed text yields 0 instead of an exception; surrounding whitespace is
      // trimmed first.
      value = str == null ? 0f : Float.parseFloat(str.trim());
    } catch (NumberFormatException e) {
    }
    return value;
  }

  /**
   * @param x
   *          param
   * @return x + 1
   */
  private static int plusOne(int x) {
    return x + 1;
  }

  public static int parseIntRadix(int radix, String s) {
    return parseIntRadixOrDefault(radix, s, 0);
  }

  public static int parseIntRadixOrDefault(int radix, String s, int dft) {
    int result = dft;
    try {
      // Parses as a long and then narrows to int, so values above the int range keep only their
      // low 32 bits: "ffffffff" in radix 16 is 4294967295 and becomes -1. Null or malformed text
      // gives dft.
      result = s == null ? dft : (int) Long.parseLong(s.trim(), radix);
    } catch (NumberFormatException e) {
    }
    return result;
  }

  /**
   * Returns the smallest index at or after startIndex of any character from anyOf, or -1; for
   * "a=b&c" with "&=" the '=' at 1 wins over the '&' at 3.
   */
  private static int indexOfAny(String s, String anyOf, int startIndex) {
    final int len = anyOf.length();
    int idx = Integer.MAX_VALUE;
    for (int i = 0; i < len; i++) {
      final int ai = s.indexOf(anyOf.charAt(i), startIndex);
      if (ai != -1) {
        idx = Math.min(idx, ai);
      }
    }
    return idx == Integer.MAX_VALUE ? -1 : idx;
  }

  public static Intent cropImageIntent(int maxW, int maxH, int cropX, int cropY, Uri uri) {
    Intent intent = null;
    // With a uri, an explicit intent opens CropImage on that file's path; without one, a
    // GET_CONTENT intent lets the user pick an image first.
    if (uri != null) {
      intent = new Intent(WiGame.getContext(), CropImage.class);
      intent.putExtra("image-path", uri.getPath());
    } else {
      intent = new Intent("android.intent.action.GET_CONTENT");
    }
    intent.setType("image/*");
    // The crop extras ask for an aspect ratio cropX:cropY, an output of maxW by maxH, and the
    // cropped bitmap returned in the result data.
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", cropX);
    intent.putExtra("aspectY", cropY);
    intent.putExtra("outputX", maxW);
    intent.putExtra("outputY", maxH);
    intent.putExtra("noFaceDetection", true);
    intent.putExtra("scale", true);
    intent.putExtra("scaleUpIfNeeded", true);
    intent.putExtra("return-data", true);
    return intent;
  }

  public static Intent captureImageIntent(Uri uri) {
    Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
    // The camera app is asked to write the photo to uri.
    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    takePictureIntent.putExtra("return-data", true);
    return takePictureIntent;
  }

  /**
   * Shared drawing objects, reused by every scaleBitmap call instead of being allocated each time.
   */
  private static final Paint paint = new Paint();
  private static final Rect destRect = new Rect();
  private static final Rect srcRect = new Rect();
  private static Canvas scratchCanvas = new Canvas();

  public static Bitmap scaleBitmap(Bitmap source, int maxWidth, int maxHeight) {
    int srcWidth = source.getWidth();
    int srcHeight = source.getHeight();
    // The source itself is returned, not a copy, when either limit is zero or negative or the
    // bitmap already fits inside both limits.
    if (maxWidth <= 0 || maxHeight <= 0 || (maxWidth >= srcWidth && maxHeight >= srcHeight)) {
      return source;
    }
    float aspectRatio = (float) srcWidth / srcHeight;
    // Shrinks the box to keep the source's aspect ratio: 400x200 into 100x100 gives ratio 2, and
    // 100/2 = 50 fits, so 100x50; 200x400 gives ratio 0.5, and 100/0.5 = 200 does not fit, so the
    // width becomes 50, giving 50x100.
    if (maxWidth / aspectRatio <= maxHeight) {
      maxHeight = (int) (maxWidth / aspectRatio);
    } else {
      maxWidth = (int) (maxHeight * aspectRatio);
    }

    Bitmap.Config config = source.getConfig();
    // getConfig can return null for some bitmaps, and createBitmap needs a config, so ARGB_8888 is
    // used then.
    if (config == null) {
      config = Bitmap.Config.ARGB_8888;
    }

    Bitmap newBitmap = Bitmap.createBitmap(maxWidth, maxHeight, config);
    Canvas canvas = scratchCanvas;
    final Paint paint = WiYunHelper.paint;
    canvas.setBitmap(newBitmap);
    paint.setDither(false);
    // Filtering smooths the downscaled pixels; the whole source rectangle is drawn into the whole
    // new bitmap.
    paint.setFilterBitmap(true);
    destRect.set(0, 0, maxWidth, maxHeight);
    srcRect.set(0, 0, srcWidth, srcHeight);
    canvas.drawBitmap(source, srcRect, destRect, paint);

    return newBitmap;
  }

  public static Bitmap loadImage(Map<String, Bitmap> cache, boolean clearBeforeLoad, String imageId, String url) {
    return loadCachedBitmap(cache, clearBeforeLoad, imageId, url, false);
  }

  public static Bitmap loadImageByType(Map<String, Bitmap> cache, boolean clearBeforeLoad, String type, String imageId,
      String url) {
    // Prefixing makes the id match the cache key and default-icon scheme; an id starting with
    // "http" becomes a digest after the prefix.
    imageId = addIdPrefix(type, imageId);
    return loadCachedBitmap(cache, clearBeforeLoad, imageId, url, false);
  }

  public static Bitmap loadImageForGender(Map<String, Bitmap> cache, boolean clearBeforeLoad, String imageId, String url,
      boolean female) {
    // female only matters for ids with the "p_" prefix, where it chooses the female default
    // avatar.
    return loadCachedBitmap(cache, clearBeforeLoad, imageId, url, female);
  }

  /**
   * Percent-encodes the path segments of the url, keeping valid escape sequences.
   */
  public static String encodeUrl(String url, String encoding) {
    // Null input gives null output.
    if (url == null)
      return null;

    try {
      int schemePos = url.indexOf("://");
      String us = url.substring(schemePos + 3);
      String[] ps = us.split("/");
      StringBuilder u = new StringBuilder(url.substring(0, schemePos + 3));
      u.append(ps[0]).append('/');
      for (int i = 1; i < ps.length; i++) {
        String p = ps[i];
        int pos = p.indexOf('%');
        // Each '%' is classified: an escape of two letters or digits is kept, and any other '%' is
        // written as %25. Text between them goes through appendEncoded. For "a%20b%" this gives
        // "a%20b%25".
        if (pos != -1) { // escape pieces by pieces
          int lastPos = 0;
          while (pos != -1) {
            // url escape ps[i] until pos
            appendEncoded(u, p.substring(lastPos, pos), encoding);
            // A '%' as the segment's last character has nothing after it to form an escape.
            if (pos == p.length() - 1) { // can't bound the next 2 chars
              u.append("%25");
              lastPos = p.length();
              pos = -1;
              continue;
            } else if (pos < p.length() - 2) {
              char nextChar = p.charAt(pos + 1);
              // Both characters of "%%" are consumed and one %25 is written for them.
              if (nextChar == '%') { // a doubled percent becomes a single %25
                lastPos = pos + 2;
                u.append("%25");
                pos = p.indexOf('%', lastPos);
              } else if (!((nextChar >= '0' && nextChar <= '9') || (nextChar >= 'A' && nextChar <= 'Z') || (nextChar >= 'a' && nextChar <= 'z'))) { // the next char is not alphanumeric
                lastPos = pos + 1;
                u.append("%25");
                pos = p.indexOf('%', lastPos);
              } else {
                nextChar = p.charAt(pos + 2);
                // Any ASCII letter or digit passes these tests, not only hex digits.
                if (!((nextChar >= '0' && nextChar <= '9') || (nextChar >= 'A' && nextChar <= 'Z') || (nextChar >= 'a' && nextChar <= 'z'))) { // the char after next is not alphanumeric
                  lastPos = pos + 1;
                  u.append("%25");
                  pos = p.indexOf('%', lastPos);
                } else {
                  // keep the escape sequence as is
                  u.append(p.substring(pos, pos + 3));
                  lastPos = pos + 3;
                  pos = p.indexOf('%', lastPos);
                }
              }
            } else {
              lastPos = pos + 1;
              u.append("%25");
              pos = p.indexOf('%', lastPos);
            }
          }
          // Encodes the text after the last '%' handled; this may be empty.
          appendEncoded(u, p.substring(lastPos), encoding);
        } else {
          // no '%'
          appendEncoded(u, p, encoding);
        }
        // Segments are joined back with '/', without one after the last.
        if (i < ps.length - 1)
          u.append('/');
      }
      return u.toString();
    } catch (UnsupportedEncodingException e) {
      // An unsupported encoding name returns the input unchanged.
      return url;
    }
  }

  /**
   * Builds a flat JSON object whose values are all strings; keys are written as given. In values,
   * backslash and double quote are escaped, and a null value becomes the quoted text "null". For a
   * -> x"y the result is {"a":"x\"y"}.
   */
  public static String toJson(Map<String, String> formParams) {
    StringBuffer json = new StringBuffer();
    json.append('{');
    for (Entry<String, String> itr : formParams.entrySet()) {
      json.append('"').append(itr.getKey()).append("\":\"")
          .append(String.valueOf(itr.getValue()).replace("\\", "\\\\").replace("\"", "\\\"")).append("\",");
    }
    // Drops the trailing comma; an empty map leaves only '{', so the result is "{}".
    if (json.length() > 1) {
      json.deleteCharAt(json.length() - 1);
    }
    json.append('}');
    return json.toString();
  }

  public static String toHex(byte[] a) {
    return toHexRange(a, 0, a.length);
  }

  public static String toHexRange(byte[] a, int fromIndex, int len) {
    // A null array gives the text "null", not an exception.
    if (a == null)
      return "null";

    int toIndex = fromIndex + len;
    // A length running past the end is clipped to the array's end.
    if (toIndex > a.length) {
      toIndex = a.length;
    }

    StringBuilder sb = new StringBuilder();
    for (int i = fromIndex; i < toIndex; i++) {
      // The masks and unsigned shift stop sign extension, so byte -1 (0xFF) becomes "ff".
      sb.append(hexDigits[(a[i] & 0xF0) >>> 4]).append(hexDigits[a[i] & 0xF]);
    }

    return sb.toString();
  }

  public static void showActionToast(Context context, String msg, int anim, View.OnClickListener clickListener,
      int... views) {
    // Contexts that are not an Activity, including null, show nothing.
    if (context instanceof Activity) {
      View view = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId("wy_view_challenge_toast"), null);
      TextView tv = (TextView) view.findViewById(ResourceLookup.getViewId("wy_tv_toast"));
      tv.setText(msg);
      // Each listed view id found in the toast gets the listener, with the toast root as its tag,
      // so the handler can reach the whole toast from the clicked view.
      if (clickListener != null) {
        for (int id : views) {
          View v = view.findViewById(id);
          if (v != null) {
            v.setOnClickListener(clickListener);
            v.setTag(view);
          }
        }
      }
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // Side 0 places the toast at the top and 1 at the bottom, each 30 px from the edge; any
      // other value keeps the default gravity with no margin.
      switch (WiGame.getToastSide()) {
      case 0:
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        lp.topMargin = 30;
        break;
      case 1:
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = 30;
        break;
      }
      ((Activity) context).addContentView(view, lp);
      view.startAnimation(AnimationUtils.loadAnimation(context, anim));
      // Message 11 carrying the view goes to WiGame's handler after 7 seconds, against 3.3 seconds
      // for a plain toast.
      WiGame.getHandler().sendMessageDelayed(Message.obtain(WiGame.getHandler(), 11, view), 7000);
    }
  }

  public static void showToast(Context context, String msg, boolean isFail) {
    showToastWithAnim(context, msg, isFail, ResourceLookup.getAnimId("wy_toast_enter"));
  }

  public static void showToastWithAnim(Context context, String msg, boolean isFail, int enterAnim) {
    if (context instanceof Activity) {
      View view = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId("wy_view_toast"), null);
      View failIcon = view.findViewById(ResourceLookup.getViewId("wy_iv_fail_icon"));
      // The fail icon is shown only for failure messages and otherwise takes no space.
      failIcon.setVisibility(isFail ? View.VISIBLE : View.GONE);
      TextView tv = (TextView) view.findViewById(ResourceLookup.getViewId("wy_tv_toast"));
      tv.setText(msg);
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      switch (WiGame.getToastSide()) {
      case 0:
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        lp.topMargin = 30;
        break;
      case 1:
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = 30;
        break;
      }
      ((Activity) context).addContentView(view, lp);
      view.startAnimation(AnimationUtils.loadAnimation(context, enterAnim));
      // Posts message 11 with this view to WiGame's handler after 3.3 seconds.
      WiGame.getHandler().sendMessageDelayed(Message.obtain(WiGame.getHandler(), 11, view), 3300);
    }
  }

  public static void hideToast(View v) {
    hideToastWithAnim(v, ResourceLookup.getAnimId("wy_toast_exit"));
  }

  public static void hideToastWithAnim(final View toastView, int exitAnim) {
    try {
      Context context = toastView.getContext();
      if (context != null) {
        // The animation is loaded from WiGame's context, while the view's own context only gates
        // whether it runs.
        Animation a = AnimationUtils.loadAnimation(WiGame.getContext(), exitAnim);
        a.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationEnd(Animation animation) {
            // The view is handed on through message 12 only after the exit animation finishes.
            WiGame.getHandler().sendMessage(Message.obtain(WiGame.getHandler(), 12, toastView));
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationStart(Animation animation) {
          }
        });
        toastView.startAnimation(a);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Only leaf views are disabled; the ViewGroups themselves keep their enabled state. enableViews
   * reverses this the same way.
   */
  public static void disableViews(ViewGroup vg) {
    int c = vg.getChildCount();
    for (int i = 0; i < c; i++) {
      View v = vg.getChildAt(i);
      if (v instanceof ViewGroup) {
        disableViews((ViewGroup) v);
      } else {
        v.setEnabled(false);
      }
    }
  }

  public static void dismissLoading(FrameLayout vg) {
    View view = loadingViews.remove(vg);
    // Callbacks fire only when a loading view was registered for this container, so a second call
    // for the same container does nothing.
    if (view != null) {
      vg.removeView(view);
      for (LoadingCallback itr : callbacks) {
        itr.onLoadingRemoved();
      }
    }
  }

  public static void showMessage(String msg, boolean isFail) {
    showMessageWithAnim(msg, isFail, ResourceLookup.getAnimId("wy_toast_enter"));
  }

  public static void showMessageWithAnim(String msg, boolean isFail, int enterAnim) {
    // When there is no current activity, the instanceof check in showToastWithAnim fails and
    // nothing is shown.
    showToastWithAnim(WiGame.getCurrentActivity(), msg, isFail, enterAnim);
  }

  /**
   * Appends the url-encoded value, keeping the delimiters and writing spaces as %20.
   */
  private static void appendEncoded(StringBuilder buf, String value, String encoding) throws UnsupportedEncodingException {
    int startPos = 0;
    int delimPos = indexOfAny(value, "?&=:,()+ ", startPos);
    if (delimPos == -1) {
      buf.append(URLEncoder.encode(value, encoding));
      return;
    }
    while (delimPos != -1) {
      buf.append(URLEncoder.encode(value.substring(startPos, delimPos), encoding));
      char ch = value.charAt(delimPos);
      if (ch == ' ') {
        buf.append("%20");
      } else {
        buf.append(ch);
      }
      startPos = delimPos + 1;
      delimPos = indexOfAny(value, "?&=:,()+ ", startPos);
    }
    buf.append(URLEncoder.encode(value.substring(startPos), encoding));
  }

  public static boolean isSdCardMounted() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  /**
   * Stops at the first child that cannot be deleted and returns false, leaving the remaining
   * entries. A directory whose listing fails is treated as empty before it is deleted.
   */
  public static boolean deleteRecursively(File file) {
    if (file == null) {
      return false;
    }

    if (file.isDirectory()) {
      File[] list = file.listFiles();
      if (list != null) {
        for (File f : list) {
          if (!deleteRecursively(f)) {
            return false;
          }
        }
      }
      return file.delete();
    } else {
      return file.delete();
    }
  }

  public static boolean writeFile(File file, byte[] data) {
    // Missing parent directories are created before writing.
    if (!file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }

    FileOutputStream fOut = null;
    try {
      if (!file.exists()) {
        file.createNewFile();
      }
      // Opening without append truncates any existing content, so the file ends up holding only
      // data.
      fOut = new FileOutputStream(file);
      fOut.write(data);
      fOut.flush();
      return true;
    } catch (IOException e) {
      // On an IO failure the path is logged and false returned; the stream is closed either way in
      // finally.
      Log.w("WiYun", "Failed to save to file: " + file.getAbsolutePath());
      return false;
    } finally {
      if (fOut != null)
        try {
          fOut.close();
        } catch (IOException e) {
        }
    }
  }

  public static boolean isEmail(CharSequence target) {
    return emailPattern.matcher(target).matches();
  }

  /**
   * With wide set, the bytes of sub are compared at every second byte of a, so "AB" matches
   * 'A',0,'B',0. The bound keeps the last compared index inside a: for aLen 4, subLen 2 and wide,
   * starts 0 and 1 are tried, reaching index 3 at most.
   */
  public static boolean containsBytes(byte[] a, byte[] sub, boolean wide) {
    int aLen = a.length;
    int subLen = sub.length;
    for (int i = 0, len = aLen - (subLen - 1) * (wide ? 2 : 1); i < len; i++) {
      boolean find = true;
      for (int j = 0; j < subLen; j++) {
        find = a[i + j * (wide ? 2 : 1)] == sub[j];
        if (!find) {
          break;
        }
      }
      if (find) {
        return true;
      }
    }

    return false;
  }

  /**
   * Reads the whole raw resource into memory; a null context or any error gives null.
   */
  public static byte[] readRawResource(Context context, int id) {
    byte[] data = null;
    InputStream inputStream = null;
    if (context != null) {
      try {
        inputStream = context.getResources().openRawResource(id);
        byte[] buffer = new byte[1024];
        int size = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // size starts at 0, so the first pass writes nothing; the loop ends once read returns -1.
        while (size != -1) {
          baos.write(buffer, 0, size);
          size = inputStream.read(buffer);
        }

        data = baos.toByteArray();
        baos.flush();
        baos.close();
      } catch (Throwable e) {
      } finally {
        if (inputStream != null) {
          try {
            inputStream.close();
          } catch (IOException e) {
          }
        }
      }
    }

    return data;
  }

  /**
   * Compresses the bitmap to JPEG data.
   * 
   * @param bmp
   * @return the compressed data, or null for a null bitmap or on failure
   */
  public static byte[] compressBitmap(Bitmap bmp) {
    if (bmp == null) {
      return null;
    }

    ByteArrayOutputStream baos = null;
    try {
      // The buffer is pre-sized at 4 bytes per pixel so JPEG output at quality 100 rarely needs it
      // to grow.
      int len = bmp.getWidth() * bmp.getHeight() * 4;
      baos = new ByteArrayOutputStream(len);
      bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
      baos.flush();
      baos.close();

      return baos.toByteArray();
    } catch (IOException e) {
      Log.w("WiYun", "unable to compress bitmap to png data");
      return null;
    }
  }

  public static long parseLong(String str) {
    long value = 0;
    try {
      // Null or malformed text gives 0.
      value = str == null ? 0 : Long.parseLong(str.trim());
    } catch (NumberFormatException e) {
    }
    return value;
  }

  public static byte[] encryptString(CipherEngine cipher, String clearText, String name) {
    // A null input gives an empty array, not null.
    final byte[] DEFAULT_STRING_VALUE = new byte[0];
    if (clearText == null) {
      return DEFAULT_STRING_VALUE;
    }

    // A null cipher is replaced by a new CipherEngine, so callers may pass null.
    if (cipher == null) {
      cipher = new CipherEngine();
    }
    byte[] key = deriveKey(name);
    byte[] cipherText = cipher.encrypt(toUtf8Bytes(clearText), key);
    // The ciphertext is Base64-encoded, so the result can be stored or sent as text; decryptString
    // reverses these steps with the same name.
    return Base64Codec.encode(cipherText);
  }

  public static byte[] encryptBytes(CipherEngine cipher, byte[] clearText, String name) {
    final byte[] DEFAULT_VALUE = new byte[0];
    if (clearText == null) {
      return DEFAULT_VALUE;
    }

    if (cipher == null) {
      cipher = new CipherEngine();
    }
    byte[] key = deriveKey(name);
    byte[] cipherText = cipher.encrypt(clearText, key);
    return Base64Codec.encode(cipherText);
  }

  /**
   * cache may be null, and the load then goes straight to WiGame.loadImage.
   */
  private static Bitmap loadCachedBitmap(Map<String, Bitmap> cache, boolean clearBeforeLoad, String imageId, String url,
      boolean female) {
    Bitmap bitmap = cache == null ? null : cache.get(imageId);
    // clearBeforeLoad recycles and drops a live cached bitmap to force a reload; a cached bitmap
    // that is already recycled is reloaded as well.
    if (clearBeforeLoad && bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
      cache.remove(imageId);
      bitmap = null;
    }
    if (bitmap == null || bitmap.isRecycled()) {
      String idPrefix = getIdPrefix(imageId);
      // Picks the fallback drawable from the id's prefix: gender avatars for "p_", and specific
      // icons for app, achievement, challenge, market and "gii_" ids. "sscr_", "bscr_" and unknown
      // prefixes pass 0.
      int defaultImageResId =
          "p_".equals(idPrefix) ? (female ? ResourceLookup.getDrawableId("wy_default_avatar_female") : ResourceLookup
              .getDrawableId("wy_default_avatar_male")) : "app_".equals(idPrefix) ? ResourceLookup.getDrawableId("wy_default_app_icon")
              : "ach_".equals(idPrefix) ? ResourceLookup.getDrawableId("wy_icon_unlocked")
                  : "sscr_".equals(idPrefix) ? 0 : "bscr_".equals(idPrefix) ? 0 : "cha_".equals(idPrefix) ? ResourceLookup
                      .getDrawableId("wy_default_challenge_icon") : "mrk_".equals(idPrefix) ? ResourceLookup
                      .getDrawableId("wy_default_market_icon") : "gii_".equals(idPrefix) ? ResourceLookup
                      .getDrawableId("wy_default_market_icon") : 0;
      // Whatever WiGame.loadImage returns is stored under imageId, replacing any recycled entry.
      bitmap = WiGame.loadImage(imageId, url, defaultImageResId);
      if (cache != null)
        cache.put(imageId, bitmap);
    }

    return bitmap;
  }

  public static String decryptString(CipherEngine cipher, String encryptedText, String name) {
    // Null or empty text gives null.
    if (TextUtils.isEmpty(encryptedText)) {
      return null;
    }
    if (cipher == null) {
      cipher = new CipherEngine();
    }

    String result = null;
    try {
      byte[] key = deriveKey(name);
      // The text is Base64 to undo encryptString's encoding; it is turned to bytes first because
      // Base64Codec works on byte arrays.
      byte[] rawText = Base64Codec.decode(toUtf8Bytes(encryptedText));
      rawText = cipher.decrypt(rawText, key);
      if (rawText == null) {
        return null;
      }
      result = bytesToUtf8(rawText);
    } catch (Exception e) {
      result = null;
    }
    return result;
  }

  /**
   * Appends id to prefix; an id starting with "http" is appended in its digestStringHex form.
   * 
   * @param prefix
   * @param id
   * @return the joined string
   */
  public static String addIdPrefix(String prefix, String id) {
    // A null id is appended as the text "null"; addIdPrefix("p_", "123") gives "p_123".
    StringBuffer sb = new StringBuffer(prefix);
    if (id != null && id.startsWith("http")) {
      sb.append(digestStringHex(id));
    } else {
      sb.append(id);
    }
    return sb.toString();
  }

  public static String bytesToUtf8(byte[] bb) {
    // Null gives an empty string; the range form also gives "" if UTF-8 were unavailable.
    return bb == null ? "" : bytesToUtf8Range(bb, 0, bb.length);
  }

  public static String bytesToUtf8Range(byte[] bb, int offset, int len) {
    String result = "";
    try {
      result = bb == null ? "" : new String(bb, offset, len, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    return result;
  }

  public static void enableViews(ViewGroup vg) {
    int c = vg.getChildCount();
    for (int i = 0; i < c; i++) {
      View v = vg.getChildAt(i);
      if (v instanceof ViewGroup) {
        enableViews((ViewGroup) v);
      } else {
        v.setEnabled(true);
      }
    }
  }

  public static byte[] decryptBytes(CipherEngine cipher, byte[] encryptedValue, String name) {
    // A null input gives null.
    if (encryptedValue == null) {
      return null;
    }
    if (cipher == null) {
      cipher = new CipherEngine();
    }

    byte[] result = null;
    try {
      final byte[] key = deriveKey(name);
      final byte[] rawText = Base64Codec.decode(encryptedValue);
      result = cipher.decrypt(rawText, key);
    } catch (Exception e) {
      // On any exception the encrypted input itself is returned unchanged.
      result = encryptedValue;
    }
    return result;
  }

  /**
   * Reads the whole file into memory in 1 KB chunks; a missing file or any error gives null.
   */
  public static byte[] readFile(File file) {
    byte[] data = null;
    InputStream inputStream = null;
    try {
      inputStream = new FileInputStream(file);
      byte[] buffer = new byte[1024];
      int size = 0;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      while (size != -1) {
        baos.write(buffer, 0, size);
        size = inputStream.read(buffer);
      }

      data = baos.toByteArray();
      baos.flush();
      baos.close();
    } catch (Throwable e) {
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
        }
      }
    }

    return data;
  }

  public static int parseDecimal(String s) {
    return parseIntRadix(10, s);
  }

  /**
   * Compares dot-separated components as decimal numbers, with non-numeric parts counting as 0,
   * and returns their difference, not just its sign. "1.10" against "1.9" gives 1. When the shared
   * components are equal, the longer version wins, so "1.0" is greater than "1".
   */
  public static int compareVersions(String a, String b) {
    String[] ais = a == null ? new String[0] : a.split("\\.");
    String[] bis = b == null ? new String[0] : b.split("\\.");
    int result = 0;

    int aisLen = ais.length;
    int bisLen = bis.length;
    for (int i = 0, len = Math.min(aisLen, bisLen); i < len; i++) {
      result = parseDecimal(ais[i]) - parseDecimal(bis[i]);
      if (result != 0) {
        return result;
      }
    }

    return aisLen - bisLen;
  }

  public static String digestHex(byte[] s) {
    // Null input gives the text "null".
    return s == null ? "null" : toHex(BlobCodec.digest(s));
  }

  public static byte[] toUtf8Bytes(String s) {
    byte[] buff;
    if (s == null) {
      buff = new byte[0];
    } else {
      try {
        // UTF-8 is always supported on Java platforms, so the fallback below rarely runs.
        buff = s.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
        try {
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          DataOutputStream dos = new DataOutputStream(bos);
          // writeUTF puts a 2-byte length before modified UTF-8, which the copy below strips;
          // modified UTF-8 differs from standard UTF-8 for NUL and supplementary characters.
          dos.writeUTF(s);
          byte[] jdata = bos.toByteArray();
          bos.close();
          dos.close();
          buff = new byte[jdata.length - 2];
          System.arraycopy(jdata, 2, buff, 0, buff.length);
        } catch (IOException e1) {
          buff = new byte[0];
        }
      }
    }
    return buff;
  }

  public static String encodeUrlUtf8(String url) {
    return encodeUrl(url, "utf-8");
  }

  /**
   * Get the prefix(type) of normalId
   * 
   * @param normalId
   * @return null if never existed else the normalId's prefix
   */
  public static String getIdPrefix(String normalId) {
    // Prefixes are tested in order and the first match wins; an id with none of them gives null.
    return normalId.startsWith("app_") ? "app_" : normalId.startsWith("p_") ? "p_"
        : normalId.startsWith("ach_") ? "ach_" : normalId.startsWith("cha_") ? "cha_"
            : normalId.startsWith("sscr_") ? "sscr_" : normalId.startsWith("bscr_") ? "bscr_" : normalId
                .startsWith("mrk_") ? "mrk_" : (normalId.startsWith("gii_") ? "gii_" : null);
  }

  /**
   * "ach_42" becomes "42"; an id with no known prefix comes back unchanged.
   */
  public static String stripIdPrefix(String normalId) {
    String prefix = getIdPrefix(normalId);
    return prefix == null ? normalId : normalId.substring(prefix.length());
  }

  public static String digestStringHex(String part) {
    return part == null ? "null" : toHex(BlobCodec.digestString(part));
  }

  public static void showSimpleMessage(String text) {
    showMessage(text, false);
  }

  public static String urlDecode(String s) {
    String result = s;
    if (TextUtils.isEmpty(s)) {
      // Null or empty input gives "", never null.
      result = "";
    } else {
      try {
        // URLDecoder also turns '+' into a space.
        result = URLDecoder.decode(s, "utf-8");
      } catch (UnsupportedEncodingException e) {
      }
    }
    return result;
  }

  /**
   * The key depends on both the app's package name and name, and is computed from scratch on each
   * call; WiGame's context must be set, or getPackageName fails.
   */
  private static byte[] deriveKey(String name) {
    String packageName = WiGame.getContext().getPackageName();
    byte[] packageBytes = toUtf8Bytes(packageName);
    for (int i = 0; i < packageBytes.length; i++) {
      // Compound assignment narrows back to byte, so the sums and XORs here wrap modulo 256.
      packageBytes[i] += 2010 % (i + 6);
      int ex = (packageBytes[i] + 1001) ^ 0x21;
      plusOne(ex);
      packageBytes[i] ^= i + 111;
      int ex1 = (packageBytes[0] + packageBytes[i]) ^ 0x2c;
      plusOne(ex1);
      packageBytes[i] += 449 % (i + 6);
    }
    // Digesting fixes the key length to the digest size, whatever the package name's length.
    packageBytes = BlobCodec.digest(packageBytes);
    byte[] nameBytes = toUtf8Bytes(name);
    int idx = Math.abs(packageBytes[0] - packageBytes[4]);
    int ex2 = idx ^ packageBytes[idx % packageBytes.length];
    plusOne(ex2);
    // name is digested the same way, so both arrays have the same length and the reversed index
    // below stays in range.
    nameBytes = BlobCodec.digest(nameBytes);
    for (int i = 0; i < packageBytes.length; i++) {
      // Each byte is XORed with the name digest read in reverse order, making the key depend on
      // both inputs.
      packageBytes[i] ^= nameBytes[packageBytes.length - 1 - i];
    }
    return packageBytes;
  }
}
