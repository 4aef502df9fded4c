/*
 * Holds preference key names and two small helpers, one that checks connectivity and one that
 * builds an alert with only an OK button.
 */
package pyra.naijayan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

public class Constants {
    public static final String IS_LOGGED_IN = "is_logged_in";
    public static final String IS_LOGED_IN = "is_loged_in";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network the info is null, and that counts as offline;
        // HomePageTest clears the active network info to reach this case.
        return info != null && info.isConnected();
    }

    public static AlertDialog createAlertDialog(Context context, String title, String message) {
        // The OK button has no listener, so a click just closes the dialog. The dialog is built
        // but not shown, so the caller must call show().
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create();
    }
}
