/*
 * Lists the active master inspections whose category matches the category of the equipment named
 * by the "eqid" argument, and shows the match count in the host's title. When the equipment can't
 * be found or nothing matches, an error layout with the no-records message is shown instead. The
 * host activity must implement EQSetTitle, which onAttach casts it to.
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
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentInspections_MasterAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Action_InspectionMaster extends BaseFragment {

    private Activity context;
    EQSetTitle mCallback;
    private EquipmentList mEquipment = null;

    Cursor mCursor = null;

    public Action_InspectionMaster() {}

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
        // An eqid of 0 or below skips the lookup, leaving mEquipment null.
        if(eqid > 0){
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
        }

        // If mEquipment is null, getCategory throws a NullPointerException that the catch
        // swallows, leaving mCursor null and sending the method to the no-records branch.
        try {
            // Quotes in the category are doubled so they stay inside the SQL literal
            String tmpWhere = "category='" + String.valueOf(mEquipment.getCategory()).replace("'", "''") + "'";
            // For the category Crane's, the full clause becomes category='Crane''s' AND
            // active='1'.
            tmpWhere += " AND active='1'";
            mCursor = Helper_EquipmentInspections_Master._executeCursor(context, tmpWhere, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view;
        // With 4 matching rows, the title reads as the master-inspections string followed by " [ 4
        // ]".
        if(mCursor != null && mCursor.getCount() > 0){
            String[] from = getFromDetails();
            int[] to = getToDetails();

            EquipmentInspections_MasterAdapter adapter = new EquipmentInspections_MasterAdapter(
                    context, R.layout.list_equipment_inspection_master, mCursor , from, to, 0);

            // Inflated without a parent because the layout's root is used directly as the ListView
            // below.
            view = inflater.inflate(R.layout.list_clear, null);

            mCallback.updateTitle(context.getResources().getString(R.string.PX_master_inspections) + " [ " + mCursor.getCount() + " ]");

            ListView listView = (ListView) view;

            listView.setAdapter(adapter);

        } else {
            view = inflater.inflate(R.layout.list_error, container, false);

            TextView error = view.findViewById(R.id.error_box);

            error.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_master_inspections));

        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast throws ClassCastException when the activity lacks EQSetTitle, and it is
            // rethrown with the activity's name.
            mCallback = (Action_InspectionMaster.EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    public interface EQSetTitle {
        void updateTitle(String title);
    }

}
