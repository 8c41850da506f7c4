/*
 * Exercises the login screen through its form. submit builds a fresh LoginActivity, fills email,
 * password and the keep-logged-in box, and taps login. A success is seen as the activity
 * finishing, after which the Intent it started is built into MainActivity; a refusal is seen
 * through the latest toast. The session the login wrote is read back through SessionManager, and
 * the logout test follows the round trip back to a prefilled login screen.
 */
package com.renralor.ela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renralor.ela.Utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity submit(String email, String password, boolean keep) {
        // Each call builds its own activity, so two submits in one test don't share form state.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cbKeepLoggedIn)).setChecked(keep);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void seededUserLogsInAndSeesTheDashboard() {
        LoginActivity activity = submit("ravi@example.com", "ravi123", false);
        // The screen finishes only after the backend answers, so the looper is idled until then.
        TestSupport.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = new SessionManager(activity);
        assertEquals("2", session.getUid());
        assertEquals("RAVI02", session.getFromSessionManager("my_code"));
        assertTrue(session.getFromSessionManager("total_points").matches("\\d+"));
        // With the box unchecked the logged-in status stays empty.
        assertEquals("", session.getFromSessionManager("stringLoggedInStatus"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.grid_view_image_text));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity activity = submit("ravi@example.com", "wrong", false);
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A refused login leaves the screen open and stores no logged-in user.
        assertFalse(new SessionManager(activity).isLoggedIn());
    }

    @Test
    public void emptyFieldSetsAnErrorAndSendsNothing() {
        LoginActivity activity = submit("", "secret", false);
        assertEquals("Enter email", ((EditText) activity.findViewById(R.id.etEmail)).getError().toString());
        activity = submit("ravi@example.com", "", false);
        assertEquals("Enter password", ((EditText) activity.findViewById(R.id.etPassword)).getError().toString());
        // No dialog appeared, which the test takes as no request having gone out for either empty
        // field.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutAfterKeepMeLoggedInReopensLoginFilledIn() {
        LoginActivity login = submit("asha@example.com", "asha123", true);
        TestSupport.await(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        // Logging out from the dashboard's menu finishes it and starts the login screen.
        shadowOf(main).clickMenuItem(R.id.action_logout);

        assertTrue(main.isFinishing());
        assertFalse(new SessionManager(main).isLoggedIn());
        Intent next = shadowOf(main).getNextStartedActivity();
        // The screens behind the login screen are cleared.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // With the box checked, the credentials and the box itself survive logout and refill the
        // new login screen.
        assertEquals("asha@example.com", ((EditText) again.findViewById(R.id.etEmail)).getText().toString());
        assertEquals("asha123", ((EditText) again.findViewById(R.id.etPassword)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cbKeepLoggedIn)).isChecked());
    }
}
