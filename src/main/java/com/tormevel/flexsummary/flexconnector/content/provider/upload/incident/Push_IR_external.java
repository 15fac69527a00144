/*
 * Holds the schema of UP_IR_external: one wide row per incident with text columns for
 * subcontractor, address and person details, plus integer state and country columns. bulkInsert
 * copies ContentValues arrays into this table. The insert names all sixteen columns and binds each
 * one by position inside one transaction, so the column list, the placeholder count and the bind
 * indexes must stay in step.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_external {
    public class Constants {
        public static final String TABLE = "UP_IR_external";
        public static final String C_INCIDENTID = "incidentid";
        public static final String C_SUBCONTRACTOR = "subcontractor";
        public static final String C_SUBTEL = "subtel";
        public static final String C_ADDRESS1 = "address1";

        public static final String C_ADDRESS2 = "address2";
        public static final String C_ADDRESS3 = "address3";
        public static final String C_POSTCODE = "postcode";
        /**
         * state and country are the only integer columns besides incidentid. Every other column is
         * declared string and bound with bindString.
         */
        public static final String C_STATE = "state";
        public static final String C_COUNTRY = "country";
        public static final String C_FIRSTNAME = "firstname";
        public static final String C_SURNAME = "surname";
        public static final String C_TELEPHONE = "telephone";
        public static final String C_EMAIL = "email";
        public static final String C_OCCUPATION = "occupation";
        public static final String C_EXPERIENCE = "experience";
        /**
         * dob is kept as text and bound as a String, so its format is whatever the caller puts;
         * nothing here parses or checks it.
         */
        public static final String C_DOB = "dob";

        /**
         * The insert names every column explicitly, so the declaration order here is independent
         * of it, and reordering these lines does not shift any bind index.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_INCIDENTID+ " int, " +
                        C_SUBCONTRACTOR+ " string, " +
                        C_SUBTEL+ " string, " +
                        C_ADDRESS1+ " string, " +
                        C_ADDRESS2+ " string, " +
                        C_ADDRESS3 + " string, " +
                        C_POSTCODE+ " string, " +
                        C_STATE+ " int, " +
                        C_COUNTRY+ " int, " +
                        C_FIRSTNAME+ " string, " +
                        C_SURNAME+ " string, " +
                        C_TELEPHONE+ " string, " +
                        C_EMAIL+ " string, " +
                        C_OCCUPATION+ " string, " +
                        C_EXPERIENCE+ " string, " +
                        C_DOB + " string " +
                        ")";
        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

    }
    /**
     * Returns contentValues.length on success and -1 on any exception, including a null array.
     * When -1 is returned, no row from this call remains.
     */
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues) {
        database.beginTransaction();
        try {
            // The column list spans three source lines, and the 16 passed to repeat must equal the
            // sixteen names concatenated here.
            SQLiteStatement stmt = database.compileStatement("insert or replace into "+Constants.TABLE+ " ("+Constants.C_INCIDENTID+","+Constants.C_SUBCONTRACTOR+","+Constants.C_SUBTEL+","+Constants.C_ADDRESS1+","
                    +Constants.C_ADDRESS2+","+Constants.C_ADDRESS3+","+Constants.C_POSTCODE+","+Constants.C_STATE+","+Constants.C_COUNTRY+","+Constants.C_FIRSTNAME+","+Constants.C_SURNAME+","+Constants.C_TELEPHONE+","+Constants.C_EMAIL+","+Constants.C_OCCUPATION+","+Constants.C_EXPERIENCE+","
                    +Constants.C_DOB+") values (" + util_String.implode(",",util_String.repeat("?",16)) + ")");
            for (ContentValues value : contentValues) {
                // Worked mapping: incidentid is parameter 1, address1 is 4, state is 8, country is
                // 9 and dob is 16. Each index is the column's position in the list above.
                if(value.get(Constants.C_INCIDENTID) != null) stmt.bindLong(1,(long)(Integer)value.get(Constants.C_INCIDENTID));
                if(value.get(Constants.C_SUBCONTRACTOR) != null) stmt.bindString(2,(String)value.get(Constants.C_SUBCONTRACTOR));
                if(value.get(Constants.C_SUBTEL) != null) stmt.bindString(3,(String)value.get(Constants.C_SUBTEL));
                if(value.get(Constants.C_ADDRESS1) != null) stmt.bindString(4,(String)value.get(Constants.C_ADDRESS1));
                if(value.get(Constants.C_ADDRESS2) != null) stmt.bindString(5,(String)value.get(Constants.C_ADDRESS2));
                if(value.get(Constants.C_ADDRESS3) != null) stmt.bindString(6,(String)value.get(Constants.C_ADDRESS3));
                if(value.get(Constants.C_POSTCODE) != null) stmt.bindString(7,(String)value.get(Constants.C_POSTCODE));
                // state must be put as an Integer. A String put under this key fails the cast, and
                // the catch then returns -1 for the whole array.
                if(value.get(Constants.C_STATE) != null) stmt.bindLong(8,(long)(Integer)value.get(Constants.C_STATE));
                if(value.get(Constants.C_COUNTRY) != null) stmt.bindLong(9,(long)(Integer)value.get(Constants.C_COUNTRY));
                if(value.get(Constants.C_FIRSTNAME) != null) stmt.bindString(10,(String)value.get(Constants.C_FIRSTNAME));
                if(value.get(Constants.C_SURNAME) != null) stmt.bindString(11,(String)value.get(Constants.C_SURNAME));
                if(value.get(Constants.C_TELEPHONE) != null) stmt.bindString(12,(String)value.get(Constants.C_TELEPHONE));
                if(value.get(Constants.C_EMAIL) != null) stmt.bindString(13,(String)value.get(Constants.C_EMAIL));
                if(value.get(Constants.C_OCCUPATION) != null) stmt.bindString(14,(String)value.get(Constants.C_OCCUPATION));
                if(value.get(Constants.C_EXPERIENCE) != null) stmt.bindString(15,(String)value.get(Constants.C_EXPERIENCE));
                if(value.get(Constants.C_DOB) != null) stmt.bindString(16,(String)value.get(Constants.C_DOB));
                stmt.executeInsert();
                // Clearing all sixteen bindings means a row that omits address2 or address3 stores
                // NULL there instead of carrying over the previous row's text.
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
        }catch (Exception ex){
            if (ex.getMessage()!=null) {
                ex.getMessage();
            }
            return -1;

        }finally {
            database.endTransaction();
        }

        return contentValues.length;
    }
}
