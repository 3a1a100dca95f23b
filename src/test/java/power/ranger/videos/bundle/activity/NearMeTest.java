/*
 * Drives the Near Me screen under Robolectric through choosing a place, getting a location fix,
 * entering a postcode, listing nearby articles and handling failures. The helpers switch the
 * shadow location providers, start the activity against the local test server, pump the paused
 * main looper, and read back the latest dialog, the header text and the list rows. Each test first
 * resets the LocationSession and wikiApplication statics, then steps through dialogs, simulated
 * fixes, the entry screen and menu items in the order the screen expects. The locale qualifier
 * picks the path: en-US offers a choice with a ZIP code, while de-CH goes straight to searching.
 */
package power.ranger.videos.bundle.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import power.ranger.videos.bundle.AppTestSupport;
import power.ranger.videos.bundle.article.Article;
import power.ranger.videos.bundle.gngxictp.LocationSession;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/** Near Me (issue 7): choosing the place, the location fix, postcode entry, nearby articles, open one, menu, errors. */
@RunWith(RobolectricTestRunner.class)
public class NearMeTest {
	/**
	 * Used both to switch providers on and off and to tag simulated fixes, so the screen can tell
	 * which provider delivered a fix.
	 */
	static final String GPS = LocationManager.GPS_PROVIDER, NET = LocationManager.NETWORK_PROVIDER;

	/**
	 * Changes the shadow of the application's LocationManager, which the screen also reads, and
	 * returns it so the test can simulate fixes or set last-known locations; calling it mid-test
	 * changes what the next session finds.
	 */
	ShadowLocationManager providers(boolean gps, boolean net) {
		ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(GPS, gps);
		lm.setProviderEnabled(NET, net);
		return lm;
	}

