/*
 * Groups the image view and three text views that make up one list row.
 */
package power.ranger.videos.bundle.articlemini;

import android.widget.ImageView;
import android.widget.TextView;

class RowHolder {
	ImageView thumbnail;
	TextView title;
	TextView author;
	TextView date;
}
