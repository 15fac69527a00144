/*
 * Shows saved FLRA2 records as rows of a ListView, each row built from one UP_FLRA2 plus lookups
 * of its category, project and employee. getView hands every request to getCustomView, which
 * inflates a new row from the given layout, fills the labels and colours, and returns it. Records
 * whose exported flag is 1 hide the edit icon and name their auditor; all others keep the edit
 * icon and show the pending text.
 */
package com.tormevel.flexsummary.flexflratwo.ui.history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.flra.Helper_FLRA_Category;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.flra.STD_FLRA_category;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ActiveHistoryAdapter extends ArrayAdapter<UP_FLRA2> {
    /**
     * Row layout resource passed to the constructor; getCustomView inflates it for every row.
     */
    int layoutType;
    /**
     * Same list given to the superclass, so positions here match those the ListView asks for.
     */
    ArrayList<UP_FLRA2> types;
    Context context;
    /**
     * Set to the position of the row most recently built.
     */
    int pp;
    boolean deleteOption = false;
    ConnectionState cState;

    public ActiveHistoryAdapter(Context context, int resource, ArrayList<UP_FLRA2> objects) {
        super(context, resource, objects);
        this.layoutType = resource;
        this.types = objects;
        this.context = context;
        // Read once at construction.
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    // Builds one history row for the given position.
    public View getCustomView(final int position, View convertView,
                              ViewGroup parent) {
        // Inflate the row layout
        this.pp = position;
        // The position must be inside the list's bounds, or get throws.
        UP_FLRA2 flraV2 = types.get(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with the parent but not attached to it, so the ListView can add it
        // itself.
        View view = inflater.inflate(layoutType, parent, false);
        /// XML variables
        TextView siteName = (TextView) view.findViewById(R.id.history_project);
        TextView siteNameLabel = (TextView) view.findViewById(R.id.history_project_label);
        TextView auditorName = (TextView) view.findViewById(R.id.history_pending);
        TextView auditorNameLabel = (TextView) view.findViewById(R.id.history_pending_label);
        TextView auditorFlraCat = view.findViewById(R.id.history_type);
        TextView auditorDate = view.findViewById(R.id.history_date);
        TextView auditorDateLabel = (TextView) view.findViewById(R.id.history_start_date_label);

        TextView auditTypeLabel = view.findViewById(R.id.history_audit_type);
        ImageView editImgview = (ImageView) view.findViewById(R.id.history_edit_tag);
        ImageView deleteImgview = view.findViewById(R.id.history_delete_tag);
        // Passes the "%PROJECT%" placeholder through util_Customer.replaceVariables to get the
        // label text.
        siteNameLabel.setText(util_Customer.replaceVariables(context, "%" + "PROJECT" + "%"));
        // When the FLRAV2ITEMLABEL option exists, its value comes before the type label, separated
        // by a space.
        String akalabel = Helper_FlexOption.getID(context, "FLRAV2ITEMLABEL");
        if (akalabel != null) {
            auditTypeLabel.setText(akalabel + " " + context.getString(R.string.PX_type));
        } else {
            auditTypeLabel.setText(context.getString(R.string.PX_type));
        }
        // Sort out the Flra category
        STD_FLRA_category flracat = Helper_FLRA_Category.getId(context, flraV2.getCategoryid());
        if (flracat != null) {
            // The shape is set as background before its colour is set; the view draws the same
            // drawable object, so the later setColor still shows.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            auditorFlraCat.setBackground(shape);
            if (flracat != null) {
                // An empty colour string keeps the default fill; any other value goes to
                // Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
                if (!flracat.getBackground().equalsIgnoreCase("")) {
                    shape.setColor(Color.parseColor(flracat.getBackground()));
                }
                auditorFlraCat.setText(flracat.getName());
                if (!flracat.getFont().equalsIgnoreCase("")) {
                    auditorFlraCat.setTextColor(Color.parseColor(flracat.getFont()));
                }
            }
        }

        // Ids of 0 or less skip the project lookup, leaving the inflated site text.
        if (flraV2.getProjectid() > 0) {
            Project s = Helper_Project.getProject(context, flraV2.getProjectid());
            if (s != null) {
                // Both parts must be non-null, giving text such as "North Yard [P-12]".
                if (s.getSitename() != null && s.getProjectReference() != null) {
                    siteName.setText(s.getSitename() + " [" + s.getProjectReference() + "]");
                }
            }
        }

        deleteImgview.setVisibility(View.VISIBLE);
        // Both icons carry the record's local id as their tag.
        deleteImgview.setTag(flraV2.getLocalId());
        editImgview.setTag(flraV2.getLocalId());
        auditorName.setText(context.getString(R.string.PX_pending));
        // With a date of 0 or less, the date and its label stay as inflated; otherwise the value
        // is multiplied by 1000 before formatting, so 1200 becomes 1200000.
        if (flraV2.getDate() > 0) {
            auditorDateLabel.setText(context.getString(R.string.PX_start_date));
            auditorDate.setText(util_Date.getDate(flraV2.getDate() * 1000, "", true));
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            auditorDate.setBackground(shape);
            shape.setColor(context.getResources().getColor(R.color.class_good));
            auditorDate.setTextColor(context.getResources().getColor(R.color.white));
        }
        // Exported records can no longer be edited and show their auditor.
        if (flraV2.getExported() == 1) {
            editImgview.setVisibility(View.GONE);
            Employee_m auditor = Helper_Employee.getEmployee(context, flraV2.getEmployeeid());
            if (auditor != null) {
                // Surname comes first; if no employee is found, the pending text set above stays.
                auditorName.setText(auditor.getSurname() + " " + auditor.getFirstname());
            }
            auditorNameLabel.setText(context.getString(R.string.PX_auditor));
        } else {
            editImgview.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * convertView is passed on but never reused, so each call returns a newly inflated row.
     */
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
