/*
 * Loads the inspection once when the view is built and shows its stored comment. From then on
 * every edit trims the text, writes it back through Helper_WI_Inspection.Update and passes the
 * same object to the host's updateInspection. The host must implement both callback interfaces.
 * onAttach casts the activity to each and runs before onCreateView, so the title callback is set
 * when it is first used. Header colours come from the saved connection state.
 */
package com.tormevel.flexsummary.flexwi.ui.wi.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Edits the free-text comment of one workplace inspection ("iid"), saving on every change and
 * handing the updated inspection to the host.
 */
public class GeneralComment extends BaseFragment {

    updateTitle tCallback;
    doUpdateInspection iCallback;
    /**
     * Shared between onCreateView and the text watcher. It is null when no inspection matches the
     * id, and then edits are neither saved nor reported.
     */
    UP_WI_Inspection aInspection;

    public interface updateTitle {
        void doTitle(String title);
    }

    public interface doUpdateInspection {
        void updateInspection(UP_WI_Inspection inspection);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity context = getActivity();
        ConnectionState cState = util_Persist.retrieveConnectionState(context);
        aInspection = Helper_WI_Inspection.getInspection(context, getArguments().getInt("iid", 0));
        tCallback.doTitle(getString(R.string.PX_general_comments));
        View view = inflater.inflate(R.layout.weekly_inspection_comment, container, false);
        final EditText comments = view.findViewById(R.id.form_audit_comment);
        // Runs before the watcher is added, so filling in the stored comment does not trigger a
        // save.
        if (aInspection != null && aInspection.getComments() != null) comments.setText(aInspection.getComments());
        comments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (aInspection != null) {
                    // The trimmed text is stored, so "  note  " is saved as "note", while the
                    // field itself keeps the spaces.
                    aInspection.setComments(s.toString().trim());
                    Helper_WI_Inspection.Update(context, aInspection);
                    iCallback.updateInspection(aInspection);
                }
            }
        });
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException unless the stored colour is in a form
        // it accepts, such as "#RRGGBB".
        shape.setColor(Color.parseColor(cState.getColour_light()));
        view.findViewById(R.id.header_comment).setBackground(shape);
        ((TextView) view.findViewById(R.id.header_commentitle)).setTextColor(Color.parseColor(cState.getColour_dark()));
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast throws ClassCastException if the host activity does not implement that
        // interface.
        tCallback = (updateTitle) activity;
        iCallback = (doUpdateInspection) activity;
    }
}
