/*
 * Reads and writes launch-icon rows in the APP_LauchIcon SQLite table, converting between
 * LaunchIcon objects and rows with getFromCursor and getContentValue. Bulk inserts go through
 * ProviderLaunchIcon.bulkInsert, while single inserts, updates and deletes call the database from
 * CGAApp.getInstance().getConnect() directly. Reads share one static SQLiteQueryBuilder that only
 * the Context constructor sets up, so each query method creates a throwaway instance first. Most
 * failures inside the try blocks are logged or printed, and the method returns 0 or null instead
 * of throwing.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.ProviderLaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.LaunchIcon;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_LaunchIcon implements Helper_Base {
	public static String TAG = Helper_LaunchIcon.class.getSimpleName();
	/**
	 * Shared by every query method and replaced on each Context constructor call; inserts, updates
	 * and deletes never read it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;


	/**
	 * Leaves sqlBuilder untouched, which is enough for the instance insertList because that path
	 * never reads the builder.
	 */
	public Helper_LaunchIcon() {}

	/**
	 * Rebinds the static builder to a new one over APP_LauchIcon; the context argument is not
	 * read.
	 */
	public Helper_LaunchIcon(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("APP_LauchIcon");
	}

    /**
     * Copying the raw list into a LaunchIcon array throws ArrayStoreException on any element of
     * another type before anything is written; true is returned even when the bulk insert failed
     * and was only printed.
     */
    @Override
    public boolean insertList(Context context, ArrayList arraylist) {
        insertList(context, (LaunchIcon[]) arraylist.toArray(new LaunchIcon[arraylist.size()]));
        return true;
    }


    /**
     * Rows keep the caller's own _id values because getContentValue is asked to include them; an
     * empty array returns before the provider is called.
     */
    public static void insertList(Context context, LaunchIcon[] arrayOfienseTrend) {
        int bulkSizeFromReceiver = arrayOfienseTrend.length;
        if(bulkSizeFromReceiver == 0) {
            return;
        }
        ArrayList<ContentValues> listBulkContentValue = new ArrayList<ContentValues>();
        int i;
        // A null element throws from getContentValue outside the try, so no row of the batch is
        // written.
        for (i = 0; i < arrayOfienseTrend.length; i++)
            listBulkContentValue.add(getContentValue(arrayOfienseTrend[i], true));
        try {
            ProviderLaunchIcon.bulkInsert(CGAApp.getInstance().getConnect(),
                    listBulkContentValue.toArray(new ContentValues[listBulkContentValue.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the single count(*) column at index 0; any failure, such as a missing table, is logged
     * and gives 0.
     */
    public static int totalCount(Context context) {
        int response = 0;
        try {
            // Has to run before the query so that sqlBuilder exists and points at APP_LauchIcon.
            new Helper_LaunchIcon(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[] { "count(*) AS count" }, null, null, null, null, null);
            cursor.moveToFirst();
            response = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return response;
    }

    /**
     * Reads whatever row the caller has positioned the cursor on, by column name, and fills name
     * from the filename column. An empty cursor yields null rather than an exception, which is how
     * the single-row lookups report no match.
     */
    private static LaunchIcon getFromCursor(Cursor cursor) {
        if(cursor.getCount() == 0) {
            return null;
        }
        LaunchIcon LaunchIcon = new LaunchIcon();
        LaunchIcon.setLaunchIconId(cursor.getInt(cursor.getColumnIndex("_id")));
        LaunchIcon.setName(cursor.getString(cursor.getColumnIndex("filename")));
        LaunchIcon.setIconPosition(cursor.getInt(cursor.getColumnIndex("iconPosition")));
        LaunchIcon.setCode(cursor.getString(cursor.getColumnIndex("code")));
        LaunchIcon.setPermission(cursor.getInt(cursor.getColumnIndex("permission")));
        LaunchIcon.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        LaunchIcon.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
        LaunchIcon.setHideIcon(cursor.getInt(cursor.getColumnIndex("hideIcon")));
        return LaunchIcon;
    }

    /**
     * With insertWithId true the caller's _id is kept, as in bulk inserts; with false it is left
     * out, so Save lets SQLite pick the key and Update never rewrites it.
     */
    private static ContentValues getContentValue(LaunchIcon LaunchIcon, boolean insertWithId) {
        ContentValues initialValues = new ContentValues();
        if (insertWithId) {
            initialValues.put("_id", LaunchIcon.getLaunchIconId());
        }
        initialValues.put("filename", LaunchIcon.getName());
        initialValues.put("iconPosition", LaunchIcon.getIconPosition());
        initialValues.put("code", LaunchIcon.getCode());
        initialValues.put("permission", LaunchIcon.getPermission());
        initialValues.put("icon", LaunchIcon.getIcon());
        initialValues.put("company", LaunchIcon.getCompany());
        initialValues.put("hideIcon", LaunchIcon.getHideIcon());
        return initialValues;
    }

    /**
     * A null where clause removes every row; the return is the number removed, or 0 after a logged
     * failure.
     */
    public static int deleteAllRows(Context context) {
        int response = 0;
        try {
            response = CGAApp.getInstance().getConnect()
                    .delete("APP_LauchIcon", null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return response;
    }

    public static int deleteAllEmployeeRows(Context context, int permission) {
        int response = 0;
        // The int is wrapped in single quotes, so permission 2 gives permission= '2'.
        String where = "permission" + "= '" +	permission + "'";
        try {
            response = CGAApp.getInstance().getConnect()
                    .delete("APP_LauchIcon", where, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return response;
    }

    /**
     * Deletes every row whose _id is not among the given ids, e.g. ["4", "9"] gives _id NOT IN
     * ('4', '9'). A null id becomes NULL, and under SQL NOT IN rules that keeps the test from ever
     * being true, so nothing is deleted.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> LaunchIconIds) {
        int response = 0;
        String where = "_id" + " NOT IN (" +
                util_String.implode(", ", quoteIds(LaunchIconIds)) + ")";
        try {
            response = CGAApp.getInstance().getConnect()
                    .delete("APP_LauchIcon", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return response;
    }

    /**
     * sqlEscapeString wraps each id in single quotes and doubles inner quotes, so a'b becomes
     * 'a''b'; null becomes the bare NULL keyword.
     */
    private static String[] quoteIds(ArrayList<String> ids) {
        String[] quoted = new String[ids.size()];
        for (int i = 0; i < quoted.length; i++) {
            String id = ids.get(i);
            quoted[i] = id == null ? "NULL" : DatabaseUtils.sqlEscapeString(id);
        }
        return quoted;
    }

    /**
     * Returns the first row with this _id, or null when none matches or the query fails; the id is
     * put in double quotes, so 7 gives _id="7".
     */
    public static LaunchIcon getLaunchID(Context context, int ID) {
        LaunchIcon LaunchIcon = null;
        String where = "_id" + "=" + "\"" + ID + "\"";;
        new Helper_LaunchIcon(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                    null, null, null);
            ;
            if (cursor != null) {
                // A fresh cursor sits before its first row, so this step is needed before
                // getFromCursor reads; on an empty cursor getFromCursor returns null before
                // reading any column.
                cursor.moveToFirst();
                LaunchIcon = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return LaunchIcon;
    }


    /**
     * Matches on the icon column, not the filename column behind name, and returns the first match
     * or null.
     */
    public static LaunchIcon getLaunchIconByName(Context context, String ID) {
        LaunchIcon LaunchIcon = null;
        // the icon name is bound as an argument, not spliced into the SQL
        String where = "icon" + "=?";
        new Helper_LaunchIcon(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[] { ID },
                    null, null, null);
            ;
            if (cursor != null) {
                cursor.moveToFirst();
                LaunchIcon = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return LaunchIcon;
    }

    /**
     * Inserts without _id so SQLite picks the key; returns the new row id, -1 when
     * SQLiteDatabase.insert reports an error, or 0 when an exception was logged.
     */
    public static long Save(Context context, LaunchIcon LaunchIcon) {
        long insertedId = 0;
        try {
            ContentValues initialValues = getContentValue(LaunchIcon, false);
            insertedId = CGAApp.getInstance().getConnect()
                    .insert("APP_LauchIcon", null, initialValues);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return insertedId;
    }

    /**
     * Returns the number of rows removed, 0 when no row has this id.
     */
    public static int deleteID(Context context, int ID) {
        int response = 0;
        String where = "_id" + "=" + ID;
        try {
            response = CGAApp.getInstance().getConnect()
                    .delete("APP_LauchIcon", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return response;
    }

    /**
     * Rewrites every column except _id on the row whose _id equals the object's id; returns rows
     * changed, 0 when no row has that id.
     */
    public static int Update(Context context, LaunchIcon LaunchIcon) {
        int response = 0;
        ContentValues initialValues = getContentValue(LaunchIcon, false);
        try {
            response = CGAApp.getInstance().getConnect()
                    .update("APP_LauchIcon", initialValues,
                            "_id" + "=" + LaunchIcon.getLaunchIconId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return response;
    }


    /**
     * Icons of one permission group and company with hideIcon 0, in ascending iconPosition.
     * Example: group 3, company 1 gives permission= '3' AND company= '1' AND hideIcon= '0'. No
     * match gives an empty list; a failed query gives null.
     */
    public static ArrayList<LaunchIcon> getAllAppsNotHidden(Context context, int group, int companyGroup) {
        ArrayList<LaunchIcon> arraylist = null;
        String selection = "permission" + "= '" + group + "' AND " + "company" + "= '" + companyGroup + "'" + " AND " + "hideIcon" + "= '0'";
        new Helper_LaunchIcon(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "iconPosition" + " ASC");
            if (cursor != null) {
                arraylist = new ArrayList<LaunchIcon>();
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop adds nothing.
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    arraylist.add(getFromCursor(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return arraylist;
    }

    /**
     * Same filter and order as getAllAppsNotHidden but keeps only rows whose hideIcon is 1.
     */
    public static ArrayList<LaunchIcon> getAllAppsHidden(Context context, int group, int companyGroup) {
        ArrayList<LaunchIcon> arraylist = null;
        String selection = "permission" + "= '" + group + "' AND " + "company" + "= '" + companyGroup + "'" + " AND " + "hideIcon" + "= '1'";
        new Helper_LaunchIcon(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "iconPosition" + " ASC");
            if (cursor != null) {
                arraylist = new ArrayList<LaunchIcon>();
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    arraylist.add(getFromCursor(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return arraylist;
    }

    /**
     * Same filter with no hideIcon test, so hidden and shown icons come back together in
     * iconPosition order.
     */
    public static ArrayList<LaunchIcon> getAllApps(Context context, int group, int companyGroup) {
        ArrayList<LaunchIcon> arraylist = null;
        String selection = "permission" + "= '" + group + "' AND " + "company" + "= '" + companyGroup + "'";
        new Helper_LaunchIcon(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "iconPosition" + " ASC");
            if (cursor != null) {
                arraylist = new ArrayList<LaunchIcon>();
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    arraylist.add(getFromCursor(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return arraylist;
    }

}
