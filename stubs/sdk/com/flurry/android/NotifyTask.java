// Stand-in for the missing part of the bundled Flurry SDK: updates each observer in the list.
package com.flurry.android;

import java.util.List;

final class NotifyTask implements Runnable
{
	private final List observers;

	NotifyTask(final List observers)
	{
		this.observers = observers;
	}

	@Override
	public final void run()
	{
		for (final Object observer : observers)
			((Observer) observer).update();
	}
}
