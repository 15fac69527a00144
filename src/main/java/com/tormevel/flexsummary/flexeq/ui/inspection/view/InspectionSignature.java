/*
 * Captures a signature for an inspection that is being prepared for upload. onCreateView loads the
 * UP_EQI_Inspection for "liid" and takes the declaration text from that inspection's master
 * record. It then adds a Signature drawing view to the signature panel. The save control stays
 * disabled and grey until Signature calls onTouchEnabled, and clearing the pad returns it to that
 * state. Saving renders the panel to a bitmap, sends its encoded form to the host through
 * updateSignature, stores it on the inspection, and writes the inspection in a background SaveItem
 * task. A signature already stored on the inspection is decoded and shown when the screen opens.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection.view;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

public class InspectionSignature extends BaseFragment implements Signature.onTouchEnabled {

    // view
    Context context;
    View mView;
    /**
     * Holds the bitmap from the most recent successful save.
     */
    private Bitmap mBitmap;
    // views
    TextView dec;
    LinearLayout declaration_panel;
    Signature mSignature;
    LinearLayout mContent;
    LinearLayout mClear, mGetSign, mCurrentSig;
    ImageView vCurrent, iSign;

    // data
    private EquipmentList mEquipment = null;
    private UP_EQI_Inspection iInspection = null;

    public static String tempDir;
    public int count = 1;
    public String current = null;
    /**
     * Replaced by the master's declaration, which may be null; the display check below handles
     * both null and empty.
     */
    String declaration = "";

    // update title
    public interface EQSetTitle {
        public void updateTitle(String text);
    }


    EQSetTitle mCallback; // interface

    //signature
    public interface updateSignature {
        public void doSignature(String text);
    }


    updateSignature sigCallback;

    // update inspection
    public interface EQIUpdate {
        public void updateInspection(int type, String id);
    }


    EQIUpdate iCallback; // interface


    /**
     * Called by the Signature view, which receives this fragment at construction. It turns the
     * save icon to the class_good colour and enables saving.
     */
    @Override
    public void onTouchEnabled() {

        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        Bundle extras = getArguments();


        // Missing ids read as 0, which skips the matching lookup.
        int eqid = extras.getInt("eqid", 0);
        int liid = extras.getInt("liid", 0);

        if (eqid > 0) {
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
        }


        if (liid > 0) {
            iInspection = Helper_EQI_Inspection.getInspection(context, liid);
        }

        if (iInspection != null) {

            // The declaration comes from the master inspection that the upload record's mid points
            // to.
            Equipment_MasterInspections master = Helper_EquipmentInspections_Master.getID(context, iInspection.getMid());

            if (master != null) {
                declaration = master.getDeclaration();
            }

        }

        // set title
        mCallback.updateTitle(context.getResources().getString(R.string.PX_inspection_sign_off));

        LayoutInflater minnner = inflater;
        View rootView = minnner.inflate(R.layout.standard_signature, container, false);

        // The sign-off-by table is not used on this screen.
        TableLayout sign_off = (TableLayout) rootView.findViewById(R.id.sign_off_by_layout);
        sign_off.setVisibility(View.GONE);

        LinearLayout declaration_panel = (LinearLayout) rootView.findViewById(R.id.declaration_panel);
        declaration_panel.setVisibility(View.GONE);

        mContent = (LinearLayout) rootView.findViewById(R.id.signaturePanel);

        // This is the same panel hidden just above; its final visibility is decided by the
        // declaration check below.
        LinearLayout declare = (LinearLayout) rootView.findViewById(R.id.declaration_panel);
        declare.setVisibility(View.VISIBLE);
        dec = (TextView) rootView.findViewById(R.id.declaration);


        // A non-empty declaration is shown with a scrolling movement method, so long text scrolls
        // inside the TextView.
        if (declaration != null && !declaration.equalsIgnoreCase("")) {

            declare.setVisibility(View.VISIBLE);
            dec.setMovementMethod(new ScrollingMovementMethod());
            dec.setText(declaration);

        } else {

            declare.setVisibility(View.GONE);

        }


        mCurrentSig = (LinearLayout) rootView.findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView) rootView.findViewById(R.id.currentSignature);

        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        mContent.addView(mSignature);
        mClear = (LinearLayout) rootView.findViewById(R.id.clear);
        mGetSign = (LinearLayout) rootView.findViewById(R.id.getsign);

        iSign = (ImageView) rootView.findViewById(R.id.getsign_image);

        // Saving starts disabled, so the check below always applies the grey tint on a fresh view.
        mGetSign.setEnabled(false);

        if (mGetSign.isEnabled()) {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        } else {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }

        // The panel that contains the Signature view is the view rendered when saving.
        mView = mContent;

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the pad also disables saving until onTouchEnabled fires again.
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));

            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mView.setDrawingCacheEnabled(true);

                mBitmap = mSignature.save(mView);

                // A null bitmap skips the callback, the preview and the write.
                if (mBitmap != null) {

                    // The host is notified even when no inspection was loaded.
                    sigCallback.doSignature(util_Photo.encodeImage(mBitmap, true));

                    if (iInspection != null) {

                        iInspection.setSignature(util_Photo.encodeImage(mBitmap, true));
                    }

                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);
                    Toast.makeText(context, context.getResources().getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT).show();

                    // The write runs off the UI thread, and its result is not inspected.
                    SaveItem SI = new SaveItem(context, iInspection);
                    SI.execute();

                }

            }
        });

        // Shows a signature stored earlier, but only when it is non-null and non-empty.
        if (iInspection != null) {
            if (iInspection.getSignature() != null && !iInspection.getSignature().equalsIgnoreCase("")) {

                mCurrentSig.setVisibility(View.VISIBLE);
                vCurrent.setImageBitmap(util_Photo.decodeImage(iInspection.getSignature()));

            }
        }


        return rootView;
    }


    /**
     * Both casts share one try block, so a host that lacks either interface gets the same
     * exception message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {

            mCallback = (EQSetTitle) activity;
            sigCallback = (updateSignature) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }

    }

    // persist the inspection in the background
    private class SaveItem extends AsyncTask<Void, Void, String> {

        Context context;
        UP_EQI_Inspection item;

        SaveItem(Context context, UP_EQI_Inspection item) {
            this.context = context;
            this.item = item;
        }

        /**
         * Returns "SUCCESS" whenever Helper_EQI_Inspection.Update returns normally.
         */
        @Override
        public String doInBackground(Void... params) {

            Helper_EQI_Inspection.Update(context, item);

            return "SUCCESS";

        }

        @Override
        public void onPostExecute(String code) {

            super.onPostExecute(code);

        }

    }

}
