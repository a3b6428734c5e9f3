package l23rf.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandIn;

/**
 * Runs the app against the stand-in server, its AsyncTasks run in place for determinism.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandIn standIn;
	private String standInPort;

	@Before
	public void startStandIn() throws Exception {
		standIn = StandIn.start();
		standInPort = System.getProperty("http.proxyPort");
		// With Runnable::run, execute() runs the background part on the calling thread, so its
		// result is queued before the test's next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void resetTasks() {
		// Drops any executor override, including the one tasksOnWorkerThread sets, so no test
		// inherits another test's threading.
		ShadowPausedAsyncTask.reset();
		proxyPort(standInPort);
	}

	private static void proxyPort(String port) {
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyPort", port);
	}

	/** The network fails from here on in this test: every request meets a port where nothing listens. */
	protected static void cutNetwork() {
		proxyPort("1");
	}

	/** Runs each AsyncTask's background part on a thread of its own, as a device does, and waits for it. */
	protected static void tasksOnWorkerThread() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread worker = new Thread(task);
			worker.start();
			try {
				// Joining keeps execute() blocking, so callers still find the background part
				// finished when it returns.
				worker.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Whether the stand-in was asked for a URL that contains this part. */
	protected boolean requested(String part) {
		// Holding the list's monitor stops an add made under the same lock from interleaving with
		// the loop. The test is a plain substring match, so a short part can match several URLs.
		synchronized (standIn.requests) {
			for (String url : standIn.requests) {
				if (url.contains(part)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Fills in and sends the login dialog of a LoginAlert started with this intent. */
	protected static ActivityController<LoginAlert> logIn(Intent intent, String user, String password) {
		ActivityController<LoginAlert> alert = Robolectric.buildActivity(LoginAlert.class, intent).setup();
		Dialog dialog = loginDialog();
		((EditText) dialog.findViewById(R.id.user_name)).setText(user);
		((EditText) dialog.findViewById(R.id.user_password)).setText(password);
		dialog.findViewById(R.id.btn_login).performClick();
		// Runs the work the click posted, including the login task's result, before the controller
		// is handed back.
		idle();
		return alert;
	}

	/** The login dialog shown last. */
	protected static Dialog loginDialog() {
		Dialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Later matches overwrite earlier ones. The result is null when no shown dialog has a
			// user name field, and logIn then fails at its first findViewById.
			found = dialog.findViewById(R.id.user_name) != null ? dialog : found;
		}
		return found;
	}

	/** Logs in from the main screen's menu. */
	protected static ActivityController<LoginAlert> logIn(String user, String password) {
		return logIn(new Intent(RuntimeEnvironment.getApplication(), LoginAlert.class).putExtra("logins", 4),
				user, password);
	}

	/** The options menu as the activity builds it. */
	protected static Menu menuOf(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/** A search intent with the extras the app sends, filters at their defaults. */
	protected static Intent searchIntent(Class<?> screen, String keyword, int page, String media) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("imgKeyw", keyword)
				.putExtra("pageNum", page).putExtra("media", media).putExtra("orientation", "all")
				.putExtra("orderby", "random").putExtra("model_preference", "").putExtra("gender", 0);
	}

	/** Waits for the plain threads the app started (its lightbox list refreshes) to end. */
	protected static void awaitAppThreads() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Unnamed threads get names such as Thread-7 from java.lang.Thread. Each one gets at
			// most 20 seconds, and threads started after this snapshot are not waited for.
			if (t != Thread.currentThread() && !t.isDaemon() && t.getName().matches("Thread-\\d+")) {
				t.join(20000);
			}
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
