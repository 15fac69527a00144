/*
 * Lets the user pick the supervisor for one audit from a horizontal, searchable list of employees
 * on the audit's project. The host activity must implement both nested callback interfaces, which
 * onAttach casts before onCreateView uses them. onCreateView loads the audit named by the "aid"
 * argument, reads its stored supervisor id and fills the list, which stays in sync with Realm
 * through changeListener. Picking an employee writes that id into the audit, passes the audit to
 * the activity and saves it on a background task. onDestroyView detaches the Realm listener and
 * drops the adapter.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.process;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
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
import com.tormevel.flexsummary.flexempaudit.ui.audits.EmployeeAuditMain;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class SectionSupervisor extends BaseFragment implements EmployeeRecycleViewAdapter2.EmployeesAdapterListener {

    /**
     * Set in onAttach from the host activity; receives the audit each time a supervisor is chosen.
     */
    doUpdateAudit aCallback;
    updateTitle tCallback;
    ConnectionState cState;

    /**
     * Read from the "aid" argument; 0 means no audit is loaded and the employee list stays hidden.
     */
    int auditId;
    UP_EPA_Audit aAudit = null;
    /**
     * Current supervisor's employee id parsed from the audit, or 0 when none is stored or it is
     * not numeric.
     */
    int employeeid = 0;

    private Activity context;
    RecyclerView recyclerView;
    TextView employeeNumber;
    ImageView imageResetFilterEmployee;
    private EditText responsibleSearchEmployee;

    private EmployeeRecycleViewAdapter2 employeeAdapter;
    /**
     * Live Realm results, sorted by surname; the change listener is attached to this object, so
     * clearLists must reach the same instance.
     */
    RealmResults<DATA_EP_employee> list;
    RealmQuery<DATA_EP_employee> query;

    /**
     * getArguments() must not be null here, and onAttach must already have run, because tCallback
     * is used before any null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        View v = inflater.inflate(R.layout.audit_supervisor, null);
        this.auditId = this.getArguments().getInt("aid", 0);
        // Without a positive id no audit is loaded, and populateResponsibleEmployeeRecyclerView
        // then shows "[ 0 ]" and hides the list.
        if (auditId > 0) aAudit = Helper_EPA_Audit.getAudit(context, auditId);

        tCallback.doTitle(getResources().getString(R.string.PX_supervisor));
        // The supervisor is stored as a string, so "42" becomes employeeid 42; a non-numeric value
        // only prints the stack trace and leaves employeeid at 0.
        if (aAudit != null && aAudit.getSupervisor() != null && !aAudit.getSupervisor().equalsIgnoreCase("")) {

            try {
                this.employeeid = Integer.parseInt(aAudit.getSupervisor());
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        recyclerView = v.findViewById(R.id.employeeView);
        employeeNumber = v.findViewById(R.id.textNumber);
        imageResetFilterEmployee = v.findViewById(R.id.imageResetFilterEmployee);
        responsibleSearchEmployee = v.findViewById(R.id.search_employee);

        // Must run after the findViewById calls above, since it writes to all four views.
        populateResponsibleEmployeeRecyclerView();
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the adapter's filter and the search box together; the adapter may still
                // be null when no audit was loaded.
                if (employeeAdapter != null)
                    employeeAdapter.getFilter().filter("");
                responsibleSearchEmployee.setText("");

            }
        });


        return v;
    }

    /*
     * Populate employee search recyclerview
     */
    private void populateResponsibleEmployeeRecyclerView() {

        recyclerView.setHasFixedSize(true);

        // Horizontal, not reversed, so employees scroll sideways in surname order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Returning early also means the search TextWatcher is never attached when there is no
        // audit.
        if (aAudit == null) {
            employeeNumber.setText("[ 0 ]");
            recyclerView.setVisibility(View.GONE);
            return;
        }
        // Employees come from the shared EmployeeAuditMain.realmAudit instance, restricted to the
        // audit's project id.
        query = Helper_Employee.getEmployeesSettingRealm(context, aAudit.getProjectid(), EmployeeAuditMain.realmAudit, "");
        list = query.findAll().sort("surname", Sort.ASCENDING);
        // The listener is added before the adapter exists; each of its notify calls is guarded for
        // a null adapter.
        list.addChangeListener(changeListener);


        if (list != null) {
            recyclerView.setVisibility(View.VISIBLE);
            employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, employeeid, false, EmployeeAuditMain.realmAudit, aAudit.getProjectid());
            recyclerView.setAdapter(employeeAdapter);
            // The count is the size of the whole result set, so filtering does not change it.
            employeeNumber.setText("[ " + list.size() + " ]");

            // Filtering by the id as text, for example 42 becomes "42", narrows the list to the
            // saved supervisor.
            if (employeeid > 0) {
                employeeAdapter.getFilter().filter(employeeid + "");
            }
        } else {
            employeeNumber.setText("[ 0 ]");
            recyclerView.setVisibility(View.GONE);
        }

        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
            }

            // Filtering records as the user enters input
            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // Every keystroke re-filters the adapter with the full current text of the search
                // box.
                if (employeeAdapter != null)
                    employeeAdapter.getFilter().filter(query.toString());


            }
        });
    }

    @Override
    public void onEmployeeSelected(DATA_EP_employee employee, boolean favorite) {

        if (this.aAudit != null) {
            // Stored as text, for example employee 42 becomes "42", the same form onCreateView
            // parses back.
            this.aAudit.setSupervisor(employee.getEmployeeId() + "");
            // The activity gets the updated in-memory audit first; the database write then runs
            // asynchronously and is not awaited.
            aCallback.updateAudit(this.aAudit);
            @SuppressWarnings("unused")
            SaveItem run = (SaveItem) new SaveItem(context, aAudit).execute();
        }
    }

    /**
     * Dropping the Realm listener here stops later data changes from notifying an adapter whose
     * view has gone.
     */
    public void onDestroyView() {

        super.onDestroyView();
        clearLists();
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            // Both casts target the same activity, so it must implement doUpdateAudit and
            // updateTitle or a ClassCastException is thrown.
            aCallback = (doUpdateAudit) activity;
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    public interface doUpdateAudit {
        void updateAudit(UP_EPA_Audit model);
    }

    public interface updateTitle {
        void doTitle(String title);

    }

    /**
     * Writes the audit through Helper_EPA_Audit.Update on a worker thread; it always returns
     * "SUCCESS", and onPostExecute only calls super.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {

        Context context;
        UP_EPA_Audit item;

        SaveItem(Context context, UP_EPA_Audit item) {

            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... voids) {

            Helper_EPA_Audit.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String string) {

            super.onPostExecute(string);
        }
    }

    /*
     * Handle updates to real-time realm list
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object collection, OrderedCollectionChangeSet changeSet) {

            // With a null change set there are no ranges, so the whole adapter is refreshed.
            if (changeSet == null) {
                if (employeeAdapter != null)
                    employeeAdapter.notifyDataSetChanged();
                return;
            }

            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Removing from the last range backwards keeps earlier indices valid: with deletions
            // at index 0 and index 5, removing index 0 first would move the second row to index 4.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
            }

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

    /**
     * Exceptions are printed rather than thrown, so tearing down the view always completes.
     */
    public void clearLists() {

        try {
            if (list != null) list.removeAllChangeListeners();
            query = null;
            employeeAdapter = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
