/*
 * Fragment that shows a horizontal, filterable list of employees and reports the chosen one to its
 * host activity. onAttach requires that activity to implement doUpdateEmployee. onCreateView reads
 * an optional preselected employeeid and builds the list from a Realm query on the shared
 * CheckOutAssets.rRealm, scoped by the session's getSession_pid value and sorted by surname. A
 * Realm change listener keeps the adapter in step with inserts, deletions and edits, and text
 * typed in the search box drives the adapter's filter. onDestroyView detaches the listener and
 * drops the results, the query and the adapter.
 */
package com.tormevel.flexsummary.flexeq.ui.out.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexeq.ui.CheckOutAssets;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class Equipment_Employee extends BaseFragment  implements EmployeeRecycleViewAdapter2.EmployeesAdapterListener {

    private Activity context;

    ImageView imageResetFilterEmployee;
    private EditText searchEmployee;
    private EmployeeRecycleViewAdapter2 employeeAdapter;


    RecyclerView recyclerView;
    TextView employeeNumber;

    /**
     * The live results are kept in a field so their change listener can be removed when the view
     * is destroyed.
     */
    RealmResults<DATA_EP_employee> list;
    RealmQuery<DATA_EP_employee> query;

    /**
     * Starts as the preselected id from the arguments and is replaced whenever the user selects an
     * employee.
     */
    int employeeid = 0;
    int projectid = 0;
    int companyid = 0;

    Session sess;
    ConnectionState cState;

    /**
     * Set in onAttach. onEmployeeSelected calls it directly, so selection relies on onAttach
     * having run first.
     */
    doUpdateEmployee aCallback;

    View view = null;

    public Equipment_Employee() {
    }

    public interface doUpdateEmployee {
        public void setEmployeeId(int employeeId);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//inflate the layout
        context = getActivity();
        sess = util_Persist.retrieveSession(context);

        // If no employeeid argument is given, the current value 0 is kept and no preselection
        // happens. The arguments bundle itself must exist.
        employeeid = getArguments().getInt("employeeid", employeeid);


        view = inflater.inflate(R.layout.employe_search_layout, container, false);


        searchEmployee = (EditText) view.findViewById(R.id.search_employee);


        employeeNumber = (TextView) view.findViewById(R.id.textNumber);


        imageResetFilterEmployee = (ImageView) view.findViewById(R.id.imageResetFilterEmployee);
        // Reset clears the adapter's filter and empties the search box. Emptying the box also
        // fires the text watcher with an empty filter.
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (employeeAdapter != null) {
                    employeeAdapter.getFilter().filter("");
                }

                searchEmployee.setText("");
            }
        });


        recyclerView = (RecyclerView) view.findViewById(R.id.employeeView);
        // The list is filled only after employeeNumber and searchEmployee are found, because
        // populateEmployeeRecyclerView writes to both.
        populateEmployeeRecyclerView();

        // Inflate the layout for this fragment
        return view;

    }

    private void populateEmployeeRecyclerView() {

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);


        recyclerView.setLayoutManager(layoutManager);

        // The query runs on the Realm instance shared through CheckOutAssets, so that instance
        // must be open while this fragment shows results.
        query = Helper_Employee.getEmployeesSettingRealm(context, sess.getSession_pid(), CheckOutAssets.rRealm, "");
        list = query.findAll().sort("surname", Sort.ASCENDING);

        // The listener is registered before the adapter exists. It checks for a null adapter, so
        // an early change notification is ignored.
        list.addChangeListener(changeListener);

        if (list != null) {
            recyclerView.setVisibility(View.VISIBLE);

            // The count is shown in brackets; for example, 12 results display as "[ 12 ]".
            employeeNumber.setText("[ " + list.size() + " ]");

            employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, employeeid, false, CheckOutAssets.rRealm, sess.getSession_pid());
            recyclerView.setAdapter(employeeAdapter);

            // A positive preselected id is passed to the filter as text; for example, 57 filters
            // on "57".
            if (employeeid > 0) {
                employeeAdapter.getFilter().filter("" + employeeid);
            }

        } else {
            employeeNumber.setText("[ 0 ]");
            recyclerView.setVisibility(View.GONE);
        }


        // Each edit filters again using the whole current text, not only the characters that
        // changed.
        searchEmployee.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                if (employeeAdapter != null) {
                    employeeAdapter.getFilter().filter(cs.toString());
                }


            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }


    // If an employee is deleted or added, update lists of employee
    // A change listener, that is a method that is invoked whenever the change set occurs.
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener
            = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_EP_employee> collection, OrderedCollectionChangeSet changeSet) {
            // `null`  means the async query returns the first time.
            if (changeSet == null) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyDataSetChanged();
                }
                return;
            }

            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();

            // Deletion ranges are reported from last to first, so each removal does not shift the
            // start index of a range still to be reported.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }
            // Insertions and changes are reported after deletions, using indexes in the updated
            // collection.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);

                }
            }
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //Nullify
        clearLists();
    }

    public void clearLists() {
        try {
            if (list != null) {
                // Removing the listeners stops Realm from notifying an adapter whose view is gone.
                list.removeAllChangeListeners();
            }

            // Dropping these references lets a later onCreateView build them again from scratch.
            list = null;
            query = null;
            employeeAdapter = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onEmployeeSelected(DATA_EP_employee contact, boolean local) {

        // The chosen id is stored here and sent to the host activity, and companyid is reset to 0.
        employeeid = contact.getEmployeeId();
        aCallback.setEmployeeId(employeeid);
        companyid = 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //This makes sure that the container activity has implemented the callback interface. If not it throws an exception.
        try {
            // The host activity must implement doUpdateEmployee. Otherwise attaching fails with a
            // ClassCastException whose message includes the activity.
            aCallback = (doUpdateEmployee) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }

    }



}
