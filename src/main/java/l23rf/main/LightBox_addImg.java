/*
 * Fetches the signed-in user's lightbox list from the lb_list endpoint and turns it into an array
 * of names or an array of ids. The constructor resolves the session key and user name once, and
 * both getters build the same URL and go through getLightboxNode, which downloads and parses the
 * XML.
 */
package l23rf.main;

import I23rf.main.ParserHandler.LightboxDoc;
import I23rf.main.ParserHandler.LightboxNode;
import I23rf.main.ParserHandler.LightboxParser;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.w3c.dom.Document;

public class LightBox_addImg {

	Dialog dialog;
	LightboxDoc lightboxDoc;
	LightboxParser lightboxParser;
	Document doc;

	String SESSIONN = null;
	String SESSIONK = null;

	/**
	 * Static, so every instance shares the names from the most recent getLightboxNameUrl call.
	 */
	static String[] lightboxName = null;
	LightboxNode[] lightboxNameNode = null;
	LightboxNode[] lightboxIdNode = null;

	String URL = null;

	SharedPreferences preferences;
	SharedPreferences sharedPreferences;

	public LightBox_addImg(Context mContext) {
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		
		long loginTime = preferences.getLong(
				"PREF_TAG_TIMESTMAP", 0);

		long autoSignTime = 3 * 60 * 60 * 1000; // 3hour

		long currentTime = System.currentTimeMillis();

		long intervalTime = currentTime - loginTime;
		// Same three-hour rule as the activity: a login timestamp missing or older than 10,800,000
		// ms triggers SessionValidation, and otherwise the cached key and name are read.
		if (intervalTime >= autoSignTime) {
			SessionValidation sv = new SessionValidation(mContext);
			sv.LoginChecking();
			SESSIONK = sv.getSessionKey();
			SESSIONN = sv.getSessionUsername();
		} else {
			SESSIONK = sharedPreferences.getString("sessionKeys", "");
			SESSIONN = sharedPreferences.getString("sessionNames", "");
		}
	}

	public String[] getLightboxNameUrl() {

		URL = "https://api.stockimages.example/api/rest/index_mobile.php?method=app.mobile.lb_list"
				+ "&apikey=YOUR_API_KEY" 
				+ "&sesskey=" 
				+ SESSIONK
				+ "&username=" 
				+ SESSIONN;

		lightboxNameNode = getLightboxNode(URL);
		int l = lightboxNameNode.length;
		lightboxName = new String[l];
		for (int i = 0; i < l; i++)
			lightboxName[i] = lightboxNameNode[i].getLbName();

		return lightboxName;
	}

	/**
	 * Makes its own request, separate from getLightboxNameUrl, so index i matches a name only if
	 * the list did not change between the two calls.
	 */
	public int[] getLightboxId() {
		URL = "https://api.stockimages.example/api/rest/index_mobile.php?method=app.mobile.lb_list"
				+ "&apikey=YOUR_API_KEY" 
				+ "&sesskey="
				+ SESSIONK
				+ "&username=" 
				+ SESSIONN;

		lightboxIdNode = getLightboxNode(URL);
		int l = lightboxIdNode.length;
		int[] lightboxId = new int[l];
		for (int i = 0; i < l; i++)
			lightboxId[i] = lightboxIdNode[i].getLbId();

		return lightboxId;
	}

	/**
	 * Returns null when downloading or parsing throws, since the exception is only printed.
	 */
	public LightboxNode[] getLightboxNode(String ur) {
		LightboxNode[] lightboxNode = null;
		try {
			lightboxDoc = new LightboxDoc();
			lightboxParser = new LightboxParser();

			doc = lightboxDoc.newImgLink(ur);

			lightboxNode = lightboxParser.ParseLightbox(doc);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return lightboxNode;
	}
}
