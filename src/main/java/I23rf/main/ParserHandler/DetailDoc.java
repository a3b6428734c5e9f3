/*
 * Opens a URL, parses its XML reply into a DOM Document, and gives null on any failure. The static
 * parse is shared with LightboxDoc, which handles its errors differently, and LoginDoc inherits
 * newImgLink.
 */
package I23rf.main.ParserHandler;

import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Fetches an XML reply of the REST API and parses it. Returns null when it cannot be fetched or
 * parsed; the error is printed.
 */
public class DetailDoc {

	public Document newImgLink(String strUrl) {
		try {
			return parse(strUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static Document parse(String strUrl) throws ParserConfigurationException, IOException, SAXException {
		URL xmlUrl = new URL(strUrl);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Makes the parser reject any DOCTYPE declaration. A factory that does not know this
			// feature throws here, and parsing then goes on without it.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
			// parser without this feature
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		return db.parse(new InputSource(xmlUrl.openStream()));
	}
}
