/*
 * Turns each stored witness into a list row that shows the name as surname, space, comma, first
 * name (surname "A" and first name "B" give "A ,B"). It also tags the row's edit and delete
 * controls with the witness's local id so handlers elsewhere can find the record. The name source
 * is chosen in order: a subcontractor employee when the company id is positive, then a company
 * employee when only the employee id is positive, and otherwise the names stored on the witness
 * itself.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.view;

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
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_witness;

import java.util.ArrayList;

public class WitnessAdapter extends ArrayAdapter<UP_EIR_witness> {
    ArrayList<UP_EIR_witness> witness;
    Context context;
    int LayoutItem;

    public WitnessAdapter(Context context, int resource, ArrayList<UP_EIR_witness> objects) {
        super(context, resource, objects);
        this.witness = objects;
        this.context = context;
        LayoutItem = resource;
    }

    /**
     * Inflates a new row on each call without reusing convertView, so no text from an earlier row
     * can linger; the boolean argument does not affect the result.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, final boolean isDroupDownVieq) {
        final UP_EIR_witness wit = witness.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutItem, parent, false);
        TextView witness_name = (TextView) view.findViewById(R.id.witness_name);
        TextView action_edit_witness = (TextView) view.findViewById(R.id.action_edit_witness);
        TextView action_delete_witness = (TextView) view.findViewById(R.id.action_delete_witness);


        // With company id 4 and employee id 9, the subcontractor store is queried with 9; a null
        // result leaves the name at the layout's default text.
        if (wit.getCompanyid() > 0) {
            SubEmployee_m subEmployee_m = Helper_SubEmployee.getSubemployee(context, wit.getEmployeeid());
            if (subEmployee_m != null) {
                witness_name.setText(subEmployee_m.getSurname() + " ," + subEmployee_m.getFirstname());
            }
        } else {
            if (wit.getEmployeeid() > 0) {
                Employee_m employee_m = Helper_Employee.getEmployee(context, wit.getEmployeeid());
                if (employee_m != null) {
                    witness_name.setText(employee_m.getSurname() + " ," + employee_m.getFirstname());

                }
            } else if (wit.getFirstname() != null && wit.getSurname() != null) {
                witness_name.setText(wit.getSurname() + " ," + wit.getFirstname());
            }
        }

        // These tags are the only link from the two controls back to their witness record.
        action_edit_witness.setTag(wit.getLocalId());
        action_delete_witness.setTag(wit.getLocalId());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }
}
