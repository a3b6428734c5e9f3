/*
 * Builds the search request URL for one result page from a keyword, a media type and filters, and
 * records labels for the media type and keyword shown with the results. imgKeyw is static, so
 * every instance shares the last keyword set by setPageNumber or setImageKey. The filter fields
 * keep their defaults of all, random, empty and 0 only until the first setPageNumber call
 * overwrites them.
 */
package I23rf.main.linkHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchLinkHelper {

	String media;

	int pageNum;

	static String imgKeyw;

	String mediaKey = "";

	String orientation = "all";

	String orderby = "random";

	String model_preference = "";

	int gender = 0;

	public void setMediaKey(String m) {
		this.mediaKey = m;
	}

	public String getMediaKey() {
		return mediaKey;
	}

	public void setImageKey(String k) {
		imgKeyw = k;
	}

	public String getImageKey() {
		return imgKeyw;
	}

	public String setPageNumber(int pn, String keyw, String media,
			String ori, String order, String model,int gen) {
		this.pageNum = pn;
		this.media = media;
		String imgUrl;
		try {
			// The keyword is URL-encoded, then encoded plus signs, spaces and hyphens all become
			// +, so red-apple car becomes red+apple+car.
			imgKeyw = URLEncoder.encode(keyw, "utf-8").replace("%252B", "+")
					.replace("%2B", "+").replace(" ", "+").replace("-", "+");
			this.orientation = ori;
			this.orderby = order;
			this.model_preference = model;
			this.gender  = gen;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// newPics selects the latest-images method and switches the shared keyword to the label
		// Latest Images; matching is case-insensitive.
		if (imgKeyw.equalsIgnoreCase("newPics")) {

			imgUrl = "http://api.123rf.com/rest/?method=123rf.images.getLatestImages" +
					"&apikey=YOUR_API_KEY&page="
					+ pageNum
					+ "&perpage=48" 
					+ "&nudity=1" 
					+ "&orientation="	+ orientation 
					+ "&orderby="+ orderby 
					+ "&model_preference="+ model_preference 
					+ "&people_gender="+ gender;
			setImageKey("Latest Images");
		} else if(imgKeyw.equalsIgnoreCase("erotic")){

			imgUrl = "http://api.123rf.com/rest/?method=123rf.images.search" +
					"&apikey=YOUR_API_KEY&keyword="
					+ "&page=" + pageNum + "&perpage=48" 
					+ "&nudity=1" 
					+ "&orientation=" + orientation 
					+ "&orderby=" + orderby
					+ "&model_preference=" + model_preference
					+ "&people_gender=" + gender;

		}else {

			// Only vector, editorial and photo set a media_type and a bracketed label in mediaKey;
			// any other media value leaves mediaKey as it was.
			if (media.equalsIgnoreCase("vector")) {
				imgUrl = "http://api.123rf.com/rest/?method=123rf.images.search" +
						"&apikey=YOUR_API_KEY&keyword="
						+ imgKeyw 
						+ "&page=" + pageNum + "&perpage=48" 
						+ "&media_type=1" //vector
						+ "&nudity=1" 
						+ "&orientation=" + orientation 
						+ "&orderby=" + orderby 
						+ "&model_preference=" + model_preference
						+ "&people_gender=" + gender;
						
				mediaKey = "[vector] ";
				setMediaKey(mediaKey);

			} else if (media.equalsIgnoreCase("editorial")) {

				imgUrl = "http://api.123rf.com/rest/?method=123rf.images.search"
						+ "&apikey=YOUR_API_KEY&keyword="
						+ imgKeyw + "&page=" + pageNum + "&perpage=48" 
						+ "&media_type=4"//editorial
						+ "&nudity=1" 
						+ "&orientation=" + orientation
						+ "&orderby=" + orderby 
						+ "&model_preference=" + model_preference
						+ "&people_gender=" + gender;
						
				mediaKey = "[editorial] ";
				setMediaKey(mediaKey);

			} else if (media.equalsIgnoreCase("photo")) {

				imgUrl = "http://api.123rf.com/rest/?method=123rf.images.search"
						+ "&apikey=YOUR_API_KEY&keyword="
						+ imgKeyw + "&page=" + pageNum + "&perpage=48" 
						+ "&media_type=0" //photo
						+ "&nudity=1" 
						+ "&orientation="+ orientation 
						+ "&orderby=" + orderby 
						+ "&model_preference=" + model_preference 
						+ "&people_gender=" + gender;
						
				mediaKey = "[photo] ";
				setMediaKey(mediaKey);

			} else {

				imgUrl = "http://api.123rf.com/rest/?method=123rf.images.search" +
						"&apikey=YOUR_API_KEY&keyword="
						+ imgKeyw + "&page=" + pageNum + "&perpage=48"
						+ "&nudity=1" 
						+ "&orientation=" + orientation 
						+ "&orderby=" + orderby 
						+ "&model_preference=" + model_preference 
						+ "&people_gender=" + gender;

			}

		}

		return imgUrl;
	}
}
