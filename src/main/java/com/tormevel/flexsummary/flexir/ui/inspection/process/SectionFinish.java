/*
 * Builds the last screen of an incident report, checks the stored incident against its mandatory
 * options and submits it. onCreateView loads the incident named by the "iid" argument, starts
 * ValidateIncident at once and makes the coloured submit panel start SubmitIncident.
 * ValidateIncident reads one option per area, tests the enabled areas in a fixed order against the
 * saved answers and stops at the first gap, storing option values and the failing section id in
 * fragment fields. Its onPostExecute turns the result into a toast and hands the section id to the
 * host through ProcessAction. SubmitIncident stamps completion data on the incident, saves it,
 * broadcasts a sync request and finishes the activity.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupBodypart;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupEnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupExtraInfo;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupIncidentType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupInjuryType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupPersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupStandardActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupSubstandardConditions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupSystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupVehicleImpact;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_BodyPart;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_CorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_EnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Injury;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_PPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_PersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_SubstandardActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_SubstandardConditions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_SystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Vehicl_impact;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_customlist;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_extradetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_incidenttype;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_medical;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_sub_classification;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupBodyPart;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupCustomListsJoined;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupEnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupExtraInformation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupIncidentType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupInjuryType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupPersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSubstandardActions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSubstandardConditions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupVehicleImpact;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Levels;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_bodypart;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_medical;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_vehicleimpact;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds state shared by the view and its two background tasks. The option fields and
 * sectionIdToReturn are written by ValidateIncident.doInBackground and read again in its
 * onPostExecute, while sess is read by SubmitIncident. onAttach must have run before onCreateView,
 * because onCreateView calls tCallback and ValidateIncident later calls nCallback without checking
 * either for null.
 */
public class SectionFinish extends BaseFragment {

    /**
     * Host activity, taken from getActivity() in onCreateView and handed to both tasks.
     * SubmitIncident casts its copy back to Activity so it can finish it, so this must stay the
     * activity object and not some other Context.
     */
    private Activity context;

    int iid;

    /**
     * Lets the host react to a failed check. ValidateIncident.onPostExecute passes the incident
     * section id of the first area that failed, or, in its default case, the raw result code.
     */
    public interface ProcessAction {
        void processAction(long nAction);
    }

    /**
     * Called once per onCreateView, with the finish title string, before the validation task is
     * started.
     */
    public interface updateTitle {
        void doTitle(String title);
    }

    /**
     * Both are assigned in onAttach from the same host activity and stay null until then.
     */
    ProcessAction nCallback;
    updateTitle tCallback;

    /**
     * Read from persisted storage in onCreateView; SubmitIncident uses its eid as the completing
     * user.
     */
    Session sess;
    /**
     * The incident being finished. It stays null when the "iid" argument is missing or not
     * positive. Both tasks receive this same reference, so values SubmitIncident sets on it can
     * also be seen through dIncident.
     */
    UP_IR_Incident dIncident;

    String incidentdate = "";
    /**
     * This field and the option fields after it receive mandatory option values in
     * ValidateIncident.doInBackground. In the checks, null or "0" turns an area off, "101" calls
     * the helper's hasnAnswers and "102" its hasAllAnswers. Any other non-zero value leaves a list
     * check passing, except for body parts and vehicle impact, which need at least one record for
     * any enabled value. onPostExecute reads these fields again to choose between the at-least-one
     * and the all message.
     */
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
    String rr = "";
    String personalRootCauses = "";
    String subclass = "";
    /**
     * Hold the option of the custom list last examined in the final loop. The loop returns right
     * after a failed check, so on A_CUSTOM_SINGLE or A_CUSTOM_DOUBLE they hold the failing list's
     * option. For a double list this is the option of whichever level, a or b, failed.
     */
    String single = "";
    String double1a = "";
    String docs = "";

    /**
     * Section id handed to nCallback. Each check block overwrites it as soon as its section is
     * found, even when the check then passes. After a full pass it therefore holds the last
     * section looked up. A check can only fail in a block that found its section, so on a failure
     * it names the failing section.
     */
    long sectionIdToReturn;

