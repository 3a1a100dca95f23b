// Stand-in for the app's server: the command replies, built from the data folder. Binary replies are
// written with DataOutputStream in the order the app reads them; every command reply starts with a
// status byte (0 = ok, 9 = server message: UTF title, UTF text).
package server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;

import javax.imageio.ImageIO;

final class Commands
{
	static final class Reply
	{
		final int code;
		final String contentType;
		final byte[] body;

		Reply(int code, String contentType, byte[] body)
		{
			this.code = code;
			this.contentType = contentType;
			this.body = body;
		}

		static Reply binary(byte[] body)
		{
			return new Reply(200, "application/octet-stream", body);
		}

		static Reply html(String html)
		{
			return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}

		static Reply notFound()
		{
			return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A required parameter is absent or unreadable; answered with status 9. */
	static final class BadParam extends Exception
	{
		private static final long serialVersionUID = 1L;

		BadParam(String message)
		{
			super(message);
		}
	}

	private interface Out
	{
		void write(DataOutputStream out) throws IOException, BadParam;
	}

	private static final Set<String> STOP_WORDS = new HashSet<>(Arrays.asList("the", "and", "for", "with", "from"));

	private final StandInData data;
	private final String base;
	private final ChatRooms chat;
	private final Random random = new Random();

	Commands(StandInData data, String base)
	{
		this.data = data;
		this.base = base;
		this.chat = new ChatRooms(data);
	}

	Reply command(Map<String, String> p) throws IOException
	{
		String command = p.get("Command");
		if ("Wikimobile_GetArticle".equals(command))
			return article(p);
		if ("ScaleImage".equals(command))
			return scaleImage(p);
		try
		{
			switch (command == null ? "" : command)
			{
				case "Wiki2_GetSettings":
					return ok(this::settings);
				case "Wiki2_GetYouTubeSearchResults":
					return videos(p);
				case "Wiki2_GetTwitterSearchResults":
					return tweets(p);
				case "Wiki2_GetNewsSearchResults":
					return news(p);
				case "Wiki2_GetImageSearchResults":
					return images(p);
				case "Wiki2_GetNearMeArticleList":
					return nearMe(p);
				case "Wiki2_GetPopularArticleList":
					return popular(p);
				case "Wiki2_GetLiveFeed":
					return liveFeed(p);
				case "Wiki2_GetChatMsgs":
					return chatMessages(p);
				case "Wiki2_SendChatMsg":
					return sendChat(p);
				case "Wiki2_SaveChatSettings":
					return saveChatSettings(p);
				case "Wiki2_GetBannerAd":
					return banner(p);
				case "ATTDirectBill":
					return directBill(p);
				default:
					return Reply.binary(message("Server", command == null ? "Missing parameter: Command" : "Unknown command: " + command));
			}
		}
		catch (BadParam e)
		{
			return Reply.binary(message("Server", e.getMessage()));
		}
	}

	static byte[] message(String title, String text)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes))
		{
			out.writeByte(9);
			out.writeUTF(title);
			out.writeUTF(text);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/** Status byte 0 followed by what w writes. */
	private static Reply ok(Out w) throws IOException, BadParam
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		w.write(out);
		out.flush();
		return Reply.binary(bytes.toByteArray());
	}

	// ---------------------------------------------------------------- settings

	private static final String[] AD_INTS = {
		"tapjoyBannerPercent", "flurryBannerPercent", "tapjoyRequestCount", "houseAdRequestId", "flurryRequestCount",
		"admobRequestCount", "adWhirlRequestCount", "mopubRequestCount", "inmobiShowPercent", "inneractiveRequestCount",
		"revMobRequestCount", "tapjoyShowPercent", "adWhirlShowPercent", "mopubShowPercent", "inmobiBannerPercent",
		"fullScreenShowPercent", "revMobBannerPercent", "inneractivePercent", "mopubInterstitialWeight",
		"mmFullScreenWeight", "tapjoyFullScreenWeight", "inmobiFullScreenWeight", "revMobFullScreenWeight" };

