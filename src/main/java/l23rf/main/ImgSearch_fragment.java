package l23rf.main;

import I23rf.main.ParserHandler.PrintXml;
import I23rf.main.linkHelper.FullUrlHelper;
import I23rf.main.linkHelper.SearchLinkHelper;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import l23rf.main.bitmapHandler.ImageCache;
import l23rf.main.bitmapHandler.ImageFetcher;
import l23rf.main.bitmapHandler.ImageResizer;
import l23rf.main.bitmapHandler.Utils;

//Fragment displaying the image result for user,here all the image, extra information, user data will be passed and show on this page

/************************************************************
 * Organise and display the search result content for user	*
 * ----------------------------------------------------------------- *
 * [KEYWORDS]																												*
 * Filter, option button													  				*
 * Content display on optionmenu by SEARCHVIEW							*
 * Info button																				  *
 ***********************************************************/

//Suppress lint warnings for newer API use
@SuppressLint({"NewApi","ParserError"})
public class ImgSearch_fragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, AdapterView.OnItemClickListener{

	//Detect class
		private static final String TAG = "ImageGridFragment";
		// Passed to ImageCacheParams as the name of the thumbnail cache.
		private static final String IMAGE_CACHE_DIR = "thumbs";

	//Image control,layout,position and url facilities
		ImageView imageview;
		ImageCache.ImageCacheParams cacheParams;
		private ImageAdapter mAdapter;
		private ImageResizer mImageWorker;
		private int mImageThumbSize;
		private int mImageThumbSpacing;
		GridView mGridView;
		Images imgUrls;
		FullUrlHelper fullHelper;

		//user input and generate
		String imgKeyw = null;
		String media = null;
		String[] thumbUrls = null;
		private PrintXml printXml;
		SearchLinkHelper sh;
		private String mediaKey="";
		String orientation="all";
		String orderby="random";
		String model_preference="";
		int gender=0;

		TextView searchKey;
		CheckBox checkbox;
		private String imgUrl;
		String[] fullUrl;
		private TextView mStatusView;

		//Layout + small widget
		LinearLayout lightboxLayout;

		//option menu + filter result
		private SearchView mSearchView;
		String returnCheck=null;

		//User login + lightbox option
		String SESSIONK=null;
		String SESSIONN=null;
		int id;

		//Next and previous page
		int pageNum;
		int totalPage=0;

