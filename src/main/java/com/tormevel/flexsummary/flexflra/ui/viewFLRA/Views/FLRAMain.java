/*
 * Lets the user edit one FLRA record: a horizontal project list, a company list, number and
 * employee fields, and a date picker, with every edit written back to the host activity. The host
 * must implement all three callback interfaces, which onAttach casts, because onCreateView reads
 * the record through gCallback and sets the title through mCallback. The record, the activity, the
 * date label and the update callback sit in static fields so the static nested date dialog can
 * reach them. Picking a project resets the company and rebuilds the company list for that project.
 */
package com.tormevel.flexsummary.flexflra.ui.viewFLRA.Views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_FLRA_record;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The adapters are handed this fragment as their listener and call onCompanySelected or
 * onProjectSelected when the user taps an entry.
 */
public class FLRAMain extends BaseFragment implements CompaniesRecycleViewAdapter.CompaniesAdapterListener, ProjectRecycleViewAdapter.ProjectsAdapterListener {

    /**
     * Set in onCreateView and used for the persistence, helper and adapter calls, so those must
     * run after it is assigned.
     */
    private static Activity context;
    /**
     * Replaced with a new instance holding the current time each time the date dialog opens, then
     * adjusted to the picked date in populateSetDate.
     */
    public static Calendar calendar;
    /**
     * The one record all handlers mutate in place; each change is followed by aCallback.updateFLRA
     * so the host sees the same object after every edit.
     */
    static UP_FLRA_record aFLRA;
    ConnectionState cState;
    SetTitle mCallback;
    /**
     * Static, unlike the other callbacks, because the static DatePickerFragment reports date
     * changes through it.
     */
    static setP aCallback;
    getP gCallback;
    static TextView mDateDisplay;
    Calendar cal;
    Session sess;
    RecyclerView recyclerViewProject;
    RecyclerView recyclerViewCompany;
    ImageView imageResetProject;
    ImageView imageResetCompany;
    TextView textNumberCompany;
    TextView textNumberProject;
    ArrayList<Subcontractor> companies;
    /**
     * Copy of the record's project id, refreshed each time the company list is rebuilt.
     */
    int projectid =0;

    private ProjectRecycleViewAdapter projectAdapter;
    private CompaniesRecycleViewAdapter companyAdapter;
    private EditText projectSearch;
    private EditText companySearch;


    @Override
    public void onCompanySelected(Subcontractor company) {

        // Only the company id changes; id 0 is the placeholder entry for the user's own company
        // added in setCompanyRecyclerView.
        aFLRA.setCompanyid(company.getSubcontractorId());
        aCallback.updateFLRA(aFLRA);
    }
    @Override
    public void onProjectSelected(Project project, boolean isprimary) {

        aFLRA.setProjectid(project.getProjectid());
        // Companies belong to a project, so a new project clears any earlier company choice before
        // the list is rebuilt.
        aFLRA.setCompanyid(0);
        aCallback.updateFLRA(aFLRA);
        // Must run after setProjectid, since setCompanyRecyclerView reads the project id from the
        // record to choose which subcontractors to load.
        setCompanyRecyclerView();

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters: context is needed by the two util_Persist reads, and aFLRA must be loaded
        // before any view below reads its values.
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        aFLRA = gCallback.getFLRA();


        View headerView = inflater.inflate(R.layout.flra_view_home, container, false);
        ScrollView scrollView = (ScrollView) headerView.findViewById(R.id.task_new_scroll);

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, null);
        gd.setCornerRadius(12f);
        gd.setColor(Color.parseColor(cState.getColour_light()));

        mCallback.updateTitle("FLRA ");

        projectSearch = headerView.findViewById(R.id.search_project);
        recyclerViewProject = headerView.findViewById(R.id.projectView);

        companySearch = headerView.findViewById(R.id.search_company);
        recyclerViewCompany = headerView.findViewById(R.id.companyView);

        imageResetProject = headerView.findViewById(R.id.imageResetFilterProject);
        imageResetCompany = headerView.findViewById(R.id.imageResetFilterCompany);

