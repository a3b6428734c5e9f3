/*
 * Restores a saved login from the default shared preferences, checks it again through
 * LoginProcessCheck, and records the result. The constructor loads the saved name, password and
 * logout flag. LoginChecking must run before the getters are useful: until then returnStatus is
 * null and the session name and key are empty. On success it stores the new session and a
 * timestamp, then builds the lightbox list on a background thread. On an "invalid" reply it clears
 * the session and marks the user as logged out.
 */
package l23rf.main;

import I23rf.main.ParserHandler.GenerateLightboxList;
import I23rf.main.ParserHandler.LoginProcessCheck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressLint({ "ParserError", "ParserError" })
public class SessionValidation {
    SharedPreferences sharedPreferences;
    GenerateLightboxList gl;
    SharedPreferences preferences;
    // Session name and key start as empty strings and returnStatus starts as null; only
    // LoginChecking assigns them.
    String staticSessionname = null, staticSessionPassword = null, SESSIONK =
            "", SESSIONN = "", LOGOUTFLAG = null, returnStatus = null;
    Context mContext;
    LoginProcessCheck lpc;

    @SuppressLint({ "NewApi", "ParserError" })
    public SessionValidation(Context ctx) {
        mContext = ctx;
        sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        lpc = new LoginProcessCheck();
        staticSessionname =
                sharedPreferences.getString("staticSessionNames", "");
        staticSessionPassword =
                sharedPreferences.getString("staticSessionPassword", "");
        // Missing keys default to "", so with no stored flag the check below fails and the "Please
        // log in again" branch runs.
        LOGOUTFLAG = sharedPreferences.getString("logoutFlag", "");
    }

    public void LoginChecking() {
        // if user is logged in
        if (LOGOUTFLAG.equalsIgnoreCase("not")) {
            LoginProcessCheck loginCheck = new LoginProcessCheck();
            loginCheck.setLoginCheck(staticSessionname, staticSessionPassword);
            // Any user string containing "invalid" (case-sensitive) counts as a failed login; the
            // stored static name and password are left in place.
            if (loginCheck.getLoginUser().contains("invalid")) {
                returnStatus = "Login info incorrect,please log in again";
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("sessionKeys", null);
                editor.putString("sessionNames", null);
                // Setting the flag to "out" makes later LoginChecking calls skip the credential
                // check until something stores "not" again.
                editor.putString("logoutFlag", "out");
                editor.commit();
            } else {
                SESSIONN = loginCheck.getLoginUser();
                SESSIONK = loginCheck.getLoginSessionKey();
                // get preferences and store current time
                preferences =
                        PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = preferences.edit();
                // commit() writes synchronously on the calling thread, so the timestamp is saved
                // before the session keys below.
                editor.putLong("PREF_TAG_TIMESTMAP",
                               System.currentTimeMillis()).commit();
                // get preferences and store current
                // session
                // id
                SharedPreferences.Editor editor2 = sharedPreferences.edit();
                editor2.putString("sessionKeys", SESSIONK);
                editor2.putString("sessionNames", SESSIONN);
                editor2.putString("staticSessionPassword", staticSessionPassword);
                editor2.putString("staticSessionNames", staticSessionname);
                editor2.commit();
                // No separator is added, so the user "ann" gives "welcomeann".
                returnStatus = "welcome" + SESSIONN;
                // start a new thread and get all lightbox
                Runnable downloadAllUpdater = new Runnable() {
                    @Override
                    public void run() {
                        gl =
                                new GenerateLightboxList(SESSIONN,
                                                                  SESSIONK);
                        GenerateLightboxList.generateLightbox();
                    }
                };
                // The thread is not joined, so LoginChecking returns before the lightbox list is
                // built.
                new Thread(downloadAllUpdater).start();
            }
        }

        else {
            returnStatus = "Please log in again";
        }
    }

    // Returns null if LoginChecking has not run yet.
    public String getSessionStatus() {
        return returnStatus;
    }

    public String getSessionUsername() {
        return SESSIONN;
    }

    public String getSessionKey() {
        return SESSIONK;
    }
}
