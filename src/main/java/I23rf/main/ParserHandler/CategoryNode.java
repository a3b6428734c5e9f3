package I23rf.main.ParserHandler;

/**
 * Holds one category's name and keyword. Both stay null until a setter runs.
 */
public class CategoryNode 
{
	/**
	 * In order to store the attributes of 
	 * Category as Node
	 */
	private String categoryName = null;
	private String categoryKeyword = null;
	
	//Category Name
	public String getCategoryName()
	{
		return categoryName;
	}
	public void setCategoryName(String s)
	{
		categoryName= s;
	}
	
	//Category Keyword
	public String getCategoryKeyword()
	{
		return categoryKeyword;
	}
	public void setCategoryKeyword(String idS)
	{
		categoryKeyword= idS;
	}

}
