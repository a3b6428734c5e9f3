/*
 * Holds values only: nothing is computed or checked, each setter stores its argument as given, and
 * every field stays 0 or null until its setter runs.
 */
package I23rf.main.ParserHandler;

/**
 * One image of a search result, as MyParser reads it, and the page totals of that result.
 */
public class MyImageNode 
{
	/**
	 * An id that was never set reads as 0, so it cannot be told apart from a real id of 0.
	 */
	private int id = 0;
	private String contributorid = null;
	private String folder = null;
	private String filename = null;
	private String description = null;
	/**
	 * The page numbers are copied as given; nothing here checks that currentPage lies within
	 * totalPages.
	 */
	private int totalPages = 0;
	private int currentPage = 0;
	
	//Image id
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	
	//Contributor id
	public String getContributorid()
	{
		return contributorid;
	}
	public void setContributorid(String c)
	{
		contributorid = c;
	}
	
	//Image folder
	public String getFolder()
	{
		return folder;
	}
	public void setFolder(String f)
	{
		folder = f;
	}
	
	//Image file name
	public String getFilename()
	{
		return filename;
	}
	public void setFilename(String f)
	{
		filename = f;
	}
	
	//Image description
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String d)
	{
		description = d;
	}
	
	//Number of result pages
	public int getTotalPages()
	{
		return totalPages;
	}
	public void setTotalPages(int t)
	{
		totalPages = t;
	}
	
	//Current result page
	public void setCurrentPage(int p)
	{
		currentPage = p;
	}
}
