/*
 * Reads and writes the saved connection settings, which are kept both in a Realm store and in the
 * SQLite table SESS_connectionState. Realm reads and writes go through getState and Update, and
 * each opens and closes its own default Realm instance. SQLite access uses the connection from
 * CGAApp. getStateSQL queries through the static sqlBuilder, which only the Context constructor
 * sets, so it builds a throwaway instance first; Save and the delete methods call the database
 * directly. getFromCursor and getContentValue map between table columns and ConnectionState
 * fields, and the two boolean flags are stored as 1 or 0. Errors are caught and logged or printed,
 * leaving null or 0 as the result.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.SESS_connectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import io.realm.Realm;

import java.util.ArrayList;

public class Helper_ConnectionState implements Helper_Base {
	
	public static String TAG = Helper_ConnectionState.class.getSimpleName();
	
	/**
	 * Static and shared by all instances, so any Context construction replaces it for every
	 * caller, including Helper_DataControl-style query paths in this class.
	 */
	private static SQLiteQueryBuilder sqlBuilder;


	public Helper_ConnectionState(){}
	
	/**
	 * Exists to set up the static query builder for the SESS_connectionState table; getStateSQL
	 * calls it before every query.
	 */
	public Helper_ConnectionState(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("SESS_connectionState");
	}


	@Override
	public boolean insertList(Context context, ArrayList conn) {
		return true;
	}



	/**
	 * Looks up the Realm record whose localId equals id and copies it into a new ConnectionState
	 * through init. It returns null when no record matches or when an exception is thrown. The
	 * Realm is closed on both the found and not-found paths before returning.
	 */
	public static ConnectionState getState(Context context, int id){


		Realm realm = null;

		try {
			realm = Realm.getDefaultInstance();
			ConnectionState connectionState =  new ConnectionState();

			SESS_connectionState state = realm.where(SESS_connectionState.class)
					.equalTo("localId",id).findFirst();
			if (state != null){
				connectionState.init(state);

				realm.close();
				return connectionState;
			}
			realm.close();

		} catch (Exception ex){
			ex.printStackTrace();

		}



		return null;
	}


	/**
	 * Returns the SQLite row with the given _id, or null if the query fails or the row is missing.
	 * The id is quoted, so for example 5 gives the selection _id='5'.
	 */
	public static ConnectionState getStateSQL(Context context, int id){
		String selection = "_id='" + id + "'";

		// The instance is discarded; the call is needed only because the constructor assigns the
		// static sqlBuilder used on the next lines.
		new Helper_ConnectionState(context);

		Cursor c = null;
		try {


			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			if(c != null){
				// getFromCursor reads the current row, so the cursor must first be moved onto it;
				// for an empty result getFromCursor sees count 0 and returns null.
				c.moveToFirst();
				ConnectionState details = getFromCursor(c);
				c.close();
				return details;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTIONget state"+ e.toString());
		}
		return null;	}




    /**
     * Inserts a new row without an _id, because getContentValue is called with false, so the
     * database assigns the key. Returns the row id from insert, or 0 if an exception was caught.
     */
    public static long Save(Context context, ConnectionState conn) {

        ContentValues values;
        long retID = 0;
        try {

            values = getContentValue(conn, false);
            retID = CGAApp.getInstance().getConnect().insert("SESS_connectionState",null,values);

        } catch(Exception e){
			Log.i(TAG, "EXCEPTIONsave" + e.toString());
        }
        return retID;
    }


	/**
	 * Copies every field of conn into a new Realm object and writes it inside a transaction.
	 * localId is always set to 99, whatever conn holds, so every call writes the object with that
	 * same id through copyToRealmOrUpdate.
	 */
	public static void Update(ConnectionState conn) {
		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			realm.beginTransaction();
			SESS_connectionState state = new SESS_connectionState();
			state.setLocalId(99);
			state.setCustomerid(conn.getCustomerid());
			state.setCname(conn.getCname());
			state.setCnameshort(conn.getCnameshort());
			state.setClogo(conn.getClogo());
			state.setProjectid(conn.getProjectid());
			state.setPasscode(conn.getPasscode());
			state.setBaseURL(conn.getBaseURL());
			state.setConnectionCode(conn.getConnectionCode());
			state.setEncryptionKey(conn.getEncryptionKey());
			state.setSetupComplete(conn.getSetupComplete());
			state.setErrorMsg(conn.getErrorMsg());
			state.setProjectText(conn.getProjectText());
			state.setProjectTextMulti(conn.getProjectTextMulti());
			state.setColour_dark(conn.getColour_dark());
			state.setColour_light(conn.getColour_light());
			state.setColour_light_fade(conn.getColour_light_fade());
			state.setWoLabel(conn.getWoLabel());
			state.setPersonalDevice(conn.getPersonalDevice());
			state.setDeviceId(conn.getDeviceId());
			state.setEmployeeid(conn.getEmployeeid());
			state.setInitUrl(conn.getInitUrl());
			state.setOverlay(conn.getOverlay());
			state.setSYSTEM(conn.getSYSTEM());
			state.setCUSTOMER_SU(conn.getCUSTOMER_SU());
			realm.copyToRealmOrUpdate(state);
			realm.commitTransaction();
			realm.close();


	} catch(Exception e){
		// Rolls back an open transaction before closing, because the write may have failed between
		// beginTransaction and commitTransaction.
		if (realm != null && !realm.isClosed()) {
			if (realm.isInTransaction()) {
				realm.cancelTransaction();
			}
			realm.close();
		}
		e.printStackTrace();
	}
	}



	/**
	 * Builds a ConnectionState from the row the cursor is currently on, so the caller must
	 * position the cursor first. Returns null when the cursor has no rows.
	 */
	private static ConnectionState getFromCursor(Cursor c){
		if(c.getCount()==0) return null;


		ConnectionState cState = new ConnectionState();
		cState.setLocalId(c.getInt(c.getColumnIndex("_id")));
		cState.setCustomerid(c.getString(c.getColumnIndex("customerid")));

		cState.setCname(c.getString(c.getColumnIndex("customername")));
		cState.setCnameshort(c.getString(c.getColumnIndex("customername_short")));
		cState.setClogo(c.getString(c.getColumnIndex("logo")));

		cState.setProjectid(c.getInt(c.getColumnIndex("projectid")));
		cState.setPasscode(c.getString(c.getColumnIndex("passcode")));

		cState.setBaseURL(c.getString(c.getColumnIndex("baseURL")));
		cState.setConnectionCode(c.getString(c.getColumnIndex("connectionCode")));
		cState.setEncryptionKey(c.getString(c.getColumnIndex("encryptionKey")));


		cState.setSetupComplete(false);
		// Only the value 1 counts as true; 0, 2 or any other integer leaves the flag false.
		if(c.getInt(c.getColumnIndex("setup")) == 1){
			cState.setSetupComplete(true);
		}


		cState.setErrorMsg(c.getString(c.getColumnIndex("errorMsg")));
		cState.setProjectText(c.getString(c.getColumnIndex("projectText")));
		cState.setProjectTextMulti(c.getString(c.getColumnIndex("projectTextMulti")));



		cState.setColour_dark(c.getString(c.getColumnIndex("color_dark")));
		cState.setColour_light(c.getString(c.getColumnIndex("color_light")));
		cState.setColour_light_fade(c.getString(c.getColumnIndex("color_light_fade")));

		cState.setWoLabel(c.getString(c.getColumnIndex("wolabel")));


		cState.setPersonalDevice(false);
		if(c.getInt(c.getColumnIndex("personal")) == 1){
			cState.setPersonalDevice(true);
		}


		cState.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
		cState.setEmployeeid( c.getInt(c.getColumnIndex("employeeId")));
		cState.setInitUrl(c.getString(c.getColumnIndex("initURL")));
		cState.setOverlay(c.getInt(c.getColumnIndex("overlay")));


		cState.setSYSTEM(c.getInt(c.getColumnIndex("SYSTEM")));
		cState.setCUSTOMER_SU(c.getString(c.getColumnIndex("CUSTOMER_SU")));


		cState.setUpdatedate(c.getLong(c.getColumnIndex("updatedate")));

		return cState;


	}



	/**
	 * Maps a ConnectionState to column values for insert. _id is added only when includeNullField
	 * is true, and the two booleans become 1 or 0, so for example getSetupComplete true stores
	 * setup as 1.
	 */
	private static ContentValues getContentValue(ConnectionState conn, Boolean includeNullField) {
		ContentValues values = new ContentValues();
		if(includeNullField)
			values.put("_id", conn.getLocalId());

		values.put("customerid", conn.getCustomerid());

		values.put("customername", conn.getCname());
		values.put("customername_short", conn.getCnameshort());
		values.put("logo", conn.getClogo());

		values.put("projectid", conn.getProjectid());
		values.put("passcode", conn.getPasscode());

		values.put("baseURL", conn.getBaseURL());
		values.put("connectionCode", conn.getConnectionCode());
		values.put("encryptionKey", conn.getEncryptionKey());

		if(conn.getSetupComplete()){
			values.put("setup", 1);
		} else {
			values.put("setup", 0);
		}


		values.put("errorMsg", conn.getErrorMsg());
		values.put("projectText", conn.getProjectText());
		values.put("projectTextMulti", conn.getProjectTextMulti());


		values.put("color_dark", conn.getColour_dark());
		values.put("color_light", conn.getColour_light());
		values.put("color_light_fade", conn.getColour_light_fade());

		values.put("wolabel", conn.getWoLabel());


		if(conn.getPersonalDevice()){
			values.put("personal", 1);
		} else {
			values.put("personal", 0);
		}

		values.put("deviceId", conn.getDeviceId());
		values.put("employeeId", conn.getEmployeeid());
		values.put("initURL", conn.getInitUrl());
		values.put("overlay", conn.getOverlay());

		values.put("SYSTEM", conn.getSYSTEM());
		values.put("CUSTOMER_SU", conn.getCUSTOMER_SU());

		values.put("updatedate", conn.getUpdatedate());

		return values;
	}

	/**
	 * Holds the same column mapping as getContentValue, but it puts setup and personal as Boolean
	 * values instead of explicit 1 or 0.
	 */
	private static ContentValues getContentValue2(ConnectionState conn, Boolean includeNullField) {
		ContentValues values = new ContentValues();
		if(includeNullField)
			values.put("_id", conn.getLocalId());

		values.put("customerid", conn.getCustomerid());

		values.put("customername", conn.getCname());
		values.put("customername_short", conn.getCnameshort());
		values.put("logo", conn.getClogo());

		values.put("projectid", conn.getProjectid());
		values.put("passcode", conn.getPasscode());

		values.put("baseURL", conn.getBaseURL());
		values.put("connectionCode", conn.getConnectionCode());
		values.put("encryptionKey", conn.getEncryptionKey());

		values.put("setup", conn.getSetupComplete());
		values.put("errorMsg", conn.getErrorMsg());
		values.put("projectText", conn.getProjectText());
		values.put("projectTextMulti", conn.getProjectTextMulti());


		values.put("color_dark", conn.getColour_dark());
		values.put("color_light", conn.getColour_light());
		values.put("color_light_fade", conn.getColour_light_fade());

		values.put("wolabel", conn.getWoLabel());


		values.put("personal", conn.getPersonalDevice());

		values.put("deviceId", conn.getDeviceId());
		values.put("employeeId", conn.getEmployeeid());
		values.put("initURL", conn.getInitUrl());
		values.put("overlay", conn.getOverlay());

		values.put("SYSTEM", conn.getSYSTEM());
		values.put("CUSTOMER_SU", conn.getCUSTOMER_SU());

		values.put("updatedate", conn.getUpdatedate());

		return values;
	}

	/**
	 * A null where clause removes every row of SESS_connectionState; the Realm copy is not
	 * touched. Returns the number of deleted rows, or 0 if an exception was caught.
	 */
	public static int deleteAllRows(Context context){
		int retID = 0;
		try {
			retID =CGAApp.getInstance().getConnect().delete("SESS_connectionState", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTIONdelete" + e.toString());
		}
		return retID;
	}

	/**
	 * Keeps only the rows whose _id is in noDelete and deletes all others. The ids are joined with
	 * ", " into a NOT IN clause, and the return value is the number of deleted rows, or 0 on an
	 * exception.
	 */
	public static int deleteExceptIDS(Context context,  ArrayList<String> noDelete){
		String where = "_id NOT IN (" + util_String.implode(", ", noDelete.toArray(new String[noDelete.size()])) + ")";
		int retID = 0;
		try {
			retID =CGAApp.getInstance().getConnect().delete("SESS_connectionState", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTIONdelete is" + e.toString());
		}
		return retID;
	}


}
