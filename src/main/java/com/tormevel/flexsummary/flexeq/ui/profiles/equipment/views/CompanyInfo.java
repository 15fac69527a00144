/*
 * Fills a read-only company-information screen for one equipment record chosen by the "eqid"
 * argument. onCreateView inflates the layout and returns it unfilled when no record resolves.
 * Otherwise it sets the label texts from a stored option and customer variables, then resolves the
 * project, sub-location, responsible person and assigned person by id. Background and heading
 * colours come from the stored connection state. Each lookup is guarded, so an id of zero or an
 * unresolved id leaves that field with blank or layout text.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

public class CompanyInfo extends BaseFragment {
    /**
     * Null until a positive "eqid" resolves to a record; while null, onCreateView returns the bare
     * layout.
     */
    private EquipmentList aEquipment = null;
    private Activity context;
    ImageView coordinates;
    double latitude;
    double longitude;
    ImageView iv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        ConnectionState aConnection = util_Persist.retrieveConnectionState(context);
        Bundle bundle = getArguments();
        int eqid = bundle.getInt("eqid", 0);
        if (eqid > 0) {
            aEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
        }

        View view = inflater.inflate(R.layout.equipment_company_info, container, false);
        //Nothing to fill in when the equipment was not found
        if (aEquipment == null) {
            return view;
        }
        ScrollView aScrollView = view.findViewById(R.id.scrollView2);
        aScrollView.setBackgroundColor(Color.parseColor(aConnection.getColour_light_fade()));

        TextView tvHeading = view.findViewById(R.id.text_eq_company_information);
        tvHeading.setTextColor(Color.parseColor(aConnection.getColour_dark()));

        //Company Info//
        TextView tvCustomerName = view.findViewById(R.id.profile_customer);
        TextView tvLocation = view.findViewById(R.id.profile_location);
        TextView tvLabel1 = view.findViewById(R.id.profile_title_location);
        TextView tvAssetID = view.findViewById(R.id.profile_assetid);
        TextView tvPersonResponsible = view.findViewById(R.id.profile_person_responsible);
        TextView tvPersonAssignedto = view.findViewById(R.id.profile_person_assignedto);

        TextView tvLabel2 = view.findViewById(R.id.profile_title_customer);
        //Set labels//
        String subLocationLabel = Helper_FlexOption.getID(context, "sublocationlabel");
        if (subLocationLabel == null) {
            subLocationLabel = context.getString(R.string.PX_sub_location);
        }
        if (subLocationLabel != null) {
            tvLabel1.setText(subLocationLabel);
        }
        // The customer label is the text "%PROJECT%" passed through
        // util_Customer.replaceVariables, so its wording follows that helper's substitution.
        tvLabel2.setText(util_Customer.replaceVariables(context, "%PROJECT%"));

        if (aEquipment.getProjectid() > 0) {
            Project aLocation = Helper_Project.getProject(context, aEquipment.getProjectid());
            if (aLocation != null) {
                // The reference follows the cleaned site name in brackets with no space. For
                // example, "North Yard" with reference "P12" shows "North Yard[P12]" if cleanName
                // leaves the name unchanged.
                tvCustomerName.setText(util_String.cleanName(aLocation.getSitename()) + "[" + aLocation.getProjectReference() + "]");
            }
        }
        if (aEquipment.getLocation() > 0) {
            ProjectLocations aSubLocation = Helper_ProjectLocations.getProjectLocationsForId(context, aEquipment.getLocation());
            if (aSubLocation != null) {
                tvLocation.setText(aSubLocation.getName());
            }
        }

        tvAssetID.setText(aEquipment.getAssetno());
        // Cleared first, so the field stays empty when no person resolves.
        tvPersonResponsible.setText("");
        // The owner id is looked up among subcontractor employees when the actual-owner id is
        // positive, and among the company's own employees otherwise. Names display as "Surname,
        // Firstname".
        if (aEquipment.getActualowner() > 0) {
            SubEmployee_m aPersonResponsible = Helper_SubEmployee.getSubemployee(context, aEquipment.getOwner());
            if (aPersonResponsible != null) {
                tvPersonResponsible.setText(aPersonResponsible.getSurname() + ", " + aPersonResponsible.getFirstname());
            }
        } else {
            Employee_m aPersonResponsible = Helper_Employee.getEmployee(context, aEquipment.getOwner());
            if (aPersonResponsible != null) {
                tvPersonResponsible.setText(aPersonResponsible.getSurname() + ", " + aPersonResponsible.getFirstname());
            }
        }
        tvPersonAssignedto.setText("");
        // The assigned person is looked up only among company employees, and only for a positive
        // id.
        if (aEquipment.getAssignedto() > 0) {
            Employee_m aPersonAssignedto = Helper_Employee.getEmployee(context, aEquipment.getAssignedto());
            if (aPersonAssignedto != null) {
                tvPersonAssignedto.setText(aPersonAssignedto.getSurname() + ", " + aPersonAssignedto.getFirstname());
            }
        }
        return view;
    }
}
