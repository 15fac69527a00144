/*
 * Shows equipment maintenance records as folding cells in a list and lets the user narrow them by
 * free text or voice, project, sublocation, equipment category, responsible company and employee,
 * and maintenance type. The filter state is kept in int id fields and boolean flags. Horizontal
 * recycler adapters call back into this activity to set those ids, and
 * Helper_Equipment_Maintenance.getAllFiltred reads all of them each time the list is rebuilt. The
 * list is rebuilt on every resume, on the search button, on reset and after a voice result. Each
 * change to the main search text clears the other filters and requeries by text alone. One Realm
 * instance is opened in onCreate, shared by every query and employee list, and closed in
 * onDestroy.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexeq.ui.maintenance.Maintenance_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.personal.newInspection.FoldingCellListMaintenanceArrayAdapter;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQnewActionsActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EqCategoryRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.LocationRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.MaintenanceTypeRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.ramotion.foldingcell.FoldingCell;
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
import java.util.Locale;
import java.util.Map;

/**
 * Implements the listener interfaces of every adapter it creates and passes this as the listener.
 * Project, location, category, company, employee and type choices therefore arrive here and only
 * update the filter fields. Open, start, reassign and history taps on a maintenance cell also
 * arrive here and start other screens.
 */
public class EquipmentMaintenanceExpandableSearch extends BaseActivity implements
        FoldingCellListMaintenanceArrayAdapter.OnHistoryClickListener,
        FoldingCellListMaintenanceArrayAdapter.OStartClickListener,
        FoldingCellListMaintenanceArrayAdapter.OnReasignClickListener,
        FoldingCellListMaintenanceArrayAdapter.OnOpenClickListener,
        ProjectRecycleViewAdapter.ProjectsAdapterListener,
        LocationRecycleViewAdapter.LocationAdapterListener,
        EqCategoryRecycleViewAdapter.EqCategoryAdapterListener,
        CompaniesRecycleViewAdapter.CompaniesAdapterListener,
        EmployeeRecycleViewAdapter2.EmployeesAdapterListener,
        SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener,
        MaintenanceTypeRecycleViewAdapter.TypeAdapterListener
{
    /**
     * Filter panel holding the switches and their recycler strips; the expand icon and the search
     * button open and close it with expand and collapse.
     */
    public LinearLayout expandableLayout;
    Context context;
    /**
     * Result of the most recent getAllFiltred call; it is replaced on every query and fed to the
     * folding-cell adapter.
     */
    ArrayList<Equipment_Maintenance> equipmentMaintenanceLists;


    private ConstraintLayout equipment_main_layout;
    Spinner locationSpinner;
    ConnectionState cState;
    LinearLayout categorySearchLayout;
    LinearLayout locationSearchLayout;
    LinearLayout responsibleSearchLayout;
    LinearLayout projectSearchLayout;
    LinearLayout statusSearchLayout;

    private RMSwitch	switchLocation;
    private RMSwitch	switchCategory;
    private RMSwitch	switchResponsible;
    private RMSwitch	switchProject;
    private RMSwitch	switchType;

    private EditText projectSearch;

    private EditText categorySearch;

    private EditText responsibleSearchCompany;
    private EditText responsibleSearchEmployee;

    private EditText statusSearch;

    private ImageView allSearch;
    private ImageView imageResetFilterEquipment;

    private ListView theListView;

    private CompaniesRecycleViewAdapter companyAdapter;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    private MaintenanceTypeRecycleViewAdapter maintenanceTypeRecycleViewAdapter;
    private EqCategoryRecycleViewAdapter categoryAdapter;
    private ProjectRecycleViewAdapter projectAdapter;


    TextView textNumberEquipment;
    TextView locationTitle;
    TextView projectTitle;
    FoldingCellListMaintenanceArrayAdapter adapter;


    RealmResults<DATA_EP_employee> list;
    RealmResults<DATA_SUB_employee> listSub;
    RecyclerView recyclerViewProject;
    LinearLayoutManager linearLayoutManagerProject;
    private ProjectLocationSpinnerMap locationMapAdapter;
    /**
     * Location map built for the current projectid when the chooser dialog opens; its keys are
     * location ids as strings, which updateSpinnerLocation parses.
     */
    LinkedHashMap<String, String> projectsLocation ;
    /**
     * Location map built for the current projectid by setLocationSpinner and used as the spinner's
     * data.
     */
    LinkedHashMap<String, String> locations ;
    List<Subcontractor> companies;
    RealmQuery<DATA_SUB_employee> querySub;
    RealmQuery<DATA_EP_employee> query;
    public static final String ARG_STRING_ITEM_ID = "item_string";
    /**
     * Opened in onCreate and handed to getAllFiltred, the employee queries and the employee
     * adapters; results taken from it are usable only until onDestroy closes it.
     */
    Realm mRealm;
    Session sess = null;
    /**
     * Number of rows in the last loaded result, shown in textNumberEquipment as "[ n ]".
     */
    int count =0;
    /**
     * Request code sent with the speech recognizer intent and matched in onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Location chooser dialog; selectLocation cancels any showing instance before creating a new
     * one, so at most one is visible.
     */
    Dialog dialog;
    /**
     * Current filter ids passed to getAllFiltred; 0 is the value that reset, text search and
     * switch-off assign. For companyid, 0 is also the id of the own-company entry that
     * populateResponsibleRecyclerView puts first in the company list.
     */
    int projectid=0,locationid=0,categoryid=0,responsibleid=0,maintenanceType=0,companyid=0;
    String filterText="";
    /**
     * The selectedProject, selectedLocation, selectedCategory, selectedCompany and selectedType
     * flags decide whether each implementEvents method starts its switch checked.
     * selectedResponsible is also passed to getAllFiltred.
     */
    boolean selectedResponsible=false,selectedCompany=false,selectedProject=false,selectedCategory=false,selectedType=false,selectedLocation=false,clickedProject=false;
    private ImageView btnSpeak;
    private EditText txtSpeechInput;
    ArrayList<Equipment_Inspections> inspections = null;
    private String filterString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because initViews looks up every view by id
        // from it.
        setContentView(R.layout.folding_activity_main_constrain_list);
        context = getApplicationContext();
        // Supplies the light and dark theme colours and the company name that initViews and
        // populateResponsibleRecyclerView use, so it must be loaded before initViews runs.
        cState = util_Persist.retrieveConnectionState(context);

        // Session read here is checked again on each onResume and consulted in onStartClick for
        // permission checks.
        sess = util_Persist.retrieveSession(context);
        mRealm = Realm.getDefaultInstance();
        // Only the six ids, selectedResponsible and filterText are restored; the type id comes
        // back from the "statusid" key.
        if(savedInstanceState != null){
             projectid = savedInstanceState.getInt("projectid",projectid);
            locationid= savedInstanceState.getInt("locationid",locationid);
            categoryid= savedInstanceState.getInt("categoryid",categoryid);
            responsibleid= savedInstanceState.getInt("responsibleid",responsibleid);
            maintenanceType= savedInstanceState.getInt("statusid",maintenanceType);
            companyid= savedInstanceState.getInt("companyid",companyid);

            selectedResponsible= savedInstanceState.getBoolean("selectedResponsible",selectedResponsible);
            filterText= savedInstanceState.getString("filterText",filterText);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves under the keys onCreate reads; maintenanceType is written as "statusid".
        super.onSaveInstanceState(outState);
        outState.putInt("projectid",projectid);
        outState.putInt("locationid",locationid);
        outState.putInt("categoryid",categoryid);
        outState.putInt("responsibleid",responsibleid);
        outState.putInt("statusid",maintenanceType);
        outState.putInt("companyid",companyid);
        outState.putBoolean("selectedResponsible",selectedResponsible);
        outState.putString("filterText",filterText);


    }

    /**
     * Measures the view at exactly its parent's width and unbounded height to learn its natural
     * height. It then grows the height from about zero to that height over the animation. On the
     * final frame the height becomes WRAP_CONTENT, so later changes to the panel's content can
     * still resize it.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Height starts at one pixel and the view is made visible before the animation, so the
        // first frame is drawn almost fully shut rather than at full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Intermediate frames use a fraction of the measured height, for example 300 px at
                // t = 0.5 gives 150 px.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
    /**
     * Shrinks the view from its current measured height down to nothing and hides it. The height
     * it reaches is left in the layout params, and expand overwrites that on the next opening.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is set GONE instead of to height 0, which removes it
                // from layout entirely; isShown then reports false for the expand toggle.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    // Linear shrink: with 450 px initial height and t = 0.25 the height is 450 -
                    // 112 = 338 px.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            boolean startSession = CheckSession.startSession(sess,context,cState);
            if (!startSession) {

                util_Session.killSession(context,LoginActivity.class);
                this.finish();

            }
        } catch (Exception e) {
            // A failing session check is only printed; the list below still loads.
            e.printStackTrace();
        }
        // The list is reloaded on every resume, so records changed in the maintenance, reassign or
        // history screens started from here show their new state on return.
        setEquipmentMaintenanceList();
    }

    /**
     * Looks up all views, wires the navigation icons and the five filter switches, and hooks up
     * the text and voice search. The switch setup calls at the end run in a fixed order: project
     * before location, because location depends on projectid.
     */
    public void initViews(){



        theListView = (ListView) findViewById(R.id.mainListView);

        expandableLayout = (LinearLayout) findViewById(R.id.expandableLayout);
        equipment_main_layout = (ConstraintLayout) findViewById(R.id.equipment_main_layout);
        ImageView imgexpand = (ImageView) findViewById(R.id.imageExpand);

        imageResetFilterEquipment = (ImageView) findViewById(R.id.imageResetFilterEquipment);

        ImageView bookvisitor = (ImageView) findViewById(R.id.search_eq);
        // Opens the equipment search screen and finishes this one, so the equipment, inspection
        // and maintenance screens replace each other instead of stacking.
        bookvisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Step2 = new Intent(context, EquipmentExpandableSearch.class);
                startActivity(Step2);
                finish();
            }
        });
        // The icon is shown only when util_Permissions.checkP passes for "EQ" with level 1;
        // otherwise it is removed from layout.
        boolean permission_indicator = util_Permissions.checkP(context,"EQ",1);
        if (permission_indicator){
            bookvisitor.setVisibility(View.VISIBLE);
        }else {
            bookvisitor.setVisibility(View.GONE);
        }


        ImageView ic_eqi = (ImageView) findViewById(R.id.search_eqi);
        ic_eqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Step5 = new Intent(context,EquipmentInspectionsExpandableSearch.class);
                startActivity(Step5);
                finish();
            }
        });
        // Same rule for the inspections icon, checked against "EQI".
        boolean permission_eqi = util_Permissions.checkP(context,"EQI",1);
        if(permission_eqi){
            ic_eqi.setVisibility(View.VISIBLE);
        }else{
            ic_eqi.setVisibility(View.GONE);
        }

        ImageView ic_eqm = (ImageView) findViewById(R.id.search_eqm);
        // This screen's own icon is only tinted grey and gets no click listener.
        ic_eqm.setColorFilter(ContextCompat.getColor(context,R.color.flex_grey));

        // Clears every filter id and the text; the switches keep their visual state. Setting the
        // text fires the search watcher, which already requeries when an adapter exists.
        // setEquipmentMaintenanceList then builds a fresh adapter from the same cleared filters.
        imageResetFilterEquipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    projectid = 0;
                     locationid = 0;
                    categoryid = 0;
                     responsibleid = 0;
                     maintenanceType = 0;
                    companyid = 0;
                    selectedResponsible = false;
                    filterText = "";
                    txtSpeechInput.setText(filterText);


                    setEquipmentMaintenanceList();



            }
        });


        imgexpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isShown is false once collapse has set the panel GONE, so the same icon
                // alternates between opening and closing.
                if(expandableLayout.isShown()){
                    collapse(expandableLayout);
                }
                else{
                    expand(expandableLayout);
                }
            }
        });

        txtSpeechInput = (EditText) findViewById(R.id.search_equipment);
        txtSpeechInput.setHint(getResources().getString(R.string.PX_search_maintenance));
        // Free-text search over maintenance records. Each text change discards the panel filters
        // and queries by text alone. Typing "pump" letter by letter therefore runs four queries,
        // each with all ids at 0.
        txtSpeechInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null){
                    filterText = s.toString();

                    // Nothing is queried until setEquipmentMaintenanceList has created the adapter
                    // in the first onResume, which avoids touching the list before it has one.
                    if (adapter != null) {
                        projectid = 0;
                        locationid = 0;
                        categoryid = 0;
                        responsibleid = 0;
                        maintenanceType = 0;
                        companyid = 0;
                        selectedResponsible = false;
                        equipmentMaintenanceLists = Helper_Equipment_Maintenance.getAllFiltred(context,projectid,locationid,categoryid,selectedResponsible,companyid,responsibleid,maintenanceType, filterText,mRealm);
                        // The field is qualified because the TextWatcher parameter named count
                        // hides it inside this method.
                        EquipmentMaintenanceExpandableSearch.this.count = equipmentMaintenanceLists.size();
                        // Reuses the existing adapter and swaps its contents instead of creating a
                        // new adapter on each keystroke.
                        adapter.clear();
                        adapter.addAll(equipmentMaintenanceLists);
                        adapter.notifyDataSetChanged();
                        textNumberEquipment.setText("[ "+EquipmentMaintenanceExpandableSearch.this.count+" ]");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSpeak = (ImageView) findViewById(R.id.imageVoiceFilterEquipment);

        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });

        //switches
        projectTitle = (TextView) findViewById(R.id.profile_title_project);

        textNumberEquipment = (TextView) findViewById(R.id.textNumberEquipment);


        locationTitle = (TextView) findViewById(R.id.profile_title_location);
        // The project label is the customer-specific text that util_Customer.replaceVariables
        // substitutes for the %PROJECT% placeholder.
        projectTitle.setText(util_Customer.replaceVariables(context,"%PROJECT%"));

        // The sublocation caption comes from a stored option; when that option is absent the
        // literal "Sublocation" is used.
        String locationLabelText = Helper_FlexOption.getID(context,"sublocationlabel");
        if (locationLabelText == null){
            locationLabelText = "Sublocation";
        }
        if (locationLabelText != null){
            locationTitle.setText(locationLabelText);
        }
        // Each of the five switches gets the same setup: unchecked, enabled, thumb drawables for
        // on and off, and checked colours from cState.
        switchProject = (RMSwitch) findViewById(R.id.switch_project);
        switchProject.setChecked(false);
        switchProject.setEnabled(true);
        switchProject.setForceAspectRatio(false);
        switchProject.setSwitchDesign(0);
        switchProject.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this,R.drawable.switch_thumb_with_image));
        switchProject.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this,R.drawable.switch_thumb_with_image_off));

        projectSearch = (EditText) findViewById(R.id.search_project);
        projectSearch.setHint("Search "+util_Customer.replaceVariables(context,"%PROJECT%"));

        projectSearchLayout = (LinearLayout) findViewById(R.id.project_search_layout);
        recyclerViewProject = (RecyclerView) findViewById(R.id.projectView);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored colour values must be colour strings such as "#RRGGBB".
        switchProject.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchProject.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));

        switchLocation = (RMSwitch) findViewById(R.id.switch_location);
        switchLocation.setChecked(false);
        switchLocation.setEnabled(true);
        switchLocation.setForceAspectRatio(false);
        switchLocation.setSwitchDesign(0);
        switchLocation.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this,R.drawable.switch_thumb_with_image));
        switchLocation.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this,R.drawable.switch_thumb_with_image_off));

        locationSearchLayout = (LinearLayout) findViewById(R.id.location_search_layout);

        switchLocation.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchLocation.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));

        switchCategory = (RMSwitch) findViewById(R.id.switch_category);
        switchCategory.setChecked(false);
        switchCategory.setEnabled(true);
        switchCategory.setForceAspectRatio(false);
        switchCategory.setSwitchDesign(0);
        switchCategory.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this,R.drawable.switch_thumb_with_image));
        switchCategory.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this,R.drawable.switch_thumb_with_image_off));

        categorySearch = (EditText) findViewById(R.id.search_category);

        categorySearchLayout = (LinearLayout) findViewById(R.id.category_search_layout);

        switchCategory.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchCategory.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));

        switchResponsible = (RMSwitch) findViewById(R.id.switch_responsible);
        switchResponsible.setChecked(false);
        switchResponsible.setEnabled(true);
        switchResponsible.setForceAspectRatio(false);
        switchResponsible.setSwitchDesign(0);
        switchResponsible.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this,R.drawable.switch_thumb_with_image));
        switchResponsible.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this,R.drawable.switch_thumb_with_image_off));

        responsibleSearchCompany = (EditText) findViewById(R.id.search_responsible);

        responsibleSearchLayout = (LinearLayout) findViewById(R.id.responsible_search_layout);

        switchResponsible.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchResponsible.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));
       responsibleSearchEmployee = (EditText) findViewById(R.id.search_responsible_employee);

       switchType = (RMSwitch) findViewById(R.id.switch_status);
        switchType.setChecked(false);
        switchType.setEnabled(true);
        switchType.setForceAspectRatio(false);
        switchType.setSwitchDesign(0);
        switchType.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this,R.drawable.switch_thumb_with_image));
        switchType.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this,R.drawable.switch_thumb_with_image_off));

      statusSearch = (EditText) findViewById(R.id.search_status);

        statusSearchLayout = (LinearLayout) findViewById(R.id.status_search_layout);

        switchType.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchType.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));

        // The search button applies whatever ids the strips have set: it closes the panel and
        // reloads the list with all filters.
        allSearch = (ImageView) findViewById(R.id.search_all);


        allSearch.setColorFilter(Color.parseColor(cState.getColour_dark()));
        allSearch.setBackgroundColor(Color.parseColor(cState.getColour_light()));

        allSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                collapse(expandableLayout);
                setEquipmentMaintenanceList();
            }
        });

        implementEventsProject();
        implementEventsLocation();
        implementEventsCategory();
        implementEventsCompany();
        implementEventsInspectionType();



    }

    /**
     * Syncs the project switch with selectedProject and registers its observer and the project
     * text filter. Turning the switch off clears the project and also turns location off, because
     * sublocations belong to a project.
     */
    private void implementEventsProject(){

        if(selectedProject){
            switchProject.setChecked(true);
            projectSearchLayout.setVisibility(View.VISIBLE);
            populateProjectRecyclerView();
        }else{
            switchProject.setChecked(false);
            projectSearchLayout.setVisibility(View.GONE);
            projectid =0;
        }
        switchProject.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {

                if(isChecked) {

                    Log.i("IS_CHECKED","is "+isChecked);
                    equipment_main_layout.invalidate();
                    projectSearchLayout.setVisibility(View.VISIBLE);
                    populateProjectRecyclerView();
                }else{
                    projectSearchLayout.setVisibility(View.GONE);
                    projectid =0;
                   selectedProject = false;
                    selectedLocation =false;
                    // Re-running location setup with selectedLocation false unchecks the location
                    // switch, hides its layout and sets locationid to 0.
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
                // Filters the project strip by the typed text; before the strip is first populated
                // there is no adapter and typing does nothing.
                if(projectAdapter != null){
                    projectAdapter.getFilter().filter(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * Rebuilds the horizontal project strip from the session's projects on every call, marking
     * projectid as the current choice. When the helper returns null the strip is hidden.
     */
    private  void populateProjectRecyclerView(){

        recyclerViewProject.setHasFixedSize(true);

        // use a linear layout manager
        linearLayoutManagerProject = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewProject.setLayoutManager(linearLayoutManagerProject);

        List<Project> projects_session = Helper_Project.getSessionProjects(context);

        if (projects_session != null) {
            recyclerViewProject.setVisibility(View.VISIBLE);
            projectAdapter = new ProjectRecycleViewAdapter(context, projects_session,this,projectid,false);
            recyclerViewProject.setAdapter(projectAdapter);
        }else{
            recyclerViewProject.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the location spinner with the locations of the current projectid. The spinner is not
     * clickable; the touch listener opens the searchable dialog instead. A previously chosen
     * locationid above 0 is selected again in the rebuilt spinner.
     */
    public void setLocationSpinner(){

        locations = Helper_ProjectLocations.createLocation(context, projectid);
        locationSpinner = (Spinner) findViewById(R.id.spinner_location);
        locationSpinner.setOnTouchListener(locationspinnerOnTouch);
        locationSpinner.setClickable(false);

        if (locations != null) {
            locationSpinner.setVisibility(View.VISIBLE);
            locationMapAdapter = new ProjectLocationSpinnerMap(locations);
            locationSpinner.setAdapter(locationMapAdapter);

        }



        if (locationid > 0) {
            updateSpinnerLocation(locationid);
        }
    }

    /**
     * Scans the spinner entries, whose keys are numeric location ids as strings, and selects the
     * first one equal to id. With keys "5" and "12" and id 12, index 1 is selected. An entry with
     * a non-numeric key is skipped through the caught NumberFormatException, and when nothing
     * matches the selection is unchanged.
     */
    private void updateSpinnerLocation(int id) {

        int lVal;
        Map.Entry<String, String> myObject = null;

        for (int index = 0; index < locationSpinner.getCount(); index++) {

            myObject = (Map.Entry<String, String>) locationSpinner.getItemAtPosition(index);

            if (myObject != null) {
                String value = "";
                try {

                    value = myObject.getKey();
                    lVal = Integer.parseInt(value);

                    if (lVal == id) {
                        locationSpinner.setSelection(index);
                        locationid = lVal;
                        break;
                    }
                } catch (NumberFormatException nfe) {

                    nfe.printStackTrace();

                }

            }
        }
    }
    /**
     * Consumes every touch on the spinner, so its own popup never opens. Both the down and up
     * events call selectLocation, and the cancel at its start keeps only the newest dialog.
     */
    private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            selectLocation();
            return true;
        }
    };
    /**
     * Shows a full-screen translucent dialog listing the locations of the current projectid, with
     * a text box that filters them. A tap selects a location; a long press shows its full path.
     */
    private void selectLocation(){



        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView(R.layout.v2spinnerselect_white);

        projectsLocation = Helper_ProjectLocations.createLocation(context, projectid);

        ListView listView = (ListView) dialog.findViewById(R.id.listView);

        if (projectsLocation != null) {

            locationMapAdapter= new ProjectLocationSpinnerMap(projectsLocation);
            listView.setAdapter(locationMapAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Each row carries its location id as the tag of its projectMaster view, and
                    // parseInt turns that tag back into the id.
                    RelativeLayout lMaster = (RelativeLayout) view.findViewById(R.id.projectMaster);

                    String sId = lMaster.getTag().toString();

                    int loactionId = Integer.parseInt(sId);

                    // locationid is set before the spinner update, so the filter holds the choice
                    // even when the spinner has no matching entry.
                    locationid = loactionId;
                    updateSpinnerLocation(loactionId);

                    // The dialog is dismissed only while the activity is not finishing, which
                    // avoids dismissing a dialog whose window is being torn down.
                    if (dialog != null) {
                        if (!isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }
            });

            listView.setLongClickable(true);

            // A long press does not select. When the location has a parent and createPath returns
            // a non-empty prefix, the row's label is rewritten in place as that path followed by
            // the location name.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    RelativeLayout lMaster = (RelativeLayout) view.findViewById(R.id.projectMaster);

                    String sId = lMaster.getTag().toString();

                    int loactionId = Integer.parseInt(sId);

                    ProjectLocations projectLocations = Helper_ProjectLocations.getProjectLocationsForId(context, loactionId);

                    String pathString = "";

                    if (projectLocations != null) {
                        if (projectLocations.getParent() > 0) {

                            pathString = Helper_ProjectLocations.createPath(context, projectLocations.getParent());
                        }
                    }

                    if (pathString != null) {
                        if (!pathString.equalsIgnoreCase("")) {

                            TextView tLoc = (TextView)view.findViewById(R.id.spinner_name);

                            tLoc.setText(pathString + projectLocations.getName());

                        }
                    }

                    return true;
                }
            });

            EditText searchText = (EditText) dialog.findViewById(R.id.filter_text);
            searchText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {


                    // Returning false leaves every key event to the EditText's normal handling.
                    return false;
                }
            });

            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                // The current text, including an empty one, is passed to locationMapAdapter.search
                // after each edit.
                @Override
                public void afterTextChanged(Editable editable) {

                    if (editable.toString().equalsIgnoreCase("")) {
                        if (locationMapAdapter != null) {
                            locationMapAdapter.search(editable.toString());
                        }
                        Log.i("LOCATION_FILTER", "search here");
                    } else {
                        if (locationMapAdapter != null) {
                            locationMapAdapter.search(editable.toString());
                        }
                        Log.i("LOCATION_FILTER", "search here2");
                    }
                }
            });

        }

        // Shown only when the activity is still alive and the dialog is not already visible.
        if (!isFinishing()) {
            if(dialog != null) {
                if (!dialog.isShowing()) {

                    dialog.show();
                }
            }
        }

    }

    /**
     * Syncs the location switch with selectedLocation and registers its observer. Switching
     * location on forces the project switch on, and when no project was chosen it takes the first
     * session project, because locations are looked up by projectid.
     */
    private void implementEventsLocation(){

        if(selectedLocation){
            switchLocation.setChecked(true);
            locationSearchLayout.setVisibility(View.VISIBLE);
            setLocationSpinner();
        }else{
            switchLocation.setChecked(false);
            locationSearchLayout.setVisibility(View.GONE);
            locationid =0;
        }

        switchLocation.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {

                if(isChecked) {

                    locationSearchLayout.setVisibility(View.VISIBLE);

                    if(!selectedProject){
                        switchProject.setChecked(true);
                        selectedProject = true;
                        projectSearchLayout.setVisibility(View.VISIBLE);
                        projectid =Helper_Project.getFirstSessionProject(context);
                        populateProjectRecyclerView();
                    }
                    setLocationSpinner();
                }else{
                    locationSearchLayout.setVisibility(View.GONE);
                    // Turning location off clears only locationid; the project choice stays.
                    locationid =0;
                }
            }
        });
    }
    /**
     * Same pattern for categories: the switch shows the category strip, switching off sets
     * categoryid to 0, and the text box filters the strip.
     */
    private void implementEventsCategory(){
        if(selectedCategory){
            switchCategory.setChecked(true);
            categorySearchLayout.setVisibility(View.VISIBLE);
            populateCategoryRecyclerView();
        }else{
            switchCategory.setChecked(false);
            categorySearchLayout.setVisibility(View.GONE);
            categoryid =0;
        }
        switchCategory.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {

                if(isChecked) {

                    Log.i("IS_CHECKED","is "+isChecked);
                   categorySearchLayout.setVisibility(View.VISIBLE);
                    populateCategoryRecyclerView();
                }else{
                    categorySearchLayout.setVisibility(View.GONE);
                    categoryid =0;

                }
            }
        });

        categorySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(categoryAdapter != null){
                    categoryAdapter.getFilter().filter(s.toString());}
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Builds the horizontal category strip from the categories the helper allows, with categoryid
     * marked; a null list hides the strip.
     */
    private  void populateCategoryRecyclerView(){
        RecyclerView recyclerViewCat = (RecyclerView) findViewById(R.id.categoryView);
        recyclerViewCat.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManagerCategory = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCat.setLayoutManager(linearLayoutManagerCategory);
        ArrayList<EquipmentCategory> categories = Helper_EquipmentCategory.getAllowedCategories(context);

        if (categories != null) {
            recyclerViewCat.setVisibility(View.VISIBLE);
            categoryAdapter = new EqCategoryRecycleViewAdapter(context, categories,this,categoryid);
            recyclerViewCat.setAdapter(categoryAdapter);
        }else{
            recyclerViewCat.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the company strip for the current projectid. It puts an entry with id 0, active and
     * named after cState's company, at the front, so the own company is always first. When the
     * helper returns null, a list holding only that entry is used. The employee strip follows when
     * selectedResponsible is set.
     */
    private  void populateResponsibleRecyclerView(){
        RecyclerView recyclerViewResponsible = (RecyclerView) findViewById(R.id.responsibleView);
        recyclerViewResponsible.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManagerResponsible = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewResponsible.setLayoutManager(linearLayoutManagerResponsible);

        companies = Helper_Subcontractor.getSubcontractorSetting(context, projectid, "");

        Subcontractor subcontractor  = new Subcontractor();
                subcontractor.setSubcontractorId(0);
                subcontractor.setActive(1);
                subcontractor.setCompanyname(cState.getCname());
                Log.i("Search","populateResponsibleRecyclerView"+companyid);
        if(companies != null){
            companies.add(0,subcontractor);

            companyAdapter = new CompaniesRecycleViewAdapter(context,companies,this,companyid,selectedCompany);
            recyclerViewResponsible.setAdapter(companyAdapter);
        }else{
            companies = new ArrayList<>();
            companies.add(0,subcontractor);
            companyAdapter = new CompaniesRecycleViewAdapter(context,companies,this,companyid,selectedCompany);
            recyclerViewResponsible.setAdapter(companyAdapter);
        }
        if (selectedResponsible){
            populateResponsibleEmployeeRecyclerView();
        }
    }
    /**
     * Builds the employee strip for the chosen company. With companyid above 0 it lists that
     * subcontractor's employees; with 0 it lists the employees of projectid. Both lists are sorted
     * by surname and get a change listener. The text watcher checks companyid at typing time, so
     * it filters whichever adapter matches the current company.
     */
    private  void populateResponsibleEmployeeRecyclerView(){
        Log.i("Search","populateResponsibleEmployeeRecyclerView"+companyid);
        RecyclerView recyclerViewResponsible = (RecyclerView) findViewById(R.id.responsibleEmpView);
        recyclerViewResponsible.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManagerResponsible = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewResponsible.setLayoutManager(linearLayoutManagerResponsible);
        if (companyid > 0) {

            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, mRealm,"");
            // The sorted RealmResults stay live. changeListenerSub forwards later changes to the
            // adapter, which is what keeps the strip in step with the data.
            listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
            listSub.addChangeListener(changeListenerSub);



            if (listSub != null) {
                recyclerViewResponsible.setVisibility(View.VISIBLE);
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub,this, responsibleid, false, mRealm, companyid);
                recyclerViewResponsible.setAdapter(subemployeeAdapter);
            }else{
                recyclerViewResponsible.setVisibility(View.GONE);
            }
        } else{
            query = Helper_Employee.getEmployeesSettingRealm(context,projectid , mRealm, "");
            list = query.findAll().sort("surname", Sort.ASCENDING);
            list.addChangeListener(changeListener);

            if (list != null) {
                recyclerViewResponsible.setVisibility(View.VISIBLE);

                employeeAdapter = new EmployeeRecycleViewAdapter2(context, list,this,responsibleid,false , mRealm, projectid);

                recyclerViewResponsible.setAdapter(employeeAdapter);
            }else{
                recyclerViewResponsible.setVisibility(View.GONE);
            }

        }

        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(companyid > 0){
                    if(subemployeeAdapter != null){
                        subemployeeAdapter.getFilter().filter(s.toString());}

                }else {
                    if(employeeAdapter != null){
                        employeeAdapter.getFilter().filter(s.toString());}
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Sets up the responsible switch. Turning it on resets to the own company (id 0), sets both
     * flags and shows the company strip followed by own-company employees. Turning it off clears
     * the company, the employee and both flags.
     */
    private void implementEventsCompany(){
        if(selectedCompany){
            switchCategory.setChecked(true);
            responsibleSearchLayout.setVisibility(View.VISIBLE);
            populateResponsibleRecyclerView();
        }else{
            switchCategory.setChecked(false);
            responsibleSearchLayout.setVisibility(View.GONE);
            companyid =0;
            responsibleid =0;
        }
        switchResponsible.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {

                if(isChecked) {

                    Log.i("IS_CHECKED","is "+isChecked);
                    responsibleSearchLayout.setVisibility(View.VISIBLE);
                    selectedCompany = true;
                    companyid=0;
                    selectedResponsible = true;
                    populateResponsibleRecyclerView();
                }else{
                    selectedCompany = false;
                    selectedResponsible = false;
                    responsibleSearchLayout.setVisibility(View.GONE);
                    companyid =0;
                    responsibleid =0;
                }
            }
        });
        responsibleSearchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(companyAdapter != null){
                    companyAdapter.getFilter().filter(s.toString());}

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the horizontal strip of maintenance types with maintenanceType marked. When the
     * helper returns null, the strip is left without an adapter and stays as it was.
     */
    private void populateStatusRecyclerView(){
        RecyclerView recyclerViewStatus = (RecyclerView) findViewById(R.id.statusView);
        recyclerViewStatus.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManagerCategory = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewStatus.setLayoutManager(linearLayoutManagerCategory);
        ArrayList<Equipment_MasterMaintenance> types = Helper_EquipmentMaintenance_Master.getAllTypes(context);
        if (types != null) {
            Log.i("IS_CHECKED","categories not null " );
            maintenanceTypeRecycleViewAdapter = new MaintenanceTypeRecycleViewAdapter(context, types,this,maintenanceType);
            recyclerViewStatus.setAdapter(maintenanceTypeRecycleViewAdapter);

        }else{
            Log.i("IS_CHECKED","categories  null " );
        }
    }

    /**
     * Same pattern for maintenance types: the switch shows the type strip, switching off sets
     * maintenanceType to 0, and the text box filters the strip.
     */
    private void implementEventsInspectionType(){
        if(selectedType){
            switchType.setChecked(true);
            statusSearchLayout.setVisibility(View.VISIBLE);
            populateStatusRecyclerView();
        }else{
            statusSearchLayout.setVisibility(View.GONE);
            maintenanceType  = 0;
            switchType.setChecked(false);

        }

        switchType.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {

                if(isChecked) {

                    Log.i("IS_CHECKED","is "+isChecked);
                    statusSearchLayout.setVisibility(View.VISIBLE);
                    populateStatusRecyclerView();
                }else{
                    statusSearchLayout.setVisibility(View.GONE);
                    maintenanceType  = 0;

                }
            }
        });

        statusSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(maintenanceTypeRecycleViewAdapter != null){
                    maintenanceTypeRecycleViewAdapter.getFilter().filter(s.toString());}
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Stores the chosen project and turns the location filter off, which sets locationid to 0,
     * because the old location may not belong to the new project. Like the other selection
     * callbacks it does not requery; the search button does.
     */
    @Override
    public void onProjectSelected(Project project, boolean isChecked) {

        projectid = project.getProjectid();
        selectedProject = true;
        selectedLocation = false;
        implementEventsLocation();
        Log.i("Search","onProjectSelected");

    }


    @Override
    public void onLocationSelected(ProjectLocations location) {
        // Only stored here; applied on the next search button press or resume.
        locationid = location.getProjectlocationsId();
    }

    @Override
    public void onCategorySelected(EquipmentCategory category) {
        categoryid = category.getEquipmentcategoryId();
    }

    /**
     * A new company makes any earlier employee choice invalid, so responsibleid is cleared and the
     * employee strip is rebuilt for that company. selectedResponsible ends false, so until an
     * employee is tapped the query narrows by company only.
     */
    @Override
    public void onCompanySelected(Subcontractor companylist) {
        companyid = companylist.getSubcontractorId();
        responsibleid = 0;
        selectedCompany = true;
        populateResponsibleEmployeeRecyclerView();
        selectedResponsible = false;;
        Log.i("Search","onCompanySelected"+companyid);

    }
    @Override
    public void onEmployeeSelected(DATA_EP_employee employee, boolean isChecked) {
        // Marks that a specific person is chosen, which getAllFiltred receives through
        // selectedResponsible together with responsibleid.
        responsibleid = employee.getEmployeeId();
        selectedResponsible = true;
    }


    @Override
    public void onSubemployeeSelected(DATA_SUB_employee subemployee) {
        // Subcontractor employees set the same responsibleid field; companyid, set earlier in
        // onCompanySelected, tells them apart from own-company employees.
        responsibleid = subemployee.getSubemployeeId();
        selectedResponsible = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed only when still open. After this, list, listSub and any Realm-backed rows from
        // this instance must not be read.
        if (mRealm != null) {
            if (!mRealm.isClosed()) {
                mRealm.close();
            }
        }

    }

    /**
     * Showing speech input dialog
     */
    private void promptSpeechInput() {
        // Asks the platform recognizer for free-form speech in the device's default language. When
        // no app handles the intent, startActivityForResult throws ActivityNotFoundException and a
        // short toast is shown instead.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    "Sorry! Your device doesn't support speech input",
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Receiving speech input
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Only results for the speech request code are handled, and only when the recognizer
            // returned RESULT_OK with data.
            if (requestCode == REQ_CODE_SPEECH_INPUT) {
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first recognised phrase is used. Setting it into the search box
                    // fires the text watcher, which already requeries when an adapter exists; the
                    // block below then repeats the same text-only query.
                    txtSpeechInput.setText(result.get(0));
                    filterText = result.get(0);

                    if (adapter != null) {
                        projectid = 0;
                        locationid = 0;
                        categoryid = 0;
                        responsibleid = 0;
                        maintenanceType = 0;
                        companyid = 0;
                        selectedResponsible = false;
                        equipmentMaintenanceLists = Helper_Equipment_Maintenance.getAllFiltred(context,projectid,locationid,categoryid,selectedResponsible,companyid,responsibleid,maintenanceType, filterText,mRealm);
                        count = equipmentMaintenanceLists.size();
                        adapter.clear();
                        adapter.addAll(equipmentMaintenanceLists);
                        adapter.notifyDataSetChanged();
                        textNumberEquipment.setText("[ "+count+" ]");
                    }else{
                        setEquipmentMaintenanceList();
                    }
                    }
                }


    }

    /**
     * Runs getAllFiltred with every current filter value and binds a new folding-cell adapter,
     * passing this for all four cell callbacks. The counter follows the result: 7 rows show "[ 7
     * ]". A null result hides the list and shows "[ 0 ]", and the adapter from the previous load
     * stays attached.
     */
    private void setEquipmentMaintenanceList(){


        equipmentMaintenanceLists = Helper_Equipment_Maintenance.getAllFiltred(context,projectid,locationid,categoryid,selectedResponsible,companyid,responsibleid,maintenanceType, filterText,mRealm);

        if (equipmentMaintenanceLists != null) {
            theListView.setVisibility(View.VISIBLE);
            count = equipmentMaintenanceLists.size();
            adapter = new FoldingCellListMaintenanceArrayAdapter(context, equipmentMaintenanceLists,this,this,this,this);

            theListView.setAdapter(adapter);

        }else{
            theListView.setVisibility(View.INVISIBLE);
            count = 0;
        }

        textNumberEquipment.setText("[ "+count+" ]");
        theListView.setAdapter(adapter);
    }

    /**
     * Keeps the employee strip in step with its live Realm results by turning each change set into
     * matching RecyclerView notifications.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_EP_employee> results, OrderedCollectionChangeSet changeSet) {
            Log.i("onChange", "on change");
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

            // Insertions and then modifications are reported after all deletions, using the
            // indices the change set gives for the new collection.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }

            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    /**
     * Same forwarding as changeListener, for the subcontractor employee results and their adapter.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_SUB_employee> results, OrderedCollectionChangeSet changeSet) {
            Log.i("onChange", "on change");
            // `null`  means the async query returns the first time.
            if (changeSet == null) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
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

            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    /**
     * Detaches the change listeners from both employee result lists and drops the employee query
     * and adapter. Any exception is only printed.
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
            }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onTypeSelected(Equipment_MasterMaintenance type) {
        // The selected type's schedule id becomes the maintenanceType filter; it is applied on the
        // next search.
        maintenanceType = type.getEquipmentmaintenancescheduleId();
    }


    /**
     * Toggles the tapped folding cell and tells the adapter which position changed.
     */
    @Override
    public void onOpenClick(View view, int position) {
        ((FoldingCell) view).toggle(false);
        if(adapter != null){
            adapter.registerToggle(position);

        }
    }

    /**
     * Opens the actions screen in reassign mode for one maintenance record, passing "eqid",
     * "action" and "mid".
     */
    @Override
    public void onReasignClick(int maintenanceid,int equipmentid) {


        Bundle args = new Bundle();

        args.putInt("eqid",equipmentid);
        args.putString("action" ,"reasign");
        args.putInt("mid",maintenanceid);

        Intent intent = new Intent(context, EQnewActionsActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Starts a maintenance job unless permissions forbid it, choosing an NFC check first when the
     * maintenance type asks for one. When no record exists for maintenanceid, nothing happens.
     */
    @Override
    public void onStartClick(int maintenanceid,int equipmentid) {

        Bundle args = new Bundle();

        args.putInt("eqid", equipmentid);

        args.putInt("mid", maintenanceid);

        Equipment_Maintenance eqMaint = Helper_Equipment_Maintenance.getID(context,maintenanceid);
        if (eqMaint != null) {
            if (sess != null) {
                // A user whose "EQM" group permission is read-only (read 1, write 0, admin 0),
                // with session company 0, may start only jobs assigned to them. The record's
                // company must be 0 and its operator must equal the session employee; operator 14
                // against employee 9 is refused with a toast.
                Permissions permission = Helper_Permissions.getPermissionForGroup(context, sess.getSession_usergroup(), "EQM");
                if (permission.getRead() == 1 && permission.getAdmin() == 0 && permission.getWrite() == 0 && sess.getCompany() == 0) {
                    if (eqMaint.getCompanyid() != sess.getCompany() || eqMaint.getOperator() != sess.getSession_eid()) {
                        Toast.makeText(context, R.string.PX_you_do_not_have_permissions_to_conduct_maintenance_not_assigned_to_you, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            Equipment_MasterMaintenance type = Helper_EquipmentMaintenance_Master.getID(context,eqMaint.getTypeid());

            if(type != null) {
                // On a device with NFC, a type with verifyNFC == 1 goes first to
                // VerifyCardActivity, which gets the ids and action 3. Otherwise, and on any
                // device without NFC, the maintenance wrapper opens directly with "eqid" and
                // "mid".
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {

                    if (type.getVerifyNFC() == 1) {

                        Intent verifyIntent = new Intent(context, VerifyCardActivity.class);
                        verifyIntent.putExtra("eqid", equipmentid);
                        verifyIntent.putExtra("mid", maintenanceid);
                        verifyIntent.putExtra("action", 3);
                        startActivity(verifyIntent);
                    } else {

                        Intent Step3 = new Intent(context, Maintenance_Wrapper.class);
                        Step3.putExtras(args);
                        startActivity(Step3);
                    }

                } else {

                    Intent Step3 = new Intent(context, Maintenance_Wrapper.class);
                    Step3.putExtras(args);
                    startActivity(Step3);
                }
            }else{
                // When no master type is found, a record whose type id is 99 still opens the
                // wrapper; any other id only shows the missing-type toast.
                if (eqMaint.getTypeid() == 99) {
                    Intent Step3 = new Intent(context, Maintenance_Wrapper.class);
                    Step3.putExtras(args);
                    startActivity(Step3);
                }else{
                    Toast.makeText(context, R.string.PX_maintenance_type_missing, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Opens the actions screen in maintenance-history mode; the equipment id goes under "eqid" and
     * the maintenance type under "typeid".
     */
    @Override
    public void onHistoryClick(int type,int id) {


        Bundle args = new Bundle();

        args.putInt("eqid",id);
        args.putString("action" ,"maintenance_history");
        args.putInt("typeid",type);

        Intent intent = new Intent(context, EQnewActionsActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }
    /**
     * Callback shape that takes a list position.
     */
    public interface scrollUpdate {
        void updateScroll(int pos);
    }
}
