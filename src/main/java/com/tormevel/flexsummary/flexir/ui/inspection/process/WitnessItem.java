/*
 * Edits one witness of an incident report and can add more witnesses from ticked staff.
 * onCreateView loads the witness and incident from the "witnessid" and "iid" arguments, or creates
 * and stores a new witness, then builds the form, a horizontal company picker and, under it,
 * either an employee picker or free-text contact fields. Selecting a company or ticking staff
 * updates the shared witness object and the empIds/subempIds lists, and writes to storage through
 * Helper_UP_IR_witness or reports to the host through updateAttendanceLists. The save button runs
 * SaveItem, which stores one witness per ticked id and then hands the "Witness" section id back to
 * the host activity.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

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
import com.tormevel.flexsummary.flexir.ui.incident.IncidentMain;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_witness;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_witness;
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
 * Company ids follow one rule throughout: -1 is the free-text "other" company, 0 is the user's own
 * company, and a positive id is a subcontractor. That id decides which layout is shown and which
 * list or adapter is used.
 */
public class WitnessItem extends BaseFragment implements SubEmployeeRecycleViewAdapter2.SubemployeeMultiAdapterListener, EmployeeRecycleViewAdapter2.EmployeesMultiAdapterListener, CompaniesRecycleViewAdapter.CompaniesAdapterListener {
    ConnectionState cState;
    /**
     * Gates the own-company branch of populateEmployeeRecyclerView; when false and the company id
     * is 0, the employee area is made invisible instead of built.
     */
    Boolean employee = true;
    /**
     * Live Realm results backing the adapters; each one carries a change listener that must be
     * removed before the field is replaced or the view is destroyed.
     */
    RealmResults<DATA_EP_employee> list;
    RealmQuery<DATA_EP_employee> query;
    RealmResults<DATA_SUB_employee> listSub;
    RealmQuery<DATA_SUB_employee> querySub;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    private CompaniesRecycleViewAdapter companyAdapter;
    private Activity context;
    /**
     * The witness being edited; every text watcher and selection callback mutates this one
     * instance and writes it straight back to storage.
     */
    UP_IR_witness witness;
    View view = null;
    updateAttendanceLists uCallback;
    updateTitle tCallback;
    processAction nCallback;
    LinearLayout sub, emp, employeeLayout, layoutOtherWitness;
    ArrayList<Subcontractor> companies;
    TextView employeeNumber, companyNumber;
    /**
     * Id strings of ticked own-company employees and sub-employees; onCreateView replaces them
     * with the argument lists, the adapters replace them through the multi-select callbacks, and
     * SaveItem turns each entry into a witness row.
     */
    ArrayList<String> empIds = new ArrayList<>(), subempIds = new ArrayList<>();
    private EditText searchEmployee, searchCompany;
    ImageView imageResetFilterEmployee, imageResetFilterECompany;

    UP_IR_Incident aIncident;
    /**
     * A witnessid of 0 after reading the arguments means no existing witness was passed and a new
     * one is created.
     */
    int witnessid = 0, projectid = 0;
    /**
     * Stores the chosen company on the witness and switches the form. For "other" (-1) the
     * free-text fields are shown and the employee id is reset to 0. For any other company the
     * free-text fields are blanked and the employee list is rebuilt for it; for example, picking
     * subcontractor 42 loads that company's sub-employees. In both cases the witness is saved
     * afterwards.
     */
    @Override
    public void onCompanySelected(Subcontractor item) {
        witness.setCompanyid(item.getSubcontractorId());



        // Only the synthetic "other" entry carries -1, so this branch is reached only from that
        // tile.
        if (witness.getCompanyid() == -1) {
            layoutOtherWitness.setVisibility(View.VISIBLE);
            employeeLayout.setVisibility(View.GONE);
            witness.setEmployeeid(0);
        }
        else {
            layoutOtherWitness.setVisibility(View.GONE);
            employeeLayout.setVisibility(View.VISIBLE);
            // Blanking the contact fields keeps a staff witness from keeping name or phone text
            // typed while "other" was selected.
            witness.setFirstname("");
            witness.setSurname("");
            witness.setTelephone("");
            witness.setTitle("");
            witness.setEmail("");
            populateEmployeeRecyclerView();
        }

        // Runs after either branch, so the new company id is stored even when the list rebuild
        // returns early.
        Helper_UP_IR_witness.Update(context, witness);
    }



