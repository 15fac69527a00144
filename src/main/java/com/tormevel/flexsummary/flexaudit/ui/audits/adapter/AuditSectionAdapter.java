/*
 * Lists audit sections, each with a name and an on/off switch, for use as a spinner or list
 * adapter. getView and getDropDownView both route to getCustomView, which inflates a new row each
 * time and looks the section up by sid to get its name. It then sets the switch from the section's
 * mandatory flag and the item's included value, and only after that attaches a listener. Toggling
 * the switch changes the item in place and saves it at once through Helper_IA_Section.Update.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Section;

import java.util.LinkedList;
import java.util.List;

public class AuditSectionAdapter extends ArrayAdapter<UP_IA_Section>	{

    UP_IA_Section[]	types;
    Context context;
    List<Integer> enabled;

    public AuditSectionAdapter(Context context, int resource, UP_IA_Section[] objects) {
        super(context, resource, objects);
        this.types = objects;
        this.context = context;
        enabled=new LinkedList<>();
    }
    public View getCustomView(int position, View convertView, final ViewGroup parent) {
        Boolean check = false;
        if (convertView == null)
            check = true;
        // The item is the array element itself, so the listener's setIncluded changes the
        // adapter's data as well as the stored record.
        final UP_IA_Section type = types[position];
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.list_audit_section, parent, false);
        final TextView name = (TextView) row.findViewById(R.id.ia_section_name);
        final Switch aSwitch= (Switch) row.findViewById(R.id.ia_section_enabled);
        IA_Section section= Helper_IASection.getId(context,type.getSid());
        name.setText(section.getName());
        // A mandatory section, or an included value of 10, is forced on and cannot be toggled.
        if(section.getMan()==1 ||type.getIncluded()==10){
            aSwitch.setChecked(true);
            aSwitch.setEnabled(false);
        }
        // An included value of 1 turns the switch on; any other value leaves it as freshly
        // inflated.
        if(type.getIncluded()==1)
            aSwitch.setChecked(true);
        // The listener is attached after the initial setChecked calls, so setting the starting
        // state does not trigger an Update.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    type.setIncluded(1);
                else
                    type.setIncluded(0);
                Helper_IA_Section.Update(context, type);
            }
        });
        return row;
    }

    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
