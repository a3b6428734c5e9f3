/*
 * Signs a user in through a login dialog and then sends them on to the screen that opened it. When
 * the device is online, onCreate builds a non-cancelable dialog whose Login button checks both
 * fields and starts ProcessData. ProcessData calls LoginProcessCheck in the background and, on
 * success, starts a lightbox fetch on a worker thread, stores the session in the default
 * SharedPreferences, and routes by the "logins" extra. The click handler writes userName and
 * userPassword for the background step to read, and the background step writes sessionName and
 * sessionKey for onPostExecute and onPause to read.
 */
package l23rf.main;

import I23rf.main.ParserHandler.GenerateLightboxList;
import I23rf.main.ParserHandler.LoginProcessCheck;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The activity's own layout is only R.layout.black; all input happens in the dialog layered over
 * it.
 */
@SuppressLint("ParserError") public class LoginAlert extends Activity 
{
	
	/******* Variable declaration *****/
	ActionBar actionBar;
	/******* Page layout *****/
	Button btn_login;
    EditText user_name,user_password;
    TextView signUpText,forgetPsw,resendMail;
    
    
    /**** Process **********/
    String userName,userPassword;
    /**
     * Replaced with a fresh instance on every attempt in onPreExecute, so nothing carries over
     * from an earlier failed login.
     */
    LoginProcessCheck loginCheck;
    final Context context = this; //For login dialog
    String SESSIONN= null, SESSIONK=null;

    
    /******** Lightboxes **********************/
    Dialog dialog =null;
    static String[] lightboxName = null;
    static int[] lightboxId = null;
	static int[] imageNum = null;
	static String[] lightboxDescription = null;
	static String[] lightboxCoverImgLink = null;
	int l=0;
	
	//After login successful, we need these parameters to do search (Need Redesign)
	String imgKeyw = null;
	/**
	 * These are the defaults; for logins 1 to 3 they are overwritten from the starting intent's
	 * extras before being forwarded.
	 */
	int pageNum=1;
	String orientation = "all";
	String orderby = "random";
	String model_preference = "";
	String media = null;
	/**
	 * The value 4 returns to I23rf_2 and 5 to LightBox_mainActivity, both with CLEAR_TOP. Values 1
	 * to 3 forward the search extras, and any other value opens I23rf_2 without CLEAR_TOP.
	 */
	static int logins = 0; //Default index 0 for loading login alert box
	int gender = 0;
	
