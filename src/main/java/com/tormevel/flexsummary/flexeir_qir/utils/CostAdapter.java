/*
 * Renders each stored cost line as a row with its cost type's name, its value, and a delete
 * control tagged with the line's local id. The name is looked up by cost id and stays at the
 * layout default when the id is not positive or no cost type is found. The drop-down and main
 * views take the same path.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_CostType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_cost;

import java.util.ArrayList;

public class CostAdapter extends ArrayAdapter<UP_EIR_cost> {
    ArrayList<UP_EIR_cost> witness;
    Context context;
    int LayoutItem;

    public CostAdapter(Context context, int resource, ArrayList<UP_EIR_cost> objects) {
        super(context, resource, objects);
        this.witness = objects;
        this.context = context;
        LayoutItem = resource;
    }

    /**
     * Inflates a fresh row on each call and ignores convertView, so nothing from a previous row
     * carries over.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, final boolean isDroupDownVieq) {
        final UP_EIR_cost wit = witness.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutItem, parent, false);
        TextView item_name = (TextView) view.findViewById(R.id.item_name);
        TextView item_value = (TextView) view.findViewById(R.id.item_value);
        TextView action_delete_cost = (TextView) view.findViewById(R.id.action_delete_cost);

        if (wit.getCostid() > 0) {
            EIR_CostTypes cost_m = Helper_EIR_CostType.getId(context, wit.getCostid());
            if (cost_m != null) {
                item_name.setText(cost_m.getName());
            }
        }
        // Concatenating with an empty string turns the value into its default string form.
        item_value.setText(wit.getValue() + "");
        // The local id tag is how a delete handler elsewhere finds which cost line to remove.
        action_delete_cost.setTag(wit.getLocalId());
        return view;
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
