package com.solsalio.View;

import android.content.Context;
import android.view.View;

import com.solsalio.Controller.ExchangeDataService;

/**
 * The focus card's ad area: a click acts on the service's current ad by its sourceType
 * (CurrentAdClickListener).
 */
class AdPanel {
	final ExchangeDataService dataService;
	final Context context;
	final int adType;

	AdPanel(AdCardHolder holder, View panel) {
		dataService = holder.dataService;
		context = holder.context;
		adType = holder.adType;
		// The ad given here is fixed at construction. The listener reads the current ad again on
		// each click.
		panel.setOnClickListener(new CurrentAdClickListener(this, dataService.getCurAd()));
	}
}
