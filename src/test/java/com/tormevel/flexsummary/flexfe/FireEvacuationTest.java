/*
 * Runs FireEvacuationHomeActivity against a StandInServer whose seed carries an "evac" record.
 * Each test starts the server, registers with it and pulls the login tables, and stores a session
 * for employee 1 that expires in one hour. AsyncTask work is forced to run inline, and the project
 * and assembly zone are then picked from two dialogs in turn. Sixteen seconds of main-looper time
 * then let the periodic live sync run, and the last "evac" request the server received is
 * inspected. The server is stopped in finally so a failed assertion does not leave it running.
 */
package com.tormevel.flexsummary.flexfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexfe.ui.FireEvacuationHomeActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.fe.Helper_UP_CheckOutPeople;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FireEvacuationTest {

    /**
     * populateItems creates the row views so that performItemClick(0) has a first row to click;
     * idling then runs whatever the click posted, such as the next dialog.
     */
    private static void pick(ListView list) {
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the ShadowListView so the ListView-specific calls in pick are available.
     */
    private static org.robolectric.shadows.ShadowListView shadowOf(ListView l) {
        return org.robolectric.Shadows.shadowOf(l);
    }

    /** J04: the warden starts the evacuation for a project and zone and checks a person out; the next live sync sends the check-out and the local row is cleared. */
    @Test
    public void personCheckedOutAndSynced() throws Exception {
        JsonObject seed = ServerFixture.seed();
        // The evacuation has one assembly point, id 3, one employee "2" and no externals, so the
        // check-out below can only be for employee 2 at point 3.
        seed.add("evac", JsonParser.parseString("{\"evaid\":5,\"projectid\":1,\"ACTIVE\":true,"
                + "\"assemblyPoints\":[{\"evacpointId\":3,\"name\":\"Car park\"}],\"employees\":[\"2\"],\"externals\":[]}"));
        StandInServer server = ServerFixture.start(seed);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ServerFixture.register(true);
            ServerFixture.pullLoginTables(app);
            Session s = util_Persist.retrieveSession(app);
            s.setSession_eid(1);
            s.setCompany(0);
            s.setSession_usergroup(1);
            s.setSession_projectsAvailable(new int[]{1});
            // The timeout is now plus 3,600,000 ms, which is one hour, so the session stays valid
            // for the whole test.
            s.setSession_timeout(System.currentTimeMillis() + 3600000L);
            util_Persist.storeSession(app, s);
            // Running AsyncTask work on the calling thread makes every query and save finish
            // before the next test step runs.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

            FireEvacuationHomeActivity eva = Robolectric.buildActivity(FireEvacuationHomeActivity.class).setup().get();
            // Both picks use the most recent dialog with the same list id: first the project list,
            // then the assembly zone list that the first pick opens.
            pick(ShadowDialog.getLatestDialog().findViewById(R.id.listView)); // project
            pick(ShadowDialog.getLatestDialog().findViewById(R.id.listView)); // assembly zone
            pick(eva.findViewById(R.id.list_a)); // Mark Jones
            Dialog reason = ShadowDialog.getLatestDialog();
            assertTrue(Fixture.opaquePanel(reason)); // the reason box covers the list behind it
            ((EditText) reason.findViewById(R.id.reasonEdit)).setText("left site");
            reason.findViewById(R.id.checkout_button).performClick();
            // Before any sync there is exactly one check-out row waiting to be pushed.
            assertEquals(1, Helper_UP_CheckOutPeople.getPush(app).length);

            // Sixteen seconds of simulated time is expected to be long enough for at least one
            // live sync to run.
            ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
            List<JsonObject> calls = server.pushed("evac");
            // Only the last "evac" request is examined, because earlier syncs in the same window
            // may also have pushed.
            JsonObject checkOut = calls.get(calls.size() - 1);
            assertEquals("CheckOut", checkOut.get("action").getAsString());
            assertEquals(3, checkOut.get("pointid").getAsInt());
            JsonObject item = checkOut.getAsJsonArray("items").get(0).getAsJsonObject();
            assertEquals(2, item.get("employeeid").getAsInt());
            assertEquals("left site", item.get("notes").getAsString());
            assertEquals(2, item.get("type").getAsInt());
            // The queue is empty after the sync, which shows the local row is removed once it has
            // been sent.
            assertEquals(0, Helper_UP_CheckOutPeople.getPush(app).length);
        } finally {
            server.stop();
        }
    }

    /** A list of more than 100 people none of whom is stored locally: the next live sync asks the server for every one of them. */
    @Test
    public void unknownPeopleOfLongListRequested() throws Exception {
        JsonObject seed = ServerFixture.seed();
        // The employee table is replaced with an empty array, so none of the listed people is
        // known on the device.
        seed.getAsJsonObject("rows").add("employee", new JsonArray()); // no employee stored on the device
        JsonObject evac = JsonParser.parseString("{\"evaid\":5,\"projectid\":1,\"ACTIVE\":true,"
                + "\"assemblyPoints\":[{\"evacpointId\":3,\"name\":\"Car park\"}]}").getAsJsonObject();
        JsonArray employees = new JsonArray(), externals = new JsonArray();
        // The loop runs from 100 to 200 inclusive, which gives 101 employees (ids 100–200) and 101
        // externals (ids 300–400); each list is longer than 100.
        for (int id = 100; id <= 200; id++) {
            employees.add(String.valueOf(id));
            externals.add(String.valueOf(id + 200));
        }
        evac.add("employees", employees);
        evac.add("externals", externals);
        seed.add("evac", evac);
        StandInServer server = ServerFixture.start(seed);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ServerFixture.register(true);
            ServerFixture.pullLoginTables(app);
            Session s = util_Persist.retrieveSession(app);
            s.setSession_eid(1);
            s.setCompany(0);
            s.setSession_usergroup(1);
            s.setSession_projectsAvailable(new int[]{1});
            s.setSession_timeout(System.currentTimeMillis() + 3600000L);
            util_Persist.storeSession(app, s);
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

            Robolectric.buildActivity(FireEvacuationHomeActivity.class).setup();
            pick(ShadowDialog.getLatestDialog().findViewById(R.id.listView)); // project
            pick(ShadowDialog.getLatestDialog().findViewById(R.id.listView)); // assembly zone
            ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
            List<JsonObject> calls = server.pushed("evac");
            JsonObject checkOut = calls.get(calls.size() - 1);
            assertEquals("CheckOut", checkOut.get("action").getAsString());
            // The counts must match the full lists, so every one of the 101 ids in each list has
            // to be requested, not just the first 100.
            assertEquals(employees.size(), checkOut.getAsJsonArray("missingEmployee").size());
            assertEquals(externals.size(), checkOut.getAsJsonArray("missingExternal").size());
        } finally {
            server.stop();
        }
    }
}
