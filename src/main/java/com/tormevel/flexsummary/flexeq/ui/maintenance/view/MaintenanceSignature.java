/*
 * Captures a hand-drawn sign-off for an equipment maintenance record and saves it as an encoded
 * image. onCreateView reads the eqid and lmid arguments, builds a Signature pad inside the
 * signature panel, and wires the Clear and Save buttons; the pad enables Save through
 * onTouchEnabled. Save renders the panel to a bitmap and hands the encoded string to the host
 * activity through updateSignature. When a maintenance record was loaded, Save also stores the
 * signature on that record, shows it as the current signature and writes the record in a
 * background SaveItem task. The host activity must implement both EQSetTitle and updateSignature,
 * which onAttach checks before the view is built.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

public class MaintenanceSignature extends BaseFragment implements Signature.onTouchEnabled {
    public static String tempDir;
    Context context;
    Signature mSignature;
    View mView;
    LinearLayout mClear, mContent, mCurrentSig;
    LinearLayout mGetSign;
    ImageView iSign, vCurrent;
    EQSetTitle mCallback;
    private Bitmap mBitmap;
    /**
     * Maintenance record loaded from the lmid argument. It stays null when that argument is
     * missing or not positive, and then Save only reports to the host and persists nothing.
     */
    private UP_EQM_Maintenance iMaintenance = null;
    private EquipmentList mEquipment = null;
    public int  count = 1;
    public String current = null;
    EQIUpdate iCallback;
    updateSignature sigCallback;

    public interface updateSignature {
        void doSignature(String val);
    }
    public interface EQSetTitle {
        void updateTitle(String title);
    }
    public interface localMenuControl {
        void menuControl(Boolean control);
    }
    public interface EQIUpdate {
        void updateInspection(int column, String value);
    }

    /**
     * This fragment is passed as the listener to the Signature constructor. The method tints the
     * save icon with the good colour and enables Save, so Save can only be pressed after the pad
     * has called back.
     */
    @Override
    public void onTouchEnabled() {
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        Bundle bundle = this.getArguments();
        // Ids default to 0 when absent, and only positive ids are looked up, so a missing lmid
        // leaves iMaintenance null.
        int eq = bundle.getInt("eqid", 0);
        if ( eq > 0) {
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eq );
        }
        int id = bundle.getInt("lmid", 0);
        if ( id > 0) {
            iMaintenance = Helper_EQM_Maintenance.getMaintenance(context, id);
        }
        // mCallback is set in onAttach, which runs before onCreateView, so the title can be pushed
        // here.
        mCallback.updateTitle(context.getResources().getString(R.string.PX_maintenance_sinoff));
        View view = inflater.inflate(R.layout.standard_signature, container, false);
        // hide sign-off-by panel
        TableLayout tl = (TableLayout)view.findViewById(R.id.sign_off_by_layout);
        tl.setVisibility(View.GONE);

        // hide declaration
        LinearLayout dec = (LinearLayout)view.findViewById(R.id.declaration_panel);
        dec.setVisibility(View.GONE);

        mContent = (LinearLayout) view.findViewById(R.id.signaturePanel);
        mCurrentSig = (LinearLayout) view.findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView)view.findViewById(R.id.currentSignature);

        // The fragment is passed as the touch listener, so the pad can call onTouchEnabled back.
        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        // Dynamically generating Layout through java code
        mContent.addView(mSignature);
        mClear = (LinearLayout) view.findViewById(R.id.clear);
        mGetSign = (LinearLayout) view.findViewById(R.id.getsign);
        iSign = (ImageView)view.findViewById(R.id.getsign_image);
        // Save starts disabled, so the grey branch below runs and the button stays inactive until
        // the pad calls onTouchEnabled.
        mGetSign.setEnabled(false);
        if (mGetSign.isEnabled() == true) {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        } else {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }

                // mView is the panel holding the pad, and it is what Save renders to a bitmap.
                mView = mContent;
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the pad also disables and greys Save again, so Save stays off until new
                // strokes trigger onTouchEnabled.
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
            }
        });

        mGetSign.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.setDrawingCacheEnabled(true);
                // save may return null, and in that case nothing is reported or stored.
                mBitmap = mSignature.save(mView);
                if ( mBitmap != null) {
                    // The host is told of the encoded signature whether or not a maintenance
                    // record was loaded.
                    sigCallback.doSignature(util_Photo.encodeImage(mBitmap, true));
                    if (iMaintenance != null) {
                        iMaintenance.setSignature(util_Photo.encodeImage(mBitmap, true));
                        //Prepare Update
                        mCurrentSig.setVisibility( View.VISIBLE);
                        vCurrent.setImageBitmap(mBitmap);
                        Toast.makeText(context, context.getResources().getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT).show();
                        // The database write runs off the UI thread, so the preview and toast
                        // above appear before it completes.
                        SaveItem async = (SaveItem) new SaveItem(context, iMaintenance).execute();
                    }
                }
            }
        });

        // Load up existing signature
        if ( (iMaintenance != null) && (iMaintenance.getSignature() != null)
                    && !iMaintenance.getSignature().equalsIgnoreCase("")) {
            // Reached only for a non-null, non-empty stored signature; otherwise the
            // current-signature wrapper is left as inflated.
            mCurrentSig.setVisibility( View.VISIBLE);
            vCurrent.setImageBitmap( util_Photo.decodeImage(iMaintenance.getSignature()));
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the host activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Both casts share one try, so a host missing either interface gets the same message.
            mCallback = (EQSetTitle)activity;
            sigCallback = (updateSignature)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

    /**
     * Writes the maintenance record through Helper_EQM_Maintenance.Update on a background thread.
     * It always returns SUCCESS, and its completion step adds nothing to the base behaviour.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_EQM_Maintenance item;

        SaveItem(Context context, UP_EQM_Maintenance item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... params) {
            Helper_EQM_Maintenance.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String message) {
            super.onPostExecute(message);
        }
    }

}
