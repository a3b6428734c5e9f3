/*
 * Holds one parsed login reply: a session key and a user name, both null until a parser sets them.
 */
package I23rf.main.ParserHandler;

public class LoginNode {

	String extra;
	
    String sessionKey = null;
	
	String username = null;
	
	public String getSessionKey(){
		return sessionKey;
	}
	
	public void setSessionKey(String seskey){
		sessionKey =  seskey;
	}
	
	public String getUsername(){
		return username;
	}
	
	public void setUsername(String usern){
		username =  usern;
	}
}
