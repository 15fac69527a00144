/*
 * Lets an assessor pick an employee from a searchable, horizontally scrolling Realm list and a
 * training module from a custom picker, then creates an assessment and its blank answers before
 * opening TrainingMain. onCreate opens the Realm, restores the chosen employee id, then initViews
 * loads the modules, populateEmployeeRecyclerView binds the employee list and its change listener,
 * and setType binds the module spinner, in that order. The floating button calls doStart, which
 * saves a UP_TM_Assessment and runs StartTraining to write one answer per question off the UI
 * thread. employeeid is shared by onEmployeeSelected, the saved instance state and doStart.
 * onDestroy detaches the list listener before closing the Realm.
 */
package com.tormevel.flexsummary.flextm.ui.assessments;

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
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_AppQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.TrainingModuleSpinner;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * Implements the adapter's listener so a tap on an employee card reaches onEmployeeSelected, which
 * only records the id for doStart.
 */
public class TrainingStart  extends BaseActivity implements EmployeeRecycleViewAdapter2.EmployeesAdapterListener {

    private Toolbar toolbar;
    private EditText searchEmployee;
    ImageView imageResetFilterEmployee;

    Context context;
    Session sess;
    Realm mRealm;
    /**
     * Zero means no employee chosen; doStart proceeds only when this is greater than zero, and it
     * survives recreation through the saved instance state.
     */
    int employeeid = 0;
    RealmQuery<DATA_EP_employee> query;
    /**
     * Kept as a field so clearLists can detach the change listener from the same results object
     * before the Realm closes.
     */
    RealmResults<DATA_EP_employee> list;
    Spinner courseOptions;
    TextView employeeNumber ;
    /**
     * Unfiltered module list shared by the spinner adapter and the picker dialog, which falls back
     * to it when the search text is empty.
     */
    ArrayList<TrainingModule> modules;
    /**
     * Holds the module picker dialog; StartTraining declares its own ProgressDialog field with the
     * same name, which hides this one inside that class.
     */
    Dialog dialog;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the chosen employee so that, after rotation, onCreate reads it back and
        // populateEmployeeRecyclerView filters the list down to that employee.
        savedInstanceState.putInt("employeeid",employeeid);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This activity owns this Realm instance: the employee query and the adapter use it, and
        // onDestroy closes it.
        mRealm = Realm.getDefaultInstance();

        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);

        setContentView(R.layout.assessment_new_layout);

        // Restored before populateEmployeeRecyclerView runs, so the adapter receives the previous
        // selection and the id filter is applied.
        if(savedInstanceState!=null){
            employeeid = savedInstanceState.getInt("employeeid",employeeid);
        }

        //Setup Toolbar
        toolbar = findViewById(R.id.toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_text);
        if (mTitle != null) {
            // The toolbar title comes from the display name of the module with code "TM"; if that
            // module is not found, the layout's own text stays.
            Modules mi = Helper_Modules.getModule(context, "TM");
            if (mi != null) {
                mTitle.setText("" + mi.getDisplayname());
            }
        }
        setSupportActionBar(toolbar);

        //populate list
        initViews();

        //populate employees
        populateEmployeeRecyclerView();

        // Must run after initViews, because it uses courseOptions and modules, both assigned
        // there.
        setType();

        //add float button for starting the assessment
        FloatingActionButton fab = findViewById(R.id.floatingActionButton);
        // Builds the button icon from a font glyph string, drawn in white at size 25.
        AwsomeFontDrawable afd = new AwsomeFontDrawable(this, R.string.fa_file_check_solid, true, false);
        afd.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        afd.setTextSize(25f);

        fab.setImageDrawable(afd);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doStart();
            }
        });
    }

    public void initViews(){

        courseOptions  = findViewById(R.id.module_spinner);

        // Modules are fetched with delivery argument 7, the same value the picker's search passes
        // to filterModuleDelivery, so search results come from the same set.
        modules = Helper_TrainingModules.getDeliveryType(context, 7);
        // finish() does not end this method; the remaining setup in initViews and onCreate still
        // runs with the same list before the activity closes.
        if(modules==null||modules.size()==0){
            Toast.makeText(context,"No Courses Available for App Assessment",Toast.LENGTH_SHORT).show();
            finish();
        }

        employeeNumber = findViewById(R.id.textNumber);
        searchEmployee = findViewById(R.id.search_employee);

        imageResetFilterEmployee = findViewById(R.id.imageResetFilterEmployee);
        // Clears the adapter filter and the search box; setting the text to empty also fires the
        // search TextWatcher, which filters with an empty string again.
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(employeeAdapter!=null) {
                    employeeAdapter.getFilter().filter("");
                }
                searchEmployee.setText("");
            }
        });

        ConnectionState cs = util_Persist.retrieveConnectionState(context);

        //Build rounded background for the module label
        GradientDrawable elementBackgroundNew = new GradientDrawable();

        elementBackgroundNew.setCornerRadius(12f);
        // Color.parseColor throws IllegalArgumentException if the stored light colour is not a
        // parseable colour string.
        elementBackgroundNew.setColor(Color.parseColor(cs.getColour_light()));

        TextView dsemodule = findViewById(R.id.dse_module_label);
        dsemodule.setBackground(elementBackgroundNew);

        //setup timer

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

    }

    public void setType(){

        TrainingModuleSpinner indApter = new TrainingModuleSpinner(context, R.layout.tm_module_spinner_item, modules);
        courseOptions.setAdapter(indApter);
        // Disables the spinner's own click so the touch listener alone decides what a tap does.
        courseOptions.setClickable(false);
        // The touch listener consumes every touch and opens the custom searchable picker instead
        // of the spinner's native dropdown.
        courseOptions.setOnTouchListener(modulesOnTouch);

    }

    private void populateEmployeeRecyclerView() {

        RecyclerView recyclerView = findViewById(R.id.employeeView);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // Employees scroll horizontally as a single row of cards.
        LinearLayoutManager mLinearLayoutRecycle = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLinearLayoutRecycle);

        //get list of employees and populate
        query = Helper_Employee.getEmployeesSettingRealm(context, 0, mRealm,"");
        // Runs synchronously against this activity's Realm and sorts by surname A to Z.
        list = query.findAll().sort("surname", Sort.ASCENDING);

        list.addChangeListener(changeListener);
        if (list != null) {
            recyclerView.setVisibility(View.VISIBLE);

            employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, employeeid,false, mRealm, 0);

            recyclerView.setAdapter(employeeAdapter);

            // Shows the full result count once, for example "[ 42 ]" for 42 employees; typing in
            // the search box does not update this number.
            employeeNumber.setText("[ " + list.size() + " ]");

            // Filters by the id as text, so a restored employee 15 filters on "15" and the
            // previous selection is brought back into view.
            if(employeeid>0){
                employeeAdapter.getFilter().filter(employeeid+"");
            }
        } else {
            employeeNumber.setText("[ 0 ]");
            recyclerView.setVisibility(View.GONE);
        }

        // filter employees as the user types
        searchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(employeeAdapter!=null) {
                    // Filters on every keystroke with the full current text, not just the changed
                    // characters.
                    employeeAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });
    }

    public void doStart(){

        int courseId = 0;

        // With no selection the position is INVALID_POSITION, getItemAtPosition returns null, and
        // courseId stays 0, so the toast below is shown.
        TrainingModule tm = (TrainingModule) courseOptions.getItemAtPosition(courseOptions.getSelectedItemPosition());
        if(tm!=null)
            courseId = tm.getModulelistId();

        // Both an employee and a module with a positive list id are required before anything is
        // written.
        if(employeeid>0&&courseId>0){

            //lock screen before starting to create empty answers.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            // Timestamp is the current epoch milliseconds, the assessor is the session's employee
            // id, company is fixed at 0, and eid and mid identify the employee and module.
            UP_TM_Assessment assessment = new UP_TM_Assessment();
            assessment.setDate(System.currentTimeMillis());
            assessment.setAssessor(sess.getSession_eid());
            assessment.setCompany(0);
            assessment.setEid(employeeid);
            assessment.setMid(courseId);

            // The id returned by Save is cast to int; it links every answer through setLiid and is
            // later passed to TrainingMain as "aid".
            int liid = (int) Helper_TM_Assessment.Save(context, assessment);
            StartTraining st = new StartTraining(liid, courseId);
            st.execute();

        }else{
            Toast.makeText(context,"Please select employee and type of course",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes one answer row per module question in the background and reports "SUCCESS", or "FAIL"
     * when the module has no questions.
     */
    private class StartTraining extends AsyncTask<String, String, String> {

        int lTraining;
        int typeid;
        private ProgressDialog dialog;

        StartTraining(int liid, int ttype){
            lTraining = liid;
            typeid = ttype;
        }

        @Override
        protected void onPreExecute() {

            if (!isFinishing()) {
                if (dialog!=null&&dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }
            dialog = new ProgressDialog(TrainingStart.this);
            dialog.setMessage(getResources().getString(R.string.PX_creating_new_please_wait));
            dialog.setProgressDrawable(getResources().getDrawable(R.drawable.loading0001));
            // Non-cancelable so the user cannot dismiss the progress dialog and interact with the
            // screen while answers are being written.
            dialog.setCancelable(false);

            if (!isFinishing()) {
                if (dialog!=null&&!dialog.isShowing()) {
                    dialog.show();
                }
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String response = "FAIL";

            // Questions are looked up by module list id, the typeid passed in from doStart.
            TM_MasterQuestions[] questions = Helper_TM_AppQuestions.getInspectionQuestions(context, typeid);

            if(questions!=null&&questions.length>0){

                for(TM_MasterQuestions q: questions){
                    UP_TM_Answer a = new UP_TM_Answer();
                    // Each answer is tied to the new assessment through liid and to its question
                    // through the question id stored with setType.
                    a.setLiid(lTraining);
                    a.setType(q.getAppquestionsId());

                    // Questions of type 3 start with "F" and type 7 with "N"; answers to all other
                    // types are saved with no answer set.
                    if(q.getType()==3){
                        a.setAnswer("F");
                    }
                    if(q.getType()==7){
                        a.setAnswer("N");
                    }



                    Helper_TM_Answer.Save(context, a);
                }

                response = "SUCCESS";

            }else{
                //delete assessment
                Helper_TM_Assessment.deleteID(getBaseContext(), lTraining);
            }

            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed only while the activity is still alive; any exception from
            // cancel is logged and ignored.
            if (dialog!=null&&!isFinishing()) {
                if (dialog.isShowing()) {
                    try {
                        dialog.cancel();
                        dialog = null;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // On success TrainingMain opens with the assessment id under "aid", and finish()
            // removes this screen from the back stack.
            if(result.equalsIgnoreCase("SUCCESS")){
                Intent nt = new Intent(context, TrainingMain.class);
                Bundle extras = new Bundle();

                extras.putInt("aid", lTraining);

                nt.putExtras(extras);
                startActivity(nt);
                finish();

            }else{
                // Reached when the module had no questions and its assessment was deleted.
                Toast.makeText(context,"No sections",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private View.OnTouchListener modulesOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            v2ModuleSelect();

            // Returning true consumes the event, so the spinner never handles the touch itself.
            return true;
        }
    };

    /**
     * The parameter is a module list id, not a position; for example, tag "12" selects the first
     * spinner row whose module id is 12. If no row matches, the selection is unchanged.
     */
    private void updateModuleSpinner(int pos){


        for(int i = 0; i< courseOptions.getCount(); i++){
            TrainingModule tm = (TrainingModule) courseOptions.getItemAtPosition(i);
            if(tm.getModulelistId()==pos){
                courseOptions.setSelection(i);
                break;
            }
        }
    }

    /**
     * Shows a full-screen translucent list of modules with a search box; a tap on a row selects
     * the matching module in courseOptions and closes the dialog.
     */
    private void v2ModuleSelect(){


        // A picker that is already showing is cancelled first, so only one is on screen at a time.
        if(dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }

        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect_white);


        final ListView gridView = (ListView) dialog.findViewById(R.id.listView);
        TrainingModuleSpinner projectAdapter = new TrainingModuleSpinner(context,R.layout.tm_module_spinner_item,modules);
        gridView.setAdapter(projectAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?>parent,
            View view,
            int position,
            long id) {
                // The row's tag carries the module id, which stays correct when the list is
                // filtered and row positions no longer match the spinner; parseInt throws
                // NumberFormatException if the tag is not numeric.
                LinearLayout pm = view.findViewById(R.id.projectMaster);

                String ss = pm.getTag().toString();

                int pos = Integer.parseInt(ss);

                updateModuleSpinner(pos);

                dialog.dismiss();
            }
        });

        EditText filterProjects = dialog.findViewById(R.id.filter_text);
        filterProjects.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // An empty search restores the full module list; other text is matched by the
                // helper, and each change binds a fresh adapter.
                String text = arg0.toString();
                ArrayList<TrainingModule> modulesFiltered;
                if(text.equalsIgnoreCase("")){
                    modulesFiltered = modules;
                    TrainingModuleSpinner projectAdapter = new TrainingModuleSpinner(context,R.layout.tm_module_spinner_item,modulesFiltered);
                    gridView.setAdapter(projectAdapter);
                }else {

                    modulesFiltered = Helper_TrainingModules.filterModuleDelivery(context,text,7);
                    TrainingModuleSpinner projectAdapter = new TrainingModuleSpinner(context,R.layout.tm_module_spinner_item,modulesFiltered);
                    gridView.setAdapter(projectAdapter);
                }
            }
        });
        // Shown only while the activity is not finishing, so the dialog is never attached to a
        // closing window.
        if (!isFinishing()&&dialog!=null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
    @Override
    public void onEmployeeSelected(DATA_EP_employee selected, boolean isLong) {

        // Only records the id; the list is not refiltered and nothing is saved until doStart runs.
        employeeid = selected.getEmployeeId();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before the Realm closes, because the results cannot be used once
        // their Realm is closed.
        clearLists();
        if(mRealm!=null&&!mRealm.isClosed()){
            mRealm.close();
        }
    }

    public void clearLists(){

        // Any exception during cleanup is logged so onDestroy still reaches the Realm close.
        try{
            if(list!=null){
                list.removeAllChangeListeners();
            }

            query = null;
            employeeAdapter = null;

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null before the list is populated and after clearLists, which is why every use checks it
     * first.
     */
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    /**
     * Turns Realm change sets on the employee results into fine-grained RecyclerView
     * notifications, applying deletions, then insertions, then modifications.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object results, OrderedCollectionChangeSet changeSet) {
            // `null` means the async query returns the first time.
            if (changeSet == null) {
                if(employeeAdapter!=null) {
                    employeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Working from the last range back means that with deletions at 2 and 5 to 6, removing
            // 5 to 6 first leaves index 2 still pointing at the right row.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if(employeeAdapter!=null) {
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }

            // Insertions are applied after all removals, so their indices describe the list as it
            // stands once deletions are done.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if(employeeAdapter!=null) {
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }

            // Changed ranges only rebind rows in place; the item count does not change.
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if(employeeAdapter!=null) {
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };
}
