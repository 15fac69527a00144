/*
 * Lists the crew attendance rows of one locally stored job risk record and lets the user add crew
 * or open one. onCreateView loads the record from the "aid" argument, queries its attendees, sets
 * the title and introduction from the "Crew" section data, and binds the list. The add button
 * starts CrewSignatureActivity for the same record. Taps and scroll positions go to the host
 * activity through processEmployee and scrollUpdate, and the host can pass a position back in the
 * "LAST_SCROLL" argument so the list reopens there; onAttach stores all three callbacks, so the
 * host must implement each.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.UP_Crew_ListAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class SectionCrew extends BaseFragment {

	private Activity context;
	private View view;
	private UP_JRM_job_risk aAudit;
	private String inControl = "";
	
	 UP_Crew_ListAdapter mAdapterDetails;

	updateTitle tCallback;
	scrollUpdate mScroll;
	processEmployee mCallback;
	/**
	 * Row to restore, read from LAST_SCROLL; 0 means stay at the top.
	 */
	int _scroll = 0;
	

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		ArrayList<UP_Attendance> attendees = null;
		
		

		Bundle bData = getArguments();

		// getArguments must be non-null. An id of 0 or below, or an unknown one, leaves aAudit
		// null.
		int aid = bData.getInt("aid", 0);
		if (aid > 0) {
			aAudit = Helper_UP_JRM_JobRisk.getAudit(context, aid);
		}
		
		_scroll = bData.getInt("LAST_SCROLL",0);

		// Without a record nothing is inflated and the view field is returned as it stands.
		if (aAudit == null) {
			return view;
		}
		
		 // Attendance rows are looked up by the record's local id together with the constant 18.
		 attendees = Helper_UP_Attendance.getLocalAttendece(context, aAudit.getLocalId(), 18);

		
		

		view = inflator.inflate(R.layout.jrm_crew_list, container, false);

		
		LinearLayout inLayout = (LinearLayout) view
				.findViewById(R.id.layout_introduction);
		TextView introduction = (TextView) view.findViewById(R.id.vtitle);
		
		
		JRM_MainSections sectionData = HelperJRM_MainSections.getByName(context, "Crew");
		
		
		// If no section data is found, the title is not set and the introduction keeps its
		// layout-file visibility.
		if (sectionData != null) {
			tCallback.doTitle(sectionData.getName() + "");

			// Only non-empty introduction text shows the panel, scrollable within itself;
			// otherwise the panel is collapsed with GONE.
			if (sectionData.getIntroduction() != null && !sectionData.getIntroduction().equalsIgnoreCase("")) {
				inLayout.setVisibility(View.VISIBLE);
				introduction.setText(sectionData.getIntroduction() + "");
				introduction.setMovementMethod(new ScrollingMovementMethod());
			} else {
				inLayout.setVisibility(View.GONE);

			}
		}
		
		


		FloatingActionButton actionA = (FloatingActionButton) view
				.findViewById(R.id.fab);
		AwsomeFontDrawable dlA = new AwsomeFontDrawable(context,
				R.string.fa_plus_solid, true, false);
		dlA.setTextColor(ContextCompat.getColor(this.context,
				android.R.color.white));
		dlA.setTextSize(25);
		actionA.setImageDrawable(dlA);
		actionA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View i) {
				
				// Opens the signature screen for this record's local id, with nfcAttendees set to
				// false.
				Intent anAttendee = new Intent(context,
						CrewSignatureActivity.class);
				Bundle aOD = new Bundle();
				aOD.putBoolean("nfcAttendees", false);
				aOD.putInt("aid", aAudit.getLocalId());
				anAttendee.putExtras(aOD);
				startActivity(anAttendee);

			}
		});
		
		
		

		// With no attendees the ListView gets no adapter or listeners and stays empty.
		if (attendees != null && attendees.size() > 0) {
			mAdapterDetails = new UP_Crew_ListAdapter(context,
					R.layout.toolbox_attendee_item, attendees);
			final ListView aListView = (ListView) view
					.findViewById(R.id.listview);
			
					aListView.setAdapter(mAdapterDetails);
					
					aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> a, View arg1,
							int arg2, long arg3) {
						// Reads the tapped row back from the list and hands it to the host; a null
						// row is ignored.
						UP_Attendance aData = (UP_Attendance) aListView.getItemAtPosition(arg2);
						if (aData != null) {
							mCallback.doEmployee(aData);
						}
					}

				});
					
					aListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					    @Override
					    public void onScrollStateChanged(AbsListView view,
					            int scrollState) {
					    }



						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// Only positions past the first row are reported, so scrolling back to
							// row 0 sends nothing and the host keeps the last positive value.
							if(firstVisibleItem > 0){
								mScroll.updateScroll(firstVisibleItem);
							}
							
						}
					});
					
					// Restores the saved position after the adapter is set, so the row exists;
					// with LAST_SCROLL 7, row 7 becomes the selected row.
					if(_scroll > 0){
						aListView.setSelection(_scroll);
					}
		}

		return view;
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// All three casts must succeed; if the host lacks any of the interfaces, a
		// ClassCastException naming the activity is thrown.
		try {
			tCallback = ((updateTitle) activity);
			mCallback = ((processEmployee) activity);
			mScroll = ((scrollUpdate) activity);

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement processAction");
		}

	}

	public interface updateTitle {
		public void doTitle(String title);
	}
	
	public interface processEmployee {
		public void doEmployee(UP_Attendance aEmp);
	}
	
	public interface scrollUpdate {
		public void updateScroll(int scrollPos);
	}

	
	
  
}
