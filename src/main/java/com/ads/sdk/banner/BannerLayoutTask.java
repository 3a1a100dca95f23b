/*
 * Runs on the UI thread after a banner loads. It puts the drawable into the banner's image view,
 * sizes that view to the available width at the image's aspect ratio, and then shows the parent.
 */
package com.ads.sdk.banner;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class BannerLayoutTask implements Runnable {
    final BannerLoadListener listener;

    BannerLayoutTask(BannerLoadListener bannerLoadListener) {
        this.listener = bannerLoadListener;
    }

    @Override
    public final void run() {
        ImageView imageView = this.listener.bannerView.imageView;
        imageView.setImageDrawable(this.listener.bannerView.bannerImage.getImage());
        View parent = (View) this.listener.bannerView.getParent();
        Drawable image = this.listener.bannerView.bannerImage.getImage();
        // Fill the parent's width (or the screen's), keep the aspect ratio, cap at the parent's height
        int screenWidth = this.listener.bannerView.activity.getWindowManager().getDefaultDisplay().getWidth();
        int width = parent != null && parent.getWidth() != 0 ? parent.getWidth() : screenWidth;
        // Example: a 320x50 image in a 640-pixel-wide parent gives 50*640/320 = 100 pixels high;
        // the integer division truncates any remainder.
        int height = (image.getIntrinsicHeight() * width) / image.getIntrinsicWidth();
        // A parent height of 0 is taken as unknown, so no cap applies.
        if (parent != null && parent.getHeight() != 0) {
            height = Math.min(parent.getHeight(), height);
        }
        // FIT_XY stretches the drawable to exactly these bounds, which matters when the height cap
        // breaks the aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        if (parent != null) {
            // The parent shows only after sizing.
            parent.setVisibility(View.VISIBLE);
        }
    }
}
