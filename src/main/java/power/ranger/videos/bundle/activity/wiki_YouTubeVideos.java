/*
 * List screen that shows video search results for the current page title, or for hardCodedData on
 * premium sites. onResume takes the adapter cached for that query in wikiApplication.videoAdapters
 * and sends a server request when the adapter is empty. onFinished decodes the binary reply into
 * VideoItem entries and refreshes the count label. A tap plays the video in the YouTube app or any
 * viewer unless the position reaches the upgrade threshold, and regaining focus after playback may
 * show a full-screen ad.
 */
package power.ranger.videos.bundle.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import power.ranger.videos.bundle.articlemini.YouTubeListAdapter;
import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.article.VideoItem;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.util.DurationFormatter;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

public class wiki_YouTubeVideos extends _wiki_BonfireListActivity implements View.OnClickListener, ProgressListener {
	public String query = null;
	YouTubeListAdapter adapter;
	ServerRequest request;
	
	/**
	 * The XX in the count string is replaced by the locale-formatted item count, e.g. 42. With no
	 * items, the no-results label appears only after a reply has been decoded, and the empty view
	 * text is cleared only once no server requests are pending.
	 */
	private void updateResultCount() {
		if (adapter != null && adapter.items.size() > 0) {
			String format = getString(R.string.resultCount);
			format = format.replace("XX", LocaleInfo.numberFormat.format(adapter.items.size()));
			loadingText.setText(format);

			adapter.notifyDataSetChanged();
		} else {
			if (triedFetching) loadingText.setText(R.string.noResults);
			if (ServerRequest.pendingRequests().size()==0) {
				emptyView.setText("");
			}
		}
	}
	
