/*
 * Holds one int constant, chatMessage, set to 0.
 */
package power.ranger.videos.bundle.layout;

/**
 * Banner show-percent of the chat screen.
 */
public final class LayoutIds
{
	public static final int chatMessage = 0;
}
