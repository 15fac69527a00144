/*
 * Builds the filter screen for an equipment search from five sections: project, location,
 * category, responsible company or employee, and status. Each section has a switch. Turning it on
 * shows a horizontal list or picker, and turning it off zeroes that section's id. Adapter
 * callbacks write the picked ids into fields, and the search button packs them into a bundle for
 * SearchResultsEquipmentActivity. The selected flags and ids survive recreation through the
 * instance-state bundle, so the implementEvents methods can rebuild each section as it was. The
 * location list depends on projectid, and the employee list depends on companyid. A Realm instance
 * opened in onCreate backs the employee lists and is closed in onDestroy after their listeners are
 * removed.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexeq.utils.EquipmentStatus;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EqCategoryRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.LocationRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.StatusRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.rm.rmswitch.RMSwitch;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity hands itself as the listener to every list adapter it creates, so each pick in any
 * section arrives at one of the on...Selected callbacks at the end of this class.
 */
public class SearchEquipmentActivity extends BaseActivity implements ProjectRecycleViewAdapter.ProjectsAdapterListener, LocationRecycleViewAdapter.LocationAdapterListener,EqCategoryRecycleViewAdapter.EqCategoryAdapterListener
,CompaniesRecycleViewAdapter.CompaniesAdapterListener, EmployeeRecycleViewAdapter2.EmployeesAdapterListener, SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener, StatusRecycleViewAdapter.StatusAdapterListener

