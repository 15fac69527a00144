/*
 * Defines the SQLite table of master inspections, its schema upgrade statements and a bulk loader
 * for it. Constants holds the create and drop SQL, the ALTER and sync-reset statements applied
 * during upgrades, and the column keys. bulkInsert reads ContentValues by those keys and writes
 * each row with one compiled insert-or-replace statement. All rows share one transaction, so a
 * failure anywhere leaves the table unchanged.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * flexConnect Content Provider Table for Equipment Master Inspections
 */
public class Provider_Equipment_MasterInspections {
    public class Constants {
        public static final String TABLE = "STD_EQI_masterinspections";
        /**
         * Creates all eighteen columns, including the ones the later ALTER statements add, so
         * those ALTERs apply only to tables created before these columns existed; on a fresh table
         * they fail as duplicate columns.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS "+TABLE+" (_id int primary key, title string, description string, category int, notedays int, frequency int, active int, declaration string, wolink int, signoff int, appdefault int, failowner int, verifyNFC int, enableYesterday int, failComment int, appSigOverride int, includeNA int, woCategory int )";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
        public static final String C_TITLE = "title";
        public static final String C_DESCRIPTION = "description";
        public static final String C_CATEGORY = "category";
        public static final String C_NOTE = "notedays";
        public static final String C_FREQUENCY = "frequency";
        public static final String C_ACTIVE = "active";
        public static final String C_DECLARATION = "declaration";
        public static final String C_WOLINK = "wolink";
        public static final String C_SIGNOFF = "signoff";
        public static final String C_APPDEFAULT = "appdefault";
        public static final String C_FAILOWNER = "failowner";
        public static final String C_VERIFY_NFC = "verifyNFC";
        /**
         * The key's spelling stands as written, but its value, enableYesterday, is what must match
         * the column list in bulkInsert.
         */
        public static final String C_ENABLE_YEASTERDAY = "enableYesterday";
        public static final String C_FAILCOMMENT = "failComment";
        public static final String C_APP_SIG_OVERWRITE = "appSigOverride";
        public static final String C_INCLUDE_NA = "includeNA";
        public static final String C_WO_CATEGORY = "woCategory";

        /**
         * Acts on the SYS_syncitems row named eqi_masterinspections rather than on this table,
         * setting its lastsync to '1'.
         */
        public static final String TABLE_UPGRADE_23_2 = "UPDATE SYS_syncitems SET lastsync ='1' WHERE name='eqi_masterinspections'";
        /**
         * Sets nextsync to '0' in the same SYS_syncitems row.
         */
        public static final String TABLE_UPGRADE_23_3 = "UPDATE SYS_syncitems SET nextsync ='0' WHERE name='eqi_masterinspections'";
        /**
         * Holds the same SQL text as TABLE_UPGRADE_23_2, and TABLE_UPGRADE_29_3 matches
         * TABLE_UPGRADE_23_3, so running both pairs leaves the same result.
         */
        public static final String TABLE_UPGRADE_29_2 = "UPDATE SYS_syncitems SET lastsync ='1' WHERE name='eqi_masterinspections'";
        public static final String TABLE_UPGRADE_29_3 = "UPDATE SYS_syncitems SET nextsync ='0' WHERE name='eqi_masterinspections'";

        /**
         * Added with a plain int type and no default, so rows that exist when this runs hold NULL
         * in verifyNFC, and in enableYesterday via UPGRADE_23_1, until they are rewritten.
         */
        public static final String UPGRADE_23 = "ALTER TABLE "+TABLE+" ADD "+Constants.C_VERIFY_NFC+" int ";
        public static final String UPGRADE_23_1 = "ALTER TABLE "+TABLE+" ADD "+Constants.C_ENABLE_YEASTERDAY+" int ";

        public static final String UPGRADE_29_1 = "ALTER TABLE "+TABLE+" ADD "+Constants.C_FAILCOMMENT+" int ";
        public static final String UPGRADE_29_1_1 = "ALTER TABLE "+TABLE+" ADD "+Constants.C_APP_SIG_OVERWRITE+" int ";

        /**
         * The DEFAULT 1 fills includeNA only for rows already present when the ALTER runs.
         * bulkInsert always names this column and binds NULL when the key is absent, and an
         * explicit NULL overrides the default.
         */
        public static final String UPGRADE_131 = "ALTER TABLE "+TABLE+" ADD "+Constants.C_INCLUDE_NA+" INTEGER DEFAULT 1 ";

        /**
         * As with UPGRADE_131, DEFAULT 0 reaches only rows present at ALTER time; a woCategory
         * missing from a later insert is stored as NULL, not 0.
         */
        public static final String UPGRADE_169 = "ALTER TABLE "+TABLE+" ADD "+Constants.C_WO_CATEGORY+" INTEGER DEFAULT 0 ";

    }

