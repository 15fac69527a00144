/*
 * Fills each attendee row of a cursor-backed list from the columns eid, company, _id, submitted
 * and nfc. The company column decides whether eid is looked up as a subcontractor employee or as a
 * regular employee, and the record found supplies the photo, names, job title and company text.
 * Every bind first resets the row's views, because SimpleCursorAdapter reuses row views across
 * cursor positions. The remove button is tagged with the cursor _id and a separate view with the
 * person's id, for use by click handlers. A status icon then shows NFC sign-in, submitted or not
 * submitted.
 */
package com.tormevel.flexsummary.flextoolbox.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;

public class Toolbox_Attendees_ListAdapter extends SimpleCursorAdapter {

    @Override
    public void bindView(View v, Context context, Cursor cursor) {

        // getColumnIndex returns -1 for a column missing from the cursor, so the query feeding
        // this adapter must select all five columns.
        int eid                     = cursor.getInt(cursor.getColumnIndex("eid"));
        int companyFlag             = cursor.getInt(cursor.getColumnIndex("company"));
        int _id                     = cursor.getInt(cursor.getColumnIndex("_id"));
        int submitted               = cursor.getInt(cursor.getColumnIndex("submitted"));
        int nfc                     = cursor.getInt(cursor.getColumnIndex("nfc"));

        ImageView vImage = v.findViewById(R.id.employee_photoid);
        TextView vCompanyname = v.findViewById(R.id.employee_companyid);
        TextView vFullname = v.findViewById(R.id.project_listview_element_table_projectname);
        TextView vJobtitle = v.findViewById(R.id.project_address);
        TextView tDelete = v.findViewById(R.id.list_button_remove);
        TextView vStatus = v.findViewById(R.id.list_status);

        // The row id is stored as a string: _id 15 gives "15".
        tDelete.setTag(_id + "");
        View vEmployeeId = v.findViewById(R.id.employee_id_tag);
        Integer employeeImage = R.drawable.ic_blank_employee;
        // Cancels any Glide load still pending for this reused ImageView, so a slow photo from an
        // earlier row cannot land here after the reset.
        Glide.with(context).clear(vImage);
        vImage.setImageResource(employeeImage);
        vCompanyname.setVisibility(View.VISIBLE);
        vCompanyname.setText("");
        vFullname.setText("");
        vJobtitle.setText("");
        // Reset so that a row whose person cannot be found carries no id left over from the row
        // this view showed before.
        vEmployeeId.setTag(null);

        // A positive company value marks a subcontractor employee, and zero or less a regular
        // employee. In either branch an eid of 0 or less leaves the row blank apart from the
        // status icon.
        if(companyFlag > 0){
            if(eid > 0){
                SubEmployee_m subEmployee_m = Helper_SubEmployee.getSubemployee(context,eid);
                if(subEmployee_m != null){

                    // Subcontractor photos come from a different directory than employee photos;
                    // both are named <id>.jpg.
                    String fullPath = util_FileSystem.getPhotoPath(context,3);

                    File photo = new File(fullPath,  subEmployee_m.getSubemployeeId()+ ".jpg");
                    if (photo.exists()) {
                        Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photo);

                        Glide.with(context)
                                .load(uri)
                                .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)
                                )
                                .into(vImage);
                    } else {
                        Glide.with(context)
                                .load(employeeImage)
                                .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)
                                )
                                .into(vImage);
                    }
                    // The company name view is hidden when the subcontractor record is missing.
                    // The reset at the top makes it visible again on the next bind.
                    Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor(context,subEmployee_m.getSubid());
                    if(subcontractor != null){
                        vCompanyname.setText(subcontractor.getCompanyname());
                    }else{
                        vCompanyname.setVisibility(View.GONE);
                    }
                    // Names are shown surname first, as in "Smith, Anna".
                    vFullname.setText(subEmployee_m.getSurname() +", "+ subEmployee_m.getFirstname());
                    vJobtitle.setText(subEmployee_m.getJobtitle());
                    vEmployeeId.setTag(subEmployee_m.getSubemployeeId() + "");


                }
            }
        }else{
            if(eid > 0) {
                Employee_m employee_m = Helper_Employee.getEmployee(context, eid);

                if (employee_m != null) {
                    vImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    String fullPath = util_FileSystem.getPhotoPath(context,2);

                    File photo = new File(fullPath, employee_m.getEmployeeId() + ".jpg");
                    if (photo.exists()) {
                        Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photo);

                        Glide.with(context)
                                .load(uri)
                                .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)
                                )
                                .into(vImage);
                    } else{
                        Glide.with(context)
                                .load(employeeImage)
                                .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)
                                )
                                .into(vImage);
                    }
                    vCompanyname.setText(employee_m.getCompanyid());
                    vFullname.setText(employee_m.getSurname() + ", " + employee_m.getFirstname());
                    vJobtitle.setText(employee_m.getJobtitle());
                    vEmployeeId.setTag(employee_m.getEmployeeId() + "");
                }
            }
        }

        // Read again on every bind. NFC-only mode is on only when this option equals "1", ignoring
        // case.
        String TTX_nfcOnly = Helper_FlexOption.getID(context, "TTX_nfcOnly");


        // Precedence: an NFC sign-in under NFC-only mode wins, then submitted > 0 gives a green
        // check, and anything else a red cross. With the option off, an nfc value of 1 alone does
        // not change the icon.
        if(TTX_nfcOnly != null && TTX_nfcOnly.equalsIgnoreCase("1") && nfc == 1) {
            vStatus.setText(context.getResources().getString(R.string.fa_wifi_solid)); //Nfc logo
            vStatus.setTextColor(context.getResources().getColor(R.color.green));
        }else if (submitted > 0) {

            vStatus.setText(context.getResources().getString(R.string.fa_check_circle_solid));
            vStatus.setTextColor(context.getResources().getColor(R.color.green));

        } else {
            vStatus.setText(context.getResources().getString(R.string.fa_times_circle_solid));
            vStatus.setTextColor(context.getResources().getColor(R.color.red));
        }
    }

    /**
     * All arguments pass straight to SimpleCursorAdapter, with aa as its flags value.
     */
    public Toolbox_Attendees_ListAdapter(Context c, int l, Cursor cu, String[] from, int[] to, int aa) {
        super(c, l, cu, from, to, aa);
    }
}
