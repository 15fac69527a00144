/*
 * Builds a side menu listing the equipment categories found in a location, narrowed by the filter
 * text and category passed in the fragment's arguments. onCreateView reads the stored session and
 * the two filters, then getArrayListCategories asks the equipment list helper for matching
 * category ids. It resolves those ids to names and shows them as one expandable "category" group.
 * A child click sends the shown value and a key to the hosting activity through Callbacks, which
 * onAttach requires the activity to implement.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EquipmentLocationSlidingMenu extends BaseFragment
{


    private static final String TAG = EquipmentLocationSlidingMenu.class.getSimpleName();
    private static final boolean DEBUG = true;

    ExpandableListView mExpandableList = null;
    /**
     * The no-op default keeps clicks harmless until onAttach replaces it with the activity.
     */
    private Callbacks mCallBacks = sDummyCallbacks;
    private LinkedHashMap<String, String> mSetCategories;
    Context context;
    Session sess;
    /**
     * Both filters default to empty strings and are overwritten from the arguments bundle when one
     * is supplied.
     */
    String FILTER_CATEGORY = "";
    String FILTER_TEXT = "";
    /**
     * Holds the category ids returned for the location; it is replaced on each call to
     * getArrayListCategories.
     */
    ArrayList<String> catid = new ArrayList<>();
    EquipmentCategory[] equipmentCategoryList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflater.inflate(R.layout.menu_list, null);
        this.context = this.getActivity();
        // The session must be loaded before getArrayListCategories runs at the menu build below,
        // because the category-id query takes it as an argument.
        sess = util_Persist.retrieveSession(context);

        Bundle extras = getArguments();
        if (extras != null)
        {
            // Missing argument keys fall back to "", so the query always receives non-null filter
            // strings.
            FILTER_TEXT = extras.getString("FILTER_TEXT", "");
            FILTER_CATEGORY = extras.getString("FILTER_CATEGORY", "");
        }

        View view = inflater.inflate(R.layout.menu_list, null);
        mExpandableList = (ExpandableListView) view.findViewById(R.id.expandableListViewMenu);
        mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());
        ArrayList<MenuParent> arrayParents = new ArrayList<>();

        // Detail menu parent
        MenuParent detailParent = new MenuParent();
        detailParent.setTitle(getString(R.string.PX_category));
        detailParent.setMapArrayChildren(getArrayListCategories());
        // With a single group, the click listener only ever takes its category branch.
        detailParent.setType(1);
        arrayParents.add(detailParent);

        mExpandableList.setAdapter(new MenuListAdapter(getActivity(), arrayParents));
        mExpandableList.setOnChildClickListener(mChildClickListener);
        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Returning false keeps the default expand and collapse behaviour after the
                // scroll.
                parent.smoothScrollToPosition(groupPosition);
                return false;
            }
        });
        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {

            @Override
            public void onGroupExpand(int groupPosition)
            {
                // Collapses each other expanded group whose index is below the current child-view
                // count.
                for (int j = 0; j < mExpandableList.getChildCount(); j++)
                {
                    if (j != groupPosition && mExpandableList.isGroupExpanded(j)) mExpandableList.collapseGroup(j);
                }
            }
        });

        return view;
    }

    /**
     * Returns an id-to-name map of the categories for the current location and filters, keeping
     * the helper's order and skipping unnamed categories.
     */
    public LinkedHashMap<String, String> getArrayListCategories()
    {
        mSetCategories = new LinkedHashMap<>();
        catid = Helper_EquipmentListRealm.getCategoryIdsInLocation(context, sess, FILTER_TEXT, FILTER_CATEGORY);
        // When the id query returns null, equipmentCategoryList keeps its earlier value; on the
        // first call that value is null, so the map comes back empty.
        if (catid != null){equipmentCategoryList = Helper_EquipmentCategory.getAllFiltered(context, catid.toArray(new String[catid.size()])); }
        if (equipmentCategoryList != null)
        {
            for (EquipmentCategory equipmentCat : equipmentCategoryList)
            {
                // Entries whose name is an empty string, in any case, are not shown.
                if (!equipmentCat.getName().equalsIgnoreCase(""))
                {
                    mSetCategories.put("" + equipmentCat.getEquipmentcategoryId(), equipmentCat.getName());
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
    }

    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener()
    {
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
        {
            // Reads the item at the flat position childPosition + groupPosition + 1; for example,
            // group 0, child 1 gives position 2.
            String childValue = (String) parent.getItemAtPosition(childPosition + groupPosition + 1);
            String key = (String) parent.getItemAtPosition(childPosition + groupPosition + 1);

            // CATEGORY
            if (groupPosition == 0)
            {
                TextView label_child = (TextView) v.findViewById(R.id.menu_list_item_text_child);
                // For the category group, the key becomes the tag of the child text label whenever
                // that label is found.
                if (label_child != null) key = label_child.getTag().toString();
            }

            // Both the displayed value and the resolved key go to the activity in a single call.
            mCallBacks.onChildClick(childValue, key);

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
        public void onChildClick(String value, String key);
    }

    /**
     * Shared no-op implementation that is used before attachment.
     */
    private static Callbacks sDummyCallbacks = new Callbacks()
    {
        @Override
        public void onChildClick(String id, String category)
        {
        }
    };
}
