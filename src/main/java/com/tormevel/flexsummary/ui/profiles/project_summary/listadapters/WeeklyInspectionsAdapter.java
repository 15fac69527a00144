package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyGroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyGroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * Expandable list adapter. Each group is a WeeklyInspectionsParent with a title, and its children
 * are WeeklyInspection items.
 */
public class WeeklyInspectionsAdapter extends BaseExpandableListAdapter {


    private ArrayList<WeeklyInspectionsParent> mParent;
    private LayoutInflater inflater;
    private Context context;

    public WeeklyInspectionsAdapter(Context context, ArrayList<WeeklyInspectionsParent> parent ) {
        // The list is held by reference, so changes made by the caller show after
        // notifyDataSetChanged.
        this.mParent     = parent;
        inflater         = LayoutInflater.from(context);
        this.context     = context;

    }


    // method getGroupCount returns the number of parents.
    @Override
    public int getGroupCount() {
        return mParent.size();
    }

    // method getChildrenCount returns the size of the children ArrayList for the parent at given position.
    @Override
    public int getChildrenCount(int groupPosition) {
        return mParent.get(groupPosition).getArrayChildren().size();
    }

    // method getGroup returns the title of the Parent
    // at the give position.
    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's title rather than the parent object. getGroupView shows it through
        // toString.
        return mParent.get(groupPosition).getTitle();
    }

    // method getChild returns the Child at the given position.
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mParent.get(groupPosition).getArrayChildren().get(childPosition);
    }

    // method getGroupId returns the parent position.
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // method getChildId returns the child position.
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so child ids repeat across groups. For example, the first child
        // of every group has id 0.
        return childPosition;
    }

    //  Indicates whether the child and group IDs are stable
    //  across changes to the underlying data.
    @Override
    public boolean hasStableIds() {
        return true;
    }

    //  get a view for the parent.
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        // Views are reused and only inflated when none is given, so every field must be set on
        // each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.supplier_item_parent, parent, false);

        }
        // Read on each group bind. Its colour is parsed without a null check, so it must be
        // non-null here.
        ConnectionState cState = util_Persist.retrieveConnectionState(context);


        TextView textView;
        textView = (TextView) convertView.findViewById(R.id.menu_list_item_parent_text_view);
        // this sets the parent name to the Parent TextView
        textView.setText(getGroup(groupPosition).toString());


        GradientDrawable shapeback = new GradientDrawable();
        shapeback.setCornerRadius(12.0f);
        shapeback.setColor(Color.parseColor(cState.getColour_light()));
        textView.setBackground(shapeback);


        return convertView;
    }

    //  get a view for the children (each individual entry), like a cell in
    // the list view.
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_project_weekly_safety_inspection_history, parent, false);
        }

        // retrieve the child object.
        WeeklyInspection safety = mParent.get(groupPosition).getArrayChildren().get(childPosition);


        TextView trade               = (TextView) convertView.findViewById(R.id.row_project_weekly_safety_inspections_trade);
        TextView inspector           = (TextView) convertView.findViewById(R.id.row_project_weekly_safety_inspections_inspector);
        TextView date                = (TextView) convertView.findViewById(R.id.row_project_weekly_safety_inspection_date);
        TextView score               = (TextView) convertView.findViewById(R.id.row_project_weekly_safety_inspections_score);


        // Cleared because rows are reused. A trade id of 0 or less means no group, so the field
        // stays blank.
        trade.setText("");

        if(safety.getTrade() > 0) {
            WeeklyGroup department = Helper_WeeklyGroup.getGroup(context, safety.getTrade());
            if (department != null) {
                trade.setText(department.getName());
            }
        }
        Employee_m empl = Helper_Employee.getEmployee(context, safety.getInspector());
        if(empl != null) {
            inspector.setText(empl.getSurname() + ", " + empl.getFirstname());
        }
        // Set the date
        date.setText(util_Date.getDatePHP(Long.valueOf(safety.getDateofinspection()),"",false));
        // The raw score gets a percent sign, e.g. 85 becomes "85%".
        score.setText(safety.getScore() + "%");

        return convertView;
    }

    //  Register an observer that is called when changes are made to the data used by the adapter.
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
