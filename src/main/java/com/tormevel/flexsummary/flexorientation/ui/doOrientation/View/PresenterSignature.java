/*
 * Shows a signature pad where an orientation's presenter signs, along with the presenter's photo,
 * company id, name and job title. onCreateView loads the orientation record named by the fragment
 * arguments, builds the Signature view and wires the clear and save buttons. The save button
 * starts disabled until the Signature view calls back through onTouchEnabled. Saving turns the
 * drawn panel into a bitmap, stores it on the record as an encoded string, shows it as the current
 * signature and writes the record in the background with SaveItem. The host activity must
 * implement updateAction, which onAttach checks.
 */
package com.tormevel.flexsummary.flexorientation.ui.doOrientation.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOR_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;

public class PresenterSignature extends BaseFragment implements Signature.onTouchEnabled {

    View mView;
    ImageView vCurrent;
    public static String tempDir;
    public int count = 1;
    public String current = null;
    private Bitmap mBitmap;
    LinearLayout mContent;
    Signature mSignature;
    LinearLayout mClear;
    LinearLayout mGetSign;
    LinearLayout mBack;
    LinearLayout mCurrentSig;
    ImageView iSign;
    Context context;
    updateAction actionCallback;
    ConnectionState cState;
    /**
     * The record being signed. It stays null when ttx_type is neither 100 nor 200, or when the
     * lookup finds nothing. In that case no stored signature or presenter details are shown, and
     * the save button does nothing.
     */
    UP_TOR_Orientation aOrientation = null;
    int masterType;
    int localid,localTTXid;

    /**
     * Contract that onAttach requires the host activity to meet; processAction takes a long action
     * code.
     */
    public interface updateAction {
        public void processAction(long cAction);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(this.context);
        // The fragment must be created with an arguments Bundle; any key that is missing reads as
        // 0.
        Bundle data = getArguments();
        masterType = data.getInt("ttx_type", 0);
        localid = data.getInt("toolboxid", 0);
        localTTXid = data.getInt("LOCAL_TTX", 0);

        // ttx_type picks which argument is used as the record id. For example, ttx_type 200 with
        // LOCAL_TTX 7 loads record 7 and ignores toolboxid; any other ttx_type leaves aOrientation
        // null.
        switch (masterType) {
            case 100:
                aOrientation = Helper_UP_Orientation.getOrientation(this.context, localid);
                break;
            case 200:
                aOrientation = Helper_UP_Orientation.getOrientation(this.context, localTTXid);
                break;
            default:
                break;
        }

        View v = inflater.inflate(R.layout.signature_toolbox, container, false);
        mContent = v.findViewById(R.id.signaturePanel);
        mContent.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Disallow ScrollView to intercept touch events.
                if (v.getId() == R.id.signaturePanel) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Allow ScrollView to intercept touch events again once the finger is lifted.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so it still reaches the normal
                // touch handling after the parent has been told not to intercept.
                return false;
            }
        });

        mCurrentSig = v.findViewById(R.id.currentSigWrapper);
        vCurrent = v.findViewById(R.id.currentSignature);

        // The fragment is passed as the Signature's onTouchEnabled listener, which is how drawing
        // re-enables the save button.
        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        // Dynamically generating Layout through java code
        mContent.addView(mSignature);
        mClear = v.findViewById(R.id.clear);
        mGetSign = v.findViewById(R.id.getsign);
        mBack = v.findViewById(R.id.backButton);
        iSign = v.findViewById(R.id.getsign_image);
        mBack.setVisibility(View.GONE);

        // Saving is off and its icon grey until the first stroke triggers onTouchEnabled.
        mGetSign.setEnabled(false);
        if (mGetSign.isEnabled()) {
            Drawable tintedSaveDrawable = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good));
            iSign.setImageDrawable(tintedSaveDrawable);
        } else {
            Drawable tintedSaveDrawable = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300));
            iSign.setImageDrawable(tintedSaveDrawable);
        }

        // mView is the panel that holds the Signature, and it is this panel that save() turns into
        // the bitmap.
        mView = mContent;
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing also disables saving again, so an empty pad cannot be saved until the
                // next stroke re-enables it.
                mSignature.clear();
                mGetSign.setEnabled(false);
                Drawable tintedSaveDrawable = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300));
                iSign.setImageDrawable(tintedSaveDrawable);
                Toast.makeText(context, getString(R.string.PX_signature_cleared_try_again), Toast.LENGTH_SHORT).show();
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                // The record is only updated when both the record and the captured bitmap exist.
                // The same bitmap is encoded for storage and shown directly in the
                // current-signature preview.
                if (aOrientation != null && mBitmap != null) {
                    aOrientation.setPresenter_signature(util_Photo.encodeImage(mBitmap, true));
                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);
                    // SaveItem gets the same record object whose signature was just set, so the
                    // background update writes the new encoded image.
                    SaveItem aTask = new SaveItem(context, aOrientation);
                    aTask.execute();
                }
            }
        });

        ImageView iPhotoid = v.findViewById(R.id.employee_photoid);
        TextView mTitle = v.findViewById(R.id.employee_companyid);
        TextView mName = v.findViewById(R.id.project_listview_element_table_projectname);
        TextView mLocation = v.findViewById(R.id.project_address);

        if (aOrientation != null) {
            // A stored signature is decoded and shown only when the string is non-null and
            // non-empty; otherwise the preview keeps the visibility set in the layout.
            if (aOrientation.getPresenter_signature() != null && !aOrientation.getPresenter_signature().equalsIgnoreCase("")) {
                mCurrentSig.setVisibility(View.VISIBLE);
                vCurrent.setImageBitmap(util_Photo.decodeImage(aOrientation.getPresenter_signature()));
            }
        }

        if (aOrientation != null) {
            // The presenter is looked up by the id stored on the record. Nothing in the header is
            // filled in when that lookup returns null.
            Employee_m presenter = Helper_Employee.getEmployee(context, aOrientation.getPresenter());
            if (presenter != null) {
                iPhotoid.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String mPhotoDirectory = util_FileSystem.getPhotoPath(context, 2);
                // Photos are expected as <employeeId>.jpg in photo path 2; when the file is
                // missing, the blank employee drawable is used instead.
                File mPhotoFile = new File(mPhotoDirectory, presenter.getEmployeeId() + ".jpg");
                if (mPhotoFile.exists()) {
                    // The authority string must match a FileProvider declared for the app, or
                    // getUriForFile throws. Glide is run with memory and disk caching off, so the
                    // file is read fresh on every load.
                    Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mPhotoFile);
                    Glide.with(context).load(photoURI).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(iPhotoid);
                } else {
                    Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(iPhotoid);
                }

                mTitle.setText(presenter.getCompanyid());
                // The name is shown as "Surname, Firstname".
                mName.setText(presenter.getSurname() + ", " + presenter.getFirstname());
                mLocation.setText(presenter.getJobtitle());
            }
        }

        return v;
    }

    @Override
    public void onTouchEnabled() {
        Drawable tintedSaveDrawable = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good));
        iSign.setImageDrawable(tintedSaveDrawable);
        mGetSign.setEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            actionCallback = (updateAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    /**
     * Writes the orientation through Helper_UP_Orientation.Update off the main thread. It always
     * returns "SUCCESS", and onPostExecute does nothing beyond the default.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {

        Context context;
        UP_TOR_Orientation item;

        SaveItem(Context context, UP_TOR_Orientation item) {
            this.context = context;
            this.item = item;
        }

        public String doInBackground(Void... Void) {
            Helper_UP_Orientation.Update(context, item);
            return "SUCCESS";
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
