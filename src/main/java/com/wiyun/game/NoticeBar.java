/*
 * Drives a TextSwitcher that cycles through a list of notices, keeping each on screen about five
 * seconds, and falls back to a welcome line with the player's name once the list runs out.
 * setNotices and scheduleWelcome work out how much of the current text's five seconds is left and
 * queue handler messages 1 and 2, while showNextNotice and showWelcome change the text. The
 * synchronized methods share notices, noticeIndex, currentNotice and lastShownTime.
 */
package com.wiyun.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class NoticeBar implements ViewSwitcher.ViewFactory {
	private TextSwitcher switcher;
	private Drawable icon;
	
	public NoticeBar(TextSwitcher switcher) {
		// switcher is assigned before setFactory because ViewSwitcher.setFactory calls makeView,
		// which reads this field.
		this.switcher = switcher;
		this.switcher.setFactory(this);
		
		icon = ResourceLookup.getDrawable("wy_icon_notice");
	}
	
	private Handler handler = new ActionHandler(this);

	private String[] notices;

	private int noticeIndex;

	private String currentNotice;

	private long lastShownTime;
	
	final synchronized void showNextNotice() {
		String next = null;
		// Running past the end, or reaching a null or empty entry, clears the list and hands over
		// to scheduleWelcome.
		if (notices != null && noticeIndex < notices.length) {
			next = notices[noticeIndex++];
		}
		if (TextUtils.isEmpty(next)) {
			notices = null;
			scheduleWelcome();
		} else {
			if (switcher != null) {
				// Unchanged text is not set again, so the switcher does not animate and
				// lastShownTime is not reset for the same notice.
				if (!TextUtils.equals(currentNotice, next)) {
					TextView tv = (TextView) switcher.getNextView();
					tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
					switcher.setText(next);
					
					currentNotice = next;
					lastShownTime = System.currentTimeMillis();
				}
				
				// Removing any pending message 1 first keeps only one queued, so repeated calls do
				// not stack timers.
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 5000);
			}
		}
	}
	
	final synchronized void showWelcome() {
		if (switcher != null) {
			String welcome = String.format(ResourceLookup.getString("wy_label_x_welcome_to_wiyun"),
					WiGame.getMyName());
			if (!TextUtils.equals(currentNotice, welcome)) {
				TextView tv = (TextView) switcher.getNextView();
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				switcher.setText(welcome);
				
				currentNotice = welcome;
				lastShownTime = System.currentTimeMillis();
			}
		}
	}

	public void release() {
		// With switcher null, both show methods and makeView do nothing.
		switcher = null;
		icon.setCallback(null);
		icon = null;
	}

	public synchronized void setNotices(String[] notices) {
		if (notices != null && notices.length != 0) {
			this.notices = notices;
			
			this.noticeIndex = 0;
			
			long now = System.currentTimeMillis();
			long delta = now - lastShownTime;
			// Waits out the rest of five seconds since the last change: shown 2000 ms ago gives
			// 3000 ms, 7000 ms ago gives 0, and a negative delta is capped at 5000.
			long interval = Math.min(Math.max(0, 5 * 1000 - delta), 5 * 1000L);
			
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, interval);
		}
	}

	public synchronized void scheduleWelcome() {
		// Does nothing while a notice list is active; showNextNotice sets notices to null before
		// calling here.
		if (notices == null) {
			long now = System.currentTimeMillis();
			long delta = now - lastShownTime;
			long interval = Math.min(Math.max(0, 5 * 1000 - delta), 5 * 1000L);
			if (interval == 0) {
				showWelcome();
			} else {
				handler.removeMessages(2);
				handler.sendEmptyMessageDelayed(2, interval);
			}
		}
	}
	
	@Override
	public View makeView() {
		if (switcher == null) {
			return null;
		}
		
		Context context = switcher.getContext();
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextAppearance(context, android.R.style.TextAppearance_Small);
		tv.setTextColor(ResourceLookup.getColor("wy_notice_bar_text_color"));
		return tv;
	}

}
