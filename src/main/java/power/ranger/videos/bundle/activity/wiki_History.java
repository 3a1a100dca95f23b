package power.ranger.videos.bundle.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.Vector;

import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.articlemini.ScrollableListAdapter;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.profile.History;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * The viewed titles, newest first. A tap opens the title in the article tabs, or, when this
 * screen was started for a result (page switch, request 0), returns it as "Entry". The menu
 * clears the history after a confirmation.
 */
public class wiki_History extends _wiki_BonfireListActivity {
	ScrollableListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ScrollableListAdapter(this);
		resultsList.setAdapter(adapter);
		resultsList.setOnScrollListener(adapter);
	}

	/**
	 * Reloads the titles; HistoryClearListener calls it after clearing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Vector titles = History.getAll();
		adapter.items = (titles == null) ? new Vector() : titles;
		adapter.notifyDataSetChanged();
		if (adapter.items.size() > 0) {
			loadingText.setText(getString(R.string.screen_history_count)
					.replace("XX", LocaleInfo.numberFormat.format(adapter.items.size())));
		} else {
			loadingText.setText("");
			emptyView.setText(R.string.screen_history_empty);
		}
	}

	@Override
	protected void onDestroy() {
		adapter.release();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String title = (String) adapter.getItem(position);
		if (getCallingActivity() != null) {
			Intent result = new Intent();
			result.putExtra("Entry", title);
			setResult(RESULT_OK, result);
			finish();
		} else {
			wikiApplication.setCurrentPage(this, title);
			startActivity(new Intent(this, wiki_ArticleTabs.class));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.options_menu, menu);
		menu.add(Menu.NONE, R.id.screen_clear_history, Menu.NONE, R.string.screen_history_clear).setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.screen_clear_history) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.screen_history_clear_confirm)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new HistoryClearListener(this))
					.setNegativeButton(android.R.string.cancel, new HistoryCancelListener(this));
			builder.create().show();
		} else if (item.getItemId() == R.id.refresh) {
			onResume();
		} else {
			wikiApplication.handleMenuItem(this, item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	final String getPageTitle() {
		return getString(R.string.screen_history_title);
	}

	@Override
	public final int getBannerPercent() {
		return BannerAdController.mopubRequestCount;
	}
}
