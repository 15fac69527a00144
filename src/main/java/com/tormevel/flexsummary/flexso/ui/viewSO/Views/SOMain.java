/*
 * Lets the user choose a project, edit the number and set the date of the observation record that
 * the host activity supplies, writing each change into that record and handing the whole record
 * back through setP.updateSO. onCreateView depends on both onAttach overloads having run, since
 * they bind soProvider, soUpdater and titleHost from the host. The record, the date label, the
 * updater and the calendar are static so the nested DatePickerFragment can reach them, which means
 * they point at the most recently created view and record.
 */
package com.tormevel.flexsummary.flexso.ui.viewSO.Views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.Calendar;
import java.util.List;

/**
 * Fragment editing the observation's project, number and date. Each change is pushed to the host
 * through setP.updateSO.
 */
@SuppressWarnings("deprecation")
public class SOMain extends BaseFragment implements ProjectRecycleViewAdapter.ProjectsAdapterListener {

    /**
     * Shared with DatePickerFragment: null until its dialog is first built, then reset to the
     * current time each time one is built.
     */
    public static Calendar calendar;
    static TextView mDateDisplay;
    /**
     * Replaced with the host's current record on every onCreateView; all edits mutate this object
     * in place before it is passed to updateSO.
     */
    static UP_SO_record observation;
    static setP soUpdater;
    private static Activity context;
    SetTitle titleSetter;
    getP soProvider;
    Calendar dueCalendar;
    RecyclerView recyclerViewProject;
    private EditText projectSearch;
    private ProjectRecycleViewAdapter projectAdapter;
    ImageView imageResetProject;
    TextView textNumberProject;
    /**
     * Mirrors the record's project id; only values above 0 pre-filter the project list.
     */
    int projectid = 0;
    Session session;
    updateTitle titleHost;

