/*
 * Shows a signature pad for an audit, lets the user clear or save the drawing, and shows any
 * signature already stored on the audit. onCreateView loads the audit when aid is above 0, hides
 * the sign-off table and the declaration panel, and adds a Signature view to the signature panel.
 * The save button starts disabled and grey, and stays that way until the Signature view calls
 * onTouchEnabled. Saving encodes the captured bitmap and passes it to the activity through
 * sigCallback. It also stores the encoded bitmap on the audit and writes the audit back on an
 * AsyncTask. The callbacks come from the host activity in onAttach, which must run before
 * onCreateView calls tCallback.
 */
package com.tormevel.flexsummary.flexsbo.ui.sbo.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

public class SectionSignature extends BaseFragment implements Signature.onTouchEnabled {

    /**  Layout */
    LinearLayout        mContent;
    /**
     * Built in code rather than from the layout, and given this fragment as its touch listener.
     */
    Signature           mSignature;
    LinearLayout        mClear, mGetSign;
    LinearLayout        mCurrentSig;
    ImageView           iSign;
    ImageView           vCurrent;
    View                mView;

    updateTitle         tCallback;
    updateSignature     sigCallback;
    /**
     * Holds the most recent bitmap captured by the save button.
     */
    private Bitmap      mBitmap;
    /**
     * Null when aid is 0 or less, or when no audit is found; the signature is then still sent to
     * the activity but not stored on an audit.
     */
    private UP_SBO_Audit aAudit;

    /**  Context  */
    private Activity context;
    public static String tempDir;
    public int count = 1;
    public String current = null;


    public interface updateTitle {
        void doTitle(String title);
    }

    public interface updateSignature {
        void doSignature(String sig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        Bundle args = getArguments();
        int aid = args.getInt("aid", 0);

        if (aid > 0) {
            aAudit = Helper_SBO_Audit.getAudit(context, aid);
        }

        tCallback.doTitle(getString(R.string.PX_observation_sign_off));

        View v = inflater.inflate(R.layout.standard_signature, container, false);
        TableLayout signTable = (TableLayout) v.findViewById(R.id.sign_off_by_layout);
        // Only the drawing area and the current-signature preview are used; the sign-off table and
        // the declaration panel are hidden.
        signTable.setVisibility(View.GONE);
        LinearLayout decLayout = (LinearLayout) v.findViewById(R.id.declaration_panel);
        decLayout.setVisibility(View.GONE);

        mContent = (LinearLayout) v.findViewById(R.id.signaturePanel);
        mCurrentSig = (LinearLayout) v.findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView) v.findViewById(R.id.currentSignature);
        // Passing this lets the Signature view call onTouchEnabled once the user starts drawing.
        mSignature = new Signature(context, null, this);

        mSignature.setBackgroundColor(Color.WHITE);
        // Dynamically generating Layout through java code
        mContent.addView(mSignature);

        mClear = (LinearLayout) v.findViewById(R.id.clear);
        mGetSign = (LinearLayout) v.findViewById(R.id.getsign);
        iSign  = (ImageView) v.findViewById(R.id.getsign_image);
        // Because the button is disabled just before the check, the grey branch below is always
        // the one taken when the view is created.
        mGetSign.setEnabled(false);

        if (mGetSign.isEnabled()) {
            iSign.setImageDrawable(Drawable_Util.setTint(
                    context.getResources().getDrawable(R.drawable.fa_save),
                    context.getResources().getColor(R.color.class_good)));
        } else {
            iSign.setImageDrawable(Drawable_Util.setTint(
                    context.getResources().getDrawable(R.drawable.fa_save),
                    context.getResources().getColor(R.color.md_grey_300)));

        }

        // The content panel is the view passed to Signature.save when capturing.
        mView = mContent;

        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the drawing also disables save and greys the icon, until the next
                // stroke enables it again.
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(
                        context.getResources().getDrawable(R.drawable.fa_save),
                        context.getResources().getColor(R.color.md_grey_300)));
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The drawing cache is turned on for the panel before save reads it.
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);

                // A null bitmap from save means nothing is sent, stored or previewed.
                if (mBitmap != null) {
                    sigCallback.doSignature(util_Photo.encodeImage(mBitmap, true));

                    //  Update audit record with the signature
                    if (aAudit != null) {
                        // The same bitmap is encoded a second time with the same arguments, this
                        // time for the audit record.
                        aAudit.setSignature(
                                util_Photo.encodeImage(mBitmap, true)
                        );
                        //  Save Signature record back to database
                        SaveItem ex = (SaveItem) new SaveItem(context, aAudit)
                                .execute();
                    }
                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);
                    Toast.makeText(context, getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT).show();

                }

            }
        });

        // A stored signature is decoded into the preview when the fragment opens; an empty string
        // counts as no signature.
        if (aAudit != null && aAudit.getSignature() != null && !aAudit.getSignature().equalsIgnoreCase("")) {
            mCurrentSig.setVisibility(View.VISIBLE);
            vCurrent.setImageBitmap(util_Photo.decodeImage(aAudit.getSignature()));
        }

        return v;
    }


    @Override
    public void onTouchEnabled() {

        // Called by the Signature view; it tints the save icon and enables the button, which pairs
        // with the reset done by clear.
        iSign.setImageDrawable(Drawable_Util.setTint(
                context.getResources().getDrawable(R.drawable.fa_save),
                context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // If either interface is missing, the ClassCastException is thrown again with the
            // activity's name.
            tCallback = (updateTitle) activity;
            sigCallback = (updateSignature) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Keeps its own context and audit reference, so the update does not depend on the fragment's
     * fields while it runs.
     */
    private class SaveItem extends AsyncTask<Void, Void, String>
    {
        /** CONTEXT ***/
        Context         context;

        /**  General  */
        UP_SBO_Audit    item;

        SaveItem(
                Context     context,
                UP_SBO_Audit item
        ) {

            this.context = context;
            this.item    = item;
        }

        @Override
        public String doInBackground(Void... params) {

            // The helper's result is not examined; the task returns the same string every time.
            Helper_SBO_Audit.Update(context, item);

            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
