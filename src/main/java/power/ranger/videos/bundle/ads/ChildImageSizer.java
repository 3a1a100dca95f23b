/*
 * Watches a view group for added children and sizes the first image inside each RelativeLayout
 * child. When such a child arrives, its ImageView gets the minimum height and width given at
 * construction and FIT_XY scaling, so the picture is stretched to fill the view. Removals need no
 * action.
 */
package power.ranger.videos.bundle.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class ChildImageSizer implements ViewGroup.OnHierarchyChangeListener {
	private final int imageHeight;
	private final int imageWidth;
	final BannerAdController holder;

	ChildImageSizer(BannerAdController holder, int imageHeight, int imageWidth) {
		super();
		this.holder = holder;
		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;
	}

	@Override
	public final void onChildViewAdded(View parent, View child) {
		// Only direct RelativeLayout children are examined, and only their view at index 0; images
		// nested deeper or at other indexes keep their own size.
		if (child instanceof RelativeLayout) {
			final RelativeLayout layout = (RelativeLayout) child;
			if (layout.getChildAt(0) instanceof ImageView) {
				final ImageView imageView = (ImageView) layout.getChildAt(0);
				imageView.setMinimumHeight(imageHeight);
				imageView.setMinimumWidth(imageWidth);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
	}

	@Override
	public final void onChildViewRemoved(View parent, View child) {
	}
}
