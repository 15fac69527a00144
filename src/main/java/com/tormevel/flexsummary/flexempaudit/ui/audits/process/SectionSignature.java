/*
 * Captures a sign-off signature for an employee audit, stores it on the audit record and enforces
 * a per-audit media size limit. onCreateView loads the audit from the aid argument, sets the title
 * from its module, builds the drawing pad and wires the Clear and Save buttons. Save stays
 * disabled until the Signature view calls onTouchEnabled. Saving scales and encodes the bitmap,
 * passes it to the host through updateSignature, sets it on the audit and writes the audit in a
 * background SaveItem task. When that task finishes, countDataUsage totals the signature, photo
 * and additional-signature sizes, and if the total reaches 100 MB the signature is cleared and the
 * audit is written again.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.util.ArrayList;

public class SectionSignature extends BaseFragment
	implements Signature.onTouchEnabled {
	public int count = 1;
	public String current = null;
	public static String tempDir;
	/**
	 * Last bitmap taken from the pad; it is also shown as the current signature after a save.
	 */
	private Bitmap mBitmap;
	Signature mSignature;
	View mView;
	LinearLayout mContent;
	LinearLayout mCurrentSig;
    ImageView currentImage;
	ImageView signImage;
	LinearLayout mClear;
    LinearLayout mGetSign;
	private Activity context;
	private UP_EPA_Audit aAudit;
	
	updateTitle titleCallback;
	updateSignature signatureCallback;
    
    /**
     * Read from the arguments and passed to the photo and additional-signature lookups in
     * countDataUsage.
     */
    int app = 0;
    
    @Override
    public void onTouchEnabled() {
    	
    	
    	signImage.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
    	mGetSign.setEnabled(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	context = getActivity();
    	
    	
    	Bundle extras = this.getArguments();
		// Without a positive aid no audit is loaded, so the signature still goes to the host but
		// is not written to an audit.
		int aid = extras.getInt("aid", 0);
        this.app = extras.getInt("app", 0);
		if (aid > 0) {
			aAudit = Helper_EPA_Audit.getAudit(context, aid);
		}
		
		// This generic title is replaced by the module display name when the audit and its module
		// are both found.
		titleCallback.doTitle(getString(R.string.PX_audit_sign_off));
		if (aAudit != null) {
			
			Modules m = Helper_Modules.getModule(context, aAudit.getModule());
			
			if (m != null) {
				
				titleCallback.doTitle(m.getDisplayname() + " " + getResources().getString(R.string.PX_sign_off));
				
			}
			
		}
    	
        View signatureLayout = inflater.inflate(R.layout.standard_signature, container, false);
        TableLayout signL = (TableLayout) signatureLayout.findViewById(R.id.sign_off_by_layout);
        signL.setVisibility(View.GONE);

        LinearLayout decl = (LinearLayout) signatureLayout.findViewById(R.id.declaration_panel);
        decl.setVisibility(View.GONE);

        mContent = (LinearLayout) signatureLayout.findViewById(R.id.signaturePanel);
        this.mCurrentSig = (LinearLayout) signatureLayout.findViewById(R.id.currentSigWrapper);
        this.currentImage = (ImageView) signatureLayout.findViewById(R.id.currentSignature);
        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        
        // Dynamically generating Layout through java code

        mContent.addView(mSignature);

        mClear = (LinearLayout) signatureLayout.findViewById(R.id.clear);
        mGetSign = (LinearLayout) signatureLayout.findViewById(R.id.getsign);
        signImage = (ImageView) signatureLayout.findViewById(R.id.getsign_image);
        
        // Save starts disabled, so the grey tint below is the one applied when the view is
        // created.
        mGetSign.setEnabled(false);
        
        if (mGetSign.isEnabled()) {
        	signImage.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));	
        } else {
        	signImage.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }
        
        // The pad's container is the view handed to mSignature.save, with its drawing cache
        // enabled first.
        mView = mContent;


        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Clearing the pad also disables Save and greys its icon until onTouchEnabled
            	// fires again.
            	mSignature.clear();
            	
            	mGetSign.setEnabled(false);
            	signImage.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
                        
                        mView.setDrawingCacheEnabled(true);
                        // Method to create Bitmap of whatever is drawn on the canvas
                        mBitmap = mSignature.save(mView);
                        if (mBitmap != null) {
                        	//Scale the captured signature to at most 1024
                			    mBitmap = util_Photo.imageResize(mBitmap, 1024);
                        	// data[0] is the encoded image and data[1] its size as a parseable
                        	// number; that size is added up as KB in countDataUsage.
                        	String[] data = util_Photo.encodeSignatureWithSizeinKb(mBitmap);
                        	
                        	String sigImage = data[0];
                        	double sigSize = Double.parseDouble(data[1]);

                			// The host receives the signature even when there is no audit to write
                			// it to.
                			signatureCallback.doSignature(sigImage);
                			if (aAudit != null) {
                				aAudit.setSignature(sigImage);
                				aAudit.setSignatureSize(sigSize);
                			}
                			
                			Toast toast = Toast.makeText(context, getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT);
                			toast.show();
                                	
            				if (aAudit != null) {
            					// The database write runs off the UI thread; the size check
            					// happens after it, in onPostExecute.
            					SaveItem sItem = new SaveItem(context, aAudit);
            					sItem.execute();
            				}
                			
                			mCurrentSig.setVisibility(View.VISIBLE);
                			currentImage.setImageBitmap(mBitmap);
                			
                        }

            }
        });

        // An existing non-empty signature on the audit is decoded and shown when the view opens.
        if (aAudit != null && aAudit.getSignature() != null && !aAudit.getSignature().equalsIgnoreCase("")) {
        	mCurrentSig.setVisibility(View.VISIBLE);
    		currentImage.setImageBitmap(util_Photo.decodeImage(aAudit.getSignature()));
        }
        
        return signatureLayout;
    }
    
    
    
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Both interfaces are required; titleCallback is used in onCreateView, which runs
            // after onAttach.
            titleCallback = (updateTitle) activity;
            signatureCallback = (updateSignature) activity;
            
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
	
	public interface updateTitle {
	    public void doTitle(String title);
	}
	
	public interface updateSignature {
	    public void doSignature(String signature);
	}
	
	
	/**
	 * Holds its own context and audit references, so the write goes to the same audit object the
	 * Save click changed.
	 */
	private class SaveItem extends AsyncTask<Void, Void, String> {

		UP_EPA_Audit aAudit;
        Context context;

		SaveItem(Context context, UP_EPA_Audit aAudit) {
			this.context = context;
			this.aAudit = aAudit;
		}

		@Override
		public String doInBackground(Void... params) {
			
			// The result string is not checked; onPostExecute always goes on to the size check.
			Helper_EPA_Audit.Update(context, aAudit);

			return "SUCCESS";
		}

        @Override
        public void onPostExecute(String msg) {

            //Check the amount of data being used! Should be less than 100mb
            if (!countDataUsage(aAudit.getLocalId())) {

                //If the data usage is over 100 MB
                //Remove the signature
                aAudit.setSignature("");
                // The size is reset together with the signature, so later checks no longer count
                // it.
                aAudit.setSignatureSize(0.0);
                Helper_EPA_Audit.Update(context, aAudit);

                //Notify the user
                Toast toast = Toast.makeText(context, getString(R.string.PX_media_capacity_reached_signature_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload), Toast.LENGTH_SHORT);
                toast.show();
            }

            super.onPostExecute(msg);
        }
    }


    //Returns the current data usage
    //If true, then data is less than 100 MB
    //If false, data usage 100 MB or more
    public boolean countDataUsage(int auditId) {

        // Sums the audit signature, photos and additional signatures in KB, converts to MB and
        // rounds with util_Math.round. For example, 81,920 KB of photos plus 20,480 KB of
        // additional signatures is 102,400 KB, which divides to exactly 100 and returns false.
        boolean ok = true;

        //Get Media
        ArrayList<UP_Photo> a = Helper_Photo.getPhotos(context, auditId, true, app);

        ArrayList<UP_AdditionalSignatures> as = Helper_AditionalSignatures.getSignatures(context, auditId, app);

        // The audit is reloaded from storage instead of taken from the field, so the check uses
        // the stored signature size.
        UP_EPA_Audit aa = Helper_EPA_Audit.getAudit(context, auditId);

        double total = 0.0;

        double totalSig = 0;
        if (aa != null) {
            totalSig = aa.getSignatureSize();
        }

        double cPhoto = 0.0;
        //Photos
        if (a != null && a.size() > 0) {
            for (UP_Photo p : a) {
                cPhoto += p.getSize();
            }
        }

        double cSig = 0.0;
        //Additional signatures
        if (as != null && as.size() > 0) {
            for (UP_AdditionalSignatures ads : as) {
                cSig += ads.getSize();
            }
        }

        //Total in KB
        total = totalSig + cPhoto + cSig;

        //KB to MB !!!
        total = total / 1024;

        total = util_Math.round(total,2);

        // The limit includes 100 itself, so reaching 100 MB fails the check, not only exceeding
        // it.
        if (total >= 100) {
            ok = false;
        }


        return ok;
    }
    
	
}
