package com.tormevel.flexsummary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        server.stop();
    }

    /** jsmith logged in on a registered personal device, through the server, the setup and the log-in screens. */
    private void loggedIn(JsonObject seed) throws Exception {
        server = ServerFixture.start(seed);
        ServerFixture.register(true);
        ServerFixture.pullLoginTables(context);
        LoginActivity login = ServerFixture.logIn("jsmith", "secret1");
        // The log-in must lead straight to the home screen; anything else stops the test here.
        assertEquals(AllAppsHomeActivity.class.getName(), ServerFixture.next(login).getComponent().getClassName());
        ServerFixture.hostServices();
    }

    private AllAppsHomeActivity home() {
        AllAppsHomeActivity home = Robolectric.buildActivity(AllAppsHomeActivity.class).setup().get();
        // Two seconds of looper time let the home's start-up posts run before the caller looks at
        // it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return home;
    }

    private ArrayList<String> iconCodes() {
        ArrayList<String> codes = new ArrayList<>();
        for (LaunchIcon i : Helper_LaunchIcon.getAllAppsNotHidden(context, 1, 0)) codes.add(i.getCode());
        return codes;
    }

    /** A06: the grid holds Connect and the permitted module (WO); tapping WO opens its module. */
    @Test
    public void gridIconOpensModule() throws Exception {
        loggedIn(ServerFixture.seed());
        AllAppsHomeActivity home = home();
        assertEquals(java.util.Arrays.asList("connect", "WO"), iconCodes());

        GridView grid = home.findViewById(R.id.list_clear);
        // The adapter is walked instead of the children, so every icon is reached whether or not
        // it is laid out; getView with no view to reuse builds a fresh one.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            String id = v.findViewById(R.id.item_img_main).getTag().toString();
            // Position and row id are both i, and only the icon whose code is WO is clicked.
            if ("WO".equals(Helper_LaunchIcon.getLaunchID(context, Integer.parseInt(id)).getCode())) grid.performItemClick(v, i, i);
        }
        assertEquals("com.tormevel.flexsummary.flextask.ui.TaskStartPage", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** jobs.md §1.2: every icon code opens its activity (with the module extra where one is given). */
    @Test
    public void everyIconCodeOpensItsActivity() throws Exception {
        loggedIn(ServerFixture.seed());
        Fixture.allow(context, 1, "SUB", 1, 0, 0);
        AllAppsHomeActivity home = home();
        // Each row holds a code, the simple name of the activity it must open and, for some, the
        // module extra; for example, ia opens AuditHomeActivity with module IA.
        String[][] map = {{"connect", "SyncListActivity"}, {"eq", "EquipmentPersonalHomeActivity"}, {"eqi", "EquipmentPersonalHomeActivity"},
                {"eqa", "EquipmentPersonalHomeActivity"}, {"eqm", "EquipmentPersonalHomeActivity"}, {"ia", "AuditHomeActivity", "IA"},
                {"qa", "AuditHomeActivity", "QA"}, {"ea", "AuditHomeActivity", "EA"}, {"epa", "EmployeeAuditHomeActivity", "EPA"},
                {"wlog", "WlogActivity"}, {"sbo", "SBOHomeActivity"}, {"cls", "CleaningActivity"}, {"jrm", "JobRiskHomeActivity"},
                {"tmc", "TrainingHomeActivity"}, {"taa", "TrainerAssessmentHome"}, {"wsi", "WeeklySiHomeActivity"}, {"stk", "StockHomeActivity"},
                {"sec", "SecurityHomeActivity"}, {"ttx", "ToolboxHomeActivity"}, {"tor", "OrientationHomeActivity"},
                {"wi", "WorkplaceInspectionHomeActivity"}, {"so", "SOHomeActivity"}, {"fla", "FLRAHomeActivity"}, {"flra", "FLRA_2_HomeActivity"},
                {"doc", "DocumentsHomeActivity"}, {"sds", "SDSProjectDocumentsActivity"}, {"dse", "DSEHomeActivity"}, {"lw", "LoneWorkerHomeMActivity"},
                {"ta", "CheckInActivity"}, {"ta_overview", "TaOverviewActivity"}, {"wo", "TaskStartPage"}, {"ep", "FlexNFCEmployee"},
                {"ir", "IncidentReportHomeActivity"}, {"eir", "EIncidentReportHomeActivity", "EIR"}, {"qir", "EIncidentReportHomeActivity", "QIR"},
                {"sub", "FlexNFCSuppliers"}, {"sep", "FlexNFCSubEmployee3"}, {"pp", "FlexNFCProjectSummary"}, {"id", "CardListActivity"},
                {"eva", "FireEvacuationHomeActivity"}, {"pcd", "PcdHomeActivity"}};
        for (String[] m : map) {
            LaunchIcon icon = new LaunchIcon();
            icon.setName(m[0]);
            // The code is saved upper-cased, for example ta_overview as TA_OVERVIEW, so the
            // lower-case names in the table stand for upper-case codes.
            icon.setCode(m[0].toUpperCase());
            icon.setPermission(1);
            // Save returns the new row id as a long, and the click takes it as an int.
            home.onIconClick((int) Helper_LaunchIcon.Save(context, icon));
            Intent started = shadowOf(home).getNextStartedActivity();
            // The class is matched on its last segment, so the package is not fixed; the code is
            // the failure message.
            assertTrue(m[0], started.getComponent().getClassName().endsWith("." + m[1]));
            if (m.length > 2) assertEquals(m[0], m[2], started.getStringExtra("module"));
        }
    }

    /** A15: log-out from the home menu ends the session and returns to the log-in screen. */
    @Test
    public void logOutReturnsToLogin() throws Exception {
        loggedIn(ServerFixture.seed());
        AllAppsHomeActivity home = home();
        ((Toolbar) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_logout, 0);
        // Log-out asks for confirmation; the positive button is pressed and the looper idled so
        // the log-out runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // A session employee id of -1 is what the test reads as no one logged in.
        assertEquals(-1, util_Persist.retrieveSession(context).getSession_eid());
        assertTrue(home.isFinishing());
        // The log-in screen is read from the application's shadow, not the home's.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Session rule: a personal device never times out (60 min renewed), a shared one renews 20 min and an expired one is logged out. */
    @Test
    public void sessionTimeoutPersonalAndShared() throws Exception {
        loggedIn(ServerFixture.seed());
        Session s = util_Persist.retrieveSession(context);
        // The timeout is set one second in the past before the home starts.
        s.setSession_timeout(System.currentTimeMillis() - 1000);
        util_Persist.storeSession(context, s);
        // On a personal device the expired timeout does not end the session: the home stays open
        // and the timeout is pushed an hour ahead.
        assertFalse(home().isFinishing());
        long left = util_Persist.retrieveSession(context).getSession_timeout() - System.currentTimeMillis();
        // This allows a minute of slack: a timeout renewed to now plus 3,600,000 ms must leave
        // more than 3,540,000 and at most 3,600,000 ms.
        assertTrue(left > 59 * 60000 && left <= 60 * 60000);

        ConnectionState cs = util_Persist.retrieveConnectionState(context);
        // The device becomes shared, but the session still runs to the hour set above, so the next
        // home renews it instead of ending it.
        cs.setPersonalDevice(false);
        util_Persist.storeConnectionState(context, cs);
        assertFalse(home().isFinishing());
        left = util_Persist.retrieveSession(context).getSession_timeout() - System.currentTimeMillis();
        // A shared device renews to 20 minutes, so the time left lies between 1,140,000 and
        // 1,200,000 ms.
        assertTrue(left > 19 * 60000 && left <= 20 * 60000);

        s = util_Persist.retrieveSession(context);
        s.setSession_timeout(System.currentTimeMillis() - 1000);
        util_Persist.storeSession(context, s);
        // Once expired on a shared device, the home finishes at once and the session employee id
        // is cleared to -1.
        assertTrue(home().isFinishing());
        assertEquals(-1, util_Persist.retrieveSession(context).getSession_eid());
    }

    /** Permission rule: a module the user group has no right on gets no icon. */
    @Test
    public void moduleWithoutPermissionHasNoIcon() throws Exception {
        JsonObject seed = ServerFixture.seed();
        // The first permissions row of the seed is the one behind WO; taking away read, write and
        // admin leaves jsmith only Connect.
        JsonObject wo = seed.getAsJsonObject("rows").getAsJsonArray("permissions").get(0).getAsJsonObject();
        wo.addProperty("read", 0);
        wo.addProperty("write", 0);
        wo.addProperty("admin", 0);
        loggedIn(seed);
        // The home is built only for its start-up effects; the activity itself is not needed.
        home();
        assertEquals(java.util.Collections.singletonList("connect"), iconCodes());
    }

    /** A12: "Reset failed API" re-flags a failed audit upload and sends it again; the server holds it. */
    @Test
    public void resetFailedUploadsResendsThem() throws Exception {
        loggedIn(ServerFixture.seed());
        Helper_Sync.bulkUpdateStatus(context, new String[]{"up_ia_audit"}, 1);
        UP_IA_Audit audit = new UP_IA_Audit();
        audit.setModule("IA");
        audit.setAuditor(1);
        // Submitted starts at 4; once the resend has gone through, it must read 5.
        audit.setSubmitted(4);
        int aid = (int) Helper_IA_Audit.Save(context, audit);

        AllAppsHomeActivity home = home();
        ((Toolbar) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_reset_failed, 0);
        // There are three waits, in order: the server received an IA_Audit push, the local row
        // shows 5, and master sync is on again.
        ServerFixture.waitFor(() -> !server.pushed("IA_Audit").isEmpty());
        ServerFixture.waitFor(() -> Helper_IA_Audit.getAudit(context, aid).getSubmitted() == 5);
        ServerFixture.waitFor(android.content.ContentResolver::getMasterSyncAutomatically);
    }

    /** A11: "Reset session" re-pulls the permission tables and applies the project session again (jsmith newly given project 2). */
    @Test
    public void resetSessionRepullsPermissions() throws Exception {
        loggedIn(ServerFixture.seed());
        AllAppsHomeActivity home = home();
        // Right after log-in, jsmith has only project 1.
        assertEquals("[1]", java.util.Arrays.toString(util_Persist.retrieveSession(context).getSession_projectsAvailable()));
        // A copy of the server's row is changed to project 2, so the original row stays as it is.
        JsonObject row = server.rows("projectpermissions").get(0).deepCopy();
        row.addProperty("sitehseId", 3);
        row.addProperty("projectid", 2);
        // put is not reachable from the test, so it is called by reflection to add the row as if
        // it arrived after the log-in.
        java.lang.reflect.Method put = StandInServer.class.getDeclaredMethod("put", String.class, JsonObject.class);
        put.setAccessible(true);
        put.invoke(server, "projectpermissions", row); // a row added on the server after the log-in

        ((Toolbar) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_reset_session, 0);
        // The session-set toast marks the end of the reset, and waitFor polls for it.
        ServerFixture.waitFor(() -> context.getString(R.string.PX_session_set).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The projects available now hold 1 and the newly granted 2.
        assertEquals("[1, 2]", java.util.Arrays.toString(util_Persist.retrieveSession(context).getSession_projectsAvailable()));
    }

    /** A09: tapping the notifications icon sends the outstanding records (the log-in event) now. */
    @Test
    public void sendAllOutstandingNow() throws Exception {
        loggedIn(ServerFixture.seed());
        AllAppsHomeActivity home = home();
        ((Toolbar) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_notifications, 0);
        // The test waits for the EventHandler push and then for master sync to be on again.
        ServerFixture.waitFor(() -> !server.pushed("EventHandler").isEmpty());
        ServerFixture.waitFor(android.content.ContentResolver::getMasterSyncAutomatically);
        // The first pushed event is the log-in event.
        assertEquals("APP_deviceLogin", server.pushed("EventHandler").get(0).get("source").getAsString());
    }

    /** A10 + A13: a long press on the notifications icon marks the tables due and requests a sync; the menu shows the device id. */
    @Test
    public void fullRefreshAndDeviceId() throws Exception {
        loggedIn(ServerFixture.seed());
        AllAppsHomeActivity home = home();
        // This is the sync status of the app's account for this authority; syncRequests counts the
        // requests made.
        org.robolectric.shadows.ShadowContentResolver.Status status = org.robolectric.shadows.ShadowContentResolver.getStatus(
                com.tormevel.flexsummary.flexconnector.sync.SyncAccount.GetAccount(), "com.tormevel.flexmanager.syncmaster", true);
        int before = status.syncRequests;
        home.findViewById(R.id.action_notifications).performLongClick();
        ShadowLooper.idleMainLooper();
        // The long press adds exactly one sync request.
        assertEquals(before + 1, status.syncRequests);
        // A next-sync time at or before now marks the projects table as due.
        assertTrue(Helper_Sync.getSyncName(context, "projects").getNextsync() <= System.currentTimeMillis());

        ((Toolbar) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.device_id, 0);
        String id = util_Persist.retrieveConnectionState(context).getDeviceId();
        // The stored device id must not be empty; the dialog message must end with a space
        // followed by it.
        assertTrue(id.length() > 0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(" " + id));
    }
}
