/*
 * Keeps the local "DOC_files" table in step with the server and reads it back for display. doSync
 * posts paged download requests through util_Network.postSync, turns each returned entry into a
 * Documents object with Gson, and bulk inserts each page through insertList. For a document
 * already saved locally with an older version, it first downloads the newer data file into the app
 * files folder. It then records counts and the next run time on the SyncMaster and SyncHistory.
 * initalSync inserts entries from a JSON string without paging or downloads. The query methods
 * construct an instance first because that constructor sets the shared static sqlBuilder to
 * "DOC_files"; rows map through getFromCursor and writes through getContentValue, which use the
 * same columns.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.docs;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.ProviderDocuments;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.DOCFolders;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.Documents;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.DocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * This is a helper class for documents database table.
 * It contains static methods accessing database table "DOC_files"
 */

public class Helper_Documents implements Helper_Base {

	public static String TAG = Helper_Documents.class.getSimpleName();
	/**
	 * Shared by every query method and replaced by each call to the one-argument constructor; the
	 * queries depend on that constructor having run first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	/**
	 * 1000 * 180 milliseconds, so each data file download may wait up to 180 seconds to connect
	 * and 180 seconds between reads.
	 */
	public static final int CONNECTION_TIMEOUT = 1000 * 180;
	public static final int READ_TIMEOUT = 1000 * 180;
	static BufferedOutputStream bos = null;
	/**
	 * Holds the byte count of the latest read in the download loop of doSync.
	 */
	int count;

	/**
	 * Builds a fresh query builder aimed at "DOC_files" and stores it in the static field; the
	 * context argument is not read.
	 */
	public Helper_Documents(Context mContext) {
		super();
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DOC_files");
	}

	/**
	 * Leaves sqlBuilder as it is, so queries still need the one-argument constructor to have run
	 * at some point.
	 */
	public Helper_Documents() {

	}

