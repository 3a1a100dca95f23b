// Stand-in for the missing part of the bundled Flurry SDK: the registry's cleanup, which does not repost itself.
package com.flurry.android;

final class CleanupTask implements Runnable
{
	private final ObserverRegistry registry;

	CleanupTask(final ObserverRegistry registry)
	{
		this.registry = registry;
	}

	@Override
	public final void run()
	{
	}
}
