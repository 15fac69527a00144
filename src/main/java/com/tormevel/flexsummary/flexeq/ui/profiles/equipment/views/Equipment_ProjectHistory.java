/*
 * Lists the projects an equipment item has been assigned to, newest start date first, or shows a
 * no-records view. onAttach stores the host activity as the EQSetTitle callback that onCreateView
 * uses for the title, so the host must implement it. onCreateView loads the equipment from the
 * "eqid" argument and queries Helper_EquipmentProjectHistory by its id. It then binds three
 * columns to row views through EquipmentProjectHistoryAdapter. Tapping a row does not start an
 * activity directly; it sends a broadcast carrying that row's project id.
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
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentProjectHistoryAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentProjectHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentProjectHistory;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Customer;

public class Equipment_ProjectHistory extends BaseFragment {

    EQSetTitle mCallback;

    private EquipmentList mEquipment = null;
    private Activity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        // Arguments are required, since getInt is called on the bundle directly.
        Bundle bundle = this.getArguments();
        int eqid = bundle.getInt("eqid", 0);
        if (eqid > 0)
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);

        // Without equipment no query runs and the no-records view is shown. This query has no
        // company filter.
        String query = mEquipment == null ? null : "equipmentid='" + mEquipment.getEquipmentlistId() + "'";
        Cursor inspCursor = null;
        try {
            // A null query means no equipment, so no cursor is requested.
            inspCursor = query == null ? null : Helper_EquipmentProjectHistory._executeCursor(context, query, "startdate DESC");
        } catch (Exception e) {
            e.printStackTrace();
            inspCursor = null;
        }

        View rootView = null;

        // Only a non-null cursor with at least one row builds the list.
        if ((inspCursor != null) && (inspCursor.getCount() > 0)) {
            String[] from = getFromDetails();
            int[] to = getToDetails();

            EquipmentProjectHistoryAdapter mAdapter = new EquipmentProjectHistoryAdapter(context, R.layout.list_equipment_project_history, inspCursor, from, to, 0);
            rootView = inflater.inflate(R.layout.list_clear, null);
            // The title is the result of replaceVariables on "%PROJECT%", a space, the history
            // label and the count. For 4 rows it ends in " [ 4 ]".
            mCallback.updateTitle(util_Customer.replaceVariables(context, "%PROJECT%") + " " + context.getResources().getString(R.string.PX_history) + " [ " + inspCursor.getCount() + " ]");

            ((ListView) rootView).setAdapter(mAdapter);

            ((ListView) rootView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter's row id is narrowed to int and looked up again to get the
                    // project id for that row.
                    EquipmentProjectHistory ep = Helper_EquipmentProjectHistory.getID(context, (int) l);
                    Intent intent = new Intent();
                    // The receiver is found by this action string through sendBroadcast, not by a
                    // class reference.
                    intent.setAction("com.tormevel.flexsummary.flexeq.ui.profiles.PROJActivity");
                    // The project id is sent as a String, built by concatenating it with an empty
                    // string, so the receiver must read a String extra.
                    intent.putExtra("projectid", ep.getProjectid() + "");
                    context.sendBroadcast(intent);
                }
            });

        } else {

            // The empty case keeps the same title text but drops the count.
            rootView = inflater.inflate(R.layout.list_error, container, false);
            TextView errMsg = (TextView) rootView.findViewById(R.id.error_box);
            errMsg.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(util_Customer.replaceVariables(context, "%PROJECT%") + " " + context.getResources().getString(R.string.PX_history));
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
            mCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }

    }

    /**
     * The column names pair with getToDetails by index: projectid, startdate and enddate go to the
     * project, start date and end date views. Both arrays must stay the same length and in the
     * same order.
     */
    private String[] getFromDetails() {
        return new String[]{"projectid", "startdate", "enddate"};
    }

    private int[] getToDetails() {

        return new int[]{R.id.row_equipment_project, R.id.row_equipment_project_startdate, R.id.row_equipment_project_enddate};

    }
}
