/*
 * Renders each time-management record as a row with its start time, its end time (or a pending
 * label) and an optional category badge, and lets the user delete a row. getView hands every call
 * to getCustomView, which inflates a new row each time instead of reusing convertView. The list
 * passed to the constructor is held both here and by the ArrayAdapter base, so a delete changes
 * what the adapter shows. A delete removes the entry from that list, deletes the stored record by
 * its local id, then redraws so the remaining rows are bound again with new positions.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_TER_Type;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time;
import com.tormevel.flexsummary.flexlibrary.content.model.data.TER_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class TimeAdapter extends ArrayAdapter<UP_TER_TimeManagement> {

    ArrayList<UP_TER_TimeManagement> times;
    int layoutType;
    Context context;
    int position;
    ConnectionState cState;

    public TimeAdapter(Context context, int resource, ArrayList<UP_TER_TimeManagement> times) {
        super(context, resource, times );

        layoutType = resource;
        this.times = times;
        this.context = context;
        this.cState = util_Persist.retrieveConnectionState(context);

    }

    /**
     * Builds the row for the record at position. The category badge, the times and the delete
     * handler are each filled from that one record.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        final UP_TER_TimeManagement type = times.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.action_time_item, parent, false);
        TextView startTime = (TextView) rowView.findViewById(R.id.start_time);
        TextView endTime = (TextView) rowView.findViewById(R.id.end_time);
        TextView categoryTime = (TextView) rowView.findViewById(R.id.category_time);


        //COLOR STUFF
        if (type.getCategoryid() > 0 ) {

            // The category is looked up only for positive ids. A null result leaves the category
            // label as the layout defines it.
            final TER_Types cats = Helper_TER_Type.getID(context, type.getCategoryid());

            if (cats != null) {
                categoryTime.setVisibility(View.VISIBLE);
                categoryTime.setText("" + cats.getName());

                try {
                    // A color is applied only when its string has exactly seven characters, the
                    // length of a #RRGGBB value such as #1A2B3C. Color.parseColor throws on text
                    // it cannot read, and the catch below then keeps whatever styling was already
                    // set.
                    if (cats != null &&  cats.getBackground() != null && !cats.getBackground().equalsIgnoreCase("") && cats.getBackground().length() == 7) {
                        GradientDrawable shape = new GradientDrawable();
                        shape.setCornerRadius(12);
                        shape.setColor(Color.parseColor(cats.getBackground()));
                        categoryTime.setBackground(shape);

                    }
                    if (cats != null &&  cats.getFont() != null && !cats.getFont().equalsIgnoreCase("") && cats.getFont().length() == 7) {

                        categoryTime.setTextColor(Color.parseColor(cats.getFont()));
                    } else {
                        // Without a usable font color the label text falls back to black.
                        categoryTime.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }catch (Exception e){

                }

            }
        }

        // Times of zero or less leave the start label unset, while a missing end time is shown as
        // the pending string.
        if (type.getStarttime() > 0 ) {
            startTime.setText("" + util_Date.getDate(type.getStarttime(), "", true));
        }
        if (type.getEndtime() > 0 ) {
            endTime.setText("" + util_Date.getDate(type.getEndtime(), "", true));

        } else {
            endTime.setText(context.getString(R.string.PX_pending) );
        }


        ImageView delete = (ImageView) rowView.findViewById(R.id.delete_time);

        // The row's position is stored in the tag so the click handler knows which index to
        // remove. It is read back as text and parsed into an int.
        delete.setTag(position);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int d = Integer.parseInt(v.getTag().toString());
                // The entry leaves the in-memory list before the stored record is deleted and the
                // list is redrawn. Later rows shift down by one, and the rebind after
                // notifyDataSetChanged gives them fresh position tags.
                times.remove(d);
                // The record deleted is the one captured when the row was bound, not one looked up
                // again by index.
                Helper_UP_TER_Time.deleteID(context, type.getLocalId());
                notifyDataSetChanged();
            }
        });

        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);

    }
}
