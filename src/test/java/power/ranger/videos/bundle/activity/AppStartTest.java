/*
 * Checks that the manifest launches wiki_MainMenu through wikiApplication, that all seven
 * navigation buttons are visible once the menu's server requests finish, and that the settings
 * reply cleared needsSettings.
 */
package power.ranger.videos.bundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import power.ranger.videos.bundle.AppTestSupport;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherStartsMainMenuThroughApplicationWithItsButtons() throws Exception {
		// Robolectric builds the application class named in the manifest, so this confirms the app
		// starts through wikiApplication.
		assertTrue(RuntimeEnvironment.getApplication() instanceof wikiApplication);
		AppTestSupport.startServer();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(wiki_MainMenu.class.getName(), launch.getComponent().getClassName());
		Activity menu = Robolectric.buildActivity(wiki_MainMenu.class, launch).setup().get();
		// The wait gives up after 10 seconds without failing; unfinished requests would then show
		// up as a failure of the needsSettings check.
		AppTestSupport.waitForRequests(10000);
		for (int id : new int[] {R.id.btnSearch, R.id.btnArticles, R.id.btnPopular, R.id.btnLiveFeed,
				R.id.btnHistory, R.id.btnNearMe, R.id.btnAbout}) {
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		}
		assertTrue("settings not applied", !wikiApplication.needsSettings);
	}
}
