/*
 * Lets the user reassign an equipment maintenance record to a company and one of its employees,
 * then saves the choice. onCreateView loads the record named in the arguments: either a local
 * upload record (key "lmid") or a stored maintenance record (key "mid"). It takes that record's
 * project and builds a horizontal company list whose first entry, id 0, stands for the user's own
 * company. Picking a company rebuilds the employee list from Realm, and the adapter callbacks keep
 * companyid and employeeid in step. The save button writes the pair to whichever record was
 * loaded, and Realm change listeners keep the employee list live until onDestroyView detaches
 * them.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexeq.ui.maintenance.Maintenance_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQnewActionsActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * Implements the three adapter listener interfaces so that the company, own-employee and
 * subcontractor-employee lists report selections straight back into companyid and employeeid.
 */
public class Maintenance_Reassign  extends BaseFragment implements SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener, EmployeeRecycleViewAdapter2.EmployeesAdapterListener, CompaniesRecycleViewAdapter.CompaniesAdapterListener {

    /**
     * Host activity, captured in onCreateView and used for helper calls, resources, and closing
     * the screen after a stored record is saved.
     */
    private Activity context;

    RecyclerView recyclerView, recyclerViewCompany;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;

    private EditText searchEmployee, searchCompany;
    /**
     * Saved connection state; it supplies the light header colour and the name shown for the
     * own-company entry.
     */
    ConnectionState cState;

    /**
     * Host callbacks, assigned in onAttach: mCallback sets the title, nCallback receives code 1119
     * after a local save, and aCallback receives the updated local record.
     */
    EQSetTitle mCallback;
    ProcessAction nCallback;
    doUpdateMainterance aCallback;
    /**
     * Local upload record loaded from the "lmid" argument; when non-null, saving goes through this
     * record rather than through server.
     */
    private UP_EQM_Maintenance iMaintenance = null;
    /**
     * Current selection. A companyid of 0 means the user's own company, and employeeid then refers
     * to an own employee; projectid scopes the subcontractor list.
     */
    int employeeid = 0, projectid = 0, companyid = 0;
    /**
     * Stored maintenance record loaded from the "mid" argument; whether it is set also decides
     * which Realm instance the employee queries use.
     */
    Equipment_Maintenance server = null;

    TextView employeeNumber, companyNumber;

    Session sess;

    /**
     * Companies shown in the top strip, with the own-company entry at index 0.
     */
    ArrayList<Subcontractor> companies;
    private CompaniesRecycleViewAdapter companyAdapter;

    ImageView imageResetFilterEmployee, imageResetFilterECompany;

    /**
     * Clears the employee only when the company actually changes, so reselecting the current
     * company keeps the chosen employee: going from company 5 to 7 sets employeeid to 0, while 5
     * to 5 leaves it as is. The employee list is then rebuilt for the new company.
     */
    @Override
    public void onCompanySelected(Subcontractor company) {

        int newCompanyId = company.getSubcontractorId();
        if (newCompanyId != companyid) employeeid = 0;
        companyid = newCompanyId;

        populateEmployeeRecyclerView();

    }

    /**
     * An own-company employee was picked, so the company is forced back to 0; isChecked is not
     * read.
     */
    @Override
    public void onEmployeeSelected(DATA_EP_employee employee, boolean isChecked) {

        employeeid = employee.getEmployeeId();
        companyid = 0;

    }

    /**
     * Takes both ids from the subcontractor employee, so the company follows that employee's own
     * subcontractor.
     */
    @Override
    public void onSubemployeeSelected(DATA_SUB_employee employee) {

        employeeid = employee.getSubemployeeId();
        companyid = employee.getSubid();

    }

