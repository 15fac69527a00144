/*
 * Defines the SESS_connectionState table, whose columns are named for customer, project,
 * connection, colour and device settings, and writes batches of rows into it. Constants gives the
 * column names, the CREATE and DROP statements, and upgrade statements. bulkInsert turns each
 * ContentValues into one insert-or-replace of all 26 columns within a single transaction. Unlike
 * the autoincrement tables, _id here comes from the caller, so writing a row with an existing _id
 * replaces that row.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.utilities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ConnectionState {
	public class Constants {
		public static final String TABLE = "SESS_connectionState";
		public static final String C_CID 	= 	"customerid";
		public static final String C_CNAME	= 	"customername";
		public static final String C_CNAMESHORT	= 	"customername_short";
		public static final String C_CLOGO	= 	"logo";
		public static final String C_PID	=	"projectid";
		public static final String C_PIN	=	"passcode";
		public static final String C_BASEURL=	"baseURL";
		public static final String C_CONNECTION		=	"connectionCode";
		public static final String C_ENCRYPTION		=	"encryptionKey";
		public static final String C_SETUP			=	"setup";
		public static final String C_ERROR			=	"errorMsg";
		public static final String C_PTEXT			=	"projectText";
		public static final String C_PTEXTMULTI		=	"projectTextMulti";
		
		public static final String C_COLOR_DARK			=	"color_dark";
		public static final String C_COLOR_LIGHT		=	"color_light";
		public static final String C_COLOR_LIGHT_FADE	=	"color_light_fade";
		
		public static final String C_WOLABEL		=	"wolabel";
		
		public static final String C_PESONAL		=	"personal";
		
		public static final String C_DEVICEID		=	"deviceId";
		public static final String C_EMPLOYEEID		=	"employeeId";
		public static final String C_INITURL		=	"initURL";
		public static final String C_OVERLAY		=	"overlay";
		public static final String C_SYSTEM			=	"SYSTEM";
		public static final String C_CUSTOMER_SU	=	"CUSTOMER_SU";
		public static final String C_UPDATE_DATE	=	"updatedate";
		/**
		 * _id is declared int primary key rather than INTEGER PRIMARY KEY, so it is an ordinary
		 * unique key and not an alias of the rowid. insert or replace in bulkInsert relies on that
		 * key to overwrite the stored row with the same _id.
		 */
		public static final String TABLE_CREATE	= "create table IF NOT EXISTS  " +
														TABLE + " (" +
														"_id int primary key," +
														C_CID + " string, " +
														C_CNAME + " string, " +
														C_CNAMESHORT + " string, " +
														C_CLOGO + " string, " +
														C_PID + " int, " +
														C_PIN + " string, " +
														C_BASEURL + " string, " +
														C_CONNECTION + " string, " +
														C_ENCRYPTION + " string, "+
														C_SETUP + " int, " +
														C_ERROR + " string, " +
														C_PTEXT + " string, " +
														C_PTEXTMULTI + " string, "+
														C_COLOR_DARK + " string, " +
														C_COLOR_LIGHT + " string, " +
														C_COLOR_LIGHT_FADE + " string, " +
														C_WOLABEL + " string, " +
														C_PESONAL + " int, " +
														C_DEVICEID + " string, " +
														C_EMPLOYEEID + " int ," +
														C_INITURL + " string ,"+
														C_OVERLAY + " int ,"+
														C_SYSTEM + " int ,"+
														C_CUSTOMER_SU + " string ,"+
														C_UPDATE_DATE + " long )";
		
		public static final String TABLE_DROP      = "DROP TABLE IF EXISTS " + TABLE; 
		
		// UPDATES
		public static final String UPGRADE_120		= "ALTER TABLE "+TABLE+" ADD "+C_UPDATE_DATE+" long DEFAULT 0";
		
		/**
		 * These ALTERs add columns that TABLE_CREATE already declares, so they apply only to a
		 * table created before those columns existed. SQLite fails an ADD of an existing column.
		 * UPGRADE_120 above also gives updatedate DEFAULT 0, so rows in an upgraded table read 0,
		 * while a freshly created table leaves the column NULL unless it is written.
		 */
		public static final String UPGRADE_25		= "ALTER TABLE "+TABLE+" ADD "+C_SYSTEM+" int ";
		public static final String UPGRADE_25_1		= "ALTER TABLE "+TABLE+" ADD "+C_CUSTOMER_SU+" string ";
		
		/**
		 * These two statements change the customer_details row of SYS_syncitems, a different
		 * table, and need that table to exist. They store the text values '1' and '0', and they
		 * change nothing if no row has that name.
		 */
		public static final String TABLE_UPGRADE_25_2		= "UPDATE SYS_syncitems SET lastsync ='1' WHERE name='customer_details'";
		public static final String TABLE_UPGRADE_25_3		= "UPDATE SYS_syncitems SET nextsync ='0' WHERE name='customer_details'";
		
	}
	
	// values - push the values using array insert 
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
		int numInserted = 0;
		 // Every column, including _id, is listed, so 26 placeholders are needed and any unbound
		 // parameter writes NULL. The bind indexes 1 to 26 below follow this order exactly.
		 String sql = "insert or replace into " + Constants.TABLE + " (" + 
				 "_id" + "," +
                 Constants.C_CID + "," +
                 Constants.C_CNAME + ","+
                 Constants.C_CNAMESHORT+","+
                 Constants.C_CLOGO+","+
                 Constants.C_PID+","+
                 Constants.C_PIN+","+
                 Constants.C_BASEURL+","+
                 Constants.C_CONNECTION+","+
                 Constants.C_ENCRYPTION+","+
                 Constants.C_SETUP+","+
                 Constants.C_ERROR+","+
                 Constants.C_PTEXT+","+
                 Constants.C_PTEXTMULTI+","+
                 Constants.C_COLOR_DARK+","+
                 Constants.C_COLOR_LIGHT+","+
                 Constants.C_COLOR_LIGHT_FADE+","+
                 Constants.C_WOLABEL+","+
                 Constants.C_PESONAL+","+
                 Constants.C_DEVICEID+","+
                 Constants.C_EMPLOYEEID+","+
                 Constants.C_INITURL+","+
                 Constants.C_OVERLAY+","+
                 Constants.C_SYSTEM+","+
                 Constants.C_CUSTOMER_SU+","+
                 Constants.C_UPDATE_DATE +
                 ")" +
                 "  values ("+util_String.implode(",", util_String.repeat("?", 26))+")";
        
        // The transaction opens before the try so the finally block always ends it; commit happens
        // only once the loop has finished for every row.
        db.beginTransaction(); 
        try{
            SQLiteStatement insert = db.compileStatement(sql);

            for(ContentValues v:values){
            	// _id is bound on every row without a null check. It must be present as an
            	// Integer; an absent _id makes the unboxing inside Long.valueOf throw
            	// NullPointerException, which aborts the batch. If two rows in one call share an
            	// _id, only the later row remains, because the second replaces the first.
            	insert.bindLong(1, Long.valueOf((Integer) v.get("_id")));
            	// The remaining keys are optional and are skipped when null. Integer columns need
            	// Integer values and text columns need String values; any other type makes the
            	// cast throw.
            	if(v.get(Constants.C_CID)!=null)
            		insert.bindString(2, (String) v.get(Constants.C_CID));
            	if(v.get(Constants.C_CNAME)!=null)
            		insert.bindString(3, (String) v.get(Constants.C_CNAME));
            	if(v.get(Constants.C_CNAMESHORT)!=null)
            		insert.bindString(4, (String) v.get(Constants.C_CNAMESHORT));
            	if(v.get(Constants.C_CLOGO)!=null)
            		insert.bindString(5, (String) v.get(Constants.C_CLOGO));
            	if(v.get(Constants.C_PID)!=null)
            		insert.bindLong(6, Long.valueOf((Integer) v.get(Constants.C_PID)));
            	if(v.get(Constants.C_PIN)!=null)
            		insert.bindString(7, (String) v.get(Constants.C_PIN));
            	if(v.get(Constants.C_BASEURL)!=null)
            		insert.bindString(8, (String) v.get(Constants.C_BASEURL));
            	if(v.get(Constants.C_CONNECTION)!=null)
            		insert.bindString(9, (String) v.get(Constants.C_CONNECTION));
            	if(v.get(Constants.C_ENCRYPTION)!=null)
            		insert.bindString(10, (String) v.get(Constants.C_ENCRYPTION));
            	if(v.get(Constants.C_SETUP)!=null)
            		insert.bindLong(11, Long.valueOf((Integer) v.get(Constants.C_SETUP)));
            	if(v.get(Constants.C_ERROR)!=null)
            		insert.bindString(12, (String) v.get(Constants.C_ERROR));
            	if(v.get(Constants.C_PTEXT)!=null)
            		insert.bindString(13, (String) v.get(Constants.C_PTEXT));
            	if(v.get(Constants.C_PTEXTMULTI)!=null)
            		insert.bindString(14, (String) v.get(Constants.C_PTEXTMULTI));
            	if(v.get(Constants.C_COLOR_DARK)!=null)
            		insert.bindString(15, (String) v.get(Constants.C_COLOR_DARK));
            	if(v.get(Constants.C_COLOR_LIGHT)!=null)
            		insert.bindString(16, (String) v.get(Constants.C_COLOR_LIGHT));
            	if(v.get(Constants.C_COLOR_LIGHT_FADE)!=null)
            		insert.bindString(17, (String) v.get(Constants.C_COLOR_LIGHT_FADE));
            	if(v.get(Constants.C_WOLABEL)!=null)
            		insert.bindString(18, (String) v.get(Constants.C_WOLABEL));
            	if(v.get(Constants.C_PESONAL)!=null)
            		insert.bindLong(19, Long.valueOf((Integer) v.get(Constants.C_PESONAL)));
            	if(v.get(Constants.C_DEVICEID)!=null)
            		insert.bindString(20, (String) v.get(Constants.C_DEVICEID));
            	if(v.get(Constants.C_EMPLOYEEID)!=null)
            		insert.bindLong(21, Long.valueOf((Integer) v.get(Constants.C_EMPLOYEEID)));
            	if(v.get(Constants.C_INITURL)!=null)
            		insert.bindString(22, (String) v.get(Constants.C_INITURL));
            	if(v.get(Constants.C_OVERLAY)!=null)
            		insert.bindLong(23, Long.valueOf((Integer) v.get(Constants.C_OVERLAY)));
            	if(v.get(Constants.C_SYSTEM)!=null)
            		insert.bindLong(24, Long.valueOf((Integer) v.get(Constants.C_SYSTEM)));
            	if(v.get(Constants.C_CUSTOMER_SU)!=null)
            		insert.bindString(25, (String) v.get(Constants.C_CUSTOMER_SU));
            	if(v.get(Constants.C_UPDATE_DATE)!=null)
            		insert.bindLong(26, Long.valueOf((Long) v.get(Constants.C_UPDATE_DATE)));
            	insert.executeInsert();
            	// Resetting all parameters to NULL keeps a key omitted from this row from
            	// inheriting the previous row's value.
            	insert.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e){
        	if(e.getMessage()!=null)
        		e.getMessage();
        	// Any exception skips setTransactionSuccessful, so endTransaction in finally rolls
        	// back the rows already written in this call, and -1 is returned.
        	return -1;
        } finally {
            db.endTransaction();
        }
        // after transaction is done
        numInserted = values.length;
        // Rows that replaced an existing _id count the same as new rows, so the result equals
        // values.length and not the number of distinct rows stored.
        return numInserted;
	}

}
