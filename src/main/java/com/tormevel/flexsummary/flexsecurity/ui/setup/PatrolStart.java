/*
 * Lets the user pick a project from a horizontal list, then one of that project's patrol types
 * from a vertical list, each list filtered by its own search box. Tapping a patrol type starts a
 * background task. The task saves a local patrol record with expected start and end times, one
 * checkpoint record per configured checkpoint, and one empty answer per question of that
 * checkpoint's category. It then opens the patrol screen with the new local id. The selected
 * projectid is state shared by the selection callback, the saved instance state and onResume,
 * which rebuilds the whole layout and reloads patrols when a project was already chosen.
 */
package com.tormevel.flexsummary.flexsecurity.ui.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_PatrolCheckpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CCheckpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CPatrol;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CPatrolCheckpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CQuestion;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexsecurity.ui.process.Patrol_Wrapper;
import com.tormevel.flexsummary.flexsecurity.ui.process.views.PatrolRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Screen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements both adapter listener interfaces so the project list calls back onProjectSelected and
 * the patrol list calls back onPatrolSelected.
 */
public class PatrolStart extends BaseActivity implements ProjectRecycleViewAdapter.ProjectsAdapterListener, PatrolRecycleViewAdapter.PatrolAdapterListener {

    // Overlay
    Boolean OVER_DEBUG = false;
    /**
     * Held in a field so the overlay's done button can dismiss the same dialog that
     * showActivityOverlay showed.
     */
    Dialog dialog;
    /**
     * Read once in onCreate; its employee id goes into each new patrol, and its company and
     * employee id key the help overlay.
     */
    Session sess;

    // Defaults
    Context context;
    /**
     * Zero means no project is chosen; onResume filters and loads patrols only when this is above
     * zero.
     */
    int projectid = 0;

    // Project
    private ProjectRecycleViewAdapter projectAdapter;
    ImageView imageResetProject;
    ImageView imageResetType;
    TextView textNumberType;
    TextView textNumberProject;
    private EditText projectSearch;

    // Patrol
    ConstraintLayout patrolSearchWrapper;
    private EditText patrolSearch;
    PatrolRecycleViewAdapter patrolAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for helpers, adapters and toasts, while both dialogs are
        // built on the activity itself.
        context = this.getApplicationContext();
        sess = util_Persist.retrieveSession(context);

        Modules m = Helper_Modules.getModule(context, "SEC");
        // If no "SEC" module is found the activity keeps its default title.
        if(m != null){
            setTitle(m.getDisplayname() + "");
        }

        if (savedInstanceState != null) {
            // Restores the chosen project after recreation so onResume can reselect it and reload
            // its patrols.
            projectid = savedInstanceState.getInt("projectid", projectid);
        }

