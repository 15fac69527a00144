/*
 * Lets the user pick attendees for one training day, either from the project's own employees or
 * from a subcontractor's employees, and saves the picks as attendee upload records. onCreateView
 * reads the training-day id and any earlier selections from the arguments, loads the training day,
 * then builds a company strip and an employee strip from Realm queries whose live results drive
 * the adapters through change listeners. Picking a company switches the employee strip between
 * project employees and that company's sub-employees, and each multi-select is reported to the
 * host activity. Save runs SaveItem off the main thread, which creates or reuses one attendee
 * record per selected id, then tells the host either to open the single attendee or to show the
 * attendee list. The host must implement the three nested interfaces, which onAttach checks by
 * casting.
 */
package com.tormevel.flexsummary.flextmday.ui.doTraining.View;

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
import android.widget.Spinner;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_attendees;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Attendees;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextmday.ui.doTraining.TrainingView;
import com.tormevel.flexsummary.flextmday.utils.TrainingConstants;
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

public class ManualAttendance extends BaseFragment implements SubEmployeeRecycleViewAdapter2.SubemployeeMultiAdapterListener, EmployeeRecycleViewAdapter2.EmployeesMultiAdapterListener, CompaniesRecycleViewAdapter.CompaniesAdapterListener {
    ArrayList<Subcontractor> companies;
    ImageView imageResetFilterEmployee,imageResetFilterECompany;
    RealmResults<DATA_SUB_employee> listSub;
    private View view;
    /**
     * True while the project-employee list is in use and false once a subcontractor or a
     * sub-employee selection is active; the save button uses it to decide which id list must be
     * non-empty.
     */
    Boolean employee = true;
    private TM_trainingDays mToolbox = null;
    private CompaniesRecycleViewAdapter companyAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    RealmResults<DATA_EP_employee> list;
    ConnectionState cState;
    Session sess;
    Context context;
    /**
     * Handed to both employee adapters and used as a filter when positive; onCompanySelected puts
     * it back to 0.
     */
    int employeeid = 0;
    Spinner mOption;
    LinearLayout emp,sub;
    TextView employeeNumber,companyNumber;
    RealmQuery<DATA_EP_employee> query;
    /**
     * 0 stands for the internal company entry put at the front of the company list; a positive
     * value selects that subcontractor's sub-employees.
     */
    int companyid =0;
    /**
     * Training-day id from the "toolboxid" argument; the day it identifies supplies the project id
     * used by both lists.
     */
    private  int WORKING_ID;
    processEmployee mCallback;
    processAction nCallback;
    private EditText responsibleSearchCompany,responsibleSearchEmployee;
    /**
     * Ids are kept as strings and parsed back to ints in SaveItem.
     */
    ArrayList<String> empIds = new ArrayList<>();
    ArrayList<String> subempIds = new ArrayList<>();
    RealmQuery<DATA_SUB_employee> querySub;
    String supplier = "";
    updateAttendanceLists uCallback;
    int projectid = 0;

    @Override
    public void onCompanySelected(Subcontractor selectedItem) {
        // Any id of 0 or below falls back to project employees. For example, picking the internal
        // entry (id 0) leaves employee true and reloads project employees, while picking
        // subcontractor 12 sets employee false and loads that company's sub-employees.
        companyid = selectedItem.getSubcontractorId();
        employee =false;
        if(companyid <=0)employee = true;
        employeeid = 0;
        populateResponsibleEmployeeRecyclerView();
    }

    @Override
    public void onEmployeeMultiSelected(ArrayList<String> empIds) {
        // The new list replaces the old one, and the host gets both current lists so it sees the
        // full selection across both modes.
        this.empIds = empIds;
        employee =true;
        uCallback.updateAttendanceLists(this.empIds,this.subempIds);
    }

