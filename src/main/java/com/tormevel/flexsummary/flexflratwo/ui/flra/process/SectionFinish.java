/*
 * Checks a stored FLRA audit for required data before showing a submit button, then hands the
 * audit to the host activity when the button is tapped. onCreateView loads the audit named by the
 * "aid" argument and tests it in a fixed order: the owner signature (only when option
 * "FLRA_enableSignature" is "1"), the rc rating (only when "FLRAV2_includeRisk" is "1"), then the
 * topic. The first missing item shows a toast, sends a negative code through Menuaction and
 * returns the inflated view without styling, title update or click listener. Otherwise the screen
 * is coloured from the persisted ConnectionState, and a tap reloads the audit, converts its risk
 * ids to level values, marks it submitted and passes it to FinishAction. onAttach must have cast
 * the host to all three callback interfaces before onCreateView runs.
 */
package com.tormevel.flexsummary.flexflratwo.ui.flra.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Levels;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionFinish extends BaseFragment {
    private Activity context;
    ConnectionState cState;
    Menuaction mCallback;
    FinishAction fCallback;
    updateTitle tCallback;
    UP_FLRA2 aAudit = null;
    /**
     * Set false by a failed check, but every path that sets it false returns before the click
     * listener is attached.
     */
    boolean finish = true;
    boolean checkSignature = false;

    /**
     * Audit id from the arguments, 0 when the key is absent.
     */
    int aid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        View view = inflater.inflate(R.layout.jrm_finish_new, container, false);


        aid = getArguments().getInt("aid", 0);
        String enableSignature = Helper_FlexOption.getID(context, "FLRA_enableSignature");
        if (enableSignature != null && enableSignature.equalsIgnoreCase("1"))
            checkSignature = true;

        // With aid 0 or below, aAudit stays null, all checks are skipped and the submit screen is
        // shown anyway.
        if (aid > 0)
            aAudit = Helper_UP_FLRA_2.getAudit(context, aid);


        if (aAudit != null) {
            //1.1 check For Signature

            if (checkSignature) {
                // A null or empty signature string both count as missing.
                if (aAudit.getOwner_signature() == null || aAudit.getOwner_signature().equalsIgnoreCase(""))
                {
                    Toast.makeText(context, getResources().getString(R.string.PX_you_must_provide_a_signature_before_submitting_this), Toast.LENGTH_SHORT).show();
                    finish = false;
                    // Each failed check sends its own code to the host: -1007 signature, -1002
                    // rating, -1001 topic.
                    mCallback.processAction(-1007);

                    return view;
                } else {
                    finish = true;
                }
            }

            //1.2 check For Risk Rating
            String includeRisk = Helper_FlexOption.getID(context, "FLRAV2_includeRisk");
            if (includeRisk != null && includeRisk.equalsIgnoreCase("1"))
            {
                // An rc of 0 is taken to mean no rating was chosen.
                if (aAudit.getRc() == 0)
                {
                    Toast.makeText(context, getResources().getString(R.string.PX_you_must_provide_a_risk_rating_before_submitting_this), Toast.LENGTH_SHORT).show();
                    finish = false;
                    mCallback.processAction(-1002L);

                    return view;
                } else {
                    finish = true;
                }
            }

            //1.3 check For topic
            if (aAudit.getTopic() == null || aAudit.getTopic().equalsIgnoreCase(""))
            {
                Toast.makeText(context, getResources().getString(R.string.PX_you_must_provide_a_topic_before_submitting_this), Toast.LENGTH_SHORT).show();
                finish = false;
                mCallback.processAction(-1001);

                return view;
            } else {
                finish = true;
            }

        }


        LinearLayout submit = (LinearLayout) view.findViewById(R.id.submit_wrapper);
        TextView completed = (TextView) view.findViewById(R.id.text_completed);
        TextView push_info = (TextView) view.findViewById(R.id.push_info);
        TextView finish_text = (TextView) view.findViewById(R.id.finish);
        ImageView iStatus = (ImageView) view.findViewById(R.id.imageStatus);

        // Color.parseColor throws IllegalArgumentException if a stored colour string cannot be
        // parsed.
        completed.setTextColor(Color.parseColor(cState.getColour_dark()));
        push_info.setTextColor(Color.parseColor(cState.getColour_light()));
        finish_text.setTextColor(Color.parseColor(cState.getColour_dark()));

        String labelItem = Helper_FlexOption.getID(context,"FLRAV2ITEMLABEL");
        if (finish) {
            // With no label option set, the completed text keeps its layout default.
            if(labelItem != null)
            {
                completed.setText(labelItem +" "+getResources().getString(R.string.PX_completed));
            }
            iStatus.setColorFilter(Color.parseColor(cState.getColour_dark()));
        }

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(12);
        gd.setColor(Color.parseColor(cState.getColour_light()));
        submit.setBackground(gd);


        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (finish) {
                    // The audit is read again at tap time, so the submitted copy reflects what is
                    // stored then rather than the copy checked in onCreateView.
                    UP_FLRA2 audit = Helper_UP_FLRA_2.getAudit(context,aid);
                    if(audit != null)
                    {
                        // rc and rl hold risk level ids; when both levels exist with positive
                        // values they are replaced by those values and rr becomes their product,
                        // e.g. values 3 and 4 give rr 12. Otherwise all three stay as stored.
                        RR_Levels levelC = Helper_RiskLevels.getItem(context,audit.getRc());
                        RR_Levels levelL = Helper_RiskLevels.getItem(context,audit.getRl());
                        if(levelC != null && levelL != null && levelC.getValue()>0 && levelL.getValue()>0)
                        {
                            audit.setRc(levelC.getValue());
                            audit.setRl(levelL.getValue());
                            audit.setRr(levelC.getValue()*levelL.getValue());
                        }


                        // Marks the audit as submitted before handing it to the host.
                        audit.setSubmitted(1);
                        fCallback.finishProcess(audit);
                    }
                }
            }
        });

        tCallback.doTitle(context.getResources().getString(R.string.PX_finish));
        view.setEnabled(true);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host lacks any of the three interfaces the cast fails and the exception is
        // rethrown with a message.
        try {
            mCallback = (Menuaction) activity;
            fCallback = (FinishAction) activity;
            tCallback = (updateTitle) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    public interface Menuaction {
        public void processAction(long id);
    }

    public interface FinishAction {
        public void finishProcess(UP_FLRA2 audit);
    }

    public interface updateTitle {
        public void doTitle(String s);
    }
}
