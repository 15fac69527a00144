package com.tormevel.flexsummary.flexsbo.ui.sbo.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_UP_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexsbo.ui.sbo.ActionConstants;
import com.tormevel.flexsummary.flexsbo.ui.sbo.adapter.SectionValidateAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionFinish extends BaseFragment {
    private Activity context;

    UP_SBO_Audit aAudit = null;
    int finishAuditId;

    //Send menu item call back
    public interface Menuaction {
        public void processAction(long finishAction);
    }

    Menuaction mCallback;

    //var to grab header call back
    updateTitle tCallback;

    //connection state
    ConnectionState cState;

    public interface updateTitle {
        public void doTitle(String title);
    }

    //Interface that will let the parent know that we good to finish the audit
    public interface FinishAction {
        public void finishProcess(UP_SBO_Audit thisAudit, boolean woClosed);
    }

    //Call back that updates the Parent view
    FinishAction fCallback;

    //Private var to see if we can finish SBO
    //if this variable is true we will finish it
    Boolean finishSbo = true;
    boolean checkSignature = false;
    //this is use to let the system know that there is WO related
    boolean woClosed = false;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        //initiate connection state
        cState = util_Persist.retrieveConnectionState(context);

        //current audit uniqueid
        Bundle args = getArguments();
        // finishWo defaults to the field's starting value, false.
        finishAuditId = args.getInt("aid", 0);
        woClosed = args.getBoolean("finishWo", woClosed);
        if (finishAuditId > 0) {
            aAudit = Helper_SBO_Audit.getAudit(context, finishAuditId);
        }

        //check to see if signature is required
        String flexSign = Helper_FlexOption.getID(context, "SBO_enableSignature");
        if (flexSign != null) {
            if (flexSign.equalsIgnoreCase("1")) {
                checkSignature = true;
            }

        }

        if (checkSignature) {
            // Both early exits below are skipped when no audit was loaded.
            if (aAudit != null) {
                //if signature is empty show alert
                if (aAudit.getSignature() == null || aAudit.getSignature().equalsIgnoreCase("")) {
                    Toast.makeText(context, getResources().getString(R.string.PX_you_must_provide_a_signature_before_submitting_this), Toast.LENGTH_SHORT).show();
                    mCallback.processAction(ActionConstants.A_SIG);
                    return null;
                }
            }
        }

        //this is going to check to see if the project has been selected
        if (aAudit != null) {
            // A project id of 0 counts as no project selected. The parent receives -1040.
            if (aAudit.getProjectid() == 0) {
                Toast.makeText(context, getResources().getString(R.string.PX_you_must_select_PROJECTTEXT_before_submitting_this), Toast.LENGTH_SHORT).show();
                mCallback.processAction(ActionConstants.A_OVERVIEW);
                return null;
            }
        }

        //get section validated and make listview to show them
        String[] sectionIds = Helper_SBO_Answer.getInspectionValidated(context, finishAuditId);
        UP_SBO_Section[] sections = null;
        // getSections is only queried when there are ids. sections stays null otherwise, and the
        // code reads null the same as an empty result.
        if (sectionIds.length > 0) {
            sections = Helper_UP_SBO_Section.getSections(context, finishAuditId, sectionIds);
        }

        //create view that will change depending if all section covered
        View v = null;
        //check to see if we have any incomplete section and if we do show the list view
        if (sections != null && sections.length > 0) {
            SectionValidateAdapter sAdapter = new SectionValidateAdapter(context, R.layout.audit_unfinished_sections, sections);
            v = inflate.inflate(R.layout.list_finish_unfinished, null);
            TextView textFinish = (TextView) v.findViewById(R.id.text_completed);
            textFinish.setTextColor(Color.parseColor(cState.getColour_dark()));
            ImageView imageView = (ImageView) v.findViewById(R.id.imageStatus);
            imageView.setColorFilter(Color.parseColor(cState.getColour_dark()));
            ListView lv = (ListView) v.findViewById(R.id.list_finsih_sections);
            //removing adapter if we have wo closed
            if (!woClosed) {
                lv.setAdapter(sAdapter);
            }

            tCallback.doTitle(getResources().getString(R.string.PX_unfinshed_sections));
        }

        //check one last thing
        String allowUnfinished = Helper_FlexOption.getID(context, "SBO_allowUnfinished");
        //show the submit option when all sections are done or unfinished sections are allowed
        if (sections == null || sections.length == 0 || (allowUnfinished != null && allowUnfinished.equalsIgnoreCase("1"))) {
            // Keeps the unfinished-sections layout. Otherwise the plain finish layout replaces it.
            if (sections != null && sections.length > 0 && v != null) {
                //if allow unfinished is set to 1 we can leave it and show submit option
                if (allowUnfinished.equalsIgnoreCase("1")) {
                    //lets show submit box
                    if (finishSbo) {
                        LinearLayout submitW = (LinearLayout) v.findViewById(R.id.submit_wrapper);
                        submitW.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                v = inflate.inflate(R.layout.audit_finish, container, false);
                TextView textFinish = (TextView) v.findViewById(R.id.push_info);
                textFinish.setTextColor(Color.parseColor(cState.getColour_light()));
            }
            LinearLayout submitW = (LinearLayout) v.findViewById(R.id.submit_wrapper);
            // finishSbo is read here before checkWo runs below, so it still holds its starting
            // true.
            if (finishSbo && submitW != null) {
                submitW.setVisibility(View.VISIBLE);
            } else {
                submitW.setVisibility(View.GONE);
            }

            final TextView finish = (TextView) v.findViewById(R.id.finish);
            TextView textFinish = (TextView) v.findViewById(R.id.text_completed);
            textFinish.setTextColor(Color.parseColor(cState.getColour_dark()));
            ImageView imageView = (ImageView) v.findViewById(R.id.imageStatus);
            imageView.setColorFilter(Color.parseColor(cState.getColour_dark()));

            //set style from saved color
            int radius = 12; //set radius
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(radius);
            gd.setColor(Color.parseColor(cState.getColour_light())); // set color

            finish.setTextColor(Color.parseColor(cState.getColour_dark()));
            submitW.setBackground(gd); //set background

            //Listen when we finish
            checkWo();
            submitW.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //check if we already close the WO if not then we close
                    closeTasks();

                    if (finishSbo && woClosed && aAudit != null) {
                        //update the main audit record and set as done
                        aAudit.setSubmitted(1);
                        // Completion time is stored in whole seconds since the epoch.
                        aAudit.setCompletedate(System.currentTimeMillis() / 1000L);

                        fCallback.finishProcess(aAudit,woClosed);
                    }
                }
            });

            tCallback.doTitle(getResources().getString(R.string.PX_finish_observation));
        }

        // v is always set here: sections present means the list layout, otherwise the finish
        // layout.
        v.setEnabled(true);
        return v;
    }


    /**
     * Three checks in order: corrective-action titles, responsible person, descriptions. The first
     * failure sets finishSbo to false, shows a toast, sends -1001, and stops.
     */
    public void checkWo() {
        if (aAudit == null) {
            return;
        }
        //check that corrective actions have titles
        boolean hasTitle = Helper_UP_WO_Order.haveTitle(context, 4, aAudit.getLocalId());
        if (!hasTitle) {
            finishSbo = false;
            Toast.makeText(context, R.string.PX_titles_required_for_corrective_actions, Toast.LENGTH_SHORT).show();
            mCallback.processAction(ActionConstants.A_WO);
            return;
        }

        //check to see if we enforce to select responsible person
        String responsiblePerson = Helper_FlexOption.getID(context, "WO_disableResponsiblePerson");
        // A responsible person is required unless the option is "1". A missing option requires it
        // too.
        if (responsiblePerson != null) {
            if (!responsiblePerson.equalsIgnoreCase("1")) {
                boolean isResponsible = Helper_UP_WO_Order.isResponsibleSet(context, finishAuditId, false, 4);
                if (!isResponsible) {
                    Toast.makeText(context, R.string.PX_person_responsible_for_corrective_action_is_required, Toast.LENGTH_SHORT).show();
                    finishSbo = false;
                    mCallback.processAction(ActionConstants.A_WO);
                    return;
                }
            }
        } else {
            boolean isResponsible = Helper_UP_WO_Order.isResponsibleSet(context, finishAuditId, false, 4);
            if (!isResponsible) {
                Toast.makeText(context, R.string.PX_person_responsible_for_corrective_action_is_required, Toast.LENGTH_SHORT).show();
                finishSbo = false;
                mCallback.processAction(ActionConstants.A_WO);
                return;
            }
        }
        //check if we have any orders missing description
        String[] missingdescriptions = Helper_UP_WO_Order.getWoValidated(context, finishAuditId, 4);
        // A null result counts as no descriptions missing.
        if (missingdescriptions != null && missingdescriptions.length > 0) {
            //missing descriptions
            finishSbo = false;
            Toast.makeText(context, getResources().getString(R.string.PX_you_need_to_enter_description_for_corrective_actions_created), Toast.LENGTH_SHORT).show();
            mCallback.processAction(ActionConstants.A_WO);
            return;

        }
    }


    //Check to see if WO has been closed if not we will close it
    public void closeTasks() {

        //check to see if there any corrective action
        if (Helper_UP_WO_Order.haveCorrectiveActions(context, 4, finishAuditId)) {
            //okay we have CA and we already closed WO
            if (woClosed) {
                finishSbo = true;
            } else {


                fCallback.finishProcess(aAudit,woClosed);


            }
        } else {
            woClosed = true;
            finishSbo = true;
        }
    }

    //attaching class to mainactivity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // All three interfaces are required. A missing one fails on attach.
            mCallback = (Menuaction) activity;
            fCallback = (FinishAction) activity;
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


}
