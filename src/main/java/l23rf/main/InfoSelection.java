/*
 * Shows the signed-in user's account profile in a non-cancelable dialog when the device is online,
 * and otherwise asks whether to open the Wi-Fi settings. Session credentials come from a fresh
 * login when the stored login timestamp is three hours old or more and the logout flag is "not";
 * in every other case they come from shared preferences. With a session name, the profile is
 * fetched as an XML Document and parsed into InfoNode values that fill the name, credit and
 * subscription views. Without one, the account views are hidden and a sign-in toast appears. The
 * dialog's buttons open web pages or other activities, or close everything.
 */
package l23rf.main;

import I23rf.main.ParserHandler.DetailDoc;
import I23rf.main.ParserHandler.InfoNode;
import I23rf.main.ParserHandler.InfoParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.w3c.dom.Document;

public class InfoSelection extends Activity {
	
	/**
	 * Kept as a field so the dialog and the anonymous listeners below can refer to this activity.
	 */
	final Context context = this;	
	
	Dialog dialog;
	
	/**
	 * Session username (N) and session key (K), filled in onCreate and appended to the profile
	 * request.
	 */
	String SESSIONN = null;
	String SESSIONK = null;
	
	/**
	 * Parsed profile results; each is read for a single value: username, credit, subscription
	 * count and subscription type.
	 */
	InfoNode nameNode = null;
	InfoNode creditNode = null;
	InfoNode subNode = null;
	InfoNode subType = null;
	InfoParser infoParser;
	
	Document doc;
	DetailDoc detailDoc;
	
	SharedPreferences preferences;
    SharedPreferences sharedPreferences;
    
    String infoString = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// Not cancelable, so the back key does not close it; the exit button is the way out of
		// this screen.
		dialog = new Dialog(context);
        dialog.setContentView(R.layout.info_page);
        dialog.setTitle("StockPhotos.example");
        dialog.setCancelable(false);        
        
