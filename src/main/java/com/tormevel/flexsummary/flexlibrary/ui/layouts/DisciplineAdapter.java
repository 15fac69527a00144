/*
 * Renders a list of employee discipline records in a ListView, one discipline_item_new row each.
 * Each row shows the discipline type name and the employee. The employee comes from the
 * subcontractor store when the record has a company id, and from the staff store otherwise. The
 * row also shows the category name and colours and the formatted date, all looked up through the
 * Helper_ classes. The edit and delete labels carry the record's local id as their tag, so a click
 * handler can tell which record it refers to.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_HDP_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class DisciplineAdapter extends ArrayAdapter<UP_HDP_EmployeeDiscipline> {
    int layoutType;
    ArrayList<UP_HDP_EmployeeDiscipline> types;
    boolean linkCategory = false;
    Context context;
    /**
     * Read once in the constructor. Its light colour fills every new row's name badge without a
     * null check, so a connection state must be stored before this adapter is created.
     */
    ConnectionState cState;
    int pp;

    /**
     * Stored in each row's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView vName;
        TextView vCategory;
        TextView vData;
        TextView vEmployee;
        TextView actionEdit;
        TextView actionDelete;
    }

    boolean finishWo = false;

    public DisciplineAdapter(Context context, int layoutType, ArrayList<UP_HDP_EmployeeDiscipline> exes) {
        super(context,
                layoutType, exes);
        this.layoutType = layoutType;
        this.types = exes;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * Fills one row. When convertView is given, it is a row built here earlier, and its holder is
     * read back from the tag.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        pp = position;
        ViewHolder vh;

        UP_HDP_EmployeeDiscipline mType = types.get(position);
        View view = convertView;
        if (convertView == null) {
            vh = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.discipline_item_new, parent, false);
            vh.vName = (TextView)
                    view.findViewById(R.id.discipline_element_name);
            vh.vCategory = (TextView)
                    view.findViewById(R.id.discipline_category);
            vh.vData = (TextView)
                    view.findViewById(R.id.discipline_date);
            vh.vEmployee = (TextView)
                    view.findViewById(R.id.discipline_name);
            vh.actionEdit = (TextView)
                    view.findViewById(R.id.action_discipline_item_edit);
            vh.actionDelete = (TextView)
                    view.findViewById(R.id.action_discipline_item_delete);

            // The name badge colour is the same for every record, so it is set only when a row is
            // first inflated and survives recycling.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(12);

            drawable.setColor(Color.parseColor(cState.getColour_light()));
            vh.vName.setBackground(drawable);

            view.setTag(vh);
        } else {
            vh= (ViewHolder) view.getTag();
        }

        // Cleared first, so a recycled row shows no stale type name when the type id is 0 or the
        // type is not found.
        vh.vName.setText("");
        if (mType.getTypeid()>0) {
            DisciplineType wType = Helper_DisciplineType.getType(context, mType.getTypeid());
            if(wType!= null) {
                vh.vName.setText(wType.getName());
            }
        }
        // A positive company id marks a subcontractor's employee; otherwise the employee id is
        // looked up among staff. Only the staff branch shows the unassigned label when no employee
        // is found; the subcontractor branch shows blank text.
        if(mType.getCompanyid()>0) {
            SubEmployee_m employee = Helper_SubEmployee.getSubemployee(context, mType.getEmployeeid());
            if (employee != null) {
                vh.vEmployee.setVisibility(View.VISIBLE);
                vh.vEmployee.setText(employee.getSurname()+" "+employee.getFirstname());

            } else {
                vh.vEmployee.setText("");
            }
        }else{
            Employee_m employee = Helper_Employee.getEmployee(context, mType.getEmployeeid());
            if (employee != null) {
                vh.vEmployee.setVisibility(View.VISIBLE);
                vh.vEmployee.setText(employee.getSurname()+" "+employee.getFirstname());
            }else {
                vh.vEmployee.setText(context.getResources().getString(R.string.PX_unassigned));
            }
        }

        linkCategory = false;
        if (mType.getCategoryid()>0) {

            DisciplineCategory category = Helper_DisciplineCategory.getCategory(context, mType.getCategoryid());

            if (category != null) {

                // Background and font colours are parsed inside separate try blocks. A string
                // Color.parseColor rejects throws, the exception is ignored, and the row keeps the
                // colours from before that step.
                if (category.getBackground() != "") {
                    try {
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setCornerRadius(12);
                        drawable.setColor(Color.parseColor(category.getBackground()));
                        vh.vCategory.setBackground(drawable);
                        vh.vCategory.setTextColor(Color.parseColor(category.getFont()));

                    } catch (Exception ignored) {
                    }
                }
                if (category.getFont() != "") {
                    try {
                        // The name is set before the font colour is parsed, so it still shows if
                        // that colour cannot be parsed.
                        vh.vCategory.setText(category.getName());
                        vh.vCategory.setTextColor(Color.parseColor(category.getFont()));

                    } catch (Exception ignored) {
                    }
                }
            }else {
                vh.vCategory.setText("");
            }
        } else {
            vh.vCategory.setText("");
            // Without a category the background is removed as well, since a recycled row may still
            // carry another record's badge.
            vh.vCategory.setBackground(null);
        }

        // Only a positive timestamp is formatted through util_Date.getDatePHP. With zero or less,
        // the view keeps the text it already had.
        if(mType.getDate()>0) {
            Long date = mType.getDate();
            vh.vData.setText(util_Date.getDatePHP(date, "dd MMM yyyy", false));
        }

        // Tags are rewritten on every bind, because a recycled row still carries the local id of
        // the record it showed before.
        vh.actionDelete.setTag(mType.getLocalId());
        vh.actionDelete.setVisibility(View.VISIBLE);
        vh.actionEdit.setTag(mType.getLocalId());
        return view;
    }

    /**
     * ListView calls this for each visible row; all the binding happens in getCustomView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
