/*
 * Keeps images as files named by id in WiGame.cacheDir and fetches missing ones on a single
 * background thread. loadImage decodes a cached file, or queues a URL request and falls back to a
 * default resource in the meantime. run first deletes cached files older than two days, then takes
 * requests in order and downloads each over HTTP, saving it with saveResponse. It then broadcasts
 * the image id, and for "p_" and "ach_" ids also posts handler message 1010 or 1036. The
 * requestQueue monitor guards the queue and the cancel handshake between cancelAll and the
 * download thread.
 */
package com.wiyun.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.wiyun.game.util.NetworkProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

class ImageLoader implements Runnable {
    /**
     * One pending download; imageId is also the file name in the cache directory.
     */
    private static final class ImageRequest {
        String url;
        String imageId;
    }

    private Queue<ImageRequest> requestQueue;
    /**
     * True until start runs; both run's loop and saveResponse abandon their work once it is true.
     */
    private boolean stopped;
    /**
     * Volatile because cancelAll sets it on the caller's thread while the download thread polls it
     * between reads.
     */
    private volatile boolean cancelRequested;
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    ImageLoader(Context context) {
        // Images are scaled from the default density of 160 to the screen's densityDpi, so a
        // 48-pixel image decodes at 72 pixels on a 240 dpi screen. If the reflection fails, the
        // options keep their defaults.
        if (WiGame.sdkIntSupported) {
            try {
                Field inDensityField = BitmapFactory.Options.class.getField("inDensity");
                Field inTargetDensityField = BitmapFactory.Options.class.getField("inTargetDensity");
                Field densityDpiField = DisplayMetrics.class.getField("densityDpi");
                if (inDensityField != null && inTargetDensityField != null && densityDpiField != null) {
                    final DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    inDensityField.set(decodeOptions, DisplayMetrics.DENSITY_DEFAULT);
                    inTargetDensityField.set(decodeOptions, densityDpiField.get(dm));
                }
            } catch (Exception e) {
            }
        }

        requestQueue = new LinkedList<ImageRequest>();
        stopped = true;
    }

    private void sendBroadcast(String action, String id) {
        Intent intent = new Intent(action);
        intent.putExtra("image_id", id);
        // Only receivers registered at runtime, such as ImageDownloadReceiver, get this broadcast;
        // receivers declared in the manifest do not.
        intent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        WiGame.broadcastIntent(intent);
    }

    private boolean saveResponse(HttpResponse response, File file) throws IOException {
        boolean ok = false;
        byte[] buf = new byte[4096];

        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();
        if (is == null) {
            return ok;
        }

        // A stale file is removed first. If that delete fails, or the parent directory cannot be
        // created, the method returns false without reading the body.
        if (file.exists() && !file.delete()) {
            return false;
        }

        File parent = file.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // the stop and cancel flags are checked once before the first read as well
            int len = 0;
            while (len != -1) {
                fos.write(buf, 0, len);

                // A stop or a cancel closes the stream, deletes the partial file and returns
                // false, so no half-written image stays cached.
                if (stopped) {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                        fos = null;
                    }
                    file.delete();

                    return ok;
                } else if (cancelRequested) {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                        fos = null;
                    }
                    file.delete();

                    // Clearing the flag under the queue lock ends this cancel, so the next
                    // download is not cut short by it.
                    synchronized (requestQueue) {
                        cancelRequested = false;
                        requestQueue.notify();
                    }

                    return ok;
                }

