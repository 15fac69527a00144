/*
 * Lets the user pick a project, an optional location within it and an incident type, and from that
 * choice creates a local incident record with its section rows before opening IncidentMain on it.
 * The views are inflated and wired again on every resume, and the chosen project, type and
 * location ids are kept in fields that survive recreation through the saved instance state. The
 * project must be chosen first: the location picker and the location list are built for the
 * current project id, and picking a type does nothing unless a project id is set. Once a type is
 * picked, the incident is saved on the main thread and a background task then writes one section
 * row for each section of the type. If the type has no sections, the task deletes the incident
 * again.
 */
package com.tormevel.flexsummary.flexir.ui.incident;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.tormevel.flexsummary.flexir.utils.TypeRecycleViewAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_TypeSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both adapter listener interfaces, so the project and type lists call
 * onProjectSelected and onTypeSelected back on this activity.
 */
public class IncidentStart extends BaseActivity implements ProjectRecycleViewAdapter.ProjectsAdapterListener,TypeRecycleViewAdapter.TypeAdapterListener{
    private ProjectRecycleViewAdapter projectAdapter;
    private TypeRecycleViewAdapter typeAdapter;

    /**
     * Zero means no project is chosen. In that case selectLocation shows a toast and returns, and
     * onTypeSelected creates nothing.
     */
    int projectid = 0;
    /**
     * Set in onTypeSelected and read by the background task when it looks up the sections for the
     * type.
     */
    int typeid=0;
    /**
     * Holds the incident-list ids allowed by the group's IR permission, parsed from JSON, while
     * null means every active type is shown. Only a found permission assigns it, so a value once
     * set stays for later calls of setRecyclerViewType.
     */
    String[] _FILTER = null;
    RecyclerView recyclerViewProject;
    RecyclerView recyclerViewType;
    LinearLayoutManager linearLayoutManagerProject;
    LinearLayoutManager linearLayoutManagerType;
    TextView textNumberType,textNumberProject;

