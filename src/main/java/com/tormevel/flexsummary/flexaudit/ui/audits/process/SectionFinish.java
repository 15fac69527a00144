package com.tormevel.flexsummary.flexaudit.ui.audits.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Final step of an audit. It lists unfinished sections and requires a signature when the audit
 * type enables one. It checks work orders for titles and responsible persons before offering
 * submit, which goes through FinishAction.
 */
public class SectionFinish extends BaseFragment
{

    /**
     * Declare globals
     */

    private Activity context;

    ConnectionState cState;

    Menuaction mCallback;
    FinishAction fCallback;
    updateTitle tCallback;

    UP_IA_Audit aAudit = null;

    boolean finish = true;

    IA_Types masterType = null;

    int sid;
    int aid;
    int activeModule = 0; // module code derived from the audit's module

    boolean finishWo=false;


    /**
     * onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        context = getActivity();

        // get the color connection state
        cState = util_Persist.retrieveConnectionState(context);


        // gets the selected section info
        Bundle info = getArguments();

        // Missing arguments fall back to 0. A missing "finishWo" keeps the field default of false.
        aid = info.getInt("aid", 0);
        int typeId = info.getInt("typeid", 0);

        finishWo = info.getBoolean("finishWo", finishWo);


        masterType = Helper_IAType.getId(context, typeId);

        // is rr enabled ?
        boolean realtimeRiskActive = false;
        // Only the value 1 enables the work-order-aware validation below.
        if (masterType != null && masterType.getEnableRR() == 1)
        {
            realtimeRiskActive = true;
        }


        // get the audit's current status
        aAudit = Helper_IA_Audit.getAudit(context, aid);
        // activeModule stays 0 when the audit isn't found or its module isn't recognised.
        if (aAudit != null)
        {
            // convert to readable module info 
            activeModule = getActiveModule();
        }


        String[] incompleteSections = null;
        if (realtimeRiskActive)
        {
            incompleteSections = Helper_IA_Answer.getInspectionValidatedWo(context, aid);
        }
        else
        {
            incompleteSections = Helper_IA_Answer.getInspectionValidated(context, aid);
        }


        // get the section information for the unfinished sections
        UP_IA_Section stemp[] = null;
        if (incompleteSections != null && incompleteSections.length > 0)
        {
            stemp = Helper_IA_Section.getSections(context, aid, incompleteSections);
        }

        // if the signature is active and the audit has no signature, it cannot be finished yet
        if (masterType != null && aAudit != null)
        {
            // Returning null shows no view at all. The host is sent -1006 instead.
            // aAudit.getSignature() must not be null for this check.
            if (masterType.getEnableSignature() > 0 && aAudit.getSignature().equalsIgnoreCase(""))
            {
                Toast.makeText(context, R.string.PX_signature_required, Toast.LENGTH_SHORT).show();
                mCallback.processAction(ActionConstants.A_SIG); // sent back to where signoff can happen
                return null;
            }
        }

        SectionValidateAdapter sv = null;
        View rootContainer = null;
        LinearLayout pContainer = null;

        // With no unfinished sections nothing is built here; the finish layout is inflated in the
        // next block.
        if ((stemp == null || stemp.length == 0))
        {
        }
        else
        {
            sv = new SectionValidateAdapter(context, R.layout.audit_unfinished_sections, stemp); // Pass to the view

            // Inflated without a parent, so the root's layout params from the XML are not applied.
            rootContainer = inflater.inflate(R.layout.list_finish_unfinished, null);

            TextView aText = (TextView) rootContainer.findViewById(R.id.text_completed);
            aText.setTextColor(Color.parseColor(cState.getColour_dark()));

            ImageView iV = (ImageView) rootContainer.findViewById(R.id.imageStatus);
            iV.setColorFilter(Color.parseColor(cState.getColour_dark()));

            // set/bind it as the model
            ListView rView = (ListView) rootContainer.findViewById(R.id.list_finsih_sections);


            // When finishing work orders, the list gets no adapter and shows no rows.
            if (!finishWo)
            {
                rView.setAdapter(sv); // set the adapter
            }

            tCallback.doTitle(getResources().getString(R.string.PX_unfinshed_sections));
        }


        // Logic is: if there are unfinished sections -> cycle normal mode otherwise if no unfinished sections in audit type config -> finish otherwise if no unfinished sections  and audit type config is not finish -> finish
        if ((stemp == null || stemp.length == 0) || (masterType != null && masterType.getAllowUnfinished() == 1))
        {

            // Unfinished sections that are allowed reuse the list layout and reveal its submit
            // area. Otherwise the plain finish layout is inflated.
            if (stemp != null && stemp.length != 0 && rootContainer != null)
            {
                if (masterType.getAllowUnfinished() == 1)
                {
                    pContainer = (LinearLayout) rootContainer.findViewById(R.id.submit_wrapper);
                    pContainer.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                rootContainer = inflater.inflate(R.layout.audit_finish, container, false);

                TextView aText = (TextView) rootContainer.findViewById(R.id.push_info);
                aText.setTextColor(Color.parseColor(cState.getColour_light()));
            }

            TextView upSection = (TextView) rootContainer.findViewById(R.id.finish);
            pContainer = (LinearLayout) rootContainer.findViewById(R.id.submit_wrapper);


            TextView aText = (TextView) rootContainer.findViewById(R.id.text_completed);
            aText.setTextColor(Color.parseColor(cState.getColour_dark()));

            ImageView iV = (ImageView) rootContainer.findViewById(R.id.imageStatus);
            iV.setColorFilter(Color.parseColor(cState.getColour_dark()));


            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_light()));

            upSection.setTextColor(Color.parseColor(cState.getColour_dark()));

            pContainer.setBackground(shape);

            // Runs when the view is built, before any click. It may clear "finish" and send the
            // host to -1001.
            if (aAudit != null)
            {
                checkWo(); // redirects to the work orders when they are incomplete
            }

            // submit button
            pContainer.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // When corrective actions exist, closeTasks runs the work-order checks again
                    // before submitting.
                    if (aAudit != null)
                    {
                        closeTasks();
                    }

                    // "finish" starts true and is cleared only by checkWo or left as set by
                    // closeTasks.
                    if (finish && aAudit != null)
                    {
                        aAudit.setSubmitted(1);
                        // The completion date is stored in Unix seconds.
                        aAudit.setCompletedate(System.currentTimeMillis() / 1000L);
                        fCallback.finishProcess(aAudit, finishWo);
                    }
                }
            });

            tCallback.doTitle(getResources().getString(R.string.PX_finish_audit));

        }

        rootContainer.setEnabled(true);

        return rootContainer;

    }


    /**
     * Cycles through current open WO records to make sure they all have a title/responsible person
     */
    public void checkWo()
    {

        // Titles are checked first. The early return keeps a title failure from also triggering
        // the responsible-person toast and redirect.
        boolean result = Helper_UP_WO_Order.haveTitle(context, activeModule, aAudit.getLocalId());
        if (!result)
        {
            finish = false; // we dont want them to finish unless the coditions are met
            Toast.makeText(context, R.string.PX_titles_required_for_corrective_actions, Toast.LENGTH_SHORT).show();
            mCallback.processAction(ActionConstants.A_WO); // direct to the work orders list page
            return;
        }
        else
        {
            // Only the value "1" (any case) skips the responsible-person check. A missing option
            // behaves as if the check is enabled.
            String status = Helper_FlexOption.getID(context, "WO_disableResponsiblePerson");
            if (status != null)
            {
                if (!status.equalsIgnoreCase("1"))
                {
                    // run this check
                    if (!Helper_UP_WO_Order.isResponsibleSet(context, aid, false, activeModule))
                    {
                        Toast.makeText(context, R.string.PX_person_responsible_for_corrective_action_is_required, Toast.LENGTH_SHORT).show();
                        finish = false; // we dont want them to finish unless the coditions are met
                        mCallback.processAction(ActionConstants.A_WO); // direct to the work orders list page
                    }
                }
            }
            else
            {
                // keep with the original
                if (!Helper_UP_WO_Order.isResponsibleSet(context, aid, false, activeModule))
                {
                    Toast.makeText(context, R.string.PX_person_responsible_for_corrective_action_is_required, Toast.LENGTH_SHORT).show();
                    finish = false; // we dont want them to finish unless the coditions are met
                    mCallback.processAction(ActionConstants.A_WO); // direct to the work orders list page
                }
            }
        }
    }

