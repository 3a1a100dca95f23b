/*
 * Robolectric test of the Facebook share on the article page, a chat send under the Facebook
 * persona, and sign-out. The session is replaced with a subclass that records the sign-in listener
 * and the feed parameters and answers every graph request with PROFILE. The test completes sign-in
 * itself by setting a token and calling the saved listener. It then checks that the share goes
 * ahead and the session is stored in the "facebook-session" preferences. Finally it checks that
 * chat uses the profile id and that sign-out clears both the storage and the session.
 */
package power.ranger.videos.bundle.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.social.facebook.DialogListener;
import com.social.facebook.FacebookSession;
import com.social.facebook.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import power.ranger.videos.bundle.AppTestSupport;
import power.ranger.videos.bundle.activity.wiki_ArticleBody;
import power.ranger.videos.bundle.activity.wiki_Chat;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/** Facebook share, sign-in and sign-out through the app; the test completes the sign-in that the stand-in never gives. */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
	/**
	 * Its id must end up as chatUserId, and its name is expected in the stored preferences.
	 */
	static final String PROFILE = "{\"id\":\"fb-9\",\"name\":\"Ann Lee\",\"username\":\"annlee\",\"picture\":\"http://127.0.0.1/ann.png\"}";

	/** A session whose sign-in and profile the test answers; it keeps what the feed dialog was given. */
	static class SignedInByTest extends FacebookSession {
		/**
		 * Null until authorize is called, so a non-null value proves the share asked for sign-in.
		 */
		DialogListener login;
		Bundle feed;

		SignedInByTest() {
			super(wikiApplication.facebookAppId);
		}

		@Override
		public void authorize(Activity activity, String[] permissions, DialogListener listener) {
			// Only keeps the listener, so sign-in waits until the test calls onComplete.
			login = listener;
		}

		@Override
		public void request(String graphPath, RequestListener listener) {
			// Answers at once on the calling thread, whatever graphPath is asked for.
			listener.onComplete(PROFILE);
		}

		@Override
		public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
			// Records the parameters instead of showing a dialog, so null means nothing was
			// posted.
			feed = parameters;
		}
	}

	@Test
	public void shareWaitsForSignInThenRunsAndTheChatSendsUnderTheProfileUntilSignOut() throws Exception {
		AppTestSupport.startServer();
		wikiApplication.currentPageTitle = "Harbor Lighthouse";
		wiki_ArticleBody body = Robolectric.buildActivity(wiki_ArticleBody.class).setup().get();
		AppTestSupport.waitForRequests(10000);
		SignedInByTest session = new SignedInByTest();
		// Swapped in after setup and before the click, so the share uses this session.
		wikiApplication.facebookManager.session = session;

		body.findViewById(R.id.shareButton).performClick();
		assertNotNull("asked to sign in", session.login);
		assertNull("nothing posted before the sign-in", session.feed);
		// The token is set before onComplete because it is what gets saved under "access_token".
		session.setAccessToken("token-9");
		session.login.onComplete(new Bundle());
		// Runs the share work posted to the main thread, after which the feed parameters are set.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Harbor Lighthouse", session.feed.getString("name"));
		assertTrue(session.feed.getString("link").endsWith("/wiki/Harbor_Lighthouse"));
		SharedPreferences stored = body.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
		assertEquals("token-9", stored.getString("access_token", null));
		assertEquals("Ann Lee", stored.getString("name", null));

		wikiApplication.usesFacebookPersona = true;
		// The "hardCodedData" extra names the chat room to open.
		Intent room = new Intent(body, wiki_Chat.class).putExtra("hardCodedData", "Share room");
		wiki_Chat chat = Robolectric.buildActivity(wiki_Chat.class, room).setup().get();
		AppTestSupport.waitForRequests(10000);
		((TextView) chat.findViewById(R.id.messageInputView)).setText("shared it");
		chat.findViewById(R.id.sendButtonView).performClick();
		AppTestSupport.waitForRequests(10000);
		assertEquals("fb-9", wikiApplication.chatUserId);

		// A result with request code 2 and RESULT_OK is what the chat treats as sign-out, as the
		// toast and cleared state below show.
		shadowOf(chat).callOnActivityResult(2, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Signed out of Facebook.", ShadowToast.getTextOfLatestToast());
		assertTrue(stored.getAll().isEmpty());
		assertNull(wikiApplication.facebookManager.getSession());
		// A freshly built manager also finds no session, so nothing was left in storage to
		// restore.
		assertNull(new FacebookShareManager(chat).getSession());
	}
}
