/*
 * Defines the local UP_EIR_incident table, 33 data columns per incident row, and copies a batch of
 * ContentValues rows into it in one SQLite transaction. Constants names the table and columns and
 * builds the create and drop statements. bulkInsert compiles one insert-or-replace statement over
 * all 33 columns, binds each row's non-null values by position, executes it and clears the
 * bindings before the next row. A failure is logged under the tag RESULT and reported as -1 with
 * the whole batch rolled back, while success returns the row count.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EIR_Incident {

    /**
     * There are no fields, so an instance carries nothing; bulkInsert is static and needs none.
     */
    public Push_EIR_Incident() {
    }

    /**
     * Holds only compile-time strings; bulkInsert writes its column names out itself, so renaming
     * a constant here changes TABLE_CREATE but not the insert.
     */
    public class Constants {
        public static final String TABLE = "UP_EIR_incident";

        public static final String C_TYPEID = "typeid";
        public static final String C_MODULE = "module";
        public static final String C_RR = "rr";
        public static final String C_RC = "rc";
        public static final String C_RL = "rl";
        public static final String C_PID = "projectid";
        public static final String C_LOCID = "locid";
        public static final String C_DATE_REPORTED = "datereported";
        public static final String C_DATE_INCIDENT = "incidentdate";
        public static final String C_COMPANY = "company";
        public static final String C_EID = "employeeid";
        public static final String C_WORKLOCATION = "worklocation";
        public static final String C_CACOMMENTS = "cacomments";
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
         * The constant C_INCIDENTTYPE maps to the column incidetntypeid, and the insert in
         * bulkInsert uses that same spelling, so the two must stay identical.
         */
        public static final String C_INCIDENTTYPE = "incidetntypeid";
        public static final String C_EXTERNALID = "externalid";
        public static final String C_SUBMITTED = "submitted";
        public static final String C_RISK_RATIONAL = "riskrational";
        public static final String C_EXPORTED = "exported";
        public static final String C_LAST_SYNC = "lastSync";

        /**
         * The four date columns are declared int and lastSync long. By SQLite affinity int becomes
         * INTEGER, while long and string become NUMERIC, so a weather value of 20 given as text is
         * stored as the integer 20.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + C_TYPEID + " int"
                        + ", " + C_MODULE + " string"
                        + ", " + C_RR + " int"
                        + ", " + C_RC + " int"
                        + ", " + C_RL + " int"
                        + ", " + C_PID + " int"
                        + ", " + C_LOCID + " int"
                        + ", " + C_DATE_REPORTED + " int"
                        + ", " + C_DATE_INCIDENT + " int"
                        + ", " + C_COMPANY + " int"
                        + ", " + C_EID + " int"
                        + ", " + C_WORKLOCATION + " string"
                        + ", " + C_CACOMMENTS + " string"
                        + ", " + C_WEATHER + " string"
                        + ", " + C_DESCRIPTION + " string"
                        + ", " + C_EQUIPDAMAGE + " int"
                        + ", " + C_EQUIPDAMAGE_DESC + " string"
                        + ", " + C_EXEQUIPDAMAGE + " int"
                        + ", " + C_EXEQUIPDAMAGE_DESC + " string"
                        + ", " + C_COMMENTS + " string"
                        + ", " + C_STATUS + " int"
                        + ", " + C_OWNER + " int"
                        + ", " + C_COMPLETEDBY + " int"
                        + ", " + C_COMPLETEDDATE + " int"
                        + ", " + C_IVESTIGATEDBY + " int"
                        + ", " + C_INVESTIGATEDDATE + " int"
                        + ", " + C_MEDICALID + " int"
                        + ", " + C_INCIDENTTYPE + " int"
                        + ", " + C_EXTERNALID + " int"
                        + ", " + C_SUBMITTED + " int"
                        + ", " + C_RISK_RATIONAL + " string"
                        + ", " + C_EXPORTED + " int"
                        + ", " + C_LAST_SYNC + " long"
                        + " )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Returns values.length after committing every row, 0 for an empty array, and -1 with nothing
     * kept if compiling the statement or any row fails. Every numeric key except lastSync must
     * hold an Integer, the four dates included, and lastSync must hold a Long; text keys must hold
     * String. Any other type throws ClassCastException in its cast and aborts the batch.
     */
    public static int bulkInsert(SQLiteDatabase pDB, ContentValues[] values) {
        SQLiteStatement ps = null;
        // Started outside the try, so if this throws, the exception reaches the caller and nothing
        // is logged.
        pDB.beginTransaction();
        try {
            // one placeholder per listed column
            ps = pDB.compileStatement("insert or replace into UP_EIR_incident (" + "typeid,module,rr,rc,rl,projectid,locid,datereported,incidentdate,company,employeeid,worklocation,cacomments,weather,description,equipdamage,equipdamagedescription,exequipdamage,exequipdamagedescription,comments,status,owner,completedby,completeddate,investigatedby,investigateddate,medicalid,incidetntypeid,externalid,submitted,riskrational,exported,lastSync" + ") values (" + util_String.implode(",", util_String.repeat("?", 33)) + ")");
            for (int i = 0; i < values.length; i++) {
                // Only non-null values are bound; a missing key leaves its slot NULL because
                // clearBindings reset it after the previous row.
                if (values[i].get(Constants.C_TYPEID) != null)
                    ps.bindLong(1, (long) (Integer) values[i].get(Constants.C_TYPEID));
                if (values[i].get(Constants.C_MODULE) != null)
                    ps.bindString(2, (String) values[i].get(Constants.C_MODULE));
                if (values[i].get(Constants.C_RR) != null)
                    ps.bindLong(3, (long) (Integer) values[i].get(Constants.C_RR));
                if (values[i].get(Constants.C_RC) != null)
                    ps.bindLong(4, (long) (Integer) values[i].get(Constants.C_RC));
                if (values[i].get(Constants.C_RL) != null)
                    ps.bindLong(5, (long) (Integer) values[i].get(Constants.C_RL));
                if (values[i].get(Constants.C_PID) != null)
                    ps.bindLong(6, (long) (Integer) values[i].get(Constants.C_PID));
                if (values[i].get(Constants.C_LOCID) != null)
                    ps.bindLong(7, (long) (Integer) values[i].get(Constants.C_LOCID));
                // Dates pass through an Integer cast, so a date held as a Long throws here and
                // fails the whole batch; only lastSync at index 33 takes a Long.
                if (values[i].get(Constants.C_DATE_REPORTED) != null)
                    ps.bindLong(8, (long) (Integer) values[i].get(Constants.C_DATE_REPORTED));
                if (values[i].get(Constants.C_DATE_INCIDENT) != null)
                    ps.bindLong(9, (long) (Integer) values[i].get(Constants.C_DATE_INCIDENT));
                if (values[i].get(Constants.C_COMPANY) != null)
                    ps.bindLong(10, (long) (Integer) values[i].get(Constants.C_COMPANY));
                if (values[i].get(Constants.C_EID) != null)
                    ps.bindLong(11, (long) (Integer) values[i].get(Constants.C_EID));
                // Text keys are cast to String, so a number placed under worklocation or another
                // text key throws instead of being converted.
                if (values[i].get(Constants.C_WORKLOCATION) != null)
                    ps.bindString(12, (String) values[i].get(Constants.C_WORKLOCATION));
                if (values[i].get(Constants.C_CACOMMENTS) != null)
                    ps.bindString(13, (String) values[i].get(Constants.C_CACOMMENTS));
                if (values[i].get(Constants.C_WEATHER) != null)
                    ps.bindString(14, (String) values[i].get(Constants.C_WEATHER));
                if (values[i].get(Constants.C_DESCRIPTION) != null)
                    ps.bindString(15, (String) values[i].get(Constants.C_DESCRIPTION));
                if (values[i].get(Constants.C_EQUIPDAMAGE) != null)
                    ps.bindLong(16, (long) (Integer) values[i].get(Constants.C_EQUIPDAMAGE));
                if (values[i].get(Constants.C_EQUIPDAMAGE_DESC) != null)
                    ps.bindString(17, (String) values[i].get(Constants.C_EQUIPDAMAGE_DESC));
                if (values[i].get(Constants.C_EXEQUIPDAMAGE) != null)
                    ps.bindLong(18, (long) (Integer) values[i].get(Constants.C_EXEQUIPDAMAGE));
                if (values[i].get(Constants.C_EXEQUIPDAMAGE_DESC) != null)
                    ps.bindString(19, (String) values[i].get(Constants.C_EXEQUIPDAMAGE_DESC));
                if (values[i].get(Constants.C_COMMENTS) != null)
                    ps.bindString(20, (String) values[i].get(Constants.C_COMMENTS));
                if (values[i].get(Constants.C_STATUS) != null)
                    ps.bindLong(21, (long) (Integer) values[i].get(Constants.C_STATUS));
                if (values[i].get(Constants.C_OWNER) != null)
                    ps.bindLong(22, (long) (Integer) values[i].get(Constants.C_OWNER));
                if (values[i].get(Constants.C_COMPLETEDBY) != null)
                    ps.bindLong(23, (long) (Integer) values[i].get(Constants.C_COMPLETEDBY));
                if (values[i].get(Constants.C_COMPLETEDDATE) != null)
                    ps.bindLong(24, (long) (Integer) values[i].get(Constants.C_COMPLETEDDATE));
                if (values[i].get(Constants.C_IVESTIGATEDBY) != null)
                    ps.bindLong(25, (long) (Integer) values[i].get(Constants.C_IVESTIGATEDBY));
                if (values[i].get(Constants.C_INVESTIGATEDDATE) != null)
                    ps.bindLong(26, (long) (Integer) values[i].get(Constants.C_INVESTIGATEDDATE));
                if (values[i].get(Constants.C_MEDICALID) != null)
                    ps.bindLong(27, (long) (Integer) values[i].get(Constants.C_MEDICALID));
                if (values[i].get(Constants.C_INCIDENTTYPE) != null)
                    ps.bindLong(28, (long) (Integer) values[i].get(Constants.C_INCIDENTTYPE));
                if (values[i].get(Constants.C_EXTERNALID) != null)
                    ps.bindLong(29, (long) (Integer) values[i].get(Constants.C_EXTERNALID));
                if (values[i].get(Constants.C_SUBMITTED) != null)
                    ps.bindLong(30, (long) (Integer) values[i].get(Constants.C_SUBMITTED));
                if (values[i].get(Constants.C_RISK_RATIONAL) != null)
                    ps.bindString(31, (String) values[i].get(Constants.C_RISK_RATIONAL));
                if (values[i].get(Constants.C_EXPORTED) != null)
                    ps.bindLong(32, (long) (Integer) values[i].get(Constants.C_EXPORTED));
                // Cast to Long and unboxed, the one binding here that takes a Long rather than an
                // Integer.
                if (values[i].get(Constants.C_LAST_SYNC) != null)
                    ps.bindLong(33, (Long) values[i].get(Constants.C_LAST_SYNC));

                // The returned row id is discarded. Since _id is not listed and TABLE_CREATE
                // declares no other unique column, each call adds a new row rather than replacing
                // one.
                ps.executeInsert();
                // Clears every slot to NULL so values from this row cannot leak into a later row
                // that omits them.
                ps.clearBindings();
            }

            // Reached only after every row has gone in; endTransaction in the finally block then
            // commits.
            pDB.setTransactionSuccessful();
        } catch (Exception e) {

            // Logged at info level, with fixed text when the exception has no message, and not
            // rethrown; finally then ends the transaction without the success mark, rolling back
            // rows already inserted in this call.
            Log.i("RESULT", "exception " + (e.getMessage() == null ? "bulkInsert failed" : e.getMessage()));
            return -1;
        } finally {
            pDB.endTransaction();
        }
        // Reached only after the commit, so this is the number of rows written.
        return values.length;

    }
}
