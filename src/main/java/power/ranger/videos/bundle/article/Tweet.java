/*
 * Holds one tweet's text, author, links and avatar state with a per-instance id, and colors every
 * @ and # tag in a Spannable made from the message.
 */
package power.ranger.videos.bundle.article;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A tweet: message text, author, avatar URL, link (url) and time.
 */
public class Tweet
{
	static long nextId = 1;
	static final Pattern TAGS = Pattern.compile("[@#]\\w+");

	public long id;
	public long createdAt;
	public String createdText;
	public String author;
	public String timestamp;
	public String message;
	public String avatarUrl;
	public String url;
	public String relativeTime;
	public Bitmap image;
	public boolean showPlaceholder;
	public boolean requested;

	public Tweet()
	{
		synchronized (Tweet.class)
		{
			id = nextId++;
		}
	}

	public static void linkify(Spannable spannable, Tweet tweet)
	{
		// Match offsets come from tweet.message and are applied to the spannable directly, so both
		// must hold the same text. Each match gets the same fixed foreground color, and the
		// exclusive flags keep text typed at a tag's edges uncolored.
		Matcher m = TAGS.matcher(tweet.message);
		while (m.find())
			spannable.setSpan(new ForegroundColorSpan(-16743244), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
