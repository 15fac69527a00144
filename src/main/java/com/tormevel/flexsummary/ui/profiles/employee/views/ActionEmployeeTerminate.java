/*
 * Records the termination of one employee with a typed reason. onCreate loads the employee from
 * the int extra "employeeid" and closes right away if none is found. Submitting with a non-empty
 * reason runs TerminateTask, which, on a background thread, stores a termination record stamped
 * with the current time, sets the employee's status to 0 and saves the employee. Back on the main
 * thread it broadcasts a sync request and closes; on failure it shows the message and stays open.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeTermination;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EP_EmployeeTermination;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

public
class ActionEmployeeTerminate extends BaseActivity {

    private String TAG = ActionEmployeeTerminate.class.getSimpleName();
    Context mContext;

    Employee_m aEmployee = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_employee_terminate);

        mContext = getApplicationContext();

        // The employee is loaded only when the saved bundle holds no "employeeid" string; an id of
        // 0 or below leaves aEmployee null.
        String employeeid = (savedInstanceState == null ? null : savedInstanceState.getString("employeeid"));
        if (employeeid == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                int employeeId = extras.getInt("employeeid");
                if (employeeId > 0) {
                    aEmployee = Helper_Employee.getEmployee(mContext, employeeId);
                }
            }
        }

        if (aEmployee == null) {
            finish();
            // Returning here keeps the title and buttons from being set up when there is no
            // employee.
            return;
        } else {
            setTitle(mContext.getResources().getString(R.string.PX_terminate) + " " + aEmployee.getFirstname());
        }

        Button cancel = (Button) findViewById(R.id.ep_terminate_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button submit = (Button) findViewById(R.id.ep_terminate_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText et = (EditText) findViewById(R.id.ep_terminate_reason);
                String reason = et.getText().toString();

                // Only a completely empty field is rejected; a reason made only of spaces passes
                // this check.
                if (reason.equalsIgnoreCase("")) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_give_a_reason_for_the_termination), Toast.LENGTH_SHORT).show();
                } else {
                    TerminateTask terminateTask = new TerminateTask(getApplicationContext(), reason, aEmployee);
                    terminateTask.execute();
                }
            }
        });
    }

    private
    class TerminateTask extends AsyncTask<Void, Void, String> {

        Context mContext;
        String reason;
        Session sess = null;
        Employee_m aEmployee;

        TerminateTask(Context context, String reason, Employee_m aEmployee) {
            mContext = context;
            this.reason = reason;
            this.aEmployee = aEmployee;
        }

        /**
         * The termination record is inserted before the employee's status is changed. If the
         * insert reports failure, the thrown exception skips the status change, so the employee is
         * not marked terminated without a stored record. A missing session also fails inside the
         * try block, and its message becomes the result.
         */
        @Override
        public String doInBackground(Void... params) {
            try {
                sess = util_Persist.retrieveSession(mContext);

                UP_EP_EmployeeTermination employeetermination = new UP_EP_EmployeeTermination();
                // The timestamp is stored in seconds since the epoch.
                employeetermination.setDate(System.currentTimeMillis() / 1000);
                employeetermination.setEmployeeid(aEmployee.getEmployeeId());
                employeetermination.setBy(sess.getSession_eid());
                employeetermination.setReason(reason);

                // The record goes in a one-element array because the insert helper takes a list of
                // records.
                UP_EP_EmployeeTermination[] protectList = new UP_EP_EmployeeTermination[1];
                protectList[0] = employeetermination;
                if (!Helper_EmployeeTermination.insertTransferList(mContext, protectList))
                    throw new Exception("bulkInsert failed");

                aEmployee.setStatus(0);
                Helper_Employee.Save(mContext, aEmployee);

                return "SUCCESS";
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        public void onPostExecute(String result) {
            // The sync broadcast for "up_ep_employeetermination" is sent only after a successful
            // save, and then the activity closes.
            if (result != null && result == "SUCCESS") {
                Intent processNewOrderIntent = new Intent(new Intent(mContext, Receiver_SyncItem.class));
                processNewOrderIntent.setAction("com.tormevel.flexmanager.pushItem");
                processNewOrderIntent.putExtra("syncTYPE", "up_ep_employeetermination");
                sendBroadcast(processNewOrderIntent);

                finish();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_error_while_submitting) + " : " + result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
