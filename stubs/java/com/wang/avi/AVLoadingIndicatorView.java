package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the loading-indicator library, which is not served: a plain spinner that show()
 * shows and hide() hides.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the spinner. */
    public void show() {
        setVisibility(VISIBLE);
    }

    /** Hides the spinner. */
    public void hide() {
        setVisibility(GONE);
    }
}
