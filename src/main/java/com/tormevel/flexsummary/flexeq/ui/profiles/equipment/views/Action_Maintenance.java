/*
 * Shows the active maintenance entries for the equipment named by "eqid" as a list built from an
 * ArrayList rather than a cursor, with the entry count in the host's title. Entries come from
 * Helper_Equipment_Maintenance, filtered by the session's company and the equipment's id. Without
 * equipment or entries, the no-records error layout is shown. The host activity must implement
 * EQSetTitle.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentMaintenance_ActiveAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class Action_Maintenance extends BaseFragment {

    private Activity context;
    EQSetTitle mCallback;
    /**
     * Filled in onCreateView; it stays null when no equipment was found.
     */
    ArrayList<Equipment_Maintenance> history;
    Session sess;

    private EquipmentList mEquipment = null;

    public Action_Maintenance() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        sess = util_Persist.retrieveSession(context);

        // A missing arguments bundle is treated the same as eqid 0 instead of failing.
        int eqid = getArguments() != null ? getArguments().getInt("eqid", 0) : 0;
        if(eqid > 0){
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
        }

        // sess is dereferenced only when equipment was found, so it must be non-null then. With no
        // equipment, history is null and the error branch runs.
        history = mEquipment != null ? Helper_Equipment_Maintenance.getActiveMaintenance(context, sess.getCompany(), mEquipment.getEquipmentlistId()) : null;
        View view;
        // A null list and an empty list both fall through to the no-records view.
        if(history != null && history.size() > 0){
            EquipmentMaintenance_ActiveAdapter adapter = new EquipmentMaintenance_ActiveAdapter(
                    context, R.layout.list_equipment_maintenance_active, history);

            // Inflated without a parent because its root is cast to the ListView below.
            view = inflater.inflate(R.layout.list_clear, null);

            mCallback.updateTitle(context.getResources().getString(R.string.PX_active_maintenance) + " [ " + history.size() + " ]");

            ListView listView = (ListView) view;

            listView.setAdapter(adapter);

        } else {
            view = inflater.inflate(R.layout.list_error, container, false);

            TextView error = view.findViewById(R.id.error_box);

            error.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_active_maintenance));

        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            // The cast throws ClassCastException when the activity lacks EQSetTitle, and it is
            // rethrown with the activity's name.
            mCallback = (Action_Maintenance.EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    public interface EQSetTitle {
        void updateTitle(String title);
    }

}
