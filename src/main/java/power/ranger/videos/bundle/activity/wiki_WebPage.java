/*
 * Shows one web page in a WebView whose settings enable JavaScript, plugins and multiple windows.
 * The page string comes from the "hardCodedData" intent extra, or from saved state after a
 * restart. It may carry a "[SCALE:nnn]" marker, which scales the initial zoom chosen from the
 * screen size. onResume loads the URL part when needsLoad is set, the back key walks the WebView
 * history, and onSaveInstanceState stores both the history and the page string.
 */
package power.ranger.videos.bundle.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

public class wiki_WebPage extends _wiki_BonfireActivity implements View.OnClickListener, View.OnKeyListener {

	WebView webView;
	RelativeLayout rootLayout;

	/**
	 * Becomes false only when restoreState succeeds in onCreate; refresh sets it true again to
	 * force a load.
	 */
	public boolean needsLoad = true;

	Button actionButton;

	TextView statusText;

	@Override
	public final int getBannerPercent() { return BannerAdController.webPageId; }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent!=null) {
			Bundle bundle = intent.getExtras();
		}
	}

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
		statusText = (TextView) findViewById(R.id.status_text);
		actionButton = (Button) findViewById(R.id.action_button);
		webView = (WebView) findViewById(R.id.web_view);
		actionButton.setOnClickListener(this);
		actionButton.setVisibility(View.INVISIBLE);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		// Built-in zoom controls are turned on only up to Gingerbread MR1, and onDestroy turns
		// them off under the same test.
		if (wikiApplication.sdkVersion<=Build.VERSION_CODES.GINGERBREAD_MR1)
			webView.getSettings().setBuiltInZoomControls(true);

		webView.setWebViewClient(new WikiWebViewClient(this, this));
		webView.setWebChromeClient(new WebPageChromeClient(this, this));
		if (savedInstanceState==null) {
			Bundle bundle = getIntent().getExtras();
			pageUrl = bundle.getString("hardCodedData");
		}else {
			// The restored history already holds the page, so it is not loaded again.
			needsLoad = webView.restoreState(savedInstanceState) == null;
			pageUrl = savedInstanceState.getString("hardCodedData");
		}

		// Optional "[SCALE:nnn]" marker gives the zoom in percent
		float scaleMultiplier = 1.0f;
		if (pageUrl.contains("[SCALE:")) {
			int start = pageUrl.indexOf("[SCALE:");
			int end = pageUrl.indexOf("]",start);
			try {
				scaleMultiplier = (Integer.valueOf(pageUrl.substring(start+"[SCALE:".length(), end))).intValue()/100f;
			}catch(Exception ex) {
				Log.e("app",ex.toString());
			}
		}

		// Base zoom is 100 when both sides are at most 480 pixels, 180 when both are at least 720,
		// and 150 otherwise. On a mid-size screen a 1.2 multiplier gives 150 times 1.2, which is
		// 180.
		if (wikiApplication.screenWidth<=8*60 && wikiApplication.screenHeight<=8*60) {
			webView.setInitialScale((int)(100*scaleMultiplier));			
		}else if (wikiApplication.screenWidth>=12*60 && wikiApplication.screenHeight>=12*60) {
			webView.setInitialScale((int)(180*scaleMultiplier));
		}else {
			webView.setInitialScale((int)(150*scaleMultiplier));
		}
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inf = getMenuInflater();
		inf.inflate(R.menu.options_menu, menu);
		return true;
	}
	@Override
	protected void onDestroy() {

		// Both clients were built with this activity, so they are unhooked before the WebView is
		// destroyed and the field is cleared.
		webView.setWebViewClient(null);
		webView.setWebChromeClient(null);
		if (wikiApplication.sdkVersion<=Build.VERSION_CODES.GINGERBREAD_MR1)
			webView.getSettings().setBuiltInZoomControls(false);
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while the WebView has history; past the first page the
		// activity handles the key normally.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			needsLoad = true;
			// Calling onResume directly reuses its load path, so refresh reloads the same URL.
			onResume();
		}else {
			wikiApplication.handleMenuItem(this, item);
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {

		super.onResume();
		if (needsLoad) {
			String url = pageUrl;
			// Anything after " [" is extra data, not part of the URL
			int pos = pageUrl.indexOf(" [");
			if (pos!=-1) {
				url = pageUrl.substring(0, pos);
			}
			webView.loadUrl(url);			
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView history goes into the same bundle that onCreate later passes to
		// restoreState.
		webView.saveState(outState);
		outState.putString("hardCodedData", pageUrl);
	}

	@Override
	final boolean isAdEnabled() {
		return false;
	}
	@Override
	final boolean isAdsAllowed() {
		return true;
	}
	@Override
	final View[] getViewsToRelease() {
		// The action button is the only view handed to the base class to release.
		return new View[] { actionButton };
	}
	@Override
	final String getPageTitle() {
		return wikiApplication.isPremiumSite ? getString(R.string.premium_title) : wikiApplication.getPageTitle();
	}

	/**
	 * Holds the URL followed by any " [..]" extras such as the scale marker, and is saved and
	 * restored under the "hardCodedData" key.
	 */
	public String pageUrl = null;

}
