/*
 * Dialog cancel button: sets LocationSession back to its idle state -98 and clears the stored
 * dialog, so LocationSession.start can begin a new request.
 */
package power.ranger.videos.bundle.gngxictp;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
        LocationSession.state = -98; LocationSession.dialog = null; dialog.cancel();
    }
};
