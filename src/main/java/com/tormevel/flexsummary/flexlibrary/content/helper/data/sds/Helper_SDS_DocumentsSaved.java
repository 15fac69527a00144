package com.tormevel.flexsummary.flexlibrary.content.helper.data.sds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sds.ProviderSdsDocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_DocumentsSaved;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

/**
 * Helper for the SDS_documents_saved table. Reads go through the static sqlBuilder, which only the
 * Context constructor assigns.
 */
public class Helper_SDS_DocumentsSaved implements Helper_Base {
	

	/**
	 * Logging
	 */
	static public String TAG = Helper_SDS_DocumentsSaved.class.getSimpleName();

	/** used for building the querystring for the provider for inserts or updates **/
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_SDS_DocumentsSaved(){}
	
	/**
	 * Each read method calls this constructor first because sqlBuilder is static and set only
	 * here. The no-arg constructor leaves it unset, and the context is not used.
	 */
	public Helper_SDS_DocumentsSaved(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("SDS_documents_saved");
	}

	/**
	 * Respond to sync request to insert bulk data
	 * 
	 * @param context
	 * @param list
	 *            list of SDS_DocumentsSaved
	 * @return true
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean insertList(Context context, ArrayList list) {
		
		// Every element must be an SDS_DocumentsSaved, or toArray throws ArrayStoreException.
		// A failed insert throws instead of returning.
		Helper_SDS_DocumentsSaved.insertEmployeeGroupList(context, (SDS_DocumentsSaved[]) list.toArray(new SDS_DocumentsSaved[list.size()]));
		
		return true;
	}
	

	public static void insertEmployeeGroupList(Context context, SDS_DocumentsSaved[] docsaved) {
		// An empty array returns before any database call.
		if(docsaved.length == 0){
			return;
		}
		
		ArrayList<ContentValues> cv = new ArrayList<ContentValues>();
		
		for(SDS_DocumentsSaved documents : docsaved){
			
			// true keeps each object's own _id, so bulk-inserted rows keep their ids.
			final ContentValues values = getContentValue(documents,true);
			
			cv.add(values);
		}
		
		try {

			if (ProviderSdsDocumentsSaved.bulkInsert(CGAApp.getInstance().getConnect(), cv.toArray(new ContentValues[cv.size()])) < 0) throw new RuntimeException("bulkInsert failed");

		} catch (Exception e) {
			// A failed bulk insert is printed and rethrown to the caller.
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return;
	}

	/**
	 * Returns 0 both for an empty table and when the query throws.
	 */
	public static int totalCount(Context context) {
		int i = 0;

		try {
			new Helper_SDS_DocumentsSaved(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" },
					null, null, null, null, null);

			c.moveToFirst();
			i = c.getInt(0);

			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return i;
	}

	private static SDS_DocumentsSaved getFromCursor(Cursor cursor) {
		// An empty cursor yields null. Otherwise the caller must have moved the cursor to a row
		// first.
		if (cursor.getCount() == 0) {
			return null;
		}
		
		SDS_DocumentsSaved doc = new SDS_DocumentsSaved();
		
		doc.setSaveddocumentId(cursor.getInt(cursor.getColumnIndex("_id")));
		doc.setDoclibdocumentId(cursor.getInt(cursor.getColumnIndex("doclibdocumentId")));
		doc.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
		doc.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
	

		return doc;
	}

	/**
	 * Build the content values of a saved document row
	 * 
	 * @param doc
	 *            saved document holding the data
	 * @param incID
	 *            whether the row id is included
	 * @return ContentValues
	 */
	private static ContentValues getContentValue(SDS_DocumentsSaved doc, boolean incID) {

		final ContentValues values = new ContentValues();
		if(incID)
			values.put("_id", doc.getSaveddocumentId());
		values.put("doclibdocumentId", doc.getDoclibdocumentId());
		values.put("filename", doc.getFilename());
		values.put("version", doc.getVersion());
		
		return values;
	}

	/**
	 * Delete all rows
	 * 
	 * @param context
	 *            Context for query
	 * @return int number of rows deleted
	 */
	public static int deleteAllRows(Context context) {
		int deleted = 0;
		try {
			deleted = CGAApp.getInstance().getConnect().delete("SDS_documents_saved", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return deleted;
	}

	/**
	 * Delete all rows except a list of ids
	 * 
	 * @param context
	 *            Context for query
	 * @param ids
	 *            list of Ids to keep
	 * @return int number of rows deleted
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		int deleted = 0;
		// Ids are joined into the SQL text as they are, so each must be a numeric id. For example,
		// ["3","7"] gives "_id NOT IN (3, 7)".
		String strings = util_String.implode(", ", ids.toArray(new String[ids.size()]));

		String query = "_id NOT IN (" + strings + ")";

		try {
			deleted = CGAApp.getInstance().getConnect()
					.delete("SDS_documents_saved", query, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return deleted;
	}

	/**
	 * Get a saved document by its document library id
	 * 
	 * @param context
	 *            Context for query
	 * @param doclibdocumentId
	 *            Integer document library id
	 * @return SDS_DocumentsSaved
	 */
	public static SDS_DocumentsSaved getDocument(Context context, int doclibdocumentId) {
		SDS_DocumentsSaved doc = null;

		String query = "doclibdocumentId= '" + doclibdocumentId + "'";

		Cursor c;
		try {
			new Helper_SDS_DocumentsSaved(context);
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null, null);

			if (c != null) {
				c.moveToFirst();
				// Only the first matching row is read, and null is returned when none match.
				doc = getFromCursor(c);

				c.close();
				return doc;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;

	}
	
	public static SDS_DocumentsSaved getDocumentByFilename(Context context, String filename) {
		SDS_DocumentsSaved doc = null;

		// The filename is passed as a bound argument, so quotes in it need no escaping.
		String query = "filename= ?";

		Cursor c;
		try {
			new Helper_SDS_DocumentsSaved(context);
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, new String[] { filename }, null, null, null);

			if (c != null) {
				c.moveToFirst();
				doc = getFromCursor(c);

				c.close();
				return doc;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;

	}

	/**
	 * Save (insert) a saved document
	 * 
	 * @param context
	 * @param doc
	 *            saved document to insert
	 * @return long inserted row Id
	 */
	public static long Save(Context context, SDS_DocumentsSaved doc) {
		long newID = 0;

		try {
			// _id is left out so the database assigns a new one. Returns -1 if insert fails and 0
			// if an exception is caught.
			final ContentValues values = getContentValue(doc,false);

			newID = CGAApp.getInstance().getConnect()
					.insert("SDS_documents_saved", null, values);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return newID;
	}

	/**
	 * Delete a particular saved document row
	 * 
	 * @param context
	 *            Context for query
	 * @param id
	 *            Integer primary key id of the row
	 * @return int number of records deleted
	 */
	public static int deleteID(Context context, int id) {
		int deleted = 0;

		try {
			deleted = CGAApp.getInstance().getConnect()
					.delete("SDS_documents_saved", "_id=" + id, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return deleted;
	}

	/**
	 * Update a saved document row
	 * 
	 * @param context
	 *            Context for query
	 * @param doc
	 *            saved document containing the data used in the update
	 * @return int number of records updated
	 */
	public static int Update(Context context, SDS_DocumentsSaved doc) {
		int retVal = 0;

		// _id is not in the values. The row is matched by getSaveddocumentId, so that must already
		// be set.
		final ContentValues values = getContentValue(doc,false);
		try {
			retVal = CGAApp.getInstance().getConnect()
					.update("SDS_documents_saved", values, "_id='" + doc.getSaveddocumentId() + "'", null);
		}

		catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return retVal;
	}

}
