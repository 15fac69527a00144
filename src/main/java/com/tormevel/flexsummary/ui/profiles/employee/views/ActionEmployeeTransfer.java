/*
 * Moves an employee to another project. It lists the session's projects in a horizontal,
 * text-filterable RecyclerView, and the adapter callback records the last project picked. Submit
 * runs TransferTask, which writes a transfer upload row in the background and then updates the
 * employee's own project id. On success it broadcasts a push-sync request, and both outcomes
 * return to the employee home. The host activity must implement SetTitle and processAction.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeTransfer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EP_EmployeeTransfer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.profiles.employee.slidingmenu.EmployeeConstants;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.List;

public class ActionEmployeeTransfer extends BaseFragment implements ProjectRecycleViewAdapter.ProjectsAdapterListener {

    SetTitle mCallback;
    processAction nCallback;

    Employee_m aEmployee = null;

    RecyclerView recyclerViewProject;
    private ProjectRecycleViewAdapter projectAdapter;
    Context mContext;
    private EditText projectSearch;
    TextView projectNumber;
    ImageView imageResetFilterProject;
    /**
     * 0 means no project chosen yet; onProjectSelected sets it and the submit button checks it.
     */
    int projectid = 0;

    Session sess;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate( R.layout.transfer_to_project, null);
        mContext = getActivity();

        Bundle bundle = this.getArguments();

        int employeeId = bundle.getInt("employeeid", 0);

        if (employeeId > 0){
            aEmployee = Helper_Employee.getEmployee(mContext,employeeId);
        }

        // With a missing or unknown employee the layout is returned with no title update and no
        // listeners.
        if (aEmployee == null) {
            return root;
        }

        //Update Title
        mCallback.updateTitle(mContext.getResources().getString(R.string.PX_transfer));

        imageResetFilterProject = (ImageView) root.findViewById(R.id.imageResetFilterProject);
        recyclerViewProject = (RecyclerView) root.findViewById(R.id.projectView);
        projectNumber = (TextView) root.findViewById(R.id.textNumberProject);
        projectSearch = (EditText) root.findViewById(R.id.search_project);

        setRecyclerViewProject();

        // Clears the adapter filter and the search text; setText("") also fires the search
        // watcher, which filters again with the empty string.
        imageResetFilterProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");
            }
        });

        Button close = (Button) root.findViewById(R.id.ep_transfer_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nCallback.processAction(EmployeeConstants.T_HOME);
            }
        });

        Button submit = (Button) root.findViewById(R.id.ep_transfer_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A transfer runs only once a project has been picked; otherwise a toast asks for
                // a selection first.
                if (projectid > 0) {

                    new TransferTask(mContext, projectid, aEmployee).execute();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_select_PROJECTTEXT_first), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return root;
    }

    @Override
    public void onProjectSelected(Project jobInfo, boolean isChecked) {
        // The id is stored whatever isChecked is, so the last project tapped is the one submitted.
        projectid = jobInfo.getProjectid();
    }

    public void setRecyclerViewProject() {

        List<Project> masterProject = Helper_Project.getSessionProjects(mContext);

        if (masterProject != null) {
            recyclerViewProject.setVisibility(View.VISIBLE);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewProject.setLayoutManager(mLayoutManager);

            // The current projectid is handed to the adapter; when this runs from onCreateView it
            // is still 0.
            projectAdapter = new ProjectRecycleViewAdapter(mContext, masterProject, this, projectid, false);

            recyclerViewProject.setAdapter(projectAdapter);

            // With a project already chosen, the list is filtered by that id as text, for example
            // "42".
            if (projectid > 0) {
                projectAdapter.getFilter().filter(projectid + "");

            }

            // The count is the full session list size, such as "[ 12 ]", not the filtered size.
            projectNumber.setText("[ " + masterProject.size() + " ]");
        } else {
            projectNumber.setText("[ 0 ]");
            recyclerViewProject.setVisibility(View.GONE);
        }

        // Registers the search watcher; each call adds another one, and onCreateView calls this
        // once.
        implementEventsProject();
    }

    private void implementEventsProject() {

        projectSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Every text change re-runs the adapter filter with the full current text.
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter(s.toString());
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            // Both interfaces are required; a failed cast is rethrown as a ClassCastException
            // naming the activity.
            nCallback = (processAction) activity;
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    /*
     *
     * LISTENERS
     */

    public interface SetTitle {
        void updateTitle(String title);
    }

    public interface processAction {
        void processAction(long action);
    }

    /**
     * doInBackground returns "SUCCESS", a not-found message or an exception's message, and
     * onPostExecute shows a toast and navigates based on that string.
     */
    private class TransferTask extends AsyncTask<Void, Void, String> {

        Context mContext;
        int projectID;
        Employee_m aEmployee;
        Session sess = null;

        TransferTask(Context context, int projectID, Employee_m aEmployee) {
            this.mContext = context;
            this.projectID = projectID;
            this.aEmployee = aEmployee;
        }

        @Override
        public String doInBackground(Void... params) {

            try {
                sess = util_Persist.retrieveSession(mContext);
                String msg = null;

                Project jb = Helper_Project.getProjectForId(mContext,projectID);

                if (jb != null) {
                    UP_EP_EmployeeTransfer AEvent = new UP_EP_EmployeeTransfer();
                    // The transfer date is stored in whole seconds; 12,345 ms becomes 12 because
                    // the division drops the remainder.
                    AEvent.setDate(System.currentTimeMillis() / 1000L);
                    AEvent.setEmployeeid(aEmployee.getEmployeeId());
                    AEvent.setBy(sess.getSession_eid());
                    AEvent.setProjectid(jb.getProjectid());

                    UP_EP_EmployeeTransfer[] Events = {AEvent};
                    // A failed insert throws, so the catch below returns its message and the
                    // employee's project is left unchanged.
                    if (!Helper_EmployeeTransfer.insertTransferList(mContext,Events))
                        throw new Exception("bulkInsert failed");

                    // The employee's local project is changed only after the transfer row was
                    // inserted.
                    aEmployee.setProjectid(jb.getProjectid());
                    Helper_Employee.Save(mContext,aEmployee);

                    msg = "SUCCESS";
                }else{
                    msg = mContext.getString(R.string.PX_PROJECTTEXT_not_found);
                }

                return msg;
            } catch (Exception ex) {
                // Any exception, including one from a missing session, becomes the result string;
                // its message may be null.
                return ex.getMessage();
            }
        }

        @Override
        public void onPostExecute(String result) {

            // A null or error result shows the error toast with the result appended; only success
            // broadcasts the push request for employee transfers.
            if (result == null || result != "SUCCESS"){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_error) + " " + result , Toast.LENGTH_SHORT).show();
            }else{

                Intent i2 = new Intent(new Intent(mContext, Receiver_SyncItem.class));
                i2.setAction("com.tormevel.flexmanager.pushItem");
                i2.putExtra("syncTYPE", "up_employeeTransfer");
                mContext.sendBroadcast(i2);

                Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
            }
            // Navigation to the employee home happens after both success and failure.
            nCallback.processAction(EmployeeConstants.T_HOME);
        }
    }
}
