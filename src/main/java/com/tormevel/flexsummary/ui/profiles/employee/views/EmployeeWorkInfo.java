/*
 * Builds the employee work-information screen: it loads the employee whose id arrives in the
 * fragment arguments, then fills labels for project, sub-location, department, supervisor and
 * shift by looking up each stored id through the data helpers. Colours come from the stored
 * connection state. Two permission checks decide what else shows: one reveals the NFC tag row, and
 * the other either fills the login details (user group, project access, username, account status)
 * or hides those sections. Most lookups sit in their own try block, so a failure in one leaves
 * only that label unfilled while the rest still populate.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_Department;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_WorkShift;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkShifts;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.Department;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EmployeeWorkInfo extends BaseFragment
{
    /**
     * Set at the start of onCreateView and used as the context for every helper lookup and
     * resource string below.
     */
    private Activity context;
    /**
     * Loaded from the "employeeid" argument; stays null when that argument is absent or not above
     * zero.
     */
    private Employee_m mEmployee = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = this.getActivity();

        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        Bundle bundle = getArguments();

        // Defaults to 0 when the key is missing, and the employee lookup below only runs for ids
        // above 0.
        int id = bundle.getInt("employeeid", 0);

        if (id > 0) {
            mEmployee = Helper_Employee.getEmployee(context, id);
        }

        View theView = inflater.inflate(R.layout.employee_work_info, container, false);

        ScrollView theScroll = theView.findViewById(R.id.scrollView1);
        // Background uses the light-fade colour string held in the connection state;
        // Color.parseColor throws IllegalArgumentException if the string cannot be parsed.
        theScroll.setBackgroundColor(Color.parseColor(cState.getColour_light_fade()));

        TextView tlabel_projectname = (TextView) theView.findViewById(R.id.profile_titlecustomer);
        // Heading is the "%PROJECT%" placeholder passed through util_Customer.replaceVariables,
        // the same term reused later for the all-projects text.
        tlabel_projectname.setText(util_Customer.replaceVariables(context, "%PROJECT%"));

        TextView tSubLocation = (TextView) theView.findViewById(R.id.profile_sublocation_name);
        TextView tDepartment = (TextView) theView.findViewById(R.id.profile_department_name);
        TextView tReportsTo = (TextView) theView.findViewById(R.id.profile_supervisor_name);
        TextView tShiftTime = (TextView) theView.findViewById(R.id.profile_shift_name);

        TextView tProject = (TextView) theView.findViewById(R.id.profile_customer_name);

        TextView tWorkInformation = (TextView) theView.findViewById(R.id.text_work_information);
        TextView tLoginDetails = (TextView) theView.findViewById(R.id.text_login_details);

        TextView tNFCTagID = (TextView) theView.findViewById(R.id.profile_nfc);
        LinearLayout linearLayoutNFC = (LinearLayout) theView.findViewById(R.id.section_nfc);

        tWorkInformation.setTextColor(Color.parseColor(cState.getColour_dark()));
        tLoginDetails.setTextColor(Color.parseColor(cState.getColour_dark()));

        try {
            Project p = Helper_Project.getProject(context, mEmployee.getProjectid());
            if (p != null) {
                // Site name and reference are joined with no space, e.g. "North" and "A12" display
                // as "North[A12]".
                tProject.setText(p.getSitename() + "[" + p.getProjectReference() + "]");
            }
        } catch (Exception ex) {

        }

        // The NFC row shows only when the "ACC" check at level 3 passes and the tag id is non-null
        // and not empty; in every other case it is set INVISIBLE, which keeps its space in the
        // layout.
        if (util_Permissions.checkP(context, "ACC", 3)) {
            linearLayoutNFC.setVisibility(View.VISIBLE);

            if (mEmployee.getTagid() != null && !mEmployee.getTagid().equalsIgnoreCase("")) {
                tNFCTagID.setText("" + mEmployee.getTagid());
            } else {
                linearLayoutNFC.setVisibility(View.INVISIBLE);
            }
        } else {
            linearLayoutNFC.setVisibility(View.INVISIBLE);
        }

        try {
            ProjectLocations p = Helper_ProjectLocations.getProjectLocationsForId(context, mEmployee.getLocid());
            // Cleared first so a location id of 0 leaves the label blank; the location name is
            // read only for ids above 0.
            tSubLocation.setText("");
            if (mEmployee.getLocid() > 0) {
                tSubLocation.setText("" + p.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A null department result leaves the label blank, because the text was cleared just
            // before the check.
            Department p = Helper_Department.getDeparment(context, mEmployee.getDepartment());
            tDepartment.setText("");
            if (p != null) {
                tDepartment.setText("" + p.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The supervisor is another employee record fetched by the supervisor id and shown as
            // "Surname, Firstname"; if none is found the label keeps its layout text.
            Employee_m p = Helper_Employee.getEmployee(context, mEmployee.getSupervisor());
            if (p != null) {
                tReportsTo.setText(p.getSurname() + ", " + p.getFirstname());
            }
        } catch (Exception ex) {

        }

        // This shift lookup has no try block around it; when no shift matches, the label keeps its
        // layout text.
        WorkShifts p = Helper_WorkShift.getShiftForId(context, mEmployee.getShift());
        if (p != null) {
            tShiftTime.setText(p.getName());
        }

        // Login Details
        TextView customers = (TextView) theView.findViewById(R.id.profile_customers);
        TextView usergroup = (TextView) theView.findViewById(R.id.profile_usergroup);
        TextView userloginusername = (TextView) theView.findViewById(R.id.profile_username);
        TextView userloginstatus = (TextView) theView.findViewById(R.id.profile_account_status);

        // Login details need the "UM" check at level 3; without it the branch below hides the
        // username, status, project-access and group sections and their header.
        if (util_Permissions.checkP(context, "UM", 3)) {
            // Cleared up front so the access label stays blank when the user group id is 0 or the
            // group is not found.
            customers.setText("");

            try {
                if (mEmployee.getUsergroup() > 0) {
                    Usergroup ug = Helper_Usergroups.getEmployeeGroup(context, mEmployee.getUsergroup());

                    if (ug != null) {
                        usergroup.setText(ug.getName());

                        // A selectprojects value of 1 shows the restricted-access text; any other
                        // value shows the "all" string, a space, then the replaced project term.
                        if (ug.getSelectprojects() == 1) {
                            customers.setText(R.string.PX_restricted_access);
                        } else {
                            customers.setText(context.getString(R.string.PX_all) + " " + util_Customer.replaceVariables(context, "%PROJECT%"));
                        }
                    }
                } else {
                    usergroup.setText("");
                }
            } catch (Exception ex) {

            }

            if (mEmployee.getUsername() != "") {
                userloginusername.setText(mEmployee.getUsername());
            } else {
                userloginusername.setText("");
            }

            // Only a value of 1 counts as active and gets the green status bar; 0 or any other
            // value shows inactive on the red bar.
            if (mEmployee.getUser_active() == 1) {
                userloginstatus.setText(R.string.PX_active);
                userloginstatus.setBackgroundResource(R.drawable.status_bar_green);
            } else {
                userloginstatus.setText(R.string.PX_inactive);
                userloginstatus.setBackgroundResource(R.drawable.status_bar_red);
            }

        } else {
            LinearLayout sec2 = (LinearLayout) theView.findViewById(R.id.section_sub_userstatus);
            sec2.setVisibility(LinearLayout.INVISIBLE);

            LinearLayout sec3 = (LinearLayout) theView.findViewById(R.id.section_sub_userprojects);
            sec3.setVisibility(LinearLayout.INVISIBLE);

            LinearLayout sec4 = (LinearLayout) theView.findViewById(R.id.section_sub_usergroup);
            sec4.setVisibility(LinearLayout.INVISIBLE);

            LinearLayout sec5 = (LinearLayout) theView.findViewById(R.id.section_sub_username);
            sec5.setVisibility(LinearLayout.INVISIBLE);

            LinearLayout sec6 = (LinearLayout) theView.findViewById(R.id.section_header_userdetails);
            // The header is hidden together with its four sub-sections so the login-details block
            // leaves no visible text.
            sec6.setVisibility(LinearLayout.INVISIBLE);

        }

        return theView;
    }
}
