/*
 * Collects warning text for one subcontractor and queues it as an upload record. onCreate looks up
 * the subcontractor from the "subcontractorid" extra and closes at once if it is not found. Submit
 * requires non-empty text and then runs WarningTask. The task stores a single UP_SUB_warning
 * through Helper_SUB_Warning off the main thread. On success it broadcasts a push request to
 * Receiver_SyncItem and finishes; otherwise it shows the error text and leaves the form open.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SUB_Warning;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SUB_warning;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Action_IssueWarning extends BaseActivity  {

    private String TAG = Action_IssueWarning.class.getSimpleName();
    Context mContext;
    Subcontractor aSubcontractor = null;
    EditText details;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subcontractor_warning);
        mContext = getApplicationContext();

        String aString = null;
        if (savedInstanceState != null) {
            aString = savedInstanceState.getString("Subcontractorid");
        }
        // Starts at -1, so the lookup below runs only when the extras hold a positive id.
        // Bundle.getInt returns 0 for a missing key, which is not positive either.
        int _sub_id = -1;
        if (aString == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                    _sub_id = extras.getInt("subcontractorid");
                    if (_sub_id > 0) {
                        aSubcontractor = Helper_Subcontractor.getSubcontractor(mContext, _sub_id);
                    }

            }
        }
        // With no subcontractor found, the activity finishes before any view is bound.
        if (aSubcontractor == null) {
            finish();
            return;
        }

        setTitle(aSubcontractor.getCompanyname() + " "+ mContext.getResources().getString(R.string.PX_warnings ));

        details = (EditText) findViewById(R.id.sub_warning_details);

        Button closeButton1 = (Button) findViewById(R.id.sub_warning_close);
        closeButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        Button commitButton1 = (Button) findViewById(R.id.sub_warning_submit);
        commitButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only empty text is rejected; the text is not trimmed, so spaces alone are
                // submitted.
                if (!details.getText().toString().isEmpty()) {

                    WarningTask  task = new WarningTask(getApplicationContext(), details.getText().toString(), aSubcontractor);
                    task.execute();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_fill_in_the_above_details_first), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Returns "SUCCESS" or the message of any exception thrown while the record is built or
     * stored, and onPostExecute branches on that string.
     */
    private class WarningTask extends AsyncTask<Void, Void, String> {
        Context mContext;
        String reason;
        Subcontractor aSubcontractor;
        Session sess = null;
        String typeName;
        String catName;
        WarningTask(Context aContext, String aReason, Subcontractor aSub) {
            mContext = aContext;
            reason = aReason;
            aSubcontractor = aSub;
        }
        @Override
        public String doInBackground(Void... values) {
            String rt = "";
            try {
                sess = util_Persist.retrieveSession(mContext);
                UP_SUB_warning aWarning = new UP_SUB_warning();
                // The date is the current time in epoch seconds. The author is the employee id
                // from the stored session, and no project is recorded for a warning.
                aWarning.setDate(System.currentTimeMillis()/1000);
                aWarning.setSubid(aSubcontractor.getSubcontractorId());
                aWarning.setBy(sess.getSession_eid());
                aWarning.setDetails(reason);

                UP_SUB_warning[] tempArray = {aWarning};
                // A false result from the helper becomes an exception, so storage failure and any
                // other error both reach onPostExecute as a message.
                if (!Helper_SUB_Warning.insertTransferList(mContext, tempArray))
                    throw new Exception("bulkInsert failed");
                rt = "SUCCESS";
            } catch (Exception e) {
                rt = e.getMessage();
            }
            return rt;
        }
        @Override
        public void onPostExecute(String result) {
            if((result != null) && (result == "SUCCESS")) {
            // An explicit intent aimed at Receiver_SyncItem, with syncTYPE "up_sub_warning" naming
            // the table to push.
            Intent _service_intent = new Intent((new Intent(mContext, Receiver_SyncItem.class)));
            _service_intent.setAction("com.tormevel.flexmanager.pushItem");
            _service_intent.putExtra("syncTYPE","up_sub_warning");
            sendBroadcast(_service_intent);
                Toast.makeText(mContext, getString(R.string.PX_data_queued_to_server) , Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The failure toast joins the localized error prefix with the returned message,
                // which shows as "null" when the exception had no message.
                Toast.makeText(mContext,  mContext.getResources().getString(R.string.PX_error_while_submitting) + " : "+ result,  Toast.LENGTH_SHORT).show();
            }
        }
    }
}
