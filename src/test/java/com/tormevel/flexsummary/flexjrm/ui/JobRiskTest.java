package com.tormevel.flexsummary.flexjrm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.JobRiskMain;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.JobRiskMainCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.JobRiskStart;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.JrmActiveReviewActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterReview;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterReviewQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_review;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterReview;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterReviewQuestion;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class JobRiskTest {

    static void click(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
    }

    static Application app;

    /** Signed-in user with JRM rights, a project, a type with one hazard, the user and a crew member. */
    static void seed() {
        app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 5, 0, 3);
        ConnectionState cs = util_Persist.retrieveConnectionState(app);
        cs.setColour_light("#DDDDDD");
        cs.setColour_dark("#333333");
        util_Persist.storeConnectionState(app, cs);
        Fixture.allow(app, 3, "JRM", 1, 1, 0);
        Project p = new Project();
        p.setProjectid(7);
        p.setSitename("Site 7");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        Usergroup g = new Usergroup();
        g.setUsergroupsId(3);
        g.setActive(1);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Employee_m[] es = new Employee_m[2];
        for (int i = 0; i < 2; i++) {
            es[i] = new Employee_m();
            es[i].setEmployeeId(5 + 4 * i);
            es[i].setUsername("u" + i);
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
        h.setTypeid(2);
        h.setActive(1);
        Helper_JRM_MasterHazard.insertEmployeeGroupList(app, new JRM_MasterHazard[]{h});
    }

    /** Home "new" → project and type (refused without a type) → answers the intent that opens the new JRM. */
    static Intent create() {
        seed();

        JobRiskHomeActivity home = Robolectric.buildActivity(JobRiskHomeActivity.class).setup().get();
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_new, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(JobRiskStart.class.getName(), next.getComponent().getClassName());

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        JobRiskStart start = Robolectric.buildActivity(JobRiskStart.class, next).setup().get();
        click(start.findViewById(R.id.projectView));
        start.findViewById(R.id.floatingActionButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please select "));
        assertNull(shadowOf(start).getNextStartedActivity());
        click(start.findViewById(R.id.typeView));
        start.findViewById(R.id.floatingActionButton).performClick();
        ShadowLooper.idleMainLooper();

        next = shadowOf(start).getNextStartedActivity();
        assertEquals(JobRiskMain.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** G05: home "new" → project and type → the JRM is created with its type's hazards and opened. */
    @Test
    public void jobRiskIsCreatedWithHazards() {
        Intent next = create();
        UP_JRM_job_risk jrm = Helper_UP_JRM_JobRisk.getAudit(app, next.getIntExtra("aid", 0));
        assertEquals(7, jrm.getProjectid());
        assertEquals(2, jrm.getTypeid());
        assertEquals(5, jrm.getEmployeeid());
        assertEquals(40, Helper_UP_JRM_hazard.getAll(app, jrm.getLocalId()).get(0).getHazardid());
    }

    /** G06: a crew member's card scanned on the new JRM signs them on as crew. */
    @Test
    public void crewCardSignsOn() {
        Intent next = create();
        ActivityController<JobRiskMain> main = Robolectric.buildActivity(JobRiskMain.class, next).setup();
        Intent scan = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        scan.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(
                NdefRecord.createMime("text/plain", "01demo@@@@@@@@@@@@0000000000000009".getBytes(StandardCharsets.UTF_8)))});
        main.newIntent(scan);
        ShadowLooper.idleMainLooper();
        assertNotNull(Helper_UP_Attendance.getEmployeeCourseToolbox(app, next.getIntExtra("aid", 0), 0, 9, true, 18));
    }

    /** Today's active JRM 31 (status 1) of the user, with review form 1 for that status; answers the home switched to "other". */
    static JobRiskHomeActivity activeList() {
        seed();
        JRM_Items item = new JRM_Items();
        item.setJrmitemId(31);
        item.setTypeid(2);
        item.setProjectid(7);
        item.setOwner(5);
        item.setTitle("Roof");
        item.setStatus(1);
        item.setStart(System.currentTimeMillis() / 1000L - 60);
        item.setEnd(System.currentTimeMillis() / 1000L + 3600);
        Helper_JRM_Items.insertEmployeeGroupList(app, new JRM_Items[]{item});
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
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_type, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.jrm_other).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** G08: "other" in the home's type sheet switches the list from pending drafts to today's active JRM. */
    @Test
    public void typeSheetSwitchesToActiveList() {
        RecyclerView list = activeList().findViewById(R.id.recycleView);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** G07: an active JRM opened from the list → review section "+" → a review with its questions is created and opened. */
    @Test
    public void activeJobRiskReviewIsStarted() {
        JobRiskHomeActivity home = activeList();
        RecyclerView list = home.findViewById(R.id.recycleView);
        list.scrollToPosition(1);
        list.measure(1000 | android.view.View.MeasureSpec.EXACTLY, 2000 | android.view.View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.history_edit_tag).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(JobRiskMainCompleted.class.getName(), next.getComponent().getClassName());

        JobRiskMainCompleted done = Robolectric.buildActivity(JobRiskMainCompleted.class, next).setup().get();
        for (ResideMenuItem i : ((ResideMenu) ((ViewGroup) done.getWindow().getDecorView()).getChildAt(0)).getMenuItems(ResideMenu.DIRECTION_LEFT)) {
            if (Long.valueOf(-1010L).equals(i.getTag())) i.performClick();
        }
        ShadowLooper.idleMainLooper();
        done.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();

        next = shadowOf(done).getNextStartedActivity();
        assertEquals(JrmActiveReviewActivity.class.getName(), next.getComponent().getClassName());
        UP_JRM_Review review = Helper_UP_JRM_review.getLocal(app, 31);
        assertEquals(next.getIntExtra("aid", 0), review.getLocalId());
        assertEquals(5, review.getOwner());
    }
}
