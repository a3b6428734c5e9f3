/*
 * Lets the user create a lightbox or edit an existing one by sending its name, description and
 * privacy to a remote REST endpoint and reading a status from the XML it returns. onCreate reads
 * the lbid extra to choose create or edit mode and prefills the form, or offers Wi-Fi settings
 * when offline. onCreateOptionsMenu resolves the session and shows the menu actions only when a
 * session key exists. Accept URL-encodes the form and starts ProcessData, whose onPostExecute
 * shows the outcome and navigates. The session key, user name, lb_id, privacy and statusNode are
 * activity fields shared by these steps.
 */
package l23rf.main;

import I23rf.main.ParserHandler.GenerateLightboxList;
import I23rf.main.ParserHandler.LightboxNode;
import I23rf.main.ParserHandler.LightboxParser;
import I23rf.main.ParserHandler.LoginDoc;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.w3c.dom.Document;

public class LightBox_add extends Activity {

	final Context context = this;
	EditText inputLbName;
	EditText inputLbDescription;
	/**
	 * Hold the URL-encoded form text set on accept, while lb_description and lb_name below hold
	 * the extras that prefill the form.
	 */
	String lbDescription = null;
	String lbname = null;
	String status = null;
	String editXml = null;
	/**
	 * Sent as lb_privacy: 0 for private, 1 for public, and it stays 0 unless the public radio
	 * button is picked.
	 */
	int privacy = 0;
	/**
	 * Any value other than 0 or 2 is the id of the lightbox to update, while 0 and 2 both create a
	 * new one.
	 */
	int lb_id = 0;
	/**
	 * Status of the last request, kept on the activity so onPostExecute can read it after
	 * doInBackground sets it.
	 */
	LightboxNode statusNode = null; 
	String lb_description = null;
	String lb_name = null;

	Document doc;
	LoginDoc ld;
	LightboxParser lp;
	
	/**
	 * Session key and user name embedded in every request URL; set in onCreateOptionsMenu and set
	 * again before each submit.
	 */
	String SESSIONK;
	String SESSIONN;
	
	SharedPreferences preferences;
	SharedPreferences sharedPreferences;
	
