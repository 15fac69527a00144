/*
 * Keeps a local SQLite table of project map icons in step with a server and reads it back. doSync
 * requests pages of icon records through util_Network.postSync and writes each page with the
 * provider's bulk insert. It also deletes the image files of inactive icons and records the
 * outcome on the SyncMaster and a SyncHistory row. initalSync loads the same kind of records from
 * a JSON array string. The static readers share one SQLiteQueryBuilder that only the Context
 * constructor sets up, so each reader creates an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_ProjectMapIcon;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectMapIcon;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class Helper_ProjectMapIcons implements Helper_Base {
    public static String TAG = Helper_ProjectMapIcons.class.getSimpleName();
    Session sess;
    ConnectionState cState;
    /**
     * Shared by all instances and static readers, and null until a Context constructor has run; a
     * reader that skipped that step would hit a null builder inside its try block and return its
     * fallback value.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the shared query builder untouched.
     */
    public Helper_ProjectMapIcons() {
    }

    /**
     * Each call replaces the shared builder with a new one bound to the icon table; the context is
     * not used.
     */
    public Helper_ProjectMapIcons(Context con) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_PP_icons");
    }

    //region THREAD
    public void doSync(Context con, ConnectionState cstate, SyncMaster sync, SyncHistory resH, Boolean reset) throws Exception {

        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("PPMapIcon");
        request.setRecordCount(request.getDefaultRecordCount(con));
        // The stored last sync is in milliseconds and the request takes seconds, e.g. 5000 ms
        // becomes 5.
        request.setUpdatedate(sync.getLastsync() / 1000);
        request.setNewSync(true);
        // A pending force clean on the sync record overrides the reset argument.
        if(sync.getForceClean()>0) {
            reset = true;
        }
        // On a reset, or when no earlier sync exists (a last sync under 1000 ms gives 0), the
        // update date 1 asks for the whole set; force clean is requested only on a reset.
        if (reset || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if(reset) {
                request.setForceClean(1);
            }
        }

        Long timeStart = System.currentTimeMillis();
        int result = 0;
        int countSync = 0;
        Exception exp = null;
        Boolean moreRecords = true;
        Boolean failed = false;
        Boolean success = false;
        SyncPull.Files[] file = null;
        // Holds the ID of every record received across all pages, which a reset uses to drop rows
        // the server no longer sent.
        ArrayList<String> siteworkIds = new ArrayList<String>();

        try {
            while (moreRecords) {

                SyncPull.SyncResponse response = null;

                    // The request is sent again on each pass, carrying the update time and newSync
                    // flag changed by the previous page.
                    response = util_Network.postSync(cstate, new Gson().toJson(request), request.getQueueid());

                // A missing response ends the run with success still false, so the last sync time
                // is not advanced and no result is set.
                if (response == null) {
                    moreRecords = false;
                    break;
                }
                result = response.getResult();
                switch (result) {
                	// Sets the "delete" flag in the "Delete" preferences and empties the table;
                	// success stays false, so the last sync time is kept.
                	case 99053:
	                	SharedPreferences sp = con.getSharedPreferences("Delete", Context.MODE_PRIVATE);
	                    SharedPreferences.Editor edit = sp.edit();
	                    edit.putBoolean("delete", true);
	                    edit.apply();
	                    deleteAllRows(con);
	                    moreRecords = false;
                        break;
                	// Marked as failed, which the finally block turns into result 2 and a retry
                	// one hour later.
                	case 99059:
		                failed = true;
	                	moreRecords =false;
                        break;
                    case 1:
                        if (response != null) {
                            // The server says whether another page follows, and that alone keeps
                            // the loop going.
                            moreRecords = response.isMore();

                            file = response.getFiles();
                            ArrayList<ProjectMapIcon> objs = new ArrayList<>();

                            for (SyncPull.Files f : file) {
                                ProjectMapIcon njson = new Gson().fromJson(f.getData(), ProjectMapIcon.class);
                                siteworkIds.add("" + njson.getProjectmapiconsId());
                                objs.add(njson);

                                //Delete those that are not active
                                countSync++;
                                File mi;
                                // The image file is named after the icon ID plus ".jpg". An
                                // inactive icon loses its file here, but its row stays until
                                // deleteInactive runs at the end.
                                String path = util_FileSystem.getPhotoPath(con, 15);
                                mi = new File(path + njson.getProjectmapiconsId() + ".jpg");
                                if (njson.getActive() < 1) {
                                    if (mi.exists()) {
                                        mi.delete();
                                    }
                                }
                            }
                            //Insert
                            if(objs.size()>0) {
                                insertList(con, objs);
                            }
                            objs.clear();

                            // The next page is requested from the server's reported update time,
                            // not from the original last sync.
                            request.setNewSync(false);
                            request.setUpdatedate(Long.valueOf(response.getUpdateTime()));

                        }
                        // Success means the last page has arrived.
                        success = !moreRecords;
                        break;
                	default:
                        // Any other result code stops the loop with neither success nor failed
                        // set, so no result is recorded.
                        moreRecords = false;
                        break;
                }
            }

            // This runs only when the last page and at least one ID came back, so an empty or
            // partial reset response never deletes rows. The force-clean flag stays set until then.
            if (reset&&success&&siteworkIds.size() > 0) {
                deleteExceptIDS(con, siteworkIds);
                sync.setForceClean(0);
            }

        } catch (Exception ex) {
            // The exception is held so the finally block can still save the sync record and
            // history before it is thrown again.
            exp = ex;
        } finally {
            // Counts every record received, including pages processed before an error.
            resH.setRecords(countSync);
            sync.setSearchname(util_Customer.replaceVariables(con, sync.getDisplayname()));
            // The outcome is only recorded when no exception occurred and the loop ended.
            if(exp == null && !moreRecords) {
                if (success) {
                    resH.setResult(1);
                    sync.setLastsync(timeStart);
                    sync.setNextsync(timeStart + sync.getFrequency());
                }
                if (failed) {
                    resH.setResult(2);
                    sync.setNextsync(timeStart + util_Constants.F_HOUR);
                }

                // Counts completed runs; when the counter goes from 100 to 101 it resets to 0 and
                // old history rows are cleaned.
                sync.setReset(sync.getReset() + 1);
                if (sync.getReset() > 100) {
                    sync.setReset(0);
                    //Validate if the list should delete de old records of history rows
                    Helper_SyncHistory.cleanHistory(con, sync.getName());
                }
            }
            // The sync record and history row are saved even when an exception is about to be
            // thrown.
            Helper_Sync.saveSync(con,sync);
            Helper_SyncHistory.insert(con, resH);
            if (exp != null) {
                // Throwing here skips deleteInactive, so inactive rows stay in the table after a
                // failed run.
                throw exp;
            }
            try {
                // Inactive rows are removed after every run that did not throw, whatever the
                // result code.
                int inactive = deleteInactive(con);
                Log.i(TAG, "inactive" + inactive);
            } catch (Exception e) {
                Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
                e.printStackTrace();
            }
        }
    }
    //endregion

    //region COPY
    public void initalSync(Context con,ConnectionState cstate, SyncMaster syncM, String path) throws Exception {
        // Becomes true when the string parses to a non-null array, even an empty one.
        Boolean syncComplete = false;
        try {
            ArrayList<String> ids = new ArrayList<String>();
            Gson gson = new Gson();

            SyncPull.Files[] files;

            // The path argument is parsed directly as JSON text holding an array of sync files.
            files = gson.fromJson(path, SyncPull.Files[].class);

            if (files != null) {
                syncComplete = true;
                ArrayList<ProjectMapIcon> objs = new ArrayList<>();
                for (SyncPull.Files f : files) {
                    ProjectMapIcon njson = new Gson().fromJson(f.getData(), ProjectMapIcon.class);
                    ids.add("" + njson.getProjectmapiconsId());
                    objs.add(njson);
                }
                if(objs.size()>0) {
                    insertList(con, objs);
                }
                objs.clear();
            }
        } catch (Exception ex) {
            // On a parse or insert error the sync record is not updated or saved.
            throw ex;
        }
        syncM.setSearchname(util_Customer.replaceVariables(con, syncM.getDisplayname()));
        // Unlike doSync, no history row is written, inactive image files are kept, and no rows are
        // removed by ID.
        if (syncComplete) {
            syncM.setLastsync(System.currentTimeMillis());
            syncM.setNextsync(System.currentTimeMillis() + syncM.getFrequency());
            syncM.setReset(syncM.getReset() + 1);
            if (syncM.getReset() > 100) {
                syncM.setReset(0);
                //Validate if the list should delete de old records of history rows
                Helper_SyncHistory.cleanHistory(con, syncM.getName());
            }
            Helper_Sync.saveSync(con,syncM);
        }
    }

    //endregion

    @Override
    public boolean insertList(Context con, ArrayList objList) {
        // Every element must be a ProjectMapIcon, otherwise toArray throws. A failed bulk insert
        // is thrown to the caller.
        insertmoduleList(con, (ProjectMapIcon[]) objList.toArray(new ProjectMapIcon[objList.size()]));
        // Returns true whenever the insert does not throw.
        return true;
    }

    /**
     * Turns each icon into column values and writes them all in one bulk insert on the app's
     * shared connection.
     */
    public static void insertmoduleList(Context con, ProjectMapIcon[] projArray) {
        // An empty array returns without calling the provider.
        if (projArray.length == 0) {
            return;
        }
        ArrayList<ContentValues> valueList = new ArrayList<>();
        for (ProjectMapIcon proj : projArray) {
            valueList.add(getContentValue(proj));
        }

        try {
            // Insert errors are printed and passed to the caller.
            if (Provider_ProjectMapIcon.bulkInsert(CGAApp.getInstance().getConnect(), valueList.toArray(new ContentValues[valueList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including a negative insert count, reaches the caller as a
            // RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }

    }

    //region Delete
    public static int deleteInactive(Context con) {
        try {
            // Returns the number of deleted rows, or 0 when the delete throws.
            String where = "active='0'";
            return CGAApp.getInstance().getConnect().delete("STD_PP_icons", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    //endregion

    //region CURSOR
    public static int totalCount(Context con) {
        // Stays 0 on any error, so a failure cannot be told apart from an empty table.
        int result = 0;
        try {
            // Sets up the shared builder that the query below depends on.
            new Helper_ProjectMapIcons(con);
            String[] projection = {"count(*) AS count"};
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), projection, null, null, null, null, null);
            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return result;
    }

    /**
     * Returns null for an empty cursor; otherwise reads the row the caller has already moved to,
     * mapping _ID to the icon ID.
     */
    private static ProjectMapIcon getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        ProjectMapIcon proj = new ProjectMapIcon();
        proj.setProjectmapiconsId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        proj.setName(cursor.getString(cursor.getColumnIndex("name")));
        proj.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
        proj.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        proj.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        proj.setFiledata(cursor.getString(cursor.getColumnIndex("filedata")));
        return proj;
    }

    /**
     * Writes the same columns that getFromCursor reads, putting the server's icon ID into _ID.
     */
    private static ContentValues getContentValue(ProjectMapIcon proj) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, proj.getProjectmapiconsId());
        values.put("name", proj.getName());
        values.put("filename", proj.getFilename());
        values.put("displayorder", proj.getDisplayorder());
        values.put("active", proj.getActive());
        values.put("filedata", proj.getFiledata());
        return values;
    }
    //endregion

    //region DELETE
    public static int deleteAllRows(Context con) {
        try {
            // A null where clause deletes every row.
            String where = null;
            return CGAApp.getInstance().getConnect().delete("STD_PP_icons", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static int deleteExceptIDS(Context con, ArrayList<String> ids) {

        // IDs are joined into a NOT IN list, e.g. ["4", "9"] gives "_id NOT IN (4, 9)"; doSync
        // only calls this with at least one ID.
        String where = BaseColumns._ID + " NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            return CGAApp.getInstance().getConnect().delete("STD_PP_icons", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    //endregion

    //region Fuctions
    public static ProjectMapIcon getIconID(Context con, int id) {
        ProjectMapIcon proj = null;
        // The ID is compared as quoted text, e.g. 7 gives _id="7".
        String where = BaseColumns._ID + "=\"" + id + "\"";
        new Helper_ProjectMapIcons(con);

        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                // When nothing matches, the cursor count is 0 and getFromCursor returns null.
                cursor.moveToFirst();
                proj = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return proj;
    }

    public static ArrayList<ProjectMapIcon> getMapsIcons(Context con) {
        // Only active icons are returned.
        String where = "active ='1'";

        new Helper_ProjectMapIcons(con);

        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                ArrayList<ProjectMapIcon> objList = new ArrayList<>();
                cursor.moveToFirst();
                // An empty table yields an empty list; null comes back only if the query throws or
                // returns no cursor.
                while (!cursor.isAfterLast()) {
                    ProjectMapIcon proj = getFromCursor(cursor);
                    objList.add(proj);
                    cursor.moveToNext();
                }
                cursor.close();
                return objList;

            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    //endregion

}
