package power.ranger.videos.bundle.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import power.ranger.videos.bundle.article.NewsItem;
import power.ranger.videos.bundle.articlemini.VideoListAdapter;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * News stories for the current page title, or for hardCodedData on premium sites. A tap opens
 * the story's link.
 */
public class wiki_News extends _wiki_BonfireListActivity implements View.OnClickListener, ProgressListener {
	public String query = null;
	/** The query the listed items were fetched for. */
	String loadedQuery = null;
	VideoListAdapter adapter;
	ServerRequest request;
	View retryButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		retryButton = findViewById(R.id.retry_button);
		adapter = new VideoListAdapter(this);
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
			fetchNews();
		} else {
			refreshHeader();
		}
	}

	private void fetchNews() {
		emptyView.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.INVISIBLE);
		if (request == null || request.getStatus() != 0) {
			loadedQuery = query;
			request = ServerRequest.send(this, this, wikiApplication.serviceQueryUrl,
					"Command=Wiki2_GetNewsSearchResults&num=100&q=" + URLEncoder.encode(query),
					true, false, 45000, 1L);
		}
	}

	/**
	 * The retry button, shown after a failed request, fetches again.
	 */
	@Override
	public void onClick(View clickedView) {
		fetchNews();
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
		// Stories past popupThreshold are locked (VideoListAdapter dims them) and lead to the upgrade.
		if (!wikiApplication.shouldShowUpgradePrompt() && position >= wikiApplication.popupThreshold) {
			wikiApplication.analytics.trackEvent("Billing", "Started upgrade flow in News tab", wikiApplication.packageName, wikiApplication.languageId);
			wikiApplication.billingManager.showUpgradeDialog(this);
			return;
		}
		NewsItem item = (NewsItem) adapter.getItem(position);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			fetchNews();
		} else {
			wikiApplication.handleMenuItem(this, item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onFinished(ServerRequest request) {
		emptyView.setVisibility(View.INVISIBLE);
		DataInputStream stream = request.getStream();
		int status = request.getStatus();
		// A missing stream is treated as a failure (2).
		if (stream == null)
			status = 2;
		switch (status) {
		case 4:
			try {
				// Reply: status byte; for 0 an int count, that many news items and a long.
				byte statusByte = stream.readByte();
				switch (statusByte) {
				case 0:
					triedFetching = true;
					adapter.items.clear();
					int count = stream.readInt();
					for (int index = 0; index < count; index++) {
						NewsItem item = new NewsItem();
						item.readFrom(stream);
						adapter.items.add(item);
					}
					adapter.lastUpdate = stream.readLong();
					refreshHeader();
					break;
				case 9:
					((wikiApplication) getApplication()).showServerMessage(stream);
					break;
				default:
					Toast.makeText(this, "Failed with status=" + statusByte, Toast.LENGTH_LONG).show();
				}
			} catch (IOException e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			retryButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public final void onProgress(ServerRequest request, int progress) {
		if (request.getId() == 1L)
			setProgress(progress * 100);
	}

	@Override
	public final void onStatus(String message) {
		loadingText.setText(message);
	}

	private void refreshHeader() {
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
	public final int getLayoutResId() {
		return BannerAdController.inneractiveRequestCount;
	}
}
