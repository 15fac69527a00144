/*
 * Android content provider for employee transaction rows (an employee id plus a time string) kept
 * in its own SQLite database file. Each method gets the database from the inner helper and checks
 * whether getId returns a negative id to choose between acting on the whole table and acting on
 * the single row with that _id. After every write it notifies observers of the URI it acted on.
 * Bulk inserts go to the helper, which runs them in one transaction and reports failure as -1; the
 * provider then turns that -1 into a RuntimeException.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.provider.BaseContentProvider;

public class Provider_EmployeeTACheck extends BaseContentProvider {
    private final static String TAG = Provider_EmployeeTACheck.class.getSimpleName();
    public static final Uri CONTENT_URI = Uri.parse("content://com.tormevel.flexmms.up_employee_ta_check");
    public static final String MULTIPLE_RECORDS_MIME_TYPE 	= "vnd.android.cursor.dir/vnd.com.cga.flexmms.EmployeeTransaction";
    public static final String SINGLE_RECORD_MIME_TYPE 		= "vnd.android.cursor.item/vnd.com.cga.flexmms.EmployeeTransaction";
    /**
     * Passed as the LIMIT of every query, so both collection and single-id queries return at most
     * 500 rows.
     */
    private static final int MAX_ROWS = 500;
    private EmployeeTransactionDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the database only on the first getReadableDatabase or
        // getWritableDatabase call, so creating the helper here does no disk work.
        dbHelper = new EmployeeTransactionDbHelper(getContext());
        return true;
    }
	

    @Override
    public String getType(Uri uri) {
        long id = getId(uri);
        // A negative id from getId maps to the dir type and any other id maps to the item type.
        return ( id < 0 ) ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }


    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int cnt = 0;
        cnt = dbHelper.bulkInsert(db, values);
        // The helper catches its own exception and rolls back the whole batch, so none of the rows
        // in values are kept when this throws; observers are notified only after a successful
        // batch.
        if ( cnt == -1 ){
            throw new RuntimeException( String.format("%s: Failed to bulk insert [%s] rows to [%s] for unknown reasons.", TAG, values.length, uri) );
        }
        getContext().getContentResolver().notifyChange(uri, null);

        return cnt;
    }
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long id = db.insertOrThrow(Constants.TABLE, null, values);
        if ( id == -1 ){
            throw new RuntimeException( String.format("%s: Failed to insert [%s] to [%s] for unknown reasons.", TAG, values, uri));
        }
        else {
            // Appends the new row id, so an insert that yields id 7 returns the request URI with
            // /7 appended, and observers are notified of that URI.
            uri = ContentUris.withAppendedId(uri, id);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		long id = getId(uri);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c;
        if ( id < 0 ) {
            c = db.query(Constants.TABLE, projection, selection, selectionArgs, null, null, sortOrder, Integer.toString(MAX_ROWS));
        }
        else {
            // In the single-row case the caller's selection, arguments and sort order are ignored,
            // and the clause is built from the id, e.g. "_id=7".
            c = db.query(Constants.TABLE, projection, Constants.C_ID + "=" + id, null, null, null, null, Integer.toString(MAX_ROWS));
        }

        // Ties the cursor to the request URI, so a later notifyChange on that URI reaches the
        // cursor's observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		long id = getId(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int cnt;
        if ( id < 0 ) {
            cnt = db.update(Constants.TABLE, values, selection, selectionArgs);
        }
        else {
            // When the URI carries an id, the caller's selection is ignored and only the row with
            // that _id is changed, so cnt is 0 or 1.
            cnt = db.update(Constants.TABLE, values, Constants.C_ID + "=" + id, null);
        }
        // Observers are notified even when no row matched and cnt is 0.
        getContext().getContentResolver().notifyChange(uri, null);
		return cnt;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		long id = getId(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int cnt;
        if ( id < 0 ) {
            cnt = db.delete(Constants.TABLE, selection, selectionArgs);
        }
        else{
            // As in update, an id in the URI overrides the caller's selection and limits the
            // delete to that single _id.
            cnt = db.delete(Constants.TABLE, Constants.C_ID + "=" + id, null);
        }
        getContext().getContentResolver().notifyChange(uri, null);
		return cnt;
	}
	
	public class Constants {
        public static final String DATABASE = "EmployeeTransaction.db";
        public static final String TABLE = "EmployeeTransaction";
		public static final String C_ID = "_id";
		public static final String C_EMPLOYEEID = "employeeid";
		public static final String C_TIME = "time";
		/**
		 * Raising this number makes the helper call onUpgrade on existing databases, and onUpgrade
		 * drops the table.
		 */
		public static final int VERSION = 10;
	}
    class EmployeeTransactionDbHelper  extends SQLiteOpenHelper
    {

        public EmployeeTransactionDbHelper(Context context)
        {
            super( context, Constants.DATABASE, null, Constants.VERSION );
        }

        @Override
        public void onCreate( SQLiteDatabase db )
        {
            // _id is autoincrement, so inserts that leave it out get a new id that is never
            // reused.
            String sql = "create table " + Constants.TABLE + " ("
					+ Constants.C_ID + " INTEGER primary key autoincrement, "
					+ Constants.C_EMPLOYEEID + " int, "
					+ Constants.C_TIME + " string)";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
        {
            // Drops and recreates the table, so every stored row is lost on any version change.
            String sql = "drop table " + Constants.TABLE;
            db.execSQL(sql);
            onCreate(db);
        }

        public int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
            db.beginTransaction();

            try {
                int entrycount = values.length;
                // _id is not in the column list, so with this schema each row gets a fresh id and
                // "or replace" finds no conflict; each element of values adds one row.
                String tpl = "insert or replace into " + Constants.TABLE + " (" + Constants.C_EMPLOYEEID
						+","+Constants.C_TIME+") values (?, ?)";
                SQLiteStatement stmt = db.compileStatement( tpl );

                for ( ContentValues cv : values) {
                    if ( cv.get(Constants.C_EMPLOYEEID) != null )
                        stmt.bindLong( 1, (long) (int) cv.get(Constants.C_EMPLOYEEID));
                    if ( cv.get(Constants.C_TIME) != null )
                        stmt.bindString(2, (String) cv.get(Constants.C_TIME));
                    stmt.executeInsert();
                    // Clearing the bindings makes a column that is missing from the next
                    // ContentValues go in as NULL instead of repeating the previous row's value.
                    stmt.clearBindings();
                }

                db.setTransactionSuccessful();

                // values.length matches the number of rows written because each loop pass inserts
                // exactly one row; an empty array commits nothing and returns 0.
                return entrycount;
            }
            catch ( Exception e ){
                // An exception skips setTransactionSuccessful, so endTransaction in finally rolls
                // back every row inserted before the failure.
                return -1; }
            finally {
                db.endTransaction();
            }
        }

    }



}
