/*
 * Runs the app's main menu: it wires the search field and menu buttons to other activities, runs
 * dot-prefixed developer commands typed into search, and opens anything else as an article title.
 * When wikiApplication.needsSettings is set, onResume sends a settings request, and onFinished
 * reads the binary reply in one fixed field order into static fields of wikiApplication and
 * BannerAdController. It then starts billing, swaps the Upgrade and About buttons and, in direct
 * launch mode, opens wiki_ArticleTabs with request code 3. When that returns, onActivityResult
 * shows an exit-or-stay dialog. onCreate must have found the views before onResume and
 * updateMenuButtons use them, and realTitle and settingsRequest carry state between lifecycle
 * callbacks.
 */
package power.ranger.videos.bundle.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.dywgbtrm;
import com.exitoffer.ExitOfferLauncher;
import com.pontiflex.mobile.webview.sdk.nbtowyve;
import com.pontiflex.mobile.webview.sdk.qblqqmqo;
import com.pontiflex.mobile.webview.sdk.wwpxhhot;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import power.ranger.videos.bundle.articlemini.SuggestionAdapter;
import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.billing.BillingManager;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.gngxictp.LocationSession;
import power.ranger.videos.bundle.article.ServerTab;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.util.NotificationTrayAlertBroadcastReceiver;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * The activity is its own click, key and ServerRequest listener, so every button, the search field
 * and the settings request all call back into this one instance.
 */
public class wiki_MainMenu extends _wiki_BonfireActivity implements OnClickListener, OnKeyListener, ProgressListener {

    ImageView logoView;
    AutoCompleteTextView searchInput;
    Button btnSearch;
    Button btnHistory;
    Button btnUpgrade;
    Button btnAbout;
    Button btnLiveFeed;
    Button btnNearMe;
    Button btnPopular;
    Button btnArticles;
    TextView statusText;

    LinearLayout layoutMain;

    /**
     * After a successful request-code-1 result, a non-null value is passed back through onClick so
     * the click the user made before that activity runs again.
     */
    View pendingButton = null;

    /**
     * Holds btnAbout's original parent, captured in onCreate. Once updateMenuButtons has detached
     * a button its getParent() is null, so this is the only way to know where to add it back.
     */
    ViewGroup buttonContainer = null;

    /**
     * Set just before the dialog shown on return from wiki_ArticleTabs. onResume checks it so that
     * direct launch mode does not reopen the article tabs each time the menu comes back to the
     * front.
     */
    boolean dialogShown = false;

    /**
     * Title from the "RealTitle" extra. onResume copies it into the search field, clears it and
     * runs handleCommand, so each intent triggers at most one search.
     */
    String realTitle = null;

    /**
     * Last settings request sent. onResume sends a new one only when this is null or its
     * getStatus() is not 0, so a request reporting 0 blocks duplicate sends.
     */
    ServerRequest settingsRequest;

    @Override
    final View[] getViewsToRelease() {
        return
                new View[] {
                        logoView,
                        btnSearch,
                        btnArticles,
                        btnPopular,
                        btnLiveFeed,
                        btnHistory,
                        btnNearMe,
                        btnAbout,
                        btnUpgrade
                };
    }

    @Override
    final String getPageTitle() {
        return getString(R.string.pageTitle);
    }

    @Override
    final public int getBannerPercent() {
        return BannerAdController.tapjoyRequestCount;
    }

    @Override
    final boolean isAdsAllowed() {
        return false;
    }

    /**
     * Creates the shared BillingManager at most once, and only after billingUrl is known.
     * billingUrl is filled by onFinished, which calls this again, so billing starts either on a
     * later resume or right after settings arrive.
     */
    private void initBilling() {

        //
        // Create a new BillingManager if needed
        //

        if ((wikiApplication.billingManager == null) && (wikiApplication.billingUrl != null)) {

            wikiApplication.billingManager = new BillingManager(this);

            wikiApplication.billingManager.unregisterObserver();

        }

    }

    @Override
    public final void onStatus(String message) {}

    @Override
    final boolean isAdEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {

            data.getExtras();

        }

