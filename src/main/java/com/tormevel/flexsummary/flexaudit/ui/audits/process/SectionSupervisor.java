/*
 * Lets the user choose an audit's supervisor from the employees of the audit's project.
 * onCreateView loads the audit from the "aid" argument, parses any stored supervisor id and builds
 * a horizontal list sorted by surname, which is pre-filtered to that id. Typing in the search box
 * filters the adapter. Selecting an employee writes the employee id as text onto the audit, passes
 * the audit to the activity and saves it on a background task. A Realm change listener keeps the
 * adapter in step with the live results until onDestroyView removes it.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process;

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
import com.tormevel.flexsummary.flexaudit.ui.audits.AuditMain;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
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

    UP_IA_Audit aAudit = null;
    /**
     * aid is the "aid" argument. employeeid is the stored supervisor parsed as an int; it stays 0
     * when there is none or it is not numeric, and 0 means nothing is preselected or pre-filtered.
     */
    int aid, employeeid = 0;
    private Activity context;
    ConnectionState cState;

    updateTitle tCallback;
    public interface updateTitle {
        public void doTitle(final String title);
    }

    //Employee selection
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    TextView employeeNumber;
    ImageView imageResetFilterEmployee;
    RealmQuery<DATA_EP_employee> query;
    RealmResults<DATA_EP_employee> list;
    RecyclerView recyclerView;
    private EditText responsibleSearchEmployee;

    /**
     * The withDate flag is not used. If no audit was loaded, a selection does nothing.
     */
    @Override
    public void onEmployeeSelected(DATA_EP_employee data, boolean withDate)
    {
        //save result
        if(aAudit != null)
        {
            // The id is stored as decimal text, for example 42 becomes "42", which is the form
            // onCreateView parses back into employeeid.
            aAudit.setSupervisor(data.getEmployeeId() + "");
            // The activity gets the updated audit before the background save starts.
            aCallback.updateAudit(aAudit);

            SectionSupervisor.SaveItem item = new SectionSupervisor.SaveItem(context,aAudit);
            item.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        // The search and reset handlers need the views found below, so the list is populated only
        // after all four views have been looked up.
        View view = inflater.inflate(R.layout.audit_supervisor, null);

        //Pull in passed parameters
        aid = getArguments().getInt("aid",0);
        if(aid > 0)
            aAudit = Helper_IA_Audit.getAudit(context,aid);

        tCallback.doTitle(getResources().getString(R.string.PX_supervisor));

        if(aAudit != null && aAudit.getSupervisor() != null && !aAudit.getSupervisor().equalsIgnoreCase(""))
        {
            try{
                // A supervisor value that is not a number is logged and ignored, leaving
                // employeeid at 0.
                employeeid = Integer.parseInt(aAudit.getSupervisor());
            }catch (NumberFormatException e){e.printStackTrace();}
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.employeeView);
        employeeNumber = (TextView) view.findViewById(R.id.textNumber);
        imageResetFilterEmployee = (ImageView) view.findViewById(R.id.imageResetFilterEmployee);
        responsibleSearchEmployee = (EditText) view.findViewById(R.id.search_employee);
        populateResponsibleEmployeeRecyclerView();
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(employeeAdapter != null)
                    employeeAdapter.getFilter().filter("");//reset filter
                // Clearing the search text also fires the text watcher, which applies the empty
                // filter again.
                responsibleSearchEmployee.setText("");
            }
        });

        return view;
    }

    private void populateResponsibleEmployeeRecyclerView()
    {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Without an audit, the employee query runs with project id 0.
        int projectid = aAudit != null ? aAudit.getProjectid() : 0;
        query = Helper_Employee.getEmployeesSettingRealm(context,projectid,AuditMain.realmAudit,"");

        if(query != null)
            list = query.findAll().sort("surname", Sort.ASCENDING);

        if(list != null)
        {
            // The change listener is attached here and detached in clearLists; without the detach,
            // later result changes would still call into this adapter after the view is gone.
            list.addChangeListener(changeListener);
            recyclerView.setVisibility(View.VISIBLE);
            employeeAdapter = new EmployeeRecycleViewAdapter2(context,list,this,employeeid,false,AuditMain.realmAudit,projectid);
            recyclerView.setAdapter(employeeAdapter);
            // The count shows the size of the unfiltered results, not the number of rows left
            // after filtering.
            employeeNumber.setText("[ " + list.size() + " ]");

            if(employeeid > 0)
                employeeAdapter.getFilter().filter(employeeid + "");
        }
        else
        {
            employeeNumber.setText("[ 0 ]");
            recyclerView.setVisibility(View.GONE);
        }

        // The watcher is added even when no adapter was built; in that case typing has no effect
        // because of the null check.
        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(employeeAdapter != null)
                    employeeAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    //Employee query change listener
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object results, OrderedCollectionChangeSet changeSet) {
            // `null`  means the async query returns the first time.
            if (changeSet == null) {
                if(employeeAdapter != null)
                    employeeAdapter.notifyDataSetChanged();
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Deletion ranges are applied from last to first so that earlier start indexes still
            // point to the right rows. For example, with ranges starting at 2 and 7, removing 7
            // first leaves index 2 unchanged.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if(employeeAdapter != null)
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            // Insertions are applied after all deletions, and changes after that, so each range's
            // indexes match the adapter's state at that step.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if(employeeAdapter != null)
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] modification = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modification) {
                if(employeeAdapter != null)
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
            }
        }
    };

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        clearLists();
    }

    doUpdateAudit aCallback;
    public interface doUpdateAudit {
        public void updateAudit(final UP_IA_Audit item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts must succeed before onCreateView runs, because the title callback is used
            // there and the audit callback is used on selection.
            aCallback = (doUpdateAudit) activity;
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    //Save item asynchronously
    private class SaveItem extends AsyncTask<Void, Void, String>
    {
        Context context;
        UP_IA_Audit item;

        SaveItem(Context context,UP_IA_Audit item)
        {
            this.context = context;
            this.item = item;
        }

        @Override
        protected String doInBackground(Void... params) {

            Helper_IA_Audit.Update(context,item);
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Detaches every listener from the results and drops the query and adapter references; any
     * exception is printed and swallowed so that tearing down the view does not crash.
     */
    public void clearLists()
    {
        try {
            if(list != null)
                list.removeAllChangeListeners();
            query = null;
            employeeAdapter = null;
        }
        catch (Exception e){e.printStackTrace();}
    }
}