		//Get extend the image display on this fragment
        public void onCreate(Bundle savedInstanceState) {
            // setHasOptionsMenu(true) runs in ProcessData.onPostExecute, once the reply that the
            // menu reads is in.
            super.onCreate(savedInstanceState);

          //Get input from the launching intent
          	     Bundle b = getActivity().getIntent().getExtras();
          	     // Without extras the fields keep their defaults: orientation "all", orderby
          	     // "random", empty model preference, gender 0, and pageNum 0.
          	     if(b!=null)
          	     {
          	          imgKeyw=b.getString("imgKeyw");
          	     	 pageNum=b.getInt("pageNum");
          	     	 media=b.getString("media");
          	      ImageFilter imgFilter=new ImageFilter()  ;
          		  // The filter values come from ImageFilter, not from the intent extras, so the
          		  // extras only supply the keyword, page and media.
          		  orientation=ImageFilter.getOrientation();
          		  orderby=ImageFilter.getDisplayorder();
          		  model_preference=imgFilter.getModel();
          		  gender=imgFilter.getGender();
          	    }

            // Calling a new AsyncTask allowing user to view UI and operate simultaneously
	        try
	        {
	            // Get a list of image worker url from preparing image data
			   	mImageWorker = new ImageFetcher(getActivity(), mImageThumbSize);
		        // mImageThumbSize is still 0 here; the real thumbnail size reaches the worker
		        // later through ImageAdapter.setItemHeight.
		        mAdapter = new ImageAdapter(getActivity());
			   	new ProcessData().execute();

	        }catch(Exception e){
				Toast.makeText(getActivity(), "Please check your network connection.",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

        }//End public void onCreate(Bundle savedInstanceState)

	   //Inflate the entire grid view layout and prepare for processing data from large task
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
		        Bundle savedInstanceState) {

			View v = null;
			try
		     {
			 handleIntent(getActivity().getIntent());
			 v = inflater.inflate(R.layout.search_view, container, false);
			 mGridView = (GridView) v.findViewById(R.id.gridView);

		     }//End try block

		    catch(Exception e)
		    {
		        Toast.makeText(getActivity(), "Please check your network connection.",Toast.LENGTH_LONG).show();
		        e.printStackTrace();
		    }//End catch block

			return v;
		}//end View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)


		//Load the next page
		public void Loadpage()
		{
			// Both branches do the same thing: they move one page forward and relaunch with the
			// current keyword and filters. Only a page number of 0 or below shows the toast.
			if(pageNum>1)
			{
				//Intent user to the next page
				Intent imgIntent = new Intent(getActivity(), LoadPage.class);
				imgIntent.putExtra("pageNum",pageNum + 1);
				imgIntent.putExtra("media",media);
				imgIntent.putExtra("imgKeyw",imgKeyw);
				//filter
					 imgIntent.putExtra("orientation",orientation);
					 imgIntent.putExtra("orderby",orderby);
					 imgIntent.putExtra("model_preference",model_preference);
					 imgIntent.putExtra("gender",gender);
					 //filter
				startActivity(imgIntent);
			}//end if
			else if(pageNum==1)
			{
				//Intent next page
				Intent imgIntent = new Intent(getActivity(), LoadPage.class);
				imgIntent.putExtra("pageNum",pageNum + 1);
				imgIntent.putExtra("media",media);
				imgIntent.putExtra("imgKeyw",imgKeyw);
				//Filter
					 imgIntent.putExtra("orientation",orientation);
					 imgIntent.putExtra("orderby",orderby);
					 imgIntent.putExtra("model_preference",model_preference);
					 imgIntent.putExtra("gender",gender);
					 //filter
				startActivity(imgIntent);
			}//end else if(pageNum==1)
			else
			{
				//no valid page number
				Toast.makeText(getActivity(), "This is the first page",Toast.LENGTH_SHORT).show();
			}

		}//end public void Loadpage()

		protected void onNewIntent(Intent intent) {
			handleIntent(intent);
		}

		//Call search interface,initial search intent method
		private void handleIntent(Intent intent) {

			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				intent.getStringExtra(SearchManager.QUERY);
			}//End if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		}//End handleIntent(Intent intent)

		//Fragment life cycle,onResume, onPause methods
		public void onResume() {
		    super.onResume();
		    // Pairs with onPause: the flag is true while paused and cleared on resume.
		    // notifyDataSetChanged then rebinds the grid, so getView calls loadImage again for
		    // visible cells.
		    mImageWorker.setExitTasksEarly(false);
		    mAdapter.notifyDataSetChanged();
		}//End onResume()

		@Override
		public void onPause() {
		    super.onPause();
		    mImageWorker.setExitTasksEarly(true);
		}//end onPause()

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    final Intent i = new Intent(getActivity(), ImageDetailActivity.class);
		    // id comes from getItemId, which is the image index and not the grid position. With 3
		    // columns, tapping position 5 sends image 2.
		    i.putExtra(ImageDetailActivity.EXTRA_IMAGE,(int) id);
		    startActivity(i);
		}//end  onItemClick(AdapterView<?> parent, View v, int position, long id)


	//GridView adapter
		private class ImageAdapter extends BaseAdapter {

		    private final Context mContext;
		    private int mItemHeight = 0;
		    private int mNumColumns = 0;
		    private int mActionBarHeight = -1;
		    private AbsListView.LayoutParams mImageViewLayoutParams;

		    public ImageAdapter(Context context) {
		        super();
		        mContext = context;
		        mImageViewLayoutParams = new AbsListView.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    }//end ImageAdapter(Context context)

		    /**
		     * The first mNumColumns positions are empty spacer cells. With 3 columns and 10 images
		     * the grid has 13 cells.
		     */
		    @Override
		    public int getCount() {
		        // Size + number of columns for the top row of empty views
		        return mImageWorker.getAdapter().getSize() + mNumColumns;
		    }//end getCount()

		    @Override
		    public Object getItem(int position) {
		        // Spacer positions have no item. Position 3 with 3 columns maps to image 0.
		        return position < mNumColumns ?
		                null : mImageWorker.getAdapter().getItem(position - mNumColumns);
		    }//end Object getItem(int position) {

