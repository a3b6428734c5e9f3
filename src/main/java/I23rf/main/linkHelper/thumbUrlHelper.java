/*
 * Builds thumbnail links from parsed image nodes. The host number comes from the image id modulo
 * 4, which maps 0, 1, 2 and 3 to hosts 2, 3, 4 and 1. The path is contributor, folder, filename
 * and id, followed for images by a slug made from the description.
 */
package I23rf.main.linkHelper;

import I23rf.main.ParserHandler.LightboxNode;
import I23rf.main.ParserHandler.MyImageNode;

public class thumbUrlHelper {

	public static String makeLink(MyImageNode node) {

		int id = node.getId();
		int cdn = 2;
		// For id 1234567, 1234567 % 4 is 3, so the link uses host 1; a negative id gives a
		// negative remainder and keeps the default host 2.
		int mod = id % 4;

		switch (mod) {
		case 0:
			cdn = 2;
			break;
		case 1:
			cdn = 3;
			break;
		case 2:
			cdn = 4;
			break;
		case 3:
			cdn = 1;
			break;
		}

		String thumbUrl;
				
		// Descriptions under 100 characters are used whole; longer ones are cut to their first 99
		// characters before punctuation and spaces are turned into hyphens.
		if(node.getDescription().replace(' ', '-').length()<100){
			 thumbUrl = String.format("http://us.cdn"+ cdn+".123rf.com/168nwm/%s/%s/%s/%d-%s.jpg",
						node.getContributorid(), node.getFolder(),
						node.getFilename(), node.getId(),
						node.getDescription().replace("?", "-").replace(". ", "-").replace(", ", "-").replace(' ', '-').replace(":", "-").replace("/", "-").replace("--", "-")
					);
		}else{
			 thumbUrl = String.format("http://us.cdn"+ cdn+".123rf.com/168nwm/%s/%s/%s/%d-%s.jpg",
						node.getContributorid(), node.getFolder(),
						node.getFilename(), node.getId(),
						node.getDescription().substring(0, 99).replace(". ", "-").replace(' ', '-').replace(":", "-").replace("/", "-").replace("--", "-")
					);
			
		}
		
		
		// A second pass collapses double hyphens and strips any whitespace left, so Red apple,
		// fresh gives the slug Red-apple-fresh.
		return thumbUrl.replace("?", "-").replace("--", "-").replace("- ", "").replaceAll("\\s","");
	}
	
	public static String makeLink(LightboxNode node) {

		int id = node.getCoverImgId();
		int cdn = 2;
		int mod = id % 4;

		switch (mod) {
		case 0:
			cdn = 2;
			break;
		case 1:
			cdn = 3;
			break;
		case 2:
			cdn = 4;
			break;
		case 3:
			cdn = 1;
			break;
		}
		
		// Lightbox covers get no description slug, only the cover id after the path.
		String thumbUrl = String.format("http://us.cdn"+ cdn+".123rf.com/168nwm/%s/%s/%s/%d.jpg",
						node.getCoverContributeId(), node.getCoverFolder(),
						node.getCoverFilename(), node.getCoverImgId());
		
		String description = node.getLbImg_description().replace(",", "-").replace("_"," ").replace(' ', '-').replace(":", "--").replace("/","--");

		return thumbUrl;
	}
	
	
	public static String makeLink_LbImg(LightboxNode node) {

		int id = node.getLbImg_id(); // the host follows the image's own id, as in its path
		int cdn = 2;
		int mod = id % 4;

		String thumbUrl;
		
		switch (mod) {
		case 0:
			cdn = 2;
			break;
		case 1:
			cdn = 3;
			break;
		case 2:
			cdn = 4;
			break;
		case 3:
			cdn = 1;
			break;
		}
		
		if(node.getLbImg_description().replace(' ', '-').length()<100){
		 thumbUrl = String.format("http://us.cdn"+ cdn+".123rf.com/168nwm/%s/%s/%s/%d-%s.jpg",
					node.getLbImg_contributor(), node.getLbImg_folder(),
					node.getLbImg_filename(), node.getLbImg_id(),
					node.getLbImg_description().replace("?", "-").replace(". ", "-").replace(", ", "-").replace(' ', '-').replace(":", "-").replace("/", "-").replace("--", "-")
				);
	}else{
		 thumbUrl = String.format("http://us.cdn"+ cdn+".123rf.com/168nwm/%s/%s/%s/%d-%s.jpg",
					node.getLbImg_contributor(), node.getLbImg_folder(),
					node.getLbImg_filename(), node.getLbImg_id(),
					node.getLbImg_description().replace("?", "-").substring(0, 99).replace(". ", "-").replace(", ", "-").replace(' ', '-').replace(":", "-").replace("/", "-").replace("--", "-")
				);
		
	}
		return thumbUrl.replaceAll("\\s","");
	}
}
