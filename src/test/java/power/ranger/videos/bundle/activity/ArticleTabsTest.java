/*
 * Exercises the article tab host and each tab activity under Robolectric against the
 * StandInServer: article body, images, videos, news, tweets and web page. It checks what each tab
 * loads, shows, records and starts. Activities get a "hardCodedData" extra and run until no
 * ServerRequest is pending. WebView is shadowed by ServedWebView, and page loads are driven by
 * calling the WebViewClient callbacks directly. Because wikiApplication keeps its state in
 * statics, reset runs both before and after every test.
 */
package power.ranger.videos.bundle.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import power.ranger.videos.bundle.AppTestSupport;
import power.ranger.videos.bundle.article.NewsItem;
import power.ranger.videos.bundle.article.ServerTab;
import power.ranger.videos.bundle.article.VideoItem;
import power.ranger.videos.bundle.articlemini.GalleryImage;
import power.ranger.videos.bundle.articlemini.GalleryAdapter;
import power.ranger.videos.bundle.profile.History;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.util.DurationFormatter;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/** Issue 5: the article tabs and their children, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArticleTabsTest.ServedWebView.class)
public class ArticleTabsTest {
	/**
	 * The default page title; the server has articles, videos, news, tweets and images for it.
	 */
	static final String TITLE = "Harbor Lighthouse";

	/** A WebView whose title is the <title> the stand-in serves for the last loaded URL. */
	@Implements(WebView.class)
	public static class ServedWebView extends ShadowWebView {
		/**
		 * Records the scale the page asks for; a "[SCALE:150]" suffix must arrive here as 150.
		 */
		int scale;

		@Implementation
		protected String getTitle() {
			// Fetches the last loaded URL over HTTP and takes the first <title>, matched
			// non-greedily; with no <title> the WebView title is null.
			Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(fetch(getLastLoadedUrl()));
			return m.find() ? m.group(1) : null;
		}

		@Implementation
		protected void setInitialScale(int scale) {
			this.scale = scale;
		}
	}

	/**
	 * Any failure becomes an AssertionError carrying its cause, so the test fails at the fetch.
	 */
	static String fetch(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		// Order matters: reset calls resetPageState, which clears currentPageTitle, so TITLE must
		// be set after it.
		reset();
		wikiApplication.currentPageTitle = TITLE;
	}

	/** Statics outlive a test in the sandbox: each test starts from, and leaves, what the main menu leaves. */
	@After
	public void reset() {
		wikiApplication.isPremiumSite = false;
		wikiApplication.menuItems = null;
		wikiApplication.popupThreshold = 10;
		wikiApplication.serverClockOffset = 0;
		wikiApplication.facebookManager = null;
		wikiApplication.billingManager = null;
		wikiApplication.clearCaches();
		wikiApplication.resetPageState();
	}

	static <T extends Activity> ActivityController<T> build(Class<T> c, String hardCodedData) {
		// A null extra makes the tab use wikiApplication.currentPageTitle, as the tests that pass
		// null and get TITLE's content show.
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("hardCodedData", hardCodedData)).setup();
	}

	static <T extends Activity> T start(Class<T> c, String hardCodedData) throws Exception {
		T a = build(c, hardCodedData).get();
		// settle runs before returning, so callers see the lists with their thumbnails already in
		// place.
		settle();
		return a;
	}

	/** Lets every request (a list, then its thumbnails) finish and reach its listener. */
	static void settle() throws Exception {
		// One wait can end just as a list arrives; the list then requests its thumbnails, so the
		// loop repeats until an idle main looper leaves nothing pending.
		do {
			AppTestSupport.waitForRequests(10000);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!ServerRequest.pendingRequests().isEmpty());
	}

	static List<String> rows(ListActivity a) {
		return AppTestSupport.visibleTexts(a.getListView());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static LayerDrawable thumb(View v) {
		return (LayerDrawable) ((ImageView) v).getDrawable();
	}

	static void tap(ListView list, int position) {
		// Uses the child view at the same index, which equals the adapter position only while the
		// list is scrolled to the top.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	static Intent started(Activity a) {
		// Robolectric removes the intent it returns, so each call yields the next started
		// activity, or null when there is none.
		return shadowOf(a).getNextStartedActivity();
	}

	static boolean logged(String event) {
		// Matches any "Analytics" log message that contains the event text, not only exact ones.
		return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains(event));
	}

	static ServedWebView web(WebView view) {
		return Shadow.extract(view);
	}

	/** The page load as the WebView runs it: started, then finished, for the last loaded URL. */
	static void load(wiki_ArticleBody body) {
		// Robolectric's WebView does not run these callbacks itself, so the test plays start and
		// then finish for the URL last handed to loadUrl.
		String url = web(body.webView).getLastLoadedUrl();
		web(body.webView).getWebViewClient().onPageStarted(body.webView, url, null);
		web(body.webView).getWebViewClient().onPageFinished(body.webView, url);
	}

	/** The day of a UTC time as the app writes dates, in this machine's time zone. */
	static String day(String utc) {
		// Appends ":00Z" to the argument: "2011-08-12T00:00" becomes the UTC instant
		// 2011-08-12T00:00:00Z. The date is formatted in the machine's zone, as the app does, so
		// the expected text matches in any zone.
		return DurationFormatter.format(Instant.parse(utc + ":00Z").toEpochMilli(), "MMMMM d, yyyy");
	}

	static String articleUrl(String title) {
		return wikiApplication.serviceQueryUrl + DurationFormatter.format("Command=Wikimobile_GetArticle&ot=1&q=1&ti=" + title);
	}

	static List<String> tabs() {
		// Builds a fresh wiki_ArticleTabs on every call, so the tabs reflect the statics as they
		// are at that moment.
		ShadowTabHost host = Shadow.extract(Robolectric.buildActivity(wiki_ArticleTabs.class).setup().get().tabHost);
		List<String> out = new ArrayList<>();
		TabHost.TabSpec spec;
		// Tabs are tagged "tab0", "tab1" and so on; reading stops at the first missing tag.
		for (int i = 0; (spec = host.getSpecByTag("tab" + i)) != null; i++) {
			ShadowTabHost.ShadowTabSpec s = Shadow.extract(spec);
			Intent content = s.getContentAsIntent();
			// The short class name is relative to the app package, for example
			// ".activity.wiki_ArticleBody"; dropping its first 15 characters, ".activity.wiki_",
			// leaves "ArticleBody".
			out.add(s.getIndicatorLabel() + "|" + content.getComponent().getShortClassName().substring(15) + "|" + content.getStringExtra("hardCodedData"));
		}
		return out;
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void tabsAreTheFixedSetOrOnePerServerTabByKind() {
		// Without a premium site the tabs are the fixed five, and none gets an extra.
		assertEquals(asList("Article|ArticleBody|null", "Images|GoogleImages|null", "Videos|YouTubeVideos|null", "News|News|null",
				"Tweets|TwitterTweets|null"), tabs());
		wikiApplication.isPremiumSite = true;
		// The expected list below shows how kinds map to tabs: 0 Article, 1 videos, 2 images, 3
		// news, 4 tweets, 6 chat and 7 web page. Kinds 5 and 9 get no tab, and an empty label
		// takes the kind's default name, such as "News" or "Web".
		wikiApplication.menuItems = new ServerTab[] { new ServerTab(0, "", TITLE), new ServerTab(5, "Hidden", "x"),
				new ServerTab(1, "Clips", "foghorn"), new ServerTab(2, "Pictures", "harbor"), new ServerTab(3, "", "ferry"),
				new ServerTab(4, "Talk", "lamp"), new ServerTab(9, "Odd", "y"), new ServerTab(6, "Room", "general"),
				new ServerTab(7, "", "http://127.0.0.1/page [SCALE:150]") };
		assertEquals(asList("Article|ArticleBody|" + TITLE, "Clips|YouTubeVideos|foghorn", "Pictures|GoogleImages|harbor", "News|News|ferry",
				"Talk|TwitterTweets|lamp", "Room|Chat|general", "Web|WebPage|http://127.0.0.1/page [SCALE:150]"), tabs());
		wikiApplication.menuItems = null;
		// A premium site without menu items closes the tab host at once.
		assertTrue(Robolectric.buildActivity(wiki_ArticleTabs.class).setup().get().isFinishing());
	}

	@Test
	public void articlePageLoadsRecordsHistoryFollowsLinksRefreshesAndShares() throws Exception {
		wiki_ArticleBody body = start(wiki_ArticleBody.class, null);
		ServedWebView web = web(body.webView);
		// Spaces in the title arrive as '+' in the article request.
		assertEquals(articleUrl("Harbor+Lighthouse"), web.getLastLoadedUrl());
		load(body);
		assertEquals("Article", body.titleText.getText().toString());
		assertEquals(View.VISIBLE, body.shareButton.getVisibility());
		assertEquals(asList(TITLE), History.getAll());

		WebViewClient client = web.getWebViewClient();
		// The link to Harbor Ferry is taken from the served HTML, and "&amp;" is turned into "&"
		// as a browser would.
		Matcher m = Pattern.compile("href=\"([^\"]*ti=Harbor\\+Ferry)\"").matcher(fetch(web.getLastLoadedUrl()));
		assertTrue(m.find());
		String link = m.group(1).replace("&amp;", "&");
		// An edit link counts as handled but loads nothing, so the last URL stays the Harbor
		// Lighthouse article.
		assertTrue(client.shouldOverrideUrlLoading(body.webView, "http://127.0.0.1/w/index.php?title=X&action=edit"));
		assertEquals(articleUrl("Harbor+Lighthouse"), web.getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(body.webView, link));
		assertEquals(link, web.getLastLoadedUrl());
		load(body);
		// After the linked page finishes loading, the current title follows it, and History lists
		// the newest page first.
		assertEquals("Harbor Ferry", wikiApplication.getPageTitle());
		assertEquals(asList("Harbor Ferry", TITLE), History.getAll());
		// Internal links start no activity; a link to any other host opens ACTION_VIEW with that
		// URL.
		assertNull(started(body));
		client.shouldOverrideUrlLoading(body.webView, "http://example.com/ferry");
		Intent view = started(body);
		assertEquals(Intent.ACTION_VIEW + " http://example.com/ferry", view.getAction() + " " + view.getDataString());

		shadowOf(body).clickMenuItem(R.id.refresh);
		// Refresh reloads the page now shown, not the one the tab opened with.
		assertEquals(articleUrl("Harbor+Ferry"), web.getLastLoadedUrl());

		body.shareButton.performClick(); // the Facebook stand-in never signs in: the share waits for a login
		// The pending share is a private field, read by reflection.
		Object pending = ReflectionHelpers.getField(wikiApplication.facebookManager, "pendingAction");
		assertEquals("Harbor Ferry", ReflectionHelpers.getField(pending, "titleText"));
		assertNull(wikiApplication.facebookManager.getSession());
	}

	@Test
	public void imagesTabShowsTheTitlesImagesAndRedrawsTheSelection() throws Exception {
		wiki_GoogleImages images = start(wiki_GoogleImages.class, null);
		// The status gives the count; after a selection change, the caption updates only once the
		// main looper has idled.
		assertEquals("3 images", images.statusText.getText().toString());
		assertEquals("Harbor Lighthouse by day", images.captionText.getText().toString());
		assertTrue(((BitmapDrawable) images.imageView.getDrawable()).getBitmap() != null);
		images.gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Harbor Lighthouse at night", images.captionText.getText().toString());
	}

	@Test
	public void videosTabListsPlaysSharesAndRefreshes() throws Exception {
		wiki_YouTubeVideos videos = start(wiki_YouTubeVideos.class, null);
		assertEquals("3 videos", videos.loadingText.getText().toString());
		List<String> rows = rows(videos);
		// The rows of one video are title, author, duration, views and rating, followed by the
		// upload date in the app's date format.
		assertEquals(asList("Harbor Lighthouse at dusk", "harborfan", "01:35", "15,230 views", "Rating 4.60"), rows.subList(0, 5));
		assertEquals("Uploaded " + day("2011-08-12T00:00"), rows.get(5));
		assertTrue(rows.contains("01:02:05"));

		View row = videos.getListView().getChildAt(0);
		// Tapping the info area plays the video in the YouTube player; the action button shares
		// the video's embed URL instead.
		row.findViewById(R.id.info_container).performClick();
		Intent play = started(videos);
		assertEquals("com.google.android.youtube.PlayerActivity http://www.youtube.com/watch?v=lh001",
				play.getComponent().getClassName() + " " + play.getDataString());
		row.findViewById(R.id.action_button).performClick();
		Object pending = ReflectionHelpers.getField(wikiApplication.facebookManager, "pendingAction");
		assertEquals("http://www.youtube.com/e/lh001", ReflectionHelpers.getField(pending, "linkUrl"));

		videos.adapter.items.remove(0);
		shadowOf(videos).clickMenuItem(R.id.refresh);
		settle();
		// Three items, not five, after a refresh: the list is replaced by the reloaded one, not
		// added to.
		assertEquals(3, videos.adapter.items.size());
	}

	@Test
	public void newsTabListsItemsWithThumbnailAndDateAndOpensTheLink() throws Exception {
		wiki_News news = start(wiki_News.class, null);
		assertEquals("3 news stories", news.loadingText.getText().toString());
		assertEquals(asList("Harbor lighthouse gets a new lamp", "September 7, 2011", "Published " + day("2011-09-07T10:00")), rows(news).subList(0, 3));
		ListView list = news.getListView();
		Bitmap image = ((NewsItem) news.adapter.items.get(0)).bitmap;
		// The thumbnail's first layer is the very Bitmap object stored on the item, not a copy.
		assertTrue(image != null && ((BitmapDrawable) thumb(list.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable(0)).getBitmap() == image);
		tap(list, 0);
		assertEquals("http://example.com/news/lamp", started(news).getDataString());
	}

	@Test
	public void tweetsTabListsTicksAndOpensTheTweet() throws Exception {
		// Built without start() so the controller is kept for the focus change below.
		ActivityController<wiki_TwitterTweets> c = build(wiki_TwitterTweets.class, null);
		wiki_TwitterTweets tweets = c.get();
		settle();
		assertEquals("4 tweets", tweets.loadingText.getText().toString());
		assertEquals(asList("The lighthouse lamp looked great last night http://example.com/lamp", "harborfan", day("2011-09-08T09:15")),
				rows(tweets).subList(0, 3));

		// Window focus starts the timed updates: 3.6 seconds of looper time must redraw the list
		// at least once and leave resultCount at 3.
		c.windowFocusChanged(true);
		int[] redraws = { 0 };
		tweets.adapter.registerDataSetObserver(new android.database.DataSetObserver() {
			public void onChanged() {
				redraws[0]++;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
		assertEquals(3, tweets.resultCount);
		assertTrue(redraws[0] > 0);

		tap(tweets.getListView(), 0);
		Intent open = started(tweets);
		assertEquals(Intent.ACTION_VIEW + " http://example.com/lamp", open.getAction() + " " + open.getDataString());
	}

	@Test
	public void webPageTabLoadsItsUrlAtItsScaleKeepsLinksAndLetsMarketLinksLeave() throws Exception {
		String url = wikiApplication.serviceQueryUrl + "?Command=Wikimobile_GetArticle&ot=1&q=1&ti=Terms+of+Service";
		// The "[SCALE:150]" suffix is stripped from the URL that is loaded and becomes the initial
		// scale.
		ActivityController<wiki_WebPage> c = build(wiki_WebPage.class, url + " [SCALE:150]");
		settle();
		wiki_WebPage page = c.get();
		ServedWebView web = web(page.webView);
		assertEquals(url, web.getLastLoadedUrl());
		assertEquals(150, web.scale);
		WebViewClient client = web.getWebViewClient();
		client.onPageStarted(page.webView, url, null);
		assertEquals("Loading...", page.statusText.getText().toString());
		client.onPageFinished(page.webView, url);
		assertEquals("Ready", page.statusText.getText().toString());

		client.shouldOverrideUrlLoading(page.webView, articleUrl("Harbor+Ferry"));
		// Links to the app's own server load inside the page and start no activity.
		assertEquals(articleUrl("Harbor+Ferry"), web.getLastLoadedUrl());
		assertNull(started(page));
		// Turning the screen keeps the page the user went to (the history a WebView records).
		web.pushEntryToHistory(url);
		web.pushEntryToHistory(articleUrl("Harbor+Ferry"));
		// After a recreate the new activity shows the last entry of the WebView's history, Harbor
		// Ferry, not the tab's starting URL.
		c.recreate();
		page = c.get();
		web = web(page.webView);
		client = web.getWebViewClient();
		assertEquals(articleUrl("Harbor+Ferry"), page.webView.getUrl());
		// Links with the "market" scheme leave the app as a started activity.
		client.shouldOverrideUrlLoading(page.webView, "market://details?id=some.app");
		assertEquals("market://details?id=some.app", started(page).getDataString());

		shadowOf(page).clickMenuItem(R.id.refresh);
		// Unlike the article body, refresh here goes back to the tab's own URL.
		assertEquals(url, web.getLastLoadedUrl());
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void articlePageRandomSearchBlockedFailedAndMissingTitle() throws Exception {
		String random = RuntimeEnvironment.getApplication().getString(R.string.randomTitle);
		wikiApplication.currentPageTitle = random;
		wiki_ArticleBody body = start(wiki_ArticleBody.class, null);
		// The random placeholder title asks the server for a random page with a cache-busting
		// parameter; after loading, the real title replaces the placeholder in the page title, in
		// History and in the Analytics log.
		assertTrue(web(body.webView).getLastLoadedUrl().contains("&random=1&cachebuster="));
		load(body);
		String real = wikiApplication.getPageTitle();
		assertFalse(random.equals(real));
		assertEquals(real, body.getTitle().toString());
		assertEquals(asList(real), History.getAll());
		assertTrue(logged("onPageFinished/RANDOM/"));

		wikiApplication.currentPageTitle = "Zzyzx Qwerty";
		body = start(wiki_ArticleBody.class, null);
		load(body);
		// A title with no article lands on search results.
		assertEquals("Search results", body.titleText.getText().toString());

		wikiApplication.currentPageTitle = "Closed Archive";
		body = start(wiki_ArticleBody.class, null);
		load(body);
		// A blocked page shows a toast and closes the tab, unless the WebView can go back: then it
		// goes back once and stays open.
		assertEquals("This page is blocked.", ShadowToast.getTextOfLatestToast());
		assertTrue(body.isFinishing());
		body = start(wiki_ArticleBody.class, null);
		web(body.webView).setCanGoBack(true);
		load(body);
		assertEquals(1, web(body.webView).getGoBackInvocations());
		assertFalse(body.isFinishing());

		web(body.webView).getWebViewClient().onReceivedError(body.webView, -2, "down", "http://x");
		// Any load error replaces the title with the failure text.
		assertEquals("The article could not be loaded.", body.titleText.getText().toString());

		wikiApplication.currentPageTitle = null;
		// With no current title, the article tab closes at start.
		assertTrue(start(wiki_ArticleBody.class, null).isFinishing());
	}

	@Test
	public void itemsPastThresholdAreLockedForTheUnpaidAndLeadToUpgrade() throws Exception {
		// The main menu runs first so that its settings reply sets up billing; a threshold of 1
		// then locks every item from index 1 on.
		start(wiki_MainMenu.class, null); // billing is set up from the server's settings
		wikiApplication.currentPageTitle = TITLE;
		wikiApplication.popupThreshold = 1;
		wiki_YouTubeVideos videos = start(wiki_YouTubeVideos.class, null);
		View row = videos.getListView().getChildAt(1);
		// A locked item draws a two-layer thumbnail, and tapping it starts nothing but logs the
		// upgrade flow for its tab.
		assertEquals(2, thumb(row.findViewById(R.id.thumbnail)).getNumberOfLayers());
		row.findViewById(R.id.info_container).performClick();
		assertNull(started(videos));
		assertTrue(logged("Started upgrade flow in Videos tab"));

		wiki_News news = start(wiki_News.class, null);
		assertEquals(2, thumb(news.getListView().getChildAt(1).findViewById(R.id.thumbnail)).getNumberOfLayers());
		tap(news.getListView(), 1);
		assertNull(started(news));
		assertTrue(logged("Started upgrade flow in News tab"));

		wiki_TwitterTweets tweets = start(wiki_TwitterTweets.class, null);
		assertEquals(asList("The lighthouse lamp looked great last night http://example.com/lamp", "harborfan", day("2011-09-08T09:15"),
				"4 tweets shown. Upgrade to see more."), rows(tweets));
		tap(tweets.getListView(), 1);
		assertNull(started(tweets));
		assertTrue(logged("Started upgrade flow in Tweets tab"));

		wiki_GoogleImages images = start(wiki_GoogleImages.class, null);
		assertEquals(2, thumb(images.gallery.getChildAt(1)).getNumberOfLayers());
		images.gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Harbor Lighthouse at night", images.captionText.getText().toString());
		// A locked image still shows its caption when selected, but no picture.
		assertNull(((BitmapDrawable) images.imageView.getDrawable()).getBitmap());
		images.onItemClick(images.gallery, images.gallery.getChildAt(1), 1, 1);
		assertTrue(logged("Started upgrade flow in Images tab"));

		// After the upgrade flag is set and the list is redrawn, the same row has a one-layer
		// thumbnail and plays its video.
		wikiApplication.userUpgraded = true;
		videos.adapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		row = videos.getListView().getChildAt(1);
		assertEquals(1, thumb(row.findViewById(R.id.thumbnail)).getNumberOfLayers());
		row.findViewById(R.id.info_container).performClick();
		assertEquals("http://www.youtube.com/watch?v=lh002", started(videos).getDataString());
	}

	@Test
	public void videoRowsOfAPremiumTabKeepZeroMinutesAndBlankNoRating() throws Exception {
		wikiApplication.isPremiumSite = true;
		// A premium tab with its own query: videos under a minute read "48 sec", videos of an hour
		// or more keep their hours, and a video without a rating has no rating line.
		wiki_YouTubeVideos videos = start(wiki_YouTubeVideos.class, "foghorn bridge");
		List<String> rows = rows(videos);
		assertEquals(asList("Old Stone Bridge from the river", "rowclub", "48 sec", "2,210 views"), rows.subList(0, 4));
		assertEquals(asList("Foghorn drill", "foghornclub", "01:00:05", "640 views"), rows.subList(6, 10));
		assertFalse(rows.toString().contains("Rating"));
		Bitmap image = ((VideoItem) videos.adapter.items.get(1)).bitmap; // from the thumbnail, not the watch page
		assertTrue(image != null && ((BitmapDrawable) thumb(videos.getListView().getChildAt(1).findViewById(R.id.thumbnail)).getDrawable(0)).getBitmap() == image);
	}

	@Test
	public void tweetDatesAreRelativeWithinThirtyDaysOfServerTimeAndTagsAndLinksHighlighted() throws Exception {
		// the server's clock (from the settings reply) reads 2011-09-30 12:00 UTC
		wikiApplication.serverClockOffset = System.currentTimeMillis() - Instant.parse("2011-09-30T12:00:00Z").toEpochMilli();
		wiki_TwitterTweets tweets = start(wiki_TwitterTweets.class, null);
		List<String> rows = rows(tweets);
		assertEquals(asList("harborfan", "22 days ago"), rows.subList(1, 3));
		assertEquals(asList("New photos of the harbor lighthouse are up", "harborfan", day("2011-08-30T16:45")), rows.subList(3, 6));
		List<String> marked = new ArrayList<>();
		// Collects the coloured spans of every row in order: the link, then the hashtag, then the
		// mention.
		for (int i = 0; i < tweets.getListView().getChildCount(); i++) {
			Spanned s = (Spanned) ((TextView) tweets.getListView().getChildAt(i).findViewById(R.id.tweetText)).getText();
			for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class))
				marked.add(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString());
		}
		assertEquals(asList("http://example.com/lamp", "#lighthouse", "@harborfan"), marked);
	}

	@Test
	public void galleryFallsBackFromTheFullImageToTheThumbnailThenToTheFailedImage() throws Exception {
		wiki_GoogleImages images = start(wiki_GoogleImages.class, null);
		// The server serves images under "/images/" beside the "/wiki2" service path.
		String base = wikiApplication.serviceQueryUrl.replace("/wiki2", "/images/");
		GalleryAdapter gallery = new GalleryAdapter(images);
		// The first item has a missing full image but a good thumbnail; the second has neither.
		gallery.setItems(new Vector<>(asList(base + "gone.png", base + "gone.png")), new Vector<>(asList(base + "harbor.png", base + "gone.png")),
				new Vector<>(asList("a", "b")));
		for (int pass = 0; pass < 2; pass++) { // the gallery lays its items out again
			gallery.getView(0, null, images.gallery);
			gallery.getView(1, null, images.gallery);
			settle();
		}
		// The first item ends in load state 5 with its thumbnail set, while the second shows the
		// failed-thumbnail drawable.
		assertEquals(5, ((GalleryImage) gallery.items.get(0)).loadState);
		assertTrue(((GalleryImage) gallery.items.get(0)).thumbnail != null);
		LayerDrawable failed = thumb(gallery.getView(1, null, images.gallery));
		assertEquals(R.drawable.thumbnail_failed, shadowOf(failed.getDrawable(0)).getCreatedFromResId());
	}

	@Test
	public void listsShowTheirEmptyTextWhenTheServerHasNothing() throws Exception {
		// A title the server knows nothing about: every list shows its empty text with no rows,
		// and the image tab shows its text with 0 items.
		wikiApplication.currentPageTitle = "Zzyzx";
		List<String> shown = new ArrayList<>();
		for (Class<? extends ListActivity> c : asList(wiki_YouTubeVideos.class, wiki_News.class, wiki_TwitterTweets.class)) {
			ListActivity list = start(c, null);
			shown.add(text(list, R.id.loading_text) + rows(list));
		}
		wiki_GoogleImages images = start(wiki_GoogleImages.class, null);
		shown.add(images.statusText.getText().toString() + images.adapter.items.size());
		assertEquals(asList("No videos found.[]", "No news found.[]", "No tweets found.[]", "No images found.0"), shown);
	}

	/** Answers every command, once the gate opens, with status 9 and a message. */
	static HttpServer messageServer(CountDownLatch gate) throws Exception {
		// Bound to loopback on a free port; the cached thread pool lets requests held at the gate
		// wait side by side.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", ex -> {
			try {
				// An interrupt or the 10-second timeout lets the reply go out anyway.
				gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The status byte 9 comes first, then the title and text as writeUTF strings; the app
			// shows them as "Server: Try again later.".
			out.writeByte(9);
			out.writeUTF("Server");
			out.writeUTF("Try again later.");
			ex.sendResponseHeaders(200, bytes.size());
			ex.getResponseBody().write(bytes.toByteArray());
			ex.close();
		});
		http.start();
		return http;
	}

	@Test
	public void listsShowLoadingThenTheServerMessageOrNothingOnFailureAndAreRetried() throws Exception {
		String standIn = wikiApplication.serviceQueryUrl;
		// The port is opened and closed at once, leaving a port where connections are refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		CountDownLatch gate = new CountDownLatch(1);
		HttpServer busy = messageServer(gate);
		for (int port : new int[] { busy.getAddress().getPort(), closed.getLocalPort() }) {
			// True only in the first round, on the busy server, because the gate is opened during
			// that round.
			boolean message = gate.getCount() > 0;
			wikiApplication.serviceQueryUrl = "http://127.0.0.1:" + port + "/wiki2";
			// Emptied so that adapters cached by earlier rounds or tests do not supply rows.
			wikiApplication.clearCaches();
			ShadowToast.reset();
			ActivityController<wiki_YouTubeVideos> videos = build(wiki_YouTubeVideos.class, null);
			ActivityController<wiki_News> news = build(wiki_News.class, null);
			ActivityController<wiki_TwitterTweets> tweets = build(wiki_TwitterTweets.class, null);
			ActivityController<wiki_GoogleImages> images = build(wiki_GoogleImages.class, null);
			if (message) {
				for (Activity a : asList(videos.get(), news.get(), tweets.get()))
					assertEquals(View.VISIBLE + "Loading…", a.findViewById(R.id.empty_view).getVisibility() + text(a, R.id.empty_view));
				gate.countDown();
			}
			settle();
			// The message reply gives one toast per tab, four in all; a refused connection gives
			// none, and both leave every list empty.
			assertEquals(message ? 4 : 0, ShadowToast.shownToastCount());
			if (message)
				assertEquals("Server: Try again later.", ShadowToast.getTextOfLatestToast());
			assertEquals(0, videos.get().adapter.items.size() + news.get().adapter.items.size() + tweets.get().adapter.tweets.size()
					+ images.get().adapter.items.size());
			View retry = news.get().findViewById(R.id.retry_button);
			// The retry button stays hidden after a server message and shows after a connection
			// failure.
			assertEquals(message ? View.INVISIBLE : View.VISIBLE, retry.getVisibility());

			// Pointing back at the StandInServer, every tab is retried: videos and tweets by
			// refresh, news by refresh or the retry button, images by a pause and resume.
			wikiApplication.serviceQueryUrl = standIn;
			shadowOf(videos.get()).clickMenuItem(R.id.refresh);
			shadowOf(tweets.get()).clickMenuItem(R.id.refresh);
			if (message)
				shadowOf(news.get()).clickMenuItem(R.id.refresh);
			else
				retry.performClick();
			images.pause().resume();
			settle();
			assertEquals(asList("3 videos", "3 news stories", "4 tweets", "3 images"), asList(text(videos.get(), R.id.loading_text),
					text(news.get(), R.id.loading_text), text(tweets.get(), R.id.loading_text), images.get().statusText.getText().toString()));
		}
		// The gated server is stopped only after both rounds, because the first round's requests
		// reach it.
		busy.stop(0);
	}
}
