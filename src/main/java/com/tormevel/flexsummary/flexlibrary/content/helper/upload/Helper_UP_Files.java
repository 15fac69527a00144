/*
 * Stores and reads upload file records in the local SQLite table UP_Files, converting between
 * UP_FilesUpload objects, ContentValues and cursor rows. Each read method first constructs a
 * helper, because the Context constructor resets the shared static query builder to this table.
 * Writes go straight to the connection held by the CGAApp singleton, and batch inserts go through
 * Push_Files.bulkInsert. Except in addElement, failures are caught and logged or printed, so
 * callers see null, zero or false instead of an exception.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.Push_Files;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_FilesUpload;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;
import java.util.ArrayList;

public class Helper_UP_Files implements Helper_Base {
    public static String TAG = Helper_UP_Files.class.getSimpleName();

    /**
     * Shared by all instances and static readers. Only the Context constructor assigns it, so it
     * stays null until that constructor has run at least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder unchanged; insertList works on such an instance because inserts never use
     * the builder.
     */
    public Helper_UP_Files() {
    }

    /**
     * Replaces the shared builder with a new one bound to UP_Files; ctx is not read.
     */
    public Helper_UP_Files(Context ctx) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_Files");
    }

    @Override
    public boolean insertList(Context ctx, ArrayList data) {
        // The array is sized to the list so toArray fills it in place.
        UP_FilesUpload[] list = new UP_FilesUpload[data.size()];
        // Every element must be a UP_FilesUpload, or the typed toArray throws. The method returns
        // false when the insert itself failed.
        list = (UP_FilesUpload[]) data.toArray(list);
        return insertTransferList(ctx, list);
    }

    /**
     * Keeps each record's _id, so rows are stored with the same local ids they had before. An
     * empty array returns without touching the database. Insert failures are printed and
     * reported to the caller as false.
     */
    public static boolean insertTransferList(Context context, UP_FilesUpload[] data) {
        int length = data.length;
        if(length == 0) {
            return true;
        }
        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();

        for(UP_FilesUpload up: data) {
            contentValuesArrayList.add(getContentValue(up, true));
        }
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            ContentValues[] list = new ContentValues[contentValuesArrayList.size()];
            list = contentValuesArrayList.toArray(list);
            // A negative count from bulkInsert becomes an exception, so the catch below reports
            // false for it and for any other failure alike.
            if (Push_Files.bulkInsert(db, list) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns every row matching both id and app as a full record. A row with non-empty data gets
     * its thumbnail cleared; otherwise the file is looked up on disk and its encoded contents
     * become data. Returns null if anything throws.
     */
    public static UP_FilesUpload[] getPush(Context ctx, int id, Boolean getThumbOnly, int application) {

        // Both values are compared as quoted text, e.g. id 5 and app 2 give id='5' AND app='2'.
        String sql = "id='" + String.valueOf(id) +
                "' AND app='" + String.valueOf(application) + "'";
        new Helper_UP_Files(ctx);

        try
        {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, sql, null, null, null, null);
            if (cursor != null) {
                // One slot per row, filled in cursor order.
                UP_FilesUpload[] data = new UP_FilesUpload[cursor.getCount()];
                int count = 0;
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        UP_FilesUpload obj = getFullFromCursor(cursor);
                        // An empty string counts as no data, the same as null.
                        if(obj.getData() != null && !obj.getData().equalsIgnoreCase("")) {
                            obj.setThumbnail("");
                        } else {
                            File file = null;
                            String path;
                            // The endsWith checks are case-sensitive: filetype "mp4" selects the
                            // videos folder, while "MP4" or "jpg" selects the other-files folder.
                            if (obj.getFiletype().endsWith("mp4") || obj.getFiletype().endsWith("mov") ||
                                    obj.getFiletype().endsWith("avi")) {
                                path = util_FileSystem.getMyVideosPath(ctx);
                            } else {
                                path = util_FileSystem.getMyOtherFilesPath(ctx);
                            }
                            // No separator is added: folder + filename + "." + filetype, e.g.
                            // filename "clip" with filetype "mov" appends "clip.mov" to the videos
                            // path.
                            path += obj.getFilename() + "." + obj.getFiletype();
                            file = new File(path);
                            // If the file is absent, data keeps the value read from the row and
                            // the record is still returned.
                            if (file.exists()) {
                                obj.setData(util_Photo.encodeVideo(file));
                            }
                        }

                        data[count] = obj;
                        count++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return data;
            }
        }
        catch (Exception e) {
            // Logged at info level; execution falls through to return null.
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Returns every row with all columns, without filtering or reading files. Gives an empty array
     * for an empty table and null on exception.
     */
    public static UP_FilesUpload[] getAllForFilesMigration(Context ctx) {

        new Helper_UP_Files(ctx);

        try
        {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, null, null, null, null, null);
            if (cursor != null) {
                UP_FilesUpload[] data = new UP_FilesUpload[cursor.getCount()];
                int count = 0;
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        data[count] = getFullFromCursor(cursor);
                        count++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return data;
            }
        }
        catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Same id and app filter as getPush, but returns a list and reads no files. getThumbOnly
     * decides whether the data or the thumb column is loaded; the other column stays unset.
     */
    public static ArrayList<UP_FilesUpload> getPhotos(Context ctx, int id, Boolean getThumbOnly, int application) {

        String sql = "id='" + String.valueOf(id) +
                "' AND app='" + String.valueOf(application) + "'";
        new Helper_UP_Files(ctx);

        try
        {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, sql, null, null, null, null);
            if (cursor != null) {
                ArrayList<UP_FilesUpload> data = new ArrayList<>();

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        data.add(getFromCursor(cursor, getThumbOnly));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return data;
            }
        }
        catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Reads the cursor's current row. Returns null only when the cursor has no rows at all, which
     * is how getID and getByFileName report no match. A null getThumbOnly throws
     * NullPointerException when unboxed.
     */
    private static UP_FilesUpload getFromCursor(Cursor cursor, Boolean getThumbOnly) {

        if(cursor.getCount() == 0){
            return null;

        } else {
            UP_FilesUpload obj = new UP_FilesUpload();

            obj.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
            obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
            //Get Thumbnail only
            if(!getThumbOnly)
                obj.setData(cursor.getString(cursor.getColumnIndex("data")));
            else
                obj.setThumbnail(cursor.getString(cursor.getColumnIndex("thumb")));

            obj.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
            obj.setFiletype(cursor.getString(cursor.getColumnIndex("filetype")));
            obj.setSize(cursor.getDouble(cursor.getColumnIndex("size")));
            obj.setApp(cursor.getInt(cursor.getColumnIndex("app")));
            obj.setPath(cursor.getString(cursor.getColumnIndex("path")));

            return obj;
        }
    }

    /**
     * Like getFromCursor, but loads both data and thumb.
     */
    private static UP_FilesUpload getFullFromCursor(Cursor cursor) {

        if(cursor.getCount() == 0){
            return null;

        } else {
            UP_FilesUpload obj = new UP_FilesUpload();

            obj.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
            obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
            obj.setData(cursor.getString(cursor.getColumnIndex("data")));
            obj.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
            obj.setFiletype(cursor.getString(cursor.getColumnIndex("filetype")));
            obj.setThumbnail(cursor.getString(cursor.getColumnIndex("thumb")));
            obj.setSize(cursor.getDouble(cursor.getColumnIndex("size")));
            obj.setApp(cursor.getInt(cursor.getColumnIndex("app")));
            obj.setPath(cursor.getString(cursor.getColumnIndex("path")));

            return obj;
        }
    }

    /**
     * With includeLocalId true, _id is written so the row keeps its existing key. Save and Update
     * pass false, so _id is never written by them.
     */
    private static ContentValues getContentValue(UP_FilesUpload obj, boolean includeLocalId) {

        ContentValues values = new ContentValues();
        if(includeLocalId)
            values.put("_id", obj.getLocalId());
        values.put("id", obj.getId());
        values.put("data", obj.getData());
        values.put("filename", obj.getFilename());
        values.put("filetype", obj.getFiletype());
        values.put("thumb", obj.getThumbnail());
        values.put("size", obj.getSize());
        values.put("app", obj.getApp());
        values.put("path", obj.getPath());

        return values;
    }

    /**
     * Inserts a row with only id and data; other columns get their table defaults. The row id
     * returned by insert is discarded, and exceptions reach the caller.
     */
    public static void addElement(Context mContext, int id, String data) {

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("data", data);

        SQLiteDatabase db = CGAApp.getInstance().getConnect();
        db.insert("UP_Files", null, values);
    }

    /**
     * Deletes every row in UP_Files; returns 0 if the delete throws.
     */
    public static int deleteAllRows(Context context){
        int result = 0;
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            result = db.delete("UP_Files", null, null);
        }
        catch (Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return result;
    }

    /**
     * Matches the local _id as an unquoted number. Returns the number of rows deleted, 0 when none
     * match or on exception.
     */
    public static int deleteID(Context mContext, int localDbId) {

        int result = 0;
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            result = db.delete("UP_Files", "_id=" + localDbId, null);

        }
        catch (Exception ex){

            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return result;
    }

    /**
     * Uses the same server id and app filter as getPush and getPhotos, so every matching row is
     * removed.
     */
    public static int deleteLIID(Context mContext, int localId, int appId) {

        int result = 0;
        String sql = "id='" + String.valueOf(localId) +
                "' AND app='" + String.valueOf(appId) + "'";

        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            result = db.delete("UP_Files", sql, null);

        }
        catch (Exception ex){

            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return result;
    }

    /**
     * Inserts without _id and returns the new row id. SQLiteDatabase.insert gives -1 when the
     * insert fails; the result stays 0 if an exception is thrown first.
     */
    public static long Save(Context mContext, UP_FilesUpload data) {

        long result = 0;
        try {

            ContentValues values = getContentValue(data, false);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            result = db.insert("UP_Files", null, values);
        }
        catch (Exception ex){

            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return result;
    }

    /**
     * Rewrites every column except _id on the row whose _id equals data's local id. Returns the
     * number of rows changed: 0 when there is no match or on exception.
     */
    public static int Update(Context mContext, UP_FilesUpload data) {

        int result = 0;
        ContentValues values = getContentValue(data, false);

        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            result = db.update("UP_Files", values, "_id='" + data.getLocalId() + "'", null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return result;
    }

    /**
     * Returns the row with this _id, with data loaded and thumb left unset, or null when there is
     * no such row.
     */
    public static UP_FilesUpload getID(Context ctx, int localId) {

        String sql = "_id='" + String.valueOf(localId) + "'";
        new Helper_UP_Files(ctx);

        try
        {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, sql, null, null, null, null);
            if (cursor != null) {
                // The moveToFirst result is not checked; with zero rows, getFromCursor returns
                // null before any column is read.
                cursor.moveToFirst();
                UP_FilesUpload obj = getFromCursor(cursor, false);
                cursor.close();
                return obj;
            }
        }
        catch (Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * If several rows share the file name, only the first row the cursor returns is read.
     */
    public static UP_FilesUpload getByFileName(Context ctx, String fileName) {

        // file name is bound as an argument, not concatenated into the selection
        String sql = "filename=?";
        new Helper_UP_Files(ctx);

        try
        {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, sql, new String[]{String.valueOf(fileName)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_FilesUpload obj = getFromCursor(cursor, false);
                cursor.close();
                return obj;
            }
        }
        catch (Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return null;
    }
}
