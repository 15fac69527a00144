/*
 * Builds rows for a BaseAdapter-based view, such as a spinner or a list, from a list of
 * subcontractor employees. It uses the employee_layout row and fills in the name, photo, job
 * title, company, status colour and user group. getView reuses a passed-in row when there is one
 * and takes its ViewHolderSubemployee from the row's tag. It creates and tags a new holder only
 * for fresh rows. Every call then rebinds all fields from the employee at that position, resetting
 * each one first, so a reused row keeps nothing from the employee it showed before.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class SubEmployeeSpinnerRecycle extends BaseAdapter {

    Context context;
    /**
     * Backing list read directly by getCount, getItem and getView. It is held by reference, so
     * changes to it show up on the next redraw.
     */
    ArrayList<SubEmployee_m>    subEmployee;
    int                         layoutElement;
    int                         type;
    Bitmap                      icon    =   null;

    public SubEmployeeSpinnerRecycle(Context mContext, ArrayList<SubEmployee_m> getSubEmployee) {
        super();

        subEmployee              =   getSubEmployee;
        context             =   mContext;

    }

    public int getCount() {
        return subEmployee.size();
    }

    public Object getItem(int i) {
        return subEmployee.get(i);
    }

    /**
     * The position doubles as the item id, so an id follows the slot, not the employee, when the
     * list changes.
     */
    public long getItemId(int i) {
        return (long)i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        SubEmployee_m mSubEmployee    =   subEmployee.get(position);

        ViewHolderSubemployee holder;
        View                rowView = convertView;
        // Only a fresh row is inflated and wired up. A recycled convertView already holds its
        // holder in its tag.
        if(convertView==null)
        {
            holder = new ViewHolderSubemployee();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.employee_layout, null);
            holder.vName    =   (TextView)rowView.findViewById(R.id.project_listview_element_table_projectname);
            holder.vJobtitle=   (TextView)rowView.findViewById(R.id.employee_jobtitle);
            holder.vproject =   (TextView)rowView.findViewById(R.id.project_category_name);
            holder.imgView  =   (ImageView)rowView.findViewById(R.id.employee_profile);
            holder.vMaster  =   (ConstraintLayout)rowView.findViewById(R.id.projectMaster);
            holder.vGroup   =   (TextView)rowView.findViewById(R.id.project_reference);
            holder.vHeader  =   (LinearLayout)rowView.findViewById(R.id.header_layout);
            holder.vprojectTitle=   (TextView)rowView.findViewById(R.id.project_category);
            holder.title_from_to_dots = rowView.findViewById(R.id.title_from_to_dots);
            // The dots icon is multiplied with gray. Any exception here is printed and the row is
            // still built.
            try {
                holder.title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Records the position the row was first built for. A reused row keeps that first
            // value.
            holder.position =   position;

            // The holder is stored in the tag, so later calls that get this row as convertView
            // skip the findViewById lookups.
            rowView.setTag(holder);
        }else
        {
            holder = (ViewHolderSubemployee) rowView.getTag();
        }

        holder.vName.setText(mSubEmployee.getSurname()+ " " + mSubEmployee.getFirstname());
        // The photo is the employee id plus ".jpg" in the folder util_FileSystem returns for the
        // argument 3. For example, id 57 gives 57.jpg.
        String  filepath        = util_FileSystem.getPhotoPath(context, 3);
        File f = new File(filepath, mSubEmployee.getSubemployeeId()+".jpg");
        Uri pic = null;
        if(f.exists()) {
            pic = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f);
            // Caches are skipped, so a photo rewritten under the same name is read fresh. The
            // placeholder below gets the same round crop and replaces any image left on a reused
            // row.
            Glide.with(context)
                    .load(pic)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                    .into(holder.imgView);
        }else{
            Glide.with(context)
                    .load(R.drawable.ic_blank_employee)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                    .into(holder.imgView);
        }
        // Reset first because a reused row still shows the previous employee's job title.
        holder.vJobtitle.setText("");
        holder.vprojectTitle.setText(context.getResources().getString(R.string.PX_user_role));
        if(!mSubEmployee.getJobtitle().equalsIgnoreCase("")){
            holder.vJobtitle.setText(mSubEmployee.getJobtitle());
        }

        holder.vGroup.setText("");
        holder.vHeader.setBackground(null);
        if(mSubEmployee.getSubid() > 0) {
            Subcontractor mSubcontractor = Helper_Subcontractor.getSubcontractor(context, mSubEmployee.getSubid());
            if (mSubcontractor != null) {
                holder.vGroup.setText(mSubcontractor.getCompanyname());
                // Header colour comes from getStatus(): 2 is good, 3 is bad, 4 is approved with
                // exception, and any other value is warn. With subid 0 or no subcontractor found,
                // vGroup and the header colour are cleared.
                switch (mSubcontractor.getStatus()) {
                    case 2:
                        holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.class_good));
                        break;
                    case 3:
                        holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.class_bad));
                        break;
                    case 4:
                        holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.subcontractor_approved_with_exception));
                        break;
                    default:
                        holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.class_warn));
                        break;
                }

            }
        }

        // The group lookup runs on every getView. A null result shows the not-available string.
        Usergroup   mUserGroup  = Helper_Usergroups.getEmployeeGroup(context, mSubEmployee.getUsergroup());
        if(mUserGroup != null){
            holder.vproject.setText(""+mUserGroup.getName());
        }else {
            holder.vproject.setText(context.getResources().getString(R.string.PX_nA));

        }
        return rowView;
    }


    /**
     * Holds the row's views. It is static, so it keeps no reference to the adapter.
     */
    public static class ViewHolderSubemployee
    {
        public TextView         vName, vprojectTitle;
        public TextView         vproject,vJobtitle;
        public ImageView        imgView;
        public ImageView        title_from_to_dots;
        public int              position;
        ConstraintLayout        vMaster;
        TextView                vGroup;
        LinearLayout            vHeader;

    }

}
