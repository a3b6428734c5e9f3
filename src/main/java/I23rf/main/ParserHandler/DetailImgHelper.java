package I23rf.main.ParserHandler;

public class DetailImgHelper 
{

	/**
	 * This is function is to help accessing detail data 
	 * of image. The function take in input as the link 
	 * to the image that is used as search result. The purpose of
	 * this function is to return a specified link to call
	 * for the details of the image.
	 */
	//Getting the specified link
	public String detailLink(String strUrl)
	{
		// Example: a link ending in /x/1234-photo.jpg leaves 1234-photo here, and fileId below
		// becomes 1234.
		String fileName = strUrl.substring(strUrl.lastIndexOf('/')+1, strUrl.length());
		// A name without a dot makes lastIndexOf give -1, and this substring throws.
		fileName = fileName.substring(0, fileName.lastIndexOf('.'));
		// The id is the text before the first hyphen. With no hyphen it is the whole name.
		String fileId= fileName.split("-")[0];
		String detailUrl = "http://api.123rf.com/rest/?method=123rf.images.getInfo.V2&apikey=YOUR_API_KEY&imageid="+ fileId;

		return detailUrl;
	}
}
