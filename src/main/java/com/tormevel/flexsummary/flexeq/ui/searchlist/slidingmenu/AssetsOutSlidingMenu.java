/*
 * Builds a side menu of equipment categories for the assets-out screen and reports the user's
 * choice to the hosting activity. onCreateView first loads the project's assets-out records from
 * Realm into results, then getArrayListCategories turns the distinct category ids of those records
 * into an id-to-name map, shown as a single expandable "category" group. A child click is passed
 * to the activity through two interfaces, filterClick and then onChildClick. onAttach must run
 * first, because it binds both callbacks; the activity has to implement both interfaces.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_list;
import com.tormevel.flexsummary.flexeq.ui.AssetsOut;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Sliding menu fragment class
 */
public class AssetsOutSlidingMenu extends BaseFragment
{
    private static final String TAG = AssetsOutSlidingMenu.class.getSimpleName();
    private static final boolean DEBUG = true;

    ExpandableListView mExpandableList = null;
    /**
     * Starts as the no-op sDummyCallbacks, so selections made before onAttach do nothing instead
     * of failing.
     */
    private Callbacks mCallBacks = sDummyCallbacks;
    private CallbacksClick mCallBackClick;
    private LinkedHashMap<String, String> mSetCategories;
    Context context;
    /**
     * Filled in onCreateView and read by getArrayListCategories; it stays null if the Realm query
     * throws, which leaves the category map empty.
     */
    RealmResults<DATA_EQ_list> results = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
        inflater.inflate(R.layout.menu_list, null);
        View view = inflater.inflate(R.layout.menu_list, null);
        mExpandableList = (ExpandableListView) view.findViewById(R.id.expandableListViewMenu);
        mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());
        ArrayList<MenuParent> arrayParents = new ArrayList<>();

        // This query must come before getArrayListCategories at the menu build below, since that
        // method reads results rather than taking it as an argument.
        try
        {
            // get filtered data from realm
            results = Helper_EquipmentListRealm.getProjectAssetsOutRealmResults(this.context, AssetsOut.realm);
        }
        catch (Exception e) { Log.i("EQ_FULL", "Exception sliding menu " + e.getStackTrace()); }

        // Categories parent
        MenuParent menuParent2 = new MenuParent();
        menuParent2.setTitle(getString(R.string.PX_category));
        // Only one group is built here, so groupPosition is always 0 in this menu's click
        // listener.
        menuParent2.setType(1);
        menuParent2.setMapArrayChildren(getArrayListCategories());
        arrayParents.add(menuParent2);

        mExpandableList.setAdapter(new MenuListAdapter(getActivity(), arrayParents));
        mExpandableList.setOnChildClickListener(mChildClickListener);
        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Returning false leaves the list's default expand and collapse handling in place
                // after the scroll.
                parent.smoothScrollToPosition(groupPosition);
                return false;
            }
        });
        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {

            @Override
            public void onGroupExpand(int groupPosition)
            {
                // Collapses every other expanded group whose index is below the list's current
                // child-view count, so opening one group closes the rest among those indexes.
                for (int j = 0; j < mExpandableList.getChildCount(); j++)
                {
                    if (j != groupPosition && mExpandableList.isGroupExpanded(j))
                    {
                        mExpandableList.collapseGroup(j);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Maps category id (as a string) to category name for the records in results, in the order the
     * category helper returns them; the map is also kept in mSetCategories.
     */
    public LinkedHashMap<String, String> getArrayListCategories()
    {
        mSetCategories = new LinkedHashMap<>();
        ArrayList<String> categoryIds = new ArrayList<>();
        // With no results, the map is returned empty and the category helper is never called.
        if (results != null && results.size() > 0)
        {
            for (DATA_EQ_list dataEQ_list : results)
            {
                // Collects distinct category ids in first-seen order; records with categories 3,
                // 5, 3 give ["3", "5"].
                if (!categoryIds.contains("" + dataEQ_list.getCategory())) categoryIds.add("" + dataEQ_list.getCategory());
            }

            EquipmentCategory[] equipmentCategories = null;
            String[] s = categoryIds.toArray(new String[categoryIds.size()]);
            equipmentCategories = Helper_EquipmentCategory.getAllFiltered(context, s);
            if (equipmentCategories != null)
            {
                for (EquipmentCategory equipmentCategory : equipmentCategories)
                {
                    // Categories with an empty name are left out of the menu.
                    if (!equipmentCategory.getName().equalsIgnoreCase(""))
                    {
                        mSetCategories.put("" + equipmentCategory.getEquipmentcategoryId(), equipmentCategory.getName());
                    }
                }
            }
        }
        return mSetCategories;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Current activity hosting fragment should implement our Callback interface.
        if (!(activity instanceof Callbacks))
        {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallBacks = (Callbacks) activity;
        // This cast is unchecked, so the activity must also implement CallbacksClick or attaching
        // fails with a ClassCastException.
        mCallBackClick = (CallbacksClick) activity;
    }

    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener()
    {
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
        {
            // The flat position is the child index plus the group index plus one; group 0, child 2
            // reads position 3. The same value is used both as the display value and as the
            // default key.
            String childValue = (String) parent.getItemAtPosition(childPosition + groupPosition + 1);
            String key = (String) parent.getItemAtPosition(childPosition + groupPosition + 1);
            int type = 0;
            if (groupPosition == 0)
            {
                try
                {
                    TextView label_child = (TextView) v.findViewById(R.id.menu_list_item_text_child);
                    // The key is replaced by the tag of the child's text label when there is one;
                    // otherwise it stays the text read above, and any exception during the lookup
                    // is ignored.
                    if (label_child != null){ if (label_child.getTag() != null) {key = label_child.getTag().toString();} }
                }
                catch (Exception e){}

                type = 1;
            }
            else
            {
                type = 2;
            }

            // The filter callback runs before the selection callback, so the activity receives the
            // type and key before the value.
            mCallBackClick.filterClick(type, key);
            mCallBacks.onChildClick(childValue);
            return false;
        }
    };

    /**
     * A callback interface that all activities containing this fragment must implement. This mechanism allows activities to be notified
     * of item selections.
     */
    public interface Callbacks
    {
        /**
         * Callback when item has been selected.
         */
        public void onChildClick(String value);
    }

    /**
     * Second hosting-activity interface; the type is 1 for the category group and 2 for any other
     * group.
     */
    public interface CallbacksClick
    {
        /**
         * Callback for filter click
         */
        public void filterClick(int type, String key);
    }

    private static Callbacks sDummyCallbacks = new Callbacks()
    {
        @Override
        public void onChildClick(String id)
        {
        }
    };
}
