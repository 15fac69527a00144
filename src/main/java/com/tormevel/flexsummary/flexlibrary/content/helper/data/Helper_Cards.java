/*
 * Keeps the local Id_cards table in step with a server by pulling card records in pages, and
 * offers static helpers to read, update, count and delete its rows. doSync posts a download
 * request and turns each returned file into a Card. It writes each page through insertList and
 * insertAlertList, then updates the SyncMaster and a SyncHistory entry. initalSync does the same
 * from a JSON string already in hand. Reads go through a static SQLiteQueryBuilder that the
 * Context constructor points at Id_cards, so getCard and _executeCursor construct a throwaway
 * instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_Cards;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Card;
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

public class Helper_Cards implements Helper_Base {
    public static String TAG = Helper_Cards.class.getSimpleName();
    /**
     * Static, so every instance and every static method shares one builder. The Context
     * constructor and totalCount replace it; the no-argument constructor leaves it as it was.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_Cards(){
    }

    /**
     * The instance keeps no state; the only effect of this constructor is to reset the shared
     * builder to the Id_cards table.
     */
    public Helper_Cards(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("Id_cards");
    }

    public void doSync(Context context, ConnectionState connect, SyncMaster master, SyncHistory syncHistory, Boolean forceSyncFlag) throws Exception {
        SyncPull sync = new SyncPull();
        SyncPull.Request request = sync.new Request();
        request.setAction("download");
        request.setType("ID_Write");
        // lastsync is kept in milliseconds and the request takes seconds, so 1700000000000 becomes
        // 1700000000. Any lastsync under 1000 gives 0, which the check below turns into 1.
        request.setUpdatedate(master.getLastsync() / 1000L);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);
        Boolean forceFlag = forceSyncFlag;
        // A forceClean still pending on the master forces this run even when the caller passed
        // false.
        if(master.getForceClean() > 0){
            forceFlag = true;
        }
        // Forcing and having no previous sync both ask for everything since 1. Only forcing also
        // sends forceClean, and only a forced run can prune rows after the loop.
        if(forceFlag || request.getUpdatedate() == 0){
            request.setUpdatedate(1L);
            if(forceFlag) {
                request.setForceClean(1);
            }
        }
        int error;
        boolean more = true;
        SyncPull.SyncResponse response;
        int recordcount = 0;
        boolean updated = false;
        // Taken before the first request, so a successful run stores its start time, not its end
        // time, as lastsync.
        Long newsync = System.currentTimeMillis();
        boolean disconnected = false;
        // Gathers the card ids from every page of this run, as strings, for the pruning step after
        // the loop.
        ArrayList<String> ids = new ArrayList<String>();
        try {
            while (more) {
                response = util_Network.postSync(connect, new Gson().toJson(request), request.getQueueid());
                if (response == null) {
                    //disconnected
                    more = false;
                } else {
                    // any result other than 1 ends the sync
                    error = response.getResult();
                    if (error != 1) {
                        more = false;
                        if(error == 99053){
                            // server asks to wipe the local data
                            SharedPreferences prefs = context.getSharedPreferences("Delete",Context.MODE_PRIVATE);
                            SharedPreferences.Editor dprefs = prefs.edit();
                            dprefs.putBoolean("delete", true);
                            dprefs.apply();
                            // The preference write is applied in the background. deleteAllRows
                            // then empties the table and logs any failure itself, and no history
                            // result is set for this case.
                            Helper_Cards.deleteAllRows(context);
                        }else if(error == 99059){
                            // Only this code marks the run as disconnected. Any other non-1 code
                            // just ends the loop and leaves the result and nextsync as they were.
                            disconnected = true;
                        }
                    } else {
                        //No Error
                        int id = 0;
                        Card data;
                        ArrayList<Card> items = new ArrayList<Card>();
                        // Always true here, because this branch is reached only with a non-null
                        // response whose result is 1.
                        if (response != null && response.getResult() == 1) {
                            //parse the result
                            more = response.isMore();
                            SyncPull.Files fileresult[] = response.getFiles();
                            // Each file carries its record as a JSON string, which is parsed into
                            // one Card. recordcount keeps a running total across all pages.
                            for (SyncPull.Files file : fileresult) {
                                data = new Gson().fromJson(file.getData(), Card.class);
                                id = data.getIdcardId();
                                ids.add("" + id);
                                items.add(data);
                                recordcount++;
                            }
                            if (items.size() > 0) {
                                // Each page is stored before the next request, so rows from
                                // earlier pages stay even if a later page fails.
                                insertList(context, items);
                            }
                            items.clear();
                            // From now on, pages are requested as continuations keyed on the
                            // server's update time from this response, no longer on lastsync.
                            request.setNewSync(false);
                            request.setUpdatedate((long) response.getUpdateTime());
                            // Only the page that ends the loop can leave updated true. Since
                            // disconnected is also set only on the ending iteration, the two are
                            // never both true.
                            updated = !more;
                        }
                    }
                }
            }
            // Pruning needs a non-empty id list and a run that received its last page, and uses the
            // ids from every page of this run as the rows to keep. Clearing forceClean stops the
            // next run from forcing again.
            if ( forceFlag && updated && ids.size() > 0 ) {
                deleteExceptIDS(context, ids);
                master.setForceClean(0);
            }
        } catch (Exception e) {
            // On any failure the record count so far, the master and a history entry are still
            // saved before the exception propagates. lastsync and nextsync stay unchanged, and
            // forceClean stays set if the failure came before pruning.
            syncHistory.setRecords(recordcount);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        syncHistory.setRecords(recordcount);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // Bookkeeping happens only once the loop has ended. A disconnect after earlier pages
        // leaves updated false, so lastsync stays and result 2 with the one-hour retry is set.
        if(!more) {
            // A null response sets neither flag, so neither the result nor nextsync changes. The
            // reset counter below still advances.
            if (updated) {
                syncHistory.setResult(1);
                master.setLastsync(newsync);
                // For example, with a frequency of 3600000 the next sync falls one hour after this
                // run started.
                master.setNextsync(newsync + master.getFrequency());
            }
            if (disconnected) {
                syncHistory.setResult(2);
                master.setNextsync(newsync + util_Constants.F_HOUR);
            }
            // Counts finished runs. On the 101st the counter returns to 0 and the stored history
            // for this sync name is cleaned.
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, syncHistory);
        try {
            // Inactive rows are purged only after the bookkeeping is saved, so a failure here
            // cannot undo the recorded sync.
            int inactiverecords = deleteInactive(context);
            Log.i(TAG, "inactive" + inactiverecords);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Loads cards from a caller-supplied JSON array of sync files instead of the network. A null
     * parse result, which Gson gives for null or empty input, leaves the master unchanged and
     * unsaved. A parsed array, even an empty one, moves lastsync and nextsync. No SyncHistory
     * entry is written and no pruning is done here.
     */
    public void initalSync(Context context, ConnectionState connect, SyncMaster master, String files) throws Exception {
        Card data;
        ArrayList<String> ids = new ArrayList<String>();
        boolean updated = false;
        try {
            ArrayList<Card> items = new ArrayList<Card>();
            SyncPull.Files fileresult[] = new Gson().fromJson(files, SyncPull.Files[].class);
            if(fileresult != null) {
                updated = true;
                for (SyncPull.Files file1 : fileresult) {
                    data = new Gson().fromJson(file1.getData(), Card.class);
                    ids.add("" + data.getIdcardId());
                    items.add(data);
                }
                if (items.size() > 0) {
                    insertList(context, items);
                }
                items.clear();
            }
        }catch (Exception e) {
            throw e;
        }
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if(updated) {
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            Helper_Sync.saveSync(context, master);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList listdata) {
        Card[] _list = (Card[]) listdata.toArray(new Card[listdata.size()]);
        insertAlertList(context,_list);
        return true;
    }

    /**
     * An empty array does nothing. Exceptions from bulkInsert are printed and rethrown as a
     * RuntimeException.
     */
    public static void insertAlertList(Context context, Card[] _data) {
        if (_data.length <= 0 )
            return;
        ContentValues values;
        ArrayList<ContentValues> items = new ArrayList<ContentValues>();
        for (Card data : _data) {
            values = getContentValue(data);
            items.add(values);
        }
        try{
            // A negative count from bulkInsert is also treated as failure and wrapped like any
            // thrown exception.
            if (Provider_Cards.bulkInsert(CGAApp.getInstance().getConnect(),items.toArray(new ContentValues[items.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Delete cards with active = 0
     * @param cx  Application Context
     * @return count of deleted rows
     */
    public static int deleteInactive(Context cx) {
        int delcount = 0;
        try {
            // Any failure is logged and reported as 0 deleted rows.
            delcount = CGAApp.getInstance().getConnect().delete("Id_cards", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return delcount;
    }

    /**
     * Count all rows for the table
     * @param cx Application Context
     * @return count of all rows
     */
    public static int totalCount(Context cx) {
        int totalcount = 0;
        try {
            // Replaces the shared builder, which stays pointed at Id_cards for later queries.
            sqlBuilder=new SQLiteQueryBuilder();
            sqlBuilder.setTables("Id_cards");
            Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
            // count(*) always yields exactly one row. A failure anywhere returns 0, which looks
            // the same as an empty table.
            cr.moveToFirst();
            totalcount = cr.getInt(0);
            cr.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return totalcount;
    }

    /**
     * Reads whichever row the cursor currently points at, so the caller must position it first. An
     * empty cursor gives null. The _id column fills the card id.
     */
    private static Card getFromCursor(Cursor c) {
        if (c.getCount() == 0)
            return null;
            Card data;
        data = new Card();
            data.setIdcardId(c.getInt(c.getColumnIndex("_id")));
            data.setProjectid(c.getInt(c.getColumnIndex("projectid")));
            data.setEmployee(c.getString(c.getColumnIndex("employee")));
            data.setCarddata(c.getString(c.getColumnIndex("carddata")));
            data.setStatus(c.getInt(c.getColumnIndex("status")));
            data.setDaterequested(c.getString(c.getColumnIndex("daterequested")));
            data.setOwner(c.getInt(c.getColumnIndex("owner")));
            data.setActive(c.getInt(c.getColumnIndex("active")));
        return data;
    }

    /**
     * Inverse of getFromCursor: the card id goes into _id, which is the key that bulkInsert and
     * Save work on.
     */
    private static ContentValues getContentValue(Card data) {
        ContentValues values = new ContentValues();

        values.put("_id", data.getIdcardId());
            values.put("projectid", data.getProjectid());
            values.put("employee", data.getEmployee());
            values.put("carddata", data.getCarddata());
            values.put("status", data.getStatus());
            values.put("daterequested", data.getDaterequested());
            values.put("owner", data.getOwner());
            values.put("active", data.getActive());
        return values;
    }

    /**
     * Delete all records for the synced table
     * @param cx Application Context
     */
    public static int deleteAllRows(Context cx) {
        int delcount = 0;
        try {
            // A null where clause removes every row, and failures are logged and counted as 0.
            // doSync calls this when the server returns 99053.
            delcount = CGAApp.getInstance().getConnect().delete("Id_cards", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return delcount;
    }

    /**
     * Delete all records for the table except the given IDS
     * @param cx Application Context
     * @param ids list of ids that are not to be deleted
     */
    public static int deleteExceptIDS(Context cx, ArrayList<String> ids) {
        int delcount = 0;
        // The ids are joined with ", ", so ids 4 and 9 give _id NOT IN (4, 9). doSync calls this
        // only with a non-empty list.
        String where = "_id NOT IN ("+ util_String.implode(", ", ids.toArray(new String[ids.size()])) +  ")";
        try {
            delcount = CGAApp.getInstance().getConnect().delete("Id_cards", where, null);
        } catch (Exception e) {
            delcount = 0;
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return delcount;
    }

    /**
     * Returns the row with this _id, or null when no row matches or the query fails.
     */
    public static Card getCard(Context context, int id){
        Card data = null;
        String selection = "_id='"+id+"'";

        // Points the shared builder at Id_cards before it is used.
        new Helper_Cards(context);
        try {
            Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cr != null) {
                cr.moveToFirst();
                data = getFromCursor(cr);
                cr.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return data;
    }

    /**
     * Updates only an existing row with the card's id and returns the number of rows changed. 0
     * means no such row or a logged failure; no row is inserted.
     */
    public static int Save(Context context, Card data){
        int update = 0;
        ContentValues values = getContentValue(data);
        try {
            update = CGAApp.getInstance().getConnect().update("Id_cards", values, "_id="+data.getIdcardId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return update;

    }

    /**
     * where and order reach the query unchanged. The caller owns the returned cursor and must
     * close it, and gets null if the query threw.
     */
    public static Cursor _executeCursor(Context context, String where, String order){
        new Helper_Cards(context);
        Cursor cr = null;
        try{
            cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, order);
        }catch(Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return cr;
    }
}
