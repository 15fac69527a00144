/*
 * Shows the open work orders of one piece of equipment in a RecyclerView, or a no-records message
 * when there are none. The host activity must implement this class's nested EQSetTitle. onAttach
 * stores that callback before onCreateView runs, and onCreateView sends it an "active" title in
 * both outcomes. onTaskSelected, called by the adapter for a tapped row, starts TaskActivity with
 * that work order's id.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.TaskRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import java.util.ArrayList;

public class EquipmentWorkOrderOpen extends BaseFragment implements TaskRecycleViewAdapter.TaskAdapterListener {
    /**
     * The cast targets this class's own nested EQSetTitle, so an activity implementing another
     * fragment's interface of the same name still fails here with a ClassCastException.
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

    /**
     * Assigned in onAttach and used in onCreateView with no null check, which depends on onAttach
     * having run first.
     */
    EQSetTitle mCallback;
    Session sess;
    private Activity context;
    private EquipmentList mEquipment = null;
    TaskRecycleViewAdapter mAdapterDetails;
    RecyclerView recycleview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recycle_view_empty, container, false);

        recycleview = v.findViewById(R.id.recycle_list);


        // Define what activity we are
        context = getActivity();
        // Set the session variable
        sess = util_Persist.retrieveSession(context);

        // Load the equipment if a valid id was passed in
        int intEquipment = getArguments().getInt("eqid", 0);
        if (intEquipment > 0) {
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, intEquipment);
        }

        // Without an equipment record no query runs and the null result leads to the no-records
        // branch below.
        ArrayList<WorkOrder> aWorkOrders = mEquipment == null ? null : Helper_WorkOrder.getOpenOrdersForAsset(context,
                mEquipment.getEquipmentlistId(), true);
        if (aWorkOrders == null || aWorkOrders.size() <= 0) {
            // The error layout replaces the recycler layout as the returned view, leaving the
            // recycleview field on a view that is not returned.
            v = inflater.inflate(R.layout.list_error, container, false);
            TextView error = (TextView) v.findViewById(R.id.error_box);
            error.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_active) + " " +
                    util_Customer.replaceVariables(context, "%WOLABEL%"));
        } else {

            mAdapterDetails = new TaskRecycleViewAdapter(context, aWorkOrders,
                    this, 0);
            // The adapter is created once with the full list, so its size does not change while
            // the list is shown.
            recycleview.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            recycleview.setLayoutManager(llm);
            SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3);
            recycleview.addItemDecoration(decoration);
            recycleview.setAdapter(mAdapterDetails);

            // For 2 open orders the title is the active label, the customer's work order label
            // from %WOLABEL%, then " [ 2 ]"; the empty case omits the bracketed count.
            mCallback.updateTitle(context.getResources().getString(R.string.PX_active) + " " +
                    util_Customer.replaceVariables(context, "%WOLABEL%") + " [ " + aWorkOrders.size() + " ]");
        }
        return v;

    } //End View


    /**
     * Passes the tapped work order's id under "woid" so TaskActivity can load it.
     */
    @Override
    public void onTaskSelected(WorkOrder aWorkOrder) {
        Intent i = new Intent(context, TaskActivity.class);
        Bundle b = new Bundle();
        b.putInt("woid", aWorkOrder.getWorkorderId());
        i.putExtras(b);
        context.startActivity(i);
    }
}
