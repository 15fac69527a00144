package com.tormevel.flexsummary.flexcleaning.ui.tasklist;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSStep;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSTask;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Step;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Task;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * Menu fragment. Without NFC it shows a project-location group and a sort group. With NFC it shows
 * only a step-up group, and only when that applies. The host activity must implement Callbacks,
 * StepCallbacks and CallbacksClick.
 */
public class CleanMenu extends BaseFragment {

    private static final String TAG = CleanMenu.class.getSimpleName();

    private static final boolean DEBUG = true;

    //default hint to display if no items can be displayed in list
    private static final String NO_ELEMENTS = "...";

    private StepCallbacks iCallBacks;

    Context context;

    ExpandableListView mExpandableList = null;
    ArrayList<CLS_Task> wolist = null;

    boolean isLiveConnected = false;
    boolean isNFC = false;
    /**
     * 0 means no scanned category, and no step-up group is built for it.
     */
    int scannedCatID = 0;

    boolean _YESTERDAY;
    int _dayStart, _dayFinish;

    String query;

    Session sess;
    /**
     * Selects the task query: 100 is the operative's own tasks today, 101 today active, 102
     * yesterday active, 103 today pending, 104 yesterday pending.
     */
    int DISPLAY_TYPE;

    //top level locations of the project
    int parent;
    ProjectLocations[] list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //pass the control back to the parent class
        super.onCreate(savedInstanceState);

        //_data
        context = getActivity();
        sess = util_Persist.retrieveSession(context);

        //get the passed argument to determine the page to display
        Bundle bundle = this.getArguments();
        // The fragment must be created with arguments, because bundle is used without a null
        // check. DISPLAY_TYPE falls back to 100.
        DISPLAY_TYPE = bundle.getInt("DISPLAY_TYPE", 100);
        scannedCatID = bundle.getInt("locCat", 0);
        isLiveConnected = bundle.getBoolean("iCONNECTED", false);
        isNFC = bundle.getBoolean("NFC", false);

        _YESTERDAY = false;

        // Day bounds are in local time as epoch seconds. Milliseconds are not reset, but the
        // division by 1000 drops them. The int cast holds seconds only up to 2147483647.
        Calendar timer = Calendar.getInstance();
        if (_YESTERDAY) {
            timer.add(Calendar.HOUR, -24);
        }

        timer.set(Calendar.HOUR_OF_DAY, 00);
        timer.set(Calendar.MINUTE, 00);
        timer.set(Calendar.SECOND, 00);
        // The queries use strict > and <, so a task due exactly at 00:00:00 or 23:59:59 is
        // excluded.
        _dayStart = (int) (timer.getTimeInMillis() / 1000);

        timer.set(Calendar.HOUR_OF_DAY, 23);
        timer.set(Calendar.MINUTE, 59);
        timer.set(Calendar.SECOND, 59);
        _dayFinish = (int) (timer.getTimeInMillis() / 1000);

