/*
 * Shows the summary header for one orientation record. The fragment arguments "ttx_type" and
 * "toolboxid" choose which of two helpers loads the record. Its project, presenter, owner, date
 * and type ids are copied into fields. The layout is then inflated, and each label is filled by
 * looking those ids up in the project, employee and type helpers. A field left at 0 means its
 * label is skipped or shows a fallback. All work happens in onCreateView, so the view reflects the
 * stored record at creation time.
 */
package com.tormevel.flexsummary.flexorientation.ui.doOrientation.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_Orientations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationsTOR_type;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations_TOR_Type;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOR_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class OrientationHome extends BaseFragment {
    private Activity context;


    /**
     * Copied from "ttx_type"; only 100 and 200 load a record, and any other value leaves every id
     * below at 0.
     */
    private int MASTER_TYPE;

    private Orientations mOrientation=null;
    private UP_TOR_Orientation lOrientation=null;

    /**
     * These ids default to 0, so when no record is found every lookup guarded by "> 0" further
     * down is skipped.
     */
    int _projectid, _presenter, _owner, _coursetype;
    long _date;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Read before inflating because it supplies the header background colour used below.
        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);


        Bundle bundle = getArguments();
        MASTER_TYPE = bundle.getInt("ttx_type", 0);
        switch (MASTER_TYPE) {
            case 100:
                // In this branch the presenter comes from getPresenter on the upload record.
                lOrientation = Helper_UP_Orientation.getOrientation(context, bundle.getInt("toolboxid"));
                if (lOrientation!= null) {
                    _projectid=lOrientation.getProjectid();
                    _presenter=lOrientation.getPresenter();
                    _owner=lOrientation.getOwner();
                    _date=lOrientation.getDate();
                    _coursetype=lOrientation.getTypeid();
                }


                break;

            case 200:
                mOrientation = Helper_Orientations.getCourse(context, bundle.getInt("toolboxid"));
                if (mOrientation!= null) {
                    _projectid=mOrientation.getProjectid();
                    // This record type stores the presenter as its provider, so getProvider fills
                    // _presenter.
                    _presenter=mOrientation.getProvider();
                    _owner=mOrientation.getOwner();
                    _date=mOrientation.getDate();
                    _coursetype=mOrientation.getTypeid();
                }
                break;




        }

        View rootView = inflater.inflate(R.layout.orientation_view_home, container, false);



        // Builds a rounded background with a 12-pixel corner radius, tinted with the connection's
        // light colour; Color.parseColor throws IllegalArgumentException if that string is not a
        // parsable colour.
        GradientDrawable shape0 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, null);
        shape0.setCornerRadius(12);
        shape0.setColor(Color.parseColor(connectionState.getColour_light()));

        LinearLayout mll = rootView.findViewById(R.id.header_details);
        mll.setBackground(shape0);


        TextView text_vrt = rootView.findViewById(R.id.text_project);

        TextView text_vrt_header = rootView.findViewById(R.id.title_project);
        TextView text_jobname = rootView.findViewById(R.id.text_jobname);
        TextView text_startdate = rootView.findViewById(R.id.text_startdate);
        TextView text_assignedto = rootView.findViewById(R.id.text_assignedto);
        TextView text_createdby = rootView.findViewById(R.id.text_createdby);
        ImageView image_assignedto = rootView.findViewById(R.id.image_assignedto);

        // The label is the "%PROJECT%" token passed through util_Customer.replaceVariables,
        // followed by a colon.
        text_vrt_header.setText(util_Customer.replaceVariables(context, "%PROJECT%") + ":");

        if (_projectid > 0) {
            Project project = Helper_Project.getProjectForId(context, _projectid);
            if (project != null) {
                // Shows site name then reference in brackets, e.g. site "North" and reference
                // "P12" give "North[P12]"; if the project is not found, the layout's default text
                // stays.
                text_vrt.setText(project.getSitename() + "[" + project.getProjectReference() + "]");
            }

        }

        // The blank placeholder is set first so the image is never empty. Caching is disabled on
        // disk and in memory, so each load reads the current file.
        Glide.with(context)

                .load(R.drawable.ic_blank_employee)

                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))

                .into(image_assignedto);



        if (_presenter> 0) {
            Employee_m employee = Helper_Employee.getEmployee(context, _presenter);
            if (employee != null) {
                // Names are shown surname first, e.g. "Doe, Jane".
                text_assignedto.setText(employee.getSurname() + ", " + employee.getFirstname());

                image_assignedto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String path = util_FileSystem.getPhotoPath(context, 2);

                // The photo is expected as "<employeeId>.jpg" in the folder returned by
                // getPhotoPath(context, 2); e.g. id 57 looks for "57.jpg".
                File filecheck = new File(path, employee.getEmployeeId() + ".jpg");
                if (filecheck.exists()) {
                    // The authority "com.tormevel.flexsummary" must match a FileProvider declared
                    // in the manifest. getUriForFile throws IllegalArgumentException if the file
                    // lies outside that provider's configured paths.
                    Uri contentUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", filecheck);
                    Glide.with(context)

                            .load(contentUri)

                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))

                            .into(image_assignedto);
                }else{
                    Glide.with(context)

                            .load(R.drawable.ic_blank_employee)

                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))

                            .into(image_assignedto);
                }


            }
        } else {
            // don't assign
            text_assignedto.setText(getString(R.string.PX_unassigned));
        }

        if (_owner > 0) {
            Employee_m employee = Helper_Employee.getEmployee(context, _owner);
            if (employee != null) {
                text_createdby.setText(employee.getSurname() + ", " + employee.getFirstname());
            }

        }

        // Cleared first so that a type of 0 or less, or an unknown type, shows nothing.
        text_jobname.setText("");
        if (_coursetype > 0) {
            // Types 1 to 3 map to fixed string resources; any other positive type is looked up by
            // id in the type table, e.g. 7 shows that row's name.
            switch (_coursetype) {
                case 1:
                    text_jobname.setText(getString(R.string.PX_eMP));
                    break;
                case 2:
                    text_jobname.setText(getString(R.string.PX_sUB));
                    break;
                case 3:
                    text_jobname.setText(getString(R.string.PX_vIS));
                    break;
                default:
                    Orientations_TOR_Type lType = Helper_OrientationsTOR_type.getType(context, _coursetype);
                    if (lType != null) {
                        text_jobname.setText(lType.getName());
                    } else {
                        text_jobname.setText("");
                    }
                    break;
            }
        }

        if (_date > 0) {
            // Formats the stored date as hour:minute, a dash, then day, short month and year; a
            // date of 0 or less leaves the field as laid out.
            String d = util_Date.getDatePHP(_date, "HH:mm - dd MMM yyyy", false);
            text_startdate.setText(d);
        }


        return rootView;


    }//OnCreate
}
