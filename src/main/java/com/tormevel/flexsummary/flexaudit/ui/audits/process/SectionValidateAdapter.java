/*
 * Lists audit sections as rows, showing the section's name and an icon tinted with the persisted
 * dark theme colour. Each row looks up its section definition by id, so the name comes from the
 * stored definition rather than from the section record. When no definition is found, the row
 * shows the "broken" string instead.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IASection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionValidateAdapter extends ArrayAdapter<UP_IA_Section> {

    Context context;
    UP_IA_Section[] types;
    ConnectionState cState;

    public SectionValidateAdapter(Context context, int textViewResourceId, UP_IA_Section[] types) {
        super(context, textViewResourceId, types);
        this.types = types;
        this.context = context;
        // The connection state is read once, when the adapter is created, so each row uses that
        // same dark colour; Color.parseColor throws IllegalArgumentException if the stored value
        // is not a colour it can parse.
        cState = util_Persist.retrieveConnectionState(context);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        Boolean isEmpty = false;
        Boolean status = false;
        if(convertView == null)
            isEmpty = true;

        View row;
        UP_IA_Section section = types[position];
        IA_Section id = Helper_IASection.getId(context,section.getSid());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused.
        row = inflater.inflate(R.layout.audit_unfinished_sections, parent, false);

        TextView tv = (TextView) row.findViewById(R.id.section_name);
        ImageView img = (ImageView) row.findViewById(R.id.section_image);
        img.setColorFilter(Color.parseColor(cState.getColour_dark()));
        LinearLayout wrapper = (LinearLayout)row.findViewById(R.id.section_wrapper);


        if(tv != null)
        {
            tv.setText(context.getResources().getString(R.string.PX_broken));

            if(id != null)
                tv.setText(id.getName());
        }

        if(wrapper != null)
            wrapper.setTag(section.getSid());

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

}
