/*
 * Renders each witness of an incident report as a row with a display name and edit and delete
 * controls, for both the closed spinner row and its drop-down. getCustomView inflates a new row
 * from the layout id given at construction, picks the name from one of three sources, and tags the
 * edit and delete views with the witness's local id so click handlers attached elsewhere can find
 * the record.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process.view;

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
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_witness;

import java.util.ArrayList;

public class WitnessAdapter extends ArrayAdapter<UP_IR_witness> {

	int LayoutItem;
	Context context;
	ArrayList<UP_IR_witness> witness;

	public WitnessAdapter(Context context, int resource,
			ArrayList<UP_IR_witness> objects) {
		super(context, resource, objects);

		// The list is held by reference, the same one handed to the superclass, so edits to it
		// appear after notifyDataSetChanged.
		witness = objects;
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

		UP_IR_witness so = witness.get(position);

		LayoutInflater inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		View row = inflater.inflate(LayoutItem, parent, false);

		TextView tv = (TextView) row.findViewById(R.id.witness_name);
		TextView ed = (TextView) row.findViewById(R.id.action_edit_witness);
		TextView m =  (TextView) row.findViewById(R.id.action_delete_witness);
		
		
		// The name source is chosen in order: a company id above zero means a subcontractor
		// employee looked up by employee id; otherwise a positive employee id means a staff
		// employee; otherwise the witness's own typed names, used only when both are non-null.
		// Each is shown as "Surname ,Firstname". A failed lookup or a missing name leaves the
		// label as the layout inflated it.
		if(so.getCompanyid() >0){
		    	SubEmployee_m emp = Helper_SubEmployee.getSubemployee(context, so.getEmployeeid());
		    	if(emp !=null){
		    		 tv.setText(emp.getSurname()+" ,"+emp.getFirstname());
		    	}
		    }else if(so.getEmployeeid() >0){
		    	Employee_m emp =  Helper_Employee.getEmployee(context, so.getEmployeeid());
		    	if(emp !=null){
		    		 tv.setText(emp.getSurname()+" ,"+emp.getFirstname());
		    	}
		    	
		    }else if(so.getFirstname() !=null){			    		
		    		if(so.getSurname() !=null){
		    			tv.setText(so.getSurname() +" ,"+so.getFirstname());
		    		}
		    	}
		
		
		
		// Both buttons carry the same local id, so a handler reads the tag to know which witness
		// to edit or delete.
		ed.setTag(so.getLocalId());
		m.setTag(so.getLocalId());
		
		return row;
	}

}
