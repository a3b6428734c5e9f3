/*
 * Loads a Document for a given URL through DetailDoc and reads contributor and image values from
 * it with DetailParser's static methods. The Document is kept in a field, so PrintId and
 * PrintContributor_id read whatever PrintContributorRanking or PrintContributeId loaded last. Each
 * of those two calls replaces it, so they must run first.
 */
package l23rf.main;

import I23rf.main.ParserHandler.DetailDoc;
import I23rf.main.ParserHandler.DetailImgHelper;
import I23rf.main.ParserHandler.DetailNode;
import I23rf.main.ParserHandler.DetailParser;

import android.annotation.SuppressLint;

import java.net.URL;

import org.w3c.dom.Document;

/**
 * This class retrieves contributor and image details: the contributor
 * ranking, the contributor id and the image id
 */
public class ContributorDetail_info {

	String imageFormat = null;
	String imgUrl = null;
	String format = null;
	DetailParser detailParse = new DetailParser();
	String parseUrl = null;
	DetailImgHelper parseLinkHelper = new DetailImgHelper();
	URL url;
	DetailNode[] imgSize;
	Document doc;
	DetailDoc detailDoc;
	DetailNode detailNode;

	public String PrintContributorRanking(String url) {
		detailDoc = new DetailDoc();
		doc = detailDoc.newImgLink(url);
		DetailNode contributeNode = DetailParser.ParseContributorId(doc);
		// No null fallback here, unlike PrintContributeId, so a missing rank is returned as null.
		return contributeNode.getContributorRank();
	}

	@SuppressLint("NewApi")
	public String PrintContributeId(String urlCon) {
		detailDoc = new DetailDoc();
		doc = detailDoc.newImgLink(urlCon);
		DetailNode contriId = DetailParser.ParseContributorId(doc);
		String userId = contriId.getContributorId();
		// A missing contributor id becomes the text "No info", so callers always get a non-null
		// string.
		if (userId == null) {
			userId = "No info";
		}
		return userId;
	}

	/**
	 * Uses the doc loaded by an earlier call rather than fetching anew.
	 */
	public String PrintId() {
		DetailNode imgId = DetailParser.ParseImage(doc);
		String ids = String.valueOf(imgId.getId());
		return ids;
	}

	public String PrintContributor_id() {
		DetailNode contributor = DetailParser.ParseContributor(doc);
		return contributor.getContributorId();
	}
}
