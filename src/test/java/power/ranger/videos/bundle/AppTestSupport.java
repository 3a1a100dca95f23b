/*
 * Shared test plumbing. It keeps one StandInServer per JVM whose address becomes both the app's
 * service URL and the HTTP proxy, drives Robolectric's main looper until ServerRequest has nothing
 * pending, and collects the texts a view tree shows.
 */
package power.ranger.videos.bundle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import power.ranger.videos.bundle.progress.ServerRequest;
import server.StandInServer;

/** Test support: the server stand-in on a free port, and waiting for the app's requests. */
public final class AppTestSupport {
	/**
	 * Started lazily and kept for the whole JVM, so later calls only re-point the service URL.
	 */
	private static StandInServer server;

	/** Starts the stand-in once per JVM and points the app's server setting and the wiki proxy at it. */
	public static StandInServer startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port.
			server = StandInServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(server.port()));
		}
		// Set on every call because tests overwrite serviceQueryUrl, for example to point at a
		// closed port.
		wikiApplication.serviceQueryUrl = server.url();
		return server;
	}

	/** Runs the main looper until no request is pending (at most the given time). */
	public static void waitForRequests(long maxMillis) throws InterruptedException {
		// If requests are still pending when maxMillis runs out, the method returns without
		// failing; the caller's assertions then report the problem.
		long end = System.currentTimeMillis() + maxMillis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (ServerRequest.pendingRequests().isEmpty()) {
				// A request leaves the list just before its worker posts "done".
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so an empty label does not shift the positions the tests
		// compare.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