		    @Override
		    public long getItemId(int position) {
		        // Spacer cells all report id 0. Image ids equal their index, which keeps
		        // hasStableIds true.
		        return position < mNumColumns ? 0 : position - mNumColumns;
		    }//End getItemId(int position)

		    @Override
		    public int getViewTypeCount() {
		        // Two types of views, the normal ImageView and the top row of empty views
		        // (see getView() for how this is used)
		        return 2;
		    }//end  getViewTypeCount()

		    @Override
		    public int getItemViewType(int position) {
		        // Type 1 marks a spacer and type 0 an image. Both must stay below
		        // getViewTypeCount, which is 2.
		        return position < mNumColumns ? 1 : 0;
		    }//end getItemViewType(int position)

		    @Override
		    public boolean hasStableIds() {
		        return true;
		    }//End hasStableIds()

		    @Override
		    public View getView(int position, View convertView, ViewGroup container) {
		        // First check if this is the top row
		        if (position < mNumColumns) {
		            if (convertView == null) {
		                convertView = new View(mContext);
		            }//End if (convertView == null)
		            // Set empty view with zero height
		            mActionBarHeight = 0;
		            // The spacer height is forced to 0, so the top row takes no space.
		            convertView.setLayoutParams(new AbsListView.LayoutParams(
		            ViewGroup.LayoutParams.MATCH_PARENT, mActionBarHeight));
		            return convertView;
		        }//end if (position < mNumColumns)

		        // Now handle the main ImageView thumbnails
		        ImageView imageView;
		        if (convertView == null) { // if it's not recycled, instantiate and initialize
		            imageView = new ImageView(mContext);
		            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		            imageView.setLayoutParams(mImageViewLayoutParams);

		        }//end if (convertView == null) { // if it's not recycled, instantiate and initialize}

		        else{ // Otherwise re-use the converted view
		             // Views are recycled per view type, so a non-null convertView here always
		             // came from the image branch and is an ImageView.
		             imageView = (ImageView) convertView;
		        }//end else{ // Otherwise re-use the converted view}

		        // Check the height matches our calculated column width
		        if (imageView.getLayoutParams().height != mItemHeight) {
		            // A recycled view may still carry the height from before the last
		            // setItemHeight, so the current params are reapplied.
		            imageView.setLayoutParams(mImageViewLayoutParams);
		        }

		        // Finally load the image asynchronously into the ImageView, this also takes care of
		        // setting a placeholder image while the background thread runs
		        mImageWorker.loadImage(position - mNumColumns, imageView);
		        return imageView;
		    }//end getView(int position, View convertView, ViewGroup container)

		    public void setItemHeight(int height) {
		        // An unchanged height returns early, which avoids a needless redraw of the whole
		        // grid.
		        if (height == mItemHeight) {
		            return;
		        }
		        mItemHeight = height;
		        mImageViewLayoutParams =
		                new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
		        // The worker decodes bitmaps at the column size, so thumbnails match the cells.
		        mImageWorker.setImageSize(height);
		        notifyDataSetChanged();
		    }//end setItemHeight(int height)

		    public void setNumColumns(int numColumns) {
		        mNumColumns = numColumns;
		    }//end  setNumColumns(int numColumns)

		    public int getNumColumns() {
		        return mNumColumns;
		    }//end getNumColumns()

		}//end private class ImageAdapter extends BaseAdapter

	//Prepare data content class
		private class ProcessData extends AsyncTask<Void, Void, Void> {

			/**
			 * The dialog is built from getActivity() while the task object is created, so the task
			 * must be created while the fragment is attached.
			 */
			private final ProgressDialog dialog = new ProgressDialog(getActivity());
			String returnCheck=null;
			Exception failure;
	        AlertDialog.Builder alertDialogBuilder;
	        protected void onPreExecute(){
	             //To create and show progress dialog when downloading data
	        	 dialog.setMessage("Loading ...");
				 dialog.show();
				 // The loading dialog cannot be dismissed by the user. It only goes away through
				 // dismiss() in onPostExecute.
				 dialog.setCancelable(false);
				 dialog.setIndeterminate(false);
	             alertDialogBuilder = new AlertDialog.Builder(getActivity());
	         }//end onPreExecute

