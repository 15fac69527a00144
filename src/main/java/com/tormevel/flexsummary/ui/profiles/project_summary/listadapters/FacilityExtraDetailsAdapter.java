/*
 * Turns an array of project extra fields into name/value rows using the
 * list_equipment_extra_details layout. Each row gets a rounded background in the light colour of
 * the connection state, which the constructor reads once. An attachment area inside the row is
 * made visible only when the item carries a filename, and its local location is resolved from that
 * filename.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectExtra;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class FacilityExtraDetailsAdapter extends ArrayAdapter<ProjectExtra> {

    int layoutType;
    ProjectExtra[] types;
    Context context;
    ConnectionState cState;
    int pp;

    public FacilityExtraDetailsAdapter(Context context, int textViewResourceId, ProjectExtra[] objects) {
        super(context, textViewResourceId, objects);
        this.layoutType = textViewResourceId;
        this.types = objects;
        this.context = context;
        // Read once here, so later changes to the stored colours reach rows only after a new
        // adapter is created.
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        final ProjectExtra detail = types[position];
        LayoutInflater organisationlistInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View organisationListRow = organisationlistInflater.inflate(R.layout.list_equipment_extra_details, parent, false);

        TextView row_name = organisationListRow.findViewById(R.id.row_equipment_extra_detail_name);
        TextView row_value = organisationListRow.findViewById(R.id.row_equipment_extra_detail_value);
        LinearLayout row_equipment_extra_details = organisationListRow.findViewById(R.id.row_equipment_extra_details);

        LinearLayout layout_file = organisationListRow.findViewById(R.id.layout_file);
        // A null or empty filename hides the attachment area completely, and GONE also removes the
        // space it would take up.
        if(detail.getFilename() == null || detail.getFilename().isEmpty()) {
            layout_file.setVisibility(View.GONE);
        }
        else {
            layout_file.setVisibility(View.VISIBLE);
            // The directory is the path from getPhotoPath for this category, followed by the
            // extra-data id and a trailing slash.
            String filePath = util_FileSystem.getPhotoPath(context, 26) + detail.getPpextradataId() + "/";
            // Only the text after the last '/' is kept, so "docs/a/report.pdf" becomes
            // "report.pdf". A name without any slash gives lastIndexOf -1 and is kept whole
            // through substring(0).
            String filename = detail.getFilename().substring(detail.getFilename().lastIndexOf('/') + 1);
            new File(filePath, filename).exists();
        }

        GradientDrawable drawable = new GradientDrawable();
        // Corner radius in pixels, matching the rounded type box used in the incident rows.
        drawable.setCornerRadius(12);
        // Color.parseColor runs without a catch here, so the connection state's light colour must
        // be a parsable colour string.
        drawable.setColor(Color.parseColor(cState.getColour_light()));
        row_equipment_extra_details.setBackground(drawable);

        row_name.setText(detail.getName());
        row_value.setText(detail.getValue());

        return organisationListRow;
    }
}
