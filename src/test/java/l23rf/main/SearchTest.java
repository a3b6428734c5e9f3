/*
 * Robolectric tests that drive the search screens. Each test builds an ImgSearch, or a screen
 * passed to fragmentOf as an ImgSearch, from a search intent and lets its queued work run with
 * idle(). It then reads the action bar title, the static Images.imageThumbWorkerUrlsAdapter, the
 * next started intent, or the latest dialog or toast. The thumbnail adapter is static, so it holds
 * whatever the most recently loaded screen put there, and each check on it must follow that
 * screen's build and idle.
 */
package l23rf.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The results grid, paging, a new search and the search filter. */
public class SearchTest extends AppTestBase {

	/**
	 * The cast only holds while the screen's fragment sits in android.R.id.content. The LoadPage,
	 * ImageDetailActivity and LightBox_mainActivity instances passed here must be ImgSearch
	 * subtypes to compile.
	 */
	private static ImgSearch_fragment fragmentOf(ImgSearch screen) {
		return (ImgSearch_fragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/**
	 * Calls the fragment's onCreateOptionsMenu directly on a fresh RoboMenu, so each call builds
	 * the items from the screen's current state rather than reusing an older menu.
	 */
	private static Menu menuOf(ImgSearch screen) {
		Menu menu = new RoboMenu(screen);
		fragmentOf(screen).onCreateOptionsMenu(menu, screen.getMenuInflater());
		return menu;
	}

	@Test
	public void resultsGridShowsTheThumbnailsAndTitle() {
		// the reply comes in after the first frames, as on a device: the action bar builds the menu first
		List<Runnable> replies = new ArrayList<>();
		// Queues the async tasks instead of running them, so the search reply lands only after
		// setup and a second of main-looper time, once the action bar has built its menu.
		ShadowPausedAsyncTask.overrideExecutor(replies::add);
		ImgSearch screen = Robolectric.buildActivity(ImgSearch.class,
				searchIntent(ImgSearch.class, "car", 1, "photo")).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		replies.forEach(Runnable::run);
		// Restores direct execution before idling again, so tasks started from here on, such as
		// thumbnail fetches, run at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The keyword comes back capitalised, and the title ends with a space after the media tag.
		assertEquals("Car (Page: 1 of 1) [photo] ", screen.getActionBar().getTitle());
		assertEquals(4, Images.imageThumbWorkerUrlsAdapter.getSize());
		String thumb = (String) Images.imageThumbWorkerUrlsAdapter.getItem(0);
		// The pattern accepts any digit after "cdn" and any host, but pins the /168nwm/ thumbnail
		// path.
		assertTrue(thumb, thumb.matches("http://us\\.cdn\\d\\.[^/]+/168nwm/annaberg/annaberg1201/annaberg120100001/10001-Red-car-on-a-country-road\\.jpg"));
		GridView grid = screen.findViewById(R.id.gridView);
		// The grid's adapter is checked only after a global layout is dispatched.
		grid.getViewTreeObserver().dispatchOnGlobalLayout();
		assertTrue(grid.getAdapter().getCount() >= 4);
		// Asks for the last cell with no view to recycle, which is what starts a thumbnail
		// download for the check below.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
		assertTrue("a thumbnail was fetched", requested("/168nwm/"));
	}

	@Test
	public void noResultShowsDialogAndOkReturnsToMain() {
		ImgSearch screen = Robolectric.buildActivity(ImgSearch.class,
				searchIntent(ImgSearch.class, "unicorn", 1, "all")).setup().get();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No image found", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(I23rf_2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// with no reply at all the error is shown, with no grid and no loading dialog left
		cutNetwork();
		tasksOnWorkerThread();
		ImgSearch failed = Robolectric.buildActivity(ImgSearch.class,
				searchIntent(ImgSearch.class, "car", 1, "all")).setup().get();
		idle();
		assertEquals("Error while downloading", ShadowToast.getTextOfLatestToast());
		// A null adapter shows that the grid was never filled.
		assertNull(((GridView) failed.findViewById(R.id.gridView)).getAdapter());
		// The latest dialog is the loading dialog, and it must have been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void nextAndRefreshOpenThatPage() {
		ImgSearch screen = Robolectric.buildActivity(ImgSearch.class,
				searchIntent(ImgSearch.class, "erotic", 1, "all")).setup().get();
		idle();
		Menu menu = menuOf(screen);
		// Next from page 1 opens LoadPage, not a new ImgSearch, with pageNum 2.
		fragmentOf(screen).onOptionsItemSelected(menu.findItem(R.id.menu_next));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoadPage.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("pageNum", 0));
		// back on page 1, Refresh reloads page 1
		fragmentOf(screen).onOptionsItemSelected(menuOf(screen).findItem(R.id.menu_refresh));
		assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("pageNum", 0));
		// Two pages of results: the same screen still shows page 1 after Next, and Refresh on it
		// reloads page 1.
		assertEquals("Erotic (Page: 1 of 2) ", screen.getActionBar().getTitle());

		// Reuses the intent that Next started, so page 2 is loaded as the app would load it.
		LoadPage page2 = Robolectric.buildActivity(LoadPage.class, next).setup().get();
		idle();
		// Only builds the menu, matching the device order in the first test; the returned menu is
		// not needed.
		menuOf(page2);
		assertEquals("Erotic (Page: 2 of 2) ", page2.getActionBar().getTitle());
		assertEquals(4, Images.imageThumbWorkerUrlsAdapter.getSize());
		// The first thumbnail on page 2 belongs to image 10049.
		assertTrue(((String) Images.imageThumbWorkerUrlsAdapter.getItem(0)).contains("/10049-"));

		fragmentOf(page2).onOptionsItemSelected(menuOf(page2).findItem(R.id.menu_refresh));
		Intent refresh = shadowOf(page2).getNextStartedActivity();
		assertEquals(LoadPage.class.getName(), refresh.getComponent().getClassName());
		// Refresh keeps the page the screen is on: 2 here.
		assertEquals(2, refresh.getIntExtra("pageNum", 0));
	}

