package power.ranger.videos.bundle.articlemini;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder caching a row's date, title, subtitle and thumbnail views.
 */
class VideoRowHolder {
	int position;
	TextView date;
	TextView title;
	TextView subtitle;
	ImageView thumbnail;
}
