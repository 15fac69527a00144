/*
 * Fragment screen that edits who was involved in one stored incident: a company picker, an
 * employee picker, an optional alternate-supervisor picker and, for people outside the company,
 * country, region and free-text contact fields. onCreateView loads the incident named by the "iid"
 * argument, shows the sections that match its stored employee type, fills the inputs from the
 * linked external-person record and wires the list pickers and text watchers. Picks come back
 * through the adapter listener callbacks. These change the shared aIncident or aExternal object,
 * inform the host activity through doUpdateIncident and write to storage, either directly or
 * through the SaveItem background task. Employee and supervisor lists are live Realm results whose
 * change listeners drive adapter notifications, and onDestroyView detaches them again; onAttach
 * requires the host to implement both updateTitle and doUpdateIncident.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexir.ui.incident.IncidentMain;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Country;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Region;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_external;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Country;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Region;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_external_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CountryRecycleViewAdapter;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.RegionRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.irozon.library.HideKey;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * Implements the five adapter listener interfaces, so each list adapter created below reports a
 * pick back to this fragment, passing itself as the listener argument. Company, employee,
 * sub-employee and supervisor picks change aIncident, while country and region picks change
 * aExternal.
 */
public class PersonalInformation extends BaseFragment implements SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener, CompaniesRecycleViewAdapter.CompaniesAdapterListener, EmployeeRecycleViewAdapter2.EmployeesAdapterListener,RegionRecycleViewAdapter.regionAdapterListener,CountryRecycleViewAdapter.countryAdapterListener {


    /**
     * Activity captured in onCreateView and passed as the Context to every helper, adapter and
     * SaveItem task. It is only set when the view is created, so the callbacks below rely on
     * onCreateView having run first.
     */
    private Activity context;
    /**
     * Persisted connection state; supplies the light and dark colour strings, the SYSTEM value
     * that decides the extra company rows, and the own-company name used for the first company
     * row.
     */
    ConnectionState cState;
    Session sess;

    /**
     * Value of the "IR_DefaultSex" option. When it is neither null nor empty, it is copied onto
     * the incident on company and employee picks, and in onEmployeeSelected it takes precedence
     * over the sex stored on the picked employee.
     */
    String optionDefaulySex = "";
    /**
     * Value of the "IR_ALT_Supervisor" option. Only the text "1" shows and fills the supervisor
     * section; any other value, null or empty hides it.
     */
    String optionaltIR_ALT_Supervisor ="";

    /**
     * Implemented by the host activity, which is handed the incident after company, employee,
     * sub-employee and supervisor picks. In every case the call happens before the SaveItem task
     * for that pick is started.
     */
    public interface doUpdateIncident {
        public void updateIncident(UP_IR_Incident aIncident);
    }

    /**
     * Implemented by the host activity; onCreateView first sends an empty title and then the
     * section's name when the section lookup finds one.
     */
    public interface updateTitle {
        public void doTitle(String title);
    }

    /**
     * One rounded drawable (corner radius 12, light colour from cState) set as the background of
     * several section layouts and headers at once.
     */
    GradientDrawable shape;

    /**
     * Incident being edited, loaded once in onCreateView. When it stays null, onCreateView returns
     * before any list or listener is set up, so the callbacks and populate methods can dereference
     * it without checks.
     */
    UP_IR_Incident aIncident;
    /**
     * External-person record tied to the incident through its local id. It can be null; the text
     * watchers, setRecyclerViewCountry and setRecyclerViewRegion skip their work in that case,
     * while onCountrySelected and onRegionSelected use it directly.
     */
    UP_IR_external_m aExternal;
    /**
     * Rows for the company picker: helper results plus synthetic rows inserted at the front in
     * populateCompanyRecyclerView.
     */
    ArrayList<Subcontractor> companies;
    RecyclerView recyclerViewRegion;
    RecyclerView recyclerViewCompany;
    RecyclerView recyclerViewCountry;
    RecyclerView recyclerViewSupervisor;
    /**
     * Section wrappers whose visibility is switched by employee type, both in onCreateView from
     * the stored value and in onCompanySelected on a new pick.
     */
    LinearLayout lExternalWrapper;
    LinearLayout lExternalCompanyWrapper;
    LinearLayout lMedicalWrapper;
    LinearLayout lEmployeeWrapper;
    LinearLayout lSupervisorWrapper;

    /**
     * Rebuilt each time the matching list is set up. The search watchers read these fields when
     * text changes, so they always filter whichever adapter was created last.
     */
    CountryRecycleViewAdapter countryAdapter;
    RegionRecycleViewAdapter regionAdapter;

    /**
     * Count labels written in the form "[ n ]", where n is the size of the full list given to the
     * adapter, not of a filtered subset.
     */
    TextView employeeNumber;
    TextView supervisorNumber;
    TextView companyNumber;
    LinearLayout vSupervisorDetails;

    /**
     * Tap targets that clear a search: each one clears its adapter's filter and then empties the
     * matching search field.
     */
    ImageView imageResetFilterEmployee;
    ImageView imageResetFilterECompany;
    ImageView imageResetFilterSupervisor;

    private ScrollView scrollView;
    private EditText countrySearch;
    private EditText regionSearch;
    private EditText searchCompany;
    private EditText searchEmployee;
    private EditText searchSupervisor;

    LinearLayout sub;
    LinearLayout emp;
    /**
     * employeeAdapter and subemployeeAdapter both target recyclerViewEmp; which one is live
     * depends on whether the incident's company id is above 0.
     */
    private CompaniesRecycleViewAdapter companyAdapter;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private EmployeeRecycleViewAdapter2 supervisorAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    updateTitle tCallback;
    doUpdateIncident aCallback;
    /**
     * Live Realm results kept in fields so their change listeners can be removed when the lists
     * are rebuilt and again in clearLists.
     */
    RealmResults<DATA_EP_employee> list;
    RealmResults<DATA_SUB_employee> listSub;

