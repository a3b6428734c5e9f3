package l23rf.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import I23rf.main.ParserHandler.LightboxParser;
import I23rf.main.ParserHandler.LoginDoc;

import android.preference.PreferenceManager;

import java.net.URLEncoder;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The lightboxes. */
public class LightboxTest extends AppTestBase {

	@Before
	public void emptyLightboxes() {
		standIn.restart();
	}

	/** Creates a lightbox of the signed-in alice on the stand-in, through its API, holding these images. */
	private StandIn.Lightbox seed(String name, String description, String... filenames) throws Exception {
		// Calls the same API the app uses, so seeded lightboxes look to the app as if they were
		// made elsewhere.
		String api = "https://api.stockimages.example/api/rest/index_mobile.php?method=app.mobile.";
		// The session key is the one logIn stored in the default preferences, so seed works only
		// after a successful login.
		String session = "&sesskey=" + PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("sessionKeys", "") + "&username=alice";
		LoginDoc docs = new LoginDoc();
		// Name and description are URL-encoded, so "Cars for the brochure" is sent as
		// Cars+for+the+brochure.
		assertEquals("ok", LightboxParser.ParseBoxAction(docs.newLoginDoc(api + "lb_create" + session
				+ "&lb_privacy=0&lb_name=" + URLEncoder.encode(name, "UTF-8")
				+ "&lb_description=" + URLEncoder.encode(description, "UTF-8"))).getStatus());
		// The new lightbox is taken to be the highest id in the user's map, so ids must grow with
		// each creation.
		int id = Collections.max(standIn.lightboxes.get("alice").keySet());
		for (String filename : filenames) {
			assertEquals("added", LightboxParser.ParseAddLbImg(docs.newLoginDoc(api + "lb_addremove" + session
					+ "&lb_id=" + id + "&img_filename=" + filename + "&action=add")).getStatus());
		}
		return standIn.lightboxes.get("alice").get(id);
	}

