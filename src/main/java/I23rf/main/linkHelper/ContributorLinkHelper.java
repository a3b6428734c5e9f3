/*
 * Builds the contributor info request URL once, from the user id given to the constructor, and
 * returns it unchanged.
 */
package I23rf.main.linkHelper;

import android.annotation.SuppressLint;

public class ContributorLinkHelper {
	
	@SuppressLint("ParserError")
	String url = null;
	
	public ContributorLinkHelper(String id){
		this.url = "http://api.123rf.com/rest/?method=123rf.contributor.getInfo&apikey=YOUR_API_KEY&userid="+id;
	}
	
	public String getContributorLink(){
		return url;
	}
}
