package power.ranger.videos.bundle.articlemini;

import android.graphics.Bitmap;

/**
 * Holds a user's id, name, avatar URL and loaded images.
 */
public final class ChatUser 
{
	/** The user id of this guy. */
	public String userId;
	/** The username of this guy. */
	public String displayName;
	/** The URL of this guy. */
	public String avatarUrl;
	public Bitmap avatar = null;
	public Bitmap photo = null;
	/** Load state. */
	public int loadState = 0;
	
	/**
	 * Final and set only in the constructor; every other field stays public and mutable, and both
	 * bitmaps start null.
	 */
	final GalleryAdapter owner;
	
	public ChatUser(GalleryAdapter owner, String userId, String avatarUrl, String displayName)
	{
		this.owner = owner;
		this.userId = userId;
		this.avatarUrl = avatarUrl;
		this.displayName = displayName;
	}
}