    /**
     * Re-applies the same visibility rule as onCreateView, then keeps the adapter's list by
     * reference and passes both current lists to the host so it can track everyone ticked so far.
     */
    @Override
    public void onEmployeeMultiSelected(ArrayList<String> emp) {
        if (witness.getCompanyid() < 0) {
            layoutOtherWitness.setVisibility(View.VISIBLE);
            employeeLayout.setVisibility(View.GONE);
        }
        else {
            layoutOtherWitness.setVisibility(View.GONE);
            employeeLayout.setVisibility(View.VISIBLE);
        }

        empIds = emp;
        employee = true;
        uCallback.updateAttendanceLists(empIds, subempIds);
    }

    @Override
    public void onSubemployeeMultiSelected(ArrayList<String> subemp) {
        // Only the sub-employee list changes here; the own-company list is sent along unchanged so
        // the host always receives both.
        subempIds = subemp;
        // Ticking sub-employees keeps the own-company employee area available on a later rebuild.
        employee = true;
        uCallback.updateAttendanceLists(empIds, subempIds);
    }

    /**
     * The order matters: arguments are read and the witness and incident are resolved before
     * anything is inflated, because the form fields are prefilled from the witness.
     * populateCompanyRecyclerView runs last because it needs view, searchCompany, companyNumber
     * and the employee widgets to be assigned already.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        Bundle bundle = getArguments();
        int aIncidentId = bundle.getInt("iid", 0);
        witnessid = bundle.getInt("witnessid", 0);
        // The lists may be absent from the arguments; they are replaced with empty lists below so
        // that SaveItem and the adapters can call size() and iterate without extra checks.
        empIds = bundle.getStringArrayList("empIds");
        subempIds = bundle.getStringArrayList("subempIds");

        if (empIds == null)
            empIds = new ArrayList<>();
        if (subempIds == null)
            subempIds = new ArrayList<>();
        if (aIncidentId > 0)
            aIncident = Helper_UP_IR_Incident.getIncident(context, aIncidentId);

        // With an existing witness, its stored incident id is used as a fallback when no positive
        // "iid" was passed.
        if (witnessid > 0) {
            witness = Helper_UP_IR_witness.getID(context, witnessid);
            if (aIncident == null && witness != null)
                aIncident = Helper_UP_IR_Incident.getIncident(context, witness.getIncidentid());
        }
        else {
            // A new witness is saved first only to obtain its local id. The id and incident id are
            // then set and written again, so this path needs aIncident to have been loaded from a
            // positive "iid".
            witness = new UP_IR_witness();

            long wid = Helper_UP_IR_witness.Save(context, witness);
            witness.setLocalId((int)wid);
            witness.setIncidentid(aIncident.getLocalId());
            Helper_UP_IR_witness.Update(context, witness);
        }

        // tCallback is set in onAttach, which the fragment lifecycle runs before onCreateView.
        tCallback.doTitle(getString(R.string.PX_witness));

        view = inflater.inflate(R.layout.ir_witness_info, container, false);

        LinearLayout elements = view.findViewById(R.id.add_header_list);

        LinearLayout save = view.findViewById(R.id.action_save_witness);

        // The click hands the current empIds and subempIds references to a new SaveItem, so ticks
        // made until the click are included.
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new SaveItem(context, empIds, subempIds).execute();


            }
        });


        layoutOtherWitness = view.findViewById(R.id.layout_other_witness);

        TextView titles = (TextView) view.findViewById(R.id.title_witness);
        final EditText efirstname = (EditText) view.findViewById(R.id.edit_first_name);
        final EditText esurname = (EditText) view.findViewById(R.id.edit_surname);
        final EditText email = (EditText) view.findViewById(R.id.edit_email);
        final EditText title = (EditText) view.findViewById(R.id.edit_title);
        final EditText telephone = (EditText) view.findViewById(R.id.edit_telephone);


        // Rounded header background tinted with the light colour from the stored connection state;
        // Color.parseColor throws IllegalArgumentException if that string is not a colour.
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setCornerRadius(12);
        shapeDrawable.setColor(Color.parseColor(cState.getColour_light()));
        elements.setBackground(shapeDrawable);

        titles.setTextColor(Color.parseColor(cState.getColour_dark()));

        employeeNumber = (TextView) view.findViewById(R.id.textNumber);
        companyNumber = (TextView) view.findViewById(R.id.textNumberCompany);

        imageResetFilterEmployee = (ImageView) view.findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterECompany = (ImageView) view.findViewById(R.id.imageResetFilterCompany);

        // Picks the adapter with the same company-id test as the search watcher: a positive id
        // means the sub-employee adapter, otherwise the own-company one. Setting the text to ""
        // also fires the search watchers, which filter with an empty string again.
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (witness.getCompanyid() > 0) {
                    if (subemployeeAdapter != null) {

                        subemployeeAdapter.getFilter().filter("");
                    }
                }
                else {
                    if (employeeAdapter != null) {

                        employeeAdapter.getFilter().filter("");
                    }
                }
                searchEmployee.setText("");
            }
        });

        // Clears the company filter directly, then empties the search box, whose watcher repeats
        // the empty filter.
        imageResetFilterECompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (companyAdapter != null) {

                    companyAdapter.getFilter().filter("");
                }

                searchCompany.setText("");
            }
        });

        employeeLayout = (LinearLayout) view.findViewById(R.id.employee_layout);
        // Initial visibility follows the stored company id, so reopening an "other" witness shows
        // its text fields at once.
        if (witness.getCompanyid() < 0) {
            layoutOtherWitness.setVisibility(View.VISIBLE);
            employeeLayout.setVisibility(View.GONE);
        }
        else {
            layoutOtherWitness.setVisibility(View.GONE);
            employeeLayout.setVisibility(View.VISIBLE);
        }

        // Only non-blank stored values are put into the field. This happens before the text
        // watcher below is attached, so prefilling does not trigger an extra save.
        if (witness != null && witness.getFirstname() != null) {
            if (!witness.getFirstname().equalsIgnoreCase(""))
                efirstname.setText(witness.getFirstname());
        }
        sub = (LinearLayout) view.findViewById(R.id.subcontractor_layout);



        // Looks up the same id as employeeLayout, so both fields refer to the employee area.
        emp = (LinearLayout) view.findViewById(R.id.employee_layout);


        searchCompany = (EditText) view.findViewById(R.id.search_company);
        searchEmployee = (EditText) view.findViewById(R.id.search_employee);

        // While a finger is down, the parent is asked not to take over the touch, so the field can
        // scroll its own text inside a scrolling parent; ACTION_UP hands control back. Returning
        // false lets the EditText still handle the event normally.
        efirstname.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_first_name) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // Every change to the first name is trimmed and saved immediately; for example, typing "
        // Ann " stores "Ann". A field cleared to blank is not saved, so the previous stored value
        // remains.
        efirstname.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
                if (!efirstname.getText().toString().trim().equalsIgnoreCase("")) {
                    witness.setFirstname(efirstname.getText().toString().trim());
                    Helper_UP_IR_witness.Update(context, witness);
                }
            }
            public  void beforeTextChanged(CharSequence s, int start, int count,
                                           int after)
            {}
            public  void onTextChanged(CharSequence s, int start,
                                       int before, int count)
            {}
        });

        // Prefilled before its watcher is attached, in the same way as the first name.
        if (witness != null && witness.getSurname() != null) {
            if (!witness.getSurname().equalsIgnoreCase(""))
                esurname.setText(witness.getSurname());
        }

        // Same touch handling as the first-name field, so each field scrolls its own text inside
        // the form.
        esurname.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_surname) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // Saves the trimmed surname on each non-blank change; clearing the field keeps the last
        // stored surname.
        esurname.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
                if (!esurname.getText().toString().trim().equalsIgnoreCase("")) {
                    witness.setSurname(esurname.getText().toString().trim());
                    Helper_UP_IR_witness.Update(context, witness);
                }
            }
            public  void beforeTextChanged(CharSequence s, int start, int count,
                                           int after)
            {}
            public  void onTextChanged(CharSequence s, int start,
                                       int before, int count)
            {}
        });

        if (witness != null && witness.getEmail() != null) {
            if (!witness.getEmail().equalsIgnoreCase(""))
                email.setText(witness.getEmail());
        }

        // Same touch handling as the other fields, keyed to the email field's id.
        email.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_email) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // Saves the trimmed email on each non-blank change; no format check is applied before
        // storing.
        email.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
                if (!email.getText().toString().trim().equalsIgnoreCase("")) {
                    witness.setEmail(email.getText().toString().trim());
                    Helper_UP_IR_witness.Update(context, witness);
                }
            }
            public  void beforeTextChanged(CharSequence s, int start, int count,
                                           int after)
            {}
            public  void onTextChanged(CharSequence s, int start,
                                       int before, int count)
            {}
        });

        if (witness != null && witness.getTelephone() != null) {

            if (!witness.getTelephone().equalsIgnoreCase(""))
                telephone.setText(witness.getTelephone());
        }

        // Same touch handling as the other fields, keyed to the telephone field's id.
        telephone.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_telephone) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // Saves the trimmed telephone text on each non-blank change, so the number is stored as
        // typed, without any reformatting.
        telephone.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
                if (!telephone.getText().toString().trim().equalsIgnoreCase("")) {
                    witness.setTelephone(telephone.getText().toString().trim());
                    Helper_UP_IR_witness.Update(context, witness);
                }
            }
            public  void beforeTextChanged(CharSequence s, int start, int count,
                                           int after)
            {}
            public  void onTextChanged(CharSequence s, int start,
                                       int before, int count)
            {}
        });

        if (witness != null && witness.getTitle() != null) {
            if (!witness.getTitle().equalsIgnoreCase(""))
                title.setText(witness.getTitle());
        }

        // Same touch handling as the other fields, keyed to the title field's id.
        title.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_title) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // Saves the trimmed title on each non-blank change, in the same way as the other contact
        // fields.
        title.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
                if (!title.getText().toString().trim().equalsIgnoreCase("")) {
                    witness.setTitle(title.getText().toString().trim());
                    Helper_UP_IR_witness.Update(context, witness);
                }
            }
            public  void beforeTextChanged(CharSequence s, int start, int count,
                                           int after)
            {}
            public  void onTextChanged(CharSequence s, int start,
                                       int before, int count)
            {}
        });

        // Builds the company picker, which in turn builds the employee picker, so both lists exist
        // by the time the view is returned.
        populateCompanyRecyclerView();

        return view;
    }

    /**
     * Builds the company list from the project's subcontractor settings with two synthetic entries
     * at the front: the own company (id 0, named from the connection state) at position 0 and
     * "other" (id -1) at position 1. The counter includes both, so three subcontractors show "[ 5
     * ]". It then attaches the company search and builds the employee list.
     */
    private void populateCompanyRecyclerView() {

        RecyclerView subView = (RecyclerView) view.findViewById(R.id.companyView);
        subView.setHasFixedSize(true);
        subView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // The project id comes from the incident, so this method needs aIncident to have been
        // resolved in onCreateView.
        projectid = aIncident.getProjectid();

        Subcontractor ownCompany;
        companies = Helper_Subcontractor.getSubcontractorSetting(context, projectid, "");
        Subcontractor otherCompany = new Subcontractor();
        otherCompany.setCompanyname(context.getResources().getString(R.string.PX_other));
        otherCompany.setSubcontractorId(-1);
        ownCompany = new Subcontractor();

        ownCompany.setSubcontractorId(0);
        // Marking the own company active matters only to the adapter, which receives the current
        // company id and this list together.
        ownCompany.setActive(1);

        ownCompany.setCompanyname(cState.getCname());

               // Both branches insert the same two entries at indexes 0 and 1; the else branch
               // only supplies an empty list first, so the picker still offers the own company and
               // "other".
               if (companies != null) {
                    companies.add(0, ownCompany);
                    companies.add(1, otherCompany);
                   companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, witness.getCompanyid(), true);
                   subView.setAdapter(companyAdapter);
                   companyNumber.setText("[ " + companies.size() + " ]");
            }
            else {
                companies = new ArrayList<>();
               companies.add(0, ownCompany);
               companies.add(1, otherCompany);
               companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, witness.getCompanyid(), true);
               companyNumber.setText("[ " + companies.size() + " ]");
               subView.setAdapter(companyAdapter);
            }

        // Filters the company tiles on every keystroke with the full current text.
        searchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (companyAdapter != null) {

                    companyAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        populateEmployeeRecyclerView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Activity a;

        if (context instanceof Activity) {
            a = (Activity) context;
            // This makes sure that the container activity has implemented
            // the callback interface. If not, it throws an exception.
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
     * Builds the staff picker for the witness's current company. A positive id loads that
     * subcontractor's sub-employees. An id of 0 loads the project's own employees when the
     * employee flag allows it, and otherwise hides the area. Both lists are sorted by surname and
     * passed to the adapter with the current ticks and the selected employee id.
     */
    private void populateEmployeeRecyclerView() {

        // An "other" witness keeps its free-text fields; there is no employee list to build.
        if (witness.getCompanyid() < 0)
            return;

        layoutOtherWitness.setVisibility(View.GONE);

        RecyclerView subView = (RecyclerView) view.findViewById(R.id.employeeView);
        subView.setHasFixedSize(true);
        subView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        emp.setVisibility(View.VISIBLE);

        if (witness.getCompanyid() > 0) {

            // The old results are detached from their listener before being replaced, so an
            // earlier company's list stops sending notifications to the new adapter.
            if (listSub != null)
                listSub.removeChangeListener(changeListenerSub);
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, witness.getCompanyid(), IncidentMain.mRealm, "");

            listSub = querySub.findAll().sort("surname", Sort.ASCENDING);

            // The listener is attached to the sorted results, the same collection the adapter
            // receives, so the change indexes match the adapter's positions.
            listSub.addChangeListener(changeListenerSub);

            if (listSub != null) {
                subView.setVisibility(View.VISIBLE);
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, witness.getEmployeeid(), false, IncidentMain.mRealm, witness.getCompanyid(), subempIds);
                subView.setAdapter(subemployeeAdapter);
                employeeNumber.setText("[ " + listSub.size() + " ]");

                // A preselected employee narrows the list to its id; for example, employee 17
                // filters with "17".
                if (witness.getEmployeeid() > 0)
                    subemployeeAdapter.getFilter().filter(witness.getEmployeeid() + "");

            } else {
                employeeNumber.setText("[ 0 ]");
                subView.setVisibility(View.GONE);
            }
        } else if (employee) {
            if (list != null)
                list.removeChangeListener(changeListener);
            // Own-company employees are looked up by the incident's project, not by company id 0.
            query = Helper_Employee.getEmployeesSettingRealm(context, aIncident.getProjectid(), IncidentMain.mRealm, "");

            list = query.findAll().sort("surname", Sort.ASCENDING);

            list.addChangeListener(changeListener);

            if (list != null) {
                subView.setVisibility(View.VISIBLE);
                employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, witness.getEmployeeid(), false, IncidentMain.mRealm, aIncident.getProjectid(), empIds);
                subView.setAdapter(employeeAdapter);
                employeeNumber.setText("[ " + list.size() + " ]");

                if (witness.getEmployeeid() > 0)
                    employeeAdapter.getFilter().filter(witness.getEmployeeid() + "");
            }
            else {
                employeeNumber.setText("[ 0 ]");
                subView.setVisibility(View.GONE);
            }
        }
        else
            emp.setVisibility(View.INVISIBLE);

        // Each call adds one more watcher to the same search box. Every watcher chooses the
        // adapter by the company id at the moment of typing, so they all filter the list that is
        // currently shown.
        searchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (witness.getCompanyid() > 0) {
                    if (subemployeeAdapter != null) {

                        subemployeeAdapter.getFilter().filter(s.toString());
                    }
                }
                else {
                    if (employeeAdapter != null) {

                        employeeAdapter.getFilter().filter(s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Turns Realm change sets for the employee results into adapter notifications, so rows animate
     * instead of the whole list being rebound. Deletions are sent from the last range to the
     * first, so removing a later range never shifts an earlier one. For example, with ranges at 2
     * (length 1) and 5 (length 2), rows 5–6 go first, then row 2. Insertions and changes follow.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_EP_employee> collection, OrderedCollectionChangeSet changeSet) {
            if (changeSet == null) {
                // The first time async returns with an null changeSet.
                if (employeeAdapter != null)
                    employeeAdapter.notifyDataSetChanged();

            } else {
                // Called on every update.
                OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                for (int i = deletions.length - 1; i >= 0; i--) {
                    OrderedCollectionChangeSet.Range range = deletions[i];

                    if (employeeAdapter != null)
                        employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                for (OrderedCollectionChangeSet.Range range : insertions) {
                    if (employeeAdapter != null)
                        employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                for (OrderedCollectionChangeSet.Range range : modifications) {
                    if (employeeAdapter != null)
                        employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    /**
     * Same translation for the sub-employee results, with the same last-to-first order for
     * deletions so earlier indexes stay valid.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_SUB_employee> collection, OrderedCollectionChangeSet changeSet) {
            if (changeSet == null) {
                // The first time async returns with an null changeSet.
                if (subemployeeAdapter != null)
                    subemployeeAdapter.notifyDataSetChanged();

            } else {
                // Called on every update.
                OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                for (int i = deletions.length - 1; i >= 0; i--) {
                    OrderedCollectionChangeSet.Range range = deletions[i];
                    if (subemployeeAdapter != null)
                        subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                for (OrderedCollectionChangeSet.Range range : insertions) {
                    if (subemployeeAdapter != null)
                        subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                for (OrderedCollectionChangeSet.Range range : modifications) {
                    if (subemployeeAdapter != null)
                        subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    /**
     * Removes the Realm listeners when the view goes away, so no notifications reach adapters of a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }

    /**
     * Receives the id of the incident section to show next after saving.
     */
    public interface processAction {
        public void processAction(long id);
    }
    /**
     * Receives both tick lists, on every selection and as empty lists after a save.
     */
    public interface updateAttendanceLists {
        public void updateAttendanceLists(ArrayList<String> empIds, ArrayList<String> subempIds);
    }

    /**
     * Lets the host show the fragment's title in its own toolbar.
     */
    public interface updateTitle {
        public void doTitle(String title);
    }

    /**
     * Creates witness rows for every ticked person in the background, then reports back on the UI
     * thread. Own-company ids are used directly with company 0. Each sub-employee id is looked up
     * to find its subcontractor, and ids with no record are skipped. Every id must parse as an
     * int, or Integer.parseInt throws NumberFormatException.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        ArrayList<String> employeeIds, subemployeeIds;
        Context context;
        SaveItem(Context context, ArrayList<String> employeeIds, ArrayList<String> subemployeeIds) {
            this.context = context;
            this.subemployeeIds = subemployeeIds;
            this.employeeIds = employeeIds;
        }
        @Override
        protected String doInBackground(Void... params) {

            if (employeeIds.size() > 0) {
                for (String empId : employeeIds) {
                    // For example, a tick of "12" becomes setWitness(12, 0), an own-company
                    // witness for employee 12.
                    setWitness(Integer.parseInt(empId), 0);
                }

            }

            if (subemployeeIds.size() > 0) {
                for (String subEmpId : subemployeeIds) {
                    SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, Integer.parseInt(subEmpId));
                    if (subemployee != null) {

                        // A sub-employee found with subid 3 produces a witness whose company id is
                        // 3.
                        setWitness(subemployee.getSubemployeeId(), subemployee.getSubid());
                    }

                }
            }

            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The host's tick lists are emptied once their witnesses exist, so a later save does
            // not start from the same ticks.
            uCallback.updateAttendanceLists(new ArrayList<String>(), new ArrayList<String>());


            // A witness without a selected employee is dropped unless it is an "other" witness
            if (witness.getCompanyid() != -1 && witness.getEmployeeid() == 0) {
                Helper_UP_IR_witness.deleteID(context, witness.getLocalId());
            }
            // The section is found by its name "Witness"; if no such section exists, the host is
            // not told to move on.
            IR_Section aSection = Helper_IR_Section.getName(context, "Witness");
            if (aSection != null)
                nCallback.processAction(aSection.getIncidentsectionId());
        }

    }

    /**
     * Adds a witness for the incident unless one already exists for the same company and employee,
     * so saving the same ticks twice adds no duplicates. The free-text fields are stored as empty
     * strings, and the company id 0 marks own-company staff.
     */
    public void setWitness(int empId, int subempId) {

        if (Helper_UP_IR_witness.getIncidentWitness(context, aIncident.getLocalId(), subempId, empId) == null) {
            UP_IR_witness aWitness = new UP_IR_witness();
            aWitness.setFirstname("");
            aWitness.setSurname("");
            aWitness.setTelephone("");
            aWitness.setTitle("");
            aWitness.setEmail("");

            aWitness.setIncidentid(aIncident.getLocalId());
            aWitness.setCompanyid(subempId);
            aWitness.setEmployeeid(empId);

            // Save returns a long; it is narrowed to the int local id used elsewhere.
            long witnessid = Helper_UP_IR_witness.Save(context, aWitness);
            aWitness.setLocalId((int) witnessid);
        }
    }

    /**
     * Detaches all listeners from both result sets and drops the employee query and adapter; any
     * exception is printed and not rethrown, so tearing down the view still finishes.
     */
    public void clearLists() {
        try {
            if (list != null)
                list.removeAllChangeListeners();

            if (listSub != null)
                listSub.removeAllChangeListeners();

            query = null;

            employeeAdapter = null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
