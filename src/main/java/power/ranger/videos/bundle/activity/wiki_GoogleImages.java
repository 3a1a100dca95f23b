package power.ranger.videos.bundle.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Vector;

import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.articlemini.GalleryImage;
import power.ranger.videos.bundle.articlemini.GalleryAdapter;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * Images for the current page title, or for hardCodedData on premium sites: a gallery of
 * thumbnails and the selected image below it. Images past popupThreshold stay locked (dimmed
 * by GalleryAdapter) and a tap on one starts the upgrade flow.
 */
public class wiki_GoogleImages extends _wiki_BonfireActivity implements ProgressListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	String hardCodedData = null;
	String query = null;
	/** The query the gallery items were fetched for. */
	String loadedQuery = null;
	GalleryAdapter adapter;
	ServerRequest request;
	Gallery gallery;
	ImageView imageView;
	TextView statusText;
	TextView captionText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_images);
		statusText = (TextView) findViewById(R.id.screen_images_status);
		gallery = (Gallery) findViewById(R.id.screen_images_gallery);
		captionText = (TextView) findViewById(R.id.screen_images_caption);
		imageView = (ImageView) findViewById(R.id.screen_images_image);

		if (savedInstanceState != null) {
			hardCodedData = savedInstanceState.getString("hardCodedData");
		} else if (getIntent().getExtras() != null) {
			hardCodedData = getIntent().getExtras().getString("hardCodedData");
		}

		adapter = new GalleryAdapter(this);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wikiApplication.getPageTitle() == null) {
			Log.e("app", getLocalClassName() + ".onResume() - getPageTitle()==null so calling finish().");
			finish();
			return;
		}
		query = wikiApplication.isPremiumSite ? hardCodedData : wikiApplication.getPageTitle();
		// A new page title (page switch) fetches again.
		if ((adapter.items.size() == 0 || !query.equals(loadedQuery))
				&& (request == null || request.getStatus() != 0)) {
			loadedQuery = query;
			request = ServerRequest.send(this, this, wikiApplication.serviceQueryUrl,
					"Command=Wiki2_GetImageSearchResults&num=100&q=" + URLEncoder.encode(query),
					true, false, 45000, 1L);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("hardCodedData", hardCodedData);
	}

	/**
	 * Shows the selected image and its title; GalleryAdapter calls this when an image has loaded.
	 * A locked image is not shown.
	 */
	public void refreshImages() {
		int position = gallery.getSelectedItemPosition();
		if (position < 0 || position >= adapter.items.size())
			return;
		GalleryImage item = (GalleryImage) adapter.items.get(position);
		captionText.setText(item.title);
		if (wikiApplication.shouldShowUpgradePrompt() || position < wikiApplication.popupThreshold) {
			imageView.setImageBitmap(item.image);
		} else {
			imageView.setImageBitmap(null);
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		refreshImages();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!wikiApplication.shouldShowUpgradePrompt() && position >= wikiApplication.popupThreshold) {
			wikiApplication.analytics.trackEvent("Billing", "Started upgrade flow in Images tab", wikiApplication.packageName, wikiApplication.languageId);
			wikiApplication.billingManager.showUpgradeDialog(this);
		}
	}

	@Override
	public final void onFinished(ServerRequest request) {
		DataInputStream stream = request.getStream();
		if (request.getStatus() != 4 || stream == null)
			return;
		try {
			// Reply: status byte; for 0 an int count, then per image its url, thumbnail url
			// and title.
			byte statusByte = stream.readByte();
			switch (statusByte) {
			case 0:
				int count = stream.readInt();
				Vector imageUrls = new Vector();
				Vector thumbUrls = new Vector();
				Vector titles = new Vector();
				for (int index = 0; index < count; index++) {
					imageUrls.add(stream.readUTF());
					thumbUrls.add(stream.readUTF());
					titles.add(stream.readUTF());
				}
				adapter.items.clear();
				adapter.setItems(imageUrls, thumbUrls, titles);
				statusText.setText((count > 0) ? getString(R.string.screen_images_count)
						.replace("XX", LocaleInfo.numberFormat.format(count)) : getString(R.string.screen_no_images));
				refreshImages();
				break;
			case 9:
				((wikiApplication) getApplication()).showServerMessage(stream);
				break;
			default:
				Toast.makeText(this, "Failed with status=" + statusByte, Toast.LENGTH_LONG).show();
			}
		} catch (IOException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onProgress(ServerRequest request, int progress) {
		if (request.getId() == 1L)
			setProgress(progress * 100);
	}

	@Override
	public final void onStatus(String message) {
		statusText.setText(message);
	}

	@Override
	final String getPageTitle() {
		return wikiApplication.isPremiumSite ? getString(R.string.screen_images_title) : wikiApplication.getPageTitle();
	}

	@Override
	final boolean isAdEnabled() {
		return true;
	}

	@Override
	final boolean isAdsAllowed() {
		return true;
	}

	@Override
	public final int getBannerPercent() {
		return BannerAdController.inmobiRequestCount;
	}

	@Override
	final View[] getViewsToRelease() {
		return new View[]{imageView};
	}
}
