package power.ranger.videos.bundle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.article.Article;
import power.ranger.videos.bundle.articlemini.ArticleMiniListAdapter;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * Articles being read right now, each with the time since it was fetched. Each reply queues the
 * articles not yet shown in adapter.pendingItems, and LiveFeedTickTask moves them to the top one
 * by one. A tap opens the article.
 */
public class wiki_LiveFeed extends _wiki_BonfireListActivity implements View.OnClickListener, ProgressListener {
	ArticleMiniListAdapter adapter;
	ListView listView;
	Handler handler;
	ServerRequest request;
	View retryButton;
	boolean destroyed = false;
	/** Tick counter of LiveFeedTickTask. */
	int selectionIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		retryButton = findViewById(R.id.retry_button);
		listView = resultsList;
		adapter = new ArticleMiniListAdapter(this, 1);
		adapter.pendingItems = new Vector();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		handler = new Handler();
		LiveFeedTickTask task = new LiveFeedTickTask(this, this);
		handler.removeCallbacks(task);
		handler.postDelayed(task, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter.items.size() == 0) {
			fetchFeed();
		} else {
			refreshHeader();
		}
	}

	private void fetchFeed() {
		emptyView.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.INVISIBLE);
		if (request == null || request.getStatus() != 0) {
			request = ServerRequest.send(this, this, wikiApplication.serviceQueryUrl,
					"Command=Wiki2_GetLiveFeed&num=25", true, false, 60000, 1L);
		}
	}

	/**
	 * The retry button, shown after a failed request, fetches again.
	 */
	@Override
	public void onClick(View clickedView) {
		fetchFeed();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		adapter.imagesEnabled = hasFocus;
	}

	@Override
	protected void onDestroy() {
		// Stops LiveFeedTickTask, which no longer reposts itself.
		destroyed = true;
		adapter.detachActivity();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Article item = (Article) adapter.getItem(position);
		adapter.saveScrollPosition();
		wikiApplication.setCurrentPage(this, item.title);
		startActivity(new Intent(this, wiki_ArticleTabs.class));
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
			fetchFeed();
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
				// Reply: status byte; for 0 an int count, that many articles and a long.
				byte statusByte = stream.readByte();
				switch (statusByte) {
				case 0:
					triedFetching = true;
					int articleCount = stream.readInt();
					for (int index = 0; index < articleCount; index++) {
						Article article = new Article();
						article.readFrom(stream);
						if (!isShown(article.title)) {
							adapter.pendingItems.add(article);
						}
					}
					adapter.publishedAt = stream.readLong();
					adapter.updatedAt = System.currentTimeMillis();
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

	/**
	 * Whether a title is already listed or queued.
	 */
	private boolean isShown(String title) {
		for (Object item : adapter.items) {
			if (((Article) item).title.equals(title))
				return true;
		}
		for (Object item : adapter.pendingItems) {
			if (((Article) item).title.equals(title))
				return true;
		}
		return false;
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

	void refreshHeader() {
		if (adapter.items.size() > 0) {
			loadingText.setText(getString(R.string.screen_articles_count)
					.replace("XX", LocaleInfo.numberFormat.format(adapter.items.size())));
			adapter.notifyDataSetChanged();
		} else if (triedFetching && adapter.pendingItems.size() == 0) {
			loadingText.setText(R.string.screen_no_articles);
		}
	}

	@Override
	final String getPageTitle() {
		return getString(R.string.screen_live_feed_title);
	}

	@Override
	public final int getLayoutResId() {
		return BannerAdController.adWhirlRequestCount;
	}
}
