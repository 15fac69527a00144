/*
 * Shows a list of upload sections, each row giving the section's name beside an image tinted with
 * the dark colour from the persisted ConnectionState. The name comes from looking up SBO_Section
 * by the item's sid, and each row's wrapper is tagged with that sid.
 */
package com.tormevel.flexsummary.flexsbo.ui.sbo.adapter;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionValidateAdapter extends ArrayAdapter<UP_SBO_Section> {

    UP_SBO_Section[] types;
    Context context;
    ConnectionState cState;

    public SectionValidateAdapter(Context context, int textViewResourceId,
                                  UP_SBO_Section[] objects) {
        super(context, textViewResourceId, objects);
        this.types = objects;
        this.context = context;
        // The connection state is read once here and its dark colour tints every row;
        // Color.parseColor throws if that string is not a valid colour.
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        Boolean isEmpty = false;
        Boolean isComplete = false;

        if(convertView==null){
            isEmpty=true;
        }

        final UP_SBO_Section type = types[position];
        SBO_Section sboSection = Helper_SBO_Section.getId(context, type.getSid());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.audit_unfinished_sections, parent, false);

        TextView name = row.findViewById(R.id.section_name);
        ImageView im = row.findViewById(R.id.section_image);
        im.setColorFilter(Color.parseColor(cState.getColour_dark()));

        LinearLayout linearLayout = row.findViewById(R.id.section_wrapper);

        // The name is first set to the PX_broken string and is replaced only when the section
        // lookup succeeds, so a sid with no matching section shows that fallback.
        if (name != null) {
            name.setText(context.getResources().getString(R.string.PX_broken));
            if (sboSection != null)
                name.setText(sboSection.getName());
        }

        // Tagging the wrapper with the sid lets code that receives the wrapper view recover which
        // section the row shows.
        if (linearLayout != null)
            linearLayout.setTag(type.getSid());

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only getView is overridden, so a drop-down built from this adapter uses ArrayAdapter's
        // default view.
        return getCustomView(position, convertView, parent);
    }
}
