/*
 * Fills each attendee row of the list from the attendance cursor. The person in a row is resolved
 * in one of several ways. A non-empty "companyother" is shown as typed. Otherwise a positive
 * "company" marks subcontractor staff, registered (with "eid") or not, and anything else is a
 * company employee, registered or not. Registered people are looked up through helpers, and their
 * photos are loaded from local files through FileProvider and Glide. A status icon is chosen from
 * the "TOR_nfcOnly" option and the row's nfc and completed columns. String tags carry the row id
 * and a person key for handlers in the row layout.
 */
package com.tormevel.flexsummary.flexorientation.ui.doOrientation.View;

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

public class Orientation_Attendees_ListAdapter extends SimpleCursorAdapter {

    @Override
    public void bindView(View v, Context context, Cursor cursor) {

        // Columns are read by name. "company" holds a subcontractor id, which is used directly for
        // lookup when the person is not registered.
        int eid = cursor.getInt(cursor.getColumnIndex("eid"));
        int companyType = cursor.getInt(cursor.getColumnIndex("company"));
        int id = cursor.getInt(cursor.getColumnIndex("_id"));


        int completed = cursor.getInt(cursor.getColumnIndex("completed"));
        int nfc = cursor.getInt(cursor.getColumnIndex("nfc"));

        String firstname = cursor.getString(cursor.getColumnIndex("firstname"));
        String surname = cursor.getString(cursor.getColumnIndex("surname"));


        // Must not be null, because equalsIgnoreCase is called on it below.
        String companyother = cursor.getString(cursor.getColumnIndex("companyother"));

        ImageView imageView = v.findViewById(R.id.employee_photoid);
        TextView employee_ref = v.findViewById(R.id.employee_companyid);
        TextView employee_name = v.findViewById(R.id.project_listview_element_table_projectname);
        TextView employee_jobname = v.findViewById(R.id.project_address);


        TextView list_remove = v.findViewById(R.id.list_button_remove);
        TextView list_status = v.findViewById(R.id.list_status);
        TextView list_id = v.findViewById(R.id.list_pmi);
        // The row's _id is stored as a string tag on both the id and remove views, so their
        // handlers can find the record.
        list_id.setVisibility(View.VISIBLE);
        list_id.setTag("" + id);
        list_remove.setTag("" + id);

        View employee_id_tag = v.findViewById(R.id.employee_id_tag);



        // The placeholder is reset on every bind, because rows are recycled and would otherwise
        // keep the previous person's photo.
        Glide.with(context)

                .load(R.drawable.ic_blank_employee)

                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))

                .into(imageView);


        // All text, visibility and the person tag are reset for the same reason, since some
        // branches below set only some of them.
        employee_name.setText("");
        employee_jobname.setText("");
        employee_ref.setText("");
        employee_ref.setVisibility(View.VISIBLE);
        employee_id_tag.setTag(null);
        // A non-empty free-text company takes precedence over both the company id and the employee
        // id.
        if (!(companyother.equalsIgnoreCase(""))) {
            // Other
            employee_name.setText(surname + ", " + firstname);
            employee_ref.setText(companyother);

            // The person key is "surname_firstname", e.g. surname "A" and firstname "B" give
            // "A_B".
            employee_id_tag.setTag(surname + "_" + firstname);

        } else if (companyType > 0) {
            // subcontractor staff
            if (eid > 0) {

                // If no subcontractor employee matches eid, the row stays with the placeholder and
                // empty text.
                SubEmployee_m s = Helper_SubEmployee.getSubemployee(context, eid);

                if (s != null) {


                    // Subcontractor photos come from the folder returned by getPhotoPath(context,
                    // 3), named "<subemployeeId>.jpg".
                    String path = util_FileSystem.getPhotoPath(context, 3);

                    File filecheck = new File(path, s.getSubemployeeId() + ".jpg");
                    if (filecheck.exists()) {


                        Uri contentUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", filecheck);

                        Glide.with(context)

                                .load(contentUri)

                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))

                                .into(imageView);

                    }


                    // Get extra info
                    Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor(context, s.getSubid());
                    // Shows the employee's company name, or hides the reference line when that
                    // company is not found.
                    if (subcontractor != null) {
                        employee_ref.setText(subcontractor.getCompanyname());
                    } else {
                        employee_ref.setVisibility(View.GONE);
                    }

                    employee_name.setText(s.getSurname() + ", " + s.getFirstname());
                    employee_jobname.setText(s.getJobtitle());

                    // For registered people the person key is the numeric id as a string.
                    employee_id_tag.setTag("" + s.getSubemployeeId());


                }
            } else {
                // not a registered employee
                if (firstname != null && surname != null) {
                    employee_name.setText(surname + ", " + firstname);
                    employee_id_tag.setTag(surname + "_" + firstname);
                }
                // Get extra info

                Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor(context, companyType);
                if (subcontractor != null) {
                    employee_ref.setText(subcontractor.getCompanyname()+"");
                } else {
                    employee_ref.setVisibility(View.GONE);
                }
            }

        } else {
            if (eid > 0) {

                // employee

                Employee_m individual;
                // A registered company employee is looked up by eid; if none matches, the row
                // keeps its reset state.
                individual = Helper_Employee.getEmployee(context, eid);
                if (individual != null) {

                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    String path = util_FileSystem.getPhotoPath(context, 2);

                    File filecheck = new File(path, individual.getEmployeeId() + ".jpg");
                    if (filecheck.exists()) {

                        Uri contentUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", filecheck);

                        Glide.with(context)

                                .load(contentUri)

                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))

                                .into(imageView);

                    }

                    // For company employees, the reference line shows the employee's company id
                    // instead of a company name.
                    employee_ref.setText(individual.getCompanyid());
                    employee_name.setText(individual.getSurname() + ", " + individual.getFirstname());
                    employee_jobname.setText(individual.getJobtitle());
                    employee_id_tag.setTag("" + individual.getEmployeeId());
                }
            } else {
                // not a registered employee
                if (firstname != null && surname != null) {
                    // If either name is null, the name stays empty and the reference line stays
                    // visible but blank.
                    employee_name.setText(surname + ", " + firstname);
                    employee_id_tag.setTag(surname + "_" + firstname);
                    employee_ref.setVisibility(View.GONE);
                }
            }
        }


        // The option is read on every bind, so a change takes effect as rows are redrawn.
        String nfcreg = Helper_FlexOption.getID(context, "TOR_nfcOnly");
        // NFC registration, completed or not completed status icon
        if (nfcreg != null && nfcreg.equalsIgnoreCase("1") && nfc == 1) {
            list_status.setText(context.getResources().getString(R.string.fa_wifi_solid));
            list_status.setTextColor(context.getResources().getColor(R.color.green));
        } else if (completed > 0) {
            list_status.setText(context.getResources().getString(R.string.fa_check_circle_solid));
            list_status.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            list_status.setText(context.getResources().getString(R.string.fa_times_circle_solid));
            list_status.setTextColor(context.getResources().getColor(R.color.red));
        }


    }

    /**
     * Passes all arguments straight to SimpleCursorAdapter; callers pass empty column arrays
     * because bindView does the mapping.
     */
    @SuppressWarnings("unused")
  public Orientation_Attendees_ListAdapter(Context context, int layout, Cursor c, String[] From, int[] To, int flags) {
        super(context, layout, c, From, To, flags);
    }

}
