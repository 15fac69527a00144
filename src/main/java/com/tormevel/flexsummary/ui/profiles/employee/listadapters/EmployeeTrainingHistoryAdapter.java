/*
 * Binds rows of an employee's training history from a cursor: module name, certificate number,
 * expiry date with a coloured badge, completion date, and a certificate button. The cursor must
 * provide the columns moduleid, certno, dateexpiry, certfile and datecompleted; module names are
 * looked up through Helper_TrainingModules. When certfile holds a valid URL, the button is shown
 * and carries that URL in its tag.
 */
package com.tormevel.flexsummary.ui.profiles.employee.listadapters;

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

public class EmployeeTrainingHistoryAdapter extends SimpleCursorAdapter {

    private static final String TAG = EmployeeTrainingHistoryAdapter.class.getSimpleName();

    public EmployeeTrainingHistoryAdapter(Context context, int layout, Cursor c,
                                          String[] from, int[] to, int flag) {
        super(context, layout, c, from, to, flag);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Get the connected state of the phone
        ConnectionState cState = util_Persist.retrieveConnectionState(context);
        // Text Views
        TextView _module = view.findViewById(R.id.row_employee_training_module);
        TextView _certificate = view.findViewById(R.id.row_employee_training_certificateno);
        TextView _expires = view.findViewById(R.id.row_employee_training_expiry);
        TextView _complete = view.findViewById(R.id.row_employee_training_complete);


        ImageButton _docicon = view.findViewById(R.id.row_employee_training_certificate);

        String tModule;
        long tExpired;
        long tComplete;


        // Columns are found by name on each bind, so these names must match the query behind the
        // cursor.
        int module = cursor.getInt(cursor.getColumnIndex("moduleid"));
        String certData = cursor.getString(cursor.getColumnIndex("certno"));
        tExpired = cursor.getLong(cursor.getColumnIndex("dateexpiry"));
        String docURL =  cursor.getString(cursor.getColumnIndex("certfile"));
        tComplete = cursor.getLong(cursor.getColumnIndex("datecompleted"));


        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(12);
        // The light and dark colours come from a connection state re-read on each bind and parsed
        // without a null check.
        gd.setColor(Color.parseColor(cState.getColour_light()));
        _module.setBackground(gd);


        // Set Module/Course title.
        TrainingModule trainmod = null;
        // A module id of 0 or less shows a single space; an id with no stored module shows Unknown
        // in the dark colour.
        if (module > 0) {
            // Look up the module
            trainmod = Helper_TrainingModules.getModule(context, module);
            if (trainmod != null) {
                tModule = trainmod.getName();
                _module.setText(tModule);
            } else {
                tModule = context.getResources().getString(R.string.PX_unknown);
                _module.setText(tModule);
            }
            _module.setTextColor(Color.parseColor(cState.getColour_dark()));
        } else {
            _module.setText(" ");
        }


        // Set certificate
        _certificate.setText(certData);


        // Set expires Value
        if (tExpired > 0) {
            _expires.setText(util_Date.getDatePHP(Long.valueOf(tExpired), "", false));
            // Expiry is compared with the current time in seconds, so the column is treated as
            // seconds; e.g. with now at 1000000, an expiry of 1000001 is green and 1000000 is red.
            if (tExpired > (System.currentTimeMillis() / 1000)) {
                _expires.setBackgroundResource(R.drawable.circle_green);
            } else {
                _expires.setBackgroundResource(R.drawable.circle_red);
            }
        }else{
            // An expiry of 0 or less counts as non-expiring and is shown green.
            _expires.setBackgroundResource(R.drawable.circle_green);
            _expires.setText(context.getResources().getString(R.string.PX_non_expiring));
        }

        // Set Date completed
        if (tComplete > 0) {
            _complete.setText(util_Date.getDatePHP(Long.valueOf(tComplete), "", false));
        } else {
            _complete.setText(context.getResources().getString(R.string.PX_uNK));
        }

        // Set icon picture.
        if (docURL != "" && URLUtil.isValidUrl(docURL)) {
            _docicon.setVisibility(View.VISIBLE);
            _docicon.setTag(docURL);
        }
        else
        {
            // INVISIBLE hides the button but keeps its space, so this row lines up with rows that
            // do show one.
            _docicon.setVisibility(View.INVISIBLE);
        }

    }


}
