/*
 * Lists a subcontractor's open work orders in a RecyclerView and opens a task screen when one is
 * tapped. onCreateView reads the "subcontractorid" argument and the stored session, asks
 * Helper_WorkOrder for the open tasks, and sets up the adapter with this fragment as its listener.
 * A missing id or an empty result shows the no-records layout. The count goes into the title
 * through mCallback, which onAttach sets from the host activity, and TaskRecycleViewAdapter calls
 * onTaskSelected with the chosen work order.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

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
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.TaskRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import java.util.ArrayList;

public class Subcontractor_ActiveWorkOrders extends BaseFragment implements TaskRecycleViewAdapter.TaskAdapterListener {
    private Activity context;
    private Subcontractor mSubcontractor = null;
    RecyclerView recycleview;
    TaskRecycleViewAdapter mAdapterDetails;
    /**
     * Stays null when the argument id is not positive, which leads to the no-records branch.
     */
    ArrayList<WorkOrder> workOrder=null;
    Session sess;

    SetTitle mCallback;	//   Callback used to report the title to the host activity

    public interface SetTitle {
        public void updateTitle(String Title);
    }

    @Override
    public void onTaskSelected(WorkOrder wo) {
        Intent sql = new Intent(context, TaskActivity.class);
        Bundle bun = new Bundle();
        bun.putInt("woid",wo.getWorkorderId());
        sql.putExtras(bun);
        context.startActivity(sql);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recycle_view_empty, container, false);
        recycleview = (RecyclerView) v.findViewById(R.id.recycle_list);
        context = getActivity();
        // The stored session is passed, together with the id, to the work order query.
        sess = util_Persist.retrieveSession(context);

        Bundle args = getArguments();
        int bundleSubId = args.getInt("subcontractorid", 0);
        if(bundleSubId > 0){
            workOrder = Helper_WorkOrder.getOpenSubcontractorTask(context, bundleSubId, sess);
        }

        if(workOrder != null && workOrder.size() > 0) {
            // Passing this as the listener is what routes taps to onTaskSelected.
            mAdapterDetails = new TaskRecycleViewAdapter(context, workOrder,this,0);
            // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
            recycleview.setHasFixedSize(true);
            RecyclerView.LayoutManager layo = new LinearLayoutManager(context);
            recycleview.setLayoutManager(layo);
            // Adds a divider between rows in the contentDividerLine colour, with 3f as the size
            // argument.
            RecyclerView.ItemDecoration separat = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3f);
            recycleview.addItemDecoration(separat);
            recycleview.setAdapter(mAdapterDetails);
            //  Report back our total...
            mCallback.updateTitle(context.getResources().getString(R.string.PX_active_WOTITLELABELPLURAL)+" [ "+workOrder.size()+" ]");
        }
        else{
            // The recycler layout inflated first is dropped and the error layout is returned
            // instead.
            v = inflater.inflate(R.layout.list_error, container, false);
            TextView txt = (TextView) v.findViewById(R.id.error_box);
            txt.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_active_WOTITLELABELPLURAL));
        }

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //   This makes sure that the container activity has implemented the callback interface.
        try {
            // Fails at attach time if the host does not implement this fragment's SetTitle.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }
}
