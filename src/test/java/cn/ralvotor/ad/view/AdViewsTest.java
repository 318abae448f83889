package cn.ralvotor.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ralvotor.ad.config.AdConfig;
import cn.ralvotor.ad.util.AdCache;
import stubs.ExchangeServer;
import stubs.StandInServer;

/**
 * The README's example: an ImageAd and a TextAd made from their params and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
	static final String IMAGES = "http://" + ExchangeServer.IMAGE_HOST;
	StandInServer server;
	Activity activity;
	LinearLayout layout;

	@Before
	public void start() throws Exception {
		server = StandInServer.startAll();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new LinearLayout(activity);
		activity.setContentView(layout);
	}

	@After
	public void stop() {
		server.stop();
		// AdConfig.textColor is static, so it is reset to keep one test's colour out of the next;
		// with 0 the text is white.
		AdConfig.textColor = 0;
	}

	static Map<String, String> params(String... keysAndValues) {
		Map<String, String> params = new HashMap<String, String>();
		// Takes key-value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2)
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		return params;
	}

	static TextView text(BaseAd ad, Activity activity) {
		// A TextAd's view is a group whose first child holds the text.
		return (TextView) ((ViewGroup) ad.createView(activity)).getChildAt(0);
	}

	@Test
	public void theImageAndTextAdsMakeTheirViews() {
		ImageAd imageAd = new ImageAd();
		imageAd.applyParams(activity, params("s", IMAGES + "/icon.png"));
		ImageView image = (ImageView) imageAd.createView(activity);
		layout.addView(image);
		// A decoded bitmap shows the image was fetched and read.
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		TextAd textAd = new TextAd();
		textAd.applyParams(activity, params("c", "  Daily puzzles at five levels ", "fs", "16", "fa", "bi"));
		ViewGroup textView = (ViewGroup) textAd.createView(activity);
		layout.addView(textView);
		TextView shown = (TextView) textView.getChildAt(0);
		// Trimmed and cut to 20 characters: "Daily puzzles at five levels" becomes "Daily puzzles
		// at fiv".
		assertEquals("Daily puzzles at fiv", shown.getText().toString());
		// fs is in sp, so the size is 16 times scaledDensity.
		assertEquals(16 * activity.getResources().getDisplayMetrics().scaledDensity, shown.getTextSize(), 0.01);
		// fa "bi" gives bold italic.
		assertEquals(Typeface.BOLD_ITALIC, shown.getTypeface().getStyle());
	}

	@Test
	public void anImageIsFetchedOnceAndKeptByItsFileName() {
		new ImageAd().applyParams(activity, params("s", IMAGES + "/icon.png"));
		ImageAd again = new ImageAd();
		again.applyParams(activity, params("s", IMAGES + "/other/icon.png"));
		// Both URLs end in icon.png, so the second is served from the cache kept by file name, and
		// the host sees one request.
		assertEquals(1, server.received(ExchangeServer.IMAGE_HOST, "/").size());
		assertEquals(ImageView.class, again.createView(activity).getClass());
	}

	@Test
	public void anImageThatCannotBeHadIsNotKeptAndIsFetchedAgain() {
		ImageAd imageAd = new ImageAd();
		imageAd.applyParams(activity, params("s", IMAGES + "/missing.png"));
		// A failed fetch leaves no cache entry, so the same URL is requested again.
		assertFalse(AdCache.getInstance().exists(activity, "missing.png"));
		imageAd.applyParams(activity, params("s", IMAGES + "/missing.png"));
		assertEquals(2, server.received(ExchangeServer.IMAGE_HOST, "/missing.png").size());
		ImageAd noUrl = new ImageAd();
		noUrl.applyParams(activity, params());
		// Without an s param there is no view.
		assertNull(noUrl.createView(activity));
	}

	@Test
	public void aTextAdFallsBackToEmptyText14AndWhiteOrTheConfiguredColour() {
		TextAd textAd = new TextAd();
		// fs 0 falls back to 14 sp, and without c the text is empty.
		textAd.applyParams(activity, params("fs", "0"));
		TextView shown = text(textAd, activity);
		assertEquals("", shown.getText().toString());
		assertEquals(14 * activity.getResources().getDisplayMetrics().scaledDensity, shown.getTextSize(), 0.01);
		assertEquals(0xffffffff, shown.getCurrentTextColor());
		// A nonzero AdConfig.textColor replaces white.
		AdConfig.textColor = 0xff336699;
		textAd.applyParams(activity, params("c", "Play"));
		assertEquals(0xff336699, text(textAd, activity).getCurrentTextColor());
	}
}
