/*
 * Shows a two-group expandable menu, projects first and statuses second, filled from the shared
 * ConnectionCursorManager, and turns a child tap into a filter on that manager's card list. A
 * project tap filters by the child's tag when that view is present, and a status tap maps the
 * label to a status code. In every case the raw item text then goes to the host activity through
 * Callbacks. onAttach requires the host to implement Callbacks; until then the no-op
 * sDummyCallbacks receives the calls. Expanding a group collapses the other expanded groups it
 * visits, which keeps the child listener's flat-position arithmetic in line.
 */
package com.tormevel.flexsummary.flexid.ui.slidingMenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexid.ui.cursormanager.ConnectionCursorManager;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;

import java.util.ArrayList;

// --------------------------------------------------------------
// <<MENU OPERATIONS>>
public class ConnectionSlidingMenu extends BaseFragment {

	// ===========================================================
	// -- Elements --
	private final static String TAG = ConnectionSlidingMenu.class.getSimpleName();
    private static final boolean DEBUG = true;

	// ===========================================================
	// -- Data Binding --
	ExpandableListView mExpandableList = null;
	
	// ===========================================================
	// -- Callbacks --
	public interface Callbacks {
		/**
		 * Receives the displayed text of the tapped child, not the id or code used for filtering.
		 */
		public void onChildClick(String content);
	}
	
	/**
	 * Does nothing, so mCallBacks is never null before onAttach replaces it.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {

		@Override
		public void onChildClick(String content) { } };
	
	// ===========================================================
	// -- Members --
	private Callbacks mCallBacks = sDummyCallbacks;
	
	// ===========================================================
	// -- Listeners --
	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() { 
		// The flat position assumes every group before gpos is collapsed: for gpos 1 and cpos 0
		// the headers sit at 0 and 1 and the first status child at 2, which equals cpos + gpos +
		// 1. An expanded project group would shift that position.
		public boolean onChildClick(ExpandableListView parent, View v, int gpos, int cpos, long lpos) {

            // 1. Selected
            int absoluteSelection = cpos + gpos + 1;
            String selected = (String) parent.getItemAtPosition(absoluteSelection);
            // Kept unchanged for the callback, because selected may be replaced by a tag below.
            String rawSelection = (String) parent.getItemAtPosition(absoluteSelection);

            // 2. Notify Callbacks
            switch(gpos) {

                case 0:
                {
                    // ; check if we have IDs
                    TextView txt_id = (TextView) v.findViewById(R.id.menu_list_item_text_child);
                    // When the child row has this text view, its tag, converted to a string,
                    // becomes the filter value in place of the label.
                    if (txt_id != null) {
                        selected = txt_id.getTag().toString();
                    }

                    // filterProject compares projectid exactly, so the value has to be the id, not
                    // the display label.
                    ConnectionCursorManager.getConnectionCursorManager(getActivity())
                            .filterProject(selected);
                }
                break;

                // Any label other than the complete label, including the to-write label and the
                // '...' placeholder, gives code 2; tapping complete runs status='4' AND
                // active='1'.
                case 1:
                {
                    // ; Status: complete maps to "4", anything else to "2"
                    String id = selected.equalsIgnoreCase(getActivity().getString(R.string.PX_complete)) ? "4" : "2";

                    // ; filter
                    ConnectionCursorManager.getConnectionCursorManager(getActivity())
                            .filterStatus(id);
                }
                break;


                default:
                    // Groups after the second use the free-text employee and project filter;
                    // onCreateView adds only two groups.
                    ConnectionCursorManager.getConnectionCursorManager(getActivity()).filter(selected);
                    break;
            }

            // Runs right after the filter is requested, while the query may still be running in
            // the background.
            mCallBacks.onChildClick(rawSelection);

			// -- Do Not Close Group --
			return false; };
	};
	
	// ===========================================================
	// -- Fragment Methods --
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// -- Menu found on; "menu_list.xml" --
        inflater.inflate(R.layout.menu_list, null);
		View v = inflater.inflate(R.layout.menu_list, null);
		
		// 1. Intercept View Creation
        mExpandableList = (ExpandableListView) v.findViewById(R.id.expandableListViewMenu);
		
        // 1.1 Set the Indicator Bounds
        mExpandableList.setIndicatorBounds(mExpandableList.getRight()-50, mExpandableList.getWidth());
        
		// 2. Collect Adapter Data
		ArrayList<MenuParent> listData = new ArrayList<MenuParent>();
		
		// 2.1 Projects
		MenuParent projects = new MenuParent();
		projects.setTitle(util_Customer.replaceVariables(getActivity(), "%PROJECT%"));
		projects.setType(1);
		// Children come from the manager's id-to-label map; if no manager exists yet, getting it
		// here builds one and runs its card and project queries on this thread.
		projects.setMapArrayChildren(ConnectionCursorManager.getConnectionCursorManager(getActivity()).getArrayListProject());
		listData.add(projects);
		
		// 2.2 Status's
		MenuParent status = new MenuParent();
		status.setTitle(getString(R.string.PX_status));
		// Sorted status labels, or only '...' when there are none.
		status.setArrayChildren(ConnectionCursorManager.getConnectionCursorManager(getActivity()).getArrayStatus());
		listData.add(status);
		
		// 3. Apply Adapter
		mExpandableList.setAdapter(new MenuListAdapter(getActivity(), listData));
		
		// 3.1 Attach Listener
		mExpandableList.setOnChildClickListener(mChildClickListener);
		mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			// gpos is a group index used as a list position; it matches the header's flat position
			// only while the groups before it are collapsed.
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int gpos, long arg3) {
				
				// -- Scroll to Position --
				arg0.smoothScrollToPosition(gpos);
				
				// -- Keep default group handling --
				return false;
			}
		});
		
		// -- Listener to Make Consistent Navigation --
		mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Collapses the other expanded groups with indexes below getChildCount(), so normally
			// one group stays open and the child-position arithmetic holds.
			@Override
			public void onGroupExpand(int gpos) {
				
				// -- Iterate the Groups --
				for(int i = 0; i < mExpandableList.getChildCount(); ++i)
				{
					// -- Condition : Expanded --
					if(i != gpos) {
						if(mExpandableList.isGroupExpanded(i)) {
							mExpandableList.collapseGroup(i);
						}
					}
				}
			} 
		});
		
		// 4. Return
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// -- Attempt Casting --
		if(!(activity instanceof Callbacks)) {
			// Fails at attach time when the host activity does not implement Callbacks, because
			// every child tap reports to it.
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		// -- Proceed --
		mCallBacks = (Callbacks) activity;
	}

}
