// Stand-in for the app's server (and, as an HTTP proxy target, for the wiki's opensearch API), answering
// from the data folder stubs/server/data. Plain JDK: com.sun.net.httpserver, no Android classes.
//
//   java -cp <classes> server.StandInServer [port (8765)] [data folder (stubs/server/data)]
//
// Paths: /wiki2 (Command=... from the query string and/or the POST form body), /images/NAME (files of
// data/images), and proxied requests for /w/api.php?action=opensearch (the app's JVM sets
// http.proxyHost=127.0.0.1 and http.proxyPort=<port>).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer
{
	public static final int DEFAULT_PORT = 8765;
	public static final String DEFAULT_DATA = "stubs/server/data";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Commands commands;

	private StandInServer(int port, File dataDir) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		commands = new Commands(new StandInData(dataDir), "http://127.0.0.1:" + http.getAddress().getPort());
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the stand-in on the given port (0 = any free port) with the data folder stubs/server/data. */
	public static StandInServer start(int port) throws IOException
	{
		return start(port, new File(DEFAULT_DATA));
	}

	public static StandInServer start(int port, File dataDir) throws IOException
	{
		return new StandInServer(port, dataDir);
	}

	public int port()
	{
		return http.getAddress().getPort();
	}

	/** The command endpoint, e.g. http://127.0.0.1:8765/wiki2 */
	public String url()
	{
		return "http://127.0.0.1:" + port() + "/wiki2";
	}

	public void stop()
	{
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
		StandInServer server = start(port, data);
		System.out.println("Server stand-in listening on " + server.url() + " (data: " + data.getAbsolutePath() + ")");
	}

	private void handle(HttpExchange ex) throws IOException
	{
		Commands.Reply reply;
		String path = ex.getRequestURI().getPath();
		try
		{
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
			{
				try (InputStream in = ex.getRequestBody())
				{
					parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
				}
			}
			if (path.equals("/wiki2"))
				reply = commands.command(params);
			else if (path.startsWith("/images/"))
				reply = commands.imageFile(path.substring("/images/".length()));
			else if (path.equals("/w/api.php") && "opensearch".equals(params.get("action")))
				reply = commands.openSearch(params);
			else
				reply = Commands.Reply.notFound();
			System.out.println("[stand-in] " + ex.getRequestMethod() + " " + path
					+ (params.containsKey("Command") ? " Command=" + params.get("Command") : "")
					+ " -> " + reply.code + " " + reply.body.length + " bytes");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			reply = Commands.Reply.binary(Commands.message("Server error", String.valueOf(e)));
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(reply.body);
		}
	}

	/** Adds the pairs of a form / query string; a later value for a key replaces an earlier one. */
	static void parseForm(String form, Map<String, String> params)
	{
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&"))
		{
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (Exception e)
		{
			return s;
		}
	}
}
