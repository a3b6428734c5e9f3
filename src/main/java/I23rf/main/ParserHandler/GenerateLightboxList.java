package I23rf.main.ParserHandler;

import org.w3c.dom.Document;

/**
 * All list state is static, so every instance and static caller shares whatever was fetched last.
 */
public class GenerateLightboxList 
{

	String lightboxUrl = null;
	String SESSIONN = null;
	String SESSIONK = null;

	/**
	 * The lightbox count from the name fetch. It sizes the arrays and bounds the loops below.
	 */
	static int lightboxCount = 0; 

	//Lightbox
	static String URL = null;
	static Document  doc;
	static LightboxNode[] lightboxNameNode= null;
	static LightboxNode[] lightboxImgCountNode = null;
	static LightboxNode[] lightboxContributeIdNode = null;
	static LightboxNode[] lightboxCoverFolderNode = null;
	static LightboxNode[] lightboxCoverImgFileNameNode = null;
	static LightboxNode[] lightboxCoverImgIdNode = null;
	static LightboxNode[] lightboxDescriptionNode = null;
	static LightboxNode[] lightboxCoverImgDescription=null;
	static LightboxNode[] lightboxIDNode = null;

	static String[] lightboxName= null;
	static int[] lightboxId= null;
	static int[] imageNum= null;
	static String[] lightboxDescription=null;
	static String[] lightboxCoverImgLink=null;

	static LightboxDoc lightboxDoc;
	static LightboxParser lightboxParser;



	//Constructor
	public GenerateLightboxList(String sessionName, String sessionkey)
	{
		SESSIONN=sessionName;
		SESSIONK=sessionkey;
		//Get lightbox name
		URL = "https://www.123rf.com/api/rest/index_mobile.php?method=app.mobile.lb_list&apikey=YOUR_API_KEY&sesskey="+SESSIONK+"&username="+SESSIONN+""; 
		// Each getLightboxNode call fetches and parses the same URL again. Every array holds the
		// full parsed list and is read through a different getter.
		lightboxNameNode = getLightboxNode(URL);
		// If the fetch or parse fails, getLightboxNode returns an empty array and the list is empty.
		lightboxCount= (lightboxNameNode).length;

		//Get lightbox id 
		lightboxIDNode = getLightboxNode(URL);


		//Get lightbox image total
		lightboxImgCountNode=getLightboxNode(URL);

		//Get lightbox description
		lightboxDescriptionNode =getLightboxNode(URL);

		lightboxContributeIdNode = getLightboxNode(URL);

		lightboxCoverFolderNode= getLightboxNode(URL);

		lightboxCoverImgFileNameNode = getLightboxNode(URL);

		lightboxCoverImgIdNode = getLightboxNode(URL);

		lightboxCoverImgDescription = getLightboxNode(URL);

		// These arrays are sized by lightboxCount here and filled later by generateLightbox
		// and getLightboxCoverImage.
		lightboxName = new String[lightboxCount];
		lightboxId= new int[lightboxCount];
		imageNum= new int[lightboxCount];
		lightboxDescription = new String[lightboxCount];
		lightboxCoverImgLink = new String[lightboxCount];

	}
	public GenerateLightboxList()
	{
		
	}
	
	/**
	 * This fills names, ids, image counts and descriptions, and takes the cover attributes from the
	 * same reply, so getLightboxCoverImage links the rows of this list.
	 */
	public void GenerateTempoDisplay(String sesn, String sesk)
	{
		URL = "https://www.123rf.com/api/rest/index_mobile.php?method=app.mobile.lb_list&apikey=YOUR_API_KEY&sesskey="+sesk+"&username="+sesn+""; 
		lightboxNameNode = getLightboxNode(URL);
		lightboxCount= (lightboxNameNode).length;
		lightboxName = new String[lightboxCount];
		lightboxId= new int[lightboxCount];
		imageNum= new int[lightboxCount];
		
		lightboxImgCountNode=getLightboxNode(URL);
		lightboxIDNode = getLightboxNode(URL);

		lightboxImgCountNode=getLightboxNode(URL);
		
		// The loop bound comes from this third fetch, while the name and id arrays were sized from
		// the first.
		int leng =lightboxImgCountNode.length;
		imageNum= new int[leng];
		lightboxDescription = new String[lightboxCount];
		lightboxCoverImgLink = new String[lightboxCount];
		lightboxDescriptionNode = lightboxContributeIdNode = lightboxCoverFolderNode =
				lightboxCoverImgFileNameNode = lightboxCoverImgIdNode = lightboxNameNode;

		for (int i=0; i<leng; i++)
		{
			imageNum[i]=lightboxImgCountNode[i].getImageTotal();
			lightboxName[i] = lightboxNameNode[i].getLbName();
			lightboxId[i]= lightboxIDNode[i].getLbId();
			lightboxDescription[i] = lightboxDescriptionNode[i].getLbDescription();
		}
		
		
	}

