/*
 * Lets the user draw a signature, encodes it as a string and hands it to the host, while also
 * saving it on the read record loaded from the activeID argument. The save button stays disabled
 * until the Signature view reports a touch through onTouchEnabled, and clearing the pad disables
 * it again. When the view is built, a stored signature is decoded and shown. The host must
 * implement both callback interfaces.
 */
package com.tormevel.flexsummary.flexpcd.ui;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.pcd.Helper_UP_PCD_read;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.pcd.UP_PCD_read_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

public class SignatureFragment extends BaseFragment implements Signature.onTouchEnabled
{
	 /**
	  * Size limit passed to util_Photo.imageResize before encoding.
	  */
	 public static final int FULL_SIZE = 1024;
	 public int count = 1;
	 public  String current = null;
	 
	 /**
	  * Loaded by id when activeID is non-zero; while it is null the signature goes only to the
	  * host.
	  */
	 UP_PCD_read_m activeItem;
	 
	 
	 LinearLayout mContent;
	 LinearLayout mCurrentSig;
	 Signature mSignature;
	 
	 private Bitmap mBitmap;
	 View mView;
	 private Activity context;
	 ConnectionState cState;
	 public static String tempDir;
	 int activeID = 0;
	 LinearLayout mClear, mGetSign;
	 ImageView iSign;
	 ImageView vCurrent;
	 
	 
	 processAction pCallback;
	 updateSignature sigCallback;
	 
	 /**
	  * Called by the Signature view, which was given this fragment as its listener; it enables
	  * saving and tints the save icon with class_good.
	  */
	 @Override
	 public void onTouchEnabled(){
		iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
		mGetSign.setEnabled(true);
	 }
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 context = getActivity();
		 cState = util_Persist.retrieveConnectionState(context);
		 Bundle extra = this.getArguments();
		 if (extra!=null){
			// An activeID of 0 means no record, which is what the host passes when it has none.
			this.activeID  =  extra.getInt("activeID", this.activeID);
			if (this.activeID != 0){
				this.activeItem = Helper_UP_PCD_read.getProcedure(context, this.activeID);
			}
		 }
		 //set contentview
		 View v = inflater.inflate(R.layout.standard_signature, container, false);
		 // The sign-off table and the declaration panel of the shared layout are hidden here.
		 TableLayout t = (TableLayout) v.findViewById(R.id.sign_off_by_layout);
		 t.setVisibility(View.GONE);
		 LinearLayout dec = (LinearLayout) v.findViewById(R.id.declaration_panel);
		 dec.setVisibility(View.GONE);
		 mContent = (LinearLayout) v.findViewById(R.id.signaturePanel);
		 mCurrentSig = (LinearLayout) v.findViewById(R.id.currentSigWrapper);
		 vCurrent = (ImageView) v.findViewById(R.id.currentSignature);
		 // The drawing pad is created in code and added to signaturePanel, the view that the host
		 // tells ResideMenu to ignore.
		 mSignature = new Signature(context, null, this);
		 mSignature.setBackgroundColor(Color.WHITE);
	     mContent.addView(mSignature);
	     mClear = (LinearLayout) v.findViewById(R.id.clear);
		 mGetSign = (LinearLayout) v.findViewById(R.id.getsign);
		 iSign = (ImageView) v.findViewById(R.id.getsign_image);
		 mGetSign.setEnabled(false);
		 // Saving was just disabled, so the grey tint is the one shown at first.
		 if (mGetSign.isEnabled()){
			iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
		 } else {
			iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
		 }
	     // mView is the panel handed to mSignature.save when capturing.
	     mView = mContent;
	     
	     
	     // Clearing empties the pad and disables saving until the next touch.
	     mClear.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                mSignature.clear();
	                mGetSign.setEnabled(false);
	                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
	            }
	      });

		mGetSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The drawing cache is enabled before capture, and a null bitmap ends the click
                // without effect. Otherwise the bitmap is resized to FULL_SIZE, encoded, sent to
                // the host through doSignature, stored on this fragment's record in the
                // background, and shown as the current signature.
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                if(mBitmap != null){

                    mBitmap = util_Photo.imageResize(mBitmap, SignatureFragment.FULL_SIZE);
                    // Only the first element of the encoder's result is kept as the signature
                    // string.
                    String SignatureString = util_Photo.encodeSignatureWithSizeinKb(mBitmap)[0];
                    sigCallback.doSignature(SignatureString);
                    if (activeItem != null) {
                        activeItem.setSignature(SignatureString);
                        SaveItem s = (SaveItem) new SaveItem(context, activeItem).execute();
                    }

                    Toast.makeText(context, getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT).show();
                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);

				}
			}
		});
		// A stored, non-empty signature is shown when the screen opens.
		if (this.activeItem!= null && this.activeItem.getSignature()!= null && !this.activeItem.getSignature().equalsIgnoreCase("")){
			mCurrentSig.setVisibility(View.VISIBLE);
			vCurrent.setImageBitmap(util_Photo.decodeImage(this.activeItem.getSignature()));
		}
		return v;
		}
	 
	    /**
	     * Writes the record with Helper_UP_PCD_read.Update off the main thread and returns
	     * SUCCESS.
	     */
	    private class SaveItem extends AsyncTask< Void, Void, String>  {

	        Context context;
	        UP_PCD_read_m item;

	        SaveItem(Context context, UP_PCD_read_m item){
	        	this.context = context;
	        	this.item = item;
	        }

	        @Override
	        public String doInBackground(Void... arg0){
	        	Helper_UP_PCD_read.Update(this.context, this.item);
	            return "SUCCESS";
	        }

	    }
	 
	 
	 /**
	  * Both callbacks are cast from the host, so a host missing either interface fails here with
	  * ClassCastException.
	  */
	 @Override 
	public void onAttach(Activity activity) {
		    super.onAttach(activity);
			try {

				pCallback = (processAction) activity;
				sigCallback = (updateSignature) activity;
			}
			catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement SetTitle");
			}
		}

		 /**
		  * Receives the encoded signature string.
		  */
		 public interface updateSignature{
			 public void doSignature(String content);
		 }
		 
		 /**
		  * Host callback to switch screens by action code.
		  */
		 public interface processAction{
			public void processAction(long action);
		 }
		 
}
