/*
 * Supplies suggestions from its own items list instead of the ArrayAdapter's storage, and gives
 * filtering to a new SearchFilter that is built around this adapter.
 */
package power.ranger.videos.bundle.articlemini;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public final class SuggestionAdapter extends ArrayAdapter implements Filterable {
	ArrayList items = new ArrayList();
	
	public SuggestionAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Filter getFilter() {
		return new SearchFilter(this);
	}

	@Override
	public final Object getItem(int position) {
		// A position at or past the end returns an empty string, so position 2 with two items
		// returns "".
		return position >= items.size() ? "" : (String) items.get(position);
	}

}
