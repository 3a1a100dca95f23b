/*
 * Feeds a ListActivity's list with rows built from a vector of Tweet objects. When
 * shouldShowUpgradePrompt returns false and there are more entries than
 * wikiApplication.popupThreshold, the list is cut short and ends in a footer row. getView fills
 * each tweet row and, for a tweet with no bitmap and an http avatar URL, sends a ServerRequest
 * that carries the tweet id. onFinished matches that id back to a tweet, decodes the bytes into
 * its image or sets showPlaceholder, then calls notifyDataSetChanged so the row is redrawn. Scroll
 * callbacks set the scrolling flag that throttles those requests, and when scrolling stops they
 * reset failed rows in view.
 */
package power.ranger.videos.bundle.articlemini;

import android.app.ListActivity;
import android.graphics.BitmapFactory;
import android.os.Build;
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
import java.util.Iterator;
import java.util.Vector;

import resources.R;
import power.ranger.videos.bundle.activity.wiki_TwitterTweets;
import power.ranger.videos.bundle.article.Tweet;
import power.ranger.videos.bundle.billing.BillingManager;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.util.DurationFormatter;
import power.ranger.videos.bundle.wikiApplication;

public final class TwitterListAdapter
  extends BaseAdapter
  implements AbsListView.OnScrollListener, ProgressListener
{
  /**
   * Weak so the adapter does not keep the activity alive; it is null between detachActivity and
   * attachActivity, and getView and saveScrollPosition check for both cases.
   */
  private WeakReference activityRef;
  private LayoutInflater inflater;
  public long lastLoadTime;
  public long lastRefreshTime;
  public boolean hasFocus = false;
  /**
   * Set by onScrollStateChanged; while it is true, getView starts downloads only occasionally.
   */
  public boolean scrolling = false;
  private static int VIEW_TYPE_TWEET = 0;
  private static int VIEW_TYPE_FOOTER = 1;
  /**
   * Holds Tweet objects; onFinished and the idle-scroll loop change entries in place rather than
   * replacing them.
   */
  public Vector tweets = new Vector();
  /**
   * Both are filled by saveScrollPosition: the first visible position and that row's top pixel
   * offset.
   */
  public int savedTopOffset;
  public int savedFirstPosition;

  public TwitterListAdapter(ListActivity activity)
  {
    this.activityRef = new WeakReference(activity);
    this.inflater = LayoutInflater.from(activity);
  }

  // The list is cut off after popupThreshold entries and ends in a footer row instead.
  private boolean isFooterVisible() {
    return (!wikiApplication.shouldShowUpgradePrompt()) && (this.tweets != null) && (this.tweets.size() > wikiApplication.popupThreshold);
  }

  @Override
  public final void onStatus(String status)
  {
  }

  @Override
  public final int getCount()
  {
    // Example: with popupThreshold 20, 25 tweets and the footer visible, the count is 21, so rows
    // 0 to 19 are tweets and row 20 is the footer; without the footer it is the full size.
    return this.tweets == null ? 0 : !isFooterVisible() ? this.tweets.size() : wikiApplication.popupThreshold + 1;
  }

  @Override
  public final Object getItem(int position)
  {
    // Returns null only for positions past the end of the vector; it does not look at the footer
    // state.
    return (this.tweets == null) || (position >= this.tweets.size()) ? null : this.tweets.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    // Returns -98 when there is no vector, BillingManager.noRequestId for the footer position, and
    // otherwise the tweet's own id.
    return this.tweets == null ? -98L : !isFooterVisible() ? ((Tweet)this.tweets.get(position)).id : position >= wikiApplication.popupThreshold ? BillingManager.noRequestId : ((Tweet)this.tweets.get(position)).id;
  }

  @Override
  public final int getItemViewType(int position)
  {
    // Only a position at or beyond popupThreshold while the footer is visible is a footer; given
    // getCount, that is the single last row.
    return this.tweets == null ? VIEW_TYPE_TWEET : !isFooterVisible() ? VIEW_TYPE_TWEET : position >= wikiApplication.popupThreshold ? VIEW_TYPE_FOOTER : VIEW_TYPE_TWEET;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    if ((this.tweets != null) && (this.activityRef != null))
    {
      ListActivity activity = (ListActivity)this.activityRef.get();
      if (activity != null) {
        long now = System.currentTimeMillis();
        // The holder class stored in the tag shows what a recycled view was built as, so a footer
        // view is never reused as a tweet row, nor the reverse.
        Object tag = convertView == null ? null : convertView.getTag();
        if (getItemViewType(position) == VIEW_TYPE_FOOTER)
        {
          // The XX marker is replaced with the total number of tweets, not the threshold; with 25
          // tweets it becomes "25".
          String footerText = activity.getString(R.string.footerCountText).replace("XX", Integer.toString(this.tweets.size()));
          TitleHolder titleHolder;
          if ((tag != null) && (tag.getClass() == TitleHolder.class))
          {
            titleHolder = (TitleHolder)tag;
          }
          else
          {
            titleHolder = new TitleHolder();
            convertView = this.inflater.inflate(R.layout.footerLayout, null);
            titleHolder.title = ((TextView)convertView.findViewById(R.id.footerTitle));
            titleHolder.title.setText(footerText);
            convertView.setTag(titleHolder);
          }
          titleHolder.title.setText(footerText);
        }
        else
        {
          ThumbnailHolder holder;

          if ((tag != null) && (tag.getClass() == ThumbnailHolder.class))
          {
            holder = (ThumbnailHolder)convertView.getTag();
          }
          else
          {
            convertView = this.inflater.inflate(R.layout.tweetLayout, null);

            holder = new ThumbnailHolder();

            holder.image = ((ImageView)convertView.findViewById(R.id.thumbnailImage));
            holder.message = ((TextView)convertView.findViewById(R.id.tweetText));
            holder.author = ((TextView)convertView.findViewById(R.id.viewsText));
            holder.time = ((TextView)convertView.findViewById(R.id.channelText));

            convertView.setTag(holder);
          }

          if (this.tweets.size() > position) {
            Tweet tweet = (Tweet)this.tweets.get(position);
            if (tweet.image != null) {
              holder.image.setImageBitmap(tweet.image);
            } else if (tweet.showPlaceholder) {
              holder.image.setImageResource(R.drawable.placeholderImage);
            }
            else if (tweet.avatarUrl.contains("http://")) {
              // Clears the bitmap left from a recycled row, so a reused view does not show another
              // tweet's image while this one loads.
              holder.image.setImageBitmap(null);
              // While scrolling, only about one in ten calls starts a download.
              boolean loadWhileScrolling = System.currentTimeMillis() % 10L == 0L;
              if (((!this.scrolling) || (loadWhileScrolling)) && (!wikiApplication.debugNoImages) && (!tweet.requested)) {
                // Marked before sending so later redraws of the same tweet send no second request;
                // only the idle-scroll handler resets it.
                tweet.requested = true;
                // The tweet id becomes the request id, which onFinished uses to find the tweet
                // again.
                ServerRequest.send(this, activity, tweet.avatarUrl, "", false, true, 30000, tweet.id);
              }
            } else {
              holder.image.setImageResource(R.drawable.errorImage);
            }

            // At or below CUPCAKE the message is set as plain text, without colour or linkify
            // spans.
            if (wikiApplication.sdkVersion <= Build.VERSION_CODES.CUPCAKE)
              holder.message.setText(tweet.message);
            else {
              holder.message.setText(tweet.message, TextView.BufferType.SPANNABLE);
              Spannable spannable = (Spannable)holder.message.getText();
              if ((tweet.url != null) && (tweet.url.contains("http://") || tweet.url.contains("https://"))) {
                // Only the first occurrence of the URL inside the message is coloured.
                int linkStart = tweet.message.indexOf(tweet.url);
                if (linkStart != -1) {
                  // The colour does not spread to text inserted at the span edges.
                  spannable.setSpan(new ForegroundColorSpan(-16743244), linkStart, linkStart + tweet.url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
              }
              // Runs after the colour span is applied, on the same spannable text.
              Tweet.linkify(spannable, tweet);
            }

            holder.author.setText(tweet.author);
            long sincePrompt = now - wikiApplication.serverClockOffset;
            // 30 days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000.
            long thirtyDays = 2592000000L;
            // Age is now minus serverClockOffset minus createdAt; a tweet two days old gets the
            // relative text, and one forty days old gets the absolute date.
            if (sincePrompt - tweet.createdAt < thirtyDays) {
              long age = now - wikiApplication.serverClockOffset - tweet.createdAt;
              String ageText = DurationFormatter.format(age, wikiApplication.languageId);
              holder.time.setText(activity.getString(R.string.relativeTimeText).replace("XX", ageText));
            } else {
              holder.time.setText(activity.getString(R.string.absoluteDateText).replace("XX", DurationFormatter.format(tweet.createdAt, "MMMMM d, yyyy")));
            }
          }
        }
      }
    }

    // When the vector or activity is missing, convertView is returned as given, which may be null.
    return convertView;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }
  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    // Fling and touch scroll both count as scrolling; only the idle state clears the flag.
    switch (scrollState) {
    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
      this.scrolling = true;
      break;
    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
      this.scrolling = true;
      break;
    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
      this.scrolling = false;

      saveScrollPosition();
      // The visible range can include the footer position, and positions past the vector are
      // skipped below.
      int first = view.getFirstVisiblePosition();
      int last = view.getLastVisiblePosition();

      // Let failed thumbnails in view be requested again.
      for (int position = first; position <= last; ++position) {
        if (position >= this.tweets.size())
          continue;
        Tweet tweet = (Tweet)this.tweets.get(position);
        if ((tweet == null) || (!tweet.showPlaceholder)) continue;
        // Clearing both flags lets the next getView for this row send a fresh request.
        tweet.showPlaceholder = false;
        tweet.requested = false;
      }

      // The redraw runs with scrolling now false, so getView can send those requests without the
      // throttle.
      notifyDataSetChanged();
    }
  }

  public final void saveScrollPosition()
  {
    if (this.activityRef != null) {
      ListActivity activity = (ListActivity)this.activityRef.get();
      if (activity != null) {
        this.savedFirstPosition = activity.getListView().getFirstVisiblePosition();
        View firstChild = activity.getListView().getChildAt(0);
        // 0 when the list has no children yet.
        this.savedTopOffset = (firstChild == null ? 0 : firstChild.getTop());
      }
    }
  }

  public final void detachActivity()
  {
    // Until attachActivity is called, getView builds nothing and saveScrollPosition leaves the
    // saved values unchanged.
    this.activityRef = null;
    this.inflater = null;
  }

  public final void attachActivity(ListActivity activity) {
    this.activityRef = new WeakReference(activity);
    this.inflater = LayoutInflater.from(activity);
  }

  @Override
  public final void onFinished(ServerRequest request)
  {
    // Linear search for the first tweet whose id equals the request id; tweet stays null if none
    // matches or the vector is null.
    long requestId = request.getId();
    Tweet tweet = null;
    Iterator iterator;
    if (this.tweets != null) {
      iterator = this.tweets.iterator();
      do {
        if (!iterator.hasNext()) break;
        Tweet candidate = (Tweet)iterator.next();
        if (candidate.id != requestId) continue; tweet = candidate;
        break;
      }while (true);

    }
    else
    {
      tweet = null;
    }

    int resultCode = request.getStatus();
    byte[] data = request.getData();
    // Null data is treated as status 2, so case 4 always receives a non-null array.
    switch (data == null ? 2 : resultCode) {
    case 4:
      int dataLength = request.getDataLength();
      if (tweet != null) {
        // An existing bitmap is kept and the new data is dropped.
        if (tweet.image != null) {
          Log.e("app", "onHTTPRequestDone() for WikiTweet id " + requestId + ": mGalleryBitmap was not null! Ignoring data.");
          return;
        }
        else {
          if (data == null) {
            tweet.image = null;
            tweet.showPlaceholder = true;
            Log.e("app", "TwitterListAdapter.onHTTPRequestDone: Tweet " + tweet.message + " of size " + dataLength + " had null imageData.");
          }
          else if ((dataLength > 120000) || (dataLength < 5)) {
            Log.e("app", "TwitterListAdapter.onHTTPRequestDone: Tweet " + tweet.message + " of size " + dataLength + " is odd. Ignoring.");
            tweet.image = null;
            tweet.showPlaceholder = true;
          } else {
            // Catching Throwable also covers errors, such as running out of memory, raised while
            // decoding.
            try {
              tweet.image = BitmapFactory.decodeByteArray(data, 0, dataLength, wikiApplication.bitmapOptions);
            } catch (Throwable e) {
              tweet.image = null;
              tweet.showPlaceholder = true;
              Log.e("app", "Image " + requestId + " threw " + e);
            }
            // decodeByteArray returns null for data it cannot decode, which is also shown as a
            // placeholder.
            if (tweet.image == null)
              tweet.showPlaceholder = true;
          }
        }
      }
      else {
        Log.e("app", "onHTTPRequestDone() for WikiTweet id " + requestId + " was null!");
      }
      break;
    case 1:
    case 2:
    case 3:
      // Statuses 1, 2 and 3, and any null data, mark the placeholder unless an image is already
      // set; other statuses change nothing.
      if ((tweet != null) && (tweet.image == null)) {
        tweet.showPlaceholder = true;
      }
      break;
    }

    // The list is refreshed whatever the status, so placeholder or image changes appear at once.
    if (this.tweets != null)
      notifyDataSetChanged();
  }

  @Override
  public final void onProgress(ServerRequest request, int progress)
  {
  }
}
