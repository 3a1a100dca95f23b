/*
 * Holds one news headline read from a DataInputStream as four strings and then a long, plus
 * thumbnail state and a per-instance id taken from a class-locked counter.
 */
package power.ranger.videos.bundle.article;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A news headline with its link and thumbnail.
 */
public class NewsItem
{
	static long nextId = 1;

	public long id;
	public Bitmap bitmap;
	public boolean imageFailed;
	public boolean requested;
	public String title;
	public String url;
	public String imageUrl;
	public String dateText;
	/**
	 * Formatted into the summary line by NewsListAdapter.
	 */
	public long dateMillis;

	public NewsItem()
	{
		synchronized (NewsItem.class)
		{
			id = nextId++;
		}
	}

	public void readFrom(DataInputStream in) throws IOException
	{
		title = in.readUTF();
		url = in.readUTF();
		imageUrl = in.readUTF();
		dateText = in.readUTF();
		dateMillis = in.readLong();
	}
}
