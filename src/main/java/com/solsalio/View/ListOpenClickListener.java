package com.solsalio.View;

import android.content.Intent;
import android.view.View;

/*
 * listen to the open list click event
 * notify the click tracker and jump into the list page
 */
class ListOpenClickListener implements View.OnClickListener {
	final AdvertiserListDrawer owner;
	ListOpenClickListener(AdvertiserListDrawer parent){
		owner = parent;
	}
	
    public void onClick(View v) {
    	// The click tracker is optional; the list still opens without it.
    	if(owner.moreListener!=null){
    		owner.moreListener.click();
    	}
        // Hands the shared data service to the list activity before it starts, so it can read it
        // in its own onCreate.
        ListCurtainActivity.exchangeDataService = owner.service;
		Intent intent = new Intent(owner.context, ListCurtainActivity.class);
		owner.context.startActivity(intent);
    }
}
