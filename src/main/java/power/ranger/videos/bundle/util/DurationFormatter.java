/*
 * Static helpers. encode URL-encodes in UTF-8. The command-string format adds the app, language
 * and version that every server call carries. The other methods turn a millisecond span or a date
 * string into an "N units" text, format a time with a pattern, and map a title to a numeric ID.
 */
package power.ranger.videos.bundle.util;

import power.ranger.videos.bundle.wikiApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers: URL encoding, the server query suffix, dates and elapsed times.
 */
public final class DurationFormatter
{
	static final long[] UNITS = { 31536000000L, 2592000000L, 86400000L, 3600000L, 60000L, 1000L };
	static final String[] NAMES = { "year", "month", "day", "hour", "minute", "second" };

	public static String encode(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}

	public static String format(String command)
	{
		// Only the package name is encoded; the language ID and version are appended as they are.
		return "?" + command + "&app=" + encode(wikiApplication.packageName) + "&lang=" + wikiApplication.languageId + "&ver=" + wikiApplication.versionNumber;
	}

	public static String format(long elapsedMs, int languageId)
	{
		int i = 0;
		// Picks the largest unit not above the span. For 90000 ms, every unit up to an hour is
		// larger, so it stops at minutes.
		while (i < UNITS.length - 1 && elapsedMs < UNITS[i])
			i++;
		// 90000 / 60000 gives "1 minute". Spans under a second stay at seconds and give "0
		// seconds", and negative spans are clamped to 0.
		long n = Math.max(0, elapsedMs / UNITS[i]);
		return n + " " + NAMES[i] + (n == 1 ? "" : "s");
	}

	public static String format(long millis, String pattern)
	{
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String formatDuration(String date)
	{
		try
		{
			// Expects dates like "Tue, 05 Mar 2013 10:00:00 +0000", parsed with US names.
			long when = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(date).getTime();
			return format(System.currentTimeMillis() - when, wikiApplication.languageId);
		}
		catch (Exception e)
		{
			// Any parse failure shows the input text unchanged.
			return date;
		}
	}

	public static long toId(String title)
	{
		// The 32-bit hash is widened to long, so different titles can share an ID.
		return title.hashCode();
	}
}
