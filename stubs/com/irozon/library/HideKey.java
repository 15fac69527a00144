/*
 * Stand-in for HideKey (com.irozon.library): touching any view of a screen that is not an EditText
 * hides the soft keyboard.
 */
package com.irozon.library;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class HideKey {
    public static void initialize(Activity activity) {
        initialize(activity, activity.getWindow().getDecorView());
    }

    public static void initialize(final Context context, View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                initialize(context, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
