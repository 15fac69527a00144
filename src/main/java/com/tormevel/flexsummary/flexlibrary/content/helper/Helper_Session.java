/*
 * Keeps the app's session in SESS_session and rebuilds a Session object from its row. getState
 * reads a row by id through the static builder that the Context constructor sets up. getFromCursor
 * fills in the fields, taking the available project ids from stored JSON or, when none are stored,
 * deriving them through Helper_Usergroups and Helper_Project. Save, Update and the delete methods
 * write through the shared database connection. Update probes row id 99 to choose between
 * inserting and updating.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_Session implements Helper_Base{
    public static String TAG = Helper_Session.class.getSimpleName();
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_Session(){

	}

	public Helper_Session(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("SESS_session");
	}
	
	// GETTER
	public static Session getState(Context context, int id) {
		// Any exception from the query is swallowed without logging, leaving cursor null so the
		// method returns null.
		String where = "_id= '" + id + "'";
		Cursor cursor = null;
		Session state;
		try {
			new Helper_Session(context);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
		} catch (Exception ext) {

		}
		if (cursor != null) {
			cursor.moveToFirst();
			// Returns null when no row has this id, because getFromCursor returns null for an
			// empty cursor.
			state =  getFromCursor(context, cursor);
			cursor.close();

			return state;
		}

		return null;
		
	}
	
	// SAVE
	public static long Save(Context context, Session state){
		
		long newid=0;
		try{
		  	// Unlike the update step, this passes forCreate true, so the session's local id is
		  	// written as the row's _id.
		  	ContentValues values = getContentValue(state,true);
		  	newid = CGAApp.getInstance().getConnect().insert("SESS_session", null, values);
			}catch(Exception ext){
				Log.i(TAG, "EXCEPTION"+ ext.toString());
			}	
		return newid;
	}
	
	// UPDATE
	public static int Update(Context context, Session state){
	    // Only tries an insert, including the state's own _id, when no row with _id 99 exists. If
	    // that row exists or the insert fails, it updates the row matching state's local id.
	    Session currentState = getState(context, 99);
	    if (currentState==null){
	        long newid=0;
            // create new record
            try{
                ContentValues cv = getContentValue(state,true);
                newid = CGAApp.getInstance().getConnect().insert("SESS_session", null, cv);

                // A result of -1 means SQLite rejected the insert, so control falls through to the
                // update. On success the new row id, cast to int, is returned instead of a count
                // of changed rows.
                if (newid != -1) {
                    return (int) newid;
                }

            }catch(Exception ext){
                // insert failed, update the existing record instead
            }

        }
       int insertID = 0;

       // The update omits _id and returns the number of rows changed. It returns -1 if the update
       // throws.
       String where = "_id='" + state.getLocalId() + "'";

       try {
           ContentValues cv = getContentValue(state,false);
           insertID = CGAApp.getInstance().getConnect().update("SESS_session", cv, where, null);
       }catch(Exception ext){

            return -1;
       }
       return  insertID;
	}

	//*******************************
	// Convert Cursor to Object
	//******************************
	private static Session getFromCursor(Context context, Cursor cursor){	
		
		if(cursor.getCount()==0){

			return null;
		}

		Session state = new Session();

		state.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
		state.setSession_eid(cursor.getInt(cursor.getColumnIndex("sess_eid")));
		state.setSession_usergroup(cursor.getInt(cursor.getColumnIndex("usergroup")));
		String jsonProjects = cursor.getString(cursor.getColumnIndex("projectsAvailable"));
		// Only a session with a positive employee id uses the stored or group-based project list.
		// Otherwise every project is made available.
		if(state.getSession_eid()>0){

			// No stored list yet, so the list is derived from the user group. The getGroupForId
			// result is dereferenced directly, with no null check.
			if(jsonProjects==null||jsonProjects.equalsIgnoreCase("")) {
				Project[] projects = null;
				// A group with selectprojects set to 1 only sees that employee's projects. A
				// positive sess_company chooses the sub-employee list instead of the employee
				// list.
				if(Helper_Usergroups.getGroupForId(context,state.getSession_usergroup()).getSelectprojects()==1) {

					if (cursor.getInt(cursor.getColumnIndex("sess_company")) > 0) {
						projects = Helper_Project.getAllProjectsforSubEmployee(context, state.getSession_eid());
					} else {
						projects = Helper_Project.getAllProjectsforEmployee(context, state.getSession_eid());
					}
				}else {
					projects = Helper_Project.getAllProjects(context);
				}
				if(projects!=null&&projects.length>0){

					// The projects pass through util_Permissions.stripProjectID and are kept only
					// when at least one was found, so otherwise the field keeps the Session's
					// default.
					state.setSession_projectsAvailable(util_Permissions.stripProjectID(projects));
				}

			}else{


				// A stored value such as [4,9] decodes to the ids 4 and 9. The value [] leaves the
				// field unset.
				int[] projects = new Gson().fromJson(jsonProjects, int[].class);
				if(projects.length>0){

					state.setSession_projectsAvailable(projects);
				}

			}
		}else{

			Project[] projects = Helper_Project.getAllProjects(context);
			if(projects!=null&&projects.length>0){

				state.setSession_projectsAvailable(util_Permissions.stripProjectID(projects));
			}
		}

		// The remaining columns are copied one to one and do not depend on the project logic
		// above.
		state.setSession_pid(cursor.getInt(cursor.getColumnIndex("sess_projectid")));
		state.setSession_timeout(cursor.getLong(cursor.getColumnIndex("sess_timeout")));
		state.setUsername(cursor.getString(cursor.getColumnIndex("sess_username")));
		state.setNote_task(cursor.getInt(cursor.getColumnIndex("note_wo")));
		state.setNote_eqi(cursor.getInt(cursor.getColumnIndex("note_eqi")));
		state.setNote_eqm(cursor.getInt(cursor.getColumnIndex("note_eqm")));
		state.setCompany(cursor.getInt(cursor.getColumnIndex("sess_company")));
		state.setNote_toolbox(cursor.getInt(cursor.getColumnIndex("note_toolbox")));
		state.setNote_audit(cursor.getInt(cursor.getColumnIndex("note_audit")));
		state.setNote_eaudit(cursor.getInt(cursor.getColumnIndex("note_eaudit")));
		state.setNote_qaudit(cursor.getInt(cursor.getColumnIndex("note_qaudit")));
		
		return state;		
	}

	//*******************************
	//Convert Object to ContentValue
	//******************************
	private static ContentValues getContentValue(Session state, boolean forCreate) {

		ContentValues values = new ContentValues();

		if (forCreate == true) {
			values.put("_id", state.getLocalId());
		}

		values.put("sess_eid", state.getSession_eid());
		values.put("sess_username", state.getUsername());
		values.put("usergroup", state.getSession_usergroup());
		// projectsAvailable is written only when the list is non-empty. When it is left out, an
		// update keeps the column's old value and an insert leaves it at the column default, so
		// getFromCursor derives the list again.
		if (state.getSession_projectsAvailable()!=null&&state.getSession_projectsAvailable().length>0) {
			String jsonPermissionsGroup =  new Gson().toJson(state.getSession_projectsAvailable());

			values.put("projectsAvailable", jsonPermissionsGroup);
		}
		values.put("sess_projectid", state.getSession_pid());
		values.put("sess_timeout", state.getSession_timeout());
		// session_permissions is always overwritten with an empty string, whatever the Session
		// holds.
		values.put("session_permissions", "");
		values.put("note_wo", state.getNote_task());
		values.put("note_eqi", state.getNote_eqi());
		values.put("note_eqm", state.getNote_eqm());
		values.put("sess_company", state.getCompany());
		values.put("note_toolbox", state.getNote_toolbox());
		values.put("note_audit", state.getNote_audit());
		values.put("note_eaudit", state.getNote_eaudit());
		values.put("note_qaudit", state.getNote_qaudit());
		return values;
	}


	//DELETE all rows
	public static int  deleteAllRows(Context context){
		int rowsdeleted =0;
		try{
			rowsdeleted = CGAApp.getInstance().getConnect().delete("SESS_session", null, null);
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ ex.toString());
		}

		return rowsdeleted;
	}
	//DELETE all rows except the given ids
	public static int  deleteExceptIDS(Context context, ArrayList<String>  idList){

		int rowsdeleted =0;
		// The ids are joined with ", " and placed unquoted, so ["1","99"] deletes every row except
		// _id 1 and 99.
		String incmlist = util_String.implode(", ",idList.toArray(new String[idList.size()]));
		String selection ="_id NOT IN ("+incmlist+")";
		try{
			rowsdeleted = CGAApp.getInstance().getConnect().delete("SESS_session", selection, null);
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ ex.toString());
		}

		return rowsdeleted;

	}
	//*******************************
	// MASTER INSERT
	//******************************
	@Override
	public boolean insertList(Context context, ArrayList listToInsert)  {

		// Stores nothing and always returns true.
		return true;

	}
}
