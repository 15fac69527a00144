/*
 * Robolectric tests that drive the procedure module through its screens against a local store
 * seeded before each test. The @Before method stores a usergroup and an employee, signs that
 * employee in, pulls one procedure document and one group link through the helpers' initial sync,
 * stores one option, writes a small PDF where the saved copy is looked for, and registers the sync
 * service's binder. The first test follows the list, viewer, confirm dialog, signature pad and
 * finish menu, then checks the last queued read row. The second opens Update from the bottom
 * navigation and closes its progress dialog. Both tests idle the main looper between steps so that
 * posted work runs before anything is asserted.
 */
package com.tormevel.flexsummary.flexpcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.special.ResideMenu.ResideMenuItem;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_Document;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_Group;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.pcd.Helper_UP_PCD_read;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.pcd.UP_PCD_read_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexpcd.ui.PcdHomeActivity;
import com.tormevel.flexsummary.flexpcd.ui.PcdMain;
import com.tormevel.flexsummary.flexpcd.ui.ViewProcedureFragment;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;
import com.tormevel.flexsummary.testsupport.TestApp;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PcdJobsTest {

    /**
     * Ids shared by the seed and the assertions: DOC must equal the pcdocumentId and docid in the
     * seeded JSON rows and the folder of the saved PDF, and EID and DOC are compared with the
     * queued read row.
     */
    static final int EID = 7, GROUP = 3, DOC = 30;
    Application app;

    /** The rows as the server's pull sends them (SyncPullZip[] with each row as JSON text). */
    static String zip(String row) {
        JsonObject o = new JsonObject();
        o.addProperty("data", row);
        JsonArray a = new JsonArray();
        a.add(o);
        return a.toString();
    }

    /**
     * Only feeds initalSync: the name and display name are both the table name, the frequency is
     * 60000 ms and reset is 0.
     */
    static SyncMaster sync(String name) {
        SyncMaster m = new SyncMaster();
        m.setName(name);
        m.setDisplayname(name);
        m.setFrequency(60000L);
        m.setReset(0);
        return m;
    }

    @Before
    public void signedIn() throws Exception {
        // The usergroup and employee rows are stored before Fixture.signIn is called with the same
        // ids, and the connection state is read only after sign-in so that both initial syncs
        // receive it.
        app = RuntimeEnvironment.getApplication();
        Usergroup g = new Usergroup();
        g.setUsergroupsId(GROUP);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Employee_m me = new Employee_m();
        me.setEmployeeId(EID);
        me.setUsername("lee");
        me.setStatus(1);
        me.setUser_active(1);
        me.setUsergroup(GROUP);
        // Group 2 is the groupid of the PCD_group row seeded below, the row that links document 30
        // to a group.
        me.setGroupid(2);
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{me});
        Fixture.signIn(app, EID, 0, GROUP);
        ConnectionState cs = util_Persist.retrieveConnectionState(app);
        // The document row gives version "2", which the final assertion expects on the queued
        // read, and document "fire", which is the file name of the saved copy written below.
        new Helper_PCD_Document().initalSync(app, cs, sync("PCD_document"), zip(
                "{\"pcdocumentId\":30,\"document\":\"fire\",\"name\":\"Fire drill\",\"version\":\"2\",\"active\":1,\"documentUrl\":\"http://127.0.0.1/x.pdf\"}"));
        new Helper_PCD_Group().initalSync(app, cs, sync("PCD_group"), zip("{\"pcgroupId\":1,\"docid\":30,\"groupid\":2,\"active\":1}"));
        // The option is stored before any activity is built, so it is already present when the
        // procedure screens start.
        FlexOption o = new FlexOption();
        o.setOptionId(1);
        o.setName("PCD_signature");
        o.setValue("1");
        Helper_FlexOption.insertFlexOptionList(app, new FlexOption[]{o});
        // mkdirs is needed because the folder does not exist in a fresh sandbox. The file holds
        // only a PDF header line and exists so the viewer finds a local copy.
        File pdf = new File(util_FileSystem.getPhotoPath(app, 32) + DOC + "/fire.pdf"); // the saved copy
        pdf.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n".getBytes());
        }
        // Registering the created service's binder with the shadow application means a bindService
        // call for this component gets this binder inside the same process instead of finding no
        // service.
        IBinder binder = Robolectric.buildService(SyncCheck.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app.getPackageName(), SyncCheck.class.getName()), binder);
    }

    /**
     * Breadth-first search of the window's view tree, starting at the decor view, for the first
     * ResideMenuItem whose child at index 1 is a TextView with exactly this text. That item is
     * clicked and the search ends. If no item matches, an AssertionError names the title. An item
     * whose child 1 is not a TextView would throw ClassCastException from the casts.
     */
    static void menu(Activity a, String title) {
        ArrayDeque<View> q = new ArrayDeque<>();
        q.add(a.getWindow().getDecorView());
        while (!q.isEmpty()) {
            View v = q.poll();
            if (v instanceof ResideMenuItem && title.equals(((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString())) {
                v.performClick();
                return;
            }
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) q.add(((ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no menu item " + title);
    }

    /** J08: open the procedure from the list, read it to the end, confirm, sign and finish: the read is queued. */
    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi") // a phone, with text measured as drawn: the confirm's words fit its window
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void procedureReadSignedAndQueued() {
        // setup() runs create, start and resume, and the two-second idle lets delayed posts that
        // fill the list run before it is read.
        PcdHomeActivity home = Robolectric.buildActivity(PcdHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RecyclerView list = home.findViewById(R.id.recycle_list);
        // Measuring and laying out by hand makes the RecyclerView bind its holders. Without a
        // layout pass, findViewHolderForAdapterPosition(0) returns null. measure(0, 0) passes
        // UNSPECIFIED specs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_master).performClick();
        // The row's click is recorded by the shadow instead of launching anything, and its docid
        // extra ties the first row to the seeded document.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DOC, next.getIntExtra("docid", 0));

        // PcdMain is built from the exact intent the list sent, so it receives the same docid
        // extra.
        PcdMain main = Robolectric.buildActivity(PcdMain.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ViewProcedureFragment view = (ViewProcedureFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Page 0 of a one-page document is its last page, and this must be reported before button2
        // is pressed.
        view.onPageChanged(0, 1); // the viewer reports its last page shown
        main.findViewById(R.id.button2).performClick();
        // The dialog opened by button2 is taken as the latest dialog, and it must be shown before
        // the looper is idled.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // its image has been revealed
        // Every one of the three views must be laid out with a height and must fit on a single
        // line. This depends on the phone qualifiers and on NATIVE graphics measuring real text.
        for (int id : new int[]{R.id.text_title, R.id.disableButton, R.id.nextButton}) { // the window is wide enough for whole words
            TextView t = confirm.findViewById(id);
            assertTrue(t.getHeight() > 0);
            assertEquals(1, t.getLineCount());
        }
        confirm.findViewById(R.id.nextButton).performClick();
        ShadowLooper.idleMainLooper();

        // The first child of the signature panel is the pad. The down at (10,10), the move to
        // (60,40) 50 ms later and the up at 90 ms give it one drawn stroke before getsign is
        // pressed.
        View pad = ((ViewGroup) main.findViewById(R.id.signaturePanel)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 60, 40, 0));
        main.findViewById(R.id.getsign).performClick();
        com.tormevel.flexsummary.flexaudit.Seed.drain(); // the pad's own save of the record ends before finishing
        ShadowLooper.idleMainLooper();
        // The finish entry is found by its displayed title, so the search uses the same string
        // resource the menu shows.
        menu(main, main.getString(R.string.PX_finish));
        ShadowLooper.idleMainLooper();

        // The finish appends the read to the push queue, so the last element is the new one. An
        // empty queue would throw on index -1 instead of failing an assertion.
        UP_PCD_read_m[] push = Helper_UP_PCD_read.getPush(app);
        UP_PCD_read_m last = push[push.length - 1];
        assertEquals(DOC, last.getDocid());
        assertEquals("2", last.getVersion());
        assertEquals(EID, last.getEmployeeid());
        assertNotNull(last.getSignature());
        assertEquals(1, last.getRead());
        assertTrue(main.isFinishing());
    }

    /** J08 "update": the module's Update shows its progress rows on a panel of their own, closed by tapping its word Close once the run has ended. */
    @Test
    public void updateProgressOnItsPanel() {
        // The sync master entries are set up before the home screen opens, and the progress list
        // asserted below must have at least one row.
        SyncUtils.InitSyncMaster(app);
        PcdHomeActivity home = Robolectric.buildActivity(PcdHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_update, 0);
        ShadowLooper.idleMainLooper();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(Fixture.opaquePanel(update));
        // The dialog's ListView must already have child views, so it holds progress rows while the
        // run is still going.
        assertTrue(((ListView) update.findViewById(R.id.listView)).getChildCount() > 0);
        TestApp.finishBackgroundTasks();                      // Close works once the run has ended
        OnScreen.tap((ViewGroup) update.getWindow().getDecorView(), home.getString(R.string.PX_close));
        assertFalse(update.isShowing());
    }
}