	//Get the length of lightbox
	public static int getLightboxLength()
	{
		return lightboxCount;
	}

	//Also returns the length of lightbox
	public static int setLightboxLength()
	{
		return lightboxCount;
	}

	//Store the attributes of lightbox according to the node type
	public static void generateLightbox()
	{
		// This needs the arrays set up by the two-argument constructor or GenerateTempoDisplay.
		// With only the no-argument constructor they are null.
		for(int i=0 ; i< lightboxCount ; i++)
		{
			lightboxName[i]= lightboxNameNode[i].getLbName();
			lightboxId[i] = lightboxIDNode[i].getLbId();
			imageNum[i] = lightboxImgCountNode[i].getImageTotal();
			lightboxDescription[i] =lightboxDescriptionNode[i].getLbDescription();
		}
		setLightboxName(lightboxName);
		setLightboxId(lightboxId);
		setLightboxImgCount(imageNum);
		setLightboxDescription(lightboxDescription);
	}

	//Get set lightbox cover image
	public static void setLightboxCoverImg(String[] name)
	{
		lightboxCoverImgLink= name;
	}
	public static String[] getLightboxCoverImg()
	{
		return lightboxCoverImgLink;
	}

	//Get set lightbox name
	public static void setLightboxName(String[] name)
	{
		lightboxName= name;
	}
	public static String[] getLightboxName()
	{
		return lightboxName;
	}

	//Get set lightbox id
	public static void setLightboxId(int[] id)
	{
		lightboxId= id;
	}
	public static int[] getLightboxId()
	{
		return lightboxId;
	}
	//Get set lightbox image total
	public static void setLightboxImgCount(int[] imgcount)
	{
		imageNum= imgcount;
	}
	public static int[] getLightboxImgCount()
	{
		return imageNum;
	}

	//Get set lightbox description
	public static void setLightboxDescription(String[] des)
	{
		lightboxDescription= des;
	}
	public static String[] getLightboxDescription()
	{
		return lightboxDescription;
	}

	//Generate the link source of the cover image of lightboxes
	public static String[] getLightboxCoverImage()
	{		
		for (int i=0; i< lightboxCount; i++)
		{
			//Pick one of the CDN hosts 1 to 4 at random
			int cdn= (int)(Math.random()*4)+1;
			// Example: a random value of 0.73 gives 2 + 1 = 3. The path joins contributor id,
			// folder, filename and cover id, each taken from its own copy of the parsed list.
			lightboxCoverImgLink[i] = "http://us.cdn"+cdn+".123rf.com/168nwm/"+lightboxContributeIdNode[i].getCoverContributeId()+"/"
					+lightboxCoverFolderNode[i].getCoverFolder()+"/"+lightboxCoverImgFileNameNode[i].getCoverFilename()+"/"+lightboxCoverImgIdNode[i].getCoverImgId()+".jpg";
		}

		// This writes the same array back, so the static getter returns these links.
		setLightboxCoverImg(lightboxCoverImgLink);
		return lightboxCoverImgLink;

	}

	//Get the cover attributes according to the node type
	public static LightboxNode[] getLightboxNode(String ur)
	{
		// When fetching or parsing fails the parser gives null, and callers receive an empty array,
		// as for a failure reply.
		LightboxNode []lightboxNode = null;

		try
		{
			lightboxDoc = new LightboxDoc();
			lightboxParser= new LightboxParser();

			doc = lightboxDoc.newImgLink(ur);

			lightboxNode = lightboxParser.ParseLightbox(doc);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return lightboxNode == null ? new LightboxNode[0] : lightboxNode;

	}
}
