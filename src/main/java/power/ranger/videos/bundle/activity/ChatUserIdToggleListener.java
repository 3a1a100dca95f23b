/*
 * Preference change listener that keeps the chat_user_id preference enabled only while the new
 * toggle value is false, and disables it when true.
 */
package power.ranger.videos.bundle.activity;

import android.preference.Preference;

final class ChatUserIdToggleListener implements Preference.OnPreferenceChangeListener {
    final wiki_Chat_Preferences preferences;

    ChatUserIdToggleListener(wiki_Chat_Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // A value that is not a Boolean leaves chat_user_id as it is, and the change is still
        // accepted because true is returned.
        if (newValue instanceof Boolean) {
            if (((Boolean) newValue).booleanValue()) {
                this.preferences.findPreference("chat_user_id").setEnabled(false);
            } else {
                this.preferences.findPreference("chat_user_id").setEnabled(true);
            }
        }
        return true;
    }
}
