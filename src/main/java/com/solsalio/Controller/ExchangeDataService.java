package com.solsalio.Controller;

import android.content.Context;
import android.util.Log;

import com.solsalio.Public.ExchangeConstants;
import com.solsalio.model.Advertiser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the exchange's ad list, requests it from the exchange server and sends the reports there.
 */
public class ExchangeDataService {
	public static final String ADS_URL = "http://exchange.solsalio.example/ads";
	public static final String REPORT_URL = "http://exchange.solsalio.example/report";

	public Context context;
	/**
	 * request swaps in a new list rather than changing this one.
	 */
	public List mAdvertisers = new ArrayList();
	/**
	 * Must stay below the list size for getCurAd; request resets it to 0.
	 */
	public int curIndex = 0;

	public boolean hasData() {
		return mAdvertisers != null && mAdvertisers.size() > 0;
	}

	public int getAdsNumber() {
		return mAdvertisers == null ? 0 : mAdvertisers.size();
	}

	public Advertiser getCurAd() {
		// Throws when the list is empty or curIndex is out of range.
		return (Advertiser) mAdvertisers.get(curIndex);
	}

	/**
	 * Requests the ad list for this package. The list is replaced only when the whole answer was
	 * read; a failure returns false and keeps the old list.
	 */
	public boolean request() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(ADS_URL + "?package="
					+ context.getPackageName()).openConnection();
			// Only the connect timeout is set; reading the answer has none.
			connection.setConnectTimeout(5 * 1000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			JSONArray array = new JSONObject(read(connection.getInputStream())).getJSONArray("ads");
			List list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Advertiser ad = new Advertiser();
				// getLong makes a missing adId fail the whole answer, so the old list is kept.
				ad.adId = o.getLong("adId");
				ad.title = o.optString("title");
				ad.summary = o.optString("summary");
				ad.url = o.optString("url");
				// A missing iconUrl stays null, unlike the other strings, which default to "".
				ad.iconUrl = o.optString("iconUrl", null);
				ad.buttonText = o.optString("buttonText");
				ad.installed = o.optBoolean("installed");
				ad.sourceType = o.optInt("sourceType");
				ad.hidden = o.optInt("hidden");
				ad.size = o.optLong("size");
				list.add(ad);
			}
			mAdvertisers = list;
			curIndex = 0;
			return true;
		} catch (Exception e) {
			Log.i(ExchangeConstants.LOG_TAG, "request failed: " + e);
			return false;
		}
	}

	/**
	 * Eight ads made here for test mode, shown with the default icon.
	 */
	public static List getExampleAds(int sourceType) {
		List list = new ArrayList();
		for (int i = 0; i < 8; i++) {
			Advertiser ad = new Advertiser();
			// Only id, title and source type are set; every other field keeps its default.
			ad.adId = i;
			ad.title = "Example " + i;
			ad.sourceType = sourceType;
			list.add(ad);
		}
		return list;
	}

	/**
	 * Sends one report: each ad's id with the place stamped on it, the report type, placement and
	 * count. Throws when the server does not take it.
	 */
	public static void report(Context context, int reportType, int placement, int count, List ads)
			throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 0; i < ads.size(); i++) {
			Advertiser ad = (Advertiser) ads.get(i);
			// position is taken as already stamped on each ad.
			array.put(new JSONObject().put("adId", ad.adId).put("position", ad.position));
		}
		byte[] body = new JSONObject().put("package", context.getPackageName()).put("reportType", reportType)
				.put("placement", placement).put("count", count).put("ads", array).toString().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(REPORT_URL).openConnection();
		connection.setConnectTimeout(5 * 1000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		// Only 200 is taken; any other status, 204 included, throws.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("report failed: " + connection.getResponseCode());
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		in.close();
		// The body is decoded as UTF-8 in one go, so a multi-byte character split across reads
		// stays whole.
		return out.toString("UTF-8");
	}
}
