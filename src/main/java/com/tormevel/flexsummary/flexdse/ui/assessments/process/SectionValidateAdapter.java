/*
 * Supplies rows for a list of uploaded DSE sections. Each row takes its label from the section
 * record found by the row's sid, and falls back to a fixed string when none is found. The row icon
 * is tinted with the connection state's dark colour, and the sid is stored as the wrapper's tag.
 */
package com.tormevel.flexsummary.flexdse.ui.assessments.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSESection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionValidateAdapter extends ArrayAdapter<UP_DSE_Section> {

    Context context;
    UP_DSE_Section[] types;
    ConnectionState cState;

    public SectionValidateAdapter(Context context, int textViewResourceId ,
                           UP_DSE_Section[] objects) {

        // The array goes to the superclass for the row count and is also kept in types for direct
        // indexing in getCustomView.
        super(context, textViewResourceId, objects);
        this.types = objects;
        this.context = context;
        // The connection state is read once here and gives the icon tint for every row.
        cState = util_Persist.retrieveConnectionState(context);
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);


    }

    /**
     * A new row is inflated for every position, and convertView is not reused.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        Boolean isEmpty = false;
        Boolean empty_list = false;


        if (convertView == null) {
            isEmpty = true;
        }


        UP_DSE_Section sItem = types[position];
        // The lookup may return null, and the label then keeps the PX_broken text.
        DSE_Section dSection = Helper_DSESection.getId(context, sItem.getSid());


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.audit_unfinished_sections, parent, false);

        TextView typeName = (TextView) row.findViewById(R.id.section_name);
        ImageView tempImage = (ImageView) row.findViewById(R.id.section_image);
        // Color.parseColor throws IllegalArgumentException if the stored dark colour string cannot
        // be parsed.
        tempImage.setColorFilter(Color.parseColor(cState.getColour_dark()));

        LinearLayout panel = (LinearLayout) row.findViewById(R.id.section_wrapper);

        if (typeName != null) {
            // The fallback text is set first and replaced by the section name when one is found.
            typeName.setText(context.getResources().getString(R.string.PX_broken));

            if (dSection != null) {
                typeName.setText(dSection.getName() );
            }
        }

        if (panel != null) {
            // Tagging the wrapper with the sid lets code holding this view find out which section
            // the row shows.
            panel.setTag(sItem.getSid());
        }


        return row;
    }

}
