/*
 * Stores training attendance records in the local UP_TM_attendance table and sends them to the
 * server, either through a sync run or by writing an export file. Each row's submitted value
 * drives a small state machine. doSync first calls resetAllDue, which moves uploaded rows (5, 6)
 * back to a retry state after an hour. It then sends rows at 1 or 2 as a zipped Base64 file upload
 * and rows at 3 to 5 as a direct push, and deletes the rows the push confirms. Every static query
 * first builds a new instance so that the shared static sqlBuilder is set to this table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.training.Push_TM_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush.Files;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush.PushResult;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush.Request;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush.Response;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Base64;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Helper_UP_TM_Attendance implements Helper_Base{
	public static String TAG = Helper_UP_TM_Attendance.class.getSimpleName();
	/**
	 * Shared by all static queries and replaced on each call of the Context constructor, so every
	 * query method makes that call before using it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	/**
	 * Holds the zip written for the current row so the catch blocks in doSync can delete it.
	 */
	File zipfile;
	/**
	 * Leaves sqlBuilder untouched; query methods rely on the Context constructor instead.
	 */
	public Helper_UP_TM_Attendance() {
		
	}
	
	public Helper_UP_TM_Attendance(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		String mTables = "UP_TM_attendance";
		sqlBuilder.setTables(mTables);
	}
	
	/**
	 * Sends each pending row in its own request, updates the row's submitted state from the reply,
	 * then records the outcome on master and history and saves both. Exceptions from the per-row
	 * loop are rethrown after the zip is cleaned up, and in that case nothing is saved.
	 */
	public void doSync(Context context, ConnectionState connection,SyncMaster master, SyncHistory history, Boolean isPeroid) throws  Exception{

		// Runs before getPush so that rows uploaded more than an hour ago are already back at 2 or
		// 3 and are picked up in this same run.
		resetAllDue(context);

		UP_TM_attendance[] uploads = getPush(context);
		boolean startResult = (uploads != null && uploads.length != 0);
		SyncPush push = new SyncPush();
		Request request = push.new Request();
		request.setAction("upload");
		request.setType("TM_attendance");
		int totalrecords = 0;
		// nothing to upload counts as a successful sync
		boolean canReset = !startResult && uploads != null;
		// Set only when the server answers 99059; it makes the run end with result 2 and a
		// one-hour retry.
		boolean canPush = false;
		if (startResult) {
			try {
				for (UP_TM_attendance up : uploads) {
					Response response;
					Files[] items;
					// Attendees for the row's day are attached before serialization, so
					// up.toString() carries them in the request.
					up.setAttendance(Helper_UP_TM_attendees.getPush(context, up.getDayid()));
					// Each row becomes a request with a single Files item; the shared request
					// object has its items replaced on every pass.
					Files f = (new SyncPush()).new Files();
					f.setData(up.toString());
					items = new Files[] { f };
					if (items.length > 0) {
						request.setItems(items);
						String pushRequest = request.toString();
						// Rows at 3 or above go straight to pushSync, while rows at 1 or 2 take
						// the zip-file route in the else branch.
						if (up.getSubmitted() >= 3) {
							response = util_Network.pushSync(connection, pushRequest);
							if (response != null) {
								if (response.getFiles() != null) {
									// Each result is matched by its localid: result 1 deletes that
									// row and its attendees; any other value counts as a failed
									// attempt for the current row.
									for(PushResult result: response.getFiles()) {
										if(result.getResult() == 1) {
											deleteLocalData(context, result.getLocalid());
											canReset = true;
										}else {
										// Example: a row at 3 fails, next becomes 4, and the
										// warning and API-failed event are raised; a row that
										// fails again at 4 moves to 5 without a second event.
										int next = up.getSubmitted() + 1;
										up.setSubmitted(next);
										Update(context, up);
										if (next == 4) {
											master.setWarning(1);
											Helper_Events.createApiFailedEvent(context,"TM_attendance");
										}
										}
										totalrecords++;
									}
								} else {
									// A reply without files but with 99059 leaves the row
									// unchanged and sets canPush; any other code counts as a
									// failure, in the same way as above.
									if(response.getResult() == 99059) {
										canReset = true;
										canPush = true;
									}else {
										int next = up.getSubmitted() + 1;
										up.setSubmitted(next);
										Update(context, up);
										if (next == 4) {
											master.setWarning(1);
											Helper_Events.createApiFailedEvent(context,"TM_attendance");
										}
									}
								}
							}
						}else {
							byte[] zip;
							
							try {
								
								// The serialized request is Base64 encoded and written as the only
								// text entry of a zip.
								zip = pushRequest.getBytes();
									String data= util_Base64.encodeBytes(zip);
									
									StringBuilder sb = new StringBuilder();
									sb.append(data);
									Response resp;
									// The ZIP2 folder is deleted and recreated for every row, so
									// it holds at most one zip at a time.
									String folder_main = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/";
									File f1 = new File(folder_main);
									boolean success = true;
									if (!f1.exists()) {
									    success = f1.mkdirs();
									}else {
										try {
											util_FileSystem.delete(f1);
										} catch (Exception e) {
											e.printStackTrace();
										}
										success = f1.mkdir();
									}
									
									
							        if (success) {
							        	// The labeled block lets the missing-file case skip the
							        	// upload with break zip.
							        	zip:
							        	{
							        	    // The same base name is used for the .zip file and its
							        	    // .txt entry.
							        	    String filename = up.getLocalId()+"_"+util_FileSystem.getFileName_CustomFormat();
							        	    zipfile = new File(f1, filename + ".zip");
							        	    FileOutputStream outFile = new FileOutputStream(zipfile);
							        	    ZipOutputStream zip1 = new ZipOutputStream(outFile);
							        	    ZipEntry ze1 = new ZipEntry(filename + ".txt"); 
							        	    zip1.putNextEntry(ze1);
							        	    zip = sb.toString().getBytes();
							        	    zip1.write(zip, 0, zip.length);
							        	    zip1.closeEntry();
							        	    zip1.close();
							        	    
							        	    // A zip that was not created counts as a failed
							        	    // attempt: submitted goes up by one and no upload is
							        	    // made.
							        	    if(!zipfile.exists()) {
												int next = up.getSubmitted() + 1;
												up.setSubmitted(next);
												Update(context, up);
							        	    	break zip;
							        	    }
							        	    resp = util_Network.uploadFile(zipfile.getAbsolutePath(),connection);
							        	    if (resp != null) {
											if(resp.getResult() == 99059) {
												canPush = true;
												canReset = true;
											}
											// On result 1, a row at 1 becomes 5 and a row at 2
											// becomes 6. An hour later resetAllDue turns 5 into 2
											// and 6 into 3, so a row is uploaded as a file twice
											// and then pushed directly. On failure, 1 becomes 2
											// and 2 becomes 3.
											if(resp.getResult() != 99059) {
												if(resp.getResult() == 1) {
													up.setLastSync(System.currentTimeMillis());
													if (up.getSubmitted() == 1) {
														up.setSubmitted(5);
													}else {
														up.setSubmitted(6);
													}
													canReset = true;
												}else {
													int next = up.getSubmitted() + 1;
													up.setSubmitted(next);
												}
												Update(context, up);
												totalrecords++;
											}
							        	    }else {
							        	    	// A null reply leaves submitted unchanged, so the
							        	    	// row is retried unchanged on the next run.
							        	    	if (zipfile != null && zipfile.exists()) {
													zipfile.delete();
												}
							        	    }
							        	    
							        	    // The zip is removed after every upload attempt,
							        	    // whatever the reply was.
							        	    if (zipfile.exists()) {
												zipfile.delete();
											}
									}
								}
							} catch (Exception e) {
								// A failure on one row is printed and swallowed so the loop goes
								// on with the next row.
								if (zipfile != null && zipfile.exists()) {
									zipfile.delete();
								}
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception ex) {
				if (zipfile != null && zipfile.exists()) {
					zipfile.delete();
					
				}
				throw ex;
			}
		}

		// totalrecords counts each push result plus each zip upload whose reply was not 99059.
		history.setRecords(totalrecords);
		master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));
		Long currentTime = System.currentTimeMillis();
			// Example: an empty table gives canReset true and canPush false, so the run is logged
			// as result 1 and the next sync is set one frequency ahead. If neither flag is set,
			// the schedule is left as it was but master and history are still saved.
			if(canReset && !canPush) {
				history.setResult(1);
				master.setNextsync(System.currentTimeMillis() + master.getFrequency());
				master.setLastsync(System.currentTimeMillis());
				master.setReset(master.getReset() + 1);
				// The counter grows by one on each run that reaches either branch; when it passes
				// 100 it restarts at 0 and the stored history for this sync is cleaned.
				if (master.getReset() > 100) {
					master.setReset(0);
					Helper_SyncHistory.cleanHistory(context, master.getName());
				}
			}else if(canPush){
				history.setResult(2);
				master.setNextsync(currentTime + util_Constants.F_HOUR);
				master.setLastsync(System.currentTimeMillis());
				master.setReset(master.getReset() + 1);
				if (master.getReset() > 100) {
					master.setReset(0);
					Helper_SyncHistory.cleanHistory(context, master.getName());
				}
			}
		Helper_Sync.saveSync(context, master);
		Helper_SyncHistory.insert(context, history);
	}
	
	/**
	 * Removes the day's attendees first, looked up through the row's dayid, then the row itself;
	 * the row delete runs even when the lookup returns null.
	 */
	public static void deleteLocalData(Context context, Integer id) {
		UP_TM_attendance timeMissed = getTraining(context, id);
		if(timeMissed != null) {
			Helper_UP_TM_attendees.deleteAID(context, timeMissed.getDayid());
		}
		deleteID(context, id);
	}
	
	/**
	 * Writes every row with submitted above 0 into one export file and marks each one exported.
	 * Returns "SUCCESS", or the localized no-items text when the query returns null or no rows.
	 */
	public String doExport(Context context, ConnectionState connection,SyncMaster master) throws  Exception{
		UP_TM_attendance[] uploads = getPushExport(context);
		boolean startResult = (uploads != null && uploads.length != 0);
		String msg = "";
		if(!startResult) {	
			msg = context.getResources().getString(R.string.PX_no_items_to_export);
		}else {
			msg = "SUCCESS";
		}
		SyncPush push = new SyncPush();
		Request request = push.new Request();
		request.setAction("upload");
		request.setType("TM_attendance");
		if (startResult) {
			try {
				String folder_main = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
				
				ArrayList<UP_TM_attendance> list = new ArrayList<UP_TM_attendance>();
				Files f;
				// Unlike doSync, all rows go into a single request here, one Files item each.
				Files[] items = new Files[uploads.length];
				int item = 0;
				for (UP_TM_attendance up : uploads) {
					up.setAttendance(Helper_UP_TM_attendees.getPush(context, up.getDayid()));
					f = (new SyncPush()).new Files();
					f.setData(up.toString());
					items[item++] = f;
					// exported is saved row by row before the file is written, so a failed write
					// leaves the rows already marked.
					up.setExported(1);
					Update(context, up);
				}
				
				if (items.length > 0) {
					request.setItems(items);
					String filename = "TM_attendance.txt";
					util_FileSystem.createTextPlainExportFile(context, request.toString(), filename, folder_main);
					// Warning 2 marks a pending export; resetSubmitt clears it back to 0.
					master.setWarning(2);
					Helper_Sync.saveSync(context, master);
				}
			} catch (Exception ex) {
				ex.getMessage();
				throw ex;
			}
		}

		return msg;
	}
	
	/**
	 * Puts every row with submitted above 0 back to 1, so the next doSync uploads each of them
	 * again as a first zip; the exported flag is left as it is.
	 */
	public static void resetSubmitt(Context context, SyncMaster master) {
		UP_TM_attendance[] exportedList = getPushExport(context);
		if(exportedList != null && exportedList.length > 0) {
			for(UP_TM_attendance up:exportedList) {
				up.setSubmitted(1);
				Update(context, up);
			}
			master.setWarning(0);
			Helper_Sync.saveSync(context, master);
		}
	}
	
	

	@Override
	public boolean insertList(Context context, ArrayList list) {
		// Returns false when the bulk insert inside insertTransferList fails.
		UP_TM_attendance[] tm_attendances = (UP_TM_attendance[]) list.toArray(new UP_TM_attendance[list.size()]);
		// A list element that is not a UP_TM_attendance throws ArrayStoreException here instead of
		// returning false.
		return insertTransferList(context, tm_attendances);
	}

	/**
	 * Inserts the rows with their own _id values in one bulk call. An empty array returns early;
	 * failures are printed and reported as false.
	 */
	public static boolean insertTransferList(Context context, UP_TM_attendance[] i) {
		
		if (i.length == 0)
			return true;
		ArrayList<ContentValues> cvAtts = new ArrayList<ContentValues>();
		for (UP_TM_attendance att : i) {
			ContentValues cv = getContentValue(att, true);
			cvAtts.add(cv);
		}
		try {
			if (Push_TM_Attendance.bulkInsert(CGAApp.getInstance().getConnect(), cvAtts.toArray(new ContentValues[cvAtts.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
	/**
	 * Counts the rows at submitted 1; any query error yields 0.
	 */
	public static int totalCount(Context context) {
		Cursor c ;
		int count = 0;
		try {
			new Helper_UP_TM_Attendance(context);
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" } ,
					"submitted='1'", null, null,
					null, null);
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Runs the same query as totalCount.
	 */
	public static int totalCountPush(Context context) {
		Cursor c ;
		int count = 0;
		try {
			new Helper_UP_TM_Attendance(context);
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" } ,
					"submitted='1'", null, null,
					null, null);
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	/**
	 * Example: a row with lastSync at 10:00:00 is moved back once the clock passes 11:00:00; a row
	 * at 5 goes to 2 and a row at 6 goes to 3. Query errors are logged and the method returns
	 * without throwing.
	 */
	public static void resetAllDue(Context context) {
		long currentTime = System.currentTimeMillis();
		Cursor c;
		new Helper_UP_TM_Attendance(context);
		try {
			// Selects the rows marked uploaded by doSync's zip route, which are at 5 or 6.
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'4'", null, null, null, null);
			if (c != null) {
				UP_TM_attendance[] uploads = new UP_TM_attendance[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					uploads[i] = getFromCursor(c);
					UP_TM_attendance up = uploads[i];
					// one hour
					if ((up.getLastSync() + 3600000L) < currentTime) {
						Log.i(TAG, "LAST SYNC" + (up.getLastSync() + 3600000L) + "<" + currentTime);
						if (up.getSubmitted() == 5) {
							up.setSubmitted(2);
						}else {
							up.setSubmitted(3);
						}
						Update(context, up);
					} else {
						Log.i(TAG, "LAST SYNC NOTHING to Update");
					}
					i++;
					c.moveToNext();
				}
				c.close();
			}
		} catch (Exception e) {

			Log.i(TAG, "EXCEPTION" + e.toString());
		}
	}
	
	/**
	 * Returns an empty array when no rows match and null on a query error; doSync treats only the
	 * empty array as a successful sync.
	 */
	public static UP_TM_attendance[] getPush(Context context) {
		new Helper_UP_TM_Attendance(context);
		Cursor c;
		try {
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted IN (1,2,3,4,5)", null, null,
					null, null);
			if (c != null) {
				UP_TM_attendance[] uploads = new UP_TM_attendance[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					uploads[i++] = getFromCursor(c);
					c.moveToNext();
				}
				c.close();
				return uploads;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * Matches every row already in the upload flow, including rows at 5 or 6.
	 */
	public static UP_TM_attendance[] getPushExport(Context context) {
		new Helper_UP_TM_Attendance(context);
		Cursor c;
		try {
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'0'", null, null,
					null, null);
			if (c != null) {
				UP_TM_attendance[] uploads = new UP_TM_attendance[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					uploads[i++] = getFromCursor(c);
					c.moveToNext();
				}
				c.close();
				return uploads;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * Rows at submitted 0, with the highest dayid first; returns null on a query error.
	 */
	public static ArrayList<UP_TM_attendance> getPending(Context context, int profileId) {
		new Helper_UP_TM_Attendance(context);
		Cursor c = null;
		try {
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted='0' ", null, null,
					null, "dayid DESC " );
			if (c != null) {
				ArrayList<UP_TM_attendance> list = new ArrayList<>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					list.add(getFromCursor(c));
					c.moveToNext();
				}
				c.close();
				return list;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * Returns the first submitted-0 row for the day, or null when there is none, because
	 * getFromCursor returns null on an empty cursor.
	 */
	public static UP_TM_attendance getTrainingStarted(Context context, int dayid) {
		new Helper_UP_TM_Attendance(context);
		Cursor c = null;
		try {
			String where = "submitted='0' AND dayid='"+ dayid+"'";
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null,
					null, null );
			if (c != null) {
				c.moveToFirst();
				UP_TM_attendance tm = getFromCursor(c);
				c.close();
				return tm;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * Rows in the upload flow that have been written to an export file.
	 */
	public static UP_TM_attendance[] getTrainingExported(Context context) {
		new Helper_UP_TM_Attendance(context);
		Cursor c ;
		try {
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'0' AND exported='1'",
					null, null, null, null);
			if (c != null) {
				UP_TM_attendance[] today = new UP_TM_attendance[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					today[i++] = getFromCursor(c);
					c.moveToNext();
				}
				c.close();
				return today;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * Same filter as getTrainingExported, returning only the count; 0 on error.
	 */
	public static int getExportedListCount(Context context) {
		new Helper_UP_TM_Attendance(context);
		Cursor c ;
		int count = 0;
		try {
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" } , "submitted>'0' AND exported='1'",
					null, null, null, null);
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	
	/**
	 * True when at least one submitted-0 row exists for the day.
	 */
	public static boolean trainingStarted(Context context, int dayid) {
		new Helper_UP_TM_Attendance(context);
		Cursor c = null;
		try {
			String where = "submitted='0' AND dayid='"+ dayid+"'";
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null,
					null, null );
			if (c != null && c.getCount() > 0) {
				c.close();
				return true;
			}
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return false;
	}
	
	/**
	 * Looks up by local _id; returns null when no row matches.
	 */
	public static UP_TM_attendance getTraining(Context context, int id) {
		new Helper_UP_TM_Attendance(context);
		Cursor c = null;
		try {
			String where = "_id='"+ id+"'";
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null,
					null, null );
			if (c != null) {
				c.moveToFirst();
				UP_TM_attendance tm = getFromCursor(c);
				c.close();
				return tm;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Reads the cursor's current row, so the caller must position the cursor first; returns null
	 * when the cursor has no rows at all.
	 */
	private static UP_TM_attendance getFromCursor(Cursor c) {
		if (c.getCount() == 0) // empty cursor
			return null;
		UP_TM_attendance n = new UP_TM_attendance();
		n.setLocalId(c.getInt(c.getColumnIndex("_id")));
		n.setDayid(c.getInt(c.getColumnIndex("dayid")));
		n.setCourseid(c.getInt(c.getColumnIndex("courseid")));
		n.setSubmitted(c.getInt(c.getColumnIndex("submitted")));
		n.setPresenter(c.getString(c.getColumnIndex("presenter")));
		n.setSignature(c.getString(c.getColumnIndex("signature")));
		n.setExported(c.getInt(c.getColumnIndex("exported")));
		n.setLastSync(c.getLong(c.getColumnIndex("lastSync")));
		return n;
	}

	/**
	 * With all set, _id is included so update and bulk insert keep the row's key. Save passes
	 * false so the database assigns a new one.
	 */
	private static ContentValues getContentValue(UP_TM_attendance n, boolean all) {
		ContentValues cv = new ContentValues();
		if (all){
			cv.put("_id", n.getLocalId());
		}
		cv.put("dayid", n.getDayid());
		cv.put("courseid", n.getCourseid());
		cv.put("submitted", n.getSubmitted());
		cv.put("presenter", n.getPresenter());
		cv.put("signature", n.getSignature());
		cv.put("exported", n.getExported());
		cv.put("lastSync", n.getLastSync());
		return cv;
	}

	/**
	 * Clears only this table; the attendee rows kept by Helper_UP_TM_attendees are not touched.
	 */
	public static int deleteAllRows(Context context) {
		int numberDeleted = 0;
		try {
			numberDeleted = CGAApp.getInstance().getConnect().delete("UP_TM_attendance", null, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return numberDeleted;
	}
	
	/**
	 * Deletes the row with this local _id and returns how many rows were removed, or 0 on error.
	 */
	public static int deleteID(Context context, int id) {
		int numberDeleted = 0;
		try {
			numberDeleted = CGAApp.getInstance().getConnect().delete("UP_TM_attendance", "_id=" + id, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return numberDeleted;
	}

	/**
	 * Inserts without _id and returns the insert call's result, or 0 if it throws.
	 */
	public static long Save(Context context, UP_TM_attendance n) {
		long result = 0;

		try {
			ContentValues cv = getContentValue(n, false);
			result = CGAApp.getInstance().getConnect().insert("UP_TM_attendance", null, cv);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	/**
	 * Writes every column back to the row whose _id equals the object's local id; returns the
	 * number of rows changed, or 0 on error.
	 */
	public static int Update(Context context, UP_TM_attendance n) {
		int rows = 0;
		ContentValues cv = getContentValue(n, true);
		try {
			rows = CGAApp.getInstance().getConnect().update("UP_TM_attendance", cv, "_id=" + n.getLocalId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return rows;
	}

}
