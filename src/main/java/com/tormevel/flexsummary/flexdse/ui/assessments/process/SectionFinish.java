/*
 * Final step of an assessment: decides whether it can be submitted and, if so, shows the submit
 * button. onCreateView first lists any sections reported unfinished. With none, it checks in order
 * the employee signature, the auditor signature, then key tasks and workstation; on the first gap
 * it shows a toast and sends the host to that step through processAction with an ActionConstants
 * code. When all pass, checkWo validates the corrective-action work orders, and the button's click
 * runs closeTasks before submitting through finishProcess. The finish and finishWo flags carry the
 * outcome between these methods.
 */
package com.tormevel.flexsummary.flexdse.ui.assessments.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionFinish extends BaseFragment {
    Menuaction mCallback;
    FinishAction fCallback;
    updateTitle tCallback;
    int sid;
    ConnectionState cState;
    UP_DSE_Assessment aAssessment = null;
    private Activity context;
    int aid;
    /**
     * Read from the "finishWo" argument (default false), forced true by closeTasks when there are
     * no corrective actions, and passed to finishProcess.
     */
    boolean finishWo = false;
    /**
     * Gates submission in the click handler. checkWo clears it on a failed check, and closeTasks
     * reassigns it on every path.
     */
    boolean finish = true;


    public SectionFinish(){
    }


    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        Bundle args = getArguments();
        this.aid = args.getInt("aid", 0);
        this.finishWo = args.getBoolean("finishWo", finishWo);
        // Ids of sections still unanswered. Its length is read, so the helper must return an
        // array, possibly empty.
        String[] unfinished = Helper_DSE_Answer.getInspectionValidated(context, this.aid);
        aAssessment = Helper__UP_DSE_Assessment.getAssessment(context, this.aid);
        // This view is replaced in every branch except the auditor-signature one, which returns it
        // without colours or a click handler.
        View rootview = inflater.inflate(R.layout.audit_finish, container, false);
        UP_DSE_Section[] sections = null;
        if (unfinished.length > 0) {
            sections = Helper_DSE_Section.getSections(context, this.aid, unfinished);
        }

        if (sections != null && sections.length > 0) {
            SectionValidateAdapter adapter = new SectionValidateAdapter(context, R.layout.audit_unfinished_sections, sections);
            // Inflated with a null parent, so the layout root's own layout_ attributes are not
            // applied.
            rootview = inflater.inflate(R.layout.list_finish_unfinished, null);
            ListView list_sections = (ListView) rootview.findViewById(R.id.list_finsih_sections);
            list_sections.setAdapter(adapter);
            ((TextView) rootview.findViewById(R.id.text_completed)).setTextColor(Color.parseColor(cState.getColour_dark()));
            ((ImageView) rootview.findViewById(R.id.imageStatus)).setColorFilter(Color.parseColor(cState.getColour_dark()));
            tCallback.doTitle(getString(R.string.PX_unfinshed_sections));
        } else {
            // A null assessment stops at this first check and always ends at the
            // employee-signature step.
            if (aAssessment == null || aAssessment.getEmployee_signature() == null || aAssessment.getEmployee_signature().equalsIgnoreCase("")) {
                rootview = inflater.inflate(R.layout.list_error, null);
                Toast.makeText(context, getResources().getString(R.string.PX_signature_required), Toast.LENGTH_SHORT).show();
                // The int code widens to the long that processAction takes.
                mCallback.processAction(ActionConstants.A_SIG);
                return rootview;
            } else if (aAssessment == null || aAssessment.getAuditor_signature() == null || aAssessment.getAuditor_signature().equalsIgnoreCase("")) {
                Toast.makeText(context, getResources().getString(R.string.PX_signature_required), Toast.LENGTH_SHORT).show();
                mCallback.processAction(ActionConstants.A_SIG_AUDITOR);
                return rootview;
            } else if (aAssessment == null || aAssessment.getKeytasks() == null || aAssessment.getKeytasks().equalsIgnoreCase("") || aAssessment.getWorkstation() == null || aAssessment.getWorkstation().equalsIgnoreCase("")) {
                rootview = inflater.inflate(R.layout.list_error, null);
                ((TextView) rootview.findViewById(R.id.error_box)).setText(getString(R.string.PX_key_task_and_work_station_required));
                Toast.makeText(context, getResources().getString(R.string.PX_key_task_and_work_station_required), Toast.LENGTH_SHORT).show();
                mCallback.processAction(ActionConstants.A_OVERVIEW);
                return rootview;
            } else {
                rootview = inflater.inflate(R.layout.audit_finish, container, false);
                TextView submitText = (TextView) rootview.findViewById(R.id.finish);
                LinearLayout finishButton = (LinearLayout) rootview.findViewById(R.id.submit_wrapper);
                ((TextView) rootview.findViewById(R.id.text_completed)).setTextColor(Color.parseColor(cState.getColour_dark()));
                ((TextView) rootview.findViewById(R.id.push_info)).setTextColor(Color.parseColor(cState.getColour_light()));
                ((ImageView) rootview.findViewById(R.id.imageStatus)).setColorFilter(Color.parseColor(cState.getColour_dark()));
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(12);
                shape.setColor(Color.parseColor(cState.getColour_light()));
                submitText.setTextColor(Color.parseColor(cState.getColour_dark()));
                finishButton.setBackground(shape);
                // Runs before the click handler is attached. It may clear finish and redirect the
                // host, but the submit button is still returned.
                checkWo();
                finishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // closeTasks reassigns finish on every path, so the value checkWo left
                        // does not reach the test below. For example, with no corrective actions
                        // both finish and finishWo become true.
                        closeTasks();
                        if (aAssessment != null && finish) {
                            aAssessment.setSubmitted(1);
                            // Seconds since the epoch: 1,700,000,000,999 ms becomes 1,700,000,000
                            // after integer division.
                            aAssessment.setDate(System.currentTimeMillis() / 1000);
                            fCallback.finishProcess(aAssessment, finishWo);

                        }

                    }
                });
                tCallback.doTitle(getString(R.string.PX_finish_assessment));
            }
        }

        rootview.setEnabled(true);
        return rootview;
    }

    public void checkWo() {
        boolean critical = true;
        // critical is always true, so !critical is false and the test below reads hasTitle ==
        // false. Submission is blocked when haveTitle reports false for this assessment.
        boolean hasTitle = Helper_UP_WO_Order.haveTitle(context, 3, aid);
        if (hasTitle == !critical) {
            finish = false;
            Toast.makeText(context, R.string.PX_titles_required_for_corrective_actions, Toast.LENGTH_SHORT).show();
            mCallback.processAction(ActionConstants.A_WO);
            return;
        }
        // An option value of "1" skips the responsible-person check. Any other value, or no option
        // at all (null), runs the same check as the else branch.
        String option = Helper_FlexOption.getID(context, "WO_disableResponsiblePerson");
        if (option != null) {
            if (!option.equalsIgnoreCase("1")) {
                if (!Helper_UP_WO_Order.isResponsibleSet(context, aid, !critical, 3)) {
                    Toast.makeText(context, R.string.PX_person_responsible_for_corrective_action_is_required, Toast.LENGTH_SHORT).show();
                    finish = false;
                    mCallback.processAction(ActionConstants.A_WO);
                    return;
                }
            }

        } else {
            if (!Helper_UP_WO_Order.isResponsibleSet(context, aid, !critical, 3)) {
                Toast.makeText(context, R.string.PX_person_responsible_for_corrective_action_is_required, Toast.LENGTH_SHORT).show();
                finish = false;
                mCallback.processAction(ActionConstants.A_WO);
                return;
            }
        }
    }


    public void closeTasks() {
        // Only this result and finishWo decide the outcome. Corrective actions with finishWo false
        // hand off at once and block the click's own submit. With finishWo true, or with no
        // corrective actions, the click goes on to submit.
        boolean haveCiriticals = Helper_UP_WO_Order.haveCorrectiveActions(this.context, 3, this.aid);
        if (haveCiriticals) {
            // With corrective actions and finishWo false, finishProcess is called here and finish
            // is cleared, so the click does not mark the assessment submitted.
            if (!finishWo) {
                fCallback.finishProcess(aAssessment, finishWo);
                finish = false;
            } else {
                finish = true;
            }
        } else {
            finish = true;
            // With no corrective actions finishWo becomes true, so the click's finishProcess call
            // receives true.
            this.finishWo = true;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // All three host casts run here, before onCreateView, which calls mCallback and tCallback
        // without null checks.
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mCallback = (Menuaction) activity;
            fCallback = (FinishAction) activity;
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * The host completes the assessment; the flag it receives is finishWo.
     */
    public interface FinishAction {
        void finishProcess(UP_DSE_Assessment assessment, boolean finish);
    }


    public interface updateTitle {
        void doTitle(String sTitle);
    }

    /**
     * The host moves to the step named by an ActionConstants code.
     */
    public interface Menuaction {
        void processAction(long action);
    }

}
