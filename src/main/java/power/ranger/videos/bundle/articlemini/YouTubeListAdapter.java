/*
 * Binds VideoItem search results into a ListActivity's list, formats each row's duration, views,
 * rating and upload date, and fetches every thumbnail directly from its URL. getView sends a
 * ServerRequest carrying the item's id. onFinished finds the item by that id, decodes the bytes or
 * records a failure, then redraws. onScrollStateChanged holds back requests while the list moves
 * and, once it settles, re-arms failed items in view so the redraw retries them. detach clears the
 * weakly held activity and attach rebinds it; no rows are drawn in between.
 */
package power.ranger.videos.bundle.articlemini;

import android.app.ListActivity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

import resources.R;
import power.ranger.videos.bundle.article.VideoItem;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.util.Bitmaps;
import power.ranger.videos.bundle.util.DurationFormatter;
import power.ranger.videos.bundle.wikiApplication;

/**
 * Adapter for VideoItem rows. It also listens for scroll state, to hold back thumbnail loads while
 * the list moves, and for ServerRequest results, to fill in thumbnails.
 */
public final class YouTubeListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, ProgressListener {
	/**
	 * The activity is held weakly so the adapter doesn't keep it alive. While detached, or after
	 * the activity is collected, getView and saveScrollPosition do nothing.
	 */
	private WeakReference activityRef;
	/**
	 * Public and replaceable, possibly with null. Every reader checks for null first, and
	 * onFinished takes one copy of the reference.
	 */
	public Vector items = new Vector();
	/**
	 * Cleared by detach together with activityRef. Because getView checks activityRef first,
	 * inflate is never reached while the adapter is detached.
	 */
	private LayoutInflater inflater;
	
	public boolean hasFocus = false;
	/**
	 * True from touch-scroll or fling until idle. While it is true, getView sends a thumbnail
	 * request only on its one-in-ten millisecond tick.
	 */
	private boolean isScrolling = false;
	
	/**
	 * Written together with firstVisiblePosition by saveScrollPosition. It is the first child's
	 * top in pixels, which is negative when that row is partly scrolled off.
	 */
	public int scrollOffset;
	public int firstVisiblePosition;
	public long lastRefreshTime;
	public long lastLoadTime;
	
	
	/**
	 * The only view type ever returned, which matches getViewTypeCount returning 1.
	 */
	private static int itemViewType = 0;
	private static int secondViewType = 1;

	/**
	 * Does the same binding as attach. The activity must be live for LayoutInflater.from.
	 */
	public YouTubeListAdapter(ListActivity activity) {
		activityRef = new WeakReference(activity);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public final void onStatus(String status) {}
	
	@Override
	public final int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items != null && position < items.size() ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return (items == null) ? -98 : ((VideoItem) items.get(position)).id;
	}

	@Override
	public final int getItemViewType(int position) {
		return itemViewType;
	}

