/*
 * Defines the SQLite table of master maintenance records, the statements that upgrade it, and a
 * bulk loader. Constants gives the create and drop SQL, the ALTER and sync-reset statements, and
 * the keys callers use in ContentValues. bulkInsert looks up each row by those keys, binds the
 * values by fixed position into one insert-or-replace statement and runs the whole array in a
 * single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * flexConnect Content Provider Table for Equipment Master Maintenance
 */
public class Provider_Equipment_MasterMaintenance {
    public class Constants {
        public static final String TABLE = "STD_EQM_mastermaintenance";
        /**
         * maintenancedocument is the last column here and also the last in bulkInsert's column
         * list, which is why it binds at position 14 even though its key constant is declared
         * before C_VERIFY_NFC.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS "+TABLE+" (_id int primary key, title string, description string, category int, notedays int, frequency int, interval int, active int, signoff int, enablePre int, inspectionfollowup int, verifyNFC int, appSigOverride int, maintenancedocument string )";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
        public static final String C_TITLE = "title";
        public static final String C_DESCRIPTION = "description";
        public static final String C_CATEGORY = "category";
        public static final String C_NOTE = "notedays";
        public static final String C_FREQUENCY = "frequency";
        /**
         * The key is named C_INTERNAL, but its value is the interval column, which bulkInsert
         * binds at position 7.
         */
        public static final String C_INTERNAL = "interval";
        public static final String C_ACTIVE = "active";
        public static final String C_SIGNOFF = "signoff";
        public static final String C_ENABLE_PRE = "enablePre";
        public static final String C_INSPECTION_FALLOWUP = "inspectionfollowup";
        /**
         * The order in which these keys are declared is not the bind order; bulkInsert follows the
         * column list in its SQL.
         */
        public static final String C_EQM_DOCUMENT = "maintenancedocument";
        public static final String C_VERIFY_NFC = "verifyNFC";
        public static final String C_APP_SIGN_OVERRIDE = "appSigOverride";

        /**
         * TABLE_CREATE already defines verifyNFC and appSigOverride, so this ALTER and
         * TABLE_UPGRADE_31_2 apply only to tables created before those columns existed.
         */
        public static final String TABLE_UPGRADE_31_1 = "ALTER TABLE "+TABLE+" ADD verifyNFC int ";
        public static final String TABLE_UPGRADE_31_2 = "ALTER TABLE "+TABLE+" ADD appSigOverride int ";
        /**
         * Changes the SYS_syncitems row named eqm_mastermaintenance, setting lastsync to '1';
         * TABLE_UPGRADE_31_4 sets nextsync to '0' in that same row.
         */
        public static final String TABLE_UPGRADE_31_3 = "UPDATE SYS_syncitems SET lastsync ='1' WHERE name='eqm_mastermaintenance'";
        public static final String TABLE_UPGRADE_31_4 = "UPDATE SYS_syncitems SET nextsync ='0' WHERE name='eqm_mastermaintenance'";

        /**
         * Adds maintenancedocument with no default, so rows present at that point hold NULL until
         * they are inserted again.
         */
        public static final String TABLE_UPGRADE_143 = "ALTER TABLE "+TABLE+" ADD maintenancedocument string ";
    }

    /**
     * Speedup insert function using bulk insert transactions
     * @param db - databse pointer
     * @param rows - multiple rows of data
     * @return rows imported, or -1 on failure
     */
    public static int bulkInsert(final SQLiteDatabase db, final ContentValues[] rows){
        int resultCount = -1;

        // insert new data using transactions to get speed
        db.beginTransaction();
        // The column list contains fourteen names, spaces included, and the placeholder count of
        // 14 must match it; SQLite ignores the spaces after the commas.
        try {
            // prepare sql
            SQLiteStatement statement = db.compileStatement(
                        "insert or replace into "+Provider_Equipment_MasterMaintenance.Constants.TABLE+" " +
                        "(_id,title,description,category,notedays,frequency,interval,active, signoff, enablePre, inspectionfollowup, verifyNFC, appSigOverride, maintenancedocument) " +
                        "values (" + util_String.implode(",", util_String.repeat("?",14)) + ")");

            // save data; each column keeps its fixed parameter position
            for(ContentValues data:rows){
                // A missing, null or non-Integer _id throws here, which sends the whole batch to
                // the catch block and returns -1.
                statement.bindLong(1, (Integer)data.get("_id"));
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
                // C_INTERNAL reads the interval value and binds it at position 7, between
                // frequency and active, as the column list requires.
                if(data.get(Constants.C_INTERNAL) != null){
                    statement.bindLong(7, (Integer)data.get(Constants.C_INTERNAL));
                }
                if(data.get(Constants.C_ACTIVE) != null){
                    statement.bindLong(8, (Integer)data.get(Constants.C_ACTIVE));
                }
                if(data.get(Constants.C_SIGNOFF) != null){
                    statement.bindLong(9, (Integer)data.get(Constants.C_SIGNOFF));
                }
                if(data.get(Constants.C_ENABLE_PRE) != null){
                    statement.bindLong(10, (Integer)data.get(Constants.C_ENABLE_PRE));
                }
                if(data.get(Constants.C_INSPECTION_FALLOWUP) != null){
                    statement.bindLong(11, (Integer)data.get(Constants.C_INSPECTION_FALLOWUP));
                }
                if(data.get(Constants.C_VERIFY_NFC) != null){
                    statement.bindLong(12, (Integer)data.get(Constants.C_VERIFY_NFC));
                }
                if(data.get(Constants.C_APP_SIGN_OVERRIDE) != null){
                    statement.bindLong(13, (Integer)data.get(Constants.C_APP_SIGN_OVERRIDE));
                }
                // Position 14 is the final placeholder; a row without maintenancedocument stores
                // NULL there, replacing any document text already held for that _id.
                if(data.get(Constants.C_EQM_DOCUMENT) != null){
                    statement.bindString(14, (String)data.get(Constants.C_EQM_DOCUMENT));
                }

                statement.executeInsert();
                // Returns every position to NULL so that values do not carry over from one row to
                // the next; a row lacking verifyNFC after one with verifyNFC 1 stores NULL, not 1.
                statement.clearBindings();
            }

            db.setTransactionSuccessful();
            // Equals the array length whether each row was new or replaced an existing _id; an
            // empty array commits an empty transaction and returns 0.
            resultCount = rows.length;
        } catch (Exception e){
            if(e.getMessage() != null){
                e.getMessage();
            }
            resultCount = -1;
        } finally {
            // Without setTransactionSuccessful, this call rolls back every row inserted so far, so
            // a failing row leaves the table as it was before the call.
            db.endTransaction();
        }

        return resultCount;
    }
}
