/*
 * Shows a form for one medication record loaded by the medid argument and fills the fields from
 * it. On save it writes the edited text back through Helper_UP_IR_medication, then looks up the
 * section named MedicationForm and passes that section's id to the host through KickBack. The host
 * sets the title through updateTitle while the view is built.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_medication;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_medication;
import com.tormevel.flexsummary.utilities.BaseFragment;

/**
 * Edits one medication of an incident (the "medid" argument, already saved by the host). Save
 * stores the fields and goes back to the medication list section.
 */
public class MedicationNewItem extends BaseFragment {

    KickBack kCallback;
    updateTitle tCallback;

    public interface KickBack {
        void processAction(long act);
    }

    public interface updateTitle {
        void doTitle(String title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity context = getActivity();
        // A missing argument reads as 0. If the lookup gives null, the form starts empty and save
        // stores nothing.
        final UP_IR_medication med = Helper_UP_IR_medication.getID(context, getArguments().getInt("medid", 0));
        tCallback.doTitle(getString(R.string.medication_new_item_name));
        View view = inflater.inflate(R.layout.medication_new_item, container, false);
        final EditText name = view.findViewById(R.id.medication_new_item_name);
        final EditText dose = view.findViewById(R.id.medication_new_item_dose);
        final EditText route = view.findViewById(R.id.medication_new_item_route);
        final EditText frequency = view.findViewById(R.id.medication_new_item_frequency);
        final EditText form = view.findViewById(R.id.medication_new_item_form);
        if (med != null) {
            name.setText(med.getMedication());
            dose.setText(med.getDose());
            route.setText(med.getRoute());
            frequency.setText(med.getFrequency());
            form.setText(med.getForm());
        }
        view.findViewById(R.id.medication_new_item_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no record, save skips the update but still navigates, so any typed text is
                // discarded.
                if (med != null) {
                    med.setMedication(name.getText().toString());
                    med.setDose(dose.getText().toString());
                    med.setRoute(route.getText().toString());
                    med.setFrequency(frequency.getText().toString());
                    med.setForm(form.getText().toString());
                    Helper_UP_IR_medication.Update(context, med);
                }
                // The section is looked up by name on every save. If none is named MedicationForm,
                // nothing happens and the user stays on this screen.
                IR_Section section = Helper_IR_Section.getName(context, "MedicationForm");
                if (section != null) kCallback.processAction(section.getIncidentsectionId());
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host missing either interface fails here with ClassCastException, before onCreateView
        // reaches tCallback.
        kCallback = (KickBack) activity;
        tCallback = (updateTitle) activity;
    }
}
