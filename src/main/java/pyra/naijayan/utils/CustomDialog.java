/*
 * A plain dialog with its title bar removed, requested in the constructor before any content is
 * set.
 */
package pyra.naijayan.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
