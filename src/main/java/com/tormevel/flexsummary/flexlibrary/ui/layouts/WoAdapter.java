/*
 * Fills a ListView with work orders, one row each, showing name, owner, a coloured category label,
 * start date and edit, delete or complete actions. getView hands every call to getCustomView. On
 * first use for a view, getCustomView inflates the row and stores its child views in a ViewHolder
 * kept in the view's tag. It then rebinds each field, because rows are recycled. The owner is
 * looked up among subcontractor employees when the order has a positive company id, otherwise
 * among employees. When finishWo is set, edit and delete are hidden and a complete icon appears.
 * For orders not yet done, the icon reports the order and its category's link flag through the
 * callback.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategoryLink;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCategoryLink;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class WoAdapter extends ArrayAdapter<UP_WO_WorkOrder> {

    /**
     * Receives the work order whose complete icon was tapped and whether its category has link
     * flag 1.
     */
    public interface woStatusChangedCallback{
        void woStatusChangedCallback(UP_WO_WorkOrder wo, boolean linkCategory);
    }

    /**
     * Caches the row's child views so findViewById runs only when a view is first inflated.
     */
    public static class ViewHolder {
        TextView
                vName,
                vLink,
                vCategory,
                vData,
                vEmployee,
                actionEdit,
                actionDelete;
        ImageView actionComplete;
        LinearLayout itemDelete;
        LinearLayout vLinkCategory;
    }

    /**
     * Set to the position of each getCustomView call, so it holds the last row bound.
     */
    int pp;
    int layoutType;
    ArrayList<UP_WO_WorkOrder> types;
    Context context;
    /**
     * Shared across all rows: each bind with a category and each tap on a complete icon overwrites
     * it with the category just looked up.
     */
    WorkOrderCatgeory _cat;


    /**
     * Read once in the constructor; its light colour fills the name background of every newly
     * inflated row.
     */
    ConnectionState cState;

    boolean linkCategory = false;
    boolean finishWo = false;

    private woStatusChangedCallback callback;

    /**
     * finishWo selects the finishing mode applied at the end of getCustomView.
     */
    public WoAdapter(Context context, int layoutType, ArrayList<UP_WO_WorkOrder> types, woStatusChangedCallback callback, boolean finishWo) {
        super(context, layoutType, types);
        this.layoutType = layoutType;
        this.types = types;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);
        this.callback = callback;
        this.finishWo = finishWo;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        pp = position;
        final UP_WO_WorkOrder type = types.get(position); // get work order
        ViewHolder holder = null;
        // The rounded name background is built only when a view is inflated, so recycled rows keep
        // it. This step needs a stored connection state whose light colour Color.parseColor
        // accepts, since nothing catches a failure here.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wo_item_new, parent, false);
            holder.vName = (TextView) convertView.findViewById(R.id.wo_element_name);
            holder.vLink = (TextView) convertView.findViewById(R.id.textViewLink);
            holder.vCategory = (TextView) convertView.findViewById(R.id.wo_category);
            holder.vData = (TextView) convertView.findViewById(R.id.wo_date);
            holder.vEmployee = (TextView) convertView.findViewById(R.id.wo_name);
            holder.actionEdit = (TextView) convertView.findViewById(R.id.action_wo_item_edit);
            holder.actionDelete = (TextView) convertView.findViewById(R.id.action_wo_item_delete);
            holder.actionComplete = (ImageView) convertView.findViewById(R.id.action_wo_item_complete);
            holder.vLinkCategory = (LinearLayout) convertView.findViewById(R.id.linkCategoryLayout);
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

        // A positive company id means the owner id refers to a subcontractor employee. Names are
        // shown as surname then first name. A missing subcontractor leaves the text empty, while a
        // missing employee shows the unassigned string.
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

        // Category colours come from stored strings. An unparsable one leaves the name set but the
        // background cleared.
        holder.vCategory.setText("");
        holder.vCategory.setBackground(null);
        // A category id of zero or less leaves the label empty and uncoloured.
        if (type.getCategory() > 0) {
            _cat = Helper_WorkorderCategory.getCategory(context, type.getCategory());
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

        // A start date of zero shows nothing. Otherwise util_Date.getDate formats it as "dd MMM
        // yyyy"; the completed list formats through getDatePHP instead.
        if (type.getStartdate() > 0) {
            long startdate = type.getStartdate();
            holder.vData.setText(util_Date.getDate(startdate, "dd MMM yyyy", false));
        } else {
            holder.vData.setText("");
        }

        // Delete and edit carry the order's local id in their tags, so a click handler can
        // identify the order without the row position.
        holder.actionDelete.setTag(type.getLocalId());

        // Delete is offered only when the question id is -1; finishing mode hides it again below
        // regardless.
        if(type.getQuestionid()==-1){
            holder.actionDelete.setVisibility(View.VISIBLE);
        }else{
            holder.actionDelete.setVisibility(View.GONE);
        }

        holder.actionEdit.setTag(type.getLocalId());

        // A new listener is attached on every bind so it captures this row's order. The category
        // is fetched again at tap time, so a missing category gives false and link 1 gives true.
        holder.actionComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _cat = Helper_WorkorderCategory.getCategory(context, type.getCategory());
                linkCategory = _cat != null && _cat.getLink() == 1;
                callback.woStatusChangedCallback(type, linkCategory);
            }
        });

        // completion icon and category link are hidden unless finishing work orders
        holder.actionComplete.setVisibility(View.GONE);
        holder.vLinkCategory.setVisibility(View.GONE);
        // Edit becomes INVISIBLE rather than GONE, so its space in the row stays.
        if (finishWo) {
            holder.actionDelete.setVisibility(View.GONE);
            holder.actionEdit.setVisibility(View.INVISIBLE);
            // Status 2 is shown as done with a disabled check icon, so tapping it does not reach
            // the callback. The link title appears only when the order has a positive link id and
            // that link record is found.
            if (type.getStatus() == 2) {
                holder.actionComplete.setVisibility(View.VISIBLE);
                holder.actionComplete.setBackgroundResource(R.drawable.fa_check_circle);
                holder.actionComplete.setEnabled(false);

                if(type.getWolink()>0) {
                    WorkOrderCategoryLink cate = Helper_WorkorderCategoryLink.getCategory(context, type.getWolink());
                    if (cate != null){
                        holder.vLinkCategory.setVisibility(View.VISIBLE);
                        holder.vLink.setText(""+cate.getTitle());
                    }
                }
            } else {
                // Any other status gets the enabled flag icon, whose tap sends the order to the
                // callback.
                holder.actionComplete.setVisibility(View.VISIBLE);
                holder.actionComplete.setBackgroundResource(R.drawable.fa_flag_checkered);
                holder.actionComplete.setEnabled(true);
            }
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row goes through getCustomView, which handles both new and recycled views.
        return this.getCustomView(position, convertView, parent);
    }
}
