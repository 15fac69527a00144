/*
 * Shows a checklist of extra incident details in which each row pairs a setup-defined label with
 * an include checkbox and an optional free-text field, and writes every change straight back to
 * storage. getView and getDropDownView share getCustomView, which reuses recycled rows through a
 * ViewHolder kept in the row tag. The label text and whether the text field shows come from the
 * setup record found by the detail's type id, and label colours come from the persisted connection
 * state. Each edit updates both the in-memory list item and a freshly fetched stored record, which
 * is then saved.
 */
package com.tormevel.flexsummary.flexir.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupExtraInfo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_extradetails;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupExtraInformation;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_extradetails;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_extraDetailsAdapter extends BaseAdapter {

    /**
     * Holds a row's child views in the row tag so a recycled row skips the findViewById calls.
     */
    public static class ViewHolder {
        TextView vName;
        CheckBox vIncluded;
        public EditText vExtra;
        LinearLayout lMaster;
    }

    ArrayList<UP_IR_extradetails> detailsList;
    Context context;
    int layoutElement;
    /**
     * Shared reference overwritten by each bind and each listener, so it only means the most
     * recently bound or edited record.
     */
    UP_IR_extradetails currentDetails;

    @Override
    public int getCount() {
        return detailsList.size();
    }

    /**
     * Returns the position itself as an Integer, not the detail record.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public UP_extraDetailsAdapter(Context _context, int _layoutResourceId, ArrayList<UP_IR_extradetails> _list ) {
        this.detailsList = _list;

        this.context = _context;
        this.layoutElement = _layoutResourceId;
    }

    /**
     * Reuses convertView when given; the boolean flag is not read, so list and drop-down rows
     * match.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent, boolean urls) {
        currentDetails = detailsList.get(position);

        //Create a view holder
        final ViewHolder holder;

        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutElement, parent, false);
            holder = new ViewHolder();

            holder.vName = row.findViewById(R.id.name);
            holder.vIncluded = row.findViewById(R.id.included);
            holder.vExtra = row.findViewById(R.id.extra);
            holder.lMaster = row.findViewById(R.id.LinearLayout1);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();

        }
        // With no setup record for the type id, the label, colours and field visibility keep
        // whatever the recycled row showed last.
        IR_SetupExtraInformation extraInformation = Helper_IR_SetupExtraInfo.getID(context, currentDetails.getTypeid());
        if (extraInformation != null) {
            holder.vName.setText(extraInformation.getName());
            ConnectionState connState = util_Persist.retrieveConnectionState(this.context);
            GradientDrawable bg_extrainformation = new GradientDrawable();
            bg_extrainformation.setCornerRadius(12);
            // Both colour strings go through Color.parseColor, so they must be in a form it
            // accepts, such as "#RRGGBB", or it throws.
            bg_extrainformation.setColor(Color.parseColor(connState.getColour_light()));
            holder.vName.setBackground(bg_extrainformation);
            holder.vName.setTextColor(Color.parseColor(connState.getColour_dark()));

            // An extraOption above zero shows the text field; zero or below hides it with GONE so
            // it takes no space.
            if (extraInformation.getExtraOption() > 0) {
                holder.vExtra.setVisibility(View.VISIBLE);
            } else {
                holder.vExtra.setVisibility(View.GONE);
            }
        }
        if (currentDetails.getIncluded() > 0) {
            holder.vIncluded.setChecked(true);
        } else {
            holder.vIncluded.setChecked(false);
        }

        // Clearing focus before rebinding fires the old focus listener while the field still
        // carries the previous item's id and tag, so text typed into a recycled row is saved to
        // its former item, not the new one.
        if (holder.vExtra.hasFocus()) {
            holder.vExtra.clearFocus();
        }
        // The view id is replaced by the position so the focus listener can read it back from v;
        // the holder keeps the reference, so losing R.id.extra does not affect reuse.
        holder.vExtra.setId(position);

        // Both tags hold the stored record's local id, read back later with an (int) cast, so the
        // value must box to Integer.
        holder.vExtra.setTag(detailsList.get(position).getLocalId());
        holder.vIncluded.setTag(detailsList.get(position).getLocalId());

        holder.vExtra.setText(detailsList.get(position).getExtra());

        // Saving happens on focus loss, not per keystroke: the list item and the stored record
        // both get the text and included = 1 and the checkbox is ticked, so leaving the field,
        // even empty, marks the detail as included.
        holder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    final int position = v.getId();
                    final EditText Caption = (EditText) v;
                    detailsList.get(position).setExtra(Caption.getText().toString());
                    detailsList.get(position).setIncluded(1);

                    int dataID = (int)holder.vExtra.getTag();
                    currentDetails = Helper_UP_IR_extradetails.getID(context,dataID);
                    holder.vIncluded.setChecked(true);

                    currentDetails.setExtra(Caption.getText().toString());
                    currentDetails.setIncluded(1);
                    Helper_UP_IR_extradetails.Update(context, currentDetails);


                }
            }
        });


        // CheckBox toggles itself before this listener runs, so isChecked is the new state; it is
        // mirrored as 1 or 0 into the item at the bound position and into the stored record.
        holder.vIncluded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int dataID = (int)holder.vIncluded.getTag();
                currentDetails = Helper_UP_IR_extradetails.getID(context,dataID);

                if (((CheckBox) v).isChecked()) {
                    detailsList.get(position).setIncluded(1);
                    holder.vIncluded.setChecked(true);
                    currentDetails.setIncluded(1);
                } else {
                    detailsList.get(position).setIncluded(0);
                    holder.vIncluded.setChecked(false);
                    currentDetails.setIncluded(0);
                }
                // The stored record is saved on every click, whether checked or not.
                Helper_UP_IR_extradetails.Update(context,currentDetails);

            }
        });

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }

}
