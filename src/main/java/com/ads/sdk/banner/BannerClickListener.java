/*
 * Handles taps on the banner view by opening the banner image that the view currently holds.
 */
package com.ads.sdk.banner;

import android.view.View;

import com.ads.sdk.AdData;

final class BannerClickListener implements View.OnClickListener {
    final BannerView bannerView;

    BannerClickListener(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public final void onClick(View v) {
        BannerImage bannerImage = this.bannerView.bannerImage;
        AdData adData = this.bannerView.adData;
        // bannerImage is set before BannerLoadListener attaches this listener, so a tap always
        // finds a loaded image.
        bannerImage.open();
    }
}
