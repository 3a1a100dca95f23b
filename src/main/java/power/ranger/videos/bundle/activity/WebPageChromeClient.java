/*
 * WebView chrome client that mirrors page-load progress onto a wiki_WebPage through its status
 * text and the window progress bar.
 */
package power.ranger.videos.bundle.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import power.ranger.videos.bundle.wikiApplication;
import resources.R;

final class WebPageChromeClient extends WebChromeClient {
    wiki_WebPage webPage;
    final wiki_WebPage outerPage;

    public WebPageChromeClient(wiki_WebPage pageOuter, wiki_WebPage page) {
        super();
        outerPage = pageOuter;
        webPage = page;
    }     


    @Override
    public final void onProgressChanged(WebView view, int progress) {
        String url = view.getUrl();
        // Only progress values from 34 to 66 set the loading status text. Other values leave the
        // text as it was.
        if (progress > 33 && progress < 67) {
            webPage.statusText.setText(wikiApplication.instance.getString(R.string.loading) + "...");                
        }
        // WebView reports 0 to 100 and the window progress bar runs 0 to 10000, so a progress of
        // 50 becomes 5000.
        webPage.setProgress(progress * 100);
    }
}
