package com.solsalio.View;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solsalio.model.Advertiser;

/**
 * A tap on a row tells the select listener and opens the ad's download dialog; a move wider than
 * the threshold is a swipe and opens nothing. The list still gets every event, so it scrolls.
 */
class ListTouchListener implements View.OnTouchListener {
	final AdvertiserListBinder owner;
	private float downX;

	ListTouchListener(AdvertiserListBinder binder) {
		owner = binder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!owner.enabled)
			return false;
		// The row is read on every event, so the up must land on the same row as the down.
		int index = owner.listView.pointToPosition((int) event.getX(), (int) event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			owner.swipeState = 0;
			owner.touchedIndex = index;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once past the threshold, it stays a swipe until the next down, even if the finger
			// comes back.
			if (Math.abs(event.getX() - downX) > owner.threshold)
				owner.swipeState = 1;
			break;
		case MotionEvent.ACTION_UP:
			// INVALID_POSITION rules out taps between or below rows.
			if (owner.swipeState == 0 && index != ListView.INVALID_POSITION && index == owner.touchedIndex) {
				Advertiser ad = (Advertiser) owner.advertisers.get(index);
				if (owner.selectListener != null)
					owner.selectListener.onAdSelected(ad);
				DownloadHelper.buildDownloadDialog(owner.context, ad, owner.position, 0).show();
			}
			break;
		}
		// Returning false lets the list handle every event too, so it still scrolls.
		return false;
	}
}