    RealmResults<DATA_EP_employee> listSupervisor;

    /**
     * Queries that produce the results above; clearLists only resets query.
     */
    RealmQuery<DATA_EP_employee> query;
    RealmQuery<DATA_SUB_employee> querySub;

    RealmQuery<DATA_EP_employee> querySupervisor;

    /**
     * Section id taken from the "section_name" argument (0 when absent) and used to look up the
     * title.
     */
    int sectionName;
    /**
     * Root of the inflated layout. The populate methods find their views through it, so they must
     * run only after onCreateView has inflated it.
     */
    View view = null;
    /**
     * Project id copied from the incident in populateCompanyRecyclerView and passed to the company
     * helper.
     */
    int projectid = 0;
    RecyclerView recyclerViewEmp = null;

    /**
     * Handles a company pick. It first stores the id, uses the id text as employee type, clears
     * the chosen employee and informs the host. It then branches on the company name: PATIENT,
     * VISITOR and OTHER make sure an external-person record exists and show the external sections,
     * while any other row removes that record and rebuilds the employee list. For example, picking
     * a listed company with id 42 leaves the type as "42" and loads that company's sub-employees.
     */
    @Override
    public void onCompanySelected(Subcontractor sub) {

        aIncident.setCompany(sub.getSubcontractorId());
        aIncident.setEmployeetype("" + sub.getSubcontractorId());
        // The employee id is reset to 0 because an employee picked earlier came from the previous
        // company's list.
        aIncident.setEmployeeid(0);
        // The host is called before the branches below replace the employee type with a name such
        // as "VISITOR" or "".
        aCallback.updateIncident(aIncident);
        // Names are compared case-insensitively; the three names match the synthetic rows built in
        // populateCompanyRecyclerView, so any row carrying one of these names takes the
        // external-person path.
        if (sub.getCompanyname().equalsIgnoreCase("PATIENT")) {
            lExternalWrapper.setVisibility(View.VISIBLE);
            lMedicalWrapper.setVisibility(View.VISIBLE);
            lEmployeeWrapper.setVisibility(View.GONE);
            // Reuses the external record already stored for this incident. Otherwise it creates
            // one, saves it and keeps the returned id (cast to int) as its local id, so later
            // Update calls target the saved row.
            aExternal = Helper_UP_IR_external.getPush(context, aIncident.getLocalId());
            if (aExternal == null) {
                aExternal = new UP_IR_external_m();
                aExternal.setIncidentid(aIncident.getLocalId());
                int id = (int) Helper_UP_IR_external.Save(context, aExternal);
                aExternal.setLocalId(id);
            }
            aIncident.setEmployeetype("PATIENT");
            // The default sex option is applied only when it is set; an empty option leaves the
            // incident's sex as it was.
            if (optionDefaulySex != null && !optionDefaulySex.equalsIgnoreCase("")) {
                aIncident.setSex(optionDefaulySex);
            }
            // The incident is saved off the main thread and the country list is then built;
            // setRecyclerViewCountry does nothing without aExternal, which the steps above
            // guarantee here.
            SaveItem taskSave = new SaveItem(context, aIncident);
            taskSave.execute();
            setRecyclerViewCountry();
        } else if (sub.getCompanyname().equalsIgnoreCase("VISITOR")) {
            lExternalWrapper.setVisibility(View.VISIBLE);
            lMedicalWrapper.setVisibility(View.GONE);
            lEmployeeWrapper.setVisibility(View.GONE);
            aExternal = Helper_UP_IR_external.getPush(context, aIncident.getLocalId());
            if (aExternal == null) {
                aExternal = new UP_IR_external_m();
                aExternal.setIncidentid(aIncident.getLocalId());
                int id = (int) Helper_UP_IR_external.Save(context, aExternal);
                aExternal.setLocalId(id);
            }
            aIncident.setEmployeetype("VISITOR");
            if (optionDefaulySex != null && !optionDefaulySex.equalsIgnoreCase("")) {
                aIncident.setSex(optionDefaulySex);
            }
            SaveItem taskSave = new SaveItem(context, aIncident);
            taskSave.execute();
            setRecyclerViewCountry();
        } else if (sub.getCompanyname().equalsIgnoreCase("OTHER")) {
            lExternalWrapper.setVisibility(View.VISIBLE);
            lExternalCompanyWrapper.setVisibility(View.VISIBLE);
            lMedicalWrapper.setVisibility(View.GONE);
            lEmployeeWrapper.setVisibility(View.GONE);
            aExternal = Helper_UP_IR_external.getPush(context, aIncident.getLocalId());
            if (aExternal == null) {
                aExternal = new UP_IR_external_m();
                aExternal.setIncidentid(aIncident.getLocalId());
                int id = (int) Helper_UP_IR_external.Save(context, aExternal);
                aExternal.setLocalId(id);
            }
            aIncident.setEmployeetype("OTHER");
            if (optionDefaulySex != null && !optionDefaulySex.equalsIgnoreCase("")) {
                aIncident.setSex(optionDefaulySex);
            }
            SaveItem taskSave = new SaveItem(context, aIncident);
            taskSave.execute();
            setRecyclerViewCountry();
        } else {
            // Any other row, including the own-company row with id 0, deletes the incident's
            // external record when one was loaded, shows the employee picker and clears the type.
            // populateEmployeeRecyclerView then loads project employees for id 0, or sub-employees
            // for a positive id.
            if (aExternal != null) Helper_UP_IR_external.deleteAID(context, aIncident.getLocalId());
            lExternalWrapper.setVisibility(View.GONE);
            lMedicalWrapper.setVisibility(View.GONE);
            lEmployeeWrapper.setVisibility(View.VISIBLE);
            aIncident.setEmployeetype("");
            SaveItem taskSave = new SaveItem(context, aIncident);
            taskSave.execute();
            populateEmployeeRecyclerView();
        }
    }

