package power.ranger.videos.bundle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import power.ranger.videos.bundle.util.NotificationTrayAlertBroadcastReceiver;
import resources.R;

/**
 * Shows a tray alert passed on by NotificationTrayAlertBroadcastReceiver: Open views its url, No
 * closes the screen.
 */
public class wiki_PopupAlert extends Activity {
	String dialogText;
	int alertId;
	String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			dialogText = extras.getString(NotificationTrayAlertBroadcastReceiver.EXTRA_TEXT);
			alertId = extras.getInt(NotificationTrayAlertBroadcastReceiver.EXTRA_ID);
			url = extras.getString(NotificationTrayAlertBroadcastReceiver.EXTRA_URL);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(dialogText)
				.setCancelable(false)
				.setPositiveButton(R.string.screen_popup_open, new PopupAlertOpenListener(this))
				.setNegativeButton(R.string.screen_popup_decline, new PopupAlertDeclineListener(this));
		builder.create().show();
	}

	/**
	 * The viewer started by PopupAlertOpenListener (request 0) has returned, so the alert is done.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
