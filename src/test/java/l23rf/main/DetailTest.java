/*
 * Drives the image detail screens end to end. openDetail runs a search, taps a result and builds
 * the detail activity from the intent the tap records. page finds the pager child that shows a
 * given image id. The tests then check the text and size rows, keyword and info toggles, the share
 * chooser, the buy link, and the full view on a wide screen. Other test classes reuse openDetail
 * and page, so changes to them reach those tests too.
 */
package l23rf.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Image details, sharing, buying and the full view. */
public class DetailTest extends AppTestBase {

	/** Searches the keyword, taps result n and opens the detail screen it asks for. */
	static ImageDetailActivity openDetail(String keyword, String media, int n) {
		ImgSearch results = Robolectric.buildActivity(ImgSearch.class,
				searchIntent(ImgSearch.class, keyword, 1, media)).setup().get();
		idle();
		GridView grid = results.findViewById(R.id.gridView);
		// Fires the grid's global layout listeners by hand, as a real layout pass would, before
		// any positions are counted.
		grid.getViewTreeObserver().dispatchOnGlobalLayout();
		// The adapter holds more entries than there are thumbnail URLs, and the surplus counts as
		// leading cells. For example, with 9 entries and 6 URLs the surplus is 3, so n = 1 clicks
		// position 4.
		int columns = grid.getAdapter().getCount() - Images.imageThumbWorkerUrlsAdapter.getSize();
		grid.performItemClick(null, columns + n, grid.getAdapter().getItemId(columns + n));
		// The click only records the intent. The detail screen is then built from it, as the
		// system would do.
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
		ImageDetailActivity screen = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get();
		// Lets the detail screen's downloads, which run inline, post their results before the
		// screen is returned.
		idle();
		return screen;
	}

	/** The page of the pager that shows this image id. */
	static View page(ViewPager pager, String imageId) {
		// Only pages the pager has already created are its children, so an image whose page is not
		// built yet ends in the AssertionError.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (imageId.equals(((TextView) child.findViewById(R.id.fullview_id)).getText().toString())) {
				return child;
			}
		}
		throw new AssertionError("no page shows image " + imageId);
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheTappedImageWithItsInfoSizesAndKeywords() {
		ImageDetailActivity screen = openDetail("car", "photo", 1);
		ViewPager pager = screen.findViewById(R.id.pager);
		// The pager opens at the index of the tapped result.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((String) Images.imageWorkerUrlsAdapter.getItem(1)).contains("/400wm/400/400/annaberg/"));
		View page = page(pager, "10002");
		assertEquals("Blue car parked by the sea", text(page, R.id.textView_description));
		assertEquals("5001", text(page, R.id.fullview_contributor));
		assertEquals("400 x 266", text(page, R.id.textSizeS));
		assertEquals("800 x 533", text(page, R.id.textSizeM));
		assertEquals("1600 x 1066", text(page, R.id.textSizeL));
		assertEquals("3000 x 2000", text(page, R.id.textSizeXL));
		assertEquals("4000 x 2667", text(page, R.id.textSizeXXL));
		// A size missing from the reply hides its row; this image has no TIFF size.
		assertEquals(View.GONE, page.findViewById(R.id.textSizeTIFF).getVisibility());
		assertTrue(requested("getInfo.V2&apikey=YOUR_API_KEY&imageid=10002"));
		assertTrue(requested("/400wm/400/400/annaberg/annaberg1201/annaberg120100002/10002-"));

		page.findViewById(R.id.keyword).performClick();
		assertEquals("car, blue, sea, beach", text(page, R.id.keywords_display));
		// The info block starts hidden and is shown by its button, which also hides the keyword
		// block opened just before.
		assertEquals(View.GONE, page.findViewById(R.id.infoWholeView).getVisibility());
		page.findViewById(R.id.button_info).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.infoWholeView).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.layoutKeywords).getVisibility());

		// a page whose details do not come says so
		cutNetwork();
		tasksOnWorkerThread();
		// Moving on makes the pager build a page whose details are fetched now, with the network
		// cut, so the failure toast appears.
		pager.setCurrentItem(2);
		idle();
		assertEquals("Error while downloading", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsThePhotoPageLink() {
		ImageDetailActivity screen = openDetail("car", "photo", 1);
		screen.onOptionsItemSelected(menuOf(screen).findItem(R.id.menu_share));
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String link = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(link, link.matches("http://www\\.[^/]+/photo_10002_Blue-car-parked-by-the-sea\\.html"));

		// offline at start both detail screens show no image, and share sends none
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app treats the device as offline for every screen built after
		// this.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<? extends Activity> offline : Arrays.asList(ImageDetailActivity.class, LightboxImageDetailActivity.class)) {
			// Each screen is given an image index but no search results, and asking it to share
			// starts no activity.
			Activity blank = Robolectric.buildActivity(offline, new Intent().putExtra("extra_image", 1)).setup().get();
			blank.onOptionsItemSelected(menuOf(blank).findItem(R.id.menu_share));
			assertNull(shadowOf(blank).getNextStartedActivity());
		}
	}

	@Test
	public void buyOpensTheImagePage() {
		ImageDetailActivity screen = openDetail("cat", "all", 0);
		page(screen.findViewById(R.id.pager), "10007").findViewById(R.id.contributor_info).performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString(), view.getDataString().endsWith("/photo_10007.html"));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void tappingTheImageOnAWideDisplayOpensTheFullView() {
		ImageDetailActivity screen = openDetail("car", "photo", 1);
		page(screen.findViewById(R.id.pager), "10002").findViewById(R.id.imageView).performClick();
		Intent full = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageDetailFullView.class.getName(), full.getComponent().getClassName());

		ImageDetailFullView view = Robolectric.buildActivity(ImageDetailFullView.class, full).setup().get();
		// The full view shows the 1000wm image in a WebView, and the last loaded URL shows which
		// one.
		String loaded = shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(loaded, loaded.matches("http://[^/]+/1000wm/annaberg/annaberg1201/annaberg120100002\\.jpg"));
		view.findViewById(R.id.detail_close).performClick();
		// The close button finishes the activity instead of starting another.
		assertTrue(view.isFinishing());
	}
}
