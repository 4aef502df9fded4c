/*
 * Drives HomePage through its people list, tabs, contact flow and points panel against the backend
 * replacement. logIn seeds a verified Ada, who is logged in as the device owner, and an unverified
 * Bola with a filled profile. It then writes the preferences HomePage reads and waits for both
 * users to be listed. Each test clicks views, waits for network results, and checks the screen,
 * started intents, toasts and the balance stored on the backend.
 */
package pyra.naijayan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.datingcom.R;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pyra.naijayan.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTest {
    private static final String ME = "8031234567", BOLA = "8039876543";
    private HomePage home;

    /**
     * The points argument sets the balance on the backend, while prefPoints sets the copy cached
     * in preferences. pointsAreShownAndEarned passes 15 and "0", and the screen must end up
     * showing 15.
     */
    private void logIn(int points, String prefPoints) throws Exception {
        user("Ada", ME, "secret", true);
        user("Bola", BOLA, "secret", false);
        api.updateProfile("dateupdate", "25", BOLA, "female", "Likes tea", "Friends").execute();
        api.updatePoints("updatePoints", ME, String.valueOf(points), "redeem").execute();
        prefs().putBoolean(Constants.IS_LOGGED_IN, true);
        prefs().putString("mobile", ME);
        prefs().putString("USERNAME", "Ada");
        prefs().putString("userpoints", prefPoints);
        home = Robolectric.buildActivity(HomePage.class).setup().get();
        shows(2);
    }

    private RecyclerView list() {
        return home.findViewById(R.id.nearRecyclerView);
    }

    private void shows(int count) throws Exception {
        waitFor(() -> list().getAdapter().getItemCount() == count);
    }

    /**
     * The list is measured and laid out at 480x3000 px so the RecyclerView creates a child view
     * for each row; before layout there are no children to search.
     */
    private View item(String name) {
        RecyclerView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.nametxt))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens the contact dialog on Bola's row and answers it. Yes spends points and no takes the
     * video route, as the contact tests below check.
     */
    private void answer(boolean yes) {
        item("Bola").findViewById(R.id.requestButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(yes ? R.id.yesbtn : R.id.nobtn).performClick();
    }

    private int points() throws Exception {
        // The balance is read from the backend rather than from preferences, so this checks what
        // the server stored.
        return Integer.parseInt(api.listUsers("getAllUsers", ME).execute().body().getUsers().get(0).getPoints());
    }

    private void assertWhatsApp(String query) throws Exception {
        Intent intent = waitForStarted(home);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected number is the country code stored at signup followed by the mobile, and the
        // text parameter carries the contact's name.
        assertEquals("http://api.whatsapp.com/send?phone=" + query, intent.getDataString());
    }

    /**
     * The gesture is one down event, ten moves of y/10 each, then an up. With y = 1200 the touch
     * moves from 10 to 1210 in 120 px steps, which is far enough to start a SwipeRefreshLayout
     * refresh.
     */
    private void drag(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * y / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 10 + y, 0));
    }

    @Test
    public void browsesSearchesAndRefreshes() throws Exception {
        logIn(0, "0");
        View bola = item("Bola");
        assertEquals("25", text(bola, R.id.agetxt));
        assertEquals("Nigeria", text(bola, R.id.cityText));
        assertEquals("Un-Verified", text(bola, R.id.statustxt));
        assertEquals("Verified", text(item("Ada"), R.id.statustxt));

        EditText search = home.findViewById(R.id.usersearch);
        // The lowercase query still finds Bola, so matching ignores case, and "zzz" matches nobody
        // and empties the list.
        search.setText("bol");
        shows(1);
        item("Bola");
        assertEquals(1, list().getChildCount());
        search.setText("zzz");
        shows(0);

        // A picture is uploaded for Bola before the refresh, so the refreshed row has one to load;
        // later the row's drawable must reach 150 px wide.
        MediaType type = MediaType.parse("image/png");
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/tick_dialog.png").toPath());
        api.uploadImage(RequestBody.create(type, "imageupload"), RequestBody.create(type, BOLA),
                MultipartBody.Part.createFormData("imageUpload", "a.png", RequestBody.create(type, png))).execute();
        SwipeRefreshLayout pull = home.findViewById(R.id.swiperefreshlayout);
        drag(pull, 1200);
        assertTrue(pull.isRefreshing());
        // onAnimationEnd is protected on View, so it is reached through reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(pull.getChildAt(1)); // the spinner's animation ends, as drawing would end it
        shows(2);
        // Once the refresh completes, the search box is cleared and both users are listed again.
        assertEquals("", search.getText().toString());
        assertFalse(pull.isRefreshing());
        ImageView picture = item("Bola").findViewById(R.id.userimage);
        waitFor(() -> { // Picasso hands results over in batches, after 200 ms on the clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable().getIntrinsicWidth() == 150;
        });
    }

    @Test
    public void tabsSwitchListsAndFilterToggles() throws Exception {
        logIn(0, "0");
        int white = home.getResources().getColor(R.color.white), black = home.getResources().getColor(R.color.black);
        int[] lists = {R.id.nearRecyclerView, R.id.onlineRecyclerView, R.id.favRecyclerView};
        int[] texts = {R.id.nearText, R.id.onlineText, R.id.favText};
        int[] buttons = {R.id.onlineButton, R.id.favButton, R.id.nearButton};
        // Each pass clicks buttons[(tab + 2) % 3]. Tab 1 clicks buttons[0] (online), tab 2 clicks
        // buttons[1] (favourites) and tab 0 clicks buttons[2] (near), so the loop ends on the near
        // tab. Only the chosen tab's list is visible with a white label; the others are gone with
        // black labels.
        for (int tab : new int[]{1, 2, 0}) {
            home.findViewById(buttons[(tab + 2) % 3]).performClick();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == tab ? View.VISIBLE : View.GONE, home.findViewById(lists[i]).getVisibility());
                assertEquals(i == tab ? white : black, ((TextView) home.findViewById(texts[i])).getCurrentTextColor());
            }
        }
        // The favourites list holds 20 items whatever users were seeded.
        assertEquals(20, ((RecyclerView) home.findViewById(R.id.favRecyclerView)).getAdapter().getItemCount());

        View filter = home.findViewById(R.id.filterLayout);
        // The filter button toggles the panel: the first click shows the age range and the second
        // hides the panel again.
        home.findViewById(R.id.filterButton).performClick();
        assertTrue(home.findViewById(R.id.ageRange).isShown());
        home.findViewById(R.id.filterButton).performClick();
        assertEquals(View.GONE, filter.getVisibility());
    }

    @Test
    public void contactPaysTwelvePoints() throws Exception {
        // A contact costs twelve points, so a balance of 20 ends at 8, both on the backend and in
        // the cached preference.
        logIn(20, "20");
        answer(true);
        assertWhatsApp("234" + BOLA + "&text=Bola");
        assertEquals(8, points());
        assertEquals("8", prefs().getString("userpoints"));
    }

    @Test
    public void contactByWatchingVideo() throws Exception {
        logIn(0, "0");
        answer(false);
        // After the "no" answer the dialog closes. The reward may vary, so only a range of 5 to 9
        // is accepted, but the toast must name the exact amount stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertWhatsApp("234" + BOLA + "&text=Bola");
        int got = points();
        assertTrue(got >= 5 && got <= 9);
        assertEquals(got + " Points is added with your No. " + ME + " for future use.", ShadowToast.getTextOfLatestToast());
        // After the video route, the earn-points button opens the same contact link again.
        home.findViewById(R.id.earnpointsbtn).performClick();
        assertWhatsApp("234" + BOLA + "&text=Bola");
    }

    @Test
    public void profileButtonShowsThePerson() throws Exception {
        logIn(0, "0");
        item("Bola").findViewById(R.id.profileButton).performClick();
        // The profile button starts FriendProfileView, and that intent is then replayed into a
        // real activity to check the extras it carried.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FriendProfileView.class.getName(), intent.getComponent().getClassName());
        FriendProfileView profile = start(FriendProfileView.class, intent);
        View root = profile.getWindow().getDecorView();
        assertEquals("Bola", text(root, R.id.friendName));
        assertEquals("Age: 25", text(root, R.id.friendAge));
        assertEquals("Gender: female", text(root, R.id.friendGender));
        assertEquals("Country: Nigeria", text(root, R.id.friendCountry));
        assertEquals("Looking for: Friends", text(root, R.id.friendLookingFor));
        assertEquals("About: Likes tea", text(root, R.id.friendDesc));
    }

    @Test
    public void pointsAreShownAndEarned() throws Exception {
        // Opening the friend list panel must fetch the backend balance of 15 and write it over the
        // cached "0".
        logIn(15, "0");
        home.findViewById(R.id.friendListButton).performClick();
        assertTrue(home.findViewById(R.id.friendListLayout).isShown());
        TextView shown = home.findViewById(R.id.txtPoints);
        waitFor(() -> shown.getText().toString().equals("Points : 15"));
        assertEquals("15", prefs().getString("userpoints"));

        home.findViewById(R.id.earnpointsbtn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().endsWith("future use."));
        // The earned amount is the backend balance minus the starting 15. The support image earns
        // again, so the balance must rise above 15 plus that amount.
        int got = points() - 15;
        assertEquals(got + " Points is added with your No. " + ME + " for future use.", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.supportImg).performClick();
        waitFor(() -> points() > 15 + got);
    }

    @Test
    public void whatsAppTypedOrPastedNumber() throws Exception {
        logIn(0, "0");
        home.findViewById(R.id.friendListButton).performClick();
        EditText number = home.findViewById(R.id.numberedt);
        // A typed number is used as it is. The paste button then copies the clipboard text into
        // the same field, which replaces the typed number.
        number.setText("2348031112222");
        home.findViewById(R.id.openinwhtsbtn).performClick();
        assertWhatsApp("2348031112222");

        ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("n", "2349990001111"));
        home.findViewById(R.id.pastefrom).performClick();
        assertEquals("2349990001111", number.getText().toString());
        home.findViewById(R.id.openinwhtsbtn).performClick();
        assertWhatsApp("2349990001111");
    }

    @Test
    public void contactRefusedWithoutPointsOrNetwork() throws Exception {
        // Ten points is less than the twelve a contact costs, so the "yes" answer is refused with
        // a toast and the dialog stays open.
        logIn(10, "10");
        answer(true);
        assertEquals("No Enough Points! Watch Video to Proceed!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        // With no active network, isNetworkAvailable returns false. The video route then shows a
        // toast, starts nothing, and leaves the balance at 10.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.nobtn).performClick();
        assertEquals("Please Check your internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(10, points());
    }
}
