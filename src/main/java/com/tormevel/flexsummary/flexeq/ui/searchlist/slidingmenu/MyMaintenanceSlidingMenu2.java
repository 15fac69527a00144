/*
 * Builds a sliding filter menu for maintenance tasks. A background task reads the session's
 * maintenance history records from Realm and collects the distinct maintenance types, equipment
 * and projects they refer to. Each set becomes an id-to-label map, and on the main thread the maps
 * become three expandable groups (maintenance type, category, project) in that order. Clicking a
 * child sends the group index and the child's tag to the host activity's CallbacksClick and the
 * raw list item to its Callbacks, so the host must implement both. The expand listener keeps one
 * group open at a time, and the click handler's position arithmetic relies on that.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_maintenance_history;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyMaintenanceSlidingMenu2 extends BaseFragment {

    /**
     * Starts as the no-op callbacks, so a click before onAttach still has a target; onAttach
     * replaces it with the activity.
     */
    private Callbacks mCallBacks = MyMaintenanceSlidingMenu2.sDummyCallbacks;
    ExpandableListView mExpandableList = null;
    Context context;
        /**
         * Read in onCreateView before BuildMenu is started, because the background query needs its
         * company id and employee id.
         */
        Session sess = null;
    /**
     * Our variables
     */
    String query = "";

    /**
     * Log
     */
    private final static boolean DEBUG = true;
    private final static String TAG = MyMaintenanceSlidingMenu2.class.getSimpleName();
    ArrayList<Equipment_Maintenance> maintenances = null;

    /**
     * Group list for the adapter. It is empty when onCreateView sets the first adapter, and
     * BuildMenu.onPostExecute fills it and sets a new adapter over it.
     */
    ArrayList<MenuParent> arrayParents = null;

    private static final String NO_ELEMENTS = "...";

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
    /**
     * These maps and mSetCategories are written by BuildMenu on its worker thread and read in
     * onPostExecute. Keys are ids as strings, values are display labels, and insertion order is
     * kept.
     */
    private LinkedHashMap<String, String> mSetProjects;
    private LinkedHashMap<String, String> mSetMaintenancesTypes;
    /**
     * Has no default value and is set only in onAttach.
     */
    private MyMaintenanceSlidingMenu2.CallbacksClick mCallBackClick;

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

            int type = 2;
            // Flat position assuming only the clicked group is expanded
            int flatListPosition = childPosition + groupPosition + 1;

            // clicked is replaced below by the child view's tag for groups 0 to 2, while clicked2
            // keeps the adapter item and goes to Callbacks.
            String clicked = (String) parent.getItemAtPosition(flatListPosition);
            String clicked2 = (String) parent.getItemAtPosition(flatListPosition);

            // The group index becomes the filter type: 0 is maintenance type, 1 is category and 2
            // is project, matching the order onPostExecute adds groups. Any other index gives 3
            // and keeps the adapter item.
            switch (groupPosition) {
                case 0:

                    type = 0;
                    // The child's tag, when present, replaces the adapter item. A null tag makes
                    // toString throw, which is logged and leaves clicked as the adapter item.
                    try {
                        TextView childTextView = (TextView)clickedView.findViewById(R.id.menu_list_item_text_child);
                        if(childTextView != null) {
                            clicked = childTextView.getTag().toString();
                        }
                    } catch(Exception e) {
                        Log.i("MY_MAIN", "EXCEPTION" + e.toString());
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
                        Log.i("MY_MAIN", "EXCEPTION" + e.toString());
                    }
                    break;
                case 2:
                    type = 2;
                    try {
                        TextView childTextView = (TextView)clickedView.findViewById(R.id.menu_list_item_text_child);
                        if(childTextView != null) {
                            clicked = childTextView.getTag().toString();
                        }
                    } catch(Exception e) {
                        Log.i("MY_MAIN", "EXCEPTION" + e.toString());
                    }
                    break;
                default:
                    type = 3;
                    break;
            }


            mCallBackClick.filterClick(type, clicked);
            mCallBacks.onChildClick(clicked2);

            // Returning false leaves the click unconsumed.
            return false;
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Save our resources
         */

        this.context = getActivity();
        // Must come before execute below, because BuildMenu reads sess on its worker thread.
        sess = util_Persist.retrieveSession(context);

        inflater.inflate(R.layout.menu_list, null);
        View view = inflater.inflate(R.layout.menu_list, null);

        mExpandableList = (ExpandableListView) view.findViewById(R.id.expandableListViewMenu);
        mExpandableList.setIndicatorBounds(
                mExpandableList.getRight() - 50,
                mExpandableList.getWidth());

        arrayParents = new ArrayList<>();
        // Runs asynchronously, so the adapter set next shows an empty list until onPostExecute
        // installs a filled one.
        new BuildMenu(context).execute();
        mExpandableList.setAdapter(new MenuListAdapter(getActivity(), arrayParents));
        mExpandableList.setOnChildClickListener(mChildClickListener);
        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View clickedView, int groupPosition, long arg3) {
                // Returning false lets the list expand or collapse the group as usual after
                // scrolling to it.
                parent.smoothScrollToPosition(groupPosition);
                return false;
            }
        });
        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses other expanded groups with index below getChildCount(), so one group
                // stays open as the flat-position arithmetic in mChildClickListener expects.
                for (int i = 0; i < mExpandableList.getChildCount(); i++) {
                    if (i != groupPosition && mExpandableList.isGroupExpanded(i)) {
                        mExpandableList.collapseGroup(i);
                    }

                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // Thrown while attaching, so a host without Callbacks fails at once rather than on its
            // first click.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        // Save our callback functions and the callback filtering function(s)
        mCallBacks = (Callbacks) activity;
        // Unchecked cast: a host that implements Callbacks but not CallbacksClick gets a
        // ClassCastException here.
        mCallBackClick = (CallbacksClick) activity;
    }


    /**
     * Queries Realm and fills the outer fragment's three maps in doInBackground, then builds the
     * menu groups in onPostExecute on the main thread.
     */
    public class BuildMenu extends AsyncTask<Void, Void, String> {

        Context context;

        public BuildMenu(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Opened on this worker thread and closed once the ids have been copied into plain
            // lists; no Realm objects are used after the close.
            Realm realm = Realm.getDefaultInstance();

            RealmResults<DATA_EQ_maintenance_history> taskRealmResults2 = null;
            // A positive company id lists every record for the company; otherwise only the
            // signed-in operator's records are listed. Both branches keep status greater than 0
            // and less than 3.
            if (sess.getCompany() > 0) {
                taskRealmResults2 = realm
                        .where(DATA_EQ_maintenance_history.class)
                        .equalTo("companyid", sess.getCompany())
                        .greaterThan("status", 0)
                        .lessThan("status", 3)
                        .findAll();
            } else {
                taskRealmResults2 = realm
                        .where(DATA_EQ_maintenance_history.class)
                        .equalTo("companyid", sess.getCompany())
                        .equalTo("operator", sess.getSession_eid())
                        .greaterThan("status", 0)
                        .lessThan("status", 3)
                        .findAll();
            }
            // Sorting by start date makes each id list below follow the order of that id's
            // earliest task.
            if (taskRealmResults2 != null)
                taskRealmResults2 = taskRealmResults2.sort("startdate", Sort.ASCENDING);

            // Distinct ids are kept through contains checks. Type and project ids are stored as
            // strings for the helper lookups, and equipment ids as Integers.
            ArrayList<String> taskTypes = new ArrayList<>();
            ArrayList<Integer> tastEquipments = new ArrayList<>();
            ArrayList<String> taskProjects = new ArrayList<>();
            if (taskRealmResults2 != null) {
                if (taskRealmResults2.size() > 0) {

                    for (DATA_EQ_maintenance_history eqMaint : taskRealmResults2) {
                        if (!taskTypes.contains("" + eqMaint.getTypeid())) {
                            taskTypes.add("" + eqMaint.getTypeid());
                        }
                        if (!tastEquipments.contains(eqMaint.getEquipmentid())) {
                            tastEquipments.add(eqMaint.getEquipmentid());
                        }
                        if (!taskProjects.contains("" + eqMaint.getProjectid())) {
                            taskProjects.add("" + eqMaint.getProjectid());
                        }
                    }
                }
            }
            // Closed before the helper lookups, which use only the copied id lists.
            realm.close();

            mSetMaintenancesTypes = new LinkedHashMap<>();
            // A maintenance type is kept only if its title is non-empty and its equipment category
            // resolves. Its label is "category name : title", keyed by the schedule id; for
            // example, category Pumps with title Oil change gives "Pumps : Oil change".
            Equipment_MasterMaintenance[] equipmentMasterMaintenance = Helper_EquipmentMaintenance_Master.getAll(context, taskTypes.toArray(new String[taskTypes.size()]));
            if (equipmentMasterMaintenance != null) {
                if (equipmentMasterMaintenance.length > 0) {
                    for (Equipment_MasterMaintenance maint : equipmentMasterMaintenance) {
                        if (maint != null) {
                            if (!maint.getTitle().equalsIgnoreCase("")) {
                                EquipmentCategory eqCat = Helper_EquipmentCategory.getGroupForId(context, maint.getEquipmentcat());
                                if (eqCat != null) {
                                    mSetMaintenancesTypes.put("" + maint.getEquipmentmaintenancescheduleId(), eqCat.getName() + " : " + maint.getTitle());
                                }
                            }
                        }
                    }
                }
            }


            // Category ids for the collected equipment. getAll's categories are then scanned and
            // kept when their id is in that list and their name is non-empty, so the map follows
            // getAll's order.
            ArrayList<String> categoriesIds = Helper_EquipmentListRealm.getCats_forIds(context, tastEquipments.toArray(new Integer[tastEquipments.size()]));
            mSetCategories = new LinkedHashMap<>();
            EquipmentCategory[] equipmentCategories = Helper_EquipmentCategory.getAll(context);

            if (equipmentCategories != null && equipmentCategories.length > 0 && categoriesIds != null && categoriesIds.size() > 0) {
                for (EquipmentCategory cat : equipmentCategories) {
                    if (!cat.getName().equalsIgnoreCase("")) {
                        if (categoriesIds.indexOf("" + cat.getEquipmentcategoryId()) > -1) {
                            mSetCategories.put("" + cat.getEquipmentcategoryId(), cat.getName());
                        }
                    }
                }
            }

            mSetProjects = new LinkedHashMap<>();
            // Project labels are the cleaned site name followed by the reference in square
            // brackets, keyed by project id.
            Project[] projectsLst = Helper_Project.getAllProjects_Filtered(context, taskProjects.toArray(new String[taskProjects.size()]));
            if (projectsLst != null && projectsLst.length > 0) {

                for (Project proj : projectsLst) {
                    String siteName = util_String.cleanName(proj.getSitename()) + " [" + proj.getProjectReference() + "]";
                    mSetProjects.put(proj.getProjectid() + "", siteName);
                }
            }

            // The returned string reaches onPostExecute but is not read there.
            return "SUCESS";
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);

            MenuParent parent = new MenuParent();
            // getResources needs the fragment to be attached. When it is detached, the group is
            // still added but no title is set.
            if (isAdded()) {
                parent.setTitle(MyMaintenanceSlidingMenu2.this.getResources().getString(R.string.PX_maintenance_type));
            }
            parent.setType(1);
            parent.setMapArrayChildren(mSetMaintenancesTypes);
            // The add order fixes the group indexes that the click handler maps to filter types:
            // types at 0, categories at 1, projects at 2.
            arrayParents.add(parent);

            MenuParent parent3 = new MenuParent();
            if (isAdded()) {
                parent3.setTitle(MyMaintenanceSlidingMenu2.this.getResources().getString(R.string.PX_category));
            }
            parent3.setMapArrayChildren(mSetCategories);
            parent3.setType(1);
            arrayParents.add(parent3);


            MenuParent parent2 = new MenuParent();
            if (isAdded()) {
                parent2.setTitle(util_Customer.replaceVariables(context, "%PROJECT%"));
            }
            parent2.setMapArrayChildren(mSetProjects);
            parent2.setType(1);
            arrayParents.add(parent2);


            // A new adapter is set instead of notifying the old one, which replaces the empty
            // adapter from onCreateView.
            if (mExpandableList != null) {

                mExpandableList.setAdapter(new MenuListAdapter(context, arrayParents));
            }

        }
    }
}
