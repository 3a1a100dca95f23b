package power.ranger.videos.bundle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.article.Article;
import power.ranger.videos.bundle.articlemini.ArticleMiniListAdapter;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * The most read articles. hardCodedData holds the list kind sent as rt: "0" popular (the
 * default), "1" trending (a tab of wiki_TrendingTabs). A tap opens the article. wiki_LiveFeed
 * lists the same replies its own way.
 */
public class wiki_Popular extends _wiki_ServerListActivity {
	ArticleMiniListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hardCodedData == null) {
			hardCodedData = "0";
		}
		adapter = new ArticleMiniListAdapter(this, adapterMode());
		resultsList.setAdapter(adapter);
		resultsList.setOnScrollListener(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter.items.size() == 0) {
			fetch();
		} else {
			refreshHeader();
		}
	}

	/** The ArticleMiniListAdapter mode: 0 shows the server's number (views or trend score). */
	int adapterMode() {
		return 0;
	}

	@Override
	String command() {
		return "Command=Wiki2_GetPopularArticleList&rt=" + hardCodedData + "&num=25";
	}

	@Override
	int timeoutMs() {
		return 60000;
	}

	/** An int count, that many articles and a long. */
	@Override
	void readList(DataInputStream stream) throws IOException {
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
	}

	/** A reply's articles replace the list. */
	void listArticles(Vector articles) {
		adapter.items.clear();
		adapter.items.addAll(articles);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		adapter.hasFocus = hasFocus;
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
	public int getBannerPercent() {
		return BannerAdController.flurryRequestCount;
	}
}
