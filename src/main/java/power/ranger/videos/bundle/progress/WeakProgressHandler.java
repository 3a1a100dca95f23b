/*
 * Handler holding request, listener and activity only weakly, so queued messages don't keep them
 * reachable.
 */
package power.ranger.videos.bundle.progress;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakProgressHandler extends Handler
{
	public WeakReference infoRef;
	public WeakReference listenerRef;
	public WeakReference activityRef;

	public WeakProgressHandler(ServerRequest hrt, ProgressListener hrl, Activity a)
	{
		super();
		infoRef = new WeakReference(hrt);
		listenerRef = new WeakReference(hrl);

		// activityRef stays null when no activity is given; readers must check.
		if (a != null)
			activityRef = new WeakReference(a);
	}
}
