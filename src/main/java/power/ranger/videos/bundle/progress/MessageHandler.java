/*
 * Turns handler messages about a ServerRequest into ProgressListener calls. Request, listener and
 * activity are read back from weak references; if the request or listener is gone, the message is
 * dropped after logging and, when an activity remains, a toast. Otherwise the message bundle's
 * "text", "progress" and "done" entries are forwarded in that order.
 */
package power.ranger.videos.bundle.progress;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

final class MessageHandler extends WeakProgressHandler
{
	MessageHandler(ServerRequest hrt, ProgressListener hrl, Activity a)
	{
		super(hrt, hrl, a);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		ServerRequest hrt = (ServerRequest) infoRef.get();
		ProgressListener hrl = (ProgressListener) listenerRef.get();
		Activity a = (activityRef == null) ? null : (Activity) activityRef.get();

		if (hrl == null)
		{
			Log.e("app", "hrl was somehow null!");

			if (a != null)
				Toast.makeText(a, "hrl was somehow null!", Toast.LENGTH_LONG).show();
			else
				Log.e("app", "a was somehow null too!");

			return;
		}

		if (hrt == null)
		{
			Log.e("app", "hrt was somehow null!");

			if (a != null)
				Toast.makeText(a, "hrt was somehow null!", Toast.LENGTH_LONG).show();
			else
				Log.e("app", "a was somehow null too!");

			return;
		}

		String text = msg.getData().getString("text");

		if (text != null)
			hrl.onStatus(text);

		// -98 stands for an absent key, so a sent value of -98 is ignored too.
		int progress = msg.getData().getInt("progress", -98); // -98 = no change

		if (progress != -98)
			hrl.onProgress(hrt, progress);

		Boolean done = msg.getData().getBoolean("done", false);

		if (done)
		{
			// The listener is told before release, and the spinner is hidden only once no active
			// request remains.
			hrl.onFinished(hrt);
			if (a != null)
			{
				if (ServerRequest.activeRequests.size() == 0)
				{
					a.setProgressBarIndeterminateVisibility(false);
				}
			}
			hrt.release();
		}
	}
}
