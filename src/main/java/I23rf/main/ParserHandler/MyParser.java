/*
 * Maps an image search reply into MyImageNode arrays: Parse builds one node per image element with
 * its id and path parts, and ParseTotal builds one node per images element with its page counters.
 * Both normalize the document first and return null when anything fails.
 */
package I23rf.main.ParserHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MyParser {
	
	static public MyImageNode[] Parse(Document dom) {
		MyImageNode[] nodes = null;

		
		try {
			dom.getDocumentElement().normalize();
			NodeList images = dom.getElementsByTagName("image");
			int nodeCount = images.getLength();
			nodes = new MyImageNode[nodeCount];

			for (int i = 0; i < nodeCount; i++) {

				Element n = (Element) images.item(i);
				MyImageNode node = new MyImageNode();

				// A missing or non-numeric id throws, and the whole array becomes null rather than
				// that one image being skipped.
				node.setId(Integer.parseInt(n.getAttribute("id")));
				node.setContributorid(n.getAttribute("contributorid"));
				node.setFolder(n.getAttribute("folder"));
				node.setFilename(n.getAttribute("filename"));
				node.setDescription(n.getAttribute("description"));
				
				nodes[i] = node;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			nodes = null;
		}
		return nodes;
	}
	
	static public MyImageNode[] ParseTotal(Document dom) {
		MyImageNode[] nodes = null;

		
		try {
			dom.getDocumentElement().normalize();
			NodeList images = dom.getElementsByTagName("images");
			int nodeCount = images.getLength();
			nodes = new MyImageNode[nodeCount];

			for (int i = 0; i < nodeCount; i++) {

				Element n = (Element) images.item(i);
				MyImageNode node = new MyImageNode();

				// pages is the total page count and page is the current one, both read as
				// attributes of the images wrapper.
				node.setTotalPages(Integer.parseInt(n.getAttribute("pages")));
				node.setCurrentPage(Integer.parseInt(n.getAttribute("page")));
				
				
				nodes[i] = node;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			nodes = null;
		}
		return nodes;
	}
}
