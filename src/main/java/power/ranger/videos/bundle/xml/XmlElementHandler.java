package power.ranger.videos.bundle.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A base class SAX XML handler. This class handles Element start/end events
 * and assembles the stringified element-name path as the document is scanned.
 * The text contents of each element are buffered and passed on at element end.
 *
 * Subclasses need to override one or both of: onElementStart and onElementEnd.
 **/
public abstract class XmlElementHandler extends DefaultHandler {

	/**
	 * Index of the innermost open element. It is -1 before the root opens and after it closes.
	 */
	protected int depth;
	protected String[] elementNames;
	private StringBuffer textBuffer;

	/*--------------------------------------------------------------------------
	 * CONSTRUCTORS
	 -------------------------------------------------------------------------*/
	
	public XmlElementHandler() {
		depth = -1;
		// Holds at most 16 nesting levels. A deeper document overflows this array.
		elementNames = new String[16];
		textBuffer = new StringBuffer();
	}
	
	public void onElementStart(String elementName, Attributes attrs) {}
	
	public void onElementEnd(String elementName,String buffer) {}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		
		textBuffer.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		
		// Reconstruct stringified element name
		String fullname = "";
		for (int i = 0; i <= depth; ++i) {
			if (i != 0)
				fullname += ".";
			fullname += elementNames[i];
		}
		
		// Buffer data
		String buffer = textBuffer.toString();
		// Cleared at every element end, so an element with children receives only the text after
		// its last child.
		textBuffer.delete(0, textBuffer.length());
		
		// Called before depth drops, so subclasses see the full path of the closing element.
		onElementEnd(fullname, buffer.trim());
		
		--depth;
	}
	
	@Override
	public void startElement(String uri, String localname,String name,
							Attributes attributes) {
		
		// Falls back to localName when the parser reports an empty qualified name.
		if (name.length() <= 0)
			name = localname;
		
		++depth;
		
		elementNames[depth] = name;
		
		String fullname = "";
		for (int i = 0; i <= depth; ++i) {
			if (i != 0)
				fullname += ".";
			fullname += elementNames[i];
		}
		
		onElementStart(fullname, attributes);
	}
	
}