    /**
     * Speedup insert function using bulk insert transactions
     * @param db - databse pointer
     * @param rows - multiple rows of data
     * @return rows imported, or -1 on failure
     */
    public static int bulkInsert(final SQLiteDatabase db, final ContentValues[] rows){
        // Assigned again on both paths before it is returned.
        int resultCount = -1;

        // insert new data using transactions to get speed
        db.beginTransaction();
        // The eighteen placeholders line up one-to-one with the eighteen names in the column list,
        // and each bind index below is a position in that list. Adding a column means changing the
        // list, the count and the indexes together.
        try {
            // prepare sql
            SQLiteStatement statement = db.compileStatement(
                        "insert or replace into "+Provider_Equipment_MasterInspections.Constants.TABLE+" " +
                        "(_id,title,description,category,notedays,frequency,active,declaration,wolink,signoff,appdefault,failowner,verifyNFC,enableYesterday,failComment,appSigOverride,includeNA,woCategory) " +
                        "values (" + util_String.implode(",", util_String.repeat("?",18)) + ")");

            // save data; each column keeps its fixed parameter position
            for(ContentValues data:rows){
                // A missing or null _id throws during unboxing, and any non-Integer value throws
                // at the cast; both are caught below, roll back the batch and give -1.
                statement.bindLong(1, (Integer)data.get("_id"));
                // Strings go through bindString and integers through bindLong. A key holding the
                // other type throws ClassCastException, which ends the whole batch.
                if(data.get(Constants.C_TITLE) != null){
                    statement.bindString(2, (String)data.get(Constants.C_TITLE));
                }
                if(data.get(Constants.C_DESCRIPTION) != null){
                    statement.bindString(3, (String)data.get(Constants.C_DESCRIPTION));
                }
                if(data.get(Constants.C_CATEGORY) != null){
                    statement.bindLong(4, (Integer)data.get(Constants.C_CATEGORY));
                }
                if(data.get(Constants.C_NOTE) != null){
                    statement.bindLong(5, (Integer)data.get(Constants.C_NOTE));
                }
                if(data.get(Constants.C_FREQUENCY) != null){
                    statement.bindLong(6, (Integer)data.get(Constants.C_FREQUENCY));
                }
                if(data.get(Constants.C_ACTIVE) != null){
                    statement.bindLong(7, (Integer)data.get(Constants.C_ACTIVE));
                }
                if(data.get(Constants.C_DECLARATION) != null){
                    statement.bindString(8, (String)data.get(Constants.C_DECLARATION));
                }
                if(data.get(Constants.C_WOLINK) != null){
                    statement.bindLong(9, (Integer)data.get(Constants.C_WOLINK));
                }
                if(data.get(Constants.C_SIGNOFF) != null){
                    statement.bindLong(10, (Integer)data.get(Constants.C_SIGNOFF));
                }
                if(data.get(Constants.C_APPDEFAULT) != null){
                    statement.bindLong(11, (Integer)data.get(Constants.C_APPDEFAULT));
                }
                if(data.get(Constants.C_FAILOWNER) != null){
                    statement.bindLong(12, (Integer)data.get(Constants.C_FAILOWNER));
                }
                if(data.get(Constants.C_VERIFY_NFC) != null){
                    statement.bindLong(13, (Integer)data.get(Constants.C_VERIFY_NFC));
                }
                if(data.get(Constants.C_ENABLE_YEASTERDAY) != null){
                    statement.bindLong(14, (Integer)data.get(Constants.C_ENABLE_YEASTERDAY));
                }
                if(data.get(Constants.C_FAILCOMMENT) != null){
                    statement.bindLong(15, (Integer)data.get(Constants.C_FAILCOMMENT));
                }
                if(data.get(Constants.C_APP_SIG_OVERWRITE) != null){
                    statement.bindLong(16, (Integer)data.get(Constants.C_APP_SIG_OVERWRITE));
                }
                if(data.get(Constants.C_INCLUDE_NA) != null){
                    statement.bindLong(17, (Integer)data.get(Constants.C_INCLUDE_NA));
                }
                if(data.get(Constants.C_WO_CATEGORY) != null){
                    statement.bindLong(18, (Integer)data.get(Constants.C_WO_CATEGORY));
                }

                statement.executeInsert();
                // Without this reset, a key absent from the next row would reuse this row's value
                // at that position. For example, if row 1 has failowner 7 and row 2 lacks it, row
                // 2 stores NULL only because of this call.
                statement.clearBindings();
            }

            db.setTransactionSuccessful();
            // Reports the number of rows supplied: replaced rows and repeated _id values are
            // counted as well, and a null array throws inside the try and gives -1.
            resultCount = rows.length;
        } catch (Exception e){
            if(e.getMessage() != null){
                e.getMessage();
            }
            // Any failure from compiling, casting or inserting ends here. The caller sees only -1,
            // and the finally block then rolls back every row of the batch.
            resultCount = -1;
        } finally {
            // Runs on both paths; the work is committed only when setTransactionSuccessful was
            // reached, so a partially processed array never stays in the table.
            db.endTransaction();
        }

        return resultCount;
    }
}
