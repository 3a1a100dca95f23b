/*
 * Base class for the app's list screens. It wires the list_page layout, banner ads, analytics and
 * the shared wikiApplication.facebookManager into the Activity lifecycle, and subclasses supply
 * the title and banner percent. onCreate requests progress window features, builds the
 * BannerAdController, binds the list, empty view and retry button, and restores hardCodedData from
 * saved state or the launching intent. onSaveInstanceState writes that value back. onResume sets
 * the title, shows the banner, logs a page view and hides the idle spinner. It then offers
 * startup, featured and interstitial ads and creates the ad manager once per process.
 * onActivityResult handles logout and forwards request code 5 to facebookManager.
 */
package power.ranger.videos.bundle.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.qblqqmqo;
import com.rgbVcXxa.uRnKKzxG70431.zcgkrpgc_2;

import power.ranger.videos.bundle.wikiApplication;
import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.facebook.FacebookShareManager;
import power.ranger.videos.bundle.progress.ServerRequest;
import resources.R;

public abstract class _wiki_BonfireListActivity extends ListActivity implements View.OnClickListener {

    /**
     * Created in onCreate. onResume shows the banner through it and onDestroy clears its ad views,
     * so neither may run before onCreate.
     */
    public BannerAdController helper;


	/**
	 * Written to the saved state under the key TriedFetching. onCreate here reads back only
	 * hardCodedData.
	 */
	protected boolean triedFetching = false;
	protected boolean dataRequested = false;
	
    private RelativeLayout rootLayout;
	private Button retryButton;
	protected TextView emptyView;
	protected TextView loadingText;
	protected ListView resultsList;
	/**
	 * Page content taken from the "hardCodedData" string, either from saved state or from the
	 * intent extras. It is null when neither source provides it.
	 */
	public String hardCodedData = null;
    /**
     * Records that the inflated menu had a settings item. onPrepareOptionsMenu removes that item
     * on every call, so a later lookup could no longer find it.
     */
    private boolean hasSettingsItem = false;
	
	/**
	 * Title applied in onResume. Returning null keeps the current title.
	 */
	abstract String getPageTitle();	
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bundle extras = (data != null)? data.getExtras() : null;

