/*
 * Lists the active master maintenance entries in the equipment's category, and shows the match
 * count in the host's title. When the equipment's maintenance schedule references any master ids,
 * the list is narrowed to those ids. Without equipment no query runs and the no-records error
 * layout is shown. The host activity must implement EQSetTitle.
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
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentMaintenance_MasterAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_MaintenanceSchedule;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_String;

public class Action_MaintenanceMaster extends BaseFragment {

    private Activity context;
    EQSetTitle mCallback;
    private EquipmentList mEquipment = null;

    public Action_MaintenanceMaster() {}

    /**
     * Empty from/to arrays mean the adapter constructor maps no cursor columns to views.
     */
    private String[] getFromDetails(){
        return new String[0];
    }

    private int[] getToDetails(){
        return new int[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        int eqid = getArguments().getInt("eqid", 0);
        if(eqid > 0){
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
        }

        // ids is null when no equipment was found; otherwise it holds the type ids read from this
        // equipment's maintenance schedule.
        String[] ids = mEquipment == null ? null : Helper_Equipment_MaintenanceSchedule.getTypeIDS(context, mEquipment.getEquipmentlistId());

        // Quotes in the category are doubled so they stay inside the SQL literal
        String tmpWhere = "category='" + String.valueOf(mEquipment == null ? "" : mEquipment.getCategory()).replace("'", "''") + "'";
        // For the category Crane's with no schedule ids, the clause is category='Crane''s' AND
        // active='1'.
        tmpWhere += " AND active='1'";
        // With ids null or empty, no id filter is added, so every active master in the category is
        // listed.
        if(ids != null && ids.length > 0){
            // The ids are joined with commas and inserted unquoted, so ids "3" and "7" append _id
            // IN (3,7).
            tmpWhere += "AND _id IN (" + util_String.implode(",", ids) +")";
        }

        Cursor mCursor = null;
        try {
            // The query runs only when equipment was found; a skipped or failed query leaves
            // mCursor null, which selects the error branch.
            mCursor = mEquipment == null ? null : Helper_EquipmentMaintenance_Master._executeCursor(context, tmpWhere, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view;
        if(mCursor != null && mCursor.getCount() > 0){
            String[] from = getFromDetails();
            int[] to = getToDetails();

            EquipmentMaintenance_MasterAdapter adapter = new EquipmentMaintenance_MasterAdapter(
                    context, R.layout.list_equipment_maintenance_master, mCursor , from, to, 0);

            view = inflater.inflate(R.layout.list_clear, null);

            // The title count is the number of master rows returned, for example " [ 3 ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_master_maintenance) + " [ " + mCursor.getCount() + " ]");

            ListView listView = (ListView) view;

            listView.setAdapter(adapter);

        } else {
            view = inflater.inflate(R.layout.list_error, container, false);

            TextView error = view.findViewById(R.id.error_box);

            error.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_master_maintenance));

        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast throws ClassCastException when the activity lacks EQSetTitle, and it is
            // rethrown with the activity's name.
            mCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    public interface EQSetTitle {
        void updateTitle(String title);
    }

}