{
    /**
     * Read from persisted storage in onCreate. It supplies the light and dark theme colour
     * strings, which are parsed with Color.parseColor, and the company name used for the
     * own-company entry in the company list.
     */
    ConnectionState cState;
    Context context;


    LinearLayoutManager linearLayoutManagerProject ;


    /**
     * Chosen project id, or 0 while the project section is off. Location lookups and the
     * own-company employee query read it as well.
     */
    int projectid = 0;

    private RMSwitch switchProject;
    TextView projectTitle;

    private EditText projectSearch;

    private EditText categorySearch;

    LinearLayout projectSearchLayout;

    RecyclerView recyclerViewProject;

    private ProjectRecycleViewAdapter projectAdapter;

    /**
     * Location map rebuilt each time the location dialog opens. It is kept apart from the
     * locations map that backs the spinner.
     */
    LinkedHashMap<String,String> projectsLocation;

    private ProjectLocationSpinnerMap locationMapAdapter;

    private RMSwitch switchLocation;
    TextView locationTitle;

    LinearLayout locationSearchLayout;

    Spinner locationSpinner;

    /**
     * Chosen location id, or 0 while the location section is off.
     */
    int locationid = 0;


    private RMSwitch switchCategory;

    LinearLayout categorySearchLayout;

    private EqCategoryRecycleViewAdapter categoryAdapter;

    /**
     * Chosen equipment category id, or 0 while the category section is off.
     */
    int categoryid = 0;

    private RMSwitch switchResponsible;

    LinearLayout responsibleSearchLayout;

    private EditText responsibleSearchCompany;

    /**
     * Holds an employee id or a subcontractor employee id, depending on which list the last pick
     * came from. The value of companyid decides which list is on screen.
     */
    int responsibleid = 0;
    int statusid = 0;
    /**
     * A value of 0 stands for the own-company entry that populateResponsibleRecyclerView puts at
     * the head of the company list. Any value above 0 is a subcontractor id.
     */
    int companyid = 0;

    private CompaniesRecycleViewAdapter companyAdapter;

    /**
     * Subcontractors for the current project, with the own-company entry inserted at position 0.
     */
    List<Subcontractor> companies;

    private EmployeeRecycleViewAdapter2 employeeAdapter;

    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;

    private RMSwitch switchStatus;

    LinearLayout statusSearchLayout;

    private EditText statusSearch;

    private StatusRecycleViewAdapter statusAdapter;

    /**
     * The queries and results are kept as fields so that clearLists can remove the change
     * listeners attached to the results.
     */
    RealmQuery<DATA_EP_employee> query ;

    RealmResults<DATA_EP_employee> list;

    RealmQuery<DATA_SUB_employee> querySub ;

    RealmResults<DATA_SUB_employee> listSub;

    private EditText responsibleSearchEmployee;

    /**
     * These flags are written to and read from the instance-state bundle. The implementEvents
     * methods read them to decide whether each section starts switched on.
     */
    boolean selectedResponsible = false;
    boolean selectedCompany = false;
    boolean selectedProject = false;
    boolean selectedCategory = false;
    boolean selectedStatus = false;
    boolean selectedLocation = false;

    /**
     * Saved and restored with the other flags. Nothing else in this class reads or writes it.
     */
    boolean clickedProject = false;

    private ImageView allSearch;

    /**
     * The single location picker dialog. selectLocation cancels any showing instance before it
     * builds a new one.
     */
    Dialog dialog;
    /**
     * Opened in onCreate and closed in onDestroy. It is passed to the employee queries and to
     * their adapters.
     */
    Realm mRealm;







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm is opened before the views are built, because findViews can build the
        // Realm-backed employee list straight away when the restored state has the responsible
        // section on.
        mRealm = Realm.getDefaultInstance();
        setContentView(R.layout.eq_search_activity);
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        // Restoring must happen before findViews. That method ends by calling the implementEvents
        // methods, which read these flags and ids; restoring later would leave every section off
        // with zeroed ids.
        if (savedInstanceState !=null){
            projectid = savedInstanceState.getInt("projectid",projectid);
            locationid = savedInstanceState.getInt("locationid",locationid);
            categoryid = savedInstanceState.getInt("categoryid",categoryid);
            responsibleid = savedInstanceState.getInt("responsibleid",responsibleid);
            statusid = savedInstanceState.getInt("statusid",statusid);
            companyid = savedInstanceState.getInt("companyid",companyid);
            selectedResponsible = savedInstanceState.getBoolean("selectedResponsible",selectedResponsible);
            selectedCompany = savedInstanceState.getBoolean("selectedCompany",selectedCompany);
            selectedProject = savedInstanceState.getBoolean("selectedProject",selectedProject);
            clickedProject = savedInstanceState.getBoolean("clickedProject",clickedProject);
            selectedCategory = savedInstanceState.getBoolean("selectedCategory",selectedCategory);
            selectedStatus = savedInstanceState.getBoolean("selectedStatus",selectedStatus);
            selectedLocation = savedInstanceState.getBoolean("selectedLocation",selectedLocation);
        }
        findViews();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate. A renamed key would silently fall
        // back to the field's default on restore.
        outState.putInt("projectid",projectid);
        outState.putInt("locationid",locationid);
        outState.putInt("categoryid",categoryid);
        outState.putInt("responsibleid",responsibleid);
        outState.putInt("statusid",statusid);
        outState.putInt("companyid",companyid);
        outState.putBoolean("selectedResponsible",selectedResponsible);
        outState.putBoolean("selectedCompany",selectedCompany);
        outState.putBoolean("selectedProject",selectedProject);
        outState.putBoolean("clickedProject",clickedProject);
        outState.putBoolean("selectedCategory",selectedCategory);
        outState.putBoolean("selectedStatus",selectedStatus);
        outState.putBoolean("selectedLocation",selectedLocation);
        super.onSaveInstanceState(outState);
    }

    private void findViews(){
        projectTitle = findViewById(R.id.profile_title_project);
        locationTitle = findViewById(R.id.profile_title_location);
        // The project title comes from replaceVariables applied to the project placeholder, and
        // the same text is reused in the search hint below.
        projectTitle.setText(util_Customer.replaceVariables(context,"%PROJECT%"));

        // The sublocation label is an option value. When it is null, the fixed text "Sublocation"
        // is used.
        String sublocation = Helper_FlexOption.getID(context,"sublocationlabel");

        if (sublocation ==null){
            sublocation = "Sublocation";
        }

        if (sublocation !=null){

            locationTitle.setText(sublocation);
        }

        switchProject = findViewById(R.id.switch_project);




        // All five switches get the same setup: unchecked, enabled, and with thumb drawables for
        // both states. Their real checked state is set afterwards by the implementEvents methods.
        switchProject.setChecked(false);
        switchProject.setEnabled(true);
        switchProject.setForceAspectRatio(false);
        switchProject.setSwitchDesign(0);
        switchProject.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
        switchProject.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));

        projectSearch = findViewById(R.id.search_project);
        projectSearch.setHint(getResources().getString(R.string.PX_search)+" "+util_Customer.replaceVariables(context,"%PROJECT%"));
        projectSearchLayout = findViewById(R.id.project_search_layout);
        recyclerViewProject = findViewById(R.id.projectView);


        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
        // both theme colours must be valid colour strings.
        switchProject.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchProject.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));




        switchLocation = findViewById(R.id.switch_location);




        switchLocation.setChecked(false);
        switchLocation.setEnabled(true);
        switchLocation.setForceAspectRatio(false);
        switchLocation.setSwitchDesign(0);
        switchLocation.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
        switchLocation.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));



        locationSearchLayout = findViewById(R.id.location_search_layout);


        switchLocation.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchLocation.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));


        switchCategory = findViewById(R.id.switch_category);




        switchCategory.setChecked(false);
        switchCategory.setEnabled(true);
        switchCategory.setForceAspectRatio(false);
        switchCategory.setSwitchDesign(0);
        switchCategory.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
        switchCategory.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));



        categorySearch = findViewById(R.id.search_category);
        categorySearchLayout = findViewById(R.id.category_search_layout);



        switchCategory.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchCategory.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));

        switchResponsible = findViewById(R.id.switch_responsible);




        switchResponsible.setChecked(false);
        switchResponsible.setEnabled(true);
        switchResponsible.setForceAspectRatio(false);
        switchResponsible.setSwitchDesign(0);
        switchResponsible.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
        switchResponsible.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));



        responsibleSearchCompany = findViewById(R.id.search_responsible);
        responsibleSearchLayout = findViewById(R.id.responsible_search_layout);


        switchResponsible.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchResponsible.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));

        responsibleSearchEmployee = findViewById(R.id.search_responsible_employee);


        switchStatus = findViewById(R.id.switch_status);




        switchStatus.setChecked(false);
        switchStatus.setEnabled(true);
        switchStatus.setForceAspectRatio(false);
        switchStatus.setSwitchDesign(0);
        switchStatus.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
        switchStatus.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));



        statusSearch = findViewById(R.id.search_status);
        statusSearchLayout = findViewById(R.id.status_search_layout);



        switchStatus.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchStatus.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));

       allSearch = findViewById(R.id.search_all);
       allSearch.setColorFilter(Color.parseColor(cState.getColour_dark()));
        allSearch.setBackgroundColor(Color.parseColor(cState.getColour_light()));

       // Only these six values are sent: five ids and selectedResponsible. Each id is 0 when its
       // section is off, because the switch observers zero it on uncheck.
       allSearch.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(context, SearchResultsEquipmentActivity.class);
               Bundle bundle = new Bundle();
               bundle.putInt("projectid", projectid);
               bundle.putInt("locationid",locationid);
               bundle.putInt("categoryid",categoryid);
               bundle.putInt("responsibleid",responsibleid);
               bundle.putInt("statusid",statusid);
               bundle.putBoolean("selectedResponsible",selectedResponsible);
               intent.putExtras(bundle);
               startActivity(intent);
           }
       });

        // Each call sets a section's starting state from the restored flags and registers its
        // switch observer. implementEventsLocation also runs again from the project observer and
        // from onProjectSelected to reset the location section.
        implementEventsProject();
        implementEventsLocation();
        implementEventsCategory();
        implementEventsCompany();
        implementEventsStatus();
    }

    /**
     * Builds a new horizontal layout manager and adapter on every call from the session projects,
     * passing the current projectid to the adapter. The list is hidden only when the helper
     * returns null.
     */
    private void populateProjectRecyclerView() {

        recyclerViewProject.setHasFixedSize(true);

        linearLayoutManagerProject = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
        recyclerViewProject.setLayoutManager(linearLayoutManagerProject);
        List<Project> projectList = Helper_Project.getSessionProjects(context);

        if (projectList != null){
            recyclerViewProject.setVisibility(View.VISIBLE);
            projectAdapter = new ProjectRecycleViewAdapter(context,projectList,this,projectid,false);
            recyclerViewProject.setAdapter(projectAdapter);
        }else {
            recyclerViewProject.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the locations of the current projectid. The spinner is made non-clickable, and
     * touching it opens the filterable dialog instead. When the helper returns null, the spinner
     * keeps whatever adapter it had before.
     */
    public void setLocationSpinner(){

        locations = Helper_ProjectLocations.createLocation(context,projectid);
        locationSpinner = findViewById(R.id.spinner_location);
        locationSpinner.setOnTouchListener(locationspinnerOnTouch);

        locationSpinner.setClickable(false);

        if (locations != null) {

            locationSpinner.setVisibility(View.VISIBLE);
            locationMapAdapter = new ProjectLocationSpinnerMap(locations);

            locationSpinner.setAdapter(locationMapAdapter);
        }
        // A location restored from saved state, or picked earlier, is selected again in the
        // spinner.
        if (locationid>0){
            updateSpinnerLocation(locationid);

        }





    }

    /**
     * Scans the spinner entries in order and selects the first whose key parses to
     * updateLocationId. For example, with keys "12" and "15" and an id of 15, position 1 is
     * selected. When nothing matches, neither the selection nor locationid changes.
     */
    private void updateSpinnerLocation(int updateLocationId){

        for (int i=0;i<locationSpinner.getCount();i++){
            Map.Entry<String,String> entry = (Map.Entry)locationSpinner.getItemAtPosition(i);

            if (entry != null) {
                try{
                    // The entry keys are location ids stored as strings. A key that does not parse
                    // is printed and skipped, and the scan goes on.
                    int locId = Integer.parseInt(entry.getKey());


                    if (locId == updateLocationId) {

                        locationSpinner.setSelection(i);
                        locationid = locId;
                        break;
                    }
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Location map for the spinner adapter, loaded from projectid in setLocationSpinner.
     */
    LinkedHashMap<String,String> locations;
    // Touching the spinner opens the filterable location dialog instead of the dropdown
    private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // onTouch fires for each event of a gesture, such as down and up, so selectLocation
            // can run more than once per tap. Returning true consumes the events, so the spinner's
            // own dropdown never opens.
            selectLocation();

            return true;
        }
    };

    /**
     * Opens a full-screen list of the current project's locations. A tap picks a location, a long
     * press shows its full path, and the text field filters the list.
     */
    private void selectLocation(){



        // Cancelling a dialog that is already showing keeps repeated touch events from stacking
        // several pickers on screen.
        if (dialog!=null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }

        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar );
        dialog.setContentView(R.layout.v2spinnerselect_white);


        // The locations are fetched again on every open, so the list always follows the projectid
        // in force at that moment.
        projectsLocation = Helper_ProjectLocations.createLocation(context, projectid);

        ListView listView = dialog.findViewById(R.id.listView);


        // When the helper returns null, the dialog is still shown, but its list has no adapter and
        // no listeners.
        if (projectsLocation != null) {

            locationMapAdapter = new ProjectLocationSpinnerMap(projectsLocation);
            listView.setAdapter(locationMapAdapter);



            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each row's location id is read from the tag of its projectMaster view, which
                    // the adapter sets. Integer.parseInt needs that tag to be an integer string.
                    RelativeLayout document = view.findViewById(R.id.projectMaster);
                    int updateLocationId = Integer.parseInt(document.getTag().toString());

                    locationid = updateLocationId;
                    // locationid is assigned before the spinner update, so the pick is kept even
                    // if the spinner has no matching entry.
                    updateSpinnerLocation(updateLocationId);

                    // The dialog is dismissed only while it is showing and the activity is not
                    // finishing. The field is then cleared so the next open creates a fresh
                    // dialog.
                    if (dialog != null && dialog.isShowing() && !isFinishing()) {
                        try {
                            dialog.dismiss();
                            dialog = null;
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            listView.setLongClickable(true);

            // Long press shows the full path of the location
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // A long press reads the location id the same way as a tap, then looks up the
                    // stored location to find its parent.
                    RelativeLayout document = view.findViewById(R.id.projectMaster);

                    int locationId = Integer.parseInt(document.getTag().toString());

                    ProjectLocations projectLocations = Helper_ProjectLocations.getProjectLocationsForId(context,locationId);
                    String parentPath = "";


                    if (projectLocations != null){

                        // Only a location whose parent id is above 0 gets a path. The path is
                        // built from the parent and the location's own name is appended directly
                        // to it, so any separator must come from createPath.
                        if (projectLocations.getParent()>0){

                            parentPath = Helper_ProjectLocations.createPath(context,projectLocations.getParent());
                        }
                    }

                    // The row text is replaced only when a non-empty path was built, so top-level
                    // rows keep their text. Returning true consumes the long press so no tap
                    // follows.
                    if (parentPath!=null && !parentPath.equalsIgnoreCase("")) {


                        TextView textView = view.findViewById(R.id.spinner_name);
                        textView.setText(parentPath+projectLocations.getName());
                    }

                    return true;
                }
            });


            EditText textfilter = dialog.findViewById(R.id.filter_text);
            RecyclerView.OnKeyListener okl = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {


                    // Returning false lets every key reach the field's normal handling, so this
                    // listener has no effect on input.
                    return false;
                }

            };

            textfilter.setOnKeyListener(okl);

            textfilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Both branches pass the current text to the adapter's search, including an
                    // empty string when the field is cleared. Only the log message differs.
                    if (s.toString().equalsIgnoreCase("")) {
                        if (locationMapAdapter != null) {
                            locationMapAdapter.search(s.toString());
                        }
                        Log.i("LOCATION_FILTER", "search here");
                    } else {
                        if (locationMapAdapter!= null) {
                            locationMapAdapter.search(s.toString());
                        }
                        Log.i("LOCATION_FILTER", "search here2");
                    }

                }
            });
        }

        // The dialog is not shown for an activity that is already finishing.
        if (!isFinishing()) {

            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

    }
    /**
     * Builds the horizontal category list from the allowed categories, passing categoryid to the
     * adapter. The list is hidden when the helper returns null.
     */
    private void populateCategoryRecyclerView() {


        RecyclerView categoryView = findViewById(R.id.categoryView);
        categoryView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
        categoryView.setLayoutManager(linearLayoutManager);
        ArrayList<EquipmentCategory> categoryList = Helper_EquipmentCategory.getAllowedCategories(context);

        if (categoryList != null){
            categoryView.setVisibility(View.VISIBLE);
            categoryAdapter = new EqCategoryRecycleViewAdapter(context,categoryList,this,categoryid);
            categoryView.setAdapter(categoryAdapter);
        }else {
            categoryView.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the companies of the current project with the own company first, then builds the
     * employee list when an employee selection is active.
     */
    private void populateResponsibleRecyclerView() {


        RecyclerView responsibleView = findViewById(R.id.responsibleView);
        responsibleView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
        responsibleView.setLayoutManager(linearLayoutManager);
        // Subcontractors for the project, fetched with an empty filter string.
        companies = Helper_Subcontractor.getSubcontractorSetting(context,projectid,"");


        // The own company is always offered first, with id 0
        Subcontractor client = new Subcontractor();
        client.setSubcontractorId(0);
        client.setActive(1);
        client.setCompanyname(cState.getCname());

        // Both branches end with the own-company entry at position 0, followed by any
        // subcontractors. The adapter receives companyid and selectedCompany.
        if (companies != null){


            companies.add(0,client);
            companyAdapter = new CompaniesRecycleViewAdapter(context,companies,this,companyid,selectedCompany);
            responsibleView.setAdapter(companyAdapter);
        }else {
            companies = new ArrayList<>();
            companies.add(0,client);
            companyAdapter = new CompaniesRecycleViewAdapter(context,companies,this,companyid,selectedCompany);
            responsibleView.setAdapter(companyAdapter);
        }

        // selectedResponsible is true after the switch is turned on, after an employee pick, or
        // when restored that way. In those cases the employee list for the current companyid is
        // built at once.
        if (selectedResponsible){
            populateResponsibleEmployeeRecyclerView();
        }



    }


    /**
     * Passes Realm result changes on to the employee adapter as fine-grained range notifications
     * instead of a full refresh.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object o, OrderedCollectionChangeSet changes) {
            if (changes == null) {
                // The first time async returns with an null changes.
                if (employeeAdapter != null) {
                    employeeAdapter.notifyDataSetChanged();
                }
                return;
            }

            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changes.getDeletionRanges();
            // Walking the deletion ranges backwards keeps the earlier indices valid. For example,
            // with ranges (2,1) and (5,2), removing 5–6 first means index 2 still refers to the
            // same row.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }

            }

            // Insertions and then changes are reported in ascending order after all deletions,
            // matching the indices in the new result.
            OrderedCollectionChangeSet.Range[] insertions = changes.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }

            OrderedCollectionChangeSet.Range[] modifications = changes.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    /**
     * The same mapping as changeListener, applied to the subcontractor employee results and their
     * adapter.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object o, OrderedCollectionChangeSet changes) {
            if (changes == null) {
                // The first time async returns with an null changes.
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyDataSetChanged();
                }
                return;
            }

            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changes.getDeletionRanges();
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }

            }

            OrderedCollectionChangeSet.Range[] insertions = changes.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }

            OrderedCollectionChangeSet.Range[] modifications = changes.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    /**
     * When companyid is above 0, it shows that subcontractor's employees. Otherwise it shows the
     * employees of projectid, which is 0 when the project section is off. Both lists are sorted by
     * surname, ascending.
     */
    private void populateResponsibleEmployeeRecyclerView() {

        RecyclerView responsibleView = findViewById(R.id.responsibleEmpView);
        responsibleView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
        responsibleView.setLayoutManager(linearLayoutManager);


        if (companyid >0 ) {

            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, mRealm,"");
            // sort returns a new results object. The listener is attached to that sorted result,
            // which is also the one the adapter displays.
            listSub = querySub.findAll().sort("surname", Sort.ASCENDING);

            listSub.addChangeListener(changeListenerSub);

            if (listSub != null) {

                responsibleView.setVisibility(View.VISIBLE);
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, responsibleid,false,mRealm,companyid);
                responsibleView.setAdapter(subemployeeAdapter);
            } else {
                responsibleView.setVisibility(View.GONE);
            }
        }
        else{
            // Own-company branch: the employee query is scoped to projectid, and the adapter
            // receives the project id instead of a company id.
            query = Helper_Employee.getEmployeesSettingRealm(context,projectid,mRealm,"");
            list = query.findAll().sort("surname",Sort.ASCENDING);
            list.addChangeListener(changeListener);


            if (list != null){
                responsibleView.setVisibility(View.VISIBLE);
                employeeAdapter = new EmployeeRecycleViewAdapter2(context,list,this,responsibleid,false,mRealm,projectid);
                responsibleView.setAdapter(employeeAdapter);
            }else {
                responsibleView.setVisibility(View.GONE);
            }
        }

        // Each call adds one more watcher to the same field. Every watcher checks companyid at the
        // moment of typing, so all of them filter whichever adapter matches the current company.
        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (companyid >0 ) {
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
     * Lists every equipment status, passing statusid to the adapter. Unlike the other lists, it
     * has no hidden state when the helper returns null.
     */
    private void populateStatusRecyclerView() {

        RecyclerView statusView = findViewById(R.id.statusView);
        statusView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
        statusView.setLayoutManager(linearLayoutManager);
        ArrayList<EquipmentStatus.Status> status = EquipmentStatus.getAllStatus(context);

        if (status != null){
            statusAdapter = new StatusRecycleViewAdapter(context,status,this,statusid);
            statusView.setAdapter(statusAdapter);
        }
    }

    /// CLICK LISTENERS



    private void implementEventsProject(){
        // When the project section starts off, projectid is zeroed even if a nonzero value was
        // restored.
        if(selectedProject){

            switchProject.setChecked(true);
            projectSearchLayout.setVisibility(View.VISIBLE);
            populateProjectRecyclerView();
        }else {
            switchProject.setChecked(false);
            projectSearchLayout.setVisibility(View.GONE);
            projectid = 0;
        }
        // Checking the switch only shows the list; selectedProject becomes true later, in
        // onProjectSelected. Unchecking clears the project and the location, then re-runs
        // implementEventsLocation. With selectedLocation false, that call unchecks, hides and
        // zeroes the location section.
        switchProject.addSwitchObserver(new RMSwitch.RMSwitchObserver() {


            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {

                if(isChecked) {
                    projectSearchLayout.setVisibility(View.VISIBLE);
                    populateProjectRecyclerView();

                } else {
                    projectSearchLayout.setVisibility(View.GONE);
                    projectid = 0;
                    selectedProject = false;
                    selectedLocation = false;
                    implementEventsLocation();

                }
            }
        });

        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the list has been populated. Typing earlier is
                // ignored.
                if (projectAdapter != null){
                    projectAdapter.getFilter().filter(s.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Restores or clears the location section, and registers an observer that makes a project
     * available before any location is offered.
     */
    private void implementEventsLocation(){
        if(selectedLocation){

            switchLocation.setChecked(true);
            locationSearchLayout.setVisibility(View.VISIBLE);
            setLocationSpinner();
        }else {
            switchLocation.setChecked(false);
            locationSearchLayout.setVisibility(View.GONE);
            locationid = 0;
        }
        switchLocation.addSwitchObserver(new RMSwitch.RMSwitchObserver() {


            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {

                if(isChecked) {
                    locationSearchLayout.setVisibility(View.VISIBLE);
                    // A location needs a project, so fall back to the first session project
                    if(!selectedProject){
                        switchProject.setChecked(true);
                        selectedProject = true;
                        projectSearchLayout.setVisibility(View.VISIBLE);

                        // The first session project becomes projectid, so setLocationSpinner below
                        // has a project to load locations for.
                        projectid = Helper_Project.getFirstSessionProject(context);
                        populateProjectRecyclerView();
                    }
                    setLocationSpinner();



                } else {
                    locationSearchLayout.setVisibility(View.GONE);
                    // Turning the section off zeroes locationid but leaves the chosen project
                    // untouched.
                    locationid = 0;

                }
            }
        });
    }

    /**
     * Same pattern as the project section: restore or clear, show and populate on check, zero
     * categoryid on uncheck, and filter the list as text is typed.
     */
    private void implementEventsCategory(){

        if(selectedCategory){

            switchCategory.setChecked(true);
            categorySearchLayout.setVisibility(View.VISIBLE);
            populateCategoryRecyclerView();
        }else {
            switchCategory.setChecked(false);
            categorySearchLayout.setVisibility(View.GONE);
            categoryid = 0;
        }
        switchCategory.addSwitchObserver(new RMSwitch.RMSwitchObserver() {


            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {

                if(isChecked) {
                    categorySearchLayout.setVisibility(View.VISIBLE);
                    populateCategoryRecyclerView();
                } else {
                    categorySearchLayout.setVisibility(View.GONE);
                    categoryid = 0;
                }
            }
        });

        categorySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (categoryAdapter != null){
                    categoryAdapter.getFilter().filter(s.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * When the section starts off, both the company and the responsible employee are cleared.
     */
    private void implementEventsCompany(){
        if(selectedCompany){

            switchResponsible.setChecked(true);
            responsibleSearchLayout.setVisibility(View.VISIBLE);
            populateResponsibleRecyclerView();
        }else {
            switchResponsible.setChecked(false);
            responsibleSearchLayout.setVisibility(View.GONE);
            companyid = 0;
            responsibleid = 0;

        }

        switchResponsible.addSwitchObserver(new RMSwitch.RMSwitchObserver() {


            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {

                // Turning the section on resets to the own company and sets selectedResponsible,
                // so populateResponsibleRecyclerView also builds the own-company employee list for
                // projectid.
                if(isChecked) {
                    responsibleSearchLayout.setVisibility(View.VISIBLE);
                    selectedCompany = true;
                    companyid = 0;
                    selectedResponsible = true;
                    populateResponsibleRecyclerView();
                } else {
                    selectedCompany = false;
                    responsibleSearchLayout.setVisibility(View.GONE);
                    companyid = 0;
                    responsibleid = 0;

                }
            }
        });

        responsibleSearchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (companyAdapter != null){
                    companyAdapter.getFilter().filter(s.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void implementEventsStatus()
    {

        // When the section starts off, statusid is zeroed even if a nonzero value was restored.
        if(selectedStatus){

            switchStatus.setChecked(true);
            statusSearchLayout.setVisibility(View.VISIBLE);
            populateStatusRecyclerView();
        }else {
            statusSearchLayout.setVisibility(View.GONE);
            statusid = 0;
            switchStatus.setChecked(false);
        }
        switchStatus.addSwitchObserver(new RMSwitch.RMSwitchObserver() {


            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {

                if(isChecked) {
                    statusSearchLayout.setVisibility(View.VISIBLE);
                    populateStatusRecyclerView();


                } else {
                    statusSearchLayout.setVisibility(View.GONE);
                    statusid = 0;

                }
            }
        });

        statusSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (statusAdapter != null){
                    statusAdapter.getFilter().filter(s.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onProjectSelected(Project device, boolean clicked) {
        projectid = device.getProjectid();
        selectedProject = true;

        selectedLocation = false;
        implementEventsLocation();
    }

    @Override
    public void onLocationSelected(ProjectLocations device) {
        // Only the id is stored; the spinner itself is changed elsewhere, in the dialog's tap
        // handler.
        locationid = device.getProjectlocationsId();
    }

    @Override
    public void onCategorySelected(EquipmentCategory device) {
        // Only the id is stored, and it is sent unchanged with the search.
        categoryid = device.getEquipmentcategoryId();
    }

    @Override
    public void onCompanySelected(Subcontractor device) {
        // A new company rebuilds the employee list for that company. responsibleid is reset so an
        // employee id from the previous list is not sent. selectedResponsible stays false until an
        // employee is picked.
        companyid = device.getSubcontractorId();
        responsibleid = 0;
        selectedCompany = true;
        populateResponsibleEmployeeRecyclerView();
        selectedResponsible = false;
    }

    @Override
    public void onEmployeeSelected(DATA_EP_employee device, boolean clicked) {
        // Stores the picked employee's id and marks an employee as chosen.
        responsibleid = device.getEmployeeId();

        selectedResponsible = true;
    }

    @Override
    public void onSubemployeeSelected(DATA_SUB_employee device) {
        // A subcontractor employee id goes into the same responsibleid field as an own employee
        // id, and also marks an employee as chosen.
        responsibleid = device.getSubemployeeId();
        selectedResponsible = true;
    }

    @Override
    public void onStatusSelected(EquipmentStatus.Status device) {
        // Stores the picked status as statusid.
        statusid = device.getStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The change listeners are removed before the Realm they belong to is closed. The Realm is
        // closed only if it is still open.
        clearLists();

        if (mRealm != null){
            if (!mRealm.isClosed()){
                mRealm.close();
            }
        }
    }

    /**
     * Removes the listeners from the most recent employee and subcontractor employee results only,
     * then drops the employee query and adapter. Any exception is printed rather than thrown.
     */
    public void clearLists(){

        try{
            if (list != null) {
                list.removeAllChangeListeners();
            }



            if (listSub != null) {
                listSub.removeAllChangeListeners();
            }



            query = null;
            employeeAdapter = null;


        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
