/*
 * Shows the images held by Images.imageWorkerUrlsAdapter in a swipeable pager with one
 * ImageDetailFragment per position, and handles the action bar menu for sharing, search, login,
 * logout, info and the lightbox. When online, onCreate starts ProcessData. That task creates the
 * ImageFetcher in onPreExecute, fills it in the background, and in onPostExecute sizes the pager
 * adapter and runs downloadAllUpdater to select the page passed in EXTRA_IMAGE. The session key
 * and name are read from the default shared preferences when the menu is built and when the
 * lightbox item is tapped. onStop passes them to a background lightbox rebuild. The
 * package-visible static fields imgLinkStr and imgIdStr are overwritten by the page selection and
 * by the share item.
 */
package l23rf.main;

import I23rf.main.ParserHandler.GenerateLightboxList;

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
import android.widget.Toast;

import l23rf.main.bitmapHandler.ImageCache;
import l23rf.main.bitmapHandler.ImageFetcher;
import l23rf.main.bitmapHandler.ImageResizer;
import l23rf.main.bitmapHandler.ImageWorker;

public class ImageDetailActivity extends FragmentActivity implements  SearchView.OnQueryTextListener,
SearchView.OnCloseListener,  View.OnClickListener{
	/**
	 * Intent extra key for the pager position to open; -1, the default used when reading it, means
	 * no page is selected.
	 */
	public static final String EXTRA_IMAGE = "extra_image";
	private static final String IMAGE_CACHE_DIR = "images";
	private ViewPager mPager;
	private ImagePagerAdapter mAdapter;
	private ImageResizer mImageWorker; 
	private SearchView mSearchView;
	static String imgNameStr = null;
	static String imgIdStr = null; // for share
	static String imgLinkStr = null; //imgUrl link
	String SESSIONK;
	String SESSIONN;
	DisplayMetrics displaymetrics;
	
	String[] lightboxName = null;
	int[] lightboxId = null;
	String selectedlb_id = null;
	int lb_selectedId = 0;
	int len = 0;
	String currentImgUrl = null;
	Runnable downloadAllUpdater;

	
	
	@SuppressLint({ "NewApi", "ParserError" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.image_detail_pager);
		
		if(Appstatus.getInstance(this).isOnline(this)){ // check the internet connection
			mPager = (ViewPager) findViewById(R.id.pager);
			new ProcessData().execute();
			// This works because execute() runs onPreExecute on this thread before it returns, and
			// that is where mImageWorker is created; before execute() the worker would still be
			// null.
			mImageWorker.setImageCache(ImageCache.findOrCreateCache(this, IMAGE_CACHE_DIR));
			
			// It is assigned after execute() and still in time, because onPostExecute is posted to
			// this UI thread and cannot run until onCreate returns.
			downloadAllUpdater = new Runnable(){ // select the requested page and remember its image link and id
				public void run() {
					final int extraCurrentItem = getIntent().getIntExtra(EXTRA_IMAGE, -1);
					if (extraCurrentItem != -1) {
						mPager.setCurrentItem(extraCurrentItem);
						imgLinkStr = Images.imageWorkerUrlsAdapter.getItem(mPager.getCurrentItem()).toString();
						// The id is the text between the last slash and the last dot, so
						// ".../abc/12345.jpg" gives "12345".
						imgIdStr = (imgLinkStr.substring(imgLinkStr.lastIndexOf("/") + 1, imgLinkStr.lastIndexOf("."))).trim();
					}
				}
			};
       		
			
		}
		else
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
	 
				// set title
				alertDialogBuilder.setTitle("Internet Connection");
	 
				// set dialog message
				alertDialogBuilder
					.setMessage("There is no internet connection, connect now?")
					.setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							
							startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
							
						}
					  })
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
	 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
	 
					// show it
					alertDialog.show();
		}
	}

	


	public void setImagefolder(String imgfoldername){
		imgNameStr = imgfoldername;
		
	}
	
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "ParserError" })
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
            Intent intent = new Intent(this, I23rf_2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
			
		case R.id.menu_info:
		try{
			Intent intentLightBox = new Intent(this, InfoSelection.class);
			intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentLightBox);
		}
		catch ( Exception e){
			Toast.makeText(this, "Please visit our website for more detail", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
			break;
			
		case R.id.menu_share:
				if (mPager == null) break; // offline at start no image is shown, so none is shared
				// The first hyphen anywhere in the link becomes an underscore; it only reaches the
				// shared text if it lies in the last path segment.
				imgIdStr = Images.imageWorkerUrlsAdapter.getItem(mPager.getCurrentItem()).toString().replaceFirst("-", "_");
				 StringBuilder sb = new StringBuilder();
				     // With a start index past the end, lastIndexOf searches the whole string, so
				     // this keeps the last segment with its leading slash, e.g. "/12345.jpg".
				     sb.append(imgIdStr.substring(imgIdStr.lastIndexOf("/",imgIdStr.length() + 1 )));
				     imgIdStr = sb.toString();
				     imgIdStr =  "http://www.123rf.com/photo_" + imgIdStr;
				     currentImgUrl = imgIdStr.replace("_/", "_").replace(".jpg", ".html");
				     Intent share = new Intent(Intent.ACTION_SEND);
				     		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				     		share.setType("text/*");
				     		share.putExtra(Intent.EXTRA_TEXT, currentImgUrl);
				     		startActivity(Intent.createChooser(share, "123RF Image Sharing"));
			
			break;
			
			
		case R.id.menu_login: 
			Intent imgIntent = new Intent(getApplication(),LoginAlert.class);
			imgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(imgIntent);
			break;
			
			
		case R.id.menu_lightbox:
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
			// Kept in fields as well, because onStop passes these values to the lightbox rebuild.
			SESSIONK = sharedPreferences.getString("sessionKeys", "");
			SESSIONN = sharedPreferences.getString("sessionNames", "");
			if (SESSIONK.length() == 0){
				Intent intentLightBox = new Intent(getApplication(),LoginAlert.class);
				intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentLightBox);
		    }
			else {
				Intent intentLightBox = new Intent(getApplication(),LightBox_mainActivity.class);
				intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentLightBox);
			} 
			break;

			
		case R.id.menu_logout:
    		 SharedPreferences sharedPreferencesx = PreferenceManager.getDefaultSharedPreferences(this);
    		 String SESSIONKEYS = sharedPreferencesx.getString("sessionKeys", "");
			if (SESSIONKEYS.length() == 0){
				Toast.makeText(this, "You have not sign in yet", Toast.LENGTH_LONG).show();
		    }
    		 
			else {
    		 SharedPreferences.Editor editor = sharedPreferencesx.edit();
    		 // A null value removes the key, so later getString calls with a "" default see an
    		 // empty key and treat the user as logged out.
    		 editor.putString("sessionKeys", null);
    		 editor.putString("sessionNames", null);
    		 editor.putString("logoutFlag", "out");
    		 // commit writes synchronously, so the keys are already removed when Refresh opens the
    		 // main screen.
    		 editor.commit();
    		 Toast.makeText(this, "Logout success", Toast.LENGTH_SHORT).show();
    		 Refresh();
			}
    		 
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}
		// Handled items end here as handled; only unknown ids reach the superclass.
		return true;
	}

	
	
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		 MenuInflater inflater = getMenuInflater();
		
		 SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		 SESSIONK = sharedPreferences.getString("sessionKeys", "");
		 SESSIONN = sharedPreferences.getString("sessionNames", "");
		// An empty session key picks the logged-out menu with an empty title; otherwise the logout
		// menu is shown with a welcome title.
		if (  SESSIONK.length() == 0){
			inflater.inflate(R.menu.detail_menu, menu);
	        ActionBar actionBar = getActionBar();
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setTitle("");
			
			
		}
			else{
				inflater.inflate(R.menu.logout_detail_menu, menu);
				ActionBar actionBar = getActionBar();
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setTitle("Welcome, " + SESSIONN );
					
			}
		// setupSearchView uses mSearchView, so it must be assigned first.
		mSearchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		setupSearchView();
		
		return true;
	}

	
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
	private void setupSearchView() //make the search for row with the layout
	{
		
			mSearchView.setIconifiedByDefault(true);
	        SearchManager searchManager =
	                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	        // If the search service is absent, no searchable info is set and submits reach only
	        // onQueryTextSubmit.
	        if (searchManager != null) {
	            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
	            mSearchView.setSearchableInfo(info);
	        }
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnCloseListener(this);
		
		
	}

	
	public ImageWorker getImageWorker() {
		return mImageWorker;
	}

	@SuppressLint("NewApi")
    public void onClick(View v) {
       
       v.setClickable(false);
       

		String current_imgUrl = Images.imageWorkerUrlsAdapter.getItem(mPager.getCurrentItem()).toString();

		 // Start the FullView of the ImageView
       
       DisplayMetrics metrics = new DisplayMetrics();
       getWindowManager().getDefaultDisplay().getMetrics(metrics);
       
       /* only add to the high resolution devices */
    	   if(metrics.widthPixels == 1280) {
    	   v.setClickable(false);
    	   Intent webView = new Intent(this, ImageDetailFullView.class);
    	   webView.putExtra("imgUrl", current_imgUrl); // pass the current ImgUrl
    	   startActivity(webView);
       }
       v.setClickable(true); // clickable again on any display
    	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// do nothing here wait for the click submit
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) { // handle search 
		String imgKeyw = query;
		int pageNum = 1;
		String media = "all";
		Intent i = new Intent(this, ImgSearch.class);
		i.putExtra("imgKeyw", imgKeyw);
		i.putExtra("pageNum", pageNum);
		i.putExtra("media", media);
		startActivity(i); // start to search the image with same keywords with default media is "all"
		// Returning false lets the SearchView also run its default submit action.
		return false;
	}

	@Override
	public boolean onClose() {
		// do all nothing
		return false;
	}

	/* adapter : Image Pager Adapter with extension Fragment stage Pager adapter
	 * 
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The page count is fixed when the adapter is built; it is not updated later if the URL
		 * adapter changes.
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
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(position);
		}

		
		@Override //  destroy the detail fragment
		public void destroyItem(ViewGroup container, int position, Object object)  {
			
			
			
			final ImageDetailFragment fragment = (ImageDetailFragment) object;
			// Loading in the fragment is cancelled before the state adapter removes and saves it.
			fragment.cancelWork();
			super.destroyItem(container, position, object);
		}
	}

	/*ProcessData: sets up the image worker and the pager adapter
	 * while showing a loading dialog
	 */
	private class ProcessData extends AsyncTask<Void, Void, Void> {
		/**
		 * Created when the task object is built in onCreate, on the UI thread, and bound to this
		 * activity.
		 */
		private final ProgressDialog dialog = new ProgressDialog(ImageDetailActivity.this);
		private Exception failure;

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading ...");
			this.dialog.show();
		    int imageSize = 500; // 500 for medium size return to the view 
			// This runs on the UI thread inside execute(), which is why onCreate can use
			// mImageWorker right afterwards.
			mImageWorker  = new ImageFetcher(ImageDetailActivity.this, imageSize);
			
	
		}

		@Override
		protected Void doInBackground(Void... unused) { // get the image from Adapter
			try {
				mImageWorker.setAdapter(Images.imageWorkerUrlsAdapter); // get the image from Adapter
				mImageWorker.setImageFadeIn(false);
			} catch (Exception e) {
				failure = e; // reported by onPostExecute, on the UI thread
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			if (failure != null)
				Toast.makeText(ImageDetailActivity.this, "Error while downloading", Toast.LENGTH_LONG).show();
			// The pager is a view, so it gets its adapter here on the UI thread; only then can the
			// requested page be selected.
			mPager.setPageMargin((int) getResources().getDimension(R.dimen.image_detail_pager_margin));
			// The number of pages equals the size of the URL adapter given to the worker in
			// doInBackground.
			mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mImageWorker.getAdapter().getSize());
			mPager.setAdapter(mAdapter);
			// This is called directly, not posted, because selecting a page needs the adapter set
			// on the previous line.
			downloadAllUpdater.run();
	        	if (this.dialog.isShowing()) {
	        		// Full screen is entered only while the loading dialog is still showing.
	        		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        		this.dialog.dismiss();
	        	}

			super.onPostExecute(unused);
		}
	}

	
	@Override
    public void onStop() {
        super.onStop();
               
        // Rebuild the lightbox list and its cover images in the background
        // This starts a new thread on every stop. It uses the session values from the last menu
        // build or lightbox tap; they are null if neither has run.
        final Runnable downloadAllUpdater = new Runnable(){
			public void run() {
				// The new instance is not stored; the two static calls run right after it, in this
				// order.
				new GenerateLightboxList(SESSIONN, SESSIONK);
				GenerateLightboxList.generateLightbox();
				GenerateLightboxList.getLightboxCoverImage();
			}
		};
		Thread t = new Thread(downloadAllUpdater);
		t.start();
        
        
     }
	
	
	/**
	 * Starts the main screen without flags, so it is added on top of the current task.
	 */
	public void Refresh() { // go back to the main screen
		Intent i = new Intent(this, I23rf_2.class);
		startActivity(i);

	 }
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
	
}
