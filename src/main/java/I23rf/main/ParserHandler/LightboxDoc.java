/*
 * Parses a lightbox reply through DetailDoc.parse, but unlike DetailDoc.newImgLink it lets a
 * parser configuration failure reach the caller.
 */
package I23rf.main.ParserHandler;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Fetches the XML reply of a lightbox request. A parser that cannot be configured is thrown to
 * the caller; a failed fetch or parse is printed and gives null.
 */
public class LightboxDoc {

	public Document newImgLink(String strUrl) throws ParserConfigurationException {
		try {
			return DetailDoc.parse(strUrl);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return null;
	}
}
