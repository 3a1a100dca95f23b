/*
 * Robolectric tests for the chat screen wiki_Chat, its preferences screen and its profile popup,
 * each run against the local server that AppTestSupport.startServer brings up before every test.
 * Helpers open a chat on a room, post messages as an outside client straight to
 * wikiApplication.serviceQueryUrl, press the reload menu item, and drive AlertDialogs and
 * preference rows, idling the main looper after each click. State passes between steps through
 * wikiApplication statics such as chatUserId and usesFacebookPersona, which tests set directly. So
 * the resets in the @Before method must run before openChat builds any activity.
 */
package power.ranger.videos.bundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import power.ranger.videos.bundle.AppTestSupport;
import power.ranger.videos.bundle.wikiApplication;
import power.ranger.videos.bundle.article.ChatMessage;
import power.ranger.videos.bundle.facebook.FacebookShareManager;
import power.ranger.videos.bundle.profile.IgnoreItem;
import power.ranger.videos.bundle.progress.ServerRequest;
import resources.R;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	@Before
	public void server() throws Exception {
		AppTestSupport.startServer();
		// These statics outlive a test (same sandbox class loader) and wikiApplication.onCreate does not reset them.
		wikiApplication.facebookManager = null;
		wikiApplication.usesFacebookPersona = false;
		// chatAdapters holds one adapter per room. Without clearing it, a room name reused by a
		// later test would show old messages and skip its first load, as the caching assertions in
		// the first test show.
		wikiApplication.chatAdapters.clear();
		// As on a touch screen, where the list follows its newest message.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** The chat tab as wiki_ArticleTabs starts it (kind 6, "hardCodedData" = the room), after its first load. */
	private static wiki_Chat openChat(String room) throws Exception {
		// The room goes in the "hardCodedData" string extra. setup() runs create, start and
		// resume, which queue the first load of the room.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), wiki_Chat.class).putExtra("hardCodedData", room);
		wiki_Chat chat = Robolectric.buildActivity(wiki_Chat.class, intent).setup().get();
		// Waits, with a limit of 10000, for the queued requests, so the adapter and status line
		// hold the server's answer before any assertion reads them.
		AppTestSupport.waitForRequests(10000);
		return chat;
	}

	/** Another chat client writing to the stand-in; returns the reply's status byte. */
	private static int post(String form) throws Exception {
		// Uses a plain connection outside the app's request queue, so messages sent here appear in
		// the chat only after a reload.
		HttpURLConnection c = (HttpURLConnection) new URL(wikiApplication.serviceQueryUrl).openConnection();
		// setDoOutput(true) makes the request a POST. The body is written as UTF-8 and its stream
		// closed before the reply is read.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (DataInputStream in = new DataInputStream(c.getInputStream())) {
			// Only the first byte of the reply is read and returned; say treats 0 as success.
			return in.readByte();
		}
	}

	private static void say(String room, String user, String text) throws Exception {
		// Room and text are URL-encoded because a name like "Q&A lounge" contains '&', which would
		// split the form fields. The user id is sent as given, so a caller whose id has spaces
		// must encode it first.
		assertEquals(0, post("Command=Wiki2_SendChatMsg&top=" + URLEncoder.encode(room, "UTF-8") + "&uid=" + user
				+ "&m=" + URLEncoder.encode(text, "UTF-8")));
	}

	private static void reload(wiki_Chat chat) throws Exception {
		// Selects the options menu's reload item as a user would, then waits for the fetch it
		// queues.
		shadowOf(chat).clickMenuItem(R.id.reloadItem);
		AppTestSupport.waitForRequests(10000);
	}

	private static ChatMessage message(wiki_Chat chat, int i) {
		// Position 0 is the oldest loaded message, as the first test's id comparison shows.
		return (ChatMessage) chat.chatAdapter.getItem(i);
	}

	private static AlertDialog clickDialog(int button) {
		// Acts on the most recently created dialog, so the caller must trigger the dialog just
		// before. Idling runs work the click handler posts before the caller asserts.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Clicks a preference's row in the preference list, as a tap does. */
	private static void tapPreference(wiki_Chat_Preferences prefs, String key) {
		ListView list = prefs.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Matches the row by identity with the Preference object, since the preference list's
			// items are the preferences themselves. A key with no row clicks nothing.
			if (adapter.getItem(i) == prefs.findPreference(key)) {
				// Goes through the list's item-click path, which opens an EditTextPreference
				// dialog or flips a checkbox preference.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void typePreference(wiki_Chat_Preferences prefs, String key, String text) {
		tapPreference(prefs, key);
		((EditTextPreference) prefs.findPreference(key)).getEditText().setText(text);
		// Confirms the dialog the tap opened, which stores the typed text under the key.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void loadsRoomEmptyThenAppendsNewerOnReloadScrolledToEndAndCachesAdapterPerRoom() throws Exception {
		// The '&' in the room name checks that the room survives both the intent extra and the
		// form encoding.
		String room = "Q&A lounge";
		wiki_Chat chat = openChat(room);
		assertEquals("Messages loaded.", chat.statusText.getText().toString());
		assertEquals(0, chat.chatAdapter.getCount());
		// The list's empty view is android.R.id.empty and stays visible while the room has no
		// messages.
		View empty = chat.findViewById(android.R.id.empty);
		assertSame(empty, chat.chatList.getEmptyView());
		assertEquals(View.VISIBLE, empty.getVisibility());

		// Six messages from six users, posted from outside; none appear until the reload.
		for (int i = 1; i <= 6; i++) {
			say(room, "user" + i, "line " + i);
		}
		reload(chat);
		assertEquals(6, chat.chatAdapter.getCount());
		assertEquals("user1", message(chat, 0).userName);
		assertEquals("line 6", message(chat, 5).text);
		// Ids grow in posting order, so the adapter keeps the oldest message first.
		assertTrue(message(chat, 5).messageId > message(chat, 0).messageId);
		assertEquals(View.GONE, empty.getVisibility());
		// In touch mode the list follows its newest message, so after six rows the last visible
		// position is 5.
		assertEquals(5, chat.chatList.getLastVisiblePosition());

		// A seventh message after the reload is appended to the six, taking the count from 6 to 7.
		say(room, "user7", "line 7");
		reload(chat);
		assertEquals(7, chat.chatAdapter.getCount());
		assertEquals("line 7", message(chat, 6).text);

		// The adapter is cached per room: the room opened again shows its messages without a new load.
		wiki_Chat again = Robolectric.buildActivity(wiki_Chat.class, chat.getIntent()).setup().get();
		assertSame(chat.chatAdapter, again.chatAdapter);
		// No pending request shows the second activity reused the cached adapter instead of
		// loading again.
		assertTrue(ServerRequest.pendingRequests().isEmpty());
		// A different room gets an adapter of its own.
		assertNotSame(chat.chatAdapter, openChat("general").chatAdapter);
	}

	@Test
	public void enterOrSendPostsTrimmedMessageOnceUnderTheUserId() throws Exception {
		String room = "Send room";
		wiki_Chat chat = openChat(room);
		// Set after opening, so the send reads this id at send time.
		wikiApplication.chatUserId = "zed";
		chat.messageInput.setText("  hello there  ");
		// Enter goes in as a down and an up event; the single message afterwards shows that only
		// one of them sends.
		chat.messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		chat.messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Waited twice so that work queued when the first request completes also finishes before
		// the checks.
		AppTestSupport.waitForRequests(10000);
		AppTestSupport.waitForRequests(10000);
		assertEquals(1, chat.chatAdapter.getCount());
		assertEquals("zed", message(chat, 0).userName);
		// The surrounding spaces were trimmed before sending, and the input was cleared
		// afterwards.
		assertEquals("hello there", message(chat, 0).text);
		assertEquals("", chat.messageInput.getText().toString());

		chat.messageInput.setText("second");
		// The send button goes through the same send path as Enter.
		chat.sendButton.performClick();
		AppTestSupport.waitForRequests(10000);
		AppTestSupport.waitForRequests(10000);
		assertEquals(2, chat.chatAdapter.getCount());
		assertEquals("second", message(chat, 1).text);
		assertEquals("Messages loaded.", chat.statusText.getText().toString());
	}

	@Test
	public void emptyMessageNoUserIdAndFacebookWithoutLoginSendNothing() throws Exception {
		String room = "Guard room";
		wiki_Chat chat = openChat(room);
		wikiApplication.chatUserId = "zed";
		// Whitespace-only text counts as empty: a dialog appears and no request is queued.
		chat.messageInput.setText("   ");
		chat.sendButton.performClick();
		assertEquals("Type a message first.", dialogMessage());
		assertTrue(ServerRequest.pendingRequests().isEmpty());
		assertFalse(clickDialog(AlertDialog.BUTTON_POSITIVE).isShowing());
		chat.messageInput.setText("");
		// On the key path the same rule shows a toast instead of a dialog, on key-down alone.
		chat.messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("Type a message first.", ShadowToast.getTextOfLatestToast());

		// No user id: OK opens the chat preferences asking for a name.
		wikiApplication.chatUserId = null;
		chat.messageInput.setText("hi");
		chat.sendButton.performClick();
		assertEquals("You have no chat name yet. Press OK to choose one.", dialogMessage());
		assertTrue(ServerRequest.pendingRequests().isEmpty());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// OK starts wiki_Chat_Preferences with the createUserName extra set to true.
		Intent next = shadowOf(chat).getNextStartedActivity();
		assertEquals(wiki_Chat_Preferences.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("createUserName", false));

		// "Use my Facebook name" without a Facebook session: the login-required dialog; Login asks
		// the Facebook stand-in, which never grants it, so nothing is sent.
		ActivityController<wiki_Chat_Preferences> prefs = Robolectric.buildActivity(wiki_Chat_Preferences.class, next).setup();
		// A name is typed first, so only the Facebook option stands in the way of sending.
		typePreference(prefs.get(), "chat_user_id", "zed");
		tapPreference(prefs.get(), "chat_use_facebook");
		// Pausing the preferences screen writes the choice into
		// wikiApplication.usesFacebookPersona.
		prefs.pause();
		assertTrue(wikiApplication.usesFacebookPersona);
		chat.sendButton.performClick();
		assertEquals("Sign in with Facebook to chat.", dialogMessage());
		assertFalse(clickDialog(AlertDialog.BUTTON_POSITIVE).isShowing());
		// Login asks the server for a session, which is not granted. getSession therefore stays
		// null and the reload finds no messages.
		AppTestSupport.waitForRequests(10000);
		assertNull(wikiApplication.facebookManager.getSession());
		reload(chat);
		assertEquals(0, chat.chatAdapter.getCount());

		// After a restart with no Facebook session the stored choice still asks for the sign-in.
		wikiApplication.usesFacebookPersona = false;
		wikiApplication.facebookManager = null;
		// Rerunning onCreate reads the stored preference again, so the Facebook choice comes back
		// although the statics were cleared.
		RuntimeEnvironment.getApplication().onCreate();
		chat = openChat(room);
		chat.messageInput.setText("hi");
		chat.sendButton.performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Sign in with Facebook to chat.", dialogMessage());
	}

	@Test
	public void profilePopupIgnoresAndUnignoresTheUserAndTheChatShowsIt() throws Exception {
		wiki_Chat chat = openChat("general");
		// Tapping ben's picture in his row.
		for (int i = 0; i < chat.chatList.getChildCount(); i++) {
			View thumb = chat.chatList.getChildAt(i).findViewById(R.id.thumbnailId);
			if ("ben".equals(message(chat, (Integer) thumb.getTag()).userName)) {
				thumb.performClick();
			}
		}
		ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
		// The popup is started for a result with request code 52. Its extras carry the name,
		// profile message and picture URL of the loaded message.
		assertEquals(52, started.requestCode);
		Intent popupIntent = started.intent;
		assertEquals(wiki_Chat_ProfilePopup.class.getName(), popupIntent.getComponent().getClassName());
		assertEquals("ben", popupIntent.getStringExtra("Username"));
		assertEquals("I walk the city every weekend.", popupIntent.getStringExtra("ProfMsg"));
		assertTrue(popupIntent.getStringExtra("ProfPicURL").endsWith("/images/avatar_ben.png"));

		// Each step holds the button text before the confirm, the text after it, and a text the
		// list must show afterwards. Ignoring shows "<ignored>" in place of the user's message,
		// and unignoring restores the original text.
		for (String[] step : new String[][] {{"Ignore", "Unignore", "<ignored>"}, {"Unignore", "Ignore", "Hi Anna, has anyone been up the lighthouse?"}}) {
			wiki_Chat_ProfilePopup popup = Robolectric.buildActivity(wiki_Chat_ProfilePopup.class, popupIntent).setup().get();
			AppTestSupport.waitForRequests(10000);
			assertEquals("ben", popup.nameView.getText().toString());
			assertEquals(step[0], popup.actionButton.getText().toString());
			// OK in the confirm dialog flips the action and finishes the popup with RESULT_OK.
			clickDialog(AlertDialog.BUTTON_POSITIVE);
			assertEquals(step[1], popup.actionButton.getText().toString());
			assertTrue(popup.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
			// IgnoreItem.getIgnore returns the name while the user is ignored and null otherwise.
			assertEquals(step[0].equals("Ignore") ? "ben" : null, IgnoreItem.getIgnore("ben"));
			// Handing the result to the chat makes it redraw its rows with the new ignore state.
			shadowOf(chat).receiveResult(popupIntent, Activity.RESULT_OK, null);
			shadowOf(Looper.getMainLooper()).idle();
			List<String> texts = AppTestSupport.visibleTexts(chat.chatList);
			assertTrue(texts.toString(), texts.contains(step[2]));
		}
	}

	@Test
	public void chatPreferencesToggleTheUserIdAndSaveTheSettingsLocallyAndOnTheServer() throws Exception {
		String room = "Prefs room";
		wiki_Chat chat = openChat(room);
		shadowOf(chat).clickMenuItem(R.id.preferencesItem);
		ActivityController<wiki_Chat_Preferences> controller =
				Robolectric.buildActivity(wiki_Chat_Preferences.class, shadowOf(chat).getNextStartedActivity()).setup();
		wiki_Chat_Preferences prefs = controller.get();
		Preference userId = prefs.findPreference("chat_user_id");
		assertTrue(userId.isEnabled());
		// Checking the Facebook option disables the user-id field, and unchecking enables it
		// again.
		tapPreference(prefs, "chat_use_facebook");
		assertFalse(userId.isEnabled());
		tapPreference(prefs, "chat_use_facebook");
		assertTrue(userId.isEnabled());

		typePreference(prefs, "chat_user_id", "Dana");
		typePreference(prefs, "chat_profile_message", "Likes maps");
		// Pausing writes the three settings into wikiApplication statics.
		controller.pause();
		assertEquals("Dana", wikiApplication.chatUserId);
		assertEquals("Likes maps", wikiApplication.profileMessage);
		assertFalse(wikiApplication.usesFacebookPersona);

		// With Facebook ids stored, PreferencesUpdateTask uses them and shows the loaded name.
		chat.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit()
				.putString("id", "fb-77").putString("name", "Dana Fox").commit();
		controller.resume();
		tapPreference(prefs, "chat_use_facebook");
		controller.pause();
		assertTrue(wikiApplication.usesFacebookPersona);
		// With the option on, the chat user id becomes the stored Facebook id, while the user-id
		// preference shows the Facebook name.
		assertEquals("fb-77", wikiApplication.chatUserId);
		assertEquals("Dana Fox", prefs.getPreferenceManager().getSharedPreferences().getString("chat_user_id", null));

		// Sending without a session offers the login; once logged in, Login saves the settings on the server.
		chat.messageInput.setText("hello");
		chat.sendButton.performClick();
		assertEquals("Sign in with Facebook to chat.", dialogMessage());
		// The access token gives the new FacebookShareManager a session, so OK on the sign-in
		// dialog logs in and saves the settings on the server.
		chat.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit().putString("access_token", "token-1").commit();
		wikiApplication.facebookManager = new FacebookShareManager(chat);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		AppTestSupport.waitForRequests(10000);
		// A message posted under the Facebook name comes back carrying the saved profile message,
		// which shows the server received it.
		say(room, URLEncoder.encode("Dana Fox", "UTF-8"), "from the web");
		reload(chat);
		assertEquals("Likes maps", message(chat, chat.chatAdapter.getCount() - 1).profileMessage);
	}

	@Test
	public void serverMessageAndFailedRequestShowInTheStatusLine() throws Exception {
		wiki_Chat chat = openChat("Status room");
		// Logged in to a Facebook profile without a name: the stand-in answers status 9 with its message.
		wikiApplication.usesFacebookPersona = true;
		chat.messageInput.setText("hello");
		chat.sendButton.performClick();
		chat.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit()
				.putString("access_token", "token-2").putString("name", "").commit();
		wikiApplication.facebookManager = new FacebookShareManager(chat);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		AppTestSupport.waitForRequests(10000);
		// A failing status reply with a message is shown as "Server:" followed by that message.
		assertEquals("Server:Missing parameter: uid", chat.statusText.getText().toString());

		// Nothing listens on this port, so the reload fails and the status line shows the
		// exception's class name.
		wikiApplication.serviceQueryUrl = "http://127.0.0.1:1/wiki2";
		reload(chat);
		assertTrue(chat.statusText.getText().toString(), chat.statusText.getText().toString().contains("ConnectException"));
	}

	@Test
	public void logoutResultGoesToTheMainMenuOnce() throws Exception {
		wiki_Chat chat = openChat("general");
		wikiApplication.chatUserId = "zed";
		// Request code 2 with RESULT_OK clears chatUserId and starts wiki_MainMenu exactly once;
		// the second check finds nothing more started.
		shadowOf(chat).callOnActivityResult(2, Activity.RESULT_OK, null);
		assertEquals(wiki_MainMenu.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(chat).getNextStartedActivity());
		assertNull(wikiApplication.chatUserId);
	}
}
