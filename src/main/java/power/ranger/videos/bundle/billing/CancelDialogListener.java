package power.ranger.videos.bundle.billing;

import android.content.DialogInterface;

/**
 * Button handler that cancels its dialog, which also fires that dialog's cancel listener if one is
 * set.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
	final BillingManager owner;

	CancelDialogListener(BillingManager mgr) {
		this.owner = mgr;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
       dialog.cancel();
	}
}
