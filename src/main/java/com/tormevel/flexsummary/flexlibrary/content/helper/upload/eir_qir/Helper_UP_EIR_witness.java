/*
 * Reads and writes incident witness rows in the local "UP_EIR_witness" SQLite table and maps each
 * row to and from a UP_EIR_witness model. Queries run through a shared static SQLiteQueryBuilder
 * that the Context constructor re-creates, so each query method builds a new instance first.
 * Writes and deletes use the database handle from CGAApp.getInstance().getConnect() directly.
 * getContentValue and getFromCursor hold the column mapping in both directions, and bulk lists go
 * to Push_EIR_witness.bulkInsert with their local ids kept.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir.Push_EIR_witness;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_witness;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_EIR_witness implements Helper_Base {

    public static String TAG = Helper_UP_EIR_witness.class.getSimpleName();
    /**
     * Static, so every instance shares it; it stays null until the Context constructor has run at
     * least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_EIR_witness() {
    }

    /**
     * The context is not used; each call replaces the shared builder for all callers.
     */
    public Helper_UP_EIR_witness(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_witness");
    }

    @Override
    public boolean insertList(Context context, ArrayList aList) {
        // Returns false when the bulk insert in insertTransferList fails.
        return Helper_UP_EIR_witness.insertTransferList(context, (UP_EIR_witness[]) (aList.toArray(new UP_EIR_witness[aList.size()])));
    }

    /**
     * An empty array returns true without touching the database. Each model is converted with push
     * set to true, so its local _id goes into the bulk insert; for example, three witnesses become
     * three ContentValues with their own ids.
     */
    public static boolean insertTransferList(Context context, UP_EIR_witness[] photos) {
        if (photos.length == 0) {
            return true;
        }
        final ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();
        for (final UP_EIR_witness current : photos) {
            final ContentValues cv = getContentValue(current, true);
            cvList.add(cv);
        }
        try {
            // A negative count is turned into an exception so that the catch below reports both
            // kinds of failure as false.
            if (Push_EIR_witness.bulkInsert(CGAApp.getInstance().getConnect(),
                    cvList.toArray(new ContentValues[cvList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns an array sized to the cursor's row count and filled in cursor order, or null on an
     * exception or a null cursor. With no match the count is 0, moveToFirst leaves the cursor
     * after the last row, and an empty array is returned.
     */
    public static UP_EIR_witness[] getPush(Context context, int inid) {
        String whereStatement = "incidentid='" + inid + "'";
        // The new instance is discarded; only the constructor's side effect of resetting the
        // static sqlBuilder is needed, because without it sqlBuilder could still be null on first
        // use.
        new Helper_UP_EIR_witness(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereStatement,
                    null, null, null, null);
            if (cursor != null) {
                UP_EIR_witness[] pictures = new UP_EIR_witness[cursor.getCount()];
                int index = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UP_EIR_witness current = getFromCursor(cursor);
                    pictures[index] = current;
                    ++index;
                    cursor.moveToNext();
                }
                cursor.close();
                return pictures;
            }
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return null;
    }

    /**
     * Returns the row with this _id, or null when none exists, because getFromCursor returns null
     * for an empty cursor.
     */
    public static UP_EIR_witness getID(Context context, int eirid) {
        String whereStatement = "_id='" + eirid + "'";
        new Helper_UP_EIR_witness(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereStatement,
                    null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_EIR_witness current = getFromCursor(cursor);
                cursor.close();
                return current;
            }
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());

        }
        return null;
    }

    /**
     * All three ids must match; if several rows match, only the first one is returned.
     */
    public static UP_EIR_witness getIncidentWitness(Context context, int inid, int companyid,
                                                    int employeeid) {
        String whereStatement = "incidentid='" + inid + "'" + " AND companyid='"+companyid+"' AND " +
                "employeeid='"+employeeid+"' ";
        new Helper_UP_EIR_witness(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereStatement,
                    null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_EIR_witness current = getFromCursor(cursor);
                cursor.close();
                return current;
            }
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());

        }
        return null;
    }

    /**
     * Reads each column by name at the cursor's current position, so the caller must first move
     * the cursor onto a row. It returns null for a zero-row cursor, which lets the single-row
     * lookups return null instead of reading from an empty result.
     */
    private static UP_EIR_witness getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;
        UP_EIR_witness eir_witness = new UP_EIR_witness();
        eir_witness.setLocalId(cursor.getInt(cursor
                .getColumnIndex(BaseColumns._ID)));
        eir_witness.setIncidentid(cursor.getInt(cursor
                .getColumnIndex("incidentid")));
        eir_witness.setEmployeeid(cursor.getInt(cursor
                .getColumnIndex("employeeid")));
        eir_witness.setTitle(cursor.getString(cursor
                .getColumnIndex("title")));
        eir_witness.setFirstname(cursor.getString(cursor
                .getColumnIndex("firstname")));
        eir_witness.setSurname(cursor.getString(cursor
                .getColumnIndex("surname")));
        eir_witness.setTelephone(cursor.getString(cursor
                .getColumnIndex("telephone")));
        eir_witness.setEmail(cursor.getString(cursor
                .getColumnIndex("email")));
        eir_witness.setCompanyid(cursor.getInt(cursor
                .getColumnIndex("companyid")));

        return eir_witness;
    }

    /**
     * With push true the model's local id is written to _id. With push false _id is left out, so
     * an insert lets SQLite assign a new id.
     */
    private static ContentValues getContentValue(UP_EIR_witness eir_witness, boolean push) {
        ContentValues values = new ContentValues();
        if (push == true) {
            values.put(BaseColumns._ID, eir_witness.getLocalId());
        }
        values.put("incidentid", eir_witness.getIncidentid());
        values.put("employeeid", eir_witness.getEmployeeid());
        values.put("title", eir_witness.getTitle());
        values.put("firstname", eir_witness.getFirstname());
        values.put("surname", eir_witness.getSurname());
        values.put("telephone", eir_witness.getTelephone());
        values.put("email", eir_witness.getEmail());
        values.put("companyid", eir_witness.getCompanyid());

        return values;
    }

    /**
     * A null where clause removes every row; the deleted count is returned, or 0 if an exception
     * was thrown.
     */
    public static int deleteAllRows(Context context) {
        int numRows = 0;
        try {
            numRows = CGAApp.getInstance().getConnect()
                    .delete("UP_EIR_witness", null, null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());

        }
        return numRows;
    }

    /**
     * Deletes by the _id primary key and returns the number of rows removed.
     */
    public static int deleteID(Context context, int Id) {
        int numRows = 0;
        try {
            numRows = CGAApp.getInstance().getConnect().delete("UP_EIR_witness",
                    "_id=" + Id, null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());

        }
        return numRows;
    }

    /**
     * Deletes all witnesses of one incident by matching incidentid.
     */
    public static int deleteAID(Context context, int AID) {
        int numRows = 0;
        try {
            numRows = CGAApp.getInstance().getConnect().delete("UP_EIR_witness",
                    "incidentid=" + AID, null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());

        }
        return numRows;
    }

    /**
     * Inserts without an _id and returns the id the database assigns. SQLiteDatabase.insert
     * returns -1 on its own failure, while 0 here means an exception was thrown.
     */
    public static long Save(Context context, UP_EIR_witness eir_witness) {
        long rowId = 0;
        try {
            ContentValues values = getContentValue(eir_witness, false);
            rowId = CGAApp.getInstance().getConnect().insert("UP_EIR_witness", null,
                    values);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return rowId;
    }

    /**
     * The _id is both written in the values and used in the where clause, so the matching row
     * keeps its id. Returns the number of rows updated, which is 0 when no row matches or an
     * exception is caught; getContentValue runs outside the try block, so its exceptions reach the
     * caller.
     */
    public static int Update(Context context, UP_EIR_witness eir_witness) {
        int recID = 0;
        ContentValues values = getContentValue(eir_witness, true);
        try {
            recID = CGAApp.getInstance().getConnect().update("UP_EIR_witness", values, "_id=" + eir_witness.getLocalId(), null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return recID;
    }

    /**
     * Works like getPush but returns an ArrayList. The list is empty when the incident has no
     * witnesses, and the method returns null only on an exception or a null cursor.
     */
    public static ArrayList<UP_EIR_witness> getAll(Context context, int inid) {
        String whereStatement = "incidentid='" + inid + "' ";
        new Helper_UP_EIR_witness(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereStatement,
                    null, null, null, null);
            if (cursor != null) {
                ArrayList<UP_EIR_witness> arrayList = new ArrayList<UP_EIR_witness>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UP_EIR_witness eir = getFromCursor(cursor);
                    arrayList.add(eir);
                    cursor.moveToNext();
                }
                cursor.close();
                return  arrayList;
            }
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());

        }
        return null;
    }

}
