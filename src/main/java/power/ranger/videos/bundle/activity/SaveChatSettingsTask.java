/*
 * Runnable that saves the user's chat settings to the wiki service, but only while chatTarget is
 * non-null, not loading a room and has a chatAdapter. Each run refreshes
 * wikiApplication.chatUserId from facebookManager. It builds a Wiki2_SaveChatSettings query from
 * site, language, chat and profile values, sends it with ServerRequest.send and keeps the returned
 * request on chat.
 */
package power.ranger.videos.bundle.activity;

import power.ranger.videos.bundle.wikiApplication;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.util.DurationFormatter;

// saves the chat settings unless a room is loading
final class SaveChatSettingsTask implements Runnable {
    final long retryDelay;
    final wiki_Chat chat;
    /**
     * This activity gates the save and is passed to the request. When it is null, run sends
     * nothing.
     */
    wiki_Chat chatTarget;


    public SaveChatSettingsTask(wiki_Chat chat_, wiki_Chat chatTarget_) {
        chat = chat_;
        retryDelay = 1L;
        chatTarget = chatTarget_;
    }


    @Override
    public final void run() {
        // only save settings when no room is loading
        if (chatTarget != null && !chatTarget.isLoading && chatTarget.chatAdapter != null) {
            // get user name and profile pic
            wikiApplication.chatUserId = wikiApplication.facebookManager.getUserFullName();
            // Falls back to the user name when no full name is available, because chatUserId is
            // trimmed below for both uid and udis.
            if (wikiApplication.chatUserId == null) {
                wikiApplication.chatUserId = wikiApplication.facebookManager.getUserName();
            }
            String userPicUrl = wikiApplication.facebookManager.getAccessToken();

            // Each user-supplied value passes through DurationFormatter.encode before joining.
            // chat.hardCodedData fills top, and fb is always 1.
            String chatSettingsQueryUrl = "Command=Wiki2_SaveChatSettings"
                + "&sid=" + wikiApplication.siteId + "&sn=" + wikiApplication.siteName + "&l=" + wikiApplication.languageId 
                + "&top=" + DurationFormatter.encode(chat.hardCodedData) 
                + "&uid=" + DurationFormatter.encode(wikiApplication.chatUserId.trim()) 
                + "&pmsg=" + DurationFormatter.encode(wikiApplication.profileMessage.trim()) 
                + "&upic=" +  DurationFormatter.encode(userPicUrl.trim()) 
                + "&udis=" + DurationFormatter.encode(wikiApplication.chatUserId.trim()) 
                + "&fb=1";

            // chatTarget fills both of the first two parameters, while the returned request is
            // stored on chat rather than on chatTarget.
            chat.serverRequest = ServerRequest.send(chatTarget, chatTarget, wikiApplication.serviceQueryUrl, chatSettingsQueryUrl, true, false, 60000, 4L);

        }
    } //end run
}
