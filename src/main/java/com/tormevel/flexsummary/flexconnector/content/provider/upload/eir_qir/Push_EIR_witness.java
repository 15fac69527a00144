/*
 * Stages incident witness details for upload by writing a batch of rows into UP_EIR_witness in one
 * transaction. Constants holds the table name, its DDL and the eight column keys that callers use
 * in each ContentValues. bulkInsert compiles one insert over those columns and runs it per entry,
 * binding IDs as longs and contact fields as strings. Success commits every witness, and any
 * failure keeps none.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EIR_witness {
    public class Constants{
        public static final String TABLE			    = "UP_EIR_witness";
        public static final String TABLE_CREATE		    = "create table IF NOT EXISTS UP_EIR_witness (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, employeeid int, title string, firstname string, surname string, telephone string, email string, companyid int )";
        public static final String TABLE_DROP			= "DROP TABLE IF EXISTS UP_EIR_witness";

        public static final String C_INCIDENTID			= "incidentid";
        public static final String C_EMPLOYEEID     = "employeeid";
        public static final String C_TITLE		    = "title";
        public static final String C_FIRSTNAME		= "firstname";
        public static final String C_SURNAME		= "surname";
        public static final String C_TELEPHONE		= "telephone";
        public static final String C_EMAIL		    = "email";
        public static final String C_COMPANYID		= "companyid";

    }

    /**
     * Returns the number of witnesses given once all are committed, 0 for an empty array, and -1
     * after a rollback caused by any exception, such as a null array or a field of the wrong type.
     */
    public static int bulkInsert (SQLiteDatabase db, ContentValues [] valuesArray )
    {
        db.beginTransaction();
        try
        {
            // The eight columns map in order to indices 1 through 8: incidentid, employeeid,
            // title, firstname, surname, telephone, email, companyid. The repeat count of 8 must
            // match, and a new column has to be added to the list, the count and the bind calls
            // together.
            String strInsert = "insert or replace into " + Constants.TABLE + " (" +
                       Constants.C_INCIDENTID   + "," +
                       Constants.C_EMPLOYEEID   + "," +
                       Constants.C_TITLE        + "," +
                       Constants.C_FIRSTNAME    + "," +
                       Constants.C_SURNAME      + "," +
                       Constants.C_TELEPHONE      + "," +
                       Constants.C_EMAIL      + "," +
                       Constants.C_COMPANYID      +

                       ") values (" + util_String.implode(",", util_String.repeat("?", 8)) + ")";

            SQLiteStatement s = db.compileStatement(strInsert);

            for (ContentValues values : valuesArray)
            {
                if (values.get(Constants.C_INCIDENTID) != null )
                    s.bindLong(1, (long)((int)values.get(Constants.C_INCIDENTID)));

                if (values.get(Constants.C_EMPLOYEEID) != null )
                    s.bindLong(2, (long)((int)values.get(Constants.C_EMPLOYEEID)));

                // Indices 3 to 7 are text columns. Each value must be a String, so a number stored
                // under one of these keys fails the cast and aborts the batch.
                if (values.get(Constants.C_TITLE) != null )
                    s.bindString(3, (String)values.get(Constants.C_TITLE));

                if (values.get(Constants.C_FIRSTNAME) != null )
                    s.bindString(4, (String)values.get(Constants.C_FIRSTNAME));

                if (values.get(Constants.C_SURNAME) != null )
                    s.bindString(5, (String)values.get(Constants.C_SURNAME));

                if (values.get(Constants.C_TELEPHONE) != null )
                    s.bindString(6, (String)values.get(Constants.C_TELEPHONE));

                if (values.get(Constants.C_EMAIL) != null )
                    s.bindString(7, (String)values.get(Constants.C_EMAIL));

                // companyid comes last, after the text fields, so it binds at index 8 as a long
                // converted from an Integer.
                if (values.get(Constants.C_COMPANYID) != null )
                    s.bindLong(8, (long)((int)values.get(Constants.C_COMPANYID)));

                s.executeInsert();

                // Clearing after each witness matters because the contact fields are often absent.
                // Without it, a witness with no email would inherit the previous witness's email
                // instead of getting NULL.
                s.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            if(e.getMessage() == null)
            {
                return -1;
            }
            else
            {
                String strError = e.getMessage();
                return -1 ;
            }
        }
        finally
        {
            db.endTransaction();
        }

        return valuesArray.length;
    }
}
