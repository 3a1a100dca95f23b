/*
 * Runs a Wikipedia OpenSearch query for one term in one language and turns the XML reply into
 * Article objects. search builds a GET URL with a limit of 10, reads the whole body as UTF-8,
 * drops anything before the XML declaration and parses it with this object as the SAX handler. The
 * base class reports dotted element paths, which the callbacks use to fill currentItem and append
 * it to results when its Section.Item closes. getResults returns that vector, which is cleared
 * only after a body has been fetched.
 */
package power.ranger.videos.bundle.xml;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import power.ranger.videos.bundle.article.Article;
import power.ranger.videos.bundle.locale.LocaleUtils;

public final class OpenSearchParser extends XmlElementHandler {

	private int languageId;
	private Vector results;
	/**
	 * Holds the Article being built between an opening and closing Section.Item and is null
	 * outside one; an Image, Text or Description element seen there throws inside the callback and
	 * is only logged.
	 */
	private Article currentItem;
	private String searchTerm;
	/**
	 * Sent as the request's limit and also used to size the initial byte buffer: 10 results give
	 * 12000 bytes, which grows if the reply is larger.
	 */
	private int limit;

	/*--------------------------------------------------------------------------
	 * CONSTRUCTORS
	 -------------------------------------------------------------------------*/
	
	public OpenSearchParser(String search, int languageId) {

		this.results = new Vector();
		this.currentItem = null;
		this.searchTerm = search;
		this.languageId = languageId;
		this.limit = 10;
	}
	
	/*--------------------------------------------------------------------------
	 * PUBLIC METHODS
	 -------------------------------------------------------------------------*/	
	public final int search() throws IOException {
		
		// Language specific search
		String search = "http://" + LocaleUtils.languageCode(this.languageId) + ".wikipedia.org/w/api.php?action=opensearch";
		
		// Search term
		search += "&search=" + URLEncoder.encode(this.searchTerm, "utf-8");

		// Set limit
		search += "&limit=" + limit;

		// Response is xml
		search += "&format=xml";
		
		HttpURLConnection connection = (HttpURLConnection) new URL(search).openConnection();
		connection.setInstanceFollowRedirects(true);
		connection.setRequestMethod("GET");
		connection.connect();

		/* Anything other than 200 is an error. */
		int responseCode = connection.getResponseCode();
		// Returning 1 here leaves results untouched, so getResults still holds the items of the
		// previous search.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			Log.e("app","ERROR in OpenSearchWikiSearchXMLHandler: Got rc=" + responseCode
													+ " when connecting to " + search);
			connection.disconnect();
			return 1;
		}
		
		// Convert result to string
		String xmlResult = "";
		ByteArrayOutputStream bytearray = new ByteArrayOutputStream(limit * 1200);
		DataInputStream in = new DataInputStream(connection.getInputStream());
		// Bytes are copied one at a time until read returns -1 at end of stream and are decoded
		// only afterwards, so a multibyte UTF-8 character is never split.
		int nextChar = in.read();
		while (nextChar != -1) {
			bytearray.write(nextChar);
			nextChar = in.read();
		}
		in.close();
		xmlResult = new String(bytearray.toByteArray(), "utf-8");
		if (xmlResult.length() == 0) {
			Log.e("app","ERROR in OpenSearchWikiSearchXMLHandler: Got 0-length xmlResult when connecting to " + search);
			return 1;
		}
		
		/* Reset results. */
		this.results.clear();
		
		// Remove characters before real start of xml
		int posOfXmlStart = xmlResult.indexOf("<?xml");
		// A result of 0 means the text already starts with the declaration; -1 means none was
		// found, and the whole text is parsed as is.
		if (posOfXmlStart > 0) {
			xmlResult = xmlResult.substring(posOfXmlStart);
		}
		
		/* Parse result. */
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try {
				// Turning these features off stops the parser from loading external entities; a
				// parser that rejects a feature throws SAXException, which is ignored so parsing
				// still goes ahead.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// Parser does not support changing these features
			}
			xr.setContentHandler(this);
			xr.parse(new InputSource(new StringReader(xmlResult)));
		} catch (Throwable e) {
			// The first and last ten characters of the text are logged; items added before the
			// failure stay in results.
			Log.e("app","ERROR in OpenSearchWikiSearchXMLHandler.Parse(): "
					+ e.toString() + ". xmlstart=" + xmlResult.substring(0, Math.min(10, xmlResult.length()))
					+ ". xmlend=" + xmlResult.substring(Math.max(0, xmlResult.length() - 10)));
		}
		// 0 means a body was fetched and handed to the parser, even if parsing then failed.
		return 0;
	}

	public final Vector getResults() { return this.results; }

	/*--------------------------------------------------------------------------
	 * HANDLER CALLBACKS
	 -------------------------------------------------------------------------*/	
	@Override
	public final void onElementStart(String elementName, Attributes attrs) {
		
		try {
			// endsWith matches the element under any parent path, so only the last two path parts
			// have to agree.
			if (elementName.endsWith("Section.Item")) {
				this.currentItem = new Article();
				this.currentItem.languageId = this.languageId;
			} else if (elementName.endsWith("Item.Image")) {
				this.currentItem.imageUrl = attrs.getValue("source");
				// A missing or non-numeric width or height throws here, after imageUrl is
				// already set.
				int width  = Integer.parseInt(attrs.getValue("width"));
				int height = Integer.parseInt(attrs.getValue("height"));
				if (height != 0) {
					// Example: width 300 and height 200 give a ratio of 1.5. A zero height leaves
					// aspectRatio unchanged.
					this.currentItem.aspectRatio = (float)width / (float)height;
				}
			}

		} catch (Exception e) {
			String errmsg = "ERROR in OpenSearchWikiSearchXMLHandler: "
				+ "parsing exception while handling &lt;" + elementName + "&gt;";
			if (currentItem != null) errmsg += ". mCurrentItem = " + currentItem.title;
			Log.e("app",errmsg);
		}
	}

	@Override
	public final void onElementEnd(String elementName, String buffer) {
		
		try {
			if (elementName.endsWith("Item.Text")) {
				this.currentItem.title = buffer;
			} else if (elementName.endsWith("Item.Description")) {
				this.currentItem.description = buffer;
			} else if (elementName.endsWith("Section.Item")) {
				// The item is stored on its closing tag with whatever title and description were
				// set; resetting to null keeps later elements from writing into it.
				this.results.add(currentItem);
				this.currentItem = null;
			}
			
		} catch (Exception e) {
			// An exception is logged only when the element had text, so failures on empty elements
			// pass silently.
			if ((buffer != null) && (buffer.length() > 0)) {
				Log.e("app","ERROR in OpenSearchWikiSearchXMLHandler: "
							+ "parsing exception while handling &lt;" + elementName
							+ "&gt; of item " + currentItem.title + ". Got: " + buffer);
			}
		}
	}
}
