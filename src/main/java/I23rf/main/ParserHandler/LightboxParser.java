/*
 * Turns DOM replies from the image service into LightboxNode values: a status string for add-image
 * and box actions, a lightbox count, an array of lightbox summaries, and an array of the images in
 * one lightbox. Each method normalizes the document first, so adjacent text nodes are merged
 * before first-child text is read. All five methods catch any exception and return null, so
 * callers must treat null as a missing or malformed reply rather than an empty one.
 */
package I23rf.main.ParserHandler;

import android.annotation.SuppressLint;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LightboxParser {

	
	static public LightboxNode ParseAddLbImg(Document dom) {
		LightboxNode nodes = null;
		
		try {
			dom.getDocumentElement().normalize();
			Element n = (Element) dom.getElementsByTagName("rsp").item(0);
			nodes = new LightboxNode();
			// Takes the value of the first attribute of the first rsp element as the status; a
			// reply without rsp makes n null, and the method returns null.
			nodes.setStatus(n.getAttributes().item(0).getNodeValue());

		} catch (Exception e) {
			System.out.println(e.getMessage());
			nodes = null;
		}
		return nodes;
	}
	
	static public LightboxNode ParseBoxAction(Document dom) {
		LightboxNode nodes = null;
		
		try {
			dom.getDocumentElement().normalize();
		
			Element n = (Element) dom.getElementsByTagName("rsp").item(0);
			nodes = new LightboxNode();
			nodes.setStatus(n.getAttributes().item(0).getNodeValue());
		
		
		} catch (Exception e) {
			System.out.println(e.getMessage());
			nodes = null;
		}
		return nodes;
	}
	
	
	static public LightboxNode ParseLightboxs(Document dom) {
		LightboxNode nodes = null;
		
		try {
			dom.getDocumentElement().normalize();
			nodes = new LightboxNode();
			
			Element n = (Element) dom.getElementsByTagName("lightboxes").item(0);
			Node textNode= n.getFirstChild();
			// The count is the first child text of lightboxes, so "12" gives 12; an empty element
			// or non-numeric text ends in null.
			nodes.setLbTotal(Integer.parseInt(textNode.getNodeValue()));
			
		} catch (Exception e) {
			System.out.println(e.getMessage());
			nodes = null;
		}
		return nodes;
	}
	

	@SuppressLint("NewApi")
	public  LightboxNode[] ParseLightbox(Document dom) {  
		LightboxNode[] nodes = null;
		
		try {
			dom.getDocumentElement().normalize();
			NodeList lightboxes = dom.getElementsByTagName("lightbox");
			int nodeCount = lightboxes.getLength();
			nodes = new LightboxNode[nodeCount];

			for (int i = 0; i < nodeCount; i++) {
				Element n = (Element) lightboxes.item(i);
				LightboxNode node = new LightboxNode();

				node.setLbName(n.getAttribute("lb_name"));
				String imgid = n.getAttribute("cover_image_id");
				// getAttribute returns an empty string for a missing attribute, which parseInt
				// would reject; mapping it to 0 keeps lightboxes without a cover in the result.
				if(imgid.isEmpty()){
					imgid = String.valueOf(0);
				}else{
					imgid = n.getAttribute("cover_image_id");
				}
				node.setCoverImgId(Integer.parseInt(imgid));
				
				node.setLbId(Integer.parseInt( n.getAttribute("lb_id")));
				node.setLbDescription(n.getAttribute("lb_description"));
				node.setCoverContributeId(n.getAttribute("cover_contributorid"));
				node.setCoverFilename(n.getAttribute("cover_filename"));
				node.setCoverFolder(n.getAttribute("cover_folder"));
				node.setCoverDescription(n.getAttribute("cover_description"));
				// lb_id and total have no such default: one lightbox with either of them missing
				// or non-numeric turns the whole array into null.
				node.setImageTotal(Integer.parseInt(n.getAttribute("total")));
				
				nodes[i] = node;
			}
		} catch (Exception e) {
			
			Log.d("Web Service","Exception");
			nodes = null;
		}
		return nodes;
	}
	
	@SuppressLint("NewApi")
	public  LightboxNode[] ParseLightboxImage(Document dom) {  
		LightboxNode[] nodes = null;
		
		try {
			dom.getDocumentElement().normalize();
			// Every image element in the document is taken, in document order, giving one node per
			// element with only the LbImg fields filled.
			NodeList images = dom.getElementsByTagName("image");
			int nodeCount = images.getLength();
			nodes = new LightboxNode[nodeCount];

			for (int i = 0; i < nodeCount; i++) {
				Element n = (Element) images.item(i);
				LightboxNode node = new LightboxNode();

				node.setLbImg_id(Integer.parseInt(n.getAttribute("id")));
				node.setLbImg_contributor(n.getAttribute("contributorid"));
				node.setLbImg_description(n.getAttribute("description"));
				node.setLbImg_filename(n.getAttribute("filename"));
				node.setLbImg_folder(n.getAttribute("folder"));
				
				nodes[i] = node;
			}
		} catch (Exception e) {
			Log.d("Web Service","Exception");
			nodes = null;
		}
		return nodes;
	}
	
	
}
