/*
 * Shows a read-only summary of one toolbox talk. The fragment arguments pick the source: type 100
 * loads an upload-side toolbox record, and type 200 loads a toolbox talk course. Either record is
 * copied into the same fields, so the rest of onCreateView does not depend on the source. Those
 * fields drive lookups for the project, the presenter (an employee or a subcontractor employee)
 * and the owner, and the start date is formatted. The talk's HTML content, if any, goes into a
 * WebView; otherwise the content section is hidden. onCreateView needs the arguments bundle and a
 * saved connection state, because both are dereferenced without checks.
 */
package com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TTX_Library;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TTX_Library;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class ToolboxHome extends BaseFragment {

    /**
     * Hosting activity, set at the start of onCreateView. It is used for every helper lookup,
     * FileProvider and Glide call.
     */
    private Activity context;

    /**
     * 100 or 200 selects the record source. Any other value loads nothing, so the fields stay at
     * zero or null and every section below is skipped or left blank.
     */
    private int MASTER_TYPE;

    /**
     * At most one of these two records is loaded, depending on MASTER_TYPE; the other stays null.
     */
    private ToolboxTalk mToolbox = null;
    private UP_TTX_Toolbox lToolbox = null;

    /**
     * Flattened copies of the loaded record. Zero means "not set", which is why each lookup below
     * is guarded by a greater-than-zero check.
     */
    int _projectid;
    int _presenter; int _presenter_sub;
    int _owner;
    long _date;
    String _topic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /******************************************************** BASE DATA */

        /**
         *  GET APPLICATION CONTEXT
         */
        context = getActivity();

        /**
         *  GET CONNECTION STATE
         */
        ConnectionState savedState = util_Persist.retrieveConnectionState(context);

        /**
         *  GET TOOLBOX DETAILS
         */

        Bundle bundle = this.getArguments();
        // A missing "ttx_type" key gives 0, which matches neither case.
        MASTER_TYPE = bundle.getInt("ttx_type",0);

        switch (MASTER_TYPE) {
            case 100:
                // If the lookup returns null, nothing is copied and the fields keep their
                // defaults.
                lToolbox = Helper_UP_Toolbox.getToolbox(context,bundle.getInt("toolboxid"));
                if (lToolbox != null) {
                    _projectid = lToolbox.getProjectid();
                    _presenter = lToolbox.getPresenter(); _presenter_sub = lToolbox.getPresenter_subid();
                    _owner = lToolbox.getOwner();
                    _date = lToolbox.getDate();
                    _topic = lToolbox.getTopic();
                }
                break;
            case 200:
                mToolbox = Helper_ToolboxTalks.getCourse(context,bundle.getInt("toolboxid"));
                if (mToolbox != null) {
                    _projectid = mToolbox.getProjectid();
                    _presenter = mToolbox.getPresenter();  _presenter_sub = mToolbox.getPresenter_subid();
                    _owner = mToolbox.getOwner();
                    _date = mToolbox.getDate();
                    _topic = mToolbox.getTopic();
                }
                break;
        }


        /**
         *  INFLATE VIEW
         */
        View v = inflater.inflate(R.layout.toolbox_view_home, container, false);

        /**
         *  DETAILS HEADING
         */
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, null);
        drawable.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        // This same drawable instance is also set on the contents header further down, so both
        // headers share one background object.
        drawable.setColor(Color.parseColor(savedState.getColour_light()));

        LinearLayout headerDetails = (LinearLayout) v.findViewById(R.id.header_details);
        headerDetails.setBackground(drawable);

        /**
         *  ASSIGN HERE
         */
        final TextView fProject = (TextView) v.findViewById(R.id.text_project);
        final TextView fProjectTitle = (TextView) v.findViewById(R.id.title_project);
        final TextView fTopic = (TextView) v.findViewById(R.id.text_jobname);
        final TextView fStartDate = (TextView) v.findViewById(R.id.text_startdate);
        final TextView fPresenter = (TextView) v.findViewById(R.id.text_assignedto);
        final TextView fCreator = (TextView) v.findViewById(R.id.text_createdby);

        final ImageView fAvatar = (ImageView) v.findViewById(R.id.image_assignedto);

        // The label comes from customer variable substitution of "%PROJECT%", with a colon
        // appended.
        fProjectTitle.setText(util_Customer.replaceVariables(context, "%PROJECT%") + ":");

        if (_projectid > 0) {
            Project project = Helper_Project.getProjectForId(context,_projectid);
            if (project != null) {
                // The reference is appended in brackets without a space: site "North" with
                // reference "A12" shows as "North[A12]".
                fProject.setText(project.getSitename() + "[" + project.getProjectReference() + "]");
            }
        }

        if (_presenter > 0) {
            Employee_m presenter = Helper_Employee.getEmployee(context,_presenter);
            if (presenter != null) {
                fPresenter.setText(presenter.getSurname() + ", " + presenter.getFirstname());

                // Loads the presenter's avatar from the employee photo folder (type 2), using the
                // file named after the employee id plus ".jpg". Both disk and memory caching are
                // turned off, so a photo replaced on disk shows on the next load instead of a
                // cached copy.
                fAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
                final String photopath = util_FileSystem.getPhotoPath(context, 2);

                File photo = new File(photopath, presenter.getEmployeeId() + ".jpg");
                if (photo.exists()) {
                    // The authority string must match a FileProvider declared by the app;
                    // otherwise getUriForFile throws IllegalArgumentException.
                    Uri _uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photo);
                    Glide.with(context)
                            .load(_uri)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                            .into(fAvatar);
                } else {
                    // Without a stored photo, the blank employee drawable is shown with the same
                    // circle crop.
                    Glide.with(context)
                            .load(R.drawable.ic_blank_employee)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                            .into(fAvatar);
                }
            }
        }

        /* PRESENTER SUB */
        if (_presenter_sub > 0) {
            // This block runs after the employee presenter block. When both ids are set, the
            // subcontractor's name and avatar replace the employee's.
            SubEmployee_m presenter = Helper_SubEmployee.getSubemployee(context,_presenter_sub);
            if (presenter != null) {
                fPresenter.setText(presenter.getSurname() + ", " + presenter.getFirstname());


                // Subcontractor photos are read from folder type 3 and are named by subemployee
                // id.
                final String photopath = util_FileSystem.getPhotoPath(context, 3);

                File photo = new File(photopath, presenter.getSubemployeeId() + ".jpg");
                if (photo.exists()) {
                    Uri _uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photo);
                    Glide.with(context)
                            .load(_uri)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                            .into(fAvatar);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_blank_employee)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                            .into(fAvatar);
                }
            }
        }

        // Only the owner's name is shown; no avatar is loaded for the owner.
        if (_owner > 0) {
            Employee_m employee = Helper_Employee.getEmployee(context,_owner);
            if (employee != null) {
                fCreator.setText(employee.getSurname() + ", " + employee.getFirstname());
            }
        }

        // _topic is null when no record was loaded. TextView shows null text as empty.
        fTopic.setText(_topic);

        if (_date > 0) {
            Long _unixdate = _date;
            // The stored value is passed to util_Date.getDatePHP with a pattern of hour:minute, a
            // dash, then day, abbreviated month and year.
            String _filterdate = util_Date.getDatePHP(_unixdate,"HH:mm - dd MMM yyyy",false);
            fStartDate.setText(_filterdate);
        }

        /*****************************************************************************************************
         * CONTENTS HEADER
         * ................................................................................................. */
        String _talk_contents = "";

        // The contents come from a different place for each type: a type 200 talk holds its own
        // content, while a type 100 record points to a library entry.
        switch (MASTER_TYPE) {
            case 200:
                if (mToolbox != null)
                    _talk_contents = ""+mToolbox.getContent();
                break;
            case 100:
                // A library id of zero or less means no linked library entry, so the contents stay
                // empty.
                if (lToolbox != null && lToolbox.getLibid() > 0) {
                    TTX_Library master = Helper_TTX_Library.getCourse(context, lToolbox.getLibid());
                    if (master != null)
                        _talk_contents = master.getDescription();
                }
                break;
        }
        LinearLayout cHeader = (LinearLayout) v.findViewById(R.id.header_contents_wrapper);

        LinearLayout cBody = (LinearLayout) v.findViewById(R.id.layout_main);

        LinearLayout cContents = (LinearLayout) v.findViewById(R.id.talk_content_wrapper);

        // Non-empty contents show the content header with the shared background drawable; empty
        // contents hide both the header and the content wrapper.
        if (!_talk_contents.equalsIgnoreCase("")) {
            cHeader.setBackground(drawable);

            WebView cContentType = (WebView) v.findViewById(R.id.talk_content);

            // Large or bigger screens in portrait get the contents wrapped in a 20px-font div, so
            // the text is easier to read on tablets held upright.
            Boolean largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            Boolean landScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            if (!_talk_contents.equalsIgnoreCase("")) {
                if (largeScreen & !landScreen) {

                    StringBuilder mBuilder = new StringBuilder();
                    mBuilder.append("<div style=\"font-size:20px;\">");
                    mBuilder.append(_talk_contents);
                    mBuilder.append("</div>");
                    _talk_contents = mBuilder.toString();
                }

                Integer _viewer_height = _talk_contents.length() / 15;

            }

            // The empty base URL and history URL mean the HTML has no origin to resolve relative
            // links against. The data is decoded as UTF-8 text/html.
            cContentType.loadDataWithBaseURL("", _talk_contents, "text/html", "UTF-8", "");
        } else {
            cHeader.setVisibility(View.GONE);
            cContents.setVisibility(View.GONE);
        }

        return v;
    }

}
