/*
 * Dialog button handler that clears the stored history, then calls the history screen's onResume
 * again so the screen is rebuilt from the now empty history.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

import power.ranger.videos.bundle.profile.History;

final class HistoryClearListener implements DialogInterface.OnClickListener {
    final wiki_History history;

    HistoryClearListener(wiki_History history) {
        this.history = history;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        History.clear();
        this.history.onResume();
    }
}
