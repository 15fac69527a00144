/*
 * Robolectric tests that drive the upload-queue screens end to end. Each test either signs in
 * locally or starts a seeded server and logs in, then puts rows straight into the database through
 * the helpers. It then builds the activity and simulates taps on menus, dialogs and list rows.
 * Finally it checks database rows, started intents and toasts. failedAudit and history are shared:
 * one queues an internal audit, the other opens the up_ia_audit history screen. Background work is
 * awaited by idling the main looper or through ServerFixture.waitFor.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_DataUsage;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.DataUsage;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.ui.FailedApiActivity;
import com.tormevel.flexsummary.flexlibrary.ui.projectSelect.ExportedActivity;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.ui.AllAppsHomeActivity;
import com.tormevel.flexsummary.utilities.util_Math;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** The upload-queue screens: export a queue, delete exported copies, failed uploads, data usage. */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {
    /**
     * The Robolectric application, used as the Context for every helper call and intent in these
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** An internal audit left in the queue after its last failed try (submitted 4), optionally already exported. */
    private int failedAudit(int exported) {
        UP_IA_Audit audit = new UP_IA_Audit();
        audit.setModule("IA");
        audit.setAuditor(1);
        audit.setSubmitted(4);
        audit.setExported(exported);
        // Save answers the new local row id, which the tests use later to look the audit up again
        // with getAudit.
        return (int) Helper_IA_Audit.Save(context, audit);
    }

    /**
     * The "type" extra names the queue whose history is shown; it is the same queue name that
     * failedUploadsResubmit loads through Helper_Sync.getSyncName. setup() runs the activity
     * through create, start and resume, so its options menu exists before the tests click items in
     * it.
     */
    private SyncHistoryActivity history() {
        return Robolectric.buildActivity(SyncHistoryActivity.class,
                new Intent(context, SyncHistoryActivity.class).putExtra("type", "up_ia_audit")).setup().get();
    }

    /** A20: Export on the audit queue's history zips the queued audit, marks it exported and opens the export folder. */
    @Test
    public void exportQueueToFile() {
        Fixture.signIn(context, 1, 0, 1);
        // The sync-master rows are initialised before any screen opens, because the history and
        // queue screens read them.
        SyncUtils.InitSyncMaster(context);
        // Read and write storage are granted before the screen opens, because the export creates a
        // file, as the file-created toast at the end confirms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int aid = failedAudit(0);
        SyncHistoryActivity history = history();
        shadowOf(history).clickMenuItem(R.id.action_export);
        // Export asks for confirmation first; only the positive button starts the export.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The export finishes asynchronously, so the test waits for the row's exported flag to
        // become 1 instead of asserting at once.
        ServerFixture.waitFor(() -> Helper_IA_Audit.getAudit(context, aid).getExported() == 1);
        // The folder intent is read only after the export is done, because it is started when the
        // export finishes.
        Intent folder = ServerFixture.next(history);
        assertEquals(Intent.ACTION_VIEW, folder.getAction());
        assertEquals("resource/folder", folder.getType());
        // Only the tail of the folder URI is compared, because the storage root in front of it is
        // not fixed by the test.
        assertTrue(folder.getDataString().endsWith("/Flex/Export/"));
        assertEquals(context.getString(R.string.PX_file_created), ShadowToast.getTextOfLatestToast());
    }

    /** A21: Delete on the history opens the exported copies; deleting one removes the local row. */
    @Test
    public void deleteExportedCopy() {
        Fixture.signIn(context, 1, 0, 1);
        SyncUtils.InitSyncMaster(context);
        // Passing 1 queues an audit that is already exported, so it is listed among the exported
        // copies.
        int aid = failedAudit(1);

        SyncHistoryActivity history = history();
        shadowOf(history).clickMenuItem(R.id.action_delete);
        // Delete removes nothing itself; it only starts the exported-copies screen, which is built
        // from this intent next.
        Intent exported = shadowOf(history).getNextStartedActivity();
        assertEquals(ExportedActivity.class.getName(), exported.getComponent().getClassName());
        ExportedActivity list = Robolectric.buildActivity(ExportedActivity.class, exported).setup().get();
        // Idling lets the list load, which is posted to the main looper, finish before row 0 is
        // read.
        ShadowLooper.idleMainLooper();
        ListView rows = list.findViewById(R.id.list1);
        // Row 0 is built straight from the adapter, without laying out the ListView; its delete
        // tag then raises a confirmation dialog.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.history_delete_tag).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // getAudit answers null once the local row has gone, which shows the confirmed delete
        // reached the database.
        assertNull(Helper_IA_Audit.getAudit(context, aid));
    }

    /** A22: the home footer's failed-sync warning leads to the failed uploads; Push resends the audit and the server holds it. */
    @Test
    public void failedUploadsResubmit() throws Exception {
        // The server is always stopped in finally, so a failed assertion does not leave it running
        // for later tests.
        StandInServer server = ServerFixture.start(ServerFixture.seed());
        try {
            ServerFixture.register(true);
            ServerFixture.pullLoginTables(context);
            // next waits for the activity that the login starts, so the session exists before the
            // services are hosted.
            ServerFixture.next(ServerFixture.logIn("jsmith", "secret1"));
            ServerFixture.hostServices();
            // The queue is marked active and given a warning. That is what the home footer's
            // failed-sync warning depends on in this scenario.
            SyncMaster queue = Helper_Sync.getSyncName(context, "up_ia_audit");
            queue.setActive(1);
            queue.setWarning(1);
            Helper_Sync.saveSync(context, queue);
            // The queued audit is what Push later resends.
            failedAudit(0);

            AllAppsHomeActivity home = Robolectric.buildActivity(AllAppsHomeActivity.class).setup().get();
            // Two seconds of looper time let the home screen's delayed work run, including the
            // footer update.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // Tapping the footer raises a dialog; its negative button, not the positive one, leads
            // to the failed uploads.
            home.findViewById(R.id.footer_text).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            Intent failed = shadowOf(home).getNextStartedActivity();
            assertEquals(FailedApiActivity.class.getName(), failed.getComponent().getClassName());

            FailedApiActivity screen = Robolectric.buildActivity(FailedApiActivity.class, failed).setup().get();
            assertEquals(context.getString(R.string.PX_failed_to_push_aPI), screen.getSupportActionBar().getTitle().toString());
            ListView rows = screen.findViewById(R.id.list_clear);
            // Row 0 is the one seeded queue, built from the adapter without a layout pass.
            View row = rows.getAdapter().getView(0, null, rows);
            // Export and Push each show their word on the control the finger lands on
            for (int[] c : new int[][]{{R.id.export_api, R.string.PX_export}, {R.id.push_api, R.string.PX_upload}}) {
                // Each control's label is the second child of the control's parent view. A change
                // to that layout order would break this check even if the words were right.
                ViewGroup button = (ViewGroup) row.findViewById(c[0]).getParent();
                assertEquals(context.getString(c[1]), ((TextView) button.getChildAt(1)).getText().toString());
            }
            row.findViewById(R.id.push_api).performClick();
            // The test passes only once the server has recorded at least one pushed IA_Audit.
            ServerFixture.waitFor(() -> !server.pushed("IA_Audit").isEmpty());
        } finally {
            server.stop();
        }
    }

    /** A22: after the failed uploads were left and reopened, a finished sync opens its history once. */
    @Test
    public void failedUploadsSyncCompletedOpensHistoryOnce() {
        Fixture.signIn(context, 1, 0, 1);
        SyncUtils.InitSyncMaster(context);
        ActivityController<FailedApiActivity> screen = Robolectric.buildActivity(FailedApiActivity.class).setup();
        // Pausing and resuming runs the screen's leave and return handlers before the broadcast.
        // The null check below then shows that a single broadcast starts the history exactly once.
        screen.pause().resume();
        // The screen is expected to react to this broadcast by opening the sync history.
        context.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        assertEquals(SyncHistoryActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean the broadcast was handled more than once.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    /** A23: "Usage" on the Connect screen opens the data-usage screen with this week's and this month's totals. */
    @Test
    public void dataUsageScreen() throws Exception {
        StandInServer server = ServerFixture.start(ServerFixture.seed());
        try {
            ServerFixture.register(true);
            ServerFixture.pullLoginTables(context);
            ServerFixture.next(ServerFixture.logIn("jsmith", "secret1"));
            ServerFixture.hostServices();
            // Today's traffic as util_Network.checkDataUsage records it (Robolectric's TrafficStats has no per-app counters).
            DataUsage today = new DataUsage();
            // Calendar.MONTH counts from 0, so 1 is added. In January this stores month 1, not 0.
            Calendar c = Calendar.getInstance();
            today.setDate(System.currentTimeMillis());
            today.setDay(c.get(Calendar.DAY_OF_MONTH));
            today.setMonth(c.get(Calendar.MONTH) + 1);
            today.setYear(c.get(Calendar.YEAR));
            today.setSend(2000);
            today.setRecived(4000);
            // Total is the sum of sent and received: 2000 + 4000 = 6000.
            today.setTotal(6000);
            Helper_DataUsage.Save(context, today);
            // The Connect screen is built only after the usage row is saved, so its data is
            // already present when the screen loads.
            SyncListActivity connect = Robolectric.buildActivity(SyncListActivity.class).setup().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            ((BottomNavigationView) connect.findViewById(R.id.nav_view)).setSelectedItemId(R.id.mnu_traffic);
            Intent usage = shadowOf(connect).getNextStartedActivity();
            assertEquals(TraficStatisticActivity.class.getName(), usage.getComponent().getClassName());

            TraficStatisticActivity stats = Robolectric.buildActivity(TraficStatisticActivity.class, usage).setup().get();
            // The expected text comes from the same formatter with the same flag, so the test does
            // not depend on how units are written.
            String total = util_Math.humanReadableByteCount(6000, true);
            // Today's single row falls in both this week and this month, so both totals show the
            // same 6000 bytes.
            assertEquals(total, ((TextView) stats.findViewById(R.id.total)).getText().toString());
            assertEquals(total, ((TextView) stats.findViewById(R.id.totalMonthly)).getText().toString());
            assertEquals(View.VISIBLE, stats.findViewById(R.id.graph).getVisibility());
        } finally {
            server.stop();
        }
    }
}
