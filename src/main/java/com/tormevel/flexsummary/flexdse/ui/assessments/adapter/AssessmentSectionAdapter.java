/*
 * Binds an array of upload section records to rows that each show a section name and an on/off
 * switch, and uses the same row for both the main and dropdown views. Each row looks up its
 * section by sid to get the name and lock state. Flipping the switch writes the new value onto the
 * shared record and saves it at once through Helper_DSE_Section.Update.
 */
package com.tormevel.flexsummary.flexdse.ui.assessments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSESection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Section;

import java.util.LinkedList;
import java.util.List;

public class AssessmentSectionAdapter extends ArrayAdapter<UP_DSE_Section> {

    /**
     * The same array handed to super, so positions index straight into it.
     */
    UP_DSE_Section[] types;
    Context context;
    List<Integer> enabled;


    public AssessmentSectionAdapter(Context context, int resource, UP_DSE_Section[] json) {
        super(context, resource, json);
        types = json;
        this.context = context;
        enabled= new LinkedList<Integer>();
    }


    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        Boolean Populate = false;
        if(convertView==null){
            Populate = true;
        }

        // Kept final so the listener below changes this exact array element, not a copy.
        final  UP_DSE_Section type = types[position];
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so each listener is attached to a newly inflated
        // switch.
        View row = inflater.inflate(R.layout.list_audit_section, parent, false);
        TextView name = (TextView) row.findViewById(R.id.ia_section_name);
        Switch enabled = (Switch) row.findViewById(R.id.ia_section_enabled);
        // If no section matches the sid, the name keeps its layout default and the switch stays
        // unlocked.
        DSE_Section S = Helper_DSESection.getId(context, type.getSid());
        if (S != null) {
            name.setText(S.getName());
            // Mandatory sections are always included and cannot be switched off
            if (S.getMan() == 1||type.getIncluded()==10){
                enabled.setChecked(true);
                enabled.setEnabled(false);
            }
        }
        // Runs after the lock check, so included 1 turns the switch on even when no section was
        // found.
        if(type.getIncluded()==1){
            enabled.setChecked(true);
        }

        // Attached after the setChecked calls, so setting the starting state does not trigger a
        // save.
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on stores 1 and switching off stores 0; either value replaces an
                // earlier 10.
                if(isChecked){
                    type.setIncluded(1);
                }else{
                    type.setIncluded(0);
                }
                Helper_DSE_Section.Update(context,type);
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
