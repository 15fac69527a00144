/*
 * Captures a handwritten sign-off for an audit and stores it on the audit record. The view is
 * built with the save button disabled until the signature pad reports a touch; saving turns the
 * pad into a resized bitmap and an encoded string. The string goes to the host activity, and when
 * an audit is loaded it also goes onto the audit, which a background task then writes to the
 * store. After that write, the audit's total media size is checked against a 100 MB cap, and the
 * signature is removed again if the cap is reached. The host activity must implement both callback
 * interfaces, because they are cast in onAttach and the title callback is used as soon as the view
 * is created.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.util.ArrayList;

public class SectionSignature extends BaseFragment implements Signature.onTouchEnabled {

    View mView;
    LinearLayout mContent;
    LinearLayout mCurrentSig;
    ImageView vCurrent;
    Signature mSignature;

    LinearLayout mClear, mGetSign;
    ImageView iSign;
    /**
     * Holds the most recent bitmap taken from the pad; it is replaced on each save and shown in
     * the current-signature preview.
     */
    private Bitmap mBitmap;

    /**
     * Stays null when no positive "aid" argument was passed or no audit was found; in that case
     * the signature only goes to the activity callback and nothing is written to the store.
     */
    private UP_IA_Audit aAudit;
    private Activity context;
    public static String tempDir;
    public int count = 1;
    public String current = null;

    updateTitle tCallback;
    public interface updateTitle {
        public void doTitle(final String title);
    }

    updateSignature sigCallback;
    public interface updateSignature {
        public void doSignature(String signature);
    }

    //Signature pad touched: enable saving
    @Override
    public void onTouchEnabled() {
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        //Pull in any passed parameters
        int aid = getArguments().getInt("aid",0);
        if(aid > 0)
            aAudit = Helper_IA_Audit.getAudit(context,aid);

        // The generic sign-off title is set first so there is always a title; it is replaced with
        // "<module display name> <sign off>" only when both the audit and its module are found.
        tCallback.doTitle(getString(R.string.PX_audit_sign_off));
        if(aAudit != null)
        {
            Modules module = Helper_Modules.getModule(context,aAudit.getModule());
            if(module != null)
                tCallback.doTitle(module.getDisplayname() + " " + getResources().getString(R.string.PX_sign_off));
        }

        View view = inflater.inflate(R.layout.standard_signature, container,false);
        TableLayout signByTable = (TableLayout)view.findViewById(R.id.sign_off_by_layout);
        // The sign-off-by table and the declaration panel in the shared layout are hidden, so this
        // screen shows only the pad and the current signature.
        signByTable.setVisibility(View.GONE);
        LinearLayout declarationText = (LinearLayout)view.findViewById(R.id.declaration_panel);
        declarationText.setVisibility(View.GONE);

        mContent = (LinearLayout) view.findViewById(R.id.signaturePanel);
        mCurrentSig = (LinearLayout) view.findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView) view.findViewById(R.id.currentSignature);


        // The fragment passes itself as the touch listener, which is how onTouchEnabled gets
        // called.
        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);

        mContent.addView(mSignature);
        mClear = (LinearLayout) view.findViewById(R.id.clear);
        mGetSign = (LinearLayout) view.findViewById(R.id.getsign);
        iSign = (ImageView) view.findViewById(R.id.getsign_image);
        // Saving starts disabled, so the icon is always tinted grey here until the first touch on
        // the pad.
        mGetSign.setEnabled(false);
        if(mGetSign.isEnabled())
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        else
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));

        // mView is the panel that holds the pad, and it is what the save step draws from with the
        // drawing cache turned on.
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
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                if(mBitmap != null)
                {
                    //Resize Signature
                    mBitmap = util_Photo.imageResize(mBitmap,1024);
                    String[] metaDetails = util_Photo.encodeSignatureWithSizeinKb(mBitmap);
                    String sig=metaDetails[0];
                    double size=Double.parseDouble(metaDetails[1]);

                    // The activity receives the encoded signature before the audit check, so it
                    // gets the signature even when there is no audit to save to.
                    sigCallback.doSignature(sig);

                    if(aAudit != null)
                    {
                        aAudit.setSignature(sig);
                        // Element 1 of the encode result is parsed as the size figure that
                        // countDataUsage later adds up; a non-numeric value would throw
                        // NumberFormatException here.
                        aAudit.setSignatureSize(size);
                        Toast.makeText(context, getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT).show();
                        // The audit is written off the UI thread; the media cap is only checked
                        // after that write has finished.
                        SectionSignature.SaveItem item = new SectionSignature.SaveItem(context,aAudit);
                        item.execute();
                    }

                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);
                }

            }
        });

        if(aAudit != null)
        {
            // When the view is created, a signature already stored on the audit is decoded and
            // shown, so the preview reflects earlier sign-offs.
            if(aAudit.getSignature() != null && !aAudit.getSignature().equalsIgnoreCase(""))
            {
                mCurrentSig.setVisibility(View.VISIBLE);
                vCurrent.setImageBitmap(util_Photo.decodeImage(aAudit.getSignature()));
            }
        }

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Fragments are attached before their view is created, so both callbacks are set by
            // the time onCreateView uses tCallback; an activity missing either interface fails
            // here with ClassCastException.
            tCallback = (updateTitle) activity;
            sigCallback = (updateSignature) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    private class SaveItem extends AsyncTask<Void, Void, String>
    {
        Context context;
        UP_IA_Audit item;

        SaveItem(Context context,UP_IA_Audit item)
        {
            this.context = context;
            this.item = item;
        }

        @Override
        protected String doInBackground(Void... params) {

            Helper_IA_Audit.Update(context,item);
            return "SUCCESS";
        }

        /**
         * Runs on the UI thread after the write. The item's local id is used as the audit id for
         * the usage count, so the total re-read from the store already includes the new signature
         * size.
         */
        @Override
        protected void onPostExecute(String result) {
            //check user limit has been exceeded
            boolean withinBounds = countDataUsage(item.getLocalId());
            if(!withinBounds)
            {
                // When over the cap, the signature and its size are blanked and the audit is
                // written again at once on this thread, then the limit warning is shown.
                item.setSignature("");
                item.setSignatureSize(0.0);
                Helper_IA_Audit.Update(context,item);

                String warn = context.getString(R.string.PX_media_capacity_reached_signature_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload);
                Toast.makeText(context, warn, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Returns false once the audit's signature size, plus the sizes of its photos and additional
     * signatures, reaches 100 after being divided by 1024 and rounded to two places. For example,
     * signature 200 + photos 102000 + signatures 200 = 102400, and 102400 / 1024 = 100.00, so the
     * method returns false. Null or empty lists add 0, and a missing audit adds 0 for the
     * signature.
     */
    public boolean countDataUsage(int aid)
    {
        boolean success = true;

        /* ~~~~~~~~~~Media data (parent type 2)~~~~~~~~~~ */
        ArrayList<UP_Photo> photos = Helper_Photo.getPhotos(context,aid,true, 2);
        ArrayList<UP_AdditionalSignatures> sigs = Helper_AditionalSignatures.getSignatures(context, aid, 2);

        /* ~~~~~~~~~~Main Audit data~~~~~~~~~~ */
        double aSize = 0.0;
        UP_IA_Audit item = Helper_IA_Audit.getAudit(context, aid);
        if(item != null)
            aSize = item.getSignatureSize();

        /* ~~~~~~~~~~ Photo ~~~~~~~~~~ */
        double photoTotal = 0.0;
        if(photos != null && photos.size() > 0)
        {
            for (UP_Photo p:photos)
            {
                photoTotal += p.getSize();
            }
        }

        /* ~~~~~~~~~~ Signatures ~~~~~~~~~~ */
        double sigTotal = 0.0;
        if(sigs != null && sigs.size() > 0)
        {
            for (UP_AdditionalSignatures t:sigs)
            {
                sigTotal += t.getSize();
            }
        }

        //calculate final accrued usage info, KB to MB, rounded to 2 decimal places
        double runningTotal = util_Math.round((aSize + photoTotal + sigTotal) / 1024, 2);

        //limit is 100mB
        if(runningTotal >= 100.00)
            success = false;

        return success;
    }
}