	private void settings(DataOutputStream out) throws IOException, BadParam
	{
		boolean message = bool("message.show");
		out.writeBoolean(message);
		if (message)
		{
			out.writeUTF(text("message.title"));
			out.writeUTF(text("message.text"));
			String image = text("message.image");
			byte[] bytes = image.isEmpty() ? new byte[0] : Files.readAllBytes(data.image(image).toPath());
			out.writeInt(bytes.length);
			out.write(bytes);
			String actionType = text("message.actionType");
			out.writeUTF(actionType);
			if (!actionType.isEmpty())
			{
				out.writeUTF(text("message.actionData"));
				out.writeBoolean(bool("message.actionFlag"));
			}
		}
		out.writeByte(number("ad.bannerNetwork"));
		for (String key : AD_INTS)
			out.writeInt(number("ad." + key));
		out.writeBoolean(bool("serverFeatureEnabled"));
		out.writeInt(number("serverRefreshInterval"));
		out.writeInt(number("serverRetryCount"));
		out.writeInt(number("serverTimeout"));
		out.writeUTF(text("directLaunchTitle"));
		out.writeInt(data.tabs.size());
		for (StandInData.Tab tab : data.tabs)
		{
			out.writeUTF(tab.title);
			out.writeInt(tab.kind);
			out.writeUTF(withBase(tab.data));
		}
		out.writeInt(number("standardPrice"));
		out.writeInt(number("carrierPrice"));
		out.writeInt(number("billingPeriod"));
		out.writeUTF(text("packageName"));
		out.writeUTF(text("pingUrl"));
		out.writeUTF(text("billingUrl"));
		out.writeUTF(text("billingParams"));
		out.writeInt(number("houseAdShowPercent"));
		out.writeBoolean(false); // upgraded: never
		out.writeLong(System.currentTimeMillis());
		for (String key : new String[] { "upgradeTitle", "upgradeMessage", "upgradeButtonText", "disclosureFooter", "disclosureText", "termsUrl" })
			out.writeUTF(text(key));
		out.writeBoolean(bool("pontiflexEnabled"));
		out.writeUTF(text("pontiflexAppKey"));
		out.writeUTF(text("chartboostAppId"));
		out.writeUTF(text("chartboostAppSignature"));
		out.writeInt(number("chartboostStartFrequency"));
		out.writeInt(number("chartboostExitFrequency"));
		out.writeInt(number("chartboostMoreAppsFrequency"));
		out.writeBoolean(bool("useTrending"));
		out.writeUTF(text("exitOfferId"));
		out.writeInt(number("exitOfferStartDelay"));
		out.writeInt(number("exitOfferFrequency"));
		out.writeInt(number("exitOfferLimit"));
		out.writeUTF(text("revMobAppId"));
		out.writeInt(number("revMobShowPercent"));
		out.writeUTF(text("interstitialAppId"));
		out.writeInt(number("interstitialStartDelay"));
		out.writeInt(number("interstitialFrequency"));
		out.writeInt(number("interstitialLimit"));
	}

	private String text(String key) throws BadParam
	{
		String value = data.settings.getProperty(key);
		if (value == null)
			throw new BadParam("settings.properties has no " + key);
		return withBase(value.trim());
	}

	private int number(String key) throws BadParam
	{
		try
		{
			return Integer.parseInt(text(key));
		}
		catch (NumberFormatException e)
		{
			throw new BadParam("settings.properties: " + key + " is not a number");
		}
	}

	private boolean bool(String key) throws BadParam
	{
		return Boolean.parseBoolean(text(key));
	}

	private String withBase(String s)
	{
		return s.replace("{base}", base);
	}

	// ---------------------------------------------------------------- article page (HTML for the WebView)

	private Reply article(Map<String, String> p)
	{
		if ("1".equals(p.get("random")))
		{
			List<StandInData.Article> open = new ArrayList<>();
			for (StandInData.Article a : data.articles)
			{
				if (!a.blocked)
					open.add(a);
			}
			return Reply.html(articlePage(open.get(random.nextInt(open.size()))));
		}
		String title = p.get("ti");
		if (title == null || title.trim().isEmpty())
			return Reply.html(page("Server", "<p>Missing parameter: ti</p>"));
		StandInData.Article a = data.findArticle(title);
		return Reply.html(a != null ? articlePage(a) : searchPage(title.replace('_', ' ').trim()));
	}

