/*
 * Shows the confirmation checks of one stored incident as a list, with an optional scrollable
 * intro text. onCreateView loads the incident from the "iid" argument and then its saved
 * confirmation rows. When there are none, CreateList first saves one row per check configured for
 * the incident's module in the background; then, on the UI thread, setConfirmationAdapter reloads
 * and shows them. The host activity must implement updateTitle, which receives the section name.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeir_qir.utils.ConfirmationAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupConfirmation;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_confirmation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupConfirmation;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_confirmation;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ConfirmationChecks extends BaseFragment {
    /**
     * Null when "iid" is missing (0) or matches no incident; then neither the list nor the intro
     * is filled.
     */
    UP_EIR_Incident aIncident;
    int sectionName;
    updateTitle tCallback;
    ListView cheksListView;
    ConnectionState cState;
    private Activity context;
    ArrayList<UP_EIR_confirmation> confirmationsUpload = null;
    ArrayList<EIR_SetupConfirmation> types;
    /**
     * Reused by CreateList for each row it saves.
     */
    UP_EIR_confirmation i = null;
    ConfirmationAdapter mAdapterDetails;
    boolean createNew = false;

    public interface updateTitle {
        void doTitle(String name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        View rootView = inflater.inflate(R.layout.ir_list, container, false);
        cheksListView = (ListView) rootView.findViewById(R.id.list);
        Bundle bundle = this.getArguments();
        int id = bundle.getInt("iid", 0);
        sectionName = bundle.getInt("section_name", 0);
        if (id > 0) {
            aIncident = Helper_UP_EIR_Incident.getIncident(context, id);
            if (aIncident != null) {
                confirmationsUpload = Helper_UP_EIR_confirmation.getAll(context, aIncident.getLocalId());
                // Existing rows are shown without checking the setup again, so checks configured
                // later are not added for this incident.
                if (confirmationsUpload != null && confirmationsUpload.size() != 0) {
                    setConfirmationAdapter();
                } else {
                    new CreateList(context).execute();
                }
            }
        }

        // Set blank first, so an unknown section id leaves the title empty.
        tCallback.doTitle("");
        EIR_Section sec = Helper_EIR_Section.getId(context, sectionName);
        if (sec != null) {
            tCallback.doTitle(sec.getName());
        }

        TextView tv_intro = (TextView) rootView.findViewById(R.id.text_intro);

        // Lets a long intro scroll inside its own TextView.
        tv_intro.setMovementMethod(new ScrollingMovementMethod());
        // The key is the module plus a fixed suffix; for example, module 2 gives
        // "2_intro_ConfirmationChecks". With no incident or no such option, the intro is hidden.
        String intro = aIncident == null ? null
                : Helper_FlexOption.getID(context, aIncident.getModule() + "_intro_ConfirmationChecks");
        if (intro != null) {
            tv_intro.setText(intro);
        } else {
            tv_intro.setVisibility(View.GONE);
        }

        GradientDrawable boxBackground = new GradientDrawable();
        boxBackground.setCornerRadius(12); // <-- This is your box' Radius.
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string.
        boxBackground.setColor(Color.parseColor(cState.getColour_light()));


        return rootView;
    }

    /**
     * Reads the rows again from storage instead of reusing the earlier list, so rows saved by
     * CreateList appear. No adapter is set when the result is null or empty.
     */
    public void setConfirmationAdapter() {
        confirmationsUpload = Helper_UP_EIR_confirmation.getAll(context, aIncident.getLocalId());
        if (confirmationsUpload != null) {
            if (confirmationsUpload.size() > 0) {
                mAdapterDetails = new ConfirmationAdapter(context, R.layout.ir_confirmation_item, confirmationsUpload);
                cheksListView.setAdapter(mAdapterDetails);

            }
        }

    }

    // Creates an empty confirmation entry for every configured check of the module
    private class CreateList extends AsyncTask<Void, Void, Void> {
        Context context;

        CreateList(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs off the UI thread; a null or empty setup list saves no rows.
            types = Helper_EIR_SetupConfirmation.getAllConfirmation(context, aIncident.getModule());
            if (types != null) {
                if (types.size() > 0) {
                    for (EIR_SetupConfirmation NType : types) {
                        i = new UP_EIR_confirmation();
                        i.setIncidentid(aIncident.getLocalId());
                        // Each row pairs the incident's local id with one check's id, stored as
                        // its master id.
                        i.setMasterid(NType.getListconfirmationId());
                        Helper_UP_EIR_confirmation.Save(context, i);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Called on the UI thread once every row has been saved.
            setConfirmationAdapter();
            super.onPostExecute(result);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement updateTitle makes attaching fail with a new
            // ClassCastException.
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
