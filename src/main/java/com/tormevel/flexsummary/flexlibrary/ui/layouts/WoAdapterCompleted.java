/*
 * Fills a ListView with work orders in a display-only row: name, owner, coloured category label
 * and start date, with no actions or callback. getView hands every call to getCustomView. On first
 * use for a view, getCustomView inflates the row and stores its four text views in a ViewHolder
 * kept in the view's tag. It then rebinds each field, because rows are recycled. The owner is
 * looked up among subcontractor employees for a positive company id, otherwise among employees.
 * The start date is formatted through util_Date.getDatePHP.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class WoAdapterCompleted extends ArrayAdapter<WorkOrder> {

    /**
     * Caches the row's four text views so lookups happen only when a view is first inflated.
     */
    public static class ViewHolder {
        TextView
                vName,
                vCategory,
                vData,
                vEmployee;
    }

    /**
     * Set to the position of each getCustomView call, so it holds the last row bound.
     */
    int pp;
    int layoutType;
    ArrayList<WorkOrder> types;
    Context context;
    /**
     * Read once in the constructor; its light colour fills the name background of newly inflated
     * rows.
     */
    ConnectionState cState;

    public WoAdapterCompleted(Context context, int layoutType, ArrayList<WorkOrder> types) {
        super(context, layoutType, types);
        this.layoutType = layoutType;
        this.types = types;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        pp = position;
        final WorkOrder type = types.get(position); // get work order
        ViewHolder holder = null;
        // The rounded name background is created only on inflation. It needs a stored connection
        // state whose light colour Color.parseColor accepts, since a failure here is not caught.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wo_item_completed, parent, false);
            holder.vName = (TextView) convertView.findViewById(R.id.wo_element_name);
            holder.vCategory = (TextView) convertView.findViewById(R.id.wo_category);
            holder.vData = (TextView) convertView.findViewById(R.id.wo_date);
            holder.vEmployee = (TextView) convertView.findViewById(R.id.wo_name);
            final GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_light()));
            holder.vName.setBackground(shape);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type.getName() != null) {
            holder.vName.setText(type.getName());
        }

        // A positive company id means the owner id refers to a subcontractor employee. A missing
        // subcontractor leaves the name empty, while a missing employee shows the unassigned
        // string.
        if (type.getCompanyid() > 0) {
            SubEmployee_m emp = Helper_SubEmployee.getSubemployee(context, type.getOwner());
            if (emp != null) {
                holder.vEmployee.setVisibility(View.VISIBLE);
                holder.vEmployee.setText(emp.getSurname() + " " + emp.getFirstname());
            } else {
                holder.vEmployee.setText("");
            }
        } else {
            Employee_m emp = Helper_Employee.getEmployee(context, type.getOwner());
            if (emp != null) {
                holder.vEmployee.setVisibility(View.VISIBLE);
                holder.vEmployee.setText(emp.getSurname() + " " + emp.getFirstname());
            } else {
                holder.vEmployee.setText(context.getResources().getString(R.string.PX_unassigned));
            }
        }

        // Unparsable category colour strings are caught, leaving the name shown but the background
        // cleared.
        holder.vCategory.setText("");
        holder.vCategory.setBackground(null);
        // The category is kept in a local variable, so each row's lookup stays within its own
        // bind. A category id of zero or less leaves the label empty.
        if (type.getCategory() > 0) {
            WorkOrderCatgeory _cat = Helper_WorkorderCategory.getCategory(context, type.getCategory());
            if (_cat != null) {
                holder.vCategory.setText(_cat.getName());

                try {
                    holder.vCategory.setBackgroundColor(Color.parseColor(_cat.getBackground()));
                    holder.vCategory.setTextColor(Color.parseColor(_cat.getFont()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A start date of zero shows nothing. Otherwise getDatePHP formats it as "dd MMM yyyy",
        // while the open-order list uses getDate.
        if (type.getStartdate() > 0) {
            long startdate = type.getStartdate();
            holder.vData.setText(util_Date.getDatePHP(startdate, "dd MMM yyyy", false));
        } else {
            holder.vData.setText("");
        }


        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row goes through getCustomView for both new and recycled views.
        return this.getCustomView(position, convertView, parent);
    }
}
