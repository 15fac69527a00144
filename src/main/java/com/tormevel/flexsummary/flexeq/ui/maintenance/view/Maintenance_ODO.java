/*
 * Shows a form for entering a usage reading on a maintenance record and reports each edit back to
 * the host activity. onAttach binds the activity to both callback interfaces, and onCreateView
 * needs them. onCreateView loads the equipment and any existing maintenance record from the "eqid"
 * and "lmid" arguments, prefills the reading, and colours the header from the persisted connection
 * state. It also labels the unit from the equipment's category.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.maintenance.slidingmenu.MaintenanceConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Maintenance_ODO extends BaseFragment {

    /**
     * Assigned in onAttach and used in onCreateView to set the screen title, so onAttach must run
     * first.
     */
    EQSetTitle mCallback;
    EQMUpdate iCallback;

    private Activity context;

    /**
     * Stays null when the "eqid" argument is missing or not positive, which also leaves the unit
     * label unset.
     */
    private EquipmentList mEquipment = null;
    private UP_EQM_Maintenance iMaintenance = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        context = getActivity();
        ConnectionState iConnection = util_Persist.retrieveConnectionState(context);

        // The fragment must be created with an arguments bundle, or the getInt calls fail on a
        // null reference.
        Bundle mArgs = getArguments();
        int equid = mArgs.getInt("eqid", 0);
        if(equid > 0) mEquipment = Helper_EquipmentListRealm.getEquipment(context, equid);

        int mntid = mArgs.getInt("lmid", 0);
        if(mntid > 0) iMaintenance = Helper_EQM_Maintenance.getMaintenance(context, mntid);

        final View v = inflater.inflate(R.layout.inspection_odo, container, false);

        /*Do some BINDINGS*/
        mCallback.updateTitle(context.getResources().getString(R.string.PX_usage_reading));

        final EditText odoReading = (EditText)v.findViewById(R.id.form_inspection_odo);
        if(iMaintenance!=null)
        {
            // A stored reading of 0 or less leaves the field blank instead of showing "0".
            if(iMaintenance.getOdo() > 0)
            {
                // Concatenating with an empty string turns the numeric reading into text, e.g.
                // 12345 becomes "12345".
                odoReading.setText("" + iMaintenance.getOdo());
            }
        }
        // The listener is added after the prefill, so setting the stored reading does not report a
        // change to the host.
        odoReading.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Sends the whole current text after every edit, including an empty string when
                // the field is cleared.
                iCallback.updateMaintenance(MaintenanceConstants.EQM_ODO, odoReading.getText().toString());
            }
        });


        LinearLayout linearLayout = (LinearLayout)v.findViewById(R.id.header_inspection_odo);

        // Builds a rounded background from the light colour. Color.parseColor throws
        // IllegalArgumentException if the stored colour string cannot be parsed.
        GradientDrawable shape =  new GradientDrawable();
        shape.setCornerRadius( 12 );
        shape.setColor(Color.parseColor(iConnection.getColour_light()));
        linearLayout.setBackground(shape);
        TextView viewText = (TextView)v.findViewById(R.id.header_inspection_odotitle);
        viewText.setTextColor(Color.parseColor(iConnection.getColour_dark()));


        // No equipment is loaded when no "eqid" argument was given
        EquipmentCategory iCategory = mEquipment != null ? Helper_EquipmentCategory.getGroupForId(context, mEquipment.getCategory()) : null;
        TextView odoType = (TextView)v.findViewById(R.id.form_inspection_odotype);

        // The unit label is replaced only when the category's usage flag is 1. Otherwise, or if
        // any exception is raised here, the layout's own text stays.
        try {
            if(iCategory!=null)
            {
                if(iCategory.getUsage()==1) odoType.setText(iCategory.getUsageunit());
            }
        } catch (Exception e) { }


        return v;
    }





    //******************************************************************************************************************
    // CALL BACKS
    //******************************************************************************************************************

    public interface EQMUpdate { void updateMaintenance(int field, String value); }
    /**
     * Lets the host activity set its title to the string this fragment picks.
     */
    public interface EQSetTitle { void updateTitle(String title); }


    /**
     * Runs before onCreateView. If the activity does not implement either interface, attaching
     * fails with a ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try {
            mCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
        try {
            iCallback = (EQMUpdate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement updateInspection");
        }
    }





}
