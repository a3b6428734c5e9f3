/*
 * Reads a login reply into a LoginNode: when the rsp status is ok it takes username and sesskey
 * from the session element, otherwise it takes the first attribute of the err element as text.
 */
package I23rf.main.ParserHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoginParser {
	
	static public LoginNode ParseUserLogin(Document dom) {
		LoginNode nodes =new LoginNode();
		
		try {
			dom.getDocumentElement().normalize();
			Element n = (Element) dom.getElementsByTagName("rsp").item(0);
						
			// The status is the first attribute of rsp, compared case-insensitively with ok; when
			// there are several session elements, the last one wins.
			if(n.getAttributes().item(0).getNodeValue().equalsIgnoreCase("ok")){
				NodeList sessions = dom.getElementsByTagName("session");
				int nodeCount = sessions.getLength();
			
				for (int i = 0; i < nodeCount; i++) {
					Element nn = (Element) sessions.item(i);
					LoginNode noden = new LoginNode();
					
					noden.setUsername( nn.getAttribute("username"));
					noden.setSessionKey(nn.getAttribute("sesskey"));
					
					nodes = noden;
				}
			}else{
				// on failure the error text is carried in the username field
				Element nn = (Element) dom.getElementsByTagName("err").item(0);
				LoginNode noden = new LoginNode();

					String error =  nn.getAttributes().item(0).getNodeValue();
					noden.setUsername(error);
					
					nodes = noden;
			
			}
				

		} catch (Exception e) {
			System.out.println(e.getMessage());
			// Any parse failure returns null rather than the empty node created above.
			return null;
		}
		return nodes;
	}

}
