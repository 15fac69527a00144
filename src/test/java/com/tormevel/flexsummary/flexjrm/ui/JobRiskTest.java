/*
 * Exercises the job risk (JRM) screens end to end. Static helpers seed a signed-in employee,
 * project 7, hazard type 2 and a crew member, then walk the home either to a new JRM (create) or
 * to today's active JRM (activeList, openActive). Tests drive sections through the side menu by
 * tag, draw signatures, and read the upload and data helpers or the broadcast log. The shared
 * static app field is set by seed, or directly in the one test that skips it, and the other
 * helpers read it. Some tests run AsyncTasks inline, answer HTTP from a local server, or null a
 * static helper field.
 */
package com.tormevel.flexsummary.flexjrm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;
import com.tormevel.flexsummary.flexconnector.ui.SyncHistoryActivity;
import com.tormevel.flexsummary.flexlibrary.ui.projectSelect.ExportedActivity;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.JobRiskMain;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.JobRiskMainCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.JobRiskStart;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.CrewSignatureActivity;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.JrmActiveCrewSignatureActivity;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.JrmActiveReviewActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MaterControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterReview;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterReviewQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_control;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_review;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterControl;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterReview;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterReviewQuestion;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_master_control;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CorrectiveActionFragment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionEmployeeObservation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class JobRiskTest {

    /**
     * Measure spec 0 is UNSPECIFIED with size 0. The layout pass at 1000 by 1000 then creates and
     * binds the first rows; without it findViewHolderForAdapterPosition(0) returns null. Clicking
     * row 0's card picks the first entry, which on the start screen is the only project or type
     * seeded.
     */
    static void click(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
    }

    /**
     * Shared by every helper and test below. It is set in seed() or, in
     * closedJobRiskLosesReviewAnswers, directly, so a helper called before either would read null.
     */
    static Application app;

    /** Signed-in user with JRM rights, a project, a type with one hazard, the user and a crew member. */
    static void seed() {
        app = RuntimeEnvironment.getApplication();
        // Later assertions expect 5 as the creating employee's id, the same id as the first
        // employee inserted below.
        Fixture.signIn(app, 5, 0, 3);
        Fixture.allow(app, 3, "JRM", 1, 1, 0);
        Project p = new Project();
        p.setProjectid(7);
        p.setSitename("Site 7");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        Employee_m[] es = new Employee_m[2];
        // Ids are 5 + 4 * i: 5 for u0/S0 and 9 for u1/S1. The crew tests find employee 9 by its S1
        // surname.
        for (int i = 0; i < 2; i++) {
            es[i] = new Employee_m();
            es[i].setEmployeeId(5 + 4 * i);
            es[i].setUsername("u" + i);
            es[i].setSurname("S" + i);
            es[i].setProjectid(7);
            es[i].setUsergroup(3);
            es[i].setStatus(1);
            es[i].setUser_active(1);
        }
        Helper_Employee.insertEmployeeList(app, es);
        JRM_MasterType t = new JRM_MasterType();
        t.setMastertypeId(2);
        t.setName("Hot work");
        t.setPermit("0");
        t.setActive(1);
        Helper_JRM_MasterType.insertEmployeeGroupList(app, new JRM_MasterType[]{t});
        JRM_MasterHazard h = new JRM_MasterHazard();
        h.setMasterhazardId(40);
        h.setName("Fire");
        // Hazard 40 belongs to type 2, so a JRM of that type starts with this hazard, as the first
        // test asserts.
        h.setTypeid(2);
        h.setActive(1);
        Helper_JRM_MasterHazard.insertEmployeeGroupList(app, new JRM_MasterHazard[]{h});
    }

    /** Home "New" (labelled on its bar) → project and type (refused without a type) → answers the intent that opens the new JRM. */
    static Intent create() {
        seed();

        JobRiskHomeActivity home = Robolectric.buildActivity(JobRiskHomeActivity.class).setup().get();
        // The sync-completed broadcast is sent and the looper idled, so its delivery and any
        // posted work finish before the navigation view is read.
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        OnScreen.assertLabelled(home.findViewById(R.id.nav_view), R.id.mnu_new, home.getString(R.string.PX_new));
        home.findViewById(R.id.mnu_new).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(JobRiskStart.class.getName(), next.getComponent().getClassName());

        // AsyncTasks started from here on run on the calling thread, so the start screen's lists
        // are filled by the time setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        JobRiskStart start = Robolectric.buildActivity(JobRiskStart.class, next).setup().get();
        click(start.findViewById(R.id.projectView));
        // Pressed with only the project picked. A toast beginning Please select must appear and no
        // activity may start, showing a type is required.
        start.findViewById(R.id.floatingActionButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please select "));
        assertNull(shadowOf(start).getNextStartedActivity());
        click(start.findViewById(R.id.typeView));
        start.findViewById(R.id.floatingActionButton).performClick();
        ShadowLooper.idleMainLooper();

        // With a type picked the button starts JobRiskMain. The aid extra of the returned intent
        // is the key the tests pass to getAudit and the other upload helpers.
        next = shadowOf(start).getNextStartedActivity();
        assertEquals(JobRiskMain.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the side-menu item with this tag (a section code). */
    static void menu(Activity a, long tag) {
        // The ResideMenu is taken as the decor view's first child. A tag matches only if it is a
        // Long equal to the argument, so an item tagged with an Integer is never clicked; every
        // matching item is clicked.
        for (ResideMenuItem i : ((ResideMenu) ((ViewGroup) a.getWindow().getDecorView()).getChildAt(0)).getMenuItems(ResideMenu.DIRECTION_LEFT)) {
            if (Long.valueOf(tag).equals(i.getTag())) i.performClick();
        }
        // Idling applies the fragment change the menu item made, so page() sees the new section.
        ShadowLooper.idleMainLooper();
    }

    static View page(androidx.fragment.app.FragmentActivity a) {
        // With no fragment in the content frame this throws a NullPointerException.
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** G05: home "new" → project and type → the JRM is created with its type's hazards and opened → its sections open from the title bar's Menu → finish refused until a hazard is ticked → submitted and queued as JRM_Item. */
    @Test
    public void jobRiskIsCreatedAndSubmitted() {
        Intent next = create();
        // The created JRM must record project 7, type 2 and employee 5, and its first hazard row
        // must be hazard 40 taken from the type.
        UP_JRM_job_risk jrm = Helper_UP_JRM_JobRisk.getAudit(app, next.getIntExtra("aid", 0));
        assertEquals(7, jrm.getProjectid());
        assertEquals(2, jrm.getTypeid());
        assertEquals(5, jrm.getEmployeeid());
        assertEquals(40, Helper_UP_JRM_hazard.getAll(app, jrm.getLocalId()).get(0).getHazardid());

        JobRiskMain main = Robolectric.buildActivity(JobRiskMain.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup window = (ViewGroup) main.getWindow().getDecorView();
        // The title bar's Menu label is tapped, and the left menu view must then be visible.
        OnScreen.tap(window, main.getString(R.string.main_menu));
        assertEquals(View.VISIBLE, ((ResideMenu) window.getChildAt(0)).getLeftMenuView().getVisibility());
        // Tag -1008 reaches the finish section. With no hazard ticked yet, it answers only with
        // the toast checked next.
        menu(main, -1008L);
        assertEquals(main.getString(R.string.PX_at_least_one_hazard_must_be_ticked_before_submitting_this), ShadowToast.getTextOfLatestToast());
        RecyclerView hazards = page(main).findViewById(R.id.recyclerViewMain);
        // OR-ing a size with EXACTLY builds an exact measure spec, because the mode sits in the
        // top bits: 1000 | EXACTLY equals makeMeasureSpec(1000, EXACTLY).
        hazards.measure(1000 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.EXACTLY);
        hazards.layout(0, 0, 1000, 2000);
        // Ticks hazard 40 in row 0. The finish section is then opened again so it is rebuilt with
        // a ticked hazard.
        hazards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkboxIncluded).performClick();
        menu(main, -1008L);
        View submit = page(main).findViewById(R.id.submit_wrapper);
        // isShown with a positive height shows the submit control is visible and laid out, not
        // merely present.
        assertTrue(submit.isShown() && submit.getHeight() > 0);
        submit.performClick();
        // The JRM is read again by its local id. Submitted must be 1, a JRM_Item sync broadcast
        // must have been sent, and the activity must be finishing.
        jrm = Helper_UP_JRM_JobRisk.getAudit(app, jrm.getLocalId());
        assertEquals(1, jrm.getSubmitted());
        assertTrue(pushed("JRM_Item"));
        assertTrue(main.isFinishing());
    }

    /** G05: finishing a JRM that has a complete corrective action hands it over once, to the corrective actions screen. */
    @Test
    public void finishWithCorrectiveActionOpensItOnce() {
        Intent next = create();
        UP_WO_WorkOrder wo = new UP_WO_WorkOrder();
        // The work order's source id is the new JRM's aid as a string, with app 18 and owner 5, so
        // the JRM has a complete corrective action to hand over.
        wo.setSourceid("" + next.getIntExtra("aid", 0));
        wo.setApp(18);
        wo.setName("Guard");
        wo.setDescription("Fit a guard");
        wo.setOwner(5);
        Helper_UP_WO_Order.Save(app, wo);
        JobRiskMain main = Robolectric.buildActivity(JobRiskMain.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        menu(main, -1008L);
        RecyclerView hazards = page(main).findViewById(R.id.recyclerViewMain);
        hazards.measure(1000 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.EXACTLY);
        hazards.layout(0, 0, 1000, 2000);
        hazards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkboxIncluded).performClick();
        menu(main, -1008L);
        int[] opened = {0};
        // Counts attaches of CorrectiveActionFragment in the activity's own fragment manager;
        // false leaves out fragments nested in child managers.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context c) {
                if (f instanceof CorrectiveActionFragment) opened[0]++;
            }
        }, false);
        page(main).findViewById(R.id.submit_wrapper).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one attach is required, so a second hand-over from the same finish fails the
        // test.
        assertEquals(1, opened[0]);
    }

    /** G05: with JRM_includeWeather on, the first location fix fetches the weather and the JRM keeps it once the answer arrives. */
    @Test
    public void firstLocationFixStoresWeather() throws Exception {
        Intent next = create();
        FlexOption weather = new FlexOption();
        weather.setOptionId(1);
        weather.setName("JRM_includeWeather");
        weather.setValue("1");
        // The option is stored after create() but before JobRiskMain is built below, so the JRM
        // screen sees it on.
        Helper_FlexOption.insertFlexOptionList(app, new FlexOption[]{weather});
        // the weather service, reached as the device's HTTP proxy
        byte[] answer = ("{\"data\":{\"current_condition\":[{\"temp_C\":\"18\",\"weatherDesc\":[{\"value\":\"Sunny\"}]}],"
                + "\"weather\":[{\"mintempC\":\"9\",\"maxtempC\":\"21\",\"astronomy\":[{\"sunrise\":\"06:10 AM\",\"sunset\":\"08:40 PM\"}]}]}}").getBytes("UTF-8");
        // Port 0 lets the system choose a free port. The handler answers every path with the fixed
        // JSON and status 200.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        http.start();
        // The http.proxyHost and http.proxyPort system properties route plain HTTP requests
        // through the local server, so the weather request gets the fixed answer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        try {
            JobRiskMain main = Robolectric.buildActivity(JobRiskMain.class, next).setup().get();
            Location fix = new Location("network");
            fix.setLatitude(51.5);
            fix.setLongitude(-0.1);
            // The location is passed directly to onLocationChanged as the first one the activity
            // receives.
            main.onLocationChanged(fix);
            int aid = next.getIntExtra("aid", 0);
            // The weather is stored only after the answer arrives, so the test waits until the
            // stored text starts with Description : Sunny, built from weatherDesc in the answer.
            ServerFixture.waitFor(() -> Helper_UP_JRM_JobRisk.getAudit(app, aid).getWeather() != null
                    && Helper_UP_JRM_JobRisk.getAudit(app, aid).getWeather().startsWith("Description : Sunny"));
        } finally {
            // Clearing the properties and stopping the server in finally keeps later tests from
            // sending HTTP to a stopped proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            http.stop(0);
        }
    }

    /** G05: a JRM whose type has a question section is not submitted while that question is unanswered, also when the answer helper has not been built yet (as after an app start). */
    @Test
    public void unansweredQuestionBlocksSubmit() throws Exception {
        // Section 50 of type 2 and question 51 in it are stored before create(), so the new JRM's
        // type has one question that is never answered.
        JRM_MasterSections s = new JRM_MasterSections();
        s.setJrmsectionId(50);
        s.setTypeid(2);
        s.setName("Checks");
        s.setActive(1);
        HelperJRM_MasterSections.insertEmployeeGroupList(new JRM_MasterSections[]{s});
        JRM_MasterQuestions q = new JRM_MasterQuestions();
        q.setJrmquestionId(51);
        q.setSectionid(50);
        q.setQuestion("Area clear?");
        q.setActive(1);
        Helper_JRM_MasterQuestions.insertEmployeeGroupList(new JRM_MasterQuestions[]{q});
        Intent next = create();
        // Setting the static sqlBuilder field to null through reflection returns the answer helper
        // to its not-yet-built state, the case the test's description names.
        java.lang.reflect.Field builder = Helper_UP_JRM_Answer.class.getDeclaredField("sqlBuilder");
        builder.setAccessible(true);
        builder.set(null, null);

        JobRiskMain main = Robolectric.buildActivity(JobRiskMain.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        menu(main, -1008L);
        RecyclerView hazards = page(main).findViewById(R.id.recyclerViewMain);
        hazards.measure(1000 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.EXACTLY);
        hazards.layout(0, 0, 1000, 2000);
        hazards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkboxIncluded).performClick();
        menu(main, -1008L);
        // The finish section lists the unfinished sections. One entry, from the only section
        // seeded, must appear and so block submission.
        ListView unfinished = page(main).findViewById(R.id.list_finsih_sections);
        assertNotNull(unfinished);
        assertEquals(1, unfinished.getCount());
    }

    /** G05: the measure typed for a library control of a ticked hazard is kept when the hazard list is shown again. */
    @Test
    public void typedControlMeasureIsKept() {
        Intent next = create();
        int aid = next.getIntExtra("aid", 0);
        // Library control 60 belongs to hazard 40 of type 2, so it applies to the JRM's only
        // library hazard.
        JRM_MasterControl mc = new JRM_MasterControl();
        mc.setMastercontrolId(60);
        mc.setName("Extinguisher");
        mc.setTypeid(2);
        mc.setHazardid(40);
        mc.setActive(1);
        Helper_JRM_MaterControl.insertEmployeeGroupList(app, new JRM_MasterControl[]{mc});
        UP_JRM_master_control c = new UP_JRM_master_control();
        c.setJrmid(aid);
        c.setHazardid(40);
        // The control is tied to the JRM's first hazard row by that row's local id as well as by
        // hazard id 40.
        c.setLocalHazardid(Helper_UP_JRM_hazard.getAll(app, aid).get(0).getLocalId());
        c.setMastercontrolId(60);
        c.setMeasure("Fire watch posted");
        int id = (int) Helper_UP_JRM_control.Save(app, c);

        RecyclerView hazards = hazardList(next);
        // Two bound rows are expected. After the list has bound the control, the stored measure
        // must still be the typed text.
        assertEquals(2, hazards.getChildCount());
        assertEquals("Fire watch posted", Helper_UP_JRM_control.getID(app, id).getMeasure());
    }

    /** Opens the JRM and shows its hazard list, laid out so its rows are bound. */
    private RecyclerView hazardList(Intent next) {
        JobRiskMain main = Robolectric.buildActivity(JobRiskMain.class, next).setup().get();
        // Tag -1014 goes to processAction directly rather than through the side menu, opening the
        // hazard list; idling then puts the fragment in place.
        main.processAction(-1014L);
        ShadowLooper.idleMainLooper();
        RecyclerView hazards = page(main).findViewById(R.id.recyclerViewMain);
        hazards.measure(1000 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.EXACTLY);
        hazards.layout(0, 0, 1000, 2000);
        return hazards;
    }

    /** G05: deleting one of two manual hazards in the hazard list removes its own control only; the other hazard keeps its control. */
    @Test
    public void manualHazardDeleteKeepsOtherControls() {
        Intent next = create();
        int aid = next.getIntExtra("aid", 0);
        int[] controls = new int[2];
        int first = 0;
        for (int i = 0; i < 2; i++) {
            UP_JRM_hazard h = new UP_JRM_hazard();
            h.setJrmid(aid);
            h.setSelected(1);
            // Manual hazards carry typed text in other and no library hazard id. Each gets a
            // control linked through the hazard's local row id, and the control ids are kept in
            // controls[0] and controls[1].
            h.setOther("Manual " + i);
            int hid = (int) Helper_UP_JRM_hazard.Save(app, h);
            if (i == 0) first = hid;
            UP_JRM_master_control c = new UP_JRM_master_control();
            c.setJrmid(aid);
            c.setLocalHazardid(hid);
            c.setMeasure("Measure " + i);
            controls[i] = (int) Helper_UP_JRM_control.Save(app, c);
        }

        RecyclerView hazards = hazardList(next);
        // Row 1 must be the first manual hazard, its delete view tagged with that hazard's row id.
        // After the delete, that hazard's control is gone and the second hazard's control keeps
        // Measure 1.
        View delete = hazards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageDelete);
        assertEquals(first, delete.getTag());
        delete.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Helper_UP_JRM_control.getID(app, controls[0]));
        assertEquals("Measure 1", Helper_UP_JRM_control.getID(app, controls[1]).getMeasure());
    }

    /** G05: a manual hazard's control is labelled with that hazard's typed text, also when a library hazard has the manual hazard's row number as its id. */
    @Test
    public void manualHazardControlShowsItsOwnHazard() {
        Intent next = create();
        int aid = next.getIntExtra("aid", 0);
        UP_JRM_hazard h = new UP_JRM_hazard();
        h.setJrmid(aid);
        h.setSelected(1);
        h.setOther("Loose cables");
        int hid = (int) Helper_UP_JRM_hazard.Save(app, h);
        // The library hazard takes the manual hazard's row id hid as its own id, on type 3. A
        // lookup by that id alone would give the name Noise, which the assertion rules out.
        JRM_MasterHazard noise = new JRM_MasterHazard();
        noise.setMasterhazardId(hid);
        noise.setName("Noise");
        noise.setTypeid(3);
        noise.setActive(1);
        Helper_JRM_MasterHazard.insertEmployeeGroupList(app, new JRM_MasterHazard[]{noise});
        UP_JRM_master_control c = new UP_JRM_master_control();
        c.setJrmid(aid);
        c.setLocalHazardid(hid);
        c.setMeasure("Tape down");
        Helper_UP_JRM_control.Save(app, c);

        RecyclerView hazards = hazardList(next);
        TextView label = null;
        // Keeps the hazard label of the last row that holds a control name. If no row has one,
        // label stays null and the assertion throws.
        for (int i = 0; i < hazards.getChildCount(); i++) {
            if (hazards.getChildAt(i).findViewById(R.id.control_name) != null) label = hazards.getChildAt(i).findViewById(R.id.hazard_name);
        }
        // The expected text is the hazard string, then space, colon, space, then the typed text.
        assertEquals(app.getString(R.string.PX_hazard) + " : Loose cables", label.getText().toString());
    }

    /** B04 on a JRM: its observations section shows "Add observation"; the tap opens the observation form for this JRM (module 18). */
    @Test
    public void observationIsStartedFromJobRisk() {
        // Main section 6 has the unique code Discipline; tag -1011 below opens it, and the
        // observation action is looked for on that page.
        JRM_MainSections d = new JRM_MainSections();
        d.setJrmsectionId(6);
        d.setName("Observations");
        d.setUnique("Discipline");
        d.setActive(1);
        HelperJRM_MainSections.insertEmployeeGroupList(new JRM_MainSections[]{d});
        Intent next = create();
        // Observation rights (HDP) are granted after create(), before the JobRiskMain built next.
        Fixture.allow(app, 3, "HDP", 1, 1, 0);
        JobRiskMain main = Robolectric.buildActivity(JobRiskMain.class, next).setup().get();
        menu(main, -1011L);
        page(main).findViewById(R.id.action_new_discipline).performClick();
        Intent obs = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionEmployeeObservation.class.getName(), obs.getComponent().getClassName());
        // The observation form must receive the JRM's aid as mainid and module id 18.
        assertEquals(next.getIntExtra("aid", 0), obs.getIntExtra("mainid", 0));
        assertEquals(18, obs.getIntExtra("moduleid", 0));
    }

    /** G06: a crew member's card scanned on the new JRM adds them as crew; their drawn signature on the sign-on screen submits the attendance. */
    @Test
    public void crewCardSignsOn() {
        Intent next = create();
        ActivityController<JobRiskMain> main = Robolectric.buildActivity(JobRiskMain.class, next).setup();
        // The card arrives as an NDEF-discovered intent holding one text/plain record. newIntent
        // hands it to the running activity, as a scan delivered to it would be.
        Intent scan = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        scan.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(
                NdefRecord.createMime("text/plain", "01demo@@@@@@@@@@@@0000000000000009".getBytes(StandardCharsets.UTF_8)))});
        main.newIntent(scan);
        ShadowLooper.idleMainLooper();
        // The crew attendance row is looked up with the JRM's aid and 9, the second seeded
        // employee's id, among its arguments; it must exist once the scan is handled.
        UP_Attendance crew = Helper_UP_Attendance.getEmployeeCourseToolbox(app, next.getIntExtra("aid", 0), 0, 9, true, 18);
        assertNotNull(crew);

        // The scan also starts the sign-on screen. A drawn and saved signature there must mark the
        // row submitted with a non-empty signature and close the screen.
        Intent signOn = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CrewSignatureActivity.class.getName(), signOn.getComponent().getClassName());
        CrewSignatureActivity sig = Robolectric.buildActivity(CrewSignatureActivity.class, signOn).setup().get();
        sign(sig.getWindow().getDecorView());
        crew = Helper_UP_Attendance.getID(app, crew.getLocalId());
        assertEquals(1, crew.getSubmitted());
        assertTrue(crew.getSignature().length() > 0);
        assertTrue(sig.isFinishing());
    }

    /** G08: an exported JRM is shown in its queue's exported list (sync history "delete"); deleting it removes the local copy. */
    @Test
    public void exportedJobRiskIsListedAndDeleted() {
        int aid = create().getIntExtra("aid", 0);
        UP_JRM_job_risk jrm = Helper_UP_JRM_JobRisk.getAudit(app, aid);
        jrm.setExported(1);
        Helper_UP_JRM_JobRisk.Update(app, jrm);
        // Sync setup runs before the history screen is opened for the JRM_Item queue through its
        // type extra.
        SyncUtils.InitSyncMaster(app);
        SyncHistoryActivity history = Robolectric.buildActivity(SyncHistoryActivity.class,
                new Intent(app, SyncHistoryActivity.class).putExtra("type", "JRM_Item")).setup().get();
        // The delete menu item starts the exported list, which must show one row, the JRM just
        // marked exported.
        shadowOf(history).clickMenuItem(R.id.action_delete);
        ExportedActivity exported = Robolectric.buildActivity(ExportedActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = exported.findViewById(R.id.list1);
        assertEquals(1, rows.getAdapter().getCount());
        // Tapping the row's delete tag and confirming removes the local JRM, so getAudit must then
        // return null.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.history_delete_tag).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Helper_UP_JRM_JobRisk.getAudit(app, aid));
    }

    /** Today's active JRM 31 (status 1) of the user, with review form 1 for that status; answers the home switched to "other" by its labelled Stage item. */
    static JobRiskHomeActivity activeList() {
        seed();
        JRM_Items item = new JRM_Items();
        item.setJrmitemId(31);
        item.setTypeid(2);
        item.setProjectid(7);
        item.setOwner(5);
        item.setTitle("Roof");
        item.setStatus(1);
        // Start is one minute before now and end one hour after, both in seconds, so the JRM falls
        // in today's active window when the home loads.
        item.setStart(System.currentTimeMillis() / 1000L - 60);
        item.setEnd(System.currentTimeMillis() / 1000L + 3600);
        Helper_JRM_Items.insertEmployeeGroupList(app, new JRM_Items[]{item});
        // Review form 1 for user group 3, with question 50, is the form the review tests open.
        JRM_MasterReview r = new JRM_MasterReview();
        r.setJrmcustomreviewId(1);
        r.setName("Supervisor");
        r.setUsergroup(3);
        r.setActive(1);
        Helper_JRM_MasterReview.insertEmployeeGroupList(app, new JRM_MasterReview[]{r});
        JRM_MasterReviewQuestion q = new JRM_MasterReviewQuestion();
        q.setIrreviewquestionId(50);
        q.setName("Area safe?");
        q.setReviewid(1);
        q.setActive(1);
        Helper_JRM_MasterReviewQuestion.insertEmployeeGroupList(app, new JRM_MasterReviewQuestion[]{q});

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        JobRiskHomeActivity home = Robolectric.buildActivity(JobRiskHomeActivity.class).setup().get();
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        // The Stage item must carry its label before it is clicked. The dialog it opens holds the
        // jrm_other choice, which switches the list.
        OnScreen.assertLabelled(home.findViewById(R.id.nav_view), R.id.mnu_type, home.getString(R.string.PX_stage));
        home.findViewById(R.id.mnu_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jrm_other).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** G08: "other" in the home's type sheet switches the list from pending drafts to today's active JRM. */
    @Test
    public void typeSheetSwitchesToActiveList() {
        RecyclerView list = activeList().findViewById(R.id.recycleView);
        // Two adapter items are expected for one JRM. openActive opens position 1, so position 0
        // is another row of the list.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Draws a stroke on the signature pad under this view and taps its save button. */
    static void sign(View root) {
        // The panel is laid out at 400 by 200 so the pad, its last child, has a size to draw in.
        ViewGroup panel = root.findViewById(R.id.signaturePanel);
        panel.measure(400 | View.MeasureSpec.EXACTLY, 200 | View.MeasureSpec.EXACTLY);
        panel.layout(0, 0, 400, 200);
        View pad = panel.getChildAt(panel.getChildCount() - 1);
        // A down, a move and an up at (10,10), (150,90) and (300,40), 50 and 90 ms after the
        // start, draw one stroke. getsign then saves it, and idling runs anything the save posted.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 300, 40, 0));
        root.findViewById(R.id.getsign).performClick();
        ShadowLooper.idleMainLooper();
    }

    static boolean pushed(String type) {
        // Scans every broadcast sent so far for a syncTYPE extra equal to the type, so a match
        // sent earlier in the same test also counts.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> type.equals(i.getStringExtra("syncTYPE")));
    }

    /** Today's active JRM opened from the "other" list. */
    static JobRiskMainCompleted openActive() {
        JobRiskHomeActivity home = activeList();
        RecyclerView list = home.findViewById(R.id.recycleView);
        // Scrolling to position 1 before the layout pass creates and binds that row, so
        // findViewHolderForAdapterPosition(1) is not null.
        list.scrollToPosition(1);
        list.measure(1000 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.history_edit_tag).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(JobRiskMainCompleted.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(JobRiskMainCompleted.class, next).setup().get();
    }

    /** G06: active JRM's crew section "+" → a worker picked and signed on: the sign-on is saved for the JRM_CrewCombined push. */
    @Test
    public void activeJobRiskCrewSignsOn() {
        // Main section 4 with unique code Crew gives the active JRM a crew section, reached below
        // by tag -1004.
        JRM_MainSections crew = new JRM_MainSections();
        crew.setJrmsectionId(4);
        crew.setName("Crew");
        crew.setUnique("Crew");
        crew.setActive(1);
        HelperJRM_MainSections.insertEmployeeGroupList(new JRM_MainSections[]{crew});
        JobRiskMainCompleted done = openActive();
        menu(done, -1004L);
        page(done).findViewById(R.id.fab).performClick();
        Intent next = shadowOf(done).getNextStartedActivity();
        assertEquals(JrmActiveCrewSignatureActivity.class.getName(), next.getComponent().getClassName());

        JrmActiveCrewSignatureActivity act = Robolectric.buildActivity(JrmActiveCrewSignatureActivity.class, next).setup().get();
        sign(act.getWindow().getDecorView());
        // The first signature is saved with no employee picked, so only the please-select toast
        // must result.
        assertEquals(act.getString(R.string.PX_please_select_employee), ShadowToast.getTextOfLatestToast());
        RecyclerView people = act.findViewById(R.id.responsibleEmpView);
        // Each position is scrolled to and laid out in a 500-high list before its holder is read,
        // since rows outside the laid-out area have no holder. The row containing S1 (employee 9)
        // is picked.
        for (int i = 0; i < people.getAdapter().getItemCount(); i++) {
            people.scrollToPosition(i);
            people.measure(1000 | View.MeasureSpec.EXACTLY, 500 | View.MeasureSpec.EXACTLY);
            people.layout(0, 0, 1000, 500);
            View row = people.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.project_name)).getText().toString().contains("S1")) row.findViewById(R.id.card_view).performClick();
        }
        sign(act.getWindow().getDecorView());
        // One crew sign-on must be queued, for master JRM 31 and employee 9, with a signature, and
        // the screen must be closing.
        UP_JRM_Crew[] queued = Helper_UP_JRM_Crew.getPush(app);
        assertEquals(1, queued.length);
        assertEquals(31, queued[0].getMasterjrmid());
        assertEquals(9, queued[0].getEmployeeid());
        assertTrue(queued[0].getSignature().length() > 0);
        assertTrue(act.isFinishing());
    }

    /** G07: an active JRM opened from the list → review section "+" → review created and opened → Reject wants a comment → Approve and signed: submitted, JRM locked, queued as JRM_review. */
    @Test
    public void activeJobRiskReviewIsSignedAndQueued() {
        JobRiskMainCompleted done = openActive();
        menu(done, -1010L);
        // The floating button is looked up on the activity, not on page(). Idling follows so the
        // new review is saved before it is read.
        done.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(done).getNextStartedActivity();
        assertEquals(JrmActiveReviewActivity.class.getName(), next.getComponent().getClassName());
        // The review stored for JRM 31 must have the started intent's aid as its local id and 5 as
        // owner.
        UP_JRM_Review review = Helper_UP_JRM_review.getLocal(app, 31);
        assertEquals(next.getIntExtra("aid", 0), review.getLocalId());
        assertEquals(5, review.getOwner());

        JrmActiveReviewActivity act = Robolectric.buildActivity(JrmActiveReviewActivity.class, next).setup().get();
        RecyclerView list = act.findViewById(R.id.recyclerViewMain);
        // Reject and Approve are in the list's last row, so that row is scrolled to and laid out
        // before its holder is read.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        list.measure(1000 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1000, 2000);
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(last).itemView;
        OnScreen.tap(row, act.getString(R.string.PX_reject));
        assertEquals(act.getString(R.string.PX_general_comments_required), ShadowToast.getTextOfLatestToast()); // a rejection needs a comment
        OnScreen.tap(row, act.getString(R.string.jrm_review_approve));
        // Approving opens a dialog whose content holds the signature panel; signing there
        // completes the review.
        sign(ShadowDialog.getLatestDialog().findViewById(android.R.id.content));
        review = Helper_UP_JRM_review.getLocal(app, 31);
        // The review must be submitted with result 1001 and a signature. JRM 31 must be locked,
        // and a JRM_review broadcast must have been sent.
        assertEquals(1, review.getSubmitted());
        assertEquals(1001, review.getResult());
        assertTrue(review.getSignature().length() > 0);
        assertEquals(1, Helper_JRM_Items.getId(app, 31).getLocked());
        assertTrue(pushed("JRM_review"));
        assertTrue(act.isFinishing());
    }

    /** G07: a draft review in the active JRM's review list: "edit" reopens it, "delete" removes it. */
    @Test
    public void draftReviewIsReopenedAndDeleted() {
        JobRiskMainCompleted done = openActive();
        menu(done, -1010L);
        done.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        int rid = shadowOf(done).getNextStartedActivity().getIntExtra("aid", 0);
        // Opening the review section again rebuilds its list, so the draft just created appears in
        // row 0.
        menu(done, -1010L);
        RecyclerView list = page(done).findViewById(R.id.recyclerview_user_list);
        list.measure(1000 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        // Edit only starts an activity, so the same row view is still in place for the delete that
        // follows; the reopen must carry the draft's id.
        row.findViewById(R.id.review_item_edit).performClick();
        Intent edit = shadowOf(done).getNextStartedActivity();
        assertEquals(JrmActiveReviewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(rid, edit.getIntExtra("aid", 0));

        row.findViewById(R.id.review_item_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Helper_UP_JRM_review.getLocal(app, 31));
    }

    /** G07: a JRM the office closed (status 0) is cleared after a sync with its reviews and their answers. */
    @Test
    public void closedJobRiskLosesReviewAnswers() {
        app = RuntimeEnvironment.getApplication();
        // seed() is not called here: app is set directly, and the JRM is parsed from JSON with one
        // review and one answer nested in it. Inserting it stores the nested answer, as the count
        // of 1 shows.
        Helper_JRM_Items.insertEmployeeGroupList(app, new JRM_Items[]{new Gson().fromJson("{\"jrmitemId\":30,\"status\":0,\"_REVIEWS\":[{\"jrmreviewId\":20,\"jrmid\":30,"
                + "\"ANSWERS\":[{\"irreviewanswerId\":1,\"jrmid\":30,\"jrmreviewId\":20,\"questionid\":4,\"answer\":1}]}]}", JRM_Items.class)});
        assertEquals(1, Helper_JRM_ReviewAnswer.totalCount(app));
        // deleteInactive must clear the status-0 item and take its review and answer with it,
        // leaving both counts at 0.
        Helper_JRM_Items.deleteInactive(app);
        assertEquals(0, Helper_JRM_Review.totalCount(app));
        assertEquals(0, Helper_JRM_ReviewAnswer.totalCount(app));
    }

    /** G06: an active JRM's attachments: a photo is drawn in its row, a document gets its "open" control. */
    @Test
    public void activeJobRiskAttachmentsListed() throws Exception {
        JobRiskMainCompleted done = openActive();
        // The photo is written as 50.png, named after attachment id 50 below, under the photo path
        // for 17. It is a 40 by 20 PNG.
        java.io.File dir = new java.io.File(com.tormevel.flexsummary.utilities.util_FileSystem.getPhotoPath(app, 17));
        dir.mkdirs();
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(new java.io.File(dir, "50.png"))) {
            android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Files photo = new com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Files();
        photo.setJrmfileId(50);
        photo.setJrmid(31);
        photo.setActive(1);
        // The photo row sets image 1 and file data; the plan row sets neither. Exactly one row
        // must show a visible open control.
        photo.setImage(1);
        photo.setFiledata("1");
        photo.setFilename("site.png");
        com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Files plan = new com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Files();
        plan.setJrmfileId(51);
        plan.setJrmid(31);
        plan.setActive(1);
        plan.setFilename("plan.pdf");
        com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Files.insertEmployeeGroupList(
                new com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Files[]{photo, plan});
        menu(done, -1006L);

        ListView list = page(done).findViewById(R.id.listViewMain);
        // populateItems creates the ListView's children from its adapter without a layout pass, so
        // both rows can be read.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        int open = 0;
        for (int i = 0; i < 2; i++) if (list.getChildAt(i).findViewById(R.id.image_open).getVisibility() == View.VISIBLE) open++;
        assertEquals(1, open);
    }
}
