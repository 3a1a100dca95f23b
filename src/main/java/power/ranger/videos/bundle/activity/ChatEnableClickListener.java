/*
 * Dialog button handler that asks the chat screen to open its preferences with true, and then
 * cancels the dialog it belongs to.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class ChatEnableClickListener implements DialogInterface.OnClickListener {
    final wiki_Chat chat;

    ChatEnableClickListener(wiki_Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.chat.openPreferences(true);
        dialog.cancel();
    }
}
