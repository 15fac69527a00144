/*
 * onCreateView loads the inspection and its type. It may send the host to the signature screen
 * instead of showing anything. Otherwise it picks one of two layouts and, when submitting is
 * allowed, runs the corrective-action checks at once. The flag finish starts true and is only
 * cleared in this class, by checkWo or closeTasks. The submit click marks the inspection submitted
 * only while finish is still true, and it passes the current finishWo to finishProcess.
 */
package com.tormevel.flexsummary.flexwi.ui.wi.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Location;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Location;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexwi.ui.wi.adapter.SectionValidateAdapter;
import com.tormevel.flexsummary.flexwi.utils.ActionConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Last step of a workplace inspection ("iid", type "typeid"). It lists the locations with
 * unanswered questions, asks for the supervisor signature when the type enables it, checks the
 * corrective actions (app 9) for titles and responsible persons, and submits through FinishAction.
 * Unfinished locations block submitting unless the type allows it.
 */
public class SectionFinish extends BaseFragment {

    /**
     * Passed as the app argument to every Helper_UP_WO_Order call in this class.
     */
    private static final int APP = 9;

    Menuaction mCallback;
    FinishAction fCallback;
    updateTitle tCallback;

    UP_WI_Inspection aInspection;
    /**
     * Read from the "finishWo" argument. closeTasks also sets it to true when the inspection has
     * no corrective actions.
     */
    boolean finishWo;
    boolean finish = true;

    public interface Menuaction {
        void processAction(long id);
    }

    public interface FinishAction {
        void finishProcess(UP_WI_Inspection inspection, boolean finishWo);
    }

    public interface updateTitle {
        void doTitle(String title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity context = getActivity();
        ConnectionState cState = util_Persist.retrieveConnectionState(context);
        Bundle args = getArguments();
        int iid = args.getInt("iid", 0);
        finishWo = args.getBoolean("finishWo", false);
        WI_Types type = Helper_WIType.getId(context, args.getInt("typeid", 0));
        aInspection = Helper_WI_Inspection.getInspection(context, iid);
        // With no inspection for the id (a missing "iid" reads as 0), no view is returned and no
        // callback is made.
        if (aInspection == null) return null;

        // When the type's enableSignature is 1 and the supervisor signature is null or empty, the
        // user is told, routed to A_SIGNATURE_SUPERVISOR, and this step shows nothing. A null type
        // skips this gate.
        if (type != null && type.getEnableSignature() == 1
                && (aInspection.getSignatureSupervisor() == null || aInspection.getSignatureSupervisor().isEmpty())) {
            Toast.makeText(context, R.string.PX_signature_required, Toast.LENGTH_SHORT).show();
            mCallback.processAction(ActionConstants.A_SIGNATURE_SUPERVISOR);
            return null;
        }

        String[] unfinishedIds = Helper_WI_Answer.getInspectionValidated(context, iid);
        // getLocations is skipped when no ids come back. A null or empty result from either call
        // counts as all done. For example, ids {"4","7"} that are both found give two unfinished
        // rows and the unfinished layout.
        UP_WI_Location[] unfinished = unfinishedIds == null || unfinishedIds.length == 0 ? null
                : Helper_WI_Location.getLocations(context, iid, unfinishedIds);
        boolean allDone = unfinished == null || unfinished.length == 0;

        View root;
        if (allDone) {
            root = inflater.inflate(R.layout.audit_finish, container, false);
            ((TextView) root.findViewById(R.id.push_info)).setTextColor(Color.parseColor(cState.getColour_light()));
            tCallback.doTitle(getString(R.string.PX_finish));
        } else {
            root = inflater.inflate(R.layout.list_finish_unfinished, container, false);
            ListView list = root.findViewById(R.id.list_finsih_sections);
            // In finish mode the unfinished layout gets no adapter, so its list stays empty.
            if (!finishWo) list.setAdapter(new SectionValidateAdapter(context, R.layout.audit_unfinished_sections, unfinished));
            tCallback.doTitle(getString(R.string.PX_unfinshed_sections));
        }
        ((TextView) root.findViewById(R.id.text_completed)).setTextColor(Color.parseColor(cState.getColour_dark()));
        ((ImageView) root.findViewById(R.id.imageStatus)).setColorFilter(Color.parseColor(cState.getColour_dark()));

        // Submit is offered when all locations are done, or when the type's submitUnfinished is 1.
        // With a null type only the first case counts. Otherwise the wrapper keeps its layout
        // visibility and no checks run.
        if (allDone || (type != null && type.getSubmitUnfinished() == 1)) {
            View submit = root.findViewById(R.id.submit_wrapper);
            submit.setVisibility(View.VISIBLE);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_light()));
            submit.setBackground(shape);
            ((TextView) root.findViewById(R.id.finish)).setTextColor(Color.parseColor(cState.getColour_dark()));
            // Runs while the view is built, not on click. A missing title or responsible person
            // therefore sends the host to the corrective actions right away and clears finish.
            checkWo(context, iid);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must run first, because it can clear finish or set finishWo, and both are
                    // read right after.
                    closeTasks();
                    if (finish) {
                        aInspection.setSubmitted(1);
                        aInspection.setCompletedate(System.currentTimeMillis());
                        fCallback.finishProcess(aInspection, finishWo);
                    }
                }
            });
        }
        return root;
    }

    /**
     * Sends the user to the corrective actions while one lacks a title or, unless the option
     * "WO_disableResponsiblePerson" is "1", a responsible person.
     */
    private void checkWo(Activity context, int iid) {
        // The early return means at most one toast. The responsible-person check runs only once
        // every corrective action has a title.
        if (!Helper_UP_WO_Order.haveTitle(context, APP, iid)) {
            finish = false;
            Toast.makeText(context, R.string.PX_titles_required_for_corrective_actions, Toast.LENGTH_SHORT).show();
            mCallback.processAction(ActionConstants.A_WO);
            return;
        }
        String option = Helper_FlexOption.getID(context, "WO_disableResponsiblePerson");
        // A null option counts as not disabled, and "1" is compared ignoring case. For example, a
        // null option and no responsible person set lead to the toast and A_WO.
        if ((option == null || !option.equalsIgnoreCase("1")) && !Helper_UP_WO_Order.isResponsibleSet(context, iid, false, APP)) {
            finish = false;
            Toast.makeText(context, R.string.PX_person_responsible_for_corrective_action_is_required, Toast.LENGTH_SHORT).show();
            mCallback.processAction(ActionConstants.A_WO);
        }
    }

    /**
     * With corrective actions present and not yet in finish mode, the host first shows them
     * (finishProcess with false); without any, the inspection is finished directly.
     */
    private void closeTasks() {
        // Three cases. Actions exist and finishWo is false: the host gets finishProcess(false) and
        // the click skips its own submit. Actions exist and finishWo is true: nothing changes. No
        // actions: finishWo becomes true and the click submits with true.
        if (Helper_UP_WO_Order.haveCorrectiveActions(getActivity(), APP, aInspection.getLocalId())) {
            if (!finishWo) {
                finish = false;
                fCallback.finishProcess(aInspection, false);
            }
        } else {
            finishWo = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (Menuaction) activity;
        fCallback = (FinishAction) activity;
        tCallback = (updateTitle) activity;
    }
}
