package com.tormevel.flexsummary.testsupport;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

/** How well words read on their ground: the WCAG contrast ratio (1 to 21; body text wants 4.5). */
public final class Contrast {

    private Contrast() {
    }

    public static double of(int fg, int bg) {
        double a = luminance(fg), b = luminance(bg);
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    /** A text's colour against the plain colour its group paints behind it. */
    public static double on(TextView text, View ground) {
        return of(text.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
    }

    private static double luminance(int c) {
        return 0.2126 * channel(Color.red(c)) + 0.7152 * channel(Color.green(c)) + 0.0722 * channel(Color.blue(c));
    }

    private static double channel(int v) {
        double s = v / 255.0;
        return s <= 0.03928 ? s / 12.92 : Math.pow((s + 0.055) / 1.055, 2.4);
    }
}
