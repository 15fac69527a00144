/*
 * Shows one section of an incident form about equipment or property damage: a yes/no question with
 * a description for internal damage and another for external damage, plus a list of equipment
 * linked to the incident. The incident is loaded once in onCreateView from the "iid" argument into
 * aIncident, and every handler edits that single object and then writes it back through a SaveItem
 * background task. Damaged equipment is picked from a filterable dialog that stores a
 * UP_IR_irequipment link row, after which setEqUploadList rebuilds the list from the store. The
 * host activity must implement updateTitle and doUpdateIncident, because onAttach casts it to both
 * before onCreateView uses them.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.UP_eq_damageAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_irequipment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_irequipment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EquipmentSpinner;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * Implements the adapter callback so that a row action in UP_eq_damageAdapter can make this
 * fragment reload the equipment list.
 */
public class EquipmentOrPropertyDemage extends BaseFragment implements UP_eq_damageAdapter.AdapterCallback {
    private Activity context;
    /**
     * Assigned in onAttach from the host activity and used in onCreateView to set the screen
     * title.
     */
    updateTitle tCallback;
    /**
     * Also assigned in onAttach, and told of the incident after every description edit.
     */
    doUpdateIncident aCallback;
    /**
     * Stays null when "iid" is missing or 0, and then every edit handler returns without doing
     * anything.
     */
    UP_IR_Incident aIncident;
    /**
     * Holds the equipment picker so a later call can cancel one that is still showing, which keeps
     * at most one on screen.
     */
    Dialog dialog;
    ListView listDamageEq;
    /**
     * Replaced with a new instance each time setEqUploadList finds rows, so it always points at
     * the adapter last attached to listDamageEq.
     */
    UP_eq_damageAdapter eq_damageAdapterUpload;
    int sectionName;

