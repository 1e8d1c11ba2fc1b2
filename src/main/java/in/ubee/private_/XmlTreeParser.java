/*
 * Reads a whole XML document into an XmlNode tree by recursive descent over a pull parser. parse
 * makes a new parser and keeps it in a static field that parseNext and parseElement share, which
 * is why parse is synchronized. Null comes back when the first event after document start is not a
 * start tag.
 */
package in.ubee.private_;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <b>FULL XML parser</b>
 * <p>
 * <b>WARNING</b><br>
 * It's for <i>little size</i> XML files, the whole tree is kept in memory.
 * </p>
 */
public final class XmlTreeParser {

  private static XmlPullParser parser;

  public static synchronized XmlNode parse(final InputStream contentStream) throws XmlPullParserException, IOException {
    if (contentStream == null) {
      throw new IOException("Inputstream is null from the server");
    }
    final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    factory.setNamespaceAware(true);
    parser = factory.newPullParser();
    parser.setInput(new InputStreamReader(contentStream));
    if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {
      return parseNext();
    }
    return null;
  }

  private static XmlNode parseNext() throws XmlPullParserException, IOException {
    if (parser.next() == XmlPullParser.START_TAG) {
      return parseElement();
    }
    return null;
  }

  private static XmlNode parseElement() throws XmlPullParserException, IOException {
    final XmlNode node = new XmlNode();
    node.setName(parser.getName());
    final int numberAttributes = parser.getAttributeCount();
    if (numberAttributes > 0) {
      // The map is created only when attributes exist, so a node without attributes gets no
      // setAttributes call.
      final HashMap<String, String> attributes = new HashMap<String, String>(numberAttributes);
      for (int i = 0; i < numberAttributes; i++) {
        attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
      }
      node.setAttributes(attributes);
    }
    // Text events are skipped, and nested elements consume their own end tags in the recursive
    // call, so the loop stops at this element's end tag; for example, in <a><b/>x</a>, a gets
    // child b and x is dropped.
    int event = parser.next();
    while (event != XmlPullParser.END_TAG) {
      if (event == XmlPullParser.START_TAG) {
        node.getChildren().add(parseElement());
      }
      event = parser.next();
    }
    return node;
  }

}
