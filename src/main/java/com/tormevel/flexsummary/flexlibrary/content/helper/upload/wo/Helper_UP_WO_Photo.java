/*
 * Keeps the UP_WO_photo table of work-order file rows and moves them to the server. doSync first
 * calls resetAllDue to put rows whose uploaded state is over an hour old back in the queue. It
 * then loads queued rows with getPush, reads the file on disk for media types 4 and 2 into
 * filedata, and sends each row either as a zipped Base64 text upload or as a direct push, writing
 * the outcome back through Update or deleteLocalData. doExport writes all rows to one text file
 * and flags them exported, while the static query methods share one static SQLiteQueryBuilder that
 * the Context constructor must rebuild before each query.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Base64;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Helper_UP_WO_Photo implements Helper_Base {
	/**
	 * Log tag used by the Log.i and L.i calls in this class.
	 */
	public static String TAG = Helper_UP_WO_Photo.class.getSimpleName();
	/**
	 * Shared by the static query methods and built only by the Context constructor, so each of
	 * them constructs a throwaway instance first to point it at UP_WO_photo. The instance built
	 * with no arguments leaves it as it was.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	/**
	 * Archive of the row doSync is currently uploading, kept on the instance so the catch blocks
	 * can delete it after a failure.
	 */
	File zipfile;

	public Helper_UP_WO_Photo() {
	}

	/**
	 * Points the shared static builder at UP_WO_photo; the Context argument is not used.
	 */
	public Helper_UP_WO_Photo(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_WO_photo");
	}

	/**
	 * Accepts any list and reports success without writing rows to the table.
	 */
	@Override
	public boolean insertList(Context Cactivity, ArrayList listToInsert) {
		return true;
	}

	/**
	 * The submited column carries the retry state. Rows start at 0 or 1, and each failed upload
	 * adds one. A zip upload success moves 1 to 5 and any other value to 6, and resetAllDue later
	 * turns 5 into 2 and any other value above 4 into 3. Example: a row at 1 uploads and becomes
	 * 5. An hour later it resets to 2, uploads by zip again and becomes 6. It then resets to 3 and
	 * goes by direct push, whose success deletes the row.
	 */
	public void doSync(Context Cactivity, ConnectionState stateCheck, SyncMaster _Master, SyncHistory _History, Boolean first_sync) throws Exception {

		// reset items whose last sync is more than an hour old
		resetAllDue(Cactivity);

		// get data
		UP_WO_photo[] wopush = getPush(Cactivity);

		// check if its empty
		boolean hasData = wopush != null && wopush.length != 0;

		// nothing to send counts as a successful sync; a failed read (null) does not
		boolean SyncResult = !hasData && wopush != null;
		// Set when the server answers 99059; the round then counts as successful, but the next
		// sync is placed only one F_HOUR ahead.
		boolean conflic = false;
		// Counts zip outcomes that were written back, archives that could not be created, and each
		// per-file result of a direct push; it becomes the history record count.
		int count = 0;


		SyncPush spush = new SyncPush();
		// One request object is reused for every row; its items are replaced with the current
		// row's single file before it is serialised.
		SyncPush.Request main = spush.new Request();

		main.setAction("upload");
		main.setType("WO_Files");

		if (hasData) {
			try {
				for (UP_WO_photo woimage : wopush) {
					SyncPush.Files[] files = new SyncPush.Files[1];

					SyncPush pushfile = new SyncPush();
					SyncPush.Files myfile = pushfile.new Files();

					// Media type 4 is read from the other-files folder and 2 from the videos
					// folder. The encoded file goes into filedata only if it exists on disk;
					// otherwise the row keeps what the database held.
					if (woimage.getMediaType() == 4) {
						L.i(TAG, " MEDIA_ALL" + woimage.getMediaType());
						String filePath = util_FileSystem.getMyOtherFilesPath(Cactivity) + woimage.getFilename();
						File file = new File(filePath);
						if (file.exists()) {
							String filedata = util_Photo.encodeVideo(file);
							woimage.setFiledata(filedata);
						}
					} else if (woimage.getMediaType() == 2) {
						L.i(TAG, " MEDIA_VIDEO" + woimage.getMediaType());
						String filePath = util_FileSystem.getMyVideosPath(Cactivity) + woimage.getFilename();
						File file = new File(filePath);
						if (file.exists()) {
							String filedata = util_Photo.encodeVideo(file);
							woimage.setFiledata(filedata);
						}
					} else {
						// Other media types send no thumbnail, and the empty value also keeps
						// getContentValue from overwriting the stored thumbnail when the row is
						// written back.
						woimage.setThumbnail("");
					}

					// The row's string form becomes the payload of the single file entry.
					myfile.setData(woimage.toString());


					files[0] = myfile;

					if (files.length > 0) {
						main.setItems(files);
					}


					// The whole request, with action, type and this row's file, is serialised once
					// and used by both the zip path and the direct path.
					String pushData = main.toString();

					// fewer than three attempts: upload as a zip file, otherwise push directly
					if (woimage.getSubmited() < 3) {

						try {
							// On the zip path the archive holds the Base64 of the serialised
							// request rather than the raw request text.
							String encodeData = util_Base64.encodeBytes(pushData.getBytes());
							encodeData = encodeData + "";

							String catchFolder = util_FileSystem.getMyDrivePath(Cactivity) + "/Flex/ZIP2/";

							boolean catchFile = true;

							// The ZIP2 folder is deleted and created again for each row before its
							// archive is written. When mkdirs or mkdir returns false, catchFile is
							// false and the row is left unchanged for this round.
							File dir = new File(catchFolder);
							if (!dir.exists()) {
								catchFile = dir.mkdirs();

							} else {
								try {
									util_FileSystem.delete(dir);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								catchFile = dir.mkdir();
							}
							if (catchFile) {

								// The archive name is the row's local id, an underscore and a
								// formatted name from util_FileSystem, plus .zip; local id 12
								// gives 12_<formatted name>.zip.
								String filename = woimage.getLocalId() + "_" + util_FileSystem.getFileName_CustomFormat();

								filename = filename + ".zip";

								this.zipfile = new File(dir, filename);

								FileOutputStream fop = new FileOutputStream(this.zipfile);
								ZipOutputStream zipout = new ZipOutputStream(fop);

								// The single entry is named after the archive without its
								// extension, so 12_x.zip holds one entry, 12_x.txt.
								String zipfolder = filename.substring(0, filename.lastIndexOf('.'));                //Return everything before "."

								ZipEntry entry = new ZipEntry(zipfolder + ".txt");
								zipout.putNextEntry(entry);
								byte[] byteTxt = encodeData.getBytes();
								zipout.write(byteTxt, 0, byteTxt.length);
								zipout.closeEntry();
								// Closing finishes the archive before it is checked and uploaded,
								// and closing the ZipOutputStream also closes the FileOutputStream
								// under it.
								zipout.close();

								// Check if the ZIP file was created.
								boolean fileCheck = this.zipfile.exists();

								if (fileCheck) {
									SyncPush.Response res = null;

									// A null response leaves the row untouched for this round, and
									// the archive is still deleted below.
									res = util_Network.uploadFile(this.zipfile.getAbsolutePath(), stateCheck);

									if (res != null) {
										if (res.getResult() == 99059) {
											SyncResult = true;
											conflic = true;
										}

										// A 99059 answer is not written back, and this row stays
										// as it was. Later rows are still written back.
										if (res.getResult() != 99059) {
											// Result 1 is success; any other value except 99059 is
											// a failed attempt.
											if (res.getResult() == 1) {
												SyncResult = true;

												// For media types 4 and 2 the encoded file was
												// loaded only to be sent, so filedata is cleared
												// before the row is saved and the file's content
												// does not go into the database.
												if (woimage.getFilename() != null && !woimage.getFilename().equalsIgnoreCase("") && woimage.getMediaType() == 4) {
													woimage.setFiledata("");
												}
												if (woimage.getFilename() != null && !woimage.getFilename().equalsIgnoreCase("") && woimage.getMediaType() == 2) {
													woimage.setFiledata("");
												}
												woimage.setLastSync(System.currentTimeMillis());
												// A row sent at 1 becomes 5 and any other becomes 6.
												// resetAllDue later turns these into 2 and 3, which
												// pick the zip path or the direct path on the next
												// send.
												if (woimage.getSubmited() == 1) {
													woimage.setSubmited(5);
												} else {
													woimage.setSubmited(6);
												}
											} else {
												if (woimage.getFilename() != null && !woimage.getFilename().equalsIgnoreCase("") && (woimage.getMediaType() == 4 || woimage.getMediaType() == 2)) {
													woimage.setFiledata("");
												}
												// A failed attempt moves the row one step, 0 to 1, 1
												// to 2 and 2 to 3, so after repeated zip failures
												// the row reaches the direct push.
												woimage.setSubmited(woimage.getSubmited() + 1);
											}
											Update(Cactivity, woimage);
											count++;
										}


									}

									// ZIP file exists. So delete it.
									if (this.zipfile != null && this.zipfile.exists()) {
										this.zipfile.delete();
									}


								} else {
									// An archive that is missing after writing counts as a failed
									// attempt, and the row moves one step.
									woimage.setSubmited(woimage.getSubmited() + 1);
									Update(Cactivity, woimage);
									count++;
								}
							}
						} catch (Exception e) {
							// Some kind of error happened. So check if the ZIP file
							// exists.
							if (this.zipfile != null && this.zipfile.exists()) {

								// ZIP file exists. So delete it.
								this.zipfile.delete();
							}
							// Any error in this row's zip attempt is printed after the archive is
							// removed, and the loop goes on to the next row without changing this
							// one.
							e.printStackTrace();
						}

					} else {

						// Only rows at submited 3 reach this branch, since getPush selects 0 to 3.
						// The serialised request is sent as it is, without Base64 or a zip.
						SyncPush.Response res = util_Network.pushSync(stateCheck, pushData);

						if (res != null) {
							if (res.getFiles() != null) {
								// Each returned file result is handled on its own. Success deletes
								// the row and its stored file by the local id the server returns,
								// and failure adds one to submited of the row being sent.
								for (SyncPush.PushResult icon : res.getFiles()) {
									if (icon.getResult() == 1) {
										deleteLocalData(Cactivity, icon.getLocalid());
										SyncResult = true;
									} else {
										// submitedCount is the value after this failure. At 4 the
										// master gets warning 1 and an API failed event is
										// created. A row at 4 is neither picked by getPush nor
										// reset by resetAllDue; only resetSubmitt brings it back.
										int submitedCount = woimage.getSubmited() + 1;
										if (woimage.getFilename() != null && !woimage.getFilename().equalsIgnoreCase("") && woimage.getMediaType() == 4) {
											woimage.setFiledata("");
										}
										if (woimage.getFilename() != null && !woimage.getFilename().equalsIgnoreCase("") && woimage.getMediaType() == 2) {
											woimage.setFiledata("");
										}
										woimage.setSubmited(woimage.getSubmited() + 1);
										Update(Cactivity, woimage);
										if (submitedCount == 4) {
											_Master.setWarning(1);
											Helper_Events.createApiFailedEvent(Cactivity, "WO_Files");
										}
									}
									count++;

								}
							} else if (res.getResult() == 99059) {
								SyncResult = true;
								conflic = true;
							} else {

								// A response with no file list and no conflict code is a failure
								// for this row and is handled as in the per-file branch.
								int submitedCount = woimage.getSubmited() + 1;
								if (woimage.getFilename() != null && !woimage.getFilename().equalsIgnoreCase("") && woimage.getMediaType() == 4) {
									woimage.setFiledata("");
								}
								if (woimage.getFilename() != null && !woimage.getFilename().equalsIgnoreCase("") && woimage.getMediaType() == 2) {
									woimage.setFiledata("");
								}
								woimage.setSubmited(woimage.getSubmited() + 1);
								Update(Cactivity, woimage);
								if (submitedCount == 4) {
									_Master.setWarning(1);
									Helper_Events.createApiFailedEvent(Cactivity, "WO_Files");
								}
							}
						}
					}

				}
			} catch(Exception e){
				// Errors outside a row's zip attempt, such as in the direct push, remove any
				// leftover archive and go to the caller, so _Master and _History are not saved for
				// this round.
				if (this.zipfile != null && this.zipfile.exists()) {
					this.zipfile.delete();
				}
				throw e;
			}
		}

		// The count is stored even when the round did not succeed.
		_History.setRecords(count);
		// The search name is rebuilt every round from the display name through
		// util_Customer.replaceVariables.
		_Master.setSearchname(util_Customer.replaceVariables(Cactivity, _Master.getDisplayname()));

		Long currentSyncTime = System.currentTimeMillis();

		// SyncResult never goes back to false. One success, a conflict, or an empty queue advances
		// lastsync and nextsync. When every upload fails, or the read failed, both are left as they
		// were, but the master and history are still saved.
		if(SyncResult){
			// Result 2 marks a round with a conflict; its next sync comes one F_HOUR later instead
			// of after the master's frequency.
			if (conflic) {
				_History.setResult(2);
				_Master.setNextsync(currentSyncTime + util_Constants.F_HOUR);
			} else {
				_History.setResult(1);
				_Master.setNextsync(System.currentTimeMillis() + _Master.getFrequency());
			}

			_Master.setLastsync(System.currentTimeMillis());
			// The reset counter counts successful rounds. For example, 100 becomes 101, which
			// passes 100, so it is set back to 0 and this master's history is cleaned.
			int resetCount = _Master.getReset() + 1;
			_Master.setReset(resetCount);

			// roll over check count
			if (resetCount > 100) {
				_Master.setReset(0);
				Helper_SyncHistory.cleanHistory(Cactivity, _Master.getName());
			}
		}
		Helper_Sync.saveSync(Cactivity, _Master);
		Helper_SyncHistory.insert(Cactivity, _History);
	}

	/**
	 * Removes a row the server accepted. The stored file for media type 4 or 2 is deleted from its
	 * folder first, and the row is deleted by id even when getID found nothing.
	 */
	public static void deleteLocalData(Context Cactivity, Integer localID) {
		UP_WO_photo woimage = getID(Cactivity, localID);
		if (woimage != null) {

			if (woimage.getFilename() != null && !woimage.getFilename().equalsIgnoreCase("") && woimage.getMediaType() == 4) {
				String filePath = util_FileSystem.getMyOtherFilesPath(Cactivity) + woimage.getFilename();
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			}
			if (woimage.getFilename() != null && !woimage.getFilename().equalsIgnoreCase("") && woimage.getMediaType() == 2) {
				String filePath = util_FileSystem.getMyVideosPath(Cactivity) + woimage.getFilename();
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
		Helper_UP_WO_Photo.deleteID(Cactivity, localID);

	}

	/**
	 * Writes every row with woid above 0 to WO_Files.txt in the export folder as one upload
	 * request. It marks the rows exported and sets warning 2 on the master, then returns SUCCESS,
	 * or the localised no-items text when nothing is exported.
	 */
	public String doExport(Context Cactivity, ConnectionState stateCheck, SyncMaster _Master) throws Exception {

		String message = "SUCCESS";


		UP_WO_photo[] export = getPushExport(Cactivity);

		// check if its empty
		boolean hasData = true;
		// A null result from a failed read is treated like an empty table.
		if (export == null || export.length == 0) {
			hasData = false;
			message = Cactivity.getResources().getString(R.string.PX_no_items_to_export);
		}

		SyncPush spush = new SyncPush();
		SyncPush.Request main = spush.new Request();

		main.setAction("upload");
		main.setType("WO_Files");


		if (hasData) {
			try {

				// create a location

				String catchFolder = util_FileSystem.getMyExportPath(Cactivity)+ "/Flex/Export/";

				// create a data

				ArrayList<SyncPush.Files> filesPush = new ArrayList<SyncPush.Files>();

				// Sized to the row count; every slot is filled because each row adds exactly one
				// entry.
				SyncPush.Files[] files = new SyncPush.Files[export.length];

				SyncPush pushfile = null;

				int count = 0;


				for (UP_WO_photo woimage : export) {

					// Files are encoded into filedata the same way doSync does, so the export
					// carries the same payload a sync would send.
					if (woimage.getMediaType() == 4) {
						String filePath = util_FileSystem.getMyOtherFilesPath(Cactivity) + woimage.getFilename();
						File file = new File(filePath);
						if (file.exists()) {
							String filedata = util_Photo.encodeVideo(file);
							woimage.setFiledata(filedata);
						}
					} else if (woimage.getMediaType() == 2) {
						L.i(TAG, " MEDIA_VIDEO" + woimage.getMediaType());
						String filePath = util_FileSystem.getMyVideosPath(Cactivity) + woimage.getFilename();
						File file = new File(filePath);
						if (file.exists()) {
							String filedata = util_Photo.encodeVideo(file);
							woimage.setFiledata(filedata);
						}
					} else {
						woimage.setThumbnail("");
					}


					pushfile = new SyncPush();
					SyncPush.Files myfile = pushfile.new Files();

					myfile.setData(woimage.toString());

					files[count] = myfile;
					count++;

					// Each row is marked exported as its entry is built, before the export file is
					// written. Only the exported column is updated, by _id, so the encoded file in
					// filedata is not stored.
					woimage.setExported(1);
					ContentValues exportedValues = new ContentValues();
					exportedValues.put("exported", woimage.getExported());
					CGAApp.getInstance().getConnect().update("UP_WO_photo", exportedValues, "_id=?", new String[]{String.valueOf(woimage.getLocalId())});


				}

				// True whenever there is data, since the array has one slot per row.
				if (files.length > 0) {
					main.setItems(files);
					String pushData = main.toString();


					// The name is fixed, so every export writes to the same WO_Files.txt under
					// Flex/Export in the export path.
					String filename = "WO_Files.txt";

					String contents = pushData;
					util_FileSystem.createTextPlainExportFile(Cactivity, contents, filename, catchFolder);

					// Warning 2 is set after an export and saved at once; resetSubmitt later sets
					// it back to 0.
					_Master.setWarning(2);
					Helper_Sync.saveSync(Cactivity, _Master);
				}
			}catch(Exception e){
				// Errors go to the caller unchanged.
				e.getMessage();
				throw e;
			}


		}


		return message;
	}

	/**
	 * Counts all rows in the table whatever their state; returns 0 if the query fails.
	 */
	public static int totalCount(Context context) {
		int count = 0;
		String selection = null;
		try {
			new Helper_UP_WO_Photo(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, selection, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	/**
	 * Counts only rows still at submited 0 or 1, so rows waiting for a retry at 2 or 3 are not
	 * counted even though getPush sends them.
	 */
	public static int totalCountPush(Context context) {
		int count = 0;
		String selection = "woid>'0' AND submited IN (0,1)";
		try {
			new Helper_UP_WO_Photo(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, selection, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}



	/**
	 * Puts rows already uploaded by zip back in the queue once their lastSync is over an hour old.
	 * Only the submited column is written, by _id, and errors are logged and swallowed.
	 */
	public static void resetAllDue(Context context) {
		long currentTime = System.currentTimeMillis();
		String selection = "woid>'0' AND submited>'4'";

		try {
			new Helper_UP_WO_Photo(context);
			Cursor cursors = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

			if (cursors != null) {
				UP_WO_photo[] woreturnids = new UP_WO_photo[cursors.getCount()];
				cursors.moveToFirst();
				int count = 0;
				while (!cursors.isAfterLast()) {
					// Loaded without filedata; only local id, submited and lastSync are used here.
					woreturnids[count] = getFromCursor(cursors, false);
					UP_WO_photo photo = woreturnids[count];

					// due again one hour after the last sync
					if (photo.getLastSync() + 3600000L < currentTime) {
						Log.i(TAG, "LAST SYNC" + (photo.getLastSync() + 3600000L) + "<" + currentTime);

						// 5 becomes 2 and any other value above 4 becomes 3. For example, lastSync
						// 1,000,000 plus 3,600,000 is 4,600,000, so the row resets only when the
						// current time is above 4,600,000.
						if (photo.getSubmited() == 5) {
							photo.setSubmited(2);
						} else {
							photo.setSubmited(3);
						}

						ContentValues resetValues = new ContentValues();
						resetValues.put("submited", photo.getSubmited());
						CGAApp.getInstance().getConnect().update("UP_WO_photo", resetValues, "_id=?", new String[]{String.valueOf(photo.getLocalId())});

					} else {
						Log.i(TAG, "LAST SYNC NOTHING to Update");
					}

					count++;
					cursors.moveToNext();
				}
				cursors.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
	}

	/**
	 * Loads the sync queue: rows with woid above 0 and submited 0 to 3, with filedata and without
	 * thumbnail. It returns an empty array when nothing is queued and null when the query throws;
	 * doSync treats only the empty case as a successful round.
	 */
	public static UP_WO_photo[] getPush(Context context) {
		String selection = "woid>'0' AND submited IN (0,1,2,3)";

		try {
			new Helper_UP_WO_Photo(context);
			Cursor cursors = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

			if (cursors != null) {
				UP_WO_photo[] woreturnids = new UP_WO_photo[cursors.getCount()];
				cursors.moveToFirst();
				int count = 0;
				while (!cursors.isAfterLast()) {
					woreturnids[count] = getFromCursor(cursors, true);
					count++;
					cursors.moveToNext();
				}
				cursors.close();
				return woreturnids;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * All rows with media type 2 or 4, whatever their woid or sync state, with filedata loaded.
	 */
	public static UP_WO_photo[] getAllForFilesMigration(Context context) {
		String selection = "mediaType IN (2,4)";

		try {
			new Helper_UP_WO_Photo(context);
			Cursor cursors = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

			if (cursors != null) {
				UP_WO_photo[] woreturnids = new UP_WO_photo[cursors.getCount()];
				cursors.moveToFirst();
				int count = 0;
				while (!cursors.isAfterLast()) {
					woreturnids[count] = getFromCursor(cursors, true);
					count++;
					cursors.moveToNext();
				}
				cursors.close();
				return woreturnids;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Every row with woid above 0 in any sync state; doExport and resetSubmitt both read through
	 * it.
	 */
	public static UP_WO_photo[] getPushExport(Context context) {
		String selection = "woid>'0'";
		try {
			new Helper_UP_WO_Photo(context);
			Cursor cursors = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			if (cursors != null) {
				UP_WO_photo[] woreturnids = new UP_WO_photo[cursors.getCount()];
				cursors.moveToFirst();
				int count = 0;
				while (!cursors.isAfterLast()) {
					woreturnids[count] = getFromCursor(cursors, true);
					count++;
					cursors.moveToNext();
				}
				cursors.close();
				return woreturnids;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Rows already flagged exported with woid above 0, loaded with filedata.
	 */
	public static UP_WO_photo[] getExported(Context context) {
		String selection = "woid>'0' AND exported>'0'";
		try {
			new Helper_UP_WO_Photo(context);
			Cursor cursors = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

			if (cursors != null) {
				UP_WO_photo[] woreturnids = new UP_WO_photo[cursors.getCount()];
				cursors.moveToFirst();
				int count = 0;
				while (!cursors.isAfterLast()) {
					woreturnids[count] = getFromCursor(cursors, true);
					count++;
					cursors.moveToNext();
				}
				cursors.close();
				return woreturnids;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Counts the same rows getExported returns; 0 on error.
	 */
	public static int getExportedListCount(Context context) {
		new Helper_UP_WO_Photo(context);
		int count = 0;
		String selection = "woid>'0' AND exported>'0'";
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, selection, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	/**
	 * All rows of one lwoid in any state, with filedata and without thumbnail; the id is placed
	 * straight into the selection text.
	 */
	public static UP_WO_photo[] getLocalPush(Context context, int lwoid) {
		String selection = "lwoid='" + lwoid + "'";
		try {
			new Helper_UP_WO_Photo(context);
			Cursor cursors = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			if (cursors != null) {
				UP_WO_photo[] woreturnids = new UP_WO_photo[cursors.getCount()];
				cursors.moveToFirst();
				int count = 0;
				while (!cursors.isAfterLast()) {
					woreturnids[count] = getFromCursor(cursors, true);
					count++;
					cursors.moveToNext();
				}
				cursors.close();
				return woreturnids;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}


	/**
	 * Like getLocalPush, but each row's file for media type 4 or 2 is read from disk into filedata
	 * as doSync does, and other media types get an empty thumbnail.
	 */
	public static UP_WO_photo[] getLocalPushFiles(Context context, int lwoid) {
		String selection = "lwoid='" + lwoid + "'";
		try {
			new Helper_UP_WO_Photo(context);
			Cursor cursors = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			if (cursors != null) {
				UP_WO_photo[] myreturnids = new UP_WO_photo[cursors.getCount()];
				cursors.moveToFirst();
				int count = 0;
				while (!cursors.isAfterLast()) {
					UP_WO_photo woreturnitem = getFullFromCursor(cursors);
					L.i(TAG, "in for loop " + woreturnitem.getMediaType());
					if (woreturnitem.getMediaType() == 4) {
						String filePath = util_FileSystem.getMyOtherFilesPath(context) + woreturnitem.getFilename();
						File file = new File(filePath);
						if (file.exists()) {
							String filedata = util_Photo.encodeVideo(file);
							woreturnitem.setFiledata(filedata);
						}
					} else if (woreturnitem.getMediaType() == 2) {
						String filePath = util_FileSystem.getMyVideosPath(context) + woreturnitem.getFilename();
						File file = new File(filePath);
						if (file.exists()) {
							String filedata = util_Photo.encodeVideo(file);
							woreturnitem.setFiledata(filedata);
						}
					} else {
						woreturnitem.setThumbnail("");
					}
					myreturnids[count] = woreturnitem;
					count++;
					cursors.moveToNext();
				}
				cursors.close();
				return myreturnids;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}


	/**
	 * Rows of one woid with their files. Only media type 4 is read from disk here; every other
	 * type, including 2, keeps filedata from the database and gets an empty thumbnail.
	 */
	public static UP_WO_photo[] getWoPushFiles(Context context, int woId) {
		String selection = "woid='" + woId + "'";

		try {
			new Helper_UP_WO_Photo(context);

			Cursor cursors = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			if (cursors != null) {
				UP_WO_photo[] myreturnids = new UP_WO_photo[cursors.getCount()];
				cursors.moveToFirst();
				int count = 0;
				while (!cursors.isAfterLast()) {
					UP_WO_photo myWOFiles = getFullFromCursor(cursors);
					if (myWOFiles.getMediaType() == 4) {
						String filePath = util_FileSystem.getMyOtherFilesPath(context) + myWOFiles.getFilename();
						File file = new File(filePath);
						if (file.exists()) {
							String filedata = util_Photo.encodeVideo(file);
							myWOFiles.setFiledata(filedata);
						}
					} else {
						myWOFiles.setThumbnail("");
					}
					myreturnids[count] = myWOFiles;
					count++;
					cursors.moveToNext();
				}
				cursors.close();
				return myreturnids;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Maps every column read here, filedata included and thumbnail excluded. It returns null on an
	 * empty cursor, and the caller must have moved the cursor onto a row.
	 */
	private static UP_WO_photo getFullFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0)
			return null;

		UP_WO_photo woimage = new UP_WO_photo();

		woimage.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
		woimage.setWoid(cursor.getInt(cursor.getColumnIndex("woid")));
		woimage.setLwoid(cursor.getInt(cursor.getColumnIndex("lwoid")));
		woimage.setFileid(cursor.getInt(cursor.getColumnIndex("fileid")));

		woimage.setFiledata(cursor.getString(cursor.getColumnIndex("filedata")));

		woimage.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employee")));
		woimage.setCompanyid(cursor.getInt(cursor.getColumnIndex("company")));
		woimage.setDate(cursor.getLong(cursor.getColumnIndex("date")));
		woimage.setMediaType(cursor.getInt(cursor.getColumnIndex("mediaType")));
		woimage.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
		woimage.setFiletype(cursor.getString(cursor.getColumnIndex("filetype")));
		woimage.setSize(cursor.getDouble(cursor.getColumnIndex("size")));

		woimage.setOriginalfilename(cursor.getString(cursor.getColumnIndex("originalfilename")));
		woimage.setSubmited(cursor.getInt(cursor.getColumnIndex("submited")));
		woimage.setExported(cursor.getInt(cursor.getColumnIndex("exported")));
		woimage.setLastSync(cursor.getLong(cursor.getColumnIndex("lastSync")));
		return woimage;
	}

	/**
	 * Same mapping as getFullFromCursor, but fullDetails chooses whether filedata or thumbnail is
	 * read, so only one of the two columns is loaded.
	 */
	private static UP_WO_photo getFromCursor(Cursor cursor,
											 Boolean fullDetails) {

		if (cursor.getCount() == 0)
			return null;

		UP_WO_photo woimage = new UP_WO_photo();

		woimage.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
		woimage.setWoid(cursor.getInt(cursor.getColumnIndex("woid")));
		woimage.setLwoid(cursor.getInt(cursor.getColumnIndex("lwoid")));
		woimage.setFileid(cursor.getInt(cursor.getColumnIndex("fileid")));
		if(fullDetails == true){
			woimage.setFiledata(cursor.getString(cursor.getColumnIndex("filedata")));
		}else{
			woimage.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
		}
		woimage.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employee")));
		woimage.setCompanyid(cursor.getInt(cursor.getColumnIndex("company")));
		woimage.setDate(cursor.getLong(cursor.getColumnIndex("date")));
		woimage.setMediaType(cursor.getInt(cursor.getColumnIndex("mediaType")));
		woimage.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
		woimage.setFiletype(cursor.getString(cursor.getColumnIndex("filetype")));
		woimage.setSize(cursor.getDouble(cursor.getColumnIndex("size")));

		woimage.setOriginalfilename(cursor.getString(cursor.getColumnIndex("originalfilename")));
		woimage.setSubmited(cursor.getInt(cursor.getColumnIndex("submited")));
		woimage.setExported(cursor.getInt(cursor.getColumnIndex("exported")));
		woimage.setLastSync(cursor.getLong(cursor.getColumnIndex("lastSync")));
		return woimage;
	}

	/**
	 * Save and Update pass false. On insert the database then assigns _id, and Update targets the
	 * row through its where clause instead. thumbnail is written only when the item holds a
	 * non-empty one, so rows loaded without it keep their stored thumbnail.
	 */
	private static ContentValues getContentValue(UP_WO_photo woimagedetails, Boolean useLocalID) {
		ContentValues values = new ContentValues();

		if (useLocalID) {
			values.put("_id", woimagedetails.getLocalId());
		}
		values.put("woid", woimagedetails.getWoid());
		values.put("lwoid", woimagedetails.getLwoid());
		values.put("fileid", woimagedetails.getFileid());

		values.put("filedata", woimagedetails.getFiledata());
		if (woimagedetails.getThumbnail() != null && !woimagedetails.getThumbnail().equalsIgnoreCase("")) {
			values.put("thumbnail", woimagedetails.getThumbnail());
		}
		values.put("company", woimagedetails.getCompanyid());
		values.put("employee", woimagedetails.getEmployeeid());
		values.put("date", woimagedetails.getDate());
		values.put("filetype", woimagedetails.getFiletype());

		values.put("mediaType", woimagedetails.getMediaType());

		values.put("filename", woimagedetails.getFilename());
		values.put("size", woimagedetails.getSize());
		values.put("originalfilename", woimagedetails.getOriginalfilename());
		values.put("submited", woimagedetails.getSubmited());
		values.put("exported", woimagedetails.getExported());
		values.put("lastSync", woimagedetails.getLastSync());
		return values;
	}

	/**
	 * Puts every row with woid above 0 back to submited 1, including rows held at 4 or waiting at
	 * 5 and 6, and clears the master's warning. Nothing is saved when there are no rows.
	 */
	public static void resetSubmitt(Context context, SyncMaster _Master) {
		UP_WO_photo[] export = getPushExport(context);

		if (export != null && export.length > 0) {

			for (UP_WO_photo data : export) {
				data.setSubmited(1);
				Update(context, data);
			}
			_Master.setWarning(0);
			int count = Helper_Sync.saveSync(context, _Master);
			Log.i(TAG, "reset " + count + " " + _Master.toString());
		}
	}

	/**
	 * Empties the table; returns the number of rows deleted, or 0 on error.
	 */
	public static int deleteAllRows(Context context) {
		int result = 0;
		try {
			result = CGAApp.getInstance().getConnect().delete("UP_WO_photo", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return result;
	}

	/**
	 * Deletes one row by local id; returns the rows deleted, 0 when none matched or on error.
	 */
	public static int deleteID(Context context, int ID) {
		String selection = "_id=" + ID;
		int result = 0;

		try {
			result = CGAApp.getInstance().getConnect().delete("UP_WO_photo", selection, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return result;
	}

	/**
	 * Deletes every row of one lwoid, which may be several.
	 */
	public static int deleteLIID(Context context, int ID) {
		String selection = "lwoid='" + ID + "'";
		int result = 0;

		try {
			result = CGAApp.getInstance().getConnect().delete("UP_WO_photo", selection, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return result;
	}

	/**
	 * Same as deleteID but takes the id as a string and binds it as a query argument.
	 */
	public static int deleteIDs(Context context, String ID) {
		String selection = "_id=?";
		int result = 0;

		try {
			result = CGAApp.getInstance().getConnect().delete("UP_WO_photo", selection, new String[]{ID});
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return result;
	}

	/**
	 * Inserts a new row and lets the database assign _id. Returns the new row id, -1 when
	 * SQLiteDatabase.insert reports a failure, or 0 when an exception is thrown.
	 */
	public static long Save(Context context, UP_WO_photo woimageDetails) {
		long result = 0;
		try {
			ContentValues cValues = getContentValue(woimageDetails, false);
			result = CGAApp.getInstance().getConnect().insert("UP_WO_photo", null, cValues);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return result;
	}

	/**
	 * Rewrites every mapped column of the row with this local id, and thumbnail only when it is
	 * non-empty. Fields the object does not hold are written as well, so callers pass a fully
	 * loaded row. Returns the number of rows changed.
	 */
	public static int Update(Context context, UP_WO_photo woimageDetails) {
		int result = 0;
		String whereClause = "_id='" + woimageDetails.getLocalId() + "'";
		ContentValues cValues = getContentValue(woimageDetails, false);
		try {
			result = CGAApp.getInstance().getConnect().update("UP_WO_photo", cValues, whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return result;
	}

	/**
	 * Deletes the listed local ids one at a time, each in its own delete.
	 */
	public static void clearIDS(Context context, ArrayList<Integer> ids) {
		for (Integer id : ids) {
			deleteID(context, id);
		}
	}

	/**
	 * Loads one row by local id with filedata. Returns null when no row matches, since
	 * getFromCursor checks for an empty cursor, and null on error.
	 */
	public static UP_WO_photo getID(Context context, int woID) {
		String selectionClause = "_id='" + woID + "'";

		try {
			new Helper_UP_WO_Photo(context);
			Cursor cursors = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selectionClause, null,
					null, null, null);

			if (cursors != null) {
				cursors.moveToFirst();
				UP_WO_photo myreturnid = getFromCursor(cursors, true);
				cursors.close();
				return myreturnid;
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Rows of one woid still at submited 1, loaded with thumbnail and without filedata.
	 */
	public static UP_WO_photo[] getWO(Context context, int woID) {
		String selectionClause = "woid='" + woID + "' AND submited='1'";

		try {
			new Helper_UP_WO_Photo(context);
			Cursor cursors = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selectionClause, null,
					null, null, null);

			if (cursors != null) {
				UP_WO_photo[] myreturnids = new UP_WO_photo[cursors.getCount()];
				cursors.moveToFirst();
				int count = 0;

				while (!cursors.isAfterLast()) {
					myreturnids[count] = getFromCursor(cursors, false);
					count++;
					cursors.moveToNext();
				}
				cursors.close();
				return myreturnids;
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * All rows of one lwoid in any state, with thumbnail instead of filedata.
	 */
	public static UP_WO_photo[] getLWO(Context context, int lwoID) {
		String selectionClause = "lwoid='" + lwoID + "' ";

		try {
			new Helper_UP_WO_Photo(context);
			Cursor cursors = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selectionClause, null,
					null, null, null);

			if (cursors != null) {
				UP_WO_photo[] myreturnids = new UP_WO_photo[cursors.getCount()];
				cursors.moveToFirst();
				int count = 0;

				while (!cursors.isAfterLast()) {
					myreturnids[count] = getFromCursor(cursors, false);
					count++;
					cursors.moveToNext();
				}
				cursors.close();
				return myreturnids;
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}
}
