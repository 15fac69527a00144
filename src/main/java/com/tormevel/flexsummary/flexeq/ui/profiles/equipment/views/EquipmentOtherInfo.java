/*
 * Fills the "other" equipment tab for the record named by the "eqid" argument: odometer reading,
 * optional financial figures, notes, and the next scheduled inspection and maintenance. The
 * record's category decides whether usage and a depreciation rate are shown, and the option
 * EQ_enableDepreciation gates the financial block. Each next action is looked up as a schedule
 * entry for the record. Its type id is then resolved through the matching master table to get a
 * title.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_InspectionSchedule;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_MaintenanceSchedule;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EquipmentOtherInfo extends BaseFragment {
    private EquipmentList aEquipment = null;
    private Activity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ConnectionState c = util_Persist.retrieveConnectionState(context);

        Bundle args = getArguments();
        // Never changed, so false is passed as the format flag to util_Date.getDatePHP for both
        // dates.
        Boolean fullFormat = false;
        int eqid = args.getInt("eqid", 0);
        if (eqid > 0)
            aEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);

        View v = inflater.inflate(R.layout.equipment_other, container, false);
        // Without a record, the layout is returned unfilled.
        if (aEquipment == null) return v;
        ScrollView sv = (ScrollView) v.findViewById(R.id.scrollView2);
        sv.setBackgroundColor(Color.parseColor(c.getColour_light_fade()));
        TextView tx_title = (TextView) v.findViewById(R.id.text_eq_odo_information);
        TextView tx_title_next_action = (TextView) v.findViewById(R.id.text_title_notes);
        tx_title.setTextColor(Color.parseColor(c.getColour_dark()));
        tx_title_next_action.setTextColor(Color.parseColor(c.getColour_dark()));

        // Assign the controls here
        TextView odo = (TextView) v.findViewById(R.id.profile_odo);
        TextView current_value = (TextView) v.findViewById(R.id.current_value);
        TextView purchase_value = (TextView) v.findViewById(R.id.purchase_value);

        // financials
        TextView txt_financial = (TextView) v.findViewById(R.id.text_eq_financial_information);
        txt_financial.setTextColor(Color.parseColor(c.getColour_dark()));
        LinearLayout wrapper_odo = (LinearLayout) v.findViewById(R.id.wrapper_odo);
        LinearLayout wrapper_financial = (LinearLayout) v.findViewById(R.id.financial_wrapper);
        TextView dep_rate = (TextView) v.findViewById(R.id.dep_rate);

        // Depreciation figures appear only when this option equals "1", ignoring case; null or any
        // other value leaves them as the layout defines.
        String EQ_enableDepreciation = Helper_FlexOption.getID(context, "EQ_enableDepreciation");
        EquipmentCategory eg = Helper_EquipmentCategory.getGroupForId(context, aEquipment.getCategory());
        if (EQ_enableDepreciation != null && EQ_enableDepreciation.equalsIgnoreCase("1")) {
            // Purchase and current values are shown only when the purchase value is positive;
            // otherwise the financial wrapper keeps its layout visibility.
            if (aEquipment.getPurchaseValue() > 0d) {
                wrapper_financial.setVisibility((View.VISIBLE));
                current_value.setText(String.valueOf("" + aEquipment.getCurrentValue()));
                purchase_value.setText(String.valueOf("" + aEquipment.getPurchaseValue()));
            }
            if (eg != null) {
                // The rate shown is 100 divided by the category's rate, with two decimals in the
                // default locale: a rate of 5 gives "20.00 per Annum" and a rate of 8 gives "12.50
                // per Annum".
                if (eg.getDepRate() > 0d)
                    dep_rate.setText(String.format("%.2f", (100 / eg.getDepRate())) + " per Annum");
            }
        }

        // A usage value of 1 shows the reading followed by the category's unit. Any other value
        // hides the odometer row, and with no category the row is left untouched.
        if (eg != null) {
            if (eg.getUsage() == 1)
                odo.setText(aEquipment.getOdo() + " " + eg.getUsageunit());
            else
                wrapper_odo.setVisibility(View.GONE);
        }

        TextView notes = (TextView) v.findViewById(R.id.profile_notes);
        notes.setText(aEquipment.getNotes());

        // Next actions
        TextView text_next_action = (TextView) v.findViewById(R.id.text_next_actions);

        text_next_action.setTextColor(Color.parseColor(c.getColour_dark()));
        TextView profile_inspection_calibration = (TextView) v.findViewById(R.id.profile_inspection_calibration);
        TextView profile_maintenance = (TextView) v.findViewById(R.id.profile_maintenance);

        // next inspection
        profile_inspection_calibration.setText("");
        // The text was cleared just above, so a missing schedule or master entry leaves it blank.
        com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_InspectionSchedule sched = Helper_Equipment_InspectionSchedule.getNextInspection(context, aEquipment.getEquipmentlistId());
        if (sched != null) {
            Equipment_MasterInspections em = Helper_EquipmentInspections_Master.getID(context, sched.getTypeid());
            if (em != null) {
                // A positive next-run value adds a formatted date after the title; zero or less
                // shows the title alone.
                if (sched.getNextrun() > 0)
                    profile_inspection_calibration.setText(em.getTitle() + " - " + util_Date.getDatePHP(sched.getNextrun(), "", fullFormat));
                else
                    profile_inspection_calibration.setText(em.getTitle() + "  ");
            }
        }

        // next maintenance
        profile_maintenance.setText("");
        // Maintenance uses the same lookup and display rules as the inspection above, through its
        // own schedule and master helpers.
        com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MaintenanceSchedule sched2 = Helper_Equipment_MaintenanceSchedule.getNextMaintenance(context, aEquipment.getEquipmentlistId());
        if (sched2 != null) {
            Equipment_MasterMaintenance em = Helper_EquipmentMaintenance_Master.getID(context, sched2.getTypeid());
            if (em != null) {
                if (sched2.getNextrun() > 0)
                    profile_maintenance.setText(em.getTitle() + " - " + util_Date.getDatePHP(sched2.getNextrun(), "", fullFormat));
                else
                    profile_maintenance.setText(em.getTitle() + "  ");
            }
        }

        return v;
    }
}