			@Override
			protected Void doInBackground(Void... params) {

				try
				{
					//----------- Get data from IMAGE server ---------
					sh= new SearchLinkHelper();
					imgUrl=sh.setPageNumber(pageNum, imgKeyw, media,orientation,orderby,model_preference,gender);
	    			mediaKey=sh.getMediaKey();
	    			printXml= new PrintXml();

					imgUrls=new Images();
					fullHelper=new  FullUrlHelper();
					// cacheParams is created first so memCacheSize can be set on it before
					// findOrCreateCache receives it.
					cacheParams = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);

					//----------- Get the thumb links and their full links ---------
    				thumbUrls=printXml.newImgLink(imgUrl);
    				fullUrl=fullHelper.getFullink(thumbUrls);
    				//Get data
					returnCheck=imgUrls.setImgUrl( thumbUrls,fullUrl);

					// Set memory cache to a third of mem class
	    			mImageThumbSize  = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
	    			mImageThumbSpacing  = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
					// This treats the memory class as megabytes. A class of 48 gives 48 * 1024 *
					// 1024 / 3 = 16,777,216 bytes.
					cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(getActivity()) / 3;
					mImageWorker.setAdapter(Images.imageThumbWorkerUrlsAdapter);
					// The worker gets its adapter and cache here, before onPostExecute attaches
					// mAdapter to the grid.
					mImageWorker.setImageCache(ImageCache.findOrCreateCache(getActivity(),cacheParams));

				}catch(Exception e){
					failure = e; // reported by onPostExecute, on the UI thread
				}

			return null;
		    }//end doInBackground(Void... params)

