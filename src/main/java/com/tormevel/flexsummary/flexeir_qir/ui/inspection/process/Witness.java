/*
 * Shows the witnesses recorded for one inspection in a list and sets the host's title to the
 * current section's name. onAttach must run first: it casts the host activity to updateTitle and
 * keeps it for onCreateView. onCreateView reads the iid and section_name arguments, loads
 * witnesses from the upload store only when iid is positive, and passes them to WitnessAdapter.
 * Header colours come from the saved connection state and are applied only when a witness list
 * exists.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.view.WitnessAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_witness;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_witness;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class Witness extends BaseFragment {
    ListView wittnessList;
    WitnessAdapter mAdapterDetails;
    private Activity mContext;
    updateTitle tCallback;
    /**
     * Null until a positive iid loads it; while it is null the list gets no adapter and the header
     * keeps its layout styling.
     */
    ArrayList<UP_EIR_witness> witnesslistUpload;
    ImageView mAdd;
    int sectionName;
    Session sess;
    ConnectionState cState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        cState = util_Persist.retrieveConnectionState(mContext);
        Bundle extra = getArguments();
        // A missing key yields 0, which skips the witness load below.
        int iid = extra.getInt("iid", 0);
        sectionName = extra.getInt("section_name", 0);
        if (iid > 0) {
            witnesslistUpload = Helper_UP_EIR_witness.getAll(mContext, iid);
        }
        // Clearing the title first means a section id with no stored section leaves the title
        // empty rather than showing an earlier one.
        tCallback.doTitle("");
        EIR_Section sess = Helper_EIR_Section.getId(mContext, sectionName);
        if (sess != null) {
            tCallback.doTitle(sess.getName());

        }
        View view = inflater.inflate(R.layout.ir_add_witness_list, container, false);
        wittnessList = (ListView) view.findViewById(R.id.listView);
        if (witnesslistUpload != null) {
            mAdapterDetails = new WitnessAdapter(mContext, R.layout.ir_witness_item, witnesslistUpload);
            wittnessList.setAdapter(mAdapterDetails);
            GradientDrawable header_item = new GradientDrawable();
            header_item.setCornerRadius(12);
            // The colour strings must be in a form Color.parseColor accepts, otherwise it throws
            // IllegalArgumentException.
            header_item.setColor(Color.parseColor(cState.getColour_light()));
            LinearLayout linearLayout_top3 = (LinearLayout) view.findViewById(R.id.add_header_list);
            linearLayout_top3.setBackground(header_item);
            TextView header_text = (TextView) view.findViewById(R.id.header_title);
            header_text.setTextColor(Color.parseColor(cState.getColour_dark()));
            view.setEnabled(true);
        }

        return view;
    }

    public interface updateTitle {
        public void doTitle(String title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement updateTitle fails here with a ClassCastException
            // naming the activity, before onCreateView can use the callback.
            tCallback = (updateTitle) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

}
