/*
 * Drives the article screen from WebView page events. When a page starts, it shows a loading state
 * and hides the share button. It then takes the article title from a trailing ti= URL parameter,
 * sets that as the current page and requests a banner ad. When a page finishes, it decodes fields
 * from the page title into shared wikiApplication state, updates the title label and analytics,
 * leaves blocked pages and notifies the application. Load errors swap in a local error page, and
 * link taps are either kept in the WebView or handed to an external viewer.
 */
package power.ranger.videos.bundle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import power.ranger.videos.bundle.profile.History;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.locale.LocaleUtils;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

final class ArticleWebViewClient extends WebViewClient {
	final wiki_ArticleBody owner;
	wiki_ArticleBody activity;
	
	public ArticleWebViewClient(wiki_ArticleBody owner, wiki_ArticleBody activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		activity.setProgressBarIndeterminateVisibility(false);

		// Cleared before decoding, so a page without coded fields leaves no earlier query behind.
		owner.searchQuery = "";

		boolean gotCodedResults = false;
		boolean blocked = false;
		String htmlTitle = view.getTitle();
		if (htmlTitle != null) {
			// the page title carries the article data, separated by "|||"
			String[] codedResults = htmlTitle.split("\\Q|||\\E");
			// At least eight fields are needed: a plain page title splits into one field and is
			// skipped. A non-numeric value in field 1 or fields 3 to 6 throws
			// NumberFormatException out of this callback.
			if (codedResults!=null && codedResults.length>7) {
				wikiApplication.pendingQuery = codedResults[0];
				wikiApplication.pendingType = Byte.parseByte(codedResults[1]);
				wikiApplication.sessionFlag = Boolean.parseBoolean(codedResults[2]);
				wikiApplication.sessionSyncCode = Integer.parseInt(codedResults[3]);
				wikiApplication.pendingStatusCode = Integer.parseInt(codedResults[4]);
				// Field 5 equal to 1 marks the page as blocked; that is acted on only after the
				// label and analytics steps below.
				blocked = Integer.parseInt(codedResults[5])==1;
				Integer.parseInt(codedResults[6]);
				owner.searchQuery = codedResults[7];
				gotCodedResults = true;
			}
		}

		// With no current page title, only a log entry, a toast and an analytics event are
		// produced, and articleLoadPending is left unchanged.
		String title = wikiApplication.getPageTitle();
		if (title == null) {
			String msg = "WikiWebViewClient - onPageFinished - query was null. gotCodedResults="+gotCodedResults+". wikiApplication.mTitle="+wikiApplication.pendingQuery;
			Log.e("app", msg);
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			wikiApplication.analytics.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished", "Query was null. wikiApplication.mTitle="+wikiApplication.pendingQuery, 0);
		} else {
			if (gotCodedResults) {
				// A false session flag is handled as a loaded article, and a true one as a search
				// results page.
				if (!wikiApplication.sessionFlag) {
					final String msg = wikiApplication.pendingType+" "+wikiApplication.sessionFlag+" "+wikiApplication.sessionSyncCode+" "+wikiApplication.pendingStatusCode;
					if (wikiApplication.debugServerCache) {
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
					String label = title;
					// For the random-article placeholder title, the real title is rebuilt from the
					// decoded query with underscores turned into spaces, e.g. Foo_Bar becomes Foo
					// Bar. That title is then recorded in history and stored as the random article
					// title.
					if (title == null || title.equals(activity.getString(R.string.randomTitle))) {
						title = wikiApplication.pendingQuery.replace('_', ' ').trim();
						wikiApplication.currentPageTitle = title;
						if (!wikiApplication.isPremiumSite) {
							activity.setTitle(wikiApplication.getPageTitle());
						}
						History.markViewed(wikiApplication.getPageTitle());
						wikiApplication.randomArticleTitle = wikiApplication.getPageTitle();
					}

					if (activity.shareButton != null) {
						owner.shareButton.setVisibility(View.VISIBLE);
					}
					activity.titleText.setText(R.string.loadedLabel);

					// label still holds the title from before the replacement above, so a random
					// article is reported as RANDOM and any other article by its decoded query.
					if (label.equals(activity.getString(R.string.randomTitle))) {
						label = "RANDOM";
					} else {
						label = wikiApplication.pendingQuery;
					}
					wikiApplication.analytics.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished", label, wikiApplication.sessionSyncCode);
				} else {
					activity.titleText.setText(R.string.searchResults);
					wikiApplication.analytics.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished", "Search results", wikiApplication.sessionSyncCode);
				}
			} else {
				Log.e("app", "gotCodedResults was false for "+url);
				wikiApplication.analytics.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished", "No coding results", 0);
				wikiApplication.analytics.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished - no coding results - htmlTitle", htmlTitle == null ? "null" : htmlTitle, 0);
				wikiApplication.analytics.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished - no coding results - url", url == null ? "null" : url, 0);

				activity.titleText.setText(R.string.loadFailed);
			}

			// Cleared whenever a page title exists, including when decoding failed.
			wikiApplication.articleLoadPending = false;

			if (blocked) {
				wikiApplication.analytics.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished - blocked for vulgarity", wikiApplication.pendingQuery, wikiApplication.sessionSyncCode);
				Toast.makeText(activity, R.string.blockedMessage, Toast.LENGTH_LONG).show();

				// A blocked page is left by going back in WebView history, or by closing the
				// screen when there is no history.
				if (view.canGoBack()) {
					view.goBack();
				} else {
					activity.finish();
				}
			}
			
			((wikiApplication)owner.getApplication()).onPageLoaded(activity);
			
			wikiApplication.analytics.dispatch();
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap icon) {
		super.onPageStarted(view, url, icon);
		activity.setProgressBarIndeterminateVisibility(true);
		activity.titleText.setText(wikiApplication.instance.getString(R.string.loading)+"...");
		
		if (activity.shareButton != null) {
			owner.shareButton.setVisibility(View.INVISIBLE);
		}
		
		// Captures everything after the first &ti= up to the end of the URL. The cut at the next &
		// below keeps only the value, so ...&ti=Foo%20Bar&x=1 yields Foo Bar.
		Pattern p = Pattern.compile("\\&ti=(.+?)\\z");
		Matcher m = p.matcher(url.trim());
		if (m.find()) {
			String title = m.group(1);
			
			int index = title.indexOf('&');
			if (index!=-1) title = title.substring(0, index);
			try {
				// A failed decode is ignored and the raw value is kept.
				title = URLDecoder.decode(title, "utf-8");
			} catch (Exception e) {}
			
			if (wikiApplication.languageId==10 && LocaleInfo.usesTraditionalChinese()) {
				title = LocaleUtils.localize(title);
			}
			wikiApplication.setCurrentPage(activity, title);
		} else if (wikiApplication.getPageTitle() == null
				|| !wikiApplication.getPageTitle().equals(activity.getString(R.string.randomTitle))) {
			// Without a ti= parameter, the page falls back to the stored random article title
			// unless the current title is already the random placeholder.
			wikiApplication.setCurrentPage(activity, wikiApplication.randomArticleTitle);
		}
		
		owner.helper.showBannerAd(activity, null);
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.e("app", "onReceivedError() failingUrl="+failingUrl);
		activity.titleText.setText(R.string.loadFailed);
		
		// Replaces the failed content with the app's error HTML resource.
		view.loadData(activity.getString(R.string.errorHtml), "text/html", "UTF-8");
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true for every URL means the WebView never follows a link on its own.
		// index.php links are dropped, article and text/html URLs are loaded here, and any other
		// URL goes to an external ACTION_VIEW activity, with a toast when no activity can open it.
		if (!url.contains("/w/index.php")) {
			if (url.contains("Wikimobile_GetArticle") || url.contains("text/html")) {
				view.loadUrl(url);
			} else {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					wikiApplication.analytics.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link", url, 0);
					Toast.makeText(activity, "Launching browser", Toast.LENGTH_SHORT).show();
				} catch (Throwable t) {
					wikiApplication.analytics.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link Failed", url, 0);
					Toast.makeText(activity, "Your device does not support "+url, Toast.LENGTH_LONG).show();
				}
			}
		}
		return true;
	}
}
