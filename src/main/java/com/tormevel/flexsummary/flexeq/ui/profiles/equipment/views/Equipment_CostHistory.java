/*
 * Lists the active cost records of one piece of equipment, newest date first, in a ListView backed
 * by a cursor and EquipmentCostHistoryAdapter. The host activity must implement the nested
 * EQSetTitle. onAttach stores it before onCreateView, and onCreateView sets the cost history title
 * on it, adding a count when rows are found. Without an equipment record, or when the query fails
 * or returns nothing, a no-records view is shown instead.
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
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentCostHistoryAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCosts;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Equipment_CostHistory extends BaseFragment {
    private Activity context;
    private EquipmentList mEquipment = null;
    EQSetTitle mCallback;

    // define the columns for the cursors and widgets to display
    private String[] getFromDetails() {
        // These column names and the row widget ids below are handed to the adapter as its binding
        // arrays.
        return new String[]{"projectid", "source", "date", "cost", "active"};
    }

    private int[] getToDetails() {
        return new int[]{R.id.row_equipment_costs_project, R.id.row_equipment_cost_source,
                R.id.row_equipment_costs_date, R.id.row_equipment_cost_amount};
    }

    /**
     * Throws a ClassCastException unless the host activity implements the EQSetTitle nested in
     * this class.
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
        int intEquipment = getArguments().getInt("eqid", 0);
        if (intEquipment > 0) {
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, intEquipment);
        }

        // Only active cost rows are selected: for equipment id 42 the selection reads
        // equipmentid='42' AND active ='1'.
        String query = mEquipment == null ? null
                : "equipmentid='" + mEquipment.getEquipmentlistId() + "' AND active ='1'";

        Cursor aEquipmentCostss;
        try {
            // With no selection the cursor stays null; query errors are printed and also leave it
            // null, so both reach the no-records view.
            aEquipmentCostss = query == null ? null
                    : Helper_EquipmentCosts._executeCursor(context, query, "date DESC");
        } catch (Exception e) {
            e.printStackTrace();
            aEquipmentCostss = null;
        }

        View v = null;
        // A null or empty cursor gives the error layout and a title without a count.
        if (aEquipmentCostss == null || aEquipmentCostss.getCount() <= 0) {
            v = inflater.inflate(R.layout.list_error, container, false);
            TextView error = (TextView) v.findViewById(R.id.error_box);
            error.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_cost_history));
        } else {

            String[] from = getFromDetails();

            int[] to = getToDetails();

            EquipmentCostHistoryAdapter aEquipmentCostHistoryAdapter1 = new EquipmentCostHistoryAdapter(context,
                    R.layout.list_equipment_costs_history, aEquipmentCostss, from, to, 0);

            // Inflated without a parent and cast whole to ListView, so the root of list_clear must
            // be a ListView.
            v = inflater.inflate(R.layout.list_clear, null);
            // With 3 cost rows the title is the cost history label followed by " [ 3 ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_cost_history) + " [ " + aEquipmentCostss.getCount() + " ]");

            ListView listView1
                    = (ListView) v;

            listView1.setAdapter(
                    aEquipmentCostHistoryAdapter1);

        }
        return v;

    } //End View
}
