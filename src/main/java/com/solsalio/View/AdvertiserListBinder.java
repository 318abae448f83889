/*
 * Binds a filtered copy of an advertiser list to a ListView. The constructor copies the given ads,
 * removes those marked hidden, sets an AdvertiserAdapter on the list, and installs a
 * ListTouchListener built with this binder. The static firstAdvertisers method takes a prefix of a
 * service's advertisers for callers that build such a list.
 */
package com.solsalio.View;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.solsalio.Controller.AdSelectListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.model.Advertiser;

import java.util.ArrayList;
import java.util.List;

public class AdvertiserListBinder
{
    /**
     * Raw list owned by this binder; after construction it holds only Advertiser objects with
     * hidden other than 1.
     */
    public List advertisers;
  
	int layoutId,position,firstPosition,lastPosition;

	Context context;
	ListView listView;
	public AdSelectListener selectListener = null;
	boolean multiSelect;
	int threshold;
	int touchedIndex;
	View touchedView;  
	int swipeState = 0;
	boolean enabled = true;
	 /**
	  * Created with this binder when the field initialises, and attached to the list view in the
	  * constructor.
	  */
	 View.OnTouchListener touchListener =new ListTouchListener(this); 

	public AdvertiserListBinder(ListView listView,Context context,int layoutId, boolean multiSelect,List ads, int position)
	{
		threshold = 150;
		this.listView = listView; 
		this.layoutId = layoutId; 
		this.context = context;
		this.multiSelect = multiSelect;
		this.position = position;
		// A fresh list, so removeHidden never changes the caller's list.
		this.advertisers = new ArrayList();
		    

		// Each element is cast to Advertiser, so any other element type throws ClassCastException.
		for(int i = 0; i < ads.size(); i ++)
			this.advertisers.add((Advertiser)ads.get(i));
		
		removeHidden(this.advertisers);
		// The adapter receives the already filtered list.
		AdvertiserAdapter adapter = new AdvertiserAdapter(context, android.R.layout.simple_list_item_checked, this.advertisers, layoutId, multiSelect);  
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(true);
		listView.setOnTouchListener(this.touchListener);
	}
	
	
	/**
	 * Returns at most count advertisers from the start of mAdvertisers, capped by getAdsNumber.
	 * For example, a count of 6 with 4 ads gives 4, and a count of 0 or less gives an empty list.
	 */
	public static List firstAdvertisers(int count,ExchangeDataService service)
	{
		List list=new ArrayList();
		int countLimt=count;
		countLimt=countLimt>service.getAdsNumber()?service.getAdsNumber():countLimt;
		for(int i=0;i<countLimt;i++)
			list.add((Advertiser)service.mAdvertisers.get(i));
		return list;
			
	}
	
	
	//delete hidden ad from the list
	public void removeHidden(List ads)
	{
		// Walks backwards so that removing an item does not shift the indices still to be visited.
		for(int i = ads.size()-1; i >= 0; i --)
		{
			Advertiser ad = (Advertiser)ads.get(i); 
			// Only ads with hidden equal to 1 are removed; any other value keeps the ad.
			if(ad.hidden == 1)
			{  
				
				ads.remove(i);
			}
		}
	}
	
}
