// Stand-in for the app's server: reads the hand-editable data folder (stubs/server/data) once at start.
package server;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.imageio.ImageIO;

final class StandInData
{
	static final class Article
	{
		String id, title, image, author, description, body;
		Double lat, lon;
		long date;
		int views, trend;
		boolean blocked;
		float aspectRatio;
	}

	static final class Video
	{
		String id, title, description, image, author, keywords;
		int seconds, views;
		long published;
		double rating;
	}

	static final class Tweet
	{
		long created;
		String author, avatar, text, url;
	}

	static final class News
	{
		String title, url, image;
		long date;
	}

	static final class Image
	{
		String image, title, keywords;
	}

	static final class Postcode
	{
		String code, place;
		double lat, lon;
	}

	static final class Tab
	{
		int kind;
		String title, data;
	}

	static final class ChatSeed
	{
		String room, user, text;
		int minutesAgo;
	}

	static final class ChatUser
	{
		String user, avatar, message;
	}

	final File dir;
	final Properties settings = new Properties();
	final List<Article> articles = new ArrayList<>();
	final List<Video> videos = new ArrayList<>();
	final List<Tweet> tweets = new ArrayList<>();
	final List<News> news = new ArrayList<>();
	final List<Image> images = new ArrayList<>();
	final List<Postcode> postcodes = new ArrayList<>();
	final List<Tab> tabs = new ArrayList<>();
	final List<ChatSeed> chat = new ArrayList<>();
	final List<ChatUser> chatUsers = new ArrayList<>();

	StandInData(File dir) throws IOException
	{
		this.dir = dir;
		try (Reader r = Files.newBufferedReader(new File(dir, "settings.properties").toPath(), StandardCharsets.UTF_8))
		{
			settings.load(r);
		}
		for (String[] c : rows("articles.tsv", 11))
		{
			Article a = new Article();
			a.id = c[0];
			a.title = c[1];
			a.lat = c[2].isEmpty() ? null : Double.valueOf(c[2]);
			a.lon = c[3].isEmpty() ? null : Double.valueOf(c[3]);
			a.image = c[4];
			a.date = date(c[5]);
			a.author = c[6];
			a.views = Integer.parseInt(c[7]);
			a.trend = Integer.parseInt(c[8]);
			a.blocked = "1".equals(c[9]);
			a.description = c[10];
			File body = new File(dir, "articles/" + a.id + ".html");
			a.body = body.exists() ? stripLeadingComment(new String(Files.readAllBytes(body.toPath()), StandardCharsets.UTF_8)) : "";
			if (!a.image.isEmpty())
			{
				BufferedImage img = ImageIO.read(image(a.image));
				a.aspectRatio = (float) img.getWidth() / img.getHeight();
			}
			articles.add(a);
		}
		for (String[] c : rows("videos.tsv", 10))
		{
			Video v = new Video();
			v.id = c[0];
			v.title = c[1];
			v.description = c[2];
			v.image = c[3];
			v.seconds = Integer.parseInt(c[4]);
			v.author = c[5];
			v.views = Integer.parseInt(c[6]);
			v.published = date(c[7]);
			v.rating = Double.parseDouble(c[8]);
			v.keywords = c[9];
			videos.add(v);
		}
		for (String[] c : rows("tweets.tsv", 5))
		{
			Tweet t = new Tweet();
			t.created = date(c[0]);
			t.author = c[1];
			t.avatar = c[2];
			t.text = c[3];
			t.url = c[4];
			tweets.add(t);
		}
		for (String[] c : rows("news.tsv", 4))
		{
			News n = new News();
			n.title = c[0];
			n.url = c[1];
			n.image = c[2];
			n.date = date(c[3]);
			news.add(n);
		}
		for (String[] c : rows("images.tsv", 3))
		{
			Image i = new Image();
			i.image = c[0];
			i.title = c[1];
			i.keywords = c[2];
			images.add(i);
		}
		for (String[] c : rows("postcodes.tsv", 4))
		{
			Postcode p = new Postcode();
			p.code = normalizePostcode(c[0]);
			p.lat = Double.parseDouble(c[1]);
			p.lon = Double.parseDouble(c[2]);
			p.place = c[3];
			postcodes.add(p);
		}
		for (String[] c : rows("tabs.tsv", 3))
		{
			Tab t = new Tab();
			t.kind = Integer.parseInt(c[0]);
			t.title = c[1];
			t.data = c[2];
			tabs.add(t);
		}
		for (String[] c : rows("chat.tsv", 4))
		{
			ChatSeed s = new ChatSeed();
			s.room = c[0];
			s.user = c[1];
			s.minutesAgo = Integer.parseInt(c[2]);
			s.text = c[3];
			chat.add(s);
		}
		for (String[] c : rows("chat_users.tsv", 3))
		{
			ChatUser u = new ChatUser();
			u.user = c[0];
			u.avatar = c[1];
			u.message = c[2];
			chatUsers.add(u);
		}
	}

	File image(String name)
	{
		return new File(dir, "images/" + name);
	}

	Article findArticle(String title)
	{
		String wanted = title.replace('_', ' ').trim();
		for (Article a : articles)
		{
			if (a.title.equalsIgnoreCase(wanted))
				return a;
		}
		return null;
	}

	Postcode findPostcode(String code)
	{
		String wanted = normalizePostcode(code);
		for (Postcode p : postcodes)
		{
			if (p.code.equals(wanted))
				return p;
		}
		return null;
	}

	static String normalizePostcode(String code)
	{
		return code.replace(" ", "").toUpperCase(Locale.ROOT);
	}

	/** Rows of a tab-separated file: '#' lines and blank lines skipped, each row padded to n columns. */
	private List<String[]> rows(String name, int n) throws IOException
	{
		List<String[]> out = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8))
		{
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] parts = line.split("\t", -1);
			String[] c = new String[n];
			for (int i = 0; i < n; i++)
				c[i] = i < parts.length ? parts[i].trim() : "";
			out.add(c);
		}
		return out;
	}

	private static String stripLeadingComment(String html)
	{
		String s = html.trim();
		if (s.startsWith("<!--"))
		{
			int end = s.indexOf("-->");
			if (end >= 0)
				s = s.substring(end + 3).trim();
		}
		return s;
	}

	/** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm", UTC, to milliseconds. */
	static long date(String text) throws IOException
	{
		SimpleDateFormat f = new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		try
		{
			return f.parse(text).getTime();
		}
		catch (ParseException e)
		{
			throw new IOException("bad date: " + text);
		}
	}
}
