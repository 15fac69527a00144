/*
 * Captures a drawn signature for an existing attendance record, stores it, and then hands control
 * back to the hosting activity. onCreateView loads the record named by the "localID" argument,
 * builds the drawing panel, and wires the clear, save and back buttons. The save button stays
 * disabled until the Signature view calls back through onTouchEnabled. Saving encodes the bitmap
 * onto the record, marks it completed and submitted, and writes it off the UI thread in SaveItem,
 * whose onPostExecute asks the activity to show V_ATTENDEES through updateAction. The header shows
 * any stored signature and the attendee's name, company and photo, resolved from the record's
 * companyother, company and eid values.
 */
package com.tormevel.flexsummary.flexorientation.ui.doOrientation.View;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.OrientationConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;

/**
 * Collects and saves the signature of an attendee
 */
public class AttendeeSignature extends BaseFragment implements Signature.onTouchEnabled {

    /**
     * Context for the view
     */
    Context context;
    /**
     * View the signature is captured from
     */
    View mView;
    /**
     * Layout that is to receive the signature rendering
     */
    LinearLayout mContent;
    /**
     * Signature object to create the drawing canvas
     */
    Signature mSignature;
    /**
     * button to clear the signature canvas
     */
    LinearLayout mClear;
    /**
     * button to get the signature and return to the summary aspect
     */
    LinearLayout mGetSign;
    /**
     * button to go back to the doOrientation page
     */
    LinearLayout mBack;
    /**
     * Holds a reference to the UP_Attendance record
     */
    UP_Attendance iAttend = null;
    /**
     * Bitmap to hold the signature
     */
    private Bitmap mBitmap;
    /**
     * A directory to hold the signature
     */
    public static String tempDir;
    public int count = 1;
    public String current = null;
    /**
     * Receives the source app number for the actions to be done
     */
    int app;
    /**
     * Access the save icon for amending the views
     */
    ImageView iSign;
    /**
     * Image view to update with the new or existing signature
     */
    ImageView vCurrent;
    /**
     * The current signature save option
     */
    LinearLayout mCurrentSig;

