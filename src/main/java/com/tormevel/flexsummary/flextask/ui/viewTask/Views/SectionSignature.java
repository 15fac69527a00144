/*
 * Fragment that lets a user draw a signature for a work order and keeps it as an encoded image on
 * a stored record. On view creation it reads the work order id and type from its arguments, loads
 * or creates the matching record, sets the host's title, and adds a drawing pad to the signature
 * panel. Drawing on the pad calls onTouchEnabled, which enables the save button. Saving encodes
 * the captured bitmap into the record, shows it as the current signature and updates the record on
 * a background thread. The title callback is set in onAttach, which the fragment lifecycle runs
 * before onCreateView uses it.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Signature;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_Signature;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

public class SectionSignature extends BaseFragment implements Signature.onTouchEnabled{

	public int count = 1;
	public String current = null;
	int woid;
	int type;
	LinearLayout mContent;
	Signature mSignature;
	LinearLayout mCurrentSig;
	ImageView vCurrent;
	LinearLayout  mClear, mGetSign;
	ImageView iSign;
	View mView;
	private UP_WO_Signature     wosig;
	public static String tempDir;
	private Bitmap mBitmap;
	SetTitle tCallback;

	private Activity    context;

	public interface SetTitle {
		public void updateTitle(String title);
	}

	/**
	 * When Touch is enabled this is called from the Signature Pad
	 */
	@Override
	public void onTouchEnabled() {
		// Tints the save icon with the good colour to match the button becoming enabled on the
		// next line.
		iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
		mGetSign.setEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.context                = getActivity();
		Bundle b                    = this.getArguments();
		woid                        = b.getInt("woid", 0);
		type                        = b.getInt("TYPE", 0);
		// If either argument is missing or zero, no view is built and the method returns null.
		if(woid != 0 && type != 0) {
			wosig = Helper_UP_WO_Signature.getWOType(context, woid, type);
			// When no record exists for this work order and type, a new one is saved at once so it
			// carries its local id before any later Update; the returned long is cast down to int.
			if(wosig == null) {
				wosig = new UP_WO_Signature();
				wosig.setWoid(woid);
				wosig.setType(type);
				long localid = Helper_UP_WO_Signature.Save(context, wosig);
				wosig.setLocalid((int)localid);
			}

			// Type 1 sets the operator title and type 2 the requestor title; any other type leaves
			// the title unchanged.
			switch(type) {
				case 1:
					tCallback.updateTitle(context.getResources().getString(R.string.PX_opertator_sign_off));
					break;
				case 2:
					tCallback.updateTitle(context.getResources().getString(R.string.PX_requestor_sign_off));
					break;
				default:
					break;
			}

			View view                   = inflater.inflate(R.layout.standard_signature, container, false);
			TableLayout tb              = (TableLayout) view.findViewById(R.id.sign_off_by_layout);
			tb.setVisibility(View.GONE);
			LinearLayout dec            = (LinearLayout) view.findViewById(R.id.declaration_panel);
			dec.setVisibility(View.GONE);
			mContent                    = (LinearLayout) view.findViewById(R.id.signaturePanel);
			mCurrentSig                 = (LinearLayout) view.findViewById(R.id.currentSigWrapper);
			vCurrent                    = (ImageView) view.findViewById(R.id.currentSignature);
			mSignature                  = new Signature(context, null, this);
			mSignature.setBackgroundColor(Color.WHITE);
			mContent.addView(mSignature);
			mClear                      = (LinearLayout) view.findViewById(R.id.clear);
			mGetSign                    = (LinearLayout) view.findViewById(R.id.getsign);
			iSign                       = (ImageView) view.findViewById(R.id.getsign_image);
			// Save starts disabled until the pad reports touch, so the check below always picks
			// the grey tint here.
			mGetSign.setEnabled(false);
			if(mGetSign.isEnabled())
				iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
			else
				iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));

			// The whole signature panel, not just the pad, is the view handed to save when
			// capturing the bitmap.
			mView                   = mContent;
			mClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing also disables save and greys its icon, so an empty pad cannot be
					// saved until drawn on again.
					mSignature.clear();
					mGetSign.setEnabled(false);
					iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
				}
			});

			mGetSign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mView.setDrawingCacheEnabled(true);
					mBitmap = mSignature.save(mView);
					// A null bitmap leaves the record unchanged and shows no toast.
					if(mBitmap != null) {
						wosig.setSignature(util_Photo.encodeImage(mBitmap, true));
						// Time is stored in whole seconds by integer division, e.g. 5,500 ms
						// becomes 5.
						wosig.setTime(System.currentTimeMillis() / 1000);
						mCurrentSig.setVisibility(View.VISIBLE);
						vCurrent.setImageBitmap(mBitmap);

						Toast.makeText(context, context.getResources().getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT).show();
						// The toast appears before the background update has run.
						new SaveItem(context, wosig).execute();
					}
				}
			});
			// A previously stored signature is decoded and shown on open; an empty string counts
			// as none.
			if(wosig.getSignature() != null && !wosig.getSignature().equalsIgnoreCase("")){
				mCurrentSig.setVisibility(View.VISIBLE);
				vCurrent.setImageBitmap(util_Photo.decodeImage(wosig.getSignature()));
			}
			return view;
		}
		return null;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rethrowing on a failed cast makes a host that does not implement SetTitle fail at
			// attach time.
			tCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Saves the signature item in the background using an AsyncTask
	 */
	private class SaveItem extends AsyncTask < Void, Void, String > {
		Context context;
		UP_WO_Signature item;
		SaveItem(Context context, UP_WO_Signature item) {
			this.context = context;
			this.item = item;
		}

		@Override
		public String doInBackground(Void...voids) {
			// Runs off the main thread, so the database write does not block the UI.
			Helper_UP_WO_Signature.Update(context, item);
			return "SUCCESS";
		}
	}
}
