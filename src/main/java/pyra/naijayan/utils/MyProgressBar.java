/*
 * A modal spinner dialog with no title and a transparent window background, so only the
 * ProgressBar is visible. It cannot be cancelled, so it stays up until code dismisses it.
 */
package pyra.naijayan.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class MyProgressBar extends Dialog {

    public MyProgressBar(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }
}
