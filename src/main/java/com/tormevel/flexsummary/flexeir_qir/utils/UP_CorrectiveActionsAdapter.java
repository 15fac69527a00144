/*
 * Supplies rows for a list or spinner of corrective actions, each row with a name, an included
 * checkbox and an optional extra text field. The name, its colours and whether the extra field
 * shows come from the setup record matched by the action's caid, while the check state and text
 * come from the action itself. Leaving the text field or clicking the box writes the change into
 * the in-memory list and then into the stored record found by the action's local id. getView and
 * getDropDownView share one row builder, and both listeners find their row through the position
 * kept as the field's view id and the local id kept in the tags.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_CorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_CorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_CorrectiveActionsAdapter extends BaseAdapter {
    ArrayList<UP_EIR_CorrectiveActions> types;
    Context context;
    int Layout;
    /**
     * Shared scratch field: each bind sets it to the current list element, and each listener then
     * replaces it with the stored record it updates.
     */
    UP_EIR_CorrectiveActions ca;

    public UP_CorrectiveActionsAdapter(Context c, int l, ArrayList<UP_EIR_CorrectiveActions> TypesIn) {
        types = TypesIn;
        context = c;
        Layout = l;
    }

    public int getCount() {
        return types.size();
    }

    /**
     * Returns the position boxed as an Integer rather than the action at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent, boolean show_editText) {


        ca = types.get(position);
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its views are
        // cached in a holder kept as the row's tag; a reused row gets its holder back from that
        // tag and skips the lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(Layout, parent, false);
            holder = new ViewHolder();
            holder.vName = (TextView)convertView.findViewById(R.id.name);
            holder.vIncluded = (CheckBox)convertView.findViewById(R.id.included);
            holder.vExtra =  (EditText) convertView.findViewById(R.id.extra);
            holder.injuryMaster = (LinearLayout)convertView.findViewById(R.id.LinearLayout1);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        EIR_SetupCorrectiveActions ds = Helper_EIR_SetupCorrectiveActions.getID(context, ca.getCaid());
        if(ds != null){
            holder.vName.setText(ds.getName());
            // Colours are read from the saved connection state on every bind and applied to a new
            // rounded drawable for each row.
            ConnectionState cs = util_Persist.retrieveConnectionState(this.context);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cs.getColour_light()));
            holder.vName.setBackground(shape);
            holder.vName.setTextColor(Color.parseColor(cs.getColour_dark()));
            if(ds.getExtraOption() > 0){
                holder.vExtra.setVisibility(View.VISIBLE);
            }else{
                holder.vExtra.setVisibility(View.GONE);
            }
        }

        if(ca.getIncluded() > 0){
            holder.vIncluded.setChecked(true);
        }else{
            holder.vIncluded.setChecked(false);
        }

        // Focus is cleared before the id, tags and text change so that the focus listener from the
        // previous binding fires while it still points at the old row, saving text typed in a
        // reused row to that row and not the new one.
        if (holder.vExtra.hasFocus()) {
            holder.vExtra.clearFocus();
        }
        holder.vExtra.setId(position);
        holder.vExtra.setTag(types.get(position).getLocalId());
        holder.vIncluded.setTag(types.get(position).getLocalId());


        holder.vExtra.setText(types.get(position).getExtra());
        final ViewHolder finalHolder = holder;
        holder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The position comes from the view id and not the captured parameter, so it
                    // always matches the row the field was last bound to.
                    final int position = v.getId();
                    final EditText Caption = (EditText) v;
                    types.get(position).setExtra(Caption.getText().toString());
                    types.get(position).setIncluded(1);

                    int aLocalID = (int)finalHolder.vExtra.getTag();
                    finalHolder.vIncluded.setChecked(true);
                    ca = Helper_UP_EIR_CorrectiveActions.getID(context, aLocalID);
                    ca.setExtra(Caption.getText().toString());
                    ca.setIncluded(1);
                    Helper_UP_EIR_CorrectiveActions.Update(context,ca);

                }
            }
        });



        holder.vIncluded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                int aLocalID = (int)finalHolder.vIncluded.getTag();
                ca = Helper_UP_EIR_CorrectiveActions.getID(context, aLocalID);

                CheckBox cb = (CheckBox) v;

                // The click has already toggled the box, so this branch copies its new state into
                // both the list item and the stored record, 1 when ticked and 0 when cleared, and
                // the single update after it saves that record.
                if(cb.isChecked()){
                    types.get(position).setIncluded(1);
                    finalHolder.vIncluded.setChecked(true);
                    ca.setIncluded(1);
                }else{
                    types.get(position).setIncluded(0);
                    finalHolder.vIncluded.setChecked(false);
                    ca.setIncluded(0);
                }

                Helper_UP_EIR_CorrectiveActions.Update(context,ca);

            }
        });


        return convertView;
    }

    public static class ViewHolder {
        TextView vName;
        public EditText vExtra;
        CheckBox vIncluded;
        LinearLayout injuryMaster;
    }
}
