/*
 * Writes a batch of rows holding item, person, signature, size and app values into the SQLite
 * table UP_additionalSignatures in one transaction. Constants supplies the table name, the schema
 * strings and the column keys that bulkInsert uses. Each ContentValues is bound by position to
 * five parameters of one compiled insert, which is run and cleared per row.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.generic;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_AditionalSignatures {

    public class Constants {
        /**
         * bulkInsert never binds _id, so each inserted row gets a new autoincrement id.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS UP_additionalSignatures (_id INTEGER PRIMARY KEY AUTOINCREMENT, itemid int, person string, signature string, size string, app int )";

        public static final String TABLE = "UP_additionalSignatures";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        public static final String C_ITEMID = "itemid";
        public static final String C_PERSON = "person";
        public static final String C_SIGNATURE = "signature";
        public static final String C_SIZE = "size";
        public static final String C_APP = "app";

    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try {
            // Five placeholders for five columns; bind indexes 1 to 5 follow the column order
            // written here.
            SQLiteStatement insert = db.compileStatement("insert or replace into " +
                    Constants.TABLE + " (" +
                    Constants.C_ITEMID + "," +
                    Constants.C_PERSON + "," +
                    Constants.C_SIGNATURE + "," +
                    Constants.C_SIZE + "," +
                    Constants.C_APP +
                    ")" +
                    " values (" + util_String.implode(",", util_String.repeat("?", 5)) + ")");
            for (ContentValues value : values) {
                if (value.get(Constants.C_ITEMID) != null)
                    insert.bindLong(1, ((Integer) value.get(Constants.C_ITEMID)).longValue());
                if (value.get(Constants.C_PERSON) != null)
                    insert.bindString(2, (String) value.get(Constants.C_PERSON));
                if (value.get(Constants.C_SIGNATURE) != null)
                    insert.bindString(3, (String) value.get(Constants.C_SIGNATURE));
                // size is read as an Integer and bound as a long, so callers must put an Integer
                // under this key; any other type throws ClassCastException.
                if (value.get(Constants.C_SIZE) != null)
                    insert.bindLong(4, ((Integer) value.get(Constants.C_SIZE)).longValue());
                if (value.get(Constants.C_APP) != null)
                    insert.bindLong(5, ((Integer) value.get(Constants.C_APP)).longValue());
                insert.executeInsert();
                // Clears every parameter, so a key absent from the next row becomes NULL rather
                // than a carried-over value.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception exc) {
            String excString = exc.getMessage();
            if (excString == null) excString = "What exception?";
            // After any exception, the finally block ends the transaction unmarked, so all rows of
            // this call are rolled back.
            return -1;
        } finally {
            db.endTransaction();
        }
        return values.length;
    }
}
