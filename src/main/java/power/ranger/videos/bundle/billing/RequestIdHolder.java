package power.ranger.videos.bundle.billing;

/**
 * invalidRequestId is not final, so any assignment to it changes the value for every user.
 */
public final class RequestIdHolder
{
	/**
	 * This is the static invalid request ID.
	 */
	public static long invalidRequestId = -1;
}
