/*
 * Builds a sliding filter menu with two groups, projects and companies, from active employee
 * records stored in Realm, and passes each child click to the hosting activity. The view first
 * shows an adapter over the empty arrayParents list. BuildMenu then queries Realm in the
 * background and fills the two id-to-label maps. onPostExecute rebuilds the groups from those maps
 * and installs a new adapter. The maps, results and subid fields are written by the background
 * task and read afterwards on the UI thread, so the groups only reflect data once that task has
 * finished.
 */
package com.tormevel.flexsummary.ui.searchlist.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SubEmployeeSlidingMenu2 extends BaseFragment {
	private static final String TAG = SubEmployeeSlidingMenu2.class.getSimpleName();
	private static final boolean DEBUG = true;

	/**
	 * Set in onAttach; receives the group index and the selected id of each child click.
	 */
	private CallbacksClick mCallBackClick;
	private Activity mContext;

	/**
	 * Project id to display label, and below it subcontractor id to company name; LinkedHashMap
	 * keeps the order the helpers returned, which becomes the menu order.
	 */
	private LinkedHashMap<String, String> mSetProjects;
	private LinkedHashMap<String, String> mSetCompanys;
	
	ExpandableListView mExpandableList = null;

	Session sess;
	RealmResults<DATA_SUB_employee> results;

	public interface CallbacksClick {
		public void filterClick(int position, String item);
	}

	public interface Callbacks {
		public void onChildClick(String item);
	}

	/**
	 * Starts as a no-op, so a click before onAttach does nothing.
	 */
	private Callbacks mCallBacks = sDummyCallbacks;

	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onChildClick(String item) {
		}
	};

	/**
	 * Ids of active subcontractors, filled by BuildMenu and used to restrict the employee query.
	 */
	Integer[] subid = null;
	/**
	 * Shared with the adapter; empty until BuildMenu's onPostExecute fills it.
	 */
	ArrayList<MenuParent> arrayParents = new ArrayList<MenuParent>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = super.getActivity();
		
		sess = util_Persist.retrieveSession(mContext);

		View rootView = inflater.inflate(R.layout.menu_list, null);

		rootView = inflater.inflate(R.layout.menu_list, null);
		mExpandableList = (ExpandableListView) rootView.findViewById(R.id.expandableListViewMenu);

		mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());

		// The menu groups are loaded in the background and the adapter is replaced when done
		new BuildMenu(mContext).execute();

		// Placeholder adapter over the still empty list; onPostExecute replaces it.
		mExpandableList.setAdapter(new MenuListAdapter(super.getActivity(), arrayParents));

		mExpandableList.setOnChildClickListener(mChildClickListener);

		mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Returning false lets the list still expand or collapse the group after scrolling
				// to it.
				parent.smoothScrollToPosition(groupPosition);

				return false;
			}
		});

		// Keep only one group expanded at a time
		mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < mExpandableList.getChildCount(); i++) {
					if (i != groupPosition) {
						if (mExpandableList.isGroupExpanded(i)) {
							mExpandableList.collapseGroup(i);
						}
					}
				}
			}
		});

		return rootView;
	}

	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
			// Flat list position, e.g. group 1, child 2 gives 1 + 2 + 1 = 4.
			int position = groupPosition + childPosition + 1;
			String item = (String) parent.getItemAtPosition(position);
			String longItem = (String) parent.getItemAtPosition(position);

			// The child view's tag holds the id of the project or company
			switch (groupPosition) {
				case 0:
					try {
						TextView tv = (TextView) view.findViewById(R.id.menu_list_item_text_child);
						if (tv != null) {
							item = tv.getTag().toString();
						}
					} catch (final Exception e) {
					}

					break;
				case 1:
					try {
						TextView tv = (TextView) view.findViewById(R.id.menu_list_item_text_child);
						if (tv != null) {
							item = tv.getTag().toString();
						}
					} catch (final Exception e) {
					}
					break;

			}

			// item is the tag id when the child has one; if the lookup throws, it keeps the text
			// read at the flat position. The host's onChildClick always gets that text. Returning
			// false leaves the click unconsumed.
			mCallBackClick.filterClick(groupPosition, item);
			mCallBacks.onChildClick(longItem);

			return false;

		}
	};

	/**
	 * Loads employees, companies and projects off the UI thread; onPostExecute turns them into the
	 * two menu groups.
	 */
	public class BuildMenu extends AsyncTask<Void, Void, String> {
		Context context;
		public BuildMenu(Context c) {
			context = c;
		}

		@Override
		protected String doInBackground(final Void... arg) {
			// Fetched first because both queries below keep only employees whose subid is in this
			// array.
			subid = Helper_Subcontractor.getAllActiveSubcontractorsIDS(context);
			
			Realm realm = Realm.getDefaultInstance();
			try {
				 // With a company in the session, only that subcontractor's active employees are
				 // read; otherwise any positive subid qualifies.
				 if (sess.getCompany() > 0){
				        results = realm.where(DATA_SUB_employee.class).
						equalTo("subid", sess.getCompany()).
						equalTo("status", 1).
						in("subid", subid).
						findAll();
				 }else{
					 	results = realm.where(DATA_SUB_employee.class)
						.greaterThan("subid",0)
						.equalTo("status", 1)
						.in("subid", subid).findAll();
    			}
			} catch (Exception e) {
				// On failure results stays null, because it is reset at the end of every run, so
				// both maps come out empty.
				Log.i("EMP","doin background " +e.toString()); 
			}
			
			mSetCompanys = new LinkedHashMap<String,String>();
			ArrayList<String> arrayCompanies = new ArrayList<String>();
			
			mSetProjects = new LinkedHashMap<String, String>();
			ArrayList<String> arrayProjects = new ArrayList<String>();
			
			
			if (results != null && results.size() > 0) {
				for (DATA_SUB_employee e : results) {
					// Company ids are deduplicated here; project ids may repeat, but the map keyed
					// by project id collapses duplicates.
					if (!arrayCompanies.contains("" +e.getSubid())) {
						arrayCompanies.add("" +e.getSubid());
					}
					if (sess.getCompany() > 0){
						if (sess.getCompany() == e.getSubid()){
							arrayProjects.add("" +e.getProjectid());
						}						
					}else{
						arrayProjects.add("" +e.getProjectid());
					}
				}
				
				// Company names are looked up only for the ids found among the employees.
				Subcontractor[] sc = Helper_Subcontractor.getAllSubcontractors(context, arrayCompanies.toArray(new String[arrayCompanies.size()]));
				if (sc != null && sc.length > 0) {
					for (Subcontractor w : sc) {
						mSetCompanys.put("" +w.getSubcontractorId(), w.getCompanyname());
					}				
				}
			}
			
			if (arrayProjects.size() > 0) {
				Project[] pj = Helper_Project.getAllProjects_Filtered(context, arrayProjects.toArray(new String[arrayProjects.size()]));
				if (pj != null && pj.length > 0) {
					for (Project w : pj) {
						// Label is the cleaned site name plus the reference, e.g. "North Yard"
						// with "P12" gives "North Yard (P12)".
						String sitename = util_String.cleanName(w.getSitename()) +" (" +w.getProjectReference() +")";
						mSetProjects.put("" +w.getProjectid(), sitename);
					}				
				}
			}
		
			// Results come from this Realm instance, so they are dropped before it is closed.
			results = null;
			if (realm != null && !realm.isClosed()) {
				realm.close();
			}
			return "SUCESS"; 
		}

		@Override
		protected void onPostExecute(final String result) {
			// Runs on the UI thread. Projects are added as group 0 and companies as group 1, the
			// indexes the click listener switches on.
			arrayParents.clear();
			MenuParent parent1 = new MenuParent();
			parent1.setTitle(util_Customer.replaceVariables(context, "%PROJECT%"));
			parent1.setMapArrayChildren(mSetProjects);
			parent1.setType(1);
			arrayParents.add(parent1);

			MenuParent parent2 = new MenuParent();
			parent2.setTitle(context.getResources().getString(R.string.PX_company));
			parent2.setMapArrayChildren(mSetCompanys);
			parent2.setType(1);
			arrayParents.add(parent2);

			mExpandableList.setAdapter(new MenuListAdapter(context, arrayParents));

			super.onPostExecute(result);
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The host must implement Callbacks or attaching fails; it is also cast to CallbacksClick.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		mCallBackClick = (CallbacksClick) activity;
		mCallBacks = (Callbacks) activity;
	}

}
