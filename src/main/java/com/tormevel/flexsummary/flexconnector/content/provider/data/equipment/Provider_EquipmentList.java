/*
 * Defines the SQLite table of equipment items and writes batches of them into it. Each item
 * carries a name, category, identifiers, location and assignment ids, ownership, dates, documents,
 * make and model, coordinates, parent and child links, vendor, purchase and current values, and a
 * base URL. Constants supplies the create and drop statements and three ALTER statements that add
 * the newer value and URL columns to an existing table. bulkInsert runs one compiled
 * insert-or-replace per ContentValues within a single transaction and logs the exception if the
 * batch fails.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EquipmentList {

    public class Constants {

        public static final String TABLE = "DATA_EQ_list";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        public static final String C_NAME = "name";
        public static final String C_CATEGORY = "category";
        public static final String C_SERIALNO = "serialno";
        public static final String C_DESCRIPTION = "description";
        public static final String C_LOCATION = "location";
        public static final String C_PROJECTID = "projectid";
        public static final String C_ASSIGNEDTO = "assignedto";
        public static final String C_OWNER = "owner";
        public static final String C_ACTUALOWNER = "actualowner";
        public static final String C_COMMISSIONDATE = "commissiondate";
        public static final String C_DECOMMISSIONDATE = "decommissiondate";
        public static final String C_TAGID = "tagid";
        public static final String C_PICTURE = "picture";
        public static final String C_OPERATORMANUAL = "operatormanual";
        public static final String C_SLADOC = "sladoc";
        public static final String C_LASTUPDATED = "lastupdated";
        public static final String C_ENDOFLIFE = "endoflife";
        public static final String C_MAKE = "make";
        public static final String C_MODEL = "model";
        public static final String C_ODO = "odo";
        public static final String C_NOTES = "notes";
        public static final String C_MANUFACTUREDATE = "manufacturedate";
        public static final String C_VENDOR = "vendor";
        public static final String C_BARCODE = "barcode";

        public static final String C_ACTIVE = "active";
        public static final String C_ASSETNO = "assetno";
        public static final String C_LAT = "lat";
        public static final String C_LON = "lon";
        public static final String C_PARENT = "parent";
        public static final String C_CHILD = "child";
        public static final String C_PARENTID = "parentid";

        public static final String C_PURCHASE_VALUE = "purchaseValue";
        public static final String C_CURRENT_VALUE = "currentValue";

        public static final String C_BASE_URL = "baseurl";

        /**
         * This is the complete current schema, including purchaseValue, currentValue and baseurl,
         * so a new table needs none of the upgrade statements. SQLite does not enforce the
         * varchar(50) lengths on serialno and assetno, so longer strings are stored as given.
         * Every column other than _id is nullable.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE
                        + " (" + "_id" + " int primary key, "
                        + C_NAME + " string, "
                        + C_CATEGORY + " int, "
                        + C_SERIALNO + " varchar(50), "
                        + C_DESCRIPTION + " string, "
                        + C_LOCATION + " int, "
                        + C_PROJECTID + " int, "
                        + C_ASSIGNEDTO + " int, "
                        + C_OWNER + " int, "
                        + C_ACTUALOWNER + " int, "
                        + C_COMMISSIONDATE + " long, "
                        + C_DECOMMISSIONDATE + " long, "
                        + C_TAGID + " string, "
                        + C_PICTURE + " string, "
                        + C_OPERATORMANUAL + " string, "
                        + C_SLADOC + " string, "
                        + C_LASTUPDATED + " long, "
                        + C_ENDOFLIFE + " long, "
                        + C_MAKE + " string, "
                        + C_MODEL + " string, "
                        + C_ODO + " string, "
                        + C_NOTES + " string, "
                        + C_ACTIVE + " int, "
                        + C_ASSETNO + " varchar(50) ,"
                        + C_LAT + " double ," + C_LON + " double,"
                        + C_PARENT + " int,"
                        + C_CHILD + " int,"
                        + C_PARENTID + " int,"
                        + C_MANUFACTUREDATE + " long,"
                        + C_VENDOR + " int,"
                        + C_BARCODE + " string,"
                        + C_PURCHASE_VALUE + " double,"
                        + C_CURRENT_VALUE + " double,"
                        + C_BASE_URL + " string"
                        + ")";

        /**
         * UPGRADE_88_1 and UPGRADE_88_2 add the two value columns to a table created before they
         * existed. Each runs as its own ALTER statement, and either one fails with a
         * duplicate-column error if its column is already there.
         */
        public static final String UPGRADE_88_1 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_PURCHASE_VALUE + " double ";
        public static final String UPGRADE_88_2 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_CURRENT_VALUE + " double ";
        /**
         * Adds baseurl to an existing table. Like the other upgrades, it must only run where that
         * column is missing.
         */
        public static final String TABLE_UPGRADE_114 = "ALTER TABLE " + TABLE + " ADD " + C_BASE_URL + " string ";
    }

    /**
     * Returns the number of ContentValues given after a successful commit, or -1 if any row
     * throws. In the failure case the transaction is rolled back, so the table holds none of that
     * batch.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues) {
        db.beginTransaction();

        try {

            // The column list has 35 entries, _id plus 34 fields, and this count must equal the 35
            // placeholders and bind indexes 1 to 35 below. Inserting a new column in the middle
            // shifts every later index. Insert or replace rewrites an item with an existing _id
            // completely, so a field missing from the incoming values is cleared to NULL.
            String sqlCompile = "insert or replace into " + Constants.TABLE

                    + " (" + "_id" + "," + Constants.C_NAME + "," + Constants.C_CATEGORY + "," + Constants.C_SERIALNO + "," + Constants.C_DESCRIPTION + "," + Constants.C_LOCATION + "," + Constants.C_PROJECTID + "," + Constants.C_ASSIGNEDTO + "," + Constants.C_OWNER + "," + Constants.C_ACTUALOWNER + "," + Constants.C_COMMISSIONDATE + "," + Constants.C_DECOMMISSIONDATE + "," + Constants.C_TAGID
                    + "," + Constants.C_PICTURE + "," + Constants.C_OPERATORMANUAL + "," + Constants.C_SLADOC + "," + Constants.C_LASTUPDATED + "," + Constants.C_ENDOFLIFE + "," + Constants.C_MAKE + "," + Constants.C_MODEL + "," + Constants.C_ODO + "," + Constants.C_NOTES + "," + Constants.C_ACTIVE + "," + Constants.C_ASSETNO + "," + Constants.C_LAT + "," + Constants.C_LON + "," + Constants.C_PARENT + "," + Constants.C_CHILD + "," + Constants.C_PARENTID + "," + Constants.C_MANUFACTUREDATE + "," + Constants.C_VENDOR + "," + Constants.C_BARCODE + "," + Constants.C_PURCHASE_VALUE + "," + Constants.C_CURRENT_VALUE + "," + Constants.C_BASE_URL

                    + ") values ("

                    + util_String.implode(",", util_String.repeat("?", 35)) + ")";

            SQLiteStatement sqLiteStatement = db.compileStatement(sqlCompile);

            for (ContentValues contentValue : contentValues) {
                // _id is mandatory and must be an Integer. A missing or wrongly typed value throws
                // here, which rolls back the entire batch.
                sqLiteStatement.bindLong(1, (Integer) contentValue.get("_id"));
                if (contentValue.get(Constants.C_NAME) != null)
                    sqLiteStatement.bindString(2, (String) contentValue.get(Constants.C_NAME));
                if (contentValue.get(Constants.C_CATEGORY) != null)
                    sqLiteStatement.bindLong(3, (Integer) contentValue.get(Constants.C_CATEGORY));
                // serialno, assetno and barcode are bound as Strings, so a numeric serial must
                // already be converted to text in the ContentValues or the cast throws.
                if (contentValue.get(Constants.C_SERIALNO) != null)
                    sqLiteStatement.bindString(4, (String) contentValue.get(Constants.C_SERIALNO));
                if (contentValue.get(Constants.C_DESCRIPTION) != null)
                    sqLiteStatement.bindString(5, (String) contentValue.get(Constants.C_DESCRIPTION));
                if (contentValue.get(Constants.C_LOCATION) != null)
                    sqLiteStatement.bindLong(6, (Integer) contentValue.get(Constants.C_LOCATION));
                if (contentValue.get(Constants.C_PROJECTID) != null)
                    sqLiteStatement.bindLong(7, (Integer) contentValue.get(Constants.C_PROJECTID));
                if (contentValue.get(Constants.C_ASSIGNEDTO) != null)
                    sqLiteStatement.bindLong(8, (Integer) contentValue.get(Constants.C_ASSIGNEDTO));
                if (contentValue.get(Constants.C_OWNER) != null)
                    sqLiteStatement.bindLong(9, (Integer) contentValue.get(Constants.C_OWNER));
                if (contentValue.get(Constants.C_ACTUALOWNER) != null)
                    sqLiteStatement.bindLong(10, (Integer) contentValue.get(Constants.C_ACTUALOWNER));
                // The commissioning, decommissioning, last-updated, end-of-life and manufacture
                // dates are all cast to Long. A date supplied as an Integer throws, even when its
                // value would fit.
                if (contentValue.get(Constants.C_COMMISSIONDATE) != null)
                    sqLiteStatement.bindLong(11, (Long) contentValue.get(Constants.C_COMMISSIONDATE));
                if (contentValue.get(Constants.C_DECOMMISSIONDATE) != null)
                    sqLiteStatement.bindLong(12, (Long) contentValue.get(Constants.C_DECOMMISSIONDATE));
                if (contentValue.get(Constants.C_TAGID) != null)
                    sqLiteStatement.bindString(13, (String) contentValue.get(Constants.C_TAGID));
                if (contentValue.get(Constants.C_PICTURE) != null)
                    sqLiteStatement.bindString(14, (String) contentValue.get(Constants.C_PICTURE));
                if (contentValue.get(Constants.C_OPERATORMANUAL) != null)
                    sqLiteStatement.bindString(15, (String) contentValue.get(Constants.C_OPERATORMANUAL));
                if (contentValue.get(Constants.C_SLADOC) != null)
                    sqLiteStatement.bindString(16, (String) contentValue.get(Constants.C_SLADOC));
                if (contentValue.get(Constants.C_LASTUPDATED) != null)
                    sqLiteStatement.bindLong(17, (Long) contentValue.get(Constants.C_LASTUPDATED));
                if (contentValue.get(Constants.C_ENDOFLIFE) != null)
                    sqLiteStatement.bindLong(18, (Long) contentValue.get(Constants.C_ENDOFLIFE));
                if (contentValue.get(Constants.C_MAKE) != null)
                    sqLiteStatement.bindString(19, (String) contentValue.get(Constants.C_MAKE));
                if (contentValue.get(Constants.C_MODEL) != null)
                    sqLiteStatement.bindString(20, (String) contentValue.get(Constants.C_MODEL));
                if (contentValue.get(Constants.C_ODO) != null)
                    sqLiteStatement.bindString(21, (String) contentValue.get(Constants.C_ODO));
                if (contentValue.get(Constants.C_NOTES) != null)
                    sqLiteStatement.bindString(22, (String) contentValue.get(Constants.C_NOTES));
                if (contentValue.get(Constants.C_ACTIVE) != null)
                    sqLiteStatement.bindLong(23, (Integer) contentValue.get(Constants.C_ACTIVE));
                if (contentValue.get(Constants.C_ASSETNO) != null)
                    sqLiteStatement.bindString(24, (String) contentValue.get(Constants.C_ASSETNO));
                // lat, lon, purchaseValue and currentValue must be Double. A Float or Integer
                // stored under these keys fails the cast and aborts the batch.
                if (contentValue.get(Constants.C_LAT) != null)
                    sqLiteStatement.bindDouble(25, (Double) contentValue.get(Constants.C_LAT));
                if (contentValue.get(Constants.C_LON) != null)
                    sqLiteStatement.bindDouble(26, (Double) contentValue.get(Constants.C_LON));
                // parent, child, parentid and vendor are bound as Integer, separately from one
                // another. Nothing here checks that a parentid refers to an existing row.
                if (contentValue.get(Constants.C_PARENT) != null)
                    sqLiteStatement.bindLong(27, (Integer) contentValue.get(Constants.C_PARENT));
                if (contentValue.get(Constants.C_CHILD) != null)
                    sqLiteStatement.bindLong(28, (Integer) contentValue.get(Constants.C_CHILD));
                if (contentValue.get(Constants.C_PARENTID) != null)
                    sqLiteStatement.bindLong(29, (Integer) contentValue.get(Constants.C_PARENTID));
                if (contentValue.get(Constants.C_MANUFACTUREDATE) != null)
                    sqLiteStatement.bindLong(30, (Long) contentValue.get(Constants.C_MANUFACTUREDATE));
                if (contentValue.get(Constants.C_VENDOR) != null)
                    sqLiteStatement.bindLong(31, (Integer) contentValue.get(Constants.C_VENDOR));
                if (contentValue.get(Constants.C_BARCODE) != null)
                    sqLiteStatement.bindString(32, (String) contentValue.get(Constants.C_BARCODE));
                if (contentValue.get(Constants.C_PURCHASE_VALUE) != null)
                    sqLiteStatement.bindDouble(33, (Double) contentValue.get(Constants.C_PURCHASE_VALUE));
                if (contentValue.get(Constants.C_CURRENT_VALUE) != null)
                    sqLiteStatement.bindDouble(34, (Double) contentValue.get(Constants.C_CURRENT_VALUE));
                if (contentValue.get(Constants.C_BASE_URL) != null)
                    sqLiteStatement.bindString(35, (String) contentValue.get(Constants.C_BASE_URL));
                sqLiteStatement.executeInsert();
                // Clearing after each insert makes every unbound placeholder NULL for the next
                // row. Without it, an item without notes would store the notes of the item before
                // it.
                sqLiteStatement.clearBindings();
            }
            // Reached only when all rows have inserted without a throw. Skipping it makes the
            // endTransaction in finally roll back instead of commit.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // Falls back to a fixed message when the exception has none. The exception is still
            // passed to Log.e so its stack trace is kept.
            String Message;
            if (ex.getMessage() == null)
                Message = "bulkInsert failed";
            else {
                Message = ex.getMessage();
            }
            Log.e("TAG", Message, ex);

            return -1;
        } finally {
            db.endTransaction();
        }
        // contentValues.length is returned as the insert count. The statements in the loop are not
        // checked for how many rows they changed.
        return contentValues.length;
    }
}
