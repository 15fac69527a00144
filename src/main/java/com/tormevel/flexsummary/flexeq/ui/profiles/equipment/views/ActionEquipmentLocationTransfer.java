/*
 * Shows a screen for moving one piece of equipment, found by the "eqid" argument, to another
 * location inside its own project. The location spinner never opens its own dropdown. A touch
 * opens a full-screen dialog that lists the project's locations and has a text filter, and picking
 * a row stores locationid and moves the spinner to the matching entry. Submit looks up that
 * location and runs a background task that saves a transfer record and the equipment's new
 * location. On success it broadcasts a sync request and asks the host activity to go home. The
 * host activity must implement both callback interfaces, which onAttach casts it to.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.slidingmenu.EquipmentConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_LocationTransfer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_LocationTransfer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionEquipmentLocationTransfer extends BaseFragment {
    Context context;
    ConnectionState cState;
    Spinner locationSpinner;
    Dialog dialog;
    processView aCallback;
    /**
     * Id of the chosen location. It stays 0 until a pick in the dialog or a match in
     * updateSpinnerLocation sets it, and submit looks up whatever value it holds at click time.
     */
    int locationid;
    private ProjectLocationSpinnerMap locationMapAdapter;
    doTitle tCallback;

    EquipmentList aEquipment = null;

    /**
     * Rebuilt each time the dialog opens. Its keys are location ids as strings, which is what
     * updateSpinnerLocation parses.
     */
    LinkedHashMap<String,String> projectsLocation;
    /**
     * Built once per onCreateView for the spinner's own adapter. Its keys use the same id-string
     * format as projectsLocation.
     */
    LinkedHashMap<String,String> locations;

    /**
     * The host receives a screen constant such as EquipmentConstants.T_HOME and switches views on
     * it.
     */
    public interface processView {
        public void processAction(long p0);
    }
    public interface doTitle {
        public void updateTitle(String p0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.equipment_locationtransfer_new, container, false);
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        // getInt returns 0 when "eqid" is absent, which skips the lookup and leaves aEquipment
        // null.
        int eqid = getArguments().getInt("eqid");

        if(eqid > 0){
            aEquipment = Helper_EquipmentListRealm.getEquipment(context,eqid);
        }
        // The host is told to go home, but this method keeps running: the title is still set and
        // the view returned, while the spinner block below is skipped.
        if(aEquipment == null){
            aCallback.processAction(EquipmentConstants.T_HOME);

        }

        tCallback.updateTitle(context.getResources().getString(R.string.PX_transfer_to_location));

        if(aEquipment != null) {

            locations = Helper_ProjectLocations.createLocation(context, aEquipment.getProjectid());

            locationSpinner = view.findViewById(R.id.spinner_location);
            // The touch listener consumes every touch, and the spinner is made non-clickable, so a
            // choice can only be made through the dialog from selectLocation.
            locationSpinner.setOnTouchListener(locationspinnerOnTouch);
            locationSpinner.setClickable(false);


            if(locations != null){
                locationSpinner.setVisibility(View.VISIBLE);
                locationMapAdapter = new ProjectLocationSpinnerMap(locations);
                locationSpinner.setAdapter(locationMapAdapter);

            }

            // A field keeps its value when the same fragment instance builds its view again, so an
            // earlier pick is reselected here. On a first creation locationid is 0 and this step
            // is skipped.
            if(locationid > 0){
                updateSpinnerLocation(locationid);

            }
        }

        Button submit = view.findViewById(R.id.ep_loctransfer_submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is resolved to a stored location only at click time. A null result,
                // including when nothing was ever picked, leads to the alert below instead of the
                // task.
                ProjectLocations loc = Helper_ProjectLocations.getProjectLocationsForId(context,locationid);


                if(loc != null) {
                    new EquipmentTransferTask(context, loc, aEquipment).execute();
                } else {
                    AlertDialog alert = new AlertDialog.Builder(context).create();
                    alert.setTitle(context.getResources().getString(R.string.PX_location_not_found));
                    alert.setMessage(context.getResources().getString(R.string.PX_select_location_from_the_presented_list_if_not_options_appear_no_locations_have_been_configured));
                    alert.setButton(DialogInterface.BUTTON_NEUTRAL, context.getResources().getString(R.string.PX_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setIcon(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_info_circle), context.getResources().getColor(R.color.md_grey_700)));
                    alert.show();
                }
            }
        });

        return view;


    }



    /**
     * onTouch fires for every MotionEvent of a tap (down, move, up), so selectLocation can run
     * several times per tap. That is why it cancels any dialog already showing before it builds a
     * new one.
     */
    private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            selectLocation();
            return true;
        }
    };

    private void selectLocation() {



        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();

            dialog = null;
        }

        // The dialog uses a translucent theme with no title bar, so it covers the screen like a
        // full view.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView((R.layout.v2spinnerselect_white));

        // listview filter for details

        projectsLocation = Helper_ProjectLocations.createLocation(context,aEquipment.getProjectid());

        ListView listView = (ListView)dialog.findViewById(R.id.listView);

        if(projectsLocation != null) {

            locationMapAdapter = new ProjectLocationSpinnerMap(projectsLocation);
            listView.setAdapter(locationMapAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    RelativeLayout rel = view.findViewById(R.id.projectMaster);

                    // The location id is read from the tag on the row's projectMaster layout
                    // rather than taken from position i. The tag must parse as an int.
                    int tag = Integer.parseInt(rel.getTag().toString());

                    locationid = tag;
                    updateSpinnerLocation(tag);

                    // The window is only touched while the host activity is not finishing.
                    if (!((Activity) context).isFinishing()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }


            });

            listView.setLongClickable(true);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A long press shows the location's full path in place of its short name, only
                    // in this row's text view; the adapter data is left as it is.
                    RelativeLayout rel = view.findViewById(R.id.projectMaster);

                    int tag = Integer.parseInt(rel.getTag().toString());

                    ProjectLocations lNew = Helper_ProjectLocations.getProjectLocationsForId(context,tag);

                    String nameStr = "";

                    if(lNew != null) {
                        // A location whose parent is 0 or less gets no path, and its row text
                        // stays unchanged.
                        if(lNew.getParent() > 0){
                            nameStr = Helper_ProjectLocations.createPath(context,lNew.getParent());
                        }

                        // show the full path of the location on long press
                        if (nameStr != null && !nameStr.equalsIgnoreCase("")) {

                            TextView txtName = view.findViewById(R.id.spinner_name);

                            txtName.setText(nameStr + lNew.getName());
                        }
                    }

                    // Returning true consumes the long press, so the item click listener does not
                    // also fire and select the row.
                    return true;
                }
            });

            EditText filter = dialog.findViewById(R.id.filter_text);
            filter.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                    return false;
                }
            });

            filter.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Both branches send the current text, empty or not, to the adapter's search.
                    if (s.toString().equalsIgnoreCase("")) {
                        if(locationMapAdapter != null)
                            locationMapAdapter.search(s.toString());

                    } else {
                        if(locationMapAdapter != null)
                            locationMapAdapter.search(s.toString());//method that filters the elements containing the query
                    }
                }
            });

        }
        // The dialog is shown only while the host activity is not finishing. When projectsLocation
        // is null, it still shows with an empty list.
        if(!((Activity) context).isFinishing()) {
            //show dialog
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }


    }


    /**
     * Scans the spinner's entries in order and selects the first one whose key parses to the
     * requested id, for example keys "12","15" with id 15 select position 1. A key that is not
     * numeric is skipped after logging. When nothing matches, the selection and the field stay
     * unchanged. The parameter shadows the field, hence this.locationid.
     */
    private void updateSpinnerLocation(int locationid) {
        int tLocation = 0;
        for(int i=0;i<locationSpinner.getCount();i++){
            Map.Entry<String,String> entry = null;
            entry = (Map.Entry) locationSpinner.getItemAtPosition(i);

            if(entry != null){
                try {
                    tLocation = Integer.parseInt(entry.getKey());

                    if(tLocation == locationid){
                        locationSpinner.setSelection(i);
                        this.locationid = tLocation;
                        return;
                    }
                } catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Both casts run here, so a host that lacks either interface fails at attach time
            // rather than on the first callback.
            tCallback = (doTitle) activity;
            aCallback = (processView) activity;


        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
    /**
     * Takes the location and equipment chosen at click time. doInBackground returns "SUCCESS" or
     * the message of any exception, and onPostExecute acts on it on the UI thread.
     */
    private class EquipmentTransferTask extends AsyncTask<Void, Void, String> {

        Context mContext;
        EquipmentList aEquipment;
        Session sess = null;
        ProjectLocations loc;

        EquipmentTransferTask(Context context, ProjectLocations loc, EquipmentList aEquipment) {

            this.mContext = context;

            this.loc = loc;
            this.aEquipment = aEquipment;
        }

        @Override
        public String doInBackground(Void... params) {

            try {



                sess = util_Persist.retrieveSession(mContext);


                UP_EQ_LocationTransfer sEquipmentTransfer = new UP_EQ_LocationTransfer();
                // Milliseconds are divided down to whole seconds, so 5,432,109 ms becomes 5,432.
                sEquipmentTransfer.setDate(System.currentTimeMillis()/1000);//unix time in seconds
                sEquipmentTransfer.setEquipmentid(aEquipment.getEquipmentlistId());
                sEquipmentTransfer.setBy(sess.getSession_eid());
                sEquipmentTransfer.setLocid(loc.getProjectlocationsId());

                // The transfer record is stored first. If the equipment save below throws, that
                // record remains saved even though the task reports the exception message.
                Helper_EQ_LocationTransfer.Save(context,sEquipmentTransfer);


                // The local equipment row is moved to the new location so that views reading it
                // show the transfer before any sync.
                aEquipment.setLocation(loc.getProjectlocationsId());//update the equipment list after the transfer

                Helper_EquipmentListRealm.Save(mContext,aEquipment);


                return "SUCCESS";

            } catch (Exception e) {
                return e.getMessage();
            }

        }

        @Override
        public void onPostExecute(final String msg) {

            if(msg != null && msg == "SUCCESS") {
                //perform successful action and sync data with the server

                try {
                    // An explicit broadcast to Receiver_SyncItem; syncTYPE tells it which kind of
                    // upload record to push.
                    Intent intent = new Intent(new Intent(mContext, Receiver_SyncItem.class));
                    intent.setAction("com.tormevel.flexmanager.pushItem");
                    intent.putExtra("syncTYPE", "up_EQ_locationTransfer");

                    context.sendBroadcast(intent);

                    aCallback.processAction(EquipmentConstants.T_HOME);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {

                // The failure text is the generic error string followed by whatever doInBackground
                // returned.
                Toast toast = Toast.makeText(mContext, "" + context.getString(R.string.PX_error)+ " " +msg, Toast.LENGTH_SHORT);
                toast.show();


            }
        }

    }

}
