/*
 * Shows a signature pad for one assessment and saves what is drawn as that assessment's employee
 * or assessor signature. The assessment id and the signer type come from the fragment arguments.
 * onAttach must run before the view is built, because the host activity has to supply both
 * callbacks: one sets the screen title and one receives the encoded signature. The save button
 * stays disabled until the pad reports a touch, and clearing the pad disables it again. Saving
 * encodes the bitmap, sends it to the host, stores it in the matching field, shows it as the
 * current signature and writes the record on a background task.
 */
package com.tormevel.flexsummary.flextm.ui.assessments.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.flextm.utils.TrainingConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

public class SectionSignature extends BaseFragment implements Signature.onTouchEnabled{
	Signature mSignature;
	private Bitmap mBitmap;
	LinearLayout mContent;
	View mView;
	LinearLayout mClear;
	ImageView iSign;
	int sigType;
	public int count = 1;
	public String current = null;
	LinearLayout mGetSign;
	ImageView vCurrent;
	LinearLayout mCurrentSig;
	public static String tempDir;

	
	/**
	 * Loaded in onCreateView only when the aid argument is positive; while it is null, neither
	 * save nor the existing-signature preview does anything.
	 */
	private UP_TM_Assessment aTraining;
	private Activity context;
	
	// Callbacks to the host activity
	updateTitle tCallback;
	updateSignature sigCallback;
	
	/**
	 * The host activity implements this; doTitle is called once per onCreateView for employee or
	 * auditor sign-off, and not at all for any other sigType.
	 */
	public interface updateTitle {
		public void doTitle(String title);

	}

	/**
	 * Receives the encoded signature image together with the sigType it was captured for, before
	 * the record is saved.
	 */
	public interface updateSignature {
		public void doSignature(String signature, int sigType);
	}
	
