package com.solsalio.model;

/**
 * One ad of the exchange list, as ExchangeDataService reads it from the server.
 */
public class Advertiser {
	public long adId;
	public boolean saved;
	/** The place stamped by ReportThread before a report is sent. */
	public int position;
	public String title;
	public String summary;
	/** The APK or landing page, depending on sourceType. */
	public String url;
	public String iconUrl;
	public String buttonText;
	public boolean installed;
	/** 1 APK, 2 and 4 landing page, 3 APK and browser, other values the pearl curtain. */
	public int sourceType;
	/** 1 keeps the ad out of the lists. */
	public int hidden;
	public long size;

	/**
	 * Only adId serves as the id; position and saved play no part in it.
	 */
	public long getId() {
		return adId;
	}
}