        switch (DISPLAY_TYPE) {
            case 100:
                //for current operative, display today's task for them
                query = "assigned='" + sess.getSession_eid() + "'" +
                        " AND due>'" + (_dayStart) + "'" +
                        " AND due<'" + (_dayFinish) + "'" +
                        " AND status='1'";
                break;
            case 101:
                //today's active tasks
                query = "due>'" + (_dayStart) + "'" +
                        " AND due<'" + (_dayFinish) + "'" +
                        " AND status='1'";
                break;
            case 102:
                //yesterday's active tasks
                timer.add(Calendar.HOUR, -24);
                timer.set(Calendar.HOUR_OF_DAY, 00);
                timer.set(Calendar.MINUTE, 00);
                timer.set(Calendar.SECOND, 00);
                _dayStart = (int) (timer.getTimeInMillis() / 1000);
                timer.set(Calendar.HOUR_OF_DAY, 23);
                timer.set(Calendar.MINUTE, 59);
                timer.set(Calendar.SECOND, 59);
                _dayFinish = (int) (timer.getTimeInMillis() / 1000);
                query = "due>'" + (_dayStart) + "'" +
                        " AND due<'" + (_dayFinish) + "'" +
                        " AND status='1'";
                break;
            case 103:
                //today's pending tasks
                query = "due>'" + (_dayStart) + "'" +
                        " AND due<'" + (_dayFinish) + "'" +
                        " AND status='2'";
                break;
            case 104:
                //yesterday's pending tasks
                timer.add(Calendar.HOUR, -24);
                timer.set(Calendar.HOUR_OF_DAY, 00);
                timer.set(Calendar.MINUTE, 00);
                timer.set(Calendar.SECOND, 00);
                _dayStart = (int) (timer.getTimeInMillis() / 1000);

                timer.set(Calendar.HOUR_OF_DAY, 23);
                timer.set(Calendar.MINUTE, 59);
                timer.set(Calendar.SECOND, 59);
                _dayFinish = (int) (timer.getTimeInMillis() / 1000);
                query = "due>'" + (_dayStart) + "'" +
                        " AND due<'" + (_dayFinish) + "'" +
                        " AND status='2'";
                break;
            // Any other DISPLAY_TYPE leaves query unset.
            default:
                //nothing to do
                break;
        }

        Log.i("CLS", query);

        //get the task with the query
        wolist = new ArrayList();
        // Tasks come back sorted by due time ascending. getArrayListProject reads wolist.
        wolist = Helper_CLSTask._execute(context, query, "due ASC");

        //create the layout to be used for displays
        View empty_view = inflater.inflate(R.layout.menu_list, null);
        View layout = inflater.inflate(R.layout.menu_list, null);
        mExpandableList = (ExpandableListView) layout.findViewById(R.id.expandableListViewMenu);;
        mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());;

        /**
         * Create a new instance of MenuListAdapter to display the Group Items and Sub Elements
         */
        ArrayList<MenuParent> arrayParents = new ArrayList<MenuParent>();


