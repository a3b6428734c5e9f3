package I23rf.main.ParserHandler;

import I23rf.main.linkHelper.thumbUrlHelper;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class PrintXml {
	
	URL xmlUrl;

	String[] thumbUrl;

	int totalPages = 0;

	public String[] newImgLink(String strUrl) {
		try {
			xmlUrl = new URL(strUrl);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// parser without this feature
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(xmlUrl.openStream()));
			MyImageNode[] nodes = MyParser.Parse(doc);
			
			
			thumbUrl = new String[nodes.length];
			if(nodes.length != 0 ){
			for (int i = 0; i < nodes.length; i++) {
				MyImageNode imageNode = nodes[i];
				thumbUrl[i] = thumbUrlHelper.makeLink(imageNode);
				
				if(!thumbUrl[i].contains(".jpg"))
					thumbUrl[i] = thumbUrl[i]+".jpg";
			}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			thumbUrl = null; // a failed call gives null, not the links of an earlier one
		}
		return thumbUrl;

	}
	
	public int getTotalPages(String strUrl) {
		try {
			xmlUrl = new URL(strUrl);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// parser without this feature
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(xmlUrl.openStream()));
			MyImageNode[] nodes = MyParser.ParseTotal(doc);
			
					
			if(nodes.length != 0 ){
			for (int i = 0; i < nodes.length; i++) {
				MyImageNode imageNode = nodes[i];
				
				totalPages = imageNode.getTotalPages();
				
			}
			}
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalPages;

	}

}