        switch (requestCode) {

            case 1:

                // User status is reloaded before pendingButton is replayed, so the repeated click
                // sees the new upgrade state.
                if (resultCode == RESULT_OK) {

                    ((wikiApplication)getApplication()).reloadUserStatus();

                    if (pendingButton != null) {

                        onClick(pendingButton);

                    }

                }

                break;

            case 3:

                //
                // Returning from the article tabs opened at startup
                //

                if (wikiApplication.menuItems != null) {

                    // Android delivers this result before onResume, so setting the flag here stops
                    // the direct-launch block in onResume from reopening wiki_ArticleTabs while
                    // the dialog is up. The dialog is not cancelable, so the user must pick one of
                    // the two listeners.
                    dialogShown = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage(R.string.mainMenuDialogMessage)
                            .setCancelable(false)
                            .setPositiveButton(R.string.mainMenuDialogPositive, new MainMenuExitListener(this))
                            .setNegativeButton(R.string.mainMenuDialogNegative, new MainMenuResumeListener(this));

                    builder.create().show();

                }

                break;

            default:
                break;

        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        boolean result = false;

        if (v == searchInput) {

            if (keyCode == KeyEvent.KEYCODE_ENTER) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) handleCommand();

                result = true;

            }

        }

        return result;

    }

    @Override
    public void onClick(View v) {

        if (v == btnSearch) {

            handleCommand();

        }

        if (v == btnArticles) {

            // The Articles button sets the current page to the randomTitle string before opening
            // the same wiki_ArticleTabs screen that a search uses.
            wikiApplication.setCurrentPage(this, getString(R.string.randomTitle));

            startActivity(new Intent(this, wiki_ArticleTabs.class));

        }

        if (v == btnPopular) {

            // useTrending is read from the settings response, so this button's target can change
            // after settings arrive.
            if (wikiApplication.useTrending) {

                startActivity(new Intent(this, wiki_TrendingTabs.class));

            } else {

                startActivity(new Intent(this, wiki_Popular.class));

            }

        }

        if (v == btnLiveFeed) {

            startActivity(new Intent(this, wiki_LiveFeed.class));

        }

        if (v == btnHistory) {

            startActivity(new Intent(this, wiki_History.class));

        }

        if (v == btnNearMe) {

            startActivity(new Intent(this, wiki_NearMe.class));

        }

        if (v == btnAbout) {

            startActivity(new Intent(this, wiki_About.class));

        }

        if (v == btnUpgrade) {

            // billingManager is dereferenced without a null check, so this path needs initBilling
            // to have created it first.
            wikiApplication.analytics.trackEvent("Billing", "Clicked mBtnMainMenuUpgrade", LocaleInfo.country, wikiApplication.sdkVersion);

            wikiApplication.billingManager.showUpgradeDialog(this);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //
        // Initial setup
        //

        super.onCreate(savedInstanceState);

        //
        // Notification Tray Alert Broadcast Receiver
        //

        NotificationTrayAlertBroadcastReceiver.register(wikiApplication.instance);

        //
        // Set layout
        //

        try {

            // If inflation fails, the error is logged and the activity finishes; the return stops
            // findViewById and listener setup from running on a missing layout.
            setContentView(R.layout.main_menu);

        } catch (InflateException e) {

            Log.e("app", getLocalClassName() + ".onCreate(): " + e);

            finish();

            return;

        }

        //
        // Get views
        //

        layoutMain = (LinearLayout)findViewById(R.id.layoutMain);
        logoView = (ImageView)findViewById(R.id.logoView);
        searchInput = (AutoCompleteTextView)findViewById(R.id.searchInput);
        btnSearch = (Button)findViewById(R.id.btnSearch);
        btnArticles = (Button)findViewById(R.id.btnArticles);
        btnPopular = (Button)findViewById(R.id.btnPopular);
        btnLiveFeed = (Button)findViewById(R.id.btnLiveFeed);
        btnHistory = (Button)findViewById(R.id.btnHistory);
        btnNearMe = (Button)findViewById(R.id.btnNearMe);
        btnAbout = (Button)findViewById(R.id.btnAbout);
        btnUpgrade = (Button)findViewById(R.id.btnUpgrade);
        statusText = (TextView)findViewById(R.id.status_text);

        if (btnAbout != null) {

            // Captured here, before any onResume, because updateMenuButtons may remove btnAbout
            // and its parent would then be lost.
            buttonContainer = (ViewGroup)btnAbout.getParent();

        }

        //
        // Set up views
        //

        if (searchInput != null) {

            searchInput.setOnKeyListener(this);

            // Suggestions come from SuggestionAdapter, with rows inflated from suggestion_row.
            searchInput.setAdapter(new SuggestionAdapter(this, R.layout.suggestion_row));

        }

        if (btnSearch != null) {

            btnSearch.setOnClickListener(this);

        }

        if (btnArticles != null) {

            btnArticles.setOnClickListener(this);

        }

        if (btnPopular != null) {

            btnPopular.setOnClickListener(this);

        }

        if (btnLiveFeed != null) {

            btnLiveFeed.setOnClickListener(this);

        }

        if (btnHistory != null) {

            btnHistory.setOnClickListener(this);

        }

        if (btnNearMe != null) {

            btnNearMe.setOnClickListener(this);

        }

        if (btnAbout != null) {

            btnAbout.setOnClickListener(this);

        }

        if (btnUpgrade != null) {

            btnUpgrade.setOnClickListener(this);

        }

        // Extras are read only on a fresh start. On re-creation from saved state the notification
        // event is not tracked again and no title is re-searched; onNewIntent covers extras that
        // arrive while the activity already exists.
        if (savedInstanceState == null) {

            final Bundle b = getIntent().getExtras();

            if (b != null) {

                realTitle = b.getString("RealTitle");

                final String GAEventLabel = b.getString("GA_event_label");

                if (GAEventLabel != null) {

                    // A non-null "GA_event_label" extra is logged as an analytics event for a
                    // notification tap.
                    wikiApplication.analytics.trackEvent("C2DMReceiver", "wiki_MainMenu.onCreate: User clicked on notification", GAEventLabel, wikiApplication.sdkVersion);

                }

            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;

    }

    @Override
    protected void onDestroy() {

        new WebView(this).clearCache(true);

        if (wikiApplication.billingManager != null) {

            wikiApplication.billingManager.checkBillingSupport();

        }

        //
        // Show Chartboost
        //

        if (!wikiApplication.isProVersion && !wikiApplication.userUpgraded && !wikiApplication.attributedUpgrade && (wikiApplication.chartboostExitFrequency > 0) && ((((long)(System.currentTimeMillis() * Math.random())) % wikiApplication.chartboostExitFrequency) == 0)) {

            // Created here lazily only if onFinished has not already built it and an app id has
            // been received.
            if ((wikiApplication.chartboost == null) && (wikiApplication.chartboostAppId != null)) {

                wikiApplication.chartboost = dywgbtrm.zcgkrpgc(this);

                wikiApplication.chartboost.zcgkrpgc(wikiApplication.chartboostAppId);
                wikiApplication.chartboost.wwpxhhot(wikiApplication.chartboostAppSignature);

            }

            if (wikiApplication.chartboost != null) {

                wikiApplication.chartboost.rudgydlk("Exit");

            }

        }

        //
        // Show the exit offer
        //

        if (!wikiApplication.isProVersion && !wikiApplication.userUpgraded && !wikiApplication.attributedUpgrade && (wikiApplication.exitOfferFrequency > 0) && ((((long)(System.currentTimeMillis() * Math.random())) % wikiApplication.exitOfferFrequency) == 0) && (wikiApplication.exitOfferId != null)) {

            // Same gating and one-in-frequency roll as above, plus a required exitOfferId.
            ExitOfferLauncher.show(this, wikiApplication.exitOfferId);

        }

        //
        // Show the interstitial
        //

        if (!wikiApplication.isProVersion && !wikiApplication.userUpgraded && !wikiApplication.attributedUpgrade && (wikiApplication.interstitialFrequency > 0) && ((((long)(System.currentTimeMillis() * Math.random())) % wikiApplication.interstitialFrequency) == 0) && (wikiApplication.interstitialAd != null)) {

            // Same roll again with interstitialFrequency; it is skipped while interstitialAd is
            // null.
            wikiApplication.interstitialAd.showInterstitial();

        }

        super.onDestroy();
    }

    /**
     * Called when a request reports progress.
     *
     * @param   request  The calling request.
     * @param   progress  The reported progress value.
     */
    @Override
    public final void onProgress(ServerRequest request, int progress) {}

    @Override
    public void onStart() {

        super.onStart();
        //
        // Get the most accurate location asap
        //
        if ((wikiApplication.coordinates == null) && (!LocationSession.providerUnavailable)) {
            LocationSession.start(this, 0, false);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(final Intent intent) {

        super.onNewIntent(intent);

        final Bundle b = intent.getExtras();

        if (b != null) {

            realTitle = b.getString("RealTitle");

            final String GAEventLabel = b.getString("GA_event_label");

            if (GAEventLabel != null) {

                wikiApplication.analytics.trackEvent("C2DMReceiver", "wiki_MainMenu.onCreate: User clicked on notification", GAEventLabel, wikiApplication.sdkVersion);

            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        menuItem.getItemId();

        wikiApplication.handleMenuItem(this, menuItem);

        return super.onOptionsItemSelected(menuItem);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        //
        // Configure
        //

        super.onResume();

        // initBilling runs before updateMenuButtons, so a manager created now is in place before
        // the buttons are laid out.
        initBilling();

        updateMenuButtons();

        // The locale is deduced before initFormats, and LocaleInfo.language is compared right
        // after, so both must run first.
        LocaleInfo.deduceLocale();

        LocaleInfo.initFormats();

        // For Russian, the menu button labels are shrunk to 11dip; direct launch mode skips this,
        // just as it skips updateMenuButtons. The buttons are dereferenced here without null
        // checks.
        if (!wikiApplication.directLaunchMode && LocaleInfo.language.equals("ru")) {

            btnArticles.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            btnPopular.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            btnLiveFeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            btnHistory.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            btnNearMe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            btnAbout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            btnUpgrade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        }

        wikiApplication.resetPageState();

        wikiApplication.clearCaches();

        // The referrer is reloaded from the "Prefs" preferences on every resume, so a value stored
        // after launch is picked up.
        wikiApplication.referrer = getApplicationContext().getSharedPreferences("Prefs", MODE_PRIVATE).getString("referrer", null);

        // startupTracked is a static flag, so the startup event is sent once per process however
        // often the menu resumes. It is labelled with the referrer if one is stored, otherwise
        // with distributionId.
        if (!wikiApplication.startupTracked) {

            if ((wikiApplication.referrer != null) && (wikiApplication.referrer.length() > 0)) {

                wikiApplication.analytics.trackEvent("App", "Startup Main Menu - referrer", wikiApplication.referrer, 0);

            } else {

                wikiApplication.analytics.trackEvent("App", "Startup Main Menu - no referrer", Integer.toString(wikiApplication.distributionId), 0);

            }

            wikiApplication.startupTracked = true;

        }

        // needsSettings stays true until onFinished has read a full response, so a failed or
        // unparsed fetch is retried on the next resume, unless a request reporting status 0 is
        // still held.
        if (wikiApplication.needsSettings && ((settingsRequest == null) || (settingsRequest.getStatus() != 0))) {

            //
            // Get settings from server
            //

            settingsRequest =
                    ServerRequest.send(
                            this,
                            this,
                            wikiApplication.serviceQueryUrl,
                            "Command=Wiki2_GetSettings",
                            true,
                            false,
                            60000,
                            1L
                    );

        }

        // The title is cleared before handleCommand so that coming back from the article screen
        // does not search it again.
        if (realTitle != null) {

            searchInput.setText(realTitle);

            realTitle = null;

            handleCommand();

        }

        //
        // Open the server's start page directly if configured to
        //

        if (wikiApplication.directLaunchMode && !dialogShown) {

            if (wikiApplication.menuItems != null) {

                wikiApplication.setCurrentPage(this, wikiApplication.directLaunchTitle);

                startActivityForResult(new Intent(this, wiki_ArticleTabs.class), 3);

            } else if ((settingsRequest == null) || (settingsRequest.getStatus() != 0)) {

                //
                // Get settings from server
                //

                settingsRequest =
                        ServerRequest.send(
                                this,
                                this,
                                wikiApplication.serviceQueryUrl,
                                "Command=Wiki2_GetSettings",
                                true,
                                false,
                                60000,
                                1L
                        );

            }

        }

        //
        // Dispatch app-wide GA tags
        //

        wikiApplication.analytics.dispatch();

        if (wikiApplication.fullScreenAdPending) {

            // A pending full-screen ad is shown when the last two digits of the clock in
            // milliseconds fall below fullScreenShowPercent; with 30, values 0–29 out of 0–99 show
            // it, about 30% of the time. The flag is cleared either way, so each pending request
            // gets one roll.
            if ((System.currentTimeMillis() % 100L) < BannerAdController.fullScreenShowPercent) {

                helper.showFullScreenAd(false);

            }

            wikiApplication.fullScreenAdPending = false;

        }

    }

    /**
     * Keeps About and Upgrade in the same slot: when billing is available, About is detached and
     * Upgrade is added to buttonContainer; otherwise the reverse. Checking getParent() first
     * avoids adding a view that already has a parent, which ViewGroup.addView rejects with an
     * exception.
     */
    public final void updateMenuButtons() {

        if (!wikiApplication.directLaunchMode) {

            ViewGroup layout;

            if (wikiApplication.isBillingAvailable()) {

                layout = (ViewGroup)btnAbout.getParent();

                if (layout != null) {

                    layout.removeView(btnAbout);

                }

                layout = (ViewGroup)btnUpgrade.getParent();

                if (layout == null) {

                    buttonContainer.addView(btnUpgrade);

                }

            } else {

                layout = (ViewGroup)btnUpgrade.getParent();

                if (layout != null) {

                    layout.removeView(btnUpgrade);

                }

                layout = (ViewGroup)btnAbout.getParent();

                if (layout == null) {

                    buttonContainer.addView(btnAbout);

                }

            }

            if (statusText != null) {

                // The checks run in order, so the pro-version text overwrites the upgraded text
                // when both apply; only a user who is none of the three gets an empty status.
                if (wikiApplication.userUpgraded || wikiApplication.attributedUpgrade) {

                    statusText.setText(R.string.upgradedStatus);

                }

                if (wikiApplication.isProVersion) {

                    statusText.setText(R.string.proVersionStatus);

                }

                if (!wikiApplication.userUpgraded && !wikiApplication.attributedUpgrade && !wikiApplication.isProVersion) {

                    statusText.setText("");

                }

            }

        }

    }

    /**
     * This method is called when an HTTP request completes.
     *
     * @param   request  The calling request.
     */
    @Override
    final public void onFinished(ServerRequest request) {

        DataInputStream responseAsStream = request.getStream();

        int status = request.getStatus();

        if (responseAsStream == null) {

            status = 2;

        }

        switch (status) {

            case 1:
            case 2:
            case 3:
                // Outside direct launch mode a failure is silent and needsSettings stays true for
                // a retry on resume. In direct launch mode there is no menu to fall back to, so
                // the activity toasts and finishes.
                if (wikiApplication.directLaunchMode) {

                    Toast.makeText(this, "Connection timed out", Toast.LENGTH_LONG).show();

                    finish();

                }
                break;

            case 4:

                //
                // Get response
                //

                try {

                    // The first byte selects the outcome: 0 continues parsing; 9 is followed by a
                    // title and a message, which are toasted before finishing; any other value
                    // toasts "Error" and finishes. The two error paths return without touching any
                    // settings.
                    byte command = responseAsStream.readByte();

                    switch (command) {

                        case 0:
                            break;

                        case 9:

                            Log.e("app", "wiki_MainMenu.onHTTPRequestDone(): got GENERIC_CUSTOM_ERROR");

                            String title = responseAsStream.readUTF();
                            String errorMessage = responseAsStream.readUTF();

                            Toast.makeText(this, title + ": " + errorMessage, Toast.LENGTH_LONG).show();

                            finish();

                            return;

                        default:

                            Log.e("app", "wiki_MainMenu.onHTTPRequestDone(): Failed with status=" + command);

                            Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();

                            finish();

                            return;

                    }

                    boolean hasAdMessage;

                    // Any exception while reading this flag is treated as "no ad message" instead
                    // of aborting the parse.
                    try {

                        hasAdMessage = responseAsStream.readBoolean();

                    } catch (Exception e) {

                        hasAdMessage = false;

                    }

                    //
                    // Read values from server
                    //

                    if (hasAdMessage) {

                        //
                        // Extract ad parameters
                        //

                        wikiApplication.adTitle = responseAsStream.readUTF();
                        wikiApplication.adMessage = responseAsStream.readUTF();

                        // Cleared first so an image from an earlier response does not stay
                        // attached to this ad's text.
                        wikiApplication.adImage = null;

                        int length = responseAsStream.readInt();

                        // Image bytes are read only for a length from 1 to 999998; with 0, nothing
                        // more is read here and adImage stays null.
                        if ((length > 0) && (length < 999999)) {

                            byte[] imageData = new byte[length];

                            for (int i = 0; i < length; i++) {

                                imageData[i] = responseAsStream.readByte();

                            }

                            Bitmap adBitmap = BitmapFactory.decodeByteArray(imageData, 0, length, wikiApplication.bitmapOptions);

                            wikiApplication.adImage = new BitmapDrawable(adBitmap);

                        }

                        wikiApplication.adButtonLabel = responseAsStream.readUTF();

                        // The action data and flag are read only when the button label is
                        // non-empty.
                        if (!wikiApplication.adButtonLabel.equals("")) {

                            wikiApplication.adActionData = responseAsStream.readUTF();
                            wikiApplication.adActionFlag = responseAsStream.readBoolean();

                        }

                        // Dialog id 1 is requested only after every ad field has been set, so
                        // whatever builds it sees this response's values.
                        showDialog(1);

                    }

                    // Network choice, per-network request counts, show percentages and full-screen
                    // weights follow in fixed order, stored straight into BannerAdController
                    // statics that other ad code reads.
                    BannerAdController.bannerNetwork = responseAsStream.readByte();

                    BannerAdController.tapjoyBannerPercent = responseAsStream.readInt();
                    BannerAdController.flurryBannerPercent = responseAsStream.readInt();
                    BannerAdController.tapjoyRequestCount = responseAsStream.readInt();
                    BannerAdController.bonfireRequestId = responseAsStream.readInt();
                    BannerAdController.flurryRequestCount = responseAsStream.readInt();
                    BannerAdController.admobRequestCount = responseAsStream.readInt();
                    BannerAdController.adWhirlRequestCount = responseAsStream.readInt();
                    BannerAdController.mopubRequestCount = responseAsStream.readInt();
                    BannerAdController.inmobiRequestCount = responseAsStream.readInt();
                    BannerAdController.inneractiveRequestCount = responseAsStream.readInt();
                    BannerAdController.revMobRequestCount = responseAsStream.readInt();

                    BannerAdController.tapjoyShowPercent = responseAsStream.readInt();
                    BannerAdController.adWhirlShowPercent = responseAsStream.readInt();
                    BannerAdController.mopubShowPercent = responseAsStream.readInt();
                    BannerAdController.inmobiBannerPercent = responseAsStream.readInt();
                    BannerAdController.fullScreenShowPercent = responseAsStream.readInt();
                    BannerAdController.revMobBannerPercent = responseAsStream.readInt();
                    BannerAdController.inneractivePercent = responseAsStream.readInt();

                    BannerAdController.mopubInterstitialWeight = responseAsStream.readInt();
                    BannerAdController.mmFullScreenWeight = responseAsStream.readInt();
                    BannerAdController.tapjoyFullScreenWeight = responseAsStream.readInt();
                    BannerAdController.inmobiFullScreenWeight = responseAsStream.readInt();
                    BannerAdController.revMobFullScreenWeight = responseAsStream.readInt();

                    // On devices at CUPCAKE level or lower, bannerNetwork is forced to 1,
                    // overriding the value just read from the server.
                    if (wikiApplication.sdkVersion <= Build.VERSION_CODES.CUPCAKE) {

                        BannerAdController.bannerNetwork = 1;

                    }

                    wikiApplication.serverFeatureEnabled = responseAsStream.readBoolean();

                    wikiApplication.serverRefreshInterval = responseAsStream.readInt();
                    wikiApplication.serverRetryCount = responseAsStream.readInt();
                    wikiApplication.serverTimeout = responseAsStream.readInt();

                    wikiApplication.directLaunchTitle = responseAsStream.readUTF();

                    int count = responseAsStream.readInt();

                    // A negative tab count is turned into an IOException, so it ends in the catch
                    // below (error toast and finish) and needsSettings stays true.
                    if (count < 0) {

                        throw new IOException("Invalid tab count: " + count);

                    }

                    ArrayList<ServerTab> tabs = new ArrayList<ServerTab>();

                    for (int i = 0; i < count; i++) {

                        int id;

                        String title = responseAsStream.readUTF();
                        id = responseAsStream.readInt();
                        String url = responseAsStream.readUTF();

                        tabs.add(new ServerTab(id, title, url));

                    }

                    // Once set, menuItems is non-null, which is what onResume and onActivityResult
                    // check before opening the start page or showing the return dialog.
                    wikiApplication.menuItems = tabs.toArray(new ServerTab[tabs.size()]);

                    wikiApplication.standardPrice = responseAsStream.readInt();
                    wikiApplication.carrierPrice = responseAsStream.readInt();

                    // maxItems takes carrierPrice when BillingManager.getAttPhoneNumber() returns
                    // a number, otherwise standardPrice; for example, with standardPrice 5 and
                    // carrierPrice 3, such a device gets 3.
                    if (BillingManager.getAttPhoneNumber() != null) {

                        wikiApplication.maxItems = wikiApplication.carrierPrice;

                    } else {

                        wikiApplication.maxItems = wikiApplication.standardPrice;

                    }

                    wikiApplication.billingPeriod = responseAsStream.readInt();

                    //
                    // Check that package name is in manifest
                    //

                    final String pn = responseAsStream.readUTF();

                    // This is a substring test, so a server value of "a.b" also passes for a
                    // package named "a.b.c". A mismatch is only logged and toasted, and parsing
                    // continues.
                    if (!wikiApplication.packageName.contains(pn)) {

                        Log.e("app", "wiki_MainMenu.onHTTPRequestDone(): " + wikiApplication.packageName + " does not contain " + pn);

                        Toast.makeText(this, "Package name in manifest does contain package name from server!", Toast.LENGTH_LONG).show();

                    }

                    wikiApplication.pingUrl = responseAsStream.readUTF();

                    wikiApplication.billingUrl = responseAsStream.readUTF();
                    wikiApplication.billingParams = responseAsStream.readUTF();

                    BannerAdController.bonfireShowPercent = responseAsStream.readInt();

                    boolean upgraded = responseAsStream.readBoolean();

                    // The server's upgrade flag is applied only when getAttPhoneNumber() is
                    // non-null: it saves an upgrade when the server says upgraded and none is
                    // recorded, and saves a downgrade when the server says not upgraded but one is
                    // recorded. Otherwise nothing changes.
                    if (BillingManager.getAttPhoneNumber() != null) {

                        if (upgraded) {

                            if (!wikiApplication.attributedUpgrade) {

                                ((wikiApplication)getApplication()).saveUserUpgrade(true);

                            }

                        } else if (wikiApplication.attributedUpgrade) {

                            ((wikiApplication)getApplication()).saveUserDowngrade(true);

                        }

                    }

                    long lastSyncTimestamp = responseAsStream.readLong();

                    // Offset is local time minus the server timestamp; with a local 1,000,500 and
                    // a server 1,000,000, it is +500, so a positive value means the device clock
                    // is ahead.
                    wikiApplication.serverClockOffset = System.currentTimeMillis() - lastSyncTimestamp;

                    wikiApplication.upgradeTitle = responseAsStream.readUTF();
                    wikiApplication.upgradeMessage = responseAsStream.readUTF();
                    wikiApplication.upgradeButtonText = responseAsStream.readUTF();
                    wikiApplication.disclosureFooter = responseAsStream.readUTF();
                    wikiApplication.disclosureText = responseAsStream.readUTF();
                    wikiApplication.termsUrl = responseAsStream.readUTF();

                    wikiApplication.pontiflexEnabled = responseAsStream.readBoolean();

                    wikiApplication.pontiflexAppKey = responseAsStream.readUTF();

                    wikiApplication.chartboostAppId = responseAsStream.readUTF();
                    wikiApplication.chartboostAppSignature = responseAsStream.readUTF();

                    wikiApplication.chartboostStartFrequency = responseAsStream.readInt();
                    wikiApplication.chartboostExitFrequency = responseAsStream.readInt();
                    wikiApplication.chartboostMoreAppsFrequency = responseAsStream.readInt();
                    wikiApplication.useTrending = responseAsStream.readBoolean();

                    wikiApplication.exitOfferId = responseAsStream.readUTF();
                    wikiApplication.exitOfferStartDelay = responseAsStream.readInt();
                    wikiApplication.exitOfferFrequency = responseAsStream.readInt();
                    wikiApplication.exitOfferLimit = responseAsStream.readInt();

                    wikiApplication.revMobAppId = responseAsStream.readUTF();

                    BannerAdController.revMobShowPercent = responseAsStream.readInt();

                    wikiApplication.interstitialAppId = responseAsStream.readUTF();
                    wikiApplication.interstitialStartDelay = responseAsStream.readInt();
                    wikiApplication.interstitialFrequency = responseAsStream.readInt();

                    wikiApplication.interstitialLimit = responseAsStream.readInt();

                    // Cleared only after every field has been read; an IOException at any earlier
                    // read skips this line, so onResume fetches again.
                    wikiApplication.needsSettings = false;

                    // Banner ads, billing and the Upgrade/About swap are refreshed only now,
                    // because they depend on the values just read.
                    helper.showBannerAd(this, null);

                    //
                    // Get billing
                    //

                    initBilling();

                    updateMenuButtons();

                    //
                    // Chartboost
                    //

                    if ((wikiApplication.chartboostAppId != null) && (wikiApplication.chartboostAppId.length() > 0)) {

                        // A new wikiApplication.chartboost instance is built whenever an app id is
                        // received, replacing any earlier one, and fxnieuwu() is then called on
                        // it.
                        wikiApplication.chartboost = dywgbtrm.zcgkrpgc(this);

                        wikiApplication.chartboost.zcgkrpgc(wikiApplication.chartboostAppId);
                        wikiApplication.chartboost.wwpxhhot(wikiApplication.chartboostAppSignature);

                        if (wikiApplication.chartboost != null) {

                            wikiApplication.chartboost.fxnieuwu();

                        }

                    }

                    //
                    // Open the server's start page directly if configured to
                    //

                    if (wikiApplication.directLaunchMode && !hasAdMessage) {

                        //
                        // Show a Pontiflex offer at most once an hour
                        //

                        if (wikiApplication.pontiflexEnabled && ((System.currentTimeMillis() - wikiApplication.lastOfferTime) > 1000*60*60)) {
                            ((wikiApplication)(getApplication())).saveLastOfferTime();

                            // Offer branch: at most once every 1000×60×60 = 3,600,000 ms, and the
                            // time is saved before the offer is shown. If phelper.rudgydlk() is
                            // true, offer.gngxictp() is called before passing the offer to
                            // phelper.zcgkrpgc(). In either case no article tabs open from this
                            // branch; otherwise the start page opens with request code 3.
                            nbtowyve phelper = wwpxhhot.zcgkrpgc(getApplication());

                            qblqqmqo offer = phelper.qblqqmqo();

                            if (phelper.rudgydlk()) {

                                offer.gngxictp();

                                phelper.zcgkrpgc(offer);

                                wikiApplication.analytics.trackEvent("Revenue", "Show Pontiflex Offer - already have reg info", Integer.toString(wikiApplication.pontiflexOfferId), 0);

                            } else {

                                phelper.zcgkrpgc(offer);

                                wikiApplication.analytics.trackEvent("Revenue", "Show Pontiflex Offer - no reg info yet", Integer.toString(wikiApplication.pontiflexOfferId), 0);

                            }

                        } else {

                            wikiApplication.setCurrentPage(this, wikiApplication.directLaunchTitle);

                            startActivityForResult(new Intent(this, wiki_ArticleTabs.class), 3);

                        }

                    }

                } catch (IOException e) {

                    // Any read failure, including an invalid tab count or a response cut short,
                    // toasts "Error" and finishes; fields already read keep their new values.
                    Log.e("app", "wiki_MainMenu.onHTTPRequestDone(): IOException: " + e);

                    Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();

                    finish();

                }

                break;

        }

    }

    private void handleCommand() {

        boolean commandFound = false;

        final String command = searchInput.getText().toString();

        if ((command == null) || (command.trim().length() == 0)) {
            searchInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            return;
        }

        //
        // Handle developer commands; anything else is opened as an article.
        //

        if (command.equals(".debugmem")) {

            // Each toggle toasts based on the old value and then flips it, so the message
            // describes the new state.
            if (!wikiApplication.debugMemory) {

                Toast.makeText(this, "Debug Memory Mode is now on.", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(this, "Debug Memory Mode is now off.", Toast.LENGTH_SHORT).show();

            }

            wikiApplication.debugMemory = !wikiApplication.debugMemory;

            commandFound = true;

        } else if (command.equals(".debugtasks")) {

            if (!wikiApplication.debugTasks) {

                Toast.makeText(this, "Debug Tasks is now on.", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(this, "Debug Tasks is now off.", Toast.LENGTH_SHORT).show();

            }

            wikiApplication.debugTasks = !wikiApplication.debugTasks;

            commandFound = true;

        } else if (command.equals(".debugnoimages")) {

            if (!wikiApplication.debugNoImages) {

                Toast.makeText(this, "Debug - Images now turned off in item lists.", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(this, "Debug - Images now turned back on.", Toast.LENGTH_SHORT).show();

            }

            wikiApplication.debugNoImages = !wikiApplication.debugNoImages;

            commandFound = true;

        } else if (command.equals(".debuggps")) {

            if (!wikiApplication.debugGps) {

                Toast.makeText(this, "Debug GPS is now on.", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(this, "Debug GPS is now off.", Toast.LENGTH_SHORT).show();

            }

            wikiApplication.debugGps = !wikiApplication.debugGps;

            commandFound = true;

        } else if (command.equals(".debugsc")) {

            if (!wikiApplication.debugServerCache) {

                Toast.makeText(this, "Debug Server Cache is now on.", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(this, "Debug Server Cache is now off.", Toast.LENGTH_SHORT).show();

            }

            wikiApplication.debugServerCache = !wikiApplication.debugServerCache;

            commandFound = true;

        } else if (command.equals(".debugup")) {

            if (!wikiApplication.debugUpgrade) {

                Toast.makeText(this, "Debug Upgrade is now on.", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(this, "Debug Upgrade is now off.", Toast.LENGTH_SHORT).show();

            }

            wikiApplication.debugUpgrade = !wikiApplication.debugUpgrade;

            commandFound = true;

        } else if (command.equals(".proxyon")) {

            // The proxy and connection commands set their flags outright instead of toggling, so
            // repeating one has no further effect.
            wikiApplication.attProxyDisabled = false;

            Toast.makeText(this, "ATT Proxy now enabled.", Toast.LENGTH_SHORT).show();

            commandFound = true;

        } else if (command.equals(".proxyoff")) {

            wikiApplication.attProxyDisabled = true;

            Toast.makeText(this, "ATT Proxy now disabled.", Toast.LENGTH_SHORT).show();

            commandFound = true;

        } else if (command.equals(".connoff")) {

            wikiApplication.connectionsDisabled = true;

            Toast.makeText(this, "Connections now disabled.", Toast.LENGTH_SHORT).show();

            commandFound = true;

        } else if (command.equals(".connon")) {

            wikiApplication.connectionsDisabled = false;

            Toast.makeText(this, "Connections now enabled.", Toast.LENGTH_SHORT).show();

            commandFound = true;

        } else if (command.equals(".tester42ni")) {

            //
            // NetworkInfo type info
            //

            final ConnectivityManager cm = (ConnectivityManager)wikiApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Shows the network preference and details of the active network as toasts; a null
            // manager or null active network gets its own toast.
            if (cm != null) {

                Toast.makeText(this, "cm.getNetworkPreference(): " + cm.getNetworkPreference(), Toast.LENGTH_SHORT).show();

                NetworkInfo ni = cm.getActiveNetworkInfo();

                if (ni != null) {

                    Toast.makeText(this, "ni.getType(): " + ni.getType(), Toast.LENGTH_SHORT).show();
                    Toast.makeText(this, "ni.getTypeName(): " + ni.getTypeName(), Toast.LENGTH_SHORT).show();
                    Toast.makeText(this, "ni.toString(): " + ni.toString(), Toast.LENGTH_LONG).show();

                } else {

                    Toast.makeText(this, "ni was null", Toast.LENGTH_SHORT).show();

                }

            } else {

                Toast.makeText(this, "cm was null", Toast.LENGTH_SHORT).show();

            }

            commandFound = true;

        } else if (command.equals(".tester42b")) {

            //
            // Telephony info
            //

            TelephonyManager tm;

            // Shows subscriber, device, operator, line number and SIM values plus the default
            // locale as a series of toasts on this device.
            tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

            String btmp = tm.getSubscriberId();

            Toast.makeText(this, "IMSI:" + btmp, Toast.LENGTH_SHORT).show();

            btmp = tm.getDeviceId();

            Toast.makeText(this, "IMEI:" + btmp, Toast.LENGTH_SHORT).show();

            btmp = tm.getNetworkOperator();

            Toast.makeText(this, "getNetworkOperator:" + btmp, Toast.LENGTH_SHORT).show();

            btmp = tm.getNetworkOperatorName();

            Toast.makeText(this, "getNetworkOperatorName:" + btmp, Toast.LENGTH_SHORT).show();

            btmp = tm.getLine1Number();

            Toast.makeText(this, "getLine1Number:" + btmp, Toast.LENGTH_SHORT).show();

            btmp = tm.getSimOperator();

            Toast.makeText(this, "getSimOperator:" + btmp, Toast.LENGTH_SHORT).show();

            btmp = tm.getSimOperatorName();

            Toast.makeText(this, "getSimOperatorName:" + btmp, Toast.LENGTH_SHORT).show();

            btmp = Locale.getDefault().toString();

            Toast.makeText(this, btmp, Toast.LENGTH_SHORT).show();

            commandFound = true;

        }

        // Text that matches no command exactly, such as ".debug" or a title with different
        // spacing, is treated as an article title and opened as typed, untrimmed.
        if (!commandFound) {

            wikiApplication.setCurrentPage(this, command);

            startActivity(new Intent(this, wiki_ArticleTabs.class));

        }

    }

}