//MANAGE THE DISPLAY OF THE MENUS

        //select project filter
        if (!isNFC) {
            // Group order matters: the project group is groupPos 0 and sort is groupPos 1, which
            // the child click handler maps to types 1 and 2.
            MenuParent menuObjSelect = new MenuParent();
            menuObjSelect.setTitle(util_Customer.replaceVariables(getActivity(), "%PROJECT%"));
            menuObjSelect.setMapArrayChildren(getArrayListProject());
            menuObjSelect.setType(1);
            arrayParents.add(menuObjSelect);

            //menu to sort
            MenuParent menuObjTime = new MenuParent();
            menuObjTime.setTitle(getString(R.string.PX_time));
            menuObjTime.setArrayChildren(getArraySort());
            arrayParents.add(menuObjTime);
        }


        //process the steps menu, if needed
        boolean needed = false;
        // The step-up group needs NFC, a live connection, a category id above 0, and at least one
        // step that is global (project 0) or belongs to the session project.
        if (isNFC && isLiveConnected) {
            if (scannedCatID > 0) {

                //check if step up is available
                CLS_Step[] steps = Helper_CLSStep.getCategory(context, scannedCatID);
                if (steps!=null&&steps.length>0) {
                    for(CLS_Step step:steps){
                        // This is the same project rule that getArrayListStepups uses to fill the
                        // group.
                        if (step.getProjectid() == 0 || step.getProjectid() == sess.getSession_pid()) {
                            needed = true;
                            break;
                        }
                    }
                }

                if (needed) {
                    //select category steps
                    MenuParent menuObjSelect = new MenuParent();
                    menuObjSelect.setTitle(getString(R.string.PX_step_up_lists));
                    menuObjSelect.setMapArrayChildren(getArrayListStepups());
                    menuObjSelect.setType(1);
                    arrayParents.add(menuObjSelect);
                }
            }
        }

        //fill the view Group
        MenuListAdapter mMenuAdapter = new MenuListAdapter(getActivity(), arrayParents);


        // Set the Adapter to expandableList
        mExpandableList.setAdapter(mMenuAdapter);
        mExpandableList.setOnChildClickListener(mChildClickListener);

        //in case if there is any grouplevel click listener
        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long l) {
                listView.smoothScrollToPosition(groupPosition);
                // Returning false lets the list expand or collapse the group as usual.
                return false;
            }
        });

        //in case if there is any level click
        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //This for loop will call collapseGroup(index) for every group except the one we clicked
                for (int i = 0; i < mExpandableList.getChildCount(); i++) {
                    if (i != groupPosition && mExpandableList.isGroupExpanded(i))
                        mExpandableList.collapseGroup(i);
                }
            }
        });

        return layout;
    }

    /**
     * Maps step id to step name in insertion order. If no step matches, the map holds the "0" ->
     * "..." placeholder.
     */
    public LinkedHashMap<String, String> getArrayListStepups() {

        //build the menu list
        LinkedHashMap<String, String> buildparents = new LinkedHashMap<>();

        CLS_Step[] steps = Helper_CLSStep.getCategory(context, scannedCatID);

        if (steps != null) {
            for (CLS_Step step : steps) {
                if (step.getProjectid() == 0 || step.getProjectid() == sess.getSession_pid()) {
                    buildparents.put(step.getCleanstepId() + "", step.getName());
                }
            }
        }

        if (buildparents.size() == 0) {
            buildparents.put("0", "...");
        }

        return buildparents;
    }

    /**
     * Builds the location tree only when tasks were found. A day with no tasks shows just the
     * "..." placeholder.
     */
    public LinkedHashMap<String, String> getArrayListProject() {

        //build the menu list
        LinkedHashMap<String, String> buildparents = new LinkedHashMap<>();

        //distribute the tasks on their locations
        Set<String> locs = new TreeSet<>();
        if (wolist != null && wolist.size() > 0) {
            for (CLS_Task task : wolist) {
                //only the tasks of the selected project
                if (task.getProjectid() == sess.getSession_pid()) {
                    locs.add(task.getLocid() + "");
                }
            }

            //build the list from the top level locations of the project
            parent = 0;
            // Parent 0 asks for the project's top-level locations.
            list = Helper_ProjectLocations.getProjectTree(context, sess.getSession_pid(), parent);

            //process the items
            buildChildren(buildparents, list, "");
        }

        if (buildparents.size() == 0) {
            buildparents.put("0", "...");
        }

        //pass the control back to the calling class
        return buildparents;
    }

    /**
     * Walks structure depth first from the given parent id. Every level below the first gets the
     * same "->" prefix. A cycle in parent ids would recurse without end.
     */
    public void buildChildren2(LinkedHashMap<String, String> buildparents, LinkedHashMap<Integer, ArrayList<ProjectLocations>> structure, LinkedHashMap<Integer, ProjectLocations> catchall, String elementStructure, int child) {
        //process any children underneath
        ArrayList<ProjectLocations> kids = null;
        kids = structure.get(child);
        if (kids != null && kids.size() > 0) {
            for (ProjectLocations kid : kids) {
                //add the current item
                buildparents.put(kid.getProjectlocationsId() + "", elementStructure + kid.getName());

                //find any child for the current item
                buildChildren2(buildparents, structure, catchall, "->", kid.getProjectlocationsId());
            }
        }

        return;
    }

    //group the locations by their parent
    public void buildParents(LinkedHashMap<String, String> buildparents, LinkedHashMap<Integer, ArrayList<ProjectLocations>> structure, LinkedHashMap<Integer, ProjectLocations> catchall) {
        if (catchall != null && catchall.size() > 0) {
            for (Integer item : catchall.keySet()) {
                ProjectLocations loc = catchall.get(item.intValue());

                //create the array as needed
                if (structure.get(loc.getParent()) == null) {
                    ArrayList<ProjectLocations> ref = new ArrayList<>();
                    structure.put(loc.getParent(), ref);
                }

                //update the array list
                ArrayList<ProjectLocations> ref = structure.get(loc.getParent());
                ref.add(loc);
                structure.put(loc.getParent(), ref);
            }
        }
    }

    /**
     * Depth first, with one getProjectTree query per location. The prefix grows by "-> " per
     * level: "Hall", "-> Kitchen", "-> -> Sink". A repeated id replaces the label but keeps its
     * first position.
     */
    public void buildChildren(LinkedHashMap<String, String> buildparents, ProjectLocations[] top, String structure) {
        if (top != null && top.length > 0) {
            for (ProjectLocations t : top) {
                buildparents.put(t.getProjectlocationsId() + "", structure + "" + t.getName());

                //find any child
                ProjectLocations[] __list2 = Helper_ProjectLocations.getProjectTree(context, sess.getSession_pid(), t.getProjectlocationsId());

                //process the items
                buildChildren(buildparents, __list2, "-> " + structure);
            }
            return;
        } else {
            return;
        }
    }


    /**
     * Arraylist populated with sort order items
     *
     * @return the sort order items
     */
    public ArrayList<String> getArraySort() {

        // The label text is passed back as the value for type 2.
        ArrayList<String> menus = new ArrayList<String>();
        menus.add(context.getResources().getString(R.string.PX_due_date) + " - ASC");
        menus.add(context.getResources().getString(R.string.PX_due_date) + " - DESC");
        return menus;
    }

    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView group, View child, int groupPos, int childPos, long id) {
            // This assumes every group before the clicked one is collapsed and shows one row. For
            // example, groupPos 1 and childPos 0 give flat position 2.
            int position = groupPos + 1 + childPos;
            String selectedString = (String) group.getItemAtPosition(position);

            String clickItemStr = (String) group.getItemAtPosition(position);
            int type = 0;

            //is it one of the step up items
            if (groupPos == 0 && isNFC) {
                TextView t = (TextView) child.findViewById(R.id.menu_list_item_text_child);
                String value = selectedString;
                if (t != null) {
                    value = t.getTag().toString();
                }
                iCallBacks.listStepClick(Integer.parseInt(value));
            } else {
                // Group 1 passes the location id from the tag, group 2 passes the sort label, and
                // any other group sends type 10.
                switch (groupPos + 1) {
                    case 1:
                        TextView t = (TextView) child.findViewById(R.id.menu_list_item_text_child);
                        String value = selectedString;
                        if (t != null) {
                            value = t.getTag().toString();
                        }
                        type = 1;
                        selectedString = value;
                        break;
                    case 2:
                        type = 2;
                        break;
                    default:
                        type = 10;
                        break;
                }
                //pass back the parent
                mCallBacks.filterClick(type, selectedString);

                //pass back the control to the caller for any further filtering
                mCallBackClick.onChildClick(clickItemStr);
            }

            return false;
        }
    };

    private void swich(int i) {

    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface Callbacks {
        //method to setup the filters used by the list
        public void filterClick(int type, String value);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface CallbacksClick {
        //method to pass back the clicked item
        public void onChildClick(String m);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface StepCallbacks {
        public void listStepClick(int m);
    }

    //handle any attachments
    @Override
    public void onAttach(Activity aActivity) {
        // The host must implement all three interfaces. A host without CallbacksClick fails at the
        // cast below with ClassCastException.
        super.onAttach(aActivity);
        if (!(aActivity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        } else if (!(aActivity instanceof CleanMenu.StepCallbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallBacks = (Callbacks) aActivity;
        iCallBacks = (StepCallbacks) aActivity;

        //link the click to the menu
        mCallBackClick = (CallbacksClick) aActivity;
    }

    /**
     * These are set only in onAttach, so child clicks depend on the fragment being attached first.
     */
    private Callbacks mCallBacks;
    private CallbacksClick mCallBackClick;


}
