/*
 * Builds a three-group expandable filter menu for work orders the session user created: project
 * names and category names drawn from the matching work orders, plus four fixed date-sort choices.
 * onCreateView runs the Realm query first and stores it in results, which getArrayListProject and
 * getArrayCategory then read, so those two must run after the query. A child tap is turned into a
 * filter type and value and passed to the host activity through both callback interfaces, which
 * onAttach takes from the activity. The expand listener collapses other groups so one group is
 * open at a time.
 */
package com.tormevel.flexsummary.flextask.ui.created;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_WO_workorder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.flextask.ui.CreatedActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CreatedMenu extends BaseFragment {
	/**
	 * Controller for the Menu to Track
	 */

	private static final String TAG = CreatedMenu.class.getSimpleName();
	/**
	 * Placeholder text shown under the key "0" when a lookup group has no entries.
	 */
	private static final String NO_ELEMENTS = "...";
	private static final boolean DEBUG = true;

	ExpandableListView mExpandableList = null;
	Context context;
	/**
	 * Stays null when CreatedActivity has no Realm instance, in which case both lookup groups fall
	 * back to the placeholder.
	 */
	RealmResults<DATA_WO_workorder> results = null;

	// A callback interface that all activities containing this fragment must
	// implement.
	public interface Callbacks {
		/**
		 * filterType uses the codes listed in the child click listener; filterText is an id for
		 * project and category, or a sort label for the sort group.
		 */
		public void filterClick(int filterType, String filterText);
	}

	public interface CallbacksClick {
		public void onChildClick(String input);
	}

	// Key callbackt to the interface Calback
	private Callbacks mCallBacks;
	private CallbacksClick mCallBackClick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this.getActivity();

		// The session supplies the creator and company ids; both are parsed with Integer.valueOf,
		// so a non-numeric value throws NumberFormatException.
		Session session = util_Persist.retrieveSession(context);

		Integer[] myInts2 = {1, 5};
		if (CreatedActivity.getRealmInstance() != null) {
			// Keeps work orders created by this user in this company, with status 1 or 5 and a
			// start date before now; the start date is compared in seconds since the epoch, hence
			// the division by 1000.
			results = CreatedActivity.getRealmInstance()
					.where(DATA_WO_workorder.class)
					.equalTo("creator", Integer.valueOf(session.getSession_eid()))
					.equalTo("companyid", Integer.valueOf(session.getCompany()))
					.in("status", myInts2)
					.lessThan("startdate", (System.currentTimeMillis() / 1000L))
					.findAll();
			// Sorting by due date fixes the order in which project and category ids are first met
			// while the groups are built.
			results = results.sort("duedate");
		}

		inflater.inflate(R.layout.menu_list, null);
		View view = inflater.inflate(R.layout.menu_list, null);

		mExpandableList = view.findViewById(R.id.expandableListViewMenu);
		// This is were i move the arrow to the right place
		mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50,
				mExpandableList.getWidth());

		// Group order matters: the child click listener maps group 0 to project, 1 to category and
		// 2 to sort purely by position.
		ArrayList<MenuParent> listMain = new ArrayList<MenuParent>();

		/**
		 * First group "by Project"
		 */
		MenuParent part1 = new MenuParent();
		part1.setTitle(util_Customer.replaceVariables(getActivity(),"%PROJECT%"));
		part1.setMapArrayChildren(getArrayListProject());
		part1.setType(1);
		listMain.add(part1);

		/**
		 * Second Group "by category"
		 */
		MenuParent part2 = new MenuParent();
		part2.setTitle(getString(R.string.PX_category));
		part2.setMapArrayChildren(getArrayCategory());
		part2.setType(1);
		listMain.add(part2);

		MenuParent part3 = new MenuParent();
		part3.setTitle(getString(R.string.PX_organise));
		// The sort group uses a plain string list rather than a key/value map and gets no type
		// set.
		part3.setArrayChildren(getArraySort());
		listMain.add(part3);

		// Set this object as the ExpandableListView's adapter
		mExpandableList.setAdapter(new MenuListAdapter(getActivity(), listMain));
		mExpandableList.setOnChildClickListener(mChildClickListener);

		mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
				parent.smoothScrollToPosition(groupPosition);
				// Returning false lets the list still do its default expand or collapse after
				// scrolling.
				return false;
			}
		});

		// Keep only one group expanded at a time
		mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every open group other than the new one; with the others closed, a
				// child's flat position follows the rule used in the child click listener.
				for (int i = 0; i < mExpandableList.getChildCount(); i++) {
					if (i != groupPosition && mExpandableList.isGroupExpanded(i)) {
						mExpandableList.collapseGroup(i);
					}
				}

			}
		});
		return view;
	}

	/**
	 * Maps project id to "sitename [reference]" for the projects named by the work orders in
	 * results, in the order Helper_Project returns them, and falls back to a single "0"
	 * placeholder entry when nothing is found.
	 */
	public LinkedHashMap<String, String> getArrayListProject() {
		LinkedHashMap<String, String> mapProj = new LinkedHashMap<String, String>();

		if (results != null && results.size() > 0) {
			ArrayList<String> projects = new ArrayList<String>();

			for (DATA_WO_workorder row : results) {
				if (!projects.contains(row.getProjectid())) {
					projects.add(row.getProjectid() + "");
				}
			}

			Project[] allProjects = Helper_Project.getAllProjects_Filtered(context, projects.toArray(new String[projects.size()]));
			// An empty array leaves the map empty, so the placeholder is added below.
			if (allProjects.length > 0) {
				for (Project project : allProjects) {
					String sitename = project.getSitename() + " ["
							+ project.getProjectReference() + "]";
					mapProj.put(project.getProjectid() + "", sitename);
				}
			}

		}
		// Keeps the group from being empty so the menu always shows at least one child.
		if (mapProj.size() == 0) {
			mapProj.put("0", NO_ELEMENTS);
		}

		return mapProj;
	}

	/**
	 * From all the results get the categories for this
	 * @return LinkedHashMap<String,String> Arraylist containing the categories
	 */
	public LinkedHashMap<String, String> getArrayCategory() {

		LinkedHashMap<String, String> mapCategories  = new LinkedHashMap<String, String>();

		if (results != null && results.size() > 0) {
			ArrayList<String> categories = new ArrayList<String>();

			for (DATA_WO_workorder row : results) {
				if (!categories.contains(row.getCategory())) {
					categories.add(row.getCategory() + "");
				}
			}
			// Same pattern as the project lookup, but a null array from the helper is also
			// handled.
			WorkOrderCatgeory[] allcats = Helper_WorkorderCategory.getAll_Filtered(context, categories.toArray(new String[categories.size()]));

			if (allcats != null && allcats.length > 0) {
				for (WorkOrderCatgeory cat : allcats) {
					mapCategories.put(cat.getWocategoryId() + "", cat.getName());
				}
			}
		}
		if (mapCategories.size() == 0) {
			mapCategories.put("0", NO_ELEMENTS);
		}

		return mapCategories;
	}

	/**
	 * Each label is the start or due date string plus " - ASC" or " - DESC"; CreatedTasks splits
	 * on " - " to recover both parts, so the separator must match in both places.
	 */
	public ArrayList<String> getArraySort() {
		ArrayList<String> arraysOfString = new ArrayList<String>();

		arraysOfString.add(context.getResources().getString(R.string.PX_start_date) + " - " + "ASC");
		arraysOfString.add(context.getResources().getString(R.string.PX_start_date) + " - " + "DESC");
		arraysOfString.add(context.getResources().getString(R.string.PX_due_date) + " - " + "ASC");
		arraysOfString.add(context.getResources().getString(R.string.PX_due_date) + " - " + "DESC");

		return arraysOfString;
	}

	// ListView click item listener
	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {

			// With only the tapped group open, a child's flat position is groupPosition +
			// childPosition + 1: opening group 1 and tapping its third child (childPosition 2)
			// gives 1 + 2 + 1 = 4, after rows 0 and 1 for the two group headers and rows 2 and 3
			// for the first two children.
			int positionChild = groupPosition + childPosition;
			String value = (String) parent.getItemAtPosition(groupPosition	+ childPosition + 1);
			String valueSelected = (String) parent.getItemAtPosition(positionChild + 1);
			/**
			 * FILTER_TYPE:  0 = All
			 *               1 = Project
			 *               2 = Category
			 *               3 = Sort by date
			 */
			int filterType = 0;

			// For project and category the value is replaced by the tag on the child's text view;
			// the sort group keeps the list item itself, a label from getArraySort.
			switch (groupPosition) { // Depending on the selection the filtertype will change
				case 0: // Project Selection
					filterType = 1;
					TextView id2_ = (TextView) v.findViewById(R.id.menu_list_item_text_child);
					if (id2_ != null) {
						value = id2_.getTag().toString();
					}
					break;
				case 1: // Category Selection
					filterType = 2;
					TextView id2 = (TextView) v.findViewById(R.id.menu_list_item_text_child);
					if (id2 != null) {
						value = id2.getTag().toString();
					}
					break;
				case 2:
					filterType = 3;
					break;
				default:
					break;
			}
			// Both callbacks fire for every child tap, the filter one first.
			mCallBacks.filterClick(filterType, value);
			mCallBackClick.onChildClick(valueSelected);
			return false;
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A host that is not a Callbacks fails here with IllegalStateException; the cast two lines
		// below also requires CallbacksClick.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Menu Activity must implement fragment's callbacks.");
		}

		mCallBacks = (Callbacks) activity;
		mCallBackClick = (CallbacksClick) activity;
	}

}
