/*
 * Turns a tray-alert broadcast into the pop-up alert screen. register() adds one receiver for the
 * process. Each broadcast carrying ACTION then starts wiki_PopupAlert with the text, ID and URL
 * copied from the broadcast.
 */
package power.ranger.videos.bundle.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import power.ranger.videos.bundle.activity.wiki_PopupAlert;

/**
 * Receives a tray alert broadcast (action ACTION, extras EXTRA_TEXT, EXTRA_ID and EXTRA_URL) and
 * shows it in wiki_PopupAlert with the same extras.
 */
public final class NotificationTrayAlertBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION = "power.ranger.videos.bundle.TRAY_ALERT";
	public static final String EXTRA_TEXT = "AlertText";
	public static final String EXTRA_ID = "AlertId";
	public static final String EXTRA_URL = "AlertUrl";

	/**
	 * Static, so the one registration outlives the context that made it and later register calls
	 * are ignored.
	 */
	private static NotificationTrayAlertBroadcastReceiver receiver = null;

	/**
	 * Registers one receiver per process; later calls do nothing.
	 */
	public static void register(Context context) {
		// Not synchronized, so two threads calling register at once could each register a
		// receiver.
		if (receiver == null) {
			receiver = new NotificationTrayAlertBroadcastReceiver();
			IntentFilter filter = new IntentFilter(ACTION);
			// From API 33 a receiver must say whether other apps may reach it.
			if (Build.VERSION.SDK_INT >= 33) {
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alert = new Intent(context, wiki_PopupAlert.class);
		// The receive context is not an activity, so the pop-up must start in a new task.
		alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		alert.putExtra(EXTRA_TEXT, intent.getStringExtra(EXTRA_TEXT));
		// A missing ID arrives as 0, and missing text or URL as null.
		alert.putExtra(EXTRA_ID, intent.getIntExtra(EXTRA_ID, 0));
		alert.putExtra(EXTRA_URL, intent.getStringExtra(EXTRA_URL));
		context.startActivity(alert);
	}
}
