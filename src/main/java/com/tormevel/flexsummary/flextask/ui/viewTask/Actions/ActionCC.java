/*
 * A fragment for choosing the interested parties of a work order. It shows a horizontal list of
 * companies, with the owner company first under id 0 and then the project's subcontractors, and
 * beneath it either the project's employees or the chosen subcontractor's employees; each list can
 * be filtered by text. Adapter callbacks keep the selected id lists and pass both to the host
 * activity at once. The save button writes one upload record per selected person on a background
 * thread, then clears the host's lists and asks the host to process the interested-parties view.
 * The host must implement SetTitle, ProcessAction and updateAttendanceLists, and the arguments
 * need a nonzero "woid" for any layout to be built.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Actions;

import static com.tormevel.flexsummary.flextask.ui.viewTask.MyTasksConstants.V_INTERESTEDPARTIES;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_CC;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_cc;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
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

public class ActionCC extends BaseFragment implements SubEmployeeRecycleViewAdapter2.SubemployeeMultiAdapterListener, EmployeeRecycleViewAdapter2.EmployeesMultiAdapterListener, CompaniesRecycleViewAdapter.CompaniesAdapterListener {
    View view;
    TextView employeeNumber, companyNumber;
    ImageView imageResetFilterEmployee, imageResetFilterECompany;
    SetTitle mCallback;
    ProcessAction nCallback;
    updateAttendanceLists uCallback;
    ArrayList<Subcontractor> companies;
    Session sess;
    ConnectionState cState;
    LinearLayout emp, sub;
    private Activity context;
    /**
     * Selected employee ids, held as strings; SaveItem turns each into an int with
     * Integer.parseInt, so a non-numeric entry would throw on the background thread.
     */
    ArrayList<String> empIds=new ArrayList<>();
    ArrayList<String> subempIds =new ArrayList<>();
    RealmResults<DATA_EP_employee> list;
    RealmResults<DATA_SUB_employee> listSub;
    RealmQuery<DATA_EP_employee> query;
    RealmQuery<DATA_SUB_employee> querySub;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    WorkOrder order;
    int woid;
    /**
     * Chooses which list the save button checks: true means company employees in empIds, false
     * means subcontractor employees in subempIds. The last selection callback or company choice
     * sets it.
     */
    Boolean employee=true;
    private EditText searchEmployee, searchCompany;
    /**
     * When above 0, the employee list is filtered to this id right after it is built. The shown
     * code only ever sets it to 0, and it is reset on every company choice.
     */
    int employeeid =0;
    /**
     * 0 stands for the owner company entry that populateCompanyRecyclerView puts first; any value
     * above 0 is a subcontractor and switches the employee panel to that subcontractor's staff.
     */
    int companyid =0;

    @Override
    public void onCompanySelected(Subcontractor d) {
        // Picking a subcontractor, for example id 17, makes employee false; picking the owner
        // entry (id 0) makes it true. The employee list is then rebuilt for that company.
        companyid = d.getSubcontractorId();
        employee = companyid <= 0;
        employeeid = 0;
        populateEmployeeRecyclerView();
    }

    @Override
    public void onEmployeeMultiSelected(ArrayList<String> employeeIds) {
        // The adapter's list replaces this field, and both lists go to the host on every change so
        // the host's copy stays in step.
        empIds = employeeIds;
        employee = true;
        uCallback.updateAttendanceLists(empIds, subempIds);
    }

    @Override
    public void onSubemployeeMultiSelected(ArrayList<String> subemployeeIds) {
        // Same as the employee callback, but a subemployee pick makes the save button validate
        // subempIds instead.
        subempIds = subemployeeIds;
        employee = false;
        uCallback.updateAttendanceLists(empIds, subempIds);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sess = util_Persist.retrieveSession(context);
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        Bundle bundle = getArguments();
        // Missing id lists in the arguments become empty lists, so later size checks and adapters
        // never see null.
        woid = bundle.getInt("woid", 0);
        empIds = bundle.getStringArrayList("empIds");
        subempIds = bundle.getStringArrayList("subempIds");
        if (empIds ==null){
            empIds = new ArrayList<>();
        }
        if (subempIds ==null){
            subempIds =new ArrayList<>();
        }

        // With no work order id, the view field is returned unchanged, and on a first creation it
        // holds no layout yet.
        if (woid == 0) return view;
        view = inflater.inflate(R.layout.taskhome_add_cc_new, container, false);
        initViews();
        // If no order is found, the company and employee lists stay empty, because both need the
        // order's project id.
        order = Helper_WorkOrder.getOrder(context, woid);
        if (order != null) {
            populateCompanyRecyclerView();
        }
        return view;
    }

    /**
     * Must run before either populate method: it assigns the layouts, search fields and counters
     * those methods write to. It also calls mCallback, so onAttach must already have set the
     * callbacks.
     */
    public void initViews() {
        LinearLayout titleLayout = view.findViewById(R.id.title_header);
        sub = view.findViewById(R.id.subcontractor_layout);
        emp = view.findViewById(R.id.employee_layout);
        searchCompany = (EditText) view.findViewById(R.id.search_company);
        employeeNumber = (TextView) view.findViewById(R.id.textNumber);
        companyNumber = (TextView) view.findViewById(R.id.textNumberCompany);
        imageResetFilterEmployee = (ImageView) view.findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterECompany = (ImageView) view.findViewById(R.id.imageResetFilterCompany);
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset button clears the filter of whichever employee list companyid
                // currently selects, then empties the search box.
                if (companyid > 0) {
                    if (subemployeeAdapter != null) subemployeeAdapter.getFilter().filter("");
                } else {
                    if (employeeAdapter != null) employeeAdapter.getFilter().filter("");
                }
                searchEmployee.setText("");

            }
        });
        imageResetFilterECompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyAdapter != null) companyAdapter.getFilter().filter("");
                searchCompany.setText("");

            }
        });
        searchEmployee = (EditText) view.findViewById(R.id.search_employee);
        TextView saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the list matching the current mode must be non-empty. For example, with
                // employee true and empIds empty, a toast is shown and nothing is saved.
                if (!employee) {
                    if (subempIds.size() == 0) {
                        Toast.makeText(context, getString(R.string.PX_no_subemployee_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Saving in employee mode moves the company selection back to the owner
                    // company.
                    companyid = 0;
                    if (empIds.size() == 0) {
                        Toast.makeText(context, getString(R.string.PX_no_EMPLOYEETITLE_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The field lists themselves are handed over, so SaveItem reads the current
                // selections on its background thread.
                new SaveItem(context, empIds, subempIds).execute();
            }
        });

        mCallback.updateTitle(context.getResources().getString(R.string.PX_interested_parties));


        // The title header gets a rounded background in the connection state's light colour;
        // Color.parseColor throws IllegalArgumentException if that string is not a colour it can
        // parse.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(Color.parseColor(cState.getColour_light()));

        GradientDrawable drawableNO2 = new GradientDrawable();
        drawableNO2.setCornerRadius(12);
        drawableNO2.setColor(Color.parseColor(cState.getColour_light()));

        titleLayout.setBackground(drawable);


    }

    /**
     * Writes the attendee records off the main thread, then resets the host's selections and
     * returns control to the host's interested-parties flow.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        ArrayList<String> employeeIds;
        ArrayList<String> subemployeeIds;

        SaveItem(Context context, ArrayList<String> employeeIds, ArrayList<String> subemployeeIds) {

            this.context = context;
            this.subemployeeIds = subemployeeIds;
            this.employeeIds = employeeIds;
        }

        @Override
        public String doInBackground(Void... params) {
            // Employees are saved under their own ids with code "E". Subemployees are looked up
            // first and saved with code "S" only when the lookup finds them, using the found
            // record's id.
            if (employeeIds.size() > 0) {
                for (String id : employeeIds) {
                    setAttendee(Integer.parseInt(id), "E");
                }
            }
            if (subemployeeIds.size() > 0) {
                for (String id : subemployeeIds) {
                    SubEmployee_m sEmployee = Helper_SubEmployee.getSubemployee(context, Integer.parseInt(id));
                    if (sEmployee != null)
                        setAttendee(sEmployee.getSubemployeeId(), "S");
                }
            }
            // The result is fixed; onPostExecute does not look at it.
            return "SUCCESS";
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
           // Empty lists tell the host the selection is finished, and the host is then sent
           // V_INTERESTEDPARTIES (2004).
           uCallback.updateAttendanceLists(new ArrayList<>(), new ArrayList<>());

            nCallback.processAction(V_INTERESTEDPARTIES);
        }
    }

    /**
     * Builds one upload record linking this fragment's work order to one person, with w as the
     * company code ("E" or "S"), and hands it to the upload helper to save.
     */
    private void setAttendee(int id, String w) {
        UP_WO_cc attendee = new UP_WO_cc();
        attendee.setWoid(woid);
        attendee.setCompany(w);
        attendee.setEmployeeid(id);
        Helper_UP_WO_CC.Save(context, attendee);
    }

    /**
     * Rebuilds the employee panel for the current companyid. A subcontractor id loads its
     * subemployees; otherwise, if employee is true, the project's employees load, and if not, the
     * panel is hidden. Nothing is queried when TaskActivity has no Realm instance.
     */
    private void populateEmployeeRecyclerView() {
        RecyclerView recyclerView = view.findViewById(R.id.employeeView);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        emp.setVisibility(View.VISIBLE);

        if (TaskActivity.getRealmInstance() != null) {

            if (companyid > 0) {
                // The results are sorted by surname, ascending. changeListenerSub then keeps the
                // adapter in step with later changes to the Realm data.
                querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, TaskActivity.getRealmInstance(), "");
                //Sort List
                listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
                listSub.addChangeListener(changeListenerSub);
                if (listSub != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter receives subempIds so that earlier selections show as selected
                    // in the new list.
                    subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, employeeid, false, TaskActivity.getRealmInstance(), companyid, subempIds);
                    recyclerView.setAdapter(subemployeeAdapter);

                    // The counter shows the full result size, for example "[ 12 ]", even after a
                    // filter narrows what is displayed.
                    employeeNumber.setText("[ " + listSub.size() + " ]");
                    if (employeeid > 0) {
                        // The filter receives the id as text, for example 42 becomes "42".
                        subemployeeAdapter.getFilter().filter(employeeid + "");
                    }
                } else {
                    employeeNumber.setText("[ 0 ]");
                    recyclerView.setVisibility(View.GONE);
                }

            } else {
                if (employee) {
                     // Employees come from the order's project, so the order must be loaded before
                     // this branch runs.
                     query = Helper_Employee.getEmployeesSettingRealm(context, order.getProjectid(), TaskActivity.getRealmInstance(), "");
                    //Sort List
                    list = query.findAll().sort("surname", Sort.ASCENDING);
                    list.addChangeListener(changeListener);
                    if (list != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                        employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, employeeid, false, TaskActivity.getRealmInstance(), order.getProjectid(), empIds);
                        recyclerView.setAdapter(employeeAdapter);
                        if (employeeid > 0) {
                            employeeAdapter.getFilter().filter(employeeid + "");
                        }

                        employeeNumber.setText("[ " + list.size() + " ]");
                    } else {
                        employeeNumber.setText("[ 0 ]");
                        recyclerView.setVisibility(View.GONE);
                    }
                }else{
                    // Owner company with employee false, which is left over from a subemployee
                    // selection: the employee panel is hidden but still takes up its space.
                    emp.setVisibility(View.INVISIBLE);

                }
            }

            // The watcher checks companyid each time the text changes, so typing always filters
            // whichever employee list is current.
            searchEmployee.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (companyid > 0) {
                        if (subemployeeAdapter != null) subemployeeAdapter.getFilter().filter(s.toString());
                    } else {
                        if (employeeAdapter != null) employeeAdapter.getFilter().filter(s.toString());
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


        }
    }

    /**
     * Turns Realm change sets for the employee results into RecyclerView notifications, so rows
     * update in place instead of the whole list reloading.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = (collection, changeSet) -> {
        if (changeSet == null) {
            // The first time async returns with an null changeSet.
            if (employeeAdapter != null) employeeAdapter.notifyDataSetChanged();
            return;
        }
        // For deletions, the adapter has to be notified in reverse order.
        OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
        // Going from the last range to the first means removing a later block never shifts the
        // start index of an earlier block that is still to be removed. For example, with ranges at
        // 2 and 7, index 7 is removed first.
        for (int i = deletions.length - 1; i >= 0; i--) {
            OrderedCollectionChangeSet.Range range = deletions[i];
            if (employeeAdapter != null) employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
        }
        OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
        for (OrderedCollectionChangeSet.Range range : insertions) {
            if (employeeAdapter != null) employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
        }
        OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
        for (OrderedCollectionChangeSet.Range range : modifications) {
            if (employeeAdapter != null) employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
        }
    };

    /**
     * Does the same for the subemployee results and their adapter; each listener checks its
     * adapter for null because the adapter may not exist yet or may have been dropped.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = (collection, changeSet) -> {
        if (changeSet == null) {
            // The first time async returns with an null changeSet.
            if (subemployeeAdapter != null) subemployeeAdapter.notifyDataSetChanged();
            return;
        }
        // For deletions, the adapter has to be notified in reverse order.
        OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
        for (int i = deletions.length - 1; i >= 0; i--) {
            OrderedCollectionChangeSet.Range range = deletions[i];
            if (subemployeeAdapter != null) subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
        }
        OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
        for (OrderedCollectionChangeSet.Range range : insertions) {
            if (subemployeeAdapter != null) subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
        }
        OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
        for (OrderedCollectionChangeSet.Range range : modifications) {
            if (subemployeeAdapter != null) subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
        }
    };

    /**
     * Built in populateCompanyRecyclerView; the company reset button and search box filter through
     * it.
     */
    private CompaniesRecycleViewAdapter companyAdapter;

    /**
     * Loads the project's subcontractors and puts a synthetic owner entry in front of them (id 0,
     * active, named from the connection state). With 3 subcontractors, the counter reads "[ 4 ]",
     * and a null result still leaves the owner entry alone, "[ 1 ]". It ends by building the
     * employee panel.
     */
    private void populateCompanyRecyclerView() {
        RecyclerView recyclerView = view.findViewById(R.id.companyView);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        companies = Helper_Subcontractor.getSubcontractorSetting(context, order.getProjectid(), "");
        Subcontractor s = new Subcontractor();
        s.setSubcontractorId(0);
        s.setActive(1);
        //Add Owner Company
        String cname = cState.getCname();
        s.setCompanyname(cname);

        if (companies != null) {
            // Putting the owner at index 0 keeps it first in the list, and its id of 0 is what
            // onCompanySelected reads as employee mode.
            companies.add(0, s);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid, true);
            recyclerView.setAdapter(companyAdapter);
            if (companyid > 0) {
                companyAdapter.getFilter().filter(companyid + "");
            }
            companyNumber.setText("[ " + companies.size() + " ]");
        } else {
            companies = new ArrayList<>();
            companies.add(0, s);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid, true);
            recyclerView.setAdapter(companyAdapter);
            companyNumber.setText("[ " + companies.size() + " ]");
            if (companyid > 0) {
                companyAdapter.getFilter().filter(companyid + "");
            }
        }

        searchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (companyAdapter != null) companyAdapter.getFilter().filter(s.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        populateEmployeeRecyclerView();
    }

    /**
     * Define Call back to attach to host activity
     */
    public interface SetTitle {
        public void updateTitle(String s);
    }

    /**
     * The host receives the employee and subemployee id lists together after every selection
     * change and after a save.
     */
    public interface updateAttendanceLists {
        public void updateAttendanceLists(ArrayList<String> employees, ArrayList<String> ems);
    }

    /**
     * The host is given a view or action code from MyTasksConstants; after a save this fragment
     * sends V_INTERESTEDPARTIES.
     */
    public interface ProcessAction {
        public void processAction(long action);
    }

    public interface EQSetTitle {
        public void updateTitle(String s);
    }

    /**
     * When the context is an Activity, it must implement all three callback interfaces, or
     * attaching fails with a ClassCastException. A context that is not an Activity leaves the
     * callbacks null.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            Activity a = (Activity) context;
            try {
                mCallback = (SetTitle) context;
                nCallback = (ProcessAction) context;
                uCallback = (updateAttendanceLists) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement SetTitle");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }

    /**
     * Removes the Realm change listeners so they stop notifying adapters once the view is gone,
     * and drops the employee query and adapter. Any exception is printed, not rethrown.
     */
    public void clearLists() {
        try {
            if (list != null) {
                list.removeAllChangeListeners();
            }
            if (listSub != null) {
                listSub.removeAllChangeListeners();
            }
            query = null;
            employeeAdapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
