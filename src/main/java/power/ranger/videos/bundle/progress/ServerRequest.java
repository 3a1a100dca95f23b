/*
 * Runs one HTTP call on its own thread and reports through a MessageHandler with bundles.
 * "progress" carries the percent, "text" an error text and "done" the end. send() registers the
 * request, schedules a CompletionRunnable after the timeout and starts the thread. finish() is the
 * single end point: guarded by the finished flag, it runs once, whether reached from the worker or
 * elsewhere. Results written after finish are ignored.
 */
package power.ranger.videos.bundle.progress;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import power.ranger.videos.bundle.util.DurationFormatter;
import power.ranger.videos.bundle.wikiApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Vector;

/**
 * One HTTP request on a worker thread: GET when params is empty, else a POST of the command
 * with the common parameters. Status 0 running, 1 I/O error, 2 HTTP error or empty reply,
 * 3 timeout or abort, 4 done with reply.
 */
public class ServerRequest implements Runnable
{
	/**
	 * A shared Vector: requests are added in send and removed in finish, from different threads.
	 */
	public static Vector activeRequests = new Vector();

	/**
	 * The status codes from the class comment; 0 until the worker or finish sets it.
	 */
	int state;
	long id;
	String url;
	String params;
	int timeoutMs;
	byte[] data;
	int dataLength;
	boolean finished;
	MessageHandler handler;
	HttpURLConnection connection;

	/**
	 * showProgress only turns the activity's indeterminate spinner on; this class never turns it
	 * off.
	 */
	public static ServerRequest send(ProgressListener l, Activity a, String url, String params, boolean showProgress, boolean hurry, int timeoutMs, long id)
	{
		ServerRequest r = new ServerRequest();
		r.url = url;
		r.params = params;
		r.timeoutMs = timeoutMs;
		r.id = id;
		r.handler = new MessageHandler(r, l, a);
		activeRequests.add(r);
		if (showProgress && a != null)
			a.setProgressBarIndeterminateVisibility(true);
		// With connections disabled the request ends at once with status 1, and no thread or
		// timeout is started.
		if (wikiApplication.connectionsDisabled)
		{
			r.state = 1;
			r.finish();
			return r;
		}
		// Scheduled before the thread starts, so the timeout counts from send.
		r.handler.postDelayed(new CompletionRunnable(r), timeoutMs);
		new Thread(r).start();
		return r;
	}

	public static Vector pendingRequests()
	{
		return activeRequests;
	}

	@Override
	public void run()
	{
		// Starts at 1, so any failure before a response ends as an I/O error; it becomes 2 once
		// the request is out, and 4 only with a reply.
		int result = 1;
		try
		{
			URL address = new URL(url);
			// .proxyoff: the request goes direct, whatever proxy the system names.
			HttpURLConnection c = (HttpURLConnection) (wikiApplication.attProxyDisabled ? address.openConnection(Proxy.NO_PROXY) : address.openConnection());
			connection = c;
			c.setConnectTimeout(timeoutMs);
			c.setReadTimeout(timeoutMs);
			if (params.length() > 0)
			{
				// format() puts the command before the common parameters with a leading '?', which
				// substring(1) removes for the body; "cmd=x" becomes
				// "cmd=x&app=...&lang=...&ver=...".
				byte[] body = DurationFormatter.format(params).substring(1).getBytes("UTF-8");
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
			}
			result = 2;
			if (c.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				int total = c.getContentLength();
				InputStream in = c.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream(total > 0 ? total : 4096);
				byte[] chunk = new byte[4096];
				int n, lastPct = -1;
				while ((n = in.read(chunk)) != -1)
				{
					buf.write(chunk, 0, n);
					// A bundle is posted only when the whole percent changes. With a length of
					// 10000 and 4096-byte reads, it posts 40, 81, then 100. An unknown length
					// posts nothing.
					if (total > 0 && buf.size() * 100 / total != lastPct)
					{
						lastPct = buf.size() * 100 / total;
						Bundle b = new Bundle();
						b.putInt("progress", lastPct);
						post(b);
					}
				}
				in.close();
				synchronized (this)
				{
					// The lock with finish ensures that a request already finished keeps no data;
					// an empty body leaves status 2.
					if (!finished && buf.size() > 0)
					{
						data = buf.toByteArray();
						dataLength = data.length;
						result = 4;
					}
				}
			}
		}
		catch (IOException e)
		{
			// No error text is sent once the request has finished, since its result has been
			// reported.
			if (!finished)
				sendStatus(e.toString());
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
		// Written under the same lock, so a status set by finish is not overwritten.
		synchronized (this)
		{
			if (!finished)
				state = result;
		}
		finish();
	}

	void post(Bundle b)
	{
		Message msg = handler.obtainMessage();
		msg.setData(b);
		handler.sendMessage(msg);
	}

	public int getStatus()
	{
		return state;
	}

	public long getId()
	{
		return id;
	}

	public DataInputStream getStream()
	{
		return data == null ? null : new DataInputStream(new ByteArrayInputStream(data, 0, dataLength));
	}

	public byte[] getData()
	{
		return data;
	}

	public int getDataLength()
	{
		return dataLength;
	}

	/**
	 * Only disconnects; it neither sets the status nor calls finish.
	 */
	public void abort()
	{
		HttpURLConnection c = connection;
		if (c != null)
			c.disconnect();
	}

	public void sendStatus(String text)
	{
		Bundle b = new Bundle();
		b.putString("text", text);
		post(b);
	}

	public void finish()
	{
		synchronized (this)
		{
			// Later calls return here, so the request leaves the list and posts "done" at most
			// once.
			if (finished)
				return;
			finished = true;
			// Still 0 means the worker never wrote a result, so the request counts as a timeout or
			// abort.
			if (state == 0)
				state = 3;
		}
		// Done outside the lock; the Vector has its own synchronization.
		activeRequests.remove(this);
		Bundle b = new Bundle();
		b.putBoolean("done", true);
		post(b);
	}

	/**
	 * Afterwards getData and getStream return null, while getDataLength keeps its old value.
	 */
	public void release()
	{
		data = null;
		connection = null;
	}
}
