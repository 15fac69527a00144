/*
 * Lets the user pick a project from a horizontal, filterable list and, optionally, one of its
 * locations. It then creates a weekly inspection record with one empty answer per question
 * section, and opens InspectionMain with the new record's id. The fields projectid and locationID
 * hold the current selection: they are saved across recreation, and every selection path writes to
 * them. onProjectSelected clears the location when the project changes and rebuilds the location
 * spinner. Touching the spinner or the location search field opens a dialog list instead. The
 * floating button calls doStart, which runs CreateInspection only once a project is chosen.
 */
package com.tormevel.flexsummary.flexsiw.ui.inspection;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyAnswer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Screen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is built with this activity as its listener, so picking a project in the list
 * arrives in onProjectSelected.
 */
public class InspectionStart extends BaseActivity implements ProjectRecycleViewAdapter.ProjectsAdapterListener{

    /**
     * When true, the help overlay is shown even if Helper_Overlay.showScreen returns false.
     */
    Boolean OVER_DEBUG = false;

    Context context;

    private Toolbar toolbar;

    RecyclerView recyclerViewProject;
    LinearLayoutManager linearLayoutManagerProject;

    private EditText projectSearch,locationSearch;


    ImageView imageResetProject;

    private ProjectRecycleViewAdapter projectAdapter;
    TextView textNumberProject;


    Session sess;
    ConnectionState cState;

    /**
     * Zero means no project is chosen; doStart refuses to create an inspection until this is above
     * zero.
     */
    int projectid = 0;


    /**
     * Shared by the help overlay and the location picker; selectLocation cancels a showing dialog
     * before replacing it, which can close the overlay too.
     */
    Dialog dialog;


    LinearLayout locationLayout;

    Spinner locationSpinner;
    /**
     * Keys are location ids as strings, which updateSpinnerLocation parses back to int.
     */
    LinkedHashMap<String,String> locations;
    private ProjectLocationSpinnerMap locationMapAdapter;


