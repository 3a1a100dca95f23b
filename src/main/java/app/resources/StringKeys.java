package app.resources;

import resources.R;

/**
 * String resource ids used by the request classes.
 */
public final class StringKeys {
	public static final int pendingStatus = R.string.pendingStatus;
}
