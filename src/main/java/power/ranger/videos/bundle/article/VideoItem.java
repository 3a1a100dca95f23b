/*
 * Holds one video search result's metadata and thumbnail load state. Its per-instance id comes
 * from a class-locked counter and is sent with thumbnail requests so the replies can be matched
 * back to the item.
 */
package power.ranger.videos.bundle.article;

import android.graphics.Bitmap;

/**
 * A video search result; url is the watch page, thumbnail the image.
 */
public class VideoItem
{
	static long nextId = 1;

	public long id;
	public Bitmap bitmap;
	public boolean imageFailed;
	public boolean loadRequested;
	public String url;
	public String title;
	public String description;
	public String thumbnail;
	/**
	 * Parsed as whole seconds with Integer.parseInt each time YouTubeListAdapter draws the row, so
	 * it must hold only digits.
	 */
	public String duration;
	public String author;
	public int viewCount;
	public long published;
	public double rating;
	public long updated;
	public String displayDuration;
	public String videoId;

	public VideoItem()
	{
		synchronized (VideoItem.class)
		{
			id = nextId++;
		}
	}
}
