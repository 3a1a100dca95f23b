/*
 * Button handler for a wiki_NearMe dialog. A press starts a LocationSession for that activity with
 * arguments 1 and true, and does not cancel the dialog here.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

import power.ranger.videos.bundle.gngxictp.LocationSession;

final class NearMeConfirmListener implements DialogInterface.OnClickListener {
    final wiki_NearMe nearMe;

    NearMeConfirmListener(wiki_NearMe nearMe) {
        this.nearMe = nearMe;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LocationSession.start(nearMe, 1, true);
    }
}
