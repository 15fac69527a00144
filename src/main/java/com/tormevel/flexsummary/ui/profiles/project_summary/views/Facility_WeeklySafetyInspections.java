/*
 * Groups a project's weekly safety inspections by year and week number in an expandable list.
 * onCreateView loads every inspection of the project into fullList and collects the distinct week
 * labels in order of first appearance. It builds one parent per label, whose children come from
 * getArrayList, which filters fullList by that same label. Only one group is meant to stay
 * expanded at a time, and the title shows the total inspection count. With no project or no
 * inspections an error layout replaces the list.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyInspection;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.WeeklyInspectionsAdapter;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.WeeklyInspectionsParent;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.List;

public class Facility_WeeklySafetyInspections extends BaseFragment {
	private static final String TAG = Facility_WeeklySafetyInspections.class.getSimpleName();

	SetTitle mCallback;
	private Project mProject = null;

	ExpandableListView mExpandableList = null;

	private Activity context;
	
	/**
	 * Set in onCreateView before getArrayList is called; getArrayList reads it, so it must not be
	 * called earlier.
	 */
	WeeklyInspection[] fullList;
	
	public interface SetTitle{
		public void updateTitle(String title);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get the activity context
		context = this.getActivity();

		Bundle extras = getArguments();
		// A missing projectid reads as 0, leaving mProject null and fullList empty.
		int projectid = extras.getInt("projectid", 0);
		if(projectid > 0)
			mProject = Helper_Project.getProjectForId(context, projectid);

		@SuppressWarnings("unused")
		View menuView = inflater.inflate(R.layout.menu_list, null);

		View view = inflater.inflate(R.layout.supplier_training_list, null);

		mExpandableList = (ExpandableListView) view.findViewById(R.id.expandableListViewMenu);
		mExpandableList.setIndicatorBounds(mExpandableList.getRight()- 50, mExpandableList.getWidth());

		ArrayList<WeeklyInspectionsParent> parents = new ArrayList<WeeklyInspectionsParent>();
		
		List<String> dates = new ArrayList<String>();
		
		// An empty array instead of null lets the length check below handle a missing project.
		fullList = mProject != null ? Helper_WeeklyInspection.getAllProject(context, mProject.getProjectid()) : new WeeklyInspection[0];
		
		if(fullList.length > 0){
			// Collect the distinct inspection weeks
			for (WeeklyInspection inspection : fullList) {
				// Inspections without a positive date get no label. Two inspections in the same
				// week produce one label and so share one group.
				if(inspection.getDateofinspection() > 0 && !util_String.in_array(dates, util_Date.getDatePHP(inspection.getDateofinspection(), "yyyy - 'Week 'w", false)))
					dates.add(util_Date.getDatePHP(inspection.getDateofinspection(), "yyyy - 'Week 'w", false));
			}

		
			for (String date : dates) {
				WeeklyInspectionsParent s = new WeeklyInspectionsParent();
				s.setTitle(date);
				s.setArrayChildren(getArrayList(date));
				parents.add(s);
			}
	
	
			WeeklyInspectionsAdapter adapter = new WeeklyInspectionsAdapter(getActivity(), parents);
	
			mExpandableList.setAdapter(adapter);
	
			// Returning false keeps the default expand and collapse behaviour after the scroll.
			mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					parent.smoothScrollToPosition(groupPosition);
					return false;
				}
			});
	
			mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				
				@Override
				public void onGroupExpand(int groupPosition) {
					// Collapses the other positions so that the newly expanded group is the one
					// left open.
					for(int x = 0; x < mExpandableList.getChildCount(); x++){
						if(x != groupPosition)
							mExpandableList.collapseGroup(x);
					}
				}
			});
			
			// The count is fullList.length, so it includes inspections that were given no week
			// label.
			mCallback.updateTitle(context.getString(R.string.PX_weekly_inspection) + " [ " + fullList.length + " ]");
		}else{
			view = inflater.inflate(R.layout.list_error, container, false);
			TextView tv = (TextView)view.findViewById(R.id.error_box);
			tv.setText(context.getString(R.string.PX_no_records));
			mCallback.updateTitle(context.getString(R.string.PX_weekly_inspection));
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}

	}

	/**
	 * Scans the whole of fullList once per call and compares each inspection's label
	 * case-insensitively, using the same pattern that built the groups. With three labels and
	 * twenty inspections, building the children formats sixty dates.
	 */
	public ArrayList<WeeklyInspection> getArrayList(String date){
	
		ArrayList<WeeklyInspection> action = new ArrayList<WeeklyInspection>();
			
		for(WeeklyInspection q : fullList){
			if(date.equalsIgnoreCase(util_Date.getDatePHP(q.getDateofinspection(), "yyyy - 'Week 'w", false))){
				action.add(q);
			}
		}
			
		return action;
	}

}
