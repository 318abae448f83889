/*
 * Downloads one tagged blob from "/savecard/blob" on a daemon thread, writes it to a fixed file in
 * the app cache directory and reports through the WiGame handler. run sends the GET and takes the
 * expected size from the Content-Length header, or from Blob-Length if that is absent.
 * saveResponse then streams the body to disk and posts message 1047 with the total and the running
 * byte count at each step. On success, message 1002 carries the tag and the file path. A status of
 * 300 or more, a failed write or any exception posts message 1048 with the tag instead.
 */
package com.wiyun.game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

public class BlobDownloadThread extends Thread {
    private String blobTag;
    /**
     * Stays 0 when neither length header is present, so every progress message then reports a
     * total of 0.
     */
    private int contentLength;
    /**
     * Grows across the whole download and is written only by this thread.
     */
    private int bytesDownloaded;

    public BlobDownloadThread(String tag) {
        blobTag = tag;
        // As a daemon, a download still in progress does not keep the JVM from exiting.
        setDaemon(true);
    }

    private void notifyFailure() {
        WiGame.getHandler().sendMessage(WiGame.getHandler().obtainMessage(1048, blobTag));
    }

    /**
     * Returns false without creating the file when the entity has no content stream, and true once
     * the stream reaches end of input. With a null file the body is still read and progress still
     * reported, but nothing is written. Exceptions while reading or writing are swallowed and give
     * false.
     */
    private boolean saveResponse(HttpResponse response, File file) throws IOException {
        boolean ok = false;
        byte[] buf = new byte[4096];

        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();
        if (is == null) {
            return ok;
        }

        FileOutputStream fos = null;
        try {
            if (file != null) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(file);
            }

            // progress is reported once before the first read as well
            int len = 0;
            // With full 4096-byte reads, a 10000-byte body reports progress 0, 4096, 8192 and then
            // 10000. A short read simply adds fewer bytes.
            while (len != -1) {
                if (fos != null) {
                    fos.write(buf, 0, len);
                }

                bytesDownloaded += len;
                WiGame.getHandler().sendMessage(WiGame.getHandler().obtainMessage(
                        1047, contentLength, bytesDownloaded, blobTag));

                len = is.read(buf);
            }
            ok = true;
        } catch (Exception e) {
            ok = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }

        return ok;
    }

    @Override
    public void run() {
        DefaultHttpClient httpClient = null;

        try {
            httpClient = ApiClient.createHttpClient();
            HttpResponse response = ApiClient.execute(httpClient, "/savecard/blob", "GET", false,
                    new String[] { "tag", blobTag });

            boolean ok = false;
            // Any status below 300 is treated as success.
            if (response.getStatusLine().getStatusCode() < 300) {
                Header lengthHeader = response.getFirstHeader("Content-Length");
                if (lengthHeader == null) {
                    lengthHeader = response.getFirstHeader("Blob-Length");
                }

                if (lengthHeader != null) {
                    contentLength = WiYunHelper.parseDecimal(lengthHeader.getValue());
                }

                // Every download uses the same file name, so each one overwrites the file from the
                // previous one.
                File file = new File(WiGame.getContext().getCacheDir(), "wy_tmp_blob");
                ok = saveResponse(response, file);
                if (ok) {
                    WiGame.getHandler().sendMessage(WiGame.getHandler().obtainMessage(1002,
                            new String[] { blobTag, file.getAbsolutePath() }));
                } else {
                    notifyFailure();
                }
            } else {
                notifyFailure();
            }
        } catch (Exception e) {
            notifyFailure();
        } finally {
            if (httpClient != null) {
                // This runs in finally so the client's connections are released whichever path run
                // took, including a thrown exception.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
