/*
 * Keeps a local SQLite table of PPE setup records in step with a server and reads it back for the
 * app. doSync pages through download responses, turning each returned file into a record,
 * bulk-inserting each page, queuing image rows for records that carry file data, and deleting the
 * PNG of inactive records; initalSync does the same for one preloaded JSON array. Both then update
 * the SyncMaster timestamps and reset counter and save it. The static query methods share one
 * static SQLiteQueryBuilder that the Context constructor re-creates, so each of them builds a
 * helper before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir.Provider_EIR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class Helper_EIR_SetupPPE implements Helper_Base {

	public static String TAG = Helper_EIR_SetupPPE.class.getSimpleName();
	/**
	 * Shared by every instance and static method; it stays null until the Context constructor
	 * runs, which is why totalCount, getID and getAllPPE call that constructor first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_EIR_SetupPPE(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		String table = "STD_EIR_PPE";
		sqlBuilder.setTables(table);
	}

	/**
	 * Leaves the shared sqlBuilder as it is, so objects made this way can sync and insert but do
	 * not prepare the query builder.
	 */
	public Helper_EIR_SetupPPE() {
	}

	public void doSync(Context context, ConnectionState connect, SyncMaster syncMaster, SyncHistory history, Boolean forceClean) throws Exception {
		SyncPull syncPull = new SyncPull();
		SyncPull.Request request = syncPull.new Request();
		request.setAction("download");
		request.setType("EIR_SetupPPE");
		// lastsync is in milliseconds and the request wants seconds; integer division drops the
		// rest, e.g. 1700000000999 becomes 1700000000.
		request.setUpdatedate(syncMaster.getLastsync()/1000); // Convert to seconds
		request.setNewSync(true);
		request.setRecordCount(request.getDefaultRecordCount(context));

        // A force-clean flag stored on the syncMaster overrides the caller's false.
        forceClean = (syncMaster.getForceClean() > 0) ? true : forceClean;
        // A forced clean, or an updatedate of 0 (never synced, or lastsync under 1000 ms), is sent
        // as 1 so the request always carries a non-zero time.
        if(forceClean || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);

            if(forceClean)
                request.setForceClean(1);
        }

		Boolean pull = true;
		Boolean updated = false;
		Boolean incapable = false;
		Boolean finished = false;
		// Taken before any page is pulled, so a successful run records the time it started, not
		// when it ended.
		Long SYNC_TIME = System.currentTimeMillis();
		String json;
        int recordCount = 0;

        try {
            // Collects ids across every page, because the stale-row delete after the loop needs
            // the full set the server returned.
            final ArrayList<String> ids = new ArrayList();
            while(pull) {
                json = new Gson().toJson(request);
                SyncPull.SyncResponse response = util_Network.postSync(connect, json, request.getQueueid());

                if(response != null) {
                    switch (response.getResult()) {
                        case 1:
                            final String full_path = util_FileSystem.getPhotoPath(context, 31); //Get the root directory to put the images
                            final ArrayList<EIR_SetupPPE> batchList = new ArrayList<>();

                            if ((response != null) && (response.getResult() == 1)) {
                                // isMore keeps the loop running; finished becomes true only on a
                                // page that reports no more data.
                                pull = response.isMore();
                                finished = !pull;
                                final ArrayList<Images> imageArrayList = new ArrayList<Images>();

                                for (SyncPull.Files file : response.getFiles()) {
                                    EIR_SetupPPE item = new Gson().fromJson(file.getData(), EIR_SetupPPE.class);
                                    ids.add(item.getReportppeId() + "");
                                    batchList.add(item);
                                    recordCount++;

                                    File img_file = new File(full_path + item.getReportppeId() + ".png");
                                    // For an inactive record the stored image <id>.png under the
                                    // photo path is removed, even though the row itself is still
                                    // inserted below.
                                    if (item.getActive() < 1) {
                                        //Remove image from phone
                                        if (img_file.exists())
                                            img_file.delete();
                                    }

                                    //Add updated record to the images list
                                    if((item.getFileData() != null) && !item.getFileData().equalsIgnoreCase("")) {
                                        Images image = new Images();
                                        image.setLocalId(item.getReportppeId() + "reportppe");
                                        image.setType("reportppe");
                                        image.setFilename(item.getFileData());
                                        image.setId(item.getReportppeId());
                                        image.setLastupdate(System.currentTimeMillis());
                                        imageArrayList.add(image);
                                    }
                                }

                                // An empty page inserts nothing, yet the request time below still
                                // advances to the server's update time.
                                if(batchList.size() > 0) {
                                    insertList(context, batchList);

                                    if(imageArrayList.size() > 0) //Insert the images that have been returned
                                        Helper_Images.insertAlertList(context, imageArrayList.toArray(new Images[imageArrayList.size()]));
                                }
                                batchList.clear();

                                // Later pages go out as a continuation starting from the time the
                                // server reported, so the next request picks up where this page
                                // ended.
                                request.setNewSync(false);
                                request.setUpdatedate((long) response.getUpdateTime());
                                updated = true;
                            }
                            break;
                        // Marks the run as incapable; after the loop the history result becomes 2
                        // and the next sync is set one hour ahead.
                        case 99059:
                            incapable = true;
                            pull = false;
                            break;
                        case 99053:
                            // Sets the "delete" flag in the "Delete" preferences and empties the
                            // local table; finished is not set here, so lastsync is left
                            // unchanged.
                            SharedPreferences sharedPref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            pull = false;
                            break;
                        default:
                            pull = false;
                            break;
                    }
                } else {
                    // A null response ends the loop; unless an earlier page already finished,
                    // lastsync is not advanced.
                    pull = false;
                }
            }

			// Runs only after all pages have succeeded. With no ids returned, nothing is deleted
			// and the syncMaster keeps its force-clean flag, so the next sync forces again.
			if((forceClean) && finished && (ids.size() > 0)) {
				deleteExceptIDS(context, ids);
				syncMaster.setForceClean(0);
			}
		} catch (Exception ex) {
			// On any failure the records counted so far are stored, and the master and history are
			// saved before the exception is rethrown; timestamps and the reset counter are left
			// untouched.
			history.setRecords(recordCount);
			syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

			Helper_Sync.saveSync(context, syncMaster);
			Helper_SyncHistory.insert(context, history);
			throw ex;
		}

		history.setRecords(recordCount);
		syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

		if(!pull) {
			//Only update the sync if we actually performed an update
			if (updated && finished) {
				// Example: SYNC_TIME 1,000,000 and a frequency of 3,600,000 give nextsync
				// 4,600,000.
				history.setResult(1);
				syncMaster.setLastsync(SYNC_TIME);
				syncMaster.setNextsync(SYNC_TIME + syncMaster.getFrequency());
			}

			//Try again in an hour
			if (incapable) {
				history.setResult(2);
				syncMaster.setNextsync(SYNC_TIME + util_Constants.F_HOUR);
			}

			// Counts finished runs; history for this syncMaster is purged on the 101st, then the
			// count restarts at 0.
			syncMaster.setReset(syncMaster.getReset() + 1);

			//Check if need to purge
			if (syncMaster.getReset() > 100) {
				syncMaster.setReset(0); //Reset
				Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
			}
		}

		// Reached on every normal exit, so the search name and any counter change are saved even
		// when nothing was downloaded.
		Helper_Sync.saveSync(context, syncMaster);
		Helper_SyncHistory.insert(context, history);
	}

	/**
	 * Loads records from a JSON array of files already fetched by the caller, with no paging, no
	 * stale-row delete and no history entry.
	 */
	public void initalSync(Context context, ConnectionState connect, SyncMaster master, String results) throws Exception {
		Boolean updated = false;

		try {
			final ArrayList<String> ids = new ArrayList();
			SyncPull.Files[] files = new Gson().fromJson(results, SyncPull.Files[].class);
			// Any non-null array, even an empty one, sets updated, so lastsync and nextsync still
			// move forward.
			if(files != null) {
                updated = true;
                final ArrayList<EIR_SetupPPE> batchList = new ArrayList<>();
                final ArrayList<Images> imageArrayList = new ArrayList<Images>();

				for (SyncPull.Files file : files) {
					EIR_SetupPPE item = new Gson().fromJson(file.getData(), EIR_SetupPPE.class);
					ids.add(item.getReportppeId() + "");
					batchList.add(item);

					final String full_path = util_FileSystem.getPhotoPath(context, 31); //Get the root directory to put the images
					File img_file = new File(full_path + item.getReportppeId() + ".png");
					if(item.getActive() < 1) {
                        //Remove image from phone
                        if(img_file.exists())
                            img_file.delete();
                    }

                    //Add updated record to the list
                    if((item.getFileData() != null) && !item.getFileData().equalsIgnoreCase("")) {
						Images image = new Images();
						image.setLocalId(item.getReportppeId() + "reportppe");
						image.setType("reportppe");
						image.setFilename(item.getFileData());
						image.setId(item.getReportppeId());
						image.setLastupdate(System.currentTimeMillis());
						imageArrayList.add(image);
					}
				}

                if(batchList.size() > 0) {
                    insertList(context, batchList);

                    if(imageArrayList.size() > 0) //Insert the images that have been returned
						Helper_Images.insertAlertList(context, imageArrayList.toArray(new Images[imageArrayList.size()]));
                }
                batchList.clear();
			}
		} catch (Exception ex) {
			throw ex;
		}

		// The search name is set in every case but saved only when updated is true, since saveSync
		// is called only inside that branch.
		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

		//Only update the sync if we actually performed an update
		if (updated) {
			// Two separate clock reads, so nextsync may fall a few milliseconds past lastsync plus
			// the frequency.
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis() + master.getFrequency());
			// Counts runs the same way as doSync; the history for this master is purged on the
			// 101st and the count goes back to 0.
			master.setReset(master.getReset() + 1);

			//Check if need to purge
			if(master.getReset() > 100) {
				master.setReset(0); //Reset
                Helper_SyncHistory.cleanHistory(context, master.getName());
			}

			Helper_Sync.saveSync(context, master);
		}
    }

	@Override
	public boolean insertList(Context context, ArrayList result) {
		// The raw list must hold only EIR_SetupPPE items, otherwise toArray throws
		// ArrayStoreException; true is returned whenever insertGroupList returns without throwing.
		EIR_SetupPPE[] returned = (EIR_SetupPPE[]) result.toArray(new EIR_SetupPPE[result.size()]);
		Helper_EIR_SetupPPE.insertGroupList(context, returned);

		return true;
	}

	/**
	 * An empty array returns without touching the database. Insert failures are printed and
	 * rethrown.
	 */
	public static void insertGroupList(Context context, EIR_SetupPPE[] details) {
		if (details.length == 0) {
			return;
		}

        //Loop and build a content list
        ArrayList<ContentValues> contentVals = new ArrayList<ContentValues>();
        for (EIR_SetupPPE detail : details) {
            contentVals.add(Helper_EIR_SetupPPE.getContentValue(detail));
        }

		try {
			// A negative count from bulkInsert counts as failure; that exception is caught by the
			// block below and wrapped again in a RuntimeException.
			if (Provider_EIR_SetupPPE.bulkInsert(CGAApp.getInstance().getConnect(), contentVals.toArray(new ContentValues[contentVals.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Removes rows whose active column matches '0' and returns how many went; any exception is
	 * logged and yields 0.
	 */
	public static int deleteInactive(Context context) {
		int result = 0;

		try {
			result = CGAApp.getInstance().getConnect().delete("STD_EIR_PPE", "active='0'", null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			result = 0;
		}

		return result;
	}

	/**
	 * Returns the row count of the table, or 0 if the query throws.
	 */
	public static int totalCount(Context context) {
		int cnt = 0;

		// return count
		try {
			// Built only for its side effect of resetting the static sqlBuilder to this table.
			new Helper_EIR_SetupPPE(context);
			Cursor cursor = null;
			String[] projection = {"count(*) AS count"};

			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), projection, null, null, null, null, null);
			cursor.moveToFirst();

			cnt = cursor.getInt(0);

			cursor.close();
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return cnt;
	}

	private static EIR_SetupPPE getFromCursor(Cursor cursor) {
		// Returns null for an empty cursor; otherwise it reads the row the caller has already
		// moved to, mapping the _id column to reportppeId.
		if (cursor.getCount() == 0) {
			return null;
		} else {
			EIR_SetupPPE ppe = new EIR_SetupPPE();

			ppe.setReportppeId(cursor.getInt(cursor.getColumnIndex("_id")));
			ppe.setName(cursor.getString(cursor.getColumnIndex("name")));
			ppe.setModule(cursor.getString(cursor.getColumnIndex("module")));
			ppe.setImage(cursor.getString(cursor.getColumnIndex("image")));
			ppe.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
			ppe.setActive(cursor.getInt(cursor.getColumnIndex("active")));
			ppe.setFileData(cursor.getString(cursor.getColumnIndex("fileData")));

			return ppe;
		}
	}

	/**
	 * Mirrors getFromCursor column by column, storing reportppeId under _id, so a record written
	 * here reads back with the same fields.
	 */
	private static ContentValues getContentValue(EIR_SetupPPE ppe) {
		ContentValues values = new ContentValues();

		values.put("_id", ppe.getReportppeId());
		values.put("name", ppe.getName());
		values.put("module", ppe.getModule());
		values.put("image", ppe.getImage());
		values.put("displayorder", ppe.getDisplayorder());
		values.put("active", ppe.getActive());
		values.put("fileData", ppe.getFileData());

		return values;
	}

	public static int Update(Context context, EIR_SetupPPE ppe) {
		int result = 0;
		ContentValues values = Helper_EIR_SetupPPE.getContentValue(ppe);

		try {
			// Matches the row on _id and returns the number changed, which is 0 when no row has
			// that id or the update throws.
			result = CGAApp.getInstance().getConnect().update("STD_EIR_PPE", values, "_id=" + ppe.getReportppeId(), null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			result = 0;
		}

		return result;
	}

	/**
	 * Empties the table; doSync calls it when the server answers 99053.
	 */
	public static int deleteAllRows(Context context) {
		int result = 0;

		try {
			result = CGAApp.getInstance().getConnect().delete("STD_EIR_PPE", null, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			result = 0;
		}

		return result;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> IDS) {
		int result = 0;
		// Each id becomes part of the NOT IN list, so rows the server did not return in this sync
		// are deleted; doSync calls this only with a non-empty list.
		String where = "_id NOT IN (" + util_String.implode(", ", IDS.toArray(new String[IDS.size()])) + ")";

		try {
			result = CGAApp.getInstance().getConnect().delete("STD_EIR_PPE", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			result = 0;
		}

		return result;
	}

	public static EIR_SetupPPE getID(Context context, int ID) {
		Cursor cursor = null;
		// The id is compared as quoted text against _id; the method returns null when no row
		// matches or the query throws.
		String selection = "_id='" + ID + "'";

		new Helper_EIR_SetupPPE(context);
		try {
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

			if (cursor != null) {
				// With no match moveToFirst fails and the cursor count is 0, so getFromCursor
				// returns null instead of reading a row.
				cursor.moveToFirst();

				EIR_SetupPPE ppe = Helper_EIR_SetupPPE.getFromCursor(cursor);
				cursor.close();
				return ppe;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}

        return null;
    }

	public static ArrayList<EIR_SetupPPE> getAllPPE(Context context) {
		Cursor cursor = null;
		// Only rows whose active value is greater than '0' are returned; displayorder is cast to
		// an integer so the sort is numeric, e.g. 9 comes before 10.
		String selection = "active>'0'  ";

		new Helper_EIR_SetupPPE(context);
		String sortOrder = "CAST (displayorder AS INTEGER) ASC ";

		try {
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, sortOrder);

			if (cursor != null) {
				ArrayList<EIR_SetupPPE> ppe = new ArrayList<EIR_SetupPPE>();

				cursor.moveToFirst();
				// An empty result gives an empty list; null comes back only when the query throws.
				while (!cursor.isAfterLast()) {
					EIR_SetupPPE e_ppe = Helper_EIR_SetupPPE.getFromCursor(cursor);
					ppe.add(e_ppe);
					cursor.moveToNext();
				}
				cursor.close();
				return ppe;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}

        return null;
    }
}
