/*
 * Builds the company tab of a subcontractor employee's profile. It reads the id passed under
 * "subemployeeid", loads the record through Helper_SubEmployee, inflates the layout and tints it
 * with the colours of the stored ConnectionState. With no record it returns the tinted but empty
 * layout. Otherwise it fills in the job title, the start date, an NFC tag row shown only after a
 * permission check, the subcontractor company title and two supervisor names, each looked up
 * through its own helper.
 */
package com.tormevel.flexsummary.ui.profiles.subemployee.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SubEmployeeCompanyInfo extends BaseFragment {

	private Activity context;
	private SubEmployee_m sEmployee = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
		
		Bundle bundle = getArguments();
		// A missing argument yields 0, which skips the lookup below and leaves sEmployee null.
		int employeeid = bundle.getInt("subemployeeid", 0);

		if (employeeid > 0) {
			sEmployee = Helper_SubEmployee.getSubemployee(context, employeeid);
		}

		View v = inflater.inflate(R.layout.subemployee_company_info, container,
				false);
		ScrollView scrollView = (ScrollView) v.findViewById(R.id.scrollView1);
		scrollView.setBackgroundColor(Color.parseColor(connectionState.getColour_light_fade()));
		
		TextView title = (TextView) v.findViewById(R.id.text_sub_company_information);
		title.setTextColor(Color.parseColor(connectionState.getColour_dark()));
		// Returning early keeps every field below from using a null record, so the layout shows
		// only its coloured frame and title.
		if (sEmployee == null) {
			return v;
		}
		TextView mJobtitle = (TextView) v.findViewById(R.id.profile_jobtitle);
		mJobtitle.setText(sEmployee.getJobtitle());
		
		
		TextView mHiredate = (TextView) v.findViewById(R.id.profile_hiredate);
		// A failure here, such as a null start date hitting longValue(), is swallowed and leaves
		// the field at its layout default.
		try {
		mHiredate.setText(util_Date.getDatePHP(sEmployee.getStartdate().longValue(), "",false));
		}catch(Exception e){}
		
		TextView mNFCtag = (TextView) v.findViewById(R.id.profile_nfc);
		LinearLayout mNFCtagLayout = (LinearLayout) v.findViewById(R.id.section_nfc);
		
		// The NFC row shows only when checkP passes for "ACC" with 3 and the tag id is non-null
		// and non-empty; INVISIBLE keeps the row's space in the layout.
		if(util_Permissions.checkP(context, "ACC", 3)){
			mNFCtagLayout.setVisibility(View.VISIBLE);
		if((sEmployee.getTagid()!=null) && !(sEmployee.getTagid().equalsIgnoreCase("")))
			mNFCtag.setText(""+sEmployee.getTagid());
		else
			mNFCtagLayout.setVisibility(View.INVISIBLE);
		}
		else{
			mNFCtagLayout.setVisibility(View.INVISIBLE);
		}
		
		TextView mCompanySupervisor = (TextView) v.findViewById(R.id.profile_supervisor_name_company);
		TextView mCompanyTitleSupervisor = (TextView) v.findViewById(R.id.profile_title_supervisor_company);
		
		TextView mSiteSupervisor = (TextView) v.findViewById(R.id.profile_supervisor_name_site);
		TextView mSiteTitleSupervisor = (TextView) v.findViewById(R.id.profile_title_supervisor_site);
		
		// The subcontractor comes from the employee's subid; a null result leaves the company
		// supervisor title at its layout default.
		Subcontractor subC = Helper_Subcontractor.getSubcontractor(context, sEmployee.getSubid());
		// One try block covers all three lookups, so an exception in an earlier step skips every
		// later text update without failing the view.
		try {
		if(subC!=null){
			mCompanyTitleSupervisor.setText(subC.getCompanyname()+" "+context.getResources().getString(R.string.PX_supervisor));
		}
		
		// The company supervisor is itself a subcontractor employee, found by the supervisor id.
		SubEmployee_m supervisor = Helper_SubEmployee.getSubemployee(context, sEmployee.getSupervisor());
		if(supervisor!=null){
			mCompanySupervisor.setText(supervisor.getSurname()+", "+supervisor.getFirstname());
		}
		else
			mCompanySupervisor.setText("");
		
		// The site supervisor comes from the Employee helper via getPARENT_supervisor, and its
		// title shows that employee's company id followed by the supervisor label.
		Employee_m employee = Helper_Employee.getEmployee(context, sEmployee.getPARENT_supervisor());
		if(employee!=null){
			mSiteTitleSupervisor.setText(employee.getCompanyid()+" "+context.getResources().getString(R.string.PX_supervisor));
			mSiteSupervisor.setText(employee.getSurname()+", "+employee.getFirstname());
		}else{
			mSiteTitleSupervisor.setText("");
			mSiteSupervisor.setText("");
		}
		
		
		} catch(Exception e){}
		
		return v;
	}
}
