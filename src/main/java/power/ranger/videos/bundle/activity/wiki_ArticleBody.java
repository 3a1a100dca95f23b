/*
 * Article screen that loads one article into a WebView from the service query URL. onCreate sets
 * up the WebView and reads articleData from the intent extras on first launch or from the saved
 * bundle, which onSaveInstanceState fills together with the WebView state. onResume builds a
 * request only while wikiApplication.articleLoadPending is set: a random-article request when the
 * page title equals the random title string, otherwise one for the encoded title. The refresh menu
 * item sets that flag and calls onResume again, and Back walks the WebView history before leaving
 * the screen.
 */
package power.ranger.videos.bundle.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.util.DurationFormatter;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

public class wiki_ArticleBody extends _wiki_BonfireActivity implements View.OnClickListener, View.OnKeyListener {
    /**
     * Raw data kept under the hardCodedData key; when present, onResume hands it to
     * wikiApplication.setCurrentPage before building the request.
     */
    public String articleData = null;
    Button shareButton;
    String searchQuery = "";
    TextView titleText;
    RelativeLayout rootLayout;
    WebView webView;

    @Override
    final boolean isAdEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.shareButton) {
            // A query shorter than 6 characters is sent as null; for example, the empty default,
            // length 0, gives null.
            wikiApplication.facebookManager.shareArticle(this, wikiApplication.currentPageTitle, this.searchQuery.length() < 6 ? null : this.searchQuery);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.article);
        this.rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        this.titleText = (TextView) findViewById(R.id.titleText);
        this.shareButton = (Button) findViewById(R.id.shareButton);
        this.webView = (WebView) findViewById(R.id.web_view);
        this.shareButton.setOnClickListener(this);
        // The share button is hidden but keeps its layout space.
        this.shareButton.setVisibility(View.INVISIBLE);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Built-in zoom controls are turned on only up to Gingerbread MR1, and onDestroy turns
        // them off under the same check before destroying the WebView.
        if (wikiApplication.sdkVersion <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.webView.getSettings().setBuiltInZoomControls(true);
        }
        this.webView.setWebViewClient(new ArticleWebViewClient(this, this));
        this.webView.setWebChromeClient(new ArticleChromeClient(this, this));
        // Both screenWidth and screenHeight at most 480 gives scale 100. Either under 720 gives
        // 150; for example, 480 and 800 gives 150. Both 720 or more gives 180.
        if (wikiApplication.screenWidth <= 480 && wikiApplication.screenHeight <= 480) {
            this.webView.setInitialScale(100);
        } else if (wikiApplication.screenWidth < 720 || wikiApplication.screenHeight < 720) {
            this.webView.setInitialScale(150);
        } else {
            this.webView.setInitialScale(180);
        }
        // On first launch the data comes from intent extras, and articleLoadPending makes onResume load
        // the page. Returning early skips restoring WebView state.
        if (bundle == null) {
            bundle = getIntent().getExtras();
            wikiApplication.articleLoadPending = true;
            if (bundle != null) {
                this.articleData = bundle.getString("hardCodedData");
            }
            return;
        }
        // On recreation the WebView restores its own history and page; articleLoadPending is not
        // set on this path, so onResume reloads only if the flag is still set from earlier.
        this.webView.restoreState(bundle);
        this.articleData = bundle.getString("hardCodedData");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.article_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Detaching both clients first stops the WebView from calling back into this activity
        // while it is destroyed; the field is then nulled.
        this.webView.setWebViewClient(null);
        this.webView.setWebChromeClient(null);
        if (wikiApplication.sdkVersion <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.webView.getSettings().setBuiltInZoomControls(false);
        }
        this.webView.destroy();
        this.webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Returns false for every key, so the view's own key handling always continues.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back steps through WebView history first. The activity only handles it once
        // there is none.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.refresh) {
            // Setting articleLoadPending makes the direct onResume call reload the page.
            wikiApplication.articleLoadPending = true;
            onResume();
        } else {
            wikiApplication.handleMenuItem(this, menuItem);
        }
        // The super call runs after either branch, and its result is what the method returns.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page loads only while articleLoadPending is set; otherwise the WebView keeps its current
        // page. The flag is not reset here.
        if (wikiApplication.articleLoadPending) {
            if (this.articleData != null) {
                wikiApplication.setCurrentPage(this, this.articleData);
            }
            // A null page title is tracked as an error event with the SDK version and closes the
            // screen instead of loading.
            if (wikiApplication.getPageTitle() == null) {
                wikiApplication.analytics.trackEvent("Error", "wiki_ArticleBody.onResume - null wikiApplication.getGlobalQuery", Integer.toString(wikiApplication.sdkVersion), 0);
                finish();
                return;
            }
            String command;
            if (wikiApplication.getPageTitle().equals(getString(R.string.randomTitle))) {
                // The random request adds random=1 and a cachebuster of the current millis modulo
                // 10000, a value from 0 to 9999; a clock ending in 123456 gives 3456.
                command = new StringBuilder(String.valueOf("Command=Wikimobile_GetArticle&ot=1&q=1")).append("&random=1").toString();
                command = new StringBuilder(String.valueOf(command)).append("&cachebuster=").append(System.currentTimeMillis() % 10000).toString();
            } else {
                // The title is URL-encoded with the platform default charset, so a space becomes a
                // plus sign.
                command = new StringBuilder(String.valueOf("Command=Wikimobile_GetArticle&ot=1&q=1")).append("&ti=").append(URLEncoder.encode(wikiApplication.getPageTitle())).toString();
            }
            String query = DurationFormatter.format(command);
            // The loaded URL is serviceQueryUrl followed directly by the formatted command, with
            // no separator added here.
            String url = new StringBuilder(String.valueOf(wikiApplication.serviceQueryUrl)).append(query).toString();
            this.webView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saving the WebView state and articleData together lets onCreate restore both from this
        // bundle, with the data under the same hardCodedData key.
        this.webView.saveState(bundle);
        bundle.putString("hardCodedData", this.articleData);
    }

    @Override
    final String getPageTitle() {
        // Premium builds always show the app name; other builds show the current article title
        // from wikiApplication.
        return wikiApplication.isPremiumSite ? getString(R.string.appName) : wikiApplication.getPageTitle();
    }

    @Override
    final boolean isAdsAllowed() {
        return true;
    }

    @Override
    public final int getBannerPercent() {
        return BannerAdController.articleRequestId;
    }

    @Override
    final View[] getViewsToRelease() {
        return new View[]{this.shareButton};
    }
}
