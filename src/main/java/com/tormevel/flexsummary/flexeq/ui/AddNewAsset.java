/*
 * Provides a screen for registering a new equipment asset. It collects text fields, three dates, a
 * category, a project, a sub-location, a responsible employee and an optional GPS fix, then saves
 * the record on a background thread and opens the asset's profile screen. Text watchers copy each
 * field into a string field, and selection callbacks store integer IDs. onSaveInstanceState and
 * onCreate carry those values across recreation. The static Realm opened in onCreate backs the
 * live employee list and is closed in onDestroy, after the list's change listeners are removed.
 * Saving runs only when validate finds a project, a category, a make, a model and a name.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CustomDialog;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EqCategoryRecycleViewAdapter;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.irozon.library.HideKey;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The implemented interfaces route callbacks back into this screen. Project, employee and category
 * adapters report selections. The permission helper triggers getLocation, the exit dialog reports
 * which button was pressed, and LocationManager delivers position updates into the location field.
 */
public class AddNewAsset extends BaseActivity implements LocationListener, ProjectRecycleViewAdapter.ProjectsAdapterListener, EmployeeRecycleViewAdapter2.EmployeesAdapterListener, EqCategoryRecycleViewAdapter.eqCategoryAdapterListener, app_Permissions.onPermissionAccepted, util_Dialog.onDialogSelected{

    //Basics
    Context context;
    /**
     * Connection state read from persisted storage; init uses it for header colours and SaveItem
     * for registration. onResume reads it again when the GPS provider is on.
     */
    ConnectionState cState = null;
    /**
     * Session checked by CheckSession in onResume; a failed check ends the session and closes the
     * screen.
     */
    Session sess = null;

    //EDIT TEXTS
    private TextInputEditText name, description, odo, make, model, serial, assetId, endofLife, barcode, decomision, manufactureDateEdit;
    private EditText notes;

    //TITLE BAR
    TextView saveButton, employeeNumber, categoryNumber, projectNumber;

    //TEXT STRINGS
    String nameEQ = "";
    String descriptionEQ = "";
    String odoEQ = "";
    String makeEQ = "";
    String modelEQ = "";
    /**
     * Unlike the other mirrors, barcodeId starts as null and is set back to null when the barcode
     * field is blank.
     */
    String barcodeId;
    String serialEQ = "";
    String assetIdEQ = "";
    String notesEQ = "";
    /**
     * Dates in epoch milliseconds taken from cal in datePickerListener; 0 until a date is picked.
     * doSubmit divides by 1000, so 86,400,000 ms is sent as 86,400.
     */
    long endLife;
    long commissionDate;
    long manufactureDate;

    //SPINNER
    private ProjectLocationSpinnerMap locationMapAdapter;
    /**
     * Created in onCreateDialog and reused by datePickerListener; it stays null until the first
     * date dialog is built.
     */
    Calendar cal;
    int day,month, year;
    /**
     * Location picker dialog; selectLocation cancels any one still showing before building a new
     * one, so at most one is kept.
     */
    Dialog dialog;

    //PROJECTS
    private ProjectRecycleViewAdapter projectAdapter;
    private EditText projectSearch, locationSearch;
    LinearLayoutManager linearLayoutManagerProject;

    //CATEGORY
    ImageView imageResetFilterProject, imageResetFilterEmployee, imageResetFilterCategory;
    EqCategoryRecycleViewAdapter adapter;
    /**
     * Locations for the current project, keyed by location id as decimal text;
     * updateSpinnerLocation parses these keys back to ints.
     */
    LinkedHashMap<String, String> locations;

    //LINKBUTTONS
    ImageView scanButton, scanButtonID, scanButtonBarcode;

    //NEW REALM
    public static Realm mRealm;
    /**
     * Live, surname-sorted employee results and the query behind them; changeListener is attached
     * to the results and removed again in clearLists.
     */
    RealmResults<DATA_EP_employee> list;
    RealmQuery<DATA_EP_employee> query;
    private EditText responsibleSearchEmployee, categorySearch;
    private EmployeeRecycleViewAdapter2 employeeAdapter;

    //VIEW FOR CHECK VALIDATE
    TextInputLayout textInputLayout_tmake, layout_model, layout_name;

    //region [RECYCLEVIEW]
    RecyclerView recyclerViewCategories, recyclerViewProject;
    LinearLayout wrapperOdo;
    LinearLayout company_info_wrapper, eq_spec_wrapper, asset_info_wrapper;
    Spinner locationSpinner;
    Location location;
    //endregion

    //EQ HELPER
    public static EquipmentList eq;

    //region [ITEM HIDDEN DATA]
    int categoryID;
    int projectID;
    int personResponsibleID;
    int locationID;
    //endregion

    //DEVICE
    String product;

    //BOOLEAN RETURN
    boolean optionEndofLife = false;
    boolean optionManufacture = false;
    boolean optionDecomission = false;
    /**
     * Route a scan result in onActivityResult. scanBaracode is checked first; when it is false,
     * scanAssetID chooses between the asset id field and the serial field.
     */
    boolean scanAssetID = false;
    boolean scanBaracode = false;

