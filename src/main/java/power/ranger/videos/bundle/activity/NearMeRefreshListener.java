/*
 * Button handler for a wiki_NearMe dialog. A press calls the activity's openTextEntry and does not
 * cancel the dialog itself.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class NearMeRefreshListener implements DialogInterface.OnClickListener {
    final wiki_NearMe nearMe;

    NearMeRefreshListener(wiki_NearMe nearMe) {
        this.nearMe = nearMe;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        nearMe.openTextEntry();
    }
}
