/*
 * Dialog button handler for the history screen whose click only cancels the dialog; the stored
 * history screen is not touched.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class HistoryCancelListener implements DialogInterface.OnClickListener {
    final wiki_History history;

    HistoryCancelListener(wiki_History history) {
        this.history = history;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
