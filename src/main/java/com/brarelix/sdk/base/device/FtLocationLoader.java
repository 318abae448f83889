/*
 * Runs on a background thread once start() is called. It turns the cell tower fields already held
 * in FtLocation into a JSON location reply via FtLocation.getLoactionInfo. It parses that reply
 * and writes the coordinates and address parts back into FtLocation's static fields. Callers read
 * those fields after this thread has finished.
 */
package com.brarelix.sdk.base.device;

import android.content.Context;

import com.brarelix.sdk.base.log.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行获取用户的的地理位置信息，使用线程查询
 */
final class FtLocationLoader extends Thread {
	
	private final Context appContext;
	
	FtLocationLoader(Context context) {
		super();
		this.appContext = context;
	}	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {		
		//根据基站信息得到地理位置信息
		String cellLocation = FtLocation.getLoactionInfo(appContext, 
										FtLocation.cellId, FtLocation.locationAreaCode, 
										FtLocation.mobileCountryCode, FtLocation.mobileNetworkCode);

		// A null reply leaves every FtLocation field unchanged and logs nothing.
		if (cellLocation != null) {
			try {
				JSONObject cellJson = new JSONObject(cellLocation);
				JSONObject locationJson = (JSONObject) cellJson.get("location");
				FtLocation.latitude = locationJson.getDouble("latitude");
				FtLocation.longitude = locationJson.getDouble("longitude");
				FtLocation.userLocation = FtLocation.latitude + "," + FtLocation.longitude;
				
				// The address arrives as a JSON string nested inside the location object, so it is
				// parsed a second time.
				String addStr = locationJson.getString("address");
				JSONObject addressJson = new JSONObject(addStr);
				FtLocation.country = (String) addressJson.get("country");
				FtLocation.region = (String) addressJson.get("region");
				FtLocation.city = (String) addressJson.get("city");
				FtLocation.street = (String) addressJson.get("street");
				FtLocation.locationDesc = FtLocation.country + "," + FtLocation.region + "," + 
										FtLocation.city + "," + FtLocation.street;
			} catch (JSONException e) {
				// Fields assigned before the failing key stay updated. For example, a missing
				// "address" still leaves latitude, longitude and userLocation set, while
				// locationDesc keeps its earlier value.
				SdkLog.warn(FtLocation.logTag, e);
			}
			// These logs run even after a parse failure and show whatever values the fields now
			// hold.
			SdkLog.info(FtLocation.logTag, "userlocation:" + FtLocation.userLocation);
			SdkLog.info(FtLocation.logTag, "locationdesc:" + FtLocation.locationDesc);
		}

	}
	

}