        switch (requestCode) {

            // Logout clears the cached menu items and the user session, logs out of
            // facebookManager, then goes to the main menu.
            case 2: //logout
                wikiApplication.menuItems = null;
                wikiApplication.clearUserSession(this);
                wikiApplication.facebookManager.logout(this);
                wikiApplication.goToMainMenu(this);
                break;

            // Needs facebookManager, which onCreate creates only while facebookAppId is non-null.
            case 5:
                // forward result to bonfire ad controller
                wikiApplication.facebookManager.onActivityResult(
                        requestCode,
                        resultCode,
                        data);
                break;

            default:
                break;
        }

    } //end onActivityResult


	
	/**
	 * The retry button's clicks arrive here, and this base implementation does nothing with them.
	 */
	@Override
	public void onClick(View clickedView) {
	} //end onClick
	
	
	public abstract int getBannerPercent();
	
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);    	
		
		// Window features must be requested before the setContentView call below, or Android
		// throws a runtime exception.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		helper = new BannerAdController(this);
        if (wikiApplication.facebookAppId != null) {
            if (wikiApplication.facebookManager == null) {
                wikiApplication.facebookManager = new FacebookShareManager(this);
            } else {
                wikiApplication.facebookManager.setActivity(this);
            }
        }
		
        // list_page must contain root_layout, loading_text, retry_button, empty_view and the list
        // id that ListActivity needs for getListView.
        setContentView(R.layout.list_page);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);            
		loadingText = (TextView)findViewById(R.id.loading_text);
		retryButton = (Button)findViewById(R.id.retry_button);
        resultsList = getListView();
        emptyView = (TextView)findViewById(R.id.empty_view);
        retryButton.setOnClickListener(this);
        // INVISIBLE hides the retry button but keeps its space in the layout.
        retryButton.setVisibility(View.INVISIBLE);
        resultsList.setItemsCanFocus(true);
        // With an empty view set, the list hides itself and shows emptyView while its adapter has
        // no items.
        resultsList.setEmptyView(emptyView);
        resultsList.setVerticalScrollBarEnabled(true);	
        
        // setScrollbarFadingEnabled exists only from API level 5 (Eclair), hence the version
        // check.
        if (wikiApplication.sdkVersion >= Build.VERSION_CODES.ECLAIR) {
            resultsList.setScrollbarFadingEnabled(false);
        }			
        
		// try to get page content from savedInst state first, if not try extras
		if (savedInstanceState != null) {
			// Saved state is preferred because onSaveInstanceState stored the current value, which
			// may differ from the launch extra.
			hardCodedData = savedInstanceState.getString("hardCodedData");
		} else {
			// When the extras or the key are missing, hardCodedData stays null.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
                hardCodedData = extras.getString("hardCodedData");
            }
		}
        if (wikiApplication.debugMemory) {
            Runtime.getRuntime().gc();
        }

    }



    @Override
    protected Dialog onCreateDialog(int id) {
        return wikiApplication.buildInfoDialog(this);
    }


    @Override
    protected void onDestroy() {
        // Detaching the background and the listener stops the button from holding this activity or
        // its drawable after destruction.
        retryButton.setBackgroundDrawable(null);
        retryButton.setOnClickListener(null);

        helper.clearAdViews();

        // A collection is requested only after the ad views are released. The call is a hint to
        // the VM, not a guarantee.
        Runtime.getRuntime().gc();

        super.onDestroy();
    }
    
    /**
     * 
     * /* called when activity already exists, this is normally only called when calling activity passes "FLAG_ACTIVITY_SINGLE_TOP" 
     * as an extra flag in an intent. Activity was resumed from a task (e.g. user presses home button and pressing the application link on the next activity
     * that intends to promote it to the top of the stack)
     */
    @Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
    	super.onPause();    	    	          	
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    }


    @Override
    protected void onPostResume() {
    	super.onPostResume();
    }
    
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {               
    	// Only a call made before the item is removed below can detect it, so the flag latches
    	// true once the item has been seen.
    	if (!hasSettingsItem) {
    		hasSettingsItem = (menu.findItem(R.id.menu_settings) != null);
    	}
    	menu.removeItem(R.id.menu_settings);
    	// The item is re-added at the end of the menu, ordered one past the current item count,
    	// only when attributedUpgrade is set. Otherwise settings stays hidden.
    	if (wikiApplication.attributedUpgrade && hasSettingsItem) {
    		menu.add(Menu.NONE, R.id.menu_settings, menu.size() + 1, R.string.menu_settings).setIcon(R.drawable.ic_menu_settings);
    	}

        // Returning true lets the menu be displayed.
        return true;
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        if (getPageTitle() != null) {
            setTitle(getPageTitle());
        }
        
        // show ad
        helper.showBannerAd(null, this);


		// track a page view
		wikiApplication.analytics.trackPageView(this.getLocalClassName());
        ((wikiApplication)getApplication()).onAppLaunch(this);

        // The indeterminate spinner is turned off only when ServerRequest has no pending requests.
        // Any request still pending keeps it visible.
        if (ServerRequest.pendingRequests().size() == 0) {
            // make sure progress bar is off
            setProgressBarIndeterminateVisibility(false);
        }

        // Startup and featured ads are offered on every resume, and this class has no switch to
        // skip them.
        BannerAdController.maybeShowStartupAd(this);
        BannerAdController.maybeShowFeaturedAd(this);

        // Runs at most once per process, because adManagerCreated is set afterwards.
        if (!wikiApplication.adManagerCreated &&
                wikiApplication.isPremiumSite &&
                (wikiApplication.sdkVersion > Build.VERSION_CODES.CUPCAKE) &&
                (wikiApplication.pushEnabled)) {

            // simply create singleton
            wikiApplication.adManager = new zcgkrpgc_2(wikiApplication.instance);

            zcgkrpgc_2.zcgkrpgc(false);
            zcgkrpgc_2.wwpxhhot();

            // we won't need another one
            wikiApplication.adManagerCreated = true;
        }

        // show interstitial
        BannerAdController.maybeShowInterstitial();
        
    }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// persist TriedFetching state
    	outState.putBoolean("TriedFetching", this.triedFetching);
    	// Saved so that onCreate can restore the page content when the activity is recreated.
    	outState.putString("hardCodedData", hardCodedData);
    }
	
    @Override
    public void onStart() {
    	super.onStart();        
        
        /** FLURRY ANALYTICS **/
        qblqqmqo.zcgkrpgc();
        // The analytics calls run on every start with analyticsAccountKey. onStop makes the
        // matching call on the same class with this activity.
        qblqqmqo.wwpxhhot(this, wikiApplication.analyticsAccountKey);
    }
    
    @Override
    protected void onStop() {
        // Called before super.onStop, pairing with the calls made in onStart.
        qblqqmqo.zcgkrpgc(this);
        super.onStop();
    }
    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    }	



}// end ListActivity class
