/*
 * Provides two drawable helpers: tinting through DrawableCompat, and turning a drawable name into
 * its resource id with a fallback icon.
 */
package com.tormevel.flexsummary.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.tormevel.flexsummary.R;

public class Drawable_Util {

    public static Drawable setTint(Drawable drawable, int color) {
        // wrap makes the drawable tintable on older API levels, so callers must use the returned
        // drawable rather than the original.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    public static int getDrawableByName(String name, Context ctx){
        int drawableResourceId = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        // getIdentifier returns 0 when no drawable in this package has the name, for example a
        // misspelled icon name, so the caller gets the warning-triangle id instead.
        if(drawableResourceId == 0){
            drawableResourceId = R.drawable.fa_exclamation_triangle;
        }
        return drawableResourceId;
        }
}
