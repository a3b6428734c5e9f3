package I23rf.main.ParserHandler;

/**
 * One holder for every kind of detail reply. Each parser sets only the fields it reads, and the
 * rest stay null or 0.
 */
public class DetailNode 
{
	/**
	 * In order to store the attributes of detail
	 * information of search into node
	 */
		
	//Image tag detail
	private String mediatype= null;
	/**
	 * id holds the parsed number and idS the text. setId is overloaded, so the argument type
	 * decides which field is set.
	 */
	private int id = 0;
	private String idS = null;
	//Contributor tags detail
	private String realname = null;
	private String location = null;
	//Size tags detail
	private String label = null;
	private String format = null;
	//Info tags detail
	private String widthS = null;
	private String heightS = null;
	private String keyword = null;
	private String description = null;
	private String orientation = null;
	
	/**
	 * DetailParser fills this from the userid attribute in ParseContributorId and from the id
	 * attribute in ParseContributor.
	 */
	private String contributor_Id = null;
	private String contributor_rank = null;
	private String contributor_location = null;
	private String contributor_datejoin = null;
	private String imgFolder_name = null;
	
	private int contributor_imagesNum = 0;
	/**
	 * ParseSize sets width and height only when both parse as integers. Otherwise it also sets
	 * widthS and heightS, and width may still hold its number if height alone failed.
	 */
	private int width=0;
	private int height=0;
	private String imgFile_name = null;
	
	//Image filename
	public String getImgFileName()
	{
		return imgFile_name;
	}
	public void setImgFileName(String s)
	{
		imgFile_name= s;
	}
	
	//Image folder name
	public String getImgFolderName()
	{
		return imgFolder_name;
	}
	public void setImgFolderName(String idS)
	{
		imgFolder_name= idS;
	}
	
	//Contributor number of images uploaded
	public int getContributorImgNum()
	{
		return contributor_imagesNum;
	}
	public void setContributorImgNum(int c)
	{
		contributor_imagesNum = c;
	}
	
	//Contributor date joined
	public String getContributorDate()
	{
		return contributor_datejoin;
	}
	public void setContributorDate(String idS)
	{
		contributor_datejoin = idS;
	}
	
	//Contributor location
	public String getContributorLocation()
	{
		return contributor_location;
	}
	public void setContributorLocation(String lS)
	{
		contributor_location = lS;
	}
	
	//Contributor rank
	public String getContributorRank()
	{
		return contributor_rank;
	}
	public void setContributorRank(String r)
	{
		contributor_rank = r;
	}
	
	//Contributor Id
	public String getContributorId()
	{
		return contributor_Id;
	}
	public void setContributorId(String idS)
	{
		contributor_Id = idS;
	}
	
	//Get set the id string
	public String getIdS()
	{
		return idS;
	}
	public void setId(String idS)
	{
		this.idS = idS;
	}
	
	//Get set the id value
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}

	//Get set the media type
	public String getMediatype() 
	{
		return mediatype;
	}
	public void setMediatype(String mediatype) 
	{
		this.mediatype = mediatype;
	}
	
	//Get set the real name
	public String getRealname() 
	{
		return realname;
	}
	/**
	 * This is the only setter for realname. ParseContributorRealname and ParseContributor both
	 * call it.
	 */
	public void setRealname(String realname) 
	{
		this.realname = realname;
	}
	
	//Get set the location
	public String getLocation() 
	{
		return location;
	}
	public void setLocation(String location) 
	{
		this.location = location;
	}
	
	//Get set the label
	public String getLabel() 
	{
		return label;
	}
	public void setLabel(String label) 
	{
		this.label = label;
	}
	
	//Get set the format
	public String getFormat() 
	{
		return format;
	}
	public void setFormat(String format) 
	{
		this.format = format;
	}
	
	//Get set the width in int
	public int getWidth() 
	{
		return width;
	}
	public void setWidth(int width) 
	{
		this.width = width;
	}
	
	//Get set the width in String
	public String getWidthS() 
	{
		return widthS;
	}
	public void setWidthS(String widthS) 
	{
		this.widthS = widthS;
	}
	
	//Get set the height in String
	public String getHeightS() 
	{
		return heightS;
	}
	public void setHeightS(String heightS) 
	{
		this.heightS = heightS;
	}
	
	//Get set the height in int
	public int getHeight() 
	{
		return height;
	}
	public void setHeight(int height) 
	{
		this.height = height;
	}
	
	//Get set the keyword
	public String getKeyword() 
	{
		return keyword;
	}
	public void setKeyword(String keyword) 
	{
		this.keyword = keyword;
	}
	
	//Get set the description
	public String getDescription() 
	{
		return description;
	}
	public void setDescription(String description) 
	{
		this.description = description;
	}

	//Get set the orientation
	public String getOrientation() 
	{
		return orientation;
	}
	public void setOrientation(String orientation) 
	{
		this.orientation = orientation;
	}
}
