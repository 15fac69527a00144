/*
 * Fragment that shows a project's postal address. onCreateView reads "projectid" from the
 * arguments Bundle and, for a positive id, loads the Project through Helper_Project. It then
 * inflates project_address, colours the background and header from the stored ConnectionState, and
 * copies the address lines, postcode, country and the region name (looked up by the project's
 * region id) into their TextViews. The inflated view is kept in a field until onDestroy.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Region;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Region;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class FacilityAddress extends BaseFragment {

	/* Local Variables
	 * - these should be scoped as Local
	 */
	Session sess;
	/**
	 * Set to getActivity() at the start of each onCreateView and used for every helper lookup in
	 * it.
	 */
	private Activity context;
	/**
	 * Holds the last inflated layout; onDestroy sets it back to null.
	 */
	View view;
	
	/**
	 * Class Variables for Fragment
	 */
	private Project sProject = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		context = this.getActivity();

		// DataObjects
		ConnectionState cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);

		// Parse our Arguments to assign values
		Bundle args = getArguments();
		// getArguments() returns null when no Bundle was set, so the fragment must be created with
		// arguments; a missing "projectid" key gives 0.
		int sProjectId = args.getInt("projectid", 0);
		
		// Use the project id if it is provided in the arguments
		if (sProjectId > 0) {
			// Only positive ids are looked up. Zero or a negative id leaves sProject null, and the
			// address fields are then skipped.
			sProject = Helper_Project.getProject(context, sProjectId);
		}

		/* inflate the layout for Details. */
		view = inflater.inflate(R.layout.project_address, container, false);
		
		/*
		 * Set Colour Theme
		 */
		ConstraintLayout currentLayout = (ConstraintLayout) view.findViewById(R.id.main_layout);
		String sColourFade = cState.getColour_light_fade();
		// Color.parseColor throws IllegalArgumentException when the stored colour string cannot be
		// parsed.
		currentLayout.setBackgroundColor(Color.parseColor(sColourFade));
		
		// TextViews for Details
		
		TextView TextAddress1 = (TextView) view.findViewById(R.id.profile_address1);
		TextView TextAddress2 = (TextView) view.findViewById(R.id.profile_address2);
		TextView TextAddress3 = (TextView) view.findViewById(R.id.profile_address3);
		TextView TextPostcode = (TextView) view.findViewById(R.id.profile_postcode);
		TextView TextRegion = (TextView) view.findViewById(R.id.profile_region);
		TextView TextCountry = (TextView) view.findViewById(R.id.profile_country);

		// Header details
		TextView textView = (TextView) view.findViewById(R.id.text_primary_address);
		textView.setTextColor(Color.parseColor(cState.getColour_dark()));
		
		// Just set the Address Fields
		if (sProject == null) {
			// The theme colours are already applied at this point, so a missing project still
			// shows a styled but empty address panel.
			return view;
		}
		// Concatenating with "" turns each value into a String, and a null field is shown as the
		// text "null".
		TextAddress1.setText("" + sProject.getAddress1());
		TextAddress2.setText("" + sProject.getAddress2());
		TextAddress3.setText("" + sProject.getAddress3());
		
		TextPostcode.setText("" + sProject.getPostcode());
		
		Region rg = null;
		// When no region matches the project's region id, the region TextView keeps the text from
		// the layout.
		rg = Helper_Region.getRegionID(context, sProject.getRegionid());
		if (rg != null) {
			TextRegion.setText(""+rg.getRegion());
		}
		
		
		TextCountry.setText("" + sProject.getCountry());
		
        return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();  // Always call the superclass
	   
		// Clears the view reference that onCreateView stored.
		view = null;
	}
	

}
