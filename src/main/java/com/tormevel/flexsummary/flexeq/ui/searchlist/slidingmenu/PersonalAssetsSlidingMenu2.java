/*
 * Builds a filter menu for personal asset lists from the equipment rows of either the
 * assigned-assets list or the responsible-for list, chosen by the "type" argument. onCreateView
 * loads and sorts the rows, then getArrayListProject and getArrayListCategories scan them for
 * distinct project and category ids and resolve those into id-to-label maps. Three groups
 * (project, category, status) are shown in one expandable list. A child click sends a filter type
 * and value to the host's CallbacksClick and the raw list item to its Callbacks, and the filter
 * type is forced to 0 unless the fragment type is 1002, 1003 or 1004.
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
import com.tormevel.flexsummary.flexeq.ui.personal.AssetsAssigned2;
import com.tormevel.flexsummary.flexeq.ui.personal.ResponsibleFor2;
import com.tormevel.flexsummary.flexeq.utils.EquipmentStatus;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PersonalAssetsSlidingMenu2 extends BaseFragment {

    /**
     * Holds the no-op callbacks until onAttach installs the activity.
     */
    private Callbacks mCallBacks = PersonalAssetsSlidingMenu2.sDummyCallbacks;
    ExpandableListView mExpandableList = null;
    Context mContext;
    Session sess;

    /**
     * Taken from the "type" argument: 1003 loads assigned assets, and 1002 or 1004 load
     * responsible-for assets. Any other value leaves results null.
     */
    protected int type;


    /**
     * Callback functions for click on items
     */
    public interface Callbacks {
        /**
         * Callback for clicking on items within the group
         */
        public void onChildClick(String id);
    }

    /**
     * initialize the callbacks with dummy functions
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {

        @Override
        public void onChildClick(String id) {
            // do nothing
        }
    };

    /*
     * Interface
     * with the
     * parent
     * activity
     */
    private LinkedHashMap<String, String> mSetCategories;
    private LinkedHashMap<String, String> mSetProjects;
    /**
     * Set only in onAttach and has no default, unlike mCallBacks.
     */
    private PersonalAssetsSlidingMenu2.CallbacksClick mCallBackClick;

    public interface CallbacksClick {
        public void filterClick(int type, String string);
    }

    /**
     * Click on child elements
     */
    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent,
                                    View clickedView, int groupPosition,
                                    int childPosition, long arg4) {

            int type = 0;
            // Flat position assuming only the clicked group is expanded
            int flatListPosition = childPosition + groupPosition + 1;


            String clicked = (String) parent.getItemAtPosition(flatListPosition);
            String clicked2 = (String) parent.getItemAtPosition(flatListPosition);

            // Group indexes follow the add order in onCreateView. Groups 0 (project) and 1
            // (category) pass the child's tag as the value. Group 2 (status) gives type 3 with the
            // item converted by EquipmentStatus.getStatus, and any other index gives type 2.
            // Exceptions are swallowed, leaving the adapter item as the value.
            switch (groupPosition) {
                case 0:
                 type = 0;
                    try {
                        TextView childTextView = (TextView)clickedView.findViewById(R.id.menu_list_item_text_child);
                        if(childTextView != null) {
                            clicked = childTextView.getTag().toString();
                        }

                    } catch(Exception e) {

                    }
                    break;

                case 1:
                type = 1;
                    try {
                        TextView childTextView = (TextView)clickedView.findViewById(R.id.menu_list_item_text_child);
                        if(childTextView != null) {
                            clicked = childTextView.getTag().toString();
                        }

                    } catch(Exception e) {

                    }
                    break;

                case 2:
                type = 3;
                    try {
                        clicked = EquipmentStatus.getStatus(mContext, clicked);

                    } catch(Exception e) {

                    }


                    break;

                default:
                    type = 2;
                    break;
            }
            // Filter types only apply to the personal asset lists
            switch(PersonalAssetsSlidingMenu2.this.type) {
                case(1003):
                    break;
                case(1004):
                case(1002):
                    break;
                default:
                    type = 0;
                    break;
            }

            mCallBackClick.filterClick(type, clicked);
            mCallBacks.onChildClick(clicked2);

            return false;
        }

    };
    /**
     * Rows behind the menu, set in onCreateView before the map builders read them. Null when the
     * fragment type has no list.
     */
    RealmResults<DATA_EQ_list> results = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // getArguments must not be null, so the fragment needs an arguments bundle; a missing
        // "type" key gives 0.
        type = args.getInt("type", 0);

        /**
         * Save our resources
         */
        mContext = getActivity();
        sess = util_Persist.retrieveSession(mContext);

        inflater.inflate(R.layout.menu_list, null);
        View view = inflater.inflate(R.layout.menu_list, null);

        mExpandableList = (ExpandableListView) view.findViewById(R.id.expandableListViewMenu);
        mExpandableList.setIndicatorBounds(
                mExpandableList.getRight() - 50,
                mExpandableList.getWidth());

        ArrayList<MenuParent> arrayParents = new ArrayList<>();

        MenuParent parent2 = new MenuParent();
        parent2.setType(1);
        parent2.setTitle(util_Customer.replaceVariables(getActivity(), "%PROJECT%"));

        switch(type) {
            case(1003):
                // Queries through the static realm fields of AssetsAssigned2 and ResponsibleFor2
                // instead of opening a Realm here.
                results = Helper_EquipmentListRealm.getAllAssetsAssignedRealmResults(mContext, AssetsAssigned2.realm);
                break;
            case(1004):
            case(1002):
                results = Helper_EquipmentListRealm.getAllAssetsResponsibleRealmResults(mContext, ResponsibleFor2.realm);
                break;
        }
        // Option EQ__ID equal to "1" sorts by serial number, and any other value sorts by asset
        // number. With null results the sort throws, which is caught and logged, and results stays
        // null.
        try {
            String idType = Helper_FlexOption.getID(mContext, "EQ__ID");
            if(idType != null && idType.equalsIgnoreCase("1")) {
                results = results.sort("serialno", Sort.ASCENDING);

            } else {
                results = results.sort("assetno", Sort.ASCENDING);

            }
        } catch (Exception e) {
            Log.i("EQ_FULL", "Exception sliding menu "+e.getStackTrace());
        }

        // Must run after results is loaded and sorted. The project group is added first, so its
        // index is 0.
        parent2.setMapArrayChildren(getArrayListProject());


        arrayParents.add(parent2);

        MenuParent parent = new MenuParent();
        parent.setTitle(getString(R.string.PX_category));
        parent.setType(1);
        parent.setMapArrayChildren(getArrayListCategories());
        arrayParents.add(parent);

        MenuParent parentStatus = new MenuParent();
        parentStatus.setTitle(getString(R.string.PX_status));
        // Status children come from EquipmentStatus as a plain list rather than a map, and this
        // group gets no setType call.
        parentStatus.setArrayChildren(EquipmentStatus.getArrayListStatus(mContext));
        arrayParents.add(parentStatus);

        mExpandableList.setAdapter(new MenuListAdapter(getActivity(), arrayParents));

        mExpandableList.setOnChildClickListener(mChildClickListener);
        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View clickedView, int groupPosition, long arg3) {
                parent.smoothScrollToPosition(groupPosition);
                return false;
            }
        });
        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses other expanded groups with index below getChildCount(), keeping one
                // group open for the flat-position arithmetic in mChildClickListener.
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
     * Collects distinct project ids from results in row order and runs the lookup only when at
     * least one id exists. Each id maps to "site (reference)", the result is stored in
     * mSetProjects, and an empty map is returned when there are no rows.
     */
    public LinkedHashMap<String, String> getArrayListProject() {
        mSetProjects = new LinkedHashMap<String, String>();
        ArrayList<String> projectsIds = new ArrayList<>();

        if(results != null) {
            if(results.size() > 0) {
                for(DATA_EQ_list eqItem : results) {
                    if(!projectsIds.contains("" + eqItem.getProjectid())) {
                        projectsIds.add("" + eqItem.getProjectid());
                    }
                }
            }
        }

        if(projectsIds.size() > 0) {
            Project[] projects = Helper_Project.getAllProjects_Filtered(mContext, projectsIds.toArray(new String[projectsIds.size()]));
            if(projects != null) {
                for(Project proj : projects) {
                    String siteName = util_String.cleanName(proj.getSitename()) + " ("+proj.getProjectReference()+")";
                    mSetProjects.put(proj.getProjectid()+"", siteName);
                }
            }
        }

        return mSetProjects;
    }

    /**
     * Scans results for category ids in the same way, but runs the lookup even with an empty id
     * array. Categories with an empty name are left out, and the map follows the order of the
     * helper's array.
     */
    public LinkedHashMap<String, String> getArrayListCategories() {
        mSetCategories = new LinkedHashMap<String, String>();
        ArrayList<String> categoriesId = new ArrayList<>();

        if(results != null) {
            if(results.size() > 0) {
                for(DATA_EQ_list eqItem : results) {
                    if(!categoriesId.contains(""+eqItem.getCategory())) {
                        categoriesId.add(""+eqItem.getCategory());
                    }
                }
            }
        }

        EquipmentCategory[] categories = Helper_EquipmentCategory.getAllFiltered(mContext, categoriesId.toArray(new String[categoriesId.size()]));
        if(categories != null) {
            for(EquipmentCategory cat : categories) {
                if (!cat.getName().equalsIgnoreCase("")) {

                    mSetCategories.put(cat.getEquipmentcategoryId() + "", cat.getName());
                }
            }
        }
        return mSetCategories;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // Thrown while attaching, so a host without Callbacks fails at once.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        // Save our callback functions and the callback filtering function(s)
        mCallBacks = (Callbacks) activity;
        // Unchecked cast: a host that implements Callbacks but not CallbacksClick gets a
        // ClassCastException here.
        mCallBackClick = (CallbacksClick) activity;
    }


}
