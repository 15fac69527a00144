/*
 * Lets the user pick a project, an optional sub-location and an audit type for one audit module,
 * then saves a new audit record and opens AuditSections for it. onCreate takes the ids and module
 * from saved state or from the launching intent, initViews binds the widgets and reads whether the
 * module uses sub-locations, and setRecyclerViewProject fills the project list. Picking a project
 * (onProjectSelected) fills the location spinner when sub-locations are on and builds the type
 * list, which is narrowed by the user group's permissions. Picking a type (onTypeSelected) writes
 * the audit and moves on. projectid, typeid, locationID, module, setLocation and the single dialog
 * field are the state these steps share.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.adapter.TypeRecycleViewAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives project and type picks from the two horizontal list adapters through the listener
 * interfaces it implements.
 */
public class AuditStart extends BaseActivity implements ProjectRecycleViewAdapter.ProjectsAdapterListener, TypeRecycleViewAdapter.TypeAdapterListener {

    /**
     * Holds the application context, which is used for helpers, adapters and resources; dialogs
     * are built with the activity itself instead.
     */
    Context context;
    Session sess;
    /**
     * When true, the help overlay is shown even if the overlay helper reports it is not needed.
     */
    Boolean OVER_DEBUG = false;
    /**
     * Type ids allowed for the user's group, parsed from the permission's JSON extra; while null,
     * no type filtering is applied.
     */
    String[] _FILTER = null;
    /**
     * Zero means no project is chosen yet; a positive value makes onCreate's restore path rebuild
     * the location and type lists.
     */
    int projectid = 0;
    /**
     * Preselected type handed to the type adapter and used as its filter text; it is only restored
     * from saved state here.
     */
    int typeid = 0;

    /**
     * Expected to be "IA", "EA" or "QA"; it picks the sub-location option key, the usergroup
     * permission flag and the set of relevant types.
     */
    String module = "";

    /**
     * Zero means no sub-location chosen; this value is stored as the audit's location id.
     */
    int locationID = 0;

    private ProjectRecycleViewAdapter projectAdapter;

    LinearLayoutManager linearLayoutManagerProject;
    LinearLayoutManager linearLayoutManagerType;

    RecyclerView recyclerViewProject;
    RecyclerView recyclerViewType;

    private EditText projectSearch;
    private EditText typeSearch;
    private EditText locationSearch;

    private TypeRecycleViewAdapter typeAdapter;
    private Toolbar toolbar;
    ImageView imageResetProject;
    ImageView imageResetType;

    /**
     * The value "1" (compared case-insensitively) turns sub-location picking on for the current
     * module.
     */
    String optionSublocation;

    TextView textNumberProject;
    TextView textNumberType;

    /**
     * One field is shared by the help overlay and the location picker, so selectLocation cancels
     * any dialog still showing before it builds its own.
     */
    Dialog dialog;

    /**
     * Location id (as a string key) mapped to its label; it is rebuilt from the helper each time
     * the spinner or the picker is filled.
     */
    LinkedHashMap<String, String> locations;
    Spinner locationSpinner;

    LinearLayout locationLayout;
    LinearLayout typeLayout;

    /**
     * Set in initViews from optionSublocation and checked before any location spinner work.
     */
    boolean setLocation;

    private ProjectLocationSpinnerMap locationMapAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // The session supplies the employee id, company and user group used later for overlay
        // records, permissions and the audit itself.
        sess = util_Persist.retrieveSession(context);

