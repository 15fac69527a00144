/*
 * Keeps the local STD_EIR_costtypes SQLite table in step with the server and reads it back. doSync
 * posts paged download requests through util_Network and inserts each page's decoded rows through
 * insertList and insertGroupList. When a reset run has read every page, it deletes each row whose
 * id was not received, then records the outcome on the SyncMaster and SyncHistory and saves both.
 * initalSync does the same insert from a JSON array the caller passes in. The three query methods
 * share the static sqlBuilder, which the Context constructor rebuilds, so each of them constructs
 * a helper before querying; the write methods go straight to the app's connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir.Provider_EIR_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_EIR_CostType implements Helper_Base
{
	public static String TAG = Helper_EIR_CostType.class.getSimpleName();

	/**
	 * Shared by all instances and the static query methods; the no-argument constructor leaves it
	 * untouched.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_EIR_CostType()
	{
	}

	/**
	 * ctx is not read; the constructor only rebinds the shared builder to the cost-type table.
	 */
	public Helper_EIR_CostType(Context ctx)
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_EIR_costtypes");
	}
	
	/**
	 * Pulls cost types page by page until the server says there are no more, a result other than 1
	 * arrives, or the response is null. If an exception escapes, the record count, master and
	 * history are saved before it is rethrown.
	 */
	public void doSync(Context ctx,ConnectionState cs, SyncMaster master, SyncHistory history, Boolean autoReset) throws Exception  
	{
		
		SyncPull sp = new SyncPull();
		
		SyncPull.Request request = sp.new Request();
		
		request.setAction("download");
		request.setType("EIR_CostTypes");
		// lastsync is kept in milliseconds and the request takes seconds, e.g. 5000 becomes 5.
		request.setUpdatedate(master.getLastsync()/1000);
		request.setRecordCount(request.getDefaultRecordCount(ctx));
		request.setNewSync(true);

		// A positive forceClean on the master turns this run into a reset even if the caller
		// passed false.
		if(master.getForceClean()>0) autoReset=true;
		if(autoReset || request.getUpdatedate()==0)
		{
			// Starting from update time 1 asks for everything; forceClean is sent only on a reset,
			// not on a first sync whose update time was 0.
			request.setUpdatedate((long) 1);
			if(autoReset) request.setForceClean(1);
		}

		Boolean hasMore = true;
	
		// Ids of every row received in this run, kept as strings so deleteExceptIDS can join them
		// into its NOT IN list.
		ArrayList<String> eids = new ArrayList<String>();
		
		boolean autoSuccess= false;
		boolean autoFailed= false;
		// Set only by a result-1 page that reports no more pages, so a run ended by a null
		// response, an error code or an exception never counts as complete.
		boolean allPagesRead = false;
		
		int records = 0;
		Long syncStart = System.currentTimeMillis();
		
		Gson gson = new Gson();

		try
		{
			while(hasMore)
			{
				SyncPull.SyncResponse response = util_Network.postSync(cs, gson.toJson(request), request.getQueueid());
				
				// A null response ends the loop with neither allPagesRead nor autoFailed set, so
				// lastsync and nextsync keep their old values.
				if(response==null)
				{
					hasMore=false;
					break;
				}
				else
				if(response.getResult()==99053) 
				{
					// Besides clearing the whole table, this result sets the "delete" flag in the
					// private "Delete" preferences, then stops without marking success or failure.
					SharedPreferences pref = ctx.getSharedPreferences("Delete", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("delete", true);
					edit.apply();
					Helper_EIR_CostType.deleteAllRows(ctx);
					hasMore=false;
					break;
				}
				else
				if(response.getResult()==99059)
				{
					// Result 99059 marks the sync as failed
					autoFailed = true;
					hasMore=false;
					break;
				}

				else
				if(response.getResult()!=1)
				{
					hasMore=false;
					break;
				}

				ArrayList<EIR_CostTypes> bulks = new ArrayList<EIR_CostTypes>();
				
				if(response!=null && response.getResult()==1)
				{
					hasMore = response.isMore();
					if(!hasMore) allPagesRead = true;
					
					for (SyncPull.Files file : response.getFiles()) 
					{
						EIR_CostTypes auth = new Gson().fromJson(file.getData(), EIR_CostTypes.class);
						
						eids.add(""+auth.getReportcostsId()); 

						bulks.add(auth);
						records++;
					}

					// Each page is written before the next request, so rows from earlier pages
					// stay in the table if a later page fails.
					if(bulks.size()>0) insertList(ctx, bulks);
					bulks.clear();
					
					request.setNewSync(false);
					// Later requests continue from the update time the server returned instead of
					// restarting from the saved lastsync.
					request.setUpdatedate((long) response.getUpdateTime());
				}
				autoSuccess = true;
			}
			
			// Pruning needs a complete read, because after a partial read the rows on unfetched
			// pages would be deleted. forceClean is cleared only here, so a reset that stops early
			// is retried on the next run.
			if(autoReset && allPagesRead && eids.size()>0)
			{
				Helper_EIR_CostType.deleteExceptIDS(ctx, eids);
				master.setForceClean(0);
			}
			
		} catch (Exception ex) 
		{
			history.setRecords(records);
			master.setSearchname(util_Customer.replaceVariables(ctx, master.getDisplayname()));
			Helper_Sync.saveSync(ctx, master);
			Helper_SyncHistory.insert(ctx, history);
			throw ex;
		}
		
		history.setRecords(records);
		master.setSearchname(util_Customer.replaceVariables(ctx, master.getDisplayname()));
		
		// autoSuccess stays true once any page succeeded, but lastsync moves only when the last
		// page was read. If a later page returns 99059, result becomes 2 and the next sync is
		// retried in one hour.
		if(!hasMore) 
		{
			if(autoSuccess && allPagesRead)
			{
				history.setResult(1);
				master.setLastsync(syncStart);
				master.setNextsync(syncStart+master.getFrequency());
			}
			if(autoFailed) 
			{
				history.setResult(2);
				master.setNextsync(syncStart+ util_Constants.F_HOUR);
			}
			// The counter rises on every run that ends its loop, e.g. going from 100 to 101
			// triggers cleanHistory for this sync and sets it back to 0.
			master.setReset(master.getReset()+1);
			if(master.getReset()>100)
			{
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(ctx, master.getName());
			}
		}

		Helper_Sync.saveSync(ctx, master);
		Helper_SyncHistory.insert(ctx, history);
	}

	/**
	 * Loads rows from a caller-supplied JSON array of SyncPull.Files, with no network call and no
	 * pruning. lastsync and nextsync move whenever the array parses to non-null, even an empty
	 * one, and no history row is written.
	 */
	public void initalSync(Context ctx,ConnectionState cs, SyncMaster master, String data) throws Exception 
	{
		Boolean updated = false;
		
		try
		{
			ArrayList<String> nids = new ArrayList<>();
			SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
			if(files!=null)
			{
				updated = true;
				ArrayList<EIR_CostTypes> bulks = new ArrayList<EIR_CostTypes>();
				
				for (SyncPull.Files file : files) 
				{
					EIR_CostTypes mine = new Gson().fromJson(file.getData(), EIR_CostTypes.class);
					nids.add(""+mine.getReportcostsId());

					bulks.add(mine);
				}

				if(bulks.size()>0) insertList(ctx, bulks);
				bulks.clear();
			}
		}
		catch (Exception ex) 
		{
			throw ex;
		}
		
		master.setSearchname(util_Customer.replaceVariables(ctx, master.getDisplayname()));
		
		if(updated)
		{
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis()+master.getFrequency());
			master.setReset(master.getReset()+1);
			if(master.getReset()>100)
			{
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(ctx, master.getName());
			}
			
			Helper_Sync.saveSync(ctx, master);
		}
		
	}
	
	/**
	 * The list must hold only EIR_CostTypes, or the array copy throws. A failed insert is
	 * rethrown by insertGroupList.
	 */
	@Override
	public boolean insertList(Context ctx, ArrayList list) 
	{
		insertGroupList(ctx, (EIR_CostTypes[]) list.toArray(new EIR_CostTypes[list.size()]));
		return true;
	}
	
	public static void insertGroupList(Context ctx, EIR_CostTypes[] EIR_CostTypes)
	{
		// An empty array returns before the provider is called.
		if(EIR_CostTypes.length==0) return;
		ArrayList<ContentValues> bulks = new ArrayList<ContentValues>();
		
		for(EIR_CostTypes r: EIR_CostTypes)
		{
			bulks.add(getContentValue(r));
		}
		
		try {
			// A negative count from the provider becomes an exception. That one and any other
			// failure are printed and then rethrown wrapped in a RuntimeException.
			if (Provider_EIR_CostTypes.bulkInsert(CGAApp.getInstance().getConnect(), 
					bulks.toArray(new ContentValues[bulks.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
	
	public static int deleteInactive(Context ctx)
	{
		int result = 0;
		try 
		{
			// active is compared as the text '0'. Returns the number of rows removed, or 0 if the
			// delete throws.
			result = CGAApp.getInstance().getConnect().delete("STD_EIR_costtypes", 
				"active" + "='0'", 
				null);
		} catch (Exception e) 
		{
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return result;
	}
	
	public static int totalCount(Context ctx)
	{
		int result = 0;
		try 
		{
			// Rebuilds the shared builder so the count runs against the cost-type table; any
			// exception yields 0.
			new Helper_EIR_CostType(ctx);
			Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
					new String[] {"count(*) AS count"},
					null,
					null,
					null,
					null,
					null);
		
			
			mCursor.moveToFirst();

			result = mCursor.getInt(0);
			mCursor.close();
		
		} catch (Exception e) 
		{
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return result;
	}

	private static EIR_CostTypes getFromCursor(Cursor cursor) 
	{
		// Reads whatever row the cursor is on, so callers must position it first; null is returned
		// only when the cursor has no rows.
		if(cursor.getCount()==0) return null;

		EIR_CostTypes i = new EIR_CostTypes();
		
		// The row key _id carries the server's reportcosts id; this column mapping must stay in
		// step with getContentValue.
		i.setReportcostsId(cursor.getInt(cursor.getColumnIndex("_id")));
		i.setName(cursor.getString(cursor.getColumnIndex("name")));
		i.setModule(cursor.getString(cursor.getColumnIndex("module")));
		i.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		i.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		return i;
	}
	
	private static ContentValues getContentValue(EIR_CostTypes r)
	{
		ContentValues mv = new ContentValues();
		// Writes the same five columns that getFromCursor reads back.
		mv.put("_id", r.getReportcostsId());
		mv.put("name", r.getName());
		mv.put("module", r.getModule());
		mv.put("displayorder", r.getDisplayorder());
		mv.put("active", r.getActive());
		return mv;
	}
	
	public static int Update(Context ctx, EIR_CostTypes c)
	{
		ContentValues mValues = getContentValue(c);
		
		int result = 0;
		try 
		{
			// Matches by the model's id and returns the number of rows changed, which is 0 when
			// none match or the update throws.
			result = CGAApp.getInstance().getConnect().update("STD_EIR_costtypes", 
					mValues, 
					"_id"+"="+c.getReportcostsId(), 
					null);

		} catch (Exception e) 
		{
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return result;
	}
	
	public static int deleteAllRows(Context ctx)
	{
		int result = 0;
		try 
		{
			result = CGAApp.getInstance().getConnect().delete("STD_EIR_costtypes", null, null);
		} catch (Exception e) 
		{
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return result;
		
	}
	
	public static int deleteExceptIDS(Context ctx, ArrayList<String> eids) 
	{
		// With the ids joined by ", ", ids 3 and 7 give "_id NOT IN (3, 7)", which deletes every
		// other row.
		String id = "_id" + " NOT IN (" + util_String.implode(", ", eids.toArray(new String[eids.size()])) + ")";

		int result = 0;
		
		try 
		{
			result = CGAApp.getInstance().getConnect().delete("STD_EIR_costtypes", id, null);
		} catch (Exception e) 
		{
			Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return result;
	}

	public static EIR_CostTypes getId(Context ctx, int id)
	{

		// The id is quoted, e.g. 5 gives _id="5". The result is null when no row matches or the
		// query throws.
		String where = "_id" + "=\"" + id +"\"";
		EIR_CostTypes result = null;
		
		new Helper_EIR_CostType(ctx);
		
		try 
		{
			Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
					null,
					where,
					null,
					null,
					null,
					null);
		
			if(mCursor!=null)
			{
				mCursor.moveToFirst();
				result = getFromCursor(mCursor);
				mCursor.close();
			}
		} catch (Exception e) 
		{
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return result;
	}
	
	public static ArrayList<EIR_CostTypes> listAllActive(Context ctx, String type)
	{
		// type fills the module placeholder and rows come back in ascending displayorder.
		String where = 
				"active" + "='1' " + 
				" AND " +
				"module" + "=? ";

		// Stays null only if the query throws or returns no cursor; when nothing matches, the
		// result is an empty list.
		ArrayList<EIR_CostTypes> result = null;
		
		new Helper_EIR_CostType(ctx);
		
		try 
		{
			Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
					null,
					where,
					new String[] {String.valueOf(type)},
					null,
					null,
					"displayorder" + " ASC " );
		
			if(mCursor!=null)
			{
				result = new ArrayList<EIR_CostTypes>();
				mCursor.moveToFirst();
				
				while (!mCursor.isAfterLast()) 
				{
					result.add(getFromCursor(mCursor));
					mCursor.moveToNext();
				}
				mCursor.close();
			}
		} catch (Exception e) 
		{
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return result;
	}

}
