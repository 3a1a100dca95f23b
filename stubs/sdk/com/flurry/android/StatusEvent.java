// Stand-in for the missing part of the bundled Flurry SDK: a status code for a session.
package com.flurry.android;

final class StatusEvent
{
	final byte code;
	final long sessionId;

	StatusEvent(final byte code, final long sessionId)
	{
		this.code = code;
		this.sessionId = sessionId;
	}
}
