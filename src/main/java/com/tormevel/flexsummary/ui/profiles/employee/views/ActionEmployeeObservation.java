/*
 * Builds and edits one observation record (a UP_HDP_EmployeeDiscipline) and queues it for upload.
 * onCreate either reloads a record by local id or saves a fresh one at once through newAward, then
 * wires the views so that each change to type, category, details, company or employee is written
 * back through a background SaveItem. The record lives in the static activeItem, so every method
 * and inner task reads and mutates the same object. Attached photos, videos and files are keyed by
 * the record's local id with app code 17, and their total size drives a 100 MB usage bar.
 * Submitting marks the record as submitted and, for a standalone observation (app 0), broadcasts a
 * sync request before finishing.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_HDP_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.menu.GooeyMenu;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.TypeAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.GalleryRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ObservationRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;

/**
 * <p/>
 * -- This class is used to create new Observations and queue them for syncing
 */
public class ActionEmployeeObservation extends BaseActivity implements GalleryRecycleViewAdapter.AdapterCallback, GalleryRecycleViewAdapter.AdapterCallbackData, ObservationRecycleViewAdapter.ObservationAdapterListener, GooeyMenu.GooeyMenuInterface, EmployeeRecycleViewAdapter2.EmployeesAdapterListener, CompaniesRecycleViewAdapter.CompaniesAdapterListener, SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener, util_Dialog.onDialogSelected {

    /**
     * Person the title is built from when the record belongs to the host company's own staff;
     * looked up only when the record has an employee and no company.
     */
    Employee_m aEmployee = null;
    /**
     * Subcontractor employee used for the title when the record has both a company id and an
     * employee id.
     */
    SubEmployee_m aSubEmployee = null;
    /**
     * Subcontractor used for the title when the record has a company but no employee.
     */
    Subcontractor subcontractor;
    Boolean availableSpace;

    /**
     * Application context, reused for helpers, adapters and toasts so they do not hold the
     * activity.
     */
    Context mContext;
    GooeyMenu mGooeyMenu;
    /**
     * Session and connection state are read once in onCreate; the session supplies the author id
     * for new records, the connection state supplies the own company's name.
     */
    Session sess;
    ConnectionState cState;

    RecyclerView recyclerViewObservation;
    /**
     * Horizontal category list adapter; its filter is driven by the category search box.
     */
    ObservationRecycleViewAdapter categoryAdapter;

    /**
     * Active discipline categories loaded once in populateCategoryRecyclerView and handed to the
     * adapter.
     */
    ArrayList<DisciplineCategory> disciplieCategory;

    /**
     * Gallery adapter callback, fired when its content changes; recomputes usage from the cached
     * photos list, not from a fresh query.
     */
    @Override
    public void onMethodCallback() {
        // Posting to the progress bar queues the work on the UI thread, so the bar and the usage
        // label can be touched even if the callback comes from elsewhere.
        simpleProgressBar.post(new Runnable() {
            public void run() {
                // Any of these may still be null if the callback arrives before onCreate has built
                // the bar or loaded the record.
                if (simpleProgressBar != null && pgDrawable != null && activeItem != null) {
                    int dataUsage = ActionEmployeeObservation.this.countDataUsage(photos, activeItem.getLocalId());
                    updateProgress(dataUsage);
                }
            }
        });
    }