	private static LightBox_mainActivity openList() throws InterruptedException {
		// Waits for refresh threads left by the login or by earlier screens, so the list is built
		// from finished data.
		awaitAppThreads();
		I23rf_2 main = Robolectric.buildActivity(I23rf_2.class).setup().get();
		idle();
		// Goes through the main screen's menu; without a login this would start LoginAlert
		// instead, as the first test checks.
		main.onOptionsItemSelected(menuOf(main).findItem(R.id.menu_lightbox));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LightBox_mainActivity.class.getName(), intent.getComponent().getClassName());
		LightBox_mainActivity list = Robolectric.buildActivity(LightBox_mainActivity.class, intent).setup().get();
		idle();
		return list;
	}

	private static View row(LightBox_mainActivity list, int position) {
		ListView view = list.findViewById(R.id.list);
		// Passing a null convertView makes the adapter build a fresh row from its data,
		// independent of what is laid out.
		return view.getAdapter().getView(position, null, view);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void lightboxListShowsRowsAndOpensTheFullOnes() throws Exception {
		I23rf_2 main = Robolectric.buildActivity(I23rf_2.class).setup().get();
		idle();
		main.onOptionsItemSelected(menuOf(main).findItem(R.id.menu_lightbox));
		// Before any login the lightbox menu item leads to the login screen.
		assertEquals(LoginAlert.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		logIn("alice", "wonder12");
		seed("Cars", "Cars for the brochure", "annaberg120100001", "annaberg120100002");
		StandIn.Lightbox empty = seed("Empty", "Nothing yet");
		LightBox_mainActivity list = openList();
		ListView view = list.findViewById(R.id.list);
		// Rows follow creation order: the seeded Cars first, then Empty.
		assertEquals(2, view.getAdapter().getCount());
		View cars = row(list, 0);
		assertEquals("Cars", text(cars, R.id.title));
		assertEquals("Cars for the brochure", text(cars, R.id.artist));
		assertEquals("2 images", text(cars, R.id.duration));
		assertEquals("0 images", text(row(list, 1), R.id.duration));
		assertTrue(requested("/168nwm/annaberg/annaberg1201/annaberg120100001/10001.jpg"));
		// The cover is loaded from the first image's 168nwm link and set as a bitmap.
		assertTrue(((ImageView) cars.findViewById(R.id.list_image)).getDrawable() instanceof BitmapDrawable);

		view.performItemClick(null, 1, 1);
		// A lightbox with no images opens no grid.
		assertEquals("No image found", ShadowToast.getTextOfLatestToast());
		view.performItemClick(null, 0, 0);
		Intent grid = shadowOf(list).getNextStartedActivity();
		assertEquals(LightboxGrid.class.getName(), grid.getComponent().getClassName());
		assertEquals("Cars", grid.getStringExtra("lightboxName"));
		// Cars was seeded just before Empty, so with consecutive ids its id is empty.id - 1.
		assertEquals(empty.id - 1, grid.getIntExtra("lightboxId", 0));
		assertEquals(1, grid.getIntExtra("page", 0));

		// a lightbox made elsewhere shows on the next open, with its own description and cover
		seed("Dogs", "Good dogs", "mariaruiz120400009");
		LightBox_mainActivity again = openList();
		// The newest lightbox comes last, and the earlier rows keep their descriptions.
		assertEquals(3, ((ListView) again.findViewById(R.id.list)).getAdapter().getCount());
		View dogs = row(again, 2);
		assertEquals("Good dogs", text(dogs, R.id.artist));
		assertEquals("Cars for the brochure", text(row(again, 0), R.id.artist));
		assertTrue(requested("/168nwm/mariaruiz/mariaruiz1204/mariaruiz120400009/10009.jpg"));
	}

	@Test
	public void createLightboxFromTheListMenuAndFromTheDetail() throws Exception {
		logIn("alice", "wonder12");
		LightBox_mainActivity list = openList();
		// Nothing is listed, yet the loading dialog must still have been dismissed.
		assertFalse("no lightboxes yet, and the loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());
		list.onOptionsItemSelected(menuOf(list).findItem(R.id.lightbox_add));
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		// The add screen opened from the list gets lbid 0, and from the detail page it gets 2; the
		// two paths end in different toasts.
		assertEquals(0, addIntent.getIntExtra("lbid", -1));

		LightBox_add add = Robolectric.buildActivity(LightBox_add.class, addIntent).setup().get();
		((EditText) add.findViewById(R.id.lb_inputname)).setText("Summer trip");
		((EditText) add.findViewById(R.id.lb_inputdescription)).setText("Beach & sea");
		add.findViewById(R.id.radio_public).performClick();
		add.onOptionsItemSelected(menuOf(add).findItem(R.id.accept));
		idle();
		assertEquals("Lightbox successfully created", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		StandIn.Lightbox created = standIn.lightboxes.get("alice").values().iterator().next();
		assertEquals("Summer trip", created.name);
		assertEquals("Beach & sea", created.description);
		// Choosing the public radio button stores privacy 1 on the server.
		assertEquals("1", created.privacy);
		Intent back = shadowOf(add).getNextStartedActivity();
		assertEquals(LightBox_mainActivity.class.getName(), back.getComponent().getClassName());
		LightBox_mainActivity shown = Robolectric.buildActivity(LightBox_mainActivity.class, back).setup().get();
		idle();
		// The add screen finishes and starts the list again, which now shows the new lightbox.
		assertEquals("Summer trip", text(row(shown, 0), R.id.title));

		ImageDetailActivity detail = DetailTest.openDetail("cat", "all", 0);
		View page = DetailTest.page(detail.findViewById(R.id.pager), "10007");
		page.findViewById(R.id.btn_create_newlightbox).performClick();
		Intent fromDetail = shadowOf(detail).getNextStartedActivity();
		assertEquals(2, fromDetail.getIntExtra("lbid", -1));
		LightBox_add add2 = Robolectric.buildActivity(LightBox_add.class, fromDetail).setup().get();
		((EditText) add2.findViewById(R.id.lb_inputname)).setText("Pets");
		add2.onOptionsItemSelected(menuOf(add2).findItem(R.id.accept));
		idle();
		assertEquals("Lightbox successfully created.", ShadowToast.getTextOfLatestToast());
		assertTrue(add2.isFinishing());
		// The second add went to the same user, giving two lightboxes.
		assertEquals(2, standIn.lightboxes.get("alice").size());
	}

	@Test
	public void editLightboxFromItsRow() throws Exception {
		logIn("alice", "wonder12");
		StandIn.Lightbox box = seed("Cars", "old text", "annaberg120100001");
		LightBox_mainActivity list = openList();
		row(list, 0).findViewById(R.id.list_edit).performClick();
		Intent editIntent = shadowOf(list).getNextStartedActivity();
		LightBox_add edit = Robolectric.buildActivity(LightBox_add.class, editIntent).setup().get();
		EditText name = edit.findViewById(R.id.lb_inputname);
		// The edit screen is prefilled from the row's lightbox.
		assertEquals("Cars", name.getText().toString());
		assertEquals("old text", ((EditText) edit.findViewById(R.id.lb_inputdescription)).getText().toString());
		name.setText("Classic cars");
		edit.onOptionsItemSelected(menuOf(edit).findItem(R.id.accept));
		idle();
		assertEquals("Lightbox data updated.", ShadowToast.getTextOfLatestToast());
		assertEquals("Classic cars", box.name);
		assertEquals(LightBox_mainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

		cutNetwork();
		tasksOnWorkerThread();
		name.setText("Old cars");
		edit.onOptionsItemSelected(menuOf(edit).findItem(R.id.accept));
		idle();
		assertEquals("Error while downloading", ShadowToast.getTextOfLatestToast());
		// The failed update leaves the name as the last successful edit set it.
		assertEquals("Classic cars", box.name);
	}

	@Test
	public void deleteLightboxAfterConfirming() throws Exception {
		logIn("alice", "wonder12");
		seed("Cars", "keep", "annaberg120100001");
		StandIn.Lightbox old = seed("Old", "remove me");
		LightBox_mainActivity list = openList();
		// Row 1 is the second lightbox seeded, following creation order.
		row(list, 1).findViewById(R.id.list_discard).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Lightbox", shadowOf(confirm).getTitle());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Lightbox successfully removed", ShadowToast.getTextOfLatestToast());
		// Deleting from the server happens only after the confirm button.
		assertFalse(standIn.lightboxes.get("alice").containsKey(old.id));
		Intent reload = shadowOf(list).getNextStartedActivity();
		assertEquals(LightBox_mainActivity.class.getName(), reload.getComponent().getClassName());
		// The reload starts refresh threads, so they finish before the next list is built.
		awaitAppThreads();
		LightBox_mainActivity again = Robolectric.buildActivity(LightBox_mainActivity.class, reload).setup().get();
		idle();
		ListView view = again.findViewById(R.id.list);
		assertEquals(1, view.getAdapter().getCount());
		assertEquals("Cars", text(row(again, 0), R.id.title));

		cutNetwork();
		tasksOnWorkerThread();
		row(again, 0).findViewById(R.id.list_discard).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Error while downloading", ShadowToast.getTextOfLatestToast());
		// With the network cut the deletion fails and the remaining lightbox stays.
		assertEquals(1, standIn.lightboxes.get("alice").size());
	}

	@Test
	public void addImageToTheLightboxChosenInTheSpinner() throws Exception {
		logIn("alice", "wonder12");
		StandIn.Lightbox cars = seed("Cars", "");
		StandIn.Lightbox dogs = seed("Dogs", "");
		ImageDetailActivity detail = DetailTest.openDetail("dog", "all", 0);
		View page = DetailTest.page(detail.findViewById(R.id.pager), "10009");
		page.findViewById(R.id.button_addtolightbox).performClick();
		idle();
		Spinner spinner = page.findViewById(R.id.spinner_lightbox);
		// The spinner lists the user's lightboxes in creation order.
		assertEquals(2, spinner.getAdapter().getCount());
		assertEquals("Dogs", spinner.getAdapter().getItem(1));
		spinner.setSelection(1);
		idle();
		page.findViewById(R.id.button_lightboxdetail_save).performClick();
		assertEquals("Added to lightbox", ShadowToast.getTextOfLatestToast());
		// The image is stored under its filename in the chosen lightbox only.
		assertEquals("[mariaruiz120400009]", dogs.filenames.toString());
		page.findViewById(R.id.button_addtolightbox).performClick();
		page.findViewById(R.id.button_lightboxdetail_save).performClick();
		// Saving the same choice again reaches the server, which reports the duplicate and keeps
		// one entry.
		assertEquals("Image existed in lightbox", ShadowToast.getTextOfLatestToast());
		assertEquals(1, dogs.filenames.size());
		// the next page maps the choice over the same list
		View puppy = DetailTest.page(detail.findViewById(R.id.pager), "10010");
		puppy.findViewById(R.id.button_addtolightbox).performClick();
		idle();
		((Spinner) puppy.findViewById(R.id.spinner_lightbox)).setSelection(0);
		idle();
		puppy.findViewById(R.id.button_lightboxdetail_save).performClick();
		// Index 0 of the spinner maps to the first lightbox, so the puppy lands there.
		assertEquals("[kofimensah120400010]", cars.filenames.toString());

		// a lightbox created and one removed in the list, and another login, show in the next panel
		LightBox_add add = Robolectric.buildActivity(LightBox_add.class,
				new Intent(RuntimeEnvironment.getApplication(), LightBox_add.class).putExtra("lbid", 0)).setup().get();
		((EditText) add.findViewById(R.id.lb_inputname)).setText("Parks");
		add.onOptionsItemSelected(menuOf(add).findItem(R.id.accept));
		idle();
		page.findViewById(R.id.button_addtolightbox).performClick();
		idle();
		// A lightbox created after the panel first opened appears once the panel is opened again.
		assertEquals("Parks", spinner.getAdapter().getItem(2));
		page.findViewById(R.id.button_addtolightbox).performClick();
		LightBox_mainActivity list = openList();
		row(list, 0).findViewById(R.id.list_discard).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		page.findViewById(R.id.button_addtolightbox).performClick();
		idle();
		assertEquals(2, spinner.getAdapter().getCount());
		// Removing the first lightbox moves the other up to index 0.
		assertEquals("Dogs", spinner.getAdapter().getItem(0));
		page.findViewById(R.id.button_addtolightbox).performClick();

		detail.onOptionsItemSelected(menuOf(detail).findItem(R.id.menu_logout));
		page.findViewById(R.id.button_addtolightbox).performClick();
		idle();
		// After logout the add button asks for a login instead of opening the panel.
		assertEquals(LoginAlert.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		logIn("bob", "builder34");
		awaitAppThreads();
		page.findViewById(R.id.button_addtolightbox).performClick();
		idle();
		// The new user owns no lightboxes, so the spinner is empty.
		assertEquals(0, spinner.getAdapter().getCount());

		// with no reply the panel says so and keeps the list it shows
		logIn("alice", "wonder12");
		// Logging in starts a refresh on plain threads, which must end before the network is cut.
		awaitAppThreads();
		cutNetwork();
		tasksOnWorkerThread();
		page.findViewById(R.id.button_addtolightbox).performClick();
		page.findViewById(R.id.button_addtolightbox).performClick();
		idle();
		assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
		// The count is still the zero the previous user's panel showed, not the first user's
		// lightboxes.
		assertEquals(0, spinner.getAdapter().getCount());
	}

	@Test
	public void lightboxGridPagesAndOpensTheImage() throws Exception {
		logIn("alice", "wonder12");
		StandIn.Lightbox box = seed("Cars", "", "annaberg120100001", "tomlee120200003");
		awaitAppThreads();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightboxGrid.class)
				.putExtra("lightboxName", "Cars").putExtra("lightboxId", box.id).putExtra("page", 1);
		LightboxGrid grid = Robolectric.buildActivity(LightboxGrid.class, intent).setup().get();
		idle();
		// The title is checked only after onCreateOptionsMenu has run for this grid.
		menuOf(grid);
		assertEquals("Lightbox: Cars (Page:1)", grid.getActionBar().getTitle());
		assertTrue(requested("lb_browse&apikey=YOUR_API_KEY&sesskey="));
		GridView view = grid.findViewById(R.id.lightbox_grid2);
		assertEquals(2, view.getAdapter().getCount());
		// Index 1 holds the second seeded image, checked to be loaded as a bitmap.
		ImageView cell = (ImageView) view.getAdapter().getView(1, null, view);
		assertTrue(cell.getDrawable() instanceof BitmapDrawable);
		assertTrue(requested("/168nwm/tomlee/tomlee1202/tomlee120200003/10003-Old-yellow-taxi-in-the-city.jpg"));
		// the host follows the image id, as for search thumbnails: 10003 % 4 is 3, host 1
		assertTrue(standIn.requests.stream().anyMatch(url -> url.matches("http://us\\.cdn1\\.[^/]+/168nwm/tomlee/.*")));

		// A bare menu item is enough, since only its id is dispatched on.
		grid.onOptionsItemSelected(new RoboMenuItem(R.id.menu_prev));
		assertEquals("This lightbox only have one page.", ShadowToast.getTextOfLatestToast());
		MenuItem next = menuOf(grid).findItem(R.id.menu_next);
		grid.onOptionsItemSelected(next);
		assertEquals("No more image in lightbox!!", ShadowToast.getTextOfLatestToast());
		// Reaching the end shows a toast but leaves the next item enabled.
		assertTrue(next.isEnabled());
		grid.onOptionsItemSelected(menuOf(grid).findItem(R.id.menu_refresh));
		Intent refresh = shadowOf(grid).getNextStartedActivity();
		assertEquals(LightboxGrid.class.getName(), refresh.getComponent().getClassName());
		// Refresh restarts the grid on the page it shows.
		assertEquals(1, refresh.getIntExtra("page", 0));

		view.performItemClick(cell, 1, 1);
		Intent detail = shadowOf(grid).getNextStartedActivity();
		assertEquals(LightboxImageDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The grid passes the tapped position as the image index.
		assertEquals(1, detail.getIntExtra(LightboxImageDetailActivity.EXTRA_IMAGE, -1));

		LightboxGrid unnamed = Robolectric.buildActivity(LightboxGrid.class,
				new Intent(RuntimeEnvironment.getApplication(), LightboxGrid.class).putExtra("lightboxId", box.id)).setup().get();
		menuOf(unnamed);
		assertEquals("There is no image in this lightbox", ShadowToast.getTextOfLatestToast());
		assertEquals(LightBox_mainActivity.class.getName(), shadowOf(unnamed).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lightboxImageDetailSharesAndRemovesTheImage() throws Exception {
		logIn("alice", "wonder12");
		StandIn.Lightbox box = seed("Cars", "", "annaberg120100001", "tomlee120200003");
		LightBox_mainActivity list = openList();
		((ListView) list.findViewById(R.id.list)).performItemClick(null, 0, 0);
		LightboxGrid grid = Robolectric.buildActivity(LightboxGrid.class, shadowOf(list).getNextStartedActivity()).setup().get();
		idle();
		GridView view = grid.findViewById(R.id.lightbox_grid2);
		view.performItemClick(null, 1, 1);
		LightboxImageDetailActivity detail = Robolectric.buildActivity(LightboxImageDetailActivity.class,
				shadowOf(grid).getNextStartedActivity()).setup().get();
		idle();
		ViewPager pager = detail.findViewById(R.id.pager);
		// The pager opens at the position passed from the grid.
		assertEquals(1, pager.getCurrentItem());
		View page = DetailTest.page(pager, "10003");
		// In this screen the description carries a prefix, unlike the search detail.
		assertEquals("Description : Old yellow taxi in the city", text(page, R.id.textView_description));
		assertEquals("1600 x 1066", text(page, R.id.textSizeL));
		// This image has no XL size, so its row is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.textSizeXL).getVisibility());

		detail.onOptionsItemSelected(menuOf(detail).findItem(R.id.menu_share));
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/photo_10003_Old-yellow-taxi-in-the-city.html"));

		page.findViewById(R.id.button_deleteimglightbox).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Removed from lightbox", ShadowToast.getTextOfLatestToast());
		// Only the removed filename leaves the lightbox, and the other image stays.
		assertEquals("[annaberg120100001]", box.filenames.toString());
		assertEquals(LightBox_mainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		page.findViewById(R.id.button_deleteimglightbox).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Removing the same image again reaches the server, which answers that it is gone.
		assertEquals("Image not exist in lightbox.", ShadowToast.getTextOfLatestToast());
	}
}
