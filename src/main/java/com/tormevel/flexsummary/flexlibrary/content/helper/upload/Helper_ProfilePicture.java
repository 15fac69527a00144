package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.Push_ProfilePicture;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.PictureUpload;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;
import java.util.ArrayList;

/** This is a data access object which is used whenever access to the profile picture table and transfermodel 
 * is needed. An instance of Helper_ProfilePicture instantiates automatically a SQliteQueryBuilder which is responsible 
 * for all data access (Create, read, update, delete). **/
public class Helper_ProfilePicture implements Helper_Base {
	
	// +++++ Variables ++++++++ 
	public static String TAG = Helper_ProfilePicture.class.getSimpleName(); // used for logging and error messages
	/**
	 * Static and shared by all instances; each constructor call replaces it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;  // the queryBuilder used for data access
	
	// +++++ Constructors ++++++++
	/** Default constructor */
	public Helper_ProfilePicture() {}
	
	/** Constructor, which set the table which needs to be accessed. */
	public Helper_ProfilePicture(Context context) {
		// The static query methods create an instance only to point this shared builder at
		// UP_profilepicture.
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_profilepicture");
	}
	
	// +++++ Functions ++++++++
	/** reads the Files from the Table and sync them to the Server */
	public void doSync(Context context, ConnectionState connection, SyncMaster sync, SyncHistory history, Boolean forceSync) throws Exception {
		int records = 0;
		boolean success = false;
		
		// READ ALL ROWS FROM THE TABLE ++++++++
		PictureUpload[] p = Helper_ProfilePicture.getPush(context);
		boolean pPresent = true;
		if(p == null || p.length == 0){
			pPresent = false;
		}
		
		SyncPush.Request spush = new SyncPush().new Request();
		spush.setAction("upload");
		spush.setType("uploadProfilePicture");
		try{
			if(pPresent){
			// ++++++ MATERIAL PROFILEPICTURE DB TO TRANSFERMODEL +++++++ 
			SyncPush.Files[] files = new SyncPush.Files[p.length];
			int index = 0;
			for(PictureUpload upload : p){
					// attach the stored profile photo as encoded file data
					if(upload.getFiletype().equalsIgnoreCase("15")){

						String filePath=util_FileSystem.getPhotoPath(context, 8);
						int uid = util_NFC.getIDFromTag(upload.getUid());
						File f =  new File(filePath,""+uid+".jpg");
						if (f.exists()) {
							upload.setFiledata(util_Photo.encodeVideo(f));
						}
					}
					SyncPush.Files file = new SyncPush().new Files();
					file.setData(upload.toString());
					files[index] = file;
					index++;
				
			}
			//	++++++ INSERT TRANSFERMODELL TO FILES AND PUSH IT TO SERVER +++++++
			if(files.length > 0){
				spush.setItems(files);
				SyncPush.Response response = util_Network.pushSync(connection, spush.toString());

				// ++++++ ANTWORT AUSWERTEN +++++++
				if (response != null) {
					if (response.getResult() == 1) {
						for (SyncPush.PushResult r : response.getFiles()) {
							if (r.getResult() == 1) {
								// deleteID also removes the stored jpg for type-15 rows before it
								// deletes the row.
								Helper_ProfilePicture.deleteID(context, r.getLocalid());
								// Success needs at least one accepted item; a response with result
								// 1 but no accepted items leaves the run unsuccessful and the
								// schedule unchanged.
								success = true;
							}
							// Every returned item is counted, accepted or not.
							records++;
						}
					}
				}
			}
		}else{
			// An empty table counts as a successful run with zero records; a failed read (null)
			// does not.
			success = p != null;
		}
			
		}catch(Exception e){
			throw e;
		}
			
			// If the push throws, this point is never reached and neither sync nor history is
			// saved.
			history.setRecords(records);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			if (success) {
				history.setResult(1);
				sync.setLastsync(System.currentTimeMillis());
				sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
				sync.setReset(sync.getReset() + 1);
				// History for this sync name is cleaned once the success counter passes 100, after
				// which the counter starts again at 0.
				if (sync.getReset() > 100) {
					sync.setReset(0);
					Helper_SyncHistory.cleanHistory(context, sync.getName());
				}
			}
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
	}
	
