/*
 * Builds a sliding filter menu with three expandable groups (inspection type, category and
 * inspector) from the open equipment inspections of the session's project, and passes child taps
 * to the host activity. onCreateView sets an adapter over an empty parent list and starts
 * BuildMenu. Its background step queries inspections, collects the distinct equipment, type and
 * inspector ids, and fills three ordered maps. onPostExecute wraps each map in a MenuParent and
 * sets a fresh adapter. The host activity must implement both Callbacks and CallbacksClick,
 * because onAttach casts it to both.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.tormevel.flexsummary.utils.Worker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class AllActiveInspectionSlidingMenu extends BaseFragment {


	private static final String NO_ELEMENTS = "...";

	ExpandableListView mExpandableList = null;

	/**
	 * The click listener sends type 3 for group 0, 0 for group 1 and 4 for group 2, each with the
	 * tapped child's tag as the value.
	 */
	public interface CallbacksClick {
		public void filterClick(int type, String value);
	}

	/**
	 * Starts as the no-op implementation below until onAttach replaces it with the host activity.
	 */
	private Callbacks mCallBacks = sDummyCallbacks;
	private CallbacksClick mCallBackClick;

	Context context;

	public interface Callbacks {

		public void onChildClick(String id);
	}


	private static Callbacks sDummyCallbacks = new Callbacks() {


		@Override
		public void onChildClick(String id) {

		}

	};
	Session sess = null;
	/**
	 * Equipment ids from the categories the user group is allowed to see; when non-empty it
	 * decides the query's equipment filter.
	 */
	private String[] limiter;

	/**
	 * Maps from id key to display label; LinkedHashMap keeps insertion order, which becomes the
	 * order children are shown in each group.
	 */
	private LinkedHashMap<String, String> mSetCategories;

	private LinkedHashMap<String, String> mSetInspectionType;
	/**
	 * Keys are "companyid_employeeid", with company 0 for the project's own employees, so ids from
	 * the two employee tables cannot collide.
	 */
	private LinkedHashMap<String, String> mSetOwner;
	/**
	 * Shared with the adapter; onPostExecute appends the three groups, and their order fixes the
	 * group positions used by the click listener.
	 */
	ArrayList<MenuParent> arrayParents;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its
		// callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mCallBacks = (Callbacks) activity;
		// This cast is unchecked, so a host that implements Callbacks but not CallbacksClick
		// throws ClassCastException here.
		mCallBackClick = (CallbacksClick) activity;
	}


	String[] activeEquipment;
	String query = "";
	private String filterString = "";
	ArrayList<Equipment_Inspections> inspections = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = getActivity();

		// BuildMenu reads the user group and project id from this session, so it must be loaded
		// before the task starts.
		sess = util_Persist.retrieveSession(context);

		inflater.inflate(R.layout.menu_list, null);

		View v = inflater.inflate(R.layout.menu_list, null);
		mExpandableList = (ExpandableListView) v
				.findViewById(R.id.expandableListViewMenu);
		mExpandableList.setIndicatorBounds(
				mExpandableList.getRight() - 50,
				mExpandableList.getWidth());

		arrayParents = new ArrayList<MenuParent>();
		// The task runs asynchronously, so the adapter set below shows an empty list until
		// onPostExecute sets a new one.
		new BuildMenu(context).execute();

		mExpandableList
				.setAdapter(new MenuListAdapter(getActivity(), arrayParents));

		mExpandableList.setOnChildClickListener(mChildClickListener);
		mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				parent.smoothScrollToPosition(groupPosition);
				// Returning false lets the list carry on with its default expand and collapse.
				return false;
			}
		});
		// This makes the expandable list have a "I'm an accordion"
		// ability, when you open one group it closes the others.
		mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < mExpandableList.getChildCount(); i++) {
					if (i != groupPosition && mExpandableList.isGroupExpanded(i))
						mExpandableList.collapseGroup(i);
				}
			}
		});

		return v;
	}

	/**
	 * Click listener of expandablelist
	 */
	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(final ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {

			// Both strings start as the item at flat position groupPosition + childPosition + 1
			// (group 1, child 2 gives position 4); for groups 0 to 2, item is then replaced by the
			// child view's tag, while itemToSend keeps the positional value.
			int selectedChild = groupPosition + childPosition + 1;
			String item = (String) parent.getItemAtPosition(selectedChild);
			String itemToSend = (String) parent.getItemAtPosition(selectedChild);

			int type = 1;
			// Group positions follow the add order in onPostExecute: 0 inspection type, 1
			// category, 2 inspector.
			switch (groupPosition) {
				case 0:
					type = 3;
					try {
						TextView txt = v
								.findViewById(R.id.menu_list_item_text_child);
						if (txt != null) {
							item = txt.getTag().toString();
						}
					} catch (Exception ignore) {

					}
					break;
				case 1:
					type = 0;
					try {
						TextView txt = v
								.findViewById(R.id.menu_list_item_text_child);
						if (txt != null) {
							item = txt.getTag().toString();
						}
					} catch (Exception ignore) {

					}
					break;
				case 2:
					type = 4;
					TextView txt = v
							.findViewById(R.id.menu_list_item_text_child);
					if (txt != null) {
						item = txt.getTag().toString();
					}
					break;
			}
			// The filter callback runs first and then the child callback; returning false leaves
			// the click unconsumed.
			mCallBackClick.filterClick(type, item);


			mCallBacks.onChildClick(itemToSend);

			return false;
		}
	};


	ArrayList<Worker> worker = null;

	/**
	 * Loads the filter data off the UI thread and builds the three groups on it; the maps and the
	 * worker list are fields of the fragment, written in doInBackground and read in onPostExecute.
	 */
	public class BuildMenu extends AsyncTask<Void, Void, String> {
		Context context;

		public BuildMenu(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<String> tempOwner = new ArrayList<>();
			ArrayList<String> tempOwnerSub = new ArrayList<>();
			ArrayList<String> tempDefectType = new ArrayList<>();

			Integer[] categories = null;
			// The permission's extra holds a JSON array of category ids, parsed here as Integer[]
			// and again further down as String[].
			Permissions perms = Helper_Permissions.getPermissionForGroup(context, sess.getSession_usergroup(), "EQ");
			if (perms != null) {
				Gson gson = new Gson();
				categories = gson.fromJson(perms.getExtra(), Integer[].class);
			}
			if (categories != null) {
				limiter = Helper_EquipmentListRealm.getAllCategroy_IDS(context, categories);
			}

			activeEquipment = Helper_EquipmentListRealm.getAllEgiupment_IDS(context, 0, 0);

			// Ids are comma-joined into an IN clause, e.g. {"4","9"} gives " AND equipmentid in (
			// 4, 9)". A non-empty limiter overwrites the clause from activeEquipment. If both are
			// empty, filterString keeps its previous value, which is "" on the first run.
			if (activeEquipment != null && activeEquipment.length > 0) {
				String ids = util_String.implode(", ", activeEquipment);
				filterString = " AND equipmentid in ( " + ids + ")";
			}
			if (limiter != null && limiter.length > 0) {
				String ids = util_String.implode(", ", limiter);
				filterString = " AND equipmentid in ( " + ids + ")";
			}

			// Keeps rows whose status lies strictly between '0' and '3' in the session project,
			// sorted by due date ascending.
			query = "status>'0' AND status<'3' AND projectid='" + sess.getSession_pid() + "'" + filterString;
			inspections =
					Helper_Equipment_Inspections._execute(context, query, "duedate ASC");


			ArrayList<Integer> equipKeys = new ArrayList<>();
			if (inspections != null && inspections.size() > 0) {
				// A single pass collects distinct equipment ids, type ids and inspector ids;
				// inspectors go to the subcontractor list when companyid > 0 and to the
				// own-employee list otherwise, and ArrayList.contains keeps first-seen order.
				for (Equipment_Inspections inspection : inspections) {
					if (!equipKeys.contains(inspection.getEquipmentid())) {
						equipKeys.add(inspection.getEquipmentid());
					}
					if (inspection.getCompanyid() > 0) {
						if (!tempOwnerSub.contains(inspection.getInspector() + "")) {
							tempOwnerSub.add(inspection.getInspector() + "");
						}
					} else {
						if (!tempOwner.contains(inspection.getInspector() + "")) {
							tempOwner.add(inspection.getInspector() + "");
						}
					}
					if (!tempDefectType.contains(inspection.getTypeid() + "")) {
						tempDefectType.add(inspection.getTypeid() + "");
					}
				}
			}


			mSetInspectionType = new LinkedHashMap<>();
			// Only types that occur in the inspections are loaded; a type is skipped when its
			// title is empty or its category is missing or inactive, and its label reads "category
			// : title".
			Equipment_MasterInspections[] c = Helper_EquipmentInspections_Master.getAll_TypeFiltered(context, tempDefectType.toArray(new String[tempDefectType.size()]));
			if (c != null && c.length > 0) {
				for (Equipment_MasterInspections elements : c) {
					if (elements != null && !elements.getTitle().equalsIgnoreCase("")) {
						EquipmentCategory group = Helper_EquipmentCategory.getGroupForId(context, elements.getEquipmentcat());
						if (group != null && group.getActive() == 1) {
							mSetInspectionType.put(elements.getEquipmentinspectionsId() + "", group.getName() + " : " + elements.getTitle());
						}
					}
				}
			}

			// Category ids of the equipment that has open inspections, used below to drop
			// categories with nothing to show.
			ArrayList<String> categoresIDS = Helper_EquipmentListRealm
					.getCats_forIds(
							context,
							equipKeys.toArray(new Integer[equipKeys
									.size()]));


			mSetCategories = new LinkedHashMap<>();
			String[] groupe = null;
			if (perms != null) {
				Gson gson = new Gson();
				groupe = gson.fromJson(perms.getExtra(), String[].class);
			}
			EquipmentCategory[] c2 = null;
			if (groupe != null) {
				c2 = Helper_EquipmentCategory.getAllFiltered(context, groupe);
			}

			// A category is listed only when the permission allows it and it has open inspections;
			// without permissions the category group stays empty.
			if (c2 != null && c2.length > 0 && categoresIDS != null && categoresIDS.size() > 0) {
				for (EquipmentCategory categoriesz : c2) {
					if (!categoriesz.getName().equalsIgnoreCase("")) {
						if (categoresIDS.indexOf("" + categoriesz
								.getEquipmentcategoryId()) > -1) {
							mSetCategories.put("" + categoriesz
									.getEquipmentcategoryId(), categoriesz
									.getName());
						}
					}
				}
			}


			worker = new ArrayList<>();
			if (tempOwner.size() > 0) {
				// Own employees are stored with companyid 0, which is what produces the "0_" key
				// prefix below.
				Employee_m[] tempOwnerA = Helper_Employee.getIDS(context, tempOwner.toArray(new String[tempOwner.size()]));
				if (tempOwnerA != null && tempOwnerA.length > 0) {
					for (Employee_m e : tempOwnerA) {
						Worker tmp = new Worker();
						tmp.setCompanyid(0);
						tmp.setEmployeeId(e.getEmployeeId());
						tmp.setFirstname(e.getFirstname());
						tmp.setSurname(e.getSurname());
						worker.add(tmp);

					}
				}
			}

			if (tempOwnerSub.size() > 0) {
				SubEmployee_m[] tempOwnerA = Helper_SubEmployee.getIDS(context, tempOwnerSub.toArray(new String[tempOwnerSub.size()]));
				if (tempOwnerA != null && tempOwnerA.length > 0) {
					for (SubEmployee_m e : tempOwnerA) {
						// The subcontractor is looked up for each employee; the company name is
						// set only when the lookup finds one.
						Subcontractor sub = Helper_Subcontractor.getSubcontractor(context, e.getSubid());
						Worker tmp = new Worker();
						tmp.setCompanyid(e.getSubid());
						tmp.setEmployeeId(e.getSubemployeeId());
						tmp.setFirstname(e.getFirstname());
						tmp.setSurname(e.getSurname());
						if (sub != null) {
							tmp.setCompanyName(sub.getCompanyname());
						}
						worker.add(tmp);

					}
				}
			}
			mSetOwner = new LinkedHashMap<>();
			if (worker != null && worker.size() > 0) {

				// Sorting by surname, ignoring case, mixes own and subcontractor employees into
				// one alphabetical list before the keys are built.
				Collections.sort(worker, new Comparator<Worker>() {
					@Override
					public int compare(final Worker object1, final Worker object2) {
						return object1.getSurname().compareToIgnoreCase(object2.getSurname());
					}
				});

				for (Worker w : worker) {
					if (w.getCompanyid() > 0) {
						// For example, subcontractor 5's employee 12 gets key "5_12", while own
						// employee 12 gets "0_12".
						mSetOwner.put(w.getCompanyid() + "_" + w.getEmployeeId(), w.getSurname() + ", " + w.getFirstname() + " [" + w.getCompanyName() + "]");
					} else {
						mSetOwner.put("0_" + w.getEmployeeId(), w.getSurname() + ", " + w.getFirstname());
					}
				}


			}


			// onPostExecute does not read this value; it only passes it to super.
			return "SUCESS";
		}


		@Override
		protected void onPostExecute(String result) {
			// Each group gets its map even when the map is empty, so all three headers always
			// appear in the same positions.
			MenuParent menuParent = new MenuParent();
			menuParent.setTitle(context
					.getString(R.string.PX_inspection_type));
			menuParent.setType(1);
			menuParent.setMapArrayChildren(mSetInspectionType);
			arrayParents.add(menuParent);

			MenuParent menuParent2 = new MenuParent();
			menuParent2.setTitle(context
					.getString(R.string.PX_category));
			menuParent2.setMapArrayChildren(mSetCategories);
			menuParent2.setType(1);
			arrayParents.add(menuParent2);

			MenuParent menuParent3 = new MenuParent();
			menuParent3.setTitle(context
					.getString(R.string.PX_inspector));
			menuParent3.setType(1);
			menuParent3.setMapArrayChildren(mSetOwner);
			arrayParents.add(menuParent3);

			// The new adapter replaces the one set in onCreateView, so the filled groups are
			// shown.
			if (mExpandableList != null) {
				mExpandableList
						.setAdapter(new MenuListAdapter(context,
								arrayParents));
			}
			super.onPostExecute(result);
		}
	}
}
