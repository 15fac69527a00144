/*
 * Stand-in for Android-SpinKit (com.github.ybq:Android-SpinKit): a loading spinner; here the
 * platform's indeterminate ProgressBar.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SpinKit style and color attributes are ignored here; the library draws the chosen
        // animated sprite.
        setIndeterminate(true);
    }
}