                len = is.read(buf);
            }
            ok = true;
        } catch (Exception e) {
            // Deleting the partial file matters because loadImage treats any existing file as a
            // complete cached image.
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return ok;
    }

    /**
     * Uses HTTP/1.0 with 10-second connect and read timeouts. A proxy is applied only when Wi-Fi
     * is not connected and a proxy is configured.
     */
    private DefaultHttpClient createHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        if (NetworkProxy.isWifiConnected(WiGame.getContext()) || !NetworkProxy.hasProxy()) return httpClient;

        HttpHost proxy = NetworkProxy.getProxy();
        if (proxy != null) {
            httpClient.getParams().setParameter("http.route.default-proxy", proxy);
        }

        return httpClient;
    }

    /**
     * Returns the decoded cached file if there is one. Otherwise it queues the URL, when one is
     * given, and returns the default resource, or null when defaultId is 0. Asking for an uncached
     * id twice before its download ends queues two requests, and the second one deletes and
     * rewrites the file.
     */
    public Bitmap loadImage(String id, String url, int defaultId) {
        Bitmap bm = null;
        if (!TextUtils.isEmpty(id)) {
            File file = new File(WiGame.cacheDir, id);

            if (!file.exists()) {
                if (!TextUtils.isEmpty(url)) {
                    synchronized (requestQueue) {
                        ImageRequest r = new ImageRequest();
                        r.url = url;
                        r.imageId = id;
                        requestQueue.offer(r);
                        requestQueue.notify();
                    }
                }
            } else {
                try {
                    // An OutOfMemoryError here leaves bm null, so the default resource is tried
                    // instead.
                    bm = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
                } catch (OutOfMemoryError e) {
                }
            }
        }

        if (bm == null && defaultId != 0) {
            try {
                bm = BitmapFactory.decodeResource(WiGame.getContext().getResources(), defaultId);
            } catch (Throwable th) {
            }
        }

        return bm;
    }

    public void start() {
        // Only a call made while stopped starts a thread, so repeated calls do not start a second
        // loader.
        if (stopped) {
            stopped = false;

            Thread t = new Thread(this);
            t.setPriority(Thread.MIN_PRIORITY);
            t.setDaemon(true);
            t.setName("Image manager");
            t.start();
        }
    }

    public void deleteImage(String id) {
        File file = new File(WiGame.cacheDir, id);
        if (file.exists()) {
            file.delete();
        }
    }
    
    /**
     * Does nothing before start. It empties the queue, and the notify wakes an idle loader so it
     * can clear the flag itself.
     */
    public void cancelAll() {
        if (!stopped) {
            synchronized (requestQueue) {
                cancelRequested = true;
                requestQueue.clear();
                requestQueue.notify();
            }
        }
    }

    @Override
    public void run() {
        File cacheDir = WiGame.cacheDir;
        File[] list = cacheDir.listFiles();
        if (list != null) {
            long now = System.currentTimeMillis();
            for (File f : list) {
                // Two days is 172,800,000 ms, so a file last modified 49 hours ago is deleted.
                if (now - f.lastModified() > 2 * DateUtils.DAY_IN_MILLIS) {
                    f.delete();
                }
            }
        }

        DefaultHttpClient httpClient = createHttpClient();
        while (!stopped) {
            ImageRequest req = null;

            synchronized (requestQueue) {
                // After a wake-up the queue may still be empty, for example after cancelAll, so
                // peek can return null and that case is handled below.
                if (requestQueue.isEmpty()) {
                    try {
                        requestQueue.wait();
                    } catch (InterruptedException e) {
                    }
                }
                // peek leaves the request queued while it downloads, and it is removed afterwards
                // by reference.
                req = requestQueue.peek();
            }

            if (req != null && !stopped) {
                File file = new File(WiGame.cacheDir, req.imageId);
                try {
                    HttpResponse response = httpClient.execute(new HttpGet(WiYunHelper.encodeUrlUtf8(req.url)));
                    if (response.getStatusLine().getStatusCode() < 300 && saveResponse(response, file)) {
                        sendBroadcast("com.wiyun.game.IMAGE_DOWNLOADED", req.imageId);

                        String type = WiYunHelper.getIdPrefix(req.imageId);
                        if ("p_".equals(type)) {
                            WiGame.getHandler().sendMessage(Message.obtain(WiGame.getHandler(), 1010,
                                    WiYunHelper.stripIdPrefix(req.imageId)));
                        } else if ("ach_".equals(type)) {
                            WiGame.getHandler().sendMessage(Message.obtain(WiGame.getHandler(), 1036,
                                    WiYunHelper.stripIdPrefix(req.imageId)));
                        }
                    }
                    // Consumes whatever is left of the body so the connection can be reused,
                    // including when the status was 300 or more and nothing was saved.
                    EntityUtils.consumeQuietly(response.getEntity());
                } catch (Exception e) {
                    // A failed request is still removed below, so it is not retried unless
                    // loadImage queues it again.
                    Log.w("WiYun", "failed to download avatar for " + req.imageId);
                }

                // A cancelAll during the download emptied the queue: only this request leaves it,
                // not one queued since, and a cancel this download did not read ends here.
                synchronized (requestQueue) {
                    requestQueue.remove(req);
                    cancelRequested = false;
                }
                continue;
            }

            if (req == null) {
                // A wake-up with nothing to fetch clears any pending cancel, so it cannot abort
                // the next download.
                cancelRequested = false;
            }
        }
        // The one client is reused for every request and shut down only when the loop ends.
        httpClient.getConnectionManager().shutdown();
    }
}
