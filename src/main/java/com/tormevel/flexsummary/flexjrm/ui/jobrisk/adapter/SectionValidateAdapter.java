/*
 * Builds one row per UP_JRM_Section in an array. Each row is labelled with the name of the master
 * section found by the section's sid, and its icon is tinted with the connection state's dark
 * colour. getView forwards to getCustomView, which inflates a new audit_unfinished_sections row on
 * each call instead of reusing convertView. The label shows a placeholder string when no master
 * section is found, and the wrapper layout is tagged with the sid.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionValidateAdapter extends ArrayAdapter<UP_JRM_Section> {

    /**
     * This is the same array handed to ArrayAdapter, and getCustomView indexes it directly by
     * position.
     */
    UP_JRM_Section[] types;
    Context context;
    ConnectionState cState;



    public SectionValidateAdapter(Context context, int resource, UP_JRM_Section[] objects) {
        super(context, resource, objects);

        types =objects;
        this.context = context;
        // The connection state is read once here and shared by every row, rather than being loaded
        // per row.
        cState =  util_Persist.retrieveConnectionState(this.context);

    }

    public View getCustomView(int position, View convertView,
                              ViewGroup parent) {

        Boolean hidden = false;
        Boolean selected = false;

        if(convertView==null)
            hidden =true;

        // The position must lie within the array, or indexing throws
        // ArrayIndexOutOfBoundsException.
        UP_JRM_Section up_section = types[position];

        // The master section is looked up again on every call, with no caching between rows.
        JRM_MasterSections section = HelperJRM_MasterSections.getId(this.context,up_section.getSid());


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated each time, so convertView is not reused.
        View layout = inflater.inflate(R.layout.audit_unfinished_sections, parent, false);

        TextView sName = (TextView) layout.findViewById(R.id.section_name);

        ImageView sImage = (ImageView) layout.findViewById(R.id.section_image);
        // Color.parseColor throws for text that is not a colour, and this call has no fallback.
        sImage.setColorFilter(Color.parseColor(cState.getColour_dark()));

        LinearLayout sWrapper = (LinearLayout) layout.findViewById(R.id.section_wrapper);

        if(sName !=null) {
            // The placeholder is set first and replaced only when a master section exists, so an
            // unknown sid shows R.string.PX_broken.
            sName.setText(context.getResources().getString(R.string.PX_broken));

            if(section !=null)
                sName.setText(section.getName());

        }
        if(sWrapper != null)
        {
            // The wrapper carries the section's sid as its tag.
            sWrapper.setTag(up_section.getSid());
        }

        return layout;
    }

    // It gets a View that displays the data at the specified position
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every position uses the same custom row, so getView simply forwards.
        return getCustomView(position, convertView, parent);
    }

}
