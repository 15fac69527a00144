/*
 * Builds a side filter menu as an expandable list with three groups: projects and categories taken
 * from work orders with status 1 or 5 whose start date has passed and whose IDs are linked to the
 * session's user and company, plus four fixed sort choices. onCreateView runs the Realm query
 * first and keeps the results in a field, which getArrayListProject and getArrayCategory then
 * read, so both must run after the query. Tapping a child turns it into a filter type (1 project,
 * 2 category, 3 sort) and a value. That pair goes to the host activity through the two callback
 * interfaces that onAttach takes from it.
 */
package com.tormevel.flexsummary.flextask.ui.interested;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOCC;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.flextask.ui.InterestedActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class InterestedMenu extends BaseFragment {
    private static final String TAG = InterestedMenu.class.getSimpleName();
    ExpandableListView mExpandableList = null;
    Context context;
    /**
     * Shared between onCreateView and the two map builders; results stays null when there is no
     * Realm instance or no linked work order IDs, and then both groups show only the placeholder.
     */
    RealmQuery<DATA_WO_workorder> query = null;
    RealmResults<DATA_WO_workorder> results = null;

    private Callbacks mCallBacks;
    private CallbacksClick mCallBackClick;
    /**
     * Label of the single child that an empty project or category group shows, stored under key
     * "0".
     */
    private static final String NO_ELEMENTS = "...";

    /**
     * filterType is 1, 2 or 3, and filterText is the project ID, the category ID or the sort label
     * to match.
     */
    public interface Callbacks {
        void filterClick(int filterType, String filterText);
    }
    /**
     * Receives the list item at the flat position computed in mChildClickListener, which is not
     * replaced by the view tag.
     */
    public interface CallbacksClick {
        void onChildClick(String filterText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // The session supplies the eid and company used to look up which work order IDs may be
        // listed.
        Session sess = util_Persist.retrieveSession(context);
        Integer[] taskState = {1, 5};

        if (InterestedActivity.getRealmInstance() != null) {
            // startdate is compared in seconds, so the millisecond clock is divided by 1000, e.g.
            // 12345 ms becomes 12 s.
            query = InterestedActivity.getRealmInstance().where(DATA_WO_workorder.class).in("status", taskState).lessThan("startdate", System.currentTimeMillis()/1000);
            Integer[] wo_ids = Helper_WOCC.getWOIDsForCC(context, sess.getSession_eid() , sess.getCompany());
            // With no linked IDs the query is never run and results stays null.
            if (wo_ids.length > 0) {
                query.in("workorderId", wo_ids);
                results = query.findAll();
                // sort returns a new sorted collection rather than reordering in place, so it is
                // assigned back.
                results = results.sort("duedate");
            }
        }

        inflater.inflate(R.layout.menu_list, null);
        View rootView = inflater.inflate(R.layout.menu_list, null);

        // get the listview
        mExpandableList = (ExpandableListView) rootView.findViewById(R.id.expandableListViewMenu);
        // Places the group indicator from 50 pixels left of the list's right edge to its width.
        mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());

        // preparing list data
        ArrayList<MenuParent> menuParents = new ArrayList<>();  // create parent array

        MenuParent parent1 = new MenuParent();    // parent 1 making up menu item 1
        // The group title comes from replaceVariables applied to the "%PROJECT%" placeholder
        // rather than from a string resource.
        parent1.setTitle(util_Customer.replaceVariables(getActivity(), "%PROJECT%"));
        // Type 1 groups hold an ID-to-label map, while the sort group below uses a plain string
        // list, so the adapter handles both child forms.
        parent1.setMapArrayChildren(getArrayListProject());
        parent1.setType(1);
        menuParents.add(parent1); // parent 1 added to main array

        MenuParent parent2 = new MenuParent();          // parent 2 making up menu item 2
        parent2.setTitle(getString(R.string.PX_category));
        parent2.setMapArrayChildren(getArrayCategory());
        parent2.setType(1);
        menuParents.add(parent2);                        // parent 2 'map' added to menuParents array

        MenuParent parent3 = new MenuParent();          // parent 3 making up menu item 3
        parent3.setTitle(getString(R.string.PX_organise));
        // These labels are sent unchanged as the sort filter text, so their format must match what
        // InterestedTasks parses.
        parent3.setArrayChildren(getArraySort());
        menuParents.add(parent3);                        // parent 3 array added to menuParents array

        // add ListAdapter to listview
        mExpandableList.setAdapter(new MenuListAdapter(getActivity(),   // final ready to use menu containing two types of children elements
                menuParents));
        mExpandableList.setOnChildClickListener(mChildClickListener);
        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Scrolls the tapped group into view; returning false lets the list still expand
                // or collapse it.
                parent.smoothScrollToPosition(groupPosition);
                return false; //true (when it should be handled by the listener) or false (if the default action should happen).
            }
        });
        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other expanded group index below getChildCount, leaving the
                // group just opened.
                int len = mExpandableList.getChildCount();
                for (int i = 0; i < len; i++) {
                    if (i != groupPosition) {
                        if (mExpandableList.isGroupExpanded(i)) {
                            mExpandableList.collapseGroup(i);
                        }
                    }
                }
            }
        });

        return rootView;
    }

    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
        public boolean onChildClick(ExpandableListView parent, View view, int groupPos, int childPos, long id) {
            // Flat position taken as group plus child plus one, e.g. group 1, child 2 gives 4.
            int child_index = childPos+groupPos+1;  // do this to calculate which element
            String filter_value = (String) parent.getItemAtPosition(child_index);
            String filter_id = (String) parent.getItemAtPosition(child_index);
            int filter_type = 0;

            switch (groupPos) {
                case 0: // project
                    TextView txtChild0 = (TextView) view.findViewById(R.id.menu_list_item_text_child);
                    if (txtChild0 != null) {
                        // For project and category the child view's tag, not the item text,
                        // becomes the filter value; InterestedTasks parses it as an integer for
                        // types 1 and 2.
                        filter_value = txtChild0.getTag().toString();
                    }
                    filter_type = 1;
                    break;
                case 1: // category
                    TextView txtChild1 = (TextView) view.findViewById(R.id.menu_list_item_text_child);
                    if (txtChild1 != null) {
                        filter_value = txtChild1.getTag().toString();
                    }
                    filter_type = 2;
                    break;
                case 2: // sort
                    // The sort value stays the item text, such as a label followed by " - ASC",
                    // which InterestedTasks splits on " - ".
                    filter_type = 3;
                    break;
            }


            // Both callbacks fire on every child tap, and returning false leaves the click
            // unconsumed.
            mCallBacks.filterClick(filter_type, filter_value);
            mCallBackClick.onChildClick(filter_id);
            return false;
        }
    };

    /**
     * Collects each result's project ID as a string, loads the matching projects and maps each
     * project ID to "sitename [reference]", e.g. "North [P12]"; insertion order follows the
     * helper's array.
     */
    public LinkedHashMap<String, String> getArrayListProject() {
        LinkedHashMap<String, String> maplist = new LinkedHashMap<>();
        if (results != null && results.size() > 0) {

            ArrayList<String> arrayIds = new ArrayList<>();
            for (DATA_WO_workorder wo : results) {
                if (!arrayIds.contains(wo.getProjectid())) {
                    arrayIds.add(wo.getProjectid() + "");
                }
            }

            // If the helper finds no projects the map stays empty and gets the placeholder below.
            Project[] project_array = Helper_Project.getAllProjects_Filtered(context, arrayIds.toArray(new String[arrayIds.size()]));
            if (project_array.length > 0) {

                for (Project mProject : project_array) {
                    String label = mProject.getSitename() + " [" + mProject.getProjectReference() + "]";
                    maplist.put(mProject.getProjectid() + "", label);
                }
            }
        }

        // put default as no records found
        if (maplist.size() == 0) {
            // Guarantees the group always has at least one child to show.
            maplist.put("0", NO_ELEMENTS);
        }

        return maplist;
    }

    /**
     * Same approach as the project map, but maps each category ID to its name, and also accepts a
     * null array from the helper.
     */
    public LinkedHashMap<String, String> getArrayCategory() {
        LinkedHashMap<String, String> maplist = new LinkedHashMap<>();
        if (results != null && results.size() > 0) {

            ArrayList<String> arrayIds = new ArrayList<>();
            for (DATA_WO_workorder wo : results) {
                if (!arrayIds.contains(wo.getCategory())) {
                    arrayIds.add(wo.getCategory() + "");
                }
            }

            WorkOrderCatgeory[] wocat_array = Helper_WorkorderCategory.getAll_Filtered(context, arrayIds.toArray(new String[arrayIds.size()]));
            if (wocat_array != null && wocat_array.length > 0) {

                for (WorkOrderCatgeory mCat : wocat_array) {
                    maplist.put(mCat.getWocategoryId() + "", mCat.getName());
                }
            }
        }
        // put default as no records found
        if (maplist.size() == 0) {
            maplist.put("0", NO_ELEMENTS);
        }
        return maplist;
    }

    /**
     * Four fixed sort labels, start date then due date, each ascending then descending; the " - "
     * separator and the ASC/DESC suffix are what InterestedTasks case 3 splits and compares.
     */
    public ArrayList<String> getArraySort() {
        ArrayList<String> str_arraylist = new ArrayList<>();

        str_arraylist.add(context.getResources().getString(R.string.PX_start_date) + " - ASC");
        str_arraylist.add(context.getResources().getString(R.string.PX_start_date) + " - DESC");
        str_arraylist.add(context.getResources().getString(R.string.PX_due_date) + " - ASC");
        str_arraylist.add(context.getResources().getString(R.string.PX_due_date) + " - DESC");

        return str_arraylist;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // An activity that does not implement Callbacks is rejected here before either
            // callback field is set.
            throw new IllegalStateException("Menu Activity must implement fragment's callbacks.");
        }
        mCallBacks = (Callbacks) activity;
        mCallBackClick = (CallbacksClick) activity;
    }
}
