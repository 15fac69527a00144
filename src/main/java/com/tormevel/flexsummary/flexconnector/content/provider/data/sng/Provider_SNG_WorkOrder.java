/*
 * Defines the SQLite work order table and bulk-loads work orders into it. Constants lists 25
 * columns covering project, location, category, source fields, number, name, description, dates,
 * people, priority, status, read flags, signatures, a confidential flag and a stage id; UPGRADE_15
 * adds that last column to older tables. bulkInsert compiles one insert-or-replace for all 25
 * columns, binds each ContentValues row by position inside one transaction, and returns the row
 * count or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SNG_WorkOrder {

	public class Constants {
	    public static final String        TABLE = "DATA_SNG_WO_workorder";

	    public static final String    TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	    /**
	     * The column order here matches the order used by the insert in bulkInsert, ending with
	     * sngstageId at position 25.
	     */
	    public static final String  TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + "" +
	                                                 " (_id int primary key" +
	                                                 ", projectid int, locid int, category int, source string, eqcat int, sourceid string, subsourceid int, number string, name string, description string, startdate long, duedate long, completedate long, creator int, companyid int, owner int, priority int, status int,read_assigned int,read_workfor int,sig_for string,sig_owner string,confidential int,sngstageId int)";
	    
	    /**
	     * Adds sngstageId to a table created before TABLE_CREATE included it. It refers to
	     * C_STAGEID declared further down, which Java allows because that field is a compile-time
	     * constant.
	     */
	    public static final String  UPGRADE_15 = "ALTER TABLE " + TABLE + " ADD " + Constants.C_STAGEID + " int ";

	    public static final String            C_PID = "projectid";
	    public static final String          C_LOCID = "locid";
	    public static final String       C_CATEGORY = "category";
	    public static final String         C_SOURCE = "source";
	    public static final String          C_EQCAT = "eqcat";
	    /**
	     * sourceid is a string column in this table and is bound with bindString, so callers must
	     * put a String under this key.
	     */
	    public static final String       C_SOURCEID = "sourceid";
	    public static final String    C_SUBSOURCEID = "subsourceid";
	    public static final String         C_NUMBER = "number";
	    public static final String           C_NAME = "name";
	    public static final String    C_DESCRIPTION = "description";
	    public static final String      C_STARTDATE = "startdate";
	    public static final String       C_DUEDATE = "duedate";
	    public static final String   C_COMPLETEDATE = "completedate";
	    public static final String        C_CREATOR = "creator";
	    /**
	     * The key is companyid even though the constant is named C_COMPANY; ContentValues must use
	     * "companyid".
	     */
	    public static final String        C_COMPANY = "companyid";
	    public static final String          C_OWNER = "owner";
	    public static final String       C_PRIORITY = "priority";
	    public static final String           C_STATUS = "status";
	    public static final String       C_R_ASSIGNED = "read_assigned";
	    public static final String        C_R_WORKFOR = "read_workfor";
	    public static final String         C_SIG_FOR = "sig_for";
	    public static final String        C_SIG_OWNER = "sig_owner";
	    public static final String   C_CONFIDENTIAL = "confidential";
	   
	    /**
	     * Used by both UPGRADE_15 and the insert; changing this name affects both the ALTER and
	     * the bulk insert.
	     */
	    public static final String C_STAGEID            	= "sngstageId";
	}
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
	    db.beginTransaction();
	    try {
	        // 25 columns and 25 placeholders. The bind index of each field below equals its place
	        // in this list, so inserting a column in the middle shifts every later index. If the
	        // table lacks sngstageId, compiling fails and the call returns -1.
	        final SQLiteStatement insert = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+"_id"+","+Constants.C_PID+","+Constants.C_LOCID+","+Constants.C_CATEGORY+","+Constants.C_SOURCE+","+Constants.C_EQCAT+","+Constants.C_SOURCEID+","+Constants.C_SUBSOURCEID+","+Constants.C_NUMBER+","+Constants.C_NAME+","+Constants.C_DESCRIPTION+","+Constants.C_STARTDATE+","+Constants.C_DUEDATE+","+Constants.C_COMPLETEDATE+","+Constants.C_CREATOR+","+Constants.C_COMPANY+","+Constants.C_OWNER+","+Constants.C_PRIORITY+","+Constants.C_STATUS+","+Constants.C_R_ASSIGNED+","+Constants.C_R_WORKFOR+","+Constants.C_SIG_FOR+","+Constants.C_SIG_OWNER+","+Constants.C_CONFIDENTIAL+","+Constants.C_STAGEID+") values ("+util_String.implode(",", util_String.repeat("?",25))+")");
	        for (ContentValues value: values){
	        	// _id is mandatory and must be an Integer. Unboxing a missing value or casting a
	        	// Long throws, which rolls back the batch.
	        	insert.bindLong(1, (Integer) value.get("_id"));
	        	if(value.get(Constants.C_PID) != null) insert.bindLong(2, (Integer) value.get(Constants.C_PID));
	        	if(value.get(Constants.C_LOCID) != null) insert.bindLong(3, (Integer) value.get(Constants.C_LOCID));
	        	if(value.get(Constants.C_CATEGORY) != null) insert.bindLong(4, (Integer) value.get(Constants.C_CATEGORY));
	        	if(value.get(Constants.C_SOURCE) != null) insert.bindString(5, (String) value.get(Constants.C_SOURCE));
	        	if(value.get(Constants.C_EQCAT) != null) insert.bindLong(6, (Integer) value.get(Constants.C_EQCAT));
	        	// Unlike the integer id fields around it, position 7 is bound as text.
	        	if(value.get(Constants.C_SOURCEID) != null) insert.bindString(7, (String) value.get(Constants.C_SOURCEID));
	        	if(value.get(Constants.C_SUBSOURCEID) != null) insert.bindLong(8, (Integer) value.get(Constants.C_SUBSOURCEID));
	        	if(value.get(Constants.C_NUMBER) != null) insert.bindString(9, (String) value.get(Constants.C_NUMBER));
	        	if(value.get(Constants.C_NAME) != null) insert.bindString(10, (String) value.get(Constants.C_NAME));
	        	if(value.get(Constants.C_DESCRIPTION) != null) insert.bindString(11, (String) value.get(Constants.C_DESCRIPTION));
	        	// startdate, duedate and completedate must be boxed as Long; an Integer under any
	        	// of them fails its cast and aborts the batch.
	        	if(value.get(Constants.C_STARTDATE) != null) insert.bindLong(12, (Long) value.get(Constants.C_STARTDATE));
	        	if(value.get(Constants.C_DUEDATE) != null) insert.bindLong(13, (Long) value.get(Constants.C_DUEDATE));
	        	if(value.get(Constants.C_COMPLETEDATE) != null) insert.bindLong(14, (Long) value.get(Constants.C_COMPLETEDATE));
	        	if(value.get(Constants.C_CREATOR) != null) insert.bindLong(15, (Integer) value.get(Constants.C_CREATOR));
	        	if(value.get(Constants.C_COMPANY) != null) insert.bindLong(16, (Integer) value.get(Constants.C_COMPANY));
	        	if(value.get(Constants.C_OWNER) != null) insert.bindLong(17, (Integer) value.get(Constants.C_OWNER));
	        	if(value.get(Constants.C_PRIORITY) != null) insert.bindLong(18, (Integer) value.get(Constants.C_PRIORITY));
	        	if(value.get(Constants.C_STATUS) != null) insert.bindLong(19, (Integer) value.get(Constants.C_STATUS));
	        	// read_assigned and read_workfor are int columns bound from Integer values.
	        	if(value.get(Constants.C_R_ASSIGNED) != null) insert.bindLong(20, (Integer) value.get(Constants.C_R_ASSIGNED));
	        	if(value.get(Constants.C_R_WORKFOR) != null) insert.bindLong(21, (Integer) value.get(Constants.C_R_WORKFOR));
	        	// The two signature fields are bound as text at positions 22 and 23.
	        	if(value.get(Constants.C_SIG_FOR) != null) insert.bindString(22, (String) value.get(Constants.C_SIG_FOR));
	        	if(value.get(Constants.C_SIG_OWNER) != null) insert.bindString(23, (String) value.get(Constants.C_SIG_OWNER));
	        	if(value.get(Constants.C_CONFIDENTIAL) != null) insert.bindLong(24, (Integer) value.get(Constants.C_CONFIDENTIAL));
	        	// Binds the stage id last, at position 25, matching its place at the end of the
	        	// column list.
	        	if(value.get(Constants.C_STAGEID) != null) insert.bindLong(25, (Integer) value.get(Constants.C_STAGEID));
				insert.executeInsert();
				// Clearing after every row keeps a work order's optional fields from carrying into
				// the next one; unbound fields insert as NULL.
				insert.clearBindings();
		    }
	        // Set only after all rows have been inserted, so a failure on, say, the tenth of
	        // twenty rows discards the first nine as well.
	        db.setTransactionSuccessful();
	    } catch (Exception e) {
	    	// The exception is not passed on; callers learn of the failure only through the -1
	    	// result.
	    	if(e.getMessage() != null) e.getMessage();
	    	return -1;
	    } finally {
            db.endTransaction();
	    }
	    // Returns the array length, so 0 for an empty array; in that case the empty transaction
	    // still commits.
	    return values.length;
	}

}
