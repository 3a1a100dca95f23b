/*
 * Exercises the History, Popular/Trending, Live feed, About and tray-alert popup screens, starting
 * each one as the main menu would and checking rows, texts, started activities and stored state.
 * The helpers start the local server and the main menu, record page views through
 * wikiApplication.setCurrentPage, tap list rows, read adapter titles and visible texts, and
 * advance the paused main looper by simulated time. Static flags on wikiApplication and the
 * receiver's private static field are reset before and after every test, because they outlive any
 * single activity.
 */
package power.ranger.videos.bundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import power.ranger.videos.bundle.AppTestSupport;
import power.ranger.videos.bundle.article.Article;
import power.ranger.videos.bundle.util.NotificationTrayAlertBroadcastReceiver;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/** History, Popular/Trending, Live feed, About and the tray popup alert, run through the app. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Robolectric keeps the app's statics between tests: start and leave each as a fresh process has them. */
	@Before
	@After
	public void freshProcess() throws Exception {
		wikiApplication.needsSettings = true;
		wikiApplication.useTrending = false;
		wikiApplication.isPremiumSite = false;
		wikiApplication.supportEmail = null;
		// The private static receiver is cleared through reflection, so the next main menu
		// registers it again; the test that checks for a single registration depends on this.
		Field receiver = NotificationTrayAlertBroadcastReceiver.class.getDeclaredField("receiver");
		receiver.setAccessible(true);
		receiver.set(null, null);
	}

	private static wiki_MainMenu mainMenu() throws Exception {
		AppTestSupport.startServer();
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		// Waits for the requests the main menu sends at startup, so they cannot overlap a test's
		// own requests.
		AppTestSupport.waitForRequests(10000);
		return menu;
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// Several tests pass a null intent to open a screen directly, without going through the
		// menu.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Views titles as the app does, a little apart so each gets its own time. */
	private static void view(Activity a, String... titles) throws InterruptedException {
		for (String title : titles) {
			wikiApplication.setCurrentPage(a, title);
			// The 2 ms gap gives each view its own time, so "newest first" never depends on a tie.
			Thread.sleep(2);
		}
	}

	private static void tap(Activity a, int position) {
		ListView list = ((ListActivity) a).getListView();
		// The row view is built from the adapter, so a row can be tapped even when it is not laid
		// out on screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	private static List<String> rows(Activity a) {
		ListView list = ((ListActivity) a).getListView();
		List<String> titles = new ArrayList<>();
		// Reads every adapter item, not only the visible rows; Articles give their title, and any
		// other item is cast to String.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			titles.add(item instanceof Article ? ((Article) item).title : (String) item);
		}
		return titles;
	}

	private static List<String> texts(Activity a) {
		return AppTestSupport.visibleTexts(a.getWindow().getDecorView());
	}

	private static void idle(long millis) {
		// Moves the looper clock forward and runs the delayed tasks that fall due, which is what
		// drives the live feed's timed updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---------------------------------------------------------------- one test per job

	@Test
	public void historyListsViewedTitlesNewestFirstAndOpensOne() throws Exception {
		wiki_MainMenu menu = mainMenu();
		view(menu, "Harbor Lighthouse", "Riverside Park");
		menu.findViewById(R.id.btnHistory).performClick();
		wiki_History history = start(wiki_History.class, shadowOf(menu).getNextStartedActivity());
		// The title viewed last comes first, so position 1 is the older "Harbor Lighthouse".
		assertEquals(Arrays.asList("Riverside Park", "Harbor Lighthouse"), rows(history));
		assertTrue(texts(history).contains("2 articles viewed"));
		tap(history, 1);
		assertEquals(wiki_ArticleTabs.class.getName(), className(shadowOf(history).getNextStartedActivity()));
		assertEquals("Harbor Lighthouse", wikiApplication.getPageTitle());
	}

	@Test
	public void popularAndTrendingListTheServerRankingAndOpenOne() throws Exception {
		wiki_MainMenu menu = mainMenu();
		menu.findViewById(R.id.btnPopular).performClick(); // the stand-in's settings set useTrending
		TabHost host = start(wiki_TrendingTabs.class, shadowOf(menu).getNextStartedActivity()).getTabHost();
		assertEquals("Popular", shadowOf(shadowOf(host).getSpecByTag("tab0")).getIndicatorLabel());
		// The Trending tab's content intent is started as a wiki_Popular screen, which then titles
		// itself "Trending".
		wiki_Popular trending = start(wiki_Popular.class, shadowOf(shadowOf(host).getSpecByTag("tab1")).getContentAsIntent());
		AppTestSupport.waitForRequests(10000);
		assertEquals(Arrays.asList("Hilltop Observatory", "City Museum of Science", "Old Stone Bridge"), rows(trending).subList(0, 3));
		assertEquals("Trending", trending.getTitle().toString());

		// With useTrending off, the same button opens Popular directly instead of the tabs.
		wikiApplication.useTrending = false;
		menu.findViewById(R.id.btnPopular).performClick();
		wiki_Popular popular = start(wiki_Popular.class, shadowOf(menu).getNextStartedActivity());
		AppTestSupport.waitForRequests(10000);
		assertEquals(Arrays.asList("City Museum of Science", "Harbor Lighthouse", "Riverside Park"), rows(popular).subList(0, 3));
		// View counts are shown with a grouping separator, for example "6,100 views".
		assertTrue(texts(popular).contains("6,100 views"));
		tap(popular, 0);
		assertEquals(wiki_ArticleTabs.class.getName(), className(shadowOf(popular).getNextStartedActivity()));
		assertEquals("City Museum of Science", wikiApplication.getPageTitle());
	}

	@Test
	public void liveFeedMovesServerArticlesToTheTopOneByOneUntilDestroyed() throws Exception {
		wiki_MainMenu menu = mainMenu();
		menu.findViewById(R.id.btnLiveFeed).performClick();
		ActivityController<wiki_LiveFeed> controller = Robolectric.buildActivity(wiki_LiveFeed.class,
				shadowOf(menu).getNextStartedActivity()).setup().windowFocusChanged(true);
		wiki_LiveFeed feed = controller.get();
		AppTestSupport.waitForRequests(10000);
		// After the fetch the list is still empty and shows no empty message, because the items
		// are queued rather than missing.
		assertEquals(0, feed.getListView().getCount());
		assertTrue(!texts(feed).contains("No articles found.")); // queued, not missing
		// After 1600 ms the first queued item appears; each further 1500 ms adds the next one at
		// the top.
		idle(1600);
		assertEquals(Arrays.asList("Terms of Service"), rows(feed)); // the server sends newest first
		idle(1500);
		assertEquals(Arrays.asList("Harbor Lighthouse", "Terms of Service"), rows(feed));
		// each row counts from the time the server sent for it (the stand-in's dates, UTC), in 365-day years
		long now = System.currentTimeMillis();
		for (String date : new String[] {"2011-08-30", "2011-06-01"}) {
			// 31,536,000,000 ms is 365 × 86,400 × 1,000; integer division drops the part of a
			// year, so 13.7 such years shows as "13 years ago".
			long years = (now - Instant.parse(date + "T00:00:00Z").toEpochMilli()) / 31536000000L;
			assertTrue(date, texts(feed).containsAll(Arrays.asList("2 articles", years + " years ago")));
		}
		tap(feed, 0);
		assertEquals(wiki_ArticleTabs.class.getName(), className(shadowOf(feed).getNextStartedActivity()));
		assertEquals("Harbor Lighthouse", wikiApplication.getPageTitle());

		controller.pause().stop().destroy();
		// Once the activity is destroyed, another 1500 ms must not advance tickCount, so the timed
		// updates stop with the screen.
		int ticks = feed.tickCount;
		idle(1500);
		assertEquals(ticks, feed.tickCount);
	}

	@Test
	public void aboutShowsVersionAppNameAndBrandIcons() throws Exception {
		wiki_MainMenu menu = mainMenu();
		menu.findViewById(R.id.btnAbout).performClick();
		wiki_About about = start(wiki_About.class, shadowOf(menu).getNextStartedActivity());
		String text = about.aboutText.getText().toString();
		assertTrue(text, text.startsWith("Wiki version 1.00\n") && text.endsWith("support@publisher.example"));
		assertEquals("Wiki Lite", about.getTitle().toString());
		for (View icon : new View[] {about.logoImage, about.twitterIcon, about.youtubeIcon, about.facebookIcon, about.rssIcon, about.brandLogo}) {
			// Each icon must be on screen and have a background drawable set.
			assertTrue(icon.isShown() && icon.getBackground() != null);
		}
	}

	private static Intent alert(String text, int id, String url) {
		return new Intent(NotificationTrayAlertBroadcastReceiver.ACTION)
				.putExtra(NotificationTrayAlertBroadcastReceiver.EXTRA_TEXT, text)
				.putExtra(NotificationTrayAlertBroadcastReceiver.EXTRA_ID, id)
				.putExtra(NotificationTrayAlertBroadcastReceiver.EXTRA_URL, url)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	@Test
	public void trayAlertShowsPopupWhoseOpenViewsTheUrlAndNoCloses() throws Exception {
		wiki_MainMenu menu = mainMenu();
		menu.sendBroadcast(alert("New article: Harbor Ferry", 17, "http://127.0.0.1/ferry"));
		shadowOf(Looper.getMainLooper()).idle();
		// The popup is started from the application context rather than from the menu, so it is
		// read from the application's shadow.
		Intent popupIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(wiki_PopupAlert.class.getName(), className(popupIntent));

		wiki_PopupAlert popup = start(wiki_PopupAlert.class, popupIntent);
		assertEquals("New article: Harbor Ferry", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		// Open starts an ACTION_VIEW intent whose data is the alert's URL.
		Intent viewer = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://127.0.0.1/ferry", viewer.getDataString());

		// A second popup built from the same intent is declined: it finishes and starts nothing.
		wiki_PopupAlert declined = start(wiki_PopupAlert.class, popupIntent);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(declined.isFinishing());
		assertNull(shadowOf(declined).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void historyReordersOnReviewKeepsTitlesAsTypedAndOnlyTheNewest100() throws Exception {
		wiki_MainMenu menu = mainMenu();
		view(menu, "Rock 'n' Roll", "Market Square", "Rock 'n' Roll");
		// Viewing a title again moves it to the top without adding a second row, and the
		// apostrophes are kept as typed.
		assertEquals(Arrays.asList("Rock 'n' Roll", "Market Square"), rows(start(wiki_History.class, null)));

		// With 99 more titles there are 101 distinct ones; the oldest, "Market Square", is
		// dropped, so "Title 98" comes first and "Rock 'n' Roll" is row 99.
		for (int i = 0; i < 99; i++) {
			view(menu, "Title " + i);
		}
		List<String> rows = rows(start(wiki_History.class, null));
		assertEquals(100, rows.size());
		assertEquals(Arrays.asList("Title 98", "Rock 'n' Roll"), Arrays.asList(rows.get(0), rows.get(99)));
		assertEquals(0, wikiApplication.database.findHistory("Market Square").getCount()); // dropped from storage
	}

	@Test
	public void historyClearAsksFirstCancelKeepsOkEmptiesTheList() throws Exception {
		wiki_MainMenu menu = mainMenu();
		view(menu, "Central Library");
		wiki_History history = start(wiki_History.class, null);
		shadowOf(history).clickMenuItem(R.id.screen_clear_history);
		// Cancel keeps the history; OK empties it and shows the empty message.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("Central Library"), rows(history));

		shadowOf(history).clickMenuItem(R.id.screen_clear_history);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rows(history).size());
		assertTrue(texts(history).contains("No articles viewed yet."));
	}

	@Test
	public void historyFromTheMenuSwitchesAnArticlePageButOpensTheTitleFromAListScreen() throws Exception {
		wiki_MainMenu menu = mainMenu();
		view(menu, "Market Square", "Harbor Ferry");
		wiki_ArticleBody article = start(wiki_ArticleBody.class, null);
		shadowOf(article).clickMenuItem(R.id.historyItem);
		ShadowActivity.IntentForResult forResult = shadowOf(article).getNextStartedActivityForResult();
		// From an article page, History is started for a result with request code 0.
		assertEquals(0, forResult.requestCode);
		ActivityController<wiki_History> controller = Robolectric.buildActivity(wiki_History.class, forResult.intent);
		// The calling activity is set before setup(), so History sees that it was started for a
		// result and returns the title as "Entry" instead of opening it.
		shadowOf(controller.get()).setCallingActivity(article.getComponentName());
		wiki_History history = controller.setup().get();
		tap(history, 1);
		assertEquals("Market Square", shadowOf(history).getResultIntent().getStringExtra("Entry"));
		// Feeding the result back switches the article page to the chosen title.
		shadowOf(article).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
		assertEquals("Market Square", wikiApplication.getPageTitle());
		assertEquals("Market Square", article.getTitle().toString());

		AppTestSupport.startServer();
		wiki_Popular popular = start(wiki_Popular.class, null);
		shadowOf(popular).clickMenuItem(R.id.historyItem);
		ShadowActivity.IntentForResult plain = shadowOf(popular).getNextStartedActivityForResult();
		assertTrue(plain.requestCode < 0); // a list screen would drop the "Entry" result
		// Started without a usable result, History opens the article tabs itself.
		history = start(wiki_History.class, plain.intent);
		tap(history, 1);
		assertEquals(wiki_ArticleTabs.class.getName(), className(shadowOf(history).getNextStartedActivity()));
		assertEquals("Harbor Ferry", wikiApplication.getPageTitle());
	}

	@Test
	public void popularAndLiveFeedOfferRetryAfterAFailedRequestAndRetryFetches() throws Exception {
		AppTestSupport.startServer();
		String server = wikiApplication.serviceQueryUrl;
		// try-with-resources closes the socket, so nothing listens on that port and both screens'
		// first requests fail.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			wikiApplication.serviceQueryUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/wiki2";
		}
		wiki_Popular popular = start(wiki_Popular.class, null);
		wiki_LiveFeed feed = Robolectric.buildActivity(wiki_LiveFeed.class).setup().windowFocusChanged(true).get();
		AppTestSupport.waitForRequests(10000);
		// The working URL is restored before the retries, so they succeed.
		wikiApplication.serviceQueryUrl = server;
		for (ListActivity screen : new ListActivity[] {popular, feed}) {
			View retry = screen.findViewById(R.id.retry_button);
			assertEquals(View.VISIBLE, retry.getVisibility());
			retry.performClick();
			// Retry hides its own button as soon as the new request is sent.
			assertEquals(View.INVISIBLE, retry.getVisibility());
		}
		AppTestSupport.waitForRequests(10000);
		assertEquals(11, rows(popular).size());
		// The feed's 11 items wait in pendingItems until the timer moves them into the list.
		assertEquals(11, feed.adapter.pendingItems.size());
	}

	@Test
	public void aboutOnAPremiumSiteShowsItsOwnAddressAndNameAndPadsTheMinorVersion() throws Exception {
		// Version 203 is shown as "2.03", with the minor part padded to two digits.
		wikiApplication.versionNumber = 203;
		wikiApplication.isPremiumSite = true;
		wikiApplication.supportEmail = "help@premium.example";
		wiki_About about = start(wiki_About.class, null);
		String text = about.aboutText.getText().toString();
		assertTrue(text, text.startsWith("Wiki version 2.03\n") && text.endsWith("Contact: help@premium.example"));
		assertEquals("Wiki", about.getTitle().toString());
	}

	@Test
	public void trayAlertReceiverIsRegisteredOncePerProcess() throws Exception {
		mainMenu();
		// Two main menus in one process must register the receiver only once, so one broadcast
		// starts exactly one popup.
		mainMenu();
		RuntimeEnvironment.getApplication().sendBroadcast(alert("Live now", 3, "http://127.0.0.1/live"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(wiki_PopupAlert.class.getName(), className(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
