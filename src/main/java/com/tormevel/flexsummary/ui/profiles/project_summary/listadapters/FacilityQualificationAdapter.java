/*
 * Expandable list adapter that groups employee training records under titled parents. Group rows
 * show the parent's title, tinted in the connection-state colours, which are re-read on each bind.
 * Child rows show the certificate number, an expiry date with a green or red marker, the
 * completion date, and the employee's name and photo. They also show a certificate button when the
 * certificate number is itself a valid URL. Both view methods reuse convertView when one is
 * supplied.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.EmployeeTrainingRecord;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class FacilityQualificationAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up on the
     * next refresh.
     */
    private ArrayList<FacilityQualificationParent> mParent;
    Bitmap icon = null;

    public FacilityQualificationAdapter(Context context, ArrayList<FacilityQualificationParent> parent) {
        mParent = parent;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return mParent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes straight from the parent's list, so a group position outside the
        // list throws.
        return mParent.get(groupPosition).getArrayChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the title rather than the parent object, and getGroupView shows it through
        // toString.
        return mParent.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mParent.get(groupPosition).getArrayChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so a child id is unique only within its own group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.supplier_item_parent, parent, false);
        }

        // The colours are read from persisted state on every group bind, so a change shows the
        // next time a group is drawn.
        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        TextView text = (TextView) convertView.findViewById(R.id.menu_list_item_parent_text_view);
        text.setText(getGroup(groupPosition).toString());

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(cState.getColour_light()));

        text.setBackground(shape);
        text.setTextColor(Color.parseColor(cState.getColour_dark()));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v;

        if (convertView == null) {
            v = inflater.inflate(R.layout.supplier_training_item_child, parent, false);
        } else {
            v = convertView;
        }

        TextView text = (TextView) v.findViewById(R.id.menu_list_item_text_child);
        // Children must be EmployeeTrainingRecord instances, or this cast throws.
        EmployeeTrainingRecord child = (EmployeeTrainingRecord) getChild(groupPosition, childPosition);

        TextView tvemployee = (TextView) v.findViewById(R.id.row_employee);

        TextView tvcertificate = (TextView) v.findViewById(R.id.row_employee_training_certificateno);
        TextView tvexpiry = (TextView) v.findViewById(R.id.row_employee_training_expiry);
        TextView tvcompleted = (TextView) v.findViewById(R.id.row_employee_training_complete);
        ImageButton btncertificate = (ImageButton) v.findViewById(R.id.row_employee_training_certificate);

        ImageView preview = (ImageView) v.findViewById(R.id.sel_preview_photoID);

        tvcertificate.setText(child.getCertno());

        // now is in whole seconds, the unit the expiry comparison below assumes.
        Long now = System.currentTimeMillis() / 1000;
        if (child.getDateexpiry() > 0) {

            tvexpiry.setText(util_Date.getDatePHP(child.getDateexpiry(), "", false));
            // The comparison is strict: an expiry 1000 seconds after now is green, while an expiry
            // equal to now is already red.
            if (child.getDateexpiry() > now) {
                tvexpiry.setBackgroundResource(R.drawable.circle_green);
            } else {
                tvexpiry.setBackgroundResource(R.drawable.circle_red);

            }
        } else {
            // A zero or negative expiry means the training never expires, shown with a green
            // marker and the non-expiring label.
            tvexpiry.setBackgroundResource(R.drawable.circle_green);

            tvexpiry.setText(context.getResources().getString(R.string.PX_non_expiring)); //Non Expiring
        }

        if (child.getDatecompleted() > 0) {
            tvcompleted.setText(util_Date.getDatePHP(child.getDatecompleted(), "", false));
        } else {
            // Cleared so a recycled view does not keep another record's date.
            tvcompleted.setText("");
        }

        // Cleared first because views are recycled; it stays empty when the employee lookup
        // returns null.
        tvemployee.setText("");

        Employee_m employee_m = Helper_Employee.getEmployee(context, child.getEmployeeid());
        if (employee_m != null) {
            tvemployee.setText(employee_m.getSurname() + ", " + employee_m.getFirstname());

            // Employee photos are named after the employee id plus ".jpg" in the directory
            // getPhotoPath returns for 2.
            String appDirectory = util_FileSystem.getPhotoPath(context, 2);
            File myPath = new File(appDirectory, employee_m.getEmployeeId() + ".jpg");

            if (myPath.exists()) {
                Uri photopath = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", myPath);

                Glide.with(context)
                        .load(photopath)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)
                        )
                        .into(preview);
            } else {
                Glide.with(context)
                        .load(R.drawable.ic_blank_employee)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)
                        )
                        .into(preview);
            }
        }

        // The certificate number doubles as a link. The button carries it as its tag and is shown
        // only when it is a valid URL; INVISIBLE keeps its space in the row.
        if (child.getCertno() != "" && URLUtil.isValidUrl(child.getCertno())) {
            btncertificate.setTag(child.getCertno());
            btncertificate.setVisibility(View.VISIBLE);
        } else {
            btncertificate.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
}
