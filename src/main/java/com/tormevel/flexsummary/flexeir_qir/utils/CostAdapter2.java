/*
 * Lists cost types by name in a row that uses the same view ids as CostAdapter's rows, hiding the
 * value and delete views because a cost type has neither. Each call inflates a new row from the
 * resource given to the constructor, and the drop-down and main views share that path.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_CostTypes;

import java.util.ArrayList;

public class CostAdapter2 extends ArrayAdapter<EIR_CostTypes> {
    ArrayList<EIR_CostTypes> witness;
    Context context;
    int LayoutItem;

    public CostAdapter2(Context context, int resource, ArrayList<EIR_CostTypes> objects) {
        super(context, resource, objects);
        this.witness = objects;
        this.context = context;
        LayoutItem = resource;
    }

    /**
     * convertView is ignored, so each call inflates a new row and always sets the name from this
     * position's cost type.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, final boolean isDroupDownVieq) {
        final EIR_CostTypes wit = witness.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutItem, parent, false);
        TextView item_name = (TextView) view.findViewById(R.id.item_name);
        TextView item_value = (TextView) view.findViewById(R.id.item_value);
        TextView action_delete_cost = (TextView) view.findViewById(R.id.action_delete_cost);

        item_name.setText(wit.getName());
        // GONE rather than INVISIBLE, so the hidden views take no space in the row.
        item_value.setVisibility(View.GONE);
        action_delete_cost.setVisibility(View.GONE);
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
