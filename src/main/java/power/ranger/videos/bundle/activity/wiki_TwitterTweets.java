/*
 * Shows search results for a query taken from the application: the page title, or hardCodedData on
 * premium sites. onCreate schedules a TweetsRefreshTask after 1.5 seconds. onResume picks the
 * query, reuses or creates the adapter cached in tweetAdapters, and sends a ServerRequest when the
 * list is empty and no request is running. The server calls back through onProgress and
 * onFinished, and onFinished parses the binary reply into Tweet objects. Tapping a row with a web
 * URL opens a browser and sets dataRequested, which onWindowFocusChanged later uses to decide
 * whether to show a full-screen ad.
 */
package power.ranger.videos.bundle.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.articlemini.TwitterListAdapter;
import power.ranger.videos.bundle.article.Tweet;
import power.ranger.videos.bundle.billing.BillingManager;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.util.DurationFormatter;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * Lists search results for the current page title, or for hardCodedData on premium sites. The
 * adapter is cached in tweetAdapters under the query, so its tweets and scroll position outlive
 * this activity.
 */
public class wiki_TwitterTweets extends _wiki_BonfireListActivity implements View.OnClickListener, ProgressListener {

	Handler handler;

	TwitterListAdapter adapter;
	
	public String query = null;

	/**
	 * The last request sent; onResume checks its status so it does not start a second one while
	 * this one is running.
	 */
	ServerRequest request;
	boolean destroyed = false;
	int resultCount = 0;

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		TweetsRefreshTask task = new TweetsRefreshTask(this, this);
		handler.removeCallbacks(task);
		handler.postDelayed(task, 1500);
	}
	private void updateHeader() {
		// The header shows the localized count, for example "XX tweets" with 1234 tweets becomes
		// "1,234 tweets" in a US locale, and the list is told to redraw.
		if (adapter!=null && adapter.tweets.size()>0) {
			String hdrFormat = getString(R.string.tweets_count_header);
			String header = hdrFormat.replace("XX", LocaleInfo.numberFormat.format(adapter.tweets.size()));
			loadingText.setText(header);
			adapter.notifyDataSetChanged();
		}else {
			// The "no tweets" text only appears once a successful reply has been parsed, so an
			// empty list during the first load keeps its loading message.
			if (triedFetching) {
				loadingText.setText(R.string.no_tweets_found);				
			}
			// The empty view is blanked only when no request of any kind is pending.
			if (ServerRequest.pendingRequests().size()==0) {
				emptyView.setText("");
			}
		}
	}

	@Override
	public final void onStatus(String message) {
		loadingText.setText(message);
	}
	@Override
	public final int getBannerPercent() { return BannerAdController.twitterTweetsId; }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent!=null) {
			Bundle bundle = intent.getExtras();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inf = getMenuInflater();
		inf.inflate(R.menu.options_menu, menu);
		return true;
	}
	@Override
	protected void onDestroy() {

		// The adapter stays in tweetAdapters after this activity ends, so it is detached here and
		// reattached to the next instance in onResume.
		if (adapter!=null) {
			adapter.detachActivity();
		}
		destroyed = true;
		super.onDestroy();
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		// Rows whose id equals BillingManager.noRequestId open the upgrade dialog instead of a
		// tweet.
		if (id == BillingManager.noRequestId) {
			wikiApplication.analytics.trackEvent("Billing", "Started upgrade flow in Tweets tab", wikiApplication.packageName, wikiApplication.languageId);
			wikiApplication.billingManager.showUpgradeDialog(this);
		}else {
			// Saving the scroll position lets onResume restore it with setSelectionFromTop when
			// the user returns.
			adapter.saveScrollPosition();
			Tweet tweet = (Tweet)adapter.getItem(position);
			if (tweet.url!=null && (tweet.url.contains("http://") || tweet.url.contains("https://"))) {
				startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(tweet.url)), 7);
				wikiApplication.analytics.trackEvent("wiki_TwitterTweets", "wiki_TwitterTweets - External Link", tweet.url, 0);
				wikiApplication.analytics.dispatch();
				Toast.makeText(this, "Launching browser", Toast.LENGTH_SHORT).show();			
				// Marks that the user left for a browser, so the next gain of window focus may
				// show a full-screen ad.
				dataRequested = true;
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			// Emptying the shared list makes onResume treat it as empty and send a new request.
			adapter.tweets.clear();
			onResume();
		}else {
			wikiApplication.handleMenuItem(this, item);
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();		
		if (wikiApplication.getPageTitle()==null) {
			Log.e("app",getLocalClassName()+".onResume() - getGlobalQuery()==null so calling finish().");
			finish();
		}else {
			// The query is also the key for the cached adapter, so each page title keeps its own
			// list and scroll position.
			query = wikiApplication.isPremiumSite ? hardCodedData : wikiApplication.getPageTitle();
			Object cached = wikiApplication.tweetAdapters.get(query);
			if (cached==null) {
				adapter = new TwitterListAdapter(this);
				resultsList.setAdapter(adapter);
				wikiApplication.tweetAdapters.put(query, adapter);
			}else {
				adapter = (TwitterListAdapter)cached;
				resultsList.setAdapter(adapter);
				adapter.attachActivity(this);
			}
			resultsList.setOnScrollListener(adapter);
			if (adapter.tweets.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				// Only start a new request if none is currently in progress (status 0)
				if (request==null || request.getStatus()!=0) {				
					boolean hurry = false;
					boolean isProgressBar = true;
					String url = wikiApplication.serviceQueryUrl;
					// The query is URL-encoded, and premium sites add "&usecache=1" to the
					// command.
					String command = "Command=Wiki2_GetTwitterSearchResults&num=100&q=" +
							URLEncoder.encode(query) + (wikiApplication.isPremiumSite ? "&usecache=1" : "");
					int timeout = 45000;
					long priority = 1L;
					request = ServerRequest.send(this, this, url, command, isProgressBar, hurry, timeout, priority);
				}
			}else {
				// A cached list is shown at once with no request, at its saved scroll position.
				updateHeader();
				resultsList.setSelectionFromTop(adapter.savedFirstPosition, adapter.savedTopOffset);
			}
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (adapter!=null)
			adapter.hasFocus = hasFocus;
		{
			// dataRequested is cleared first, so the ad check runs once per browser launch.
			if (hasFocus && dataRequested) {
				dataRequested = false;
				// The last two digits of the clock act as a number from 0 to 99, so a time ending
				// in 37 shows the ad only when inneractivePercent is above 37.
				if (System.currentTimeMillis() % 100 < BannerAdController.inneractivePercent) {
					helper.showFullScreenAd(false);				
				}
			}
		}
	}

	@Override
	final String getPageTitle() {
		return wikiApplication.isPremiumSite ? getString(R.string.premium_title) : wikiApplication.getPageTitle();
	}

	@Override
	public final void onFinished(ServerRequest request) {
		emptyView.setVisibility(View.INVISIBLE);
		DataInputStream in = request.getStream();
		// A missing stream is treated as failure (status 2)
		int status = 2;
		if (in!=null) {
			status = request.getStatus();
		}
		// Status 4 is the only case that reads the stream; status 2 and any other value do nothing
		// beyond hiding the empty view.
		switch (status) {
		case 4: {
			if (adapter!=null) {
				try {
					// Reply layout: a result byte, then for result 0 a count, then per tweet six
					// UTF strings and a long, then a trailing long load time.
					byte result = in.readByte();
					switch (result) {
					case 0: { // Success
						triedFetching = true;						

						// The old list is cleared before parsing, so an IOException part way
						// through leaves only the tweets read so far.
						adapter.tweets.clear();
						int count = in.readInt();
						for (int cnt = 0; cnt < count; cnt++) {
							Tweet tweet = new Tweet();
							tweet.createdText = in.readUTF();
							tweet.author = in.readUTF();
							tweet.timestamp = in.readUTF();
							tweet.message = in.readUTF();
							tweet.avatarUrl = in.readUTF();
							tweet.url = in.readUTF();
							tweet.createdAt = in.readLong();
							// The relative time is built from createdText, not from the createdAt
							// long.
							tweet.relativeTime = DurationFormatter.formatDuration(tweet.createdText);
							adapter.tweets.add(tweet);
						}
						adapter.lastLoadTime = in.readLong();
						adapter.lastRefreshTime = System.currentTimeMillis();						
						updateHeader();
						break;
					}
					case 9: // Message from server
						((wikiApplication)getApplication()).showServerMessage(in);
						break;
					default:	// Unknown status
						Toast.makeText(this, "Failed with status=" + result, Toast.LENGTH_LONG).show();
						break;
					}
				} catch (IOException e) {
					Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		}
		break;
		case 2:
			break;
		}
	}

	@Override
	public final void onProgress(ServerRequest request, int percent) {

		// Only the request with id 1 drives the window progress bar; percent times 100 maps 0 to
		// 100 onto the 0 to 10000 range of Activity.setProgress.
		if (request.getId()==1L) {
			setProgress(percent * 100);
		}
	}
}
