/*
 * Captures an employee or auditor sign-off signature for one assessment. The assessment is loaded
 * from the "aid" argument, and the "sigType" argument chooses the title and which signature field
 * is read and written. A Signature drawing pad is added to the layout. The save button stays
 * disabled with a grey icon until the pad calls onTouchEnabled. Saving turns the drawing into a
 * bitmap, encodes it, passes it to the host through doSignature, stores it on the assessment,
 * shows it as the current signature and writes the assessment on an AsyncTask. Clear wipes the pad
 * and disables save again.
 */
package com.tormevel.flexsummary.flexdse.ui.assessments.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexdse.utils.AssessmentConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

/**
 * Implements Signature.onTouchEnabled so the drawing pad can enable the save button once the user
 * draws.
 */
public class SectionSignature extends BaseFragment implements Signature.onTouchEnabled {

    //Custom Container for Sign off
    // Creates a new form to draw a signature
    View mView;
    public static String tempDir;
    public int count = 1;
    public String current = null;
    /**
     * Bitmap from the last successful save; it is encoded and also shown in vCurrent.
     */
    private Bitmap mBitmap;
    ImageView iSign;

    Signature mSignature;
    /**
     * mContent holds the drawing pad, mGetSign is the save button, mClear is the clear button, and
     * mCurrentSig wraps the preview of the stored signature.
     */
    LinearLayout mContent,mGetSign,mClear,mCurrentSig;
    private Activity context;
    /**
     * Compared with AssessmentConstants.EMPLOYEE_SIGNATURE and AUDITOR_SIGNATURE; any other value
     * sets no title and stores nothing.
     */
    int sigType;
    ImageView vCurrent;
    updateTitle tCallback;
    updateSignature sigCallback;
    /**
     * Stays null when aid is 0 or the lookup finds nothing, and then only the bare layout is
     * shown.
     */
    private UP_DSE_Assessment aAssessment;

    @Override
    public void onTouchEnabled() {

        // Called by the Signature pad, which received this fragment in its constructor: the save
        // icon turns to the class_good colour and saving is allowed.
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        Bundle b = getArguments();

        int aid = b.getInt("aid", 0);
        sigType = b.getInt("sigType", 0);
        // With aid 0 no lookup is made, so aAssessment stays null and the early return below is
        // taken.
        if (aid > 0) {
            aAssessment = Helper__UP_DSE_Assessment.getAssessment(context, aid);
        }

        switch (sigType) {
            case AssessmentConstants.EMPLOYEE_SIGNATURE:
                tCallback.doTitle(getString(R.string.PX_EMPLOYEETITLE_sign_off));
                break;
            case AssessmentConstants.AUDITOR_SIGNATURE:
                tCallback.doTitle(getString(R.string.PX_auditor_sign_off));
                break;
            default:
                break;
        }

        View rootView = inflater.inflate(R.layout.standard_signature, container, false);

        TableLayout signOff = (TableLayout) rootView.findViewById(R.id.sign_off_by_layout);
        // The sign-off-by table and the declaration panel are hidden for every signature type.
        signOff.setVisibility(View.GONE);
        LinearLayout decPanel = (LinearLayout) rootView.findViewById(R.id.declaration_panel);
        decPanel.setVisibility(View.GONE);

        // No assessment: no pad is created and no listeners are set, so the buttons do nothing.
        if (aAssessment == null) {
            return rootView;
        }


        mContent = (LinearLayout) rootView.findViewById(R.id.signaturePanel);
        mCurrentSig = (LinearLayout) rootView.findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView) rootView.findViewById(R.id.currentSignature);

        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        // Dynamically generating Layout through java code
        mContent.addView(mSignature);
        mClear = (LinearLayout) rootView.findViewById(R.id.clear);
        mGetSign = (LinearLayout) rootView.findViewById(R.id.getsign);
        iSign = (ImageView) rootView.findViewById(R.id.getsign_image);

        // Save starts disabled, so the icon branch below always picks grey here; onTouchEnabled
        // turns it on later.
        mGetSign.setEnabled(false);


        // ADD DYNAMIC ICONS/ //
        if (mGetSign.isEnabled()) {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        } else {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }

        // mView is the panel that holds the pad; save turns it into the bitmap, after its drawing
        // cache is enabled on click.
        mView = mContent;

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the pad also disables save, so an empty pad cannot be stored until the
                // user draws again.
                mSignature.clear();
                mGetSign.setEnabled(false);

                // CLEAR ICONS // //
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);

                // A null bitmap from save means nothing is sent, stored or persisted.
                if (mBitmap != null) {

                    // The encoded string goes to the host and is also written to the assessment
                    // field that matches sigType.
                    sigCallback.doSignature(util_Photo.encodeImage(mBitmap,true), sigType);

                    switch (sigType) {
                        case AssessmentConstants.EMPLOYEE_SIGNATURE:
                            aAssessment.setEmployee_signature(util_Photo.encodeImage(mBitmap,true));;
                            break;
                        case AssessmentConstants.AUDITOR_SIGNATURE:
                            aAssessment.setAuditor_signature(util_Photo.encodeImage(mBitmap,true));
                            break;
                    }

                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);

                    Toast.makeText(context, getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT).show();

                    // Helper__UP_DSE_Assessment.Update runs in doInBackground, off the UI thread;
                    // the returned "SUCCESS" is not read.
                    SaveItem sTask = (SaveItem) new SaveItem(context, aAssessment).execute();


                }
            }

        });
        // On open, a signature already stored for this type is decoded and shown; null or an empty
        // string counts as none.
        switch (sigType) {
            case AssessmentConstants.EMPLOYEE_SIGNATURE:
                if (aAssessment.getEmployee_signature() != null && !aAssessment.getEmployee_signature().equalsIgnoreCase("")) {
                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(util_Photo.decodeImage(aAssessment.getEmployee_signature()));
                    ;
                }
                break;
            case AssessmentConstants.AUDITOR_SIGNATURE:
                if (aAssessment.getAuditor_signature() != null && !aAssessment.getAuditor_signature().equalsIgnoreCase("")) {
                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(util_Photo.decodeImage(aAssessment.getAuditor_signature()));
                    ;
                }

            default:
                break;
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tCallback = (updateTitle) activity;
            // The host activity must implement both updateTitle and updateSignature, or the cast
            // fails and a ClassCastException is thrown.
            sigCallback = (updateSignature) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    // Interface //
    public interface updateSignature {
        /**
         * Receives the encoded signature image and the sigType it belongs to.
         */
        void doSignature(String signature, int sigType);
    }

    public interface updateTitle {
        void doTitle(String stitle);
    }

    // Async TASK
    private class SaveItem extends AsyncTask<Void, Void, String> {
        UP_DSE_Assessment item;
        Context context;

        SaveItem(Context context, UP_DSE_Assessment item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... params) {
            Helper__UP_DSE_Assessment.Update(context, item);
            return "SUCCESS";
        }
    }
}
