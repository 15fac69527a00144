/*
 * Keeps the local project map table in step with the server and stores each map's file on the
 * device. doSync pages through download requests: for each page it parses the map records, may
 * fetch their files, bulk-inserts the rows and moves the request's update time forward, then
 * records the outcome in the sync master and a history entry. initalSync loads the same records
 * from a JSON string that is already at hand, without any network calls. The other static methods
 * read, count, update and delete rows through the app's shared database connection, and several
 * rebuild the static query builder first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_ProjectMap;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectMap;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Helper_ProjectMap implements Helper_Base {
	// This class is responsible for connecting model to data Base.
	public static String TAG = Helper_ProjectMap.class.getSimpleName();
	/**
	 * Shared by all static query methods; the Context constructor rebuilds it for the STD_PP_map
	 * table, so each query method creates a throwaway instance just before it uses the builder.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	/**
	 * 1000 * 180 ms is three minutes, used for both connecting and reading a map file.
	 */
	public static final int CONNECTION_TIMEOUT = 1000 * 180;
	public static final int READ_TIMEOUT = 1000 * 180;
	ConnectionState cState;
	/**
	 * Holds the byte count of the latest read while a map file is being copied to disk.
	 */
	int count;
	Session sess;

	public Helper_ProjectMap() {
	}

	public Helper_ProjectMap(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		// The no-argument constructor leaves this builder as it is, so only this constructor
		// prepares it for queries.
		sqlBuilder.setTables("STD_PP_map");
	}

	/**
	 * Passing force as true, or a forceClean value above zero on master, asks the server for
	 * everything from the start and later prunes local rows the server did not send. Master and
	 * history are saved whether the run succeeds or throws.
	 */
	public void doSync(Context context, ConnectionState cState,
			SyncMaster master, SyncHistory history, Boolean force)
					throws Exception {
		Boolean retry = true;
		Boolean synced = false;
		Boolean error = false;
		Boolean fileError = false;
		SyncPull.Request request = ((new SyncPull()).new Request());
		request.setAction("download");
		request.setType("PPMap");
		request.setRecordCount(request.getDefaultRecordCount(context));
		// The stored lastsync is in milliseconds and the request wants seconds, so a lastsync of
		// 90000 is sent as 90.
		request.setUpdatedate(master.getLastsync() / 1000);
		request.setNewSync(true);
		if (master.getForceClean() > 0) {
			force = true;
		}

		if (force || request.getUpdatedate() == 0) {
			// An update date of 1 rather than 0 makes the server send every record from the
			// beginning.
			request.setUpdatedate(1l);
			if (force) {
				request.setForceClean(1);
			}
		}

		// The time is taken before the first request, so lastsync records the start of the run
		// rather than its end.
		Long synctime = System.currentTimeMillis();
		int items = 0;
		ArrayList<String> ids = new ArrayList<String>();

		try {
			do {
				// Cleared at the top of each pass, so a null response or any code other than 1
				// ends the loop after that pass.
				retry = false;

				SyncPull.SyncResponse sResp = util_Network.postSync(cState,
						new Gson().toJson(request), request.getQueueid());

				if (sResp != null) {
					switch (sResp.getResult()) {
					case 1:
						ArrayList<ProjectMap> mapList = new ArrayList<ProjectMap>();
						if (sResp != null && sResp.getResult() == 1) {
							// The server's isMore flag decides whether another page is requested.
							retry = sResp.isMore();

							SyncPull.Files[] files = sResp.getFiles();
							// file part

							for (SyncPull.Files file : files) {
								ProjectMap mapInstance = new Gson().fromJson(
										file.getData(), ProjectMap.class);
								// Every id the server sends is kept, active or not, because the
								// later prune deletes each local row whose id is not in this list.
								ids.add("" + mapInstance.getProjectmapId());

								String urlToDownload = mapInstance.getFileurl();
								String PdfName = mapInstance.getFilename();
								// The extension is what follows the last dot. "plan.v2.pdf" gives
								// "pdf", so the file is saved as <drive>/Flex/SMAP/<id>.pdf.
								// "README" and ".pdf" give no extension, so the path ends in
								// "<id>.".
								int index = PdfName.lastIndexOf('.');
								String type = "";

								if (index > 0) {
									type = PdfName.substring(index + 1);
								}

								String fullPath = util_FileSystem
										.getMyDrivePath(context)
										+ "/Flex/SMAP/"
										+ mapInstance.getProjectmapId()
										+ "."
										+ type;

								File fileToUpdate = new File(fullPath);
								// A file is fetched only when Helper_MapUpdate.getMap returns a
								// map for this id, the URL is not empty and the record is active.
								// Otherwise only the row is stored.
								if (Helper_MapUpdate.getMap(context,
										mapInstance.getProjectmapId()) != null
										&& urlToDownload != null
										&& !urlToDownload.equalsIgnoreCase("")
										&& mapInstance.getActive() > 0) {

									// The file is downloaded to a temporary path and only replaces
									// the old file once complete. If the download fails, the old
									// file stays at this path.
									File tempFile = new File(fullPath + ".tmp");
									if (tempFile.exists()) {
										tempFile.delete();
									}
									tempFile.createNewFile();

									HttpURLConnection connection = null;
									try {
										URL url = new URL(
												urlToDownload.replace(" ", "%20"));
										connection = (HttpURLConnection) url
												.openConnection();
										connection
												.setRequestMethod("POST");
										connection
												.setRequestProperty(
														"Content-Type",
														"application/x-www-form-urlencoded");

										connection
												.setRequestProperty(
														"Content-Language",
														"en-US");

										connection
												.setRequestProperty(
														"Cache-Control",
														"no-cache");

										connection.setUseCaches(false);
										connection.setDoInput(true);
										connection.setDoOutput(true);
										connection
												.setConnectTimeout(CONNECTION_TIMEOUT);
										connection
												.setReadTimeout(READ_TIMEOUT);
										connection.connect();

										connection.getContentLength();

										InputStream input = connection
												.getInputStream();
										OutputStream out = new FileOutputStream(
												tempFile);

										byte data[] = new byte[1024];
										while ((count = input.read(data)) != -1) {
											out.write(data, 0, count);

										}
										out.flush();
										out.close();
										input.close();

										// The old file is removed first so that the rename can put
										// the new file at the same path.
										if (fileToUpdate.exists()) {
											fileToUpdate.delete();
										}
										if (!tempFile.renameTo(fileToUpdate)) {
											throw new IOException("rename failed");
										}

									} catch (Exception e) {
										// Download errors are logged and flagged, so one bad file
										// never stops the page but keeps lastsync in place.
										L.i("DOC", "EXCEPTION OCCURS"
												+ e);
										tempFile.delete();
										fileError = true;
									} finally {
										if (connection != null) {
											connection.disconnect();
										}
									}
								} else {
									L.i("DOSYNC", "fileToUpdate no exist");
								}

								// The row is stored whether or not its file was downloaded, so a
								// download failure changes only the sync result and not the table.
								mapList.add(mapInstance);
								items++;
							}

							if (mapList.size() > 0) {
								this.insertList(context, mapList);
							}

							mapList.clear();

							// Later pages continue from the server's update time instead of
							// starting a new sync.
							request.setNewSync(false);
							request.setUpdatedate(Long.valueOf(sResp
									.getUpdateTime()));
						}
						// Only a final page with no more data counts as synced. A run that stops
						// on another code keeps synced false.
						synced = !retry;
						break;
					case 99053:
						// Sets the boolean "delete" in the "Delete" preferences to true, clears
						// every map row and stops paging.
						SharedPreferences sp = context.getSharedPreferences(
								"Delete",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("delete",
								true);
						editor.apply();
						deleteAllRows(context);
						retry = false;
						break;
					case 99059:
						error = true;
						retry = false;
						break;
					default:
						retry = false;
						break;
					}
				}
			} while (retry);

			// Pruning needs the last page and at least one id. Otherwise nothing is deleted and
			// forceClean stays set, so the next run is forced again.
			if (force && synced && ids.size() > 0) {
				deleteExceptIDS(context, ids);
				master.setForceClean(0);
			}

		} catch (Exception e) {
			// on failure still write sync and history back to db
			history.setRecords(items);
			// On an exception the item count and search name are saved, but lastsync and the
			// history result are left as they were, so the next run starts from the old point.
			master.setSearchname(util_Customer.replaceVariables(context,
					master.getDisplayname()));
			Helper_Sync.saveSync(context, master);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}

		// on finish write sync and history back to db
		history.setRecords(items);
		master.setSearchname(util_Customer.replaceVariables(context,
				master.getDisplayname()));
		// The loop ends only when retry is false, so this block runs on every normal finish.
		if (!retry) {
			// With no flag set, for example after a null response or an unknown code, the history
			// result and sync times are left unchanged and only the reset counter moves.
			if (synced && !fileError) {
				history.setResult(1);
				master.setLastsync(synctime);
				master.setNextsync(synctime + master.getFrequency());
			}

			if (error || fileError) {
				history.setResult(2);
				// After an error the next sync is scheduled util_Constants.F_HOUR after the start
				// time instead of one full frequency later.
				master.setNextsync(synctime + util_Constants.F_HOUR);
			}

			master.setReset(master.getReset() + 1);
			// The counter starts again once it goes past 100, so the history for this sync name is
			// trimmed once every 101 finished runs counted from zero.
			if (master.getReset() > 100) {
				// clean every x number of sync
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}

		}

		Helper_Sync.saveSync(context, master);
		Helper_SyncHistory.insert(context, history);
	}

	/**
	 * fileData must be a JSON array of file entries, each holding one map record as JSON. Files
	 * are not downloaded and no history entry is written.
	 */
	public void initalSync(Context context, ConnectionState cState,
			SyncMaster master, String fileData) throws Exception {
		ArrayList<ProjectMap> mapList = new ArrayList<ProjectMap>();
		ArrayList<String> ids = new ArrayList<String>();
		Boolean error = true;

		try {
			SyncPull.Files[] files = new Gson().fromJson(fileData,
					SyncPull.Files[].class);

			// If parsing yields null, no rows are written and master is not saved. Parse errors
			// are thrown on to the caller.
			if (files != null) {
				error = false;

				for (SyncPull.Files file : files) {
					ProjectMap mapInstance = new Gson().fromJson(
							file.getData(), ProjectMap.class);
					ids.add("" + mapInstance.getProjectmapId());
					mapList.add(mapInstance);
				}

				if (mapList.size() > 0) {
					this.insertList(context, mapList);
				}

				mapList.clear();
			}
		} catch (Exception e) {
			throw e;
		}

		master.setSearchname(util_Customer.replaceVariables(context,
				master.getDisplayname()));
		if (!error) {
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis()
					+ master.getFrequency());
			master.setReset(master.getReset() + 1);
			if (master.getReset() > 100) {
				// clean every x number of sync
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}

			Helper_Sync.saveSync(context, master);
		}

	}

	/**
	 * Returns how many rows had active set to '0', or 0 when the delete throws.
	 */
	public static int deleteInactive(Context context) {
		int result = 0;
		try {
			result = CGAApp
					.getInstance()
					.getConnect()
					.delete("STD_PP_map",
							"active='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		ProjectMap[] module = (ProjectMap[]) list
				.toArray(new ProjectMap[list.size()]);

		Helper_ProjectMap.insertmoduleList(context, module);
		return true;
	}

	public static void insertmoduleList(Context context, ProjectMap[] mapArray) {
		// An empty array returns at once and never touches the database.
		if (mapArray.length == 0) {
			return;
		}
		ArrayList<ContentValues> mArrayList = new ArrayList<ContentValues>();
		for (ProjectMap mapInstance : mapArray) {
			mArrayList.add(getContentValue(mapInstance));
		}

		try {

			// Insert errors are printed and passed on to the caller.
			if (Provider_ProjectMap
					.bulkInsert(
							CGAApp.getInstance().getConnect(),
							mArrayList.toArray(new ContentValues[mArrayList
									.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static int totalCount(Context context) {
		Cursor cursor = null;
		int count = 0;
		try {
			// Builds a new instance only to reset the shared query builder to the map table.
			new Helper_ProjectMap(context);
			cursor = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), new String[] { "count(*) AS count" }, null,
					null, null, null, null);

			cursor.moveToFirst();
			// count(*) always returns exactly one row, so an empty table gives 0. The method also
			// returns 0 if the query throws.
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return count;
	}

	/**
	 * Reads the row at the cursor's current position, so the caller must move the cursor first.
	 * Returns null only when the cursor has no rows.
	 */
	private static ProjectMap getmoduleFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return null;
		}
		ProjectMap map = new ProjectMap();

		// The table's _id column holds the project map id. Any column added here must also be
		// added in getContentValue, and the other way round.
		map.setProjectmapId(cursor.getInt(cursor
				.getColumnIndex("_id")));
		map.setProjectid(cursor.getInt(cursor
				.getColumnIndex("projectid")));
		map.setName(cursor.getString(cursor
				.getColumnIndex("name")));
		map.setFilename(cursor.getString(cursor
				.getColumnIndex("filename")));
		map.setDisplayorder(cursor.getInt(cursor
				.getColumnIndex("displayorder")));

		map.setActive(cursor.getInt(cursor
				.getColumnIndex("active")));
		map.setProjectReference(cursor.getString(cursor
				.getColumnIndex("projectReference")));
		map.setFiledata(cursor.getString(cursor
				.getColumnIndex("filedata")));
		map.setFileurl(cursor.getString(cursor
				.getColumnIndex("fileurl")));
		map.setWidth(cursor.getInt(cursor
				.getColumnIndex("width")));
		map.setHeight(cursor.getInt(cursor
				.getColumnIndex("height")));
		return map;
	}

	private static ContentValues getContentValue(ProjectMap map) {
		ContentValues values = new ContentValues();
		values.put("_id", map.getProjectmapId());
		values.put("projectid", map.getProjectid());
		values.put("name", map.getName());
		values.put("filename", map.getFilename());
		values.put("displayorder", map.getDisplayorder());
		values.put("active", map.getActive());
		values.put("projectReference", map.getProjectReference());
		values.put("filedata", map.getFiledata());
		values.put("fileurl", map.getFileurl());
		values.put("width", map.getWidth());
		values.put("height", map.getHeight());

		return values;
	}

	public static int deleteAllRows(Context context) {
		int result = 0;
		try {
			result = CGAApp.getInstance().getConnect()
					.delete("STD_PP_map", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	/**
	 * For ids "3" and "7" the clause becomes _id NOT IN (3, 7), so every row with another id is
	 * deleted. The return value is the number of rows removed, or 0 on an exception.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		int result = 0;
		String where = "_id NOT IN ("
				+ util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
		try {
			result = CGAApp.getInstance().getConnect()
					.delete("STD_PP_map", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	/**
	 * Returns null when no row has this id or when the query throws.
	 */
	public static ProjectMap getMapID(Context context, int id) {
		ProjectMap map = null;
		Cursor cursor = null;
		String where = "_id=\"" + id + "\"";
		new Helper_ProjectMap(context);
		try {
			cursor = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, where, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				map = getmoduleFromCursor(cursor);
				cursor.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return map;
	}

	/**
	 * Returns only active maps of the given project, sorted by name. The result is an empty list
	 * when there are none and null only if the query fails before the list is made.
	 */
	public static ArrayList<ProjectMap> getProjectMaps(Context context, int id) {
		ArrayList<ProjectMap> mapArrayList = null;
		Cursor cursor = null;
		String where = "projectid='" + id
				+ "' AND active ='1'";
		String sortOrder = "name ASC ";
		new Helper_ProjectMap(context);
		try {
			cursor = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, where, null, null, null, sortOrder);
			if (cursor != null) {
				mapArrayList = new ArrayList<ProjectMap>();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					mapArrayList.add(getmoduleFromCursor(cursor));
				}

				cursor.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return mapArrayList;
	}

	/**
	 * Overwrites every column of the row whose _id matches the map's id and returns the number of
	 * rows changed. It returns 0 when no row matches or when the update throws.
	 */
	public static int Update(Context context, ProjectMap map) {
		int count = 0;
		ContentValues args = getContentValue(map);
		try {

			count = CGAApp
					.getInstance()
					.getConnect()
					.update("STD_PP_map", args,
							"_id="
									+ map.getProjectmapId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

}
