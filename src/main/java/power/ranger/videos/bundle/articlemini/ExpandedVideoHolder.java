/*
 * Groups one expanded row's title, summary, date, action button, thumbnail and container views in
 * package fields.
 */
package power.ranger.videos.bundle.articlemini;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ExpandedVideoHolder {
	TextView title;
	TextView summary;
	TextView date;
	Button actionButton;
	ImageView thumbnail;
	LinearLayout container;
}