        textNumberCompany = headerView.findViewById(R.id.textNumberCompany);
        textNumberProject = headerView.findViewById(R.id.textNumber);

        // Clearing the text also fires the search watcher with an empty string, so the filter is
        // reset twice; the null check covers the case where no project list was loaded.
        imageResetProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");

            }
        });
        imageResetCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyAdapter != null) {
                    companyAdapter.getFilter().filter("");
                }
                companySearch.setText("");

            }
        });
        // Both lists are built after aFLRA is loaded because they pre-select and filter by the
        // record's project and company ids.
        setRecyclerViewProject();
        setCompanyRecyclerView();


        final EditText mNumber = headerView.findViewById(R.id.text_number);
        final EditText mEmployees = headerView.findViewById(R.id.text_employee);
        mDateDisplay = headerView.findViewById(R.id.duedate);

        // The field is filled before its watcher is attached, so showing the stored value does not
        // trigger an update.
        mNumber.setText(aFLRA.getNumber() + "");
        mNumber.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                String gnumber = mNumber.getText().toString();
                // An empty field is ignored, so clearing the text keeps the last value in the
                // record; input such as 12a fails parsing and is also ignored, while 42 stores 42
                // and notifies the host.
                if (!gnumber.equalsIgnoreCase("")) {
                    try {
                        aFLRA.setNumber(Long.parseLong(gnumber));
                        aCallback.updateFLRA(aFLRA);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }


        });
        mEmployees.setText(aFLRA.getEmployees() + "");
        mEmployees.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                String guanty = mEmployees.getText().toString();
                // Same rules as the number field: empty text keeps the previous count and
                // non-integer text is dropped after printing the stack trace.
                if (!guanty.equalsIgnoreCase("")) {
                    try {
                        aFLRA.setEmployees(Integer.parseInt(guanty));
                        aCallback.updateFLRA(aFLRA);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        // FLRA dates are stored in seconds
        cal = Calendar.getInstance();
        // The long literal makes the seconds-to-milliseconds product use long arithmetic.
        cal.setTimeInMillis(aFLRA.getDate() * 1000L);

        ImageView calButton = (ImageView) headerView.findViewById(R.id.adjustButton);
        calButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.getFragmentManager();
                // Uses the activity's android.app fragment manager because DatePickerFragment
                // extends the framework DialogFragment.
                DialogFragment dateFragment = new FLRAMain.DatePickerFragment();
                dateFragment.show(context.getFragmentManager(), "DatePicker");
            }
        });

        // The stored value is in seconds and goes to getDatePHP, whereas populateSetDate formats
        // milliseconds with getDate.
        mDateDisplay.setText(util_Date.getDatePHP(aFLRA.getDate(), "dd MMM yyyy", false));
        TextView dueDateTitle = (TextView) headerView.findViewById(R.id.duedateTitle);
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setCornerRadius(12f);
        gd2.setColor(Color.parseColor(cState.getColour_light()));
        dueDateTitle.setBackground(gd2);

        return headerView;
    }




    /**
     * Static so the framework can create it without an outer instance; it therefore reaches the
     * record, label and callback only through the outer static fields.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The dialog opens on today's date, not on the record's current date.
            calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            populateSetDate(year, monthOfYear, dayOfMonth);
        }

        /**
         * Month is zero-based as delivered by DatePicker, so 2 means March. Only year, month and
         * day are changed, so the stored value keeps the current time of day from when the dialog
         * opened.
         */
        public void populateSetDate(int year, int month, int day) {

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            mDateDisplay.setText(util_Date.getDate(calendar.getTimeInMillis(), "dd MMM yyyy", false));
            // Dividing by 1000 truncates to whole seconds to match how the record stores dates.
            aFLRA.setDate(calendar.getTimeInMillis() / 1000);
            aCallback.updateFLRA(aFLRA);

        }
    }

    /**
     * A null project list hides the list and shows [ 0 ]. Otherwise the count shows the full list
     * size, and if a project is already chosen the adapter filter is given its id as text.
     */
    public void setRecyclerViewProject() {

        List<Project> projects = Helper_Project.getSessionProjects(context);
        if (projects != null) {
            recyclerViewProject.setHasFixedSize(true);
            recyclerViewProject.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewProject.setLayoutManager(layoutManager);
            projectAdapter = new ProjectRecycleViewAdapter(context, projects, this, aFLRA.getProjectid(), false);
            recyclerViewProject.setAdapter(projectAdapter);
            if (aFLRA.getProjectid() > 0) {
                projectAdapter.getFilter().filter("" + aFLRA.getProjectid());
            }
            textNumberProject.setText("[ " + projects.size() + " ]");


        } else {
            recyclerViewProject.setVisibility(View.GONE);
            textNumberProject.setText("[ 0 ] ");
        }
        // Runs in both branches, so the search field always gets a watcher; onTextChanged guards
        // against a null adapter when no projects were loaded.
        implementEventsProject();
    }

    private void implementEventsProject() {

        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if(projectAdapter != null){
                    // Filters on every keystroke, passing the whole current text each time.
                    projectAdapter.getFilter().filter(charSequence.toString());
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }
    /**
     * Builds the company list for the record's current project, always with a placeholder
     * own-company entry of id 0 first. With no project, or when the helper returns null, the list
     * holds only that entry and shows [ 1 ]; a project with three subcontractors shows [ 4 ].
     */
    private void setCompanyRecyclerView() {

        recyclerViewCompany.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCompany.setLayoutManager(layoutManager);

        projectid= aFLRA.getProjectid();

        // Placeholder for the user's own company, marked active and named from the connection
        // state; selecting it stores company id 0.
        Subcontractor companyMine = new Subcontractor();
        companyMine.setSubcontractorId(0);
        companyMine.setActive(1);
        companyMine.setCompanyname(cState.getCname());

        // Read after onProjectSelected has reset it to 0, so a fresh project choice never filters
        // the company list.
        int companyid = aFLRA.getCompanyid();

        if (projectid > 0)
        {
            companies = Helper_Subcontractor.getSubcontractorSetting(context, projectid,"");
            if(companies != null)
            {
                // Inserted at index 0 so the own-company entry always leads the list.
                companies.add(0,companyMine);
                companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid, true);
                recyclerViewCompany.setAdapter(companyAdapter);
                textNumberCompany.setText("[ " + companies.size() + " ]");
                // A saved company id is passed to the adapter filter as text so the list opens
                // narrowed to that choice.
                if(companyid > 0){
                    companyAdapter.getFilter().filter(companyid+"");
                }

            }else{
                companies = new ArrayList<>();
                companies.add(0,companyMine);
                companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid, true);
                recyclerViewCompany.setAdapter(companyAdapter);
                textNumberCompany.setText("[ " + companies.size() + " ]");
                if(companyid > 0){
                    companyAdapter.getFilter().filter(companyid+"");
                }
            }
        }else{
            companies = new ArrayList<>();
            companies.add(0,companyMine);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid, true);
            recyclerViewCompany.setAdapter(companyAdapter);
            textNumberCompany.setText("[ " + companies.size() + " ]");
            if(companyid > 0){
                companyAdapter.getFilter().filter(companyid+"");
            }
        }


        // Called from onCreateView and again from each project selection, each call attaching a
        // watcher to the same search field.
        companySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if(companyAdapter != null){
                    companyAdapter.getFilter().filter(charSequence.toString());
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * Lets the fragment set the host's title when its view is created.
     */
    public interface SetTitle {
        public void updateTitle(String title);
    }

    /**
     * Host hook that receives the record after every change made on this screen.
     */
    public interface setP {
        public void updateFLRA(UP_FLRA_record aflra);
    }

    /**
     * Host hook that supplies the record to edit when the view is created.
     */
    public interface getP {
        public UP_FLRA_record getFLRA();
    }

    /**
     * Casts the activity to all three interfaces; if any one is missing, a ClassCastException is
     * thrown whose message names only SetTitle.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (SetTitle) activity;
            aCallback = (setP) activity;
            gCallback = (getP) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

}
