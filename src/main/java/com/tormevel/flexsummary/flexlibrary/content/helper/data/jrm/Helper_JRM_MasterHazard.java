/*
 * Keeps the master hazard table STD_JRM_hazard in step with a server. doSync posts paged download
 * requests through util_Network.postSync and decodes each returned file into a JRM_MasterHazard
 * with Gson. It bulk-inserts each page through Provider_JRM_MasterHazard and moves the request's
 * update time forward until the server reports no more pages; it then records the outcome on the
 * SyncMaster and SyncHistory and saves both. initalSync applies the same decoding and insert to
 * JSON the caller already holds. The static read and delete methods share a query builder that the
 * Context constructor binds to the table, so each builder-based method constructs an instance
 * first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterHazard;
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

public class Helper_JRM_MasterHazard implements Helper_Base {
    public static String TAG = Helper_JRM_MasterHazard.class.getSimpleName();

    private static SQLiteOpenHelper sqliteOpenHelper;
    /**
     * Shared by every static query method and set only by the Context constructor; it is null
     * until an instance has been built with a context.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    public Helper_JRM_MasterHazard() {
    }

    /**
     * Replaces the shared builder with a new one bound to STD_JRM_hazard; the context is not read.
     */
    public Helper_JRM_MasterHazard(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_JRM_hazard");

    }


    /**
     * The first request sends lastsync divided by 1000, which turns milliseconds into seconds: a
     * lastsync of 5000 is sent as 5.
     */
    public void doSync(Context c, ConnectionState cMS, SyncMaster sm, SyncHistory sh, Boolean forceClean) throws Exception {

        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();

        request.setAction("download");
        request.setType("JRM_MasterHazard");
        request.setUpdatedate(sm.getLastsync() / 1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(c));

        // A pending force-clean count on the SyncMaster overrides a false forceClean from the
        // caller.
        if (sm.getForceClean() > 0) {
            forceClean = true;
        }

        // Asks for a full download by sending update date 1. This happens when cleaning, or when
        // there was no earlier sync; any lastsync under 1000 ms truncates to 0 and counts as none.
        if (forceClean || request.getUpdatedate() == 0) {
            request.setUpdatedate(new Long(1));
            if (forceClean) {
                request.setForceClean(1);
            }
        }

        JRM_MasterHazard stuff;
        SyncPull.SyncResponse syncResponse;
        boolean returnmore = true;
        int totalDownloads = 0;
        boolean inserted = false;
        boolean notified = false;
        // Holds the id of every record received across all pages, so a forced clean can delete the
        // rows the server no longer sends.
        ArrayList<String> tempIDS = new ArrayList<String>();
        Long tsLong = null;


        try {

            // Each pass posts the request once. The loop ends on a null response, on any result
            // other than 1, or when result 1 reports no more pages.
            while (returnmore == true) {
                inserted = false;

                // Captured for each page, so the saved lastsync is the time the last page was
                // requested, not the time the sync finished.
                tsLong = System.currentTimeMillis();

                // POST TO WEB SNYC
                syncResponse = util_Network.postSync(cMS, new Gson().toJson(request), request.getQueueid());

                if (syncResponse != null) {
                    switch (syncResponse.getResult()) {
                        case 1:
                            returnmore = false;

                            ArrayList<JRM_MasterHazard> items = new ArrayList<JRM_MasterHazard>();

                            if (syncResponse != null && syncResponse.getResult() == 1) {
                                // Only this path can keep the loop going, when the server says
                                // more pages remain.
                                returnmore = syncResponse.isMore();
                                for (SyncPull.Files file : syncResponse.getFiles()) {

                                    stuff = new Gson().fromJson(file.getData(), JRM_MasterHazard.class);
                                    tempIDS.add(stuff.getMasterhazardId() + "");
                                    items.add(stuff);
                                    totalDownloads++;

                                }


                                if (items.size() > 0) {
                                    insertList(c, items);
                                }
                                items.clear();
                                // Later pages ask for records changed since this response's update
                                // time, with newSync false.
                                request.setNewSync(false);
                                request.setUpdatedate((long) syncResponse.getUpdateTime());
                            }
                            // Set even when the page held no files, so an empty result-1 page
                            // still counts as a success.
                            inserted = true;
                            break;
                        // Sets the "delete" preference and empties the table. inserted is not set
                        // on this path, so lastsync and nextsync keep their old values.
                        case 99053:
                            SharedPreferences delSwitch = c.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = delSwitch.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();

                            deleteAllRows(c);
                            returnmore = false;
                            break;
                        // Treated as a notice rather than a failure: result 2 and a retry one
                        // F_HOUR later are recorded after the loop.
                        case 99059:
                            notified = true;
                            returnmore = false;
                            break;
                        // Any other result ends the loop with inserted still false, so the sync
                        // times are left as they were.
                        default:
                            returnmore = false;
                            break;

                    }
                } else {
                    returnmore = false;
                }

            }

            // inserted is reset on every pass, so it reflects only the last page. Cleanup and
            // clearing of the force-clean flag happen only after a forced clean whose last page
            // had result 1 and at least one id, so an empty download leaves the flag set for the
            // next run.
            if (forceClean == true && inserted) {
                if (tempIDS.size() > 0) {
                    deleteExceptIDS(c, tempIDS);
                    sm.setForceClean(0);
                }
            }

        } catch (Exception ex) {
            // On failure the download count, search name and history entry are still saved before
            // the exception is rethrown; sync times are not advanced.
            sh.setRecords(totalDownloads);
            sm.setSearchname(util_Customer.replaceVariables(c, sm.getDisplayname()));
            Helper_Sync.saveSync(c, sm);
            Helper_SyncHistory.insert(c, sh);
            throw ex;
        }

        sh.setRecords(totalDownloads);

        sm.setSearchname(util_Customer.replaceVariables(c, sm.getDisplayname()));

        if (returnmore == false) {
            if (inserted) {
                sh.setResult(1);
                sm.setLastsync(tsLong);
                sm.setNextsync(tsLong + sm.getFrequency());
            }
            // If an earlier page inserted and a later one is notified, result 2 and the F_HOUR
            // retry are saved and lastsync does not move.
            if (notified) {
                sh.setResult(2);
                sm.setNextsync(tsLong + util_Constants.F_HOUR);
            }
            // Every finished run increments reset. When it passes 100 it wraps to 0 and this sync
            // name's history is cleaned, so starting from 0 the clean happens on the 101st run.
            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(c, sm.getName());
            }
        }

        Helper_Sync.saveSync(c, sm);
        Helper_SyncHistory.insert(c, sh);

    }


    /**
     * Decodes a JSON array of SyncPull.Files that the caller already has, and inserts the records
     * without a network call or a history entry. If the JSON parses to null, nothing is recorded;
     * otherwise the sync times move forward, even for an empty array.
     */
    public void initalSync(Context c, ConnectionState cMs, SyncMaster sm, String data) throws Exception {
        JRM_MasterHazard stuff;
        Boolean inserted = false;

        try {
            ArrayList<String> tempIDS = new ArrayList<String>();
            ArrayList<JRM_MasterHazard> list = new ArrayList<JRM_MasterHazard>();
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
            if (files != null) {
                inserted = true;
                for (SyncPull.Files file : files) {

                    stuff = new Gson().fromJson(file.getData(), JRM_MasterHazard.class);
                    tempIDS.add(stuff.getMasterhazardId() + "");
                    list.add(stuff);

                }

                if (list.size() > 0) {
                    insertList(c, list);
                }
                list.clear();

            }
        } catch (Exception ex) {
            throw ex;
        }

        sm.setSearchname(util_Customer.replaceVariables(c, sm.getDisplayname()));

        if (inserted) {
            // The two clock reads are separate, so nextsync can be a few milliseconds later than
            // lastsync plus frequency.
            sm.setLastsync(System.currentTimeMillis());
            sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());

            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(c, sm.getName());
            }
            Helper_Sync.saveSync(c, sm);
        }
    }


    @Override
    public boolean insertList(Context context, ArrayList mList) {
        // toArray throws ArrayStoreException if any element is not a JRM_MasterHazard. A failed
        // bulk insert is rethrown below.
        insertEmployeeGroupList(context, (JRM_MasterHazard[]) mList.toArray(new JRM_MasterHazard[mList.size()]));
        return true;
    }


    /**
     * An empty array returns at once. A negative bulkInsert result, or any exception, becomes a
     * RuntimeException, so a failed page ends doSync through its catch block.
     */
    public static void insertEmployeeGroupList(Context context, JRM_MasterHazard[] cmtList) {
        if (cmtList.length == 0) {
            return;
        }

        ArrayList<ContentValues> arrContentValues = new ArrayList<ContentValues>();

        for (JRM_MasterHazard cmt : cmtList) {
            ContentValues cv = getContentValue(cmt);
            arrContentValues.add(cv);
        }
        try {

            if (Provider_JRM_MasterHazard.bulkInsert(CGAApp.getInstance().getConnect(), arrContentValues.toArray(new ContentValues[arrContentValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception exception) {
            exception.printStackTrace();
            throw new RuntimeException(exception);
        }
    }


    /**
     * Calls the connection directly and returns the number of inactive rows deleted, or 0 on
     * exception.
     */
    public static int deleteInactive(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("STD_JRM_hazard", "active='0'", null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    public static int totalCount(Context context) {

        // Binds the shared builder to this table; the query below depends on it.
        new Helper_JRM_MasterHazard(context);

        int count = 0;

        try {

            // Reads the one count column with getInt(0); an exception leaves the result at 0.
            final Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count"}, null, null, null, null, null);

            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return count;

    }

    /**
     * Maps the current row by column name and returns null only when the cursor holds no rows at
     * all.
     */
    private static JRM_MasterHazard getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        JRM_MasterHazard jrmMasterHazard = new JRM_MasterHazard();

        jrmMasterHazard.setMasterhazardId(cursor.getInt(cursor.getColumnIndex("_id")));
        jrmMasterHazard.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        jrmMasterHazard.setName(cursor.getString(cursor.getColumnIndex("name")));
        jrmMasterHazard.setImage(cursor.getString(cursor.getColumnIndex("image")));
        jrmMasterHazard.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        jrmMasterHazard.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        jrmMasterHazard.setImagedata(cursor.getString(cursor.getColumnIndex("imagedata")));

        return jrmMasterHazard;
    }

    private static ContentValues getContentValue(JRM_MasterHazard stuff) {


        ContentValues cv = new ContentValues();


        // The server-supplied id is stored as _id, which is what deleteExceptIDS later matches
        // against.
        cv.put("_id", stuff.getMasterhazardId());
        cv.put("typeid", stuff.getTypeid());
        cv.put("name", stuff.getName());
        cv.put("image", stuff.getImage());
        cv.put("displayorder", stuff.getDisplayorder());
        cv.put("active", stuff.getActive());
        cv.put("imagedata", stuff.getImagedata());

        return cv;
    }


    /**
     * Empties the table and returns the deleted count, or 0 on exception; doSync calls it on
     * result 99053.
     */
    public static int deleteAllRows(Context context) {

        new Helper_JRM_MasterHazard(context);

        try {
            return CGAApp.getInstance().getConnect().delete("STD_JRM_hazard", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }


    /**
     * doSync calls this after a forced clean: if ids 3 and 8 were received, every row except those
     * two is deleted.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> tempIDS) {

        new Helper_JRM_MasterHazard(context);

        String sqlWhere = "_id NOT IN (" + util_String.implode(", ", tempIDS.toArray(new String[tempIDS.size()])) + ")";

        try {
            return CGAApp.getInstance().getConnect().delete("STD_JRM_hazard", sqlWhere, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;

    }


    /**
     * Returns active hazards of one typeid sorted by displayorder ascending; no match gives an
     * empty list, and an exception gives null.
     */
    public static ArrayList<JRM_MasterHazard> getAll(Context context, int typeid) {
        String sqlWhere = "active ='1' AND typeid='" + typeid + "'";

        new Helper_JRM_MasterHazard(context);

        try {

            final Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sqlWhere, null, null, null, "displayorder ASC");

            if (cursor != null) {
                ArrayList<JRM_MasterHazard> items = new ArrayList<JRM_MasterHazard>();
                // With an empty cursor, isAfterLast is already true after moveToFirst, so nothing
                // is added.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    JRM_MasterHazard masterHazard = getFromCursor(cursor);
                    items.add(masterHazard);
                    cursor.moveToNext();
                }
                cursor.close();
                return items;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return null;

    }


    /**
     * Returns the row with this _id, or null when none matches or the query throws.
     */
    public static JRM_MasterHazard getId(Context context, int id) {
        String sqlWhere = "_id=\"" + id + "\"";

        new Helper_JRM_MasterHazard(context);

        try {
            final Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sqlWhere, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                JRM_MasterHazard masterHazard = getFromCursor(cursor);
                cursor.close();
                return masterHazard;
            }

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;

    }


}
