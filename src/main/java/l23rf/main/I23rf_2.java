/*
 * Builds the main search screen: it checks connectivity, then loads the slideshow and wires up
 * keyword search, media-type radio buttons and a sliding category panel. When online, onCreate
 * starts ProcessData, which shows a progress dialog, downloads six slideshow bitmaps into a static
 * array, builds the thumbnail fetcher and clears its caches, then starts the slideshow on the UI
 * thread. Each search path, whether typed or picked from the category list, ends by starting
 * ImgSearch with the same seven extras: keyword, page, media, orientation, order, model preference
 * and gender. The options menu depends on whether a session key is stored in the default shared
 * preferences; logout removes those keys and restarts this activity. When offline, only the layout
 * touch listener is wired, and a dialog offers the Wi-Fi settings.
 */
package l23rf.main;

import I23rf.main.ParserHandler.CategoryNode;
import I23rf.main.ParserHandler.CategoryParse;
import I23rf.main.ParserHandler.DetailDoc;
import I23rf.main.ParserHandler.GenerateLightboxList;
import I23rf.main.ParserHandler.LoginProcessCheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import l23rf.main.bitmapHandler.DiskLruCache;
import l23rf.main.bitmapHandler.ImageCache;
import l23rf.main.bitmapHandler.ImageFetcher;
import l23rf.main.bitmapHandler.ImageResizer;

import org.w3c.dom.Document;

/**
 * ---------MAIN ACTIVITY ---------- This is the main activity class, handling the
 * interaction with 123rf image screen and load all of the item onto GUI
 */
@SuppressLint("ParserError")
public class I23rf_2 extends Activity {

	/**
	 * Static, so the array outlives any one instance; ProcessData.onPreExecute replaces it with a
	 * fresh six-slot array on each run.
	 */
	static String[] url = null; // slideshow image urls
	static int firstime = 0; // 0 until the category list has been loaded
	/**
	 * Copies of the category names and keywords, kept so later openings of the panel can rebuild
	 * the adapter without fetching again.
	 */
	static String[] copyCategoryList = null;
	static String[] copyCategoryKeyword = null;

	LinearLayout mainLayout;

	// Radio button for search
	RadioButton all, photo, vector, editorial;

	// search button, search input text
	Button buttonSearch;
	EditText inputKeyw;

	GenerateLightboxList gl;
	// Menu Inflater
	MenuInflater inflater;

	PackageInfo pInfo;
	SharedPreferences sharedPreferences;

	// For bitmap handleing
	private ImageResizer mImageWorker;
	/**
	 * Filled in ProcessData.doInBackground from dimension resources, before the ImageFetcher is
	 * built with the size.
	 */
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	ImageCache cache; // inner cache used to save data in mobile.
	
	Button category;
	ListView cateList;
	RelativeLayout cateLayout = null;

	Document doc;
	
	LoginProcessCheck lpc;

	/**
	 * Six decoded slideshow bitmaps, shared statically; a slot stays null when its download or
	 * decode fails.
	 */
	static Bitmap[] imgshow = null;
	/**
	 * 0 means ProcessData downloads the slideshow images. onRestart sets it to 1, and then the
	 * download is skipped.
	 */
	int imgfirstime = 0;

	// default variable
	String media = "all";
	String imgKeyw = null;
	int pageNum = 1;
	String orientation = "all";
	String orderby = "random";
	String model_preference = "";
	int gender = 0;
	
	ImageView slideshowImage;
	ImageView slideshowImage1;
	/**
	 * Media filter picked by the radio buttons: 0 all, 1 photo, 2 vector, 3 editorial.
	 * getSearchPage reads it, and any other value only shows a toast.
	 */
	int searchTag = 0;
	float versionCheck = 0;

	// default value
	String SESSIONK = null;
	String SESSIONN = null;
	String LOGOUTFLAG = null;
	float appVersion = 0;
	String version = null;
	
	Thread thread;
	
	String imgUrl;

