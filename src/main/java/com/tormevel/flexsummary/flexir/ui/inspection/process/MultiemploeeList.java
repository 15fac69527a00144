/*
 * Shows a picker for the people involved in a stored incident and saves each pick as a cc record.
 * The flow runs company list, then employee list, then selection. Picking company id 0, the user's
 * own company added by hand, lists project employees. Any other company lists that subcontractor's
 * employees. A tap saves a UP_IR_cc_m for the incident's local id unless one exists, then reloads
 * the involved list. When option IR_ALT_Supervisor is "1", a supervisor list also sets the
 * incident's alternate supervisor. Realm results with change listeners feed the recycler adapters,
 * and the host must implement updateTitle and doUpdateIncident, which onAttach sets before
 * onCreateView uses them.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexir.ui.incident.IncidentMain;
import com.tormevel.flexsummary.flexir.utils.CCAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_cc;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_cc_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * The three adapter listener interfaces let each recycler adapter call back here on a tap. Those
 * callbacks read and change the shared fields companyid, employee and aIncident that the populate
 * methods also use.
 */
public class MultiemploeeList extends BaseFragment implements SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener
        ,EmployeeRecycleViewAdapter2.EmployeesAdapterListener ,CompaniesRecycleViewAdapter.CompaniesAdapterListener  {
    /**
     * Kept as fields so the query behind each live result set stays reachable; clearLists drops
     * query once the view is gone.
     */
    RealmQuery<DATA_EP_employee> query ,querySupervisor;
    RealmQuery<DATA_SUB_employee> querySub;
    /**
     * 0 selects the user's own company, the entry built in populateCompanyRecyclerView, and any id
     * above 0 is a subcontractor id. The search watcher and onSubemployeeSelected both read its
     * current value.
     */
    int companyid =0;
    /**
     * Read from util_Persist in onCreateView; supplies the light and dark colours and the company
     * name shown as the first company.
     */
    ConnectionState cState;

    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    private CompaniesRecycleViewAdapter companyAdapter;

    /**
     * Lists the cc rows already saved for the incident; setPersonsInvolved rebuilds its adapter
     * after every successful selection.
     */
    ListView empList;
    CCAdapter mAdapterDetails;
    /**
     * Loaded from iid in onCreateView. While null, both selection callbacks do nothing and the
     * supervisor section stays hidden.
     */
    UP_IR_Incident aIncident;
    private EmployeeRecycleViewAdapter2 supervisorAdapter;
    public ExpandableLinearLayout expandableLayout;
    RecyclerView recyclerViewCompany;


    LinearLayout emp ,  sub ,vSupervisorDetails;
    private EditText  searchCompany,  searchEmployee,searchSupervisor ;

    Session sess;
    private Activity mContext;
    ArrayList<UP_IR_cc_m> ccUpload;

    /**
     * Held as fields so each result set's change listener can be detached before it is replaced
     * and again in clearLists.
     */
    RealmResults<DATA_EP_employee> list ,listSupervisor;
    RealmResults<DATA_SUB_employee> listSub ;
    updateTitle tCallback;

    /**
     * Set true by onCompanySelected when companyid <= 0, true after an own-company pick and false
     * after a subcontractor pick. populateEmployeeRecyclerView reads it only when companyid <= 0,
     * and false there hides the employee area.
     */
    Boolean employee = true;

    /**
     * Turns Realm's fine-grained change sets for list into RecyclerView notifications on
     * employeeAdapter, so rows animate instead of the whole list redrawing. Each call checks the
     * adapter for null because clearLists sets it to null.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener =
            new OrderedRealmCollectionChangeListener() {
                @Override
                public void onChange(Object results, OrderedCollectionChangeSet changeSet) {
                    // A null change set carries no ranges, so the only option is a full refresh.
                    if (changeSet == null) {
                        // The whole data set has been updated.
                        if(employeeAdapter!=null)
                            employeeAdapter.notifyDataSetChanged();
                        return;
                    }
                    OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                    // Walks deletion ranges from last to first so that each removal leaves the
                    // start indices of ranges not yet reported unchanged. For example, with
                    // deletions at 2 (length 1) and 5 (length 2), rows 5–6 go first and index 2
                    // still points at the same old row.
                    for (int i = deletions.length - 1; i >= 0; i--) {
                        OrderedCollectionChangeSet.Range range = deletions[i];
                        if(employeeAdapter!=null)
                            employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                    }
                    // Insertion ranges are sent in ascending order after all removals, so their
                    // indices match positions in the new list.
                    OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                    for (OrderedCollectionChangeSet.Range range : insertions) {
                        if(employeeAdapter!=null)
                            employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                    }
                    // Change ranges are sent last, when the adapter already matches the new
                    // positions.
                    OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                    for (OrderedCollectionChangeSet.Range range : modifications) {
                        if(employeeAdapter!=null)
                            employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                    }
                }
            };
    /**
     * Same translation as changeListener, but aimed at supervisorAdapter for listSupervisor.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListenerSuper =
            new OrderedRealmCollectionChangeListener() {
                @Override
                public void onChange(Object results, OrderedCollectionChangeSet changeSet) {
                    if (changeSet == null) {
                        // The whole data set has been updated.
                        if(supervisorAdapter!=null)
                            supervisorAdapter.notifyDataSetChanged();
                        return;
                    }
                    OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                    for (int i = deletions.length - 1; i >= 0; i--) {
                        OrderedCollectionChangeSet.Range range = deletions[i];
                        if(supervisorAdapter!=null)
                            supervisorAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                    }
                    OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                    for (OrderedCollectionChangeSet.Range range : insertions) {
                        if(supervisorAdapter!=null)
                            supervisorAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                    }
                    OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                    for (OrderedCollectionChangeSet.Range range : modifications) {
                        if(supervisorAdapter!=null)
                            supervisorAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                    }
                }
            };
    /**
     * Same translation again for listSub and subemployeeAdapter. Its element type is
     * DATA_SUB_employee, so it cannot be shared with the other two listeners.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub =
            new OrderedRealmCollectionChangeListener() {
                @Override
                public void onChange(Object results, OrderedCollectionChangeSet changeSet) {
                    if (changeSet == null) {
                        // The whole data set has been updated.
                        if(subemployeeAdapter!=null)
                            subemployeeAdapter.notifyDataSetChanged();
                        return;
                    }
                    OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                    for (int i = deletions.length - 1; i >= 0; i--) {
                        OrderedCollectionChangeSet.Range range = deletions[i];
                        if(subemployeeAdapter!=null)
                            subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                    }
                    OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                    for (OrderedCollectionChangeSet.Range range : insertions) {
                        if(subemployeeAdapter!=null)
                            subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                    }
                    OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                    for (OrderedCollectionChangeSet.Range range : modifications) {
                        if(subemployeeAdapter!=null)
                            subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                    }
                }
            };
    /**
     * Subcontractors for the project, with the user's own company always inserted at index 0.
     */
    ArrayList<Subcontractor> companies;
    /**
     * Holds the int read from the "section_name" argument; it is passed as the id to
     * Helper_IR_Section.getId for the title.
     */
    int sectionName;

    /**
     * Reads the arguments, sets the title, inflates and colours the layout, and decides whether
     * the supervisor section shows. It then fills the involved list and the company list; the
     * company list fills the employee list in turn. tCallback must already be set by onAttach.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        cState = util_Persist.retrieveConnectionState(mContext);
        Bundle extras = getArguments();
        // Defaults to 0 when the argument is absent, and then no cc rows are read here.
        iid = extras.getInt("iid", 0);
        sectionName = extras.getInt("section_name", 0);
        if(iid>0)
            ccUpload = Helper_UP_IR_cc.getAll(mContext ,iid);
        // Clears the title first so a missing section still leaves an empty title instead of the
        // previous one.
        tCallback.doTitle("");
        IR_Section s=Helper_IR_Section.getId(mContext, sectionName);
        if(s!=null)
        {
            tCallback.doTitle(s.getName());
        }

        // The populate methods look up their child views through this field, so inflation must
        // come before any of them runs.
        view = inflater.inflate(R.layout.ir_add_employee_list, container, false);

        empList = (ListView) view.findViewById(R.id.listView);
        // One rounded drawable, radius 12 px, is shared as the background of both bars.
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(cState.getColour_light()));

        TextView txtProjectHeader = (TextView) view.findViewById(R.id.header_title);
        TextView txtProjectHeader2 = (TextView) view.findViewById(R.id.header_title2);
        txtProjectHeader.setTextColor(Color.parseColor(cState.getColour_dark()));
        txtProjectHeader2.setTextColor(Color.parseColor(cState.getColour_dark()));

        expandableLayout = view.findViewById(R.id.expandableLayout);


        // Only the value "1", in any case, turns on the supervisor section; null or any other
        // value hides it.
        optionaltIR_ALT_Supervisor = Helper_FlexOption.getID(mContext,"IR_ALT_Supervisor");

        LinearLayout llactionbar2 = (LinearLayout) view.findViewById(R.id.action_bar2);
        LinearLayout linearLayoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
        recyclerViewCompany = (RecyclerView) view.findViewById(R.id.companyView);

        llactionbar2.setBackground(shape);
        linearLayoutMain.setBackground(shape);

        vSupervisorDetails = view.findViewById(R.id.action_bar3);

        sub= view.findViewById(R.id.subcontractor_layout);
        emp= view.findViewById(R.id.employee_layout);

        searchCompany = (EditText)view.findViewById(R.id.search_company);
        searchEmployee = (EditText)view.findViewById(R.id.search_employee);
        searchSupervisor= (EditText)view.findViewById(R.id.search_supervisor);
        // With no incident for iid, projectid stays 0 and the employee and subcontractor queries
        // run with project 0.
        aIncident = Helper_UP_IR_Incident.getIncident(mContext,iid);
        if(aIncident!=null)
            projectid = aIncident.getProjectid();

        // The supervisor list needs aIncident to read and write the alternate supervisor, so the
        // option alone shows only the bar.
        if(optionaltIR_ALT_Supervisor!=null && optionaltIR_ALT_Supervisor.equalsIgnoreCase("1"))
        {
            llactionbar2.setVisibility(View.VISIBLE);
            if(aIncident != null ){
                vSupervisorDetails.setVisibility(View.VISIBLE);
                populateSupervisorRecyclerView();}
            else
                vSupervisorDetails.setVisibility(View.GONE);
        }
        else
        {
            llactionbar2.setVisibility(View.GONE);
            vSupervisorDetails.setVisibility(View.GONE);
        }

        // Loads the involved list before the company list, whose setup ends by loading the
        // employee list for the current companyid.
        setPersonsInvolved();
        populateCompanyRecyclerView();

        final TextView textView = (TextView) view.findViewById(R.id.im_involved);
        // Tapping the header toggles the expandable section open or closed.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(expandableLayout.isExpanded())
                {
                    expandableLayout.collapse();
                }
                else {
                    expandableLayout.expand();
                }
            }
        });

        return view;
    }
    /**
     * iid comes from the arguments, projectid from the incident, and supervisorid from the
     * incident's alternate supervisor; all stay 0 when the source is missing.
     */
    int iid =0,projectid =0,supervisorid=0;
    /**
     * Re-reads every cc row for iid and wraps them in a new CCAdapter. If the helper returns null,
     * the previous adapter and its rows stay on screen.
     */
    public void setPersonsInvolved()
    {
        ccUpload = Helper_UP_IR_cc.getAll(mContext , iid);

        if(ccUpload!=null) {
            mAdapterDetails = new CCAdapter(mContext, R.layout.ir_cc_item, ccUpload);
            empList.setAdapter(mAdapterDetails);


        }
    }
    /**
     * For example, the own-company entry (id 0) sets employee true and shows project employees,
     * while a subcontractor with id 17 sets it false and shows that company's employees.
     */
    @Override
    public void onCompanySelected(Subcontractor subcontractor) {
        companyid = subcontractor.getSubcontractorId();
        employee= (companyid  <= 0) ;
        populateEmployeeRecyclerView();
    }
    /**
     * The supervisor flag picks the path. The supervisor path overwrites the incident's alternate
     * supervisor, saves it and passes it to the activity with no duplicate check. The other path
     * adds a cc row with company id 0.
     */
    @Override
    public void onEmployeeSelected(DATA_EP_employee aEmployee ,boolean supervisor) {
        if(supervisor)
        {
            if(aIncident !=null)
            {
                aIncident.setAltsupervisor(aEmployee.getEmployeeId());
                Helper_UP_IR_Incident.Update(mContext, aIncident);
                // aCallback is static, so it points at whichever host activity attached last.
                aCallback.updateIncident(aIncident);
            }
        }
        else {
            if(aIncident !=null) {
                // Duplicates are matched on incident local id, employee id and company id 0. The
                // same numeric id saved under a subcontractor therefore counts as a different
                // person.
                if(Helper_UP_IR_cc.involvedExist(mContext,aIncident.getLocalId(), aEmployee.getEmployeeId(), 0)){
                    Toast.makeText(mContext,getResources().getString(R.string.PX_already_on_the_list),Toast.LENGTH_SHORT).show();
                    }
                else
                {
                        UP_IR_cc_m c = new UP_IR_cc_m();
                        c.setCompanyid(0);
                        c.setEmployeeid(aEmployee.getEmployeeId());
                        c.setIrid(aIncident.getLocalId());
                        Helper_UP_IR_cc.Save(mContext, c);
                        // Collapses the expandable section and reloads the involved list so the
                        // new row shows at once.
                        employee=true;
                        if(expandableLayout.isExpanded())
                        expandableLayout.collapse();
                        setPersonsInvolved();
                }
            }
        }
    }

    @Override
    public void onSubemployeeSelected(DATA_SUB_employee aEmployee) {

        if(aIncident == null)
            return;
        // The duplicate check uses the companyid that was current when the list was built; the
        // same id is stored on the new row, which keeps the two in step.
        if(Helper_UP_IR_cc.involvedExist(mContext,aIncident.getLocalId(), aEmployee.getSubemployeeId(), companyid)){
            Toast.makeText(mContext,getResources().getString(R.string.PX_already_on_the_list),Toast.LENGTH_SHORT).show();
        }
        else
        {
            UP_IR_cc_m c = new UP_IR_cc_m();
            c.setCompanyid(companyid);
            c.setEmployeeid(aEmployee.getSubemployeeId());
            c.setIrid(aIncident.getLocalId());
            Helper_UP_IR_cc.Save(mContext, c);
            // Marks the last pick as a subcontractor employee; onCompanySelected resets this when
            // a company is picked again.
            employee=false;
            if(expandableLayout.isExpanded())
                expandableLayout.collapse();
            setPersonsInvolved();
        }
    }



    /**
     * Implemented by the host activity; onCreateView calls it to show the section name.
     */
    public interface updateTitle {
        void doTitle(String title);
    }
    static doUpdateIncident aCallback;
    /**
     * Implemented by the host activity; receives the incident after its alternate supervisor has
     * been saved.
     */
    public interface doUpdateIncident {
        void updateIncident(UP_IR_Incident upir);
    }

    /**
     * Replaced in onCreateView by the flex option value, which may be null.
     */
    String optionaltIR_ALT_Supervisor = "";
    View view = null;
    /**
     * Both casts run in one try block, so a host missing either interface fails here with a
     * rethrown ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tCallback = (updateTitle) activity;
            aCallback = (doUpdateIncident) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
    /**
     * Picks one of three sources. Subcontractor employees load when companyid > 0, project
     * employees when employee is true, and otherwise the employee area is hidden. Each list is
     * horizontal and sorted by surname ascending, and each comes with a fresh adapter.
     */
    private void populateEmployeeRecyclerView() {
        RecyclerView recyclerViewEmployees = (RecyclerView) view.findViewById(R.id.employeeView);
        recyclerViewEmployees.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,LinearLayout.HORIZONTAL,false);
        recyclerViewEmployees.setLayoutManager(mLayoutManager);


        emp.setVisibility(View.VISIBLE);

        // Detaching the listener from the old listSub first stops the replaced result set from
        // sending notifications to the new adapter.
        if (companyid > 0) {
            //populate the table from the subcontractor employees database.
            if(listSub!=null)
                listSub.removeChangeListener(changeListenerSub);
            // The empty string passes no search text to the helper; typed filtering is done later
            // by the adapter's filter.
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(mContext,companyid, IncidentMain.mRealm, "");
            listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
            listSub.addChangeListener(changeListenerSub);
            if(listSub!=null) {
                recyclerViewEmployees.setVisibility(View.VISIBLE);
                // Unlike the supervisor list, this one passes 0 and false as the adapter's fourth
                // and fifth arguments.
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(mContext,listSub , this,0,false ,IncidentMain.mRealm,companyid);
                recyclerViewEmployees.setAdapter(subemployeeAdapter);
            }
            else
                recyclerViewEmployees.setVisibility(View.GONE);
        }
        else   if(employee) {

                //populate the table from the employees database.
                if(list!=null)
                    list.removeChangeListener(changeListener);
                // Project employees come from the same helper as the supervisor list, but into a
                // separate result set with its own listener.
                query = Helper_Employee.getEmployeesSettingRealm(mContext,projectid,IncidentMain.mRealm, "");
                list = query.findAll().sort("surname", Sort.ASCENDING);
                list.addChangeListener(changeListener);
                if(list!=null) {
                    recyclerViewEmployees.setVisibility(View.VISIBLE);
                    employeeAdapter = new EmployeeRecycleViewAdapter2(mContext, list , this,0,false ,IncidentMain.mRealm,projectid);
                    recyclerViewEmployees.setAdapter(employeeAdapter);
                }
                else
                    recyclerViewEmployees.setVisibility(View.GONE);
        }
        else
        {
            // INVISIBLE, unlike GONE, keeps the area's space in the layout.
            emp.setVisibility(View.INVISIBLE);
        }

        // The watcher checks companyid each time the text changes, so it filters whichever adapter
        // matches the company selected at that moment.
        searchEmployee.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                if(companyid >0) {
                    if(subemployeeAdapter!=null)
                        subemployeeAdapter.getFilter().filter(cs.toString());
                }else {
                    if(employeeAdapter!=null)
                        employeeAdapter.getFilter().filter(cs.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }
    /**
     * Runs only when the option is on and aIncident exists. It lists the project's employees and
     * starts the adapter filtered on the current alternate supervisor id as text. For example,
     * supervisorid 42 passes "42" to the filter, while 0 applies no filter.
     */
    private void populateSupervisorRecyclerView() {
        RecyclerView recyclerViewEmployees = (RecyclerView) view.findViewById(R.id.supervisorView);
        recyclerViewEmployees.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,LinearLayout.HORIZONTAL,false);
        recyclerViewEmployees.setLayoutManager(mLayoutManager);



                //populate the table from the employees database.
                querySupervisor = Helper_Employee.getEmployeesSettingRealm(mContext,projectid,IncidentMain.mRealm, "");
                // Sorted by surname ascending, the same order as the employee list.
                listSupervisor = querySupervisor.findAll().sort("surname", Sort.ASCENDING);
                listSupervisor.addChangeListener(changeListenerSuper);
                if(listSupervisor!=null) {
                    if(aIncident!=null)
                        supervisorid = aIncident.getAltsupervisor();

                    recyclerViewEmployees.setVisibility(View.VISIBLE);
                    supervisorAdapter = new EmployeeRecycleViewAdapter2(mContext, listSupervisor , this,supervisorid,true ,IncidentMain.mRealm,projectid);
                    recyclerViewEmployees.setAdapter(supervisorAdapter);
                    if(supervisorid>0)
                    supervisorAdapter.getFilter().filter(supervisorid+"");
                }
                else
                    recyclerViewEmployees.setVisibility(View.GONE);


        // Any typed text replaces the starting supervisor-id filter with the user's search.
        searchSupervisor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text

                if(supervisorAdapter!=null)
                    supervisorAdapter.getFilter().filter(cs.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }
    /**
     * Loads the project's subcontractors and puts a built entry at index 0 with id 0, active 1 and
     * the company name from cState. Both branches add this entry, so the list always holds at
     * least one company, even when the helper returns null. It then fills the employee list.
     */
    private void populateCompanyRecyclerView() {

        recyclerViewCompany.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(mContext,LinearLayout.HORIZONTAL,false);
        recyclerViewCompany.setLayoutManager(mLayoutManager3);

                companies = Helper_Subcontractor.getSubcontractorSetting(mContext,projectid, "");
                Subcontractor constructor = new Subcontractor();
                constructor.setSubcontractorId(0);
                constructor.setActive(1);
                constructor.setCompanyname(cState.getCname());
        if(companies!=null) {
            companies.add(0, constructor);
            // The adapter's trailing arguments 0 and true are the same in both branches.
            companyAdapter = new CompaniesRecycleViewAdapter(mContext, companies, this,0,true);
            recyclerViewCompany.setAdapter(companyAdapter);  }
        else{
            companies = new ArrayList<Subcontractor>();
            companies.add(0, constructor);
                companyAdapter = new CompaniesRecycleViewAdapter(mContext, companies, this,0,true);
                recyclerViewCompany.setAdapter(companyAdapter);
            }
        // Filters the company adapter by the typed text.
        searchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                // When user changed the Text
                if(companyAdapter!=null)
                    companyAdapter.getFilter().filter(cs.toString());
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

            }
            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // With companyid still 0 on first display, this shows the project employees by default.
        populateEmployeeRecyclerView();
    }
    /**
     * Releases the Realm listeners when the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }
    /**
     * Removes every change listener from the three result sets and nulls query and
     * employeeAdapter. Any exception is printed and swallowed, so teardown always continues.
     */
    public void clearLists() {
        try {
            if (list != null)
                list.removeAllChangeListeners();
            if (listSub != null)
                listSub.removeAllChangeListeners();
            if (listSupervisor != null)
                listSupervisor.removeAllChangeListeners();
            query =null;
            employeeAdapter =null;
        } catch (Exception ex) {ex.printStackTrace();}
    }

}
