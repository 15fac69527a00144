/*
 * Shows the witnesses stored for one incident in a list, sets the screen title from the section
 * argument, and styles the list header with the connection state colours. onAttach must find an
 * updateTitle host before onCreateView runs.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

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
import com.tormevel.flexsummary.flexir.ui.inspection.process.view.WitnessAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_witness;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_witness;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class Witness extends BaseFragment {

    /**
     * Activity context
     */
    private Activity mContext;

    /**
     * Connection state
     */
    ConnectionState cState;

    /**
     * Session
     *
     */
    Session sess;


    /**
     * Witness List
     */
    ArrayList<UP_IR_witness> witnesslistUpload;

    /**
     * List View of witnesses
     */
    ListView wittnessList;

    /**
     * Adapter View for witnesses
     */
    WitnessAdapter mAdapterDetails;


    /**
     * Callback to set the title.
     */
    Witness.updateTitle tCallback;

    /**
     * Section name id
     */
    int sectionName;

    /**
     * Add button
     */
    ImageView mAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get our context
        mContext = getActivity();

        //fetch Connection state color
        cState = util_Persist.retrieveConnectionState(mContext);

        // Get arguments passed to this fragment via the containing activity
        Bundle args = getArguments();
        // Witnesses are fetched only for a positive "iid". With 0 or a missing argument,
        // witnesslistUpload stays null and the list is left empty.
        int id = args.getInt("iid", 0);
        sectionName = args.getInt("section_name", 0);

        // Get witness Details
        if (id > 0) {
            // Fetch witnesses
            witnesslistUpload=Helper_UP_IR_witness.getAll(mContext, id);
        }

        // Set Title Text
        tCallback.doTitle("");

        // Get Section name and set title
        IR_Section sn = Helper_IR_Section.getId(mContext, sectionName);
        // The title is cleared first so a stale title never stays; it is then replaced by the
        // section name only when "section_name" resolves.
        if (sn != null) {
            tCallback.doTitle(sn.getName());
        }

        // Inflate Layout
        View rootView = inflater.inflate(R.layout.ir_add_witness_list, container, false);

        //Witness list
        wittnessList= (ListView) rootView.findViewById(R.id.listView);

        // Set adapter
        if (witnesslistUpload != null){
            // The adapter and header styling apply only to a non-null result. An empty but
            // non-null list still gets the styled header with no rows.
            mAdapterDetails = new WitnessAdapter(mContext, R.layout.ir_witness_item, witnesslistUpload);
            wittnessList.setAdapter(mAdapterDetails);

            // Set header
            GradientDrawable shape2 = new GradientDrawable();
            // The header gets a rounded background of 12 pixels filled with the light colour, and
            // its title uses the dark colour for contrast.
            shape2.setCornerRadius(12);
            shape2.setColor(Color.parseColor(cState.getColour_light()));
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.add_header_list);
            layout.setBackground(shape2);

            TextView header = (TextView) rootView.findViewById(R.id.header_title);
            header.setTextColor(Color.parseColor(cState.getColour_dark()));

            rootView.setEnabled(true);
        }



        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails unless the host implements updateTitle. The rethrown
            // ClassCastException stops attachment, so tCallback is never null in onCreateView.
            tCallback = (Witness.updateTitle) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    /**
     * Callback that sets the title.
     */
    public interface updateTitle {
        public void doTitle(String title);
    }

}
