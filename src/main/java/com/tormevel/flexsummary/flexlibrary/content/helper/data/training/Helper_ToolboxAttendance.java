/*
 * Keeps the local SQLite table DATA_TTX_attendance in step with a server's attendance records and
 * answers queries on it. doSync posts pull requests page by page, turns each returned file's JSON
 * into ToolboxAttendance objects and bulk-inserts them. It then saves its totals and schedule in
 * the SyncMaster and SyncHistory records. initalSync loads the same kind of records from a JSON
 * string the caller already has. The static query methods first build an instance so that the
 * Context constructor resets the shared static sqlBuilder to the table; the builder is null until
 * that has run. getContentValue and getFromCursor convert between objects and rows and must agree
 * on column names.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_ToolboxAttendance implements Helper_Base {


	public static String TAG = Helper_ToolboxAttendance.class.getSimpleName();

	/**
	 * Shared by every static query; it is replaced each time the Context constructor runs and is
	 * null before the first such call.
	 */
	private static SQLiteQueryBuilder sqlBuilder;


	/**
	 * Leaves sqlBuilder as it was, so it does not prepare the builder for queries.
	 */
	public Helper_ToolboxAttendance() {

		

	}

	/**
	 * The context is not used; each call swaps in a new builder pointed at the attendance table.
	 */
	public Helper_ToolboxAttendance(Context context) {

		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_TTX_attendance");
		
	}


	/**
	 * Loops until the server reports no more pages. It stops early on a null response, result
	 * 99053, conflictcode or any result other than 1. The sync and history records are saved
	 * whether the loop ends normally or by exception, and inactive rows are purged only on the
	 * normal path.
	 */
	public void doSync(Context mContext,
						ConnectionState connectionstate,
						SyncMaster sync,
					   	SyncHistory synchistory,
					   	Boolean forceclean)throws Exception {

		SyncPull.Request request = new SyncPull().new Request();
		request.setAction("download");
		request.setType("toolboxattendance");
		// lastsync is stored in milliseconds (it is set from currentTimeMillis below), so it is
		// sent in seconds; 5000 becomes 5.
		request.setUpdatedate(sync.getLastsync()/ 1000);
		request.setNewSync(true);
		request.setRecordCount(request.getDefaultRecordCount(mContext));
		//if the flag forceCleanSync is present and > 0 then we want to true forceCleanSync
		//and reset it to 0 for the next sync call
		forceclean = (sync.getForceClean() > 0 ? true: forceclean);

		//in the request pass the forceclean so the server know
		if(forceclean || request.getUpdatedate() ==0) {
			// An update date of 0 (no earlier sync, or lastsync under 1000) or a forced clean both
			// ask from 1. The force flag is sent only when forceclean is true, either from the
			// argument or from sync.getForceClean() > 0.
			request.setUpdatedate(1L);
			if(forceclean){
				request.setForceClean(1);
			}
		}



		// Cleared at the top of each pass and set again only from response.isMore(), so every
		// break ends the loop.
		boolean penndingresults = true;

		// Taken before the first request and saved as lastsync, so the next pull starts from when
		// this one began.
		Long time = System.currentTimeMillis();
		int recordcount = 0;
		int resultcode = 0;
		// A result equal to this ends the sync with history result 2 and a retry one F_HOUR later.
		int conflictcode = 99059;
		boolean conflict = false;
		boolean success = false;
		// Becomes true only when the last page processed reports no more pages. Advancing lastsync
		// and the forced deletion both depend on it.
		boolean complete = false;

		/* these are the id's that are valid in the this pull. at the end of the sync we need to delete the records that
			are not in the list, meaning that the records on the device is newser than the updatetime but is no
			longer available in the master device
		 */
		ArrayList<String>validids = new ArrayList<String>();


		try {
			while(penndingresults){

				// The same request object is reused; its updatedate and newSync change after each
				// page so that the next post asks for the following page.
				SyncPull.SyncResponse response = util_Network.postSync(connectionstate,new Gson().toJson(request), request.getQueueid());
				penndingresults = false;
				if(response == null)
					break;
				resultcode = response.getResult();

				// Stores delete=true in the "Delete" preferences, empties the whole table and
				// stops. success stays false, so lastsync does not move.
				if(resultcode == 99053){
					SharedPreferences sharedPreferences = mContext.getSharedPreferences("Delete", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("delete",true);
					editor.apply();
					deleteAllRows(mContext);
					break;

				}
				if(resultcode == conflictcode) {
					conflict = true;
					break;
				}

				// Any result other than 1 stops here with success still false.
				if(resultcode != 1)
					break;

				success = true;
				ArrayList<ToolboxAttendance> histories = new ArrayList<ToolboxAttendance>();

				if(response == null || response.getResult() != 1){
					break;
				}

				penndingresults = response.isMore();
				complete = !penndingresults;

					// Each file's data is one ToolboxAttendance in JSON; its id goes into validids
					// as a string. recordcount runs across pages, so two pages of 50 give 100.
					for (SyncPull.Files f: response.getFiles()) {

						ToolboxAttendance h = new Gson().fromJson(f.getData(),ToolboxAttendance.class);
						validids.add(h.getCourseattendanceId()+"");
						histories.add(h);
						recordcount++;


					}
					// Inserting per page keeps earlier pages stored even if a later page throws.
					if(histories.size() > 0)
						insertList(mContext,histories);
					histories.clear();
					request.setNewSync(false);
					// The next request continues from the server's update time and is no longer
					// marked as a new sync.
					request.setUpdatedate((long) response.getUpdateTime());

			}

			//if this is a force clean sync the delete the all records that were not updated in this sync.
			if(forceclean && complete && validids.size()>0){
				// Runs only after a complete forced pull that returned at least one record. It
				// deletes rows whose _id came in no page and clears the force flag, which is saved
				// below. With no records the flag stays set, so the next sync forces again.
				deleteExceptIDS(mContext, validids);
				sync.setForceClean(0);
			}


		}catch (Exception e) {
			/*if an exception rises up from above we still want to save the totals we were able to sync
			* so we just set the history record counts and just save it
			*/
			synchistory.setRecords(recordcount);
			// On failure the record count and sync record are saved, but the history result and
			// lastsync are left unchanged; the exception is then rethrown.
			sync.setSearchname(util_Customer.replaceVariables(mContext,sync.getDisplayname()));
			Helper_Sync.saveSync(mContext, sync);
			Helper_SyncHistory.insert(mContext, synchistory);
			throw e;
		}

		synchistory.setRecords(recordcount);
		sync.setSearchname(util_Customer.replaceVariables(mContext,sync.getDisplayname()));

		//we we were able to sync the file lets updated the history and the sync record
		if(success && complete) {
			// The next run is scheduled from the start time: time 10000 with frequency 3600000
			// gives nextsync 3610000.
			synchistory.setResult(1);
			sync.setLastsync(time);
			sync.setNextsync(time + sync.getFrequency());
		}
		if(conflict){
			// lastsync is kept, so the retry asks from the same point. If neither this nor the
			// success branch ran, the history result stays as the caller set it.
			synchistory.setResult(2);
			sync.setNextsync(time + util_Constants.F_HOUR);
		}

		// Counts syncs. When reset goes from 100 to 101 it drops to 0 and the history for this
		// sync name is cleaned.
		sync.setReset(sync.getReset() + 1);
		if(sync.getReset() > 100) {
			sync.setReset(0);
			Helper_SyncHistory.cleanHistory(mContext, sync.getName());
		}
		Helper_Sync.saveSync(mContext, sync);
		Helper_SyncHistory.insert(mContext, synchistory);

		try{
			// A failure here is only logged, so doSync still returns normally after the records
			// are saved.
			int inact = deleteInactive(mContext);
			Log.i(TAG, "inactive" + inact);
		}catch (Exception se){
			Log.i(TAG,"EXCEPTION deleteInactive" + se.toString());
			se.printStackTrace();
		}

		return;

	}










	/**
	 *
	 * @param mContext the current context
	 * @param connectionstate
	 * @param sync the sync master records
	 * @param data the json that hold the initial data
	 */
	public void initalSync(Context mContext, ConnectionState connectionstate, SyncMaster sync, String data)throws Exception {

		// Set once the JSON parses to a non-null array, even an empty one. Only then is the
		// schedule advanced and the sync record saved; no SyncHistory row is written here.
		Boolean file_updated = false;


		try {
			ArrayList<String> valid_ids = new ArrayList<String>();
			SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
			if(files != null){
				file_updated = true;
				ArrayList<ToolboxAttendance> histories = new ArrayList<ToolboxAttendance>();
				for(SyncPull.Files f: files) {
					ToolboxAttendance h = new Gson().fromJson(f.getData(),ToolboxAttendance.class);
					valid_ids.add(h.getCourseattendanceId()+"");
					histories.add(h);
				}

				if(histories.size() > 0)
					insertList(mContext,histories);
					histories.clear();

			}

		} catch (Exception e) {
			// Rethrown before any sync field is touched, so a failed load leaves the schedule as
			// it was.
			throw e;
		}

		//we we were able to sync the file lets updated the history and the sync record
		sync.setSearchname(util_Customer.replaceVariables(mContext,sync.getDisplayname()));
		if(file_updated) {
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

			sync.setReset(sync.getReset() + 1);
			if(sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext, sync.getName());
			}
			Helper_Sync.saveSync(mContext, sync);
		}
		return;

	}





	/**
	 * Deletes the rows whose active column is '0' and returns how many were removed, or 0 after
	 * logging an exception.
	 */
	public static int deleteInactive(Context mContext) {

		try {
			return CGAApp.getInstance().getConnect().delete("DATA_TTX_attendance", "active='0'", null);
		}catch(Exception se){
			Log.i(TAG,"EXCEPTION" + se.toString());
		}

		return 0;
	}


	/**
	 * Always returns true when it returns; insert failures are rethrown by insertHistoryList. The
	 * list must hold only ToolboxAttendance items or the array copy fails.
	 */
	@Override
	public boolean insertList(Context mContext, ArrayList list) {
		// Copies the list into a typed array so that insertHistoryList can convert it to
		// ContentValues.
		insertHistoryList(mContext, (ToolboxAttendance[]) list.toArray(new ToolboxAttendance[list.size()]));
		return true;
	}

	/**
	 * An empty array returns before the provider is touched. Bulk insert failures are printed and
	 * rethrown.
	 */
	public static void insertHistoryList(Context mContext, ToolboxAttendance[] histories) {
		// An empty array returns here, before the provider is called.
		if (histories.length == 0) {
			return;
		}

		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
		for (ToolboxAttendance history : histories) {
			contentValues.add(getContentValue(history));
		}


		try {
			// A negative count is treated as failure. Both that and any provider exception reach
			// the caller as a RuntimeException wrapping the cause.
			if (Provider_ToolboxAttendance.bulkInsert(CGAApp.getInstance().getConnect(),
					contentValues.toArray(new ContentValues[contentValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}


	/**
	 * Only updates an existing row whose _id matches courseattendanceId and never inserts. It
	 * returns the number of rows updated: 0 when none match or after an exception.
	 */
	public static long Save(Context mContext, ToolboxAttendance emp) {
		long status = 0;
		try {

			ContentValues cv = getContentValue(emp);
			status = CGAApp.getInstance().getConnect().update("DATA_TTX_attendance",cv,"_id=\"" + emp.getCourseattendanceId() + "\"",null);



		}catch(Exception se){
			Log.i(TAG,"EXCEPTION" + se.toString());

		}

		return status;
	}


	public static int totalCount(Context context){
		int count = 0;
		try {

			// Resets sqlBuilder to the table; count(*) always yields one row, read at column 0. 0
			// is returned if the query throws.
			new Helper_ToolboxAttendance(context);
			Cursor results = sqlBuilder.query(CGAApp.getInstance().getConnect(),new String[]{"count(*) AS count"},null,null,null,null,null);
			results.moveToFirst();
			count = results.getInt(0);
			results.close();


		}catch(Exception se){
			Log.i(TAG,"EXCEPTION totalCount" + se.toString());
		}

		return count;
	}


	/**
	 * Reads the row the cursor is on; callers position it. It returns null only when the cursor
	 * holds no rows. Its columns must match those written by getContentValue.
	 */
	private static ToolboxAttendance getFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return null;
		}

		ToolboxAttendance course = new ToolboxAttendance();
		course.setCourseattendanceId(cursor.getInt(cursor.getColumnIndex("_id")));
		course.setCourseid(cursor.getInt(cursor.getColumnIndex("courseid")));
		course.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
		course.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
		course.setMan_topic(cursor.getString(cursor.getColumnIndex("man_topic")));
		course.setCompletedate(cursor.getInt(cursor.getColumnIndex("date")));
		course.setCompleted(cursor.getInt(cursor.getColumnIndex("completed")));
		course.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		course.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));
		course.setPdf(cursor.getString(cursor.getColumnIndex("pdf")));



		return course;
	}

	/**
	 * _id comes from courseattendanceId, the same key that Save, deleteExceptIDS and the sync's
	 * validids use. The date is stored as a Long.
	 */
	private static ContentValues getContentValue(ToolboxAttendance talk) {
		ContentValues cv = new ContentValues();
		cv.put("_id", talk.getCourseattendanceId());
		cv.put("courseid", talk.getCourseid());
		cv.put("employeeid", talk.getEmployeeid());
		cv.put("projectid", talk.getProjectid());
		cv.put("man_topic", talk.getMan_topic());
		cv.put("date", Long.valueOf(talk.getCompletedate()));
		cv.put("completed", talk.getCompleted());
		cv.put("active", talk.getActive());
		cv.put("companyid", talk.getCompanyid());
		cv.put("pdf", talk.getPdf());
		return cv;
	}


	/**
	 * With no where clause every row is removed; the return value is the number deleted, or 0 on
	 * exception.
	 */
	public static int deleteAllRows(Context mContext) {

		try {
			return CGAApp.getInstance().getConnect().delete("DATA_TTX_attendance", null, null);
		}catch(Exception se){
			Log.i(TAG,"EXCEPTION" + se.toString());
		}
		return 0;
	}

	public static int deleteExceptIDS(Context mContext, ArrayList<String> ids) {

		// Ids ["3","7"] give "_id NOT IN (3, 7)". doSync calls this only with a non-empty list.
		String whereclause = "_id NOT IN (" + util_String.implode(", ",ids.toArray(new String[ids.size()])) + ")";

		try {
			return CGAApp.getInstance().getConnect().delete("DATA_TTX_attendance", whereclause, null);
		}catch(Exception se){
			Log.i(TAG,"EXCEPTION" + se.toString());
		}
		return 0;



	}

	/**
	 * Returns rows for one course whose active value is above '0', in an array sized from the
	 * cursor count. It returns null when the cursor is null or an exception is logged.
	 */
	public static ToolboxAttendance[] getAttendace(Context context, int courseid) {
		String selection = "courseid='" + courseid + "' AND active>'0'";
		try {

			new Helper_ToolboxAttendance(context);
			Cursor results = sqlBuilder.query(CGAApp.getInstance().getConnect(),null,selection,null,null,null,null);

			if (results != null) {
				ToolboxAttendance[] responses = new ToolboxAttendance[results.getCount()];

				int i = 0;
				for(results.moveToFirst(); !results.isAfterLast(); results.moveToNext()) {
					responses[i] = getFromCursor(results);
					i++;

				}
				results.close();
				return responses;
			}

		}catch(Exception se){
			Log.i(TAG, "EXCEPTION totalCount" + se.toString());
		}

		return null;
	}

	/**
	 * Returns completed, active rows for employee i in the given company, newest date first, or
	 * null on failure.
	 */
	public static ArrayList<ToolboxAttendance> getEmployeCourses(Context context, int i, int company){
		String selection = "employeeid='" + i + "' AND companyid='" + company + "' " +
						   "AND completed = '1' AND active = '1'";

		try {

			new Helper_ToolboxAttendance(context);
			Cursor results = sqlBuilder.query(CGAApp.getInstance().getConnect(),null,selection,null,null,null,"date DESC");

			if (results != null){
				ArrayList<ToolboxAttendance> courses = new ArrayList<>();
				results.moveToFirst();

				while (!results.isAfterLast()){
					courses.add(getFromCursor(results));
					results.moveToNext();
				}

				results.close();
				return courses;
			}

		}catch (Exception se){
			Log.i(TAG,"EXCEPTION totalCount" + se.toString());
		}
		return null;

	}


	public static ArrayList<ToolboxAttendance> getProjectCourses(Context context, int projectid){
		// Rows must also have a courseid among the ids from Helper_ToolboxTalks.getActiveIds.
		// Project 4 with ids ["2","9"] gives "projectid='4' AND ... courseid in (2, 9 ) ".
		String[] ids = Helper_ToolboxTalks.getActiveIds(context);
		String selection = "";
		// With no active talk ids no row can match, so an empty list is returned.
		if(ids != null && ids.length > 0){

			selection = "projectid='" + projectid + "' AND " +
					"completed= '1' AND " +
					"active > '0' AND " +
					"courseid in (" +
					util_String.implode(", ",ids) + " ) ";

		} else {
			return new ArrayList<>();
		}

		try {

			new Helper_ToolboxAttendance(context);
			Cursor results = sqlBuilder.query(CGAApp.getInstance().getConnect(),null,selection,null,null,null,"date DESC ");

			if (results != null){
				ArrayList<ToolboxAttendance> responses = new ArrayList<>();
				results.moveToFirst();

				while (!results.isAfterLast()){
					responses.add(getFromCursor(results));
					results.moveToNext();
				}

				results.close();
				return responses;
			}

		}catch(Exception se){
			Log.i(TAG, "EXCEPTION totalCount" + se.toString());
		}

		return null;
	}

	/**
	 * Returns every completed, active row for the company as an array, or null when the cursor is
	 * null or the query throws.
	 */
	public static ToolboxAttendance[] getAllCompany(Context context, int company){
		String selection = "companyid='" + company + "'" + " AND completed = '1'" +
				" AND active = '1'" ;

		try {

			new Helper_ToolboxAttendance(context);
			Cursor results = sqlBuilder.query(CGAApp.getInstance().getConnect(),null,selection,null,null,null,"completed DESC");

			if (results != null) {
				ToolboxAttendance[] responses = new ToolboxAttendance[results.getCount()];

				int i = 0;
				for(results.moveToFirst(); !results.isAfterLast(); results.moveToNext()) {
					responses[i] = getFromCursor(results);
					i++;

				}
				results.close();
				return responses;
			}

		}catch(Exception se){
			Log.i(TAG, "EXCEPTION totalCount" + se.toString());
		}

		return null;
	}


	/**
	 * Returns an open cursor that the caller must close, or null on exception. whereclause and
	 * orderby are passed through unchanged, so a null whereclause returns every row.
	 */
	public static Cursor _executeCursor(Context context, String whereclause, String orderby){
		new Helper_ToolboxAttendance(context);
		try{
			return sqlBuilder.query(CGAApp.getInstance().getConnect(),null,whereclause,null,null,null,orderby);

		}catch(Exception se){
			Log.i(TAG,"EXCEPTION" + se.toString());
		}
		return null;

	}

}
