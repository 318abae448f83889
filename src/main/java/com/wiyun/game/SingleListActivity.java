package com.wiyun.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.api.ApiDispatcher;
import com.wiyun.game.api.ApiResult;
import com.wiyun.game.api.ResultListener;
import com.wiyun.game.model.entity.ScoreRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One list: the scores made near the player on a leaderboard (extras leaderboard_id, timespan,
 * app_id), best first, with the players' portraits. It closes when the SDK exits or resets.
 */
public class SingleListActivity extends Activity implements ResultListener {
	Map<String, Bitmap> images = new HashMap<String, Bitmap>();

	private List<ScoreRecord> scores = new ArrayList<ScoreRecord>();
	private BaseAdapter adapter = new ScoreAdapter();
	private long requestId;
	private BroadcastReceiver receiver = new SingleListReceiver(this);

	@Override
	protected synchronized void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The list is inflated without a parent, so the layout_* attributes of its root are
		// dropped.
		ListView list = (ListView) getLayoutInflater().inflate(ResourceLookup.getLayoutId("wy_view_listview_block"), null);
		list.setAdapter(adapter);
		setContentView(list);

		IntentFilter filter = new IntentFilter("com.wiyun.game.IMAGE_DOWNLOADED");
		// One receiver handles all three actions and sorts them by action.
		filter.addAction("com.wiyun.game.EXIT");
		filter.addAction("com.wiyun.game.RESET");
		registerReceiver(receiver, filter);
		ApiDispatcher.getInstance().addListener(this);
		Intent intent = getIntent();
		// A missing extra arrives as null and is passed on as it is. The request asks for the
		// first 25 scores near the last known place.
		requestId = ApiClient.getNearbyScores(intent.getStringExtra("app_id"), intent.getStringExtra("leaderboard_id"),
				intent.getStringExtra("timespan"), WiGame.getLatitude(), WiGame.getLongitude(), 0, 25);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		ApiDispatcher.getInstance().removeListener(this);
		super.onDestroy();
	}

	// onCreate keeps the request's id under the same lock, so an answer that comes first waits for it
	@Override
	public synchronized void onApiResult(final ApiResult result) {
		// Only this activity's own nearby-scores request (type 10) counts.
		if (result.type == 10 && result.requestId == requestId) {
			runOnUiThread(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					if (result.failed) {
						Toast.makeText(SingleListActivity.this, (String) result.data, Toast.LENGTH_SHORT).show();
						// On failure, data is the message, and the list closes.
						finish();
					} else {
						// The list is replaced only on the UI thread, where the adapter reads it.
						scores = (List<ScoreRecord>) result.data;
						refreshList();
					}
				}
			});
		}
	}

	void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/** The SDK's other broadcasts: an exit or a reset closes the list. */
	void handleBroadcast(Intent intent) {
		// The intent is not examined. Any action that reaches this method closes the list.
		finish();
	}

	private class ScoreAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return scores.size();
		}

		@Override
		public Object getItem(int position) {
			return scores.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : getLayoutInflater().inflate(
					ResourceLookup.getLayoutId("wy_list_item_score"), parent, false);
			// A recycled row gets every field set again.
			ScoreRecord score = scores.get(position);
			((TextView) row.findViewById(ResourceLookup.getViewId("wy_tv_rank"))).setText(String.valueOf(score.getRank()));
			((TextView) row.findViewById(ResourceLookup.getViewId("wy_tv_name"))).setText(score.getUsername());
			((TextView) row.findViewById(ResourceLookup.getViewId("wy_tv_score"))).setText(String.valueOf(score.getScore()));
			((ImageView) row.findViewById(ResourceLookup.getViewId("wy_iv_portrait"))).setImageBitmap(
					WiYunHelper.loadImageForGender(images, false, WiYunHelper.addIdPrefix("p_", score.getUserId()),
							score.getAvatarUrl(), score.isFemale()));
			return row;
		}
	}
}
