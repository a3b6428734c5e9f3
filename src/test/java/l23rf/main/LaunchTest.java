/*
 * Covers startup, the offline notice, keyword search and the category list. The first test fills
 * both thumbnail disk caches and the memory cache through ImageFetcher, then checks that launching
 * the main screen empties them all and requests the six slideshow images. Other tests set the
 * ConnectivityManager to have no network, press real touches on the search button, and drive the
 * media radio buttons and the keyboard's search action. Each test then checks the intent the
 * screen started.
 */
package l23rf.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import l23rf.main.bitmapHandler.DiskLruCache;
import l23rf.main.bitmapHandler.ImageFetcher;

/** Launch, the offline notice, keyword search and categories. */
public class LaunchTest extends AppTestBase {

	@Test
	public void launchShowsMainScreenSlideshowAndEmptiesThumbnailCaches() {
		Context app = RuntimeEnvironment.getApplication();
		String thumb = "http://us.cdn2.example/168nwm/annaberg/annaberg1201/annaberg120100001/10001-Red-car.jpg";
		// Loading one thumbnail fills both disk caches, so the checks after launch can show that
		// they were emptied.
		new ImageFetcher(app, 100).loadImage(thumb, new ImageView(app));
		assertTrue(DiskLruCache.getDiskCacheDir(app, "http").list().length > 0);
		assertTrue(DiskLruCache.getDiskCacheDir(app, "thumbs").list().length > 0);

		I23rf_2 activity = Robolectric.buildActivity(I23rf_2.class).setup().get();
		idle();
		assertTrue(activity.findViewById(R.id.imgKey) instanceof EditText);
		assertTrue(activity.findViewById(R.id.textViewPhoto) instanceof RadioButton);
		assertTrue(activity.findViewById(R.id.textViewCategory) instanceof Button);
		assertTrue(activity.findViewById(R.id.cate_listView) instanceof ListView);
		assertEquals(6, I23rf_2.imgshow.length);
		for (int i = 0; i < 6; i++) {
			assertNotNull("slideshow image " + i, I23rf_2.imgshow[i]);
			// Each slideshow slot is requested from the server, c1 to c6 in slot order.
			assertTrue(requested("/images/c" + (i + 1) + ".jpg"));
		}
		assertEquals(0, DiskLruCache.getDiskCacheDir(app, "http").list().length);
		assertEquals(0, DiskLruCache.getDiskCacheDir(app, "thumbs").list().length);
		// The count is taken before reloading, so the next recorded request must be this
		// thumbnail; a copy kept in memory would have sent no request.
		int before = standIn.requests.size();
		new ImageFetcher(app, 100).loadImage(thumb, new ImageView(app));
		assertEquals("fetched again, not from memory", thumb, standIn.requests.get(before));
	}

	@Test
	public void offlineScreensOfferWifiSettingsOrGoBack() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, both screens built below show the connection notice when they
		// start.
		shadowOf(cm).setActiveNetworkInfo(null);

		I23rf_2 main = Robolectric.buildActivity(I23rf_2.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet Connection", shadowOf(dialog).getTitle());
		// The positive button leads to the Wi-Fi settings screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		LoginAlert login = Robolectric.buildActivity(LoginAlert.class).setup().get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet Connection", shadowOf(dialog).getTitle());
		// On the login screen the negative button closes the notice and returns to the main
		// screen.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(I23rf_2.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** A finger's tap, which a button that is not clickable ignores. */
	private static void tap(View view) {
		// A down event followed by an up event at (1, 1) makes a click only if the view is
		// clickable and enabled. The click itself is posted, so idle() runs it.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	@Test
	public void keywordSearchOpensResultsWithTheChosenMedia() {
		ActivityController<I23rf_2> controller = Robolectric.buildActivity(I23rf_2.class).setup();
		I23rf_2 main = controller.get();
		idle();
		EditText keyword = main.findViewById(R.id.imgKey);
		View button = main.findViewById(R.id.buttonSearch);
		// With the keyword empty, the tap shows a toast and starts no activity.
		tap(button);
		assertEquals("Please enter the image ID or keyword", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		keyword.setText("red car");
		tap(button);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(ImgSearch.class.getName(), search.getComponent().getClassName());
		// The button path sends the keyword as typed, space included.
		assertEquals("red car", search.getStringExtra("imgKeyw"));
		assertEquals(1, search.getIntExtra("pageNum", 0));
		assertEquals("all", search.getStringExtra("media"));

		// Walks the lifecycle that returning from the results screen would, before searching
		// again.
		controller.pause().stop().restart().start().resume(); // Back from the results
		// The radio buttons set the media sent with the next search.
		main.findViewById(R.id.textViewEditorial).performClick();
		keyword.setText("guitar");
		tap(button);
		assertEquals("editorial", shadowOf(main).getNextStartedActivity().getStringExtra("media"));

		main.findViewById(R.id.textViewPhoto).performClick();
		keyword.setText("red car");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		search = shadowOf(main).getNextStartedActivity();
		// The keyboard search path sends the keyword with plus signs, unlike the button path.
		assertEquals("red+car", search.getStringExtra("imgKeyw"));
		assertEquals("photo", search.getStringExtra("media"));
		main.findViewById(R.id.textViewAll).performClick();
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("all", shadowOf(main).getNextStartedActivity().getStringExtra("media"));
	}

	@Test
	public void categoryListComesFromTheServerAndRowsSearchTheirKeyword() {
		I23rf_2 main = Robolectric.buildActivity(I23rf_2.class).setup().get();
		idle();
		main.findViewById(R.id.textViewCategory).performClick();
		idle(); // the list is fetched in the background and shown once it is in
		ListView list = main.findViewById(R.id.cate_listView);
		assertEquals(6, list.getAdapter().getCount());
		// The row label differs from the keyword that the row searches.
		assertEquals("Cars", list.getAdapter().getItem(2));
		list.performItemClick(null, 2, 2);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(ImgSearch.class.getName(), search.getComponent().getClassName());
		assertEquals("car", search.getStringExtra("imgKeyw"));
	}
}
