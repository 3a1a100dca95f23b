/*
 * Receives the banner request's result. On success it stores the banner image in the view,
 * attaches the click handler and schedules layout; an empty load changes nothing.
 */
package com.ads.sdk.banner;

import com.ads.sdk.AdData;
import com.ads.sdk.AdListener;
import com.ads.sdk.AdView2;

final class BannerLoadListener implements AdListener {
    final BannerView bannerView;

    BannerLoadListener(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public final void onLoadEmpty() {
        if (this.bannerView.adData != null) {
            AdData adData = this.bannerView.adData;
        }
    }

    @Override
    public final void onLoaded(AdView2 banner) {
        // The cast relies on BannerRequest.parseResponse returning BannerImage instances.
        this.bannerView.bannerImage = (BannerImage) banner;
        if (this.bannerView.adData != null) {
            AdData adData = this.bannerView.adData;
        }
        this.bannerView.setOnClickListener(this.bannerView.clickListener);
        // View changes are handed to the UI thread through runOnUiThread.
        this.bannerView.activity.runOnUiThread(new BannerLayoutTask(this));
    }
}
