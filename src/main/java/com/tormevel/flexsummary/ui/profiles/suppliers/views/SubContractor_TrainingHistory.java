/*
 * Shows a subcontractor's employee training records as an expandable list, with one group per
 * module name. onCreateView loads the subcontractor from the "subcontractorid" argument, fetches
 * its records into fullList and looks up each record's module. Modules that share a name are
 * merged, and all of their module ids are kept. Groups are sorted by name, ignoring case, and
 * filled by calling getArrayList for each stored id. The group count goes into the title reported
 * through mCallback, which onAttach sets earlier; when there are no records, the no-records layout
 * is shown instead.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployeeTrainingRecord;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;
import com.tormevel.flexsummary.ui.profiles.suppliers.listadapters.SupplierTrainingAdapter;
import com.tormevel.flexsummary.ui.profiles.suppliers.listadapters.SupplierTrainingParent;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubContractor_TrainingHistory extends BaseFragment {
    private static final String TAG = SubContractor_TrainingHistory.class.getSimpleName();

    private Activity context;

    private Subcontractor mSubcontractor = null;

    SetTitle mCallback;	//   Callback used to report the title to the host activity

    /**
     * Each fragment declares its own SetTitle, so the host has to implement this one specifically.
     */
    public interface SetTitle {
        public void updateTitle(String Title);
    }

    ExpandableListView mExpandableList=null;

    /**
     * Filled in onCreateView and read by getArrayList, which depends on it being filled first.
     */
    SubEmployeeTrainingRecord[] fullList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view=null;
        context = getActivity();
        Bundle args = getArguments();
        int bundleSubId = args.getInt("subcontractorid", 0);
        if(bundleSubId > 0){
            mSubcontractor = Helper_Subcontractor.getSubcontractor(context,bundleSubId);
        }
        //   Inflate the layout for this fragment
        view = inflater.inflate(R.layout.menu_list, null);

        view = inflater.inflate(R.layout.supplier_training_list, null);
        mExpandableList = (ExpandableListView) view.findViewById(R.id.expandableListViewMenu);
        mExpandableList.setIndicatorBounds(mExpandableList.getRight()-50, mExpandableList.getWidth());

        ArrayList<SupplierTrainingParent> listDataHeader = new ArrayList<SupplierTrainingParent>();

        List<String> modNames = new ArrayList<>();

        // A missing subcontractor gives null here, which falls through to the no-records branch.
        fullList = mSubcontractor == null ? null : Helper_SubEmployeeTraining.getAllCompany(context, mSubcontractor.getSubcontractorId());
        if(fullList!=null && fullList.length >0){
            //  Collect the distinct module names of these training records
            Map<String, List<Integer>> map = new HashMap<String, List<Integer>>();
            // Counts names, not records, so it equals modNames.size() and the number of groups.
            int total=0;
            for(SubEmployeeTrainingRecord na: fullList){
                TrainingModule name = Helper_TrainingModules.getModule(context,na.getModuleid());
                // A record whose module lookup returns null is left out of every group, but it
                // still counts toward fullList being non-empty.
                if(name != null){
                    // Modules are merged by name. The module ids of all records with that name
                    // are stored.
                    if(!util_String.in_array(modNames,name.getName())){
                        modNames.add(name.getName());
                        map.put(name.getName(), new ArrayList<Integer>());
                        total++;
                    }
                    // The contains check keeps each module id once per name, so getArrayList is
                    // never called twice for the same id and no record is added twice.
                    if(!map.get(name.getName()).contains(na.getModuleid())){
                        map.get(name.getName()).add(na.getModuleid());
                    }
                }
            }

            Collections.sort(modNames, String.CASE_INSENSITIVE_ORDER);
            for (String cl1 : modNames) {
                SupplierTrainingParent sud = new SupplierTrainingParent();
                sud.setTitle(cl1);
                // Children are matched on each record's module id against the module ids
                // stored for the title.
                ArrayList<SubEmployeeTrainingRecord> children = new ArrayList<>();
                // Example: modules 3 and 7 are both named "First Aid" and module 9 is "Manual
                // Handling", with records r1 on 3, r2 on 7, r3 on 3 and r4 on 9. "First Aid"
                // stores ids [3, 7], so its children are r1, r3, then r2; "Manual Handling" gets
                // r4; the title ends " [ 2 ]".
                for (Integer modId : map.get(cl1)) {
                    children.addAll(getArrayList(modId));
                }
                sud.setArrayChildren(children);
                listDataHeader.add(sud);
            }


            SupplierTrainingAdapter adapter = new SupplierTrainingAdapter(getActivity(),listDataHeader);
            mExpandableList.setAdapter(adapter);

            //	Listener for when the user actually clicks on a group rather than the indicator arrow
            mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // Scroll list
                    parent.smoothScrollToPosition(groupPosition);
                    // Returning false keeps the default expand and collapse behaviour after the
                    // scroll.
                    return false;
                }
            });

            //  Listener for when a group is expanded
            mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    //  Collapse every other group
                    for (int i = 0; i < mExpandableList.getChildCount(); i++) {
                        if (i != groupPosition) {
                            mExpandableList.collapseGroup(i);
                        }
                    }

                }
            });

            // mCallback comes from onAttach, which runs before this.
            mCallback.updateTitle(context.getResources().getString(R.string.PX_qualifications)+" [ "+total+" ]");

        }
        else{
            // The error layout replaces the training list view built above.
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView txt = (TextView) view.findViewById(R.id.error_box);
            txt.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_qualifications));
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //   This makes sure that the container activity has implemented the callback interface.
        try {
            // The cast fails fast at attach time if the host does not implement this interface.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }
    public ArrayList<SubEmployeeTrainingRecord> getArrayList(int moduleID){
        //    Now we display the child list for this group
        ArrayList<SubEmployeeTrainingRecord> alms = new ArrayList<>();
        // Matches on the exact module id. The caller does the grouping by name by combining
        // several calls.
        for (SubEmployeeTrainingRecord na: fullList){
            if(na.getModuleid() == moduleID){
                alms.add(na);
            }
        }
        return alms;
    }
}
