// Stand-in for the AVLoadingIndicatorView library: a plain spinning progress indicator that the
// screens show while they save.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hides the indicator. */
    public void hide() {
        setVisibility(GONE);
    }

    /** Shows the indicator. */
    public void show() {
        setVisibility(VISIBLE);
    }
}
