/*
 * Fragment that shows one audit in detail. onCreateView reads "iid" from the arguments, which
 * FacilityAudit's list click handler sets to the audit id, and loads that IA_Audit. It shows a PDF
 * button only for a valid report URL, fills in the comments, and sets the activity title through
 * SetTitle when the audit's project exists. It then parses the audit's section details JSON with
 * Gson into IA_SectionDetails rows for the list, and styles the header from ConnectionState
 * colours. onAttach has to run first, because it sets the mCallback used here.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_SectionDetails;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilityAuditDetailsAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class FacilityAuditDetails extends BaseFragment {

    /**
     * Read from storage on each onCreateView and used for the header colours at the end of that
     * method.
     */
    ConnectionState cState;
    /* Local Variables
     * - these should be scoped as Local
     */
    Session sess;
    private Activity context;

    public FacilityAuditDetails() { // Empty constructor required for fragment subclasses
    }

    /**
     * Stays null when no audit has the given id; every later step checks it before use.
     */
    IA_Audit aAudit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = this.getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(this.getActivity());

        // Parse our Arguments to assign values
        Bundle args = getArguments();
        // A missing "iid" key gives 0.
        int aid= args.getInt("iid", 0);

        // An id of 0 returns no view at all, before anything is inflated or any title is set.
        if(aid == 0) return null;
        /*
         * Project Areas
         */

        if (aid > 0) {
            // Only reached for a positive id, because 0 has already returned; a negative id skips
            // the lookup.
            aAudit = Helper_IAAudit.getId(context,aid);
        }

        /* inflate the layout for Details. */
        View view = inflater.inflate(R.layout.audit_history_details_list, container, false);

        /*
         * To provide the DIY Header, we need to gain access to the Linear Layout and apply any theme style we choose
         */

        LinearLayout listHeader = (LinearLayout)view.findViewById(R.id.add_header_list);

        // We can load up the ListView
        ListView lv = (ListView)view.findViewById(R.id.listView);

        // Either stores the report URL on the button as its tag or hides the button; a null or
        // empty report path leaves the button as the layout defines it.
        ImageButton btnReportPdf = (ImageButton)view.findViewById(R.id.row_audit_pdf);
        TextView tcomments =(TextView)view.findViewById(R.id.comments);

        if(aAudit != null) {
            String reportpdf = aAudit.getReportpdf();

            if(reportpdf != null && !reportpdf.equalsIgnoreCase("")) {

                // A value that URLUtil does not accept as a URL, such as a bare file name, makes
                // the button INVISIBLE, so it keeps its space in the layout.
                if(reportpdf != "" && URLUtil.isValidUrl(reportpdf)) {
                    btnReportPdf.setTag(reportpdf);
                } else {
                    btnReportPdf.setVisibility(View.INVISIBLE);
                }

            }

            // Null comments leave the comments TextView with its layout text.
            if(aAudit.getComments() != null) {
                tcomments.setText(aAudit.getComments());
            }
        }


        Project tp = null;
        // The title changes only when the audit points to a project that can be loaded; otherwise
        // the activity keeps its current title.
        if (aAudit != null && aAudit.getProjectid() > 0) {
            tp = Helper_Project.getProject(context,aAudit.getProjectid());

            if (tp != null) {
                // We can set the title of our main actionbar
                mCallback.updateTitle(context.getResources().getString(R.string.PX_audit_details));
            }
        }

        Gson gson = new Gson();
        IA_SectionDetails [] addsec = null;

        
        try {
            // Gson returns null for a null JSON string. Malformed JSON is caught just below and
            // also leaves addsec null, so in both cases no adapter is set and the list stays
            // empty. "[]" gives a zero-length array and an adapter with no rows.
            addsec = aAudit == null ? null : gson.fromJson(aAudit.getSectiondetails(), IA_SectionDetails[].class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if(addsec != null) {

            lv.setAdapter(new FacilityAuditDetailsAdapter(
                    context,
                    R.layout.audit_history_details_item,addsec));

        }


        // For Cosmetics and added functionality

        GradientDrawable gd = new GradientDrawable();
        // GradientDrawable takes the corner radius in pixels, so the rounding looks smaller on
        // denser screens.
        gd.setCornerRadius(12);
        // Like the header text colour below, this throws IllegalArgumentException if the stored
        // colour string cannot be parsed.
        gd.setColor(Color.parseColor(cState.getColour_light()));
        LinearLayout v = listHeader;
        v.setBackground(gd);

        TextView textView = (TextView) view.findViewById(R.id.header_title);
        textView.setTextColor(Color.parseColor(cState.getColour_dark()));

        // Enable click events for items
        view.setEnabled(true);

        return view;
    }

    /* Implementing this callback lets this Fragment send events to the Activity */

    SetTitle mCallback;

    // Container Activity must implement this interface
    public interface SetTitle {
        /**
         * The title passed here is the localised PX_audit_details string.
         */
        public void updateTitle(String title);
    }

    /**
     * Android calls onAttach before onCreateView, so mCallback is set by the time updateTitle is
     * called.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            // Rethrows with the activity's name so that a host activity missing SetTitle fails as
            // soon as it is attached.
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

}
