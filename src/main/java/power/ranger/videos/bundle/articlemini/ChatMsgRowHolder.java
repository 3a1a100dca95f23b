/*
 * Caches one chat row's looked-up views and its position, so a recycled row needs no further
 * findViewById calls.
 */
package power.ranger.videos.bundle.articlemini;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder caching a chat row's name, message, subtitle and thumbnail views.
 */
class ChatMsgRowHolder {
	int position;
	TextView name;
	TextView message;
	TextView subtitle;
	ImageView thumbnail;
}
