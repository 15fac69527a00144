/*
 * Supplies rows for a list or spinner of environmental types, each row with a name, an included
 * checkbox and an optional extra text field. The name, its colours and the visibility of the extra
 * field come from the setup record matched by the entry's typeid, while the check state and text
 * come from the entry. Leaving the text field or clicking the box writes the change into the
 * in-memory list and then into the stored record found by the entry's local id. getView and
 * getDropDownView both build rows through getCustomView, and the listeners find their row from the
 * field's view id, which holds the position, and the tags, which hold the local id.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupEnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_EnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupEnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_EnvironmentalType;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_EnvironmentalAdapter extends BaseAdapter {
    ArrayList<UP_IR_EnvironmentalType> types;
    Context context;
    int Layout;
    /**
     * Scratch field shared by every row: each bind sets it to the list element, and each listener
     * then overwrites it with the stored record it saves.
     */
    UP_IR_EnvironmentalType en;

    public UP_EnvironmentalAdapter(Context c, int l, ArrayList<UP_IR_EnvironmentalType> TypesIn) {
        types = TypesIn;
        context = c;
        Layout = l;
    }

    public int getCount() {
        return types.size();
    }

    /**
     * Returns the boxed position, not the environmental entry at that position.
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


        en = types.get(position);
        ViewHolder holder;
        // A new row is inflated only when there is none to reuse; its child views are looked up
        // once and cached in a holder kept as the row's tag.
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

        IR_SetupEnviromentalType ds = Helper_IR_SetupEnviromentalType.getID(context, en.getTypeid());
        if(ds != null){
            holder.vName.setText(ds.getName());
            // The connection state is read again on each bind, and each row gets its own rounded
            // drawable in the light colour with dark text.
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

        // Any included value above zero shows as ticked; zero or a negative value shows as clear.
        if(en.getIncluded() > 0){
            holder.vIncluded.setChecked(true);
        }else{
            holder.vIncluded.setChecked(false);
        }

        // Clearing focus first lets the previous binding's focus listener save its text under the
        // old position and local id before they are replaced below.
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
                    // The view id holds the position from the field's latest bind, and that
                    // position selects the list entry to update.
                    final int position = v.getId();
                    final EditText Caption = (EditText) v;
                    types.get(position).setExtra(Caption.getText().toString());
                    types.get(position).setIncluded(1);

                    int aLocalID = (int)finalHolder.vExtra.getTag();
                    finalHolder.vIncluded.setChecked(true);
                    en = Helper_UP_IR_EnviromentalType.getID(context, aLocalID);
                    en.setExtra(Caption.getText().toString());
                    en.setIncluded(1);
                    Helper_UP_IR_EnviromentalType.Update(context,en);

                }
            }
        });



        holder.vIncluded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                int aLocalID = (int)finalHolder.vIncluded.getTag();
                en = Helper_UP_IR_EnviromentalType.getID(context, aLocalID);

                CheckBox cb = (CheckBox) v;

                // onClick runs after the box has toggled, so isChecked gives the new state; for
                // example, clearing a ticked box writes 0 to both the list entry and the stored
                // record, and the update after the branch saves it.
                if(cb.isChecked()){
                    types.get(position).setIncluded(1);
                    finalHolder.vIncluded.setChecked(true);
                    en.setIncluded(1);
                }else{
                    types.get(position).setIncluded(0);
                    finalHolder.vIncluded.setChecked(false);
                    en.setIncluded(0);
                }

                Helper_UP_IR_EnviromentalType.Update(context,en);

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
