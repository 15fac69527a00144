/*
 * The host activity must implement both updateTitle and updateSignature, since onAttach casts it
 * to each and onCreateView uses both. The fragment puts a Signature pad inside the standard
 * signature layout and hides the sign-off and declaration parts. It keeps the save button disabled
 * until the pad reports a touch. Saving captures the panel and encodes it. The result goes to the
 * host and, when the inspection exists, to its record.
 */
package com.tormevel.flexsummary.flexsiw.ui.inspection.process;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

/**
 * Inspector sign-off of a weekly inspection ("iid"). The drawn signature is encoded, handed to
 * the host and stored on the inspection; a stored one is shown above the pad.
 */
public class InspectionSignature extends BaseFragment implements Signature.onTouchEnabled {

    updateTitle tCallback;
    updateSignature sCallback;
    private View mGetSign;
    private ImageView iSign;

    public interface updateTitle {
        void doTitle(String title);
    }

    public interface updateSignature {
        void doSignature(String signature);
    }

    @Override
    public void onTouchEnabled() {
        // The pad calls this on each touch down, so any drawing enables saving.
        setSaveEnabled(true);
    }

    private void setSaveEnabled(boolean enabled) {
        mGetSign.setEnabled(enabled);
        // Apart from setEnabled, the two states differ only in tint: class_good against
        // md_grey_300.
        iSign.setImageDrawable(Drawable_Util.setTint(getResources().getDrawable(R.drawable.fa_save),
                getResources().getColor(enabled ? R.color.class_good : R.color.md_grey_300)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity context = getActivity();
        // Without an "iid" argument 0 is used. A missing inspection is allowed; the signature is
        // then only passed to the host.
        final UP_SI_WeeklyInspection inspection = Helper_SI_WeeklyInspection.getInspection(context, getArguments().getInt("iid", 0));
        tCallback.doTitle(getString(R.string.PX_inspector_signature));
        View rootView = inflater.inflate(R.layout.standard_signature, container, false);
        rootView.findViewById(R.id.sign_off_by_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.declaration_panel).setVisibility(View.GONE);
        final View currentWrapper = rootView.findViewById(R.id.currentSigWrapper);
        final ImageView current = rootView.findViewById(R.id.currentSignature);
        // Only a non-empty stored signature is decoded and shown; otherwise the wrapper keeps the
        // visibility set by the layout.
        if (inspection != null && inspection.getSignature() != null && !inspection.getSignature().isEmpty()) {
            currentWrapper.setVisibility(View.VISIBLE);
            current.setImageBitmap(util_Photo.decodeImage(inspection.getSignature()));
        }
        final ViewGroup panel = rootView.findViewById(R.id.signaturePanel);
        final Signature signature = new Signature(context, null, this);
        // The pad is white and save fills white too, so the captured image always has a white
        // background.
        signature.setBackgroundColor(Color.WHITE);
        panel.addView(signature);
        mGetSign = rootView.findViewById(R.id.getsign);
        iSign = rootView.findViewById(R.id.getsign_image);
        // Saving starts disabled, so an untouched pad cannot be saved.
        setSaveEnabled(false);
        rootView.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signature.clear();
                // Clearing disables saving again until the next touch.
                setSaveEnabled(false);
            }
        });
        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = signature.save(panel);
                // A panel without a size yet gives null, and the tap does nothing.
                if (bitmap == null) return;
                String encoded = util_Photo.encodeImage(bitmap, true);
                sCallback.doSignature(encoded);
                if (inspection != null) {
                    inspection.setSignature(encoded);
                    Helper_SI_WeeklyInspection.Update(context, inspection);
                }
                currentWrapper.setVisibility(View.VISIBLE);
                // The captured bitmap is shown directly, without decoding the encoded text again.
                current.setImageBitmap(bitmap);
                Toast.makeText(context, R.string.PX_signature_saved, Toast.LENGTH_SHORT).show();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tCallback = (updateTitle) activity;
        sCallback = (updateSignature) activity;
    }
}