	// category names and keywords
	CategoryNode[] categoryNameNode = null;
	/**
	 * Parsed from the same document as categoryNameNode, so index i of both arrays describes the
	 * same category.
	 */
	CategoryNode[] categorykeywordNode = null;
	String[] categoryList = null;
	String[] cateKeyword = null;
	
	@Override
	@SuppressLint({ "NewApi", "ParserError" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l23rf);
		// Reset on every creation, so the first opening of the category panel in this instance
		// fetches the list again.
		firstime = 0;

		mainLayout = (LinearLayout) findViewById(R.id.I23rf_layout);
		cateLayout = (RelativeLayout) findViewById(R.id.category_layout);
		buttonSearch = (Button) findViewById(R.id.buttonSearch);
		inputKeyw = (EditText) findViewById(R.id.imgKey);
		category = (Button) findViewById(R.id.textViewCategory);
		cateList = (ListView) findViewById(R.id.cate_listView);
		all = (RadioButton) findViewById(R.id.textViewAll);
		photo = (RadioButton) findViewById(R.id.textViewPhoto);
		vector = (RadioButton) findViewById(R.id.textViewVector);
		editorial = (RadioButton) findViewById(R.id.textViewEditorial);
		slideshowImage1 = (ImageView) findViewById(R.id.slideshow_1); 
		

		// Any touch on the background closes an open category panel and hides the soft keyboard.
		// Returning false leaves the touch unconsumed, so normal handling still runs.
		mainLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(cateLayout.getVisibility()==View.VISIBLE)
				{
					cateLayout.setVisibility(View.GONE);
					category.setActivated(false);
					cateLayout.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.push_left_out));
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				if (imm.isAcceptingText()) {
					imm.hideSoftInputFromWindow(inputKeyw.getWindowToken(), 0);
				}
				return false;
			}
		});
		
		// The panel starts hidden and is toggled by the category button.
		cateLayout.setVisibility(View.GONE);
			
		
		// Everything below, including the listeners, is set up only when Appstatus reports a
		// connection.
		if(Appstatus.getInstance(I23rf_2.this).isOnline(I23rf_2.this))
		{	
			// Runs asynchronously, so the listeners below attach at once while the slideshow is
			// still loading.
			ProcessData pd = new ProcessData();
			pd.execute();
			
			try {
				
				 
				inputKeyw.setOnEditorActionListener(new OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					
						return false;
					}
				});
				
				// Only the keyboard's search action starts a search. Other actions return false so
				// the field's default handling still applies.
				inputKeyw.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							getSearchPage(searchTag);
							handled = true;
						}
						return handled;
					}
				});

				// Each tap on the field stops the slideshow animation, closes the panel and
				// empties the text, so typing always starts from a blank field.
				inputKeyw.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (slideshowImage1 != null)
							slideshowImage1.clearAnimation();
						if (cateLayout.getVisibility() == View.VISIBLE) {
							cateLayout.setVisibility(View.GONE);
							cateLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
						}
						inputKeyw.setText("");
					}
				});

				// Uses whatever media filter searchTag holds at the moment of the tap.
				buttonSearch.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						buttonSearch.setClickable(inputKeyw.length() == 0); // after the empty-field toast it takes another tap
						buttonSearch.setSelected(true);
						getSearchPage(searchTag);
					}
				});

				category.setOnClickListener(new OnClickListener() {
					
					String categoryKeyw = null;
					String media = "all";
					int pageNum = 1;

					@Override
					public void onClick(View v) {
						 
						// The first branch closes an open panel. The second marks the category
						// button active, clears the radio buttons' activated state, slides the
						// panel in and fills its list.
						try {
							if( cateLayout.getVisibility()==View.VISIBLE)
							{
								cateLayout.setVisibility(View.GONE);
								category.setActivated(false);
								cateLayout.startAnimation(AnimationUtils.loadAnimation(
										getApplicationContext(), R.anim.push_left_out));
							}
							else
							{
								category.setActivated(true);
								category.setSelected(true);
								photo.setActivated(false);
								editorial.setActivated(false);
								vector.setActivated(false);
								all.setActivated(false);
								cateLayout.startAnimation(AnimationUtils.loadAnimation(
										getApplicationContext(), R.anim.push_right_in));
								cateLayout.setVisibility(View.VISIBLE);
								// 0 means the list has not been loaded in this instance yet, so it
								// is fetched. Otherwise the adapter is rebuilt from the static
								// copies.
								if (firstime == 0) {
									// Fetched off the UI thread, where the platform refuses network access,
									// and shown once it is in.
									new AsyncTask<Void, Void, Void>() {
										@Override
										protected Void doInBackground(Void... params) {
											String cateXml = "https://www.123rf.com/api/rest/index_mobile.php?method=app.mobile.list_category";
											DetailDoc dd = new DetailDoc();
											// Written on the background thread and read in
											// onPostExecute, which AsyncTask runs on the UI thread
											// after doInBackground returns.
											doc = dd.newImgLink(cateXml);
											return null;
										}

										@Override
										protected void onPostExecute(Void result) {
											if (doc == null) // not fetched
												return;
											categoryNameNode = CategoryParse.ParseCate(doc);
											categorykeywordNode = CategoryParse.ParseCate(doc);
											int lt = categoryNameNode.length;
									
											copyCategoryList = new String[lt];
											copyCategoryKeyword = new String[lt];
				
											categoryList = new String[lt];
											cateKeyword = new String[lt];
				
											// Names and keywords are filled at the same index, so
											// list row i later maps to cateKeyword[i] in the item
											// click handler.
											for (int i = 0; i < lt; i++) {
												categoryList[i] = categoryNameNode[i].getCategoryName();
												cateKeyword[i] = categorykeywordNode[i].getCategoryKeyword();
				
												copyCategoryList[i] = categoryList[i];
												copyCategoryKeyword[i] = cateKeyword[i];
				
											}
				
											ArrayAdapter<String> adapter = new ArrayAdapter<String>(
													I23rf_2.this, R.layout.cate_item,
													R.id.text_cateGrid, categoryList);
				
											cateList.setAdapter(adapter);
									
											// Set only after the adapter is in place. A failed fetch returns
											// above and leaves it at 0, so the next opening retries the load.
											firstime = 1;
										}
									}.execute();
								} else {
				
									// Rebuilt from copyCategoryList, so the rows match the last
									// successful fetch.
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(
											I23rf_2.this, R.layout.cate_item,
											R.id.text_cateGrid, copyCategoryList);
				
									cateList.setAdapter(adapter);
				
								}

							}
							
						} catch (Exception e) {
							// A failure here is only logged. The panel stays open, with whatever
							// list it last had.
							e.printStackTrace();
						}
					}
				});

				cateList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, final View view,
							int position, long id) {
						
						// The row position picks the keyword, which is sent as stored with no
						// space-to-plus step. media is the activity field, so it carries whatever
						// the last typed search set: "all" at first, and "photo" after a photo
						// search.
						imgKeyw = cateKeyword[position];
						Intent imgIntent = new Intent(getApplicationContext(),
								ImgSearch.class);

						imgIntent.putExtra("imgKeyw", imgKeyw);
						imgIntent.putExtra("pageNum", pageNum);
						imgIntent.putExtra("media", media);
						imgIntent.putExtra("orientation", orientation);
						imgIntent.putExtra("orderby", orderby);
						imgIntent.putExtra("model_preference", model_preference);
						imgIntent.putExtra("gender", gender);

						startActivity(imgIntent);
					}
				});

			} catch (Exception e) {
				// Covers only exceptions thrown while the listeners are being attached; later
				// failures inside the listeners are not caught here.
				Toast.makeText(this, "Please check your network connection.",
						Toast.LENGTH_SHORT).show();
			}

		} else {

			// Not cancelable, so the user must pick Yes, which opens the Wi-Fi settings, or No,
			// which only closes the dialog.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					I23rf_2.this);

			// set title
			alertDialogBuilder.setTitle("Internet Connection");

			// set dialog message
			alertDialogBuilder
					.setMessage("There is no internet connection, connect now?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// if this button is clicked, open
									// the wifi settings

									startActivity((new Intent(
											android.provider.Settings.ACTION_WIFI_SETTINGS)));
								}
							})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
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
	

	/**
	 * Only a checked button changes searchTag. The activated and selected states are updated on
	 * every click, and the category button is always deactivated so a single filter looks active.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.textViewAll:
			if (checked)// checked
			{
				// search all type of media
				searchTag = 0;
			}
			all.setActivated(true);
			all.setSelected(true);
			photo.setActivated(false);
			editorial.setActivated(false);
			vector.setActivated(false);
			category.setActivated(false);
			break;
		case R.id.textViewPhoto:
			if (checked) {

				searchTag = 1;
			}
			photo.setActivated(true);
			photo.setSelected(true);
			all.setActivated(false);
			editorial.setActivated(false);
			vector.setActivated(false);
			category.setActivated(false);
			break;
		case R.id.textViewVector:
			if (checked) {

				searchTag = 2;
			}
			vector.setActivated(true);
			vector.setSelected(true);
			photo.setActivated(false);
			editorial.setActivated(false);
			all.setActivated(false);
			category.setActivated(false);
			break;
		case R.id.textViewEditorial:
			if (checked) {
				searchTag = 3;
			}
			editorial.setActivated(true);
			editorial.setSelected(true);
			photo.setActivated(false);
			all.setActivated(false);
			vector.setActivated(false);
			category.setActivated(false);
			break;
		}
	}

	/**
	 * Reads the field, and an empty field gives a toast with no navigation. Tag 0 sends the text
	 * as typed, while tags 1 to 3 replace each space with '+', so "red car" with tag 2 becomes
	 * "red+car" with media "vector". Each branch sets the media field, which the category list
	 * also sends.
	 */
	public void getSearchPage(int searchTag) {

		if (searchTag == 0) {

			imgKeyw = inputKeyw.getText().toString();

			if (imgKeyw.length() == 0) {
				Toast.makeText(this, "Please enter the image ID or keyword", 2)
						.show();
			} else {
				if (searchTag == 0) {
					media = "all";
					Intent imgIntent = new Intent(this, ImgSearch.class);

					imgIntent.putExtra("imgKeyw", imgKeyw);
					imgIntent.putExtra("pageNum", pageNum);
					imgIntent.putExtra("media", media);
					imgIntent.putExtra("orientation", orientation);
					imgIntent.putExtra("orderby", orderby);
					imgIntent.putExtra("model_preference", model_preference);
					imgIntent.putExtra("gender", gender);

					startActivity(imgIntent);
				}
			}
		} else if (searchTag == 1) {
			imgKeyw = inputKeyw.getText().toString().replace(" ", "+");
			if (imgKeyw.length() == 0) {
				Toast.makeText(this, "Please enter the image ID or keyword", 2)
						.show();
			} else {
				// media is a field; each branch, All too, sets the value it sends.
				media = "photo";

				Intent imgIntent = new Intent(this, ImgSearch.class);

				imgIntent.putExtra("imgKeyw", imgKeyw);
				imgIntent.putExtra("pageNum", pageNum);
				imgIntent.putExtra("media", media);
				imgIntent.putExtra("orientation", orientation);
				imgIntent.putExtra("orderby", orderby);
				imgIntent.putExtra("model_preference", model_preference);
				imgIntent.putExtra("gender", gender);

				startActivity(imgIntent);
			}
		} else if (searchTag == 2) {
			imgKeyw = inputKeyw.getText().toString().replace(" ", "+");
			if (imgKeyw.length() == 0) {
				Toast.makeText(this, "Please enter the image ID or keyword", 20)
						.show();
			} else {
				media = "vector";

				Intent imgIntent = new Intent(this, ImgSearch.class);

				imgIntent.putExtra("imgKeyw", imgKeyw);
				imgIntent.putExtra("pageNum", pageNum);
				imgIntent.putExtra("media", media);
				imgIntent.putExtra("orientation", orientation);
				imgIntent.putExtra("orderby", orderby);
				imgIntent.putExtra("model_preference", model_preference);
				imgIntent.putExtra("gender", gender);

				startActivity(imgIntent);

			}
		} else if (searchTag == 3) {
			imgKeyw = inputKeyw.getText().toString().replace(" ", "+");
			if (imgKeyw.length() == 0) {
				Toast.makeText(this, "Please enter the image ID or keyword", 20)
						.show();
			} else {
				media = "editorial";

				Intent imgIntent = new Intent(this, ImgSearch.class);

				imgIntent.putExtra("imgKeyw", imgKeyw);
				imgIntent.putExtra("pageNum", pageNum);
				imgIntent.putExtra("media", media);
				imgIntent.putExtra("orientation", orientation);
				imgIntent.putExtra("orderby", orderby);
				imgIntent.putExtra("model_preference", model_preference);
				imgIntent.putExtra("gender", gender);

				startActivity(imgIntent);
			}
		} else {
			Toast.makeText(getApplication(), "choose", Toast.LENGTH_LONG).show();
		}

	}

	@SuppressLint({ "NewApi", "ParserError" })
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Runs each time the menu is built, so the title is set again on every rebuild.
		getActionBar().setTitle("Creative Images At Your Fingertips");
		@SuppressWarnings("static-access")
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplication());
		
		// getString falls back to "" when the key is absent, which is the state logout leaves. An
		// empty key selects the login menu, and anything else selects the logout menu.
		SESSIONK = sharedPreferences.getString("sessionKeys", "");
		SESSIONN = sharedPreferences.getString("sessionNames", "");
		if (SESSIONK.length() == 0) {
			try {
				getMenuInflater().inflate(R.menu.i23rf_menu, menu);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			getMenuInflater().inflate(R.menu.logout_i23rf_menu, menu);
		}
		return true;
	}

	@SuppressLint("ParserError")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		SharedPreferences sharedPreferences;
		String SESSIONK;

		switch (item.getItemId()) {

		case R.id.menu_login:
			// Passed to LoginAlert as the "logins" extra.
			int logins = 4;

			Intent imgIntent = new Intent(getApplication(), LoginAlert.class);
			// CLEAR_TOP removes any activities above an existing LoginAlert in the task instead of
			// stacking another copy.
			imgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
		
			imgIntent.putExtra("logins", logins);
			startActivity(imgIntent);

			break;
			
		case R.id.menu_info:
			try {
				Intent intentLightBox = new Intent(getApplication(),
						InfoSelection.class);
				intentLightBox
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentLightBox);
			} catch (Exception e) {
				Toast.makeText(getApplication(),
						"Please visit our website for more detail", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();

			}
			break;

		// The lightbox needs a stored session key; without one the user is sent to LoginAlert
		// instead.
		case R.id.menu_lightbox:

			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getApplication());

			SESSIONK = sharedPreferences.getString("sessionKeys", "");

			if (SESSIONK.length() == 0) {
				Intent intentLightBox = new Intent(getApplication(),
						LoginAlert.class);
				intentLightBox
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentLightBox);
			} else {
				Intent intentLightBox = new Intent(getApplication(),
						LightBox_mainActivity.class);
				intentLightBox
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentLightBox);

			}
			break;

		case R.id.menu_logout:

			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getApplication());

			SESSIONK = sharedPreferences.getString("sessionKeys", "");

			if (SESSIONK.length() == 0) {

				Toast.makeText(getApplication(),
						"You have not sign in yet", Toast.LENGTH_LONG).show();

			} else {
				// putString with a null value removes the key from SharedPreferences, so later
				// reads get the "" default. commit writes synchronously, so the restarted screen
				// already sees the keys gone and builds the login menu.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("logoutFlag", "out");
				editor.putString("sessionKeys", null);
				editor.putString("sessionNames", null);
				editor.putString("staticSessionPassword", null);
				editor.putString("staticSessionNames", null);
				editor.commit();

				Toast.makeText(getApplication(), "Logout success",
						Toast.LENGTH_SHORT).show();
				
				Refresh();
			
				
			}

		default:
			break;
		}

		return false;
	}

	/**
	 * Starts this activity with CLEAR_TOP, which removes activities stacked above an existing
	 * instance of it in the task.
	 */
	public void Refresh() {

		Intent intent = new Intent(getApplication(), I23rf_2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:

			// Back moves the whole task to the background, so the activity stays alive for the
			// next return; the key is handled here, so it does not finish the activity too.
			moveTaskToBack(true);
			return true;

		}

		return super.onKeyDown(keycode, e);
	}

	/**
	 * Writes one string to the default shared preferences, the same store the menu code reads.
	 * commit blocks until the write finishes.
	 */
	public void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString(key, value);
		editor.commit();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// The search button may have been left unclickable by its own click handler, so it is
		// enabled again here. Resetting firstime makes the next panel opening fetch the categories
		// again, and imgfirstime = 1 stops a later ProcessData run from downloading the slideshow
		// images.
		buttonSearch.setClickable(true);
		firstime = 0;
		imgfirstime = 1;
	}

	/**
	 * Blocking network call, so it has to run off the UI thread, as ProcessData does. It returns
	 * null when the stream fails with an IOException or cannot be decoded.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;

		try {

			URL url = new URL(src);
			InputStream in = (InputStream) url.getContent();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;

	}
	
	
	
	/**
	 * onPreExecute runs on the UI thread and allocates the arrays, doInBackground does the
	 * downloads and the cache setup, and onPostExecute closes the dialog and starts the slideshow.
	 * A failure is held in failure until it can be shown.
	 */
	private class ProcessData extends AsyncTask<Void, Void, Void> {
		
		private final ProgressDialog dialog = new ProgressDialog(I23rf_2.this);
		private Exception failure;

		@Override
		protected void onPreExecute() {

			this.dialog.setMessage("Loading ...");
			this.dialog.show();
	  
			// Fixed at six slots: the loops in doInBackground fill exactly six URLs and bitmaps.
			url = new String[6];
			imgshow = new Bitmap[6];
			slideshowImage1 = (ImageView) findViewById(R.id.slideshow_1);
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// no slideshow on the small background layout
				if (!"smallbg".equals(slideshowImage1.getTag()))
				{
					if (imgfirstime == 0) {
						// j runs from 1 to 6 beside i, so slot 0 gets the address with suffix 1
						// and slot 5 the one with suffix 6.
						int j = 1;
						for (int i = 0; i < 6; i++) {
							url[i] = "http://static.123rf.net/images/c" + j + ".jpg";
							j++;
						}

						// Downloads run one after another, and a failed one leaves its slot null
						// without stopping the rest.
						for (int i = 0; i < url.length; i++)
						{
							imgshow[i] = getBitmapFromURL(url[i]);	
							
						}

					}
				}
				 
				// Runs on every execution whether or not the slideshow was loaded, because the
				// thumbnail fetcher and its cache are needed either way.
				mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
				mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
				mImageWorker = new ImageFetcher(getApplication(), mImageThumbSize);

				// When a cache exists, its contents are cleared here together with the
				// DiskLruCache entries, so each start begins without stored images.
				cache = mImageWorker.getImageCache(); // inner cache used to
														// save data in mobile.
				// clear the cached images from the phone
				if (cache != null)
				{
					mImageWorker.getImageCache().clearCaches();
					DiskLruCache.clearCache(I23rf_2.this, "http");
				}
				
			} catch (Exception e) {

				failure = e; // reported by onPostExecute, on the UI thread

			}
			 
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			 
			// Dismissed first, so the dialog closes even when the background work failed.
			this.dialog.dismiss();
			if (failure != null)
				Toast.makeText(I23rf_2.this, "Error while downloading",
						Toast.LENGTH_LONG).show();
			
			// Same tag check as in doInBackground, so no slideshow starts when no images were
			// downloaded for the small-background layout.
			if (!"smallbg".equals(slideshowImage1.getTag()))
			{
				ImageSlide imgs = new ImageSlide();
				// Hands all six bitmaps, including any null slots, to ImageSlide to animate in
				// slideshowImage1.
				imgs.AnimateShow(slideshowImage1, 5, imgshow, true);
			}

		}
	}
}
