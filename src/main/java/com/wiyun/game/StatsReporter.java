/*
 * Sends device and app statistics to a stats server as HTTP GET query strings on background
 * threads. reportLaunch starts a launch report thread on every call, while reportRegistration
 * keeps sending registration reports until one gets a status below 300, with a class-level flag
 * allowing only one registration request in flight. Both build the same parameters (device ids,
 * app id, MCC/MNC, carrier, network type, language, OS, build, channel, screen) through
 * appendParam and send them with a client from createHttpClient. All exceptions are swallowed, so
 * callers never learn whether a report went out.
 */
package com.wiyun.game;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.wiyun.game.util.NetworkProxy;
import com.wiyun.game.util.AppIdResolver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class StatsReporter {

	/**
	 * Computed on first use and reused for the life of the process; recomputed only while null or
	 * empty.
	 */
	private static String cachedMccMnc;

	static String getMccMnc(Context context) {
		if (TextUtils.isEmpty(cachedMccMnc)) {
			Configuration config = context.getResources().getConfiguration();
			// Joins mcc and mnc with the mnc taking two or three digits: mcc 460 with mnc 1 gives
			// 46001, and with mnc 150 gives 460150.
			cachedMccMnc = String.valueOf(config.mcc * (config.mnc < 100 ? 100 : 1000) + config.mnc);
		}
		return cachedMccMnc;
	}

	static void reportLaunch(final Context context, final String appId) {
		new Thread() {
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// An empty appId means nothing is sent, though the thread is still started.
				if (!TextUtils.isEmpty(appId)) {
					DefaultHttpClient httpClient = createHttpClient();
					try {
						StringBuilder url = new StringBuilder("http://stats.example/was/m");

						String guid = DeviceInfo.getDeviceId();
						String suid = DeviceInfo.getUniqueId();
						// When the two ids match, u is sent as a fixed run of zeros and only i
						// carries the id.
						if (guid.equals(suid)) {
							guid = "000000000000000";
						}

						// u is the first parameter, so it goes right after '?' and bypasses
						// URLEncoder; every later parameter goes through appendParam and starts
						// with '&'.
						url.append('?').append("u").append("=").append(guid);
						appendParam(url, "i", suid);
						appendParam(url, "a", appId);
						appendParam(url, "c", getMccMnc(context));
						appendParam(url, "cn", DeviceInfo.getCarrierName());
						appendParam(url, "n", getNetworkType(context));
						appendParam(url, "l", Locale.getDefault().getLanguage());
						appendParam(url, "o", DeviceInfo.isEmulator() ? "Android Emulator" : "Android");
						appendParam(url, "v", Build.VERSION.RELEASE);
						appendParam(url, "b", Build.BRAND);
						appendParam(url, "m", Build.MODEL);
						appendParam(url, "ch", WiGame.getChannel());
						{
							DisplayMetrics metrics = WiGame.getContext().getResources()
									.getDisplayMetrics();
							// d is width x height x dpi, with dpi as 160 times density truncated:
							// 480 by 800 at density 1.5 gives 480x800x240.
							appendParam(url, "d", String.format("%dx%dx%d", metrics.widthPixels,
									metrics.heightPixels, (int) (160 * metrics.density)));
						}

						// The response is not inspected; a launch report is fire-and-forget.
						httpClient.execute(new HttpGet(WiYunHelper.encodeUrlUtf8(url.toString())));
					} catch (Exception e) {
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
		}.start();
	}

	/**
	 * Maps connectivity to a code: 4 for Wi-Fi, 0 when no TelephonyManager is available, 2 for
	 * GPRS, EDGE or unknown mobile types, and 3 for any other mobile type.
	 */
	static int getNetworkType(Context context) {
		if (NetworkProxy.isWifiConnected(context)) {
			return 4;
		} else {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephony == null) {
				return 0;
			} else {
				switch (telephony.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					return 2;
				default:
					return 3;
				}
			}
		}
	}

	/**
	 * Used as both the connect and the socket read timeout, in milliseconds.
	 */
	private static int timeoutMs = 10000;

	/**
	 * Registers only the http scheme on port 80, behind a thread-safe connection manager with
	 * HTTP/1.1, UTF-8 content and no Expect: 100-continue.
	 */
	private static DefaultHttpClient createHttpClient() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, false);

		HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
		HttpConnectionParams.setSoTimeout(params, timeoutMs);

		DefaultHttpClient httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);

		// The proxy is applied only off Wi-Fi, and only when NetworkProxy reports one and returns
		// a host.
		if (!NetworkProxy.isWifiConnected(WiGame.getContext()) && NetworkProxy.hasProxy()) {
			HttpHost host = NetworkProxy.getProxy();
			if (host != null) {
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
			}
		}

		return httpClient;
	}

	/**
	 * Set once a registration report succeeds; volatile so the unsynchronized check in
	 * reportRegistration sees it from any thread.
	 */
	static volatile boolean reported = false;

	/**
	 * Guarded by the StatsReporter class lock; true while a registration thread is working, so
	 * concurrent calls return early.
	 */
	private static boolean requestInProgress;

	static void reportRegistration(final Context context, final String appKey) {
		// Quick exit without locking; the synchronized block below is what stops two requests from
		// starting together.
		if (reported) {
			return;
		}
		synchronized (StatsReporter.class) {
			if (requestInProgress) {
				return;
			}
			requestInProgress = true;
		}
		new Thread() {
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// The app id is resolved on the background thread; when it is empty the
				// in-progress flag is cleared and nothing is sent.
				String appId = AppIdResolver.resolveAppId(appKey);
				if (!TextUtils.isEmpty(appId)) {
					DefaultHttpClient httpClient = createHttpClient();
					try {
						StringBuilder url = new StringBuilder("http://stats.example/was/r");

						String guid = DeviceInfo.getDeviceId();
						String suid = DeviceInfo.getUniqueId();
						if (guid.equals(suid)) {
							guid = "000000000000000";
						}

						url.append('?').append("u").append("=").append(guid);
						appendParam(url, "i", suid);
						appendParam(url, "a", appId);
						appendParam(url, "c", getMccMnc(context));
						appendParam(url, "cn", DeviceInfo.getCarrierName());
						appendParam(url, "n", getNetworkType(context));
						appendParam(url, "l", Locale.getDefault().getLanguage());
						appendParam(url, "o", DeviceInfo.isEmulator() ? "Android Emulator" : "Android");
						appendParam(url, "v", Build.VERSION.RELEASE);
						appendParam(url, "b", Build.BRAND);
						appendParam(url, "m", Build.MODEL);
						appendParam(url, "ch", WiGame.getChannel());
						{
							DisplayMetrics metrics = WiGame.getContext().getResources()
									.getDisplayMetrics();
							appendParam(url, "d", String.format("%dx%dx%d", metrics.widthPixels,
									metrics.heightPixels, (int) (160 * metrics.density)));
						}

						HttpResponse resp = httpClient.execute(new HttpGet(WiYunHelper.encodeUrlUtf8(url.toString())));
						// Only a status below 300 marks registration as done; other statuses and
						// exceptions leave reported false, so a later call retries.
						if (resp.getStatusLine().getStatusCode() < 300) {
							reported = true;
						}
					} catch (Exception e) {
					} finally {
						httpClient.getConnectionManager().shutdown();
						// Clearing the flag in finally lets the next call start a new attempt even
						// after an exception.
						synchronized (StatsReporter.class) {
							requestInProgress = false;
						}
					}
				} else {
					synchronized (StatsReporter.class) {
						requestInProgress = false;
					}
				}
			}
		}.start();
	}

	/**
	 * Integer values are always appended, without encoding.
	 */
	private static void appendParam(StringBuilder url, String key, int val) {
		url.append("&").append(key).append("=").append(val);
	}

	private static void appendParam(StringBuilder url, String key, String val)
			throws UnsupportedEncodingException {
		// Null or empty values are left out, so their key does not appear in the query; other
		// values are URL-encoded as UTF-8.
		if (val != null && val.length() > 0) {
			url.append("&").append(key).append("=")
					.append(URLEncoder.encode(val, HTTP.UTF_8));
		}
	}
}
