/*
 * Holds one article row's text, image load state and distance, filled from a binary stream by
 * readFrom. Each instance gets a process-unique id, which findById uses to find the row again in a
 * Vector.
 */
package power.ranger.videos.bundle.article;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * An article row: search suggestion, nearby, popular or live feed entry.
 */
public class Article
{
	/**
	 * Shared counter behind id. It starts at 1 and only grows.
	 */
	static long nextId = 1;

	public long id;
	public Bitmap bitmap;
	public boolean imageFailed;
	public boolean imageRequested;
	public String imageUrl;
	public float aspectRatio;
	public String title;
	public String description;
	public String dateText;
	public String authorName;
	public long publishedAt;
	public long fetchTime;
	public double distanceKm;
	public int languageId;

	public Article()
	{
		synchronized (Article.class)
		{
			// The class lock keeps two rows built on different threads from getting the same id.
			id = nextId++;
		}
	}

	public void readFrom(DataInputStream in) throws IOException
	{
		// The reads must keep this exact order to match the stream's layout, and a stream that
		// ends early throws EOFException from DataInputStream.
		title = in.readUTF();
		description = in.readUTF();
		imageUrl = in.readUTF();
		dateText = in.readUTF();
		authorName = in.readUTF();
		aspectRatio = in.readFloat();
		distanceKm = in.readDouble();
		publishedAt = in.readLong();
		// The live feed's long is the row's time on the server's clock, which its "ago" counts from.
		fetchTime = publishedAt;
	}

	public static Article findById(Vector items, long id)
	{
		// A null Vector is treated as empty, so the result is null, as it is when no row's id
		// matches.
		for (int i = 0; items != null && i < items.size(); i++)
		{
			Article a = (Article) items.get(i);
			if (a.id == id)
				return a;
		}
		return null;
	}
}