			@Override
			protected void onPostExecute(final Void result) {
				//set option menu must be called together
				setHasOptionsMenu(true);
				if (failure != null)
					Toast.makeText(getActivity(), "Error while downloading",Toast.LENGTH_LONG).show();
				// Without the reply there are no results to check, and no grid
				if (returnCheck == null)
					dialog.dismiss();
		        // The grid is only wired up while the loading dialog is still showing.
		        if (dialog.isShowing()) {
					//Here the code for displaying grid view and filter
					mGridView.setAdapter(mAdapter);
					mGridView.setOnItemClickListener(ImgSearch_fragment.this);
					mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
			                new ViewTreeObserver.OnGlobalLayoutListener() {
			            @Override
			            public void onGlobalLayout() {
			                // The column count is computed once. While the grid width is still 0,
			                // numColumns stays 0 and the next layout pass tries again.
			                if (mAdapter.getNumColumns() == 0) {
			                    // Integer division already truncates, so floor changes nothing. A
			                    // width of 720 with size 100 and spacing 2 gives 720 / 102 = 7
			                    // columns.
			                    final int numColumns = (int) Math.floor(
			                            mGridView.getWidth() / (mImageThumbSize + mImageThumbSpacing));
			                    if (numColumns > 0) {
			                        // Continuing the example, 720 / 7 - 2 = 100 pixels per cell,
			                        // and that width is also used as the height, giving square
			                        // cells.
			                        final int columnWidth =
			                                (mGridView.getWidth() / numColumns) - mImageThumbSpacing;
			                        // The column count is set before the item height, because
			                        // setItemHeight calls notifyDataSetChanged and getCount
			                        // already needs mNumColumns.
			                        mAdapter.setNumColumns(numColumns);
			                        mAdapter.setItemHeight(columnWidth);
			                        Log.d(TAG, "onCreateView - numColumns set to " + numColumns);
			                    }
			                }
			            }
			        });


			        //Alert user when no image was found
					if(returnCheck.equalsIgnoreCase("noimage"))
			        {
			         	alertDialogBuilder.setTitle("No image found");
			            alertDialogBuilder.setMessage("No image found with this keyword,please enter another keyword.");
			            alertDialogBuilder.setCancelable(false);
			            //Single option for user
			            alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int id) {
			                     dialog.cancel();
			                    //Display search page
					    		Intent intent = new Intent(getActivity(), I23rf_2.class);
								// CLEAR_TOP finishes any activities above an existing search
								// screen in the task instead of stacking a new copy on top.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			         	        startActivity(intent);
			                 }
			             });

						AlertDialog alertDialog = alertDialogBuilder.create();
				        alertDialog.show();
			           	}//End if(returnCheck.equalsIgnoreCase("noimage"))

		            dialog.dismiss();

		        }//end if (dialog.isShowing())

				super.onPostExecute(result);
			}//end protected void onPostExecute(final Void result) {

		 }//end private class ProcessData extends AsyncTask<Void, Void, Void>

	//ACTION BAR MENU MANIPULATION METHOD
	    //Initialising info menu option, info menu clicklistener
		@SuppressLint("NewApi")
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		     SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(getActivity());
			 SESSIONK=sharedPreferences.getString("sessionKeys", "");
			 SESSIONN=sharedPreferences.getString("sessionNames", "");
			 // This depends on printXml, sh and imgUrl having been set by
			 // ProcessData.doInBackground.
			 totalPage=printXml.getTotalPages(imgUrl);


			if(SESSIONK.length()==0)
			{
				 inflater.inflate(R.menu.search_menu, menu);
				 ActionBar actionBar= this.getActivity().getActionBar();
				 // The capitalising step below expects a non-empty key, since substring(0, 1)
				 // throws on an empty string.
				 imgKeyw=sh.getImageKey();
				 //Capitalise the first letter of the keyword
				 imgKeyw=imgKeyw.substring(0, 1).toUpperCase()+ imgKeyw.substring(1, imgKeyw.length());
				 actionBar.setTitle(""+imgKeyw.replace("%252B"," ").replace("%2B"," ").replace("+"," ") + " (" +"Page: "+ pageNum+" of "+totalPage+") "+mediaKey);
	             actionBar.setDisplayHomeAsUpEnabled(true);
			}//end if(SESSIONK.length()==0)
			else
			{
		        inflater.inflate(R.menu.logout_search_menu, menu);
				ActionBar actionBar= this.getActivity().getActionBar();
				imgKeyw=sh.getImageKey();
				actionBar.setTitle(""+imgKeyw.replace("%252B"," ").replace("%2B"," ").replace("+"," ") + " (" +"Page "+ pageNum+" of "+totalPage+") "+mediaKey);
				actionBar.setDisplayHomeAsUpEnabled(true);
			}

			 MenuItem searchItem = menu.findItem(R.id.menu_search);
		     mSearchView = (SearchView) searchItem.getActionView();
		     setupSearchView();

		}//end public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)

		//search view inflater
		@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
		private void setupSearchView() {
			  mSearchView.setIconifiedByDefault(true);
			  SearchManager searchManager =
					  	(SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
			  // getSystemService can return null, in which case the search view runs without
			  // searchable info.
			  if (searchManager != null) {
				  SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
				  mSearchView.setSearchableInfo(info);
			  }
			  mSearchView.setOnQueryTextListener(this);
			  mSearchView.setOnCloseListener(this);

		}//end private void setupSearchView()

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			switch (item.getItemId()) {
			     //click on search result,then the process return right back to search fragment(really important here)
			        case android.R.id.home:
			        	Intent intent = new Intent(getActivity(), I23rf_2.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
			            break;

			        case R.id.menu_info:
			        	//Show the info page
			        	try
			        	{
			        		Intent intentInfo = new Intent(getActivity(), InfoSelection.class);
			        		intentInfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        		startActivity(intentInfo);
			        	}catch(Exception e){
			        		Toast.makeText(getActivity(),"Please visit our website for more detail",Toast.LENGTH_SHORT).show();
			        		e.printStackTrace();
			        	}
			            break;

			        case R.id.menu_setting:
			        	//Intent user to the filter
			        	 Intent filterIntent = new Intent(getActivity(), ImageFilter.class);
			        	 filterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	 filterIntent.putExtra("imgKeyw", imgKeyw);
						 filterIntent.putExtra("pageNum", pageNum);
						 filterIntent.putExtra("media", media);
						 filterIntent.putExtra("orientation",orientation);
						 filterIntent.putExtra("orderby",orderby);
						 filterIntent.putExtra("model_preference",model_preference);
						 filterIntent.putExtra("gender",gender);
			        	 startActivity(filterIntent);
			            break;

			        case R.id.menu_login:
			        	//To check user login,if not user will be direct to login page
						int logins=1;
						// The logins extra tells LoginAlert which menu item sent the user here: 1
						// for login and 5 for lightbox.
						Intent imgIntent = new Intent(getActivity(), LoginAlert.class);
						imgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						imgIntent.putExtra("logins",logins);
						imgIntent.putExtra("pageNum",pageNum);
						imgIntent.putExtra("media",media);
						imgIntent.putExtra("imgKeyw",imgKeyw);
						 //filter
						 imgIntent.putExtra("orientation",orientation);
						 imgIntent.putExtra("orderby",orderby);
						 imgIntent.putExtra("model_preference",model_preference);
						 imgIntent.putExtra("gender",gender);
						startActivity(imgIntent);
						break;

					case R.id.menu_lightbox:
						// To check user login,if not user will be direct to login page
						 SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(getActivity());
						 // This local SESSIONK hides the field of the same name, so the field is
						 // not updated here.
						 String SESSIONK =sharedPreferences.getString("sessionKeys", "");
						if(SESSIONK.length()==0)
						{
							int logins5=5;
							Intent intentLightBox = new Intent(getActivity(), LoginAlert.class);
							intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intentLightBox.putExtra("logins",logins5);
							intentLightBox.putExtra("pageNum",pageNum);
							intentLightBox.putExtra("media",media);
							intentLightBox.putExtra("imgKeyw",imgKeyw);
							//filter
							intentLightBox.putExtra("orientation",orientation);
							intentLightBox.putExtra("orderby",orderby);
							intentLightBox.putExtra("model_preference",model_preference);
							intentLightBox.putExtra("gender",gender);
							startActivity(intentLightBox);
						}//end if(SESSIONK.length()==0)
						else
						{

							Intent intentLightBox = new Intent(getActivity(), LightBox_mainActivity.class);
							intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intentLightBox);
						}//end else
						break;

					case R.id.menu_logout:
						 SharedPreferences sharedPreferences1 =
								  PreferenceManager.getDefaultSharedPreferences(getActivity());
						 // The "" default makes a missing key read as signed out.
						 SESSIONK=sharedPreferences1.getString("sessionKeys", "");
						if(SESSIONK.length()==0)
						{
							Toast.makeText(getActivity(),"You have not sign in yet",Toast.LENGTH_LONG).show();
						}
						else
						{
							SharedPreferences.Editor editor=sharedPreferences1.edit();
							editor.putString("logoutFlag","out");
							// Putting null for a key in SharedPreferences removes it, so later
							// reads fall back to the "" default and count as signed out.
							editor.putString("sessionKeys",null);
							editor.putString("sessionNames",null);
							// commit() writes synchronously, so the reloaded page started by
							// Refresh already sees the signed-out state.
							editor.commit();

			        	    Toast.makeText(getActivity(),"Logout success",Toast.LENGTH_SHORT).show();
			        	    Refresh();
						}//end else
					break;

					case R.id.menu_next:
			        	 Loadpage();
			            break;

					case R.id.menu_refresh:
						Refresh();
						break;


					default:
						// Unhandled items go to the superclass. Every handled case falls through
						// to return true.
						return super.onOptionsItemSelected(item);
			}//end switch(item.getItemId())

			return true;
		}//end public boolean onOptionsItemSelected(MenuItem item)

	//Search key interface
		@Override
		public boolean onQueryTextChange(String newText) {
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			imgKeyw = query;
			// A new query always starts at page 1 with media "all", but it keeps the current
			// orientation, order, model and gender filters.
			pageNum=1;
			media="all";
			Intent i = new Intent(getActivity(), ImgSearch.class);
			 i.putExtra("imgKeyw",imgKeyw);
			 i.putExtra("pageNum",pageNum);
			 i.putExtra("media",media);
			 i.putExtra("orientation",orientation);
			 i.putExtra("orderby",orderby);
			 i.putExtra("model_preference",model_preference);
			 i.putExtra("gender",gender);
			 startActivity(i);
			// Returning false lets the SearchView also run its default submit action.
			return false;
		}//end public boolean onQueryTextSubmit(String query)

		@Override
		public boolean onClose() {

			return false;
		}

		//Reload the page
		public void Refresh()
		{
			Intent i = new Intent(getActivity(), LoadPage.class);
			 i.putExtra("imgKeyw",imgKeyw);
			 i.putExtra("pageNum",pageNum);
			 i.putExtra("media",media);
			 i.putExtra("orientation",orientation);
			 i.putExtra("orderby",orderby);
			 i.putExtra("model_preference",model_preference);
			 i.putExtra("gender",gender);
			 startActivity(i);
		}//end

}//end public class ImgSearch_fragment extends Fragment implements OnQueryTextListener, OnCloseListener, OnItemClickListener
