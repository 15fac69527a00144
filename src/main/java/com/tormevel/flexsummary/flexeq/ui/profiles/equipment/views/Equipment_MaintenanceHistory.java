/*
 * Shows maintenance history for one equipment item, or for a project, as a tappable list, or a
 * no-records view when the list is empty. onAttach keeps the host activity as the EQSetTitle
 * callback that onCreateView uses to set the title, so the host must implement that interface.
 * onCreateView loads the equipment and project from the argument ids and asks
 * Helper_Equipment_Maintenance for an ArrayList of records filtered by the session company. It
 * feeds that list to EquipmentMaintenanceHistoryAdapter. Tapping a row opens
 * EquipmentMaintenanceDetailsActivity with that record's id.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.EquipmentMaintenanceDetailsActivity;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentMaintenanceHistoryAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class Equipment_MaintenanceHistory extends BaseFragment {

    EQSetTitle mCallback;

    private EquipmentList mEquipment = null;

    Project mProject;
    /**
     * Starts as an empty list and is replaced by the helper's result; the null check below also
     * covers a helper that returns null.
     */
    ArrayList<Equipment_Maintenance> history;
    Session sess;
    private Activity context;
    int typeid = 0;
    int projectid = 0;
    /**
     * Never set to true in this class, so the adapter always receives false.
     */
    boolean projectView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        sess = util_Persist.retrieveSession(context);

        // The arguments bundle must exist, because getInt is called on it directly.
        Bundle bundle = this.getArguments();
        int eqid = bundle.getInt("eqid", 0);
        projectid = bundle.getInt("projectid", projectid);
        typeid = bundle.getInt("typeid", 0);

        if (eqid > 0) {
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
        }


        if (projectid > 0)
            mProject = Helper_Project.getProject(context, projectid);


        history = new ArrayList<>();
        // Equipment wins: the project history is only fetched when no equipment was loaded for
        // "eqid".
        if (mEquipment != null) {
            history = Helper_Equipment_Maintenance.getEquipmentMaintenanceHistory(context, sess.getCompany(), mEquipment.getEquipmentlistId());

        } else if (mProject != null) {
            history = Helper_Equipment_Maintenance.getProjectMaintenanceHistory(context, sess.getCompany(), mProject.getProjectid());
        }


        View rootView = null;
        // An empty or null history shows the error layout instead of the list.
        if (history != null && history.size() > 0) {

            EquipmentMaintenanceHistoryAdapter mAdapter = new EquipmentMaintenanceHistoryAdapter(context, R.layout.list_equipment_maintenance_history1, history, projectView);
            rootView = inflater.inflate(R.layout.list_clear, null);
            // Both checks build the same title, e.g. 5 records gives the maintenance label with "
            // [ 5 ]". When both objects are loaded, updateTitle is simply called twice with it.
            if (mEquipment != null)
                mCallback.updateTitle(getResources().getString(R.string.PX_maintenance_history) + " [ " + history.size() + " ]");
            if (mProject != null)
                mCallback.updateTitle(getResources().getString(R.string.PX_maintenance_history) + " [ " + history.size() + " ]");

            ((ListView) rootView).setAdapter(mAdapter);
            ((ListView) rootView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row object comes from the adapter by position; a null item does nothing
                    // rather than starting an activity.
                    Equipment_Maintenance em = (Equipment_Maintenance) parent.getItemAtPosition(position);
                    if (em != null) {
                        Intent intent = new Intent(context, EquipmentMaintenanceDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // The details screen gets the maintenance record id under the key "lmid".
                        bundle.putInt("lmid", em.getEquipmentmaintenancerecordId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        } else {

            // The title is set without a count in the empty case.
            rootView = inflater.inflate(R.layout.list_error, container, false);
            TextView errMsg = (TextView) rootView.findViewById(R.id.error_box);
            errMsg.setText(getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(getResources().getString(R.string.PX_maintenance_history));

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
            // The cast ties this fragment to hosts that implement its own nested EQSetTitle; any
            // other host fails here.
            mCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }

    }


}
