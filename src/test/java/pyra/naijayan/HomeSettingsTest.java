/*
 * Covers the HomePage parts that reach outside the people list: the feed sign-in dialog and post
 * list, the community web page, password change, help links, phone verification and interstitial
 * ads. openHome seeds one verified user, writes the preferences HomePage reads (including the
 * stored feed token) and starts the activity. The helpers walk view trees and send raw HTTP to the
 * backend replacement.
 */
package pyra.naijayan;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dating.datingcom.R;
import com.facebook.accountkit.ui.AccountKitActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeSettingsTest extends AppTest {
    static final String MOBILE = "8031234567";
    HomePage home;

    /**
     * An empty token leaves the user signed out, so the messages button opens the sign-in dialog;
     * with a non-empty token the same button shows the post list.
     */
    private void openHome(String token) throws Exception {
        user("Ada", MOBILE, "secret", true);
        prefs().putString("mobile", MOBILE);
        prefs().putString("USERNAME", "Ada");
        prefs().putString("userpoints", "0");
        prefs().putString("instatoken", token);
        home = Robolectric.buildActivity(HomePage.class).setup().get();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    /**
     * Collects depth-first every view of the given type under v, v included, in child order;
     * callers rely on that order when they take the first or the nth match.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, into);
        return into;
    }

    /**
     * Redirects are not followed, so a redirect's Location header comes back to the caller, and
     * the result is null when there is none. A non-null form is written as the body, which turns
     * the request into a POST.
     */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes("UTF-8")); }
        }
        c.getResponseCode();
        return c.getHeaderField("Location");
    }

    private String instaId() throws Exception {
        return api.listUsers("getAllUsers", MOBILE).execute().body().getUsers().get(0).getInstaId();
    }

    @Test
    public void instagramSignInStoresTokenAndCancelDismisses() throws Exception {
        openHome("");
        click(R.id.messagesButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling without signing in must leave the stored token empty, because the dialog then
        // delivers null.
        dialog.cancel();
        assertFalse(dialog.isShowing());
        assertEquals("", prefs().getString("instatoken"));

        click(R.id.messagesButton);
        dialog = ShadowDialog.getLatestDialog();
        WebView web = all(dialog.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.startsWith(System.getProperty("instagram.url") + "oauth/authorize/"));
        // Fetching the authorize page from the backend replacement yields its redirect, and
        // handing that URL to the WebViewClient does what a real browser redirect would.
        String redirect = http(page, null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        // The expected token is whatever follows the first "=" in the redirect.
        String token = redirect.substring(redirect.indexOf("=") + 1);
        assertEquals(token, prefs().getString("instatoken"));
        assertFalse(dialog.isShowing());
        // The token is also stored on the backend as the user's instaId, and that update arrives
        // asynchronously.
        waitFor(() -> token.equals(instaId()));
    }

    @Test
    public void instagramPostsAreListed() throws Exception {
        String feed = System.getProperty("instagram.url") + "v1/users/self/media/recent/?access_token=tok1";
        // Posting these forms to the feed URL adds posts for token tok1. The image is empty, so no
        // picture is loaded for them.
        http(feed, "image=&caption=Sunset");
        http(feed, "image=&caption=Lagos");
        openHome("tok1");
        click(R.id.messagesButton);
        RecyclerView list = home.findViewById(R.id.messagesRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(home.findViewById(R.id.messageLayout).isShown());
        assertEquals("[Sunset, Lagos]", captions(list));
        http(feed, "image=&caption=Jollof");
        // Clicking the messages button again reloads the feed, so the third post, added after the
        // first load, now appears.
        click(R.id.messagesButton);
        waitFor(() -> list.getAdapter().getItemCount() != 2);
        assertEquals("[Sunset, Lagos, Jollof]", captions(list));
    }

    @Test
    public void communityPageGoesBackThenHome() throws Exception {
        openHome("t");
        click(R.id.requestsButton);
        assertTrue(home.findViewById(R.id.requestLayout).isShown());
        // The history entries are pushed by hand, and the goBack calls are counted rather than
        // performed.
        ShadowWebView web = shadowOf((WebView) home.findViewById(R.id.txtflw));
        assertEquals("https://www.facebook.com/groups/examplegroup/", web.getLastLoadedUrl());
        web.pushEntryToHistory(web.getLastLoadedUrl());
        web.pushEntryToHistory("https://www.facebook.com/groups/examplegroup/posts/1");
        // The first back press goes back in the page's history and keeps the community layout
        // shown; the second returns to the home layout.
        home.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(home.findViewById(R.id.requestLayout).isShown());
        home.onBackPressed();
        assertTrue(home.findViewById(R.id.homeLayout).isShown());
        assertFalse(home.findViewById(R.id.requestLayout).isShown());
    }

    private String captions(RecyclerView list) {
        // The list is measured and laid out so the RecyclerView creates its rows, and every
        // TextView found, in tree order, supplies a caption.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> captions = new ArrayList<>();
        for (TextView t : all(list, TextView.class, new ArrayList<>())) captions.add(t.getText().toString());
        return captions.toString();
    }

    /**
     * Opens the password dialog from settings. Its three edit fields are filled in tree order as
     * old, new and confirm, and the positive button submits them.
     */
    private void changePassword(String old, String pass, String confirm) {
        click(R.id.settingsButton);
        click(R.id.changepwdLayout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> edits = all(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        edits.get(0).setText(old);
        edits.get(1).setText(pass);
        edits.get(2).setText(confirm);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changePasswordUpdatesBackend() throws Exception {
        openHome("t");
        changePassword("secret", "newpass", "newpass");
        assertEquals("Password Updated Successfully!", waitForToast());
        // Logging in with the new password returns exactly one user, which shows the backend
        // stored the change.
        assertEquals(1, api.userLogin("userLogin", MOBILE, "newpass").execute().body().getUsers().size());
    }

    @Test
    public void changePasswordRefusesWrongInput() throws Exception {
        openHome("t");
        changePassword("secret", "newpass", "other");
        assertEquals("Password Mismatch!", waitForToast());
        ShadowToast.reset();
        changePassword("wrong", "newpass", "newpass");
        assertEquals("Old Password is incorrect!", waitForToast());
        // After both refusals the old password still logs in, so neither attempt changed it.
        assertEquals(1, api.userLogin("userLogin", MOBILE, "secret").execute().body().getUsers().size());
    }

    private void assertView(int id, String url) {
        click(id);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    @Test
    public void helpAndGroupOpenFacebookAppOrWeb() throws Exception {
        openHome("t");
        click(R.id.settingsButton);
        assertView(R.id.helplayout, "https://www.facebook.com/ExamplePage/");
        assertView(R.id.grouplayout, "https://www.facebook.com/groups/examplegroup/");
        // Once this package is registered, HomePage switches from web addresses to app-scheme
        // links for help and group.
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.applicationInfo = new android.content.pm.ApplicationInfo();
        fb.applicationInfo.packageName = fb.packageName;
        shadowOf(home.getPackageManager()).installPackage(fb);
        assertView(R.id.helplayout, "fb://page/000000000000000");
        assertView(R.id.grouplayout, "fb://facewebmodal/f?href=https://www.facebook.com/groups/examplegroup/");
    }

    @Test
    public void verifyPhoneFromHomeToastsAccount() throws Exception {
        openHome("t");
        click(R.id.settingsButton);
        ViewGroup settings = home.findViewById(R.id.settingsLayout);
        // The last child of the settings layout is taken as the phone verification entry.
        settings.getChildAt(settings.getChildCount() - 1).performClick();
        Intent kit = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountKitActivity.class.getName(), kit.getComponent().getClassName());
        AccountKitActivity screen = Robolectric.buildActivity(AccountKitActivity.class, kit).setup().get();
        View root = screen.getWindow().getDecorView();
        all(root, EditText.class, new ArrayList<>()).get(0).setText("8035550000");
        all(root, Button.class, new ArrayList<>()).get(0).performClick();
        // The verification screen's result is delivered back to home as if it had returned. The
        // toast must show the number, then a 36-character id made of hex digits and dashes.
        shadowOf(home).receiveResult(kit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(waitForToast().matches("8035550000 [-0-9a-f]{36}"));
    }

    private int adLoads() {
        int n = 0;
        // Counts the log lines under the BaseActivity tag that begin with "onAdLoaded".
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("BaseActivity")) if (l.msg.startsWith("onAdLoaded")) n++;
        return n;
    }

    @Test
    public void tabChangeAndBackShowAdThatReloads() throws Exception {
        openHome("t");
        int loads = adLoads();
        // Each tab change and each back press shows the interstitial and loads a fresh one. The
        // load count therefore rises by one each time, and an ad is loaded again afterwards.
        click(R.id.friendListButton);
        assertEquals(loads + 1, adLoads());
        assertTrue(home.interstitialAd.isLoaded());
        home.onBackPressed();
        assertEquals(loads + 2, adLoads());
        assertTrue(home.interstitialAd.isLoaded());
        assertTrue(home.findViewById(R.id.homeLayout).isShown());
    }
}