	private void playVideo(int position) {
		adapter.saveScrollPosition();

		// Positions at or past popupThreshold open the upgrade dialog instead of playing, but only
		// while shouldShowUpgradePrompt returns false.
		if (!wikiApplication.shouldShowUpgradePrompt() && position>=wikiApplication.popupThreshold) {
			wikiApplication.analytics.trackEvent("Billing", "Started upgrade flow in Videos tab", wikiApplication.packageName, wikiApplication.languageId);
			wikiApplication.billingManager.showUpgradeDialog(this);
		} else {
			final VideoItem video = (VideoItem)adapter.getItem(position);
			// It first starts the YouTube app's player activity explicitly; if that throws, the
			// URL opens with a plain ACTION_VIEW intent. The last analytics value is 1 for the app
			// path and 0 for the fallback.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.url));
				intent.setClassName("com.google.android.youtube", "com.google.android.youtube.PlayerActivity");
				startActivityForResult(intent, 8);
				wikiApplication.analytics.trackEvent("wiki_YouTubeVideos", "wiki_YouTubeVideos - Play video", video.url, 1);
			} catch (Throwable t) {
				startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(video.url)), 8);
				wikiApplication.analytics.trackEvent("wiki_YouTubeVideos", "wiki_YouTubeVideos - Play video", video.url, 0);
			}
			// onWindowFocusChanged reads this flag to consider a full-screen ad when the user
			// returns from playback.
			dataRequested = true;
			wikiApplication.analytics.dispatch();
		}
	}
	
	@Override
	public final void onStatus(String message) {
		loadingText.setText(message);
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
    	if (data != null) data.getExtras();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.video_menu, menu);
        return true;
    }
	
    @Override
    protected void onDestroy() {
    	// The adapter stays cached in videoAdapters after this activity ends, so it is detached
    	// here and reattached in onResume.
    	if (adapter != null) {
	    	adapter.detach();
    	}
        super.onDestroy();
    }
    
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        playVideo(position);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.refresh) {
		    // Emptying the adapter makes onResume send a new request, unless the previous request
		    // still reports status 0.
		    adapter.items.clear();
		    onResume();
        } else {
	        wikiApplication.handleMenuItem(this, menuItem);
        }
        return super.onOptionsItemSelected(menuItem);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		
		// Without a current page title there is nothing to search, so the screen closes.
		if (wikiApplication.getPageTitle() == null) {
			Log.e("app", this.getLocalClassName()+".onResume() - getGlobalQuery()==null so calling finish().");
			finish();
			return;
		}
		
		// Premium sites always search hardCodedData; other sites search the page title.
		this.query = wikiApplication.isPremiumSite ? hardCodedData : wikiApplication.getPageTitle();
		// adapters are cached per query so results survive leaving the screen
		YouTubeListAdapter cachedAdapter = (YouTubeListAdapter)wikiApplication.videoAdapters.get(query);
		if (cachedAdapter == null) {
			adapter = new YouTubeListAdapter(this);
			resultsList.setAdapter(adapter);
			wikiApplication.videoAdapters.put(query, adapter);
		}  else {
			resultsList.setAdapter(adapter = cachedAdapter);
			cachedAdapter.attach(this);
		}
		resultsList.setOnScrollListener(adapter);
		
		if (adapter.items.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			// A request is sent unless the previous one reports status 0, so repeated resumes
			// don't stack requests. Premium sites add usecache=1.
			if (request == null || request.getStatus() != 0) {
				request = ServerRequest.send(this, this, wikiApplication.serviceQueryUrl, "Command=Wiki2_GetYouTubeSearchResults&num=100&q="+URLEncoder.encode(query) + (wikiApplication.isPremiumSite?"&usecache=1":""), true, false, 45000, 1L);
			}
		} else {
			updateResultCount();
	        // Restores the first visible position and offset stored on the adapter.
	        resultsList.setSelectionFromTop(adapter.firstVisiblePosition, adapter.scrollOffset);
		}
	}
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (adapter != null) adapter.hasFocus = hasFocus;

        if (hasFocus && dataRequested) {
        	dataRequested = false;
            // The clock in milliseconds modulo 100 gives a value from 0 to 99, so with
            // bonfireBannerPercent at 30 the ad shows when the last two digits are below 30.
            if ((System.currentTimeMillis() % 100) < BannerAdController.bonfireBannerPercent) helper.showFullScreenAd(true);
        }
    }
    
	public void shareButtonClickHandler(View view) {
		// The clicked view's tag must hold the list position as an Integer, or the cast fails.
		final int position = (Integer)(view.getTag());
		final VideoItem video = (VideoItem)adapter.getItem(position);
		wikiApplication.facebookManager.share(this, video.title, video.author, "http://www.youtube.com/e/"+video.videoId);
	}
	
	public void videoClickHandler(View view) {
		final int position = (Integer)(view.getTag());
		playVideo(position);
	}

	@Override
	final String getPageTitle() {
		if (wikiApplication.isPremiumSite) {
			return getString(R.string.youtubeTitle);
		} else {
			return wikiApplication.getPageTitle();
		}
	}
	
	@Override
	public final int getBannerPercent() {
		return BannerAdController.admobRequestCount;
	}
	
    @Override
    public final void onFinished(ServerRequest req) {
        emptyView.setVisibility(View.INVISIBLE);
        DataInputStream is = req.getStream();
        
        // a request without a stream is handled as failed (2)
        int requestStatus = req.getStatus();
        if (is == null) {
        	requestStatus = 2;
        }
        
        // Only status 4 is decoded; any other status, including the forced 2, just hides the empty
        // view.
        switch (requestStatus) {
        case 4:
        	if (adapter != null) {
	        	try {
	        		// The first byte is the reply type: 0 carries the video list, 9 a server
	        		// message, and any other value is shown as a failure toast.
	        		byte status = is.readByte();
		            switch(status) {
	        		case 0:
	        			triedFetching = true;
				    	adapter.items.clear();
			            // Per item: six UTF strings (url, title, description, thumbnail, duration,
			            // author), an int view count, a long published time, a double rating and a
			            // long updated time. One more long follows the list.
			            int numResults = is.readInt();
			            
			            for (int i=0; i<numResults; ++i) {
			            	VideoItem video = new VideoItem();
			            	video.url = is.readUTF();
			            	video.title = is.readUTF();
			            	video.description = is.readUTF();
			            	video.thumbnail = is.readUTF();
			            	video.duration = is.readUTF();
			            	video.author = is.readUTF();
			            	video.viewCount = is.readInt();
			            	video.published = is.readLong();
			            	video.rating = is.readDouble();
			            	video.updated = is.readLong();

			            	video.displayDuration = DurationFormatter.format(video.url);
			            	
			            	// get videoId
			            	video.videoId = video.url;
			            	// For a url with v=abc123&feature=x the id is abc123; a url without v=
			            	// keeps the whole url as the id.
			            	int index = video.videoId.indexOf("v=");
			            	if (index != -1) {
			            		int end = video.videoId.indexOf('&', index);
			            		if (end == -1) end = video.videoId.length();
			            		video.videoId = video.videoId.substring(index+2, end);
			            	}
			            	
			            	adapter.items.add(video);
			            }
			            adapter.lastLoadTime = is.readLong();
			            adapter.lastRefreshTime = System.currentTimeMillis();
			            
				    	updateResultCount();
				    	break;
	        		case 9:
	        			((wikiApplication)getApplication()).showServerMessage(is);
	        			break;
		            default:
		        		Toast.makeText(this, "Failed with status="+status, Toast.LENGTH_LONG).show();
		            	break;
		        	}
	        	} catch (IOException e) {
	        		Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
	        	}
        	}
        	break;
        	
        default:
        	break;
        }
    }

	@Override
	public final void onProgress(ServerRequest request, int progress) {
		// Only progress from the request with id 1 moves the window progress bar, scaled by 100 to
		// its 0 to 10000 range.
		if (request.getId() == 1L) {
			setProgress(100*progress);
		}
	}
}
