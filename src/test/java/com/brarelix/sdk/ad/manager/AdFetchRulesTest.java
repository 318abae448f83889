package com.brarelix.sdk.ad.manager;

import static com.brarelix.sdk.ad.AdJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;
import stubs.StandInServer;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.AdJobsTest;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.view.FtadNeeder;

/** What a fetch asks for, what it tells the views when it gets no ads, and the full-screen cache. */
@RunWith(RobolectricTestRunner.class)
public class AdFetchRulesTest {

	/** A view that wants banners and keeps what the fetch tells it. */
	static class Needer implements FtadNeeder {
		FtadManager manager;
		/**
		 * volatile, so a result written on another thread is seen by the polling loop.
		 */
		volatile Object result;
		public void setAdManager(FtadManager adManager) { manager = adManager; }
		public FtadManager getAdManager() { return manager; }
		public void setAdIdentify(String identify) { }
		public String getAdIdentify() { return null; }
		public boolean canReceiveAd() { return true; }
		/**
		 * Asks for type 2 only. The request's list also carries 4 and 5, and drops 4 once five
		 * full-screen ads are cached.
		 */
		public String[] getCanReceiveAdType() { return new String[] { "2" }; }
		public void receiveAdContent(Object adContent) { result = adContent; }
		public void receiveAdContentFailed(FtadReceiveState e) { result = e; }
	}

	Application app = RuntimeEnvironment.getApplication();
	StandInServer server;
	String answer;

	@Before
	public void start() throws Exception {
		AdJobsTest.resetAds();
		// Every request gets the current answer as JSON with status 200. Each test sets answer
		// before it fetches.
		server = new StandInServer().serve("www.adserver.example", (request, exchange) ->
				StandInServer.respond(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8))).start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** This test's requests: a game screen another test left open may fetch too. */
	List<StandInServer.Request> sent() {
		// A copy, so removeIf leaves the server's record whole.
		List<StandInServer.Request> sent = new ArrayList<>(server.received);
		sent.removeIf(request -> !request.bodyText().startsWith("version=3.0&publisherid=pub&"));
		return sent;
	}

	Object fetch(String publisherId) throws Exception {
		AdConfig.downloadAdShown = false;
		Needer needer = new Needer();
		FtadManager manager = new FtadManager(app);
		manager.setPublisherId(publisherId);
		manager.addFtadNeeder(needer);
		// Interval 0 asks for one fetch rather than a periodic one.
		manager.setDownloadInterval(0);
		manager.start();
		waitFor(() -> needer.result != null);
		manager.close();
		return needer.result;
	}

	@Test
	public void viewsAreToldWhyNoAdCame() throws Exception {
		AdConfig.publisherId = null;
		// Without a publisher id the views are told so, and nothing is sent.
		assertEquals(FtadReceiveState.not_set_publisherid, fetch(null));
		assertTrue(sent().isEmpty());
		answer = "<html>busy</html>";
		assertEquals(FtadReceiveState.ad_content_error, fetch("pub"));
		// org.json accepts the unquoted keys and single quotes these answers use.
		answer = "{ftad:{adcontents:{adcontent:[]}}}";
		assertEquals(FtadReceiveState.no_ad_fill, fetch("pub"));
	}

	@Test
	public void serverTasksAreSentOnceAndFullCacheStopsFullScreenRequests() throws Exception {
		answer = "{ftad:{tasks:{task:[{tasktype:'1', taskurl:'http://www.adserver.example/ftad/report/task'}]},"
				+ "adcontents:{adcontent:[{adtype:'2', message:'m'}]}}}";
		assertTrue(fetch("pub") instanceof AdContent);
		assertTrue(sent().get(0).bodyText().endsWith("&adtype=2,4,5"));
		// Two requests: the fetch and one call to the task URL, which carries the same body
		// prefix.
		waitFor(() -> sent().size() == 2);
		assertEquals("/ftad/report/task", sent().get(1).path);
		answer = "{ftad:{adcontents:{adcontent:[{adtype:'2', message:'m'}]}}}";
		for (int i = 0; i < 5; i++) {
			// Five unexpired ads fill the cache before the next request.
			FullScreenAdCache.addAd(app, AdContent.fromJson(new JSONObject().put("name", "ad" + i).put("url", "u").put("endtime", "2099-12-31")));
		}
		fetch("pub");
		// Gives a repeat of the task time to be sent. Three requests in all show it was not.
		Thread.sleep(200);
		assertEquals(3, sent().size());
		assertTrue(sent().get(2).bodyText().endsWith("&adtype=2,5"));
	}

