/*
 * Shows the contact details of one subcontractor, chosen by the "subcontractorid" argument: fax,
 * email, website and phone. Colours come from the persisted ConnectionState, as on the address
 * page. An empty email, website or phone hides the matching icon. A filled value is copied into
 * both the text and the icon's tag, so the raw value travels with the icon view.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Fragment that displays the {@link Subcontractor} contact information
 */
public class SupplierContactInfo extends BaseFragment {
    private Activity context;

    /**
     * Set only when the argument id is positive.
     */
    private Subcontractor sSupplier = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Context
        context = getActivity();
        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
// Identify the Subcontractor to display.
        Bundle args = null;
        args = getArguments();
        int SubcontractorId = args.getInt("subcontractorid", 0);

// Identify and setup the object required for display of data.
        if(SubcontractorId>0) {
            sSupplier = Helper_Subcontractor.getSubcontractor(context, SubcontractorId);
        }
        View view = inflater.inflate(R.layout.supplier_contact_info, container, false);

        ScrollView scrollView = view.findViewById(R.id.scrollView1);
        // Light-fade background and dark heading text, both parsed from the ConnectionState colour
        // strings.
        scrollView.setBackgroundColor(Color.parseColor(connectionState.getColour_light_fade()));
        TextView contact_label = view.findViewById(R.id.text_contact_information);
        contact_label.setTextColor(Color.parseColor(connectionState.getColour_dark()));


        final ImageView telephone_icon = view.findViewById(R.id.profile_telephone_icon);
        final ImageView email_icon = view.findViewById(R.id.profile_email_icon);
        final TextView profile_telethpone = view.findViewById(R.id.profile_telephone);
        final TextView profile_fax = view.findViewById(R.id.profile_fax);
        final TextView profile_email = view.findViewById(R.id.profile_email);
        final TextView profile_website = view.findViewById(R.id.profile_website);
        final ImageView web_icon = view.findViewById(R.id.profile_web_icon);

        // Fax is the only field written without an emptiness check, and it has no icon.
        profile_fax.setText("" + sSupplier.getFax());

        // A null or empty email hides both the address text and its icon. INVISIBLE keeps their
        // space in the layout, so the rows below do not shift.
        if (sSupplier.getEmail() == null || sSupplier.getEmail().equalsIgnoreCase("")) {
            profile_email.setVisibility(View.INVISIBLE);
            email_icon.setVisibility(View.INVISIBLE);
        }
        else {
            profile_email.setText("" + sSupplier.getEmail());
            email_icon.setTag("" + sSupplier.getEmail());
        }
        // Unlike email, an empty website hides only the icon; profile_website keeps whatever text
        // the layout gave it.
        if (sSupplier.getWeb() == null || sSupplier.getWeb().equalsIgnoreCase("")) {
            web_icon.setVisibility(View.INVISIBLE);
        }
        else {
            profile_website.setText("" + sSupplier.getWeb());
            web_icon.setTag("" + sSupplier.getWeb());
        }
        // Same rule as the website: only the icon is hidden, and the number text is left as
        // inflated.
        if (sSupplier.getPhone() == null || sSupplier.getPhone().equalsIgnoreCase("")) {
            telephone_icon.setVisibility(View.INVISIBLE);
        }
        else {
            telephone_icon.setTag("" + sSupplier.getPhone());
            profile_telethpone.setText("" + sSupplier.getPhone());
        }


        return view;
    }



}
