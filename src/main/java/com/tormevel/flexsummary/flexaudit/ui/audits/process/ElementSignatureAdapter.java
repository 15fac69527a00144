/*
 * Builds one list row per additional signature, showing the person's name on a themed background
 * and the decoded signature image. The delete control in each row is tagged with the signature's
 * local id, for a click handler outside this adapter to read.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process;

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
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.util.ArrayList;

public class ElementSignatureAdapter extends ArrayAdapter<UP_AdditionalSignatures> {

    Context context;
    ArrayList<UP_AdditionalSignatures> types;
    int pp;
    int layoutType;
    ConnectionState cState;

    public ElementSignatureAdapter(Context context, int textViewResourceId,
                         ArrayList<UP_AdditionalSignatures> types) {
        super(context, textViewResourceId, types);
        // Stored, but getCustomView always inflates action_item_signature, whatever id was passed.
        this.layoutType = textViewResourceId;
        this.types = types;
        this.context = context;
        //get user theme
        cState = util_Persist.retrieveConnectionState(this.context);
    }

    /**
     * Inflates a fresh row on every call; cView is never reused, so each scroll rebuilds the row.
     */
    public View getCustomView(int position, final View cView, final ViewGroup parent) {

        // Holds only the position most recently drawn, overwritten on each call.
        this.pp = position;
        final UP_AdditionalSignatures tp = types.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View row = inflater.inflate(R.layout.action_item_signature, parent, false);

        //sub controls
        final TextView label = (TextView) row.findViewById(R.id.sig_element_name);
        final ImageView image = (ImageView) row.findViewById(R.id.sig_image);
        final TextView vDel = (TextView) row.findViewById(R.id.action_sig_item_delete);

        label.setText(tp.getPerson());
        // When there is no signature, the ImageView keeps whatever the layout gives it.
        if (tp.getSignature() != null) {
            image.setImageBitmap(util_Photo.decodeImage(tp.getSignature()));
        }

        //apply theme to header
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(Color.parseColor(cState.getColour_light()));
        label.setBackground(drawable);

        // Only the tag is set here; no click listener is attached to vDel in this adapter.
        vDel.setTag(tp.getLocalId());

        return row;
    }

    /**
     * Delegates so that all row building lives in getCustomView.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
