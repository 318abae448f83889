package com.solsalio.Public;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * What the exchange keeps between runs (the last request's date, the saved ad ids) and the screen
 * helpers the views share.
 */
public class DataCacheStore {
	private static final String PREFERENCES = "exchange_cache";

	/** Ids of the saved ads, read by loadSavedIds. */
	public static Collection savedIds;

	/**
	 * Whole minutes from one date to the other; a missing first date counts as expired.
	 */
	public static int elapsed(Date from, Date to) {
		// A missing date gives Integer.MAX_VALUE, which is past any cache time, so callers treat
		// it as expired.
		if (from == null)
			return Integer.MAX_VALUE;
		// Integer division truncates: 119999 ms gives 1 minute. A to before from gives a negative
		// count.
		return (int) ((to.getTime() - from.getTime()) / 60000);
	}

	public static Date getLastRequestDate(Context context) {
		// 0 is the default when nothing was stored, so it reads back as no date.
		long time = preferences(context).getLong("last_request", 0);
		return time == 0 ? null : new Date(time);
	}

	public static void setLastRequestDate(Context context, Date date) {
		// commit writes before returning, so a read right after sees the new date.
		preferences(context).edit().putLong("last_request", date.getTime()).commit();
	}

	public static void loadSavedIds(Context context) {
		// Replaced on every call, not merged. Ids are stored as strings and parsed as Long, so a
		// non-numeric entry throws NumberFormatException.
		savedIds = new HashSet();
		for (String id : preferences(context).getStringSet("saved_ids", new HashSet<String>()))
			savedIds.add(Long.valueOf(id));
	}

	public static int dipToPx(int dip, Context context) {
		// Adding 0.5f rounds to the nearest pixel: 30 dip at density 1.5 gives 45, and at 1.33
		// gives 40 (39.9 + 0.5 = 40.4).
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isPortrait(Context context) {
		// Anything but landscape counts as portrait, including square or undefined.
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
