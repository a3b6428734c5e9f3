/*
 * Shows a settings screen of four radio groups (display order, orientation, model preference,
 * gender) and keeps the chosen values in static fields, so they outlive this activity instance and
 * can be read through static getters. onCreate copies the incoming extras into those fields and
 * checks the matching buttons, and each radio click handler rewrites one field as the user picks.
 * The close button sends the search keyword, page number, media and the four filter values to one
 * of three screens chosen by pageNum. Reset restores the defaults and finishes.
 */
package l23rf.main;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ImageFilter extends Activity {

	/**
	 * Filter values are static, so every instance and any caller of the static getters sees the
	 * same setting; these defaults hold only until onCreate overwrites them from the intent
	 * extras.
	 */
	static String displayOrder="random";
	static String orientation ="all";
	static String model ="";
	/**
	 * Gender is coded as an int: 0 for all, 1 for male, 2 for female, matching the gender click
	 * handler and the checks in onCreate.
	 */
	static int gender = 0;
	
	RadioButton order_random; 
	RadioButton order_latest; 
	RadioButton order_mostdownload; 
	RadioButton orientation_all; 
	RadioButton orientation_horizontal; 
	RadioButton orientation_vertical; 
	RadioButton orientation_square; 
	RadioButton model_no; 
	RadioButton model_withoutpeople; 
	RadioButton model_caucasian; 
	RadioButton model_african; 
	RadioButton model_asian; 
	RadioButton model_hispanic; 
	RadioButton gender_all; 
	RadioButton gender_male; 
	RadioButton gender_female; 

	/**
	 * Search context passed through unchanged: onCreate reads it from the extras and the close
	 * button forwards it to the next screen.
	 */
	String imgKeyw = null;
	int pageNum = 1;	
	String media ="all";
	

	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagefilter);
		
			// The starting intent must carry extras; without them b is null and every read below
			// throws.
			Bundle b = getIntent().getExtras();
			
			//get user keyword from previous activity
			imgKeyw = b.getString("imgKeyw");		
			// Bundle.getInt returns 0 for a missing key, so a missing pageNum sends the close
			// button to its last branch, LoadPage.
			pageNum = b.getInt("pageNum");
			media = b.getString("media");
			gender =b.getInt("gender");
			
			//set filter-setting variables
			setOrientation(b.getString("orientation"));
			setDisplayorder(b.getString("orderby"));
			setModel(b.getString("model_preference"));	
			setGender(b.getInt("gender"));
			
			Button reset = (Button)findViewById(R.id.button_setting_default);
			Button close = (Button)findViewById(R.id.button_setting_close);
			
			RadioGroup group = (RadioGroup)findViewById(R.id.setting_radio_order);
			order_random = (RadioButton)findViewById(R.id.setting_order_random);
			order_latest = (RadioButton)findViewById(R.id.setting_order_latest);
			order_mostdownload = (RadioButton)findViewById(R.id.setting_order_mostdownloaded);
			
			RadioGroup group1 = (RadioGroup)findViewById(R.id.setting_radio_orientation);
			orientation_all = (RadioButton)findViewById(R.id.setting_orientation_all);
			orientation_horizontal = (RadioButton)findViewById(R.id.setting_orientation_horizontal);
			orientation_vertical = (RadioButton)findViewById(R.id.setting_orientation_vertical);
			orientation_square = (RadioButton)findViewById(R.id.setting_orientation_square);
			
			RadioGroup group2 = (RadioGroup)findViewById(R.id.setting_radio_model);
			model_no = (RadioButton)findViewById(R.id.setting_model_no);
			model_withoutpeople =(RadioButton)findViewById(R.id.setting_model_without_people);
			model_caucasian = (RadioButton)findViewById(R.id.setting_model_caucasian);
			model_african = (RadioButton)findViewById(R.id.setting_model_african);
			model_asian =(RadioButton)findViewById(R.id.setting_model_asian); 
			model_hispanic = (RadioButton)findViewById(R.id.setting_model_hispanic);

			RadioGroup group3 = (RadioGroup)findViewById(R.id.setting_radio_gender);
			gender_all =(RadioButton)findViewById(R.id.setting_gender_all); 
			gender_male = (RadioButton)findViewById(R.id.setting_gender_male);
			gender_female = (RadioButton)findViewById(R.id.setting_gender_female);
			
			//Set radio button value and keep user selected values
			if(getOrientation().equalsIgnoreCase("all")){
				orientation_all.setChecked(true);
				
			}else if(getOrientation().equalsIgnoreCase("horizontal")){
				orientation_horizontal.setChecked(true);
				
			}else if(getOrientation().equalsIgnoreCase("vertical")){
				orientation_vertical.setChecked(true);
				
			}else{
				orientation_square.setChecked(true);
			}
			
			
			// Any order other than random or latest, such as the "most_downloaded" string written
			// by the order click handler, checks the most-downloaded button.
			if(getDisplayorder().equalsIgnoreCase("random")){
				order_random.setChecked(true);
				
			}else if(getDisplayorder().equalsIgnoreCase("latest")){
				order_latest.setChecked(true);
			
			}else{
				order_mostdownload.setChecked(true);
			}
			
			//Reset the filter to default values and close
			reset.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {		
					DefaultSetting();
					finish();
				}		
			});

			//Retrieve user selected radio button value
			if(this.getModel().equalsIgnoreCase("")){
				model_no.setChecked(true);
				
			}else if(this.getModel().equalsIgnoreCase("without_people")){
				model_withoutpeople.setChecked(true);
				
			}else if(this.getModel().equalsIgnoreCase("caucasian")){
				model_caucasian.setChecked(true);
				
			}else if(this.getModel().equalsIgnoreCase("african_american")){
				model_african.setChecked(true);
				
			}else if(this.getModel().equalsIgnoreCase("asian")){
				model_asian.setChecked(true);
				
			}else {
				model_hispanic.setChecked(true);
			}
			
			//Retrieve user selected radio button value
			if(this.getGender()== 0 ){
				gender_all.setChecked(true);
				
			}else if(this.getGender()== 1 ){
				gender_male.setChecked(true);
				
			}else {
				gender_female.setChecked(true);
			}
			
			//Close imagefilter activity and open previous activity
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {		
					
					
					// pageNum picks the destination: 1 goes to ImgSearch, 2 to LoadPage2, and
					// anything else, including 0 or 3, to LoadPage. finish() after each start ends
					// this screen.
					if(pageNum == 1){
						Intent imgIntent = new Intent(ImageFilter.this, ImgSearch.class);
						imgIntent.putExtra("pageNum", pageNum);
						imgIntent.putExtra("media", media);
						imgIntent.putExtra("imgKeyw", imgKeyw);
						
						imgIntent.putExtra("orientation",ImageFilter.getOrientation());
						imgIntent.putExtra("orderby",ImageFilter.getDisplayorder());
						imgIntent.putExtra("model_preference",getModel());	
						imgIntent.putExtra("gender",getGender());
						
						startActivity(imgIntent);
						finish();
						
					}else if(  pageNum == 2){
						Intent imgIntent = new Intent(ImageFilter.this, LoadPage2.class);
						imgIntent.putExtra("pageNum", pageNum);
						imgIntent.putExtra("media", media);
						imgIntent.putExtra("imgKeyw", imgKeyw);
						imgIntent.putExtra("orientation",ImageFilter.getOrientation());
						imgIntent.putExtra("orderby",ImageFilter.getDisplayorder());
						imgIntent.putExtra("model_preference",getModel());	
						imgIntent.putExtra("gender",getGender());
						startActivity(imgIntent);
						finish();
						
					}else{
						Intent imgIntent = new Intent(ImageFilter.this, LoadPage.class);
						imgIntent.putExtra("pageNum", pageNum);
						imgIntent.putExtra("media", media);
						imgIntent.putExtra("imgKeyw", imgKeyw);
						imgIntent.putExtra("orientation",ImageFilter.getOrientation());
						imgIntent.putExtra("orderby",ImageFilter.getDisplayorder());
						imgIntent.putExtra("model_preference",getModel());	
						imgIntent.putExtra("gender",getGender());
						startActivity(imgIntent);
						finish();
					}
							
				}		
			});
	}

	//When click reset button, the values will be updated with default value
	public void DefaultSetting(){
		// Buttons and fields are reset separately, because the shown handlers update the static
		// fields only on clicks, not when setChecked is called here.
		order_random.setChecked(true);
		orientation_all.setChecked(true);
		gender_all.setChecked(true);
		model_no.setChecked(true);
		
		setOrientation(displayOrder);
		// Final defaults: order random, orientation all, model empty for no preference, gender 0.
		setDisplayorder("random");
		setOrientation("all");
		setModel("");
		setGender(0);		
	}

	//When user selects order radio button
	public void onRadioButtonClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    
	    // Keeps the selected and activated view states in step with the choice: the clicked button
	    // gets them, the other two lose them, and displayOrder gets the matching string. The cast
	    // means the handler accepts only RadioButton views.
	    switch(view.getId()) {
	        case R.id.setting_order_random:
	            if (checked){
	            	order_random.setSelected(true);
	            }
	            order_random.setActivated(true);
	            order_latest.setSelected(false);
	            order_latest.setActivated(false);
	            order_mostdownload.setSelected(false);
	            order_mostdownload.setActivated(false);
	            setDisplayorder("random");
	            break;
	        case R.id.setting_order_latest:
	            if (checked){
	            	order_latest.setSelected(true);
	            }
	            order_latest.setActivated(true);
	            order_random.setSelected(false);
	            order_random.setActivated(false);
	            order_mostdownload.setSelected(false);
	            order_mostdownload.setActivated(false);
	            setDisplayorder("latest");
	            break;
	        // Most downloaded is stored as "most_downloaded", which onCreate maps back to this
	        // button through its final else.
	        case R.id.setting_order_mostdownloaded:
	        	if (checked){
	        		order_latest.setSelected(false);
	        	}
	        	order_latest.setActivated(false);
            	order_random.setActivated(false);
            	order_random.setSelected(false);
            	order_mostdownload.setActivated(true);
            	order_mostdownload.setSelected(true);
            	
            	setDisplayorder("most_downloaded");
	            break;
	    }
	}
	
	//When user selects orientation radio button
	public void onRadioOrientationClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    
	    // Same pattern for orientation: the clicked button's view states are set, the other three
	    // cleared, and orientation gets "all", "horizontal", "vertical" or "square", the strings
	    // onCreate checks.
	    switch(view.getId()) {
	        case R.id.setting_orientation_all:
	           
	            if (checked) {
	            	orientation_all.setSelected(true);
	            }
	            orientation_all.setActivated(true);
	            orientation_horizontal.setSelected(false);
	            orientation_horizontal.setActivated(false);
            	orientation_vertical.setSelected(false);
            	orientation_vertical.setActivated(false);
            	orientation_square.setSelected(false);
            	orientation_square.setActivated(false);
            	
            	setOrientation("all");
	            break;
	        case R.id.setting_orientation_horizontal:
	            if (checked){
	            	orientation_horizontal.setSelected(true);
	            }
	            orientation_horizontal.setActivated(true);
	            orientation_all.setSelected(false);
	            orientation_all.setActivated(false);
            	orientation_vertical.setSelected(false);
            	orientation_vertical.setActivated(false);
            	orientation_square.setSelected(false);
            	orientation_square.setActivated(false);
            	
            	setOrientation("horizontal");
	            break;
	        case R.id.setting_orientation_vertical:
	            if (checked){
	            	orientation_vertical.setSelected(true);
	            }
	            orientation_vertical.setActivated(true);
	            orientation_all.setSelected(false);
	            orientation_all.setActivated(false);
            	orientation_horizontal.setSelected(false);
            	orientation_horizontal.setActivated(false);
            	orientation_square.setSelected(false);
            	orientation_square.setActivated(false);
            	
            	setOrientation("vertical");
	            break;
	        case R.id.setting_orientation_square:
	            if (checked){
	            	orientation_square.setSelected(true);
	            }
	            orientation_square.setActivated(true);
	            orientation_all.setSelected(false);
	            orientation_all.setActivated(false);
            	orientation_horizontal.setSelected(false);
            	orientation_horizontal.setActivated(false);
            	orientation_vertical.setSelected(false);
            	orientation_vertical.setActivated(false);
            	setOrientation("square");
	            break;
	    }
	}
	
	//When user selects model radio button
	public void onRadioModelClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    
	    // Model buttons update only the selected state, not activated; the stored string is empty
	    // for no preference or one of the five names onCreate compares against.
	    switch(view.getId()) {
	        case R.id.setting_model_no:
	           
	            if (checked) {
	            	model_no.setSelected(true);
	            }
	            model_withoutpeople.setSelected(false);
            	model_caucasian.setSelected(false);
            	model_african.setSelected(false);
            	model_asian.setSelected(false);
            	model_hispanic.setSelected(false);
	            setModel("");
	            break;
	        case R.id.setting_model_without_people:
	            if (checked){
	            	model_no.setSelected(false);
	            }
	            model_withoutpeople.setSelected(true);
            	model_caucasian.setSelected(false);
            	model_african.setSelected(false);
            	model_asian.setSelected(false);
            	model_hispanic.setSelected(false);
            	setModel("without_people");
	            break;
	        case R.id.setting_model_caucasian:
	            if (checked){
	            	model_no.setSelected(false);
	            }
	            model_withoutpeople.setSelected(false);
            	model_caucasian.setSelected(true);
            	model_african.setSelected(false);
            	model_asian.setSelected(false);
            	model_hispanic.setSelected(false);
            	setModel("caucasian");
	            break;
	        case R.id.setting_model_african:
	            if (checked){
	            	model_no.setSelected(false);
	            }
	            model_withoutpeople.setSelected(false);
            	model_caucasian.setSelected(false);
            	model_african.setSelected(true);
            	model_asian.setSelected(false);
            	model_hispanic.setSelected(false);
            	
            	setModel("african_american");
	            break;
	        case R.id.setting_model_asian:
	            if (checked){
	            	model_no.setSelected(false);
	            }
	            model_withoutpeople.setSelected(false);
            	model_caucasian.setSelected(false);
            	model_african.setSelected(false);
            	model_asian.setSelected(true);
            	model_hispanic.setSelected(false);
            	setModel("asian");
	            break;
	        case R.id.setting_model_hispanic:
	            if (checked){
	            	model_no.setSelected(false);
	            }
	            model_withoutpeople.setSelected(false);
            	model_caucasian.setSelected(false);
            	model_african.setSelected(false);
            	model_asian.setSelected(false);
            	model_hispanic.setSelected(true);
            	setModel("hispanic");
	            break;
	    }
	}	
	
	public void onRadioGenderClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    
	    // Gender clicks store the int code 0, 1 or 2 and move the selected and activated states to
	    // the clicked button.
	    switch(view.getId()) {
	        case R.id.setting_gender_all:
	           
	            if (checked) {
	            	gender_all.setSelected(true);
	            }
	            gender_all.setActivated(true);
	            gender_male.setSelected(false);
	            gender_male.setActivated(false);
            	gender_female.setSelected(false);
            	gender_female.setActivated(false);
	            setGender(0);
	            break;
	        case R.id.setting_gender_male:
	            if (checked){
	            	gender_male.setSelected(true);
	            }
	            gender_male.setActivated(true);
	            gender_all.setSelected(false);
	            gender_all.setActivated(false);
	            gender_female.setSelected(false);
            	gender_female.setActivated(false);
            	setGender(1);
	            break;
	        case R.id.setting_gender_female:
	            if (checked){
	            	gender_female.setSelected(true);
	            }
	            gender_female.setActivated(true);
	            gender_all.setSelected(false);
	            gender_all.setActivated(false);
            	gender_male.setSelected(false);
            	gender_male.setActivated(false);
	            
            	setGender(2);
	            break;
	    }
	}	
	
	//Add action menu when user click menu button
	@SuppressLint({ "NewApi", "ParserError" })
	public boolean onCreateOptionsMenu(Menu menu) {		
		// No menu items are inflated; this only titles the action bar and shows the home button as
		// an up arrow, whose click arrives in onOptionsItemSelected as android.R.id.home.
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("Image Filter");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		
		return true;
	}	
	
	//If user opens ActionBar menu and click the items
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {		
			case android.R.id.home:
				 // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing I23rf_2 in the
				 // task rather than stacking another screen on this one.
				 Intent intent = new Intent(getApplication(), I23rf_2.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(intent);
			break;	
			
			default:
			break;	
		}
		// Returns false for every item, including home after it has started I23rf_2.
		return false;
	}	
	
	//Select Display order
	public static void setDisplayorder(String dp){
		// Static setters change shared state that every instance reads and that the close button
		// forwards as extras.
		displayOrder = dp;
	}
	
	public static String getDisplayorder(){
		return displayOrder;
	}
	
	// Select image orientation -horizontal, vertical, square and all
	public static void setOrientation(String orie){
		orientation = orie;
	}
	
	public static String getOrientation(){
		return orientation;
	}	
		
	// Select model preference, e.g. "without_people"
	public static void setModel(String mod){
		model = mod;
	}
	
	/**
	 * Instance getters over static fields, so they return the value last set by any instance or
	 * static setter.
	 */
	public String getModel(){
		return model;
	}
	
	public static void setGender(int gen){
		gender = gen;		
	}
	
	public int getGender(){
		return gender;
	}
}
