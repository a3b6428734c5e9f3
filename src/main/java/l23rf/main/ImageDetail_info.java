/*
 * Loads the detail document for one image link when constructed and reads fields from it on
 * demand. The constructor turns the image URL into a detail link and fetches a DOM Document. Each
 * Print method parses that document again through DetailParser and formats one value as text.
 * PrintSize also stores the matching format that getFormat returns, so PrintSize must be called
 * first.
 */
package l23rf.main;

import I23rf.main.ParserHandler.DetailDoc;
import I23rf.main.ParserHandler.DetailImgHelper;
import I23rf.main.ParserHandler.DetailNode;
import I23rf.main.ParserHandler.DetailParser;

import java.net.URL;

import org.w3c.dom.Document;

public class ImageDetail_info {

	
	DetailNode detailNode;
	URL url;
	String imageFormat = null;
	String imgUrl = null;
	
	
	String format = null;
	
	DetailParser detailParse = new DetailParser();
	
	DetailNode[] imgSize;
	
	String parseUrl = null;
		
	DetailImgHelper parseLinkHelper = new DetailImgHelper();
	
	DetailDoc detailDoc;
	Document doc;
	
	
	public ImageDetail_info(String imgUrls){
		
		imgUrl = imgUrls;
		detailDoc = new DetailDoc(); 
			// The document is fetched here in the constructor, so building this object does the
			// network and parsing work.
			parseUrl = parseLinkHelper.detailLink(imgUrl); 
			doc = detailDoc.newImgLink(parseUrl);
		}
	
	
	
	public String PrintDescription(){
		
		 DetailNode descripNode = DetailParser.ParseDescription(doc);
		 String descrip = descripNode.getDescription();
		 
		 // Keeps only the first sentence, e.g. "Red apple. On a table" gives "Red apple".
		 if(descrip.indexOf('.') >=0){
			 descrip = descrip.split("\\.")[0];
		 }
		 else
			 descrip = descripNode.getDescription();
		 
		 return descrip;
	}
	
	public String PrintImageFolder(){
		DetailNode imgFolder =  DetailParser.ParseImage(doc);
		return imgFolder.getImgFolderName();
	}
	
	public String PrintImageFilename(){
		DetailNode imgFolder = DetailParser.ParseImage(doc);
		return imgFolder.getImgFileName();
	
	}

	public String PrintId(){
		DetailNode imgId = DetailParser.ParseImage(doc);
		String ids = String.valueOf(imgId.getId());
	return ids;
}
	
	public String PrintContributor(){
		DetailNode contributor =  DetailParser.ParseContributor(doc);
		String contribute = null;
		
		// If the real name is empty, the contributor's id text is shown instead.
		if(contributor.getRealname().length() == 0)
			contribute = contributor.getIdS();
		else
			contribute = contributor.getRealname();
		
		return contribute;
	}

	public String PrintContributor_id(){
		DetailNode contributor =  DetailParser.ParseContributor(doc);
		
		return String.valueOf(contributor.getContributorId());
	}
	
	public String PrintKeyword(){
		
		DetailNode[] keywordNode = DetailParser.ParseKeyword(doc);
		String[] keywordArr = new String[keywordNode.length];
		
		
		for(int i =0; i < keywordNode.length; i++){
			keywordArr[i] = keywordNode[i].getKeyword();
		
		}
		
	  // Joins with ", ", e.g. ["sun","sea"] gives "sun, sea". No keyword gives an empty text.
	  String keyword = keywordArr.length == 0 ? "" : keywordArr[0];
	    for (int j = 1; j < keywordArr.length; j++) {
	    	keyword = keyword + ", " + keywordArr[j].toString();
	    }
		
		return keyword;
	}
	
	public String[] PrintKeywordArray(){
		
		DetailNode[] keywordNode = DetailParser.ParseKeyword(doc);
		String[] keywordArr = new String[keywordNode.length];
		
		
		for(int i =0; i < keywordNode.length; i++){
			keywordArr[i] = keywordNode[i].getKeyword();
		
		}
	return keywordArr;
	}
	
	
	public String PrintSize(String tag){
		DetailNode[] imgSize = DetailParser.ParseSize(doc);
		
	
		int[] sizeWarr = new int[imgSize.length];
		int[] sizeHarr = new int[imgSize.length];
		String[] formatArr =new String[imgSize.length];
		
		String[] tagArr = new String[imgSize.length];
		for(int i = 0; i < imgSize.length; i++){
			sizeWarr[i] = imgSize[i].getWidth();
			sizeHarr[i] = imgSize[i].getHeight();
			formatArr[i] = imgSize[i].getFormat();
			tagArr[i] = imgSize[i].getLabel();
			
		}
		
		int imageH = 0, imageW = 0;
		for(int j =0; j < tagArr.length; j++){
			// The match ignores case and the loop does not stop, so the last entry with the same
			// label wins.
			if(tag.equalsIgnoreCase(tagArr[j])){
				imageW = sizeWarr[j];
				imageH = sizeHarr[j];
				imageFormat = formatArr[j];
			}
			
		}
		
		String returnSize = String.valueOf(imageW) + " x " + String.valueOf(imageH);
		
		// No match, or a match of 0 by 0, gives "no"; on no match imageFormat keeps its previous
		// value, which starts as null.
		if(returnSize.equalsIgnoreCase("0 x 0")){
			returnSize = "no";
		}
		
		return returnSize;
	}
	
	/**
	 * Returns the format of the last size PrintSize matched.
	 */
	public String getFormat(){
		
		
		return imageFormat;
	}
	
	
}
