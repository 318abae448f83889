package cn.ralvotor.ad.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches ad files over HTTP.
 */
public class Downloader {

    private static Downloader instance = null;

    /**
     * The context is not used; one instance serves the whole process and is created on first call
     * under the class lock.
     */
    public static synchronized Downloader getInstance(Context context) {
        if (instance == null)
            instance = new Downloader();
        return instance;
    }

    /**
     * The body of a GET of url; throws unless the server answers 200.
     */
    public InputStream download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts must be set before getResponseCode, which connects and sends the request.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException("download failed: " + connection.getResponseCode() + " " + url);
        // The caller must close the returned stream.
        return connection.getInputStream();
    }
}
