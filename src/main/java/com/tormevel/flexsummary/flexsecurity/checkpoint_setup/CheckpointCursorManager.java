/*
 * Owns one shared cursor over the session project's active checkpoints, the CheckpointLayout
 * adapter bound to it, and the distinct category names found in it. getCheckpointCursorManager
 * lazily builds the single instance, whose constructor runs the base query, collects categories
 * and installs a FilterQueryProvider. filterCategory, filterStandard and filterReset set the
 * static filter mode and then start the adapter's filter, whose provider reads that mode to build
 * its SQL condition. finish closes the cursor and drops the singleton so the next call rebuilds
 * it.
 */
package com.tormevel.flexsummary.flexsecurity.checkpoint_setup;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.FilterQueryProvider;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CheckpointCursorManager {

	private static final String NO_ELEMENTS = "...";
	private static final boolean DEBUG = false;
	
	private static CheckpointCursorManager ref = null;  // Singleton reference

	/**
	 * Last text passed to the filter provider; stays null until a filter has run, which
	 * notifyDataSetChanged uses to choose between the base query and re-filtering.
	 */
	private String mCriteria;

	private Cursor mCursor = null;
	
	private String[] mFrom;

	private int[] mTo;

	private String filterString = "";

	String order = null;

	/** The base query built by initDetails: the session project's active checkpoints. */
	private String query;

	private enum filter {
		FILTER_CATEGORY, FILTER_STANDARD
	}

	/**
	 * Static, so the mode is shared by every instance; the filter methods set it before calling
	 * filter so runQuery sees the matching mode.
	 */
	private static filter mFilter = filter.FILTER_STANDARD;

	private CheckpointLayout mAdapterDetails;

	private Set<String> mSetCategories;

	Session sess;
	Context mContext;
	ArrayList<String> pids;
	Usergroup ugroup;

	private CheckpointCursorManager(Context c) {		
		initDetails(c);		
		mContext = c;
	}

	/**
	 * Maps standard mode to 1 and category mode to 2; 0 comes back only if neither case matches.
	 */
	public int getFilterType() {
		int filtertype = 0;
		switch (mFilter) {
		case FILTER_STANDARD:
			filtertype = 1;
			break;
		case FILTER_CATEGORY:
			filtertype = 2;
			break;
		default:
			break;
		}
		return filtertype;
	}

	public String getCriteria() {
		return mCriteria;
	}

	public static synchronized CheckpointCursorManager getCheckpointCursorManager (Context c) {		
		if (ref == null) 		
			ref = new CheckpointCursorManager(c);
		return ref;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {		
		throw new CloneNotSupportedException();
	}

	/**
	 * Walks the whole cursor, leaving it after the last row, and keeps each distinct catname once;
	 * null and empty names are dropped, so no rows still give an empty, non-null set.
	 */
	private void extractAllUniqueCategories(Context c) {
		ArrayList<String> als = new ArrayList<String>();
		String category = "";

		if (mCursor != null) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				category = mCursor.getString(mCursor.getColumnIndex("catname"));
				if (!als.contains(category))
					als.add(category);
				mCursor.moveToNext();
			}
		}

		mSetCategories = new HashSet <String> ();
		if (als.size() == 0) return; 

		for (String s : als) {
			if (s != null && !s.equalsIgnoreCase("")) 
				mSetCategories.add(s);
		}
	}

	private void initDetails(Context c) {
		mFrom = getFromDetails();
		mTo = getToDetails();
		
		sess = util_Persist.retrieveSession(c);

		try {
			// Base condition reused by every filter; each filter condition is ANDed onto it so
			// results stay within the session project's active checkpoints.
			query = "projectid='" + sess.getSession_pid() +"' AND active>'0' ";
			
			mCursor = Helper_SEC_Checkpoint._executeCursor(c, query, order);
			extractAllUniqueCategories(c);

			ArrayList<String> al = new ArrayList <String> ();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				String _id = mCursor.getString(mCursor.getColumnIndex("_id"));
				al.add(_id);
				mCursor.moveToNext();
			}

			// The from/to mappings are empty, so the adapter binds no columns itself and all row
			// filling happens in CheckpointLayout.bindView.
			mAdapterDetails = new CheckpointLayout(c, R.layout.checkpoint_item1, mCursor, mFrom, mTo, 0);			
			mAdapterDetails.setFilterQueryProvider(new FilterQueryProvider() {

				@Override
				public Cursor runQuery(CharSequence chars) {
					mCriteria = chars.toString();
					Cursor c2 = null;
					String cond = "";
					
					if (chars != null) {
						// Quotes are doubled so the criteria stay inside the SQL string literal
						String escaped = chars.toString().replace("'", "''");
						switch (mFilter) {
						case FILTER_STANDARD:
							// Matches the text anywhere in the name or category, e.g. "gate"
							// matches "North Gate"; the empty string from filterReset gives '%%',
							// which matches every row whose name or catname is not null.
							cond = "( name LIKE '%" + escaped + "%' OR catname LIKE '%" + escaped + "%' ) AND " + query;
							try {
								Log.i("SEC", cond);
								c2 = Helper_SEC_Checkpoint._executeCursor(c, cond, order);
								c2.moveToFirst();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case FILTER_CATEGORY:
							// Category mode needs an exact category name, as passed from the
							// sliding menu.
							cond = "catname='" + escaped + "' AND " + query;								
							try {
								c2 = Helper_SEC_Checkpoint._executeCursor(c, cond, order);
								c2.moveToFirst();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}
					return c2;
				}
			});
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public CheckpointLayout getAdapterDetails() {
		return mAdapterDetails;
	}

	/**
	 * Builds a new sorted list on each call; when no categories were found it holds the single
	 * entry "...".
	 */
	public ArrayList<String> getArrayListCategories() {
		ArrayList<String> als = new ArrayList<String>();
		if (mSetCategories == null)
			als.add(NO_ELEMENTS);
		else if (mSetCategories.isEmpty())
			als.add(NO_ELEMENTS);
		else {
			for (Object s : mSetCategories)
				als.add((String) s);
			Collections.sort(als, String.CASE_INSENSITIVE_ORDER);
		}

		return als;
	}

	public void filterCategory(String item) {

		if (mAdapterDetails == null) {
			return;
		}

		if (item == null) {
			return;
		}

		mFilter = filter.FILTER_CATEGORY;
		mAdapterDetails.getFilter().filter(item);	
		
	}

	/**
	 * Filters the checkpoints by name or category.
	 */
	public void filterStandard(String criteria) {
		
		if (mAdapterDetails == null) {
			return;
		}
		
		if (criteria == null) {			
			return;
		}

		mFilter = filter.FILTER_STANDARD;
		mAdapterDetails.getFilter().filter(criteria);
	}

	public void filterReset() {

		if (mAdapterDetails == null) {
			return;
		}

		mFilter = filter.FILTER_STANDARD;
		mAdapterDetails.getFilter().filter("");
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		finish();
	}

	public void finish() {
		try {
			if (mCursor != null) {
				if (!mCursor.isClosed())
					mCursor.close();
			}
		} catch (Exception e) {

		}

		synchronized (CheckpointCursorManager.class) {
			// Clears the reference only if it still points at this instance, so a late finish or
			// finalize of an old instance cannot drop a newer one.
			if (ref == this)
				ref = null;
		}

	}

	public void notifyDataSetChanged() {
		try {

			String where = query + filterString;

			// Without a prior filter this reruns the base query; otherwise it reapplies the last
			// criteria through the provider under the current filter mode.
			Cursor cursor = mCriteria == null ? Helper_SEC_Checkpoint._executeCursor(mContext, where, order)
					: mAdapterDetails.getFilterQueryProvider().runQuery(mCriteria);
			if (cursor != null)
				mAdapterDetails.swapCursor(cursor);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	
	private String[] getFromDetails() {	
		return new String[0];
	}


	private int[] getToDetails() {
		return new int[0];
	}

}
