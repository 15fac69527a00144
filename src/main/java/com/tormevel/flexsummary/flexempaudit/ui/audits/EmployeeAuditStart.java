/*
 * Lets the auditor pick an employee from a searchable horizontal list backed by a live Realm query
 * and creates a new local audit for that employee. The query results are sorted by surname and
 * feed EmployeeRecycleViewAdapter2. A change listener forwards Realm's change sets to the adapter,
 * and the search box and reset icon drive the adapter's filter. On selection an UP_EPA_Audit is
 * saved, and its local id is passed as "aid" to EmployeeAuditSections before this screen finishes.
 * The Realm instance opened in onCreate is closed in onDestroy, after the listeners are removed.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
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

public class EmployeeAuditStart extends BaseActivity implements EmployeeRecycleViewAdapter2.EmployeesAdapterListener {

    Context context;
    Realm mRealm;
    Session sess;
    RecyclerView recyclerViewEmployee;
    RealmResults<DATA_EP_employee> list;
    RealmQuery<DATA_EP_employee> query;
    Dialog dialog;
    /**
     * employeeid is only read back from saved state in this class; when it is above 0 it
     * pre-filters the list.
     */
    int projectid = 0, employeeid = 0;
    /**
     * Comes from the intent's "module" extra or from saved state, and is copied into each new
     * audit.
     */
    String module = "";

    private Toolbar toolbar;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private EditText typeSearchEmployee;
    ImageView imageResetEmployee;
    TextView textNumberEmployee;

    /**
     * Each notification is skipped while employeeAdapter is null, which is the case after
     * clearLists.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object o, OrderedCollectionChangeSet changeSet) {
            // `null`  means the async query returns the first time.
            if (changeSet == null) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Example: with deletion ranges starting at 2 (length 1) and at 5 (length 2), removing
            // 5 and 6 first keeps index 2 valid. Removing index 2 first would shift the later rows
            // down by one.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);

        // On recreation the saved employeeid and module take precedence over the intent.
        if (savedInstanceState != null) {
            employeeid = savedInstanceState.getInt("employeeid", employeeid);
            module = savedInstanceState.getString("module", module);
        } else {
            Intent intent = getIntent();
            module = intent.getStringExtra("module");
        }

        setContentView(R.layout.employee_audit_start_layout);
        // The Realm is opened before initViews because the query and the adapter use it; it stays
        // open until onDestroy.
        mRealm = Realm.getDefaultInstance();

        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("employeeid", employeeid);
        outState.putString("module", module);
    }

    /**
     * The touch is dispatched first and then checked against the field that had focus. Raw screen
     * coordinates are shifted into the field's parent frame. Example: a field with left 20 that
     * sits at screen x 100, touched at raw x 150, gives x = 70, which is compared with the field's
     * left and right edges.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent){
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(motionEvent);
        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int ins[] = new int[2];
            w.getLocationOnScreen(ins);
            float x = motionEvent.getRawX() + w.getLeft() - ins[0];
            float y = motionEvent.getRawY() + w.getTop() - ins[1];

            // Hide the keyboard when a touch ends outside the focused field
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Reset clears the filter and the search text. Clearing the text also fires onTextChanged,
     * which filters with "" again.
     */
    public void initViews() {
        typeSearchEmployee = findViewById(R.id.search_employee);
        recyclerViewEmployee = findViewById(R.id.employeeView);
        imageResetEmployee = findViewById(R.id.imageResetFilterEmployee);
        textNumberEmployee = findViewById(R.id.textNumberEmployee);
        populateEmployeeRecyclerView();
        imageResetEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (employeeAdapter != null) {
                    employeeAdapter.getFilter().filter("");
                }
                typeSearchEmployee.setText("");
            }
        });
    }

    /**
     * The change listener is attached to the sorted results, so the adapter's notifications match
     * the order it displays. The count shows the size of the unfiltered result at setup and is not
     * updated when the filter changes.
     */
    private void populateEmployeeRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.employeeView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        query = Helper_Employee.getEmployeesSettingRealm(context, 0, mRealm, "");
        list = query.findAll().sort("surname", Sort.ASCENDING);
        list.addChangeListener(changeListener);
        if (list != null){
            recyclerView.setVisibility(View.VISIBLE);
            employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, employeeid, false, mRealm, 0);
            recyclerView.setAdapter(employeeAdapter);
            textNumberEmployee.setText("[ " + list.size() + " ]");
            // The id is passed to the filter as its decimal text, for example 42 becomes "42".
            if (employeeid > 0)
                employeeAdapter.getFilter().filter(employeeid+"");
        }else {
            textNumberEmployee.setText("[ " + 0 + " ]");
            recyclerView.setVisibility(View.GONE);
        }
        typeSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (employeeAdapter != null)
                    employeeAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
        });
    }

    /**
     * The orientation is locked to the sensor variant of the current portrait or landscape mode
     * before the audit is created. The long returned by Helper_EPA_Audit.Save is cast to int and
     * used as the "aid" extra. Calling finish removes this screen, so going back from the sections
     * screen does not return here.
     */
    @Override
    public void onEmployeeSelected(DATA_EP_employee item, boolean flag) {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        UP_EPA_Audit audit = new UP_EPA_Audit();
        audit.setStartdate(System.currentTimeMillis());
        audit.setModule(module);
        audit.setAuditor(sess.getSession_eid());
        audit.setCompany(0);
        audit.setProjectid(item.getProjectid());
        audit.setEmployeeid(item.getEmployeeId());
        int aid = (int)Helper_EPA_Audit.Save(context, audit);
        Intent audit_sections = new Intent(context, EmployeeAuditSections.class);
        Bundle info = new Bundle();
        info.putInt("aid", aid);
        audit_sections.putExtras(info);
        startActivity(audit_sections);
        finish();
    }

    /**
     * The change listeners are removed before the Realm is closed, because the results belong to
     * that Realm.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearLists();
        if (mRealm!=null && !mRealm.isClosed())
            mRealm.close();
    }

    /**
     * Any exception raised while detaching the listeners is only printed, so onDestroy still goes
     * on to close the Realm.
     */
    public void clearLists(){
        try {
            if (list != null)
                list.removeAllChangeListeners();
            query = null;
            employeeAdapter = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
