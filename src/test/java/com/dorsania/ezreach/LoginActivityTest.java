/*
 * Covers sign-up, login, logout and skip on the login screen. connect fills a fresh
 * LoginActivity's email and password fields and presses connect. It then waits until either an
 * activity starts or a toast appears, and returns the started intent or null on failure. Success
 * is checked against the default shared preferences and the UserManager singleton. The home menu
 * is then built by hand to see whether logout or connect is visible. Steps within a test depend on
 * order: logout must run before the wrong-password and repeat logins on the same address.
 */
package com.dorsania.ezreach;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.EditText;

import com.dorsania.ezreach.activities.HomeActivity;
import com.dorsania.ezreach.activities.LoginActivity;
import com.dorsania.ezreach.model.LoggedInFrom;
import com.dorsania.ezreach.model.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    private static Intent connect(String email, String password) throws Exception {
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_email_edit_text)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_password_edit_text)).setText(password);
        // Clearing old toasts and queued activities first means only this click's outcome can end
        // the wait below.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        login.findViewById(R.id.activity_login_connect_button).performClick();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(login).getNextStartedActivity();
                // Either outcome ends the wait. A failure shows a toast and leaves next[0] null,
                // which is what callers assert on.
                return next[0] != null || ShadowToast.getLatestToast() != null;
            }
        });
        return next[0];
    }

    /**
     * Reads a boolean preference keyed by the given string resource, giving false when it is
     * absent.
     */
    private static boolean preference(int key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(RuntimeEnvironment.getApplication().getString(key), false);
    }

    /**
     * Both menu callbacks run on a RoboMenu, so item visibility reflects whatever
     * onPrepareOptionsMenu sets for the current login state.
     */
    private static Menu homeMenu(HomeActivity home) {
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void aBadAddressIsRefused() throws Exception {
        assertNull(connect("not-an-address", "secret"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_invalid_email),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewAddressSignsUpLogsOutAndLogsInAgain() throws Exception {
        // A time-based address makes this first connect a sign-up for a new account, even across
        // repeated runs.
        String email = "user" + System.nanoTime() + "@example.com";
        Intent home = connect(email, "secret1");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(preference(R.string.key_shared_preferences_is_logged_in_already));
        assertTrue(UserManager.getInstance().isIsUserLoggedIn());
        // The login source is stored as the enum's ordinal.
        assertEquals(LoggedInFrom.Email.ordinal(), UserManager.getInstance().getLoggedInFrom());
        assertEquals(email, UserManager.getInstance().getEzReachUser().getEmail());

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Menu menu = homeMenu(homeActivity);
        assertTrue(menu.findItem(R.id.action_logout).isVisible());
        assertFalse(menu.findItem(R.id.action_connect).isVisible());
        // Logout starts the login screen and clears the stored flag, so a freshly built home shows
        // connect again.
        homeActivity.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(homeActivity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(preference(R.string.key_shared_preferences_is_logged_in_already));
        assertTrue(homeMenu(Robolectric.buildActivity(HomeActivity.class).setup().get())
                .findItem(R.id.action_connect).isVisible());

        // The same address with another password yields no intent, while the original password
        // still reaches home.
        assertNull(connect(email, "wrong-password"));
        assertEquals(HomeActivity.class.getName(), connect(email, "secret1").getComponent().getClassName());
    }

    @Test
    public void skipOpensHomeAndTheNextStartGoesStraightThere() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Skip reaches home without signing in, so connect stays visible. startApp afterwards
        // lands on home, so the skip is remembered.
        login.findViewById(R.id.activity_login_skip_button).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(homeMenu(Robolectric.buildActivity(HomeActivity.class).setup().get())
                .findItem(R.id.action_connect).isVisible());
        assertEquals(HomeActivity.class.getName(), startApp().getComponent().getClassName());
    }
}
