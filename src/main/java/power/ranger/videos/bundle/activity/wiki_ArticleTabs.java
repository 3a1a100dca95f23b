/*
 * Builds a tabbed screen in which each tab hosts its own activity: article text, images, videos,
 * news, tweets and, for configured sites, chat or a web page. onCreate picks the tab set from
 * static state in wikiApplication. When isPremiumSite is false it adds a fixed five-tab layout;
 * otherwise it adds one tab per ServerTab in menuItems and passes each tab's data under the
 * "hardCodedData" extra. Titles set by child activities are copied to this window, and the other
 * lifecycle overrides only call the superclass.
 */
package power.ranger.videos.bundle.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import resources.R;
import power.ranger.videos.bundle.wikiApplication;
import power.ranger.videos.bundle.article.ServerTab;
import power.ranger.videos.bundle.util.TabUtils;

public class wiki_ArticleTabs extends TabActivity {

	/**
	 * Assigned in onCreate from getTabHost; every tab is added to it through TabUtils.addTab.
	 */
	TabHost tabHost;
	
    @Override
    protected void onChildTitleChanged(Activity childActivity, CharSequence title) 
    {
    	super.onChildTitleChanged(childActivity, title);
    	// Copies the child's title onto this container window, so the title bar follows the
    	// content of the current tab.
    	setTitle(title);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tag counter for configured tabs; it rises only when a tab is added, so tags stay
		// contiguous, e.g. kinds 0, 5, 1 yield tags tab0 and tab1.
		int ixItem=0;
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		Bundle extras = savedInstanceState; 
		if (extras == null)
			extras = getIntent().getExtras();

		setContentView(R.layout.tabs);
		tabHost = getTabHost();

		// Fixed layout: images come before videos here, while configured kinds put videos at 1 and
		// images at 2.
		if (wikiApplication.isPremiumSite==false) {
			
			TabUtils.addTab(this, tabHost, "tab0",
					new Intent( this,  wiki_ArticleBody.class),
					getString(R.string.articleTab));

			TabUtils.addTab(this, tabHost, "tab1",
					new Intent(this, wiki_GoogleImages.class),
					getString(R.string.imagesTab));

			TabUtils.addTab(this, tabHost, "tab2",
					new Intent( this,  wiki_YouTubeVideos.class),
					getString(R.string.videosTab));

			TabUtils.addTab(this, tabHost, "tab3",
					new Intent(this, wiki_News.class),
					getString(R.string.newsTab));

			TabUtils.addTab(this, tabHost, "tab4",
					new Intent(this, wiki_TwitterTweets.class),
					getString(R.string.tweetsTab));
		}
		else {

			// With no configured list there is nothing to show, so the activity closes; the return
			// also skips the page-view tracking at the end.
			if (wikiApplication.menuItems==null) {
				finish();
				return;
			}
			// one tab per configured menu item, falling back to the default label when none is set
			for (ServerTab tab : wikiApplication.menuItems) {
				
				// Kind values 0–4, 6 and 7 each map to one activity; 5 and any other value reach
				// default and add no tab.
				switch (tab.kind) {
				case 0:
					Intent tabIntent = new Intent( this,  wiki_ArticleBody.class);
					tabIntent.putExtra("hardCodedData", tab.data);
					
					TabUtils.addTab(this, tabHost, "tab"+ixItem,
							tabIntent,
							(tab.label.length()>0?tab.label:getString(R.string.articleTab)));
					ixItem++;
					break;
				case 1:
					Intent videosIntent = new Intent( this,  wiki_YouTubeVideos.class);
					videosIntent.putExtra("hardCodedData", tab.data);
					
					TabUtils.addTab(this, tabHost, "tab"+ixItem,
							videosIntent,
							(tab.label.length()>0?tab.label:getString(R.string.videosTab)));
					ixItem++;
					break;
				case 2:
					Intent imagesIntent = new Intent( this,  wiki_GoogleImages.class);
					imagesIntent.putExtra("hardCodedData", tab.data);
					
					TabUtils.addTab(this, tabHost, "tab"+ixItem,
							imagesIntent,
							(tab.label.length()>0?tab.label:getString(R.string.imagesTab)));
					ixItem++;
					break;
				case 3:
					Intent newsIntent = new Intent( this,  wiki_News.class);
					newsIntent.putExtra("hardCodedData", tab.data);
					
					TabUtils.addTab(this, tabHost, "tab"+ixItem,
							newsIntent,
							(tab.label.length()>0?tab.label:getString(R.string.newsTab)));
					ixItem++;
					break;
				case 4:
					Intent tweetsIntent = new Intent( this,  wiki_TwitterTweets.class);
					tweetsIntent.putExtra("hardCodedData", tab.data);
					
					TabUtils.addTab(this, tabHost, "tab"+ixItem,
							tweetsIntent,
							(tab.label.length()>0?tab.label:getString(R.string.tweetsTab)));
					ixItem++;
					break;
				case 6:
					Intent chatIntent = new Intent( this,  wiki_Chat.class);
					chatIntent.putExtra("hardCodedData", tab.data);
					
					TabUtils.addTab(this, tabHost, "tab"+ixItem,
							chatIntent,
							(tab.label.length()>0?tab.label:getString(R.string.chatTab)));
					ixItem++;
					break;
				case 7:
					Intent webIntent = new Intent( this,  wiki_WebPage.class);
					webIntent.putExtra("hardCodedData", tab.data);
					
					TabUtils.addTab(this, tabHost, "tab"+ixItem,
							webIntent,
							(tab.label.length()>0?tab.label:getString(R.string.webTab)));
					ixItem++;
					break;
				default:
					break;
				}
			}
		}
		
		// Runs once per onCreate, for both layouts, but not when the activity finished early.
		wikiApplication.analytics.trackPageView("/wiki_ArticleTabs");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
}
