/*
 * Shows and edits the equipment and property damage part of an incident report, loaded by the id
 * in the fragment arguments. Two yes/no radio groups set the internal and external damage flags,
 * show or hide the matching description box, and write the incident through a background SaveItem.
 * Typing in either box stores the trimmed text in the incident, hands it to the host activity and
 * saves again. Damaged equipment is picked from a full-screen dialog listing the project's
 * equipment, stored as a link record keyed by the incident's local id, and shown in a list that
 * the adapter refreshes through onMethodCallback. Without a loaded incident every handler returns
 * early, so nothing is written.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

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
import com.tormevel.flexsummary.flexeir_qir.utils.UP_eq_damageAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_irequipment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_irequipment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EquipmentSpinner;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * The host activity must implement both nested interfaces. The fragment is also passed to each
 * UP_eq_damageAdapter as its callback target.
 */
public class EquipmentOrPropertyDemage extends BaseFragment implements UP_eq_damageAdapter.AdapterCallback {

    /**
     * Lets the fragment set the host's title. onCreateView first passes an empty string, then the
     * section name if the section is found.
     */
    public interface updateTitle {
        void doTitle(String msg);
    }

    /**
     * Receives the incident after each description edit, so the host holds the same changed
     * object.
     */
    public interface doUpdateIncident {
        void updateIncident(UP_EIR_Incident aData);

    }

