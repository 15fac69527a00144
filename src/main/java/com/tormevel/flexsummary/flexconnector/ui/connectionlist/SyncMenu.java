/*
 * Shows a four-group expandable filter menu (direction, status, date, warnings) and turns a tapped
 * child into a filter id and value for the host activity. onAttach must run first, because it
 * stores the activity in both callback fields. onCreateView then builds one MenuParent per group
 * from string-resource lists, attaches the adapter and wires the listeners. Expanding a group
 * collapses the other open groups. A child click reads the item text, maps it to a ConnectFilters
 * constant plus a value, and calls filterClick and then onChildClick with that text.
 */
package com.tormevel.flexsummary.flexconnector.ui.connectionlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.util.ConnectFilters;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;

import java.util.ArrayList;

/**
 *
 * Sync Menu
 *
 *
 */
public class SyncMenu extends BaseFragment {
    
    private static final boolean DEBUG = true;

    private static final String NO_ELEMENTS = "...";
    
    // Views
    ExpandableListView mExpandableList = null;
    /**
     * Set from getActivity() in onCreateView; the child-list builders and the click listener read
     * strings through it, so onCreateView must have run before they are used.
     */
    Context context;

    // Listeners & Callbacks
    CallbacksClick mCallBackClick;
    
    /**
     * Host activity, stored in onAttach; it receives the filter id and mapped value for each child
     * click.
     */
    private Callbacks mCallBacks;

    // Dummy Callbacks sDummyCallbacks respond to nothing.
    private static CallbacksClick sDummyCallbacks = new CallbacksClick() {
        public void onChildClick(String eid) {
            // Do nothing.
        }
    };
    
