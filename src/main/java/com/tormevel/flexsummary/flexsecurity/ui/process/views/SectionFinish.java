/*
 * Final step of a patrol process: checks whether the patrol may close, then either shows the
 * finish screen or sends the host activity to the step that still needs work. onCreateView loads
 * the patrol by the pid argument and enforces a signature when the SEC_enableSignature option is
 * "1". It then picks a layout by whether unfinished checkpoints remain. checkWo and closeTasks
 * share the finish and finishWo flags, and the submit button runs closeTasks first and calls
 * finishProcess only while finish is still true. onAttach must run before onCreateView, since it
 * supplies the three callbacks these checks use.
 */
package com.tormevel.flexsummary.flexsecurity.ui.process.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionFinish extends BaseFragment{

    private Activity      context;
    updateTitle           tCallback;
    Menuaction            mCallback;
    FinishAction          fCallback;
    ConnectionState       cState;
    UP_SEC_Patrol aPatrol = null;
    int                   pid;
    /**
     * Whether the submit click may call finishProcess; cleared by checkWo when corrective actions
     * are incomplete and set again by closeTasks.
     */
    boolean               finish = true;
    /**
     * Passed to finishProcess; read from the finishWo argument and forced to true by closeTasks
     * when the patrol has no corrective actions.
     */
    boolean               finishWo = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        context         = getActivity();
        cState       = util_Persist.retrieveConnectionState(context);
        Bundle     bundle  = getArguments();
        // A missing pid defaults to 0, which is passed to getPatrol as it is.
        pid                = bundle.getInt("pid",0);
        aPatrol  = Helper_UP_SEC_Patrol.getPatrol(context,pid);
        finishWo           = bundle.getBoolean("finishWo",finishWo);

        View vReturn   = inflater.inflate(R.layout.patrol_finish_exception,
                container, false);

        //check if signature enabled
        String sigRequired = Helper_FlexOption.getID(context,"SEC_enableSignature");
        boolean sig = false;

        // Only an option value of "1", in any letter case, turns the signature check on; a null or
        // any other value leaves it off.
        if(sigRequired!=null){
            if(sigRequired.equalsIgnoreCase("1")){
                sig = true;
            }
        }

        if(sig){
            // check Signature if enabled
            if((aPatrol.getSignature()==null || aPatrol.getSignature().equalsIgnoreCase(""))){
                tCallback.doTitle(getString(R.string.PX_signature_required));

                Toast.makeText(context, getResources().getString(R.string.PX_signature_required), Toast.LENGTH_SHORT).show();
                mCallback.processAction(ActionConstants.SEC_SIG);
                return vReturn;
            }
        }
        // check if there are unfinished checkpoints
        ArrayList<UP_SEC_Checkpoint> checkpoints = Helper_UP_SEC_Checkpoint.getStatus(context,aPatrol.getLocalId(),false);

        // A non-empty result shows the exception layout with the warning in error_box, and its
        // submit button can still finish the patrol after the same corrective-action checks.
        if(checkpoints!=null && checkpoints.size()>0)
        {
            vReturn = inflater.inflate(R.layout.patrol_finish_exception,
                    container, false);

            TextView vBox                    = vReturn.findViewById(R.id.error_box);
            LinearLayout vSubmit             = vReturn.findViewById(R.id.submit_wrapper);

            tCallback.doTitle(getString(R.string.PX_unfinished_checkpoints));
            vBox.setText(getString(R.string.PX_unfinished_checkpoints));
            // checkWo can set finish to false before the submit handler exists. closeTasks runs
            // first on click and checks the corrective actions again.
            checkWo();

            vSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeTasks();
                    if(finish){
                        // continue with the finish call
                        fCallback.finishProcess(finishWo);
                    }
                }
            });
        }
        else{

            vReturn = inflater.inflate(R.layout.patrol_finish,
                    container, false);

            LinearLayout vTitle             = vReturn.findViewById(R.id.title_wrapper);
            LinearLayout vSubmit            = vReturn.findViewById(R.id.submit_wrapper);

            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            // The title background takes the light colour from the stored connection state, which
            // must be a string that Color.parseColor accepts.
            gd.setColor(Color.parseColor(cState.getColour_light()));
            vTitle.setBackground(gd);
            checkWo();


            vSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeTasks();
                    if(finish){
                        // continue with the finish call
                        fCallback.finishProcess(finishWo);
                    }
                }
            });

            tCallback.doTitle(getString(R.string.PX_finish_patrol));
        }

        vReturn.setEnabled(true);
        return vReturn;
    }

    /**
     * Checks this patrol's corrective actions and, on a problem, clears finish, shows a toast and
     * asks the activity to open the corrective-action step. Titles are checked first, and the
     * responsible-person check runs only when they pass. That check is skipped only when
     * WO_disableResponsiblePerson is "1" in any case, so a null option still enforces it. Each
     * order-helper call passes the constant 5 with the patrol's local id. Does nothing when no
     * patrol was loaded.
     */
    public void checkWo(){

        if(aPatrol!=null){
            // check if corrective actions with no title exists
            if(!Helper_UP_WO_Order.haveTitle(context, 5, aPatrol.getLocalId())){
                finish = false;
                Toast.makeText(context,R.string.PX_titles_required_for_corrective_actions, Toast.LENGTH_SHORT).show();
                mCallback.processAction(ActionConstants.SEC_WO);

            }
            else{
                String woNoResponsible = Helper_FlexOption.getID(context, "WO_disableResponsiblePerson");
                if(woNoResponsible!=null){
                    if(!woNoResponsible.equalsIgnoreCase("1")){
                        if(!Helper_UP_WO_Order.isResponsibleSet(context,aPatrol.getLocalId(),false,5)){
                            Toast.makeText(context,R.string.PX_person_responsible_for_corrective_action_is_required, Toast.LENGTH_SHORT).show();
                            finish = false;
                            mCallback.processAction(ActionConstants.SEC_WO);
                        }
                    }
                }else{
                    // check if responsible set
                    if(!Helper_UP_WO_Order.isResponsibleSet(context,aPatrol.getLocalId(),false,5)){
                        Toast.makeText(context,R.string.PX_person_responsible_for_corrective_action_is_required, Toast.LENGTH_SHORT).show();
                        finish = false;
                        mCallback.processAction(ActionConstants.SEC_WO);
                    }
                }
            }
        }
    }

    /**
     * Decides the finish path on submit. With corrective actions and finishWo true, finish is
     * reset to true and checkWo runs again, so finish stays true only if titles and responsible
     * persons are now set. With corrective actions and finishWo false, finishProcess(false) is
     * called here and finish is cleared so the click handler does not call it a second time.
     * Without corrective actions both flags become true, and the handler then calls
     * finishProcess(true).
     */
    public void closeTasks(){
        // Checking if corrective actions were created for this patrol
        if(Helper_UP_WO_Order.haveCorrectiveActions(context, 5,aPatrol.getLocalId())){
            if(finishWo){
                finish = true;
                checkWo();
            }else {
                fCallback.finishProcess(finishWo);
                finish = false;
            }
        }else{
            // no corrective actions, allow the finish process
            finish = true;
            finishWo = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (Menuaction) activity;
            fCallback = (FinishAction) activity;
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    public interface updateTitle {
        public void doTitle(String title);
    }

    public interface Menuaction {
        public void processAction(long action);
    }

    public interface FinishAction {
        public void finishProcess(boolean woStatus);
    }

}
