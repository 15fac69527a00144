/*
 * Pulls FLRA category records from a server into the local STD_FLRA_category table and reads them
 * back for display. initalSync parses a ready JSON string. doSync posts download requests in a
 * loop, paging by update time until the server reports no more, and can then prune rows that were
 * not received. Both sync paths bulk-insert through insertList and record the outcome in the
 * SyncMaster and a SyncHistory row. The static query helpers share one static SQLiteQueryBuilder
 * that only the Context constructor builds, so each of them constructs a helper before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.flra;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.flra.Provider_FLRA_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.flra.STD_FLRA_category;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Helper_FLRA_Category implements Helper_Base {

    public static String TAG = Helper_FLRA_Category.class.getSimpleName();
    /**
     * Shared by all instances and static methods; it stays unset until some Context constructor
     * has run, because the no-arg constructor does not build it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_FLRA_Category() {
    }

    public Helper_FLRA_Category(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_FLRA_category");
    }

    /**
     * Takes the whole payload as a string instead of using the network: a JSON array of
     * SyncPullZip entries, each carrying one record's JSON in its data field. A parse error
     * propagates before any history is written.
     */
    public void initalSync(Context context, ConnectionState ci, SyncMaster master, String inital) throws Exception {
        Boolean worked = false;
        int recordCount = 0;
        try {
            List<String> idList = new ArrayList<String>();
            ArrayList<STD_FLRA_category> recordList = new ArrayList<STD_FLRA_category>();
            ObjectMapper om = new ObjectMapper();
            // Unknown JSON properties are ignored, so extra server fields do not fail the parse.
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            String jsonSource = inital;
            // A JSON null yields a null array, leaving worked false and recordCount 0. An empty
            // array still counts as worked, with result 1.
            SyncPullZip[] zips = om.readValue(jsonSource, SyncPullZip[].class);
            if (zips != null) {
                worked = true;
                for (SyncPullZip zip : zips) {
                    STD_FLRA_category rec = om.readValue(zip.getData(), STD_FLRA_category.class);

                    //Collect the ids of the received records
                    idList.add(rec.getFlracategoryId() + "");

                    //Add the record to the list of things to add to the data provider
                    recordList.add(rec);

                    recordCount++;
                }
                //Insert all of the records into the provider
                if (recordList.size() > 0) {
                    insertList(context, recordList);
                }
                recordList.clear();
            }
        } catch (Exception fe) {
            throw fe;
        }

        // Runs only after a clean parse. The master is saved and history inserted whether or not
        // worked is true, but lastsync and nextsync move only on success.
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        SyncHistory sh = new SyncHistory();
        sh.setName(master.getName());
        sh.setRecords(recordCount);
        if (worked) {
            sh.setResult(1);
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            // The reset counter rises once per successful sync. When it goes from 100 to 101 it
            // wraps to 0 and the stored history for this sync name is cleaned.
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        Helper_Sync.saveSync(context, master);
        sh.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, sh);
    }

    /**
     * Each request asks for a page of records changed since the last sync. Pages are inserted as
     * they arrive, and lastsync advances only when the server reports that no pages remain.
     */
    public void doSync(Context context, ConnectionState ci, SyncMaster master, SyncHistory sh, Boolean forceclean)
            throws Exception {

        SyncPull packetIn = new SyncPull();
        SyncPull.Request packet = packetIn.new Request();
        packet.setAction("download");
        packet.setType("FLRA_Category");
        // lastsync is stored in milliseconds but sent in seconds; for example, 5000 ms is sent as
        // 5.
        packet.setUpdatedate(master.getLastsync() / 1000);
        packet.setNewSync(true);
        packet.setRecordCount(packet.getDefaultRecordCount(context));

        //Do we need to clean this table of old values?
        if (master.getForceClean() > 0) {
            forceclean = true;
        }

        //If there was nothing in the table, let's force one in to start so the records will delete
        if (forceclean || packet.getUpdatedate() == 0) {
            packet.setUpdatedate(1L);
            if (forceclean) {
                packet.setForceClean(1);
            }
        }

        // Taken before any request, so records changed while the loop runs have a later update
        // time than the new lastsync and are fetched next time.
        long cutoffTime = System.currentTimeMillis();

        //Reset
        int recordCount = 0;
        Boolean worked = false;
        Boolean limit = false;
        Boolean more = true;
        Boolean complete = false;
        List<String> idList = new ArrayList<String>();
        try {
            // A null response ends the loop with complete still false, so lastsync is not
            // advanced.
            while (more) {
                Gson gc = new Gson();
                SyncPull.SyncResponse spo = util_Network.postSync(ci, gc.toJson(packet), packet.getQueueid());
                if (spo == null) {
                    more = false;
                    break;
                }

                if (spo.getResult() == 1) {
                    SyncPull.Files[] files = null;
                    ArrayList<STD_FLRA_category> recordList = new ArrayList<STD_FLRA_category>();

                    if (spo != null && spo.getResult() == 1) {
                        worked = true;
                        // complete is set only by a successful response that reports no further
                        // pages.
                        more = spo.isMore();
                        complete = !more;
                        files = spo.getFiles();
                        for (SyncPull.Files data : files) {
                            // These pages are parsed with Gson, while initalSync uses Jackson.
                            STD_FLRA_category sData = gc.fromJson(data.getData(), STD_FLRA_category.class);

                            //Collect the ids of the received records so the others can be deleted
                            idList.add(sData.getFlracategoryId() + "");

                            //Add the record to the list of things to add to the data provider
                            recordList.add(sData);

                            recordCount++;
                        }
                        //Insert all of the records into the provider
                        if (recordList.size() > 0) {
                            insertList(context, recordList);
                        }
                        recordList.clear();

                        // Later requests are marked as continuations and resume from the server's
                        // update time for the page just received.
                        packet.setNewSync(false);
                        packet.setUpdatedate((long) spo.getUpdateTime());
                    }

                } else {
                    // Result 99053 clears the whole table and sets the "delete" flag in the
                    // "Delete" preferences. Result 99059 marks a limit. Any other non-1 result
                    // just stops the loop.
                    switch (spo.getResult()) {
                        case 99053:
                            // DELETE ALL RECORDS
                            SharedPreferences flags = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor flagEdit = flags.edit();
                            flagEdit.putBoolean("delete", true);
                            flagEdit.apply();
                            deleteAllRows(context);
                            break;
                        case 99059:
                            limit = true;
                            break;
                    }
                    more = false;
                }

            }

            //Forced cleanup is now complete
            if (forceclean && complete && idList.size() > 0) {
                deleteExceptIDS(context, (ArrayList<String>) idList);
                master.setForceClean(0);
            }

        } catch (Exception fe) {
            sh.setRecords(recordCount);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, sh);
            throw fe;
        }
        sh.setRecords(recordCount);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if (!more) {
            // On success the next sync is due one frequency after the cutoff; for example, a
            // cutoff of 1000 and a frequency of 60000 give 61000.
            if (worked && complete) {
                sh.setResult(1);
                master.setLastsync(cutoffTime);
                master.setNextsync(cutoffTime + master.getFrequency());
            }
            // A limit result sets result 2 and nextsync one hour out; lastsync stays.
            if (limit) {
                sh.setResult(2);
                master.setNextsync(cutoffTime + (util_Constants.F_HOUR)); //Try an hour from now if limit reached
            }
            // Unlike initalSync, the reset counter here rises whenever the loop has ended,
            // including after a null response or an error code.
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, sh);
    }

    @Override
    public boolean insertList(Context context, ArrayList input) {
        // The raw list must hold only STD_FLRA_category objects, or the array copy throws. A
        // failed bulk insert throws instead of returning.
        insertHistoryList(context, (STD_FLRA_category[]) input.toArray(new STD_FLRA_category[input.size()]));
        return true;
    }

    /**
     * An empty array returns without calling the provider. Otherwise every record is converted to
     * ContentValues and written in one bulk insert.
     */
    public static void insertHistoryList(Context context, STD_FLRA_category[] historyAry) {
        if (historyAry.length == 0) {
            return;
        }
        List<ContentValues> valuesAry = new ArrayList<>();

        for (STD_FLRA_category each : historyAry) {
            valuesAry.add(getContentValue(each));
        }

        try {
            // Insert failures are printed and rethrown, so callers can tell that no rows were
            // written.
            if (Provider_FLRA_Category.bulkInsert(CGAApp.getInstance().getConnect(), valuesAry.toArray(new ContentValues[valuesAry.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Removes rows whose active column is '0' and returns the number deleted; an error is logged
     * and reported as 0.
     */
    public static int deleteInactive(Context context) {
        String where = "active='0'";
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("STD_FLRA_category", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            count = 0;
        }
        return count;
    }

    public static int totalCount(Context context) {
        int count = 0;
        try {
            // The new object is discarded; constructing it only rebuilds the shared sqlBuilder
            // used on the next line.
            new Helper_FLRA_Category(context);
            // count(*) returns a single row, read from column 0. Any error leaves the count at 0.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Reads whichever row the cursor is positioned on, so the caller must move it first. It
     * returns null for an empty cursor and maps the _id column to flracategoryId.
     */
    private static STD_FLRA_category getFromCursor(Cursor cursor) {
        STD_FLRA_category cs = null;
        if (cursor.getCount() == 0) {
            return cs;
        }
        cs = new STD_FLRA_category();

        cs.setFlracategoryId(cursor.getInt(cursor.getColumnIndex("_id")));

        cs.setName(cursor.getString(cursor.getColumnIndex("name")));
        cs.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        cs.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        cs.setBackground(cursor.getString(cursor.getColumnIndex("background")));
        cs.setFont(cursor.getString(cursor.getColumnIndex("font")));

        cs.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        return cs;
    }

    /**
     * Writes the same columns that getFromCursor reads, with flracategoryId stored as _id.
     */
    private static ContentValues getContentValue(STD_FLRA_category each) {
        ContentValues values = new ContentValues();
        values.put("_id", each.getFlracategoryId());

        values.put("name", each.getName());
        values.put("displayorder", each.getDisplayorder());
        values.put("background", each.getBackground());
        values.put("font", each.getFont());
        values.put("active", each.getActive());

        return values;
    }

    /**
     * A null where clause deletes every row in the table; the deleted count is returned, or 0 on
     * error.
     */
    public static int deleteAllRows(Context context) {
        new Helper_FLRA_Category(context);
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("STD_FLRA_category", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            count = 0;
        }
        return count;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> idList) {
        // Joins the ids with ", ", so ids "3" and "7" give "_id NOT IN (3, 7)". The ids are
        // inserted into the SQL text as given, not bound as arguments.
        String where = "_id NOT IN (" + util_String.implode(", ", idList.toArray(new String[idList.size()])) + ")";
        new Helper_FLRA_Category(context);
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("STD_FLRA_category", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            count = 0;
        }
        return count;
    }

    public static STD_FLRA_category getId(Context context, int id) {
        Helper_FLRA_Category helper = new Helper_FLRA_Category(context);
        // The id is written inside double quotes; id 5 gives _id="5".
        String where = "_id=\"" + id + "\"";
        Cursor cursor;
        try {
            // Reads the static builder through the instance; the instance's only role is to
            // rebuild that builder.
            cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                // When no row matches, moveToFirst leaves the cursor empty and getFromCursor
                // returns null.
                cursor.moveToFirst();
                STD_FLRA_category cs = getFromCursor(cursor);
                cursor.close();
                return cs;
            }
            return null;
        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }

    public static List<STD_FLRA_category> getAll(Context context) {
        // CAST sorts displayorder numerically, so 10 follows 9, and name breaks ties without
        // regard to case. For example, (2,"beta"), (10,"x") and (2,"Alpha") come back as
        // (2,Alpha), (2,beta), (10,x).
        String orderby = "CAST (displayorder AS INTEGER) ASC " + " , " + "name COLLATE NOCASE ASC ";
        Helper_FLRA_Category helper = new Helper_FLRA_Category(context);
        Cursor cursor;
        // Only active rows are listed, so rows with active '0' are hidden even before
        // deleteInactive removes them.
        String where = "active='1'";
        try {
            cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, orderby);
            if (cursor != null) {
                List<STD_FLRA_category> thisList = new ArrayList<STD_FLRA_category>();
                cursor.moveToFirst();
                // With no matching rows the cursor starts after the last row, so an empty list is
                // returned rather than null.
                while (!cursor.isAfterLast()) {
                    STD_FLRA_category cs = getFromCursor(cursor);
                    thisList.add(cs);
                    cursor.moveToNext();
                }
                cursor.close();
                return thisList;
            }
            return null;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }

}
