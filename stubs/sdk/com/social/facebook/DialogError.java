// Stand-in for the Facebook SDK: the error reported when a dialog fails to load.
package com.social.facebook;

public class DialogError extends Exception
{
	public DialogError(final String message)
	{
		super(message);
	}
}
