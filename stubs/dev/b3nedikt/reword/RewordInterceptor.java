/*
 * Stand-in for Reword (dev.b3nedikt.reword:reword): a ViewPump interceptor that, after a TextView is
 * inflated, sets its android:text and android:hint again from its context's resources, so strings
 * replaced through Restring's wrapped context show in inflated layouts.
 */
package dev.b3nedikt.reword;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import dev.b3nedikt.viewpump.InflateResult;
import dev.b3nedikt.viewpump.Interceptor;

public final class RewordInterceptor implements Interceptor {
    public static final RewordInterceptor INSTANCE = new RewordInterceptor();
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private RewordInterceptor() {
    }

    @Override
    public InflateResult intercept(Chain chain) {
        InflateResult result = chain.proceed(chain.request());
        AttributeSet attrs = result.getAttrs();
        if (result.getView() instanceof TextView && attrs != null) {
            TextView view = (TextView) result.getView();
            Resources res = view.getContext().getResources();
            int text = attrs.getAttributeResourceValue(ANDROID, "text", 0);
            if (text != 0) view.setText(res.getText(text));
            int hint = attrs.getAttributeResourceValue(ANDROID, "hint", 0);
            if (hint != 0) view.setHint(res.getText(hint));
        }
        return result;
    }
}