    /**
     * Order matters here: the record must exist before initViews and the listeners, because most
     * handlers below read or save activeItem without further checks.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.employee_observation_layout_new);

        mContext = this.getApplicationContext();
        sess = util_Persist.retrieveSession(mContext);
        cState = util_Persist.retrieveConnectionState(mContext);

        // Keeps the keyboard closed on entry even though the details field is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The intent extras are read only when no string under employeeid is found in the saved
        // state.
        String dealerID = null;
        if (savedInstanceState != null) {
            dealerID = savedInstanceState.getString("employeeid");
        }
        if (dealerID == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                employeeid = extras.getInt("employeeid");
                companyid = extras.getInt("companyid");

                // disciplineid, moduleid and mainid default to 0 when absent; a module id above 0
                // means the screen was opened from another module with an existing record.
                disciplineid = extras.getInt("disciplineid",0);

                app = extras.getInt("moduleid",0);
                mainid = extras.getInt("mainid",0);
                if(app>0){
                    // Loads the existing record and opens Realm; realm is only opened on this
                    // path, so the employee lists further down are only built for module launches.
                    activeItem = Helper_EmployeeDiscipline.getDiscipline(mContext,disciplineid);
                    realm = Realm.getDefaultInstance();
                    if(activeItem != null) {
                        // A found record suppresses creation of a new one, and its own company and
                        // employee ids replace the ones passed in the intent.
                        __CREATENEW = false;

                        companyid = activeItem.getCompanyid();
                        employeeid = activeItem.getEmployeeid();

                        _activeTransaction = disciplineid;

                    }
                }
            }
        }

        // Restoring after a process kill or rotation: reload the record by the local id saved in
        // onSaveInstanceState, so an existing record is reused instead of creating a duplicate.
        if (savedInstanceState != null) {
            _activeTransaction = savedInstanceState.getInt("activeID", 0);
            if (_activeTransaction > 0) {
                // lets see if we can load the record
                activeItem = Helper_EmployeeDiscipline.getDiscipline(mContext, _activeTransaction);
                if(activeItem != null) {
                    __CREATENEW = false;
                }
            }
            // Falls back to the current categoryid when no saved value exists, so the category
            // list can highlight the previous choice.
            categoryid =  savedInstanceState.getInt("categoryid",categoryid);

        }
        // Still true only when no record was loaded from the intent or the saved state; newAward
        // then inserts a blank record right away so photos can be attached to its local id.
        if (__CREATENEW) { // new
            newAward();
        }
        initViews();
        mGooeyMenu = (GooeyMenu) findViewById(R.id.gooey_menu);
        mGooeyMenu.setOnMenuListener(this);

        // Title choice for standalone records: company and employee set gives the subcontractor
        // employee's first name, company only gives the subcontractor's name, employee only gives
        // the own employee's name; module launches and records with neither get the plain label.
        if(activeItem != null && app == 0) {
            if (activeItem.getCompanyid() > 0) {
                if (activeItem.getEmployeeid() > 0) {
                    aSubEmployee = Helper_SubEmployee.getSubemployee(mContext, employeeid);
                    if (aSubEmployee != null) {
                        title_tv.setText(aSubEmployee.getFirstname() + " " + mContext.getResources().getString(R.string.PX_observations));
                    }
                } else {
                    subcontractor = Helper_Subcontractor.getSubcontractor(mContext, companyid);
                    if (subcontractor != null) {
                        title_tv.setText(subcontractor.getCompanyname() + " " + mContext.getResources().getString(R.string.PX_observations));
                    }
                }
            } else {
                if (activeItem.getEmployeeid() > 0) {
                    aEmployee = Helper_Employee.getEmployee(mContext, employeeid);
                    if (aEmployee != null) {
                        title_tv.setText(aEmployee.getFirstname() + " " + mContext.getResources().getString(R.string.PX_observations));
                    }
                }
            }
        }else{
            title_tv.setText(mContext.getResources().getString(R.string.PX_observations));
        }
        // category filter
        categorySearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Filters the category list as the user types; the adapter decides how the text is
            // matched.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (categoryAdapter != null) {
                    categoryAdapter.getFilter().filter(s.toString());
                }
            }
        });

        // Pre-fills the details field only after the record is known, and before the watcher below
        // is attached, so this setText does not trigger a save.
        if(activeItem != null && !activeItem.getDetails().equalsIgnoreCase("")){
            reason.setText(activeItem.getDetails());
        }
        reason.addTextChangedListener(new TextWatcher() {
            // Every edit to the details text copies the whole field into the record and starts a
            // new background save, so one save task runs per keystroke.
            public void afterTextChanged(Editable s) {


                if (activeItem != null) {
                    activeItem.setDetails(reason.getText().toString());
                    SaveItem task = (SaveItem) new SaveItem(mContext, activeItem).execute();
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }
        });
        // While the finger is on the details field, the parent is told not to intercept touches so
        // the multi-line field can scroll inside a scrolling layout; ACTION_UP hands control back.
        reason.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.ep_discipline_reason:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        break;
                }
                // Returning false leaves normal EditText handling (cursor, selection, focus) in
                // place.
                return false;
            }
        });


        // ClipDrawable with gravity 3 (Gravity.LEFT) and orientation 1 (ClipDrawable.HORIZONTAL)
        // reveals the rounded bar from the left as the progress level rises; updateProgress
        // recolours the shared pgDrawable.
        simpleProgressBar = (ProgressBar) findViewById(R.id.progressBar1); // initiate the progress bar
        pgDrawable = new ShapeDrawable(new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, null, null));
        ClipDrawable clip = new ClipDrawable(pgDrawable, 3, 1);

        simpleProgressBar.setProgressDrawable(clip);
        simpleProgressBar.setBackground(getResources().getDrawable(android.R.drawable.progress_horizontal));
        // Max 100 lets the percentage from countDataUsage be used directly as the progress value.
        simpleProgressBar.setMax(100);
        // Initial reading uses the still-null photos field, so it shows 0 until
        // populateFilesRecyclerView loads the real list a few lines later.
        int dataUsage = countDataUsage(photos, activeItem.getLocalId());
        updateProgress(dataUsage);

        disciplieType = Helper_DisciplineType.getType(mContext);
        // The spinner only displays the chosen type; taps are routed to the custom dialog by
        // spinnerOnTouchType and clicking is disabled.
        typeOptions.setAdapter(new TypeAdapter(mContext, R.layout.tm_module_spinner, disciplieType));
        typeOptions.setOnTouchListener(spinnerOnTouchType);
        typeOptions.setClickable(false);
        typeOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Saves the type whenever the spinner's selection changes, including selections made
            // in code through updateSpinnerType.
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                DisciplineType discipline = (DisciplineType) typeOptions.getItemAtPosition(arg2);
                if (discipline != null) {
                    if (activeItem != null) {
                        activeItem.setTypeid(discipline.getDisciplinetypeId());
                        SaveItem task = (SaveItem) new SaveItem(mContext, activeItem).execute();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Shows the stored type for an existing record; a type id of 0 means none chosen yet.
        if(activeItem != null && activeItem.getTypeid() > 0){
            updateSpinnerType(activeItem.getTypeid());
        }

        populateCategoryRecyclerView();
        populateFilesRecyclerView();

        // Cancel discards the record's local data outright, unlike back, which asks first.
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Helper_EmployeeDiscipline.deleteLocalData(mContext,activeItem.getLocalId());
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Submission needs a type, a category and non-empty details text; otherwise a
                // toast asks for them and nothing is saved.
                if (activeItem.getTypeid() > 0 && activeItem.getCategoryid() > 0 && !reason.getText().toString().equals("")) {
                    new DisciplineTask(mContext, reason.getText().toString()).execute();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.PX_fill_in_the_above_details_first), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Colours the bar by percentage of the 100 MB budget: 1 to 65 green, 67 to 85 orange,
     * otherwise red; for example 40 gives green, 80 orange, 95 red.
     */
    public void updateProgress(int a) {
        if (a > 0 && a < 66) {
            pgDrawable.getPaint().setColor(Color.GREEN);
        } else if (a > 66 && a < 86) {
            pgDrawable.getPaint().setColor(Color.parseColor("#F17523")); // orange
        } else {
            pgDrawable.getPaint().setColor(Color.RED);
        }
        simpleProgressBar.setProgress(a);
    }