	@Override
	public final int getViewTypeCount() {
		return 1;
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public final void onScrollStateChanged(AbsListView view, int newState) {
		
		switch (newState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
				isScrolling = false;
				// Saved at each idle, so the stored position is where the list came to rest.
				saveScrollPosition();
				
	    		// On idle, visible items whose earlier load failed are reset so the rebind below
	    		// requests their thumbnails again.
	    		int lastVisibleItem = view.getLastVisiblePosition();
	            for(int i=view.getFirstVisiblePosition(); i <= lastVisibleItem; i++) {
	                // The last visible position can lie past the end of items, so out-of-range
	                // positions are skipped.
	                if(i < items.size()) {
	    	            VideoItem video = (VideoItem)items.get(i);
	    	            if(video != null && video.imageFailed) {
	    					video.imageFailed = false;
	    					video.loadRequested = false;
	    	            }
	                }
	            }
	            // Rebinds the visible rows so items just reset go through getView's request path
	            // again.
	            notifyDataSetChanged();
				break;
			}
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
				isScrolling = true;
				break;
			}
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
				isScrolling = true;
				break;
			}
		}
	}

	/**
	 * Stores the first visible position and its pixel offset so the list can be put back where it
	 * was. The offset is 0 when the list has no children.
	 */
	public final void saveScrollPosition() {
		if (activityRef != null) {
			ListActivity activity = (ListActivity) activityRef.get();
			if (activity != null) {
				firstVisiblePosition = activity.getListView().getFirstVisiblePosition();
				View childView = activity.getListView().getChildAt(0);
				scrollOffset = (childView == null ? 0 : childView.getTop());
			}
		}
	}
	
	/**
	 * Item flags and pending requests are left alone. Replies still reach onFinished, which only
	 * needs items, and the redraw it triggers is a no-op in getView until attach runs.
	 */
	public final void detach() {
		activityRef = null;
		inflater = null;
	}
	
	/**
	 * Rebinds to a new activity and its inflater. Items and their load flags carry over, so
	 * thumbnails already loaded aren't fetched again.
	 */
	public final void attach(ListActivity activity) {
		activityRef = new WeakReference(activity);
		inflater = LayoutInflater.from(activity);
	}

	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// With no items or no live activity, the recycled view is returned unchanged, which may be
		// null.
		if (items == null || activityRef == null) { return convertView; }
		ListActivity activity = (ListActivity) activityRef.get();
		if (activity == null) { return convertView; }
		
		System.currentTimeMillis();

		Object tag = null;
		YouTubeRowHolder holder = null;
		if (convertView != null) {
			tag = convertView.getTag();
		}
		View row = convertView;
		// A recycled row is reused only if its tag is exactly a YouTubeRowHolder. Anything else gets
		// a freshly inflated row.
		if (tag != null && tag.getClass() == YouTubeRowHolder.class) {
			holder = (YouTubeRowHolder) convertView.getTag();
		} else {
			// Inflated without a parent. The holder goes into the row's tag so a later recycle can
			// reuse the looked-up views.
			row = inflater.inflate(R.layout.video_row, null);
			holder = new YouTubeRowHolder();
			holder.avatarView = (ImageView) row.findViewById(R.id.thumbnail);
			holder.replyButton = (Button) row.findViewById(R.id.action_button);
			
			holder.container   = (LinearLayout) row.findViewById(R.id.info_container);

			holder.nameText = (TextView) row.findViewById(R.id.title);
			holder.authorText = (TextView) row.findViewById(R.id.author);
			holder.durationText = (TextView) row.findViewById(R.id.duration);
			holder.viewCountText = (TextView) row.findViewById(R.id.view_count);
			holder.ratingText = (TextView) row.findViewById(R.id.rating);
			holder.uploadDateText = (TextView) row.findViewById(R.id.upload_date);
			
			row.setTag(holder);
		}

		// A position past the end of items leaves the row's previous contents in place.
		if (items.size() > position) {
			VideoItem item = (VideoItem) items.get(position);

			// API level 3 and lower: drop the button and keep the row's views from taking clicks
			if (wikiApplication.sdkVersion <= Build.VERSION_CODES.CUPCAKE) {			
				// On a reused row the button has already been removed and has no parent, so the
				// null check skips a second removeView.
				ViewGroup oldParent = (ViewGroup) holder.replyButton.getParent();
				if (oldParent != null) oldParent.removeView(holder.replyButton);
					
				holder.nameText.setClickable(false);
				holder.nameText.setFocusable(false);

				holder.avatarView.setClickable(false);
				holder.avatarView.setFocusable(false);
	
				holder.container.setClickable(false);
				holder.container.setFocusable(false);
			}
				
			
			// Each clickable view carries the row position in its tag so its click handler can
			// find the item.
			holder.replyButton.setTag(Integer.valueOf(position));
			holder.container.setTag(Integer.valueOf(position));
			holder.avatarView.setTag(Integer.valueOf(position));

			Resources res = activity.getResources();
			Drawable[] layers = null;
			// On API 4 and up the thumbnail is a LayerDrawable. Layer 0 is the image. Layer 1 is
			// the locked overlay, added for rows at or past popupThreshold when no upgrade prompt
			// is due. On older versions layers stays null and the ImageView is set directly.
			if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT) {
				if (!wikiApplication.shouldShowUpgradePrompt() && position >= wikiApplication.popupThreshold) {
					layers = new Drawable[2];
					layers[1] = res.getDrawable(R.drawable.locked_overlay);
				} else {
					layers = new Drawable[1];
				}
			}
			if (item.bitmap != null) {
				if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT) {
					// The bitmap is wrapped as a Drawable so it can sit in the LayerDrawable and
					// be dimmed with setAlpha.
					layers[0] = Bitmaps.toDrawable(res, item.bitmap);
					// Locked rows show their thumbnail at alpha 75 of 255.
					if (!wikiApplication.shouldShowUpgradePrompt() && position >= wikiApplication.popupThreshold )
						layers[0].setAlpha(75);
				} else {
					holder.avatarView.setImageBitmap(item.bitmap);
				}
			} else {
				/* Earlier load failed? */
				if (item.imageFailed) {
					if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT)
						layers[0] = res.getDrawable(R.drawable.thumbnail_failed);
					else
						holder.avatarView.setImageResource(R.drawable.thumbnail_failed);
				}
				else {
					/* Has an image URL? */
					if (item.thumbnail.contains("http://")) {
						/* Get a loading icon */
						if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT)
							layers[0] = res.getDrawable(R.drawable.thumbnail_loading);
						else
							holder.avatarView.setImageResource(R.drawable.thumbnail_loading);
						/* Every 10th go, try to load */
						boolean doLoad = (0 == (System.currentTimeMillis() % 10)) ? true : false;
						// While scrolling, a load still goes through when the clock's milliseconds
						// divide by 10, roughly one bind in ten.
						if (!isScrolling || doLoad) {
							// loadRequested stops repeat requests for the same item. It is cleared
							// again only when a failed item becomes visible at scroll idle.
							if (!wikiApplication.debugNoImages && !item.loadRequested) {
								// Set before sending so that rebinding the row while the reply is
								// pending sends nothing more. The thumbnail URL itself is
								// requested with an empty query, and the item's id goes along for
								// matching in onFinished.
								item.loadRequested = true;

								/* Request the image */
								ServerRequest.send(this, activity, item.thumbnail, "", false, true, 30000, item.id);
							}
						}
					} else {
						if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT)
							layers[0] = res.getDrawable(R.drawable.thumbnail_missing);
						else
							holder.avatarView.setImageResource(R.drawable.thumbnail_missing);
					}
				}
			}
			if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT) {
				// Layer 0 is set on every branch above, and layer 1, when present, draws over it.
				holder.avatarView.setImageDrawable(new LayerDrawable(layers));
			}			
			
			// The text is set on every bind because a recycled row still shows its previous item's
			// text.
			holder.nameText.setText(item.title);
			holder.authorText.setText(item.author);
			// A duration that isn't a plain integer makes parseInt throw NumberFormatException out
			// of getView.
			int durationSeconds = Integer.parseInt(item.duration);
			
			// Durations from a minute up are zero-padded fields, e.g. 125 s gives "02:05" and 3725
			// s gives "01:02:05".
			if (durationSeconds < 60) {
				// Under a minute the localized template is used instead, so 45 seconds fills XX
				// with "45".
				holder.durationText.setText(activity.getString(R.string.duration_seconds).replace("XX", Integer.toString(durationSeconds)));
			} else {
			    String duration = "";

				// 1 - hours
				int hours = durationSeconds / 3600;
				// Hours appear only from 3600 seconds up. For example, 3600 gives "01:00:00".
				if (hours > 0)
					duration += (hours < 10 ? "0" : "") + hours + ":";
				
				// 2 - minutes
				int minutes = (durationSeconds - (hours * 3600)) / 60;
				// Minutes are written whenever hours are, even when zero, so the fields stay
				// aligned. Below an hour, minutes are at least 1 here, so 60 seconds gives
				// "01:00".
				if (hours > 0 || minutes > 0)
					duration += (minutes < 10 ? "0" : "") + minutes + ":";
				
				// 3 - seconds
				int seconds = durationSeconds % 60;
				// durationSeconds % 60 equals the remainder left after whole hours and minutes, so
				// it needs no separate subtraction.
				duration += (seconds < 10 ? "0" : "") + seconds;
				
				holder.durationText.setText(duration);
			}			
			// The view count is formatted with the locale's number format before it fills the
			// template.
			holder.viewCountText.setText(activity.getString(R.string.view_count_label).replace("XX", LocaleInfo.numberFormat.format(item.viewCount)));
			// A rating of zero or less is shown as blank.
			if (item.rating > 0D) {
				// The rating goes through the locale's decimal format before it fills the
				// template.
				holder.ratingText.setText(activity.getString(R.string.rating_label).replace("XX", LocaleInfo.decimalFormat.format(item.rating)));
			} else {
				holder.ratingText.setText("");
			}
			// Uses the same full-month date pattern as the news rows.
			holder.uploadDateText.setText(activity.getString(R.string.upload_date_label).replace("XX", DurationFormatter.format(item.published, "MMMMM d, yyyy")));
		}

		return row;
	}

	@Override
	public final void onFinished(ServerRequest request) {
		
		// The id is the VideoItem id that getView passed to ServerRequest.send.
		long videoId = request.getId();
		VideoItem video = null;
		// The current list is read once so the search runs on a single Vector even if items is
		// reassigned meanwhile.
		Vector holderItems = items;
		if (holderItems != null) {
			Iterator elements = holderItems.iterator();
			while (elements.hasNext()) {
				VideoItem element = (VideoItem) elements.next();
				if (element.id == videoId) {
					video = element;
					break;
				}
			}
		}
		
		int status = request.getStatus();
		byte[] data = request.getData();
		// A reply without data is switched as status 2, so it marks the item failed unless the
		// item already has a bitmap.
		if (data == null) status = 2;

		// Statuses 1 to 3 mark the thumbnail as failed unless a bitmap is already set. Status 4
		// carries the image data.
		switch (status) {
			case 1:
			case 2:
			case 3: {
				/* Unset loading */
				if (video != null && video.bitmap == null)
					video.imageFailed = true;
				break;
			}
			case 4: {
				// The byte count to decode comes from getDataLength rather than from the array's
				// own length.
				int size = request.getDataLength();
				if (video != null) {
					// An existing bitmap is kept, and the method returns without a redraw.
					if (video.bitmap != null) {
						Log.e("app", "onHTTPRequestDone() for YouTubeVideo id " + videoId + ": mGalleryBitmap was not null! Ignoring data.");
						return;
					}
					// Null value
					if (data == null) {
						video.bitmap = null;
						video.imageFailed = true;
						Log.w("app", "YouTubeListAdapter.onHTTPRequestDone: Video " + video.title + " of size " + size + " had null imageData.");
					}
					else if (size > 80000 || size < 5) {
						// For example, 4 or 80001 bytes end here, while replies of 5 to 80000
						// bytes are decoded.
						video.bitmap = null;
						video.imageFailed = true;
						Log.w("app", "YouTubeListAdapter.onHTTPRequestDone: Video " + video.title + " of size " + size + " is odd. Ignoring.");
					} else {
						try {
							// Decodes only the first size bytes, using the application's
							// BitmapFactory options.
							video.bitmap = BitmapFactory.decodeByteArray(data, 0, size, wikiApplication.bitmapOptions);
						}
						catch(Throwable t) {
							// Throwable is caught so that an error such as OutOfMemoryError during
							// decoding is recorded as a failed thumbnail.
							video.bitmap = null;
							video.imageFailed = true;
							Log.e("app", "Image " + videoId + " threw " + t);
						}
						// decodeByteArray returns null for bytes it can't decode, which also
						// counts as a failure.
						if(video.bitmap == null) video.imageFailed = true;
					}
				} else {
					Log.e("app", "onHTTPRequestDone() for YouTubeVideo id " + videoId + " was null!");
				}
				break;
			}
		}

		// This runs after failures and unmatched replies too, moving rows off the loading
		// placeholder. It reads items afresh rather than the copy taken above.
		if (items != null) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onProgress(ServerRequest request, int amount) {
	}
}
