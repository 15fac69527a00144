/*
 * Shows a single reusable message dialog for an activity, built from dialog_layout with a grey
 * oval behind its icon. The field d holds the dialog built most recently. Each show method first
 * cancels that dialog if it is still on screen, so this object has at most one of its dialogs
 * visible at a time. A generic message can also be set to finish the activity when its button is
 * pressed.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.Drawable_Util;

public class CustomDialog {
    /**
     * The latest dialog built here. The button handlers read this field at click time rather than
     * keeping their own copy.
     */
    Dialog d;

    /**
     * With close true, the button finishes the activity and then dismisses the dialog. Cancelling
     * by back-press, which setCancelable permits, dismisses without finishing.
     */
    public void showMessage(final Activity activity, String title, String content, final boolean close){
        if(d!= null && d.isShowing()){
            d.cancel();
            d= null;
        }
        d = new Dialog(activity, R.style.Theme_Dialog);
        d.setContentView(R.layout.dialog_layout);

        d.setCancelable(true);

        Button mButton =  (Button)d.findViewById(R.id.customer_button);
        TextView mTitle =(TextView)d.findViewById(R.id.textView3);
        mTitle.setText(title);
        TextView mContent =(TextView)d.findViewById(R.id.textView2);
        mContent.setText(content);

        ImageView img = (ImageView)d.findViewById(R.id.image) ;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(activity.getResources().getColor(R.color.md_grey_700));
        drawable.setShape(GradientDrawable.OVAL);
        // A fully transparent stroke 2 pixels wide adds a ring that takes space but draws nothing
        // visible.
        drawable.setStroke(2, 0x00000000);
        img.setBackground(drawable);

        if (!d.isShowing())
            d.show();

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (d != null && d.isShowing()) {
                    if (close) {
                        activity.finish();
                    }

                    d.dismiss();
                }
            }
        });



    }


    /**
     * Builds the dialog in the same steps as showMessage, but uses fixed missing-information texts
     * and an orange exclamation icon. Its button only dismisses the dialog and never finishes the
     * activity.
     */
    public void showMissingInformationDialog(final Activity activity) {
        if(d!= null && d.isShowing()){
            d.cancel();
            d= null;
        }
        d = new Dialog(activity, R.style.Theme_Dialog);
        d.setContentView(R.layout.dialog_layout);

        d.setCancelable(true);

        Button mButton =  (Button)d.findViewById(R.id.customer_button);

        TextView mTitle =(TextView)d.findViewById(R.id.textView3);
        mTitle.setText(R.string.PX_missing_information);
        TextView mContent =(TextView)d.findViewById(R.id.textView2);
        mContent.setText(R.string.PX_please_see_mandatory_fields_highlighted);

        ImageView img = (ImageView)d.findViewById(R.id.image) ;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(activity.getResources().getColor(R.color.md_grey_700));
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(2, 0x00000000);
        img.setBackground(drawable);

        // The orange-tinted icon sits on top of the grey oval set as the background just above.
        img.setImageDrawable(Drawable_Util.setTint(activity.getResources().getDrawable(R.drawable.fa_exclamation_circle), activity.getResources().getColor(R.color.orange)));

        if (!d.isShowing())
            d.show();

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (d != null && d.isShowing()) {

                    d.dismiss();
                }
            }
        });
    }

}
