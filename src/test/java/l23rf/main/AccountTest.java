/*
 * Drives the login dialog, the main and lightbox menus, SessionValidation and the account info
 * dialog under Robolectric. Each test checks the toasts, the stored preferences sessionKeys,
 * sessionNames and logoutFlag, and the next started activity. Helpers such as logIn, idle,
 * cutNetwork, menuOf and searchIntent come from AppTestBase, and standIn.sessions maps each issued
 * session key to its user, which lets a test confirm that a stored key is live.
 */
package l23rf.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, log out, session renewal and the account info. */
public class AccountTest extends AppTestBase {

	/**
	 * The default shared preferences of the test application, where the session values are kept.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void loginFromTheMainMenuStoresTheSessionAndReturnsToMain() {
		I23rf_2 main = Robolectric.buildActivity(I23rf_2.class).setup().get();
		// Runs pending main-thread work so the main screen has finished starting before its menu
		// is read.
		idle();
		main.onOptionsItemSelected(menuOf(main).findItem(R.id.menu_login));
		Intent loginIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginAlert.class.getName(), loginIntent.getComponent().getClassName());

		// A good login should show the welcome toast, store the name and a key that
		// standIn.sessions knows, start I23rf_2 and finish the login activity.
		ActivityController<LoginAlert> login = logIn(loginIntent, "alice", "wonder12");
		LoginAlert alert = login.get();
		assertEquals("Welcome, alice", ShadowToast.getTextOfLatestToast());
		assertEquals("alice", prefs().getString("sessionNames", ""));
		String key = prefs().getString("sessionKeys", "");
		assertEquals("alice", standIn.sessions.get(key));
		assertEquals(I23rf_2.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
		assertTrue(alert.isFinishing());
		// leaving the screen keeps the session it got, with or without the network
		cutNetwork();
		login.pause();
		assertEquals(key, prefs().getString("sessionKeys", ""));
		assertEquals("alice", prefs().getString("sessionNames", ""));
		assertNotNull(menuOf(main).findItem(R.id.menu_logout));
	}

	@Test
	public void loginRefusesWrongOrMissingInputAndOpensAccountLinks() {
		// A wrong password keeps the dialog open and stores no key.
		LoginAlert alert = logIn("alice", "wrong").get();
		assertEquals("Please input the valid username and password", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("sessionKeys", ""));
		assertFalse(alert.isFinishing());

		// An empty user name and then an empty password each get their own toast.
		Dialog dialog = loginDialog();
		((TextView) dialog.findViewById(R.id.user_name)).setText("");
		dialog.findViewById(R.id.btn_login).performClick();
		assertEquals("Please enter the username/email", ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.user_name)).setText("alice");
		((TextView) dialog.findViewById(R.id.user_password)).setText("");
		dialog.findViewById(R.id.btn_login).performClick();
		assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());

		// The sign-up, forgotten password and resend-mail links each start a VIEW intent.
		for (int link : new int[] {R.id.text_link_signup, R.id.text_link_forgetpassword, R.id.text_link_resendmail}) {
			dialog.findViewById(link).performClick();
			assertEquals(Intent.ACTION_VIEW, shadowOf(alert).getNextStartedActivity().getAction());
		}

		// no reply at all is refused too, not welcomed
		cutNetwork();
		((TextView) dialog.findViewById(R.id.user_password)).setText("wonder12");
		dialog.findViewById(R.id.btn_login).performClick();
		idle();
		assertEquals("Please input the valid username and password", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("sessionKeys", ""));
		assertFalse(alert.isFinishing());
	}

	@Test
	public void loginGoesBackToTheScreenThatAskedForIt() {
		Intent fromResults = searchIntent(LoginAlert.class, "car", 3, "photo");
		// The index is the logins extra: 1 is ImgSearch, 2 LoadPage, 3 LoadPage2, 4 the main
		// screen and 5 the lightbox list. Slot 0 is unused.
		String[] screens = {null, ImgSearch.class.getName(), LoadPage.class.getName(), LoadPage2.class.getName(),
				I23rf_2.class.getName(), LightBox_mainActivity.class.getName()};
		for (int logins = 5; logins >= 1; logins--) {
			LoginAlert alert = logIn(fromResults.putExtra("logins", logins), "bob", "builder34").get();
			Intent next = shadowOf(alert).getNextStartedActivity();
			assertEquals(screens[logins], next.getComponent().getClassName());
			// Only the three results screens get the keyword and page number back, here car and
			// page 3.
			if (logins <= 3) {
				assertEquals("car", next.getStringExtra("imgKeyw"));
				assertEquals(3, next.getIntExtra("pageNum", 0));
			}
		}
		// after the results' login (1), a screen that sends no "logins" gets the main screen
		LoginAlert alert = logIn(new Intent(RuntimeEnvironment.getApplication(), LoginAlert.class), "bob", "builder34").get();
		assertEquals("Welcome, bob", ShadowToast.getTextOfLatestToast());
		assertEquals(I23rf_2.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutRemovesTheSession() {
		I23rf_2 main = Robolectric.buildActivity(I23rf_2.class).setup().get();
		idle();
		// Logging out before any login only shows a toast saying the user has not signed in.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
		assertEquals("You have not sign in yet", ShadowToast.getTextOfLatestToast());

		logIn("alice", "wonder12");
		Menu menu = menuOf(main);
		// Logout clears both session values, sets logoutFlag to out and swaps the menu back to
		// login.
		main.onOptionsItemSelected(menu.findItem(R.id.menu_logout));
		assertEquals("Logout success", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("sessionKeys", ""));
		assertEquals("", prefs().getString("sessionNames", ""));
		assertEquals("out", prefs().getString("logoutFlag", ""));
		assertNotNull(menuOf(main).findItem(R.id.menu_login));

		logIn("alice", "wonder12");
		LightBox_mainActivity lightboxes = Robolectric.buildActivity(LightBox_mainActivity.class).setup().get();
		idle();
		// The lightbox list's own logout does the same, then returns to the main screen.
		lightboxes.onOptionsItemSelected(menuOf(lightboxes).findItem(R.id.lightbox_logout));
		assertEquals("Logout success", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("sessionKeys", ""));
		assertEquals(I23rf_2.class.getName(), shadowOf(lightboxes).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void staleSessionIsRenewedWithTheStoredLoginOrClearedWhenItFails() {
		logIn("alice", "wonder12");
		String oldKey = prefs().getString("sessionKeys", "");
		// Backdates the session time by four hours, which LoginChecking is expected to treat as
		// stale. It should then renew the session with the stored login, issuing a new key for the
		// same user and a fresh timestamp.
		prefs().edit().putLong("PREF_TAG_TIMESTMAP", System.currentTimeMillis() - 4 * 3600 * 1000L).commit();
		SessionValidation sv = new SessionValidation(RuntimeEnvironment.getApplication());
		sv.LoginChecking();
		assertEquals("alice", sv.getSessionUsername());
		assertNotEquals(oldKey, prefs().getString("sessionKeys", ""));
		assertEquals("alice", standIn.sessions.get(prefs().getString("sessionKeys", "")));
		// The timestamp check allows 60 seconds for the renewal itself.
		assertTrue(System.currentTimeMillis() - prefs().getLong("PREF_TAG_TIMESTMAP", 0) < 60000);

		// the stored login no longer works: Account info and the add-to-lightbox panel read it as signed out
		prefs().edit().putString("staticSessionPassword", "changed").commit();
		prefs().edit().putLong("PREF_TAG_TIMESTMAP", System.currentTimeMillis() - 4 * 3600 * 1000L).commit();
		// Opening account info triggers that renewal. Its failure hides the name, shows the
		// sign-in toast, clears the key and marks logoutFlag out.
		Robolectric.buildActivity(InfoSelection.class).setup();
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.info_name).getVisibility());
		assertEquals("You need to sign in to view account details", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("sessionKeys", ""));
		assertEquals("out", prefs().getString("logoutFlag", ""));

		ImageDetailActivity detail = DetailTest.openDetail("dog", "all", 0);
		// logoutFlag is reset to not, so the add-to-lightbox click must find the failure itself,
		// set the flag back to out and start LoginAlert.
		prefs().edit().putString("logoutFlag", "not").commit();
		DetailTest.page(detail.findViewById(R.id.pager), "10009").findViewById(R.id.button_addtolightbox).performClick();
		idle();
		assertEquals(LoginAlert.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("out", prefs().getString("logoutFlag", ""));
	}

	@Test
	public void accountInfoShowsTheProfileWhenSignedIn() {
		logIn("alice", "wonder12");
		InfoSelection info = Robolectric.buildActivity(InfoSelection.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("alice", ((TextView) dialog.findViewById(R.id.info_name)).getText().toString());
		assertEquals("120", ((TextView) dialog.findViewById(R.id.info_credit)).getText().toString());
		assertEquals("25 per day", ((TextView) dialog.findViewById(R.id.info_subs)).getText().toString());

		// Each of the dialog's links is checked in turn: about and terms open their screens,
		// contact and buy-credit start VIEW intents, and exit dismisses the dialog and finishes
		// the activity.
		dialog.findViewById(R.id.info_aboutus).performClick();
		assertEquals(AboutUs.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		dialog.findViewById(R.id.info_termofuse).performClick();
		assertEquals(TermsOfUse.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		dialog.findViewById(R.id.info_contactus).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());
		dialog.findViewById(R.id.info_buycredit).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());
		dialog.findViewById(R.id.info_exit).performClick();
		assertTrue(info.isFinishing());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void accountInfoHidesTheAccountWhenSignedOut() {
		// A failed login followed by cancel and a full teardown leaves no session, which account
		// info must read as signed out.
		ActivityController<LoginAlert> failed = logIn("alice", "wrong");
		loginDialog().findViewById(R.id.dialogButtonCancel).performClick();
		failed.pause().stop().destroy();
		Robolectric.buildActivity(InfoSelection.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// When signed out, the credit and name rows are hidden and the second support text is
		// shown instead.
		assertEquals(View.GONE, dialog.findViewById(R.id.credit_layout).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.info_name).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.info_support_display2).getVisibility());
		assertEquals("You need to sign in to view account details", ShadowToast.getTextOfLatestToast());
	}
}
