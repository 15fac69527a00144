/*
 * Feeds an expandable list from SupplierOrientationParent groups, each holding a title and a list
 * of OrientationAttendance children. Group rows show the title on a rounded background in the
 * connection's light colour, with dark text. Child rows look up the attending sub-employee and
 * show their name and a round-cropped photo from the app's photo folder, or a blank-employee image
 * when there is no photo. When a completion date is set, it appears on a blue circle. Group and
 * child ids are plain positions into the list passed to the constructor.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.OrientationAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class SupplierOrientationAdapter extends BaseExpandableListAdapter{
    /**
     * The caller's list is held as is; group and child positions index straight into it and into
     * each group's child list.
     */
    private ArrayList<SupplierOrientationParent> mParent;
    private LayoutInflater inflater;
    /**
     * Used for record lookups, colour preferences, string resources and Glide loads on every bind.
     */
    private Context context;

    public SupplierOrientationAdapter(Context context, ArrayList<SupplierOrientationParent> parent) {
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
        // Ids are just positions, so an id names the same item only while the list order stays
        // unchanged.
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
        // A view is inflated only when the list has none to recycle; every field below is reset on
        // each bind so old values don't linger.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.supplier_item_parent,parent, false);
        }


        ConnectionState connState = util_Persist.retrieveConnectionState(context);
        GradientDrawable drawable = new GradientDrawable();


        TextView textView = (TextView) convertView.findViewById(R.id.menu_list_item_parent_text_view);
        textView.setText(getGroup(groupPosition).toString());

        textView.setText(getGroup(groupPosition).toString());

        //COLOR
        drawable.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored colour must be in a form such as "#RRGGBB".
        drawable.setColor(Color.parseColor(connState.getColour_light()));

        textView.setTextColor(Color.parseColor(connState.getColour_dark()));
        textView.setBackground(drawable);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.supplier_orientation_item_child, parent, false);
        }

        // The attendance record supplies the employee id for the lookup below and the completion
        // date shown at the end.
        OrientationAttendance child = mParent.get(groupPosition).getArrayChildren().get(childPosition);

        TextView textView = (TextView)convertView.findViewById(R.id.row_employee);
        TextView completeView = (TextView)convertView.findViewById(R.id.row_employee_training_complete);
        ImageView image = (ImageView) convertView.findViewById(R.id.employee_listview_element_table_photoid);

        SubEmployee_m subEmployee = Helper_SubEmployee.getSubemployee(context, child.getEmployeeid());

        //set defaults
        textView.setText("");
        // The completion column starts as the PX_uNK string with no background and keeps these
        // when the completion date is 0 or below.
        completeView.setText(context.getResources().getString(R.string.PX_uNK));
        completeView.setBackground(null);



        // Without a sub-employee record the name stays blank and the blank employee image is shown.
        if(subEmployee != null){

            textView.setText(subEmployee.getSurname() + ", " + subEmployee.getFirstname());
            //photo
            String photoPath = util_FileSystem.getPhotoPath(context,3);
            File f = new File(photoPath, subEmployee.getSubemployeeId() + ".jpg");
            if(f.exists()){
                // getUriForFile needs this authority to match a FileProvider declared for the app,
                // and the file must lie in one of that provider's configured paths, or it throws
                // IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "com.tormevel.flexsummary",
                        f);
                // Disk and memory caches are both skipped, so a photo file replaced under the same
                // name is read again on the next bind.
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
        // Only a positive completion date replaces the placeholder; for example, 0 keeps PX_uNK
        // with no circle.
        if(child.getCompleteddate() > 0){
            String d = util_Date.getDatePHP(Long.valueOf(child.getCompleteddate()), "", false);
            completeView.setText(d);
            completeView.setBackgroundResource(R.drawable.circle_blue);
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
