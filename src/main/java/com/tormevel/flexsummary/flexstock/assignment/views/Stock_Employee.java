/*
 * Shows a card for one worker, who is either a direct employee or a subcontractor employee, chosen
 * from the "employeeid" and "companyid" arguments. The record is loaded first. Then the
 * stock_employee layout is inflated and filled with a photo, the company id, "Surname, Firstname",
 * a second line and a project label. The worker's id is stored as a String tag on the
 * employee_id_tag view. When neither record is found, every field and the wrapper's visibility
 * stay as inflated.
 */
package com.tormevel.flexsummary.flexstock.assignment.views;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;

public class Stock_Employee extends BaseFragment {

    private Activity context;
    private Employee_m aEmployee = null;
    SubEmployee_m aSubemployee = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = null;
        context = getActivity();

        int employeeId = 0;
        int companyId = 0;
        Bundle bundle = getArguments();
        // Both keys fall back to 0 when absent, but getArguments() itself must not be null.
        employeeId = bundle.getInt("employeeid",0);
        companyId = bundle.getInt("companyid",0);

        // A positive companyId selects the subcontractor table and treats employeeId as a
        // sub-employee id. Otherwise a positive employeeId is looked up as a direct employee, and
        // 0 leaves both records null. Example: employeeid 12 with companyid 3 loads sub-employee
        // 12.
        if (companyId > 0){
            aSubemployee = Helper_SubEmployee.getSubemployee(context, employeeId);
        }else{
            if (employeeId > 0)
                aEmployee = Helper_Employee.getEmployee(context, employeeId);
        }

        view = inflater.inflate(R.layout.stock_employee, container,false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.employee_wrapper);
        ImageView imageView = (ImageView) view.findViewById(R.id.employee_photoid);
        TextView textView_CompanyID = (TextView) view.findViewById(R.id.employee_companyid);
        TextView textView_Name = (TextView) view.findViewById(R.id.project_listview_element_table_projectname);
        TextView textView_Address = (TextView) view.findViewById(R.id.project_address);
        TextView textView_ProjectID = (TextView) view.findViewById(R.id.employee_projectid);
        View view_ID = view.findViewById(R.id.employee_id_tag);

        if (aEmployee != null){
            layout.setVisibility(View.VISIBLE);

            // Only imageView and textView_ProjectID are null-checked. The other views are used
            // directly, so they must exist in stock_employee.
            if (imageView != null) {

                // Direct employee photos live in photo-path category 2 and are named by employee
                // id, for example 42.jpg.
                String directoryName = util_FileSystem.getPhotoPath(context, 2);

                File photo = new File(directoryName, aEmployee.getEmployeeId() + ".jpg");
                if  (photo.exists()) {
                    // The file is passed to Glide as a content Uri from FileProvider, so the
                    // authority string must match the provider declared for the app.
                    Uri photoURI = FileProvider.getUriForFile(context,
                            "com.tormevel.flexsummary",
                            photo);

                    // Disk and memory caching are both off, so a photo replaced under the same
                    // name is read again rather than served from cache. circleCrop draws the photo
                    // round.
                    Glide.with(context)
                            .load(photoURI)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache(true))
                            .into(imageView);
                } else {

                    // With no photo file, the blank-employee drawable gets the same round crop and
                    // replaces whatever image the view held.
                    Glide.with(context)
                            .load(R.drawable.ic_blank_employee)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache(true))
                            .into(imageView);
                }


            }


            textView_CompanyID.setText(aEmployee.getCompanyid());
            textView_Name.setText(aEmployee.getSurname() + ", " + aEmployee.getFirstname());
            // For direct employees, the address line carries the job title.
            textView_Address.setText(aEmployee.getJobtitle());
            Project aProject = Helper_Project.getProject(context, aEmployee.getProjectid());
            if (textView_ProjectID != null){
                if (aProject != null){
                    // The label is the site name followed by "[ reference]", for example "Depot[
                    // P100]". A project that cannot be found clears the label.
                    textView_ProjectID.setText(aProject.getSitename() + "[ " + aProject.getProjectReference() + "]");


                }else{
                    textView_ProjectID.setText("");
                }
            }
            // The tag is the employee id as a String, such as "42", not as an Integer.
            view_ID.setTag(aEmployee.getEmployeeId() + "");
        }else {
            if (aSubemployee != null){
                layout.setVisibility(View.VISIBLE);

                if (imageView != null) {

                    // Subcontractor employee photos use photo-path category 3 and are named by
                    // sub-employee id.
                    String directoryName = util_FileSystem.getPhotoPath(context, 3);

                    File photo = new File(directoryName, aSubemployee.getSubemployeeId() + ".jpg");
                    if  (photo.exists()) {
                        Uri photoURI = FileProvider.getUriForFile(context,
                                "com.tormevel.flexsummary",
                                photo);

                        Glide.with(context)
                                .load(photoURI)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop()
                                        .skipMemoryCache(true))
                                .into(imageView);
                    } else {
                        Glide.with(context)
                                .load(R.drawable.ic_blank_employee)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop()
                                        .skipMemoryCache(true))
                                .into(imageView);
                    }

                }

                textView_CompanyID.setText(aSubemployee.getCompanyid());
                textView_Name.setText(aSubemployee.getSurname() + ", " + aSubemployee.getFirstname());

                // Here the address line shows the subcontractor's company name. If no
                // subcontractor is found, the line keeps its inflated text.
                Subcontractor aSub = Helper_Subcontractor.getSubcontractor(context, aSubemployee.getSubid());
                if (aSub != null){

                    textView_Address.setText("" + aSub.getCompanyname());

                }

                Project aProject = Helper_Project.getProject(context, aSubemployee.getProjectid());
                if (textView_ProjectID != null){
                    if (aProject != null){
                        textView_ProjectID.setText(aProject.getSitename() + "[ " + aProject.getProjectReference() + "]");


                    }else{
                        textView_ProjectID.setText("");
                    }
                }

                // This follows the same String tag convention as the direct-employee branch, but
                // holds the sub-employee id.
                view_ID.setTag(aSubemployee.getSubemployeeId() + "");
            }

        }

        return view;
    }
}
