/*
 * Decommissions one equipment item. The user picks a decommission category from a spinner whose
 * first entry is blank and may type a reason. Save runs a background task that finds the category
 * by its name, stores a decommission upload record, sets the equipment's active value to 100 and
 * saves it. On success the task updates the host's equipment, resets its action menu, returns to
 * the home view, broadcasts a sync request for "up_eq_decom" and shows a queued message. The host
 * activity must implement all four callback interfaces declared here; ActionChangeCategory also
 * casts its host to updateParentEquipment.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.slidingmenu.EquipmentConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_DecomCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Decommission;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_DecomCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Decommission;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class ActionDecommission extends BaseFragment {

    Context context;
    doTitle tCallback;
    resetActionMenu mCallback;
    processView aCallback;
    updateParentEquipment eCallback;
    ConnectionState cState;

    /**
     * Stays null unless the "eqid" argument is above 0 and the equipment is found.
     */
    EquipmentList aEquipment = null;
    Spinner categoryOptions;
    EditText reason;

    public interface doTitle
    {
        public void updateTitle(String title);
    }

    public interface resetActionMenu {
        public void setActionMenu();
    }

    public interface processView {
        public void processAction(long id);
    }

    public interface updateParentEquipment {
        public void updateEquipment(EquipmentList equipment);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.eq_decommission_new, container, false);
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);

        Bundle extras = this.getArguments();
        int key = extras.getInt("eqid");

        if (key > 0) {
            aEquipment = Helper_EquipmentListRealm.getEquipment(context, key);
        }

        // When no equipment is found the host is asked to show home, but the view is still built
        // and returned.
        if (aEquipment == null) {
            aCallback.processAction(EquipmentConstants.T_HOME);
        }

        tCallback.updateTitle(context.getResources().getString(R.string.PX_decommision_ASSETLABEL));

        TextView titleHeader = (TextView) view.findViewById(R.id.action_title);
        TextView titleHeaderDetails = (TextView) view.findViewById(R.id.action_title_details);

        // One drawable serves as the background for both header views.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius( 12 );
        // A colour string that Color.parseColor rejects leaves the shape without a colour.
        try {
            shape.setColor(Color.parseColor(cState.getColour_light()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleHeader.setBackground(shape);
        titleHeaderDetails.setBackground(shape);

        reason = (EditText)view.findViewById(R.id.decom_reason);
        reason.setOnTouchListener(new View.OnTouchListener() {
            //Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener is attached only to decom_reason, so this id check matches and the
                // reason text can scroll inside the scrolling layout. Returning false below still
                // lets the EditText handle the touch.
                int viewID = v.getId();
                if(viewID == R.id.decom_reason) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true) ;
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // Allow the touch request for parent scroll on touch of child view
                        v.getParent().requestDisallowInterceptTouchEvent(false) ;
                    }
                }
                return false;
            }
        });

        categoryOptions = (Spinner)  view.findViewById(R.id.decom_category);

        //Array List to Populate Spinner
        List<String> categoryOptionlist = new ArrayList<String>();
        // The blank entry at position 0 stands for "no category chosen", e.g. categories A and B
        // give the list "", "A", "B".
        categoryOptionlist.add("");

        // Populate List
        Equipment_DecomCategory[] eca = Helper_Equipment_DecomCategory.getAll(context);
        // Names are added in the order getAll returns them; the spinner keeps only names, not ids.
        for (Equipment_DecomCategory option : eca) {
            categoryOptionlist.add(option.getName());
        }

        //Populate the spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, categoryOptionlist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryOptions.setAdapter(dataAdapter);

        //Cancel Button
        Button cancelButton = (Button) view.findViewById(R.id.decom_close);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aCallback.processAction(EquipmentConstants.T_HOME);
            }
        });

        Button saveButton = (Button) view.findViewById(R.id.decom_submit);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selected blank entry is the same interned "" literal added above, so this
                // reference test catches it and shows the toast instead.
                if(categoryOptions.getSelectedItem() != "") {

                    String selectedItemText = (String) categoryOptions.getSelectedItem();

                    // The chosen name, the reason text and the equipment go to a background task,
                    // so saving runs off the main thread.
                    EquipmentDecommissionTask decomtask = new EquipmentDecommissionTask(context, selectedItemText, reason.getText().toString(), aEquipment);
                    decomtask.execute();

                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.PX_select_category_first), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tCallback = (doTitle) activity;
            aCallback = (processView) activity;
            mCallback = (resetActionMenu) activity;
            eCallback = (updateParentEquipment) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Returns the marker "SUCCESS" or an error text from doInBackground; onPostExecute branches on
     * that value on the main thread.
     */
    private class EquipmentDecommissionTask extends AsyncTask<Void, Void, String> {

        Context mContext;
        String catName;
        EquipmentList lEquipment;
        Session sess = null;
        String reason;

        EquipmentDecommissionTask(Context context, String cat, String reason, EquipmentList equipment){
            this.mContext = context;
            this.catName = cat;
            this.lEquipment = equipment;
            this.reason = reason;
        }

        @Override
        public String doInBackground(Void... params) {

            try {
                sess = util_Persist.retrieveSession(mContext);

                // The category is found again by the name shown in the spinner, because the
                // spinner holds only names.
                Equipment_DecomCategory category = Helper_Equipment_DecomCategory.getName(mContext, this.catName);

                if (category != null) {

                    UP_EQ_Decommission decom = new UP_EQ_Decommission();
                    // Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
                    decom.setDate((System.currentTimeMillis() / 1000));
                    // aEquipment and lEquipment are the same object passed in at construction. Any
                    // exception here, such as a missing session or equipment, is caught below, and
                    // its message becomes the result.
                    decom.setEqid(aEquipment.getEquipmentlistId());
                    decom.setBy(sess.getSession_eid());
                    decom.setCatid(category.getDecomcategoryId());
                    decom.setDetails(this.reason);
                    Helper_EQ_Decommission.Save(mContext, decom);

                    // The equipment is changed and saved only after the decommission record is
                    // stored.
                    lEquipment.setActive(100);
                    Helper_EquipmentListRealm.Save(mContext, lEquipment);

                    return "SUCCESS";

                } else {

                    // When no category matches the name, a resource text is returned and
                    // onPostExecute shows it as an error.
                    return context.getResources().getString(R.string.PX_PROJECTTEXT_not_found);

                }

            } catch (Exception e) {

                return e.getMessage();

            }

        }

        @Override
        public void onPostExecute(String errorMessage) {

            // Only the "SUCCESS" literal returned above matches this reference test; resource
            // texts and exception messages are other string objects and take the error branch.
            if (errorMessage != null && errorMessage == "SUCCESS") {

                // need to update parent view then escape back
                eCallback.updateEquipment(lEquipment);
                // Runs after the host has the updated equipment, and before the host is sent to
                // the home view.
                mCallback.setActionMenu();
                aCallback.processAction(EquipmentConstants.T_HOME);

                // The sync broadcast and the toast run after navigation; if they fail, the
                // exception is only printed.
                try {
                    Intent startMyIntent = new Intent(new Intent(mContext, Receiver_SyncItem.class));
                    startMyIntent.setAction("com.tormevel.flexmanager.pushItem");
                    startMyIntent.putExtra("syncTYPE", "up_eq_decom");
                    context.sendBroadcast(startMyIntent);

                    Toast.makeText(context, context.getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Shows the error text, a space, then the message; an exception without a message
                // shows "null".
                Toast.makeText(mContext, context.getResources().getString(R.string.PX_error) + " " + errorMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }

}