    /**
     * Copies the chosen project's id into both the record and projectid, then pushes the whole
     * record to the host.
     */
    @Override
    public void onProjectSelected(Project obj, boolean deleteOption)
    {
        observation.setProjectid(obj.getProjectid());
        projectid=obj.getProjectid();
        soUpdater.updateSO(observation);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
        session = util_Persist.retrieveSession(context);
        // soProvider is only set in onAttach(Activity), so the record is whatever the host returns
        // at this moment.
        observation=  soProvider.getSO();
        View view = inflater.inflate(R.layout.so_view_home, container, false);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.task_new_scroll);
        titleHost.doTitle(getResources().getString(R.string.PX_observations));
        // Wire-up buttons with corresponding actions
        projectSearch=(EditText)view.findViewById(R.id.search_project);
        imageResetProject=(ImageView)view.findViewById(R.id.imageResetFilterProject);
        recyclerViewProject=(RecyclerView) view.findViewById(R.id.projectView);
        // The hint joins the localised "search" string with the customer's wording for the project
        // variable.
        projectSearch.setHint(context.getResources().getString(R.string.PX_search) + " " + util_Customer.replaceVariables(context, "%PROJECT%"));
        textNumberProject=(TextView)view.findViewById(R.id.textNumber);
        // Clears the adapter filter and the search text; setting the text to empty also fires the
        // search watcher, which filters by "" once more.
        imageResetProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(projectAdapter!=null)
                {
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");
            }
        });
        projectid=observation.getProjectid();
        // Only a null list hides the picker; a non-null empty list keeps it visible with a count
        // of "[ 0 ]".
        List<Project> projects=Helper_Project.getSessionProjects(context);
        if(projects!=null)
        {
            recyclerViewProject.setVisibility(View.VISIBLE);
            recyclerViewProject.setHasFixedSize(true);
            LinearLayoutManager horizontalLayoutManagaer=new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            recyclerViewProject.setLayoutManager(horizontalLayoutManagaer);
            boolean addOption=false;
            projectAdapter=new ProjectRecycleViewAdapter(context,projects,SOMain.this,projectid,addOption);
            recyclerViewProject.setAdapter(projectAdapter);
            // The count is the unfiltered total, e.g. 12 session projects show "[ 12 ]" even when
            // the filter below narrows the list.
            textNumberProject.setText("[ "+projects.size()+" ]");
            if(projectid>0)
            {
                // A stored project id is passed as filter text, e.g. id 42 becomes the filter
                // "42", so the picker opens filtered by that text rather than unfiltered.
                projectAdapter.getFilter().filter(""+ projectid);
            }
        }
        else
        {
            textNumberProject.setText("[ 0 ] ");
            recyclerViewProject.setVisibility(View.GONE);
        }
        implementEventsProject();

        // set the number
        EditText mNumber=(EditText)view.findViewById(R.id.text_number);
        mDateDisplay=(TextView)view.findViewById(R.id.duedate);

        // The number is filled before the watcher is attached, so this initial text does not
        // trigger updateSO.
        mNumber.setText(""+observation.getNumber());
        mNumber.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s) {
                String value=mNumber.getText().toString();
                // An empty field is skipped, so clearing the number leaves the stored value
                // unchanged; so is a number too large for an int.
                if(!value.equalsIgnoreCase(""))
                {
                    try {
                        observation.setNumber(Integer.parseInt(value));
                        // Every parsable change sends the record, e.g. typing "12" sends it once
                        // with 1 and then again with 12.
                        soUpdater.updateSO(observation);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });


        // stored date is in seconds
        dueCalendar =Calendar.getInstance();
        // The 1000L keeps the multiplication in long arithmetic, e.g. 1,700,000,000 s becomes
        // 1,700,000,000,000 ms, far beyond the int range.
        dueCalendar.setTimeInMillis(observation.getDate()*1000L);


        ImageView setDueDate = (ImageView) view.findViewById(R.id.adjustButton);
        setDueDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context.getFragmentManager();
                DialogFragment dateFragment = new DatePickerFragment();
                // Shown on the activity's fragment manager under the tag "DatePicker"; the chosen
                // date reaches the record through DatePickerFragment.populateSetDate.
                dateFragment.show(context.getFragmentManager(), "DatePicker");
            }
        });
        mDateDisplay.setText(util_Date.getDatePHP(observation.getDate(),"dd MMM yyyy",false));
        TextView dueDateTitle=(TextView)view.findViewById(R.id.duedateTitle);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException if the connection's light colour string
        // cannot be parsed.
        shape.setColor(Color.parseColor(connectionState.getColour_light()));
        dueDateTitle.setBackground(shape);

        return view;
    }

    /**
     * Refilters the project list on every text change; the null check covers the case where no
     * project list existed and no adapter was built.
     */
    private void implementEventsProject()
    {
        projectSearch.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(projectAdapter!=null)
                {
                    projectAdapter.getFilter().filter(s.toString());
                }
            }
        });
    }


    /**
     * Binds three host callbacks; the error message names only SetTitle even when the setP or getP
     * cast is the one that fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.titleSetter = (SetTitle) activity;
            this.soUpdater = (setP) activity;
            this.soProvider = (getP) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }


    /**
     * Dialog for the observation date; it opens on today rather than on the stored date.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            calendar=Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month =  calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog= new DatePickerDialog(getActivity(), this, year, month, day);
            // The maximum is the moment the dialog was built, so future dates cannot be chosen.
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            return dialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            populateSetDate(year, month, day);
        }

        /**
         * Keeps the time of day from when the dialog was built and stores seconds by integer
         * division, e.g. 1,700,000,000,123 ms becomes 1,700,000,000.
         */
        public void populateSetDate(int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            mDateDisplay.setText(util_Date.getDate(calendar.getTimeInMillis(), "dd MMM yyyy", false));
            observation.setDate(calendar.getTimeInMillis()/1000);
            soUpdater.updateSO(observation);
        }
    }

    /**
     * Binds updateTitle, which onCreateView calls to set the title; a context that is not an
     * Activity leaves titleHost unset.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            Activity a=(Activity) context;
            // This makes sure that the host activity has implemented the interface callback
            try {
                this.titleHost =(updateTitle) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()+ " must implement updateTitle");
            }
        }
    }
    public interface SetTitle
    {
        public void updateTitle(String title);

    }
    public interface updateTitle
    {
        public void doTitle(String title);

    }
    public interface getP {
        public UP_SO_record getSO();
    }
    /**
     * Host sink called with the same record after each project, number or date change.
     */
    public interface setP {
        public void updateSO(UP_SO_record h);
    }

}