	private String articlePage(StandInData.Article a)
	{
		// <title> fields: real title, type, search-results flag, analytics value, status, blocked, (unused), query
		String coded = a.title.replace(' ', '_') + "|||0|||false|||" + (data.articles.indexOf(a) + 1) + "|||0|||"
				+ (a.blocked ? 1 : 0) + "|||0|||" + a.title;
		StringBuilder body = new StringBuilder();
		body.append("<h1>").append(esc(a.title)).append("</h1>\n");
		if (!a.image.isEmpty())
			body.append("<img src=\"").append(imageUrl(a.image)).append("\" alt=\"").append(esc(a.title)).append("\">\n");
		body.append("<p><i>").append(esc(dateText(a.date))).append(" &middot; ").append(esc(a.author)).append("</i></p>\n");
		body.append(links(withBase(a.body))).append('\n');
		return page(coded, body.toString());
	}

	private String searchPage(String query)
	{
		List<StandInData.Article> found = match(data.articles, a -> a.title, query, Integer.MAX_VALUE);
		String coded = query + "|||1|||true|||" + found.size() + "|||0|||0|||0|||" + query;
		StringBuilder body = new StringBuilder();
		body.append("<h1>Search results</h1>\n");
		if (found.isEmpty())
		{
			body.append("<p>No article matches &quot;").append(esc(query)).append("&quot;.</p>\n");
		}
		else
		{
			body.append("<p>Articles matching &quot;").append(esc(query)).append("&quot;:</p>\n<ul>\n");
			for (StandInData.Article a : found)
			{
				body.append("<li><a href=\"").append(esc(articleUrl(a.title))).append("\">").append(esc(a.title))
					.append("</a><br>").append(esc(a.description)).append("</li>\n");
			}
			body.append("</ul>\n");
		}
		return page(coded, body.toString());
	}

	private static String page(String title, String body)
	{
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\">\n<title>" + esc(title) + "</title></head>\n<body>\n"
				+ body + "</body></html>\n";
	}

	/** [[Title]] and [[Title|text]] in an article body become links to that article. */
	private String links(String html)
	{
		StringBuilder out = new StringBuilder();
		int pos = 0;
		while (true)
		{
			int start = html.indexOf("[[", pos);
			int end = start < 0 ? -1 : html.indexOf("]]", start);
			if (end < 0)
				break;
			String inner = html.substring(start + 2, end);
			int bar = inner.indexOf('|');
			String target = bar < 0 ? inner : inner.substring(0, bar);
			String label = bar < 0 ? inner : inner.substring(bar + 1);
			out.append(html, pos, start);
			out.append("<a href=\"").append(esc(articleUrl(target))).append("\">").append(label).append("</a>");
			pos = end + 2;
		}
		return out.append(html.substring(pos)).toString();
	}

	private String articleUrl(String title)
	{
		return base + "/wiki2?Command=Wikimobile_GetArticle&ot=1&q=1&ti=" + enc(title);
	}

	// ---------------------------------------------------------------- lists

	private Reply videos(Map<String, String> p) throws IOException, BadParam
	{
		List<StandInData.Video> found = match(data.videos, v -> v.title + " " + v.description + " " + v.keywords, need(p, "q"), count(p, "num"));
		return ok(out -> {
			out.writeInt(found.size());
			for (StandInData.Video v : found)
			{
				out.writeUTF("http://www.youtube.com/watch?v=" + v.id);
				out.writeUTF(v.title);
				out.writeUTF(v.description);
				out.writeUTF(imageUrl(v.image));
				out.writeUTF(Integer.toString(v.seconds));
				out.writeUTF(v.author);
				out.writeInt(v.views);
				out.writeLong(v.published);
				out.writeDouble(v.rating);
				out.writeLong(v.published);
			}
			out.writeLong(System.currentTimeMillis());
		});
	}

	private Reply tweets(Map<String, String> p) throws IOException, BadParam
	{
		List<StandInData.Tweet> found = match(data.tweets, t -> t.text + " " + t.author, need(p, "q"), count(p, "num"));
		SimpleDateFormat created = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		created.setTimeZone(TimeZone.getTimeZone("UTC"));
		stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
		// createdText, author, timestamp, message, source (the app shows it as the avatar image), url, createdAt (ms)
		return ok(out -> {
			out.writeInt(found.size());
			for (StandInData.Tweet t : found)
			{
				out.writeUTF(created.format(new Date(t.created)));
				out.writeUTF(t.author);
				out.writeUTF(stamp.format(new Date(t.created)));
				out.writeUTF(t.text);
				out.writeUTF(imageUrl(t.avatar));
				out.writeUTF(t.url);
				out.writeLong(t.created);
			}
			out.writeLong(System.currentTimeMillis());
		});
	}

