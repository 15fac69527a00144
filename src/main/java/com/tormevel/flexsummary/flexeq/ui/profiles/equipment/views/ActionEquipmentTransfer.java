/*
 * Shows a screen for moving one piece of equipment, found by the "eqid" argument, to a different
 * project. Active projects appear in a horizontal RecyclerView that filters as the user types in
 * the search box, and choosing a project stores its id through the adapter's listener callback.
 * Submit with a chosen project runs a background task that inserts a transfer record and saves the
 * equipment with the new project id. On success it broadcasts a sync request and asks the host
 * activity to go home. Without a choice, it shows a toast instead. The host must implement both
 * callback interfaces, since onAttach casts the context to them.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.slidingmenu.EquipmentConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EquipmentTransfer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_EquipmentTransfer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.List;

public class ActionEquipmentTransfer extends BaseFragment implements ProjectRecycleViewAdapter.ProjectsAdapterListener {
    Context context;
    ConnectionState cState;
    Spinner projectOptions;

    processView aCallback;
    doTitle tCallback;

    EquipmentList aEquipment = null;

    public interface processView {
        public void processAction(long p0);
    }
    public interface doTitle {
        public void updateTitle(String p0);
    }

    /**
     * Id of the chosen project. It is 0 while none is chosen and is set only in onProjectSelected.
     */
    int projectid = 0;
    private EditText projectSearch;
    RecyclerView recyclerViewProject;

    private ProjectRecycleViewAdapter projectAdapter;
    TextView textNumberProject;
    ImageView imageResetProject;
    View view = null;
    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // These casts throw ClassCastException when the host lacks either interface.
        aCallback = (processView) c;
        tCallback = (doTitle) c;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = inflater.inflate(R.layout.equipment_transfer_new, container, false);
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);



        // getInt returns 0 when "eqid" is absent, which leaves aEquipment null.
        int eqid = getArguments().getInt("eqid");

        if(eqid > 0){
            aEquipment = Helper_EquipmentListRealm.getEquipment(context,eqid);
        }
        // The host is told to go home, but the view is still built and returned.
        if(aEquipment == null){
            aCallback.processAction(EquipmentConstants.T_HOME);

        }

        tCallback.updateTitle(context.getResources().getString(R.string.PX_transfer_ASSETLABEL));



        projectSearch = (EditText) view.findViewById(R.id.search_project);
        textNumberProject = (TextView)view.findViewById(R.id.textNumber);
        imageResetProject = (ImageView) view.findViewById(R.id.imageResetFilterProject);
        textNumberProject = (TextView)view.findViewById(R.id.textNumber);
        // The reset clears the adapter filter and the search text. Calling setText("") also fires
        // the TextWatcher, which filters with "" once more.
        imageResetProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(projectAdapter != null) {
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");
            }
        });


        // The hint combines the search label with the customer's own word for a project, which
        // replaceVariables substitutes for "%PROJECT%".
        projectSearch.setHint(context.getString(R.string.PX_search) + " "+ util_Customer.replaceVariables(context, "%PROJECT%"));

        recyclerViewProject = (RecyclerView)view.findViewById(R.id.projectView);
        setRecyclerViewProject();

        Button submit = view.findViewById(R.id.ep_transfer_submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task runs only after a project was chosen; otherwise the user is asked to
                // select one first.
                if(projectid > 0){


                    new EquipmentTransferTask(context,projectid,aEquipment).execute();
                }
                else {
                    Toast.makeText(context, context.getResources().getString(R.string.PX_select_PROJECTTEXT_first), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;

    }



    /**
     * Fills the project list and its count label. A null list hides the view and shows "[ 0 ] ",
     * while an empty list keeps the view visible and shows "[ 0 ]".
     */
    public void setRecyclerViewProject() {
        recyclerViewProject.setHasFixedSize(true);
        LinearLayoutManager layoutManagerProject = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewProject.setLayoutManager(layoutManagerProject);

        List<Project> dataProject = Helper_Project.getAllActiveProjects(context);
        if (dataProject != null) {
            recyclerViewProject.setVisibility(View.VISIBLE);
            // The fragment itself is the listener, so a choice in the adapter calls
            // onProjectSelected.
            projectAdapter = new ProjectRecycleViewAdapter(context, dataProject, this,projectid,false);

            recyclerViewProject.setAdapter(projectAdapter);

            textNumberProject.setText("[ "+dataProject.size() + " ]");
            // On a first creation projectid is 0, so this runs only when the same instance
            // rebuilds its view after a choice. The id is then passed as filter text.
            if (projectid > 0) {
                projectAdapter.getFilter().filter(projectid + "");
            }



        } else {
            textNumberProject.setText("[ " + 0 + " ] ");
            recyclerViewProject.setVisibility(View.GONE);
        }


        // Each call adds another TextWatcher to projectSearch, and onCreateView calls this once
        // per view.
        implementEventsProject();
    }


    private void implementEventsProject() {


        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                if (projectAdapter != null) {
                    // Filters on every text change as it happens, not after editing ends.
                    projectAdapter.getFilter().filter(arg0.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }
    @Override
    public void onProjectSelected(Project mproject, boolean isCheckboxTouch) {
        // isCheckboxTouch is ignored, and the latest selection replaces any earlier one.
        projectid = mproject.getProjectid();
    }
    /**
     * Keeps its own copy of projectid taken at submit, so later choices in the list do not change
     * a running transfer.
     */
    private class EquipmentTransferTask extends AsyncTask<Void, Void, String> {

        Context mContext;
        int projectid;
        EquipmentList aEquipment;
        Session sess = null;

        EquipmentTransferTask(Context context, int projectid, EquipmentList aEquipment) {

            this.mContext = context;

            this.projectid = projectid;
            this.aEquipment = aEquipment;
        }

        @Override
        public String doInBackground(Void... params) {

            try {

                sess = util_Persist.retrieveSession(mContext);

                // When projectid is not positive, the not-found string is returned in place of
                // "SUCCESS" and ends up in the error toast.
                if (projectid > 0) {
                    UP_EQ_EquipmentTransfer sEquipmentTransfer = new UP_EQ_EquipmentTransfer();
                    sEquipmentTransfer.setDate(System.currentTimeMillis() / 1000);//unix time in seconds
                    sEquipmentTransfer.setEquipmentid(aEquipment.getEquipmentlistId());
                    sEquipmentTransfer.setBy(sess.getSession_eid());
                    sEquipmentTransfer.setProjectid(projectid);

                    // The single record is wrapped in an array for the bulk insert helper. A false
                    // result becomes an exception whose message "bulkInsert failed" is returned.
                    UP_EQ_EquipmentTransfer transfers[] = {sEquipmentTransfer};

                    if (!Helper_EquipmentTransfer.insertTransferList(mContext, transfers))
                        throw new Exception("bulkInsert failed");

                    // The equipment is moved to the new project only after the insert succeeds, so
                    // a failed insert leaves it unchanged.
                    aEquipment.setProjectid(projectid);//update the equipment list after the transfer
                    Helper_EquipmentListRealm.Save(mContext, aEquipment);
                    return "SUCCESS";
                } else {
                    return mContext.getResources().getString(R.string.PX_PROJECTTEXT_not_found);
                }
            } catch (Exception e) {
                return e.getMessage();
            }

        }

        @Override
        public void onPostExecute(final String msg) {

            if(msg != null && msg == "SUCCESS") {
                //perform successful action and sync data with the server

                Intent intent = new Intent(new Intent(mContext, Receiver_SyncItem.class));
                // This is the same push action used for other uploads; syncTYPE names this
                // transfer queue for Receiver_SyncItem.
                intent.setAction("com.tormevel.flexmanager.pushItem");
                intent.putExtra("syncTYPE", "up_equipmentTransfer");

                mContext.sendBroadcast(intent);

                aCallback.processAction(EquipmentConstants.T_HOME);
            }
            else {

                // The message shown is the submit-error string, " : ", and the text returned by
                // doInBackground.
                Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_error_while_submitting) + " : " + msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }

    }
}
