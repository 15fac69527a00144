/*
 * Shows a read-only summary of one job risk item, found through the "aid" fragment argument:
 * number, title, status text and badge, type badge, owner name and photo, project name, reference
 * and photo, an optional map thumbnail, start and end dates, objective and weather. The host
 * activity must implement updateTitle, because onAttach casts it into tCallback and onCreateView
 * calls it for the title, so attachment has to happen before the view is built. Whether the owner
 * is treated as a subcontractor employee or an employee depends on whether the item's companyid is
 * positive. Photos are local JPEG files handed to Glide through a FileProvider URI, with blank
 * drawables when a file is absent.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.tormevel.flexsummary.flexconnector.ui.GoogleMapThumbnailAsyncTask;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

/**
 * Job Risk display view
 */

public class GeneralOverviewCompleted extends BaseFragment {

    private Activity context;
    /**
     * Item being shown; it stays null when aid is 0 or the lookup finds nothing, and then every
     * view keeps its layout defaults.
     */
    JRM_Items aAudit;

    /**
     * Set in onAttach from the host activity.
     */
    updateTitle tCallback;
    ImageView jrm_map;
    /**
     * Parsed from the item's text coordinates only when both are non-empty.
     */
    double latitude,longitude;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        util_Persist.retrieveConnectionState(context);
        Bundle bundle = this.getArguments();
        // A missing "aid" gives 0, which skips the lookup entirely.
        int aid = bundle.getInt("aid",0);

        if (aid>0)
           aAudit = Helper_JRM_Items.getId(context,aid);

        // The title is sent even when no item was found, and needs tCallback from onAttach.
        tCallback.doTitle(context.getResources().getString(R.string.PX_overview));

        View theView = inflater.inflate(R.layout.jrm_general_overview_completed, container, false);


        TextView jrm_id = (TextView) theView.findViewById(R.id.jrm_id);
        TextView jrm_type = (TextView) theView.findViewById(R.id.jrm_type);
        TextView tvTypeImage = (TextView) theView.findViewById(R.id.type_image);
        ImageView ivOwner = (ImageView) theView.findViewById(R.id.jrm_owner_image);
        TextView jrm_owner = (TextView) theView.findViewById(R.id.jrm_owner);
        ImageView ivProject = (ImageView) theView.findViewById(R.id.jrm_project_image);
        TextView tvStatusImage = (TextView) theView.findViewById(R.id.status_image);
        TextView jrm_project = (TextView) theView.findViewById(R.id.jrm_project);
        TextView jrm_project_number = (TextView) theView.findViewById(R.id.jrm_number);

        jrm_map = (ImageView) theView.findViewById(R.id.imageMap);

        TextView text_start = (TextView) theView.findViewById(R.id.text_start);
        TextView text_end = (TextView) theView.findViewById(R.id.text_end);
        TextView text_obj = (TextView) theView.findViewById(R.id.text_obj);
        TextView text_condition = (TextView) theView.findViewById(R.id.text_condition);

        TextView jrm_title = (TextView) theView.findViewById(R.id.jrm_title);
        TextView jrm_status = (TextView) theView.findViewById(R.id.jrm_status);

