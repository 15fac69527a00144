/*
 * Lets the user record the witnesses of one incident. The user picks a company from a horizontal
 * strip, then either types the details of an "other" witness or ticks employees of that company.
 * onCreateView loads or creates the witness record and wires the text fields so they write
 * straight back through Helper_UP_EIR_witness. It then builds the company strip, which in turn
 * builds the employee strip. The company and employee callbacks change the shared witness, empIds
 * and subempIds state and report the ticked lists to the host. The save button's SaveItem task
 * turns each ticked person into a witness row and asks the host to move on; the host must
 * implement the three nested interfaces, which onAttach checks before onCreateView runs.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexeir_qir.ui.incident.EIncidentMain;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_witness;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_witness;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * Serves as the listener for all three strip adapters, so company picks and employee ticks call
 * back into this fragment rather than into the host.
 */
public class WitnessItem extends BaseFragment implements SubEmployeeRecycleViewAdapter2.SubemployeeMultiAdapterListener, EmployeeRecycleViewAdapter2.EmployeesMultiAdapterListener, CompaniesRecycleViewAdapter.CompaniesAdapterListener {
    /**
     * Host activity, taken in onCreateView and used for helper calls, resources and the adapters.
     */
    private Activity context;
    /**
     * Company strip entries: index 0 is the own company with id 0 and index 1 the "Other" entry
     * with id -1, followed by the project's subcontractors.
     */
    ArrayList<Subcontractor> companies;
    /**
     * Looked up by the same id as employeeContainer, so both fields refer to one view; this one is
     * toggled against layoutOtherWitness.
     */
    LinearLayout employeeLayout;
    LinearLayout employeeContainer;
    LinearLayout sub;
    private CompaniesRecycleViewAdapter companyAdapter;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    /**
     * Live Realm results for the strip on show; the change listeners below are attached to them
     * and must be removed before they are replaced or the view is destroyed.
     */
    RealmQuery<DATA_EP_employee> query;
    RealmQuery<DATA_SUB_employee> querySub;
    RealmResults<DATA_EP_employee> list;
    RealmResults<DATA_SUB_employee> listSub;
    private EditText searchCompany;
    private EditText searchEmployee;
    ImageView imageResetFilterEmployee;
    ImageView imageResetFilterECompany;
    LinearLayout layoutOtherWitness;
    /**
     * The record this screen edits; it is written back on every field change and company pick, so
     * it exists in storage from the moment the screen opens.
     */
    UP_EIR_witness witness;
    UP_EIR_Incident aIncident;
    TextView employeeNumber;
    TextView companyNumber;
    /**
     * The three host callbacks, all assigned in onAttach.
     */
    updateTitle tCallback;
    processAction nCallback;
    updateAttendanceLists uCallback;
    /**
     * Whether the own-company employee list is built; ticking employees or sub-employees keeps it
     * true.
     */
    Boolean employee = true;
    View view = null;
    /**
     * Ticked own-company and subcontractor employee ids as strings; they arrive in the arguments,
     * are replaced by the adapters' callbacks and are parsed to int only when saving.
     */
    ArrayList<String> empIds = new ArrayList<>();
    ArrayList<String> subempIds = new ArrayList<>();
    int witnessid = 0;
    int projectid = 0;
    /**
     * Supplies the header colours and the own company's display name.
     */
    ConnectionState cState;

