/*
 * Robolectric tests that build History, the main menu and About against a local server, then check
 * what the ad container holds. They cover the house banner sent by the server, with its two texts,
 * image and link, and one placeholder view for each banner network index. They also check that the
 * container stays empty when the user is paid or pro and that the full-screen ad choice follows
 * its weights. Each test builds an activity and calls settle before asserting, so every
 * ServerRequest has been answered. reset must run first because the controller and the application
 * keep these settings in static fields, which would otherwise carry from one test into the next.
 */
package power.ranger.videos.bundle.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import power.ranger.videos.bundle.AppTestSupport;
import power.ranger.videos.bundle.activity.wiki_About;
import power.ranger.videos.bundle.activity.wiki_History;
import power.ranger.videos.bundle.activity.wiki_MainMenu;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/** The house banner from the app's server, the other networks' stand-ins, and the paid-state gate. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
	@Before
	public void reset() throws Exception {
		// Every test talks to this server, so it is started before any activity is built.
		AppTestSupport.startServer();
		wikiApplication.needsSettings = true;
		wikiApplication.userUpgraded = wikiApplication.attributedUpgrade = wikiApplication.isProVersion = false;
		wikiApplication.chartboost = null;
		wikiApplication.tapjoyInstance = null;
		BannerAdController.mopubRequestCount = 100; // History's share, as the stand-in's settings give it
		BannerAdController.bonfireShowPercent = 100;
		BannerAdController.bannerNetwork = 1;
		// bonfireTitle is private and static, so it is cleared through reflection, and null is
		// passed as the instance. A title received in an earlier test would otherwise count as a
		// house ad already in hand.
		Field title = BannerAdController.class.getDeclaredField("bonfireTitle");
		title.setAccessible(true);
		title.set(null, null); // no house ad received yet
	}

	/**
	 * A request that finishes can queue new ones, so this waits round after round and returns only
	 * once pendingRequests is empty.
	 */
	static void settle() throws Exception {
		do {
			AppTestSupport.waitForRequests(10000);
		} while (!ServerRequest.pendingRequests().isEmpty());
	}

	/**
	 * setup runs create, start and resume. settle then lets the banner request started on resume
	 * get its answer before the controller is returned.
	 */
	static ActivityController<wiki_History> history() throws Exception {
		ActivityController<wiki_History> c = Robolectric.buildActivity(wiki_History.class).setup();
		settle();
		return c;
	}

	/**
	 * The banner views are this container's children, so its child count is the number of banners
	 * shown.
	 */
	static ViewGroup ads(Activity a) {
		return a.findViewById(R.id.adContainerId);
	}

	@Test
	public void houseBannerFromTheServerShowsOnHistoryAndOpensItsLink() throws Exception {
		// Both values are zero here, unlike the 100 that reset sets. The banner asserted below
		// must still arrive by way of the menu-to-History path.
		BannerAdController.mopubRequestCount = BannerAdController.bonfireShowPercent = 0;
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		settle();
		menu.findViewById(R.id.btnHistory).performClick();
		// History is started from the intent the menu click produced, so it gets whatever extras
		// the menu put into it.
		wiki_History history = Robolectric.buildActivity(wiki_History.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		settle();
		View banner = ads(history).getChildAt(0);
		assertEquals("BannerBonfire", banner.getTag());
		assertEquals(Arrays.asList("Explore the city", "Tap to read about the Harbor Lighthouse."), AppTestSupport.visibleTexts(banner));
		// Requires the image to have actually decoded into a bitmap, not merely that the view
		// exists.
		assertNotNull(((BitmapDrawable) ((ImageView) banner.findViewById(R.id.bonfireImageId)).getDrawable()).getBitmap());
		banner.performClick();
		// The click starts an ACTION_VIEW intent for the article query on the banner's title, with
		// the space in the title encoded as "+".
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getDataString(), open.getDataString().endsWith("Command=Wikimobile_GetArticle&ot=1&q=1&ti=Harbor+Lighthouse"));
	}

	@Test
	public void paidOrProStateTakesEveryAdAway() throws Exception {
		ActivityController<wiki_History> c = history();
		wikiApplication app = (wikiApplication) c.get().getApplication();
		app.saveUserUpgrade(false);
		// Cleared after the upgrade, so the null check below shows that the resume did not create
		// a session.
		wikiApplication.chartboost = null;
		// Ads are decided again on resume, so pause and resume make the paid state take effect on
		// the same activity.
		c.pause().resume();
		assertEquals("banner removed, none asked for", 0, ads(c.get()).getChildCount());
		// Paid means no request is queued at all, not only that nothing is shown.
		assertTrue(ServerRequest.pendingRequests().isEmpty());
		assertNull("no Chartboost session for the paid", wikiApplication.chartboost);
		app.saveUserDowngrade(false);
		c.pause().resume();
		// After the downgrade, resume asks the server again, so the test waits for the banner to
		// arrive.
		settle();
		assertEquals(Arrays.asList("Explore the city", "Tap to read about the Harbor Lighthouse."), AppTestSupport.visibleTexts(ads(c.get())));
		// isProVersion alone empties the container, with no stored upgrade.
		wikiApplication.isProVersion = true;
		c.pause().resume();
		assertEquals(0, ads(c.get()).getChildCount());
		wikiApplication.isProVersion = false;
		// saveUserUpgrade(true) also counts as paid, the same as the false form used earlier.
		app.saveUserUpgrade(true);
		c.pause().resume();
		assertEquals(0, ads(c.get()).getChildCount());
	}

	@Test
	public void noShareNoHouseAdOrAFailedRequestShowNothing() throws Exception {
		wiki_About about = Robolectric.buildActivity(wiki_About.class).setup().get();
		settle();
		assertEquals("no share for About", 0, ads(about).getChildCount());

		// Tags are indexed by bannerNetwork, so position 0 must stay "BannerAdWhirl" and so on.
		String[] tags = {"BannerAdWhirl", "BannerMoPub", "BannerMillennial", "BannerInneractive", "BannerAdmobMediation"};
		// A share of zero keeps the house banner out, so the network's own view is the only child.
		BannerAdController.bonfireShowPercent = 0;
		for (int network = 0; network < tags.length; network++) {
			BannerAdController.bannerNetwork = network;
			ViewGroup ads = ads(history().get());
			assertEquals(1, ads.getChildCount());
			assertEquals(tags[network], ads.getChildAt(0).getTag());
			assertTrue("a stand-in shows nothing", AppTestSupport.visibleTexts(ads).isEmpty());
		}

		BannerAdController.bonfireShowPercent = 100;
		// Nothing listens on port 1 of the loopback address, so the house-ad request fails. The
		// container must then be empty rather than hold a banner with no content.
		wikiApplication.serviceQueryUrl = "http://127.0.0.1:1/wiki2";
		assertEquals("no empty house banner left", 0, ads(history().get()).getChildCount());
	}

	@Test
	public void fullScreenAdFollowsTheWeightsSkipsThePaidAndNeverFailsOnAMissingNetwork() throws Exception {
		wiki_History history = history().get();
		BannerAdController ads = history.helper;
		wikiApplication app = (wikiApplication) history.getApplication();
		wikiApplication.tapjoyInstance = new com.tapjoy.fxnieuwu(); // nothing in the app sets it
		// Zeroing the other three weights leaves the whole weight, 1 of 1, on one network, so a
		// single call decides the flag checked below.
		BannerAdController.mopubInterstitialWeight = BannerAdController.mmFullScreenWeight = BannerAdController.inmobiFullScreenWeight = 0;
		BannerAdController.tapjoyFullScreenWeight = 1;
		// For a paid user showFullScreenAd returns without requesting, so tapjoyAdRequested stays
		// false.
		app.saveUserUpgrade(false);
		ads.showFullScreenAd(true);
		assertFalse("nothing for the paid", (Boolean) ReflectionHelpers.getField(ads, "tapjoyAdRequested"));
		app.saveUserDowngrade(false);
		ads.showFullScreenAd(true);
		assertTrue("Tapjoy holds the whole weight", (Boolean) ReflectionHelpers.getField(ads, "tapjoyAdRequested"));

		// 2:2:3 rounds to 28+28+42, leaving 2 rolls in 100 to InMobi, whose ad is never made without its key.
		BannerAdController.mopubInterstitialWeight = BannerAdController.mmFullScreenWeight = 2;
		BannerAdController.tapjoyFullScreenWeight = 3;
		BannerAdController.inmobiFullScreenWeight = 15;
		// There is no assertion. The loop passes only if none of 1000 random rolls throws,
		// including rolls that land on a network whose ad object was never created.
		for (int i = 0; i < 1000; i++) {
			ads.showFullScreenAd(true);
		}
	}
}
