/*
 * Binds one monthly safety-inspection row, showing the inspector's name, the completion date, the
 * score as a percentage and a full-report button. The title is a fixed string, and the category
 * header is tinted with the light colour from the stored connection state. The report button is
 * shown only when the pdf column passes URL validation, and the address is stored as the button's
 * tag.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Binding is done by hand in bindView without calling super, so the from/to mapping passed to the
 * constructor does not fill these views.
 */
public class FacilityMonthlySafetyInspectionAdapter extends SimpleCursorAdapter {
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        TextView tvinspeactioner = (TextView) view.findViewById(R.id.row_project_monthly_safety_inspections_inspector);
        TextView tvtitle = (TextView) view.findViewById(R.id.row_project_monthly_safety_inspections_title);
        TextView tvcompleted = (TextView) view.findViewById(R.id.row_project_monthly_safety_inspections_completed);
        TextView tvsas = (TextView) view.findViewById(R.id.row_project_monthly_safety_inspections_sas);
        ImageButton tvfullreport = (ImageButton) view.findViewById(R.id.row_project_monthly_safety_inspections_fullreport);

        // The inspector column holds an employee id, which is resolved to a name through
        // Helper_Employee.
        int inspectorid = cursor.getInt(cursor.getColumnIndex("inspector"));
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        int score = cursor.getInt(cursor.getColumnIndex("score"));
        String pdf = cursor.getString(cursor.getColumnIndex("pdf"));

        tvtitle.setText(context.getString(R.string.PX_inspections_completed));

        LinearLayout categoryrow = (LinearLayout) view.findViewById(R.id.row_project__monthly_safety_inspections_categoryrow);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        // The light colour is parsed directly, so the stored connection-state colour must be a
        // valid colour string.
        shape.setColor(Color.parseColor(cState.getColour_light()));
        categoryrow.setBackground(shape);

        // The lookup result is used without a null check, so every inspector id in the cursor must
        // resolve to an employee.
        Employee_m i = Helper_Employee.getEmployee(context, inspectorid);
        tvinspeactioner.setText(i.getSurname() + ", " + i.getFirstname());
        tvcompleted.setText(util_Date.getDatePHP(date, "", false));
        // The score is shown as a whole-number percentage, so 85 becomes "85%".
        tvsas.setText(score + "%");

        // URLUtil.isValidUrl returns false for a null or empty string. INVISIBLE keeps the
        // button's space, so rows with and without a report stay aligned.
        if (pdf != "" && URLUtil.isValidUrl(pdf)) {
            tvfullreport.setTag(pdf);
            tvfullreport.setVisibility(View.VISIBLE);
        } else {
            tvfullreport.setVisibility(View.INVISIBLE);
        }
    }

    public FacilityMonthlySafetyInspectionAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
