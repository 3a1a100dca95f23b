// Stand-in for the Facebook SDK: never signs in by itself, opens no dialog and reaches no server.
package com.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FacebookSession
{
	private String accessToken = null;
	private long accessExpires = 0;

	public FacebookSession(final String appId)
	{
	}

	/** Valid only while a token has been set and has not expired (0 = never expires). */
	public boolean isSessionValid()
	{
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public long getAccessExpires()
	{
		return accessExpires;
	}

	public void setAccessToken(final String token)
	{
		accessToken = token;
	}

	public void setAccessExpires(final long time)
	{
		accessExpires = time;
	}

	/** Sign-in: no login screen exists here, so the listener is never called. */
	public void authorize(final Activity activity, final String[] permissions,
			final DialogListener listener)
	{
	}

	/** Result of the sign-in activity: there is none to handle. */
	public void authorizeCallback(final int requestCode, final int resultCode, final Intent data)
	{
	}

	/** Graph request: answered at once with a failure, since there is no server to ask. */
	public void request(final String graphPath, final RequestListener listener)
	{
		// The listener runs on the caller's thread before request returns, unlike the Facebook
		// SDK's AsyncFacebookRunner, which calls back from a worker thread.
		listener.onFacebookError(new FacebookError("Facebook is not available"), null);
	}

	/** Dialog (feed, ...): nothing is shown and the listener is never called. */
	public void dialog(final Context context, final String action,
			final Bundle parameters, final DialogListener listener)
	{
	}

	/** Drops the token and answers the listener at once, as there is no server to tell. */
	public void logout(final Context context, final RequestListener listener)
	{
		accessToken = null;
		accessExpires = 0;
		// This callback is also synchronous, unlike the SDK's threaded logout.
		listener.onComplete("true");
	}
}
