/*
 * Button handler for a chat-screen dialog. A press only cancels that dialog and leaves the chat
 * activity running.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class ChatCancelListener implements DialogInterface.OnClickListener {
    final wiki_Chat chat;

    ChatCancelListener(wiki_Chat c) {
        chat = c;
    }
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
