/*
 * Button handler for a chat-preferences dialog. A press cancels the dialog, which is the same
 * action as ChatPreferencesCancelListener.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class ChatPreferencesDismissListener implements DialogInterface.OnClickListener {
    final wiki_Chat_Preferences preferences;

    ChatPreferencesDismissListener(wiki_Chat_Preferences pref) {
        preferences = pref;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