	private Reply news(Map<String, String> p) throws IOException, BadParam
	{
		List<StandInData.News> found = match(data.news, n -> n.title, need(p, "q"), count(p, "num"));
		return ok(out -> {
			out.writeInt(found.size());
			for (StandInData.News n : found)
			{
				out.writeUTF(n.title);
				out.writeUTF(n.url);
				out.writeUTF(n.image.isEmpty() ? "" : imageUrl(n.image));
				out.writeUTF(dateText(n.date));
				out.writeLong(n.date);
			}
			out.writeLong(System.currentTimeMillis());
		});
	}

	private Reply images(Map<String, String> p) throws IOException, BadParam
	{
		List<StandInData.Image> found = match(data.images, i -> i.title + " " + i.keywords, need(p, "q"), count(p, "num"));
		return ok(out -> {
			out.writeInt(found.size());
			for (StandInData.Image i : found)
			{
				String url = imageUrl(i.image);
				out.writeUTF(url);
				out.writeUTF(base + "/wiki2?Command=ScaleImage&maxw=100&maxh=100&if=png&imgurl=" + enc(url));
				out.writeUTF(i.title);
			}
		});
	}

	/** Near Me lists the articles within this distance, nearest first (none farther off: "no results"). */
	private static final double NEAR_KM = 50;

	private Reply nearMe(Map<String, String> p) throws IOException, BadParam
	{
		int num = count(p, "num");
		double lat, lon;
		StandInData.Postcode postcode = p.containsKey("z") ? data.findPostcode(p.get("z")) : null;
		if (postcode != null)
		{
			lat = postcode.lat;
			lon = postcode.lon;
		}
		else if (p.containsKey("lat") && p.containsKey("lon"))
		{
			lat = real(p, "lat");
			lon = real(p, "lon");
		}
		else if (p.containsKey("z"))
		{
			return Reply.binary(message("Near Me", "Unknown postcode: " + p.get("z")));
		}
		else
		{
			throw new BadParam("Missing parameter: lat/lon or z");
		}
		List<StandInData.Article> near = new ArrayList<>();
		for (StandInData.Article a : data.articles)
		{
			if (a.lat != null && a.lon != null && distanceKm(lat, lon, a.lat, a.lon) <= NEAR_KM)
				near.add(a);
		}
		near.sort(Comparator.comparingDouble(a -> distanceKm(lat, lon, a.lat, a.lon)));
		List<StandInData.Article> list = near.subList(0, Math.min(num, near.size()));
		return ok(out -> articleList(out, list, a -> distanceKm(lat, lon, a.lat, a.lon), a -> a.date));
	}

	private Reply popular(Map<String, String> p) throws IOException, BadParam
	{
		int num = count(p, "num");
		String rt = need(p, "rt");
		Function<StandInData.Article, Long> rank;
		if (rt.equals("0"))
			rank = a -> (long) a.views;
		else if (rt.equals("1"))
			rank = a -> (long) a.trend;
		else
			throw new BadParam("Unknown list type rt=" + rt + " (0 popular, 1 trending)");
		List<StandInData.Article> list = new ArrayList<>(data.articles);
		list.sort(Comparator.comparing(rank).reversed());
		List<StandInData.Article> top = list.subList(0, Math.min(num, list.size()));
		return ok(out -> articleList(out, top, a -> 0.0, rank));
	}

	private Reply liveFeed(Map<String, String> p) throws IOException, BadParam
	{
		int num = count(p, "num");
		List<StandInData.Article> list = new ArrayList<>(data.articles);
		list.sort(Comparator.comparingLong((StandInData.Article a) -> a.date).reversed());
		List<StandInData.Article> newest = list.subList(0, Math.min(num, list.size()));
		return ok(out -> articleList(out, newest, a -> 0.0, a -> a.date));
	}

	/** int n, n x Article (UTF title, description, imageUrl, dateText (the headline: the title again), authorName; float aspectRatio; double distanceKm; long publishedAt), long server time. */
	private void articleList(DataOutputStream out, List<StandInData.Article> list, Function<StandInData.Article, Double> distance,
			Function<StandInData.Article, Long> published) throws IOException
	{
		out.writeInt(list.size());
		for (StandInData.Article a : list)
		{
			out.writeUTF(a.title);
			out.writeUTF(a.description);
			out.writeUTF(a.image.isEmpty() ? "" : imageUrl(a.image));
			out.writeUTF(a.title); // dateText: the adapter shows it as the row's headline
			out.writeUTF(a.author);
			out.writeFloat(a.aspectRatio);
			out.writeDouble(distance.apply(a));
			out.writeLong(published.apply(a));
		}
		out.writeLong(System.currentTimeMillis());
	}

