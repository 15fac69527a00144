/*
 * Defines SQL for a twenty-column project table covering naming, category, address, contact
 * details, coordinates, notes, an active flag and a base URL. It also defines an ALTER statement
 * that adds baseurl to tables created without it. bulkInsert upserts ContentValues rows through
 * one compiled statement inside a transaction, binding each present key to its fixed position. A
 * batch either commits entirely or is rolled back on any exception and reported as -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Project {
	
	public class Constants {
		/**
		 * The literal names in this statement must stay equal to the C_ constants below; C_PREF
		 * maps to reference, C_CATEGORY to catid and C_WEB to website, so some constant names
		 * differ from their columns.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
            + Constants.TABLE
            + " ("
            + BaseColumns._ID
            + " int primary key, name string, reference string, catid int, address1 string, address2 string, address3 string, postcode string, region string, regionid int, country string, logo string, telephone string, website string, fax string, lat string, lon string, notes string, active int, baseurl string)";
		
		public static final String TABLE = "STD_PP_project";
	    
	    public static final String C_NAME = "name";
	    
	    public static final String C_PREF = "reference";
	    
	    public static final String C_CATEGORY = "catid";
	    
	    public static final String C_ADDRESS1 = "address1";
	    
	    public static final String C_ADDRESS2 = "address2";
	    
	    public static final String C_ADDRESS3 = "address3";
	    
	    public static final String C_POSTCODE = "postcode";
	    
	    public static final String C_REGION = "region";
	    
	    public static final String C_REGIONID = "regionid";
	    
	    public static final String C_COUNTRY = "country";
	    
	    public static final String C_LOGO = "logo";
	    
	    public static final String C_TELEPHONE = "telephone";
	    
	    public static final String C_WEB = "website";
	    
	    public static final String C_FAX = "fax";
	    
	    /**
	     * Latitude and longitude are stored and bound as strings, so callers must put String
	     * values, not doubles, under lat and lon, or the cast throws.
	     */
	    public static final String C_LAT = "lat";
	    
	    public static final String C_LON = "lon";
	    
	    public static final String C_NOTES = "notes";
	    
	    public static final String C_ACTIVE = "active";

	    public static final String C_BASE_URL = "baseurl";
	    
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS "
            + Constants.TABLE + "";

	    //Upgrades
	    public static final String TABLE_UPGRADE_114 ="ALTER TABLE "  + TABLE + " ADD "+ C_BASE_URL + " string ";
	}

	public static int bulkInsert(final SQLiteDatabase db, final ContentValues[] valuesArray) {
		
		db.beginTransaction();
	    try {
	        // There are twenty placeholders for twenty columns, and each column's bind index is
	        // its 1-based place in this list; for example, regionid is 10 and baseurl is 20.
	        final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
	        		+ BaseColumns._ID + ","
	        		+ Constants.C_NAME + ","
	        		+ Constants.C_PREF + ","
	        		+ Constants.C_CATEGORY + ","
	        		+ Constants.C_ADDRESS1 + ","
	        		+ Constants.C_ADDRESS2 + ","
	        		+ Constants.C_ADDRESS3 + ","
	        		+ Constants.C_POSTCODE + ","
	        		+ Constants.C_REGION + ","
	        		+ Constants.C_REGIONID + ","
	        		+ Constants.C_COUNTRY + ","
	        		+ Constants.C_LOGO + ","
	        		+ Constants.C_TELEPHONE + ","
	        		+ Constants.C_WEB + ","
	        		+ Constants.C_FAX + ","
	        		+ Constants.C_LAT + ","
	        		+ Constants.C_LON + ","
	        		+ Constants.C_NOTES + ","
	        		+ Constants.C_ACTIVE + ","
	        		+ Constants.C_BASE_URL
	        		+ ") values (" + util_String.implode(",", util_String.repeat("?", 20)) + ")");
	        // An empty array runs no iterations, commits an empty transaction and returns 0; a
	        // null array throws here and returns -1.
	        for (final ContentValues values : valuesArray ) {
	        	
	        	// _id is required and must be an Integer; with insert or replace, a row with the
	        	// same _id is replaced in full, so columns absent from this entry end up NULL
	        	// rather than keeping their old values.
	        	insert.bindLong(  1 , (Integer)values.get( BaseColumns._ID));
	        	
	        	if(values.get(Constants.C_NAME ) != null)
	        		insert.bindString(2 , (String)values.get( Constants.C_NAME ) );
	        	if(values.get( Constants.C_PREF ) != null)
	        		insert.bindString(3 , (String)values.get( Constants.C_PREF ) );
	        	// catid, regionid and active are bound as longs from Integer values; a Long under
	        	// these keys throws ClassCastException and aborts the batch.
	        	if(values.get( Constants.C_CATEGORY ) != null)
	        		insert.bindLong(4 , (Integer)values.get( Constants.C_CATEGORY ) );
	        	if(values.get( Constants.C_ADDRESS1 ) != null)
	        		insert.bindString(5 , (String)values.get( Constants.C_ADDRESS1 ) );
	        	if(values.get( Constants.C_ADDRESS2 ) != null)
	        		insert.bindString(6 , (String)values.get( Constants.C_ADDRESS2 ) );
	        	if(values.get( Constants.C_ADDRESS3 ) != null)
	        		insert.bindString(7 , (String)values.get( Constants.C_ADDRESS3 ) );
	        	if(values.get( Constants.C_POSTCODE ) != null)
	        		insert.bindString(8 , (String)values.get( Constants.C_POSTCODE ) );
	        	if(values.get( Constants.C_REGION ) != null)
	        		insert.bindString(9 , (String)values.get( Constants.C_REGION ) );
	            if(values.get( Constants.C_REGIONID ) != null)
	        		insert.bindLong(10 , (Integer)values.get( Constants.C_REGIONID ) );
	            if(values.get( Constants.C_COUNTRY ) != null)
	        		insert.bindString(11 , (String)values.get( Constants.C_COUNTRY ) );
	            if(values.get( Constants.C_LOGO ) != null)
	        		insert.bindString(12 , (String)values.get( Constants.C_LOGO ) );
	            if(values.get( Constants.C_TELEPHONE ) != null)
	        		insert.bindString(13 , (String)values.get( Constants.C_TELEPHONE ) );
	            if(values.get( Constants.C_WEB ) != null)
	        		insert.bindString(14 , (String)values.get( Constants.C_WEB ) );
	            if(values.get( Constants.C_FAX ) != null)
	        		insert.bindString(15 , (String)values.get( Constants.C_FAX ) );
	            if(values.get( Constants.C_LAT ) != null)
	        		insert.bindString(16 , (String)values.get( Constants.C_LAT ) );
	            if(values.get( Constants.C_LON ) != null)
	        		insert.bindString(17 , (String)values.get( Constants.C_LON ) );
	            if(values.get( Constants.C_NOTES ) != null)
	        		insert.bindString(18 , (String)values.get( Constants.C_NOTES ) );
	            if(values.get( Constants.C_ACTIVE ) != null)
	        		insert.bindLong(19 , (Integer)values.get( Constants.C_ACTIVE ) );
	            if(values.get( Constants.C_BASE_URL ) != null)
	        		insert.bindString(20 , (String)values.get( Constants.C_BASE_URL ) );
	            // Each row is written at once on the shared statement; an exception here skips the
	            // remaining rows and, through the rollback, undoes the earlier ones.
	            insert.executeInsert();
	            // Clearing before the next row keeps, for example, a fax bound for row one from
	            // appearing in row two when row two has no fax.
	            insert.clearBindings();
	        }
	        db.setTransactionSuccessful();
	    } catch (final Exception e) {
	    	if(e.getMessage()!=null){
	    		e.getMessage();
	    	}
	        return -1;
	    } finally {
	        db.endTransaction();
	    }
	    // The result is the number of entries given, even when several share an _id and end up as
	    // fewer rows.
	    return valuesArray.length;
	}
}
