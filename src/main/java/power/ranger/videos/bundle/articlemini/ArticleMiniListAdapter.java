package power.ranger.videos.bundle.articlemini;

import android.app.ListActivity;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import resources.R;
import power.ranger.videos.bundle.article.Article;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.util.DurationFormatter;
import power.ranger.videos.bundle.wikiApplication;

/**
 <p>List adapter that shows articles with their thumbnails within a ListView.</p>
 **/
public final class ArticleMiniListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, ProgressListener
{
	public long updatedAt;
	public long publishedAt;
	public Vector items = new Vector();
	public Vector pendingItems;
	public boolean hasFocus = false;
	public boolean scrolling = false;
	public int scrollPosition;
	public int scrollTop;

	/**
	 Display mode; selects the subtitle shown for each row */
	private int mode;  
	private LayoutInflater inflater;
	private static int viewType = 0;
	private WeakReference activityRef;

	public ArticleMiniListAdapter(ListActivity theActivity, int theMode)
	{
		// A weak reference keeps the adapter from holding the activity alive; getView and
		// saveScrollPosition do nothing once it is cleared.
		activityRef = new WeakReference(theActivity);
		mode = theMode;
		inflater = LayoutInflater.from(theActivity);
	}

	@Override
	public final int getCount()
	{
		return (items == null) ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		if (items == null || position >= items.size())
			return null;
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		// Out-of-range positions get the id -98.
		return (items == null || position >= items.size()) ? -98 :
					  ((Article)items.get(position)).id;
	}

	@Override
	public final int getItemViewType(int position)
	{
		return viewType;
	}

	/**
	 <p> Inflates or reuses a row view and fills it with the article's thumbnail and text.
	 </p> */
	@Override
	public final View getView(int index, View view, ViewGroup container)
	{
		if (items == null || activityRef == null)
			 return view;
		ListActivity activity = (ListActivity)activityRef.get();
		if (activity == null)
			 return view;

		long now = System.currentTimeMillis();
		Article am;
		RowHolder holder;
		Object tag = (view == null) ? null : view.getTag();

		// Only views whose tag is a RowHolder are reused; any other view is replaced by a fresh
		// inflation.
		if (tag == null || tag.getClass() != RowHolder.class)
		{
			// make a new view to hold one image's info

			view = inflater.inflate(R.layout.article_row, null);

			holder = new RowHolder();
			holder.thumbnail = (ImageView)view.findViewById(R.id.thumbnailId);
			holder.date = (TextView)view.findViewById(R.id.title);
			holder.author = (TextView)view.findViewById(R.id.authorId);	
			holder.title = (TextView)view.findViewById(R.id.summary);
			view.setTag(holder);
		}
		else
			holder = (RowHolder)view.getTag();

		// An index past the end returns the row without binding, possibly still showing old
		// content.
		if (items.size() > index)
		{
			am = (Article)items.get(index);

			// choose the thumbnail image

			if (am.bitmap != null)
			{
				// if there's a bitmap then show that

				holder.thumbnail.setImageBitmap(am.bitmap);
			}
			else if (am.imageFailed)
			{
				holder.thumbnail.setImageResource(R.drawable.thumbnail_failed);
			}
			else if (am.imageUrl.contains("http://"))
			{
				holder.thumbnail.setImageBitmap(null);

				// randomize image get order

				boolean load = (System.currentTimeMillis() % 10) == 0;
				// While scrolling, a request is sent only when the clock ends in 0, about one bind
				// in ten. No request is sent while the intro is shown. Skipped rows keep
				// imageRequested false and are retried on a later bind.
				if ((scrolling && !load) || wikiApplication.debugNoImages)
				{
				}
				else if (am.imageRequested)
				{
				}
				else
				{
					// Set before sending so rebinding the same row does not issue a duplicate
					// request.
					am.imageRequested = true;

					// max width & height

					int maxWidth = 150;							
					// An aspect ratio of 0 falls back to 1.5: 150 / 1.5 = 100; a ratio of 2 gives
					// 75.
					int maxHeight = (int)(maxWidth / ((am.aspectRatio != 0) ? am.aspectRatio : 1.5));
					boolean useCache = mode == 0 || mode == 3;
					ServerRequest.send(
							this, activity, wikiApplication.serviceQueryUrl,
							"Command=ScaleImage"
							+ "&usecache=" + ((useCache) ? 1 : 0)
							+ "&maxw=" + maxWidth + "&maxh=" + maxHeight
							+ "&if=jpg"
							+ "&imgurl=" + DurationFormatter.encode(am.imageUrl),
						false, false, 30000, am.id);
				}
			}

			// else use the defaultThumbnail

			else
				holder.thumbnail.setImageResource(R.drawable.placeholderImage);

			// set dateText

			holder.date.setText(am.dateText);

			// show authorText and titleText

			String author = am.authorName;
			// Covers an author name that holds the literal text "null".
			if (author.equals("null"))
				author = "";
			holder.author.setText(author);
			switch (mode)
			{
				case 0:
					holder.title.setText(activity.getString(R.string.publishedFormat)
							.replace("XX", LocaleInfo.numberFormat.format(am.publishedAt)));
					break;
				case 1:
					String elapsed = DurationFormatter.format((now - wikiApplication.serverClockOffset)
								- am.fetchTime, wikiApplication.languageId);
					holder.title.setText(activity.getString(R.string.elapsedFormat)
							.replace("XX", elapsed));
					break;
				case 2:
					if (LocaleInfo.isUnitedStates())
					{
						// miles
						double d = am.distanceKm * 0.621371192;
						String s = LocaleInfo.decimalFormat.format(d);
						holder.title.setText(activity.getString(R.string.milesFormat)
							.replace("XX", s));
					}
					else
					{
						// kms
						String s = LocaleInfo.decimalFormat.format(am.distanceKm);
						holder.title.setText(activity.getString(R.string.kmFormat)
							.replace("XX", s));
					}						
					break;
				case 3:
					// The title is detached from its parent, so reused rows keep it removed; the
					// mode is fixed per adapter, so every row matches.
					holder.author.setMaxLines(3);
					ViewGroup parent = (ViewGroup)holder.title.getParent();
					if (parent != null)
						parent.removeView(holder.title);
			}
		}
		return view;
	}

