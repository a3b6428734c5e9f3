/*
 * Downloads a fixed XML feed over HTTPS, parses it with the JDK DOM parser and reads the
 * attributes of its first rsp element: the first as the published version, the second as the force
 * value. Both results go into static fields, so every instance shares them and the static getters
 * return the last values fetched. Each of the two fetching methods downloads and parses the feed
 * again.
 */
package l23rf.main;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * This class fetches the latest published version information of the app
 * from the server
 */
public class CheckCurrentVersion {
	Document doc;
	static String forceParse = null;
	static String versionParse = null;
	String xmlCheck = "https://www.stockapp.example/api/rest/index_mobile.php?method=app.mobile.latest_version&device=android";

	// Gets the latest published version of the app
	public String getCurrentVersion() {
		// Any failure below, including a null document from a failed download, is caught and
		// printed, and the method returns null.
		doc = getVersionDocument(xmlCheck);
		try {
			doc.getDocumentElement().normalize();
			Element rspElement = (Element) doc.getElementsByTagName("rsp")
					.item(0);

			// The attribute is taken by position, not by name, so an rsp element with no
			// attributes throws here and the method returns null.
			setVersionParse(rspElement.getAttributes().item(0).getNodeValue());

			return getVersionParse();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	public Document getVersionDocument(String xmlCheck) {
		try {
			URL xmlUrl = new URL(xmlCheck);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// Entity references are not expanded, and where the parser supports the feature any
			// DOCTYPE declaration makes parsing fail.
			dbFactory.setExpandEntityReferences(false);
			try {
				dbFactory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (Exception ignored) {
				// Not every parser supports this feature
			}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(new InputSource(xmlUrl.openStream()));

		} catch (Exception e) {
			// On failure the doc field keeps its earlier value, which is then returned, or null if
			// no parse has succeeded yet.
			e.printStackTrace();
		}
		return doc;
	}

	// Gets version force parse of the app
	public String getForceParseVersion() {
		doc = getVersionDocument(xmlCheck);
		try {
			doc.getDocumentElement().normalize();
			Element rspElement = (Element) doc.getElementsByTagName("rsp")
					.item(0);

			// Same steps as getCurrentVersion, but this reads the attribute at index 1.
			setForceParse(rspElement.getAttributes().item(1).getNodeValue());

			return getForceParse();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	// Gets force parse value
	public static String getForceParse() {
		return forceParse;
	}

	public void setForceParse(String forceParse) {
		CheckCurrentVersion.forceParse = forceParse;
	}

	public static String getVersionParse() {
		return versionParse;
	}

	public void setVersionParse(String versionParse) {
		CheckCurrentVersion.versionParse = versionParse;
	}

}
