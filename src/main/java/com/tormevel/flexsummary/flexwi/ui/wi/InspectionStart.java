/*
 * Lets the user pick a project and then an inspection type, saves a new inspection record for that
 * pair and opens InspectionMain with the ids. onCreate restores the chosen ids and schedules a
 * one-time help overlay. onResume inflates the layout, binds the views and fills the horizontal
 * project list. The project adapter calls onProjectSelected, which loads that project's types; the
 * type adapter calls onTypeSelected, which creates the inspection and moves on. The fields
 * projectid and typeid carry the selection through these callbacks and survive recreation through
 * the instance-state bundle.
 */
package com.tormevel.flexsummary.flexwi.ui.wi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexwi.ui.wi.adapter.TypeRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener of both list adapters, so a tap in either list comes back here
 * as onProjectSelected or onTypeSelected.
 */
public class InspectionStart extends BaseActivity implements ProjectRecycleViewAdapter.ProjectsAdapterListener,
        TypeRecycleViewAdapter.TypeAdapterListener {
    Context context;
    Session sess;

    /**
     * When true, the help overlay is shown even if Helper_Overlay.showScreen returns false.
     */
    Boolean OVER_DEBUG = false;

    Dialog dialog;

    private ProjectRecycleViewAdapter projectAdapter;
    private EditText projectSearch;
    private EditText typeSearch;
    private EditText locationSearch;

    RecyclerView recyclerViewProject;
    LinearLayoutManager linearLayoutManagerProject;

    RecyclerView recyclerViewType;
    LinearLayoutManager linearLayoutManagerType;

    private TypeRecycleViewAdapter typeAdapter;

    ImageView imageResetProject;
    ImageView imageResetType;

    LinearLayout typeLayout;

    TextView textNumberType;
    TextView textNumberProject;

    /**
     * Zero means no project chosen yet, and onTypeSelected refuses to create an inspection in that
     * state. A positive value also preselects and filters the project list when that list is
     * rebuilt.
     */
    int projectid = 0;
    /**
     * Only preselects and filters the type list; its value comes from the restored instance state.
     */
    int typeid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);

        // The title is replaced only when a module with key "WI" exists; otherwise the default
        // activity title stays.
        Modules mod_wi = Helper_Modules.getModule(context, "WI");
        if (mod_wi != null) {
            this.setTitle(mod_wi.getDisplayname() + "");
        }

        // The ids are restored before onResume builds the lists, so the adapters and filters
        // receive the previous selection.
        if (savedInstanceState != null) {
            projectid = savedInstanceState.getInt("projectid", projectid);
            typeid = savedInstanceState.getInt("typeid", typeid);
        }

        // The 500 ms delay runs the overlay on this thread's looper after onResume has set the
        // content view.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showActivityOverlay();
            }
        }, 500);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read back in onCreate.
        savedInstanceState.putInt("projectid", projectid);
        savedInstanceState.putInt("typeid", typeid);
    }

    private void showActivityOverlay() {
        // Looks up whether to show the overlay using the screen key, company and employee. The
        // done button later saves a HelpOverlay record with the same three values.
        boolean show = Helper_Overlay.showScreen(context, "flexwi.select_wi_type", sess.getCompany(), sess.getSession_eid());

        if (show || OVER_DEBUG) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_workplace_inspection_start);

            RelativeLayout overlayLayout = (RelativeLayout) dialog.findViewById(R.id.overrayLayout);

            TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
            TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);

            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");

            textView1.setTypeface(face);
            textView2.setTypeface(face);

            doneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                    HelpOverlay ho = new HelpOverlay();
                    ho.setScreen("flexwi.select_wi_type");
                    ho.setCompany(sess.getCompany());
                    ho.setEmployeeid(sess.getSession_eid());
                    ho.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, ho);

                }
            });
            // Showing a dialog on a finishing activity would fail, so it is skipped in that case.
            if (!isFinishing() && dialog != null) {
                if (dialog.isShowing() == false) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // The layout is inflated again on every resume, so initViews and setRecyclerViewProject
        // must run afterwards to bind to the new views. The text watchers are therefore attached
        // to fresh EditText instances.
        setContentView(R.layout.inspection_new_layout);

        initViews();
        setRecyclerViewProject();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Focus is captured before dispatch, so the check uses the field that was focused when the
        // touch arrived.
        View currentFocus = getCurrentFocus();

        boolean ret = super.dispatchTouchEvent(event);

        if (currentFocus instanceof EditText) {
            View view = getCurrentFocus();

            // The rect of the view. Correct with left and top, which belong to parent
            Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

            // Get absolute coords to compare
            int coords[] = new int[2];
            view.getLocationOnScreen(coords);

            // Converts the raw screen point into the parent coordinates of the focused view:
            // subtract its screen position, then add its left and top. Example: a view at left 40,
            // top 100 in its parent and at (40, 250) on screen, touched at raw (10, 260), gives x
            // = 10 + 40 - 40 = 10 and y = 260 + 100 - 250 = 110.
            float x = event.getRawX() + view.getLeft() - coords[0];
            float y = event.getRawY() + view.getTop() - coords[1];

            Log.d("Activity", "Touch event "+event.getRawX()+","+event.getRawY()+" "+x+"," + y + " rect " +rect.left+","+rect.top+","+ rect.right + "," + rect.bottom + " coords " + coords[0] + "," + coords[1]);
            // Only a finger lift outside the rect closes the keyboard; in the example, x = 10 < 40
            // counts as outside. As written, the right edge is excluded from the rect while the
            // bottom edge counts as inside.
            if (event.getAction() == MotionEvent.ACTION_UP && (x < rect.left || x >= rect.right || y < rect.top || y > rect.bottom)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    public void initViews() {

        typeSearch = (EditText) findViewById(R.id.search_type);
        // The type search stays invisible until a project is chosen and its types load.
        typeSearch.setVisibility(View.INVISIBLE);
        locationSearch = (EditText) findViewById(R.id.search_location);
        projectSearch = (EditText) findViewById(R.id.search_project);

        recyclerViewProject = (RecyclerView) findViewById(R.id.projectView);
        recyclerViewType = (RecyclerView) findViewById(R.id.typeView);

        recyclerViewProject.setHasFixedSize(true);
        // Both lists scroll horizontally.
        linearLayoutManagerProject = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewProject.setLayoutManager(linearLayoutManagerProject);

        // The hint joins the search label with the customer-specific project term that
        // replaceVariables substitutes for %PROJECT%.
        projectSearch.setHint(getResources().getString(R.string.PX_search) + " " + util_Customer.replaceVariables(context, "%PROJECT%"));
        typeLayout = (LinearLayout) findViewById(R.id.type_search_layout);

        imageResetProject = (ImageView) findViewById(R.id.imageResetFilterProject);

        imageResetType = (ImageView) findViewById(R.id.imageResetFilterType);

        textNumberType = (TextView) findViewById(R.id.textNumberType);
        textNumberProject = (TextView) findViewById(R.id.textNumber);

        imageResetProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (projectAdapter != null) {
                    // The list is reset before the text is cleared. Clearing the text also fires
                    // the watcher, which filters with an empty string again.
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");
            }
        });

        imageResetType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (typeAdapter != null) {
                    typeAdapter.getFilter().filter("");
                }
                typeSearch.setText("");
            }
        });
    }

    public void setRecyclerViewProject() {


        // A null result hides the list and shows a zero count.
        List<Project> projects = Helper_Project.getSessionProjects(context);

        if (projects != null) {
            recyclerViewProject.setVisibility(View.VISIBLE);
            // The adapter receives the current projectid so it can mark a previous selection; the
            // false flag is passed through unchanged.
            projectAdapter = new ProjectRecycleViewAdapter(context, projects, this, projectid, false);
            recyclerViewProject.setAdapter(projectAdapter);

            // The count shows the size of the full list, not the filtered one.
            textNumberProject.setText("[ " + projects.size() + " ]");

            if (projectid > 0) {
                // A restored selection is applied by passing its id as filter text.
                projectAdapter.getFilter().filter("" + projectid);
            }
        } else {
            textNumberProject.setText("[ 0 ] ");
            recyclerViewProject.setVisibility(View.GONE);
        }

        // Adds the watcher to the freshly inflated search field on each resume.
        implementEventsProject();

    }

    private void implementEventsProject() {

        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    @Override
    public void onProjectSelected(Project project, boolean projectLevel) {

        // Every project tap replaces the type adapter with one built for the new project.
        projectid = project.getProjectid();

        setRecyclerViewType();
    }

    public void setRecyclerViewType() {
        // The type section is revealed only once a project has been chosen.
        typeLayout.setVisibility(View.VISIBLE);

        recyclerViewType.setHasFixedSize(true);
        linearLayoutManagerType = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewType.setLayoutManager(linearLayoutManagerType);

        // A null result shows a "No Types" toast and hides both the type search and the list.
        ArrayList<WI_Types> projectTypes = Helper_WIType.getProjectRelevant(context, projectid);
        if (projectTypes != null) {
            typeSearch.setVisibility(View.VISIBLE);

            recyclerViewType.setVisibility(View.VISIBLE);
            typeAdapter = new TypeRecycleViewAdapter(context, projectTypes, this, typeid);
            recyclerViewType.setAdapter(typeAdapter);

            if (typeid > 0) {
                // As with projects, a restored typeid is applied by passing it as filter text.
                typeAdapter.getFilter().filter("" + typeid);
            }

            textNumberType.setText("[ " + projectTypes.size() + " ]");
        } else {
            Toast.makeText(context, "No Types", Toast.LENGTH_SHORT).show();
            textNumberType.setText("[ 0 ] ");

            typeSearch.setVisibility(View.GONE);
            recyclerViewType.setVisibility(View.GONE);
        }

        implementEventsType();
    }

    private void implementEventsType() {

        typeSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (typeAdapter != null) {
                    typeAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    @Override
    public void onTypeSelected(WI_Types type) {

        // Locks the screen to its current orientation family; the sensor may still flip between
        // the two landscape or the two portrait directions.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // The type list is only reachable after a project tap, but the id is still checked before
        // a record is written.
        if (projectid > 0) {

            UP_WI_Inspection insp = new UP_WI_Inspection();
            insp.setStartdate(System.currentTimeMillis());
            insp.setAuditor(sess.getSession_eid());
            insp.setCompany(sess.getCompany());
            insp.setProjectid(projectid);
            insp.setTypeid(type.getWitypeId());

            // Save returns a long id, narrowed to int for the "iid" extra.
            int lid = (int) Helper_WI_Inspection.Save(context, insp);

            Intent intent = new Intent(context, InspectionMain.class);

            Bundle extras = new Bundle();
            // The extras hand InspectionMain the project, the type and the new inspection id.
            extras.putInt("pid", projectid);
            extras.putInt("tid", type.getWitypeId());
            extras.putInt("iid", lid);

            intent.putExtras(extras);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from InspectionMain does
            // not return to the selection lists.
            finish();
        } else {
            // The message comes from a string resource.
            Toast.makeText(context, getResources().getString(R.string.PX_please_select_PROJECTTEXT_first), Toast.LENGTH_SHORT).show();
        }
    }


}