    /**
     * Views are looked up in initViews; the company and employee selection views are only looked
     * up when app is above 0.
     */
    TextView title_tv, dataUsed;

    LinearLayout sub, emp,employeeSelection;
    TextView employeeNumber, companyNumber;
    ImageView imageResetFilterECompany, imageResetFilterEmployee;
    private EditText searchCompany, searchEmployee, categorySearch;


    /**
     * Must run before anything touches the views; when app is above 0 it also builds the company
     * list, which in turn builds the employee list.
     */
    public void initViews() {

        // Category list, photo gallery, usage label, title and the form fields are present in
        // every launch mode.
        recyclerViewObservation = (RecyclerView) findViewById(R.id.categoryView);

        recyclerViewObservation = (RecyclerView) findViewById(R.id.categoryView);
        recycleViewFiles = (RecyclerView) findViewById(R.id.pictureView);

        dataUsed = (TextView) findViewById(R.id.textValue);

        title_tv = (TextView) findViewById(R.id.title_bar_text);
        simpleProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

        typeOptions = (Spinner) findViewById(R.id.ep_discipline_type);
        reason = (EditText) findViewById(R.id.ep_discipline_reason);
        categorySearch = (EditText) findViewById(R.id.search_category);
        cancel = (TextView) findViewById(R.id.title_bar_left_menu);
        submit = (TextView) findViewById(R.id.title_bar_right_menu);

        employeeSelection = (LinearLayout) findViewById(R.id.employeeViewLayout);

        // company and employee selection is only shown when opened from a module
        if(app>0) {
            employeeSelection.setVisibility(View.VISIBLE);
            sub = (LinearLayout) findViewById(R.id.subcontractor_layout);
            emp = (LinearLayout) findViewById(R.id.employee_layout);

            searchCompany = (EditText) findViewById(R.id.search_company);

            employeeNumber = (TextView) findViewById(R.id.textNumber);
            companyNumber = (TextView) findViewById(R.id.textNumberCompany);

            imageResetFilterEmployee = (ImageView) findViewById(R.id.imageResetFilterEmployee);
            imageResetFilterECompany = (ImageView) findViewById(R.id.imageResetFilterCompany);

            // Clearing the employee filter targets the subcontractor employee adapter when a
            // company is selected and the own employee adapter otherwise, matching how
            // populateEmployeeRecyclerView chose the adapter.
            imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // searchEmployee is assigned after the reset listeners are set, which works because
            // those listeners only run on a later click; it must be assigned before
            // populateCompanyRecyclerView, which uses it.
            searchEmployee = (EditText) findViewById(R.id.search_employee);
            populateCompanyRecyclerView();
        }else{

            // Standalone observations keep their company and employee from the intent, so the
            // selection area is hidden.
            employeeSelection.setVisibility(View.GONE);
        }

    }

