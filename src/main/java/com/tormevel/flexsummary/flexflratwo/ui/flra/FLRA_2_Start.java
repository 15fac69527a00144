/*
 * Starts a new FLRA record: the user picks a project from a filterable horizontal list, optionally
 * picks a sub-location in a searchable dialog, then picks a category. Picking a category while a
 * project is chosen saves a new UP_FLRA2 record and opens FLRA_2_Main with its local id. The
 * layout, views and adapters are rebuilt in onResume, so the chosen ids live in plain fields and
 * are kept across recreation through the instance-state bundle; on rebuild they pre-filter the
 * lists. Sub-location handling is turned on only when the flex option "FLRAV2_includeSub_Location"
 * equals "1", and the setLocation flag records that choice for later callbacks.
 */
package com.tormevel.flexsummary.flexflratwo.ui.flra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import com.tormevel.flexsummary.flexflratwo.utils.FLRACategoryRecycleViewAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.flra.Helper_FLRA_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.flra.STD_FLRA_category;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both adapter listener interfaces, so the project adapter calls onProjectSelected and
 * the category adapter calls onTypeSelected with this activity as the listener.
 */
public class FLRA_2_Start extends BaseActivity
            implements ProjectRecycleViewAdapter.ProjectsAdapterListener,
        FLRACategoryRecycleViewAdapter.TypeAdapterListener {
    
    /**
     * The application context, used for helpers, adapters and toasts; the dialog in selectLocation
     * uses the activity itself instead.
     */
    Context context;
    
    /**
     * Loaded from persistence in onCreate; supplies the available projects and the employee and
     * company ids written into a new record.
     */
    Session sess;

    ImageView imageResetProject;
    private EditText projectSearch;
    LinearLayoutManager linearLayoutManagerProject;
    RecyclerView recyclerViewProject;
    Spinner projectLocationSpinner;

    TextView textNumberProject;
    TextView textNumberType;

    ImageView imageResetType;
    private EditText typeSearch;
    LinearLayoutManager linearLayoutManagerType;
    RecyclerView recyclerViewType;

    private ProjectRecycleViewAdapter projectAdapter;
    private FLRACategoryRecycleViewAdapter categoryAdapter;
    private ProjectLocationSpinnerMap locationMapAdapter;

    Dialog dialog;

    Project[] projects;
    LinkedHashMap<String, String> projectsLocation;

    /**
     * 0 means no project is chosen, and onTypeSelected will not save a record until this is above
     * 0; locationID 0 means no sub-location and is reset whenever the project changes.
     */
    int projectid = 0;
    int locationID = 0;
    /**
     * Defaults to 0 and is only assigned here from saved state; a positive value pre-filters the
     * category list in onResume.
     */
    int typeid;
    /**
     * True only when the sub-location option is "1"; onProjectSelected touches the spinner only
     * when this is set.
     */
    boolean setLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Restores the selections after recreation such as rotation; each read falls back to the
        // field's current value when the key is absent.
        if (savedInstanceState != null) {
            projectid = savedInstanceState.getInt("projectid",  projectid);
            typeid = savedInstanceState.getInt("typeid",  typeid);
            locationID = savedInstanceState.getInt("locationID",  locationID);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("projectid", projectid);
        savedInstanceState.putInt("typeid", typeid);
        savedInstanceState.putInt("locationID", locationID);

    }

    // Hides the soft keyboard when a touch ends outside the focused text field.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){

        // Focus is read before dispatching, because the dispatched touch can move focus; the
        // keyboard logic runs only if a text field had focus when the touch arrived.
        View v = getCurrentFocus();

        boolean ret = super.dispatchTouchEvent(ev);


        if (v instanceof EditText) {

            v = getCurrentFocus();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Converts the raw screen point into the coordinate space of the view's parent, the
            // same space as getLeft/getRight. Example: view on screen at x 100 with left 20 in its
            // parent, touch at raw x 150 gives 150 + 20 - 100 = 70, inside 20..right.
            float x = ev.getRawX() + v.getLeft() - location[0];
            float y = ev.getRawY()+ v.getTop() - location[1];

            Log.d("Activity", "Touch event "+ev.getRawX()+","+ev.getRawY()+" "+x+","+y+" rect "+v.getLeft()+","+v.getTop()+","+v.getRight()+","+v.getBottom()+" coords "+location[0]+","+location[1]);

            // The keyboard is hidden only when the finger lifts outside the field's bounds;
            // touches inside, or still in progress, leave it open.
            if (ev.getAction() == MotionEvent.ACTION_UP &&
                    (x < v.getLeft() || x >= v.getRight()||
                            y < v.getTop() || y > v.getBottom())) {

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }


        return ret;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Setting the content view on every resume replaces all views, which is why every lookup,
        // adapter and listener below is redone here rather than in onCreate.
        this.setContentView(R.layout.flra_two_start);

        projects = Helper_Project.getIDS(context, sess.getSession_projectsAvailable());

        projectLocationSpinner = (Spinner) findViewById(R.id.spinner_location);

        projectSearch = (EditText)findViewById(R.id.search_project);
        typeSearch = (EditText)findViewById(R.id.search_type);

        recyclerViewProject = (RecyclerView) findViewById(R.id.projectView);
        recyclerViewType = (RecyclerView) findViewById(R.id.typeView);

        recyclerViewProject.setHasFixedSize(true);
        linearLayoutManagerProject = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerViewProject.setLayoutManager(linearLayoutManagerProject);
        // The hint is the localised "search" text followed by the project term produced by
        // util_Customer.replaceVariables for "%PROJECT%".
        projectSearch.setHint(this.getResources().getString(R.string.PX_search) + " " + util_Customer.replaceVariables(context, "%PROJECT%"));

        imageResetProject = (ImageView) findViewById(R.id.imageResetFilterProject);

        imageResetType = (ImageView) findViewById(R.id.imageResetFilterType);


        textNumberType = (TextView)findViewById(R.id.textNumberType);
        textNumberProject = (TextView)findViewById(R.id.textNumber);

        imageResetProject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clears the adapter's filter; setting the text to empty afterwards also fires the
                // text watcher added in implementEventsProject, which filters with "" once more.
                if(projectAdapter != null){
                    projectAdapter.getFilter().filter("");
                }

                projectSearch.setText("");
            }
        });

        imageResetType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if(categoryAdapter != null){
                    categoryAdapter.getFilter().filter("");
                }

                typeSearch.setText("");

            }

        });

        // A null list hides the project list and shows a zero count; otherwise the counter shows
        // the full list size, not the filtered size.
        List<Project> pjs =   Helper_Project.getSessionProjects(context);

        if (pjs != null)
        {
            recyclerViewProject.setVisibility(View.VISIBLE);

            projectAdapter = new ProjectRecycleViewAdapter(context,pjs, this,projectid, false);
            recyclerViewProject.setAdapter(projectAdapter);
            textNumberProject.setText("[ " + pjs.size() + " ]");
            // A restored project id is passed as the filter string, for example projectid 42
            // filters with "42", so the list comes back narrowed to the earlier choice.
            if(projectid > 0){
                projectAdapter.getFilter().filter(projectid + "");
            }
        }
        else
        {
            textNumberProject.setText("[ 0 ] ");
            recyclerViewProject.setVisibility(View.GONE);
        }



        implementEventsProject();

        // The option must be the string "1", compared ignoring case; null or any other value hides
        // the location row.
        String incLocation = Helper_FlexOption.getID(context, "FLRAV2_includeSub_Location");

        LinearLayout layout_location = (LinearLayout) findViewById(R.id.layout_location);
        TextView search_location  = (TextView)findViewById(R.id.search_location);

        if(incLocation != null && incLocation.equalsIgnoreCase("1")){
            String sublocationlabel = Helper_FlexOption.getID(context, "sublocationlabel");
            // Falls back to the built-in sub-location label when no customer label option is set.
            if (sublocationlabel == null) {
                sublocationlabel = this.getResources().getString(R.string.PX_sub_location);
            }
            if (sublocationlabel != null) {
                search_location.setText(this.getResources().getString(R.string.PX_search) + " " + sublocationlabel);
            }
            layout_location.setVisibility(View.VISIBLE);
            // Called after projectid may have been restored, so the location list and a saved
            // locationID are reapplied on rebuild.
            setLocationList();
            setLocation = true;
        }else{
            layout_location.setVisibility(View.GONE);
            setLocation = false;
        }


        recyclerViewType.setHasFixedSize(true);
        linearLayoutManagerType = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerViewType.setLayoutManager(linearLayoutManagerType);

        // Categories follow the same pattern as projects: null hides the list and shows a zero
        // count.
        List<STD_FLRA_category> cats =   Helper_FLRA_Category.getAll(context);

        if (cats != null)
        {
            recyclerViewType.setVisibility(View.VISIBLE);

            categoryAdapter = new FLRACategoryRecycleViewAdapter(context,cats, this, typeid);
            recyclerViewType.setAdapter(categoryAdapter);
            // A positive typeid is passed as the filter string, like the project id above.
            if(typeid > 0){
                categoryAdapter.getFilter().filter(typeid + "");
            }
            textNumberType.setText("[ " + cats.size() + " ]");
        }
        else
        {
            recyclerViewType.setVisibility(View.GONE);
            textNumberType.setText("[ 0 ] ");
        }



        implementEventsType();
    }




    private void implementEventsType() {

    // Each keystroke passes the whole current text to the category adapter's filter.
    typeSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                if(categoryAdapter != null){
                    categoryAdapter.getFilter().filter(cs.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }




    /**
     * Scans the spinner items, each a map entry whose key is a location id as a string, and
     * selects the first whose id equals pid, also storing it in locationID. Non-numeric keys are
     * printed and skipped; if nothing matches, the selection and locationID stay as they were.
     */
    private void updateSpinnerLocation(int pid) {
        for (int idx = 0; idx < projectLocationSpinner.getCount(); idx++) {
            Map.Entry<String, String> val = (Map.Entry<String, String>)projectLocationSpinner.getItemAtPosition(idx);
            if (val != null) {
                try {
                    int valID = Integer.parseInt(val.getKey());
                    if (valID == pid) {
                        projectLocationSpinner.setSelection(idx);
                        locationID = valID;
                        break;
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the location map for the current projectid and routes touches on the spinner to the
     * search dialog instead of its dropdown.
     */
    public void setLocationList(){
        projectsLocation = Helper_ProjectLocations.createLocation(context, projectid);

        projectLocationSpinner.setOnTouchListener(locationspinnerOnTouch);
        projectLocationSpinner.setClickable(false);

        // When the project has no locations, the spinner's adapter is not replaced here.
        if (projectsLocation != null)
        {
            projectLocationSpinner.setVisibility(View.VISIBLE);
            locationMapAdapter = new ProjectLocationSpinnerMap(projectsLocation);
            projectLocationSpinner.setAdapter(locationMapAdapter);
        }
        // Reapplies a previously chosen location, for example after rotation or after a pick in
        // the dialog.
        if (locationID > 0) {
            updateSpinnerLocation(locationID);
        }
    }

    private void implementEventsProject() {
        // Each keystroke passes the whole current text to the project adapter's filter.
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                if(projectAdapter != null){
                    projectAdapter.getFilter().filter(cs.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    /**
     * Any dialog still showing is cancelled first, since the spinner's touch listener can call
     * this more than once during a single gesture.
     */
    private void selectLocation()
    {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        // Dialog needs an activity context for its window, so the activity is passed here rather
        // than the stored application context.
        dialog = new Dialog(FLRA_2_Start.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect_white);
        // Rebuilt on each opening so the list matches the project chosen at that moment.
        this.projectsLocation = Helper_ProjectLocations.createLocation(context, projectid);
        ListView listview = (ListView) dialog.findViewById(R.id.listView);
        if (projectsLocation != null) {
            locationMapAdapter = new ProjectLocationSpinnerMap(projectsLocation);
            listview.setAdapter(locationMapAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v,int position, long id) {

                    RelativeLayout parentlayout = (RelativeLayout) v.findViewById(R.id.projectMaster);
                    // The row's location id is kept as the tag of its projectMaster layout and
                    // parsed back to an int; the selection is then mirrored in the spinner through
                    // updateSpinnerLocation.
                    int parentid = Integer.parseInt(parentlayout.getTag().toString());

                    locationID = parentid;
                    updateSpinnerLocation(locationID);

                    if (dialog != null && !FLRA_2_Start.this.isFinishing()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });
            listview.setLongClickable(true);
            // A long press shows the full path of the location.
            listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    RelativeLayout parentlayout = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    // The path is built only when the location has a parent id above 0 and the
                    // helper returns a non-empty string; the row text then becomes that path
                    // followed by the location name.
                    int parentid = Integer.parseInt(parentlayout.getTag().toString());

                    String path = "";

                    ProjectLocations pl = Helper_ProjectLocations.getProjectLocationsForId(context, parentid);
                    if (pl != null && pl.getParent() > 0) {
                        path = Helper_ProjectLocations.createPath(context, pl.getParent());
                    }


                    if(path != null && !path.equalsIgnoreCase("")) {
                        TextView txtName = (TextView) view.findViewById(R.id.spinner_name);
                        txtName.setText(path + pl.getName());
                    }
                    // Returning true consumes the long press so the item click listener does not
                    // also fire.
                    return true;
                }
            });



            EditText edt = (EditText) dialog.findViewById(R.id.filter_text);
            // Returning false lets every key go on to the field's normal handling.
            edt.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });


            edt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                // Each change passes the whole text, empty text included, to the adapter's search,
                // so clearing the field searches with "".
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().equalsIgnoreCase("")) {
                        if(locationMapAdapter != null) {
                            locationMapAdapter.search(s.toString());
                        }
                    } else {
                        if(locationMapAdapter != null) {
                            locationMapAdapter.search(s.toString());
                        }
                    }

                }
            });
        }






        // The dialog is shown only while the activity is not finishing.
        if (!FLRA_2_Start.this.isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {

                dialog.show();
            }
        }
    }

    public void onClick(View v) {
        v.getId();
    }

    // Touching the location spinner opens the searchable location dialog instead of the dropdown.
    private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning true consumes the touch, which keeps the spinner's own dropdown from
            // opening.
            selectLocation();
            return true;
        }
    };

    @Override
    public void onProjectSelected(Project pj, boolean choose){
        // Choosing a different project clears the location and empties the spinner so a location
        // of the old project is not kept. Example: switching from project 42 to 7 sets locationID
        // to 0, clears the spinner, then setLocationList loads the locations of 7.
        if (pj.getProjectid() != projectid) {
            locationID = 0;
            if (setLocation) {
                projectLocationSpinner.setAdapter(null);
            }
        }
        projectid = pj.getProjectid();

        if(setLocation == true){
            setLocationList();
        }
    }

    @Override
    public void onTypeSelected(STD_FLRA_category flraCategory){


        // Locks the screen to its current orientation, using the sensor variant so it can still
        // flip within that orientation, before the next screen is started.
        int currentorientation = getResources().getConfiguration().orientation;
        if (currentorientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }


        // Without a chosen project nothing is saved and a toast asks for a project first.
        if(projectid > 0) {


            UP_FLRA2 flra = new UP_FLRA2();
            // The record date is in whole seconds since the epoch, not milliseconds.
            flra.setDate(System.currentTimeMillis() / 1000);
            flra.setEmployeeid(sess.getSession_eid());
            flra.setCompanyid(sess.getCompany());
            flra.setProjectid(projectid);
            flra.setSublocationid(locationID);
            flra.setCategoryid(flraCategory.getFlracategoryId());
            // Save returns the local row id as a long, cast here to int; that id is sent to
            // FLRA_2_Main as the "aid" extra.
            int id = (int) Helper_UP_FLRA_2.Save(context, flra);

            flra.setLocalId(id);


            Intent intent = new Intent(context, FLRA_2_Main.class);
            Bundle args = new Bundle();
            args.putInt("aid", id);
            intent.putExtras(args);
            FLRA_2_Start.this.startActivity(intent);

            // Finishing removes this screen from the back stack, so going back from the main
            // screen does not return here.
            FLRA_2_Start.this.finish();
        }
        else {
            Toast.makeText(context, this.getResources().getString(R.string.PX_please_select_PROJECTTEXT_first),Toast.LENGTH_SHORT).show();
        }



    }


}
