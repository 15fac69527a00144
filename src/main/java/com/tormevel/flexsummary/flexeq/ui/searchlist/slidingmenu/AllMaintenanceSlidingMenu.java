/*
 * Builds a sliding filter menu for the maintenance list with three expandable groups: maintenance
 * types, equipment categories and operators. A BuildMenu task reads maintenance history from Realm
 * in the background, limited by the session's project and the user group's "EQ" permission, and
 * fills three maps held in fields. Its onPostExecute turns the maps, in that fixed order, into
 * MenuParent groups and swaps in a new adapter. A child click sends a filter type of 0, 1 or 2
 * (the group index) and the child's tag to the hosting activity. The host must implement both
 * callback interfaces before the list is used.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu;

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
import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_maintenance_history;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.Worker;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class AllMaintenanceSlidingMenu extends BaseFragment
{

	/**
	 * No-op default so that mCallBacks is never null before onAttach assigns the activity.
	 */
	private static Callbacks		sDummyCallbacks		= new Callbacks()
														{
															@Override
															public void onChildClick(String id) {
															}
														};

	private static final boolean	DEBUG				= true;

	private static final String		TAG					= AllMaintenanceSlidingMenu.class.getSimpleName();

	private static final String		NO_ELEMENTS			= "...";

	ExpandableListView				mExpandableList		= null;
	Context							context;
	Session							sess				= null;
	/**
	 * Keys of each map below are the filter values; the values are the labels shown in the menu.
	 */
	ArrayList<Equipment_Maintenance>		maintenances		= null;
	ArrayList<MenuParent>			arrayParents;

	private Callbacks				mCallBacks			= sDummyCallbacks;
	private CallbacksClick			mCallBackClick;

	private LinkedHashMap<String, String>	mSetCategories;
	private LinkedHashMap<String, String>	mSetOwner;

	/**
	 * Key is the maintenance schedule id as text; value is "category name : title", for example
	 * "Cranes : Oil change".
	 */
	private LinkedHashMap<String, String>	mSetMaintenancesTypes;

	/**
	 * Equipment ids that narrow the history query. limiter holds the ids from the categories the
	 * user group's permission allows.
	 */
	Integer[]						activeEquipment;
	private Integer[]				limiter;

	ArrayList<Worker>				worker				= null;
	RealmResults<DATA_EQ_maintenance_history>	results				= null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = getActivity();
		sess = util_Persist.retrieveSession(context);

		inflater.inflate(R.layout.menu_list, null);

		View view1 = inflater.inflate(R.layout.menu_list, null);

		mExpandableList = (ExpandableListView) view1.findViewById(R.id.expandableListViewMenu);

		// Sets the group indicator 50 pixels from the right edge, using the list's bounds at this
		// moment.
		mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());

		arrayParents = new ArrayList<MenuParent>();

		// The groups are filled in asynchronously; the adapter is replaced once they are built
		BuildMenu runner = new BuildMenu(context);
		runner.execute();
		// The adapter first gets an empty arrayParents, so the list starts with no groups until
		// BuildMenu's onPostExecute sets a filled adapter.
		mExpandableList.setAdapter(new MenuListAdapter(getActivity(), arrayParents));

		// Adding listener to expandable list view

		mExpandableList.setOnChildClickListener(mChildClickListener);

		mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				parent.smoothScrollToPosition(groupPosition);
				return false;
			}
		});

		mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{

			@Override
			public void onGroupExpand(final int groupPosition) {

				// Once one group expands, every other expanded group is collapsed, so at most one
				// group is open at a time.
				int groupCount = mExpandableList.getChildCount();
				for (int i = 0; i < groupCount; i++)
				{
					if (i != groupPosition && mExpandableList.isGroupExpanded(i))
					{
						mExpandableList.collapseGroup(i);
					}
				}
			}
		});
		return view1;
	}

	private ExpandableListView.OnChildClickListener	mChildClickListener	= new ExpandableListView.OnChildClickListener()
														{

															@Override
															public boolean onChildClick(ExpandableListView parent,
																	View v, int groupPosition, int childPosition,
																	long id) {

																String tag = "";
																int filterType = 3;

																// Works when only groupPosition is expanded, which
																// the expand listener arranges. Group headers 0..g
																// take flat rows 0..g, so child c of group g is at
																// g+1+c. For example, group 2, child 0 gives row 3.
																final int position = childPosition + groupPosition + 1;
																final String child = (String) parent.getItemAtPosition(position);
																tag = child;

																switch (groupPosition)
																{
																// Case numbers follow the order onPostExecute adds
																// groups: 0 is maintenance type, 1 is category, 2 is
																// operator. Each case uses the group index as the
																// filter type and takes the child text view's tag in
																// place of the label when that view exists.
																case 0:
																	filterType = 0;
																	try
																	{
																		TextView textView = (TextView) (v.findViewById(R.id.menu_list_item_text_child));
																		if (textView != null) tag = textView.getTag().toString();
																	}
																	catch (Exception e)
																	{
																		if (DEBUG) Log.i("MAINT_TYPE", "EXCEPTION" + e.toString());
																	}
																	break;
																case 1:
																	filterType = 1;
																	try
																	{
																		TextView textView = (TextView) (v.findViewById(R.id.menu_list_item_text_child));
																		if (textView != null) tag = textView.getTag().toString();
																	}
																	catch (Exception e)
																	{
																		if (DEBUG) Log.i("MAINT_TYPE", "EXCEPTION" + e.toString());
																	}
																	break;
																case 2:
																	filterType = 2;
																	try
																	{
																		TextView textView = (TextView) (v.findViewById(R.id.menu_list_item_text_child));
																		if (textView != null) tag = textView.getTag().toString();
																	}
																	catch (Exception e)
																	{
																		if (DEBUG) Log.i("MAINT_TYPE", "EXCEPTION" + e.toString());
																	}
																	break;
																default:
																	break;
																}

																// The tag goes to the filter callback and the
																// display text to the click callback. filterType
																// stays 3 only for an index above 2.
																mCallBackClick.filterClick(filterType, tag);
																mCallBacks.onChildClick(child);

																return false;
															}
														};

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// Fails fast if the host lacks Callbacks. The cast to CallbacksClick on the next lines
		// relies on the host implementing that interface too.
		if (!(activity instanceof Callbacks))
		{
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallBacks = (Callbacks) activity;
		mCallBackClick = (CallbacksClick) activity;

	}

	/**
	 * Runs on a background thread and writes mSetMaintenancesTypes, mSetCategories, mSetOwner,
	 * limiter, activeEquipment, results and worker. onPostExecute then reads the three maps on the
	 * UI thread, so they must be set before doInBackground returns.
	 */
	public class BuildMenu extends AsyncTask<Void, Void, String>
	{

		Context	context;

		public BuildMenu(Context con) {
			this.context = con;
		}

		@Override
		protected String doInBackground(Void... values) {

			// The permission's extra holds a JSON array of category ids. It is parsed as integers
			// here to find the allowed equipment, and again as strings further down to filter the
			// category list.
			Permissions perm = Helper_Permissions.getPermissionForGroup(context, sess.getSession_usergroup(), "EQ");

			Integer[] data = null;

			if (perm != null)
			{
				data = new Gson().fromJson((perm).getExtra(), Integer[].class);

			}

			if (data != null)
			{
				limiter = Helper_EquipmentListRealm.getIntAllCategroy_IDS(context, data);
			}

			Realm realm = Realm.getDefaultInstance();
			// Keeps history rows whose status is above 0 and below 3 and whose project id matches
			// the session's project.
			results = realm.where(DATA_EQ_maintenance_history.class)//
					.greaterThan("status", 0)//
					.lessThan("status", 3)//
					.equalTo("projectid", sess.getSession_pid())//
					.findAll();
			activeEquipment = Helper_EquipmentListRealm.getAllIntEgiupment_ID(context);
			// Each filter applies only when its id array is non-empty, so an empty list of active
			// equipment or allowed categories leaves the results wider rather than empty.
			if (activeEquipment != null && activeEquipment.length > 0)
			{
				results = results.where().in("equipmentid", activeEquipment).findAll();
			}

			if (limiter != null && limiter.length > 0)
			{
				results = results.where().in("equipmentid", limiter).findAll();
			}

			results = results.sort("startdate", Sort.ASCENDING);

			ArrayList<String> l_maintenanceTypes = new ArrayList<String>();
			ArrayList<Integer> l_maintenanceEquipment = new ArrayList<Integer>();
			ArrayList<String> l_maintenanceOperatorSub = new ArrayList<String>();
			ArrayList<String> l_maintenanceOperatorEmp = new ArrayList<String>();

			// One pass over the sorted rows collects the distinct type ids and equipment ids. It
			// also sorts operators into subcontractor ids (company id above 0) and employee ids
			// (company id 0 or below).
			if (results != null && results.size() > 0)
			{
				for (DATA_EQ_maintenance_history maintenance : results)
				{
					if (!l_maintenanceTypes.contains(maintenance.getTypeid() + "")) l_maintenanceTypes.add(maintenance.getTypeid() + "");

					if (!l_maintenanceEquipment.contains(maintenance.getEquipmentid())) l_maintenanceEquipment.add(maintenance.getEquipmentid());

					if (maintenance.getCompanyid() > 0)
					{
						l_maintenanceOperatorSub.add(maintenance.getOperator() + "");
						if (!l_maintenanceOperatorSub.contains(maintenance.getOperator() + "")) l_maintenanceOperatorSub.add(maintenance.getOperator()
								+ "");
					}
					else
					{
						if (!l_maintenanceOperatorEmp.contains(maintenance.getOperator() + "")) l_maintenanceOperatorEmp.add(maintenance.getOperator()
								+ "");
					}

				}
			}

			// Closed only after the loop, because RealmResults can be read only while their Realm
			// is open.
			realm.close();

			mSetMaintenancesTypes = new LinkedHashMap<String, String>();
			Equipment_MasterMaintenance[] entries_m_Maintenance_type = Helper_EquipmentMaintenance_Master.getAll(context,
					l_maintenanceTypes.toArray(new String[l_maintenanceTypes.size()]));

			if (entries_m_Maintenance_type != null && entries_m_Maintenance_type.length > 0)
			{

				EquipmentCategory tempCat = null;
				for (Equipment_MasterMaintenance maintenance_type : entries_m_Maintenance_type)
				{
					// A type with an empty title, or whose equipment category cannot be found,
					// gets no menu entry.
					if (maintenance_type != null && !maintenance_type.getTitle().equalsIgnoreCase(""))
					{
						tempCat = Helper_EquipmentCategory.getGroupForId(context, maintenance_type.getEquipmentcat());

						if (tempCat != null) mSetMaintenancesTypes.put(maintenance_type.getEquipmentmaintenancescheduleId() + "", tempCat
								.getName() + " : " + maintenance_type.getTitle());

					}
				}

			}

			mSetCategories = new LinkedHashMap<String, String>();

			String[] catPermisssions = null;

			if (perm != null) catPermisssions = new Gson().fromJson((perm).getExtra(), String[].class);

			EquipmentCategory[] entries_m_categories = Helper_EquipmentCategory.getAllFiltered(context, catPermisssions);
			// Categories of the equipment found in the history. A permitted category is listed
			// only if it appears here, so categories with no maintenance rows are left out.
			ArrayList<String> l_catIds = Helper_EquipmentListRealm.getCats_forIds(context, l_maintenanceEquipment.toArray(new Integer[l_maintenanceEquipment
					.size()]));

			if (entries_m_categories != null && entries_m_categories.length > 0 && l_catIds != null && l_catIds.size() > 0)
			{

				for (EquipmentCategory category : entries_m_categories)
				{
					if (!category.getName().equalsIgnoreCase("") && l_catIds.indexOf(category.getEquipmentcategoryId() + "") > -1)
					{
						mSetCategories.put(category.getEquipmentcategoryId() + "", category.getName());
					}
				}
			}

			// Own employees and subcontractor employees go into one Worker list, with company id 0
			// marking own staff, so both can be sorted together.
			worker = new ArrayList<Worker>();
			Employee_m[] entriesEmployee = null;
			SubEmployee_m[] entriesSubEmployees = null;
			Subcontractor company = null;

			if (l_maintenanceOperatorEmp.size() > 0)
			{
				entriesEmployee = Helper_Employee.getIDS(context, l_maintenanceOperatorEmp.toArray(new String[l_maintenanceOperatorEmp.size()]));

				if (entriesEmployee != null && entriesEmployee.length > 0)
				{
					Worker tempWorker;
					for (Employee_m employee : entriesEmployee)
					{
						tempWorker = new Worker();
						tempWorker.setCompanyid(0);
						tempWorker.setEmployeeId(employee.getEmployeeId());
						tempWorker.setFirstname(employee.getFirstname());
						tempWorker.setSurname(employee.getSurname());
						worker.add(tempWorker);
					}
				}

			}

			if (l_maintenanceOperatorSub.size() > 0)
			{

				entriesSubEmployees = Helper_SubEmployee.getIDS(context, l_maintenanceOperatorSub.toArray(new String[l_maintenanceOperatorSub.size()]));

				if (entriesSubEmployees != null && entriesSubEmployees.length > 0)
				{
					Worker tempWorker;
					for (SubEmployee_m subEmployee : entriesSubEmployees)
					{
						// Looks up the subcontractor for each row to get the company name shown in
						// brackets. If the lookup fails, the name stays unset on the worker.
						company = Helper_Subcontractor.getSubcontractor(context, subEmployee.getSubid());
						tempWorker = new Worker();
						tempWorker.setCompanyid(subEmployee.getSubid());
						tempWorker.setEmployeeId(subEmployee.getSubemployeeId());
						tempWorker.setFirstname(subEmployee.getFirstname());
						tempWorker.setSurname(subEmployee.getSurname());
						if (company != null) tempWorker.setCompanyName(company.getCompanyname());
						worker.add(tempWorker);
					}
				}

			}

			mSetOwner = new LinkedHashMap<String, String>();

			if (worker != null && worker.size() > 0)
			{
				// Sorts by surname, ignoring case. Because mSetOwner is a LinkedHashMap, the menu
				// keeps this order.
				Collections.sort(worker, new Comparator<Worker>()
				{

					@Override
					public int compare(Worker lhs, Worker rhs) {

						return lhs.getSurname().compareToIgnoreCase(rhs.getSurname());
					}
				});

				for (Worker worker2 : worker)
				{
					if (worker2.getCompanyid() > 0)
					{
						// Key is "companyId_employeeId", for example "12_345" for a subcontractor
						// employee and "0_345" for an own employee. The prefix keeps the same
						// employee id apart across the two sources.
						mSetOwner.put(worker2.getCompanyid() + "_" + worker2.getEmployeeId(), worker2.getSurname() + ", " + worker2.getFirstname() + " ["
								+ worker2.getCompanyName() + "]");

					}
					else
					{
						mSetOwner.put("0" + "_" + worker2.getEmployeeId(), worker2.getSurname() + ", " + worker2.getFirstname());

					}

				}
			}

			// The result string is not read by onPostExecute.
			return "SUCESS";
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Group order here sets the group indices that the child click switch maps to filter
			// types 0, 1 and 2.
			MenuParent menuParent = new MenuParent();
			menuParent.setTitle(context.getString(R.string.PX_maintenance_type));
			menuParent.setType(1);
			menuParent.setMapArrayChildren(mSetMaintenancesTypes);
			arrayParents.add(menuParent);

			menuParent = new MenuParent();
			menuParent.setTitle(context.getString(R.string.PX_category));
			menuParent.setMapArrayChildren(mSetCategories);
			menuParent.setType(1);
			arrayParents.add(menuParent);

			menuParent = new MenuParent();
			menuParent.setTitle(context.getString(R.string.PX_operator));
			menuParent.setMapArrayChildren(mSetOwner);
			menuParent.setType(1);
			arrayParents.add(menuParent);

			// Replaces the initial empty adapter so the list shows the groups built in the
			// background.
			if (mExpandableList != null)
			{
				mExpandableList.setAdapter(new MenuListAdapter(context, arrayParents));
			}
		}

	}

	public interface Callbacks
	{

		public void onChildClick(String title);

	}

	public interface CallbacksClick
	{

		public void filterClick(int filterType, String title);

	}

}
