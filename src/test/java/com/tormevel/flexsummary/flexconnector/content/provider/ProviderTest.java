/*
 * Checks content providers through the application's ContentResolver, and runs a risk-register
 * sync end to end against a server that ServerFixture starts from seeded rows. The resolver tests
 * write, read and delete rows by URI, then confirm the result through the helper classes. The sync
 * test queues a local risk with one equipment child, pulls the levels by name, and then drives the
 * pull and push helpers by reflection through run.
 */
package com.tormevel.flexsummary.flexconnector.content.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RR_Risk;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment.Helper_UP_RR_Risk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment.Helper_UP_RiskEquipmentApplicable;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_Risk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_Risk_EQ_Applicable;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A risk-register provider answers insert, query, update and delete under its authority. */
    @Test
    public void riskProviderAnswersResolver() {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.tormevel.flexmanager.RR_Risk");
        String[] id = {"7"};
        ContentValues values = new ContentValues();
        values.put("_id", 7);
        values.put("name", "Scaffold");
        resolver.insert(uri, values);
        // The first insert stores _id 7. Repeating it with the same values is expected to return
        // null, not a URI or an exception.
        assertNull("a row whose _id is taken is ignored", resolver.insert(uri, values));

        values.put("name", "Ladder");
        assertEquals(1, resolver.update(uri, values, "_id=?", id));
        try (Cursor c = resolver.query(uri, null, "_id=?", id, null)) {
            c.moveToNext();
            assertEquals("Ladder", c.getString(c.getColumnIndexOrThrow("name")));
        }
        assertEquals(1, resolver.delete(uri, "_id=?", id));
        // A helper count of zero after the delete shows that the provider and Helper_RR_Risk use
        // the same table, which held only this one row.
        assertEquals(0, Helper_RR_Risk.totalCount(context));
    }

    /** The attendance check provider leaves a cursor it handed out readable after later writes. */
    @Test
    public void taCheckCursorReadableAfterWrites() {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.tormevel.flexmms.up_employee_ta_check");
        ContentValues values = new ContentValues();
        values.put("employeeid", 7);
        values.put("time", "08:00");
        resolver.insert(uri, values);
        // The cursor is opened before the bulk insert and the update. Reading it afterwards checks
        // that those writes leave a cursor that was already handed out usable.
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            resolver.bulkInsert(uri, new ContentValues[]{values});
            resolver.update(uri, values, "employeeid=?", new String[]{"7"});
            c.moveToFirst();
            assertEquals(7, c.getInt(c.getColumnIndexOrThrow("employeeid")));
        }
    }

    /** A sync pulls risk-register rows into their tables and pushes a queued risk, with its child rows, to the server. */
    @Test
    public void riskRegisterPullsAndPushes() throws Exception {
        JsonObject seed = ServerFixture.seed();
        seed.getAsJsonObject("rows").add("RR_levels", rows("{\"rrlevelsId\":3,\"type\":\"1\",\"value\":2,\"label\":\"Likely\",\"active\":1}"));
        seed.getAsJsonObject("rows").add("RR_Risk", rows("{\"riskId\":5,\"name\":\"Working at height\",\"active\":1}"));
        StandInServer server = ServerFixture.start(seed);
        try {
            ServerFixture.register(true);
            UP_Risk risk = new UP_Risk();
            risk.setName("Trench collapse");
            risk.setSubmitted(1);
            UP_Risk_EQ_Applicable eq = new UP_Risk_EQ_Applicable();
            eq.setEqid(12);
            // ContentUris.parseId reads the numeric last path segment of the URI that Save
            // returns. A URI ending in /1 links the equipment row to local risk 1.
            eq.setLriskid((int) ContentUris.parseId(Helper_UP_RR_Risk.Save(context, risk)));
            Helper_UP_RiskEquipmentApplicable.Save(context, eq);

            // The levels pull goes through a named sync. The two risk-register helpers run through
            // run, with direction 1 for the pull helper and 2 for the upload helper.
            ServerFixture.sync(context, "rr_levels");
            run(new Helper_RR_Risk(), 1);
            run(new Helper_UP_RR_Risk(), 2);

            assertEquals("Likely", Helper_RiskLevels.getItem(context, 3).getLabel());
            assertEquals("Working at height", Helper_RR_Risk.getRisk(context, 5).getName());
            // The first body pushed to UP_RR_Risk nests its equipment rows under applicable, so
            // the parent and its child go in one push.
            JsonObject pushed = server.pushed("UP_RR_Risk").get(0);
            assertEquals("Trench collapse", pushed.get("name").getAsString());
            assertEquals(12, pushed.getAsJsonArray("applicable").get(0).getAsJsonObject().get("eqid").getAsInt());
            // Counts cannot be negative, so a sum of zero means both the risk queue and its
            // equipment queue were emptied after the push.
            assertEquals(0, Helper_UP_RR_Risk.totalCount(context) + Helper_UP_RiskEquipmentApplicable.totalCount(context));
        } finally {
            server.stop();
        }
    }

    /**
     * Wraps one JSON object literal in a one-element array, which is the shape of each entry in
     * the seed's rows object.
     */
    private static JsonArray rows(String json) {
        JsonArray a = new JsonArray();
        a.add(com.google.gson.JsonParser.parseString(json));
        return a;
    }

    /** Runs a risk-register helper the sync list does not name, as the SyncAdapter runs a listed one. */
    private void run(Object helper, int direction) throws Exception {
        SyncMaster sm = new SyncMaster();
        // The master is named after the helper's simple class name, so a failed check below names
        // that helper.
        sm.setMaster(helper.getClass().getSimpleName(), "Risk", direction, 0, helper.getClass().getName(), 60000L, 0L, 0L, 1, "");
        SyncHistory sh = new SyncHistory();
        sh.setName(sm.getName());
        // getMethod needs the exact parameter types, including the boxed Boolean, and finds public
        // methods only. Exceptions thrown inside doSync arrive wrapped in
        // InvocationTargetException.
        helper.getClass().getMethod("doSync", Context.class, ConnectionState.class, SyncMaster.class, SyncHistory.class, Boolean.class)
                .invoke(helper, context, util_Persist.retrieveConnectionState(context), sm, sh, false);
        // Each run is expected to record a history result of 1.
        assertEquals(sm.getName(), 1, sh.getResult());
    }
}
