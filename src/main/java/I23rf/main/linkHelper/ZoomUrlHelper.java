/*
 * Turns preview links into zoom links by replacing the preview host and path prefix with the zoom
 * prefix.
 */
package I23rf.main.linkHelper;

public class ZoomUrlHelper {
	
	public String[] getZoomUrl(String[] url) {
		String[] newString= new String[url.length];
		for(int i=0; i<url.length;i++){
			// Every branch makes the same replacement, so the result does not depend on which host
			// name the link contains.
			if(url[i].contains("cdn1")){
				newString[i]=url[i].replace("http://us.123rf.com/400wm/400/400/", "http://img-cdn.123rf.com/1000wm/");
			}else if(url[i].contains("cdn2")){
				newString[i] = url[i].replace("http://us.123rf.com/400wm/400/400/", "http://img-cdn.123rf.com/1000wm/");
			}else if(url[i].contains("cdn3")){
				newString[i]  = url[i].replace("http://us.123rf.com/400wm/400/400/", "http://img-cdn.123rf.com/1000wm/");
			}else {
				newString[i] = url[i].replace("http://us.123rf.com/400wm/400/400/", "http://img-cdn.123rf.com/1000wm/");
			}
		
		}
		return newString;
	
	}
}
