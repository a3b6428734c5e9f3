/*
 * Gives login replies the same fetch-and-parse path as DetailDoc, with null on failure.
 */
package I23rf.main.ParserHandler;

import org.w3c.dom.Document;

/**
 * Fetches the XML reply of a login or lightbox request; null when it fails.
 */
public class LoginDoc extends DetailDoc {

	public Document newLoginDoc(String strUrl) {
		return newImgLink(strUrl);
	}
}