        // The help overlay is posted to run 500 ms later on the main thread, not shown directly
        // from onCreate.
        Handler uiHandle = new Handler();
        uiHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                showActivityOverlay();
            }
        }, 500);

    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so that a recreated activity comes back to the same project.
        savedInstanceState.putInt("projectid", projectid);
    }

    public void onResume() {
        super.onResume();

        // The layout is inflated again on every resume, so every view field is looked up again and
        // every listener is attached to the new views.
        setContentView(R.layout.patrol_new);
        projectSearch = (EditText) findViewById(R.id.search_project);
        patrolSearch = (EditText) findViewById(R.id.search_patrol);
        patrolSearchWrapper = (ConstraintLayout) findViewById(R.id.patrol_search_wrapper);
        // The patrol search stays hidden until populatePatrolView finds at least one patrol for
        // the chosen project.
        patrolSearch.setVisibility(View.INVISIBLE);
        RecyclerView projectView = (RecyclerView) findViewById(R.id.projectView);

        // The hint joins the generic search text with the customer's own word for a project.
        projectSearch.setHint(getResources().getString(R.string.PX_search) + " " + util_Customer.replaceVariables(context, "%PROJECT%"));

        imageResetProject = (ImageView) findViewById(R.id.imageResetFilterProject);
        imageResetType = (ImageView) findViewById(R.id.imageResetFilterType);
        textNumberType = (TextView) findViewById(R.id.textNumberType);
        textNumberProject = (TextView) findViewById(R.id.textNumber);

        // Clears the project filter; setting the text to empty also fires the project text
        // watcher, which filters with an empty string again.
        imageResetProject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");
            }
        });

        // Same reset for the patrol list and its search box.
        imageResetType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (patrolAdapter != null) {
                    patrolAdapter.getFilter().filter("");
                }
                patrolSearch.setText("");
            }
        });

        List<Project> projectList = Helper_Project.getSessionProjects(context);
        // Only a null list hides the project view; an empty non-null list stays visible with a
        // count of "[ 0 ]".
        if (projectList != null) {
            projectView.setVisibility(View.VISIBLE);
            projectView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            projectView.setLayoutManager(llm);
            projectAdapter = new ProjectRecycleViewAdapter(context, projectList, this, projectid, false);
            projectView.setAdapter(projectAdapter);
            textNumberProject.setText("[ " + projectList.size() + " ]");

            // After recreation with a saved project, the list is filtered by the id as text, so
            // projectid 42 filters on "42", and its patrols are loaded without a new tap.
            if (projectid > 0) {
                projectAdapter.getFilter().filter(projectid + "");
                populatePatrolView();
            }

        } else {
            textNumberProject.setText("[ 0 ] ");
            projectView.setVisibility(View.GONE);
        }
        // The watcher is attached to the EditText that was just inflated in this resume.
        implementEventsProject();
    }

    private void implementEventsProject() {
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (projectAdapter != null) {
                    // The project list is re-filtered on every keystroke with the full current
                    // text.
                    projectAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onProjectSelected(Project aProject, boolean showBackPackCard) {
        // Selecting a project updates the shared projectid before patrols are loaded, so later
        // taps and state saves use the new project.
        projectid = aProject.getProjectid();
        populatePatrolView();
    }

    /**
     * Loads the patrol types for the current projectid and builds a new adapter each time. When
     * the list is null or empty it hides the whole patrol section, shows a count of zero and
     * toasts a message.
     */
    public void populatePatrolView() {
        ArrayList<SEC_CPatrol> patrolList = Helper_SEC_Patrol.getProject(context, projectid);
        RecyclerView patrolView = (RecyclerView) findViewById(R.id.patrolView);

        if (patrolList != null && patrolList.size() > 0) {
            patrolSearchWrapper.setVisibility(View.VISIBLE);
            patrolSearch.setVisibility(View.VISIBLE);
            patrolView.setVisibility(View.VISIBLE);
            patrolView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            patrolView.setLayoutManager(llm);
            // The activity is passed as listener so a tap on a patrol arrives at onPatrolSelected.
            patrolAdapter = new PatrolRecycleViewAdapter(context, patrolList, this);
            patrolView.setAdapter(patrolAdapter);
            textNumberType.setText("[ " + patrolList.size() + " ]");
            // Patrol filtering runs per keystroke, like the project search.
            patrolSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (patrolAdapter != null) {
                        patrolAdapter.getFilter().filter(charSequence.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        } else {
            patrolSearch.setVisibility(View.GONE);
            patrolView.setVisibility(View.GONE);
            textNumberType.setText("[ 0 ] ");
            patrolSearchWrapper.setVisibility(View.GONE);
            // Tells the user the chosen project has no patrol types.
            Toast.makeText(context, this.getResources().getString(R.string.PX_no_types), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPatrolSelected(SEC_CPatrol aPatrol) {
        // The screen orientation is locked before the background task starts, which keeps the
        // activity from rotating while the loading dialog is up.
        util_Screen.lockScreenOrientation(this);
        // The project id is captured at tap time and handed to the task.
        SetupPatrol s = new SetupPatrol(aPatrol, projectid);
        s.execute();
    }


    /**
     * Builds and stores a new patrol and its checkpoints and answers off the main thread, showing
     * a loading dialog meanwhile. It returns "SUCCESS" or a failure message for onPostExecute.
     */
    private class SetupPatrol extends AsyncTask<String, Void, String> {

        SEC_CPatrol masterPatrol;
        int project;

        /**
         * Filled in doInBackground; onPostExecute reads its local id to open the patrol screen.
         */
        UP_SEC_Patrol aPatrol;

        private Dialog loading;

        /**
         * One Calendar from construction time is reused for every time of day. Only hour and
         * minute are changed, so the date stays the current day, and seconds and milliseconds keep
         * their values from construction.
         */
        Calendar cal;

        SetupPatrol(SEC_CPatrol masterPatrol, int project) {
            this.masterPatrol = masterPatrol;
            this.project = project;
            aPatrol = new UP_SEC_Patrol();
            cal = Calendar.getInstance();
        }

        protected void onPreExecute() {
            // A translucent full-screen dialog blocks the list while records are written.
            loading = new Dialog(PatrolStart.this, android.R.style.Theme_Translucent_NoTitleBar);
            loading.setContentView(R.layout.custom_loading);
            TextView loadingtext = (TextView) loading.findViewById(R.id.loadingText);
            loadingtext.setText(getResources().getString(R.string.PX_creating_patrol_please_wait));
            loading.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... urls) {

            // Setup the Patrol Object
            aPatrol.setStart((System.currentTimeMillis()));
            // The employee comes from the session; the company is set to 0.
            aPatrol.setEmployeeid(sess.getSession_eid());
            aPatrol.setCompany(0);
            aPatrol.setProjectid(project);
            // The new patrol's type id is the id of the master patrol that was tapped.
            aPatrol.setTypeid(masterPatrol.getCppatrolId());

            // Work out the expected start
            String[] start = masterPatrol.getStart().split("\\:");
            // The start must be "HH:mm", for example "22:30" splits to ["22","30"]; any other
            // number of parts returns the failure message below.
            if (start != null && start.length == 2) {
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start[0]));
                cal.set(Calendar.MINUTE, Integer.parseInt(start[1]));
                // The expected start is the current date at the configured hour and minute.
                aPatrol.setEx_start(cal.getTimeInMillis());

                // Work out the expected end
                String[] end = masterPatrol.getEnd().split("\\:");
                // The end needs the same two-part form; here the failure text still says start.
                if (end.length != 2) {
                    return "Fail - Patrol start data in wrong format ";
                }
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(end[0]));
                cal.set(Calendar.MINUTE, Integer.parseInt(end[1]));

                // If the cal time is less than the start then it must be on tomorrow
                int numberOfDays = 0;
                // An end time before the start means the patrol runs past midnight. With start
                // 22:00 and end 06:00, today 06:00 is earlier than today 22:00, so one day is
                // added and the end becomes tomorrow 06:00.
                if (cal.getTimeInMillis() < aPatrol.getEx_start()) {
                    // 86400000 is one day in milliseconds (24 × 60 × 60 × 1000).
                    numberOfDays = 86400000;
                }
                aPatrol.setEx_end(cal.getTimeInMillis() + numberOfDays);

                // Save the patrol
                int id = (int) Helper_UP_SEC_Patrol.Save(context, aPatrol);
                // The stored local id must be set before the loop, because every checkpoint and
                // answer below refers to it as patrolid.
                aPatrol.setLocalId(id);

                // Details of the patrol
                SEC_CPatrolCheckpoint[] checkpoints = Helper_SEC_PatrolCheckpoint.getPatrol(context, masterPatrol.getCppatrolId());
                // A patrol with no configured checkpoints is still saved and counts as success.
                if (checkpoints != null && checkpoints.length > 0) {
                    for (SEC_CPatrolCheckpoint checkpoint : checkpoints) {

                        // This checkpoint is needed for a patrol
                        UP_SEC_Checkpoint aCheck = new UP_SEC_Checkpoint();
                        aCheck.setCpid(checkpoint.getCpid());
                        aCheck.setPatrolid(aPatrol.getLocalId());
                        // Checkpoint times are split the same way, but their number of parts is
                        // not checked here.
                        String[] time = checkpoint.getTime().split("\\:");
                        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                        cal.set(Calendar.MINUTE, Integer.parseInt(time[1]));

                        // If the cal time is less than the start then it must be on tomorrow
                        int numberOfDaysCheck = 0;
                        // Each checkpoint is compared with the patrol's expected start, not its
                        // end. With start 22:00, a checkpoint at 01:15 falls before it today and
                        // is moved to tomorrow 01:15.
                        if (cal.getTimeInMillis() < aPatrol.getEx_start()) {
                            numberOfDaysCheck = 86400000;
                        }
                        aCheck.setEx_time(cal.getTimeInMillis() + numberOfDaysCheck);
                        // The id returned by the save links each answer below to this checkpoint
                        // record.
                        int uploadcheckid = (int) Helper_UP_SEC_Checkpoint.Save(context, aCheck);

                        // What questions need to be answered for this checkpoint
                        SEC_CCheckpoint aMasterCheckPoint = Helper_SEC_Checkpoint.getID(context, checkpoint.getCpid());
                        // With no master checkpoint, the checkpoint record is kept but no answers
                        // are created for it.
                        if (aMasterCheckPoint != null) {
                            // Questions are chosen by the master checkpoint's category; each one
                            // gets an empty answer row ready to be filled in during the patrol.
                            SEC_CQuestion[] questions = Helper_SEC_Questions.getCategoryQuestions(context, aMasterCheckPoint.getCategory());
                            if (questions != null && questions.length > 0) {
                                for (SEC_CQuestion aQuestion : questions) {

                                    UP_SEC_Answer aAnswer = new UP_SEC_Answer();
                                    aAnswer.setPatrolid(aPatrol.getLocalId());
                                    aAnswer.setQid(aQuestion.getCpiquestionsId());
                                    // The question's display order is copied so the answers can be
                                    // shown in the same order as the questions.
                                    aAnswer.setDisplayorder(aQuestion.getDisplayorder());
                                    aAnswer.setCheckid(uploadcheckid);
                                    Helper_UP_SEC_Answer.Save(context, aAnswer);
                                }
                            }

                        }
                    }
                }
                // Reached only after the patrol, its checkpoints and their answers have all been
                // saved.
                return "SUCCESS";
            }
            // Reached when the start time does not split into exactly two parts.
            return "Fail - Patrol start data in wrong format ";
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading dialog is closed before either outcome is handled.
            loading.cancel();
            if (result.equalsIgnoreCase("SUCCESS")) {
                // The patrol screen receives the new local id under "pid". Finishing this activity
                // removes the picker from the back stack.
                Intent patrolIntent = new Intent(context, Patrol_Wrapper.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pid", aPatrol.getLocalId());
                patrolIntent.putExtras(bundle);
                startActivity(patrolIntent);
                PatrolStart.this.finish();
            } else {
                // On failure the message from doInBackground is shown as it is, and the user stays
                // on this screen.
                Toast.makeText(context, result + "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a one-screen help overlay when Helper_Overlay.showScreen says so for this company and
     * employee, or when OVER_DEBUG is true.
     */
    private void showActivityOverlay() {
        String overlayName = "flexsecurity.select_patrol_type";
        // Has this Activity been shown
        if (Helper_Overlay.showScreen(context, overlayName, sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {

            // Full Screen Overlay
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            // The overlay uses the activity, not the application context, and the same translucent
            // theme as the loading dialog.
            dialog.setContentView(R.layout.overlay_patrol_start);
            TextView title = (TextView) dialog.findViewById(R.id.textView1);
            TextView description = (TextView) dialog.findViewById(R.id.textView2);
            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);

            // Set the font
            Typeface Chantelli_Antiqua = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Chantelli_Antiqua.ttf");
            // Title and description use a font loaded from the app's assets.
            title.setTypeface(Chantelli_Antiqua);
            description.setTypeface(Chantelli_Antiqua);

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Don't show this activity again
                    if (dialog != null && !PatrolStart.this.isFinishing()) {
                        // The dialog is dismissed only if the activity is not finishing and the
                        // dialog is still showing.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    // Saves a record of this screen name, company, employee and the current time
                    // when the user presses done, whether or not the dialog was dismissed.
                    HelpOverlay ho = new HelpOverlay();
                    ho.setScreen(overlayName);
                    ho.setCompany(sess.getCompany());
                    ho.setEmployeeid(sess.getSession_eid());
                    ho.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, ho);
                }
            });
            // The delayed runnable can fire after the activity has begun finishing, so the dialog
            // is shown only while the activity is alive and the dialog is not already showing.
            if (!PatrolStart.this.isFinishing()) {
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }
    }
}