	GenerateLightboxList gl;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lightbox_add);

		inputLbName = (EditText) findViewById(R.id.lb_inputname);
		inputLbDescription = (EditText) findViewById(R.id.lb_inputdescription);

		RadioGroup group = (RadioGroup) findViewById(R.id.radio_privacy);

		if (Appstatus.getInstance(this).isOnline(LightBox_add.this)) {
			Bundle b = getIntent().getExtras();
			if(b != null) {
				// Bundle.getInt returns 0 when the lbid extra is absent, which selects create
				// mode.
				lb_id = b.getInt("lbid");
				lb_description = b.getString("lbdescription");
				lb_name = b.getString("lbname");
		
				// an existing lightbox is being edited
				if (lb_id != 0 && lb_id != 2) {
					inputLbDescription.setText(lb_description);
					inputLbName.setText(lb_name);
				}
			}
		} else {
			// no connection internet
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Internet Connection");
			alertDialogBuilder
					.setMessage("There are no internet connection, connect now?");
			// Not cancelable, so the user must pick Yes (open Wi-Fi settings) or No (return to the
			// main screen).
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// code to turn on internet
							startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						}
					});
			alertDialogBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							
							Intent intentMain = new Intent(
									getApplication(),
									I23rf_2.class);
							// CLEAR_TOP removes the activities above an existing I23rf_2 in the
							// task, this one included, instead of stacking a new copy.
							intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intentMain);
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	@SuppressLint({ "NewApi", "NewApi", "NewApi" })
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplication());
		
		// A missing timestamp defaults to 0, which makes the interval huge and forces
		// SessionValidation; otherwise a login made under 10,800,000 ms (three hours) ago reuses
		// the cached key and name.
		long loginTime = preferences.getLong(
				"PREF_TAG_TIMESTMAP", 0);

		long autoSignTime = 3 * 60 * 60 * 1000; // 3hour

		long currentTime = System.currentTimeMillis();

		long intervalTime = currentTime - loginTime;
		if (intervalTime >= autoSignTime) {
			SessionValidation sv = new SessionValidation(getApplication());
			sv.LoginChecking();
			SESSIONK = sv.getSessionKey();
			SESSIONN = sv.getSessionUsername();
		} else {
			SESSIONK = sharedPreferences.getString("sessionKeys", "");
			SESSIONN = sharedPreferences.getString("sessionNames", "");
		}
			
		// An empty key means no session: LoginAlert is started and the menu and action bar title
		// are left unset.
		if (SESSIONK.length() == 0) {
			Intent imgIntent = new Intent(getApplicationContext(),
					LoginAlert.class);
			startActivity(imgIntent);
		} else {
			inflater.inflate(R.menu.addlightbox_menu, menu);
			
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setTitle("Please provide the lightbox info");
		}
		return true;
	}

	public void onRadioButtonClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();

		switch (view.getId()) {
		case R.id.radio_private:
			if (checked)
				privacy = 0; // private
			break;
		case R.id.radio_public:
			if (checked)
				privacy = 1; // public
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.accept:
			lbname = inputLbName.getText().toString();
			lbDescription = inputLbDescription.getText().toString();

			try {
				// The values are concatenated into a query string, so they must be encoded first;
				// for example "a&b c" becomes "a%26b+c". ProcessData starts only if both encodings
				// succeed.
				lbname = java.net.URLEncoder.encode(lbname, "utf-8");
				lbDescription = java.net.URLEncoder.encode(lbDescription,
						"utf-8");
				new ProcessData().execute();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			break;

		case R.id.cancel:
			finish();
			break;

		case android.R.id.home:
			// Returns to the main screen, clearing the activities above it, as the No button of
			// the offline dialog does.
			Intent intentMain = new Intent(this, I23rf_2.class);
			intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentMain);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	
	/**
	 * Runs a single create or update request off the UI thread; onPreExecute and onPostExecute run
	 * on the UI thread around it.
	 */
	private class ProcessData extends AsyncTask<Void, Void, Void> {

		private final ProgressDialog dialog = new ProgressDialog(
				LightBox_add.this);

		/**
		 * Set in doInBackground from lb_id and read by onPostExecute: 0 creates, 1 edits, 2
		 * creates in the image flow.
		 */
		int work = 0;

		protected void onPreExecute() {
			dialog.setMessage("Loading ...");
			dialog.show();
			dialog.setCancelable(false);
			
			// Resolves the session again just before the request, so a submit made after the
			// three-hour limit uses a fresh key even if the menu was built earlier.
			long loginTime = preferences.getLong(
					"PREF_TAG_TIMESTMAP", 0);
			
			long autoSignTime = 3 * 60 * 60 * 1000;

			long currentTime = System.currentTimeMillis();

			long intervalTime = currentTime - loginTime;
			if (intervalTime >= autoSignTime) {
				SessionValidation sv = new SessionValidation(getApplication());
				sv.LoginChecking();
				SESSIONK = sv.getSessionKey();
				SESSIONN = sv.getSessionUsername();
			} else {
				SESSIONK = sharedPreferences.getString("sessionKeys", "");
				SESSIONN = sharedPreferences.getString("sessionNames", "");
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Same test as in onCreate, so the mode matches the one that decided whether the
				// form was prefilled.
				if (lb_id != 0 && lb_id != 2) {
					work = 1; // editing

					editXml = "https://api.stockimages.example/api/rest/index_mobile.php?method=app.mobile.lb_edit"
							+ "&apikey=YOUR_API_KEY"
							+ "&sesskey="
							+ SESSIONK
							+ "&action=update"
							+ "&username="
							+ SESSIONN
							+ "&lb_id="
							+ lb_id
							+ "&lb_name="
							+ lbname
							+ "&lb_privacy="
							+ privacy
							+ "&lb_description=" 
							+ lbDescription;
					ld = new LoginDoc();
					lp = new LightboxParser();

					doc = ld.newLoginDoc(editXml);
					// On an "ok" status, the lightbox list is regenerated with the current session
					// before control returns to the UI thread.
					statusNode = LightboxParser.ParseBoxAction(doc);
					if(statusNode.getStatus().equalsIgnoreCase("ok")){
						gl = new GenerateLightboxList(SESSIONN, SESSIONK);
						GenerateLightboxList.generateLightbox();
					}
				} else {
					// Creation uses lb_create, which takes no lb_id, so 2 only changes how
					// onPostExecute reacts.
					if(lb_id == 2)
						work = 2; //addImage
					else
						work = 0; //addLightBox
					String addXml = "https://api.stockimages.example/api/rest/index_mobile.php?method=app.mobile.lb_create"
							+ "&apikey=YOUR_API_KEY"
							+ "&sesskey="
							+ SESSIONK
							+ "&username="
							+ SESSIONN
							+ "&lb_name="
							+ lbname
							+ "&lb_privacy="
							+ privacy 
							+ "&lb_description=" 
							+ lbDescription;
					
					ld = new LoginDoc();
					lp = new LightboxParser();	
					
					doc = ld.newLoginDoc(addXml);
					statusNode = LightboxParser.ParseBoxAction(doc);
					if(statusNode.getStatus().equalsIgnoreCase("ok")){
						gl = new GenerateLightboxList(SESSIONN, SESSIONK);
						GenerateLightboxList.generateLightbox();
					}
				}
			} catch (Exception e) { 
				e.printStackTrace(); // no status: onPostExecute reports the error on the UI thread
			}
			return null;
		}
		

		/**
		 * Acts only while the progress dialog is still showing. A request that failed leaves no
		 * status and the form open. Work 0 closes the form and opens the lightbox list, work 2
		 * only closes the form, and work 1 opens the list without closing the form.
		 */
		protected void onPostExecute(Void result) {

			if (dialog.isShowing()) {
				if (statusNode == null) {
					Toast.makeText(getApplication(), "Error while downloading",
							Toast.LENGTH_SHORT).show();
				} else if (work == 0) {
					status = String.valueOf(statusNode.getStatus());
					if (status.equalsIgnoreCase("ok")) {
						ImageDetailFragment.firstime = 0; // the detail's spinner fetches the list again
						inputLbDescription.setText("");
						inputLbName.setText("");

						Toast.makeText(getApplication(),
								"Lightbox successfully created",
								Toast.LENGTH_SHORT).show();

						finish();
						Intent intentLightBox = new Intent(LightBox_add.this,
								LightBox_mainActivity.class);
						intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentLightBox);
					} else if (lbname != null && lbDescription != null) {
						Toast.makeText(getApplication(), status,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplication(),
								"Please fill in the detail completely.",
								Toast.LENGTH_SHORT).show();
					}
				} else if (work == 2) {
					status = String.valueOf(statusNode.getStatus());
					if (status.equalsIgnoreCase("ok")) {
						inputLbDescription.setText("");
						inputLbName.setText("");

						Toast.makeText(getApplication(),
								"Lightbox successfully created.",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (lbname != null && lbDescription != null) {
						Toast.makeText(getApplication(), status,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplication(),
								"Please fill in the detail completely.",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					status = String.valueOf(statusNode.getStatus());
					if (status.equalsIgnoreCase("ok")) { // "OK"
						inputLbDescription.setText("");
						inputLbName.setText("");

						Toast.makeText(getApplication(),
								"Lightbox data updated.", Toast.LENGTH_SHORT)
								.show();

						Intent intentLightBox = new Intent(LightBox_add.this,
								LightBox_mainActivity.class);
						intentLightBox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentLightBox);
					} else if (lbname != null && lbDescription != null) {
						Toast.makeText(getApplication(), status,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplication(),
								"Lightbox update fail.", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				}
				// Dismissed only inside the isShowing branch, after the toast and any navigation
				// have been started.
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	
	@Override 
    public void onStop(){ 
        super.onStop(); 
        // Each time the activity stops, a new thread refreshes the lightbox list and cover images
        // with the session values held at that moment, whatever the last request returned.
        Runnable downloadAllUpdater = new Runnable() { 
            public void run() { 
                new GenerateLightboxList(SESSIONN, SESSIONK); 
                GenerateLightboxList.generateLightbox(); 
                GenerateLightboxList.getLightboxCoverImage(); 
            } 
        }; 
        new Thread(downloadAllUpdater).start(); 
    }
}
