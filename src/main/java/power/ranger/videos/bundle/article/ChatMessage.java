/*
 * Holds one chat room message, read field by field from a DataInputStream. It carries a locally
 * assigned id, separate from the server's messageId, so rows can be looked up in a Vector.
 */
package power.ranger.videos.bundle.article;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A chat room message.
 */
public class ChatMessage
{
	static long nextId = 1;

	public long id;
	/**
	 * The message number read from the stream, as opposed to id, which is assigned here for each
	 * instance.
	 */
	public long messageId;
	public String userName;
	public String text;
	public String profileMessage;
	public String profilePicUrl;
	public long timestamp;
	public Bitmap bitmap;
	public boolean imageFailed;
	public boolean requested;

	public ChatMessage()
	{
		synchronized (ChatMessage.class)
		{
			id = nextId++;
		}
	}

	public void readFrom(DataInputStream in) throws IOException
	{
		messageId = in.readLong();
		userName = in.readUTF();
		text = in.readUTF();
		profileMessage = in.readUTF();
		profilePicUrl = in.readUTF();
		timestamp = in.readLong();
	}

	public static ChatMessage findById(Vector items, long id)
	{
		// Linear scan that returns the first message whose local id matches, or null when none
		// does.
		for (int i = 0; i < items.size(); i++)
		{
			ChatMessage m = (ChatMessage) items.get(i);
			if (m.id == id)
				return m;
		}
		return null;
	}
}
