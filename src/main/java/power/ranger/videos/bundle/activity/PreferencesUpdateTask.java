/*
 * Runnable that loads the stored user id from the app's facebookManager, falling back to the
 * default user id when none is stored, loads the stored user name, and passes them to the chat
 * preferences screen's saveChatSettings.
 */
package power.ranger.videos.bundle.activity;

import power.ranger.videos.bundle.wikiApplication;

final class PreferencesUpdateTask implements Runnable {
    private String userId;
    private String userName;
    final wiki_Chat_Preferences preferences;
    wiki_Chat_Preferences targetPreferences;

    public PreferencesUpdateTask(wiki_Chat_Preferences preferences, String userId, String userName, wiki_Chat_Preferences targetPreferences) {
        this.preferences = preferences;
        this.userId = userId;
        this.userName = userName;
        this.targetPreferences = targetPreferences;
    }

    @Override
    public final void run() {
        this.userId = wikiApplication.facebookManager.loadUserId();
        if (this.userId == null) {
            this.userId = wikiApplication.facebookManager.loadDefaultUserId();
        }
        String loadedName = wikiApplication.facebookManager.loadUserName();
        // The userName given to the constructor is passed through unchanged, next to the freshly
        // loaded name.
        this.preferences.saveChatSettings(this.userId, this.userName, loadedName);
    }
}
