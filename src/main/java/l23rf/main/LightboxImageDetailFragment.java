/*
 * Shows one lightbox image, picked by its position, with tab-like buttons that switch between an
 * info panel, a keyword panel, an external purchase page and a delete confirmation. newInstance
 * stores the position in the arguments, onCreate reads it back, onCreateView builds the
 * ImageDetail_info from the adapter entry at that position, wires the buttons and fills the size
 * labels, and onActivityCreated loads the bitmap through the host activity's ImageWorker and fills
 * the initial info panel. The button handlers share the view fields and the info object, and each
 * one resets the activated and selected states of the others so that only one button looks
 * highlighted. cancelWork stops the pending load and drops the image view.
 */
package l23rf.main;

import I23rf.main.linkHelper.ContributorLinkHelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import l23rf.main.bitmapHandler.ImageWorker;
import l23rf.main.bitmapHandler.Utils;

@SuppressLint("NewApi")
public class LightboxImageDetailFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the image position and onCreate reads it back.
     */
    private static final String IMAGE_DATA_EXTRA = "resId";
    /**
     * Position in Images.imageWorkerUrlsAdapter, used both to build info and to ask the
     * ImageWorker for the bitmap; it is -1 when the fragment was created without arguments.
     */
    private int mImageNum;
    private ImageView mImageView;
    private ImageWorker mImageWorker;
    TextView idDisplay,contriDisplay,textViewDescrip,textId,textContributor,textFormat,textSize,textKeywords;
    Button btn_infoView,btn_keywordView,btn_purchase,btn_deleteImg;
    LinearLayout keywordsLayout,tagLayout,infoWholeViewLayout;
    /**
     * The size strings are filled once in onCreateView from info.PrintSize with the blog, web,
     * print, ultrahigh, megahigh and ultrahighxl keys.
     */
    String sizeS=null,sizeM=null,sizeL=null,sizeXL=null,sizeXXL=null,sizeTIFF=null,tag=null,size=null,format=null;
    ImageDetail_info info;
    Images imgs = new Images();
    String location = null,contriUrl=null;
    ContributorLinkHelper contributorLinkHelper;
    String[] lightboxName=null;
    /**
     * filename and lbid are captured when delete is clicked, and the dialog's Yes handler reads
     * them later.
     */
    String filename=null;
    int lbid=0;
    
    /**
     * Use this instead of the constructor so the position survives fragment re-creation through
     * the arguments bundle.
     */
    public static LightboxImageDetailFragment newInstance(int imageNum){
        final LightboxImageDetailFragment f = new LightboxImageDetailFragment();
       
        final Bundle args = new Bundle();
        args.putInt(IMAGE_DATA_EXTRA, imageNum);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when no arguments bundle is attached.
        mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
    
    	
    }

    // Load and display the image given the position
    @SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.lightbox_img_detail_fragment, container, false);
        
        mImageView=(ImageView) v.findViewById(R.id.imageView);
        // Built from the string form of the adapter item at mImageNum, so the static adapter must
        // already hold an entry at that position. Every click handler and onActivityCreated read
        // this object, which is why it is created before any listener is attached.
        info=new ImageDetail_info(Images.imageWorkerUrlsAdapter.getItem(mImageNum).toString());
           
        keywordsLayout=(LinearLayout)v.findViewById(R.id.layoutKeywords);
       tagLayout=(LinearLayout)v.findViewById(R.id.tag_view);
       infoWholeViewLayout=(LinearLayout)v.findViewById(R.id.infoWholeView);
       idDisplay=(TextView)v.findViewById(R.id.id_display);
       contriDisplay=(TextView)v.findViewById(R.id.contributor_display);   
        btn_infoView=(Button) v.findViewById(R.id.button_info);
        btn_keywordView=(Button)v.findViewById(R.id.keyword);
        btn_purchase=(Button)v.findViewById(R.id.contributor_info);
        btn_deleteImg=(Button)v.findViewById(R.id.button_deleteimglightbox);
        textViewDescrip=(TextView)v.findViewById(R.id.textView_description);
        textId=(TextView)v.findViewById(R.id.fullview_id);
        textContributor=(TextView)v.findViewById(R.id.fullview_contributor);
        textFormat=(TextView)v.findViewById(R.id.fullview_imgformat);
        textSize=(TextView)v.findViewById(R.id.fullview_size);
        textKeywords=(TextView)v.findViewById(R.id.keywords_display);
        TextView textS=(TextView)v.findViewById(R.id.textSizeS);
        TextView textM=(TextView)v.findViewById(R.id.textSizeM);
        TextView textL=(TextView)v.findViewById(R.id.textSizeL);
        TextView textXL=(TextView)v.findViewById(R.id.textSizeXL);
        TextView textXXL=(TextView)v.findViewById(R.id.textSizeXXL);
        TextView textXXLTIFF=(TextView)v.findViewById(R.id.textSizeTIFF);
        TextView textXLDis=(TextView)v.findViewById(R.id.textSizeXL_display);
        TextView textXXLDis=(TextView)v.findViewById(R.id.textSizeXXL_display);
        TextView textXXLTIFFDis=(TextView)v.findViewById(R.id.textSizeTIFF_display);
     
        
       
        
        
        // Highlights only the delete button, then asks for confirmation before anything is
        // removed.
        btn_deleteImg.setOnClickListener(new OnClickListener(){
   		 @Override
   		 public void onClick(View v){
   			btn_infoView.setActivated(false);
   			btn_infoView.setSelected(false);
   			btn_purchase.setActivated(false);
   			btn_deleteImg.setActivated(true);
   			btn_deleteImg.setSelected(true);
   			btn_keywordView.setActivated(false); 
   			btn_keywordView.setSelected(false);
   		     
   		     LightBox_mainActivity la=new LightBox_mainActivity();
   			// Filename and lightbox id are read into fields now, because the positive button's
   			// handler runs later and uses these field values.
   			filename=info.PrintImageFilename();
   		 	lbid=la.getSelectedId();
   		AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(getActivity());
   			alertDialogBuilder.setTitle("Delete Image");
   			
   		// set dialog message
   			alertDialogBuilder
   				.setMessage("Delete this image from lightbox?")
   				.setCancelable(false)
   				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
   					public void onClick(DialogInterface dialog,int id) {
   						LightBox_action lba=new LightBox_action();
   						
   						// Success is only the string "removed", in any letter case. Any other
   						// result shows the not-in-lightbox toast and leaves the screen as it is.
   						if(lba.RemoveLightboxImg(getActivity(), lbid, filename).equalsIgnoreCase("removed"))
						{
   							Toast.makeText(getActivity(), "Removed from lightbox", Toast.LENGTH_SHORT).show();
   		   	        		Intent i=new Intent(getActivity(),LightBox_mainActivity.class);
   		   	        		// With CLEAR_TOP, an existing lightbox main activity in the task is
   		   	        		// brought forward and the activities above it are finished, so this
   		   	        		// detail screen does not stay on the back stack.
   		   	        		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   		   	        		startActivity(i);
						}
   						else{
   							Toast.makeText(getActivity(), "Image not exist in lightbox.", Toast.LENGTH_SHORT).show();
   						}
   							
   							
   							
   							}
   				  })
   				.setNegativeButton("No",new DialogInterface.OnClickListener() {
						// The delete click cleared every highlight, so "No" restores it on
						// whichever panel is still visible: info, keywords, or both checks in
						// turn.
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						 if(infoWholeViewLayout.getVisibility()==View.VISIBLE){
				        	    btn_infoView.setActivated(true);
				        	    btn_infoView.setSelected(true);
				        	    }
				   		 	 if(keywordsLayout.getVisibility()==View.VISIBLE)
				   			 {
				        		   btn_keywordView.setActivated(true);
				        		   btn_keywordView.setSelected(true);
				   			 }
						}
					});

   				AlertDialog alertDialog =alertDialogBuilder .create();
   			// show it
   				alertDialog.show();
   		 }
        });
        // Marks the purchase button and opens the image's page in a browser-capable app. The page
        // address is built by putting the image id from info.PrintId between a fixed prefix and
        // ".html".
        btn_purchase.setOnClickListener(new OnClickListener(){
        	 @Override
        	 public void onClick(View v){
        	    btn_purchase.setActivated(true);
        	    String imgIdStr = info.PrintId();
                String purchaseLink ="http://www.stockphotos.example/photo_"+imgIdStr+".html";
                Uri uri = Uri.parse(purchaseLink);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
        	 }
            });
        // Info tab: hides the keyword panel and shows the id, contributor and tag views, filling
        // them from info each time it is clicked.
        btn_infoView.setOnClickListener(new OnClickListener(){
        	 @Override
        	 public void onClick(View v){
        	    btn_infoView.setActivated(true);
        	    btn_infoView.setSelected(true);
        	    btn_purchase.setActivated(false);
        	    btn_deleteImg.setActivated(false); 
        	    btn_keywordView.setActivated(false); 
        	    btn_keywordView.setSelected(false);
        	   
        	    keywordsLayout.setVisibility(View.GONE);
          		 textKeywords.setVisibility(View.GONE);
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
        // Keyword tab: hides all info views and shows the keyword panel.
        btn_keywordView.setOnClickListener(new OnClickListener(){
       	 	@Override
       	 	public void onClick(View v){
       	 	btn_infoView.setActivated(false);
       	 	btn_infoView.setSelected(false);
      	    btn_purchase.setActivated(false);
      	    btn_deleteImg.setActivated(false);
      	    btn_keywordView.setActivated(true); 
      	    btn_keywordView.setSelected(true);
      	    
      		 	// An empty keyword string shows a fallback message pointing to the website. Both
      		 	// branches set the same visibilities and differ only in the text shown.
      		 	if(info.PrintKeyword().length()==0){
      		 		keywordsLayout.setVisibility(View.VISIBLE);
            		 textKeywords.setVisibility(View.VISIBLE);
           		 	 textKeywords.setText("Please refer to stockphotos.example website");
           		 	idDisplay.setVisibility(View.GONE);
           		 infoWholeViewLayout.setVisibility(View.GONE);
         		 textId.setVisibility(View.GONE);
         		 contriDisplay.setVisibility(View.GONE);
        		 textContributor.setVisibility(View.GONE);
        		 tagLayout.setVisibility(View.GONE);
            		 }
           		 	 else{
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
       	 	}
           });
      
        // The three smaller sizes overwrite the label only when PrintSize returns non-null;
        // otherwise the text from the layout stays.
        sizeS=info.PrintSize("blog");
        if(sizeS!=null){
        	textS.setText(sizeS);
        }
        sizeM=info.PrintSize("web");
        if(sizeM!=null){
        	textM.setText(sizeM);
        }
        sizeL=info.PrintSize("print");
        if(sizeL!=null){
        	textL.setText(sizeL);
        }
        // For the three larger sizes the value "no", in any case, hides both the value and its
        // caption view. For example, if ultrahigh returns "NO", textXL and textXLDis both become
        // GONE.
        sizeXL=info.PrintSize("ultrahigh");
        if(sizeXL.equalsIgnoreCase("no")){
        	textXL.setVisibility(View.GONE);
        	textXLDis.setVisibility(View.GONE);
        }else{
        	textXL.setText(sizeXL);
        }
        // Same hide-or-show rule as above, for the megahigh size and its caption.
        sizeXXL=info.PrintSize("megahigh");
        if(sizeXXL.equalsIgnoreCase("no"))
        {
        	textXXL.setVisibility(View.GONE);
        	textXXLDis.setVisibility(View.GONE);
        }else{
        	textXXL.setText(sizeXXL);
        }
        // Same rule again for the ultrahighxl size, which is shown in the TIFF labels.
        sizeTIFF=info.PrintSize("ultrahighxl");
        if(sizeTIFF.equalsIgnoreCase("no")){
        	textXXLTIFF.setVisibility(View.GONE);
        	textXXLTIFFDis.setVisibility(View.GONE);
        }else{
        	textXXLTIFF.setText(sizeTIFF);
        }
        
        
     
        
       
        
        

       
        
        
        
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Load the bitmap in the view and set its visibility
       
        try{
        	// The info tab is the default panel, so its button starts highlighted.
        	btn_infoView.setActivated(true);
	 	    btn_infoView.setSelected(true);
        // The bitmap is loaded and the info panel filled only when the host is
        // LightboxImageDetailActivity. Under any other host the image view stays empty and the
        // layout's default visibilities remain.
        if (LightboxImageDetailActivity.class.isInstance(getActivity())) {
        mImageWorker = ((LightboxImageDetailActivity) getActivity()).getImageWorker();
        mImageWorker.loadImage(mImageNum, mImageView);
		
        keywordsLayout.setVisibility(View.GONE);
  		 textKeywords.setVisibility(View.GONE);
  		 // Description is set only here, once, while the id and contributor are refreshed again by
  		 // the info button.
  		 textViewDescrip.setText("Description : "+info.PrintDescription());
  		 textId.setText(info.PrintId());
 		 infoWholeViewLayout.setVisibility(View.VISIBLE);
 		textContributor.setText(info.PrintContributor_id());
     }

        // Pass clicks on the ImageView to the parent activity to handle
        if (OnClickListener.class.isInstance(getActivity()) && Utils.hasActionBar()) {
            mImageView.setOnClickListener((OnClickListener) getActivity());
        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Cancels the image load on the ImageView and removes the Bitmap.
     */
    public void cancelWork() {
        // Stops any load still pending for this view, then clears the drawable so the bitmap is no
        // longer referenced by the view.
        ImageWorker.cancelWork(mImageView);
        mImageView.setImageDrawable(null);
        // The field is nulled, so any later use of mImageView in this fragment needs a fresh
        // onCreateView first.
        mImageView = null;
    }
}
