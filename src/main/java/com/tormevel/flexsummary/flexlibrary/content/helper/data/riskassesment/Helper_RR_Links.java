/*
 * Mirrors a server's link records into the local table behind Provider_RR_Links.CONTENT_URI, where
 * each row has an rrid, a type and an id besides its _id. doSync requests pages of RR_Links
 * changes through util_Network.postSync and parses each returned file into an RR_Links. It writes
 * each page with insertList and insertGroupList, then updates the SyncMaster schedule and stores a
 * SyncHistory row. initalSync performs the same insert from a JSON array it is passed. The
 * remaining static methods count, update, delete and read rows, sharing getContentValue and
 * getFromCursor as the mapping between model fields and columns.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment.Provider_RR_Links;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Links;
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

public class Helper_RR_Links implements Helper_Base {

    public static String TAG = Helper_RR_Links.class.getSimpleName();


    /**
     * ------------------------------------
     * Procedures
     * ------------------------------------
     */


    public void doSync(Context mContext, ConnectionState mState, SyncMaster mMaster, SyncHistory mHistory, Boolean force) throws Exception {
        {

            // Builds one download request for type RR_Links; lastsync is in milliseconds and is
            // divided by 1000, so 12,000 ms is sent as 12.
            SyncPull mPull = new SyncPull();
            SyncPull.Request mRequest = mPull.new Request();
            mRequest.setAction("download");
            mRequest.setType("RR_Links");
            mRequest.setUpdatedate(mMaster.getLastsync() / 1000);
            mRequest.setRecordCount(mRequest.getDefaultRecordCount(mContext));
            mRequest.setNewSync(true);

            // A force-clean flag left on the master from before makes this a forced run too, and
            // it stays set until a forced run finishes with ids below.
            if ((mMaster.getForceClean() > 0) || force) {
                force = true;
            }

            // Updatedate 1 is sent for a first sync (0 after the division) and for any forced run,
            // which also sends force-clean 1.
            if ((mRequest.getUpdatedate() == 0) || (force)) {
                mRequest.setUpdatedate(1L);
                if (force) {
                    mRequest.setForceClean(1);
                }
            }

            boolean response = false;
            // set when the last page was received successfully
            boolean hasSuccess = false;
            Long lTimeStart = System.currentTimeMillis();
            int recordCount = 0;
            // Holds the _id values gathered over every page; they decide which local rows survive
            // a forced run.
            ArrayList<String> ids = new ArrayList<String>();

            try {

                do {
                    hasSuccess = false;

                    // The request is serialized again on each pass, so changes made after a page
                    // (newSync false, a new updatedate) reach the next post.
                    SyncPull.SyncResponse op = util_Network.postSync(mState, new Gson().toJson((mRequest)), mRequest.getQueueid());

                    // No response ends the loop with hasSuccess still false, so the history result
                    // is not set, though the master and history are saved afterwards.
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
                            // Empties the whole table and ends the loop; since no page is marked
                            // as received, the run is not recorded as a success.
                            deleteAllRows(mContext);
                            response = false;
                            break;

                        // server asks for an hourly sync
                        case 99059:
                            response = false;
                            // Ends the loop and schedules the next sync one hour after lTimeStart
                            // instead of after the master's frequency; the value is kept because
                            // the success branch below does not run.
                            mMaster.setNextsync(lTimeStart + util_Constants.F_HOUR);
                            break;

                        default:
                            response = false;
                            break;
                    }


                    ArrayList<RR_Links> gModels = new ArrayList<RR_Links>();

                    if ((op != null) && (op.getResult() == 1)) {

                        // For a successful page, the loop continues only while the server reports
                        // more pages.
                        response = op.isMore();

                        for (SyncPull.Files gFile : op.getFiles()) {

                            RR_Links gMaster = new Gson().fromJson(gFile.getData(), RR_Links.class);

                            // The equipment id is stored as the row _id by getContentValue and is
                            // the key that deleteExceptIDS keeps.
                            ids.add(gMaster.getRrequipmentId() + "");
                            gModels.add(gMaster);
                            recordCount++;
                        }

                        if (gModels.size() > 0) {
                            // Pages are stored as they arrive, so earlier pages remain even if a
                            // later page fails.
                            insertList(mContext, gModels);
                        }

                        gModels.clear();

                        mRequest.setNewSync(false);
                        // Every later request carries the update time from the server's last page
                        // and is no longer flagged as a new sync.
                        mRequest.setUpdatedate((long) op.getUpdateTime());
                        hasSuccess = true;
                    }

                } while (response);


                //--------------------------------------
                // need to remove non server Ids
                //--------------------------------------

                if (force && hasSuccess && (ids.size() > 0)) {
                    // Deletes local rows whose _id never appeared in any page. The guard ensures
                    // the NOT IN list always has at least one id, and the force-clean flag is
                    // cleared only on this path.
                    deleteExceptIDS(mContext, ids);
                    mMaster.setForceClean(0);
                }


            } catch (Exception ex) {
                // Before rethrowing, the partial record count, the master and a history row are
                // still saved; the result stays unset.
                mHistory.setRecords(recordCount);
                mMaster.setSearchname(util_Customer.replaceVariables(mContext, mMaster.getDisplayname()));

                Helper_Sync.saveSync(mContext, mMaster);
                Helper_SyncHistory.insert(mContext, mHistory);
                throw ex;
            }

            mHistory.setRecords(recordCount);
            mMaster.setSearchname(util_Customer.replaceVariables(mContext, mMaster.getDisplayname()));

            // This is a success only when the last page had result 1 and the loop then ended.
            if (hasSuccess && !response) {

                mHistory.setResult(1);
                // Times come from lTimeStart, captured before the first request; a start of T and
                // a frequency of 900,000 ms schedule the next sync at T + 900,000.
                mMaster.setLastsync(lTimeStart);

                mMaster.setNextsync(lTimeStart + mMaster.getFrequency());

                // When this count passes 100, it goes back to 0 and the stored history under this
                // master's name is cleaned.
                mMaster.setReset(mMaster.getReset() + 1);

                if (mMaster.getReset() > 100) {
                    mMaster.setReset(0);
                    Helper_SyncHistory.cleanHistory(mContext, mMaster.getName());
                }
            }

            // Runs after every finished loop, successful or not, so the hourly next sync, the
            // cleared force-clean flag and the search name are all persisted.
            Helper_Sync.saveSync(mContext, mMaster);
            Helper_SyncHistory.insert(mContext, mHistory);

        }
    }

    /**
     * Inserts records from a JSON array of files given by the caller instead of downloading them,
     * then advances the schedule.
     */
    public void initalSync(Context mContext, ConnectionState mState, SyncMaster mMaster, String InitalData) throws Exception {
        boolean hasData = false;

        try {
            ArrayList<String> ids = new ArrayList<String>();
            SyncPull.Files[] gFiles = new Gson().fromJson(InitalData, SyncPull.Files[].class);

            // A null parse result skips the insert and leaves the master unsaved; an empty array
            // is still treated as data and reschedules the master.
            if (gFiles != null) {

                hasData = true;

                ArrayList<RR_Links> gMasters = new ArrayList<RR_Links>();


                for (SyncPull.Files gFile : gFiles) {

                    RR_Links gModel = new Gson().fromJson(gFile.getData(), RR_Links.class);

                    ids.add(gModel.getRrequipmentId() + "");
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
     * Insert Records
     * ------------------------------------
     */

    @Override
    public boolean insertList(Context mContext, ArrayList list) {
        // Only RR_Links items may be in the list, because toArray into an RR_Links array refuses
        // other element types.
        insertGroupList(mContext, (RR_Links[]) list.toArray(new RR_Links[list.size()]));
        return true;
    }

    /**
     * Maps each model through getContentValue and inserts all rows with one bulkInsert call;
     * nothing is sent for an empty array, and a negative result raises a RuntimeException.
     */
    public static void insertGroupList(Context context, RR_Links[] list) {
        if (list.length == 0) {
            return;
        }
        ArrayList<ContentValues> contentValueList = new ArrayList<ContentValues>();
        for (RR_Links model : list) {
            ContentValues values = getContentValue(model);
            contentValueList.add(values);
        }
        if (context.getContentResolver().bulkInsert(Provider_RR_Links.CONTENT_URI, contentValueList.toArray(new ContentValues[contentValueList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
    }

    /**
     * ----------------------------------------
     * Data Management
     * ----------------------------------------
     */

    public static int totalCount(Context context) {
        // Reads the single count(*) value from column 0 of the first row.
        Cursor mCursor = context.getContentResolver().query(Provider_RR_Links.CONTENT_URI, new String[]{"count(*) AS count"}, null, null, null);
        mCursor.moveToFirst();
        int totalCount = mCursor.getInt(0);
        mCursor.close();
        return totalCount;
    }

    /**
     * Convert Cursor Data Into RR_Links Item
     *
     * @param mCursor cursor positioned on the row to read
     * @return RR_Links Item, or null if the cursor is empty
     */
    private static RR_Links getFromCursor(Cursor mCursor) {
        // Null is returned only when the cursor holds no rows; otherwise the current row is read,
        // so the caller moves the cursor first.
        if (mCursor.getCount() == 0) {
            return null;
        }

        RR_Links mRrLinks = new RR_Links();
        // The equipment id maps to _id, and rrid, type and id are read as strings; this must stay
        // the reverse of getContentValue.
        mRrLinks.setRrequipmentId(mCursor.getInt(mCursor.getColumnIndex("_id")));
        mRrLinks.setRrid(mCursor.getString(mCursor.getColumnIndex("rrid")));
        mRrLinks.setType(mCursor.getString(mCursor.getColumnIndex("type")));
        mRrLinks.setId(mCursor.getString(mCursor.getColumnIndex("id")));

        return mRrLinks;
    }

    /**
     * Convert the data into Content Values
     *
     * @param mModel item to convert
     * @return ContentValues of RR_Links Item
     */
    private static ContentValues getContentValue(RR_Links mModel) {
        ContentValues mValue = new ContentValues();
        mValue.put("_id", mModel.getRrequipmentId());
        mValue.put("rrid", mModel.getRrid());
        mValue.put("type", mModel.getType());
        mValue.put("id", mModel.getId());

        return mValue;
    }

    /**
     * Updates the row whose _id equals the model's equipment id with all mapped columns and
     * returns how many rows changed.
     */
    public static int Update(Context mContext, RR_Links mModelItem) {
        ContentValues mContentValues = getContentValue(mModelItem);
        return mContext.getContentResolver().update(
                Provider_RR_Links.CONTENT_URI,
                mContentValues,
                "_id='" + mModelItem.getRrequipmentId() + "'",
                null);
    }


    /**
     * ----------------------------------------
     * Delete Records
     * ----------------------------------------
     */

    public static int deleteAllRows(Context context) {
        return context.getContentResolver()
                .delete(Provider_RR_Links.CONTENT_URI, null, null);
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {

        String notInValues;
        String[] Cats = ids.toArray(new String[ids.size()]);
        // For ids "4" and "9", joined by implode with ", ", the selection reads _id NOT IN (4, 9).
        notInValues = "_id NOT IN (" + util_String.implode(", ", Cats) + ")";

        return context.getContentResolver()
                .delete(Provider_RR_Links.CONTENT_URI, notInValues, null);

    }

    /**
     * ----------------------------------------
     * Select Records
     * ----------------------------------------
     */


    public static RR_Links getItem(Context mContext, int RRLinks) {
        // The id is appended to the URI and the provider applies it; if no row matches,
        // getFromCursor returns null.
        Cursor mCursor = mContext.getContentResolver().query(
                ContentUris.withAppendedId(Provider_RR_Links.CONTENT_URI, RRLinks),
                null,
                null,
                null,
                null);

        if (mCursor != null) {
            mCursor.moveToFirst();
            RR_Links mResult = getFromCursor(mCursor);
            mCursor.close();
            return mResult;
        }
        return null;
    }


    /**
     * -------------------------------
     * RR_Link Table
     * -------------------------------
     */

    public static RR_Links[] getAllEquipmentLinksForRID(Context context, int rrid) {

        // Selects links whose rrid equals the given number and whose type is EQ; for rrid 12 the
        // selection is rrid='12' AND type = 'EQ'.
        Cursor mCursor = context.getContentResolver().query(
                Provider_RR_Links.CONTENT_URI,
                null,
                "rrid='" + rrid + "' AND type = 'EQ'",
                null,
                null);

        if (mCursor != null) {
            // The array is sized to the cursor's row count, so each matching row fills one slot
            // and an empty result gives a zero-length array, not null.
            RR_Links[] mList = new RR_Links[mCursor.getCount()];
            int index = 0;

            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                RR_Links model = getFromCursor(mCursor);
                mList[index] = model;
                index++;
                mCursor.moveToNext();
            }
            mCursor.close();

            return mList;
        }
        return null;
    }
}
