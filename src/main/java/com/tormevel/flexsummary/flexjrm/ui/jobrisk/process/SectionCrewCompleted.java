/*
 * Shows the crew of a stored job risk item as one merged list of locally recorded crew and master
 * crew data, wrapping both in CustomCrew rows. onCreateView loads the item from the "aid"
 * argument, shows the add button only while the item is not complete, builds the merged list, and
 * binds it. Taps go to the host through processEmployee and the title through updateTitle, both
 * stored by onAttach. The add button opens JrmActiveCrewSignatureActivity for the item's
 * jrmitemId.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.JRM_Crew_ListAdapter;
import com.tormevel.flexsummary.flexjrm.utils.CustomCrew;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Crew;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class SectionCrewCompleted extends BaseFragment {

	private Activity context;
	private View view;
	private JRM_Items aAudit;
	
	JRM_Crew_ListAdapter mAdapterDetails;
	updateTitle tCallback;

	processEmployee mCallback;
	int _scroll = 0;

	/**
	 * Set to true when the item's status is not complete, the same case that shows the add button.
	 */
	boolean activeJRM = false;
	/**
	 * Local crew rows for the item, placed before the master rows in the merged list.
	 */
	ArrayList<UP_JRM_Crew> attendeesLocal;

	/**
	 * Merged rows given to the adapter: local rows first, then master rows not already covered by
	 * a local one.
	 */
	ArrayList<CustomCrew> atendeesCustom;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();

		view = inflator.inflate(R.layout.jrm_crew_completed_layout, container,
				false);

		Bundle bData = getArguments();

		// getArguments must be non-null; an id of 0 or below, or an unknown id, leaves aAudit
		// null.
		int aid = bData.getInt("aid", 0);
		if (aid > 0) {
			aAudit = Helper_JRM_Items.getId(context, aid);
		}

		_scroll = bData.getInt("LAST_SCROLL", 0);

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

				Intent anAttendee = new Intent(context,
						JrmActiveCrewSignatureActivity.class);
				Bundle aOD = new Bundle();
				aOD.putBoolean("nfcAttendees", false);
				// aAudit is read at tap time; the button is only shown after aAudit has been found
				// non-null.
				aOD.putInt("aid", aAudit.getJrmitemId());
				anAttendee.putExtras(aOD);
				startActivity(anAttendee);

			}
		});
		// Hidden by default; shown below only for an item whose status is not complete.
		actionA.hide();

		if (aAudit == null) {
			return view;
		}

	

		if (aAudit != null && aAudit.getStatus() != ActionConstants.JRM_STATUS_Complete) {
			actionA.show();
			activeJRM = true;
		}

		tCallback.doTitle("" + getResources().getString(R.string.PX_crew));
		atendeesCustom = new ArrayList<>();

		
		ArrayList<JRM_Crew> jrmCrew = Helper_JRM_Crew.getAll(context, aAudit.getJrmitemId());
		
		// Collects master crew ids already present among the local rows; only positive ids are
		// added, so a local row with jrmcrewid 0 hides no master row.
		ArrayList<Integer> crewIds = new ArrayList<>();
		
		attendeesLocal = Helper_UP_JRM_Crew.getAll(context,
				aAudit.getJrmitemId());

		if (attendeesLocal != null && attendeesLocal.size() > 0) {
			for (UP_JRM_Crew aC : attendeesLocal) {
				CustomCrew aCr = new CustomCrew();
				aCr.setLocalid(aC.getLocalId());
				aCr.setCompanyid(aC.getCompanyid());
				aCr.setEmployeeid(aC.getEmployeeid());
				aCr.setJrmid(aC.getMasterjrmid());
				aCr.setJrmcrew(aC.getJrmcrewid());
				if(aC.getJrmcrewid() >0){
				 crewIds.add((aC.getJrmcrewid()));
				}
				
				// Type 100 marks a row built from a local record; master rows below get 200.
				aCr.setType(100);

				atendeesCustom.add(aCr);
			}
		}
		
		if(jrmCrew != null && jrmCrew.size() > 0){
			for (JRM_Crew aC : jrmCrew) {
				CustomCrew aCr = new CustomCrew();
				// For master rows the crew id serves as both localid and jrmcrew.
				aCr.setLocalid(aC.getJrmcrewId());
				aCr.setActive(aC.getActive());
				aCr.setCompanyid(aC.getCompanyid());
				aCr.setEmployeeid(aC.getEmployeeid());
				aCr.setJrmid(aC.getJrmid());
				aCr.setJrmcrew(aC.getJrmcrewId());
				//master data
				aCr.setType(200);
				
				// skip crew already listed from the local records
				if(crewIds.size() >0 && crewIds.contains(aCr.getJrmcrew())){
					continue;
				}
				

				atendeesCustom.add(aCr);
			}
		}
		

		// If both sources are empty the ListView is left without an adapter or listeners.
		if (atendeesCustom != null && atendeesCustom.size() > 0) {
			mAdapterDetails = new JRM_Crew_ListAdapter(context,
					R.layout.toolbox_attendee_item, atendeesCustom);
			final ListView aListView = (ListView) view
					.findViewById(R.id.listview);

			aListView.setAdapter(mAdapterDetails);

			aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> a, View arg1, int arg2,
						long arg3) {
					CustomCrew aData = (CustomCrew) aListView
							.getItemAtPosition(arg2);
					// Hands the tapped CustomCrew, local or master, to the host; a null row is
					// ignored.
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
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});

		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts must succeed; otherwise a ClassCastException naming the activity is thrown.
		try {
			tCallback = ((updateTitle) activity);
			mCallback = ((processEmployee) activity);

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement processAction");
		}

	}

	public interface updateTitle {
		public void doTitle(String title);
	}

	public interface processEmployee {
		public void doEmployee(CustomCrew aEmp);
	}



}
