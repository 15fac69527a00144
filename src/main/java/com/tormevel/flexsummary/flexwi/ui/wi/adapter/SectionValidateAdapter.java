/*
 * Lists the locations of an inspection, one row each, showing the location's name with a section
 * icon. When a location id has no stored location, the row shows the PX_broken string instead. The
 * icon is tinted with the dark colour from the connection state, which is read once when the
 * adapter is built. Each row's wrapper is tagged with its location id, so code holding the view
 * can tell which location a row stands for.
 */
package com.tormevel.flexsummary.flexwi.ui.wi.adapter;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Location;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionValidateAdapter extends ArrayAdapter<UP_WI_Location> {
    Context context;
    UP_WI_Location[] types;
    ConnectionState cState;

    public SectionValidateAdapter(Context context, int resource, UP_WI_Location[] objects) {
        super(context, resource, objects);
        this.types = objects;
        this.context = context;
        // The connection state is loaded here once, so colour changes made after construction do
        // not show until a new adapter is made.
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * Inflates a new row for each position; isEmpty records whether convertView was null but does
     * not change how the row is built.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        Boolean isEmpty = false;

        if (convertView == null) {
            isEmpty = true;
        }

        final UP_WI_Location type = types[position];
        ProjectLocations loc = Helper_ProjectLocations.getProjectLocationsForId(context, type.getLocid());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.audit_unfinished_sections, parent, false);

        TextView vName = (TextView) rowView.findViewById(R.id.section_name);
        ImageView vLocIcon = (ImageView) rowView.findViewById(R.id.section_image);
        // Color.parseColor needs a valid colour string here; every row's icon gets the same tint.
        vLocIcon.setColorFilter(Color.parseColor(cState.getColour_dark()));
        LinearLayout vWrapper = (LinearLayout) rowView.findViewById(R.id.section_wrapper);

        if (vName != null) {
            // The fallback text is set first and replaced only when the location lookup succeeds,
            // so a missing location still yields a labelled row.
            vName.setText(context.getResources().getString(R.string.PX_broken));

            if (loc != null) {
                vName.setText(loc.getName());
            }
        }

        if (vWrapper != null) {
            // The tag is the raw location id from the inspection record, set even when no stored
            // location matched it.
            vWrapper.setTag(type.getLocid());
        }

        return rowView;
    }


    /**
     * Every row is produced by getCustomView.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }


}
