// Stand-in for the loopeer ShadowView library: a FrameLayout raised by elevation, so it casts a shadow from its background.
package com.loopeer.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowView extends FrameLayout {
    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only elevation is set, and the library's shadow attributes are not read.
        setElevation(4 * getResources().getDisplayMetrics().density);
    }
}
