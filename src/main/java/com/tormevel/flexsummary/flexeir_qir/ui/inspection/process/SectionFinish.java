/*
 * Final step of an incident report. The fragment loads the incident named by the "iid" argument,
 * checks it on a background task and lets the user submit it. ValidateIncident reads per-module
 * option values, compares them with the incident's selected sections and stored answers, and
 * returns a code. Its onPostExecute turns that code into a message and, for most codes, passes
 * sectionIdToReturn to the host activity so it can reopen that section. SubmitIncident derives the
 * risk rating, stamps the completion time, marks the incident submitted, saves it, broadcasts a
 * push request to Receiver_SyncZipItem and finishes the activity. The host activity must implement
 * both ProcessAction and updateTitle; onAttach casts it to both before onCreateView uses them.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_CorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_PPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_customlist;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_sub_classification;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupCustomListsJoined;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Levels;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fragment reaches its host activity only through the two callback interfaces cast in
 * onAttach, and closes the screen by finishing that activity after a submit.
 */
public class SectionFinish extends BaseFragment {

    Session session;
    ConnectionState connectionState;
    /**
     * Set in onAttach. It receives either the id of the section to reopen or, for codes not listed
     * in the switch, the result code itself.
     */
    ProcessAction processCallback;
    /**
     * Set in onAttach. onCreateView calls it before doing anything else, so it relies on onAttach
     * having run first, which the fragment lifecycle provides.
     */
    updateTitle titleCallback;
    private Activity context;
    int incidentId;
    /**
     * Loaded in onCreateView. It stays null when the "iid" argument is missing or not positive,
     * and is then passed as null to both background tasks.
     */
    UP_EIR_Incident incident;
    /**
     * Id of the section ValidateIncident examined most recently. Each check writes it before it
     * can return, so after a failed check it names that check's section. A check whose section
     * lookup returns null leaves the earlier value in place.
     */
    long sectionIdToReturn;

    /**
     * Implemented by the host activity to move to the section with the given id.
     */
    public interface ProcessAction {
        void processAction(long id);
    }

    /**
     * Implemented by the host activity to show the screen title.
     */
    public interface updateTitle {
        void doTitle(String title);
    }

    /**
     * ValidateIncident.doInBackground reads these option values and its onPostExecute later uses
     * them to choose message wording. AsyncTask runs onPostExecute after doInBackground completes,
     * so the UI thread sees the values written on the worker thread. They are empty until
     * validation runs, and null where Helper_FlexOption.getID returns null.
     */
    String incidentdate = "";
    String incType = "";
    String subActs = "";
    String subConditions = "";
    String bodyParts = "";
    String injType = "";
    String ppe = "";
    String systemRootCauses = "";
    String correctiveActions = "";
    String env = "";
    String vehicleImpacts = "";
    String extraDets = "";
    String locDescription = "";
    String incDescription = "";
    String medTreatment = "";
    String prevActions = "";
    String riskRatingId = "";

    String personalRootCauses = "";
    String subclass = "";
    /**
     * Option value of the CustomSingle section checked last, used to word the A_CUSTOM_SINGLE
     * message.
     */
    String single = "";
    /**
     * Option value of whichever CustomDouble part, a or b, was read last. Both parts write here,
     * so if part a passes and part b fails, the A_CUSTOM_DOUBLE message is worded from part b's
     * value.
     */
    String double1a = "";
    String docs = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity serves for the persisted-state lookups and as the Context handed to both
        // background tasks. SubmitIncident later casts it back to Activity to finish it.
        context = getActivity();
        session = util_Persist.retrieveSession(context);
        connectionState = util_Persist.retrieveConnectionState(context);

        // Requires the fragment to have been given arguments. The id defaults to 0, and only a
        // positive id triggers a load, so 0 or a negative id leaves incident null.
        int incidentId = getArguments().getInt("iid", 0);
        if (incidentId > 0) {
            incident = Helper_UP_EIR_Incident.getIncident(context, incidentId);
        }
        // The title goes to the host first; titleCallback was assigned in onAttach.
        titleCallback.doTitle(getString(R.string.PX_finish));
        // Validation starts as soon as the view is created, on a worker thread, while the layout
        // is still being built. Its outcome reaches the host only through processCallback; the
        // submit button below starts its own task independently.
        new ValidateIncident(context, incident).execute();
        View v = inflater.inflate(R.layout.audit_finish, container, false);
        TextView finish = (TextView) v.findViewById(R.id.finish);
        LinearLayout submitWrapper = (LinearLayout) v.findViewById(R.id.submit_wrapper);

