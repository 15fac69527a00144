/*
 * Lists the training requirements that match an equipment item's category, or shows a no-records
 * view. onAttach stores the host activity as the EQSetTitle callback that onCreateView uses to set
 * the title, so hosts must implement EQSetTitle. onCreateView loads the equipment from the "eqid"
 * argument and queries Helper_EquipmentTrainingRequirement by category, ordered by type
 * descending. It binds the cursor to EquipmentTrainingHistoryAdapter. Rows are not clickable.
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
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentTrainingHistoryAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentTrainingRequirement;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Equipment_TrainingHistory extends BaseFragment {
    EQSetTitle mCallback;
    private Activity context;

    private EquipmentList mEquipment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        // The fragment needs an arguments bundle; it is read without a null check.
        Bundle bundle = this.getArguments();
        int eqid = bundle.getInt("eqid", 0);
        if (eqid > 0)
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);

        // Without equipment no query runs and the no-records view is shown. Only the category
        // value is filtered on.
        String query = mEquipment == null ? null : "category='" + mEquipment.getCategory() + "'";
        Cursor trainingCursor = null;
        try {
            // Any exception from the helper is printed and treated like no results.
            trainingCursor = query == null ? null : Helper_EquipmentTrainingRequirement._executeCursor(context, query, "type DESC");
        } catch (Exception e) {
            e.printStackTrace();
            trainingCursor = null;
        }

        View rootView = null;
        if (trainingCursor != null && trainingCursor.getCount() > 0) {
            // Empty from/to arrays are passed inline, so this class supplies no column-to-view
            // mapping.
            EquipmentTrainingHistoryAdapter mAdapter = new EquipmentTrainingHistoryAdapter(context, R.layout.list_equipment_training_history, trainingCursor, new String[]{}, new int[]{}, 0);
            rootView = inflater.inflate(R.layout.list_clear, null);
            // The count comes from the cursor, e.g. 2 matching requirements gives the training
            // label followed by " [ 2 ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_training_requirement) + " [ " + trainingCursor.getCount() + " ]");
            ((ListView) rootView).setAdapter(mAdapter);
        } else {

            // Also reached when the equipment lookup failed, since the cursor stays null then.
            rootView = inflater.inflate(R.layout.list_error, container, false);
            TextView errMsg = (TextView) rootView.findViewById(R.id.error_box);
            errMsg.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_training_requirement));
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
            // A host that is not an EQSetTitle makes attachment fail with a ClassCastException.
            mCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }

    }


}
