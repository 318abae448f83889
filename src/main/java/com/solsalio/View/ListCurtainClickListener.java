/*
 * On a click, triggers the holder's clickTarget if it has one, then hands the data service to
 * ListCurtainActivity through its static field and starts that activity.
 */
package com.solsalio.View;

import android.content.Intent;
import android.view.View;

class ListCurtainClickListener implements View.OnClickListener{
	final AdCardHolder owner;
	
	ListCurtainClickListener(AdCardHolder h)
	{
		owner = h;
	}
	@Override
	public void onClick(View v) {
		if(owner.clickTarget != null){
			owner.clickTarget.click();
		}
		ListCurtainActivity.exchangeDataService = owner.dataService;
	    Intent intent = new Intent(owner.context, ListCurtainActivity.class);
	    owner.context.startActivity(intent);
	}
				
}
