/*
 * Keeps the local "STD_IA_question" table in step with a server, and reads question rows back out
 * of it for callers. doSync posts paged download requests through util_Network.postSync and turns
 * each returned file's JSON into an IA_Question. It bulk-inserts each page through insertList and
 * insertEmployeeGroupList, then records the outcome on SyncMaster and SyncHistory. initalSync does
 * the same insert for one JSON array supplied by the caller. The static readers share one static
 * SQLiteQueryBuilder, so each of them constructs an instance with a Context first to point that
 * builder at the table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.audits;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.audits.Provider_IAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Question;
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

public class Helper_IAQuestion implements Helper_Base
{
    public static String TAG = Helper_IAQuestion.class.getSimpleName();
    /**
     * Shared by every static reader and replaced on each construction with a Context; the
     * no-argument constructor leaves it untouched, so a reader that skipped construction could
     * find it null.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    private static SQLiteOpenHelper sqliteOpenHelper;

    /**
     * Leaves the shared builder as it is; doSync and insertList still work on such an instance
     * because they write through CGAApp's connection, not the builder.
     */
    public Helper_IAQuestion()
    {
    }

    /**
     * The Context is not read; construction only rebuilds the shared query builder for the
     * question table.
     */
    public Helper_IAQuestion(Context context)
    {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_IA_question");
    }

    /**
     * Pages through the server until a response says there is no more, stores every page, then
     * saves sync state and a history row. The row is saved both on success and, before rethrowing,
     * on failure.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster SyncMaster, SyncHistory SyncHistory, Boolean forceClean) throws Exception
    {
        int total = 0;
        int result = 0;
        Boolean resynch = false;
        Boolean received = false;
        Boolean more = false;
        Boolean complete = false;
        Long start = System.currentTimeMillis();
        SyncPull.Request syncRequest;
        SyncPull.SyncResponse syncResponse;
        SyncPull.Files syncData[]=null;

        syncRequest = new SyncPull().new Request();
        syncRequest.setAction("download");
        syncRequest.setType("IA_Question");
        // The last sync time is kept in milliseconds but sent in seconds, so a stored 90,000 ms
        // goes out as 90.
        syncRequest.setUpdatedate(SyncMaster.getLastsync()/1000);
        syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
        syncRequest.setNewSync(true);

        // A positive force-clean flag on SyncMaster turns forceClean on even when the caller
        // passed false. The flag is cleared only once the final page arrives.
        if(SyncMaster.getForceClean()>0)
        {
            forceClean=true;
        }
        // A zero update time, as on a first sync, is sent as 1 instead. A forced clean also sends
        // 1, plus the force-clean marker.
        if(forceClean|| syncRequest.getUpdatedate()==0)
        {
            syncRequest.setUpdatedate(1L);
            if (forceClean)
            {
                syncRequest.setForceClean(1);
            }
        }
        try
        {
            ArrayList<IA_Question> pullDataArray = new ArrayList<IA_Question>();
            // Unlike pullDataArray, which is cleared for every page, this list collects ids across
            // all pages, so deleteExceptIDS sees the whole received set.
            ArrayList<String> PullIds = new ArrayList<String>();
            more = true;

            while(more){
                // Cleared at the start of each pass, so only a result-1 response reporting more
                // data runs the loop again.
                more=false;
                syncResponse = util_Network.postSync(connectionState, new Gson().toJson(syncRequest), syncRequest.getQueueid());
                // A null response ends paging with received and complete unchanged. If the first
                // call returns null, nothing is marked as a successful sync.
                if(syncResponse==null){break;}

                result=syncResponse.getResult();
                switch(result)
                {
                    case 1: break;
                    // Result 99053 stores true under "delete" in the "Delete" preferences and
                    // empties the table. The check below then ends the loop.
                    case 99053:
                    {
                        SharedPreferences settings = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();

                        Helper_IAQuestion.deleteAllRows(context);
                        break;
                    }
                    // Only flags a retry here; the flag is acted on after the loop.
                    case 99059: resynch=true; break;
                    default: break;
                }
                if(result!=1){more=false;break;}

                pullDataArray.clear();
                if((syncResponse!=null) && (syncResponse.getResult()==1))
                {
                    // complete becomes true on the page where the server reports no further data.
                    more = syncResponse.isMore();
                    complete = !more;
                    syncData = syncResponse.getFiles();

                    for (SyncPull.Files i : syncData)
                    {
                        IA_Question dataClass = new Gson().fromJson(i.getData(), IA_Question.class);
                        // Ids are kept as strings so deleteExceptIDS can join them straight into
                        // its NOT IN list.
                        PullIds.add(dataClass.getIaquestionId() + "");
                        pullDataArray.add(dataClass);
                        total=total+1;
                    }
                    if (pullDataArray.size() > 0)
                    {
                        insertList(context, pullDataArray);
                    }
                    pullDataArray.clear();
                    if(complete){SyncMaster.setForceClean(0);}
                    // Every later page is requested with newSync false, and from the update time
                    // the server just returned, so paging moves forward.
                    syncRequest.setNewSync(false);
                    syncRequest.setUpdatedate((long) syncResponse.getUpdateTime());
                }
                received=true;
            }
            // Pruning only runs after a full forced pass that delivered at least one id, so an
            // empty response never deletes the whole table here.
            if(forceClean&& complete&& PullIds.size()>0)
            {
                deleteExceptIDS(context,PullIds);
                SyncMaster.setForceClean(0);
            }
        }
        catch(Exception e)
        {
            // On failure the record count so far is saved, along with SyncMaster and a history
            // row. Result and last-sync time are left unset, and the exception is rethrown to the
            // caller.
            SyncHistory.setRecords(total);
            SyncMaster.setSearchname(util_Customer.replaceVariables(context, SyncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, SyncMaster);
            Helper_SyncHistory.insert(context, SyncHistory);
            throw e;
        }
        SyncHistory.setRecords(total);
        SyncMaster.setSearchname(util_Customer.replaceVariables(context, SyncMaster.getDisplayname()));
        if(!more)
        {
            // Last sync is set to the time taken before the first request, so the next run asks
            // from that point. A frequency of 3,600,000 schedules the next run one hour after
            // start.
            if(received&& complete)
            {
                SyncHistory.setResult(1);
                SyncMaster.setLastsync(start);
                SyncMaster.setNextsync(start + SyncMaster.getFrequency());
            }
            // A retry request sets result 2 and a next run one hour from the start.
            if(resynch)
            {
                SyncHistory.setResult(2);
                SyncMaster.setNextsync(start + util_Constants.F_HOUR);
            }
            // Counts finished runs. On the run that pushes it past 100, the counter returns to 0
            // and this sync's history is cleaned.
            SyncMaster.setReset(SyncMaster.getReset()+1);
            if(SyncMaster.getReset()>100)
            {
                SyncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context,SyncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, SyncMaster);
        Helper_SyncHistory.insert(context, SyncHistory);
        // After a normal sync, rows the server sent as inactive are removed. Failures are only
        // logged, so they never undo a sync that was already saved.
        if(!forceClean)
        {
            try
            {
                int active = deleteInactive(context);
                Log.i(TAG, "inactive" + active);
            }
            catch (Exception e)
            {
                Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses data as an array of SyncPull.Files and inserts the decoded questions. When the array
     * is not null, it stamps the last and next sync times and saves SyncMaster. It writes no
     * history row and deletes nothing. A null array, from null or "null" input, leaves SyncMaster
     * unsaved.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster SyncMaster, String data) throws Exception
    {
        SyncPull.Files syncData[]=null;
        Boolean result = false;
        try
        {
            ArrayList<String> PullIds = new ArrayList<String>();
            syncData = new Gson().fromJson(data, SyncPull.Files[].class);
            if(syncData!=null)
            {
                result=true;
                ArrayList<IA_Question> pullDataArray = new ArrayList<IA_Question>();
                for (SyncPull.Files i : syncData)
                {
                    IA_Question dataClass = new Gson().fromJson(i.getData(), IA_Question.class);
                    PullIds.add(dataClass.getIaquestionId() + "");
                    pullDataArray.add(dataClass);
                }
                if (pullDataArray.size() > 0)
                {
                    insertList(context, pullDataArray);
                }
                pullDataArray.clear();
            }
        }catch(Exception e)
        {
            throw  e;
        }
        SyncMaster.setSearchname(util_Customer.replaceVariables(context, SyncMaster.getDisplayname()));
        if(result)
        {
            SyncMaster.setLastsync(System.currentTimeMillis());
            SyncMaster.setNextsync(System.currentTimeMillis() + SyncMaster.getFrequency());
            SyncMaster.setReset(SyncMaster.getReset()+1);

            if(SyncMaster.getReset()>100)
            {
                SyncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context,SyncMaster.getName());
            }
            Helper_Sync.saveSync(context, SyncMaster);
        }
    }

    /**
     * Deletes rows whose active column is '0' and returns how many went. On any exception it logs
     * and returns 0.
     */
    public static int deleteInactive(Context context)
    {
        int response = 0;
        try
        {
            response = CGAApp.getInstance().getConnect().delete("STD_IA_question", "active='0'", null);
        }catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return response;
    }

    /**
     * Copies the raw list into an IA_Question array for the bulk insert. Returns true because
     * insert failures surface as exceptions rather than as a false result.
     */
    @Override
    public boolean insertList(Context context, ArrayList data)
    {
        IA_Question dataClasses[] = new IA_Question[data.size()];
        dataClasses = (IA_Question[]) data.toArray(dataClasses);
        insertEmployeeGroupList(context, dataClasses);
        return true;
    }
    /**
     * Converts each question with getContentValue and hands all rows to
     * Provider_IAQuestion.bulkInsert in one call. An empty array returns before the database is
     * touched.
     */
    public static void insertEmployeeGroupList(Context context, IA_Question data[])
    {
        if (data.length == 0)
        { return; }

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (IA_Question single : data){values.add(getContentValue(single));}

        try
        {
            // Insert errors are printed and rethrown, so a sync does not count the page as stored.
            if (Provider_IAQuestion.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch(Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts every row in the table, inactive ones included. Returns 0 if the query throws.
     */
    public static int totalCount(Context context)
    {
        int count=0;
        new Helper_IAQuestion(context);
        try
        {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Reads the cursor's current row, and returns null when the cursor has no rows at all. Its
     * column names, including "do" for display order and "defultValue", must match
     * getContentValue, or stored values will not round-trip.
     */
    private static IA_Question getFromCursor(Cursor c)
    {
        if (c.getCount() == 0) {return null;}
        IA_Question IA_Question = new IA_Question();
        IA_Question.setIaquestionId(c.getInt(c.getColumnIndex("_id")));
        IA_Question.setSectionid(c.getInt(c.getColumnIndex("sectionid")));
        IA_Question.setReference(c.getString(c.getColumnIndex("reference")));
        IA_Question.setQuestion(c.getString(c.getColumnIndex("question")));
        IA_Question.setSpecial(c.getInt(c.getColumnIndex("special")));
        IA_Question.setDisplayorder(c.getInt(c.getColumnIndex("do")));
        IA_Question.setActive(c.getInt(c.getColumnIndex("active")));
        IA_Question.setParentid(c.getInt(c.getColumnIndex("parentid")));
        IA_Question.setHasChildren(c.getInt(c.getColumnIndex("hasChildren")));
        IA_Question.setChildTrigger(c.getInt(c.getColumnIndex("childTrigger")));
        IA_Question.setProcess(c.getString(c.getColumnIndex("process")));
        IA_Question.setQtype(c.getInt(c.getColumnIndex("qtype")));
        IA_Question.setDefaultValue(c.getString(c.getColumnIndex("defultValue")));
        return IA_Question;
    }
    /**
     * The inverse of getFromCursor. The question id goes into "_id", the column that getId and
     * deleteExceptIDS match on.
     */
    private static ContentValues getContentValue(IA_Question data)
    {
        ContentValues cv = new ContentValues();
        cv.put("_id", data.getIaquestionId());
        cv.put("sectionid", data.getSectionid());
        cv.put("reference", data.getReference());
        cv.put("question", data.getQuestion());
        cv.put("special", data.getSpecial());
        cv.put("do", data.getDisplayorder());
        cv.put("active", data.getActive());
        cv.put("parentid", data.getParentid());
        cv.put("hasChildren", data.getHasChildren());
        cv.put("childTrigger", data.getChildTrigger());
        cv.put("process", data.getProcess());
        cv.put("qtype", data.getQtype());
        cv.put("defultValue", data.getDefaultValue());
        return cv;
    }

    /**
     * Empties the table and returns the deleted count, or 0 after a logged exception. The 99053
     * response path relies on it.
     */
    public static int deleteAllRows(Context context)
    {
        int response=0;
        new Helper_IAQuestion(context);
        try
        {
            response=CGAApp.getInstance().getConnect().delete("STD_IA_question", null, null);
        }catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return response;
    }
    /**
     * Joins the ids with ", ", so ["4", "9"] gives "_id NOT IN (4, 9)". All other rows are deleted
     * and their count returned. The ids come from integer question ids, so they form a numeric
     * list.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids)
    {
        int response = 0;
        new Helper_IAQuestion(context);
        String id = util_String.implode(", ", ids.toArray(new String[ids.size()]));
        String where = "_id NOT IN ("+id+")";
        try
        {
            response = CGAApp.getInstance().getConnect().delete("STD_IA_question", where, null);
        }
        catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return response;
    }


    /**
     * Returns active rows ordered by display order ascending. No matching rows gives an empty
     * array; a query error gives null.
     */
    public static IA_Question[] getAll(Context context)
    {
        IA_Question dataArray[] = null;
        IA_Question dataClass;
        new Helper_IAQuestion(context);
        try
        {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    "active ='1'",
                    null,
                    null,
                    null,
                    "do ASC");
            if (c != null)
            {
                // The array is sized from the row count, so filling it in cursor order keeps the
                // index in range.
                dataArray = new IA_Question[c.getCount()];
                int i = 0;
                for (c.moveToFirst(); c.isAfterLast() == false; c.moveToNext())
                {
                    dataClass = getFromCursor(c);
                    dataArray[i]=dataClass;
                    i++;
                }
                c.close();
            }
        }catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
            dataArray = null;
        }
        return dataArray;
    }
    /**
     * Active rows for one section and parent, in display order. sectionID 3 with parent 0 builds
     * "sectionid ='3' AND active ='1' AND parentid='0'".
     */
    public static IA_Question[] getSection(Context context, int sectionID, int parent)
    {
        IA_Question dataArray[] = null;
        IA_Question dataClass;
        String selection="sectionid ='"+sectionID+"'" + " AND active ='1'" + " AND parentid='"+parent+"'" ;
        new Helper_IAQuestion(context);
        try
        {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    selection,
                    null,
                    null,
                    null,
                    "do ASC");
            if (c != null)
            {
                dataArray = new IA_Question[c.getCount()];
                int i = 0;
                for (c.moveToFirst(); c.isAfterLast() == false; c.moveToNext())
                {
                    dataClass = getFromCursor(c);
                    dataArray[i]=dataClass;
                    i++;
                }
                c.close();
            }
        }catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
            dataArray = null;
        }
        return dataArray;
    }

    /**
     * Like getSection but without the section filter, so it returns matching children from every
     * section.
     */
    public static IA_Question[] getParent(Context context, int parent)
    {
        IA_Question dataArray[] = null;
        IA_Question dataClass;
        String selection="active ='1'" + " AND parentid='"+parent+"'";
        new Helper_IAQuestion(context);
        try
        {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    selection,
                    null,
                    null,
                    null,
                    "do ASC");
            if (c != null)
            {
                dataArray = new IA_Question[c.getCount()];
                int i = 0;
                for (c.moveToFirst(); c.isAfterLast() == false; c.moveToNext())
                {
                    dataClass = getFromCursor(c);
                    dataArray[i]=dataClass;
                    i++;
                }
                c.close();
            }
        }catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
            dataArray = null;
        }
        return dataArray;
    }

    /**
     * Fetches a single row by _id whatever its active value. An unknown id gives null, because
     * getFromCursor returns null for an empty cursor.
     */
    public static IA_Question getId(Context context,int id)
    {
        IA_Question dataClass = null;
        String selection= "_id=\""+id+"\"";
        new Helper_IAQuestion(context);
        try
        {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),null,selection,null,null,null,null);
            if (cursor != null)
            {
                cursor.moveToFirst();
                dataClass = getFromCursor(cursor);
                cursor.close();
            }
        }
        catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
            dataClass = null;
        }
        return dataClass;
    }

}
