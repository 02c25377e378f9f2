// Stand-in (stubs/) for AVLoadingIndicatorView (com.wang.avi), which is not served: a loading
// animation view. Here Android's own indeterminate spinner (ProgressBar) does the animating.
// Only the members the app calls.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Makes the view visible, which starts the animation. */
    public void show() {
        setVisibility(VISIBLE);
    }
}
