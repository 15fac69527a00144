/*
 * Shows a filter menu for equipment inspections as an expandable list with three groups:
 * inspection type, category and project. The view first appears with an empty list. BuildMenu then
 * loads the session's open inspections in the background, gathers their distinct project, type and
 * equipment ids, and turns them into id-to-label maps held in fields. Back on the UI thread, those
 * maps become the three MenuParent groups behind a new adapter. Tapping a child sends a filter
 * type and id to the host activity, which must implement both callback interfaces.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyInspectionSlidingMenu2 extends BaseFragment {
	private static final String TAG = MyInspectionSlidingMenu2.class.getSimpleName();
	private static final boolean DEBUG = true;
	private static final String NO_ELEMENTS = "...";
	Context context;
	
	ExpandableListView mExpandableList = null;
	/**
	 * Each map goes from an id, kept as a string, to its display label, in insertion order.
	 * BuildMenu writes them in the background and onPostExecute reads them.
	 */
	private LinkedHashMap<String, String> mSetInspectionType, mSetProjects, mSetCategories;
	ArrayList<MenuParent> arrayParents;
	/**
	 * A no-op default keeps this field from being null before onAttach replaces it with the
	 * activity.
	 */
	private Callbacks mCallBacks = sDummyCallbacks;
	private CallbacksClick mCallBackClick;
	Session sess = null;
	String query = "";

	/**
	 * Holds the inspections loaded by the last BuildMenu run. It stays null if the first load
	 * throws before assignment.
	 */
	ArrayList<Equipment_Inspections> inspections = null;
	
	public interface Callbacks {
		public void onChildClick(String id);
	}
	public interface CallbacksClick {
		public void filterClick(int type, String id);
	}

    private static Callbacks sDummyCallbacks = new Callbacks() {
		public void onChildClick(String id) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		context = getActivity();
		sess =  util_Persist.retrieveSession(context);
		
		View viewChild = inflater.inflate(R.layout.menu_list, null);
		
		View view = inflater.inflate(R.layout.menu_list, null);

		mExpandableList = (ExpandableListView) view.findViewById(R.id.expandableListViewMenu);
		mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());
		
		
		arrayParents = new ArrayList<MenuParent>();
		// Loads off the UI thread. arrayParents is still empty here, so the adapter set below
		// shows nothing until onPostExecute installs a filled one.
		new BuildMenu(context).execute();

		// -------- Set MenuAdapter --------------
		MenuListAdapter adapter = new MenuListAdapter(getActivity(), arrayParents);
		mExpandableList.setAdapter(adapter);
		mExpandableList.setOnChildClickListener(mChildClickListener);
		mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				parent.smoothScrollToPosition(groupPosition);
				return false;
			}
		});
		mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				//First Collapse other Expanded Parents. Allowing only one parent expansion at a time
				for (int i = 0; i < mExpandableList.getChildCount(); i++) {
                   if (i != groupPosition && mExpandableList.isGroupExpanded(i)) {
                	   mExpandableList.collapseGroup(i);
                   }
               }
				
			}
		});
		return view;
	}
	
 

	public void onAttach(Activity activity) {
		super.onAttach(activity);

        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallBacks = (Callbacks) activity;
        // The activity must also implement CallbacksClick, or this cast throws ClassCastException.
        mCallBackClick = (CallbacksClick) activity;
    }
	
	public class BuildMenu extends AsyncTask<Void, Void, String> {
		Context context;
		
		public BuildMenu(Context context) {
			this.context = context;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			 
			try {
				query = "";
				// A positive company id filters by company alone. Otherwise the inspections are
				// also limited to those whose inspector is the session's eid. Both branches keep
				// status strictly between '0' and '3', and the helper sorts by due date, earliest
				// first.
				if (sess.getCompany() > 0) {
					query += "(companyid='" + sess.getCompany() + "' ) AND ";
					query += "status>'0' AND status<'3'";
				} else {
					query += "(companyid='" + sess.getCompany() + "' AND inspector='" + sess.getSession_eid() + "' ) AND ";
					query += "status>'0' AND status<'3'";
				}
				
				inspections = Helper_Equipment_Inspections._execute(context, query, "duedate ASC");
				
			} catch (Exception e) {
				// The error is only printed, and building continues with whatever inspections
				// holds.
				e.printStackTrace();
			}
			
			
			// Collect distinct project, type and equipment ids of the inspections
			ArrayList<String> projs = new ArrayList<>();
			ArrayList<String> types = new ArrayList<>();
			ArrayList<Integer> equipIds = new ArrayList<>();


			// contains() keeps each id once, in first-seen order. Project and type ids are kept as
			// strings for the filtered lookups, and equipment ids as Integers.
			if (inspections != null && inspections.size()> 0) {
				for (Equipment_Inspections insp : inspections) {

					if (!projs.contains(insp.getProjectid() + ""))
						projs.add(insp.getProjectid() + "");

					if (!types.contains(insp.getTypeid() + ""))
						types.add(insp.getTypeid() + "");

					if (!equipIds.contains(insp.getEquipmentid()))
						equipIds.add(insp.getEquipmentid());

				}
			}

			//Project, Inspection Type, Category
			mSetProjects = new LinkedHashMap<>();
			Project[] projects = Helper_Project.getAllProjects_Filtered(context, projs.toArray(new String[projs.size()]));

			String siteName;
			if (projects != null && projects.length > 0) {

				for (Project proj : projects) {
					// The label is the cleaned site name followed by the project reference in
					// brackets. For example, site "North Yard" with reference "P12" gives "North
					// Yard [P12]".
					siteName = util_String.cleanName(proj.getSitename()) + " [" + proj.getProjectReference() + "]";
					mSetProjects.put(proj.getProjectid()+ "", siteName);
				}
			}

			mSetInspectionType = new LinkedHashMap<>();
			Equipment_MasterInspections[] inspmaster = Helper_EquipmentInspections_Master.getAll_TypeFiltered(context, types.toArray(new String[types.size()]));
			EquipmentCategory cat ;
			String lbl;
			if (inspmaster != null && inspmaster.length  > 0) {
				for (Equipment_MasterInspections im : inspmaster) {

					// Master entries are left out if their title is empty or their category is
					// missing or has getActive() other than 1. A category "Cranes" with title
					// "Monthly" gives "Cranes : Monthly", keyed by the master inspection id.
					if (im != null && !im.getTitle().equalsIgnoreCase("")) {
						cat = Helper_EquipmentCategory.getGroupForId(context, im.getEquipmentcat());
						if (cat != null && cat.getActive() == 1) {
							lbl = cat.getName() + " : " +  im.getTitle();
							mSetInspectionType.put(im.getEquipmentinspectionsId() + "", lbl);
						}
					}
				}
			}

			// Category ids come back as strings and are matched below against each category id
			// turned into a string.
			ArrayList<String> selectedCategoryIds =  Helper_EquipmentListRealm.getCats_forIds(context, equipIds.toArray(new Integer[equipIds.size()]));
			mSetCategories = new LinkedHashMap<>();
			EquipmentCategory[] keys = Helper_EquipmentCategory.getAll(context);

			// Categories are added in the order getAll returns them, not in inspection order. Only
			// those with a non-empty name and an id in selectedCategoryIds are added. If either
			// source is null or empty, the group has no children.
			if (keys != null && keys.length > 0 && selectedCategoryIds != null && selectedCategoryIds.size() > 0) {

				for (EquipmentCategory eq : keys) {
				if (!eq.getName().equalsIgnoreCase("")) {
					if (selectedCategoryIds.indexOf(eq.getEquipmentcategoryId() + "") > -1)
						mSetCategories.put(eq.getEquipmentcategoryId()+ "", eq.getName());
				}
				}
			}

			return "SUCESS";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Groups are added as type, category, project. The click listener depends on this
			// order, mapping groupPosition 0, 1 and 2 to filter types 0, 1 and 2.
			MenuParent mInspectionType = new MenuParent();
            mInspectionType.setTitle(context.getString(R.string.PX_inspection_type));
            mInspectionType.setType(1);
            mInspectionType.setMapArrayChildren(mSetInspectionType);
            arrayParents.add(mInspectionType);
            
            MenuParent mCategory = new MenuParent();
            mCategory.setTitle(context.getString(R.string.PX_category));
            mCategory.setMapArrayChildren(mSetCategories);
            mCategory.setType(1);
            arrayParents.add(mCategory);
            
            MenuParent mProject = new MenuParent();
            String dynamic = "%PROJECT%"; 
			// The project group title is built by util_Customer.replaceVariables from the
			// %PROJECT% placeholder instead of a string resource.
			String projPrefix = util_Customer.replaceVariables(context, dynamic);
            mProject.setTitle(projPrefix);
            mProject.setMapArrayChildren(mSetProjects);
            mProject.setType(1);
            arrayParents.add(mProject);
            
	        // This is skipped when the list view was never created. Otherwise the filled
	        // arrayParents is shown through a new adapter.
	        if (mExpandableList != null) {
				MenuListAdapter adapter = new MenuListAdapter(context, arrayParents);
				mExpandableList.setAdapter(adapter);
	        }
		}

	}
	
	//*************************** LISTENERS ********************
	
	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Reads the item at its flat list position. With only the tapped group expanded and
			// the groups above it collapsed, the child comes after groupPosition group rows plus
			// its own group row. For example, group 2, child 0 gives position 3.
			String childId = (String) parent.getItemAtPosition(groupPosition + childPosition + 1);
			String childIdstr = childId;

			int type = 1;
			try {
				// type is set before the view lookup. So if the child view has no tag and
				// toString() throws, the exception is logged, and the callbacks still fire with
				// that type and with childIdstr left as the list item.
				switch (groupPosition) {
				case 0: // type
					type = 0;
					// Get reference value on new TextView
					TextView lblTypeValue = (TextView) v.findViewById(R.id.menu_list_item_text_child);
					if (lblTypeValue != null)
						childIdstr = "" + lblTypeValue.getTag().toString();
					break;
				case 1: // category
					type = 1;
					// Get reference value on new TextView
					TextView lblCatValue = (TextView) v.findViewById(R.id.menu_list_item_text_child);
					if (lblCatValue != null)
						childIdstr = "" + lblCatValue.getTag().toString();
					break;
				case 2: //project
					type = 2;
					// Get reference value on new TextView
					TextView lblProjValue = (TextView) v.findViewById(R.id.menu_list_item_text_child);
					if (lblProjValue != null)
						childIdstr = "" + lblProjValue.getTag().toString();
					break;
				default:
					// Any group past the three built ones gets type 3 and sends the list item
					// unchanged.
					type = 3;
					childIdstr = childId;
					break;
				}
				
			} catch (Exception e) {
				Log.i("MY_INT_MENU", "EXCEPTION"+ e.toString());
			}

			// filterClick gets the type and the tag value, while onChildClick gets the raw list
			// item. Returning false reports the click as not handled.
			mCallBackClick.filterClick(type, childIdstr);
			mCallBacks.onChildClick(childId);
			
			return false;
		}

	};

}
