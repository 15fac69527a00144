/*
 * Keeps the local table DATA_SDS_document in step with a server and answers lookups against it.
 * doSync posts paged download requests through util_Network.postSync and turns each returned file
 * into SDS_documents. For documents already saved on the device with an older version, it
 * downloads the new file. It then bulk-inserts each page, records the run in SyncMaster and
 * SyncHistory, and prunes rows. initalSync stores a payload fetched elsewhere in the same way. The
 * static query helpers share one static SQLiteQueryBuilder that only the Context constructor sets,
 * so each of them builds an instance before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sds;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sds.ProviderSDS_documents;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_DocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_documents;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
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
import java.io.IOException;
import java.util.ArrayList;

public class Helper_SDS_Documents implements Helper_Base {
    public static String TAG = Helper_SDS_Documents.class.getSimpleName();
    /**
     * Shared by every instance and static method; it stays null until the Context constructor has
     * run at least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the shared query builder as it is.
     */
    public Helper_SDS_Documents() {
    }

    /**
     * Replaces the shared builder with a fresh one aimed at the document table on every call; the
     * context is not used.
     */
    public Helper_SDS_Documents(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_SDS_document");
    }

    /**
     * Runs one pull sync. A manual run or a SyncMaster forceClean flag makes it a clean run, which
     * downloads everything and then deletes local rows the server did not send. Outcomes are
     * written to syncHistory and syncMaster, which are saved on both normal and exceptional exit.
     */
    public void doSync(Context context,
                       ConnectionState connectionState,
                       SyncMaster syncMaster,
                       SyncHistory syncHistory,
                       Boolean manual) throws Exception {
        Boolean clean = manual;
        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("SDS_documents");
        request.setRecordCount(request.getDefaultRecordCount(context));

        // lastsync is kept in milliseconds but sent in seconds, so 5,000 ms becomes 5.
        request.setUpdatedate(syncMaster.getLastsync() / 1000);
        request.setNewSync(true);
        if (syncMaster.getForceClean() > 0) {
            clean = true;
        }

        // A clean run or a first sync (updatedate 0) asks from updatedate 1 instead of the last
        // sync. Only a clean run also sets forceClean on the request.
        if (clean
                || request.getUpdatedate() == 0
                ) {
            request.setUpdatedate((long) (1));
            if (clean) {
                request.setForceClean(1);
            }
        }

        Boolean runrequest = true;

        // Collects the ids from every page of this run, because the prune after the loop must keep
        // all of them, not just the last page.
        ArrayList<String> syncedIds = new ArrayList<String>();
        ArrayList<SDS_documents> sdsList = new ArrayList<SDS_documents>();
        Boolean changes = false;
        Boolean complete = false;
        int result = 0;
        int records = 0;
        // Taken before any request, so the new lastsync marks the start of this run.
        Long time = System.currentTimeMillis();
        try {
            while (runrequest) {
                SyncPull.SyncResponse r = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());

                if (r != null) {
                    result = r.getResult();

                    switch (result) {
                        // Result 1 is a successful page; the page's rows are stored and the loop
                        // continues only while the server reports more.
                        case 1:
                            sdsList = new ArrayList<SDS_documents>();

                            if (r == null) {
                                runrequest = false;
                                break;
                            }
                            if (r.getResult() != 1) {
                                runrequest = false;
                                break;
                            }

                            Boolean more = r.isMore();
                            SyncPull.Files[] files = r.getFiles();


                            for (SyncPull.Files f : files) {
                                SDS_documents sdsd = new Gson().fromJson(f.getData(), SDS_documents.class);
                                syncedIds.add("" + sdsd.getSdsdocumentId());

                                // Only documents the user has already saved locally get their file
                                // refreshed, and only when the saved version is lower than the
                                // server revision.
                                SDS_DocumentsSaved sdsh = Helper_SDS_DocumentsSaved.getDocument(context, sdsd.getSdsdocumentId());
                                if (sdsh != null) {
                                    if (sdsh.getVersion() < sdsd.getRevision()) {
                                        //download new version
                                        String file = sdsd.getDatafile();
                                        // Each document's file lives in its own folder named by
                                        // its id under the path from getPhotoPath.
                                        String path = util_FileSystem.getPhotoPath(context, 30) + "/" + sdsd.getSdsdocumentId() + "/";
                                        // isInsideFolder rejects a filename that resolves outside
                                        // the document folder, such as one with "../". In that
                                        // case nothing is deleted or downloaded and the saved
                                        // version stays old, so the check repeats on the next
                                        // sync.
                                        if (file != null && !file.equalsIgnoreCase("")
                                                && isInsideFolder(path, sdsd.getFilename())) {
                                            // The whole old folder is removed before the new file
                                            // is written. A delete failure is only printed and the
                                            // download still runs.
                                            File f1 = new File(path);
                                            if (f1.exists()) {
                                                try {
                                                    util_FileSystem.delete(f1);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            //store the new file
                                            util_Network.downloadFile(file, path, sdsd.getFilename());

                                            //update version
                                            sdsh.setVersion(sdsd.getRevision());
                                            // Version and filename are updated only after
                                            // downloadFile returns, so the saved record matches
                                            // the file just fetched.
                                            sdsh.setFilename(sdsd.getFilename());
                                            Helper_SDS_DocumentsSaved.Update(context, sdsh);


                                        }
                                    }
                                }
                                // Every document in the page is queued for insert, whether or not
                                // it was saved locally.
                                sdsList.add(sdsd);
                                records++;
                            }
                            // One bulk insert per page, followed by clearing the buffer, keeps
                            // memory bounded by a single page.
                            if (sdsList.size() > 0) insertList(context, sdsList);
                            sdsList.clear();
                            // Set even when a page has no files, so an empty final page still
                            // counts as a completed sync.
                            changes = true;

                            request.setNewSync(false);
                            // Later pages continue from the server's updateTime rather than the
                            // original updatedate.
                            request.setUpdatedate((long) r.getUpdateTime());

                            runrequest = more;
                            complete = !more;
                            break;
                        // A conflict ends the loop; the code after the loop turns it into result 2
                        // and a retry one hour later.
                        case 99059:
                            // sync conflict, retried after an hour
                            runrequest = false;
                            break;
                        // The server reports the device as deleted: a Delete preference flag is
                        // set, the whole local table is emptied, and the loop stops.
                        case 99053:
                            // device was deleted on the server
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            sharedPreferences.edit().putBoolean("delete", true).apply();

                            deleteAllRows(context);
                            runrequest = false;
                            break;
                        // Any other result code stops the loop without storing anything from that
                        // response.
                        default:
                            runrequest = false;
                            break;
                    }

                } else {
                    // A null response also ends the loop quietly, leaving complete false, so
                    // lastsync does not move.
                    runrequest = false;
                }
            }

            // The pruning only runs when the last page and at least one id arrived, so an empty or
            // partial clean response never empties the table. forceClean is reset only after
            // pruning.
            if (clean && complete
                    && syncedIds.size() > 0) {
                // Clearing forceClean here means a clean run that fails part way is retried as
                // clean on the next sync.
                deleteExceptIDS(context, syncedIds);
                syncMaster.setForceClean(0);
            }

        } catch (Exception e) {
            syncHistory.setRecords(records);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }

        syncHistory.setRecords(records);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        // The outcome is recorded only when the loop ended normally. Pages only advance lastsync
        // when some changes and the last page arrived.
        if (!runrequest) {
            if (changes && complete) {
                syncHistory.setResult(1);
                syncMaster.setLastsync(time);
                syncMaster.setNextsync(time + syncMaster.getFrequency());
            }

            // A conflict after earlier pages sets result 2 and moves the next attempt to one hour
            // ahead instead of the normal frequency.
            if (result == 99059) {
                syncHistory.setResult(2);
                syncMaster.setNextsync(time + util_Constants.F_HOUR);
            }
            // Counts finished runs. On the 101st the counter goes back to 0 and the stored history
            // for this sync name is cleaned.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }

        // The master and history are saved even when neither success nor conflict set a result.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);

        // Rows marked inactive are removed only on incremental runs, since a clean run has already
        // pruned by id. A failure here is logged and does not fail the sync.
        if (!clean) {
            try {
                int inactives = deleteInactive(context);
                Log.i(TAG, "inactive" + inactives);
            } catch (Exception e) {
                Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores documents from a JSON array of SyncPull.Files that was fetched before this call.
     * Parse or insert errors are rethrown before syncMaster is touched.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String data) throws Exception {
        Boolean export = false;
        try {
            ArrayList<String> syncedIds = new ArrayList<String>();
            ArrayList<SDS_documents> sdsList = new ArrayList<SDS_documents>();
            // When Gson yields no array, nothing is stored and syncMaster gets only a new
            // searchname, which is not saved.
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
            if (files != null) {
                // Set as soon as an array exists, even an empty one, so an empty payload still
                // advances lastsync.
                export = true;
                for (SyncPull.Files file : files) {
                    SDS_documents sdsd = new Gson().fromJson(file.getData(), SDS_documents.class);
                    syncedIds.add("" + sdsd.getSdsdocumentId());
                    sdsList.add(sdsd);
                }
                if (sdsList.size() > 0) {
                    insertList(context, sdsList);
                }

                sdsList.clear();

            }
        } catch (Exception e) {
            throw e;
        }
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (export) {
            // Two separate clock reads are taken, so nextsync may be a few milliseconds later than
            // lastsync plus frequency.
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    /**
     * Compares canonical paths, which resolves "." and "..". For folder "/d/12/", the name "a.pdf"
     * gives "/d/12/a.pdf" and passes, while "../a.pdf" gives "/d/a.pdf" and fails. The added
     * separator stops "/d/12" from matching a sibling such as "/d/123". A null or empty name, or
     * an IOException, returns false.
     */
    private static boolean isInsideFolder(String folder, String name) {
        if (name == null || name.isEmpty()) return false;
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Data must hold only SDS_documents, otherwise toArray throws ArrayStoreException. A failed
     * bulk insert throws instead of returning.
     */
    @Override
    public boolean insertList(Context context, ArrayList Data) {
        SDS_documents[] items = new SDS_documents[Data.size()];
        items = (SDS_documents[]) Data.toArray(items);
        insertFolderList(context, items);
        // Always true; failures reach the caller only as a thrown RuntimeException.
        return true;
    }


    /**
     * Does nothing on an empty array. Insert errors are printed and rethrown to the caller.
     */
    public static void insertFolderList(Context context, SDS_documents[] items) {
        if (items.length == 0) return;
        ArrayList<ContentValues> itemList = new ArrayList<ContentValues>();

        for (SDS_documents fl : items)
            itemList.add(getContentValue(fl));

        try {
            // A negative count from bulkInsert is turned into an exception, so the catch below
            // wraps it and the caller sees a RuntimeException in both cases.
            if (ProviderSDS_documents.bulkInsert(CGAApp.getInstance().getConnect(), itemList.toArray(new ContentValues[itemList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Removes rows whose active column is '0' and returns how many were deleted, or 0 if the
     * delete throws.
     */
    public static int deleteInactive(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_SDS_document", "active='0'", null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Counts every row in the table, active or not; any error is logged and 0 is returned.
     */
    public static int totalCount(Context context) {
        int result = 0;
        try {


            // Built only so its constructor resets the shared builder that the next line uses.
            Helper_SDS_Documents helper = new Helper_SDS_Documents(context);
            Cursor c = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null, null, null, null, null);

            c.moveToFirst();
            result = c.getInt(0);
            c.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return result;
    }


    /**
     * Reads the row the cursor currently points at, so the caller must position it first. It
     * returns null only when the cursor has no rows at all. The _id column maps to sdsdocumentId.
     */
    private static SDS_documents getFromCursor(Cursor fl) {
        SDS_documents item = null;

        if (fl.getCount() == 0) return item;

        item = new SDS_documents();
        item.setSdsdocumentId(fl.getInt(fl.getColumnIndex("_id")));
        item.setName(fl.getString(fl.getColumnIndex("name")));
        item.setDescription(fl.getString(fl.getColumnIndex("description")));
        item.setCategoryid(fl.getInt(fl.getColumnIndex("categoryid")));
        item.setProjects(fl.getString(fl.getColumnIndex("projects")));
        item.setRevision(fl.getInt(fl.getColumnIndex("revision")));
        item.setActive(fl.getInt(fl.getColumnIndex("active")));
        item.setStkid(fl.getInt(fl.getColumnIndex("stkid")));
        item.setDateadded(fl.getInt(fl.getColumnIndex("dateadded")));
        item.setExpiry(fl.getInt(fl.getColumnIndex("expiry")));
        item.setEquipmentid(fl.getInt(fl.getColumnIndex("equipmentid")));
        item.setFilename(fl.getString(fl.getColumnIndex("filename")));
        item.setDatafile(fl.getString(fl.getColumnIndex("datafile")));
        item.setLastupdate(fl.getInt(fl.getColumnIndex("lastupdate")));
        item.setBarcode(fl.getString(fl.getColumnIndex("barcode")));


        return item;
    }


    /**
     * Writes the same columns that getFromCursor reads, with sdsdocumentId stored as _id, so a row
     * round-trips through the two.
     */
    private static ContentValues getContentValue(SDS_documents fl) {
        ContentValues itemV = new ContentValues();

        itemV.put("_id", fl.getSdsdocumentId());
        itemV.put("name", fl.getName());
        itemV.put("description", fl.getDescription());
        itemV.put("categoryid", fl.getCategoryid());
        itemV.put("projects", fl.getProjects());
        itemV.put("revision", fl.getRevision());
        itemV.put("active", fl.getActive());
        itemV.put("stkid", fl.getStkid());
        itemV.put("dateadded", fl.getDateadded());
        itemV.put("expiry", fl.getExpiry());
        itemV.put("equipmentid", fl.getEquipmentid());
        itemV.put("filename", fl.getFilename());
        itemV.put("datafile", fl.getDatafile());
        itemV.put("lastupdate", fl.getLastupdate());
        itemV.put("barcode", fl.getBarcode());

        return itemV;
    }

    /**
     * Empties the whole table and returns the number of rows removed, or 0 on error.
     */
    public static int deleteAllRows(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_SDS_document", null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }


    /**
     * @param context  Context
     * @param syncedid ArrayList of string ids
     * @return int
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> syncedid) {
        // The ids are joined by util_String.implode with ", " and placed unquoted, so ["4","9"]
        // gives "_id NOT IN (4, 9)". doSync calls this only with a non-empty list.
        String syncwhere = "_id NOT IN (" + util_String.implode(", ", syncedid.toArray(new String[syncedid.size()])) + ")";
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_SDS_document", syncwhere, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }


    /**
     * Looks up one row by _id. The result is null when there is no match or when the query throws.
     */
    public static SDS_documents getFolder(Context context, int folderid) {
        SDS_documents item = null;

        String query = "_id='" + folderid + "'";

        Cursor fl = null;
        try {

            Helper_SDS_Documents helper = new Helper_SDS_Documents(context);
            fl = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    query, null, null, null, null);

            if (fl == null) {
                return null;
            } else {

                fl.moveToFirst();
                // getFromCursor returns null here when no row matched.
                item = getFromCursor(fl);
                fl.close();

            }


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return item;

    }


    /**
     * Returns active documents whose name contains the search term and that are either open to all
     * projects (projects '-1') or have an _id in the given list. The list is optionally narrowed
     * to one category and sorted by name ignoring case. No rows gives an empty array; an error
     * gives null.
     */
    public static SDS_documents[] getProjectDocuments(Context context, String searchterm, ArrayList<String> projects, int categoryid) {


        SDS_documents[] items = null;
        // The search term is bound through "?" and wrapped in %, so "%" or "_" typed by the user
        // still act as LIKE wildcards. The project ids are joined straight into the SQL.
        String where = "active" + " =" + "'1'" + " AND " + "name" + " LIKE ?" + " AND " +
                "( " + "projects" + " =" + "'-1'" + " OR " + "_id" + "  IN (" + util_String.implode(", ", projects.toArray(new String[projects.size()])) + ")" + " )";

        // The category clause is appended right after the closing parenthesis, e.g. "... )AND
        // categoryid='3'", which SQLite still parses. A categoryid of 0 or less means all
        // categories.
        if (categoryid > 0) {
            where = where + "AND " + "categoryid" +
                    "='" + categoryid + "'";
        }
        Cursor fl = null;

        Log.i("SDS", "query" + where);
        try {

            Helper_SDS_Documents helper = new Helper_SDS_Documents(context);
            fl = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    where, new String[]{"%" + searchterm + "%"}, null, null,
                    "name" + " COLLATE NOCASE ASC "
            );


            if (fl == null) {
                return null;
            } else {
                ArrayList<SDS_documents> rows = new ArrayList<SDS_documents>();
                fl.moveToFirst();
                while (!fl.isAfterLast()) {
                    SDS_documents item = getFromCursor(fl);
                    rows.add(item);
                    fl.moveToNext();
                }
                fl.close();

                items = new SDS_documents[rows.size()];
                items = rows.toArray(items);
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return items;

    }


    /**
     * Same filter, ordering and return rules as getProjectDocuments, but matches the term against
     * barcode instead of name.
     */
    public static SDS_documents[] getProjectDocumentsByBarcode(Context context, String searchterm, ArrayList<String> projects, int categoryid) {

        SDS_documents[] items = null;
        String where = "active" + " =" + "'1'" + " AND " + "barcode" + " LIKE ?" + " AND " +
                "( " + "projects" + " =" + "'-1'" + " OR " + "_id" + "  IN (" + util_String.implode(", ", projects.toArray(new String[projects.size()])) + ")" + " )";

        if (categoryid > 0) {
            where = where + "AND " + "categoryid" +
                    "='" + categoryid + "'";
        }
        Cursor fl = null;

        Log.i("SDS", "query" + where);
        try {

            Helper_SDS_Documents helper = new Helper_SDS_Documents(context);
            fl = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    where, new String[]{"%" + searchterm + "%"}, null, null,
                    "name" + " COLLATE NOCASE ASC "
            );


            if (fl == null) {
                return null;
            } else {
                ArrayList<SDS_documents> rows = new ArrayList<SDS_documents>();
                fl.moveToFirst();
                while (!fl.isAfterLast()) {
                    SDS_documents item = getFromCursor(fl);
                    rows.add(item);
                    fl.moveToNext();
                }
                fl.close();

                items = new SDS_documents[rows.size()];
                items = rows.toArray(items);
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return items;

    }

    /**
     * Returns the distinct category ids of active documents visible to the given projects, as
     * strings in the order first met when sorted by document name. It returns null on any error.
     */
    public static ArrayList<String> getCategoriesIds(Context context, ArrayList<String> projects) {
        String where = "active" + " =" + "'1'" + " AND " +
                "( " + "projects" + " =" + "'-1'" + " OR " + "_id" + "  IN (" + util_String.implode(", ", projects.toArray(new String[projects.size()])) + ")" + " )";


        Cursor fl = null;

        Log.i("SDS", "getCategoriesIds " + where);
        try {

            Helper_SDS_Documents helper = new Helper_SDS_Documents(context);
            fl = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    where, null, null, null,
                    "name" + " COLLATE NOCASE ASC "
            );


            if (fl == null) {
                return null;
            } else {
                ArrayList<String> categories = new ArrayList<>();
                fl.moveToFirst();
                while (!fl.isAfterLast()) {
                    SDS_documents item = getFromCursor(fl);
                    // The list lookup drops duplicates, so ten documents in category 3 add "3"
                    // only once.
                    if (!categories.contains("" + item.getCategoryid())) {

                        categories.add("" + item.getCategoryid());
                    }
                    fl.moveToNext();
                }
                fl.close();

                return categories;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;

    }


}
