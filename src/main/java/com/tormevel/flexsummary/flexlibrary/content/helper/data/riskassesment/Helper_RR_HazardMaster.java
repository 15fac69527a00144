/*
 * Keeps the local hazard master table behind Provider_RR_HazardMaster.CONTENT_URI in step with a
 * sync server. doSync posts download requests page by page through util_Network.postSync. It turns
 * each returned file's JSON into an RR_HazardMaster and bulk inserts each page through insertList,
 * insertGroupList and getContentValue, then updates the SyncMaster schedule and records a
 * SyncHistory row. initalSync does the same insert and schedule update from a JSON array it is
 * given instead of from the network. The static methods read, count, update and delete rows on the
 * same URI, with getFromCursor and getContentValue as the shared mapping between columns and
 * fields.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment.Provider_RR_HazardMaster;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_HazardMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_RR_HazardMaster implements Helper_Base {

    public static String TAG = Helper_RR_HazardMaster.class.getSimpleName();


    /**
     * ------------------------------------
     * Procedures
     * ------------------------------------
     */

    public void doSync(Context mContext, ConnectionState mState, SyncMaster mMaster, SyncHistory mHistory, Boolean force) throws Exception {

        // The request starts as a new sync, and its updatedate is the last sync time in seconds
        // because getLastsync holds milliseconds; for example, 5,000 ms becomes 5.
        SyncPull mPull = new SyncPull();
        SyncPull.Request mRequest = mPull.new Request();
        mRequest.setAction("download");
        mRequest.setType("RR_Hazard_Master");
        mRequest.setUpdatedate(mMaster.getLastsync() / 1000);
        mRequest.setRecordCount(mRequest.getDefaultRecordCount(mContext));
        mRequest.setNewSync(true);

        // A positive force-clean flag on the master makes this a forced run, so a clean requested
        // earlier keeps being retried until a forced run clears the flag below.
        if ((mMaster.getForceClean() > 0) || force) {
            force = true;
        }

        // A master with no usable last sync (under 1,000 ms gives 0 after the division) or a
        // forced run asks from updatedate 1, and only a forced run also sends the force-clean
        // flag.
        if ((mRequest.getUpdatedate() == 0) || (force)) {
            mRequest.setUpdatedate(1L);
            if (force) {
                mRequest.setForceClean(1);
            }
        }

        // Drives the do-while loop: true means another page is requested.
        boolean response = false;
        // set when the last page was received successfully
        boolean hasSuccess = false;
        Long lTimeStart = System.currentTimeMillis();
        int recordCount = 0;
        // Collects the _id of every record received over all pages, for the forced delete after
        // the loop.
        ArrayList<String> ids = new ArrayList<String>();

        try {

            do {
                hasSuccess = false;

                // The same request object is serialized on every pass, so the newSync and
                // updatedate changes made after a successful page travel with the next request.
                SyncPull.SyncResponse op = util_Network.postSync(mState, new Gson().toJson((mRequest)), mRequest.getQueueid());

                // A null response ends the loop with hasSuccess false, so the run is not marked
                // successful, but the master and history are still saved below.
                if (op == null) {
                    response = false;
                    break;
                }

                switch (op.getResult()) {

                    case 1:
                        response = true;
                        break;

                    // server asks the client to clear its data
                    case 99053:
                        // This empties the whole table and ends the loop. Because no page is
                        // marked as received, the run is not recorded as a success.
                        deleteAllRows(mContext);
                        response = false;
                        break;

                    // server asks for an hourly sync
                    case 99059:
                        response = false;
                        // This ends the loop and sets the next sync one hour from lTimeStart
                        // instead of the master's frequency.
                        mMaster.setNextsync(lTimeStart + util_Constants.F_HOUR);
                        break;

                    default:
                        response = false;
                        break;
                }


                ArrayList<RR_HazardMaster> gModels = new ArrayList<RR_HazardMaster>();

                if ((op != null) && (op.getResult() == 1)) {

                    // Paging goes on only while the server reports more pages; a result other than
                    // 1 leaves response false from the switch and ends the loop.
                    response = op.isMore();

                    for (SyncPull.Files gFile : op.getFiles()) {

                        RR_HazardMaster gMaster = new Gson().fromJson(gFile.getData(), RR_HazardMaster.class);

                        // The hazard config id becomes the row's _id in getContentValue, so it is
                        // also the key that deleteExceptIDS keeps.
                        ids.add(gMaster.getHazardconfigId() + "");
                        gModels.add(gMaster);
                        recordCount++;
                    }

                    if (gModels.size() > 0) {
                        // Each page is written as soon as it is parsed, so rows from earlier pages
                        // stay stored even if a later page fails or throws.
                        insertList(mContext, gModels);
                    }

                    gModels.clear();

                    // Later requests are no longer marked as new, and they carry the update time
                    // this page returned instead of the starting updatedate.
                    mRequest.setNewSync(false);
                    mRequest.setUpdatedate((long) op.getUpdateTime());
                    hasSuccess = true;
                }

            } while (response);


            //--------------------------------------
            // need to remove non server Ids
            //--------------------------------------

            if (force && hasSuccess && (ids.size() > 0)) {
                // Removes every local row whose _id was not in any page. This runs only when the
                // final page succeeded and at least one id arrived, so the NOT IN list is never
                // empty. Clearing the force-clean flag only here means a forced run that fails
                // keeps the flag for the next run.
                deleteExceptIDS(mContext, ids);
                mMaster.setForceClean(0);
            }


        } catch (Exception ex) {
            // On any exception the count so far is recorded, and the master and history are saved
            // before the exception is rethrown; the history result is not set to 1 on this path.
            mHistory.setRecords(recordCount);
            mMaster.setSearchname(util_Customer.replaceVariables(mContext, mMaster.getDisplayname()));

            Helper_Sync.saveSync(mContext, mMaster);
            Helper_SyncHistory.insert(mContext, mHistory);
            throw ex;
        }

        mHistory.setRecords(recordCount);
        mMaster.setSearchname(util_Customer.replaceVariables(mContext, mMaster.getDisplayname()));

        // A run counts as a success only if the last page had result 1 and the server reported no
        // more pages.
        if (hasSuccess && !response) {

            mHistory.setResult(1);
            // Both times are based on lTimeStart, taken before the first request; with a frequency
            // of 3,600,000 ms and a start of T, the next sync is due at T + 3,600,000.
            mMaster.setLastsync(lTimeStart);

            mMaster.setNextsync(lTimeStart + mMaster.getFrequency());

            // reset counts successful runs: when it goes from 100 to 101, it is set back to 0 and
            // the stored history for this master's name is cleaned.
            mMaster.setReset(mMaster.getReset() + 1);

            if (mMaster.getReset() > 100) {
                mMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(mContext, mMaster.getName());
            }
        }

        // Saved whether or not the run succeeded, which keeps an hourly next sync set by result
        // 99059, a cleared force-clean flag and the new search name.
        Helper_Sync.saveSync(mContext, mMaster);
        Helper_SyncHistory.insert(mContext, mHistory);

    }

    /**
     * Loads records from a JSON array of files already in hand, without a request to the server,
     * parsing and bulk inserting them as doSync does for one page.
     */
    public void initalSync(Context mContext, ConnectionState mState, SyncMaster mMaster, String InitalData) throws Exception {
        boolean hasData = false;

        try {
            ArrayList<String> ids = new ArrayList<String>();
            SyncPull.Files[] gFiles = new Gson().fromJson(InitalData, SyncPull.Files[].class);

            // When parsing gives null, nothing is inserted and the master is neither rescheduled
            // nor saved; an array with no elements still counts as data and advances the schedule.
            if (gFiles != null) {

                hasData = true;

                ArrayList<RR_HazardMaster> gMasters = new ArrayList<RR_HazardMaster>();


                for (SyncPull.Files gFile : gFiles) {

                    RR_HazardMaster gModel = new Gson().fromJson(gFile.getData(), RR_HazardMaster.class);

                    ids.add(gModel.getHazardconfigId() + "");
                    gMasters.add(gModel);


                }


                if (gMasters.size() > 0) {
                    insertList(mContext, gMasters);
                }

                gMasters.clear();

            }
        } catch (Exception ex) {
            throw ex;
        }

        mMaster.setSearchname(util_Customer.replaceVariables(mContext, mMaster.getDisplayname()));

        if (hasData) {
            mMaster.setLastsync(System.currentTimeMillis());
            mMaster.setNextsync(System.currentTimeMillis() + mMaster.getFrequency());
            mMaster.setReset(mMaster.getReset() + 1);

            if (mMaster.getReset() > 100) {
                mMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(mContext, mMaster.getName());
            }

            Helper_Sync.saveSync(mContext, mMaster);
        }

    }


    /**
     * ------------------------------------
     * Insert Record
     * ------------------------------------
     */

    @Override
    public boolean insertList(Context mContext, ArrayList list) {
        // The list must hold only RR_HazardMaster items, since toArray into an RR_HazardMaster
        // array rejects any other type.
        insertGroupList(mContext, (RR_HazardMaster[]) list.toArray(new RR_HazardMaster[list.size()]));
        return true;
    }

    /**
     * Converts every model with getContentValue and sends them in one bulkInsert; an empty array
     * returns without calling the provider, and a negative insert count is turned into a
     * RuntimeException.
     */
    public static void insertGroupList(Context context, RR_HazardMaster[] list) {
        if (list.length == 0) {
            return;
        }
        ArrayList<ContentValues> contentValueList = new ArrayList<ContentValues>();
        for (RR_HazardMaster model : list) {
            ContentValues values = getContentValue(model);
            contentValueList.add(values);
        }
        if (context.getContentResolver().bulkInsert(Provider_RR_HazardMaster.CONTENT_URI, contentValueList.toArray(new ContentValues[contentValueList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
    }


    /**
     * ----------------------------------------
     * Data Management
     * ----------------------------------------
     */

    public static int totalCount(Context context) {
        // The projection asks the provider for a single count(*) column, read from the first row
        // as column 0.
        Cursor mCursor = context.getContentResolver().query(Provider_RR_HazardMaster.CONTENT_URI, new String[]{"count(*) AS count"}, null, null, null);
        mCursor.moveToFirst();
        int totalCount = mCursor.getInt(0);
        mCursor.close();
        return totalCount;
    }

    /**
     * Convert Cursor Data Into RR_HazardMaster Item
     *
     * @param mCursor cursor positioned on the row to read
     * @return RR_HazardMaster Item, or null if the cursor is empty
     */
    private static RR_HazardMaster getFromCursor(Cursor mCursor) {
        // Returns null only for a cursor with no rows; otherwise it reads whichever row the cursor
        // is on, so callers must position it first.
        if (mCursor.getCount() == 0) {
            return null;
        }

        RR_HazardMaster mRrHazardMaster = new RR_HazardMaster();
        // Column names and the pairing of _id with the hazard config id must match
        // getContentValue, or rows written and read back would not line up.
        mRrHazardMaster.setHazardconfigId(mCursor.getInt(mCursor.getColumnIndex("_id")));
        mRrHazardMaster.setFilename(mCursor.getString(mCursor.getColumnIndex("filename")));
        mRrHazardMaster.setName(mCursor.getString(mCursor.getColumnIndex("name")));
        mRrHazardMaster.setDisplayorder(mCursor.getInt(mCursor.getColumnIndex("displayorder")));
        mRrHazardMaster.setActive(mCursor.getInt(mCursor.getColumnIndex("active")));
        mRrHazardMaster.setFiledata(mCursor.getString(mCursor.getColumnIndex("filedata")));

        return mRrHazardMaster;
    }

    /**
     * Convert the data into Content Values
     *
     * @param mModel item to convert
     * @return ContentValues of RR_HazardMaster Item
     */
    private static ContentValues getContentValue(RR_HazardMaster mModel) {
        ContentValues mValue = new ContentValues();
        mValue.put("_id", mModel.getHazardconfigId());
        mValue.put("filename", mModel.getFilename());
        mValue.put("name", mModel.getName());
        mValue.put("displayorder", mModel.getDisplayorder());
        mValue.put("active", mModel.getActive());
        mValue.put("filedata", mModel.getFiledata());

        return mValue;
    }

    /**
     * Writes every mapped column to the row whose _id matches the model's hazard config id and
     * returns the provider's count of rows changed.
     */
    public static int Update(Context mContext, RR_HazardMaster mModelItem) {
        ContentValues mContentValues = getContentValue(mModelItem);
        return mContext.getContentResolver().update(
                Provider_RR_HazardMaster.CONTENT_URI,
                mContentValues,
                "_id='" + mModelItem.getHazardconfigId() + "'",
                null);
    }


    /**
     * ----------------------------------------
     * Delete Records
     * ----------------------------------------
     */

    public static int deleteAllRows(Context context) {
        return context.getContentResolver()
                .delete(Provider_RR_HazardMaster.CONTENT_URI, null, null);
    }


    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {

        String notInValues;
        String[] Cats = ids.toArray(new String[ids.size()]);
        // With ids "3" and "7" and implode joining them with ", ", the selection becomes _id NOT
        // IN (3, 7).
        notInValues = "_id NOT IN (" + util_String.implode(", ", Cats) + ")";

        return context.getContentResolver()
                .delete(Provider_RR_HazardMaster.CONTENT_URI, notInValues, null);

    }


    /**
     * ----------------------------------------
     * Select Records
     * ----------------------------------------
     */


    public static RR_HazardMaster getItem(Context mContext, int HazardconfigId) {
        // The id is appended to the content URI, leaving the row filter to the provider; if no row
        // matches, getFromCursor returns null.
        Cursor mCursor = mContext.getContentResolver().query(
                ContentUris.withAppendedId(Provider_RR_HazardMaster.CONTENT_URI, HazardconfigId),
                null,
                null,
                null,
                null);

        if (mCursor != null) {
            mCursor.moveToFirst();
            RR_HazardMaster mResult = getFromCursor(mCursor);
            mCursor.close();
            return mResult;
        }
        return null;
    }


    public static ArrayList<RR_HazardMaster> getAllActive(Context context) {

        // Selects rows whose active column is above 0; the result is an empty list when none match
        // and null only when the provider returns no cursor.
        Cursor mCursor = context.getContentResolver().query(
                Provider_RR_HazardMaster.CONTENT_URI,
                null,
                "active >'0'",
                null,
                null);

        if (mCursor != null) {
            ArrayList<RR_HazardMaster> mList = new ArrayList<RR_HazardMaster>();

            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                RR_HazardMaster model = getFromCursor(mCursor);
                mList.add(model);
                mCursor.moveToNext();
            }
            mCursor.close();

            return mList;
        }
        return null;
    }

}
