/*
 * Fragment for choosing a new supervisor for the employee whose id arrives in the "employeeid"
 * argument. onCreateView loads that employee, sets the title through the host, and builds a
 * horizontal list from a Realm query sorted by surname. Realm change ranges reach the adapter
 * through changeListener. Picking an employee only records supervisorid. Submit queues an
 * "EP_UpdateSupervisor" event, updates the local employee and broadcasts a push request, then
 * returns home through processAction. The host activity must implement both callbacks, and
 * onDestroyView detaches the listeners.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.profiles.EPActivity;
import com.tormevel.flexsummary.ui.profiles.employee.slidingmenu.EmployeeConstants;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class ActionChangeSupervisor extends BaseFragment implements EmployeeRecycleViewAdapter2.EmployeesAdapterListener {

    /**
     * Both callbacks are assigned in onAttach, which runs before onCreateView needs them.
     */
    processAction nCallback;
    SetTitle mCallback;
    Employee_m aEmployee = null;
    private Activity context;
    Session sess;
    RecyclerView recyclerView;
    EmployeeRecycleViewAdapter2 employeeAdapter;
    EditText searchEmployee;
    TextView employeeNumber;
    ImageView imageResetFilterEmployee;
    ConnectionState cState;
    /**
     * Zero means no supervisor has been picked yet, and submit then skips saving.
     */
    int supervisorid = 0;
    /**
     * The results are kept as a field so clearLists can remove the change listener later.
     */
    RealmResults<DATA_EP_employee> list;
    RealmQuery<DATA_EP_employee> query;

    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_EP_employee> dp_employees, OrderedCollectionChangeSet changeSet) {
            // No change set: refresh the whole list.
            if (changeSet == null) {
                if (employeeAdapter != null)
                    employeeAdapter.notifyDataSetChanged();
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Walking from the last range to the first keeps earlier indexes valid. For deletions
            // [2,len 1] and [5,len 2], removing 5–6 first leaves index 2 unchanged. Removing 2
            // first would shift the second range to 4–5.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            // Insertions and changes are reported only after all removals have been applied.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
            }
        }
    };

    public interface SetTitle {
        void updateTitle(String name);
    }

    public interface processAction
    {
        void processAction(long action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        View view = inflater.inflate(R.layout.change_supervisor, null);

        // The fragment expects arguments to be set. A missing id or an id of 0 leaves aEmployee
        // null.
        int id = getArguments().getInt("employeeid", 0);

        if (id > 0)
            aEmployee = Helper_Employee.getEmployee(context, id);

        // For an unknown employee, the bare layout is returned with no listeners wired, so its
        // buttons do nothing.
        if (aEmployee == null)
            return view;
        else{
            mCallback.updateTitle(context.getString(R.string.PX_change_supervisor));

            searchEmployee = (EditText) view.findViewById(R.id.search_employee);
            employeeNumber = (TextView) view.findViewById(R.id.textNumberEmployee);
            imageResetFilterEmployee = (ImageView) view.findViewById(R.id.imageResetFilterEmployee);
            imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Filtering with an empty string resets the adapter to the full list.
                    if (employeeAdapter != null)
                        employeeAdapter.getFilter().filter("");
                }
            });

            recyclerView = (RecyclerView) view.findViewById(R.id.employeeView);

            populateEmployeeRecyclerView();

            Button clos = (Button) view.findViewById(R.id.ep_transfer_close);
            clos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nCallback.processAction(EmployeeConstants.T_HOME);
                }
            });

            Button submit = (Button) view.findViewById(R.id.ep_transfer_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a picked supervisor, submit behaves like close and only returns
                    // home.
                    if (aEmployee != null && supervisorid > 0){
                        UP_Event event = new UP_Event();
                        event.setSource("EP_UpdateSupervisor");
                        event.setSourceid(aEmployee.getEmployeeId());
                        // The time is in seconds: 1,700,000,000,123 ms becomes 1,700,000,000.
                        event.setDate(System.currentTimeMillis()/1000);
                        // The supervisor id travels as text, so 42 becomes "42".
                        event.setExtra(supervisorid+"");
                        event.setBy(sess.getSession_eid());
                        event.setCompanyid(sess.getCompany());

                        Helper_Events.Save(context, event);

                        // The employee is re-read by id and saved with the new supervisor, so the
                        // local record changes without waiting for sync.
                        Employee_m update = Helper_Employee.getEmployee(context, aEmployee.getEmployeeId());
                        update.setSupervisor(supervisorid);
                        Helper_Employee.Save(context, update);

                        // This explicit broadcast goes to Receiver_SyncItem and carries syncTYPE
                        // "up_events", the kind of record saved above.
                        Intent sender = new Intent(new Intent(context, Receiver_SyncItem.class));
                        sender.setAction("com.tormevel.flexmanager.pushItem");
                        sender.putExtra("syncTYPE", "up_events");
                        context.sendBroadcast(sender);

                    }

                    // This runs whether or not anything was saved, so submit always closes the
                    // screen.
                    nCallback.processAction(EmployeeConstants.T_HOME);
                }
            });
        }
        return view;
    }

    private void populateEmployeeRecyclerView(){
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // The query runs on EPActivity's shared Realm, which must be open while this fragment
        // shows data.
        query = Helper_Employee.getEmployeesSettingRealm(context, 0, EPActivity.mRealm, "");

        // The listener is attached before the adapter exists. For that reason, every notify call
        // in changeListener checks employeeAdapter for null.
        list = query.findAll().sort("surname", Sort.ASCENDING);
        list.addChangeListener(changeListener);

        if (list != null){
            recyclerView.setVisibility(View.VISIBLE);
            employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, supervisorid, false, EPActivity.mRealm, 0);
            recyclerView.setAdapter(employeeAdapter);
            // The header shows the unfiltered total, for example "[ 12 ]" for twelve employees.
            employeeNumber.setText("[ " + list.size() + " ]");

            // When a supervisor is already chosen, the list is pre-filtered by that id as text.
            if (supervisorid > 0)
                employeeAdapter.getFilter().filter(supervisorid + "");
        }
        else{
            employeeNumber.setText("[ 0 ]");
            recyclerView.setVisibility(View.GONE);
        }
        searchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters with the whole current text, not just the typed
                // change.
                if (employeeAdapter != null)
                    employeeAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
	public void onAttach(Activity activity) {
    	super.onAttach(activity);
		
		// Both casts use the same activity, so a host that lacks either interface fails to attach
		// with a ClassCastException.
		try {
			nCallback = (processAction) activity;
			mCallback = (SetTitle) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

    @Override
    public void onEmployeeSelected(DATA_EP_employee aEmployee, boolean delete) {
        // Selecting only stores the id. A later selection overwrites it, and nothing is saved
        // until submit.
        supervisorid = aEmployee.getEmployeeId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }

    /**
     * Removing the Realm listeners stops later changes from reaching the discarded adapter.
     * Exceptions are printed, not thrown, so view teardown still completes.
     */
    public void clearLists() {
        try {
            if (list != null)
                list.removeAllChangeListeners();
            query = null;
            employeeAdapter = null;
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
