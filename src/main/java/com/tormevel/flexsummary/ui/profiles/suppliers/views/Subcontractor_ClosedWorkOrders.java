/*
 * Lists the closed work orders of one subcontractor, whose id arrives in the fragment arguments
 * under "subcontractorid". The host activity must implement SetTitle. onAttach stores the host,
 * and onCreateView loads the orders through Helper_WorkOrder using the persisted session. It then
 * either fills a RecyclerView or swaps in an error layout, and it reports a title in both cases.
 * Tapping a row comes back through onTaskSelected, which opens TaskActivity for that order.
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
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.TaskRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import java.util.ArrayList;

/**
 * Fragment to display a list of closed {@link WorkOrder}'s
 */
public class Subcontractor_ClosedWorkOrders extends BaseFragment implements TaskRecycleViewAdapter.TaskAdapterListener{
    RecyclerView recycleview;
    private Activity context;
    ArrayList<WorkOrder> workOrder = null;
    TaskRecycleViewAdapter mAdapterDetails;
    SetTitle mCallback;
    Session sess;

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface SetTitle {
        /**
         * Receives the heading text the host should show; onCreateView calls it once on each pass.
         */
        public void updateTitle(String input);
    }

    /**
     * Open the selected work order in the task screen.
     */
    @Override
    public void onTaskSelected(WorkOrder task) {
        // Passes the order's id to TaskActivity as the int extra "woid". context is the activity
        // saved in onCreateView, so this relies on the view having been created first.
        Intent intent = new Intent(context, TaskActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("woid", task.getWorkorderId());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycle_view_empty, container, false);
        recycleview = (RecyclerView) view.findViewById(R.id.recycle_list);
        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        Bundle args = null;
        args = getArguments();
        // A missing id reads as 0, which skips the lookup and leaves workOrder null, so the error
        // layout is shown.
        int subcontractorId = args.getInt("subcontractorid", 0);

        if(subcontractorId>0) {
            workOrder = Helper_WorkOrder.getClosedSubcontractorTask(context, subcontractorId, sess);

        }
        // A null list (no positive id) and an empty result both fall through to the error layout.
        if (workOrder != null && workOrder.size() > 0) {
            // リサイクラービューの初期化
            mAdapterDetails = new TaskRecycleViewAdapter(context, workOrder, this,0);

            recycleview.setHasFixedSize(true);
            LinearLayoutManager mc= new LinearLayoutManager(context);
            recycleview.setLayoutManager(mc);
            SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3f);
            recycleview.addItemDecoration(decoration);

            // アダプターを付ける
            recycleview.setAdapter(mAdapterDetails);

            // The count is appended to the label, so five orders give the label followed by " [ 5
            // ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_closed_WOTITLELABELPLURAL) + " [ " + workOrder.size() + " ]");
        } else {

            // This replaces the inflated list layout entirely, so the RecyclerView found earlier
            // is not part of the returned view.
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView error = view.findViewById(R.id.error_box);
            error.setText ( context.getResources().getString(R.string.PX_no_records));
            // With no records, the title carries no count.
            mCallback.updateTitle(context.getResources().getString(R.string.PX_closed_WOTITLELABELPLURAL));
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // / Attach call on this fragment.
        try {
            // onAttach runs before onCreateView, so mCallback is set by the time updateTitle is
            // called there. A host that does not implement SetTitle fails here, with a message
            // naming the host.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

}
