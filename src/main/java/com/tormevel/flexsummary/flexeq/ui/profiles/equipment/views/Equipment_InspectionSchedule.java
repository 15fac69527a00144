/*
 * Lists the active inspection schedules of one piece of equipment in a ListView backed by a cursor
 * and EquipmentScheduleInspectionsAdapter, ordered by type id descending. The selection is built
 * from the equipment id and, when the stored session carries a company above zero, also from that
 * company as provider. The host activity must implement the nested EQSetTitle. onAttach stores it
 * before onCreateView sets the inspection schedule title, with a count when rows exist. A missing
 * record, failed query or empty result shows a no-records view.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentScheduleInspectionsAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_InspectionSchedule;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Equipment_InspectionSchedule extends BaseFragment {

    private Activity context;
    Session sess;
    EQSetTitle mCallback;
    private EquipmentList mEquipment = null;
    /**
     * Both binding arrays are empty, so this class hands the adapter no column-to-widget pairs.
     */
    private String[] getFromDetails() {
        return new String[0];
    }

    private int[] getToDetails() {
        return new int[0];
    }

    /**
     * Holds the selection built in onCreateView; it is reassigned on each call.
     */
    String query = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Define what activity we are
        context = getActivity();

        // Set the session variable
        sess = util_Persist.retrieveSession(context);

        // Load the equipment if a valid id was passed in
        int intEquipment = getArguments().getInt("eqid", 0);
        if (intEquipment > 0) {
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, intEquipment);
        }

        // Limit the schedule to the session's company when one is set
        if (mEquipment == null) {
            query = "";
        } else if (sess.getCompany()>0) {
            // With company 7 and equipment 42 this gives equiptmentid='42' AND active='1' AND
            // provider='7'.
            query = "equiptmentid='" + mEquipment.getEquipmentlistId() + "' AND active='1' AND provider='" + sess.getCompany() + "'";
        }
        else
        {
            // With no company above zero, every active schedule for the equipment is listed,
            // whatever its provider.
            query = "equiptmentid='" + mEquipment.getEquipmentlistId() + "'";
            query += " AND active ='1'";
        }

        Cursor aEquipment_InspectionSchedule;
        try {
            // The null check on mEquipment keeps the empty selection from being run; query errors
            // are printed and leave the cursor null.
            aEquipment_InspectionSchedule = mEquipment == null ? null : Helper_Equipment_InspectionSchedule._executeCursor(context, query, "typeid DESC");
        } catch (Exception e) {
            e.printStackTrace();
            aEquipment_InspectionSchedule = null;
        }

        View v = null;
        // A null or empty cursor gives the error layout and a title without a count.
        if (aEquipment_InspectionSchedule == null || aEquipment_InspectionSchedule.getCount() <= 0) {
            v = inflater.inflate(R.layout.list_error, container, false);
            TextView error = (TextView) v.findViewById(R.id.error_box);
            error.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_inspection_schedule));
        } else {

            String[] from = getFromDetails();

            int[] to = getToDetails();

            EquipmentScheduleInspectionsAdapter aEquipmentScheduleInspectionsAdapter = new EquipmentScheduleInspectionsAdapter(context,
                    R.layout.list_equipment_schedule_inspections_history, aEquipment_InspectionSchedule, from, to, 0);

            // Inflated without a parent and cast whole to ListView, so the root of list_clear must
            // be a ListView.
            v = inflater.inflate(R.layout.list_clear, null);

            ListView listView1
                    = (ListView) v;

            listView1.setAdapter(
                    aEquipmentScheduleInspectionsAdapter);

            // With 2 schedule rows the title is the inspection schedule label followed by " [ 2
            // ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_inspection_schedule) + " [ " + aEquipment_InspectionSchedule.getCount() + " ]");

        }
        return v;

    } //End View


    /**
     * Throws a ClassCastException unless the host activity implements the EQSetTitle nested in
     * this class; onCreateView depends on this running first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }

    }

    public interface EQSetTitle {
        void updateTitle(String title);
    }
}
