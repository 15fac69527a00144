/*
 * Defines the schema and batch insert for incident records in the local UP_IR_incident SQLite
 * table. Constants lists the forty data columns, the create and drop statements, and three ALTER
 * statements that add later columns to older tables. bulkInsert compiles one insert naming those
 * forty columns in a fixed order and binds each ContentValues row by position 1 to 40. It commits
 * the batch in one transaction and returns the row count, or logs the error and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_Incident {

    public class Constants{

        /**
         * The table name is shared by create, drop, the upgrade statements and the insert, so
         * changing it here changes it everywhere in this class.
         */
        public static final String TABLE = "UP_IR_incident";
        public static final String C_TYPEID = "typeid";
        public static final String C_RR = "rr";
        public static final String C_RC = "rc";
        public static final String C_RL = "rl";
        public static final String C_PID = "projectid";
        public static final String C_LOCID = "locid";
        public static final String C_DATE_REPORTED = "datereported";
        public static final String C_DATE_INCIDENT = "incidentdate";
        public static final String C_SEX = "sex";
        public static final String C_COMPANY = "company";
        public static final String C_EID = "employeeid";
        public static final String C_EMPLOYEE_SUPERVISOR = "employee_supervisor";
        public static final String C_WORKLOCATION = "worklocation";
        public static final String C_WEATHER = "weather";
        public static final String C_DESCRIPTION = "description";
        public static final String C_EQUIPDAMAGE = "equipdamage";
        public static final String C_EQUIPDAMAGE_DESC = "equipdamagedescription";
        public static final String C_EXEQUIPDAMAGE = "exequipdamage";
        public static final String C_EXEQUIPDAMAGE_DESC = "exequipdamagedescription";
        public static final String C_COMMENTS = "comments";
        public static final String C_STATUS = "status";
        public static final String C_OWNER = "owner";
        public static final String C_COMPLETEDBY = "completedby";
        public static final String C_COMPLETEDDATE = "completeddate";
        public static final String C_IVESTIGATEDBY = "investigatedby";
        public static final String C_INVESTIGATEDDATE = "investigateddate";
        public static final String C_MEDICALID = "medicalid";
        /**
         * The column name is the literal incidetntypeid. Keys must come from this constant,
         * because a retyped name would not match.
         */
        public static final String C_INCIDENTTYPE = "incidetntypeid";
        public static final String C_EXTERNALID = "externalid";
        public static final String C_SUBMITTED = "submitted";
        public static final String C_CACOMMENTS = "cacomments";
        public static final String C_PACOMMENTS = "pacomments";
        public static final String C_PFCOMMENTS = "pfcomments";
        public static final String C_SFCOMMENTS = "sfcomments";
        public static final String C_SACOMMENTS = "sacomments";
        public static final String C_SCCOMMENTS = "sccomments";
        public static final String C_EMPLOYEE_TYPE = "employeetype";
        public static final String C_ALT_SUPERVISOR = "altsupervisor";
        public static final String C_EXPORTED = "exported";
        /**
         * This is the only column declared long, and bulkInsert reads it as a Long, unlike every
         * other numeric column.
         */
        public static final String C_LAST_SYNC = "lastSync";

        /**
         * The declared types follow SQLite affinity: 'int' gives INTEGER, while 'string' and
         * 'long' give NUMERIC. Numeric-looking text, such as an employeetype of "3", may be stored
         * as a number.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                C_TYPEID + " int, " +
                C_RR + " int, " +
                C_RC + " int, " +
                C_RL + " int, " +
                C_PID + " int, " +
                C_LOCID + " int, " +
                C_DATE_REPORTED + " int, " +
                C_DATE_INCIDENT + " int, " +
                C_SEX + " string, " +
                C_COMPANY + " int, " +
                C_EID + " int, " +
                C_EMPLOYEE_SUPERVISOR + " int, " +
                C_WORKLOCATION + " string, " +
                C_WEATHER + " string, " +
                C_DESCRIPTION + " string, " +
                C_EQUIPDAMAGE + " int, " +
                C_EQUIPDAMAGE_DESC + " string, " +
                C_EXEQUIPDAMAGE + " int, " +
                C_EXEQUIPDAMAGE_DESC + " string, " +
                C_COMMENTS + " string, " +
                C_STATUS + " int, " +
                C_OWNER + " int, " +
                C_COMPLETEDBY + " int, " +
                C_COMPLETEDDATE + " int, " +
                C_IVESTIGATEDBY + " int, " +
                C_INVESTIGATEDDATE + " int, " +
                C_MEDICALID + " int, " +
                C_INCIDENTTYPE + " int, " +
                C_EXTERNALID + " int, " +
                C_SUBMITTED + " int, " +
                C_CACOMMENTS + " string, " +
                C_PACOMMENTS + " string, " +
                C_PFCOMMENTS + " string, " +
                C_SFCOMMENTS + " string, " +
                C_SACOMMENTS + " string, " +
                C_SCCOMMENTS + " string, " +
                C_EMPLOYEE_TYPE + " string, " +
                C_ALT_SUPERVISOR + " int, " +
                C_EXPORTED + " int, " +
                C_LAST_SYNC + " long " +
                ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
        /**
         * Adds altsupervisor to a table built without it. Run against a table made by the current
         * TABLE_CREATE, SQLite rejects it as a duplicate column.
         */
        public static final String TABLE_UPGRADE_61 = "ALTER TABLE " + TABLE + " ADD " +
                C_ALT_SUPERVISOR + " int ";
        /**
         * Follows the same pattern for exported, and likewise can succeed at most once per table.
         */
        public static final String TABLE_UPGRADE_87 = "ALTER TABLE " + TABLE + " ADD " +
                C_EXPORTED + " int ";
        /**
         * Uses ADD COLUMN where the two above use ADD; SQLite accepts both spellings. If the three
         * ALTERs run in the order 61, 87, 159, an upgraded table ends with the same column order
         * as a fresh one. The insert names its columns, though, so order does not matter to it.
         */
        public static final String UPGRADE_159 = "ALTER TABLE " + TABLE + " ADD COLUMN " +
                C_LAST_SYNC + " long";
    }

    /**
     * Writes every row in values into UP_IR_incident. On success it returns values.length (0 for
     * an empty array). On any exception it logs the message under tag RESULT and returns -1 with
     * no row kept.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        db.beginTransaction();
        try{
            // This column order fixes each value's bind index: typeid is 1 and lastSync is 40.
            // Adding a column needs a name here, a matching bind index below, a placeholder count
            // raised from 40, and a TABLE_CREATE entry plus an ALTER for existing tables.
            final String sInsertSQL = "insert or replace into " + Constants.TABLE + "(" +
                    Constants.C_TYPEID + "," +
                    Constants.C_RR + "," +
                    Constants.C_RC + "," +
                    Constants.C_RL + "," +
                    Constants.C_PID + "," +
                    Constants.C_LOCID + "," +
                    Constants.C_DATE_REPORTED + "," +
                    Constants.C_DATE_INCIDENT + "," +
                    Constants.C_SEX + "," +
                    Constants.C_COMPANY + "," +
                    Constants.C_EID + "," +
                    Constants.C_EMPLOYEE_SUPERVISOR + "," +
                    Constants.C_WORKLOCATION + "," +
                    Constants.C_WEATHER + "," +
                    Constants.C_DESCRIPTION + "," +
                    Constants.C_EQUIPDAMAGE + "," +
                    Constants.C_EQUIPDAMAGE_DESC + "," +
                    Constants.C_EXEQUIPDAMAGE + "," +
                    Constants.C_EXEQUIPDAMAGE_DESC + "," +
                    Constants.C_COMMENTS + "," +
                    Constants.C_STATUS + "," +
                    Constants.C_OWNER + "," +
                    Constants.C_COMPLETEDBY + "," +
                    Constants.C_COMPLETEDDATE + "," +
                    Constants.C_IVESTIGATEDBY + "," +
                    Constants.C_INVESTIGATEDDATE + "," +
                    Constants.C_MEDICALID + "," +
                    Constants.C_INCIDENTTYPE +","+
                    Constants.C_EXTERNALID +","+
                    Constants.C_SUBMITTED + "," +
                    Constants.C_CACOMMENTS + "," +
                    Constants.C_PACOMMENTS + "," +
                    Constants.C_PFCOMMENTS + "," +
                    Constants.C_SFCOMMENTS + "," +
                    Constants.C_SACOMMENTS + "," +
                    Constants.C_SCCOMMENTS + "," +
                    Constants.C_EMPLOYEE_TYPE + "," +
                    Constants.C_ALT_SUPERVISOR + "," +
                    Constants.C_EXPORTED + "," +
                    Constants.C_LAST_SYNC +
                    ") values (" + util_String.implode(",", util_String.repeat("?",40)) +")";

            // Compiled once outside the loop, so each row only rebinds parameters and a large
            // batch needs a single SQL parse.
            SQLiteStatement insert = db.compileStatement(sInsertSQL);
            for(final ContentValues v : values){

                // A missing or null key leaves its parameter NULL. Each value is cast to the boxed
                // type shown, so ContentValues must hold Integer for the int columns; any other
                // type throws ClassCastException and fails the whole batch.
                if(v.get(Constants.C_TYPEID) != null) insert.bindLong(1, (Integer)v.get(Constants.C_TYPEID));
                if(v.get(Constants.C_RR) != null) insert.bindLong(2, (Integer)v.get(Constants.C_RR));
                if(v.get(Constants.C_RC) != null) insert.bindLong(3, (Integer)v.get(Constants.C_RC));
                if(v.get(Constants.C_RL) != null) insert.bindLong(4, (Integer)v.get(Constants.C_RL));
                if(v.get(Constants.C_PID) != null) insert.bindLong(5, (Integer)v.get(Constants.C_PID));
                if(v.get(Constants.C_LOCID) != null) insert.bindLong(6, (Integer)v.get(Constants.C_LOCID));
                // datereported and incidentdate are read as Integer, so their values must fit in
                // an int (at most 2,147,483,647) when put into ContentValues. A larger value has
                // to be stored as a Long and then fails this cast.
                if(v.get(Constants.C_DATE_REPORTED) != null) insert.bindLong(7, (Integer)v.get(Constants.C_DATE_REPORTED));
                if(v.get(Constants.C_DATE_INCIDENT) != null) insert.bindLong(8, (Integer)v.get(Constants.C_DATE_INCIDENT));
                // sex is bound as text, though it sits between integer columns, so its
                // ContentValues entry must be a String.
                if(v.get(Constants.C_SEX) != null) insert.bindString(9, (String)v.get(Constants.C_SEX));
                if(v.get(Constants.C_COMPANY) != null) insert.bindLong(10, (Integer)v.get(Constants.C_COMPANY));
                if(v.get(Constants.C_EID) != null) insert.bindLong(11, (Integer)v.get(Constants.C_EID));
                if(v.get(Constants.C_EMPLOYEE_SUPERVISOR) != null) insert.bindLong(12, (Integer)v.get(Constants.C_EMPLOYEE_SUPERVISOR));
                if(v.get(Constants.C_WORKLOCATION) != null) insert.bindString(13, (String)v.get(Constants.C_WORKLOCATION));
                if(v.get(Constants.C_WEATHER) != null) insert.bindString(14, (String)v.get(Constants.C_WEATHER));
                if(v.get(Constants.C_DESCRIPTION) != null) insert.bindString(15, (String)v.get(Constants.C_DESCRIPTION));
                if(v.get(Constants.C_EQUIPDAMAGE) != null) insert.bindLong(16, (Integer)v.get(Constants.C_EQUIPDAMAGE));
                if(v.get(Constants.C_EQUIPDAMAGE_DESC) != null) insert.bindString(17, (String)v.get(Constants.C_EQUIPDAMAGE_DESC));
                if(v.get(Constants.C_EXEQUIPDAMAGE) != null) insert.bindLong(18, (Integer)v.get(Constants.C_EXEQUIPDAMAGE));
                if(v.get(Constants.C_EXEQUIPDAMAGE_DESC) != null) insert.bindString(19, (String)v.get(Constants.C_EXEQUIPDAMAGE_DESC));
                if(v.get(Constants.C_COMMENTS) != null) insert.bindString(20, (String)v.get(Constants.C_COMMENTS));
                if(v.get(Constants.C_STATUS) != null) insert.bindLong(21, (Integer)v.get(Constants.C_STATUS));
                if(v.get(Constants.C_OWNER) != null) insert.bindLong(22, (Integer)v.get(Constants.C_OWNER));
                if(v.get(Constants.C_COMPLETEDBY) != null) insert.bindLong(23, (Integer)v.get(Constants.C_COMPLETEDBY));
                if(v.get(Constants.C_COMPLETEDDATE) != null) insert.bindLong(24,	(Integer)v.get(Constants.C_COMPLETEDDATE));
                if(v.get(Constants.C_IVESTIGATEDBY) != null) insert.bindLong(25, (Integer)v.get(Constants.C_IVESTIGATEDBY));
                if(v.get(Constants.C_INVESTIGATEDDATE) != null) insert.bindLong(26, (Integer)v.get(Constants.C_INVESTIGATEDDATE));
                if(v.get(Constants.C_MEDICALID) != null) insert.bindLong(27, (Integer)v.get(Constants.C_MEDICALID));
                if(v.get(Constants.C_INCIDENTTYPE) != null) insert.bindLong(28, (Integer)v.get(Constants.C_INCIDENTTYPE));
                if(v.get(Constants.C_EXTERNALID) != null) insert.bindLong(29, (Integer)v.get(Constants.C_EXTERNALID));
                if(v.get(Constants.C_SUBMITTED) != null) insert.bindLong(30, (Integer)v.get(Constants.C_SUBMITTED));
                if(v.get(Constants.C_CACOMMENTS) != null) insert.bindString(31, (String)v.get(Constants.C_CACOMMENTS));
                if(v.get(Constants.C_PACOMMENTS) != null) insert.bindString(32, (String)v.get(Constants.C_PACOMMENTS));
                if(v.get(Constants.C_PFCOMMENTS) != null) insert.bindString(33, (String)v.get(Constants.C_PFCOMMENTS));
                if(v.get(Constants.C_SFCOMMENTS) != null) insert.bindString(34, (String)v.get(Constants.C_SFCOMMENTS));
                if(v.get(Constants.C_SACOMMENTS) != null) insert.bindString(35, (String)v.get(Constants.C_SACOMMENTS));
                if(v.get(Constants.C_SCCOMMENTS) != null) insert.bindString(36, (String)v.get(Constants.C_SCCOMMENTS));
                // employeetype is text, unlike the id columns around it, so its value must be a
                // String.
                if(v.get(Constants.C_EMPLOYEE_TYPE) != null) insert.bindString(37, (String)v.get(Constants.C_EMPLOYEE_TYPE));
                if(v.get(Constants.C_ALT_SUPERVISOR) != null) insert.bindLong(38, (Integer)v.get(Constants.C_ALT_SUPERVISOR));
                if(v.get(Constants.C_EXPORTED) != null) insert.bindLong(39, (Integer)v.get(Constants.C_EXPORTED));
                // Only lastSync is cast to Long, matching its long column. An Integer stored under
                // this key fails the cast, so a value of 5 must be put as 5L.
                if(v.get(Constants.C_LAST_SYNC) != null) insert.bindLong(40, (Long)v.get(Constants.C_LAST_SYNC));
                insert.executeInsert();
                // Clears all 40 parameters to NULL so fields absent from the next row do not carry
                // over this row's values.
                insert.clearBindings();
            }
            // Marks the batch for commit. It is reached only after every row has executed without
            // error.
            db.setTransactionSuccessful();
        }
        catch (Exception err){
            String sErr;
            if(err.getMessage() == null) sErr = "bulkInsert failed";
            else sErr = err.getMessage();
            // Logs at info level under tag RESULT. An exception without a message logs the
            // fallback text instead.
            Log.i("RESULT","exception " + sErr);
            // setTransactionSuccessful has been skipped, so endTransaction in finally rolls back
            // every row inserted so far in this batch.
            return -1;
        }
        finally{
            db.endTransaction();
        }

        // Reports the number of rows submitted, which equals the number written, because a failure
        // would have returned -1 above.
        return values.length;
    }
}
