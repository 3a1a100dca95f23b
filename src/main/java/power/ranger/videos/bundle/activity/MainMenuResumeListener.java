/*
 * Dialog button handler that clears the menu's dialogShown flag, cancels the dialog and then
 * reruns the menu's onResume.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class MainMenuResumeListener implements DialogInterface.OnClickListener {
    final wiki_MainMenu menu;

    MainMenuResumeListener(wiki_MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cleared first, so the onResume call below already sees the flag as false.
        this.menu.dialogShown = false;
        dialog.cancel();
        this.menu.onResume();
    }
}