	@Test
	public void extraImageIsLoadedWithTheAdAtItsFirstFetch() throws Exception {
		AdServer images = new AdServer(AdServer.DATA);
		server.serve("www.adserver.example", (request, exchange) -> {
			if (request.path.startsWith("/ftad/img/")) {
				images.handle(request, exchange);
			} else {
				StandInServer.respond(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
			}
		});
		answer = "{ftad:{adcontents:{adcontent:[{adtype:'2', message:'m', clicktype:'3',"
				+ " extraimageurl:'http://www.adserver.example/ftad/img/large.png'}]}}}";
		assertNotNull(((AdContent) fetch("pub")).getExtraImage());
	}

	@Test
	public void aSingleFetchEndsTheTimerItReplaces() throws Exception {
		answer = "{ftad:{adcontents:{adcontent:[{adtype:'2', message:'m'}]}}}";
		java.lang.reflect.Field timer = FtadManager.class.getDeclaredField("timer");
		timer.setAccessible(true);
		FtadManager manager = new FtadManager(app);
		manager.setPublisherId("pub");
		manager.addFtadNeeder(new Needer());
		Timer built = (Timer) timer.get(manager);
		manager.setDownloadInterval(0);
		manager.start();
		waitFor(() -> sent().size() == 1);
		// The interval is in seconds. Moving the last fetch back 15 s × 1000 = 15000 ms makes the
		// next fetch due at once.
		manager.setDownloadInterval(15);
		manager.lastFetchTime -= 15000;
		manager.start();
		Timer periodic = (Timer) timer.get(manager);
		waitFor(() -> sent().size() == 2);
		manager.lastFetchTime -= 15000;
		manager.setDownloadInterval(0);
		manager.start();
		waitFor(() -> sent().size() == 3);
		manager.close();
		// A cancelled Timer throws IllegalStateException on schedule, so a schedule that succeeds
		// shows the timer was left running.
		for (Timer old : new Timer[] { built, periodic }) {
			try {
				old.schedule(new TimerTask() { public void run() { } }, 60000);
				throw new AssertionError("a replaced timer still runs");
			} catch (IllegalStateException cancelled) {
			}
		}
	}

	@Test
	public void fullScreenCacheShowsTheNeverShownThenTheLongestUnshownAndDropsExpired() throws Exception {
		for (String[] ad : new String[][] { { "a", "2099-12-31" }, { "b", "2099-12-31" }, { "c", "2000-01-01" }, { "a", "2099-12-31" } }) {
			FullScreenAdCache.addAd(app, AdContent.fromJson(new JSONObject().put("name", ad[0]).put("url", "u").put("endtime", ad[1])));
		}
		// Four adds, with the name "a" given twice, give three ads.
		assertEquals(3, FullScreenAdCache.getAdCount(app));
		AdData first = FullScreenAdCache.getFullScreenAdInfo(app);
		assertEquals("b", first.name);
		assertEquals(2, FullScreenAdCache.getAdCount(app));
		// With b marked shown, a is the one never shown and comes next.
		FullScreenAdCache.updateLastShowTime(app, first);
		AdData second = FullScreenAdCache.getFullScreenAdInfo(app);
		assertEquals("a", second.name);
		// The pause puts a's show time after b's, so b, shown longer ago, comes back.
		Thread.sleep(5);
		FullScreenAdCache.updateLastShowTime(app, second);
		assertEquals("b", FullScreenAdCache.getFullScreenAdInfo(app).name);
		// An AdData with no fields set is not valid.
		assertFalse(AdData.isValid(new AdData()));
	}
}