	@Test
	public void searchViewStartsANewSearchOnPageOne() {
		ImgSearch screen = Robolectric.buildActivity(ImgSearch.class,
				searchIntent(ImgSearch.class, "car", 1, "photo")).setup().get();
		idle();
		SearchView search = (SearchView) menuOf(screen).findItem(R.id.menu_search).getActionView();
		// Submitting the query starts ImgSearch on page 1 with media reset to "all", though this
		// screen searched "photo".
		search.setQuery("dog", true);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImgSearch.class.getName(), next.getComponent().getClassName());
		assertEquals("dog", next.getStringExtra("imgKeyw"));
		assertEquals(1, next.getIntExtra("pageNum", 0));
		assertEquals("all", next.getStringExtra("media"));

		ImageDetailActivity detail = DetailTest.openDetail("car", "photo", 0);
		((SearchView) menuOf(detail).findItem(R.id.menu_search).getActionView()).setQuery("horse", true);
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImgSearch.class.getName(), next.getComponent().getClassName());
		assertEquals("horse", next.getStringExtra("imgKeyw"));
		assertEquals(1, next.getIntExtra("pageNum", 0));

		// Built without an intent; its search box still starts a new search with media "all".
		LightBox_mainActivity lightboxes = Robolectric.buildActivity(LightBox_mainActivity.class).setup().get();
		idle();
		((SearchView) menuOf(lightboxes).findItem(R.id.menu_search).getActionView()).setQuery("cat", true);
		next = shadowOf(lightboxes).getNextStartedActivity();
		assertEquals(ImgSearch.class.getName(), next.getComponent().getClassName());
		assertEquals("cat", next.getStringExtra("imgKeyw"));
		assertEquals("all", next.getStringExtra("media"));
	}

	@Test
	public void filterChoicesAreKeptAndCarriedIntoTheNextSearch() {
		ImgSearch screen = Robolectric.buildActivity(ImgSearch.class,
				searchIntent(ImgSearch.class, "business", 1, "all")).setup().get();
		idle();
		fragmentOf(screen).onOptionsItemSelected(menuOf(screen).findItem(R.id.menu_setting));
		Intent filterIntent = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageFilter.class.getName(), filterIntent.getComponent().getClassName());

		ImageFilter filter = Robolectric.buildActivity(ImageFilter.class, filterIntent).setup().get();
		// Picks vertical, female and latest, then closes. Close is expected to start ImgSearch
		// with the choices as extras and finish the filter.
		filter.findViewById(R.id.setting_orientation_vertical).performClick();
		filter.findViewById(R.id.setting_gender_female).performClick();
		filter.findViewById(R.id.setting_order_latest).performClick();
		filter.findViewById(R.id.button_setting_close).performClick();
		Intent back = shadowOf(filter).getNextStartedActivity();
		assertEquals(ImgSearch.class.getName(), back.getComponent().getClassName());
		assertEquals("vertical", back.getStringExtra("orientation"));
		// Female is sent as gender 2.
		assertEquals(2, back.getIntExtra("gender", 0));
		assertTrue(filter.isFinishing());

		standIn.requests.clear();
		Robolectric.buildActivity(ImgSearch.class, back).setup();
		idle();
		// The request carries the chosen filter, with model_preference left empty.
		assertTrue(requested("orientation=vertical&orderby=latest&model_preference=&people_gender=2"));
		assertEquals(1, Images.imageThumbWorkerUrlsAdapter.getSize());
		assertTrue(((String) Images.imageThumbWorkerUrlsAdapter.getItem(0)).contains("/10015-"));

		// Opening the filter again from the returned intent shows the earlier choice still
		// checked.
		ImageFilter again = Robolectric.buildActivity(ImageFilter.class, back).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.setting_orientation_vertical)).isChecked());
		again.findViewById(R.id.button_setting_default).performClick();
		// Default resets the static getOrientation and getDisplayorder values and the instance
		// gender to "all", "random" and 0.
		assertEquals("all", ImageFilter.getOrientation());
		assertEquals("random", ImageFilter.getDisplayorder());
		assertEquals(0, again.getGender());

		// The same filter intent with a different pageNum picks the screen Close returns to: 2
		// gives LoadPage2 and 3 gives LoadPage.
		filterIntent.putExtra("pageNum", 2);
		ImageFilter second = Robolectric.buildActivity(ImageFilter.class, filterIntent).setup().get();
		second.findViewById(R.id.button_setting_close).performClick();
		assertEquals(LoadPage2.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		filterIntent.putExtra("pageNum", 3);
		ImageFilter third = Robolectric.buildActivity(ImageFilter.class, filterIntent).setup().get();
		third.findViewById(R.id.button_setting_close).performClick();
		assertEquals(LoadPage.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
	}
}
