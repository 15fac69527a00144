/*
 * Lists one employee's open work orders in a RecyclerView and sends the host activity a title with
 * the count. onAttach, which Android runs before onCreateView, casts the activity to SetTitle and
 * scrollUpdate, so mCallback exists when onCreateView uses it. Orders come from Helper_WorkOrder
 * by employee id and the session's company; when the result is null or empty the list_error layout
 * replaces the list and shows a no-records message. A tapped row starts TaskActivity with the work
 * order id under "woid".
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

public class EmployeeWorkOrderOpen  extends BaseFragment implements TaskRecycleViewAdapter.TaskAdapterListener
{
    /**
     * Set in onCreateView and reused by onTaskSelected to start the task screen.
     */
    private Activity context;
    private Employee_m mEmployee = null;

    /**
     * Session from util_Persist; its company restricts which open orders are fetched.
     */
    Session sess;

    TaskRecycleViewAdapter mAdapterDetails;
    RecyclerView recycleview;

    /**
     * Host activity as SetTitle, bound in onAttach; receives the title text for every outcome of
     * onCreateView.
     */
    SetTitle mCallback;

    scrollUpdate mScroll;

    /**
     * Read from the "LAST_SCROLL" argument, 0 when missing.
     */
    int _scroll = 0;

    /**
     * Implemented by the host activity; onAttach fails with ClassCastException if it is not.
     */
    public interface SetTitle
    {
        public void updateTitle(String title);
    }

    public interface scrollUpdate {
        public void updateScroll(int remember_scroll);
    }

    /**
     * Starts TaskActivity for the tapped order, passing just its id under "woid".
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
        sess = util_Persist.retrieveSession(context);

        Bundle bundle = getArguments();

        // Defaults to 0, and the employee is only looked up for ids above 0.
        int id = bundle.getInt("employeeid", 0);

        if (id > 0) {
            mEmployee = Helper_Employee.getEmployee(context, id);
        }

        _scroll = bundle.getInt("LAST_SCROLL",0);

        // Fetches open orders for this employee within the session's company.
        ArrayList<WorkOrder> openWorkOrders = Helper_WorkOrder.getOpenEmployeeTask(context, mEmployee.getEmployeeId(), sess.getCompany());

        if (openWorkOrders != null) {
            if (openWorkOrders.size() > 0) {
                // The title is sent before the adapter is built, e.g. 2 open orders give the
                // active label followed by " [ 2 ]".
                mCallback.updateTitle(context.getResources().getString(R.string.PX_active_WOITEMLABEL) + " [ " + openWorkOrders.size() + " ]");
                mAdapterDetails = new TaskRecycleViewAdapter(context, openWorkOrders, this, 0);
                recycleview.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                recycleview.setLayoutManager(layoutManager);
                // Add the separator decoration
                int heightSectionHeader = 3;
                // Dividers between rows use the contentDividerLine colour with a height of 3.
                SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), heightSectionHeader);
                recycleview.addItemDecoration(decoration);

                recycleview.setAdapter(mAdapterDetails);
            } else {
                // The recycler layout inflated at the top is replaced, so the error layout is what
                // gets returned.
                theView = inflater.inflate(R.layout.list_error, container, false);
                TextView errors = (TextView) theView.findViewById(R.id.error_box);
                errors.setText(context.getResources().getString(R.string.PX_no_records));
                mCallback.updateTitle(context.getResources().getString(R.string.PX_active_WOITEMLABEL));
            }
        } else {
            // A null list follows the same path as an empty one.
            theView = inflater.inflate(R.layout.list_error, container, false);
            TextView errors = (TextView) theView.findViewById(R.id.error_box);
            errors.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_active_WOITEMLABEL));
        }

        return theView;
    }

    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            mCallback = (SetTitle) activity;
            mScroll = (scrollUpdate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }

    }
}