    @Override
    public void onCompanySelected(Subcontractor aC) {
        // The picked company id decides the mode: -1 is the "Other" entry, 0 the own company, and
        // anything above 0 a subcontractor.
        witness.setCompanyid(aC.getSubcontractorId());
        if (witness.getCompanyid() == -1) {
            layoutOtherWitness.setVisibility(View.VISIBLE);
            employeeLayout.setVisibility(View.GONE);
            // A hand-entered witness is tied to no employee.
            witness.setEmployeeid(0);
        } else {
            layoutOtherWitness.setVisibility(View.GONE);
            employeeLayout.setVisibility(View.VISIBLE);
            // Leaving "Other" blanks the free-text details so they do not stay on a company
            // witness.
            witness.setFirstname("");
            witness.setSurname("");
            witness.setTelephone("");
            witness.setTitle("");
            witness.setEmail("");
            // Rebuilds the employee strip for the new company: project employees for 0, that
            // subcontractor's staff for a positive id.
            populateEmployeeRecyclerView();
        }


        // Runs after either branch, so the stored company id matches the selection.
        Helper_UP_EIR_witness.Update(context, witness);
    }

    @Override
    public void onEmployeeMultiSelected(ArrayList<String> aEmployeeIds) {

        // Re-applies the rule used in onCreateView: a negative company id shows the free-text area
        // instead of the employee strip.
        if (witness.getCompanyid() < 0) {
            layoutOtherWitness.setVisibility(View.VISIBLE);
            employeeLayout.setVisibility(View.GONE);
        } else {
            layoutOtherWitness.setVisibility(View.GONE);
            employeeLayout.setVisibility(View.VISIBLE);
        }
        // Stores the list as handed over; the host then receives both current lists, so own and
        // subcontractor ticks always reach it together.
        empIds = aEmployeeIds;
        employee = true;
        uCallback.updateAttendanceLists(empIds, subempIds);
    }

    @Override
    public void onSubemployeeMultiSelected(ArrayList<String> aEmployeeIds) {
        subempIds = aEmployeeIds;
        // Ticking sub-employees keeps the own-company employee area available on a later rebuild.
        employee = true;
        uCallback.updateAttendanceLists(empIds, subempIds);
    }

