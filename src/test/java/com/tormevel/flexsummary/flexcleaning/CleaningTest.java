/*
 * Checks that the cleaning home sends a user with no current project to ProjectSelect, and that
 * choosing the only offered project stores it in the session and asks for that project's cleaning
 * tasks. The test seeds group 3, project 11 and an enabled cleaning link for it, signs in employee
 * 7, then follows the started intent into ProjectSelect and clicks its first row.
 */
package com.tormevel.flexsummary.flexcleaning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexcleaning.ui.CleaningActivity;
import com.tormevel.flexsummary.flexcleaning.ui.projectselect.ProjectSelect;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSProject;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Projects;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleaningTest {

    /** J01: with no project set, home:cls opens the project picker; picking one sets it and pulls its tasks. */
    @Test
    public void projectPickedForCleaning() {
        Application app = RuntimeEnvironment.getApplication();
        Usergroup g = new Usergroup();
        g.setUsergroupsId(3);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Project p = new Project();
        p.setProjectid(11);
        p.setSitename("Office");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        CLS_Projects c = new CLS_Projects();
        c.setPpclsId(1);
        c.setProjectid(11);
        c.setEnabled(1);
        Helper_CLSProject.insertEmployeeGroupList(app, new CLS_Projects[]{c});
        Session s = Fixture.signIn(app, 7, 0, 3);
        // A project id of 0 leaves the session without a current project, the state in which
        // CleaningActivity starts the picker as asserted below.
        s.setSession_pid(0);
        // Only project 11 is offered, so the picker's row 0 can only be that project.
        s.setSession_projectsAvailable(new int[]{11});
        util_Persist.storeSession(app, s);

        CleaningActivity home = Robolectric.buildActivity(CleaningActivity.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProjectSelect.class.getName(), next.getComponent().getClassName());
        // The picker is built from the intent CleaningActivity started, so any extras that intent
        // carries reach ProjectSelect.
        ProjectSelect select = Robolectric.buildActivity(ProjectSelect.class, next).setup().get();
        RecyclerView rv = select.findViewById(R.id.projectView);
        rv.measure(0, 0);
        // Laying the list out gives it bounds, so a holder exists for adapter position 0; without
        // it the lookup returns null.
        rv.layout(0, 0, 1000, 1000);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.projectMaster).performClick();

        // The session is read back from storage, so the check covers the persisted project id and
        // not just an in-memory one.
        assertEquals(11, util_Persist.retrieveSession(app).getSession_pid());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "pull_cleaning_task".equals(i.getStringExtra("syncTYPE"))));
    }
}