    //User login info
	String sessionName,sessionKey;
	
 	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black);
        
        if(Appstatus.getInstance(this).isOnline(this)==true)
    	{
    		logins = getIntent().getIntExtra("logins", 0); // a start without it is the default, 0
    	    // The dialog cannot be cancelled, so back and outside taps do nothing. Its Cancel
    	    // button is the only way out, and it also finishes the activity so the user is not
    	    // left on the blank layout.
    	    dialog = new Dialog(context);
    	    dialog.setContentView(R.layout.login_alert);
    		 dialog.setTitle("PhotoStock Login");
    		 dialog.setCancelable(false);
    		 
    	   // set the custom dialog components - text fields and buttons
    	    Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonCancel);
    	   // if button is clicked, close the custom dialog
    	    dialogButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    	    public void onClick(View v) {
    		 dialog.dismiss();
    		 LoginAlert.this.finish();
    	     }
    	    });
    	    user_name =(EditText) dialog.findViewById(R.id.user_name);
    	    user_password =(EditText) dialog.findViewById(R.id.user_password);
    	    btn_login=(Button)dialog.findViewById(R.id.btn_login);
    	    signUpText = (TextView)dialog.findViewById(R.id.text_link_signup);
    	    forgetPsw = (TextView)dialog.findViewById(R.id.text_link_forgetpassword);
    	    resendMail= (TextView)dialog.findViewById(R.id.text_link_resendmail);
    	    
    		 	// Auto disappear username hints after touch
    		    user_name.setOnTouchListener(new View.OnTouchListener() {
    			@Override
    			public boolean onTouch(View view, MotionEvent event) {
    			// Returning false lets the EditText still handle the touch itself, so focus and
    			// cursor placement work as usual.
    			user_name.setHint("");
    			return false;
    			}

    			});
    			//Auto disappear password hints after touch
    		    user_password.setOnTouchListener(new View.OnTouchListener() {
    			@Override
    			public boolean onTouch(View view, MotionEvent event) {
    			user_password.setHint("");
    			return false;
    			}

    			});
    			
    		   //"Login button" on click
    		    btn_login.setOnClickListener(new View.OnClickListener(){

    		    	@SuppressLint("NewApi") @Override
    				public void onClick(View v) 
    		    	{
    		    		// Read on the UI thread before the task starts, because doInBackground
    		    		// reads these fields and must not touch the views.
    		    		userName = user_name.getText().toString();
    		    		userPassword = user_password.getText().toString();
    		    		/******** Check login parameters ************/
    		    		if(userName.length()==0){
    		    			Toast.makeText(getApplication(), "Please enter the username/email",Toast.LENGTH_LONG).show();
    		    		}else if(userPassword.length()==0){
    		    			Toast.makeText(getApplication(), "Please enter the password",Toast.LENGTH_LONG).show();
    		    		}else{
    		    			// A new task is created on each click because an AsyncTask instance
    		    			// can be executed only once.
    		    			new ProcessData().execute();
    		    		}
    		    	}
    		    	});
    		    
    		    
    		    //Link to "Create Account"
    			signUpText.setOnClickListener(new View.OnClickListener(){
    				@Override
    				public void onClick(View v) {
    					// Opens the page in whatever app handles ACTION_VIEW for the URI, usually
    					// a browser; the dialog stays open behind it.
    					Uri uri = Uri.parse("https://www.photostock.example/register.php"); 
    					startActivity(new Intent(Intent.ACTION_VIEW,uri)); 
    				}
    				});
    			
    			//Link to "Forget password"
    			forgetPsw.setOnClickListener(new View.OnClickListener(){
    				@Override
    				public void onClick(View v) {
    					Uri uri = Uri.parse("http://www.photostock.example/forgetpassword.php"); 
    					startActivity(new Intent(Intent.ACTION_VIEW,uri)); 
    				}
    				});
    		    
    			//Link to "Resend confirmation mail"
    			resendMail.setOnClickListener(new View.OnClickListener(){
    				@Override
    				public void onClick(View v) {
    					Uri uri = Uri.parse("http://www.photostock.example/resend_regmail.php"); 
    					startActivity(new Intent(Intent.ACTION_VIEW,uri)); 
    				}
    				});
    		   
    	        dialog.show();
    	    	dialog.getWindow().getAttributes().windowAnimations = R.anim.shrink_from_bottom;
    }
        
       else
       {
    		// This is the offline branch. Yes opens the Wi-Fi settings screen, while No returns to
    		// I23rf_2; the login dialog is not built here.
    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
       	    alertDialogBuilder.setTitle("Internet Connection");
       	    alertDialogBuilder.setMessage("There is no internet connection, connect now?");
       	    alertDialogBuilder.setCancelable(false);
       	   	alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
       	    public void onClick(DialogInterface dialog,int id) 
       	    {
       	    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
       	    }
       	    })

       	    .setNegativeButton("No",new DialogInterface.OnClickListener() {
       		    public void onClick(DialogInterface dialog,int id) {
       		    dialog.cancel();
       		    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing I23rf_2 in the
       		    // task rather than stacking a new copy on top.
       		    Intent intent = new Intent(getApplication(), I23rf_2.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intent);
       		    }
       		    });

       	    AlertDialog alertDialog = alertDialogBuilder.create();
       	    alertDialog.show();	
    		}
    }

	/*******  Save session parameters *****/
	public void SavePreferences(String key, String value){
		// Each call opens its own editor and commits synchronously, so consecutive calls write to
		// disk one after another.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	@Override
	public void onPause() 
	{
		super.onPause();
	
		// This repeats the writes from onPostExecute, so the stored session matches the latest
		// successful login whenever the activity is paused.
		if(sessionKey!=null) // a failed login leaves the error text in sessionName and no key
		{
			SavePreferences("logoutFlag","not"); //Indicate logout flag is not clicked
			SavePreferences("sessionKeys", sessionKey);
	   		SavePreferences("sessionNames", sessionName);
		}
		
	
	}
	 
	// Runs the login request in the background and routes to the calling page on success
    private class ProcessData extends AsyncTask<Void, Void, Void> 
    {
    	 /**
    	  * Created when the task is constructed on the UI thread, tied to this activity's window.
    	  */
    	 private final ProgressDialog pdialog = new ProgressDialog(LoginAlert.this);
    	 SharedPreferences lightboxPreferences =getSharedPreferences("lightboxInfo", MODE_PRIVATE);

    	 @Override
    	 protected void onPreExecute() 
    	 {
    		pdialog.setMessage("Loading ...");
            pdialog.setCancelable(false);
            pdialog.show();
            loginCheck = new LoginProcessCheck();
    	 }
    	 @Override
    	 protected Void doInBackground(Void... params) 
    	 {
    		 try
    	     {
    			 // Any exception is only printed. The session fields then keep their previous
    			 // values, which are null on a first attempt, so onPostExecute shows the
    			 // invalid-login toast.
    			 loginCheck.setLoginCheck(userName,userPassword); 
    			 sessionName = loginCheck.getLoginUser();
    			 sessionKey = loginCheck.getLoginSessionKey();

    		 }catch(Exception e){
    			 e.printStackTrace();
    	     }
    		 return null;     
    	  }
    	 @Override
    	 protected void onPostExecute(Void result) 
    	 {
    		pdialog.dismiss();
    		// The null test comes first, so a missing key short-circuits before sessionName is
    		// examined.
    		if(sessionKey == null || sessionName.contains("incorrect")) // no key: refused, or no reply
    		{
    			Toast.makeText(getApplication(), "Please input the valid username and password",Toast.LENGTH_LONG).show();  
    		}else { 
			    Runnable downloadAllUpdater = new Runnable() 
			    {
					@Override
					public void run() {
						// The constructor receives the new session, and the static
						// generateLightbox call then runs on this worker thread, off the UI
						// thread.
						new GenerateLightboxList(sessionName, sessionKey); 
						GenerateLightboxList.generateLightbox();
					}};
					// The thread is not waited on, so navigation below proceeds while the
					// lightboxes are still loading.
					new Thread(downloadAllUpdater).start(); //get lightboxes
					ImageDetailFragment.firstime = 0; // the detail's spinner fetches this user's lightboxes
				
			    /*******  Save session parameters *****/
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoginAlert.this);
		    	SharedPreferences.Editor editor = preferences.edit();
		    	// Records the login time in milliseconds since the epoch, written alongside the
		    	// session keys.
		    	editor.putLong("PREF_TAG_TIMESTMAP", System.currentTimeMillis()).commit();
				SavePreferences("logoutFlag","not"); //Indicate logout flag is not clicked
				SavePreferences("sessionKeys", sessionKey);
		   		SavePreferences("sessionNames", sessionName);
	    		
		   		SavePreferences("staticSessionPassword",userPassword);
		   		SavePreferences("staticSessionNames", sessionName);
		   		// For example, a start with "logins" set to 4 reaches this branch and returns to
		   		// I23rf_2, clearing the activities above it.
		   		if(logins == 4)
		        {
		        	Intent mainpage = new Intent(getApplication(), I23rf_2.class);
		    		mainpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		startActivity(mainpage); 
		        }
		   		else if(logins == 5)
		        {
			    	Intent mainpage = new Intent(getApplication(), LightBox_mainActivity.class);
					mainpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainpage);
		        }
		        else if(logins ==1)
		        {
		        	// The filter values are read into the fields, but ImgSearch is given only
		        	// keyword, page and media.
		        	Bundle b = getIntent().getExtras();
		        	imgKeyw = b.getString("imgKeyw");
		        	pageNum = b.getInt("pageNum");
		        	media=b.getString("media");
		        	/********* Filter information ***********/
		        	orientation =b.getString("orientation");
		        	orderby=b.getString("orderby");
		        	model_preference=b.getString("model_preference");
		        	gender=b.getInt("gender");
		        	
		        	Intent i = new Intent(getApplication(),ImgSearch.class);
		     		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	i.putExtra("imgKeyw", imgKeyw);
		        	i.putExtra("pageNum", pageNum);
		        	i.putExtra("media", media);
		        	startActivity(i);
		        }
		        else if(logins ==2)
		        {
		        	// Cases 2 and 3 forward all eight values and differ only in the target
		        	// activity.
		        	Bundle b = getIntent().getExtras();
		        	imgKeyw = b.getString("imgKeyw");
		        	pageNum = b.getInt("pageNum");
		        	media = b.getString("media");
		        	/********* Filter information ***********/
		        	orientation =b.getString("orientation");
		        	orderby=b.getString("orderby");
		        	model_preference=b.getString("model_preference");
		        	gender=b.getInt("gender");
		        	
		        	Intent i = new Intent(getApplication(),LoadPage.class);
		        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	i.putExtra("imgKeyw", imgKeyw);
		        	i.putExtra("pageNum", pageNum);
		        	i.putExtra("media", media);
		        	i.putExtra("orientation", orientation);
		        	i.putExtra("orderby", orderby);
		        	i.putExtra("model_preference", model_preference);
		        	i.putExtra("gender", gender);
		        	startActivity(i);
		        }
		        else if(logins ==3)
		        {
		        	Bundle b = getIntent().getExtras();
		        	imgKeyw = b.getString("imgKeyw");
		        	pageNum = b.getInt("pageNum");
		        	media = b.getString("media");
		        	/********* Filter information ***********/
		        	orientation =b.getString("orientation");
		        	orderby=b.getString("orderby");
		        	model_preference=b.getString("model_preference");
		        	gender=b.getInt("gender");
		        	
		        	Intent i = new Intent(getApplication(),LoadPage2.class);
		        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	i.putExtra("imgKeyw", imgKeyw);
		        	i.putExtra("pageNum", pageNum);
		        	i.putExtra("media", media);
		        	i.putExtra("orientation", orientation);
		        	i.putExtra("orderby", orderby);
		        	i.putExtra("model_preference", model_preference);
		        	i.putExtra("gender", gender);
		        	startActivity(i);
	
		        }else{
		        	 // No CLEAR_TOP here, so a new I23rf_2 is stacked on the existing task.
		        	 Intent mainpage = new Intent(getApplication(), I23rf_2.class);
				     startActivity(mainpage); 
		        }
				
			    // The links are blanked while the dialog is still on screen, just before it is
			    // dismissed.
			    signUpText.setText(""); //Disappear "Create account" link after login
			    forgetPsw.setText(""); //Disappear "Forget password" link after login
			    resendMail.setText(""); //Disappear "Resend confirmation mail" link after login
				Toast.makeText(getApplication(),"Welcome, "+sessionName,Toast.LENGTH_SHORT).show();
				// The dialog is dismissed before finish() so that the activity does not close with
				// its window still attached.
				dialog.dismiss();
				LoginAlert.this.finish();
		    	}
	    	 super.onPostExecute(result);
    	 }
    }
	
	
}
