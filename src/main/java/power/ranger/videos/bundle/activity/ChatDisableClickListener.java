/*
 * Dialog button handler that asks the chat screen to open its preferences with false, then cancels
 * the dialog; the enable handler passes true.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class ChatDisableClickListener implements DialogInterface.OnClickListener {
    final wiki_Chat chat;

    ChatDisableClickListener(wiki_Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.chat.openPreferences(false);
        dialog.cancel();
    }
}
