/*
 * Shows medication upload records as rows of name, dose, route, frequency and form. Each row has a
 * delete button that removes the stored record and then tells the owner through AdapterCallback.
 * ArrayAdapter gets the same list, so getCount and getItem come from it, while getView and
 * getDropDownView both build rows through getCustomView.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_medication;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_medication;

import java.util.ArrayList;

////////////////////////
//  IR Medication Adapter  //
////////////////////////

public class UP_IR_medicationAdapter extends ArrayAdapter<UP_IR_medication> {

    Context context;
    int layoutElement;
    ArrayList<UP_IR_medication> medications;
    /**
     * Implemented by the owner to learn that a row was deleted. The adapter calls it after the
     * delete and after notifyDataSetChanged.
     */
    public interface AdapterCallback {
        void onMethodCallback();
    }
    private AdapterCallback mAdapterCallback;

 // Constructor For Class Properties //
    public UP_IR_medicationAdapter(Context mCtx, int resource, ArrayList<UP_IR_medication> mUPMed, AdapterCallback mCB ) {
        super(mCtx, resource, mUPMed);
        medications = mUPMed;
        context = mCtx;
        layoutElement = resource;
        // The callback is kept as given. A delete click calls it, so passing null throws at that
        // click.
        mAdapterCallback = mCB;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent, boolean isItemView) {
        final UP_IR_medication med = medications.get(position);

        // Each call inflates a fresh row from R.layout.ir_medication_item. convertView is never
        // reused, and every field starts with the layout's own text.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Load Layout For That Adapter //
        convertView = layoutInflater.inflate(R.layout.ir_medication_item, parent, false);
        TextView medication_name = convertView.findViewById(R.id.medication_name);
        TextView medication_dose = convertView.findViewById(R.id.medication_dose);
        TextView medication_route = convertView.findViewById(R.id.medication_route);
        TextView medication_frequency = convertView.findViewById(R.id.medication_frequency);
        TextView medication_form = convertView.findViewById(R.id.medication_form);
        ImageView action_delete = convertView.findViewById(R.id.action_medication_delete);

        // Sets Values From The Medication Record To The Fields //
        if ((med.getMedication() != null) && (!med.getMedication().equalsIgnoreCase(""))) {

            medication_name.setText(med.getMedication());
        }

        if ((med.getDose() != null) && (!med.getDose().equalsIgnoreCase(""))) {

            medication_dose.setText(med.getDose());
        }

        if ((med.getRoute() != null) && (!med.getRoute().equalsIgnoreCase(""))) {

            medication_route.setText(med.getRoute());
        }

        if ((med.getFrequency() != null) && (!med.getFrequency().equalsIgnoreCase(""))) {

            medication_frequency.setText(med.getFrequency());
        }

        if ((med.getForm() != null) && (!med.getForm().equalsIgnoreCase(""))) {

            medication_form.setText(med.getForm());
        }

        // The delete handler takes the id from the captured record, not from this tag.
        action_delete.setTag(med.getLocalId());
        action_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored record is deleted here. The medications list keeps its item, so
                // notifyDataSetChanged redraws the same rows, and the callback is how the owner
                // hears of the change.
                Helper_UP_IR_medication.deleteID(context,med.getLocalId());
                notifyDataSetChanged();
                mAdapterCallback.onMethodCallback();
            }
        });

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

}
