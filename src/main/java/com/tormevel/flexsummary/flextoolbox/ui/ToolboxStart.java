/*
 * Lets the user set up a toolbox record (project, responsible company, presenter, topic and due
 * date) before the toolbox itself is run. onCreate restores a record from its saved local id or
 * creates and saves a new one, then loads the project list. Picking a project loads that project's
 * companies, and picking a company loads either the project's employees or that subcontractor's
 * employees. Every selection writes straight into the shared activeItem and persists it through
 * Helper_UP_Toolbox.Update. Save checks the project and topic, stamps the start time, copies
 * library checks and hands the local id to ToolboxView, while Back can delete the record.
 */
package com.tormevel.flexsummary.flextoolbox.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TTX_Checks;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TTX_Library;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_ToolboxChecks;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TTX_Check;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TTX_Library;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Check;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextoolbox.ui.adapter.TopicSpinner;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.ToolboxView;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The four adapter listener interfaces route row selections back into onProjectSelected,
 * onCompanySelected, onEmployeeSelected and onSubemployeeSelected, and CompaniesAdapterDataChanged
 * routes company list changes into onDataChanged.
 */
public class ToolboxStart extends AppCompatActivity implements
        ProjectRecycleViewAdapter.ProjectsAdapterListener,
        CompaniesRecycleViewAdapter.CompaniesAdapterListener,
        SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener,
        EmployeeRecycleViewAdapter2.EmployeesAdapterListener, CompaniesRecycleViewAdapter.CompaniesAdapterDataChanged {

    /**
     * Application context, used for the data helpers, adapters and toasts. It is set in onCreate
     * before any of them run.
     */
    Context context;
    /**
     * Opened in onCreate and closed in onDestroy. The employee queries and their live RealmResults
     * are built on this instance and it is handed to both employee adapters, so it must stay open
     * while those lists are shown.
     */
    Realm mRealm;
    Boolean employee = true;

    Session sess;
    ConnectionState cState;
    /**
     * The toolbox record being edited, shared by every handler on this screen. Because it is
     * static, one value is shared by all instances of this activity. Each selection changes it in
     * memory and then saves it with Helper_UP_Toolbox.Update.
     */
    static UP_TTX_Toolbox activeItem;

    /**
     * Library topic id picked in the library dialog. On save it is copied to the record's libid,
     * but only when it is greater than 0.
     */
    int libraryID;
    /**
     * Set to true only after a topic is taken from the library dialog. Any touch on the topic
     * field or any text change in it sets it back to false.
     */
    boolean library;

    private ProjectRecycleViewAdapter projectAdapter;

    private EditText projectSearch;

    ImageView imageResetProject, imageResetCompany, imageResetCEmployee;
    TextView textNumberProject, textNumberCompany, textNumberEmployee;

    /**
     * Local id of the toolbox being edited; 0 means a new toolbox has to be created
     */
    int _activeTransaction = 0;
    /**
     * Stays true unless onCreate restores an existing record from the saved id. It decides whether
     * newToolbox runs.
     */
    boolean __CREATENEW = true;


    /**
     * Calendar holding the current time from onCreate. It supplies the default due date, and the
     * date picker changes its year, month and day, keeping its time of day.
     */
    Calendar cal;
    /**
     * Day, month and year are captured once in onCreate and are the values the date picker opens
     * with.
     */
    private int day;
    private int month;
    private int year;
    /**
     * Shows the due date formatted as dd MMM yyyy. It is filled in onResume and refreshed by the
     * date picker listener.
     */
    static TextView mDateDisplay;

    EditText mName;
    TextView saveButton, aButton;
    TextView selectFromLibrary;

    Dialog dialog;

    /** Responsible */
    ArrayList<Subcontractor> companies;
    /**
     * When true, populateCompanyResponsibleRecyclerView also loads the employee list, even if no
     * presenter has been set yet.
     */
    boolean selectedResponsible = true;

    /** Companies */
    private CompaniesRecycleViewAdapter companyAdapter;
    RecyclerView recyclerViewCompany;
    private EditText responsibleSearchCompany;
    /**
     * Set to true whenever the company list is built, and passed to CompaniesRecycleViewAdapter.
     */
    boolean selectedCompany = false;

    /** Employee */
    LinearLayout companyLayout, employeeLayout;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private EditText responsibleSearchEmployee;

    /** Sub Employee*/
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;

    /** Employee  NOT Subcontractors*/
    RealmQuery<DATA_EP_employee> query;
    /**
     * Live, surname-sorted project employees. changeListener is attached to it while the project
     * employee list is shown.
     */
    RealmResults<DATA_EP_employee> list;

    /** Employee  Subcontractors*/
    RealmQuery<DATA_SUB_employee> querySub;
    /**
     * Live, surname-sorted subcontractor employees. changeListenerSub is attached to it while a
     * subcontractor company is selected.
     */
    RealmResults<DATA_SUB_employee> listSub;

    /** Forwards Realm changes of the project employees to the adapter */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener
            = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        // Turns Realm's change set into RecyclerView range notifications, so rows animate instead
        // of the whole list redrawing. A null change set is handled as a full refresh.
        @Override
        public void onChange(RealmResults<DATA_EP_employee> results, OrderedCollectionChangeSet changeSet) {
            if (changeSet == null) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // deletions are handled in reverse order so indexes stay valid
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Example: with deletion ranges (2, length 1) and (6, length 2), removing 6–7 first
            // leaves position 2 where it was. Removing position 2 first would shift the later rows
            // down to 5–6.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }
            // Insertions and changes are then reported in ascending order, against the positions
            // left after the removals.
            for (OrderedCollectionChangeSet.Range range : changeSet.getInsertionRanges()) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }
            for (OrderedCollectionChangeSet.Range range : changeSet.getChangeRanges()) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    /** Forwards Realm changes of the subcontractor employees to the adapter */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub
            = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
        // Same mapping as changeListener, but for the subcontractor employee adapter.
        @Override
        public void onChange(RealmResults<DATA_SUB_employee> results, OrderedCollectionChangeSet changeSet) {
            if (changeSet == null) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // deletions are handled in reverse order so indexes stay valid
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }
            for (OrderedCollectionChangeSet.Range range : changeSet.getInsertionRanges()) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }
            for (OrderedCollectionChangeSet.Range range : changeSet.getChangeRanges()) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Realm is opened and the session and connection state are read before
        // newToolbox and initViews, because those read the session id and the colour.
        super.onCreate(savedInstanceState);
        this.mRealm = Realm.getDefaultInstance();
        setContentView(R.layout.toolbox_new_course);

        context = getApplicationContext();

        // READ SESSION
        sess = util_Persist.retrieveSession(context);
        // RETRIEVE CONNECTION STATE DATA
        cState = util_Persist.retrieveConnectionState(context);

        // The current date is captured here. It is both the new record's default due date and the
        // picker's starting date.
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        // RESTORE THE EXISTING TOOLBOX WHEN THE ACTIVITY IS RECREATED
        if (savedInstanceState != null) {
            // Only a positive id counts as an existing record. If the helper returns null for it,
            // __CREATENEW stays true and a fresh record is created instead.
            _activeTransaction = savedInstanceState.getInt("activeID", 0);
            if (_activeTransaction > 0) {
                activeItem = Helper_UP_Toolbox.getToolbox(context, _activeTransaction);
                if (activeItem != null) {
                    // disable creating new courses. This is now a toolbox/existing course
                    __CREATENEW = false;
                }
            }
        }

        // Must run before initViews and the list setup, because those read activeItem and would
        // otherwise find it empty on first start.
        if (__CREATENEW) {
            newToolbox();
        }

        // topic is not from the library yet
        library = false;

        // Setup the views
        initViews();
        // Setup the projects list
        setRecyclerViewProject();
        // Setup the company list if project is selected
        if (activeItem != null) {
            // After recreation with a project already chosen, the company list is rebuilt straight
            // away, which in turn loads the employees.
            if (activeItem.getProjectid() > 0) {
                populateCompanyResponsibleRecyclerView();
            }
        }
    }


    /**
     * We need to manage the succesfull tapping out of the keyboard functionality
     * @param ev gets the tap position on the screen
     * @return the result of the default dispatch
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The focused view is captured before the event is dispatched. The keyboard is then hidden
        // only if an EditText had focus when the touch began.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the focused view's parent coordinates, the same
            // space as getLeft/getTop. Example: a view at screen (100, 500) with left/top (20,
            // 40), touched at raw (90, 520), gives x = 90 + 20 − 100 = 10, which is less than left
            // 20, so the touch is outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            Log.d("Activity", "Touch event "+ev.getRawX()+","+ev.getRawY()+" "+x+","+y+" rect "+w.getLeft()+","+w.getTop()+","+w.getRight()+","+w.getBottom()+" coords "+scrcoords[0]+","+scrcoords[1]);
            // The keyboard is hidden only when the finger lifts outside the focused field, so taps
            // inside it keep the keyboard open.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()) ) {

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // The result of the normal dispatch is returned unchanged, so hiding the keyboard never
        // consumes the touch.
        return ret;
    }


    /*****************************************************************
     * Layout Methods
     ****************************************************************/

    /**
     * setup the Views
     */
    public void initViews() {

        this.projectSearch = (EditText) findViewById(R.id.search_project);
        // The hint joins the search label with the customer-specific project wording returned by
        // util_Customer.replaceVariables.
        this.projectSearch.setHint(getString(R.string.PX_search) + " " + util_Customer.replaceVariables(context,"%PROJECT%"));
        this.responsibleSearchCompany = (EditText) this.findViewById(R.id.search_company);
        this.responsibleSearchEmployee = (EditText) this.findViewById(R.id.search_employee);

        imageResetProject = findViewById(R.id.imageResetFilterProject);
        textNumberProject = findViewById(R.id.textNumber);
        // Each reset clears the adapter filter and then the search text. Clearing the text also
        // runs that field's TextWatcher, which filters on an empty string again.
        imageResetProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(projectAdapter != null) {
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");
            }
        });

        imageResetCompany = findViewById(R.id.imageResetFilterCompany);
        textNumberCompany = findViewById(R.id.textNumberCompany);
        imageResetCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(companyAdapter != null) {
                    companyAdapter.getFilter().filter("");
                }
                responsibleSearchCompany.setText("");
            }
        });

        imageResetCEmployee = findViewById(R.id.imageResetFilterEmployee);
        imageResetCEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(employeeAdapter != null) {
                    employeeAdapter.getFilter().filter("");
                }
                responsibleSearchEmployee.setText("");
            }
        });

        textNumberEmployee = findViewById(R.id.textNumberEmployee);
        // Tapping the employee counter clears whichever employee list is showing. As in
        // populateResponsibleEmployeeRecyclerView, a company id above 0 means the subcontractor
        // list, otherwise the project list.
        textNumberEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeItem.getCompany() > 0) {
                    if(subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter("");
                    }
                } else {
                    if(employeeAdapter != null) {
                        employeeAdapter.getFilter().filter("");
                    }
                }
                responsibleSearchEmployee.setText("");
            }
        });


        // DETERMINE CUSTOM CORNERS BACKGROUND
        TextView titleLeft = (TextView) findViewById(R.id.duedateTitle);
        TextView titleRight = (TextView) findViewById(R.id.title_header);
        // One rounded drawable is shared by both headers. Its colour string comes from the
        // connection state, and Color.parseColor throws IllegalArgumentException if that string
        // cannot be parsed.
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(12);
        back.setColor(Color.parseColor(this.cState.getColour_light()));
        titleLeft.setBackground(back);
        titleRight.setBackground(back);


        this.mName = (EditText) findViewById(R.id.text_jobname);
        this.saveButton = (TextView) findViewById(R.id.saveButton);
        this.selectFromLibrary = (TextView) findViewById(R.id.selectFromLibrary);

        this.aButton = (TextView) findViewById(R.id.adjustButton);
        mDateDisplay = (TextView) findViewById(R.id.duedate);
        // This layout is made visible only once populateResponsibleEmployeeRecyclerView runs.
        this.employeeLayout = (LinearLayout) findViewById(R.id.employee_search_layout);

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the local id is saved. The record itself is already stored by the helper calls, so
        // onCreate reloads it with Helper_UP_Toolbox.getToolbox.
        super.onSaveInstanceState(savedInstanceState);
        // SAVE COURSE ID
        savedInstanceState.putInt("activeID", this._activeTransaction);
    }

    /*****************************************************************
     * TOOLBOX METHODS
     *****************************************************************/
    /**
     * This procedure will create a toolbox
     */
    public void newToolbox() {

        // The record is saved empty first so the database returns a local id. That id is what
        // onSaveInstanceState, the checks and ToolboxView are keyed on.
        activeItem = new UP_TTX_Toolbox();
        // SAVE NEW ITEM
        long u = Helper_UP_Toolbox.Save(context, activeItem);
        // RETRIEVE THE ID
        activeItem.setLocalId((int)u);
        // The long id from Save is narrowed to int and mirrored in _activeTransaction for
        // onSaveInstanceState.
        _activeTransaction = activeItem.getLocalId();
        // DO STANDARD INITIALISATIONS
        // DUE_DATE
        activeItem.setDate(cal.getTimeInMillis()/1000L);
        // PRESENTER
        activeItem.setPresenter(sess.getSession_eid());
    }

    /*****************************************************************
     * INITIALISATIONS SECTIONS
     *****************************************************************/
    /**
     * Initialize Projects RecycleView
     */
    public void setRecyclerViewProject() {

        // A null list from the helper hides the project view and shows "[ 0 ]". An empty list
        // still gets an adapter.
        List queryResultsRows = Helper_Project.getSessionProjects(context);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.projectView);

        if (queryResultsRows != null) {
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager eLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(eLayoutManager);

            // The adapter receives the current project id so it can mark an already chosen
            // project.
            projectAdapter = new ProjectRecycleViewAdapter(context, queryResultsRows, this, activeItem.getProjectid(), false);
            recyclerView.setAdapter(projectAdapter);
            this.textNumberProject.setText("[ " +queryResultsRows.size() + " ]");
            // SELECT PROJECT
            if (activeItem.getProjectid() > 0) {
                // Filters the list using the project id as text, for example "42" for project 42,
                // so a restored record opens with its project pre-filtered.
                projectAdapter.getFilter().filter("" +activeItem.getProjectid());
            }
        } else {
            this.textNumberProject.setText("[ 0 ] ");
            recyclerView.setVisibility(View.GONE);
        }

        // Wires the search box to this adapter. It is called once, from onCreate.
        implementEventsProject();
    }

    /**
     * Implement the project search and recycler view
     */
    private void implementEventsProject() {

        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if(projectAdapter != null) {
                    projectAdapter.getFilter().filter(s.toString());
                }

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /*****************************************************************
     * All onResume Related
     *****************************************************************/
    @Override
    public void onResume() {
        super.onResume();

        /* KEEP THE PARENT FROM INTERCEPTING TOUCHES WHILE THE TOPIC FIELD IS TOUCHED */
        this.mName.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // While the topic field is touched, the parent is told not to intercept the
                    // gesture, and the parent gets it back on ACTION_UP. Returning false still
                    // lets the EditText handle the touch itself.
                    if (v.getId() == R.id.text_jobname){

                        //disable this will diseable the library button when click typing not library
                        library = false;

                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        int action = event.getAction();
                        switch (action & MotionEvent.ACTION_MASK){
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                    return false;
                }
            });

        mName.addTextChangedListener(new TextWatcher() {
            // Every edit saves the trimmed topic right away. This keeps activeItem's topic in step
            // with the field, and the save button's empty-topic check relies on that.
            public void afterTextChanged(Editable s) {

                //disable this will diseable the library button when click typing not library
                library = false;

                //this return the topic content
                String namec = mName.getText().toString().trim();
                activeItem.setTopic(namec);
                Helper_UP_Toolbox.Update(context, activeItem);

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

                //disable this will diseable the library button when click typing not library
                library = false;

            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                //disable this will diseable the library button when click typing not library
                library = false;

            }
        });

        // SELECT LIBRARY TOPIC
        selectFromLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectTopicFromLibrary();

            }
        });

        // The stored date is in seconds, so it is multiplied by 1000 to get the milliseconds
        // util_Date expects.
        if (activeItem != null && activeItem.getDate() != null) {
            // RETRIEVE FORMATTED DATE
            String curDate = util_Date.getDate(activeItem.getDate()*1000L, "dd MMM yyyy", false);
            mDateDisplay.setText(curDate);
        }

        if (activeItem.getTopic() != null) {
            // Setting the text fires the watcher above, which saves the same topic again and sets
            // library to false.
            mName.setText(activeItem.getTopic());
        }

        aButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Id 0 is routed by the activity to onCreateDialog, which builds the
                // DatePickerDialog.
                showDialog(0);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            // The checks run in order: the owner is stamped first, then a project id of 0 or an
            // empty stored topic stops the save with a toast before anything is written.
            @Override
            public void onClick(View view) {

                // SET OWNER
                activeItem.setOwner(sess.getSession_eid());

                // CHECK IF PROJECT HAS BEEN SELECTED
                if (activeItem.getProjectid() == 0) {
                    Toast.makeText(context, getString(R.string.PX_no_PROJECTTEXT_selected), Toast.LENGTH_SHORT).show();
                    return;
                }
                //**** TOPIC AREA CHANGES
                // CHECK THAT TEXT HAS BEEN ENTERED IN TOPIC
                String namec = mName.getText().toString();
                // The stored topic is trimmed by the watcher, so text of only spaces counts as
                // empty here.
                if (activeItem.getTopic() == null || activeItem.getTopic().equalsIgnoreCase("")) {
                    Toast.makeText(context, getString(R.string.PX_no_topic_entered), Toast.LENGTH_SHORT).show();
                    return;
                }
                // SET TOPIC
                activeItem.setTopic(namec);
                // SET LIBRARY ITEM LIBRARY ID
                if (libraryID > 0) {
                    // Only a library pick sets libraryID. Typed topics keep whatever libid the
                    // record already has.
                    activeItem.setLibid(libraryID);
                }

                // SET START
                int tsec = (int)(System.currentTimeMillis()/1000);
                activeItem.setCoursestart(tsec);
                Helper_UP_Toolbox.Update(context, activeItem);

                // CHECK IF WE HAVE TO INVOKE INDIVIDUAL LIBRARY CHECKS
                if (activeItem.getLibid() > 0) {
                    // For a library toolbox, one UP_TTX_Check is saved per library check, linked
                    // by the record's local id. For example, a library topic with 3 checks gives 3
                    // rows. A null or empty array adds none.
                    TTX_Check[] cChecks = Helper_TTX_Checks.getChecks(context, activeItem.getLibid());
                    if (cChecks != null) {
                        if (cChecks.length > 0) {
                            for (TTX_Check cCheck : cChecks) {
                                // SAVE CHECK
                                UP_TTX_Check nCheck = new UP_TTX_Check();
                                nCheck.setLcId(activeItem.getLocalId());
                                nCheck.setCheckid(cCheck.getToolboxlibcheckId());
                                // SAVE CHECK TO DATABASE
                                Helper_UP_ToolboxChecks.Save(context, nCheck);
                            }
                        }
                    }
                }
                // GO TO TOOLBOX
                proceed(activeItem.getLocalId());
            }

        });

    }

    /**
     * We are proceeding to the toolbox entry screen
     * @param dataid is the database data id of created toolbox
     */
    public void proceed(int dataid) {

        // INSTATIATE NEW COURSE FLOW
        Intent newCourse = new Intent(this,ToolboxView.class);
        // PASS COURSE
        Bundle bun = new Bundle();
        // The fixed type value 100 and the local id are passed under the keys ttx_type and lttxid.
        bun.putInt("ttx_type", 100);
        bun.putInt("lttxid", dataid);
        newCourse.putExtras(bun);
        // START NEXT ACTIVITY
        startActivity(newCourse);
        // Finishing takes this form off the back stack, so going back from ToolboxView cannot
        // reach this screen's Back handler, which deletes the record.
        finish();
    }

    /**
     * Iterate through subcontractors and primary company
     *
     * Called on start when a project is already set and whenever a project is selected,
     * to load the primary company and the subcontractors of that project
     *
     */
    private void populateCompanyResponsibleRecyclerView() {

        // The list is rebuilt on every project selection. The view, layout manager and adapter are
        // all recreated for the new project.
        recyclerViewCompany = (RecyclerView) findViewById(R.id.companyView);
        recyclerViewCompany.setHasFixedSize(true);
        RecyclerView.LayoutManager sLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCompany.setLayoutManager(sLayoutManager);

        // An empty string is passed as the filter, so every subcontractor setting for the project
        // is requested.
        companies = Helper_Subcontractor.getSubcontractorSetting(context, activeItem.getProjectid(), "");
        // The primary contractor is shown as a company with id 0 and the connected company's name.
        // A company id of 0 later means project employees rather than subcontractor employees.
        Subcontractor primarySub = new Subcontractor();
        primarySub.setSubcontractorId(0);
        primarySub.setActive(1);
        primarySub.setCompanyname(cState.getCname());

        if (companies != null) {
            selectedCompany = true;
            // ADD PRIMARY_CONTRACTOR
            companies.add(0, primarySub);

            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, activeItem.getCompany(), selectedCompany, this);
            recyclerViewCompany.setAdapter(companyAdapter);
            this.textNumberCompany.setText("[ " +companies.size() + " ]");
            // SELECT COMPANY
            if (activeItem.getCompany() > 0) {
                // Only a subcontractor (id above 0) gets a pre-filter. The primary contractor, id
                // 0, leaves the list unfiltered.
                companyAdapter.getFilter().filter("" +activeItem.getCompany());
            }
        } else {
            // When the helper returns null, the list still offers the primary contractor alone, so
            // a presenter can be chosen.
            companies = new ArrayList<Subcontractor>();
            companies.add(0, primarySub);
            selectedCompany = true;
            this.textNumberCompany.setText("[ " +companies.size() + " ]");
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, activeItem.getCompany(), selectedCompany, this);
            recyclerViewCompany.setAdapter(companyAdapter);
            // SELECT COMPANY
            if (activeItem.getCompany() > 0) {
                companyAdapter.getFilter().filter("" +activeItem.getCompany());
            }
        }


        responsibleSearchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (companyAdapter != null) {
                    // Filters companies by the typed text, adding a watcher to the company search
                    // field each time this method runs.
                    companyAdapter.getFilter().filter(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The employee list is loaded along with the companies when selectedResponsible is set or
        // a presenter of either kind is already recorded.
        if (selectedResponsible || activeItem.getPresenter() > 0 || activeItem.getPresenter_subid() > 0) {
            populateResponsibleEmployeeRecyclerView();
        }
    }

    /**
     * Iterate through employees
     */
    private void populateResponsibleEmployeeRecyclerView() {
        // The section is made visible here and only here, so it stays hidden until a company list
        // has loaded.
        employeeLayout.setVisibility(View.VISIBLE);
        RecyclerView recyclerViewEmployee = (RecyclerView) findViewById(R.id.employeeView);
        recyclerViewEmployee.setHasFixedSize(true);
        RecyclerView.LayoutManager sLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewEmployee.setLayoutManager(sLayoutManager2);

        // A company id above 0 means the chosen company is a subcontractor, so its own employees
        // are listed. Otherwise the primary contractor is chosen and the project's employees are
        // listed.
        if (activeItem.getCompany() > 0) {
            // SHOW SUBCONTRACTOR EMPLOYEES
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, activeItem.getCompany(), mRealm, "");
            // Sorted by surname ascending. The RealmResults stay live on mRealm, so later data
            // changes reach changeListenerSub.
            listSub = this.querySub.findAll().sort("surname", Sort.ASCENDING);

            if (listSub != null) {
                // The listener is removed in clearLists before mRealm closes. The adapter receives
                // the current sub presenter id so it can mark that row.
                listSub.addChangeListener(this.changeListenerSub);
                // META
                recyclerViewEmployee.setVisibility(View.VISIBLE);
                // LOAD
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, activeItem.getPresenter_subid(), false, mRealm, activeItem.getCompany());
                recyclerViewEmployee.setAdapter(subemployeeAdapter);
                this.textNumberEmployee.setText("[ " + listSub.size() + " ]");
            } else {
                this.textNumberEmployee.setText("[ 0 ] ");
                recyclerViewEmployee.setVisibility(View.GONE);
            }
        } else {
            // SHOW PROJECT EMPLOYEES
            query = Helper_Employee.getEmployeesSettingRealm(context, activeItem.getProjectid(), mRealm, "");
            // Same as the subcontractor branch, but keyed on the project id and the direct
            // presenter id.
            list = this.query.findAll().sort("surname", Sort.ASCENDING);
            if (list != null) {
                list.addChangeListener(this.changeListener);
                // META
                recyclerViewEmployee.setVisibility(View.VISIBLE);
                // LOAD
                employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, activeItem.getPresenter(), false, mRealm, activeItem.getProjectid());
                recyclerViewEmployee.setAdapter(employeeAdapter);
                this.textNumberEmployee.setText("[ " + list.size() + " ]");
            } else {
                this.textNumberEmployee.setText("[ 0 ] ");
                recyclerViewEmployee.setVisibility(View.GONE);
            }
        }

        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Each keystroke is sent to the subcontractor or project employee adapter, using
                // the same company test as when the list was built.
                if (activeItem.getCompany() > 0) {
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter(s.toString());
                    }
                } else {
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

    /*****************************************************************
    * Custom Library select dialog
     *****************************************************************/
    /**
     * Display a dialog showing a list of topic to choose from instead of keying it in
     */
    private void selectTopicFromLibrary() {

        // TITLE AND LIST
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }

        // LOAD DIALOG PRODUCTS
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect_white);

        //// GRID VIEW WITH LIST OF TOPICS
        final ListView gridView = (ListView) dialog.findViewById(R.id.listView);

        // HOLDS ALL LIBRARY COURSES
        ArrayList<TTX_Library> mTopics;

        // SAFETY CHECK
        mTopics = Helper_TTX_Library.listAllTopics(this.context);

        /** DISPLAY DATA IN GRID */
        if(mTopics != null ) {
            // If the helper returns null, the list is left without an adapter and shows no topics.
            gridView.setAdapter(new TopicSpinner(context, R.layout.topic_spinner, mTopics));
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {

                RelativeLayout layoutItem = (RelativeLayout)view.findViewById(R.id.projectMaster);
                // The library id is read from the row's tag, which must hold an integer string.
                // Anything else makes parseInt throw NumberFormatException.
                int libId = Integer.parseInt(layoutItem.getTag().toString());
                libraryID = libId;
                // FOR TITLE FILL
                TTX_Library mCourse = Helper_TTX_Library.getCourse(context, libraryID);
                if (mCourse != null) {
                    activeItem.setLibid(mCourse.getToolboxlibId());
                    // setText fires the topic watcher, which sets library to false and saves the
                    // course name as the topic. library is set to true only afterwards, so the
                    // flag survives.
                    mName.setText(mCourse.getName());
                    // TRUE REQUEST FROM LIBRARY
                    library = true;
                }
                // The dialog closes even when no course is found for the id. In that case
                // libraryID keeps the picked id while the record's libid is left unchanged.
                dialog.dismiss();
            }
        });

        /** EVENTS TO SEARCH DATA IN GRIDVIEW **/
        final EditText filterText = (EditText) dialog.findViewById(R.id.filter_text);

        filterText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty filter text leaves the current list as it is.
                if(s.toString().equalsIgnoreCase(""))
                    return;

                ArrayList<TTX_Library> mData;
                // SAFETY CHECK
                mData = Helper_TTX_Library.listAllTopicsFiltred(context, s.toString());

                /** DISPLAY DATA IN GRID */
                if(mData != null ) {
                    gridView.setAdapter(new TopicSpinner(context, R.layout.topic_spinner, mData));
                }
            }
        });

        // The dialog is shown only while the activity is not finishing, and only if it is not
        // already showing.
        if (!isFinishing()) {
            // ONLY SHOW DIALOG IF THERE IS NO ALREADY AN OPEN INSTANCE EXISTS
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }

    }

    /*****************************************************************
     * CALENDAR METHODS
     ****************************************************************/

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // The picker opens on the day, month and year captured in onCreate.
        return new DatePickerDialog(this,
                datePickerListener,
                year, month,day);
    }


    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // Only the date fields change, so cal keeps the time of day it had in onCreate.
            cal.set(Calendar.YEAR, selectedYear);
            cal.set(Calendar.MONTH, selectedMonth);
            cal.set(Calendar.DAY_OF_MONTH, selectedDay);

            // RETRIEVE DUE TIME AS MILLISECONDS
            // /1000L starts calculation from seconds instead of milliseconds
            activeItem.setDate(cal.getTimeInMillis()/1000L);
            // SAVE NEW DATE
            Helper_UP_Toolbox.Update(context, activeItem);
            // RETRIEVE FORMATTED DATE
            String curDate = util_Date.getDate(cal.getTimeInMillis(), "dd MMM yyyy", false);
            // UPDATE DATE TEXTVIEW
            mDateDisplay.setText(curDate);
        }
    };

    /*****************************************************************
     * HANDLE RECYCLER VIEW DATA
     *****************************************************************/

    // CONNECT PROJECT SELECT
    @Override
    public void onProjectSelected(Project project, boolean isselected) {

        // The project is saved before the company list is rebuilt, because that rebuild reads the
        // project id from activeItem.
        activeItem.setProjectid(project.getProjectid());
        Helper_UP_Toolbox.Update(context, activeItem);

        populateCompanyResponsibleRecyclerView();

    }

    //CONNECT COMPANY SELECT
    @Override
    public void onCompanySelected(Subcontractor company) {

        // Changing company clears both presenter ids, since the old presenter may not be in the
        // new company's list. The employee list is then rebuilt for the new company.
        activeItem.setCompany(company.getSubcontractorId());
        activeItem.setPresenter(0);
        activeItem.setPresenter_subid(0);
        Helper_UP_Toolbox.Update(context, activeItem);

        populateResponsibleEmployeeRecyclerView();
    }

    //CONNECT EMPLOYEE SELECT
    @Override
    public void onEmployeeSelected(DATA_EP_employee employee, boolean isselected2) {

        // The direct and subcontractor presenter ids are kept mutually exclusive: setting one
        // zeroes the other.
        activeItem.setPresenter(employee.getEmployeeId());
        activeItem.setPresenter_subid(0);
        Helper_UP_Toolbox.Update(context, activeItem);

    }

    //CONNECT SUB EMPLOYEE SELECT
    @Override
    public void onSubemployeeSelected(DATA_SUB_employee subemployee) {

        // A subcontractor employee becomes presenter, so the direct presenter id is set to 0.
        activeItem.setPresenter(0);
        activeItem.setPresenter_subid(subemployee.getSubemployeeId());
        Helper_UP_Toolbox.Update(context, activeItem);

    }

    /**
     * Remove the list change listeners and close the Realm instance
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The change listeners are removed before the Realm instance they belong to is closed.
        clearLists();

        // Closing is skipped if mRealm is null or already closed.
        if(mRealm != null) {
            if (!mRealm.isClosed()) {
                mRealm.close();
            }
        }
    }

    /**
     * Removes the listeners from both employee result sets and drops the project query and
     * adapter. Any exception is caught and printed, so onDestroy always goes on to close Realm.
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

    /*****************************************************************
     * ACTIVITY EVENTS
     *****************************************************************/
    /**
     * Trigger when the user press back button
     *
     * @param keyCode the pressed key
     * @param event the key event
     * @return false when the exit dialog is shown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back is intercepted, since held-key repeats have a repeat count
        // above 0. Exit deletes the record by its local id and finishes the activity. Stay just
        // closes the dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.PX_back_button));
            alertDialog.setMessage(getResources().getString(R.string.PX_are_you_sure_you_want_to_exit_without_saving_toolbox));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.PX_exit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // DELETE INSTANCE
                    if (activeItem != null) {
                        // DELETE TOOLBOX
                        Helper_UP_Toolbox.deleteID(context, activeItem.getLocalId());
                    }
                    // CLOSE ACTIVITY
                    finish();
                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.PX_stay), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            // SET AWESOME ICON
            AwsomeFontDrawable codeIcon = new AwsomeFontDrawable(this, R.string.fa_exclamation_circle_solid, true, false);
            codeIcon.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
            codeIcon.setTextSize(25);
            alertDialog.setIcon(codeIcon);
            // DISPLAY DIALOG BOX
            alertDialog.show();
            return false; // don't call super

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDataChanged() {
        // Clearing the pool makes the company rows be created and bound afresh after the company
        // data changes, instead of reusing recycled views.
        if(recyclerViewCompany != null)
            recyclerViewCompany.getRecycledViewPool().clear();
    }
}
