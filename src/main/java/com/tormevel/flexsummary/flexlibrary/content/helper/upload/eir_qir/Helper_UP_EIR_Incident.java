/*
 * Moves locally recorded EIR incidents out of the UP_EIR_incident table. doSync uploads them and
 * doExport zips them for manual transfer, and the row reads, writes and deletes both paths use
 * live here too. The submitted column drives the upload: values 1 and 2 upload a zip of the Base64
 * request file, and 3 sends the JSON through pushSync. Values 5 and 6 mark a finished file upload,
 * which resetAllDue moves back to 2 or 3 once an hour has passed since lastSync. Every cursor
 * query uses one static SQLiteQueryBuilder that the Context constructor recreates, so each static
 * reader builds an instance first. setDetails attaches child rows such as assets, costs, witnesses
 * and photos, and deleteLocalData clears them.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir.Push_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Base64;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class Helper_UP_EIR_Incident  implements Helper_Base {
	public static String TAG = Helper_UP_EIR_Incident.class.getSimpleName();
	/**
	 * Shared by all instances and static methods, and null until a Context constructor has run;
	 * this is why each static reader creates an unused instance before it queries.
	 */
	static private SQLiteQueryBuilder sqlBuilder;
	/**
	 * Holds the zip built for the current item in doSync as a field, so the catch blocks can
	 * delete it after a failure.
	 */
	File zipfile;
	/**
	 * Leaves sqlBuilder untouched, so a static query made after only this constructor depends on
	 * an earlier Context construction.
	 */
	public Helper_UP_EIR_Incident(){
	}
	/**
	 * Replaces the shared builder with a fresh one bound to UP_EIR_incident, whichever instance
	 * set it before.
	 */
	public Helper_UP_EIR_Incident(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_EIR_incident");
	}
	/**
	 * Sends each queued EIR incident one at a time, then records a history entry and updates the
	 * master schedule. A worked path for one incident: 1, a successful file upload to 5, an hour
	 * later 2, another success to 6, an hour later 3, and then the JSON push, where a result of 1
	 * deletes it locally.
	 */
	public void doSync(Context context, ConnectionState con, SyncMaster master, SyncHistory history, Boolean silent) throws Exception {
		boolean deleteSync = false;
		boolean _connectionError = false;
		// Runs first so rows parked at 5 or 6 for more than an hour are already back at 2 or 3
		// when getPush reads the queue.
		Helper_UP_EIR_Incident.resetAllDue(context);
		UP_EIR_Incident[] ui_inc = Helper_UP_EIR_Incident.getPush(context, "EIR");
		boolean mPush=false;
		if(ui_inc!=null && ui_inc.length!=0){
			mPush=true;
		}else{
			// A null array means the read failed and leaves deleteSync false. An empty array
			// counts as a finished run, so the schedule still advances.
			deleteSync=ui_inc!=null;
		}
		// Counts each server answer and each missing zip, and becomes the history record count.
		int total=0;
		SyncPush sync_s= new SyncPush();
		SyncPush.Request sync_rs = sync_s.new Request();
		sync_rs.setAction("upload");
		sync_rs.setType("EIR_Incident");
		if(mPush){
			try {
				for(UP_EIR_Incident item:ui_inc){
					String json_data;
					SyncPush.Files[] sync_f = new SyncPush.Files[1];
					// Per-incident staging folder. deleteLocalData removes the same path string,
					// so the two must stay identical.
					String folder_main = util_FileSystem.getMyDrivePath(context)+"/Flex/PUSH/"+"/"+"EIR"+"//"+item.getLocalId()+"/";
					File wkFolder= new File(folder_main);
					if (!wkFolder.exists()) {
						wkFolder.mkdirs();
					}
					// setDetails fills and returns the same item with its child lists attached.
					// False selects the upload form of the photo list.
					UP_EIR_Incident want=setDetails(context,item,false);
					SyncPush sync_fa = new SyncPush();
					SyncPush.Files sync_f1= sync_fa.new Files();
					// Each request carries exactly one item, the incident's toString form, so
					// every response concerns this incident alone.
					sync_f1.setData(want.toString());
					sync_f[0]=sync_f1;
					if(sync_f.length>0){
						sync_rs.setItems(sync_f);
						json_data = sync_rs.toString();
						// Stage 3 and above posts the JSON to the sync endpoint. Stages 1 and 2
						// take the file upload in the else branch.
						if(want.getSubmitted()>=3) {
							SyncPush.Response fr_rtn = util_Network.pushSync(con, json_data);
							try {
								if (fr_rtn != null) {
									// Without per-file results, code 99059 is treated as a
									// connection error. It still sets deleteSync, so the run is
									// saved with result 2 and retried after F_HOUR. Any other code
									// counts one failure on status.
									if (fr_rtn.getFiles() == null) {
										if (fr_rtn.getResult() == 99059) {
											_connectionError = true;
											deleteSync = true;
										} else {
											want.setStatus(want.getStatus() + 1);
											Update(context, want);
											// The warning and the API-failed event fire only when
											// status equals 4. For example, a row starting at
											// status 0 triggers them on its fourth failed push and
											// never again after that.
											if (want.getStatus() == 4) {
												master.setWarning(1);
												Helper_Events.createApiFailedEvent(context, "EIR_Incident");
											}
										}
									} else {
										SyncPush.PushResult[] res = fr_rtn.getFiles();
										for (SyncPush.PushResult s : res) {
											// Result 1 deletes the incident with all its child
											// rows and files. Any other result raises status the
											// same way as above.
											if (s.getResult() == 1) {
												deleteLocalData(context, s.getLocalid());
												deleteSync = true;
											} else {
												want.setStatus(want.getStatus() + 1);
												Update(context, want);
												if (want.getStatus() == 4) {
													master.setWarning(1);
													Helper_Events.createApiFailedEvent(context, "EIR_Incident");
												}
											}
											// Incremented once per result entry returned, whether
											// it succeeded or not.
											total++;
										}
									}
								}
							} catch (Exception e) {
								// Passes the error to the outer catch, which deletes the zip and
								// rethrows. That ends the run before history or master are saved.
								throw e;
							}
						}else{

							try {
								// The file holds the Base64 text of the whole request, not raw
								// JSON.
								String encrypted_json_data = util_Base64.encodeBytes(json_data.getBytes());
								String file_prefix = util_FileSystem.getFileName_CustomFormat();
								String internalname = "EIR_Incident";
								// The zip name starts with the local id and the
								// getFileName_CustomFormat prefix, and ends with _<localId>.zip.
								String filename=want.getLocalId()+" "+file_prefix;
								String nfile = folder_main + internalname + "_" + want.getLocalId() + ".json";
								File ofile = new File(nfile);
								if (ofile.exists()) {
									ofile.delete();
								}
								FileWriter fw = new FileWriter(ofile);
								try (BufferedWriter bw = new BufferedWriter(fw)) {
									bw.write(encrypted_json_data.toString());
								}
								boolean success = true;
								// ZIP2 is deleted and recreated for every item, so any earlier zip
								// there is gone before this one is built.
								String path = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/";
								File wkFolder1 = new File(path);
								if (!wkFolder1.exists()) {
									success = wkFolder1.mkdirs();
								}else{
									try {
										util_FileSystem.delete(wkFolder1);
									} catch (Exception e) {
										e.printStackTrace();
									}
									success = wkFolder1.mkdir();
								}
								// If the folder could not be made, the item is skipped, and
								// neither submitted nor total changes.
								if (success) {
									String myzipfile = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/" + filename + "_" + want.getLocalId() + ".zip";
									// Takes every file in the staging folder, not only the JSON
									// just written.
									String[] filezip = util_FileSystem.getFolderFileNames(wkFolder, folder_main);
									util_FileSystem.zip(filezip, myzipfile);
									zipfile = new File(myzipfile);

									// A missing zip counts as a failed attempt and moves submitted
									// up by one, for example from 1 to 2.
									if(!this.zipfile.exists()){
										want.setSubmitted(want.getSubmitted()+1);
										Update(context, want);
										total++;
									}else {
										SyncPush.Response fr_rtn = util_Network.uploadFile(zipfile.getAbsolutePath(),con);
										try{
											if(fr_rtn!=null){
												if (fr_rtn.getResult() == 99059) {
													_connectionError = true;
													deleteSync = true;
												}
												// On result 1, stage 1 moves to 5 and stage 2 to 6,
												// which parks the item until resetAllDue. Any other
												// code moves submitted up one, so two failures
												// starting at 1 reach 3 and switch the item to the
												// JSON push.
												if(fr_rtn.getResult() != 99059){
													if (fr_rtn.getResult() == 1) {
														want.setLastSync(System.currentTimeMillis());
														if(want.getSubmitted()==1) {
															want.setSubmitted(5);
														}else{
															want.setSubmitted(6);
														}
														deleteSync=true;
													}else{
														want.setSubmitted(want.getSubmitted()+1);
													}
													Update(context, want);
													total++;
												}
											}else{
												// A null response leaves submitted and total
												// unchanged, so the same stage is tried on the next
												// run.
												if(this.zipfile!=null && this.zipfile.exists()){
													this.zipfile.delete();
												}
											}

											// The zip is removed after every attempt. The staging
											// folder and its JSON stay until deleteLocalData.
											if (zipfile.exists()) {
												zipfile.delete();
											}
										}catch (Exception e) {
											throw e;
										}
									}
								}
							} catch (Exception e) {
								// A failure here affects only this item: its zip is deleted, the
								// trace is printed, and the loop moves on.
								if(this.zipfile!=null && this.zipfile.exists()){
									this.zipfile.delete();
								}
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				if(this.zipfile!=null && this.zipfile.exists()){
					this.zipfile.delete();
				}
				throw e;
			}
		}
		// total is written to history even when the loop was skipped, in which case it is 0.
		history.setRecords(total);
		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
		Long system = System.currentTimeMillis();
		// deleteSync stays false when the read failed, or when items existed and every attempt
		// failed without a connection error. Then lastsync and nextsync are left unchanged,
		// although the master is still saved.
		if (deleteSync) {
			// A connection error from any item outweighs successes from others: the result is 2
			// and the next sync comes one F_HOUR later instead of after the master frequency.
			if (_connectionError) {
				history.setResult(2);
				master.setNextsync(system + util_Constants.F_HOUR);
			}else{
				history.setResult(1);
				master.setNextsync(System.currentTimeMillis() + master.getFrequency());
			}
			master.setLastsync(System.currentTimeMillis());
			// reset counts runs that set deleteSync. When it passes 100 it goes back to 0 and this
			// master's history is cleaned, so starting from 0 the 101st such run triggers the
			// clean.
			master.setReset(master.getReset()+1);
			if(master.getReset()>100){
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
		}
		// Saved on every run that reaches here, including those that left the schedule unchanged.
		Helper_Sync.saveSync(context, master);
		Helper_SyncHistory.insert(context, history);
	}
	/**
	 * Loads each child collection by the incident's local id into the item itself. The export flag
	 * matters only for the photo lookup.
	 */
	private UP_EIR_Incident setDetails(Context context,UP_EIR_Incident item,boolean export){
		item.setAssets(Helper_UP_EIR_irequipment.getPush(context, item.getLocalId()));
		item.setCorrectiveaction(Helper_UP_EIR_CorrectiveActions.getPush(context, item.getLocalId(), true));
		item.setCosts(Helper_UP_EIR_cost.getPush(context, item.getLocalId()));
		item.setPpe(Helper_UP_EIR_PPE.getPush(context, item.getLocalId(), true));
		item.setSubclassification(Helper_UP_EIR_sub_classification.getPush(context, item.getLocalId(), true));
		item.setWitnesses(Helper_UP_EIR_witness.getPush(context, item.getLocalId()));
		item.setFallowupaction(Helper_UP_WO_Order.getPush(context,item.getLocalId(), false, 26));
		// Below stage 3, photos come from getPushExportPhotos with the export flag passed through,
		// and physicalfiles is 1. From stage 3 on, the plain getPush list is used and
		// physicalfiles is 0.
		if(item.getSubmitted()<3) {
			item.setPhotos(Helper_Photo.getPushExportPhotos(context, item.getLocalId(), true, 26,export));
			item.setPhysicalfiles(1);
		}else{
			item.setPhotos(Helper_Photo.getPush(context, item.getLocalId(), true, 26));
			item.setPhysicalfiles(0);
		}
		item.setConfirmations(Helper_UP_EIR_confirmation.getPush(context, item.getLocalId()));
		item.setCustomlists(Helper_UP_EIR_customlist.getPush(context, item.getLocalId(), true));
		return item;
	}
	/**
	 * Returns parked rows to the upload queue once an hour has passed since their lastSync. Any
	 * exception is only logged.
	 */
	public static void  resetAllDue(Context con){
		long system = System.currentTimeMillis();
		long hourago;
		Helper_UP_EIR_Incident obj = new Helper_UP_EIR_Incident(con);
		try {
			Cursor c1;
			// The only values above 4 that doSync sets are 5 and 6, after a successful file
			// upload.
			c1 = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, "submitted>'4' ", null, null, null, null);
			if (c1 != null) {
				UP_EIR_Incident[] SyncItems = new UP_EIR_Incident[c1.getCount()];
				int i = 0;
				c1.moveToFirst();
				while (c1.isAfterLast() == false) {
					SyncItems[i]=getFromCursor(c1);
					UP_EIR_Incident submitted=SyncItems[i];
					// one hour after the last sync
					hourago=submitted.getLastSync()+3600000L;
					// With lastSync at 1,000,000 ms, the limit is 4,600,000, and the row is reset
					// only when the current time is past that.
					if ((hourago) < system) {
						Log.i(TAG, "LAST SYNC"+(hourago)+ "<"+system);
						// 5 returns to 2 for the second file upload. Any other value, such as 6,
						// goes to 3 for the JSON push.
						if(submitted.getSubmitted()==5) {
							submitted.setSubmitted(2);
						}else{
							submitted.setSubmitted(3);
						}
						Helper_UP_EIR_Incident.Update(con, submitted);
					}else{
						Log.i(TAG , "LAST SYNC NOTHING to Update");
					}
					i++;
					c1.moveToNext();
				}
				c1.close();
			}
		} catch (Exception e) {
			Log.i(TAG , "EXCEPTION" +e.toString());
		}
	}
	/**
	 * Removes an incident the server accepted: the main row, each child table keyed by the
	 * incident id, video files on disk, photo rows and the staging folder.
	 */
	public static void deleteLocalData(Context con, Integer id) {
		Helper_UP_EIR_Incident.deleteID(con, id);
		Helper_UP_EIR_Section.deleteAID(con, id);
		Helper_UP_EIR_irequipment.deleteAID(con, id);
		Helper_UP_EIR_CorrectiveActions.deleteAID(con, id);
		Helper_UP_EIR_customlist.deleteAID(con, id);
		Helper_UP_EIR_cost.deleteAID(con, id);
		Helper_UP_EIR_PPE.deleteAID(con, id);
		Helper_UP_EIR_sub_classification.deleteAID(con, id);
		Helper_UP_EIR_witness.deleteAID(con, id);
		Helper_UP_WO_Order.deleteLIID(con,id,26);
		// Photo rows are read before deleteLIID removes them, because their file names are needed
		// to find the videos. Only mediaType 2 entries have a file deleted here.
		UP_Photo[] ui_p = Helper_Photo.getPush(con, id, false, 26);
		if (ui_p != null && ui_p.length > 0) {
			for (UP_Photo vid : ui_p) {
				if (vid.getMediaType() == 2) {
					String videoPath = util_FileSystem.getMyVideosPath(con) + vid.getFilename() + "." + vid.getFiletype();
					File file = new File(videoPath);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
		Helper_Photo.deleteLIID(con,id,26);
		Helper_UP_EIR_confirmation.deleteAID(con, id);
		// Must match the staging path that doSync builds, or the folder stays on disk.
		String mainFolder = util_FileSystem.getMyDrivePath(con) + "/Flex/PUSH/"+ "/EIR//" + id + "/";
		File wkFolder = new File(mainFolder);
		if (wkFolder.exists()) {
			try {
				util_FileSystem.delete(wkFolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Zips every incident with submitted above 0 for manual transfer. It returns SUCCESS, the
	 * no-items text or the failed-to-zip text, and rethrows any exception.
	 */
	public String doExport(Context context, ConnectionState con, SyncMaster master) throws Exception {
		boolean mPush=false;
		UP_EIR_Incident[] ui_inc= Helper_UP_EIR_Incident.getPushExport(context, "EIR");
		String msg= "SUCCESS";
		if(ui_inc!=null && ui_inc.length!=0){
			mPush=true;
		}else{
			msg=context.getResources().getString(R.string.PX_no_items_to_export);
		}
		SyncPush sync_s= new SyncPush();
		SyncPush.Request sync_rs = sync_s.new Request();
		sync_rs.setAction("upload");
		sync_rs.setType("EIR_Incident");
		if(mPush){
			try {
				for(UP_EIR_Incident export:ui_inc){
					String json_data;
					ArrayList<String> fileout = new ArrayList<>();
					// Staged under the export path, separate from the PUSH folder that doSync
					// uses.
					String folder_main = util_FileSystem.getMyExportPath(context)+"/Flex/Export/"+"/"+"EIR"+"//"+export.getLocalId()+"/";
					File wkFolder = new File(folder_main);
					if (!wkFolder.exists()) {
						wkFolder.mkdirs();
					}
					SyncPush.Files[] sync_f = new SyncPush.Files[1];
					// True selects the export form of the photo list in setDetails.
					UP_EIR_Incident want=setDetails(context,export,true);
					SyncPush sync_fa = new SyncPush();
					SyncPush.Files sync_f1= sync_fa.new Files();
					sync_f1.setData(want.toString());
					sync_f[0]=sync_f1;
					if(sync_f.length>0){
						sync_rs.setItems(sync_f);
						json_data = sync_rs.toString();
						String encrypted_json_data = util_Base64.encodeBytes(json_data.getBytes());
						fileout.add(encrypted_json_data);
					}
					String filename1 = "EIR_Incident" + ".json";
					if(fileout.size()>0){
						util_FileSystem.writeToFile(folder_main, filename1, fileout);
					}
					// This prefixed name is used only for the shared-storage zip.
					String name = util_FileSystem.getFileName_CustomFormat()+"_"+filename1+"_"+want.getLocalId()+".zip";
					String[] filezip =  util_FileSystem.getFolderFileNames(wkFolder,folder_main);
					boolean zip = false;
					// On Android 10 (Q) and later the zip goes to shared storage under the
					// prefixed name. Earlier versions write it into the export folder without the
					// prefix.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						zip = util_FileSystem.zipToSharedStorage(filezip,name,context);
					}else{
						zip = util_FileSystem.zip(filezip,util_FileSystem.getMyExportPath(context)+"/Flex/Export" + "/" + filename1+"_"+want.getLocalId()+".zip");
					}
					// Success sets exported to 1 and removes the staging folder. Failure keeps the
					// folder and sets the failure text, which stays even if later items zip fine.
					if(zip){
						want.setExported(1);
						Update(context, want);
						if (wkFolder.exists()) {
							util_FileSystem.delete(wkFolder);
						}
					}else{
						msg=context.getResources().getString(R.string.PX_failed_to_zip);
					}
				}
				// Warning 2 is set after the loop, whether or not every item zipped.
				master.setWarning(2);
				Helper_Sync.saveSync(context, master);
			} catch (Exception e) {
				e.getMessage();
				throw e;
			}
		}
		return msg;
	}
	/**
	 * Adapter for Helper_Base. The raw list must hold only UP_EIR_Incident, or toArray throws
	 * ArrayStoreException.
	 */
	@Override
	public boolean insertList(Context c, ArrayList list) {
		return insertTransferList(c, (UP_EIR_Incident[])list.toArray( new UP_EIR_Incident[list.size() ] ) );
	}
	public static boolean insertTransferList(Context c, UP_EIR_Incident[] list) {
		ContentValues[] values;
		// An empty array writes nothing. A failed bulk insert is printed and returns false.
		if (list.length == 0) {
			return true;
		}
		ArrayList<ContentValues> vList = new ArrayList<ContentValues>();
		for (UP_EIR_Incident elem : list) {
			// Passing true keeps each element's own _id in the inserted rows.
			vList.add(Helper_UP_EIR_Incident.getContentValue(elem, true));
		}
		values = vList.toArray(new ContentValues[vList.size()]);
		try {
			if (Push_EIR_Incident.bulkInsert(CGAApp.getInstance().getConnect(), values) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Counts EIR rows waiting at stage 1. Any failure, including a null cursor, is logged and
	 * gives 0.
	 */
	public static int totalCount(Context con) {
		int total = 0;
		String select;
		try {
			select = "submitted='1'"
					+ " AND module='"+"EIR"+"' ";
			Helper_UP_EIR_Incident obj = new Helper_UP_EIR_Incident(con);
			Cursor c1;
			c1 = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, select, null, null,
					null, null);
			c1.moveToFirst();
			total = c1.getInt(0);
			c1.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return total;
	}
	/**
	 * Runs the same query as totalCount and gives the same result.
	 */
	public static int totalCountPush(Context con) {
		int total = 0;
		String select;
		try {
			select = "submitted='1'"
					+ " AND module='"+"EIR"+"' ";
			Helper_UP_EIR_Incident obj = new Helper_UP_EIR_Incident(con);
			Cursor c1;
			c1 = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, select, null, null,
					null, null);
			c1.moveToFirst();
			total = c1.getInt(0);
			c1.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return total;
	}
	/**
	 * Returns rows of the given module at stages 1 to 3, in cursor order. The array is empty when
	 * none match and null when the query throws.
	 */
	public static UP_EIR_Incident[] getPush(Context con, String module) {
		UP_EIR_Incident[] value = null;
		StringBuilder uquery = new StringBuilder();
		uquery.append("submitted IN (1,2,3) ");
		uquery.append("AND module=? ");
		String select = uquery.toString();
		Helper_UP_EIR_Incident obj = new Helper_UP_EIR_Incident(con);
		try {
			Cursor c1;
			c1 = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, select, new String[] { module }, null, null, null);
			if (c1 != null) {
				UP_EIR_Incident[] SyncItems = new UP_EIR_Incident[c1.getCount()];
				int i = 0;
				c1.moveToFirst();
				while (c1.isAfterLast() == false) {
					SyncItems[i]=getFromCursor(c1);
					i++;
					c1.moveToNext();
				}
				c1.close();
				value=SyncItems;
			}
		} catch (Exception e) {
			Log.i(TAG , "EXCEPTION" +e.toString());
		}
		return value;
	}
	/**
	 * Matches any submitted value above 0, so parked stages 5 and 6 are included. It follows the
	 * same null and empty rules as getPush.
	 */
	public static UP_EIR_Incident[] getPushExport(Context con, String module) {
		UP_EIR_Incident[] value = null;
		StringBuilder uquery = new StringBuilder();
		uquery.append("submitted>'0' ");
		uquery.append(" AND module=? ");
		String select = uquery.toString();
		Helper_UP_EIR_Incident obj = new Helper_UP_EIR_Incident(con);
		try {
			Cursor c1;
			c1 = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, select, new String[] { module }, null, null, null);
			if (c1 != null) {
				UP_EIR_Incident[] SyncItems = new UP_EIR_Incident[c1.getCount()];
				int i = 0;
				c1.moveToFirst();
				while (!c1.isAfterLast()) {
					SyncItems[i] = getFromCursor(c1);
					i++;
					c1.moveToNext();
				}
				c1.close();
				value = SyncItems;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return value;
	}
	/**
	 * Lists incidents that have been both submitted and exported, newest datereported first. It
	 * returns null when the query throws.
	 */
	public static ArrayList<UP_EIR_Incident> getExported(Context con) {
		ArrayList<UP_EIR_Incident> value = null;
		Helper_UP_EIR_Incident obj = new Helper_UP_EIR_Incident(con);
		try {
			Cursor c1 = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'0' AND exported>'0'", null, null, null, "datereported DESC ");
			if (c1 != null) {
				ArrayList<UP_EIR_Incident> SyncItems = new ArrayList<>();
				c1.moveToFirst();
				while (!c1.isAfterLast()) {
					SyncItems.add(getFromCursor(c1));
					c1.moveToNext();
				}
				c1.close();
				value = SyncItems;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return value;
	}
	/**
	 * Uses the same filter as getExported. It returns 0 on any failure.
	 */
	public static int getExportedListCount(Context con) {
		int value = 0;
		String select = "submitted>'0' AND exported>'0'";
		Helper_UP_EIR_Incident obj = new Helper_UP_EIR_Incident(con);
		try {
			Cursor c1 = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, select, null, null, null, null);
			c1.moveToFirst();
			value = c1.getInt(0);
			c1.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return value;
	}
	/**
	 * Returns unsubmitted rows (submitted 0) owned by pid in the given module, newest datereported
	 * first.
	 */
	public static ArrayList<UP_EIR_Incident> getPending(Context con,int pid, String module) {
		ArrayList<UP_EIR_Incident> value = null;
		String select = "submitted='0' AND owner='"+pid+"' AND module=?";
		Helper_UP_EIR_Incident obj = new Helper_UP_EIR_Incident(con);
		try {
			Cursor c1;
			c1 = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, select,new String[] { module }, null, null, "datereported DESC ");
			if (c1 != null) {
				ArrayList<UP_EIR_Incident> SyncItems = new ArrayList<>();
				c1.moveToFirst();
				while (c1.isAfterLast() == false) {
					SyncItems.add(getFromCursor(c1));
					c1.moveToNext();
				}
				c1.close();
				value=SyncItems;
			}
		} catch (Exception e) {
			Log.i(TAG , "EXCEPTION" +e.toString());
		}
		return value;
	}
	/**
	 * Puts every submitted EIR incident back to stage 1, so the next doSync starts the file upload
	 * again, and clears the master warning. With nothing submitted, the master is not saved.
	 */
	public static void resetSubmitt(Context con,SyncMaster master) {
		UP_EIR_Incident[] export_t = Helper_UP_EIR_Incident.getPushExport(con, "EIR");
		if (export_t != null && export_t.length>0) {
			for(UP_EIR_Incident submitted:export_t){
				submitted.setSubmitted(1);
				Helper_UP_EIR_Incident.Update(con, submitted);
			}
			master.setWarning(0);
			Helper_Sync.saveSync(con, master);
		}
	}
	/**
	 * When no row matches, getFromCursor sees a count of 0 and returns null. A failed query also
	 * ends in null.
	 */
	public static UP_EIR_Incident getIncident(Context con, int id) {
		String select = "_id" + "=\'" + id + "'";
		Helper_UP_EIR_Incident obj = new Helper_UP_EIR_Incident(con);
		try {
			Cursor c1;
			c1 = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, select, null, null, null, null);
			if (c1 != null) {
				UP_EIR_Incident nitem;
				c1.moveToFirst();
				nitem = getFromCursor(c1);
				c1.close();
				return nitem;
			}
		} catch (Exception e) {
			Log.i(TAG , "EXCEPTION" +e.toString());
		}
		return null;
	}
	/**
	 * Reads only the current row, so callers must have moved the cursor onto one first. Date
	 * columns are read as int and lastSync as long.
	 */
	private static UP_EIR_Incident getFromCursor(Cursor c) {
		if (c.getCount() == 0)
			return null;
		UP_EIR_Incident slm = new UP_EIR_Incident();
		slm.setLocalId(c.getInt(c.getColumnIndex("_id")));
		slm.setTypeid(c.getInt(c.getColumnIndex("typeid")));
		slm.setRr(c.getInt(c.getColumnIndex("rr")));
		slm.setRc(c.getInt(c.getColumnIndex("rc")));
		slm.setRl(c.getInt(c.getColumnIndex("rl")));
		slm.setProjectid(c.getInt(c.getColumnIndex("projectid")));
		slm.setLocid(c.getInt(c.getColumnIndex("locid")));
		slm.setDatereported(c.getInt(c.getColumnIndex("datereported")));
		slm.setIncidentdate(c.getInt(c.getColumnIndex("incidentdate")));
		slm.setModule(c.getString(c.getColumnIndex("module")));
		slm.setCompany(c.getInt(c.getColumnIndex("company")));
		slm.setEmployeeid(c.getInt(c.getColumnIndex("employeeid")));
		slm.setRiskrational(c.getString(c.getColumnIndex("riskrational")));
		slm.setWorklocation(c.getString(c.getColumnIndex("worklocation")));
		slm.setCacomments(c.getString(c.getColumnIndex("cacomments")));
		slm.setWeather(c.getString(c.getColumnIndex("weather")));

		slm.setDescription(c.getString(c.getColumnIndex("description")));
		slm.setEquipdamage(c.getInt(c.getColumnIndex("equipdamage")));
		slm.setEquipdamagedescription(c.getString(c.getColumnIndex("equipdamagedescription")));
		slm.setExequipdamage(c.getInt(c.getColumnIndex("exequipdamage")));
		slm.setExequipdamagedescription(c.getString(c.getColumnIndex("exequipdamagedescription")));
		slm.setComments(c.getString(c.getColumnIndex("comments")));
		slm.setStatus(c.getInt(c.getColumnIndex("status")));
		slm.setOwner(c.getInt(c.getColumnIndex("owner")));
		slm.setCompleteddate(c.getInt(c.getColumnIndex("completeddate")));
		slm.setInvestigatedby(c.getInt(c.getColumnIndex("investigatedby")));
		slm.setInvestigateddate(c.getInt(c.getColumnIndex("investigateddate")));
		slm.setMedicalid(c.getInt(c.getColumnIndex("medicalid")));
		slm.setIncidetntypeid(c.getInt(c.getColumnIndex("incidetntypeid")));
		slm.setExternalid(c.getInt(c.getColumnIndex("externalid")));

		slm.setSubmitted(c.getInt(c.getColumnIndex("submitted")));
		slm.setExported(c.getInt(c.getColumnIndex("exported")));
		slm.setLastSync(c.getLong(c.getColumnIndex("lastSync")));
		return slm;
	}
	/**
	 * Mirrors getFromCursor column for column. The id flag adds _id, so Update and
	 * insertTransferList keep the local id, while Save leaves it out for the database to assign.
	 */
	private static ContentValues getContentValue(UP_EIR_Incident value,
												 boolean id) {
		ContentValues v = new ContentValues();
		if (id) {
			v.put("_id", value.getLocalId());
		}
		v.put("typeid", value.getTypeid());
		v.put("module", value.getModule());
		v.put("rr", value.getRr());
		v.put("rc", value.getRc());
		v.put("rl", value.getRl());
		v.put("projectid", value.getProjectid());
		v.put("locid", value.getLocid());
		v.put("datereported", value.getDatereported());
		v.put("incidentdate", value.getIncidentdate());
		v.put("company", value.getCompany());
		v.put("employeeid", value.getEmployeeid());
		v.put("riskrational", value.getRiskrational());
		v.put("worklocation", value.getWorklocation());
		v.put("cacomments", value.getCacomments());
		v.put("weather", value.getWeather());
		v.put("description", value.getDescription());
		v.put("equipdamage", value.getEquipdamage());
		v.put("equipdamagedescription", value.getEquipdamagedescription());
		v.put("exequipdamage", value.getExequipdamage());
		v.put("exequipdamagedescription", value.getExequipdamagedescription());
		v.put("comments", value.getComments());
		v.put("status", value.getStatus());
		v.put("owner", value.getOwner());
		v.put("completeddate", value.getCompleteddate());
		v.put("investigatedby", value.getInvestigatedby());
		v.put("investigateddate", value.getInvestigateddate());
		v.put("medicalid", value.getMedicalid());
		v.put("incidetntypeid", value.getIncidetntypeid());
		v.put("externalid", value.getExternalid());
		v.put("submitted", value.getSubmitted());
		v.put("exported", value.getExported());
		v.put("lastSync", value.getLastSync());
		return v;
	}
	/**
	 * Empties the table and returns the number of rows deleted, or 0 on an exception. Child tables
	 * are not touched.
	 */
	public static int deleteAllRows(Context con) {
		int value = 0;
		try {
			value = CGAApp.getInstance().getConnect().delete("UP_EIR_incident", null, null);
		} catch (Exception e) {
			Log.i(TAG , "EXCEPTION" +e.toString());
		}
		return value;
	}
	/**
	 * Deletes only the main row. deleteLocalData is the path that also clears child rows and
	 * files.
	 */
	public static int deleteID(Context con, int lItemId) {
		int value = 0;
		try {
			value = CGAApp.getInstance().getConnect().delete("UP_EIR_incident", "_id" + "=" + lItemId, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return value;
	}
	/**
	 * Returns the new row id, or 0 when an exception was caught.
	 */
	public static long Save(Context con, UP_EIR_Incident value) {
		long rowId = 0;
		try {
			ContentValues initialValues = getContentValue(value, false);
			rowId = CGAApp.getInstance().getConnect().insert("UP_EIR_incident", null, initialValues);
		} catch (Exception e) {
			Log.i(TAG , "EXCEPTION" +e.toString());
		}
		return rowId;
	}
	/**
	 * Matches on the local id and writes every column, so the stored row takes all of the object's
	 * current values. It returns the rows changed, or 0 on an exception.
	 */
	public static int Update(Context context, UP_EIR_Incident value) {
		int rowId = 0;
		ContentValues initialValues = getContentValue(value, true);
		try {
			rowId = CGAApp.getInstance().getConnect().update("UP_EIR_incident", initialValues, "_id" + "=" + value.getLocalId(), null);
		} catch (Exception e) {
			Log.i(TAG , "EXCEPTION" +e.toString());
		}
		return rowId;
	}
}
