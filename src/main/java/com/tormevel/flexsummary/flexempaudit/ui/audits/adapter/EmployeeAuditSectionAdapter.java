/*
 * Shows audit sections as rows, each with a name and an on/off switch, and serves the same view
 * for spinner and dropdown display. A row's name comes from the EPA_Section looked up by the
 * entry's sid. The switch is locked on when that section's man value is 1 or the entry's included
 * value is 10, and is checked when included is 1. Toggling the switch writes 1 or 0 into the entry
 * and saves it at once through Helper_EPA_Section.Update.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Section;

import java.util.LinkedList;
import java.util.List;

public class EmployeeAuditSectionAdapter extends ArrayAdapter<UP_EPA_Section> {

    Context context;

    UP_EPA_Section[] types;
    List<Integer> enabled;

    public EmployeeAuditSectionAdapter(Context context, int textViewResourceId, UP_EPA_Section[] types) {
        super(context, textViewResourceId, types);
        this.types = types;
        this.context = context;
        this.enabled = new LinkedList<>();
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        Boolean isNewView = false;
        if(convertView == null){
            isNewView = true;
        }

        final UP_EPA_Section type = types[position];
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not reused. Each row therefore
        // starts with the layout's default switch state before the rules below apply.
        View row = inflater.inflate(R.layout.list_audit_section, parent, false);

        TextView nameView = (TextView) row.findViewById(R.id.ia_section_name);
        Switch onOffSwich = (Switch) row.findViewById(R.id.ia_section_enabled);

        EPA_Section section = Helper_EPASection.getId(context, type.getSid());
        if(section != null){

            nameView.setText(section.getName());

            // Mandatory sections are always on and cannot be switched off
            if(section.getMan() == 1 || type.getIncluded() == 10){
                onOffSwich.setChecked(true);
                onOffSwich.setEnabled(false);
            }
        }

        // This check runs even when the section lookup failed. An included value of 10 locks the
        // switch only when the section was found.
        if(type.getIncluded() == 1){
            onOffSwich.setChecked(true);
        }

        // The listener is attached after the initial setChecked calls, so setting up the row
        // writes nothing. A later user toggle from off to on sets included to 1 and saves the
        // entry.
        onOffSwich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    type.setIncluded(1);
                } else{
                    type.setIncluded(0);
                }
                Helper_EPA_Section.Update(context, type);
            }
        });

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