        TextView status = (TextView) v.findViewById(R.id.text_completed);
        // Status text and icon take the dark colour of the stored connection state.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would stop the view from being built.
        status.setTextColor(Color.parseColor(connectionState.getColour_dark()));

        ImageView imageStatus = (ImageView) v.findViewById(R.id.imageStatus);
        imageStatus.setColorFilter(Color.parseColor(connectionState.getColour_dark()));

        // Rounded background for the submit area with a 12-pixel corner radius. It is filled with
        // the light colour below and only then attached to submitWrapper.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(12);

        ((TextView) v.findViewById(R.id.push_info)).setTextColor(Color.parseColor(connectionState.getColour_light()));
        // The info text and the submit background share the light colour, and the finish label
        // uses the dark colour, so the submit area follows the connection state's palette.
        gd.setColor(Color.parseColor(connectionState.getColour_light()));
        finish.setTextColor(Color.parseColor(connectionState.getColour_dark()));


        submitWrapper.setBackground(gd);

        submitWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The first tap starts the submit and disables further taps.
                view.setEnabled(false);
                // The submit task gets the incident loaded above, which may be null. In that case
                // SubmitIncident saves nothing but still finishes the activity.
                new SubmitIncident(context, incident).execute();
            }
        });
        // The root view stays enabled; the guard against repeated taps sits on submitWrapper
        // alone.
        v.setEnabled(true);
        return v;
    }

    /**
     * Finalises the incident on a worker thread, then, on the UI thread, requests a push and
     * closes the screen. doInBackground returns SUCCESS or FAIL, but onPostExecute branches on
     * tIncident being null rather than on that string.
     */
    private class SubmitIncident extends AsyncTask<String, Void, String> {
        Context context;
        UP_EIR_Incident tIncident;

        SubmitIncident(Context c, UP_EIR_Incident t) {
            this.context = c;
            this.tIncident = t;
        }

        @Override
        protected String doInBackground(String... strings) {
            if (tIncident != null) {
                // getRc and getRl hold risk level ids at this point. Each id is looked up to
                // obtain the level's numeric value.
                RR_Levels RC = Helper_RiskLevels.getItem(context, tIncident.getRc());
                RR_Levels RL = Helper_RiskLevels.getItem(context, tIncident.getRl());

                // Only when both levels exist and both values are positive are rc and rl replaced
                // by their values and rr set to their product; values 3 and 4, for example, give
                // rr 12. Otherwise rc, rl and rr are saved unchanged, so rr keeps whatever it held
                // before.
                if (RC != null && RL != null && RC.getValue() > 0 && RL.getValue() > 0) {
                    tIncident.setRc(RC.getValue());
                    tIncident.setRl(RL.getValue());
                    tIncident.setRr(RC.getValue() * RL.getValue());
                    Log.i("RESULT", "set rr");
                } else {
                    Log.i("RESULT", "set rr null");
                }
                Long epoch = System.currentTimeMillis();
                // Completion time in whole seconds since the epoch. Integer division by 1000 drops
                // the remainder, so 5,999 ms becomes 5, and the result is then cast to int.
                int completeddate = (int) (epoch / 1000);
                tIncident.setCompleteddate(completeddate);
                // The submitted flag and the date are set on the in-memory object and persisted by
                // the Update call below.
                tIncident.setSubmitted(1);

                // The save runs on the worker thread, so the broadcast in onPostExecute is sent
                // only after it has returned.
                Helper_UP_EIR_Incident.Update(context, tIncident);
                return "SUCCESS";
            } else {
                // No incident was loaded, so nothing is saved and no push is requested.
                return "FAIL";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The push request is sent only for a loaded incident, as an explicit broadcast to
            // Receiver_SyncZipItem carrying a fixed action and a syncTYPE extra chosen from the
            // module.
            if (tIncident != null) {
                Intent it = new Intent(new Intent(context, Receiver_SyncZipItem.class));
                it.setAction("com.tormevel.flexmanager.pushItem");
                // Module "EIR" in any letter case gives EIR_Incident; every other module value
                // gives QIR_Incident.
                if (tIncident.getModule().equalsIgnoreCase("EIR"))
                    it.putExtra("syncTYPE", "EIR_Incident");
                else
                    it.putExtra("syncTYPE", "QIR_Incident");


                context.sendBroadcast(it);
            }

            // The queued toast appears only while the fragment is still attached. The activity is
            // finished afterwards in every case, FAIL included.
            if (isAdded()) {
                Toast.makeText(context, context.getResources().getString(R.string.PX_data_queued_to_server) , Toast.LENGTH_SHORT).show();
            }
            ((Activity) context).finish();

        }
    }

    /**
     * Checks run in a fixed order: location, description, corrective actions, PPE, risk matrix,
     * sub-classification, then custom lists in section order. The first failure returns its code,
     * so later checks are skipped. The result is 8888 when every check passes, or 0 if anything
     * throws.
     */
    private class ValidateIncident extends AsyncTask<Void, Void, Integer> {
        Context context;
        UP_EIR_Incident aIncident;

        ValidateIncident(Context c, UP_EIR_Incident a) {
            this.context = c;
            this.aIncident = a;
        }

        @Override
        public Integer doInBackground(Void... v) {
            try {
                // Each option key is the incident's module followed by a fixed suffix; module EIR,
                // for example, gives "EIR_MAND_DB_IR_reportppe". A null incident makes getModule
                // throw, and the catch turns that into 0.
                incType = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportincidenttype");
                subActs = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportsubacts");
                subConditions = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportsubconditions");
                bodyParts = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportbodypart");
                injType = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportinjuries");
                ppe = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportppe");
                systemRootCauses = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportsystemfactors");
                correctiveActions = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportcorrectiveaction");
                env = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportenvironmentaltype");
                vehicleImpacts = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportvehicleimpact");
                extraDets = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportextradetails");

                // The location, description, risk and sub-classification values read here each
                // gate a check below. Values with no matching check below are still read, so
                // onPostExecute can word its messages from them.
                locDescription = Helper_FlexOption.getID(context, aIncident.getModule() + "_MANDATA_locationdescription");
                incDescription = Helper_FlexOption.getID(context, aIncident.getModule() + "_MANDATA_incidentdescription");
                medTreatment = Helper_FlexOption.getID(context, aIncident.getModule() + "_MANDATA_medicaltreatement");
                prevActions = Helper_FlexOption.getID(context, aIncident.getModule() + "_MANDATA_preventativeactions");
                riskRatingId = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportriskassessments");
                personalRootCauses = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportpersonalfactors");
                subclass = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportsubclassification");
                docs = Helper_FlexOption.getID(context, aIncident.getModule() + "_MAND_DB_IR_reportrequireddocuments");

                // Ids of the sections selected for this incident, as strings. Each check below
                // applies only when its section's id is among them.
                String currentSelectedSections[] = Helper_UP_EIR_Section.getSectionsIds(context, aIncident.getLocalId());

                // A null or "0" value skips this check. Any other value makes the work location
                // required whenever the IncidentDetails section is selected.
                if (locDescription != null && !locDescription.equalsIgnoreCase("0")) {
                    EIR_Section ss = Helper_EIR_Section.getName(context, "IncidentDetails", aIncident.getModule());
                    boolean nLDMandatoryExtraDetailsAnswers = false;
                    if (ss != null) {
                        // The numeric section id is concatenated to a string so it can match the
                        // string ids returned by getSectionsIds.
                        nLDMandatoryExtraDetailsAnswers = useList(currentSelectedSections, "" + ss.getIncidentsectionId());
                        sectionIdToReturn = ss.getIncidentsectionId();
                    }

                    if (nLDMandatoryExtraDetailsAnswers) {
                        // An empty work location fails the check. A null work location would throw
                        // instead and end validation with 0.
                        if (aIncident.getWorklocation().equalsIgnoreCase("")) {
                            return ActionConstants.A_INCIDENT_DETAILS_LOCATION;
                        }
                    }
                }

                // Same rule as the location check, applied to the incident description in the
                // IncidentDescription section.
                if (incDescription != null && !incDescription.equalsIgnoreCase("0")) {
                    EIR_Section ss = Helper_EIR_Section.getName(context, "IncidentDescription", aIncident.getModule());
                    boolean nIDMandatoryExtraDetailsAnswers = false;
                    if (ss != null) {
                        nIDMandatoryExtraDetailsAnswers = useList(currentSelectedSections, "" + ss.getIncidentsectionId());
                        sectionIdToReturn = ss.getIncidentsectionId();
                    }

                    if (nIDMandatoryExtraDetailsAnswers) {
                        if (aIncident.getDescription().equalsIgnoreCase("")) {
                            return ActionConstants.A_INCIDENT_DESCRIPTION;
                        }
                    }
                }

                // Corrective actions, PPE and sub-classification share one pattern. The setup
                // options load only when the section is selected, and the check passes when there
                // are none. Otherwise "101" calls hasnAnswers, "102" calls hasAllAnswers, and any
                // other non-"0" value passes.
                if (correctiveActions != null && !correctiveActions.equalsIgnoreCase("0")) {
                    EIR_Section ss = Helper_EIR_Section.getName(context, "AreasForCorrectiveAction", aIncident.getModule());
                    boolean hasMandatoryExtraDetailsAnswers = false;
                    if (ss != null) {
                        hasMandatoryExtraDetailsAnswers = useList(currentSelectedSections, "" + ss.getIncidentsectionId());
                        sectionIdToReturn = ss.getIncidentsectionId();
                    }

                    ArrayList<EIR_SetupCorrectiveActions> options = null;
                    // When the section is not selected, options stays null and the check passes.
                    if (hasMandatoryExtraDetailsAnswers)
                        options = Helper_EIR_SetupCorrectiveActions.getAll(context, aIncident.getModule());

                    boolean hasExtraDetailsAnswers = false;
                    if (options != null && options.size() > 0) {
                        if (correctiveActions.equalsIgnoreCase("101")) {
                            if (Helper_UP_EIR_CorrectiveActions.hasnAnswers(context, aIncident.getLocalId())) {
                                hasExtraDetailsAnswers = true;
                            }
                        } else if (correctiveActions.equalsIgnoreCase("102")) {
                            if (Helper_UP_EIR_CorrectiveActions.hasAllAnswers(context, aIncident.getLocalId())) {
                                hasExtraDetailsAnswers = true;
                            }
                        } else {
                            hasExtraDetailsAnswers = true;
                        }
                    } else {
                        // No setup options for the module, or the section is not selected: there
                        // is nothing to answer, so the check passes.
                        hasExtraDetailsAnswers = true;
                    }
                    if (!hasExtraDetailsAnswers) {
                        return ActionConstants.A_AREAS_FOR_CORRECTIVE_ACTION;
                    }
                }

                // PPE options come from getAllPPE, which takes no module, unlike the
                // corrective-action list above.
                if (ppe != null && !ppe.equalsIgnoreCase("0")) {
                    EIR_Section ss = Helper_EIR_Section.getName(context, "PPE", aIncident.getModule());
                    boolean hasPpeAnswers = false;
                    if (ss != null) {
                        hasPpeAnswers = useList(currentSelectedSections, "" + ss.getIncidentsectionId());
                        sectionIdToReturn = ss.getIncidentsectionId();
                    }

                    ArrayList<EIR_SetupPPE> options = null;
                    if (hasPpeAnswers)
                        options = Helper_EIR_SetupPPE.getAllPPE(context);

                    boolean hasExtraDetailsAnswers = false;
                    if (options != null && options.size() > 0) {
                        if (ppe.equalsIgnoreCase("101")) {
                            if (Helper_UP_EIR_PPE.hasnAnswers(context, aIncident.getLocalId())) {
                                hasExtraDetailsAnswers = true;
                            }
                        } else if (ppe.equalsIgnoreCase("102")) {
                            if (Helper_UP_EIR_PPE.hasAllAnswers(context, aIncident.getLocalId())) {
                                hasExtraDetailsAnswers = true;
                            }
                        } else {
                            hasExtraDetailsAnswers = true;
                        }
                    } else {
                        hasExtraDetailsAnswers = true;
                    }
                    if (!hasExtraDetailsAnswers) {
                        return ActionConstants.A_PPE;
                    }
                }

                // The risk matrix fails when its section is selected and the stored rr is still 0.
                if (riskRatingId != null && !riskRatingId.equalsIgnoreCase("0")) {
                    EIR_Section ss = Helper_EIR_Section.getName(context, "RiskMatrix", aIncident.getModule());
                    boolean hasriskRatingId = false;
                    if (ss != null) {
                        hasriskRatingId = useList(currentSelectedSections, "" + ss.getIncidentsectionId());
                        sectionIdToReturn = ss.getIncidentsectionId();
                    }

                    if (hasriskRatingId) {
                        if (aIncident.getRr() == 0) {
                            //a compulsory field was not filled out by the user
                            return ActionConstants.A_RISK_MATRIX;
                        }
                    }
                }


                // Sub-classification options are looked up by the incident's type id rather than
                // by its module.
                if(subclass != null && !subclass.equalsIgnoreCase("0")){

                    EIR_Section ss = Helper_EIR_Section.getName(context,"SubClassification",aIncident.getModule());
                    boolean hasSubclassAnswers = false;
                    if(ss != null) {
                        hasSubclassAnswers = useList(currentSelectedSections, "" + ss.getIncidentsectionId());
                        sectionIdToReturn = ss.getIncidentsectionId();
                    }

                    ArrayList<EIR_SetupSubClassification> options = null;
                    if(hasSubclassAnswers)
                        options = Helper_EIR_SetupSubClassification.getAll(context, aIncident.getTypeid());

                    boolean hasExtraDetailsAnswers = false;
                    if (options != null && options.size() > 0) {
                        if (subclass.equalsIgnoreCase("101")) {
                            if (Helper_UP_EIR_sub_classification.hasnAnswers(context, aIncident.getLocalId()))
                                hasExtraDetailsAnswers = true;
                        } else if (subclass.equalsIgnoreCase("102")) {
                            if (Helper_UP_EIR_sub_classification.hasAllAnswers(context, aIncident.getLocalId()))
                                hasExtraDetailsAnswers = true;
                        } else {
                            hasExtraDetailsAnswers = true;
                        }
                    } else {
                        hasExtraDetailsAnswers = true;
                    }
                    if (!hasExtraDetailsAnswers) {
                        return ActionConstants.A_SUBCLASIFFICATION;
                    }
                }

                // Custom lists are checked per selected section, in the order getSectionsIds
                // returned them. A non-numeric id makes parseInt throw, which ends validation with
                // 0.
                for (String s : currentSelectedSections) {

                    EIR_Section ss = Helper_EIR_Section.getId(context, Integer.parseInt(s));
                    if (ss != null) {
                        // A section whose unique name starts with CustomSingle has its own option
                        // key; module EIR and unique name CustomSingle2 give
                        // "EIR_MAND_listCustomSingle2".
                        if (ss.getUnique().startsWith("CustomSingle")) {

                            String option_single = ss.getUnique();
                            String CustomSingle = aIncident.getModule() + "_MAND_list" + option_single;
                            single = Helper_FlexOption.getID(context, CustomSingle);

                            // sectionIdToReturn is set only when the option is active, so a
                            // skipped list leaves the previous section id in place.
                            if(single != null &&  !single.equalsIgnoreCase("0") ) {
                                sectionIdToReturn = ss.getIncidentsectionId();
                                // Answers are checked per list type. Here "102" calls
                                // hasnAllAnswers, and an empty or null option list passes.
                                ArrayList<EIR_SetupCustomListsJoined> ssCustomSingle = Helper_EIR_SetupCustomListJoined.getAllForType(context,option_single, aIncident.getModule());
                                boolean hasListOption = false;
                                if (ssCustomSingle != null && ssCustomSingle.size() > 0) {
                                    if (single.equalsIgnoreCase("101")) {
                                        if (Helper_UP_EIR_customlist.hasnAnswers(context, aIncident.getLocalId(), option_single)) {
                                            hasListOption = true;
                                        }
                                    } else if (single.equalsIgnoreCase("102")) {
                                        if (Helper_UP_EIR_customlist.hasnAllAnswers(context, aIncident.getLocalId(), option_single)) {
                                            hasListOption = true;
                                        }
                                    } else {
                                        hasListOption = true;
                                    }
                                } else {
                                    hasListOption = true;

                                }
                                if (!hasListOption) {
                                    return ActionConstants.A_CUSTOM_SINGLE;
                                }
                            }
                        }

                        // A CustomDouble section holds two lists, checked in turn under the unique
                        // name plus "a" and plus "b", each with its own option key; CustomDouble1
                        // gives keys ending in "CustomDouble1a" and "CustomDouble1b". A failure in
                        // either part returns the same A_CUSTOM_DOUBLE code.
                        if (ss.getUnique().startsWith("CustomDouble")) {
                            String option_double = ss.getUnique();
                            String option_double1a = option_double + "a";
                            String CustomDouble1a = aIncident.getModule() + "_MAND_list" + option_double1a;
                            double1a = Helper_FlexOption.getID(context, CustomDouble1a);


                            if(double1a != null && !double1a.equalsIgnoreCase("0") ) {

                                sectionIdToReturn = ss.getIncidentsectionId();
                                ArrayList<EIR_SetupCustomListsJoined> ssCustomDouble = Helper_EIR_SetupCustomListJoined.getAllForType(context,option_double1a, aIncident.getModule());
                                boolean hasListOption = false;
                                if (ssCustomDouble != null && ssCustomDouble.size() > 0) {

                                    if (double1a.equalsIgnoreCase("101")) {
                                        if (Helper_UP_EIR_customlist.hasnAnswers(context, aIncident.getLocalId(), option_double1a)) {
                                            hasListOption = true;
                                        }
                                    } else if (double1a.equalsIgnoreCase("102")) {
                                        if (Helper_UP_EIR_customlist.hasnAllAnswers(context, aIncident.getLocalId(), option_double1a)) {
                                            hasListOption = true;
                                        }
                                    } else {
                                        hasListOption = true;
                                    }
                                } else {
                                    hasListOption = true;
                                }
                                if (!hasListOption) {
                                    return ActionConstants.A_CUSTOM_DOUBLE;
                                }
                            }

                            String option_double1b = option_double + "b";
                            String CustomDouble1b = aIncident.getModule() + "_MAND_list" + option_double1b;
                            // Part b's option value is also written into double1a, replacing part
                            // a's value.
                            double1a = Helper_FlexOption.getID(context, CustomDouble1b);

                            if(double1a != null && !double1a.equalsIgnoreCase("0") ) {
                                sectionIdToReturn = ss.getIncidentsectionId();
                                ArrayList<EIR_SetupCustomListsJoined> ssCustomDouble = Helper_EIR_SetupCustomListJoined.getAllForType(context,option_double1b, aIncident.getModule());
                                boolean hasListOption = false;
                                if (ssCustomDouble != null && ssCustomDouble.size() > 0) {

                                    if (double1a.equalsIgnoreCase("101")) {
                                        if (Helper_UP_EIR_customlist.hasnAnswers(context, aIncident.getLocalId(), option_double1b)) {
                                            hasListOption = true;
                                        }
                                    } else if (double1a.equalsIgnoreCase("102")) {
                                        if (Helper_UP_EIR_customlist.hasnAllAnswers(context, aIncident.getLocalId(), option_double1b)) {
                                            hasListOption = true;
                                        }
                                    } else {
                                        hasListOption = true;
                                    }
                                } else {
                                    hasListOption = true;
                                }

                                if (!hasListOption) {
                                    return ActionConstants.A_CUSTOM_DOUBLE;
                                }
                            }
                        }
                    }

                }


                // Reached only when no check returned early.
                return 8888;
            } catch (Exception e) {
                // Any exception, such as one from a null incident or an unparsable section id,
                // ends validation with 0. onPostExecute sends that code to its default branch.
                return 0;


            }

        }

        @Override
        protected void onPostExecute(Integer error) {

            // The case labels are ActionConstants codes. Most cases show a message and send the
            // host to sectionIdToReturn. Where two wordings exist, the choice follows whether the
            // option value read in doInBackground is "101".
            switch (error) {
                case ActionConstants.A_NATURE_OF_INJURY:
                    if (injType != null && injType.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_injury_type_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_injury_types_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_BODY_PART:
                    // The body part message appears only when the option is neither "0" nor "100";
                    // the host is sent to the section either way.
                    if (bodyParts != null && !bodyParts.equalsIgnoreCase("0") && bodyParts != null && !bodyParts.equalsIgnoreCase("100")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_body_part_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();

                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_TYPE_OF_INCIDENT_OR_EVENT:

                    if (incType != null && incType.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_incident_type_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_incident_types_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    }

                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_INCIDENT_DESCRIPTION:
                    Toast.makeText(context, context.getResources().getString(R.string.PX_incident_description_required_before_submission), Toast.LENGTH_SHORT).show();
                    processCallback.processAction(sectionIdToReturn);
                    break;

                case ActionConstants.A_MEDICAL_TREATMENT:
                    Toast.makeText(context, context.getResources().getString(R.string.PX_medical_treatment_description_is_required_before_submission), Toast.LENGTH_SHORT).show();
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_ANALYSIS_OF_INCIDENT:
                    Toast.makeText(context, context.getResources().getString(R.string.PX_preventative_actions_required_before_submission), Toast.LENGTH_SHORT).show();
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_AREAS_FOR_CORRECTIVE_ACTION:
                    if (correctiveActions != null && correctiveActions.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_corrective_action_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_corrective_action_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_ENVIROMENTAL_TYPE:
                    if (env != null && env.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_environmental_type_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_environmental_types_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_VEHICLE_IMPACT:
                    // Vehicle impacts follow the same rule: a message only for values other than
                    // "0" and "100", and navigation always.
                    if (vehicleImpacts != null && !vehicleImpacts.equalsIgnoreCase("0")) {
                        if (vehicleImpacts != null && !vehicleImpacts.equalsIgnoreCase("100")) {
                            Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_vehicle_impact_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                        }
                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_PPE:
                    if (ppe != null && ppe.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_pPE_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_pPE_is_required_before_submission), Toast.LENGTH_SHORT).show();
                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_EXTRA_DETAILS:
                    if (extraDets != null && extraDets.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_extra_detail_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_extra_details_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;

                case ActionConstants.A_SUBCLASIFFICATION:
                    if(subclass != null && subclass.equalsIgnoreCase("101")){
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_sub_classification_required_before_submission), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_sub_classifications_required_before_submission), Toast.LENGTH_SHORT).show();
                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_CUSTOM_SINGLE:
                    if (single != null && single.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_custom_option_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_options_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_CUSTOM_DOUBLE:
                    if (double1a != null && double1a.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_custom_option_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_options_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;

                // This case and A_INCIDENT_DETAILS_DATE only show a message; neither calls
                // processCallback.
                case ActionConstants.A_PICTURE: //document not complete
                    Toast.makeText(context, context.getResources().getString(R.string.PX_documents_of_incident_are_required_before_submission), Toast.LENGTH_SHORT).show();

                    break;
                case 8888: // validation passed
                    break;
                case ActionConstants.A_BASIC_ROOT_CAUSES_PERSONAL:
                    if (personalRootCauses != null && personalRootCauses.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_personal_factor_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_personal_factors_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_BASIC_ROOT_CAUSES_SYSTEM:
                    if (systemRootCauses != null && systemRootCauses.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_system_factor_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_system_factors_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_IMMEDIATEORDIRECT_CAUSES_ACTIONS:
                    if (subActs != null && subActs.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_action_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_actions_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    }

                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_IMMEDIATEORDIRECT_CAUSES_CONDITIONS:
                    if (subConditions != null && subConditions.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_at_least_one_condition_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_all_conditions_must_be_selected_before_submission), Toast.LENGTH_SHORT).show();
                    }
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_RISK_MATRIX:
                    Toast.makeText(context, context.getResources().getString(R.string.PX_risk_rating_required_before_submission), Toast.LENGTH_SHORT).show();
                    processCallback.processAction(sectionIdToReturn);
                    break;

                case ActionConstants.A_INCIDENT_DETAILS_LOCATION:
                    Toast.makeText(context, context.getResources().getString(R.string.PX_work_location_required_before_submission), Toast.LENGTH_SHORT).show();
                    processCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_INCIDENT_DETAILS_DATE:
                    Toast.makeText(context, context.getResources().getString(R.string.PX_date_of_incident_is_required_before_submission), Toast.LENGTH_SHORT).show();
                    break;
                // Codes not listed above, including 0 from a thrown exception, go to processAction
                // as if they were a section id.
                default:
                    processCallback.processAction(error);


                    break;

            }


            super.onPostExecute(error);
        }
    }

    /**
     * Returns true when targetValue equals one of the entries under String.equals, so matching is
     * case-sensitive. An empty array gives false, and a null array makes Arrays.asList throw
     * NullPointerException.
     */
    public static boolean useList(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }

    /**
     * Captures the host activity as both callbacks before onCreateView runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that lacks either interface fails the cast, and the ClassCastException is
        // rethrown with the activity's description prepended to the message.
        try {
            processCallback = (ProcessAction) activity;
            titleCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
