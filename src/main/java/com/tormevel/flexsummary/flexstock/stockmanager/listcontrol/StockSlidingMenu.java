/*
 * Builds a side menu as an expandable list with one group whose children come from the shared
 * StockCursorManager, and turns child taps into filter calls on that manager plus a report to the
 * host activity. The host must implement Callbacks, which onAttach enforces; before that a no-op
 * callback absorbs calls. Expanding a group collapses other expanded groups, and tapping a group
 * scrolls it into view while leaving expansion to the list's default handling.
 */
package com.tormevel.flexsummary.flexstock.stockmanager.listcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.flexstock.stockmanager.adapter.StockCursorManager;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;

import java.util.ArrayList;

public class StockSlidingMenu extends BaseFragment {

    @SuppressWarnings("unused")
    private static final String TAG = StockSlidingMenu.class.getSimpleName();
    @SuppressWarnings("unused")
    private static final boolean DEBUG = true;

    public interface Callbacks {
        public void onChildClick(String text, String group);
    }

    /**
     * Does nothing, so mCallBacks is never null before onAttach replaces it.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onChildClick(String text, String group) {
        }
    };

    ExpandableListView mExpandableList = null;

    private Callbacks mCallBacks = sDummyCallbacks;

    public StockSlidingMenu() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        inflater.inflate(R.layout.menu_list, null);
        View v = inflater.inflate(R.layout.menu_list, null);
        mExpandableList = (ExpandableListView) v.findViewById(R.id.expandableListViewMenu);

        mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());

        ArrayList<MenuParent> myMenu = new ArrayList<MenuParent>();
        MenuParent mMenuPROJECT = new MenuParent();
        mMenuPROJECT.setTitle(getString(R.string.PX_category));
        mMenuPROJECT.setMapArrayChildren(StockCursorManager.getStockCursorManager(getActivity()).getArrayListGroups());
        mMenuPROJECT.setType(1);

        myMenu.add(mMenuPROJECT);
        mExpandableList.setAdapter(new MenuListAdapter(getActivity(), myMenu));

        mExpandableList.setOnChildClickListener(mChildClickListener);

        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                parent.smoothScrollToPosition(groupPosition);
                // Returning false lets ExpandableListView still expand or collapse the group after
                // the scroll.
                return false;
            }
        });

        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                // Walks indexes below getChildCount and collapses each expanded one other than the
                // group just opened.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching fails at once, rather than at the first child tap, when the host lacks
        // Callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallBacks = (Callbacks) activity;
    }

    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView mExpandableList, View v, int groupPosition, int childPosition, long id) {

            // Turns the group and child into a flat list position, one row per group header plus
            // the child offset; for group 0, child 2 this gives 3, the row after the header and
            // two earlier children.
            int index = childPosition + groupPosition + 1;
            String filter = (String) mExpandableList.getItemAtPosition(index);
            // m_filter keeps the raw item text for the callback, while filter may be rewritten
            // below.
            String m_filter = (String) mExpandableList.getItemAtPosition(index);

            if (groupPosition != 0) {
                StockCursorManager.getStockCursorManager(getActivity()).filter(filter);
            } else {
                // For group 0 the text is cut before its first "(" and trimmed, e.g. "Tools (12)"
                // becomes "Tools"; a "(" at position 0 leaves it unchanged.
                int indexOfCategorea = filter.indexOf("(");
                if (indexOfCategorea > 0) {
                    filter = filter.substring(0, indexOfCategorea).trim();
                }
                try {
                    // If the child text view exists, its tag replaces the trimmed text; a null tag
                    // throws inside the try and the trimmed text is kept.
                    TextView vHeader = (TextView) v.findViewById(R.id.menu_list_item_text_child);
                    if (vHeader != null)
                        filter = vHeader.getTag().toString();
                } catch (Exception e) {
                }
                StockCursorManager.getStockCursorManager(getActivity()).filterGroup(filter);
            }

            // The host gets both the raw text and the value actually used for filtering.
            mCallBacks.onChildClick(m_filter, filter);
            return false;
        }
    };
}
