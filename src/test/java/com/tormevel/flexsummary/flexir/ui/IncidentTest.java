/*
 * Robolectric tests that drive the incident report module through its real screens and then check
 * the rows its helpers stored and the broadcasts it sent. The static seed() writes a signed-in
 * user, rights, project 7 and incident type 3 with section 8 into the local store, and sets the
 * shared app field that every other helper reads. start() walks the home screen's "new" action to
 * the start screen and taps the project and type. report() continues into the main report and
 * submits it, and openOn() re-tags the one section first so a chosen page opens. Because of that
 * shared field, seed() must run first in each test, either directly or through report() or
 * openOn().
 */
package com.tormevel.flexsummary.flexir.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.google.gson.JsonObject;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;
import com.tormevel.flexsummary.flexconnector.ui.SyncHistoryActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;
import com.tormevel.flexsummary.flexlibrary.ui.projectSelect.ExportedActivity;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.flexir.ui.incident.IncidentMain;
import com.tormevel.flexsummary.flexir.ui.incident.IncidentStart;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_TypeSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_TypeSections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_cc;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_cost;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_witness;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_cost;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_witness;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_cc_m;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IncidentTest {

    /**
     * Reassigned by every seed() call and read by all helpers and assertions, so its value is only
     * valid after seed() has run in the current test.
     */
    static Application app;

    /** Signed-in user with IR rights, a project, and one incident type with one section. */
    static void seed() {
        app = RuntimeEnvironment.getApplication();
        // The 5 here comes back as getCompletedby() in incidentIsSubmitted. The 3 is the same
        // number later given to Fixture.allow for the "IR" rights.
        Fixture.signIn(app, 5, 0, 3);
        Fixture.allow(app, 3, "IR", 1, 1, 0);
        Project p = new Project();
        // Project 7 is the id asserted on the submitted report, and the employees inserted by
        // later tests carry projectid 7 so they are listed for this project.
        p.setProjectid(7);
        p.setSitename("Site 7");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        IR_Types t = new IR_Types();
        // This id 3 is the type that the join row below links to section 8, and it is the typeid
        // asserted on the submitted report.
        t.setIncidentlistId(3);
        t.setReportname("Spill");
        // This colour paints the draft row's header, and draftIsResumedAndDeletedFromList expects
        // white text on it.
        t.setColour("#AA0000");
        t.setActive(1);
        Helper_IR_Types.insertGroupList(app, new IR_Types[]{t});
        IR_Section s = new IR_Section();
        s.setIncidentsectionId(8);
        s.setName("Details");
        // openOn() and peopleArePickedForMultiEmployeeType overwrite this unique name on the same
        // section 8 to open a different page. The details page is kept for
        // changingIncidentTimeKeepsStoredDate.
        s.setUnique("IncidentDetails");
        s.setMobile(1);
        s.setActive(1);
        Helper_IR_Section.insertGroupList(app, new IR_Section[]{s});
        IR_TypeSections ts = new IR_TypeSections();
        // Without this join row, type 3 would have no sections to show, even though both the type
        // and the section exist.
        ts.setReportsectionsId(1);
        ts.setTypeid(3);
        ts.setSectionid(8);
        ts.setActive(1);
        Helper_IR_TypeSections.insertGroupList(app, new IR_TypeSections[]{ts});
    }

    /**
     * measure(0, 0) passes an unspecified spec, and layout into 1000x1000 makes the adapter bind
     * its first rows. Without this, findViewHolderForAdapterPosition(0) returns null and the click
     * throws. Only the first row's card is clicked, which is enough because each seeded list has a
     * single entry.
     */
    static void click(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
    }

    /** Home "new" → project → type: answers the start screen after the type tap. */
    static IncidentStart start() {
        // The home is built before the broadcast so that its receiver is registered. The broadcast
        // is delivered only when the main looper is idled on the next line.
        IncidentReportHomeActivity home = Robolectric.buildActivity(IncidentReportHomeActivity.class).setup().get();
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_new, 0);
        // Makes AsyncTask work run inline on the calling thread. It must be set before the start
        // screen is built so that its project and type lists are filled when setup() returns and
        // click() finds a row.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The intent taken here is the one the "new" menu action launched from the home.
        IncidentStart start = Robolectric.buildActivity(IncidentStart.class, shadowOf(home).getNextStartedActivity()).setup().get();
        click(start.findViewById(R.id.projectView));
        click(start.findViewById(R.id.typeView));
        // Lets the work posted by the type tap run, which starts the next activity that callers
        // read from this screen.
        ShadowLooper.idleMainLooper();
        return start;
    }

    /** Opens the report, goes to "finish" in its menu and submits; answers the submitted report. */
    static UP_IR_Incident report() {
        seed();
        // The "iid" extra on this intent is the new incident's local id, which is used at the end
        // to read the stored report back.
        Intent next = shadowOf(start()).getNextStartedActivity();
        assertEquals(IncidentMain.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(IncidentMain.class, next).setup().get();
        // Relies on the side menu being attached as child 0 of the decor view, and on the wanted
        // entry being the last left-side item. A change in menu order would open a different page.
        List<ResideMenuItem> items = ((ResideMenu) ((ViewGroup) main.getWindow().getDecorView()).getChildAt(0))
                .getMenuItems(ResideMenu.DIRECTION_LEFT);
        items.get(items.size() - 1).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.submit_wrapper).performClick();
        ShadowLooper.idleMainLooper();
        // Checked before reading the store, so a submit that was refused and left the screen open
        // fails here instead of on the field values.
        assertTrue(main.isFinishing());
        return Helper_UP_IR_Incident.getIncident(app, next.getIntExtra("iid", 0));
    }

    static boolean pushed(String type) {
        // Scans every broadcast sent to the application during the test for a matching "syncTYPE"
        // extra. An intent without that extra never matches, because type.equals(null) is false.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> type.equals(i.getStringExtra("syncTYPE")));
    }

    /** G01: an incident is saved for the project and type with its sections, submitted and queued as IR_Incident. */
    @Test
    public void incidentIsSubmitted() {
        UP_IR_Incident i = report();
        // Each expected value traces back to seed(): project 7, type 3 and user 5.
        assertEquals(1, i.getSubmitted());
        assertEquals(7, i.getProjectid());
        assertEquals(3, i.getTypeid());
        assertEquals(5, i.getCompletedby());
        assertTrue(pushed("IR_Incident"));
    }

    /** G04: a draft report is listed on the module home; "edit" resumes it and "delete" removes it. */
    @Test
    public void draftIsResumedAndDeletedFromList() {
        seed();
        // Only the start screen is run, so the new incident stays an unsubmitted draft and is
        // never opened in the main screen.
        int iid = shadowOf(start()).getNextStartedActivity().getIntExtra("iid", 0);
        // A fresh home is built after the draft exists, so its list is loaded with that draft.
        IncidentReportHomeActivity home = Robolectric.buildActivity(IncidentReportHomeActivity.class).setup().get();
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        RecyclerView list = home.findViewById(R.id.recycleView);
        // The draft sits at adapter position 1, not 0. Scrolling there and laying out with exact
        // 1000x2000 specs binds that row so its view holder is found.
        list.scrollToPosition(1);
        // OR-ing a size with MeasureSpec.EXACTLY builds an exact measure spec, because the mode
        // lives in the high bits and sizes this small leave them untouched.
        list.measure(1000 | android.view.View.MeasureSpec.EXACTLY, 2000 | android.view.View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1000, 2000);
        android.view.View row = list.findViewHolderForAdapterPosition(1).itemView;
        for (int id : new int[]{R.id.history_type, R.id.history_number}) { // read on the type's dark red header
            assertEquals(Color.WHITE, ((TextView) row.findViewById(id)).getCurrentTextColor());
        }
        row.findViewById(R.id.history_edit_tag).performClick();
        Intent resume = shadowOf(home).getNextStartedActivity();
        assertEquals(IncidentMain.class.getName(), resume.getComponent().getClassName());
        assertEquals(iid, resume.getIntExtra("iid", 0));

        // The same row view is reused after the edit tap. Confirming the dialog's positive button
        // and idling carries out the delete, and totalCount reaching 0 shows that no incident is
        // left.
        row.findViewById(R.id.history_delete_tag).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Helper_UP_IR_Incident.totalCount(app));
    }

    /** G04: an exported report is shown in its queue's exported list (sync history "delete"); its row's Delete removes the local copy. */
    @Test
    public void exportedReportIsListedAndDeleted() {
        UP_IR_Incident r = report();
        // The report is marked exported and written back so that the exported list below has a row
        // to show.
        r.setExported(1);
        Helper_UP_IR_Incident.Update(app, r);
        // Called before the history screen is built, and the test relies on that order.
        SyncUtils.InitSyncMaster(app);
        SyncHistoryActivity history = Robolectric.buildActivity(SyncHistoryActivity.class,
                new Intent(app, SyncHistoryActivity.class).putExtra("type", "IR_Incident")).setup().get();
        // The delete menu item starts the exported list, which is then built from the very intent
        // it started.
        shadowOf(history).clickMenuItem(R.id.action_delete);
        ExportedActivity exported = Robolectric.buildActivity(ExportedActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = exported.findViewById(R.id.list_clear);
        // Exactly one row is expected, the one report marked exported above.
        assertEquals(1, rows.getAdapter().getCount());
        // OnScreen.tap is given the row and the delete label, so the control is chosen by its text
        // and not by a view id.
        OnScreen.tap((ViewGroup) rows.getChildAt(0), exported.getString(R.string.PX_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The report is looked up by its local id, and null confirms that the local copy is gone.
        assertNull(Helper_UP_IR_Incident.getIncident(app, r.getLocalId()));
    }

    /** G04: "images" on the module home downloads the queued incident set-up image into its photo folder. */
    @Test
    public void updateImagesDownloadsQueuedImage() throws Exception {
        seed();
        // Payload for StandInServer: an empty "customer" object and a "files" map from file name
        // to base64 content. Only the non-zero length of the downloaded file is checked, so the
        // bytes themselves do not matter.
        JsonObject data = new JsonObject();
        data.add("customer", new JsonObject());
        JsonObject files = new JsonObject();
        files.addProperty("ppe2.jpg", Base64.getEncoder().encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}));
        data.add("files", files);
        // The try/finally stops the server even when an assertion fails, so it cannot outlive the
        // test.
        StandInServer server = StandInServer.start(0, data);
        try {
            Images img = new Images();
            img.setLocalId("ppe2");
            img.setType("IR_SetupPPE");
            // The assertion below expects the file to be saved as "2.jpg", named after this id and
            // not after the local id "ppe2".
            img.setId(2);
            img.setFilename(server.url() + "files/ppe2.jpg");
            Helper_Images.insertAlertList(app, new Images[]{img});
            // Makes the home's bind to SyncCheck receive a real binder from a service built by
            // Robolectric, so the sync check can answer.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncCheck.class),
                    Robolectric.setupService(SyncCheck.class).onBind(null));
            IncidentReportHomeActivity home = Robolectric.buildActivity(IncidentReportHomeActivity.class).setup().get();
            // Idling for 3 seconds of looper time also runs messages posted with delays up to that
            // long.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the sync check answers "idle": the home is shown
            ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_update_images, 0);
            // The download runs off the main thread, so the test polls until no images remain
            // queued instead of asserting straight after the tap.
            ServerFixture.waitFor(() -> Helper_Images.getImagesToDownloadCount(home, 24) == 0);
            assertTrue(new File(util_FileSystem.getPhotoPath(home, 19), "2.jpg").length() > 0);
        } finally {
            server.stop();
        }
    }

    /** G01: a multi-employee type's people section lists the project's employees under "I'm involved"; a picked one is added to the report's people. */
    @Test
    public void peopleArePickedForMultiEmployeeType() {
        seed();
        // The stored type is read back, changed and inserted again with the same id. The test
        // relies on that insert replacing the existing row.
        IR_Types t = Helper_IR_Types.getId(app, 3);
        t.setMultiemployee(1);
        Helper_IR_Types.insertGroupList(app, new IR_Types[]{t});
        IR_Section s = Helper_IR_Section.getId(app, 8);
        // Re-tags the only section so that the main screen opens the people page for it.
        s.setUnique("PersonalInformation");
        Helper_IR_Section.insertGroupList(app, new IR_Section[]{s});
        Employee_m e = new Employee_m();
        e.setEmployeeId(21);
        e.setFirstname("Jo");
        e.setSurname("Bloggs");
        e.setProjectid(7);
        e.setStatus(1);
        // The employee's projectid of 7 matches the seeded project, which is what puts them in the
        // list for the report.
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{e});
        Intent next = shadowOf(start()).getNextStartedActivity();
        IncidentMain main = Robolectric.buildActivity(IncidentMain.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // Reveals the employee list. click() then picks its first and only row.
        main.findViewById(R.id.im_involved).performClick();
        RecyclerView employees = main.findViewById(R.id.employeeView);
        click(employees);
        ShadowLooper.idleMainLooper();
        // The cc rows are read for this incident's local id. One row for employee 21 shows the
        // pick was stored.
        List<UP_IR_cc_m> people = Helper_UP_IR_cc.getAll(app, next.getIntExtra("iid", 0));
        assertEquals(1, people.size());
        assertEquals(21, people.get(0).getEmployeeid());
        assertEquals(1, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());

        row(main.findViewById(R.id.listView)).findViewById(R.id.action_delete_cc).performClick();
        // Checked without idling the looper, so the delete must complete within the click itself.
        assertEquals(0, Helper_UP_IR_cc.getAll(app, next.getIntExtra("iid", 0)).size());
    }

    /** Lays a list out and answers its first row. */
    static android.view.View row(ListView list) {
        // Exact specs of 1000x2000 and a layout make the ListView create its child views.
        // getChildAt(0) is null when the adapter is empty.
        list.measure(1000 | android.view.View.MeasureSpec.EXACTLY, 2000 | android.view.View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0);
    }

    /** Seeds the report type with the one section of this unique name and opens a new report on it. */
    static IncidentMain openOn(String unique) {
        seed();
        IR_Section s = Helper_IR_Section.getId(app, 8);
        s.setUnique(unique);
        // The new unique name must be stored before IncidentMain is built, because the main screen
        // picks its page when it opens.
        Helper_IR_Section.insertGroupList(app, new IR_Section[]{s});
        IncidentMain main = Robolectric.buildActivity(IncidentMain.class, shadowOf(start()).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** G01: on the costs section "add cost" opens the cost form; the saved actual cost is listed, and its "delete" removes it. */
    @Test
    public void actualCostIsAddedAndDeleted() {
        IncidentMain main = openOn("IRCosts");
        main.findViewById(R.id.action_new_actual_cost).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.edit_cost)).setText("12.5");
        main.findViewById(R.id.action_save_cost).performClick();
        ShadowLooper.idleMainLooper();
        int iid = main.getIntent().getIntExtra("iid", 0);
        // The same call with the same arguments is repeated after the delete, so that both counts
        // cover the same set of costs.
        List<UP_IR_cost> costs = Helper_UP_IR_cost.getAllForType(app, iid, 10);
        assertEquals(1, costs.size());
        assertEquals(12.5f, costs.get(0).getValue(), 0f);

        row(main.findViewById(R.id.actual_cost_list)).findViewById(R.id.action_delete_cost).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Helper_UP_IR_cost.getAllForType(app, iid, 10).size());
    }

    /** G01: on the witness section "add witness" opens the witness form; an employee ticked and saved is listed as witness, and its "delete" removes it. */
    @Test
    public void witnessIsAddedAndDeleted() {
        IncidentMain main = openOn("Witness");
        Employee_m e = new Employee_m();
        e.setEmployeeId(21);
        e.setFirstname("Jo");
        e.setSurname("Bloggs");
        e.setProjectid(7);
        e.setStatus(1);
        // The employee is inserted after the main screen is open but before the witness form is
        // opened, and that form then lists them.
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{e});
        main.findViewById(R.id.action_new_witness).performClick();
        ShadowLooper.idleMainLooper();
        click(main.findViewById(R.id.employeeView));
        main.findViewById(R.id.action_save_witness).performClick();
        ShadowLooper.idleMainLooper();
        int iid = main.getIntent().getIntExtra("iid", 0);
        List<UP_IR_witness> witnesses = Helper_UP_IR_witness.getAll(app, iid);
        assertEquals(1, witnesses.size());
        assertEquals(21, witnesses.get(0).getEmployeeid());

        row(main.findViewById(R.id.listView)).findViewById(R.id.action_delete_witness).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Helper_UP_IR_witness.getAll(app, iid).size());
    }

    /** G01: on the details section, changing only the time of a stored incident date keeps that date. */
    @Test
    public void changingIncidentTimeKeepsStoredDate() {
        seed();
        Intent next = shadowOf(start()).getNextStartedActivity();
        int iid = next.getIntExtra("iid", 0);
        Calendar stored = Calendar.getInstance();
        stored.set(2020, Calendar.MARCH, 4, 8, 15, 0);
        UP_IR_Incident i = Helper_UP_IR_Incident.getIncident(app, iid);
        // The date is stored as epoch seconds in an int, so the milliseconds are divided by 1000
        // and any sub-second part is dropped.
        i.setIncidentdate((int) (stored.getTimeInMillis() / 1000));
        Helper_UP_IR_Incident.Update(app, i);
        IncidentMain main = Robolectric.buildActivity(IncidentMain.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.adjustTimeButton).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is changed from 8:15 to 10:30 while the stored day is left alone.
        picker.updateTime(10, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Calendar saved = Calendar.getInstance();
        // Multiplying by 1000L makes the product a long. Current epoch seconds are around 1.5e9,
        // and times 1000 that would overflow an int, whose maximum is about 2.1e9.
        saved.setTimeInMillis(Helper_UP_IR_Incident.getIncident(app, iid).getIncidentdate() * 1000L);
        // Both calendars use the default time zone, so the year, month and day fields round-trip.
        // Only the hour is checked for the new time, not the minutes.
        assertEquals(2020, saved.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, saved.get(Calendar.MONTH));
        assertEquals(4, saved.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, saved.get(Calendar.HOUR_OF_DAY));
    }
}
