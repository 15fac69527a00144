/*
 * Shows one equipment item's finished inspections, or a project's, as a tappable list, or a
 * no-records view when nothing is found. onAttach stores the host activity as the EQSetTitle
 * callback, and onCreateView uses it later to set the title, so the fragment only works in an
 * activity that implements EQSetTitle. onCreateView reads the ids from the arguments, loads the
 * equipment and project, and builds a where clause for Helper_Equipment_Inspections. It then wraps
 * the resulting cursor in EquipmentInspectionsHistoryAdapter. Tapping a row opens
 * EquipmentInspectionDetailsActivity for that inspection.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.EquipmentInspectionDetailsActivity;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentInspectionsHistoryAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Equipment_InspectionsHistory extends BaseFragment {
    /**
     * Set in onAttach and used in both branches of onCreateView, so it must be assigned before the
     * view is built.
     */
    EQSetTitle mCallback;
    private Activity context;

    private EquipmentList mEquipment = null;
    Project mProject;

    Session sess;

    int equipmentid;

    String query = "";
    int typeid = 0;
    int projectid = 0;
    /**
     * Becomes true only when a project was loaded, and is handed to the adapter as its last
     * argument.
     */
    boolean projectView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        sess = util_Persist.retrieveSession(context);

        Bundle bundle = this.getArguments();
        // getArguments() is dereferenced without a check, so the fragment must be created with an
        // arguments bundle.
        equipmentid = bundle.getInt("eqid", 0);
        // The default is the field's current value, which is 0 on a new instance.
        projectid = bundle.getInt("projectid", projectid);
        typeid = bundle.getInt("typeid", 0);

        if (equipmentid > 0)
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, equipmentid);
        if (projectid > 0) {
            mProject = Helper_Project.getProject(context, projectid);
        }
        View rootView = null;

        Cursor inspCursor = null;
        // The equipment query runs first; if a project is also found, the block below replaces the
        // cursor.
        if (mEquipment != null) {
            // The companyid condition is added only when the session company is positive, so 0 or
            // less returns matches from any company.
            if (sess.getCompany() > 0)
                query = "equipmentid='" + mEquipment.getEquipmentlistId() + "' AND status='3' AND companyid='" + sess.getCompany() + "' ";
            else
                query = "equipmentid='" + mEquipment.getEquipmentlistId() + "' AND status='3' ";
            try {
                inspCursor = Helper_Equipment_Inspections._executeCursor(context, query, "date DESC");
            } catch (Exception e) {
                e.printStackTrace();
                inspCursor = null;
            }
        }

        // A project id in the arguments takes precedence over the equipment result, because this
        // block reassigns inspCursor after the equipment block.
        if (mProject != null) {
            projectView = true;
            if (sess.getCompany() > 0)
                query = "projectid='" + mProject.getProjectid() + "' AND status='3' AND companyid='" + sess.getCompany() + "' ";
            else
                query = "projectid='" + mProject.getProjectid() + "' AND status='3' ";
            try {
                // Project results are capped at 400 rows, newest date first. If this call throws,
                // inspCursor is not reset and keeps any cursor the equipment block produced.
                inspCursor = Helper_Equipment_Inspections._executeCursor(context, query, "date DESC  LIMIT 400");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null cursor, from a failed query or from no equipment and no project, falls to the
        // no-records branch, as does an empty one.
        if ((inspCursor != null) && (inspCursor.getCount() > 0)) {
            String[] from = getFromDetails();
            int[] to = getToDetails();
            EquipmentInspectionsHistoryAdapter mAdapter = new EquipmentInspectionsHistoryAdapter(context, R.layout.list_equipment_inspection_history1, inspCursor, from, to, 0, projectView);
            rootView = inflater.inflate(R.layout.list_clear, null);
            ((ListView) rootView).setAdapter(mAdapter);
            // The title carries the row count, e.g. 12 rows gives the history label followed by "
            // [ 12 ]".
            mCallback.updateTitle(getResources().getString(R.string.PX_inspection_history) + " [ " + inspCursor.getCount() + " ]");

            ((ListView) rootView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row id supplied by the adapter is narrowed to int and resolved through
                    // getID. That record's inspection id is what the details screen receives as
                    // "liid".
                    int ins_id = (int) l;
                    int listid = Helper_Equipment_Inspections.getID(context, ins_id).getEquipmentinspectionId();
                    Intent intent = new Intent(context, EquipmentInspectionDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("liid", listid);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });
        } else {

            // With no rows, the error layout is shown with the no-records text, and the title is
            // set without a count.
            rootView = inflater.inflate(R.layout.list_error, container, false);
            TextView errMsg = (TextView) rootView.findViewById(R.id.error_box);
            errMsg.setText(getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(getResources().getString(R.string.PX_inspection_history));

        }

        return rootView;
    }

    public interface EQSetTitle {
        void updateTitle(String title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement EQSetTitle fails here with a ClassCastException
            // naming the activity.
            mCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }

    }

    /**
     * Both mapping arrays are empty, so the adapter receives no column-to-view pairs from this
     * class.
     */
    private String[] getFromDetails() {
        return new String[]{};
    }

    private int[] getToDetails() {

        return new int[]{};

    }
}
