package com.tormevel.flexsummary.flexcleaning.ui.projectselect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexcleaning.ui.CleaningActivity;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSProject;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the projects the session may open that also have cleaning enabled. Picking one stores it
 * as the session project and asks for the cleaning tasks to be pulled.
 */
public class ProjectSelect extends BaseActivity implements ProjectRecycleViewAdapter.ProjectAdapterListener {
    //global objects

    //context
    Context context;
    //list
    List<Project> projects;
    //data source
    ConnectionState cState = null;
    Session sess = null;
    ProjectRecycleViewAdapter projectAdapter;

    //when this activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //for the response of super call
        super.onCreate(savedInstanceState);

        //_data
        context = this.getApplicationContext();
        // Both are read from persisted storage on every create. sess is reused later by
        // onProjectSelected.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        //layout that is going to be used for thiss activity
        setContentView(R.layout.select_project);

        //configure the action bar as the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.action_bar_text_color));
        setSupportActionBar(toolbar);

        //update the title of the activity
        this.setTitle((getResources().getString(R.string.PX_select_PROJECTTEXT)));

        //is there a group allocated to this staff member?
        try {
            // With no employee group, nothing below runs: the list, the counter and the search
            // field are never set up. Any exception in this block is only printed, which leaves
            // the layout unfilled.
            Object grp = Helper_Usergroups.getEmployeeGroup(context, sess.getSession_usergroup());
            if (grp == null) {
                //no group allocated to the employee
                //no action
            } else {
                //a group is associated with employee
                //get the ids of the projects with cleaning enabled
                String[] cleaningProjectIds = Helper_CLSProject.getProjectEnabledIDS(context);

                //projects available for the session
                int[] _projects_array = sess.getSession_projectsAvailable();

                //with the number of projects, get the id as an array_list
                String[] pids = null;

                //convert the available project ids to strings
                if (_projects_array != null && _projects_array.length > 0) {
                    // Ids become strings because in_array compares strings, e.g. {12, 40} gives
                    // {"12", "40"}.
                    pids = new String[_projects_array.length];
                    int index = 0;
                    for (int val : _projects_array) {
                        pids[index] = val + "";
                        index++;
                    }
                }


                //keep only the available projects with cleaning enabled
                ArrayList common = new ArrayList();
                // If the session lists no projects, pids stays null and skips this filter.
                if (pids!=null&&pids.length>0) {
                    for (String pid : pids) {
                        if (util_String.in_array(cleaningProjectIds, pid + "")) {
                            common.add(pid);
                        }
                    }

                    // pids now holds only ids found in both lists, in session order, and may be
                    // empty. For example, session {"12","40"} and enabled {"40","7"} give {"40"}.
                    pids = (String[]) common.toArray(new String[common.size()]);
                }

                        //build the query for use
                        String selQuery2 = "_id IN (" + util_String.implode(", ", pids) + ") AND active >'0'";

                        //get the project list
                        projects = Helper_Project.getCleaningProjects(context, selQuery2, Helper_Project.getProjectOrder(context));


                        //get the elements needed for control
                        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.projectView);
                        EditText searchProject = (EditText) findViewById(R.id.search_project);
                        TextView numberProject = (TextView) findViewById(R.id.textNumberProject);
                        ImageView searchImage = (ImageView) findViewById(R.id.imageResetFilterProject);
                        // The reset icon clears the adapter filter and the search text.
                        // projectAdapter is null whenever the list came back empty.
                        searchImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                //reset the filter of the list
                                if (projectAdapter != null) {
                                    projectAdapter.getFilter().filter("");
                                }
                                // setText fires the TextWatcher below, so the filter is applied
                                // once more with "".
                                searchProject.setText("");
                            }
                        });

//enable recyclerview optimization
                        mRecyclerView.setHasFixedSize(true);

// use a linear layout manager
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

                        //check if we have something to render
                        if (projects != null && projects.size() > 0) {
                            // The count is the full list size and does not change as the filter
                            // narrows the list.
                            numberProject.setText("[ " + projects.size() + " ]");

                            //set the visible of the list to visible
                            mRecyclerView.setVisibility(View.VISIBLE);

                            //create the adapter for the list
                            projectAdapter = new ProjectRecycleViewAdapter(context, projects, this);

                            //populate the list
                            mRecyclerView.setAdapter(projectAdapter);
                        } else {
                            // No adapter is created here, which is why every listener checks
                            // projectAdapter for null.
                            numberProject.setText("[ 0 ]");
                            //set the visible of the list to gone
                            mRecyclerView.setVisibility(View.GONE);

                        }

                        //add listener
                        searchProject.addTextChangedListener(new TextWatcher() {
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
                } catch(Exception e){
                    e.printStackTrace();
                }


        }


//method to create the update for the menu
@Override
public boolean onCreateOptionsMenu (Menu menu){

    getMenuInflater().inflate(R.menu.menu_update, menu);
    MenuItem updateAction = menu.findItem(R.id.action_update);

    // The refresh icon is a font glyph drawn as a white drawable.
    AwsomeFontDrawable drawable = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
    drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
    drawable.setTextSize(25);
    updateAction.setIcon(drawable);

    return super.onCreateOptionsMenu(menu);

}

//method called when this menu is triggered
@Override
public boolean onOptionsItemSelected (MenuItem item){

    //determine the selected object
    switch (item.getItemId()) {
        case R.id.mnu_update:
        case R.id.action_update:

            // Sets the next "projects" sync time to one second before now, so it is already past.
            Helper_Sync.bulkSetNext(context, new String[]{"projects"}, (System.currentTimeMillis() - 1000));
            // This is an explicit intent to RequestSync with the doSync action.
            Intent __SYNC_INTENT = new Intent(new Intent(this, RequestSync.class));
            __SYNC_INTENT.setAction("com.tormevel.flexconnect.doSync");
            sendBroadcast(__SYNC_INTENT);

            //display toast
            Toast.makeText(context, getResources().getString(R.string.PX_updating_PROJECTTEXT), Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
    }
    return super.onOptionsItemSelected(item);
}

/**
 * Any key, not only back, closes this screen and opens CleaningActivity.
 */
@Override
public boolean onKeyDown(int keyC, KeyEvent evt) {
    finish();
    startActivity(new Intent(context, CleaningActivity.class));
    return super.onKeyDown(keyC, evt);
}

/**
 * status is ignored. The session is persisted before the pull broadcast is sent.
 */
@Override
public void onProjectSelected(Project project, boolean status) {
    //update the project of the session
    sess.setSession_pid(project.getProjectid());
    //store it
    util_Persist.storeSession(context, sess);

    //request a pull of the cleaning tasks
    Intent _intentAlarm = new Intent(new Intent(context, Receiver_SyncItem.class));
    _intentAlarm.setAction("com.tormevel.flexmanager.pushItem");
    // syncTYPE selects what Receiver_SyncItem should sync.
    _intentAlarm.putExtra("syncTYPE", "pull_cleaning_task");
    context.sendBroadcast(_intentAlarm);
}
}
