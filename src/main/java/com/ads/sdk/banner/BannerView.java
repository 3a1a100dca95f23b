/*
 * Layout that hosts one banner. Its constructor starts the request at once and adds an empty image
 * view, which the load listener later fills and makes clickable.
 */
package com.ads.sdk.banner;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ads.sdk.AdData;
import com.ads.sdk.AdListener;

public final class BannerView extends RelativeLayout {
    AdData adData;
    BannerImage bannerImage;
    final Activity activity;
    /**
     * Both listeners are created in field initialisers, before the constructor body runs, and each
     * keeps a reference back to this view.
     */
    final OnClickListener clickListener = new BannerClickListener(this);
    ImageView imageView;
    final AdListener loadListener = new BannerLoadListener(this);

    public BannerView(String appId, Activity activity) {
        this(appId, activity, (byte) 0);
    }

    private BannerView(String appId, Activity activity, byte b) {
        super(activity);
        this.activity = activity;
        this.imageView = new ImageView(activity);
        this.adData = null;
        // imageView is assigned before the load starts, because the layout task reads it.
        new BannerRequest(activity, appId, "mma_banner").load(this.loadListener);
        addView(this.imageView);
    }
}
