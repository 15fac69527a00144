/*
 * Captures a sign-off signature for an uploadable job risk record and stores it. onAttach takes
 * the title and signature callbacks from the activity. onCreateView loads the record by aid, hides
 * the sign-off table, shows the type's disclaimer when there is one, adds a Signature pad and
 * shows any signature already stored. The save button starts disabled. The pad calls
 * onTouchEnabled to enable it, and clear disables it again. Saving resizes and encodes the
 * drawing, reports it to the activity, sets it on the record and writes the record in the
 * background through SaveItem.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

public class SectionSignature extends BaseFragment implements Signature.onTouchEnabled {
    private Activity context;
    View mView;
    LinearLayout mClear, mGetSign, mContent, mCurrentSig;
    ImageView vCurrent, iSign;
    Signature mSignature;
    private Bitmap mBitmap;
    public String current = null;
    public int count = 1;
    public static String tempDir;

    /**
     * Loaded only when aid > 0, and null otherwise.
     */
    private UP_JRM_job_risk aAudit;

    public interface updateTitle {
        void doTitle(String s);
    }

    public interface updateSignature {
        void doSignature(String s);
    }

    updateTitle tCallback;
    updateSignature sigCallback;

    /**
     * The Signature pad calls this because the fragment passes itself as the listener. It colours
     * the save icon with the good colour and enables saving.
     */
    @Override
    public void onTouchEnabled() {
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        Bundle bundle = getArguments();
        int aid = bundle.getInt("aid", 0);

        if (aid > 0) {
            aAudit = Helper_UP_JRM_JobRisk.getAudit(context, aid);
        }

        updateTitle tCb = tCallback;
        tCb.doTitle(getString(R.string.PX_sign_off));

        View thisView = inflater.inflate(R.layout.standard_signature, container, false);

        // GET TABLE
        TableLayout tabler = (TableLayout) thisView.findViewById(R.id.sign_off_by_layout);
        // The sign-off-by table is always hidden on this screen.
        tabler.setVisibility(View.GONE);

        // DISCLAIMER
        LinearLayout disclaimerPanel = (LinearLayout) thisView.findViewById(R.id.declaration_panel);
        disclaimerPanel.setVisibility(View.GONE);

        if (aAudit != null) {
            JRM_MasterType type = Helper_JRM_MasterType.getId(context, aAudit.getTypeid());
            if (type != null) {
                String disclaimer = type.getDisclaimer();

                // The panel becomes visible only when the type is found and its disclaimer is
                // neither null nor empty.
                if (disclaimer != null && !disclaimer.equalsIgnoreCase("")) {
                    disclaimerPanel.setVisibility(View.VISIBLE);
                    TextView declaration = (TextView) thisView.findViewById(R.id.declaration);
                    // Lets a long disclaimer scroll inside the TextView.
                    declaration.setMovementMethod(new ScrollingMovementMethod());
                    declaration.setText(disclaimer);
                }
            }
        }

        mContent = (LinearLayout) thisView.findViewById(R.id.signaturePanel);
        mCurrentSig = (LinearLayout) thisView.findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView) thisView.findViewById(R.id.currentSignature);

        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        mContent.addView(mSignature);

        mClear = (LinearLayout) thisView.findViewById(R.id.clear);
        mGetSign = (LinearLayout) thisView.findViewById(R.id.getsign);
        iSign = (ImageView) thisView.findViewById(R.id.getsign_image);
        // Save was just disabled, so the grey icon branch below is the one applied at creation.
        mGetSign.setEnabled(false);

        if (mGetSign.isEnabled()) {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        } else {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }

        // Save renders the image from this panel, which holds the pad.
        mView = mContent;

        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The drawing cache is switched on before the pad renders the panel to a bitmap.
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                if (mBitmap != null) {
                    // The bitmap is scaled by imageResize with a limit of 2048 before encoding.
                    mBitmap = util_Photo.imageResize(mBitmap, 2048);
                    // The result holds two strings. Index 0 is the encoded signature, and index 1
                    // is a size text parsed as a double.
                    String[] signatureStringSet = util_Photo.encodeSignatureWithSizeinKb(mBitmap);
                    String signatureString = signatureStringSet[0];
                    double signatureSize = Double.parseDouble(signatureStringSet[1]);

                    // The activity is told first, then the record is updated, the preview is shown
                    // and the record is written.
                    sigCallback.doSignature(signatureString);
                    aAudit.setSignature(signatureString);
                    aAudit.setSignatureSize(signatureSize);

                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);
                    Toast.makeText(context, getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT).show();
                    // The database write runs off the UI thread, and its result is not acted on.
                    SaveItem updateItem = new SaveItem(context, aAudit);
                    updateItem.execute();
                }
            }
        });

        // On opening, a stored non-empty signature is decoded and shown as the current signature.
        if (aAudit != null && aAudit.getSignature() != null && !aAudit.getSignature().equalsIgnoreCase("")) {
            mCurrentSig.setVisibility(View.VISIBLE);
            vCurrent.setImageBitmap(util_Photo.decodeImage(aAudit.getSignature()));
        }

        return thisView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tCallback = (updateTitle) activity;
            // Both casts share one try, so the activity must implement updateTitle and
            // updateSignature.
            sigCallback = (updateSignature) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Holds its own context and record references and passes them to Helper_UP_JRM_JobRisk.Update.
     * doInBackground returns "SUCCESS" whenever Update returns normally.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {

        Context context;
        UP_JRM_job_risk item;

        SaveItem(Context context, UP_JRM_job_risk item) {
            this.context = context;
            this.item = item;
        }

        protected String doInBackground(Void... voids) {
            Helper_UP_JRM_JobRisk.Update(context, item);

            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
