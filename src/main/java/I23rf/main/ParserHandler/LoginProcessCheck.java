/*
 * Performs a login against the mobile REST endpoint and exposes its outcome. setLoginCheck must
 * run first, because it builds connectString, which both getters fetch and parse through LoginDoc
 * and LoginParser. Each getter issues its own request, so reading the user and the key costs two
 * round trips.
 */
package I23rf.main.ParserHandler;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.w3c.dom.Document;

public class LoginProcessCheck {

	LoginDoc loginDoc;
	
	LoginParser loginParser;

	String username = null;
	
	String user = null;
	
	String password = null;
	
	String connectString = null;
	
	String SESSIONK = null;

	public void setLoginCheck(String un, String psw) {
		try {
			// Both values are URL-encoded so that characters such as & or spaces cannot split the
			// query; the password is trimmed first.
			username = URLEncoder.encode(un, "utf-8");
			password = URLEncoder.encode(psw.trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		connectString ="https://www.123rf.com/api/rest/index_mobile.php?method=app.mobile.login&apikey=YOUR_API_KEY&username=" + username + "&password=" + password;
	}
		
	@SuppressLint("NewApi") public String getLoginUser() {
		try{
			loginDoc = new LoginDoc();
			Document doc = loginDoc.newLoginDoc(connectString);
		
			loginParser =  new LoginParser();
			LoginNode loginNode = LoginParser.ParseUserLogin(doc);
			user = loginNode.getUsername();
			
			// An empty name, or any exception, including one caused by a null node from the
			// parser, is reported as the string invalid.
			if(user.isEmpty())
				user = "invalid";
			else
				user = loginNode.getUsername();
		
		
		} catch (Exception e) {
			 e.printStackTrace();
			 user = "invalid";
		 }
		return user;
	}
	
	public String getLoginSessionKey() {
		loginDoc = new LoginDoc();
		Document doc = loginDoc.newLoginDoc(connectString);
		
		loginParser =  new LoginParser();
		LoginNode loginNode = LoginParser.ParseUserLogin(doc);
		if (loginNode == null) // the reply could not be fetched or parsed: no key, as for a refused login
			return null;
		return loginNode.getSessionKey();
	}
}