	/**
	 * Callback from the Signature view, which gets this fragment at construction; it turns the
	 * save icon to the good colour and enables saving, undoing the disabled state set at creation
	 * and by clear.
	 */
	public void onTouchEnabled() {
		iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
		mGetSign.setEnabled(true);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		
		context = getActivity();
		util_Persist.retrieveConnectionState(context);
		Bundle params = getArguments();
		// A missing or zero aid gives 0, so no assessment is looked up and aTraining stays null.
		int aID = params.getInt("aid", 0);
		sigType = params.getInt("sigType", 0);
		if (aID > 0) {
			aTraining = Helper_TM_Assessment.getTraining(context, aID);
		}
		
		// ** setup title
		switch (sigType) {
			case TrainingConstants.EMPLOYEE_SIGNATURE:
				// tCallback is only set in onAttach; this works because attach always happens
				// before onCreateView in the fragment lifecycle.
				tCallback.doTitle(getString(R.string.PX_EMPLOYEETITLE_sign_off));
				break;			
			case TrainingConstants.AUDITOR_SIGNATURE:
				tCallback.doTitle(getString(R.string.PX_auditor_sign_off));
				break;
			default: break;
		}
		
		
		// ** setup view
		View rootView  = inflater.inflate(R.layout.standard_signature, container, false);
		
		// ** Gone not used in sign off
		TableLayout signBy = (TableLayout)rootView.findViewById(R.id.sign_off_by_layout);
		signBy.setVisibility(View.GONE);
		LinearLayout declaration = (LinearLayout)rootView.findViewById(R.id.declaration_panel);
		declaration.setVisibility(View.GONE);
		
		
		// ** setup signature panel		
		mContent = (LinearLayout) rootView.findViewById(R.id.signaturePanel);
		mCurrentSig = (LinearLayout) rootView.findViewById(R.id.currentSigWrapper);
		vCurrent = (ImageView) rootView.findViewById(R.id.currentSignature);
		// The fragment passes itself as the third argument, which is how the pad reaches
		// onTouchEnabled above.
		mSignature = new Signature(context, null, this);
		mSignature.setBackgroundColor(Color.WHITE);
		mContent.addView(mSignature);
		mClear = (LinearLayout) rootView.findViewById(R.id.clear);
		mGetSign = (LinearLayout) rootView.findViewById(R.id.getsign);
		iSign = (ImageView) rootView.findViewById(R.id.getsign_image);
		// Saving starts disabled so an empty pad can't be saved; because of this line, the
		// grey-icon branch below is the one taken at creation.
		mGetSign.setEnabled(false);
	   
		if (mGetSign.isEnabled()) {
			iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));			
		} else {
			iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
		}
		   
		// mView is the panel that holds the pad; the save handler turns on its drawing cache and
		// renders the signature from it.
		mView = mContent;
	   
		mClear.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view) {
				mSignature.clear();
				// After a clear, saving stays off until the next touch calls onTouchEnabled again.
				mGetSign.setEnabled(false);
				iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
			}
		});
	   
		mGetSign.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view) {
				Boolean compressBool = true;
				mView.setDrawingCacheEnabled(true);
				// The result may be null, which the check below treats as nothing to save.
				mBitmap = mSignature.save(mView);				
				// A null bitmap or no loaded assessment means nothing is sent to the host and nothing
				// is persisted.
				if (mBitmap != null && aTraining != null) {
					// The host is notified first; the same bitmap is encoded again with
					// compression on for the stored field.
					sigCallback.doSignature(util_Photo.encodeImage(mBitmap, compressBool), sigType);
					
					// Only the two known signer types write a field; any other sigType still
					// reaches the host and re-saves the record unchanged.
					switch (sigType) {
						case TrainingConstants.EMPLOYEE_SIGNATURE:
							aTraining.setEmployee_signature(util_Photo.encodeImage(mBitmap, compressBool));				
							break;
						case TrainingConstants.AUDITOR_SIGNATURE:
							aTraining.setAssessor_signature(util_Photo.encodeImage(mBitmap, compressBool));
							break;
					}
					mCurrentSig.setVisibility(View.VISIBLE);
					vCurrent.setImageBitmap(mBitmap);
					
					// The record is written off the UI thread, and the click handler returns
					// without waiting for it.
					SaveItem saveItem = (SaveItem) new SaveItem(context, aTraining).execute();
				}				
			}
		});
	   
		//** show the existing signature
		if (aTraining != null) switch (sigType) {
			case TrainingConstants.EMPLOYEE_SIGNATURE:
				if (aTraining.getEmployee_signature() != null && !aTraining.getEmployee_signature().equalsIgnoreCase("")) {
					mCurrentSig.setVisibility(View.VISIBLE);
					vCurrent.setImageBitmap(util_Photo.decodeImage(aTraining.getEmployee_signature()));
				}			
				break;
			case TrainingConstants.AUDITOR_SIGNATURE:
				if (aTraining.getAssessor_signature() != null && !aTraining.getAssessor_signature().equalsIgnoreCase("")) {
					mCurrentSig.setVisibility(View.VISIBLE);
					vCurrent.setImageBitmap(util_Photo.decodeImage(aTraining.getAssessor_signature()));
				}	
				
				break;
		}	
		
		return rootView;
   }
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Both interfaces are required: a host that is missing either one fails here with a
	    // ClassCastException instead of failing later on a null callback.
	    try {
	        tCallback = (updateTitle) activity;
	        sigCallback = (updateSignature) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
	    }
	}       
	
	/**
	 * Persists the whole assessment through Helper_TM_Assessment.Update on a background thread,
	 * using the context and item captured when it is created.
	 */
	private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_TM_Assessment item;
  	  
        SaveItem(Context context, UP_TM_Assessment item) {
                this.context = context;
                this.item = item;
        }
        
        @Override
        public String doInBackground(Void... params) {        	
        	Helper_TM_Assessment.Update(context, item);
            
        	return "SUCCESS";
        	
        }
  }	
}
