/*
 * Shows a list of articles near the user, kept in an adapter stored on wikiApplication so that
 * results and scroll position outlive any one instance of this screen. On resume it either
 * restores that list or starts a load. With no coordinates and no typed entry,
 * checkLocationAndLoad uses location-provider availability and the locale to close the screen,
 * show a dialog, ask for a typed entry, or start a location session. Otherwise fetchNearMeArticles
 * sends a server query built from those shared values. onFinished parses the reply into the
 * adapter and refreshHeader updates the title and count text, while a typed entry comes back
 * through onActivityResult under request code 4.
 */
package power.ranger.videos.bundle.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;

import resources.R;
import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.article.Article;
import power.ranger.videos.bundle.articlemini.ArticleMiniListAdapter;
import power.ranger.videos.bundle.gngxictp.LocationSession;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.util.DurationFormatter;
import power.ranger.videos.bundle.wikiApplication;

public class wiki_NearMe extends _wiki_BonfireListActivity implements
		View.OnClickListener, ProgressListener {

	/**
	 * The last query sent; fetchNearMeArticles sends a new one only when this is null or its
	 * status is nonzero, so a repeated call while the status is 0 sends nothing.
	 */
	ServerRequest request;
	/**
	 * Adapter shown in resultsList and also stored in wikiApplication.nearMeAdapter, so clearing
	 * or filling its items changes what a later instance of this screen restores.
	 */
	ArticleMiniListAdapter am;

	@Override
	public final void onStatus(String msg) {
		this.loadingText.setText(msg);
	}

	@Override
	public final int getBannerPercent() {
		// Returns BannerAdController.revMobRequestCount unchanged as the banner percent.
		return BannerAdController.revMobRequestCount;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reusing the cached adapter keeps earlier results, and attachActivity points it back at
		// this instance; a new adapter is stored in wikiApplication so the next resume reuses it.
		ArticleMiniListAdapter cachedAdapter = wikiApplication.nearMeAdapter;
		if (cachedAdapter == null) {
			am = new ArticleMiniListAdapter(this, 2);
			this.resultsList.setAdapter(am);
			wikiApplication.nearMeAdapter = am;
		} else {
			am = cachedAdapter;
			this.resultsList.setAdapter(am);
			am.attachActivity(this);
		}

		// The adapter itself is the scroll listener.
		resultsList.setOnScrollListener(am);

		if (am.items.size() == 0) {
			// An empty zipCode counts as no entry here. With neither coordinates nor an
			// entry, location is checked first; otherwise the stored values are used directly.
			if ((wikiApplication.coordinates == null)
					&& ((wikiApplication.zipCode == null) || (wikiApplication.zipCode
							.length() == 0)))
				checkLocationAndLoad();
			else
				fetchNearMeArticles();
		} else {
			// With items already present, no request is made; the header is rebuilt and the list
			// returns to the adapter's saved scrollPosition and scrollTop offset.
			refreshHeader();
			resultsList
					.setSelectionFromTop(am.scrollPosition, am.scrollTop);
		}
	}

	/**
	 * Four cases from two flags: provider unavailable with an unlisted country shows a message and
	 * closes; provider available with a listed country shows a dialog; provider unavailable alone
	 * asks for a typed entry; an unlisted country alone starts LocationSession with arguments 1
	 * and true.
	 */
	private void checkLocationAndLoad() {
		if ((LocationSession.providerUnavailable)
				&& (!(LocaleInfo.isListedCountry()))) {
			Toast.makeText(this, R.string.searchLimitMessage, Toast.LENGTH_LONG)
					.show();
			finish();
		} else if ((!(LocationSession.providerUnavailable))
				&& (LocaleInfo.isListedCountry())) {
			// setCancelable(false) keeps the dialog open until a button is pressed, and each of
			// the three listeners is handed this activity to act on.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					LocaleInfo.isUnitedStates() ? R.string.upgradeMessageUs
							: R.string.upgradeMessageOther)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new NearMeConfirmListener(this))
					.setNeutralButton(
							LocaleInfo.isUnitedStates() ? R.string.neutralButtonUs
									: R.string.neutralButtonOther,
							new NearMeRefreshListener(this))
					.setNegativeButton(R.string.cancel,
							new NearMeCancelListener(this));
			builder.create().show();
		} else if (LocationSession.providerUnavailable)
			openTextEntry();
		else if (!(LocaleInfo.isListedCountry()))
			LocationSession.start(this, 1, true);
	}

	public final void fetchNearMeArticles() {
		this.emptyView.setVisibility(View.VISIBLE);
		if (((this.request == null) || (this.request.getStatus() != 0))) {
			// For example, coordinates {1.5, 2.5} and the name "abc" give
			// "&lat=1.5&lon=2.5&z=abc". A name that is empty but not null still adds "&z=".
			String fields = "";
			if (wikiApplication.coordinates != null) {
				fields = new StringBuilder(String.valueOf(fields)).append("&lat=")
						.append(wikiApplication.coordinates[0]).append("&lon=")
						.append(wikiApplication.coordinates[1]).toString();
			}
			if (wikiApplication.zipCode != null) {
				// The entry is passed through DurationFormatter.encode before it goes into the
				// query string.
				fields = new StringBuilder(String.valueOf(fields)).append("&z=").append(DurationFormatter.encode(wikiApplication.zipCode)).toString();
			}

			// The body is the command, then the location fields, then "&rt=0&rs=0&num=25"; the
			// request has timeout 60000 and id 1L, and onProgress only reacts to id 1L.
			this.request = ServerRequest
					.send(this,
							this,
							wikiApplication.serviceQueryUrl,
							new StringBuilder(String
									.valueOf("Command=Wiki2_GetNearMeArticleList"))
									.append(fields).append("&rt=0&rs=0&num=")
									.append(25).toString(),
							true, false, 60000, 1L);
		}
		// Analytics are flushed whether or not a new request was sent.
		wikiApplication.analytics.flush();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (this.am != null){
			// The adapter keeps its own copy of the window focus flag.
			this.am.hasFocus = hasFocus;
		}
	}

	@Override
	protected void onDestroy() {
		// Detaching matters because the adapter lives on in wikiApplication after this activity is
		// destroyed.
		if (this.am != null)
			this.am.detachActivity();
		this.am = null;
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		// The scroll position is saved before leaving, so onResume can restore it when the user
		// comes back.
		Article item = (Article) this.am.getItem(position);
		this.am.saveScrollPosition();
		if (item.title != null) {
			wikiApplication.setCurrentPage(this, item.title);
			startActivity(new Intent(this, wiki_ArticleTabs.class));
		} else
			Log.e("app", "onListItemClick(): am.mRealTitle = null");
		// The event is logged even when the title is null, with null as its label.
		wikiApplication.analytics.trackEvent("wiki_NearMe",
				"wiki_NearMe - Chose article", item.title, 0);
		wikiApplication.analytics.flush();
	}

	@Override
	public final void onFinished(ServerRequest request) {
		// The empty view is hidden for every outcome, including failures.
		this.emptyView.setVisibility(View.INVISIBLE);
		DataInputStream stream = request.getStream();
		int status = request.getStatus();
		// A missing stream is treated as status 2, which has no case below, so nothing more
		// happens; only status 4 reads a reply.
		if (stream == null)
			status = 2;
		switch (status) {
		case 4:
			if (this.am != null)
				try {
					// Reply layout: one status byte. Byte 0 is followed by an int count, that many
					// article records and a long; byte 9 is followed by a server message read from
					// the rest of the stream; any other byte is shown as a toast such as "Failed
					// with status=3".
					byte statusByte = stream.readByte();
					switch (statusByte) {
					case 0:
						// Set before parsing, so refreshHeader shows the no-results text when the
						// count is 0.
						this.triedFetching = true;
						// Old items are cleared first, so a read error partway through leaves only
						// the articles read so far; the catch then notifies the adapter so the
						// list matches.
						this.am.items.clear();
						int articleCount = stream.readInt();
						for (int index = 0; index < articleCount; index++) {
							Article article = new Article();
							article.readFrom(stream);
							this.am.items.add(article);
						}

						this.am.publishedAt = stream.readLong();
						// publishedAt comes from the server, while updatedAt uses the device
						// clock.
						this.am.updatedAt = System.currentTimeMillis();
						refreshHeader();
						break;
					case 9:
						((wikiApplication) getApplication())
								.showServerMessage(stream);
						break;
					default:
						Toast.makeText(this,
								new StringBuilder(String
										.valueOf("Failed with status="))
										.append(statusByte).toString(), Toast.LENGTH_LONG)
								.show();
					}
				} catch (IOException e) {
					this.am.notifyDataSetChanged();
					Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
				}
			break;
		}
	}

	@Override
	public final void onProgress(ServerRequest request, int progress) {
		// Progress is scaled by 100, so a progress of 50 becomes 5000.
		if (request.getId() == 1L)
			setProgress(progress * 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras = null;
		// extras stays null when no data intent comes back.
		if (data != null)
			extras = data.getExtras();
		switch (requestCode) {
		case 4:
			// Request code 4 comes from openTextEntry. If the entry is
			// cancelled with no coordinates and no stored name, the activity closes because there
			// is nothing to search.
			if (resultCode == RESULT_OK) {
				// The returned entry replaces the shared zipCode, which fetchNearMeArticles and
				// refreshHeader then read.
				wikiApplication.zipCode = extras.getString("Entry");
				fetchNearMeArticles();
			} else if ((wikiApplication.coordinates == null)
					&& ((wikiApplication.zipCode == null) || (wikiApplication.zipCode.length() == 0)))
				finish();
			break;
		}
	}

	@Override
	final String getPageTitle() {
		return getString(R.string.defaultTitle);
	}

	private void refreshHeader() {

		// The title is userTitleFormat with "XX" replaced by the entry when that entry is
		// non-empty, else the default title.
		if ((wikiApplication.zipCode != null)
				&& (wikiApplication.zipCode.length() > 0)) {
			setTitle(getString(R.string.userTitleFormat).replace("XX", wikiApplication.zipCode));
		} else
			setTitle(R.string.defaultTitle);
		if ((this.am != null) && (this.am.items.size() > 0)) {
			if ((wikiApplication.zipCode != null)
					&& (wikiApplication.zipCode.length() > 0)) {
				// For example, 12 items and the entry "abc" put the formatted 12 in place of "XX"
				// and "abc" in place of "YY".
				String message = getString(R.string.resultsCountWithUser)
						.replace(
								"XX",
								LocaleInfo.numberFormat
										.format(this.am.items.size())).replace(
								"YY", wikiApplication.zipCode);
				this.loadingText.setText(message);
			} else {
				String message = getString(R.string.resultsCount)
						.replace("XX",
								LocaleInfo.numberFormat.format(this.am.items.size()));

				this.loadingText.setText(message);
			}
		} else {
			if (this.triedFetching)
				this.loadingText
						.setText(R.string.noResultsText);
			// The empty view's text is cleared only when ServerRequest reports no pending
			// requests.
			if (ServerRequest.pendingRequests().size() == 0)
				this.emptyView.setText("");
		}
		// The list is told of its items whether there are some or none.
		if (this.am != null)
			this.am.notifyDataSetChanged();
	}

	final void openTextEntry() {
		Intent intent = new Intent(this, wiki_SimpleTextEntry.class);
		if (LocaleInfo.isUnitedStates())
			intent.putExtra("Instructions",
					getString(R.string.instructionsUs));
		else {
			intent.putExtra("Instructions",
					getString(R.string.instructionsOther));
		}
		// The expression nests OR groups inside AND chains, so for a given code only its own test
		// decides: a code tested without "!" yields text input, a code tested with "!" yields
		// number input, and any code not named yields text. For example, "gb" gives text and "us"
		// gives number.
		boolean textInput = false;

		// Picks text or number input for the entry field by country code
		textInput = LocaleInfo.country.equalsIgnoreCase("AD")
				|| !LocaleInfo.country.equalsIgnoreCase("AR")
				&& !LocaleInfo.country.equalsIgnoreCase("AS")
				&& !LocaleInfo.country.equalsIgnoreCase("AT")
				&& !LocaleInfo.country.equalsIgnoreCase("AU")
				&& !LocaleInfo.country.equalsIgnoreCase("BD")
				&& !LocaleInfo.country.equalsIgnoreCase("BE")
				&& !LocaleInfo.country.equalsIgnoreCase("BG")
				&& (LocaleInfo.country.equalsIgnoreCase("BR")
				|| LocaleInfo.country.equalsIgnoreCase("CA")
				|| !LocaleInfo.country.equalsIgnoreCase("CH")
				&& (LocaleInfo.country.equalsIgnoreCase("CZ")
				|| !LocaleInfo.country.equalsIgnoreCase("DE")
				&& !LocaleInfo.country.equalsIgnoreCase("DK")
				&& !LocaleInfo.country.equalsIgnoreCase("DO")
				&& !LocaleInfo.country.equalsIgnoreCase("ES")
				&& !LocaleInfo.country.equalsIgnoreCase("FI")
				&& !LocaleInfo.country.equalsIgnoreCase("FO")
				&& !LocaleInfo.country.equalsIgnoreCase("FR")
				&& (LocaleInfo.country.equalsIgnoreCase("GB")
				|| !LocaleInfo.country.equalsIgnoreCase("GF")
				&& (LocaleInfo.country.equalsIgnoreCase("GG")
				|| !LocaleInfo.country.equalsIgnoreCase("GL")
				&& !LocaleInfo.country.equalsIgnoreCase("GP")
				&& (LocaleInfo.country.equalsIgnoreCase("GR")
				|| !LocaleInfo.country.equalsIgnoreCase("GT")
				&& !LocaleInfo.country.equalsIgnoreCase("GU")
				&& !LocaleInfo.country.equalsIgnoreCase("GY")
				&& !LocaleInfo.country.equalsIgnoreCase("HR")
				&& !LocaleInfo.country.equalsIgnoreCase("HU")
				&& (LocaleInfo.country.equalsIgnoreCase("IM")
				|| !LocaleInfo.country.equalsIgnoreCase("IN")
				&& !LocaleInfo.country.equalsIgnoreCase("IS")
				&& !LocaleInfo.country.equalsIgnoreCase("IT")
				&& (LocaleInfo.country.equalsIgnoreCase("JE")
				|| LocaleInfo.country.equalsIgnoreCase("JP")
				|| !LocaleInfo.country.equalsIgnoreCase("LI")
				&& !LocaleInfo.country.equalsIgnoreCase("LK")
				&& !LocaleInfo.country.equalsIgnoreCase("LT")
				&& (LocaleInfo.country.equalsIgnoreCase("LU")
				|| !LocaleInfo.country.equalsIgnoreCase("MC")
				&& (LocaleInfo.country.equalsIgnoreCase("MD")
				|| !LocaleInfo.country.equalsIgnoreCase("MH")
				&& !LocaleInfo.country.equalsIgnoreCase("MK")
				&& !LocaleInfo.country.equalsIgnoreCase("MP")
				&& !LocaleInfo.country.equalsIgnoreCase("MQ")
				&& !LocaleInfo.country.equalsIgnoreCase("MX")
				&& !LocaleInfo.country.equalsIgnoreCase("MY")
				&& !LocaleInfo.country.equalsIgnoreCase("NL")
				&& !LocaleInfo.country.equalsIgnoreCase("NO")
				&& !LocaleInfo.country.equalsIgnoreCase("NZ")
				&& !LocaleInfo.country.equalsIgnoreCase("PH")
				&& !LocaleInfo.country.equalsIgnoreCase("PK")
				&& (LocaleInfo.country.equalsIgnoreCase("PL")
				|| !LocaleInfo.country.equalsIgnoreCase("PM")
				&& !LocaleInfo.country.equalsIgnoreCase("PR")
				&& (LocaleInfo.country.equalsIgnoreCase("PT")
				|| !LocaleInfo.country.equalsIgnoreCase("RE")
				&& !LocaleInfo.country.equalsIgnoreCase("RU")
				&& !LocaleInfo.country.equalsIgnoreCase("SE")
				&& !LocaleInfo.country.equalsIgnoreCase("SI")
				&& (LocaleInfo.country.equalsIgnoreCase("SK")
				|| !LocaleInfo.country.equalsIgnoreCase("SM")
				&& !LocaleInfo.country.equalsIgnoreCase("TH")
				&& !LocaleInfo.country.equalsIgnoreCase("TR")
				&& !LocaleInfo.country.equalsIgnoreCase("US")
				&& !LocaleInfo.country.equalsIgnoreCase("VA")
				&& !LocaleInfo.country.equalsIgnoreCase("VI")
				&& !LocaleInfo.country.equalsIgnoreCase("YT")
				&& !LocaleInfo.country.equalsIgnoreCase("ZA")))))))))))));
		// The chosen input type is passed to the entry screen as an extra.
		if (textInput)
			intent.putExtra("InputType", InputType.TYPE_CLASS_TEXT);
		else {
			intent.putExtra("InputType", InputType.TYPE_CLASS_NUMBER);
		}
		if (wikiApplication.zipCode != null) {
			// The current entry is prefilled so the user can edit it instead of retyping it.
			intent.putExtra("Prefill", wikiApplication.zipCode);
		}
		// Request code 4 is the one onActivityResult handles for this entry.
		startActivityForResult(intent, 4);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			// Emptying the shared adapter makes the onResume call below start a fresh load or
			// location check, because it finds zero items.
			this.am.items.clear();
			onResume();
		} else if (item.getItemId() == R.id.locationItem)
			checkLocationAndLoad();
		else {
			// Other items go to the application's shared menu handler; every path then returns the
			// superclass result.
			wikiApplication.handleMenuItem(this, item);
		}

		return super.onOptionsItemSelected(item);
	}
}
