/*
 * Downloads the blob stored for one score on a background daemon thread and reports the outcome
 * through the WiGame handler. run builds a GET to "/score/blob" carrying score_id and call_id
 * through ApiClient, and saveResponse streams the body into the app cache file "wy_tmp_blob". On
 * success it posts what 1031 with an ApiResult holding callId, scoreId and the file's absolute
 * path. Every failure path posts 1032 with callId and scoreId only. The file name is fixed, so
 * each download writes to the same cache path and replaces the previous file.
 */
package com.wiyun.game;

import android.content.Context;
import android.os.Message;

import com.wiyun.game.api.ApiResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

public class BlobDownloadThread2 extends Thread {
    private String scoreId;
    private long callId;

    public BlobDownloadThread2(String scoreId, long callId) {
        this.scoreId = scoreId;
        this.callId = callId;

        // Daemon, so a pending download does not keep the process's JVM alive.
        setDaemon(true);
    }

    /**
     * Failure is reported only when a handler exists; with no handler the failure is silently
     * dropped.
     */
    private void notifyFailure() {
        if (WiGame.getHandler() != null) {
            ApiResult result = new ApiResult();
            result.callId = callId;
            result.scoreId = scoreId;
            WiGame.getHandler().sendMessage(Message.obtain(WiGame.getHandler(), 1032, result));
        }
    }

    /**
     * Returns false when the entity has no content stream or any write step throws; an IOException
     * from getEntity or getContent propagates to run, which reports failure. With a null out the
     * stream is drained without writing and true is returned.
     */
    private boolean saveResponse(HttpResponse response, File out) throws IOException {
        byte[] buf = new byte[4096];
        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();
        if (is == null) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            if (out != null) {
                // The result of mkdirs is not checked; if the directory cannot be made, the
                // FileOutputStream constructor throws and the method returns false.
                if (!out.getParentFile().exists()) {
                    out.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(out);
            }

            // Copies in 4096-byte chunks until read returns -1.
            for (int n = is.read(buf); n != -1; n = is.read(buf)) {
                if (fos != null) {
                    fos.write(buf, 0, n);
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void run() {
        Context ctx = WiGame.getContext();
        // Without a context there is no cache directory to write into, so failure is reported at
        // once.
        if (ctx == null) {
            notifyFailure();
            return;
        }
        DefaultHttpClient httpClient = null;
        try {
            httpClient = ApiClient.createHttpClient();
            // Query parameters are given as alternating name/value entries.
            HttpResponse response = httpClient.execute(ApiClient.newRequest(16, "/score/blob", "GET", true,
                    new String[]{"score_id", scoreId,
                            "call_id", String.valueOf(callId)}));
            // Any status below 300 counts as success, for example 200; a 404 or 500 reports
            // failure without reading the body.
            if (response.getStatusLine().getStatusCode() < 300) {
                File out = new File(ctx.getCacheDir(), "wy_tmp_blob");
                if (saveResponse(response, out)) {
                    if (WiGame.getHandler() != null) {
                        ApiResult result = new ApiResult();
                        result.callId = callId;
                        result.scoreId = scoreId;
                        result.filePath = out.getAbsolutePath();
                        WiGame.getHandler().sendMessage(Message.obtain(WiGame.getHandler(),
                                1031, result));
                    }
                } else {
                    notifyFailure();
                }
            } else {
                notifyFailure();
            }
        } catch (Exception e) {
            notifyFailure();
        } finally {
            // Runs on every path, including exceptions, so the client's connections are released.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