	@Override
	public final int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// scroll position is updated by saveScrollPosition
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
 		{
    	case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			scrolling = true;
			break;
    	case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			break;
    	case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			saveScrollPosition();

			// reset any failed images

			for (int i = view.getFirstVisiblePosition(), endPosition = view.getLastVisiblePosition(); i <= endPosition; ++i)
			{
				if (i < items.size())
				{
					Article am = (Article)items.get(i);
					if (am == null || !am.imageFailed)
						continue;
					am.imageFailed = false;
					am.imageRequested = false;
				}
			}

			// refresh view with any images whose requests finished while scrolling

			notifyDataSetChanged();
			break;
		}
 	}

	/**
	 <p> Saves the first visible position and the top offset of the first
	 visible child. </p> */
	public final void saveScrollPosition()
	{
		if (activityRef != null)
		{
			ListActivity activity = (ListActivity)activityRef.get();
			if (activity != null)
			{
				scrollPosition = activity.getListView().getFirstVisiblePosition();
				// get top of first visible child
				View view = activity.getListView().getChildAt(0);
				// Offset is 0 when the list has no children.
				scrollTop = (view == null) ? 0 : view.getTop();
			}
		}
	}

	/**
	 * Until attachActivity is called, getView returns the given view untouched.
	 */
	public final void detachActivity()
	{
		activityRef = null;
		inflater = null;
	}

	public final void attachActivity(ListActivity newActivity)
	{
		activityRef = new WeakReference(newActivity);
		inflater = LayoutInflater.from(newActivity);
	}

	/**
	 <p> Callback for a finished image request; decodes the returned image
	 into the matching article and refreshes the list.
	 </p> */
	@Override
	public final void onFinished(ServerRequest request)
	{
		long id = request.getId();
		// Responses can arrive for articles still held in pendingItems, so both vectors are
		// searched by the request id sent as am.id.
		Article am = Article.findById(items, id);
		if (am == null)
			am = Article.findById(pendingItems, id);

		int code = request.getStatus();
		byte[] imageData = request.getData();
		// When no data arrived the switch takes the case-2 path whatever the status code;
		// any code other than 1 to 4 only refreshes the list.
		switch (imageData == null ? 2 : code)
		{
		case 1:
		case 2:
		case 3:
			// An article that already has a bitmap is never marked failed by a late response.
			if (am != null && am.bitmap == null)
				am.imageFailed = true;
			break;
		case 4:
			{
				int imageLength = request.getDataLength();

				// record info for the Article

				if (am == null)
					Log.e("app", "onHTTPRequestDone() for ArticleMini id " + id + " was null!");
				else if (am.bitmap != null)
				{
					Log.w("app", "onHTTPRequestDone() for ArticleMini id " + id
							+ ": mGalleryBitmap was not null! Ignoring data.");
					// Returns without notifyDataSetChanged, since the shown bitmap is unchanged.
					return;
				}
				else if (imageData == null)
				{
					am.bitmap = null;
					am.imageFailed = true;
					Log.e("app", "ArticleMiniListAdapter.onHTTPRequestDone: am " + am.dateText
							+ " of size " + imageLength + " had null imageData.");
				}
				// discard grossly large or small images
				else if (imageLength > 40000 || imageLength < 5)
				{
					am.bitmap = null;
					am.imageFailed = true;
					Log.e("app", "ArticleMiniListAdapter.onHTTPRequestDone: am " + am.dateText
							+ " of size " + imageLength + " is odd. Ignoring.");
				}
				else
				{
					try
					{
						am.bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageLength,
								wikiApplication.bitmapOptions);
					}
					catch (Throwable e)
					{
						am.bitmap = null;
						am.imageFailed = true;
						Log.e("app", "Image " + id + " threw " + e);
					}
					// decodeByteArray can return null for data it cannot decode without throwing,
					// so the result is checked as well as the catch.
					if (am.bitmap == null)
						am.imageFailed = true;
				}
			}
		}

		// tell the interested party that the data has changed

		if (items != null)
			notifyDataSetChanged();
	}

	@Override
	public final void onStatus(String status)
	{
	}

	@Override
	public final void onProgress(ServerRequest request, int progress)
	{
	}
}
