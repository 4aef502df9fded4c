// The start: plays the host's part under Robolectric. Starts the backend replacement, creates the
// manifest's content provider, launches the launcher activity, prints its screen's texts, writes a PNG.
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs this test on a simulated Android runtime, and native graphics mode makes draw()
 * render real pixels for the PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The URLs below are built from backend.port(), not from the argument, so they follow
        // whatever port the backend actually took.
        Backend backend = Backend.start(0);
        // Both properties are set before any activity is built, so anything that reads them during
        // setup already points at the local backend.
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.port() + "/api/");
        System.setProperty("instagram.url", "http://127.0.0.1:" + backend.port() + "/");
        Context context = RuntimeEnvironment.getApplication();
        // The provider is created here with the authority "<package>.com.squareup.picasso", so it
        // exists before the activity is built.
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
        // The launcher intent names the manifest's main activity; if the manifest had no launcher
        // entry this would be null and the next line would throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the first screen is fully
        // built and attached.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A launcher that finishes itself and starts another activity is followed to that
        // activity, but only once.
        if (activity.isFinishing() && next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly 480x800 pixels, so the text
        // walk and the bitmap both see the same sizes.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        System.out.println("Screen: " + activity.getClass().getName());
        print(screen);
        // The bitmap matches the 480x800 layout; ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist;
        // try-with-resources closes the file even when compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png");
        // The backend is stopped only when every step above has succeeded; an exception skips this
        // line.
        backend.stop();
    }

    /**
     * Walks the view tree depth first, in child order, printing each shown TextView's text and its
     * hint in brackets; a hidden view's whole subtree is skipped.
     */
    private static void print(View view) {
        // isShown() is false when this view or any ancestor is not visible, so returning here
        // prunes the whole branch.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and hints print here.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text with no hint prints nothing; an empty EditText hinted "Phone number"
            // prints "  " + "" + " [Phone number]", that is "   [Phone number]".
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println("  " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
