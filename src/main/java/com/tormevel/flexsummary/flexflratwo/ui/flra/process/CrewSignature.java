/*
 * Shows one attendee's details next to a signature pad and stores the drawn signature on that
 * attendance entry. The entry is loaded from the "localID" argument. While the "nfcAttendees" flag
 * is on, the photo, name, job title and company are filled as in the crew list rows. Save stays
 * disabled until the Signature view reports a touch through onTouchEnabled. Saving encodes the
 * bitmap into the entry, marks it submitted and writes it in a background SaveItem task; when that
 * task finishes, or when back is pressed, the host activity is asked through updateAction to
 * switch to the crew step.
 */
package com.tormevel.flexsummary.flexflratwo.ui.flra.process;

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

public class CrewSignature extends BaseFragment implements Signature.onTouchEnabled{

	View mView;
	LinearLayout mContent;
	LinearLayout mGetSign, mClear, mBack;
	Signature mSignature;
	private Bitmap mBitmap;
	Context context;
	updateAction actionCallback;
	ImageView iSign;
	LinearLayout mCurrentSig;
	ImageView vCurrent;
	UP_Attendance iAttend = null;
	public static String tempDir;
	public int count = 1;
	public String current = null;

	/**
	 * Defaults to true; the "nfcAttendees" argument overrides it in onCreateView.
	 */
	boolean nfcAttendees = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();



		Bundle iCurrentBundle = getArguments();

		// Needs an arguments bundle. A missing or zero localID leaves iAttend null, so the header
		// is not filled and pressing save stores nothing.
		int iLocalID = iCurrentBundle.getInt("localID", 0);
		nfcAttendees = iCurrentBundle.getBoolean("nfcAttendees", nfcAttendees);

		if(iLocalID > 0){
			iAttend = Helper_UP_Attendance.getID(context, iLocalID);
		}


		View view = inflater.inflate(R.layout.crew_and_signature, container, false);


