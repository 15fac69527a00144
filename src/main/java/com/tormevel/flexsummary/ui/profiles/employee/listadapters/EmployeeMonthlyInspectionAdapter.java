/*
 * Binds monthly inspection rows from a cursor, showing the project the inspection belongs to, its
 * date, its score and a link to a PDF report. The cursor must provide projectid, date, score and
 * pdf columns. The score picks a coloured circle background, and the PDF button only shows for a
 * URL that passes URLUtil.isValidUrl.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EmployeeMonthlyInspectionAdapter extends SimpleCursorAdapter {

    private static final String TAG = EmployeeMonthlyInspectionAdapter.class.getSimpleName();

    public EmployeeMonthlyInspectionAdapter(Context cxt, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(cxt, layout, c, from, to, flags);
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        TextView dateText = (TextView) view.findViewById(R.id.row_employee_monthly_date);
        TextView scoreText = (TextView) view.findViewById(R.id.row_employee_monthly_score);
        TextView projectText = (TextView) view.findViewById(R.id.row_employee_monthly_project);
        ImageButton pdf = view.findViewById(R.id.row_employee_monthly_pdf);

        int projectid = cursor.getInt(cursor.getColumnIndex("projectid"));
        Long date = cursor.getLong(cursor.getColumnIndex("date"));

        int score = cursor.getInt(cursor.getColumnIndex("score"));
        String url = cursor.getString(cursor.getColumnIndex("pdf"));

        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(12);
        // The project label gets a rounded background in the light theme colour, whether or not a
        // project is found.
        d.setColor(Color.parseColor(cState.getColour_light()));
        projectText.setBackground(d);


        // Reset to a space before the lookup because the row view may be recycled from another
        // inspection.
        projectText.setText(" ");

        if(projectid >0){

            Project p = Helper_Project.getProjectForId(context, projectid);
            if(p!=null){
                // Shown as "Sitename [Reference]"; with no match, the label stays a single space.
                projectText.setText(p.getSitename()+ " ["+p.getProjectReference() + "]");
                projectText.setTextColor(Color.parseColor(cState.getColour_dark()));
            }
        }

        dateText.setText(util_Date.getDatePHP(date, "", false));
        scoreText.setText(score + "%");

        // Thresholds are 80 and above for green, 60 to 79 for orange, and anything lower for red.
        // For example, a score of 75 shows "75%" on an orange circle.
        if (score >= 80) {
            scoreText.setBackgroundResource(R.drawable.circle_green);
        }else if (score < 80 && score >=60)

        {
            scoreText.setBackgroundResource(R.drawable.circle_orange);

        }

        else{
            scoreText.setBackgroundResource(R.drawable.circle_red);

        }

        if(url!="" && URLUtil.isValidUrl(url)) {

            pdf.setTag(url);
            pdf.setVisibility(View.VISIBLE);

        }else{
            // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
            // a PDF exists.
            pdf.setVisibility(View.INVISIBLE);
        }
    }
}
