/*
 * Lists the open inspections of the equipment named by "eqid", newest first, filling three row
 * fields per inspection from cursor columns and putting the count in the host's title. Only rows
 * with status above 0 and below 3 are kept. When the stored session has a company above 0, only
 * that company's rows are kept. No equipment, a failed query or no rows shows the no-records error
 * layout. The host activity must implement EQSetTitle.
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
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentInspections_ActiveAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Action_Inspections extends BaseFragment {

    private Activity context;
    EQSetTitle mCallback;
    Session sess;
    private EquipmentList mEquipment = null;

    boolean NFC = false;

    Cursor mCursor = null;

    public Action_Inspections() {}

    /**
     * Parallel to getToDetails: column i is shown in view i, so both arrays must keep the same
     * length and order.
     */
    private String[] getFromDetails(){
        String[] from = new String[3];

        from[0] = "projectid";
        from[1] = "inspector";
        from[2] = "date";

        return from;
    }

    private int[] getToDetails(){
        int[] to = new int[3];

        to[0] = R.id.row_equipment_inspection_project;
        to[1] = R.id.row_equipment_inspection_inspector;
        to[2] = R.id.row_equipment_inspection_date;

        return to;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // sess must be non-null once equipment is found, because the company check below
        // dereferences it.
        sess = util_Persist.retrieveSession(context);

        int eqid = getArguments().getInt("eqid", 0);
        if(eqid > 0){
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
        }

        // When no equipment was found, no query runs and mCursor stays null, which selects the
        // error branch.
        if(mEquipment != null) {
            String where = "";
            // Example: equipment 17 and company 5 give equipmentid='17' AND companyid='5' AND
            // status>'0' AND status<'3'. With company 0 the companyid term is left out.
            if(sess.getCompany() > 0){
                where = "equipmentid='" + mEquipment.getEquipmentlistId() + "' AND companyid='" + sess.getCompany() + "' AND status>'0' AND status<'3' ";
            }else{
                where = "equipmentid='" + mEquipment.getEquipmentlistId() + "' AND status>'0' AND status<'3'";
            }

            try {
                // "date DESC" lists the newest inspection first; a failed query is logged and
                // leaves mCursor null.
                mCursor = Helper_Equipment_Inspections._executeCursor(context, where, "date DESC");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        View view;
        // The title count is the cursor's row count, so two open inspections show " [ 2 ]".
        if(mCursor != null && mCursor.getCount() > 0){
            String[] from = getFromDetails();
            int[] to = getToDetails();

            EquipmentInspections_ActiveAdapter adapter = new EquipmentInspections_ActiveAdapter(
                    context, R.layout.list_equipment_inspection_active, mCursor , from, to, 0);

            // Inflated without a parent because its root is cast to the ListView that receives the
            // adapter.
            view = inflater.inflate(R.layout.list_clear, null);

            ListView listView = (ListView) view;

            listView.setAdapter(adapter);

            mCallback.updateTitle(context.getResources().getString(R.string.PX_active_inspections) + " [ " + mCursor.getCount() + " ]");
        } else {
            view = inflater.inflate(R.layout.list_error, container, false);

            TextView error = view.findViewById(R.id.error_box);

            error.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_active_inspections));

        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast throws ClassCastException when the activity lacks EQSetTitle, and it is
            // rethrown with the activity's name.
            mCallback = (Action_Inspections.EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    public interface EQSetTitle {
        void updateTitle(String title);
    }

}
