/*
 * Builds a one-section sliding filter menu for the project summary list, whose entries are the
 * categories supplied by ProjectCursorManager. A child tap filters the cursor manager returned by
 * getProjectSummaryCursorManager, by category for the first section and by raw text otherwise. It
 * then passes the tapped list item, unchanged, to the host activity through Callbacks, which
 * onAttach requires before the view is built. Expanding a section collapses any other open one.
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
import com.tormevel.flexsummary.searchlist.cursormanager.ProjectCursorManager;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;

import java.util.ArrayList;

public class ProjectSummarySlidingMenu extends BaseFragment {
	private static final String TAG = ProjectSummarySlidingMenu.class.getSimpleName();
	private static final boolean DEBUG = true;

	ExpandableListView mExpandableList = null;
	/**
	 * No-op default so clicks before attachment do nothing; onAttach swaps in the host activity.
	 */
	private Callbacks mCallBacks = sDummyCallbacks;
	private static Callbacks sDummyCallbacks = new Callbacks() {
		public void onChildClick(final String filterValue) {
		}
	};

	int size = 0;

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater.inflate(R.layout.menu_list, null);
		View v = inflater.inflate(R.layout.menu_list, null);
		mExpandableList = (ExpandableListView) v.findViewById(R.id.expandableListViewMenu);
		mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());

		ArrayList<MenuParent> arrayListParentClients = new ArrayList<>();
		MenuParent menuParent;

		menuParent = new MenuParent();
		menuParent.setTitle(getString(R.string.PX_category));
		// Category children come from getProjectSummaryCursorManager, which the click handler also
		// calls to apply the filter.
		menuParent.setMapArrayChildren(ProjectCursorManager.getProjectSummaryCursorManager(getActivity()).getArrayListCategory());
		menuParent.setType(1);
		arrayListParentClients.add(menuParent);

		MenuListAdapter menuListAdapter = new MenuListAdapter(this.getActivity(), arrayListParentClients);

		mExpandableList.setAdapter(menuListAdapter);
		mExpandableList.setOnChildClickListener(mChildClickListener);
		/* Group selection */
		// Capture button clicks on group items
		mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				parent.smoothScrollToPosition(groupPosition);

				return false;
			}
		});

		// Collapse the other expanded groups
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
		return v;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Throws at once if the host does not implement Callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		mCallBacks = (Callbacks) activity;
	}

	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
			// Flat position read from the list, e.g. section 0, child 3 gives 0 + 3 + 1 = 4.
			int position = (childPosition + groupPosition) + 1;
			String keyCallback = (String) parent.getItemAtPosition(position);
			String objectValue = (String) parent.getItemAtPosition(position);

			// Only one section is built here, so this branch applies to any other position and
			// filters on the raw item text.
			if (groupPosition != 0) {
				ProjectCursorManager projectSummaryCursorManager = ProjectCursorManager.getProjectSummaryCursorManager(getActivity());
				projectSummaryCursorManager.filter(objectValue);
			} else {
				// Strip the trailing part in parentheses
				int rf_indx = objectValue.indexOf("(");
				// Keeps the trimmed text before the first "(", e.g. "Main site (A1)" becomes "Main
				// site"; a "(" at index 0 leaves the text as is.
				if (rf_indx > 0) {
					objectValue = objectValue.substring(0, rf_indx).trim();
				}

				// Prefer the id stored in the child view's tag
				try {
					TextView txtViewChild = (TextView) v.findViewById(R.id.menu_list_item_text_child);
					if (txtViewChild != null) {
						// A tag on the child view overrides the stripped text; a missing view or a
						// null tag keeps the stripped text, since the exception is swallowed.
						objectValue = txtViewChild.getTag().toString();
					}
				} catch (Exception e) {}

				ProjectCursorManager projectSummaryCursorManager = ProjectCursorManager.getProjectSummaryCursorManager(getActivity());
				projectSummaryCursorManager.filterCategory(objectValue);
			}
			// The host receives the original, unstripped list item, not the category value used
			// for filtering.
			mCallBacks.onChildClick(keyCallback);
			return false;
		}
	};

	public static interface Callbacks {
		public void onChildClick(String id);
	}
}
