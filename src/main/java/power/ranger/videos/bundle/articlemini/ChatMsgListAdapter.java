package power.ranger.videos.bundle.articlemini;

import android.app.ListActivity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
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

import power.ranger.videos.bundle.profile.IgnoreItem;
import power.ranger.videos.bundle.article.ChatMessage;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.util.DurationFormatter;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * Adapts between a stored collection of ChatMessage instances and
 * a ListView capable of displaying them.
 * 
 */
public final class ChatMsgListAdapter extends BaseAdapter implements View.OnClickListener, AbsListView.OnScrollListener, ProgressListener
{	
	/** List of ChatMessage instances stored as Data. */
	public Vector messages = new Vector();
	
	/** List position saved when scrolling stops */			
	public int savedFirstPosition;
	public int savedListTop;
	
	public boolean pendingRefresh = false;
	/**
	 * The activity is held weakly so that this adapter does not keep it alive.
	 */
	private WeakReference activityRef;
	
	public int selectedIndex = 0;

	public boolean hasFocus = false;
	private static int defaultViewType =0;
	private boolean scrolling = false;
	
	public boolean showAvatars = false;
	
	/** The constructor. */
	public ChatMsgListAdapter(ListActivity a)
	{		
		attachActivity(a);
	}

	private LayoutInflater inflater;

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
	
	@Override
	public final int getCount()
	{
		return messages == null ? 0 : messages.size();
	}
	
	@Override
	public final Object getItem(int pos)
	{
		return messages != null && pos < messages.size() ? messages.get(pos) : null;
	}
	
	@Override
	public final long getItemId(int pos)
	{
		// Returns -98 for a position past the end or when there is no list.
		return messages != null && pos < messages.size() ? ((ChatMessage)messages.get(pos)).id : -98;
	}

	@Override
	public final int getViewTypeCount() { return 1; }
	
	@Override
	public final int getItemViewType(int pos)
	{
		return defaultViewType;
	}
	
	/**
	 * Construct the view for row 'n'.
	 * Called by the enclosing ListView for it's rows.
	 */
	@Override
	public final View getView(int n, View v, ViewGroup parent)
	{
		ListActivity a = (ListActivity)activityRef.get();		
		
		if (messages != null)
		{
			ChatMsgRowHolder rh;
			// A recycled view is reused only if its tag is a ChatMsgRowHolder. Any other view is
			// inflated fresh so the casts below hold.
			if (v == null || v.getTag() == null || v.getTag().getClass() != ChatMsgRowHolder.class)
			{							
				v = inflater.inflate(R.layout.message_row, null);
				
				rh = new ChatMsgRowHolder();
				rh.thumbnail = (ImageView) v.findViewById(R.id.thumbnailId);
				rh.name = (TextView) v.findViewById(R.id.title);
				rh.subtitle = (TextView) v.findViewById(R.id.date);
				rh.message = (TextView) v.findViewById(R.id.summary);				
				v.setTag(rh);
			}
			else
				rh = (ChatMsgRowHolder) v.getTag();
			
			if (messages.size() > n)
			{
				ChatMessage m = (ChatMessage)messages.get(n);
				
				Resources res = a.getResources(); 

				// show the title in bold black
				String channelName = m.userName;
				rh.name.setText(channelName, TextView.BufferType.SPANNABLE);
				((Spannable) rh.name.getText()).setSpan(new ForegroundColorSpan(Color.BLACK), 0, channelName.length(), 0);
				rh.name.setTypeface(Typeface.DEFAULT_BOLD);
								
				// set the index to this chat row
				rh.position = n;
				long pubDate = m.timestamp;
				// Takes wikiApplication.serverClockOffset off the elapsed time and adds one second. With now
				// minus timestamp = 61000 and serverClockOffset = 0, ago is 62000 ms.
				long ago = System.currentTimeMillis() - pubDate - wikiApplication.serverClockOffset + 1000;
				String duration = DurationFormatter.format(ago, 0);
				String agoText = a.getString(R.string.timeAgoFormat);
				
				if (rh.subtitle != null)
				{
					// The localized format carries an "XX" placeholder that receives the formatted
					// duration.
					agoText = agoText.replace("XX", duration);
					rh.subtitle.setText(agoText, TextView.BufferType.SPANNABLE);
					rh.subtitle.setTypeface(Typeface.DEFAULT_BOLD);
					((Spannable)rh.subtitle.getText()).setSpan(new ForegroundColorSpan(Color.RED), 0, agoText.length(), 0);
				}
				
				// if the title is on the ignore list, show "ignored" instead of the author
				String ignore = IgnoreItem.getIgnore(m.userName); 
				
				if (ignore != null)
					rh.message.setText("<ignored>");
				else 
					rh.message.setText(m.text); 
				
				// calculate the image bitmap to apply								
				Bitmap thumbnail = null;
								
				if (m.bitmap != null)
					thumbnail = m.bitmap;
				else
					if (m.imageFailed)
						thumbnail = BitmapFactory.decodeResource(res, R.drawable.errorImage);
					else if (m.profilePicUrl == null || m.profilePicUrl.length() <= 0 || m.profilePicUrl.contains("http://") == false)
						thumbnail = BitmapFactory.decodeResource(res, R.drawable.placeholderImage);
					else
					{
						// True when the current millisecond count ends in 0, so about one call in
						// ten during a scroll.
						boolean sampleFlag = (((System.currentTimeMillis() % 10) == 0) ? true : false);
						
						// set the thumbnail to loading and queue up the image for actual loading
						thumbnail = BitmapFactory.decodeResource(res, R.drawable.thumbnail_loading);
						// while scrolling, only load on a sampled pass
						if ((scrolling == true) && (sampleFlag == false)) 
							; // do nothing
						else if (wikiApplication.debugNoImages == false && m.requested == false)
						{
							// Set before the fetch so later getView calls for this row do not
							// queue a second request. It is cleared again only for failed rows
							// when scrolling goes idle.
							m.requested = true;							
							ServerRequest.send(this, a, m.profilePicUrl, "", false, true, 30000, m.id);
						}
					}					
				rh.thumbnail.setImageBitmap(thumbnail);
				// The row index is stored on the cells so it can be read back from the view.
				rh.name.setTag(new Integer(n)); // set the row index on the title cell
				rh.thumbnail.setTag(new Integer(n)); // set the row index on the thumbnail
			}
		} // message != null

			return v;
	}	

