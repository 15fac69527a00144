/*
 * Drives the sync screens. In SyncListActivity the Update menu item requests a sync through the
 * ContentResolver, and each row opens SyncHistoryActivity. In SyncHistoryActivity the force-sync
 * menu item runs one channel once the dialog is confirmed. Robolectric's ShadowContentResolver
 * keeps a status per account and authority, so the test compares its request count before and
 * after the click. Every test starts a server and registers, and the @After hook stops it.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.sync.SyncAccount;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.testsupport.ServerFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SyncScreensTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        server.stop();
    }

    /** A18: the Connect screen lists the sync channels, "Update" requests a sync, a row opens its history. */
    @Test
    public void channelListRequestsSyncAndOpensHistory() throws Exception {
        server = ServerFixture.start(ServerFixture.seed());
        ServerFixture.register(true);
        // Login tables are pulled before logIn, so the user jsmith exists locally. next() takes
        // the activity that login leads to, and hostServices runs before the list opens.
        ServerFixture.pullLoginTables(context);
        ServerFixture.next(ServerFixture.logIn("jsmith", "secret1"));
        ServerFixture.hostServices();
        SyncListActivity list = Robolectric.buildActivity(SyncListActivity.class).setup().get();
        // Two seconds of looper time let the list's delayed startup work run before the rows are
        // read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        // create = true returns a status even before any request exists. Its fields change as
        // later requests arrive, so the starting count is read first.
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(SyncAccount.GetAccount(), "com.tormevel.flexmanager.syncmaster", true);
        int before = status.syncRequests;
        ((BottomNavigationView) list.findViewById(R.id.nav_view)).setSelectedItemId(R.id.mnu_update);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, status.syncRequests);
        // The request must carry byPass = true, the same extra SyncTest's performSync passes
        // straight to the adapter.
        assertTrue(status.syncExtras.getBoolean("byPass"));

        ListView rows = list.findViewById(R.id.list_clear);
        assertTrue(rows.getAdapter().getCount() > 0);
        // getView builds row 0 with no recycled view, so its tag is the one the adapter assigns.
        // The click then uses position 0 and id 0.
        View row = rows.getAdapter().getView(0, null, rows);
        rows.performItemClick(row, 0, 0);
        Intent history = shadowOf(list).getNextStartedActivity();
        assertEquals(SyncHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The tag on connection_master names the channel, and the history screen must receive that
        // same name as its "type" extra.
        assertEquals(row.findViewById(R.id.connection_master).getTag().toString(), history.getStringExtra("type"));
    }

    /** A19: forcing one channel from its history screen pulls it now and records the run. */
    @Test
    public void forceOneChannelFromHistory() throws Exception {
        server = ServerFixture.start(ServerFixture.seed());
        ServerFixture.register(true);
        SyncHistoryActivity history = Robolectric.buildActivity(SyncHistoryActivity.class,
                new Intent(context, SyncHistoryActivity.class).putExtra("type", "employee")).setup().get();

        shadowOf(history).clickMenuItem(R.id.action_force_sync);
        // The force-sync item opens a confirmation dialog first. Nothing runs until its positive
        // button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The forced pull completes in the background, so the test polls first for the employee
        // row and then for the history entry.
        ServerFixture.waitFor(() -> Helper_Employee.getEmployeebyUsername(context, "jsmith") != null);
        ServerFixture.waitFor(() -> !Helper_SyncHistory.getSyncHistory(context, "employee").isEmpty());
        assertEquals(1, Helper_SyncHistory.getSyncHistory(context, "employee").get(0).getResult());
    }

    /** A history screen whose type names no stored channel: confirming a forced sync does nothing. */
    @Test
    public void forceSyncOfUnknownChannelDoesNothing() throws Exception {
        server = ServerFixture.start(ServerFixture.seed());
        ServerFixture.register(true);
        SyncHistoryActivity history = Robolectric.buildActivity(SyncHistoryActivity.class,
                new Intent(context, SyncHistoryActivity.class).putExtra("type", "no_such_channel")).setup().get();

        // The number of broadcasts sent so far is recorded, so that any broadcast caused by the
        // confirmation would show up as a difference.
        int sent = shadowOf(history).getBroadcastIntents().size();
        shadowOf(history).clickMenuItem(R.id.action_force_sync);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An unchanged count shows that confirming sent no broadcast at all.
        assertEquals(sent, shadowOf(history).getBroadcastIntents().size());
    }
}
