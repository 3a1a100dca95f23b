/*
 * Fetches search suggestions for SuggestionAdapter. performFiltering runs on the filter's worker
 * thread: it lowercases the text, queries OpenSearchParser with the application's language id and
 * collects the titles of the returned articles. publishResults then stores that list in the
 * adapter and notifies its observers.
 */
package power.ranger.videos.bundle.articlemini;

import android.widget.Filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import power.ranger.videos.bundle.wikiApplication;
import power.ranger.videos.bundle.article.Article;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.locale.LocaleUtils;
import power.ranger.videos.bundle.xml.OpenSearchParser;

final class SearchFilter extends Filter {
	final SuggestionAdapter adapter;

	SearchFilter(SuggestionAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		// When suggestions are off or the text is null, the result has null values and count 0, so
		// publishResults keeps the old items and invalidates the adapter.
		if (wikiApplication.suggestionsEnabled) {
			if (constraint != null) {
				// The worker fills its own list; publishResults hands it to the adapter on the UI
				// thread.
				ArrayList items = adapter.items;
				try {
					constraint = constraint.toString().toLowerCase();
					final OpenSearchParser parser = new OpenSearchParser(constraint.toString(),
							wikiApplication.languageId);
					final int searchStatus = parser.search();
					// Items are replaced only on status 0; on other statuses or an IOException the
					// previous items are reported again.
					if (searchStatus == 0) {
						items = new ArrayList();

						final Vector results = parser.getResults();
						for (final Object object : results) {
							final Article entry = (Article) object;
							// For language id 10, when LocaleInfo reports traditional Chinese,
							// each title is passed through LocaleUtils.localize before it is
							// listed.
							if ((wikiApplication.languageId == 10) && LocaleInfo.usesTraditionalChinese()) {
								items.add(LocaleUtils.localize(entry.title));
							} else {
								items.add(entry.title);
							}
						}
					}

				} catch (final IOException e) {
				}
				filterResults.values = items;
				filterResults.count = items.size();
			}
		}
		return filterResults;
	}

	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		if ((results != null) && (results.values != null)) adapter.items = (ArrayList) results.values;
		// A search that returned no titles still replaces the items, but the adapter is then
		// invalidated rather than told that its data changed.
		if ((results != null) && (results.count > 0)) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
