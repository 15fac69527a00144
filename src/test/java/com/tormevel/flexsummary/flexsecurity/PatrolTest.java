/*
 * Runs the security module under Robolectric. Each test seeds local tables with checkpoint,
 * patrol, question or work-order rows, then opens activities in the order a user reaches them and
 * asserts on started intents, stored rows, toasts and on-screen text. Most steps take the intent
 * the previous activity started (Seed.next or Seed.await) and open the next activity from it, so
 * each step relies on the one before having fired its navigation. The tests share only the app
 * field; each one signs in through Seed.signIn before seeding.
 */
package com.tormevel.flexsummary.flexsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.tormevel.flexsummary.flexlibrary.ui.ProjectSelect;
import com.tormevel.flexsummary.flexsecurity.checkpoint_setup.Checkpoints_Setup;
import com.tormevel.flexsummary.nfc.NFCWriteDialog;
import com.tormevel.flexsummary.utilities.util_Persist;
import static org.junit.Assert.assertTrue;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.Seed;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_PatrolCheckpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CCheckpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CPatrol;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CPatrolCheckpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CQuestion;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexsecurity.ui.SecurityHomeActivity;
import com.tormevel.flexsummary.flexsecurity.ui.process.Patrol_Wrapper;
import com.tormevel.flexsummary.flexsecurity.ui.setup.PatrolStart;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner supplies the Android framework, so activities, views, toasts and the main
 * looper run in the JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {

    /**
     * JUnit makes a new instance for each test method, so this is read fresh per test, and
     * Robolectric gives each test its own application.
     */
    Application app = RuntimeEnvironment.getApplication();

    /** F05: supervisor → project → checkpoint list; tapping a checkpoint opens the NFC writer with its type-06 tag id. */
    @Test
    public void supervisorWritesCheckpointTag() throws Exception {
        // Seeded rows are read back through the data helpers, so signing in must come before any
        // seeding or screen.
        Seed.signIn(app, "SEC");
        SEC_CCheckpoint cp = new SEC_CCheckpoint();
        cp.setCpcheckpointId(42);
        cp.setCategory(3);
        cp.setProjectid(11);
        cp.setName("Gate");
        cp.setActive(1);
        // Checkpoint 42 on project 11 is the only row seeded; its id is what the tag must end
        // with.
        Helper_SEC_Checkpoint.insertHistoryList(app, new SEC_CCheckpoint[]{cp});

        SecurityHomeActivity h = Seed.open(SecurityHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_supervisor);
        // The supervisor menu item is expected to start ProjectSelect, and the screen is built
        // from that intent.
        ProjectSelect ps = Seed.open(ProjectSelect.class, Seed.next(h, ProjectSelect.class));
        Seed.row(ps.findViewById(R.id.projectView), 0).findViewById(R.id.projectMaster).performClick();
        Checkpoints_Setup setup = Seed.open(Checkpoints_Setup.class, Seed.next(ps, Checkpoints_Setup.class));
        // Tapping the first project must store its id in the persisted session before the
        // checkpoint list opens; 11 matches the seeded checkpoint's project.
        assertEquals(11, util_Persist.retrieveSession(app).getSession_pid());

        // The checkpoint list is not found by id; it is taken as the first child of the content
        // frame.
        ListView list = (ListView) ((ViewGroup) setup.findViewById(R.id.content_frame)).getChildAt(0);
        View row = Seed.listRow(list, 0);
        list.performItemClick(row, 0, 0);
        // The item click must start NFCWriteDialog with the tag text in the "tagInfo" extra.
        String tag = Seed.next(setup, NFCWriteDialog.class).getStringExtra("tagInfo");
        assertTrue(tag.startsWith("06"));
        // For checkpoint 42 the tag starts with "06" and ends with "42".
        assertTrue(tag.endsWith("42"));
    }

    /** F04: home "sec" (New, Set up, Update shown on its bar) → new → project, patrol: the patrol is set up with its checkpoints and questions; finishing it queues it. */
    @Test
    public void patrolSetUpAndStarted() throws Exception {
        Seed.signIn(app, "SEC");
        // Gives project 11 a category with no colour, which the home-list header check later
        // depends on.
        Fixture.plainCategory(app, 11);
        SEC_CPatrol p = new SEC_CPatrol();
        p.setCppatrolId(40);
        p.setProjectid(11);
        p.setName("Night round");
        p.setStart("08:00");
        p.setEnd("17:00");
        p.setActive(1);
        // Patrol type 40 runs 08:00 to 17:00; both times are set so PatrolStart accepts it, unlike
        // the test with an empty end.
        Helper_SEC_Patrol.insertHistoryList(app, new SEC_CPatrol[]{p});
        SEC_CPatrolCheckpoint pc = new SEC_CPatrolCheckpoint();
        pc.setPatrolcpId(41);
        pc.setPatrolid(40);
        pc.setCpid(42);
        pc.setTime("09:00");
        pc.setActive(1);
        // Links patrol type 40 to checkpoint 42; without this row the patrol would be created with
        // no checkpoints to copy.
        Helper_SEC_PatrolCheckpoint.insertHistoryList(app, new SEC_CPatrolCheckpoint[]{pc});
        SEC_CCheckpoint cp = new SEC_CCheckpoint();
        cp.setCpcheckpointId(42);
        cp.setCategory(3);
        cp.setProjectid(11);
        cp.setName("Gate");
        cp.setActive(1);
        Helper_SEC_Checkpoint.insertHistoryList(app, new SEC_CCheckpoint[]{cp});
        SEC_CQuestion q = new SEC_CQuestion();
        q.setCpiquestionsId(43);
        q.setCategoryid(3);
        q.setQuestion("Gate locked?");
        q.setActive(1);
        // The question reaches the patrol only through the chain patrol 40 → link 41 → checkpoint
        // 42 → category 3 → question 43, which the two assertions after the patrol is read back
        // follow.
        Helper_SEC_Questions.insertHistoryList(app, new SEC_CQuestion[]{q});

        SecurityHomeActivity h = Seed.open(SecurityHomeActivity.class, new Intent());
        // Each pair is a navigation item id and its expected label resource, checked against the
        // nav view.
        for (int[] item : new int[][]{{R.id.mnu_new, R.string.PX_new}, {R.id.mnu_supervisor, R.string.PX_set_up}, {R.id.mnu_update, R.string.PX_update}}) {
            com.tormevel.flexsummary.testsupport.OnScreen.assertLabelled(h.findViewById(R.id.nav_view), item[0], h.getString(item[1]));
        }
        Seed.tapNav(h, R.id.mnu_new);
        PatrolStart start = Seed.open(PatrolStart.class, Seed.next(h, PatrolStart.class));
        Seed.tapCard(start.findViewById(R.id.projectView));
        Seed.row(start.findViewById(R.id.patrolView), 0).performClick();
        // Runs the work the row click posted to the main looper before waiting for the next
        // activity.
        ShadowLooper.idleMainLooper();
        Intent i = Seed.await(start, Patrol_Wrapper.class);
        // The new patrol's local id; the default of 0 would leave getPatrol with nothing to read.
        int pid = i.getIntExtra("pid", 0);
        UP_SEC_Patrol patrol = Helper_UP_SEC_Patrol.getPatrol(app, pid);
        assertEquals(11, patrol.getProjectid());
        assertEquals(40, patrol.getTypeid());
        // 7 is the employee the test expects the patrol to be stamped with after Seed.signIn.
        assertEquals(7, patrol.getEmployeeid());
        assertEquals(42, Helper_UP_SEC_Checkpoint.getPush(app, pid)[0].getCpid());
        assertEquals(43, Helper_UP_SEC_Answer.getAll(app, pid)[0].getQid());
        // the patrol in the home list: its header reads though the project's category has no colour
        OnScreen.assertHeaderReads(Seed.row(Seed.open(SecurityHomeActivity.class, new Intent()).findViewById(R.id.recycleView), 0));

        // finishing with the checkpoint not scanned shows it as unfinished; tapping Submit still queues the patrol
        Patrol_Wrapper run = Seed.open(Patrol_Wrapper.class, i);
        // The last menu item finishes the patrol; the index is counted from the end so added items
        // do not shift it.
        Seed.menu(run, Seed.menuCount(run) - 1);
        // Checkpoint 42 was never scanned, so the finish shows the unfinished-checkpoints message
        // in the error box.
        assertEquals(app.getString(R.string.PX_unfinished_checkpoints), ((TextView) run.findViewById(R.id.error_box)).getText().toString());
        Seed.touch(((ViewGroup) run.findViewById(R.id.content_frame)).getChildAt(0), R.id.submit_wrapper);   // Submit, under the message
        // Seed.pushed gives the name of the queued upload table; "up_sec_patrol" shows the patrol
        // itself was queued.
        assertEquals("up_sec_patrol", Seed.pushed(app));
        assertEquals(1, Helper_UP_SEC_Patrol.getPatrol(app, pid).getSubmitted());
    }

    /** F04 finish: a corrective action raised on the patrol without a title stops the finish. */
    @Test
    public void finishRefusedForUntitledCorrectiveAction() throws Exception {
        Seed.signIn(app, "SEC");
        SEC_CPatrol type = new SEC_CPatrol();
        type.setCppatrolId(40);
        type.setName("Night round");
        type.setActive(1);
        // Only the type's name is set; the patrol is saved directly, so PatrolStart's start and
        // end checks never run.
        Helper_SEC_Patrol.insertHistoryList(app, new SEC_CPatrol[]{type});
        UP_SEC_Patrol patrol = new UP_SEC_Patrol();
        patrol.setProjectid(11);
        patrol.setTypeid(40);
        patrol.setEmployeeid(7);
        // Save returns the new row's id, cast to int to use as the "pid" extra.
        int pid = (int) Helper_UP_SEC_Patrol.Save(app, patrol);
        UP_WO_WorkOrder wo = new UP_WO_WorkOrder();
        // The work order is tied to the patrol by its id as text.
        wo.setSourceid("" + pid);
        wo.setApp(5);
        wo.setQuestionid(-1);
        // The empty name is the missing title that must stop the finish.
        wo.setName("");
        wo.setOwner(7);
        Helper_UP_WO_Order.Save(app, wo);
        // Opened straight with the saved pid, skipping PatrolStart.
        Patrol_Wrapper run = Seed.open(Patrol_Wrapper.class, new Intent().putExtra("pid", pid));
        Seed.menu(run, Seed.menuCount(run) - 1);
        // The refusal is read from the latest toast; the patrol is not checked for being queued.
        assertEquals(app.getString(R.string.PX_titles_required_for_corrective_actions), ShadowToast.getTextOfLatestToast());
    }

    /** F04: a patrol type whose end time is not set is refused with a notice when picked; no patrol is created. */
    @Test
    public void patrolTypeWithoutEndTimeRefused() throws Exception {
        Seed.signIn(app, "SEC");
        SEC_CPatrol p = new SEC_CPatrol();
        p.setCppatrolId(40);
        p.setProjectid(11);
        p.setName("Night round");
        p.setStart("08:00");
        // The empty end time is the only fault; start and the other fields are as in the accepted
        // patrol.
        p.setEnd("");
        p.setActive(1);
        Helper_SEC_Patrol.insertHistoryList(app, new SEC_CPatrol[]{p});

        PatrolStart start = Seed.open(PatrolStart.class, new Intent());
        Seed.tapCard(start.findViewById(R.id.projectView));
        Seed.row(start.findViewById(R.id.patrolView), 0).performClick();
        // Seed.drain runs first, then the main looper is idled, so the toast posted after it has
        // been shown before it is read.
        Seed.drain();
        ShadowLooper.idleMainLooper();
        // The toast text is compared exactly, trailing space included.
        assertEquals("Fail - Patrol start data in wrong format ", ShadowToast.getTextOfLatestToast());
        // No started activity means Patrol_Wrapper was never opened for this type.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