    /**
     * Zero means no location; it is stored on the new inspection as it stands.
     */
    int locationID = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);

        // The Handler is bound to the main looper, so the overlay runs after onCreate has returned
        // and the content view has been set.
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                showActivityOverlay();
            }
        }, 500);

        setContentView(R.layout.weeklyinspection_new_layout);


        // The selection is restored before setRecyclerViewProject runs, because that method passes
        // projectid to the adapter and rebuilds the location spinner from it.
        if (savedInstanceState != null) {
            projectid = savedInstanceState.getInt("projectid", projectid);
            locationID = savedInstanceState.getInt("locationID", locationID);
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_text);
        if(textView != null)
        {

            // The toolbar title comes from the module with key "WSI"; if that module is missing,
            // the layout's own text stays.
            Modules module = Helper_Modules.getModule(context,"WSI");
            if(module != null)
            {
                textView.setText(""+module.getDisplayname());
            }


        }

        setSupportActionBar(toolbar);

        // initViews must run first, since setRecyclerViewProject and its callees use
        // textNumberProject, projectSearch and the location views it finds.
        initViews();
        setRecyclerViewProject();


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        AwsomeFontDrawable fontDrawable = new AwsomeFontDrawable(this,R.string.fa_file_check_solid, true, false);
        fontDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        fontDrawable.setTextSize(25);
        fab.setImageDrawable(fontDrawable);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doStart();


            }
        });


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys match the ones read back in onCreate.
        savedInstanceState.putInt("projectid",projectid);
        savedInstanceState.putInt("locationID",locationID);


    }


    public void initViews() {

        locationSearch = (EditText)findViewById(R.id.search_location);
        projectSearch = (EditText) findViewById(R.id.search_project);



        recyclerViewProject = (RecyclerView) findViewById(R.id.projectView);
        recyclerViewProject.setHasFixedSize(true);

        linearLayoutManagerProject = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewProject.setLayoutManager(linearLayoutManagerProject);



        // The hint joins the search label with the customer-specific project term from
        // replaceVariables.
        projectSearch.setHint(context.getResources().getString(R.string.PX_search) + " " + util_Customer.replaceVariables(context, "%PROJECT%"));


        imageResetProject = (ImageView) findViewById(R.id.imageResetFilterProject);

        textNumberProject = (TextView) findViewById(R.id.textNumber);



        // This listener consumes the touch, so the field never takes typing and acts only as a
        // button that opens the location picker.
        locationSearch.setOnTouchListener(locationspinnerOnTouch);

        // Clearing the text also fires the TextWatcher from implementEventsProject, which filters
        // with "" a second time.
        imageResetProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (projectAdapter != null)
                    projectAdapter.getFilter().filter("");
                projectSearch.setText("");


            }
        });

        // The label falls back to the string resource when no "sublocationlabel" flex option
        // exists.
        String sublocation =  Helper_FlexOption.getID(context, "sublocationlabel");
        if (sublocation == null)
            sublocation = context.getResources().getString(R.string.PX_sub_location);
        if (sublocation != null)
            locationSearch.setHint(getResources().getString(R.string.PX_search) + "  " + sublocation);



        locationLayout = (LinearLayout)findViewById(R.id.layout_location);
        locationSpinner = (Spinner) findViewById(R.id.spinner_location);



        // INVISIBLE keeps the row's space in the layout; setLocationSpinner makes it visible once
        // a project is chosen.
        locationLayout.setVisibility(View.INVISIBLE);


    }


    // Hides the soft keyboard when a touch ends outside the focused EditText.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

            View v = getCurrentFocus();
            // Focus is read before dispatching, so the check runs only when an EditText was
            // focused as the touch arrived; w re-reads focus afterwards.
            boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into w's parent coordinates. For example, with w on
            // screen at x 100, left 20 and a raw x of 50, x = 50 + 20 - 100 = -30, which is left
            // of w and so outside it.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            Log.d("Activity", "Touch event " + ev.getRawX() + "," + ev.getRawY() + " " + x + "," + y + " rect " + w.getLeft() + "," + w.getTop() + "," + w.getRight() + "," + w.getBottom() + " coords " + scrcoords[0] + "," + scrcoords[1]);
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()) ) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
            return ret;

    }




    /**
     * Fills the project list from the session's projects, shows their count in brackets, and
     * rebuilds the location spinner when a project is already chosen.
     */
    public void setRecyclerViewProject() {

        List<Project> projects = Helper_Project.getSessionProjects(context);

        if (projects != null) {

            recyclerViewProject.setVisibility(View.VISIBLE);
            // The current projectid goes to the adapter together with this activity as listener.
            projectAdapter = new ProjectRecycleViewAdapter(context, projects, InspectionStart.this, this.projectid,false);
            recyclerViewProject.setAdapter(projectAdapter);


            String size = "[ " + projects.size() + " ]";

            textNumberProject.setText(size);

            // A restored project id is passed as filter text, so the list is filtered by that id
            // on recreation.
            if(projectid > 0)
                projectAdapter.getFilter().filter(""+projectid);

        }else {
            String size = "[ 0 ] ";

            textNumberProject.setText(size);

            recyclerViewProject.setVisibility(View.GONE);
        }


        // The listeners are attached even when there are no projects; onTextChanged checks the
        // adapter for null.
        implementEventsProject();

        if(projectid>0)
        {

            setLocationSpinner();

        }


    }


    private void implementEventsProject() {
        // Every change to the search text re-filters the project list at once.
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (projectAdapter != null)
                    projectAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * The location is cleared only when a different project is chosen, so selecting the same
     * project again keeps it; the spinner is then rebuilt for projectid.
     */
    @Override
    public void onProjectSelected(Project project, boolean reset) {

        if (project.getProjectid() != projectid)
            locationID = 0;
        projectid = project.getProjectid();
        setLocationSpinner();



    }


    public  void doStart(){

        // Without a project, only a toast appears and nothing is created.
        if(projectid > 0)
        new CreateInspection().execute();

        else
            Toast.makeText(context,getResources().getString(R.string.PX_please_select_PROJECTTEXT_first) , Toast.LENGTH_SHORT).show();


    }


    private void showActivityOverlay() {
        // The overlay shows when Helper_Overlay.showScreen returns true for this screen key,
        // company and employee, or when OVER_DEBUG is set.
        if(Helper_Overlay.showScreen(context,"flexsiw.select_wsi_type",sess.getCompany(),sess.getSession_eid()) || OVER_DEBUG) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_inspection_start);
            RelativeLayout rLayout = (RelativeLayout) dialog.findViewById(R.id.overrayLayout);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textView2);
            TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
            TextView buttonDone = (TextView) dialog.findViewById(R.id.doneButton);


            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            textTitle.setTypeface(type);
            textDesc.setTypeface(type);

            buttonDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        if (!isFinishing() && dialog.isShowing())
                            dialog.dismiss();
                    }

                    // Saves a HelpOverlay record for this screen key, company, employee and the
                    // current time when the user presses done.
                    HelpOverlay overlay = new HelpOverlay();
                    overlay.setScreen("flexsiw.select_wsi_type");
                    overlay.setCompany(sess.getCompany());
                    overlay.setEmployeeid(sess.getSession_eid());
                    overlay.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, overlay);

                }
            });

            if (!isFinishing() && dialog != null && !dialog.isShowing())
                dialog.show();
        }



    }



    /**
     * Creates the inspection and its answers off the main thread, then opens InspectionMain; its
     * own ProgressDialog field hides the activity's dialog field inside this class.
     */
    private class CreateInspection extends AsyncTask<Void, Void, Void>{

        private ProgressDialog dialog;
        int iid = 0;

        @Override
        protected void onPreExecute() {
            // Orientation is locked while the task runs; this activity finishes in onPostExecute.
            util_Screen.lockScreenOrientation(InspectionStart.this);
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            dialog = new ProgressDialog(InspectionStart.this);
            dialog.setMessage(getResources().getString(R.string.PX_creating_new_please_wait));
            dialog.setProgressDrawable(getResources().getDrawable(R.drawable.loading0001));
            dialog.setCancelable(false);
            if (!isFinishing()) {
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            UP_SI_WeeklyInspection inspection = new UP_SI_WeeklyInspection();
            inspection.setLocalId(inspection.getLocalId());
            inspection.setDateentered(System.currentTimeMillis());
            inspection.setOwner(sess.getSession_eid());
            inspection.setProjectid(projectid);
            inspection.setLocid(locationID);
            // The long that Save returns is narrowed to int and used as the inspection id iid for
            // the answers and the next screen.
            long ret = Helper_SI_WeeklyInspection.Save(context,inspection);
            iid = (int) ret;


           WeeklyQuestions[] questions = Helper_WeeklyQuestions.getAll(context);

            // One empty answer per question section of the new inspection
            if(questions != null && questions.length>0)
            {
                for(WeeklyQuestions q:questions)
                {
                    UP_SI_WeeklyAnswer answer = new UP_SI_WeeklyAnswer();
                    // Each answer is linked to the new inspection through iid and carries only the
                    // question's section id.
                    answer.setIid(iid);
                    answer.setSectionid(q.getWeeklyinspectionsectionsId());
                    Helper_SI_WeeklyAnswer.Save(context,answer);
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog != null) {
                if (!isFinishing() && dialog.isShowing()) {
                    try {
                        dialog.cancel();
                        dialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            // The new id goes to InspectionMain under "iid"; finish takes this screen off the back
            // stack.
            Intent intent = new Intent(context,InspectionMain.class);
            Bundle b = new Bundle();
            b.putInt("iid",iid);
            intent.putExtras(b);
            startActivity(intent);

            finish();



        }
    }

    /**
     * Shows the location row even when the project has no locations; the spinner gets an adapter
     * and touch handler only when the map is non-empty.
     */
    public void setLocationSpinner() {


        locationLayout.setVisibility(View.VISIBLE);

        locations = Helper_ProjectLocations.createLocation(context,projectid);

        if (locations != null && locations.size() > 0) {
            locationSpinner.setVisibility(View.VISIBLE);

            locationSpinner.setAdapter(new ProjectLocationSpinnerMap(locations));
            // The touch handler opens the dialog picker, and setClickable(false) keeps the
            // spinner's own dropdown from acting.
            locationSpinner.setOnTouchListener(locationspinnerOnTouch);

            locationSpinner.setClickable(false);

            if (locations != null) {
                locationSpinner.setVisibility(View.VISIBLE);
                // The adapter kept in locationMapAdapter is the one the spinner ends up with.
                locationMapAdapter = new ProjectLocationSpinnerMap(locations);
                locationSpinner.setAdapter(locationMapAdapter);

            }

            // Re-selects a location restored or chosen before, if its id is still in the map.
            if (locationID > 0) {
                updateSpinnerLocation(locationID);
            }

        }
    }


    /**
     * Returning true consumes the touch, so the spinner and the search field never handle it
     * themselves.
     */
    private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            selectLocation();
            return true;

        }
    };

    /**
     * Rebuilds a dialog listing the current project's locations. A tap stores the row's id in
     * locationID and syncs the spinner, and the filter field narrows the list.
     */
    private void selectLocation() {


        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }
        dialog = new Dialog(InspectionStart.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect_white);


        locations = Helper_ProjectLocations.createLocation(context,projectid);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);

        if (locations != null) {
            locationMapAdapter = new ProjectLocationSpinnerMap(locations);
            listView.setAdapter(locationMapAdapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    // The row's projectMaster view carries the location id as its tag.
                    int locationID = Integer.parseInt(rl.getTag().toString());
                    InspectionStart.this.locationID = locationID;
                    // The spinner is updated before the dialog is dismissed, so it shows the
                    // choice when the dialog closes.
                    updateSpinnerLocation(locationID);


                    try {
                        if (dialog != null) {
                            if (!isFinishing()) {
                                dialog.dismiss();
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

            listView.setLongClickable(true);

            // Long press shows the full path of the location
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    int locationID = Integer.parseInt(rl.getTag().toString());
                    ProjectLocations location = Helper_ProjectLocations.getProjectLocationsForId(context,locationID);

                    String parentLocationName = "";
                    // A path is built only for locations with a parent id above zero; top-level
                    // rows keep their name.
                    if (location != null && location.getParent() > 0) {
                        parentLocationName = Helper_ProjectLocations.createPath(context,location.getParent());
                    }

                    if (parentLocationName != null && !parentLocationName.equalsIgnoreCase("")) {
                        TextView textView = (TextView) view.findViewById(R.id.spinner_name);
                        // The parent path is joined straight to the name and written into this
                        // row's view only.
                        String changeText = parentLocationName + location.getName();
                        textView.setText(changeText);
                    }

                    return true;
                }

            });

            EditText filter_text = (EditText) dialog.findViewById(R.id.filter_text);
            filter_text.setOnKeyListener(new View.OnKeyListener() {
                                             @Override
                                             public boolean onKey(View v, int keyCode, KeyEvent event) {
                                                 // Returning false lets every key pass on to normal
                                                 // EditText handling.
                                                 return false;
                                             }
                                         }
            );
            filter_text.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Both branches pass the text to locationMapAdapter.search, so clearing the
                    // field searches with "".
                    if (s.toString().equalsIgnoreCase("")) {
                        if (locationMapAdapter != null) {
                            locationMapAdapter.search(s.toString());

                        }
                    } else {
                        if (locationMapAdapter != null)
                            locationMapAdapter.search(s.toString());
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            });

        }

        if (!isFinishing()) {
            if (dialog != null && !dialog.isShowing())
                dialog.show();
        }


    }




    /**
     * Scans the spinner's entries in order and selects the first whose numeric key equals
     * locationValue. For keys "12","15" and a value of 15, position 1 is selected. If nothing
     * matches, the selection and locationID stay unchanged.
     */
    private void updateSpinnerLocation(int locationValue)
    {
        // Select the spinner entry whose key matches the given location id
        for(int x=0;x<locationSpinner.getCount();x++)
        {
            Map.Entry<String, String> mapAdapter = (Map.Entry<String, String>) locationSpinner.getItemAtPosition(x);
            if(mapAdapter != null)
            {
                try {
                    int iKey =  Integer.parseInt(mapAdapter.getKey());
                    if(iKey == locationValue) {
                        locationSpinner.setSelection(x);
                        locationID = iKey;
                        break;
                    }
                } catch (NumberFormatException e) {
                    // A key that is not a number is skipped and the scan goes on.
                    e.printStackTrace();
                }
            }
        }
    }

}
