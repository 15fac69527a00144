/*
 * Lets the user draw a signature, sends it as an encoded string to the host activity and writes it
 * into the stored FLRA audit, and shows any signature already stored. onCreateView loads the audit
 * named by "aid", hides the sign-off table and declaration panel, and adds a Signature drawing
 * view. The save button starts disabled and greyed until onTouchEnabled is called; this fragment
 * is passed to Signature as its listener. Saving captures and resizes the drawing, encodes it,
 * reports it through updateSignature, shows a preview and persists it through the background
 * SaveItem task, while Clear wipes the drawing and disables saving again. onAttach requires the
 * host to implement updateTitle and updateSignature.
 */
package com.tormevel.flexsummary.flexflratwo.ui.flra.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

public class SectionSignature extends BaseFragment implements Signature.onTouchEnabled {

    private Activity context;
    public static String tempDir;
    public int count = 1;
    public String current = null;
    Signature mSignature;
    View mView;
    LinearLayout mClear;
    LinearLayout mGetSign;
    ImageView iSign;
    LinearLayout mContent;
    LinearLayout mCurrentSig;
    ImageView vCurrent;
    private Bitmap mBitmap;
    private UP_FLRA2 aAudit;
    updateTitle tCallback;
    updateSignature sigCallback;

    public SectionSignature() {
        // Required empty public constructor
    }


    @Override
    public void onTouchEnabled()
    {
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        int aid = getArguments().getInt("aid", 0);
        // With aid 0 the audit stays null, so a saved signature still reaches the host but is not
        // written to storage.
        if(aid > 0)
            aAudit = Helper_UP_FLRA_2.getAudit(context,aid);


        // Relies on tCallback having been set in onAttach.
        tCallback.doTitle(getString(R.string.PX_sign_off));
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.standard_signature, container, false);
        TableLayout signTable = (TableLayout)view.findViewById(R.id.sign_off_by_layout);
        signTable.setVisibility(View.GONE);
        LinearLayout decPanel = (LinearLayout)view.findViewById(R.id.declaration_panel);
        decPanel.setVisibility(View.GONE);
        mContent = (LinearLayout) view.findViewById(R.id.signaturePanel);
        mCurrentSig = (LinearLayout)view.findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView)view.findViewById(R.id.currentSignature);
        // Passing this lets the drawing view call back onTouchEnabled.
        mSignature = new Signature(context, null,this);
        mSignature.setBackgroundColor(Color.WHITE);
        // Dynamically generating Layout through Java code
        mContent.addView(mSignature);
        mClear = (LinearLayout) view.findViewById(R.id.clear);
        mGetSign = (LinearLayout)view.findViewById(R.id.getsign);
        iSign = (ImageView)view.findViewById(R.id.getsign_image);

        mGetSign.setEnabled(false);
        // The button was just disabled, so the else branch runs here and the icon starts with the
        // md_grey_300 tint.
        if(mGetSign.isEnabled()){
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        }else{
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }

        // mView is the panel holding the drawing view, and it is what save captures.
        mView = mContent;

        mClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The drawing cache is enabled before the panel is captured; a null bitmap means
                // nothing is saved and no message is shown.
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                if(mBitmap != null) {

                    // The resized bitmap is used for both the encoded string and the preview
                    // image.
                    mBitmap = util_Photo.imageResize(mBitmap, 2048);
                    // Element 0 is the encoded signature passed on and stored; element 1 is parsed
                    // as a number.
                    String[] sig = util_Photo.encodeSignatureWithSizeinKb(mBitmap);
                    String base = sig[0];
                    Double sigSize = Double.parseDouble(sig[1]);
                    // The host receives the signature whether or not an audit was loaded.
                    sigCallback.doSignature(base);
                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);
                    Toast.makeText(context,getString(R.string.PX_signature_saved),Toast.LENGTH_SHORT).show();
                    if(aAudit != null) {
                        // The signature is set on the in-memory audit first, then written by
                        // Helper_UP_FLRA_2.Update off the UI thread.
                        aAudit.setOwner_signature(base);
                        SaveItem saveItem = (SaveItem) new SaveItem(context,aAudit).execute();
                    }
                }
            }
        });
        // On opening, a stored non-empty signature is decoded and shown in the preview area.
        if(aAudit != null && aAudit.getOwner_signature() != null &&! aAudit.getOwner_signature().equalsIgnoreCase("")){
            mCurrentSig.setVisibility(View.VISIBLE);
            vCurrent.setImageBitmap(util_Photo.decodeImage(aAudit.getOwner_signature()));
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host missing either interface makes the cast fail, and the exception is rethrown
            // with a message.
            tCallback = (updateTitle) activity;
            sigCallback = (updateSignature) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Background task that writes the given audit through Helper_UP_FLRA_2.Update; doInBackground
     * always returns "SUCCESS" and onPostExecute adds nothing beyond the superclass call.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        UP_FLRA2 item;
        Context context;
        SaveItem(Context context, UP_FLRA2 item)
        {
            this.context = context;
            this.item = item;
        }


        @Override
        public String doInBackground(Void... params)
        {

            Helper_UP_FLRA_2.Update(context,item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String s)
        {
            super.onPostExecute(s);

        }
    }

    public interface updateTitle {
        public void doTitle(String s);
    }
    public interface updateSignature{
        public void doSignature(String base64);
    }
}
