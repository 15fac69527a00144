/*
 * Shows environmental-type rows of an incident report as a list or drop-down, each with a checkbox
 * and an optional free-text field, and writes every change both to the in-memory list and to the
 * stored upload row. getView and getDropDownView both route through getCustomView, which recycles
 * rows via a ViewHolder, labels them from the matching setup type and attaches focus and click
 * listeners. The field en is shared by the binding code and both listeners, and each of them
 * overwrites it before use.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupEnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_EnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupEnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_EnvironmentalType;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_EnvironmentalAdapter extends BaseAdapter {

    //============================================================================================
    //          Values for Adapter
    //============================================================================================
    ArrayList<UP_IR_EnvironmentalType> types;
    /**
     * Scratch reference, reassigned on every bind and inside each listener, so its value is only
     * meaningful right after the assignment that precedes its use.
     */
    UP_IR_EnvironmentalType en;
    Context context;
    int Layout;

    public UP_EnvironmentalAdapter(Context context, int res, ArrayList<UP_IR_EnvironmentalType> types) {
        this.types = types;
        this.context = context;
        Layout = res;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position itself rather than the row object, so callers of getItem get an
        // Integer index.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    public static class ViewHolder {
        TextView vName;
        CheckBox vIncluded;
        public EditText vExtra;
        LinearLayout injuryMaster;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        return getCustomView(pos, v, parent, true);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    public View getCustomView(final int index, View convertView, ViewGroup parent, boolean resize) {
        // Must run before the setup lookup below, which reads en's type id.
        en = types.get(index);
        View vi = convertView;
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views cached in a new holder; otherwise the holder stored in the view's tag is
        // reused.
        if (convertView == null) {
            //============================================================================================ //=== inflate layout
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(Layout, parent, false);

            //============================================================================================ //=== setup attributes
            holder = new ViewHolder();
            holder.vName = vi.findViewById(R.id.name);
            holder.vIncluded = vi.findViewById(R.id.included);
            holder.vExtra = vi.findViewById(R.id.extra);
            holder.injuryMaster = vi.findViewById(R.id.LinearLayout1);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // If no setup type matches, the name, colours and extra-field visibility are left as the
        // recycled view last had them.
        IR_SetupEnviromentalType type = Helper_IR_SetupEnviromentalType.getID(context, en.getTypeid());
        if (type != null) {
            holder.vName.setText(type.getName());

            //============================================================================================ //=== Fetch ConectionState
            ConnectionState st = util_Persist.retrieveConnectionState(context);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(12);
            drawable.setColor(Color.parseColor(st.getColour_light()));
            holder.vName.setBackground(drawable);
            holder.vName.setTextColor(Color.parseColor(st.getColour_dark()));

            // The text field is shown only when the setup type's extra option is positive, for
            // example 1 shows it and 0 hides it.
            if (type.getExtraOption() > 0) holder.vExtra.setVisibility(View.VISIBLE);
            else holder.vExtra.setVisibility(View.GONE);
        }

        // Any positive included value counts as checked; zero or a negative value clears the box,
        // which also resets a recycled checkbox.
        if (en.getIncluded() > 0) holder.vIncluded.setChecked(true);
        else holder.vIncluded.setChecked(false);

        // Clearing focus here fires the previous listener while the field still carries the old
        // row's id, tag and text, so that row's typed text is saved before setText below
        // overwrites it.
        if (holder.vExtra.hasFocus()) {
            holder.vExtra.clearFocus();
        }
        // The view id carries the list index for the focus listener; binding row 3 gives the field
        // id 3, so leaving it updates types.get(3).
        holder.vExtra.setId(index);
        // Both tags hold the stored row's local id, which the listeners use to load the database
        // copy.
        holder.vExtra.setTag(types.get(index).getLocalId());
        holder.vIncluded.setTag(types.get(index).getLocalId());
        holder.vExtra.setText(types.get(index).getExtra());
        holder.vExtra.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when focus is lost: entering text also marks the row as included, in
                // memory, on the checkbox and in storage.
                if (!hasFocus) {
                    int pos = v.getId();
                    EditText Caption = (EditText) v;

                    types.get(pos).setExtra(Caption.getText().toString());

                    types.get(pos).setIncluded(1);
                    int frId = (Integer) holder.vExtra.getTag();
                    holder.vIncluded.setChecked(true);

                    // Reloads the stored row by local id and saves it with the typed text and
                    // included = 1.
                    en = Helper_UP_IR_EnviromentalType.getID(context, frId);
                    en.setExtra(Caption.getText().toString());
                    en.setIncluded(1);
                    Helper_UP_IR_EnviromentalType.Update(context, en);
                }
            }
        });

        // By the time onClick runs the checkbox has already toggled, so isChecked gives the new
        // state that is mirrored into the list and the stored row.
        holder.vIncluded.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite its name, this holds the local id from the tag, not a list position.
                int pos = (Integer) holder.vIncluded.getTag();
                en = Helper_UP_IR_EnviromentalType.getID(context, pos);

                if (((CheckBox) view).isChecked()) {
                    //=== Mark IsSelected (Checkbox)
                    types.get(index).setIncluded(1);
                    holder.vIncluded.setChecked(true);

                    //=== Update to database
                    en.setIncluded(1);
                } else {
                    //=== UnMark IsSelected (Checkbox)
                    types.get(index).setIncluded(0);
                    holder.vIncluded.setChecked(false);

                    //=== Update to database
                    en.setIncluded(0);
                }

                // Persists the stored row once, after either branch has set its included flag.
                Helper_UP_IR_EnviromentalType.Update(context, en);
            }
        });


        return vi;
    }
}
