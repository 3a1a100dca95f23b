package power.ranger.videos.bundle.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import power.ranger.videos.bundle.util.TabUtils;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * Two wiki_Popular tabs: popular (rt 0) and trending (rt 1), passed as "hardCodedData".
 */
public class wiki_TrendingTabs extends TabActivity {

	TabHost tabHost;

	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
		// Mirrors the active child's title into this window's title bar.
		setTitle(title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.tabs);
		tabHost = getTabHost();

		Intent popularIntent = new Intent(this, wiki_Popular.class);
		popularIntent.putExtra("hardCodedData", "0");
		TabUtils.addTab(this, tabHost, "tab0", popularIntent, getString(R.string.screen_popular_title));

		Intent trendingIntent = new Intent(this, wiki_Popular.class);
		trendingIntent.putExtra("hardCodedData", "1");
		TabUtils.addTab(this, tabHost, "tab1", trendingIntent, getString(R.string.screen_trending_title));

		wikiApplication.analytics.trackPageView("/wiki_TrendingTabs");
	}
}
