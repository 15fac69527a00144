/*
 * Shows a subcontractor's toolbox talk attendance as an expandable list, with one group per topic
 * and that topic's attendance records as its children. onCreateView reads the "subcontractorid"
 * argument, loads the subcontractor and its attendance records into fullList, and collects the
 * distinct topics, taken from the linked course or from the record's manual topic. It then sorts
 * the topics and calls getArrayList once per topic to fill each group's children. The topic count
 * goes into the title through mCallback, which onAttach sets before the view is built. Tapping a
 * child with a non-empty pdf value opens it as a URI, and an empty result shows the no-records
 * layout.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.ui.profiles.suppliers.listadapters.SupplierToolboxAdapter;
import com.tormevel.flexsummary.ui.profiles.suppliers.listadapters.SupplierToolboxParent;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SubContractor_ToolboxTalks extends BaseFragment {
    private static final String TAG = SubContractor_ToolboxTalks.class.getSimpleName();

    private Activity context;

    private Subcontractor mSubcontractor = null;

    SetTitle mCallback;	//   Callback used to report the title to the host activity

    /**
     * The host activity must implement this nested type. It is a different type from the
     * same-named interfaces in the sibling fragments, so an activity that hosts several of them
     * implements each one separately.
     */
    public interface SetTitle {
        public void updateTitle(String Title);
    }

    ExpandableListView mExpandableList=null;

    /**
     * Holds every attendance record for the subcontractor. It is a field because getArrayList
     * rescans it once per group after onCreateView fills it.
     */
    ToolboxAttendance[] fullList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view=null;
        List<String> courseList;
        context = getActivity();
        Bundle args = getArguments();
        // A missing or non-positive id leaves mSubcontractor null.
        int bundleSubId = args.getInt("subcontractorid", 0);
        if(bundleSubId > 0){
            mSubcontractor = Helper_Subcontractor.getSubcontractor(context,bundleSubId);
        }
        //   Inflate the layout for this fragment
        view = inflater.inflate(R.layout.menu_list, null);

        view = inflater.inflate(R.layout.supplier_training_list, null);
        mExpandableList = (ExpandableListView) view.findViewById(R.id.expandableListViewMenu);
        mExpandableList.setIndicatorBounds(mExpandableList.getRight()-50, mExpandableList.getWidth());

        ArrayList<SupplierToolboxParent> listDataHeader = new ArrayList<SupplierToolboxParent>();

        courseList = new ArrayList<>();
        fullList = Helper_ToolboxAttendance.getAllCompany(context, mSubcontractor.getSubcontractorId());
        if(fullList!=null && fullList.length >0){
            // Maps each topic to the id its group filters by: the course's toolbox id, or -1 for a
            // manual topic. Because in_array blocks a second insert, the first record to bring a
            // topic decides its value, so a manual topic spelled like a course topic joins that
            // course's group.
            Map<String, Integer> map = new HashMap<String, Integer>();
            for(ToolboxAttendance na: fullList){
                // Records with a positive course id take their topic from the course lookup. A
                // course that is not found leaves the record out of the grouping.
                if(na.getCourseid() > 0){
                    ToolboxTalk course = Helper_ToolboxTalks.getCourse(context,na.getCourseid());
                    if(course != null){
                        if(!util_String.in_array(courseList,course.getTopic())){
                            courseList.add(course.getTopic());
                            map.put(course.getTopic(),course.getToolboxId());
                        }
                    }
                } else{
                    //  Manually entered topics are grouped under id -1
                    if(!util_String.in_array(courseList,na.getMan_topic())){
                        courseList.add(na.getMan_topic());
                        map.put(na.getMan_topic(),-1);
                    }
                }
            }
            // Taken before sorting, which reorders the topics but keeps their number, so this is
            // the number of groups shown in the title.
            int total= courseList.size();
            Collections.sort(courseList, String.CASE_INSENSITIVE_ORDER);
            for (String cl1 : courseList) {
                SupplierToolboxParent sud = new SupplierToolboxParent();
                sud.setTitle(cl1);
                // map.get(cl1) is never null here, because both branches above add a topic to
                // courseList and to map together. Example: records on course 5 (topic "Scaffold"),
                // course 5 again, and course 0 with manual topic "Ladders" give the groups
                // "Ladders" (id -1, one child) and "Scaffold" (id 5, two children), and the title
                // ends " [ 2 ]".
                sud.setArrayChildren(getArrayList(map.get(cl1), cl1));
                listDataHeader.add(sud);
            }

            SupplierToolboxAdapter adapter = new SupplierToolboxAdapter(getActivity(),listDataHeader);
            mExpandableList.setAdapter(adapter);

            //	Listener for when the user actually clicks on a group rather than the indicator arrow
            mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // Scroll list
                    parent.smoothScrollToPosition(groupPosition);
                    // Returning false lets the list still expand or collapse the group after the
                    // scroll.
                    return false;
                }
            });

            //  Listener for when a group is expanded
            mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    //if now there is some other group aside from the previously expanded one that is expanded
                    for (int i = 0; i < mExpandableList.getChildCount(); i++) {
                        if (i != groupPosition) {
                            if (mExpandableList.isGroupExpanded(i)) {
                                mExpandableList.collapseGroup(i);
                            }

                        }
                    }

                }
            });

            mExpandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                public boolean onChildClick(ExpandableListView listView, View v, int groupPos, int childPos, long id) {
                    try {
                        Log.i("TAG", "childPosition" + childPos);
                        // The adapter returns the ToolboxAttendance at the tapped position. The
                        // cast relies on SupplierToolboxAdapter's children being these records.
                        ToolboxAttendance to = (ToolboxAttendance) listView.getExpandableListAdapter().getChild(groupPos, childPos);
                        if (to != null && to.getPdf() != null  && !to.getPdf().equalsIgnoreCase("") ) {
                            // The pdf value is parsed as a URI and handed to whichever activity
                            // handles ACTION_VIEW for it. If no activity can be started, the catch
                            // below only prints the error.
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(to.getPdf()));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true marks every child tap as handled, whether or not a document
                    // was opened.
                    return true;
                }
            });

            // mCallback is set in onAttach, which runs before onCreateView, so it is present here.
            mCallback.updateTitle(context.getResources().getString(R.string.PX_toolbox_talks)+" [ "+total+" ]");

        }
        else{
            // With no records, the expandable list inflated above is dropped and the error layout
            // is returned instead, parented to container without being attached.
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView txt = (TextView) view.findViewById(R.id.error_box);
            txt.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_toolbox_talks));
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //   This makes sure that the container activity has implemented the callback interface.
        try {
            // A host that does not implement this fragment's SetTitle fails at attach time with a
            // message naming it, instead of failing later in onCreateView.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }
    /**
     * Returns the children for one group: every record whose course id equals courseid. When
     * courseid is -1, it also returns every record with course id 0 whose manual topic is topic.
     */
    public ArrayList<ToolboxAttendance> getArrayList(int courseid, String topic){
        //    Now we display the child list for this group
        ArrayList<ToolboxAttendance> alms = new ArrayList<>();
        // Children keep the order of fullList. The two tests need different course ids, so no
        // record is added twice.
        for (ToolboxAttendance na: fullList){
            if(na.getCourseid() == courseid){
                alms.add(na);
            }
            if(courseid == -1 && na.getCourseid()== 0 && Objects.equals(topic, na.getMan_topic())){
                alms.add(na);
            }
        }
        return alms;
    }
}
