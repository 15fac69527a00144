/*
 * Binds rows of an employee's weekly inspections from a cursor holding projectid, date, trade and
 * score. Each row shows the project as site name with its reference in brackets, the formatted
 * date, the score as a percentage on a coloured badge, and the name of the trade group looked up
 * by id.
 */
package com.tormevel.flexsummary.ui.profiles.employee.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyGroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyGroup;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EmployeeWeeklyInspectionAdapter extends SimpleCursorAdapter {

    private static final String TAG = EmployeeWeeklyInspectionAdapter.class.getSimpleName();

    public EmployeeWeeklyInspectionAdapter(Context context, int layout, Cursor c,
                                           String[] from, int[] to, int flag) {
        super(context, layout, c, from, to, flag);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Get the connected state of the phone
        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        // Text Views
        TextView _date = view.findViewById(R.id.row_employee_weekly_date);
        TextView _score = view.findViewById(R.id.row_employee_weekly_score);
        TextView _trade = view.findViewById(R.id.row_employee_weekly_trade);
        TextView _project = view.findViewById(R.id.row_employee_weekly_project);

        long tDate, projectid;
        int Trade, Score;

        // Read as an int and widened to long, then cast back to int for the project lookup.
        projectid = cursor.getInt(cursor.getColumnIndex("projectid"));
        tDate = cursor.getLong(cursor.getColumnIndex("date"));
        Trade = cursor.getInt(cursor.getColumnIndex("trade"));
        Score = cursor.getInt(cursor.getColumnIndex("score"));

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(12);
        gd.setColor(Color.parseColor(cState.getColour_light()));
        _project.setBackground(gd);
        // Reset to a space first so a reused row never shows the previous project; a project id of
        // 0 or less, or one not found, leaves it blank.
        _project.setText(" ");
        if (projectid > 0) {
            Project p = Helper_Project.getProjectForId(context, (int) projectid);
            if (p != null) {
                _project.setText(p.getSitename() + " [" + p.getProjectReference() + "]");
                _project.setTextColor(Color.parseColor(cState.getColour_dark()));
            }
        }

        // Set the doc date
        _date.setText(util_Date.getDatePHP(Long.valueOf(tDate), "", false));

        // Set the score value
        _score.setText(Score + "%");
        // Score bands: 80 and above is green, 60 to 79 is orange, below 60 is red; e.g. 75 shows
        // 75% on orange and 59 shows on red.
        if (Score >= 80) {
            _score.setBackgroundResource(R.drawable.circle_green);
        } else if (Score >= 60 && Score < 80) {
            _score.setBackgroundResource(R.drawable.circle_orange);
        } else {
            _score.setBackgroundResource(R.drawable.circle_red);
        }

        // Set the trade text
        WeeklyGroup g = Helper_WeeklyGroup.getGroup(context, Trade);
        if (g != null) {
            _trade.setText(g.getName());
        }


    }


}
