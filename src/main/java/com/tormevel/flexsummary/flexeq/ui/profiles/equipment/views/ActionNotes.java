/*
 * Edits the free-text notes of one equipment item picked by the "eqid" argument, prefilling the
 * field from the stored record. Saving non-empty text does several things in order: it records the
 * text as an "EQ_Notes" upload event, writes it into the local equipment record and hands the
 * record to the host activity. It then broadcasts a push request to the sync receiver, hides the
 * keyboard and sends the host back to its home action. The host activity is cast to SetTitle and
 * ProcessAction in onAttach and to ActionDecommission.updateParentEquipment when saving, so it
 * must implement all three.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.slidingmenu.EquipmentConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class ActionNotes extends BaseFragment {

    /**
     * Host activity captured in onCreateView and used as the Context for storage helpers,
     * resources and system services.
     */
    private Activity context;
    View view;
    Session sess;
    EquipmentList equipment;
    SetTitle mCallback;
    ConnectionState cState;

    /**
     * eqid comes from the arguments bundle and is reused by the save handler to tag the event and
     * to re-read the record.
     */
    int eqid, woid;

    public ActionNotes() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = null;

        context = getActivity();

        cState = util_Persist.retrieveConnectionState(context);

        // An arguments bundle must be set; a missing "eqid" key yields 0.
        eqid = getArguments().getInt("eqid", 0);
        equipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
        // With eqid 0 the method returns null, so the fragment shows no UI and no listeners are
        // wired.
        if (eqid == 0) {
            return view;
        }

        sess = util_Persist.retrieveSession(context);

        view = inflater.inflate(R.layout.asset_add_note, container, false);
        final TextView saveButton = view.findViewById(R.id.saveButton);
        final LinearLayout header = view.findViewById(R.id.title_header);
        final EditText input = view.findViewById(R.id.task_new_comment);

        if (equipment != null && !equipment.getNotes().equalsIgnoreCase(""))
            input.setText(equipment.getNotes());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tmp = input.getText().toString();
                // Only a completely empty field is ignored; whitespace-only text passes this check
                // and is saved.
                if (!tmp.equalsIgnoreCase("")) {
                    UP_Event up_event = new UP_Event();
                    up_event.setSourceid(eqid);
                    up_event.setExtra(tmp);
                    // Without a stored session the event is saved with no author or company set.
                    if(sess != null) {
                        up_event.setBy(sess.getSession_eid());
                        up_event.setCompanyid(sess.getCompany());
                    }
                    up_event.setSource("EQ_Notes");
                    Helper_Events.Save(context, up_event);

                    // The record is read again so the note goes onto the current stored copy
                    // rather than the one loaded when the view was built.
                    equipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
                    if(equipment != null)
                        equipment.setNotes(tmp);
                    Helper_EquipmentListRealm.Update(context, equipment);
                    ((ActionDecommission.updateParentEquipment) getActivity()).updateEquipment(equipment);

                    // The intent explicitly targets Receiver_SyncItem and carries the push action
                    // plus syncTYPE "up_events". It is sent only after Helper_Events.Save has run.
                    Intent intent = new Intent(new Intent(context, Receiver_SyncItem.class));
                    intent.setAction("com.tormevel.flexmanager.pushItem");
                    intent.putExtra("syncTYPE", "up_events");
                    getActivity().sendBroadcast(intent);

                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through this fragment's view window token before the
                    // home action replaces the screen.
                    inputManager.hideSoftInputFromWindow(ActionNotes.this.view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                    // Returns the host to its home action; this relies on onAttach having set
                    // nCallback.
                    nCallback.processAction(EquipmentConstants.T_HOME);

                }
            }
        });

        // While a finger is down on the note field, the parent scroll container is told not to
        // intercept, so dragging scrolls the text rather than the page. On ACTION_UP interception
        // is allowed again. Returning false leaves the event to the EditText's normal handling of
        // cursor, selection and focus.
        input.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (view.getId() == R.id.task_new_comment) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        // mCallback is set in onAttach, which the framework calls before onCreateView.
        mCallback.updateTitle(context.getResources().getString(R.string.PX_edit_note));

        // Builds a rounded header background (radius 12) in the light colour from the stored
        // connection state. A missing or malformed colour string makes this block throw, which is
        // caught, so the header keeps its layout background.
        try {
            android.graphics.drawable.GradientDrawable headerBG = new GradientDrawable();
            headerBG.setCornerRadius(12);
            headerBG.setColor(Color.parseColor(cState.getColour_light()));
            header.setBackground(headerBG);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Either cast throws ClassCastException if the activity lacks that interface, and the
            // exception is rethrown with the activity's name.
            mCallback = (ActionNotes.SetTitle) activity;
            nCallback = (ActionNotes.ProcessAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    /**
     * Lets the fragment set the title text shown by the host activity.
     */
    public interface SetTitle {
        public void updateTitle(String title);
    }

    ProcessAction nCallback;

    /**
     * Receives an action code from the fragment; after a save this fragment sends
     * EquipmentConstants.T_HOME.
     */
    public interface ProcessAction{
        public void processAction(long clicked);
    }

}