    /**
     * Reads the incident and witness ids from the arguments, loads or creates the witness, then
     * builds the form, the filters and both strips in that order.
     */
    @Override
    public View onCreateView(LayoutInflater aInflater, final ViewGroup aContainer, Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        int incidentid = 0;
        Bundle bundle = getArguments();
        // The arguments bundle is read without a null check; a missing iid gives 0, and no
        // incident is then loaded from it.
        incidentid = bundle.getInt("iid", 0);
        witnessid = bundle.getInt("witnessid", 0);
        empIds = bundle.getStringArrayList("empIds");
        subempIds = bundle.getStringArrayList("subempIds");
        // Missing lists become empty so the adapters and SaveItem can iterate over them directly.
        if (empIds == null) {
            empIds = new ArrayList<>();
        }
        if (subempIds == null) {
            subempIds = new ArrayList<>();
        }
        // The incident is loaded first so that a new witness can be linked to it below.
        if (incidentid > 0) {
            aIncident = Helper_UP_EIR_Incident.getIncident(context, incidentid);
        }
        // A positive witnessid reopens a stored witness and, if no iid was given, finds the
        // incident through that witness. Otherwise a blank witness is saved at once to obtain a
        // row id and then linked to the incident.
        if (witnessid > 0) {
            witness = Helper_UP_EIR_witness.getID(context, witnessid);
            if (aIncident == null && witness != null) {
                aIncident = Helper_UP_EIR_Incident.getIncident(context, witness.getIncidentid());
            }
        } else {
            witness = new UP_EIR_witness();
            long id = Helper_UP_EIR_witness.Save(context, witness);
            // Save returns the new row id; storing it back makes later Update calls address the
            // same row.
            witness.setLocalId((int) id);
            witness.setIncidentid(aIncident.getLocalId());
            Helper_UP_EIR_witness.Update(context, witness);
        }

        // tCallback was set in onAttach, which the fragment lifecycle runs before onCreateView.
        tCallback.doTitle(getString(R.string.PX_witness));
        view = aInflater.inflate(R.layout.ir_witness_info, aContainer, false);

        final LinearLayout headerList = view.findViewById(R.id.add_header_list);

        LinearLayout saveItemButton = view.findViewById(R.id.action_save_witness);
        saveItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                // Saving runs on a background task, given the lists ticked so far.
                SaveItem saveItem = new SaveItem(context, empIds, subempIds);
                saveItem.execute();
            }
        });

        layoutOtherWitness = view.findViewById(R.id.layout_other_witness);
        TextView title = view.findViewById(R.id.title_witness);
        final EditText edit_first_name = view.findViewById(R.id.edit_first_name);
        final EditText edit_surname = view.findViewById(R.id.edit_surname);
        final EditText edit_email = view.findViewById(R.id.edit_email);
        final EditText edit_title = view.findViewById(R.id.edit_title);
        final EditText edit_telephone = view.findViewById(R.id.edit_telephone);
        GradientDrawable shape = new GradientDrawable();
        // The radius is in pixels; the light colour is a colour string from cState, which
        // Color.parseColor rejects with an IllegalArgumentException if it is malformed.
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(cState.getColour_light()));
        headerList.setBackground(shape);

        title.setTextColor(Color.parseColor(cState.getColour_dark()));
        employeeNumber = view.findViewById(R.id.textNumber);
        companyNumber = view.findViewById(R.id.textNumberCompany);

        imageResetFilterEmployee = view.findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterECompany = view.findViewById(R.id.imageResetFilterCompany);
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                // Clears the filter of whichever strip is showing: the subcontractor strip for a
                // company id above 0, otherwise the own employee strip.
                if (witness.getCompanyid() > 0) {
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter("");
                    }
                } else {
                    if (employeeAdapter != null) {
                        employeeAdapter.getFilter().filter("");
                    }
                }
                // Emptying the search box also fires its watcher with an empty string.
                searchEmployee.setText("");
            }
        });

        imageResetFilterECompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (companyAdapter != null) {
                    companyAdapter.getFilter().filter("");
                }
                searchCompany.setText("");
            }
        });

        employeeLayout = view.findViewById(R.id.employee_layout);
        // A negative company id means a hand-entered witness, so only the free-text area is shown.
        if (witness.getCompanyid() < 0) {
            layoutOtherWitness.setVisibility(View.VISIBLE);
            employeeLayout.setVisibility(View.GONE);
        } else {
            layoutOtherWitness.setVisibility(View.GONE);
            employeeLayout.setVisibility(View.VISIBLE);
        }

        if (witness != null) {

            // Each field is filled before its watcher is attached, so restoring stored text does
            // not trigger another Update.
            if (witness.getFirstname() != null && !witness.getFirstname().equalsIgnoreCase("")) {
                edit_first_name.setText(witness.getFirstname());
            }
        }
        sub = view.findViewById(R.id.subcontractor_layout);
        employeeContainer = view.findViewById(R.id.employee_layout);
        searchCompany = view.findViewById(R.id.search_company);
        searchEmployee = view.findViewById(R.id.search_employee);

        edit_first_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View aView, MotionEvent aEvent) {

                // While a finger is on the field, the parent is told not to intercept the gesture,
                // so a scrolling container does not take over scrolling inside the text; ACTION_UP
                // hands control back. Masking strips the pointer index bits from the action, and
                // returning false leaves the EditText's own touch handling in place.
                if (aView.getId() == R.id.edit_first_name) {
                    aView.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (aEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            aView.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                return false;
            }
        });

        edit_first_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence aS, int aI, int aI1, int aI2) {

            }

            @Override
            public void onTextChanged(CharSequence aS, int aI, int aI1, int aI2) {

            }

            @Override
            public void afterTextChanged(Editable aEditable) {
                // Only non-blank text is stored, and it is trimmed: typing "  Ann " saves "Ann",
                // while emptying the field leaves the previously stored value.
                if (!edit_first_name.getText().toString().trim().equalsIgnoreCase("")) {
                    witness.setFirstname(edit_first_name.getText().toString().trim());
                    Helper_UP_EIR_witness.Update(context, witness);
                }

            }
        });


        if (witness != null) {

            if (witness.getSurname() != null && !witness.getSurname().equalsIgnoreCase("")) {
                edit_surname.setText(witness.getSurname());
            }
        }

        // Same touch handling as the first-name field, keyed on this field's id.
        edit_surname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View aView, MotionEvent aEvent) {

                if (aView.getId() == R.id.edit_surname) {
                    aView.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (aEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            aView.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                return false;
            }
        });

        edit_surname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence aS, int aI, int aI1, int aI2) {

            }

            @Override
            public void onTextChanged(CharSequence aS, int aI, int aI1, int aI2) {

            }

            @Override
            public void afterTextChanged(Editable aEditable) {
                // As with the first name, blank input is never written, so a cleared surname keeps
                // its stored value.
                if (!edit_surname.getText().toString().trim().equalsIgnoreCase("")) {
                    witness.setSurname(edit_surname.getText().toString().trim());
                    Helper_UP_EIR_witness.Update(context, witness);
                }

            }
        });


        if (witness != null) {

            if (witness.getEmail() != null && !witness.getEmail().equalsIgnoreCase("")) {
                edit_email.setText(witness.getEmail());
            }
        }

        edit_email.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View aView, MotionEvent aEvent) {

                if (aView.getId() == R.id.edit_email) {
                    aView.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (aEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            aView.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                return false;
            }
        });

        edit_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence aS, int aI, int aI1, int aI2) {

            }

            @Override
            public void onTextChanged(CharSequence aS, int aI, int aI1, int aI2) {

            }

            @Override
            public void afterTextChanged(Editable aEditable) {
                // Every keystroke that leaves non-blank text triggers a separate Update of the
                // whole witness.
                if (!edit_email.getText().toString().trim().equalsIgnoreCase("")) {
                    witness.setEmail(edit_email.getText().toString().trim());
                    Helper_UP_EIR_witness.Update(context, witness);
                }

            }
        });


        if (witness != null) {

            if (witness.getTelephone() != null && !witness.getTelephone().equalsIgnoreCase("")) {
                edit_telephone.setText(witness.getTelephone());
            }
        }

        edit_telephone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View aView, MotionEvent aEvent) {

                if (aView.getId() == R.id.edit_telephone) {
                    aView.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (aEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            aView.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                return false;
            }
        });

        edit_telephone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence aS, int aI, int aI1, int aI2) {

            }

            @Override
            public void onTextChanged(CharSequence aS, int aI, int aI1, int aI2) {

            }

            @Override
            public void afterTextChanged(Editable aEditable) {
                // The telephone is kept as trimmed text; no format is checked before it is stored.
                if (!edit_telephone.getText().toString().trim().equalsIgnoreCase("")) {
                    witness.setTelephone(edit_telephone.getText().toString().trim());
                    Helper_UP_EIR_witness.Update(context, witness);
                }

            }
        });


        if (witness != null) {

            if (witness.getTitle() != null && !witness.getTitle().equalsIgnoreCase("")) {
                edit_title.setText(witness.getTitle());
            }
        }

        edit_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View aView, MotionEvent aEvent) {

                if (aView.getId() == R.id.edit_title) {
                    aView.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (aEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            aView.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                return false;
            }
        });

        edit_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence aS, int aI, int aI1, int aI2) {

            }

            @Override
            public void onTextChanged(CharSequence aS, int aI, int aI1, int aI2) {

            }

            @Override
            public void afterTextChanged(Editable aEditable) {
                // Same non-blank rule as the other free-text fields.
                if (!edit_title.getText().toString().trim().equalsIgnoreCase("")) {
                    witness.setTitle(edit_title.getText().toString().trim());
                    Helper_UP_EIR_witness.Update(context, witness);
                }

            }
        });

        // Builds the company strip, which ends by building the employee strip; both need view,
        // witness, the search fields and the layouts assigned above.
        populateCompanyRecyclerView();

        return view;
    }

    /**
     * Fills the horizontal company strip from the project's subcontractor settings plus two fixed
     * entries and connects the company search box to the adapter's filter.
     */
    private void populateCompanyRecyclerView() {
        final RecyclerView rv = view.findViewById(R.id.companyView);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm_companies = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(llm_companies);

        // aIncident must be set by now; its project id selects the subcontractors.
        projectid = aIncident.getProjectid();
        companies = Helper_Subcontractor.getSubcontractorSetting(context, projectid, "");

        // "Other" entry (id -1) lets the user enter a witness by hand
        Subcontractor nc = new Subcontractor();
        nc.setCompanyname(context.getResources().getString(R.string.PX_other));
        nc.setSubcontractorId(-1);


        // The own company is listed with id 0, which populateEmployeeRecyclerView treats as the
        // project's own employees.
        Subcontractor uc = new Subcontractor();
        uc.setSubcontractorId(0);
        uc.setActive(1);
        uc.setCompanyname(cState.getCname());

        if (companies != null) {
            // The fixed entries go first whatever the helper returns, and a null result gives a
            // strip of just these two.
            companies.add(0, uc);
            companies.add(1, nc);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, witness.getCompanyid(), true);
            rv.setAdapter(companyAdapter);
            // The count includes both fixed entries: three subcontractors show "[ 5 ]".
            companyNumber.setText("[ " + companies.size() + " ]");

        } else {
            companies = new ArrayList<>();
            companies.add(0, uc);
            companies.add(1, nc);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, witness.getCompanyid(), true);
            companyNumber.setText("[ " + companies.size() + " ]");
            rv.setAdapter(companyAdapter);
        }

        searchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence aS, int aI, int aI1, int aI2) {

            }

            @Override
            public void onTextChanged(CharSequence aS, int aI, int aI1, int aI2) {
                // Filters on each keystroke with the full current text.
                if (companyAdapter != null)
                    companyAdapter.getFilter().filter(aS.toString());
            }

            @Override
            public void afterTextChanged(Editable aEditable) {

            }
        });

        populateEmployeeRecyclerView();
    }


    /**
     * Casts the host to all three callback interfaces, so a host lacking any of them fails here
     * with a ClassCastException rather than on first use. A context that is not an Activity leaves
     * the callbacks null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                tCallback = (updateTitle) context;
                uCallback = (updateAttendanceLists) context;
                nCallback = (processAction) context;

            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement OnHeadlineSelectedListener");
            }
        }
    }

    /**
     * Builds the employee strip for the witness's current company from live Realm results and
     * wires the employee search box. It runs once from onCreateView and again on each company
     * pick.
     */
    private void populateEmployeeRecyclerView() {

        // An "other" witness keeps its free-text fields; there is no employee list to build.
        if (witness.getCompanyid() < 0) {
            return;
        }

        layoutOtherWitness.setVisibility(View.GONE);
        final RecyclerView rvem = view.findViewById(R.id.employeeView);
        rvem.setHasFixedSize(true);
        LinearLayoutManager llm_companies = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvem.setLayoutManager(llm_companies);


        employeeContainer.setVisibility(View.VISIBLE);
        if (witness.getCompanyid() > 0) {

            // The listener is detached from the previous results before re-querying, so results
            // for an earlier company stop notifying the new adapter.
            if (listSub != null) {
                listSub.removeChangeListener(changeListenerSub);
            }
            // Uses the Realm instance held statically by EIncidentMain, so these results belong to
            // that instance and its thread.
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, witness.getCompanyid(), EIncidentMain.mRealm, "");

            // Sorted by surname ascending; the listener keeps the adapter in step with later
            // writes to Realm.
            listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
            listSub.addChangeListener(changeListenerSub);

            if (listSub != null) {
                rvem.setVisibility(View.VISIBLE);

                // Receives the subcontractor id and the current ticks in subempIds.
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, witness.getEmployeeid(), false, EIncidentMain.mRealm, witness.getCompanyid(), subempIds);

                rvem.setAdapter(subemployeeAdapter);
                employeeNumber.setText("[ " + listSub.size() + " ]");
                // A stored employee id becomes the initial filter text; for example, employee 42
                // filters by "42".
                if (witness.getEmployeeid() > 0) {
                    subemployeeAdapter.getFilter().filter(witness.getEmployeeid() + "");
                }
            } else {
                employeeNumber.setText("[ " + 0 + " ]");
                rvem.setVisibility(View.GONE);
            }

        } else {
            if (employee) {
                if (list != null) {
                    list.removeChangeListener(changeListener);
                }
                // Company 0 is the own company, whose employees are those of the incident's
                // project.
                query = Helper_Employee.getEmployeesSettingRealm(context, aIncident.getProjectid(), EIncidentMain.mRealm, "");
                list = query.findAll().sort("surname", Sort.ASCENDING);
                list.addChangeListener(changeListener);
                if (list != null) {
                    rvem.setVisibility(View.VISIBLE);
                    employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, witness.getEmployeeid(), false, EIncidentMain.mRealm, aIncident.getProjectid(), empIds);
                    rvem.setAdapter(employeeAdapter);
                    employeeNumber.setText("[ " + list.size() + " ]");
                    if (witness.getEmployeeid() > 0) {
                        employeeAdapter.getFilter().filter(witness.getEmployeeid() + "");
                    }

                } else {
                    employeeNumber.setText("[ " + 0 + " ]");
                    rvem.setVisibility(View.GONE);
                }

            } else {
                employeeContainer.setVisibility(View.INVISIBLE);
            }
        }

        // Each call adds a further watcher. Every one reads the company id at the time of typing,
        // so all of them filter the strip currently shown.
        searchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence aS, int aI, int aI1, int aI2) {

            }

            @Override
            public void onTextChanged(CharSequence aS, int aI, int aI1, int aI2) {
                if (witness.getCompanyid() > 0) {
                    if (subemployeeAdapter != null)
                        subemployeeAdapter.getFilter().filter(aS.toString());
                } else {
                    if (employeeAdapter != null)
                        employeeAdapter.getFilter().filter(aS.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable aEditable) {

            }
        });

    }


    /**
     * Writes one witness row per ticked person off the main thread. Back on the main thread it
     * clears the host's lists, deletes the opening witness if it names no one, and navigates to
     * the Witness section.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {

        Context context;
        ArrayList<String> subemployeeIds;
        ArrayList<String> employeeIds;

        SaveItem(Context aContext, ArrayList<String> aEmployeeIds, ArrayList<String> aSubEmployeeIds) {
            context = aContext;
            subemployeeIds = aSubEmployeeIds;
            employeeIds = aEmployeeIds;
        }

        @Override
        public String doInBackground(Void... aVoid) {

            // Own-company employees are stored with company 0, matching the own entry in the
            // strip. Integer.parseInt throws NumberFormatException on non-numeric ids.
            if (employeeIds.size() > 0) {
                for (String sa : employeeIds) {
                    setWitness(Integer.parseInt(sa), 0);
                }
            }

            if (subemployeeIds.size() > 0) {
                for (String s : subemployeeIds) {
                    // Each subcontractor employee is looked up to get its subcontractor id; ids
                    // with no record are skipped.
                    SubEmployee_m se = Helper_SubEmployee.getSubemployee(context, Integer.parseInt(s));

                    if (se != null) {
                        setWitness(se.getSubemployeeId(), se.getSubid());
                    }
                }
            }

            // The result is a constant, and onPostExecute does not read it.
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String aS) {
            super.onPostExecute(aS);
            // Empty lists tell the host that the ticks have been used up.
            uCallback.updateAttendanceLists(new ArrayList<>(), new ArrayList<>());

            // When a company was chosen, the record made on opening only holds the selection. With
            // company 0 and ticks 12 and 15, rows (0, 12) and (0, 15) exist after saving, and the
            // holder with employee 0 is deleted; an "Other" witness keeps its row.
            if (witness.getCompanyid() != -1 && witness.getEmployeeid() == 0) {
                Helper_UP_EIR_witness.deleteID(context, witness.getLocalId());
            }
            // Navigation goes to the section named "Witness" in the incident's module; if none is
            // found, the screen stays where it is.
            EIR_Section s = Helper_EIR_Section.getName(context, "Witness", aIncident.getModule());
            if (s != null) {
                nCallback.processAction(s.getIncidentsectionId());

            }
        }
    }


    /**
     * Host callback that sets the screen title.
     */
    public interface updateTitle {
        void doTitle(String title);
    }

    /**
     * Host callback that receives the ticked own and subcontractor employee ids.
     */
    public interface updateAttendanceLists {
        void updateAttendanceLists(ArrayList<String> employeeIds, ArrayList<String> subemployeeIds);
    }

    /**
     * Host callback that is given a section id to move to.
     */
    public interface processAction {
        void processAction(long action);
    }

    /**
     * Maps Realm change sets onto RecyclerView notifications for the own employee adapter; a null
     * change set marks the first delivery, so the whole list is refreshed.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_EP_employee> aEmployees, OrderedCollectionChangeSet aChangeSet) {
            if (aChangeSet == null) {

                if (employeeAdapter != null) {
                    employeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            OrderedCollectionChangeSet.Range[] deletions = aChangeSet.getDeletionRanges();
            // Deletion ranges are applied from last to first so that ranges not yet applied keep
            // valid indexes. With ranges of length 2 at 1 and at 5, removing the one at 1 first
            // would shift old index 5 to 3.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }

            OrderedCollectionChangeSet.Range[] insertions = aChangeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }

            OrderedCollectionChangeSet.Range[] changeRanges = aChangeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : changeRanges) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }

            }
        }

    };

    /**
     * The same mapping, applied to the subcontractor employee adapter.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_SUB_employee> aEmployees, OrderedCollectionChangeSet aChangeSet) {
            if (aChangeSet == null) {

                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            OrderedCollectionChangeSet.Range[] deletions = aChangeSet.getDeletionRanges();
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }

            OrderedCollectionChangeSet.Range[] insertions = aChangeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }

            OrderedCollectionChangeSet.Range[] changeRanges = aChangeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : changeRanges) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }

            }
        }

    };


    /**
     * Detaches the Realm listeners when the view goes, so later writes no longer call into
     * adapters of a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }

    public void setWitness(int employeeid, int subid) {
        // Looks up an existing witness for this incident, company and employee, so saving the same
        // person twice does not add a second row.
        UP_EIR_witness w = Helper_UP_EIR_witness.getIncidentWitness(context, aIncident.getLocalId(), subid, employeeid);
        if (w == null) {
            // New rows start with blank text fields and are saved at once.
            w = new UP_EIR_witness();
            w.setFirstname("");
            w.setSurname("");
            w.setTelephone("");
            w.setTitle("");
            w.setEmail("");
            w.setIncidentid(aIncident.getLocalId());
            w.setCompanyid(subid);
            w.setEmployeeid(employeeid);
            long id = Helper_UP_EIR_witness.Save(context, w);
            w.setLocalId((int) id);
        }
    }

    /**
     * Removes every listener from both result sets and drops the own employee query and adapter;
     * any exception is printed and swallowed, so teardown continues.
     */
    public void clearLists() {
        try {
            if (list != null) {
                list.removeAllChangeListeners();
            }
            if (listSub != null) {
                listSub.removeAllChangeListeners();
            }

            query = null;
            employeeAdapter = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
