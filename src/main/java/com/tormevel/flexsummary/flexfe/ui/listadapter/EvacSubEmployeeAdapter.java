/*
 * BaseAdapter that shows subcontractor employees (SubEmployee_m) in the same person_item rows as
 * the company employee list. Each row shows "surname, firstname", the company name of the
 * subcontractor, the telephone number and a profile photo. Views are recycled through a view
 * holder stored as the tag, and every bind resets the fields it fills. Tapping the telephone text
 * sends that text to the given DataInterface. Glide loads the photo by sub-employee id, or a blank
 * drawable when no file exists, with caches skipped so a replaced photo file is reloaded.
 */
package com.tormevel.flexsummary.flexfe.ui.listadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexfe.ui.DataInterface;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class EvacSubEmployeeAdapter extends BaseAdapter {


    /**
     * Caches a row's child views so findViewById runs only on first inflation. position keeps the
     * row the view was first built for and is not updated on reuse.
     */
    private static class ViewHolderEmployee
    {

        int position;

        TextView vName;
        RelativeLayout vMaster;
        TextView vTel;
        TextView vproject;

        ImageView imgView;
    }
    int type;
    Context context;
    int layoutElement;
    /**
     * Held by reference, so count and items read this list live, and changes need
     * notifyDataSetChanged to appear.
     */
    ArrayList<SubEmployee_m> employees;
    DataInterface dtInterface;

    public EvacSubEmployeeAdapter(Context context, int layoutElement,ArrayList<SubEmployee_m> employees, DataInterface dtInterface)
    {
        this.employees = employees;
        this.context = context;
        this.layoutElement = layoutElement;
        this.type = type;
        this.dtInterface = dtInterface;
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public Object getItem(int position) {
        return employees.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the list changes.
        return position;
    }


    Bitmap icon = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SubEmployee_m employee = employees.get(position);

        ViewHolderEmployee holder;
        if (convertView == null)
        {
//use the same layout
            holder = new ViewHolderEmployee();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout params on the XML root are dropped.
            convertView = vi.inflate(R.layout.person_item, null);
            holder.vName = (TextView) convertView.findViewById(R.id.project_listview_element_table_projectname);
            holder.vTel = (TextView) convertView.findViewById(R.id.employee_tel);
            holder.vproject = (TextView) convertView.findViewById(R.id.project_category_name);
            holder.imgView = (ImageView) convertView.findViewById(R.id.employee_profile);
            holder.vMaster = (RelativeLayout) convertView.findViewById(R.id.projectMaster);

            holder.position = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderEmployee) convertView.getTag();
        }

        holder.vName.setText(employee.getSurname()+", "+employee.getFirstname());

        if (employee != null) {
            // The subcontractor is looked up by sub id for every row. When none is found, the
            // company text is left empty.
            holder.vproject.setText("");
            // The subcontractor is looked up on every bind, including during scrolling.
            Subcontractor company = Helper_Subcontractor.getSubcontractor(context, employee.getSubid());

            if (company != null) holder.vproject.setText(company.getCompanyname());
        }
        try {
            // The listener is attached before the telephone is read, so it is set even if that
            // read throws. It reads the text when clicked, so it reports what the recycled row
            // currently shows.
            holder.vTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView selected = (TextView) v;
                    if (selected == null) return;
                    dtInterface.setValue(selected.getText().toString());
                }
            });
            // A null telephone throws here and the catch hides the field, the same result as an
            // empty string.
            if (!employee.getTelephone().equalsIgnoreCase("")) {
                holder.vTel.setText(employee.getTelephone());
                holder.vTel.setVisibility(View.VISIBLE);
            } else {
                holder.vTel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.vTel.setVisibility(View.GONE);
        }
        String photoPath = util_FileSystem.getPhotoPath(context,3);
        // The file name is the sub-employee id plus ".jpg", for example id 5 gives "5.jpg", inside
        // the directory getPhotoPath returns for argument 3.
        File file = new File(photoPath,employee.getSubemployeeId()+".jpg");
        if(file.exists()) {
            // getUriForFile throws IllegalArgumentException unless this authority matches a
            // FileProvider declared in the manifest.
            Uri photoUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
            Glide.with(context)
                    .load(photoUri)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(holder.imgView);
        }else{
            // Loading the placeholder through Glide cancels any pending photo load on this
            // recycled view and overwrites the image from its previous binding.
            Glide.with(context)
                    .load(R.drawable.ic_blank_employee)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(holder.imgView);
        }
        return convertView;
    }


}
