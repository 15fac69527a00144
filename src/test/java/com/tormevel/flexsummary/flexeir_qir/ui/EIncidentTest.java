/*
 * Robolectric tests for environmental and quality incident reports, which share the same screens
 * and differ only in the module string. seed puts a signed-in user with the module's rights,
 * project 7 and incident type 3 in place, plus a section linked to that type when asked. start
 * walks home, new, project and type, and answers the start screen. report goes on from there to
 * finish and submit, and answers the stored incident. pushed scans the sync broadcasts. The static
 * app field is set only by seed, so seed must run before the other helpers.
 */
package com.tormevel.flexsummary.flexeir_qir.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeir_qir.ui.incident.EIncidentMain;
import com.tormevel.flexsummary.flexeir_qir.ui.incident.EIncidentStart;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_TypeSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Types;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_cost;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_TypeSections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EIncidentTest {

    /**
     * Set by seed and read by every other helper, so any test must call seed first.
     */
    static Application app;

    /** Signed-in user with the module's rights, a project, and one incident type (with a section when given). */
    static void seed(String module, boolean withSection) {
        app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 5, 0, 3);
        // The colours are written back into the persisted connection state before any screen
        // opens.
        ConnectionState cs = util_Persist.retrieveConnectionState(app);
        cs.setColour_light("#DDDDDD");
        cs.setColour_dark("#333333");
        util_Persist.storeConnectionState(app, cs);
        // Group 3, the signed-in user's group, gets the module's rights.
        Fixture.allow(app, 3, module, 1, 1, 0);
        Project p = new Project();
        p.setProjectid(7);
        p.setSitename("Site 7");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        Usergroup g = new Usergroup();
        g.setUsergroupsId(3);
        g.setActive(1);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Employee_m user = new Employee_m();
        user.setEmployeeId(5);
        user.setUsername("boss");
        user.setUsergroup(3);
        user.setStatus(1);
        user.setUser_active(1);
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{user});
        EIR_Types t = new EIR_Types();
        t.setMastertypeId(3);
        t.setModule(module);
        t.setReportname("Spill");
        t.setColour("#AA0000");
        t.setActive(1);
        // Type 3 belongs to the given module; start later taps the first card of the type list.
        Helper_EIR_Types.insertGroupList(app, new EIR_Types[]{t});
        // Without a linked section, the start screen refuses the type;
        // typeWithoutSectionsIsRefused relies on this.
        if (withSection) {
            EIR_Section s = new EIR_Section();
            s.setIncidentsectionId(8);
            s.setName("Details");
            s.setUnique("IncidentDetails");
            s.setModule(module);
            s.setMobile(1);
            s.setActive(1);
            Helper_EIR_Section.insertGroupList(app, new EIR_Section[]{s});
            // Links type 3 to section 8, which lets a report of this type be opened.
            EIR_TypeSections ts = new EIR_TypeSections();
            ts.setReportsectionsId(1);
            ts.setTypeid(3);
            ts.setSectionid(8);
            ts.setActive(1);
            Helper_EIR_TypeSections.insertGroupList(app, new EIR_TypeSections[]{ts});
        }
    }

    static void click(RecyclerView list) {
        // A RecyclerView creates view holders only after a measure and layout pass. Without it,
        // findViewHolderForAdapterPosition(0) answers null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
    }

    /** Home (module) "new" → project → type: answers the start screen after the type tap. */
    static EIncidentStart start(String module) {
        Intent open = new Intent(app, EIncidentReportHomeActivity.class).putExtra("module", module);
        EIncidentReportHomeActivity home = Robolectric.buildActivity(EIncidentReportHomeActivity.class, open).setup().get();
        // The sync-completed broadcast reaches the home screen, and the looper is idled, before
        // "new" is tapped.
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_new, 0);
        // The executor is made inline before the start screen is built, so its AsyncTask list
        // loads finish during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EIncidentStart start = Robolectric.buildActivity(EIncidentStart.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The project is picked before the type, following the order the start screen asks for
        // them in.
        click(start.findViewById(R.id.projectView));
        click(start.findViewById(R.id.typeView));
        ShadowLooper.idleMainLooper();
        return start;
    }

    /** Opens the report, goes to "finish" in its menu and submits; answers the submitted report. */
    static UP_EIR_Incident report(String module) {
        seed(module, true);
        Intent next = shadowOf(start(module)).getNextStartedActivity();
        assertEquals(EIncidentMain.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(EIncidentMain.class, next).setup().get();
        // The ResideMenu is the decor view's first child. The last item on its left side is
        // finish.
        List<ResideMenuItem> items = ((ResideMenu) ((ViewGroup) main.getWindow().getDecorView()).getChildAt(0))
                .getMenuItems(ResideMenu.DIRECTION_LEFT);
        items.get(items.size() - 1).performClick();
        ShadowLooper.idleMainLooper();
        // The looper is idled first so the finish page is shown before its submit control is
        // tapped.
        main.findViewById(R.id.submit_wrapper).performClick();
        ShadowLooper.idleMainLooper();
        // A finishing activity shows that the submit closed the report.
        assertTrue(main.isFinishing());
        return Helper_UP_EIR_Incident.getIncident(app, next.getIntExtra("iid", 0));
    }

    static boolean pushed(String type) {
        // Matches any broadcast sent so far whose syncTYPE extra equals type, for example
        // EIR_Incident for an environmental report.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> type.equals(i.getStringExtra("syncTYPE")));
    }

    /** G02: an environmental incident is saved for the project and type, submitted and queued as EIR_Incident. */
    @Test
    public void environmentalIncidentIsSubmitted() {
        UP_EIR_Incident i = report("EIR");
        assertEquals(1, i.getSubmitted());
        assertEquals(7, i.getProjectid());
        assertEquals(3, i.getTypeid());
        assertEquals("EIR", i.getModule());
        assertTrue(pushed("EIR_Incident"));
    }

    /** G03: a quality incident goes through the same screens and is queued as QIR_Incident. */
    @Test
    public void qualityIncidentIsSubmitted() {
        UP_EIR_Incident i = report("QIR");
        assertEquals(1, i.getSubmitted());
        assertEquals("QIR", i.getModule());
        assertTrue(pushed("QIR_Incident"));
    }

    /** A type without sections creates no report: the user stays on the start screen with a message. */
    @Test
    public void typeWithoutSectionsIsRefused() {
        // No section is seeded here, so the type tap must not start the report screen.
        seed("EIR", false);
        EIncidentStart start = start("EIR");
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(start.getString(R.string.PX_no_section), ShadowToast.getTextOfLatestToast());
        // totalCount 0 shows that no incident row was created before the refusal.
        assertEquals(0, Helper_UP_EIR_Incident.totalCount(app));
    }

    /** G02: on the costs section "add cost" under potential costs opens the cost form; a cost that is not a number is not saved,
     *  the saved cost is listed, and its "delete" removes it. */
    @Test
    public void potentialCostIsAddedAndDeleted() {
        // The costs section is seeded by hand with the same ids, 8 and link 1, so the type opens
        // the costs section instead of details.
        seed("EIR", false);
        EIR_Section s = new EIR_Section();
        s.setIncidentsectionId(8);
        s.setName("Costs");
        s.setUnique("IRCosts");
        s.setModule("EIR");
        s.setMobile(1);
        s.setActive(1);
        Helper_EIR_Section.insertGroupList(app, new EIR_Section[]{s});
        EIR_TypeSections ts = new EIR_TypeSections();
        ts.setReportsectionsId(1);
        ts.setTypeid(3);
        ts.setSectionid(8);
        ts.setActive(1);
        Helper_EIR_TypeSections.insertGroupList(app, new EIR_TypeSections[]{ts});
        Intent next = shadowOf(start("EIR")).getNextStartedActivity();
        EIncidentMain main = Robolectric.buildActivity(EIncidentMain.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.action_new_potential_cost).performClick();
        ShadowLooper.idleMainLooper();
        int iid = next.getIntExtra("iid", 0);
        ((EditText) main.findViewById(R.id.edit_cost)).setText(".");
        main.findViewById(R.id.action_save_cost).performClick();
        ShadowLooper.idleMainLooper();
        // Counts this incident's costs of type 20, the kind checked throughout this test.
        assertEquals(0, Helper_UP_EIR_cost.getAllForType(app, iid, 20).size());
        ((EditText) main.findViewById(R.id.edit_cost)).setText("40");
        main.findViewById(R.id.action_save_cost).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, Helper_UP_EIR_cost.getAllForType(app, iid, 20).size());

        ListView list = main.findViewById(R.id.potential_cost_list);
        // MeasureSpec packs the mode into the top bits, so ORing 1000 with EXACTLY gives an exact
        // width of 1000 and likewise a height of 2000. The list then lays out its first row.
        list.measure(1000 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.action_delete_cost).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Helper_UP_EIR_cost.getAllForType(app, iid, 20).size());
    }

    /** G02: on the details section, picking only a time keeps the incident's stored date. */
    @Test
    public void pickedTimeKeepsStoredDate() {
        seed("EIR", true);
        Intent next = shadowOf(start("EIR")).getNextStartedActivity();
        UP_EIR_Incident i = Helper_UP_EIR_Incident.getIncident(app, next.getIntExtra("iid", 0));
        Calendar c = Calendar.getInstance();
        c.set(2020, Calendar.JANUARY, 15, 10, 0, 0);
        // The incident date is stored as whole seconds since the epoch, so milliseconds are
        // divided by 1000 and the result is cast to int.
        i.setIncidentdate((int) (c.getTimeInMillis() / 1000));
        Helper_UP_EIR_Incident.Update(app, i);
        Activity main = Robolectric.buildActivity(EIncidentMain.class, next).setup().get();
        // The report screen opens on the details section here, and its time button raises a
        // TimePickerDialog.
        main.findViewById(R.id.adjustTimeButton).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // 1000L makes the product a long. An int product of a 2020 timestamp in seconds times 1000
        // would overflow.
        c.setTimeInMillis(Helper_UP_EIR_Incident.getIncident(app, i.getLocalId()).getIncidentdate() * 1000L);
        assertEquals(2020, c.get(Calendar.YEAR));
        // January 15 is day 15 of the year, so an unchanged day shows the date survived.
        assertEquals(15, c.get(Calendar.DAY_OF_YEAR));
        // The hour is the 8 chosen in the picker.
        assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
    }
}
