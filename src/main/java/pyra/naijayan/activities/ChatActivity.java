/*
 * Shows the chat screen and can open it with a circular reveal centred on a point passed in the
 * launching intent. The root view is kept invisible until its first layout pass, so that
 * startCircularReveal can size the circle from the view's measured width and height. Without the
 * reveal extras, after recreation from saved state, or below Lollipop, the content is shown at
 * once.
 */
package pyra.naijayan.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import com.dating.datingcom.R;

public class ChatActivity extends AppCompatActivity {

    View rootView;
    private int revealX;
    private int revealY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);

        final Intent intent = getIntent();

        rootView = findViewById(R.id.root_layout);

        // The reveal runs only on a fresh start with both coordinates present, so a rotation or
        // other recreation with saved state shows the screen directly instead of replaying the
        // animation.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && intent.hasExtra("EXTRA_CIRCULAR_REVEAL_X") && intent.hasExtra("EXTRA_CIRCULAR_REVEAL_Y")) {
            rootView.setVisibility(View.INVISIBLE);

            revealX = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_X", 0);
            revealY = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_Y", 0);


            // Width and height are still zero before layout, so the reveal waits for the first
            // global layout callback, when the radius can be computed from real sizes.
            ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        startCircularReveal(revealX, revealY);
                        // Layout passes repeat, so the listener removes itself after the first
                        // call and the reveal plays only once.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }


    protected void startCircularReveal(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius is the longer side plus 10%, so a 1080 by 1920 root gives 2112 and the
            // circle covers the whole view from any starting point.
            double finalRadius = Math.max(rootView.getWidth(), rootView.getHeight()) * 1.1;

            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootView, x, y, 0, (float) finalRadius);
            circularReveal.setDuration(400);
            circularReveal.setInterpolator(new AccelerateInterpolator());
            rootView.setVisibility(View.VISIBLE);
            circularReveal.start();

        } else {
            finish();
        }
    }


}
