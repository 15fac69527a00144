/*
 * Stores training assessments in UP_TM_assessment and moves the submitted ones off the device,
 * either by pushing them to a server or by writing them to an export file. Rows flagged submitted
 * 0 are listed as pending for an assessor, while rows flagged submitted 1 are what push, export
 * and the push count pick up. Before sending, each assessment is given its answers from
 * Helper_TM_Answer, keyed by the assessment's local id, and is serialised with toString into one
 * request. After a push, each assessment the server accepts is deleted along with its answers, and
 * the sync master and history are updated and saved. Query methods rebuild the shared static query
 * builder before use and log their exceptions instead of throwing; the two sync entry points
 * rethrow instead.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_TM_Assessment implements Helper_Base {

    public Helper_TM_Assessment() {
    }

    /**
     * Shared static builder, reset to the assessment table by each constructor call that precedes
     * a query.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_TM_Assessment.class.getSimpleName();

    // Re-initialises the shared static query builder used by the static queries
    public Helper_TM_Assessment(Context ctx) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_TM_assessment");
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        return false;
    }

    /**
     * Pushes all submitted assessments in one request, deletes the ones the server accepts, then
     * records the outcome on the sync master and history and saves both.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory history, Boolean fulls) throws Exception {

        boolean success = false;
        int pushs = 0;

        // PUSH
        UP_TM_Assessment[] pushCollection = getPush(context);
        SyncPush sync = new SyncPush();
        SyncPush.Response resRetro = null;

        // Request and Files are inner classes, so they must be created through the SyncPush
        // instance.
        SyncPush.Request objInside = sync.new Request();
        objInside.setAction("upload");
        objInside.setType("TM_Assessment");
        // When there is nothing to push, the else branch sets success to whether getPush returned
        // an array: an empty array counts as success, while null, which getPush returns after a
        // failed query, counts as failure.
        if (pushCollection != null && pushCollection.length != 0)
        {
            SyncPush.Files[] archive = new SyncPush.Files[pushCollection.length];
            SyncPush.Files objFile;
            int x = 0;
            for (UP_TM_Assessment event : pushCollection)
            {
                //Append answers to event
                UP_TM_Answer[] answers = Helper_TM_Answer.getPush(context, event.getLocalId());
                // Answers are stored with liid equal to the assessment's local id; they are
                // attached before toString so each file carries its own answers.
                event.setAnswers(answers);

                objFile = sync.new Files();
                objFile.setData(event.toString());
                archive[x] = objFile;
                x++;
            }

            try
            {
                if (archive.length > 0)
                {
                    objInside.setItems(archive);
                    // The whole batch goes in one call; a response result of 1 means the server
                    // processed it, and the per-file results below say which items were accepted.
                    resRetro = util_Network.pushSync(connectionState, objInside.toString());
                    if (resRetro != null && resRetro.getResult() == 1)
                    {
                        for (SyncPush.PushResult result : resRetro.getFiles())
                        {
                            if (result.getResult() == 1)
                            {
                                // Only files with result 1 are deleted, together with their
                                // answers, so rejected assessments stay submitted and are sent
                                // again next time. pushs counts every returned result: for 3
                                // results with 2 accepted, pushs is 3 and 2 assessments are
                                // removed.
                                deleteID(context, result.getLocalid());
                                Helper_TM_Answer.deleteLIID(context, result.getLocalid());
                                success = true;
                            }
                            pushs++;
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // Rethrowing skips the master and history updates below, so a failed network call
                // leaves no history entry for this run.
                throw ex;
            }
        } else success = pushCollection != null;

        // UPDATE SYNC MASTER
        history.setRecords(pushs);
        // The search name is refreshed on every run, whether or not the push succeeded.
        syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));

        if (success)
        {
            history.setResult(1);
            syncMaster.setLastsync(System.currentTimeMillis());
            // E.g. with frequency 3600000 and the current time T, nextsync becomes T + 3600000.
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            // The counter rises by one per successful sync; when it moves from 100 to 101 it
            // returns to 0 and this sync's history is cleaned.
            if (syncMaster.getReset() > 100)
            {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        // Both are saved on success and on failure; on failure only the record count and search
        // name change, and lastsync stays as it was.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Writes the submitted assessments with their answers to a text file instead of sending them,
     * and returns "SUCCESS" or a localised message when there is nothing to export.
     */
    public String doExport(Context context, ConnectionState cs, SyncMaster om) throws Exception {
        String status = "SUCCESS";

        Boolean canRun = true;
        // PUSH
        UP_TM_Assessment[] pushCollection = getPush(context);
        if (pushCollection == null || pushCollection.length == 0) {
            canRun=false;
            // With no items, no file is written and the sync master is left unsaved.
            status = context.getResources().getString(R.string.PX_no_items_to_export);
        }

        SyncPush sync = new SyncPush();
        SyncPush.Request objInside = sync.new Request();
        objInside.setAction("upload");
        objInside.setType("TM_Assessment");

        if (canRun)
        {
            try
            {
                // The directory is the export base path followed by "/Flex/Export/".
                String config = util_FileSystem.getMyExportPath(context)
                        + "/" + "Flex" + "/" + "Export" + "/";

                new ArrayList<String>();
                SyncPush.Files[] archive = new SyncPush.Files[pushCollection.length];
                SyncPush.Files objFile;

                int x = 0;
                for (UP_TM_Assessment event : pushCollection)
                {
                    //Append answers to event
                    UP_TM_Answer[] answers = Helper_TM_Answer.getPush(context, event.getLocalId());
                    event.setAnswers(answers);

                    objFile = sync.new Files();
                    objFile.setData(event.toString());
                    archive[x] = objFile;
                    x++;
                }

                if (archive.length > 0)
                {
                    objInside.setItems(archive);
                    // Unlike doSync, export deletes nothing, so the same assessments remain
                    // submitted and will be picked up by the next sync or export.
                    util_FileSystem.createTextPlainExportFile(context, objInside.toString(), "TM_Assessment.txt", config);
                    // Warning is set to 2 only when a file was written, and the master is saved
                    // right away.
                    om.setWarning(2);
                    Helper_Sync.saveSync(context, om);
                }
            }
            catch (Exception ex)
            {
                ex.getMessage();
                throw ex;
            }
        }

        return status;
    }

    public static void resetSubmitt(Context context, SyncMaster sm){
    }

    /**
     * Counts every assessment row regardless of its submitted flag; returns 0 if the query throws.
     */
    public static int totalCount(Context context) {
        int result = 0;
        try {
            new Helper_TM_Assessment(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[] { "count(*) AS count" },
                    null, null, null, null, null);

            // count(*) always yields exactly one row, so reading column 0 after moveToFirst is
            // valid.
            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return result;
    }

    public static int totalCountPush(Context context) {
        int result = 0;
        // Uses the same filter as getPush, so this equals the number of items a push would send.
        String WHERE = "submitted='1'";

        try {
            new Helper_TM_Assessment(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[] { "count(*) AS count" },
                    WHERE, null, null, null, null);

            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return result;
    }

    public static UP_TM_Assessment[] getPush(Context context) {
        UP_TM_Assessment[] response = null;
        String WHERE = "submitted" + "='1'";

        try {
            new Helper_TM_Assessment(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);

            if(cursor!=null){
                // One slot per submitted row; an empty table gives a zero-length array, and null
                // means the query failed.
                response = new UP_TM_Assessment[cursor.getCount()];

                int x = 0;
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    response[x] = getFromCursor(cursor);
                    x++;

                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return  response;
    }

    public static UP_TM_Assessment getTraining(Context context, int id){
        UP_TM_Assessment response = null;

        String WHERE = "_id" + "='" + id + "'";

        try {
            new Helper_TM_Assessment(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);
            if(cursor!=null){

                cursor.moveToFirst();
                // Returns null when no row has this id, through the count check in getFromCursor.
                response = getFromCursor(cursor);

                cursor.close();
            }

        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return  response;
    }

    static private UP_TM_Assessment getFromCursor(Cursor cursor) {
        UP_TM_Assessment result = null;
        // The zero-count check lets getTraining return null for a missing id.
        if(cursor.getCount()==0){
            return  result;
        } else {
            result = new UP_TM_Assessment();
            result.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
            // The column is named employeeid but is stored on the model as eid, matching
            // getContentValue.
            result.setEid(cursor.getInt(cursor.getColumnIndex("employeeid")));
            result.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
            result.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            result.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
            result.setAssessor(cursor.getInt(cursor.getColumnIndex("assessor")));
            result.setComments(cursor.getString(cursor.getColumnIndex("comments")));
            result.setLat(cursor.getString(cursor.getColumnIndex("lat")));
            result.setLon(cursor.getString(cursor.getColumnIndex("lon")));
            result.setEmployee_signature(cursor.getString(cursor.getColumnIndex("employee_signature")));
            result.setAssessor_signature(cursor.getString(cursor.getColumnIndex("assessor_signature")));
            result.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
            result.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

        }
        return result;
    }

    /**
     * Save and Update pass false, so _id is never written from the model.
     */
    static private ContentValues getContentValue(UP_TM_Assessment model, boolean id){
        ContentValues values = new ContentValues();
        if(id){ values.put("_id", model.getLocalId());}

        values.put("employeeid", model.getEid());
        values.put("mid", model.getMid());
        values.put("date", model.getDate());
        values.put("company", model.getCompany());
        values.put("assessor", model.getAssessor());
        values.put("comments", model.getComments());
        values.put("lat", model.getLat());
        values.put("lon", model.getLon());
        values.put("employee_signature", model.getEmployee_signature());
        values.put("assessor_signature", model.getAssessor_signature());
        values.put("submitted", model.getSubmitted());
        values.put("status", model.getStatus());

        return values;
    }

    static public int deleteAllRows(Context context){
        int response = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            response = db.delete("UP_TM_assessment", null, null);
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return response;
    }

    static public int deleteID(Context context, int _id){
        int response = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            response = db.delete("UP_TM_assessment", "_id" + "=" + _id, null);
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }
        return response;
    }

    static public long Save(Context context, UP_TM_Assessment model){
        long response = 0;

        try {
            ContentValues values = getContentValue(model, false);
            // Returns the new row id, -1 when SQLite rejects the insert, or 0 after an exception.
            response = CGAApp.getInstance().getConnect().insert("UP_TM_assessment", null, values);
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return response;
    }

    static public int Update(Context context, UP_TM_Assessment model){
        int response = 0;
        ContentValues values = getContentValue(model, false);
        try {
            // Updates by the model's local id and returns the number of rows changed, 0 when the
            // id is not found.
            response = CGAApp.getInstance().getConnect().update("UP_TM_assessment",values,"_id" +"='"+ model.getLocalId()+"'", null);
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return response;
    }

    /**
     * Lists the assessments an assessor has not yet submitted, newest date first.
     */
    static public ArrayList<UP_TM_Assessment> getAllPending(Context context, int eid){
        ArrayList<UP_TM_Assessment> response = null;

        String WHERE = "submitted" + "='0' AND " + "assessor" + "='"+eid+"'";

        // The builder is reset outside the try, so the query below always uses the assessment
        // table.
        new Helper_TM_Assessment(context);
        try {
            Cursor cursor = sqlBuilder.query( CGAApp.getInstance().getConnect(),
                    null,
                    WHERE,
                    null,
                    null,
                    null,
                    "date" + " DESC ");

            if(cursor!=null){
                // Zero matching rows yields an empty list; null is returned only if the query
                // throws.
                response = new ArrayList<>();

                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    response.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return  response;
    }
}
