/*
 * Runs the manifest's launcher activity under Robolectric against a StandInServer on a fixed port
 * and reports what appears. The launcher class is taken from the launch intent, so changing the
 * launcher in the manifest needs no change here. After waiting up to 15 seconds for server
 * requests, the test prints the window's visible texts and those of any showing dialog, then draws
 * the window into target/start.png. The only check is that a launcher exists.
 */
package power.ranger.videos.bundle;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * The start (README): runs the server stand-in on the port the app's setting names, starts the
 * manifest's launcher activity through the application class, prints the screen's visible texts
 * and writes target/start.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Takes the port from the start.port system property, falling back to DEFAULT_PORT, so it
		// matches the server address the app's setting names.
		StandInServer server = StandInServer.start(Integer.getInteger("start.port", StandInServer.DEFAULT_PORT));
		try {
			android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			assertNotNull("no launcher activity in the manifest", launch);
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			// setup takes the activity through create, start and resume, so it is visible before
			// the wait.
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			AppTestSupport.waitForRequests(15000);
			View root = activity.getWindow().getDecorView();
			System.out.println("Screen: " + launcher.getSimpleName());
			for (String text : AppTestSupport.visibleTexts(root)) {
				System.out.println("  " + text);
			}
			// The latest dialog may already be dismissed, so its texts are printed only while it
			// is showing.
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("Dialog:");
				for (String text : AppTestSupport.visibleTexts(dialog.getWindow().getDecorView())) {
					System.out.println("  " + text);
				}
			}
			// The window gets an explicit 480 by 800 measure and layout so that drawing has a size
			// equal to the bitmap's.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			// The file is closed even if compressing fails; the target directory must already
			// exist.
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: " + png.getAbsolutePath());
		} finally {
			// The server is stopped even when an assertion fails, which frees the fixed port for
			// the next run.
			server.stop();
		}
	}
}
