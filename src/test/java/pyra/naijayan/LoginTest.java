/*
 * Drives the login screen through its mobile-number step and its PIN step, both advanced by the
 * same next button, and checks where each outcome leads. Each test seeds a backend account, then
 * types into the two steps in order. The shared login field holds the activity built most
 * recently, so later assertions and result deliveries act on that instance. Outcomes are read from
 * the started-activity queue, stored preferences, field errors and toasts.
 */
package pyra.naijayan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dating.datingcom.R;
import com.facebook.accountkit.ui.AccountKitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pyra.naijayan.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * Replaced by every logIn call or direct build, so an assertion always reads the most recently
     * built activity.
     */
    private Login login;

    /**
     * Builds a fresh activity on each call, so repeated attempts in one test always start from the
     * mobile step. The first click has to come before the PIN is typed, because the PIN field
     * belongs to the second step.
     */
    private void logIn(String mobile, String password) {
        login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.mobileNumber)).setText(mobile);
        login.findViewById(R.id.nextButton).performClick();
        ((EditText) login.findViewById(R.id.pinNumberEdit)).setText(password);
        login.findViewById(R.id.nextButton).performClick();
    }

    @Test
    public void startShowsLoginOrHomeWhenRemembered() {
        // With no remembered flag, the mobile step shows and nothing is launched.
        login = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(login.findViewById(R.id.mobileNumberLayout).isShown());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The flag is set before the build so that setup sees it; the activity then launches home
        // and finishes itself instead of showing the form.
        prefs().putBoolean(Constants.IS_LOGGED_IN, true);
        login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(HomePage.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void activeUserLogsIn() throws Exception {
        user("Ada", "8031234567", "secret", true);
        logIn("8031234567", "secret");
        // The launch is waited for rather than read at once, so the check still holds if it
        // follows asynchronous work.
        Intent next = waitForStarted(login);
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean(Constants.IS_LOGGED_IN));
        // These preferences are read by literal key strings, unlike the login flag, which uses a
        // constant.
        assertEquals("Ada", prefs().getString("USERNAME"));
        // Points are stored as text, so a fresh account compares as "0".
        assertEquals("0", prefs().getString("userpoints"));
    }

    @Test
    public void unverifiedUserVerifiesByPhone() throws Exception {
        user("Bola", "8039876543", "secret", false);
        logIn("8039876543", "secret");
        // An inactive account goes to phone verification instead of home, and the logged-in flag
        // stays false until verification ends.
        Intent kit = waitForStarted(login);
        assertEquals(AccountKitActivity.class.getName(), kit.getComponent().getClassName());
        assertFalse(prefs().getBoolean(Constants.IS_LOGGED_IN));

        // A bare cancel is delivered first, then the real result of a verification screen closed
        // without input; neither one may raise a toast or start anything.
        shadowOf(login).receiveResult(kit, Activity.RESULT_CANCELED, null);
        AccountKitActivity backedOut = Robolectric.buildActivity(AccountKitActivity.class, kit).setup().get();
        shadowOf(login).receiveResult(kit, shadowOf(backedOut).getResultCode(), shadowOf(backedOut).getResultIntent());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A second verification screen is driven through views found by type, since they don't use
        // the app's ids. Its result is then handed back to login the way the launcher would hand
        // it back.
        AccountKitActivity screen = Robolectric.buildActivity(AccountKitActivity.class, kit).setup().get();
        EditText phone = findEditText(screen.getWindow().getDecorView());
        phone.setText("8039876543");
        findButton(screen.getWindow().getDecorView()).performClick();
        shadowOf(login).receiveResult(kit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        Intent home = waitForStarted(login);
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        // Confirms that verification changed the stored account's status on the backend, not only
        // on the device.
        assertEquals("active", api.listUsers("getAllUsers", "8039876543").execute().body().getUsers().get(0).getStatus());
        assertTrue(prefs().getBoolean(Constants.IS_LOGGED_IN));
    }

    @Test
    public void wrongInputsAreRefused() throws Exception {
        user("Ada", "8031234567", "secret", true);
        // A five-digit number fails the mobile check, so the error lands on the mobile field.
        logIn("80312", "");
        assertEquals("Enter valid mobile number", ((EditText) login.findViewById(R.id.mobileNumber)).getError().toString());

        // A three-character PIN is refused on the device with a field error.
        logIn("8031234567", "abc");
        assertEquals("Incorrect password!", ((EditText) login.findViewById(R.id.pinNumberEdit)).getError().toString());

        // A well-formed but wrong PIN is answered with a toast, and the PIN step stays visible.
        logIn("8031234567", "wrong");
        assertEquals("Mobile No. or Password Mismatch!", waitForToast());
        assertTrue(login.findViewById(R.id.pinNumberLayout).isShown());

        // Back returns to the mobile step and sets the PIN step to GONE rather than just hiding
        // it.
        login.findViewById(R.id.backImg).performClick();
        assertTrue(login.findViewById(R.id.mobileNumberLayout).isShown());
        assertEquals(View.GONE, login.findViewById(R.id.pinNumberLayout).getVisibility());
    }

    static EditText findEditText(View view) {
        return (EditText) find(view, EditText.class);
    }

    static View findButton(View view) {
        return find(view, android.widget.Button.class);
    }

    /**
     * Searches depth-first in child index order and returns the first view that is an instance of
     * the type, subclasses included. Returns null when nothing in the tree matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
