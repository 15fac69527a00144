/*
 * Lets the user choose interested parties for one work order and saves each choice as a UP_WO_cc
 * record. A horizontal company list puts a made-up entry with id 0 for the own company first,
 * followed by the subcontractors of the work order's project. Picking a company switches the
 * employee list between the project's own employees and that subcontractor's employees, both read
 * as RealmResults through NewTaskActivity.mRealm. Each multi-selection replaces empIds or
 * subempIds and sends both lists to the host, and the save button checks them before SaveItem
 * writes the records off the main thread and hands control back to the host. The host activity
 * must implement SetTitle, ProcessAction and updateAttendanceLists, and the arguments must carry a
 * non-zero "woid", or no view is built.
 */
package com.tormevel.flexsummary.flextask.ui.newTask.Actions;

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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_CC;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_cc;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.newTask.MyTasksConstants;
import com.tormevel.flexsummary.flextask.ui.newTask.NewTaskActivity;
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

public class ActionCC extends BaseFragment implements
        SubEmployeeRecycleViewAdapter2.SubemployeeMultiAdapterListener,
        EmployeeRecycleViewAdapter2.EmployeesMultiAdapterListener,
        CompaniesRecycleViewAdapter.CompaniesAdapterListener {

    /**
     * The host activity, captured in onCreateView and used for helpers, resources and toasts;
     * SaveItem gets its own reference to it.
     */
    private Activity context;

    ConnectionState cState;
    Session sess;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    private CompaniesRecycleViewAdapter companyAdapter;
    ArrayList<Subcontractor> companies;

    /**
     * Selects the save mode: true checks empIds and forces companyid to 0, false checks subempIds.
     * The latest company selection or multi-select callback sets it.
     */
    Boolean employee = true;
    /**
     * Reset to 0 on each company selection; when above 0, populateEmployeeRecyclerView filters the
     * new adapter by this id as text.
     */
    int employeeid = 0;
    /**
     * 0 means the own company and any positive value is a subcontractor id. The search box and the
     * employee reset button use it to choose which adapter to filter.
     */
    int companyid = 0;
    /**
     * Work order id from the arguments; 0 leaves the fragment without a view.
     */
    int woid;

    /**
     * Stays null until onCreateView inflates the layout, so returning it early gives the fragment
     * no UI.
     */
    View view = null;


    private EditText searchEmployee;
    private EditText searchCompany;

    LinearLayout sub;
    LinearLayout emp;
    TextView employeeNumber;
    TextView companyNumber;

    ImageView imageResetFilterECompany;
    ImageView imageResetFilterEmployee;

    /**
     * Selected ids kept as strings; SaveItem turns them into ints with Integer.parseInt, so a
     * non-numeric entry throws on the background thread.
     */
    ArrayList<String> empIds = new ArrayList<>();
    ArrayList<String> subempIds = new ArrayList<>();

    updateAttendanceLists uCallback;

    SetTitle mCallback;
    ProcessAction nCallback;

    RealmQuery<DATA_EP_employee> query;
    RealmResults<DATA_EP_employee> list;
    /**
     * Passes Realm's fine-grained changes on the employee results to employeeAdapter, so rows are
     * animated one by one instead of the whole list being rebound.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>
            changeListener = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object sender, OrderedCollectionChangeSet changes ) {

            // With no change set there are no ranges to apply, so the whole adapter is refreshed
            // instead.
            if (changes == null) {
                if (employeeAdapter != null)
                    employeeAdapter.notifyDataSetChanged();
                return;
            }

            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions =
                    changes.getDeletionRanges();
            // Removing from the last range back keeps earlier indices valid: for ranges [0,2) and
            // [5,6), removing index 5 first leaves indices 0 and 1 where Realm reported them.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            // Insertions and changes are reported against the final list, so they are applied
            // after all removals, in ascending order.
            OrderedCollectionChangeSet.Range[] insertions =
                    changes.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] modifications =
                    changes.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
            }

        }
    };

    RealmQuery<DATA_SUB_employee> querySub;
    RealmResults<DATA_SUB_employee> listSub;
    /**
     * Same mapping as changeListener, for subemployeeAdapter; populateEmployeeRecyclerView
     * attaches it to each new listSub.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>
            changeListenerSub = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object sender, OrderedCollectionChangeSet changes ) {

            if (changes == null) {
                if (subemployeeAdapter != null)
                    subemployeeAdapter.notifyDataSetChanged();
                return;
            }

            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions =
                    changes.getDeletionRanges();
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (subemployeeAdapter != null)
                    subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] insertions =
                    changes.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (subemployeeAdapter != null)
                    subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] modifications =
                    changes.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (subemployeeAdapter != null)
                    subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
            }

        }
    };

    /**
     * Loaded from woid; its project id limits both the company and the employee lists. When it is
     * null the company list is never populated.
     */
    UP_WO_WorkOrder mWorkOrder = null;

    /**
     * Choosing subcontractor 7 sets companyid to 7 and employee to false; choosing the own-company
     * entry (id 0) sets employee back to true. The employee list is then rebuilt for that company.
     */
    @Override
    public void onCompanySelected(Subcontractor item) {
        companyid = item.getSubcontractorId();

        if (companyid > 0) {
            employee = false;
        }else {
            employee = true;
        }

        employeeid = 0;
        populateEmployeeRecyclerView();

    }

    /**
     * Takes the adapter's list as the new selection, switches to employee mode and sends both
     * current lists to the host.
     */
    @Override
    public void onEmployeeMultiSelected(ArrayList<String> items) {
        empIds = items;
        employee = (true);
        uCallback.updateAttendanceLists(empIds, subempIds);

    }

    /**
     * Same as the employee callback, but it stores subcontractor employee ids and switches to
     * subcontractor mode.
     */
    @Override
    public void onSubemployeeMultiSelected(ArrayList<String> items) {
        subempIds = items;
        employee = false;
        uCallback.updateAttendanceLists(empIds, subempIds);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        Bundle args = getArguments();
        // getArguments must not be null, or this read throws a NullPointerException.
        woid = args.getInt("woid", 0);
        empIds = args.getStringArrayList("empIds");
        subempIds = args.getStringArrayList("subempIds");
        // Missing lists fall back to empty ones, so the size checks on save and the loops in
        // SaveItem never see null.
        if (empIds == null){
            empIds = new ArrayList<String>();
        }

        if (subempIds == null) {
            subempIds = new ArrayList<String>();
        }

        if (woid == 0){
            return view;
        }

        view = inflater.inflate(R.layout.taskhome_add_cc_new, container, false);

        mWorkOrder = Helper_UP_WO_Order.getID(context, woid);

        // Must run before the lists are built, since populateEmployeeRecyclerView uses emp,
        // searchEmployee and employeeNumber set here.
        initViews();

        // This if guards only the next call, which also builds the employee list, so a missing
        // work order leaves both lists empty.
        if (mWorkOrder != null)

        populateCompanyRecyclerView();

        return view;
    }

    /**
     * Binds the views, wires the reset and save buttons and sets the title through mCallback, so
     * onAttach must already have run. The header is filled with the light colour from the
     * connection state; Color.parseColor throws IllegalArgumentException if that string is not a
     * valid colour.
     */
    public void initViews() {

        LinearLayout title = view.findViewById(R.id.title_header);

        sub = view.findViewById(R.id.subcontractor_layout);
        emp = view.findViewById(R.id.employee_layout);

        searchCompany = view.findViewById(R.id.search_company);
        searchEmployee = view.findViewById(R.id.search_employee);

        employeeNumber = view.findViewById(R.id.textNumber);
        companyNumber = view.findViewById(R.id.textNumberCompany);

        imageResetFilterEmployee = view.findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterECompany = view.findViewById(R.id.imageResetFilterCompany);
        // Uses the same rule as the employee search watcher, so clearing acts on whichever list is
        // showing.
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyid > 0){
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter("");
                    }
                }else {
                    if (employeeAdapter != null) {
                        employeeAdapter.getFilter().filter("");
                    }
                }
                searchEmployee.setText("");
            }
        });

        imageResetFilterECompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyAdapter != null) {
                    companyAdapter.getFilter().filter("");
                }
                searchCompany.setText("");
            }
        });

        TextView button = view.findViewById(R.id.saveButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check uses only the current mode. For example, selecting subcontractor staff
                // and then own employees leaves employee true, so only empIds must be non-empty,
                // yet SaveItem still writes both non-empty lists.
                if (!employee) {
                    if (subempIds.size() == 0) {
                        Toast.makeText(context, getString(R.string.PX_no_subemployee_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // In employee mode the company is forced back to the own company before
                    // saving.
                    companyid = 0;

                    if (empIds.size() == 0) {
                        Toast.makeText(context, getString(R.string.PX_no_EMPLOYEETITLE_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The lists are passed by reference, so SaveItem reads them as they are when it
                // runs.
                ActionCC.SaveItem addItem = new ActionCC.SaveItem(context, empIds, subempIds);
                addItem.execute();
            }
        });

        mCallback.updateTitle(context.getResources().getString(R.string.PX_interested_parties));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(12F);

        gradientDrawable.setColor(Color.parseColor(cState.getColour_light()));

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(12F);

        gradientDrawable2.setColor(Color.parseColor(cState.getColour_light()));

        title.setBackground(gradientDrawable);

    }




    /**
     * Builds one UP_WO_cc linking woid to a person, with type "E" for an own employee or "S" for a
     * subcontractor employee, and hands it to Helper_UP_WO_CC.Save. It is called from SaveItem on
     * the background thread.
     */
    private void setAttendee(int employeeId, String type) {

        UP_WO_cc mTabObj = new UP_WO_cc();
        mTabObj.setLwoid(woid);
        mTabObj.setCompany(type);
        mTabObj.setEmployeeid(employeeId);
        Helper_UP_WO_CC.Save(context, mTabObj);

    }

    /**
     * Rebuilds the employee list in one of three cases: a subcontractor's staff when companyid is
     * above 0, the project's own employees when in employee mode, and otherwise the employee area
     * is hidden. A search watcher is then attached that routes text to the adapter matching
     * companyid.
     */
    private void populateEmployeeRecyclerView() {

        RecyclerView recyclerView = view.findViewById(R.id.employeeView);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        emp.setVisibility(View.VISIBLE);

        // Subcontractor staff are read from Realm on NewTaskActivity.mRealm and sorted by surname.
        if (companyid > 0) {
            //get list of sub employees.
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid,
                    NewTaskActivity.mRealm, "");
            listSub
                    = querySub.findAll().sort("surname", Sort.ASCENDING);
            listSub.addChangeListener(changeListenerSub);

            if (listSub !=null){

                recyclerView.setVisibility(View.VISIBLE);

                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this,
                        employeeid, false, NewTaskActivity.mRealm, companyid, subempIds);

                recyclerView.setAdapter(subemployeeAdapter);

                // Shows the full size of the results before any filter, e.g. "[ 12 ]".
                employeeNumber.setText("[ " + listSub.size() + " ]");

                if (employeeid > 0) {
                    subemployeeAdapter.getFilter().filter("" + employeeid);
                }

            }else {

                employeeNumber.setText("[ " + 0 + " ]");
                recyclerView.setVisibility(View.GONE);
            }
        } else if (employee) {

            //get list of employees.
            query = Helper_Employee.getEmployeesSettingRealm(context, mWorkOrder.getProjectid(),
                    NewTaskActivity.mRealm, "");
            list = query.findAll().sort("surname", Sort.ASCENDING);

            if (list !=null){

                recyclerView.setVisibility(View.VISIBLE);

                employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this,
                        employeeid, false, NewTaskActivity.mRealm, mWorkOrder.getProjectid(), empIds);

                recyclerView.setAdapter(employeeAdapter);
                employeeNumber.setText("[ " + list.size() + " ]");
                if (employeeid > 0) {
                    employeeAdapter.getFilter().filter("" + employeeid);
                }

            }else {
                employeeNumber.setText("[ " + 0 + " ]");
                recyclerView.setVisibility(View.GONE);
            }
        } else{
            // INVISIBLE hides the area but keeps its space in the layout.
            emp.setVisibility(View.INVISIBLE);

        }

        // companyid is read on every keystroke, so typing filters whichever list matches the
        // current company selection.
        searchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (companyid > 0){
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter(s.toString());
                    }
                }else {
                    if (employeeAdapter != null) {
                        employeeAdapter.getFilter().filter(s.toString());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Builds the company list from the project's subcontractors, puts the own-company entry at
     * index 0 and then builds the employee list. Because companyid starts at 0, the first view
     * shows the own employees.
     */
    private void populateCompanyRecyclerView() {

        RecyclerView recyclerView = view.findViewById(R.id.companyView);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        companies = Helper_Subcontractor.getSubcontractorSetting(
                context, mWorkOrder.getProjectid(), "");


        // This made-up entry stands for the own company: selecting it gives companyid 0, which
        // onCompanySelected treats as employee mode.
        Subcontractor subcontractor = new Subcontractor();
        subcontractor.setSubcontractorId(0);
        subcontractor.setActive(1);
        subcontractor.setCompanyname(cState.getCname());

        if (companies !=null){

            // Inserted at index 0, so it is shown first and counted: 3 subcontractors give "[ 4
            // ]".
            companies.add(0,subcontractor);

            companyAdapter = new CompaniesRecycleViewAdapter(context, companies,
                    this, companyid, true);

            recyclerView.setAdapter(companyAdapter);

            if (companyid > 0) {
                companyAdapter.getFilter().filter(""+companyid);
            }

            companyNumber.setText("[ " +companies.size() + " ]");

        }else {
            // When the helper returns null, the list holds only the own-company entry, shown as "[
            // 1 ]".
            companies = new ArrayList<>();
            companies.add(0, subcontractor);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies,
                    this, companyid, true);
            recyclerView.setAdapter(companyAdapter);
            companyNumber.setText("[ " +companies.size() + " ]");

            if (companyid > 0) {
                companyAdapter.getFilter().filter(""+companyid);
            }
        }

        searchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (companyAdapter != null) {
                    companyAdapter.getFilter().filter(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Called last, so companyid and the views are set before the employee list is chosen.
        populateEmployeeRecyclerView();
    }

    /**
     * The host must implement all three callback interfaces; any missing one throws a
     * ClassCastException, whose message names only SetTitle.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            Activity activity = (Activity) context;
        }

        try {
            mCallback = (SetTitle) context;
            nCallback = (ProcessAction) context;
            uCallback = (updateAttendanceLists) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SetTitle");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }

    /**
     * Removes the Realm listeners so change events stop reaching adapters of a destroyed view. Any
     * exception here is printed and otherwise ignored.
     */
    public void clearLists(){

        try{
            if(list != null) {
                list.removeAllChangeListeners();
            }

            if(listSub != null) {
                listSub.removeAllChangeListeners();
            }

            query = null;

            employeeAdapter = null;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Writes the CC records off the main thread, then clears the host's lists and moves on. Own
     * employee ids are saved directly; subcontractor ids are saved only when a matching record is
     * found.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {

        Context context;
        ArrayList<String> employeeIds;
        ArrayList<String> subemployeeIds;

        SaveItem(Context context, ArrayList<String> employeeIds,
                 ArrayList<String> subemployeeIds) {
            this.context = context;
            this.subemployeeIds = subemployeeIds;
            this.employeeIds = employeeIds;
        }

        //in a background thread
        @Override
        public String doInBackground(Void... arg0) {

            if (employeeIds.size() > 0) {

                for (String empId: employeeIds){

                    setAttendee(Integer.parseInt(empId), "E");

                }

            }

            if (subemployeeIds.size() > 0) {

                for (String empId: subemployeeIds){

                    // Each subcontractor id is looked up first; ids with no record are skipped,
                    // and the id written comes from the record found.
                    SubEmployee_m employee
                            = Helper_SubEmployee.getSubemployee(context, Integer.parseInt(empId));

                    if (employee != null) {
                        setAttendee(employee.getSubemployeeId(), "S");
                    }

                }

            }

            // Returns the same value every time; onPostExecute does not look at it.
            return "SUCCESS";
        }

        //this is in the main thread
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Sends fresh empty lists to the host, then asks it to show the interested-parties
            // view (V_INTERESTEDPARTIES, 2004).
            uCallback.updateAttendanceLists(new ArrayList<>(), new ArrayList<>());
            nCallback.processAction(MyTasksConstants.V_INTERESTEDPARTIES);
        }
    }

    /**
     * Implemented by the host so the fragment can set the screen title.
     */
    public interface SetTitle {

        // Update title
        void updateTitle(String mTitle);
    }

    /**
     * Implemented by the host to receive both selection lists after each change and empty lists
     * after a save.
     */
    public interface updateAttendanceLists {

        // Update attendance lists
        void updateAttendanceLists(ArrayList<String> employeeIds, ArrayList<String> subemployeeIds);
    }

    /**
     * Implemented by the host to switch views by id; the int constants in MyTasksConstants widen
     * to this long.
     */
    public interface ProcessAction {

        void processAction(long id);
    }
}
