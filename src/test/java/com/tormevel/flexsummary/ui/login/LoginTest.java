/*
 * Robolectric tests of log-in against a server that each test starts. Each test registers the
 * device, syncs the log-in tables, logs in through ServerFixture, then checks the started
 * activity, toasts, the stored session and queued events. Seeds are edited as JSON before the
 * server starts to set up each refusal case. The server's rows can also be changed mid-test to
 * show what a later re-pull brings back. Outcomes that arrive later are awaited with
 * ServerFixture.waitFor.
 */
package com.tormevel.flexsummary.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.ui.AllAppsHomeActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        server.stop();
    }

    /** Registers a personal device against the server and pulls the log-in tables from it. */
    private void registeredAndSynced(JsonObject seed) throws Exception {
        // The next activity after registration must be LoginActivity, and pullLoginTables then
        // fills the local tables that log-in reads.
        server = ServerFixture.start(seed);
        Intent next = ServerFixture.register(true);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        ServerFixture.pullLoginTables(context);
    }

    /** A04: the served employee logs in by username with a BCrypt password and reaches home. */
    @Test
    public void goodPasswordReachesHome() throws Exception {
        registeredAndSynced(ServerFixture.seed());
        LoginActivity login = ServerFixture.logIn("jsmith", "secret1");

        assertEquals(AllAppsHomeActivity.class.getName(), ServerFixture.next(login).getComponent().getClassName());
        // Session eid 1 is the served employee, and a device log-in event is the first one queued
        // for upload.
        assertEquals(1, util_Persist.retrieveSession(context).getSession_eid());
        assertEquals("APP_deviceLogin", Helper_Events.getPush(context)[0].getSource());
    }

    /** A wrong password shows the error and stays; a terminated account (right MD5 password) is not found. */
    @Test
    public void wrongPasswordAndTerminatedAccountAreRefused() throws Exception {
        JsonObject seed = ServerFixture.seed();
        // The seed's second employee row gets status 0 before the server starts, which makes that
        // account terminated.
        seed.getAsJsonObject("rows").getAsJsonArray("employee").get(1).getAsJsonObject().addProperty("status", 0);
        registeredAndSynced(seed);

        LoginActivity login = ServerFixture.logIn("jsmith", "wrong");
        // The toast is polled for with waitFor before it is read. Its text is passed to assertTrue
        // so a failure shows what was actually shown.
        ServerFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(context.getString(R.string.PX_invalid_login_details)));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The log-in form stays visible after a refusal.
        assertEquals(View.VISIBLE, login.findViewById(R.id.constraintLayout).getVisibility());

        // Resetting clears the first toast, so the next waitFor only succeeds on the second
        // attempt's toast.
        ShadowToast.reset();
        login = ServerFixture.logIn("mjones@demo.example", "secret2");
        ServerFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(context.getString(R.string.PX_EMPLOYEETITLE_not_found)));
        assertNull(shadowOf(login).getNextStartedActivity());
        // No employee is put into the session, so eid stays at or below zero.
        assertTrue(util_Persist.retrieveSession(context).getSession_eid() <= 0);
    }

    /** A group limited to assigned projects, with none assigned to the user: the log-in is refused and says why. */
    @Test
    public void noAssignedProjectRefusesLogin() throws Exception {
        JsonObject seed = ServerFixture.seed();
        // The seed's first projectpermissions row is removed before the server starts.
        seed.getAsJsonObject("rows").getAsJsonArray("projectpermissions").remove(0); // jsmith's only project
        registeredAndSynced(seed);

        LoginActivity login = ServerFixture.logIn("jsmith", "secret1");
        ServerFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(context.getString(R.string.PX_permission_assigned)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A05: "reset permissions" re-pulls the permission tables in full and ends the session. */
    @Test
    public void resetPermissionsRepullsAndLogsOut() throws Exception {
        registeredAndSynced(ServerFixture.seed());
        ServerFixture.next(ServerFixture.logIn("jsmith", "secret1"));
        assertTrue(com.tormevel.flexsummary.utilities.util_Permissions.checkP(context, "WO", 1));
        // Read, write and admin are zeroed on the server's first permissions row after log-in, so
        // the device only sees them through the reset's re-pull.
        server.rows("permissions").get(0).addProperty("read", 0);
        server.rows("permissions").get(0).addProperty("write", 0);
        server.rows("permissions").get(0).addProperty("admin", 0);

        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.reset).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset ends the session, which shows as session eid -1.
        ServerFixture.waitFor(() -> util_Persist.retrieveSession(context).getSession_eid() == -1);
        com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session s = util_Persist.retrieveSession(context);
        // Usergroup 1 is written back into the stored session, so checkP is asked about a group
        // again. The false result then comes from the permission rows the reset pulled.
        s.setSession_usergroup(1);
        util_Persist.storeSession(context, s);
        assertFalse(com.tormevel.flexsummary.utilities.util_Permissions.checkP(context, "WO", 1));
    }

    /** After a partial first sync (employees not yet pulled) the log-in shows "Syncing", asks for the missing table and goes on once it is in. */
    @Test
    public void partialFirstSyncAsksForMissingTable() throws Exception {
        server = ServerFixture.start(ServerFixture.seed());
        ServerFixture.register(true);
        // Every log-in table except employee is synced, which leaves the employee table missing.
        ServerFixture.sync(context, "usergroups", "projects", "permissions", "options", "modules", "projectpermissions", "subprojectpermissions");
        org.robolectric.shadows.ShadowContentResolver.Status status = org.robolectric.shadows.ShadowContentResolver.getStatus(
                com.tormevel.flexsummary.flexconnector.sync.SyncAccount.GetAccount(), "com.tormevel.flexmanager.syncmaster", true);
        // syncRequests counts sync requests for the sync account and this authority. Saving the
        // count before log-in lets the wait detect a new request.
        int before = status.syncRequests;

        LoginActivity login = ServerFixture.logIn("jsmith", "secret1");
        ServerFixture.waitFor(() -> status.syncRequests > before);
        android.widget.TextView wait = login.findViewById(R.id.syncingText);
        assertTrue(wait.isShown()); // the wait says what it waits for
        assertEquals(context.getString(R.string.PX_syncing), wait.getText().toString());
        // The employee table's next sync time is at or before now, so it is due at once.
        assertTrue(com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync.getSyncName(context, "employee").getNextsync() <= System.currentTimeMillis());
        ServerFixture.sync(context, "employee"); // what the sync adapter runs for the request
        assertEquals(AllAppsHomeActivity.class.getName(), ServerFixture.next(login).getComponent().getClassName());
    }

    /** A table whose sync never comes in while online: after ten minutes the log-in stops waiting and says so. */
    @Test
    public void loginStopsWaitingForSyncThatNeverCompletes() throws Exception {
        server = ServerFixture.start(ServerFixture.seed());
        ServerFixture.register(true);
        ServerFixture.sync(context, "usergroups", "projects", "permissions", "options", "modules", "projectpermissions", "subprojectpermissions");
        org.robolectric.shadows.ShadowContentResolver.Status status = org.robolectric.shadows.ShadowContentResolver.getStatus(
                com.tormevel.flexsummary.flexconnector.sync.SyncAccount.GetAccount(), "com.tormevel.flexmanager.syncmaster", true);
        int before = status.syncRequests;

        LoginActivity login = ServerFixture.logIn("jsmith", "secret1");
        ServerFixture.waitFor(() -> status.syncRequests > before);
        // Advancing the clock by 11 minutes passes the ten-minute limit that the log-in waits for
        // the sync.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(11));
        ServerFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast must carry ERR90000, the log-in must not move on, and the form must be shown
        // again.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("ERR90000"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.constraintLayout).getVisibility());
    }
}
