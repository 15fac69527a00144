/*
 * Lists one project's incident summary records for a single module, newest first, by reading them
 * through a database cursor. The arguments supply the project id and the module name. The module's
 * display name becomes the title, with the record count appended when rows exist. onAttach must
 * set mCallback before onCreateView, which uses it in both branches. Rows are bound by
 * FacilityEIR_IncidentReportsAdapter with empty from/to mappings, and row taps do nothing.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_IncidentSummary;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilityEIR_IncidentReportsAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Facility_EIR_IncidentReports extends BaseFragment {
    public interface SetTitle {
        public void updateTitle(String title);
    }
    private Activity context;
    private Project mProject = null;

    /**
     * Starts empty and also serves as the default when the "module" argument is absent.
     */
    String module="";
    /**
     * Stays empty when no Modules record matches, which leaves only the bracketed count in the
     * title.
     */
    String title="";

    SetTitle mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View mMainLayout = null;
        Cursor mCursor = null;

        Bundle args= getArguments();
        int _pid= args.getInt("projectid", 0);
        module=  args.getString("module", module);
        if(_pid>0) {
            mProject = Helper_Project.getProject(context, _pid);
        }
        Modules item = Helper_Modules.getModule(context, module);
        if(item != null){
            title= item.getDisplayname();
        }

        // quotes in the module name are escaped for the query
        String where= mProject == null ? null : "projectid='" + mProject.getProjectid()+"' AND module='"+module.replace("'", "''")+"' AND status>'0'";
        try {
            // Sorts by date descending, so the newest report appears first.
            String order = "date DESC ";
            if (where != null) {
                mCursor = Helper_EIR_IncidentSummary._executeCursor(context, where,
                        order);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null cursor and one with zero rows both show the error box.
        if ((mCursor == null) || (mCursor.getCount() <= 0)) {
            mMainLayout = inflater.inflate(R.layout.list_error, container, false);
            TextView error = (TextView) mMainLayout.findViewById(R.id.error_box);
            error.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(title);

        } else {
            mCallback.updateTitle(title+" [ " + mCursor.getCount()+ " ]");

            // The column-to-view mappings passed here are the empty arrays from getFromDetails and
            // getToDetails.
            FacilityEIR_IncidentReportsAdapter mAdapterDetails = new FacilityEIR_IncidentReportsAdapter(context,
                    R.layout.list_project_incident_reports_history,
                    mCursor,
                    getFromDetails(),
                    getToDetails(),
                    0);

            // Inflated without a parent, and the root view is cast directly, so the list layout's
            // root must be a ListView.
            mMainLayout = inflater.inflate(R.layout.list, null);
            ((ListView)mMainLayout).setAdapter(mAdapterDetails);
            ((ListView)mMainLayout).setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }
        return mMainLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented the callback
        // interface. If not, it throws an exception
        try {
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    /**
     * Returns no column names, matching the empty view-id array from getToDetails.
     */
    private String[] getFromDetails() {
        return new String[0];
    }
    private int[] getToDetails() {

        return new int[0];
    }
}
