/*
 * Fragment that shows a project's phone, fax and website. onCreateView loads the Project named by
 * the "projectid" argument and inflates project_contact_info. It colours the background and header
 * from ConnectionState, then fills each field. A non-empty phone or website is shown and its icon
 * is tagged with the value. An empty one hides the icon, and an empty phone is also made
 * non-clickable with its drawables removed. With no project, all of these are left blank and
 * inactive.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class FacilityContactInfo extends BaseFragment {

	/* Local Variables
	 * - these should be scoped as Local
	 */
	Session sess;
	/**
	 * Set to getActivity() at the start of each onCreateView.
	 */
	private Activity context;
	/**
	 * Class Variables for Fragment
	 */
	private Project sProject = null;
	
	/**
	 * Holds the last inflated layout until onDestroy clears it.
	 */
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		context = this.getActivity();

		// DataObjects
		ConnectionState cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);

		// Parse our Arguments to assign values
		Bundle args = getArguments();
		// Needs a non-null arguments Bundle. A missing key gives 0, which skips the lookup below.
		int sProjectId = args.getInt("projectid", 0);
		
		// Use the project id if it is provided in the arguments
		if (sProjectId > 0) {
			// Zero or negative ids leave sProject null, which leads to the early return further
			// down.
			sProject = Helper_Project.getProject(context, sProjectId);
		}

		/* inflate the layout for Details. */
		view = inflater.inflate(R.layout.project_contact_info, container, false);
		
		/*
		 * Set Colour Theme
		 */
		ConstraintLayout currentLayout = (ConstraintLayout) view.findViewById(R.id.main_layout);
		// Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
		currentLayout.setBackgroundColor(Color.parseColor(cState.getColour_light_fade()));
				
		// TextViews for Details
		
		TextView TextPhone = (TextView) view.findViewById(R.id.profile_telephone);
		TextView TextFax = (TextView) view.findViewById(R.id.profile_fax);
		TextView TextWebsite = (TextView) view.findViewById(R.id.profile_website);
		ImageView TextWebsiteIcon = (ImageView) view.findViewById(R.id.profile_web_icon);

		// Header details
		TextView textView = (TextView) view.findViewById(R.id.text_contact_information);
		textView.setTextColor(Color.parseColor(cState.getColour_dark()));

		
		ImageView TextTeleIcon = (ImageView) view.findViewById(R.id.profile_telephone_icon);
		
		// Clears the phone text before any branch runs, so both the no-project path and the
		// empty-phone path show a blank phone field.
		TextPhone.setText("");
		// Without a project there are no details to show; leave the fields blank and inactive.
		if (sProject == null) {
			TextPhone.setClickable(false);
			TextPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			TextTeleIcon.setVisibility(View.INVISIBLE);
			TextWebsiteIcon.setVisibility(View.INVISIBLE);
			return view;
		}
		// equalsIgnoreCase is called on the value, so the project's phone has to be non-null here;
		// the same holds for the website below.
		if (!sProject.getPhone().equalsIgnoreCase("")) {
			TextPhone.setText("" + sProject.getPhone());
			// The phone number is stored as the icon's tag, next to the visible text.
			TextTeleIcon.setTag("" + sProject.getPhone());
		} else {
			// Passing 0 for all four sides removes every compound drawable from the phone
			// TextView.
			TextPhone.setClickable(false);
			TextPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			TextTeleIcon.setVisibility(View.INVISIBLE);
		}
		
		
		// An empty website hides only the icon; the website TextView keeps its layout text.
		if(!sProject.getWebsite().equalsIgnoreCase("")) {
			TextWebsite.setText("" + sProject.getWebsite());
			TextWebsiteIcon.setTag(""+sProject.getWebsite());	
		}  else {
			TextWebsiteIcon.setVisibility(View.INVISIBLE);
		}
		
		
		// The fax is written without an empty check, and a null fax is shown as the text "null".
		TextFax.setText("" + sProject.getFax());
		
        return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();  // Always call the superclass
	   
		// Drops the layout reference that onCreateView kept.
		view = null;
	}
	

}