    /**
     * Both argument keys are read, and if both resolve, projectid ends up taken from the stored
     * record because it is read second. The company list, and through it the employee list, is
     * built last, after every view field those lists write to has been looked up.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        Bundle bundle = getArguments();
        // The default of 0 means a missing key skips the lookup.
        int mid = bundle.getInt("lmid", 0);
        if(mid > 0){
            iMaintenance = Helper_EQM_Maintenance.getMaintenance(context, mid);
            if(iMaintenance != null) projectid = iMaintenance.getProjectid();
        }
        int emid = bundle.getInt("mid", 0);
        if(emid > 0) {
            server = Helper_Equipment_Maintenance.getID(context, emid);
            if(server != null) projectid = server.getProjectid();
        }

        View view =  inflater.inflate(R.layout.maintenance_reassign,container,false);

        // Relies on onAttach having already set mCallback.
        mCallback.updateTitle(context.getResources().getString(R.string.PX_reassign_maintenance));

        LinearLayout layout_title_header = (LinearLayout) view.findViewById(R.id.title_header);
        TextView companyTitle = (TextView) view.findViewById(R.id.title_company);
        TextView employeeTitle = (TextView) view.findViewById(R.id.title_employee);
        TextView button = (TextView) view.findViewById(R.id.saveButton);
        searchCompany = (EditText) view.findViewById(R.id.search_company);
        searchEmployee = (EditText) view.findViewById(R.id.search_employee);
        employeeNumber = (TextView) view.findViewById(R.id.textNumber);
        companyNumber = (TextView) view.findViewById(R.id.textNumberCompany);
        imageResetFilterEmployee = (ImageView) view.findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterECompany = (ImageView) view.findViewById(R.id.imageResetFilterCompany);

        // Clears the employee search on whichever adapter the current companyid selects, the same
        // choice the search watcher makes.
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyid > 0) {
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter("");
                    }
                } else {
                    if(employeeAdapter != null) employeeAdapter.getFilter().filter("");
                }
                searchEmployee.setText("");
            }
        });

        imageResetFilterECompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(companyAdapter != null) {
                    companyAdapter.getFilter().filter("");
                }
                searchCompany.setText("");
            }
        });

        // The local record branch is tested first, so the stored record branch runs only when no
        // local record was loaded.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(iMaintenance != null){
                    iMaintenance.setOperator(employeeid);
                    iMaintenance.setCompany(companyid);

                    // Hands the updated record to the host before the background write starts.
                    aCallback.updateMain(iMaintenance);

                    // Persists the local record off the main thread; execute returns at once, so
                    // the steps below run before that write finishes.
                    SaveItem snb = (SaveItem) new SaveItem(context,
                            iMaintenance).execute();

                    // The stored copy with the same maintenance id is updated too, so both stores
                    // show the new operator and company.
                    Equipment_Maintenance ss = Helper_Equipment_Maintenance.getID(context, iMaintenance.getMid());
                    if(ss != null){
                        ss.setOperator(employeeid);
                        ss.setCompanyid(companyid);
                        Helper_Equipment_Maintenance.Update(context, ss);
                    }

                    // Tells the host the reassignment is done, using action code 1119.
                    nCallback.processAction(1119L);
                }else if(server != null){

                    // For a stored record the change is logged as an event whose extra packs the
                    // selection as company_employee, so company 7 and employee 42 give "7_42"; the
                    // date is stored in seconds.
                    UP_Event event = new UP_Event();
                    event.setSource("EQM_reassign");
                    event.setSourceid(server.getEquipmentmaintenancerecordId());
                    event.setProjectid(server.getProjectid());
                    event.setDate(System.currentTimeMillis()/1000);
                    event.setBy(sess.getSession_eid());
                    event.setCompanyid(sess.getCompany());
                    event.setExtra(companyid+ "_" +employeeid);

                    Helper_Events.Save(context, event);
                    L.i("EQM_reassign", event.toString());

                    server.setOperator(employeeid);
                    server.setCompanyid(companyid);
                    Helper_Equipment_Maintenance.Update(context, server);

                    // Closes the host activity once the stored record is updated.
                    context.finish();
                }
            }
        });

        recyclerView = view.findViewById(R.id.employeeView);
        recyclerViewCompany = view.findViewById(R.id.companyView);

        // Rounded background in the connection state's light colour, applied to the header.
        GradientDrawable title = new GradientDrawable();
        title.setCornerRadius(12);
        title.setColor(Color.parseColor(cState.getColour_light()));

        GradientDrawable titleC = new GradientDrawable();
        titleC.setCornerRadius(12);
        titleC.setColor(Color.parseColor(cState.getColour_light()));

        layout_title_header.setBackground(title);

        populateCompanyRecyclerView();

        return view;
    }

    /**
     * Builds the horizontal company strip for projectid and always puts a synthetic own-company
     * entry with id 0 first, so the count includes it: three subcontractors show "[ 4 ]". When the
     * helper returns null, the strip holds only that entry. The search field filters the company
     * adapter as the text changes, and the employee list is populated last for the current
     * companyid.
     */
    private void populateCompanyRecyclerView() {

        recyclerViewCompany.setHasFixedSize(true);

        LinearLayoutManager recentlayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);

        recyclerViewCompany.setLayoutManager(recentlayoutManager);

