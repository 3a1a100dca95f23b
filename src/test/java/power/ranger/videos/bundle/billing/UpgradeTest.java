/*
 * Robolectric tests of upgrade and downgrade. They cover the menu's Upgrade button, the locked
 * second video, the price dialog, direct billing through the local server, the Market purchase
 * path through BillingService, and the settings-menu downgrade. reset clears billingManager, and
 * the tests use wikiApplication.billingManager only after mainMenu has built the menu, so the menu
 * must come first. attPhone gives the telephony shadow an operator and a line number, which the
 * tests show is what brings the carrier offer. answer presses a dialog button and waits for the
 * server, and paid gathers every place a grant can be recorded.
 */
package power.ranger.videos.bundle.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import power.ranger.videos.bundle.AppTestSupport;
import power.ranger.videos.bundle.activity.wiki_MainMenu;
import power.ranger.videos.bundle.activity.wiki_YouTubeVideos;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/** Upgrade (direct bill through the server, Market billing) and downgrade against the unpaid stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	/**
	 * Nothing listens on port 1 of the loopback address, so pointing serviceQueryUrl here makes
	 * every server request fail. The tests use this to reach the failure branches.
	 */
	static final String CLOSED = "http://127.0.0.1:1/wiki2";

	@Before
	public void reset() throws Exception {
		AppTestSupport.startServer();
		wikiApplication.billingManager = null;
		wikiApplication.needsSettings = true;
		wikiApplication.userUpgraded = wikiApplication.attributedUpgrade = wikiApplication.isProVersion = false;
		wikiApplication.rateDialogShown = true; // nothing in the app sets it: taken as shown
		wikiApplication.carrierId = 0;
		wikiApplication.popupThreshold = 1;
	}

	/**
	 * Must run before the menu is built. With no operator or line number, the tests show About
	 * stays on the menu and no offer is shown.
	 */
	static void attPhone() {
		TelephonyManager phone = (TelephonyManager) wikiApplication.instance.getSystemService(Activity.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkOperator("310410");
		shadowOf(phone).setLine1Number("5550100");
	}

	/**
	 * A finished request can queue more, so this loops until pendingRequests is empty.
	 */
	static void settle() throws Exception {
		do {
			AppTestSupport.waitForRequests(10000);
		} while (!ServerRequest.pendingRequests().isEmpty());
	}

	static wiki_MainMenu mainMenu() throws Exception {
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		settle();
		// Cleared so that later calls to getLatestAlertDialog see only dialogs the test triggers,
		// which the null assertions depend on.
		ShadowAlertDialog.reset(); // the server's popup message
		return menu;
	}

	static wiki_YouTubeVideos videos() throws Exception {
		// The list is loaded for this title during setup, so it must be set first.
		wikiApplication.currentPageTitle = "Harbor Lighthouse";
		wiki_YouTubeVideos videos = Robolectric.buildActivity(wiki_YouTubeVideos.class).setup().get();
		settle();
		return videos;
	}

	/**
	 * Returns the dialog after the click so callers can read its title or message. It fails with a
	 * null pointer if no dialog was shown.
	 */
	static AlertDialog answer(int button) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		settle();
		return dialog;
	}

	/**
	 * Any one of the two static flags or the two flags in the "Prefs" file counts as paid, so a
	 * grant recorded by any route fails the unpaid assertions.
	 */
	static boolean paid(Activity a) {
		return wikiApplication.userUpgraded || wikiApplication.attributedUpgrade
				|| a.getSharedPreferences("Prefs", 0).getBoolean("isUpgraded", false)
				|| a.getSharedPreferences("Prefs", 0).getBoolean("isCarrierUpgraded", false);
	}

	/**
	 * Row 1 is the locked video. getChildAt counts laid-out rows, so the list must already be
	 * populated by setup and settle.
	 */
	static void tapLockedVideo(wiki_YouTubeVideos videos) {
		videos.getListView().getChildAt(1).findViewById(R.id.info_container).performClick();
	}

	@Test
	public void lockedVideoLeadsToDirectBillWhichTheServerLeavesUnpaid() throws Exception {
		attPhone();
		wiki_MainMenu menu = mainMenu();
		assertNull("Upgrade takes About's place", menu.findViewById(R.id.btnAbout));
		assertNotNull(menu.findViewById(R.id.btnUpgrade));
		wiki_YouTubeVideos videos = videos();
		tapLockedVideo(videos);
		// Pressing positive on the offer sends the direct-bill request. The server refuses it, and
		// the toast reports that nothing was charged.
		assertEquals("Upgrade for $2.99", shadowOf(answer(AlertDialog.BUTTON_POSITIVE)).getTitle().toString());
		assertEquals("Upgrade unavailable: Direct billing is not available. No charge was made.", ShadowToast.getTextOfLatestToast());
		assertFalse(paid(videos));
		tapLockedVideo(videos);
		// A second tap opens no player, which shows the refusal left the video locked.
		assertNull("still locked: no player", shadowOf(videos).getNextStartedActivity());
	}

	@Test
	public void offerFollowsCarrierLineUpgradeStateAndPrice() throws Exception {
		wiki_MainMenu menu = mainMenu();
		assertNotNull("no carrier line, Market unavailable: About stays", menu.findViewById(R.id.btnAbout));
		assertNull(menu.findViewById(R.id.btnUpgrade));
		wikiApplication.billingManager.showUpgradeDialog(menu);
		// With no carrier line, showUpgradeDialog shows nothing at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		attPhone();
		// maxItems becomes the price in cents: 105 gives "$1.05", while 99, being under a dollar,
		// gives "99cents".
		int[] prices = {105, 99};
		String[] titles = {"Upgrade for $1.05", "Upgrade for 99cents"};
		for (int i = 0; i < prices.length; i++) {
			wikiApplication.maxItems = prices[i];
			wikiApplication.billingManager.showUpgradeDialog(menu);
			assertEquals(titles[i], shadowOf(answer(AlertDialog.BUTTON_NEGATIVE)).getTitle().toString());
		}
		// Negative closes the offer without setting pendingRequest.
		assertNull("cancel sends nothing", wikiApplication.billingManager.pendingRequest);
		ShadowAlertDialog.reset();

		((wikiApplication) menu.getApplication()).saveUserUpgrade(false);
		wikiApplication.billingManager.showUpgradeDialog(menu);
		assertNull("already upgraded: no offer", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void failedDirectBillFallsBackToMarketWhichGrantsNothing() throws Exception {
		attPhone();
		wiki_MainMenu menu = mainMenu();
		BillingManager billing = wikiApplication.billingManager;
		// False right after startup, which shows the Market check did not report purchases as
		// supported.
		assertFalse("Market stand-in answers unavailable", billing.purchaseFlowActive);
		assertFalse("nothing restored", menu.getPreferences(0).getBoolean("onRestoreTransactionsResponse", false));
		wikiApplication.serviceQueryUrl = CLOSED;
		menu.findViewById(R.id.btnUpgrade).performClick();
		AlertDialog offer = answer(AlertDialog.BUTTON_POSITIVE);
		// With the server closed, the failed direct bill shows no new dialog after the offer.
		assertSame("retry skips the offer", offer, ShadowAlertDialog.getLatestAlertDialog());

		billing.purchaseFlowActive = true; // as a "supported" answer would set, on the carrier that qualifies
		// Combined with purchaseFlowActive, this carrier id sends the click into the Market
		// request. That request fails and is logged under "BillingService", as the next assertions
		// check.
		wikiApplication.carrierId = 137;
		menu.findViewById(R.id.btnUpgrade).performClick();
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowLog.getLogsForTag("BillingService").stream().anyMatch(l -> l.msg.contains("Error with requestPurchase")));

		// A well-formed order with a nonce from SignatureVerifier and a signature that cannot
		// verify. The assertion below requires that it grants nothing.
		String order = "{\"nonce\":" + SignatureVerifier.generateNonce() + ",\"orders\":[{\"purchaseState\":0,"
				+ "\"productId\":\"upgrade_001\",\"purchaseTime\":1,\"notificationId\":\"n1\"}]}";
		// Delivered the way the system would start the service, with the purchase-state action and
		// start id 1.
		billing.billingService.onStart(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
				.putExtra("inapp_signed_data", order).putExtra("inapp_signature", "forged"), 1);
		Thread.sleep(100); // the purchase-state thread, had anything been reported
		// Runs anything the service posted to the main thread before paid is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("an unverifiable purchase grants nothing", paid(menu));
	}

	@Test
	public void settingsItemOffersDowngradeWhichAnswersAsTheServerSays() throws Exception {
		mainMenu();
		wiki_YouTubeVideos videos = videos();
		// Create and then prepare, in the framework's order, because the settings item's
		// visibility is decided in onPrepareOptionsMenu.
		Menu options = new RoboMenu(videos);
		videos.onCreateOptionsMenu(options);
		videos.onPrepareOptionsMenu(options);
		assertNull("not carrier-upgraded: no settings item", options.findItem(R.id.menu_settings));
		wikiApplication.billingManager.showDowngradeDialog(videos);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		((wikiApplication) videos.getApplication()).saveUserUpgrade(true);
		// Only prepare is run again, because that is where the item is shown or hidden.
		videos.onPrepareOptionsMenu(options);
		assertNotNull(options.findItem(R.id.menu_settings));
		shadowOf(videos).clickMenuItem(R.id.menu_settings);
		assertEquals("Undo the upgrade?", shadowOf(answer(AlertDialog.BUTTON_POSITIVE)).getMessage().toString());
		assertEquals("Upgrade unavailable: There is no subscription to cancel.", ShadowToast.getTextOfLatestToast());
		// The server refused the downgrade, so the local upgrade flag is left as it was.
		assertTrue("the server changed nothing", wikiApplication.attributedUpgrade);

		// With the server unreachable, the downgrade gives a separate failure toast and the
		// upgrade still stands.
		wikiApplication.serviceQueryUrl = CLOSED;
		shadowOf(videos).clickMenuItem(R.id.menu_settings);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("The upgrade could not be undone.", ShadowToast.getTextOfLatestToast());
		assertTrue(wikiApplication.attributedUpgrade);
	}
}
