/*
 * Shows the address of one subcontractor, looked up through Helper_Subcontractor by the
 * "subcontractorid" argument. The scroll background and the heading colour come from colour
 * strings in the persisted ConnectionState. The six address fields are then copied into their
 * TextViews in a single pass during onCreateView.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Fragment that displays the {@link Subcontractor} address
 */
public class SupplierAddress extends BaseFragment {
    private Activity context;

    /**
     * Filled only when the argument id is positive; a missing id reads as 0 and skips the lookup.
     */
    private Subcontractor sSupplier = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Context
        context = getActivity();
        // Its colour values are strings handed to Color.parseColor, which throws
        // IllegalArgumentException if a string is not a recognised colour format.
        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
        // Identify the Subcontractor to display.
        Bundle args = null;
        args = getArguments();
        int SubcontractorId = args.getInt("subcontractorid", 0);

        // Identify and setup the object required for display of data.
        if(SubcontractorId>0) {
            sSupplier = Helper_Subcontractor.getSubcontractor(context, SubcontractorId);
        }
        View view = inflater.inflate(R.layout.supplier_address, container, false);
        ScrollView scrollView = view.findViewById(R.id.scrollView1);
        // Uses the light-fade shade for the background and the dark shade for the heading text,
        // the same pairing the contact page uses.
        scrollView.setBackgroundColor(Color.parseColor(connectionState.getColour_light_fade()));
        TextView address_label = view.findViewById(R.id.text_primary_address);
        address_label.setTextColor(Color.parseColor(connectionState.getColour_dark()));

        final TextView profile_address1 = view.findViewById(R.id.profile_address1);
        final TextView profile_address2 = view.findViewById(R.id.profile_address2);
        final TextView profile_address3 = view.findViewById(R.id.profile_address3);
        final TextView profile_postcode = view.findViewById(R.id.profile_postcode);
        final TextView profile_country = view.findViewById(R.id.profile_country);
        final TextView profile_region = view.findViewById(R.id.profile_region);



        // The empty-string prefix turns each getter's result into a String for setText, whatever
        // type the getter returns.
        profile_address1.setText("" + sSupplier.getAddress1());
        profile_address2.setText("" + sSupplier.getAddress2());
        profile_address3.setText("" + sSupplier.getAddress3());
        profile_postcode.setText("" + sSupplier.getPostcode());
        profile_country.setText("" + sSupplier.getCountry());
        profile_region.setText("" + sSupplier.getRegion());




        return view;
    }



}
