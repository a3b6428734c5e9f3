package I23rf.main.ParserHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every method catches its own exceptions, prints the message and returns null. Callers must check
 * for null.
 */
public class DetailParser 
{
	/**
	 * This function parse the xml files into 
	 * the structural node based on the hierarchy
	 * of the xml. The number of node generate
	 * depend on the attributes that is needed.
	 */
	
	//Parse the real name contributor
	public static DetailNode ParseContributorRealname(Document dom)
	{
		try
		{
			// normalize merges adjacent text nodes, so getFirstChild below sees the whole text
			// rather than a fragment.
			dom.getDocumentElement().normalize();
			DetailNode node = new DetailNode();
			// Only the first realname element is read. With none, item(0) is null, the next line
			// throws, and null is returned.
			Element n = (Element)dom.getElementsByTagName("realname").item(0);

			// An empty element has no child text node, which also ends in null.
			Node textNode = n.getFirstChild();
			node.setRealname(textNode.getNodeValue());
			return node;
		}catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
		return null;
	}
	
	//Parse the description of the image
	public static DetailNode ParseDescription(Document dom)
	{
		try
		{
			dom.getDocumentElement().normalize();
			DetailNode node = new DetailNode();
			// Only the first description element is read, under the same null rules as realname.
			Element n = (Element)dom.getElementsByTagName("description").item(0);
			
			Node textNode = n.getFirstChild();
			node.setDescription(textNode.getNodeValue());
			return node;
		}catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
		return null;
	}
	
	//Parse the rank and userid of contributor
	public static DetailNode ParseContributorId(Document dom)
	{
		try
		{
			//Normalize the text representation
			//Remove redundant leading and self-trailing
			dom.getDocumentElement().normalize();
			
			//Get the list of <contributor></contributor> elements
			NodeList contributors = dom.getElementsByTagName("contributor");
			
			int nodeCount = contributors.getLength();
			// The node starts empty, so a document without contributor elements returns a node
			// with null fields instead of null.
			DetailNode node= new DetailNode();
				
			//For each of the contributor nodes
			//Assign the attributes to DetailNode, the last one is kept
			for (int i=0; i< nodeCount; i++)
			{
				Element n = (Element) contributors.item(i);
				
				// Each pass replaces the node, so only the last contributor element's values
				// survive.
				node = new DetailNode();
				node.setContributorId(n.getAttribute("userid"));
				node.setContributorRank(n.getAttribute("rank"));
			}
	
			return node;
			
		}catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
		return null;
		
	}
	
	//Parse each images
	public static DetailNode ParseImage(Document dom)
	{
		try
		{
			//Normalize the text representation
			//Remove redundant leading and self-trailing
			dom.getDocumentElement().normalize();
			
			//Get the list of <image></image> elements
			NodeList images = dom.getElementsByTagName("image");
			
			int nodeCount = images.getLength();
			DetailNode node= new DetailNode();
				
			//For each of the image nodes
			//Assign the attributes to DetailNode, the last one is kept
			for (int i=0; i< nodeCount; i++)
			{
				Element n = (Element) images.item(i);
				
				node = new DetailNode();
				node.setMediatype(n.getAttribute("mediatype"));
				// parseInt throws on a missing or non-numeric id, and the whole method then
				// returns null.
				node.setId(Integer.parseInt(n.getAttribute("id")));
				
				node.setImgFolderName(n.getAttribute("folder"));
				node.setImgFileName(n.getAttribute("filename"));
			}
	
			return node;
			
		}catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
		return null;
		
	}
	
	//Parse the contributors
	public static DetailNode ParseContributor(Document dom)
	{
		try
		{
			//Normalize the text representation
			//Remove redundant leading and self-trailing
			dom.getDocumentElement().normalize();
			
			//Get the list of <contributor></contributor> elements
			NodeList contributors = dom.getElementsByTagName("contributor");
			
			int nodeCount = contributors.getLength();
			DetailNode node= new DetailNode();
				
			//For each of the contributor nodes
			//Assign the attributes to DetailNode, the last one is kept
			for (int i=0; i< nodeCount; i++)
			{
				Element n = (Element) contributors.item(i);
				node = new DetailNode();
			
				node.setRealname(n.getAttribute("realname"));
				node.setLocation(n.getAttribute("location"));
				// This reads the id attribute into the same field that ParseContributorId fills
				// from userid.
				node.setContributorId(n.getAttribute("id"));
			}
	
			return node;
			
		}catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
		return null;
		
	}
	
	
	//Generate NODE ARRAY
	public static DetailNode[] ParseSize(Document dom)
	{
		try
		{
			//Normalize the text representation
			//Remove redundant leading and self-trailing
			dom.getDocumentElement().normalize();
			
			//Get the list of <size></size> elements
			NodeList sizes = dom.getElementsByTagName("size");
			
			//Build size node array 
			int nodeCount = sizes.getLength();
			// One entry per size element, in document order. Zero matches gives an empty array.
			DetailNode[] nodes = new DetailNode[nodeCount];
			
			//For each of the size nodes
			//Assign the attributes to DetailNode
			for (int i=0; i< nodeCount; i++)
			{
				Element n = (Element) sizes.item(i);
				DetailNode node = new DetailNode();
				
				
				node.setLabel(n.getAttribute("label"));
				node.setFormat(n.getAttribute("format"));
				//Non-numeric sizes are kept as strings
				try{
					// If width fails, height is not tried, and the catch stores both raw strings.
					node.setWidth(Integer.parseInt(n.getAttribute("width")));
					node.setHeight(Integer.parseInt(n.getAttribute("height")));
					}catch(Exception e)
					{
						node.setWidthS(n.getAttribute("width"));
						node.setHeightS(n.getAttribute("height"));
					}
				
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
	
	//Generate NODE ARRAY
	public static DetailNode[] ParseKeyword(Document dom)
	{
		try
		{
			//Normalize the text representation
			//Remove redundant leading and self-trailing
			dom.getDocumentElement().normalize();
			
			//Get the list of <keyword></keyword> elements
			NodeList keywords = dom.getElementsByTagName("keyword");
			
			//Build keyword node array 
			int nodeCount = keywords.getLength();
			DetailNode[] nodes = new DetailNode[nodeCount];
			
			//For each of the keyword nodes
			//Assign the text to DetailNode
			for (int i=0; i< nodeCount; i++)
			{
				DetailNode node = new DetailNode();
				Element n = (Element) keywords.item(i);
				
				// Each keyword element needs a child node. One empty keyword throws and makes the
				// whole result null.
				node.setKeyword(n.getFirstChild().getNodeValue());
				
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
