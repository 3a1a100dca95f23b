/*
 * Dialog button handler whose click finishes the main menu activity it was built with, which
 * closes that screen.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class MainMenuExitListener implements DialogInterface.OnClickListener {
    final wiki_MainMenu menu;

    MainMenuExitListener(wiki_MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.menu.finish();
    }
}