    /**
     * Handles a pick from the sub-employee list. It stores the sub-employee id and sets the type
     * to the company id text, so company 42 gives "42"; the sex is not changed here.
     */
    @Override
    public void onSubemployeeSelected(DATA_SUB_employee support) {
        aIncident.setEmployeeid(support.getSubemployeeId());
        aIncident.setEmployeetype("" + aIncident.getCompany());
        aCallback.updateIncident(aIncident);
        SaveItem taskSave = new SaveItem(context, aIncident);
        taskSave.execute();
    }

    /**
     * Handles a country pick. The state is reset to 0 because a region chosen earlier belongs to
     * the previous country. The record is saved at once, then the region list is rebuilt; for
     * example, choosing country 3 shows country 3's regions with none preselected.
     */
    @Override
    public void onCountrySelected(Country item) {
        aExternal.setCountry(item.getCountryid());
        aExternal.setState(0);
        Helper_UP_IR_external.Update(context, aExternal);
        setRecyclerViewRegion();
    }

    /**
     * Stores the picked region id as the state and saves it at once; the region list is left as it
     * is.
     */
    @Override
    public void onRegionSelected(Region item) {
        aExternal.setState(item.getIsregionid());
        Helper_UP_IR_external.Update(context, aExternal);
    }

    /**
     * Handles picks from both employee-type lists; superVisor tells them apart, matching the true
     * or false flag each adapter was built with.
     */
    @Override
    public void onEmployeeSelected(DATA_EP_employee support, boolean superVisor) {
        // Supervisor branch: the alternate supervisor is written to storage directly, the host is
        // informed, and SaveItem then writes the same incident again in the background.
        if (superVisor) {
            if (aIncident != null) {
                aIncident.setAltsupervisor(support.getEmployeeId());
                Helper_UP_IR_Incident.Update(context, aIncident);
                aCallback.updateIncident(aIncident);
                SaveItem taskSave = new SaveItem(context, aIncident);
                taskSave.execute();
            }
        } else {
            aIncident.setEmployeeid(support.getEmployeeId());
            // Sex precedence: a non-empty default option wins; otherwise a non-empty sex on the
            // picked employee is used; otherwise the incident keeps its value. For example, with
            // an empty option and a picked employee carrying a sex, that employee's value is
            // stored.
            if (optionDefaulySex != null && !optionDefaulySex.equalsIgnoreCase("")) {
                aIncident.setSex(optionDefaulySex);
            } else if (support != null && support.getSex() != null && !support.getSex().equalsIgnoreCase("")) {
                aIncident.setSex(support.getSex());
            }
            // The type becomes the company id text. After a pick from the project list, company 0
            // gives "0", which matches none of the three names, so a reload still shows the
            // employee picker.
            aIncident.setEmployeetype("" + aIncident.getCompany());
            aCallback.updateIncident(aIncident);
            SaveItem taskSave = new SaveItem(context, aIncident);
            taskSave.execute();
        }
    }

