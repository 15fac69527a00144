/*
 * Binds training-history rows for an equipment item, one per cursor row. `moduleid` names the
 * training module. `projectid` ties the record to a project, or shows it as company-wide when it
 * is 0 or does not resolve. `type` picks the kind of use the training covers. The facility heading
 * joins the result of util_Customer.replaceVariables applied to "%PROJECT%" with a restrictions
 * string. The connection state supplies the header background and the module text colour.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EquipmentTrainingHistoryAdapter extends SimpleCursorAdapter {

    private static final String TAG = EquipmentTrainingHistoryAdapter.class.getSimpleName();

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);

        TextView course = (TextView) view.findViewById(R.id.row_equipment_training_module);
        TextView facility = (TextView) view.findViewById(R.id.row_equipment_training_facility);
        TextView facility_title = (TextView) view.findViewById(R.id.row_equipment_training_facility_title);

        TextView type = (TextView) view.findViewById(R.id.row_equipment_training_type);

        int course_id = cursor.getInt(cursor.getColumnIndex("moduleid"));
        int project_id = cursor.getInt(cursor.getColumnIndex("projectid"));
        int util = cursor.getInt(cursor.getColumnIndex("type"));

        LinearLayout title = (LinearLayout) view.findViewById(R.id.title_row_equipment_training_module);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(connectionState.getColour_light()));
        title.setBackground(shape);

        // Cleared first so that a recycled row whose module id is 0, or whose module is missing,
        // shows nothing instead of the previous row's course.
        course.setText("");

        if(course_id > 0){
            TrainingModule module = Helper_TrainingModules.getModule(context, course_id);

            if(module != null){
                course.setText(module.getName());
                // The dark colour is applied only when a module is found; otherwise the text
                // colour is left as it was.
                course.setTextColor(Color.parseColor(connectionState.getColour_dark()));
            }
        }

        // The heading is rebuilt on every bind from the substituted project label, a space and the
        // restrictions string.
        facility_title.setText(
                util_Customer.replaceVariables(context, "%PROJECT%") + " " +
                        context.getResources().getString(R.string.PX_restrictions));

        // The company-wide text is the default. It is replaced only when a positive project id
        // resolves to a project, which is then shown as the site name followed by its reference in
        // brackets.
        facility.setText(context.getResources().getString(R.string.PX_company_wide));

        if(project_id > 0){
            Project project = Helper_Project.getProjectForId(context, project_id);
            if(project != null){
                facility.setText(project.getSitename() + " [" + project.getProjectReference() + "]");
            }
        }

        // Only 10, 20 and 30 map to labels. A value of 0 or less, or any other value, leaves the
        // type text unchanged by this call.
        if(util > 0){
            switch (util){
                // operate
                case 10:
                    type.setText(context.getResources().getString(R.string.PX_operate_ASSETLABEL));
                    break;

                // inspect
                case 20:
                    type.setText(context.getResources().getString(R.string.PX_inspect_ASSETLABEL));
                    break;

                // maintain
                case 30:
                    type.setText(context.getResources().getString(R.string.PX_maintain_ASSETLABEL));
                    break;
            }
        }
    }

    public EquipmentTrainingHistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
