/*
 * Background thread that refreshes the advertiser list and reports the outcome through
 * DataHandler. Holding the shared dataMutex, it requests new data when none is held or the last
 * request is older than DATA_CACHE_TIME; in test mode it loads example ads instead. It then lowers
 * the global vertical display counts to the number of ads and marks ads whose ids are in the saved
 * set. It sends 1 on success, or 0 when no data is available or any exception occurs. The handler
 * is created along with the loader, so messages arrive on the looper of the thread that
 * constructed it.
 */
package com.solsalio.Controller;

import android.content.Context;
import android.os.Handler;

import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.DataCacheStore;
import com.solsalio.model.Advertiser;

import java.util.Date;

public class DataLoader extends Thread {
	final Handler handler = new DataHandler(this);
	Context context;
	private ExchangeDataService service;
	public ExchangeDataRequestListener listener;

	public DataLoader(Context context, ExchangeDataRequestListener listener, ExchangeDataService service) {
		this.context = context;
		this.listener = listener;
		if (service == null)
			throw new IllegalArgumentException("exchangeDataService is null");
		this.service=service;
	}

	@Override
	public void run() {
		synchronized (ExchangeConstants.dataMutex) {
			try {
				service.context = context;
				int age = DataCacheStore.elapsed(DataCacheStore.getLastRequestDate(context), new Date());
				boolean cacheExpired = age > ExchangeConstants.DATA_CACHE_TIME;
				// Request new data if necessary
				if (!service.hasData() || cacheExpired) {
						if (ExchangeConstants.isTestMode) {
							service.mAdvertisers = ExchangeDataService.getExampleAds(0);
						}else{
							if (service.request()) {
								// The timestamp changes only on a successful request, so a failed
								// one is retried on the next run.
								DataCacheStore.setLastRequestDate(context, new Date());
							}
						}
					}
				
				if (!service.hasData()) {
					handler.sendEmptyMessage(0);
				} else {
					// For example, with 3 ads and a count of 5, the count becomes 3; these counts
					// are only lowered, never raised.
					if(service.getAdsNumber() < ExchangeConstants.CURTAIN_PEARL_COUNT_VERTICAL){
						ExchangeConstants.CURTAIN_PEARL_COUNT_VERTICAL = service.mAdvertisers.size();
					}
					if(service.getAdsNumber() < ExchangeConstants.DRAWER_LIST_COUNT_VERTICAL){
						ExchangeConstants.DRAWER_LIST_COUNT_VERTICAL = service.mAdvertisers.size();
					}
					DataCacheStore.loadSavedIds(context);
					if (DataCacheStore.savedIds != null) {
						for (int i = 0; i < service.mAdvertisers.size(); ++i) {
							Advertiser advertiser = (Advertiser) service.mAdvertisers.get(i);
							if (DataCacheStore.savedIds.contains(advertiser.adId))
								advertiser.saved = true;
						}
					}
					handler.sendEmptyMessage(1);
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
		}
	}
}