        if (aAudit != null) {
            jrm_id.setText("#" + aAudit.getNumber());
            jrm_title.setText("" + aAudit.getTitle());
            // Four known status constants get their own text; any other status value falls to the
            // custom review text.
            switch (aAudit.getStatus()) {
                case ActionConstants.JRM_STATUS_Delete:
                    jrm_status.setText(getResources().getString(R.string.PX_delete));
                    break;
                case ActionConstants.JRM_STATUS_PendingReview:
                    jrm_status.setText(getResources().getString(R.string.PX_pending_review));
                    break;
                case ActionConstants.JRM_STATUS_Complete:
                    jrm_status.setText(getResources().getString(R.string.PX_complete));
                    break;
                case ActionConstants.JRM_STATUS_Rejected:
                    jrm_status.setText(getResources().getString(R.string.PX_reject));
                    break;
                default:
                    jrm_status.setText(getResources().getString(R.string.PX_custom_review));
                    break;
            }


            // The status badge uses the class_good colour whatever the status is.
            GradientDrawable statusBG = new GradientDrawable();
            statusBG.setCornerRadius(12);
            statusBG.setColor(getResources().getColor(R.color.class_good));

            tvStatusImage.setBackground(statusBG);

            // The type row is filled only when the master type exists; otherwise name and badge
            // keep their layout defaults.
            JRM_MasterType jrmType = Helper_JRM_MasterType.getId(context,aAudit.getTypeid());
            if (jrmType != null) {
                jrm_type.setText(jrmType.getName());
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(12);
                try {
                    // The stored background must be a colour string Color.parseColor accepts, such
                    // as "#RRGGBB" or "#AARRGGBB".
                    gradientDrawable.setColor(Color.parseColor(jrmType.getBackground()));
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    // Unreadable colour: the badge keeps no fill.
                }
                tvTypeImage.setBackground(gradientDrawable);
            }

            // A positive companyid means the owner id is looked up among subcontractor employees
            // and shown as "First Surname"; otherwise it is looked up among employees and shown as
            // "Surname, First".
            if (aAudit.getCompanyid() > 0) {
                SubEmployee_m aTO = Helper_SubEmployee.getSubemployee(context,aAudit.getOwner());
                if (aTO != null) {
                    jrm_owner.setText(aTO.getFirstname()+" "+aTO.getSurname());
                    String path = util_FileSystem.getPhotoPath(context, 3);

                    // Photos are stored as "<id>.jpg" in the folder returned for that kind of
                    // record, so owner id 42 looks for "42.jpg".
                    File newFile = new File(path, aTO.getSubemployeeId() + ".jpg");
                    if (newFile.exists()) {
                        // FileProvider.getUriForFile needs this authority to match a provider
                        // declared for the app, and the file must lie in one of its configured
                        // paths.
                        Uri tuImage = FileProvider.getUriForFile(context,
                                "com.tormevel.flexsummary", newFile);
                        // Disk and memory caching are off, so a photo file replaced under the same
                        // name shows its new content instead of a cached copy.
                        Glide.with(context).load(tuImage).apply(new RequestOptions().circleCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .into(ivOwner);
                    } else {
                        Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().circleCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .into(ivOwner);
                    }
                }
            } else {
                Employee_m aTO = Helper_Employee.getEmployee(context,aAudit.getOwner());
                if (aTO != null) {
                    String path = util_FileSystem.getPhotoPath(context, 2);

                    File newFile = new File(path, aTO.getEmployeeId() + ".jpg");
                    if (newFile.exists()) {
                        // Only this employee branch sets FIT_CENTER before loading; the
                        // subcontractor branch keeps the view's own scale type.
                        ivOwner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Uri tuImage = FileProvider.getUriForFile(context,
                                "com.tormevel.flexsummary", newFile);
                        Glide.with(context).load(tuImage).apply(new RequestOptions().circleCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .into(ivOwner);
                    } else {
                        Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().circleCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .into(ivOwner);
                    }
                    // The name is set after the photo load starts; if no employee is found, the
                    // owner name and image stay as laid out.
                    jrm_owner.setText(aTO.getSurname()+", "+aTO.getFirstname());
                }
            }


            // Project photos use the project id as the file name in their own photo folder.
            Project aProject = Helper_Project.getProject(context,aAudit.getProjectid());
            if (aProject != null) {
                String path = util_FileSystem.getPhotoPath(context, 4);
                File newFile = new File(path, aProject.getProjectid() + ".jpg");
                if (newFile.exists()) {
                    Uri tuImage = FileProvider.getUriForFile(context,
                            "com.tormevel.flexsummary", newFile);
                    Glide.with(context).load(tuImage).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(ivProject);
                } else {
                    Glide.with(context).load(R.drawable.ic_blank_project).apply(new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(ivProject);
                }

                jrm_project.setText(aProject.getSitename());
                jrm_project_number.setText(""+aProject.getProjectReference());
            }

            // The map view is shown only when both coordinate strings are present and non-empty,
            // and is removed from layout otherwise.
            if (aAudit.getLat()!=null && !aAudit.getLat().equalsIgnoreCase("") && aAudit.getLon()!=null && !aAudit.getLon().equalsIgnoreCase("")) {
                jrm_map.setVisibility(View.VISIBLE);
                latitude = Double.parseDouble(aAudit.getLat());
                longitude = Double.parseDouble(aAudit.getLon());
                // A zero coordinate leaves the map visible without starting a thumbnail load, e.g.
                // lat "51.5" and lon "0" shows an empty map view.
                if ((latitude!=0) && (longitude!=0)) {
                    // Coordinates go back to text by string concatenation, so 51.5 becomes "51.5".
                    GoogleMapThumbnailAsyncTask aTask = new GoogleMapThumbnailAsyncTask(context,jrm_map,""+latitude,""+longitude);
                    aTask.execute();
                }
            } else
                jrm_map.setVisibility(View.GONE);

            // Start and end are held in seconds; multiplying by 1000L gives milliseconds as a
            // long, so 1700000000 seconds becomes 1700000000000 without int overflow.
            text_start.setText(util_Date.getDate(aAudit.getStart() * 1000L, "", false));
            text_end.setText(util_Date.getDate(aAudit.getEnd() * 1000L, "", false));
            text_obj.setText(aAudit.getObjective());
            // Weather text is hidden when null or empty rather than shown blank.
            if (aAudit.getWeather()!=null && !aAudit.getWeather().equalsIgnoreCase(""))
                text_condition.setText(aAudit.getWeather());
            else
                text_condition.setVisibility(View.GONE);

        }

        return theView;
    }

    /**
     * Runs before onCreateView, so tCallback is ready when the title is set; a host that does not
     * implement updateTitle fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }


    }

    /**
     * Implemented by the host activity to receive the fragment's title text.
     */
    public interface updateTitle {
        void doTitle(String dataElement1);

    }
}