    /**
     * closeTasks
     */
    public void closeTasks()
    {
        // With no corrective actions, both flags are set true, so the submit click finishes with
        // finishWo true.
        boolean haveWos = Helper_UP_WO_Order.haveCorrectiveActions(context, activeModule, aAudit.getLocalId());
        if (haveWos)
        {
            finish = true;
            checkWo();
        }
        else
        {
            finish = true;
            finishWo=true;
        }
    }

    /**
     * Convert the module string to int values
     */
    public int getActiveModule()
    {

        if (aAudit.getModule() != null)
        {
            switch (aAudit.getModule())
            {
                case "IA":
                    activeModule = 2;
                    break;
                case "EA":
                    activeModule = 19;
                    break;
                case "QA":
                    activeModule = 25;
                    break;
            }
        }

        return activeModule; // return whatever was previously set
    }

    /**
     * Attach the callbacks
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // The host activity must implement all three callbacks, or attaching fails with a
            // ClassCastException.
            mCallback = (Menuaction) activity;
            fCallback = (FinishAction) activity;
            tCallback = (updateTitle) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }

    /**
     * Interface that must be implemented by the Activity
     */
    public interface updateTitle
    {
        public void doTitle(String newTitle);
    }

    /**
     * Interface that must be implemented by the Activity
     */
    public interface Menuaction
    {
        public void processAction(long id);
    }

    /**
     * Interface that must be implemented by the Activity
     */
    public interface FinishAction
    {
        public void finishProcess(UP_IA_Audit aAudit, boolean finishWo);
    }


}
