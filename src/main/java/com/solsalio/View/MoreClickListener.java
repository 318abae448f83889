package com.solsalio.View;

import android.content.Intent;
import android.view.View;

/**
 * The grid's "more" cell opens the full list with the grid's service.
 */
class MoreClickListener implements View.OnClickListener {
	final AdGridAdapter owner;

	MoreClickListener(AdGridAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View v) {
		// Set before the activity starts, since the service reaches the activity through this
		// static field.
		ListCurtainActivity.exchangeDataService = owner.owner.dataService;
		owner.context.startActivity(new Intent(owner.context, ListCurtainActivity.class));
	}
}
