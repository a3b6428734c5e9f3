/*
 * Shows the images held by Images.imageWorkerUrlsAdapter in a ViewPager, one page per image, with
 * sharing, search, lightbox navigation and logout in the action bar. When the device is online,
 * onCreate creates a 500-pixel ImageFetcher with a disk cache and starts ProcessData. ProcessData
 * shows a progress dialog and attaches the static URL adapter to the fetcher. Then, on the UI
 * thread, it builds the pager adapter sized from that URL adapter and jumps to the index passed as
 * EXTRA_IMAGE. When offline, it only offers to open Wi-Fi settings, and mPager and mImageWorker
 * stay null.
 */
package l23rf.main;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import l23rf.main.bitmapHandler.ImageCache;
import l23rf.main.bitmapHandler.ImageFetcher;
import l23rf.main.bitmapHandler.ImageResizer;
import l23rf.main.bitmapHandler.ImageWorker;
import l23rf.main.bitmapHandler.Utils;

/**
 * Shows the images of a lightbox in a {@link android.support.v4.view.ViewPager}, one page per image.
 */
public class LightboxImageDetailActivity extends FragmentActivity  implements SearchView.OnQueryTextListener,
					SearchView.OnCloseListener, View.OnClickListener{
    /**
     * Intent key for the starting page index. LightboxGrid puts an int item id here, and -1, the
     * read default, means no index was given.
     */
    public static final String EXTRA_IMAGE = "extra_image";
    private ImagePagerAdapter mAdapter;
    private ImageResizer mImageWorker;
    private ViewPager mPager;
    private SearchView mSearchView;
    /**
     * Name of the cache directory passed to ImageCache.findOrCreateCache.
     */
    private static final String IMAGE_CACHE_DIR = "images";
    
    SharedPreferences preferences, sharedPreferences;
    TextView textPosition;
    String imgNameStr = null;
    String imgIdStr = null;
    String imgLinkStr = null;
    String currentImgUrl = null;
    String SESSIONK ;
    String SESSIONN ;
    
    
    @SuppressLint("NewApi")
	@Override
    public void onCreate(final Bundle savedInstanceState) {
                
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lightbox_img_detail_pager);
        
        if(Appstatus.getInstance(this).isOnline(this)){
            // Fixed size used by the fetcher to resize the images
            final int imageSize = 500;
            // Images are resized to this fixed value of 500, whatever the display size.
            mImageWorker = new ImageFetcher(this, imageSize);
           mPager = (ViewPager) findViewById(R.id.pager);
      	    
            // The task starts before setImageCache runs. Its background step only sets the adapter
            // and the fade flag, and the pager adapter is built later in onPostExecute.
            new ProcessData().execute();
            mImageWorker.setImageCache(ImageCache.findOrCreateCache(this, IMAGE_CACHE_DIR));
         
            if (Utils.hasActionBar()) {
                final ActionBar actionBar = getActionBar();             
                // Hide title text and set home as up
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
        else{
       		// setCancelable(false) stops the back key from dismissing the dialog, so one of the
       		// two buttons must close it.
       		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
  					// set title
            alertDialogBuilder.setTitle("Internet Connection");
  					// set dialog message
          	alertDialogBuilder
  						.setMessage("There are no internet connection, connect now?")
  						.setCancelable(false)
  						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {	
									startActivity(new Intent (Settings.ACTION_WIFI_SETTINGS));
  							}
  						  })
  						.setNegativeButton("No",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
  									// if this button is clicked, just close
  									// the dialog box and do nothing
  									dialog.cancel();
  							}
  						  });

  					// create alert dialog
          	AlertDialog alertDialog = alertDialogBuilder.create();
  					// show it
          	alertDialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	// Up goes to I23rf_2 with CLEAR_TOP, which closes the activities above it in the
            	// task when it is already running.
            	Intent intent = new Intent(this, I23rf_2.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent);         	
            	break;
            
            case R.id.menu_share:           	
            	if (mPager == null) break; // offline at start no image is shown, so none is shared
            	// The current page's URL has its first "-" turned into "_"; for example,
            	// "a/b-c/abc.jpg" becomes "a/b_c/abc.jpg".
            	this.imgIdStr = Images.imageWorkerUrlsAdapter.getItem(mPager.getCurrentItem()).toString().replaceFirst("-", "_");
            	// lastIndexOf with a start index past the end searches the whole string. The
            	// substring therefore keeps the last "/" and the file name, here "/abc.jpg", and
            	// appends it to a fixed prefix that ends in "_".
            	this.imgIdStr = "http://www.123rf.com/photo_"+ imgIdStr
                	.substring(imgIdStr.lastIndexOf("/",imgIdStr.length()+1));
            	
            	// The prefix's "_" and the kept "/" form "_/", which collapses to "_", and ".jpg"
            	// becomes ".html", giving the text that is shared.
            	this.currentImgUrl =imgIdStr.replace("_/", "_")
            			.replace(".jpg", ".html");
            	
            	Intent share = new Intent(android.content.Intent.ACTION_SEND);
                 share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                 // ACTION_SEND with a text type, wrapped in createChooser, lets the user pick any
                 // app that accepts plain text.
                 share.setType("text/*");
                 share.putExtra(android.content.Intent.EXTRA_TEXT, currentImgUrl);
                 startActivity(Intent.createChooser(share, "123RF Image Sharing"));
                 break;

           
            case R.id.menu_lightbox: {
            	// The session is read again at tap time, so a login or logout made since the menu
            	// was built is seen here.
            	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
            	SESSIONK = sharedPreferences.getString("sessionKeys", "");
          	    SESSIONN = sharedPreferences.getString("sessionNames", "");
            	// An empty key means signed out, so LoginAlert opens instead of the lightbox list.
            	if(SESSIONK.length() == 0){
            		Intent intentLightBox = new Intent(getApplication(), LoginAlert.class);
            		intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 	startActivity(intentLightBox);
            	}
            	else{
            		Intent intentLightBox = new Intent(getApplication(), LightBox_mainActivity.class);
            		intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 	startActivity(intentLightBox);
            	}
            	break;
            }
            	
            case R.id.menu_logout: {
            	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
      	    	// This local SESSIONK shadows the field, so the field keeps its earlier value
      	    	// after logout.
      	    	String SESSIONK = sharedPreferences.getString("sessionKeys", "");
      	    	
      	    	if(SESSIONK.length()==0){
      	    		Toast.makeText(getApplication(), "You have not sign in yet", Toast.LENGTH_LONG).show();
      	    	}
      	    	else{
      	    		SharedPreferences.Editor editor = sharedPreferences.edit();
      				// Null values remove the keys, so the next read returns "" and the user counts
      				// as signed out.
      				editor.putString("sessionKeys", null);
      			    editor.putString("sessionNames", null);
      			    editor.putString("logoutFlag", "out");
      			    editor.commit();
      	    		
      			    Toast.makeText(getApplication(), "Logout success", Toast.LENGTH_SHORT).show();
      			    // Refresh starts I23rf_2 without clearing the back stack.
      			    Refresh();
      	    	}
      	    	break;
            }
      	    	
           	default:
           		return super.onOptionsItemSelected(item);
        }
        // Handled items fall through to true. Only the default case reports through the
        // superclass.
        return true;
    }
    

    @SuppressLint({"NewApi","NewApi","NewApi","NewApi","NewApi"})
	@Override
    public boolean onCreateOptionsMenu(Menu menu){
    	final MenuInflater inflater = getMenuInflater();
    	
    	// The session is reloaded each time the menu is built. The same menu resource is inflated
    	// in both branches; only the action bar title differs.
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    	  SESSIONK = sharedPreferences.getString("sessionKeys", "");
  	    SESSIONN = sharedPreferences.getString("sessionNames", "");
    	
       if(SESSIONK.length() == 0){
    	   inflater.inflate(R.menu.lightbox_detail_menu, menu);
					
  	    final ActionBar actionBar = this.getActionBar();
  	    actionBar.setTitle("Please Provide Your Login Information Here");
       }
       else{
  			inflater.inflate(R.menu.lightbox_detail_menu, menu);			
  			final ActionBar actionBar = this.getActionBar();
  			// SESSIONN defaults to "", so a key stored without a name shows just "Welcome, ".
  			actionBar.setTitle("Welcome, "+ SESSIONN);
       }    		
       // lightbox_detail_menu must contain menu_search with a SearchView action view, because the
       // result is cast and used with no null check.
       mSearchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
       setupSearchView();
        return true;
    }
   
   @SuppressLint({"NewApi","NewApi","NewApi","NewApi"})
   private void setupSearchView() {
       // Starts collapsed to an icon. Searchable info is attached only when the search service is
       // available, and this activity receives both query and close events.
       mSearchView.setIconifiedByDefault(true);
       SearchManager searchManager =
               (SearchManager) getSystemService(Context.SEARCH_SERVICE);
       if (searchManager != null) {
           SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
           mSearchView.setSearchableInfo(info);
       }
       mSearchView.setOnQueryTextListener(this);
       mSearchView.setOnCloseListener(this);
   }
    
    
   /**
    * Returns the fetcher, which is null when the activity started offline because it is assigned
    * only in the online branch of onCreate.
    */
   public ImageWorker getImageWorker() {
    	return mImageWorker;
   }

   @SuppressLint("NewApi")
   @Override
   public void onClick(final View v) {
   	
   		// The view stays unclickable while the handler runs and becomes clickable again at the
   		// end. The full view opens only when the display is exactly 1280 pixels wide; at any other
   		// width the tap does nothing.
   		v.setClickable(false);
       // URL of the image on the current page, passed to ImageDetailFullView as imgUrl.
       String current_imgUrl = Images.imageWorkerUrlsAdapter.getItem(mPager.getCurrentItem()).toString();
       
       final DisplayMetrics metrics = new DisplayMetrics();
       getWindowManager().getDefaultDisplay().getMetrics(metrics);
       
   	   if (metrics.widthPixels == 1280) {
   			v.setClickable(false);	 
   			Intent webView = new Intent(this, ImageDetailFullView.class); 				
   			webView.putExtra("imgUrl", current_imgUrl);
   			startActivity(webView);
   		} 			     			       
   		v.setClickable(true); // clickable again on any display
   }
   
   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
       super.onRestoreInstanceState(savedInstanceState);
   }

   private class ProcessData extends AsyncTask<Void, Void, Void> {

       private final ProgressDialog dialog = new ProgressDialog(LightboxImageDetailActivity.this);
       /**
        * Set only in doInBackground and read in onPostExecute, which runs after doInBackground has
        * returned.
        */
       private Exception failure;

       // can use UI thread here
       protected void onPreExecute() {
       	 this.dialog.setMessage("Loading ...");
       	  	this.dialog.show();
       	  	// Not cancelable, so the dialog stays until onPostExecute dismisses it.
       	  	dialog.setCancelable(false);
       	  	dialog.setIndeterminate(false);
       }

       // automatically done on worker thread (separate from UI thread)
       protected Void doInBackground(final Void... args) {
     
           try {
        	   // Binds the fetcher to the static URL adapter. Fade-in is turned off so each image
        	   // appears at once.
        	   mImageWorker.setAdapter(Images.imageWorkerUrlsAdapter);
        	   mImageWorker.setImageFadeIn(false);
           		
               
           } catch (Exception e) {
           	failure = e; // reported by onPostExecute, on the UI thread
           }
           return null;
       }

       protected void onPostExecute(Void result) {
               if (failure != null)
               	Toast.makeText(LightboxImageDetailActivity.this, "Error while downloading", Toast.LENGTH_LONG).show();
               // The pager is configured even when the background step failed, after the error
               // toast.
               mPager.setPageMargin((int) getResources().getDimension(R.dimen.image_detail_pager_margin));
               // Set up ViewPager and backing adapter here on the UI thread, then open the
               // requested page
              	mAdapter = new ImagePagerAdapter(LightboxImageDetailActivity.this.getSupportFragmentManager(), mImageWorker.getAdapter().getSize());
           		mPager.setAdapter(mAdapter);
            // For -1 the pager stays on page 0, and imgLinkStr, imgIdStr and currentImgUrl are not
            // set here.
            int extraInt = getIntent().getIntExtra(EXTRA_IMAGE, -1);
            if (extraInt != -1){
    	// Set the current position from the "extra_image" extra in our launching Intent
            	mPager.setCurrentItem(extraInt);
            	imgLinkStr = Images.imageWorkerUrlsAdapter.getItem(mPager.getCurrentItem()).toString();
            	// For "a/b/name.jpg" this gives "name", the text between the last "/" and the last
            	// ".", trimmed.
            	imgIdStr = (imgLinkStr.substring(imgLinkStr.lastIndexOf("/")+1,
        			imgLinkStr.lastIndexOf("."))).trim();  	
            	currentImgUrl = imgLinkStr;
            }
       	   // The window goes full screen only if the dialog is still showing, and then the dialog
       	   // is closed.
       	   if (dialog.isShowing()) {
      			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
           	dialog.dismiss();
       	}
       	super.onPostExecute(result);
       }
   }
   
   /**
    * The main adapter that backs the ViewPager. A subclass of FragmentStatePagerAdapter as there could be a large number
    * of items in the ViewPager and we don't want to retain them all in memory at once but create/destroy them on the fly.
    */
   private class ImagePagerAdapter extends FragmentStatePagerAdapter {
       /**
        * getCount returns this fixed value, so later changes in the URL adapter's size do not
        * reach the pager.
        */
       private final int mSize;

       public ImagePagerAdapter(FragmentManager fm, int size) {
           super(fm);
           mSize = size;
       }

       @Override
       public int getCount() {
           return mSize;
       }
      
       @Override
       public Fragment getItem(int position){
           // Each page gets a new fragment for its index; FragmentStatePagerAdapter keeps only the
           // saved state of pages it has dropped.
           return LightboxImageDetailFragment.newInstance(position);
       }  
        
       @Override
       public void destroyItem(ViewGroup container, int position, Object object) {
           final LightboxImageDetailFragment fragment = (LightboxImageDetailFragment) object;
           // Cancels the fragment's pending image work before the superclass removes it, so a page
           // scrolled out of range stops loading.
           fragment.cancelWork();
           super.destroyItem(container, position, object);
       }
   }

	@Override
	public boolean onClose() {
		// Returning false lets the SearchView clear and collapse itself in the default way.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Typing triggers nothing; only a submitted query is handled.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(final String query) {
		// Every search starts at page 1 and covers all media types.
		final String imgKeyw = query;
   		final int pageNum = 1;
   		final String media = "all";
        
   	 // Initialize Intent and pass data to classes being called
   	 	Intent i = new Intent(this, ImgSearch.class);
   	 	i.putExtra("imgKeyw", imgKeyw);
   	 	i.putExtra("pageNum", pageNum);
   	 	i.putExtra("media", media);
   	 	startActivity(i);	
   	 	
		// Returning false leaves the SearchView free to run its default submit action as well.
		return false;
	}
	
	/**
	 * Starts I23rf_2 with no flags, so this screen stays in the back stack beneath it.
	 */
	public void Refresh(){
    	Intent i = new Intent(this, I23rf_2.class);
        startActivity(i);
    }
}