    //GPS OBJECTS
    LocationManager service;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    /**
     * Set to true in getLocation once either provider is found enabled.
     */
    boolean canGetLocation = false;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        // The Realm must be open before setRecyclerViewProject, which builds the employee list
        // from it when a project ID was restored.
        mRealm = Realm.getDefaultInstance();

        setContentView(R.layout.add_equipment_new);
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        // Keys here must match those written in onSaveInstanceState; a missing key yields null for
        // strings and 0 for the numbers.
        if (savedInstanceState != null) {
            nameEQ = savedInstanceState.getString("nameEQ");
            descriptionEQ = savedInstanceState.getString("descriptionEQ");
            odoEQ = savedInstanceState.getString("odoEQ");
            makeEQ = savedInstanceState.getString("makeEQ");
            modelEQ = savedInstanceState.getString("modelEQ");
            barcodeId = savedInstanceState.getString("barcodeId");
            commissionDate = savedInstanceState.getLong("commissionDate");
            serialEQ = savedInstanceState.getString("serialEQ");
            assetIdEQ = savedInstanceState.getString("assetIdEQ");
            notesEQ = savedInstanceState.getString("notesEQ");
            endLife = savedInstanceState.getLong("endLife");
            projectID = savedInstanceState.getInt("projectID");
            locationID = savedInstanceState.getInt("locationID");
            categoryID = savedInstanceState.getInt("categoryID");
            personResponsibleID = savedInstanceState.getInt("personResponsibleID");
            manufactureDate= savedInstanceState.getLong("manufactureDate");
        }

        // Order matters: init looks up every view that the later calls use. setTextValues then
        // attaches the mirrors. The project and category lists are built after the restored IDs
        // are in place, so earlier choices are marked again.
        init();
        setTextValues();
        setRecyclerViewProject();
        setRecyclerViewCategory();
        HideKey.initialize(this);

