/*
 * Builds the sliding filter menu for the employee search list as an expandable list with three
 * sections: projects, groups and job titles. All three sections are derived from one set of active
 * employees. onCreateView picks that set from the Realm store according to the session user and a
 * search-permission option, then fills each section from it. A child tap becomes a section index
 * plus a value, which goes to the host activity through CallbacksClick, and the raw item goes
 * through Callbacks. onAttach sets both before the view is built, and expanding one section
 * collapses the others.
 */
package com.tormevel.flexsummary.ui.searchlist.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_EmployeeGroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.EmployeeGroups;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.ui.FlexNFCEmployee;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class EmployeeSlidingMenu extends BaseFragment {
	private static final String TAG = EmployeeSlidingMenu.class.getSimpleName();

	Session sess;
	ExpandableListView mExpandableList = null;
	/**
	 * Starts as a no-op so a click before attachment does nothing; onAttach replaces it with the
	 * host activity.
	 */
	private Callbacks mCallBacks = sDummyCallbacks;
	private CallbacksClick mCallBackClick;
	private static Callbacks sDummyCallbacks = new Callbacks() {
		public void onChildClick(final String filterValue) {
		}
	};
	private Activity context;
	/**
	 * Maps project id (as text) to its display label; insertion order follows the array
	 * Helper_Project returns.
	 */
	private LinkedHashMap<String, String> mSetProjects;
	/**
	 * Maps group id (as text) to group name; only groups with an id above zero are added.
	 */
	private LinkedHashMap<String, String> mSetGroups;
	private Set<String> mSetJobtitles;

	/**
	 * Active employees (status 1) behind every menu section; stays null when the user is
	 * project-restricted but the session lists no projects, or when the query throws, and then all
	 * three sections come out empty.
	 */
	RealmResults<DATA_EP_employee> results;

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		sess = util_Persist.retrieveSession(context);

		inflater.inflate(R.layout.menu_list, null);
		View v = inflater.inflate(R.layout.menu_list, null);
		mExpandableList = (ExpandableListView) v.findViewById(R.id.expandableListViewMenu);
		mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());

		// Copies the session's int ids into boxed Integers for the Realm in() query;
		// projectSelector stays null when the session has none.
		int[] availableProjects = sess.getSession_projectsAvailable();
		Integer[] projectSelector = null;
		if (availableProjects != null && availableProjects.length > 0) {
			projectSelector = new Integer[availableProjects.length];
			int i = 0;
			for (int avProj : availableProjects) {
				projectSelector[i] = avProj;
				i++;
			}
		}

		// If no employee matches the session eid, the permission branch below decides the query.
		Employee_m currEmployee = Helper_Employee.getEmployee(getActivity(), this.sess.getSession_eid());

		// A username of "support", ignoring case, sees every active employee whatever its project.
		if (currEmployee != null && currEmployee.getUsername().equalsIgnoreCase("support")) {
			try {
				results = FlexNFCEmployee.realm.where(DATA_EP_employee.class).equalTo("status", Integer.valueOf(1)).findAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String searchPermission = Helper_FlexOption.getID(context, "EP_searchPermission");
			// An option value of "0" also lifts the project restriction; any other value, or a
			// missing option, limits the query to the session's projects.
			if (searchPermission != null && searchPermission.equals("0")) {
				try {
					results = FlexNFCEmployee.realm.where(DATA_EP_employee.class).equalTo("status", Integer.valueOf(1)).findAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Restrict the employees to the projects available in the session
				if (projectSelector != null && projectSelector.length > 0) {
					try {
						results = FlexNFCEmployee.realm.where(DATA_EP_employee.class).equalTo("status", Integer.valueOf(1))
								.in("projectid", projectSelector).findAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Section order matters: the child click listener treats groupPosition 0, 1 and 2 as
		// projects, groups and job titles.
		ArrayList<MenuParent> arrayListParentClients = new ArrayList<>();
		MenuParent menuParent;

		menuParent = new MenuParent();
		menuParent.setTitle(util_Customer.replaceVariables(getActivity(), "%PROJECT%"));
		// Projects and groups get id-to-label maps with type 1, while job titles below are a plain
		// string list with no type set.
		menuParent.setMapArrayChildren(getArrayListProject());
		menuParent.setType(1);
		arrayListParentClients.add(menuParent);

		menuParent = new MenuParent();
		menuParent.setTitle(getString(R.string.PX_group));
		menuParent.setMapArrayChildren(getArrayGroup());
		menuParent.setType(1);
		arrayListParentClients.add(menuParent);

		menuParent = new MenuParent();
		menuParent.setTitle(getString(R.string.PX_job_title));
		// Job titles come back distinct and sorted, so the menu lists each title once.
		menuParent.setArrayChildren(getArrayListJobTitle());
		arrayListParentClients.add(menuParent);

		MenuListAdapter menuListAdapter = new MenuListAdapter(getActivity(), arrayListParentClients);

		mExpandableList.setAdapter(menuListAdapter);
		mExpandableList.setOnChildClickListener(mChildClickListener);
		/* Group selection */
		// Capture button clicks on group items
		mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				parent.smoothScrollToPosition(groupPosition);

				// Returning false lets the list run its default expand or collapse after the
				// scroll.
				return false;
			}
		});

		// Collapse the other expanded groups
		mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other expanded section, so at most one stays open after an
				// expand.
				for (int i = 0; i < mExpandableList.getChildCount(); i++) {
					if (i != groupPosition) {
						if (mExpandableList.isGroupExpanded(i)) {
							mExpandableList.collapseGroup(i);
						}
					}
				}
			}
		});
		return v;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		// Throws at once if the host does not implement Callbacks, instead of silently keeping the
		// no-op default.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		mCallBackClick = (CallbacksClick) activity;
		mCallBacks = (Callbacks) activity;
	}

	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {

			// Flat position read from the list, e.g. section 1, child 2 gives 2 + 1 + 1 = 4.
			int position = (childPosition + groupPosition) + 1;
			// keyCallback and objectValue start as the same item; for projects and groups
			// objectValue is then replaced by the child text view's tag.
			String keyCallback = (String) parent.getItemAtPosition(position);
			String objectValue = (String) parent.getItemAtPosition(position);

			// Section index sent to filterClick: 0 project, 1 group, 2 job title, 3 any other
			// position.
			int group = -1;
			if (groupPosition == 0) {
				group = 0;
				TextView txtViewChild = (TextView) v.findViewById(R.id.menu_list_item_text_child);
				if (txtViewChild != null) {
					objectValue = txtViewChild.getTag().toString();
				}
			} else if (groupPosition == 1) {
				group = 1;
				// Group
				try {
					TextView txtViewChild = (TextView) v.findViewById(R.id.menu_list_item_text_child);
					if (txtViewChild != null) {
						objectValue = txtViewChild.getTag().toString();
					}
				} catch (Exception e) {
				}
			} else if (groupPosition == 2) {
				group = 2;
			} else {
				group = 3;
			}

			// Filter first with the section and value, then report the raw item through
			// onChildClick.
			mCallBackClick.filterClick(group, objectValue);

			mCallBacks.onChildClick(keyCallback);

			// Returning false leaves the click unconsumed.
			return false;
		}
	};

	/**
	 * Implemented by the host activity to apply a filter given the section index and the selected
	 * value.
	 */
	public static interface CallbacksClick {
		public void filterClick(int group, String id);
	}

	public static interface Callbacks {
		public void onChildClick(String id);
	}

	/**
	 * Collects each employee's project id as text, repeats included, and asks Helper_Project for
	 * the matching projects. Each one becomes an entry keyed by project id whose label is the
	 * cleaned site name followed by the project reference in parentheses. Returns an empty map
	 * when there are no employees.
	 */
	public LinkedHashMap<String, String> getArrayListProject() {
		mSetProjects = new LinkedHashMap<>();

		ArrayList<String> projectSelector = new ArrayList<>();
		if (results != null && results.size() > 0) {
			for (DATA_EP_employee element : results) {
				projectSelector.add(element.getProjectid() + "");
			}
			Project[] projects = Helper_Project.getAllProjects_Filtered(context, projectSelector.toArray(new String[projectSelector.size()]));

			for (Project ep_employee : projects) {
				// Site String
				String siteString = util_String.cleanName(ep_employee.getSitename()) + " (" + ep_employee.getProjectReference() + ")";
				mSetProjects.put(ep_employee.getProjectid() + "", siteString);
			}
		}
		return mSetProjects;
	}

	/**
	 * Same pattern as the project section: gathers each employee's group id as text, looks the
	 * groups up through Helper_EmployeeGroup, and keeps only non-null groups whose id is above
	 * zero. A null or empty lookup result leaves the map empty.
	 */
	public LinkedHashMap<String, String> getArrayGroup() {
		mSetGroups = new LinkedHashMap<>();

		ArrayList<String> projectSelector = new ArrayList<>();
		if (results != null && results.size() > 0) {
			for (DATA_EP_employee employee : results) {
				projectSelector.add(employee.getGroupid() + "");
			}

			EmployeeGroups[] employeegroups = Helper_EmployeeGroup.get_Filtered(context, projectSelector.toArray(new String[projectSelector.size()]));
			if (employeegroups != null && employeegroups.length > 0) {
				for (EmployeeGroups employeeGroup : employeegroups) {
					if (employeeGroup != null && employeeGroup.getEmployeegroupsId() > 0) {
						mSetGroups.put(employeeGroup.getEmployeegroupsId() + "", employeeGroup.getName());
					}
				}
			}
		}

		return mSetGroups;
	}

	/**
	 * The HashSet keeps one copy of each title, so ten employees sharing a title yield one entry.
	 */
	public ArrayList<String> getArrayListJobTitle() {
		mSetJobtitles = new HashSet<>();

		if (results != null && results.size() > 0) {
			for (DATA_EP_employee ep_employee : results) {
				mSetJobtitles.add(ep_employee.getJobtitle() + "");
			}

		}

		// Drops the blank title so employees without one add no empty menu entry.
		mSetJobtitles.remove("");
		ArrayList<String> arrayJobtitle = new ArrayList<>();
		if (mSetJobtitles != null && !mSetJobtitles.isEmpty()) {
			for (String jobTitle : mSetJobtitles) {
				arrayJobtitle.add(jobTitle);
			}
			// Sorting is needed because HashSet order is unspecified; e.g. "clerk" and "Admin" end
			// up as "Admin", "clerk".
			Collections.sort(arrayJobtitle, String.CASE_INSENSITIVE_ORDER);
		}

		return arrayJobtitle;
	}
}
