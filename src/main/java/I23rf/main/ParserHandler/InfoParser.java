package I23rf.main.ParserHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InfoParser 
{
	/**
	 * This function parse the xml files into 
	 * the structural node based on the hierarchy
	 * of the xml. The number of node generate
	 * depend on the attributes that is needed.
	 */
	
	public static InfoNode ParseUsernameinfo(Document dom)
	{
		// With no profile element this empty node is returned. With several, the last one wins.
		InfoNode nodes=new InfoNode();
		try
		{
			NodeList profiles = dom.getElementsByTagName("profile");
			int nodeCount = profiles.getLength();
			for (int i=0 ; i<nodeCount ; i++)
			{
				Element nn= (Element) profiles.item(i);
				InfoNode noden= new InfoNode();
				noden.setInfoUsername(nn.getAttribute("username"));
				noden.setInfoSubsType(nn.getAttribute("subs_type"));
				// A missing or non-numeric credit or subscription throws, and the method returns
				// null instead of a partial node.
				noden.setInfoCredit(Integer.parseInt(nn.getAttribute("credit")));
				noden.setInfoSubs(Integer.parseInt(nn.getAttribute("subscription")));
				nodes= noden;
			}
			return nodes;
		}catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
		return null;
	}	
}
