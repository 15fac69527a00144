/*
 * BaseAdapter that shows Employee_m entries in person_item rows. Each row shows "surname,
 * firstname", the site name of the employee's project, the telephone number and a profile photo.
 * Rows are recycled through a view holder stored as the view's tag, so each getView call resets
 * every field it fills. Tapping the telephone text passes that text to the DataInterface given at
 * construction. Glide loads the photo by employee id from the photo directory, or a blank drawable
 * when no file exists, with its memory and disk caches skipped so a replaced photo file is not
 * served from cache.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class EvacEmployeeAdapter extends BaseAdapter {

    int type;
    Context context;
    int layoutElement;
    /**
     * Held by reference, so count and items are read live from this list, and changes show only
     * after notifyDataSetChanged.
     */
    ArrayList<Employee_m> employees;
    processAction nCallback;
    DataInterface dtInterface;

    public EvacEmployeeAdapter(Context context, int layoutElement, ArrayList<Employee_m> employees, DataInterface dtInterface)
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
        // The id is the position, so it does not stay with an employee when the list changes.
        return position;
    }

    public interface processAction
    {
        public void processAction(String extra);
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated. position
     * records the row the view was created for and is not updated on reuse.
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
    Bitmap icon = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Employee_m employee = employees.get(position);

        ViewHolderEmployee holder;
        if (convertView == null)
                {
            holder = new ViewHolderEmployee();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params on the XML root are not
            // applied.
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
            // The project is looked up for every row. When none is found, the site text is left
            // empty.
            holder.vproject.setText("");
            // The project lookup runs on every bind, including while scrolling.
            Project project = Helper_Project.getProject(context, employee.getProjectid());

            if (project != null) holder.vproject.setText(project.getSitename());
        }

                // The listener is replaced on each bind and reads the text when clicked, so it
                // reports the number the recycled row shows at that moment.
                holder.vTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView selected = (TextView) v;
                if (selected == null) return;
                dtInterface.setValue(selected.getText().toString());
            }
        });

            // A null telephone throws on equalsIgnoreCase and is caught, which hides the field
            // just as an empty string does.
            try {
                if (!employee.getTelephone().equalsIgnoreCase("")) {
                    holder.vTel.setText(employee.getTelephone());
                    holder.vTel.setVisibility(View.VISIBLE);
                } else {
                    holder.vTel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                holder.vTel.setVisibility(View.GONE);
            }
        String path = util_FileSystem.getPhotoPath(context,2);
        // The photo file is named after the employee id, for example id 17 gives "17.jpg", inside
        // the directory getPhotoPath returns for argument 2.
        File file = new File(path,employee.getEmployeeId()+".jpg");
        if(file.exists()) {
            // The authority must match a FileProvider declared in the manifest, otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri photoUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
            Glide.with(context)
                    .load(photoUri)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(holder.imgView);
        }else{
            // The placeholder also goes through Glide, so it cancels any pending load on this
            // recycled view and replaces the photo from the view's previous binding.
            Glide.with(context)
                    .load(R.drawable.ic_blank_employee)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(holder.imgView);
        }
        return convertView;
    }


}