	static Location at(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Gives the fix the current time instead of leaving its time unset.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	static ActivityController<wiki_NearMe> start() throws Exception {
		// The server must be running before setup(), because the screen can send requests while it
		// is created and resumed.
		AppTestSupport.startServer();
		return Robolectric.buildActivity(wiki_NearMe.class,
				new Intent(RuntimeEnvironment.getApplication(), wiki_NearMe.class)).setup();
	}

	static void idle() {
		// Posted work such as dialog dismissals, toasts and list updates takes effect only when
		// the looper runs it here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog(String message) {
		// This is whichever dialog was built last, so call this right after the action that should
		// show the dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling lets the button's handler finish the work it posts.
		idle();
	}

	static String header(Activity a) {
		return ((TextView) a.findViewById(R.id.loading_text)).getText().toString();
	}

	/** Visible rows' texts after the thumbnails arrived; checks every row got its scaled image. */
	static List<String> rows(wiki_NearMe a) throws Exception {
		// Waits up to 10 seconds for outstanding requests, so the list and the thumbnails have
		// arrived before any rows are checked.
		AppTestSupport.waitForRequests(10000);
		ListView list = a.getListView();
		// Only the laid-out children are checked; child i shows adapter position firstVisible + i,
		// so after scrolling to row 3, child 0 is item 3.
		for (int i = 0; i < list.getChildCount(); i++) {
			Bitmap scaled = ((Article) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).bitmap;
			assertNotNull("thumbnail", scaled);
			// Checks that the row's ImageView shows the very bitmap object stored on the Article,
			// not just an image of the same size.
			assertSame(scaled, ((BitmapDrawable) ((ImageView) list.getChildAt(i).findViewById(R.id.thumbnailId))
					.getDrawable()).getBitmap());
		}
		return AppTestSupport.visibleTexts(list);
	}

	/** The sandbox (and the app's statics) is shared by the tests of this class. */
	@Before
	public void reset() {
		// Other tests compare against -98 and wait for it, to tell that a session has ended.
		LocationSession.state = -98;
		LocationSession.providerUnavailable = false;
		LocationSession.dialog = null;
		wikiApplication.coordinates = null;
		wikiApplication.zipCode = null;
		wikiApplication.nearMeAdapter = null;
	}

	@Test
	@Config(qualifiers = "b+en+Latn+US")
	public void listedCountryWithProviderOffersFixPostcodeOrCancel() throws Exception {
		// "en_US_#Latn": the country is US (not the string's last two letters), a listed country.
		ShadowLocationManager lm = providers(true, false);
		// With GPS on in a listed country, the screen offers the choice instead of searching at
		// once.
		wiki_NearMe nearMe = start().get();
		String offer = "Find articles near you: press OK to use your location, or enter a ZIP code.";
		AlertDialog choice = dialog(offer);
		assertEquals("OK", choice.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("ZIP code", choice.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		// Cancel starts nothing, leaves the session state as reset, and keeps the screen open.
		click(choice, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(choice.isShowing());
		assertNull(shadowOf(nearMe).getNextStartedActivity());
		assertEquals(-98, LocationSession.state);
		assertFalse(nearMe.isFinishing());

		shadowOf(nearMe).clickMenuItem(R.id.locationItem);
		// The neutral button opens the text entry for a result rather than a plain start.
		click(dialog(offer), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(wiki_SimpleTextEntry.class.getName(),
				shadowOf(nearMe).getNextStartedActivityForResult().intent.getComponent().getClassName());

		shadowOf(nearMe).clickMenuItem(R.id.locationItem);
		click(dialog(offer), DialogInterface.BUTTON_POSITIVE);
		// OK replaces the choice with the searching dialog, which stays up until a fix arrives.
		AlertDialog searching = dialog("Finding your location…");
		lm.simulateLocation(at(GPS, 40.7506, -73.9972));
		// The fix is handled only once the looper runs: the dialog closes, the coordinates are
		// stored and the toast is shown.
		idle();
		assertFalse(searching.isShowing());
		assertArrayEquals(new double[] {40.7506, -73.9972}, wikiApplication.coordinates, 0);
		assertEquals("Location found.", ShadowToast.getTextOfLatestToast());
		List<String> rows = rows(nearMe);
		assertEquals("7 articles nearby", header(nearMe));
		// Under a US locale the distance in the third visible row is in miles with two decimals,
		// for example "0.42 miles away".
		assertTrue(rows.toString(), rows.get(2).matches("0\\.\\d\\d miles away"));
	}

	@Test
	@Config(qualifiers = "de-rCH")
	public void unlistedCountryTakesFixFromNetworkOrGpsAndWithoutProviderCloses() throws Exception {
		ShadowLocationManager lm = providers(true, true);
		wiki_NearMe nearMe = start().get();
		// In an unlisted country, with a provider on, searching starts right away and no choice is
		// offered.
		AlertDialog searching = dialog("Finding your location…");
		lm.simulateLocation(at(NET, 51.5074, -0.1278));
		idle();
		assertFalse(searching.isShowing());
		assertEquals("Location found.", ShadowToast.getTextOfLatestToast());
		List<String> rows = rows(nearMe);
		assertEquals("1 articles nearby", header(nearMe));
		// The German-Swiss locale may format the decimal with a comma, so both separators are
		// accepted.
		assertTrue(rows.toString(), rows.get(2).matches("0[.,]\\d\\d km away"));
		// A later GPS fix is not a second result.
		lm.simulateLocation(at(GPS, 47.37, 8.54));
		idle();
		assertArrayEquals(new double[] {51.5074, -0.1278}, wikiApplication.coordinates, 0);

		// Cancel on the searching dialog ends that session; the next one takes a GPS fix.
		shadowOf(nearMe).clickMenuItem(R.id.locationItem);
		click(dialog("Finding your location…"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-98, LocationSession.state);
		// The new session has not yet taken a fix, so this GPS fix is used and replaces the
		// earlier network coordinates.
		shadowOf(nearMe).clickMenuItem(R.id.locationItem);
		lm.simulateLocation(at(GPS, 47.37, 8.54));
		idle();
		assertArrayEquals(new double[] {47.37, 8.54}, wikiApplication.coordinates, 0);
		AppTestSupport.waitForRequests(10000);
		// An empty result gives the empty header and a zero-count adapter.
		assertEquals("No articles found nearby.", header(nearMe));
		assertEquals(0, nearMe.getListView().getAdapter().getCount());
		// After another idle, no row views from the earlier result remain in the list.
		idle();
		assertEquals("no stale rows", 0, nearMe.getListView().getChildCount());

		// No provider in an unlisted country: the search-limit toast, and the screen closes.
		providers(false, false);
		shadowOf(nearMe).clickMenuItem(R.id.locationItem);
		// With both providers off, the searching dialog still appears; once it is cancelled,
		// providerUnavailable is set, and the next attempt gets the toast and finishes.
		click(dialog("Finding your location…"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(LocationSession.providerUnavailable);
		shadowOf(nearMe).clickMenuItem(R.id.locationItem);
		assertEquals("Searching by location is not available in your country.", ShadowToast.getTextOfLatestToast());
		assertTrue(nearMe.isFinishing());
	}

	@Test
	@Config(qualifiers = "de-rCH")
	public void timeoutFallsBackToLastKnownFixElseLocationUnavailable() throws Exception {
		ShadowLocationManager lm = providers(false, true);
		wiki_NearMe nearMe = start().get();
		AlertDialog searching = dialog("Finding your location…");
		// The last-known fix is set only after searching began and no live fix is ever simulated,
		// so the session must reach its timeout and use this stored fix.
		lm.setLastKnownLocation(NET, at(NET, 51.5074, -0.1278));
		awaitSessionEnd();
		assertFalse(searching.isShowing());
		assertArrayEquals(new double[] {51.5074, -0.1278}, wikiApplication.coordinates, 0);
		assertEquals("Location found.", ShadowToast.getTextOfLatestToast());
		AppTestSupport.waitForRequests(10000);
		assertEquals("1 articles nearby", header(nearMe));

		// With no last-known fix the timeout reports failure and keeps the coordinates from the
		// earlier session.
		lm.setLastKnownLocation(NET, null);
		shadowOf(nearMe).clickMenuItem(R.id.locationItem);
		awaitSessionEnd();
		assertEquals("Your location could not be found.", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new double[] {51.5074, -0.1278}, wikiApplication.coordinates, 0);
	}

	/**
	 * Polls in real time every 50 ms, for up to 8 seconds, until the state returns to -98, then
	 * idles so the UI work posted at the end runs. It returns at the deadline even if the session
	 * is still running, which leaves the following asserts to fail.
	 */
	static void awaitSessionEnd() throws InterruptedException {
		long end = System.currentTimeMillis() + 8000;
		while (LocationSession.state != -98 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		idle();
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void postcodeEntryWhenNoProviderFetchesByPostcodeAndEmptyEntryCloses() throws Exception {
		// The main menu's start finds no provider; a listed country then goes straight to the entry.
		providers(false, false);
		AppTestSupport.startServer();
		// Building the main menu with no provider on sets providerUnavailable before Near Me ever
		// opens.
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		AppTestSupport.waitForRequests(10000);
		assertTrue(LocationSession.providerUnavailable);

		menu.findViewById(R.id.btnNearMe).performClick();
		ActivityController<wiki_NearMe> c = Robolectric.buildActivity(wiki_NearMe.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		// An empty entry comes back as RESULT_CANCELED, Near Me finishes, and no request is sent.
		wiki_SimpleTextEntry entry = entry(c.get(), "");
		assertEquals("Enter a ZIP code:", ((TextView) entry.findViewById(R.id.screen_entry_instructions)).getText().toString());
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) entry.findViewById(R.id.screen_entry_text)).getInputType());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
		assertTrue(c.get().isFinishing());
		assertTrue(ServerRequest.pendingRequests().isEmpty());

		menu.findViewById(R.id.btnNearMe).performClick();
		wiki_NearMe nearMe = Robolectric.buildActivity(wiki_NearMe.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		entry(nearMe, "10001");
		// The postcode is stored on wikiApplication, and the title and header both name it.
		assertEquals("10001", wikiApplication.zipCode);
		List<String> rows = rows(nearMe);
		assertEquals("Near 10001", nearMe.getTitle().toString());
		assertEquals("7 articles near 10001", header(nearMe));
		assertTrue(rows.toString(), rows.contains("Library Friends"));

		shadowOf(nearMe).clickMenuItem(R.id.locationItem);
		// Once a postcode is known, the location item goes straight to the entry with that
		// postcode passed as "Prefill".
		assertEquals("10001", shadowOf(nearMe).getNextStartedActivityForResult().intent.getStringExtra("Prefill"));
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void tappingARowOpensItsArticleAndTheKeptListReturnsWithItsScroll() throws Exception {
		// With coordinates already set, the screen fetches at once and shows no dialog.
		wikiApplication.coordinates = new double[] {40.7506, -73.9972}; // the main menu's fix
		ActivityController<wiki_NearMe> c = start();
		wiki_NearMe nearMe = c.get();
		rows(nearMe);
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true); // the user's finger
		ListView list = nearMe.getListView();
		// Selecting position 3 scrolls the list, and the restarted screen later has to restore
		// exactly that scroll position.
		list.setSelection(3);
		idle();
		assertEquals(3, list.getFirstVisiblePosition());
		String title = ((Article) list.getItemAtPosition(3)).title;
		// Tapping a row stores that article's title as the current page and opens the article
		// tabs.
		shadowOf(list).performItemClick(3);
		assertEquals(title, wikiApplication.getPageTitle());
		assertEquals(wiki_ArticleTabs.class.getName(), shadowOf(nearMe).getNextStartedActivity().getComponent().getClassName());

		// Destroying and starting again must reuse the same adapter instance, send no new request,
		// and restore the header and the scroll position after an idle.
		c.pause().stop().destroy();
		wiki_NearMe again = start().get();
		assertSame(nearMe.getListView().getAdapter(), again.getListView().getAdapter());
		assertTrue(ServerRequest.pendingRequests().isEmpty());
		assertEquals("7 articles nearby", header(again));
		idle();
		assertEquals(3, again.getListView().getFirstVisiblePosition());
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void menuRefreshRefetchesLocationAsksAgainOthersGoToSharedMenu() throws Exception {
		wikiApplication.coordinates = new double[] {40.7506, -73.9972};
		wiki_NearMe nearMe = start().get();
		rows(nearMe);
		shadowOf(nearMe).clickMenuItem(R.id.refresh);
		// Refresh empties the adapter at once and sends exactly one new request, which refills it
		// with 7 articles.
		assertEquals(0, nearMe.getListView().getAdapter().getCount());
		assertEquals(1, ServerRequest.pendingRequests().size());
		rows(nearMe);
		assertEquals(7, nearMe.getListView().getAdapter().getCount());

		shadowOf(nearMe).clickMenuItem(R.id.locationItem);
		click(dialog("Find articles near you: press OK to use your location, or enter a ZIP code."),
				DialogInterface.BUTTON_NEGATIVE);
		shadowOf(nearMe).clickMenuItem(R.id.homeItem);
		// The home item starts the main menu, the same way the other shared menu items work.
		assertEquals(wiki_MainMenu.class.getName(), shadowOf(nearMe).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void failedRequestLeavesRetryByRefreshAndStatus9ShowsServerMessage() throws Exception {
		wiki_NearMe nearMe = start().get();
		// Binding port 0 gets a free port; closing the socket leaves nothing listening there, so
		// every request to that URL fails.
		ServerSocket closed = new ServerSocket(0);
		wikiApplication.serviceQueryUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/wiki2";
		closed.close();
		click(dialog("Find articles near you: press OK to use your location, or enter a ZIP code."),
				DialogInterface.BUTTON_NEUTRAL);
		entry(nearMe, "10001");
		AppTestSupport.waitForRequests(10000);
		// A failed request leaves an empty list, keeps the empty view hidden and shows no toast,
		// so refresh can still retry.
		assertEquals(0, nearMe.getListView().getAdapter().getCount());
		assertEquals(View.INVISIBLE, nearMe.findViewById(R.id.empty_view).getVisibility());
		assertEquals(0, ShadowToast.shownToastCount());

		// With the test server running again, the retry by refresh succeeds and still uses the
		// stored postcode.
		AppTestSupport.startServer();
		shadowOf(nearMe).clickMenuItem(R.id.refresh);
		rows(nearMe);
		assertEquals("7 articles near 10001", header(nearMe));

		shadowOf(nearMe).clickMenuItem(R.id.locationItem);
		click(dialog("Find articles near you: press OK to use your location, or enter a ZIP code."),
				DialogInterface.BUTTON_NEUTRAL);
		entry(nearMe, "99999");
		AppTestSupport.waitForRequests(10000);
		// The server's reply to this postcode is shown as a toast, prefixed with "Near Me: ".
		assertEquals("Near Me: Unknown postcode: 99999", ShadowToast.getTextOfLatestToast());
	}

	/** Runs the entry screen the activity opened with the given text, and hands its result back. */
	static wiki_SimpleTextEntry entry(wiki_NearMe nearMe, String text) {
		org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(nearMe).getNextStartedActivityForResult();
		// Near Me must have started the entry with request code 4; the result is routed by this
		// code.
		assertEquals(4, sent.requestCode);
		wiki_SimpleTextEntry entry = Robolectric.buildActivity(wiki_SimpleTextEntry.class, sent.intent).setup().get();
		((EditText) entry.findViewById(R.id.screen_entry_text)).setText(text);
		entry.findViewById(R.id.screen_entry_ok).performClick();
		assertTrue(entry.isFinishing());
		// The entry's result code and result intent are fed back to Near Me as onActivityResult
		// would receive them, and then the looper is idled so the screen acts on them.
		shadowOf(nearMe).receiveResult(sent.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		idle();
		return entry;
	}
}