    /**
     * The index checks here must match the order in which onCreateView adds the groups: 0
     * direction, 1 status, 2 date, 3 warnings.
     */
    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {

        public boolean onChildClick(ExpandableListView list, View item, int index, int childId,
                long arg4) {
            String id = null;
            String subTitle = null;
            int filter = 0;

            // Flat list position of the child, assuming only this group is expanded
            int position = childId + index + 1;

            // Example: with only Status open, its first child (Active) has index 1 and childId 0,
            // so position is 0+1+1 = 2, just after the two group headers at rows 0 and 1.
            subTitle = (String) list.getItemAtPosition(position);
            id = (String) list.getItemAtPosition(position);

            if (index == 0)// Sync Menu
            {
                // The comparison ignores case. Download becomes "1", and any other direction
                // child, here Upload, becomes "2".
                if (subTitle.equalsIgnoreCase(context.getResources().getString(R.string.PX_download))) {
                    subTitle = "1";
                } else {
                    subTitle = "2";
                }
                filter = ConnectFilters.FILTER_DIRECTION;
            } else if (index == 1)// Status Menu
            {
                // Active becomes "1"; any other status child becomes "0".
                if (subTitle.equalsIgnoreCase(context.getResources().getString(R.string.PX_active))) {
                    subTitle = "1";
                } else {
                    subTitle = "0";
                }
                filter = ConnectFilters.FILTER_STATUS;
            } else if (index == 2)// Date Sorting
            {
                // Date values are passed on as localized text, not codes: Completed keeps its
                // string, and any other child, such as Next due, maps to the PX_due string.
                if (subTitle.equalsIgnoreCase(context.getResources().getString(R.string.PX_completed))) {
                    subTitle = context.getResources().getString(R.string.PX_completed);
                } else {
                    subTitle = context.getResources().getString(R.string.PX_due);
                }
                filter = ConnectFilters.FILTER_DATE;
            } else if (index == 3) {
                // The single warning child becomes "1"; any other text would pass through
                // unchanged.
                if (subTitle.equalsIgnoreCase(context.getResources().getString(R.string.PX_warning))) {
                    subTitle = "1";
                }
                filter = ConnectFilters.FILTER_WARNING;
            }
            // If index is outside 0 to 3, filter stays 0, which equals FILTER_NONE, and subTitle
            // keeps the raw item text.
            mCallBacks.filterClick(filter, subTitle);

            mCallBackClick.onChildClick(id);

            // Returning false reports the click as not handled.
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        paramLayoutInflater.inflate(R.layout.menu_list, null);

        View _view = paramLayoutInflater.inflate(R.layout.menu_list, null);

        mExpandableList = (ExpandableListView) _view.findViewById(R.id.expandableListViewMenu);

        mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());

        ArrayList<MenuParent> menuList = new ArrayList<MenuParent>();

        MenuParent parent = null;

        // Groups are added in the order that the child click listener checks by index, so
        // reordering them here needs the same change there.
        parent = new MenuParent();
        parent.setTitle(context.getResources().getString(R.string.PX_direction));
        parent.setArrayChildren(getSyncList());
        menuList.add(parent);
        parent = new MenuParent();
        parent.setTitle(context.getResources().getString(R.string.PX_status));
        parent.setArrayChildren(getStatus());
        menuList.add(parent);
        parent = new MenuParent();
        parent.setTitle(context.getResources().getString(R.string.PX_date));
        parent.setArrayChildren(getDateSort());
        menuList.add(parent);
        parent = new MenuParent();
        parent.setTitle(context.getResources().getString(R.string.PX_warnings));
        parent.setArrayChildren(getWarnings());
        menuList.add(parent);

        MenuListAdapter adapter = new MenuListAdapter(getActivity(), menuList);
        mExpandableList.setAdapter(adapter);
        mExpandableList.setOnChildClickListener(mChildClickListener);
        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView exPandList, View arg1, int group, long arg3) {
                // Scrolls to the group's position; returning false leaves the default expand and
                // collapse behaviour in place.
                exPandList.smoothScrollToPosition(group);
                return false;
            }
        });

        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses each other expanded group whose index is below getChildCount(), the
                // number of rows currently shown. The position arithmetic in the child listener
                // assumes only the clicked group is open.
                int count = mExpandableList.getChildCount();
                // collapse all the groups other than the one which is
                // expanded
                for (int i = 0; i < count; i++) {
                    if (i != groupPosition) {
                        if (mExpandableList.isGroupExpanded(i)) {
                            mExpandableList.collapseGroup(i);
                        }
                    }
                }
            }
        });

        return _view;
    }
    
    /**
     * Order affects only display, because the click listener matches children by their text.
     */
    public ArrayList<String> getSyncList() {
        ArrayList<String> childs = new ArrayList<String>();
        childs.add(context.getResources().getString(R.string.PX_download));
        childs.add(context.getResources().getString(R.string.PX_upload));
        return childs;
    }

    // Filters
    public ArrayList<String> getStatus() {
        ArrayList<String> childs = new ArrayList<String>();
        childs.add(context.getResources().getString(R.string.PX_active));
        childs.add(context.getResources().getString(R.string.PX_inactive));
        return childs;
    }

    public ArrayList<String> getWarnings() {
        ArrayList<String> childs = new ArrayList<String>();
        childs.add(context.getResources().getString(R.string.PX_warning));
        return childs;
    }

    /**
     * Next due is listed here, but clicking it sends the PX_due string.
     */
    public ArrayList<String> getDateSort() {
        ArrayList<String> childs = new ArrayList<String>();
        childs.add(context.getResources().getString(R.string.PX_completed));
        childs.add(context.getResources().getString(R.string.PX_next_due));
        return childs;
    }
    

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        // Both callback fields hold the host activity, so it receives both filterClick and
        // onChildClick.
        mCallBacks = (Callbacks) activity;
        mCallBackClick = (CallbacksClick) activity;
    }
    
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void filterClick(int filterId, String filter);
    }
    
    /**
     * Receives the raw text of the tapped child, the same string used for the filter mapping.
     */
    public interface CallbacksClick {
        public void onChildClick(String eid);
    }
}