        // An empty filter string is passed, so the full list for the project is loaded.
        companies = Helper_Subcontractor.getSubcontractorSetting(context, projectid,"");

        Subcontractor comp = new Subcontractor();
        comp.setSubcontractorId(0);
        comp.setActive(1);
        comp.setCompanyname(cState.getCname());

        if(companies != null) {

            companies.add(0, comp);

            // companyid is passed so the adapter can mark the current selection.
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, Maintenance_Reassign.this, companyid, true);
            recyclerViewCompany.setAdapter(companyAdapter);


            companyNumber.setText("[ " + companies.size() + " ]");
        }else{

            //only can set own company with no sub companies
            companies = new ArrayList<Subcontractor>();
            companies.add(0, comp);
            companyNumber.setText("[ " + companies.size() + " ]");

            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, Maintenance_Reassign.this, companyid, true);
            recyclerViewCompany.setAdapter(companyAdapter);
        }

        searchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                if (companyAdapter != null) companyAdapter.getFilter().filter(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        populateEmployeeRecyclerView();
    }

    /**
     * Live Realm results and their queries behind the employee list, kept as fields so clearLists
     * can detach the listeners and drop the references.
     */
    RealmResults<DATA_EP_employee> list;
    RealmResults<DATA_SUB_employee> listSub;
    RealmQuery<DATA_EP_employee> query;
    RealmQuery<DATA_SUB_employee> querySub;

    /**
     * Chooses the data source from companyid: above 0 it queries that subcontractor's employees,
     * otherwise it queries own employees with company 0. The Realm instance comes from
     * EQnewActionsActivity when a stored record was loaded, else from Maintenance_Wrapper. Results
     * are sorted by surname ascending and get a change listener, and the adapter is told which
     * employeeid is selected. Each call also adds a text watcher to the employee search.
     */
    private void populateEmployeeRecyclerView() {

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager recentlayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(recentlayoutManager);

           if(companyid > 0) {

               if (server != null) {

                   querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, EQnewActionsActivity.rRealm, "");

                   listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
                   listSub.addChangeListener(changeListenerSub);

               } else if (iMaintenance != null) {

                   querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, Maintenance_Wrapper.mRealm,"");

                   listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
                   listSub.addChangeListener(changeListenerSub);
               }

               // listSub is a field, so it is null here only if no earlier call set it and neither
               // record is loaded; in that case the list is hidden and the count shows 0.
               if (listSub != null) {

                   recyclerView.setVisibility(View.VISIBLE);

                   if (server != null) {
                       subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, Maintenance_Reassign.this, employeeid, false,EQnewActionsActivity.rRealm, companyid);
                   } else if(iMaintenance != null){
                       subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, Maintenance_Reassign.this, employeeid, false, Maintenance_Wrapper.mRealm, companyid);
                   }

                   recyclerView.setAdapter(subemployeeAdapter);


                   employeeNumber.setText("[ " + listSub.size() + " ]");

               } else {

                   employeeNumber.setText("[ 0 ]");
                   recyclerView.setVisibility(View.GONE);

               }
           }else {

               if(server != null){
                   query = Helper_Employee.getEmployeesSettingRealm(context, 0, EQnewActionsActivity.rRealm, "");
                   list = query.findAll().sort("surname", Sort.ASCENDING);
                   list.addChangeListener(changeListener);
               }else if(iMaintenance != null){
                   query = Helper_Employee.getEmployeesSettingRealm(context, 0, Maintenance_Wrapper.mRealm,"");
                   list = query.findAll().sort("surname", Sort.ASCENDING);
                   list.addChangeListener(changeListener);
               }

               if(list != null) {
                   recyclerView.setVisibility(View.VISIBLE);

                   employeeNumber.setText("[ " + list.size() + " ]");


                   if (server != null) {
                       employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, Maintenance_Reassign.this, employeeid, false,EQnewActionsActivity.rRealm,0);
                   } else {
                       employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, Maintenance_Reassign.this, employeeid, false,Maintenance_Wrapper.mRealm,0);
                   }

                   recyclerView.setAdapter(employeeAdapter);
               }else{
                   employeeNumber.setText("[ 0 ]");
                   recyclerView.setVisibility(View.GONE);
               }
           }

           // The watcher reads companyid when the text changes, so it filters whichever list the
           // current company selects.
           searchEmployee.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count){
                   if (companyid > 0) {
                       if (subemployeeAdapter != null) {
                          subemployeeAdapter.getFilter().filter(s.toString());
                       }
                   } else {
                       if(employeeAdapter != null) employeeAdapter.getFilter().filter(s.toString());
                   }

               }
               @Override
               public void afterTextChanged(Editable s) {}
           });
    }

    /**
     * Casts the host to all three callback interfaces, and a host missing any of them fails with
     * ClassCastException. A context that is not an Activity leaves the callbacks null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container Activity has implemented
        // the callback interface. If not, it throws an exception
        if (context instanceof Activity){

            Activity a = (Activity) context;

            try {
                mCallback = (EQSetTitle) context;
                nCallback = (ProcessAction) context;
                aCallback = (doUpdateMainterance) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement SetTitle");
            }
        }

    }

    /**
     * Detaches the Realm listeners when the view goes, so later Realm changes do not reach
     * adapters of a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }

    /**
     * Implemented by the host to show the screen title.
     */
    public interface EQSetTitle{
        void updateTitle(String title);
    }

    /**
     * Implemented by the host to react to an action code; this screen sends 1119 after a local
     * save.
     */
    public interface ProcessAction{
        void processAction(long s);
    }

    /**
     * Implemented by the host to receive the local record after its operator and company are set.
     */
    public interface doUpdateMainterance{
        void updateMain(UP_EQM_Maintenance maintenanceComsresor);
    }

    /**
     * Background task that writes the fragment's iMaintenance field through
     * Helper_EQM_Maintenance. The item passed in is stored, but the write reads the outer field,
     * which holds the same object when the task is started from the save button. It always returns
     * "SUCCESS", and nothing further happens on completion.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {

        Context context;
        UP_EQM_Maintenance item;

        SaveItem(Context context, UP_EQM_Maintenance item){
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... voids) {

            Helper_EQM_Maintenance.Update(context, iMaintenance);

            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);

        }


    }

    /**
     * Removes every change listener from both result sets, then nulls the results, queries and
     * employee adapters. Any exception is printed and swallowed so view teardown continues.
     */
    public void clearLists(){
        try{
            if (list != null) list.removeAllChangeListeners();
            if (listSub != null) listSub.removeAllChangeListeners();
            list = null;
            listSub = null;
            query = null;
            querySub = null;
            employeeAdapter = null;
            subemployeeAdapter = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirrors Realm changes into the own-employee adapter. A null change set marks the first async
     * delivery, so the whole list is refreshed. Otherwise deletions are sent from the last range
     * back, because removing a later range first keeps earlier start indexes valid: with ranges
     * starting at 2 and 5, removing 5 first leaves index 2 unchanged. Insertions and changes
     * follow in order, and each step checks the adapter for null because clearLists may have
     * dropped it.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener =
            new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
                @Override
                public void onChange(RealmResults<DATA_EP_employee> collection, OrderedCollectionChangeSet changeSet) {
                    if (changeSet == null) {
                        // The first time async returns with an null changeSet.
                        if(employeeAdapter != null) employeeAdapter.notifyDataSetChanged();
                        return;
                    }
                    // For deletions, the adapter has to be notified in reverse order.
                    OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                    for (int i = deletions.length - 1; i >= 0; i--) {
                        OrderedCollectionChangeSet.Range range = deletions[i];
                        if(employeeAdapter != null) employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                    }

                    OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                    for (OrderedCollectionChangeSet.Range range : insertions) {
                        if(employeeAdapter != null) employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                    }

                    OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                    for (OrderedCollectionChangeSet.Range range : modifications) {
                        if(employeeAdapter != null) employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                    }
                }
            };

    /**
     * Same notification sequence as changeListener, applied to the subcontractor employee adapter.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub =
            new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
                @Override
                public void onChange(RealmResults<DATA_SUB_employee> collection, OrderedCollectionChangeSet changeSet) {
                    if (changeSet == null) {
                        // The first time async returns with an null changeSet.
                        if(subemployeeAdapter != null) subemployeeAdapter.notifyDataSetChanged();
                        return;
                    }
                    // For deletions, the adapter has to be notified in reverse order.
                    OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                    for (int i = deletions.length - 1; i >= 0; i--) {
                        OrderedCollectionChangeSet.Range range = deletions[i];
                        if(subemployeeAdapter != null) subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                    }

                    OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                    for (OrderedCollectionChangeSet.Range range : insertions) {
                        if(subemployeeAdapter != null) subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                    }

                    OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                    for (OrderedCollectionChangeSet.Range range : modifications) {
                        if(subemployeeAdapter != null) subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                    }
                }
            };
}
