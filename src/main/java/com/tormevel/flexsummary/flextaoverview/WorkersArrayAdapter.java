/*
 * Binds Employee_m records to list rows in an expanding-card list, showing each worker's names and
 * the stored photo for their employee id, or a blank placeholder when no photo exists. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.tormevel.flexsummary.flextaoverview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.ramotion.expandingcollection.ECCardContentListItemAdapter;

import java.io.File;
import java.util.List;

public class WorkersArrayAdapter extends ECCardContentListItemAdapter<Employee_m> {
    Context context;
    List<Employee_m> employees;
    /**
     * The same list is given to the superclass and kept in employees, which getView and
     * refreshEmployees use.
     */
    public WorkersArrayAdapter(Context c, List<Employee_m>  list) {
        super(c, R.layout.list_element, list);
        this.context =c;
        this.employees = list;
    }
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A row is inflated and its views looked up only once; recycled rows take the holder back
        // from the tag.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.list_element, null);

            holder = new ViewHolder();
            holder.date = (TextView) view.findViewById(R.id.firstLineDate);
            holder.line1 = (TextView) view.findViewById(R.id.firstLine);
            holder.line2 = (TextView) view.findViewById(R.id.secondLine);
            holder.icon = (ImageView) view.findViewById(R.id.icon);

            view.setTag(holder);
        } else {
            view = v;
            holder = (ViewHolder) view.getTag();
        }
        // A null entry leaves the recycled row showing whatever it last displayed.
        Employee_m worker = employees.get(position);
        if (worker != null) {
            holder.line1.setText(worker.getFirstname()+":");
            holder.line2.setText(worker.getSurname());
            holder.date.setText(worker.getSurname());
            String folder = util_FileSystem.getPhotoPath(context,2);
            // Photos are looked up by employee id, for example 42 becomes "42.jpg" in the photo
            // folder.
            File employeePhoto = new File(folder,worker.getEmployeeId()+".jpg");
            if (employeePhoto.exists()) {
                Uri fileURI = FileProvider.getUriForFile(context,"com.tormevel.flexsummary", employeePhoto);
                Glide.with(context)
                        .load(fileURI)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(holder.icon);
            } else {
                // Clearing cancels any Glide load still pending for this recycled view, so it
                // cannot overwrite the placeholder set next.
                Glide.with(context).clear(holder.icon);
                holder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_blank_employee));
            }


        }
        return view;
    }
    /**
     * The list is emptied before copying, so passing the held list itself leaves it empty.
     */
    public void refreshEmployees(List<Employee_m> newEmployees) {
        employees.clear();
        employees.addAll(newEmployees);
        notifyDataSetChanged();
    }
    static class ViewHolder {
        TextView line1;
        TextView line2;
        TextView date;
        ImageView icon;
    }
}
