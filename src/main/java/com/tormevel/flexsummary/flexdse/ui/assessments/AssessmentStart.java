/*
 * Lets the user pick an employee and creates a new assessment for them. onCreate opens a Realm
 * instance, and onResume backs a live, surname-sorted employee query that is shown in a horizontal
 * RecyclerView. The change listener forwards Realm's change ranges to the adapter, while typing in
 * the search box or tapping the reset icon drives the adapter's filter. When the adapter calls
 * onEmployeeSelected, the id is stored and doStart saves a new assessment, opens
 * AssessmentSections with its local id under "aid", and finishes. onDestroy removes the listeners
 * before closing the Realm.
 */
package com.tormevel.flexsummary.flexdse.ui.assessments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class AssessmentStart extends BaseActivity implements EmployeeRecycleViewAdapter2.EmployeesAdapterListener {
    TextView employeeNumber;
    RealmResults<DATA_EP_employee> list;
    RealmQuery<DATA_EP_employee> query;
    Realm mRealm;
    Context context;
    private EditText searchEmployee;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    ImageView imageResetFilterEmployee;
    /**
     * A value of 0 means no employee is chosen; the value survives recreation and, when positive,
     * pre-filters the list.
     */
    int employeeid = 0;
    Session sess;

    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener =
            new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
                @Override
                public void onChange(RealmResults<DATA_EP_employee> results, OrderedCollectionChangeSet changeSet) {
                    // A null change set carries no ranges, so the whole adapter is refreshed
                    // instead.
                    if (changeSet == null) {
                        if (employeeAdapter != null)
                            employeeAdapter.notifyDataSetChanged();
                        return;
                    }
                    OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                    // Deletions are reported from the last range to the first, so earlier removals
                    // do not shift the indices of later ones; for ranges starting at 2 and 5, the
                    // range at 5 is removed first and index 2 stays valid.
                    for (int i = deletions.length - 1; i >= 0; i--) {
                        OrderedCollectionChangeSet.Range range = deletions[i];
                        if (employeeAdapter != null)
                            employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                    }
                    OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                    // Insertion ranges use indices in the updated collection and are reported in
                    // ascending order.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        if (savedInstanceState != null) {
            employeeid = savedInstanceState.getInt("employeeid", employeeid);
        }
        // The Realm opened here owns the query results and the adapter's data, and it stays open
        // until onDestroy.
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is set on every resume, so the views are new each time and
        // populateEmployeeRecyclerView runs again to rebind them.
        setContentView(R.layout.new_dse_assessment_layout);
        this.searchEmployee = findViewById(R.id.search_employee);
        imageResetFilterEmployee = findViewById(R.id.imageResetFilterEmployee);
        employeeNumber = findViewById(R.id.textNumber);

        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter is cleared directly, and clearing the text also fires onTextChanged,
                // which filters on the empty string again.
                if (employeeAdapter != null) employeeAdapter.getFilter().filter("");
                searchEmployee.setText("");
            }
        });
        populateEmployeeRecyclerView();
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        b.putInt("employeeid", employeeid);
        super.onSaveInstanceState(b);
    }

    /* Populate Re Cycler View
     */
    private void populateEmployeeRecyclerView() {
        RecyclerView employeeView = findViewById(R.id.employeeView);
        employeeView.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        employeeView.setLayoutManager(horizontalLayoutManagaer);

        query = Helper_Employee.getEmployeesSettingRealm(context, 0, mRealm, "");
        // The results are sorted by surname in ascending order, and the listener keeps the adapter
        // in step with later database changes.
        list = query.findAll().sort("surname", Sort.ASCENDING);
        list.addChangeListener(changeListener);
        /** Fill List etc
         */
        if (list != null) {
            employeeView.setVisibility(View.VISIBLE);
            employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, AssessmentStart.this, employeeid, false, mRealm,0);
            employeeView.setAdapter(employeeAdapter);
            // The count is the size of the full query result, not of what the filter currently
            // shows.
            employeeNumber.setText("[ " + list.size() + " ]");

            // A restored selection is applied as a text filter on the id, for example employeeid
            // 42 filters on "42".
            if (employeeid > 0) {
                employeeAdapter.getFilter().filter(employeeid +"");
            }
        } else {
            employeeNumber.setText("[ 0 ]");
            employeeView.setVisibility(View.GONE);
        }


        // Each keystroke reruns the adapter's filter with the whole current text.
        this.searchEmployee.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (employeeAdapter != null) {
                    employeeAdapter.getFilter().filter(cs.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    public void doStart() {
        /* Start new Audit
         */
        UP_DSE_Assessment assess = new UP_DSE_Assessment();
        // The start date is stored as whole seconds since the epoch, truncated from milliseconds;
        // for example, 1700000000123 ms becomes 1700000000.
        assess.setStartdate((int) (System.currentTimeMillis() / 1000));
        assess.setAuditor(sess.getSession_eid());
        assess.setCompany(0);
        assess.setEmployeeid(employeeid);
        // The id returned by Save becomes the "aid" extra, which AssessmentSections loads only
        // when it is greater than 0.
        int localId = (int) Helper__UP_DSE_Assessment.Save(context, assess);
        Intent intent = new Intent(context, AssessmentSections.class);
        Bundle extras = new Bundle();
        extras.putInt("aid", localId);
        intent.putExtras(extras);
        startActivity(intent);
        // This activity finishes after launching the sections screen, so going back from that
        // screen does not return here.
        finish();
    }

    @Override
    public void onEmployeeSelected(DATA_EP_employee employee, boolean filterSite) {
        // Choosing an employee starts the assessment immediately, with no separate confirmation
        // step.
        employeeid = employee.getEmployeeId();
        doStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before the Realm is closed, because Realm results cannot be
        // changed after their instance is closed.
        clearLists();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    public void clearLists() {
        try {
            if (list != null) {
                list.removeAllChangeListeners();
            }
            // Dropping the query and adapter references lets them be collected along with the
            // closed Realm data.
            query = null;
            employeeAdapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
