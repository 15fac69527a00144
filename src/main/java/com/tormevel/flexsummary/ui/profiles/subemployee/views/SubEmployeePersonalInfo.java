/*
 * Fills the personal tab of a subcontractor employee's profile with telephone, email and date of
 * birth. It first loads the record from the "subemployeeid" argument and tints the view with the
 * colours of the stored ConnectionState. An empty telephone or email hides that text and its icon,
 * and the values are also stored as icon tags. All field filling runs inside one try block, so a
 * failure leaves the later fields unset.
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
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SubEmployeePersonalInfo extends BaseFragment {
	private SubEmployee_m sEmployee = null;
	private Activity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
		int employeeId = getArguments().getInt("subemployeeid", 0);
		
		if (employeeId > 0) {
			sEmployee = Helper_SubEmployee.getSubemployee(context, employeeId);
		}

		View v = inflater.inflate(R.layout.subemployee_personal_info, container,
				false);
		ScrollView scrollView = (ScrollView) v.findViewById(R.id.scrollView1);
		scrollView.setBackgroundColor(Color.parseColor(connectionState.getColour_light_fade()));
		
		TextView title = (TextView) v.findViewById(R.id.text_sub_personal_information);
		TextView mEmail = (TextView) v.findViewById(R.id.profile_email);
		TextView mContact = (TextView) v.findViewById(R.id.profile_telephone);
		TextView mDob = (TextView) v.findViewById(R.id.profile_dob);
		title.setTextColor(Color.parseColor(connectionState.getColour_dark()));
		ImageView contactIcon = (ImageView) v.findViewById(R.id.profile_telephone_icon);
		ImageView emailIcon = (ImageView) v.findViewById(R.id.profile_email_icon);
		
		// A null record or null field throws inside this block and is swallowed; the layout is
		// still returned with whatever was set before the failure.
		try {
		mContact.setText(sEmployee.getTelephone());
		// The telephone is stored as the icon's tag before the empty check, so an empty number
		// still leaves an empty-string tag.
		contactIcon.setTag(sEmployee.getTelephone());
		if(sEmployee.getTelephone().equalsIgnoreCase("")){
			mContact.setVisibility(View.INVISIBLE);
			contactIcon.setVisibility(View.INVISIBLE);
		}
		mEmail.setText(sEmployee.getEmail());
		if(sEmployee.getEmail().equalsIgnoreCase("")){
			mEmail.setVisibility(View.INVISIBLE);
			emailIcon.setVisibility(View.INVISIBLE);
		}
		else
			emailIcon.setTag(sEmployee.getEmail());
		
		// getDob() is unboxed with longValue() and formatted by util_Date with an empty string and
		// false.
		mDob.setText(util_Date.getDatePHP(sEmployee.getDob().longValue(), "", false));
		}catch(Exception e){}
		
		return v;
	}

	
}
