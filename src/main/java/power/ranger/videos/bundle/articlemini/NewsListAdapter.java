/*
 * Binds NewsItem rows into a ListActivity's list and loads their thumbnails on demand. For an item
 * with an http image URL and no request yet, getView sends a ScaleImage query through
 * ServerRequest tagged with the item's id. onFinished matches the reply by that id, decodes the
 * image or marks the item failed, and redraws. onScrollStateChanged holds back requests while the
 * list moves and, once it settles, re-arms failed items in view so the redraw retries them. The
 * activity is held weakly: release drops it, and attach must run again before rows are drawn.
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
import java.util.Vector;

import resources.R;
import power.ranger.videos.bundle.wikiApplication;
import power.ranger.videos.bundle.article.NewsItem;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.util.Bitmaps;
import power.ranger.videos.bundle.util.DurationFormatter;

/**
 * List adapter for news stories whose thumbnails are requested on demand.
 */

public final class NewsListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, ProgressListener {
	/**
	 * List adapter whose thumbnails arrive through ProgressListener callbacks.
	 */
	private static int viewType = 0;
	/**
	 * The NewsItem rows read by getView, onScrollStateChanged and onFinished. The field is public
	 * and may be replaced or set to null, in which case getCount reports zero.
	 */
	public Vector items = new Vector();
	/**
	 * Held weakly so a retained adapter doesn't keep the activity alive. getView and
	 * saveScrollPosition do nothing while it is null or its activity has been collected.
	 */
	private WeakReference activityRef;
	private LayoutInflater inflater;
	public long lastUpdate;
	public boolean paused = false;
	/**
	 * Set on touch-scroll and fling and cleared on idle. While it is true, getView starts a
	 * thumbnail request only on its one-in-ten clock tick.
	 */
	private boolean scrolling = false;
	/**
	 * Written together with scrollPosition by saveScrollPosition. It is the first visible row's
	 * top in pixels, which is negative when that row is partly scrolled off.
	 */
	public int scrollOffset;
	public int scrollPosition;
	public long requestId;

	/**
	 * Binds the adapter to its first activity through attach. After release, attach must be called
	 * again before rows can draw.
	 */
	public NewsListAdapter(ListActivity activity) {
		attach(activity);
	}

	@Override
	public final void onStatus(String message) {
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
		// Returns -98 when items is null.
		return ((items == null) ? (-98) : ((NewsItem) items.get(position)).id);
	}

