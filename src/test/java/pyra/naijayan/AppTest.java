/*
 * Each test gets its own backend replacement and a Retrofit client talking to it. The URL
 * properties are set before anything reads them. Subclasses seed data through the client, start
 * activities, and wait for their network callbacks with waitFor. The backend is stopped after
 * every test, so no data carries over between tests.
 */
package pyra.naijayan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import com.squareup.picasso.PicassoProvider;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pyra.naijayan.models.userlist.User;
import pyra.naijayan.utils.SharedPref;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the backend replacement on a free port, and the host's part (providers, waiting). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected ApiServices api;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        // These properties are set before any activity starts because FriendProfileView,
        // AuthenticationDialog and the client built below all read them.
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.port() + "/api/");
        System.setProperty("instagram.url", "http://127.0.0.1:" + backend.port() + "/");
        // Picasso.get() finds its context through this provider, so the authority must match the
        // one the app registers.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dating.datingcom.com.squareup.picasso");
        api = new Retrofit.Builder().baseUrl(System.getProperty("backend.url"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiServices.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Signs a user up at the backend as another client would; returns the stored user. */
    protected User user(String name, String mobile, String password, boolean active) throws Exception {
        // Signup sends fixed coordinates, country and country code, so every test user shares
        // them. Only users marked active are verified; the rest stay unverified.
        api.signup("datesignup", name, mobile, password, "", "6.5", "3.4", "Nigeria", "234").execute();
        if (active) {
            api.verifyUser("veifyUser", mobile, "active", "", "").execute();
        }
        // Searching by the mobile number and taking the first match assumes no other user's number
        // matches it.
        return api.listUsers("getAllUsers", mobile).execute().body().getUsers().get(0);
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive from the network. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // waitFor allows a ten-second deadline. Each pass idles the main looper so posted
        // callbacks run, then sleeps 20 ms so background network threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static String waitForToast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent waitForStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, because
        // getNextStartedActivity removes that intent from the queue.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static SharedPref prefs() {
        return SharedPref.getInstance(RuntimeEnvironment.getApplication());
    }
}
