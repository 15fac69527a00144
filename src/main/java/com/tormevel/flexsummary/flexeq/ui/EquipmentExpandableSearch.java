/*
 * Lists equipment records and narrows them through an expandable filter panel. Its switches reveal
 * pickers for project, sublocation, category, responsible company or employee, and status, and a
 * free-text box can be typed into or filled by speech. Picker callbacks only store ids and flags
 * in fields. setEquipmentList hands all of them to Helper_EquipmentListRealm.getAllFiltred and
 * rebuilds the folding-cell adapter; it runs on resume, on the search button, on reset and after
 * speech when no adapter exists yet. Typing filters the built adapter in place instead. One Realm
 * opened in onCreate backs the employee pickers and is closed in onDestroy.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexeq.ui.personal.newInspection.FoldingCellListEquipmentAdapter;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexeq.utils.EquipmentStatus;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EqCategoryRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.LocationRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.StatusRecycleViewAdapter;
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

public class EquipmentExpandableSearch extends BaseActivity implements FoldingCellListEquipmentAdapter.OnInspectionClickListener,FoldingCellListEquipmentAdapter.OnOpenClickListener,FoldingCellListEquipmentAdapter.OnWoClickListener,FoldingCellListEquipmentAdapter.OStartClickListener,FoldingCellListEquipmentAdapter.OnMaintenanceClickListener,
        ProjectRecycleViewAdapter.ProjectsAdapterListener,LocationRecycleViewAdapter.LocationAdapterListener,EqCategoryRecycleViewAdapter.EqCategoryAdapterListener,
        CompaniesRecycleViewAdapter.CompaniesAdapterListener,
        EmployeeRecycleViewAdapter2.EmployeesAdapterListener, SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener,
        StatusRecycleViewAdapter.StatusAdapterListener {


    public static final String ARG_STRING_ITEM_ID = "item_string";
    /**
     * Filter panel that the toggle icon shows and hides through expand and collapse; the search
     * button collapses it before running the query.
     */
    public LinearLayout expandableLayout;
    /**
     * Holds the theme colours parsed into every switch and the search button, and the company name
     * used for the own-company picker entry; onCreate loads it before initViews reads it.
     */
    ConnectionState cState;
    /**
     * Session read in onCreate; onResume validates it, and the help overlay passes its company and
     * employee id to Helper_Overlay.
     */
    Session sess=null;
    // the location spinner opens the location picker dialog instead of its own dropdown
    private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the touch, so the Spinner never shows its own dropdown. If
            // this runs more than once for one tap, selectLocation cancels the showing dialog
            // before building a new one, so only the newest stays open.
            selectLocation();
            return true;
        }
    };
    private ConstraintLayout equipment_main_layout;
    /**
     * Number of matching equipment rows, shown as "[ n ]" in textNumberEquipment; it comes from
     * the query size in setEquipmentList and from the in-place filter result afterwards.
     */
    int count=0;
    TextView textNumberEquipment;
    /**
     * Request code for the speech recognizer; onActivityResult acts only on results carrying this
     * value.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private ImageView btnSpeak;
    /**
     * Main free-text search box; typed text and recognized speech both land here and are mirrored
     * into filterText.
     */
    private EditText txtSpeechInput;
    private ImageView  imageResetFilterEquipment;

    // options for search
    private RMSwitch switchProject;
    private EditText projectSearch;
    LinearLayout projectSearchLayout;
    private ProjectRecycleViewAdapter projectAdapter;
    RecyclerView recyclerViewProject;
    private RMSwitch switchLocation;
    TextView projectTitle;
    TextView  locationTitle;
    LinearLayout locationSearchLayout;
    private RMSwitch switchCategory;
    private EditText categorySearch;
    LinearLayout categorySearchLayout;
    private EqCategoryRecycleViewAdapter categoryAdapter;
    private RMSwitch switchResponsible;
    private EditText responsibleSearchCompany;
    LinearLayout responsibleSearchLayout;
    private EditText responsibleSearchEmployee;
    private RMSwitch switchStatus;
    private EditText statusSearch;
    LinearLayout statusSearchLayout;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    Spinner locationSpinner;
    /**
     * Id-to-label map for the picker dialog, rebuilt from projectid each time the dialog opens.
     */
    LinkedHashMap<String,String> projectsLocation;
    private ImageView allSearch;
    LinearLayoutManager linearLayoutManagerProject;



    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;




    /**
     * Map backing the spinner, rebuilt for projectid in setLocationSpinner; its keys are location
     * ids as text, which updateSpinnerLocation parses back to int to find a row.
     */
    LinkedHashMap<String, String> locations;



    private StatusRecycleViewAdapter statusAdapter;

    /**
     * Company picker adapter; its list always starts with the synthetic own-company entry whose id
     * is 0.
     */
    private CompaniesRecycleViewAdapter companyAdapter;
    // end of option for search

    FoldingCellListEquipmentAdapter adapter;
    /**
     * Main result list; setEquipmentList replaces its adapter, so any in-place text filtering is
     * redone through the filterText argument of the query.
     */
    private RecyclerView theListView;
    ArrayList<EquipmentList> equipmentLists;


    Context context;

    boolean clickedProject;

    /**
     * Default Realm opened in onCreate and closed in onDestroy; both employee queries and both
     * employee adapters use it, so their results can be read only while it is open.
     */
    Realm mRealm;

    /**
     * Own employees for projectid, sorted by surname, with changeListener attached; clearLists
     * detaches it.
     */
    RealmResults<DATA_EP_employee> list;
    RealmQuery<DATA_EP_employee> query;

    /**
     * Employees of the chosen subcontractor company, sorted by surname, with changeListenerSub
     * attached.
     */
    RealmResults<DATA_SUB_employee> listSub;
    RealmQuery<DATA_SUB_employee> querySub;

    /**
     * Filter ids handed to getAllFiltred; the reset and switch-off paths write 0. companyid 0 is
     * also the id of the own-company picker entry, so choosing the own company leaves companyid at
     * the same value as choosing none.
     */
    int projectid=0;
    int locationid=0;
    int categoryid=0;
    int responsibleid=0;
    int statusid=0;
    int companyid =0;

    /**
     * Free-text filter, updated on every keystroke and by speech; it is also passed to the query,
     * so a rebuilt list starts already narrowed.
     */
    String  filterText="";

    /**
     * Section flags that the implementEvents methods read to decide whether a section opens during
     * setup. Of these, only selectedResponsible is saved across recreation, and it is also passed
     * to getAllFiltred.
     */
    boolean selectedResponsible=false;
    boolean selectedCompany=false;
    boolean selectedProject=false;
    boolean selectedCategory=false;
    boolean selectedStatus=false;
    boolean selectedLocation=false;

    /**
     * Adapter of whichever location list was built last, spinner or dialog. The dialog's filter
     * box searches through this field, so it searches the dialog's list until a spinner rebuild
     * replaces it.
     */
    private ProjectLocationSpinnerMap locationMapAdapter;
    List<Subcontractor> companies;
     /**
      * Location picker dialog; each selectLocation call cancels a showing one and builds a fresh
      * one.
      */
     Dialog dialog;
     /**
      * Help overlay dialog built by showActivityOverlay; a showing one is cancelled before a new
      * one replaces it.
      */
     Dialog dialogOverlay;

    /**
     * Loads context, connection state, session and Realm before initViews, because initViews
     * parses cState colours and the pickers read these fields. The list itself is first built in
     * onResume, which follows.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.folding_activity_main_constrain_tree);
        context=getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        mRealm = Realm.getDefaultInstance();

        // Keys must match those written in onSaveInstanceState; when a key is absent, the field's
        // current value is kept as the default.
        if ( savedInstanceState != null ) {
            projectid = savedInstanceState.getInt("projectid", projectid);
            locationid = savedInstanceState.getInt("locationid", locationid);
            categoryid = savedInstanceState.getInt("categoryid", categoryid);
            responsibleid = savedInstanceState.getInt("responsibleid", responsibleid);
            statusid = savedInstanceState.getInt("statusid", statusid);
            companyid = savedInstanceState.getInt("companyid", companyid);


            selectedResponsible = savedInstanceState.getBoolean("selectedResponsible", selectedResponsible);

            filterText = savedInstanceState.getString("filterText", filterText);
        }
        initViews();
        // Shows the help overlay half a second later on the main thread. Any exception, such as a
        // missing font asset, is printed and the screen carries on without the overlay.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    showActivityOverlay();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500);



    }







    /**
     * Writes the six filter ids, selectedResponsible and filterText under the keys onCreate reads;
     * the other section flags are not written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        outState.putInt("projectid", projectid);
        outState.putInt("locationid", locationid);
        outState.putInt("categoryid", categoryid);
        outState.putInt("responsibleid", responsibleid);
        outState.putInt("statusid", statusid);
        outState.putInt("companyid", companyid);

        outState.putBoolean("selectedResponsible", selectedResponsible);

        outState.putString("filterText", filterText);

    }


    /**
     * Measures the view at its parent's exact width with unbounded height to get its natural
     * height, then animates the height from one pixel up to that value. The duration equals the
     * height in dp as milliseconds: for example, 600 px at density 3 gives 200 ms.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starting at one pixel keeps the view from appearing at its old or full height before the
        // first animation frame.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At interpolatedTime 0.5 with a 600 px target the height is 300 px. Only the
                // final frame switches to WRAP_CONTENT, so later content changes can still resize
                // the panel.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Declares that the view's bounds change on every frame of this animation.
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks from the last measured height to zero and then hides the view. It does not measure
     * the view itself, so it relies on a previous layout pass. For 450 px at density 1.5 it lasts
     * 300 ms, and the height is 225 px halfway.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is set to GONE rather than height 0, which takes it
                // out of layout; expand sets the height again before making it visible.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }


    /**
     * Checks the session first. When CheckSession rejects it, util_Session.killSession is given
     * LoginActivity and finish is called, but finish does not return early, so the list below is
     * still built. Rebuilding on every resume means that returning from EQActivity or the speech
     * screen shows a fresh query with the current filter fields.
     */
    @Override
    public void onResume() {
        super.onResume();
          try {
              if (!CheckSession.startSession(sess, context, cState)) {
                  util_Session.killSession(context, LoginActivity.class);
                  finish();
              }
          }catch (Exception e){
              e.printStackTrace();
          }

        setEquipmentList();


    }

    /**
     * Looks up and configures every view, then runs each section's implementEvents setup. The
     * switches must be found and styled first, because those setups call setChecked on them and
     * register observers.
     */
    public void initViews() {

        theListView = (RecyclerView) findViewById(R.id.mainListView);
        LinearLayoutManager llm=new LinearLayoutManager(context);
        // Vertical list with a custom divider drawable drawn between rows.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        Drawable mMyCustomDrawable = context.getResources().getDrawable(R.drawable.divider_shape);
        mDividerItemDecoration.setDrawable(mMyCustomDrawable);

        theListView.addItemDecoration(mDividerItemDecoration);
        theListView .setLayoutManager(llm);
         expandableLayout=findViewById(R.id.expandableLayout);
         equipment_main_layout =findViewById(R.id.equipment_main_layout);




           ImageView imageExpand = (ImageView ) this.findViewById(R.id.imageExpand);
           ImageView searchEq = (ImageView)findViewById(R.id.search_eq);

           searchEq.setColorFilter(ContextCompat.getColor(context,R.color.flex_grey));

             ImageView imageToolsEq = (ImageView)findViewById(R.id.search_eqi);
            // Opening the inspection search finishes this screen, so the equipment, inspection and
            // maintenance searches replace one another instead of stacking on the back stack.
            imageToolsEq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextIntent = new Intent(context, EquipmentInspectionsExpandableSearch.class);
                    startActivity(nextIntent);
                    finish();
                }
            });
            // The inspection shortcut is visible only when util_Permissions.checkP passes for its
            // key; the maintenance shortcut below follows the same rule with its own key.
            if(util_Permissions.checkP(context, "EQI",1)){
                imageToolsEq.setVisibility(View.VISIBLE);
            }else{
                imageToolsEq.setVisibility(View.GONE);
            }

              ImageView imageMaintenanceEq = (ImageView)findViewById(R.id.search_eqm);
              imageMaintenanceEq.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      Intent nextIntent = new Intent(context, EquipmentMaintenanceExpandableSearch.class);
                      startActivity(nextIntent);
                      finish();
                  }
              });

        if(util_Permissions.checkP(context, "EQM",1)){
            imageMaintenanceEq.setVisibility(View.VISIBLE);
        }else{
            imageMaintenanceEq.setVisibility(View.GONE);
        }

              imageResetFilterEquipment = (ImageView)findViewById(R.id.imageResetFilterEquipment);
                imageResetFilterEquipment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                          // Zeroes every filter id and selectedResponsible and clears the text,
                          // but leaves the section switches, their pickers and the other selected
                          // flags as they are. Clearing the box fires its TextWatcher, which
                          // filters the old adapter with an empty string before setEquipmentList
                          // replaces it.
                          projectid =0;
                          locationid=0;
                          categoryid=0;
                          responsibleid =0;
                          statusid=0;
                          companyid =0;

                          selectedResponsible =false;
                          filterText="";
                        txtSpeechInput.setText("");
                         setEquipmentList();
                    }
                });
         imageExpand.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isShown is true only while the panel and all its ancestors are visible, so a
                // panel left GONE by collapse expands here.
                if(expandableLayout.isShown()){


                    collapse(expandableLayout);
                }else{

                    expand(expandableLayout);
                }
            }
        });

        txtSpeechInput = (EditText) findViewById(R.id.search_equipment);
        txtSpeechInput.addTextChangedListener(new TextWatcher() {
            // The parameter count shadows the field, hence the qualified
            // EquipmentExpandableSearch.this.count. Each change filters the built adapter in
            // memory through adapter.filter(2, text), whose return value is the new row count.
            // Until setEquipmentList has built an adapter, only filterText is updated, and the
            // next query uses it.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s!=null) {


                    filterText = s.toString();
                    if(adapter!=null) {
                       EquipmentExpandableSearch.this.count= adapter.filter(2, filterText);
                        textNumberEquipment. setText("[ "+EquipmentExpandableSearch.this.count+" ]");
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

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

        projectTitle = (TextView) findViewById(R.id.profile_title_project);
        textNumberEquipment = (TextView) findViewById(R.id.textNumberEquipment);
        projectTitle.setText(util_Customer.replaceVariables(context, "%PROJECT%"));

        locationTitle = (TextView) findViewById(R.id.profile_title_location);
        // Uses the sublocation label configured in Helper_FlexOption when one exists, otherwise
        // the literal "Sublocation".
        String locationlabel = Helper_FlexOption.getID(context, "sublocationlabel");
        if (locationlabel == null) {
            locationlabel = "Sublocation";
        }
        if (locationlabel != null) {
            locationTitle.setText(locationlabel);
        }


        // Every section switch starts unchecked and enabled with the same thumb drawables; the
        // implementEvents setups later check it when their section flag is set.
        switchProject = (RMSwitch) findViewById(R.id.switch_project);
        switchProject.setChecked(false);
        switchProject.setEnabled(true);

        switchProject.setForceAspectRatio(false);
        switchProject.setSwitchDesign(0);
        switchProject.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
        switchProject.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));
        projectSearch = (EditText) findViewById(R.id.search_project);
        projectSearch.setHint("Search " + util_Customer.replaceVariables(context, "%PROJECT%"));
        projectSearchLayout = (LinearLayout) findViewById(R.id.project_search_layout);
        recyclerViewProject = (RecyclerView) findViewById(R.id. projectView);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so cState
        // must hold valid colour strings before this screen is built.
        switchProject.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchProject.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));

        switchLocation = (RMSwitch) findViewById(R.id.switch_location);
        switchLocation.setChecked(false);
        switchLocation.setEnabled(true);
        switchLocation.setForceAspectRatio(false);
        switchLocation.setSwitchDesign(0);
        switchLocation.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
        switchLocation.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));
        locationSearchLayout = (LinearLayout) findViewById(R.id.location_search_layout);
         switchLocation.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
         switchLocation.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));


        switchCategory = (RMSwitch) findViewById(R.id.switch_category);
        switchCategory.setChecked(false);
        switchCategory.setEnabled(true);
        switchCategory.setForceAspectRatio(false);
        switchCategory.setSwitchDesign(0);
        switchCategory.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
        switchCategory.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));
        categorySearch = (EditText) findViewById(R.id.search_category);
                categorySearchLayout = (LinearLayout) findViewById(R.id.category_search_layout);
        switchCategory.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchCategory.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));




        switchResponsible = (RMSwitch) findViewById(R.id.switch_responsible);
        switchResponsible.setChecked(false);
        switchResponsible.setEnabled(true);
        switchResponsible.setForceAspectRatio(false);
        switchResponsible.setSwitchDesign(0);
        switchResponsible.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
        switchResponsible.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));
        responsibleSearchCompany = (EditText) findViewById(R.id.search_responsible);
        responsibleSearchLayout = (LinearLayout) findViewById(R.id.responsible_search_layout);
        switchResponsible.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchResponsible.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));
        responsibleSearchEmployee = (EditText) findViewById(R.id.search_responsible_employee);


        switchStatus = (RMSwitch) findViewById(R.id.switch_status);
        switchStatus.setChecked(false);
        switchStatus.setEnabled(true);
        switchStatus.setForceAspectRatio(false);
        switchStatus.setSwitchDesign(0);
        switchStatus.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
        switchStatus.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));
        statusSearch = (EditText) findViewById(R.id.search_status);
        statusSearchLayout = (LinearLayout) findViewById(R.id.status_search_layout);
        switchStatus.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
        switchStatus.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));



        // Search button: collapses the panel and runs the full query with the ids currently
        // stored. Besides this button, picker choices reach the list only through onResume, reset
        // and the speech fallback.
        allSearch = (ImageView) findViewById(R.id.search_all);
        allSearch.setColorFilter(Color.parseColor(cState.getColour_dark()));
        allSearch.setBackgroundColor(Color.parseColor(cState.getColour_light()));
        allSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse(expandableLayout);
                setEquipmentList();

            }
        });

        implementEventsProject();
        implementEventsLocation();
        implementEventsCategory();
        implementEventsCompany();
        implementEventsStatus();





    }

    /**
     * Helper_Overlay.showScreen decides, from the screen key, company and employee, whether the
     * help is shown. Pressing Done dismisses the overlay and saves a HelpOverlay record with the
     * same key, company, employee and the current time; the two keys must match to refer to the
     * same screen.
     */
    private void showActivityOverlay() {



        boolean screenHelp = Helper_Overlay.showScreen(context, "flexequipment.searcheq", sess.getCompany(), sess.getSession_eid());

        if (screenHelp == true) {
            if (dialogOverlay != null) {
                if (dialogOverlay.isShowing()) {
                    dialogOverlay.cancel();
                    dialogOverlay = null;

                }
            }
            // The dialog is built on the activity rather than on the application context held in
            // context, since a dialog window needs an activity token.
            dialogOverlay = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialogOverlay.setContentView(R.layout.overlay_eq_search);
            TextView doneButton = (TextView) dialogOverlay.findViewById(R.id.doneButton);
            TextView textEq = (TextView) dialogOverlay.findViewById(R.id.textView19);
            TextView textDepth = (TextView) dialogOverlay.findViewById(R.id.textView20);
            TextView textLocation = (TextView) dialogOverlay.findViewById(R.id.textView21);



            // createFromAsset throws when the font asset is missing; the exception reaches the
            // catch in onCreate's delayed runnable before show is called, so no overlay appears.
            final Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            textEq.setTypeface(type);
            textDepth.setTypeface(type);
            textLocation.setTypeface(type);

            doneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Showing or dismissing a dialog of a finishing activity can fail because its
                    // window is going away, hence the isFinishing checks here and below.
                    if (dialogOverlay != null && !EquipmentExpandableSearch.this.isFinishing()) {
                        if (dialogOverlay.isShowing()) {
                            dialogOverlay.dismiss();
                        }
                    }


                    // The record is saved whether or not the dialog was still showing, so every
                    // tap on Done stores one.
                    HelpOverlay data = new HelpOverlay();
                    data.setScreen("flexequipment.searcheq");
                    data.setCompany(sess.getCompany());
                    data.setEmployeeid(sess.getSession_eid());
                    data.setDate(System.currentTimeMillis());

                    Helper_Overlay.Save(context, data);

                }
            });


            if (!EquipmentExpandableSearch.this.isFinishing()) {
                if (dialogOverlay != null) {
                    if (!dialogOverlay.isShowing()) {

                        dialogOverlay.show();
                    }
                }
            }
        }

    }

    /**
     * Applies the initial switch and panel state from selectedProject before registering the
     * observer, so that initial setChecked does not reach this method's own observer. Turning the
     * switch off clears projectid and both the project and location flags, then reruns the
     * location setup, because locations are listed per project.
     */
    private void implementEventsProject() {



        if (selectedProject == true) {
            switchProject.setChecked(true);
            projectSearchLayout.setVisibility(View.VISIBLE);
            populateProjectRecyclerView();
        } else {
            switchProject.setChecked(false);
            projectSearchLayout.setVisibility(View.GONE);
            projectid = 0;
           
        }
        // implement event for the project switch
        // checkBox stateListener
        switchProject.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    Log.i("IS_CHECKED", "is " + isChecked);
                    equipment_main_layout.invalidate();
                    projectSearchLayout.setVisibility(View.VISIBLE);
                    populateProjectRecyclerView();
                } else {
                    projectSearchLayout.setVisibility(View.GONE);
                    // With selectedLocation now false, implementEventsLocation hides the location
                    // section and sets locationid to 0.
                    projectid = 0;
                    selectedProject=false;
                    selectedLocation=false;
                    implementEventsLocation();

                }

            }
        });

        // project filter
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (projectAdapter != null) {

                    // Each change re-filters the current project adapter through its Filter; if
                    // the switch has never been checked there is no adapter, and typing does
                    // nothing.
                    projectAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Function to populate the project list using RecycleView
     * called on load, also to redrawn the list
     */

    private void populateProjectRecyclerView() {
        // Builds a new horizontal layout manager and a new adapter on every call, passing the
        // current projectid to the adapter; a null project list hides the row instead. The
        // projectSearch watcher reads projectAdapter on each keystroke, so it filters the newest
        // adapter.
        recyclerViewProject.setHasFixedSize(true);
        linearLayoutManagerProject = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewProject.setLayoutManager(linearLayoutManagerProject);
        List<com.tormevel.flexsummary.flexlibrary.content.model.data.Project> projects = null;
        projects = Helper_Project.getSessionProjects(context);
        if (projects != null) {
            recyclerViewProject.setVisibility(View.VISIBLE);
            projectAdapter = new ProjectRecycleViewAdapter(context, projects, this,projectid,false);
            recyclerViewProject.setAdapter(projectAdapter);
        } else {
            recyclerViewProject.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the id-to-label map for projectid and attaches it to the spinner, whose own dropdown
     * is replaced by the touch listener that opens selectLocation. When a location is already
     * chosen, its row is selected again. If the map is null, the spinner keeps whatever adapter it
     * had.
     */
    public void setLocationSpinner()
    {
        locations= Helper_ProjectLocations.createLocation(context,projectid);
        locationSpinner = (Spinner) findViewById(R.id.spinner_location);
        locationSpinner.setOnTouchListener(locationspinnerOnTouch);

        locationSpinner.setClickable(false);
        if(locations!=null) {
            locationSpinner.setVisibility(View.VISIBLE);
            locationMapAdapter= new ProjectLocationSpinnerMap(locations);
            locationSpinner.setAdapter(locationMapAdapter);

        }

        if(locationid > 0){
            updateSpinnerLocation(locationid);
        }



    }

    /**
     * Scans spinner rows in order, each a Map.Entry whose key is the location id as text, and
     * selects the first row whose parsed key equals id. For id 42 with keys "5", "17", "42" it
     * selects position 2. Rows with a non-numeric key are skipped after printing the stack trace;
     * with no match, the selection and locationid stay unchanged.
     */
    private void updateSpinnerLocation(int id){
        for(int i = 0; i < locationSpinner.getCount(); i++) {
            Map.Entry<String, String> item = ( Map.Entry<String, String>)locationSpinner.getItemAtPosition(i);
            if(item!=null){
                try {
                    int itemId = Integer.parseInt(item.getKey());
                    if(itemId==id){
                        locationSpinner.setSelection(i);
                        locationid=itemId;
                        break;
                    }

                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Builds the location picker dialog afresh on each call for projectid. Tapping a row stores
     * its location id, syncs the spinner and closes the dialog. A long press only rewrites that
     * row's label with its parent path, and the filter box searches the list as the text changes.
     * When no map exists, the dialog still opens with an empty list.
     */
    private void selectLocation() {

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }

        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect_white);
        projectsLocation = Helper_ProjectLocations.createLocation(context, projectid);

        final ListView listView = (ListView) dialog.findViewById(R.id.listView);

        if (projectsLocation != null) {


            locationMapAdapter = new ProjectLocationSpinnerMap (projectsLocation);
            listView.setAdapter(locationMapAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
                    RelativeLayout relative = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    // The location id is carried as the tag of the row's projectMaster view.
                    int id = Integer.parseInt(relative.getTag().toString());
                    locationid = id;
                    // locationid is already set, so this call only moves the spinner's selection;
                    // if the spinner lacks the id, the dialog's choice still stands.
                    updateSpinnerLocation(id);


                    if (dialog != null && !EquipmentExpandableSearch.this.isFinishing()) {
                        if (dialog.isShowing()) {

                            dialog.dismiss();

                        }
                    }

                }
            });

            listView.setLongClickable(true);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long location) {

                    RelativeLayout relative = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    int id = Integer.parseInt(relative.getTag().toString());

                    // Only a location whose parent id is above 0 gets a path; a root location or
                    // an unknown id leaves path empty, so the label is not touched.
                    ProjectLocations projectLocations=Helper_ProjectLocations.getProjectLocationsForId(context,id);
                    String path="";
                    if(projectLocations!=null) {

                        if (projectLocations.getParent() > 0) {
                            path = Helper_ProjectLocations.createPath(context, projectLocations.getParent());
                        }
                    }



                    if (path!=null && !path.equalsIgnoreCase("")){

                        TextView textView=(TextView) view.findViewById(R.id.spinner_name);
                        // The path from createPath is prepended to the location's name; only this
                        // row view's text changes, and the adapter's data is not modified here.
                        textView.setText(path+projectLocations.getName());

                    }




                    return true;
                }
            });

            EditText filterText = (EditText) dialog.findViewById(R.id.filter_text);
            filterText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning false leaves key events to the EditText's normal handling.
                    return false;
                }


            });

            filterText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                    // Both branches pass the text unchanged to search and differ only in their log
                    // line, so clearing the box searches with an empty string.
                    if(editable.toString().equalsIgnoreCase("")){
                        if(locationMapAdapter!=null){
                            locationMapAdapter.search(editable.toString());
                        }
                        Log.i("LOCATION_FILTER","search here");
                    }else{
                        if(locationMapAdapter!=null){
                            locationMapAdapter.search(editable.toString());
                        }

                        Log.i("LOCATION_FILTER","search here2");

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

        }

        if (!EquipmentExpandableSearch.this.isFinishing()) {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }


    }



    /**
     * Applies the initial state from selectedLocation, then registers an observer. Checking
     * location needs a project: if none is selected, the project switch is checked,
     * selectedProject is set and projectid is taken from Helper_Project.getFirstSessionProject
     * before the project row is built, and then the spinner is filled for that project. Unchecking
     * hides the section and sets locationid to 0 but leaves the project choice alone.
     */
    private void implementEventsLocation() {



        if (selectedLocation == true) {
            switchLocation.setChecked(true);
            locationSearchLayout.setVisibility(View.VISIBLE);
            setLocationSpinner();
        } else {
            switchLocation.setChecked(false);
            locationSearchLayout.setVisibility(View.GONE);
            locationid = 0;
        }
        // implement event for the location switch
        // checkBox stateListener
        switchLocation.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    locationSearchLayout.setVisibility(View.VISIBLE);
                    if(!selectedProject) {
                       switchProject.setChecked(true);
                       selectedProject = true;
                       projectSearchLayout.setVisibility(View.VISIBLE);
                       projectid = Helper_Project.getFirstSessionProject(context);
                       populateProjectRecyclerView();
                    }

                    setLocationSpinner();
                } else {
                    locationSearchLayout.setVisibility(View.GONE);
                    locationid = 0;

                }

            }
        });



    }


    /**
     * Follows the same pattern as the project section: the initial state comes from
     * selectedCategory before the observer is registered, checking builds the category row,
     * unchecking clears categoryid, and the search box filters the current categoryAdapter.
     */
    private void implementEventsCategory() {


        if (selectedCategory == true) {
            switchCategory.setChecked(true);
            categorySearchLayout.setVisibility(View.VISIBLE);
            populateCategoryRecyclerView();
        } else {
            switchCategory.setChecked(false);
            categorySearchLayout.setVisibility(View.GONE);
            categoryid = 0;
            
        }
        // implement event for the category switch
        // checkBox stateListener
        switchCategory.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    Log.i("IS_CHECKED", "is " + isChecked);
                    categorySearchLayout.setVisibility(View.VISIBLE);
                    populateCategoryRecyclerView();
                } else {
                    categorySearchLayout.setVisibility(View.GONE);
                    categoryid = 0;
                    
                }

            }
        });

        // category filter
        categorySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (categoryAdapter != null) {

                    categoryAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Function to populate the category list using RecycleView
     * called on load, also to redrawn the list
     */

    private void populateCategoryRecyclerView() {
        // Lists the categories returned by Helper_EquipmentCategory.getAllowedCategories, passing
        // categoryid to a new adapter, or hides the row when the helper returns null.
        RecyclerView categoryRecyclerView = (RecyclerView) findViewById(R. id.categoryView);


        categoryRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<EquipmentCategory> categories = null;
        categories = Helper_EquipmentCategory.getAllowedCategories(context);
        if (categories != null) {
            categoryRecyclerView.setVisibility(View.VISIBLE);
            categoryAdapter = new EqCategoryRecycleViewAdapter(context, categories, this,categoryid);
            categoryRecyclerView.setAdapter(categoryAdapter);
        } else {
            categoryRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the company row for projectid with a synthetic own-company entry at index 0. If the
     * helper returns [A (7), B (12)], the row holds [own (0), A (7), B (12)]; a null result gives
     * only [own (0)]. When selectedResponsible is set, the employee row is built straight
     * afterwards.
     */
    private void populateResponsibleRecyclerView() {
        RecyclerView companyRecyclerView = (RecyclerView) findViewById(R. id.responsibleView);


        companyRecyclerView.setHasFixedSize(true);
        companyRecyclerView .setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));


       companies = Helper_Subcontractor.getSubcontractorSetting(context, projectid,"");


     // entry for the own company, listed first
           Subcontractor sub=new Subcontractor();
           // Id 0 marks the own company; populateResponsibleEmployeeRecyclerView takes companyid 0
           // as its cue to list own employees for the project.
           sub.setSubcontractorId(0);
           sub.setActive(1);
           sub.setCompanyname(cState.getCname());


        Log.i("Search","populateResponsibleRecyclerView"+companyid);
        if (companies != null) {
            companies.add(0,sub);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid,selectedCompany);
            companyRecyclerView.setAdapter(companyAdapter);

        } else {

            companies = new ArrayList<>();
            companies.add(0,sub);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this,companyid,selectedCompany);
            companyRecyclerView.setAdapter(companyAdapter);
        }

        // The responsible switch observer sets selectedResponsible before calling this method, so
        // checking that switch builds both the company row and the employee row.
        if(selectedResponsible){
            populateResponsibleEmployeeRecyclerView();


        }



    }


    /**
     * A companyid above 0 lists that subcontractor's employees; otherwise, including the
     * own-company entry 0, it lists own employees for projectid. Each branch queries through
     * mRealm, sorts by surname ascending, attaches the matching change listener and passes
     * responsibleid to a new adapter. The search watcher checks companyid on every keystroke, so
     * it filters the adapter that matches the company chosen at that moment.
     */
    private void populateResponsibleEmployeeRecyclerView() {
        Log.i("Search","populateResponsibleEmployeeRecyclerView"+companyid);

        RecyclerView employeeRecyclerView=null;
        employeeRecyclerView = (RecyclerView) findViewById(R.id.responsibleEmpView);


        employeeRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        employeeRecyclerView.setLayoutManager(linearLayoutManager);


        if (companyid > 0) {
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, mRealm, "");
            listSub = querySub.findAll();
            // sort returns a new RealmResults, so the listener is attached to the sorted results
            // that the adapter shows.
            listSub = listSub.sort("surname", Sort.ASCENDING);
            listSub.addChangeListener(changeListenerSub);

            if (listSub != null) {
                employeeRecyclerView.setVisibility(View.VISIBLE);

                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, responsibleid, false, mRealm, companyid);
                employeeRecyclerView.setAdapter(subemployeeAdapter);

            } else {
                employeeRecyclerView.setVisibility(View.GONE);
            }

        }else{
           query= Helper_Employee.getEmployeesSettingRealm(context, projectid, mRealm,"");
           list=query.findAll();
           list = list.sort("surname", Sort.ASCENDING);
            list.addChangeListener(changeListener);

            if (list != null) {
                employeeRecyclerView.setVisibility(View.VISIBLE);
                employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, responsibleid, false, mRealm, projectid);
                employeeRecyclerView.setAdapter(employeeAdapter);

            } else {
                employeeRecyclerView.setVisibility(View.GONE);
            }
        }

        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(companyid > 0){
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
     * Sets up the responsible section. Traced: switching it on gives companyid 0, responsibleid 0
     * and selectedResponsible true, so own employees appear at once. Picking company 12 gives
     * companyid 12, selectedResponsible false and that company's employees. Picking employee 305
     * then gives responsibleid 305 and selectedResponsible true, which is the triple getAllFiltred
     * receives.
     */
    private void implementEventsCompany() {


        if (selectedCompany == true) {
            switchCategory.setChecked(true);
            responsibleSearchLayout.setVisibility(View.VISIBLE);
            populateResponsibleRecyclerView();
        } else {
            switchCategory.setChecked(false);
            responsibleSearchLayout.setVisibility(View.GONE);
            companyid = 0;
            responsibleid = 0;

        }
        // implement event for the responsible switch
        // checkBox stateListener
        switchResponsible.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    Log.i("IS_CHECKED", "is " + isChecked);
                    responsibleSearchLayout.setVisibility(View.VISIBLE);
                    selectedCompany=true;
                    companyid=0;
                    selectedResponsible=true;
                    populateResponsibleRecyclerView();
                } else {

                    // Unchecking clears both flags and both ids, so getAllFiltred receives false,
                    // 0 and 0 from this section.
                    selectedCompany=false;
                    selectedResponsible=false;
                    responsibleSearchLayout.setVisibility(View.GONE);
                    companyid = 0;
                    responsibleid = 0;

                }

            }
        });

        // company filter
        responsibleSearchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the current company adapter, whose list includes the own-company entry
                // at index 0.
                if (companyAdapter != null) {
                    companyAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Lists the statuses from EquipmentStatus.getAllStatus, passing statusid to a new adapter. A
     * null list is only logged: any earlier adapter stays attached, and the row is not hidden
     * here.
     */
    private void populateStatusRecyclerView() {
        RecyclerView statusRecyclerView = (RecyclerView) findViewById(R.id.statusView);


        statusRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        statusRecyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<EquipmentStatus.Status> categories = null;

        categories= EquipmentStatus.getAllStatus(context);

        if (categories != null) {
            Log.i("IS_CHECKED", "categories not null " );
            statusAdapter = new StatusRecycleViewAdapter(context, categories, this,statusid);
            statusRecyclerView.setAdapter(statusAdapter);
        } else {
            Log.i("IS_CHECKED", "categories  null " );
        }
    }

    /**
     * Follows the same pattern as the category section: the initial state comes from
     * selectedStatus, the observer builds the status row when checked and clears statusid when
     * unchecked, and the search box filters the current statusAdapter.
     */
    private void implementEventsStatus() {


        if (selectedStatus == true) {
            switchStatus.setChecked(true);
            statusSearchLayout.setVisibility(View.VISIBLE);
            populateStatusRecyclerView();
        } else {
            statusSearchLayout.setVisibility(View.GONE);
            statusid=0;
                switchStatus.setChecked(false);
        }
        // implement event for the status switch
        // checkBox stateListener
        switchStatus.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    Log.i("IS_CHECKED", "is " + isChecked);
                    statusSearchLayout.setVisibility(View.VISIBLE);
                    populateStatusRecyclerView();
                } else {
                    statusSearchLayout.setVisibility(View.GONE);
                    statusid=0;
                    

                }

            }
        });

        // status filter
        statusSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (statusAdapter != null) {


                    statusAdapter.getFilter().filter(s.toString());


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Stores the new project and closes the location section through implementEventsLocation,
     * which sets locationid to 0, so a location picked under the previous project is dropped.
     * isSelected is not read, and the list is not requeried until the search button, reset or the
     * next resume.
     */
    @Override
    public void onProjectSelected(com.tormevel.flexsummary.flexlibrary.content.model.data.Project newProject, boolean isSelected) {
        projectid = newProject.getProjectid();
        selectedProject = true;
        selectedLocation = false;
        implementEventsLocation();
        Log.i("Search","onProjectSelected");

    }

    /**
     * The location, category and status callbacks only store the id; the list changes on the next
     * setEquipmentList.
     */
    @Override
    public void onLocationSelected(ProjectLocations newProject) {
        locationid = newProject.getProjectlocationsId();
    }

    @Override
    public void onCategorySelected(EquipmentCategory newcategory) {
        categoryid = newcategory.getEquipmentcategoryId();
    }

    /**
     * Picking a company clears any employee choice and rebuilds the employee row for that company.
     * populateResponsibleEmployeeRecyclerView reads companyid, projectid and responsibleid but not
     * selectedResponsible, so clearing the flag after the call does not change the row.
     */
    @Override
    public void onCompanySelected(Subcontractor newcompany) {
        companyid = newcompany.getSubcontractorId();
        responsibleid=0;
        selectedCompany=true;
        populateResponsibleEmployeeRecyclerView();
        selectedResponsible=false;
        Log.i("Search","onCompanySelected"+companyid);

    }

    @Override
    public void onEmployeeSelected(DATA_EP_employee newemployee, boolean isSelected) {
        // An own employee was chosen: its id goes into responsibleid, and selectedResponsible
        // marks the choice as made; isSelected is not read.
        responsibleid = newemployee.getEmployeeId();
         selectedResponsible=true;
    }



    @Override
    public void onSubemployeeSelected(DATA_SUB_employee newSubemployee) {
        // Subcontractor employee ids share responsibleid with own employees; companyid, which
        // getAllFiltred also receives, is what selects between the two employee lists.
        responsibleid=newSubemployee.getSubemployeeId();
        selectedResponsible=true;
    }









    @Override
    public void onStatusSelected(EquipmentStatus.Status newStatus) {
        statusid = newStatus.getStatus();
    }





    @Override
    protected void onDestroy() {
        // Closes the Realm opened in onCreate; results read through it, such as list and listSub,
        // cannot be accessed afterwards. The isClosed check avoids closing it a second time.
        super.onDestroy();

        if(mRealm!=null) {
            if(!mRealm.isClosed()) {
                mRealm.close();
            }
        }
    }

    /**
     * Showing speech input dialog
     * */
    private void promptSpeechInput() {
        // Requests free-form recognition in the device's default locale; the result returns to
        // onActivityResult under REQ_CODE_SPEECH_INPUT. A device with no activity for this intent
        // raises ActivityNotFoundException, which shows a toast instead.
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

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Takes the first recognition result, which the recognizer lists as its best
                // match, puts it in the search box and filters the existing adapter; with no
                // adapter yet, the full query runs instead. Setting the text also fires the box's
                // TextWatcher, so the same filter runs twice.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    txtSpeechInput.setText(result.get(0));

                        filterText=result.get(0);

                    if(adapter!=null) {
                        count = adapter.filter(2, filterText);
                        textNumberEquipment. setText("[ "+count+" ]");
                    }else {

                        setEquipmentList();
                    }
                }
                break;
            }

        }
    }

    private void setEquipmentList(){

        // Runs the Realm query with every filter field, including filterText, and wraps the result
        // in a new folding-cell adapter with this activity as all five click listeners.
        equipmentLists = Helper_EquipmentListRealm.getAllFiltred(context, projectid, locationid,categoryid,selectedResponsible,companyid, responsibleid, statusid,filterText);


        if (equipmentLists != null) {
            theListView .setVisibility(View.VISIBLE);
            count = equipmentLists.size();
            adapter = new FoldingCellListEquipmentAdapter(context, equipmentLists, this,this,this,this,this);

        } else {
            // INVISIBLE keeps the list's space in the layout. adapter is left as it was, so the
            // previous adapter is attached again behind the hidden list while the count shows 0.
            theListView .setVisibility(View.INVISIBLE);
            count= 0;
        }
         textNumberEquipment. setText("[ "+count+" ]");
        theListView .setAdapter(adapter);



    }

    public void onItemClick(AdapterView<?> parent, View view, int pos,
                            long id) {

        // Reads the equipment id from the string tag on the row's id view and opens EQActivity
        // with it; Integer.valueOf needs the tag to be a decimal number.
        View equipmentView=view.findViewById(R.id.equipment_listview_element_table_id_tag);
        final String equipmentidText = ( String )equipmentView.getTag();
        final int eqid= Integer.valueOf(equipmentidText);

        Intent oIntent = new Intent(this,EQActivity.class);
         Bundle bundle = new Bundle();
        bundle.putInt("eqid",eqid);
        bundle.putInt("LIST_TYPE", 1001);
        oIntent.putExtras(bundle);
        startActivity(oIntent);


    }



    @Override
    public void onStartClick(int eqid) {
        // Opens EQActivity with the same extras as onItemClick. The three handlers below also add
        // activeView as a long, so a reader calling getInt for it would get the default, since
        // Bundle getters return their default on a type mismatch.
        Intent oIntent = new Intent(context,EQActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("eqid",eqid);
        bundle.putInt("LIST_TYPE", 1001);
        oIntent.putExtras(bundle);
        startActivity(oIntent);



    }

    @Override
    public void onWoClick(int eqid) {
        // Differs from onInspectionClick and onMaintenanceClick only in the activeView value.
        Intent oIntent = new Intent(context,EQActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("eqid",eqid);
        bundle.putInt("LIST_TYPE", 1001);
        bundle.putLong("activeView", 2015L);
        oIntent.putExtras(bundle);
        startActivity(oIntent);

    }

    @Override
    public void onInspectionClick(int eqid) {
        Intent oIntent = new Intent(context,EQActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("eqid",eqid);
        bundle.putInt("LIST_TYPE", 1001);
        bundle.putLong("activeView", 1003L);
        oIntent.putExtras(bundle);
        startActivity(oIntent);
    }

    @Override
    public void onMaintenanceClick(int eqid) {

        Intent oIntent = new Intent(context,EQActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("eqid",eqid);
        bundle.putInt("LIST_TYPE", 1001);
        bundle.putLong("activeView", 1004L);
        oIntent.putExtras(bundle);
        startActivity(oIntent);
    }


    /**
     * Toggles the fold state of the tapped cell; the view passed in must be a FoldingCell, or the
     * cast throws ClassCastException.
     */
    @Override
    public void onOpenClick(View view, int position) {
        ((FoldingCell) view).toggle(false);
        // register in adapter that state for selected cell is toggled
        if(adapter!=null) {
            adapter.registerToggle(position);
            Log.i("UNFOLDED", "registerToggle" + position);
        }
    }





    /**
     * Forwards Realm change sets for the subcontractor employee results to subemployeeAdapter, and
     * a null change set gets a full refresh. Deletions are sent from the last range back, because
     * their indices refer to the old list: with deletions at 1 (length 2) and 5 (length 1),
     * notifying 5 first keeps index 1 valid, whereas removing 1 first would shift old row 5 to 3.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {


        @Override
        public void onChange(RealmResults<DATA_SUB_employee> collection, OrderedCollectionChangeSet changeSet) {
            Log.i("onChange","on change");
            if (changeSet == null) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyDataSetChanged();
                }


                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
           OrderedCollectionChangeSet.Range[] deletions =
                    changeSet.getDeletionRanges();
            for (int i = deletions.length - 1; i >= 0; i--) {
               OrderedCollectionChangeSet.Range range = deletions[i];
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);

                }
            }

           // Insertion and change ranges are reported in ascending order after all deletions; each
           // null check skips a notification when no adapter has been built yet.
           OrderedCollectionChangeSet.Range[] insertions =
                    changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }


            }
           OrderedCollectionChangeSet.Range[] modifications =
                    changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {

                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }

            }



        }
    };


    /**
     * Does the same forwarding as changeListenerSub, for the own-employee results and
     * employeeAdapter: a null change set gets a full refresh, deletions are reported from the last
     * range back, then insertions and changes.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {


        @Override
        public void onChange(RealmResults<DATA_EP_employee> collection, OrderedCollectionChangeSet changeSet) {
            Log.i("onChange", "on change");
            if (changeSet == null) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyDataSetChanged();
                }


                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions =
                    changeSet.getDeletionRanges();
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);

                }
            }

            OrderedCollectionChangeSet.Range[] insertions =
                    changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }


            }
            OrderedCollectionChangeSet.Range[] modifications =
                    changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {

                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }

            }
        }
    };

    /**
     * Detaches every change listener from both employee result sets, so no further notifications
     * reach the adapters, then drops the own-employee query and adapter; listSub,
     * subemployeeAdapter and the result sets are kept. Any exception, for example from results
     * whose Realm is already closed, is printed rather than thrown.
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
