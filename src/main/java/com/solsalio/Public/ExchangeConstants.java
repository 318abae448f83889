package com.solsalio.Public;

/**
 * Settings shared by the exchange views.
 */
public class ExchangeConstants {
	/** Held by DataLoader while it requests and changes a service's data. */
	public static final Object dataMutex = new Object();
	/** Minutes a loaded ad list stays fresh. */
	public static final int DATA_CACHE_TIME = 30;
	/** Rows shown; DataLoader lowers the vertical counts to the number of ads. */
	public static int CURTAIN_PEARL_COUNT_VERTICAL = 4;
	public static int DRAWER_LIST_COUNT_VERTICAL = 5;
	public static final int DRAWER_LIST_COUNT_HORIZEN = 3;
	/** Height of a curtain's handle, in dip. */
	public static final int TAG_HEIGHT = 30;
	/** Milliseconds between two ads of the focus card. */
	public static final long REFRESH_INTERVAL = 10000;
	public static final String LOG_TAG = "exchange";
	/** The example ads' icons, filled by ResourceHelper. */
	public static int[] appIcon;

	public static boolean isTestMode = false;
	public static boolean full_screen = false;
	public static boolean show_size = true;
	public static boolean handler_auto_expand = false;
	public static boolean blur_switcher = true;

	/**
	 * A size in bytes as the lists show it, e.g. 1.5M or 300K.
	 */
	public static String getFileSizeDescription(long size) {
		// 1048576 bytes and up show in M with one decimal, truncated: 1572864 gives 15 / 10.0 =
		// 1.5M, and 1100000 gives 1.0M.
		if (size >= 1024 * 1024)
			return (size * 10 / (1024 * 1024)) / 10.0 + "M";
		// Below that, whole K, truncated: 1023 bytes gives 0K.
		return size / 1024 + "K";
	}
}
