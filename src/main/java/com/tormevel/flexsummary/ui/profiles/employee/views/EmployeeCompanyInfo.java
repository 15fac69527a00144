/*
 * Displays an employee's company details without editing. It loads the employee from the
 * "employeeid" argument and tints the scroll background and heading with colours from the stored
 * connection state. It then fills the job title, company id, status badge, group and type names
 * looked up by id, hire date, and the union and safety representative flags.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_EmployeeGroup;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_EmployeeType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.EmployeeGroups;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.EmployeeTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

@SuppressWarnings("ConstantConditions")
public class EmployeeCompanyInfo extends BaseFragment {

	private Employee_m mEmployee = null;
	private Activity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		ConnectionState conState =  util_Persist.retrieveConnectionState(context);

		int employeeid = this.getArguments().getInt("employeeid", 0);
		// Only a positive id triggers a lookup; the fields below are read without a null check, so
		// the employee must exist.
		if (employeeid > 0) mEmployee = Helper_Employee.getEmployee(context, employeeid);

		View view = inflater.inflate(R.layout.employee_company_info, container, false);
		ScrollView s = (ScrollView ) view.findViewById(R.id.scrollView1);
		// Color.parseColor needs a colour string such as "#RRGGBB" and throws
		// IllegalArgumentException otherwise.
		s.setBackgroundColor(Color.parseColor(conState.getColour_light_fade()));		
		TextView h_view = (TextView) view.findViewById(R.id.text_company_info);
		h_view.setTextColor(Color.parseColor(conState.getColour_dark()));		
		
		TextView job_title = (TextView) view.findViewById(R.id.profile_jobtitle);
		job_title.setText(mEmployee.getJobtitle());
		
		TextView job_no = (TextView) view.findViewById(R.id.profile_employeeno);
		job_no.setText(mEmployee.getCompanyid());

		TextView status = (TextView) view.findViewById(R.id.profile_employee_status);
		// Status 1 shows a green active badge; any other value, including 0, shows the red
		// inactive one.
		if (mEmployee.getStatus()==1){
			status.setText(context.getString(R.string.PX_active));
			status.setTextColor(Color.WHITE);
			status.setBackgroundResource(R.drawable.status_bar_green);
		} else {
			status.setText(context.getString(R.string.PX_inactive));
			status.setTextColor(Color.WHITE);
			status.setBackgroundResource(R.drawable.status_bar_red);
		}

		TextView primary_group = (TextView) view.findViewById(R.id.profile_primary_group);
		EmployeeGroups group = Helper_EmployeeGroup.getEmployeeGroup(context, mEmployee.getGroupid());
		// With no matching group, the layout's default text stays in place.
		if (group!=null){
			primary_group.setText(group.getName());
		}
		
		TextView employee_type = (TextView) view.findViewById(R.id.profile_employee_type);
		EmployeeTypes type = Helper_EmployeeType.getGroupForId(context, mEmployee.getEtype());
		// Cleared first, so an unknown type id leaves the field empty.
		employee_type.setText("");
		if (type!=null){
			employee_type.setText(type.getName());
		}
		
		TextView hiredate = (TextView) view.findViewById(R.id.profile_hiredate);
		hiredate.setText(util_Date.getDatePHP(mEmployee.getStartdate(), "", false));
		
		TextView union = (TextView) view.findViewById(R.id.profile_union);
		// Only the value 1 counts as yes for this flag and the safety flag below; any other value
		// shows no.
		if (mEmployee.getUnionrep()==1){
			union.setText(context.getString(R.string.PX_yes));
		} else {
			union.setText(context.getString(R.string.PX_no));
		}
		
		TextView safety = (TextView) view.findViewById(R.id.profile_safety);
		if (mEmployee.getSafetyrep()==1){
			safety.setText(context.getString(R.string.PX_yes));
		} else {
			safety.setText(context.getString(R.string.PX_no));
		}
		
		return view;
	}
}
