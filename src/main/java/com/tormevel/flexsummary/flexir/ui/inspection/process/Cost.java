/*
 * Shows an incident's recorded costs in two lists on one screen: rows with type code 10 fill the
 * actual list and rows with type code 20 fill the potential list, each bound through a
 * CostAdapter. The incident id and section id come from the fragment arguments. If the section is
 * found, its name becomes the host activity's title through the updateTitle callback, which
 * onAttach must set before onCreateView runs. Header colours come from the persisted
 * ConnectionState, and an optional intro text comes from a stored option.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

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
import com.tormevel.flexsummary.flexir.utils.CostAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_cost;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_cost;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class Cost extends BaseFragment {
    /**
     * Host activities must implement this. onAttach casts the activity to it, and onCreateView
     * calls doTitle to set the screen title.
     */
    public interface updateTitle {
        public void doTitle(String title);
    }

    private Activity mContext;
    updateTitle tCallback;
    ListView aCostList;
    /**
     * Rows with type code 10 for this incident. It stays null when no positive iid is passed, and
     * then the actual list gets no adapter.
     */
    ArrayList<UP_IR_cost> actualCost;

    CostAdapter mActualCostAdapterDetails;
    CostAdapter mPotentialCostAdapterDetails;
    Session sess;
    int sectionName;
    ImageView mAdd;
    ListView pCostList;
    ArrayList<UP_IR_cost> potentialCost;
    /**
     * Source of the light and dark colour strings used for both list headers.
     */
    ConnectionState cState;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext =  getActivity();

        cState=util_Persist.retrieveConnectionState(mContext);
        int iid = 0;

        Bundle b = getArguments();
        // Without an "iid" argument the id stays 0, so neither cost list is loaded and both
        // ListViews stay empty.
        iid = b.getInt("iid",0);

        sectionName = b.getInt("section_name",0);

        if(iid > 0) {
            actualCost = Helper_UP_IR_cost.getAllForType(mContext, iid,10);

        }
        if(iid> 0 ) {
            potentialCost = Helper_UP_IR_cost.getAllForType(mContext, iid,20);

        }
        // The title is cleared first so that a null section lookup leaves an empty title rather
        // than an older one.
        tCallback.doTitle("");
        IR_Section oSection = Helper_IR_Section.getId(mContext, sectionName);
        if(oSection != null) tCallback.doTitle(oSection.getName());

        View view = inflater.inflate(R.layout.ir_add_cost_list, container, false);
        TextView textIntro =view.findViewById(R.id.text_intro);
        // Lets long intro text scroll inside its own TextView.
        textIntro.setMovementMethod(new ScrollingMovementMethod());
        // When no option is stored under this key, the intro view is removed from the layout
        // instead of being left blank.
        String  strIntro=Helper_FlexOption.getID(mContext,"IR_intro_IRCosts");
        if(strIntro!=null)
        {
            textIntro.setText(strIntro);
        }
        else
        {
            textIntro.setVisibility(View.GONE);
        }


        aCostList = (ListView)view.findViewById(R.id.actual_cost_list);

        pCostList = (ListView)view.findViewById(R.id.potential_cost_list);

        if(actualCost != null){
            mActualCostAdapterDetails = new CostAdapter(mContext, R.layout.ir_cost_item, actualCost);

            aCostList.setAdapter(mActualCostAdapterDetails);

            view.setEnabled(true);
        }

        // One rounded drawable with a 12 px corner radius is reused as the background of both
        // headers. parseColor throws IllegalArgumentException if the stored colour string is not a
        // valid colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12 );
        drawable.setColor(Color.parseColor(cState.getColour_light()));
        LinearLayout mLinearActual = view.findViewById(R.id.add_header_list_actual);
        mLinearActual.setBackground(drawable);
          TextView mActualHeader = view.findViewById(R.id.header_title_actual);


        mActualHeader.setTextColor(Color.parseColor(cState.getColour_dark()));


        if(potentialCost != null){
            mPotentialCostAdapterDetails = new CostAdapter(mContext, R.layout.ir_cost_item, potentialCost);

            pCostList.setAdapter(mPotentialCostAdapterDetails);

            view.setEnabled(true);
        }
        LinearLayout mLinearPotential = view.findViewById(R.id.add_header_potentialCost);
        mLinearPotential.setBackground(drawable);

        TextView mPotentialHeader =view.findViewById(R.id.header_title_potential);
        mPotentialHeader.setTextColor(Color.parseColor(cState.getColour_dark()));

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        try {
            tCallback = (updateTitle) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


}
