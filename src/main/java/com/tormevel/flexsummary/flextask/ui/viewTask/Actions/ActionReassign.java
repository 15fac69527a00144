/*
 * Reassigns a work order either to an employee of the user's own company or to an employee of a
 * subcontractor, chosen from two horizontal lists. onCreateView loads the order from the "woid"
 * argument. It then calls populateCompanyRecyclerView, which prepends the own company (id 0) to
 * the project's subcontractors and calls populateEmployeeRecyclerView. That method lists project
 * employees or the chosen subcontractor's employees as live Realm results. Adapter callbacks write
 * the shared fields companyid, employeeid and employee, and picking a company rebuilds the
 * employee list. Save checks the pick, updates the order, stores an upload status record and asks
 * the host to go home.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Status;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_status;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.viewTask.MyTasksConstants;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * Registers itself as the listener of all three adapters, so each selection lands straight in this
 * fragment's fields.
 */
public class ActionReassign extends BaseFragment implements
        SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener,
        EmployeeRecycleViewAdapter2.EmployeesAdapterListener,
        CompaniesRecycleViewAdapter.CompaniesAdapterListener{
    SetTitle 	mCallback;
    ProcessAction nCallback;
    private Activity context;
    WorkOrder mWorkOrder = null;
    /**
     * companyid 0 means the own company and a positive value is a subcontractor id. employeeid 0
     * means no person has been picked yet.
     */
    int companyid,employeeid;
    TextView employeeNumber,companyNumber;
    private EditText searchCompany,searchEmployee;
    LinearLayout sub, emp;
    ArrayList<Subcontractor> companies;
    private CompaniesRecycleViewAdapter companyAdapter;
    /**
     * True when employeeid refers to an own-company employee, false when it refers to a
     * subcontractor employee. Save uses it to decide which table to check the id against.
     */
    Boolean employee;
    ImageView imageResetFilterEmployee;
    ImageView imageResetFilterECompany;

    //adapters and listeners
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    /**
     * Live Realm results and query for project employees. They are kept as fields so clearLists
     * can detach the change listener.
     */
    RealmResults<DATA_EP_employee> list;
    RealmQuery<DATA_EP_employee> query;

    /**
     * Subcontractor-employee counterparts of list and query. listSub's listeners are also removed
     * in clearLists.
     */
    RealmResults<DATA_SUB_employee> listSub;
    RealmQuery<DATA_SUB_employee> querySub;

    View view;


    //start constructor
    public ActionReassign() {
        // Starts with no person picked and the own company selected, so the first employee list
        // shows the project's employees.
        employeeid = 0;
        companyid = 0;
        employee = true;
        view = null;
    }

    ConnectionState cState;
    Session sess;
    int woid;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {

        this.context = getActivity();
        cState = util_Persist.retrieveConnectionState(this.context);
        Bundle bundle = this.getArguments();
        sess = util_Persist.retrieveSession(this.context);
        // A missing key yields 0. As in the job element screen, the arguments Bundle must be set.
        woid = bundle.getInt("woid", 0);

        view = inflater.inflate(R.layout.taskhome_reassign_new, parent, false);

        // Without an id or a stored work order, the inflated layout is returned with no listeners
        // or data. mWorkOrder then stays null and the populate methods are never reached.
        if(woid==0){return view;}
        mWorkOrder = Helper_WorkOrder.getOrder(context,woid);
        if(mWorkOrder==null){return view;}


        LinearLayout lay = (LinearLayout) view.findViewById(R.id.title_header);
        TextView title_company = (TextView) view.findViewById(R.id.title_company);
        TextView title_employee = (TextView) view.findViewById(R.id.title_employee);
        TextView save = (TextView) view.findViewById(R.id.saveButton);
        employeeNumber = (TextView) view.findViewById(R.id.textNumber);
        companyNumber = (TextView) view.findViewById(R.id.textNumberCompany);
        imageResetFilterEmployee = view.findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterECompany = view.findViewById(R.id.imageResetFilterCompany);

        //------------------------Listeners------------------------------------------------------------------------
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets whichever employee list is showing, chosen by companyid in the same way
                // as the search watcher.
                if(companyid>0){
                    if(subemployeeAdapter!=null){//filter
                        subemployeeAdapter.getFilter().filter("");
                    }
                }else{
                    if(employeeAdapter!=null){//filter
                        employeeAdapter.getFilter().filter("");
                    }
                }
                // Clearing the text also fires the search TextWatcher, which applies the now-empty
                // query once more.
                searchEmployee.setText("");
            }
        });

        imageResetFilterECompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(companyAdapter!=null){//filter
                    companyAdapter.getFilter().filter("");
                }
                searchCompany.setText("");
            }
        });

        //set listener for the save button
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vs) {
                // employee reflects the last selection callback. false means a subcontractor
                // employee, so the id is looked up among subcontractor employees. An id with no
                // matching record stops the save with a toast, and nothing is written.
                if(!employee) {
                    //sub
                    if (Helper_SubEmployee.getSubemployee(context,employeeid) == null) {
                        Toast.makeText(context, getString(R.string.PX_no_subemployee_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{//employee
                    // Own-company assignments always store company id 0, whatever company list
                    // entry was last touched.
                    companyid = 0;
                    if (Helper_Employee.getEmployee(context,employeeid) == null) {
                        Toast.makeText(context, getString(R.string.PX_no_EMPLOYEETITLE_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Updates the work order locally first. A status record carrying the same company,
                // owner and work order id is then saved through Helper_UP_WO_Status.
                mWorkOrder.setCompanyid(companyid);
                mWorkOrder.setOwner(employeeid);
                Helper_WorkOrder.Update(context,mWorkOrder);

                UP_WO_status wo_status = new UP_WO_status();
                wo_status.setStatus(1);
                wo_status.setCompanyid(mWorkOrder.getCompanyid());
                wo_status.setEmployeeid(mWorkOrder.getOwner());
                wo_status.setWoid(mWorkOrder.getWorkorderId());
                Helper_UP_WO_Status.Save(context, wo_status);

                // The host switches back to the task home screen. The fragment does no navigation
                // itself.
                nCallback.processAction(MyTasksConstants.T_HOME);
            }
        });

        //------------------------Styling------------------------------------------------------------------------
        //Step 1: Set Title
        mCallback.updateTitle(this.context.getResources().getString(R.string.PX_reassign_task));

        //Step 2: Set Header Colours
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius( 12 );
        // getColour_light() must be a colour string that Color.parseColor accepts, or onCreateView
        // throws.
        gd.setColor(Color.parseColor(cState.getColour_light()));
        GradientDrawable gd_header = new GradientDrawable();
        gd_header.setCornerRadius( 12 );
        gd_header.setColor(Color.parseColor(cState.getColour_light()));
        lay.setBackground(gd);



        //-----------------------------------Populate relevant Fields---------------------------------------------------------------
        sub = (LinearLayout) view.findViewById(R.id.subcontractor_layout);
        emp = (LinearLayout) view.findViewById(R.id.employee_layout);
        searchCompany = (EditText) view.findViewById(R.id.search_company);
        searchEmployee = (EditText) view.findViewById(R.id.search_employee);
        // Must run after sub, emp and both search fields are found, because this method and
        // populateEmployeeRecyclerView use them.
        populateCompanyRecyclerView();
        return view;
    }

    //populate employees for company
    private void populateEmployeeRecyclerView() {

        // Called once from populateCompanyRecyclerView and again on every company pick. Each call
        // sets a fresh layout manager and adapter and adds another TextWatcher to searchEmployee.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.employeeView);
        recyclerView.setHasFixedSize(true);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the employees scroll sideways.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, 0, false);
        recyclerView.setLayoutManager(layoutManager);
        emp.setVisibility(View.VISIBLE);
        // Without an open Realm from TaskActivity, the panel stays visible but empty and no search
        // watcher is added.
        if(TaskActivity.getRealmInstance()==null){return;}

        // Three cases. A positive companyid lists that subcontractor's employees. Company 0 with
        // employee true lists the project's own employees. Any other state hides the panel.
        if(companyid>0) {
            //sub employee
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, TaskActivity.getRealmInstance(),"");
            // Results are sorted by surname in ascending order. The change listener keeps the
            // adapter in step with later Realm writes.
            listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
            listSub.addChangeListener(changeListenerSub);
            if (listSub != null) {
                recyclerView.setVisibility(View.VISIBLE);
                // The current employeeid and companyid go to the adapter along with the live
                // results.
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, employeeid, false, TaskActivity.getRealmInstance(), this.companyid);
                recyclerView.setAdapter(subemployeeAdapter);
                if (employeeid > 0) {
                    // If someone is already picked, the list is pre-filtered by that id as text,
                    // so id 42 becomes the query "42".
                    subemployeeAdapter.getFilter().filter(employeeid + "");
                }
                // Shows the size of the Realm result in brackets, for example "[ 12 ]".
                employeeNumber.setText("[ " + listSub.size() + " ]");
            } else {
                employeeNumber.setText("[ 0 ]");
                recyclerView.setVisibility(View.GONE);
            }
        }else if(employee){
            //employee
            query = Helper_Employee.getEmployeesSettingRealm(context, mWorkOrder.getProjectid(), TaskActivity.getRealmInstance(),"");
            // Own-company employees are scoped to the work order's project, and the result is
            // sorted by surname.
            list = query.findAll().sort("surname", Sort.ASCENDING);
            list.addChangeListener(changeListener);
            if (list != null) {
                recyclerView.setVisibility(View.VISIBLE);
                employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, employeeid, false, TaskActivity.getRealmInstance(), mWorkOrder.getProjectid());
                recyclerView.setAdapter(employeeAdapter);
                // The count comes from the full result, before any id pre-filter is applied.
                employeeNumber.setText("[ " + list.size() + " ]");
                if (employeeid > 0) {
                    employeeAdapter.getFilter().filter(employeeid + "");
                }
            } else {
                employeeNumber.setText("[ 0 ]");
                recyclerView.setVisibility(View.GONE);
            }
        }else{
            // INVISIBLE keeps the panel's space in the layout, unlike the GONE used for the list
            // itself.
            emp.setVisibility(View.INVISIBLE);
        }


        //step 2: Set listener for employee search
        searchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Which adapter to filter is decided by companyid at each keystroke, not when the
                // watcher was added.
                if(companyid>0){
                    if(subemployeeAdapter!=null){//filter
                        subemployeeAdapter.getFilter().filter(s.toString());
                    }
                }else{
                    if(employeeAdapter!=null){//filter
                        employeeAdapter.getFilter().filter(s.toString());
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    //populate the company list, with the own company first
    private void populateCompanyRecyclerView() {
        // Builds the company list, then hands off to populateEmployeeRecyclerView. Both lists
        // therefore exist once onCreateView returns.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.companyView);
        recyclerView.setHasFixedSize(true);
        // Orientation 0 is horizontal here as well.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.context, 0, false);
        recyclerView.setLayoutManager(layoutManager);


        // Subcontractors linked to the work order's project. The result may be null, which the
        // else branch handles.
        companies = Helper_Subcontractor.getSubcontractorSetting(this.context,mWorkOrder.getProjectid(),"");

        // Synthetic entry for the own company, with id 0, marked active and named from
        // ConnectionState. Picking it goes through onCompanySelected, like any real subcontractor.
        Subcontractor myCompany = new Subcontractor();
        myCompany.setSubcontractorId(0);
        myCompany.setActive(1);
        myCompany.setCompanyname(cState.getCname());

        // Both branches put myCompany at index 0 and build the same adapter. The else branch first
        // swaps a null list for an empty one, so the count shown is at least "[ 1 ]".
        if (companies != null) {
            companies.add(0, myCompany);

            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid, true);
            recyclerView.setAdapter(companyAdapter);
            // companyid is 0 on first load, so this id filter applies only when a company was
            // already chosen.
            if (companyid > 0) {
                companyAdapter.getFilter().filter(companyid + "");
            }

            companyNumber.setText("[ " + companies.size() + " ]");
        } else {
            companies = new ArrayList<Subcontractor>();
            companies.add(0, myCompany);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid, true);
            recyclerView.setAdapter(companyAdapter);
            if (companyid > 0) {
                companyAdapter.getFilter().filter(companyid + "");
            }
            companyNumber.setText("[ " + companies.size() + " ]");
        }

        //step 2: Set listener for company search
        searchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only filters what is shown. companyid and employeeid change only through
                // the selection callbacks.
                if(companyAdapter!=null){//filter
                    companyAdapter.getFilter().filter(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        //step 3: Populate employee relevant to subcontractor project
        populateEmployeeRecyclerView();
    }


    /*******************************************************************************************************
     // function being inherited from search list
     ********************************************************************************************************/
    @Override
    public void onCompanySelected(Subcontractor contr) {
        // Id 0 (own company) sets employee to true, and any positive id sets it to false.
        // employeeid is reset so a fresh person must be picked, and the employee list is rebuilt
        // for the new company.
        this.companyid = contr.getSubcontractorId();
        this.employee = this.companyid>0 ? false : true;
        this.employeeid = 0;
        populateEmployeeRecyclerView();
    }

    @Override
    public void onEmployeeSelected(DATA_EP_employee emp, boolean isClose) {
        // Only records the choice, and isClose is ignored. Nothing is written until save is
        // pressed.
        this.employeeid = emp.getEmployeeId();
        this.employee = true;
    }

    @Override
    public void onSubemployeeSelected(DATA_SUB_employee subcontr){
        // Records a subcontractor employee. companyid keeps the value set by the last company
        // pick, and save stores both.
        this.employeeid = subcontr.getSubemployeeId();
        this.employee = false;
    }


    //>---------------------------------interfaces--------------------------------
    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);

        // Callbacks are set only for an Activity host that implements both interfaces. Any other
        // context leaves them null, and onCreateView then calls updateTitle on null.
        if (activity instanceof Activity){
            Activity hostActivity=(Activity) activity;
            try {
                mCallback = (SetTitle) activity;
                nCallback = (ProcessAction) activity;

            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement SetTitle");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the Realm listeners here stops later database writes from calling into
        // adapters of a destroyed view.
        this.clearLists();
    }

    public void clearLists(){

        // Removes every change listener from both result sets, then drops the employee query and
        // adapter. Any exception is printed and swallowed so view teardown still completes.
        try{
            if(list!=null){list.removeAllChangeListeners();}
            if(listSub!=null){listSub.removeAllChangeListeners();}
            query = null;
            employeeAdapter = null;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host. It receives a MyTasksConstants screen value, and this fragment
     * sends T_HOME after a successful save.
     */
    public  interface ProcessAction{
        void processAction(long from);
    }

    /**
     * Implemented by the host so the fragment can set the visible screen title.
     */
    public  interface SetTitle{
        void updateTitle(String title);
    }

    public  interface EQSetTitle{
        void updateTitle(String title);
    }


    //----------------------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------Change listeners---------------------------------------------------------
    //----------------------------------------------------------------------------------------------------------------------------------------
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        // Turns Realm's fine-grained change sets into RecyclerView notifications for
        // employeeAdapter. Each call checks the adapter for null, because the listener is
        // registered before the adapter is created and clearLists sets it to null.
        @Override
        public void onChange(RealmResults<DATA_EP_employee> result, OrderedCollectionChangeSet changeSet) {
            if (changeSet == null) {
                // The first time async returns with an null changeSet.
                if(employeeAdapter!=null) {employeeAdapter.notifyDataSetChanged();}
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Suppose rows are removed at start 1 (length 1) and at start 5 (length 2). Notifying
            // 5 first keeps index 1 valid. Notifying 1 first would make the adapter apply 5 to a
            // list already one row shorter.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if(employeeAdapter!=null) {employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);}
            }
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            // Insertions and changes are sent in forward order after all deletions, because their
            // indexes refer to the updated list.
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if(employeeAdapter!=null){
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if(employeeAdapter!=null){
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };
    //----------------------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------Change listeners---------------------------------------------------------
    //----------------------------------------------------------------------------------------------------------------------------------------
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
        // Same mapping as changeListener, aimed at subemployeeAdapter for the
        // subcontractor-employee results.
        @Override
        public void onChange(RealmResults<DATA_SUB_employee> result, OrderedCollectionChangeSet changeSet) {
            if (changeSet == null) {
                // The first time async returns with an null changeSet.
                if(subemployeeAdapter!=null) {subemployeeAdapter.notifyDataSetChanged();}
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Deletions again go from the last range to the first, so earlier ranges keep their
            // start index.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if(subemployeeAdapter!=null) {subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);}
            }
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            // Insertions, then modifications, follow the deletions in forward order, using indexes
            // of the updated list.
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if(subemployeeAdapter!=null){
                    subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if(subemployeeAdapter!=null){
                    subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

}
