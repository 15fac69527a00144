/*
 * Shows a project's training records in an expandable list, with one group per distinct module
 * name. onCreateView loads the project and fetches its records with the argument 1. It resolves
 * each record's module and collects the module ids under each name in first-seen order. For every
 * id it calls getArrayList, which fetches again with the argument 2 and keeps only that id's
 * records, to build the group's children. Clicking a group scrolls to it, and expanding one
 * collapses the others. The title is reported through SetTitle, which the host must implement,
 * with the group count, or plain when there are no records.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.EmployeeTrainingRecord;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilityQualificationAdapter;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilityQualificationParent;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacilityQualifications extends BaseFragment
{



    private static final String TAG = FacilityQualifications.class.getSimpleName();
    SetTitle mCallback;

    private Project mProject = null;
    ExpandableListView mExpandableList = null;
    private Activity context;

    //set the array to keep all of the training records
    EmployeeTrainingRecord[] fullList;

    // Container Activity must implement this interface
    public interface SetTitle
    {

        public void updateTitle(String title);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Initialize the class's variables
        super.onCreate(savedInstanceState);
        View view = null;
        context = getActivity();
        Bundle bundle = getArguments();

        // getArguments() must be non-null; an id of 0 or below leaves mProject null and leads to
        // the error layout.
        int projectid = bundle.getInt("projectid", 0);
        if (projectid > 0)
        {
            this.mProject = Helper_Project.getProject(context, projectid);
        }

        inflater.inflate(R.layout.menu_list, null);

        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        view = inflater.inflate(R.layout.supplier_training_list, null);

        this.mExpandableList = (ExpandableListView) view.findViewById(R.id.expandableListViewMenu);
       mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());
        // A null indicator removes the default group arrow.
        mExpandableList.setGroupIndicator(null);

        ArrayList<FacilityQualificationParent> qualParent = new ArrayList<FacilityQualificationParent>();

        List<String> arraySector = new ArrayList<String>();
        FacilityQualificationParent facilityQualificationObj;
        // With no project, fullList is null and the else branch shows the error layout.
        fullList = this.mProject != null ? Helper_EmployeeTraining.getAllProjects(context, this.mProject.getProjectid(), 1) : null;
        if(fullList != null && fullList.length>0){
            Map<String, List<Integer>> moduleIds = new HashMap<String, List<Integer>>();
            // Counts distinct module names, so the title count equals the group count; for
            // example, records for modules 4, 4 and 7 with two different names give 2.
            int controlx= 0;
            for (EmployeeTrainingRecord nobj: fullList) {

                // A record whose module lookup returns null is skipped and adds no group.
                TrainingModule thisModule =Helper_TrainingModules.getModule(context,nobj.getModuleid());
                if(thisModule != null){
                    // Group order follows first appearance in fullList. If two modules share a
                    // name, the ids of all of them are kept.
                    if(!util_String.in_array(arraySector, thisModule.getName())){
                        arraySector.add(thisModule.getName());
                        moduleIds.put(thisModule.getName(), new ArrayList<Integer>());
                        controlx++;
                    }
                    // Each module id is kept once per name, e.g. modules 3 and 9 both named "First
                    // Aid" give the list [3, 9].
                    if(!moduleIds.get(thisModule.getName()).contains(nobj.getModuleid())){
                        moduleIds.get(thisModule.getName()).add(nobj.getModuleid());
                    }

                }

            }

            for (String name : arraySector) {
                facilityQualificationObj = new FacilityQualificationParent();
                facilityQualificationObj.setTitle(name);
                ArrayList<EmployeeTrainingRecord> anArrayList = new ArrayList<EmployeeTrainingRecord>();
                for (Integer moduleId : moduleIds.get(name)) {
                    // Each call refetches all records, so there is one fetch per module id; a
                    // group's children are joined in the order their ids were first seen.
                    anArrayList.addAll(getArrayList(moduleId));
                }

                facilityQualificationObj.setArrayChildren(anArrayList);

                qualParent.add(facilityQualificationObj);

            }

            FacilityQualificationAdapter customAdapter = new FacilityQualificationAdapter(getActivity(), qualParent);
            mExpandableList.setAdapter(customAdapter);

            //smoothly scrolls a list to a particular position
            this.mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
            {


                public boolean onGroupClick(final ExpandableListView parent, final View v, int groupPosition, final long id)
                {
                    // Returning false lets the default expand/collapse still run after the scroll
                    // starts.
                    parent.smoothScrollToPosition(groupPosition);
                    return false;
                }
            });

            //closing the other open list.
            this.mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
            {

                @Override
                public void onGroupExpand(int groupPosition)
                {
                    // Walks indices up to the list's current child view count and collapses each
                    // expanded group other than the one just opened.
                    int len = mExpandableList.getChildCount();

                    for (int i = 0; i < len; i++)
                    {
                        if (i != groupPosition && mExpandableList.isGroupExpanded(i))
                        {
                            mExpandableList.collapseGroup(i);
                        }
                    }
                }
            });

            // The count is controlx, the number of distinct module names found above.
            mCallback.updateTitle(context.getResources().getString(R.string.PX_qualifications) + " [ " + controlx + " ] ");

        }else{
            // Replaces the earlier list layout with the error layout, inflated against the
            // container without attaching.
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView txt_error = (TextView) view.findViewById(R.id.error_box);
            txt_error.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_qualifications));
        }


        return view;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try
        {
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }

    }




    public ArrayList<EmployeeTrainingRecord> getArrayList(int moduleId) {
        // Needs mProject to be set; it is only reached from the branch where records were found,
        // which implies a loaded project.
        fullList = Helper_EmployeeTraining.getAllProjects(context, this.mProject.getProjectid(), 2);

        ArrayList<EmployeeTrainingRecord> user_list 	= new ArrayList<EmployeeTrainingRecord>();

        for (EmployeeTrainingRecord obj: fullList)
        {
            // Keeps only the records belonging to the requested module id, in the order the helper
            // returned them.
            if(obj.getModuleid() == moduleId){
                user_list.add(obj);
            }
        }

        return user_list;
    }

}
