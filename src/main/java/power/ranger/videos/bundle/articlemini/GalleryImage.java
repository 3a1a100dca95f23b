/*
 * Holds one gallery entry's URLs, caption and loaded bitmaps, tied through a final reference to
 * the GalleryAdapter that created it.
 */
package power.ranger.videos.bundle.articlemini;

import android.graphics.Bitmap;

/**
 * One gallery image: its URL, thumbnail URL, title and loaded bitmaps.
 */
public final class GalleryImage 
{
	/** The full image's URL. */
	public String imageUrl;
	/** The caption. */
	public String title;
	/** The thumbnail's URL. */
	public String thumbUrl;
	public Bitmap image = null;
	public Bitmap thumbnail = null;
	/** Load state. */
	public int loadState = 0;
	
	/**
	 * Final and set only in the constructor; every other field stays public and mutable, and both
	 * bitmaps start null.
	 */
	final GalleryAdapter owner;
	
	/**
	 * The URLs and title are stored as given, without checks, so any of them may be null.
	 */
	public GalleryImage(GalleryAdapter owner, String imageUrl, String thumbUrl, String title)
	{
		this.owner = owner;
		this.imageUrl = imageUrl;
		this.thumbUrl = thumbUrl;
		this.title = title;
	}
}
