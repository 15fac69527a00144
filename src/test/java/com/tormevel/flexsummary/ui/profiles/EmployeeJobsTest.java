/*
 * Robolectric tests that drive the employee profile (EPActivity) and the screens it starts by
 * tapping real views, then check the local database, the push queues and the broadcast intents
 * that follow. Before each test, signedIn seeds a user group, two projects, the signed-in user and
 * one worker, and binds the SyncCheck service. Each test opens the worker's profile through open
 * or profile, reaches an action with menu, picks list rows with rowNamed or firstRow, and confirms
 * what was queued with pushed. All tests share the app field and the id constants, and seeded rows
 * stay in the database for the whole test.
 */
package com.tormevel.flexsummary.ui.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ListView;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_AWS_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_MonthlyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.MonthlyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.EmployeeTrainingRecord;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_AWS_Level;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ProfilePicture;
import com.tormevel.flexsummary.flexlibrary.content.model.data.AWS_Category;
import com.tormevel.flexsummary.flexlibrary.content.model.data.AWS_Level;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.PictureUpload;
import com.tormevel.flexsummary.flexlibrary.ui.kotlin.CameraXActivity;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Photo;
import org.robolectric.shadows.ShadowDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.special.ResideMenu.ResideMenuItem;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeTermination;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_Manual;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_manual;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_HDP_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.ui.AllAppsHomeActivity;
import com.tormevel.flexsummary.ui.FlexNFCEmployee;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionEmployeeCheck;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionEmployeeObservation;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionEmployeeTerminate;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeHome;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EmployeeJobsTest {

    /**
     * ME is the signed-in employee and WORKER the employee whose profile is shown; both start on
     * PROJECT, so OTHER_PROJECT is the only project that is a real move.
     */
    static final int ME = 7, WORKER = 21, GROUP = 1, PROJECT = 31, OTHER_PROJECT = 32;
    Application app;

    /**
     * Runs before every test, so each test starts signed in as ME with the same two employees and
     * two projects.
     */
    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        seedStaff(app);
        // Calls Fixture.allow for the EP, TM and HDP codes for the group; later tests make the
        // same call for SI, UM and AWS before opening the screens that need them.
        for (String m : new String[]{"EP", "TM", "HDP"}) Fixture.allow(app, GROUP, m, 1, 1, 1);
        // Creates a real SyncCheck service and registers its binder with the shadow application,
        // so any bindService call for that component during a test gets this binder instead of
        // failing.
        IBinder binder = Robolectric.buildService(SyncCheck.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), SyncCheck.class.getName()), binder);
    }

    /** Group, two projects, the signed-in user (7) and a worker (21), as the pulls and log-in leave them. */
    static void seedStaff(Application app) {
        // Both projects and the group are stored active (1), so any list that only shows active
        // rows still offers them.
        Usergroup g = new Usergroup();
        g.setUsergroupsId(GROUP);
        g.setName("Staff");
        g.setActive(1);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Project p = new Project();
        p.setProjectid(PROJECT);
        p.setSitename("Depot");
        p.setActive(1);
        Project q = new Project();
        q.setProjectid(OTHER_PROJECT);
        q.setSitename("Yard");
        q.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p, q});
        // Signs in before the connection state is read back, so the colours below are written onto
        // the stored state and not lost.
        Fixture.signIn(app, ME, 0, GROUP);
        ConnectionState cs = util_Persist.retrieveConnectionState(app); // company colours, as registration stores them
        cs.setColour_dark("#003366");
        cs.setColour_light("#336699");
        cs.setColour_light_fade("#99bbdd");
        util_Persist.storeConnectionState(app, cs);
        // Both employees share the surname Lee, so rows and headers are told apart by first name,
        // for example "Lee Bob" in the list and "Lee, Bob" in the profile.
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{employee(ME, "Anna", "alee"), employee(WORKER, "Bob", "bsmith")});
    }

    /**
     * Builds an active employee in GROUP on PROJECT; tests that need extra fields, such as a
     * telephone number, set them on the result and insert it again.
     */
    static Employee_m employee(int id, String name, String user) {
        Employee_m e = new Employee_m();
        e.setEmployeeId(id);
        e.setFirstname(name);
        e.setSurname("Lee");
        e.setUsername(user);
        e.setStatus(1);
        e.setUser_active(1);
        e.setUsergroup(GROUP);
        e.setProjectid(PROJECT);
        e.setJobtitle("Fitter");
        return e;
    }

    /**
     * setup() runs the activity through create, start and resume; idling the main looper for two
     * seconds then runs the tasks posted or delayed by up to that long, so lists and fragments are
     * filled before the test looks at them.
     */
    private <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return a;
    }

    /** The list row (its item view) showing the given text, scrolled into view and laid out. */
    static View rowNamed(RecyclerView rv, String text) {
        // Visits each adapter position because a RecyclerView only binds the rows near its scroll
        // position; scrolling alone does nothing until the next layout.
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            // Measuring and laying out at a fixed 1080 by 1920 makes the scroll take effect at
            // once, so findViewHolderForAdapterPosition returns the bound row for p.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            View row = rv.findViewHolderForAdapterPosition(p).itemView;
            ArrayList<View> found = new ArrayList<>();
            // With FIND_VIEWS_WITH_TEXT the match ignores case and only needs the text to appear
            // somewhere in a view, so "Yard" also finds a longer label that contains it.
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens the profile's right (action) menu and taps the item with this label. */
    static void menu(Activity a, String label) {
        // Uses the title bar's right button, which opens the menu of actions on the profile.
        menu(a, R.id.title_bar_right_menu, label);
    }

    /** Opens the side menu behind this title-bar button and taps the item with this label. */
    static void menu(Activity a, int button, String label) {
        // The click opens the side menu so its items are in the window and can be found by their
        // text.
        a.findViewById(button).performClick();
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Sorting on a boolean puts false first, so views whose text equals the label exactly come
        // before views that merely contain it; without this, a longer label that contains the
        // wanted one could be tapped instead.
        found.sort(java.util.Comparator.comparing(v -> !label.contentEquals(((android.widget.TextView) v).getText()))); // exact label first
        for (View v : found) {
            while (v != null && !(v instanceof ResideMenuItem)) v = (View) v.getParent();
            if (v != null) {
                v.performClick();
                // Runs what the click posted, such as a fragment swap or an activity start, before
                // the caller checks the result.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /**
     * Scans every broadcast sent so far in the test and returns the first whose syncTYPE extra
     * equals type, or null; broadcasts add up over a test, so an earlier push of the same type
     * also counts.
     */
    static Intent pushed(Application app, String type) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (type.equals(i.getStringExtra("syncTYPE"))) return i;
        }
        return null;
    }

    /**
     * FileProvider keeps the roots it read in a static cache; the test JVM keeps it across tests,
     * each of which has a new files folder (a real start is a new process).
     */
    static void freshFileProvider() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the profile of WORKER; the employee id travels in the employeeid extra.
     */
    private EPActivity profile() {
        return open(EPActivity.class, new Intent(app, EPActivity.class).putExtra("employeeid", WORKER));
    }

    /** B01: home:ep lists the employees; a row opens the profile, which shows its home view. */
    @Test
    public void listRowOpensEmployeeProfile() {
        // A null intent lets Robolectric build the default launch intent for the list activity.
        FlexNFCEmployee list = open(FlexNFCEmployee.class, null);
        RecyclerView rv = list.findViewById(R.id.mainListView);
        // Two rows, one for each seeded employee.
        assertEquals(2, rv.getAdapter().getItemCount());
        rowNamed(rv, "Lee Bob").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EPActivity.class.getName(), next.getComponent().getClassName());
        EPActivity ep = open(EPActivity.class, next);
        // No toast was shown while the profile opened, so it found the employee without reporting
        // an error.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(ep.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EmployeeHome);
        ArrayList<View> found = new ArrayList<>();
        ep.getWindow().getDecorView().findViewsWithText(found, "Lee, Bob", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view shows the name, so the header shows the worker once and does not show
        // the signed-in user.
        assertEquals(1, found.size());
    }

    /** B03: "Transfer" lists the session's projects; picking one moves the employee and queues the transfer. */
    @Test
    public void transferMovesEmployeeToProject() {
        EPActivity ep = profile();
        menu(ep, ep.getString(R.string.PX_transfer));
        // Tapped before any project is picked, the submit only shows a toast asking for a project
        // first.
        ep.findViewById(R.id.ep_transfer_submit).performClick(); // nothing picked: refused
        assertEquals(ep.getString(R.string.PX_select_PROJECTTEXT_first), ShadowToast.getTextOfLatestToast());
        rowNamed(ep.findViewById(R.id.projectView), "Yard").findViewById(R.id.card_view).performClick();
        ep.findViewById(R.id.ep_transfer_submit).performClick();
        // The transfer goes out as a broadcast with this syncTYPE, which may come after the click
        // returns, so the test waits for it before reading the counts.
        ServerFixture.waitFor(() -> pushed(app, "up_employeeTransfer") != null);
        assertEquals(1, Helper_EmployeeTransfer.totalCountPush(app));
        // Employee 21 started on project 31, so reading 32 shows the local record was moved to the
        // picked "Yard" project.
        assertEquals(OTHER_PROJECT, Helper_Employee.getEmployee(app, WORKER).getProjectid());
    }

    /** B06: "Terminate" needs a reason; then the employee is inactive and the termination queued. */
    @Test
    public void terminateNeedsReasonThenDeactivates() {
        EPActivity ep = profile();
        menu(ep, ep.getString(R.string.PX_terminate));
        // The Terminate item opens a separate activity, whose intent is caught here and started by
        // hand.
        Intent next = shadowOf(ep).getNextStartedActivity();
        ActionEmployeeTerminate t = open(ActionEmployeeTerminate.class, next);
        // An empty reason is refused with a toast and nothing is queued.
        t.findViewById(R.id.ep_terminate_submit).performClick();
        assertEquals(t.getString(R.string.PX_give_a_reason_for_the_termination), ShadowToast.getTextOfLatestToast());
        ((EditText) t.findViewById(R.id.ep_terminate_reason)).setText("Left the company");
        t.findViewById(R.id.ep_terminate_submit).performClick();
        ServerFixture.waitFor(() -> pushed(app, "up_ep_employeetermination") != null);
        // Status 0 marks the worker inactive, where employee() had set 1.
        assertEquals(0, Helper_Employee.getEmployee(app, WORKER).getStatus());
        assertEquals(1, Helper_EmployeeTermination.totalCountPush(app));
        assertTrue(t.isFinishing());
    }

    /** B09: "Change supervisor": the picked employee becomes supervisor and an EP_UpdateSupervisor event is queued. */
    @Test
    public void changeSupervisorQueuesEvent() {
        EPActivity ep = profile();
        menu(ep, ep.getString(R.string.PX_change_supervisor));
        // Picks the signed-in user, Anna (7), from the employee list as the new supervisor; the
        // submit button here reuses the transfer button's id.
        rowNamed(ep.findViewById(R.id.employeeView), "Anna").findViewById(R.id.card_view).performClick();
        ep.findViewById(R.id.ep_transfer_submit).performClick();
        assertEquals(ME, Helper_Employee.getEmployee(app, WORKER).getSupervisor());
        UP_Event[] events = Helper_Events.getPush(app);
        // Reads the last event in the push queue, the one this change added, and checks that it
        // names the source and holds the new supervisor's id (7) as text.
        assertEquals("EP_UpdateSupervisor", events[events.length - 1].getSource());
        assertEquals(String.valueOf(ME), events[events.length - 1].getExtra());
        // Asserted without waiting, so the up_events broadcast must already have been sent by the
        // time the click returns.
        assertNotNull(pushed(app, "up_events"));
    }

    /** B10: the "support" user takes over the viewed employee's session and lands on the home screen. */
    @Test
    public void supportLogsInAsEmployee() {
        // Inserts employee 7 again with the username support, so the signed-in user is the support
        // user when the profile opens.
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{employee(ME, "Support", "support")});
        EPActivity ep = profile();
        // A literal label and not a string resource; since the text match ignores case, any casing
        // of SUPPORT on the item matches.
        menu(ep, "SUPPORT");
        assertEquals(AllAppsHomeActivity.class.getName(), shadowOf(ep).getNextStartedActivity().getComponent().getClassName());
        // The session now belongs to the viewed worker (21), not to user 7.
        assertEquals(WORKER, util_Persist.retrieveSession(app).getSession_eid());
    }

    /** B08: manual check-in needs a project; with one picked a TA_manualCheck event is queued. */
    @Test
    public void manualCheckInQueuesEvent() {
        EPActivity ep = profile();
        menu(ep, ep.getString(R.string.PX_check_in_out));
        // The check-in item starts ActionEmployeeCheck, which is opened from the intent the
        // profile started.
        ActionEmployeeCheck c = open(ActionEmployeeCheck.class, shadowOf(ep).getNextStartedActivity());
        c.findViewById(R.id.ep_check_submit).performClick();
        // Without a picked project, submitting only shows this toast; its string differs from the
        // one the transfer screen uses.
        assertEquals(c.getString(R.string.PX_select_PROJECTTEXT), ShadowToast.getTextOfLatestToast());
        rowNamed(c.findViewById(R.id.projectView), "Yard").findViewById(R.id.card_view).performClick();
        c.findViewById(R.id.ep_check_submit).performClick();
        ServerFixture.waitFor(() -> pushed(app, "up_events") != null);
        UP_Event[] events = Helper_Events.getPush(app);
        assertEquals("TA_manualCheck", events[events.length - 1].getSource());
        // The event's source id is the worker's id as text, "21", so the check belongs to the
        // viewed employee and not the signed-in user.
        assertEquals(String.valueOf(WORKER), events[events.length - 1].getSourceid());
    }

    /** B08: a second quick tap on a project row, before the list is laid out again, keeps the pick and the screen. */
    @Test
    public void checkInProjectDoubleTapKeepsPick() {
        EPActivity ep = profile();
        menu(ep, ep.getString(R.string.PX_check_in_out));
        ActionEmployeeCheck c = open(ActionEmployeeCheck.class, shadowOf(ep).getNextStartedActivity());
        // The card view is fetched once and tapped twice with no layout between, as a quick double
        // tap would do.
        View card = rowNamed(c.findViewById(R.id.projectView), "Yard").findViewById(R.id.card_view);
        card.performClick();
        card.performClick();
        c.findViewById(R.id.ep_check_submit).performClick();
        // The only check is that the check-in event is still broadcast after the second tap, so
        // the pick survived and the screen did not close.
        ServerFixture.waitFor(() -> pushed(app, "up_events") != null);
    }

    /** B08: a day picked for a manual check stays picked when the screen is rebuilt (e.g. turned); the event carries it. */
    @Test
    public void manualCheckKeepsPickedDayWhenRebuilt() {
        EPActivity ep = profile();
        menu(ep, ep.getString(R.string.PX_check_in_out));
        // Keeps the controller, not just the activity, so the test can recreate the screen as a
        // configuration change would.
        org.robolectric.android.controller.ActivityController<ActionEmployeeCheck> c =
                Robolectric.buildActivity(ActionEmployeeCheck.class, shadowOf(ep).getNextStartedActivity()).setup();
        c.get().findViewById(R.id.adjustButton).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 0 is January and the picked day is 15 January 2024.
        picker.updateDate(2024, 0, 15);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Recreate replaces the activity instance, so the new one is fetched from the controller;
        // the old reference would point at a destroyed screen.
        c.recreate();
        ActionEmployeeCheck a = c.get();
        ShadowLooper.idleMainLooper();
        rowNamed(a.findViewById(R.id.projectView), "Yard").findViewById(R.id.card_view).performClick();
        a.findViewById(R.id.ep_check_submit).performClick();
        ServerFixture.waitFor(() -> pushed(app, "up_events") != null);
        UP_Event[] events = Helper_Events.getPush(app);
        java.util.Calendar day = java.util.Calendar.getInstance();
        // The event date is in seconds, so it is multiplied by 1000 before Calendar reads it as
        // milliseconds in the default time zone.
        day.setTimeInMillis(events[events.length - 1].getDate() * 1000);
        assertEquals(2024, day.get(java.util.Calendar.YEAR));
        // Only year and day of month are checked; a picked day lost on rebuild would give today's
        // date instead.
        assertEquals(15, day.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** B04: an observation needs a category and text; then it is saved as submitted and pushed (EmployeeDiscipline). The second
     *  category of the strip is in view beside the first and is the one picked. */
    @Test
    public void observationSubmittedForEmployee() {
        // One discipline type (5) and two categories (8 and 9); with a single type the submitted
        // type can only be 5.
        DisciplineType type = new DisciplineType();
        type.setDisciplinetypeId(5);
        type.setName("Unsafe act");
        type.setActive(1);
        Helper_DisciplineType.insertCategoryList(app, new DisciplineType[]{type});
        DisciplineCategory cat = new DisciplineCategory();
        cat.setDisciplinecategoryId(8);
        cat.setName("PPE");
        cat.setActive(1);
        DisciplineCategory scaffold = new DisciplineCategory();
        scaffold.setDisciplinecategoryId(9);
        scaffold.setName("Scaffold");
        scaffold.setActive(1);
        Helper_DisciplineCategory.insertCategoryList(app, new DisciplineCategory[]{cat, scaffold});
        EPActivity ep = profile();
        menu(ep, ep.getString(R.string.PX_add_observation));
        ActionEmployeeObservation o = open(ActionEmployeeObservation.class, shadowOf(ep).getNextStartedActivity());
        // The title bar's right button is the submit here; with nothing filled in it only shows a
        // toast.
        o.findViewById(R.id.title_bar_right_menu).performClick();
        assertEquals(o.getString(R.string.PX_fill_in_the_above_details_first), ShadowToast.getTextOfLatestToast());
        RecyclerView categories = o.findViewById(R.id.categoryView);
        // Position 1 has a view holder only if the strip laid it out, and its left edge inside the
        // list's width means it is visible beside the first.
        RecyclerView.ViewHolder second = categories.findViewHolderForAdapterPosition(1); // laid out beside the first, not off screen
        assertTrue("second category in view", second != null && second.itemView.getLeft() < categories.getWidth());
        // Picks the second category, Scaffold (9), so the later check on category id shows the
        // tapped card and not the first was used.
        second.itemView.findViewById(R.id.card_view).performClick();
        ((EditText) o.findViewById(R.id.ep_discipline_reason)).setText("No hard hat");
        o.findViewById(R.id.title_bar_right_menu).performClick();
        ServerFixture.waitFor(() -> pushed(app, "EmployeeDiscipline") != null);
        // Reads the first queued record; none were queued before this test, so it is the one just
        // submitted.
        UP_HDP_EmployeeDiscipline d = Helper_EmployeeDiscipline.getPush(app)[0];
        assertEquals(WORKER, d.getEmployeeid());
        assertEquals(9, d.getCategoryid());
        assertEquals(5, d.getTypeid());
        assertEquals("No hard hat", d.getDetails());
    }

    /**
     * B07: "Training qualification" records the picked course for the employee, with the certificate
     * photo taken from the form's certificate button, and queues it (manual_training).
     */
    @Test
    public void manualTrainingRecordQueued() {
        TrainingModule course = new TrainingModule();
        course.setModulelistId(14);
        course.setName("Working at height");
        course.setActive(1);
        Helper_TrainingModules.insertEmployeeGroupList(app, new TrainingModule[]{course});
        // Grants these permissions up front so the certificate button opens the camera and not a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Keeps the controller so the profile can be paused and resumed around the camera screen.
        org.robolectric.android.controller.ActivityController<EPActivity> c =
                Robolectric.buildActivity(EPActivity.class, new Intent(app, EPActivity.class).putExtra("employeeid", WORKER)).setup();
        EPActivity ep = c.get();
        ShadowLooper.idleMainLooper();
        menu(ep, ep.getString(R.string.PX_training_qualification));
        ep.findViewById(R.id.tm_certButton).performClick();
        // The camera is started for a result, and the test later answers that same intent.
        Intent cam = shadowOf(ep).getNextStartedActivityForResult().intent;
        assertEquals(CameraXActivity.class.getName(), cam.getComponent().getClassName());
        c.pause();                                        // the camera screen covers the profile
        // Stores a 64 by 48 bitmap in the image cache under the name that the result will report,
        // as the camera screen leaves it.
        util_Photo.saveCachedImage(app, "cert1.jpg", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 90);
        // The result carries the cached file names in the pictures string list, here just
        // cert1.jpg.
        shadowOf(ep).receiveResult(cam, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pictures", new ArrayList<>(java.util.Collections.singletonList("cert1.jpg"))));
        // Resuming after the result matches the order a real return from the camera screen takes.
        c.resume();
        ShadowLooper.idleMainLooper();
        ep.findViewById(R.id.action_save).performClick();
        UP_TM_manual[] queued = Helper_UP_TM_Manual.getPush(app);
        assertEquals(1, queued.length);
        assertEquals(WORKER, queued[0].getEmployeeid());
        assertEquals(14, queued[0].getCourseid());
        // A non-empty cert value shows the photo was attached to the queued record.
        assertTrue(queued[0].getCert() != null && !queued[0].getCert().isEmpty());
        assertNotNull(pushed(app, "manual_training"));
        ShadowLooper.idleMainLooper();
        // After saving, the profile goes back to its home view in the content frame.
        assertTrue(ep.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EmployeeHome);
    }

    /** B07: a training draft whose course was withdrawn meanwhile keeps that course when the form is shown again. */
    @Test
    public void trainingDraftKeepsWithdrawnCourse() {
        TrainingModule asbestos = new TrainingModule();
        asbestos.setModulelistId(14);
        asbestos.setName("Asbestos awareness");
        asbestos.setActive(1);
        TrainingModule height = new TrainingModule();
        height.setModulelistId(15);
        height.setName("Working at height");
        height.setActive(1);
        Helper_TrainingModules.insertEmployeeGroupList(app, new TrainingModule[]{asbestos, height});
        // Opened through a controller so the form can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<EPActivity> c =
                Robolectric.buildActivity(EPActivity.class, new Intent(app, EPActivity.class).putExtra("employeeid", WORKER)).setup();
        EPActivity ep = c.get();
        ShadowLooper.idleMainLooper();
        menu(ep, ep.getString(R.string.PX_training_qualification));
        // Marks course 14 inactive and stores it again after the form is open, as a pull would
        // while the draft is shown.
        asbestos.setActive(0);                            // withdrawn by a pull while the draft is open
        Helper_TrainingModules.insertEmployeeGroupList(app, new TrainingModule[]{asbestos});
        // Pausing and resuming makes the form show again with the course list now lacking course
        // 14 as active.
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        // No course is tapped, so the saved id is whatever the form already had selected before
        // the course was withdrawn.
        ep.findViewById(R.id.action_save).performClick();
        assertEquals(14, Helper_UP_TM_Manual.getPush(app)[0].getCourseid());
    }

    /** The first row of the list the profile shows in its content frame, laid out. */
    static View firstRow(androidx.fragment.app.FragmentActivity a) {
        // The fragment in the content frame uses a ListView as its root view, so its view is cast
        // directly.
        ListView lv = (ListView) a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // A ListView adds no children until laid out; populateItems makes the shadow build them so
        // getChildAt(0) is not null.
        shadowOf(lv).populateItems();
        return lv.getChildAt(0);
    }

    /** B01: the training history lists the employee's courses on an opaque ground; a row's certificate button opens the certificate. */
    @Test
    public void trainingCertificateOpensFromHistory() {
        // One training record for the worker; its extra field holds the certificate's address,
        // which the row button opens.
        EmployeeTrainingRecord tr = new EmployeeTrainingRecord();
        tr.setEmployeetrId(3);
        tr.setEmployeeid(WORKER);
        tr.setModuleid(14);
        tr.setDatecompleted(1700000000L);
        tr.setValid(1);
        tr.setCertno("C-123");
        tr.setExtra("https://example.com/certs/c123.pdf");
        Helper_EmployeeTraining.insertHistoryList(app, new EmployeeTrainingRecord[]{tr});
        EPActivity ep = profile();
        // The training list sits behind the left title-bar button, so the two-argument overload
        // with that button is used.
        menu(ep, R.id.title_bar_left_menu, ep.getString(R.string.PX_training));
        android.graphics.drawable.Drawable ground = ep.findViewById(R.id.content_frame).getBackground();
        // The content frame must have an opaque background, else the side menu would show through
        // the list.
        assertTrue("the list hides the side menu behind it", ground != null && ground.getOpacity() == android.graphics.PixelFormat.OPAQUE);
        firstRow(ep).findViewById(R.id.row_employee_training_certificate).performClick();
        Intent view = shadowOf(ep).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent's data is the record's extra string unchanged.
        assertEquals("https://example.com/certs/c123.pdf", view.getDataString());
    }

    /** B01: the monthly inspections the employee carried out are listed; a row's PDF button opens the report. */
    @Test
    public void monthlyInspectionReportOpens() {
        // Calls Fixture.allow for SI, without which the inspections entry is not expected in the
        // menu.
        Fixture.allow(app, GROUP, "SI", 1, 1, 1);
        MonthlyInspection mi = new MonthlyInspection();
        mi.setAuditId(5);
        // The worker is the auditor, which is what ties this inspection to the worker's profile.
        mi.setAuditor(WORKER);
        mi.setProjectid(PROJECT);
        mi.setCompletedate(1700000000L);
        mi.setSAS(87);
        mi.setAuditSumReport("https://example.com/reports/m5.pdf");
        mi.setStatus(2);
        Helper_MonthlyInspection.insertHistoryList(app, new MonthlyInspection[]{mi});
        EPActivity ep = profile();
        // The menu label is built from two strings joined by a spaced dash, matching how the item
        // shows it.
        menu(ep, R.id.title_bar_left_menu, ep.getString(R.string.PX_inspections) + " - " + ep.getString(R.string.PX_monthly));
        firstRow(ep).findViewById(R.id.row_employee_monthly_pdf).performClick();
        Intent view = shadowOf(ep).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The PDF button opens the inspection's summary report address through ACTION_VIEW.
        assertEquals("https://example.com/reports/m5.pdf", view.getDataString());
    }

    /** B01: with user management rights, a group that does not restrict projects shows "All" projects on the work tab. */
    @Test
    public void workTabShowsUnrestrictedProjectAccess() {
        // Calls Fixture.allow for UM, which this test needs before the project-access line is
        // shown.
        Fixture.allow(app, GROUP, "UM", 1, 1, 1);
        EPActivity ep = profile();
        android.widget.TextView access = ep.findViewById(R.id.profile_customers);
        // The expected text is the "All" string, a space, then whatever
        // util_Customer.replaceVariables makes of the %PROJECT% placeholder for this activity.
        assertEquals(ep.getString(R.string.PX_all) + " " + com.tormevel.flexsummary.utilities.util_Customer.replaceVariables(ep, "%PROJECT%"),
                access.getText().toString());
    }

    /** B01: the profile's contact tab calls the employee's number and writes to the e-mail address. */
    @Test
    public void contactTabCallsAndEmails() {
        // Inserts the worker again with a telephone number and an e-mail address added to the
        // seeded fields.
        Employee_m e = employee(WORKER, "Bob", "bsmith");
        e.setTelephone("4165550100");
        e.setEmail("bob@example.com");
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{e});
        // CALL_PHONE is granted so the icon starts an ACTION_CALL and not a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        EPActivity ep = profile();
        com.google.android.material.tabs.TabLayout tabs = ep.findViewById(R.id.pager_header);
        // Tab index 2 is the third tab, which holds the contact details.
        tabs.getTabAt(2).view.performClick();
        ShadowLooper.idleMainLooper();
        ep.findViewById(R.id.profile_telephone_icon).performClick();
        Intent call = shadowOf(ep).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled address is the stored number with a plus sign put in front.
        assertEquals("tel:+4165550100", call.getDataString());
        ep.findViewById(R.id.profile_email).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as Intent.createChooser does,
        // so the mail intent is unpacked first.
        Intent mail = shadowOf(ep).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("bob@example.com", mail.getData().getSchemeSpecificPart());
    }

    /** B02: "Take profile picture" opens the camera; the picture it returns is queued as the employee's photo (type 01). */
    @Test
    public void profilePhotoQueued() {
        // The device is told it has a camera, so taking a picture goes to the camera screen.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EPActivity ep = profile();
        menu(ep, ep.getString(R.string.PX_take_profile_picture));
        Intent cam = shadowOf(ep).getNextStartedActivityForResult().intent;
        assertEquals(CameraXActivity.class.getName(), cam.getComponent().getClassName());
        // What the camera screen leaves: the shot in the image cache, its name in the result.
        util_Photo.saveCachedImage(app, "shot1.jpg", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 90);
        ArrayList<String> shots = new ArrayList<>(java.util.Collections.singletonList("shot1.jpg"));
        // Answers the camera request with the cached file name, as the camera screen would.
        shadowOf(ep).receiveResult(cam, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pictures", shots));
        // Read straight after the result with no looper idle, so the upload must be queued while
        // the result is handled.
        PictureUpload[] up = Helper_ProfilePicture.getPush(app);
        assertEquals(1, up.length);
        // The expected uid is built with the same helper from "01", "demo" and the worker's id, so
        // the photo is filed against the worker.
        assertEquals(util_NFC.generateUID("01", "demo", WORKER), up[0].getUid());
        assertNotNull(pushed(app, "up_profilePicture"));
    }

    /** B02: "Upload profile picture" opens the file chooser; the picked picture is queued as the employee's photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                 // the picked picture is decoded by ImageDecoder
    public void profilePhotoUploadedFromGallery() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        EPActivity ep = profile();
        menu(ep, ep.getString(R.string.PX_upload_profile_picture));
        Intent pick = shadowOf(ep).getNextStartedActivityForResult().intent;
        // The started intent wraps an ACTION_GET_CONTENT request, the file chooser, in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Writes a real 50 by 50 PNG to the cache folder so the picked file can be decoded.
        File png = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Returns the file's Uri as the chooser's result data.
        shadowOf(ep).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Idles the looper before reading the queue, so queuing after a post or decode still
        // counts.
        ShadowLooper.idleMainLooper();
        PictureUpload[] up = Helper_ProfilePicture.getPush(app);
        assertEquals(1, up.length);
        assertEquals(util_NFC.generateUID("01", "demo", WORKER), up[0].getUid());
    }

    /** B05: an award needs level, category, project and text; then it is submitted for the employee and pushed. */
    @Test
    public void awardSubmitted() {
        // Calls Fixture.allow for AWS, which this test needs before the awards screen is used.
        Fixture.allow(app, GROUP, "AWS", 1, 1, 1);
        AWS_Category cat = new AWS_Category();
        cat.setAwscategoryId(4);
        cat.setName("Safety");
        cat.setActive(1);
        Helper_AWS_Category.insertmoduleList(app, new AWS_Category[]{cat});
        AWS_Level level = new AWS_Level();
        level.setAwslevelId(6);
        level.setName("Gold");
        level.setActive(1);
        Helper_AWS_Level.insertmoduleList(app, new AWS_Level[]{level});
        EPActivity ep = profile();
        menu(ep, ep.getString(R.string.PX_awards));
        // Submitting before level, category, project and text are set only shows this toast.
        ep.findViewById(R.id.ep_transfer_submit).performClick();
        assertEquals(ep.getString(R.string.PX_fill_in_the_above_details_first), ShadowToast.getTextOfLatestToast());
        for (int spinner : new int[]{R.id.ep_discipline_category, R.id.ep_discipline_type}) { // each opens a pick list
            // Each spinner opens its pick list on a touch-down at (1, 1), not on a click, so a
            // MotionEvent is sent.
            ep.findViewById(spinner).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            ListView picks = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
            shadowOf(picks).populateItems();
            // Item 0 is the only entry in each list: category 4 from the first and level 6 from
            // the second.
            shadowOf(picks).performItemClick(0);
        }
        rowNamed(ep.findViewById(R.id.projectView), "Yard").findViewById(R.id.card_view).performClick();
        ((EditText) ep.findViewById(R.id.ep_discipline_reason)).setText("Stopped an unsafe lift");
        ep.findViewById(R.id.ep_transfer_submit).performClick();
        ServerFixture.waitFor(() -> pushed(app, "EmployeeDiscipline") != null);
        UP_HDP_EmployeeDiscipline a = Helper_EmployeeDiscipline.getPush(app)[0];
        assertEquals(WORKER, a.getEmployeeid());
        // Apitype 1 sets the award apart from an observation, which is pushed through the same
        // EmployeeDiscipline queue.
        assertEquals(1, a.getApitype());
        assertEquals(4, a.getCategoryid());
        // The level id (6) is stored in the type field, since the second spinner fed typeid.
        assertEquals(6, a.getTypeid());
        assertEquals(OTHER_PROJECT, a.getProjectid());
        // Submitted 1 marks the award as submitted and not kept as a draft.
        assertEquals(1, a.getSubmitted());
    }
}
