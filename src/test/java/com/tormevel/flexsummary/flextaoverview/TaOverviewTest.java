/*
 * Tests the time-attendance overview under Robolectric. The first test seeds two projects, a user
 * group and two employees into the session and local tables. It then checks that the overview
 * lists and filters the session's projects, and that tapping one starts the details screen with
 * its project id. The second test opens the details screen directly for project 7 and checks that
 * a sub-contractor worker's header takes its company's approval colour. AsyncTasks are made
 * synchronous before each details screen is built, so its data is loaded when the assertions run.
 */
package com.tormevel.flexsummary.flextaoverview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The Robolectric runner lets the activities be built, laid out and clicked in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class TaOverviewTest {

    /** H07: the session's projects are listed (and filtered by name); a project opens the list of employees on site. */
    @Test
    public void projectCardShowsEmployeesOnSite() {
        Application app = RuntimeEnvironment.getApplication();
        Session s = Fixture.signIn(app, 5, 0, 3);
        ConnectionState cs = util_Persist.retrieveConnectionState(app);
        cs.setColour_light("#DDDDDD");
        cs.setColour_dark("#333333");
        cs.setColour_light_fade("#EEEEEE");
        // The changed colours only take effect once the connection state is stored back.
        util_Persist.storeConnectionState(app, cs);
        Project[] ps = new Project[2];
        for (int i = 0; i < 2; i++) {
            ps[i] = new Project();
            ps[i].setProjectid(7 + i);
            ps[i].setSitename(i == 0 ? "North yard" : "South yard");
            ps[i].setActive(1);
        }
        // Projects 7 and 8 are "North yard" and "South yard".
        Helper_Project.insertProjectList(app, ps);
        Usergroup g = new Usergroup();
        g.setUsergroupsId(3);
        g.setActive(1);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        s.setSession_projectsAvailable(new int[]{7, 8});
        // Setting the available projects on the object has no effect until the session is stored
        // again, and the overview lists from {7, 8}.
        util_Persist.storeSession(app, s);
        Employee_m[] es = new Employee_m[2];
        for (int i = 0; i < 2; i++) {
            es[i] = new Employee_m();
            es[i].setEmployeeId(20 + i);
            es[i].setFirstname("E" + i);
            es[i].setSurname("S" + i);
            es[i].setProjectid(7);
            es[i].setTa_status(i);
            // Both employees are on project 7 with ta_status 0 and 1, so the "1" asserted on the
            // details screen separates them by that field.
            es[i].setStatus(1);
        }
        Helper_Employee.insertEmployeeList(app, es);

        // setup() runs the activity through create, start and resume, so its list is filled before
        // the first assertion.
        TaOverviewActivity overview = Robolectric.buildActivity(TaOverviewActivity.class).setup().get();
        assertEquals(2, overview.list.size());
        ((EditText) overview.findViewById(R.id.search)).setText("north");
        // "north" matches "North yard", so the filter ignores case, and only project 7 remains.
        assertEquals(1, overview.list.size());
        // Binds the filtered list's rows, so the title view exists to be found.
        ShadowLooper.idleMainLooper();

        View head = overview.findViewById(R.id.title);
        assertEquals("North yard", ((TextView) head).getText().toString());
        while (!head.hasOnClickListeners()) head = (View) head.getParent();
        head.performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(7, next.getIntExtra("projectid", 0));

        // Makes AsyncTask work run at once on the calling thread, so the details data is loaded
        // during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TaOverviewDetailsActivity details = Robolectric.buildActivity(TaOverviewDetailsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("North yard", ((TextView) details.findViewById(R.id.title)).getText().toString());
        // Of the two employees on project 7, only the one with ta_status 1 is counted.
        assertEquals("1", ((TextView) details.findViewById(R.id.found)).getText().toString());
    }

    /** H07: "external" lists the sub-contractor workers on site; a worker's header takes its company's approval colour. */
    @Test
    public void externalWorkerHeaderShowsCompanyApproval() {
        Application app = RuntimeEnvironment.getApplication();
        // No projects or session list are seeded; the details screen is opened straight with
        // project 7.
        Fixture.signIn(app, 5, 0, 3);
        Subcontractor c = new Subcontractor();
        c.setSubcontractorId(41);
        c.setCompanyname("Acme Scaffolding");
        c.setType(1);
        c.setStatus(2); // approved
        c.setActive(1);
        Helper_Subcontractor.insertSubcontractorList(app, new Subcontractor[]{c});
        SubEmployee_m w = new SubEmployee_m();
        w.setSubemployeeId(61);
        w.setSubid(41);
        w.setSurname("Moss");
        w.setProjectid(7);
        w.setTa_status(1);
        w.setStatus(1);
        // The worker is tied to company 41 through subid and is on project 7 with ta_status 1.
        Helper_SubEmployee.insertSubemployeeList(app, new SubEmployee_m[]{w});

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TaOverviewDetailsActivity details = Robolectric.buildActivity(TaOverviewDetailsActivity.class,
                new Intent(app, TaOverviewDetailsActivity.class).putExtra("projectid", 7)).setup().get();
        // Switches the details list to the sub-contractor workers.
        details.findViewById(R.id.external).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = details.findViewById(R.id.workers_list);
        // The sizes are ORed with the EXACTLY mode bits to form measure specs. Measuring and
        // laying out lets the RecyclerView create the view holder that
        // findViewHolderForAdapterPosition needs.
        list.measure(1000 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1000, 2000);
        View header = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header_layout);
        // Company 41 has status 2, so the header background is the class_good colour.
        assertEquals(app.getColor(R.color.class_good), ((ColorDrawable) header.getBackground()).getColor());
    }
}
