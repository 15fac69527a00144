/*
 * Fills one list row per audit held in an ArrayList. Each row shows the inspector's photo and
 * name, the completion date, a coloured score badge and a styled audit type label. The row layout
 * is the resource id given to the constructor. The inspector is looked up by auditor id through
 * Helper_Employee, and the audit type through Helper_IAType. Photos load through Glide with both
 * disk and memory caching turned off, so a photo file replaced under the same name shows its new
 * content the next time a row is bound.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class FacilityAuditListAdapter extends ArrayAdapter<IA_Audit> {

    int layoutType;
    ArrayList<IA_Audit> types;
    Context context;
    ConnectionState cState;
    boolean deleteOption = false;
    int pp;

    public FacilityAuditListAdapter(Context context, int textViewResourceId, ArrayList<IA_Audit> objects) {
        super(context, textViewResourceId, objects);
        this.layoutType = textViewResourceId;
        this.types = objects;
        this.context = context;
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        final IA_Audit audit = types.get(position);
        LayoutInflater organisationlistInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout comes from layoutType, so that layout must contain every id looked up below.
        // Otherwise findViewById yields null and the setText calls fail.
        View organisationListRow = organisationlistInflater.inflate(layoutType, parent, false);
        util_Persist.retrieveConnectionState(context);

        TextView textInspector = organisationListRow.findViewById(R.id.textInspector);
        TextView textType = organisationListRow.findViewById(R.id.textType);
        TextView textDate = organisationListRow.findViewById(R.id.textDate);
        TextView textScore = organisationListRow.findViewById(R.id.textScore);
        ImageView imageViewInspector = organisationListRow.findViewById(R.id.imageViewInspector);

        // When no employee matches the auditor id, the photo and inspector text stay as the
        // inflated layout defines them.
        Employee_m employee = Helper_Employee.getEmployee(context, audit.getAuditor());
        if(employee != null) {
            imageViewInspector.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The photo is expected at the employee id plus ".jpg", inside the directory that
            // getPhotoPath returns for this category.
            String path = util_FileSystem.getPhotoPath(context,  2);
            File file = new File(path, employee.getEmployeeId() + ".jpg");
            if(file.exists()) {
                // FileProvider builds a content URI for the file under the provider registered
                // with this authority. It throws IllegalArgumentException if the file lies outside
                // that provider's configured paths.
                Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                Glide.with(context).load(uri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(imageViewInspector);
            }
            else{
                // Without a stored photo, the blank-employee drawable is shown, cropped to a
                // circle like a real photo.
                Glide.with(context).load(R.drawable.ic_blank_employee)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(imageViewInspector);
            }
            // The name appears only when neither part is the empty string. The text takes the form
            // "Surname, Firstname - number", with the audit number appended.
            if(!"".equals(employee.getFirstname()) && !"".equals(employee.getSurname())){
                textInspector.setText(employee.getSurname() + ", " + employee.getFirstname() + " - " + audit.getNumber());
            }
        }

        String datePHP = util_Date.getDatePHP(Long.valueOf(audit.getCompletedate()), "", Boolean.valueOf(false));
        textDate.setText(datePHP);

        // The score text is cleared first, and every branch below then sets it again along with a
        // background.
        textScore.setText("");
        // These are the same bands as the section detail rows: 80 or more green, above 60 and
        // below 80 orange, 60 or less red. A score of 61 is therefore orange and 60 is red.
        if(audit.getScore() >= 80){
            textScore.setText(audit.getScore() + " %");
            textScore.setBackgroundResource(R.drawable.status_bar_green);
        }
        else if(audit.getScore() < 80 && audit.getScore() > 60){
            textScore.setText(audit.getScore() + " %");
            textScore.setBackgroundResource(R.drawable.status_bar_orange);
        }
        else{
            textScore.setText(audit.getScore() + " %");
            textScore.setBackgroundResource(R.drawable.status_bar_red);
        }

        // When the type id has no match, the type label keeps its layout text and styling.
        IA_Types type = Helper_IAType.getId(context, audit.getTypeid());
        if(type != null){
            textType.setText(type.getName());
            GradientDrawable drawable = new GradientDrawable();
            // Corner radius is in pixels.
            drawable.setCornerRadius(20);

            // Color.parseColor throws for strings it cannot read. Each colour gets its own try
            // block, so a bad background colour still lets the font colour apply. When parsing
            // fails, the rounded background is not set at all.
            try {
                drawable.setColor(Color.parseColor(type.getBackground()));
                textType.setBackground(drawable);
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try {
                textType.setTextColor(Color.parseColor(type.getFont()));
            }
            catch (Exception e){
                e.printStackTrace();
            }


        }

        return organisationListRow;
    }
}
