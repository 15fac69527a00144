/*
 * Builds the environmental section of an incident. This is a list of environmental-type entries
 * plus four free-text fields (material, quantity, area, description) held in one
 * environmental-details record. onCreateView loads the incident from "iid" and fetches or creates
 * its details record. It then either shows the stored type entries or starts CreateList, which
 * seeds one entry per active setup type on a background thread and then fills the list. The host
 * activity must implement updateTitle, which onAttach checks and which receives the title of the
 * section given by "section_name". Field edits are written straight back with Update on the UI
 * thread.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.UP_EnvironmentalAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupEnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_EnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_enviromentalDetails;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupEnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_EnvironmentalDetails;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_EnvironmentalType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.ListUtils;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class EnviromentalTest extends BaseFragment {


    ListView enTypes;
    UP_IR_Incident aIncident;
    /**
     * The incident's stored type entries; setEnvironmentalyAdapter reloads this list from storage
     * each time it runs.
     */
    ArrayList<UP_IR_EnvironmentalType> envTypes = null;
    /**
     * Reused as a working object by CreateList for each entry it saves, so after seeding it holds
     * the last entry created.
     */
    UP_IR_EnvironmentalType envType = null;
    UP_EnvironmentalAdapter mAdapterDetails;
    /**
     * Filled by CreateList on its background thread.
     */
    ArrayList<IR_SetupEnviromentalType> types;
    /**
     * Set in onAttach, which runs before onCreateView, so it is not null when the title is set
     * below.
     */
    updateTitle tCallback;
    private Activity context;
    ConnectionState cState;
    UP_IR_EnvironmentalDetails enDetails;
    /**
     * An int key passed to Helper_IR_Section.getId; it is 0 when the argument is missing.
     */
    int sectionName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);

        View myView = inflater.inflate(R.layout.ir_enviromental_list, parent, false);
        enTypes = (ListView) myView.findViewById(R.id.list_environmental);

        Bundle bundle = this.getArguments();
        // A missing "iid" gives 0. Then nothing is loaded, the list gets no adapter and enDetails
        // stays null, so the fields are neither prefilled nor saved.
        int iid = bundle.getInt("iid", 0);
        sectionName = bundle.getInt("section_name", 0);

        if (iid > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, iid);
            if (aIncident != null) {
                enDetails = Helper_UP_IR_enviromentalDetails.getDetails(context, aIncident.getLocalId());
                if (enDetails == null) {
                    enDetails = new UP_IR_EnvironmentalDetails();
                    // Save runs first to get the new row id, which is then copied into the object.
                    // The incident id is set only after that, so the first stored row does not
                    // have it until the Update call that follows. The long id is narrowed to int.
                    long id = Helper_UP_IR_enviromentalDetails.Save(context, enDetails);
                    enDetails.setLocalId((int) id);
                    enDetails.setIncidentid(aIncident.getLocalId());
                    Helper_UP_IR_enviromentalDetails.Update(context, enDetails);
                }
                envTypes = Helper_UP_IR_EnviromentalType.getAll(context, aIncident.getLocalId());
                // A null or empty list means the entries have not been seeded yet. CreateList runs
                // asynchronously, so the list stays empty until its onPostExecute fills it.
                if (envTypes == null || envTypes.size() == 0) {
                    CreateList mTask = (CreateList) new CreateList(context).execute();

                } else {
                    setEnvironmentalyAdapter();
                }
            }
        }

        // The title is cleared first so that, when the section lookup returns null, the host shows
        // an empty title.
        tCallback.doTitle("");
        IR_Section aItem = Helper_IR_Section.getId(context, sectionName);
        if (aItem != null) {
            tCallback.doTitle(aItem.getName());
        }
        TextView title_material = (TextView) myView.findViewById(R.id.title_material);
        TextView title_qunatity = (TextView) myView.findViewById(R.id.title_quantity);
        TextView title_description = (TextView) myView.findViewById(R.id.title_description);
        TextView title_area = (TextView) myView.findViewById(R.id.title_area);

        // All four headers use the dark colour; a colour string that cannot be parsed makes
        // parseColor throw IllegalArgumentException here.
        title_material.setTextColor(Color.parseColor(cState.getColour_dark()));
        title_qunatity.setTextColor(Color.parseColor(cState.getColour_dark()));
        title_description.setTextColor(Color.parseColor(cState.getColour_dark()));
        title_area.setTextColor(Color.parseColor(cState.getColour_dark()));

        TextView text_Intro = (TextView) myView.findViewById(R.id.text_intro);
        // ScrollingMovementMethod lets a long intro scroll inside the TextView's own bounds.
        text_Intro.setMovementMethod(new ScrollingMovementMethod());
        String intro = Helper_FlexOption.getID(context, "IR_intro_EnvironmentalType");

        // When no option is stored under this key, the intro view is hidden completely instead of
        // being shown empty.
        if (intro != null) {
            text_Intro.setText(intro);
        } else {
            text_Intro.setVisibility(View.GONE);
        }


        final EditText eMaterial = (EditText) myView.findViewById(R.id.edit_material);
        final EditText eQuanity = (EditText) myView.findViewById(R.id.edit_quantity);
        final EditText eDesc = (EditText) myView.findViewById(R.id.edit_description);
        final EditText eArea = (EditText) myView.findViewById(R.id.edit_area);

        GradientDrawable sdSelected = new GradientDrawable();
        sdSelected.setCornerRadius(12);
        sdSelected.setColor(Color.parseColor(cState.getColour_light()));

        // Each field is prefilled before its watcher is added, so prefilling does not write
        // anything back.
        if (enDetails != null && enDetails.getChemical() != null && !enDetails.getChemical().equalsIgnoreCase("")) {
            eMaterial.setText(enDetails.getChemical());
        }
        // While a finger is down, the parent is kept from taking the touch, so the field can
        // scroll its own text. Returning false leaves normal EditText handling in place.
        eMaterial.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.edit_material) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // Let the parent scroll again once the touch ends

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        eMaterial.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text is skipped, so clearing a field keeps its last
                // non-blank value. The Update call runs on the UI thread for every change.
                if (enDetails != null && !eMaterial.getText().toString().trim().equalsIgnoreCase("")) {
                    enDetails.setChemical(eMaterial.getText().toString().trim());
                    Helper_UP_IR_enviromentalDetails.Update(context, enDetails);
                }
            }
        });
        if (enDetails != null && enDetails.getQuantity() != null && !enDetails.getQuantity().equalsIgnoreCase("")) {
            eQuanity.setText(enDetails.getQuantity());
        }
        eQuanity.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.edit_quantity) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // Let the parent scroll again once the touch ends

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        eQuanity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Quantity is kept as trimmed free text and is not checked as a number; for
                // example, "12 kg" is stored exactly as typed.
                if (enDetails != null && !eQuanity.getText().toString().trim().equalsIgnoreCase("")) {
                    enDetails.setQuantity(eQuanity.getText().toString().trim());
                    Helper_UP_IR_enviromentalDetails.Update(context, enDetails);
                }
            }
        });
        if (enDetails != null && enDetails.getArea() != null && !enDetails.getArea().equalsIgnoreCase("")) {
            eArea.setText(enDetails.getArea());
        }
        eArea.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.edit_area) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // Let the parent scroll again once the touch ends

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        eArea.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Area follows the same rule as the other fields: trimmed and non-blank only.
                if (enDetails != null && !eArea.getText().toString().trim().equalsIgnoreCase("")) {
                    enDetails.setArea(eArea.getText().toString().trim());
                    Helper_UP_IR_enviromentalDetails.Update(context, enDetails);
                }
            }
        });
        if (enDetails != null && enDetails.getDescription() != null && !enDetails.getDescription().equalsIgnoreCase("")) {
            eDesc.setText(enDetails.getDescription());
        }
        eDesc.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.edit_description) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // Let the parent scroll again once the touch ends

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        eDesc.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Description uses the same rule and saves the whole record, including the other
                // three fields as they currently stand.
                if (enDetails != null && !eDesc.getText().toString().trim().equalsIgnoreCase("")) {
                    enDetails.setDescription(eDesc.getText().toString().trim());
                    Helper_UP_IR_enviromentalDetails.Update(context, enDetails);
                }
            }
        });

        return myView;
    }

    /**
     * Reloads from storage instead of using the field's current value, so it also picks up rows
     * saved by CreateList. If there are still no entries, for example because no setup type is
     * active, no adapter is set. After setting the adapter, it resizes the list with
     * ListUtils.setDynamicHeight.
     */
    public void setEnvironmentalyAdapter() {
        envTypes = Helper_UP_IR_EnviromentalType.getAll(context, aIncident.getLocalId());
        if (envTypes != null && envTypes.size() > 0) {
            mAdapterDetails = new UP_EnvironmentalAdapter(context, R.layout.ir_lists_item, envTypes);
            enTypes.setAdapter(mAdapterDetails);
            ListUtils.setDynamicHeight(enTypes);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement updateTitle. If it does not, a ClassCastException is
        // thrown during attach, before any view is created.
        try {
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }


    // Creates one environmental type entry per active setup type for the incident
    private class CreateList extends AsyncTask<Void, Void, Void> {
        Context context;

        /**
         * Takes the activity context for the storage helpers. It uses the fragment's aIncident,
         * which is not null because this task starts only inside that check.
         */
        CreateList(Context context) {
            this.context = context;

        }


        @Override
        protected Void doInBackground(Void... params) {
            // This writes the fragment fields types and envType from the background thread.
            types = Helper_IR_SetupEnviromentalType.getAllActive(context);
            if (types != null && types.size() > 0) {
                // Each active setup type gets exactly one saved entry, linked by the incident's
                // local id and the setup type's id; for example, three active types give three
                // rows. Nothing is saved when there are no active types.
                for (IR_SetupEnviromentalType type : types) {
                    envType = new UP_IR_EnvironmentalType();
                    envType.setIncidentid(aIncident.getLocalId());
                    envType.setTypeid(type.getReportenvironmentaltypeId());
                    Helper_UP_IR_EnviromentalType.Save(context, envType);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so the ListView adapter can safely be set here after seeding
            // has finished.
            setEnvironmentalyAdapter();
            super.onPostExecute(result);
        }

    }

    /**
     * The host's title callback: it is called with "" first and then with the section name when
     * one is found.
     */
    public interface updateTitle {
        public void doTitle(String title);
    }
}
