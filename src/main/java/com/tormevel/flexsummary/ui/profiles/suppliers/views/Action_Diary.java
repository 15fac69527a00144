/*
 * Lets the user pick one of a subcontractor's projects, type diary text, and queue it as an upload
 * record. onCreate loads the subcontractor from the "subcontractorid" extra and fills the spinner
 * with that subcontractor's projects. Touching the spinner opens a filterable picker dialog
 * instead of the normal dropdown. Choosing a row there selects the matching spinner item, and the
 * selection listener copies its id into projectID. Submit checks the inputs and runs DiaryTask,
 * which stores one UP_SUB_diary through Helper_SUB_Diary off the main thread. On success the task
 * broadcasts a push request to Receiver_SyncItem and closes the activity.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SUB_Diary;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SUB_diary;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectArrayAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Action_Diary extends BaseActivity  {

    Context mContext;
    Subcontractor aSubcontractor = null;
    Spinner projectOptions;
    EditText reason;
    Project[] projects;
    int eid;
    /**
     * Written only by the spinner's selection listener and read by DiaryTask when it builds the
     * record, so the saved project is whatever the spinner last reported.
     */
    int projectID;
    Session sess;
    /**
     * Only one picker dialog is kept at a time; selectV2Project cancels a showing one before
     * building the next.
     */
    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subcontractor_diary);
        mContext = getApplicationContext();

        sess = util_Persist.retrieveSession(mContext);

        String aString = null;
        if (savedInstanceState != null) {
            aString = savedInstanceState.getString("subcontractorid");
        }

        if (aString == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                eid = extras.getInt("subcontractorid");
                // Bundle.getInt gives 0 when the key is absent, so a missing or non-positive id
                // skips the lookup and the activity closes below.
                if (eid > 0) {
                    aSubcontractor = Helper_Subcontractor.getSubcontractor(mContext, eid);
                }
            }
        }
        // Finishing and returning here keeps every later step from running without a
        // subcontractor.
        if (aSubcontractor == null) {
            finish();
            return;
        }

        setTitle(aSubcontractor.getCompanyname() + " "+ mContext.getResources().getString(R.string.PX_diary ));

        projectOptions = (Spinner) findViewById(R.id.sub_project);
        reason  = (EditText) findViewById(R.id.sub_reason);

        // Loaded once here. The picker dialog reuses this array whenever its filter box is empty.
        projects = Helper_Project.getSubContractorProjects(mContext, aSubcontractor.getSubcontractorId());


            // Returning true from this listener consumes every touch, so the spinner's own
            // dropdown never opens and the picker dialog takes its place.
            projectOptions.setOnTouchListener(spinnerOnTouch);

        projectOptions.setClickable(false);
        // With no projects the spinner gets no adapter, so getSelectedItem returns null and Submit
        // only shows the fill-in message.
        if((projectOptions != null) && (projects.length > 0)){
            projectOptions.setAdapter(new ProjectArrayAdapter(mContext,  projects));
        }

        // A Spinner also reports its first selection once the adapter is laid out, so projectID is
        // set to the first project even if the user never picks one.
        projectOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                final Project project = (Project) projectOptions.getItemAtPosition(projectOptions.getSelectedItemPosition());
                UP_SUB_diary aDiary = new UP_SUB_diary();
                aDiary.setProjectid(project.getProjectid());
                projectID = aDiary.getProjectid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Button closeButton1 = (Button) findViewById(R.id.ep_transfer_close);
        closeButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

         Button commitButton1 = (Button) findViewById(R.id.ep_transfer_submit);
        commitButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both a selected project and non-empty text are needed. The text is not trimmed,
                // so spaces alone pass the check.
                if ((projectOptions.getSelectedItem() != null) && !reason.getText().toString().isEmpty()) {
                    final Project project = (Project) projectOptions.getSelectedItem();
                    DiaryTask  aTask = new DiaryTask(getApplicationContext(), project, reason.getText().toString(), aSubcontractor);
                    aTask.execute();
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
    private class DiaryTask extends AsyncTask<Void, Void, String> {
        Session sess = null;
        Context mContext;
        Project project;
        String reason;
        Subcontractor aSubcontractor;
        DiaryTask(Context aContext, Project aProject, String aReason, Subcontractor aSub) {
            mContext = aContext;
            project = aProject;
            reason = aReason;
            aSubcontractor = aSub;

        }
        @Override
        public String doInBackground(Void... values) {
            String rt = "";
            try {

                sess = util_Persist.retrieveSession(mContext);
                UP_SUB_diary aDiary = new UP_SUB_diary();
                // The date is the current time in epoch seconds, the same unit used for the other
                // timestamps in this package.
                aDiary.setDate(System.currentTimeMillis()/1000);
                aDiary.setSubid(aSubcontractor.getSubcontractorId());
                // The project id comes from the activity's projectID field, not from the project
                // handed to the constructor.
                aDiary.setProjectid(projectID);
                aDiary.setBy(sess.getSession_eid());
                aDiary.setDetails(reason);

                UP_SUB_diary[] tempArray = {aDiary};
                // A false result from the helper is turned into an exception, so it takes the same
                // path as any other failure and reports "bulkInsert failed".
                if (!Helper_SUB_Diary.insertTransferList(mContext, tempArray))
                    throw new Exception("bulkInsert failed");
                rt = "SUCCESS";

            } catch (Exception e) {
                // getMessage can be null, for example for an exception created without a message,
                // and then onPostExecute takes the failure branch.
                rt = e.getMessage();
            }
            return rt;
        }
        @Override
        public void onPostExecute(String result) {
            if((result != null) && (result == "SUCCESS")) {
                // An explicit intent aimed at Receiver_SyncItem, with syncTYPE telling the
                // receiver which upload table to push.
                Intent _service_intent = new Intent((new Intent(mContext, Receiver_SyncItem.class)));
                _service_intent.setAction("com.tormevel.flexmanager.pushItem");
                _service_intent.putExtra("syncTYPE","up_sub_diary");
                sendBroadcast(_service_intent);
                Toast.makeText(mContext,  R.string.PX_data_queued_to_server , Toast.LENGTH_SHORT).show();
                // The activity closes only after the record is queued; on failure it stays open so
                // the user can retry.
                finish();
            } else {
                Toast.makeText(mContext, "2131886607 " + result,  Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scans the spinner items in order and selects the first project whose id matches. If none
     * match, the current selection stays. Selecting a new position fires onItemSelected, which
     * updates projectID.
     */
    private void updateSpinner(int id){
        for(int _i = 0;_i < projectOptions.getCount();_i++){
            Object ob = projectOptions.getItemAtPosition(_i);
            Project  pr = (Project) ob;
            if(pr.getProjectid() == id){
                projectOptions.setSelection(_i);
                break;
            }
        }
    }

    /**
     * Fires for each touch event, such as down and up, and each call rebuilds the dialog. The
     * cancel at the top of selectV2Project keeps only the latest one on screen.
     */
    private View.OnTouchListener spinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            selectV2Project();
            return true;
        }
    };


    private void selectV2Project(){
        if (dialog != null) {

            if (dialog.isShowing()) {

                dialog.cancel();
                dialog = null;
            }
        }

        // A translucent, title-less theme makes the picker cover the screen over this activity.
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect);
        final ListView lv = (ListView) dialog.findViewById(R.id.listView);
        ProjectArrayAdapter v2Adapter = new ProjectArrayAdapter(mContext,projects);
        lv.setAdapter(v2Adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The project id is read from the row's projectMaster tag rather than from the
                // position, because a filtered list no longer lines up with the spinner's items.
                // parseInt throws NumberFormatException if the tag is not a decimal integer.
                String text = ((ConstraintLayout) view.findViewById(R.id.projectMaster)).getTag().toString();
                int i = Integer.parseInt(text);
                updateSpinner(i);
                dialog.dismiss();
            }
        });

        EditText filterTextBox = (EditText) dialog.findViewById(R.id.filter_text);
        // Returning false lets every key reach the EditText as normal, so typing still drives the
        // text watcher below.
        filterTextBox.setOnKeyListener(new View.OnKeyListener(){
            public boolean onKey(View v,int keyCode,KeyEvent event){
                return false;
            }
        });
        filterTextBox.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {

                if(sess ==  null){
                    sess = util_Persist.retrieveSession(mContext);
                }

                // An empty filter restores the full array. Any other text queries the helper with
                // eid and the text, and each change installs a new adapter.
                if(s.toString().equalsIgnoreCase("")){

                    lv.setAdapter(new ProjectArrayAdapter(mContext, projects));
                }else{

                    Project[] oj = Helper_Project.getFiltredSubContractorProjects(mContext,eid,s.toString() );
                    lv.setAdapter(new ProjectArrayAdapter(mContext, oj));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


        });

        // Showing a dialog while the activity is finishing would attach it to a window that is
        // going away, so it is shown only while the activity is live and the dialog is not already
        // visible.
        if (!isFinishing()) {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }


    }

}
