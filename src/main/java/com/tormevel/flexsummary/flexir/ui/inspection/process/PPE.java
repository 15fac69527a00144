/*
 * Builds the protective-equipment list for one incident. onCreateView loads the incident from the
 * "iid" argument together with its saved PPE rows; if there are any, setPPEAdapter shows them,
 * otherwise CreateList first saves one row per configured PPE type in the background and then
 * calls setPPEAdapter from onPostExecute. The host activity must implement updateTitle, which
 * onAttach checks, because onCreateView sets the title from the section given by the
 * "section_name" argument.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.UP_IR_PPE_Adapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class PPE extends BaseFragment {
    ListView             ppeTypes;
    UP_IR_Incident       aIncident;
    ConnectionState      cState;
    int                  sectionName;
    /**
     * Assigned in onAttach, which runs before onCreateView, so doTitle can be called there without
     * a null check.
     */
    updateTitle          tCallback;

    ArrayList<UP_IR_PPE>     irPpes = null;
    ArrayList<IR_SetupPPE> types;

    UP_IR_PPE            currentPpe = null;


    boolean              createNew = false;
    private Activity context;

    UP_IR_PPE_Adapter    mAdapterDetails;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        View view = inflater.inflate(R.layout.ir_list, container, false);

        ppeTypes = (ListView ) view.findViewById(R.id.list);
        Bundle i = getArguments();
        int id = i.getInt("iid", 0);
        sectionName = i.getInt("section_name", 0);

        if (id > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, id);
            if (aIncident != null) {
                irPpes = Helper_UP_IR_PPE.getAllPPE(context,aIncident.getLocalId());
                // An empty list is treated the same as null: both lead to seeding the rows from
                // the PPE setup.
                if ( irPpes != null && irPpes.size() != 0 ) {
                    setPPEAdapter();  // If not null carry on
                } else {
                    // Seeds the rows on a worker thread; the list shows nothing until
                    // onPostExecute sets the adapter.
                    CreateList cState = (CreateList) new CreateList(context).execute();
                }
            }
        }
        //  Default the title
        tCallback.doTitle("");

        IR_Section inTitle = Helper_IR_Section.getId(context,sectionName);
        if ( inTitle != null ) {
            tCallback.doTitle(inTitle.getName());
        }
        TextView  introText  = (TextView) view.findViewById(R.id.text_intro);
        introText.setVisibility(View.GONE);

        return view;

    }

    public void setPPEAdapter() {
        // Reloads from storage instead of reusing irPpes, so rows just saved by CreateList are
        // picked up. With no rows, no adapter is set.
        irPpes = Helper_UP_IR_PPE.getAllPPE(context, aIncident.getLocalId());
        if ( irPpes != null && irPpes.size()>0 ) {
            mAdapterDetails = new UP_IR_PPE_Adapter(context,R.layout.ir_ppe_item, irPpes);
            ppeTypes.setAdapter(mAdapterDetails);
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
     * Example: with three configured PPE types, three UP_IR_PPE rows are saved, each with this
     * incident's local id and one type's report PPE id, and the list then shows three entries.
     * With no configured types nothing is saved and the list stays without an adapter.
     */
    private class CreateList extends AsyncTask<Void, Void,Void> {
        Context context;

        CreateList(Context c) {
            context = c;
        }

        @Override
        protected Void doInBackground(Void... params) {
            //  Get list of company PPE and create list

            types = Helper_IR_SetupPPE.getAllPPE(context);
            if ( types != null && types.size() > 0) {
                for ( IR_SetupPPE regItem : types ) {
                    // currentPpe is a fragment field overwritten on each pass, so after the loop
                    // it refers only to the last row built.
                    currentPpe = new UP_IR_PPE();
                    currentPpe.setIncidentid(aIncident.getLocalId());
                    currentPpe.setPpeid(regItem.getReportppeId());
                    Helper_UP_IR_PPE.Save(context,currentPpe);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, which is why the adapter is attached here and
            // not in doInBackground.
            setPPEAdapter();
            super.onPostExecute(result);
        }
    }
}
