/*
 * Lets one crew attendee draw and save a signature on a job-risk form and shows who that attendee
 * is. onCreateView loads the attendance record named by the localID argument, places a Signature
 * drawing view in the panel and keeps the save button disabled until that view calls
 * onTouchEnabled. Saving turns the drawing into a bitmap, stores it encoded on the record, marks
 * it submitted, writes it on a background task and then reports A_CREW_COMPLETED to the host
 * activity. The back button reports the same code without saving, and when nfcAttendees is set the
 * header is filled from a subcontractor employee or an own employee record.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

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
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;

public class CrewSignature extends BaseFragment implements Signature.onTouchEnabled {
    Context context;
    View mView;
    LinearLayout mContent;
    LinearLayout mCurrentSig;
    ImageView vCurrent;
    LinearLayout mClear, mBack, mGetSign;
    ImageView iSign;
    private Bitmap mBitmap;
    Signature mSignature;
    /**
     * Attendance record being signed; stays null unless the localID argument is positive.
     */
    UP_Attendance iAttend = null;
    public int count = 1;
    public String current = null;
    public static String tempDir;
    /**
     * Host activity callback, set in onAttach, that receives completion codes.
     */
    updateAction actionCallback;
    /**
     * Stays true when the argument is absent; when false, the attendee photo and details are left
     * as the layout has them.
     */
    boolean nfcAttendees = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();

        Bundle bundle = this.getArguments();
        // Arguments must be present and localID must point to a stored attendance record, since
        // iAttend is read further down without a null check.
        int localID = bundle.getInt("localID", 0);
        nfcAttendees = bundle.getBoolean("nfcAttendees", nfcAttendees);

        if (localID > 0) {
            iAttend = Helper_UP_Attendance.getID(context, localID);
        }

        View view = inflater.inflate(R.layout.crew_and_signature, container, false);
        mContent = (LinearLayout) view.findViewById(R.id.signaturePanel);
        mContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.signaturePanel) {
                    // While a finger is on the signature panel, parent views are asked not to
                    // intercept touches so a scrolling container does not take over the strokes;
                    // the request is lifted on ACTION_UP, and returning false leaves the event
                    // unconsumed by this listener.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        mCurrentSig = (LinearLayout) view.findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView) view.findViewById(R.id.currentSignature);
        // The Signature view gets this fragment as its onTouchEnabled listener.
        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        // Dynamically generating Layout through Java code
        mContent.addView(mSignature);
        mClear = (LinearLayout) view.findViewById(R.id.clear);
        mGetSign = (LinearLayout) view.findViewById(R.id.getsign);
        mBack = (LinearLayout) view.findViewById(R.id.backButton);

        iSign = (ImageView) view.findViewById(R.id.getsign_image);
        // Save starts disabled with the grey tint; onTouchEnabled later enables it with the
        // class_good tint.
        mGetSign.setEnabled(false);
        if (mGetSign.isEnabled())
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        else
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));

        // The panel holding the Signature view is what gets captured on save.
        mView = mContent;
        mClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing also disables save again, so an empty panel cannot be saved until new
                // strokes arrive.
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
                Toast.makeText(context, getString(R.string.PX_signature_cleared_try_again), Toast.LENGTH_SHORT).show();
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawing cache is switched on for the panel before Signature.save captures
                // it; a null bitmap leaves the record untouched.
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                if (mBitmap != null) {
                    // The bitmap is stored as an encoded string and shown as the current
                    // signature, and submitted is set to 1 before the write.
                    iAttend.setSignature(util_Photo.encodeImage(mBitmap, true));
                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);
                    iAttend.setSubmitted(1);
                    // The write runs off the main thread; the completion code goes out only after
                    // it finishes, in onPostExecute.
                    SaveItem save_item = new SaveItem(context, iAttend);
                    save_item.execute();
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the host without saving, using the same completion code as a save.
                actionCallback.processAction(ActionConstants.A_CREW_COMPLETED);

            }
        });
        // A signature already on the record is decoded and shown; null and empty strings both
        // count as none.
        if (iAttend.getSignature() != null && !iAttend.getSignature().equalsIgnoreCase("")) {
            mCurrentSig.setVisibility(View.VISIBLE);
            vCurrent.setImageBitmap(util_Photo.decodeImage(iAttend.getSignature()));
        }
        ImageView img = (ImageView) view.findViewById(R.id.employee_photoid);
        TextView company = (TextView) view.findViewById(R.id.employee_companyid);
        TextView vtitle = (TextView) view.findViewById(R.id.project_listview_element_table_projectname);
        TextView vaddress = (TextView) view.findViewById(R.id.project_address);
        LinearLayout vbox = (LinearLayout) view.findViewById(R.id.layout_scanned);
        LinearLayout sbox = (LinearLayout) view.findViewById(R.id.layout_scanned);

        if (nfcAttendees) {
            // With a company above zero the eid is looked up as a subcontractor employee,
            // otherwise as an own employee; if company is positive but eid is not, nothing is
            // filled in.
            if (iAttend.getCompany() > 0) {
                if (iAttend.getEid() > 0) {
                    SubEmployee_m sub = Helper_SubEmployee.getSubemployee(context, iAttend.getEid());
                    if (sub != null) {
                        String mediaStorageDirs = util_FileSystem.getPhotoPath(context, 3);
                        // The photo is expected as the id plus .jpg in the photo folder; Glide's
                        // disk and memory caches are off so each load reads the file as it is now,
                        // and a missing file shows the blank employee image.
                        File mediaFiles = new File(mediaStorageDirs, sub.getSubemployeeId() + ".jpg");
                        if (mediaFiles.exists()) {
                            Uri photoUris = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mediaFiles);
                            Glide.with(context)
                                    .load(photoUris)
                                    .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)).into(img);
                        } else
                            img.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_blank_employee));
                        Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor(context, sub.getSubid());
                        // If the subcontractor company is not found, the company line is hidden.
                        if (subcontractor != null)
                            company.setText(subcontractor.getCompanyname());
                        else
                            company.setVisibility(View.GONE);
                        // The name is shown as surname, comma, first name, with the job title on
                        // the line below.
                        vtitle.setText(sub.getSurname() + ", " + sub.getFirstname());
                        vaddress.setText(sub.getJobtitle());
                    }
                }
            } else {
                Employee_m emp = Helper_Employee.getEmployee(context, iAttend.getEid());
                if (emp != null) {
                    String mediaStorageDirs = util_FileSystem.getPhotoPath(context, 2);
                    File mediaFiles = new File(mediaStorageDirs, emp.getEmployeeId() + ".jpg");
                    if (mediaFiles.exists()) {
                        Uri photoUris = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mediaFiles);
                        Glide.with(context)
                                .load(photoUris)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)).into(img);
                    } else
                        img.setImageDrawable(context.getDrawable(R.drawable.ic_blank_employee));
                    company.setText(emp.getCompanyid());
                    vtitle.setText(emp.getSurname() + ", " + emp.getFirstname());
                    vaddress.setText(emp.getJobtitle());
                }
            }
        }
        return view;
    }

    @Override
    public void onTouchEnabled() {
        // Called by the Signature view once drawing starts; enables saving and switches the icon
        // to the class_good tint.
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement updateAction, otherwise attaching fails with a
            // ClassCastException.
            actionCallback = (updateAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }

    }

    /**
     * Writes the attendance record with Helper_UP_Attendance.Update in doInBackground, then on the
     * main thread reports A_CREW_COMPLETED; the result string is always SUCCESS.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_Attendance item;

        SaveItem(Context c, UP_Attendance i) {
            context = c;
            item = i;
        }

        @Override
        public String doInBackground(Void... params) {
            Helper_UP_Attendance.Update(context,item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            actionCallback.processAction(ActionConstants.A_CREW_COMPLETED);
        }

    }

    /**
     * Implemented by the host activity to receive completion codes such as those in
     * ActionConstants.
     */
    public interface updateAction {
        public void processAction(long id);
    }
}
