// Stand-in for the Facebook SDK: the error reported by requests and dialogs.
package com.social.facebook;

public class FacebookError extends RuntimeException
{
	public FacebookError(final String message)
	{
		super(message);
	}
}
