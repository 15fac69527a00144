/*
 * Shows one subcontractor's orientation attendance records in an expandable list, grouped by
 * project. onAttach stores the host as SetTitle. onCreateView loads every record into fullList,
 * makes one group per distinct "sitename [reference]" label sorted without regard to case, and
 * fills each group through getArrayList. Expanding a group collapses others, and tapping a child
 * that has a PDF link opens it with ACTION_VIEW. The title counts the distinct projects.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.OrientationAttendance;
import com.tormevel.flexsummary.ui.profiles.suppliers.listadapters.SupplierOrientationAdapter;
import com.tormevel.flexsummary.ui.profiles.suppliers.listadapters.SupplierOrientationParent;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubContractor_OrientationHistory extends BaseFragment {

	private static final String TAG = SubContractor_OrientationHistory.class.getSimpleName();

	SetTitle mCallback;

	private Activity context;
	
	private Subcontractor mSubcontractor = null;
	
	/**
	 * Kept as a field so that the group expand listener can reach the list.
	 */
	ExpandableListView eld = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		
		

		
		context = getActivity();
		
		Bundle bunde = getArguments();
		int subcontractorid = bunde.getInt("subcontractorid", 0);
		
		
		if(subcontractorid>0){
			 mSubcontractor = Helper_Subcontractor.getSubcontractor(context, subcontractorid);
		}
		final View rootView = inflater.inflate(R.layout.menu_list, null);
		
		// This is the view returned when records exist; it holds the ExpandableListView.
		final View view = inflater.inflate(R.layout.supplier_training_list, null);





		eld = (ExpandableListView) view.findViewById(R.id.expandableListViewMenu);
		eld.setIndicatorBounds(eld.getRight()-50, eld.getWidth());



		final ArrayList<SupplierOrientationParent> dummy = new ArrayList<SupplierOrientationParent>();



		// Counts the distinct project labels, and this number goes into the title.
		int dcount=0;




		// pidOrdering holds the group labels in order, and mMap maps each label to its project id.
		List<String> pidOrdering = new ArrayList<String>();
		Map<String, Integer> mMap = new HashMap<String, Integer>();
		// Fills the shared fullList field; getArrayList reads it, so this must happen before the
		// groups are built.
		fullList = Helper_OrientationAttendance.getAllCompany(context, mSubcontractor.getSubcontractorId());
		
		if(fullList != null && fullList.length > 0)
		{
			
				
			for(OrientationAttendance tIA: fullList)
			{
				// A record whose project cannot be found adds no label, and it is in no group
				// unless another record adds its project.
				Project tp = Helper_Project.getProject(context, tIA.getProjectid());
	
				// Labels are deduplicated. For example, three records for project 4 and one for
				// project 9 give two labels and a dcount of 2. If two projects share a label, only
				// the first project's id is kept in mMap.
				if(tp!=null && !util_String.in_array(pidOrdering, tp.getSitename() + " ["+tp.getProjectReference()+"]"))
				{
					pidOrdering.add(tp.getSitename() + " ["+tp.getProjectReference()+"]");
					mMap.put(tp.getSitename() + " ["+tp.getProjectReference()+"]", tp.getProjectid());
					dcount++;
				}
	
			}
	
	
			// Group order is alphabetical without regard to case, independent of the record order.
			Collections.sort(pidOrdering,String.CASE_INSENSITIVE_ORDER);
			for(String val:pidOrdering)
			{
	
				final SupplierOrientationParent tname = new SupplierOrientationParent();
				tname.setTitle(val);
				// Each group's children are the fullList records with that label's project id, in
				// fullList order.
				tname.setArrayChildren(getArrayList(mMap.get(val)));
				dummy.add(tname);
			}
	
			SupplierOrientationAdapter expListAdapter = new SupplierOrientationAdapter(getActivity(), dummy);
			eld.setAdapter(expListAdapter);
	
	
			eld.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
	
	
					// Returning false lets the list run its default expand or collapse after the
					// scroll.
					parent.smoothScrollToPosition(groupPosition);
					return false;
				}
			});
	
			// Listview Group expanded listener
			eld.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	
				@Override
				public void onGroupExpand(int groupPosition) {
					// Collapses every other expanded group whose index is below
					// eld.getChildCount().
					int len = eld.getChildCount();
	
					for (int i = 0; i < len; i++) {
	
						if (i != groupPosition && eld.isGroupExpanded(i)) {
							eld.collapseGroup(i);
	
						}
	
					}
	
	
				}
			});
	
	
			eld.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
	
					try{
	
	
	
						Log.i("TAG", "childPosition" + childPosition);
	
	
						// Children are OrientationAttendance records, and only one with a
						// non-empty pdf value starts a viewer.
						OrientationAttendance cursor = (OrientationAttendance) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);  
						if (cursor != null && cursor.getPdf()!=null && !cursor.getPdf().equalsIgnoreCase("")) 
						{  
	
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cursor.getPdf() ));
							startActivity(intent);
						}  
	
					}catch (Exception e) {
						e.printStackTrace();
					}
	
					// Returning true marks the click as handled, even when nothing was opened or
					// an exception was caught.
					return true;
				}
			});
			
			// There is no space before the bracket, so 2 projects give "<company> <orientations>[
			// 2 ]".
			mCallback.updateTitle(mSubcontractor.getCompanyname()+" "+ context.getResources().getString(R.string.PX_orientations)+"[ "+dcount+" ]");

		}else{
			// With no records, the error layout is returned in place of the list view.
			View root = inflater.inflate(R.layout.list_error, container, false);
			TextView error = (TextView)root.findViewById(R.id.error_box);
			error.setText(context.getResources().getString(R.string.PX_no_records));
			
			mCallback.updateTitle(mSubcontractor.getCompanyname()+" "+ context.getResources().getString(R.string.PX_orientations));
			
			return root;
		}
		
		return  view;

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

	public static interface SetTitle {

		public void updateTitle(String title);
	}

	/**
	 * Every attendance record of the subcontractor, set in onCreateView and scanned by
	 * getArrayList.
	 */
	OrientationAttendance[] fullList;


	/**
	 * Scans the whole of fullList on each call and returns an empty list when no record matches
	 * pid; fullList must already be set.
	 */
	public ArrayList<OrientationAttendance> getArrayList(int pid)
	{
		ArrayList<OrientationAttendance> mySubList = new ArrayList<OrientationAttendance>();

		for(OrientationAttendance tIA: fullList)
		{

			if(tIA.getProjectid()==pid)mySubList.add(tIA);

		}
		return mySubList;
	}


}
