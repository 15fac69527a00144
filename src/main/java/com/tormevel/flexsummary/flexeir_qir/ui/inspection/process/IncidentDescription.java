/*
 * Shows and edits the free-text description of an incident report, loaded by the id in the
 * fragment arguments. The host activity gets the title from the section id and receives the
 * incident after each edit, and each edit is also written through a background SaveItem. Without a
 * loaded incident the field starts empty and edits are not stored.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * The host activity must implement both nested interfaces, or onAttach throws a
 * ClassCastException.
 */
public class IncidentDescription extends BaseFragment {

    public interface updateTitle {
        void doTitle(String msg);
    }

    public interface doUpdateIncident {
        void updateIncident(UP_EIR_Incident aData);

    }

    /**
     * Runs Helper_UP_EIR_Incident.Update off the UI thread. Its "SUCCESS" result is not inspected.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_EIR_Incident item;

        SaveItem(Context context, UP_EIR_Incident item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... param) {
            // The item is the incident the UI keeps changing, so this writes its fields as they
            // are when the task runs.
            Helper_UP_EIR_Incident.Update(context, item);
            return "SUCCESS";
        }

        public void onPostExecute(String aData) {
            super.onPostExecute(aData);
        }
    }

    updateTitle tCallback;
    doUpdateIncident aCallback;
    UP_EIR_Incident aIncident;
    int sectionName;
    private Activity context;

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // Both casts must succeed before onCreateView uses tCallback or aCallback.
        try {
            tCallback = (updateTitle) a;
            aCallback = (doUpdateIncident) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        ConnectionState Vs = util_Persist.retrieveConnectionState(context);
        Bundle args = getArguments();
        // Arguments must be set. A missing "iid" reads as 0, and only ids above 0 are looked up.
        int quickIncidentReportId = args.getInt("iid", 0);
        sectionName = args.getInt("section_name", 0);
        if (quickIncidentReportId > 0) {
            aIncident = Helper_UP_EIR_Incident.getIncident(context, quickIncidentReportId);
        }

        // Clears the title first, so an unmatched section id leaves it empty.
        tCallback.doTitle("");
        EIR_Section aS = Helper_EIR_Section.getId(context, sectionName);
        if (aS != null)
            tCallback.doTitle(aS.getName());

        View v = inflater.inflate(R.layout.ir_incident_description, container, false);

        final EditText form1 = (EditText) v.findViewById(R.id.form_description);
        // The text is restored before the watcher is added, so loading does not trigger a save. A
        // null description throws inside the try; the exception is swallowed and the field stays
        // empty.
        if (aIncident != null) {
            try {
                if (!aIncident.getDescription().equalsIgnoreCase(""))
                    form1.setText(aIncident.getDescription());
            } catch (Exception e) {

            }
        }

        form1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable charSequence) {
                // Stored trimmed. With an incident loaded, every keystroke updates the host and
                // starts a separate save.
                if (aIncident == null)
                    return;
                String s = form1.getText().toString().trim();
                aIncident.setDescription(s);
                aCallback.updateIncident(aIncident);

               // Save
                SaveItem aSave = new IncidentDescription.SaveItem(context, aIncident);
                aSave.execute(new Void[]{});
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        form1.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Check if the View ID is the description field
                if (v.getId() == R.id.form_description) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // In some cases, we need to make sure to allow scrolling if they released touch.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for focus,
                // cursor and scrolling.
                return false;
            }
        });

        LinearLayout lt = (LinearLayout)v.findViewById(R.id.header_description);
        // Rounded header background with a radius of 12 pixels, filled with the light colour from
        // the connection state; Color.parseColor throws on an unparseable colour string.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(Vs.getColour_light()));
        lt.setBackground(shape);
        TextView tt = (TextView)v.findViewById(R.id.header_description_title);
        tt.setTextColor(Color.parseColor(Vs.getColour_dark()));

        return v;
    }
}
