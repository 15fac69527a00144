/*
 * Lets the user pick attendees for one toolbox record, from the own company's employees or a
 * subcontractor's staff, and saves an attendance record for each one picked. onAttach binds the
 * host activity's three callbacks. onCreateView reads the arguments, loads the record for the
 * given type to find its project, and builds a company list and an employee list for the chosen
 * company. The adapter callbacks store the chosen ids and report them to the host. The save button
 * runs a background task that finds or creates the records, then has the host open a single
 * attendee or show the attendee list, while Realm listeners keep the lists current until
 * clearLists detaches them.
 */
package com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.ToolboxView;
import com.tormevel.flexsummary.flextoolbox.utils.ToolboxConstants;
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

public class ManualAttendance extends BaseFragment implements
        SubEmployeeRecycleViewAdapter2.SubemployeeMultiAdapterListener,
        EmployeeRecycleViewAdapter2.EmployeesMultiAdapterListener,
        CompaniesRecycleViewAdapter.CompaniesAdapterListener {
    /**
     * Root of the inflated layout; both populate methods look up views through it, so they only
     * work after onCreateView has inflated it.
     */
    private View view;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    /**
     * The three callbacks are the host activity itself, cast in onAttach; the host must implement
     * all three interfaces.
     */
    processEmployee mCallback;
    updateAttendanceLists uCallback;
    processAction nCallback;
    Context context;
    /**
     * Only one of these two is loaded, depending on MASTER_TYPE: 100 fills lToolbox and 200 fills
     * mToolbox.
     */
    private ToolboxTalk mToolbox = null;
    private UP_TTX_Toolbox lToolbox = null;
    Session sess;
    ConnectionState cState;
    ImageView imageResetFilterEmployee, imageResetFilterECompany;
    RealmQuery<DATA_EP_employee> query;
    RealmQuery<DATA_SUB_employee> querySub;
    private CompaniesRecycleViewAdapter companyAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    LinearLayout sub, emp;
    /**
     * Held in fields so their change listeners can be removed before the lists are replaced and
     * when the view is destroyed.
     */
    RealmResults<DATA_EP_employee> list;
    RealmResults<DATA_SUB_employee> listSub;
    private int WORKING_ID, MASTER_TYPE;
    private EditText responsibleSearchCompany, responsibleSearchEmployee;
    TextView employeeNumber, companyNumber;
    /**
     * True while the own company's employees are being picked, false after a subcontractor pick;
     * the save button checks this flag to decide which list must be non-empty.
     */
    Boolean employee = true;
    ArrayList<Subcontractor> companies;
    /**
     * Selected ids kept as strings; SaveItem parses each one with Integer.parseInt.
     */
    ArrayList<String> empIds = new ArrayList<String>();
    ArrayList<String> subempIds = new ArrayList<String>();
    String supplier = "";
    /**
     * Preselected employee id; when above 0 it is used as a filter on the employee list.
     */
    int employeeid = 0;
    /**
     * 0 stands for the own company and any value above 0 for a subcontractor;
     * populateResponsibleEmployeeRecyclerView uses this test to choose which list to show.
     */
    int companyid = 0;
    int _projectid;

    /**
     * Implemented by the host to open one saved attendance record after a single-attendee save.
     */
    public interface processEmployee {
        void doEmployee(UP_Attendance attendance);
    }

    /**
     * Implemented by the host to receive both current selection lists; it is called after each
     * selection change and with two empty lists after a save.
     */
    public interface updateAttendanceLists {
        void updateAttendanceLists(ArrayList<String> elist, ArrayList<String> selist);
    }

    /**
     * Implemented by the host to receive an action code, which SaveItem sends when it does not
     * open a single attendee.
     */
    public interface processAction {
        void processAction(long action);
    }

    @Override
    public void onCompanySelected(Subcontractor company) {
        companyid = company.getSubcontractorId();
        // For example, picking a subcontractor with id 7 sets employee to false and switches the
        // lower list to that company's staff, while picking the own company (id 0) sets it back to
        // true.
        employee = companyid <= 0; //0 is the own company
        // Clears any preselected employee so that the new company's list is not filtered by an id
        // from another company.
        employeeid = 0;
        populateResponsibleEmployeeRecyclerView();
    }

    @Override
    public void onEmployeeMultiSelected(ArrayList<String> employees) {
        // The list from the adapter replaces the old one and is not merged; the host always gets
        // both lists, so the other list reaches it unchanged.
        empIds = employees;
        employee = true;
        uCallback.updateAttendanceLists(empIds, subempIds);
    }

    @Override
    public void onSubemployeeMultiSelected(ArrayList<String> subemployees) {
        subempIds = subemployees;
        employee = false;
        uCallback.updateAttendanceLists(empIds, subempIds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The session and connection state are read once here; cState later supplies the header
        // colour and the own company's name.
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        Bundle bundle = getArguments();
        MASTER_TYPE = bundle.getInt("ttx_type", 0);
        WORKING_ID = bundle.getInt("toolboxid", 0);
        // Selections carried in the arguments are restored here; getStringArrayList gives null
        // when the key is missing, so the checks below swap in empty lists for the size checks and
        // adapters.
        empIds = bundle.getStringArrayList("empIds");
        subempIds = bundle.getStringArrayList("subempIds");
        if (empIds == null)
            empIds = new ArrayList<String>();
        if (subempIds == null)
            subempIds = new ArrayList<String>();
        // Without a toolbox id the method returns before any record lookup or inflation, so none
        // of the views, lists or listeners below are set up.
        if (WORKING_ID == 0)
            return view;

        MASTER_TYPE = bundle.getInt("ttx_type", 0);
        // The record type picks the helper that loads the toolbox. Both cases take the project id
        // from it, which scopes the employee and subcontractor queries. Any other type leaves
        // _projectid unchanged.
        switch (MASTER_TYPE) {
            case 100:
                lToolbox = Helper_UP_Toolbox.getToolbox(context, WORKING_ID);
                _projectid = lToolbox.getProjectid();
                break;
            case 200:
                mToolbox = Helper_ToolboxTalks.getCourse(context, WORKING_ID);
                _projectid = mToolbox.getProjectid();
                break;
        }
        view = inflater.inflate(R.layout.manual_toolbox_atendance, container, false);
        sub = view.findViewById(R.id.subcontractor_layout);
        emp = view.findViewById(R.id.employee_layout);
        responsibleSearchCompany = view.findViewById(R.id.search_company);
        responsibleSearchEmployee = view.findViewById(R.id.search_employee);
        employeeNumber = view.findViewById(R.id.textNumber);
        companyNumber = view.findViewById(R.id.textNumberCompany);
        imageResetFilterEmployee = view.findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterECompany = view.findViewById(R.id.imageResetFilterCompany);
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same companyid test as populateResponsibleEmployeeRecyclerView, so the
                // reset reaches the adapter that is currently shown.
                if (companyid > 0) {
                    if (subemployeeAdapter != null)
                        subemployeeAdapter.getFilter().filter("");
                } else {
                    if (employeeAdapter != null)
                        employeeAdapter.getFilter().filter("");
                }
                // Clearing the text also fires the search watcher, which filters the same adapter
                // with an empty string.
                responsibleSearchEmployee.setText("");
            }
        });
        imageResetFilterECompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyAdapter != null) {
                    companyAdapter.getFilter().filter("");
                }
                responsibleSearchCompany.setText("");
            }
        });
        // populateCompanyResponsibleRecyclerView already ends by building the employee list, and
        // the next call builds it again from the same state.
        populateCompanyResponsibleRecyclerView();
        populateResponsibleEmployeeRecyclerView();

        LinearLayout check = view.findViewById(R.id.add_header_list);
        GradientDrawable mDrawable = new GradientDrawable();
        mDrawable.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException if the stored light colour string
        // cannot be parsed.
        mDrawable.setColor(Color.parseColor(cState.getColour_light()));
        check.setBackground(mDrawable);
        TextView icon_save = view.findViewById(R.id.icon_save);
        icon_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode follows the last selection callback or company pick, and only the list
                // for that mode is required to be non-empty.
                if (!employee) {
                    if (subempIds.size() == 0) {
                        Toast.makeText(context, getString(R.string.PX_no_subemployee_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    // In own-staff mode the company is forced back to 0 before saving.
                    companyid=0;
                    if (empIds.size() == 0) {
                        Toast.makeText(context, getString(R.string.PX_no_EMPLOYEETITLE_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Both lists are handed to the task whatever the mode, so everyone selected in
                // either list is saved.
                new SaveItem(context, empIds, subempIds).execute();
            }
        });
        return view;
    }

    public String setAttendee(int employee, int company) {
        UP_Attendance ATTENDANCE = new UP_Attendance();
        switch (MASTER_TYPE) {
            case 100:
                ATTENDANCE = Helper_UP_Attendance.getEmployeeCourseToolbox(context, WORKING_ID, company, employee, true, 1);
                break;
            case 200:
                ATTENDANCE = Helper_UP_Attendance.getEmployeeCourseToolbox(context, WORKING_ID, company, employee, false, 1);
                break;
        }
        if (ATTENDANCE == null) {
            // A new record stores the employee, the company (0 for own staff) and app 1, and links
            // to the toolbox through lcId for type 100 or cId for type 200.
            ATTENDANCE = new UP_Attendance();
            ATTENDANCE.setEid(employee);
            ATTENDANCE.setCompany(company);
            ATTENDANCE.setApp(1);
            switch (MASTER_TYPE) {
                case 100:
                    ATTENDANCE.setLcId(WORKING_ID);
                    break;
                case 200:
                    ATTENDANCE.setcId(WORKING_ID);
                    break;
            }
            // Save returns a long, which is narrowed to int and stored as the record's local id.
            int aid = (int) Helper_UP_Attendance.Save(context, ATTENDANCE);
            ATTENDANCE.setLocalId(aid);
        }

        // Returned as text because SaveItem hands the last id through onPostExecute, where it is
        // parsed back with Integer.parseInt.
        return "" + ATTENDANCE.getLocalId();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The three casts run in order, and the first failure is rethrown as a
            // ClassCastException naming the activity.
            mCallback = (processEmployee) activity;
            uCallback = (updateAttendanceLists) activity;
            nCallback = (processAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Procces Employee");
        }
    }

    /**
     * Shows a horizontal list for the company in companyid: that subcontractor's staff when it is
     * above 0, otherwise the project's own employees. Each call requeries, replaces the held
     * results and adapter, and adds a search watcher.
     */
    private void populateResponsibleEmployeeRecyclerView() {
        RecyclerView employeesListView = view.findViewById(R.id.employeeView);
        employeesListView.setHasFixedSize(true);
        employeesListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        emp.setVisibility(View.VISIBLE);

        if (companyid > 0) {
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, ToolboxView.mRealm, "");

            // The listener is detached from the old results before they are replaced, so that old
            // results no longer push updates into the new adapter.
            if (listSub != null)
                listSub.removeAllChangeListeners();
            // The results are sorted by surname, ascending, before the adapter and listener are
            // attached.
            listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
            listSub.addChangeListener(changeListenerSub);

            if (listSub != null) {

                employeesListView.setVisibility(View.VISIBLE);

                // Gets the current subemployee selection and the preselected employeeid along with
                // the results.
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, employeeid, false, ToolboxView.mRealm, companyid, subempIds);
                employeesListView.setAdapter(subemployeeAdapter);
                if (employeeid > 0)
                    subemployeeAdapter.getFilter().filter(employeeid + "");
                // Shows the number of staff found, e.g. "[ 5 ]" for five, before any text
                // filtering.
                employeeNumber.setText("[ " + listSub.size() + " ]");
            } else {
                employeeNumber.setText("[ 0 ]");
                employeesListView.setVisibility(View.GONE);
            }
        } else {
            if (employee) {

                // Own employees are queried by project id, not by company, with an empty search
                // string.
                query = Helper_Employee.getEmployeesSettingRealm(context, _projectid, ToolboxView.mRealm, "");
                if (list != null)
                    list.removeAllChangeListeners();
                list = query.findAll().sort("surname", Sort.ASCENDING);
                list.addChangeListener(changeListener);
                //EMPLOYEES
                if (list != null) {

                    {
                        employeesListView.setVisibility(View.VISIBLE);
                        employeeNumber.setText("[ " + list.size() + " ]");
                        // Unlike the subcontractor branch, this adapter gets 0 as its preselected
                        // id; employeeid is only applied through the filter below.
                        employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, 0, false, ToolboxView.mRealm, _projectid, empIds);
                        employeesListView.setAdapter(employeeAdapter);
                        if (employeeid > 0)
                            employeeAdapter.getFilter().filter(employeeid + "");
                    }
                } else {
                    employeeNumber.setText("[ 0 ]");
                    employeesListView.setVisibility(View.GONE);
                }


            } else {
                // INVISIBLE hides the employee panel but keeps its space in the layout.
                emp.setVisibility(View.INVISIBLE);
            }
        }
        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The target adapter is chosen on each keystroke from the companyid at that
                // moment, so typing follows the company picked last.
                if (companyid > 0) {
                    if (subemployeeAdapter != null)
                        subemployeeAdapter.getFilter().filter(s.toString());
                } else {
                    if (employeeAdapter != null)
                        employeeAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds the horizontal company list, with the own company always first, then fills the
     * employee list for the current companyid.
     */
    private void populateCompanyResponsibleRecyclerView() {
        RecyclerView companiesListView = view.findViewById(R.id.companyView);
        companiesListView.setHasFixedSize(true);
        companiesListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // Subcontractors are listed only when the TTX_externals option is "1" in any case; null or
        // any other value leaves only the own company.
        String cname = Helper_FlexOption.getID(context, "TTX_externals");
        // The own company is listed first with id 0
        Subcontractor internalcompany = new Subcontractor();
        internalcompany.setSubcontractorId(0);
        internalcompany.setActive(1);
        internalcompany.setCompanyname(cState.getCname());
        if (cname != null && cname.equalsIgnoreCase("1"))
            companies = Helper_Subcontractor.getSubcontractorSetting(context, _projectid, "");
        else
            companies = new ArrayList<Subcontractor>();
        if (companies != null) {
            // The own company is inserted at index 0 with id 0, so the count includes it: three
            // subcontractors show "[ 4 ]".
            companies.add(0, internalcompany);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid, true);
            companiesListView.setAdapter(companyAdapter);
            // A preselected subcontractor narrows the list by filtering on its id.
            if (companyid > 0)
                companyAdapter.getFilter().filter(companyid + "");
            companyNumber.setText("[ " + companies.size() + " ]");
        }
        responsibleSearchCompany.addTextChangedListener(new TextWatcher() {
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
        // Ends by rebuilding the employee list, so it matches the company selection just restored.
        populateResponsibleEmployeeRecyclerView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the listeners here stops Realm updates from reaching adapters that belong to a
        // view that is gone.
        clearLists();
    }

    public void clearLists() {
        try {
            if (list != null) {
                list.removeAllChangeListeners();
            }
            if (listSub != null) {
                listSub.removeAllChangeListeners();
            }
            // Only the own-employee query and adapter are cleared, and any exception is printed
            // and not rethrown.
            query = null;
            employeeAdapter = null;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves attendance for every id in both lists off the main thread, then clears the host's
     * selection and tells it what to show next.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        ArrayList<String> subemployeeIds;
        ArrayList<String> employeeIds;
        Context _context;

        SaveItem(Context context, ArrayList<String> employeeIds, ArrayList<String> subemployeeIds) {
            this._context = context;
            this.subemployeeIds = subemployeeIds;
            this.employeeIds = employeeIds;
        }

        /**
         * Returns the local id of the last record handled, with own employees first and
         * subcontractor staff after; it returns "" when no record was handled.
         */
        public String doInBackground(Void... unused) {
            String id = "";

            if (employeeIds.size() > 0) {
                for (String employee : employeeIds) {
                    // Own employees are saved with company 0; an id that is not a number throws
                    // NumberFormatException and ends the task.
                    id = setAttendee(Integer.parseInt(employee), 0);
                }
            }
            if (subemployeeIds.size() > 0) {
                for (String subemployee : subemployeeIds) {
                    // A subemployee id with no stored record is skipped, so it adds no attendance
                    // and does not change the returned id.
                    SubEmployee_m emp = Helper_SubEmployee.getSubemployee(_context, Integer.parseInt(subemployee));
                    if (emp != null) //we have an employee
                    {
                        // A subcontractor attendee is saved with the subemployee's id and, as its
                        // company, the subcontractor id stored on that record.
                        id = setAttendee(emp.getSubemployeeId(), emp.getSubid());
                    }
                }
            }
            return id;
        }


        /**
         * Runs on the main thread after the saves finish, so the host callbacks are made from the
         * UI thread.
         */
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            //Clear the selection lists
            uCallback.updateAttendanceLists(new ArrayList<String>(), new ArrayList<String>());

            // The two branches split on the selection mix. With both lists filled, one generic
            // action is sent. Otherwise the checks below form one chain, so a single-entry list
            // opens the saved attendee and every other case sends action 2002 once.
            if (subemployeeIds.size() > 0 && employeeIds.size() > 0)
                nCallback.processAction(ToolboxConstants.V_ATTENDEES);
            else {
                UP_Attendance ATTENDANCE = null;
                try {
                    // An empty result, when nothing was saved, throws NumberFormatException here;
                    // ATTENDANCE stays null and the action branch below is taken. For example, one
                    // own employee "12" saves a record and opens it through doEmployee.
                    ATTENDANCE = Helper_UP_Attendance.getID(_context, Integer.parseInt(result));
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                if (subemployeeIds.size() == 1 && ATTENDANCE != null)
                    mCallback.doEmployee(ATTENDANCE);
                else if (employeeIds.size() == 1 && ATTENDANCE != null)
                    mCallback.doEmployee(ATTENDANCE);
                else
                    nCallback.processAction(ToolboxConstants.V_ATTENDEES);
            }

        }
    }

    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_EP_employee> results, OrderedCollectionChangeSet changes) {
            // A null change set means a full refresh and not a list of ranges, so the whole
            // adapter is redrawn.
            if (changes == null) {
                // The first time async returns with an null changes.
                if (employeeAdapter != null)
                    employeeAdapter.notifyDataSetChanged();
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changes.getDeletionRanges();
            // Removing the ranges from the last one back keeps the start indexes of earlier ranges
            // valid while each removal shifts the items after it.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            // Insertions come after deletions, with start indexes that refer to the list after the
            // removals.
            OrderedCollectionChangeSet.Range[] insertions = changes.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] modifications = changes.getChangeRanges();

            // Changed ranges are notified last, so the changed rows are redrawn without moving any
            // items.
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
            }
        }
    };

    /**
     * Mirrors changeListener for subcontractor staff. It updates subemployeeAdapter, which
     * clearLists does not set to null.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_SUB_employee> results, OrderedCollectionChangeSet changes) {
            if (changes == null) {
                // The first time async returns with an null changes.
                if (subemployeeAdapter != null)
                    subemployeeAdapter.notifyDataSetChanged();
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changes.getDeletionRanges();
            // Removing the ranges from the last one back keeps the earlier start indexes valid, as
            // in changeListener.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (subemployeeAdapter != null)
                    subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] insertions = changes.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (subemployeeAdapter != null)
                    subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] modifications = changes.getChangeRanges();

            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (subemployeeAdapter != null)
                    subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
            }
        }
    };

}
