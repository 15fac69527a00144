/*
 * Lists an incident's corrective actions with their setup names, an inclusion checkbox and an
 * optional free-text field, for both plain list and drop-down use. One method builds every row,
 * reusing convertView through a tag-held ViewHolder, so a reused view gets fresh listeners on each
 * bind. Edits update both the in-memory list entry and the upload record fetched by local id, and
 * that record is saved at once.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_CorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_CorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_CorrectiveActionsAdapter extends BaseAdapter {

    Context context;
    ArrayList<UP_IR_CorrectiveActions> types;
    /**
     * Shared scratch field: it is set to the row being bound, then overwritten by the listeners
     * with the fetched upload record.
     */
    UP_IR_CorrectiveActions ca;
    int Layout;

    public UP_CorrectiveActionsAdapter(Context context, int Res, ArrayList<UP_IR_CorrectiveActions> itemlist) {
        super();
        types = itemlist;
        this.context = context;
        this.Layout = Res;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    /**
     * Returns the position itself rather than the corrective action, so callers get an Integer.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //view holder class
    public static class ViewHolder {
        TextView vName;
        CheckBox vIncluded; //This is basically the primary field.
        public EditText vExtra;
        LinearLayout injuryMaster;

    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }

    /**
     * Serves both getView and getDropDownView. Colours are read again from the stored connection
     * state for every row whose setup record exists.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent, boolean mainView) {
        final ViewHolder holder;
        ca = types.get(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(this.Layout, parent, false);

            holder = new ViewHolder();
            holder.vName = (TextView) convertView.findViewById(R.id.name);
            holder.vIncluded = (CheckBox) convertView.findViewById(R.id.included);
            holder.vExtra = (EditText) convertView.findViewById(R.id.extra);

            holder.injuryMaster = (LinearLayout) convertView.findViewById(R.id.LinearLayout1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If no setup record matches the caid, the name, colours and extra-field visibility keep
        // whatever the reused or new view already had.
        IR_SetupCorrectiveActions i = Helper_IR_SetupCorrectiveActions.getID(context, ca.getCaid());
        if (i != null) {
            holder.vName.setText(i.getName());

            ConnectionState cState = util_Persist.retrieveConnectionState(context);

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_light()));
            holder.vName.setBackground(shape);
            holder.vName.setTextColor(Color.parseColor(cState.getColour_dark()));

            if (i.getExtraOption() > 0) {
                holder.vExtra.setVisibility(View.VISIBLE);
            } else {
                holder.vExtra.setVisibility(View.GONE);
            }
        }


        if (ca.getIncluded() > 0) {
            holder.vIncluded.setChecked(true);
        } else {
            holder.vIncluded.setChecked(false);
        }

        final ViewHolder h = holder;
        // A reused view may still hold focus from its old row. Clearing focus here fires the old
        // focus listener while the view's id and tag still name that row, so the typed text is
        // saved to the right item. Doing this after setId and setTag would write the old text into
        // the new row.
        if (h.vExtra.hasFocus()) {
            h.vExtra.clearFocus();
        }
        // The position becomes the view id so the focus listener can index types.
        h.vExtra.setId(position);


        h.vExtra.setTag(types.get(position).getLocalId());
        h.vIncluded.setTag(types.get(position).getLocalId());
        h.vExtra.setText(types.get(position).getExtra());

        h.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field always marks the action included and saves it, even when the
                // text is unchanged or empty.
                if (!hasFocus) {
                    int pos = v.getId();
                    EditText Caption = (EditText) v;
                    types.get(pos).setExtra(Caption.getText().toString());
                    types.get(pos).setIncluded(1);

                    int id = (int) h.vExtra.getTag();

                    h.vIncluded.setChecked(true);


                    ca = Helper_UP_IR_CorrectiveActions.getID(context, id);
                    ca.setExtra(Caption.getText().toString());
                    ca.setIncluded(1);

                    Helper_UP_IR_CorrectiveActions.Update(context, ca);
                }
            }
        });

        h.vIncluded.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int id = (int) h.vIncluded.getTag();

                // The checkbox has already flipped when the click arrives, so isChecked is the new
                // value, saved as 1 or 0 to both the list entry and the upload record.
                ca = Helper_UP_IR_CorrectiveActions.getID(context, id);

                if (((CheckBox) view).isChecked()) {
                    types.get(position).setIncluded(1);
                    h.vIncluded.setChecked(true);
                    ca.setIncluded(1);
                } else {
                    types.get(position).setIncluded(0);
                    h.vIncluded.setChecked(false);
                    ca.setIncluded(0);
                }

                Helper_UP_IR_CorrectiveActions.Update(context, ca);
            }
        });

        return convertView;
    }
}
