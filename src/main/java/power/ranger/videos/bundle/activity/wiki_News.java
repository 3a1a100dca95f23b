package power.ranger.videos.bundle.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.article.NewsItem;
import power.ranger.videos.bundle.articlemini.NewsListAdapter;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * News stories for the current page title, or for hardCodedData on premium sites. A tap opens
 * the story's link.
 */
public class wiki_News extends _wiki_ServerListActivity {
	public String query = null;
	/** The query the listed items were fetched for. */
	String loadedQuery = null;
	NewsListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new NewsListAdapter(this);
		resultsList.setAdapter(adapter);
		resultsList.setOnScrollListener(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wikiApplication.getPageTitle() == null) {
			Log.e("app", getLocalClassName() + ".onResume() - getPageTitle()==null so calling finish().");
			finish();
			return;
		}
		query = wikiApplication.isPremiumSite ? hardCodedData : wikiApplication.getPageTitle();
		// A new page title (page switch) fetches again.
		if (adapter.items.size() == 0 || !query.equals(loadedQuery)) {
			fetch();
		} else {
			refreshHeader();
		}
	}

	/** Sent only when no request is running; the query it names becomes the loaded one. */
	@Override
	String command() {
		loadedQuery = query;
		return "Command=Wiki2_GetNewsSearchResults&num=100&q=" + URLEncoder.encode(query);
	}

	@Override
	int timeoutMs() {
		return 45000;
	}

	@Override
	protected void onDestroy() {
		adapter.release();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		adapter.saveScrollPosition();
		// Stories past popupThreshold are locked (NewsListAdapter dims them) and lead to the upgrade.
		if (!wikiApplication.shouldShowUpgradePrompt() && position >= wikiApplication.popupThreshold) {
			wikiApplication.analytics.trackEvent("Billing", "Started upgrade flow in News tab", wikiApplication.packageName, wikiApplication.languageId);
			wikiApplication.billingManager.showUpgradeDialog(this);
			return;
		}
		NewsItem item = (NewsItem) adapter.getItem(position);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
	}

	/** An int count, that many news items and a long. */
	@Override
	void readList(DataInputStream stream) throws IOException {
		adapter.items.clear();
		int count = stream.readInt();
		for (int index = 0; index < count; index++) {
			NewsItem item = new NewsItem();
			item.readFrom(stream);
			adapter.items.add(item);
		}
		adapter.lastUpdate = stream.readLong();
	}

	@Override
	void refreshHeader() {
		if (adapter.items.size() > 0) {
			loadingText.setText(getString(R.string.screen_news_count)
					.replace("XX", LocaleInfo.numberFormat.format(adapter.items.size())));
			adapter.notifyDataSetChanged();
		} else if (triedFetching) {
			loadingText.setText(R.string.screen_no_news);
		}
	}

	@Override
	final String getPageTitle() {
		return wikiApplication.isPremiumSite ? getString(R.string.screen_news_title) : wikiApplication.getPageTitle();
	}

	@Override
	public final int getBannerPercent() {
		return BannerAdController.inneractiveRequestCount;
	}
}
