/*
 * Edits the audit loaded from the "aid" argument: number of employees, job activity, observed
 * company (employee or supplier) and project, chosen from a horizontal, filterable project list.
 * Most edits update the shared aAudit, pass it to the host through doUpdateAudit, and persist it
 * with a background SaveItem. The employee/supplier switch is the exception: it writes directly
 * through Helper_SBO_Audit.Update on the UI thread and does not notify the host. onAttach must run
 * before onCreateView to supply both callbacks. setRecyclerViewProject depends on view fields that
 * onCreateView assigns before calling it.
 */
package com.tormevel.flexsummary.flexsbo.ui.sbo.process;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;

//class is going to have Audit info like Employee and job title
@SuppressWarnings("unused")
public class Overview extends BaseFragment implements ProjectRecycleViewAdapter.ProjectsAdapterListener{

    /**
     * Set from getActivity() in onCreateView and shared by the helpers, the adapter and the save
     * tasks.
     */
    private Activity context;

    //var to grab header call back
    updateTitle tCallback;

    public interface updateTitle {
        public void doTitle(String title);
    }


    /**
     * Loaded once per onCreateView when "aid" is positive; every listener reads and changes this
     * one object.
     */
    UP_SBO_Audit aAudit;

    public interface doUpdateAudit {
        public void updateAudit(UP_SBO_Audit thisAudit);
    }

    /**
     * Set in onAttach; called after the employee count, job activity and project change, but not
     * after the company switch.
     */
    doUpdateAudit aCallback;

    //var for project var
    RecyclerView recyclerViewProject;
    LinearLayoutManager linearLayoutManagerProject;
    /**
     * Stays null until setRecyclerViewProject finds a project list, so the filter callers check it
     * first.
     */
    private ProjectRecycleViewAdapter projectAdapter;
    //var for side label numbers
    TextView textNumberProject;
    //search box
    private EditText projectSearch;
    //image to reset projects
    ImageView imageResetProject;


    //local var for main layout
    View view = null;

    //session var
    Session sess;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        Bundle args = getArguments();
        // A missing key gives 0, and no audit is loaded.
        int aid = args.getInt("aid", 0);
        if (aid > 0) {
            aAudit = Helper_SBO_Audit.getAudit(context, aid);
        }
        //update the title bar
        tCallback.doTitle(getString(R.string.PX_overview));

        view = inflate.inflate(R.layout.sbo_overview, container, false);

        //set reset project tag icon
        imageResetProject = view.findViewById(R.id.imageResetFilterProject);

        //set text number to variable so we can update the number of projects at the end
        textNumberProject = view.findViewById(R.id.textNumber);

        //LETS SET NUMBER EMPLOYEES
        final EditText numberOfEmployees = (EditText) view.findViewById(R.id.form_number);
        if (aAudit != null) {
            try {
                // Concatenating with "" turns the stored number into text for the field.
                numberOfEmployees.setText(aAudit.getNumber() + "");
            } catch (Exception e) {
                L.i("AUDIT_OVERVIEW", "Exception " + e);
            }
        }
        numberOfEmployees.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String c = numberOfEmployees.getText().toString().trim();
                //adding check of the string
                if(!c.equalsIgnoreCase("")){
                    try {
                        // Text that is not an int, such as "12a" or "2147483648", throws
                        // NumberFormatException; it is caught, and nothing is stored or saved.
                        int number = Integer.parseInt(c);
                        aAudit.setNumber(number);
                        aCallback.updateAudit(aAudit);
                        SaveItem updateItem = (SaveItem) new SaveItem(context, aAudit).execute();
                    }catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        //let the EditText be editable inside scrollview
        numberOfEmployees.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.form_number) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    int action = event.getAction();

                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent()
                                    .requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        ///END NUMBER EMPLOYEE///

        //LETS SET JOB ACTIVITY
        final EditText job = (EditText) view.findViewById(R.id.job);
        if (aAudit != null) {
            try {
                // A null or empty job activity leaves the field blank.
                if(aAudit.getJobactivity() != null && !aAudit.getJobactivity().equalsIgnoreCase("")){
                    job.setText(aAudit.getJobactivity());
                }
            } catch (Exception e) {
            }
        }

