/*
 * Supplies a ListActivity's list with rows built from a Vector of title strings, each row showing
 * the title and a button tagged with it. attach stores the activity weakly and creates the
 * inflater, and release clears both. getView inflates new rows through that inflater, so attach
 * must have run before rows are drawn. As a scroll listener, the adapter sets the public scrolling
 * flag. When scrolling stops, it records the first visible position and that row's pixel offset
 * into public fields, from which the list position can be restored.
 */
package power.ranger.videos.bundle.articlemini;

import android.app.ListActivity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import resources.R;
import power.ranger.videos.bundle.wikiApplication;
import power.ranger.videos.bundle.util.DurationFormatter;

/**
 * List adapter for a list of titles, each row with an optional action button.
 */

public final class ScrollableListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * Always 0, which matches the single view type reported by getViewTypeCount.
	 */
	private static int viewType = 0;
	public boolean enabled = false;
	public boolean scrolling = false;
	public Vector items = new Vector();
	/**
	 * Held weakly, so the adapter does not keep the activity from being garbage collected.
	 */
	private WeakReference activityRef;
	private LayoutInflater inflater;
	public int scrollPosition;
	public int scrollOffset;

	public ScrollableListAdapter(ListActivity activity) {
		attach(activity);
	}

	@Override
	public final int getCount() {
		return ((items == null) ? 0 : items.size());
	}

	@Override
	public final Object getItem(int position) {
		if ((items != null) && (position < items.size())) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
		// A position past the end of the list gets the fixed id -98 instead of an id derived from
		// a title.
		if ((items != null) && (position < items.size())) {
			return DurationFormatter.toId((String) items.get(position));
		}
		return -98;
	}

	@Override
	public final int getItemViewType(int position) {
		return viewType;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		if (items != null) {
			Object tag = ((convertView == null) ? null : convertView.getTag());
			ButtonLabelHolder holder;
			// A recycled row is reused only when its tag is exactly a ButtonLabelHolder; any other
			// row is replaced by a freshly inflated title_button_row.
			if ((tag != null) && (tag.getClass() == ButtonLabelHolder.class)) {
				holder = (ButtonLabelHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.title_button_row, null);
				holder = new ButtonLabelHolder();
				holder.label = (TextView) convertView.findViewById(R.id.title);
				holder.button = (Button) convertView.findViewById(R.id.rowButton);
				convertView.setTag(holder);
			}
			if (items.size() > position) {
				final String localTitle = (String) items.get(position);
				holder.label.setText(localTitle);
				holder.label.setTag(localTitle);
				// On SDK versions up to CUPCAKE, the button is removed from the row and the label
				// stops taking clicks and focus. On later versions, the button keeps the title in
				// its tag.
				if (wikiApplication.sdkVersion <= Build.VERSION_CODES.CUPCAKE) {
					ViewGroup localParent = ((ViewGroup) holder.button.getParent());
					if (localParent != null) {
						localParent.removeView(holder.button);
					}
					holder.label.setClickable(false);
					holder.label.setFocusable(false);
				} else {
					holder.button.setTag(localTitle);
				}
			}
		}
		// Returns null when items is null and no row was passed in.
		return convertView;
	}

	@Override
	public final int getViewTypeCount() {
		return 1;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			saveScrollPosition();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			scrolling = true;
			break;
		}
	}

	public final void saveScrollPosition() {
		// If the adapter is released or the activity has been collected, the previously saved
		// position and offset are kept.
		if (activityRef != null) {
			ListActivity activity = (ListActivity) activityRef.get();
			if (activity != null) {
				scrollPosition = activity.getListView().getFirstVisiblePosition();
				View view = activity.getListView().getChildAt(0);
				// For example, a first row scrolled 12 pixels above the list top gives an offset
				// of -12; an empty list gives 0.
				scrollOffset = ((view == null) ? 0 : view.getTop());
			}
		}
	}

	public final void release() {
		activityRef = null;
		inflater = null;
	}

	public final void attach(ListActivity activity) {
		activityRef = new WeakReference(activity);
		inflater = LayoutInflater.from(activity);
	}
}
