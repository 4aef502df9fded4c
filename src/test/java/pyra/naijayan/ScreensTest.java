/*
 * Covers the smaller components: grouping in the contacts list, the messaging service's token and
 * notifications, the chat screen's reveal, and the match screen. Each test builds its own
 * component under Robolectric and inspects its views, preferences or the shadow notification
 * manager directly.
 */
package pyra.naijayan;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dating.datingcom.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pyra.naijayan.activities.ChatActivity;
import pyra.naijayan.activities.Contacts_list;
import pyra.naijayan.activities.MatchFound;
import pyra.naijayan.adapters.ContactListAdapter;
import pyra.naijayan.firebase.MyFirebaseMessagingService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    @Test
    @Config(qualifiers = "h2000dp")
    public void contactsAreSortedUnderLetters() throws Exception {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.contactsButton).performClick();
        // The contacts screen is started from the intent the home page's button actually sent.
        Contacts_list c = start(Contacts_list.class, shadowOf(home).getNextStartedActivity());
        RecyclerView list = c.findViewById(R.id.contactsRecyclerView);
        // Rows must come in this order. Every name starts with a different letter, so every row
        // shows a letter header matching its first character.
        String[] names = {"Alma Brook", "Bruno Castel", "Celia Dunwood", "Dario Ellison", "Edna Fairley",
                "Felix Garland", "Greta Holloway", "Hugo Ingram", "Ines Jarvis", "Jonas Kettle"};
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.contactName)).getText().toString());
            TextView letter = row.findViewById(R.id.alphabetName);
            assertTrue(letter.isShown());
            assertEquals(names[i].substring(0, 1), letter.getText().toString());
        }
        // Binds an entry with an empty name and one with no name field to the same holder; neither
        // may throw, and the holder ends up with empty text.
        RecyclerView.Adapter unnamed = new ContactListAdapter(new JSONArray("[{\"name\":\"\"},{\"id\":1}]"), c);
        RecyclerView.ViewHolder row = unnamed.onCreateViewHolder(list, 0);
        unnamed.onBindViewHolder(row, 0);
        unnamed.onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.contactName)).getText().toString());
    }

    @Test
    public void pushTokenIsKeptAndMessageNotifies() {
        MyFirebaseMessagingService s = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        s.onNewToken("tok");
        // The new token is kept under this preference key, which the signup tests set directly.
        assertEquals("tok", prefs().getString("Firebasetoken"));
        Map<String, String> data = new HashMap<>();
        data.put("title", "Hello");
        data.put("message", "You have a match");
        // A data-only message: its title and message fields become the notification's title and
        // text.
        s.onMessageReceived(new RemoteMessage(data, null));
        Notification n = shadowOf((NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Hello", shadowOf(n).getContentTitle().toString());
        assertEquals("You have a match", shadowOf(n).getContentText().toString());
        // Tapping the notification opens login.
        assertEquals(Login.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The second message is sent after the clock has moved on. Both notifications must remain,
        // each carrying its own message extra in its tap intent.
        SystemClock.sleep(1000);
        data.put("message", "Bola sent a note");
        s.onMessageReceived(new RemoteMessage(data, null));
        List<Notification> all = shadowOf((NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, all.size());
        Set<String> opened = new HashSet<>();
        for (Notification each : all) opened.add(shadowOf(each.contentIntent).getSavedIntent().getStringExtra("message"));
        assertEquals(new HashSet<>(Arrays.asList("You have a match", "Bola sent a note")), opened);
    }

    @Test
    public void chatRevealsAfterLayoutOrShowsAtOnce() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("EXTRA_CIRCULAR_REVEAL_X", 10).putExtra("EXTRA_CIRCULAR_REVEAL_Y", 20);
        // Only create runs at first; with reveal coordinates in the intent, the root starts out
        // invisible.
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, i).create();
        View root = c.get().findViewById(R.id.root_layout);
        assertEquals(View.INVISIBLE, root.getVisibility());
        c.start().resume().visible();
        // Idling the main looper after the activity becomes visible runs the pending work, after
        // which the root is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.isShown());
        // Without reveal extras, the root is visible right after create.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(ChatActivity.class).create().get()
                .findViewById(R.id.root_layout).getVisibility());
    }

    @Test
    public void matchScreenOpens() {
        // Only checks that the match screen sets up without finishing and that its window is
        // shown.
        MatchFound m = Robolectric.buildActivity(MatchFound.class).setup().get();
        assertFalse(m.isFinishing());
        assertTrue(m.getWindow().getDecorView().isShown());
    }
}
