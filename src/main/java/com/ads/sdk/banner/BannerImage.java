/*
 * Ad view that holds a banner's drawable, and passes the banner's link, as the endpoint, and the
 * activity to its superclass.
 */
package com.ads.sdk.banner;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.ads.sdk.AdView2;

public final class BannerImage extends AdView2 {
    private Drawable image;

    public BannerImage(Drawable bannerImage, String endpoint, Activity activity) {
        super(activity, endpoint);
        this.image = bannerImage;
    }

    public final Drawable getImage() {
        return this.image;
    }
}