	// ---------------------------------------------------------------- chat

	private Reply chatMessages(Map<String, String> p) throws IOException, BadParam
	{
		String room = need(p, "top");
		long after = p.containsKey("omid") ? (long) real(p, "omid") : -99;
		int max = p.containsKey("bs") ? count(p, "bs") : 100;
		List<ChatRooms.Message> list = chat.after(room, after, max);
		int total = chat.count(room);
		return ok(out -> {
			out.writeInt(list.size());
			for (ChatRooms.Message m : list)
			{
				ChatRooms.Profile profile = chat.profile(m.uid);
				out.writeLong(m.id);
				out.writeUTF(m.userName);
				out.writeUTF(m.text);
				out.writeUTF(profile.message);
				out.writeUTF(profile.picture.isEmpty() ? imageUrl("avatar_default.png") : withBase(profile.picture));
				out.writeLong(m.timestamp);
			}
			out.writeInt(total);
		});
	}

	private Reply sendChat(Map<String, String> p) throws IOException, BadParam
	{
		String room = need(p, "top");
		String uid = need(p, "uid").trim();
		String text = need(p, "m").trim();
		if (uid.isEmpty())
			throw new BadParam("Missing parameter: uid");
		if (text.isEmpty())
			throw new BadParam("Missing parameter: m");
		String display = p.getOrDefault("udis", "").trim();
		if ("1".equals(p.get("fb")))
			chat.saveProfile(uid, null, null, picture(p));
		chat.add(room, uid, display.isEmpty() ? uid : display, text, System.currentTimeMillis());
		return ok(out -> {});
	}

	private Reply saveChatSettings(Map<String, String> p) throws IOException, BadParam
	{
		String uid = need(p, "uid").trim();
		if (uid.isEmpty())
			throw new BadParam("Missing parameter: uid");
		chat.saveProfile(uid, p.get("udis"), p.get("pmsg"), picture(p));
		return ok(out -> {});
	}

	/** upic when it is a picture URL; anything else (e.g. a token) leaves the stored picture as it is. */
	private static String picture(Map<String, String> p)
	{
		String upic = p.getOrDefault("upic", "").trim();
		return upic.startsWith("http://") || upic.startsWith("https://") ? upic : null;
	}

	// ---------------------------------------------------------------- banner, billing

	private Reply banner(Map<String, String> p) throws IOException, BadParam
	{
		String title = text("banner.title");
		String description = text("banner.description");
		String image = text("banner.image");
		String click = text("banner.clickUrl");
		int percent = number("banner.showPercent");
		return ok(out -> {
			out.writeUTF(title);
			out.writeUTF(description);
			out.writeUTF(image.isEmpty() ? "" : imageUrl(image));
			out.writeUTF(click);
			out.writeInt(percent);
		});
	}

	/** Always unpaid: a server message, never status 0. */
	private Reply directBill(Map<String, String> p) throws BadParam
	{
		String a = need(p, "a");
		return Reply.binary(message(text("directBill.title"), text(a.equals("2") ? "directBill.cancelText" : "directBill.buyText")));
	}

	// ---------------------------------------------------------------- images

	/** ScaleImage: the image named by imgurl, scaled to fit maxw x maxh; raw image bytes, no status byte. */
	private Reply scaleImage(Map<String, String> p) throws IOException
	{
		try
		{
			File file = imageFor(need(p, "imgurl"));
			int maxW = count(p, "maxw");
			int maxH = count(p, "maxh");
			if (file == null)
				return Reply.notFound();
			BufferedImage src = ImageIO.read(file);
			double scale = Math.min((double) maxW / src.getWidth(), (double) maxH / src.getHeight());
			int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
			int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
			BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dst.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			boolean jpg = "jpg".equalsIgnoreCase(p.get("if")) || "jpeg".equalsIgnoreCase(p.get("if"));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(dst, jpg ? "jpg" : "png", bytes);
			return new Reply(200, jpg ? "image/jpeg" : "image/png", bytes.toByteArray());
		}
		catch (BadParam e)
		{
			return Reply.binary(message("Server", e.getMessage()));
		}
	}