    /**
     * Supplies the dark and light colour strings that tint the view. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse, for example anything not in a form
     * such as "#RRGGBB", and that would make onCreateView throw.
     */
    ConnectionState cState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        context = getActivity();
        // Session and connection state are read again through util_Persist each time the view is
        // created, so they reflect what was last persisted.
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);

        // getArguments() must not be null, so the fragment has to be created with an arguments
        // Bundle. A missing "iid" key yields 0, which skips loading the incident.
        int incid = getArguments().getInt("iid", 0);

        // Only positive ids are looked up. With 0 or a negative id dIncident stays null:
        // SubmitIncident then returns "FAIL", and ValidateIncident throws at its first use of the
        // incident, which its catch turns into 8888.
        if (incid > 0)
            dIncident = Helper_UP_IR_Incident.getIncident(context, incid);

        // Needs tCallback from onAttach. The title is set before validation starts and before the
        // layout is inflated.
        tCallback.doTitle(getString(R.string.PX_finish));

        // Validation starts as soon as the fragment builds its view and runs off the main thread.
        // Its outcome arrives later in ValidateIncident.onPostExecute, which may call back into
        // the host.
        new ValidateIncident(context, dIncident).execute();

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.audit_finish, container, false);

        TextView finish = (TextView) rootView.findViewById(R.id.finish);
        LinearLayout iLayout = (LinearLayout) rootView.findViewById(R.id.submit_wrapper);

        TextView completes = (TextView) rootView.findViewById(R.id.text_completed);
        completes.setTextColor(Color.parseColor(cState.getColour_dark()));

        ImageView tick = (ImageView) rootView.findViewById(R.id.imageStatus);
        tick.setColorFilter(Color.parseColor(cState.getColour_dark()));

        GradientDrawable shape2 = new GradientDrawable();
        // Rounded background for the submit panel. setCornerRadius takes pixels, so the same value
        // of 12 looks smaller on denser screens.
        shape2.setCornerRadius(12);

        TextView pushInfo = (TextView) rootView.findViewById(R.id.push_info);
        pushInfo.setTextColor(Color.parseColor(cState.getColour_light()));

        // The push info text and the panel background use the light colour, while the completed
        // text, the tick and the finish label use the dark one, so the label stays readable on the
        // panel.
        shape2.setColor(Color.parseColor(cState.getColour_light()));
        finish.setTextColor(Color.parseColor(cState.getColour_dark()));
        iLayout.setBackground(shape2);

        iLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap starts a SubmitIncident on the incident loaded above and disables
                // further taps.
                v.setEnabled(false);
                // The task gets the dIncident reference as it was loaded above. With no incident
                // it returns "FAIL", but its onPostExecute still broadcasts the sync request and
                // finishes the activity.
                new SubmitIncident(context, dIncident).execute();
            }
        });

        rootView.setEnabled(true);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {

        // The base class is called first, as Android's fragment lifecycle requires of onAttach
        // overrides.
        super.onAttach(activity);

        // Both casts run on the same activity, so the host must implement both ProcessAction and
        // updateTitle. If either is missing, a new ClassCastException carrying the activity's
        // toString is thrown and the attachment fails.
        try {
            nCallback = (ProcessAction) activity;
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    // ===============================================================================
    // ============================= HELPER METHODS ==================================
    // ===============================================================================

    public static boolean useList(String[] myStringList, String str) {
        // Matches by String.equals, so the match is exact and case-sensitive: an id of 12 turned
        // into "12" matches only "12", not "012". A null array makes Arrays.asList throw
        // NullPointerException; inside ValidateIncident that is caught and ends validation with
        // 8888.
        return Arrays.asList(myStringList).contains(str);
    }

    /**
     * Marks the incident completed and queues it for upload. doInBackground sets the risk values
     * and completion fields and saves them through the upload helpers. onPostExecute then runs on
     * the main thread and does the same work whether the result is "SUCCESS" or "FAIL".
     */
    private class SubmitIncident extends AsyncTask<String, Void, String> {

        Context context;
        UP_IR_Incident tIncident;

        SubmitIncident(Context context, UP_IR_Incident tI) {
            this.context = context;
            this.tIncident = tI;
        }

        @Override
        protected String doInBackground(String... params) {

            if (tIncident != null) {

                // The incident's current rc and rl are used as keys into the risk level table and
                // fetched separately, and either lookup may return null.
                RR_Levels rclevel = Helper_RiskLevels.getItem(context, tIncident.getRc());
                RR_Levels likelevel = Helper_RiskLevels.getItem(context, tIncident.getRl());

                // Only when both levels exist and both values are above 0 are the stored keys
                // replaced by the level values and rr set to their product. For example, values 3
                // and 4 store rc 3, rl 4 and rr 12. A missing or zero level leaves all three
                // fields as they were.
                if (rclevel != null && likelevel != null && rclevel.getValue() > 0 && likelevel.getValue() > 0) {

                    tIncident.setRc(rclevel.getValue());
                    tIncident.setRl(likelevel.getValue());
                    tIncident.setRr(rclevel.getValue() * likelevel.getValue());
                }

                // The medical record is looked up by the incident's local id. When one exists it
                // is written again through Helper_UP_IR_medical.Update; with no record nothing is
                // written for it.
                UP_IR_medical med = Helper_UP_IR_medical.getMedicalInfo(context, tIncident.getLocalId());

                if (med != null) {

                    Helper_UP_IR_medical.Update(context, med);

                }

                // Current time in whole seconds since the epoch, cast to int before it is stored
                // as the completion date.
                int currentTimestamp = (int) (System.currentTimeMillis() / 1000L);

                tIncident.setCompleteddate(currentTimestamp);
                tIncident.setCompletedby(sess.getSession_eid());
                // The submitted flag, completion time and completing user's eid are set only on
                // the object. Nothing reaches storage until the single Update call below.
                tIncident.setSubmitted(1);

                // Writes every change made above in one update, including any rewrite of rc, rl
                // and rr.
                Helper_UP_IR_Incident.Update(context, tIncident);

                return "SUCCESS";
            } else {
                return "FAIL";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Explicit intent addressed to Receiver_SyncZipItem, built from a copy of a first
            // intent. The action string and the "syncTYPE" extra of "IR_Incident" are carried with
            // it to that receiver.
            Intent internetTest = new Intent(new Intent(context, Receiver_SyncZipItem.class));
            internetTest.setAction("com.tormevel.flexmanager.pushItem");
            internetTest.putExtra("syncTYPE", "IR_Incident");

            // sendBroadcast returns at once. The receiver's onReceive runs later on the main
            // thread, regardless of whether this fragment still exists.
            context.sendBroadcast(internetTest);

            // The toast is skipped when the fragment is no longer added, for example after the
            // user left during the background work. The host activity is still finished right
            // after, in every case.
            if (SectionFinish.this.isAdded())
                Toast.makeText(context, context.getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();

            ((Activity) context).finish();
        }

    }



    /**
     * Checks the incident against the mandatory options and stops at the first unmet one.
     * doInBackground returns that area's ActionConstants code, or 8888 when every check passed or
     * an exception was thrown. onPostExecute maps the code to a toast and in most cases calls
     * nCallback.processAction.
     */
    private class ValidateIncident extends AsyncTask<Void, Void, Integer> {

        Context context;
        UP_IR_Incident aIncident;

        ValidateIncident(Context context, UP_IR_Incident t) {
            this.context = context;
            this.aIncident = t;
        }

        @Override
        public Integer doInBackground(Void... none) {

            // All checks run inside one try. A failing helper, a null incident, a null text field
            // or a non-numeric section id therefore lands in the catch, which returns 8888 exactly
            // like a full pass.
            try {
                // Each option is fetched by a fixed key through Helper_FlexOption.getID and
                // written into the fragment field for that area. That lets onPostExecute read it
                // after this method has returned.
                incType = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportincidenttype");
                subActs = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportsubacts");
                subConditions = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportsubconditions");
                bodyParts = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportbodypart");
                injType = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportinjuries");
                ppe = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportppe");
                systemRootCauses = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportsystemfactors");
                correctiveActions = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportcorrectiveaction");
                env = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportenvironmentaltype");
                vehicleImpacts = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportvehicleimpact");
                extraDets = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportextradetails");
                locDescription = Helper_FlexOption.getID(context, "IR_MANDATA_locationdescription");
                incDescription = Helper_FlexOption.getID(context, "IR_MANDATA_incidentdescription");
                medTreatment = Helper_FlexOption.getID(context, "IR_MANDATA_medicaltreatement");
                prevActions = Helper_FlexOption.getID(context, "IR_MANDATA_preventativeactions");
                rr = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportriskassessments");
                personalRootCauses = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportpersonalfactors");
                subclass = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportsubclassification");

                docs = Helper_FlexOption.getID(context, "IR_MAND_DB_IR_reportrequireddocuments");

                // Ids of the sections shown for this incident, as strings. An area's check only
                // applies when its section id appears here, compared through useList. This is the
                // first use of aIncident, so a null incident throws at this point.
                String[] visibleSections = Helper_UP_IR_Section.getSectionsIds(context, aIncident.getLocalId());

                // The location check is on for any non-null option other than "0". It fails only
                // when the IncidentDetails section is found, is visible and the work location is
                // the empty string, returning A_INCIDENT_DETAILS_LOCATION.
                if (locDescription != null && !locDescription.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "IncidentDetails");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    if (sectionAvailable) {
                        if (aIncident.getWorklocation().equalsIgnoreCase(""))
                            return ActionConstants.A_INCIDENT_DETAILS_LOCATION;
                    }
                }

                // Same shape as the location check, on the IncidentDescription section: an empty
                // description returns A_INCIDENT_DESCRIPTION.
                if (incDescription != null && !incDescription.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "IncidentDescription");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    if (sectionAvailable) {
                        if (aIncident.getDescription().equalsIgnoreCase(""))
                            return ActionConstants.A_INCIDENT_DESCRIPTION;
                    }
                }

                // The list checks that follow share one pattern. The setup list is loaded only for
                // a found, visible section, and answers are tested only when that list is
                // non-empty. A hidden section, an unknown section name or an empty setup list
                // therefore passes, and so does any option value other than "101" or "102".
                if (incType != null && !incType.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "TypeOfIncidentOrEvent");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    ArrayList<IR_SetupIncidentType> setup_items = null;
                    if (sectionAvailable)
                        setup_items = Helper_IR_SetupIncidentType.getAll(context);

                    boolean answersGiven = true;
                    if (setup_items != null && setup_items.size() > 0 && cSection != null) {
                        // "101" calls hasnAnswers and "102" calls hasAllAnswers, both with the
                        // incident's local id, and a false result fails the area.
                        if (incType.equalsIgnoreCase("101"))
                            answersGiven = Helper_UP_IR_incidenttype.hasnAnswers(context, aIncident.getLocalId());
                        else if (incType.equalsIgnoreCase("102"))
                            answersGiven = Helper_UP_IR_incidenttype.hasAllAnswers(context, aIncident.getLocalId());
                    }

                    if (!answersGiven) {
                        return ActionConstants.A_TYPE_OF_INCIDENT_OR_EVENT;
                    }
                }

                // Corrective actions load the full setup list through getAll rather than an
                // active-only list to decide whether the answer test applies.
                if (correctiveActions != null && !correctiveActions.equalsIgnoreCase("0")){
                    IR_Section cSection = Helper_IR_Section.getName(context, "AreasForCorrectiveAction");

                    boolean sectionAvailable = false;
                     if (cSection != null) {
                         sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                         sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    ArrayList<IR_SetupCorrectiveActions> setup_items = null;
                    if (sectionAvailable)
                        setup_items = Helper_IR_SetupCorrectiveActions.getAll(context);

                    boolean answersGiven = true;
                    if (setup_items != null && setup_items.size() > 0) {
                        if (correctiveActions.equalsIgnoreCase("101"))
                            answersGiven = Helper_UP_IR_CorrectiveActions.hasnAnswers(context, aIncident.getLocalId());
                        else if (correctiveActions.equalsIgnoreCase("102"))
                            answersGiven = Helper_UP_IR_CorrectiveActions.hasAllAnswers(context, aIncident.getLocalId());
                    }

                    if (!answersGiven) {
                        return ActionConstants.A_AREAS_FOR_CORRECTIVE_ACTION;
                    }
                }

                // Substandard acts here and substandard conditions in the next block both resolve
                // the ImmediateorDirectCauses section. A failure in either sends the host the same
                // section id, but with a different code and message.
                if (subActs != null && !subActs.equalsIgnoreCase("0")) {

                    IR_Section cSection = Helper_IR_Section.getName(context, "ImmediateorDirectCauses");


                    boolean sectionAvailable = false;
                    if (cSection != null){
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }


                    ArrayList<IR_SetupSubstandardActions> setup_items = null;
                    if (sectionAvailable)
                    setup_items = Helper_IR_SetupStandardActions.getAllActive(context);

                    boolean answersGiven = true;
                    if (setup_items != null && setup_items.size() > 0) {
                        if (subActs.equalsIgnoreCase("101"))
                            answersGiven = Helper_UP_IR_SubstandardActions.hasnAnswers(context, aIncident.getLocalId());
                        else if (subActs.equalsIgnoreCase("102"))
                            answersGiven = Helper_UP_IR_SubstandardActions.hasAllAnswers(context, aIncident.getLocalId());
                    }

                    if (!answersGiven) {
                        // Writes a fixed marker to logcat at info level just before this area's
                        // failure code is returned.
                        Log.i("VALIDATION", "here 6");
                        return ActionConstants.A_IMMEDIATEORDIRECT_CAUSES_ACTIONS;
                    }
                }

                if (subConditions != null && !subConditions.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "ImmediateorDirectCauses");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    ArrayList<IR_SetupSubstandardConditions> setup_items = null;
                    if (sectionAvailable)
                    setup_items = Helper_IR_SetupSubstandardConditions.getAllActive(context);

                    boolean answersGiven = true;
                    if (setup_items != null && setup_items.size() > 0) {
                        if (subConditions.equalsIgnoreCase("101"))
                            answersGiven = Helper_UP_IR_SubstandardConditions.hasnAnswers(context, aIncident.getLocalId());
                        else if (subConditions.equalsIgnoreCase("102"))
                            answersGiven = Helper_UP_IR_SubstandardConditions.hasAllAnswers(context, aIncident.getLocalId());
                    }

                    if (!answersGiven) {
                        return ActionConstants.A_IMMEDIATEORDIRECT_CAUSES_CONDITIONS;
                    }
                }

                // Body parts ignore the "101" and "102" values. Any enabled value requires at
                // least one stored body part record once the BodyPart section is visible and has
                // active setup parts.
                if (bodyParts != null && !bodyParts.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "BodyPart");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    ArrayList<IR_SetupBodyPart> someParts = null;
                    if (sectionAvailable)
                        someParts = Helper_IR_SetupBodypart.getAllActive(context);

                    boolean bodyPartCheck = true;
                    if (someParts != null && someParts.size() > 0) {
                        // some body parts are present.. now check if individual body parts
                        // have been selected
                        ArrayList<UP_IR_bodypart> iBodyParts = Helper_UP_IR_BodyPart.getAll(context,
                                aIncident.getLocalId());

                        // A null record list and an empty one both count as no body part selected.
                        if (iBodyParts == null || iBodyParts.size() == 0)
                            bodyPartCheck = false;
                    }

                    if (!bodyPartCheck) {
                        return ActionConstants.A_BODY_PART;
                    }

                }

                // Injury types use getAllInjury for their setup list; an empty result skips the
                // answer test, as in the other list checks.
                if (injType != null && !injType.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "NatureOfInjury");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    ArrayList<IR_SetupInjuryType> setup_items = null;
                    if (sectionAvailable)
                    setup_items = Helper_IR_SetupInjuryType.getAllInjury(context);

                    boolean answersGiven = true;
                    if (setup_items != null && setup_items.size() > 0) {
                        if (injType.equalsIgnoreCase("101"))
                            answersGiven = Helper_UP_IR_Injury.hasnAnswers(context, aIncident.getLocalId());
                        else if (injType.equalsIgnoreCase("102"))
                            answersGiven = Helper_UP_IR_Injury.hasAllAnswers(context, aIncident.getLocalId());
                    }

                    if (!answersGiven) {
                        return ActionConstants.A_NATURE_OF_INJURY;
                    }
                }

                // PPE follows the list pattern, with getAllPPE supplying the setup items for the
                // PPE section.
                if (ppe != null && !ppe.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "PPE");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }
                    ArrayList<IR_SetupPPE> setup_items = null;
                    if (sectionAvailable)
                        setup_items = Helper_IR_SetupPPE.getAllPPE(context);

                    boolean answersGiven = true;

                    if (setup_items != null && setup_items.size() > 0) {
                        if (ppe.equalsIgnoreCase("101"))
                            answersGiven = Helper_UP_IR_PPE.hasnAnswers(context, aIncident.getLocalId());
                        else if (ppe.equalsIgnoreCase("102"))
                            answersGiven = Helper_UP_IR_PPE.hasAllAnswers(context, aIncident.getLocalId());
                    }

                    if (!answersGiven) {
                        return ActionConstants.A_PPE;
                    }
                }

                // System factors share the BasicorRootCauses section with the personal factors
                // check further down. The two differ only in setup list, answer helper, option and
                // returned code.
                if (systemRootCauses != null && !systemRootCauses.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "BasicorRootCauses");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }
                    ArrayList<IR_SetupSystemFactors> setup_items = null;
                    if (sectionAvailable)
                        setup_items = Helper_IR_SetupSystemFactors.getAllActive(context);

                    boolean answersGiven = true;

                    if (setup_items != null && setup_items.size() > 0) {
                        if (systemRootCauses.equalsIgnoreCase("101"))
                            answersGiven = Helper_UP_IR_SystemFactors.hasnAnswers(context, aIncident.getLocalId());
                        else if (systemRootCauses.equalsIgnoreCase("102"))
                            answersGiven = Helper_UP_IR_SystemFactors.hasAllAnswers(context, aIncident.getLocalId());
                    }

                    if (!answersGiven) {
                        return ActionConstants.A_BASIC_ROOT_CAUSES_SYSTEM;
                    }
                }

                // Environmental types follow the list pattern with active setup items. Here the
                // section id is stored before the visibility test, which gives the same result
                // because both use the same found section.
                if (env != null && !env.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "EnvironmentalType");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionIdToReturn = cSection.getIncidentsectionId();
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                    }

                    ArrayList<IR_SetupEnviromentalType> setup_items = null;
                    if (sectionAvailable)
                        setup_items = Helper_IR_SetupEnviromentalType.getAllActive(context);

                    boolean anyGiven = true;

                    if (setup_items != null && setup_items.size() > 0) {
                        if (env.equalsIgnoreCase("101"))
                            anyGiven = Helper_UP_IR_EnviromentalType.hasnAnswers(context, aIncident.getLocalId());
                        else if (env.equalsIgnoreCase("102"))
                            anyGiven = Helper_UP_IR_EnviromentalType.hasAllAnswers(context,
                                    aIncident.getLocalId());
                    }

                    if (!anyGiven) {
                        return ActionConstants.A_ENVIROMENTAL_TYPE;
                    }
                }

                // Vehicle impacts, like body parts, ignore "101" and "102". Any enabled value
                // needs at least one stored impact record when the section is visible and has
                // active setup impacts.
                if (vehicleImpacts != null && !vehicleImpacts.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "VehicleImpact");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    ArrayList<IR_SetupVehicleImpact> setup_items = null;
                    if (sectionAvailable)
                        setup_items = Helper_IR_SetupVehicleImpact.getAllActive(context);

                    boolean anyGiven = true;

                    if (setup_items != null && setup_items.size() > 0) {

                        ArrayList<UP_IR_vehicleimpact> some = Helper_UP_IR_Vehicl_impact.getAll(context,
                                aIncident.getLocalId());

                        if (some == null || some.size() == 0)
                            anyGiven = false;

                    }

                    if (!anyGiven) {
                        return ActionConstants.A_VEHICLE_IMPACT;
                    }
                }

                // Extra details use the full setup list from getAll; the answer test is the same
                // "101" and "102" split as in the other list checks.
                if (extraDets != null && !extraDets.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "ExtraDetails");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    ArrayList<IR_SetupExtraInformation> setup_items = null;
                    if (sectionAvailable)
                        setup_items = Helper_IR_SetupExtraInfo.getAll(context);

                    boolean anyGiven = true;
                    if (setup_items != null && setup_items.size() > 0) {
                        if (extraDets.equalsIgnoreCase("101"))
                            anyGiven = Helper_UP_IR_extradetails.hasnAnswers(context, aIncident.getLocalId());
                        else if (extraDets.equalsIgnoreCase("102"))
                            anyGiven = Helper_UP_IR_extradetails.hasAllAnswers(context, aIncident.getLocalId());
                    }

                    if (!anyGiven) {
                        return ActionConstants.A_EXTRA_DETAILS;
                    }
                }

                // The medical check only fails when a medical record exists and its treatment text
                // is empty. No record at all passes.
                if (medTreatment != null && !medTreatment.equalsIgnoreCase("0")) {

                    IR_Section cSection = Helper_IR_Section.getName(context, "MedicalTreatment");

                    boolean sectionAvailable = false;
                    if (cSection != null){
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    if (sectionAvailable) {
                        UP_IR_medical ssup = Helper_UP_IR_medical.getMedicalInfo(context, aIncident.getLocalId());

                        if (ssup != null && ssup.getMedicaltreatment().equalsIgnoreCase("")) {
                            return ActionConstants.A_MEDICAL_TREATMENT;
                        }
                    }
                }

                // Keyed by the preventative actions option, this block tests the incident's
                // pacomments text inside the AnalysisOfIncident section; empty text returns
                // A_ANALYSIS_OF_INCIDENT.
                if (prevActions != null && !prevActions.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "AnalysisOfIncident");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    if (sectionAvailable) {
                        if (aIncident.getPacomments().equalsIgnoreCase(""))
                            return ActionConstants.A_ANALYSIS_OF_INCIDENT;
                    }
                }

                // The risk rating fails when the visible RiskMatrix section exists and the stored
                // rr is 0. rr is read as it is now, because SubmitIncident only recomputes it
                // later, during submission.
                if (rr != null && !rr.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "RiskMatrix");

                    boolean sectionAvailable = false;
                    if (cSection != null) {
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    if (sectionAvailable) {
                        if (aIncident.getRr() == 0)
                            return ActionConstants.A_RISK_MATRIX;
                    }
                }

                // Personal factors resolve the same BasicorRootCauses section as system factors.
                // Because system factors are checked earlier, a gap there is reported before any
                // gap here.
                if (personalRootCauses != null && !personalRootCauses.equalsIgnoreCase("0")) {

                    IR_Section cSection = Helper_IR_Section.getName(context, "BasicorRootCauses");

                    ArrayList<IR_SetupPersonalFactors> setup_items = null;
                    boolean sectionAvailable = false;
                    if (cSection != null){
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    if (sectionAvailable){
                        setup_items = Helper_IR_SetupPersonalFactors.getAllActive(context);
                    }

                    boolean anyGiven = true;
                    if (setup_items != null && setup_items.size() > 0) {
                        if (personalRootCauses.equalsIgnoreCase("101"))
                            anyGiven = Helper_UP_IR_PersonalFactors.hasnAnswers(context, aIncident.getLocalId());
                        else if (personalRootCauses.equalsIgnoreCase("102"))
                            anyGiven = Helper_UP_IR_PersonalFactors.hasAllAnswers(context, aIncident.getLocalId());
                    }

                    if (!anyGiven) {
                        return ActionConstants.A_BASIC_ROOT_CAUSES_PERSONAL;
                    }
                }

                if (subclass != null && !subclass.equalsIgnoreCase("0")) {
                    IR_Section cSection = Helper_IR_Section.getName(context, "SubClassification");

                    ArrayList<IR_SetupSubClassification> setup_items = null;
                    boolean sectionAvailable = false;
                    if (cSection != null){
                        sectionAvailable = useList(visibleSections, cSection.getIncidentsectionId() + "");
                        sectionIdToReturn = cSection.getIncidentsectionId();
                    }

                    // Sub-classification setup items are filtered by the incident's type id. The
                    // answer test therefore only applies when the incident's type has
                    // sub-classifications, and with none it passes.
                    if (sectionAvailable)
                        setup_items = Helper_IR_SetupSubClassification.getAll(context, aIncident.getTypeid());

                    boolean anyGiven = true;
                    if (setup_items != null && setup_items.size() > 0) {
                        if (subclass.equalsIgnoreCase("101"))
                            anyGiven = Helper_UP_IR_sub_classification.hasnAnswers(context, aIncident.getLocalId());
                        else if (subclass.equalsIgnoreCase("102"))
                            anyGiven = Helper_UP_IR_sub_classification.hasAllAnswers(context,
                                    aIncident.getLocalId());
                    }

                    if (!anyGiven) {
                        return ActionConstants.A_SUBCLASIFFICATION;
                    }
                }

                // Custom lists come last and are found by walking the visible section ids in array
                // order, each parsed with Integer.parseInt. Sections that getId does not find are
                // skipped without any check.
                for (String sectionId : visibleSections) {
                    IR_Section cSection = Helper_IR_Section.getId(context, Integer.parseInt(sectionId));

                    if (cSection != null) {
                        // handle single lists
                        if (cSection.getUnique().startsWith("CustomSingle")) {
                            String iUnique = cSection.getUnique();
                            // The option key is "IR_MAND_list" followed by the section's unique
                            // name; a unique name of "CustomSingle2" gives
                            // "IR_MAND_listCustomSingle2". The same unique name selects the joined
                            // setup list and the stored answers.
                            String customoption = "IR_MAND_list" + iUnique;

                            single = Helper_FlexOption.getID(context, customoption);

                            // Unlike the fixed checks above, visibility is already implied by the
                            // loop, so only the option has to be enabled.
                            if (single != null && !single.equalsIgnoreCase("0")) {

                                // Set only for enabled custom lists and before their answers are
                                // tested, so a failure here reports this section.
                                sectionIdToReturn = cSection.getIncidentsectionId();

                                ArrayList<IR_SetupCustomListsJoined> iL = Helper_IR_SetupCustomListJoined
                                        .getAllForType(context, iUnique);

                                boolean answersGiven = true;
                                // For "102" the custom list helper's hasnAllAnswers is used. Both
                                // helpers also take the unique name, so each custom list is tested
                                // on its own.
                                if (iL != null && iL.size() > 0) {
                                    if (single.equalsIgnoreCase("101"))
                                        answersGiven = Helper_UP_IR_customlist.hasnAnswers(context,
                                                aIncident.getLocalId(), iUnique);
                                    else if (single.equalsIgnoreCase("102"))
                                        answersGiven = Helper_UP_IR_customlist.hasnAllAnswers(context,
                                                aIncident.getLocalId(), iUnique);
                                }

                                if (!answersGiven) {
                                    return ActionConstants.A_CUSTOM_SINGLE;
                                }

                            }
                        }

                        // handle double lists
                        if (cSection.getUnique().startsWith("CustomDouble")) {
                            // handle first level lists
                            String iUnique = cSection.getUnique() + "a";
                            // A double list is checked as two levels, each with its own option and
                            // setup list keyed by the unique name plus "a" or "b". "CustomDouble1"
                            // gives the option keys "IR_MAND_listCustomDouble1a" and
                            // "IR_MAND_listCustomDouble1b". Level a is tested first, and a failure
                            // there returns before level b is read.
                            String customoption = "IR_MAND_list" + iUnique;

                            double1a = Helper_FlexOption.getID(context, customoption);

                            if (double1a != null && !double1a.equalsIgnoreCase("0")) {

                                sectionIdToReturn = cSection.getIncidentsectionId();

                                ArrayList<IR_SetupCustomListsJoined> iL = Helper_IR_SetupCustomListJoined
                                        .getAllForType(context, iUnique);

                                boolean answersGiven = true;
                                if (iL != null && iL.size() > 0) {
                                    if (double1a.equalsIgnoreCase("101"))
                                        answersGiven = Helper_UP_IR_customlist.hasnAnswers(context,
                                                aIncident.getLocalId(), iUnique);
                                    else if (double1a.equalsIgnoreCase("102"))
                                        answersGiven = Helper_UP_IR_customlist.hasnAllAnswers(context,
                                                aIncident.getLocalId(), iUnique);
                                }

                                if (!answersGiven) {
                                    return ActionConstants.A_CUSTOM_DOUBLE;
                                }

                            }

                            // handle second level lists
                            iUnique = cSection.getUnique() + "b";
                            customoption = "IR_MAND_list" + iUnique;

                            // double1a is reused for level b. After a level b failure it holds
                            // level b's option, and onPostExecute reads it to choose the message.
                            double1a = Helper_FlexOption.getID(context, customoption);

                            if (double1a != null && !double1a.equalsIgnoreCase("0")) {

                                sectionIdToReturn = cSection.getIncidentsectionId();

                                ArrayList<IR_SetupCustomListsJoined> iL = Helper_IR_SetupCustomListJoined
                                        .getAllForType(context, iUnique);

                                boolean answersGiven = true;
                                if (iL != null && iL.size() > 0) {
                                    if (double1a.equalsIgnoreCase("101"))
                                        answersGiven = Helper_UP_IR_customlist.hasnAnswers(context,
                                                aIncident.getLocalId(), iUnique);
                                    else if (double1a.equalsIgnoreCase("102"))
                                        answersGiven = Helper_UP_IR_customlist.hasnAllAnswers(context,
                                                aIncident.getLocalId(), iUnique);
                                }

                                if (!answersGiven) {
                                    return ActionConstants.A_CUSTOM_DOUBLE;
                                }
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                // The exception is printed and control falls through to the 8888 return.
                // onPostExecute treats that the same as a full pass and shows nothing.
                ex.printStackTrace();
            }
            // The pass code matched by onPostExecute; every failed check has already returned its
            // own code.
            return 8888;
        }

        /**
         * Runs on the main thread after doInBackground, so the fields written there can be read
         * here. Most failure cases show one short toast. Every listed failure case except the date
         * and picture ones then calls nCallback.processAction with sectionIdToReturn.
         */
        @Override
        protected void onPostExecute(Integer validated) {

            switch (validated) {
                case ActionConstants.A_NATURE_OF_INJURY:
                    // The option read in doInBackground picks the text: "101" gets the
                    // at-least-one message and any other value the all message. The same split is
                    // used in the cases below.
                    if (injType != null && injType.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_at_least_one_injury_type_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_all_injury_types_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_BODY_PART:
                    // The toast is shown unless the option is "0" or "100", and the host is called
                    // either way. A_BODY_PART is only returned for an enabled option, so "100" is
                    // the value that calls processAction without a toast.
                    if ((bodyParts != null && !bodyParts.equalsIgnoreCase("0"))
                            && (bodyParts != null && !bodyParts.equalsIgnoreCase("100"))) {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_at_least_one_body_part_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_TYPE_OF_INCIDENT_OR_EVENT:
                    if (incType != null && incType.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_at_least_one_incident_type_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_all_incident_types_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                // Text field failures have a single message each, with no option-based choice.
                case ActionConstants.A_INCIDENT_DESCRIPTION:
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.PX_incident_description_required_before_submission), Toast.LENGTH_SHORT).show();
                    nCallback.processAction(sectionIdToReturn);
                    break;
                // Returned only when a medical record existed with empty treatment text.
                case ActionConstants.A_MEDICAL_TREATMENT:
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.PX_medical_treatment_description_is_required_before_submission), Toast.LENGTH_SHORT)
                            .show();
                    nCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_ANALYSIS_OF_INCIDENT:
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.PX_preventative_actions_required_before_submission), Toast.LENGTH_SHORT).show();
                    nCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_AREAS_FOR_CORRECTIVE_ACTION:
                    if (correctiveActions != null && correctiveActions.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_at_least_one_corrective_action_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_all_corrective_action_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_ENVIROMENTAL_TYPE:
                    if (env != null && env.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_at_least_one_environmental_type_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_all_environmental_types_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_VEHICLE_IMPACT:
                    // Same rule as body parts: no toast when the option is "100", but
                    // processAction is still called with the section id.
                    if ((vehicleImpacts != null && !vehicleImpacts.equalsIgnoreCase("0"))
                            && (vehicleImpacts != null && !vehicleImpacts.equalsIgnoreCase("100"))) {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_at_least_one_vehicle_impact_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                // Shown when the stored rr was 0 in a visible RiskMatrix section.
                case ActionConstants.A_RISK_MATRIX:
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.PX_risk_rating_required_before_submission), Toast.LENGTH_SHORT).show();
                    nCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_PPE:
                    if (ppe != null && ppe.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_at_least_one_pPE_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_all_pPE_is_required_before_submission), Toast.LENGTH_SHORT).show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_EXTRA_DETAILS:
                    if (extraDets != null && extraDets.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_at_least_one_extra_detail_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_all_extra_details_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                // The message follows the sub-classification option: "101" gets the at-least-one
                // text, and any other value gets the all text.
                case ActionConstants.A_SUBCLASIFFICATION:
                    if (subclass != null && subclass.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                        .getString(R.string.PX_at_least_one_sub_classification_required_before_submission),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_all_sub_classifications_required_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                // single holds the option of the custom single list that failed, because the loop
                // returns right after it is set.
                case ActionConstants.A_CUSTOM_SINGLE:
                    if (single != null && single.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_at_least_one_custom_option_must_be_selected_before_submission),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_all_options_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_CUSTOM_DOUBLE:
                    // double1a holds the option of the level that failed, a or b, so the message
                    // follows that level's option.
                    if (double1a != null && double1a.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_at_least_one_custom_option_must_be_selected_before_submission),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_all_options_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                // Returned when the visible IncidentDetails section had an empty work location.
                case ActionConstants.A_INCIDENT_DETAILS_LOCATION:
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.PX_work_location_required_before_submission), Toast.LENGTH_SHORT)
                            .show();
                    nCallback.processAction(sectionIdToReturn);
                    break;
                // This case only shows its toast and does not call processAction, so the host
                // receives no section id.
                case ActionConstants.A_INCIDENT_DETAILS_DATE:
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.PX_date_of_incident_is_required_before_submission), Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Both this case and the conditions case below send the host the
                // ImmediateorDirectCauses section id; only the messages differ.
                case ActionConstants.A_IMMEDIATEORDIRECT_CAUSES_ACTIONS:
                    if (subActs != null && subActs.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_at_least_one_action_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_all_actions_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_IMMEDIATEORDIRECT_CAUSES_CONDITIONS:
                    if (subConditions != null && subConditions.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                        .getString(R.string.PX_at_least_one_condition_must_be_selected_before_submission),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.PX_all_conditions_must_be_selected_before_submission), Toast.LENGTH_SHORT)
                                .show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                // Personal and system factor failures both carry the BasicorRootCauses section id,
                // and the message tells them apart.
                case ActionConstants.A_BASIC_ROOT_CAUSES_PERSONAL:
                    if (personalRootCauses != null && personalRootCauses.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                        .getString(R.string.PX_at_least_one_personal_factor_must_be_selected_before_submission),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                        .getString(R.string.PX_all_personal_factors_must_be_selected_before_submission),
                                Toast.LENGTH_SHORT).show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                case ActionConstants.A_BASIC_ROOT_CAUSES_SYSTEM:
                    if (systemRootCauses != null && systemRootCauses.equalsIgnoreCase("101")) {
                        Toast.makeText(context, context.getResources()
                                        .getString(R.string.PX_at_least_one_system_factor_must_be_selected_before_submission),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources()
                                        .getString(R.string.PX_all_system_factors_must_be_selected_before_submission),
                                Toast.LENGTH_SHORT).show();
                    }
                    nCallback.processAction(sectionIdToReturn);
                    break;
                // Like the date case, only a toast is shown and the host is not called.
                case ActionConstants.A_PICTURE:
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.PX_documents_of_incident_are_required_before_submission), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 8888:
                    // validation passed, nothing to report
                    break;
                default:
                    // Any code not matched above is passed to the host as it is, instead of the
                    // stored section id.
                    nCallback.processAction(validated);
                    break;
            }

            // The base AsyncTask implementation is called after the result has been handled.
            super.onPostExecute(validated);
        }
    }
}
