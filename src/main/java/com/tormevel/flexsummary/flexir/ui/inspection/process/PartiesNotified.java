/*
 * Lists the extra-detail entries, such as parties notified, for one incident. onCreateView loads
 * the incident from the "iid" argument and its saved extra-detail rows; if there are any,
 * setListAdapter shows them, otherwise CreateList first saves one row per configured extra-detail
 * type in the background and then calls setListAdapter. The host activity must implement
 * updateTitle, checked in onAttach, because the title is set from the section given by
 * "section_name". The intro text comes from a stored option keyed by "IR_intro_" plus type and is
 * hidden when there is none.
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
import com.tormevel.flexsummary.flexir.utils.UP_extraDetailsAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupExtraInfo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_extradetails;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupExtraInformation;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_extradetails;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class PartiesNotified extends BaseFragment {
    ListView customListView;
    UP_IR_Incident      aIncident;
    ConnectionState      cState;
    int                      sectionName;
    /**
     * Appended to "IR_intro_" to form the option key for the intro text; nothing in this class
     * reassigns it.
     */
    String  type = "";
    /**
     * Assigned in onAttach, which runs before onCreateView, so doTitle can be called there without
     * a null check.
     */
    updateTitle tCallback;
    private Activity context;
    ArrayList<IR_SetupExtraInformation>     types;

    ArrayList<UP_IR_extradetails>      details = null;
    UP_extraDetailsAdapter mAdapterDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        View view = inflater.inflate(R.layout.ir_custom_single_lists, container, false);

        customListView = (ListView) view.findViewById(R.id.list_single);
        Bundle i = getArguments();
        int id = i.getInt("iid", 0);
        sectionName = i.getInt("section_name", 0);

        if (id > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, id);
            if (aIncident != null) {
                details = Helper_UP_IR_extradetails.getAll(context,aIncident.getLocalId());
                // An empty list is treated the same as null: both lead to seeding the rows from
                // the extra-detail setup.
                if ( details != null && details.size() != 0 ) {
                    setListAdapter();  // If not null carry on
                } else {
                    // Seeds the rows on a worker thread; the list shows nothing until
                    // onPostExecute sets the adapter.
                    CreateList cState = (PartiesNotified.CreateList) new CreateList(context).execute();
                }
            }
        }
        //  Default the title
        tCallback.doTitle("");

        IR_Section inTitle = Helper_IR_Section.getId(context,sectionName);
        if ( inTitle != null ) {
            tCallback.doTitle(inTitle.getName());
        }
        TextView introText  = (TextView) view.findViewById(R.id.text_intro);
        // Lets a long intro scroll inside its own TextView instead of growing the layout.
        introText.setMovementMethod(new ScrollingMovementMethod());
        String varString  = "IR_intro_" + type;
        String  description = Helper_FlexOption.getID(context,varString);
        // A null result hides the intro rather than leaving an empty block above the list.
        if ( description != null ) {
            introText.setText(description);
        } else {
            introText.setVisibility(View.GONE);
        }
        return view;
    }


    public void setListAdapter() {
        // Reloads from storage instead of reusing details, so rows just saved by CreateList are
        // picked up. With no rows, no adapter is set.
        details = Helper_UP_IR_extradetails.getAll(context, aIncident.getLocalId());
        if ( details != null && details.size()>0 ) {
            mAdapterDetails = new UP_extraDetailsAdapter(context,R.layout.ir_lists_item, details);
            customListView.setAdapter(mAdapterDetails);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    public interface updateTitle {
        void doTitle(String s);
    }

    /**
     * Example: with four configured extra-detail types, four UP_IR_extradetails rows are saved,
     * each with this incident's local id and one type's report extra-details id, and the list then
     * shows four entries. With no configured types nothing is saved and the list stays without an
     * adapter.
     */
    private class CreateList extends AsyncTask<Void, Void,Void> {
        Context context;

        CreateList(Context c) {
            context = c;
        }

        @Override
        protected Void doInBackground(Void... params) {
            //  Get list of extra detail types and create list

            types = Helper_IR_SetupExtraInfo.getAll(context);
            if ( types != null && types.size() > 0) {
                for ( IR_SetupExtraInformation regItem : types ) {
                    // A fresh object per type, so each saved row is a separate entry.
                    UP_IR_extradetails currentExtra = new UP_IR_extradetails();
                    currentExtra.setIncidentid(aIncident.getLocalId());
                    currentExtra.setTypeid(regItem.getReportextradetailsId());
                    Helper_UP_IR_extradetails.Save(context,currentExtra);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, which is why the adapter is attached here and
            // not in doInBackground.
            setListAdapter();
            super.onPostExecute(result);
        }
    }

}
