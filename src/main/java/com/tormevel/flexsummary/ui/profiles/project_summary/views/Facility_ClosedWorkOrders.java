/*
 * Shows one project's closed work orders in a RecyclerView, or a no-records layout when there are
 * none. onAttach must run before onCreateView: it casts the host activity to both callback
 * interfaces, and onCreateView later sends the section title through mCallback. onCreateView reads
 * the project id from the arguments, loads that project and its closed orders, and builds the
 * list. The adapter gets this fragment as its listener, so a tapped order comes back through
 * onTaskSelected, which opens TaskActivity.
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
 * Implements the adapter's listener interface so that row taps in the list are delivered to
 * onTaskSelected.
 */
public class Facility_ClosedWorkOrders extends BaseFragment implements TaskRecycleViewAdapter.TaskAdapterListener {
    /**
     * The host activity implements this to receive the title text, which carries the row count
     * when orders exist.
     */
    public interface SetTitle {
        public void updateTitle(String title);
    }
    /**
     * onAttach also requires the host activity to implement this interface, or the cast there
     * fails.
     */
    public interface scrollUpdateClosed {
        public void updateScrollClosed(int scroll);
    }

    private Activity context;
    SetTitle mCallback;
    scrollUpdateClosed mScroll;
    private Project mProject = null;

    Session sess;
    int _scroll = 0;
    RecyclerView recycleview;
    TaskRecycleViewAdapter mAdapterDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycle_view_empty, container, false);
        recycleview = (RecyclerView) view.findViewById(R.id.recycle_list);
        context = getActivity();
        sess=util_Persist.retrieveSession(context);

        Bundle args = getArguments();
        // A missing or non-positive id leaves mProject at its null default, because only positive
        // ids trigger the project lookup.
        int _pid = args.getInt("projectid", 0);
        if(_pid>0) {
            mProject = Helper_Project.getProject(context, _pid);
        }
        _scroll = args.getInt("LAST_SCROLL_CLOSED", 0);

        // The query uses the id from the loaded project, not the raw argument.
        ArrayList<WorkOrder> _composite = Helper_WorkOrder.getClosedOrdersForProject(context, mProject.getProjectid(), true);
        // A null result and an empty list both fall through to the no-records layout.
        if(_composite != null && _composite.size() > 0) {
            // Passing this as the listener is what routes taps to onTaskSelected.
            mAdapterDetails = new TaskRecycleViewAdapter(context, _composite, this, 0);

            // Use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recycleview.setHasFixedSize(true);

            // use a linear layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            recycleview.setLayoutManager(mLayoutManager);
            // Draws a divider in the contentDividerLine colour between rows.
            SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3);
            recycleview.addItemDecoration(decoration);
            recycleview.setAdapter(mAdapterDetails);

            // The title is the plural label followed by the count, so four closed orders give
            // "<label> [ 4 ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_closed_WOTITLELABELPLURAL)+" [ " +_composite.size() + " ]");
        } else {
            // This replaces the view inflated at the top, so the RecyclerView found earlier is not
            // part of the returned layout.
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView error = (TextView) view.findViewById(R.id.error_box);
            error.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_closed_WOTITLELABELPLURAL));
        }
        return view;

    }

    @Override
    public void onTaskSelected(WorkOrder order){
        // The tapped order's id is passed under the "woid" key, using the activity stored in
        // onCreateView as the context.
        Intent intent = new Intent(context, TaskActivity.class);
        Bundle _params = new Bundle();
        _params.putInt("woid", order.getWorkorderId());
        intent.putExtras(_params);
        context.startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented the callback
        // interface. If not, it throws an exception
        try {
            // Both casts sit in one try, so a failure in either one is rethrown with the same
            // message.
            mCallback = (SetTitle) activity;
            mScroll = (scrollUpdateClosed) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }
}
