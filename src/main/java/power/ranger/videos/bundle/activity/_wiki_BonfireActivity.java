package power.ranger.videos.bundle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.flurry.android.qblqqmqo;
import com.rgbVcXxa.uRnKKzxG70431.zcgkrpgc_2;

import power.ranger.videos.bundle.wikiApplication;
import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.facebook.FacebookShareManager;
import power.ranger.videos.bundle.progress.ServerRequest;
import resources.R;

/**
 * Base for the app's non-list screens. Subclasses supply the title, layout, ad switches and views
 * to release, and this class runs the shared ad, analytics and settings-menu steps in each
 * lifecycle callback.
 */
public abstract class _wiki_BonfireActivity extends Activity {

    /**
     * A null title leaves the current one in place, because onResume only calls setTitle for a
     * non-null value.
     */
    abstract String getPageTitle();

    /* whether the banner ad is shown on resume */
    abstract boolean isAdEnabled();

    /* whether startup, featured and interstitial ads may be shown */
    abstract boolean isAdsAllowed();

    public abstract int getBannerPercent();

    /**
     * The array may be null or hold null entries; onDestroy skips both.
     */
    abstract View[] getViewsToRelease();



    /**
     * Set once the settings item has been seen and never cleared, so the item can still be
     * re-added after onPrepareOptionsMenu has removed it.
     */
    private boolean hasSettingsItem = false;

    public BannerAdController helper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // extras is null when the finished activity returned no Intent.
        Bundle extras = (data != null)? data.getExtras() : null;

        switch (requestCode) {


            // Needs RESULT_OK and a returned "Entry" string. onResume is called directly so the
            // title and ads refresh for the new page; articleLoadPending makes the article page load it.
            case 0: //switch page
                if (resultCode == RESULT_OK) {
                    String pageName = extras.getString("Entry");
                    wikiApplication.setCurrentPage(this, pageName);
                    wikiApplication.articleLoadPending = true;
                    onResume();
                }
                break;

            // Runs for any result code. It drops the cached menu items and the session before
            // going back to the main menu.
            case 2: //logout
                wikiApplication.menuItems = null;
                wikiApplication.clearUserSession(this);
                wikiApplication.facebookManager.logout(this);
                wikiApplication.goToMainMenu(this);
                break;

            // Relies on facebookManager, which onCreate only creates while facebookAppId is non-null.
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
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Window features must be requested after super.onCreate and before any content view is
    	// set, or Android throws.
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        
    	// save screen size
    	final Display display = getWindowManager().getDefaultDisplay();
    	// Screen width and height are kept in these two static fields for use elsewhere.
    	wikiApplication.screenWidth = display.getWidth();
        wikiApplication.screenHeight = display.getHeight();
        helper = new BannerAdController(this);

        // The controller is one static instance shared by all screens. A later screen only rebinds
        // it to itself rather than creating a second one.
        if (wikiApplication.facebookAppId != null) {
            if (wikiApplication.facebookManager == null) {
                wikiApplication.facebookManager = new FacebookShareManager(this);
            } else {
                wikiApplication.facebookManager.setActivity(this);
            }
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
    	// Every dialog id gets the same info dialog.
    	return wikiApplication.buildInfoDialog(this);
    }


    @Override
    protected void onDestroy() {
        // Clearing backgrounds and listeners stops these views from holding drawables and
        // references to this activity after it is destroyed.
        View[] views = getViewsToRelease();
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setBackgroundDrawable(null);
                    view.setOnClickListener(null);
                }
            }
        }


        helper.clearAdViews();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    /* called when activity already exists, this is normally only called when calling activity passes "FLAG_ACTIVITY_SINGLE_TOP"
     * as an extra flag in an intent. Activity was resumed from a task (e.g. user presses home button and pressing the application link on the next activity
     * that intends to promote it to the top of the stack) */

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
        // This check must come before the removal below. Once the item has been removed, findItem
        // returns null on later calls.
        if (!hasSettingsItem) {
            hasSettingsItem = (menu.findItem(R.id.menu_settings) != null);
        }
        // The item is removed every time and re-added only while attributedUpgrade is set, so it
        // follows that flag each time the menu opens.
        menu.removeItem(R.id.menu_settings);
        if (wikiApplication.attributedUpgrade && hasSettingsItem) {
            // Order menu.size() + 1 places it after all existing items.
            menu.add(Menu.NONE, R.id.menu_settings, menu.size() + 1, R.string.menu_settings).setIcon(R.drawable.ic_menu_settings);
        }

    	return true;
    }


    @Override
    protected void onRestart() {
    	super.onRestart();
    }


    @Override
    protected void onResume() {
    	super.onResume();
    	
        // set title
        if (getPageTitle() != null) {
            setTitle(getPageTitle());
        }

        if (isAdEnabled()) {
            helper.showBannerAd(this, null);
        }

        // track a page view
        wikiApplication.analytics.trackPageView(getLocalClassName());
        ((wikiApplication)getApplication()).onAppLaunch(this);

        // The spinner is hidden only when no server request is in flight, so a load still running
        // keeps its indicator.
        if (ServerRequest.pendingRequests().size() == 0) {
            // make sure progress bar is off
            setProgressBarIndeterminateVisibility(false);
        }



        if (isAdsAllowed()) {
            BannerAdController.maybeShowStartupAd(this);
        }
        if (isAdsAllowed()) {
            BannerAdController.maybeShowFeaturedAd(this);
        }

        // Runs at most once per process, because adManagerCreated is set to true afterwards and this
        // block requires it false.
        if (isAdsAllowed() && !wikiApplication.adManagerCreated && wikiApplication.isPremiumSite && wikiApplication.sdkVersion > Build.VERSION_CODES.CUPCAKE && wikiApplication.pushEnabled) {
            // create singleton

            wikiApplication.adManager = new zcgkrpgc_2(wikiApplication.instance);
            zcgkrpgc_2.zcgkrpgc(false);

            zcgkrpgc_2.wwpxhhot();

            // we won't need another one
            wikiApplication.adManagerCreated = true;
        }

        if (isAdsAllowed()) {
            // show interstitial
            BannerAdController.maybeShowInterstitial();
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStart() {
    	super.onStart();
        /** FLURRY ANALYTICS **/
        qblqqmqo.zcgkrpgc();
        qblqqmqo.wwpxhhot(this, wikiApplication.analyticsAccountKey);
        qblqqmqo.rudgydlk();
    }


    @Override
    protected void onStop() {
    	// Pairs with the calls in onStart and is made before super.onStop.
    	qblqqmqo.zcgkrpgc(this);
        super.onStop();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    }

}
