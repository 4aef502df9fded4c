/*
 * Tests signup and the account-details flow that follows it. Signup walks the username, country,
 * mobile and PIN steps with location granted and a push token stored. It must then create an
 * inactive backend account and open the details screen. That screen collects gender, age,
 * looking-for and description one step at a time and saves them. It then asks for a profile
 * picture, whose upload leads back to login. The helpers all act on the shared field a, which
 * holds whichever screen was built last.
 */
package pyra.naijayan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dating.datingcom.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pyra.naijayan.activities.CreateAccount;
import pyra.naijayan.models.userlist.User;
import pyra.naijayan.utils.MyProgressBar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignupTest extends AppTest {

    /**
     * Set by signup or by building the details screen; type and click always act on it.
     */
    private Activity a;
    /**
     * Kept so a test can later drive pause, stop and destroy on the same screen.
     */
    private ActivityController<Signup> screen;

    private void signup() {
        // Permissions and the token are in place before setup, so the screen can start location
        // updates and the token is sent with the new account.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        prefs().putString("Firebasetoken", "fcm-1");
        screen = Robolectric.buildActivity(Signup.class).setup();
        a = screen.get();
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private void idle(long ms) {
        // Advances the main looper's clock by ms and runs anything posted with a delay up to that
        // point. Tests idle after typing a username before they press next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls until the latest dialog is showing and is not the progress bar, so a spinner shown
     * during a request isn't taken for the result dialog. The one-element array lets the lambda
     * keep the match.
     */
    private static Dialog dialog() throws Exception {
        Dialog[] d = new Dialog[1];
        waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && !(d[0] instanceof MyProgressBar) && d[0].isShowing());
        return d[0];
    }

    private User stored(String mobile) throws Exception {
        return api.listUsers("getAllUsers", mobile).execute().body().getUsers().get(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signsUpAndOpensCreateAccount() throws Exception {
        signup();
        // A simulated GPS fix supplies the coordinates later found stored with the account.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(6.45);
        here.setLongitude(3.39);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        type(R.id.userNameEdit, "Chika");
        idle(500);
        click(R.id.nextButton);
        // Opens the country picker's dialog and searches it. idle(0) lets the filtered list settle
        // before its first row is clicked.
        click(com.hbb20.R.id.rlClickConsumer);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(com.hbb20.R.id.editText_search)).setText("Nigeria");
        idle(0);
        ((ViewGroup) picker.findViewById(com.hbb20.R.id.recycler_countryDialog)).getChildAt(0).performClick();
        type(R.id.mobileNumberEdit, "8031112222");
        click(R.id.nextButton);
        type(R.id.pinNumberEdit, "pass1");
        type(R.id.pinconfirmedit, "pass1");
        click(R.id.checkboxterms);
        click(R.id.nextButton);
        // Waits for the result dialog, then idles a second before checking the launch of the
        // details screen.
        dialog();
        idle(1000);
        assertEquals(CreateAccount.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        User u = stored("8031112222");
        assertEquals("Chika", u.getName());
        // A new account starts inactive, with zero points and the chosen country's calling code.
        assertEquals("inactive", u.getStatus());
        assertEquals("0", u.getPoints());
        assertEquals("Nigeria", u.getCountry());
        assertEquals("234", u.getCountryCode());
        assertEquals("8031112222", prefs().getString("mobile"));
        // The password, token and coordinates are not returned by the listing. They are read from
        // the backend's private users map by reflection, keyed by mobile number.
        Field users = Backend.class.getDeclaredField("users");
        users.setAccessible(true);
        Map<String, String> raw = ((Map<String, Map<String, String>>) users.get(backend)).get("8031112222");
        assertEquals("pass1 fcm-1 6.45 3.39", raw.get("password") + " " + raw.get("fcm_token") + " "
                + raw.get("latitude") + " " + raw.get("longitude"));
        LocationManager locations = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // Location listeners are registered while the screen is alive, and destroy must remove
        // every one of them.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void signupRefusesWrongInputs() throws Exception {
        signup();
        // The second text replaces the first; after the idle, a two-character name is refused with
        // a toast.
        type(R.id.userNameEdit, "Chi");
        type(R.id.userNameEdit, "Ch");
        idle(500);
        click(R.id.nextButton);
        assertEquals("Choose Username", waitForToast());
        type(R.id.userNameEdit, "Chika");
        idle(500);
        click(R.id.nextButton);
        // Five digits fail the mobile check with a field error.
        type(R.id.mobileNumberEdit, "80311");
        click(R.id.nextButton);
        assertEquals("Enter valid mobile number", ((EditText) a.findViewById(R.id.mobileNumberEdit)).getError().toString());
        type(R.id.mobileNumberEdit, "8031112222");
        click(R.id.nextButton);
        type(R.id.pinNumberEdit, "pass1");
        type(R.id.pinconfirmedit, "pass1");
        // Matching PINs are refused first because the terms box is unticked. After that, a
        // mismatch and then a matching three-character pair get the same message, so equality and
        // length share one check.
        click(R.id.nextButton);
        assertEquals("Please agree for terms & conditions!", waitForToast());
        click(R.id.checkboxterms);
        type(R.id.pinconfirmedit, "pass2");
        click(R.id.nextButton);
        assertEquals("Password Mismatch or less secure!", waitForToast());
        type(R.id.pinNumberEdit, "abc");
        type(R.id.pinconfirmedit, "abc");
        click(R.id.nextButton);
        assertEquals("Password Mismatch or less secure!", waitForToast());
        type(R.id.pinNumberEdit, "pass1");
        type(R.id.pinconfirmedit, "pass1");
        click(R.id.nextButton);
        // With every input valid but no simulated location, signup stops with a toast, and the
        // unfiltered listing stays empty because no account was created.
        assertEquals("Turn on your location for serve you better", waitForToast());
        assertTrue(api.listUsers("getAllUsers", "").execute().body().getUsers().isEmpty());
    }

    @Test
    public void termsTextOpensPrivacyPolicy() {
        signup();
        // The terms text opens a VIEW intent on the privacy page.
        click(R.id.textterms);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app-backend.example/privacy.html", view.getDataString());
    }

    /**
     * Seeds an unverified account, stores its number for the details screen, and fills all four
     * steps with valid choices; the last next saves the details.
     */
    private void details(String mobile) throws Exception {
        user("Chika", mobile, "pass1", false);
        prefs().putString("mobile", mobile);
        a = Robolectric.buildActivity(CreateAccount.class).setup().get();
        click(R.id.femaleCard);
        click(R.id.nextButton);
        type(R.id.ageEdit, "27");
        click(R.id.nextButton);
        click(R.id.lookingForCard);
        click(R.id.lfDating);
        click(R.id.nextButton);
        type(R.id.tellAboutYourSelfEdit, "I like books");
        click(R.id.nextButton);
    }

    @Test
    public void createAccountStoresDetails() throws Exception {
        details("8032223333");
        assertEquals("Profile Updated Successfully!", waitForToast());
        // After the save, the picture step is shown.
        assertTrue(a.findViewById(R.id.profilePicLayout).isShown());
        // Reset so the refusal toast is seen instead of the save toast.
        ShadowToast.reset();
        click(R.id.nextButton);
        assertEquals("Please select a profile picture", waitForToast());
        User u = stored("8032223333");
        assertEquals("27", u.getAge());
        // Gender is stored in lower case; looking-for is stored as the chosen option's label.
        assertEquals("female", u.getGender());
        assertEquals("Dating", u.getLookingFor());
        assertEquals("I like books", u.getDescription());
    }

    @Test
    public void createAccountRefusesEmptyStepsAndWalksBack() throws Exception {
        user("Chika", "8032223333", "pass1", false);
        prefs().putString("mobile", "8032223333");
        a = Robolectric.buildActivity(CreateAccount.class).setup().get();
        // Each step is advanced once and then next is pressed again on the empty following step,
        // so every step's refusal is seen: gender by toast, age by field error, looking-for by
        // toast, and description by field error.
        click(R.id.nextButton);
        assertEquals("Please select gender", waitForToast());
        click(R.id.maleCard);
        click(R.id.nextButton);
        click(R.id.nextButton);
        assertEquals("Enter your age", ((EditText) a.findViewById(R.id.ageEdit)).getError().toString());
        type(R.id.ageEdit, "30");
        click(R.id.nextButton);
        click(R.id.nextButton);
        assertEquals("Select looking for", waitForToast());
        click(R.id.lookingForCard);
        click(R.id.lfFriendship);
        click(R.id.nextButton);
        click(R.id.nextButton);
        assertEquals("Fill the field", ((EditText) a.findViewById(R.id.tellAboutYourSelfEdit)).getError().toString());
        // Back walks the steps in reverse order, and on the first step the back button is GONE.
        click(R.id.backImg);
        assertTrue(a.findViewById(R.id.lookingForLayout).isShown());
        click(R.id.backImg);
        assertTrue(a.findViewById(R.id.ageLayout).isShown());
        click(R.id.backImg);
        assertTrue(a.findViewById(R.id.selectGenderLayout).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.backImg).getVisibility());
        // No step was ever saved, so the stored age is still empty.
        assertEquals("", stored("8032223333").getAge());
    }

    @Test
    public void profilePictureIsUploadedThenLogin() throws Exception {
        details("8034445555");
        // Consumes the details-save toast before the picture step begins.
        waitForToast();
        click(R.id.profilePicCard);
        // Here the picker is read from the plain started-activity queue.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file makes the screen launch the cropper, which really runs; its result is
        // then returned.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(a).getNextStartedActivity();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        click(R.id.nextButton);
        // Next uploads the picture, and closing the success dialog leads to login.
        dialog().findViewById(R.id.closebtn).performClick();
        assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        String image = stored("8034445555").getImage();
        // The cropped file's path comes from the cropper's own result, and the backend must serve
        // exactly those bytes under the stored image name.
        File cropped = new File(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().getPath());
        try (InputStream served = new URL(System.getProperty("backend.url") + "UserImages/" + image).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.readAllBytes());
        }
    }
}
