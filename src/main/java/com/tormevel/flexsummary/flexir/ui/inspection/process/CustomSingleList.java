/*
 * Shows the custom list entries of one incident for one list type, and builds those entries from
 * the setup data the first time they are needed. onCreateView reads the incident id, type and
 * section from the arguments and loads the stored entries. If there are none, the CreateList
 * background task saves one entry per setup row for the type, and its onPostExecute then binds the
 * list. setListAdapter reloads the entries from storage and binds them to the ListView. The title
 * is passed to the host activity through the updateTitle callback kept in onAttach, and the intro
 * text is read from a flex option keyed by the type.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.UP_ListAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_customlist;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupCustomListsJoined;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_custom_lists;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class CustomSingleList extends BaseFragment {

    /**
     * Host activity, set in onCreateView and passed to every helper lookup; CreateList keeps its
     * own reference to it.
     */
    private Activity context;
    ListView customListView;
    /**
     * Section id from the arguments, passed to Helper_IR_Section.getId to find the title.
     */
    int sectionName;
    /**
     * List type from the arguments; it filters the stored entries and the setup rows, and it forms
     * the intro option key.
     */
    String type = "";
    /**
     * Set in onAttach and called in onCreateView, so onAttach must have run before the view is
     * built.
     */
    updateTitle tCallback;
    /**
     * Stored entries for the incident and type; setListAdapter reloads them from storage.
     */
    ArrayList<UP_IR_custom_lists> up_customList = null;
    /**
     * Setup rows for the type, filled on the background thread by CreateList.
     */
    ArrayList<IR_SetupCustomListsJoined> types;
    UP_IR_Incident aIncident;
    UP_ListAdapter mAdapterDetails;
    ConnectionState cState;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        View rootView = inflater.inflate(R.layout.ir_custom_single_lists, container, false);
        customListView = rootView.findViewById(R.id.list_single);
// Collect passed info
        Bundle args = getArguments();
        int iid = args.getInt("iid", 0);
        type = args.getString("type");
        sectionName = args.getInt("section_name", 0);

        // Without a positive incident id nothing is loaded and the list stays empty, but the title
        // and intro are still set.
        if (iid > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, iid);
            if (aIncident != null) {
                up_customList = Helper_UP_IR_customlist.getAllCustom(context, aIncident.getLocalId(), type);
                // An empty result means the entries have not been made yet for this incident and
                // type, so they are built in the background; on later visits they are found in
                // storage and bound at once.
                if (up_customList == null || up_customList.size() == 0) {
                    new CreateList(context, type).execute();
                } else {
                    setListAdapter();
                }
            }
        }

        // Clears the title first, so it stays blank when the section id matches no section.
        tCallback.doTitle("");
        IR_Section aSection = Helper_IR_Section.getId(context, sectionName);
        if (aSection != null) {
            tCallback.doTitle(aSection.getName());
        }

        TextView intro = rootView.findViewById(R.id.text_intro);
        intro.setMovementMethod(new ScrollingMovementMethod());
        // For a type of abc the option key is IR_intro_abc; when no option exists, the intro view
        // is hidden.
        String flexType = "IR_intro_" + type;
        String description = Helper_FlexOption.getID(context, flexType);
        if (description != null) {
            intro.setText(description);
        } else {
            intro.setVisibility(View.GONE);
        }


        return rootView;
    }

    /**
     * Saves the new entries off the UI thread, then binds the list on the UI thread.
     */
    private class CreateList extends AsyncTask<Void, Void, Void> {
        Context context;
        String t;

        CreateList(Context context, String type) {
            this.context = context;
            this.t = type;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Assigns the fragment's types field from the worker thread; aIncident is used below
            // and is non-null here, because the task is only started after that check.
            types = Helper_IR_SetupCustomListJoined.getAllForType(context, t);
            if (types != null) {
                if (types.size() > 0) {
                    for (IR_SetupCustomListsJoined m : types) {
                        UP_IR_custom_lists aCustom = new UP_IR_custom_lists();
                        aCustom.setIncidentid(aIncident.getLocalId());
                        // Each entry links the incident's local id to the setup row's list id and
                        // takes its type from the row's master list value.
                        aCustom.setIrlistId(m.getListcustommultiId());
                        aCustom.setType(m.getMasterlist());

                        Helper_UP_IR_customlist.Save(context, aCustom);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after all saves and reloads from storage, so the adapter shows
            // the saved records.
            setListAdapter();
            super.onPostExecute(aVoid);
        }

    }

    /**
     * aIncident must already be set. When nothing is stored, the current adapter is left as it is.
     */
    public void setListAdapter() {
        //create the list
        up_customList = Helper_UP_IR_customlist.getAllCustom(context, aIncident.getLocalId(), type);
        if (up_customList != null) {
            if (up_customList.size() > 0) {
                mAdapterDetails = new UP_ListAdapter(context, R.layout.ir_lists_item, up_customList);
                customListView.setAdapter(mAdapterDetails);
            }
        }
    }

    /**
     * Implemented by the host activity to receive the section title
     */
    public interface updateTitle {
        void doTitle(String title);
    }

    /**
     * Keeps the host activity as the callback so that it can populate the title text
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast throws ClassCastException for a host that does not implement updateTitle;
            // it is rethrown with the activity's text in the message.
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }


}