	/**
	 * Parse JSON data from server and insert data into database using FlexConnector ContentProvider
	 *
	 * @param mContext      : Context        : Application and activity context for getting resources, databases and so on.
	 * @param mState        : ConnectionState: Connection information.
	 * @param sync          : SyncMaster     : Sync item that started this data sync.
	 * @param history       : SyncHistory    : Sync history item to store data on this data sync operation (counts, results).
	 * @param forceClean    : Boolean        : Force deleting local records before inserting sync from server.
	 * @throws Exception if requesting, parsing or storing the sync data fails
	 */
	public void doSync(Context mContext, ConnectionState mState, SyncMaster sync, SyncHistory history,
			Boolean forceClean) throws Exception {
		try {

			Long response_time;
			SyncPull.Request request = (new SyncPull()).new Request();

			request.setAction("download");
			request.setType("DOC_files");
			request.setRecordCount(request.getDefaultRecordCount(mContext));
			// The sync item keeps milliseconds and the request takes seconds: a last sync of
			// 1,700,000,000,000 ms is sent as 1,700,000,000.
			request.setUpdatedate(sync.getLastsync()/1000);
			request.setNewSync(true);

			response_time = System.currentTimeMillis();

			SyncPull.SyncResponse response;
			ArrayList<Documents> entries;

			// A forced clean comes either from the sync item's flag being above 0 or from the
			// caller's argument.
			Boolean doForceClean = false;
			if (sync.getForceClean() > 0) {doForceClean = true;}
			if (forceClean) {doForceClean=true;}

			// A first sync (update date 0) and a forced clean both send an update date of 1; only
			// the forced case also sets the request's force-clean flag.
			if (doForceClean || request.getUpdatedate() == 0){
				request.setUpdatedate(1L);
				if (doForceClean) { request.setForceClean(1); }
			}


			// ids gathers every document id from all pages for deleteExceptIDS. DONE becomes true
			// only when a result-1 page reports no more pages. SIZE is set to 1 by result 99053...
			// rather by result 99059, and marks an error run.
			ArrayList<String> ids 	= new ArrayList<String>();
			boolean      DONE 		= false;
			boolean      MORE 		= true;
			int 		 COUNT		= 0;
			int			 SIZE		= 0;

			try {
				while (MORE)
				{
					// Cleared at the top of each pass, so any result other than 1, or a null
					// response, ends the loop after a single request.
					MORE = false;

					// The request is serialized again on each pass, so the update date and
					// new-sync flag changed after a page reach the next request.
					response = util_Network.postSync(mState, (new Gson()).toJson(request), request.getQueueid());

					if (response == null) { break; }

					switch (response.getResult()) {
						// Sets the "delete" flag in the "Delete" preferences and empties the
						// table; MORE stays false, so paging stops.
						case 99053:
							SharedPreferences.Editor editor;
							editor = mContext.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
							editor.putBoolean("delete",true);
							editor.apply();
							deleteAllRows(mContext);
							break;
						// Leads to history result 2 and a retry one hour later after the loop.
						case 99059:
							SIZE = 1;
							break;
						case 1:         /*ok*/
							entries = new ArrayList<Documents>();
							MORE = response.isMore();

							//generate content values
							if ((response == null)||(response.getResult()!=1)) {break;}
							for (SyncPull.Files file : response.getFiles()) {

								Documents documents = (new Gson()).fromJson(file.getData(), Documents.class);
								// Stored as text because deleteExceptIDS joins the ids into SQL.
								ids.add(""+documents.getDoclibdocumentId());

								// get saved data file version and file url
								DocumentsSaved savedDocument = Helper_DocumentsSaved.getDocument(mContext, documents.getDoclibdocumentId());
								try {
									if (savedDocument != null) {

										if (savedDocument.getVersion() < documents.getVersion()) {
											String fileURL = documents.getDatafile();
											// check we have some data file to download
											if (fileURL != null && !fileURL.equalsIgnoreCase("")) {
												URL url = null;
												HttpURLConnection connection = null;

												try {
													// Use URL connection object to download the data file
													url = new URL(fileURL.replace(" ", "%20"));

													connection = (HttpURLConnection) url.openConnection();
													// The POST carries no body; the data file is read
													// from the response stream.
													connection.setRequestMethod("POST");
													connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
													connection.setRequestProperty("Content-Language", "en-US");
													connection.setRequestProperty("Cache-Control", "no-cache");

													connection.setUseCaches(false);
													connection.setDoInput(true);
													connection.setDoOutput(true);
													connection.setConnectTimeout(CONNECTION_TIMEOUT);
													connection.setReadTimeout(READ_TIMEOUT);
													connection.connect();

													// Can be -1 when the server sends no length, which
													// then becomes the saved size.
													int totalSize = connection.getContentLength();
													StringBuilder buf = new StringBuilder();

													File root = mContext.getApplicationContext().getFilesDir();

													String filePath = buf.append(root.toString()).append("/").toString();
													File file1 = new File(filePath + documents.getFilename());
													// Canonical paths catch names such as "../x" that
													// resolve outside the files folder; the IOException
													// lands in the catch below, so the file is skipped
													// but the row is still inserted.
													if (!isInsideFolder(root, file1)) {
														throw new IOException("Document file name outside files folder: " + documents.getFilename());
													}

													// Any earlier copy under the same name is removed
													// before the new one is written.
													if (file1.exists()) {
														file1.delete();
													}

													file1.createNewFile();
													// read the downloaded data and write it into the file we created
													InputStream inputStream = connection.getInputStream();
													FileOutputStream fileOutputStream = new FileOutputStream(file1);
													// create a buffer...
													byte[] buffer = new byte[1024];

													// Copies 1024 bytes at a time until read returns -1
													// at end of stream.
													while ((count = inputStream.read(buffer)) != -1) {
														fileOutputStream.write(buffer, 0, count);
													}
													fileOutputStream.flush();
													fileOutputStream.close();
													inputStream.close();
													// Integer division happens before the widening to
													// double: 5000 bytes gives 4, stored as 4.0.
													double totalSizeKB = totalSize / 1024;

													// The saved record is updated only after the whole
													// file was written, so a failed download keeps the
													// older version and is tried again on the next sync.
													savedDocument.setVersion(documents.getVersion());
													savedDocument.setUrlfile(documents.getDatafile());
													savedDocument.setFilename(documents.getFilename());
													savedDocument.setSize(totalSizeKB);
													Helper_DocumentsSaved.Update(mContext, savedDocument);

												} catch (Exception e) {
													// Download failed: log it and go on with the next document
													L.i("DOC", "EXCEPTION OCCURS" + e);
												} finally {
													// release the connection
													if (connection != null) connection.disconnect();
												}
											}
										}
									}
								} catch (Exception e) {
									throw e;
								}
								// Each document is inserted whether or not its file download
								// succeeded.
								entries.add(documents);
								COUNT++;
							}

							// After each page is inserted, the next request carries the server's
							// update time and is no longer marked as a new sync.
							MORE=response.isMore();
							if (entries.size() > 0) {insertList(mContext, entries);}
							entries.clear();
							request.setNewSync(false);
							request.setUpdatedate((long)response.getUpdateTime());
							DONE = !MORE;
							break;
						default:
							break;
						}
				}
				// Rows missing from the server reply are removed only on a forced clean, and only
				// when the last page and at least one id arrived, so an empty or partial reply never
				// clears rows. The sync item's force-clean flag is reset only here.
				if (doForceClean && DONE && ids.size()>0) {deleteExceptIDS(mContext,ids); sync.setForceClean(0);}
			} catch (Exception e) {
				//Store counts and sync data even if an exception stopped this data sync
				history.setRecords(COUNT);
				// The search name is the display name after util_Customer.replaceVariables.
				sync.setSearchname(util_Customer.replaceVariables(mContext, sync.getDisplayname()));
				Helper_Sync.saveSync(mContext, sync);
				Helper_SyncHistory.insert(mContext, history);
				throw e;
			}

			//Set counts on a sync history object and the search name on the sync item
			history.setRecords(COUNT);
			sync.setSearchname(util_Customer.replaceVariables(mContext, sync.getDisplayname()));


			//If data sync was successfull and there is no exceptions, save sync history
			if (!MORE) {
				//For Single updates, reschedule by frequency
				if (DONE) {
					// response_time was taken before the first request, and the next run is that
					// time plus the frequency; a frequency of 3,600,000 ms gives one hour later.
					history.setResult(1);
					sync.setLastsync(response_time);
					sync.setNextsync(response_time+sync.getFrequency());
				}
				//For errors: reschedule update in 1 hour intervals
				if (SIZE!=0) {
					history.setResult(2);
					sync.setNextsync(response_time+util_Constants.F_HOUR);
				}
				sync.setReset(sync.getReset()+1);
				if (sync.getReset()>100){sync.setReset(0); Helper_SyncHistory.cleanHistory(mContext,sync.getName());}
			}

			Helper_Sync.saveSync(mContext, sync);
			Helper_SyncHistory.insert(mContext, history);

			// Inactive rows are removed only on a normal sync; a failure here is logged and not
			// rethrown.
			if (!doForceClean){
				try {
					int inactive = deleteInactive(mContext);
					Log.i(TAG, "inactive"+inactive);
				} catch (Exception e) {
					Log.i(TAG, "EXCEPTION deleteInactive"+e.toString());
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Parses data as a JSON array of sync entries and inserts every entry in a single bulk insert,
	 * with no downloads, history or deletions. When parsing yields a non-null array, even an empty
	 * one, the sync item gets last sync set to now, next sync set to now plus its frequency, and
	 * an incremented reset counter. It is then saved. A parse or insert failure propagates before
	 * the sync item is saved.
	 */
	public void initalSync(Context mContext, ConnectionState mState, SyncMaster sync, String data) throws Exception {
		Boolean ok = false;
		try {
			ArrayList<Documents> entries;

			ArrayList<String> ids = new ArrayList<String>();
			SyncPull.Files[] file = (new Gson()).fromJson(data, SyncPull.Files[].class);
			if (file != null) {
				ok = true;

				entries = new ArrayList<Documents>();
				for (SyncPull.Files f : file) {
					Documents documents = (new Gson()).fromJson(f.getData(), Documents.class);
					ids.add(""+documents.getDoclibdocumentId());
					entries.add(documents);
				}

				if (entries.size() > 0) {insertList(mContext, entries);}
				entries.clear();
			}


		} catch (Exception e) {
			throw e;
		}
		//Set the search name on the sync item
		sync.setSearchname(util_Customer.replaceVariables(mContext, sync.getDisplayname()));

		//If data was parsed, reschedule by frequency and save the sync item
		if (ok)
		{
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis()+sync.getFrequency());
			sync.setReset(sync.getReset()+1);
			if (sync.getReset()>100){sync.setReset(0); Helper_SyncHistory.cleanHistory(mContext,sync.getName());}
			Helper_Sync.saveSync(mContext, sync);
		}
	}
	/**
	 * Appending the separator keeps a sibling folder from matching by prefix: base "/a/files/"
	 * rejects "/a/files2/x" even though "/a/files" is its prefix.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) { base = base + File.separator; }
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Removes rows whose active column is '0' and returns how many went; errors are logged and
	 * give 0.
	 */
	public static int deleteInactive(Context mContext) {
		int rowsDeleted = 0;
		try {
			rowsDeleted = CGAApp.getInstance().getConnect()
					.delete("DOC_files", "active='0'", null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return rowsDeleted;

	}

	/**
	 * Copies the raw list into a Documents array, so a non-Documents element raises
	 * ArrayStoreException. Returns true whenever it returns at all; insert failures surface as the
	 * RuntimeException from insertEmployeeGroupList.
	 */
	@Override
	public boolean insertList(Context mContext, ArrayList entries) {
		Documents[] array = new Documents[entries.size()];
		array = (Documents[]) entries.toArray(array);
		insertEmployeeGroupList(mContext, array);
		return true;
	}

	/**
	 * An empty array does nothing. Bulk insert errors are printed and rethrown as unchecked
	 * exceptions, so callers can detect them.
	 */
	public static void insertEmployeeGroupList(Context mContext, Documents[] entries) {
		if (entries.length == 0) { return; }

		ArrayList<ContentValues> values = new ArrayList<ContentValues>();
		for (Documents document: entries) { values.add(getContentValue(document)); }
		try {
			// A negative bulk insert result is treated as failure; the catch below then wraps that
			// RuntimeException once more.
			if (ProviderDocuments.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}



	/**
	 * Counts all rows, inactive ones included; any error is logged and gives 0.
	 */
	public static int totalCount (Context mContext)
	{
		int count = 0;
		Cursor cursor;
		try {
			new Helper_Documents(mContext);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[]{"count(*) AS count"},null,null,null,null,null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return count;
	}

	/**
	 * Reads the row the cursor is on, so callers must position it first; returns null only for an
	 * empty cursor. The "_id" column holds the document library id.
	 */
	private static Documents getFromCursor(Cursor cursor)
	{
		if (cursor.getCount() == 0) { return null; }
		final Documents documents = new Documents();
		documents.setDoclibdocumentId(cursor.getInt(cursor.getColumnIndex("_id")));
		documents.setCatid(cursor.getInt(cursor.getColumnIndex("catid")));
		documents.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		documents.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		documents.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
		documents.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
		documents.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
		documents.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		documents.setDatafile(cursor.getString(cursor.getColumnIndex("datafile")));
		documents.setLastupdate(cursor.getLong(cursor.getColumnIndex("lastupdate")));
		return documents;
	}



	/**
	 * Uses the same ten columns that getFromCursor reads, with the document library id stored as
	 * "_id".
	 */
	private static ContentValues getContentValue(Documents documents)
	{
		ContentValues values = new ContentValues();
		values.put("_id", documents.getDoclibdocumentId());
		values.put("catid", documents.getCatid());
		values.put("title", documents.getTitle());
		values.put("description", documents.getDescription());
		values.put("filename", documents.getFilename());
		values.put("version", documents.getVersion());
		values.put("employeeid", documents.getEmployeeid());
		values.put("active", documents.getActive());
		values.put("datafile", documents.getDatafile());
		values.put("lastupdate", documents.getLastupdate());
		return values;
	}

	/**
	 * Empties the whole table and returns the number of rows removed, or 0 on error.
	 */
	public static int  deleteAllRows(Context mContext) {
		int rowsDeleted = 0;
		try {
			rowsDeleted = CGAApp.getInstance().getConnect()
					.delete("DOC_files", null, null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return rowsDeleted;
	}

	/**
	 * Ids 3, 7 and 12 give "_id NOT IN (3, 7, 12)". doSync calls this only with a non-empty list.
	 */
	public static int deleteExceptIDS(Context mContext, ArrayList <String> ids) {
		int rowsDeleted = 0;
		String where = "_id NOT IN ("+util_String.implode(", ", ids.toArray(new String[ids.size()]))+")";
		try {
			rowsDeleted = CGAApp.getInstance().getConnect()
					.delete("DOC_files", where, null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return rowsDeleted;

	}

	/**
	 * Returns null when no row matches, because getFromCursor sees an empty cursor, or when the
	 * query fails.
	 */
	public static Documents getDocument(Context mContext, int docId)
	{

		String where = "_id='" + docId + "'";

		Cursor cursor;
		try {
			new Helper_Documents(mContext);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, null, null, null, null);
			if (cursor != null)
            {
                cursor.moveToFirst();
                final Documents docs = getFromCursor(cursor);
                cursor.close();
                return docs;
            }

		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}

	/**
	 * Returns the active documents of one folder, sorted by that folder's own sort settings; null
	 * if the query fails.
	 */
	public static Documents[] getParentDocuments(Context mContext, int catid){
		String where = "active ='1' AND catid ='"+catid+"'";

		Cursor cursor;
		try {
			new Helper_Documents(mContext);
			String sortOrder=getFilesOrder(mContext, catid);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, null, null, null, sortOrder);
			if (cursor != null)
			{
				Documents[] arr = new Documents[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					arr[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return arr;
			}

		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}

	/**
	 * A folder with sort "filename" and dir "DESC" gives "filename COLLATE NOCASE DESC". Any other
	 * non-blank sort sorts by lastupdate. A missing folder or a blank sort or dir falls back to
	 * title ascending.
	 */
	public static String getFilesOrder(Context mContext, int parent){
		String sort="";
		String dir ="";
		String sortOrder ="";

		DOCFolders folder = Helper_DocFolders.getFolder(mContext, parent);
		if (folder!=null){
			dir= folder.getDir();
			sort= folder.getSort();
		}

		if (sort!=null && dir !=null && !dir.equalsIgnoreCase("") && !sort.equalsIgnoreCase("")){
			if (sort.equalsIgnoreCase("title")){
				sortOrder ="title COLLATE NOCASE "+dir;
			} else if (sort.equalsIgnoreCase("filename")){
				sortOrder ="filename COLLATE NOCASE "+dir;
			} else {
				sortOrder ="lastupdate COLLATE NOCASE "+dir;
			}
		} else {
			sortOrder ="title COLLATE NOCASE ASC ";
		}
		return sortOrder;
	}

	/**
	 * Matches active documents whose title contains the text in any of the given categories: title
	 * "plan" is bound as "%plan%", and the category values are joined into the IN list.
	 */
	public static Documents[] getDocumentsFilter(Context mContext, String title, String[] cats)
	{

		// the title is passed as a selection argument
		String where = "active ='1' AND title LIKE ? AND catid IN (" + util_String.implode(",", cats) +
                ") ";

		Log.i(TAG, where);
		Cursor cursor;
		try {
			new Helper_Documents(mContext);
            String sortOrder="title COLLATE NOCASE ASC ";
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, new String[]{"%" + title + "%"}, null, null, sortOrder);
			if (cursor != null)
			{
				final Documents[] arr = new Documents[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					arr[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return arr;
			}

		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}
	/**
	 * Joins the ids into an IN list and returns the matching rows, active or not, sorted by title;
	 * null if the query fails.
	 */
	public static Documents[] getDocumentsForIds(Context mContext, ArrayList<String> ids)
	{
		String  where = "_id  IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

		Log.i(TAG, where);
		Cursor cursor;
		try {
			new Helper_Documents(mContext);
            String sortOrder="title COLLATE NOCASE ASC ";
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, null, null, null, sortOrder);
			if (cursor != null)
			{
				final Documents[] arr = new Documents[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					arr[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return arr;
			}

		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}

	/**
	 * Overwrites every mapped column of the row with the same document id and returns the number
	 * of rows changed: 0 when none match or on error.
	 */
	public static int  Update(Context mContext, Documents documents) {
		int updCount = 0;
		ContentValues values = getContentValue(documents);
		try {
			updCount = CGAApp.getInstance().getConnect()
					.update("DOC_files", values, "_id=\'" + documents.getDoclibdocumentId() + "\'", null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return updCount;
	}

}
