/*
 * Fetches a result page through DetailDoc, parses it with MyParser, and turns it into thumbnail
 * links or a page total.
 */
package I23rf.main.ParserHandler;

import I23rf.main.linkHelper.thumbUrlHelper;

import org.w3c.dom.Document;

public class PrintXml {
	
	String[] thumbUrl;

	int totalPages = 0;

	public String[] newImgLink(String strUrl) {
		try {
			Document doc = DetailDoc.parse(strUrl);
			MyImageNode[] nodes = MyParser.Parse(doc);
			
			
			thumbUrl = new String[nodes.length];
			if(nodes.length != 0 ){
			for (int i = 0; i < nodes.length; i++) {
				MyImageNode imageNode = nodes[i];
				thumbUrl[i] = thumbUrlHelper.makeLink(imageNode);
				
				// makeLink already ends its links in .jpg, so this adds the suffix only when the
				// built link lacks it anywhere.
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
			Document doc = DetailDoc.parse(strUrl);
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
		// On failure the field's previous value is returned, which is 0 before any success; when
		// there are several images elements, the pages value of the last one wins.
		return totalPages;

	}

}