        LinearLayout creditLayout = (LinearLayout) dialog.findViewById(R.id.credit_layout); 
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.infomain);
        LinearLayout subLayout = (LinearLayout) dialog.findViewById(R.id.subs_layout);
        LinearLayout whiteL = (LinearLayout) dialog.findViewById(R.id.whiteline);
        
        Button btn_aboutus = (Button) dialog.findViewById(R.id.info_aboutus);
        Button btn_contactus = (Button) dialog.findViewById(R.id.info_contactus);
        Button btn_termsofuse = (Button) dialog.findViewById(R.id.info_termofuse);
        Button btn_exit = (Button) dialog.findViewById(R.id.info_exit);
        Button btn_buycredit = (Button) dialog.findViewById(R.id.info_buycredit); 
        
        TextView infoName = (TextView) dialog.findViewById(R.id.info_name);
        TextView infoCredit = (TextView) dialog.findViewById(R.id.info_credit);
        TextView infoSubs = (TextView) dialog.findViewById(R.id.info_subs);
        
        TextView infoNameDis = (TextView) dialog.findViewById(R.id.info_name_display);
        TextView infoSubsDis = (TextView) dialog.findViewById(R.id.info_subs_display);
        TextView myaccountDis = (TextView) dialog.findViewById(R.id.info_myaccount_display);
        TextView supportDis = (TextView) dialog.findViewById(R.id.info_support_display);
        TextView supportDis2 = (TextView) dialog.findViewById(R.id.info_support_display2);
		
        // All profile loading and button wiring happen only when the device is online.
        Appstatus status = Appstatus.getInstance(this);   
        if(status.isOnline(this)){
        	
        	supportDis2.setVisibility(View.GONE); 
        	// sessions older than three hours are renewed by logging in again
        	long autoSignTime = 10800000;
        	
        	preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
            // A missing timestamp defaults to 0, so the interval equals the current epoch time,
            // far above the three-hour limit; the relogin branch is then taken only if the logout
            // flag is also "not".
            long loginTime = preferences.getLong("PREF_TAG_TIMESTMAP",0);       
            long currentTime =  System.currentTimeMillis();     
            long intervalTime = (currentTime - loginTime);
            // The default "" never matches "not", so a device with no stored flag uses the stored
            // session values.
            String logoutFlag = sharedPreferences.getString("logoutFlag", "");
            
            if(intervalTime >= autoSignTime && logoutFlag.equalsIgnoreCase("not")){
            	
            	// Logs in again and reads the new session key and username from the
            	// SessionValidation object.
            	SessionValidation sv = new SessionValidation(getApplication());
            	sv.LoginChecking();
                SESSIONK = sv.getSessionKey();
                SESSIONN = sv.getSessionUsername();
                
                infoString = "https://www.stockphotos.example/api/rest/index_mobile.php?method=app.mobile.user_profile&apikey=YOUR_API_KEY&"+
        	    		   "sesskey="+SESSIONK+
        	    		   "&username="+SESSIONN;
            }else{
            	// Both default to "", so a user who never signed in ends up with an empty name and
            	// takes the signed-out branch below.
            	SESSIONK = sharedPreferences.getString("sessionKeys", ""); //key
                SESSIONN = sharedPreferences.getString("sessionNames", ""); //name  
                
                infoString = "https://www.stockphotos.example/api/rest/index_mobile.php?method=app.mobile.user_profile&apikey=YOUR_API_KEY&"+
        	    		   "sesskey="+SESSIONK+
        	    		   "&username="+SESSIONN;
            }    
            
            // An empty name means no session: all account views and the buy-credit button are
            // hidden, and the second support text is shown in place of the first.
            if(SESSIONN.isEmpty()){
            	creditLayout.setVisibility(View.GONE);
            	subLayout.setVisibility(View.GONE);
            	btn_buycredit.setVisibility(View.GONE);
            	
            	infoName.setVisibility(View.GONE);
            	infoCredit.setVisibility(View.GONE);
            	infoSubs.setVisibility(View.GONE);
            	infoSubsDis.setVisibility(View.GONE);
            	infoNameDis.setVisibility(View.GONE);
            	myaccountDis.setVisibility(View.GONE);
            	whiteL.setVisibility(View.GONE);
            	
            	supportDis.setVisibility(View.GONE);
            	supportDis2.setVisibility(View.VISIBLE);            	
            	Toast.makeText(getApplication(), "You need to sign in to view account details", Toast.LENGTH_SHORT).show();
            	
            }else{
            	// Fetches the profile XML for the URL built above and parses it into the nodes;
            	// this happens only when a username exists.
            	detailDoc = new DetailDoc();
                doc = detailDoc.newImgLink(infoString);
                
                nameNode = InfoParser.ParseUsernameinfo(doc);
                creditNode = InfoParser.ParseUsernameinfo(doc);
                subNode = InfoParser.ParseUsernameinfo(doc);
                subType = InfoParser.ParseUsernameinfo(doc);        
                
                infoName.setText(nameNode.getInfoUsername());
                infoCredit.setText(String.valueOf(creditNode.getInfoCredit()));
                String subtype = subType.getInfoSubsType();
            // The comparison ignores case, and any type other than "daily" is shown as monthly;
            // for example, subscriptions "5" with type "Daily" display "5 per day".
            if (subtype.equalsIgnoreCase("daily")) {
					subtype = " per day";
                } else {
            subtype = " per month";
                }
                infoSubs.setText(subNode.getInfoSubs()+subtype);
            }

 
        // Opens the credit purchase page in the browser through an ACTION_VIEW intent.
        btn_buycredit.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("http://www.stockphotos.example/islogin_globalv8.3b.php?cre");
				    startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
			});    
        
        btn_aboutus.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {    					
					Intent imgIntent = new Intent(getApplicationContext(), AboutUs.class);
                    startActivity(imgIntent);
				}
			});
 
        
        btn_contactus.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.stockphotos.example/contact.php");
			    startActivity(new Intent(Intent.ACTION_VIEW, uri));				
			}   			
		});       
     
        btn_termsofuse.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent imgIntent = new Intent(getApplicationContext(), TermsOfUse.class);			           
		             startActivity(imgIntent);
				}
			});   

        // Closes the dialog before finishing, so its window is not left attached to a finishing
        // activity.
        btn_exit.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {					
					dialog.dismiss();
					finish();
					}
			});  
        
        
            // Shown whether or not a session exists; only the set of visible views differs.
            dialog.show();
            dialog.getWindow().getAttributes().windowAnimations = R.anim.shrink_from_bottom; 
          
        }else{        	
        	// Offline path: a non-cancelable alert, so the user must pick Yes or No.
        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    		
    		// set title
    		alertDialogBuilder.setTitle("Internet Connection");
     
    		// set dialog message
    		alertDialogBuilder
    			.setMessage("There are no internet connection, connect now?")
    			.setCancelable(false)
    			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
    				// Opens the Wi-Fi settings; this activity stays underneath, and the online
    				// check is not repeated when the user returns.
    				public void onClick(DialogInterface dialog,int id) {
    					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    				}
    			  })
    			.setNegativeButton("No",new DialogInterface.OnClickListener() {
    				// Closes the alert and returns to I23rf_2; FLAG_ACTIVITY_CLEAR_TOP removes
    				// activities above it if it is already in the task.
    				public void onClick(DialogInterface dialog,int id) {
    					dialog.cancel();
    					Intent intent = new Intent(getApplication(), I23rf_2.class);
    					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    					startActivity(intent);
    				}
    			});
     
    			// create alert dialog
    			AlertDialog alertDialog = alertDialogBuilder.create();
     
    			// show it
    			alertDialog.show();
    		
        }     
	}
}
