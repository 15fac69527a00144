/*
 * Captures a supervisor or inspector signature for a stored inspection and keeps the supervisor's
 * name in step with it. onCreateView loads the inspection, uses sigType to choose the title and
 * whether the name table is shown, adds a Signature drawing pad, and wires the clear and save
 * buttons. Saving renders the pad to a bitmap, passes it encoded to the host, stores it in the
 * inspection field for that type, shows it as the current signature, and writes the inspection
 * with the background SaveItem task. Name edits take the same route through the host and SaveItem.
 * onAttach must bind both host callbacks before onCreateView runs, since the title is set through
 * one of them during view creation.
 */
package com.tormevel.flexsummary.flexwi.ui.wi.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.flexwi.utils.ActionConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

public class SectionSupervisorSignature extends BaseFragment
        implements Signature.onTouchEnabled {

    public int count = 1;

    View mView;
    ImageView iSign;
    LinearLayout mContent, mClear, mGetSign, mCurrentSig;
    ImageView vCurrent;
    Signature mSignature;
    private Bitmap mBitmap;
    updateTitle tCallback;
    updateSignature sigCallback;
    /**
     * Compared against the ActionConstants signature types to choose the title, the stored field
     * and the preview source.
     */
    int sigType;

    private UP_WI_Inspection aInspection;

    public static String tempDir;

    public String current = null;
    private Activity context;

    private EditText supervisorName;

    /**
     * Signature calls this through the listener passed to its constructor; it is the only place
     * that re-enables the save button and restores the class_good tint after creation or a clear.
     */
    @Override
    public void onTouchEnabled() {
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    public interface updateTitle {
        public void doTitle(String title);
    }

    public interface updateSignature {
        public void doSignature(String image, int state);
        public void doSupervisor(String name);
    }

    /**
     * Writes the inspection off the UI thread; the returned string is never read, because there is
     * no onPostExecute.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_WI_Inspection item;

        SaveItem(Context mContext, UP_WI_Inspection mI) {
            context = mContext;
            item = mI;
        }

        @Override
        public String doInBackground(Void... arg0) {
            Helper_WI_Inspection.Update(context, item);
            return "SUCCESS";
        }
    }


    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        // Bring in inspection id and signature type
        Bundle b = getArguments();
        final int iid = b.getInt("iid", 0);
        sigType = b.getInt("sigType", 0);

        // The inspection is loaded only when iid is positive.
        if (iid>0)
            aInspection = Helper_WI_Inspection.getInspection(context, iid);

        View v = inflater.inflate(R.layout.standard_signature, container, false);

        TableLayout sLayout = (TableLayout) v.findViewById(R.id.sign_off_by_layout);
        // The supervisor type shows the name table; any other value, such as 0 from a missing
        // argument, gets the inspector title and hides the table.
        if (sigType==ActionConstants.A_SIGNATURE_SUPERVISOR) {
            tCallback.doTitle(getString(R.string.PX_supervisor_sign_off));
            sLayout.setVisibility(View.VISIBLE);
        } else {
            tCallback.doTitle(getString(R.string.PX_inspector_sign_off));
            sLayout.setVisibility(View.GONE);
        }

        LinearLayout aDeclaration = (LinearLayout) v.findViewById(R.id.declaration_panel);
        aDeclaration.setVisibility(View.GONE);

        mContent = (LinearLayout) v.findViewById(R.id.signaturePanel);
        mCurrentSig = (LinearLayout) v.findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView) v.findViewById(R.id.currentSignature);
        // Passing this makes the fragment the pad's onTouchEnabled listener.
        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        // Dynamically generating Layout through java code
        mContent.addView(mSignature);
        mClear = (LinearLayout) v.findViewById(R.id.clear);
        mGetSign = (LinearLayout) v.findViewById(R.id.getsign);
        iSign = (ImageView) v.findViewById(R.id.getsign_image);
        mGetSign.setEnabled(false);
        // The button was disabled on the line above, so this check always takes the grey branch.
        if (mGetSign.isEnabled())
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        else
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        // The panel holding the pad is what the save button hands to Signature.save.
        mView = mContent;

        supervisorName = (EditText) v.findViewById(R.id.signoffName);

        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing also disables save and greys the icon, so the cleared pad cannot be
                // saved until Signature calls onTouchEnabled again.
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The drawing cache is switched on before the panel is rendered; a null bitmap
                // skips every step below, including the database write.
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                if (mBitmap != null) {
                    // The bitmap is encoded separately for the host and for the inspection field,
                    // with the same flag both times.
                    sigCallback.doSignature(util_Photo.encodeImage(mBitmap, true), sigType);
                    // -1009: supervisor signature, -1008: inspector signature
                    switch(sigType) {
                        case ActionConstants.A_SIGNATURE_SUPERVISOR:
                            aInspection.setSignatureSupervisor(util_Photo.encodeImage(mBitmap, true));
                            break;

                        case ActionConstants.A_SIGNATURE_INSPECTOR:
                            aInspection.setSignatureInspector(util_Photo.encodeImage(mBitmap, true));
                            break;
                    }

                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);
                    Toast.makeText(context, getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT).show();

                    // Each successful press starts a new task holding the same inspection object.
                    SaveItem aSaveInspection = new SaveItem(context, aInspection);
                    aSaveInspection.execute();
                }
            }
        });

        // The name is filled in before the watcher is attached, so this prefill does not trigger a
        // save.
        if (aInspection.getSupervisor()!=null && !aInspection.getSupervisor().equalsIgnoreCase("")) {
            supervisorName.setText(aInspection.getSupervisor());
        }

        supervisorName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit hands the trimmed name to the host, whose copy is saved on back and
                // pause, and saves it at once, starting one background task per change.
                String areaname = supervisorName.getText().toString().trim();
                aInspection.setSupervisor(areaname);
                sigCallback.doSupervisor(areaname);
                SaveItem aSaveInspection = new SaveItem(context, aInspection);
                aSaveInspection.execute();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // Check if a signature for this sign-off type exists
        String existingSig = sigType==ActionConstants.A_SIGNATURE_INSPECTOR ? aInspection.getSignatureInspector() : aInspection.getSignatureSupervisor();
        if (existingSig!=null && !existingSig.equalsIgnoreCase("")) {
            mCurrentSig.setVisibility(View.VISIBLE);
            // The stored encoded string is decoded back into a bitmap for the current-signature
            // preview.
            vCurrent.setImageBitmap(util_Photo.decodeImage(existingSig));
        }

        return v;
    }

    /**
     * Android calls this before onCreateView, which relies on tCallback being set here; an
     * activity lacking either interface fails with a ClassCastException.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            tCallback = (updateTitle) activity;
            sigCallback = (updateSignature) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
}