    /**
     * Builds the screen. It reads the persisted state and the arguments, loads the incident,
     * inflates the layout, then applies colours, section visibility, prefilled values, touch and
     * text listeners and finally the company and employee lists. The callbacks from onAttach must
     * already be set, because doTitle is called here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        Bundle args = getArguments();
        // Only a positive "iid" triggers a lookup; 0 or a missing argument leaves aIncident null.
        int iid = args.getInt("iid", 0);
        sectionName = args.getInt("section_name", 0);
        if (iid > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, iid);
        }
        view = inflater.inflate(R.layout.ir_personal_info, container, false);
        // With no incident, the bare layout is returned: no list, watcher or reset action is
        // wired, and the callbacks are never reached.
        if (aIncident == null) {
            return view;
        }
        optionDefaulySex = Helper_FlexOption.getID(context, "IR_DefaultSex");
        optionaltIR_ALT_Supervisor = Helper_FlexOption.getID(context, "IR_ALT_Supervisor");

        // Loaded before the inputs are prefilled below; it stays null until an external-type
        // company has been picked for this incident.
        aExternal = Helper_UP_IR_external.getPush(context, aIncident.getLocalId());
        // The title is cleared first so the host never keeps an older title when the section
        // lookup returns null.
        tCallback.doTitle("");
        IR_Section section = Helper_IR_Section.getId(context, sectionName);
        if (section != null) {
            tCallback.doTitle(section.getName());
        }

        HideKey.initialize(context, view);
        shape = new GradientDrawable();
        shape.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // colours in cState must be in a form it accepts, such as "#RRGGBB".
        shape.setColor(Color.parseColor(cState.getColour_light()));

        TextView title_external_person = (TextView) view.findViewById(R.id.title_external_person);
        TextView title_external_company = (TextView) view.findViewById(R.id.title_external_company);
        TextView title_medical_info = (TextView) view.findViewById(R.id.title_medical_info);

        LinearLayout layout_external_person = (LinearLayout) view.findViewById(R.id.layout_external_person);
        LinearLayout layout_company_information = (LinearLayout) view.findViewById(R.id.layout_company_information);
        LinearLayout layout_medical_information = (LinearLayout) view.findViewById(R.id.layout_medical_information);

        lExternalWrapper = (LinearLayout) view.findViewById(R.id.layout_external_person_wrapper);
        lExternalCompanyWrapper = (LinearLayout) view.findViewById(R.id.layout_external_company_information);
        // Hidden by default; only an OTHER type shows it again below.
        lExternalCompanyWrapper.setVisibility(View.GONE);

        scrollView = (ScrollView) view.findViewById(R.id.layout_scroll);

        EditText edit_dob = (EditText) view.findViewById(R.id.edit_dob);
        EditText edit_telephone = (EditText) view.findViewById(R.id.edit_telephone);
        EditText edit_email = (EditText) view.findViewById(R.id.edit_email);
        EditText edit_address1 = (EditText) view.findViewById(R.id.edit_address1);

        EditText edit_address2 = (EditText) view.findViewById(R.id.edit_address2);
        EditText edit_address3 = (EditText) view.findViewById(R.id.edit_address3);
        EditText edit_postcode = (EditText) view.findViewById(R.id.edit_postcode);
        lMedicalWrapper = (LinearLayout) view.findViewById(R.id.layout_medical_information_wrapper);


        recyclerViewCompany = (RecyclerView) view.findViewById(R.id.companyView);
        sub = (LinearLayout) view.findViewById(R.id.subcontractor_layout);
        emp = (LinearLayout) view.findViewById(R.id.employee_layout);

        searchCompany = (EditText) view.findViewById(R.id.search_company);

        recyclerViewRegion = (RecyclerView) view.findViewById(R.id.regionView);

        regionSearch = (EditText) view.findViewById(R.id.search_region);

        recyclerViewCountry = (RecyclerView) view.findViewById(R.id.countryView);

        countrySearch = (EditText) view.findViewById(R.id.search_country);

        searchEmployee = (EditText) view.findViewById(R.id.search_employee);

        searchSupervisor = (EditText) view.findViewById(R.id.search_supervisor);

        lEmployeeWrapper = (LinearLayout) view.findViewById(R.id.layout_employee_wrapper);

        lSupervisorWrapper = (LinearLayout) view.findViewById(R.id.layout_employee_sup_wrapper);
        employeeNumber = (TextView) view.findViewById(R.id.textNumber);
        supervisorNumber = (TextView) view.findViewById(R.id.textNumberSuper);
        companyNumber = (TextView) view.findViewById(R.id.textNumberCompany);

        imageResetFilterEmployee = (ImageView) view.findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterECompany = (ImageView) view.findViewById(R.id.imageResetFilterCompany);
        imageResetFilterSupervisor = (ImageView) view.findViewById(R.id.imageResetFilterSupervisor);

        // Chooses the adapter by the same rule as populateEmployeeRecyclerView (company id above 0
        // means sub-employees). Emptying searchEmployee then also fires that field's watcher,
        // which filters with "" a second time.
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aIncident.getCompany() > 0) {
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter("");
                    }
                } else {
                    if (employeeAdapter != null) {
                        employeeAdapter.getFilter().filter("");
                    }
                }
                searchEmployee.setText("");
            }
        });

        // Clears the company filter, then the search text, which fires the company search watcher
        // with "" as well.
        imageResetFilterECompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyAdapter != null) {
                    companyAdapter.getFilter().filter("");
                }
                searchCompany.setText("");
            }
        });
        // Same reset for the supervisor search; the adapter is null when the supervisor section is
        // disabled.
        imageResetFilterSupervisor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (supervisorAdapter != null) {
                    supervisorAdapter.getFilter().filter("");
                }
                searchSupervisor.setText("");
            }
        });
        layout_external_person.setBackground(shape);
        layout_company_information.setBackground(shape);
        title_external_person.setTextColor(Color.parseColor(cState.getColour_dark()));
        title_external_company.setTextColor(Color.parseColor(cState.getColour_dark()));
        layout_medical_information.setBackground(shape);
        title_medical_info.setTextColor(Color.parseColor(cState.getColour_dark()));

        // Section visibility from the stored type. Any value other than the three names, such as
        // "" or a company id like "42", shows the employee picker and hides the external sections.
        if (aIncident.getEmployeetype().equalsIgnoreCase("PATIENT")) {
            lExternalWrapper.setVisibility(View.VISIBLE);
            lMedicalWrapper.setVisibility(View.VISIBLE);
            lExternalCompanyWrapper.setVisibility(View.GONE);
            lEmployeeWrapper.setVisibility(View.GONE);
        } else if (aIncident.getEmployeetype().equalsIgnoreCase("VISITOR")) {
            lExternalWrapper.setVisibility(View.VISIBLE);
            lExternalCompanyWrapper.setVisibility(View.GONE);
            lMedicalWrapper.setVisibility(View.GONE);
            lEmployeeWrapper.setVisibility(View.GONE);
        } else if (aIncident.getEmployeetype().equalsIgnoreCase("OTHER")) {
            lExternalWrapper.setVisibility(View.VISIBLE);
            lExternalCompanyWrapper.setVisibility(View.VISIBLE);
            lMedicalWrapper.setVisibility(View.GONE);
            lEmployeeWrapper.setVisibility(View.GONE);
        } else {
            lExternalWrapper.setVisibility(View.GONE);
            lMedicalWrapper.setVisibility(View.GONE);
            lExternalCompanyWrapper.setVisibility(View.GONE);
            lEmployeeWrapper.setVisibility(View.VISIBLE);
        }
        // Supervisor header views are found and styled only in this branch, and
        // populateSupervisorRecyclerView runs only here, so supervisorAdapter and listSupervisor
        // stay null when the option is off.
        if (optionaltIR_ALT_Supervisor != null && optionaltIR_ALT_Supervisor.equalsIgnoreCase("1")) {
            lSupervisorWrapper.setVisibility(View.VISIBLE);
            vSupervisorDetails = (LinearLayout) view.findViewById(R.id.action_bar3);
            TextView title_sup_employee = (TextView) view.findViewById(R.id.title_sup_employee);
            LinearLayout title_header_sup_employee = (LinearLayout) view.findViewById(R.id.title_header_sup_employee);
            title_sup_employee.setTextColor(Color.parseColor(cState.getColour_dark()));
            title_header_sup_employee.setBackground(shape);

            populateSupervisorRecyclerView();
        } else {
            lSupervisorWrapper.setVisibility(View.GONE);
        }
        EditText edit_first_name = (EditText) view.findViewById(R.id.edit_first_name);
        EditText edit_lastname = (EditText) view.findViewById(R.id.edit_lastname);
        EditText edit_employeer_name = (EditText) view.findViewById(R.id.edit_employeer_name);
        EditText edit_employeer_telephone = (EditText) view.findViewById(R.id.edit_employeer_telephone);
        EditText edit_employeer_occupation = (EditText) view.findViewById(R.id.edit_employeer_occupation);
        EditText edit_employeer_experience = (EditText) view.findViewById(R.id.edit_employeer_experience);

        EditText edit_consultant = (EditText) view.findViewById(R.id.edit_consultant);
        EditText edit_mrn_number = (EditText) view.findViewById(R.id.edit_mrn_number);

        // Only non-empty stored values are copied into the inputs, so empty fields keep whatever
        // the layout provides. This runs before the text watchers are attached below, so these
        // setText calls do not write anything back to storage.
        if (aExternal != null) {
            if (aExternal.getSubcontractor() != null && !aExternal.getSubcontractor().equalsIgnoreCase("")) {
                edit_employeer_name.setText(aExternal.getSubcontractor());
            }
            if (aExternal.getSubtel() != null && !aExternal.getSubtel().equalsIgnoreCase("")) {
                edit_employeer_telephone.setText(aExternal.getSubtel());
            }
            if (aExternal.getOccupation() != null && !aExternal.getOccupation().equalsIgnoreCase("")) {
                edit_employeer_occupation.setText(aExternal.getOccupation());
            }
            if (aExternal.getExperience() != null && !aExternal.getExperience().equalsIgnoreCase("")) {
                edit_employeer_experience.setText(aExternal.getExperience());
            }

            if (aExternal.getFirstname() != null && !aExternal.getFirstname().equalsIgnoreCase("")) {
                edit_first_name.setText(aExternal.getFirstname());
            }
            if (aExternal.getSurname() != null && !aExternal.getSurname().equalsIgnoreCase("")) {
                edit_lastname.setText(aExternal.getSurname());
            }
            if (aExternal.getDob() != null && !aExternal.getDob().equalsIgnoreCase("")) {
                edit_dob.setText(aExternal.getDob());
            }
            if (aExternal.getTelephone() != null && !aExternal.getTelephone().equalsIgnoreCase("")) {
                edit_telephone.setText(aExternal.getTelephone());
            }
            if (aExternal.getPostcode() != null && !aExternal.getPostcode().equalsIgnoreCase("")) {
                edit_postcode.setText(aExternal.getPostcode());
            }
            if (aExternal.getEmail() != null && !aExternal.getEmail().equalsIgnoreCase("")) {
                edit_email.setText(aExternal.getEmail());
            }
            if (aExternal.getAddress1() != null && !aExternal.getAddress1().equalsIgnoreCase("")) {
                edit_address1.setText(aExternal.getAddress1());
            }
            if (aExternal.getAddress2() != null && !aExternal.getAddress2().equalsIgnoreCase("")) {
                edit_address2.setText(aExternal.getAddress2());
            }
            if (aExternal.getAddress3() != null && !aExternal.getAddress3().equalsIgnoreCase("")) {
                edit_address3.setText(aExternal.getAddress3());
            }
            // The consultant input shows the same stored subcontractor value as the employer-name
            // input, and the MRN input the same telephone value as the employer-telephone input;
            // typing in either one of a pair overwrites the shared value.
            if (aExternal.getSubcontractor() != null && !aExternal.getSubcontractor().equalsIgnoreCase("")) {
                edit_consultant.setText(aExternal.getSubcontractor());
            }
            if (aExternal.getSubtel() != null && !aExternal.getSubtel().equalsIgnoreCase("")) {
                edit_mrn_number.setText(aExternal.getSubtel());
            }


            // The country list is built whenever a record exists; the region list only once a
            // country id above 0 is stored.
            if (aExternal != null) {
                setRecyclerViewCountry();
                if (aExternal.getCountry() > 0) {
                    setRecyclerViewRegion();
                }
            }
        }

        // While a finger is on this input, the parent is told not to intercept the touch stream,
        // so the surrounding scroll container does not take over gestures that begin inside the
        // input. Returning false still lets the EditText handle the event normally.
        edit_first_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_first_name:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        // Masking with ACTION_MASK removes the pointer-index bits, so the
                        // comparison works for multi-touch events too. On release, interception is
                        // allowed again, so the next gesture outside the input can scroll the
                        // page.
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        // Writes the trimmed text into the external record after every edit and saves it at once.
        // An input that is emptied, or holds only spaces, is not written, so storage keeps the
        // last non-empty value; with no external record nothing is saved.
        edit_first_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_first_name.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setFirstname(edit_first_name.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_lastname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_lastname:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        // Same save-on-edit rule for the surname: trimmed, skipped when empty or when aExternal is
        // null.
        edit_lastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_lastname.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setSurname(edit_lastname.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });

        edit_dob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_dob:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        // The date of birth is stored as the trimmed text exactly as typed; no date parsing or
        // format check happens here.
        edit_dob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_dob.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setDob(edit_dob.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_telephone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_telephone:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        // Same save-on-edit rule for the telephone number, stored as free text.
        edit_telephone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_telephone.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setTelephone(edit_telephone.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_postcode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_postcode:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        // Same save-on-edit rule for the postcode.
        edit_postcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_postcode.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setPostcode(edit_postcode.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_email.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_email:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        // Same save-on-edit rule for the email address; the text is not validated before it is
        // stored.
        edit_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_email.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setEmail(edit_email.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_address1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_address1:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        // Same rule for the first address line; address2 and address3 below follow it as well,
        // each writing its own field.
        edit_address1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_address1.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setAddress1(edit_address1.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_address2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_address2:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        edit_address2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_address2.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setAddress2(edit_address2.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_address3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_address3:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        edit_address3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_address3.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setAddress3(edit_address3.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_employeer_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_employeer_name:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        // Employer name is written to the subcontractor field, which edit_consultant also writes;
        // whichever changes last wins.
        edit_employeer_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_employeer_name.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setSubcontractor(edit_employeer_name.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_employeer_telephone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_employeer_telephone:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        // Employer telephone is written to the subtel field, which edit_mrn_number also writes.
        edit_employeer_telephone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_employeer_telephone.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setSubtel(edit_employeer_telephone.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_employeer_occupation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_employeer_occupation:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        // Same save-on-edit rule for occupation and, below, for experience, both stored as free
        // text.
        edit_employeer_occupation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_employeer_occupation.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setOccupation(edit_employeer_occupation.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_employeer_experience.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_employeer_experience:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        edit_employeer_experience.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_employeer_experience.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setExperience(edit_employeer_experience.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_consultant.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_consultant:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        // Consultant text goes to the same subcontractor field as the employer name.
        edit_consultant.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_consultant.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setSubcontractor(edit_consultant.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        edit_mrn_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.edit_mrn_number:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        // MRN text goes to the same subtel field as the employer telephone.
        edit_mrn_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!edit_mrn_number.getText().toString().trim().equalsIgnoreCase("")) {
                    if (aExternal != null) {
                        aExternal.setSubtel(edit_mrn_number.getText().toString().trim());
                        Helper_UP_IR_external.Update(context, aExternal);
                    }
                }
            }
        });
        // Builds the company list last; that method then builds the employee list, whose source
        // depends on the company already stored on the incident.
        populateCompanyRecyclerView();

        LinearLayout title_header_company = (LinearLayout) view.findViewById(R.id.title_header_company);
        TextView title_company = (TextView) view.findViewById(R.id.title_company);
        title_header_company.setBackground(shape);
        title_company.setTextColor(Color.parseColor(cState.getColour_dark()));


        return view;
    }

    /**
     * Builds the horizontal supervisor picker from the project's employees sorted by surname. When
     * the incident already has an alternate supervisor, the list is filtered by that id, so only
     * the saved choice is shown until the search is changed or reset.
     */
    private void populateSupervisorRecyclerView() {
        recyclerViewSupervisor = (RecyclerView) view.findViewById(R.id.supervisorView);
        recyclerViewSupervisor.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewSupervisor.setLayoutManager(horizontalLayoutManagaer);

        querySupervisor = Helper_Employee.getEmployeesSettingRealm(context, aIncident.getProjectid(), IncidentMain.mRealm, "");
        // Sorting by the "surname" field in ascending order gives the order of the adapter
        // positions that changeListenerSuper later reports to.
        listSupervisor = querySupervisor.findAll().sort("surname", Sort.ASCENDING);
        // The listener is registered before the adapter exists; changeListenerSuper checks
        // supervisorAdapter for null, so an early change notification is ignored.
        listSupervisor.addChangeListener(changeListenerSuper);
        if (listSupervisor != null) {
            recyclerViewSupervisor.setVisibility(View.VISIBLE);
            // The true flag marks this instance as the supervisor list; the main employee list
            // passes false.
            supervisorAdapter = new EmployeeRecycleViewAdapter2(context, listSupervisor, this, aIncident.getAltsupervisor(), true, IncidentMain.mRealm, aIncident.getProjectid());
            recyclerViewSupervisor.setAdapter(supervisorAdapter);
            if (aIncident.getAltsupervisor() > 0) {
                // The filter gets the id as text, so supervisor 57 is filtered with "57".
                supervisorAdapter.getFilter().filter("" + aIncident.getAltsupervisor());
            }
            // Shows the size of the full results, e.g. "[ 12 ]", even when the filter above
            // narrows the visible rows.
            supervisorNumber.setText("[ " + (listSupervisor.size()) + " ]");
        } else {
            supervisorNumber.setText("[ 0 ]");
            recyclerViewSupervisor.setVisibility(View.GONE);
        }
        // Every change of the supervisor search text re-filters the current supervisorAdapter.
        searchSupervisor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (supervisorAdapter != null) {
                    supervisorAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the company picker. Synthetic rows are inserted at the front, then the own-company
     * row goes first. For example, with 5 helper rows and SYSTEM 10 the order is own, OTHER,
     * VISITOR, PATIENT and the 5 rows, giving "[ 9 ]"; with another SYSTEM value it is own, OTHER
     * and the 5 rows, giving "[ 7 ]".
     */
    private void populateCompanyRecyclerView() {
        recyclerViewCompany.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCompany.setLayoutManager(horizontalLayoutManagaer);
        projectid = aIncident.getProjectid();
        companies = Helper_Subcontractor.getSubcontractorSetting(context, this.projectid, "");
        // Only when SYSTEM is 10 are PATIENT and VISITOR added. Because each insert goes to index
        // 0, VISITOR ends up before PATIENT.
        if(cState.getSYSTEM()==10){
            Subcontractor pat = new Subcontractor();
            pat.setCompanyname("PATIENT");
            pat.setSubcontractorId(ActionConstants.IR_TYPE_PATIENT);
            pat.setActive(1);

            companies.add(0,pat);

            Subcontractor vir = new Subcontractor();
            vir.setCompanyname("VISITOR");
            vir.setActive(1);
            vir.setSubcontractorId(ActionConstants.IR_TYPE_VISITOR);

            companies.add(0,vir);

        }

        // OTHER is added for every SYSTEM value and ends up ahead of VISITOR and PATIENT.
        Subcontractor opt = new Subcontractor();
        opt.setCompanyname("OTHER");
        opt.setActive(1);
        opt.setSubcontractorId(ActionConstants.IR_TYPE_OTHER);

        companies.add(0,opt);

        // Own-company row: id 0 with the company name from cState. Picking it leads to the
        // project-employee branch, because populateEmployeeRecyclerView only uses sub-employees
        // for ids above 0.
        Subcontractor sub = new Subcontractor();
        sub.setSubcontractorId(0);
        sub.setActive(1);
        sub.setCompanyname(cState.getCname());



        if (companies != null) {

            companies.add(0,sub);
            // The adapter is given the incident's stored company id, so the saved choice can be
            // marked; true is passed as its last flag.
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, aIncident.getCompany(), true);
            recyclerViewCompany.setAdapter(companyAdapter);
            companyNumber.setText("[ " + (companies.size()) + " ]");
        } else {
            // When the helper returned no list, only the own-company row is shown and the label
            // reads "[ 1 ]".
            companies=new ArrayList<>();
            companies.add(0,sub);

            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, aIncident.getCompany(), true);
            recyclerViewCompany.setAdapter(companyAdapter);
            companyNumber.setText("[ " + (companies.size()) + " ]");
        }


        // Each change of the company search text filters the company adapter.
        searchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (companyAdapter != null) {
                    companyAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The employee list is built right after the companies, using the company id already on
        // the incident.
        populateEmployeeRecyclerView();


    }

    /**
     * Casts the host to both callback interfaces. When either cast fails, a ClassCastException is
     * thrown whose message contains the context's text. A context that is not an Activity skips
     * the casts and leaves both callbacks null.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            try {
                tCallback = (updateTitle) context;
                aCallback = (doUpdateIncident) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement OnHeadlineSelectedListener");
            }
        }

    }

    /**
     * Background task that writes the incident to storage away from the main thread. It holds the
     * same incident object the fragment keeps editing, so the saved values are those present when
     * doInBackground runs.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {


        Context context;
        UP_IR_Incident item;

        SaveItem(Context context, UP_IR_Incident item) {
            this.context = context;
            this.item = item;
        }

        @Override
        protected String doInBackground(Void... voids) {

            // The result string is passed to onPostExecute, which only calls the parent method.
            Helper_UP_IR_Incident.Update(context, item);
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String type) {
            super.onPostExecute(type);
        }
    }

    /**
     * Fills recyclerViewEmp from one of two sources: sub-employees of the incident's company when
     * its id is above 0, otherwise the project's employees. Both are sorted by surname, carry a
     * change listener and are filtered down to the saved employee when one exists. It is called
     * again after each company pick, so it first detaches the listener from the results it is
     * about to replace.
     */
    private void populateEmployeeRecyclerView() {
        recyclerViewEmp = (RecyclerView) view.findViewById(R.id.employeeView);
        recyclerViewEmp.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewEmp.setLayoutManager(horizontalLayoutManagaer);

        if (aIncident.getCompany() > 0) {
            // Removing the old listener keeps results from a previous company from still sending
            // notifications after listSub points to the new results.
            if (listSub != null)
                listSub.removeChangeListener(changeListenerSub);
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, aIncident.getCompany(), IncidentMain.mRealm, "");
            listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
            listSub.addChangeListener(changeListenerSub);
            if (listSub != null) {
                recyclerViewEmp.setVisibility(View.VISIBLE);
                // The adapter gets the saved employee id, false to mark it as the main
                // (non-supervisor) list, the shared Realm and the company id.
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, aIncident.getEmployeeid(), false, IncidentMain.mRealm, aIncident.getCompany());
                recyclerViewEmp.setAdapter(subemployeeAdapter);
                if (aIncident.getEmployeeid() > 0) {
                    // Pre-filters by the saved id text, e.g. employee 57 gives "57".
                    subemployeeAdapter.getFilter().filter("" + aIncident.getEmployeeid());
                }
                employeeNumber.setText("[ " + (listSub.size()) + " ]");
            } else {
                employeeNumber.setText("[ 0 ]");
                recyclerViewEmp.setVisibility(View.GONE);
            }
        } else {
            // Same listener swap for the project-employee results before list is reassigned.
            if (list != null)
                list.removeChangeListener(changeListener);
            query = Helper_Employee.getEmployeesSettingRealm(context, aIncident.getProjectid(), IncidentMain.mRealm, "");
            list = query.findAll().sort("surname", Sort.ASCENDING);
            list.addChangeListener(changeListener);
            if (list != null) {
                recyclerViewEmp.setVisibility(View.VISIBLE);
                employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, aIncident.getEmployeeid(), false, IncidentMain.mRealm, aIncident.getProjectid());
                recyclerViewEmp.setAdapter(employeeAdapter);
                if (aIncident.getEmployeeid() > 0) {
                    employeeAdapter.getFilter().filter("" + aIncident.getEmployeeid());
                }
                employeeNumber.setText("[ " + (list.size()) + " ]");
            } else {
                employeeNumber.setText("[ 0 ]");
                recyclerViewEmp.setVisibility(View.GONE);
            }
        }
        // The adapter is chosen when the text changes, not when the watcher is added, so it
        // follows later company picks. For example, after switching from company 0 to 42, typing
        // filters subemployeeAdapter.
        searchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (aIncident.getCompany() > 0) {
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter(s.toString());
                    }
                } else {
                    if (employeeAdapter != null) {
                        employeeAdapter.getFilter().filter(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the region picker for the stored country when that id is above 0; with country 0 the
     * list is hidden. The saved region id is preselected and used as the filter.
     */
    public void setRecyclerViewRegion() {
        if (aExternal != null) {
            if (aExternal.getCountry() > 0) {
                // Lays out the scroll container again before the region list is filled.
                refreshView();
                // A null result hides the list and leaves regionAdapter as it was; the search
                // watcher is still attached.
                ArrayList<Region> items = Helper_Region.getAllForCountry(context, aExternal.getCountry());
                recyclerViewRegion.setHasFixedSize(true);
                LinearLayoutManager horizontalLayoutManagaer
                        = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recyclerViewRegion.setLayoutManager(horizontalLayoutManagaer);
                if (items != null) {
                    recyclerViewRegion.setVisibility(View.VISIBLE);
                    // The adapter gets the stored state id so the saved region can be marked; e.g.
                    // state 9 is filtered with "9".
                    regionAdapter = new RegionRecycleViewAdapter(context, items, this, aExternal.getState());
                    recyclerViewRegion.setAdapter(regionAdapter);
                    if (aExternal.getState() > 0) {
                        regionAdapter.getFilter().filter("" + aExternal.getState());
                    }
                } else {
                    recyclerViewRegion.setVisibility(View.GONE);
                }
                implementEventsRegion();
            } else {
                recyclerViewRegion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each change of the region search text filters whichever regionAdapter was built last.
     */
    private void implementEventsRegion() {
        regionSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (regionAdapter != null) {
                    regionAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the country picker from every country returned by the helper, marking and filtering
     * on the stored country id when it is above 0. Nothing happens while aExternal is null.
     */
    public void setRecyclerViewCountry() {
        if (aExternal != null) {

            ArrayList<Country> items = Helper_Country.getAll(context);
            recyclerViewCountry.setHasFixedSize(true);
            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewCountry.setLayoutManager(horizontalLayoutManagaer);
            if (items != null) {
                recyclerViewCountry.setVisibility(View.VISIBLE);
                countryAdapter = new CountryRecycleViewAdapter(context, items, this, aExternal.getCountry());
                recyclerViewCountry.setAdapter(countryAdapter);
                if (aExternal.getCountry() > 0) {
                    countryAdapter.getFilter().filter("" + aExternal.getCountry());
                }
            } else {
                recyclerViewCountry.setVisibility(View.GONE);
            }
            implementEventsCountry();
        }
    }

    /**
     * Each change of the country search text filters the current countryAdapter.
     */
    private void implementEventsCountry() {
        countrySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (countryAdapter != null) {
                    countryAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Switching to GONE and back to VISIBLE in one call leaves the scroll view visible; each
     * visibility change requests a new layout pass of the view tree.
     */
    private void refreshView() {
        scrollView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Listeners are detached when the view is destroyed, so Realm changes no longer notify
     * adapters bound to the old views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }

    /**
     * Removes every change listener from the three result sets that exist, then resets query and
     * employeeAdapter. Any exception raised here is caught and its stack trace printed, so
     * teardown continues.
     */
    public void clearLists() {
        try {
            if (list != null) {
                list.removeAllChangeListeners();
            }

            if (listSub != null) {
                listSub.removeAllChangeListeners();
            }
            if (listSupervisor != null) {
                listSupervisor.removeAllChangeListeners();
            }
            query = null;
            employeeAdapter = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns Realm change sets for the project-employee results into adapter notifications. A null
     * set falls back to a full refresh, and each step is skipped while employeeAdapter is null.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object ignore, OrderedCollectionChangeSet changeSet) {
            if (changeSet == null) {
                if (employeeAdapter != null) employeeAdapter.notifyDataSetChanged();
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Example: removed ranges start 2 (length 1) and start 5 (length 2). Reporting 5–6
            // first and then 2 keeps every index pointing at the row it named; reporting 2 first
            // would shift the later rows down, so index 5 would name the old row 6.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            // Insertion ranges use indices of the updated list in ascending order, so they are
            // reported front to back after all deletions.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
            }

            // Modified ranges are reported last, using indices of the updated list.
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (employeeAdapter != null)
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
            }
        }
    };

    /**
     * Same notification mapping for the sub-employee results, aimed at subemployeeAdapter.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object ignore, OrderedCollectionChangeSet changeSet) {
            if (changeSet == null) {
                if (subemployeeAdapter != null) subemployeeAdapter.notifyDataSetChanged();
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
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
    };

    /**
     * Same notification mapping for the supervisor results, aimed at supervisorAdapter, which
     * stays null when the supervisor section is disabled.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListenerSuper = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object ignore, OrderedCollectionChangeSet changeSet) {
            if (changeSet == null) {
                if (supervisorAdapter != null) supervisorAdapter.notifyDataSetChanged();
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (supervisorAdapter != null)
                    supervisorAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (supervisorAdapter != null)
                    supervisorAdapter.notifyItemRangeInserted(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (supervisorAdapter != null)
                    supervisorAdapter.notifyItemRangeChanged(range.startIndex, range.length);
            }
        }
    };


}