	@Override
	public final int getItemViewType(int position) {
		// Never changed in this class, so every row has type 0, matching the single type from
		// getViewTypeCount.
		return viewType;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		if ((items != null) && (activityRef != null)) {
			ListActivity activity = (ListActivity) activityRef.get();
			if (activity != null) {
				System.currentTimeMillis();
				Object tag = ((convertView == null) ? null : convertView.getTag());
				ExpandedVideoHolder holder;
				// The exact class is compared, so only rows built here are reused; anything else
				// is inflated afresh.
				if ((tag != null) && (tag.getClass() == ExpandedVideoHolder.class)) {
					holder = (ExpandedVideoHolder) convertView.getTag();
				} else {
					// Inflated without a parent. The holder is stored in the row's tag so a later
					// recycle can skip the findViewById calls.
					convertView = inflater.inflate(R.layout.message_row, null);
					holder = new ExpandedVideoHolder();
					holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
					holder.actionButton = (Button) convertView.findViewById(R.id.actionButton);
					holder.container = (LinearLayout) convertView.findViewById(R.id.container);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.date = (TextView) convertView.findViewById(R.id.date);
					holder.summary = (TextView) convertView.findViewById(R.id.summary);
					convertView.setTag(holder);
				}
				// A position past the end leaves a reused row showing its earlier content and a
				// fresh row empty.
				if (items.size() > position) {
					final NewsItem newsItem = (NewsItem) items.get(position);
					// On SDK 3 or lower the action button is detached and the other views made
					// non-clickable and non-focusable.
					if (wikiApplication.sdkVersion <= Build.VERSION_CODES.CUPCAKE) {
						ViewGroup localParent = ((ViewGroup) holder.actionButton.getParent());
						if (localParent != null) {
							localParent.removeView(holder.actionButton);
						}
						holder.title.setClickable(false);
						holder.title.setFocusable(false);
						holder.thumbnail.setClickable(false);
						holder.thumbnail.setFocusable(false);
						holder.container.setClickable(false);
						holder.container.setFocusable(false);
					}
					// Tags carry the row position so views can be mapped back to their item.
					holder.thumbnail.setTag(Integer.valueOf(position));
					final Resources res = activity.getResources();
					Drawable[] layers = null;
					// On SDK 4 and above the thumbnail is a LayerDrawable; an overlay is added as
					// a second layer when no upgrade prompt is due and the position is at or past
					// popupThreshold. Below SDK 4 layers stays null and is never used.
					if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT) {
						if (((wikiApplication.shouldShowUpgradePrompt() == false)) && (position >= wikiApplication.popupThreshold)) {
							layers = new Drawable[2];
							layers[1] = res.getDrawable(R.drawable.locked_overlay);
						} else {
							layers = new Drawable[1];
						}
					}
					// Order matters: a loaded bitmap wins, then a failed marker, then a pending
					// request, then the no-image placeholder.
					if (newsItem.bitmap != null) {
						if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT) {
							// The bitmap is wrapped as a Drawable so it can become a layer and be
							// dimmed with setAlpha below.
							layers[0] = Bitmaps.toDrawable(res, newsItem.bitmap);
							if (((wikiApplication.shouldShowUpgradePrompt() == false))
									&& (position >= wikiApplication.popupThreshold)) {
								// Alpha runs 0 to 255, so 75 leaves the thumbnail at about 29%
								// opacity beneath the overlay.
								layers[0].setAlpha(75);
							}
						} else {
							holder.thumbnail.setImageBitmap(newsItem.bitmap);
						}
					} else if (newsItem.imageFailed) {
						if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT) {
							layers[0] = res.getDrawable(R.drawable.thumbnail_failed);
						} else {
							holder.thumbnail.setImageResource(R.drawable.thumbnail_failed);
						}
					} else {
						if (newsItem.imageUrl.contains("http://")) {
							if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT) {
								layers[0] = res.getDrawable(R.drawable.thumbnail_loading);
							} else {
								holder.thumbnail.setImageResource(R.drawable.thumbnail_loading);
							}
							// while scrolling, only about one call in ten starts a request
							final boolean scrollTick = ((System.currentTimeMillis() % 10L) == 0);
							// The requested flag limits each item to one request until a failure
							// is cleared after scrolling stops.
							if (((scrolling == false) || scrollTick) && (wikiApplication.debugNoImages == false) && !newsItem.requested) {
								// Set before the send so that rebinding this row while the reply
								// is pending sends nothing more. The query asks the service for a
								// JPEG of at most 150 by 100 pixels, built from the URL-encoded
								// image address.
								newsItem.requested = true;
								// The item id is sent with the request so onFinished can match the
								// reply by getId.
								ServerRequest.send(this, activity, wikiApplication.serviceQueryUrl,
										"Command=ScaleImage&usecache=1" + "&maxw=150" + "&maxh=100" + "&if=jpg"
												+ "&imgurl=" + DurationFormatter.encode(newsItem.imageUrl),
										false, false, 30000, newsItem.id);
							}
						} else {
							if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT) {
								layers[0] = res.getDrawable(R.drawable.thumbnail_missing);
							} else {
								holder.thumbnail.setImageResource(R.drawable.thumbnail_missing);
							}
						}
					}

					if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT) {
						// Layer 0 is set on every branch above, and the overlay, when present, is
						// the later layer, so it draws on top of the thumbnail.
						holder.thumbnail.setImageDrawable(new LayerDrawable(layers));
					}

					holder.actionButton.setTag(Integer.valueOf(position));
					holder.container.setTag(Integer.valueOf(position));
					// The text is set on every bind because a recycled row still shows its
					// previous item's text.
					holder.title.setText(newsItem.title);
					holder.date.setText(newsItem.dateText);
					// XX in the template is replaced by the date written with the full month name.
					holder.summary.setText(activity.getString(R.string.dateTemplate).replace("XX",
							DurationFormatter.format(newsItem.dateMillis, "MMMMM d, yyyy")));
				}
			}
		}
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
		// Any scrolling blocks new thumbnail requests except for the one-in-ten tick in getView.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			scrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			// Saved at each idle, so the stored position is where the list came to rest.
			saveScrollPosition();
			// Read after scrolling stops, so the bounds cover the rows now on screen.
			final int startPosition = view.getFirstVisiblePosition();
			final int endPosition = view.getLastVisiblePosition();
			// let failed thumbnails in view be requested again
			for (int index = startPosition; index <= endPosition; index++) {
				// Visible positions can run past the items, so each index is checked against the
				// size.
				if (index < items.size()) {
					final NewsItem newsItem = (NewsItem) items.get(index);
					if (newsItem != null) {
						if (newsItem.imageFailed) {
							newsItem.imageFailed = false;
							newsItem.requested = false;
						}
					}
				}
			}
			// Redraws the visible rows so the cleared items are requested again.
			notifyDataSetChanged();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			break;
		}
	}

	/**
	 * Child 0 is the first visible row, so its top gives the pixel offset to restore. With no
	 * children the offset is 0.
	 */
	public final void saveScrollPosition() {
		if (activityRef != null) {
			ListActivity activity = (ListActivity) activityRef.get();
			if (activity != null) {
				scrollPosition = activity.getListView().getFirstVisiblePosition();
				View view = activity.getListView().getChildAt(0);
				scrollOffset = ((view == null) ? 0 : view.getTop());
			}
		}
	}

	/**
	 * Item flags and pending requests are kept. Replies still reach onFinished, which only needs
	 * items, while getView returns convertView untouched until attach is called.
	 */
	public final void release() {
		activityRef = null;
		inflater = null;
	}

	/**
	 * Also used by the constructor. Rebinding keeps items and their load flags, so thumbnails
	 * already loaded aren't fetched again.
	 */
	public final void attach(ListActivity activity) {
		activityRef = new WeakReference(activity);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public final void onFinished(ServerRequest httpRequest) {
		// The reply's id is the NewsItem id passed to ServerRequest.send in getView. A reply for
		// an item no longer in items matches nothing and only causes a redraw.
		final long requestId = httpRequest.getId();
		NewsItem newsEntry = null;
		if (items != null) {
			for (Object item : items) {
				NewsItem testEntry = (NewsItem) item;
				if (testEntry.id == requestId) {
					newsEntry = testEntry;
					break;
				}
			}
		}
		
		// Example: status 4 with 12000 bytes is decoded, status 4 with null data is switched as
		// status 2 and marks the item failed, and status 0 or 5 changes nothing but still redraws.
		final int responseCode = httpRequest.getStatus();
		final byte[] imageData = httpRequest.getData();

		// A null result counts as status 2; statuses 1 to 3 mark the item failed unless it already
		// has a bitmap, and other statuses change nothing.
		switch ((imageData == null) ? 2 : responseCode) {
		case 1:
		case 2:
		case 3:
			if (newsEntry != null) {
				if (newsEntry.bitmap == null) {
					newsEntry.imageFailed = true;
				}
			}
			break;
		case 4:
			// The byte count to decode comes from getDataLength rather than from the array's own
			// length.
			int imageLength = httpRequest.getDataLength();
			if (newsEntry != null) {
				if (newsEntry.bitmap == null) {
					if (imageData != null) {
						// Replies over 80000 bytes or under 5 bytes are marked failed without
						// decoding.
						if ((imageLength > 80000) || (imageLength < 5)) {
							// For example, a 4-byte or an 80001-byte reply lands here, while
							// replies of 5 to 80000 bytes go on to be decoded.
							newsEntry.bitmap = null;
							newsEntry.imageFailed = true;
							Log.w("app", "NewsListAdapter.onHTTPRequestDone: Story " + newsEntry.title
									+ " of size " + imageLength + " is odd. Ignoring.");
						} else {
							// Decodes only the first imageLength bytes, using the application's
							// bitmap options.
							try {
								// Throwable is caught so an OutOfMemoryError while decoding also
								// marks the item failed.
								newsEntry.bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageLength,wikiApplication.bitmapOptions);
							} catch (Throwable e) {
								newsEntry.bitmap = null;
								newsEntry.imageFailed = true;
								Log.e("app", "Image " + requestId + " threw " + e);
							}
							// decodeByteArray returns null for undecodable data, which also counts
							// as failed.
							if (newsEntry.bitmap == null) {
								newsEntry.imageFailed = true;
							}
						}
					} else {
						newsEntry.bitmap = null;
						newsEntry.imageFailed = true;
						Log.w("app", "NewsListAdapter.onHTTPRequestDone: Story " + newsEntry.title
								+ " of size " + imageLength + " had null imageData.");
					}
				} else {
					Log.e("app", "onHTTPRequestDone() for NewsArticleLink id " + requestId
							+ ": mGalleryBitmap was not null! Ignoring data.");
					// Returns early without notifying, since the existing bitmap is kept.
					return;
				}
			} else {
				Log.e("app", "onHTTPRequestDone() for NewsArticleLink id " + requestId + " was null!");
			}
			break;
		}

		// This also runs after failures and unmatched replies, so rows waiting on a reply leave
		// the loading placeholder.
		if (items != null) {
			// Redraws the list so the row shows its bitmap or failed image.
			notifyDataSetChanged();
		}
	}

	@Override
	public final void onProgress(ServerRequest httpRequest, int progress) {
	}
}
