/*
 * Binds each stored confirmation to a row that shows its setup name, three radio answers and, when
 * the setup asks for it, a free-text field, and writes every change straight to the upload store.
 * Rows are recycled through ViewHolder, and every bind replaces the row's listeners with ones that
 * hold that bind's holder and position. The conf field is shared by binding and all listeners:
 * each handler reloads it by local id before updating, and binding sets it back to its row's entry
 * before reading the checked state. Radio clicks update both the in-memory list and the store,
 * then redraw with notifyDataSetChanged.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupConfirmation;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_confirmation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupConfirmation;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_confirmation;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ConfirmationAdapter extends BaseAdapter {

    Context context;
    int Layout;

    ArrayList<UP_EIR_confirmation> confirmations;
    /**
     * Shared scratch reference: whichever of binding or a listener ran last decides what it holds,
     * so each user assigns it before reading it.
     */
    UP_EIR_confirmation conf;
    /**
     * Result codes stored on each confirmation; the switch at the end of binding maps each one to
     * exactly one checked button, and any other value leaves the buttons as the recycled row had
     * them.
     */
    public static final int IR_ANSWER_NA = 0;
    public static final int IR_ANSWER_FAIL = 1;
    public static final int IR_ANSWER_POSITIVE = 2;


    public ConfirmationAdapter(Context context, int layoutres, ArrayList<UP_EIR_confirmation> confirmations) {
        this.confirmations = confirmations;
        this.context = context;
        this.Layout = layoutres;
    }


    @Override
    public int getCount() {
        return confirmations.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the confirmation, so callers must index the list they
        // passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given and finds child views only on first inflation, so every
     * field set below must be set on each bind, since a recycled row still shows its previous
     * confirmation.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent, final boolean isDroupDownVieq) {
        conf = confirmations.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(Layout, parent, false);
            holder = new ViewHolder();
            holder.vName = (TextView) convertView.findViewById(R.id.check_title);
            holder.vExtra = (EditText) convertView.findViewById(R.id.result_edit_text);
            holder.confMaster = (LinearLayout) convertView.findViewById(R.id.LinearLayout1);
            holder.vGood = (RadioButton) convertView.findViewById(R.id.question_good);
            holder.vNA = (RadioButton) convertView.findViewById(R.id.question_na);
            holder.vBad = (RadioButton) convertView.findViewById(R.id.question_bad);

            holder.vGoodWrapper = (LinearLayout) convertView.findViewById(R.id.question_good_wrapper);
            holder.vNaWrapper = (LinearLayout) convertView.findViewById(R.id.question_na_wrapper);
            holder.vBadWrapper = (LinearLayout) convertView.findViewById(R.id.question_bad_wrapper);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A focused field still belongs to its old row: its text is saved there first, and conf is
        // read again for this position because the focus listener replaces it.
        if (holder.vExtra.hasFocus()) {
            holder.vExtra.getOnFocusChangeListener().onFocusChange(holder.vExtra, false);
            conf = confirmations.get(position);
        }

        // Looked up by master id; when no setup record is found, the title, colours and
        // extra-field visibility keep whatever the recycled row last showed.
        final EIR_SetupConfirmation confirmation = Helper_EIR_SetupConfirmation.getID(context, conf.getMasterid());
        if (confirmation != null) {
            holder.vName.setText(confirmation.getName());
            // Colours are re-read and parsed on every bind, and Color.parseColor throws on a
            // string it cannot read.
            ConnectionState cState = util_Persist.retrieveConnectionState(context);
            GradientDrawable custom_back_header = new GradientDrawable();
            custom_back_header.setCornerRadius(12);
            custom_back_header.setColor(Color.parseColor(cState.getColour_light()));
            holder.vName.setBackground(custom_back_header);
            holder.vName.setTextColor(Color.parseColor(cState.getColour_dark()));
            // Any positive extra option shows the text field; zero or less removes it from the
            // layout.
            if (confirmation.getExtraOption() > 0) {
                holder.vExtra.setVisibility(View.VISIBLE);
            } else {
                holder.vExtra.setVisibility(View.GONE);
            }
        }

        // The edit text id carries the list position for the focus listener
        holder.vExtra.setId(position);


        // Each control's tag is the confirmation's local id, which its listener casts back to int
        // to load the stored record.
        holder.vExtra.setTag(confirmations.get(position).getLocalId());
        holder.vGood.setTag(confirmations.get(position).getLocalId());
        holder.vNA.setTag(confirmations.get(position).getLocalId());
        holder.vBad.setTag(confirmations.get(position).getLocalId());
        // The text shown comes from the in-memory list, which the focus listener updates each time
        // the field loses focus.
        holder.vExtra.setText(confirmations.get(position).getExtra());
        // On focus loss the text is saved twice: into the list entry at the position held in the
        // view id, and into the stored record found by the tag. This way later rebinds and the
        // store see the same text.
        holder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    final int position = v.getId();
                    final EditText Caption = (EditText) v;
                    confirmations.get(position).setExtra(Caption.getText().toString());
                    int id = (int) holder.vExtra.getTag();
                    conf = Helper_UP_EIR_confirmation.getID(context, id);
                    conf.setExtra(Caption.getText().toString());

                    Helper_UP_EIR_confirmation.Update(context, conf);
                }
            }
        });

        holder.vGood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int id = (int) holder.vGood.getTag();
                conf = Helper_UP_EIR_confirmation.getID(context, id);
                // The update runs only when the button is checked after the click.
                boolean isClick = ((RadioButton) v).isChecked();
                if (isClick) {
                    // List and store are updated together so that the redraw that follows shows
                    // the answer that was saved, and each of the three handlers clears the other
                    // two buttons by hand.
                    confirmations.get(position).setResult(IR_ANSWER_POSITIVE);
                    holder.vGood.setChecked(true);
                    holder.vBad.setChecked(false);
                    holder.vNA.setChecked(false);
                    conf.setResult(IR_ANSWER_POSITIVE);

                    Helper_UP_EIR_confirmation.Update(context, conf);
                    // Redraws the visible rows, which rebinds them from the list.
                    notifyDataSetChanged();
                }
            }
        });


        // Same flow as the good button, but it saves IR_ANSWER_NA.
        holder.vNA.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int id = (int) holder.vNA.getTag();
                conf = Helper_UP_EIR_confirmation.getID(context, id);
                boolean isClick = ((RadioButton) v).isChecked();

                if (isClick) {
                    confirmations.get(position).setResult(IR_ANSWER_NA);
                    holder.vNA.setChecked(true);
                    holder.vGood.setChecked(false);
                    holder.vBad.setChecked(false);
                    conf.setResult(IR_ANSWER_NA);

                    Helper_UP_EIR_confirmation.Update(context, conf);
                    notifyDataSetChanged();
                }
            }
        });

        // Same flow, but it saves IR_ANSWER_FAIL.
        holder.vBad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int id = (int) holder.vBad.getTag();
                conf = Helper_UP_EIR_confirmation.getID(context, id);
                boolean isClick = ((RadioButton) v).isChecked();
                if (isClick) {
                    confirmations.get(position).setResult(IR_ANSWER_FAIL);
                    holder.vBad.setChecked(true);
                    holder.vGood.setChecked(false);
                    holder.vNA.setChecked(false);
                    conf.setResult(IR_ANSWER_FAIL);

                    Helper_UP_EIR_confirmation.Update(context, conf);
                    notifyDataSetChanged();
                }
            }
        });

        // Here conf holds this position's list entry, so the buttons show the in-memory answer;
        // for example, a result of 1 checks only the bad button.
        int result = conf.getResult();
        switch (result) {
            case IR_ANSWER_NA:
                holder.vNA.setChecked(true);
                holder.vGood.setChecked(false);
                holder.vBad.setChecked(false);

                break;
            case IR_ANSWER_FAIL:
                holder.vBad.setChecked(true);
                holder.vGood.setChecked(false);
                holder.vNA.setChecked(false);

                break;
            case IR_ANSWER_POSITIVE:
                holder.vGood.setChecked(true);
                holder.vNA.setChecked(false);
                holder.vBad.setChecked(false);

                break;
        }





        return convertView;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }


    /**
     * Caches one row's views in the row's tag so that recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {

        TextView vName;
        RadioButton vGood;
        RadioButton vNA;
        RadioButton vBad;
        LinearLayout confMaster;
        LinearLayout vGoodWrapper;
        LinearLayout vNaWrapper;
        LinearLayout vBadWrapper;

        public EditText vExtra;

    }

}
