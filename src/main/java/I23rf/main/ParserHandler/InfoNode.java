package I23rf.main.ParserHandler;

/**
 * One user's profile. credit and subs hold parsed integers, username and subsType the raw
 * attribute text, and each defaults to 0 or null.
 */
public class InfoNode 
{
	/**
	 * In order to store the attributes of user
	 * information into node
	 */
	
	int credit =0;
	String username=null;
	String subsType =null;
	int subs =0;
	
	//Info Subscription
	public int getInfoSubs()
	{
		return subs;
	}
	public void setInfoSubs(int sub)
	{
		subs = sub;
	}
	
	//Info Credit
	public int getInfoCredit()
	{
		return credit;
	}
	public void setInfoCredit(int scrd)
	{
		credit= scrd;
	}
	
	//Info Username
	public String getInfoUsername()
	{
		return username;
	}
	public void setInfoUsername(String usern)
	{
		username= usern;
	}
	
	//Info subscription type
	public String getInfoSubsType()
	{
		return subsType;
	}
	public void setInfoSubsType(String subt)
	{
		subsType= subt;
	}
}