        //SAVE BUTTON
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate marks every missing field rather than stopping at the first, so the
                // user sees all problems at once before the dialog appears.
                if(validate()){
                    doSubmit();
                }else{
                    new CustomDialog().showMissingInformationDialog(AddNewAsset.this);
                }
            }
        });

        //LAUNCH SCANNER
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags false, onActivityResult writes the scan into the serial field.
                scanBaracode = false;
                scanAssetID = false;
                launchScanner();
            }
        });
        scanButtonBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // scanAssetID is left as it was; this does not matter because onActivityResult
                // tests scanBaracode first.
                scanBaracode = true;
                launchScanner();
            }
        });
        scanButtonID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanBaracode = false;
                scanAssetID = true;
                launchScanner();
            }
        });

        //LAUNCH DROP DOWNS ETC
        endofLife.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Activity.showDialog builds dialog 0 through onCreateDialog only the first time
                // and shows the same instance afterwards, so all three date fields share one
                // picker. Returning false lets the field handle the touch normally as well.
                optionEndofLife = true;
                optionManufacture = false;
                optionDecomission = false;
                showDialog(0);
                return false;
            }
        });
        decomision.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                optionEndofLife = false;
                optionManufacture = false;
                optionDecomission = true;
                showDialog(0);
                return false;
            }
        });
        manufactureDateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                optionEndofLife = false;
                optionManufacture = true;
                optionDecomission = false;
                showDialog(0);
                return false;
            }
        });

    }

    /**
     * Stores the mirrored strings, dates and selected IDs under the keys read back in onCreate.
     * The date and scan flags are not stored.
     */
    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState(outState);
        outState.putString("nameEQ", nameEQ);
        outState.putString("descriptionEQ", descriptionEQ);
        outState.putString("odoEQ", odoEQ);
        outState.putString("makeEQ", makeEQ);
        outState.putString("modelEQ", modelEQ);
        outState.putString("barcodeId", barcodeId);
        outState.putLong("commissionDate", commissionDate);
        outState.putLong("manufactureDate", manufactureDate);
        outState.putString("serialEQ", serialEQ);
        outState.putString("assetIdEQ", assetIdEQ);
        outState.putString("notesEQ", notesEQ);
        outState.putLong("endLife", endLife);
        outState.putInt("projectID", projectID);
        outState.putInt("locationID", locationID);
        outState.putInt("categoryID", categoryID);
        outState.putInt("personResponsibleID", personResponsibleID);

    }

    @Override
    public void onResume() {
        super.onResume();

        //CHECK SESSION
        try{
            // On a failed session check the session is ended, the login screen is opened and this
            // screen finishes. An exception from the check is only printed, and the screen stays
            // open.
            if( !CheckSession.startSession(sess, context, cState) ) {
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        //SET LOCATION
        service = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if ( !service.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }else{
            cState = util_Persist.retrieveConnectionState( context );
            sess = util_Persist.retrieveSession(context);
        }

        //GET LOCATION PERMISSIONS
        app_Permissions.getGPSPermissions(AddNewAsset.this, AddNewAsset.this);
        // Puts the spinner back on the stored location, for example after returning from the
        // settings screen.
        if(locationID>0){
            updateSpinnerLocation(locationID);
        }

    }

    //ALL THE RECYCLE VIEWS/////////////////////////////////////////////////////////////////////////////////////

    //region [EQUIPMENT CATEGORY VIEW]

    public void setRecyclerViewCategory() {
        // A null result hides the category strip and shows a count of [ 0 ].
        ArrayList<EquipmentCategory> myCats = Helper_EquipmentCategory.getAllowedCategories(context);
        recyclerViewCategories.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCategories.setLayoutManager(linearLayoutManager);
        if(myCats!=null){
            recyclerViewCategories.setVisibility(View.VISIBLE);
            // The adapter receives categoryID so a restored choice can be marked. The restored id
            // is then passed to the filter as text, for example 12 becomes "12".
            adapter = new EqCategoryRecycleViewAdapter(context, myCats, AddNewAsset.this,categoryID);
            recyclerViewCategories.setAdapter(adapter);
            categoryNumber.setText( "[ " + myCats.size() + " ]"  );
            if(categoryID>0){
                adapter.getFilter().filter(categoryID + "");
                EquipmentCategory e = Helper_EquipmentCategory.getGroupForId(context, categoryID);
                if(e != null){
                        // Usage 1 shows the odometer input and any other value hides it;
                        // onTypeSelected applies the same rule when the user picks a category.
                        if (e.getUsage() == 1) {
                            wrapperOdo.setVisibility(View.VISIBLE);
                        } else {
                            wrapperOdo.setVisibility(View.GONE);
                        }
                }
            }
        }else{
            categoryNumber.setText( "[ 0 ]" );
            recyclerViewCategories.setVisibility(View.GONE);
        }
        // The search watcher is added here, once per call; onCreate calls setRecyclerViewCategory
        // a single time.
        implementEventsCategory();
    }
    private void implementEventsCategory() {
        //FILTER CATEGORIES
        categorySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                if (adapter != null) {
                    adapter.getFilter().filter(charSequence.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }
    //endregion



    //region [PROJECT VIEW]

    public void setRecyclerViewProject() {

        // A null project list hides the strip and shows [ 0 ]; a non-null list shows its size, for
        // example [ 5 ].
        List<Project> items = Helper_Project.getSessionProjects(context);
        if (items != null) {
            recyclerViewProject.setVisibility(View.VISIBLE);
            projectAdapter = new ProjectRecycleViewAdapter(context, items, AddNewAsset.this,projectID,false);
            recyclerViewProject.setAdapter(projectAdapter);
            projectNumber.setText( "[ " + items.size() + " ]"  );
            if(projectID>0){
                projectAdapter.getFilter().filter(projectID + "");
            }
        }else{
            projectNumber.setText( "[ 0 ]" );
            recyclerViewProject.setVisibility(View.GONE);
        }
        implementEventsProject();
        // With a restored project, the location spinner and employee list are rebuilt now.
        // Otherwise they are first built by onProjectSelected.
        if(projectID>0){
            setLocationSpinner();
            populateResponsibleEmployeeRecyclerView();
        }
    }
    private void implementEventsProject() {
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onProjectSelected( Project p, boolean isOnTouch ) {
        // Changing project reloads the locations and employees and clears the chosen location;
        // personResponsibleID keeps its value.
        if (projectID != p.getProjectid()) {
            locationID = 0;
        }
        projectID = p.getProjectid();
        // When the same project is picked again, locationID is kept, so setLocationSpinner
        // reselects that location.
        setLocationSpinner();
        populateResponsibleEmployeeRecyclerView();
    }
    //endregion
    


    //region [EMPLOYEE VIEW]

    // Keeps the employee adapter in step with changes to the query results.
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener =
    new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange( Object collection, OrderedCollectionChangeSet changeSet ) {
            // COLLECTION CHANGE OPERATION FOR LISTING (DELETE, INSERT, UPDATE)
            if( changeSet == null) {

                // A null change set carries no ranges, so the whole list is redrawn.
                if (employeeAdapter != null) employeeAdapter.notifyDataSetChanged();

                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions =  changeSet.getDeletionRanges();
            // Deletion ranges use indices from before the change, in ascending order. Notifying
            // from the last range backwards keeps earlier start indices valid; for example,
            // removing index 7 before range 2 to 3 leaves index 2 still pointing at the right row.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if( employeeAdapter != null)
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
            }
            // Insertions are sent after deletions because their indices refer to the list after
            // the change.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if( employeeAdapter != null)
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
            }

            // Modified rows are redrawn last, using indices in the updated list.
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if( employeeAdapter != null)
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
            }
        }
    };

    /**
     * Builds the responsible-employee strip from a Realm query sorted by surname ascending. It
     * attaches changeListener so later Realm writes reach the adapter, and wires the search field
     * to the adapter's filter.
     */
    private void populateResponsibleEmployeeRecyclerView() {
        RecyclerView rv;
        rv = findViewById(R.id.employeeView);
        rv.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(linearLayoutManager);
        query = Helper_Employee.getEmployeesSettingRealm(context, 0, mRealm, "");
        list = query.findAll().sort("surname", Sort.ASCENDING);
        // The listener must be removed before the Realm closes; clearLists does this in onDestroy.
        list.addChangeListener(changeListener);

        if (list != null) {
            rv.setVisibility(View.VISIBLE);
            // personResponsibleID is passed in so a prior choice stays marked. Changing projects
            // does not reset it.
            employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, AddNewAsset.this, personResponsibleID, false, mRealm, 0);
            rv.setAdapter(employeeAdapter);
            employeeNumber.setText("[ " + list.size() + " ]");
            if (personResponsibleID > 0) {
                employeeAdapter.getFilter().filter(personResponsibleID + "");
            }
        } else {
            employeeNumber.setText("[ 0 ]" );
            rv.setVisibility(View.GONE);
        }

        //FILTER EMPLOYEES
        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                if(employeeAdapter != null){
                    employeeAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}

        });
    }

    /**
     * Only the id is kept; doSubmit sends it as the asset's owner.
     */
    @Override
    public void onEmployeeSelected( DATA_EP_employee e, boolean isOnTouch) {
        //get the id
        personResponsibleID =  e.getEmployeeId();
    }


    //endregion



    @Override
    protected void onPause(){
        // service was assigned in onResume, which always runs before onPause, so it is available
        // here.
        super.onPause();
        //STOP LOCATION UPDATES/ CHANGES
        service.removeUpdates(this);
    }

    /**
     * Builds a new EquipmentList from the mirrored fields and selected IDs, marks it active with
     * 1, and converts the three dates from milliseconds to seconds. A date never picked is sent as
     * 0.
     */
    public void doSubmit(){
        EquipmentList list = new EquipmentList();
        list.setName(nameEQ);
        list.setActive(1);
        list.setDescription(descriptionEQ);
        list.setCategory(categoryID);
        list.setOdo(odoEQ);
        list.setMake(makeEQ);
        list.setModel(modelEQ);
        list.setSerialno(serialEQ);
        list.setEndoflife(endLife / 1000);
        list.setProjectid(projectID);
        list.setLocation(locationID);
        list.setBarcode(barcodeId);
        list.setManufacturedate(manufactureDate / 1000);

        //TRY AND GET AUTO_ID SETTINGS FROM HELPERFLEXOPTIONS
        boolean hasSet = false;
        // The same option is read in init, where the value "1" hides the asset id input.
        String autoID = Helper_FlexOption.getID(context, "EQ_AUTO_ID");
        if (autoID != null) {
            hasSet = true;
        }

        // With no EQ_AUTO_ID option, or a value of "0", the typed asset number is sent. With "1"
        // or any other value, the asset number is left unset.
        if (!hasSet || autoID.equalsIgnoreCase("0")) {
            //if auto id is off then set the asset number
            list.setAssetno(assetIdEQ);
        }

        list.setNotes(notesEQ);
        // commissionDate is filled by the date picker opened from the decomision field.
        list.setCommissiondate(commissionDate / 1000);
        // The owner is the responsible employee id, or 0 when none was picked.
        list.setOwner(personResponsibleID);

        // location stays null until a last known fix or an update arrives; without one, latitude
        // and longitude are not set.
        if(location!=null){
            list.setLat(location.getLatitude());
            list.setLon(location.getLongitude());
        }

        // Registration runs in SaveItem off the UI thread; its onPostExecute handles navigation or
        // the error toast.
        SaveItem item = (SaveItem) new SaveItem(context, cState, list).execute();
    }

    /**
     * Looks up the views, wires the three filter reset buttons, applies the EQ_AUTO_ID option and
     * styles the section headers with the connection-state colours. It must run before any other
     * setup that touches these views.
     */
    public void init(){

        TextView title = findViewById(R.id.title_bar_text);
        title.setText(context.getString(R.string.PX_add_new_ASSETLABEL));

        GradientDrawable shape2 = new GradientDrawable();
        shape2.setCornerRadius( 12 );
        try {
            shape2.setColor( Color.parseColor(cState.getColour_light()) );
        }catch (Exception e) {
            e.printStackTrace();
        }

        name = findViewById(R.id.profile_name2);
        textInputLayout_tmake = findViewById(R.id.layout_make);
        layout_model = findViewById(R.id.layout_model);
        layout_name = findViewById(R.id.layout_name);
        description = findViewById(R.id.profile_description);
        odo = findViewById(R.id.profile_odo);
        wrapperOdo = findViewById(R.id.wrapper_odo);
        make = findViewById(R.id.profile_make);
        model = findViewById(R.id.profile_model);
        serial = findViewById(R.id.profile_serial);
        endofLife = findViewById(R.id.profile_endoflife);
        decomision = findViewById(R.id.profile_decomissioner);
        manufactureDateEdit = findViewById(R.id.profile_manufacture);
        assetId = findViewById(R.id.profile_assetid);
        barcode = findViewById(R.id.profile_barcode);
        employeeNumber = findViewById(R.id.textNumber);
        categoryNumber = findViewById(R.id.textNumberCategory);
        projectNumber = findViewById(R.id.textNumberProject);
        imageResetFilterEmployee = findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterProject = findViewById(R.id.imageResetFilterProject);
        imageResetFilterCategory = findViewById(R.id.imageResetFilterType);

        // Each reset clears the adapter filter and the search text. The click reads
        // responsibleSearchEmployee when it happens, and that field is assigned further down in
        // this method before any click can occur.
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(employeeAdapter!=null){
                    employeeAdapter.getFilter().filter("");
                }
                responsibleSearchEmployee.setText("");
            }
        });

        imageResetFilterProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(projectAdapter!=null){
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");
            }
        });

        imageResetFilterCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(adapter!=null){
                    adapter.getFilter().filter("");
                }
                categorySearch.setText("");
            }
        });

        responsibleSearchEmployee = findViewById(R.id.search_employee);
        saveButton = findViewById(R.id.saveButton);
        scanButton = findViewById(R.id.scanButton);
        scanButtonID = findViewById(R.id.scanButtonID);
        scanButtonBarcode = findViewById(R.id.scanButtonBarcode);

        //TRY AND GET AUTO_ID SETTINGS FROM HELPERFLEXOPTIONS
        boolean hasSet = false;
        // An EQ_AUTO_ID value of "1" hides both the asset id input and its scan button; a missing
        // option or any other value leaves them visible.
        String autoID = Helper_FlexOption.getID(context, "EQ_AUTO_ID");
        if (autoID != null) {
            hasSet = true;
        }

        if (hasSet) {
            //if auto id is on then hide the asset number input
            if (autoID.equalsIgnoreCase("1")) {
                assetId.setVisibility(View.GONE);
                scanButtonID.setVisibility(View.GONE);
            }
        }

        notes = findViewById(R.id.profile_notes);

        //Style the section headers
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius( 12 );
        shape.setColor( Color.parseColor(cState.getColour_light()) );

        company_info_wrapper = findViewById(R.id.title_eq_company_information);
        eq_spec_wrapper = findViewById(R.id.title_equipment_specifics);
        asset_info_wrapper = findViewById(R.id.title_asset_information);

        company_info_wrapper.setBackground(shape);
        eq_spec_wrapper.setBackground(shape);
        asset_info_wrapper.setBackground(shape);

        TextView title_1 = findViewById(R.id.text_eq_company_information);
        TextView title_2 = findViewById(R.id.text_equipment_specifics);
        TextView title_3 = findViewById(R.id.text_eq_asset_information);

        title_1.setTextColor(Color.parseColor(cState.getColour_dark()));
        title_2.setTextColor(Color.parseColor(cState.getColour_dark()));
        title_3.setTextColor(Color.parseColor(cState.getColour_dark()));

        projectSearch = findViewById(R.id.search_project);
        projectSearch.setHint(getResources().getString(R.string.PX_search) + " " + util_Customer.replaceVariables(context, "%PROJECT%"));
        recyclerViewProject = findViewById(R.id.projectView);
        recyclerViewProject.setHasFixedSize(true);
        linearLayoutManagerProject = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewProject.setLayoutManager(linearLayoutManagerProject);
        categorySearch = findViewById(R.id.search_category);
        locationSearch = findViewById(R.id.search_location);

        recyclerViewCategories = findViewById(R.id.categoryView);
        // Touching the location search field opens the location dialog instead of taking typed
        // input.
        locationSearch.setOnTouchListener(locationspinnerOnTouch);
        locationSpinner = findViewById(R.id.spinner_location);

        String locationLabel = null;
        // A sublocationlabel option overrides the default sub-location label in the search hint.
        locationLabel = Helper_FlexOption.getID(context, "sublocationlabel");
        if(locationLabel == null){
            locationLabel = getResources().getString(R.string.PX_sub_location);
        }

        if (locationLabel != null) {
            locationSearch.setHint(getResources().getString(R.string.PX_search) + " " + locationLabel);
        }

        locationSearch.setOnTouchListener(locationspinnerOnTouch);

    }
    /**
     * Attaches a watcher to each input that mirrors its text into the matching string field, so
     * later code reads the strings rather than the views.
     */
    public void setTextValues(){

        //TEXT VIEW FUNCTIONS
        name.addTextChangedListener(new TextWatcher() {
            // Non-blank text is copied, and blank text clears nameEQ. Every watcher below follows
            // the same rule.
            public void afterTextChanged(Editable s) {
                // Only the emptiness test trims. Text such as " abc " is stored with its spaces,
                // while "   " clears nameEQ.
                if(!name.getText().toString().trim().equalsIgnoreCase("")){
                    nameEQ = name.getText().toString();
                } else {
                    nameEQ = "";
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Clear the error
                if(count>0) {
                    layout_name.setError(null);
                    layout_name.setErrorEnabled(false);
                }
            }
        });

        description.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!description.getText().toString().trim().equalsIgnoreCase("")){
                    descriptionEQ = description.getText().toString();
                } else {
                    descriptionEQ = "";
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        odo.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!odo.getText().toString().trim().equalsIgnoreCase("")){
                    odoEQ = odo.getText().toString();
                } else {
                    odoEQ = "";
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        make.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!make.getText().toString().trim().equalsIgnoreCase("")){
                    makeEQ = make.getText().toString();
                } else {
                    makeEQ = "";
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Clear the error
                if(count>0) {
                    textInputLayout_tmake.setError(null);
                    textInputLayout_tmake.setErrorEnabled(false);
                }
            }
        });

        model.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!model.getText().toString().trim().equalsIgnoreCase("")){
                    modelEQ = model.getText().toString();
                } else {
                    modelEQ = "";
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Clear the error
                if(count>0) {
                    layout_model.setError(null);
                    layout_model.setErrorEnabled(false);
                }
            }
        });

        serial.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!serial.getText().toString().trim().equalsIgnoreCase("")){
                    serialEQ = serial.getText().toString();
                } else {
                    serialEQ = "";
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        notes.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!notes.getText().toString().trim().equalsIgnoreCase("")){
                    notesEQ = notes.getText().toString();
                } else {
                    notesEQ = "";
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        assetId.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!assetId.getText().toString().trim().equalsIgnoreCase("")){
                    assetIdEQ = assetId.getText().toString();
                } else {
                    assetIdEQ = "";
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        barcode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!barcode.getText().toString().trim().equalsIgnoreCase("")){
                    barcodeId = barcode.getText().toString();
                } else {
                    // A blank barcode becomes null rather than "", and doSubmit passes it to
                    // setBarcode as it is.
                    barcodeId = null;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Writes the picked date into whichever field the flags select. Only year, month and day are
     * replaced in cal, so the stored milliseconds keep the time of day from when cal was created.
     * DatePicker months and Calendar.MONTH are both zero-based, so the month passes straight
     * through.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            if(optionEndofLife){
                // set selected date into textview
                cal.set(Calendar.YEAR, selectedYear);
                cal.set(Calendar.MONTH, selectedMonth);
                cal.set(Calendar.DAY_OF_MONTH, selectedDay);
                // The field shows the date as "dd MMM yyyy", while the mirrored long keeps the
                // milliseconds.
                endofLife.setText(util_Date.getDate(cal.getTimeInMillis(), "dd MMM yyyy", false));
                endLife = cal.getTimeInMillis();
            }
            if(optionDecomission){
                // set selected date into textview
                cal.set(Calendar.YEAR, selectedYear);
                cal.set(Calendar.MONTH, selectedMonth);
                cal.set(Calendar.DAY_OF_MONTH, selectedDay);
                decomision.setText(util_Date.getDate(cal.getTimeInMillis(), "dd MMM yyyy", false));
                commissionDate = cal.getTimeInMillis();
            }
            if(optionManufacture){
                // set selected date into textview
                cal.set(Calendar.YEAR, selectedYear);
                cal.set(Calendar.MONTH, selectedMonth);
                cal.set(Calendar.DAY_OF_MONTH, selectedDay);
                manufactureDateEdit.setText(util_Date.getDate(cal.getTimeInMillis(), "dd MMM yyyy", false));
                manufactureDate = cal.getTimeInMillis();
            }
        }};


    /**
     * Called by showDialog the first time for id 0; the id is ignored. A new Calendar sets the
     * picker's starting date to the current day.
     */
    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        return new DatePickerDialog(this, datePickerListener, year, month,day);
    }

    /**
     * Checks every rule before returning, so all gaps are marked at once. A missing project or
     * category changes that strip's background; a missing make, model or name shows an error on
     * its layout.
     */
    public boolean validate() {
        boolean valid = true;

        if (projectID == 0) {
            Drawable res = context.getDrawable(R.drawable.edittext_bg);
            recyclerViewProject.setBackground(res);
            valid = false;
        }

        if (categoryID == 0){
            Drawable res = context.getDrawable(R.drawable.edittext_bg);
            recyclerViewCategories.setBackground(res);
            valid = false;
        }

        // makeEQ, modelEQ and nameEQ start as "" and are set to "" whenever their field is blank,
        // so "" here means the field is empty.
        if (makeEQ.equalsIgnoreCase("")) {
            textInputLayout_tmake.setError(getResources().getString(R.string.PX_make_cannot_be_empty));
            textInputLayout_tmake.setEnabled(true);
            valid = false;
        }
        if (modelEQ.equalsIgnoreCase("")) {
            layout_model.setError(getResources().getString(R.string.PX_model_cannot_be_empty));
            layout_model.setEnabled(true);
            valid = false;
        }
        if (nameEQ.equalsIgnoreCase("")) {
            layout_name.setError(getResources().getString(R.string.PX_name_cannot_be_empty));
            layout_name.setEnabled(true);
            valid = false;
        }

        return valid;
    }

    /**
     * Only the first back key event of a press is caught. It shows the exit dialog, whose result
     * arrives in onDialogSelected; returning false keeps the screen open until then.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Check the condition
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            //Show the dialog
            util_Dialog.onKeyDownDialogAll(AddNewAsset.this, getResources().getString(R.string.PX_you_have_unsubmitted_items_in_the_queue_submit_them_before_you_exit), AddNewAsset.this, "");
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }


    //SCANNING FUNCTIONS
    public void launchScanner() {
        // The scan result is read in onActivityResult when the request code equals
        // util_Constants.RC_BARCODE_CAPTURE.
        app_Permissions.launchScanner(AddNewAsset.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == util_Constants.RC_BARCODE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                // A null raw value leads to the cannot-read toast; a cancelled scan does nothing.
                String barcodeCapturedRaw = data.getStringExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE);

                if (barcodeCapturedRaw != null) {

                    if (scanBaracode) {
                        //SCANNED barcode and so display
                        barcode.setText(barcodeCapturedRaw);
                    } else {
                        //SCANNED serial or asset id
                        if (!scanAssetID) {
                            serial.setText(barcodeCapturedRaw);
                            serialEQ = barcodeCapturedRaw;
                        } else {
                            assetId.setText(barcodeCapturedRaw);
                            assetIdEQ = barcodeCapturedRaw;
                        }
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_cannot_read_item), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    //region [LOCATION VIEW]
    public void setLocationSpinner() {

        //Add to spinner
        this.locations = Helper_ProjectLocations.createLocation(context, projectID);

        // When the project has no locations, the spinner is emptied and hidden.
        if (locations != null && locations.size() > 0) {
            locationSpinner.setVisibility(View.VISIBLE);
            locationSpinner.setAdapter(new ProjectLocationSpinnerMap( locations ));
            locationSpinner.setOnTouchListener(locationspinnerOnTouch);
            //Selection happens through the location dialog
            locationSpinner.setClickable(false);
            if(locations!=null){
                locationSpinner.setVisibility(View.VISIBLE);
                locationMapAdapter = new ProjectLocationSpinnerMap(this.locations);
                locationSpinner.setAdapter(locationMapAdapter);
            }
            // Restores a location chosen earlier, which must exist in the new map to be selected.
            if(locationID>0){
                updateSpinnerLocation(locationID);
            }
        } else {
            locationMapAdapter = new ProjectLocationSpinnerMap(new LinkedHashMap<String, String>());
            locationSpinner.setAdapter(locationMapAdapter);
            locationSpinner.setVisibility(View.GONE);
        }
    }
    /**
     * Shows a full-screen list of the project's locations with a filter box. A tap stores that
     * location and closes the dialog; a long press shows the location's full path in that row.
     */
    private void selectLocation(){
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }

        dialog = new Dialog(AddNewAsset.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect_white);
        // The map is read again each time the dialog opens, rather than reusing the one set by
        // setLocationSpinner.
        this.locations = Helper_ProjectLocations.createLocation(context, projectID);

        // Populate ListView
        ListView EQCategory = dialog.findViewById(R.id.listView);

        if(this.locations!=null){
            locationMapAdapter = new ProjectLocationSpinnerMap(this.locations);
            EQCategory.setAdapter(locationMapAdapter);

            //Close the dialog after selecting a location
            EQCategory.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                public void onItemClick(AdapterView<?> parent, View view, int position, long id ) {

                    RelativeLayout master = view.findViewById(R.id.projectMaster);
                    // Each row's projectMaster tag holds the location id as text; for example, tag
                    // "42" sets locationID to 42.
                    String tag = master.getTag().toString();
                    int int_EQ = Integer.parseInt(tag);

                    locationID = int_EQ;
                    // Moves the spinner to the same location so the choice shows on the main form.
                    updateSpinnerLocation(locationID);

                    try {
                        if (dialog != null && (!AddNewAsset.this.isFinishing()) && (dialog.isShowing()) ) {
                            dialog.dismiss();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            EQCategory.setLongClickable(true);
            EQCategory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    RelativeLayout master = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    String tag = master.getTag().toString();
                    int int_EQ = Integer.parseInt(tag);
                    // The path is built only for a location with a parent greater than 0. Rows
                    // whose path comes back null or empty keep their text.
                    ProjectLocations loc = Helper_ProjectLocations.getProjectLocationsForId(context, int_EQ);
                    String path = "";
                    if(loc!=null){
                        if(loc.getParent()>0){
                            path = Helper_ProjectLocations.createPath(context, loc.getParent());
                        }
                    }

                    if(path!=null && !path.equalsIgnoreCase("")){
                        TextView textInt = (TextView) view.findViewById(R.id.spinner_name);
                        textInt.setText(path + loc.getName());
                    }

                    // Returning true consumes the long press, so no click selection follows it.
                    return true;
                }
            });

            EditText filterText = (EditText) dialog.findViewById(R.id.filter_text);
            filterText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });

            filterText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable entered) {
                    // Both branches pass the full filter text to search, including the empty
                    // string after the box is cleared.
                    if(entered.toString().equalsIgnoreCase("")){
                        if (locationMapAdapter != null) {
                            locationMapAdapter.search(entered.toString());
                        }
                    }else{
                        if (locationMapAdapter != null) {
                            locationMapAdapter.search(entered.toString());
                        }
                    }
                }
            });

        }

        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            if (dialog != null && (!dialog.isShowing()) ) {
                dialog.show();
            }
        }
    }
    /**
     * Shared by the spinner and the location search field. Returning true consumes every touch
     * event, so neither view handles touches itself. Because selectLocation cancels a dialog that
     * is already showing, repeated events replace the dialog rather than stacking them.
     */
    private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            selectLocation();
            return true;
        }
    };
    /**
     * Scans the spinner's entries in order and selects the first whose key parses to int_EQ; for
     * example, keys "3" and "7" with int_EQ 7 select position 1. A non-numeric key is skipped
     * after printing the exception. With no match, the selection and locationID stay as they were.
     */
    private void updateSpinnerLocation( int int_EQ) {
        for( int i=0; i < locationSpinner.getCount(); i++ ) {
            Map.Entry<String, String> spinnerMap2 = (Map.Entry<String, String>) locationSpinner.getItemAtPosition(i);
            //To set the location in the view
            if( spinnerMap2 != null ) {
                try {
                    int iVal = Integer.parseInt( spinnerMap2.getKey() );
                    if (iVal == int_EQ) {
                        locationSpinner.setSelection(i);
                        locationID= iVal;
                        break;
                    }
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //endregion



    @Override
    public void onTypeSelected( EquipmentCategory group ) {
        // Stores the category and shows the odometer input only when usage is 1.
        categoryID = group.getEquipmentcategoryId();
        //check if odo needs to show
        if(group.getUsage()==1){
            wrapperOdo.setVisibility(View.VISIBLE);
        }else{
            wrapperOdo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Change listeners are removed while the Realm is still open, since the results belong to
        // that instance.
        clearLists();

        if (mRealm != null) {
            if (!mRealm.isClosed()) mRealm.close();
        }
    }

    /**
     * Detaches the employee change listener and drops the query and adapter references; any
     * exception is only printed.
     */
    public void clearLists() {
        try {
            if (list != null) list.removeAllChangeListeners();
            query = null;
            employeeAdapter = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionAccepted() {
        // Starts location lookup once the GPS permission request reports acceptance.
        getLocation();
    }

    @Override
    public void onDialogSelected( int id ) {

        // The positive button follows the same validate-then-submit path as the save button. The
        // negative button closes the screen without saving, and any other id is ignored.
        if ( id == util_Dialog.APP_BUTTON_POSITIVE ) {
            if (validate()) {
                doSubmit();
            } else {
                new CustomDialog().showMissingInformationDialog(AddNewAsset.this);
            }
        } else if ( id == util_Dialog.APP_BUTTON_NEGATIVE ) {
            AddNewAsset.this.finish();
        }
    }

    /**
     * Returns the best last known fix, or null. The network provider is tried first, unless the
     * product is "razor". GPS is tried only when no network fix came back. Each provider used is
     * asked for updates every 5000 ms or 1 m, which keep location current through
     * onLocationChanged. A SecurityException when permission is missing is printed, and the
     * current location is still returned.
     */
    public Location getLocation() {
        try {

            service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            product = android.os.Build.PRODUCT;

            // getting GPS status
            isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            if (!product.equalsIgnoreCase("razor")) {
                isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }

            // With neither provider enabled nothing is requested, and location keeps whatever
            // value it already had.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                this.canGetLocation = true;

                try {
                    if (isNetworkEnabled) {
                        service.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, this);

                        if (service != null) {
                            location = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled) {
                        if (location == null) {
                            service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, this);
                            if (service != null) {
                                location = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            }
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Registers the asset off the UI thread and reports "SUCCESS" or "FAIL". Any exception from
     * registeritem becomes "FAIL". On success the profile screen opens and this one finishes; on
     * failure an error toast is shown and the form stays open.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        EquipmentList item=null;
        Context context=null;
        ConnectionState cState;


        SaveItem(Context context, ConnectionState cState, EquipmentList item) {
            this.context 	= context;
            this.item 		= item;
            this.cState 	= cState;
        }

        @Override
        public String doInBackground(Void... params) {
            String ret = "";

            try {
                    Helper_EquipmentListRealm.registeritem(context, cState, item);
                    ret = "SUCCESS";
            }catch (Exception e) {
                    ret = "FAIL";
            }

            return ret;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if(result.equalsIgnoreCase("SUCCESS")) {

                Bundle b = new Bundle();
                // The id is read from the same item object passed to registeritem, after
                // registration has run.
                b.putInt("eqid",  item.getEquipmentlistId());
                b.putInt("LIST_TYPE", 1001);
                Intent intent = new Intent(context, EQActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                // Finishing removes the form, so going back from the profile does not return to a
                // filled-in form.
                finish();

            }else{
                Toast.makeText(context, getResources().getString(R.string.PX_error_registering_ASSETLABEL), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps the newest fix; doSubmit reads it when building the record.
        this.location = location;
    }
    
    /**
     * Required by LocationListener; provider changes are not acted on here.
     */
    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
}
