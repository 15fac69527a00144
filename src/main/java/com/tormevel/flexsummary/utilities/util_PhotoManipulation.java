/*
 * Turns a stored Base64 image into a Drawable through util_Photo.decodeImageDrawable, with a
 * fallback picture only for the "EP" type.
 */
package com.tormevel.flexsummary.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;

/**
 * Drawables from Base64 images (thumbnails and icons kept in the tables).
 */
public class util_PhotoManipulation {

    /**
     * The decoded image, or for an unreadable employee ("EP") image the blank employee picture;
     * null otherwise.
     */
    public static Drawable getImageDrawable(Context context, String base64, String type) {
        Drawable d = base64 == null ? null : util_Photo.decodeImageDrawable(context, base64);
        // A null input skips decoding, but an employee image still gets the blank picture; any
        // other type returns null.
        if (d == null && "EP".equals(type)) {
            d = ContextCompat.getDrawable(context, R.drawable.ic_blank_employee);
        }
        return d;
    }
}
