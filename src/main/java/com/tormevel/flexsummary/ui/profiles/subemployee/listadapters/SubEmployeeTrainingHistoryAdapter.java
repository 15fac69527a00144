/*
 * Binds training-history rows from a cursor, reading the moduleid, certno, expiry, certfile and
 * datecompleted columns by name. bindView does not call the base binding and fills every view
 * itself. It shows the module name in a header tinted with connection-state colours, the
 * certificate number, and an expiry date on a green or red badge. It also shows the completion
 * date and a certificate button whose tag holds the certificate URL.
 */
package com.tormevel.flexsummary.ui.profiles.subemployee.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SubEmployeeTrainingHistoryAdapter extends SimpleCursorAdapter {
    private static final String TAG = SubEmployeeTrainingHistoryAdapter.class.getSimpleName();


    /**
     * The cursor must contain every column read below; getColumnIndex returns -1 for a missing
     * name, and the getters then fail.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The connection state is read again on each bind, so colour changes show up on the next
        // rebind.
        ConnectionState cState = util_Persist.retrieveConnectionState(context);
        // Find fields to populate in inflated template
        TextView projectType  = (TextView) view.findViewById(R.id.row_employee_training_module);
        TextView certno       = (TextView) view.findViewById(R.id.row_employee_training_certificateno);
        TextView expiry       = (TextView) view.findViewById(R.id.row_employee_training_expiry);
        TextView dateCompleted       = (TextView) view.findViewById(R.id.row_employee_training_complete);
        ImageButton btnEmail       = (ImageButton) view.findViewById(R.id.row_employee_training_certificate);

        // Extract properties from cursor
        int moduleid = cursor.getInt(cursor.getColumnIndex("moduleid"));
        String certnoTemp = cursor.getString(cursor.getColumnIndex("certno"));
        long expiryTemp = cursor.getLong(cursor.getColumnIndex("expiry"));
        String certFile = cursor.getString(cursor.getColumnIndex("certfile"));
        TrainingModule trainingModule;
        long datecompletedTemp = cursor.getLong(cursor.getColumnIndex("datecompleted"));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(Color.parseColor(cState.getColour_light()));
        projectType.setBackground(drawable);

        // Populate fields with extracted properties
        if ( moduleid > 0)
        {
            trainingModule =  Helper_TrainingModules.getModule(context, moduleid);
            if (trainingModule!=null)
            {
                projectType.setText(trainingModule.getName());
            }
            projectType.setTextColor(Color.parseColor(cState.getColour_dark()));
        }else{
            projectType.setText(context.getResources().getString(R.string.PX_unknown));
        }

        certno.setText(certnoTemp);

        // Expiry is compared in seconds against the current time divided by 1000. A later value
        // shows a green badge, an equal or earlier one shows red, and 0 or below is treated as
        // non-expiring with a green badge.
        if(expiryTemp > 0 ) {
            expiry.setText(util_Date.getDatePHP(expiryTemp,"",false));

            if ( expiryTemp > System.currentTimeMillis()/1000 )
            {
                expiry.setBackgroundResource(R.drawable.circle_green);
            }
            else
            {
                expiry.setBackgroundResource(R.drawable.circle_red);
            }
        }
        else
        {
            expiry.setBackgroundResource(R.drawable.circle_green);
            expiry.setText(context.getResources().getString(R.string.PX_non_expiring));
        }



        // A completion timestamp of 0 or below shows the PX_uNK string instead of a date.
        if ( datecompletedTemp > 0 )
        {
            dateCompleted.setText(util_Date.getDatePHP(datecompletedTemp,"",false));
        }
        else
        {
            dateCompleted.setText(context.getResources().getString(R.string.PX_uNK));
        }

        // The button appears only when URLUtil.isValidUrl accepts certFile. The URL is stored as
        // the button's tag so a click handler can read it from the view. INVISIBLE keeps the
        // button's space in the row.
        if(certFile != "" && URLUtil.isValidUrl(certFile))
        {
            btnEmail.setVisibility(View.VISIBLE);
            btnEmail.setTag(certFile);
        }
        else
        {
            btnEmail.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * from and to are passed to the base class, but this bindView never calls the base binding.
     */
    public SubEmployeeTrainingHistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
