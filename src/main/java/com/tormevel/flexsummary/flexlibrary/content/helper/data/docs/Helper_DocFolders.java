/*
 * Keeps the local DOC_folders table in step with the server and answers folder lookups from it.
 * doSync pulls folder records page by page through util_Network.postSync and writes each page with
 * insertList. At the end it updates the SyncMaster timing fields and saves a SyncHistory row.
 * initalSync does the same insert from a JSON array that was already fetched. The read methods
 * share one static SQLiteQueryBuilder, rebuilt by the context constructor before each query, and
 * turn rows back into DOCFolders through getFromCursor, while writes go through the application
 * connection and the ProviderFolders bulk insert.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.docs;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.ProviderFolders;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.DOCFolders;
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

public class Helper_DocFolders implements Helper_Base {
    public static String TAG = Helper_DocFolders.class.getSimpleName();

    /**
     * Shared by every instance and every static query method; each query replaces it by calling
     * the context constructor first, so callers never see one left over from another query.
     */
    private static SQLiteQueryBuilder  sqlBuilder;


    public Helper_DocFolders()
    {
        //blank
    }
    /**
     * Rebuilds the shared static builder and points it at the DOC_folders table; context is not
     * used.
     */
    public Helper_DocFolders(Context context)
    {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DOC_folders");
    }
    /**
     * Downloads folder changes since the last sync and stores them. A true delete, or a forceClean
     * value above zero on master, makes this a clean sync: every record is requested, and
     * afterwards local rows the server did not list are removed. Exceptions from the network or
     * the database are rethrown after master and history are saved.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster master,
                       SyncHistory history, Boolean delete) throws Exception
    {
        Boolean moreRecords=true;
        Boolean successfullsync=false;
        Boolean waitfornextsync=false;
         SyncPull.Request syncRequest = (new SyncPull()).new Request();
        syncRequest.setAction("download");
        syncRequest.setType("DOC_folders");
        syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
        // lastsync is kept in milliseconds and the request takes seconds, so 5,000 ms becomes 5;
        // any lastsync under 1,000 ms gives 0, which the next check treats as never synced.
        syncRequest.setUpdatedate((master.getLastsync()/1000));
        syncRequest.setNewSync(true);

        Boolean cleanSync = ((master.getForceClean() > 0) || delete);
        if(cleanSync || (syncRequest.getUpdatedate() == 0))
        {
            // A clean sync and a first sync both restart from update date 1; only a clean sync
            // also sends forceClean 1 in the request.
            syncRequest.setUpdatedate(1l);
            if(cleanSync)
            {
                syncRequest.setForceClean(1);

            }
        }
        // Read before the first request, so lastsync and nextsync below count from when the
        // download started, not from when it ended.
        Long currenttime = System.currentTimeMillis();
        int recordcount=0;
        try
        {
            Gson gson = new Gson();
            // Gathers the id of every folder received across all pages; after a clean sync only
            // rows with these ids are kept.
            ArrayList<String> remoteIDs = new ArrayList<>();

            while(moreRecords)
            {
                SyncPull.SyncResponse response=null;
                response = util_Network.postSync(state,gson.toJson(syncRequest), syncRequest.getQueueid());
                moreRecords = false; // only a successful page can ask for more
                if(response != null)
                {
                    switch(response.getResult())
                    {
                        // Ends the loop; afterwards nextsync moves one hour ahead with history
                        // result 2 instead of the usual frequency.
                        case 99059:
                            waitfornextsync = true;
                            break;
                        case 99053:
                            // Stores true under "delete" in the "Delete" preferences and empties
                            // the local table; the loop then ends with successfullsync false, so
                            // lastsync stays where it was.
                            SharedPreferences settings = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            break;
                        case 1:
                            ArrayList<DOCFolders> itemList = new ArrayList<DOCFolders>();
                            if(response != null)
                            {
                                if(response.getResult() == 1)
                                {
                                    // The loop continues only while the server reports more pages,
                                    // and the sync counts as successful only if the page that ends
                                    // it has result 1. Any other result code ends the loop with
                                    // neither success nor wait set.
                                    moreRecords = response.isMore();
                                    successfullsync = !moreRecords;
                                    for (SyncPull.Files file : response.getFiles())
                                    {
                                        DOCFolders folder = new Gson().fromJson(file.getData(), DOCFolders.class);
                                        remoteIDs.add(""+folder.getDoclibcategoryId());
                                        itemList.add(folder);
                                        // recordcount rises before insertList runs, so the count
                                        // saved in history includes a page whose insert then
                                        // throws.
                                        recordcount++;
                                    }
                                    if(itemList.size() > 0)
                                    {
                                        insertList(context, itemList);
                                    }
                                    itemList.clear();
                                    // Later pages continue from this page's server update time
                                    // instead of the start date, and newSync is cleared after the
                                    // first good page.
                                    syncRequest.setNewSync(false);
                                    syncRequest.setUpdatedate(Long.valueOf(response.getUpdateTime()));
                                }
                            }
                            break;
                    }
                }
            }//while more records
            // An empty or partial download leaves local rows untouched and forceClean stays set,
            // so the next sync tries the clean again.
            if(cleanSync && successfullsync && (remoteIDs.size() > 0))
            {
                // Removes every local folder whose id was not downloaded, then clears forceClean
                // on master, which is saved below.
                deleteExceptIDS(context, remoteIDs);
                master.setForceClean(0);
            }
        }
        catch(Exception e)
        {
            // record the failed attempt before passing the error on
            history.setRecords(recordcount);
            // History gets no result here and lastsync and nextsync stay unchanged, so a failed
            // attempt does not move the schedule.
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }
        history.setRecords(recordcount);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        /// if there is more records we do not want to update the sync table
        if(!moreRecords)
        {
            // this will be true if everything came back ok
            if(successfullsync)
            {
                // lastsync and nextsync move forward only here; nextsync is the start time plus
                // frequency, so a frequency of 60,000 puts the next sync one minute after this one
                // began.
                history.setResult(1);
                master.setLastsync(currenttime);
                master.setNextsync(currenttime+master.getFrequency());
            }
            // server asked to wait, try again in an hour
            if(waitfornextsync)
            {
                history.setResult(2);
                master.setNextsync(currenttime + util_Constants.F_HOUR);
            }

            // reset counts finished syncs; when it passes 100 it returns to 0 and the stored
            // history for this sync name is cleaned, which happens once every 101 runs when
            // counting starts from 0.
            master.setReset(master.getReset()+1);
            if(master.getReset() > 100)
            {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        // Master and history are saved on every normal exit from the loop, including results that
        // set neither success nor wait.
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);

        // Rows with active 0 are removed only after an incremental sync; a clean sync skips this,
        // and a failure here is logged without failing the sync.
        if(!cleanSync)
        {
            try
            {
                int inactiverecords = deleteInactive(context);
                Log.i(TAG, "inactive" + inactiverecords);
            }
            catch (Exception e)
            {
                Log.i(TAG, "EXCEPTION deleteInactive"+e.toString());
                e.printStackTrace();
            }
        }
    }
    /**
     * Stores folders from a JSON array of SyncPull.Files passed in, without calling the server. It
     * deletes no rows and writes no history; master is updated and saved only when the array
     * parses, even if it holds no files.
     */
    public void initalSync(Context context, ConnectionState state, SyncMaster master,
                           String data) throws Exception
    {
        Boolean successfullsync = false;
        try
        {
            ArrayList<String> remoteIDs = new ArrayList<>();
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
            if(files != null)
            {
                successfullsync=true;
                ArrayList<DOCFolders> itemList = new ArrayList<DOCFolders>();
                for (SyncPull.Files file : files)
                {
                    DOCFolders item = new Gson().fromJson(file.getData(), DOCFolders.class);
                    remoteIDs.add(""+item.getDoclibcategoryId());
                    itemList.add(item);
                }
                if(itemList.size() > 0)
                {
                    insertList(context, itemList);
                }
                itemList.clear();
            }
        }
        catch(Exception e)
        {
            throw e;
        }
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

        if(successfullsync)
        {
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis()+master.getFrequency());
            // Uses the same reset counter as doSync, so both paths share the history clean-up.
            master.setReset(master.getReset()+1);
            if(master.getReset() > 100)
            {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            Helper_Sync.saveSync(context, master);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList insertList) {
        // Every element must be a DOCFolders, or copying into the typed array throws
        // ArrayStoreException; the result is always true, and failures reach the caller as
        // exceptions from insertFolderList.
        insertFolderList(context, (DOCFolders[]) insertList.toArray(new DOCFolders[insertList.size()]));
        return true;
    }

    /*************************Databse Interface**********************************************************************/
    public static void insertFolderList(Context context, DOCFolders[] folderArray)
    {
        // An empty array returns before the provider is called.
        if(folderArray.length == 0)
            return;

        ArrayList<ContentValues> cvArray = new ArrayList<>();
        for(DOCFolders folder: folderArray)
            cvArray.add(getContentValue(folder));

        try
        {
            // Insert errors are printed and passed up, so doSync does not count these records as synced.
            if (ProviderFolders.bulkInsert(CGAApp.getInstance().getConnect(),
                    cvArray.toArray(new ContentValues[cvArray.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    public static int deleteInactive(Context context)
    {
        try
        {
            // Deletes folders whose active column is '0' and returns how many rows went; 0 means
            // none matched or the delete threw and was logged.
            return CGAApp.getInstance().getConnect().delete("DOC_folders",
                            ("active" + "='0'"),
                            null);
        }
        catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    public static int totalCount(Context context)
    {
        int rtn=0;
        try
        {
            new Helper_DocFolders(context);
            // Counts all rows in DOC_folders; if the query throws, 0 is returned, the same as for
            // an empty table.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},
                    null,null,null,null,null);
            cursor.moveToFirst();
            rtn = cursor.getInt(0);
            cursor.close();
        }
        catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rtn;
    }
    /***********************Not interface to database********************************************/
    private static DOCFolders getFromCursor(Cursor cursor)
    {
        // Reads the row the cursor is already on, so callers must position it first; an empty
        // cursor gives null. The _id column holds the folder's doclibcategoryId.
        if(cursor.getCount() == 0)
            return null;

        DOCFolders rtn = new DOCFolders();

        rtn.setDoclibcategoryId(cursor.getInt(cursor.getColumnIndex("_id")));
        rtn.setName(cursor.getString(cursor.getColumnIndex("name")));
        rtn.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        rtn.setParent(cursor.getInt(cursor.getColumnIndex("parent")));
        rtn.setRead(cursor.getString(cursor.getColumnIndex("read")));
        rtn.setWrite(cursor.getString(cursor.getColumnIndex("write")));
        rtn.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        rtn.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        rtn.setDir(cursor.getString(cursor.getColumnIndex("dir")));
        rtn.setSort(cursor.getString(cursor.getColumnIndex("sort")));

        return rtn;
    }
    private static ContentValues getContentValue(DOCFolders item)
    {
        ContentValues cv = new ContentValues();
        // The folder id goes into _id, the column that getFromCursor reads back and that the
        // delete and lookup queries filter on.
        cv.put("_id", item.getDoclibcategoryId());
        cv.put("name", item.getName());
        cv.put("description", item.getDescription());
        cv.put("parent", item.getParent());
        cv.put("read", item.getRead());
        cv.put("write", item.getWrite());
        cv.put("icon", item.getIcon());
        cv.put("active", item.getActive());
        cv.put("dir", item.getDir());
        cv.put("sort", item.getSort());

        return cv;
    }
    public static int deleteAllRows(Context context)
    {
        try
        {
            // A null where clause deletes every row; the number removed is returned, or 0 after a
            // logged exception.
            return CGAApp.getInstance().getConnect().delete("DOC_folders",null,null);
        }
        catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    public static int deleteExceptIDS(Context context, ArrayList<String> idlist)
    {
        // The ids are joined with util_String.implode and ", " and spliced into the SQL as they
        // are, so each must be valid SQL by itself, as the numeric folder ids from doSync are.
        // doSync calls this only with a non-empty list.
        String where = "_id" + " NOT IN (" + util_String.implode(", ", idlist.toArray(new String[idlist.size()])) + ")";
        try
        {
            return CGAApp.getInstance().getConnect().delete("DOC_folders", where, null);
        }
        catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    public static DOCFolders getFolder(Context context, int parentId)
    {
        DOCFolders rtn=null;
        // parentId is matched against _id, so this returns the folder with that id, not its
        // children; the result is null when no row matches or the query throws.
        String where = "_id"+"='"+parentId+"'";
        try
        {
            new Helper_DocFolders(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    where,
                    null,
                    null,
                    null,
                     null);
            if(cursor != null)
            {
                // On an empty cursor moveToFirst fails and getFromCursor returns null.
                cursor.moveToFirst();
                rtn = getFromCursor(cursor);
                cursor.close();
            }
        }
        catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return rtn;
    }

    public static DOCFolders[] getFolderTreeFiltred(Context context, int parentId, String filter)
    {
        DOCFolders[] rtn=null;
        // Selects the active folders whose parent column equals parentId, which are the direct
        // children of one folder, sorted by name ignoring case.
        String where = "active"+" ='1' AND "+"parent"+" ='"+parentId+"'";
        try
        {
            new Helper_DocFolders(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    where,
                    null,
                    null,
                    null,
                    "name"+" COLLATE NOCASE ASC ");
            if (cursor != null)
            {
                ArrayList<DOCFolders> items = new ArrayList<>();
                cursor.moveToFirst();
                // With no matching rows moveToFirst leaves the cursor after the last row, so the
                // loop is skipped and an empty array is returned; null comes back only if the
                // query throws or gives no cursor.
                while (!cursor.isAfterLast())
                {
                    DOCFolders folder = getFromCursor(cursor);
                    items.add(folder);
                    cursor.moveToNext();
                }

                cursor.close();

                rtn=items.toArray(new DOCFolders[items.size()]);
            }
        }
        catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rtn;
    }

    public static DOCFolders[] getFolderTreeFiltred2(Context context, String filter)
    {
        DOCFolders[] rtn=null;
        // Matches active folders anywhere in the tree whose name contains filter. Because the
        // pattern is bound as an argument, quotes in filter do not change the SQL, but % and _
        // still act as wildcards. For example, filter rep becomes %rep% and matches Reports, since
        // SQLite LIKE ignores ASCII case by default.
        String where = "active"+" ='1' AND "+"name"+" LIKE ? ";
        try
        {
            new Helper_DocFolders(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    where,
                    new String[]{"%"+filter+"%"},
                    null,
                    null,
                    "name"+" COLLATE NOCASE ASC ");
            if (cursor != null)
            {
                ArrayList<DOCFolders> items = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    DOCFolders folder = getFromCursor(cursor);
                    items.add(folder);
                    cursor.moveToNext();
                }

                cursor.close();

                rtn=items.toArray(new DOCFolders[items.size()]);
            }
        }
        catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rtn;
    }

    public static DOCFolders[] getFoldersForIds(Context context, ArrayList<String> idlist)
    {
        DOCFolders[] rtn=null;
        // Unlike the tree queries, this also returns inactive folders; the ids are joined into the
        // IN list the same way as in deleteExceptIDS.
        String where = "_id  IN ("+ util_String.implode(", ", idlist.toArray(new String[idlist.size()]))+")";
        try
        {
            new Helper_DocFolders(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    where,
                    null,
                    null,
                    null,
                    "name"+" COLLATE NOCASE ASC ");
            if (cursor != null)
            {
                ArrayList<DOCFolders> items = new ArrayList<>();
                // As in the tree queries, no matches give an empty array and an exception gives
                // null.
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    DOCFolders folder = getFromCursor(cursor);
                    items.add(folder);
                    cursor.moveToNext();
                }

                cursor.close();

                rtn=items.toArray(new DOCFolders[items.size()]);
            }
        }
        catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rtn;
    }
}
