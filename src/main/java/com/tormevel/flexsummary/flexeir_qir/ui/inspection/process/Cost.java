/*
 * Shows the cost entries of one incident in two lists, one for actual and one for potential costs,
 * each under a coloured header, plus an optional intro text. onCreateView fetches both lists by
 * the "iid" argument and sets the section title through the host's updateTitle callback. It looks
 * up the incident only to find its module's intro option. onAttach requires the host activity to
 * implement updateTitle.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeir_qir.utils.CostAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_cost;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_cost;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class Cost extends BaseFragment {
    private Activity mContext;
    ListView aCostList;
    ImageView mAdd;
    ArrayList<UP_EIR_cost> actualCost;
    ArrayList<UP_EIR_cost> potentialCost;
    int sectionName;
    updateTitle tCallback;
    ConnectionState cState;
    Session sess;
    CostAdapter mActualCostAdapterDetails;
    ListView pCostList;
    CostAdapter mPotentialCostAdapterDetails;

    public interface updateTitle {
        void doTitle(String name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        cState = util_Persist.retrieveConnectionState(mContext);
        Bundle bundle = this.getArguments();
        // With 0, the default when "iid" is absent, both cost lists stay null and their list views
        // get no adapter.
        int id = bundle.getInt("iid", 0);

        sectionName = bundle.getInt("section_name", 0);

        // Cost type 10 is the actual cost, 20 the potential cost
        if (id > 0) {
            actualCost = Helper_UP_EIR_cost.getAllForType(mContext, id, 10);
        }

        if (id > 0) {
            potentialCost = Helper_UP_EIR_cost.getAllForType(mContext, id, 20);
        }

        // Cleared first, so an unmatched section id leaves the title blank.
        tCallback.doTitle("");
        EIR_Section sec = Helper_EIR_Section.getId(mContext, sectionName);
        if (sec != null) {
            tCallback.doTitle(sec.getName());
        }
        View rootView = inflater.inflate(R.layout.ir_add_cost_list, container, false);


        TextView tv_intro = (TextView) rootView.findViewById(R.id.text_intro);
        // Hidden by default and shown only when an incident is found and its module has an intro
        // option.
        tv_intro.setVisibility(View.GONE);

        tv_intro.setMovementMethod(new ScrollingMovementMethod());
        UP_EIR_Incident incident = Helper_UP_EIR_Incident.getIncident(mContext, id);
        if (incident != null) {
            // The key is the module plus a fixed suffix; for example, module 4 gives
            // "4_intro_IRCosts".
            String intro = Helper_FlexOption.getID(mContext, incident.getModule() + "_intro_IRCosts");
            if (intro != null) {
                tv_intro.setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns the option value into a String for
                // setText.
                tv_intro.setText("" + intro);
            } else {
                tv_intro.setVisibility(View.GONE);
            }
        }


        aCostList = (ListView) rootView.findViewById(R.id.actual_cost_list);
        pCostList = (ListView) rootView.findViewById(R.id.potential_cost_list);
        // A non-null list gets an adapter even when it is empty; only a null list leaves its list
        // view blank.
        if (actualCost != null) {
            mActualCostAdapterDetails = new CostAdapter(mContext, R.layout.ir_cost_item, actualCost);
            aCostList.setAdapter(mActualCostAdapterDetails);
            rootView.setEnabled(true);
        }

        GradientDrawable boxBackground = new GradientDrawable();
        boxBackground.setCornerRadius(12); // <-- This is your box' Radius.
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // recognised colour.
        boxBackground.setColor(Color.parseColor(cState.getColour_light()));

        LinearLayout ll_so = (LinearLayout) rootView.findViewById(R.id.add_header_list_actual);
        // The same drawable instance is set on the potential-cost header below, so both headers
        // share one background object.
        ll_so.setBackground(boxBackground);

        TextView testTitle = (TextView) rootView.findViewById(R.id.header_title_actual);
        // Header titles use the dark colour over the light box.
        testTitle.setTextColor(Color.parseColor(cState.getColour_dark()));

        if (potentialCost != null) {
            mPotentialCostAdapterDetails = new CostAdapter(mContext, R.layout.ir_cost_item, potentialCost);
            pCostList.setAdapter(mPotentialCostAdapterDetails);
            rootView.setEnabled(true);
        }

        LinearLayout ll_pcost = (LinearLayout) rootView.findViewById(R.id.add_header_potentialCost);
        ll_pcost.setBackground(boxBackground);

        TextView testTitle_potential = (TextView) rootView.findViewById(R.id.header_title_potential);
        testTitle_potential.setTextColor(Color.parseColor(cState.getColour_dark()));

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement updateTitle makes attaching fail with a new
        // ClassCastException, so tCallback is never null once onCreateView runs.
        try {
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
