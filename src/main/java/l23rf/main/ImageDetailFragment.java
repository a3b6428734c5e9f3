/*
 * Fragment that shows one image from Images.imageWorkerUrlsAdapter, chosen by the index given to
 * newInstance, with its description, id, contributor, sizes and keywords, and lets the user add it
 * to a lightbox or open the image's web page. onCreateView builds an ImageDetail_info from the
 * image URL and wires the buttons. onActivityCreated then starts ProcessData, which fetches the
 * details off the UI thread and, on success, fills the views and has the host's ImageWorker load
 * the bitmap. Opening the lightbox panel runs LightboxData, which checks the session, loads
 * lightbox names and ids into static fields shared by all instances, and fills the spinner. The
 * spinner's selection sets lb_selectedId for the save button, and each handler updates the button
 * states of the info, keyword and lightbox tabs itself.
 */
package l23rf.main;

import I23rf.main.linkHelper.ContributorLinkHelper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import l23rf.main.bitmapHandler.ImageWorker;
import l23rf.main.bitmapHandler.Utils;

/**
 * The actual fragment which displays the bitmaps.
 */
@SuppressLint("NewApi")
public class ImageDetailFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the image index and onCreate reads it back.
     */
    private static final String IMAGE_DATA_EXTRA = "resId";
    /**
     * Index into Images.imageWorkerUrlsAdapter; it is -1 when the fragment was created without
     * arguments.
     */
    private int mImageNum;
    private ImageView mImageView;
    /**
     * Taken from the host ImageDetailActivity in ProcessData.onPreExecute and used only once the
     * details have loaded.
     */
    private ImageWorker mImageWorker;

	/**
	 * Both preference fields are set to the same default SharedPreferences in
	 * LightboxData.doInBackground.
	 */
	SharedPreferences preferences;
	SharedPreferences sharedPreferences;
	/**
	 * Session key and user name shared by all instances; LightboxData treats an empty SESSIONN as
	 * not logged in.
	 */
	static String SESSIONK = null;
	static String SESSIONN = null;
    
	
	/**
	 * Parallel to lightboxId: the name at index i belongs to the id at index i, and the spinner
	 * listener relies on that pairing.
	 */
	static String[] lightboxName = null;
	static String filename = null;
	/**
	 * Lightbox id passed to AddLightboxImg on save; it keeps its previous value, or 0 at first,
	 * until the spinner selects a name that matches.
	 */
	static int lb_selectedId = 0;  
	static int[] lightboxId = null;
	Button btn_addImgSave;
	
	
	private Spinner  spinnerLightbox;
    
	/**
	 * list feeds the adapter built by the first fetch, and copyList holds the same names for the
	 * adapters built on later opens.
	 */
	static List<String> list = null;
	static List<String> copyList = null;
    
	static int firstime = 0;
    
	Button btn_close;
	ImageView btn_addlightbox;
	Button btn_addToLightbox;
	Button btn_purchase;
	Button btn_infoView;
	Button btn_keywordView;
	TextView textId;
	TextView textViewDescrip;
	TextView textContributor;
	TextView textFormat;
	TextView textSize;
	TextView textKeywords;
	
	TextView idDisplay;
	TextView contriDisplay;
	LinearLayout infoWholeViewLayout;
	LinearLayout tagLayout;
    LinearLayout keywordsLayout;
    TextView newlightboxText;
    
    LinearLayout lightboxLayout;
    
	/**
	 * Built in onCreateView from the image URL; ProcessData and the info, keyword and purchase
	 * handlers all read from it.
	 */
	ImageDetail_info info;
	ContributorLinkHelper th;
	
	TextView textS ;
	TextView textM ;
	TextView textL ;
	TextView textXL ;
	TextView textXXL ;
	TextView textXXLTIFF ;
	
	TextView textXLDis ;
	TextView textXXLDis ;
	TextView textXXLTIFFDis ;
	
	
	/**
	 * Size texts written by ProcessData.doInBackground and read by its onPostExecute; the value
	 * "no" marks a size that is not offered.
	 */
	String sizeS = null;
	String sizeM = null;
	String sizeL = null;
	String sizeXL = null;
	String sizeXXL = null;
	String sizeTIFF = null;
	String tag = null;
	String size = null;
	String format = null;
	
	Images imgs = new Images();
	String location = null;
	String contriUrl = null;
	/**
	 * Number of lightboxes from the last fetch, used as the loop bound when list is filled.
	 */
	int len = 0;

    /**
     * Factory method to generate a new instance of the fragment given an image number.
     *
     * @param imageNum The image number within the global list of images
     * @return A new instance of ImageDetailFragment with imageNum extras
     */
    public static ImageDetailFragment newInstance(int imageNum) {
        // The index goes into the arguments Bundle, not a field, so onCreate can read it back
        // after the fragment is recreated.
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putInt(IMAGE_DATA_EXTRA, imageNum);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor as per the Fragment documentation
     */
    public ImageDetailFragment() {}

    /**
     * Populate image number from extra, use the convenience factory method {@link
     * ImageDetailFragment#newInstance(int)} to create this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the index falls back to -1, which onCreateView then passes to the
        // adapter.
        mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
    }

    /**
     * Sets the initial button state and starts loading the image details.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
        	// The info tab starts active. This works because onCreateView, which assigns these
        	// views, runs before onActivityCreated.
        	btn_infoView.setActivated(true);	
	         btn_infoView.setSelected(true);
	         lightboxLayout.setVisibility(View.GONE);
        	// ProcessData.onPreExecute casts the host to ImageDetailActivity, so the task starts
        	// only under that host.
        	if (ImageDetailActivity.class.isInstance(getActivity())) {
            	
        		new ProcessData().execute();
        		
                
            }

            // Pass clicks on the ImageView to the parent activity to handle
            if (View.OnClickListener.class.isInstance(getActivity()) && Utils.hasActionBar()) {
            	
                // Image clicks go to the host only when it implements OnClickListener and
                // Utils.hasActionBar() is true; otherwise the image gets no listener here.
                mImageView.setOnClickListener((View.OnClickListener) getActivity());
               
                
            }
            
        }catch(Exception e){
        	e.printStackTrace();
        }
       
        
    }

    /**
     * Inflates the layout, looks up the views and wires the button listeners.
     */
    
    @Override
    @SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, since the fragment manager
        // adds the returned view.
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.imageView);
        // The adapter item's string form is the image URL from which ImageDetail_info gets every
        // detail shown later.
        info = new ImageDetail_info(Images.imageWorkerUrlsAdapter.getItem(mImageNum).toString());
        
        newlightboxText = (TextView) v.findViewById(R.id.textview_create_newlightbox);
        spinnerLightbox = (Spinner) v.findViewById(R.id.spinner_lightbox);
        btn_addImgSave  = (Button)v.findViewById(R.id.button_lightboxdetail_save);
        
        lightboxLayout = (LinearLayout)v.findViewById(R.id.addlightbox_layout);
        keywordsLayout = (LinearLayout)v.findViewById(R.id.layoutKeywords);
        tagLayout = (LinearLayout)v.findViewById(R.id.tag_view);
        infoWholeViewLayout = (LinearLayout)v.findViewById(R.id.infoWholeView);
        idDisplay = (TextView)v.findViewById(R.id.id_display);
        contriDisplay =(TextView)v.findViewById(R.id.contributor_display);
        btn_infoView = (Button) v.findViewById(R.id.button_info);
        btn_keywordView= (Button)v.findViewById(R.id.keyword);
        
        btn_purchase = (Button)v.findViewById(R.id.contributor_info);
        btn_close = (Button)v.findViewById(R.id.btn_close);
        btn_addToLightbox = (Button) v.findViewById(R.id.button_addtolightbox);
        btn_addlightbox = (ImageView) v.findViewById(R.id.btn_create_newlightbox);
        textViewDescrip=(TextView)v.findViewById(R.id.textView_description);
        textId=(TextView)v.findViewById(R.id.fullview_id);
        textContributor=(TextView)v.findViewById(R.id.fullview_contributor);
        textFormat=(TextView)v.findViewById(R.id.fullview_imgformat);
        textSize=(TextView)v.findViewById(R.id.fullview_size);
        textKeywords = (TextView)v.findViewById(R.id.keywords_display);
        textS = (TextView)v.findViewById(R.id.textSizeS);
    	textM = (TextView)v.findViewById(R.id.textSizeM);
    	textL = (TextView)v.findViewById(R.id.textSizeL);
    	textXL = (TextView)v.findViewById(R.id.textSizeXL);
    	textXXL = (TextView)v.findViewById(R.id.textSizeXXL);
    	textXXLTIFF = (TextView)v.findViewById(R.id.textSizeTIFF);
    	textXLDis = (TextView)v.findViewById(R.id.textSizeXL_display);
    	textXXLDis = (TextView)v.findViewById(R.id.textSizeXXL_display);
    	textXXLTIFFDis = (TextView)v.findViewById(R.id.textSizeTIFF_display);

        // The lightbox panel starts hidden, and the lightbox button's handler toggles it.
        lightboxLayout.setVisibility(View.GONE);
        
        try{
	        // Only these two views are null-checked. Any exception in this block is just printed,
	        // and the listeners after the failing line are not set.
	        if(btn_addlightbox !=null){
	            btn_addlightbox.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		            lightboxLayout.setVisibility(View.GONE);
		            lightboxLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
		                    R.anim.shrink_from_topleft_to_bottomright));
		            
		            // Resetting firstime makes the next open of the panel fetch the list again, so
		            // a lightbox made in LightBox_add appears.
		            firstime=0;
		            Intent intentLightBox = new Intent(getActivity(), LightBox_add.class);
		            intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            intentLightBox.putExtra("lbid", 2);
		            startActivity(intentLightBox);
		            }
		        });
	            
	            
	        }
	      
	        
	        if(newlightboxText !=null){
	        	newlightboxText.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		            lightboxLayout.setVisibility(View.GONE);
		            lightboxLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
		                    R.anim.shrink_from_topleft_to_bottomright));
		            
		            firstime=0;
		            Intent intentLightBox = new Intent(getActivity(), LightBox_add.class);
		            intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            intentLightBox.putExtra("lbid", 2);
		            startActivity(intentLightBox);
		            }
		        });
	        }
	        
	    	
	        // Saves the current image into the lightbox chosen in the spinner, identified by
	        // lb_selectedId.
	        btn_addImgSave.setOnClickListener(new View.OnClickListener(){
	       	 
	    		 @Override
	    		 public void onClick(View btn_addImgSave) {
	    			 
	    					// The URL is read again from the adapter at click time instead of
	    					// being kept from onCreateView.
	    					String currentImgUrl = Images.imageWorkerUrlsAdapter.getItem(mImageNum).toString();
	    					// The image name is the second-to-last path segment. For
	    					// "x/y/NAME/pic.jpg" the split gives 4 parts and index 2 is NAME, so
	    					// the URL needs at least two segments.
	    					String[] words = currentImgUrl.split("/");
	    					String imgNameStr = words[words.length-2];
	    					LightBox_action lba = new LightBox_action();
	    					String result =  lba.AddLightboxImg(getActivity(), lb_selectedId, imgNameStr);
	    					
	    					// Any result other than "added", compared ignoring case, is shown as
	    					// already present. Both branches then close the panel and make the
	    					// tabs clickable again.
	    					if(result.equalsIgnoreCase("added")){
	    						Toast.makeText(getActivity(), "Added to lightbox", Toast.LENGTH_SHORT).show();
	    						lightboxLayout.setVisibility(View.GONE);
	    						lightboxLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
	    			    		        R.anim.shrink_from_topleft_to_bottomright));
	    						btn_infoView.setClickable(true); 
		 			        	btn_keywordView.setClickable(true);
	    					}else{
	    						Toast.makeText(getActivity(), "Image existed in lightbox", Toast.LENGTH_SHORT).show();
	    						lightboxLayout.setVisibility(View.GONE);
	    						lightboxLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
	    			    		        R.anim.shrink_from_topleft_to_bottomright));
	    						btn_infoView.setClickable(true); 
		 			        	btn_keywordView.setClickable(true);
	    					}
	    					
	    			 
	    		 }
	    		 
	    	 });
        
       // Closes the panel without saving and gives the active state back to whichever of the info
       // or keyword tabs matches the visible layout.
       btn_close.setOnClickListener(new View.OnClickListener(){
	      	 
    		 @Override
    		 public void onClick(View btn_close) {
    			 btn_addToLightbox.setActivated(false);	
        			btn_addToLightbox.setSelected(false);
        			lightboxLayout.setVisibility(View.GONE);
        			
        			btn_infoView.setClickable(true);
				    btn_keywordView.setClickable(true);
				    lightboxLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				            R.anim.shrink_from_topleft_to_bottomright));
				    
				    // The info layout is visible when the info tab was last shown; otherwise the
				    // keyword view was.
				    if(infoWholeViewLayout.getVisibility() == View.VISIBLE){
									btn_infoView.setActivated(true);	
						        	btn_infoView.setSelected(true);
								}else{
									btn_keywordView.setActivated(true);	
						        	btn_keywordView.setSelected(true);
								
								
								}
    		 }
    	 });
        	
        	
			 // Toggles the lightbox panel: a click while it is visible closes it like btn_close
			 // does, and a click while it is hidden opens it and loads the lightboxes.
			 btn_addToLightbox.setOnClickListener(new View.OnClickListener(){
					
				@Override
				public void onClick(View btn_close) {
					
					
				
					
					// The branch depends on the panel's current visibility, so each click flips
					// it.
					if(lightboxLayout.getVisibility() == View.VISIBLE){
						btn_addToLightbox.setActivated(false);	
			        	btn_addToLightbox.setSelected(false);
			        	
			        	lightboxLayout.setVisibility(View.GONE);
			        	btn_infoView.setClickable(true); 
			        	btn_keywordView.setClickable(true);
				        lightboxLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				                R.anim.shrink_from_topleft_to_bottomright));
				        if(infoWholeViewLayout.getVisibility() == View.VISIBLE){
							btn_infoView.setActivated(true);	
				        	btn_infoView.setSelected(true);
						}else{
							btn_keywordView.setActivated(true);	
				        	btn_keywordView.setSelected(true);
						
						
						}
				        
				        
				        
					}else{
						// While the panel is open, the info and keyword tabs cannot be clicked, so
						// only close, save or this button leaves it.
						lightboxLayout.setVisibility(View.VISIBLE);
						btn_addToLightbox.setActivated(true);	
						btn_addToLightbox.setSelected(true);
					    btn_infoView.setActivated(false);
					    btn_infoView.setClickable(false);
					    btn_infoView.setSelected(false);
					    btn_purchase.setActivated(false);
					    btn_keywordView.setActivated(false);
					    btn_keywordView.setClickable(false);
					    btn_keywordView.setSelected(false);
					    lightboxLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					            R.anim.push_left_in));
					    
		            	// A new task runs on every open, because an AsyncTask instance can execute
		            	// only once.
		            	new LightboxData().execute();
		            	
		            	
		            	
					    
				   }
					// The listener is set again on every click and replaces the previous one. It
					// maps the chosen name back to its id through the parallel arrays.
					spinnerLightbox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
		 					 
		 					String selectedlb_id  =  String.valueOf(spinnerLightbox.getSelectedItem());
		 					
		 					// The loop checks every name. With duplicate names the last match
		 					// wins, and with no match lb_selectedId keeps its previous value.
		 					for(int i = 0; i < lightboxName.length; i++){
		 						if(selectedlb_id.equalsIgnoreCase(lightboxName[i])){
		 							lb_selectedId = lightboxId[i];
		 						}
		 					}
		 								
		 				
		 				}
		 				@Override
		 				public void onNothingSelected(AdapterView<?> parent) {
		 				}
		 			 });
				   
				}
			 });
			 
			 // Opens the image's web page in whatever app handles ACTION_VIEW for the address
			 // built from the image id.
			 btn_purchase.setOnClickListener(new View.OnClickListener(){
					
				@Override
				public void onClick(View btn) {
					btn_purchase.setActivated(false);
					
					String imgIdStr = info.PrintId();
					// The id from info is inserted unchanged between a fixed prefix and ".html".
					final String purchaseLink = "http://www.123rf.com/photo_"+imgIdStr+".html";
						Uri uri = Uri.parse(purchaseLink);
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
						btn_purchase.setActivated(false);
				}
			 });
			
			 // Switches to the info tab: it marks info active and keywords inactive, hides the
			 // keyword layout and shows the id, contributor and tag views.
			 btn_infoView.setOnClickListener(new View.OnClickListener(){
						
				@Override
				public void onClick(View view) {
					btn_infoView.setActivated(true);
					btn_infoView.setSelected(true);
					
					btn_infoView.setClickable(true);
					
					
					btn_purchase.setActivated(false);
					btn_addToLightbox.setActivated(false);
					
					btn_keywordView.setClickable(true);
					btn_keywordView.setActivated(false);	
					btn_keywordView.setSelected(false);
					
					btn_infoView.setClickable(true); 
		        	btn_infoView.setActivated(true);
		        	btn_keywordView.setClickable(true);
		        	
					keywordsLayout.setVisibility(View.GONE);
					
					// The id and contributor are set again from info on each click, not taken from
					// ProcessData's copies.
					idDisplay.setText("Image ID: ");
					textId.setText(info.PrintId());
					textId.setVisibility(View.VISIBLE);
					textContributor.setText(info.PrintContributor_id());
					
					infoWholeViewLayout.setVisibility(View.VISIBLE);
					idDisplay.setVisibility(View.VISIBLE);
					contriDisplay.setVisibility(View.VISIBLE);
					textContributor.setVisibility(View.VISIBLE);
					tagLayout.setVisibility(View.VISIBLE);
					infoWholeViewLayout.setVisibility(View.VISIBLE);
					
					
					
					
				}
			 });
			
			 // Switches to the keyword tab, mirroring the info handler: the keyword layout is
			 // shown and the info, id, contributor and tag views are hidden.
			 btn_keywordView.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View view) {
					
					btn_infoView.setActivated(false);	
					btn_infoView.setSelected(false);
					
					btn_infoView.setClickable(true); 
		        	btn_keywordView.setClickable(true);
		        	btn_purchase.setActivated(false);
		        	btn_keywordView.setActivated(true);	
					btn_keywordView.setSelected(true);
					btn_infoView.setClickable(true); 
		        	btn_keywordView.setClickable(true);
					
					btn_addToLightbox.setActivated(false);
					
					// The keyword text is read from info on each click, on the UI thread.
					keywordsLayout.setVisibility(View.VISIBLE);
					textKeywords.setVisibility(View.VISIBLE);
					textKeywords.setText(info.PrintKeyword());
					idDisplay.setVisibility(View.GONE);
					infoWholeViewLayout.setVisibility(View.GONE);
					textId.setVisibility(View.GONE);
					contriDisplay.setVisibility(View.GONE);
					textContributor.setVisibility(View.GONE);
					tagLayout.setVisibility(View.GONE);
					
				}
			 });
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // The listeners above capture fields, not locals, so they use the views assigned in this
        // call.
        return v;
    }
    
    /**
     * Loads the user's lightboxes for the spinner, checks or restores the session first, and
     * redirects to LoginAlert when no user name is found.
     */
    private class LightboxData extends AsyncTask<Void, Void, Void> {
    	/**
    	 * The dialog is created when the task is constructed, so the fragment must be attached at
    	 * that point.
    	 */
    	private final ProgressDialog dialog = new ProgressDialog(getActivity());
    	ArrayAdapter<String> dataAdapter;
    	Exception failure;
    	

        @Override
        protected void onPreExecute() {
        	
        	// progress bar to let user know that app is working on something
        	dialog.setMessage("Loading ...");
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setIndeterminate(false);
            dialog.show();
 
        }
        
        @SuppressLint("ParserError")
		@Override
        protected Void doInBackground(Void... params) {
            try{
            	
            	preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        		// The threshold is in milliseconds and is compared with the time since the stored
        		// timestamp. With the default timestamp of 0, diffms is the whole current time, so
        		// it always passes.
        		long AUTO_SIGN_IN = 108000;
        		long prefValue = preferences.getLong("PREF_TAG_TIMESTMAP", 0);
        		long systemCurrTime = System.currentTimeMillis();
        		long diffms = systemCurrTime - prefValue;
        		String logoutFlag = sharedPreferences.getString("logoutFlag", "");
        		
        		// The single & evaluates both sides. Session validation runs only when the time
        		// has passed and logoutFlag equals "not", ignoring case.
        		if (diffms >= AUTO_SIGN_IN & logoutFlag.equalsIgnoreCase("not")) {
        			 // LoginChecking runs before the session key and name are read from the
        			 // validator.
        			 SessionValidation sv = new SessionValidation(getActivity());
                      sv.LoginChecking();
                      
             	 SESSIONK = sv.getSessionKey();
                   SESSIONN = sv.getSessionUsername(); 
                   
                   // firstime is static, so every instance of this fragment shares it. After the
                   // first fetch, later opens reuse copyList without fetching. The create-lightbox
                   // handlers, the lightbox list's create and delete and a login reset it to 0 so
                   // the next open fetches again.
                   if(firstime == 0){	   
	            	LightBox_addImg lbI = new LightBox_addImg(getActivity());
	        		
	        		lightboxName = lbI.getLightboxNameUrl();
	        		lightboxId = lbI.getLightboxId();
	        		len = lightboxName.length;
	        		list = new ArrayList<String>();
	        		for(int i = 0; i < len; i++){
	        			list.add(lightboxName[i]);
	        			
	        		}
	        		// The copy is a second ArrayList with the same names, used by the adapters
	        		// built on later opens.
	        		copyList = new ArrayList<String>(list);
	        		dataAdapter = new ArrayAdapter<String>(getActivity(),
	                        android.R.layout.simple_spinner_item, list);
	        		firstime = 1;
                   }else{
	            	dataAdapter = new ArrayAdapter<String>(getActivity(),
		                        android.R.layout.simple_spinner_item, copyList);
	            }
        		}else{
        			

                    // Without revalidation, the stored session values are used, and an empty
                    // string stands in for a missing key.
                    SESSIONK = sharedPreferences.getString("sessionKeys", "");
                    SESSIONN = sharedPreferences.getString("sessionNames", "");
			
                    
                    if(firstime == 0){	   
		            	LightBox_addImg lbI = new LightBox_addImg(getActivity());
		        		
		        		lightboxName = lbI.getLightboxNameUrl();
		        		lightboxId = lbI.getLightboxId();
		        		len = lightboxName.length;
		        		list = new ArrayList<String>();
		        		for(int i = 0; i < len; i++){
		        			list.add(lightboxName[i]);
		        			
		        		}
		        		copyList = new ArrayList<String>(list);
		        		dataAdapter = new ArrayAdapter<String>(getActivity(),
		                        android.R.layout.simple_spinner_item, list);
		        		firstime = 1;
	                   }else{
		            	dataAdapter = new ArrayAdapter<String>(getActivity(),
			                        android.R.layout.simple_spinner_item, copyList);
		            }
        			
        		}
        		
            	
            }catch(Exception e){
            	// Any failure in the session check or list fetch ends here. The task still
            	// completes, so onPostExecute reports it and runs with whatever fields were set
            	// before the failure.
            	failure = e;
            	e.printStackTrace();
            }
			
            return null;
        }
        
        

        @Override
        protected void onPostExecute(Void result) {
        	
        	// The dialog is dismissed first, so it closes on both the success and the failure
        	// path.
        	dialog.dismiss();
        	if (failure != null)
        		Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_SHORT).show();
        	// An empty user name means no session, so the panel is closed and the tabs are
        	// restored instead of filling the spinner.
        	if(SESSIONN.isEmpty()){
        		
        		try{
        			btn_addToLightbox.setActivated(false);	
		        	btn_addToLightbox.setSelected(false);
		        	lightboxLayout.setVisibility(View.GONE);
		        	btn_infoView.setClickable(true); 
		        	btn_keywordView.setClickable(true);
		                   // LoginAlert opens over the current screen, and FLAG_ACTIVITY_CLEAR_TOP
		                   // reuses an existing instance from the back stack.
		                   Intent intentLightBox = new Intent(getActivity(), LoginAlert.class);
		                   intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                   startActivity(intentLightBox);
		           			lightboxLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
		           			        R.anim.shrink_from_topleft_to_bottomright));
		           			 
		           			 // Restores the active tab to match the layout left visible, as
		           			 // btn_close does.
		           			 if(infoWholeViewLayout.getVisibility() == View.VISIBLE){
		 							btn_infoView.setActivated(true);	
		 				        	btn_infoView.setSelected(true);
		 						}else{
		 							btn_keywordView.setActivated(true);	
		 				        	btn_keywordView.setSelected(true);
		 						
		 						
		 						}
	        				}catch (Exception e) {
			                 		e.printStackTrace();
			                 	}
        			}else if(dataAdapter != null){ // a failed fetch leaves the spinner as it was
        			
        		
	        		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        		spinnerLightbox.setAdapter(dataAdapter);
        			}
			super.onPostExecute(result);
        }
        
    }
    
    /**
     * Fetches the description, id, contributor and the six size texts off the UI thread, then
     * shows them and starts the bitmap load.
     */
    private class ProcessData extends AsyncTask<Void, Void, Void> {
    	String printDescription = null;
    	String printId = null;
    	String printContributor = null;
    	LightBox_addImg lbI = new LightBox_addImg(getActivity());
    	Exception failure;
    	
    	
        @Override
        protected void onPreExecute() {
        	
        	// Runs on the UI thread before doInBackground, so the worker is set before
        	// onPostExecute uses it.
        	mImageWorker = ((ImageDetailActivity) getActivity()).getImageWorker();
 
        }
 
 
        @Override
        protected Void doInBackground(Void... params) {
            try{
            	// The ImageDetail_info getters run here, off the UI thread. Any exception stops
            	// the remaining fields from being filled.
            	printDescription = info.PrintDescription();
                printId = info.PrintId();
                printContributor = info.PrintContributor_id();
            	
            	
            	
            	// The keys "blog", "web", "print", "ultrahigh", "megahigh" and "ultrahighxl" fill
            	// the S, M, L, XL, XXL and TIFF fields in that order.
            	sizeS = info.PrintSize("blog");
            	sizeM = info.PrintSize("web");
            	sizeL = info.PrintSize("print");
            	sizeXL = info.PrintSize("ultrahigh");
            	sizeXXL = info.PrintSize("megahigh");
            	sizeTIFF = info.PrintSize("ultrahighxl");
            	
            }catch(Exception e){
            	failure = e; // reported by onPostExecute, on the UI thread
            }
			
            return null;
        }
        
        

        @Override
        protected void onPostExecute(Void result) {
        	if (failure != null) { // the details did not come, so there is nothing to show
        		Toast.makeText(getActivity(), "Error while downloading", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	// On success the info layout is shown and the keywords hidden, matching the info tab
        	// that onActivityCreated activated.
        	infoWholeViewLayout.setVisibility(View.VISIBLE);
        	keywordsLayout.setVisibility(View.GONE);
        	
             // The bitmap load starts only after the details arrive. The description line below
             // turns "red apple" into "R" + "ed apple" = "Red apple".
             mImageWorker.loadImage(mImageNum, mImageView);
            
             // Capitalize the first letter of the description
             textViewDescrip.setText(String.valueOf(printDescription.charAt(0)).toUpperCase() + printDescription.substring(1, printDescription.length()));
             textId.setText(printId);
             textContributor.setText(printContributor);

             // S, M and L are set together only when the S text is non-null, and otherwise keep
             // their layout text.
             if(sizeS != null){
             	textS.setText(sizeS);
             	textM.setText(sizeM);
             	textL.setText(sizeL);
             	
             }
             
             // For each optional size, "no" (ignoring case) hides both the value and its label;
             // any other text is shown as the value.
             if(sizeXL.equalsIgnoreCase("no")){
            	 textXL.setVisibility(View.GONE);
            	 textXLDis.setVisibility(View.GONE);
             }else{
            	 textXL.setText(sizeXL);
            	 textXLDis.setVisibility(View.VISIBLE);
             }
             
             
             if(sizeXXL.equalsIgnoreCase("no")){
            	 textXXL.setVisibility(View.GONE);
            	 textXXLDis.setVisibility(View.GONE);
             }else{
            	 textXXL.setText(sizeXXL);
            	 textXXL.setVisibility(View.VISIBLE);
             }
             
             if(sizeTIFF.equalsIgnoreCase("no")){
            	 textXXLTIFF.setVisibility(View.GONE);
            	 textXXLTIFFDis.setVisibility(View.GONE);
             }else{
            	 textXXLTIFF.setText(sizeTIFF);
            	 textXXLTIFFDis.setVisibility(View.VISIBLE);
             }
        	
			super.onPostExecute(result);
        }
        
    }

    /**
     * Cancels any pending image loading work and clears the ImageView.
     */
    public void cancelWork() {
        // Stops any pending load for this ImageView before it is cleared.
        ImageWorker.cancelWork(mImageView);
        mImageView.setImageDrawable(null);
        // After this the fragment holds no ImageView, so this call belongs at the end of the
        // view's use.
        mImageView = null;
    }
}
