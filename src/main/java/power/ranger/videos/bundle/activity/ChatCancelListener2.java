package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class ChatCancelListener2 implements DialogInterface.OnClickListener {
    final wiki_Chat chat;

    ChatCancelListener2(wiki_Chat wiki_chat) {
        this.chat = wiki_chat;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Only dismisses the dialog; the chat screen is untouched.
        dialog.cancel();
    }
}
