/*
 * Shows a sliding filter menu with two groups, projects and statuses, both taken from the shared
 * SuppliersCursorManager. The groups are built synchronously when the view is created. A child
 * click turns the selection into a project or status filter on that same manager, then passes the
 * child's text to the hosting activity.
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
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.searchlist.cursormanager.SuppliersCursorManager;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;

import java.util.ArrayList;

public class SuppliersSlidingMenu extends BaseFragment {
	private static final String TAG = SuppliersSlidingMenu.class.getSimpleName();
	private static final boolean DEBUG = true;
	
	ExpandableListView mExpandableList = null;

	public interface Callbacks {
		public void onChildClick(String item);
	}

	/**
	 * Starts as a no-op until onAttach supplies the host.
	 */
	private Callbacks mCallBacks = sDummyCallbacks;

	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onChildClick(String item) {}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = inflater.inflate(R.layout.menu_list, null);
		rootView = inflater.inflate(R.layout.menu_list, null);
		mExpandableList = (ExpandableListView) rootView .findViewById(R.id.expandableListViewMenu);

		mExpandableList.setIndicatorBounds(mExpandableList.getRight()- 50, mExpandableList.getWidth());

		ArrayList<MenuParent> arrayParents = new ArrayList<MenuParent>();

		MenuParent parent1 = new MenuParent();
		parent1.setTitle(util_Customer.replaceVariables(getActivity(), "%PROJECT%"));
		// Projects come as an id-to-label map, while statuses below come as a plain list of
		// labels.
		parent1.setMapArrayChildren(SuppliersCursorManager.getSuppliersCursorManager(getActivity()).getArrayListProject());
		parent1.setType(1);
		arrayParents.add(parent1);

		MenuParent parent3 = new MenuParent();
		parent3.setTitle(getString(R.string.PX_status));
		parent3.setArrayChildren(SuppliersCursorManager.getSuppliersCursorManager(getActivity()).getArrayListStatus());
		arrayParents.add(parent3);

		mExpandableList.setAdapter(new MenuListAdapter(getActivity(), arrayParents));

		mExpandableList.setOnChildClickListener(mChildClickListener);

		mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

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
			// Flat list position, e.g. group 1, child 0 gives 2.
			int position = groupPosition + childPosition + 1;
			String item = (String) parent.getItemAtPosition(position);
			String longItem = (String) parent.getItemAtPosition(position);

			switch (groupPosition) {
				case 0:
					// Strips a trailing reference, e.g. "North Yard (P12)" becomes "North Yard"; a
					// "(" at index 0 is left alone. The child's tag, when present, replaces this
					// value.
					int indexOf = item.indexOf("(");
					if (indexOf > 0) {
						item = item.substring(0, indexOf).trim();
					}
					try {
						TextView tv = (TextView) view.findViewById(R.id.menu_list_item_text_child);
						if (tv != null) {
							item = tv.getTag().toString(); 
						}
					} catch (final Exception e) {}
					SuppliersCursorManager.getSuppliersCursorManager(getActivity()).filterProject(item);
					break;
				case 1:
					// Map the status label to its status code
					try {
						// A label matching none of these strings reaches filterStatus unchanged.
						if (item.equalsIgnoreCase(getString(R.string.PX_pending))) { item = "1"; }
						if (item.equalsIgnoreCase(getString(R.string.PX_approved))) { item = "2"; }
						if (item.equalsIgnoreCase(getString(R.string.PX_declined))) { item = "3"; }
						if (item.equalsIgnoreCase(getString(R.string.PX_approved_with_exception))) { item = "4"; }
					} catch (final Exception e) {
					}
					SuppliersCursorManager.getSuppliersCursorManager(getActivity()).filterStatus(item);
					break;
				default:
					// Any other group index passes the raw text to the general filter.
					SuppliersCursorManager.getSuppliersCursorManager(getActivity()).filter(item);
					break;

			}

			// The host gets the unconverted text, not the id or status code.
			mCallBacks.onChildClick(longItem);

			return false;

		}
	};

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Attaching fails unless the host implements Callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		mCallBacks = (Callbacks) activity;
	}

}
