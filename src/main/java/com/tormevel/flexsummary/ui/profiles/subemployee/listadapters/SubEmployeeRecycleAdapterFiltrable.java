/*
 * Shows subcontractor employees from Realm query results in a list, using the view-holder pattern
 * so recycled rows skip inflation and view lookups. Each row shows "surname, firstname", the
 * subcontractor company name when the employee has a positive sub id, the job title when
 * non-empty, and a profile picture decoded from the stored string. When there is no picture, or
 * decoding fails, the row shows the blank employee drawable. Item ids are simply list positions.
 */
package com.tormevel.flexsummary.ui.profiles.subemployee.listadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.utilities.util_Photo;

import io.realm.RealmResults;

public class SubEmployeeRecycleAdapterFiltrable extends BaseAdapter  implements Filterable {
    int layoutElement;
    /**
     * getCount and getItem read these results directly, with no copy, so both reflect the results
     * at the time of each call.
     */
    RealmResults<DATA_SUB_employee> subEmployee;
    Context context;
    int type;

    public SubEmployeeRecycleAdapterFiltrable(Context context, int layout, RealmResults<DATA_SUB_employee> allhis) {
        this.subEmployee = allhis;
        this.context = context;
        this.layoutElement = layout;
        this.type = type;
    }

    @Override
    public int getCount() {
        return subEmployee.size();
    }

    @Override
    public Object getItem(int position) {
        return subEmployee.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when entries are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DATA_SUB_employee entry  = subEmployee.get(position);
        ViewHolderEmployee holder = null;
        // A row is inflated only when the list offers no view to recycle; the holder is stored as
        // the view's tag so later calls can reuse the looked-up views.
        if (convertView == null) {
            holder = new ViewHolderEmployee();
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating with a null parent means the root's layout_* attributes in
            // employee_profile_constraint are not applied.
            convertView = mInflater.inflate(R.layout.employee_profile_constraint, null);

            holder.vName = (TextView) convertView.findViewById(R.id.project_listview_element_table_projectname);
            holder.vJobtitle = (TextView) convertView.findViewById(R.id.project_address);
            holder.vproject = (TextView) convertView.findViewById(R.id.project_category_name);
            holder.imgView = (ImageView) convertView.findViewById(R.id.employee_profile);
            holder.vMaster = (ConstraintLayout)convertView.findViewById(R.id.projectMaster);

            // The position is recorded only at inflation and is not updated when the view is later
            // recycled for another row.
            holder.position = position;
            convertView.setTag(holder);
        } else {
            // recycle existing view if passed as parameter
            // This will save memory and time on Android
            // This only works if the base layout for all classes are exactly the same
            // If the layout is different for different columns, the tag will need to contain
            // the inflated ViewGroup object.
            holder = (ViewHolderEmployee) convertView.getTag();
        }

        // Example: surname "Smith" and first name "Ann" show as "Smith, Ann".
        holder.vName.setText(entry.getSurname() + ", " + entry.getFirstname());
        // The company text is set only when a subcontractor is found; otherwise vproject keeps
        // whatever text the view already had, which on a recycled row comes from an earlier entry.
        if ( entry!=null && entry.getSubid() > 0 ) {
            Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor(context, entry.getSubid());
            if (subcontractor != null) {
                holder.vproject.setText(subcontractor.getCompanyname());
            }
        }
        // A null job title makes equalsIgnoreCase throw a NullPointerException, and the catch
        // turns that into a hidden job-title view.
        try
        {
            if ( !entry.getJobtitle().equalsIgnoreCase(""))
            {
                holder.vJobtitle.setText(entry.getJobtitle());
                holder.vJobtitle.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.vJobtitle.setVisibility(View.GONE);
            }
        }
        catch(Exception e)    // unknown if it gives an error when we want text
        {
            holder.vJobtitle.setVisibility(View.GONE);
        }
        // A null or empty picture string goes straight to the blank drawable; a decode failure
        // also ends on the blank drawable, with the stack trace printed.
        if(entry.getProfilepic()!=null  &&  !entry.getProfilepic().equalsIgnoreCase("") ){
            try {

                holder.imgView.setImageBitmap(util_Photo.decodeImage(entry.getProfilepic()));
            }
            catch(Exception e)
            {
                Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_blank_employee);
                holder.imgView.setImageBitmap(myBitmap);
                e.printStackTrace();
            }
        }
        else{
            Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_blank_employee);
            holder.imgView.setImageBitmap(myBitmap);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById; it is tied to the
     * employee_profile_constraint layout.
     */
    public static class ViewHolderEmployee {
        int position;
        TextView vName;
        TextView vproject;
        TextView vJobtitle;
        ImageView imgView;
        ConstraintLayout vMaster;
    }
}
