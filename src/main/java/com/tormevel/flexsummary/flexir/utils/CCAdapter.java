/*
 * Renders each UP_IR_cc_m entry as a row with a person's name and a delete control, used for both
 * the closed spinner row and its drop-down. getCustomView inflates a new row on each call, takes
 * the name from a subcontractor or staff employee record, and tags the delete view with the
 * entry's local id for a click handler set elsewhere.
 */
package com.tormevel.flexsummary.flexir.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_cc_m;

import java.util.ArrayList;

public class CCAdapter extends ArrayAdapter<UP_IR_cc_m> {

	int LayoutItem;
	Context context;
	ArrayList<UP_IR_cc_m> cc;

	public CCAdapter(Context context, int resource,
			ArrayList<UP_IR_cc_m> objects) {
		super(context, resource, objects);

		cc = objects;
		this.context = context;
		LayoutItem = resource;

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, true);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent,
			boolean isItem) {

		UP_IR_cc_m so = cc.get(position);

		LayoutInflater inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		View row = inflater.inflate(LayoutItem, parent, false);

		TextView tv = (TextView) row.findViewById(R.id.cc_name);
		TextView m =  (TextView) row.findViewById(R.id.action_delete_cc);
		
		 
		// There is no typed-name fallback here: any entry without a positive company id is looked
		// up as a staff employee, even when its employee id is zero or negative. A null result
		// leaves the name label unset, and the name shows as "Surname ,Firstname".
		if(so.getCompanyid() >0){
	    	SubEmployee_m emp = Helper_SubEmployee.getSubemployee(context, so.getEmployeeid());
	    	if(emp !=null){
	    		 tv.setText(emp.getSurname()+" ,"+emp.getFirstname());
	    	}
	    }else{
	    	Employee_m emp =  Helper_Employee.getEmployee(context, so.getEmployeeid());
	    	if(emp !=null){
	    		 tv.setText(emp.getSurname()+" ,"+emp.getFirstname());
	    	}
	    	
	    }
	   
		
		// The local id in the tag is how a delete handler identifies which entry this row shows.
		m.setTag(so.getLocalId());
		
		return row;
	}

}
