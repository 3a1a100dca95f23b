/*
 * Dialog button handler that hands its activity and action to facebookManager.runWhenLoggedIn and
 * then cancels the dialog.
 */
package power.ranger.videos.bundle.activity;

import android.app.Activity;
import android.content.DialogInterface;

import power.ranger.videos.bundle.wikiApplication;

final class RunnableDialogClickListener implements DialogInterface.OnClickListener {
    Activity activity;
    Runnable action;
    final wiki_Chat chat;

    public RunnableDialogClickListener(wiki_Chat chat, Activity activity, Runnable action) {
        this.chat = chat;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The action is never run directly here; it only reaches execution through
        // runWhenLoggedIn.
        wikiApplication.facebookManager.runWhenLoggedIn(this.activity, this.action);
        dialog.cancel();
    }
}