    ImageView imageResetProject,imageResetType;
    LinearLayout locationLayout,typeLayout;
    /**
     * Controls whether onResume and setLocationSpinner build the location spinner; nothing in this
     * class sets it to anything but true.
     */
    boolean setLocation = true;
    Spinner locationSpinner;
    /**
     * Zero means no location; this is the value stored as locid on a new incident.
     */
    int locationID =0;
    private ProjectLocationSpinnerMap locationMapAdapter;
    /**
     * Keys are location ids as strings: updateSpinnerLocation parses them as integers and
     * onProjectSelected looks them up with ""+locationID.
     */
    LinkedHashMap<String,String> locations;
    /**
     * Location picker dialog; selectLocation closes any one still showing before it builds a new
     * one.
     */
    Dialog dialog;
    ConnectionState cState;
    /**
     * Consumes every touch (returns true), so the spinner and the search box never open their own
     * dropdown or keyboard. A single gesture delivers several events, which is why selectLocation
     * first cancels a dialog that is already showing.
     */
    private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            selectLocation();
            return true;
        }
    };
    private EditText typeSearch,projectSearch,locationSearch;
    Context context;
    Session sess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is not set here; onResume inflates it.
        super.onCreate(savedInstanceState);

        // The application context is used for helper lookups, toasts and adapters across the
        // activity.
        context= getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        cState= util_Persist.retrieveConnectionState(context);

        // Restores the three ids written by onSaveInstanceState, using the field defaults of 0
        // when a key is absent.
        if(savedInstanceState != null) {
            projectid = savedInstanceState.getInt("projectid",projectid);
            typeid= savedInstanceState.getInt("typeid",typeid);
            locationID= savedInstanceState.getInt("locationID",locationID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These key names must match the ones read in onCreate.
        savedInstanceState.putInt("projectid", projectid);
        savedInstanceState.putInt("typeid", typeid);
        savedInstanceState.putInt("locationID", locationID);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Inflating the layout on each resume creates new views, so initViews and the setup
        // methods wire listeners and adapters onto fresh views. Restored ids are applied again
        // through the filters and the spinner selection.
        setContentView(R.layout.audit_start_layout);
        initViews();
        // Projects come first because the location list is built for projectid; types are set up
        // last.
        setRecyclerViewProject();
        if(setLocation){
            setLocationSpinner();
        }
        setRecyclerViewType();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hides the soft keyboard when a touch is released outside the EditText that had focus.
        // The event goes to super first, so focus may change before the check.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if (v instanceof EditText) {
            v = getCurrentFocus();
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the parent's coordinate space. Example: the
            // view's left is 20, it starts at screen x 120, and the raw x is 100, so x =
            // 100+20-120 = 0, which is below 20 and counts as outside.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];

            // Only the final ACTION_UP of a touch is tested, so a drag that starts inside the box
            // does not close the keyboard midway.
            if (event.getAction() == MotionEvent.ACTION_UP)
                if (x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y > v.getBottom()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
        }
        return ret;
    }
    public void initViews(){
        typeSearch = (EditText) findViewById(R.id.search_type);
        locationSearch = (EditText)findViewById(R.id.search_location);
        projectSearch = (EditText)findViewById(R.id.search_project);

        recyclerViewProject = (RecyclerView) findViewById(R.id.projectView);
        recyclerViewType = (RecyclerView) findViewById(R.id.typeView);

        recyclerViewProject.setHasFixedSize(true);
        linearLayoutManagerProject = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerViewProject.setLayoutManager(linearLayoutManagerProject);
        // The hint is the search label followed by the customer-specific project label produced by
        // replaceVariables.
        projectSearch.setHint(getResources().getString(R.string.PX_search)+" "+ util_Customer.replaceVariables(context,"%PROJECT%"));

        // Touching the location search box opens the picker dialog instead of taking typed text.
        locationSearch.setOnTouchListener(locationspinnerOnTouch);

        locationLayout = (LinearLayout) findViewById(R.id.layout_location);
        typeLayout = (LinearLayout)  findViewById(R.id.type_search_layout);
        locationSpinner = (Spinner) findViewById(R.id.spinner_location);

        imageResetProject = (ImageView)findViewById(R.id.imageResetFilterProject);
        imageResetType  = (ImageView)findViewById(R.id.imageResetFilterType);

        textNumberType = (TextView)findViewById(R.id.textNumberType);
        textNumberProject = (TextView)findViewById(R.id.textNumber);
        // Clears the project filter. Setting the text to empty also fires the search watcher,
        // which filters again with the same empty string.
        imageResetProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(projectAdapter!= null){
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");
            }
        });
        imageResetType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(typeAdapter!= null){
                    typeAdapter.getFilter().filter("");
                }
                typeSearch.setText("");
            }
        });

        locationLayout.setVisibility(View.VISIBLE);
        // The type area stays invisible until setRecyclerViewType makes it visible.
        typeLayout.setVisibility(View.INVISIBLE);


        // The sublocation label comes from a flex option and falls back to "Sublocation" when none
        // is stored.
        String sublabelstring = Helper_FlexOption.getID(context,"sublocationlabel");

        String slocationlabel = "Sublocation";
        if(sublabelstring!= null){
            slocationlabel= sublabelstring;
        }

        if(slocationlabel != null)
            locationSearch.setHint(getResources().getString(R.string.PX_search)+"  " +slocationlabel);


    }

    public void setRecyclerViewProject() {
        // When no session projects are returned, the list is hidden and the count shows 0.
        List<Project> projects = Helper_Project.getSessionProjects(context);
        if(projects != null){
            recyclerViewProject.setVisibility(View.VISIBLE);
            projectAdapter = new ProjectRecycleViewAdapter(context,projects,this,projectid,false);
            recyclerViewProject.setAdapter(projectAdapter);
            // The count shows every session project, even when a restored projectid narrows the
            // visible list.
            textNumberProject.setText("[ "+(projects.size())+ " ]");
            // A restored project id is put back by filtering the adapter with the id as text.
            if(projectid >0){
                projectAdapter.getFilter().filter(""+projectid);
            }

        }else{
            textNumberProject.setText("[ 0 ] ");
            recyclerViewProject.setVisibility(View.GONE);
        }

        implementEventsProject();
    }

    private void implementEventsProject(){

        // Each keystroke passes the whole current text to the adapter's filter.
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null when there were no projects, so typing then does nothing.
                if(projectAdapter != null)
                    projectAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /******************* SETUP Type**************************/
    public void setRecyclerViewType() {
        //TYPE
        typeLayout.setVisibility(View.VISIBLE);

        // Builds the type list in the same way as the project list, except that the types are
        // first narrowed by the user group's IR permission.
        recyclerViewType.setHasFixedSize(true);
        linearLayoutManagerType = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerViewType.setLayoutManager(linearLayoutManagerType);

        ArrayList<IR_Types> _TYPES = Helper_IR_Types.getAllActive(context);
        // Looks up the session's user group; only when its ir flag is 1 and an IR permission
        // exists is its extra JSON read as a string array.
        Usergroup ugroup  = Helper_Usergroups.getEmployeeGroup(context, sess.getSession_usergroup());
        if(ugroup!= null && ugroup.getIr() == 1){
            Permissions permissions = Helper_Permissions.getPermissionForGroup(context,ugroup.getUsergroupsId(),"IR");
            if(permissions != null){
                Gson gson = new Gson();
                _FILTER = gson.fromJson(permissions.getExtra(),String[].class);
            }
        }

        // Keeps a type only when its id, as a string, is in the filter. Example: with a filter of
        // ["3","7"], types 3, 5 and 7 become 3 and 7. An empty filter array leaves an empty list
        // shown with a count of 0.
        if(_FILTER != null && _TYPES != null){
            ArrayList<IR_Types> _FILTEREDTYPES = new ArrayList<>();
            for(IR_Types type: _TYPES){
                if(util_String.in_array(_FILTER,""+type.getIncidentlistId())){
                    _FILTEREDTYPES.add(type);
                }
            }
            _TYPES = _FILTEREDTYPES;
        }

        if(_TYPES != null) {
            recyclerViewType.setVisibility(View.VISIBLE);
            // typeid is handed to the adapter together with the list, and a positive id also
            // filters the list down to that type.
            typeAdapter = new TypeRecycleViewAdapter(context, _TYPES,this,typeid);
            recyclerViewType.setAdapter(typeAdapter);
            textNumberType.setText("[ "+_TYPES.size()+ " ]");
            if(typeid>0){
                typeAdapter.getFilter().filter(""+typeid);
            }
        }else{
            recyclerViewType.setVisibility(View.GONE);
            textNumberType.setText("[ 0 ] ");

        }

        implementEventsType();
    }

    private void implementEventsType(){
        // Mirrors the project search: each text change refilters the type adapter when it exists.
        typeSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(typeAdapter != null)
                    typeAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /******************* SEttings Locations Spinner  **************************/
    public void setLocationSpinner(){
        // The location map is rebuilt for the current projectid each time, so it changes when the
        // project changes.
        locations = Helper_ProjectLocations.createLocation(context,projectid);


        if(locations != null && locations.size()>0 && setLocation){
            locationSpinner.setVisibility(View.VISIBLE);
            locationSpinner.setAdapter(new ProjectLocationSpinnerMap(locations));

            // Touches go to the picker dialog and plain clicks are turned off, so a location is
            // only chosen through selectLocation.
            locationSpinner.setOnTouchListener(locationspinnerOnTouch);
            locationSpinner.setClickable(false);

            if(locations != null){
                locationSpinner.setVisibility(View.VISIBLE);
                // locationMapAdapter is the adapter left on the spinner; selectLocation later
                // points the field at the dialog's own adapter.
                locationMapAdapter = new ProjectLocationSpinnerMap(locations);
                locationSpinner.setAdapter(locationMapAdapter);

            }
            // Puts a restored or earlier chosen location back on the spinner.
            if(locationID > 0){
                updateSpinnerLocation(locationID);
            }







        }
    }


    private void updateSpinnerLocation(int lid){

        // Scans the spinner entries, which are Map.Entry objects with numeric string keys, and
        // selects the first key equal to lid. A key that is not a number is logged and skipped,
        // and with no match the selection and locationID stay as they were.
        for(int i = 0; i<locationSpinner.getCount();i++){
            Map.Entry nme = (Map.Entry) locationSpinner.getItemAtPosition(i);

            if(nme!= null){
                try {
                    int mid =  Integer.parseInt((String) nme.getKey());
                    if(mid == lid ){
                        locationSpinner.setSelection(i);
                        locationID = mid;
                        break;
                    }
                }catch ( NumberFormatException e){
                    e.printStackTrace();
                }

            }
        }
    }

    // /*********************** Select Location if Long Click show Path *******************/

    private void selectLocation(){
        // Locations depend on the project, so nothing is opened before a project is chosen.
        if(projectid == 0){
            Toast.makeText(context,"Please select Project first "  , Toast.LENGTH_SHORT).show();
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        // A translucent full-screen dialog that holds a list of locations and a filter box.
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect_white);
        locations = Helper_ProjectLocations.createLocation(context, projectid);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);


        if(locations != null){
            locationMapAdapter = new ProjectLocationSpinnerMap(locations);
            listView.setAdapter(locationMapAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {



                    RelativeLayout projectmaster = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    String pid = projectmaster.getTag().toString();
                    // The row's projectMaster tag holds the location id as text.
                    int mid =  Integer.parseInt(pid);

                    // locationID is set before the spinner lookup, so the choice is kept even when
                    // the spinner has no matching entry.
                    locationID = mid;
                    updateSpinnerLocation(mid);
                    try {
                        // Dismissing is skipped while the activity is finishing, and any exception
                        // is only logged.
                        if (dialog != null && !isFinishing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }



                }
            });
            listView.setLongClickable(true);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
                    // A long press puts the full path into the row label: the path built from the
                    // parent location, followed by this location's name. Returning true consumes
                    // the press, so no item click follows it.
                    RelativeLayout projectmaster = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    String pid = projectmaster.getTag().toString();
                    int mid =  Integer.parseInt(pid);
                    String pathname = "";
                    ProjectLocations location = Helper_ProjectLocations.getProjectLocationsForId(context,mid);
                    // Top-level locations (parent 0) and empty paths leave the label unchanged.
                    if(location != null && location.getParent()>0){
                        pathname = Helper_ProjectLocations.createPath(context,location.getParent());

                    }

                    if(pathname != null && !pathname.equalsIgnoreCase("") ){
                        TextView projectname = (TextView)view.findViewById(R.id.spinner_name);
                        projectname.setText(pathname+ location.getName());
                    }


                    return true;
                }
            });

            // Filter Spinner
            EditText filter = (EditText) dialog.findViewById(R.id.filter_text);
            // Returns false so that key presses still reach the EditText and edit its text.
            filter.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Key events are not consumed here
                    return false;
                }
            });

            filter.addTextChangedListener(new TextWatcher()  {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // no use required
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //again no use required
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Both branches pass the current text to the adapter's search, including an
                    // empty string when the box is cleared.
                    if(s.toString().equalsIgnoreCase("")){
                        if (locationMapAdapter != null) {
                            locationMapAdapter.search(s.toString());
                        }

                    }else{
                        if (locationMapAdapter != null) {
                            locationMapAdapter.search(s.toString());
                        }
                    }
                }
            });
        }

        // The dialog is shown only while the activity is alive and only if it is not already
        // showing.
        if (!isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

    }






    @Override
    public void onTypeSelected(IR_Types type) {
        typeid = type.getIncidentlistId();
        // Locks the screen to its current orientation family, so turning the device cannot
        // recreate the activity while the incident is being created.
        int orientation =  getResources().getConfiguration().orientation;
        if ( orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // Without a project only typeid and the orientation lock change.
        if(projectid>0){
            UP_IR_Incident incident = new UP_IR_Incident();
            // The report time is seconds since the epoch, truncated to int; for example, 5,000 ms
            // gives 5.
            int eid = (int)(System.currentTimeMillis()/1000L);
            incident.setDatereported(eid);
            incident.setOwner(sess.getSession_eid());
            incident.setCompany(0);
            incident.setProjectid(projectid);
            incident.setLocid(locationID);
            incident.setTypeid(typeid);
            // Save returns the local row id. The background task attaches the sections to it and
            // passes it on to IncidentMain.
            int localid  = (int) Helper_UP_IR_Incident.Save(context,incident);
            new CreateIncidentDetails(localid).execute();
        }

    }
    Boolean setUp = false;
    /**
     * Creates the section rows for incident incidentid off the main thread, then opens
     * IncidentMain on success or shows a toast on failure.
     */
    private class  CreateIncidentDetails extends AsyncTask<String, String, String>{
        /**
         * This progress dialog shadows the activity's location dialog field of the same name
         * inside the task.
         */
        private ProgressDialog dialog;
        int incidentid = 0;
        CreateIncidentDetails(int incidentid){
            this.incidentid = incidentid;
        }

        @Override
        protected void onPreExecute() {
            if (!isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }
            dialog = new ProgressDialog(IncidentStart.this);
            dialog.setMessage(context.getResources().getString(R.string.PX_creating_new_please_wait));
            dialog.setProgressDrawable(getResources().getDrawable(R.drawable.loading0001));
            // The progress dialog cannot be cancelled, so the user waits until onPostExecute
            // closes it.
            dialog.setCancelable(false);
            if (!isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Reads the activity's typeid when the task runs. Each section of the type becomes a
            // row with the incident id, section id, display order and included set to 1.
            String[] sections = Helper_IR_TypeSections.getSectionIDSForType(context,typeid);
            if(sections!= null && sections.length>0){
                for(IR_Section section: Helper_IR_Section.getSections(context,sections)){

                    // The medication form is only included when the system type is 10
                    if( section.getUnique().equalsIgnoreCase("MedicationForm") && cState.getSYSTEM() == 10){
                        UP_IR_Section u_section= new UP_IR_Section();
                        u_section.setIncidentid(incidentid);
                        u_section.setSid(section.getIncidentsectionId());
                        u_section.setDisplayorder(section.getDisplayorder());
                        u_section.setIncluded(1);
                        Helper_UP_IR_Section.Save(context,u_section);

                    }else if( section.getUnique().equalsIgnoreCase("MedicationForm") && cState.getSYSTEM() != 10){
                        Log.i("SECTION","not  util_Constants._HOS");

                    }else{
                        UP_IR_Section u_section= new UP_IR_Section();
                        u_section.setIncidentid(incidentid);
                        u_section.setSid(section.getIncidentsectionId());
                        u_section.setDisplayorder(section.getDisplayorder());
                        u_section.setIncluded(1);
                        Helper_UP_IR_Section.Save(context,u_section);

                    }


                }
                setUp = true;
                return  "SUCCESS";
            }else{
                // A type without sections would leave an empty incident, so the incident row is
                // deleted and FAIL is returned.
                Helper_UP_IR_Incident.deleteLocalData(context,incidentid);
                return "FAIL";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closes the progress dialog before acting on the result; errors while closing are
            // only logged.
            if (dialog != null && !isFinishing() && dialog.isShowing()) {
                try {
                    dialog.cancel();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // On success, IncidentMain receives the id under "iid", and finish removes this screen
            // from the back stack.
            if(result.equalsIgnoreCase("SUCCESS")){
                Intent intent = new Intent(context, IncidentMain.class);
                Bundle cBundle = new Bundle();
                cBundle.putInt("iid",incidentid);
                intent.putExtras(cBundle);
                startActivity(intent);
                finish();
            }else{
                // On failure the user stays here with the selections unchanged.
                Toast.makeText(context,context.getResources().getString(R.string.PX_no_section)  , Toast.LENGTH_SHORT).show();
            }


        }
    }

    @Override
    public void onProjectSelected(Project project, boolean selected) {
        // Changing the project rebuilds the location list. locationID is kept and reselected
        // only if the new project's list contains that id; otherwise it is cleared.
        projectid = project.getProjectid();
        // setLocationSpinner tries to reselect the old locationID first; the check below then
        // clears it if the new project's map lacks that key.
        setLocationSpinner();
        if(locations == null || !locations.containsKey(""+locationID)){
            locationID = 0;
        }
    }


}