	/** reads the items from the table and exports them as SDCARD text file */
	public String doExport(Context context, ConnectionState connection, SyncMaster sync) throws Exception {
		String result = "";
		
		// READ ALL ROWS FROM THE TABLE ++++++++
		PictureUpload[] p = Helper_ProfilePicture.getPush(context);
		boolean pPresent = true;
		if(p == null || p.length == 0){
			pPresent = false;
			result = context.getResources().getString(R.string.PX_no_items_to_export);
		}else{
			result = "SUCCESS";
		}
		
		SyncPush.Request spush = new SyncPush().new Request();
		spush.setAction("upload");
		spush.setType("uploadProfilePicture");
		try{
			if(pPresent){
				String exportDestination = util_FileSystem.getMyExportPath(context)+"/Flex/Export/";
				// ++++++ MATERIAL PROFILEPICTURE DB TO TRANSFERMODEL +++++++ 
				SyncPush.Files[] files = new SyncPush.Files[p.length];
				int index = 0;
				for(PictureUpload upload : p){
					// Export attaches the encoded image for type 15 exactly as doSync does, so the
					// text file carries the image data when the file exists.
					if(upload.getFiletype().equalsIgnoreCase("15")){

						String filePath=util_FileSystem.getPhotoPath(context, 8);
						int uid = util_NFC.getIDFromTag(upload.getUid());
						File f =  new File(filePath,""+uid+".jpg");
						if (f.exists()) {
							upload.setFiledata(util_Photo.encodeVideo(f));
						}
					}
					SyncPush.Files file = new SyncPush().new Files();
					file.setData(upload.toString());
					files[index] = file;
					index++;
				}
				if(files.length > 0){
					spush.setItems(files);
					String syncString = spush.toString(); 
					
					util_FileSystem.createTextPlainExportFile(context, syncString, "uploadProfilePicture.txt", exportDestination);
					// Warning 2 is set and saved only after the export file has been written.
					sync.setWarning(2);
					Helper_Sync.saveSync(context, sync);
				}
			}
			
		}catch(Exception e){
			String errorMessage = e.getMessage();
			throw e;
		}
		return result;
	}

	
	@Override
	/** insert transfermodell/list of attributes into table*/
	public boolean insertList(Context context, ArrayList list) {
		// Every element must be a PictureUpload, or toArray throws ArrayStoreException.
		PictureUpload[] push = (PictureUpload[]) list.toArray(new PictureUpload[list.size()]);
		return Helper_ProfilePicture.insertTransferList(context, push);
	}
	
