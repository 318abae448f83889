package com.wiyun.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Pictures shown one at a time, full size (extras image_ids and image_urls, and the index to start
 * at). A picture still downloading shows the loading panel until it is there; the previous and next
 * buttons change pictures with the out- and in-animations.
 */
public class FullImageGallery extends Activity {
	Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	Map<String, View> panels = new HashMap<String, View>();
	Animation inAnimation;
	Animation outAnimation;
	View mainPanel;
	boolean animating;

	private String[] ids;
	private int index;
	private Handler handler = new GalleryAnimationHandler(this);
	private BroadcastReceiver imageDownloadReceiver = new GalleryImageReceiver(this);

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceLookup.getLayoutId("wy_activity_full_image_gallery"));
		mainPanel = findViewById(ResourceLookup.getViewId("wy_fl_main_panel"));
		inAnimation = AnimationUtils.loadAnimation(this, ResourceLookup.getAnimId("wy_up_in"));
		outAnimation = AnimationUtils.loadAnimation(this, ResourceLookup.getAnimId("wy_up_out"));
		// Registered before the extras are checked, so onDestroy always has a receiver to
		// unregister, even after the early finish.
		registerReceiver(imageDownloadReceiver, new IntentFilter("com.wiyun.game.IMAGE_DOWNLOADED"));

		Intent intent = getIntent();
		ids = intent.getStringArrayExtra("image_ids");
		String[] urls = intent.getStringArrayExtra("image_urls");
		index = intent.getIntExtra("index", 0);
		// Pictures are matched by position, so urls needs at least as many entries as ids.
		if (ids == null || urls == null || ids.length == 0) {
			finish();
			return;
		}
		for (int i = 0; i < ids.length; i++) {
			View panel = getLayoutInflater().inflate(ResourceLookup.getLayoutId("wy_view_full_image_panel"),
					(ViewGroup) mainPanel, false);
			// A null bitmap means the picture is not there yet. The loading panel then shows until
			// GalleryImageReceiver fills the panel.
			Bitmap bitmap = WiYunHelper.loadImage(images, false, ids[i], urls[i]);
			((ImageView) panel.findViewById(ResourceLookup.getViewId("wy_image"))).setImageBitmap(bitmap);
			panel.findViewById(ResourceLookup.getViewId("wy_panel")).setVisibility(bitmap == null ? View.VISIBLE : View.GONE);
			// Only the panel at index is visible.
			panel.setVisibility(i == index ? View.VISIBLE : View.GONE);
			((ViewGroup) mainPanel).addView(panel);
			panels.put(ids[i], panel);
		}

		findViewById(ResourceLookup.getViewId("wy_b_prev")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(index - 1);
			}
		});
		findViewById(ResourceLookup.getViewId("wy_b_next")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(index + 1);
			}
		});
	}

	/** The picture goes out, the next one comes in; clicks wait until it is in. */
	private void show(final int next) {
		// Taps during an animation or past either end are ignored.
		if (animating || next < 0 || next >= ids.length) {
			return;
		}
		animating = true;
		handler.sendEmptyMessage(2);
		// The panels swap only once the out-animation's duration has passed.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				panels.get(ids[index]).setVisibility(View.GONE);
				index = next;
				panels.get(ids[index]).setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(1);
			}
		}, outAnimation.getDuration());
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(imageDownloadReceiver);
		// Drops a swap still waiting, so it cannot run after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
