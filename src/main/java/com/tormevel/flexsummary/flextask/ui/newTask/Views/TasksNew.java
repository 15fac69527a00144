/*
 * A form screen for one task (a work order) that is being created. It loads the work order, binds
 * its fields, and cascades pickers for category, project, location, company and owner. Every edit
 * goes into the one shared `aWorkOrder`, which is handed back to the host activity through
 * `updateWorkOrder` and written to storage by a background `SaveItem`. Choosing a project rebuilds
 * the location spinner and the company list. The company list build always ends by rebuilding the
 * owner list from live Realm results, whose change listeners drive the adapter notifications and
 * are removed in `onDestroyView`. The host activity must implement the three callback interfaces
 * that `onAttach` casts to.
 */
package com.tormevel.flexsummary.flextask.ui.newTask.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.WoCategoryRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.newTask.NewTaskActivity;
import com.tormevel.flexsummary.flextask.ui.task.Views.Layout.PrioritySpinner;
import com.tormevel.flexsummary.flextask.ui.task.Views.Layout.StatusSpinner;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomDisplay;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.irozon.library.HideKey;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the selection and data-change listeners of the search-list adapters, so each adapter
 * reports a pick straight back to this fragment. Those handler methods are where the cascade
 * between pickers starts.
 */
public class TasksNew extends BaseFragment implements
        SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener,
        EmployeeRecycleViewAdapter2.EmployeesAdapterListener, CompaniesRecycleViewAdapter.CompaniesAdapterListener,
        WoCategoryRecycleViewAdapter.woCategoryAdapterListener,
        ProjectRecycleViewAdapter.ProjectsAdapterListener,CompaniesRecycleViewAdapter.CompaniesAdapterDataChanged {


    /**
     * Host-activity callbacks, assigned in `onAttach`. `mCallback` sets the screen title,
     * `aCallback` receives each edited work order, and `gCallback` supplies a work order when none
     * can be loaded by id.
     */
    MyTasksSetTitle mCallback;
    setPWorkorder aCallback;
    getPWorkorder gCallback;

    /**
     * Persisted connection state, read in `onCreateView`. It supplies the light colour and the
     * company name used for the own-company entry in the company list.
     */
    ConnectionState cState;

    /**
     * Live results and queries for the employee list (`list`/`query`) and the sub-employee list
     * (`listSub`/`querySub`). They are kept as fields so that `populateEmployeeRecyclerView` and
     * `clearLists` can detach the change listeners from the previous results.
     */
    RealmResults<DATA_EP_employee> list;
    RealmQuery<DATA_EP_employee> query;
    RealmResults<DATA_SUB_employee> listSub;
    RealmQuery<DATA_SUB_employee> querySub;

    /**
     * Kept as a field because `onDataChanged` clears its recycled view pool whenever the company
     * adapter reports a data change.
     */
    RecyclerView recyclerViewProject;
    RecyclerView recyclerViewCompany;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    private ProjectRecycleViewAdapter projectAdapter;
    private CompaniesRecycleViewAdapter companyAdapter;

    // ADAPTER DECLARATIONS
    private ProjectLocationSpinnerMap locationMapAdapter;
    /**
     * Category adapter, created only when at least one allowed category exists. Callers check it
     * for null before filtering.
     */
    WoCategoryRecycleViewAdapter catAdapter;

    Session sess;
    /**
     * The host activity, captured at the start of `onCreateView`. It is passed to the helpers,
     * adapters and `SaveItem`, and `selectLocation` checks it for `isFinishing`.
     */
    private Activity context;
    /**
     * The location picker dialog currently shown. `selectLocation` cancels a showing one before
     * building a new one, so at most one is kept here.
     */
    Dialog dialog;

    /**
     * Counters that show each list's size in the form "[ n ]". They show "[ 0 ]" when the list
     * cannot be built.
     */
    TextView employeeNumber, categoryNumber, companyNumber, projectNumber;
    /**
     * Reset icons, one per search box. Each one clears its box and its adapter filter.
     */
    ImageView imageResetFilterEmployee, imageResetFilterECompany,imageResetFilterCategory, imageResetFilterProject;

    private EditText projectSearch;
    private EditText searchEmployee, searchCompany, searchCategory;

    // DECLARATION FOR LOCATION
    Spinner locationSpinner;
    private EditText locationSearch;
    LinearLayout locationLayout;
    LinearLayout sub, emp;
    /**
     * Project locations returned by `Helper_ProjectLocations.createLocation`.
     * `updateSpinnerLocation` reads the spinner entries' keys as integer location ids.
     */
    LinkedHashMap<String, String> locations;

    // DECLARATION FOR CATEGORY
    RecyclerView categoryRecycleView;
    /**
     * Work order id from the fragment arguments. A value of 0 means no stored record is looked up.
     */
    int WOID = 0;

    /**
     * The single work order that every listener in this fragment mutates and saves. It is resolved
     * in `onCreateView`, and the pickers read its ids to choose their initial selection and
     * filter.
     */
    UP_WO_WorkOrder aWorkOrder = null;
    ArrayList<Subcontractor> companies;
    TextInputLayout jobNameLayout;
    /**
     * True on the first visit to the form. When false, the name field shows an error if it is
     * empty, and the project, category, company and employee lists are pre-filtered to the ids
     * already chosen.
     */
    boolean firstTime = true;
    boolean validate = false;
    /**
     * Root view inflated in `onCreateView`. `populateEmployeeRecyclerView` and
     * `populateCompanyRecyclerView` look up their recycler views through it, so it must be set
     * before either runs.
     */
    View view = null;

    /**
     * A company pick moves the work order to that company and sets owner to 0. The earlier owner
     * may not belong to this company. After saving, the owner list is rebuilt. A positive company
     * id lists that company's sub-employees, and the own-company entry with id 0 lists the
     * project's employees.
     */
    @Override
    public void onCompanySelected(Subcontractor s) {
        aWorkOrder.setCompanyid(s.getSubcontractorId());
        aWorkOrder.setOwner(0);
        aCallback.updateWorkOrder(aWorkOrder);
        SaveItem updateItem = new SaveItem(context, aWorkOrder);
        updateItem.execute();
        populateEmployeeRecyclerView();
    }


    /**
     * Picking an employee from the project list sets company id to 0, so the owner refers to an
     * own-company employee. The employee list itself is not rebuilt here.
     */
    @Override
    public void onEmployeeSelected(DATA_EP_employee item, boolean active) {
        aWorkOrder.setCompanyid(0);
        aWorkOrder.setOwner(item.getEmployeeId());
        aCallback.updateWorkOrder(aWorkOrder);
        SaveItem updateItem = new SaveItem(context, aWorkOrder);
        updateItem.execute();
    }


    /**
     * A sub-employee pick changes only the owner. The company id stays as set by
     * `onCompanySelected`, so the owner id is read in the context of that company.
     */
    @Override
    public void onSubemployeeSelected(DATA_SUB_employee item) {
        aWorkOrder.setOwner(item.getSubemployeeId());
        aCallback.updateWorkOrder(aWorkOrder);
        SaveItem updateItem = new SaveItem(context, aWorkOrder);
        updateItem.execute();
    }

    /**
     * Pushes the chosen category id to the host and saves it. The category list is not rebuilt.
     */
    @Override
    public void onTypeSelected(WorkOrderCatgeory item) {
        // Select the category
        aWorkOrder.setCategory(item.getWocategoryId());
        aCallback.updateWorkOrder(aWorkOrder);
        SaveItem updateItem = new SaveItem(context, aWorkOrder);
        updateItem.execute();
    }

    /**
     * Location ids belong to a project, so `locid` is cleared only when the project id actually
     * changes. Re-tapping the current project keeps the location. The spinner is then rebuilt, and
     * so is the company list, which in turn rebuilds the owner list for the new project.
     */
    @Override
    public void onProjectSelected(Project item, boolean active) {
        if (aWorkOrder.getProjectid() != item.getProjectid()) {
            aWorkOrder.setLocid(0);
        }
        aWorkOrder.setProjectid(item.getProjectid());
        aCallback.updateWorkOrder(aWorkOrder);
        SaveItem updateItem = new SaveItem(context, aWorkOrder);
        updateItem.execute();
        setLocationSpinner();
        populateCompanyRecyclerView();

    }

    /**
     * Called by the company adapter when its data changes. Clearing the recycled view pool stops
     * rows bound to the old list from being reused for the new items.
     */
    @Override
    public void onDataChanged() {
        if(recyclerViewCompany != null){
            recyclerViewCompany.getRecycledViewPool().clear();
        }
    }


    /**
     * Writes the given work order through `Helper_UP_WO_Order.Update` on a background thread. A
     * new instance is created for every edit, because an `AsyncTask` can be executed only once.
     * The result string is fixed and `onPostExecute` does nothing with it.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {

        Context context;
        UP_WO_WorkOrder item;

        SaveItem(Context c, UP_WO_WorkOrder aItem) {
            context = c;
            item = aItem;
        }

        @Override
        public String doInBackground(Void... params) {
            Helper_UP_WO_Order.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Builds the form. The order matters: context, connection state and session come first, then
     * the arguments, then the work order is resolved, and only then are views bound. Bindings read
     * `aWorkOrder`, and `setRecyclerViewProject` runs last because it cascades into the location,
     * company and employee lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        // `woid` and `firstTime` fall back to the field defaults (0 and true) when the keys are
        // absent.
        Bundle bundle = getArguments();
        WOID = bundle.getInt("woid", WOID);
        firstTime = bundle.getBoolean("firstTime", firstTime);

        // A stored record found by id takes precedence. The host's copy from `getWorkOrder` is
        // used when the id is 0 or the lookup returns null.
        if (WOID > 0) {
            aWorkOrder = Helper_UP_WO_Order.getID(context, WOID);
        }
        if (aWorkOrder == null) {
            aWorkOrder = gCallback.getWorkOrder();
        }
        view = inflater.inflate(R.layout.taskhome_home_new, container, false);
        HideKey.initialize(context, view);

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.task_new_scroll);
        // Rounded shape tinted with the connection state's light colour, with a corner radius of
        // 12 pixels.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                null);
        gd.setCornerRadius(12);
        gd.setColor(Color.parseColor(cState.getColour_light()));

        Spinner mStatus = (Spinner) view.findViewById(R.id.spinner_status);
        Spinner mPriority = (Spinner) view.findViewById(R.id.spinner_priority);
        final TextInputEditText mJobName = (TextInputEditText) view.findViewById(R.id.text_jobname);
        jobNameLayout = (TextInputLayout) view.findViewById(R.id.layout_name);
        // The title is set on every view creation, using the task overview string.
        mCallback.updateTitle(getResources().getString(R.string.PX_Task_overview));
        TextView startDate = (TextView) view.findViewById(R.id.text_startdate);
        TextView createdBy = (TextView) view.findViewById(R.id.text_createdby);
        final EditText mTaskDescription = (EditText) view.findViewById(R.id.task_description);

        // Set the confidential. if user does not have permission to the WPI then we need to hide the layout and set
        // confidential is false

        final LinearLayout layout___confidential = (LinearLayout) view.findViewById(R.id.layout_confidential);
        // Without permission "WPI" at level 2, the confidential choice is hidden and the work
        // order is forced to not confidential (0) and saved. With the permission, the radios show
        // the stored value, where any value above 0 counts as confidential.
        if (!util_Permissions.checkP(context, "WPI", 2)) {
            layout___confidential.setVisibility(View.GONE);
            if (aWorkOrder != null) {
                aWorkOrder.setConfidential(0);
                SaveItem updateItem = new SaveItem(context, aWorkOrder);
                updateItem.execute();
            }
        } else {
            layout___confidential.setVisibility(View.VISIBLE);
            RadioGroup radioGroupRfm = (RadioGroup) view.findViewById(R.id.radioConfidential);
            final RadioButton rConfidential = (RadioButton) view.findViewById(R.id.radioTrue);
            final RadioButton rNotConfidential = (RadioButton) view.findViewById(R.id.radioFalse);
            if (aWorkOrder != null) {
                if (aWorkOrder.getConfidential() > 0) {
                    rConfidential.setChecked(true);
                    rNotConfidential.setChecked(false);
                } else {
                    rConfidential.setChecked(false);
                    rNotConfidential.setChecked(true);
                }
            }

            // Maps the checked radio to 1 (confidential) or 0. Any other id also becomes 0. Both
            // radios are set explicitly, so exactly one of them shows as checked. The work order
            // is saved here, but `updateWorkOrder` is not called.
            radioGroupRfm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.radioTrue:
                            rConfidential.setChecked(true);
                            rNotConfidential.setChecked(false);
                            aWorkOrder.setConfidential(1);
                            break;
                        case R.id.radioFalse:
                            rConfidential.setChecked(false);
                            rNotConfidential.setChecked(true);
                            aWorkOrder.setConfidential(0);
                            break;
                        default:
                            rConfidential.setChecked(false);
                            rNotConfidential.setChecked(true);
                            aWorkOrder.setConfidential(0);
                            break;
                    }
                    SaveItem updateItem = new SaveItem(context, aWorkOrder);
                    updateItem.execute();

                }
            });
        }
        // The stored name is copied into the field only when it is not empty, so the text watcher
        // below does not run for an empty name during setup.
        if (aWorkOrder != null) {
            if (!aWorkOrder.getName().equalsIgnoreCase("")) {
                mJobName.setText(aWorkOrder.getName());
            }
        }
        employeeNumber = (TextView) view.findViewById(R.id.textNumber);
        companyNumber = (TextView) view.findViewById(R.id.textNumberCompany);
        projectNumber = (TextView) view.findViewById(R.id.textNumberProject);
        categoryNumber = (TextView) view.findViewById(R.id.textNumberCategory);


        imageResetFilterProject = (ImageView) view.findViewById(R.id.imageResetFilterProject);
        imageResetFilterEmployee = (ImageView) view.findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterECompany = (ImageView) view.findViewById(R.id.imageResetFilterCompany);
        imageResetFilterCategory = (ImageView) view.findViewById(R.id.imageResetFilterType);

        // The employee box filters one of two adapters, chosen by the same rule as
        // `populateEmployeeRecyclerView`: sub-employees when a company id above 0 is set,
        // otherwise employees.
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aWorkOrder.getCompanyid() > 0) {
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter("");
                    }
                } else {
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

        imageResetFilterCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (catAdapter != null) {
                    catAdapter.getFilter().filter("");
                }
                searchCategory.setText("");
            }
        });

        imageResetFilterProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");
            }
        });

        // On a later visit an empty job name is flagged straight away. On the first visit the
        // error appears only through other code.
        if (!firstTime) {
            if (mJobName.getText().toString().isEmpty()) {
                jobNameLayout.setErrorEnabled(true);
                jobNameLayout.setError(getResources().getString(R.string.PX_enter_name));
            }
        }
        mJobName.addTextChangedListener(new TextWatcher() {

            // The error is cleared once a change inserts characters (`count` > 0). A deletion that
            // empties the field does not raise the error again.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // get event when edit Text
                if (count > 0) {
                    jobNameLayout.setError(null);
                    jobNameLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                aWorkOrder.setName(mJobName.getText().toString());
                aCallback.updateWorkOrder(aWorkOrder);
                SaveItem updateItem = new SaveItem(context, aWorkOrder);
                updateItem.execute();

            }
        });

        // While a finger is down on the field, the parent may not intercept touches, so the text
        // can scroll inside the outer scroll view. On `ACTION_UP` the parent is allowed to
        // intercept again. Returning false lets the field still handle the touch itself.
        mJobName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.text_jobname) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        // Same rule as the name: only a non-empty stored description is copied into the field.
        if (aWorkOrder != null) {
            if (!aWorkOrder.getDescription().equalsIgnoreCase("")) {
                mTaskDescription.setText(aWorkOrder.getDescription());
            }
        }

        mTaskDescription.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                aWorkOrder.setDescription(mTaskDescription.getText().toString());
                aCallback.updateWorkOrder(aWorkOrder);
                SaveItem updateItem = new SaveItem(context, aWorkOrder);
                updateItem.execute();

            }
        });

        // Same touch handling as the job name, applied to the description field.
        mTaskDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.task_description) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        // Shows the creator as "Surname, Firstname". It is filled only when the creator id is
        // above 0 and that employee is found.
        if (aWorkOrder != null) {
            if (aWorkOrder.getCreator() > 0) {
                Employee_m mEmployee = Helper_Employee.getEmployee(context, aWorkOrder.getCreator());
                if (mEmployee != null) {
                    createdBy.setText(mEmployee.getSurname() + ", " + mEmployee.getFirstname());
                }
            }
        }

        // A stored start date above 0 is formatted with `util_Date.getDatePHP`. With no work order
        // at all, the field shows the "now" string instead.
        if (aWorkOrder != null) {
            long startDateValue = aWorkOrder.getStartdate();
            if (startDateValue > 0) {
                startDate.setText(util_Date.getDatePHP(startDateValue, "", false));
            }
        } else {
            startDate.setText(context.getResources().getString(R.string.PX_now));
        }
        // Priority ids are 1 low, 2 medium and 3 high. The spinner is matched by id, not position.
        // For example, a stored priority of 3 stops the loop at index 2.
        final ArrayList<CustomDisplay> priorityList = new ArrayList<CustomDisplay>();
        CustomDisplay low = new CustomDisplay();
        low.setId(1);
        low.setName(context.getResources().getString(R.string.PX_low));
        priorityList.add(low);

        CustomDisplay medium = new CustomDisplay();
        medium.setId(2);
        medium.setName(context.getResources().getString(R.string.PX_medium));
        priorityList.add(medium);

        CustomDisplay high = new CustomDisplay();
        high.setId(3);
        high.setName(context.getResources().getString(R.string.PX_high));
        priorityList.add(high);

        PrioritySpinner adapter1 = new PrioritySpinner(context, R.layout.tm_module_spinner, priorityList);
        mPriority.setAdapter(adapter1);
        if (aWorkOrder != null) {
            for (int i = 0; i < mPriority.getCount(); i++) {
                CustomDisplay c = (CustomDisplay) mPriority.getItemAtPosition(i);
                int id = c.getId();
                if(id == aWorkOrder.getPriority()) {
                    mPriority.setSelection(i);
                    break;
                }
            }
        }

        // Writes the chosen item's id as the priority. Android spinners may also report the
        // initial selection once laid out. For example, a stored priority of 0 matches no item,
        // position 0 stays shown, and such a call would store 1.
        mPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                CustomDisplay item = (CustomDisplay) mPriority.getItemAtPosition(position);
                aWorkOrder.setPriority(item.getId());

                aCallback.updateWorkOrder(aWorkOrder);
                SaveItem updateItem = new SaveItem(context, aWorkOrder);
                updateItem.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Status ids are 1 outstanding and 2 complete. The spinner is matched by id only when the
        // stored status is above 0.
        final ArrayList<CustomDisplay> statusList = new ArrayList<CustomDisplay>();

        CustomDisplay output = new CustomDisplay();
        output.setId(1);
        output.setName(context.getResources().getString(R.string.PX_outstanding));
        statusList.add(output);

        CustomDisplay complete = new CustomDisplay();
        complete.setId(2);
        complete.setName(context.getResources().getString(R.string.PX_complete));
        statusList.add(complete);

        StatusSpinner adapter2 = new StatusSpinner(context, R.layout.tm_module_spinner, statusList);
        mStatus.setAdapter(adapter2);

        if (aWorkOrder != null) {
            if (aWorkOrder.getStatus() > 0) {
                for (int i = 0; i < mStatus.getCount(); i++) {
                    CustomDisplay c = (CustomDisplay) mStatus.getItemAtPosition(i);
                    int id = c.getId();
                    if(id == aWorkOrder.getStatus()) {
                        mStatus.setSelection(i);
                        break;
                    }
                }
            }
        }

        // Same pattern as priority: the picked item's id becomes the status, which is pushed to
        // the host and saved.
        mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                CustomDisplay item = (CustomDisplay) mStatus.getItemAtPosition(position);
                aWorkOrder.setStatus(item.getId());

                aCallback.updateWorkOrder(aWorkOrder);
                SaveItem updateItem = new SaveItem(context, aWorkOrder);
                updateItem.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The category list is built before the project list. `setRecyclerViewCategory` may assign
        // and save a default category.
        categoryRecycleView = (RecyclerView) view.findViewById(R.id.categoryView);
        searchCategory = (EditText) view.findViewById(R.id.search_category);

        setRecyclerViewCategory();

        locationSearch = (EditText) view.findViewById(R.id.search_location);
        // The sub-location label comes from the flex option "sublocationlabel" and falls back to a
        // string resource. It becomes the search hint, for example the search word, two spaces,
        // and the label.
        String sLocation = Helper_FlexOption.getID(context,"sublocationlabel");
        if(sLocation == null){
            sLocation = getResources().getString(R.string.PX_sub_location);
        }
        if(sLocation != null) {
            locationSearch.setHint(getResources().getString(R.string.PX_search) + "  " + sLocation);
        }
        locationSpinner = (Spinner) view.findViewById(R.id.spinner_location);
        locationLayout = (LinearLayout) view.findViewById(R.id.layout_location);
        // Touching the location search box opens the dialog picker instead of the keyboard,
        // because the shared listener consumes the touch.
        locationSearch.setOnTouchListener(locationspinnerOnTouch);

        projectSearch = (EditText) view.findViewById(R.id.search_project);
        recyclerViewProject = (RecyclerView) view.findViewById(R.id.projectView);

        // The project search hint uses the project term that `util_Customer.replaceVariables`
        // substitutes for "%PROJECT%".
        projectSearch.setHint(getResources().getString(R.string.PX_search)+" "+ util_Customer.replaceVariables(context, "%PROJECT%"));

        searchCompany = (EditText) view.findViewById(R.id.search_company);
        searchEmployee = (EditText) view.findViewById(R.id.search_employee);


        sub = (LinearLayout) view.findViewById(R.id.subcontractor_layout);
        emp = (LinearLayout) view.findViewById(R.id.employee_layout);
        sub = (LinearLayout) view.findViewById(R.id.subcontractor_layout);
        emp = (LinearLayout) view.findViewById(R.id.employee_layout);

        // Runs last because it reaches `setLocationSpinner` and `populateCompanyRecyclerView`.
        // Those read `locationLayout`, `searchCompany`, `searchEmployee` and `emp`, which are
        // assigned above.
        setRecyclerViewProject();
        return view;
    }

    /**
     * Builds the horizontal project list from the session's projects, with the current project id
     * passed to the adapter as the selection. On a later visit with a project chosen, the list is
     * filtered by its id as text, for example project 42 filters on "42". It then wires the search
     * box, builds the location spinner only when a project is set, and always builds the company
     * list.
     */
    public void setRecyclerViewProject() {
        List<Project> projectList = Helper_Project.getSessionProjects(context);
        if(projectList != null) {
            recyclerViewProject.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewProject.setLayoutManager(layoutManager);

            projectAdapter = new ProjectRecycleViewAdapter(context, projectList, this,aWorkOrder.getProjectid(), false);
            recyclerViewProject.setAdapter(projectAdapter); // set the Adapter to RecyclerView
            if(!firstTime) {
                // if a project id has been selected then filter the project list on it
                if(aWorkOrder.getProjectid() > 0) {
                    projectAdapter.getFilter().filter("" + aWorkOrder.getProjectid());
                }
            }
            projectNumber.setText("[ "+projectList.size()+" ]");
        } else {
            projectNumber.setText("[ 0 ]");
            recyclerViewProject.setVisibility(View.GONE);
        }
        implementEventsProject();

        if(aWorkOrder.getProjectid() > 0) {
            setLocationSpinner();
        }
        populateCompanyRecyclerView();
    }
    /**
     * Each change in the project search box is passed to the project adapter's filter, once the
     * adapter exists.
     */
    private void implementEventsProject() {
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(projectAdapter!=null)
                {
                    projectAdapter.getFilter().filter(s.toString());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }
    /**
     * Casts the host activity to the three callback interfaces. A failed cast is rethrown with the
     * activity named in the message. If the context is not an `Activity`, the callbacks stay null.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        if (activity instanceof Activity) {
            Activity ac = (Activity) activity;
            try {
                mCallback = (MyTasksSetTitle) activity;
                aCallback = (setPWorkorder) activity;
                gCallback = (getPWorkorder) activity;

            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement SetTitle");
            }
        }
    }

    /**
     * Lets the fragment set the host's title text.
     */
    public interface MyTasksSetTitle {
        public void updateTitle(String title);
    }

    /**
     * Receives the work order after each edit.
     */
    public interface setPWorkorder {
        public void updateWorkOrder(UP_WO_WorkOrder item);
    }

    /**
     * Supplies a work order when none is loaded by id in `onCreateView`.
     */
    public interface getPWorkorder {
        public UP_WO_WorkOrder getWorkOrder();
    }

    /**
     * Lists the categories allowed for the session's user group. The first one becomes the default
     * when the work order has category 0, and the default is pushed and saved before the adapter
     * is built. For example, allowed ids [4, 9] with category 0 store 4. On a later visit the list
     * is filtered on the chosen id.
     */
    public void setRecyclerViewCategory()
    {
        categoryRecycleView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        categoryRecycleView.setLayoutManager(layoutManager);

        ArrayList<WorkOrderCatgeory> list = Helper_WorkorderCategory.getAllAllowedCategories(context,sess.getSession_usergroup(),true);
        if(list != null && list.size() > 0) {
            int defaulttypeid = list.get(0).getWocategoryId();
            // If no category has been selected, then select the first item as a default
            if(aWorkOrder.getCategory() == 0) {
                aWorkOrder.setCategory(defaulttypeid);
                aCallback.updateWorkOrder(aWorkOrder);
                SaveItem updateItem = new SaveItem(context, aWorkOrder);
                updateItem.execute();
            }
            catAdapter = new WoCategoryRecycleViewAdapter(context, list, this,aWorkOrder.getCategory());
            categoryRecycleView.setAdapter(catAdapter); // set the Adapter to RecyclerView
            if(!firstTime) {
                if(aWorkOrder.getCategory() > 0) {
                    catAdapter.getFilter().filter("" + aWorkOrder.getCategory());
                }
            }
            categoryNumber.setText("[ "+list.size()+" ]");
        } else {categoryNumber.setText("[ 0 ]");
            categoryRecycleView.setVisibility(View.GONE);
        }
        implementEventsCategory();
    }
    private void implementEventsCategory() {
        searchCategory.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(catAdapter!=null)
                {
                    catAdapter.getFilter().filter(s.toString());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Rebuilds the owner list. Listeners on the previous results are removed first, so old results
     * stop notifying the adapters. A company id above 0 lists that company's sub-employees, and
     * otherwise the project's employees are listed. Both are sorted by surname. The listener is
     * attached to the sorted results, because sorting returns new results.
     */
    private void populateEmployeeRecyclerView() {
        RecyclerView recyclerViewEmployee = (RecyclerView) view.findViewById(R.id.employeeView);
        recyclerViewEmployee.setHasFixedSize(true);
        LinearLayoutManager layoutManager2
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewEmployee.setLayoutManager(layoutManager2);
        emp.setVisibility(View.VISIBLE);
        if(list != null){ list.removeChangeListener(changeListener); }
        if(listSub != null){ listSub.removeChangeListener(changeListenerSub); }

        if(aWorkOrder.getCompanyid() > 0) {
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, aWorkOrder.getCompanyid(), NewTaskActivity.mRealm,"");
            listSub = querySub.findAll();
            listSub = listSub.sort("surname", Sort.ASCENDING);
            listSub.addChangeListener(changeListenerSub);
            if(listSub != null) {
                recyclerViewEmployee.setVisibility(View.VISIBLE);
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this,aWorkOrder.getOwner(), false,NewTaskActivity.mRealm,aWorkOrder.getCompanyid());
                recyclerViewEmployee.setAdapter(subemployeeAdapter); // set the Adapter to RecyclerView
                if(!firstTime) {
                    // if an employee has been selected, then filter the list to find this specific user
                    if(aWorkOrder.getOwner() > 0) {
                        subemployeeAdapter.getFilter().filter(""+aWorkOrder.getOwner());
                    }
                }
                employeeNumber.setText("[ "+listSub.size()+" ]");
            } else{
                employeeNumber.setText("[ 0 ]");
                recyclerViewEmployee.setVisibility(View.GONE);
            }
        } else {
            query = Helper_Employee.getEmployeesSettingRealm(context, aWorkOrder.getProjectid(), NewTaskActivity.mRealm,"");
            list = query.findAll();
            list = list.sort("surname", Sort.ASCENDING);
            list.addChangeListener(changeListener);

            if(list != null) {
                recyclerViewEmployee.setVisibility(View.VISIBLE);
                employeeNumber.setText("[ "+list.size()+" ]");
                employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this,aWorkOrder.getOwner(), false,NewTaskActivity.mRealm,aWorkOrder.getProjectid());
                recyclerViewEmployee.setAdapter(employeeAdapter); // set the Adapter to RecyclerView
                if(!firstTime) {
                    // if an employee has been selected, then filter the list to find this specific user
                    if(aWorkOrder.getOwner() > 0) {
                        employeeAdapter.getFilter().filter(""+aWorkOrder.getOwner());
                    }
                }
            } else {
                employeeNumber.setText("[ 0 ]");
                recyclerViewEmployee.setVisibility(View.GONE);
            }
        }

        // The company id is checked on every keystroke, so the box filters whichever adapter
        // matches the current company choice.
        searchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(aWorkOrder.getCompanyid() > 0) {
                    if(subemployeeAdapter!=null)
                    {
                        subemployeeAdapter.getFilter().filter(s.toString());
                    }
                } else {
                    if(employeeAdapter!=null)
                    {
                        employeeAdapter.getFilter().filter(s.toString());
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Builds the company list from the project's subcontractors, with the own company inserted at
     * index 0 under id 0. The counter includes that entry, so three subcontractors show "[ 4 ]". A
     * null lookup leaves only the own company and shows "[ 1 ]". It finishes by rebuilding the
     * owner list.
     */
    private void populateCompanyRecyclerView() {

        recyclerViewCompany = (RecyclerView) view.findViewById(R.id.companyView);
        recyclerViewCompany.setHasFixedSize(true);
        LinearLayoutManager layoutManager3
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCompany.setLayoutManager(layoutManager3);

        companies = Helper_Subcontractor.getSubcontractorSetting(context, aWorkOrder.getProjectid(),"");
        // now add a new one for my company as a default
        Subcontractor myCompany = new Subcontractor();
        myCompany.setSubcontractorId(0);
        myCompany.setActive(1);
        myCompany.setCompanyname(cState.getCname());

        if(companies != null) {
            companies.add(0, myCompany);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this,aWorkOrder.getCompanyid(), true,this);
            recyclerViewCompany.setAdapter(companyAdapter); // set the Adapter to RecyclerView
            // Make the companies have a number
            companyNumber.setText("[ "+companies.size()+" ]");
            // On a later visit the filter is applied even when the company id is 0, so the
            // own-company entry is matched on "0".
            if(!firstTime) {
                // If an adjustment has been made, then set the values
                companyAdapter.getFilter().filter(""+aWorkOrder.getCompanyid());
            }
        } else {
            companies = new ArrayList<Subcontractor>();
            companies.add(0, myCompany);

            // Make the companies have a number
            companyNumber.setText("[ "+companies.size()+" ]");
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this,aWorkOrder.getCompanyid(), true,this);
            recyclerViewCompany.setAdapter(companyAdapter); // set the Adapter to RecyclerView
            if(!firstTime) {
                // If an adjustment has been made, then set the values
                companyAdapter.getFilter().filter(""+aWorkOrder.getCompanyid());
            }
        }

        searchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(companyAdapter!=null)
                {
                    companyAdapter.getFilter().filter(s.toString());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) { }
        });

        populateEmployeeRecyclerView();

    }

    /**
     * Shows the location section, then fills the spinner when the project has locations. The
     * spinner is not clickable and its touches open the dialog picker instead. The stored location
     * is preselected only when it is above 0.
     */
    public void setLocationSpinner()
    {
        locationLayout.setVisibility(View.VISIBLE);
        locations=  Helper_ProjectLocations.createLocation(context,aWorkOrder.getProjectid());
        if(locations != null) {
            if (locations.size()>0){
                locationSpinner.setVisibility(View.VISIBLE);
                locationSpinner.setAdapter(new ProjectLocationSpinnerMap(locations));
                locationSpinner.setOnTouchListener(locationspinnerOnTouch);
                locationSpinner.setClickable(false);

                if (locations != null) {
                    locationSpinner.setVisibility(View.VISIBLE);
                    locationMapAdapter = new ProjectLocationSpinnerMap(locations);
                    locationSpinner.setAdapter(locationMapAdapter);
                }

                if (aWorkOrder.getLocid() > 0) {
                    updateSpinnerLocation(aWorkOrder.getLocid());
                }
            }
        }
    }

    /**
     * Opens the dialog picker. Returning true consumes the touch, so the spinner's own dropdown
     * does not open.
     */
    private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            selectLocation();
            return true; // consume touch event
        }
    };


    /**
     * Reloads the project's locations into a full-screen list dialog each time it opens. A tap
     * reads the location id from the row's tag, saves it, syncs the spinner and closes the dialog.
     * A long press expands the row's name to its full path. The filter box narrows the list
     * through the adapter's `search`.
     */
    private void selectLocation()
    {

        if(dialog != null) {
            if(dialog.isShowing()){
                dialog.cancel();
                dialog = null;
            }
        }
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect_white);

        locations = Helper_ProjectLocations.createLocation(context,aWorkOrder.getProjectid());
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        if(locations != null) {
            locationMapAdapter = new ProjectLocationSpinnerMap(locations);
            listView.setAdapter(locationMapAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view,
                                        int position, long id) {

                    RelativeLayout r = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    // The row's tag holds the location id as text, for example "7" becomes 7. A
                    // non-numeric tag would make `parseInt` throw here.
                    int tagId = Integer.parseInt(r.getTag().toString());
                    aWorkOrder.setLocid(tagId);
                    aCallback.updateWorkOrder(aWorkOrder);
                    SaveItem updateItem = new SaveItem(context, aWorkOrder);
                    updateItem.execute();

                    updateSpinnerLocation(tagId);
                    try {
                        // Dismissing is skipped while the activity is finishing. Any exception
                        // from the dismiss is printed rather than thrown.
                        if(dialog!=null && !getActivity().isFinishing()){
                            dialog.dismiss();}
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            listView.setLongClickable(true);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View view,
                                               int position, long id) {

                    // The parent path is built only when the location has a parent id above 0. It
                    // is put directly in front of the name, with no separator added here.
                    RelativeLayout r = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    int tagId = Integer.parseInt(r.getTag().toString());
                    String projectLocationsPath = "";

                    ProjectLocations mLocation = Helper_ProjectLocations.getProjectLocationsForId(context,tagId);
                    if(mLocation != null) {
                        if(mLocation.getParent() > 0) {
                            projectLocationsPath =  Helper_ProjectLocations.createPath(context,mLocation.getParent());
                        }

                        if(projectLocationsPath != null){
                            if(!projectLocationsPath.equalsIgnoreCase("")){
                                TextView txtLocationName = (TextView) view.findViewById(R.id.spinner_name);
                                txtLocationName.setText(projectLocationsPath+mLocation.getName());
                            }
                        }
                    }
                    return true;
                }
            });

            EditText filterText = (EditText) dialog.findViewById(R.id.filter_text);
            // Returning false passes every key on to the field's normal handling.
            filterText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            filterText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable cs) {
                    if(cs.toString().equalsIgnoreCase("")) {
                        if(locationMapAdapter!=null) {
                            locationMapAdapter.search(cs.toString());
                        }
                    } else {
                        if(locationMapAdapter!=null) {
                            locationMapAdapter.search(cs.toString());
                        }
                    }

                }
            });
        }

        // A dialog is shown only while the activity is not finishing, because showing a window for
        // a finishing activity fails.
        if(!context.isFinishing()) {
            if(dialog!=null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Spinner items are map entries whose keys are location ids as strings. The first key equal to
     * `id` is selected, for example `id` 7 selects the entry with key "7". Non-numeric keys are
     * skipped after their stack trace is printed.
     */
    private void updateSpinnerLocation(int id)
    {
        for (int i = 0; i < locationSpinner.getCount(); i++) {
            final Map.Entry entry = (Map.Entry) locationSpinner.getItemAtPosition(i);
            //  set the position with ID
            if(entry != null) {
                try {
                    int mId = Integer.parseInt((String) entry.getKey());
                    if (mId == id) {
                        locationSpinner.setSelection(i);
                        return;
                    }
                }
                catch (NumberFormatException ex){ // handle your exception
                    ex.printStackTrace();
                }
            }
        }
    }

    // Realm changed listener
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        // Turns Realm change sets for the employee results into fine-grained `RecyclerView`
        // notifications. A null change set marks the first delivery and triggers a full refresh.
        // Each call is guarded by a null check on the adapter, because `clearLists` sets
        // `employeeAdapter` to null.
        @Override
        public void onChange(RealmResults<DATA_EP_employee> objects, OrderedCollectionChangeSet changeSet) {
            // `null`  means the async query returns the first time.
            if (changeSet == null) {
                if(employeeAdapter != null){
                    employeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Removals are reported from the last range to the first so that earlier indices stay
            // valid. For example, removing ranges at 2 and 5 in that order would shift the second
            // one to index 4.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if(employeeAdapter != null){
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }

            // Insertions are reported after the removals and in ascending order, using indices in
            // the updated list.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if(employeeAdapter != null){
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }

            // Changed rows keep their positions and are only rebound.
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if(employeeAdapter != null){
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    // Realm changed listener
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
        // Same translation as `changeListener`, applied to the sub-employee results and
        // `subemployeeAdapter`.
        @Override
        public void onChange(RealmResults<DATA_SUB_employee> objects, OrderedCollectionChangeSet changeSet) {
            // `null`  means the async query returns the first time.
            if (changeSet == null) {
                if(subemployeeAdapter != null){
                    subemployeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Reverse order, as for employees, keeps the lower deletion indices valid while rows
            // are removed.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if(subemployeeAdapter != null){
                    subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }

            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if(subemployeeAdapter != null){
                    subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }

            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if(subemployeeAdapter != null){
                    subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    /**
     * The live results outlive the view, so their listeners are removed when the view is
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }

    /**
     * Removes every change listener from both result sets and drops the employee query and
     * adapter. Any exception raised here is printed rather than thrown.
     */
    public void clearLists(){
        try {
            if(list != null){ list.removeAllChangeListeners(); }
            if(listSub != null){ listSub.removeAllChangeListeners(); }
            query = null;
            employeeAdapter = null;
        }catch (Exception e){ e.printStackTrace(); }
    }
}
