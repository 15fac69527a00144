/*
 * Runs a screen where the user picks a project, a job risk type, and optionally a sub-location and
 * approval dates, then creates a new local job risk record filled with rows copied from the master
 * data for that type. onResume looks up the views and builds filterable horizontal lists of
 * session projects and master types, along with the date pickers and the floating action button.
 * The adapter callbacks onProjectSelected and onTypeSelected write projectid, typeid, locationID
 * and the date fields, which the button reads when it validates. After validation the record is
 * saved first to get a local id; the StartJob background task then adds its dates and creates main
 * section, hazard, prestart, section, PPE and answer rows keyed by that id, opens JobRiskMain and
 * finishes. projectid, typeid, locationID and startDate survive activity recreation through the
 * saved instance state bundle.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.utils.JobRiskConstants;
import com.tormevel.flexsummary.flexjrm.utils.TypeRecycleViewAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterPreStart;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_MainSection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_PPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_prestart;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterPPE;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterPreStart;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_MainSection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_prestart;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.github.florent37.singledateandtimepicker.dialog.DoubleDateAndTimePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both adapter listener interfaces, so tapping an item in the project or type list
 * calls onProjectSelected or onTypeSelected here with the chosen model object.
 */
public class JobRiskStart extends BaseActivity implements ProjectRecycleViewAdapter.ProjectsAdapterListener, TypeRecycleViewAdapter.TypeAdapterListener {

    private Toolbar toolbar;
    Context context;
    Session sess;
    /**
     * Holds the location chooser built by selectLocation. It is kept in a field so a dialog that
     * is still showing can be cancelled before a new one replaces it. StartJob uses its own
     * separate progress dialog.
     */
    Dialog dialog;

    private TypeRecycleViewAdapter typeAdapter;
    private EditText typeSearch;
    RecyclerView recyclerViewType;
    LinearLayoutManager linearLayoutManagerType;

    private ProjectRecycleViewAdapter projectAdapter;
    private EditText projectSearch;
    RecyclerView recyclerViewProject;
    LinearLayoutManager linearLayoutManagerProject;

    private EditText locationSearch;
    Spinner projectLocationSpinner;
    private ProjectLocationSpinnerMap locationMapAdapter;

    /**
     * A value of 0 means no project is chosen. The create button and the location touch handler
     * only go ahead when this is above 0.
     */
    int projectid= 0;
    /**
     * Keeps the Java default of 0 until a type is chosen or restored. The create button needs a
     * value above 0.
     */
    int typeid;

    ImageView imageResetProject;
    ImageView imageResetType;

    TextView textNumberType;
    TextView textNumberProject;

    /**
     * Set in onResume from the JRM_SUB_LOCATION option. When false, a project change does not
     * rebuild the location list and locationID stays 0.
     */
    boolean setLocation;

    /**
     * Epoch milliseconds, with 0 meaning not chosen. StartJob divides by 1000 before storing, so
     * 90500 ms is saved as 90 seconds.
     */
    long startDate=0;
    long endDate = 0;
    int permit = 0;

    /**
     * A value of 0 means no sub-location. It is copied into the new record's locid when the create
     * button is pressed.
     */
    int locationID=0;

    /**
     * Looked up again from the layout on every onResume, so these fields point at the current
     * activity's views.
     */
    static TextView mDateDisplayStartSingle;
    static TextView mDateDisplayStartMulti;
    static TextView mDateDisplayEndMulti;

    LinearLayout layoutSingleDayApproval;
    LinearLayout layoutMultiDayApproval;

    /**
     * Location map for the current project. updateSpinnerLocation parses its keys as integer
     * location ids.
     */
    LinkedHashMap<String,String> projectsLocation;

    /**
     * Starting date for the start DatePickerDialog, taken from the current date in onResume. month
     * is zero-based, as Calendar returns it.
     */
    private int day;
    private int month;
    private int year;

    /**
     * Starting date for the end DatePickerDialog, seeded the same way from cal2.
     */
    private int day2;
    private int month2;
    private int year2;

