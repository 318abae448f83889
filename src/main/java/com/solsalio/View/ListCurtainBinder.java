package com.solsalio.View;

import android.app.Activity;
import android.util.Log;
import android.widget.ListView;

import com.solsalio.Controller.DataLoader;
import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.ExchangeLayouts;

/**
 * Fills the full list: loads the service's ads, which it may not have yet, then binds them.
 */
class ListCurtainBinder implements ExchangeDataRequestListener {
	final Activity activity;
	final ListView listView;
	final ExchangeDataService service;

	ListCurtainBinder(Activity activity, ListView listView, ExchangeDataService service) {
		this.activity = activity;
		this.listView = listView;
		this.service = service;
		new DataLoader(activity, this, service).start();
	}

	@Override
	public void dataReceived(int dataStatus) {
		// On failure the list stays unbound, and the user is shown nothing.
		if (dataStatus == 0) {
			Log.i(ExchangeConstants.LOG_TAG, "failed to get request data");
			return;
		}
		// Not stored here. It gets all of the service's ads.
		new AdvertiserListBinder(listView, activity, ExchangeLayouts.listItemLayout(activity), false,
				service.mAdvertisers, 0);
	}
}
