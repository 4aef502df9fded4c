/*
 * Stores the user's gender in its own private preferences file, separate from SharedPref's file;
 * an unset value reads back as an empty string.
 */
package pyra.naijayan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedHelper {
    private SharedPreferences preferences;

    public SharedHelper(Context context) {
        preferences = context.getSharedPreferences("naijayan_helper", Context.MODE_PRIVATE);
    }

    public void setGender(String gender) {
        preferences.edit().putString("gender", gender).apply();
    }

    public String getGender() {
        return preferences.getString("gender", "");
    }
}
