/*
 * Shows a list of contacts sorted by name. A fixed JSON array is parsed, copied into a List so
 * Collections.sort can order it by each object's "name" value, then copied back into a new
 * JSONArray in sorted order. That sorted array is handed to ContactListAdapter, and the
 * RecyclerView lays the items out as a vertical list.
 */
package pyra.naijayan.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dating.datingcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pyra.naijayan.adapters.ContactListAdapter;

public class Contacts_list extends AppCompatActivity {

    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_list);

        recyclerView = findViewById(R.id.contactsRecyclerView);
        recyclerView.setHasFixedSize(true);

        JSONArray array = null;

        // The contact data is a JSON array literal of ten objects, each with an integer id and a
        // name string, parsed just below.
        String response = " [{\n" +
                "\t\t\"id\": 0,\n" +
                "\t\t\"name\": \"Alma Brook\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"id\": 1,\n" +
                "\t\t\"name\": \"Bruno Castel\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"id\": 2,\n" +
                "\t\t\"name\": \"Celia Dunwood\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"id\": 3,\n" +
                "\t\t\"name\": \"Dario Ellison\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"id\": 4,\n" +
                "\t\t\"name\": \"Edna Fairley\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"id\": 5,\n" +
                "\t\t\"name\": \"Felix Garland\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"id\": 6,\n" +
                "\t\t\"name\": \"Greta Holloway\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"id\": 7,\n" +
                "\t\t\"name\": \"Hugo Ingram\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"id\": 8,\n" +
                "\t\t\"name\": \"Ines Jarvis\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"id\": 9,\n" +
                "\t\t\"name\": \"Jonas Kettle\"\n" +
                "\t}\n" +
                "]";


        try {
            array = new JSONArray(response);
        } catch (JSONException e) {
        }

        JSONArray sortedJsonArray = new JSONArray();

        List<JSONObject> jsonValues = new ArrayList<JSONObject>();
        // JSONArray has no sort of its own, so its objects are copied into a List that
        // Collections.sort can reorder; an element that fails getJSONObject is skipped.
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = null;
            try {
                obj = array.getJSONObject(i);
                jsonValues.add(obj);
            } catch (JSONException e) {
            }
        }
        // Orders objects by their "name" strings; if the first object has no name both strings
        // stay empty and the pair compares equal, while if only the second lacks one it sorts
        // first.
        Collections.sort( jsonValues, new Comparator() {
            private static final String KEY_NAME = "name";

            @Override
            public int compare(Object first, Object second) {
                return compareByName((JSONObject) first,(JSONObject)second);
            }
            public int compareByName(JSONObject first, JSONObject second) {
                String firstName = new String();
                String secondName = new String();

                try {
                    firstName = (String) first.get(KEY_NAME);
                    secondName = (String) second.get(KEY_NAME);
                } catch (JSONException e) {
                }

                // String.compareTo compares UTF-16 code units and is case-sensitive, so "Zed"
                // sorts before "alma" because uppercase letters have lower codes than lowercase
                // ones.
                return firstName.compareTo(secondName);
            }
        });

        // The sorted list is written back into a fresh JSONArray, since the adapter takes a
        // JSONArray; the bound is the original length, which equals the list size when every
        // element was read.
        for (int i = 0; i < array.length(); i++) {
            sortedJsonArray.put(jsonValues.get(i));
        }

        // The adapter receives the name-sorted array, so list positions follow alphabetical order
        // rather than id order.
        adapter = new ContactListAdapter(sortedJsonArray, this);

        // Vertical orientation with reverseLayout false puts the first sorted name at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        recyclerView.setAdapter(adapter);

    }
}
