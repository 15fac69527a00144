/*
 * Shows sub-classification upload records as rows with a name label, an included checkbox and an
 * optional extra text field, saving every change to storage as it happens. Each bind reuses the
 * row's ViewHolder and finds the setup record by the item's type id. That record gives the name,
 * the colours and whether the extra field is shown; the bind then sets the checkbox, the text and
 * the handlers. Ticking the box stores the included flag, and leaving the extra field stores its
 * text and marks the item included. Each handler changes the list item and the stored record,
 * reloaded by local id, and binds and handlers both reuse the cl field.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_sub_classification;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_sub_classification;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_SubClassificationAdapter extends BaseAdapter {

    Context context;
    int Layout;
    /**
     * Caller's list. The handlers change its items in place alongside storage.
     */
    ArrayList<UP_EIR_sub_classification> subclassificationsList;
    UP_EIR_sub_classification cl;

    public UP_SubClassificationAdapter(Context c, int Resource, ArrayList<UP_EIR_sub_classification> pCList) {

        subclassificationsList=pCList;
        context=c;
        Layout=Resource;

    }

    @Override
    public int getCount() {
        return subclassificationsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only a null convertView is inflated. Otherwise the holder comes back from the row's tag, so
     * child lookups happen once per row.
     */
    public View getCustomView(final int position , View convertView, ViewGroup parent, boolean isItemView){

        cl= subclassificationsList.get(position);

        final ViewHolder holder;
        if(convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(Layout, parent, false);
            holder = new ViewHolder();

            holder.vName = convertView.findViewById(R.id.name);
            holder.vIncluded = convertView.findViewById(R.id.included);
            holder.vExtra = convertView.findViewById(R.id.extra);
            holder.lMaster = convertView.findViewById(R.id.LinearLayout1);
            convertView.setTag(holder);
        }


        else{

            holder = (ViewHolder) convertView.getTag();
        }



///////////////////////////////////////////////////
//  Looks Up The Sub Classification Setup Record //
///////////////////////////////////////////////////



        EIR_SetupSubClassification iDataJoined = Helper_EIR_SetupSubClassification.getID(context,cl.getTypeid());
        // With no setup record, the name, colours and extra field visibility stay as a recycled
        // row last had them.
        if (iDataJoined != null){
            holder.vName.setText(iDataJoined.getName());

            ConnectionState mState = util_Persist.retrieveConnectionState(context);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            // Color.parseColor throws IllegalArgumentException if the saved colour string does not
            // parse.
            gd.setColor(Color.parseColor(mState.getColour_light()));
            holder.vName.setBackground(gd);
            holder.vName.setTextColor(Color.parseColor(mState.getColour_dark()));

            // A positive extra option shows the field. Zero or below hides it with GONE.
            if (iDataJoined.getExtraOption() > 0) {

                holder.vExtra.setVisibility(View.VISIBLE);
            } else {

                holder.vExtra.setVisibility(View.GONE);
            }
        }



        // Any positive included value ticks the box, e.g. 1 ticks it and 0 clears it.
        if(cl.getIncluded()>0){

            holder.vIncluded.setChecked(true);
        }else{

            holder.vIncluded.setChecked(false);
        }

        // Clearing focus fires the previous bind's focus listener while the view's id and tag
        // still name the old item. Text typed before the row was recycled is therefore saved to
        // that item, not to the one bound now.
        if (holder.vExtra.hasFocus()) {
            holder.vExtra.clearFocus();
        }
        // The row position is stored as the view id for the focus listener to index the list. This
        // overwrites the layout id, so later lookups go through the holder.
        holder.vExtra.setId(position);
        holder.vExtra.setTag(subclassificationsList.get(position).getLocalId());
        holder.vIncluded.setTag(subclassificationsList.get(position).getLocalId());
        // The text shown is the in-memory extra value, which the focus listener updates, so typed
        // text survives scrolling.
        holder.vExtra.setText(subclassificationsList.get(position).getExtra());


        holder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Saving happens only on blur. Any blur, even with an empty field, marks the item
                // included and ticks the box.
                if(!hasFocus){
                    final int lPosition = v.getId();
                    EditText Caption = (EditText) v;
                    subclassificationsList.get(lPosition).setExtra(Caption.getText().toString());

                    subclassificationsList.get(lPosition).setIncluded(1);
                    holder.vIncluded.setChecked(true);

                    int id = (int) holder.vExtra.getTag();
                    // The record is reloaded by the local id from the tag before the extra text
                    // and included flag are set on it and saved.
                    cl = Helper_UP_EIR_sub_classification.getID(context,id);
                    cl.setExtra(Caption.getText().toString());
                    cl.setIncluded(1);
                    Helper_UP_EIR_sub_classification.Update(context,cl);

                }
            }

        });

        holder.vIncluded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = (int) holder.vIncluded.getTag();
                cl = Helper_UP_EIR_sub_classification.getID(context,id);
                CheckBox checkBox = (CheckBox)v;
                // The CheckBox has already toggled by the time onClick runs, so isChecked is the
                // user's new choice.
                if(checkBox.isChecked()){
                    subclassificationsList.get(position).setIncluded(1);
                    holder.vIncluded.setChecked(true);
                    cl.setIncluded(1);
                } else {
                    subclassificationsList.get(position).setIncluded(0);
                    holder.vIncluded.setChecked(false);
                    cl.setIncluded(0);
                }
                // Saves the reloaded record with only its included flag changed by this handler.
                Helper_UP_EIR_sub_classification.Update(context,cl);
            }
        });

        return convertView;

    }



    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {


        return getCustomView(position,convertView,parent,false);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        return getCustomView(position,convertView,parent,true);

    }

/////////////////////////////////////
// Incident Report Holder          //
/////////////////////////////////////

    public static class ViewHolder{

        TextView vName;
        CheckBox vIncluded;
        LinearLayout lMaster;
        public EditText vExtra;
    }

}
