/*
 * Shows the corrective-action section of one stored incident: a list of the incident's corrective
 * actions, a free-text supporting comment, and a button that opens CorrectiveActionActivity to add
 * an action. onCreateView loads the incident from the "iid" argument and then its saved actions.
 * When there are none, the CreateList background task first saves one row per configured action
 * type; back on the UI thread, setCAAdapter reloads and displays them. Comment edits are written
 * into the incident, saved through the SaveItem task and passed to the host activity, which
 * onAttach requires to implement both callback interfaces.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeir_qir.utils.UP_CorrectiveActionsAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_CorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_CorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.ListUtils;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class AreasForCorrectiveAction extends BaseFragment {
    /**
     * Stays null when the "iid" argument is missing or no incident matches; in that case no list
     * is loaded.
     */
    UP_EIR_Incident aIncident;
    /**
     * Module number read from the "app" argument and forwarded to the add screen as "moduleid";
     * defaults to 0.
     */
    int app = 0;
    int sectionName;
    updateTitle tCallback;
    ListView caListView;
    ConnectionState cState;
    private Activity context;
    /**
     * Static, so every instance shares it, and it holds whichever host activity attached last.
     */
    static doUpdateIncident aCallback;
    ArrayList<UP_EIR_CorrectiveActions> caList = null;
    ArrayList<EIR_SetupCorrectiveActions> types;
    /**
     * Working record that CreateList reuses for each row it saves.
     */
    UP_EIR_CorrectiveActions i = null;
    UP_CorrectiveActionsAdapter mAdapterDetails;
    boolean createNew = false;

    public interface updateTitle {
        void doTitle(String name);
    }

    public interface doUpdateIncident {
        void updateIncident(UP_EIR_Incident uIncident);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        View rootView = inflater.inflate(R.layout.ir_ca_list, container, false);
        caListView = (ListView) rootView.findViewById(R.id.list_ca);
        Bundle bundle = this.getArguments();
        // An id of 0, the default when "iid" is absent, skips all loading.
        int id = bundle.getInt("iid", 0);
        app = bundle.getInt("app", 0);
        sectionName = bundle.getInt("section_name", 0);

        if (id > 0) {
            aIncident = Helper_UP_EIR_Incident.getIncident(context, id);
            if (aIncident != null) {
                caList = Helper_UP_EIR_CorrectiveActions.getAll(context, aIncident.getLocalId());
                // Only a null or empty stored list triggers seeding. An existing list is shown as
                // it is, so types added to the setup later are not seeded for this incident.
                if (caList != null && caList.size() != 0) {
                    setCAAdapter();
                } else {
                    new CreateList(context).execute();
                }
            }
        }

        // Clears the title first, so a section id with no match leaves it blank instead of keeping
        // the previous name.
        tCallback.doTitle("");
        EIR_Section sec = Helper_EIR_Section.getId(context, sectionName);
        if (sec != null) {
            tCallback.doTitle(sec.getName());
        }

        TextView title = (TextView) rootView.findViewById(R.id.title_supporting_comments);
        TextView cATitle = (TextView) rootView.findViewById(R.id.title_ca);

        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.layout_supporting_comments);
        final EditText eSupportingComments = (EditText) rootView.findViewById(R.id.edit_supporting_comments);

        GradientDrawable boxBackground = new GradientDrawable();
        boxBackground.setCornerRadius(12); // <-- This is your box' Radius.
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // recognised colour.
        boxBackground.setColor(Color.parseColor(cState.getColour_light()));

        // The option key is the module followed by a fixed suffix; for example, module 3 gives
        // "3_intro_AreasForCorrectiveAction". With no incident or no such option, the intro line
        // is hidden.
        String text = aIncident != null ? Helper_FlexOption.getID(context, aIncident.getModule() + "_intro_AreasForCorrectiveAction") : null;
        if (text != null) {
            cATitle.setText(text);
        } else {
            cATitle.setVisibility(View.GONE);
        }

        ll.setBackground(boxBackground);
        title.setTextColor(Color.parseColor(cState.getColour_dark()));

        if (aIncident != null) {
            // The stored text is set before the TextWatcher is added below, so loading it does not
            // trigger a save; null or empty comments leave the box as inflated.
            if (aIncident.getCacomments() != null) {
                if (!aIncident.getCacomments().equalsIgnoreCase("")) {
                    eSupportingComments.setText(aIncident.getCacomments());
                }
            }
        }

        // Let the comment box scroll inside the page while it is being touched
        eSupportingComments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_supporting_comments) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking drops the pointer-index bits so a plain ACTION_UP is recognised. On
                    // lift, the parent may intercept touches again.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the EditText, so cursor placement and its
                // own scrolling still work.
                return false;
            }
        });

        eSupportingComments.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Empty or whitespace-only text is ignored, so clearing the box leaves the last
                // saved comment in the incident. Every other change stores the trimmed text,
                // starts a new SaveItem task and notifies the host, once per edit.
                if (!eSupportingComments.getText().toString().trim().equalsIgnoreCase("")) {
                    aIncident.setCacomments(eSupportingComments.getText().toString().trim());
                    new SaveItem(context, aIncident).execute();
                    AreasForCorrectiveAction.aCallback.updateIncident(aIncident);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        final FloatingActionButton addCAButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        addCAButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ic = new Intent(context, CorrectiveActionActivity.class);
                Bundle b2 = new Bundle();
                b2.putInt("mainid", aIncident.getLocalId());
                b2.putInt("moduleid", app);
                ic.putExtras(b2);
                startActivity(ic);
            }
        });

        return rootView;
    }

    /**
     * Rereads the rows from storage instead of using caList, so rows written by CreateList are
     * picked up. A null or empty result leaves the list view without an adapter.
     */
    public void setCAAdapter() {

        caList = Helper_UP_EIR_CorrectiveActions.getAll(context, aIncident.getLocalId());
        if (caList != null) {
            if (caList.size() > 0) {
                mAdapterDetails = new UP_CorrectiveActionsAdapter(context, R.layout.ir_lists_item, caList);
                caListView.setAdapter(mAdapterDetails);
                ListUtils.setDynamicHeight(caListView);
            }
        }

    }

    // Creates an empty corrective action entry for every configured type of the module
    private class CreateList extends AsyncTask<Void, Void, Void> {
        Context context;

        CreateList(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs off the UI thread and writes into the outer fields types and i. A null or empty
            // setup list saves nothing, and setCAAdapter then finds no rows.
            types = Helper_EIR_SetupCorrectiveActions.getAll(context, aIncident.getModule());
            if (types != null) {
                if (types.size() > 0) {
                    for (EIR_SetupCorrectiveActions NType : types) {
                        i = new UP_EIR_CorrectiveActions();
                        i.setIncidentid(aIncident.getLocalId());
                        // Each row links the incident's local id to one setup type's id; no other
                        // fields are set.
                        i.setCaid(NType.getReportcorrectiveactionId());
                        Helper_UP_EIR_CorrectiveActions.Save(context, i);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, so the adapter is attached only after every row
            // has been saved.
            setCAAdapter();
            super.onPostExecute(result);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement both updateTitle and doUpdateIncident. If either cast fails,
            // a new ClassCastException is thrown and the attach fails.
            tCallback = (updateTitle) activity;
            aCallback = (doUpdateIncident) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Writes the whole incident back through Helper_UP_EIR_Incident.Update off the UI thread. The
     * "SUCCESS" result is fixed, and onPostExecute does nothing with it.
     */
    public class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_EIR_Incident item;

        SaveItem(Context context, UP_EIR_Incident item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... params) {
            Helper_UP_EIR_Incident.Update(context, item);
            return "SUCCESS";

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }
}