		mContent = (LinearLayout) view.findViewById(R.id.signaturePanel);
        /*
         * Capture if person is using signature panel. Stops page being
         * scrolled when this panel is used.
         */
		mContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masking with ACTION_MASK strips the pointer index, so multi-touch events still
				// match ACTION_UP.
				int action = MotionEvent.ACTION_MASK;
				if (v.getId() == R.id.signaturePanel) {
					// Stops the scrolling parent from taking over while a stroke is drawn; the
					// hold is released on ACTION_UP.
					v.getParent()
							.requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & action) {
						case MotionEvent.ACTION_UP:
							v.getParent()
									.requestDisallowInterceptTouchEvent(
											false);
							break;

						default:
							break;
					}
				}
				return false;
			}
		});


		mCurrentSig = (LinearLayout) view.findViewById(R.id.currentSigWrapper);
		vCurrent = (ImageView) view.findViewById(R.id.currentSignature);

		// This fragment is passed as the onTouchEnabled callback, which is how the first stroke
		// enables saving.
		mSignature = new Signature(context, null, this);
		mSignature.setBackgroundColor(Color.WHITE);

		// Dynamically creating Signature object
		mContent.addView(mSignature);

		mClear = (LinearLayout) view.findViewById(R.id.clear);
		mGetSign = (LinearLayout) view.findViewById(R.id.getsign);
		mBack = (LinearLayout) view.findViewById(R.id.backButton);
		iSign = (ImageView) view.findViewById(R.id.getsign_image);

		// Save starts disabled, so the following check always picks the grey tint until
		// onTouchEnabled runs.
		mGetSign.setEnabled(false);

		if(mGetSign.isEnabled()){
			iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
		} else {
			iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
		}



		// The panel that holds the Signature view; it is the view handed to mSignature.save when
		// saving.
		mView = mContent;

		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// After clearing, save is disabled again until a new stroke triggers
				// onTouchEnabled.
				mSignature.clear();

				mGetSign.setEnabled(false);
				iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));

				Toast.makeText(context,
						getString(R.string.PX_signature_cleared_try_again), Toast.LENGTH_SHORT)
						.show();

			}
		});

		mGetSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The drawing cache is switched on for the panel just before the signature bitmap
				// is taken from it.
				mView.setDrawingCacheEnabled(true);
				mBitmap = mSignature.save(mView);

				// If no bitmap is produced, or there is no attendance entry, nothing is stored and the
				// screen stays open.
				if (mBitmap != null && iAttend != null) {

					// The signature is stored as an encoded string on the entry and shown in the
					// preview. The entry is marked submitted with 1 before the background write.
					iAttend.setSignature(util_Photo.encodeImage(mBitmap, true));
					mCurrentSig.setVisibility(View.VISIBLE);
					vCurrent.setImageBitmap(mBitmap);
					iAttend.setSubmitted(1);
					SaveItem iSave = new SaveItem(context, iAttend);
					// The database update runs off the main thread; leaving the screen waits for
					// it in onPostExecute.
					iSave.execute();

				}
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back skips saving; any unsaved strokes are lost.
				actionCallback.processAction(ActionConstants.A_CREW);
			}
		});

		// show saved signature
		if(iAttend != null && iAttend.getSignature() != null && !iAttend.getSignature().equalsIgnoreCase("")){

			mCurrentSig.setVisibility(View.VISIBLE);
			vCurrent.setImageBitmap(util_Photo.decodeImage(iAttend.getSignature()));
		}


		final ImageView imgView = (ImageView) view.findViewById(R.id.employee_photoid);
		TextView vCompany = (TextView) view.findViewById(R.id.employee_companyid);
		TextView vName = (TextView) view.findViewById(R.id.project_listview_element_table_projectname);
		TextView vJobtitle = (TextView) view.findViewById(R.id.project_address);

		final LinearLayout vScannedLayout = (LinearLayout) view.findViewById(R.id.layout_scanned);
		final LinearLayout vScanned = (LinearLayout) view.findViewById(R.id.layout_scanned);


		// With the flag off or no entry loaded, the header views keep their values from the
		// layout.
		if(nfcAttendees && iAttend != null){
			if(iAttend.getCompany() > 0) {

				if(iAttend.getEid() > 0){

					SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, iAttend.getEid());

					if(subemployee != null) {

						String photoTempPath = util_FileSystem.getPhotoPath(context, 3);
						File filePath = new File(photoTempPath, subemployee.getSubemployeeId() + ".jpg");

						if (filePath.exists()) {
							Uri uri = FileProvider.getUriForFile(
									context,
									"com.tormevel.flexsummary",
									filePath);

							Glide.with(context).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(imgView);

						} else {
							Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(imgView);
						}

						Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor(context, subemployee.getSubid());

						if (subcontractor != null) {
							vCompany.setText(subcontractor.getCompanyname());
						} else {
							vCompany.setVisibility(View.GONE);
						}

						vName.setText(subemployee.getSurname() + ", " + subemployee.getFirstname());
						vJobtitle.setText(subemployee.getJobtitle());
					}
				}

			}
			else {

				// Company zero or less means a regular employee, looked up by eid with photos from
				// the folder for selector 2.
				Employee_m iEmployee = Helper_Employee.getEmployee(context, iAttend.getEid());

				if(iEmployee != null) {
					String photoTempPath = util_FileSystem.getPhotoPath(context, 2);
					File filePath = new File(photoTempPath, iEmployee.getEmployeeId() + ".jpg");

					if (filePath.exists()) {
						Uri uri = FileProvider.getUriForFile(
								context,
								"com.tormevel.flexsummary",
								filePath);

						Glide.with(context).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(imgView);

					} else {
						Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(imgView);
					}

					// Shows the numeric company id as text instead of a company name.
					vCompany.setText(iEmployee.getCompanyid() + "");
					vName.setText(iEmployee.getSurname() + ", " + iEmployee.getFirstname());
					vJobtitle.setText(iEmployee.getJobtitle());

				}
			}
		}

		return view;

	}

	@Override
	public void onTouchEnabled() {

		// Called by Signature once drawing starts; turns the save icon to the good colour and
		// enables the button.
		iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
		mGetSign.setEnabled(true);

	}

	/**
	 * The host activity must implement this contract; codes come from ActionConstants and widen
	 * from int to long.
	 */
	public interface updateAction {
		public void processAction(long iActionCode);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// The cast makes a host without updateAction fail at attach time with
			// ClassCastException.
			actionCallback = (updateAction) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}
	}


	/**
	 * Saves the attendance entry in the background, then returns to the crew step.
	 */
	private class SaveItem extends AsyncTask<Void, Void, String> {

		Context context;
		UP_Attendance item;

		SaveItem(Context context, UP_Attendance item) {
			this.context = context;
			this.item = item;

		}

		@Override
		public String doInBackground(Void... params) {
			// The result is always "SUCCESS"; onPostExecute does not look at it.
			Helper_UP_Attendance.Update(context, item);
			return "SUCCESS";
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the main thread after the update, so navigation happens only once the write
			// has returned.
			actionCallback.processAction(ActionConstants.A_CREW);

		}
	}


}
