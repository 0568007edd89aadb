package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the loading-indicator library, which is not served: a plain spinner that a() shows
 * and b() hides.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the spinner. */
    public void a() {
        setVisibility(VISIBLE);
    }

    /** Hides the spinner. */
    public void b() {
        setVisibility(GONE);
    }
}
