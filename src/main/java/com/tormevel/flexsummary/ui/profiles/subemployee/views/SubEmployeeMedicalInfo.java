/*
 * Shows the emergency tab of a subcontractor employee's profile. It loads the record named by the
 * "subemployeeid" argument, tints the scroll view and title with the colours of the stored
 * ConnectionState, and fills in the medical note and the emergency contact's name and number. An
 * empty number hides the number and its icon; otherwise the number is stored as the icon's tag.
 */
package com.tormevel.flexsummary.ui.profiles.subemployee.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SubEmployeeMedicalInfo extends BaseFragment {

	private Activity context;
	private SubEmployee_m sEmployee = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();

		ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
		Bundle bundle = getArguments();
		
		// A missing argument gives 0, which skips the lookup and leaves sEmployee null.
		int employeeid = bundle.getInt("subemployeeid", 0);

		if (employeeid > 0) {
			sEmployee = Helper_SubEmployee.getSubemployee(context, employeeid);
		}
		
		View v = inflater.inflate(R.layout.subemployee_ice_info, container,
				false);
		
		
		ScrollView scrollView = (ScrollView) v.findViewById(R.id.scrollView1);
		scrollView.setBackgroundColor(Color.parseColor(connectionState.getColour_light_fade()));
		
		

		TextView title = (TextView) v.findViewById(R.id.text_sub_ice_info);
		title.setTextColor(Color.parseColor(connectionState.getColour_dark()));
		
		

		TextView mEmergencyContact = (TextView) v.findViewById(R.id.profile_emergency_contact);
		TextView mEmergencyContactNumber = (TextView) v.findViewById(R.id.profile_emergency_contact_number);
		TextView mMedicalinfo = (TextView) v.findViewById(R.id.profile_medicalinfo);
		ImageView contactNumberIcon = (ImageView) v .findViewById(R.id.profile_emergency_contact_number_icon);
		
		// Concatenating with "" turns a null value into the text "null" instead of throwing.
		mMedicalinfo.setText("" + sEmployee.getPublicmedical());
		
		// Set once here and again below when the number is non-empty.
		mEmergencyContactNumber.setText(""+sEmployee.getIcenumber());
		mEmergencyContact.setText(sEmployee.getIce());
		
		
		// A null or empty number hides both the number and its icon; INVISIBLE keeps their space
		// in the layout.
		if((sEmployee.getIcenumber()!=null) && !(sEmployee.getIcenumber().equalsIgnoreCase("")) ){
			mEmergencyContactNumber.setText(""+sEmployee.getIcenumber());
			// The number is stored on the icon as its tag.
			contactNumberIcon.setTag(sEmployee.getIcenumber());
		} else{
			mEmergencyContactNumber.setVisibility(View.INVISIBLE);
			contactNumberIcon.setVisibility(View.INVISIBLE);
		}
		
		return v;
	}

	
}
