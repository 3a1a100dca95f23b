package power.ranger.videos.bundle.articlemini;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder caching a tweet row's time, author, message and image views.
 */
class ThumbnailHolder {
	TextView time;
	TextView author;
	TextView message;
	ImageView image;
}