    /**
     * Lets the event be handled first, then hides the keyboard when a touch ends outside the field
     * that had focus before the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is captured before dispatch so that a tap which moves focus still counts as
        // leaving an EditText.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            if (w == null) {
                return ret;
            }

            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the focused view's parent coordinates (screen
            // position minus the view's own left and top offset), so they can be compared with
            // getLeft/getRight/getTop/getBottom.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // hide the keyboard when touching outside the focused field
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Passing categoryid lets the adapter mark the category restored from saved state; when no
     * active categories exist, no adapter is set and the list stays empty.
     */
    private void populateCategoryRecyclerView() {
        disciplieCategory = Helper_DisciplineCategory.getAllActive(mContext);
        recyclerViewObservation.setHasFixedSize(true);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewObservation.setLayoutManager(gridLayoutManager);
        if (disciplieCategory != null) {
            categoryAdapter = new ObservationRecycleViewAdapter(mContext, disciplieCategory, this, categoryid);
            recyclerViewObservation.setAdapter(categoryAdapter);
        }
    }


    /**
     * Company picker adapter, set up only for module launches.
     */
    private CompaniesRecycleViewAdapter companyAdapter;


    /**
     * The company list holds a single entry, the own company, with subcontractor id 0 and the name
     * from the connection state, so the counter always shows 1.
     */
    private void populateCompanyRecyclerView() {
        RecyclerView recyclerViewCompany = (RecyclerView) findViewById(R.id.companyView);
        recyclerViewCompany.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCompany.setLayoutManager(layoutManager);
        ArrayList<Subcontractor> subcontractors = new ArrayList<>();
        Subcontractor oSubcontractor = new Subcontractor();
        oSubcontractor.setSubcontractorId(0);
        oSubcontractor.setActive(1);
        oSubcontractor.setCompanyname(cState.getCname());
        subcontractors.add(0, oSubcontractor);
        companyAdapter = new CompaniesRecycleViewAdapter(mContext, subcontractors, this, companyid, true);
        recyclerViewCompany.setAdapter(companyAdapter);
        // With a company already chosen, the list is pre-filtered by its id as text, so only that
        // company shows.
        if (companyid > 0) {
            companyAdapter.getFilter().filter(companyid + "");
        }
        companyNumber.setText("[ " + subcontractors.size() + " ]");
        // company filter
        searchCompany.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (companyAdapter != null) {
                    companyAdapter.getFilter().filter(s.toString());
                }
            }
        });
        // The employee list depends on companyid, so it is built after the company list.
        populateEmployeeRecyclerView();
    }

    /**
     * Realm queries and live results for both employee kinds; they stay live while realm is open
     * and are detached in onDestroy.
     */
    RealmResults<DATA_EP_employee> list;
    Realm realm;
    RealmQuery<DATA_EP_employee> query;
    RealmQuery<DATA_SUB_employee> querySub;
    RealmResults<DATA_SUB_employee> listSub;
    /**
     * True while the own company (id 0) is selected; onCompanySelected sets it from the chosen id.
     */
    Boolean employee = true;
    /**
     * Turns Realm's fine-grained change sets into RecyclerView notifications so the own employee
     * list animates instead of reloading fully.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_EP_employee> results, OrderedCollectionChangeSet changeSet) {
            // `null` means the async query returns the first time.
            if (changeSet == null) {
                if(employeeAdapter != null) employeeAdapter.notifyDataSetChanged();
            } else {
                // For deletions, the adapter has to be notified in reverse order.
                OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                // Removal ranges are applied from last to first so earlier indices still point at
                // the right rows after each removal; for ranges at 2 and 7, removing 7 first keeps
                // 2 valid.
                for (int i = deletions.length - 1; i >= 0; i--) {
                    OrderedCollectionChangeSet.Range range = deletions[i];
                    if(employeeAdapter != null)
                        employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                for (OrderedCollectionChangeSet.Range range : insertions) {
                    if(employeeAdapter != null)
                        employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();

                for (OrderedCollectionChangeSet.Range range : modifications) {
                    if(employeeAdapter != null)
                        employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };
    /**
     * Same translation of Realm change sets for the subcontractor employee list.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_SUB_employee> results, OrderedCollectionChangeSet changeSet) {
            // `null` means the async query returns the first time.
            if (changeSet == null) {
                if(subemployeeAdapter != null)
                    subemployeeAdapter.notifyDataSetChanged();
            } else {
                // For deletions, the adapter has to be notified in reverse order.
                OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                for (int i = deletions.length - 1; i >= 0; i--) {
                    OrderedCollectionChangeSet.Range range = deletions[i];
                    if(subemployeeAdapter != null)
                        subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                for (OrderedCollectionChangeSet.Range range : insertions) {
                    if(subemployeeAdapter != null)
                        subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();

                for (OrderedCollectionChangeSet.Range range : modifications) {
                    if(subemployeeAdapter != null)
                        subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };
    /**
     * Only one of these two adapters is active at a time, chosen by whether a company is selected.
     */
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;

    /**
     * Populate the RecycleView with the employees of the selected subcontractor,
     * or with all employees when no subcontractor is selected
     */
    private void populateEmployeeRecyclerView() {
        // Rebuilt after every company change; without an open realm nothing is queried and the
        // list area stays as laid out.
        RecyclerView recyclerViewEmployee = (RecyclerView) findViewById(R.id.employeeView);
        recyclerViewEmployee.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewEmployee.setLayoutManager(layoutManager);

        emp.setVisibility(View.VISIBLE);
        if (realm != null) {

            // A company id above 0 lists that subcontractor's employees sorted by surname;
            // otherwise the own company's employees are listed.
            if (companyid > 0) {
                querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(mContext, companyid, realm, "");
                listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
                // The listener is added to the sorted results, since that is the collection the
                // adapter displays.
                listSub.addChangeListener(changeListenerSub);
                if(listSub != null) {

                    recyclerViewEmployee.setVisibility(View.VISIBLE);
                    subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(mContext, listSub, this, employeeid, false, realm, companyid);
                    recyclerViewEmployee.setAdapter(subemployeeAdapter);
                    employeeNumber.setText("[ " + listSub.size() + " ]");

                    // An already chosen employee narrows the list to that id so the current pick
                    // is visible.
                    if (employeeid > 0) {
                        subemployeeAdapter.getFilter().filter(employeeid + "");
                    }
                }else {
                    employeeNumber.setText("[ 0 ]");
                    recyclerViewEmployee.setVisibility(View.GONE);
                }
            } else {
                // employee is false only after a non-zero company was picked, which takes the
                // other branch, so on this branch it is normally true.
                if (employee) {
                    query = Helper_Employee.getEmployeesSettingRealm(mContext, 0, realm, "");
                    list = query.findAll().sort("surname", Sort.ASCENDING);
                    list.addChangeListener(changeListener);
                    if(list != null) {
                        recyclerViewEmployee.setVisibility(View.VISIBLE);
                        employeeAdapter = new EmployeeRecycleViewAdapter2(mContext, list, this, employeeid, false, realm, 0);
                        recyclerViewEmployee.setAdapter(employeeAdapter);
                        if (employeeid > 0) {
                            employeeAdapter.getFilter().filter(employeeid + "");
                        }

                        employeeNumber.setText("[ " + list.size() + " ]");
                    }else{
                        employeeNumber.setText("[ 0 ]");
                        recyclerViewEmployee.setVisibility(View.GONE);
                    }
                } else {
                    emp.setVisibility(View.INVISIBLE);
                }
            }

            // One watcher serves both lists and checks companyid on each keystroke, so it follows
            // later company changes.
            searchEmployee.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (companyid > 0) {
                        if (subemployeeAdapter != null) {
                            subemployeeAdapter.getFilter().filter(s.toString());
                        }
                    } else {
                        if (employeeAdapter != null) {
                            employeeAdapter.getFilter().filter(s.toString());
                        }
                    }
                }
            });

        }

    }


    /**
     * Gallery of attachments for the current record.
     */
    GalleryRecycleViewAdapter filesAdapter;
    RecyclerView recycleViewFiles;


    /**
     * Re-queries attachments for the record's local id with app code 17 each time; it is called
     * after every camera, video or picker result so new files appear and the usage bar updates.
     */
    private void populateFilesRecyclerView() {
        photos = Helper_Photo.getPhotos(mContext, activeItem.getLocalId(), true, 17);
        recycleViewFiles.setHasFixedSize(true);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recycleViewFiles.setLayoutManager(gridLayoutManager);
        if (photos != null) {

            recycleViewFiles.setVisibility(View.VISIBLE);
            filesAdapter = new GalleryRecycleViewAdapter(mContext, photos, this, this);
            recycleViewFiles.setAdapter(filesAdapter);

        } else {
            recycleViewFiles.setVisibility(View.GONE);
        }

        updateProgress(countDataUsage(photos, activeItem.getLocalId()));
    }

    /**
     * Ids for the current selection; app and mainid come from the moduleid and mainid extras and
     * stay 0 for standalone observations.
     */
    int categoryid = 0,employeeid = 0,companyid = 0,disciplineid = 0,app,mainid;

    /**
     * When Category is clicked
     *
     * @param category the category
     */
    @Override
    public void onObservationSelected(DisciplineCategory category) {
        // The id is kept in the field even without a record so it can be saved in the instance
        // state.
        categoryid = category.getDisciplinecategoryId();

        if (activeItem != null) {
            activeItem.setCategoryid(categoryid);
            SaveItem task = (SaveItem) new SaveItem(mContext, activeItem).execute();
        }
    }

    @Override
    public void menuOpen() {

    }

    @Override
    public void menuClose() {

    }

    /**
     * Menu numbers map to actions: 1 picks a file, 2 records video, 3 picks an image, 4 takes a
     * photo; any other number does nothing.
     */
    @Override
    public void menuItemClicked(int menuNumber) {
        switch (menuNumber) {
            case 1:
                loadFilefromGallery();
                break;
            case 2:
                launchVideoCamera();
                break;
            case 3:
                loadImagefromGallery();
                break;
            case 4:
                launchCamera();
                break;
        }
    }

    /**
     * The flag argument is not used here; the own employee's id is stored and saved straight away.
     */
    @Override
    public void onEmployeeSelected(DATA_EP_employee employee,boolean TYPE) {
        this.employeeid = employee.getEmployeeId();
        activeItem.setEmployeeid(employeeid);
        SaveItem task = (SaveItem) new SaveItem(mContext, activeItem).execute();
    }

    /**
     * A company change clears the employee, because an employee id only has meaning within its
     * company, then rebuilds the employee list for the new company.
     */
    @Override
    public void onCompanySelected(Subcontractor company) {
        companyid = company.getSubcontractorId();
        this.employee = companyid == 0;

        employeeid = 0;
        activeItem.setCompanyid(companyid);
        SaveItem task = (SaveItem) new SaveItem(mContext, activeItem).execute();
       populateEmployeeRecyclerView();
    }

    /**
     * Subcontractor employee ids go into the same employeeid field; the record's company id tells
     * which kind it is.
     */
    @Override
    public void onSubemployeeSelected(DATA_SUB_employee employee) {
        employeeid = employee.getSubemployeeId();
        activeItem.setEmployeeid(employeeid);
        SaveItem task = (SaveItem) new SaveItem(mContext, activeItem).execute();
    }

    Spinner typeOptions;
    ArrayList<DisciplineType> disciplieType;
    EditText reason;
    TextView cancel, submit;

    /**
     * Consumes every touch on the spinner so its own dropdown never opens; each event, including
     * down and up, calls selectType, which first cancels a dialog that is already showing.
     */
    private View.OnTouchListener spinnerOnTouchType = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            selectType();

            return true;
        }
    };

    /**
     * Linear search for the adapter row with the given type id; if none matches, the selection is
     * left as it was.
     */
    private void updateSpinnerType(int getid) {
        for (int i = 0; i < typeOptions.getCount(); i++) {
            DisciplineType gp = (DisciplineType) typeOptions.getItemAtPosition(i);
            if (gp.getDisciplinetypeId() == getid) {
                typeOptions.setSelection(i);
                return;
            }
        }
    }


    Dialog dialog;

    /**
     * Any dialog still showing is cancelled first, so only one picker is on screen at a time.
     */
    private void selectType() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect_white);
        final ListView gridView = (ListView) dialog.findViewById(R.id.listView);
        gridView.setAdapter(new TypeAdapter(mContext, R.layout.tm_module_spinner, disciplieType));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each row carries its type id as the tag of its projectMaster layout, so the id
                // is read from the clicked view rather than from the list position, which changes
                // when the list is filtered.
                RelativeLayout relativeLayoutOuter = (RelativeLayout) v.findViewById(R.id.projectMaster);
                int resultid = Integer.parseInt(relativeLayoutOuter.getTag().toString());
                updateSpinnerType(resultid);
                activeItem.setTypeid(resultid);
                SaveItem task = (SaveItem) new SaveItem(mContext, activeItem).execute();
                dialog.dismiss();
            }
        });
        EditText editSearch = (EditText) dialog.findViewById(R.id.filter_text);
        editSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // An empty search restores the full cached type list; any other text asks the helper
            // for matching types and swaps in a new adapter.
            public void afterTextChanged(Editable s) {
                if (s.toString().equalsIgnoreCase("")) {
                    gridView.setAdapter(new TypeAdapter(mContext, R.layout.tm_module_spinner, disciplieType));
                } else {
                    ArrayList<DisciplineType> __tmpList = Helper_DisciplineType.filterAllDisciplineType(mContext, s.toString());
                    gridView.setAdapter(new TypeAdapter(mContext, R.layout.tm_module_spinner, __tmpList));
                }

            }
        });

        // Showing a dialog while the activity is finishing would fail, so it is only shown while
        // the activity is live.
        if (!isFinishing()) {
            if (dialog != null) {
                if (dialog.isShowing() == false) {
                    dialog.show();
                }
            }
        }
    }


    /**
     * Directory resolved for the last file opened from the gallery; the file name is appended to
     * it.
     */
    String fullPath = "";

    @Override
    public void onPassData(int type, String data) {

        if(type == 1) {

            if(data != null && !data.equalsIgnoreCase("")) {

                String fileName = data;
                // The stored photo record is found by name without extension, for example clip.mp4
                // gives clip; a name whose only dot is at index 0 is kept whole.
                if (data.indexOf(".") > 0) {
                    fileName = data.substring(0, data.lastIndexOf("."));
                }
                UP_Photo photo = Helper_Photo.getByFileName(mContext,fileName);
                // Media type 2 files live in the videos directory; every other type is looked up
                // in the other-files directory.
                if(photo != null && photo.getMediaType() == 2) {
                    fullPath = util_FileSystem.getMyVideosPath(mContext);

                }else {
                    fullPath = util_FileSystem.getMyOtherFilesPath(mContext);
                }

                try {
                    File file = new File(fullPath + data);

                    MimeTypeMap myMime = MimeTypeMap.getSingleton();

                    Intent intent2 = new Intent(android.content.Intent.ACTION_VIEW);

                    // The MIME type comes from the text after the last dot; an unknown extension
                    // gives null, leaving the choice to the system.
                    String mimeType = myMime.getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));

                    // From Android N on, file URIs cannot be shared with other apps, so a
                    // FileProvider content URI with a read grant is used; older versions pass the
                    // plain file URI.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        Uri uri = FileProvider.getUriForFile(mContext, "com.tormevel.flexsummary", file);

                        intent2.setDataAndType(uri, mimeType);
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }else{
                        intent2.setDataAndType(Uri.fromFile(file),mimeType);

                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, R.string.PX_no_handler_for_this_type_of_file, Toast.LENGTH_LONG).show();
                }
            }
        }else {
            editPressed(Integer.parseInt(data));
        }
    }

    /**
     * Each result is stored under the record's local id with app code 17, then the gallery is
     * reloaded, even when the user cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case util_Constants.FLEX_CAMERA:

                try {

                    if (resultCode == RESULT_OK) {

                        // The camera returns cached picture paths under "pictures"; null entries
                        // are skipped and each remaining one is decoded and saved.
                        ArrayList<String> files = data.getStringArrayListExtra("pictures");

                        for (String path : files) {

                            if (path == null) {
                                continue;
                            }


                            Bitmap bitmap = util_Photo.readCachedImage(mContext, path);

                            if (bitmap != null) {
                                util_Photo.createImage(bitmap, this, 17, activeItem.getLocalId(), false, 0, path);

                            } else {
                                // An unreadable cached image is reported per file, and the loop
                                // continues with the remaining pictures.
                                Toast.makeText(mContext, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                    populateFilesRecyclerView();
                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            case util_Constants.FLEX_CAMERA_VIDEO:
                try {

                    if (resultCode == RESULT_OK) {
                        // Video paths come under "videos" and are saved without decoding.
                        ArrayList<String> files = data.getStringArrayListExtra("videos");

                        for (String path : files) {

                            if (path == null) {
                                continue;
                            }
                            util_Photo.createVideo(path, this, 17, activeItem.getLocalId(), false, 0);
                        }
                    }
                    populateFilesRecyclerView();

                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            case util_Constants.PICK_IMAGE_REQUEST:
                try {

                    // The picker result is handed to the photo helper only when it returned data.
                    if (resultCode == RESULT_OK && data != null) {
                        util_Photo.pickImageRequest(data, this, 17, activeItem.getLocalId(), false, 0);
                    }
                    populateFilesRecyclerView();
                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The editor gets app code 17 and the photo id, matching how attachments are stored here.
     */
    public void editPressed(int photoid) {
        Intent i = new Intent(this, EditImageActivity.class);
        i.putExtra("app", 17);
        i.putExtra("photoid", photoid);
        startActivity(i);
    }

    /**
     * Static, so it is shared by every instance of this activity in the process and survives
     * recreation; the inner tasks read it directly.
     */
    static UP_HDP_EmployeeDiscipline activeItem;
    /**
     * Stays true until a record is loaded; decides whether onCreate creates a new record.
     */
    boolean __CREATENEW = true;
    /**
     * Local id saved in the instance state so a restored activity reopens the same record.
     */
    int _activeTransaction = 0;

    /**
     * These launchers go through the permissions helper; results come back in onActivityResult.
     */
    public void launchCamera() {
        app_Permissions.launchCamera(this);
    }

    public void launchVideoCamera() {
        app_Permissions.launchVideoCamera(this);
    }

    public void loadImagefromGallery() {
        app_Permissions.loadImagefromGallery(this);
    }

    public void loadFilefromGallery() {
        app_Permissions.loadFilefromGallery(this);
    }

    /**
     * Cached attachment list from the last gallery refresh; onMethodCallback sums sizes from it.
     */
    ArrayList<UP_Photo> photos;
    ShapeDrawable pgDrawable;
    ProgressBar simpleProgressBar;

    /**
     * Inserts a blank record at once so attachments and saves have a local id to refer to; the
     * date is stored in seconds since the epoch and the author is the session's employee id.
     */
    public void newAward() {
        activeItem = new UP_HDP_EmployeeDiscipline();
        activeItem.setEmployeeid(employeeid);
        activeItem.setCompanyid(companyid);
        activeItem.setApitype(0);
        activeItem.setMasterid(mainid);
        activeItem.setApp(app);
        activeItem.setBy(sess.getSession_eid());
        activeItem.setDate(System.currentTimeMillis() / 1000);

        // The helper's returned row id becomes the local id, cast to int, and is also remembered
        // for the instance state.
        long ID = Helper_EmployeeDiscipline.Save(mContext, activeItem);
        activeItem.setLocalId((int) ID);
        _activeTransaction = activeItem.getLocalId();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save the current data values in case the process is killed and the phone is rotated
        super.onSaveInstanceState(outState);
        // Only activeID and categoryid are read back in onCreate.
        outState.putInt("activeID", _activeTransaction);
        outState.putInt("categoryid",categoryid);
        outState.putInt("companyid",companyid);
        outState.putInt("employeeid",employeeid);

    }

    /**
     * Writes the whole record in the background; each field change starts a new task, so several
     * may run for one editing session.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        UP_HDP_EmployeeDiscipline item;
        Context context;

        SaveItem(Context _mContext, UP_HDP_EmployeeDiscipline oItem) {
            context = _mContext;
            item = oItem;
        }

        protected String doInBackground(Void... urls) {
            Helper_EmployeeDiscipline.Update(context, item);
            return "SUCCESS";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Positive answer to the back-press prompt deletes the local record and closes the screen; any
     * other button keeps editing.
     */
    @Override
    public void onDialogSelected(int button) {
        if (button == util_Dialog.APP_BUTTON_POSITIVE) {
            if (activeItem != null) {

                Helper_EmployeeDiscipline.deleteID(mContext, activeItem.getLocalId());
                finish();
            }
        }
    }

    /**
     * Back is intercepted: the first press shows a confirm-delete dialog instead of closing;
     * held-key repeats fall through to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            util_Dialog.onKeyDownDialogDelete(this, mContext.getResources().getString(R.string.PX_pressing_back_will_delete_and_exit_this_observation_proceed), this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Change listeners must be removed before Realm is closed, since live results cannot be used
     * after the instance closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            try {
                if (list != null) list.removeAllChangeListeners();
                if (listSub != null) listSub.removeAllChangeListeners();
                query = null;
                employeeAdapter = null;
                realm.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Final submission: marks the record as submitted and saves it in the background, returning
     * the exception message on failure so onPostExecute can show it.
     */
    private class DisciplineTask extends AsyncTask<Void, Void, String> {
        Context mContext;
        Session sess = null;
        String reason;

        DisciplineTask(Context context, String reason) {
            mContext = context;
            this.reason = reason;
        }

        protected String doInBackground(Void... arg0) {

            try {

                activeItem.setSubmitted(1);

                Helper_EmployeeDiscipline.Update(mContext, activeItem);

                return "SUCCESS";

            } catch (Exception e) {
                return e.getMessage();
            }
        }

        protected void onPostExecute(String result) {
            // The reference comparison matches because doInBackground returns the same string
            // literal on success.
            if (result != null && result == "SUCCESS") {

                // Only standalone observations trigger an upload broadcast to the sync receiver
                // with type EmployeeDiscipline; module launches just close, leaving the submitted
                // record in place.
                if(app == 0) {
                    Intent mServiceIntent = new Intent(new Intent(mContext, Receiver_SyncZipItem.class));
                    mServiceIntent.setAction("com.tormevel.flexmanager.pushItem");
                    mServiceIntent.putExtra("syncTYPE","EmployeeDiscipline");
                    sendBroadcast(mServiceIntent);

                    Toast.makeText(mContext, getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
                }
                finish();
            } else {
                Toast.makeText(mContext, getString(R.string.PX_error) + " " + result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sizes are treated as kilobytes: their sum over 1024 gives megabytes, rounded to two places
     * and shown against a 100 MB limit; the return value is the percentage of that limit, for
     * example 51200 gives 50.0 MB and 50. The second parameter is not used.
     */
    public int countDataUsage(ArrayList<UP_Photo> photos, int aa) {
        double sum = 0.0;
        if (photos != null) {
            if (photos.size() > 0) {
                for (UP_Photo item : photos) {
                    sum += item.getSize();
                }
            }
        }
        double mB = sum / 1024;
        mB = util_Math.round(mB, 2);
        int result = 0;
        if (mB > 0) {
            // Dividing by 100 and multiplying by 100 turns megabytes into a percent of 100 MB; the
            // int cast drops the fraction, so 12.75 MB gives 12.
            result = (int) ((mB / 100) * 100);
        }

        dataUsed.setText(mB + "/100 MB");
        return result;

    }

    /**
     * Re-queries the record's attachments and returns true only while their total stays below 100
     * MB; for example 102400 gives exactly 100 MB and returns false.
     */
    public boolean countDataUsage() {

        boolean allowing = false;
        ArrayList<UP_Photo> photos = Helper_Photo.getPhotos(mContext, activeItem.getLocalId(), true, 17);
        double sum = 0.0;
        if (photos != null) {
            if (photos.size() > 0) {
                for (UP_Photo item : photos) {
                    sum += item.getSize();
                }
            }
        }
        double mB = sum / 1024;

        mB = util_Math.round(mB, 2);
        if (mB >= 100) {
            allowing = false;
        } else {
            allowing = true;
        }

        return allowing;
    }
}
