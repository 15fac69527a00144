/*
 * Shows the checkpoint categories as the children of a single expandable group and turns a tap on
 * one into a category filter on the shared checkpoint cursor manager. onCreateView takes the
 * category list from CheckpointCursorManager, wraps it in a MenuListAdapter and wires the
 * child-click, group-click and group-expand listeners. A tapped child first filters the checkpoint
 * list and is then handed to the host activity through Callbacks, which onAttach requires the
 * activity to implement.
 */
package com.tormevel.flexsummary.flexsecurity.checkpoint_setup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 *  A fragment to be loaded into a Sliding Drawer.
 *  
 *  Displays the checkpoint categories.
 * 
 */
@SuppressLint("InflateParams")
public class CP_SlidingMenu extends BaseFragment {
	
	private static final String TAG = CP_SlidingMenu.class.getSimpleName();
	private static final boolean DEBUG = true;
		
	Session sess;
	
    ExpandableListView mExpandableList = null;
    
	/**
	 * Starts as the no-op sDummyCallbacks so a click arriving before onAttach does not hit a null
	 * reference; onAttach replaces it with the activity.
	 */
	private Callbacks mCallBacks = sDummyCallbacks;
	
	// Filters the checkpoints by the clicked category and passes the clicked item to the activity
	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Flat list position of the child: the only group sits at 0 and its children follow
			// it, so child 2 of group 0 maps to 0 + 2 + 1 = 3.
			int position = groupPosition + childPosition + 1;
			String itemName = (String)parent.getItemAtPosition(position);
			String child = (String)parent.getItemAtPosition(position);
			// Only group 0, the category group, triggers a filter; any other group index goes
			// straight to the callback.
			switch (groupPosition) {
			case 0: // category							
				CheckpointCursorManager.getCheckpointCursorManager(getActivity()).filterCategory(itemName);
				break;
			}

			mCallBacks.onChildClick(child);
			// Returning false leaves the click unconsumed, so the list's default child-click
			// handling still runs.
			return false;
		}
	};
    
    
    public CP_SlidingMenu() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        super .onCreate(savedInstanceState);
        final LayoutInflater mInflater = inflater;
                
        View rootView = mInflater.inflate(R.layout.menu_list, null);
        final View view = mInflater.inflate(R.layout.menu_list, null);

        sess = util_Persist.retrieveSession(getActivity());
        
        mExpandableList = (ExpandableListView)view.findViewById(R.id.expandableListViewMenu);
        mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());

        ArrayList<MenuParent> menu = new ArrayList<MenuParent>();
        
        MenuParent mp1 = new MenuParent();
        
        mp1.setTitle(getString(R.string.PX_category));
        // The manager returns the categories sorted case-insensitively, or the single entry "..."
        // when it found none.
        mp1.setArrayChildren(CheckpointCursorManager.getCheckpointCursorManager(getActivity()).getArrayListCategories() );
        
        menu.add(mp1);
        MenuListAdapter adapter = new MenuListAdapter(getActivity(), menu);
        mExpandableList.setAdapter(adapter);        
        mExpandableList.setOnChildClickListener(mChildClickListener);
        
        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, int groupPosition, final long id) {
            	// Scrolls the tapped group into view; returning false lets the list still expand
            	// or collapse it.
            	parent.smoothScrollToPosition(groupPosition);
                return false;
            }
        });


        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            	// Collapses every other expanded group whose index is below the list's current
            	// child view count, leaving the newly expanded group open.
            	for (int i=0; i<mExpandableList.getChildCount(); i++) {
                    if (i != groupPosition && mExpandableList.isGroupExpanded(i) )
                    	mExpandableList.collapseGroup(i);
                }
            }
        });
                       
        return view;
        
    }
    
    
    
	@Override 
	public void onAttach(Activity activity) {
		super .onAttach(activity);

		// Fails fast when the host cannot receive child clicks, rather than quietly keeping the
		// no-op callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException ("Activity must implement fragment's callbacks.");
		}

		mCallBacks = (Callbacks) activity;
	}
    
    
    

	
	/**
	 * Implemented by the host activity to receive the text of the tapped category.
	 */
	public interface Callbacks {
		void onChildClick(String child);
	}
	
	// A dummy implementation of the {@link Callbacks} interface that does nothing.
	// Used only when this fragment is not attached to an activity.
	private static Callbacks sDummyCallbacks = new Callbacks() {		

		@Override
		public void onChildClick(String child) {
		}
	};	
	
}
