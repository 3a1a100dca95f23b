package power.ranger.videos.bundle.articlemini;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder caching a row's channel, views, title and image views.
 */
class ThumbnailHolder {
	TextView channel;
	TextView views;
	TextView length;
	ImageView image;
}