    /**
     * cal1 collects start-date picks and cal2 end-date picks. Both are created in onResume, so any
     * field a picker does not overwrite keeps the time of that call.
     */
    Calendar cal1;
    Calendar cal2;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, is passed to the data helpers and used for
        // every Toast on this screen.
        context = getApplicationContext();
        // The session supplies the company and employee id used by the training check and stamped
        // on the new record.
        sess = util_Persist.retrieveSession(this.context);
        setContentView(R.layout.job_risk_start_new);

        // Keeps the keyboard closed when the screen opens, even though it contains search fields.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar =  findViewById(R.id.toolbar);
        // Toolbar title priority: the JRMITEMLABEL option first, then the JRM module display name.
        // If neither exists, the layout's own text stays.
        String JRMITEM = Helper_FlexOption.getID(context,"JRMITEMLABEL");
        TextView toolDesc = toolbar.findViewById(R.id.toolbar_text);
        if(JRMITEM !=null){
            if(toolDesc!=null){
                toolDesc.setText(""+JRMITEM);
            }
        } else {
            Modules module = Helper_Modules.getModule(this.context,"JRM");
            if(module!=null){
                if(toolDesc!=null){
                    toolDesc.setText(""+module.getDisplayname());
                }
            }
        }
        // onResume runs after onCreate, so these restored ids reach the adapters as preselections.
        // Only these four values are restored; endDate and the date labels start from their
        // defaults.
        if(savedInstanceState!=null){
            projectid = savedInstanceState.getInt("projectid",projectid);
            typeid = savedInstanceState.getInt("typeid",typeid);
            locationID = savedInstanceState.getInt("locationID",locationID);
            startDate = savedInstanceState.getLong("startDate",startDate);
        }

    }
    
        /**
         * Writes the same four keys that onCreate reads back. A renamed key on only one side would
         * silently fall back to the defaults.
         */
        @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectid",projectid);
        outState.putInt("typeid",typeid);
        outState.putInt("locationID",locationID);
        outState.putLong("startDate",startDate);
    }

    /**
     * Hides the soft keyboard when a touch is released outside the focused EditText. The event is
     * dispatched first, so the check uses whichever view holds focus afterwards.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);

            // Converts the raw screen position into the focused view's parent coordinates so it
            // can be compared with left, top, right and bottom. Example: raw x 300, on-screen x
            // 100 and left 20 give x = 220, which lies outside a view whose right is 200.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            Log.d("Activity", "Touch event " + ev.getRawX() + "," + ev.getRawY() + " " + x + "," + y + " rect "
                    + w.getLeft() + "," + w.getTop() + "," + w.getRight() + "," + w.getBottom() + " coords "
                    + scrcoords[0] + "," + scrcoords[1]);
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }


    @Override
    public void onResume(){
        // All views, adapters, listeners and lists are looked up or rebuilt on every resume, so
        // data changed elsewhere shows up when the user returns to this screen.
        super.onResume();

        projectLocationSpinner  = findViewById(R.id.spinner_location);

        layoutSingleDayApproval = findViewById(R.id.layout_single_day_approval);
        layoutMultiDayApproval = findViewById(R.id.layout_multi_day_approval);
        mDateDisplayStartSingle =  findViewById(R.id.startDateSingle);
        mDateDisplayStartMulti = findViewById(R.id.startDateMulti);
        mDateDisplayEndMulti = findViewById(R.id.endDateMulti);
        imageResetProject = findViewById(R.id.imageResetFilterProject);
        imageResetType = findViewById(R.id.imageResetFilterType);
        textNumberType = findViewById(R.id.textNumberType);
        textNumberProject = findViewById(R.id.textNumber);

        // Clears the filter and the search text. setText also fires the text watcher, which
        // filters again with an empty string.
        imageResetProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(projectAdapter!=null){
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");
            }
        });

        imageResetType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(typeAdapter!=null){
                    typeAdapter.getFilter().filter("");
                }
                typeSearch.setText("");
            }
        });

        // get the current date

        cal1 = Calendar.getInstance();
        // Today's date seeds both DatePickerDialogs created by onCreateDialog.
        day   = cal1.get(Calendar.DAY_OF_MONTH);
        month = cal1.get(Calendar.MONTH);
        year  = cal1.get(Calendar.YEAR);

        cal2 = Calendar.getInstance();
        day2   = cal2.get(Calendar.DAY_OF_MONTH);
        month2 = cal2.get(Calendar.MONTH);
        year2 = cal2.get(Calendar.YEAR);

        // For single-day approval, one dialog with start and end tabs collects both moments in
        // 5-minute steps. The end tab hides its day column.
        mDateDisplayStartSingle.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                DoubleDateAndTimePickerDialog.Builder builder = new DoubleDateAndTimePickerDialog.Builder(JobRiskStart.this)
                        .setTab1DisplayDays(false)
                        .minutesStep(5)
                        .mainColor(getResources().getColor(R.color.mainTextColor))
                        .title(getResources().getString(R.string.PX_job_approval_time))
                        .tab0Text(getResources().getString(R.string.PX_start))
                        .tab1Text(getResources().getString(R.string.PX_end))
                        .listener(new DoubleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(List<Date> dates) {
                                // The listener reads index 0 as the start and index 1 as the end,
                                // so it needs both entries in the list.
                                if(dates!=null){
                                    Date d1 = dates.get(0);
                                    Date d2 = dates.get(1);
                                    startDate = d1.getTime();
                                    endDate = d2.getTime();
                                    // The label shows the start date, the approved-until text and
                                    // only the time part of the end.
                                    mDateDisplayStartSingle.setText(util_Date.getDate(Long.valueOf(startDate),"dd MMM yyyy ",true) + " " + getResources().getString(R.string.PX_approved_until) + util_Date.getTime((Long.valueOf(endDate))));
                                }
                            }
                        });
                builder.display();
            }
        });

        mDateDisplayStartMulti.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // showDialog(0) reaches onCreateDialog case 0, which builds the start picker. id 1
                // builds the end picker.
                showDialog(0);
            }
        });

        mDateDisplayEndMulti.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                showDialog(1);
            }
        });



        // Both date sections stay hidden until onTypeSelected shows the one that matches the
        // chosen type's permit value.
        layoutSingleDayApproval.setVisibility(View.GONE);
        layoutMultiDayApproval.setVisibility(View.GONE);

        projectSearch = findViewById(R.id.search_project);
        typeSearch = findViewById(R.id.search_type);
        recyclerViewProject = findViewById(R.id.projectView);
        recyclerViewType = findViewById(R.id.typeView);
        locationSearch = findViewById(R.id.search_location);

        recyclerViewProject.setHasFixedSize(true);
        linearLayoutManagerProject = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerViewProject.setLayoutManager(linearLayoutManagerProject);
        // %PROJECT% is replaced with the customer's term for a project, which is then used in the
        // hint and in the validation Toast.
        String PROJECT = util_Customer.replaceVariables(context,"%PROJECT%");
        projectSearch.setHint("Search " + PROJECT);

        // A null list hides the project row and shows a count of 0. Otherwise projectid is passed
        // to the adapter as the preselection, and filtering by its id text narrows the list to the
        // restored project.
        List<Project> projects = Helper_Project.getSessionProjects(context);
        if(projects!=null){
            recyclerViewProject.setVisibility(View.VISIBLE);
            projectAdapter = new ProjectRecycleViewAdapter(context,projects,this,projectid,false);
            recyclerViewProject.setAdapter(projectAdapter);
            textNumberProject.setText("[ " + projects.size() + " ]");
            if(projectid>0){
                projectAdapter.getFilter().filter(""+projectid);
            }
        } else { textNumberProject.setText("[ 0 ] "); recyclerViewProject.setVisibility(View.GONE); }


        implementEventsProject();

        ConnectionState connState = util_Persist.retrieveConnectionState(context);

        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(12);
        border.setColor(Color.parseColor(connState.getColour_light()));

        // The sub-location section appears only when the option equals "1", ignoring case.
        // Otherwise setLocation stays false.
        String location = Helper_FlexOption.getID(context,"JRM_SUB_LOCATION");
        LinearLayout layoutLocation = findViewById(R.id.layout_location);
        // Touching the search field opens the location chooser instead of letting the user type,
        // because locationspinnerOnTouch consumes the event.
        locationSearch.setOnTouchListener(locationspinnerOnTouch);
        if(location!=null && location.equalsIgnoreCase("1")){
            String locationhint = Helper_FlexOption.getID(context,"sublocationlabel");
            // Falls back to the built-in label when no custom sub-location label is configured.
            if(locationhint==null){ locationhint = getResources().getString(R.string.PX_sub_location);  }
            if(locationhint!=null){locationSearch.setHint(getResources().getString(R.string.PX_search) + "  " + locationhint);}
            layoutLocation.setVisibility(View.VISIBLE);
            // Loads the locations of the current projectid, which may be 0 or a restored value,
            // and reselects a restored locationID.
            setLocationList();
            setLocation = true;
        } else { setLocation = false; layoutLocation.setVisibility(View.GONE);}

        recyclerViewType.setHasFixedSize(true);
        linearLayoutManagerType = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerViewType.setLayoutManager(linearLayoutManagerType);

        // Lists every master type. A restored typeid is preselected and filtered the same way as
        // projectid.
        List<JRM_MasterType> types = Helper_JRM_MasterType.getAll(context);;
        if(types!=null){
            recyclerViewType.setVisibility(View.VISIBLE);
            typeAdapter = new TypeRecycleViewAdapter(context,types,this,typeid);
            recyclerViewType.setAdapter(typeAdapter);
            if(typeid>0){
                typeAdapter.getFilter().filter(""+typeid);
            }
            textNumberType.setText("[ " + types.size() + " ]");
        } else { textNumberType.setText("[ 0 ] "); recyclerViewType.setVisibility(View.GONE);}

        implementEventsType();



        FloatingActionButton floatingActionButton = findViewById(R.id.floatingActionButton);

        AwsomeFontDrawable start_save = new AwsomeFontDrawable(this, R.string.fa_file_check_solid,true,false);
        start_save.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        start_save.setTextSize(25);
        floatingActionButton.setImageDrawable(start_save);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: project and type chosen, then the dates the type's
                // permit value requires, then training. The first failing check shows its Toast
                // and stops.
                if(projectid>0 && typeid>0){
                    JRM_MasterType mastertype = Helper_JRM_MasterType.getId(context,typeid);
                    // A local permit parsed from the stored master type. Non-numeric text leaves
                    // it at 0, which needs no dates.
                    int permit = 0;
                    if(mastertype!=null){
                        try {
                            permit = Integer.parseInt(mastertype.getPermit());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                    // Permit 1 needs a start. Permit 2 needs both a start and an end. Any other
                    // value passes without dates.
                    if(permit==1 && startDate == 0){
                        Toast.makeText(context,getResources().getString(R.string.PX_please_select_date_and_time),Toast.LENGTH_SHORT).show(); return;
                    }
                    if(permit==2 && (startDate == 0 || endDate == 0)){
                        Toast.makeText(context,getResources().getString(R.string.PX_please_select_start_date_and_end_date),Toast.LENGTH_SHORT).show(); return;
                    }
                    // Locks the screen to its current orientation before the background task
                    // starts, so turning the device does not swap landscape and portrait during
                    // creation.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                    // Records are only created when the employee in the session meets the training
                    // requirements for the chosen type in their company.
                    boolean hasTrainingRequirements = Helper_JRM_MasterTraining.hasTrainingRequirements(context,typeid, sess.getCompany(), sess.getSession_eid());
                    if(hasTrainingRequirements){
                        UP_JRM_job_risk jrm = new UP_JRM_job_risk();
                        // The creation time is stored in seconds. The local id comes from the Save
                        // return value cast to int, and StartJob uses it as the jrmid of every
                        // child row.
                        jrm.setCreatedate(System.currentTimeMillis()/1000L);
                        jrm.setEmployeeid(sess.getSession_eid());
                        jrm.setCompany(sess.getCompany());
                        jrm.setProjectid(projectid);
                        jrm.setLocid(locationID);
                        jrm.setSource("Manual");
                        jrm.setTypeid(typeid);
                        long id = Helper_UP_JRM_JobRisk.Save(context,jrm);
                        jrm.setLocalId((int)id);

                        // The record is already saved at this point. StartJob then adds the dates
                        // and child rows off the main thread.
                        new StartJob(context,jrm).execute();
                    } else {
                        Toast.makeText(context,getResources().getString(R.string.PX_you_do_not_have_the_valid_training_requirements_to_create_this),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String PROJECT = util_Customer.replaceVariables(context,"%PROJECT%");
                    Toast.makeText(context,"Please select " + PROJECT + " and type ",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Adds the dates and seeds every child row of a job risk record that has already been saved,
     * showing a progress dialog while it runs. It then hands over to JobRiskMain.
     */
    private class StartJob extends AsyncTask<Void,Void,Void> {
        private ProgressDialog dialog;
        Context mContext;
        UP_JRM_job_risk lAudit;

        StartJob(Context context,UP_JRM_job_risk lAudit){
            this.lAudit = lAudit;
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {

            if(!JobRiskStart.this.isFinishing()){
                if(dialog!=null && dialog.isShowing()){
                    dialog.cancel();
                    dialog = null;
                }
            }
            this.dialog = new ProgressDialog(JobRiskStart.this);
            dialog.setMessage(getResources().getString(R.string.PX_creating_new_please_wait));
            // The progress dialog cannot be cancelled, so the user cannot leave while the rows are
            // written. It is not shown once the activity is finishing.
            dialog.setProgressDrawable(getResources().getDrawable(R.drawable.loading0001));
            dialog.setCancelable(false);
            if(!JobRiskStart.this.isFinishing()){
                if(dialog!=null && !dialog.isShowing()){
                    dialog.show();
                }
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Milliseconds become seconds here. A zero value is skipped, so types without dates
            // leave the record's date fields unset.
            if(startDate>0){
                lAudit.setStartdate(startDate/1000L);
            }
            if(endDate>0){
                lAudit.setEnddate(endDate/1000L);
            }
            // Saves the dates added above onto the existing row rather than inserting a new one.
            Helper_UP_JRM_JobRisk.Update(context,lAudit);
            // Main sections are not filtered by type. Every one is copied and marked as included.
            ArrayList<JRM_MainSections> mainSection = HelperJRM_MainSections.getAll(context);
            if(mainSection!=null){
                for(JRM_MainSections mSection : mainSection){
                    UP_JRM_MainSection uprec = new UP_JRM_MainSection();
                    uprec.setSid(mSection.getJrmsectionId());
                    uprec.setJrmid(lAudit.getLocalId());
                    uprec.setDisplayorder(mSection.getDisplayorder());
                    uprec.setIncluded(1);
                    Helper_UP_JRM_MainSection.Save(mContext,uprec);
                }
            }
            // Hazards, prestart checks, sections and PPE are all read for the record's type, with
            // one upload row per master row.
            ArrayList<JRM_MasterHazard> hazards = Helper_JRM_MasterHazard.getAll(mContext,lAudit.getTypeid());
            if(hazards!=null){
                for(JRM_MasterHazard hazard:hazards){
                    UP_JRM_hazard jrm_hazard = new UP_JRM_hazard();
                    jrm_hazard.setHazardid(hazard.getMasterhazardId());
                    jrm_hazard.setJrmid(lAudit.getLocalId());
                    Helper_UP_JRM_hazard.Save(mContext,jrm_hazard);
                }
            }
            String JRM_preStart = Helper_FlexOption.getID(context,"JRM_preStart");
            // Prestart rows are created only when the JRM_preStart option equals "1". Each starts
            // with -1 instead of a real answer.
            if(JRM_preStart!=null && JRM_preStart.equalsIgnoreCase("1")){
                ArrayList<JRM_MasterPreStart> prestart = Helper_JRM_MasterPreStart.getAll(mContext,lAudit.getTypeid());
                if(prestart!=null){
                    for(JRM_MasterPreStart hazard:prestart){
                        UP_JRM_prestart jrm_prestart = new UP_JRM_prestart();
                        jrm_prestart.setPreid(hazard.getMasterprestartId());
                        jrm_prestart.setJrmid(lAudit.getLocalId());
                        jrm_prestart.setAnswer(-1);
                        Helper_UP_JRM_prestart.Save(mContext,jrm_prestart);
                    }
                }
            }

            ArrayList<JRM_MasterSections> sections = HelperJRM_MasterSections.getAll(mContext,lAudit.getTypeid());
            if(sections!=null){
                for(JRM_MasterSections section : sections){
                    UP_JRM_Section up_jrm_section = new UP_JRM_Section();
                    up_jrm_section.setJrmid(lAudit.getLocalId());
                    up_jrm_section.setSid(section.getJrmsectionId());
                    up_jrm_section.setDisplayorder(section.getDisplayorder());
                    Helper_UP_JRM_Section.Save(mContext,up_jrm_section);
                }
            }
            ArrayList<JRM_MasterPPE> ppes = Helper_JRM_MasterPPE.getAll(mContext,lAudit.getTypeid());
            if(ppes!=null){
                for (JRM_MasterPPE mppe:ppes){
                    UP_JRM_PPE  uppe = new UP_JRM_PPE();
                    uppe.setJrmid(lAudit.getLocalId());
                    uppe.setPpeid(mppe.getPpeconfigId());
                    // Every PPE item starts unselected.
                    uppe.setSelected(0);
                    Helper_UP_JRM_PPE.Save(mContext,uppe);
                }
            }

            // create an answer row for every question of each assigned section
            UP_JRM_Section[] assignedSections = Helper_UP_JRM_Section.getAll(mContext,lAudit.getLocalId());
            // Reads back the sections just saved for this record, so it must run after the section
            // loop above; otherwise no answer rows would be created.
            if(assignedSections!=null && assignedSections.length>0){
                for(UP_JRM_Section sec:assignedSections){
                    JRM_MasterQuestions[] questions =  Helper_JRM_MasterQuestions.getSection(JobRiskStart.this.context,sec.getSid());
                    if(questions !=null && questions.length>0){
                        // The display order restarts for each section, so a section with three
                        // questions gets orders 0, 1 and 2.
                        int displayOrder = 0;
                        for(JRM_MasterQuestions q:questions){
                            UP_JRM_Answer answer =  new UP_JRM_Answer();
                            answer.setJrmid(lAudit.getLocalId());
                            // The answer's section id comes from the question itself, and its type
                            // from the question type.
                            answer.setSid(q.getSectionid());
                            answer.setQid(q.getJrmquestionId());
                            answer.setDisplayorder(displayOrder);
                            answer.setTypeid(q.getQtype());
                            Helper_UP_JRM_Answer.Save(JobRiskStart.this.context,answer);
                            displayOrder++;
                        }
                    }
                }
            }
        return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(dialog!=null && !JobRiskStart.this.isFinishing()){
                if(dialog!=null && dialog.isShowing()){
                    try{
                        dialog.cancel();
                        dialog = null;
                    } catch (Exception e){ e.printStackTrace(); }
                }
            }
            Intent intent = new Intent(context,JobRiskMain.class);
            Bundle b = new Bundle();
            b.putInt("aid",  lAudit.getLocalId());
            intent.putExtras(b);
            startActivity(intent);
            finish();
        }
    }



    /**
     * Each keystroke in the type search box filters the type adapter with the full current text.
     */
    private void implementEventsType() {
        typeSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(typeAdapter!=null){
                    typeAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Returns true to consume every touch, so the field and the spinner never react on their own.
     * The chooser opens only after a project is selected; otherwise a Toast asks for one.
     */
    private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (projectid > 0) {
                // Runs for each touch event of a gesture, so selectLocation may be called more
                // than once; it cancels any dialog that is already showing before building a new
                // one.
                selectLocation();
            } else {
                Toast.makeText(context,getResources().getString(R.string.PX_please_select_PROJECTTEXT_first),Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };

    /**
     * Scans the spinner entries in order and selects the first whose key parses to locid, storing
     * it in locationID. Example: locid 42 with keys "7" and "42" selects index 1. Keys that do not
     * parse are skipped, and when nothing matches both the selection and locationID stay
     * unchanged.
     */
    private void updateSpinnerLocation(int locid){
        int intloc = 0;
        for(int i =0; i<projectLocationSpinner.getCount(); i++){
            @SuppressWarnings("unchecked")
            Map.Entry<String, String> entry = (Map.Entry<String, String>)projectLocationSpinner.getItemAtPosition(i);
            if(entry!=null){
                try{
                    intloc = Integer.parseInt(entry.getKey());
                    if(intloc ==locid){
                        projectLocationSpinner.setSelection(i);
                        this.locationID = intloc;
                        return;
                    }
                } catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Rebuilds the location map for projectid. The spinner is made non-clickable, and touches go
     * to the chooser dialog instead. A null map leaves the spinner's current adapter as it is.
     */
    public void setLocationList(){
        projectsLocation = Helper_ProjectLocations.createLocation(context,projectid);
        projectLocationSpinner.setOnTouchListener(locationspinnerOnTouch);
        projectLocationSpinner.setClickable(false);
        if(projectsLocation!=null){
            projectLocationSpinner.setVisibility(View.VISIBLE);
            locationMapAdapter = new ProjectLocationSpinnerMap(projectsLocation);
            projectLocationSpinner.setAdapter(locationMapAdapter);
        }
        // Reselects a previously chosen location, if any, in the new list.
        if(locationID>0) {
            updateSpinnerLocation(locationID);
        }
    }




    /**
     * Each keystroke in the project search box filters the project adapter with the full current
     * text.
     */
    private void implementEventsProject() {
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(projectAdapter!=null){
                    projectAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }



    /**
     * Shows a translucent, full-screen list of the current project's locations. Tapping a row
     * picks it; a long press shows its full path.
     */
    private void selectLocation(){
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect_white);
        // The map is rebuilt here too, so the chooser reflects the project selected at the moment
        // it opens.
        projectsLocation = Helper_ProjectLocations.createLocation(context,projectid);
        ListView listView = dialog.findViewById(R.id.listView);
        if(projectsLocation!=null){
            locationMapAdapter = new ProjectLocationSpinnerMap(projectsLocation);
            listView.setAdapter(locationMapAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RelativeLayout projectMaster = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    // Each row's projectMaster view carries the location id as its tag text.
                    int locid = Integer.parseInt(projectMaster.getTag().toString());
                    locationID = locid;
                    updateSpinnerLocation(locid);
                    // Closes the chooser once a location is picked, but only if the activity is
                    // not finishing.
                    if(JobRiskStart.this.dialog!=null){
                        if(!JobRiskStart.this.isFinishing()){
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    }
                }
            });
            listView.setLongClickable(true);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    RelativeLayout projectMaster = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    int locid = Integer.parseInt(projectMaster.getTag().toString());
                    ProjectLocations projectLocations = Helper_ProjectLocations.getProjectLocationsForId(context,locid);
                    String folder = "";
                    // A path prefix is built only for locations with a parent above 0. Top-level
                    // locations keep their displayed name.
                    if(projectLocations !=null && projectLocations.getParent()>0){
                        folder = Helper_ProjectLocations.createPath(context,projectLocations.getParent());
                    }
                    // long press shows the full location path
                    if(folder!=null && !folder.equalsIgnoreCase("")){
                        TextView spinner_name = view.findViewById(R.id.spinner_name);
                        spinner_name.setText(folder + projectLocations.getName());
                    }
                    return true;
                }
            });
            // Returning false lets every key through to the EditText, so typing still reaches the
            // text watcher below.
            EditText filter = this.dialog.findViewById(R.id.filter_text);
            filter.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            filter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable text) {
                    // Both branches pass the current text to the adapter's search, so clearing the
                    // box searches with an empty string.
                    if(text.toString().equalsIgnoreCase("")){
                        if(locationMapAdapter!=null){
                            locationMapAdapter.search(text.toString());
                        }
                    } else {
                        if(locationMapAdapter!=null){
                            locationMapAdapter.search(text.toString());
                        }
                    }
                }
            });
        }


        // The dialog is not shown if the activity is already finishing.
        if(!this.isFinishing()){
            if(dialog!=null && !dialog.isShowing()){
                dialog.show();
            }
        }

    }


    @Override
    public void onProjectSelected(Project project, boolean favourite) {
        // Changing the project clears the location unless the new project's list holds the
        // previous one.
        projectid = project.getProjectid();
        // locationID is cleared when the project changes and restored only if the new project's
        // list contains it.
        int previousLocationID = locationID;
        locationID = 0;
        if(setLocation){
            setLocationList();
            // Example: previous location 42, and the new project's map contains key "42"; 42 is
            // restored. Otherwise locationID stays 0.
            if(projectsLocation!=null && previousLocationID>0){
                updateSpinnerLocation(previousLocationID);
            }
        }
    }

    @Override
    public void onTypeSelected(JRM_MasterType type) {
        typeid = type.getMastertypeId();
        // A non-numeric permit value in the type leaves this at 0, which behaves like no review.
        int permit = 0;
        try {
            permit = Integer.parseInt(type.getPermit());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        switch (permit){
            // 0: no date selection
            // 1: a single date and time
            // 2: a start and an end date
            case JobRiskConstants.JRM_NO_REVIEW:
                layoutSingleDayApproval.setVisibility(View.GONE);
                layoutMultiDayApproval.setVisibility(View.GONE);
                // Resets the dates so values chosen under a previous type cannot pass the create
                // button's date checks.
                startDate=0;
                endDate = 0;
                break;
            case JobRiskConstants.JRM_SINGLE_DAY_APPROVAL:
                layoutSingleDayApproval.setVisibility(View.VISIBLE);
                layoutMultiDayApproval.setVisibility(View.GONE);
                mDateDisplayStartSingle.setText(getResources().getString(R.string.PX_start_date));
                // The single-day label returns to its prompt and both dates reset, so a new start
                // and end must be picked.
                startDate = 0; endDate = 0;
                break;
            case JobRiskConstants.JRM_MULTI_DAY_APPROVAL:
                layoutMultiDayApproval.setVisibility(View.VISIBLE);
                layoutSingleDayApproval.setVisibility(View.GONE);
                // Multi-day approval starts today and shows it. The end stays 0 until picked,
                // which blocks creation until then.
                startDate = System.currentTimeMillis();
                if(mDateDisplayStartMulti.getVisibility()== View.VISIBLE){
                    mDateDisplayStartMulti.setText(util_Date.getDate(Long.valueOf(startDate),"dd MMM yyyy",false));
                }
                endDate = 0;
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // id 0 builds the start picker and id 1 the end picker; any other id yields null. Both use
        // the date fields set in onResume as their starting values.
        switch (id) {
            case 0:
                return new DatePickerDialog(this, dateStartPickerListener, year, month, day);
            case 1:
                return new DatePickerDialog(this, dateEndPickerListener, year2, month2, day2);
        }
        return null;
    }

    // updates the date we display in the TextView
    // the OnDateSetListener #1
    private DatePickerDialog.OnDateSetListener dateStartPickerListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                    // Only the date fields change; the time of day stays at the moment cal1 was
                    // created. Whichever date label is visible is updated.
                    cal1.set(Calendar.YEAR, selectedYear);
                    cal1.set(Calendar.MONTH, selectedMonth);
                    cal1.set(Calendar.DAY_OF_MONTH, selectedDay);
                    startDate = cal1.getTimeInMillis();
                    if(mDateDisplayStartMulti.getVisibility()== View.VISIBLE) {
                        mDateDisplayStartMulti.setText(util_Date.getDate(Long.valueOf(cal1.getTimeInMillis()), "dd MMM yyyy", false));
                    }
                    if(mDateDisplayStartSingle.getVisibility()==View.VISIBLE){
                       mDateDisplayStartSingle.setText(util_Date.getDate(Long.valueOf(cal1.getTimeInMillis()),"dd MMM yyyy",false));
                    }
                }
            };

    // the OnDateSetListener #2
    private DatePickerDialog.OnDateSetListener dateEndPickerListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                    cal2.set(Calendar.YEAR, selectedYear);
                    cal2.set(Calendar.MONTH, selectedMonth);
                    cal2.set(Calendar.DAY_OF_MONTH, selectedDay);
                    // Sets the end time to 23:59 so the chosen end day is included. Seconds and
                    // milliseconds stay at their values from when cal2 was created.
                    cal2.set(Calendar.HOUR_OF_DAY, 23);
                    cal2.set(Calendar.MINUTE, 59);
                    endDate = cal2.getTimeInMillis();
                    // Only the multi-day end label shows this date.
                    mDateDisplayEndMulti.setText(util_Date.getDate(Long.valueOf(cal2.getTimeInMillis()),"dd MMM yyyy",false));
                }
            };

}