	/** /images/NAME: a file of data/images as it is. */
	Reply imageFile(String name) throws IOException
	{
		File file = imageFor(name);
		return file == null ? Reply.notFound() : new Reply(200, "image/png", Files.readAllBytes(file.toPath()));
	}

	/** The data image named by the last path segment of a URL (or a plain name); null if there is none. */
	private File imageFor(String url)
	{
		String name = url;
		int q = name.indexOf('?');
		if (q >= 0)
			name = name.substring(0, q);
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.isEmpty() || name.startsWith("."))
			return null;
		File file = data.image(name);
		return file.isFile() ? file : null;
	}

	private String imageUrl(String name)
	{
		return base + "/images/" + name;
	}

	// ---------------------------------------------------------------- wiki opensearch (reached as a proxy)

	Reply openSearch(Map<String, String> p)
	{
		String term = p.getOrDefault("search", "").replace('_', ' ').trim().toLowerCase(Locale.ROOT);
		int limit = 10;
		try
		{
			limit = Integer.parseInt(p.getOrDefault("limit", "10"));
		}
		catch (NumberFormatException e)
		{
			// keep 10
		}
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\"?>\n<SearchSuggestion xmlns=\"http://opensearch.org/searchsuggest2\" version=\"2.0\">\n");
		xml.append("<Query xml:space=\"preserve\">").append(esc(p.getOrDefault("search", ""))).append("</Query>\n<Section>\n");
		int n = 0;
		for (StandInData.Article a : data.articles)
		{
			if (n >= limit || term.isEmpty() || !a.title.toLowerCase(Locale.ROOT).startsWith(term))
				continue;
			n++;
			xml.append("<Item><Text xml:space=\"preserve\">").append(esc(a.title)).append("</Text>");
			xml.append("<Description xml:space=\"preserve\">").append(esc(a.description)).append("</Description>");
			xml.append("<Url xml:space=\"preserve\">").append(esc(articleUrl(a.title))).append("</Url>");
			if (!a.image.isEmpty())
			{
				int height = 50;
				int width = Math.round(height * a.aspectRatio);
				xml.append("<Image source=\"").append(esc(imageUrl(a.image))).append("\" width=\"").append(width)
					.append("\" height=\"").append(height).append("\"/>");
			}
			xml.append("</Item>\n");
		}
		xml.append("</Section>\n</SearchSuggestion>\n");
		return new Reply(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- helpers

	/** Items with at least one word of the query in text(item), most matching words first, at most max. */
	private static <T> List<T> match(List<T> items, Function<T, String> text, String query, int max)
	{
		List<String> words = new ArrayList<>();
		for (String w : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
		{
			if (w.length() >= 3 && !STOP_WORDS.contains(w))
				words.add(w);
		}
		List<T> found = new ArrayList<>();
		List<Integer> scores = new ArrayList<>();
		for (T item : items)
		{
			String haystack = text.apply(item).toLowerCase(Locale.ROOT);
			int score = 0;
			for (String w : words)
			{
				if (haystack.contains(w))
					score++;
			}
			if (score > 0)
			{
				int at = 0;
				while (at < found.size() && scores.get(at) >= score)
					at++;
				found.add(at, item);
				scores.add(at, score);
			}
		}
		return found.subList(0, Math.min(max, found.size()));
	}

	private static String need(Map<String, String> p, String key) throws BadParam
	{
		String value = p.get(key);
		if (value == null)
			throw new BadParam("Missing parameter: " + key);
		return value;
	}

	private static int count(Map<String, String> p, String key) throws BadParam
	{
		try
		{
			int n = Integer.parseInt(need(p, key).trim());
			if (n < 0)
				throw new BadParam("Bad parameter: " + key + "=" + n);
			return n;
		}
		catch (NumberFormatException e)
		{
			throw new BadParam("Bad parameter: " + key + "=" + p.get(key));
		}
	}

	private static double real(Map<String, String> p, String key) throws BadParam
	{
		try
		{
			return Double.parseDouble(need(p, key).trim());
		}
		catch (NumberFormatException e)
		{
			throw new BadParam("Bad parameter: " + key + "=" + p.get(key));
		}
	}

	static double distanceKm(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	private static String dateText(long millis)
	{
		SimpleDateFormat f = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	private static String enc(String s)
	{
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
