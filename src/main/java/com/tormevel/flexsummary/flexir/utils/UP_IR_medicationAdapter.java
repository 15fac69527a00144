/*
 * Lists the medications recorded on an incident report, inflating a fresh row for each item and
 * filling its five text fields. Each row's delete icon removes the stored medication and then
 * notifies the owning screen through AdapterCallback. getView and getDropDownView share
 * getCustomView.
 */
package com.tormevel.flexsummary.flexir.utils;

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

public class UP_IR_medicationAdapter extends ArrayAdapter<UP_IR_medication> {

    ArrayList<UP_IR_medication> medications;
    Context context;
    int layoutElement;
    /**
     * Set once in the constructor and invoked after every delete so the owner can react; a null
     * value here would make delete throw.
     */
    private AdapterCallback mAdapterCallback;     //To Parent values

    public UP_IR_medicationAdapter(Context context, int res, ArrayList<UP_IR_medication> medications, final AdapterCallback mAdapterCallback) {
        super(context, res, medications);
        this.medications = medications;
        this.context = context;
        this.layoutElement = res;
        this.mAdapterCallback = mAdapterCallback;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        return getCustomView(pos, v, parent, true);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    public View getCustomView(final int pos, View vi, ViewGroup parent, boolean resize) {
        final UP_IR_medication med = medications.get(pos);
        // A new view is inflated on every call and the passed-in view is ignored, so no row state
        // carries over from recycling.
        vi = ((LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ir_medication_item, parent, false);

        final TextView tvName = vi.findViewById(R.id.medication_name);
        final TextView tvDose = vi.findViewById(R.id.medication_dose);
        final TextView tvRoute = vi.findViewById(R.id.medication_route);
        final TextView tvFrequency = vi.findViewById(R.id.medication_frequency);
        final TextView tvForm = vi.findViewById(R.id.medication_form);
        final ImageView action_medication_delete = vi.findViewById(R.id.action_medication_delete);


        // Null or empty values are skipped, leaving whatever text the layout itself provides for
        // that field.
        if (med.getMedication() != null && !med.getMedication().equalsIgnoreCase("")) {
            tvName.setText(med.getMedication());
        }
        if (med.getDose() != null && !med.getDose().equalsIgnoreCase("")) {
            tvDose.setText(med.getDose());
        }
        if (med.getRoute() != null && !med.getRoute().equalsIgnoreCase("")) {
            tvRoute.setText(med.getRoute());
        }
        if (med.getFrequency() != null && !med.getFrequency().equalsIgnoreCase("")) {
            tvFrequency.setText(med.getFrequency());
        }
        if (med.getForm() != null && !med.getForm().equalsIgnoreCase("")) {
            tvForm.setText(med.getForm());
        }

        action_medication_delete.setTag(med.getLocalId());
        action_medication_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by the captured med's local id; the medications list held here is not
                // changed by this listener.
                Helper_UP_IR_medication.deleteID(context,med.getLocalId());
                // Redraws from the current list before the owner is told through the callback.
                UP_IR_medicationAdapter.this.notifyDataSetChanged();
                mAdapterCallback.onMethodCallback();
            }
        });

        return vi;
    }

    /**
     * Implemented by the owner to learn that a medication was deleted.
     */
    public interface AdapterCallback {
        void onMethodCallback();
    }
}
