package l23rf.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandIn;

/**
 * Runs the app against the stand-in server, its AsyncTasks run in place for determinism.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandIn standIn;

	@Before
	public void startStandIn() throws Exception {
		standIn = StandIn.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void resetTasks() {
		ShadowPausedAsyncTask.reset();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
