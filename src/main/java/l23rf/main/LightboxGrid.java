/*
 * Shows one page of a lightbox's thumbnails in a grid and lets the user page through it, refresh
 * it, log out or open an image. onCreate takes the session key from stored preferences, or from a
 * fresh SessionValidation check when the stored login timestamp is three hours old or more. It
 * then reads the lightbox id, name and page from the launching Intent, loads that page's thumbnail
 * URLs, starts ProcessData to resolve full links and binds the thumbnails to the grid. Changing
 * page and refreshing do not reload in place; they relaunch this activity with new extras.
 */
package l23rf.main;

import I23rf.main.linkHelper.FullUrlHelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

public class LightboxGrid extends Activity implements
			AdapterView.OnItemClickListener{
	
	Integer[] imageIDs = null;
	String[] thumbUrls = null;
	int imgNum = 0;
	String SESSIONN = null;
	String SESSIONK = null;
	
	URLImageAdapter adapter;
	static String lightboxName = null;
	static int lbid = 0;
	/**
	 * lbid, lightboxName and page are static, so their values outlive an instance and are shared
	 * by every grid. page starts at 1 and is also the fallback when the Intent carries no page.
	 */
	static int page = 1;
	String[] fullUrl = null;
	String returnCheck= null;
	FullUrlHelper fullHelper;
	
	Images imgUrls;
	SharedPreferences preferences,sharedPreferences;
	LightBox_containImgsGenerator lb_imgGenerator;
	
	ActionBar actionBar;

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lightbox_grid);
        
        //3 hours.
		long autoSignTime = 3*60*60* 1000;
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // A missing timestamp defaults to 0, so the interval equals the current epoch time and
        // always passes the three-hour limit, which forces validation.
        long loginTime = preferences.getLong("PREF_TAG_TIMESTMAP", 0);
		long currentTime = System.currentTimeMillis();
		long intervalTime = currentTime - loginTime;

		if(intervalTime >= autoSignTime){
		SessionValidation sv = new SessionValidation(this);
		sv.LoginChecking();
		SESSIONK = sv.getSessionKey();
		SESSIONN = sv.getSessionUsername();
		}
		else{
			// The empty-string defaults make a missing key read as length 0, which
			// onCreateOptionsMenu treats as signed out.
			SESSIONK = sharedPreferences.getString("sessionKeys", "");
			SESSIONN = sharedPreferences.getString("sessionNames", "");	
		}
		// To receive values from previous view.
		Bundle b = getIntent().getExtras();
    	lbid = b.getInt("lightboxId");
    	lightboxName = b.getString("lightboxName");
    	// When the extra is absent, page falls back to the static value, which is the last page
    	// any grid showed, or 1 on first use.
    	page = b.getInt("page", page);
    	
    	lb_imgGenerator = new LightBox_containImgsGenerator();
    	actionBar = getActionBar(); // the menu sets its title with or without a name
    	// If there is no image in the lightbox, inform the user.
    	if(lightboxName == null){
    		Toast.makeText(getApplication(), "There is no image in this lightbox", Toast.LENGTH_LONG).show();
    		Intent intentLightBox = new Intent(getApplication(), LightBox_mainActivity.class);
    		intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLightBox);
    	}
    	else{
    		// This is loaded before ProcessData starts because the task reads thumbUrls. The result
    		// must not be null, since its length is read.
    		this.thumbUrls = lb_imgGenerator.getLightboxImgs(getApplication(), lbid, page);
    		this.imgNum = thumbUrls.length;
    		new ProcessData().execute();
    		
    		// The object retained from before a configuration change, or null on a fresh start, is
    		// handed to the adapter along with the thumbnails.
    		final Object data = getLastNonConfigurationInstance();
   	     	this.adapter = new URLImageAdapter(this, data, thumbUrls);
   	
   	    	GridView grid = (GridView)findViewById(R.id.lightbox_grid2);
   	    	grid.setAdapter(this.adapter);	
   	    	grid.setOnItemClickListener(this);
    	}
    	
    }

	/**
	 * The adapter's item id, cast to int, becomes EXTRA_IMAGE, and the detail screen uses it as
	 * the index of the pager page it opens at.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Intent i = new Intent(getApplication(), LightboxImageDetailActivity.class);
		i.putExtra(LightboxImageDetailActivity.EXTRA_IMAGE, (int)id);
		startActivity(i);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
		// With no session key the user is sent to LoginAlert and no menu is inflated, so the
		// action bar gets neither items nor the lightbox title.
		if(SESSIONK.length() == 0){
			Intent imgIntent = new Intent(getApplication(), LoginAlert.class);
    		imgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(imgIntent);			
		}
		else{
			// Page 1 uses its own menu resource; every later page uses lightbox_img_menu.
			if(page == 1){
   			inflater.inflate(R.menu.lightbox_img_firstmenu, menu);
   		}
			else{
   			inflater.inflate(R.menu.lightbox_img_menu, menu);			
		}
		
		actionBar.setTitle("Lightbox: "+lightboxName+ " (Page:"+ page+")" );
		actionBar.setDisplayShowHomeEnabled(true);
    	actionBar.setDisplayHomeAsUpEnabled(true);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean state;
		switch(item.getItemId()){
		case android.R.id.home:
	       	Intent intent = new Intent(getApplication(), I23rf_2.class);
	       	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           	startActivity(intent);
			state = true;
           	break;
		
		case R.id.menu_refresh:
			item.setEnabled(false);
   			// Refresh only starts a new grid Intent, so the item is re-enabled before the new
   			// screen appears.
   			Refresh();
   			item.setEnabled(true);
   			state = true;
   			break;
   			
		case R.id.menu_prev:
			item.setEnabled(false);
			// Page 1 has no earlier page, so only a toast is shown and page is left unchanged.
			if(page==1){
				Toast.makeText(getApplication(), "This lightbox only have one page.", Toast.LENGTH_SHORT).show();
    			item.setEnabled(true);
				state = true;
			} 
			else{
				// The static page is lowered before the relaunch, and the extra carries the same
				// value to the new onCreate.
				page = page - 1;
				item.setEnabled(false);
				Intent intentLightBox = new Intent(getApplication(), LightboxGrid.class);
	    		intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentLightBox.putExtra("lightboxId", lbid);
				intentLightBox.putExtra("lightboxName", lightboxName);
				intentLightBox.putExtra("page", page);
				item.setEnabled(true);
	            startActivity(intentLightBox);
				state = true;
			}
			break;
   			
   		case R.id.menu_next:
   			item.setEnabled(false);
   			page = page + 1;
   			// The next page is fetched here only to check that it has images. An empty array means
   			// the current page is the last; for example, from page 3 an empty result for page 4
   			// puts page back to 3.
   			this.thumbUrls = lb_imgGenerator.getLightboxImgs(getApplication(), lbid, page);
			this.imgNum = thumbUrls.length;
   			if(this.imgNum == 0){
   				Toast.makeText(getApplication(), "No more image in lightbox!!", Toast.LENGTH_LONG).show();
   				page = page - 1; // this screen still shows the page before
   				item.setEnabled(true);
   			}
   			else{
   				Intent intentLightBox = new Intent(getApplication(), LightboxGrid.class);
   				intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   				intentLightBox.putExtra("lightboxId", lbid);
   				intentLightBox.putExtra("lightboxName", lightboxName);
   				intentLightBox.putExtra("page", page);
   				item.setEnabled(true);
   				startActivity(intentLightBox);
   			}
   			state =  true;
   			break;
   		
   		case R.id.lightbox_logout:
   			item.setEnabled(false);
   			SESSIONK = sharedPreferences.getString("sessionKeys", "");
   			SESSIONN = sharedPreferences.getString("sessionNames", "");
   			
   			if(SESSIONK.length()==0){
   				Toast.makeText(getApplication(), "You have not sign in yet", Toast.LENGTH_LONG).show();
   			}
   			else{
   				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Under SharedPreferences rules, putting null removes the key, so later reads
				// return the "" default and count as signed out.
				editor.putString("sessionKeys", null);
				editor.putString("sessionNames", null);
				editor.putString("logoutFlag", "out");
				// commit writes synchronously, so the keys are removed before I23rf_2 starts.
				editor.commit();
				item.setEnabled(true);
        		
				Toast.makeText(getApplication(), "Logout success", Toast.LENGTH_SHORT).show();			
		     	Intent intentLightBox = new Intent(getApplication(), I23rf_2.class);
		     	intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		     	startActivity(intentLightBox);
   			}
   			state = true;
   			break;
   		
   		default:
   			state = super.onOptionsItemSelected(item);
   			break;
		}
		return state;
	}
	
	/**
	 * Relaunches the grid for the same lightbox and page with CLEAR_TOP, which closes any
	 * activities above an existing grid in the task, so the grid is rebuilt from these extras.
	 */
	private void Refresh(){
    	Intent intentLightBox = new Intent(getApplication(), LightboxGrid.class);
    	intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentLightBox.putExtra("lightboxId", lbid);
		intentLightBox.putExtra("lightboxName", lightboxName);
		intentLightBox.putExtra("page", page);
        startActivity(intentLightBox);
    }
	
	
	/**
	 * Resolves the full links for thumbUrls off the UI thread. Any exception is printed and
	 * swallowed, so fields assigned after the failing call stay as they were.
	 */
	private class ProcessData extends AsyncTask<Void, Void, Void> {

        // can use UI thread here
        protected void onPreExecute() {
        }

        // automatically done on worker thread (separate from UI thread)
        protected Void doInBackground(final Void... args) {
            try {
            	// onCreate sets thumbUrls before calling execute, so this task sees the loaded
            	// thumbnails; the full links from FullUrlHelper go to Images together with them.
            	imgUrls = new Images();
            	fullHelper = new FullUrlHelper();
            	fullUrl = fullHelper.getFullink(thumbUrls);
            	returnCheck = imgUrls.setImgUrl(thumbUrls, fullUrl);
                
            } catch (Exception e) {
            	e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void... args) {
        }

    }
}
