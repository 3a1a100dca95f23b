package power.ranger.videos.bundle.activity;

import android.content.Intent;
import android.os.Bundle;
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
 * The most read articles. hardCodedData holds the list kind sent as rt: "0" popular (the
 * default), "1" trending (a tab of wiki_TrendingTabs). A tap opens the article. wiki_LiveFeed
 * lists the same replies its own way.
 */
public class wiki_Popular extends _wiki_BonfireListActivity implements View.OnClickListener, ProgressListener {
	ArticleMiniListAdapter adapter;
	ServerRequest request;
	View retryButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hardCodedData == null) {
			hardCodedData = "0";
		}
		retryButton = findViewById(R.id.retry_button);
		adapter = new ArticleMiniListAdapter(this, adapterMode());
		resultsList.setAdapter(adapter);
		resultsList.setOnScrollListener(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter.items.size() == 0) {
			fetchArticles();
		} else {
			refreshHeader();
		}
	}

	private void fetchArticles() {
		emptyView.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.INVISIBLE);
		// While the current request reports status 0, no second one is sent.
		if (request == null || request.getStatus() != 0) {
			request = ServerRequest.send(this, this, wikiApplication.serviceQueryUrl, command(),
					true, false, 60000, 1L);
		}
	}

	/** The ArticleMiniListAdapter mode: 0 shows the server's number (views or trend score). */
	int adapterMode() {
		return 0;
	}

	String command() {
		return "Command=Wiki2_GetPopularArticleList&rt=" + hardCodedData + "&num=25";
	}

	/** A reply's articles replace the list. */
	void listArticles(Vector articles) {
		adapter.items.clear();
		adapter.items.addAll(articles);
	}

	/**
	 * The retry button, shown after a failed request, fetches again.
	 */
	@Override
	public void onClick(View clickedView) {
		fetchArticles();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		adapter.imagesEnabled = hasFocus;
	}

	@Override
	protected void onDestroy() {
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
			fetchArticles();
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
					Vector articles = new Vector();
					for (int index = 0; index < articleCount; index++) {
						Article article = new Article();
						article.readFrom(stream);
						articles.add(article);
					}
					listArticles(articles);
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
		} else if (triedFetching) {
			loadingText.setText(R.string.screen_no_articles);
		}
	}

	@Override
	String getPageTitle() {
		return getString("1".equals(hardCodedData) ? R.string.screen_trending_title : R.string.screen_popular_title);
	}

	@Override
	public int getLayoutResId() {
		return BannerAdController.flurryRequestCount;
	}
}
