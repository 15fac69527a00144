/*
 * Downloads incident summary records from a server into the local DATA_EIR_summary table and
 * offers static helpers to count, read, insert and delete those rows. doSync pages through
 * download responses, turns each file's JSON into an EIR_IncidentSummary, bulk-inserts each page
 * through insertList, then updates and saves the SyncMaster and SyncHistory records. initalSync
 * does the same insert and sync-record update from a JSON string it is given, without a network
 * call. The static sqlBuilder is shared by every instance and is only set by the Context
 * constructor, so totalCount and _executeCursor construct a helper before they query. Inserts go
 * through the provider's bulkInsert on the app connection, and deletes run on that same
 * connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir.Provider_EIR_IncidentSummary;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_IncidentSummary;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_EIR_IncidentSummary implements Helper_Base {
    public static String		TAG	                = Helper_EIR_IncidentSummary.class	.getSimpleName();
    /**
     * Shared by all instances; the no-argument constructor leaves it as it was, so it is only
     * ready once a Context constructor has run.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_EIR_IncidentSummary () {
    }

    /**
     * Each call replaces the shared builder with a new one bound to DATA_EIR_summary; the context
     * is not used.
     */
    public Helper_EIR_IncidentSummary (Context context) {
        sqlBuilder = new SQLiteQueryBuilder ();
        sqlBuilder.setTables ("DATA_EIR_summary");
    }

    /**
     * Requests pages of up to 500 records changed since the last sync and keeps asking while the
     * server reports more and each page succeeds. A forced or force-clean run downloads everything
     * from update date 1 and then removes local rows the server did not send.
     */
    public void doSync (Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory history, Boolean force) throws Exception {
        ArrayList <String>		ids			= null;
        boolean					more		= true;
        boolean					success		= false;
        boolean					error		= false;
        SyncPull.SyncResponse 	response 	= null;
        SyncPull.Files[]		files;
        int						count 		= 0;

        SyncPull				pull		= new SyncPull();
        SyncPull.Request 		request 	= pull.new Request ();
        request.setAction 	("download");
        request.setType 	("EIR_summary");
        // lastsync is kept in milliseconds but the request takes seconds, so 90000 becomes 90.
        request.setUpdatedate   (sync.getLastsync    () / 1000L);
        request.setNewSync      (true);
        request.setRecordCount  (500);

        // A pending forceClean on the sync record overrides the caller's flag; otherwise force
        // decides.
        Boolean					clean		= sync.getForceClean() > 0 ? Boolean.TRUE : force;

        // A clean run or a first sync (update date 0) starts from 1, but only a clean run asks the
        // server to force-clean.
        if (clean || request.getUpdatedate() == 0) {
            request.setUpdatedate   	(1L);
            if (clean) {
                request.setForceClean   (1);
            }
        }
        // Taken before the first request, so records that change during the download are fetched
        // again on the next run.
        Long		startsync = System.currentTimeMillis();

        try {
            Gson	gson	= new Gson ();
            // Collects every incident id received across all pages; only the clean-up after the
            // loop uses it.
            ids 			= new ArrayList<String> ();
            while (more) {
                // Reset on each page, so after the loop it reflects only the last response.
                success = false;
                response 	= util_Network.postSync (connectionState, gson.toJson (request), request.getQueueid ());
                // A null response stops paging with success false, so the sync times are not
                // advanced.
                if (response == null) {
                    more = false;
                    break;
                }
                // any result other than success ends the sync loop
                switch (response.getResult ()) {
                    case 99053:
                        // Sets a "delete" flag in the "Delete" preferences and empties the local
                        // table, then stops with success false.
                        SharedPreferences.Editor editor = context.getSharedPreferences("Delete", context.MODE_PRIVATE).edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        more = false;
                        break;
                    // Marks an error so the sync record is scheduled for a retry one hour later
                    // instead of after the normal frequency.
                    case 99059: 	error 	= true; 	more = false;						break;
                    case 1:
                        ArrayList<EIR_IncidentSummary>		data					= new ArrayList <EIR_IncidentSummary> ();
                        if (response != null && response.getResult () == 1) {
                            // The server's more flag decides whether another page is requested.
                            more = response.isMore ();
                            files = response.getFiles ();
                            for (SyncPull.Files file : files) {
                                EIR_IncidentSummary eir_incidentSummary  = gson.fromJson (file.getData (), EIR_IncidentSummary.class);
                                ids.add ("" + eir_incidentSummary.getIncidentId ());
                                data.add (eir_incidentSummary);
                                count++;
                            }
                            // STORE IN DB
                            if (data.size () > 0) {
                                insertList (context, data);
                            }
                            data.clear ();
                            // Later pages continue from this page's server update time and are no
                            // longer flagged as a new sync.
                            request.setNewSync      (false);
                            request.setUpdatedate   ((long) response.getUpdateTime ());
                        }
                        success = true;
                        break;
                    default:
                        more = false;
                        break;
                }
            }
            // Rows absent from this download are deleted only when a clean run ended on a
            // successful page with at least one id; forceClean is cleared so the next run is
            // incremental again.
            if (clean && success && ids.size () > 0) {
                deleteExceptIDS (context, ids);
                sync.setForceClean 			(0);
            }
        } catch (Exception ex) {
            // On an exception the record count, search name and history are still saved before
            // rethrowing, but lastsync and nextsync stay unchanged.
            history.setRecords (count);
            sync.setSearchname (util_Customer.replaceVariables (context, sync.getDisplayname ()));
            Helper_Sync.saveSync (context, sync);
            Helper_SyncHistory.insert (context, history);
            throw ex;
        }
        history.setRecords (count);
        sync.setSearchname (util_Customer.replaceVariables (context, sync.getDisplayname ()));
        // Sync times move only when paging ended; a successful last page stores result 1 and
        // schedules the next run one frequency after startsync.
        if (!more) {
            if (success) {
                history.setResult 					(1);
                sync.setLastsync 					(startsync);
                sync.setNextsync 					(startsync + sync.getFrequency ());
            }
            // An error result sets nextsync to the one-hour retry.
            if (error) {
                history.setResult 					(2);
                sync.setNextsync 					(startsync + util_Constants.F_HOUR);
            }

            // CHECK FOR CLEANUP
            sync.setReset (sync.getReset () + 1);
            // The counter grows once per finished run; when it goes from 100 to 101 the history
            // for this sync is cleaned and the counter restarts at 0.
            if (sync.getReset () > 100) {
                sync.setReset            (0);
                Helper_SyncHistory.cleanHistory (context, sync.getName ());
            }
        }
        Helper_Sync.saveSync (context, sync);
        Helper_SyncHistory.insert (context, history);
        try{
            // Rows with status '0' are removed after every run that did not throw, even one that
            // stopped early; a failure here is only logged.
            int result = deleteInactive(context);
            Log.i(TAG, "inactive" + result);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION deleteInactive" + ex.toString());
            ex.printStackTrace ();
        }
    }

    /**
     * Returns the number of rows deleted, or 0 if the delete threw.
     */
    public static int deleteInactive(Context context) {
        int 		result			= 0;
        try {
            result 		= CGAApp.getInstance ().getConnect ().delete ("DATA_EIR_summary", "status ='0'", null);
        } catch (Exception ex) {
            Log.i (TAG, "EXCEPTION" + ex.toString ());
        }
        return result;
    }

    /**
     * Parses a JSON array of files supplied by the caller, inserts the incidents and, if parsing
     * produced an array, advances and saves the sync times; no SyncHistory is written.
     */
    public void initalSync (Context context, ConnectionState connectionState, SyncMaster sync, String data) throws Exception {
        Boolean		OK		            = false;
        ArrayList <String>	ids			= new ArrayList<String> ();
        try {
            SyncPull.Files[] files = new Gson ().fromJson (data, SyncPull.Files[].class);
            // If parsing yields null, nothing is inserted and the sync record is not saved,
            // although its search name is still updated in memory.
            if (files != null) {
                OK	= true;
                ArrayList<EIR_IncidentSummary>	eirincidents   = new ArrayList <> ();
                for (SyncPull.Files file : files) {
                    EIR_IncidentSummary eir_incidentSummary  = new Gson ().fromJson (file.getData (), EIR_IncidentSummary.class);
                    ids.add ("" + eir_incidentSummary.getIncidentId ());
                    eirincidents.add (eir_incidentSummary);
                }
                if (eirincidents.size () > 0) {	// bulk insert if these exist
                    insertList (context, eirincidents);
                }
                eirincidents.clear ();
            }
        } catch (Exception ex) {
            throw ex;
        }
        sync.setSearchname (util_Customer.replaceVariables (context, sync.getDisplayname ()));
        if (OK) {
            sync.setLastsync                    (System.currentTimeMillis ());
            sync.setNextsync                    (System.currentTimeMillis () + sync.getFrequency ());
            // Same cleanup counter as in doSync: once it passes 100 the history is cleaned and it
            // restarts at 0.
            sync.setReset                       (sync.getReset () + 1);
            if (sync.getReset () > 100) {
                sync.setReset                   (0);
                Helper_SyncHistory.cleanHistory (context, sync.getName ());
            }
            Helper_Sync.saveSync                (context, sync);
        }
    }


    /**
     * An empty array returns at once. Bulk insert failures are printed and rethrown.
     */
    public static void insertEmployeeGroupList(Context context, EIR_IncidentSummary[] incidentArray ) {
        if (incidentArray.length == 0) {
            return;
        }
        // One ContentValues per incident, in array order, for a single bulk insert.
        ArrayList<ContentValues> valuesArrayList = new ArrayList<ContentValues>();
        for (EIR_IncidentSummary incidentSummary : incidentArray) {
            valuesArrayList.add(getContentValue(incidentSummary));
        }
        try {
            // A negative row count from bulkInsert counts as failure; it and any other exception
            // reach the caller wrapped in a RuntimeException.
            if (Provider_EIR_IncidentSummary.bulkInsert(CGAApp.getInstance().getConnect(), valuesArrayList.toArray(new ContentValues[valuesArrayList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creating the helper sets up the shared builder before the count(*) query; any failure is
     * logged and 0 is returned.
     */
    public static int totalCount(Context context) {
        int count = 0;
        try {
            Helper_EIR_IncidentSummary incidentSummaryHelper = new Helper_EIR_IncidentSummary(context);
            Cursor collectionCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, null, null, null, null, null);
            collectionCursor.moveToFirst();
            count = collectionCursor.getInt(0);
            collectionCursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    /**
     * Reads the row the cursor is already on, so the caller must position it first; a cursor with
     * no rows gives null. The _id column fills incidentId.
     */
    private static EIR_IncidentSummary getFromCursor (Cursor cursor) {
        EIR_IncidentSummary eir_incidentSummary;
        if (cursor.getCount () == 0) {
            return null;
        }
        eir_incidentSummary = new EIR_IncidentSummary();
        eir_incidentSummary.setIncidentId(cursor.getInt(cursor.getColumnIndex("_id")));
        eir_incidentSummary.setIncidentdate(cursor.getLong(cursor.getColumnIndex("date")));
        eir_incidentSummary.setProjectid(cursor.getInt (cursor.getColumnIndex("projectid")));
        eir_incidentSummary.setType(cursor.getString (cursor.getColumnIndex("type")));
        eir_incidentSummary.setDescription(cursor.getString (cursor.getColumnIndex("description")));
        eir_incidentSummary.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        eir_incidentSummary.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        eir_incidentSummary.setTextStatus(cursor.getString(cursor.getColumnIndex("textStatus")));
        eir_incidentSummary.setNumber(cursor.getString(cursor.getColumnIndex("number")));
        eir_incidentSummary.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
        eir_incidentSummary.setModule(cursor.getString (cursor.getColumnIndex("module")));
        return eir_incidentSummary;
    }

    /**
     * The keys must match the column names read back in getFromCursor, with incidentId stored as
     * _id.
     */
    private static ContentValues getContentValue(EIR_IncidentSummary incidentSummary) {
        ContentValues contentValues = new ContentValues ();
        contentValues.put ("_id", incidentSummary.getIncidentId());
        contentValues.put ("date", incidentSummary.getIncidentdate());
        contentValues.put ("projectid", incidentSummary.getProjectid());
        contentValues.put ("type", incidentSummary.getType());
        contentValues.put ("description", incidentSummary.getDescription());
        contentValues.put ("status", incidentSummary.getStatus());
        contentValues.put ("typeid", incidentSummary.getTypeid());
        contentValues.put ("textStatus", incidentSummary.getTextStatus());
        contentValues.put ("number", incidentSummary.getNumber());
        contentValues.put ("owner", incidentSummary.getOwner());
        contentValues.put ("module", incidentSummary.getModule());
        return contentValues;
    }

    /**
     * Removes every row and returns how many went; a failure is logged and returns 0.
     */
    public static int deleteAllRows (Context context) {
        int removed = 0;
        try {
            removed = CGAApp.getInstance ().getConnect ().delete ("DATA_EIR_summary", null, null);
        } catch (Exception ex) {
            Log.i (TAG, "EXCEPTION" + ex.toString ());
        }
        return removed;
    }

    public static int deleteExceptIDS (Context context, ArrayList <String> ids) {
        int 		result		= 0;
        // The ids are joined straight into the SQL text, so ["12", "40"] gives "_id NOT IN (12,
        // 40)". doSync calls this only with a non-empty list.
        String 		clause		= "_id NOT IN (" + util_String.implode (", ", ids.toArray (new String [ids.size()])) + ")";
        try {
            result 		= CGAApp.getInstance ().getConnect ().delete ("DATA_EIR_summary", clause, null);
        } catch (Exception ex) {
            Log.i (TAG, "EXCEPTION" + ex.toString ());
        }
        return result;
    }

    @Override
    public boolean insertList (Context context, ArrayList arrayList) {
        EIR_IncidentSummary[] incidentArray = new EIR_IncidentSummary[arrayList.size()];
        incidentArray = (EIR_IncidentSummary[]) arrayList.toArray(incidentArray);
        insertEmployeeGroupList(context, incidentArray);

        return true;
    }

    /**
     * Returns a cursor over all columns, filtered by the raw clause with no bound arguments and
     * sorted by order; it is null on failure and the caller must close it.
     */
    public static Cursor _executeCursor (Context context, String clause, String order) {
        Cursor result	=	null;
        Helper_EIR_IncidentSummary incidentSummaryHelper = new Helper_EIR_IncidentSummary(context);
        try {
            result = sqlBuilder.query (CGAApp.getInstance ().getConnect (), null, clause, null, null, null, order);
        } catch (Exception ex) {
            Log.i (TAG, "EXCEPTION" + ex.toString ());
        }
        return result;
    }
}