	/** convert the PictureUpload-models to content values and bulk insert them into the table*/
	public static boolean insertTransferList(Context context, PictureUpload[] list){
		if(list.length == 0){
			return true;
		}
		ArrayList<ContentValues> cvlist = new ArrayList<ContentValues>();
		// getContentValue always includes _id, so rows keep their incoming local ids.
		for(PictureUpload item : list){
				ContentValues value = getContentValue(item);
				cvlist.add(value);
		}
		ContentValues[] push = cvlist.toArray(new ContentValues[cvlist.size()]);
		try{
			if (Push_ProfilePicture.bulkInsert(CGAApp.getInstance().getConnect(), push) < 0) throw new RuntimeException("bulkInsert failed");
		}catch(Exception e){
			// Failures are printed and reported as false to insertList.
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static int totalCount(Context context){
		int count = 0;
		try{
			// PREPARING QUERY
			new Helper_ProfilePicture(context);

			// QUERY DATABASE
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
			// PROCEED RESULTS
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		
		return count;
	}
	public static int totalCountPush(Context context){
		int count = 0;

		try{
			// PREPARING QUERY
			new Helper_ProfilePicture(context);

			// QUERY DATABASE
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
			// PROCEED RESULTS
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		
		return count;
	}
	
	/** read the whole DB and convert the items to PictureUpload-model and give them back as array*/
	public static PictureUpload[] getPush(Context context){
		try{
			// PREPARING QUERY
			new Helper_ProfilePicture(context);
			
			// QUERY DATABASE
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, null);
			// PROCEED RESULTS
			if(c != null){
				// An empty table gives a zero-length array; null is returned only on an exception
				// or a null cursor.
				PictureUpload[] result = new PictureUpload[c.getCount()];
				int index = 0;
				c.moveToFirst();
				while(!c.isAfterLast()){
					result[index] = Helper_ProfilePicture.getTransferFromCursor(c,context);
					index++;
					c.moveToNext();
				}
				c.close(); // CLOSE BB'S!
				return result;
			}
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		
		return null;
	}
	
	/** helper function for conversion from table to model for one item
	 * @param c - Cursor to the table; set on the correct column
	 * @return PictureUpload-model filled with the values from the current column on the table
	 */
	private static PictureUpload getTransferFromCursor(Cursor c, Context context){
		// An empty cursor returns null, so getID returns null for an unknown id and deleteID then
		// skips the file step.
		if(c.getCount() == 0){
			return null;
		}
		PictureUpload result = new PictureUpload();
		int l_id = c.getInt(c.getColumnIndex("_id"));
		result.setLocalId(l_id);
		result.setUid(c.getString(c.getColumnIndex("uid")));
		result.setFiletype(c.getString(c.getColumnIndex("filetype")));
		result.setFiledata(c.getString(c.getColumnIndex("filedata")));
		return result;
	}
	
	/** helper function for conversion from model to table
	 * @return ContentValue filled with the values from the model
	 */
	private static ContentValues getContentValue(PictureUpload model){
		ContentValues result = new ContentValues();
		// _id is always written here, unlike addElement, which leaves it to SQLite.
		result.put("_id", model.getLocalId());
		result.put("uid", model.getUid());
		result.put("filetype", model.getFiletype());
		result.put("filedata", model.getFiledata());
		return result;
	}
	 
	
	/** delete all rows from the table
	 * @return number of rows deleted
	 */
	public static int deleteAllRows(Context context) {
		int deleted = 0;
		try{
			deleted = CGAApp.getInstance().getConnect().delete("UP_profilepicture", null, null);
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		return deleted;
	}
	
	
	/** delete row with specific localID
	 * @return number of rows deleted (1 if everything has gone right; otherwise 0)
	 */
	public static int deleteID(Context context, int localID){
		int deleted = 0;
		try{
			// The row is read before it is deleted, because its filetype and uid are needed to
			// locate the image file.
			PictureUpload p= getID(context,localID);
			if(p!=null && p.getFiletype().equalsIgnoreCase("15")){
				String filePath=util_FileSystem.getPhotoPath(context, 8);
				int uid = util_NFC.getIDFromTag(p.getUid());
				File f =  new File(filePath+""+uid+".jpg");
				Log.i("ENCODE", "path"+f.getAbsolutePath());
				if (f.exists()) {
					f.delete();
				}
			}
			// The row is deleted whether or not an image file was found.
			deleted = CGAApp.getInstance().getConnect().delete("UP_profilepicture", "_id=" + localID, null);
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		return deleted;
	}
	
	/** get a specific item from the DB by using his localID*/
	public static PictureUpload getID(Context context, int localId) {
		String selection = "";
		//SQL String
		selection = "_id='" + localId + "'";
		new Helper_ProfilePicture(context);
		try{

			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			if(c != null){
				c.moveToFirst();
				PictureUpload result = Helper_ProfilePicture.getTransferFromCursor(c,context);
				c.close(); // CLOSE BB'S!
				return result;
			}
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		
		return null;
	}

	/** insert a new profile picture row into the table */
	public static void addElement(Context context, String filetype, String uid, String filedata){
		// _id is omitted so SQLite assigns the local id; insert failures are only logged.
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("filetype", filetype);
		values.put("filedata", filedata);
		try{
			CGAApp.getInstance().getConnect().insert("UP_profilepicture", null, values);
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
	}


	public static void resetSubmitt(Context context, SyncMaster sync) {
	}
	
}