    /**
     * Runs Helper_UP_EIR_Incident.Update off the UI thread. A new task is created for every
     * change.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_EIR_Incident item;

        SaveItem(Context context, UP_EIR_Incident item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... param) {
            // The item is the same object the UI keeps changing, so this writes whatever fields it
            // holds when the task runs, not a copy taken when the task was made.
            Helper_UP_EIR_Incident.Update(context, item);
            return "SUCCESS";
        }

        /**
         * The "SUCCESS" result is not inspected; this only defers to the base class.
         */
        public void onPostExecute(String aData) {
            super.onPostExecute(aData);
        }
    }

    updateTitle tCallback;
    doUpdateIncident aCallback;
    /**
     * Null when the arguments carry no positive id or the lookup returns null; each listener
     * checks it before writing.
     */
    UP_EIR_Incident aIncident;
    /**
     * Section id read from the arguments; it is used only to look up the title.
     */
    int sectionName;
    private Activity context;
    /**
     * Replaced with a new adapter each time setEqUploadList finds links; it is left unchanged when
     * no links are found.
     */
    UP_eq_damageAdapter eq_damageAdapterUpload;
    ListView listDamageEq;
    /**
     * Only one picker is kept at a time; showEquipmentListDialog cancels a showing one before it
     * builds another.
     */
    Dialog dialog;

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // Both casts must succeed; if the activity lacks either interface, a ClassCastException is
        // rethrown with the activity's toString in the message.
        try {
            tCallback = (updateTitle) a;
            aCallback = (doUpdateIncident) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    /**
     * Called by UP_eq_damageAdapter. setEqUploadList reloads the links from storage and installs a
     * fresh adapter when any exist, and the notify and invalidate then redraw the list. It needs a
     * loaded incident, because setEqUploadList reads its local id.
     */
    @Override
    public void onMethodCallback() {
        setEqUploadList();
        eq_damageAdapterUpload.notifyDataSetChanged();
        listDamageEq.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Supplies the colours and the getCname text for styling. Each colour string goes through
        // Color.parseColor, which throws IllegalArgumentException on a value it cannot parse.
        ConnectionState Vs = util_Persist.retrieveConnectionState(context);
        Bundle args = getArguments();
        // Arguments must be set. A missing "iid" reads as 0, which skips loading and leaves
        // aIncident null.
        int quickIncidentReportId = args.getInt("iid", 0);
        sectionName = args.getInt("section_name", 0);
        if (quickIncidentReportId > 0) {
            aIncident = Helper_UP_EIR_Incident.getIncident(context, quickIncidentReportId);
        }
        // Clears the title first, so a section id with no match leaves it empty instead of showing
        // an earlier title.
        tCallback.doTitle("");
        EIR_Section aS = Helper_EIR_Section.getId(context,sectionName);
        if (aS != null)
            tCallback.doTitle(aS.getName());
        View v = inflater.inflate(R.layout.ir_equipment_or_property_damage, container, false);
        LinearLayout propertyHeaderLayout = (LinearLayout) v.findViewById(R.id.header_text_layout_property);
        LinearLayout externalHeaderLayout = (LinearLayout) v.findViewById(R.id.header_text_layout_external);
        LinearLayout layoutInternal = (LinearLayout) v.findViewById(R.id.internal_layout_edittext);
        LinearLayout layoutExternal = (LinearLayout) v.findViewById(R.id.external_layout_edittext);
        LinearLayout lt = (LinearLayout) v.findViewById(R.id.layout_title_desc_internal);
        LinearLayout lt2 = (LinearLayout) v.findViewById(R.id.layout_title_desc_external);

        TextView tt = (TextView) v.findViewById(R.id.header_title_desc_internal);
        TextView tt2 = (TextView) v.findViewById(R.id.header_title_desc_external);

        LinearLayout lt_buttonAdd = (LinearLayout) v.findViewById(R.id.layout_add_eq);
        TextView layout_add_eq = (TextView) v.findViewById(R.id.title_add_eq);

        tt.setTextColor(Color.parseColor(Vs.getColour_dark()));
        tt2.setTextColor(Color.parseColor(Vs.getColour_dark()));

        //Design the layouts

        GradientDrawable shape = new GradientDrawable();
        // The radius is in pixels. This one drawable instance becomes the background of lt, lt2,
        // the add button and both headers below.
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(Vs.getColour_light()));

        lt.setBackground(shape);
        lt2.setBackground(shape);
        lt_buttonAdd.setBackground(shape);
        layout_add_eq.setTextColor(Color.parseColor(Vs.getColour_dark()));

        // Set internal damage section

        RadioGroup rgInter = (RadioGroup) v.findViewById(R.id.radioIndernal);
        RadioButton rbYesInter = (RadioButton) v.findViewById(R.id.internalTrue);
        RadioButton rbNoInter = (RadioButton) v.findViewById(R.id.internalFalse);


        // Restores the radios before the listener is registered, so this does not start a save.
        // Any positive equipdamage counts as yes, so 1 and 2 both show the internal box; the
        // listener only ever writes 1 or 0. With no incident, both radios keep the layout
        // defaults.
        if (aIncident != null) {
            if (aIncident.getEquipdamage() > 0) {
                rbYesInter.setChecked(true);
                rbNoInter.setChecked(false);
                layoutInternal.setVisibility(View.VISIBLE);

            } else {
                rbYesInter.setChecked(false);
                rbNoInter.setChecked(true);
                layoutInternal.setVisibility(View.GONE);
            }
        }


        rgInter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Without an incident the radio still changes on screen, but nothing is stored.
                if (aIncident == null)
                    return;
                if (checkedId == R.id.internalTrue) {
                    rbYesInter.setChecked(true);
                    rbNoInter.setChecked(false);

                    aIncident.setEquipdamage(1);

                    layoutInternal.setVisibility(View.VISIBLE);
                } else {
                    rbYesInter.setChecked(false);
                    rbNoInter.setChecked(true);
                    // Choosing no clears the stored description. The setText below also fires the
                    // internal text watcher, which writes the empty text again, passes the
                    // incident to the host and starts its own save.
                    aIncident.setEquipdamage(0);
                    aIncident.setEquipdamagedescription("");
                    ((EditText) v.findViewById(R.id.form_edit_text_internal)).setText("");
                    layoutInternal.setVisibility(View.GONE);
                }
                // Unlike the text watchers, this path does not call aCallback.updateIncident
                // itself.
                SaveItem aSave = new EquipmentOrPropertyDemage.SaveItem(context, aIncident);
                aSave.execute(new Void[]{});
            }
        });


        // Set external damage section

        RadioGroup rgExter = (RadioGroup) v.findViewById(R.id.radioExternal);
        RadioButton rbYesEeter = (RadioButton) v.findViewById(R.id.externalTrue);
        RadioButton rbNoEexter = (RadioButton) v.findViewById(R.id.externalFalse);

        if (aIncident != null) {
            // Same rule as the internal flag: any value above 0 means yes and shows the external
            // box.
            if (aIncident.getExequipdamage() > 0) {
                rbYesEeter.setChecked(true);
                rbNoEexter.setChecked(false);
                layoutExternal.setVisibility(View.VISIBLE);
            } else {
                rbYesEeter.setChecked(false);
                rbNoEexter.setChecked(true);
                layoutExternal.setVisibility(View.GONE);
            }
        }

        rgExter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (aIncident == null)
                    return;
                if (checkedId == R.id.externalTrue) {
                    rbYesEeter.setChecked(true);
                    rbNoEexter.setChecked(false);
                    aIncident.setExequipdamage(1);

                    layoutExternal.setVisibility(View.VISIBLE);

                } else {
                    rbYesEeter.setChecked(false);
                    rbNoEexter.setChecked(true);

                    // As with the internal flag, the setText below fires the external watcher, so
                    // the host is updated and a second save starts.
                    aIncident.setExequipdamage(0);
                    aIncident.setExequipdamagedescription("");
                    ((EditText) v.findViewById(R.id.form_edit_text_external)).setText("");
                    layoutExternal.setVisibility(View.GONE);
                }
                SaveItem aSave = new EquipmentOrPropertyDemage.SaveItem(context, aIncident);
                aSave.execute(new Void[]{});
            }
        });


        //Styling the headers

        propertyHeaderLayout.setBackground(shape);
        externalHeaderLayout.setBackground(shape);

        TextView headingProperty = (TextView) v.findViewById(R.id.header_text_title_property);
        TextView headingExternal = (TextView) v.findViewById(R.id.header_text_title_external);

        // Prefixes the damage heading with the getCname value from the connection state, separated
        // by one space.
        headingProperty.setText(Vs.getCname() + " " + getString(R.string.PX_property_damage));
        headingProperty.setTextColor(Color.parseColor(Vs.getColour_dark()));
        headingExternal.setText(getString(R.string.PX_external_property_damage));
        headingExternal.setTextColor(Color.parseColor(Vs.getColour_dark()));

        //Damage description layout

        final EditText externalDamageDesc = (EditText) v.findViewById(R.id.form_edit_text_external);
        listDamageEq = (ListView) v.findViewById(R.id.eq_list);
        // The text is restored before the watcher is added, so loading does not trigger a save. A
        // null description throws inside the try; the exception is swallowed and the field stays
        // empty.
        if (aIncident != null) {
            try {
                if (!aIncident.getExequipdamagedescription().equalsIgnoreCase(""))
                    externalDamageDesc.setText(aIncident.getExequipdamagedescription());
            } catch (Exception e) {

            }
        }
        // Fires on every edit, including the programmatic setText from the radio listener. Each
        // keystroke stores the trimmed text (typing "dent " stores "dent"), passes the incident to
        // the host and starts a separate save.
        externalDamageDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable charSequence) {
                if (aIncident == null)
                    return;
                String s = externalDamageDesc.getText().toString().trim();
                aIncident.setExequipdamagedescription(s);
                aCallback.updateIncident(aIncident);
                SaveItem aSave = new EquipmentOrPropertyDemage.SaveItem(context, aIncident);
                aSave.execute(new Void[]{});
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        externalDamageDesc.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Check if the View ID is the external description field
                if (v.getId() == R.id.form_edit_text_external) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // In some cases, we need to make sure to allow scrolling if they released touch.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for focus,
                // cursor placement and its own scrolling.
                return false;
            }
        });

        // The same restore-then-watch order as the external box, with the same silent handling of
        // a null description.
        final EditText internalDamageDesc = (EditText) v.findViewById(R.id.form_edit_text_internal);
        if (aIncident != null) {
            try {
                if (!aIncident.getEquipdamagedescription().equalsIgnoreCase(""))
                    internalDamageDesc.setText(aIncident.getEquipdamagedescription());
            } catch (Exception e) {

            }
        }
        // Mirrors the external watcher, but writes the internal description field.
        internalDamageDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable charSequence) {
                if (aIncident == null)
                    return;
                String s = internalDamageDesc.getText().toString().trim();
                aIncident.setEquipdamagedescription(s);

                aCallback.updateIncident(aIncident);

                SaveItem aSave = new EquipmentOrPropertyDemage.SaveItem(context, aIncident);
                aSave.execute(new Void[]{});
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        internalDamageDesc.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Check if the View ID is the internal description field
                if (v.getId() == R.id.form_edit_text_internal) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // In some cases, we need to make sure to allow scrolling if they released touch.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        // Add damaged equipment
        final TextView addDamagedEquipment = (TextView) v.findViewById(R.id.addDamagedEquipment);
        // Without an incident there is no project id or local id to link to, so the picker is not
        // opened.
        addDamagedEquipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View jobview) {
                if (aIncident == null)
                    return;
                showEquipmentListDialog();
            }
        });
        // Links are only loaded when an incident exists; otherwise listDamageEq keeps the
        // visibility it has in the layout.
        if (aIncident != null)
            setEqUploadList();
        return v;
    }

    /**
     * Builds a full-screen translucent picker over the project's equipment. The first match on the
     * filter starts a query; choosing an item stores a link and closes the dialog.
     */
    private void showEquipmentListDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;

        }
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect);

        ListView gridView = (ListView) dialog.findViewById(R.id.listView);

        // Passes the incident's project id and true to getProjectNoDecomnmissioned; the same call
        // is repeated when the filter is cleared.
        ArrayList<EquipmentList> itemlist = Helper_EquipmentListRealm.getProjectNoDecomnmissioned(context, aIncident.getProjectid(), true);
        gridView.setAdapter(new EquipmentSpinner(context, itemlist));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // argument position gives the index of item which is clicked
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The position refers to whichever EquipmentSpinner is installed at that moment,
                // which may hold a filtered list.
                EquipmentList eqList = (EquipmentList) arg0.getItemAtPosition(arg2);

                if (eqList != null) {

                    int eId = eqList.getEquipmentlistId();
                    // Looks for an existing link for this incident and equipment id, so picking
                    // the same equipment twice (for example id 42 again) stores no second record.
                    UP_EIR_irequipment value = Helper_UP_EIR_irequipment.getEquipment(context, aIncident.getLocalId(), eId);
                    if (value == null) {
                        value = new UP_EIR_irequipment();
                        value.setEquipmentid(eId);
                        value.setIncidentid(aIncident.getLocalId());
                        Helper_UP_EIR_irequipment.Save(context, value);
                    }

                    // Refreshes the on-screen list before closing, so a new link shows at once.
                    setEqUploadList();

                    dialog.dismiss();
                }
            }
        });

        EditText myFilter = (EditText) dialog.findViewById(R.id.filter_text);

        // Returning false leaves every key to the EditText's normal handling.
        myFilter.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        myFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // Empty text restores the full list. Any other text goes unchanged to
                // filterQueryNoDecomnmissioned. Each change installs a new adapter.
                String st = s.toString();
                if (st.equalsIgnoreCase("")) {
                    ArrayList<EquipmentList> itemlist = Helper_EquipmentListRealm.getProjectNoDecomnmissioned(context, aIncident.getProjectid(), true);
                    gridView.setAdapter(new EquipmentSpinner(context, itemlist));
                } else {
                    ArrayList<EquipmentList> itemlist = Helper_EquipmentListRealm.filterQueryNoDecomnmissioned(context, aIncident.getProjectid(), st);
                    gridView.setAdapter(new EquipmentSpinner(context, itemlist));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        // Does not show the dialog while the activity is finishing, so no window is added for an
        // activity that is closing.
        if (!context.isFinishing())
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }

    }

    /**
     * Reads all equipment links stored under the incident's local id, so aIncident must be
     * non-null. The list's touch handling is set up again on every call.
     */
    private void setEqUploadList() {
        final ArrayList<UP_EIR_irequipment> aList = Helper_UP_EIR_irequipment.getAll(context, aIncident.getLocalId());
        // When no links are found, the list is hidden and eq_damageAdapterUpload keeps its
        // previous adapter.
        if (aList != null && aList.size() > 0) {
            listDamageEq.setVisibility(View.VISIBLE);
            eq_damageAdapterUpload = new UP_eq_damageAdapter(context, R.layout.edit_eq_item, aList, EquipmentOrPropertyDemage.this);
            // Assign adapter to ListView
            listDamageEq.setAdapter(eq_damageAdapterUpload);
        } else
            listDamageEq.setVisibility(View.GONE);

        // Each call replaces the previous listener. A press stops the parent from intercepting
        // touches until release, so the nested list can scroll by itself.
        listDamageEq.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Because returning true consumes the event, the usual call to onTouchEvent would
                // not happen, so it is made here by hand to keep the list's own scrolling and
                // clicks working.
                v.onTouchEvent(event);
                return true;
            }
        });

    }
}
