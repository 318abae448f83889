/*
 * Shows a map in one of four modes chosen by the "mode" extra: a reverse-geocoded spot, one user,
 * users nearby, or scores nearby. onCreate reads the extras, registers the image receiver and the
 * API listener, and builds the UserOverlay. onPostCreate starts the geocoding thread or sends an
 * API request and keeps its requestId. Geocoding and API results arrive off the UI thread and add
 * items through UserOverlay.addItem, then hide the progress panel on the UI thread. Portrait
 * bitmaps belong to PhotoItems; applyPortrait swaps in downloaded ones, and onDestroy recycles
 * them after the overlay leaves the map.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import com.wiyun.game.api.ApiDispatcher;
import com.wiyun.game.api.ApiResult;
import com.wiyun.game.api.ResultListener;
import com.wiyun.game.model.entity.CurrentUser;
import com.wiyun.game.model.entity.ScoreRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMap extends MapActivity implements ResultListener {
	/**
	 * Values of the "mode" extra; readIntentExtras calls finish for any other value.
	 */
	private static final int MODE_COORDINATES = 1;
	private static final int MODE_USER = 2;
	/* package */static final int MODE_USERS_AROUND = 3;
	/* package */static final int MODE_SCORES_AROUND = 4;

	private UserOverlay overlay;
	private List<Overlay> overlays;
	private MapView mapView;
	private View progressPanel;

	private Geocoder geocoder;
	/**
	 * The single callout for the last tapped portrait; onTap removes the old one before adding its
	 * replacement.
	 */
	private CalloutItem selectedItem;

	private int mode;
	/**
	 * Two thirds of the maximum zoom, for example 21*2/3 = 14.
	 */
	private int zoomLevel;
	private double latitude;
	private double longitude;
	private String userId;
	private String leaderboardId;
	private String timespan;
	private String appId;
	/**
	 * Set from the ApiClient call in onPostCreate; results carrying any other id are ignored.
	 */
	private long requestId;

	/**
	 * Listens for IMAGE_DOWNLOADED between readIntentExtras and onDestroy.
	 */
	private BroadcastReceiver imageDownloadReceiver = new UserMapImageReceiver(this);

	/**
	 * Reverse-geocodes off the UI thread, trying three sources in turn: the platform Geocoder,
	 * then ReverseGeocoder, then the raw coordinates as text.
	 */
	private final class GeocodeThread extends Thread {
		private double latitude;
		private double longitude;

		GeocodeThread(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		public void run() {
			boolean ok = false;
			try {
				List<Address> addresses = geocoder.getFromLocation(latitude,
						longitude, 1);

				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					StringBuffer name = new StringBuffer();
					// Joins address lines from index 0 until getAddressLine returns null, with no
					// separator between them.
					for (int i = 0; true; i++) {
						String line = address.getAddressLine(i);
						if (line != null) {
							name.append(line);
						} else {
							break;
						}
					}
					// GeoPoint takes microdegrees: 37.5 becomes 37500000, with the cast cutting
					// toward zero.
					overlay.addItem(new CalloutItem(new GeoPoint(
							(int) (latitude * 1e6), (int) (longitude * 1e6)),
							name.toString(), 0));

					ok = true;
				}
			} catch (Exception e) {
			}

			// Any exception from the platform geocoder leaves ok false, so the next source is
			// tried.
			if (!ok) {
				// no address from the platform's geocoder: the geocoding service's
				List<GeoAddress> found = new ReverseGeocoder().reverseGeocode(latitude, longitude, 1);
				if (!found.isEmpty()) {
					overlay.addItem(new CalloutItem(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)),
							found.get(0).getAddressLine(), 0));
					ok = true;
				}
			}

			// Last resort title, for example "37.500000,-122.000000".
			if (!ok) {
				overlay.addItem(new CalloutItem(new GeoPoint(
						(int) (latitude * 1e6), (int) (longitude * 1e6)),
						String.format("%f,%f", (float) latitude,
								(float) longitude), 0));
			}

			// addItem also posts to the UI thread, so the added item is queued ahead of this
			// hide-and-redraw step.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressPanel.setVisibility(View.INVISIBLE);
					mapView.invalidate();
				}
			});
		}
	}

	/**
	 * Gives the bitmap to the first PhotoItem whose portraitId matches id, which recycles that
	 * item's old portrait; a null bitmap changes nothing.
	 */
	final void applyPortrait(Bitmap portrait, String id) {
		if (portrait != null) {
			for (OverlayItem item : overlay.getItems()) {
				if (item instanceof PhotoItem) {
					PhotoItem poi = (PhotoItem) item;
					if (id.equals(poi.getPortraitId())) {
						poi.setPortrait(portrait);
						break;
					}
				}
			}
		}
	}

	/**
	 * The "p_"+userId portrait id matches the image_id of IMAGE_DOWNLOADED, so applyPortrait can
	 * later swap in the downloaded avatar; with no bitmap yet, draw skips the item.
	 */
	private void addScoreItem(ScoreRecord score) {
		ScoreItem item = new ScoreItem(new GeoPoint(
				(int) (score.getLatitude() * 1e6),
				(int) (score.getLongitude() * 1e6)), score.getUsername(), score);
		Bitmap bitmap = WiYunHelper.loadImageForGender(null, false,
				WiYunHelper.addIdPrefix("p_", score
						.getUserId()), score.getAvatarUrl(), score.isFemale());
		if (bitmap != null)
			item.setPortrait(bitmap);
		item.setPortraitId(WiYunHelper.addIdPrefix("p_", score
				.getUserId()));
		overlay.addItem(item);
	}

	/**
	 * Same as addScoreItem, for a user record.
	 */
	private void addUserItem(CurrentUser user) {
		UserItem item = new UserItem(new GeoPoint(
				(int) (user.getLatitude() * 1e6),
				(int) (user.getLongitude() * 1e6)), user.getName(), user);
		Bitmap bitmap = WiYunHelper.loadImageForGender(null, false,
				WiYunHelper.addIdPrefix("p_", user.getId()),
				user.getAvatarUrl(), user.isFemale());
		if (bitmap != null)
			item.setPortrait(bitmap);
		item.setPortraitId(WiYunHelper.addIdPrefix("p_", user.getId()));
		overlay.addItem(item);
	}

	/**
	 * Missing extras fall back to 0 or null; the receiver and listener registered here are removed
	 * in onDestroy.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		mode = intent.getIntExtra("mode", 0);

		switch (mode) {
		case MODE_COORDINATES:
			latitude = intent.getDoubleExtra("latitude", 0);
			longitude = intent.getDoubleExtra("longitude", 0);
			break;
		case MODE_USER:
			userId = intent.getStringExtra("user_id");
			break;
		case MODE_USERS_AROUND:
			break;
		case MODE_SCORES_AROUND:
			leaderboardId = intent.getStringExtra("leaderboard_id");
			timespan = intent.getStringExtra("timespan");
			appId = intent.getStringExtra("app_id");
			break;
		default:
			finish();
		}
		
		registerReceiver(imageDownloadReceiver, new IntentFilter("com.wiyun.game.IMAGE_DOWNLOADED"));
		
		ApiDispatcher.getInstance().addListener(this);
	}

	/**
	 * Must run after setContentView; the overlay made here has to exist before onPostCreate or any
	 * result adds items.
	 */
	private void initViews() {
		mapView = (MapView) findViewById(ResourceLookup.getViewId("wy_mapview"));
		progressPanel = findViewById(ResourceLookup.getViewId("wy_ll_progress_panel"));

		mapView.setBuiltInZoomControls(true);
		MapController mc = mapView.getController();
		zoomLevel = mapView.getMaxZoomLevel() * 2 / 3;
		mc.setZoom(zoomLevel);

		overlays = mapView.getOverlays();
		overlay = new UserOverlay(getResources().getDrawable(
				ResourceLookup.getDrawableId("wy_screen_indicator_on")));
		overlays.add(overlay);
	}
	
	/**
	 * Called after the overlay leaves the map; the later setPortrait(null) skips the recycle
	 * because the bitmap is already recycled.
	 */
	private void recyclePortraits() {
		for (OverlayItem item : overlay.getItems()) {
			if (item instanceof PhotoItem) {
				PhotoItem poi = (PhotoItem) item;
				Bitmap bitmap = poi.getPortrait();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				poi.setPortrait(null);
			}
		}
	}

	// onPostCreate keeps the request's id under the same lock, so an answer that comes first waits for it
	@Override
	public synchronized void onApiResult(ApiResult result) {
		switch (result.type) {
		// Here data is a list of ScoreRecord; on failure, for this and the other cases, data is a
		// message that is shown before the activity closes.
		case 10:
			if (requestId == result.requestId) {
				if (result.failed) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UserMap.this, (String) result.data,
									Toast.LENGTH_SHORT).show();

							finish();
						}
					});
				} else {
					@SuppressWarnings("unchecked")
					final List<ScoreRecord> scores = (List<ScoreRecord>) result.data;

					// draw skips the overlay while frozen.
					overlay.freeze();

					// Keeps the first record per user id, so records for u1, u2, u1 give two
					// items.
					Map<String, String> dup = new HashMap<String, String>();
					for (ScoreRecord score : scores) {
						if (!dup.containsKey(score.getUserId())) {
							addScoreItem(score);
							dup.put(score.getUserId(), score.getUserId());
						}
					}

					overlay.unfreeze();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressPanel.setVisibility(View.INVISIBLE);
							mapView.invalidate();
						}
					});
				}
			}
			break;

		case 19:
			if (requestId == result.requestId) {
				if (result.failed) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UserMap.this, (String) result.data,
									Toast.LENGTH_SHORT).show();

							finish();
						}
					});
				} else {
					// Here data is a single CurrentUser, which the map then zooms to at maximum
					// zoom.
					final CurrentUser user = (CurrentUser) result.data;

					addUserItem(user);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MapController mc = mapView.getController();
							mc.setZoom(mapView.getMaxZoomLevel());
							mc.animateTo(new GeoPoint(
									(int) (user.getLatitude() * 1e6),
									(int) (user.getLongitude() * 1e6)));

							progressPanel.setVisibility(View.INVISIBLE);
						}
					});
				}
			}
			break;

		case 26:
			if (requestId == result.requestId) {
				if (result.failed) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UserMap.this, (String) result.data,
									Toast.LENGTH_SHORT).show();

							finish();
						}
					});
				} else {
					// Here data is a list of CurrentUser, one item each.
					@SuppressWarnings("unchecked")
					final List<CurrentUser> users = (List<CurrentUser>) result.data;

					overlay.freeze();

					for (CurrentUser user : users) {
						addUserItem(user);
					}

					overlay.unfreeze();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressPanel.setVisibility(View.INVISIBLE);
							mapView.invalidate();
						}
					});
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// No title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (WiGame.fullscreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(ResourceLookup.getLayoutId("wy_activity_usermap"));

		readIntentExtras();

		initViews();
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops applyPortrait; removing the overlay before recycling keeps the
		// map from drawing recycled bitmaps.
		unregisterReceiver(imageDownloadReceiver);
		overlays.remove(overlay);
		recyclePortraits();

		ApiDispatcher.getInstance().removeListener(this);

		super.onDestroy();
	}

	@Override
	protected synchronized void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		MapController mc = mapView.getController();
		switch (mode) {
		// The geocoder is created before the thread starts because the thread reads that field.
		case MODE_COORDINATES:
			progressPanel.setVisibility(View.VISIBLE);
			geocoder = new Geocoder(this);
			new GeocodeThread(latitude, longitude).start();
			mc.animateTo(new GeoPoint((int) (latitude * 1e6),
					(int) (longitude * 1e6)));
			break;

		case MODE_USER:
			progressPanel.setVisibility(View.VISIBLE);
			requestId = ApiClient.fetchUserInfo(userId);
			break;

		case MODE_USERS_AROUND:
			progressPanel.setVisibility(View.VISIBLE);
			// Nearby searches are centred on WiGame's current location.
			requestId = ApiClient.getNearbyUsers(WiGame.getLatitude(),
					WiGame.getLongitude(), 0, 25);
			mc.animateTo(new GeoPoint((int) (WiGame.getLatitude() * 1e6),
					(int) (WiGame.getLongitude() * 1e6)));
			break;

		case MODE_SCORES_AROUND:
			progressPanel.setVisibility(View.VISIBLE);
			requestId = ApiClient.getNearbyScores(appId, leaderboardId, timespan, WiGame
					.getLatitude(), WiGame.getLongitude(), 0, 25);
			mc.animateTo(new GeoPoint((int) (WiGame.getLatitude() * 1e6),
					(int) (WiGame.getLongitude() * 1e6)));
			break;

		default:
			break;
		}
	}

	/**
	 * Owns its portrait bitmap: setPortrait recycles the previous one, so a replaced bitmap must
	 * not be used again.
	 */
	private class PhotoItem extends OverlayItem {
		private Bitmap portrait;
		private String portraitId;

		public PhotoItem(GeoPoint point, String title) {
			super(point, title, "");
		}

		void setPortrait(Bitmap bitmap) {
			if (portrait != null && !portrait.isRecycled()) {
				portrait.recycle();
			}
			portrait = bitmap;
		}
		
		void setPortraitId(String id) {
			portraitId = id;
		}

		Bitmap getPortrait() {
			return portrait;
		}
		
		String getPortraitId() {
			return portraitId;
		}
	}

	private final class ScoreItem extends PhotoItem {
		private ScoreRecord score;

		public ScoreItem(GeoPoint point, String title, ScoreRecord s) {
			super(point, title);

			score = s;
		}

		ScoreRecord getScore() {
			return score;
		}
	}

	private final class UserItem extends PhotoItem {
		private CurrentUser user;

		public UserItem(GeoPoint point, String title, CurrentUser u) {
			super(point, title);

			user = u;
		}
	}

	/**
	 * offset moves the bubble up or down in pixels; onTap passes the negative portrait height, so
	 * a 48-pixel portrait gives -48 and the bubble sits above it.
	 */
	private final class CalloutItem extends OverlayItem {
		private int offset;

		public CalloutItem(GeoPoint point, String title, int offset) {
			super(point, title, "");
			this.offset = offset;
		}

		int getOffset() {
			return offset;
		}
	}

	/**
	 * The items list backs the ItemizedOverlay through createItem and size; populate must follow
	 * each change so the base class rebuilds its item cache.
	 */
	private final class UserOverlay extends ItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

		private boolean frozen;
		private Paint paint;

		public UserOverlay(Drawable defaultMarker) {
			super(ItemizedOverlay.boundCenterBottom(defaultMarker));

			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.RED);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// 14sp turned into pixels with the screen's scaled density, for example 28 at 2.0.
			paint.setTextSize(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 14, metrics));

			// Populates with the empty list so the base class starts with zero items.
			populate();
		}

		ArrayList<OverlayItem> getItems() {
			return items;
		}

		// The map draws and taps the items on the UI thread, so they change there alone.
		void addItem(final OverlayItem item) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					items.add(item);
					populate();
				}
			});
		}

		void freeze() {
			frozen = true;
		}

		void unfreeze() {
			frozen = false;
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// super.draw is never called, so the default marker is not drawn; items appear as
			// portraits or callouts only.
			if (!frozen) {
				Projection projection = mapView.getProjection();
				Point point = new Point();
				Paint.FontMetrics fm = paint.getFontMetrics();
				for (OverlayItem item : items) {
					projection.toPixels(item.getPoint(), point);
					if (item instanceof UserItem) {
						UserItem uoi = (UserItem) item;
						Bitmap portrait = uoi.getPortrait();
						if (portrait != null) {
							final int w = portrait.getWidth();
							final int h = portrait.getHeight();
							// The bottom-centre of the portrait sits on the point: 48x48 at
							// (100,200) is drawn from (76,152).
							canvas.drawBitmap(portrait,
									point.x - w / 2, point.y - h, paint);
						}
					} else if (item instanceof CalloutItem) {
						CalloutItem coi = (CalloutItem) item;
						paint.setColor(Color.WHITE);
						Drawable drawable = getResources().getDrawable(
								ResourceLookup.getDrawableId("wy_location_marker"));
						String title = item.getTitle();
						final float tw = paint.measureText(title);
						// The bubble reaches 15 pixels past the text on each side: text 100 wide
						// at x 200 spans 135 to 265.
						drawable.setBounds((int) (point.x - tw / 2 - 15),
								point.y - drawable.getIntrinsicHeight()
										+ coi.getOffset(), (int) (point.x + tw
										/ 2 + 15), point.y + coi.getOffset());
						drawable.draw(canvas);
						// The baseline is the bubble top minus the (negative) ascent plus 10, so
						// the text starts 10 pixels below the bubble top.
						canvas
								.drawText(title, point.x - tw / 2, point.y
										- drawable.getIntrinsicHeight()
										- fm.ascent + 10 + coi.getOffset(),
										paint);
					} else if (item instanceof ScoreItem) {
						ScoreItem soi = (ScoreItem) item;
						Bitmap portrait = soi.getPortrait();
						if (portrait != null) {
							final int w = portrait.getWidth();
							final int h = portrait.getHeight();
							canvas.drawBitmap(portrait,
									point.x - w / 2, point.y - h, paint);
						}
					}
				}
			}
		}

		@Override
		protected boolean onTap(int i) {
			final OverlayItem item = getItem(i);
			if (item instanceof UserItem) {
				UserItem uoi = (UserItem) item;
				Bitmap portrait = uoi.getPortrait();
				int offset = portrait == null ? 0 : -portrait.getHeight();
				if (selectedItem != null) {
					items.remove(selectedItem);
					selectedItem = null;
				}
				selectedItem = new CalloutItem(uoi.getPoint(), uoi.getTitle(),
						offset);
				addItem(selectedItem);
			} else if (item instanceof ScoreItem) {
				ScoreItem soi = (ScoreItem) item;
				Bitmap portrait = soi.getPortrait();
				int offset = portrait == null ? 0 : -portrait.getHeight();
				if (selectedItem != null) {
					items.remove(selectedItem);
					selectedItem = null;
				}
				// The title comes from the "wy_name_x_rank_y" format string, filled with the name
				// and rank.
				selectedItem = new CalloutItem(soi.getPoint(), String.format(
						ResourceLookup.getString("wy_name_x_rank_y"), soi.getTitle(),
						soi.getScore().getRank()), offset);
				addItem(selectedItem);
			}
			return super.onTap(i);
		}

		@Override
		public int size() {
			return items.size();
		}
	}
}
