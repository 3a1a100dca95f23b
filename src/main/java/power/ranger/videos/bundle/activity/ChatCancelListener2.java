/*
 * Dialog button handler whose click only cancels the dialog, leaving the chat screen it was built
 * with untouched.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class ChatCancelListener2 implements DialogInterface.OnClickListener {
    final wiki_Chat chat;

    ChatCancelListener2(wiki_Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
