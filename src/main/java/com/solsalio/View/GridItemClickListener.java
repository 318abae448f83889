package com.solsalio.View;

import android.content.Intent;
import android.view.View;

import com.solsalio.Controller.ReportThread;
import com.solsalio.model.Advertiser;

/**
 * A grid cell's click reports it and opens the pearl curtain at that ad.
 */
class GridItemClickListener implements View.OnClickListener {
	final AdGridAdapter owner;
	private final int position;

	GridItemClickListener(AdGridAdapter adapter, int position) {
		owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		new ReportThread(2, owner.context, (Advertiser) owner.ads.get(position),
				owner.owner.adType, 2, 0).start();
		// Must be set before the activity starts. A later click overwrites it.
		PearlCurtainActivity.exchangeDataService = owner.owner.dataService;
		Intent intent = new Intent(owner.context, PearlCurtainActivity.class);
		// The grid cell's index becomes the curtain's starting ad.
		intent.putExtra("position", position);
		owner.context.startActivity(intent);
	}
}
