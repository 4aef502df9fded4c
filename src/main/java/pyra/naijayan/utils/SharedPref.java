/*
 * A thin wrapper over one private preferences file. getInstance builds a new wrapper on each call,
 * but all of them go through the application context to the same file, so values are shared.
 * Missing strings read as "" and missing booleans as false. Writes use apply(), which updates
 * memory at once and disk later, and clear() removes every key.
 */
package pyra.naijayan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    private SharedPreferences preferences;

    private SharedPref(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("naijayan_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPref getInstance(Context context) {
        return new SharedPref(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
