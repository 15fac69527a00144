/*
 * Builds the filter menu for the current-task list as an expandable list with three groups:
 * projects, categories and sort orders. It runs the same Realm query as the unfiltered
 * MyCurrentTasks list, so the project and category groups offer only ids that occur among those
 * tasks. Names for those ids come from Helper_Project and Helper_WorkorderCategory. A tap on a
 * child sends a filter type and a tag to the activity's Callbacks, then the row text to
 * CallbacksClick, and the activity must implement both.
 */
package com.tormevel.flexsummary.flextask.ui.mytasks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_WO_workorder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.flextask.ui.MyTaskHomeActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyFilterMenu extends BaseFragment {
    private static final String TAG = MyFilterMenu.class.getSimpleName();
    /**
     * This entry is shown under key "0" when a group has no entries, so no group is empty.
     */
    private static final String NO_ELEMENTS = "...";

    ExpandableListView mExpandableList = null;
    Context context;
    RealmResults<DATA_WO_workorder> results = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Session sess = util_Persist.retrieveSession(context);

        if (MyTaskHomeActivity.getRealmInstance() != null) {
            long _today = System.currentTimeMillis() / 1000L;

            // This matches the MyCurrentTasks type-0 query, so the menu lists exactly the projects
            // and categories of the tasks shown there.
            results = MyTaskHomeActivity.getRealmInstance().where(DATA_WO_workorder.class).equalTo("companyid", sess.getCompany()).equalTo("owner", sess.getSession_eid()).equalTo("status", 1).lessThan("startdate", _today).findAll();
            results = results.sort("duedate");
        }

        inflater.inflate(R.layout.menu_list, null);
        View v = inflater.inflate(R.layout.menu_list, null);

        mExpandableList = (android.widget.ExpandableListView) v.findViewById(R.id.expandableListViewMenu);
        mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());

        ArrayList<MenuParent> arrayParents = new ArrayList<MenuParent>();

        MenuParent menuParent = new MenuParent();
        menuParent.setTitle(util_Customer.replaceVariables(getActivity(), "%PROJECT%"));
        LinkedHashMap<String, String> _projects = getArrayListProject();
        menuParent.setMapArrayChildren(_projects);
        menuParent.setType(1);
        arrayParents.add(menuParent);

        MenuParent menuParent1 = new MenuParent();
        menuParent1.setTitle(getResources().getString(R.string.PX_category));
        LinkedHashMap<String, String> _categories = getArrayCategory();
        menuParent1.setMapArrayChildren(_categories);
        menuParent1.setType(1);
        arrayParents.add(menuParent1);

        MenuParent menuParent2 = new MenuParent();
        menuParent2.setTitle(getResources().getString(R.string.PX_organise));
        ArrayList<String> _organise = getArraySort();
        // The sort group is a plain string list with no id map, so its rows carry their text as
        // the filter value.
        menuParent2.setArrayChildren(_organise);
        arrayParents.add(menuParent2);

        MenuListAdapter adapter = new MenuListAdapter(getActivity(), arrayParents);
        mExpandableList.setAdapter(adapter);

        mExpandableList.setOnChildClickListener(mChildClickListener);
        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView mExpandableList, View v, int groupPosition, long id) {
                mExpandableList.smoothScrollToPosition(groupPosition);
                // Returning false lets the default expand or collapse run after the scroll.
                return false;
            }
        });

        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                // Collapsing the other groups is meant to leave one group open, which the
                // flat-position arithmetic in mChildClickListener assumes.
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

    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView mExpandableList,
                                    View v, int groupPosition, int childPosition, long id) {

            // This assumes the groups before the clicked one are collapsed. For example, with
            // group 1 open, the flat list is group 0, group 1, then its children, so child 2 sits
            // at 2 + 1 + 1 = 4.
            int position = childPosition + groupPosition + 1;
            // Both values start as the row text. For the sort group the tag stays that text, such
            // as "<label> - DESC", which MyCurrentTasks splits on " - ".
            String _tag = (String) mExpandableList.getItemAtPosition(position);
            String description = (String) mExpandableList.getItemAtPosition(position);
            int filterType = 0;

            // 1 = project, 2 = category, 3 = sort order
            switch (groupPosition) {
                case 0:
                    filterType = 1;
                    TextView txtTag = v.findViewById(R.id.menu_list_item_text_child);
                    if (txtTag != null) {
                        // The tag stored on the child's text view replaces the row text; getTag()
                        // must be set, or toString() throws NullPointerException.
                        _tag = txtTag.getTag().toString();
                    }
                    break;
                case 1:
                    filterType = 2;
                    TextView txtTag2 = v.findViewById(R.id.menu_list_item_text_child);
                    if (txtTag2 != null) {
                        _tag = txtTag2.getTag().toString();
                    }
                    break;

                case 2:
                    filterType = 3;
                    break;
            }

            // The filter is reported before the description, so the activity gets both for a
            // single tap.
            mCallBacks.filterClick(filterType, _tag);
            mCallBackClick.onChildClick(description);
            // Returning false leaves the click unconsumed for the list's default handling.
            return false;
        }
    };

    public LinkedHashMap<String, String> getArrayListProject() {
        LinkedHashMap<String, String> _map = new LinkedHashMap<String, String>();

        if (results != null && results.size() > 0) {
            ArrayList<String> projectIDs = new ArrayList<String>();
            for (DATA_WO_workorder data : results) {
                // Ids are deduplicated as strings because the helper takes a String[]; for
                // example, tasks with projects 7, 7 and 3 give ["7", "3"].
                if (!projectIDs.contains("" + data.getProjectid())) {
                    projectIDs.add("" + data.getProjectid());
                }
            }

            Project[] tasks = Helper_Project.getAllProjects_Filtered(context, projectIDs.toArray(new String[projectIDs.size()]));
            if (tasks.length > 0) {
                for (Project item : tasks) {
                    // Each entry is keyed by the project id as text with a label of "sitename
                    // [reference]", and the LinkedHashMap keeps the helper's order.
                    String name = item.getSitename() + " [" + item.getProjectReference() + "]";
                    _map.put("" + item.getProjectid(), name);
                }
            }
        }

        if (_map.size() == 0) {
            _map.put("0", NO_ELEMENTS);
        }

        return _map;
    }

    public LinkedHashMap<String, String> getArrayCategory() {
        LinkedHashMap<String, String> _map = new LinkedHashMap<String, String>();
        if (results != null && results.size() > 0) {
            ArrayList<String> categoryIDs = new ArrayList<String>();
            for (DATA_WO_workorder data : results) {
                if (!categoryIDs.contains("" + data.getCategory())) {
                    categoryIDs.add("" + data.getCategory());
                }
            }

            WorkOrderCatgeory[] tasks = Helper_WorkorderCategory.getAll_Filtered(context, categoryIDs.toArray(new String[categoryIDs.size()]));
            // Unlike the project lookup, a null array from the category helper is tolerated here
            // and leads to the placeholder.
            if (tasks != null && tasks.length > 0) {
                for (WorkOrderCatgeory item : tasks) {
                    _map.put("" + item.getWocategoryId(), item.getName());

                }
            }
        }

        if (_map.size() == 0) {
            _map.put("0", NO_ELEMENTS);
        }

        return _map;
    }

    public ArrayList<String> getArraySort() {
        ArrayList<String> _map = new ArrayList<>();
        // Each entry is "<label> - ASC" or "<label> - DESC"; MyCurrentTasks compares the part
        // before " - " with the start-date label, and any other label sorts by due date.
        _map.add(context.getResources().getString(R.string.PX_start_date) + " - ASC");
        _map.add(context.getResources().getString(R.string.PX_start_date) + " - DESC");
        _map.add(context.getResources().getString(R.string.PX_due_date) + " - ASC");
        _map.add(context.getResources().getString(R.string.PX_due_date) + " - DESC");

        return _map;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only Callbacks is checked; an activity lacking CallbacksClick fails with
        // ClassCastException at the second cast.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallBacks = (Callbacks) activity;
        mCallBackClick = (CallbacksClick) activity;
    }

    private Callbacks mCallBacks;
    private CallbacksClick mCallBackClick;


    public interface Callbacks {
        void filterClick(int filterType, String tag);
    }

    public interface CallbacksClick {

        void onChildClick(String description);
    }
}
