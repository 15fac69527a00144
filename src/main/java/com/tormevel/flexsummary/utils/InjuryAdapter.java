/*
 * Inflates a fresh row for each injury record. It looks up the setup injury type by id to get its
 * name and whether the extra field is shown, then binds the checkbox and extra text. Both
 * listeners write into the same UP_IR_injury object held in the list and save it straight away, so
 * the list and the stored rows stay in step.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupInjuryType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Injury;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupInjuryType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_injury;

import java.util.ArrayList;

/**
 * Injury rows of an incident (ir_lists_item): the injury type name, an included checkbox and, for
 * types with an extra option, a text field. Changes are stored at once through
 * Helper_UP_IR_Injury, as in UP_extraDetailsAdapter.
 */
public class InjuryAdapter extends ArrayAdapter<UP_IR_injury> {

    Context context;
    int layoutResId;
    ArrayList<UP_IR_injury> injuries;

    public InjuryAdapter(Context context, int layoutResId, ArrayList<UP_IR_injury> injuries) {
        super(context, layoutResId, injuries);
        this.context = context;
        this.layoutResId = layoutResId;
        this.injuries = injuries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so listeners from older
        // rows never act on this injury.
        View row = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        final UP_IR_injury injury = injuries.get(position);
        TextView name = row.findViewById(R.id.name);
        final CheckBox included = row.findViewById(R.id.included);
        EditText extra = row.findViewById(R.id.extra);

        IR_SetupInjuryType type = Helper_IR_SetupInjuryType.getInjury(context, injury.getInjuryid());
        // With no matching type, the name stays as inflated and the extra field keeps its layout
        // visibility.
        if (type != null) {
            name.setText(type.getName());
            extra.setVisibility(type.getExtraOption() > 0 ? View.VISIBLE : View.GONE);
        }
        included.setChecked(injury.getIncluded() > 0);
        extra.setText(injury.getExtra());

        included.setOnClickListener(v -> {
            // The checkbox's new state is read after the click and stored as 1 or 0.
            injury.setIncluded(included.isChecked() ? 1 : 0);
            Helper_UP_IR_Injury.Update(context, injury);
        });
        // Text is saved when the field loses focus; entering text marks the injury included.
        extra.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // Leaving the field, even with unchanged or empty text, still sets included to 1
                // and saves.
                injury.setExtra(((EditText) v).getText().toString());
                injury.setIncluded(1);
                included.setChecked(true);
                Helper_UP_IR_Injury.Update(context, injury);
            }
        });
        return row;
    }
}
