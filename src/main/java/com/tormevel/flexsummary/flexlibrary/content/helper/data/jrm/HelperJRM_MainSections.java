/*
 * Keeps the STD_JRM_MainSections table in step with a server and reads it back for the app. doSync
 * posts download requests through util_Network.postSync, parses each returned file's JSON into
 * JRM_MainSections with Gson and bulk-inserts it through Provider_JRM_MainSections. initalSync
 * stores an already fetched JSON array the same way, and both then update the SyncMaster and save
 * it through Helper_Sync. The server's section id is stored as _id, so reads and deletes select
 * rows by it. The Context constructor must run before any query method, because it resets the
 * static SQLiteQueryBuilder those methods read.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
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

public class HelperJRM_MainSections implements Helper_Base {
    /**
     * Shared by every instance and replaced on each Context constructor call; query methods read
     * it right after constructing a helper.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    private static SQLiteOpenHelper sqliteOpenHelper;
    public static String TAG = HelperJRM_MainSections.class.getSimpleName();

    public HelperJRM_MainSections() {

    }
    /**
     * Each call swaps in a fresh builder bound to STD_JRM_MainSections.
     */
    public HelperJRM_MainSections(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_JRM_MainSections");
    }

    /**
     * Downloads pages until the server stops reporting more. Each page is stored as it arrives,
     * then the sync master and history are saved. lastsync advances only if the last page
     * carried data.
     */
    public void doSync(Context context, ConnectionState cred, SyncMaster master, SyncHistory history, Boolean fullsync) throws Exception {

        // Counts every section received across all pages, and is written to history on both
        // success and failure.
        int records = 0;
        SyncPull sync = new SyncPull();

        SyncPull.Request request = sync.new Request();
        request.setAction("download");
        request.setType("JRM_Section");
        // lastsync is kept in milliseconds, since it is set from System.currentTimeMillis(), while
        // the request takes seconds: a lastsync of 5000 sends 5, and anything under 1000 rounds
        // down to 0.
        request.setUpdatedate(master.getLastsync() / 1000);
        request.setNewSync(true);

        // A pending force-clean flag on the master turns this run into a full sync.
        if (master.getForceClean() > 0) {
            fullsync = true;
        }
        // A full sync or a zero start time asks for data from time 1, but only a full sync also
        // asks the server to force-clean; for example, lastsync 999 gives 0, so the request starts
        // from 1 without force-clean.
        if (fullsync || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (fullsync) {
                request.setForceClean(1);
            }
        }


        SyncPull.SyncResponse rps;
        // Collects ids from every page, so the cleanup after the loop keeps all rows delivered in
        // this run.
        ArrayList ids = new ArrayList();
        boolean hasData = false;
        // set when the server asks to retry later
        boolean retryLater = false;
        boolean hasNext = true;

        Long saveDate = null;
        try {
            while (hasNext) {
                // Reset for each page, so after the loop it tells only whether the final page
                // carried data.
                hasData = false;
                // Taken before each request, so the value that ends up in lastsync is the time the
                // final page was requested.
                saveDate = System.currentTimeMillis();

                rps = util_Network.postSync(cred, new Gson().toJson(request), request.getQueueid());

                // A null response ends the loop with hasData false, so lastsync and nextsync stay
                // unchanged.
                if (rps == null) {
                    hasNext = false;
                    continue;
                }


                switch (rps.getResult()) {
                    case 1:
                        hasData = true;
                        ArrayList save = new ArrayList();

                        if (rps != null && rps.getResult() == 1) {
                            // The server's more flag decides whether another page is requested.
                            hasNext = rps.isMore();
                            SyncPull.Files[] coll = rps.getFiles();

                            for (SyncPull.Files pather : coll) {
                                JRM_MainSections pojoObj = new Gson().fromJson(pather.getData(), JRM_MainSections.class);
                                // Ids are kept as strings for the NOT IN list built by
                                // deleteExceptIDS.
                                ids.add("" + pojoObj.getJrmsectionId());
                                save.add(pojoObj);
                                records += 1;
                            }
                            if (save.size() > 0) {
                                // insertList throws if the bulk insert fails, which jumps to the
                                // outer catch, where progress is saved and the error rethrown.
                                insertList(context, save);

                            }
                            save.clear();
                            // Later pages are sent as continuations that ask for data from this
                            // page's server updateTime.
                            request.setNewSync(false);
                            request.setUpdatedate((long) rps.getUpdateTime());
                        }
                        break;
                    case 99053:
                        // This result records a delete flag in the Delete preferences file and
                        // empties the table; hasData stays false, so lastsync does not move.
                        SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        hasNext = false;
                        break;
                    case 99059:
                        // Stops paging and flags the run so nextsync is set one hour out.
                        hasNext = false;
                        retryLater = true;
                        break;
                    default:
                        // Any other result code stops paging with hasData false, leaving lastsync
                        // and nextsync as they were.
                        hasNext = false;
                        break;
                }


            }
            try {
                // Rows absent from this run are deleted, and the force-clean flag is cleared, only
                // on a full sync whose final page had data.
                if (fullsync && hasData && ids.size() > 0) {
                    deleteExceptIDS( context, ids);
                    master.setForceClean(0);
                }
            } catch(Exception e) {
                throw e;
            }
        } catch(Exception e) {
            // On failure the record count and master are saved and a history row is inserted
            // before rethrowing; lastsync and nextsync are left unchanged.
            history.setRecords(records);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        history.setRecords(records);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // The loop exits normally only when hasNext is false, so this block runs after every run
        // that did not throw.
        if(!hasNext) {
            if(hasData) {
                history.setResult(1);
                master.setLastsync(saveDate);
                // For example, a frequency of one hour schedules the next run an hour after the
                // final page was requested.
                master.setNextsync(saveDate + master.getFrequency());
            }
            // A retry-later response on a later page sets result 2 and nextsync one hour out.
            if(retryLater) {
                history.setResult(2);
                master.setNextsync(saveDate + util_Constants.F_HOUR);
            }

            // Counts completed runs: when the count goes from 100 to 101 it restarts at 0 and the
            // history for this master's name is cleaned.
            master.setReset(master.getReset() + 1);
            if(master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        // The master and history are saved after every run that did not throw, even when no page
        // had data.
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);

    }

    public void initalSync(Context context, ConnectionState cred, SyncMaster master, String inital) throws Exception {
        Boolean hasData = false;
        try {
            ArrayList ids = new ArrayList();
            // A null parse result leaves hasData false, so nothing is stored and the master is not
            // saved.
            SyncPull.Files[] coll = new Gson().fromJson(inital, SyncPull.Files[].class);

            if (coll != null) {
                // A non-null but empty array still counts as data, so lastsync and nextsync
                // advance even though nothing is inserted.
                hasData = true;
                ArrayList save = new ArrayList();

                for (SyncPull.Files pather : coll) {
                    JRM_MainSections pojoObj = new Gson().fromJson(pather.getData(), JRM_MainSections.class);
                    ids.add("" + pojoObj.getJrmsectionId());
                    save.add(pojoObj);
                }
                if (save.size() > 0) {
                    insertList(context, save);

                }
                save.clear();

            }
        } catch(Exception e) {
            throw e;
        }
        // Unlike doSync, this writes no history entry and saves the master only when data arrived.
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if(hasData == true) {
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());

            master.setReset(master.getReset() + 1);
            if(master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            Helper_Sync.saveSync(context, master);
        }
    }
    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The typed target array makes toArray throw ArrayStoreException if the list holds
        // anything other than JRM_MainSections.
        JRM_MainSections[] dataArray = (JRM_MainSections[]) list.toArray(new JRM_MainSections[list.size()]);
        insertEmployeeGroupList(dataArray);
        // Reaching this line means the insert succeeded, because failures leave
        // insertEmployeeGroupList as a RuntimeException.
        return true;
    }

    /**
     * An empty array returns before the provider is called. Failures in the bulk insert are
     * printed and rethrown.
     */
    public static void insertEmployeeGroupList(JRM_MainSections[] templatesections) {
        if (templatesections.length == 0) {
            return ;
        }

        ArrayList<ContentValues> list = new ArrayList<ContentValues>();



        for(JRM_MainSections data:templatesections)  {
            list.add(getContentValue(data));
        }
        try {
            // A negative count from the provider is treated as failure; the exception thrown here
            // is caught below and wrapped again.
            if (Provider_JRM_MainSections.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch(Exception ex) {

            ex.printStackTrace();
            throw new RuntimeException(ex);
        }

    }
    public static int totalCount(Context context) {
        int response=0;
        HelperJRM_MainSections dbHelper = new HelperJRM_MainSections(context);
        try {
            // count(*) returns a single row, so column 0 of the first row is the total; any
            // failure leaves 0.
            Cursor c = dbHelper.sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null,null, null, null, null);

            c.moveToFirst();
            response = c.getInt(0);
            c.close();

        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return response;
    }

    private static JRM_MainSections getFromCursor(Cursor cursor) {
        JRM_MainSections pojoObj = null;

        if(cursor.getCount() == 0) {
            return null;
        }


        pojoObj = new JRM_MainSections();
        // The table's _id is read back into the section id, the reverse of getContentValue.
        pojoObj.setJrmsectionId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        // The uniques column holds the object's unique field.
        pojoObj.setUnique(cursor.getString(cursor.getColumnIndex("uniques")));
        pojoObj.setName(cursor.getString(cursor.getColumnIndex("name")));
        pojoObj.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        pojoObj.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        pojoObj.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));

        return pojoObj;
    }

    private static ContentValues getContentValue(JRM_MainSections data) {
        ContentValues map = new ContentValues();

        // The server's section id becomes the row's _id, which getId, deleteExceptIDS and the
        // full-sync cleanup match on.
        map.put(BaseColumns._ID, data.getJrmsectionId());
        map.put("uniques", data.getUnique());
        map.put("name", data.getName());
        map.put("displayorder", data.getDisplayorder());
        map.put("active", data.getActive());
        map.put("introduction", data.getIntroduction());

        return map;
    }

    public static int deleteInactive(Context context) {

        int response=0;
        try {
            // Removes rows whose active column equals '0' and returns how many were deleted, or 0
            // on failure.
            response = CGAApp.getInstance().getConnect().delete("STD_JRM_MainSections", "active"+"='0'", null);
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return response;
    }

    public static int deleteAllRows(Context context) {
        HelperJRM_MainSections dbHelper = new HelperJRM_MainSections(context);
        int rowsAffected = 0;
        try {
            // A null where clause empties the table; doSync calls this when the server answers
            // with the delete result.
            rowsAffected = CGAApp.getInstance().getConnect().delete("STD_JRM_MainSections", null, null);
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return rowsAffected;
    }
    public static int deleteExceptIDS(final Context context, ArrayList<String> ids ) {
        HelperJRM_MainSections dbHelper = new HelperJRM_MainSections(context);

        // The ids are joined by util_String.implode with ", " and written straight into the NOT IN
        // list, so they are expected to be the numeric strings doSync builds from section ids.
        String WHERE_CLAUSE = BaseColumns._ID + " NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        int rowsAffected = 0;


        try {
            rowsAffected = CGAApp.getInstance().getConnect().delete("STD_JRM_MainSections", WHERE_CLAUSE, null);
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return rowsAffected;
    }
    public static ArrayList<JRM_MainSections> getAll(Context context) {
        HelperJRM_MainSections dbHelper = new HelperJRM_MainSections(context);

        try {
            // Returns only rows whose active is '1', ordered by displayorder from low to high,
            // with an empty list when none match and null on failure.
            Cursor c = dbHelper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "active" +" ='1' "+" " ,null, null, null, "displayorder" + " ASC");
            if(c != null) {
                ArrayList<JRM_MainSections> allpermission = new ArrayList<JRM_MainSections>();

                for(c.moveToFirst();!c.isAfterLast();c.moveToNext()) {

                    allpermission.add(HelperJRM_MainSections.getFromCursor(c));

                }
                c.close();
                return allpermission;
            }
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return null;
    }

    public static JRM_MainSections getId(Context context, int id) {
        // The id is written into the clause wrapped in double quotes.
        String WHERE_CLAUSE = BaseColumns._ID + "=" + "\"" + id + "\"";
        JRM_MainSections result = null;

        HelperJRM_MainSections dbHelper = new HelperJRM_MainSections(context);

        try {
            Cursor c = dbHelper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE_CLAUSE,null, null, null, null);

            if(c != null) {
                // getFromCursor returns null for a cursor with no rows, so a missing id yields
                // null, as does a failed query.
                c.moveToFirst();
                result = HelperJRM_MainSections.getFromCursor(c);
                c.close();
            }
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return result;
    }

    public static JRM_MainSections getByName(Context context, String name) {

        HelperJRM_MainSections dbHelper = new HelperJRM_MainSections(context);

        // Matches the uniques column with the name bound as an argument, and returns the first
        // matching row or null.
        String WHERE_CLAUSE = "uniques" + "=?";
        JRM_MainSections result = null;
        try {
            Cursor c = dbHelper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE_CLAUSE,new String[]{String.valueOf(name)}, null, null, null);

            if(c != null) {
                c.moveToFirst();
                result = HelperJRM_MainSections.getFromCursor(c);
                c.close();
            }
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return result;
    }

}
