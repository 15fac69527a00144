/*
 * Builds the row views for an array of audit sections, showing each section's name and a tinted
 * icon. getView hands every row to getCustomView. That method looks up the section's name by its
 * sid, falls back to a placeholder string when the lookup returns null, and tags the row wrapper
 * with the sid.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPASection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionValidateAdapter extends ArrayAdapter<UP_EPA_Section> {

    ConnectionState cState;
    /**
     * The same array given to the superclass; positions from getView index directly into it.
     */
    UP_EPA_Section[] types;
    Context context;

    public SectionValidateAdapter(Context context, int resource, UP_EPA_Section[] items) {

        super(context, resource, items);
        this.types = items;
        this.context = context;
        // Read once per adapter; supplies the dark colour used to tint every row icon.
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * A new row is inflated on every call; convertView is not reused, so the value set in isEmpty
     * never affects the result.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        Boolean isEmpty = false;
        Boolean deleteAllowed = false;
        if (convertView == null) {

            isEmpty = true;
        }

        UP_EPA_Section item = types[position];
        EPA_Section section = Helper_EPASection.getId(context, item.getSid());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.audit_unfinished_sections, parent, false);

        TextView name = (TextView) convertView.findViewById(R.id.section_name);
        ImageView tag = (ImageView) convertView.findViewById(R.id.section_image);
        // getColour_dark() must return a string that Color.parseColor accepts, or drawing the row
        // throws.
        tag.setColorFilter(Color.parseColor(cState.getColour_dark()));
        LinearLayout wrapper = (LinearLayout) convertView.findViewById(R.id.section_wrapper);
        if (name != null) {
            // The placeholder text stays when Helper_EPASection.getId finds no section for this
            // sid.
            name.setText(context.getResources().getString(R.string.PX_broken));
            if (section != null) name.setText(section.getName());
        }

        if (wrapper != null) {
            // The sid on the wrapper lets click handlers find out which section the row stands
            // for.
            wrapper.setTag(item.getSid());
        }

        return convertView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }
}
