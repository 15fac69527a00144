/*
 * Lists the active maintenance schedule entries for one equipment item, or shows a no-records
 * view. onAttach stores the host activity as the EQSetTitle callback, and onCreateView must have
 * it to set the title. onCreateView loads the equipment from the "eqid" argument and builds a
 * where clause. It runs the clause through Helper_Equipment_MaintenanceSchedule ordered by typeid
 * descending, and binds the cursor to EquipmentScheduleMaintenanceAdapter. The list has no click
 * handling.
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
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentScheduleMaintenanceAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_MaintenanceSchedule;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Equipment_MaintenanceSchedule extends BaseFragment {
    EQSetTitle mCallback;
    Session sess;
    private Activity context;
    private EquipmentList mEquipment = null;
    String query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        sess = util_Persist.retrieveSession(context);

        // The fragment must be created with arguments; the bundle is used without a null check.
        Bundle bundle = this.getArguments();
        int eqid = bundle.getInt("eqid", 0);

        // An "eqid" of 0 or less skips the lookup, leaving mEquipment null and the no-records view
        // as the result.
        if (eqid > 0)
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);

        // Without equipment no query runs and the no-records view is shown. Here the company
        // filter is on the provider column, not companyid.
        if (mEquipment == null) {
            query = "";
        } else if (sess.getCompany() > 0) {
            // The column name is kept exactly as the helper's table expects it.
            query = "equiptmentid='" + mEquipment.getEquipmentlistId() + "'";
            query = query + " AND " + "active ='1'" + " AND provider='" + sess.getCompany() + "'";
        } else {
            query = "equiptmentid='" + mEquipment.getEquipmentlistId() + "'";
            query = query + " AND " + "active ='1'";
        }

        Cursor scheduleCursor = null;
        try {
            // The query string is only used when equipment exists, so an empty query is never sent
            // to the helper.
            scheduleCursor = mEquipment == null ? null : Helper_Equipment_MaintenanceSchedule._executeCursor(context, query, "typeid DESC");
        } catch (Exception e) {
            e.printStackTrace();
            scheduleCursor = null;
        }

        View rootView = null;
        // A failed query (null) and zero rows both lead to the error layout.
        if ((scheduleCursor != null) && (scheduleCursor.getCount() > 0)) {
            EquipmentScheduleMaintenanceAdapter scheduleAdapter = new EquipmentScheduleMaintenanceAdapter(context, R.layout.list_equipment_schedule_maintenance_history, scheduleCursor, getFromDetails(), this.getToDetails(), 0);
            rootView = inflater.inflate(R.layout.list_clear, null);
            // The title counts the rows, e.g. 3 rows gives the schedule label followed by " [ 3
            // ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_maintenance_schedule) + " [ " + scheduleCursor.getCount() + " ]");
            ((ListView) rootView).setAdapter(scheduleAdapter);
        } else {
            rootView = inflater.inflate(R.layout.list_error, container, false);
            TextView errMsg = (TextView) rootView.findViewById(R.id.error_box);
            errMsg.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_maintenance_schedule));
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
            // Throws a ClassCastException with a message when the host activity lacks EQSetTitle.
            mCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }

    }

    /**
     * Empty mapping arrays; this class passes no column-to-view pairs to the schedule adapter.
     */
    private String[] getFromDetails() {
        return new String[]{};
    }

    private int[] getToDetails() {

        return new int[]{};

    }

}
