package I23rf.main.ParserHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CategoryParse 
{
	/**
	 * Function is to parse the  category
	 * into nodes using CategoryNode
	 */
	//Generate NODE ARRAY
	public static CategoryNode[] ParseCate(Document dom)
	{
		// Any exception prints only its message and ends in null, never in a partly filled array.
		try
		{
			//Normalize the text representation
			//Remove redundant leading and self-trailing
			dom.getDocumentElement().normalize();
			
			//Get the list of <category></category> elements
			NodeList categories = dom.getElementsByTagName("category");
			
			//Build category node array 
			int nodeCount = categories.getLength();
			// The length counts category elements anywhere in the document. No matches gives an
			// empty array, not null.
			CategoryNode[] nodes = new CategoryNode[nodeCount];
			
			//For each of the category nodes
			//Assign the attributes to CategoryNode
			for (int i=0; i< nodeCount; i++)
			{
				Element n = (Element) categories.item(i);
				CategoryNode node = new CategoryNode();
				
				// getAttribute returns an empty string, not null, for an absent attribute.
				node.setCategoryName(n.getAttribute("name"));
				node.setCategoryKeyword(n.getAttribute("keyword"));
				
				// Node array store data
				nodes[i] = node;
			}
			
			return nodes;
			
		}catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
		return null;
		
	}

}
