package com.wiyun.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import com.wiyun.game.model.entity.CurrentUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The players near the player, with their portraits, to send a challenge to.
 */
public class SendChallenge extends Activity implements ResultListener {
	/**
	 * Portraits are keyed by image id. The adapter fills this map through loadImageForGender.
	 */
	Map<String, Bitmap> imageMap = new HashMap<String, Bitmap>();

	private List<CurrentUser> neighbours = new ArrayList<CurrentUser>();
	private BaseAdapter adapter = new NeighbourAdapter();
	private View progressPanel;
	private long requestId;
	private BroadcastReceiver imageDownloadReceiver = new ImageDownloadReceiver(this);

	@Override
	protected synchronized void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceLookup.getLayoutId("wy_activity_send_challenge"));
		progressPanel = findViewById(ResourceLookup.getViewId("wy_ll_progress_panel"));
		ViewGroup main = (ViewGroup) findViewById(ResourceLookup.getViewId("wy_fl_main_panel"));
		ListView list = (ListView) getLayoutInflater().inflate(ResourceLookup.getLayoutId("wy_view_listview_block"),
				main, false);
		list.setAdapter(adapter);
		main.addView(list);

		// This receiver must be unregistered in onDestroy, or it outlives the activity.
		registerReceiver(imageDownloadReceiver, new IntentFilter("com.wiyun.game.IMAGE_DOWNLOADED"));
		ApiDispatcher.getInstance().addListener(this);
		// This asks for the first 25 players near the last known place, which is 0,0 if none is
		// known. The id is stored while onCreate still holds the lock.
		requestId = ApiClient.getNearbyUsers(WiGame.getLatitude(), WiGame.getLongitude(), 0, 25);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(imageDownloadReceiver);
		ApiDispatcher.getInstance().removeListener(this);
		super.onDestroy();
	}

	// onCreate keeps the request's id under the same lock, so an answer that comes first waits for it
	@Override
	public synchronized void onApiResult(final ApiResult result) {
		// Only this activity's own nearby-users request (type 26) counts. Answers meant for other
		// listeners are ignored.
		if (result.type == 26 && result.requestId == requestId) {
			runOnUiThread(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					// The progress panel hides on failure as well as on success.
					progressPanel.setVisibility(View.GONE);
					if (result.failed) {
						Toast.makeText(SendChallenge.this, (String) result.data, Toast.LENGTH_SHORT).show();
						// On failure, data holds the message, and the screen closes because it has
						// nothing to show.
						finish();
					} else {
						// The list is swapped only on the UI thread, where the adapter reads it.
						neighbours = (List<CurrentUser>) result.data;
						refreshList();
					}
				}
			});
		}
	}

	void refreshList() {
		adapter.notifyDataSetChanged();
	}

	private class NeighbourAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return neighbours.size();
		}

		@Override
		public Object getItem(int position) {
			return neighbours.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is refilled completely, so no field from its previous player remains.
			View row = convertView != null ? convertView : getLayoutInflater().inflate(
					ResourceLookup.getLayoutId("wy_list_item_checkbox_neighbor"), parent, false);
			CurrentUser user = neighbours.get(position);
			((TextView) row.findViewById(ResourceLookup.getViewId("wy_tv_name"))).setText(user.getName());
			((ImageView) row.findViewById(ResourceLookup.getViewId("wy_iv_portrait"))).setImageBitmap(
					WiYunHelper.loadImageForGender(imageMap, false, WiYunHelper.addIdPrefix("p_", user.getId()),
							user.getAvatarUrl(), user.isFemale()));
			return row;
		}
	}
}
