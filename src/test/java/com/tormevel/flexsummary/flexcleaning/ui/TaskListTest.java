/*
 * Drives a cleaning task through the cleaning list the way a worker would, and checks what lands
 * in the database, the broadcasts and the server. openTasks seeds group 3, project PID with an
 * enabled cleaning link and one task due now assigned to EID, then signs in with PID as the
 * current project, binds SyncCheck and opens CleaningActivity. The first test taps a row's start,
 * comment and start tags in turn, signs, and then pushes through ServerFixture. The second saves a
 * photo for the task and checks that it shows in the gallery dialog. Row views come from the
 * adapter's getView, so clicks reach the row handlers without the list being laid out.
 */
package com.tormevel.flexsummary.flexcleaning.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSProject;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSTask;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Projects;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Task;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    /**
     * The employee, project and task ids are shared by the seeding in openTasks and by the
     * assertions, which keeps both in step.
     */
    static final int EID = 7, PID = 11, TASK = 501;

    /** J02: today's task is started (time record opened), commented, then completed with a signature: saved closed and pushed once. */
    @Test
    public void taskStartedCommentedAndSignedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server holds the fixture's seed rows, and registering the device gives the later
        // sync a connection to push through.
        StandInServer server = ServerFixture.start(ServerFixture.seed());
        ServerFixture.registerDevice(app);
        CleaningActivity a = openTasks(app);
        ListView list = a.findViewById(R.id.example_swipe_lv_list);
        View row = list.getAdapter().getView(0, null, list);

        // The first tap on the start tag opens a time record looked up by "CLS" and the task id,
        // owned by the signed-in employee.
        row.findViewById(R.id.task_start_tag).performClick();
        UP_TER_TimeManagement time = Helper_UP_TER_Time.getSourceID(app, "CLS", TASK);
        assertNotNull(time);
        assertEquals(EID, time.getEmployeeid());

        row.findViewById(R.id.task_comment_tag).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.form_cleanning_comment)).setText("Wet");
        // Saving the dialog writes the comment into the task row straight away, as the next
        // assertion reads it back.
        d.findViewById(R.id.saveButton).performClick();
        assertEquals("Wet", Helper_CLSTask.getId(app, TASK).getComments());

        // The same start tag, tapped on a started task, opens the signature dialog rather than a
        // second time record.
        row.findViewById(R.id.task_start_tag).performClick();
        d = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        assertTrue(Fixture.opaquePanel(d)); // the signature dialog covers the list behind it
        // The title and the labels of the clear and save buttons, each the second child of its
        // group, must each have a contrast ratio of at least 4.5 against white.
        for (TextView w : new TextView[]{d.findViewById(R.id.header_title), (TextView) ((ViewGroup) d.findViewById(R.id.clear)).getChildAt(1), (TextView) ((ViewGroup) d.findViewById(R.id.getsign)).getChildAt(1)})
            assertTrue(w.getText() + " reads on the white panel", ColorUtils.calculateContrast(w.getCurrentTextColor(), Color.WHITE) >= 4.5);
        LinearLayout pad = d.findViewById(R.id.signaturePanel);
        long now = SystemClock.uptimeMillis();
        // A down at (5,5) and an up at (40,40) put a stroke on the pad before saving, so the
        // stored signature is non-empty.
        pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 40, 0));
        d.findViewById(R.id.getsign).performClick();
        // Two seconds of idle time let the save's posted work finish before the task is read back.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        CLS_Task done = Helper_CLSTask.getId(app, TASK);
        // Status 2 follows the status 1 the task was seeded with, and the owner becomes the
        // employee who signed.
        assertEquals(2, done.getStatus());
        assertEquals(EID, done.getOwner());
        assertTrue(done.getSignature().length() > 0);
        java.util.List<UP_TER_TimeManagement> times = Helper_UP_TER_Time.getTime(app, "CLS", TASK);
        // The last time record for the task is the one the sign-off closed: complete is 1 and its
        // end is not before its start.
        UP_TER_TimeManagement closed = times.get(times.size() - 1);
        assertEquals(1, closed.getComplete());
        assertTrue(closed.getEndtime() >= closed.getStarttime());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "push_cleaning_task".equals(i.getStringExtra("syncTYPE"))));
        // The finished task leaves the adapter, so the list is empty.
        assertEquals(0, list.getAdapter().getCount());
        ServerFixture.sync(app, "push_cleaning_task");      // a later push sends it no more
        // Exactly one CLS_Task reached the server, and the task's local status is 0 afterward.
        assertEquals(1, server.pushed("CLS_Task").size());
        assertEquals(0, Helper_CLSTask.getId(app, TASK).getLocalStatus());
        server.stop();
    }

    /** J02 photos: a task whose photo was added opens its photos again: the photo's row lays out in the gallery. */
    @Test
    public void taskPhotosReopened() {
        Application app = RuntimeEnvironment.getApplication();
        CleaningActivity a = openTasks(app);
        UP_Photo photo = new UP_Photo();
        photo.setItemid(TASK);
        // The photo is tied to the task by item id TASK, with app 14 as set here.
        photo.setApp(14);
        photo.setThumbnail("thumb");
        Helper_Photo.Save(app, photo);
        ListView list = a.findViewById(R.id.example_swipe_lv_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.task_photo_tag).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        // The grid creates child views only once it is measured and laid out; one child means the
        // saved photo's row was bound.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        assertEquals(1, grid.getChildCount());
    }

    /** Today's task of my project in the cleaning list (CleaningActivity started, synced). */
    CleaningActivity openTasks(Application app) {
        // AsyncTask work runs at once on the calling thread, so database writes started by a click
        // are done when performClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Usergroup g = new Usergroup();
        g.setUsergroupsId(3);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Project p = new Project();
        p.setProjectid(PID);
        p.setSitename("Office");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        CLS_Projects c = new CLS_Projects();
        c.setPpclsId(1);
        c.setProjectid(PID);
        c.setEnabled(1);
        Helper_CLSProject.insertEmployeeGroupList(app, new CLS_Projects[]{c});
        CLS_Task t = new CLS_Task();
        t.setCleantaskId(TASK);
        t.setManualtask("Mop floor");
        t.setAssigned(EID);
        t.setProjectid(PID);
        // Due is the current time in seconds, so the task is today's on whatever day the test
        // runs.
        t.setDue((int) (System.currentTimeMillis() / 1000L));
        t.setStatus(1);
        // Comments start empty, so the comment test sees only its own text.
        t.setComments("");
        Helper_CLSTask.insertEmployeeGroupList(app, new CLS_Task[]{t});
        Session s = Fixture.signIn(app, EID, 0, 3);
        // Setting PID as the current project keeps CleaningActivity from starting the project
        // picker, so it shows this project's tasks.
        s.setSession_pid(PID);
        s.setSession_projectsAvailable(new int[]{PID});
        util_Persist.storeSession(app, s);
        // SyncCheck's binder answers the activity's bindService call, as in Seed.signIn.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncCheck.class),
                Robolectric.setupService(SyncCheck.class).onBind(null));

        CleaningActivity a = Robolectric.buildActivity(CleaningActivity.class).setup().get();
        // Three seconds of idle time let the list load before the tests read it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return a;
    }
}