    /**
     * Without a positive localID, or when the lookup finds nothing, iAttend stays null. The panel
     * and clear button still work, but tapping save does nothing and the header is left as
     * inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        context = getActivity();
        Bundle args = getArguments();
        //get the receiving action number
        int ID = args.getInt("localID", 0);
        // This value is copied onto the record with setApp when the signature is saved, and it is
        // compared with 16 when navigating back.
        app = args.getInt("app", 0);

        //---see if we are editing what we are retrieving or its new here---
        // assume that we are here to to add new stuff unless it is an edit
        if (ID > 0) { //we will be editing the UP_Attendance
            iAttend = Helper_UP_Attendance.getID(context, ID);
        }

        View root = inflater.inflate(R.layout.signature_toolbox, container, false);

        mContent = (LinearLayout) root.findViewById(R.id.signaturePanel);

        // While a finger is down on the panel, the parent is told not to intercept, so an
        // enclosing scrolling container does not take over the stroke. ACTION_UP hands
        // interception back. Returning false means the event is not consumed, so normal dispatch
        // continues.
        mContent.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (v.getId()) {
                    case R.id.signaturePanel:
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        switch (action & MotionEvent.ACTION_MASK) {

                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }

                        break;
                }
                return false;
            }
        });

        mCurrentSig = (LinearLayout) root.findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView) root.findViewById(R.id.currentSignature);
        // The Signature is given this fragment as its onTouchEnabled listener, which is the only
        // path in this class that turns the save button back on.
        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        mContent.addView(mSignature);
        mClear = (LinearLayout) root.findViewById(R.id.clear);
        mGetSign = (LinearLayout) root.findViewById(R.id.getsign);
        mBack = (LinearLayout) root.findViewById(R.id.backButton);
        iSign = root.findViewById(R.id.getsign_image);

        // initially set he icon to normal on the save
        mGetSign.setEnabled(false);

        // The button was disabled on the line above, so this check always takes the grey branch
        // here. The green tint is applied later by onTouchEnabled.
        if (mGetSign.isEnabled()) {
            iSign.setImageDrawable(
                    Drawable_Util.setTint(
                            context.getResources().getDrawable(R.drawable.fa_save),
                            context.getResources().getColor(R.color.class_good)));
        } else {
            iSign.setImageDrawable(
                    Drawable_Util.setTint(
                            context.getResources().getDrawable(R.drawable.fa_save),
                            context.getResources().getColor(R.color.md_grey_300)));
        }
        // mView aliases the panel layout rather than the Signature child, and it is what gets
        // handed to mSignature.save when saving.
        mView = mContent;
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing, save is disabled and greyed again, so a blank canvas cannot be
                // saved until the next touch re-enables it.
                mSignature.clear();

                // change the background of the save option to not save
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(
                        Drawable_Util.setTint(
                                context.getResources().getDrawable(R.drawable.fa_save),
                                context.getResources().getColor(R.color.md_grey_300)));

                Toast.makeText(context, context.getResources().getString(R.string.PX_signature_cleared_try_again), Toast.LENGTH_SHORT).show();
            }
        });
        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The panel's drawing cache is enabled right before the panel is passed to save.
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                // A null bitmap, or no loaded record, makes this tap do nothing and shows no
                // message.
                if (mBitmap != null) {
                    if (iAttend != null) {
                        // The encoded string is kept on the record, which the header code later
                        // decodes with decodeImage. The preview is set from the in-memory bitmap
                        // instead of decoding it back.
                        iAttend.setSignature(util_Photo.encodeImage(mBitmap, true));
                        iAttend.setApp(app);
                        mCurrentSig.setVisibility(View.VISIBLE);
                        vCurrent.setImageBitmap(mBitmap);

                        // Completed and submitted are both set to 1 before the write, so the
                        // stored row carries the signature and its status together.
                        iAttend.setCompleted(1);
                        iAttend.setSubmitted(1);
                        //use the saveitem to save the item and complete the action
                        new SaveItem(context, iAttend).execute();
                    }
                }
            }
        });


        // Back navigates to V_ATTENDEES without writing anything, so a drawn but unsaved signature
        // is dropped.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call back to activity to trigger action
                if (app == 16) {
                    actionCallback.processAction(OrientationConstants.V_ATTENDEES);

                } else {
                    actionCallback.processAction(OrientationConstants.V_ATTENDEES);
                }
            }
        });

        // With no record there is nothing to show, so the photo, name, company and title keep
        // their layout defaults.
        if (iAttend == null) {
            return root;
        }

        //see if there is a signature to display and update
        if ((iAttend.getSignature() != null) && (!iAttend.getSignature().equalsIgnoreCase(""))) {
            // A signature saved earlier is decoded and previewed, so reopening a signed attendee
            // shows the existing signature alongside the empty canvas.
            mCurrentSig.setVisibility(View.VISIBLE);
            vCurrent.setImageBitmap(util_Photo.decodeImage(iAttend.getSignature()));
        }

        //---Set Screen header---
        ImageView photo = root.findViewById(R.id.employee_photoid);
        TextView iCompany = (TextView) root.findViewById(R.id.employee_companyid);
        TextView iName = (TextView) root.findViewById(R.id.project_listview_element_table_projectname);
        TextView iTitle = (TextView) root.findViewById(R.id.project_address);

        // The header has three cases. A non-empty free-text company takes its name and company
        // from the record. A positive company id means a subcontractor, either a known subemployee
        // (eid > 0) or a manual entry. Otherwise the attendee is treated as an internal employee.
        if (!iAttend.getCompanyother().equalsIgnoreCase("")) {
            iName.setText(iAttend.getSurname() + ", " + iAttend.getFirstname());
            iCompany.setText(iAttend.getCompanyother());
        } else if (iAttend.getCompany() > 0) { //this is a subcontractor
            if (iAttend.getEid() > 0) { //a subemployee
                //---try and get a file from a subemployee---
                SubEmployee_m iSubemployee = Helper_SubEmployee.getSubemployee(context, iAttend.getEid());
                if (iSubemployee != null) {
                    //Try and set the photo
                    String ImageFileString = util_FileSystem.getPhotoPath(context, 3);
                    File imgFile = new File(ImageFileString, iSubemployee.getSubemployeeId() + ".jpg");

                    if (imgFile.exists()) {
                        // The authority string must match a FileProvider declared for the app;
                        // otherwise getUriForFile throws IllegalArgumentException.
                        Uri photoURI = FileProvider.getUriForFile(context,
                                "com.tormevel.flexsummary", imgFile);

                        // Disk and memory caching are both off, so a photo file replaced under the
                        // same name is re-read rather than served from Glide's cache.
                        Glide.with(context).load(photoURI)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).
                                        circleCrop().skipMemoryCache(true)).into(photo);

                    } else {
                        Glide.with(context).load(R.drawable.ic_blank_employee)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).
                                        circleCrop().skipMemoryCache(true)).into(photo);

                    }

                    //---update the subcontractor information---
                    Subcontractor iCompanyData = Helper_Subcontractor.getSubcontractor(context, iSubemployee.getSubid());
                    if (iCompanyData != null) {
                        iCompany.setText(iCompanyData.getCompanyname());
                    } else {
                        // The company line is hidden when no subcontractor row matches the
                        // subemployee's subid.
                        iCompany.setVisibility(View.GONE);
                    }

                    // If the subemployee lookup returned null, the name, company and title all
                    // keep their layout defaults.
                    iName.setText(iSubemployee.getSurname() + ", " + iSubemployee.getFirstname());

                    //---update the title
                    iTitle.setText(iSubemployee.getJobtitle());
                }

            } else { //this is not a pre-defined employee but with a company (Manual)
                // For a manual entry with a company, the name is only set when both the first name
                // and surname are present. The company is looked up from the record's own company
                // id.
                if ((iAttend.getFirstname() != null) && (iAttend.getSurname() != null)) {
                    iName.setText(iAttend.getSurname() + ", " + iAttend.getFirstname());
                }

                //lookup the subcontractor from the entry's company
                Subcontractor iCompanyData = Helper_Subcontractor.getSubcontractor(context, iAttend.getCompany());
                if (iCompanyData != null) {
                    iCompany.setText(iCompanyData.getCompanyname());
                } else {
                    iCompany.setVisibility(View.GONE);
                }
            }
        } else {
            // With no company, a positive eid is resolved against the employee table for photo,
            // company, name and title.
            if (iAttend.getEid() > 0) {
                Employee_m iEmployee = Helper_Employee.getEmployee(context, iAttend.getEid());

                if (iEmployee != null) {
                    String ImageFileString = util_FileSystem.getPhotoPath(context, 2);
                    // FIT_CENTER is only applied to the photo view in this internal-employee
                    // branch.
                    photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    File imgFile = new File(ImageFileString, iEmployee.getEmployeeId() + ".jpg");

                    if (imgFile.exists()) {
                        Uri photoURI = FileProvider.getUriForFile(context,
                                "com.tormevel.flexsummary", imgFile);

                        Glide.with(context).load(photoURI)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).
                                        circleCrop().skipMemoryCache(true)).into(photo);
                    } else {
                        Glide.with(context).load(R.drawable.ic_blank_employee)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).
                                        circleCrop().skipMemoryCache(true)).into(photo);

                    }

                    iCompany.setText(iEmployee.getCompanyid());
                    //update the rest of the fields
                    iName.setText(iEmployee.getSurname() + ", " + iEmployee.getFirstname());
                    iTitle.setText(iEmployee.getJobtitle());
                }
            } else if ((iAttend.getFirstname() != null) && (iAttend.getSurname() != null)) {
                // With no eid, the name comes straight from the record and the company line is
                // hidden.
                iName.setText(iAttend.getSurname() + ", " + iAttend.getFirstname());
                iCompany.setVisibility(View.GONE);
            }
        }

        return root;
    }

    /**
     * Tints the save icon green and enables the save button. The clear handler reverses both.
     */
    public void onTouchEnabled() {
        iSign.setImageDrawable(
                Drawable_Util.setTint(
                        context.getResources().getDrawable(R.drawable.fa_save),
                        context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    //---interface for communicating with calling activity---
    public interface updateAction {
        /**
         * Receives the OrientationConstants action ids, which are ints widened to long.
         */
        public void processAction(long action);
    }

    //---variable for holding callback to container
    updateAction actionCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The hosting activity must implement updateAction. Otherwise the cast fails and is
            // rethrown as a ClassCastException naming the activity.
            actionCallback = (updateAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }

    }


    /**
     * Writes the record with Helper_UP_Attendance.Update in the background. Once the write
     * returns, onPostExecute runs on the UI thread and navigates using the outer fragment's app
     * and actionCallback. doInBackground always returns "SUCCESS", and onPostExecute does not
     * branch on that value.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_Attendance item;

        SaveItem(Context context, UP_Attendance item) {
            this.context = context;
            this.item = item;
        }

        protected String doInBackground(Void... args) {
            Helper_UP_Attendance.Update(context, item);

            return "SUCCESS";
        }


        protected void onPostExecute(final String success) {
            super.onPostExecute(success);

            // Call back to activity to trigger action
            if (app == 16) {
                // Either branch requests V_ATTENDEES, so the app value does not change where a
                // completed save leads.
                actionCallback.processAction(OrientationConstants.V_ATTENDEES);

            } else {
                actionCallback.processAction(OrientationConstants.V_ATTENDEES);
            }
        }
    }
}