    /**
     * Reloads the link rows through setEqUploadList, which itself attaches a fresh adapter, and
     * then asks the list to redraw.
     */
    @Override
    public void onMethodCallback() {
        setEqUploadList();
        eq_damageAdapterUpload.notifyDataSetChanged();
        listDamageEq.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Kept in a field because the picker dialog, the adapters and SaveItem all take it later.
        context = getActivity();
        ConnectionState cs = util_Persist.retrieveConnectionState(context);
        Bundle args = getArguments();
        // A default of 0 fails the check below, which leaves aIncident null and the form
        // read-only.
        int incidentId =args.getInt("iid",0);
        sectionName  = args.getInt("section_name",0);
        if (incidentId>0){
            aIncident = Helper_UP_IR_Incident.getIncident(context,incidentId);
        }
        // Clears the title first, so that if no IR_Section matches sectionName the screen is left
        // with an empty title.
        tCallback.doTitle("");
        IR_Section section =  Helper_IR_Section.getId(context,sectionName);
        if (section!=null){
            tCallback.doTitle(section.getName());
        }
        View rootView = inflater.inflate(R.layout.ir_equipment_or_property_damage, parent, false);
        LinearLayout hdHeaderLayoutProperty = (LinearLayout) rootView.findViewById(R.id.header_text_layout_property);
        LinearLayout hdHeaderLayoutExternal = (LinearLayout) rootView.findViewById(R.id.header_text_layout_external);
        LinearLayout internalLayoutEdit= (LinearLayout) rootView.findViewById(R.id.internal_layout_edittext);
        LinearLayout externalLayoutEdit= (LinearLayout) rootView.findViewById(R.id.external_layout_edittext);
        LinearLayout headerTitleDescInternal= (LinearLayout) rootView.findViewById(R.id.layout_title_desc_internal);
        LinearLayout headerTitleDescExternal= (LinearLayout) rootView.findViewById(R.id.layout_title_desc_external);
        TextView headerTitleInternal= (TextView) rootView.findViewById(R.id.header_title_desc_internal);
        TextView headerTitleExternal= (TextView) rootView.findViewById(R.id.header_title_desc_external);
        LinearLayout titleAddEQLayout= (LinearLayout) rootView.findViewById(R.id.layout_add_eq);
        TextView titleAddEQ= (TextView) rootView.findViewById(R.id.title_add_eq);

        // Color.parseColor throws IllegalArgumentException on a string it can't parse, so the dark
        // and light colours must be colour strings such as "#RRGGBB".
        headerTitleInternal.setTextColor(Color.parseColor(cs.getColour_dark()));
        headerTitleExternal.setTextColor(Color.parseColor(cs.getColour_dark()));
        // One GradientDrawable instance, with a 12 px corner radius, becomes the background of
        // five views, so a change to it shows on all of them.
        GradientDrawable gradientDrawable= new GradientDrawable();
        gradientDrawable.setCornerRadius(12);
        gradientDrawable.setColor(Color.parseColor(cs.getColour_light()));
        headerTitleDescInternal.setBackground(gradientDrawable);
        headerTitleDescExternal.setBackground(gradientDrawable);
        titleAddEQLayout.setBackground(gradientDrawable);
        titleAddEQ.setTextColor(Color.parseColor(cs.getColour_dark()));

        RadioGroup radioGroupInternal = rootView.findViewById(R.id.radioIndernal);
        RadioButton radioButtonTrueInternal = rootView.findViewById(R.id.internalTrue);
        RadioButton radioButtonFalseInternal = rootView.findViewById(R.id.internalFalse);

        // Sets the buttons before the listener is attached below, so showing the stored answer
        // doesn't start a save. Any value above 0 counts as Yes; for example, 2 checks Yes and
        // shows the description box.
        if (aIncident!=null){
            if (aIncident.getEquipdamage()>0){
                radioButtonTrueInternal.setChecked(true);
                radioButtonFalseInternal.setChecked(false);
                internalLayoutEdit.setVisibility(View.VISIBLE);
            }else{
                radioButtonTrueInternal.setChecked(false);
                radioButtonFalseInternal.setChecked(true);
                internalLayoutEdit.setVisibility(View.GONE);
            }
        }
        // On each change this sets the buttons and the flag to 1 or 0, toggles the description
        // box, and saves the whole incident.
        radioGroupInternal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (aIncident==null) return;
                if (checkedId == R.id.internalTrue) {
                    radioButtonTrueInternal.setChecked(true);
                    radioButtonFalseInternal.setChecked(false);
                    aIncident.setEquipdamage(1);
                    internalLayoutEdit.setVisibility(View.VISIBLE);
                } else{
                    radioButtonTrueInternal.setChecked(false);
                    radioButtonFalseInternal.setChecked(true);
                    aIncident.setEquipdamage(0);
                    // Answering No also empties the stored description, so the saved record has no
                    // text once the answer is No.
                    aIncident.setEquipdamagedescription("");
                    internalLayoutEdit.setVisibility(View.GONE);
                }
                // Starts a new task for each change. Each task gets the same aIncident reference,
                // so it saves whatever state the object has when it runs.
                SaveItem saveItem = new SaveItem(context,aIncident);saveItem.execute();
            }
        });
        RadioGroup radioGroupExternal = rootView.findViewById(R.id.radioExternal);
        RadioButton radioButtonTrueExternal = rootView.findViewById(R.id.externalTrue);
        RadioButton radioButtonFalseExternal = rootView.findViewById(R.id.externalFalse);

        if (aIncident!=null){
            if (aIncident.getExequipdamage()>0){
                radioButtonTrueExternal.setChecked(true);
                radioButtonFalseExternal.setChecked(false);
                externalLayoutEdit.setVisibility(View.VISIBLE);
            }else{
                radioButtonTrueExternal.setChecked(false);
                radioButtonFalseExternal.setChecked(true);
                externalLayoutEdit.setVisibility(View.GONE);
            }
        }
        radioGroupExternal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (aIncident==null) return;
                if (checkedId == R.id.externalTrue) {
                    radioButtonTrueExternal.setChecked(true);
                    radioButtonFalseExternal.setChecked(false);
                    aIncident.setExequipdamage(1);
                    externalLayoutEdit.setVisibility(View.VISIBLE);
                } else{
                    radioButtonTrueExternal.setChecked(false);
                    radioButtonFalseExternal.setChecked(true);
                    aIncident.setExequipdamage(0);
                    aIncident.setExequipdamagedescription("");
                    externalLayoutEdit.setVisibility(View.GONE);
                }
                SaveItem saveItem = new SaveItem(context,aIncident);saveItem.execute();
            }
        });
        hdHeaderLayoutProperty.setBackground(gradientDrawable);
        hdHeaderLayoutExternal.setBackground(gradientDrawable);
        TextView hdHeaderTitleProperty = (TextView) rootView.findViewById(R.id.header_text_title_property);
        TextView hdHeaderTitleExternal = (TextView) rootView.findViewById(R.id.header_text_title_external);
        // The heading puts the name from the ConnectionState in front of the localised "property
        // damage" text.
        hdHeaderTitleProperty.setText(cs.getCname() +" "+ getString(R.string.PX_property_damage));
        hdHeaderTitleProperty.setTextColor(Color.parseColor(cs.getColour_dark()));
        hdHeaderTitleExternal.setText(getString(R.string.PX_external_property_damage));
        hdHeaderTitleExternal.setTextColor(Color.parseColor(cs.getColour_dark()));
        EditText externalDamageDesc = (EditText) rootView.findViewById(R.id.form_edit_text_external);
        listDamageEq= (ListView) rootView.findViewById(R.id.eq_list);
        // Text is filled in only when the description isn't empty. An exception from the getter,
        // such as a null value reaching equalsIgnoreCase, is ignored and the field stays blank.
        if (aIncident!=null){
            try {
                if (!aIncident.getExequipdamagedescription().equalsIgnoreCase("")){
                    externalDamageDesc.setText(aIncident.getExequipdamagedescription());
                }
            }catch (Exception e){

            }
        }
        // The watcher is attached after the stored text has been set, so loading doesn't send an
        // update or start a save.
        externalDamageDesc.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {            }

            @Override
            public void afterTextChanged(Editable s) {
                if (aIncident==null) return;
                String val = externalDamageDesc.getText().toString().trim();
                aIncident.setExequipdamagedescription(val);
                aCallback.updateIncident(aIncident);
                SaveItem saveItem = new SaveItem(context,aIncident);saveItem.execute();
            }
        });
        // While a finger is on the field, its direct parent is told not to take over the gesture,
        // so the multi-line text can scroll. Returning false lets the EditText still handle the
        // touch as usual.
        externalDamageDesc.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (v.getId() == R.id.form_edit_text_external) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK removes the pointer-index bits, so ACTION_UP is matched even
                    // when the event carries extra pointer data.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        // Works like the external field above, but writes Equipdamagedescription.
        EditText internalDamageDesc = (EditText) rootView.findViewById(R.id.form_edit_text_internal);
        if (aIncident!=null){
            try {
                if (!aIncident.getEquipdamagedescription().equalsIgnoreCase("")){
                    internalDamageDesc.setText(aIncident.getEquipdamagedescription());
                }
            }catch (Exception e){

            }
        }
        internalDamageDesc.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {            }

            @Override
            public void afterTextChanged(Editable s) {
                if (aIncident==null) return;
                String val = internalDamageDesc.getText().toString().trim();
                aIncident.setEquipdamagedescription(val);
                aCallback.updateIncident(aIncident);
                SaveItem saveItem = new SaveItem(context,aIncident);saveItem.execute();
            }
        });
        // Same scrolling hand-off as the external field, checked against the internal field's id.
        internalDamageDesc.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.form_edit_text_internal) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        TextView addEq = (TextView) rootView.findViewById(R.id.addDamagedEquipment);
        addEq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker needs the incident's project id and local id, so it opens only after
                // an incident has loaded.
                if (aIncident==null) return;
                showEquipmentListDialog();
            }
        });
        // setEqUploadList reads aIncident.getLocalId(), so it may only run when an incident
        // exists.
        if (aIncident!=null){
            setEqUploadList();
        }
        return rootView;
    }

    /**
     * Builds and shows the equipment picker. The list comes from getProjectNoDecomnmissioned for
     * the incident's project, and a pick adds a link row for the incident.
     */
    private void showEquipmentListDialog() {
        // Cancels a picker that is still showing before making a new one, so two never stack.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }
        // The translucent, no-title theme makes the dialog's own layout take up the whole window.
        dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect);
        final ListView gridView = (ListView) dialog.findViewById(R.id.listView);
        ArrayList<EquipmentList> equipmentLists = Helper_EquipmentListRealm.getProjectNoDecomnmissioned(context,
                aIncident.getProjectid(), true);
        EquipmentSpinner adapter = new EquipmentSpinner(context, equipmentLists);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Looks up an existing link by the incident's local id and the equipment id, and
                // saves a new one only when none is found, so picking the same item again adds no
                // second row.
                EquipmentList obj = (EquipmentList) adapterView.getItemAtPosition(i);
                if (obj!=null){
                    int eqpId = obj.getEquipmentlistId();
                    UP_IR_irequipment irequipment = Helper_UP_IR_irequipment.getEquipment(context,aIncident.getLocalId(),eqpId);
                    if (irequipment==null){
                        irequipment = new UP_IR_irequipment();
                        irequipment.setEquipmentid(eqpId);
                        irequipment.setIncidentid(aIncident.getLocalId());
                        Helper_UP_IR_irequipment.Save(context,irequipment);
                    }
                    setEqUploadList();
                    dialog.dismiss();
                }
            }
        });
        EditText editText = (EditText) dialog.findViewById(R.id.filter_text);
        // Returns false, so every key goes on to the EditText's normal handling.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty filter reloads the full list. Any other text, including spaces since it
                // isn't trimmed, goes to filterQueryNoDecomnmissioned. Each keystroke attaches a
                // new adapter.
                if (editable.toString().equalsIgnoreCase("")){
                    ArrayList<EquipmentList> equipmentLists = Helper_EquipmentListRealm.getProjectNoDecomnmissioned(context,
                            aIncident.getProjectid(), true);
                    EquipmentSpinner adapter = new EquipmentSpinner(context, equipmentLists);
                    gridView.setAdapter(adapter);
                }else {
                    ArrayList<EquipmentList> equipmentLists = Helper_EquipmentListRealm.filterQueryNoDecomnmissioned(context,
                            aIncident.getProjectid(),editable.toString());
                    EquipmentSpinner adapter = new EquipmentSpinner(context, equipmentLists);
                    gridView.setAdapter(adapter);
                }
            }
        });
        // Showing a dialog for an activity that is finishing can throw a window-token error, so in
        // that case the picker is built but not shown.
        if (!context.isFinishing()) {
            if (dialog!= null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Loads every link row for the incident's local id. If there are any, it attaches a new
     * adapter with this fragment as its callback. If there are none, it only hides the list and
     * leaves the old adapter attached.
     */
    private void setEqUploadList() {
        ArrayList<UP_IR_irequipment> irequipmentArrayList = Helper_UP_IR_irequipment.getAll(context
                ,aIncident.getLocalId());
        if (irequipmentArrayList!=null&&irequipmentArrayList.size()>0){
            listDamageEq.setVisibility(View.VISIBLE);
            eq_damageAdapterUpload = new UP_eq_damageAdapter(context,R.layout.edit_eq_item,
                    irequipmentArrayList,
                    this);
            listDamageEq.setAdapter(eq_damageAdapterUpload);
        }else {
            listDamageEq.setVisibility(View.GONE);
        }
        // Adds the touch handler again on every reload, replacing the last one.
        listDamageEq.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requesting the parent layout to disallow Touch, when part of the child gets touched.
                switch (event.getAction()) {
                    // On ACTION_DOWN the parent is stopped from intercepting, so the nested list
                    // can scroll on its own.
                    case MotionEvent.ACTION_DOWN:
            /* Disallow ScrollView to intercept touch events. */
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    // On ACTION_UP the parent may intercept touches again.
                    case MotionEvent.ACTION_UP:
            /* Allow ScrollView to intercept touch events. */
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            /* Handle ListView touch events. */
                v.onTouchEvent(event);
                // Passes the event to the list's own onTouchEvent and returns true, so the event
                // counts as handled here.
                return true;
            }
        });
    }
    /**
     * onAttach runs before onCreateView, which is why tCallback is ready when the title is set
     * there.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity doesn't implement both interfaces, the cast fails and a
            // ClassCastException carrying the activity's text is thrown, so the fragment can't
            // attach.
            tCallback = (updateTitle) activity;
            aCallback = (doUpdateIncident) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * The host activity implements this to show the section name as its title.
     */
    public interface updateTitle {
        public void doTitle(String content);
    }

    /**
     * The host activity implements this to receive the incident after each description edit.
     */
    public interface doUpdateIncident {
        public void updateIncident(UP_IR_Incident data);
    }
    /**
     * Writes the whole incident with Helper_UP_IR_Incident.Update off the UI thread. The
     * constructor's context shadows the fragment's field, and the returned string is only handed
     * to the superclass.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_IR_Incident item;
        SaveItem(Context _context, UP_IR_Incident _item) {
            context = _context;
            item = _item;
        }
        @Override
        public String doInBackground(Void... arg0) {
            Helper_UP_IR_Incident.Update(context, item);
            // Returns the same value whatever Update does, so the result never carries an outcome.
            return "SUCCESS";
        }
        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
        }
    }
}
