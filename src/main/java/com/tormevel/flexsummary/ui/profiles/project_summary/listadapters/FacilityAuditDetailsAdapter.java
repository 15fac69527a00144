/*
 * Turns an array of audit section results into list rows, each showing the section name and its
 * percentage score on a coloured status bar. getView hands every call to getCustomView. That
 * method indexes the array kept in `types` by position and inflates a new
 * audit_history_details_item row. It then fills the row and picks a green, orange or red
 * background from the score band.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_SectionDetails;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class FacilityAuditDetailsAdapter extends ArrayAdapter<IA_SectionDetails> {

    int layoutType;
    /**
     * Same array handed to the superclass, so the adapter's count and the positions passed to
     * getCustomView stay within its bounds.
     */
    IA_SectionDetails[] types;
    Context context;
    ConnectionState cState;
    int pp;

    public FacilityAuditDetailsAdapter(Context context, int textViewResourceId, IA_SectionDetails[] objects) {
        super(context, textViewResourceId, objects);
        this.layoutType = textViewResourceId;
        this.types = objects;
        this.context = context;
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        final IA_SectionDetails detail = types[position];
        LayoutInflater organisationlistInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row layout is fixed here, and only its row_name and row_score views are looked up
        // below.
        View organisationListRow = organisationlistInflater.inflate(R.layout.audit_history_details_item, parent, false);
        TextView row_name = organisationListRow.findViewById(R.id.row_name);
        TextView row_score = organisationListRow.findViewById(R.id.row_score);

        row_name.setText(detail.getSectionname());

        // Java's double-to-string conversion gives texts such as "85.0 %" or "72.5 %" below.
        double score = detail.getScore();

        // Three bands: 80 or more is green, above 60 and below 80 is orange, and 60 or less is
        // red. For example, 80.0 shows green, 70.5 orange and exactly 60.0 red, because the orange
        // test is strictly greater than 60.
        if(score >= 80){
            row_score.setText(score + " %");
            row_score.setBackgroundResource(R.drawable.status_bar_green);
        }
        else if(score < 80 && score > 60){
            row_score.setText(score + " %");
            row_score.setBackgroundResource(R.drawable.status_bar_orange);
        }
        else{
            row_score.setText(score + " %");
            row_score.setBackgroundResource(R.drawable.status_bar_red);
        }

        return organisationListRow;
    }
}
