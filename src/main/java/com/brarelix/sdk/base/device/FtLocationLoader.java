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
	
	/**
	 * The context is kept for the whole life of the thread, so passing the application context
	 * avoids holding an Activity.
	 */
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

		// A null lookup result leaves all FtLocation fields unchanged and logs nothing.
		if (cellLocation != null) {
			try {
				JSONObject myJsonObject1 = new JSONObject(cellLocation);
				JSONObject myJsonObject2 = (JSONObject) myJsonObject1.get("location");
				FtLocation.latitude = myJsonObject2.getDouble("latitude");
				FtLocation.longitude = myJsonObject2.getDouble("longitude");
				FtLocation.userLocation = FtLocation.latitude + "," + FtLocation.longitude;
				
				String addStr = myJsonObject2.getString("address");
				// The address field must itself hold a JSON string; it is parsed a second time
				// here.
				JSONObject myAddJsonObject = new JSONObject(addStr);
				FtLocation.cellStation = (String) myAddJsonObject.get("country");
				FtLocation.cellTowerInfo = (String) myAddJsonObject.get("region");
				FtLocation.cellNetworkInfo = (String) myAddJsonObject.get("city");
				FtLocation.cellDescription = (String) myAddJsonObject.get("street");
				FtLocation.locationDesc = FtLocation.cellStation + "," + FtLocation.cellTowerInfo + "," + 
										FtLocation.cellNetworkInfo + "," + FtLocation.cellDescription;
			} catch (JSONException e) {
				SdkLog.warn(FtLocation.logTag, e);
			}
			SdkLog.info(FtLocation.logTag, "userlocation:" + FtLocation.userLocation);
			SdkLog.info(FtLocation.logTag, "locationdesc:" + FtLocation.locationDesc);
		}

	}
	

}
