/*
 * Queues SNG work orders in the UP_SNG_WO_workorder SQLite table and pushes them to the server,
 * deleting each one with its child rows and files once it is accepted. doSync reads pending rows
 * through getPush, fills in photos, elements, comments, CC entries and signatures from the sibling
 * helpers, and sends each order on its own: as a zipped base64 file while its suibmitted counter
 * is 1 or 2, and through pushSync once it reaches 3. Outcomes are written back with Update or
 * cleared with deleteLocalData, then the SyncMaster and SyncHistory are saved. Query methods share
 * the static sqlBuilder, so each one builds an instance first to set it up.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sng.UP_SNG_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sng.UP_SNG_WO_photo;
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

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Helper_UP_SNG_WO_Order implements Helper_Base {

	public static String TAG = Helper_UP_SNG_WO_Order.class.getSimpleName();

	/**
	 * Shared by all static queries; only the Context constructor creates it, which is why every
	 * query method calls that constructor before use and why the no-argument constructor leaves it
	 * unset.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_UP_SNG_WO_Order() {
	}

	/**
	 * Replaces the shared static builder with a fresh one bound to the work-order table, so each
	 * call starts from a builder with no state left over from an earlier query.
	 */
	public Helper_UP_SNG_WO_Order(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_SNG_WO_workorder");
	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		return true;
	}

	/**
	 * Holds the zip being built for the current order. It is a field so both catch blocks in
	 * doSync can remove a half-written or unsent zip; after the loop it still points at the last
	 * order's zip.
	 */
	File zipfile;

	/**
	 * Runs one upload pass over the queue. When getPush returns null because of a read failure, or
	 * returns an empty array, the loop is skipped and only the bookkeeping at the end runs.
	 */
	public void doSync(Context context, ConnectionState _state,
			SyncMaster _sync, SyncHistory _history, Boolean _manualSync)
			throws Exception {
		UP_SNG_WO_WorkOrder[] objects = getPush(context);
		boolean save = false;
		// Set when a 99059 response comes back; at the end it only changes the history result and
		// the next-sync time.
		boolean isw = false;
		if (objects != null && objects.length != 0) {
			save = true;
		}

		// One request object is reused for every order; setItems replaces its items each time, so
		// each push carries a single order.
		SyncPush object = new SyncPush();
		SyncPush.Request pushRequest = object.new Request();
		pushRequest.setAction("upload");
		pushRequest.setType("SNG_New");
		int records = 0;
		// Decides whether lastsync, nextsync and the reset counter move at the end of the pass.
		boolean update = false;

		if (save) {
			try {
				for (UP_SNG_WO_WorkOrder itm : objects) {

					SyncPush.Files item = object.new Files();

					// Child rows are loaded by the order's local id and attached before toString
					// is taken as the payload.
					itm.setPhotos(Helper_UP_SNG_WO_Photo.getLocalPush(context,
							itm.getLocalId()));
					itm.setElements(Helper_UP_SNG_WO_Element.getLocalPush(
							context, itm.getLocalId()));
					itm.setComments(Helper_UP_SNG_WO_Comment.getLocalPush(
							context, itm.getLocalId()));
					itm.setInterested(Helper_UP_SNG_WO_CC.getLocalPush(context,
							itm.getLocalId()));
					itm.setSignatures(Helper_UP_SNG_WO_Signature.getLocalPush(
							context, itm.getLocalId()));

					item.setData(itm.toString());
					Log.i("PUSH", itm.toString());
					SyncPush.Files[] itemArray = { item };

					if (itemArray.length > 0) {
						pushRequest.setItems(itemArray);

						String pushString = pushRequest.toString();
						// after repeated attempts the order is pushed as a sync request instead of a zip upload
						if (itm.getSubmitted() >= 3) {
							SyncPush.Response response = util_Network.pushSync(
									_state, pushString);
							// A null response leaves the order and its counter unchanged, so it is
							// sent through pushSync again at attempt 3 on the next run.
							if (response != null) {
								if (response.getFiles() != null) {
									for (SyncPush.PushResult res : response
											.getFiles()) {
										// Each per-file result carries its own local id, and only
										// a result of 1 removes that order together with its
										// children and files.
										if (res.getResult() == 1) {
											records++;
											deleteLocalData(context,
													res.getLocalid());
											update = true;
										} else {

											// A rejected result moves the counter from 3 to 4,
											// which falls outside the IN (1,2,3) filter of
											// getPush. The order is not sent again until
											// resetSubmitt sets it back to 1. Reaching exactly 4
											// raises the warning and an API-failed event once.
											int count = itm.getSubmitted() + 1;
											itm.setSubmitted(count);
											Helper_UP_SNG_WO_Order.Update(
													context, itm);

											if (count == 4) {
												_sync.setWarning(1);
												Helper_Events.createApiFailedEvent(
														context,
														"SNG_New");
											}
										}
										records++;
									}
								} else if (response.getResult() == 99059) {
									update = true;
									isw = true;
								} else {
									// Any other response without files counts as a failed attempt,
									// just as in the per-file branch.
									int count = itm.getSubmitted() + 1;
									itm.setSubmitted(count);
									Helper_UP_SNG_WO_Order.Update(context, itm);

									if (count == 4) {
										_sync.setWarning(1);
										Helper_Events.createApiFailedEvent(
												context,
												"SNG_New");
									}
								}
							}
						} else {
							try {
								Log.i(TAG, "_WORKDIN_TASK.getSubmitted() zip"
										+ itm.getSubmitted());
								// The whole request string is base64-encoded and becomes the text
								// entry of the zip.
								StringBuilder sb = new StringBuilder();
								String fileCont = util_Base64.encodeBytes(pushString.getBytes());
								sb.append(fileCont);
								String dir = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/";

							File file = new File(dir);
							boolean created;

							// The ZIP2 directory is deleted and recreated for each order, so only
							// the current order's zip is there during its upload. If the directory
							// cannot be created, the order is skipped and its counter is left
							// unchanged.
							if (!file.exists()) {
								created = file.mkdirs();
							} else {
								try {
									util_FileSystem.delete(file);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								created = file.mkdir();
							}

							if (created) {

								// Example: local id 42 gives 42_ followed by the name from
								// getFileName_CustomFormat, as a .zip holding one entry with the
								// same stem and a .txt ending.
								String item_detail = (itm.getLocalId() + "_" + util_FileSystem.getFileName_CustomFormat());
								String zipName = item_detail + ".zip";
								zipfile = new File(file, zipName);
								FileOutputStream fos = new FileOutputStream(zipfile);
								ZipOutputStream zos = new ZipOutputStream(fos);

								String entry = item_detail + ".txt";
								ZipEntry ze = new ZipEntry(entry);
								zos.putNextEntry(ze);
								byte[] readBuffer = sb.toString().getBytes();
								zos.write(readBuffer, 0, readBuffer.length);
								zos.closeEntry();
								zos.close();

								// A zip that is missing after writing counts as a failed attempt,
								// and the server is never contacted for it.
								if (!zipfile.exists()) {
									itm.setSubmitted(itm.getSubmitted() + 1);
									Helper_UP_SNG_WO_Order.Update(context, itm);
									records++;
								} else {
									SyncPush.Response response = util_Network.uploadFile(zipfile.getAbsolutePath(), _state);
									if (response != null) {
										if (response.getResult() == 99059) {
											update = true;
											isw = true;
										}

										// A 99059 response neither bumps this order's counter nor
										// deletes its zip. Later responses are still recorded.
										if (response.getResult() != 99059) {
											// A result of 1 parks the order at 5 (first attempt)
											// or 6, outside getPush, until zipStatus deletes it.
											// Any other result advances the counter, so after
											// two failed zip uploads the order reaches 3 and is
											// sent through pushSync.
											if (response.getResult() == 1) {
												update = true;
												itm.setSubmitted(itm.getSubmitted() == 1 ? 5 : 6);
											} else {
												itm.setSubmitted(itm.getSubmitted() + 1);
											}
											Helper_UP_SNG_WO_Order.Update(context, itm);
											if (zipfile.exists()) {
												zipfile.delete();
											}
											records++;
										}
									} else {
										// No response: the zip is removed but the counter stays,
										// so the same attempt number is tried on the next run.
										if (zipfile != null && zipfile.exists()){
											zipfile.delete();
										}
									}
								}
							}
							} catch (Exception ex) {
								// Errors on the zip path are logged for this order only, and the
								// loop carries on with the next order.
								if (zipfile != null && zipfile.exists()){
									zipfile.delete();
								}
								ex.printStackTrace();
							}
						}
					}
				}
			} catch (Exception ex) {
				// Errors from loading child rows or from the pushSync path end the whole pass. The
				// current zip is removed and the exception propagates, so saveSync and the history
				// insert below never run.
				if (zipfile != null && zipfile.exists()){
					zipfile.delete();
				}
				throw ex;
			}
		} else {
			// An empty queue still counts as a successful run, so the next-sync time keeps moving
			// forward. A failed read (null) does not.
			update = objects != null;
		}

		// Fields below are written only on a completed pass, after all orders have been handled.
		_history.setRecords(records);
		_sync.setSearchname(util_Customer.replaceVariables(context,
				_sync.getDisplayname()));
		Long time = System.currentTimeMillis();
		if (update) {
			if (isw) {
				_history.setResult(2);
				// A 99059 response outranks successes in the same pass: the result becomes 2 and
				// the retry is set one hour out instead of at the normal frequency.
				_sync.setNextsync(time + util_Constants.F_HOUR);
			} else {
				_history.setResult(1);
				_sync.setNextsync(System.currentTimeMillis()
						+ _sync.getFrequency());
			}
			_sync.setLastsync(System.currentTimeMillis());
			_sync.setReset(_sync.getReset() + 1);

			// Counts updated runs and wraps on the 101st. Example: reset 100 becomes 101, passes
			// the check, is set to 0, and the stored history for this sync name is trimmed.
			if (_sync.getReset() > 100) {
				_sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, _sync.getName());
			}
		}

		Helper_Sync.saveSync(context, _sync);
		Helper_SyncHistory.insert(context, _history);
	}

	/**
	 * Counts rows whose status is '1'; any query error is logged and 0 is returned.
	 */
	public static int totalCount(Context _context) {
		int count = 0;
		try {
			new Helper_UP_SNG_WO_Order(_context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), new String[] { "count(*) AS count" },
					"status='1'", null, null, null, null);

			c.moveToFirst();
			count = c.getInt(0);
			c.close();

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return count;
	}

	/**
	 * Counts only orders on their first attempt (suibmitted 1), not those at 2 or 3 that getPush
	 * also sends.
	 */
	public static int totalCountPush(Context _context) {
		int count = 0;
		try {
			new Helper_UP_SNG_WO_Order(_context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), new String[] { "count(*) AS count" },
					"suibmitted='1'", null, null, null, null);

			c.moveToFirst();
			count = c.getInt(0);
			c.close();

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return count;
	}

	/**
	 * Counts orders with suibmitted above 0 that doExport has already marked exported; returns 0
	 * on error.
	 */
	public static int getExportedListCount(Context _context) {
		int count = 0;
		new Helper_UP_SNG_WO_Order(_context);
		try {

			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), new String[] { "count(*) AS count" },
					"suibmitted>'0' AND exported='1'", null, null, null, null);

			c.moveToFirst();
			count = c.getInt(0);
			c.close();

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return count;
	}

	/**
	 * Runs a caller-supplied raw where clause and order-by and maps every row. Returns an empty
	 * list when no rows match and null when the query throws.
	 */
	public static ArrayList<UP_SNG_WO_WorkOrder> _execute(Context _context,
			String where, String orderBy) {
		new Helper_UP_SNG_WO_Order(_context);

		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, where, null, null, null, orderBy);
			if (c != null) {
				ArrayList<UP_SNG_WO_WorkOrder> output = new ArrayList<UP_SNG_WO_WorkOrder>();
				c.moveToFirst();

				while (!c.isAfterLast()) {
					output.add(getFromCursor(c));
					c.moveToNext();
				}

				c.close();
				return output;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Deletes only the work-order rows by id; child rows and files stay, unlike in
	 * deleteLocalData.
	 */
	public static void clearIDS(Context _context, ArrayList<Integer> ids) {
		for (Integer id : ids) {
			deleteID(_context, id);
		}
	}

	/**
	 * The all flag adds _id, which Update needs for a full-row rewrite; Save passes false so the
	 * insert does not set _id itself.
	 */
	private static ContentValues getContentValue(UP_SNG_WO_WorkOrder object,
			Boolean all) {
		ContentValues tableData = new ContentValues();

		if (all)
			tableData.put("_id",
					object.getLocalId());
		tableData.put("projectid",
				object.getProjectid());
		tableData.put("locid",
				object.getLocid());
		tableData.put("category",
				object.getCategory());
		tableData.put("source",
				object.getSource());
		tableData.put("sourceid",
				object.getSourceid());
		tableData.put("name",
				object.getName());
		tableData.put("description",
				object.getDescription());
		tableData.put("startdate",
				object.getStartdate());
		tableData.put("duedate",
				object.getDuedate());

		tableData.put("creator",
				object.getCreator());
		tableData.put("companyid",
				object.getCompanyid());

		tableData.put("owner",
				object.getOwner());
		tableData.put("priority",
				object.getPriority());

		tableData.put("status",
				object.getStatus());
		tableData.put("completedate",
				Long.valueOf(object.getCompletedate()));
		tableData.put("suibmitted",
				object.getSubmitted());
		
		tableData.put(
				"confidential",
				object.getConfidential());
		
		tableData.put("iconId",
				object.getIconId());
		tableData.put("map_x",
				object.getMap_x());
		tableData.put("map_y",
				object.getMap_y());

		tableData.put("mapId",
				object.getMapId());
		tableData.put("data",
				object.getData());
		tableData.put("filename",
				object.getFilename());
		tableData.put("sngstageId",
				object.getSngstageId());
		tableData.put(
				"orginalMapId",
				object.getOrginalMapId());
		tableData.put(
				"exported",
				object.getExported());
		
		return tableData;
	}

	/**
	 * Writes every order with suibmitted above 0, children included, to Flex/Export/SNG_New, one
	 * serialised order per line, replacing any earlier file. Each order is marked exported and
	 * saved before the file is written, so a write failure leaves them marked, and the rethrown
	 * exception reaches the caller. A non-empty export sets warning 2, which resetSubmitt clears
	 * to 0.
	 */
	public void doExport(Context context, ConnectionState _state,
			SyncMaster sync) throws Exception {
		UP_SNG_WO_WorkOrder[] objects = getPushExport(context);
		boolean save = false;

		if (objects != null && objects.length != 0) {
			save = true;
		}

		if (save) {
			try {
				String dir = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

				ArrayList<String> arrayString = new ArrayList<String>();

				SyncPush object = new SyncPush();
				SyncPush.Files[] itemArray = new SyncPush.Files[objects.length];

				int index = 0;

				for (UP_SNG_WO_WorkOrder itm : objects) {
					itm.setPhotos(Helper_UP_SNG_WO_Photo.getLocalPush(context,
							itm.getLocalId()));
					itm.setElements(Helper_UP_SNG_WO_Element.getLocalPush(
							context, itm.getLocalId()));
					itm.setComments(Helper_UP_SNG_WO_Comment.getLocalPush(
							context, itm.getLocalId()));
					itm.setInterested(Helper_UP_SNG_WO_CC.getLocalPush(context,
							itm.getLocalId()));
					itm.setSignatures(Helper_UP_SNG_WO_Signature.getLocalPush(
							context, itm.getLocalId()));

					SyncPush.Files item = object.new Files();
					item.setData(itm.toString());
					itemArray[index] = item;
					index++;

					arrayString.add(itm.toString());
					itm.setExported(1);
					Helper_UP_SNG_WO_Order.Update(context, itm);
				}
				if (arrayString.size() > 0) {

					File filedir = new File(dir);
					if (!filedir.exists())
						filedir.mkdirs();

					File file = new File(dir, "SNG_New");
					if (file.exists())
						file.delete();

					FileWriter fw = new FileWriter(file);
					BufferedWriter bw = new BufferedWriter(fw);
					for (String s : arrayString) {
						bw.write(s);
						bw.newLine();
					}

					bw.close();
					sync.setWarning(2);
					Helper_Sync.saveSync(context, sync);
				}

			} catch (Exception ex) {
				throw ex;
			}
		}
	}

	/**
	 * Selects every order with suibmitted above 0, including those getPush skips: 4 after a
	 * pushSync failure, and 5 or 6 once parked. No map data is loaded. Returns null on a query
	 * error.
	 */
	public static UP_SNG_WO_WorkOrder[] getPushExport(Context _context) {
		new Helper_UP_SNG_WO_Order(_context);

		UP_SNG_WO_WorkOrder[] output = null;

		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null,
					"suibmitted>'0'  ", null, null, null, null);
			if (c != null) {
				output = new UP_SNG_WO_WorkOrder[c.getCount()];
				int index = 0;
				c.moveToFirst();

				while (!c.isAfterLast()) {
					UP_SNG_WO_WorkOrder smliItm = getFromCursor(c);

					output[index] = smliItm;
					index++;
					c.moveToNext();
				}

				c.close();
				return output;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Selects orders at attempt 1, 2 or 3. When an order names a file that exists under Flex/MAP,
	 * the encoded file content replaces its stored data for this push; otherwise the stored data
	 * is sent as it is.
	 */
	public static UP_SNG_WO_WorkOrder[] getPush(Context _context) {
		new Helper_UP_SNG_WO_Order(_context);

		UP_SNG_WO_WorkOrder[] output = null;

		try {
			Cursor c = sqlBuilder
					.query(CGAApp
							.getInstance().getConnect(),
							null,
							"suibmitted IN (1,2,3)  ", null, null, null, null);
			if (c != null) {
				output = new UP_SNG_WO_WorkOrder[c.getCount()];
				int index = 0;
				c.moveToFirst();

				while (!c.isAfterLast()) {
					UP_SNG_WO_WorkOrder smliItm = getFromCursor(c);

					if (smliItm.getFilename() != null
							&& !smliItm.getFilename().equalsIgnoreCase("")) {
						String fullPath = util_FileSystem.getMyDrivePath(_context)
								+ "/Flex/MAP/" + smliItm.getFilename();
						File imageFile = new File(fullPath);
						if (imageFile.exists()) {
							String data = util_Photo
									.encodeVideo(imageFile);
							smliItm.setData(data);
						}
					}

					output[index] = smliItm;
					index++;
					c.moveToNext();
				}

				c.close();
				return output;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Reads the row at the cursor's current position, which callers set with moveToFirst or
	 * moveToNext. An empty cursor yields null, which getID passes on to its caller.
	 */
	private static UP_SNG_WO_WorkOrder getFromCursor(Cursor c) {
		if (c.getCount() == 0)
			return null;
		else {
			UP_SNG_WO_WorkOrder output = new UP_SNG_WO_WorkOrder();

			output.setLocalId(c.getInt(c
					.getColumnIndex("_id")));
			output.setProjectid(c
					.getInt(c
							.getColumnIndex("projectid")));

			output.setLocid(c
					.getInt(c
							.getColumnIndex("locid")));
			output.setCategory(c
					.getInt(c
							.getColumnIndex("category")));
			output.setSource(c
					.getString(c
							.getColumnIndex("source")));
			output.setSourceid(c
					.getString(c
							.getColumnIndex("sourceid")));
			output.setName(c
					.getString(c
							.getColumnIndex("name")));

			output.setDescription(c
					.getString(c
							.getColumnIndex("description")));
			output.setStartdate(c
					.getLong(c
							.getColumnIndex("startdate")));
			output.setDuedate(c
					.getLong(c
							.getColumnIndex("duedate")));

			output.setCreator(c
					.getInt(c
							.getColumnIndex("creator")));
			output.setCompanyid(c
					.getInt(c
							.getColumnIndex("companyid")));

			output.setOwner(c
					.getInt(c
							.getColumnIndex("owner")));
			output.setPriority(c
					.getInt(c
							.getColumnIndex("priority")));

			output.setStatus(c
					.getInt(c
							.getColumnIndex("status")));
			output.setCompletedate(c
					.getInt(c
							.getColumnIndex("completedate")));
			output.setSubmitted(c
					.getInt(c
							.getColumnIndex("suibmitted")));
			
			output.setConfidential(c
					.getInt(c
							.getColumnIndex("confidential")));
			
			output.setIconId(c
					.getInt(c
							.getColumnIndex("iconId")));
			output.setMap_x(c
					.getString(c
							.getColumnIndex("map_x")));
			output.setMap_y(c
					.getString(c
							.getColumnIndex("map_y")));

			output.setMapId(c
					.getInt(c
							.getColumnIndex("mapId")));

			output.setData(c
					.getString(c
							.getColumnIndex("data")));
			output.setFilename(c
					.getString(c
							.getColumnIndex("filename")));
			output.setSngstageId(c
					.getInt(c
							.getColumnIndex("sngstageId")));
			output.setOrginalMapId(c
					.getInt(c
							.getColumnIndex("orginalMapId")));
			output.setExported(c
					.getInt(c
							.getColumnIndex("exported")));


			return output;
		}
	}

	/**
	 * Clears only the work-order table; child tables and files are left in place.
	 */
	public static int deleteAllRows(Context _context) {
		int deleteCount = 0;
		try {
			deleteCount = CGAApp.getInstance()
					.getConnect()
					.delete("UP_SNG_WO_workorder", null,
							null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return deleteCount;
	}

	/**
	 * The condition is built from the integer directly; deleteIDs binds a string id as an argument
	 * instead.
	 */
	public static int deleteID(Context context, int localId) {
		int deleteCount = 0;
		String condition = "_id="
				+ localId;
		try {
			deleteCount = CGAApp
					.getInstance()
					.getConnect()
					.delete("UP_SNG_WO_workorder",
							condition, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return deleteCount;
	}

	public static int deleteIDs(Context context, String localId) {
		int deleteCount = 0;
		String condition = "_id=?";
		try {
			deleteCount = CGAApp
					.getInstance()
					.getConnect()
					.delete("UP_SNG_WO_workorder",
							condition, new String[] { localId });
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return deleteCount;
	}

	/**
	 * Inserts without _id and returns the id that the insert call reports, or 0 if it throws.
	 */
	public static long Save(Context context, UP_SNG_WO_WorkOrder object) {
		long itemId = 0;
		try {
			ContentValues tableData = getContentValue(object, false);
			itemId = CGAApp
					.getInstance()
					.getConnect()
					.insert("UP_SNG_WO_workorder", null,
							tableData);

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return itemId;
	}

	/**
	 * Rewrites every column of the row whose _id matches, including the counter that doSync uses
	 * to choose the upload route. Returns the number of rows changed, or 0 on error.
	 */
	public static int Update(Context context, UP_SNG_WO_WorkOrder object) {
		L.d("WO", object.toString());
		int update_rec = 0;

		String argument = "_id='"
				+ object.getLocalId() + "'";
		ContentValues tableData = getContentValue(object, true);
		try {
			update_rec = CGAApp
					.getInstance()
					.getConnect()
					.update("UP_SNG_WO_workorder",
							tableData, argument, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return update_rec;
	}

	/**
	 * Sets every order with suibmitted above 0 back to 1, so the next doSync retries each one
	 * through the zip route from the start, and clears the warning. Nothing is saved when no such
	 * order exists.
	 */
	public static void resetSubmitt(Context context, SyncMaster sync) {
		UP_SNG_WO_WorkOrder[] objects = getPushExport(context);

		if (objects != null && objects.length > 0) {
			for (UP_SNG_WO_WorkOrder step : objects) {
				step.setSubmitted(1);
				Update(context, step);
			}

			sync.setWarning(0);
			Helper_Sync.saveSync(context, sync);
		}
	}

	/**
	 * Returns null when no row has this id, because getFromCursor returns null for an empty
	 * cursor.
	 */
	public static UP_SNG_WO_WorkOrder getID(Context _context, int localId) {
		String where = "_id='"
				+ localId + "'";
		new Helper_UP_SNG_WO_Order(_context);
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, where, null, null, null, null);

			if (c != null) {
				c.moveToFirst();

				UP_SNG_WO_WorkOrder itm = getFromCursor(c);

				c.close();

				return itm;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return null;
	}

	/**
	 * Removes one order together with its files and child rows. Photo rows are read first because
	 * their filenames locate the media: type 4 under the other-files path and type 2 under the
	 * videos path. Files of other types are not removed here.
	 */
	public static void deleteLocalData(Context context, Integer _localid) {
		UP_SNG_WO_WorkOrder objects = getID(context, _localid);
		String filename = " ";
		if(objects != null) {
			filename = objects.getFilename();
		}

		if (filename != null && !filename.equalsIgnoreCase("")) {
			String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Flex/MAP/"+filename;
			File toDeleteFile = new File(filePath);
			if (toDeleteFile.exists()) {
				toDeleteFile.delete();
			} else {
				L.i("PUSH_RESULT", "toDeleteFile not exist ");	
			}
		}

		UP_SNG_WO_photo[] photos = Helper_UP_SNG_WO_Photo.getLocalPush(context,
				_localid);
		if (photos != null && photos.length > 0) {
			for (UP_SNG_WO_photo photo : photos) {
				if (photo.getFilename() != null
						&& !photo.getFilename().equalsIgnoreCase("") && photo.getMediaType() == 4) {
					String fullPath = util_FileSystem.getMyOtherFilesPath(context) + photo.getFilename();

					Log.i(TAG, "fullPath to delete" + fullPath);
					File fieleToDelete = new File(fullPath);
					if (fieleToDelete.exists()) {
						fieleToDelete.delete();
						Log.i(TAG, "fieleToDelete.delete()");
					}
				}

				if (photo.getMediaType() == 2) {
					String fullPath = util_FileSystem.getMyVideosPath(context) + photo.getFilename();
					File fieleToDelete = new File(fullPath);
					if (fieleToDelete.exists()) {
						fieleToDelete.delete();
					}
				}
			}
		}

		// Row deletes run last, after every file path has been read from those rows.
		Helper_UP_SNG_WO_Order.deleteID(context, _localid);
		Helper_UP_SNG_WO_Photo.deleteLIID(context, _localid);
		Helper_UP_SNG_WO_Element.deleteLIID(context, _localid);
		Helper_UP_SNG_WO_Comment.deleteLIID(context, _localid);
		Helper_UP_SNG_WO_CC.deleteLIID(context, _localid);
		Helper_UP_SNG_WO_Signature.deleteLIID(context, _localid);
	}

}
