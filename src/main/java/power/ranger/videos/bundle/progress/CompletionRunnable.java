package power.ranger.videos.bundle.progress;

import power.ranger.videos.bundle.wikiApplication;

import app.resources.StringKeys;

final class CompletionRunnable implements Runnable
{
	final ServerRequest owner;

	CompletionRunnable(ServerRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		// only acts while the request is still in its initial state
		if (owner.state == 0)
		{
			// Flags a pending sync, then aborts, reports the pending status and finishes, in that
			// order.
			wikiApplication.requestTimedOut = true;
			owner.abort();
			owner.sendStatus(wikiApplication.instance.getString(StringKeys.pendingStatus));
			owner.finish();
		}
	}
}
