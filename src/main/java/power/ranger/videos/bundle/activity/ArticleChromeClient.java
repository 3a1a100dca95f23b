/*
 * Feeds WebView load progress to the article screen: it shows a loading label while progress is
 * between 34 and 66, and passes progress times 100 to the window progress bar, whose range is 0 to
 * 10000.
 */
package power.ranger.videos.bundle.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import power.ranger.videos.bundle.wikiApplication;
import resources.R;

final class ArticleChromeClient extends WebChromeClient {
	final wiki_ArticleBody owner;
	wiki_ArticleBody activity;
	
	public ArticleChromeClient(wiki_ArticleBody owner, wiki_ArticleBody activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int progress) {
		view.getUrl();
		if (progress>33 && progress<67) {
			activity.titleText.setText(wikiApplication.instance.getString(R.string.loadingArticle)+"...");
		}
	    activity.setProgress(progress * 100);
	}
}
