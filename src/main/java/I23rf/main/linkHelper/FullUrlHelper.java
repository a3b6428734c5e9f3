/*
 * Turns thumbnail links into larger preview links by swapping the thumbnail host and path prefix
 * for the preview prefix.
 */
package I23rf.main.linkHelper;

public class FullUrlHelper {

	public String[] getFullink(String[] url) {
		String[] newString= new String[url.length];
		for(int i=0; i<url.length;i++){
			// Each branch targets one of four thumbnail hosts; a link that matches no prefix is
			// copied unchanged.
			if(url[i].contains("cdn1")){
				newString[i]=url[i].replace("http://us.cdn1.123rf.com/168nwm/", "http://us.123rf.com/400wm/400/400/");
			}else if(url[i].contains("cdn2")){
				newString[i] = url[i].replace("http://us.cdn2.123rf.com/168nwm/", "http://us.123rf.com/400wm/400/400/");
			}else if(url[i].contains("cdn3")){
				newString[i]  = url[i].replace("http://us.cdn3.123rf.com/168nwm/", "http://us.123rf.com/400wm/400/400/");
			}else {
				newString[i] = url[i].replace("http://us.cdn4.123rf.com/168nwm/", "http://us.123rf.com/400wm/400/400/");
			}
		
		}
		return newString;
	
	}

	
}
