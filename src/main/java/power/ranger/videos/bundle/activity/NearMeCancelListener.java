/*
 * Button handler for a wiki_NearMe dialog. A press cancels the dialog without starting a
 * LocationSession or opening text entry.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class NearMeCancelListener implements DialogInterface.OnClickListener {
    final wiki_NearMe nearMe;

    NearMeCancelListener(wiki_NearMe nearMe) {
        this.nearMe = nearMe;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
