/*
 * Keeps the local STD_SBO_Question table in step with a server and answers reads from it. doSync
 * posts download requests page by page, bulk-inserts each page of questions through
 * Provider_SBO_Question, and then records the outcome on the SyncMaster and in a SyncHistory row.
 * initalSync loads one JSON array of files the same way, but without paging or pruning. The read
 * methods share one static SQLiteQueryBuilder, so each of them builds a throwaway instance first
 * to set the builder's table. getContentValue and getFromCursor map between SBO_Question and the
 * same column names.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sbo.Provider_SBO_Question;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_Question;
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

public class Helper_SBO_Question implements Helper_Base {
    public static String TAG = Helper_SBO_Question.class.getSimpleName();
    /**
     * Shared by every static query. Only the Context constructor assigns it, so it stays null
     * until an instance has been built that way.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_SBO_Question() {

    }

    /**
     * The Context is not used. Each call replaces the shared builder with a fresh one bound to
     * STD_SBO_Question.
     */
    public Helper_SBO_Question(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_SBO_Question");
    }

    /**
     * Runs one full download cycle. It loops over pages until the server stops reporting more,
     * tracks every received id for the optional prune, and always saves the module and a history
     * row, whether the run succeeds or throws.
     */
    public void doSync(Context context, ConnectionState connectionState ,SyncMaster module, SyncHistory history, Boolean cleanup) throws Exception {
        ArrayList<String> trackIds = new ArrayList<>();
        int records                = 0;
        SyncPull request           = new SyncPull();
        SyncPull.SyncResponse sync_response;
        boolean has_more = true;
        // Taken before the first request, so lastsync and nextsync are measured from the start of
        // the run and not from its end.
        Long sync_time = System.currentTimeMillis();
        boolean has_rows = false;
        boolean has_error = false;
        boolean has_all = false;

        SyncPull.Request sync_request = request.new Request();
        sync_request.setAction("download");
        sync_request.setType("SBO_Question");
        sync_request.setRecordCount(sync_request.getDefaultRecordCount(context));
        // Lastsync is kept in milliseconds but sent in seconds. For example, 90,500 ms becomes 90.
        sync_request.setUpdatedate(module.getLastsync() / 1000);
        sync_request.setNewSync(true);

        // A pending forceClean on the module turns on cleanup even when the caller passed false.
        if(module.getForceClean()>0){
            cleanup = true;
        }
        // An updatedate of 0, meaning never synced or lastsync below 1000 ms, is sent as 1
        // instead. On a cleanup run, forceClean 1 is also added to the request.
        if (cleanup || sync_request.getUpdatedate() == 0) {
            sync_request.setUpdatedate(1L);
            if (cleanup) {
                sync_request.setForceClean(1);
            }
        }
        try {
            // The loop ends on the last page, on any result other than 1, or on a null response.
            while (has_more) {
                sync_response = util_Network.postSync(connectionState, new Gson().toJson(sync_request), sync_request.getQueueid());
                if (sync_response != null) {
                    switch (sync_response.getResult()) {
                        case 1:
                            ArrayList<SBO_Question> list = new ArrayList<>();
                            if (sync_response != null && sync_response.getResult() == 1) {
                                has_more = sync_response.isMore();
                                has_all = !has_more;
                                for (SyncPull.Files file : sync_response.getFiles()) {
                                    SBO_Question item = new Gson().fromJson(file.getData(), SBO_Question.class);
                                    // Ids are kept as strings so that deleteExceptIDS can join
                                    // them into its NOT IN clause.
                                    trackIds.add("" + item.getSboquestionId());
                                    list.add(item);
                                    records++;
                                }
                                if (list.size() > 0) {
                                    insertList(context, list);
                                }
                                list.clear();
                                // Later pages send newSync false and take the updatedate from the
                                // server's response, so each request continues from where the
                                // previous page ended.
                                sync_request.setNewSync(false);
                                sync_request.setUpdatedate((long) sync_response.getUpdateTime());
                            }
                            // a successful response counts as a completed sync, even without rows
                            has_rows = true;
                            break;
                        // The server signals a wipe. A "delete" flag is stored in the "Delete"
                        // preferences and the table is emptied. has_rows stays false, so lastsync
                        // does not advance.
                        case 99053:
                            has_more = false;
                            SharedPreferences.Editor pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                            pref.putBoolean("delete", true);
                            pref.apply();
                            deleteAllRows(context);
                            break;
                        // An error result stops paging and marks the run for the one-hour retry
                        // further down.
                        case 99059:
                            has_more = false;
                            has_error = true;
                            break;
                        default:
                            has_more = false;
                            break;
                    }
                } else {
                    has_more = false;
                }
            }
            // Prunes rows whose ids were absent from every page of this run. It is skipped when
            // nothing or not the last page arrived, so an empty or partial download does not
            // remove rows.
            if (cleanup && has_all && trackIds.size() > 0) {
                deleteExceptIDS(context, trackIds);
                module.setForceClean(0);
            }
        } catch (Exception e) {
            history.setRecords(records);
            module.setSearchname(util_Customer.replaceVariables(context, module.getDisplayname()));
            Helper_Sync.saveSync(context, module);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }
        history.setRecords(records);
        module.setSearchname(util_Customer.replaceVariables(context, module.getDisplayname()));
        if (!has_more) {
            // Success needs both a good response and the final page. For example, with a frequency
            // of 3,600,000 ms, nextsync becomes sync_time + 3,600,000.
            if (has_rows && has_all) {
                history.setResult(1);
                module.setLastsync(sync_time);
                module.setNextsync(sync_time + module.getFrequency());
            }
            // An error, even on a later page, gives result 2 and a retry one hour after the run
            // started.
            if (has_error) {
				history.setResult(2);
                module.setNextsync(sync_time+ util_Constants.F_HOUR);
            }
            // Counts completed runs. Once the count passes 100, it restarts at 0 and the module's
            // sync history is cleaned.
            module.setReset((module.getReset()+1));
            if(module.getReset()>100){
                module.setReset(0);
                Helper_SyncHistory.cleanHistory(context,module.getName());
            }
        }
        Helper_Sync.saveSync(context, module);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Parses base64_data directly as a JSON array of SyncPull.Files and inserts the items. Any
     * non-null array, even an empty one, counts as rows, so lastsync and nextsync advance. No
     * pruning or history row is written here.
     */
    public void initalSync(Context context, ConnectionState connectionState,SyncMaster module, String base64_data) throws Exception {
        boolean has_rows                = false;

        try {
            ArrayList<String> trackIds = new ArrayList<>();
            Gson gson                  = new Gson();
            ArrayList<SBO_Question> list    = new ArrayList<>();
            SyncPull.Files[] files     = gson.fromJson(base64_data, SyncPull.Files[].class);
            if ((files != null)) {
                has_rows = true;
                for (SyncPull.Files file : files) {
                    SBO_Question item = gson.fromJson(file.getData(), SBO_Question.class);
                    trackIds.add("" + item.getSboquestionId());
                    list.add(item);
                }
                if (list.size() > 0) {
                    insertList(context, list);
                }
                list.clear();
            }
        } catch (Exception e) {
            // A parse or insert failure leaves the module unsaved and unchanged before the
            // exception propagates.
            throw e;
        }
        module.setSearchname(util_Customer.replaceVariables(context, module.getDisplayname()));
        if (has_rows) {
            module.setLastsync(System.currentTimeMillis());
            module.setNextsync(System.currentTimeMillis()+ module.getFrequency());
            module.setReset((module.getReset()+1));
            if(module.getReset()>100){
                module.setReset(0);
                Helper_SyncHistory.cleanHistory(context,module.getName());
            }
            Helper_Sync.saveSync(context, module);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList dataList) {
        // The raw list must hold only SBO_Question objects. Anything else makes toArray throw
        // ArrayStoreException.
        SBO_Question[] data = (SBO_Question[]) dataList.toArray(new SBO_Question[dataList.size()]);
        insertEmployeeGroupList(context,data);
        // Always returns true. A failed insert surfaces instead as the RuntimeException thrown by
        // insertEmployeeGroupList.
        return true;
    }

    /**
     * Does nothing for an empty array. Bulk insert failures are printed and rethrown, so the
     * sync fails.
     */
    public static void insertEmployeeGroupList(Context context, SBO_Question[] dataList) {
        if (dataList.length == 0) {
            return;
        }

        ArrayList<ContentValues> list = new ArrayList<>();
        for (SBO_Question data : dataList) {
            list.add(getContentValue(data));
        }

        try {
            // A negative count from the provider is treated as a failure. Any exception is wrapped
            // in a RuntimeException, which doSync lets escape after saving partial state.
            if (Provider_SBO_Question.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column holds '0' and returns the number deleted, or 0 if the
     * delete throws.
     */
    public static int deleteInactive(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("STD_SBO_Question", "active='0'", null);
        } catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Returns the row count of the table, or 0 when the query throws.
     */
    public static int totalCount(Context context) {
        int count =0;
        try {
            new Helper_SBO_Question(context);
            // The constructor call just above must run first, because it is the only place the
            // static builder gets its table.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return  count;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must position the cursor first.
     */
    private static SBO_Question getFromCursor(Cursor cursor)
    {	
        // An empty cursor yields null instead of an object, which is how getId reports a missing
        // id.
        if(cursor.getCount()==0) return null;
        SBO_Question data   = new SBO_Question();
		 data.setSboquestionId(cursor.getInt(cursor.getColumnIndex("_id")));
		 data.setSectionid(cursor.getInt(cursor.getColumnIndex("sectionid")));
		 data.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
		 data.setHasChildren(cursor.getInt(cursor.getColumnIndex("hasChildren")));
		 data.setChildTrigger(cursor.getInt(cursor.getColumnIndex("childTrigger")));
		 data.setQtype(cursor.getInt(cursor.getColumnIndex("qtype")));
		 // The column is spelled "defultValue" here and in getContentValue, and both spellings
		 // must stay the same.
		 data.setDefaultValue(cursor.getString(cursor.getColumnIndex("defultValue")));
		 data.setReference(cursor.getString(cursor.getColumnIndex("reference")));
		 data.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
		 data.setProcess(cursor.getString(cursor.getColumnIndex("process")));
		 data.setSpecial(cursor.getString(cursor.getColumnIndex("special")));
		 data.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		 data.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return data;
    }

    private static ContentValues getContentValue(SBO_Question data) {
        ContentValues cdata = new ContentValues();
		 // The question id is stored as _id, the key that getId matches and deleteExceptIDS keeps.
		 cdata.put("_id",data.getSboquestionId());
		 cdata.put("sectionid",data.getSectionid());
		 cdata.put("parentid",data.getParentid());
		 cdata.put("hasChildren",data.getHasChildren());
		 cdata.put("childTrigger",data.getChildTrigger());
		 cdata.put("qtype",data.getQtype());
		 cdata.put("defultValue",data.getDefaultValue());
		 cdata.put("reference",data.getReference());
		 cdata.put("question",data.getQuestion());
		 cdata.put("process",data.getProcess());
		 cdata.put("special",data.getSpecial());
		 cdata.put("displayorder",data.getDisplayorder());
		 cdata.put("active",data.getActive());
        return cdata;
    }

    /**
     * Empties the table and returns the number of rows removed, or 0 on exception. doSync calls it
     * when the server signals a wipe.
     */
    public static int deleteAllRows(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("STD_SBO_Question", null, null);
        } catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Deletes every row whose _id is not in ids. doSync calls it only with a nonempty list, after
     * the last page of a cleanup run.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        String whereClause = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        new Helper_SBO_Question(context);
        try {
            return CGAApp.getInstance().getConnect().delete("STD_SBO_Question", whereClause, null);
        } catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Returns active questions in ascending displayorder. An empty table gives an empty array, and
     * an exception gives null.
     */
    public static SBO_Question[] getAll(Context context){
        new Helper_SBO_Question(context);
        String where = "active ='1'";
        try
        {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,null, null,  "displayorder ASC");
            SBO_Question[] ord_items = null;

            if (cursor != null) {
                // The array is sized from getCount and filled in cursor order, so each row lands
                // at its own index.
                ord_items = new SBO_Question[cursor.getCount()];
                int index = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                {
                    ord_items[index] = getFromCursor(cursor);
                    index++;
                }
                cursor.close();
            }
            return ord_items;
        }
        catch (Exception e)
        {
			Log.i(TAG, "EXCEPTION" + e.toString());
            return  null;
        }
    }

    /**
     * Same as getAll, but limited to one sectionid. The id is placed inside quotes in the where
     * text.
     */
    public static SBO_Question[] getSection(Context context, int sectionid){
        String where = "sectionid ='"+sectionid+"' AND active ='1'";
        new Helper_SBO_Question(context);
        try
        {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,null, null,  "displayorder ASC");
            SBO_Question[] ord_items = null;

            if (cursor != null) {
                ord_items = new SBO_Question[cursor.getCount()];
                int index = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                {
                    ord_items[index] = getFromCursor(cursor);
                    index++;
                }
                cursor.close();
            }
            return ord_items;
        }
        catch (Exception e)
        {
			Log.i(TAG, "EXCEPTION" + e.toString());
            return  null;
        }
    }

	/**
	 * Narrows the section query further to questions with the given parentid, which gives the
	 * children of one question within a section.
	 */
	public static SBO_Question[] getSection(Context context, int sectionid, int parentid){
		String where = "sectionid ='"+sectionid+"' AND active ='1' AND parentid='"+parentid+"'";
		new Helper_SBO_Question(context);
		try
		{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,null, null,  "displayorder ASC");
			SBO_Question[] ord_items = null;

			if (cursor != null) {
				ord_items = new SBO_Question[cursor.getCount()];
				int index = 0;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				{
					ord_items[index] = getFromCursor(cursor);
					index++;
				}
				cursor.close();
			}
			return ord_items;
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
			return  null;
		}
	}

	/**
	 * Returns the active children of parentid across all sections, ordered by displayorder.
	 */
	public static SBO_Question[] getParent(Context context, int parentid){
		String where = "active ='1' AND parentid='"+parentid+"'";
		new Helper_SBO_Question(context);
		try
		{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,null, null,  "displayorder ASC");
			SBO_Question[] ord_items = null;

			if (cursor != null) {
				ord_items = new SBO_Question[cursor.getCount()];
				int index = 0;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				{
					ord_items[index] = getFromCursor(cursor);
					index++;
				}
				cursor.close();
			}
			return ord_items;
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
			return  null;
		}
	}

	/**
	 * Looks up a single question by _id, active or not. It returns null when no row matches or the
	 * query throws.
	 */
	public static SBO_Question getId(Context context, int id){
		String where = "_id=\""+id+"\"";
		new Helper_SBO_Question(context);
		try
		{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,null, null,  null);

			SBO_Question item = null;
			if (cursor != null) {
				// The cursor starts before the first row, so it has to be moved before
				// getFromCursor can read it.
				cursor.moveToFirst();
				item = getFromCursor(cursor);
				cursor.close();
			}
			return item;
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
			return  null;
		}
	}
}
