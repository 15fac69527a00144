/*
 * Records a manual cost against one equipment item: the user picks a cost type from a spinner of
 * active types and types an amount. The spinner listener stores the chosen type in costID, which
 * the save handler reads. Save builds an upload cost record stamped in seconds, stores it locally,
 * broadcasts a sync request for the "up_eq_cost" queue, hides the keyboard and asks the host to
 * show the home view. onAttach must have stored both host callbacks before onCreateView runs.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.slidingmenu.EquipmentConstants;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.spinners.CostTypeSpinner;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCostType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ActionCost extends BaseFragment {

    private Activity context;
    ConnectionState cState;
    ProcessAction nCallback;
    SetTitle mCallback;
    View view = null;
    /**
     * Holds 0 until the spinner reports a selection; save sends whatever value it holds.
     */
    int costID;
    Spinner type;
    int eqid;
    Session sess;
    EquipmentList e;

    public interface ProcessAction
    {
        public void processAction(long id);
    }

    public interface SetTitle {
        public void updateTitle(String id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cleared first so that the early return for eqid 0 hands back null, not a view inflated
        // on an earlier call.
        view = null;

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);

        // getInt returns 0 when the "eqid" argument is absent, which takes the early return.
        eqid = getArguments().getInt("eqid");
        e = Helper_EquipmentListRealm.getEquipment(context, eqid);

        if(eqid == 0) {
            return view;
        }

        sess = util_Persist.retrieveSession(context);

        view = inflater.inflate(R.layout.asset_add_cost, container, false);

        TextView saveButton = (TextView) view.findViewById(R.id.saveButton);

        LinearLayout titleHeader = (LinearLayout) view.findViewById(R.id.title_header);
        final EditText input = (EditText)view.findViewById(R.id.cost);
        type = (Spinner) view.findViewById(R.id.spinner_cost_type);

        ArrayList<Equipment_CostTypes> costTypes = Helper_EquipmentCostType.getAllActive(context);
        // The spinner gets an adapter and listener only when at least one active cost type exists;
        // otherwise costID keeps its current value.
        if(costTypes != null && costTypes.size() > 0) {
            CostTypeSpinner costTypeAdapter = new CostTypeSpinner(context, R.layout.cost_element_spinner, costTypes);
            type.setAdapter(costTypeAdapter);
            type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the item at the spinner's selected position, the same item the
                    // position argument i points to.
                    Equipment_CostTypes categorySelected = (Equipment_CostTypes)type.getItemAtPosition(type.getSelectedItemPosition());
                    if(categorySelected != null) {
                        costID = categorySelected.getEquipmentcostsId();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String cost = input.getText().toString();
                // An empty field saves nothing and stays on this view.
                if(!cost.equalsIgnoreCase("")) {

                    float p = 0;
                    try {
                        // "12.5" gives 12.5; text that does not parse leaves p at 0 and the record
                        // is still saved.
                        p = Float.parseFloat(cost);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    final UP_EQ_Cost mData = new UP_EQ_Cost();
                    mData.setSource("Manual");
                    // Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
                    mData.setDate(System.currentTimeMillis()/1000);
                    mData.setCost(p);
                    // Without the equipment record, the equipment and project ids are left unset.
                    if(e != null){
                        mData.setEquipmentid(e.getEquipmentlistId());
                        mData.setProjectid(e.getProjectid());
                    }
                    mData.setCostid(costID);
                    mData.setSubmitted(1);
                    Helper_EQ_Cost.Save(context, mData);

                    // An explicit intent to Receiver_SyncItem; syncTYPE "up_eq_cost" names the
                    // queue the record was saved to.
                    Intent startMyIntent = new Intent(new Intent(context, Receiver_SyncItem.class));
                    startMyIntent.setAction("com.tormevel.flexmanager.pushItem");
                    startMyIntent.putExtra("syncTYPE", "up_eq_cost");
                    getActivity().sendBroadcast(startMyIntent);

                    // Hides the keyboard opened by the amount field before the view is left.
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    nCallback.processAction(EquipmentConstants.T_HOME);

                }
            }
        });

        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int viewID = v.getId();
                // For a view with id task_new_comment, the parent may not intercept touches while
                // the finger is down, so the field can scroll inside a scrolling parent. On
                // ACTION_UP the parent may intercept again.
                if(viewID == R.id.task_new_comment) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true) ;
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // Allow the touch request for parent scroll on touch of child view
                        v.getParent().requestDisallowInterceptTouchEvent(false) ;
                    }
                }
                // Returning false lets the field handle the touch as usual after this listener
                // runs.
                return false;
            }
        });

        mCallback.updateTitle(context.getResources().getString(R.string.PX_add_cost));

        // A null cState or a colour string Color.parseColor rejects is caught here, and the header
        // keeps its layout background.
        try {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_light()));
            titleHeader.setBackground(shape);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (SetTitle) activity;
            // A host missing either interface fails here, so both callbacks are set before
            // onCreateView uses them.
            nCallback = (ProcessAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

}
