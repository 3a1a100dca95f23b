/*
 * Button handler for a chat-preferences dialog. A press cancels the dialog and does nothing else,
 * so the preferences activity stays open.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class ChatPreferencesCancelListener implements DialogInterface.OnClickListener {
    final wiki_Chat_Preferences preferences;

    ChatPreferencesCancelListener(wiki_Chat_Preferences pref) {
        preferences = pref;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
