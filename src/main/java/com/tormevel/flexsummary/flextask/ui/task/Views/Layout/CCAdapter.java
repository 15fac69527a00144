/*
 * Builds one list row per CustomCC entry, resolving the entry's person either as an employee or as
 * a subcontractor employee and showing their name as "Surname, Firstname" with a circular photo.
 * The photo is read from local storage through a FileProvider URI and drawn by Glide, or a blank
 * placeholder is drawn when no file exists. The constructor fixes the row layout, the connection
 * state colours and the delete permission once. getView hands every row to getCustomView, which
 * builds the row and fills every field in one pass.
 */
package com.tormevel.flexsummary.flextask.ui.task.Views.Layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomCC;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class CCAdapter  extends ArrayAdapter {

    Context context;

    /**
     * Supplies the light colour used as the background of each row's name label.
     */
    ConnectionState cState;

    int layoutType;
    /**
     * Overwritten on every getCustomView call, so it only holds the position of the most recently
     * built row.
     */
    int position;
    ArrayList<CustomCC> types;
    /**
     * Set only in the constructor, so a permission change is not seen until a new adapter is
     * created.
     */
    boolean deleteOption=false;

    /**
     * The connection state and the permission check are each read once here and then reused for
     * every row.
     */
    public CCAdapter(Context context, int resource, ArrayList<CustomCC> types) {
        super(context, resource, types);
        this.layoutType=resource;
        this.types=types;
        this.context = context;
        this.cState = util_Persist.retrieveConnectionState(context);
        if(util_Permissions.checkP(context, "WO", 3)){
            deleteOption=true;
        }
    }

    /**
     * Inflates a new row on every call instead of reusing convertView, so rows never carry state
     * over from an earlier position.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        CustomCC type = types.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the list to attach it.
        View layoutView = inflater.inflate(layoutType, parent, false);

        TextView poster = (TextView) layoutView.findViewById(R.id.wo_cc_poster);
        ImageView image = (ImageView) layoutView.findViewById(R.id.wo_cc_employee);
        TextView company = (TextView) layoutView.findViewById(R.id.wo_cc_company);
        TextView delete = (TextView) layoutView.findViewById(R.id.wo_cc_delete);


        // Only a company value of "E", in any case, takes the employee path; every other value is
        // looked up as a subcontractor employee.
        if(type.getCompany().equalsIgnoreCase("E")) {
            Employee_m employee = Helper_Employee.getEmployee(context, type.getEmployeeid());
            // When no employee matches, the name and image keep whatever the layout defines.
            if (employee != null) {
                poster.setText(employee.getSurname() + ", " + employee.getFirstname());
                String path = util_FileSystem.getPhotoPath(context, 2);
                // The photo file is the employee ID plus ".jpg" in the directory getPhotoPath
                // returns for 2.
                File filePhoto = new File(path, employee.getEmployeeId() + ".jpg");

                if (filePhoto.exists()) {
                    Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", filePhoto);
                    // Disabling both Glide caches makes the file be decoded again on each bind
                    // rather than served from cache.
                    Glide.with(context).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(image);
                } else {
                    // The placeholder gets the same circle crop, so both cases look alike in the
                    // row.
                    Integer blankPhoto = R.drawable.ic_blank_employee;
                    Glide.with(context).load(blankPhoto).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(image);
                }

            }
        } else {
            SubEmployee_m subemp  = Helper_SubEmployee.getSubemployee(context, type.getEmployeeid());
            if(subemp!= null){
                poster.setText(subemp.getSurname() + ", " + subemp.getFirstname());
                // The company label is made visible only when the subcontractor record is found;
                // otherwise it keeps its layout visibility.
                Subcontractor sub =Helper_Subcontractor.getSubcontractor(context, subemp.getSubid());
                if(sub !=null){
                    company.setVisibility(View.VISIBLE);
                    company.setText(sub.getCompanyname());
                }
                // Subcontractor photos come from the directory for 3 and are named by the
                // sub-employee ID.
                String path = util_FileSystem.getPhotoPath(context, 3);
                File filePhoto = new File(path, subemp.getSubemployeeId() + ".jpg");

                if (filePhoto.exists()) {
                    Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", filePhoto);
                    Glide.with(context).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(image);
                } else {
                    Integer blankPhoto = R.drawable.ic_blank_employee;
                    Glide.with(context).load(blankPhoto).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(image);
                }

            }
        }

        if(deleteOption) {
            delete.setVisibility(View.VISIBLE);
            // The tag joins type and reference ID with an underscore; for example, type "CC" with
            // reference 42 gives "CC_42".
            delete.setTag(type.get__type() + "_" + type.getReferenceID());
        }

        GradientDrawable shape =  new GradientDrawable();
        shape.setCornerRadius( 12 );
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        shape.setColor(Color.parseColor(cState.getColour_light()));



        poster.setBackground(shape);



        return layoutView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
