package power.ranger.videos.bundle.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import java.util.Vector;

import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.article.Article;
import resources.R;

/**
 * Articles being read right now, each with the time since it was fetched. It fetches, lists,
 * opens and retries as wiki_Popular does, but each reply queues the articles not yet shown in
 * adapter.pendingItems, and LiveFeedTickTask moves them to the top one by one.
 */
public class wiki_LiveFeed extends wiki_Popular {
	ListView listView;
	Handler handler;
	boolean destroyed = false;
	/** Tick counter of LiveFeedTickTask. */
	int tickCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = resultsList;
		adapter.pendingItems = new Vector();
		handler = new Handler();
		LiveFeedTickTask task = new LiveFeedTickTask(this, this);
		handler.removeCallbacks(task);
		handler.postDelayed(task, 500);
	}

	/** Mode 1 shows the time since each article was fetched. */
	@Override
	int adapterMode() {
		return 1;
	}

	@Override
	String command() {
		return "Command=Wiki2_GetLiveFeed&num=25";
	}

	@Override
	void listArticles(Vector articles) {
		for (Object article : articles) {
			if (!isShown(((Article) article).title)) {
				adapter.pendingItems.add(article);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops LiveFeedTickTask, which no longer reposts itself.
		destroyed = true;
		super.onDestroy();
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

	/** While articles are still queued, "no articles" is not shown. */
	@Override
	void refreshHeader() {
		if (adapter.items.size() > 0 || adapter.pendingItems.size() == 0) {
			super.refreshHeader();
		}
	}

	@Override
	String getPageTitle() {
		return getString(R.string.screen_live_feed_title);
	}

	@Override
	public int getBannerPercent() {
		return BannerAdController.adWhirlRequestCount;
	}
}
