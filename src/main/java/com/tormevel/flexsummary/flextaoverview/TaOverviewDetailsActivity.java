/*
 * Shows one project's details screen: its site name and stored photo, a map thumbnail when both
 * coordinates parse to non-zero values, and a list of either employees or external workers below
 * them. The project id comes from saved state or intent extras, and every lookup here uses it.
 * Each list load goes through SyncTask, which runs a sync helper in the background while the
 * pulsator animates, then rebuilds the RecyclerView from local data in onPostExecute. Tapping the
 * employee or external label stores the id in the session and starts the matching sync, and the
 * search box filters whichever adapters exist.
 */
package com.tormevel.flexsummary.flextaoverview;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.GoogleMapThumbnailAsyncTask;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EmployeeRecycleViewNoSelectedAdapter;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.SubEmployeeRecycleViewNoSelectedAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class TaOverviewDetailsActivity extends BaseActivity {
    Context context;
    PulsatorLayout pulsator;
    ConnectionState cState;
    Session sess;
    /**
     * Stays 0 when neither saved state nor extras carry "projectid", and the project and worker
     * lookups then run with id 0.
     */
    int projectid=0;
    ImageView imageProject, imageMap;
    TextView employeeText, externalText;
    private EditText search;
    TextView presentNumber,titleProject;

    /**
     * Zero means unset: a coordinate that is missing, empty or unparsable keeps 0, and that
     * suppresses the map thumbnail.
     */
    double latitude=0, longitude=0;
    RecyclerView recyclerView;
    /**
     * Only one adapter is attached to recyclerView at a time, but once built both references stay
     * non-null, so the search filters both.
     */
    EmployeeRecycleViewNoSelectedAdapter employeeAdapter;
    SubEmployeeRecycleViewNoSelectedAdapter subemployeeAdapter;
    LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ta_overview_details);
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        // Saved state is read first and extras second, so extras win: saved 7 and extra 12 give
        // 12, while extras without the key keep 7, because the current value is passed as the
        // default.
        if (savedInstanceState != null) {
            projectid = savedInstanceState.getInt
                    ("projectid", projectid);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            projectid = extras.getInt("projectid", projectid);
        }
        setViews();
    }
    public void setViews(){
        imageProject = findViewById(R.id.imageProject);
        imageMap = findViewById(R.id.imageMap);
        employeeText = findViewById(R.id.employee);
        externalText = findViewById(R.id.external);
        // getColour_dark must return a string Color.parseColor accepts, such as "#RRGGBB";
        // anything else throws IllegalArgumentException here, which is not caught.
        employeeText.setTextColor(Color.parseColor(cState.getColour_dark()));
        externalText.setTextColor(Color.parseColor(cState.getColour_dark()));
        presentNumber = findViewById(R.id.found);
        titleProject = findViewById(R.id.title);
        search = findViewById(R.id.search);
        // The count and search box stay hidden until setEmployeeAdapter or setExternalAdapter
        // shows them after the first sync.
        presentNumber.setVisibility(View.INVISIBLE);
        search.setVisibility(View.INVISIBLE);
        pulsator =  findViewById(R.id.pulsator);
        recyclerView =  findViewById(R.id.workers_list);
        // If no project matches, the title, photo and map are left blank, but the listeners and
        // the first sync are still set up below.
        Project project = Helper_Project.getProject(context,projectid);
        if (project!=null) {
            titleProject.setText(project.getSitename());

            try {
                String folder = util_FileSystem.getPhotoPath(context,4);
                File file = new File(folder,project.getProjectid() + ".jpg");
                if (file.exists()) {
                    // The authority must match a FileProvider declared for the app; otherwise
                    // getUriForFile throws, the catch below logs it, and the image stays empty.
                    Uri fileURI = FileProvider.getUriForFile(context,"com.tormevel.flexsummary", file);
                    // Disk and memory caching are both off, so a photo rewritten under the same
                    // file name is loaded fresh each time instead of from cache.
                    Glide.with(context)
                            .load(fileURI)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .centerCrop()
                                    .skipMemoryCache(true))
                            .into(imageProject);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_blank_project)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .centerCrop()
                                    .skipMemoryCache(true))
                            .into(imageProject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure only logs and keeps the previous value of 0, so "abc" behaves like
            // an empty latitude.
            if (project.getLat()!=null && !project.getLat().equalsIgnoreCase("")) {
                try {
                    latitude = Double.parseDouble(project.getLat());
                } catch (NumberFormatException e) {
                    Log.i("Togle","NumberFormatException"+e.toString());
                    e.printStackTrace();
                }
            }
            if (project.getLon()!=null && !project.getLon().equalsIgnoreCase("")) {
                try {
                    longitude =Double.parseDouble(project.getLon());
                } catch (NumberFormatException e) {
                    Log.i("Togle","NumberFormatException"+e.toString());
                    e.printStackTrace();
                }
            }
            // Both values must be non-zero: lat "52.1" with an empty lon leaves longitude 0, and
            // no thumbnail is requested.
            if (latitude!=0 && longitude!=0) {
                // The doubles are passed as strings by concatenation, so 52.1 becomes "52.1".
                GoogleMapThumbnailAsyncTask googleMapThumbnailAsyncTask = new GoogleMapThumbnailAsyncTask(this,imageMap,""+latitude,""+longitude);
                googleMapThumbnailAsyncTask.execute();
            }
        }
        employeeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SyncTask receives no project id, so the id is persisted in the session before
                // each sync starts.
                sess.setSession_pid(projectid);
                util_Persist.storeSession(context,sess);
                new SyncTask(context, cState, "employeeTAstatus", true).execute();
            }
        });
        externalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sess.setSession_pid(projectid);
                util_Persist.storeSession(context,sess);
                new SyncTask(context, cState, "supplierTAstatus", true).execute();
            }
        });
        search.addTextChangedListener(
                new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    // Each keystroke filters both lists with the full current text; an adapter
                    // that has not been built yet is skipped.
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (subemployeeAdapter!=null) {
                            subemployeeAdapter.getFilter().filter(s.toString());
                        }
                        if (employeeAdapter!=null) {
                            employeeAdapter.getFilter().filter(s.toString());
                        }
                    }
                });
        // The first load always shows employees; external workers appear only after their label is
        // tapped.
        new SyncTask(context, cState, "employeeTAstatus", true).execute();
    }
    /**
     * Rebuilds the list from the local employee store for projectid, then sets the count and the
     * search hint to match.
     */
    public void setEmployeeAdapter(){
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        ArrayList employees = Helper_Employee.listTaProjectEmployees(context,projectid);
        // A null list hides the list and search and shows "0"; an empty non-null list still shows
        // the list and search with a count of 0.
        if (employees!=null) {
            recyclerView.setVisibility(View.VISIBLE);
            employeeAdapter = new EmployeeRecycleViewNoSelectedAdapter(context, employees);
            recyclerView.setAdapter(employeeAdapter);
            presentNumber.setVisibility(View.VISIBLE);
            presentNumber.setText(""+employees.size());
            search.setVisibility(View.VISIBLE);
            search.setHint(getResources().getString(R.string.PX_search_EMPLOYEETITLE));
        } else {
            recyclerView.setVisibility(View.GONE);
            search.setVisibility(View.INVISIBLE);
            presentNumber.setVisibility(View.VISIBLE);
            presentNumber.setText("0");
        }

    }
    public void setExternalAdapter(){
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        ArrayList subemployees = Helper_SubEmployee.listTaProjectSubEmployees(context,projectid);
        if (subemployees!=null) {
            recyclerView.setVisibility(View.VISIBLE);
            subemployeeAdapter = new SubEmployeeRecycleViewNoSelectedAdapter(context, subemployees);
            recyclerView.setAdapter(subemployeeAdapter);
            presentNumber.setVisibility(View.VISIBLE);
            presentNumber.setText(""+subemployees.size());
            search.setVisibility(View.VISIBLE);
            search.setHint(getResources().getString(R.string.PX_search_subEmployee));
        } else {
            recyclerView.setVisibility(View.GONE);
            search.setVisibility(View.INVISIBLE);
            presentNumber.setVisibility(View.VISIBLE);
            presentNumber.setText("0");
        }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the same "projectid" key that onCreate reads back after recreation.
        savedInstanceState.putInt("projectid",projectid);
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the activity also finishes with its shared-element
        // exit transition.
        finishAfterTransition();
    }
    /**
     * Inner class, so it can reach the pulsator and the adapter-building methods of the activity;
     * each instance runs one sync of one type.
     */
    public class SyncTask extends AsyncTask<Void, Void, String> {
        Context context;
        ConnectionState cState;
        String syncType;
        Boolean full;
        /**
         * full is a boxed Boolean because it is passed through reflection to a doSync looked up
         * with Boolean.class.
         */
        SyncTask(Context context, ConnectionState cState, String syncType, Boolean full) {
            this.context = context;
            this.cState = cState;
            this.syncType = syncType;
            this.full = full;
        }
        @Override
        protected void onPreExecute() {
            try {
                // UI calls are wrapped so that a failing pulsator does not stop the sync.
                pulsator.setVisibility(View.VISIBLE);
                pulsator.start();
            } catch (Exception e){
                e.printStackTrace();
            }
            super.onPreExecute();
        }
        @Override
        public String doInBackground(Void... disregard) {
            try {
                // If no SyncMaster is found for syncType, the next line throws
                // NullPointerException, and the outer catch returns its message.
                SyncMaster syncMaster = Helper_Sync.getSyncName(context, syncType);
                L.i("SYNC_ITEM",syncMaster.getDisplayname());
                util_Persist.updateSyncNotification(context, util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
                // A fresh history record starts with result 0 and 0 records and is handed to
                // doSync together with the other arguments.
                SyncHistory history = new SyncHistory();
                history.setName(syncMaster.getName());          //setting name
                history.setDate(System.currentTimeMillis());    //date
                history.setResult(0);
                history.setRecords(0);                 //setting records to 0
                L.i("SYNC",syncMaster.getHelper());
                // the helper class is looked up by name and its doSync method invoked reflectively
                try {
                    // getHelper must return a fully qualified class name that Class.forName can
                    // load.
                    Class<?> classHelper = Class.forName(syncMaster.getHelper());
                    Object helper = null;
                    try {
                        // newInstance needs an accessible no-argument constructor; an
                        // IllegalAccessException from it is handled by the catch further down.
                        helper = classHelper.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                    // getMethod only matches a public doSync with exactly these parameter types in
                    // this order; a helper declaring primitive boolean would raise
                    // NoSuchMethodException.
                    Class<?>[] paramTypesHelper = {Context.class,ConnectionState.class, SyncMaster.class, SyncHistory.class,Boolean.class};
                    Method doSync = classHelper.getMethod("doSync", paramTypesHelper);
                    L.i("SYNC_ITEM",syncMaster.getDisplayname()+"...... invoking");
                    // Exceptions thrown inside doSync arrive wrapped in InvocationTargetException.
                    doSync.invoke(helper,context,cState,syncMaster,history,full);
                } catch (ClassNotFoundException e) {
                    L.i("SYNC_ITEM","ClassNotFoundException"+e.toString());
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    L.i("SYNC_ITEM","NoSuchMethodException"+e.toString());
                    e.printStackTrace();
                } catch (IllegalArgumentException e){
                    L.i("SYNC_ITEM","IllegalArgumentException"+e.toString());
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    L.i("SYNC_ITEM","IllegalAccessException"+e.toString());
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    L.i("SYNC_ITEM","InvocationTargetException"+e.toString());
                    e.printStackTrace();
                }
            } catch (Exception e) {
                L.i("SYNC_ITEM","Exception"+e.toString());
                return e.getMessage();
            } finally {
                // Runs on both the success and the error return, so the sync notification is
                // always removed.
                util_Persist.cancelSyncNotification(context);
            }
            L.i("SYNC_ITEM", "...... finished");
            return "SUCCESS";
        }
        @Override
        public void onPostExecute(String result) {
            try {
                pulsator.stop();
                pulsator.setVisibility(View.GONE);
            } catch (Exception e){
                e.printStackTrace();
            }
            // "employeeTAstatus" shows employees; any other sync type shows external workers.
            if (syncType== "employeeTAstatus"){
                setEmployeeAdapter();
            } else {
                setExternalAdapter();
            }

        }
    }
}
