/*
 * Lists the medication entries stored for one incident. onAttach takes the host activity as
 * updateTitle, and onCreateView sets the title from "section_name", loads the incident named by
 * "iid" and calls setMedicationAdapter to fill the list. The adapter calls onMethodCallback after
 * it changes the entries, which reads them again and rebuilds the adapter.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.UP_IR_medicationAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_medication;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_medication;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class Medication extends BaseFragment implements UP_IR_medicationAdapter.AdapterCallback {

    updateTitle tCallback;

    private Activity context;

    /**
     * Replaced on every setMedicationAdapter call, so the read in onCreateView is repeated right
     * away.
     */
    ArrayList<UP_IR_medication> iMedication;

    UP_IR_Incident aIncident = null;

    ListView medList;
    UP_IR_medicationAdapter mAdapter;

    int sectionName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();

        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        Bundle extras = getArguments();

        int iId = extras.getInt("iid", 0);

        sectionName = extras.getInt("section_name", 0);

        // Cleared first, so a missing section leaves a blank title.
        tCallback.doTitle("");
        IR_Section irSection = Helper_IR_Section.getId(context, sectionName);

        if (irSection != null) {
            tCallback.doTitle(irSection.getName());
        }

        // Inflate the layout.
        View rootView = inflater.inflate(R.layout.ir_list_new_medication, container, false);

        if (iId > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, iId);
        }

        if (aIncident != null) {
            iMedication = Helper_UP_IR_medication.getAll(context, aIncident.getLocalId());
        }

        medList = (ListView) rootView.findViewById(R.id.listView);

        // Must come after medList is found and aIncident is loaded, since setMedicationAdapter
        // uses both.
        setMedicationAdapter();

        LinearLayout medicationHeading = (LinearLayout) rootView.findViewById(R.id.add_header_list);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(Color.parseColor(cState.getColour_light()));
        medicationHeading.setBackground(drawable);

        TextView med_heading = (TextView) rootView.findViewById(R.id.header_title);
        med_heading.setTextColor(Color.parseColor(cState.getColour_dark()));

        return rootView;
    }

    /**
     * Rebuilds the list with a fresh adapter. If the new read finds no entries, the list is hidden
     * and mAdapter still holds the previous adapter, so the notify call goes to that one.
     */
    @Override
    public void onMethodCallback() {
        //this will be called from adapter
        setMedicationAdapter();
        mAdapter.notifyDataSetChanged();
        medList.invalidate();
    }

    /**
     * Reads medications by aIncident's local id; with no incident loaded the list is hidden.
     */
    public void setMedicationAdapter() {

        iMedication = aIncident != null ? Helper_UP_IR_medication.getAll(context, aIncident.getLocalId()) : null;

        // Null and empty results both hide the list; e.g. three entries show it, with a new
        // adapter that uses ir_medication_item rows and this fragment as its callback.
        if (iMedication != null && iMedication.size() > 0) {
            medList.setVisibility(View.VISIBLE);
            mAdapter = new UP_IR_medicationAdapter(context, R.layout.ir_medication_item, iMedication, this);
            medList.setAdapter(mAdapter);
        } else {
            medList.setVisibility(View.GONE);
        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement updateTitle fails here, with a message naming the
            // activity.
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    public interface updateTitle {
        void doTitle(String title);
    }


}
