/*
 * Lists a project's open work orders in a RecyclerView and opens the task screen for whichever one
 * is tapped. onCreateView loads the project from the "projectid" argument, asks Helper_WorkOrder
 * for its open orders and reports the count to the host's title. It falls back to an error layout
 * saying there are no records. The hosting activity must implement both SetTitle and scrollUpdate;
 * onAttach casts to each.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.TaskRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import java.util.ArrayList;

/**
 * Receives item taps from TaskRecycleViewAdapter through TaskAdapterListener.
 */
public class Facility_ActiveWorkOrders extends BaseFragment  implements TaskRecycleViewAdapter.TaskAdapterListener{

    TaskRecycleViewAdapter mAdapterDetails;
    scrollUpdate mScroll;
    SetTitle mCallback;
    private Activity context;
    private Project mProject = null;
    /**
     * Scroll position taken from the "LAST_SCROLL" argument, 0 when absent.
     */
    int _scroll = 0;


    Session sess;


    RecyclerView recycleview;


    public interface SetTitle {
        void updateTitle(String strTitle);
    }

    public interface scrollUpdate {
        void updateScroll(int _scroll);
    }


    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup vg, Bundle savedInstanceState) {
        View view = null;

        // Inflated first so the RecyclerView can be found; it is replaced by the error layout when
        // there are no orders.
        view = inf.inflate(R.layout.recycle_view_empty, vg, false);

        recycleview = (RecyclerView) view.findViewById(R.id.recycle_list);

        context = getActivity();

        sess = util_Persist.retrieveSession(context);

        Bundle extras = getArguments();
        int pid = extras.getInt("projectid", 0);

        if (pid > 0) {
            mProject = Helper_Project.getProject(context, pid);
        }

        _scroll = extras.getInt("LAST_SCROLL", 0);


        // Open orders are looked up by the loaded project's id; this expects a positive
        // "projectid" argument so the project is found.
        ArrayList<WorkOrder> wolist = Helper_WorkOrder.getOpenOrdersForProject(context, mProject.getProjectid(), true);

        if (wolist != null && wolist.size() > 0) {

            // This fragment is passed as the listener, so taps arrive in onTaskSelected.
            mAdapterDetails = new TaskRecycleViewAdapter(context, wolist,   this, 0);

            // Items do not change the RecyclerView's own size, letting it skip relayout when the
            // adapter content changes.
            recycleview.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            recycleview.setLayoutManager(mLayoutManager);

            // Draws dividers between rows in the contentDividerLine colour.
            SeparatorDecoration  decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), (float) 3);
            recycleview.addItemDecoration(decoration);


            recycleview.setAdapter(mAdapterDetails);

            // Title shows the label plus the order count, e.g. four open orders gives "<label> [ 4
            // ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_active_WOTITLELABELPLURAL) + " [ " + wolist.size() + " ]");

        } else {
            // Replaces the recycler layout, so the empty list view is never returned.
            view = inf.inflate(R.layout.list_error, vg, false);
            final TextView error = (TextView) view.findViewById(R.id.error_box);
            error.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_active_WOTITLELABELPLURAL));
        }


        return view;
    }


    @Override
    public void onTaskSelected(WorkOrder workOrder) {

        // Opens TaskActivity for the tapped order, passing its id under the "woid" extra.
        Intent dailyapActivity = new Intent(context, TaskActivity.class);
        Bundle dispatchValues = new Bundle();
        dispatchValues.putInt("woid", workOrder.getWorkorderId());
        dailyapActivity.putExtras(dispatchValues);
        context.startActivity(dailyapActivity);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts share one catch, so a host missing either interface fails here with a
        // ClassCastException.
        try {
            mCallback = (SetTitle) activity;
            mScroll = (scrollUpdate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }


}
