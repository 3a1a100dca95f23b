package power.ranger.videos.bundle.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * Chat settings kept in the default shared preferences: "chat_use_facebook" (use the Facebook
 * identity, which disables the typed id), "chat_user_id" (the user name) and
 * "chat_profile_message". They are applied to wikiApplication when the screen is left. Extra
 * "createUserName" = true first asks the user to choose a name.
 */
public class wiki_Chat_Preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.chat_preferences);
		CheckBoxPreference useFacebook = (CheckBoxPreference) findPreference("chat_use_facebook");
		useFacebook.setOnPreferenceChangeListener(new ChatUserIdToggleListener(this));
		findPreference("chat_user_id").setEnabled(!useFacebook.isChecked());

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getBoolean("createUserName")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.screen_chat_create_user_name)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new CancelClickListener(this));
			builder.create().show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		String userName = prefs.getString("chat_user_id", "");
		if (prefs.getBoolean("chat_use_facebook", false) && wikiApplication.facebookManager != null) {
			// Loads the Facebook ids, then calls saveChatSettings.
			new PreferencesUpdateTask(this, null, userName, this).run();
		} else {
			saveChatSettings(null, userName, null);
		}
	}

	/**
	 * With a Facebook id (userId) the chat uses it and shows the loaded name in the user name
	 * field; without one it uses the typed userName.
	 */
	void saveChatSettings(String userId, String userName, String loadedName) {
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		wikiApplication.usesFacebookPersona = prefs.getBoolean("chat_use_facebook", false) && wikiApplication.facebookManager != null;
		wikiApplication.chatUserId = (userId != null) ? userId : userName;
		wikiApplication.profileMessage = prefs.getString("chat_profile_message", "");
		if (loadedName != null) {
			prefs.edit().putString("chat_user_id", loadedName).commit();
		}
	}
}
