/*
 * WebViewClient for the web page screen that drives its progress spinner and status text through
 * each load, shows an error page on failures and routes links. Page start turns the spinner on,
 * shows the loading status and asks the owner's helper for a banner ad; page finish turns it off,
 * shows the ready status, clears owner.needsLoad and dispatches analytics.
 */
package power.ranger.videos.bundle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import power.ranger.videos.bundle.wikiApplication;
import resources.R;

final class WikiWebViewClient extends WebViewClient {
    wiki_WebPage page;
    final wiki_WebPage owner;

    public WikiWebViewClient(wiki_WebPage owner, wiki_WebPage page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        this.page.setProgressBarIndeterminateVisibility(false);
        this.page.statusText.setText(wikiApplication.instance.getString(R.string.readyStatus));
        this.owner.needsLoad = false;
        wikiApplication.analytics.dispatch();
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        this.page.setProgressBarIndeterminateVisibility(true);
        this.page.statusText.setText(new StringBuilder(String.valueOf(wikiApplication.instance.getString(R.string.loadingStatus))).append("...").toString());
        this.owner.helper.showBannerAd(this.page, null);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Log.e("app", "onReceivedError() failingUrl=" + failingUrl);
        this.page.statusText.setText(R.string.errorStatus);
        // The error HTML from resources replaces the failed page inside the same WebView.
        webView.loadData(this.page.getString(R.string.errorHtml), "text/html", "UTF-8");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.contains("market://") && !url.contains("text/html")) {
            this.owner.needsLoad = true;
            try {
                this.page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                wikiApplication.analytics.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link", url, 0);
            } catch (Throwable th) {
                wikiApplication.analytics.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link Failed", url, 0);
                Toast.makeText(this.page, "Your device does not support " + url, Toast.LENGTH_LONG).show();
            }
        } else {
            webView.loadUrl(url);
        }
        // Returning true in both branches means the WebView never loads the URL by itself; the
        // branch above decides where it goes.
        return true;
    }
}