    @Override
    public void onSubemployeeMultiSelected(ArrayList<String> subempIds) {
        this.subempIds = subempIds;
        employee =false;
        uCallback.updateAttendanceLists(this.empIds,this.subempIds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        final Bundle bundle = this.getArguments();
        // A missing "toolboxid" reads as 0.
        WORKING_ID = bundle.getInt("toolboxid", 0);
        empIds = bundle.getStringArrayList("empIds");
        subempIds = bundle.getStringArrayList("subempIds");
        // Absent lists are replaced by empty ones so the size checks in the save handler and
        // SaveItem do not meet null.
        if(empIds ==null) empIds =new ArrayList<>();
        if(subempIds ==null) subempIds =new ArrayList<>();
        // With no training-day id nothing is inflated and the current value of the view field is
        // returned as is.
        if(WORKING_ID ==0) return view;
        // Must be loaded before either populate method runs, since both read its project id.
        mToolbox = Helper_TM_trainingDays.getId(context,WORKING_ID);
        view = inflater.inflate(R.layout.manual_toolbox_atendance, container, false);
        responsibleSearchCompany =  view.findViewById(R.id.search_company);
        responsibleSearchEmployee =  view.findViewById(R.id.search_employee);
        mOption = view.findViewById(R.id.spinner_option);
        sub = view.findViewById(R.id.subcontractor_layout);
        emp = view.findViewById(R.id.employee_layout);
        employeeNumber = view.findViewById(R.id.textNumber);
        companyNumber = view.findViewById(R.id.textNumberCompany);
        imageResetFilterEmployee = view.findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterECompany = view.findViewById(R.id.imageResetFilterCompany);
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses the adapter the same way the employee search watcher does: sub-employees
                // when a subcontractor is selected, project employees otherwise.
                if (companyid > 0) {
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter("");
                    }
                }
                else {
                    if (employeeAdapter != null) {
                        employeeAdapter.getFilter().filter("");
                    }
                }
                responsibleSearchEmployee.setText("");
            }
        });

        imageResetFilterECompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (companyAdapter != null) {
                    companyAdapter.getFilter().filter("");
                }
            responsibleSearchCompany.setText("");
            }
        });

        // populateCompanyResponsibleRecyclerView itself ends by calling
        // populateResponsibleEmployeeRecyclerView, so the employee strip is built twice here; each
        // build first removes the listeners from the previous result.
        populateCompanyResponsibleRecyclerView();
        populateResponsibleEmployeeRecyclerView();

        LinearLayout mLayout = view.findViewById(R.id.add_header_list);
        GradientDrawable angle = new GradientDrawable();
        angle.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        angle.setColor(Color.parseColor(cState.getColour_light()));
        mLayout.setBackground(angle);
        TextView headerTitle = view.findViewById(R.id.header_title);
        headerTitle.setText(getString(R.string.PX_training_attendance));
        headerTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
        TextView save = view.findViewById(R.id.icon_save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the list for the current mode is checked for emptiness, but both lists go
                // to SaveItem, so ids picked earlier in the other mode are saved too.
                if(!employee){
                    if(subempIds.size() ==0){
                        Toast.makeText(context,getString(R.string.PX_no_subemployee_selected),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                else {
                    // Saving in employee mode resets the company selection to the internal entry.
                    companyid =0;
                    if(empIds.size() ==0){
                        Toast.makeText(context,getString(R.string.PX_no_EMPLOYEETITLE_selected),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                new SaveItem(context,empIds,subempIds).execute();

            }
        });
        return view;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Callbacks are only wired when the context is an Activity; otherwise they stay null and
        // later calls on them would fail.
        if (mContext instanceof Activity){
            Activity activity=(Activity) mContext;
            try{
                mCallback = (processEmployee)activity;
                nCallback = (processAction)activity;
                uCallback = (updateAttendanceLists)activity;

            }
            catch(ClassCastException e){
                // Raised if the host lacks any one of the three interfaces, since all three casts
                // share this catch.
                throw new ClassCastException(mContext.toString()+" must implement Procces Employee");
            }}
    }
    /**
     * Rebuilds the employee strip for the current companyid and employee flag; each call replaces
     * the adapter, so the selection it starts with comes from empIds or subempIds.
     */
    private void populateResponsibleEmployeeRecyclerView() {
        RecyclerView recyclerView =  view.findViewById(R.id.employeeView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
            emp.setVisibility(View.VISIBLE);
            if(companyid > 0) {
                // Sub-employees of the selected subcontractor, sorted by surname ascending before
                // being given to the adapter.
                querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, TrainingView.mRealm,"");
                // Listeners come off the old result before the field is replaced so the previous
                // results no longer notify adapters.
                if(listSub != null) listSub.removeAllChangeListeners();
                listSub = querySub.findAll().sort("surname",Sort.ASCENDING);
                listSub.addChangeListener(changeListenerSub);
                if(listSub != null) {
                recyclerView.setVisibility(View.VISIBLE);
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, employeeid, false,TrainingView.mRealm,this.companyid,this.subempIds);
                recyclerView.setAdapter(subemployeeAdapter);
                if (employeeid > 0) {
                    subemployeeAdapter.getFilter().filter("" + employeeid);
                }
                // Shows the count of the whole result, for example "[ 7 ]", not the count left
                // after any filter.
                employeeNumber.setText("[ " +listSub.size() + " ]");
                }
                else {
                    employeeNumber.setText("[ " + 0 + " ]");
                    recyclerView.setVisibility(View.GONE);
                }
            }
            else {
            // Reached with employee false only when no subcontractor is selected, in which case
            // the panel is hidden and the count shows 0.
            if (employee) {
                query = Helper_Employee.getEmployeesSettingRealm(context, mToolbox.getProjectid(), TrainingView.mRealm, "");
                if(list != null) list.removeAllChangeListeners();
                list = query.findAll().sort("surname", Sort.ASCENDING);
                list.addChangeListener(changeListener);
                if (list != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    employeeNumber.setText("[ " + list.size() + " ]");
                    employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, employeeid, false,TrainingView.mRealm,mToolbox.getProjectid(),this.empIds);
                    recyclerView.setAdapter(employeeAdapter);
                    if (employeeid > 0) {
                        employeeAdapter.getFilter().filter("" + employeeid);
                    }
                }
                else {
                    employeeNumber.setText("[ " + 0 + " ]");
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                employeeNumber.setText("[ " + 0 + " ]");
                emp.setVisibility(View.INVISIBLE);

            }
        }
        // Each call adds another watcher to the same field; since every watcher reads companyid
        // and the adapter fields when it fires, they all filter whichever adapter is currently
        // shown.
        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            { if(companyid > 0){
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.getFilter().filter(s.toString());}
            }
                else {
                if (employeeAdapter != null) {
                    employeeAdapter.getFilter().filter(s.toString());}
            }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }
    /**
     * Maps Realm change sets for the sub-employee results onto RecyclerView adapter notifications
     * so rows update in place instead of reloading.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_SUB_employee> subemployeeRealmResults, OrderedCollectionChangeSet changeSet) {

            // `null`  means the async query returns the first time.
            if (changeSet == null) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Deletion ranges refer to positions in the old collection, so removing from the
            // highest range down keeps lower positions valid. With ranges at 2 and 5, removing 5
            // first leaves position 2 unchanged; removing 2 first would shift the item at 5 to 4.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }

            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }

            // Change ranges use positions in the new collection, so they are applied after
            // deletions and insertions.
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {                 if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };
    /**
     * Same mapping as changeListenerSub, applied to the project-employee results and their
     * adapter.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_EP_employee> employeeRealmResults, OrderedCollectionChangeSet changeSet) {
            // `null`  means the async query returns the first time.
            if (changeSet == null) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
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
            for (OrderedCollectionChangeSet.Range range : modifications) {                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };
    /**
     * Builds the company strip from the project's subcontractors and then rebuilds the employee
     * strip, since that strip depends on the selected company.
     */
    private void populateCompanyResponsibleRecyclerView() {
        RecyclerView companyRecyclerView = view.findViewById(R.id.companyView);
        companyRecyclerView.setHasFixedSize(true);
        companyRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        // Kept in a field, though the employee query reads the project id from the training day
        // directly.
        projectid = mToolbox.getProjectid();
            companies = Helper_Subcontractor.getSubcontractorSetting(context,projectid,"");
        // A synthetic entry with id 0, marked active and named after the connection state's
        // company, represents the project's own employees. If the helper returns 3 subcontractors,
        // the list holds 4 and the count shows "[ 4 ]".
        Subcontractor internalcompany = new Subcontractor();
        internalcompany.setSubcontractorId(0);
        internalcompany. setActive(1);
        internalcompany.setCompanyname(cState.getCname());

        // A null helper result still yields a list holding just the internal entry.
        if(companies != null){
        companies.add(0,internalcompany);}
       else {companies =new ArrayList<>();
            companies.add(0,internalcompany);}

        if(companies != null) {
            companyRecyclerView.setVisibility(View.VISIBLE);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid,true);
            companyRecyclerView.setAdapter(companyAdapter);
            // A previously chosen subcontractor is re-applied as a filter so the strip opens on
            // it.
            if (companyid > 0) {
                companyAdapter.getFilter().filter("" + companyid);
            }
            companyNumber.setText("[ " +companies.size() + " ]");
        }
        // Unlike the employee watcher, this one always filters the company adapter.
        responsibleSearchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            { if(companyAdapter != null) {companyAdapter.getFilter().filter(s.toString()); }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        populateResponsibleEmployeeRecyclerView();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }
    /**
     * Detaching the change listeners keeps the live results from notifying adapters whose views
     * are gone; any exception is only printed.
     */
    public void clearLists(){
        try {
            if(list != null) list.removeAllChangeListeners();

            if(listSub != null) listSub.removeAllChangeListeners();
            query = null;
            employeeAdapter = null;
        }
        catch (Exception e) {e.printStackTrace();}
    }
    /**
     * Returns the local id of the attendee record for this training day, company and person,
     * creating the record if none exists. Company 0 marks a project employee. For example,
     * employee 17 not yet recorded for day 5 gets a new record with employee 17, company 0 and
     * training day 5, and its local id comes from the value Save returns.
     */
    public String setAttendee(int itemID,int company){
        String id = "";
        UP_TM_Attendees list = Helper_UP_TM_attendees.getEmployeeTraining(context,WORKING_ID,company,itemID);
        if(list == null){
            list = new UP_TM_Attendees();
            list.setEmployeeid(itemID);
            list.setCompanyid(company);
            list.setcId(WORKING_ID);
            long Ids = Helper_UP_TM_attendees.Save(context,list);
            // Save returns a long, which is narrowed to int for the local id.
            list.setLocalId((int) Ids);
            id =""+ list.getLocalId();
        }
        else {
            id = ""+  list.getLocalId();
        }
        return id;
    }
    /**
     * Called with a view constant such as TrainingConstants.V_ATTENDEES to ask the host to switch
     * screens.
     */
    public interface processAction {
        void processAction(long action);
    }
    /**
     * Asks the host to open a single attendee record.
     */
    public interface processEmployee {
        void doEmployee(UP_TM_Attendees mAttendee);
    }
    /**
     * Keeps the host's copy of both selection lists in step; SaveItem sends two empty lists once
     * saving is done.
     */
    public interface updateAttendanceLists {
        void updateAttendanceLists(ArrayList<String> employeeIds, ArrayList<String> subempIds);
    }
    /**
     * Creates the attendee records off the main thread and returns the local id of the last record
     * written, which onPostExecute uses to open it.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        ArrayList<String> subemployeeIds;
        ArrayList<String> employeeIds;

        SaveItem(Context context, ArrayList<String> employeeIds, ArrayList<String> subemployeeIds) {
            this.context = context;
            this.subemployeeIds = subemployeeIds;
            this.employeeIds = employeeIds;
        }

        /**
         * Project employees are written first with company 0, then sub-employees with their own
         * company, so when both lists are non-empty the returned id belongs to the last
         * sub-employee.
         */
        @Override
        public String doInBackground(Void... params) {
            String id = "";
            if(employeeIds.size() > 0) {
                for (String emid:employeeIds) {
                    id = setAttendee(Integer.parseInt(emid),0);
                }
            }
            if(subemployeeIds.size() > 0) {
                for (String subid:subemployeeIds) {
                    // Each sub-employee id is resolved to its record to get the person id and its
                    // company id; ids with no record are skipped.
                    SubEmployee_m subemp = Helper_SubEmployee.getSubemployee(context,
                            Integer.parseInt(subid));
                    if(subemp != null)id = setAttendee(subemp.getSubemployeeId(),subemp.getSubid());
                }
            }
            return id;
        }

        @Override
        public void onPostExecute(final String id) {
            super.onPostExecute(id);
            // Selections are cleared in the host before navigation.
            uCallback.updateAttendanceLists(new ArrayList<String>(),new ArrayList<String>());
            // Picks from both groups go straight to the attendee list.
            if ((subemployeeIds.size() > 0) && (employeeIds.size() > 0)) {
                nCallback.processAction(TrainingConstants.V_ATTENDEES);
            }
            else {
                UP_TM_Attendees up = null;
                // If no record was written, id is not a number; the exception is caught and up
                // stays null, which leads to the attendee list.
                try {
                    up = Helper_UP_TM_attendees.getID(context, Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Exactly one selected person with a found record opens that record. For example,
                // one employee and no sub-employees opens the employee's new or existing record;
                // two employees go to the list.
                if(subemployeeIds.size() == 1 && up != null) {
                    mCallback.doEmployee(up);
                }
                else if(employeeIds.size() ==1  && up != null){
                    mCallback.doEmployee(up);
                }
                else nCallback.processAction(TrainingConstants.V_ATTENDEES);
            }
        }
    }
}
