/*
 * Builds the side menu for the unassigned task list. It reruns the same Realm query as the list:
 * tasks in the session's projects that are unowned, at status 1 and already started, further
 * limited to allowed categories when the user group has wo equal to 1. From those results it
 * gathers the distinct projects and categories into two filter groups and adds a fixed sort group.
 * onCreateView must fill results before getArrayListProject and getArrayCategory read it. A child
 * click becomes a menu number and a value that are passed to the host activity through both
 * callback interfaces taken in onAttach.
 */
package com.tormevel.flexsummary.flextask.ui.unassigned;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.flextask.ui.UnassignedActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UnassignedMenu extends BaseFragment {
    private static final boolean DEBUG = true;
    private static final String TAG = UnassignedMenu.class.getSimpleName();

    /**
     * Single entry, keyed "0", that a filter group gets when no project or category is found.
     */
    private static final String NO_ELEMENTS = "...";

    private Callbacks mCallBacks;
    private CallbacksClick mCallBackClick;
    ExpandableListView mExpandableList = null;

    /**
     * Both are filled only when onCreateView runs the query, and stay null when it is skipped.
     */
    RealmResults<DATA_WO_workorder> results = null;
    RealmQuery<DATA_WO_workorder> query = null;

    Context context;
    Session sess;
    /**
     * True only when the user's group has wo equal to 1, which adds the category filter to the
     * query.
     */
    boolean taskLimited;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        // The session is dereferenced below without a null check, so a stored session is a
        // precondition of this view.
        sess = util_Persist.retrieveSession(context);

        ArrayList<Integer> workorder_categories = new ArrayList<>();

        Usergroup myGroup = Helper_Usergroups.getGroupForId(context,sess.getSession_usergroup());

        // Stays null when the session lists no projects, and a null value makes the query below be
        // skipped.
        Integer[] projectIds = null;; //Project Ids

        taskLimited = false;

        if(sess.getSession_projectsAvailable() != null && sess.getSession_projectsAvailable().length > 0){
            // The int array is copied into boxed Integers because Realm's in() takes an Integer
            // array.
            projectIds = new Integer[sess.getSession_projectsAvailable().length];
            int counter = 0;
            //Loop through the projectids
            for(int i: sess.getSession_projectsAvailable()){
                projectIds[counter] = i;
                counter++;
            }
        }

        if(myGroup != null && myGroup.getWo() == 1){
            //Is Task Limited  - Get the categories to filter with
            taskLimited = true;
            ArrayList<WorkOrderCatgeory> catgeories = Helper_WorkorderCategory.getAllAllowedCategories(context,sess.getSession_usergroup(),false);
            // An empty allowed-category list is only logged. workorder_categories then stays
            // empty, and the query below is skipped.
            if(catgeories != null){
                if(catgeories != null && catgeories.size() == 0){
                    L.i("TAG_OVER","WO Category Filter null");
                }else{
                    //Record the category data together
                    for(WorkOrderCatgeory catgeory : catgeories){
                        // The contains check keeps each allowed category id once even if the
                        // helper returns duplicates.
                        if(!workorder_categories.contains(catgeory.getWocategoryId())){
                            workorder_categories.add(catgeory.getWocategoryId());
                        }
                    }
                }
            }
        }else{
            taskLimited = false;
        }

        // startdate is compared in seconds: 1,700,000,000,123 ms becomes 1,700,000,000. Without a
        // Realm instance, any available project or (task limited) any allowed category, results
        // stays null and both filter lists fall back to the "..." placeholder.
        if (UnassignedActivity.getRealmInstance() != null && projectIds != null && !(taskLimited && workorder_categories.isEmpty())) {
            //Get all unowned tasks with status 1 whose start date has passed
            query = UnassignedActivity.getRealmInstance()
                    .where(DATA_WO_workorder.class)
                    .in("projectid",projectIds)
                    .equalTo("companyid",0)
                    .equalTo("owner",0)
                    .equalTo("status", 1)
                    .lessThan("startdate",(System.currentTimeMillis()/1000));

            if(taskLimited) {
                //Filter on category if task limited
                query.in("category", workorder_categories.toArray(new Integer[workorder_categories.size()]));
            }

            results = query.findAll();
            // sort returns a new RealmResults, so the sorted copy must be assigned back over the
            // unsorted one.
            results = results.sort("duedate");
        }

        //Inflate Menu List
        inflater.inflate(R.layout.menu_list, null);

        View mMenuList = inflater.inflate(R.layout.menu_list, null);
        mExpandableList = (ExpandableListView) mMenuList.findViewById(R.id.expandableListViewMenu);
        mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());

        ArrayList<MenuParent> mMenuParent = new ArrayList<>();
        MenuParent mMenuTest = new MenuParent();

        //This a filter by project option
        mMenuTest.setTitle(util_Customer.replaceVariables(getActivity(),"%PROJECT%"));
        // The two filter groups (type 1) take id-to-label maps, while the sort group gets a plain
        // list and no type.
        mMenuTest.setMapArrayChildren(getArrayListProject());
        mMenuTest.setType(1);
        mMenuParent.add(mMenuTest);

        mMenuTest = new MenuParent();
        //This a filter by category
        mMenuTest.setTitle(getString(R.string.PX_category));
        mMenuTest.setMapArrayChildren(getArrayCategory());
        mMenuTest.setType(1);
        mMenuParent.add(mMenuTest);

        mMenuTest = new MenuParent();
        //This a sort by option
        mMenuTest.setTitle(getString(R.string.PX_organise));
        mMenuTest.setArrayChildren(getArraySort());
        mMenuParent.add(mMenuTest);

        // Group order matters, because onChildClick maps group positions 0, 1 and 2 to project,
        // category and sort.
        mExpandableList.setAdapter(new MenuListAdapter(getActivity(), mMenuParent));
        mExpandableList.setOnChildClickListener(mChildClickListener);
        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                parent.smoothScrollToPosition(groupPosition);
                // Returning false leaves expanding and collapsing to the list itself; the scroll
                // only brings the group into view.
                return false;
            }
        });

        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Every other expanded group is collapsed so that only the tapped one stays open,
                // which the flat-position arithmetic in the child listener relies on.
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

        return mMenuList;
    }

    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            //Only one group is expanded at a time, so the earlier groups are collapsed
            int flat = childPosition + groupPosition + 1;
            // For example, group 1 child 2 gives 2 + 1 + 1 = 4: header 0 at 0, header 1 at 1 and
            // its children at 2, 3 and 4.
            String name = (String) parent.getItemAtPosition(flat);
            String clickedItem = (String) parent.getItemAtPosition(flat);

            int menu_number = 0;
            String data = name;

            // The menu number is the group position plus one. The sort labels from getArraySort
            // use the "label - ASC" form that UnassignedTasks splits on " - ".
            switch (groupPosition){
                case 0:
                    menu_number = 1;
                    TextView child_filename = (TextView)v.findViewById(R.id.menu_list_item_text_child);
                    if(child_filename != null){
                        // The tag replaces the displayed label as the value sent. It must be set,
                        // because toString on a null tag throws NullPointerException.
                        data = child_filename.getTag().toString();
                    }
                    break;
                case 1:
                    menu_number = 2;

                    child_filename = (TextView)v.findViewById(R.id.menu_list_item_text_child);
                    if(child_filename != null){
                        data = child_filename.getTag().toString();
                    }else{
                        data = name;
                    }

                    break;
                case 2:
                    menu_number = 3;
                    // The sort value is the displayed label itself, for example the start-date
                    // label followed by " - DESC".
                    data = name;
                    break;

            }
            // filterClick runs before onChildClick; both fields must already be set by onAttach or
            // these calls throw.
            mCallBacks.filterClick(menu_number,data);
            mCallBackClick.onChildClick(clickedItem);
            return false;
        }
    };

    public interface Callbacks {
        public void filterClick(int menu, String param);
    }

    // Container Activity must implement this interface
    public interface CallbacksClick {
        public void onChildClick(String itemId);
    }


    /**
     * Builds the project filter from the loaded results. It collects their project ids as strings,
     * looks the projects up through Helper_Project, and maps each project id to a "site
     * [reference]" label. For example, project 7 with site North and reference P12 gives key "7"
     * mapped to "North [P12]". With no results, or no matching projects, the map holds only the
     * "0" placeholder. The LinkedHashMap keeps entries in the order the helper returns them.
     */
    public LinkedHashMap<String, String> getArrayListProject() {
        LinkedHashMap<String, String> projects = new LinkedHashMap<String, String>();
        if(results != null && results.size() > 0){
            //Get the project ids
            ArrayList<String> projectIds = new ArrayList<String>();
            for(DATA_WO_workorder wo : results){
                if(!projectIds.contains(wo.getProjectid())){
                    projectIds.add(wo.getProjectid()+"");
                }
            }

            //=======Get the project data for the id's
            Project[] filtered_project = Helper_Project.getAllProjects_Filtered(context,projectIds.toArray(new String[projectIds.size()]));

            //=======Generate final list
            if(filtered_project.length > 0){
                for (Project projectRow : filtered_project) {
                    String duedate = projectRow.getSitename() + " [" + projectRow.getProjectReference() + "]";
                    projects.put(projectRow.getProjectid() + "", duedate);
                }
            }
        }
        if(projects.size() == 0){
            projects.put("0",NO_ELEMENTS);
        }
        return projects;
    }


    /**
     * Builds the category filter the same way as the project filter. Category ids taken from the
     * results are resolved through Helper_WorkorderCategory, and each id is mapped to the category
     * name. A null or empty lookup leaves only the "0" placeholder.
     */
    public LinkedHashMap<String, String> getArrayCategory(){
        LinkedHashMap<String, String> categories = new LinkedHashMap<String, String>();
        if(results != null && results.size() > 0){
            //Get the categories ids
            ArrayList<String> categoryids = new ArrayList<String>();
            for(DATA_WO_workorder wo : results){
                if(!categoryids.contains(wo.getCategory())){
                    categoryids.add(""+wo.getCategory());
                }
            }

            //=======Get the category data for the id's
            WorkOrderCatgeory[] filter_category = Helper_WorkorderCategory.getAll_Filtered(context,categoryids.toArray(new String[categoryids.size()]));

            //=======Generate final list
            if(filter_category != null){
                if(filter_category.length > 0){
                    for (WorkOrderCatgeory categoryRow : filter_category) {
                        categories.put(categoryRow.getWocategoryId() + "", categoryRow.getName());
                    }
                }
            }
        }
        if(categories.size() == 0){
            categories.put("0",NO_ELEMENTS);
        }
        return categories;
    }

    /**
     * Returns four labels in "label - direction" form, start date then due date, each ascending
     * before descending. UnassignedTasks splits each label on " - " to pick the field and the
     * direction.
     */
    public ArrayList<String> getArraySort(){
        ArrayList<String> sort = new ArrayList<String>();
        sort.add(context.getResources().getString(R.string.PX_start_date) +" - ASC");
        sort.add(context.getResources().getString(R.string.PX_start_date) +" - DESC");
        sort.add(context.getResources().getString(R.string.PX_due_date) + " - ASC");
        sort.add(context.getResources().getString(R.string.PX_due_date) + " - DESC");
        return sort;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        // Only Callbacks is checked above. The host must also implement CallbacksClick, because
        // otherwise the second cast throws ClassCastException.
        mCallBacks    = (Callbacks) activity;
        mCallBackClick = (CallbacksClick) activity;
    }
}
