/*
 * Builds a two-group side menu for the equipment list, with projects first and categories second,
 * and forwards the user's choice to the hosting activity. onCreateView attaches an adapter over an
 * initially empty parent list and starts the BuildMenu task. In the background, the task queries
 * equipment that is not decommissioned and collects the distinct project and category ids. It
 * resolves these to display names in the mSetProjects and mSetCategories fields. On the UI thread,
 * onPostExecute then appends the two groups in that order and installs a new adapter. A child
 * click sends a type and key through CallbacksClick, then the value through Callbacks; onAttach
 * binds both.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Sliding menu fragment
 */
public class EquipmentSlidingMenu extends BaseFragment
{
    private static final String TAG = EquipmentSlidingMenu.class.getSimpleName();
    private static final boolean DEBUG = true;

    Context context;
    Session sess;
    /**
     * Consulted in doInBackground to decide whether projects are filtered by the collected id
     * list; when it is null, every project returned by the project helper is listed.
     */
    Usergroup ugroup;
    ExpandableListView mExpandableList = null;
    private Callbacks mCallBacks = sDummyCallbacks;
    private CallbacksClick mCallBackClick;
    /**
     * Written by BuildMenu on a background thread and read in onPostExecute; maps project id to a
     * "name (reference)" label.
     */
    private LinkedHashMap<String, String> mSetProjects;
    private LinkedHashMap<String, String> mSetCategories;
    /**
     * Starts empty, so the menu shows no groups until BuildMenu's onPostExecute adds them.
     */
    ArrayList<MenuParent> arrayParents;
    ArrayList<EquipmentList> equipmentLists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
        this.sess = util_Persist.retrieveSession(context);
        inflater.inflate(R.layout.menu_list, null);
        View view = inflater.inflate(R.layout.menu_list, null);
        mExpandableList = (ExpandableListView) view.findViewById(R.id.expandableListViewMenu);
        mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());
        arrayParents = new ArrayList<>();
        BuildMenu buildMenu = new BuildMenu(context);
        // The task runs asynchronously, so the adapter set just below wraps the still-empty parent
        // list; onPostExecute replaces it once the data is ready.
        buildMenu.execute();

        mExpandableList.setAdapter(new MenuListAdapter(getActivity(), arrayParents));
        mExpandableList.setOnChildClickListener(mChildClickListener);
        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Returning false lets the list expand or collapse the group as usual.
                parent.smoothScrollToPosition(groupPosition);
                return false;
            }
        });
        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {

            @Override
            public void onGroupExpand(int groupPosition)
            {
                // When a group opens, every other expanded group whose index is below the current
                // child-view count is collapsed.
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
        // This cast is not guarded by the instanceof check, so the activity must implement
        // CallbacksClick as well as Callbacks.
        mCallBackClick = (CallbacksClick) activity;

    }

    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener()
    {
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
        {
            // The flat position combines child and group indexes plus one, for example group 1,
            // child 0 gives position 2; the result is used as the display value and as the default
            // key.
            String childValue = (String) parent.getItemAtPosition(childPosition + groupPosition + 1);
            String key = (String) parent.getItemAtPosition(childPosition + groupPosition + 1);
            int type = 0;
            // The group order follows onPostExecute, so group 0 is projects (type 0) and group 1
            // is categories (type 1); the key is then taken from the child label's tag when the
            // label is found.
            if (groupPosition == 0)
            {
                type = 0;
                TextView label_child = (TextView) v.findViewById(R.id.menu_list_item_text_child);
                if (label_child != null) key = label_child.getTag().toString();
            }
            else if (groupPosition == 1)
            {
                type = 1;
                TextView label_child = (TextView) v.findViewById(R.id.menu_list_item_text_child);
                if (label_child != null) key = label_child.getTag().toString();
            }
            else { type = 2; }
            // The filter callback is sent before the selection callback.
            mCallBackClick.filterClick(type, key);
            mCallBacks.onChildClick(childValue);

            return false;
        }
    };

    /**
     * Loads the menu data off the UI thread and then builds the groups on it. It uses the context
     * it was created with, and it writes into the enclosing fragment's fields.
     */
    public class BuildMenu extends AsyncTask<Void, Void, String>
    {
        Context context ;

        public BuildMenu(Context context)
        {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... arg0)
        {
            // Fixed arguments are passed to the helper unchanged; the result drives both the
            // project group and the category group.
            equipmentLists = Helper_EquipmentListRealm.getAllFiltredNoDecomissioned(context, 0, 0, 0, false, 0, 0, 0, "");
            ArrayList<String> projectsId = new ArrayList<>();
            ArrayList<String> categoryId = new ArrayList<>();

            if (equipmentLists != null)
            {
                // The project map is recreated only when the equipment list is non-null.
                mSetProjects = new LinkedHashMap<>();
                for (EquipmentList equipmentList : equipmentLists)
                {
                    // Collects distinct ids in first-seen order; equipment with projects 7, 7, 9
                    // gives ["7", "9"], and categories are gathered the same way.
                    if (!projectsId.contains("" + equipmentList.getProjectid())) projectsId.add("" + equipmentList.getProjectid());
                    if (!categoryId.contains("" + equipmentList.getCategory())) categoryId.add("" + equipmentList.getCategory());
                }

                if (projectsId.size() > 0)
                {
                    // get Project name
                    Project[] projects = Helper_Project.getAllProjects_Filtered(this.context, projectsId.toArray(new String[projectsId.size()]));
                    if (projects != null)
                    {
                        for (Project project : projects)
                        {
                            // When ugroup is set and its select-projects flag is 1, a project is
                            // listed only if its id is in the collected list; otherwise every
                            // returned project is listed.
                            if (ugroup != null && ugroup.getSelectprojects() == 1)
                            {
                                if (projectsId.contains("" + project.getProjectid()))
                                {
                                    // The label is the cleaned site name followed by the reference
                                    // in parentheses, so site A with reference R becomes "A (R)".
                                    String name = util_String.cleanName(project.getSitename()) + " (" + project.getProjectReference() + ")";
                                    mSetProjects.put("" + project.getProjectid(), name);
                                }
                            }
                            else
                            {
                                String name = util_String.cleanName(project.getSitename()) + " (" + project.getProjectReference() + ")";
                                mSetProjects.put("" + project.getProjectid(), name);
                            }
                        }
                    }
                }
            }

            // The category map is always recreated, even when no equipment was found; in that case
            // the helper receives an empty id array.
            mSetCategories = new LinkedHashMap<>();
            EquipmentCategory[] equipmentCategories = Helper_EquipmentCategory.getAllFiltered(this.context, categoryId.toArray(new String[categoryId.size()]));
            if (equipmentCategories != null)
            {
                for (EquipmentCategory equipmentCategory : equipmentCategories)
                {
                    // Categories whose name is empty are not added to the menu.
                    if (!equipmentCategory.getName().equalsIgnoreCase(""))
                    {
                        mSetCategories.put("" + equipmentCategory.getEquipmentcategoryId(), equipmentCategory.getName());
                    }
                }
            }
            // The returned string is handed to onPostExecute, which does not inspect it.
            return "SUCESS";
        }

        @Override
        protected void onPostExecute(String result)
        {
            MenuParent menuParent = new MenuParent();
            // Adds the project group first and the category group second; the click listener's
            // type mapping depends on this order.
            menuParent.setTitle(util_Customer.replaceVariables(context, "%PROJECT%"));
            menuParent.setMapArrayChildren(mSetProjects);
            menuParent.setType(1);
            arrayParents.add(menuParent);

            // Categories parent
            MenuParent menuParent2 = new MenuParent();
            menuParent2.setTitle(context.getString(R.string.PX_category));
            menuParent2.setMapArrayChildren(mSetCategories);
            menuParent2.setType(1);
            arrayParents.add(menuParent2);

            // The list may be null if this runs before onCreateView has assigned it, so a new
            // adapter is only set when the view exists.
            if (mExpandableList != null) mExpandableList.setAdapter(new MenuListAdapter(context, arrayParents));
            super.onPostExecute(result);
        }
    }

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
     * Second interface the hosting activity must implement; receives the group-derived type and
     * the resolved key.
     */
    public interface CallbacksClick
    {
        /**
         * Callback for filter click
         */
        public void filterClick(int type, String key);
    }

    /**
     * Shared no-op used until an activity is attached.
     */
    private static Callbacks sDummyCallbacks = new Callbacks()
    {
        @Override
        public void onChildClick(String id)
        {
        }
    };
}
