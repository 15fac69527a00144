/*
 * Stores twenty-field rows in the local UP_IA_audit table, from projectid and typeid through
 * signature, lat and lon text and lastSync. Constants holds the table and column names, the create
 * and drop scripts and four ALTER scripts that add columns to a table missing them. bulkInsert
 * binds each ContentValues entry to one compiled twenty-column insert inside a single transaction.
 * It returns the entry count on commit, or -1 after rolling back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.audit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IA_Audit
{
    public class Constants
    {
        public static final String TABLE = "UP_IA_audit";

        public static final String C_PID = "projectid";
        public static final String C_TYPEID = "typeid";
        public static final String C_STARTDATE = "start";
        public static final String C_COMPLETEDATE = "end";
        public static final String C_COMPANY = "company";
        public static final String C_AUDITOR = "auditor";
        public static final String C_SAVE = "savestep";
        public static final String C_COMMENTS = "comments";
        public static final String C_OBJECTIVE = "objective";
        public static final String C_SUPERVISOR = "supervisor";
        public static final String C_SIGNATURE = "signature";
        public static final String C_LAT = "lat";
        public static final String C_LON = "lon";
        public static final String C_SUB = "submitted";
        public static final String C_LOCID = "locid";
        public static final String C_MASTERID = "masterid";
        /**
         * Declared double, so this is the only REAL-affinity column, and it is bound with
         * bindDouble.
         */
        public static final String C_SIGNATURE_SIZE = "signatureSize";
        public static final String C_EXPORTED = "exported";
        public static final String C_MODULE = "module";
        public static final String C_LAST_SYNC = "lastSync";

        /**
         * Each UPGRADE script adds one column that TABLE_CREATE already defines, with the same
         * declared type. SQLite rejects adding a column that already exists, so apply each script
         * only to a table that lacks that column.
         */
        public static final String UPGRADE_17 =  "ALTER TABLE " + TABLE + " ADD "+ C_SIGNATURE_SIZE +" double ";
        public static final String UPGRADE_86 =  "ALTER TABLE " + TABLE + " ADD "+ C_EXPORTED +" int ";
        public static final String UPGRADE_148_1 =  "ALTER TABLE " + TABLE + " ADD "+ C_MODULE +" string";
        public static final String UPGRADE_158_1 =  "ALTER TABLE " + TABLE + " ADD "+ C_LAST_SYNC +" long";

        //DB Create table script
        public static final String TABLE_CREATE =   "create table IF NOT EXISTS " + TABLE + " ("
                + "_id"               + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_PID               + " int, "
                + C_TYPEID            + " int, "
                + C_STARTDATE         + " long, "
                + C_COMPLETEDATE      + " long, "
                + C_COMPANY           + " int,"
                + C_AUDITOR           + " int,"
                + C_SAVE              + " string,"
                + C_COMMENTS          + " string,"
                + C_OBJECTIVE         + " string,"
                + C_SUPERVISOR        + " string,"
                + C_SIGNATURE         + " string,"
                + C_LAT               + " string,"
                + C_LON               + " string,"
                + C_SUB               + " int,"
                + C_LOCID             + " int,"
                + C_MASTERID          + " int,"
                + C_SIGNATURE_SIZE    + " double,"
                + C_EXPORTED          + " int,"
                + C_MODULE            + " string,"
                + C_LAST_SYNC         + " long "
                + ")"
                ;
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Expects Integer for int columns, Long for start, end and lastSync, String for text columns
     * and any number for signatureSize. A mismatched type, a null array or a database error rolls
     * the batch back and returns -1.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues)
    {
        db.beginTransaction();
        try
        {
            // Twenty columns are matched by twenty placeholders, and bind index n fills the n-th
            // column here; for example, signatureSize is 17 and lastSync is 20.
            String f = "insert or replace into " + Constants.TABLE +" ("
                    + Constants.C_PID           + ","
                    + Constants.C_TYPEID        + ","
                    + Constants.C_STARTDATE     + ","
                    + Constants.C_COMPLETEDATE  + ","
                    + Constants.C_COMPANY       + ","
                    + Constants.C_AUDITOR       + ","
                    + Constants.C_SAVE          + ","
                    + Constants.C_COMMENTS      + ","
                    + Constants.C_OBJECTIVE     + ","
                    + Constants.C_SUPERVISOR    + ","
                    + Constants.C_SIGNATURE     + ","
                    + Constants.C_LAT           + ","
                    + Constants.C_LON           + ","
                    + Constants.C_SUB           + ","
                    + Constants.C_LOCID         + ","
                    + Constants.C_MASTERID      + ","
                    + Constants.C_SIGNATURE_SIZE + ","
                    + Constants.C_EXPORTED       + ","
                    + Constants.C_MODULE         + ","
                    + Constants.C_LAST_SYNC
                    + ") values ("
                    + util_String.implode(",", util_String.repeat("?", 20)) +")"
                    ;

            SQLiteStatement sqLiteStatement = db.compileStatement(f) ;
            for( ContentValues cv : contentValues )
            {
                if(cv.get(Constants.C_PID)!=null)
                {sqLiteStatement.bindLong(1, (Integer) cv.get(Constants.C_PID));};
                if(cv.get(Constants.C_TYPEID)!=null)
                {sqLiteStatement.bindLong(2, (Integer) cv.get(Constants.C_TYPEID));};
                // start and end are cast to Long, so put(C_STARTDATE, 0) stores an Integer and
                // fails the cast, while 0L binds.
                if(cv.get(Constants.C_STARTDATE)!=null)
                {sqLiteStatement.bindLong(3, (Long) cv.get(Constants.C_STARTDATE));};
                if(cv.get(Constants.C_COMPLETEDATE)!=null)
                {sqLiteStatement.bindLong(4, (Long) cv.get(Constants.C_COMPLETEDATE));};
                if(cv.get(Constants.C_COMPANY)!=null)
                {sqLiteStatement.bindLong(5, (Integer) cv.get(Constants.C_COMPANY));};
                if(cv.get(Constants.C_AUDITOR)!=null)
                {sqLiteStatement.bindLong(6, (Integer) cv.get(Constants.C_AUDITOR));};
                if(cv.get(Constants.C_SAVE)!=null)
                {sqLiteStatement.bindString(7, (String) cv.get(Constants.C_SAVE));};
                if(cv.get(Constants.C_COMMENTS)!=null)
                {sqLiteStatement.bindString(8, (String) cv.get(Constants.C_COMMENTS));};
                if(cv.get(Constants.C_OBJECTIVE)!=null)
                {sqLiteStatement.bindString(9, (String) cv.get(Constants.C_OBJECTIVE));};
                if(cv.get(Constants.C_SUPERVISOR)!=null)
                {sqLiteStatement.bindString(10, (String) cv.get(Constants.C_SUPERVISOR));};
                if(cv.get(Constants.C_SIGNATURE)!=null)
                {sqLiteStatement.bindString(11, (String) cv.get(Constants.C_SIGNATURE));};
                if(cv.get(Constants.C_LAT)!=null)
                {sqLiteStatement.bindString(12, (String) cv.get(Constants.C_LAT));};
                if(cv.get(Constants.C_LON)!=null)
                {sqLiteStatement.bindString(13, (String) cv.get(Constants.C_LON));};
                if(cv.get(Constants.C_SUB)!=null)
                {sqLiteStatement.bindLong(14, (Integer) cv.get(Constants.C_SUB));};
                if(cv.get(Constants.C_LOCID)!=null)
                {sqLiteStatement.bindLong(15, (Integer) cv.get(Constants.C_LOCID));};
                if(cv.get(Constants.C_MASTERID)!=null)
                {sqLiteStatement.bindLong(16, (Integer) cv.get(Constants.C_MASTERID));};
                // getAsDouble converts a stored Number or numeric String, so an Integer 3 binds as
                // 3.0. Every other column needs its exact boxed type.
                if(cv.get(Constants.C_SIGNATURE_SIZE)!=null)
                {sqLiteStatement.bindDouble(17, cv.getAsDouble(Constants.C_SIGNATURE_SIZE));};
                if(cv.get(Constants.C_EXPORTED)!=null)
                {sqLiteStatement.bindLong(18, (Integer) cv.get(Constants.C_EXPORTED));};
                if(cv.get(Constants.C_MODULE)!=null)
                {sqLiteStatement.bindString(19,(String) cv.get(Constants.C_MODULE));};
                // lastSync must be a Long, like start and end.
                if(cv.get(Constants.C_LAST_SYNC)!=null)
                {sqLiteStatement.bindLong(20, (Long) cv.get(Constants.C_LAST_SYNC));};

                // Every entry becomes a new row, because TABLE_CREATE marks only _id as unique and
                // _id is never bound, so insert or replace has nothing to replace.
                sqLiteStatement.executeInsert();
                // Resets all twenty parameters, so an entry missing a key inserts NULL there
                // rather than the previous entry's value.
                sqLiteStatement.clearBindings();
            }

            // Any exception skips this line, so endTransaction rolls back every entry instead of
            // committing.
            db.setTransactionSuccessful();

        }
        catch (Exception e)
        {if(e.getMessage()==null){return -1;}else{e.getMessage();return -1;} }
        finally
        {db.endTransaction();}

        // Counts the entries given; for example, three committed entries return 3.
        return contentValues.length;
    }


}
