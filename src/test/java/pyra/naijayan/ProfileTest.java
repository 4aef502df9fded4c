/*
 * Exercises the user's own profile screen against a seeded backend account: loading its details,
 * saving each editable section, refusing blank sections, replacing the picture and logging out.
 * open seeds the account, sets its details through the update call and stores the mobile number
 * before building the activity. Each save is judged first by its toast and then by re-reading the
 * user from the backend listing.
 */
package pyra.naijayan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.dating.datingcom.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pyra.naijayan.models.userlist.User;
import pyra.naijayan.utils.Constants;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {
    /**
     * One number links the seeded account, the mobile preference and every lookup done by stored.
     */
    private static final String MOBILE = "8031234567";
    private Profile p;

    private void open() throws Exception {
        user("Ada", MOBILE, "secret", true);
        // Sets the age, gender, about text and looking-for text that the first test reads back
        // from the screen.
        api.updateUser("dateupdate", "27", MOBILE, "Female", "Ada", "I read", "A kind man", "").execute();
        prefs().putString("mobile", MOBILE);
        p = Robolectric.buildActivity(Profile.class).setup().get();
        // The fields fill in after setup, so every test waits for the seeded name before it reads
        // anything.
        waitFor(() -> text(R.id.nameEdit).equals("Ada"));
    }

    private String text(int id) {
        return ((EditText) p.findViewById(id)).getText().toString();
    }

    /**
     * idTexts holds view id and text pairs, taken two at a time. Toasts are reset first so that
     * waitForToast returns this save's message and not an earlier one. The edit button is always
     * clicked before typing.
     */
    private String save(int edit, int save, Object... idTexts) throws Exception {
        ShadowToast.reset();
        p.findViewById(edit).performClick();
        for (int i = 0; i < idTexts.length; i += 2) {
            ((EditText) p.findViewById((Integer) idTexts[i])).setText((String) idTexts[i + 1]);
        }
        p.findViewById(save).performClick();
        return waitForToast();
    }

    private User stored() throws Exception {
        // Reads the first user in the listing filtered by the test number, which is the backend's
        // stored state and not what the screen shows.
        return api.listUsers("getAllUsers", MOBILE).execute().body().getUsers().get(0);
    }

    @Test
    public void ownProfileShowsBackendDetails() throws Exception {
        open();
        assertEquals("27", text(R.id.ageEdit));
        assertEquals("Nigeria", text(R.id.stateEdit));
        assertEquals("Female", text(R.id.genderEdit));
        assertEquals(MOBILE, text(R.id.mobileNumberEdit));
        assertEquals("I read", text(R.id.aboutYourselfEdit));
        assertEquals("A kind man", text(R.id.lookingforedt));
    }

    @Test
    public void editsAreSaved() throws Exception {
        open();
        String ok = "Profile Updated Successfully!";
        // Each section has its own edit and save buttons. Saves run one after another, and the
        // final read checks that later saves kept earlier ones, with the age still at its seeded
        // value.
        assertEquals(ok, save(R.id.userDetailEditButton, R.id.userDetailSaveButton, R.id.stateEdit, "Ghana"));
        assertEquals(ok, save(R.id.personalDetailsEditButton, R.id.personalDetailsSaveButton,
                R.id.aboutYourselfEdit, "I swim", R.id.lookingforedt, "A friend"));
        assertEquals(ok, save(R.id.callAsEditButton, R.id.callAsSaveButton, R.id.nameEdit, "Adaeze"));
        User u = stored();
        assertEquals("I swim", u.getDescription());
        assertEquals("A friend", u.getLookingFor());
        assertEquals("Adaeze", u.getName());
        assertEquals("27", u.getAge());
        assertEquals("Ghana", u.getCountry());
    }

    @Test
    public void emptyEditsAreRefused() throws Exception {
        open();
        // A lone space is refused just like empty text.
        assertEquals("Please enter country!", save(R.id.userDetailEditButton, R.id.userDetailSaveButton, R.id.stateEdit, " "));
        int e = R.id.personalDetailsEditButton, s = R.id.personalDetailsSaveButton;
        assertEquals("Please enter something about you.", save(e, s, R.id.aboutYourselfEdit, ""));
        // The about text is filled so the save gets past that check and reaches the looking-for
        // refusal, which shows the order the checks run in.
        assertEquals("Please enter what you're looking for!", save(e, s, R.id.aboutYourselfEdit, "x", R.id.lookingforedt, ""));
        assertEquals("Enter your name please!", save(R.id.callAsEditButton, R.id.callAsSaveButton, R.id.nameEdit, ""));
        // Refused saves never reached the backend, so the seeded name is still there.
        assertEquals("Ada", stored().getName());
    }

    @Test
    public void newPictureIsUploaded() throws Exception {
        open();
        // A small real JPEG in the cache gives the picker result a readable file.
        File f = new File(p.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        p.findViewById(R.id.editCoverButton).performClick();
        // The picker is started for a result with GET_CONTENT; feeding its result back makes the
        // screen start the cropper.
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(p).receiveResult(pick, Profile.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
        // The cropper really runs on the crop intent, and its result is returned so the upload
        // uses a real cropped file.
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(p).receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("Profile Pic Updated Successfully!", waitForToast());
        // The stored image name has to resolve to a file that the backend serves with HTTP 200.
        URL img = new URL(System.getProperty("backend.url") + "UserImages/" + stored().getImage());
        assertEquals(200, ((HttpURLConnection) img.openConnection()).getResponseCode());
    }

    @Test
    public void logoutAsksThenClearsPrefs() throws Exception {
        open();
        // The flag is set first so that clearing it on logout can be observed.
        prefs().putBoolean(Constants.IS_LOGGED_IN, true);
        p.findViewById(R.id.logoutButton).performClick();
        // The first dialog is cancelled: it closes and the activity stays open.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.cancelbtn).performClick();
        assertFalse(d.isShowing());
        assertFalse(p.isFinishing());
        p.findViewById(R.id.logoutButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logoutbtn).performClick();
        assertFalse(prefs().getBoolean(Constants.IS_LOGGED_IN));
        Intent login = shadowOf(p).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Both flags must be set, so that login starts a new task with nothing left on the stack
        // to return to.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, login.getFlags() & newTask);
        assertTrue(p.isFinishing());
    }
}
