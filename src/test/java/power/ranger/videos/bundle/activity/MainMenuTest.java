/*
 * Robolectric tests for wiki_MainMenu, covering the settings request it sends on start, search and
 * suggestions, and developer commands typed into the search box. They also cover the options menu
 * and buttons, location fixes, direct launch, and offers shown at start and exit. Each test uses
 * the shared server from AppTestSupport.startServer, or its own StandInServer on a temporary copy
 * of the data via serve. launch builds the activity and waits for its queued requests, and
 * assertions then read wikiApplication statics and BannerAdController fields. Statics are reset
 * before and after every test. restore stops a private server and puts back any replaced
 * ProxySelector.
 */
package power.ranger.videos.bundle.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Filterable;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import power.ranger.videos.bundle.AppTestSupport;
import power.ranger.videos.bundle.wikiApplication;
import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.article.Article;
import power.ranger.videos.bundle.gngxictp.LocationSession;
import power.ranger.videos.bundle.profile.History;
import resources.R;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * Holds the per-test copies of the server data; JUnit deletes them after each test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set only by serve and stopped in restore.
	 */
	StandInServer own;
	/**
	 * The JVM's selector, saved by recordProxyRequests so restore can put it back.
	 */
	ProxySelector system;
	ActivityController<wiki_MainMenu> controller;
	wiki_MainMenu menu;

	// Robolectric reuses one class loader per SDK, so the app's statics outlive a test: reset those these jobs read.
	@Before @After
	public void resetStatics() {
		// needsSettings true makes the next launch fetch the settings again; every debug and mode
		// flag goes back to off.
		wikiApplication.needsSettings = wikiApplication.suggestionsEnabled = true;
		wikiApplication.menuItems = null;
		wikiApplication.coordinates = null;
		wikiApplication.billingManager = null;
		wikiApplication.nearMeAdapter = null;
		wikiApplication.directLaunchMode = wikiApplication.useTrending = wikiApplication.isProVersion = false;
		wikiApplication.debugMemory = wikiApplication.debugTasks = wikiApplication.debugNoImages = false;
		wikiApplication.debugGps = wikiApplication.debugServerCache = wikiApplication.debugUpgrade = false;
		wikiApplication.attProxyDisabled = wikiApplication.connectionsDisabled = false;
		wikiApplication.startupAdChecked = wikiApplication.chartboostJustShown = false;
		// Location state, availability and dialog are cleared so a fix or prompt from one test
		// does not carry over.
		LocationSession.state = -98;
		LocationSession.providerUnavailable = false;
		LocationSession.dialog = null;
	}

	@Before
	public void server() throws Exception {
		AppTestSupport.startServer();
	}

	@After
	public void restore() {
		// Both are guarded because most tests call neither serve nor recordProxyRequests.
		if (own != null) own.stop();
		if (system != null) ProxySelector.setDefault(system);
	}

	/** Records the URIs the JVM picks a proxy for (opensearch reaches the stand-in through the proxy setting). */
	List<URI> recordProxyRequests() {
		// Delegates to the saved selector, so connections go where they otherwise would; each URI
		// is only recorded on the way.
		ProxySelector def = system = ProxySelector.getDefault();
		// A CopyOnWriteArrayList, because request threads add to it while the test thread reads
		// it.
		List<URI> asked = new CopyOnWriteArrayList<>();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) { asked.add(uri); return def.select(uri); }
			public void connectFailed(URI uri, SocketAddress sa, IOException e) { def.connectFailed(uri, sa, e); }
		});
		return asked;
	}

	/** A stand-in of its own on a copy of the data whose settings differ by the given pairs (null = key removed). */
	void serve(String... kv) throws IOException {
		// Copies every file under the default data directory into a new temporary folder, keeping
		// relative paths. Files.walk lists each folder before its contents, so folders exist
		// before their files are copied.
		Path src = Paths.get(StandInServer.DEFAULT_DATA), dir = tmp.newFolder().toPath();
		try (Stream<Path> files = Files.walk(src)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				if (!f.equals(src)) Files.copy(f, dir.resolve(src.relativize(f).toString()));
			}
		}
		Properties settings = new Properties();
		Path file = dir.resolve("settings.properties");
		try (Reader in = Files.newBufferedReader(file)) { settings.load(in); }
		// Arguments are key/value pairs: serve("useTrending", null) removes the key, and
		// serve("carrierPrice", "199") overrides it.
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] == null) settings.remove(kv[i]); else settings.setProperty(kv[i], kv[i + 1]);
		}
		try (Writer out = Files.newBufferedWriter(file)) { settings.store(out, null); }
		// Port 0 lets the system pick a free port, and the app is pointed at this server instead
		// of the shared one.
		own = StandInServer.start(0, dir.toFile());
		wikiApplication.serviceQueryUrl = own.url();
	}

	void launch(Intent intent) throws Exception {
		// setup runs create, start and resume, which queue the settings request. Waiting before
		// get means assertions see the settings already applied.
		controller = Robolectric.buildActivity(wiki_MainMenu.class, intent).setup();
		AppTestSupport.waitForRequests(10000);
		menu = controller.get();
	}

	void type(String text) {
		menu.searchInput.setText(text);
		// Commands and titles both go through the search button's click path, which reads the
		// input's text.
		menu.btnSearch.performClick();
	}

	void pressEnter() {
		// A down and an up event, like a real key press, so tests can check that one press acts
		// only once.
		menu.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		menu.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	static String opened(Activity from) {
		// Each call takes the next started activity off the queue, and returns null when nothing
		// more was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	static LocationManager locationManager() {
		return (LocationManager) wikiApplication.instance.getSystemService(Activity.LOCATION_SERVICE);
	}

	static void fix(String provider, double lat, double lon) {
		Location fix = new Location(provider);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// simulateLocation delivers the fix to registered listeners; idling runs the main-looper
		// work that updates wikiApplication.coordinates.
		shadowOf(locationManager()).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- one test per job

	@Test
	public void settingsLandWhereTheAppReadsThemAndTheServerMessageShows() throws Exception {
		// Each pair overrides one server setting, and the assertions below read where the app
		// stores each one. For example, ad.houseAdRequestId 7 shows up in
		// BannerAdController.bonfireRequestId.
		serve("ad.houseAdRequestId", "7", "ad.inmobiShowPercent", "11", "houseAdShowPercent", "13", "carrierPrice", "199",
				"chartboostAppId", "cb", "chartboostStartFrequency", "1", "message.actionType", "Open");
		// Starting from Long.MIN_VALUE, an offset within a minute of zero proves the settings
		// answer set it from the server clock.
		wikiApplication.serverClockOffset = Long.MIN_VALUE;
		launch(null);
		assertFalse(wikiApplication.needsSettings);
		assertEquals(8, wikiApplication.menuItems.length);
		assertEquals(7, wikiApplication.menuItems[7].kind);
		assertTrue(wikiApplication.menuItems[7].data.endsWith("ti=Central+Library [SCALE:100]"));
		// carrierPrice 199 applies only with a carrier line; without one the standard 299 is kept,
		// and the carrier test below gets 199.
		assertEquals("no carrier line: standard price", 299, wikiApplication.maxItems);
		assertTrue(Math.abs(wikiApplication.serverClockOffset) < 60000);
		assertEquals(7, BannerAdController.bonfireRequestId);
		assertEquals(11, BannerAdController.inmobiRequestCount);
		assertEquals(13, BannerAdController.bonfireShowPercent);
		BannerAdController.maybeShowStartupAd(menu); // the other screens' Chartboost roll: start frequency 1 = always
		assertTrue(wikiApplication.chartboostJustShown);

		// The server message shows as a titled dialog whose positive button takes the
		// message.actionType text. Clicking it opens a VIEW intent on an article URL.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome", shadowOf(dialog).getTitle().toString());
		assertEquals("This message comes from the server stand-in.", message(dialog));
		assertNotNull(wikiApplication.adImage);
		assertEquals("Open", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent view = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("ti=Harbor+Lighthouse"));
	}

	@Test
	public void searchOpensTheTabsOnTheTypedTitle() throws Exception {
		launch(null);
		// A typed title opens wiki_ArticleTabs, becomes the current page title, and is added first
		// in History.
		type("Harbor Ferry");
		assertEquals(wiki_ArticleTabs.class.getName(), opened(menu));
		assertEquals("Harbor Ferry", wikiApplication.getPageTitle());
		assertEquals("Harbor Ferry", History.getAll().firstElement());
	}

	@Test
	@Config(qualifiers = "de")
	public void suggestionsComeFromOpenSearchInTheUsersLanguage() throws Exception {
		// Installed before launch, so the suggestion fetch's URI is recorded.
		List<URI> asked = recordProxyRequests();
		launch(null);
		menu.searchInput.setText("Harb");
		// Idles the main looper for up to 10000 ms until the two expected suggestions arrive.
		// Filtering runs off the main thread, and its results are published back on it.
		for (long end = System.currentTimeMillis() + 10000; menu.searchInput.getAdapter().getCount() < 2 && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, menu.searchInput.getAdapter().getCount());
		assertEquals("Harbor Lighthouse", menu.searchInput.getAdapter().getItem(0));
		assertEquals("Harbor Ferry", menu.searchInput.getAdapter().getItem(1));
		// The de qualifier sends the request to the German Wikipedia host, and the typed "Harb" is
		// lowercased in the URL.
		assertTrue(asked.toString(), asked.stream().anyMatch(u -> u.toString().startsWith("http://de.wikipedia.org/w/api.php?action=opensearch&search=harb")));
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void traditionalChineseLocaleShowsSimplifiedSuggestionsAsTraditional() throws Exception {
		launch(null);
		menu.searchInput.setText("城市");
		// Polls until the first suggestion arrives. The assertion checks that it is shown in the
		// locale's script.
		for (long end = System.currentTimeMillis() + 10000; menu.searchInput.getAdapter().getCount() < 1 && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("城市圖書館", menu.searchInput.getAdapter().getItem(0));
	}

	@Test
	public void randomArticleOpensTheTabsOnTheRandomTitle() throws Exception {
		launch(null);
		// btnArticles opens the tabs on the random-title placeholder, which is not stored in
		// History, so getAll stays null.
		menu.btnArticles.performClick();
		assertEquals(wiki_ArticleTabs.class.getName(), opened(menu));
		assertEquals(menu.getString(R.string.randomTitle), wikiApplication.getPageTitle());
		assertNull("the placeholder is no history entry", History.getAll());
	}

	@Test
	public void developerCommandsToastAndToggleWhatTheAppReads() throws Exception {
		launch(null);
		// Each row holds the command, the wikiApplication field name, the toast when the field
		// turns on, and the toast when it turns off. A null toast skips that half, so .proxyoff
		// and .proxyon each check one direction and .connoff only turns on.
		String[][] toggles = {
			{".debugmem", "debugMemory", "Debug Memory Mode is now on.", "Debug Memory Mode is now off."},
			{".debugtasks", "debugTasks", "Debug Tasks is now on.", "Debug Tasks is now off."},
			{".debugnoimages", "debugNoImages", "Debug - Images now turned off in item lists.", "Debug - Images now turned back on."},
			{".debuggps", "debugGps", "Debug GPS is now on.", "Debug GPS is now off."},
			{".debugsc", "debugServerCache", "Debug Server Cache is now on.", "Debug Server Cache is now off."},
			{".debugup", "debugUpgrade", "Debug Upgrade is now on.", "Debug Upgrade is now off."},
			{".proxyoff", "attProxyDisabled", "ATT Proxy now disabled.", null},
			{".proxyon", "attProxyDisabled", null, "ATT Proxy now enabled."},
			{".connoff", "connectionsDisabled", "Connections now disabled.", null}};
		for (String[] t : toggles) {
			for (int i = 2; i < 4; i++) {
				if (t[i] == null) continue;
				type(t[0]);
				// Reads the field by reflection. After the first typing (i == 2) it must be true
				// and after the second false, so .debugmem typed twice turns debugMemory on, then
				// off.
				assertEquals(t[0], i == 2, wikiApplication.class.getField(t[1]).getBoolean(null));
				assertEquals(t[i], ShadowToast.getTextOfLatestToast());
			}
		}
		wikiApplication.needsSettings = true;
		// With connections disabled, a forced settings reload fails at once, and the request's
		// getStatus reads 1 without any wait.
		controller.pause().resume();
		assertEquals("connections off: fails at once", 1, menu.settingsRequest.getStatus());
		type(".connon");
		assertEquals("Connections now enabled.", ShadowToast.getTextOfLatestToast());
		List<URI> asked = recordProxyRequests();
		// With the proxy off, the settings request never asks the selector about the service URL;
		// with it on, it does.
		for (String proxy : new String[] {".proxyoff", ".proxyon"}) {
			type(proxy);
			wikiApplication.needsSettings = true;
			controller.pause().resume();
			AppTestSupport.waitForRequests(10000);
			assertFalse(wikiApplication.needsSettings);
			assertEquals(proxy, proxy.equals(".proxyon"), asked.stream().anyMatch(u -> u.toString().startsWith(wikiApplication.serviceQueryUrl)));
		}
		// .tester42ni only needs to show some toast, while .tester42b shows the default locale.
		int toasts = ShadowToast.shownToastCount();
		type(".tester42ni");
		assertTrue(ShadowToast.shownToastCount() > toasts);
		type(".tester42b");
		assertEquals(Locale.getDefault().toString(), ShadowToast.getTextOfLatestToast());
		assertNull("no command opens an article", opened(menu));
	}

	@Test
	public void optionsMenuInflatesAndItsItemsAreCarriedOut() throws Exception {
		launch(null);
		// onCreateOptionsMenu is called directly on a RoboMenu to get the inflated items, which
		// are then selected by id.
		Menu options = new RoboMenu(menu);
		assertTrue(menu.onCreateOptionsMenu(options));
		menu.onOptionsItemSelected(options.findItem(R.id.aboutItem));
		assertEquals(wiki_About.class.getName(), opened(menu));
		menu.onOptionsItemSelected(options.findItem(R.id.historyItem));
		IntentForResult history = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(wiki_History.class.getName(), history.intent.getComponent().getClassName());
		// Request code -1 means History was started without expecting a result.
		assertEquals("no result: History opens the tabs itself", -1, history.requestCode);
		menu.onOptionsItemSelected(options.findItem(R.id.homeItem));
		assertEquals(wiki_MainMenu.class.getName(), opened(menu));
	}

	@Test
	public void locationFixAtStartIsWhatNearMeSearches() throws Exception {
		launch(null);
		// A GPS fix right after launch is stored in wikiApplication.coordinates, and wiki_NearMe
		// searches around those coordinates.
		fix(LocationManager.GPS_PROVIDER, 37.7694, -122.4862);
		assertArrayEquals(new double[] {37.7694, -122.4862}, wikiApplication.coordinates, 1e-9);
		menu.btnNearMe.performClick();
		wiki_NearMe nearMe = Robolectric.buildActivity(wiki_NearMe.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		AppTestSupport.waitForRequests(10000);
		assertEquals("Hilltop Observatory", ((Article) nearMe.am.items.get(0)).title);
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		launch(null);
		menu.btnPopular.performClick();
		assertEquals(wiki_TrendingTabs.class.getName(), opened(menu));
		menu.btnLiveFeed.performClick();
		assertEquals(wiki_LiveFeed.class.getName(), opened(menu));
		menu.btnHistory.performClick();
		assertEquals(wiki_History.class.getName(), opened(menu));
		menu.btnNearMe.performClick();
		assertEquals(wiki_NearMe.class.getName(), opened(menu));
		menu.btnAbout.performClick();
		assertEquals(wiki_About.class.getName(), opened(menu));
	}

	// ---- rules and error paths

	@Test
	public void failedSettingsCloseOnlyInDirectLaunchStatus9ShowsTitleAndText() throws Exception {
		// The socket is bound and then closed by try-with-resources, leaving a port with nothing
		// listening, so the settings request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			wikiApplication.serviceQueryUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/wiki2";
		}
		// Outside direct launch, a failed settings request leaves the menu open with no toast, and
		// needsSettings stays true.
		launch(null);
		assertTrue(wikiApplication.needsSettings);
		assertFalse(menu.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
		wikiApplication.directLaunchMode = true;
		// In direct launch mode the same failure shows a toast and finishes the menu.
		launch(null);
		assertEquals("Connection timed out", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isFinishing());
		wikiApplication.directLaunchMode = false;
		// Removing useTrending makes the server answer with an error, whose text appears as a
		// "Server:" toast. The menu finishes even outside direct launch, and the settings stay
		// needed.
		serve("useTrending", null);
		launch(null);
		assertEquals("Server: settings.properties has no useTrending", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isFinishing());
		assertTrue(wikiApplication.needsSettings);
	}

	@Test
	public void carrierLineTakesCarrierPriceAndServerUpgradeState() throws Exception {
		serve("carrierPrice", "199");
		TelephonyManager phone = (TelephonyManager) wikiApplication.instance.getSystemService(Activity.TELEPHONY_SERVICE);
		// A network operator and a line number give the app a carrier line, so the carrierPrice of
		// 199 replaces 299.
		shadowOf(phone).setNetworkOperator("310410");
		shadowOf(phone).setLine1Number("5550100");
		// Set to true before launch, so the assertions show the server's answer overwrote it and
		// saved false in the "Prefs" file.
		wikiApplication.attributedUpgrade = true;
		launch(null);
		assertEquals(199, wikiApplication.maxItems);
		assertFalse("the stand-in answers not upgraded", wikiApplication.attributedUpgrade);
		assertFalse(menu.getSharedPreferences("Prefs", 0).getBoolean("isCarrierUpgraded", true));
	}

	@Test
	public void directLaunchOpensTabsThenAsksExitOrResume() throws Exception {
		// message.show false keeps the server message dialog away, so the only dialog later is the
		// exit-or-resume one.
		serve("message.show", "false");
		wikiApplication.directLaunchMode = true;
		launch(null);
		IntentForResult tabs = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(wiki_ArticleTabs.class.getName(), tabs.intent.getComponent().getClassName());
		// Direct launch opens the tabs for a result, with request code 3, on the server's start
		// title.
		assertEquals(3, tabs.requestCode);
		assertEquals("Harbor Lighthouse", wikiApplication.getPageTitle());
		// A canceled result from the tabs asks whether to exit. Negative resumes by reopening the
		// tabs, and positive finishes the menu.
		shadowOf(menu).receiveResult(tabs.intent, Activity.RESULT_CANCELED, null);
		assertEquals(menu.getString(R.string.mainMenuDialogMessage), message(ShadowAlertDialog.getLatestAlertDialog()));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		tabs = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals("resume reopens the tabs", 3, tabs.requestCode);
		shadowOf(menu).receiveResult(tabs.intent, Activity.RESULT_CANCELED, null);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue("exit closes the menu", menu.isFinishing());
	}

	@Test
	public void blankShakesEnterActsOnceRealTitleSearches() throws Exception {
		// The RealTitle extra opens the tabs on that title at launch.
		launch(new Intent().putExtra("RealTitle", "Market Square"));
		assertEquals(wiki_ArticleTabs.class.getName(), opened(menu));
		assertEquals("Market Square", wikiApplication.getPageTitle());
		// Empty and whitespace-only input shake the field instead of opening anything. The
		// animation is cleared first so each pass checks a fresh one.
		for (String blank : new String[] {"", "   "}) {
			menu.searchInput.clearAnimation();
			type(blank);
			assertNotNull("shakes", menu.searchInput.getAnimation());
			assertNull(opened(menu));
		}
		menu.searchInput.setText("Harbor Ferry");
		// Down and up together open one screen, and a command toggles once; two toggles would
		// leave debugTasks false.
		pressEnter();
		assertEquals(wiki_ArticleTabs.class.getName(), opened(menu));
		assertNull("one press opens one screen", opened(menu));
		menu.searchInput.setText(".debugtasks");
		pressEnter();
		assertTrue("one press toggles once", wikiApplication.debugTasks);
	}

	@Test
	public void settingsItemAndResultCodesPageSwitchLogout() throws Exception {
		launch(null);
		Menu options = new RoboMenu(menu);
		menu.onCreateOptionsMenu(options);
		menu.onPrepareOptionsMenu(options);
		// The settings item is hidden until attributedUpgrade is true; selecting it then shows the
		// downgrade dialog.
		assertNull(options.findItem(R.id.menu_settings));
		wikiApplication.attributedUpgrade = true;
		menu.onPrepareOptionsMenu(options);
		menu.onOptionsItemSelected(options.findItem(R.id.menu_settings));
		assertEquals(menu.getString(R.string.downgradeMessage), message(ShadowAlertDialog.getLatestAlertDialog()));

		// an article screen picks a page from History (request 0, "Entry") and switches to it
		wikiApplication.setCurrentPage(menu, "Market Square");
		wikiApplication.setCurrentPage(menu, "Harbor Ferry");
		wiki_ArticleBody article = Robolectric.buildActivity(wiki_ArticleBody.class).setup().get();
		// Finishes the load by hand with the last loaded URL, as the WebView would after loading.
		shadowOf(article.webView).getWebViewClient().onPageFinished(article.webView, shadowOf(article.webView).getLastLoadedUrl());
		Menu articleOptions = new RoboMenu(article);
		article.onCreateOptionsMenu(articleOptions);
		article.onOptionsItemSelected(articleOptions.findItem(R.id.historyItem));
		IntentForResult pick = shadowOf(article).getNextStartedActivityForResult();
		assertEquals(0, pick.requestCode);
		ActivityController<wiki_History> history = Robolectric.buildActivity(wiki_History.class, pick.intent);
		// The calling activity is set before setup, so History returns its pick as a result
		// instead of opening the tabs itself.
		shadowOf(history.get()).setCallingActivity(new ComponentName(article, wiki_ArticleBody.class));
		history.setup();
		// The picked row's result is handed back to the article, which switches the current page
		// and loads its URL.
		history.get().getListView().performItemClick(null, history.get().adapter.items.indexOf("Market Square"), 0);
		shadowOf(article).receiveResult(pick.intent, shadowOf(history.get()).getResultCode(), shadowOf(history.get()).getResultIntent());
		assertEquals("Market Square", wikiApplication.getPageTitle());
		assertTrue(shadowOf(article.webView).getLastLoadedUrl().contains("ti=Market+Square"));

		// Request code 2 with RESULT_OK logs out. It clears the menu items, marks settings as
		// needed, and starts wiki_MainMenu with FLAG_ACTIVITY_CLEAR_TOP.
		shadowOf(article).callOnActivityResult(2, Activity.RESULT_OK, null);
		assertNull(wikiApplication.menuItems);
		assertTrue(wikiApplication.needsSettings);
		Intent home = shadowOf(article).getNextStartedActivity();
		assertEquals(wiki_MainMenu.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void trendingUpgradeAboutSwapAndStatusLine() throws Exception {
		launch(null);
		// With useTrending off, the Popular button opens wiki_Popular instead of
		// wiki_TrendingTabs.
		wikiApplication.useTrending = false;
		menu.btnPopular.performClick();
		assertEquals(wiki_Popular.class.getName(), opened(menu));
		assertNotNull(menu.btnAbout.getParent());
		// About and Upgrade share one slot, and only one of them is attached at a time, chosen
		// from the billing manager's state.
		assertNull("billing unsupported: no Upgrade", menu.btnUpgrade.getParent());
		assertEquals("", menu.statusText.getText().toString());
		wikiApplication.billingManager.purchaseFlowActive = true; // what a "billing supported" answer sets
		menu.updateMenuButtons();
		assertNull(menu.btnAbout.getParent());
		assertNotNull(menu.btnUpgrade.getParent());
		((wikiApplication) menu.getApplication()).saveUserUpgrade(false);
		controller.pause().resume();
		assertEquals(menu.getString(R.string.upgradedStatus), menu.statusText.getText().toString());
		assertNotNull(menu.btnAbout.getParent());
		assertNull(menu.btnUpgrade.getParent());
		wikiApplication.isProVersion = true;
		menu.updateMenuButtons();
		assertEquals(menu.getString(R.string.proVersionStatus), menu.statusText.getText().toString());
	}

	@Test
	public void suggestionsOffAskNothing() throws Exception {
		launch(null);
		List<URI> asked = recordProxyRequests();
		wikiApplication.suggestionsEnabled = false;
		// -1 means the filter has not called back yet; the listener stores the result count when
		// filtering ends.
		int[] count = {-1};
		((Filterable) menu.searchInput.getAdapter()).getFilter().filter("Harb", c -> count[0] = c);
		for (long end = System.currentTimeMillis() + 5000; count[0] < 0 && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, count[0]);
		// With suggestions off, the filter returns zero results and opens no connection, as the
		// empty record shows.
		assertTrue(asked.toString(), asked.isEmpty());
	}

	@Test
	public void networkFixStopsGpsListenerDebugGpsToasts() throws Exception {
		// With the network provider enabled, the menu registers listeners for both providers.
		// .debuggps turns on toasts that name the provider.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		launch(null);
		type(".debuggps");
		assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		fix(LocationManager.NETWORK_PROVIDER, 51.5101, -0.134);
		// A network fix removes the GPS listener and is stored in coordinates.
		assertTrue(shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		assertTrue(ShadowToast.showedToast("from Network onLocationChanged"));
		assertEquals(51.5101, wikiApplication.coordinates[0], 1e-9);
	}

	@Test
	public void pontiflexAtMostHourlyAndExitOffersOnlyForTheUnpaid() throws Exception {
		// Turns on the start offer and, at frequency 1, an exit offer through chartboost every
		// time.
		serve("message.show", "false", "pontiflexEnabled", "true", "chartboostAppId", "cb", "chartboostExitFrequency", "1",
				"exitOfferId", "offer-1", "exitOfferFrequency", "1");
		wikiApplication.directLaunchMode = true; // the offer comes with the direct launch
		launch(null);
		// lastOfferTime is set to the current time when the offer is shown during the direct
		// launch.
		long shown = wikiApplication.lastOfferTime;
		assertTrue("Pontiflex offer shown", Math.abs(System.currentTimeMillis() - shown) < 60000);
		// Cleared first, so a non-null value after destroy proves the exit path created it.
		wikiApplication.chartboost = null;
		controller.destroy();
		assertNotNull("exit: Chartboost at frequency 1", wikiApplication.chartboost);

		// Forces a fresh settings fetch and sleeps 5, so a repeated offer would carry a later
		// time; the unchanged time shows it was held back within the hour.
		wikiApplication.needsSettings = true;
		Thread.sleep(5);
		launch(null);
		assertEquals("not again within the hour", shown, wikiApplication.lastOfferTime);
		((wikiApplication) menu.getApplication()).saveUserUpgrade(false);
		// After saveUserUpgrade, destroy leaves chartboost null, so no exit offer is made.
		wikiApplication.chartboost = null;
		controller.destroy();
		assertNull("nothing at exit for the paid", wikiApplication.chartboost);
	}
}
