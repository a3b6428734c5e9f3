/*
 * Holds one lightbox record as plain fields with getters and setters, with no logic of its own.
 * GenerateLightboxList gets arrays of these from LightboxParser.ParseLightbox. It copies the name,
 * id, image total and description into its parallel arrays, and joins the four cover fields into a
 * cover image link. Fields the parser never sets keep their defaults of zero or null.
 */
package I23rf.main.ParserHandler;

public class LightboxNode 
{
	/**
	 * In order to store the attributes of 
	 * lightboxes into node
	 */
	
	private int lb_id = 0;
	/**
	 * Separate from image_total; GenerateLightboxList reads only image_total as each lightbox's
	 * image count.
	 */
	private int total = 0;

	private String lb_name = null;
	private int image_total = 0;
	private String lb_description = null;
	/**
	 * Stored as an int and used as the last path segment before ".jpg" in the cover link, so id 42
	 * gives ".../42.jpg".
	 */
	private int cover_image_id = 0;
	
	private int lightboxImg_id = 0; 
	private String lightboxImg_contributor = null;
	private String lightboxImg_filename = null;
	private String lightboxImg_folder = null;
	private String lightboxImg_description = null;
	
	private String lightboxCreateStat = null;
	
	/**
	 * These three strings fill the middle of the cover link in the order contributor id, folder,
	 * filename; a field left null is concatenated as the text "null".
	 */
	private String cover_contributorid = null;
	private String cover_filename = null;
	private String cover_folder = null;
	private String cover_description = null;
	
	//Lightbox description
	public String getLbDescription()
	{
		// GenerateTempoDisplay reads this from the same node objects as the name, because it
		// points the description node array at the name node array.
		return lb_description;
	}
	public void setLbDescription(String n)
	{
		lb_description = n;
	}
	
	//Create status
	public String getStatus()
	{
		return lightboxCreateStat;
	}
	public void setStatus(String n)
	{
		lightboxCreateStat = n;
	}
	
	//Image id
	public int getLbImg_id()
	{
		return lightboxImg_id;
	}
	public void setLbImg_id(int n)
	{
		lightboxImg_id = n;
	}
	
	//Image description
	public String getLbImg_description()
	{
		return lightboxImg_description;
	}
	public void setLbImg_description(String n)
	{
		lightboxImg_description = n;
	}
	
	//Image folder name
	public String getLbImg_folder()
	{
		return lightboxImg_folder;
	}
	public void setLbImg_folder(String folder)
	{
		lightboxImg_folder= folder;
	}
	
	//Image File name
	public String getLbImg_filename()
	{
		return lightboxImg_filename;
	}
	public void setLbImg_filename(String file)
	{
		lightboxImg_filename= file;
	}
	
	//Image contributor id
	public String getLbImg_contributor()
	{
		return lightboxImg_contributor;
	}
	public void setLbImg_contributor(String contri)
	{
		lightboxImg_contributor= contri;
	}
	
	//Lightbox name
	public String getLbName()
	{
		return lb_name;
	}
	public void setLbName(String n)
	{
		lb_name = n;
	}
	
	//Lightbox id
	public int getLbId()
	{
		return lb_id;
	}
	public void setLbId(int id)
	{
		lb_id = id;
	}
	
	//Lightbox totals
	public int getLbTotal()
	{
		return total;
	}
	public void setLbTotal(int to)
	{
		total = to;
	}
	
	//Lightbox image totals
	public int getImageTotal()
	{
		return image_total;
	}
	public void setImageTotal(int to)
	{
		image_total = to;
	}
	
	//Lightbox cover image id
	public int getCoverImgId()
	{
		return cover_image_id;
	}
	public void setCoverImgId(int id)
	{
		cover_image_id = id;
	}
	
	//Lightbox cover contributor id
	public String getCoverContributeId()
	{
		return cover_contributorid;
	}
	public void setCoverContributeId(String cci)
	{
		cover_contributorid = cci;
	}
	
	//Lightbox cover file name
	public String getCoverFilename()
	{
		return cover_filename;
	}
	public void setCoverFilename(String fn)
	{
		cover_filename = fn;
	}
	
	//Lightbox cover folder name
	public String getCoverFolder()
	{
		return cover_folder;
	}
	public void setCoverFolder(String cf)
	{
		cover_folder= cf;
	}
	
	// Lightbox cover description
	public String getCoverDescription()
	{
		return cover_description;
	}
	public void setCoverDescription(String des)
	{
		cover_description= des;
	}
	
}
