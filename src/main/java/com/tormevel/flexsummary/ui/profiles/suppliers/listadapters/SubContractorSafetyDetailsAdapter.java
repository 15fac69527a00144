/*
 * Binds one safety-detail row from a cursor. It reads title, value, default value and a numeric
 * type, then tints the category row with the connection's light colour. The type decides how the
 * value is formatted. Type 2 treats the value as seconds since the epoch, shows it as a date and
 * colours it green or red against the current time, as chosen by the default value ("lessToday" or
 * "greaterToday"). Type 3 shows True or False and colours it by whether it matches the default.
 * Type 1 shows the raw text with no background.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Adapter to display the safety details of a Subcontractor
 */

public class SubContractorSafetyDetailsAdapter extends SimpleCursorAdapter {

    public SubContractorSafetyDetailsAdapter (Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);

    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ConnectionState connState = util_Persist.retrieveConnectionState(context);
        GradientDrawable drawable = new GradientDrawable();

        TextView summaryCol = (TextView)view.findViewById(R.id.row_subcontractor_safety_details_item);
        TextView nameCol = (TextView)view.findViewById(R.id.row_subcontractor_safety_detail_name);

        //read the fields
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String status = cursor.getString(cursor.getColumnIndex("status"));
        String value = cursor.getString(cursor.getColumnIndex("value"));
        String defValue = cursor.getString(cursor.getColumnIndex("defaultvalue"));
        // The type column picks the switch branch below: 1 is string, 2 is date and 3 is boolean,
        // as the case comments mark.
        int valType = cursor.getInt(cursor.getColumnIndex("type"));

        //color
        LinearLayout l = view.findViewById(R.id.row_subcontractor_safety_details_categoryrow);

        drawable.setCornerRadius(12);

        drawable.setColor(Color.parseColor(connState.getColour_light()));

        l.setBackground(drawable);

        if(title != ""){
            nameCol.setText(title);
        }
        switch(valType)
        {
            case 2: //date
                // The background is cleared before any rule runs, so a recycled row loses its old
                // colour, and a default value that matches neither rule leaves the date
                // uncoloured.
                summaryCol.setBackgroundResource(0);
                try {
                    // If the value is not a whole number, the exception is caught and printed and
                    // the text is not updated.
                    String d = util_Date.getDatePHP(Long.valueOf(value), "", false);
                    summaryCol.setText(d);
                }catch(NumberFormatException nfe){
                    nfe.printStackTrace();
                }
                //now to change the background color
                if(defValue.equalsIgnoreCase("lessToday")) {
                    try {
                        // The seconds are parsed as an int and multiplied by 1000L, which forces
                        // long arithmetic so the millisecond product does not overflow int:
                        // 1700000000 becomes 1700000000000. Under "lessToday" a date already in
                        // the past is green and one still ahead is red. A value outside int range
                        // throws here, so the background stays cleared.
                        int tempInt =   Integer.valueOf(value).intValue();
                        long dbL = tempInt * 1000L;
                        //if the date Stored is < than today then green.
                        if (dbL < System.currentTimeMillis()) {
                            summaryCol.setBackgroundResource(R.drawable.status_bar_green);
                        } else {
                            summaryCol.setBackgroundResource(R.drawable.status_bar_red);
                        }
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                }
                if(defValue.equalsIgnoreCase("greaterToday")){



                    // "greaterToday" is the reverse of the rule above: green while the stored date
                    // is still ahead of the current time, red once it has passed.
                    try{
                        //dates are stored in secs, not millis
                        long tempLong = Long.valueOf(value);
                        // tempLong is a long, so multiplying by the int 1000 stays in long
                        // arithmetic.
                        long dbTemp = tempLong * 1000;

                        if( dbTemp > System.currentTimeMillis()){
                            summaryCol.setBackgroundResource(R.drawable.status_bar_green);
                        }
                        else{
                            summaryCol.setBackgroundResource(R.drawable.status_bar_red);
                        }
                    }
                    catch (NumberFormatException nfe){
                        nfe.printStackTrace();
                    }
                }

                break;
            case 3: //boolean
                summaryCol.setBackgroundResource(0);
                // Only "T", in any case, reads as True. Every other value, including "F" or an
                // empty string, is shown as False.
                if(value.equalsIgnoreCase("T")){
                    summaryCol.setText("True");
                }
                else{
                    summaryCol.setText("False");
                }
                //change color
                if(defValue.equalsIgnoreCase("true")) {
                    // With default "true" the row is green only for "T". With default "false" it
                    // is green only for "F", so a value that is neither is shown as False yet
                    // coloured red.
                    if (value.equalsIgnoreCase("T")) {
                        summaryCol.setBackgroundResource(R.drawable.status_bar_green);
                    } else {
                        summaryCol.setBackgroundResource(R.drawable.status_bar_red);
                    }
                }
                if(defValue.equalsIgnoreCase("false")) {
                    if (value.equalsIgnoreCase("F")) {
                        summaryCol.setBackgroundResource(R.drawable.status_bar_green);
                    } else {
                        summaryCol.setBackgroundResource(R.drawable.status_bar_red);
                    }
                }
                break;
            case 1: //string
                // Strings are shown as stored, with no status colour.
                summaryCol.setText(value);
                summaryCol.setBackgroundResource(0);
                break;
            // Any other type leaves the summary text and background as the recycled view had them.
            default:
                break;
        }

    }
}