        // After recreation (for example a rotation) the earlier picks come back from the bundle,
        // each defaulting to the current field value; a fresh launch reads only the module from
        // the intent.
        if (savedInstanceState != null) {
            projectid = savedInstanceState.getInt("projectid", projectid);
            typeid = savedInstanceState.getInt("typeid", typeid);
            locationID = savedInstanceState.getInt("locationID", locationID);

            module = savedInstanceState.getString("module", module);
        } else {
            Intent iO = getIntent();
            module = iO.getStringExtra("module");
        }
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.audit_start_layout);
        initViews();
        // Must run after initViews, since it reads setLocation and the bound views; with a
        // restored projectid it also rebuilds the location and type sections.
        setRecyclerViewProject();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back.
        outState.putInt("projectid", projectid);
        outState.putInt("typeid", typeid);
        outState.putInt("locationID", locationID);

        outState.putString("module", module);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        /** Hide the soft keyboard when touching outside the focused EditText */
        View view = getCurrentFocus();
        // Focus is captured before the event is dispatched so the check below knows whether an
        // EditText held focus when the touch began.
        boolean ret = super.dispatchTouchEvent(event);
        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Turns the raw screen position into the focused view's parent coordinates so it can
            // be compared with getLeft/getRight; e.g. a view at left 20 whose screen x is 100,
            // touched at raw x 150, gives x = 150 + 20 - 100 = 70.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Only a finger lift outside the field's bounds hides the keyboard; touches inside the
            // field keep it open.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                            || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return ret;
    }

    private void showActivityOverlay() {
        // ### OVERLAY ###
        Boolean has_overlay = Helper_Overlay.showScreen(context, "flexaudit.select_audit_type", sess.getCompany(), sess.getSession_eid());
        if (has_overlay || OVER_DEBUG) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_audit_start);

            RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.overrayLayout);

            TextView text1 = (TextView) dialog.findViewById(R.id.textView1);
            TextView text2 = (TextView) dialog.findViewById(R.id.textView2);
            TextView textDone = (TextView) dialog.findViewById(R.id.doneButton);

            Typeface fontStyle = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            text1.setTypeface(fontStyle);
            text2.setTypeface(fontStyle);

            textDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && !isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Write entry to prevent overlay
                    HelpOverlay overlay = new HelpOverlay();
                    overlay.setScreen("flexaudit.select_audit_type");
                    overlay.setCompany(sess.getCompany());
                    overlay.setEmployeeid(sess.getSession_eid());
                    overlay.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, overlay);
                }
            });
            if (!isFinishing() && dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
        // ### OVERLAY ###
    }

    /**
     * Binds the widgets, wires the two reset buttons and decides from the module's option whether
     * the location section will be used.
     */
    public void initViews() {
        typeSearch = (EditText) findViewById(R.id.search_type);

        locationSearch = (EditText) findViewById(R.id.search_location);
        projectSearch = (EditText) findViewById(R.id.search_project);

        recyclerViewProject = (RecyclerView) findViewById(R.id.projectView);
        recyclerViewType = (RecyclerView) findViewById(R.id.typeView);

        recyclerViewProject.setHasFixedSize(true);
        // Both lists scroll horizontally and are not reversed.
        linearLayoutManagerProject = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewProject.setLayoutManager(linearLayoutManagerProject);

        // The hint joins the search label to the customer's own word for project, produced by
        // replacing the %PROJECT% placeholder.
        projectSearch.setHint(getResources().getString(R.string.PX_search) + " " + util_Customer.replaceVariables(context, "%PROJECT%"));

        // Touching the location field opens the picker dialog; the shared listener returns true,
        // so the touch is consumed and no typing starts.
        locationSearch.setOnTouchListener(locationspinnerOnTouch);

        imageResetProject = (ImageView) findViewById(R.id.imageResetFilterProject);
        imageResetType = (ImageView) findViewById(R.id.imageResetFilterType);

        textNumberType = (TextView) findViewById(R.id.textNumberType);
        textNumberProject = (TextView) findViewById(R.id.textNumber);

        imageResetProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the adapter filter and then the text; the setText("") also fires the
                // search watcher, which filters with the empty string again.
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");
            }
        });
        imageResetType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeAdapter != null) {
                    typeAdapter.getFilter().filter("");
                }
                typeSearch.setText("");
            }
        });

        // Has to run before the optionSublocation check below, which depends on the value it sets.
        getOption();

        locationLayout = (LinearLayout) findViewById(R.id.layout_location);
        typeLayout = (LinearLayout) findViewById(R.id.type_search_layout);

        locationSpinner = (Spinner) findViewById(R.id.spinner_location);

        // ### HIDE EVERYTHING AND ONLY SHOW IF SELECTED ###
        locationLayout.setVisibility(View.GONE);
        typeLayout.setVisibility(View.INVISIBLE);

        if (optionSublocation != null && optionSublocation.equalsIgnoreCase("1")) {
            // The label comes from the "sublocationlabel" option and falls back to the default
            // sub-location string when that option is absent.
            String catname = Helper_FlexOption.getID(context, "sublocationlabel");
            if (catname == null) {
                catname = getResources().getString(R.string.PX_sub_location);
            }
            if (catname != null) {
                locationSearch.setHint(getResources().getString(R.string.PX_search) + "  " + catname);
            }
            setLocation = true;
        } else {
            setLocation = false;
        }
    }

    /**
     * Maps the module to its sub-location option key; a null or unknown module leaves
     * optionSublocation null, which keeps location picking off.
     */
    private void getOption(){
        if (module != null) {
            switch (module) {
                case "IA":
                    optionSublocation = Helper_FlexOption.getID(context, "IA_SUB_LOCATION");
                    break;
                case "EA":
                    optionSublocation = Helper_FlexOption.getID(context, "EA_SUB_LOCATION");
                    break;
                case "QA":
                    optionSublocation = Helper_FlexOption.getID(context, "QA_SUB_LOCATION");
                    break;
            }
        }
    }

    /**
     * Loads the session's projects into the list and shows their count, e.g. "[ 4 ]"; a null list
     * hides the view and shows "[ 0 ] ".
     */
    public void setRecyclerViewProject() {
        List<Project> projects = Helper_Project.getSessionProjects(context);
        if (projects != null) {
            recyclerViewProject.setVisibility(View.VISIBLE);
            projectAdapter = new ProjectRecycleViewAdapter(context, projects, this, projectid, false);
            recyclerViewProject.setAdapter(projectAdapter);

            textNumberProject.setText("[ " + projects.size() + " ]");

            // With a restored project, the id is passed as the filter text so the list narrows to
            // that project.
            if (projectid > 0) {
                projectAdapter.getFilter().filter(projectid + "");
            }
        } else {
            textNumberProject.setText("[ 0 ] ");
            recyclerViewProject.setVisibility(View.GONE);
        }
        // The search watcher is attached even when there is no list, because its callback checks
        // the adapter for null.
        implementEventsProject();

        // Rebuilds the dependent sections after recreation, the same way a fresh project pick
        // does.
        if (projectid > 0) {
            if (setLocation) {
                setLocationSpinner();
            }
            setRecyclerViewType();
        }
    }

    /**
     * Shows the type section and fills it with the types relevant to the current project and
     * module, restricted by the user group's permission filter.
     */
    public void setRecyclerViewType() {
        typeLayout.setVisibility(View.VISIBLE);
        recyclerViewType.setHasFixedSize(true);

        linearLayoutManagerType = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewType.setLayoutManager(linearLayoutManagerType);

        IA_Types[] types = Helper_IAType.getProjectRelevant(context, projectid, module);

        // The filter is read only when the group has this module's flag set to 1 and a Permissions
        // row exists; its extra is parsed by Gson as a JSON array of id strings.
        Usergroup usergroup = Helper_Usergroups.getEmployeeGroup(context, sess.getSession_usergroup());
        if (usergroup != null) {
            switch (module) {
                case "IA":
                    if (usergroup.getIa() == 1) {
                        Permissions permissions = Helper_Permissions.getPermissionForGroup(context, usergroup.getUsergroupsId(), module);
                        if (permissions != null) {
                            Gson gson = new Gson();
                            _FILTER = gson.fromJson(permissions.getExtra(), String[].class);
                        }
                    }
                    break;
                case "EA":
                    if (usergroup.getEa() == 1) {
                        Permissions permissions = Helper_Permissions.getPermissionForGroup(context, usergroup.getUsergroupsId(), module);
                        if (permissions != null) {
                            Gson gson = new Gson();
                            _FILTER = gson.fromJson(permissions.getExtra(), String[].class);
                        }
                    }
                    break;
                case "QA":
                    if (usergroup.getQa() == 1) {
                        Permissions permissions = Helper_Permissions.getPermissionForGroup(context, usergroup.getUsergroupsId(), module);
                        if (permissions != null) {
                            Gson gson = new Gson();
                            _FILTER = gson.fromJson(permissions.getExtra(), String[].class);
                        }
                    }
                    break;
            }
        }

        // Keeps only types whose id, as a string, appears in the filter; e.g. types 3, 5 and 7
        // with filter ["3","7"] leave 3 and 7, and the count shows "[ 2 ]".
        if (_FILTER != null && types != null) {
            List<IA_Types> check = new ArrayList<>();
            for (IA_Types input : types) {
                if (util_String.in_array(_FILTER, input.getIatypeId() + "")) {
                    check.add(input);
                }
            }
            types = check.toArray(new IA_Types[check.size()]);
        }

        // A null result hides the list and shows "[ 0 ] ", while an empty array still shows the
        // list with "[ 0 ]".
        if (types != null) {
            List<IA_Types> typesList = new ArrayList<IA_Types>(Arrays.asList(types));
            recyclerViewType.setVisibility(View.VISIBLE);

            typeAdapter = new TypeRecycleViewAdapter(context, typesList, this, typeid);
            recyclerViewType.setAdapter(typeAdapter);

            // A restored type id narrows the list by being passed as the filter text.
            if (typeid > 0) {
                typeAdapter.getFilter().filter(typeid + "");
            }

            textNumberType.setText("[ " + typesList.size() + " ]");
        } else {
            recyclerViewType.setVisibility(View.GONE);
            textNumberType.setText("[ 0 ] ");
        }
        implementEventsType();
    }

    /**
     * Filters the type list on each edit; the adapter field is read at every change, so it follows
     * whichever adapter setRecyclerViewType built last.
     */
    private void implementEventsType() {
        typeSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (typeAdapter != null) {
                    typeAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the location section and fills the spinner only when the project has locations; the
     * saved locationID is reselected when it is positive.
     */
    public void setLocationSpinner() {
        locationLayout.setVisibility(View.VISIBLE);
        locations = Helper_ProjectLocations.createLocation(context, projectid);
        if (locations != null && locations.size() > 0 && setLocation) {
            locationSpinner.setVisibility(View.VISIBLE);
            locationSpinner.setAdapter(new ProjectLocationSpinnerMap(locations));
            // With the touch consumed and clicks turned off, the spinner's own dropdown never
            // opens, and choices are made in the picker dialog.
            locationSpinner.setOnTouchListener(locationspinnerOnTouch);
            locationSpinner.setClickable(false);

            if (locations != null) {
                locationSpinner.setVisibility(View.VISIBLE);
                locationMapAdapter = new ProjectLocationSpinnerMap(locations);
                locationSpinner.setAdapter(locationMapAdapter);
            }
            // Reselects a location restored from saved state or kept after the same project was
            // picked again.
            if (locationID > 0) {
                updateSpinnerLocation(locationID);
            }
        }
    }

    /**
     * Shared by the location search field and the spinner, so touching either one opens the same
     * picker.
     */
    private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            selectLocation();
            return true;
        }
    };

    /**
     * Replaces any showing dialog with a full-screen list of the current project's locations,
     * which can be filtered by typing; picking a row updates the spinner and closes the dialog.
     */
    private void selectLocation() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect_white);
        locations = Helper_ProjectLocations.createLocation(context, projectid);
        ListView projectSpinnerList = (ListView) dialog.findViewById(R.id.listView);
        if (locations != null) {
            locationMapAdapter = new ProjectLocationSpinnerMap(locations);
            projectSpinnerList.setAdapter(locationMapAdapter);

            projectSpinnerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RelativeLayout header = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    // Each row's header tag carries the location id as text; it is parsed and
                    // pushed to the spinner, which also sets locationID.
                    int tag = Integer.parseInt(header.getTag().toString());
                    locationID = tag;
                    updateSpinnerLocation(locationID);
                    try {
                        if (dialog != null && !isFinishing() && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                    }
                }
            });

            projectSpinnerList.setLongClickable(true);

            // A long press rewrites that row's label as the parent path from createPath followed
            // by the location name; it is done only when the location has a parent above zero and
            // the path is not empty.
            projectSpinnerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    RelativeLayout header = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    int tag = Integer.parseInt(header.getTag().toString());
                    ProjectLocations locations = Helper_ProjectLocations.getProjectLocationsForId(context, tag);
                    String path = "";
                    if (locations != null && locations.getParent() > 0) {
                        path = Helper_ProjectLocations.createPath(context, locations.getParent());
                    }
                    if (path != null && !path.equalsIgnoreCase("")) {
                        TextView text = (TextView) view.findViewById(R.id.spinner_name);
                        text.setText(path + locations.getName());
                    }
                    // Returning true consumes the long press, so the row's click handler does not
                    // also fire.
                    return true;
                }
            });

            EditText fitlerEdittext = (EditText) dialog.findViewById(R.id.filter_text);
            fitlerEdittext.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning false lets every key reach the field as usual.
                    return false;
                }
            });

            fitlerEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Every edit, including one that clears the text, passes the current text to the
                // location adapter's search.
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().equalsIgnoreCase("")) {
                        if (locationMapAdapter != null) {
                            locationMapAdapter.search(s.toString());
                        }
                    } else {
                        if (locationMapAdapter != null) {
                            locationMapAdapter.search(s.toString());
                        }
                    }
                }
            });
        }
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Scans the spinner entries for a key that parses to the given id, then selects it and stores
     * it; e.g. keys "12" and "15" with id 15 select position 1. Keys that are not numbers are
     * skipped, and when nothing matches, the selection and locationID stay as they were.
     */
    private void updateSpinnerLocation(int id) {
        for (int i = 0; i < locationSpinner.getCount(); i++) {
            Map.Entry e = (Map.Entry) locationSpinner.getItemAtPosition(i);
            if (e != null) {
                try {
                    int key = Integer.parseInt((String) e.getKey());
                    if (key == id) {
                        locationSpinner.setSelection(i);
                        locationID = key;
                        break;
                    }
                } catch (NumberFormatException ex) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Filters the project list as the user types, and does nothing while no adapter exists.
     */
    private void implementEventsProject() {
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onProjectSelected(Project project, boolean select_help) {
        // A location belongs to one project, so switching projects drops it; picking the same
        // project again keeps the chosen location.
        if (project.getProjectid() != projectid) {
            locationID = 0;
        }
        projectid = project.getProjectid();
        // The location spinner is refreshed before the type list is rebuilt for the new project.
        if (setLocation) {
            setLocationSpinner();
        }
        setRecyclerViewType();
    }

    @Override
    public void onTypeSelected(IA_Types type) {
        // Locks rotation to the current orientation's sensor variant (landscape or portrait)
        // before the next screen opens.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // A project is required; without one, a toast asks the user to select one, using the
        // customer's term for project.
        if (projectid > 0) {
            UP_IA_Audit audit = new UP_IA_Audit();
            audit.setStartdate(System.currentTimeMillis());
            audit.setModule(module);
            audit.setAuditor(sess.getSession_eid());
            audit.setCompany(0);
            audit.setProjectid(projectid);
            // Stays 0 when no sub-location was chosen.
            audit.setLocid(locationID);
            audit.setTypeid(type.getIatypeId());
            // The saved row's id is cast from the long that Save returns; only a positive id opens
            // AuditSections with "pid", "tid" and "aid" extras.
            int auditID = (int) Helper_IA_Audit.Save(context, audit);

            Intent i = new Intent(context, AuditSections.class);
            Bundle b = new Bundle();
            b.putInt("pid", projectid);
            b.putInt("tid", type.getIatypeId());
            b.putInt("aid", auditID);
            i.putExtras(b);
            if (auditID > 0) {
                startActivity(i);
                // Finishing removes this screen, so going back from AuditSections does not return
                // to the selection step.
                finish();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_select) + " " + util_Customer.replaceVariables(context, "%PROJECT%"), Toast.LENGTH_SHORT).show();
        }
    }
}
