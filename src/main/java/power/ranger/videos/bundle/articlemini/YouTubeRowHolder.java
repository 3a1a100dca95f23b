/*
 * Groups the widgets of one video row (its enclosing layout, text fields, avatar image and reply
 * button) in one object that code in this package fills and reads; it has no behaviour of its own.
 */
package power.ranger.videos.bundle.articlemini;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View references for one video row.
 */
class YouTubeRowHolder		
{
    /**
     * Package-private fields with no constructor; any field not assigned stays null.
     */
    LinearLayout container;
    TextView ratingText;
    ImageView avatarView;
    TextView viewCountText;
    TextView uploadDateText;
    TextView nameText;
    TextView authorText;
    TextView durationText;
    Button replyButton;
}
