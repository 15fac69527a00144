/*
 * Shows the manually added controls of one locally stored job risk record in a RecyclerView and
 * lets the user append blank ones. onCreateView loads the record from the "aid" argument, fills
 * the list, takes the title and introduction from the "AdditionalControls" section data, and wires
 * the add button. Each add saves a new control and calls setControlAdapter again, which reloads
 * everything from storage. The title goes to the host activity through updateTitle, which onAttach
 * casts and stores, so the host must implement it and onAttach must run before the view is built.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.UP_JRM_ControlAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_control;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_master_control;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class SectionControl extends BaseFragment {
	private Activity context;
	private UP_JRM_job_risk aAudit;
	ConnectionState cState;
	UP_JRM_ControlAdapter mAdapterDetails;
	updateTitle tCallback;
	RecyclerView controlTypes;

	/**
	 * Holds the last list read from storage; it is replaced on every reload, never edited in
	 * place.
	 */
	ArrayList<UP_JRM_master_control> control = null;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);

		View view = inflator.inflate(R.layout.jrm_control_list, container,
				false);


		controlTypes = (RecyclerView) view.findViewById(R.id.recyclerViewMain);

		Bundle bData = getArguments();
		
		// getArguments must be non-null here. An id of 0 or below, or one with no stored record,
		// leaves aAudit null, so no list is built and the add button does nothing.
		int aid = bData.getInt("aid", 0);
		if (aid > 0) {
			aAudit = Helper_UP_JRM_JobRisk.getAudit(context, aid);
		}
		
		
		
		if (aAudit != null) {
			setControlAdapter(false);
		}
		
		
		

		LinearLayout inLayout = (LinearLayout) view
				.findViewById(R.id.layout_introduction);
		TextView introduction = (TextView) view.findViewById(R.id.vtitle);
		
		
		JRM_MainSections sectionData = HelperJRM_MainSections.getByName(context, "AdditionalControls");
		
		// When no section data is found, the title is left as it is and the introduction layout
		// keeps the visibility set in the layout file.
		if (sectionData != null) {
			// Concatenating with "" turns a null name into the text "null" instead of passing null
			// on.
			tCallback.doTitle(sectionData.getName() + "");

			// The introduction panel is shown, with its text scrollable inside the view, only for
			// non-empty text; empty or null text collapses the panel with GONE so it takes no
			// space.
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

				if (aAudit == null) {
					return;
				}
				// Builds an empty control (blank measure, edited flag 1) tied to the record's
				// local id and saves it before the reload, so the fresh query includes it; passing
				// true then scrolls to the end of the list.
				UP_JRM_master_control master_control = new UP_JRM_master_control();
				master_control.setMeasure("");
				master_control.setEdited(1);
				master_control.setJrmid(aAudit.getLocalId());
				Helper_UP_JRM_control.Save(context, master_control);
				setControlAdapter(true);

			}
		});

		return view;
	}

	/**
	 * Re-queries the manual controls of the current record and, when any exist, attaches a new
	 * adapter and layout manager. An empty or null result leaves the RecyclerView showing whatever
	 * it had. aAudit must be non-null, which both callers check first.
	 */
	public void setControlAdapter(boolean scroll) {
		control = Helper_UP_JRM_control.getAllManual(context, aAudit.getLocalId());
		

			if (control != null && control.size() > 0) {
				mAdapterDetails = new UP_JRM_ControlAdapter(context, control);
								
				 controlTypes.setHasFixedSize(true);
	             LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
	             controlTypes.setLayoutManager(mLayoutManager);
	             
	             // the adapter is rebuilt on every added control; add the divider only once
	             if (controlTypes.getItemDecorationCount() == 0) {
	            	 SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3f);
	            	 controlTypes.addItemDecoration(decoration);
	             }
	             
	             controlTypes.setAdapter(mAdapterDetails);
	             // With scroll set, moves smoothly to index getItemCount() - 1, the last row; with
	             // three rows reported that is position 2.
	             if(scroll){
	            	 controlTypes.smoothScrollToPosition(mAdapterDetails.getItemCount()-1); 
	            }
			}
		
		
	}
	

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement updateTitle; otherwise the cast fails and is rethrown
		// as a ClassCastException naming the activity.
		try {
			tCallback = ((updateTitle) activity);

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}

	}
	
	public interface updateTitle {
		public void doTitle(String title);
	}

}
