/*
 * Shows the signed-in user's lightboxes as a list when the device is online, and otherwise offers
 * to open the Wi-Fi settings. onCreate starts ProcessData, which on a worker thread picks a
 * session key and name, asks GenerateLightboxList to load, and reads the count. Its onPostExecute
 * then copies GenerateLightboxList's arrays into this activity's parallel arrays and row maps,
 * which LazyAdapter binds to the rows. Row taps, the edit and delete icons and the click handlers
 * all index those parallel arrays by list position. A confirmed delete hands its position through
 * removePos to DeleteLightboxes, which restarts the activity through Refresh on success.
 */
package l23rf.main;

import I23rf.main.ParserHandler.GenerateLightboxList;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import l23rf.main.LightboxHandler.ImageLoader;

/**
 * The action bar's search view reports its query, text and close events back to this activity
 * through the two listener interfaces.
 */
public class LightBox_mainActivity extends Activity  implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

       
        // Keys of the list row maps
        public static final String KEY_ID = "id";
        public static final String KEY_TITLE = "title";
        public static final String KEY_DESCRIPTION = "description";
        public static final String KEY_IMAGE_COUNT = "image_count";
        public static final String KEY_THUMB_URL = "thumb_url";
       
            
        ListView list;
        LazyAdapter adapter;
        /**
         * Set on each row tap and read through getSelectedId; being static, it keeps its value
         * across instances of this activity, including the new one Refresh starts.
         */
        static int selectedLbId = 2;
        private SearchView mSearchView;
        GridView imageGrid;
       
        GenerateLightboxList generateLb;
        ActionBar actionBar;
        /**
         * Used on the UI thread inside the row click handler to fetch page 1 of a lightbox's
         * images before deciding whether to leave this screen.
         */
        LightBox_containImgsGenerator lb_imgGenerator = new LightBox_containImgsGenerator();
       
       
        @SuppressLint("ParserError")
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.lightbox_main);
                // The list is looked up and filled only when isOnline returns true; otherwise a
                // dialog is shown instead.
                Appstatus app= Appstatus.getInstance(LightBox_mainActivity.this);
                                
                if(app.isOnline(LightBox_mainActivity.this)){
                	//execute this if there is network
                	 list=(ListView)findViewById(R.id.list);
                     // The click listener can be attached after the load starts, because no rows
                     // exist to tap until onPostExecute sets the adapter.
                     new ProcessData().execute();
               
                     list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
                    	 @Override
                    	 public void onItemClick(AdapterView<?> parent, View view,
                                        int pos, long id) {
                    		
                    		 // pos indexes lightboxId directly because onPostExecute adds rows in
                    		 // the same order as the arrays.
                    		 selectedLbId=lightboxId[pos];
                    		 // Page 1 is fetched here and kept in containImgs; its length alone
                    		 // decides between the toast and opening the grid.
                    		 containImgs=lb_imgGenerator.getLightboxImgs(LightBox_mainActivity.this, lightboxId[pos], 1);
                                   
                    		 if (containImgs.length==0)
                    				Toast.makeText(getApplication(),"No image found", Toast.LENGTH_LONG).show();  
                    		 else{
                    			 // The list slides out, then LightboxGrid opens with the
                    			 // lightbox's name, id and page 1.
                    			 list.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
                    			 Intent lightImgs = new Intent(LightBox_mainActivity.this, LightboxGrid.class);
                                 lightImgs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                 lightImgs.putExtra("lightboxName", lightboxName[pos]);
                                 lightImgs.putExtra("lightboxId", lightboxId[pos]);
                                 lightImgs.putExtra("page", 1); 
                                 startActivity(lightImgs);  
                    		 }
                            
                               
                          }
                       });
                     
                }
                else {
             		
                    // The dialog is not cancelable, so the user must pick one of the two buttons
                    // to leave it.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LightBox_mainActivity.this);
                    // set dialog title and message
                    alertDialogBuilder.setTitle("Internet Connection");
                    alertDialogBuilder.setMessage("There is no internet connection, connect now?");
                    // set cancelable to no
                    alertDialogBuilder.setCancelable(false);
                    // positive button click listerner
                    alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog,int id) {
                            // if this button is clicked, open the Wi-Fi settings
                        	Intent myIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                           	// Opening the Wi-Fi settings leaves this activity underneath, and
                           	// onCreate does not run again when the user returns.
                           	startActivity(myIntent);  
                        }
                    })
                    // negative button click listerner
                    .setNegativeButton("No",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // Choosing No closes the dialog and moves to I23rf_2, clearing any
                            // activities above it in the task.
                            dialog.cancel();
                            Intent intent = new Intent(getApplication(), I23rf_2.class);
                			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                			startActivity(intent);
                        }
                    });

                    // Create the AlertDialog using alertDialogBuilder.create();
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
               }    
         }
  
       
		/**
		 * Holds the result of the latest page 1 lookup made by the row click handler; empty means
		 * the lightbox has no images to show.
		 */
		String[] containImgs = null;
		int[] imageNum = null;
		
		/**
		 * lightboxName, lightboxDescription, lightboxCoverImgLink, lightboxId and imageNum are
		 * parallel: index j describes the same lightbox in each, and j is also the list position
		 * of its row.
		 */
		String[] lightboxName = null;
		String[] lightboxDescription= null;
		String[] lightboxCoverImgLink = null;
		String[] coverImgDescription = null;
		int[] lightboxId = null;
		/**
		 * Built fresh in each onPostExecute with one map per lightbox, and handed to LazyAdapter.
		 */
		ArrayList<HashMap<String, String>> lightboxList = null;
		

		
		/**
		 * Binds each row map from lightboxList to a list_row view. getItem and getItemId return the
		 * position itself, not the map.
		 */
		public class LazyAdapter extends BaseAdapter {
                
                private Activity activity;
                /**
                 * Stored as the caller's list itself, so getCount and getView read whatever that
                 * list holds when they run.
                 */
                private ArrayList<HashMap<String, String>> data;
                private LayoutInflater inflater=null;
                
                public ImageLoader imageLoader; 
                /**
                 * Reassigned on every getView call, so these hold the icons of whichever row was
                 * bound most recently.
                 */
                ImageView deleteView;
                ImageView editView;
                              
               public LazyAdapter(Activity parentActivity, ArrayList<HashMap<String, String>> lightboxes)  {
                        activity = parentActivity;
                        data=lightboxes;
                        inflater = (LayoutInflater)activity.
                                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // One ImageLoader per adapter, built from the application context.
                        imageLoader=new ImageLoader(activity.getApplicationContext());
                }
                
               /**
                * The row count is the size of the row map list, which onPostExecute sets equal to
                * the lightbox count l.
                */
               public int getCount() {
                        return data.size();
                }

                public Object getItem(int position) {
                        return position;
                }

                public long getItemId(int position) {
                        return position;
                }
                
               
                /**
                 * A recycled row view is reused when one is passed in; a list_row view is inflated
                 * only when convertView is null. Child views are looked up again on every call.
                 */
                public View getView(final int position, View convertView, ViewGroup parent) {
                        View vi = convertView;
                        if (convertView==null)
                                vi = inflater.inflate(R.layout.list_row, null);

                        TextView title = (TextView)vi.findViewById(R.id.title); // title
                        TextView description = (TextView)vi.findViewById(R.id.artist); // description
                        TextView imageCount = (TextView)vi.findViewById(R.id.duration); // image count
                        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image
                        
                        deleteView=(ImageView)vi.findViewById(R.id.list_discard); // delete icon
                        editView=(ImageView)vi.findViewById(R.id.list_edit); // edit icon
                       
                      
                        // position indexes both this row map and the activity's parallel arrays,
                        // which the edit and delete handlers below rely on.
                        HashMap<String, String> row = data.get(position);
                        
                        // Setting all values in listview
                        title.setText(row.get(KEY_TITLE));
                        description.setText(row.get(KEY_DESCRIPTION));
                        // The count is stored as text, so a stored "12" shows as "12 images".
                        imageCount.setText(row.get(KEY_IMAGE_COUNT) + " images");
                        imageLoader.DisplayImage(row.get(KEY_THUMB_URL), thumb_image);
                        
                        // The listener captures this call's final position and sends that row's
                        // id, name and description to LightBox_add under the keys lbid, lbname and
                        // lbdescription.
                        editView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								editView.setEnabled(false);
								
								Intent intent = new Intent(LightBox_mainActivity.this, LightBox_add.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("lbid", lightboxId[position]);
								intent.putExtra("lbname", lightboxName[position]);
								intent.putExtra("lbdescription", lightboxDescription[position]);
								
								editView.setEnabled(true);
								startActivity(intent);
				
							}
						});
                        
                        deleteView.setOnClickListener(new View.OnClickListener() {

							
							public void onClick(final View arg0) { // the tapped icon; deleteView is the last row bound
								// The tapped icon stays disabled while the dialog is open; each of
								// the two buttons enables it again.
								arg0.setEnabled(false);
								lbr= new LightBox_action();
						    
						        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LightBox_mainActivity.this);
						        // set dialog title and message
						        alertDialogBuilder.setTitle("Delete Lightbox");
						        alertDialogBuilder.setMessage("Delete selected lightbox?");
						        // set cancelable to no
						        alertDialogBuilder.setCancelable(false);
						        // positive button click listerner
						        alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog,int id) {
						            	// removePos has to be set before execute, because
						            	// DeleteLightboxes reads it in doInBackground to pick the
						            	// id.
						            	removePos=position;
						        		new DeleteLightboxes().execute();
						        		arg0.setEnabled(true);
						               	
						            }
						        })
						        // negative button click listerner
						        .setNegativeButton("No",new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog,int id) {
						                dialog.cancel();
						                arg0.setEnabled(true);
						            }
						        });
						        // Create the AlertDialog using alertDialogBuilder.create();
						        AlertDialog alertDialog = alertDialogBuilder.create();
						        // show alertDialog
						        alertDialog.show();
							}
						});
                        
                        
                        return vi;
                }
        }
        
        
        /**
         * Loads the lightbox list: onPreExecute reads the last login time on the UI thread,
         * doInBackground picks the session and asks GenerateLightboxList to load, and
         * onPostExecute builds the rows.
         */
        private class ProcessData extends AsyncTask<Void, Void, Void> {
            /** progress dialog to show user that the data is processing. */
            private final ProgressDialog dialog = new ProgressDialog(LightBox_mainActivity.this);
            /**
             * The lightbox count read after loading; it stays 0 when loading throws before the
             * count is read, and then no rows are built.
             */
            private int l = 0;
            SharedPreferences preferences;
            SharedPreferences sharedPreferences;
            /**
             * Three hours in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000.
             */
            long autoSignTime = 3*60*60*1000;
            long loginTime = 0;
            long currentTime = 0;
            long intervalTime = 0;
            SessionValidation sv;
            /** Set when the load throws; onPostExecute reports it on the UI thread. */
            Exception failure;

               
                @Override
                protected void onPreExecute() {
                    this.dialog.setMessage("Loading ...");
                    this.dialog.show();
                    // Cancelable, so the user can dismiss the dialog with Back; onPostExecute then
                    // sees it as not showing and binds no rows.
                    this.dialog.setCancelable(true);
                    preferences =PreferenceManager.getDefaultSharedPreferences(getApplication());
                    sharedPreferences =PreferenceManager.getDefaultSharedPreferences(getApplication()); 
                    sv= new SessionValidation(getApplication());
                    // A missing timestamp reads as 0, which makes the interval equal to the
                    // current time and so always forces the fresh login branch.
                    loginTime=preferences.getLong("PREF_TAG_TIMESTMAP", 0);
                    // Both times are captured here on the UI thread, and doInBackground only
                    // subtracts them.
                    currentTime=System.currentTimeMillis();
                }

               

                @Override
                protected Void doInBackground(Void... params) {
                        try { 
                          		
                        	  // For example, a login at 1,000,000 and a current time of 11,900,000
                        	  // give 10,900,000, which is at least 10,800,000, so the session is
                        	  // checked again.
                        	  intervalTime=currentTime - loginTime;
                      		  if (intervalTime>=autoSignTime){
                      	      		
                     	    	  // After LoginChecking the key and name come from
                     	    	  // SessionValidation rather than from the saved preferences.
                     	    	  sv.LoginChecking();
                     	    	  SESSIONK= sv.getSessionKey();
                     	    	  SESSIONN= sv.getSessionUsername(); 
                     	    	  // A count of 0 takes the two-argument constructor and the static
                     	    	  // generateLightbox; a non-zero count takes GenerateTempoDisplay
                     	    	  // on a no-argument instance instead.
                     	    	  if(GenerateLightboxList.getLightboxLength()==0){
                     	    			gl=new GenerateLightboxList(SESSIONN, SESSIONK);
                     	    			GenerateLightboxList.generateLightbox();
 		                     	    	}		
                     	    	  	else{
                     	    			gl=new GenerateLightboxList();
                     	    			gl.GenerateTempoDisplay(SESSIONN,SESSIONK);
                     	    		}
                      		  
                                }
                      		  else{
                      			// Within three hours of the last login, the key and name saved in
                      			// preferences are used, with "" when either is absent.
                      			SESSIONK=sharedPreferences.getString("sessionKeys", "");
                      			SESSIONN=sharedPreferences.getString("sessionNames", "");
                      			if(GenerateLightboxList.getLightboxLength()==0){
                     	    			gl=new GenerateLightboxList(SESSIONN, SESSIONK);
                     	    			GenerateLightboxList.generateLightbox();
 		                     	    	}		
                     	    	  	else{
                     	    			gl=new GenerateLightboxList();
                     	    			gl.GenerateTempoDisplay(SESSIONN,SESSIONK);
                     	    		}
                      		  }
                      		   
     	    							
                                generateLb= new GenerateLightboxList();
                                // Read only after the branch above has run, so it reflects what
                                // that call produced.
                                l = GenerateLightboxList.getLightboxLength();
                                   
                                // These arrays are sized to l here, and onPostExecute replaces all
                                // five with GenerateLightboxList's own arrays.
                                lightboxName = new String[l];
                                	
                                imageNum = new int[l];
                                	
                                lightboxCoverImgLink = new String[l];
                                coverImgDescription= new String[l];
                                	
                                lightboxDescription = new String[l];
                                lightboxId = new int[l];
                                
                        } catch (Exception e) {
                                // Recorded so that onPostExecute, which runs on the UI thread, can
                                // show the toast.
                                failure = e;
                           }
                        return null;
                }
                                
                @Override
                protected void onPostExecute(Void result) {
                        // A count of 0 leaves the list without an adapter, so no rows are shown, and
                        // only closes the dialog and reports a failed load.
                        if (l!=0){
                        
                           // Hashmap for ListView
                            lightboxList = new ArrayList<HashMap<String, String>>();

                         	// Rows are built only while the dialog is still up; if the user
                         	// cancelled it, the list is left without an adapter.
                         	if (dialog.isShowing()) {
                                               
	                                // The loop below runs to l, so each of these arrays must hold
	                                // at least l entries.
	                                lightboxName=GenerateLightboxList.getLightboxName();
	                                lightboxDescription=GenerateLightboxList.getLightboxDescription();
	                                lightboxId=GenerateLightboxList.getLightboxId();
	                                imageNum=GenerateLightboxList.getLightboxImgCount();
	                                lightboxCoverImgLink=GenerateLightboxList.getLightboxCoverImage();
	                                	
                    				// Each row holds the name, description, image count and cover
                    				// link of one lightbox. The row order matches the
                    				// order of the arrays, which the click handlers rely on.
                    				for(int j=0; j<l; j++){
                    					
                    					HashMap<String, String> map = new HashMap<String, String>();
                        	            // adding each child node to HashMap key => value
                        	            map.put(KEY_TITLE, lightboxName[j]);
                        	            map.put(KEY_DESCRIPTION,lightboxDescription[j]);
                        	            // The int count becomes text, so 12 becomes "12".
                        	            map.put(KEY_IMAGE_COUNT,String.valueOf(imageNum[j]));
                        	            map.put(KEY_THUMB_URL, lightboxCoverImgLink[j] );
                          
                        	            // adding HashList to ArrayList
                        	            lightboxList.add(map);	     
                   			}
                    		
                    	/**************** Creating all LightBox Image Coverage for result ***************************/
	                    		
	                    		adapter=new LazyAdapter(LightBox_mainActivity.this, lightboxList);
	                            // The adapter and the slide-in animation are applied only after
	                            // every row map is in place.
	                            list.setAdapter(adapter);
	                            list.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));
                              
	                            // dismiss the data processing dialog.
                            	dialog.dismiss();

                       }
                       super.onPostExecute(result);
                       
   		    		}   
                        else {
                                // With no rows the dialog still closes; the error toast appears
                                // only when doInBackground caught an exception.
                                dialog.dismiss();
                                if (failure != null)
                                        Toast.makeText(LightBox_mainActivity.this, "Error while downloading", Toast.LENGTH_LONG).show();
                        }
                        
               }
        }
        
      
        GenerateLightboxList gl;
        /**
         * Shared by ProcessData, onCreateOptionsMenu and the logout branch, each of which
         * overwrites them before use.
         */
        String SESSIONK=null;
        String SESSIONN=null;
        HashMap<String, String> map; 
        LightBox_action lbr;
 
		/**
		 * The same menu is inflated whether or not a session key is saved. Without one, LoginAlert
		 * is started; with one, the action bar shows home as up with an empty title. Either way
		 * the search view is then set up.
		 */
		@SuppressLint("NewApi")
		public boolean onCreateOptionsMenu(Menu menu) {
        	
  		    MenuInflater inflater = getMenuInflater();
  		
  			SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(this); 
  			SESSIONK=sharedPreferences.getString("sessionKeys", "");
  			SESSIONN=sharedPreferences.getString("sessionNames", "");
  		
  			// Logout writes null for sessionKeys; SharedPreferences treats a null put as a
  			// removal, so the next read returns the "" default and lands here.
  			if(SESSIONK.length()==0){
  				inflater.inflate(R.menu.lightbox_menu, menu);
                getActionBar();
                Intent imgIntent = new Intent(getApplicationContext(), LoginAlert.class);
      		    startActivity(imgIntent);	  
                
  			}
  			else{
  				inflater.inflate(R.menu.lightbox_menu, menu);
                ActionBar actionBar= getActionBar();
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("");		
  			}
  			
  			final MenuItem searchViewItem = menu.findItem(R.id.menu_search);
            mSearchView = (SearchView) searchViewItem.getActionView();
           
            // The search item's action view has to be assigned to mSearchView before
            // setupSearchView runs, since that method uses it directly.
            setupSearchView();
            return true;
  		
 		}
		@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
	    private void setupSearchView() {
	    	mSearchView.setIconifiedByDefault(true);
	        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	        if (searchManager != null) {
	            // The searchable configuration is looked up for this activity's own component
	            // name.
	            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
	            mSearchView.setSearchableInfo(info);
	        }
	        mSearchView.setOnQueryTextListener(this);
	        mSearchView.setOnCloseListener(this);
	    }
	   
		
		@SuppressLint("NewApi")
		public boolean onOptionsItemSelected(MenuItem item){
  			// The cases handled here still return false; only the default case passes on the
  			// superclass's result.
  			boolean result= false;
 
  			switch(item.getItemId()){
    		case android.R.id.home:
      			Intent intent = new Intent(this, I23rf_2.class);
      			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      			startActivity(intent);
      		break;
      		
    		case R.id.lightbox_logout:
      			
    			
    			SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(getApplication()); 
    			SESSIONK=sharedPreferences.getString("sessionKeys", "");
    			SESSIONN=sharedPreferences.getString("sessionNames", "");
    			
    			// A key that is missing or empty means no one is signed in, so there is nothing to
    			// clear.
    			if(SESSIONK.length()==0){
    				Toast.makeText(getApplication(),"You have not sign in yet", Toast.LENGTH_LONG).show(); 
    			}
    			else{
		  			// The two session entries and the two static session entries are written as
		  			// null, the logout flag is set to "out", and commit saves them before the move
		  			// to I23rf_2.
		  			SharedPreferences.Editor editor = sharedPreferences.edit();
		  			editor.putString("sessionKeys", null);
		  			editor.putString("sessionNames", null);
		  			editor.putString("logoutFlag", "out");
		            editor.putString("staticSessionPassword", null);
		            editor.putString("staticSessionNames", null);
		  			editor.commit();
		  			Toast.makeText(getApplication(), "Logout success", Toast.LENGTH_SHORT).show();
		  			Intent imgIntent = new Intent(this, I23rf_2.class);
		  			imgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  			
		  			startActivity(imgIntent);
    			}
  	            break;
      		
    		
      		// The edit icon sends the row's own id, while this menu item sends lbid 0.
      		case R.id.lightbox_add:
	  			item.setEnabled(false);
	
	  			Intent intent1 = new Intent(this, LightBox_add.class);
	  			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  			intent1.putExtra("lbid", 0);
	  			startActivity(intent1);
	  			item.setEnabled(true);
      			
      		break;
      		
      		// The item is disabled only while Refresh starts the new activity, and is enabled
      		// again straight after.
      		case R.id.lightbox_refresh:
	  			item.setEnabled(false);

	  			Refresh();
	  			item.setEnabled(true);

      		break;
      		
    		default:
      			result=super.onOptionsItemSelected(item);
    		}
 
  			return result;
		}
	    
		public boolean onQueryTextChange(String newText) {
	          // Returning false leaves text changes to the SearchView's default handling.
	          return false;
	    }

	    /**
	     * Only the keyword comes from the user; ImgSearch always gets page 1, media and
	     * orientation "all", random order, an empty model preference and gender 0.
	     */
	    public boolean onQueryTextSubmit(String query) {
	        String imgKeyw = query; 
	        int pageNum = 1;
	         
	        String media = "all";
	        String orientation = "all";
	               
	        String model_preference ="";
	        int gender = 0;
	        String orderby = "random";
	        
	        Intent i = new Intent(LightBox_mainActivity.this, ImgSearch.class);  
	        i.putExtra("imgKeyw", imgKeyw);  
	        i.putExtra("pageNum", pageNum);  
	        i.putExtra("media", media);  
	        i.putExtra("orientation", orientation);  
	        i.putExtra("orderby", orderby); 
	        i.putExtra("model_preference", model_preference);
	        i.putExtra("gender", gender);
	        startActivity(i);  
	        // Returning false lets the SearchView carry out its default action as well.
	        return false;
	    }

	    public boolean onClose() {
	        // Returning false keeps the SearchView's default close behaviour of clearing and
	        // collapsing.
	        return false;
	    }

	    @SuppressLint("ParserError")
	    @Override
	    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    	super.onRestoreInstanceState(savedInstanceState);
	    }
      
	    /**
	     * Saves one string under the given key in the default preferences; commit writes it before
	     * the method returns.
	     */
	    public void SavePreferences(String key, String value){
  			
			SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(this); 
			SharedPreferences.Editor editor=sharedPreferences.edit();
  			
    		editor.putString(key, value);
  			
  			editor.commit();
	    }
	    
 
		/**
		 * Back finishes this activity and opens I23rf_2 with CLEAR_TOP; the event is then still
		 * passed on to the superclass.
		 */
		public boolean onKeyDown(int keycode, KeyEvent e) {
  			switch(keycode){
    			case KeyEvent.KEYCODE_BACK:
      				finish();
      				Intent intent = new Intent(this, I23rf_2.class);
      				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      				startActivity(intent);
      				break;
    			}
		  	return super.onKeyDown(keycode, e);
	    }
		
		// Method to delete lightbox selected by user
        private class DeleteLightboxes extends AsyncTask<Void, Void, Void> {

            /** progress dialog to show user that the deletion is processing. */
            private final ProgressDialog dialog = new ProgressDialog(LightBox_mainActivity.this);
            
    		/**
    		 * Stays null unless RemoveLightbox returns, and onPostExecute reads that null as a
    		 * failure.
    		 */
    		String feedback;
    		LightBox_action lightboxAction;
    			               
    		@Override
    		protected void onPreExecute() {
    			this.dialog.setMessage("Loading ...");
    			// Not cancelable, so the user waits on the dialog until the removal finishes.
    			this.dialog.setCancelable(false);
    			dialog.show();
    			feedback= null;
    			lightboxAction=new LightBox_action();
    	 	}
    			

    		@Override
    		protected Void doInBackground(Void... params) {
    			try {
                    // Runs on the worker thread, using the id at the position the confirm button
                    // stored in removePos.
                    feedback=lightboxAction.RemoveLightbox(LightBox_mainActivity.this, lightboxId[removePos]);
    			} catch (Exception e) {
    					e.printStackTrace(); // no feedback: onPostExecute reports the error
    			}
    			return null;
    		}

    		@Override
    		protected void onPostExecute(Void result) {
    			// A reply of "ok", in any letter case, counts as success and reloads the list. Any
    			// other reply is shown to the user as it is, and no reply as an error.
    			if(feedback == null){
    				Toast.makeText(LightBox_mainActivity.this, "Error while downloading",Toast.LENGTH_LONG).show();
    			}
    			else if(feedback.equalsIgnoreCase("ok")){
    				ImageDetailFragment.firstime = 0; // the detail's spinner fetches the list again
    				Toast.makeText(LightBox_mainActivity.this, "Lightbox successfully removed",Toast.LENGTH_LONG).show();
                    // The list is reloaded only on success; any other reply leaves the current
                    // rows as they are.
                    Refresh();
    			}
    			else{
    				Toast.makeText(LightBox_mainActivity.this, feedback,Toast.LENGTH_LONG).show();
    			}
                
                // dismiss the data processing dialog.
             
                dialog.dismiss();
                    
            }
        }

        /**
         * Starts this activity again with CLEAR_TOP; under the standard launch mode a new instance
         * runs onCreate, and so ProcessData, which reloads the list.
         */
        public void Refresh(){
    		Intent intent = new Intent(this, LightBox_mainActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);

    	}

        /**
         * Written by the delete dialog's Yes button just before DeleteLightboxes starts, and read
         * only by that task.
         */
        int removePos=0;
       
        /**
         * Returns the id of the lightbox tapped most recently, shared through the static field.
         */
        public int getSelectedId(){
        	return selectedLbId;
        }
       
}
