/*
 * onCreate loads the session's projects once and hands them to ProjectRecycleViewAdapter with this
 * activity as listener. The adapter filters them as the search text changes and calls
 * onProjectSelected. The choice is written through util_Persist, so it reaches other screens only
 * through the stored session.
 */
package com.tormevel.flexsummary.flexlibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.flexsecurity.checkpoint_setup.Checkpoints_Setup;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.List;

/**
 * Lets the user pick the session project among the projects available to the session. The pick is
 * stored in the session and the screen closes, so the calling screen finds the project on resume;
 * with the "moduleid" extra 5 (security set-up) the checkpoint set-up of that project opens.
 */
public class ProjectSelect extends BaseActivity implements ProjectRecycleViewAdapter.ProjectAdapterListener {

    ProjectRecycleViewAdapter projectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_project);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.PX_select_PROJECTTEXT));

        List<Project> projects = Helper_Project.getSessionProjects(getApplicationContext());
        RecyclerView list = findViewById(R.id.projectView);
        list.setLayoutManager(new LinearLayoutManager(this));
        final EditText search = findViewById(R.id.search_project);
        ((TextView) findViewById(R.id.textNumberProject)).setText("[ " + (projects == null ? 0 : projects.size()) + " ]");
        if (projects == null || projects.isEmpty()) {
            list.setVisibility(View.GONE);
            // With no projects the list is hidden and the method ends here. Neither the adapter
            // nor the search listeners are created, and projectAdapter stays null.
            return;
        }
        projectAdapter = new ProjectRecycleViewAdapter(getApplicationContext(), projects, this);
        list.setAdapter(projectAdapter);
        findViewById(R.id.imageResetFilterProject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, which filters again with an empty
                // string.
                search.setText("");
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change with the whole current text, not just the changed
                // characters.
                projectAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onProjectSelected(Project project, boolean status) {
        // The session is read fresh, changed and stored again before finish, so the screen below
        // finds the new project when it resumes.
        Session sess = util_Persist.retrieveSession(getApplicationContext());
        sess.setSession_pid(project.getProjectid());
        util_Persist.storeSession(getApplicationContext(), sess);
        // Checkpoints_Setup is started before this screen finishes, so it opens on top of the
        // caller. For any other moduleid only the session changes.
        if (getIntent().getIntExtra("moduleid", 0) == 5) startActivity(new Intent(this, Checkpoints_Setup.class));
        finish();
    }
}
