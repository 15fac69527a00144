/*
 * Keeps a local SQLite table of subcontractors in step with the server and answers the app's
 * lookups against it. doSync pages through download requests, inserts each page and records the
 * outcome in the sync and history tables; initalSync loads the same rows from a JSON array handed
 * in by the caller. The query methods share one static SQLiteQueryBuilder, which each of them
 * resets by constructing an instance before querying. Rows are written through getContentValue and
 * read back through getSubcontractorFromCursor, so those two methods fix the column mapping for
 * the whole class.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.Provider_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class Helper_Subcontractor implements Helper_Base {
	/**
	 * Static and shared by every caller; only the Context constructor assigns it, so a query run
	 * before any such construction would find it null.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_Subcontractor.class.getSimpleName();

	/**
	 * Leaves sqlBuilder untouched; the static query methods need the Context constructor instead.
	 */
	public Helper_Subcontractor() {
	}

	/**
	 * Each query method calls this for its side effect of rebuilding the shared builder on the
	 * subcontractor table; the new instance itself is discarded.
	 */
	public Helper_Subcontractor(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_SUB_subcontractor");
	}

	/**
	 * Pulls changed subcontractors page by page until the server reports no more pages or a
	 * non-success result, then saves the sync record and a history entry. An exception from any
	 * page still saves both before it is rethrown. Inactive rows are deleted at the end, and a
	 * failure there is only logged.
	 */
	public void doSync(Context context, ConnectionState cs, SyncMaster sync, SyncHistory history, Boolean forceClean)
			throws Exception {
		// more drives the loop, synced marks that at least one page succeeded, and complete marks
		// that the last page arrived.
		boolean more = true;
		boolean synced = false;
		boolean complete = false;
		int rescontrol = 0;
		/*
		 * pull config request
		 */
		SyncPull syncState = new SyncPull();
		SyncPull.Request syncStateReq = syncState.new Request();
		syncStateReq.setAction("download");
		syncStateReq.setType("subcontractors");
		// The stored last sync is in milliseconds and the request carries seconds, so 5000 becomes
		// 5.
		syncStateReq.setUpdatedate(sync.getLastsync() / 1000L);
		// The default page size is supplied by SyncPull for this context.
		syncStateReq.setRecordCount(syncStateReq.getDefaultRecordCount(context));
		syncStateReq.setNewSync(true);
		/*
		 * decide if we need clean sync
		 */
		if (sync.getForceClean() > 0) {
			forceClean = true;
		}
		// An update date of 0 means never synced; both that case and a forced clean ask for
		// everything since 1.
		if (forceClean || syncStateReq.getUpdatedate() == 0L) {
			syncStateReq.setUpdatedate(1L);
			if (forceClean) {
				syncStateReq.setForceClean(1);
			}
		}
		/*
		 * send request until more is false and aggregate data
		 */
		int records = 0;
		ArrayList<String> subIDS = new ArrayList<String>();
		long syncStartTime = System.currentTimeMillis();
		try {
			do {
				String jsonString = new Gson().toJson(syncStateReq);
				// The queue id travels with every page so the server can continue the same
				// download.
				SyncPull.SyncResponse resp = util_Network.postSync(cs, jsonString, syncStateReq.getQueueid());
				if (resp == null) {
					more = false;
					break;
				} else if (resp != null) {
					int result = resp.getResult();
					switch (result) {
					// This result clears the whole local table and sets a "delete" flag in the
					// "Delete" preferences; the check below then ends the loop.
					case 99053:
						SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
						editor.putBoolean("delete", true);
						editor.apply();
						Helper_Subcontractor.deleteAllRows(context);
						break;
					// Remembered so the history can record a partial result once the loop ends.
					case 99059:
						rescontrol = 1;
						break;
					}
					// any result other than success ends the sync
					if (result != 1) {
						more = false;
						break;
					}
					ArrayList<Subcontractor> toInsert = new ArrayList<Subcontractor>();
					// After the check above the response is always a success here.
					if (resp != null && resp.getResult() == 1) {
						more = resp.isMore();
						// complete only becomes true when the final page arrives, so a loop ended
						// by an error keeps the flag false.
						complete = !more;
						for (SyncPull.Files s1 : resp.getFiles()) {
							Gson gson = new Gson();
							Subcontractor subcontractor = gson.fromJson(s1.getData(), Subcontractor.class);
							Log.i(TAG, subcontractor.toString());
							// Ids are gathered across all pages so a forced clean can keep exactly
							// the rows the server sent.
							subIDS.add("" + subcontractor.getSubcontractorId());
							toInsert.add(subcontractor);
							records++;
							String dir = util_FileSystem.getPhotoPath(context, 6);
							File file = new File(dir + subcontractor.getSubcontractorId() + ".jpg");
							// A status below 1 removes the cached photo from folder 6 of the photo
							// path; the row itself is still inserted.
							if (subcontractor.getStatus() < 1 && file.exists()) {
								file.delete();
							}
						}
						// Each page is inserted as soon as it arrives, so rows from earlier pages
						// stay even when a later page fails.
						if (toInsert.size() > 0) {
							insertList(context, toInsert);
						}
						/*
						 * Set Updatedate back to server
						 */
						syncStateReq.setNewSync(false);
						toInsert.clear();
						// The server's update time becomes the cursor for the next page request.
						syncStateReq.setUpdatedate((long) resp.getUpdateTime());
						synced = true;
					}
				}
			} while (more);

			// Skipped when no ids or not the last page arrived, so an empty or partial forced clean
			// keeps the table and leaves the flag set for the next run.
			if (forceClean && complete && subIDS.size() > 0) {
				deleteExceptIDS(context, subIDS);
				sync.setForceClean(0);
			}
		} catch (Exception e) {
			/*
			 * save history before passing the error on
			 */
			history.setRecords(records);
			// The search name is rebuilt from the display name with customer variables replaced
			// before each save.
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}
		/*
		 * save history here
		 */
		history.setRecords(records);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		if (!more) {
			// Only a fully finished run moves lastsync, using the start time so changes made
			// during the run are fetched again next time.
			if (synced && complete) {
				history.setResult(1);
				// lastsync is stored in milliseconds, matching the division by 1000 when it is
				// read back.
				sync.setLastsync(syncStartTime);
				sync.setNextsync(syncStartTime + sync.getFrequency());
			}

			// Sets result 2 when earlier pages succeeded. The last sync time stays where it was.
			if (rescontrol == 1) {
				history.setResult(2);
				sync.setNextsync(syncStartTime + util_Constants.F_HOUR);
			}
			// The run counter is raised on each run; at 100 it becomes 101, passes the check, goes
			// back to 0 and the history for this sync name is cleaned.
			sync.setReset(sync.getReset() + 1);

			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, history);
		// check for inactive
		try {
			int status = deleteInactive(context);
			Log.i(TAG, "inactive" + status);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Loads subcontractors from a JSON array of SyncPullZip items instead of paging the server,
	 * queues their logos in the images table and writes a sync history entry with the current
	 * time.
	 */
	public void initalSync(Context context, ConnectionState cs, SyncMaster sync, String json) throws Exception {
		/*
		 * do sync and aggregate data
		 */
		boolean isResult = false;
		int records = 0;

		try {
			SyncPullZip[] resp;
			ArrayList<String> subIDS = new ArrayList<String>();
			ObjectMapper mapper = new ObjectMapper();
			// Unknown JSON fields are ignored rather than failing the whole import.
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			resp = mapper.readValue(json, SyncPullZip[].class);
			if (resp != null) {
				isResult = true;
				ArrayList<Subcontractor> toInsert = new ArrayList<Subcontractor>();
				ArrayList<Images> imgList = new ArrayList<Images>();
				for (SyncPullZip s1 : resp) {
					// Each item's data field holds one subcontractor as a JSON string and is
					// parsed with the same mapper.
					Subcontractor subcontractor = mapper.readValue(s1.getData(), Subcontractor.class);
					subIDS.add("" + subcontractor.getSubcontractorId());
					// Only a non-empty logo produces an image record; its local id is the
					// subcontractor id followed by "subcontractor", for example 42subcontractor.
					if (subcontractor.getLogo() != null && !subcontractor.getLogo().equalsIgnoreCase("")) {
						Images i = new Images();
						i.setLocalId(subcontractor.getSubcontractorId() + "subcontractor");
						i.setType("subcontractor");
						i.setFilename(subcontractor.getLogo());
						i.setId(subcontractor.getSubcontractorId());
						i.setLastupdate(System.currentTimeMillis());
						imgList.add(i);
					}
					toInsert.add(subcontractor);
					records++;
				}
				if (toInsert.size() > 0) {
					insertList(context, toInsert);
					// Images are inserted only when at least one subcontractor was inserted.
					if (imgList.size() > 0) {
						Images[] imgArray = new Images[imgList.size()];
						imgArray = imgList.toArray(imgArray);
						Helper_Images.insertAlertList(context, imgArray);
					}
				}
				toInsert.clear();
			}
		} catch (Exception e) {
			throw e;
		}
		// save tracker
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		SyncHistory history = new SyncHistory();
		history.setName(sync.getName());
		history.setRecords(records);
		// isResult is set whenever the array parsed to a non-null value, even an empty one, so
		// zero records still count as success.
		if (isResult) {
			history.setResult(1);
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}
		Helper_Sync.saveSync(context, sync);
		history.setDate(System.currentTimeMillis());
		Helper_SyncHistory.insert(context, history);
	}

	/**
	 * Rewrites the row whose _id equals the subcontractor id with every mapped column; it returns
	 * the number of rows changed, or 0 when the update throws.
	 */
	public static int Update(Context context, Subcontractor sub) {
		ContentValues values = getContentValue(sub);
		int record = 0;
		try {
			record = CGAApp.getInstance().getConnect().update("STD_SUB_subcontractor",
					values, "_id=" + sub.getSubcontractorId(), null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return record;
	}

	@Override
	public boolean insertList(Context context, ArrayList items) {
		Subcontractor[] sArray = new Subcontractor[items.size()];
		sArray = (Subcontractor[]) items.toArray(sArray);
		Helper_Subcontractor.insertSubcontractorList(context, sArray);
		return true;
	}

	/**
	 * Maps every subcontractor to ContentValues and hands them to the provider's bulk insert in
	 * one call; an empty array returns without touching the database.
	 */
	public static void insertSubcontractorList(Context context, Subcontractor[] subs) {

		if (subs.length == 0) {
			return;
		}
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();
		for (Subcontractor i : subs) {
			values.add(getContentValue(i));
		}

		try {
			// A negative count from the bulk insert becomes a RuntimeException, which the catch
			// below wraps in another RuntimeException.
			if (Provider_Subcontractor.bulkInsert(CGAApp.getInstance().getConnect(),
					values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Removes every row whose active column is 0 and returns how many went, or 0 when the delete
	 * throws.
	 */
	public static int deleteInactive(Context context) {
		int status = 0;
		String whereClause = "active='0'";
		try {
			status = CGAApp.getInstance().getConnect().delete("STD_SUB_subcontractor",
					whereClause, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return status;
	}

	// Counting total
	public static int totalCount(Context context) {
		int size = 0;
		try {
			new Helper_Subcontractor(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, null, null, null, null, null);
			// A count(*) query always yields one row, so reading column 0 after moveToFirst is
			// enough.
			c.moveToFirst();
			size = c.getInt(0);
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return size;
	}

	/**
	 * Builds one Subcontractor from the row the cursor is on; the caller positions the cursor. An
	 * empty cursor gives null. Column names differ from the model in places: name is the company
	 * name, telephone the phone and notes the comments.
	 */
	private static Subcontractor getSubcontractorFromCursor(Cursor c) {
		Subcontractor subcontractor = null;
		if (c.getCount() == 0) {
			return null;
		}
		subcontractor = new Subcontractor();
		subcontractor.setSubcontractorId(c.getInt(c.getColumnIndex("_id")));
		subcontractor.setCompanyname(c.getString(c.getColumnIndex("name")));
		subcontractor.setType(c.getInt(c.getColumnIndex("type")));
		subcontractor.setAddress1(c.getString(c.getColumnIndex("address1")));
		subcontractor.setAddress2(c.getString(c.getColumnIndex("address2")));
		subcontractor.setAddress3(c.getString(c.getColumnIndex("address3")));
		subcontractor.setPostcode(c.getString(c.getColumnIndex("postcode")));
		subcontractor.setRegion(c.getString(c.getColumnIndex("region")));
		subcontractor.setCountry(c.getString(c.getColumnIndex("country")));
		subcontractor.setLogo(c.getString(c.getColumnIndex("logo")));
		subcontractor.setPhone(c.getString(c.getColumnIndex("telephone")));
		subcontractor.setFax(c.getString(c.getColumnIndex("fax")));
		subcontractor.setEmail(c.getString(c.getColumnIndex("email")));
		subcontractor.setWeb(c.getString(c.getColumnIndex("web")));
		subcontractor.setStatus(c.getInt(c.getColumnIndex("status")));
		subcontractor.setActive(c.getInt(c.getColumnIndex("active")));
		subcontractor.setComments(c.getString(c.getColumnIndex("notes")));
		subcontractor.setBaseurl(c.getString(c.getColumnIndex("baseurl")));
		subcontractor.setCode(c.getString(c.getColumnIndex("code")));
		return subcontractor;
	}

	/**
	 * Mirrors getSubcontractorFromCursor column by column; _id is the server's subcontractor id,
	 * so writes keyed on it line up with the server's records.
	 */
	private static ContentValues getContentValue(Subcontractor ob) {
		ContentValues cv = new ContentValues();

		cv.put("_id", ob.getSubcontractorId());
		cv.put("name", ob.getCompanyname());
		cv.put("type", ob.getType());
		cv.put("address1", ob.getAddress1());
		cv.put("address2", ob.getAddress2());
		cv.put("address3", ob.getAddress3());
		cv.put("postcode", ob.getPostcode());
		cv.put("region", ob.getRegion());
		cv.put("country", ob.getCountry());
		// Rows written here always get an empty logo, so they never match the logo filter in
		// getAllWithPictures.
		cv.put("logo", ""); // no logo
		cv.put("telephone", ob.getPhone());
		cv.put("fax", ob.getFax());
		cv.put("email", ob.getEmail());
		cv.put("web", ob.getWeb());
		cv.put("status", ob.getStatus());
		cv.put("active", ob.getActive());
		cv.put("notes", ob.getComments());
		cv.put("baseurl", ob.getBaseurl());
		cv.put("code", ob.getCode());
		return cv;
	}

	/**
	 * Empties the whole table and returns the number of deleted rows, or 0 on failure.
	 */
	public static int deleteAllRows(Context context) {
		int size = 0;
		try {
			size = CGAApp.getInstance().getConnect().delete("STD_SUB_subcontractor",
					null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return size;
	}

	/**
	 * Deletes every row whose id is not listed; ids [3, 7] give "_id NOT IN (3, 7)". The ids are
	 * joined without quotes, so each must be numeric, and doSync only calls this with a non-empty
	 * list.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> IDList) {
		int size = 0;
		String whereclause = "_id NOT IN ("
				+ util_String.implode(", ", IDList.toArray(new String[IDList.size()])) + ")";
		try {
			size = CGAApp.getInstance().getConnect().delete("STD_SUB_subcontractor",
					whereclause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return size;
	}

	/**
	 * Looks up one row by id; no match yields null through getSubcontractorFromCursor, and so does
	 * any exception.
	 */
	public static Subcontractor getSubcontractor(Context context, int id) {
		String query = "_id=\"" + id + "\"";
		try {
			new Helper_Subcontractor(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null,
					null, null, null);
			if (c != null) {
				c.moveToFirst();
				Subcontractor sub = getSubcontractorFromCursor(c);
				c.close();
				return sub;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return null;
	}

	/**
	 * Status 2 or 4 counts as approved; id 12 builds "_id ='12' AND status IN (2, 4)". Any row
	 * matching gives true; no row or an exception gives false.
	 */
	public static boolean isSubcontractorApproved(Context context, int id) {
		String[] statues = { "2", "4" };
		String statusStr = util_String.implode(", ", statues);
		String query = "_id ='" + id + "' AND status IN (" + statusStr + ")";
		try {
			new Helper_Subcontractor(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null,
					null, null, null);
			Log.i(TAG, "query" + query);
			if (c != null) {
				if (c.getCount() > 0) {
					c.close();
					return true;
				}
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return false;
	}

	/**
	 * Returns rows with a non-empty logo sorted by name without regard to case; no matches or a
	 * failed query give an empty list, never null.
	 */
	public static ArrayList<Subcontractor> getAllWithPictures(Context context) {
		ArrayList<Subcontractor> list = new ArrayList<Subcontractor>();
		try {
			new Helper_Subcontractor(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					"logo != '' AND logo IS NOT NULL  ", null,
					null, null, "name COLLATE NOCASE ASC ");
			// moveToFirst is false on an empty cursor, so the loop only runs when there is at
			// least one row.
			if (c != null && c.moveToFirst()) {
				if (c != null) {
					do {
						list.add(getSubcontractorFromCursor(c));
					} while (c.moveToNext());
					c.close();
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return list;
	}

	/**
	 * The name is bound as a parameter and must match exactly; with several matches the one with
	 * the highest status is returned, and no match gives null.
	 */
	public static Subcontractor getName(Context context, String name) {
		String where = "name =?";
		L.i("EQM", where);
		try {
			new Helper_Subcontractor(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,
					new String[] { String.valueOf(name) }, null, null, "status DESC");
			if (c != null) {
				c.moveToFirst();
				Subcontractor sub = getSubcontractorFromCursor(c);
				c.close();
				return sub;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return null;
	}

	/**
	 * An empty pids array means no id restriction. The ids are joined unquoted, so each must be a
	 * number.
	 */
	public static Subcontractor[] getAllSubcontractors(Context context, String[] pids) {
		String query = "";
		if (pids.length > 0) {
			String listids = util_String.implode(",  ", pids);
			query = "_id > '0' AND _id in (" + listids + ")";
		} else {
			query = "_id > '0'";
		}

		query += " AND active='1'";
		query += " AND name!=''";

		// The sort key trims leading spaces, removes double spaces and upper-cases the name, so "
		// acme" files beside "ACME".
		String sort = "UPPER(REPLACE(LTRIM(name), '  ', '')) COLLATE NOCASE ASC ";

		try {
			new Helper_Subcontractor(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null,
					null, null, sort);
			if (c != null) {
				// The array is sized from the cursor count, so it holds exactly one entry per
				// matching row.
				Subcontractor[] subcontractors = new Subcontractor[c.getCount()];
				int i = 0;
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					subcontractors[i] = getSubcontractorFromCursor(c);
					i++;
				}
				c.close();
				return subcontractors;
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return null;
	}

	/**
	 * Picks a listing strategy from the SUB_EP_LIST_CONTROL option and runs it with the name
	 * filter and any type limit from the user's group permissions. An option that is not a number
	 * keeps the explicit project default, and a control value matching no case returns null.
	 */
	public static ArrayList<Subcontractor> getSubcontractorSetting(Context mContext, int pID, String filterName) {
		int control = util_Constants.SUB_EP_SEARCH_PP_EXPLICIT;
		try {
			control = Integer.parseInt(Helper_FlexOption.getID(mContext, "SUB_EP_LIST_CONTROL"));
			Log.i(TAG, "control now" + control);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		// without a project the project based lists fall back to the plain list
		if (pID == 0) {
			switch (control) {
			case util_Constants.SUB_EP_SEARCH_PP_EXPLICIT:
			case util_Constants.SUB_EP_SEARCH_PP_APPROVED:
				control = util_Constants.SUB_EP_SEARCH_ALL;
				break;
			}
		}
		String types[] = null;
		boolean hasType = false;
		Session session = util_Persist.retrieveSession(mContext);
		if (session != null) {
			Usergroup usergroup = Helper_Usergroups.getEmployeeGroup(mContext, session.getSession_usergroup());
			// Only user groups with subtype 1 are limited by type; the allowed types come from the
			// JSON string array in the extra field of the group's SUB permission.
			if (usergroup != null && usergroup.getSubtype() == 1) {
				Permissions permission = Helper_Permissions.getPermissionForGroup(mContext,
						usergroup.getUsergroupsId(), "SUB");
				if (permission != null) {
					types = new Gson().fromJson(permission.getExtra(), String[].class);
				}
				hasType = true;
			}
		}
		String typeparam = "";
		if (hasType) {
			// The types are escaped by quotedList, so the clause is appended to the query text
			// instead of being bound.
			typeparam += " AND type in (" + quotedList(types) + ")";
		}
		ArrayList<Subcontractor> list = null;
		switch (control) {
		case util_Constants.SUB_EP_SEARCH_PP_EXPLICIT:
			list = getAllProjectExplicit(mContext, filterName, pID, false, typeparam);
			break;
		case util_Constants.SUB_EP_SEARCH_PP_APPROVED:
			list = getAllProjectExplicit(mContext, filterName, pID, true, typeparam);
			break;
		case util_Constants.SUB_EP_SEARCH_ALL_APPROVED:
			list = getAllList(mContext, filterName, pID, true, typeparam);
			break;
		case util_Constants.SUB_EP_SEARCH_ALL:
			list = getAllList(mContext, filterName, pID, false, typeparam);
			break;
		default:
			break;
		}
		return list;
	}

	/**
	 * Lists active named subcontractors whose names contain filterName; type must be an SQL
	 * fragment starting with " AND" or empty. A positive pID narrows the list to the project's
	 * subcontractors, and onlyApproved is applied only in that branch.
	 */
	public static ArrayList<Subcontractor> getAllProjectExplicit(Context mContext, String filterName, int pID,
			boolean onlyApproved, String type) {
		String query = "_id > '0'";

		if (pID > 0) {
			try {
				String[] idsforappliedproject = Helper_SubProjects.getSIDforPID(mContext, pID);
				String[] statuses = { "2", "4" };
				// A project with no linked subcontractors leaves the id restriction off, so every
				// subcontractor is listed.
				if (idsforappliedproject != null && idsforappliedproject.length > 0) {
					String listids = util_String.implode(",  ", idsforappliedproject);
					query = "_id > '0' AND _id in (" + listids + ")";
				}

				if (onlyApproved) {
					String str = util_String.implode(",  ", statuses);
					query += " AND status in (" + str + ")";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		query += " AND active='1'";
		query += " AND name!=''";

		// The filter is wrapped in % signs below, so "ac" matches "Tracer" as well as "Acme".
		query += " AND ( name LIKE ? )";

		query += type;
		// Sorting
		String sort = "UPPER(REPLACE(LTRIM(name), '  ', '')) COLLATE NOCASE ASC ";

		try {
			new Helper_Subcontractor(mContext);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query,
					new String[] { "%" + filterName + "%" }, null, null, sort);

			if (c != null) {
				ArrayList<Subcontractor> listPayitem = new ArrayList<Subcontractor>();
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					Subcontractor sub = getSubcontractorFromCursor(c);
					listPayitem.add(sub);
				}
				c.close();

				return listPayitem;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return null;
	}

	/**
	 * Lists active named subcontractors whose names contain filterName, optionally only status 2
	 * or 4, with the same type fragment and sort as getAllProjectExplicit; a failed query gives
	 * null.
	 */
	public static ArrayList<Subcontractor> getAllList(Context mContext, String filterName, int pID,
			boolean onlyApproved, String type) {

		String[] statuses = { "2", "4" };

		String query = "";
		if (onlyApproved) {
			query = "_id > '0' AND status in ("
					+ util_String.implode(",  ", statuses) + ")";
		} else {
			query = "_id > '0'";
		}

		query += " AND active='1'";

		query += " AND name!=''";
		query += " AND ( name LIKE ? )";
		query += type;
		// Sorting
		String sort = "UPPER(REPLACE(LTRIM(name), '  ', '')) COLLATE NOCASE ASC ";

		try {
			new Helper_Subcontractor(mContext);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query,
					new String[] { "%" + filterName + "%" }, null, null, sort);

			if (c != null) {
				ArrayList<Subcontractor> listPayitem = new ArrayList<Subcontractor>();
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					Subcontractor sub = getSubcontractorFromCursor(c);
					listPayitem.add(sub);
				}
				c.close();

				return listPayitem;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return null;
	}

	/**
	 * Collects the ids of rows with active above 0, limited by the user's permitted types the same
	 * way getSubcontractorSetting limits them; without a session no type limit applies.
	 */
	public static Integer[] getAllActiveSubcontractorsIDS(Context context) {
		String where = "active>'0'";
		try {
			Session session = util_Persist.retrieveSession(context);
			if (session != null) {
				Usergroup usergroup = Helper_Usergroups.getEmployeeGroup(context, session.getSession_usergroup());
				String types[] = null;
				boolean hasType = false;
				if (usergroup != null && usergroup.getSubtype() == 1) {
					Permissions permission = Helper_Permissions.getPermissionForGroup(context,
							usergroup.getUsergroupsId(), "SUB");
					if (permission != null) {
						types = new Gson().fromJson(permission.getExtra(), String[].class);
					}
					hasType = true;
				}
				if (hasType) {
					where = "active>'0' AND type in ("
							+ quotedList(types) + ")";
				}
			}
			new Helper_Subcontractor(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
					null, null, null);
			if (c != null) {
				Integer[] subids = new Integer[c.getCount()];
				int j = 0;
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					// Each row is fully mapped only to read its id back.
					subids[j] = getSubcontractorFromCursor(c).getSubcontractorId();
					j++;
				}
				c.close();
				return subids;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return null;
	}

	/**
	 * The id is bound as text; since _id is unique this returns at most one element, and an empty
	 * array when none matches.
	 */
	public static Subcontractor[] searchByID(Context context, String text) {
		String where = "_id =?";
		try {
			new Helper_Subcontractor(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,
					new String[] { String.valueOf(text) }, null, null, null);
			if (c != null) {
				Subcontractor[] subs = new Subcontractor[c.getCount()];
				int j = 0;
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					subs[j] = getSubcontractorFromCursor(c);
					j++;
				}
				c.close();
				return subs;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return null;
	}

	/**
	 * Escapes each value with DatabaseUtils.sqlEscapeString and joins them for an IN list, so
	 * ["1", "2"] becomes "'1', '2'". Null entries become NULL, and a null array is passed straight
	 * to implode.
	 */
	private static String quotedList(String[] values) {
		if (values == null) {
			return util_String.implode(", ", values);
		}
		String[] quoted = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			quoted[i] = values[i] == null ? "NULL" : DatabaseUtils.sqlEscapeString(values[i]);
		}
		return util_String.implode(", ", quoted);
	}

	/**
	 * Runs a raw where clause and sort on the table and hands back the open cursor, which the
	 * caller must close; a failed query returns null.
	 */
	public static Cursor _executeCursor(Context context, String query, String sort) {
		new Helper_Subcontractor(context);
		Cursor c = null;
		try {
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null,
					null, sort);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return c;
	}

}
