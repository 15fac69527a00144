/*
 * Shows custom-list entries of an incident report as rows with a name label, a checkbox and an
 * optional free-text field, saving each edit both to the in-memory list and to the stored upload
 * row. getView and getDropDownView both route through getCustomView, which recycles rows via a
 * ViewHolder, labels them from the joined setup list and attaches focus and click listeners. The
 * field cl is shared by binding and both listeners, each of which reassigns it before use.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_customlist;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupCustomListsJoined;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_custom_lists;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_ListAdapter extends BaseAdapter {

    //============================================================================================
    //          Values for Adapter
    //============================================================================================
    ArrayList<UP_IR_custom_lists> customList;
    /**
     * Scratch reference overwritten on every bind and in each listener, so it only holds the
     * latest assignment.
     */
    UP_IR_custom_lists cl;
    Context context;
    int Layout;

    public UP_ListAdapter(Context context, int res, ArrayList<UP_IR_custom_lists> customList) {
        this.customList = customList;
        this.context = context;
        Layout = res;
    }

    @Override
    public int getCount() {
        return customList.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position instead of the row object, so getItem yields an Integer index.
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
        LinearLayout lMaster;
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
        // Needed before the setup lookup, which reads the list id from it.
        cl = customList.get(index);
        View vi = convertView;
        final ViewHolder holder;
        // Only a null convertView inflates a new row and holder; a recycled view supplies its
        // holder from the tag.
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
            holder.lMaster = vi.findViewById(R.id.LinearLayout1);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // When no joined setup entry matches, the label, colours and extra-field visibility stay
        // as the recycled view had them.
        IR_SetupCustomListsJoined csj = Helper_IR_SetupCustomListJoined.getID(context, cl.getIrlistId());
        if (csj != null) {
            holder.vName.setText(csj.getName());

            //============================================================================================ //=== Fetch ConectionState
            ConnectionState st = util_Persist.retrieveConnectionState(context);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(12);
            drawable.setColor(Color.parseColor(st.getColour_light()));
            holder.vName.setBackground(drawable);
            holder.vName.setTextColor(Color.parseColor(st.getColour_dark()));

            // A positive extra option shows the text field; 0 hides it.
            if (csj.getExtraOption() > 0) holder.vExtra.setVisibility(View.VISIBLE);
            else holder.vExtra.setVisibility(View.GONE);
        }

        // Positive included means checked; zero or below clears the box, which also resets a
        // recycled row.
        if (cl.getIncluded() > 0) holder.vIncluded.setChecked(true);
        else holder.vIncluded.setChecked(false);

        // Clearing focus first fires the old listener while the field still has the previous row's
        // id, tag and text, so that text is saved before being replaced below.
        if (holder.vExtra.hasFocus()) {
            holder.vExtra.clearFocus();
        }
        // The id stores the list index for the focus listener; row 5 gets id 5, so leaving it
        // updates customList.get(5).
        holder.vExtra.setId(index);
        // Both tags carry the stored row's local id, used to load the database copy.
        holder.vExtra.setTag(customList.get(index).getLocalId());
        holder.vIncluded.setTag(customList.get(index).getLocalId());
        holder.vExtra.setText(customList.get(index).getExtra());
        holder.vExtra.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when focus is lost: typed text also marks the entry included in the
                // list, on the checkbox and in storage.
                if (!hasFocus) {
                    int pos = v.getId();
                    EditText Caption = (EditText) v;

                    customList.get(pos).setExtra(Caption.getText().toString());

                    int frId = (Integer) holder.vExtra.getTag();
                    customList.get(pos).setIncluded(1);
                    holder.vIncluded.setChecked(true);

                    // Reloads the stored row by local id and saves it with the text and included =
                    // 1.
                    cl = Helper_UP_IR_customlist.getID(context, frId);
                    cl.setExtra(Caption.getText().toString());
                    cl.setIncluded(1);
                    Helper_UP_IR_customlist.Update(context, cl);
                }
            }
        });

        holder.vIncluded.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs; this value is a local id
                // despite its name.
                int pos = (Integer) holder.vIncluded.getTag();
                cl = Helper_UP_IR_customlist.getID(context, pos);

                if (((CheckBox) view).isChecked()) {
                    //=== Mark IsSelected (Checkbox)
                    customList.get(index).setIncluded(1);
                    holder.vIncluded.setChecked(true);

                    //=== Update to database
                    cl.setIncluded(1);
                } else {
                    //=== UnMark IsSelected (Checkbox)
                    customList.get(index).setIncluded(0);
                    holder.vIncluded.setChecked(false);

                    //=== Update to database
                    cl.setIncluded(0);
                }

                // One save after either branch has set the stored row's included flag.
                Helper_UP_IR_customlist.Update(context, cl);
            }
        });


        return vi;
    }
}
