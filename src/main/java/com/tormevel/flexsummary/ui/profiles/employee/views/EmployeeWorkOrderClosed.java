/*
 * Lists one employee's closed work orders in a RecyclerView and passes a title with the count to
 * the host activity. Android calls onAttach before onCreateView, and onAttach casts the activity
 * to SetTitle and scrollUpdateClosed, so mCallback is set before onCreateView calls updateTitle.
 * Orders come from Helper_WorkOrder filtered by the employee id and the session's company; a null
 * or empty result swaps in the list_error layout with a no-records message. Tapping a row opens
 * TaskActivity with the work order id under "woid".
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.TaskRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import java.util.ArrayList;

public class EmployeeWorkOrderClosed extends BaseFragment implements TaskRecycleViewAdapter.TaskAdapterListener
{
    /**
     * Set in onCreateView; used for the adapter, resource strings and starting TaskActivity from
     * onTaskSelected.
     */
    private Activity context;
    private Employee_m mEmployee = null;

    TaskRecycleViewAdapter mAdapterDetails;
    RecyclerView recycleview;

    /**
     * Read from util_Persist each time the view is created; its company narrows the closed
     * work-order query.
     */
    Session sess;

    SetTitle mCallback;

    scrollUpdateClosed mScroll;

    /**
     * Taken from the "LAST_SCROLL_CLOSED" argument, defaulting to 0 when absent.
     */
    int _scroll = 0;

    /**
     * The host activity must implement this; onAttach turns a failed cast into a
     * ClassCastException.
     */
    public interface SetTitle
    {
        public void updateTitle(String title);
    }

    public interface scrollUpdateClosed {
        public void updateScrollClosed(int remember_scroll);
    }

    /**
     * Adapter callback for a tapped row; only the work order id travels to TaskActivity, as an int
     * extra under "woid".
     */
    @Override
    public void onTaskSelected(WorkOrder workOrder) {
        Intent intent = new Intent(context, TaskActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("woid", workOrder.getWorkorderId());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View theView = inflater.inflate(R.layout.recycle_view_empty, container, false);
        recycleview = (RecyclerView)theView.findViewById(R.id.recycle_list);

        context = this.getActivity();

        Bundle bundle = getArguments();

        sess = util_Persist.retrieveSession(context);

        int id = bundle.getInt("employeeid", 0);

        if (id > 0) {
            mEmployee = Helper_Employee.getEmployee(context, id);
        }

        _scroll = bundle.getInt("LAST_SCROLL_CLOSED", 0);

        // The query combines the loaded employee's id with the company from the session.
        ArrayList<WorkOrder> closedWorkOrders = Helper_WorkOrder.getClosedEmployeeTask(context, mEmployee.getEmployeeId(), sess.getCompany());
        if (closedWorkOrders != null) {
            if (closedWorkOrders.size() > 0) {
                mAdapterDetails = new TaskRecycleViewAdapter(context, closedWorkOrders, this, 0);
                recycleview.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                recycleview.setLayoutManager(layoutManager);
                // Add the separator decoration
                int heightSectionHeader = 3;
                // Each row gets a divider of height 3 in the contentDividerLine colour.
                SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), heightSectionHeader);
                recycleview.addItemDecoration(decoration);

                recycleview.setAdapter(mAdapterDetails);
                // Title carries the count, e.g. 4 closed orders give the closed-label text
                // followed by " [ 4 ]".
                mCallback.updateTitle(context.getResources().getString(R.string.PX_closed_WOTITLELABELPLURAL) + " [ " + closedWorkOrders.size() + " ]");
            } else {
                // Reassigning theView means the recycler layout inflated earlier is dropped and
                // the error layout is returned instead.
                theView = inflater.inflate(R.layout.list_error, container, false);
                TextView errors = (TextView) theView.findViewById(R.id.error_box);
                errors.setText(context.getResources().getString(R.string.PX_no_records));
                mCallback.updateTitle(context.getResources().getString(R.string.PX_closed_WOTITLELABELPLURAL));
            }
        } else {
            // A null list is handled the same as an empty one: error layout, no-records text, and
            // a title without a count.
            theView = inflater.inflate(R.layout.list_error, container, false);
            TextView errors = (TextView) theView.findViewById(R.id.error_box);
            errors.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_closed_WOTITLELABELPLURAL));
        }

        return theView;
    }

    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            mCallback = (SetTitle) activity;
            mScroll = (scrollUpdateClosed) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }

    }
}
