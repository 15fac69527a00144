/*
 * Lists the sections of an upload as rows with a name and an on/off switch, in both spinner and
 * drop-down form. Each row looks up its SBO_Section by the item's sid to get the name and whether
 * the section is mandatory. Toggling the switch writes the item's included value back through
 * Helper_UP_SBO_Section.Update.
 */
package com.tormevel.flexsummary.flexsbo.ui.sbo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_UP_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Section;

import java.util.LinkedList;
import java.util.List;

public class SBOSectionAdapter extends ArrayAdapter<UP_SBO_Section> {

        UP_SBO_Section[] types;
        Context context;
        List<Integer> enabled;

        public SBOSectionAdapter(Context context, int textViewResourceId,
                                 UP_SBO_Section[] objects) {
            super(context, textViewResourceId, objects);
            this.types = objects;
            this.context = context;

            enabled = new LinkedList<>();
        }

        /**
         * Inflates a new row on each call. The switch starts on and locked for mandatory sections
         * (getMan equal to 1) or for items whose included value is 10. It starts on but can be
         * changed when included is 1, and any other value leaves it as the layout sets it.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            Boolean isEnabled = false;

            if(convertView==null){
                isEnabled=true;
            }

            final UP_SBO_Section type = types[position];
            SBO_Section sboSection = null;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.list_sbo_section, parent, false);

             TextView name = (TextView) row.findViewById(R.id.ia_section_name);
             Switch included = (Switch) row.findViewById(R.id.ia_section_enabled);
             sboSection = Helper_SBO_Section.getId(context, type.getSid());

            if (sboSection != null) {
                name.setText(sboSection.getName());
            }

            if ((sboSection != null && sboSection.getMan()==1) || (type.getIncluded()==10)) {
                included.setChecked(true);
                included.setEnabled(false);
            }

            if (type.getIncluded()==1) {
                included.setChecked(true);
            }

             // The listener is attached after the initial setChecked calls, so building the row
             // saves nothing. Only a user toggle sets included to 1 or 0 and saves the item at
             // once. A value of 10 is never replaced this way, because those switches are
             // disabled.
             included.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     if (isChecked) {
                         type.setIncluded(1);
                     }else{
                         type.setIncluded(0);
                     }

                     Helper_UP_SBO_Section.Update(context, type);
                 }
             });

            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
    }