	@Override
	public final void onClick(View v) {}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {	}
	
	/**
	 * This method responds to TouchScrolling events.
	 * If the user stops scrolling, we're going to walk the visible rows and see if any of them
	 * failed to load and reset their flags to try again.	 
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
			case SCROLL_STATE_FLING: scrolling = true; break;
			case SCROLL_STATE_TOUCH_SCROLL: scrolling = true; break;
			
			case SCROLL_STATE_IDLE:
				scrolling = false;
								
				// get reference to the activity, cast it to a ListActivity
				if (activityRef != null)
				{
					ListActivity a = (ListActivity)activityRef.get();
					
					// store the list position
					if (a != null)
					{														
						// store the visible position
						savedFirstPosition = a.getListView().getFirstVisiblePosition();

						// store the offset of this position from the top of the ListView
						View rowView = a.getListView().getChildAt(0);
						// Pixel offset of the first visible row, or 0 when the list has no
						// children yet.
						savedListTop = rowView == null ? 0 : rowView.getTop();
					}					
				}
								
				// get the indexes of the first and last visible elements
				int firstIndex = view.getFirstVisiblePosition();
				int lastIndex = view.getLastVisiblePosition();

				// walk the thumbnails in that range to see if any of them failed, and clear
				// their failed and requested flags so we can try again.
				for (int i=firstIndex; i<=lastIndex; i++)
				{
					// The visible range can run past the data, so out-of-range positions are
					// skipped.
					if (i < messages.size())
					{
						ChatMessage message = (ChatMessage)messages.get(i);
												
						if (message != null)
							if (message.imageFailed == true)
							{
								message.imageFailed = false;
								message.requested = false;
							}
					}
				}
												
				// Redraws the rows. Reset rows now take the request branch in getView because
				// scrolling is false.
				notifyDataSetChanged();
				break;
		} // end switch		
		
	} // end onScrollState changed

	/**
	 * Callback from the ServerRequest.
	 */
	@Override
	public final void onFinished(ServerRequest request)
	{
		long id = request.getId();
		ChatMessage m = ChatMessage.findById(messages, id);
		int statusCode = request.getStatus();
		byte[] imageData = request.getData();
	
		switch (imageData == null ? 2 : statusCode)
		{
			case 1:
			case 2:
			case 3:
				if (m != null && m.bitmap == null)
					m.imageFailed = true;				
				
				break;
				
			case 4:
			
			// get the number of bytes in the image data
			int dataLen = request.getDataLength();
						
			if (m != null)
			{
				// A bitmap that is already loaded is kept, and this response is dropped.
				if (m.bitmap != null)
					Log.e("app", "ChatMsgListAdapter.onHTTPRequestDone: for Chat Msg id " + id + ": mProfilePicBitmap was not null! Ignoring data.");
				else if (imageData == null)
				{				
					m.bitmap = null;
					m.imageFailed = true;
					Log.w("app", "ChatMsgListAdapter.onHTTPRequestDone: msg id " + m.id + " of size " + dataLen + " had null imageData.");												
				}
				else if (dataLen > 80000 || dataLen < 5)
				{
					m.bitmap = null;
					m.imageFailed = true;					
					Log.w("app", "ChatMsgListAdapter.onHTTPRequestDone: msg id " + m.id + " of size " + dataLen + " is odd. Ignoring.");
				}
				else
				{
					// Throwable is caught so that an OutOfMemoryError from decoding marks only
					// this image as failed.
					try {
					m.bitmap = BitmapFactory.decodeByteArray(imageData, 0, dataLen, wikiApplication.bitmapOptions);
					}
					catch (Throwable t)
					{
						m.bitmap = null;
						m.imageFailed = true;
						Log.e("app", "Image " + id + " threw " + t);
					}						
					
					// decodeByteArray returns null for data it cannot decode, and that also counts
					// as a failure.
					if (m.bitmap == null)
						m.imageFailed = true;
				}
			}						
			else
				Log.e("app", "onHTTPRequestDone() for msg  was null!");
			
			break;			
		}		// end switch
		
		if (messages != null)
			notifyDataSetChanged();
	}

	@Override
	public final void onProgress(ServerRequest request, int deltaRead)
	{	
	}
	
	@Override
	public final void onStatus(String s) {}
	
}
