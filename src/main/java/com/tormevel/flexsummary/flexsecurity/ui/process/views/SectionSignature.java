/*
 * Captures a patrol sign-off. A Signature drawing view is added to the panel, and the save button
 * stays disabled and grey until the Signature reports a touch through onTouchEnabled. Saving turns
 * the drawn panel into a bitmap and encodes it as a string, then hands it to the host activity,
 * stores it on the patrol and writes the patrol in a background task. A signature already on the
 * patrol is shown as a preview when the view is created. onAttach must supply both callbacks
 * before onCreateView runs, since the title is set there.
 */
package com.tormevel.flexsummary.flexsecurity.ui.process.views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

public class SectionSignature extends BaseFragment implements Signature.onTouchEnabled{

    private Activity            context;
    public int count = 1;
    public String current = null;

    LinearLayout mClear;
    LinearLayout mGetSign;
    LinearLayout mContent;
    LinearLayout mCurrentSig;

    View mView;

    ImageView iSign;
    ImageView vCurrent;

    Signature mSignature;

    private Bitmap mBitmap;

    updateSignature sigCallback;
    updateTitle             tCallback;
    private UP_SEC_Patrol aPatrol;

    @Override
    public void onTouchEnabled() {
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();

        // A pid of 0 or less loads no patrol and leaves aPatrol null.
        int pid = getArguments().getInt("pid",0);
        if(pid>0){
            aPatrol = Helper_UP_SEC_Patrol.getPatrol(context,pid);
        }

        tCallback.doTitle(getString(R.string.PX_patrol_sign_off));
        View vReturn = inflater.inflate(R.layout.standard_signature, container, false);

        // The sign-off-by table and the declaration panel of the shared layout are hidden, so only
        // the drawing pad and the preview are used here.
        TableLayout vSignof   = vReturn.findViewById(R.id.sign_off_by_layout);
        vSignof.setVisibility(View.GONE);

        LinearLayout declaration   = vReturn.findViewById(R.id.declaration_panel);
        declaration.setVisibility(View.GONE);

        mContent       = vReturn.findViewById(R.id.signaturePanel);
        mCurrentSig    = vReturn.findViewById(R.id.currentSigWrapper);
        vCurrent       = vReturn.findViewById(R.id.currentSignature);
        // Created in code with no attribute set and this fragment as its touch listener, then
        // placed inside signaturePanel on a white background.
        mSignature     = new Signature(context,null,this);
        mSignature.setBackgroundColor(Color.WHITE);
        mContent.addView(mSignature);

        mClear         = vReturn.findViewById(R.id.clear);
        mGetSign       = vReturn.findViewById(R.id.getsign);

        iSign          = vReturn.findViewById(R.id.getsign_image);

        // The button starts disabled, so the save icon is tinted grey to match it.
        mGetSign.setEnabled(false);

        if(mGetSign.isEnabled()){
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),context.getResources().getColor(R.color.class_good)));
        }else{
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),context.getResources().getColor(R.color.md_grey_300)));
        }

        // mView is the container panel, not the Signature itself; the save handler reads the
        // drawing from that panel with its drawing cache enabled.
        mView          = mContent;
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also disables saving again until the next touch re-enables it through
                // onTouchEnabled.
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),context.getResources().getColor(R.color.md_grey_300)));
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                // A null bitmap from save leaves everything unchanged and shows no message.
                if (mBitmap != null) {
                    // The same encoded image goes to the activity and onto the patrol, so both
                    // hold the new signature before the background write finishes.
                    sigCallback.doSignature(util_Photo.encodeImage(mBitmap,true));
                    aPatrol.setSignature(util_Photo.encodeImage(mBitmap,true));
                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);
                    Toast.makeText(context,getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT).show();
                    // The database write runs off the UI thread, and its result string is not
                    // used.
                    new SaveItem(context,aPatrol).execute();
                }
            }
        });

        // A non-empty stored signature is decoded and shown, so the user sees what is already
        // saved.
        if(aPatrol.getSignature()!=null && !aPatrol.getSignature().equalsIgnoreCase("")){
            mCurrentSig.setVisibility(View.VISIBLE);
            vCurrent.setImageBitmap(util_Photo.decodeImage(aPatrol.getSignature()));
        }

        return vReturn;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tCallback = (updateTitle) activity;
            sigCallback = (updateSignature) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    public static String tempDir;

    /**
     * Keeps the context and patrol it is given and calls Helper_UP_SEC_Patrol.Update with them in
     * doInBackground; onPostExecute adds nothing beyond the base call.
     */
    private class SaveItem extends AsyncTask<Void, Void,String> {

        Context context;
        UP_SEC_Patrol          item;

        SaveItem(Context context, UP_SEC_Patrol  item) {
            this.context = context;
            this.item    = item;
        }
        public String doInBackground(Void... params) {

            Helper_UP_SEC_Patrol.Update(context,item);
            return "SUCCESS";
        }

        public void onPostExecute(String sFile) {
            super.onPostExecute(sFile);

        }
    }

    public interface updateTitle {
        public void doTitle(String title);
    }

    public interface updateSignature {
        public void doSignature(String image);
    }

}
