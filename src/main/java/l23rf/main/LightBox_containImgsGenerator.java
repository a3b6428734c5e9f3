/*
 * Fetches one page of the images in a lightbox, asking the lb_browse endpoint for 50 per page, and
 * returns thumbnail links built by thumbUrlHelper. Each call resolves the session again from
 * preferences with the same three-hour rule as the other lightbox classes, then downloads and
 * parses the XML.
 */
package l23rf.main;

import I23rf.main.ParserHandler.LightboxDoc;
import I23rf.main.ParserHandler.LightboxNode;
import I23rf.main.ParserHandler.LightboxParser;
import I23rf.main.linkHelper.thumbUrlHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class LightBox_containImgsGenerator {

	String SESSIONN = null;
	String SESSIONK = null;
	
	Context mContext;
	
	SharedPreferences preferences;
	SharedPreferences sharedPreferences;

	public String[] getLightboxImgs(Context mContext, int lb_id, int page) {
		this.mContext=mContext;
		
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		// With no stored timestamp the default of 0 makes the interval exceed 10,800,000 ms, so
		// the session is revalidated.
		long loginTime = preferences.getLong("PREF_TAG_TIMESTMAP", 0);
		long autoSignTime = 3 * 60 * 60 * 1000; // 3hour
		long currentTime = System.currentTimeMillis();

		long intervalTime = currentTime - loginTime;
		if (intervalTime >= autoSignTime) {
			SessionValidation sv = new SessionValidation(mContext);
			sv.LoginChecking();
			SESSIONK = sv.getSessionKey();
			SESSIONN = sv.getSessionUsername();
		} else {
			SESSIONK = sharedPreferences.getString("sessionKeys", "");
			SESSIONN = sharedPreferences.getString("sessionNames", "");
		}

		String[] containImgUrl = null;
		String containImgXml = "https://api.stockimages.example/api/rest/index_mobile.php?method=app.mobile.lb_browse"
				+ "&apikey=YOUR_API_KEY"
				+ "&sesskey="
				+ SESSIONK
				+ "&username="
				+ SESSIONN
				+ "&lb_id=" 
				+ lb_id
				+ "&page=" 
				+ page
				+ "&perpage=50";

		try {
			LightboxDoc lightboxDoc = new LightboxDoc();
			LightboxParser lightboxParse = new LightboxParser();

			Document doc = lightboxDoc.newImgLink(containImgXml);

			LightboxNode[] parseImgNode = lightboxParse.ParseLightboxImage(doc);

			// A page with no images gives an empty array, while a ParserConfigurationException
			// leaves the result null.
			int len = parseImgNode.length;
			containImgUrl = new String[len];

			
			if (len != 0) {
				for (int i = 0; i < len; i++) {
					// Each link comes from thumbUrlHelper, in the order the parser returned the
					// nodes.
					containImgUrl[i] = thumbUrlHelper.makeLink_LbImg(parseImgNode[i]); 
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return containImgUrl;
	}
}
