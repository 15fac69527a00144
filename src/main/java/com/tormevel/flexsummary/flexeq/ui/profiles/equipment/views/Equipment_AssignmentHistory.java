/*
 * Lists the assignment history of one piece of equipment, newest start date first, by querying a
 * cursor for its id and binding it to a ListView through EquipmentAssignmentHistoryAdapter.
 * getFromDetails and getToDetails give the adapter the cursor columns and the row widgets they
 * fill, matched by position. The host activity must implement the nested EQSetTitle, which
 * onAttach stores and onCreateView updates with the title, plus a count when rows exist. Tapping a
 * row loads that history record and broadcasts its employee id under the profile action.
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
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentAssignmentHistoryAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentAssignmentHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentAssignmentHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Equipment_AssignmentHistory extends BaseFragment {
    private Activity context;
    private EquipmentList mEquipment = null;
    /**
     * Set in onAttach; onCreateView calls it in both branches without a null check.
     */
    EQSetTitle mCallback;

    // define the columns for the cursors and widgets to display
    // Specify the fields in the database that will be displayed on the screen
    private String[] getFromDetails() {
        return new String[]{
                "projectid"
                , "startdate"
                , "enddate"
        };
    }

    // Specify the widgets on the UI that will display the data
    // extracted from the fields in the database above
    private int[] getToDetails() {
        return new int[]{
                R.id.row_equipment_project
                , R.id.row_equipment_project_startdate
                , R.id.row_equipment_project_enddate
        };
    }

    /**
     * Throws a ClassCastException unless the activity implements the EQSetTitle nested in this
     * class.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Define what activity we are
        context = getActivity();

        // Load the equipment if a valid id was passed in
        int intEquipment = getArguments() != null ? getArguments().getInt("eqid", 0) : 0;
        if (intEquipment > 0) {
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, intEquipment);
        }

        // The id is quoted into the selection, so equipment id 42 gives equipmentid='42'; without
        // a record no selection is built.
        String query = mEquipment == null ? null : "equipmentid='" + mEquipment.getEquipmentlistId() + "'";

        Cursor aEquipmentAssignmentHistorys;
        // Any failure while querying is printed and treated like an empty result, so the user sees
        // the no-records message.
        try {
            aEquipmentAssignmentHistorys = mEquipment == null ? null : Helper_EquipmentAssignmentHistory._executeCursor(context, query, "startdate DESC");
        } catch (Exception e) {
            e.printStackTrace();
            aEquipmentAssignmentHistorys = null;
        }

        View v = null;
        // A null cursor and a cursor with zero rows both lead to the error layout and a title
        // without a count.
        if (aEquipmentAssignmentHistorys == null || aEquipmentAssignmentHistorys.getCount() <= 0) {
            v = inflater.inflate(R.layout.list_error, container, false);
            TextView error = (TextView) v.findViewById(R.id.error_box);
            error.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_assignment_history));
        } else {

            String[] from1 = getFromDetails();
            int[] to1 = getToDetails();

            EquipmentAssignmentHistoryAdapter aEquipmentAssignmentHistoryAdapter = new EquipmentAssignmentHistoryAdapter(context,
                    R.layout.list_equipment_assignment_history,
                    aEquipmentAssignmentHistorys,
                    from1,
                    to1,
                    0);

            // list_clear is inflated without a parent and its root is used directly as the
            // ListView, so that layout's root element must be a ListView.
            v = inflater.inflate(R.layout.list_clear, null);

            // With 5 history rows the title becomes the assignment history label followed by " [ 5
            // ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_assignment_history) + " [ " + aEquipmentAssignmentHistorys.getCount() + " ]");
            ListView listView1
                    = (ListView) v;

            listView1.setAdapter(
                    aEquipmentAssignmentHistoryAdapter);
            listView1.

                    setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // The id argument is the row id the cursor adapter reports for the tapped
                        // item, narrowed to int before the lookup; the employee id is sent as a
                        // string extra under "employeeid".
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Ask the profile activity to show the assigned employee
                            EquipmentAssignmentHistory aEquipmentAssignmentHistory = Helper_EquipmentAssignmentHistory.getID(context, (int) id);
                            Intent i = new Intent();
                            i.setAction("com.tormevel.flexsummary.flexeq.ui.profiles.EPActivity");
                            i.putExtra("employeeid", aEquipmentAssignmentHistory.getEmployeeid() + "");
                            context.sendBroadcast(i);
                        }
                    });

        }
        return v;

    } //End View
}
