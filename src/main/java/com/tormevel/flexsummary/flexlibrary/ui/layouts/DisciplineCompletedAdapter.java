/*
 * Renders completed discipline records in a ListView using discipline_item_new_completed rows.
 * Each row shows the type name, the employee, the category badge and the formatted date. Each of
 * these is looked up through the Helper_ classes by the ids the record carries. Binding follows
 * the same steps as DisciplineAdapter, but the rows have no edit or delete labels, and type and
 * category ids come from getType and getCategory.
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
import com.tormevel.flexsummary.flexlibrary.content.model.hr.Discipline;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class DisciplineCompletedAdapter extends ArrayAdapter<Discipline> {
    int layoutType;
    ArrayList<Discipline> types;
    boolean linkCategory = false;
    Context context;
    /**
     * Loaded once from util_Persist in the constructor. Its light colour is parsed for every newly
     * inflated row, so a stored connection state must exist before this adapter is built.
     */
    ConnectionState cState;
    int pp;

    /**
     * Kept in each row's tag so that reused rows skip the view lookups.
     */
    public static class ViewHolder {
        TextView vName;
        TextView vCategory;
        TextView vData;
        TextView vEmployee;
    }

    boolean finishWo = false;

    public DisciplineCompletedAdapter(Context context, int layoutType, ArrayList<Discipline> exes) {
        super(context,
                layoutType, exes);
        this.layoutType = layoutType;
        this.types = exes;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * Builds a row or reuses one, then binds the record at position to it. Name, employee and
     * category are rewritten on every bind.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        pp = position;
        DisciplineCompletedAdapter.ViewHolder vh;

        Discipline mType = types.get(position);
        View view = convertView;
        if (convertView == null) {
            vh = new DisciplineCompletedAdapter.ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.discipline_item_new_completed, parent, false);
            vh.vName = (TextView)
                    view.findViewById(R.id.discipline_element_name);
            vh.vCategory = (TextView)
                    view.findViewById(R.id.discipline_category);
            vh.vData = (TextView)
                    view.findViewById(R.id.discipline_date);
            vh.vEmployee = (TextView)
                    view.findViewById(R.id.discipline_name);

            // The badge colour depends only on the stored connection state, so it is applied once
            // at inflation and stays through recycling.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(12);

            drawable.setColor(Color.parseColor(cState.getColour_light()));
            vh.vName.setBackground(drawable);
            view.setTag(vh);
        } else {
            vh= (DisciplineCompletedAdapter.ViewHolder) view.getTag();
        }

        // Reset first, so a type id of 0 or an unknown type leaves the name blank instead of
        // showing a reused row's old name.
        vh.vName.setText("");
        if (mType.getType()>0) {
            DisciplineType wType = Helper_DisciplineType.getType(context, mType.getType());
            if(wType!= null) {
                vh.vName.setText(wType.getName());
            }
        }
        // A company id above zero sends the same employee id to the subcontractor store. The name
        // is shown surname first, separated by one space.
        if(mType.getCompanyid()>0) {
            SubEmployee_m employee = Helper_SubEmployee.getSubemployee(context, mType.getEmployeeid());
            if (employee != null) {
                vh.vEmployee.setVisibility(View.VISIBLE);
                vh.vEmployee.setText(employee.getSurname()+" "+employee.getFirstname());

            }else {
                vh.vEmployee.setText("");
            }
        }else{
            // In the staff branch a missing employee shows the unassigned label, whereas the
            // subcontractor branch shows blank text.
            Employee_m employee = Helper_Employee.getEmployee(context, mType.getEmployeeid());
            if (employee != null) {
                vh.vEmployee.setVisibility(View.VISIBLE);
                vh.vEmployee.setText(employee.getSurname()+" "+employee.getFirstname());
            }else {
                vh.vEmployee.setText(context.getResources().getString(R.string.PX_unassigned));
            }
        }

        linkCategory = false;
        if (mType.getCategory()>0) {

            DisciplineCategory category = Helper_DisciplineCategory.getCategory(context, mType.getCategory());

            if (category != null) {

                // Each colour is parsed inside its own try block. A bad string skips only the rest
                // of that block, and the badge keeps its earlier look.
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
                        // The name goes in before the font colour is parsed, so an unparseable
                        // font colour still leaves the name visible.
                        vh.vCategory.setText(category.getName());
                        vh.vCategory.setTextColor(Color.parseColor(category.getFont()));

                    } catch (Exception ignored) {
                    }
                }
            }else {
                vh.vCategory.setText("");
            }
        }else {
            // With no category, both the text and the badge background are cleared, so a reused
            // row carries no old badge.
            vh.vCategory.setText("");
            vh.vCategory.setBackground(null);
        }

        // Only a positive timestamp is formatted. Otherwise the view keeps the date text it had
        // from an earlier bind.
        if(mType.getDate()>0) {
            Long date = mType.getDate();
            vh.vData.setText(util_Date.getDatePHP(date, "dd MMM yyyy", false));
        }

        return view;
    }

    /**
     * The ListView entry point; all the work happens in getCustomView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
