/*
 * Drives the sync layer against a server that ServerFixture starts from seeded JSON rows. It
 * covers a full SyncAdapter run, an immediate push through Receiver_SyncItem, device removal,
 * paged pulls with a forced clean, uploads triggered by maintenance and zip parking. Each test
 * first calls registered, which puts the server into the shared field and registers the device,
 * and stop shuts that server down afterwards. Syncs run either through performSync or through
 * ServerFixture.sync for one named table. Results are read back through the helpers and through
 * the server's record of pushed bodies.
 */
package com.tormevel.flexsummary.flexconnector.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexconnector.ui.DeviceLockedActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng.Helper_UP_SNG_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sng.UP_SNG_WO_photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Only registered sets this field and stop dereferences it, so every test must call registered
     * first.
     */
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        server.stop();
    }

    private void registered(JsonObject seed) throws Exception {
        server = ServerFixture.start(seed);
        ServerFixture.register(true);
    }

    /**
     * Calls onPerformSync directly instead of asking the framework for a sync, so the run starts
     * on the test thread. byPass is set in the extras and no provider client is passed.
     */
    private void performSync() {
        Bundle extras = new Bundle();
        extras.putBoolean("byPass", true);
        new SyncAdapter(context, true).onPerformSync(SyncAccount.GetAccount(), extras, "com.tormevel.flexmanager.syncmaster", null, new SyncResult());
    }

    /**
     * Builds an event row for the push queue. Its source is what the push checks look for, and its
     * date is the current time in milliseconds.
     */
    private UP_Event event() {
        UP_Event event = new UP_Event();
        event.setSource("APP_deviceLogin");
        event.setBy(1);
        event.setSourceid("0_1");
        event.setDate(System.currentTimeMillis());
        return event;
    }

    /** A24: a sync run pulls the served tables, records history and pushes the upload queue. */
    @Test
    public void syncRunPullsTablesAndPushesQueue() throws Exception {
        registered(ServerFixture.seed());
        Helper_Events.Save(context, event());
        performSync();

        // These are rows pulled from the seed: employee jsmith, named Jane, and project 2.
        assertEquals("Jane", Helper_Employee.getEmployeebyUsername(context, "jsmith").getFirstname());
        assertNotNull(Helper_Project.getProject(context, 2));
        // The employee table's first history entry must record result 1.
        assertEquals(1, Helper_SyncHistory.getSyncHistory(context, "employee").get(0).getResult());
        assertEquals("APP_deviceLogin", server.pushed("EventHandler").get(0).get("source").getAsString());
        // getPush returns null once nothing is left queued.
        assertNull(Helper_Events.getPush(context));
    }

    /** A25: a record saved and pushed at once through Receiver_SyncItem reaches the server and leaves the queue. */
    @Test
    public void pushItemSendsRecordNow() throws Exception {
        registered(ServerFixture.seed());
        Helper_Events.Save(context, event());
        // The broadcast is handled away from this thread, so the checks below poll with waitFor.
        // The test waits first for the server to receive the event, then for up_events to get a
        // lastsync stamp.
        context.sendBroadcast(new Intent(context, Receiver_SyncItem.class).putExtra("syncTYPE", "up_events"));
        ServerFixture.waitFor(() -> !server.pushed("EventHandler").isEmpty());
        ServerFixture.waitFor(() -> Helper_Sync.getSyncName(context, "up_events").getLastsync() > 0);
        assertNull(Helper_Events.getPush(context));
    }

    /** A26: a device removed on the server (99053) has its tables wiped and is locked. */
    @Test
    public void removedDeviceIsWipedAndLocked() throws Exception {
        registered(ServerFixture.seed());
        ServerFixture.sync(context, "employee");
        assertNotNull(Helper_Employee.getEmployeebyUsername(context, "jsmith"));

        // Deregistering the persisted connection code makes the next employee sync meet the
        // removal.
        server.deregister(util_Persist.retrieveConnectionState(context).getConnectionCode());
        ServerFixture.sync(context, "employee");
        assertNull(Helper_Employee.getEmployeebyUsername(context, "jsmith"));
        // The Delete preference flag is expected to be set together with the wipe.
        assertTrue(context.getSharedPreferences("Delete", 0).getBoolean("delete", false));

        performSync();
        // Idling the main looper runs the tasks the sync posted there, so the activity start is
        // recorded before the shadow application is asked for it.
        ShadowLooper.idleMainLooper();
        Intent locked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceLockedActivity.class.getName(), locked.getComponent().getClassName());
    }

    /** Pull rules: pages follow the server's cursor while `more` is set; a forced clean drops rows the server lacks. */
    @Test
    public void pullPagesAndForcedClean() throws Exception {
        JsonObject seed = ServerFixture.seed();
        JsonArray projects = new JsonArray();
        // The server has 1001 projects and the device has local project 5000, so the first sync
        // must leave 1002 rows, because a plain pull keeps local rows the server lacks. Finding
        // project 1001 shows the last page arrived.
        for (int i = 1; i <= 1001; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("projectid", i);
            p.addProperty("sitename", "Site " + i);
            p.addProperty("active", 1);
            projects.add(p);
        }
        seed.getAsJsonObject("rows").add("project", projects);
        registered(seed);
        Project local = new Project();
        local.setProjectid(5000);
        Helper_Project.Insert(context, local);

        ServerFixture.sync(context, "projects");
        assertEquals(1002, Helper_Project.totalCount(context));
        assertNotNull(Helper_Project.getProject(context, 1001));

        SyncMaster sm = Helper_Sync.getSyncName(context, "projects");
        // With forceClean saved as 1, the next sync must drop project 5000, leaving 1002 - 1 =
        // 1001, and set forceClean back to 0.
        sm.setForceClean(1);
        Helper_Sync.saveSync(context, sm);
        ServerFixture.sync(context, "projects");
        assertEquals(1001, Helper_Project.totalCount(context));
        assertNull(Helper_Project.getProject(context, 5000));
        assertEquals(0, Helper_Sync.getSyncName(context, "projects").getForceClean());
    }

    /** A server maintenance request for the waste log upload's api makes that upload run at once. */
    @Test
    public void maintenanceRequestRunsWasteLogUpload() throws Exception {
        JsonObject seed = ServerFixture.seed();
        JsonArray status = new JsonArray();
        JsonObject wlog = new JsonObject();
        // The maintenance row names the api WLOG_Item, and up_wlog is the upload expected to
        // answer it.
        wlog.addProperty("api", "WLOG_Item");
        status.add(wlog);
        seed.getAsJsonObject("rows").add("maintenanceStatus", status);
        registered(seed);
        SyncMaster sm = Helper_Sync.getSyncName(context, "up_wlog");
        // A lastsync of 0 and a nextsync one hour ahead mean the schedule does not make up_wlog
        // due. A lastsync above zero afterwards must therefore come from the maintenance request.
        sm.setLastsync(0L);
        sm.setNextsync(System.currentTimeMillis() + 3600000L);
        Helper_Sync.saveSync(context, sm);

        performSync();
        assertTrue(Helper_Sync.getSyncName(context, "up_wlog").getLastsync() > 0);
    }

    /** Zip rules: an uploaded audit zip parks the row (submitted 5) until zipStatus lists it, then it is deleted. */
    @Test
    public void zipUploadParkedUntilZipStatus() throws Exception {
        registered(ServerFixture.seed());
        UP_IA_Audit audit = new UP_IA_Audit();
        audit.setModule("IA");
        audit.setAuditor(1);
        audit.setSubmitted(1);
        // Save returns the new local id as a long, cast to int to compare with the stored row and
        // the pushed localId.
        int aid = (int) Helper_IA_Audit.Save(context, audit);

        ServerFixture.sync(context, "up_ia_audit");
        // After the upload the row stays, but with submitted set to 5, and the server received its
        // local id as localId.
        assertEquals(5, Helper_IA_Audit.getAudit(context, aid).getSubmitted());
        assertEquals(aid, server.pushed("IA_Audit").get(0).get("localId").getAsInt());

        ServerFixture.sync(context, "zipStatus");
        // The zipStatus sync then deletes the parked row.
        assertNull(Helper_IA_Audit.getAudit(context, aid));
    }

    /** Zip rules: an uploaded job photo zip likewise parks the row (submited 5) out of the queue until zipStatus lists it. */
    @Test
    public void photoZipUploadParkedUntilZipStatus() throws Exception {
        registered(ServerFixture.seed());
        SyncMaster sm = new SyncMaster();
        // up_sng_photo is added to the sync list here with direction 2 and the photo helper's
        // class name. List.of is immutable, so the entry is passed inside a new ArrayList.
        sm.setMaster("up_sng_photo", "Photos", 2, 0, Helper_UP_SNG_WO_Photo.class.getName(), 600000L, 0L, 0L, 1, "SNG_Files");
        Helper_Sync.insertSyncList2(context, new ArrayList<>(List.of(sm)));
        UP_SNG_WO_photo photo = new UP_SNG_WO_photo();
        photo.setWoid(3);
        int id = (int) Helper_UP_SNG_WO_Photo.Save(context, photo);

        ServerFixture.sync(context, "up_sng_photo");
        // submited is spelled as the model has it. A value of 5 means the row was uploaded and is
        // waiting for zipStatus.
        assertEquals(5, Helper_UP_SNG_WO_Photo.getID(context, id).getSubmited());
        ServerFixture.sync(context, "zipStatus");
        assertNull(Helper_UP_SNG_WO_Photo.getID(context, id));
    }
}
