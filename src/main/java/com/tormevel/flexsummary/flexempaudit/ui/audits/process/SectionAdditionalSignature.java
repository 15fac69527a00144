/*
 * Captures an extra hand-drawn signature and a signer's name for the item given by the "aid" and
 * "app" arguments, and stores them as a new additional-signature record. The Signature view calls
 * onTouchEnabled, which enables and greens the save button; Clear wipes the drawing and disables
 * it again. Saving renders the drawing to a bitmap, resizes and encodes it, and persists it in a
 * background task, but only once a name has been typed. After the save, the task totals the item's
 * media through countDataUsage, deletes the new record again if the limit is reached, and then
 * asks the host to process A_ADD_SIGNATURES.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.process;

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
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.util.ArrayList;

public class SectionAdditionalSignature extends BaseFragment implements
		Signature.onTouchEnabled {
	private Activity context;
	View mView;
	Signature mSignature;
	public int count = 1;
	public String current = null;
	LinearLayout mContent;
	LinearLayout mCurrentSig;
	ImageView vCurrent;
	LinearLayout mClear;
	LinearLayout mGetSign;
	ImageView iSign;
	private Bitmap mBitmap;
	UP_AdditionalSignatures signature;
	public static String tempDir;
	private EditText supervisorName;
	/**
	 * app decides which photo and signature lists countDataUsage reads. For values 2 and 19 it
	 * also adds the IA audit's own signature size.
	 */
	int aid = 0, app = 0;
	updateTitle tCallback;
	KickBack tKickBack;

	@Override
	public void onTouchEnabled() {
		iSign.setImageDrawable(Drawable_Util.setTint(context.getResources()
				.getDrawable(R.drawable.fa_save),
				context.getResources().getColor(R.color.class_good)));

		// This is the only place that enables saving, so a save is possible only after the
		// Signature view has reported touch input.
		mGetSign.setEnabled(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
	
		
		context = getActivity();
		Bundle extras = getArguments();
		aid = extras.getInt("aid", 0);
		app = extras.getInt("app", 0);
		// A fresh record is built on every view creation with an empty person. That empty name is
		// what the save check later rejects.
		signature = new UP_AdditionalSignatures();
		signature.setItemid(aid);
		signature.setPerson("");
		signature.setApp(app);
		tCallback.doTitle(context.getResources().getString(
				R.string.PX_audit_sign_off));
		View view = inflater.inflate(R.layout.standard_signature, container, false);
		mContent = (LinearLayout) view.findViewById(R.id.signaturePanel);
		
		mCurrentSig = (LinearLayout)view.findViewById(R.id.currentSigWrapper);
		vCurrent = (ImageView)view.findViewById(R.id.currentSignature);
		
		LinearLayout remarksLayout = (LinearLayout) view.findViewById(R.id.declaration_panel);
		remarksLayout.setVisibility(View.GONE);

		mSignature = new Signature(context, null, this);
		mSignature.setBackgroundColor(Color.WHITE);
		// Dynamically generating Layout through java code
		mContent.addView(mSignature);
		mClear = (LinearLayout) view.findViewById(R.id.clear);
		mGetSign = (LinearLayout) view.findViewById(R.id.getsign);
		iSign = (ImageView) view.findViewById(R.id.getsign_image);
		// Starting disabled keeps the grey icon showing until onTouchEnabled turns it green.
		mGetSign.setEnabled(false);
		if(mGetSign.isEnabled()){
			
			iSign.setImageDrawable(Drawable_Util.setTint(context.getResources()
					.getDrawable(R.drawable.fa_save),
					context.getResources().getColor(R.color.class_good)));
			
			
		}else {
			iSign.setImageDrawable(Drawable_Util.setTint(context.getResources()
					.getDrawable(R.drawable.fa_save),
					context.getResources().getColor(R.color.md_grey_300)));
			
		}
		mView = mContent;
		supervisorName = (EditText) view.findViewById(R.id.signoffName);
		mClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSignature.clear();
				// Disabling after clear means an empty pad cannot be saved until it is touched
				// again.
				mGetSign.setEnabled(false);
				
				iSign.setImageDrawable(Drawable_Util.setTint(context.getResources()
						.getDrawable(R.drawable.fa_save),
						context.getResources().getColor(R.color.md_grey_300)));
			
			}
		});

		mGetSign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mView.setDrawingCacheEnabled(true);
				// mSignature.save renders the panel; a null result leaves everything unchanged and
				// saves nothing.
				mBitmap = mSignature.save(mView);
				if (mBitmap != null) {
				
					int max = 1024;	
					mBitmap = util_Photo.imageResize(mBitmap, max);
					String[] data = util_Photo
							.encodeSignatureWithSizeinKb(mBitmap);
					String b64 = data[0];
					// data[1] holds the encoded size as text. Double.parseDouble throws
					// NumberFormatException if it is not numeric.
					double length = Double.parseDouble(data[1]);
					if(signature != null){
						signature.setSignature(b64);	
						signature.setSize(length);
						signature.setApp(app);
					}
					
					// An empty name only shows a toast. A null person would skip this check and
					// save.
					if (signature != null && signature.getPerson() != null && signature.getPerson().equalsIgnoreCase("")) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.PX_sign_off_name_required),
								Toast.LENGTH_SHORT).show();
					
					} else {
						SaveItem mTask = (SaveItem) new SaveItem(context)
								.execute();
					}
					// The preview shows the captured bitmap even when saving was refused for a
					// missing name, so pressing save again after typing a name resaves the same
					// signature.
					mCurrentSig.setVisibility(View.VISIBLE);
					vCurrent.setImageBitmap(mBitmap);
				}
			}
		});
		
		if(signature != null){
			if(signature.getPerson() != null){
				if(!signature.getPerson().equalsIgnoreCase("")){
					supervisorName.setText(signature.getPerson());
				}
			}
		}
		supervisorName.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// Every edit stores the trimmed name on the signature. The name is checked only
				// when save is pressed.
				String text = supervisorName.getText().toString().trim();
				if(text != null){
					
					if(signature != null){
						if(signature != null){
							signature.setPerson(text);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});
		if(signature != null){
			if(signature.getSignature() != null){
				if(!signature.getSignature().equalsIgnoreCase("")){
					mCurrentSig.setVisibility(View.VISIBLE);
					vCurrent.setImageBitmap(util_Photo.decodeImage(signature.getSignature()));
				}
			}
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			tCallback = (updateTitle) activity;
			tKickBack = (KickBack) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	public interface updateTitle {
		void doTitle(String title);
	}

	public interface KickBack {
		void processAction(long action);
	}

	/**
	 * Saves the fragment's shared signature field rather than a copy, so it writes whatever name
	 * and image that field holds when doInBackground runs.
	 */
	private class SaveItem extends AsyncTask<Void, Void, String> {

		Context context;
	

		SaveItem(Context c) {
			context = c;

		}

		@Override
		protected String doInBackground(Void... params) {
			
			Helper_AditionalSignatures.Save(context, signature);

			return "SUCCESS";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after Save, so the limit check comes after the record is
			// stored. If the total is at or over the limit, the saved record is looked up by its
			// local id and deleted, and the user is told why.
			if(!countDataUsage(signature.getItemid())){
			
				UP_AdditionalSignatures tSig = Helper_AditionalSignatures.getID(context,signature.getLocalId());
				if(tSig != null){
					Helper_AditionalSignatures.deleteID(context, tSig.getLocalId());
				}
				Toast.makeText(
						context,
						getString(R.string.PX_media_capacity_reached_signature_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload),
						Toast.LENGTH_SHORT).show();
			}
			if (result.equalsIgnoreCase("FAIL")) {

			}
			// The host is asked to process A_ADD_SIGNATURES whether the signature was kept or
			// rolled back.
			tKickBack.processAction(ActionConstants.A_ADD_SIGNATURES);
			super.onPostExecute(result);
		}
	}

	/**
	 * Returns false when the item's media total reaches 100 after division by 1024 and rounding to
	 * two decimals. The total adds the sizes of the photos from Helper_Photo.getPhotos, of the
	 * additional signatures, and, for app 2 or 19, the IA audit's signature size. For example,
	 * photo sizes of 90000 plus signature sizes of 12400 give 102400 / 1024 = 100.0, so it returns
	 * false, while a total of 102390 gives 99.99 and returns true. Null or empty lists add
	 * nothing.
	 */
	public boolean countDataUsage(int item){
		 boolean canUpload = true;
 double sigSize = 0.0;
 
 double sizeSig = 0;
 double sizePhoto = 0;
 double sizeAdSig = 0;
 
		 ArrayList<UP_Photo> photos = Helper_Photo.getPhotos(
					context, item, true, app);
			
		 
			
			ArrayList<UP_AdditionalSignatures> signatures = Helper_AditionalSignatures
						.getSignatures(context, item, app);
		 
			
			// Only these two app values read an IA audit. A missing audit leaves sizeSig at 0.
			if(app == 2 || app == 19){
				UP_IA_Audit Audit = Helper_IA_Audit.getAudit(context, item);
				if(Audit != null){
					sizeSig = Audit.getSignatureSize();
				}
			}
			
			
			if(photos != null){
				if(photos.size() > 0){
					for(UP_Photo p: photos){
						sizePhoto = sizePhoto + p.getSize();
					}
				}
			}
			
			if(signatures != null){
				if(signatures.size() > 0){
					for(UP_AdditionalSignatures t: signatures){
						sizeAdSig = sizeAdSig + t.getSize();
					}
				}
			}

		sigSize = (sizeSig + sizePhoto + sizeAdSig)/1024;
		double up =util_Math.round(sigSize, 2);
		if(up >= 100.0){
			
			canUpload = false;
		}
		
 return canUpload;
 
 }

}
