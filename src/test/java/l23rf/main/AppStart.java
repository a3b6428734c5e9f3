/*
 * Finds the launcher activity through the package manager rather than naming it, and builds it
 * with its launch intent. It then waits while a dialog shows before reading the main screen's
 * views and the static I23rf_2.imgshow array.
 */
package l23rf.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/**
 * Starts the app in its host, Robolectric, against the stand-in server: the manifest's launcher
 * activity runs with its AsyncTasks, then what the main screen holds is printed. Run with
 * mvn -q test -Dtest=AppStart (it is not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandIn.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Waits up to 400 rounds of 50 ms, 20 seconds in all, while the latest dialog still shows.
		// Each round idles the main looper so finished background tasks deliver their results;
		// with no dialog showing, it does not wait at all.
		for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		int slides = 0;
		// Null slots are images that have not arrived, so only filled slots count toward the
		// printed total.
		for (Object image : I23rf_2.imgshow) {
			slides += image == null ? 0 : 1;
		}
		StringBuilder radios = new StringBuilder();
		// Reads the label of each of the four media radio buttons in the order of their ids.
		for (int id : new int[] {R.id.textViewAll, R.id.textViewPhoto, R.id.textViewVector, R.id.textViewEditorial}) {
			radios.append(' ').append(((RadioButton) main.findViewById(id)).getText());
		}
		System.out.println("Started " + main.getLocalClassName() + ": " + main.getActionBar().getTitle());
		System.out.println("  keyword field: \"" + ((EditText) main.findViewById(R.id.imgKey)).getHint() + "\"");
		System.out.println("  search button: " + ((Button) main.findViewById(R.id.buttonSearch)).getText());
		System.out.println("  media:" + radios);
		System.out.println("  category button: " + ((Button) main.findViewById(R.id.textViewCategory)).getText());
		System.out.println("  slideshow images arrived: " + slides + " of " + I23rf_2.imgshow.length);
	}
}
