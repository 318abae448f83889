/*
 * Receives location updates and passes each non-null fix to FtLocation.updateLocationInfo,
 * longitude first and latitude second. Provider and status callbacks only write a log line.
 */
package com.brarelix.sdk.base.device;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.brarelix.sdk.base.log.SdkLog;

final class FtLocationListener implements LocationListener{
	
	@Override
	public final void onLocationChanged(Location location) {
		SdkLog.info(FtLocation.logTag, "onLocationChanged");
		if(location != null){
			// The argument order is longitude then latitude, the reverse of how FtLocationLoader
			// stores its fields.
			FtLocation.updateLocationInfo(location.getLongitude(), location.getLatitude());
		}   
    }

	@Override
	public final void onProviderDisabled(String provider) {
		SdkLog.info(FtLocation.logTag, "onProviderDisabled");
	}

	@Override
	public final void onProviderEnabled(String provider) {
		SdkLog.info(FtLocation.logTag, "onProviderEnabled");
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		SdkLog.info(FtLocation.logTag, "onStatusChanged");
	}	
}
