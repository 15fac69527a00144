/*
 * Stores orientation records in the UP_TOR_orientation SQLite table and sends the rows marked
 * status 1 either to the server through util_Network.pushSync or to a plain-text export file. Each
 * query method first constructs a new instance so the shared static query builder points at that
 * table, then turns cursor rows into UP_TOR_Orientation objects through getFromCursor. doSync and
 * doExport both collect pending rows with getPush and attach each record's course attendance from
 * Helper_UP_Attendance. Each record's string form goes into a SyncPush request with action
 * "upload" and type "Orientation". After a server push, the accepted records and their attendance
 * are deleted locally, and the SyncMaster schedule and a SyncHistory entry are saved.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOR_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_Orientation implements Helper_Base{

	/**
	 * Shared by every static query but set only by the Context constructor, so each query method
	 * builds an instance first; otherwise the builder would be null on first use.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_UP_Orientation.class.getSimpleName();

	/**
	 * Leaves sqlBuilder untouched, so it does not prepare the static queries.
	 */
	public Helper_UP_Orientation(){}
	public Helper_UP_Orientation(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_TOR_orientation");
	}
	
	 /**
	  * Sends all pending rows in one request. Exceptions from building or sending are rethrown, so
	  * in that case neither the SyncMaster nor the history entry is saved.
	  */
	 public void doSync(Context con, ConnectionState cs, SyncMaster m, SyncHistory h, Boolean input_only) throws Exception
	 {	
		boolean has_push = false;
		boolean submit = false;
		boolean pushed = false;
		int records = 0;
		
		UP_TOR_Orientation[] ups = getPush(con);
		// getPush returns null only when reading fails and an empty array when nothing is pending,
		// so both give false here but are treated differently below.
		has_push =  (ups != null && ups.length !=0) ? true : false;
		
		SyncPush push = new SyncPush();
		SyncPush.Request pu = push.new Request();
		pu.setAction("upload");
		pu.setType("Orientation");

		if(has_push) {
			try {
				SyncPush.Files[] push_array = new SyncPush.Files[ups.length];
				int i=0;
				// Attendance is looked up by masterid when it is above 0, otherwise by the local
				// _id, with 16 passed alongside; the deletion after an accepted push uses the same
				// key choice and the same 16.
				for (UP_TOR_Orientation att : ups) {
					//collect course attendance
					if (att.getMasterid()>0) att.setAttendees(Helper_UP_Attendance.getCoursePush(con,att.getMasterid(), 16));
					else att.setAttendees(Helper_UP_Attendance.getCoursePush(con,att.getLocalId(), 16));
					
					SyncPush.Files sf = push.new Files();
					sf.setData(att.toString());
					push_array[i] = sf; 
					i++;
				}
				if(push_array.length > 0){
					pu.setItems(push_array);
					SyncPush.Response response =  	util_Network.pushSync(cs, pu.toString());

					// A null response, or a result other than 1, leaves pushed false: no rows are
					// deleted and the schedule is not advanced, but the master and history are
					// still saved.
					if(response != null && response.getResult() == 1) {
						for(SyncPush.PushResult fs : response.getFiles()) {
							if(fs.getResult() == 1) {
								// The response only returns local ids, so the row is read again to
								// learn whether its attendance was stored under masterid or under
								// the local id.
								UP_TOR_Orientation at =	getOrientation(con,fs.getLocalid());
								if (at.getMasterid()>0) Helper_UP_Attendance.deleteCourse(con,at.getMasterid(),16);
								else Helper_UP_Attendance.deleteCourse(con,at.getLocalId(),16);
								deleteID(con,fs.getLocalid());
							}
							// Counts every returned file entry, including rejected ones; for
							// example, three results with one of them 0 give records 3 while only
							// two rows are deleted.
							records++;
						}
						pushed = true;
					}
				}
			} catch(Exception e) {
				throw e; 
			}
		}
		else
		{
			// Having nothing to push counts as a successful sync with zero records; a failed read
			// does not.
			pushed = ups != null;
		}
		submit = pushed;
		h.setRecords(records);

		// The search name is refreshed from the display name on every call, whether or not the
		// sync succeeded.
		m.setSearchname(util_Customer.replaceVariables(con, m.getDisplayname()));
		if(submit) {
			h.setResult(1);
			m.setLastsync(System.currentTimeMillis());
			// Frequency is added in the same millisecond unit as currentTimeMillis, so a frequency
			// of 3600000 schedules the next sync one hour after now.
			m.setNextsync(System.currentTimeMillis()+m.getFrequency());
			// reset counts successful syncs; when it goes from 100 to 101 it is set back to 0 and
			// the stored history for this sync name is cleaned.
			m.setReset(m.getReset()+1);
			if(m.getReset()>100)
			{
				m.setReset(0);
				Helper_SyncHistory.cleanHistory(con, m.getName());
			}
		}
		Helper_Sync.saveSync(con, m);
		Helper_SyncHistory.insert(con, h);
	}

	/**
	 * Writes the pending records, with attendance attached, to Orientation.txt instead of sending
	 * them; no rows are deleted or changed. It returns "SUCCESS", or the no-items string when
	 * nothing is pending, and sets warning 2 and saves the master only after the file is written.
	 */
	public String doExport(Context con, ConnectionState cs, SyncMaster m) throws Exception {
		boolean has_push = false;
		
		String exportStatus = "SUCCESS"; //default
		
		UP_TOR_Orientation[] ups = getPush(con);
		has_push =  (ups != null && ups.length !=0) ? true : false;
		if(!has_push)
		{
			exportStatus = con.getResources().getString(R.string.PX_no_items_to_export);
		}
		
		SyncPush push = new SyncPush();
		SyncPush.Request pu = push.new Request();
		pu.setAction("upload");
		pu.setType("Orientation");

		if(has_push) {
			try {
				String exportPath = util_FileSystem.getMyExportPath(con)+"/Flex/Export/";
				
				ArrayList<UP_TOR_Orientation> locked_ups = new ArrayList<UP_TOR_Orientation>();
				
				SyncPush.Files[] push_array = new SyncPush.Files[ups.length];
				int i=0;
				for (UP_TOR_Orientation att : ups) {
					//collect course attendance
					if (att.getMasterid()>0) att.setAttendees(Helper_UP_Attendance.getCoursePush(con,att.getMasterid(), 16));
					else att.setAttendees(Helper_UP_Attendance.getCoursePush(con,att.getLocalId(), 16));
					
					SyncPush.Files sf = push.new Files();
					sf.setData(att.toString());
					push_array[i] = sf; 
					i++;
				}

				if(push_array.length > 0){
					pu.setItems(push_array);
						//create export file
					util_FileSystem.createTextPlainExportFile(con, pu.toString(), "Orientation"+".txt", exportPath);
					
					m.setWarning(2);
					Helper_Sync.saveSync(con, m);
				}
			} catch(Exception e) {
				String ex = e.getMessage();
				throw e;
			}
		}
		return exportStatus;
	}
	
	/**
	 * Any exception is logged and 0 is returned, so 0 can mean either an empty table or a failed
	 * query.
	 */
	public static int totalCount(Context con){
		int total = 0;
		try {
			new Helper_UP_Orientation(con);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),new String[] { "count(*) AS count"}, null, null, null, null, null);
			c.moveToFirst();
			total = c.getInt(0);
			c.close();
		}
		catch(Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return total;
	}

		public static int totalCountPush(Context con){
			int total = 0;
			try {
				new Helper_UP_Orientation(con);
				// status '1' marks rows waiting to be pushed; getPush uses the same filter, so
				// this count matches the size of its array.
				Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),new String[] { "count(*) AS count"}, "status='1'", null, null, null, null);
				c.moveToFirst();
				total = c.getInt(0);
				c.close();
			}
			catch(Exception e) {
				Log.i(TAG, "EXCEPTION"+e.toString());
			}
			return total;
		}


		/**
		 * Returns an array sized to the cursor count, which is empty when nothing is pending. It
		 * returns null on an exception, which doSync treats as a failed sync rather than an empty
		 * one.
		 */
		public static UP_TOR_Orientation[] getPush(Context con){
			try {
				new Helper_UP_Orientation(con);
				Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, "status='1'", null, null, null, null);
				if(c != null) {
					UP_TOR_Orientation[] orientations = new UP_TOR_Orientation[c.getCount()];
					int i=0;
					for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
						orientations[i] = getFromCursor(c);
						i++;
					}
					c.close();
					return orientations;
				}
			}
			catch(Exception e) {
				Log.i(TAG, "EXCEPTION"+e.toString());
			}
			return null;
		}

	/**
	 * Reads the cursor's current row by column name and returns null for an empty cursor. That is
	 * what getOrientation and getOrientationServer return when no row matches their id.
	 */
	private static UP_TOR_Orientation getFromCursor(Cursor cur) {
		if(cur.getCount() == 0) {
			return null;
		}

		UP_TOR_Orientation temp = new UP_TOR_Orientation();
		temp.setLocalId(cur.getInt(cur.getColumnIndex("_id")));
		temp.setProjectid(cur.getInt(cur.getColumnIndex("projectid")));
		temp.setDate(cur.getLong(cur.getColumnIndex("date")));
		temp.setPresenter(cur.getInt(cur.getColumnIndex("presenter")));
		temp.setStatus(cur.getInt(cur.getColumnIndex("status")));
		temp.setOwner(cur.getInt(cur.getColumnIndex("owner")));
		temp.setMasterid(cur.getInt(cur.getColumnIndex("masterid")));
		temp.setTypeid(cur.getInt(cur.getColumnIndex("typeid")));
		temp.setHidden(cur.getInt(cur.getColumnIndex("hidden")));
		temp.setCompleted(cur.getInt(cur.getColumnIndex("completed")));

		temp.setPresenter_signature(cur.getString(cur.getColumnIndex("presenter_signature")));
		return temp;
	}

	 /**
	  * Save and Update pass includeKey false, so on insert the database assigns _id, and on update
	  * the existing _id is not rewritten.
	  */
	 private static ContentValues getContentValue(UP_TOR_Orientation temp, Boolean includeKey){
	
		ContentValues cv = new ContentValues();

		if(includeKey){
			cv.put("_id", temp.getLocalId());
		}
		cv.put("projectid", temp.getProjectid());
		cv.put("date", temp.getDate());
		cv.put("presenter", temp.getPresenter());
		cv.put("status", temp.getCompleted());
		cv.put("owner", temp.getOwner());
		cv.put("masterid", temp.getMasterid());
		cv.put("typeid", temp.getTypeid());
		cv.put("hidden", temp.getHidden());
		cv.put("completed", temp.getCompleted());

		cv.put("presenter_signature", temp.getPresenter_signature());

		return cv;
	}

	public static int deleteAllRows(Context con) {
		int total = 0;
		try {
			total = CGAApp.getInstance().getConnect().delete("UP_TOR_orientation", null, null);
		}
		catch(Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return total;
	}
	 
	public static int deleteExceptIDS(Context con, ArrayList<String> valid_ids){
		 int total = 0;
		 // The ids are joined with ", " into the NOT IN list; for example, ["4","7"] becomes "_id
		 // NOT IN (4, 7)" and every other row is deleted.
		 String where = "_id NOT IN (" + util_String.implode(", ", valid_ids.toArray(new String[valid_ids.size()])) + ")";
			try {
				total = CGAApp.getInstance().getConnect().delete("UP_TOR_orientation", where, null);
			}
			catch(Exception e) {
				Log.i(TAG, "EXCEPTION"+e.toString());
			}
			return total;
	}
	

	@Override
	public boolean insertList(Context con, ArrayList _list) {
		return true;
	}
	
	public static int deleteID(Context con, int ID){
		int total = 0;
		try {
			total = CGAApp.getInstance().getConnect().delete("UP_TOR_orientation", "_id="+ID, null);
		}
		catch(Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return total;
	}

	/**
	 * Matches on the server id (masterid) instead of the local _id, so it removes every local row
	 * carrying that server id.
	 */
	public static int deleteID_Server(Context con, int masterid){
		int total = 0;
		String tempWhere = "masterid=\""+masterid+"\"";
		try {
			total = CGAApp.getInstance().getConnect().delete("UP_TOR_orientation", tempWhere, null);
		}
		catch(Exception e) {
			Log.i(TAG, "EXCEPTION deleteID_Server"+e.toString());
		}
		return total;
	}


	/**
	 * stringIDs is bound as one value for _id=?, so only rows equal to that single value are
	 * removed.
	 */
	public static int deleteIDs(Context con, String stringIDs){
		String tempWhere ="_id=?";
		int total = 0;
		try {
			total = CGAApp.getInstance().getConnect().delete("UP_TOR_orientation", tempWhere, new String[] { stringIDs });
		}
		catch(Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return total;

	}

	/**
	 * Returns the row id from insert, which is -1 when SQLite rejects the row, or 0 when an
	 * exception is caught.
	 */
	public static long Save(Context con, UP_TOR_Orientation temp){
		long num = 0;
		
		try{
			ContentValues cv = getContentValue(temp,false);
			num = CGAApp.getInstance().getConnect().insert("UP_TOR_orientation",
						null, cv);
		}
		catch(Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return num;

	}
	
	/**
	 * Rewrites every mapped column of the row with the same local id and returns the number of
	 * rows changed, or 0 on an exception.
	 */
	public static int Update(Context con, UP_TOR_Orientation temp) {
		int total = 0;

		ContentValues cv = getContentValue(temp,false);
	
		try{
			total = CGAApp.getInstance().getConnect().update("UP_TOR_orientation", cv,
					"_id='"+temp.getLocalId()+"'", null);
			}
		catch(Exception e) 
		{
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return total;

	}
	 
	/**
	 * Deletes one id at a time; deleteID logs and swallows each failure, so the rest of the list
	 * is still processed.
	 */
	public static void clearIDS(Context con, ArrayList<Integer> list_list) {
		for(int ID : list_list) {
			deleteID(con, ID);
		}
	}
	/**
	 * Looks up a row by local _id and returns null when it is missing or the query throws.
	 */
	public static UP_TOR_Orientation getOrientation(Context con, int id) {

		String tempWhere = "_id='"+id+"'";
		try {
			new Helper_UP_Orientation(con);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, tempWhere, null, null, null, null);
			if(c != null) {
				c.moveToFirst();
	            return getFromCursor(c);
			}
		}
		catch(Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
			return null;
	}
	/**
	 * Builds an IN list from the integers; it returns an empty list when nothing matches or the
	 * query throws.
	 */
	public static ArrayList<UP_TOR_Orientation> getIDS(Context con, ArrayList<Integer> list_list) {

		ArrayList<UP_TOR_Orientation> open = new ArrayList<UP_TOR_Orientation>();
		
		String[] id_list = new String[list_list.size()];
		int i=0;
		for(int id : list_list) {
			id_list[i] = String.valueOf(id);
			i++;
		}
		String implodedIDs = util_String.implode(", ", id_list);
		
		String tempWhere = "_id IN ("+implodedIDs+") ";
		try {
			new Helper_UP_Orientation(con);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, tempWhere, null, null, null, null);
			if(c != null 
					&& c.moveToFirst()
					&& c != null
					) {
				
				do {
		            open.add(getFromCursor(c));
				}
				while(c.moveToNext());
			}
			c.close();
		}
		catch(Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
			return open;
	}
	
	/**
	 * Returns rows with status 0 where the user is the owner or the presenter, meaning rows not
	 * yet marked for push.
	 */
	public static UP_TOR_Orientation[] getCurrentOwner(Context con, int user) {
		String tempWhere = " ( owner='"+user+"' OR presenter='"+user+"' ) AND status='0'";
		try {
			new Helper_UP_Orientation(con);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, tempWhere, null, null, null, null);
			if(c != null) {
				UP_TOR_Orientation[] orientations = new UP_TOR_Orientation[c.getCount()];
				int i=0;
				for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					orientations[i] = getFromCursor(c);
					i++;
				}
				c.close();
				return orientations;
			}
		}
		catch(Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
			return null;
	}

	/**
	 * Looks up a row by masterid and returns the first match, or null when none exists.
	 */
	public static UP_TOR_Orientation getOrientationServer(Context con, int oid) {
		String tempWhere = "masterid='"+oid+"'";
		try {
			new Helper_UP_Orientation(con);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, tempWhere, null, null, null, null);
			if(c != null) {
				c.moveToFirst();
				UP_TOR_Orientation o = getFromCursor(c);
				c.close();
				return o;
			}
		}
		catch(Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return null;
	}


	public static void resetSubmitt(Context con, SyncMaster master) {
	}

}