        //once user start typing saving it to local db
        job.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the employee count, empty text is saved here too, so clearing the field
                // clears the job activity.
                String c = job.getText().toString().trim();
                aAudit.setJobactivity(c);
                aCallback.updateAudit(aAudit);
                SaveItem updateItem = (SaveItem) new SaveItem(context, aAudit).execute();
            }
        });

        //let the EditText be editable inside scrollview
        job.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.job) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    int action = event.getAction();

                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent()
                                    .requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        ///END LETS SET JOB ACTIVITY///

        ///SETUP PROJECT NOW///

        projectSearch = (EditText) view.findViewById(R.id.search_project);
        // The hint joins the search label, a space and the customer's project wording from
        // replacing "%PROJECT%".
        projectSearch.setHint(context.getResources().getString(R.string.PX_search) + " " + util_Customer.replaceVariables(context, "%PROJECT%"));

        recyclerViewProject = (RecyclerView) view.findViewById(R.id.projectView);
        //once we click on the image reset to remove project selected and empty search filter
        imageResetProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (projectAdapter != null) {
                    // Filtering with "" removes any filter from the project list.
                    projectAdapter.getFilter().filter("");
                }
                // Setting the text also fires the search watcher added in implementEventsProject,
                // which filters with "" again.
                projectSearch.setText("");

            }
        });
        //SET PROJECT RECYCLEVIEW
        setRecyclerViewProject();

        ///END PROJECT SETUP////

        //so basically this is a segment group so we want to highlight what is clicked
        SegmentedGroup segmentedGroup = (SegmentedGroup) view.findViewById(R.id.obvcompany);
        segmentedGroup.setTintColor(context.getResources().getColor(R.color.flex_orange));
        RadioButton buttonEmployee = view.findViewById(R.id.employee);
        buttonEmployee.setText(R.string.PX_EMPLOYEETITLE);
        RadioButton buttonSupplier = view.findViewById(R.id.supplier);
        buttonSupplier.setText(R.string.PX_supplier);

        //grab supplier field from option and change it
        String supplierTitle = Helper_FlexOption.getID(context, "SUBCOMPANYLABEL");
        if (supplierTitle != null) {
            buttonSupplier.setText(supplierTitle);
        }
        // 0 selects the employee button; any other value selects supplier.
        if (aAudit.getObvcompany() == 0) {
            buttonEmployee.setChecked(true);
            buttonSupplier.setChecked(false);
        } else {
            buttonSupplier.setChecked(true);
            buttonEmployee.setChecked(false);
        }

        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Starts at 0, so an id that matches neither button is stored as employee.
                int checked = 0;
                switch (checkedId) {
                    case R.id.employee:
                        checked = 0;
                        break;
                    case R.id.supplier:
                        checked = 1;
                        break;
                }
                aAudit.setObvcompany(checked);
                // Saved right away on the UI thread, without a SaveItem and without notifying the
                // host.
                Helper_SBO_Audit.Update(context, aAudit);
            }
        });

        return view;
    }

    //SETTING PROJECTS
    public void setRecyclerViewProject() {
        //grab list of project
        List<Project> projectLists = Helper_Project.getSessionProjects(context);

        // Only a null list hides the view; an empty list stays visible and shows "[ 0 ]".
        if (projectLists != null) {
            recyclerViewProject.setVisibility(View.VISIBLE);
            // The layout scrolls horizontally and is not reversed.
            linearLayoutManagerProject = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerViewProject.setLayoutManager(linearLayoutManagerProject);
            recyclerViewProject.setHasFixedSize(true);

            //setting the adapter
            projectAdapter = new ProjectRecycleViewAdapter(context, projectLists, this, aAudit.getProjectid(), false);
            recyclerViewProject.setAdapter(projectAdapter);

            //set quantity
            textNumberProject.setText("[ " + projectLists.size() + " ]");
            //check to see if we already have a project stored and if it is sent back
            if(aAudit.getProjectid() > 0){
                // With a saved project, the list is filtered on that id as text, e.g. 37 becomes
                // "37".
                projectAdapter.getFilter().filter(aAudit.getProjectid() + "");
            }


        } else {
            //if no projects set quantity to 0
            textNumberProject.setText("[ 0 ] ");
            recyclerViewProject.setVisibility(View.GONE);

        }

        //let's setup events for project search
        implementEventsProject();
    }


    //sets the search events for the project recycle view

    private void implementEventsProject() {
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change as it happens, using the full current text.
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    //when project item is clicked we update the audit and send it back to the parent so we dont have to hit database again
    @Override
    public void onProjectSelected(Project thisProject, boolean isdeselected) {
        // isdeselected is not read, so every callback stores the project's id.
        aAudit.setProjectid(thisProject.getProjectid());
        aCallback.updateAudit(aAudit);
        // The saved audit is also the one the host received on the line above.
        SaveItem updateItem = (SaveItem) new SaveItem(context, aAudit).execute();
    }

    /////END SETTING PROJECT//////

    //attaching class to mainactivity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement both interfaces; otherwise the cast failure is thrown again
            // with the activity's name.
            tCallback = (updateTitle) activity;
            aCallback = (doUpdateAudit) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * One task per edit; each holds the shared audit and saves the values it has when the task
     * runs.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_SBO_Audit item;

        SaveItem(Context context, UP_SBO_Audit item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... params) {
            // Runs on a background thread; the fixed "SUCCESS" result is passed to onPostExecute,
            // which only calls the superclass.
            Helper_SBO_Audit.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
