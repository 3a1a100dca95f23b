package power.ranger.videos.bundle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import power.ranger.videos.bundle.profile.IgnoreItem;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * A chat user's profile (extras "Username", "ProfMsg", "ProfPicURL") in a dialog whose positive
 * button ignores or unignores the user. The result is RESULT_OK so the chat list redraws with the
 * ignore state on return.
 */
public class wiki_Chat_ProfilePopup extends Activity implements ProgressListener {
	Button actionButton;
	TextView nameView;
	ImageView pictureView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);

		Bundle extras = getIntent().getExtras();
		String userName = extras.getString("Username");
		String profileMessage = extras.getString("ProfMsg");
		String pictureUrl = extras.getString("ProfPicURL");

		View profileView = getLayoutInflater().inflate(R.layout.screen_profile_popup, null);
		nameView = (TextView) profileView.findViewById(R.id.screen_profile_name);
		pictureView = (ImageView) profileView.findViewById(R.id.screen_profile_picture);
		nameView.setText(userName);
		((TextView) profileView.findViewById(R.id.screen_profile_message)).setText(profileMessage);
		if (pictureUrl != null && pictureUrl.contains("http://")) {
			ServerRequest.send(this, this, pictureUrl, "", false, true, 30000, 0L);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(profileView)
				.setCancelable(false)
				.setPositiveButton((IgnoreItem.getIgnore(userName) == null) ? R.string.ignore : R.string.unignore,
						new ProfilePopupIgnoreListener(this))
				.setNegativeButton(android.R.string.cancel, new ProfilePopupCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
		// The positive button carries the ignore/unignore label the listener reads and flips.
		actionButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
	}

	@Override
	public final void onFinished(ServerRequest request) {
		byte[] data = request.getData();
		if (request.getStatus() == 4 && data != null) {
			pictureView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, request.getDataLength(), wikiApplication.bitmapOptions));
		}
	}

	@Override
	public final void onProgress(ServerRequest request, int progress) {
	}

	@Override
	public final void onStatus(String message) {
	}
}
