/*
 * Shows who presents a toolbox talk and captures that presenter's handwritten signature into the
 * talk's upload record. The record comes from Helper_UP_Toolbox, chosen by the "ttx_type"
 * argument: type 100 looks it up by "toolboxid" and type 200 by "LOCAL_TTX". Presenter details are
 * drawn from an employee, a subcontractor employee or a free-text name. The save button starts
 * disabled and is enabled only when the Signature view reports a touch through onTouchEnabled.
 * Saving encodes the drawn bitmap into the record and writes it back on an AsyncTask. The hosting
 * activity must implement updateAction.
 */
package com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;

/**
 * Passes itself to the Signature view as its onTouchEnabled listener, which is how the save button
 * gets unlocked.
 */
public class PresenterSignature extends BaseFragment implements Signature.onTouchEnabled {
    Context context;

    ImageView iSign;
    Signature mSignature;
    private Bitmap mBitmap;
    View mView;
    LinearLayout mContent, mClear, mGetSign, mCurrentSig,mSave,mBack;
    ImageView vCurrent;
    /**
     * Stays null unless ttx_type is 100 or 200. The save handler and the presenter display both
     * check for null and do nothing when it is null.
     */
    UP_TTX_Toolbox aToolbox = null;
    ToolboxTalk sToolbox = null;
    updateAction actionCallback;
    int MASTER_TYPE;
    int WORKING_ID;
    public int count = 1;
    public String current = null;
    public static String tempDir;
    int localTTXid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view,
                             Bundle b) {
        context = getActivity();
        Bundle args = getArguments();
        MASTER_TYPE = args.getInt("ttx_type", 0);
        WORKING_ID = args.getInt("toolboxid", 0);
        localTTXid = args.getInt("LOCAL_TTX", 0);



        // Any other type leaves aToolbox null, so the screen shows only a blank pad and saving has
        // no effect.
        switch (MASTER_TYPE) {

            case 100:
                aToolbox = Helper_UP_Toolbox.getToolbox(context, WORKING_ID);
                break;
            case 200:
                aToolbox = Helper_UP_Toolbox.getToolbox(context, localTTXid);
                break;

        }


        View layout = inflater.inflate(R.layout.signature_toolbox, view, false);

        mContent = (LinearLayout) layout.findViewById(R.id.signaturePanel);
        // Keep parent views from stealing touch events while signing
        mContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch on the panel asks the parent not to intercept until ACTION_UP
                // releases it, so a scrolling parent cannot take a stroke partway through.
                // ACTION_MASK strips the pointer-index bits before the comparison.
                if (v.getId() == R.id.signaturePanel) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so normal touch handling continues
                // after this listener.
                return false;
            }
        });
        mCurrentSig = (LinearLayout) layout.findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView) layout.findViewById(R.id.currentSignature);


        // A null AttributeSet is passed because the view is built in code and added to the panel
        // below, not inflated from XML.
        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);


        mContent.addView(mSignature);
        mClear = (LinearLayout) layout.findViewById(R.id.clear);
        mGetSign = (LinearLayout) layout.findViewById(R.id.getsign);
        mBack = (LinearLayout) layout.findViewById(R.id.backButton);
        mBack.setVisibility(View.GONE);
        iSign = (ImageView) layout.findViewById(R.id.getsign_image);
        // Because the button was just disabled, the grey tint below is the one applied. It stays
        // grey until onTouchEnabled turns it green.
        mGetSign.setEnabled(false);

        if(mGetSign.isEnabled()){
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),context.getResources().getColor(R.color.class_good)));
        }else{
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),context.getResources().getColor(R.color.md_grey_300)));
        }
        // The panel that holds the Signature view is what gets captured on save.
        mView = mContent;
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also disables and greys the save button, so a new stroke must be drawn
                // before anything can be saved again.
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),context.getResources().getColor(R.color.md_grey_300)));

                Toast.makeText(context, context.getResources().getString(R.string.PX_signature_cleared_try_again), Toast.LENGTH_SHORT).show();

                Toast.makeText(context, getString(R.string.PX_signature_cleared_try_again), Toast.LENGTH_SHORT).show();
            }

        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enables the drawing cache on the panel before Signature.save captures it.
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                // A save needs both a captured bitmap and a loaded record; if either is missing,
                // the tap changes nothing.
                if (mBitmap != null && aToolbox != null) {

                    // Encoding uses util_Photo.encodeImage. The same string is read back with
                    // util_Photo.decodeImage to show the preview when this fragment is rebuilt.
                    aToolbox.setPresenter_signature(util_Photo.encodeImage(mBitmap, true));

                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);

                    // The preview is shown at once, without waiting for the background update to
                    // finish.
                    SaveItem scSaveItem = new SaveItem(context, aToolbox);
                    scSaveItem.execute();
                }

            }
        });


        ImageView photo = (ImageView) layout.findViewById(R.id.employee_photoid);
        TextView company = (TextView) layout.findViewById(R.id.employee_companyid);
        TextView name = (TextView) layout.findViewById(R.id.project_listview_element_table_projectname);
        TextView jobname = (TextView) layout.findViewById(R.id.project_address);


        if (aToolbox != null) {

            // A null or empty stored signature leaves the current-signature preview hidden.
            if (aToolbox.getPresenter_signature() != null && !aToolbox.getPresenter_signature().equalsIgnoreCase("")) {

                mCurrentSig.setVisibility(View.VISIBLE);
                vCurrent.setImageBitmap(util_Photo.decodeImage(aToolbox.getPresenter_signature()));

            }
            if (aToolbox != null) {

                // The three presenter sources are applied in order: employee id, then sub-employee
                // id, then free text. A later one that is set overwrites the name, photo or fields
                // filled by an earlier one.
                if (aToolbox.getPresenter() > 0) {
                    Employee_m empRecord = Helper_Employee.getEmployee(context, aToolbox.getPresenter());

                    if (empRecord != null) {
                        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Employee photos are looked up as "<employeeId>.jpg" under photo path 2.
                        // Sub-employees use path 3 with their own id.
                        String mediaStorageDir = util_FileSystem.getPhotoPath(context, 2);
                        // Create a media file name

                        File file = new File(mediaStorageDir, empRecord.getEmployeeId() + ".jpg");

                        if (file.exists()) {

                            // The authority string has to match the FileProvider declared for the
                            // app, otherwise getUriForFile throws.
                            Uri photoFile = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);

                            // Disk and memory caching are both off, so every load reads the photo
                            // file again instead of a cached copy. circleCrop gives a round
                            // avatar.
                            Glide.with(context)
                                    .load(photoFile)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(photo);

                        } else {
                            Glide.with(context)
                                    .load(R.drawable.ic_blank_employee)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(photo);
                        }


                        company.setText(empRecord.getCompanyid());
                        name.setText(empRecord.getSurname() + ", " + empRecord.getFirstname());
                        jobname.setText(empRecord.getJobtitle());
                    }
                }
                // A sub-employee presenter also sets the company line, from the subcontractor that
                // owns that sub-employee.
                if (aToolbox.getPresenter_subid() > 0) {
                    SubEmployee_m empRecord = Helper_SubEmployee.getSubemployee(context, aToolbox.getPresenter_subid());

                    if (empRecord != null) {
                        String mediaStorageDir = util_FileSystem.getPhotoPath(context, 3);
                        // Create a media file name

                        File file = new File(mediaStorageDir, empRecord.getSubemployeeId() + ".jpg");

                        if (file.exists()) {

                            Uri photoFile = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);

                            Glide.with(context)
                                    .load(photoFile)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(photo);

                        } else {
                            Glide.with(context)
                                    .load(R.drawable.ic_blank_employee)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(photo);
                        }


                        name.setText(empRecord.getSurname() + ", " + empRecord.getFirstname());
                        jobname.setText(empRecord.getJobtitle());
                        Subcontractor sub = Helper_Subcontractor.getSubcontractor(context, empRecord.getSubid());
                        // When the subcontractor is not found, the company line is hidden instead
                        // of left blank.
                        if (sub != null)
                            company.setText(sub.getCompanyname());
                        else
                            company.setVisibility(View.GONE);
                    }
                }


                // A non-empty free-text presenter replaces the name and hides the company and job
                // lines.
                if (aToolbox.getPresenter_other() != null && !aToolbox.getPresenter_other().equalsIgnoreCase("")) {
                    name.setText(aToolbox.getPresenter_other());
                    company.setVisibility(View.GONE);;
                    jobname.setVisibility(View.GONE);;

                }

            }
        }

        return layout;
    }

    /**
     * Switches the save icon to the "good" colour and enables the button, reversing what the clear
     * button does.
     */
    @Override
    public void onTouchEnabled() {
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            actionCallback = (updateAction) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SetTitle");

        }
    }



    public interface updateAction {
        void processAction(long id);
    }


    /**
     * Holds the context and the record and runs Helper_UP_Toolbox.Update off the main thread. It
     * returns "SUCCESS" whatever the update did, and onPostExecute adds nothing further.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {

        Context context;
        UP_TTX_Toolbox item;

        SaveItem(Context c, UP_TTX_Toolbox b) {
            context = c;
            item = b;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Helper_UP_Toolbox.Update(context, item);
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }


}
