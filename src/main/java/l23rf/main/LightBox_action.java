/*
 * Sends lightbox edit requests to the mobile REST API: removing a whole lightbox, or adding or
 * removing one image in a lightbox. Each method first obtains session credentials the same way, by
 * logging in again when the stored login timestamp is three hours old or more and otherwise
 * reading them from shared preferences. It then builds the request URL, fetches the XML through
 * LoginDoc, parses it with a LightboxParser static method and returns the status string. After a
 * successful lightbox removal, the lightbox list is regenerated and cover images are fetched on a
 * new thread.
 */
package l23rf.main;

import I23rf.main.ParserHandler.GenerateLightboxList;
import I23rf.main.ParserHandler.LightboxNode;
import I23rf.main.ParserHandler.LightboxParser;
import I23rf.main.ParserHandler.LoginDoc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.w3c.dom.Document;

public class LightBox_action {
	
	/**
	 * Overwritten by each call, so they hold the credentials used by the most recent request.
	 */
	String SESSIONN = null;
	String SESSIONK = null;
	
	Document doc;
    LoginDoc ld;
    LightboxParser lp;
    LightboxNode lnode;
    GenerateLightboxList gl;
    
    /**
     * Set only by RemoveLightbox; it keeps the last removed lightbox id.
     */
    int lb_id = 0;
    int lbimg_position = 0;
    
    SharedPreferences preferences;
    SharedPreferences sharedPreferences;
    
    /**
     * Stores the image position given by the caller.
     */
    public void setLbImgPosition(int im){
    	lbimg_position = im;
    }
	
	/**
	 * Removes lightbox in and returns the server's status; a status other than "ok" is returned
	 * without refreshing the lightbox list.
	 */
	protected String RemoveLightbox (Context mContext,int in){
		
        
        lb_id = in;
        
        // 3 * 60 * 60 * 1000 = 10800000 ms, which is three hours.
        long autoSignTime =  3 * 60 * 60 * 1000;
                
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        long loginTime = preferences.getLong("PREF_TAG_TIMESTMAP",0);       
        long currentTime =  System.currentTimeMillis();		        
        long intervalTime = (currentTime - loginTime);
        
        // Unlike the profile screen, no logout flag is checked here; elapsed time alone decides
        // whether to log in again.
        if(intervalTime >= autoSignTime){
			SessionValidation sv = new SessionValidation(mContext);
			sv.LoginChecking();
            SESSIONK = sv.getSessionKey();
            SESSIONN = sv.getSessionUsername();
		}else{
			SESSIONK = sharedPreferences.getString("sessionKeys", ""); //key
            SESSIONN = sharedPreferences.getString("sessionNames", ""); //name   
		}
        
     String removeXml =  "https://www.stockphotos.example/api/rest/index_mobile.php?method=app.mobile.lb_edit&apikey=YOUR_API_KEY&"+
    		             "sesskey="+SESSIONK+
    		             "&action=remove&username="+SESSIONN+"&lb_id="+lb_id;             
    	            
        // The parser instance is created, but the parsing call below is static.
        ld = new LoginDoc();
        lp = new LightboxParser();
            
            doc = ld.newLoginDoc(removeXml);
            lnode = LightboxParser.ParseBoxAction(doc);
            
            String status = lnode.getStatus(); 
            // The match ignores case, so "OK" also triggers the refresh.
            if (status.equalsIgnoreCase("ok")) {          	
       
             // Built with the current session name and key before the static generateLightbox call
             // runs.
             gl = new GenerateLightboxList(SESSIONN,SESSIONK);
             GenerateLightboxList.generateLightbox();
             
             // Cover images download on a separate thread, so the status is returned without
             // waiting for them.
             Runnable downloadAllUpdater = new Runnable() {
 				@Override
 				public void run() {
 					GenerateLightboxList.getLightboxCoverImage();
 				}
 			};
 			new Thread(downloadAllUpdater).start();
		}
            
        return status;
    }

	/**
	 * Adds image filename to lightbox lb_id. The parameter lb_id hides the field, so the field keeps
	 * the value set by RemoveLightbox.
	 */
	protected String AddLightboxImg (Context mContext,int lb_id,String filename){        
        
        // Same three-hour session rule as RemoveLightbox; a missing timestamp (0) always forces a
        // new login.
        long autoSignTime =  3 * 60 * 60 * 1000;         
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        long loginTime = preferences.getLong("PREF_TAG_TIMESTMAP",0);       
        long currentTime =  System.currentTimeMillis();		        
        long intervalTime = (currentTime - loginTime);
        
        if(intervalTime >= autoSignTime){
			SessionValidation sv = new SessionValidation(mContext);
			sv.LoginChecking();
            SESSIONK = sv.getSessionKey();
            SESSIONN = sv.getSessionUsername();
		}else{
			SESSIONK = sharedPreferences.getString("sessionKeys", ""); //key
            SESSIONN = sharedPreferences.getString("sessionNames", ""); //name   
		}
        
     // Uses the lb_addremove method with action=add, targeting the lightbox id and filename passed
     // as parameters.
     String addimgXml = "https://www.stockphotos.example/api/rest/index_mobile.php?method=app.mobile.lb_addremove&apikey=YOUR_API_KEY&"+
    		            "sesskey="+SESSIONK+
    		            "&username="+SESSIONN+
    		            "&lb_id="+lb_id+
    		            "&img_filename="+filename+"&action=add";        
            
         ld = new LoginDoc();
         lp = new LightboxParser();
            
            doc = ld.newLoginDoc(addimgXml);
        	// Adding and removing an image share the same response parser and return its status
        	// string.
        	LightboxNode ln = LightboxParser.ParseAddLbImg(doc);
            
        	String status = ln.getStatus();
        	      	
		return status;
    }
	
	/**
	 * Mirrors AddLightboxImg; only the action parameter differs.
	 */
	protected String RemoveLightboxImg (Context mContext,int lb_id,String filename){        
        
        long autoSignTime =  3 * 60 * 60 * 1000;         
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        long loginTime = preferences.getLong("PREF_TAG_TIMESTMAP",0);       
        long currentTime =  System.currentTimeMillis();		        
        long intervalTime = (currentTime - loginTime);
        
        if(intervalTime >= autoSignTime){
			SessionValidation sv = new SessionValidation(mContext);
			sv.LoginChecking();
            SESSIONK = sv.getSessionKey();
            SESSIONN = sv.getSessionUsername();
		}else{
			SESSIONK = sharedPreferences.getString("sessionKeys", ""); //key
            SESSIONN = sharedPreferences.getString("sessionNames", ""); //name   
		}
        
     // Same endpoint as the add request, with action=remove.
     String addimgXml = "https://www.stockphotos.example/api/rest/index_mobile.php?method=app.mobile.lb_addremove&apikey=YOUR_API_KEY&"+
    		            "sesskey="+SESSIONK+
    		            "&username="+SESSIONN+
    		            "&lb_id="+lb_id+
    		            "&img_filename="+filename+"&action=remove";        
            
         ld = new LoginDoc();
         lp = new LightboxParser();
            
            doc = ld.newLoginDoc(addimgXml);
            LightboxNode ln = LightboxParser.ParseAddLbImg(doc);
            
        	String status = ln.getStatus();
        	      	
		return status;
    }

}
