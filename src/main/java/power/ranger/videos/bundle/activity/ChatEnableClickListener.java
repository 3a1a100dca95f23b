package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class ChatEnableClickListener implements DialogInterface.OnClickListener {
    final wiki_Chat chat;

    ChatEnableClickListener(wiki_Chat wiki_chat) {
        this.chat = wiki_chat;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Opens chat preferences with true, then closes the dialog.
        this.chat.openPreferences(true);
        dialog.cancel();
    }
}
