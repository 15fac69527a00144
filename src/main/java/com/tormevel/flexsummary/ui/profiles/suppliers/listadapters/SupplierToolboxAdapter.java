/*
 * Feeds an expandable list from SupplierToolboxParent groups of ToolboxAttendance children. Group
 * rows show the title with the connection's colours. Child rows first show the attendee's name and
 * round-cropped photo, found through the sub-employee lookup. They then look up the toolbox talk
 * by course id, fill in the presenter, and use the talk's date as the completion date. The
 * presenter is taken from the employee id if positive, otherwise the sub-employee id if positive,
 * otherwise the free-text name. When no talk record is found, the date shows the PX_uNK
 * placeholder, the presenter stays blank and the photo is reset to the blank image.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.listadapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class SupplierToolboxAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list is held by reference; positions passed in by the list view index straight
     * into it.
     */
    private ArrayList<SupplierToolboxParent> mParent;
    private Context context;
    /**
     * Built once from the constructor's context and reused for every inflated row.
     */
    private LayoutInflater inflater;

    public SupplierToolboxAdapter(Context context, ArrayList<SupplierToolboxParent> parent) {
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
        return mParent.get(groupPosition).getArrayChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParent.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mParent.get(groupPosition).getArrayChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they stay tied to an item only while the list order is unchanged.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; the fields are then rebound
        // below.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.supplier_item_parent,parent, false);
        }


        ConnectionState connState = util_Persist.retrieveConnectionState(context);
        GradientDrawable drawable = new GradientDrawable();


        TextView textView = (TextView) convertView.findViewById(R.id.menu_list_item_parent_text_view);
        textView.setText(getGroup(groupPosition).toString());

        drawable.setCornerRadius(12);
        // parseColor throws IllegalArgumentException if the stored colour string cannot be parsed.
        drawable.setColor(Color.parseColor(connState.getColour_light()));
        textView.setBackground(drawable);
        textView.setTextColor(Color.parseColor(connState.getColour_dark()));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.supplier_toolbox_item_child, parent, false);
        }

        // Each child is one attendance record, linking an employee id to a course id.
        ToolboxAttendance child = mParent.get(groupPosition).getArrayChildren().get(childPosition);

        TextView textView = (TextView)convertView.findViewById(R.id.row_employee);
        TextView completeView = (TextView)convertView.findViewById(R.id.row_employee_training_complete);
        TextView presenterView = (TextView)convertView.findViewById(R.id.row_employee_training_presenter);
        ImageView image = (ImageView) convertView.findViewById(R.id.sel_preview_photoID);

        SubEmployee_m subEmployee = Helper_SubEmployee.getSubemployee(context, child.getEmployeeid());

        //set defaults
        textView.setText("");
        // All three text fields are cleared because rows are recycled and each field below is set
        // only under certain conditions.
        completeView.setText("");
        presenterView.setText("");

        // Without a sub-employee record the name stays blank and the blank employee image is shown.
        if(subEmployee != null){

            textView.setText(subEmployee.getSurname() + ", " + subEmployee.getFirstname() + " ");
            // The scale type is set only on this branch; the blank-image branches leave it as the
            // recycled view had it.
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Same photo folder as the orientation list: the file is the sub-employee id followed
            // by ".jpg".
            String photoPath = util_FileSystem.getPhotoPath(context,3);
            File f = new File(photoPath, subEmployee.getSubemployeeId() + ".jpg");
            if(f.exists()){
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "com.tormevel.flexsummary",
                        f);
                // Caching is turned off, so an updated photo under the same file name shows on the
                // next bind.
                Glide.with(context)
                        .load(photoURI)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))

                        .into(image);


            }
            else{
                Glide.with(context)
                        .load(R.drawable.ic_blank_employee)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))

                        .into(image);
            }
        }
        else{
            Glide.with(context)
                    .load(R.drawable.ic_blank_employee)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))

                    .into(image);
        }
        // The placeholder replaces the blank set above and stays unless the talk has a positive
        // date.
        completeView.setText(context.getResources().getString(R.string.PX_uNK));
        // Attendance records carry only the course id; the presenter and date come from this talk
        // record.
        ToolboxTalk course = Helper_ToolboxTalks.getCourse(context,child.getCourseid());
        // A positive employee id wins even when that employee is not found. For presenter 5 with
        // no record, the field stays blank and the sub-employee id is never checked.
        if(course != null){
            //get presenter
            if(course.getPresenter() > 0){
               Employee_m presenter = Helper_Employee.getEmployee(context, course.getPresenter());
               if(presenter != null){
                   presenterView.setText(presenter.getSurname() + ", " + presenter.getFirstname());
               }
            }
            else if (course.getPresenter_subid() > 0){
                // Reached only when the employee presenter id is 0 or below.
                SubEmployee_m sub = Helper_SubEmployee.getSubemployee(context, course.getPresenter_subid());
                if(sub != null){
                    presenterView.setText(sub.getSurname() + ", " + sub.getFirstname());
                }
            }else if (course.getPresenter_other() != null){
                // The free-text name is used only when both ids are 0 or below; a non-null empty
                // string leaves the field blank.
                presenterView.setText(course.getPresenter_other());
            }
            // A date of 0 or below keeps the PX_uNK placeholder.
            if(course.getDate() > 0){
                String d;
                d = util_Date.getDatePHP(Long.valueOf(course.getDate()), "", false);
                completeView.setText(d);
            }
        }else{
            // Without a talk record the photo is replaced by the blank image, even when the
            // attendee's own photo was loaded above.
            Glide.with(context)
                    .load(R.drawable.ic_blank_employee)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))

                    .into(image);
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report as selectable, so taps on them reach the list's child click handling.
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }



}
