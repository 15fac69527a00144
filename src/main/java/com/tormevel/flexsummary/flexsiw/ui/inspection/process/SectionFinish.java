/*
 * onCreateView decides the whole screen once. Without an inspection or its signature it returns no
 * view. With unanswered questions it lists them; otherwise it shows the submit button. The host
 * implements Menuaction, FinishAction and updateTitle and receives every redirect and the final
 * submit. finish and finishWo carry state from checkWo and closeTasks to the submit click, which
 * submits only while finish is still true.
 */
package com.tormevel.flexsummary.flexsiw.ui.inspection.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * Last step of a weekly inspection ("iid"). It requires the inspector signature, lists the
 * unanswered questions (a tap opens the questions, 1001), checks the corrective actions (app 7)
 * for titles and responsible persons, and submits through FinishAction once all are answered.
 */
public class SectionFinish extends BaseFragment {

    /**
     * Passed as the app argument to every Helper_UP_WO_Order call here.
     */
    private static final int APP = 7;

    Menuaction mCallback;
    FinishAction fCallback;
    updateTitle tCallback;

    UP_SI_WeeklyInspection aInspection;
    /**
     * Read from the "finishWo" argument, false by default; closeTasks sets it to true when there
     * are no corrective actions.
     */
    boolean finishWo;
    /**
     * Starts true and is only ever set to false, so one failed check blocks submitting from this
     * view.
     */
    boolean finish = true;

    public interface Menuaction {
        void processAction(long id);
    }

    public interface FinishAction {
        void finishProcess(UP_SI_WeeklyInspection inspection, boolean finishWo);
    }

    public interface updateTitle {
        void doTitle(String title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity context = getActivity();
        ConnectionState cState = util_Persist.retrieveConnectionState(context);
        int iid = getArguments().getInt("iid", 0);
        finishWo = getArguments().getBoolean("finishWo", false);
        aInspection = Helper_SI_WeeklyInspection.getInspection(context, iid);
        // Returning null gives the fragment no view.
        if (aInspection == null) return null;
        if (aInspection.getSignature() == null || aInspection.getSignature().isEmpty()) {
            Toast.makeText(context, R.string.PX_signature_required, Toast.LENGTH_SHORT).show();
            // The user is routed to the signature step, and no view is built.
            mCallback.processAction(ActionConstants.A_SIGNATURE);
            return null;
        }

        // Each entry is a question id as text; a null or empty array means every question is
        // answered.
        String[] unanswered = Helper_SI_WeeklyAnswer.getInspectionValidated(context, iid);
        View root;
        if (unanswered == null || unanswered.length == 0) {
            root = inflater.inflate(R.layout.audit_finish, container, false);
            ((TextView) root.findViewById(R.id.push_info)).setTextColor(Color.parseColor(cState.getColour_light()));
            View submit = root.findViewById(R.id.submit_wrapper);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_light()));
            submit.setBackground(shape);
            ((TextView) root.findViewById(R.id.finish)).setTextColor(Color.parseColor(cState.getColour_dark()));
            // checkWo runs while the view is built, so a missing title or responsible person
            // redirects before the user can tap submit.
            checkWo(context, iid);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // closeTasks runs first because it may clear finish or set finishWo, both read
                    // below.
                    closeTasks();
                    if (finish) {
                        // Trace: with no corrective actions and the checks passed, finish stays
                        // true and finishWo becomes true. The inspection is marked submit 1 and
                        // passed with true.
                        aInspection.setSubmit(1);
                        fCallback.finishProcess(aInspection, finishWo);
                    }
                }
            });
            tCallback.doTitle(getString(R.string.PX_finish_inspection));
        } else {
            root = inflater.inflate(R.layout.list_finish_unfinished, container, false);
            ArrayList<String> names = new ArrayList<>();
            for (String sid : unanswered) {
                // Ids without a matching question are skipped, so the list can be shorter than the
                // array.
                WeeklyQuestions q = Helper_WeeklyQuestions.getId(context, Integer.parseInt(sid));
                if (q != null) names.add(q.getName());
            }
            ListView list = root.findViewById(R.id.list_finsih_sections);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every row leads to the same questions step; the tapped position is not used.
                    mCallback.processAction(ActionConstants.A_QUESTIONS);
                }
            });
            tCallback.doTitle(getString(R.string.PX_unfinshed_sections));
        }
        ((TextView) root.findViewById(R.id.text_completed)).setTextColor(Color.parseColor(cState.getColour_dark()));
        ((ImageView) root.findViewById(R.id.imageStatus)).setColorFilter(Color.parseColor(cState.getColour_dark()));
        return root;
    }

    /**
     * Sends the user to the corrective actions (1002) while one lacks a title or, unless the
     * option "WO_disableResponsiblePerson" is "1", a responsible person.
     */
    private void checkWo(Activity context, int iid) {
        // The title check returns early, so only one toast and one redirect happen even when both
        // checks would fail.
        if (!Helper_UP_WO_Order.haveTitle(context, APP, iid)) {
            finish = false;
            Toast.makeText(context, R.string.PX_titles_required_for_corrective_actions, Toast.LENGTH_SHORT).show();
            mCallback.processAction(ActionConstants.A_WO);
            return;
        }
        String option = Helper_FlexOption.getID(context, "WO_disableResponsiblePerson");
        // The responsible person check is skipped only when the option equals "1"; a null option
        // keeps the check.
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
        if (Helper_UP_WO_Order.haveCorrectiveActions(getActivity(), APP, aInspection.getLocalId())) {
            // When the view was opened in finish mode, finishWo is true and nothing happens here,
            // leaving finish as it was.
            if (!finishWo) {
                finish = false;
                // finish is cleared before the call, so the click that follows does not also
                // submit.
                fCallback.finishProcess(aInspection, false);
            }
        } else {
            finishWo = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast fails if the activity lacks that interface, so the host must implement all
        // three.
        mCallback = (Menuaction) activity;
        fCallback = (FinishAction) activity;
        tCallback = (updateTitle) activity;
    }
}
